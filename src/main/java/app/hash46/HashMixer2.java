/*
 * Derives mixed output values from each input by running integer mixing steps that start from the
 * seed field. Each method copies seed into local words and walks a bounded number of input
 * elements: 32 for arrays, 64 for strings, 16 by 16 for matrices. State carries from each element
 * to the next, and the final words become arrays, packed longs, split strings, counters or bucket
 * maps. No method writes seed, so the methods share nothing else, calls can come in any order, and
 * the same seed and input give the same output. Null inputs are treated as empty.
 */
package app.hash46;

import app.hash129.support18;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only two fields, and every method is a function of its arguments and seed, so one instance
 * can serve any number of calls.
 */
public final class HashMixer2 {
    public final long baseKey = 649224862L;
    /**
     * Public and non-final, so reassigning it changes every method's output. Several methods read
     * it again inside their loops, so a change made while a call runs would be seen partway
     * through that call.
     */
    public int seed = 739075;

    /**
     * Returns one double per input element, at most 32. Each output is the input times (scaled +
     * 1) over (|key| + 1), where scaled is a 7-bit value from the chained state. Key never changes
     * during the call, so the factor is between 1 and 128 over one fixed divisor. Zero, infinity
     * and NaN keep their kind through that product.
     */
    public double[] scaleByMagnitude(double[] input) {
        int state = this.seed;
        int key = 0x26B263A3 ^ Integer.bitCount(state);
        if (input == null) {
            input = new double[0];
        }
        int n = Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            // The cast keeps the low 32 bits of the raw bit pattern, so the sign, the exponent and
            // the high mantissa bits never reach the mix.
            int hiBits = (int) bits;
            int mix = key * state;
            // Subtracts state four times, which is the same as subtracting 4 * state with int
            // wraparound.
            for (int j = 0; j < 4; j++) {
                mix -= state;
            }
            int rotated = Integer.rotateLeft(state, state & 31);
            mix -= rotated;
            int sum = key + hiBits;
            // The next element's mix depends on this element's bits, so reordering the input
            // changes the later factors.
            state = sum + ((Integer.highestOneBit(this.seed) ^ sum) + (Integer.bitCount(hiBits) ^ sum));
            // Minus binds tighter than xor, and the mask keeps 0..127. A masked value of 0 leaves
            // the factor at 1, and 127 makes it 128.
            int scaled = (Integer.rotateLeft(mix, 4) - key ^ state) & 0x7F;
            // Casting key to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0
            // instead of leaving it negative, so the divisor is always at least 1.
            out[i] = input[i] * (scaled + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns at most 32 words in ascending order, or descending when the flag is set. The words
     * are computed from each input and the chained state, so they are not copies of the input
     * values.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = this.seed;
        int mix = 649225014;
        int key = Integer.reverseBytes(state) ^ 0x26B26336;
        if (input == null) {
            input = new int[0];
        }
        int n = Math.min(input.length, 32);
        int[] heap = new int[n];
        for (int i = 0; i < n; i++) {
            int val = input[i];
            int acc = key + key * mix;
            int temp = mix - (Integer.rotateRight(state, state & 0x1f) ^ Integer.rotateRight(mix, this.seed & 0x1f));
            // The lowest set bit of val, xored with temp and masked to 0..3, picks the update.
            // Case 0 adds a scaled term to temp, case 1 rebuilds temp from its highest set bit,
            // and cases 2 and 3 both subtract from acc.
            int branch = (Integer.lowestOneBit(val) ^ temp) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= acc * val ^ Integer.rotateRight(temp, this.seed & 0x1f);
                } else {
                    temp = Integer.highestOneBit(temp) ^ state;
                }
            } else {
                temp += (temp + val) * 633 ^ (this.seed ^ state);
            }
            // The shift count val & 0x1f is always in 0..31.
            key = acc - ((state << (val & 0x1f)) + (Integer.bitCount(acc) ^ acc));
            int diff = temp - (temp ^ state);
            mix = diff & 0x323 ^ (diff | diff);
            heap[i] = Integer.rotateLeft(mix, 15) + key ^ state;
        }
        // selection sort, largest first when descending
        for (int out = 0; out < n; out++) {
            // Each pass finds the extreme of the unsorted tail and swaps it to position out. With
            // n at most 32 this costs at most 496 comparisons. Ascending on 5, 1, 3: pass 0 brings
            // 1 forward giving 1, 5, 3, and pass 1 brings 3 forward giving 1, 3, 5.
            int best = out;
            for (int j = out + 1; j < n; j++) {
                if (descending ? heap[j] > heap[best] : heap[j] < heap[best]) {
                    best = j;
                }
            }
            int tmp = heap[out];
            heap[out] = heap[best];
            heap[best] = tmp;
        }
        return heap;
    }

    /**
     * Returns six counters filled from the first 64 characters. Each character advances the
     * chained state and adds 1 to 4 to one counter chosen by the hash, so the counters follow the
     * hash of the text, not character frequencies. For 64 characters the counters sum to between
     * 64 and 256, and empty or null text gives all zeros.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int mix = 649225452;
        int key = 0x26B264EC ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int chars = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < chars; i++) {
            // A new two-slot array per character; both slots are set before the inner loop reads
            // them, so nothing carries over between characters.
            int[] parts = new int[2];
            char c = text.charAt(i);
            // The char widens to int here, and the products and xors wrap freely.
            state = state ^ (state + c) * 9 ^ (c ^ key);
            parts[0] = (mix + mix) * 771;
            parts[1] = (state | mix) ^ state & 0xf3;
            for (int j = 0; j < 2; j++) {
                state += (parts[j] + mix) * 383;
            }
            key += mix >> (state & 0x1f);
            mix += (state + key) * 141;
            // Clearing the sign bit keeps the remainder below in 0..5. A negative idx would give a
            // negative remainder and an ArrayIndexOutOfBoundsException.
            int idx = (Integer.rotateLeft(mix, 28) ^ state ^ key) & 0x7FFFFFFF;
            buckets[idx % buckets.length] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces n longs with n clamped to 0..64: negative n gives an empty list and 100 gives 64.
     * Both key and the branch test also use n, so each element depends on the requested count and
     * not only on its position.
     */
    public List<Long> generateLongs(int n) {
        int key = this.seed ^ n;
        int state = Integer.reverse(key) ^ 0x26B26358;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Minus binds tighter than xor, so this is state -= (state - C) ^ (C - state), where C
            // is the literal.
            state -= state - 649225048 ^ 649225048 - state;
            int next;
            // The test uses how many elements remain after this one, so the branch pattern is tied
            // to the distance from the end.
            if (((count - 1 - i | key) ^ key & 0x351) != key) {
                int shifted = state >>> (key & 0x1f);
                next = shifted - (shifted >> (this.seed & 0x1f) ^ ((state | shifted) ^ state & 0x314));
            } else {
                next = key + 649225048 ^ (Integer.lowestOneBit(649225048) ^ key);
            }
            key = next + (this.seed + 649225048 ^ next * next) - (state - state);
            // Shift and & bind tighter than ^. The high 32 bits come from the int expression,
            // whose sign extension the shift pushes out, and the low 32 bits are the literal's
            // bits, so every element has the same low half.
            long hash = (long) (Integer.rotateLeft(649225048, 7) ^ key ^ state) << 32 ^ 649225048 & 0xFFFFFFFFL;
            out.add(hash);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into y and w, then runs Euclid's algorithm on |a| + (y & 0xff) + 1 and
     * |b| + (w & 0xff) + 1. The resulting gcd is xored with a mix of y, w and key.
     */
    public long combineEuclid(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int key = 0x26B2651B ^ Integer.bitCount(mixed);
        int x = 1298450998 - mixed;
        int y = mixed - Integer.rotateLeft(key, key & 0x1f);
        int z = x + (mixed ^ x) ^ y - key + ((key | y) ^ key & 0xae);
        int branch = (key + z) * 33 & 3;
        if (branch != 0) {
            if (branch != 1) {
                z = Integer.rotateRight(y, z & 0x1f) ^ key - y;
            } else {
                y -= (y + key) * 729;
            }
        } else {
            z ^= (key ^ a) - (y >>> (a & 0x1f));
        }
        int w = z - (y * key ^ this.seed * key);
        // Widening to long before Math.abs makes a = Integer.MIN_VALUE give 2147483648. The + 1
        // keeps both operands at least 1, so v starts nonzero and the loop runs at least once.
        long u = Math.abs((long) a) + (y & 0xff) + 1L;
        long v = Math.abs((long) b) + (w & 0xff) + 1L;
        // A remainder loop that ends with the gcd in u. For u = 12 and v = 18: 12 % 18 = 12 gives
        // (18, 12), 18 % 12 = 6 gives (12, 6), and 12 % 6 = 0 gives (6, 0), leaving u = 6.
        while (v != 0L) {
            long temp = u % v;
            u = v;
            v = temp;
        }
        // Plus binds tighter than xor inside the parentheses. The int result is sign-extended to
        // long, so a negative mix sets all high 32 bits of the returned value.
        return u ^ (y ^ Integer.rotateLeft(w, 20) + key);
    }

    /**
     * Same shape as combineEuclid. It builds extra and folded from a, b and seed, runs Euclid on
     * |a| + (extra & 0xff) + 1 and |b| + 47, and xors the gcd with extra, a rotated literal and
     * folded.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int key = Integer.bitCount(mixed) ^ 0x26B2642E;
        int rounds = 2;
        // Runs exactly twice, with rounds 2 then 1, and the test reads rounds, so the two passes
        // can take different branches.
        do {
            if ((0x26B2642E ^ rounds) >= 649225262) {
                key ^= mixed * 649225262;
            } else {
                key = (mixed >> (key & 0x1f)) + (mixed - rounds);
            }
        } while (--rounds > 0);
        int sum = mixed + (649225262 >> (mixed & 0x1f)) + 649225262;
        int extra;
        // sum - sum is always 0, so this branch is taken only when a is 0.
        if (sum - sum == a) {
            extra = sum + key * 649225262;
            key -= (extra ^ a) - (649225262 + a);
        } else {
            extra = (this.seed | 0x26B2642E) ^ 0xc;
        }
        int current = this.seed;
        int shifted = key - ((key << (current & 0x1f)) + ((key | a) ^ key & 0x2ff));
        int folded = shifted - (current + 649225262 ^ (0x26B2642E | shifted));
        long traceC = Math.abs((long) a) + (extra & 0xff) + 1L;
        // b = 0 gives a divisor of 47, and b = -5 gives 52.
        long traceD = Math.abs((long) b) + 46 + 1L;
        while (traceD != 0L) {
            long rem = traceC % traceD;
            traceC = traceD;
            traceD = rem;
        }
        return traceC ^ (extra ^ Integer.rotateLeft(649225262, 12) ^ folded);
    }

    /**
     * Maps each of at most 32 inputs to one word, threading state, mix and key through the loop,
     * so an output depends on every earlier input as well as its own.
     */
    public int[] transformInts(int[] input) {
        int state = this.seed;
        int mix = 649225255;
        int key = 0x26B26427 ^ Integer.bitCount(state);
        if (input == null) {
            input = new int[0];
        }
        int n = Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int a;
            // state + v is an int sum and can wrap, so two large positive operands can still take
            // this branch.
            if (state + v < 6) {
                mix ^= (key + mix) * 77;
                a = state - key;
            } else {
                a = Integer.reverseBytes(mix) ^ state;
            }
            int sum = state + a;
            mix += Integer.highestOneBit(sum) ^ key ^ mix + sum;
            key += Integer.rotateLeft(key, mix & 0x1f);
            state = sum ^ v * key - (Integer.reverse(mix) ^ key);
            // Plus binds tighter than xor, so this is (rotated mix + key) ^ state.
            out[i] = Integer.rotateLeft(mix, 13) + key ^ state;
        }
        return out;
    }

    /**
     * Returns running totals: sums[i] is the accumulator after subtracting the packed words of
     * elements 0..i. So sums[i] - sums[i-1] is minus element i's word, with long wraparound.
     */
    public long[] accumulateLongs(int[] input) {
        int state = this.seed;
        int mix = 649225726;
        int key = 0x26B265FE ^ Integer.reverse(state);
        if (input == null) {
            input = new int[0];
        }
        int n = Math.min(input.length, 32);
        long[] sums = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Four rounds per element update mix and state before the branch below touches key.
            for (int j = 0; j < 4; j++) {
                mix = (mix >> (key & 0x1f)) - (mix + key) * 169;
                state -= key + mix - (Integer.bitCount(this.seed) ^ state);
            }
            state = key >> (state & 0x1f) ^ mix * key;
            mix += state >>> (state & 0x1f);
            // Addition binds tighter than &, so this is (seed + key) & 3, giving 0..3.
            int branch = this.seed + key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += mix ^ mix ^ (Integer.bitCount(key) ^ state);
                } else {
                    key += Integer.rotateLeft(key, key & 0x1f) ^ mix * mix;
                }
            } else {
                key = state * state;
            }
            key ^= (mix ^ mix) + (Integer.highestOneBit(key) ^ key);
            // Packs a 64-bit word with the high half from the int expression and the low half from
            // mix's bits. The subtraction wraps on overflow without error.
            acc -= (long) (Integer.rotateLeft(mix, 27) - key ^ state) << 32 ^ mix & 0xFFFFFFFFL;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces. Each character is appended
     * to the current piece, and a hash whose two low bits are clear closes it. Joining the pieces
     * always gives the reversed prefix: for abc the pieces read cba in order, for instance cb then
     * a.
     */
    public List<String> splitToList(String text) {
        int state = this.seed;
        int mix = 649225371;
        int key = Integer.reverseBytes(state) ^ 0x26B2649B;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads in reverse: for n = 3, i = 0 reads index 2 and i = 2 reads index 0.
            char c = text.charAt(n - 1 - i);
            int rounds = 3;
            do {
                state ^= Integer.rotateRight(mix, state & 0x1f);
                mix = (Integer.lowestOneBit(this.seed) ^ key) - (mix + state);
            } while (--rounds > 0);
            int shifted = mix - (key - c);
            int mixed = shifted ^ (shifted + key) * 619;
            key = (Integer.reverseBytes(mixed) ^ mixed) - (key >> (mixed & 0x1f));
            mix = (mixed + state) * 159 + (state + state) * 669;
            for (int j = 0; j < 3; j++) {
                state = Integer.rotateRight(mix, (state ^ (key ^ mix)) & 0x1f);
            }
            sb.append(c);
            // The test runs after the append, so every piece holds at least one character.
            if (((Integer.rotateLeft(mix, 15) + key ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the piece still open when the last character did not close one. Empty text
        // yields an empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Uses the same closing rule as splitToList but reads front to back with a different state
     * update, so joining the array gives the first 64 characters in their original order.
     */
    public String[] splitToArray(String text) {
        int state = this.seed;
        int key = Integer.reverse(state) ^ 0x26B26379;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int mixed = key ^ this.seed * 649225081;
            // Minus binds tighter than xor and mixed - mixed is 0, so key becomes 2 * mixed minus
            // the literal, with wraparound.
            key = mixed - (mixed - mixed ^ 649225081 - mixed);
            state += ((key | 0x26B26379) ^ key & 0xa6) + ((key | state) ^ key & 0x98);
            for (int m = 0; m < 2; m++) {
                state -= (key + c) * 929 - (state - this.seed);
                key ^= state - key;
            }
            sb.append(c);
            if (((Integer.rotateLeft(649225081, 6) - key ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // The array passed in has exactly the list's size, so toArray fills it rather than
        // allocating another.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running totals of packed 64-bit words, one per input up to 32; total wraps on
     * overflow.
     */
    public long[] hashInts(int[] input) {
        int state = this.seed;
        int s = 649225392;
        int key = Integer.bitCount(state) ^ 0x26B264B0;
        if (input == null) {
            input = new int[0];
        }
        int n = Math.min(input.length, 32);
        long[] hashes = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.reverseBytes(s);
            for (int j = 0; j < 2; j++) {
                // Two arithmetic shifts by the same amount, state & 31, which keep s's sign.
                s >>= (state & 31);
            }
            key += (this.seed + s) * 375 + (s + v);
            int rounds = 4;
            // Four rounds. Each compares a value derived from key with s and either lowers key or
            // re-mixes state, so how often each update happens depends on the data.
            do {
                int current = this.seed;
                if ((key & 0x133 ^ (key | current)) < s) {
                    key -= (s ^ v) + ((s | s) ^ s & 0xc8);
                } else {
                    state = (Integer.lowestOneBit(current) ^ state) + Integer.rotateLeft(state, key & 0x1f);
                }
            } while (--rounds > 0);
            s = s - (key + state) + ((key >> (key & 0x1f)) + Integer.rotateLeft(key, v & 0x1f));
            state ^= Integer.highestOneBit(v) ^ key;
            // The high half comes from (rotated s + key) ^ state, and the low half is s's bits.
            total += (long) (Integer.rotateLeft(s, 7) + key ^ state) << 32 ^ s & 0xFFFFFFFFL;
            hashes[i] = total;
        }
        return hashes;
    }

    /**
     * Returns running totals of packed words derived from each input, at most 32. The values
     * summed are the mixed words, not the input values themselves.
     */
    public long[] prefixSums(int[] input) {
        int mix = 649225317;
        int key = 0x26B26465 ^ Integer.reverseBytes(this.seed);
        if (input == null) {
            input = new int[0];
        }
        int n = Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int temp = mix * v;
            // Arrow cases never fall through, and (temp ^ key) & 3 is 0..3, so default covers only
            // 3. Case 1 is the only one that changes key.
            switch ((temp ^ key) & 3) {
                case 0 -> mix -= temp ^ temp;
                case 1 -> key = Integer.rotateRight(mix, key & 31);
                case 2 -> temp -= v ^ temp;
                default -> temp ^= key * temp;
            }
            int diff = mix - temp - (temp ^ mix);
            mix += diff ^ diff;
            // The high half comes from diff ^ (rotated mix - key), and the low half is mix's bits.
            total += (long) (diff ^ Integer.rotateLeft(mix, 27) - key) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts tokens built from each of the first 32 items. A token is the trimmed string, or empty
     * for null, followed by a lowercase hex suffix from 0 to 1f taken from the hash. Equal items
     * can still produce different tokens because the suffix also depends on the chained state. The
     * map keeps the order in which tokens first appear.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int key = 0x26B2638C ^ Integer.bitCount(state);
        if (items == null) {
            items = new String[0];
        }
        int n = Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // Hashes the untrimmed string, so items that differ only in surrounding spaces mix
            // differently even though their tokens share the same trimmed text.
            int h = items[i] == null ? 0 : items[i].hashCode();
            int shifted = key - (649224704 + (Integer.reverseBytes(649225100) ^ 0x26B2638C));
            // state - state is 0, so this adds reverseBytes(h) ^ C to state, and the sum
            // accumulates across items.
            state -= (state ^ state) - (Integer.reverseBytes(h) ^ 0x26B2638C);
            int current = this.seed;
            key = shifted ^ (state >>> (current & 0x1f)) - (current ^ shifted);
            for (int m = 0; m < 4; m++) {
                // The test compares with the round number m, so the path can change from one of
                // the four rounds to the next.
                if (649225100 - key >= m) {
                    key ^= state * 649225100 + (key + key) * 79;
                    continue;
                }
                key += 649224456;
            }
            int bucket = Integer.rotateLeft(649225100, 26) ^ state ^ key;
            String token = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString(bucket & 31);
            // getOrDefault supplies 0 for a new token, and updating an existing token keeps its
            // place in insertion order.
            out.put(token, out.getOrDefault(token, 0) + 1);
        }
        return out;
    }

    /**
     * Groups at most 32 inputs, read last to first, into lists keyed 0..4. Each list holds v ^ key
     * rather than v. The TreeMap returns keys in ascending order, and only buckets that received a
     * value are present.
     */
    public Map<Integer, List<Integer>> bucketByModSmall(int[] input) {
        int state = this.seed;
        int mix = 649225202;
        int key = 0x26B263F2 ^ Integer.reverse(state);
        if (input == null) {
            input = new int[0];
        }
        int n = Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            Integer.reverseBytes(mix + (this.seed + key));
            for (int j = 0; j < 2; j++) {
            }
            mix = (Integer.highestOneBit(state) ^ key) - (key << (v & 0x1f));
            // Clearing the sign bit keeps the remainder non-negative: an idx of -7 becomes
            // 2147483641, and 2147483641 % 5 = 1.
            int idx = (Integer.rotateLeft(mix, 21) - key ^ state) & 0x7FFFFFFF;
            int mod = idx % 5;
            // A list is created the first time its bucket is used, so no key ever maps to an empty
            // list.
            List<Integer> list = buckets.get(mod);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(mod, list);
            }
            list.add(v ^ key);
        }
        return buckets;
    }

    /**
     * Works like bucketByModSmall, but reads the inputs front to back and uses 14 buckets, keys
     * 0..13.
     */
    public Map<Integer, List<Integer>> bucketByModTree(int[] input) {
        int state = this.seed;
        int key = 0x26B265A9 ^ Integer.reverse(state);
        if (input == null) {
            input = new int[0];
        }
        int n = Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int rounds = 4;
            int current;
            int temp;
            do {
                int rotated = Integer.rotateRight(key, v & 0x1f);
                current = this.seed;
                temp = rotated - ((rotated | current) ^ rotated & 0x2AA);
            } while (--rounds > 0);
            int mixed = state ^ ((state | key) ^ state & 0x2D5) ^ ((key | v) ^ key & 0x1C1);
            int acc = temp + ((current + key) * 295 + Integer.rotateLeft(mixed, mixed & 0x1f));
            int j = 4;
            // key changes in each of the four steps, and acc takes a rotation of mixed by each new
            // key.
            while (j > 0) {
                key ^= key - this.seed;
                acc ^= Integer.rotateRight(mixed, key & 0x1f);
                --j;
            }
            state = mixed + ((acc | v) ^ acc & 0x118 ^ (mixed ^ mixed));
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder by 14 is 0..13.
            int idx = (Integer.rotateLeft(acc, 22) + key ^ state) & Integer.MAX_VALUE;
            int mod = idx % 14;
            List<Integer> list = buckets.get(mod);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(mod, list);
            }
            list.add(v ^ key);
        }
        return buckets;
    }

    /**
     * Reads the inputs last to first and spreads them over 16 buckets with keys 0..15, kept in
     * ascending order by the TreeMap.
     */
    public Map<Integer, List<Integer>> bucketByModWide(int[] input) {
        int state = this.seed;
        int mix = 649225779;
        int key = 0x26B26633 ^ Integer.reverseBytes(state);
        if (input == null) {
            input = new int[0];
        }
        int n = Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            // When seed & 31 is 0 the shift is 0 and temp becomes 0.
            int temp = state - (state << (this.seed & 31));
            for (int j = 0; j < 2; j++) {
                // Two rounds, each either folding mix, v and key into temp or updating mix,
                // depending on how key's bit count compares.
                if ((Integer.bitCount(key) ^ temp) != key) {
                    temp += mix ^ v ^ (temp ^ key);
                } else {
                    mix -= (mix ^ mix) - (mix + mix);
                }
            }
            int current = this.seed;
            mix = temp * current;
            key -= (key | current) ^ key & 9;
            state = current + key + (key + current);
            int idx = (Integer.rotateLeft(mix, 15) ^ state ^ key) & Integer.MAX_VALUE;
            // The sign bit is already cleared, so the remainder is 0..15.
            int mod = idx % 16;
            List<Integer> list = buckets.get(mod);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(mod, list);
            }
            list.add(v ^ key);
        }
        return buckets;
    }

    /**
     * Groups inputs into five buckets keyed 0..4 like bucketByModSmall, but reads front to back.
     * Its LinkedHashMap returns keys in the order each bucket was first used, not sorted.
     */
    public Map<Integer, List<Integer>> bucketByModLinked(int[] input) {
        int state = this.seed;
        int mix = 649225329;
        int key = 0x26B26471 ^ Integer.bitCount(state);
        if (input == null) {
            input = new int[0];
        }
        int n = Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int temp = state + ((Integer.reverseBytes(state) ^ key) - (mix - key));
            for (int j = 0; j < 1; j++) {
                int a = this.seed;
                // The comparison uses int sums that can wrap, and either branch's term is added to
                // mix.
                mix += temp + a < mix ? Integer.highestOneBit(a) ^ key : (temp + key) * 3 ^ temp >>> (key & 31);
            }
            int spread = temp ^ (temp + key) * 639;
            int mixed = key - key ^ (mix ^ key) ^ mix;
            mix = ((spread | mixed) ^ spread & 0x170) + (spread + spread) * 407 ^ mixed;
            // key is mix doubled, so its lowest bit is always 0 after this line.
            key = mix + mix;
            int acc = key - mix + (spread + mix) * 443;
            state = ((key | v) ^ key & 0x349 ^ (this.seed ^ acc)) + acc;
            int idx = (Integer.rotateLeft(mix, 24) + key ^ state) & Integer.MAX_VALUE;
            // With the sign bit cleared, the remainder by 5 is 0..4.
            int mod = idx % 5;
            List<Integer> list = buckets.get(mod);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(mod, list);
            }
            list.add(v ^ key);
        }
        return buckets;
    }

    /**
     * Mixes one int with seed in fixed steps with no data loop, so the same value and seed always
     * give the same result.
     */
    public int mixSingle(int value) {
        int v = this.seed ^ value;
        int key = Integer.bitCount(v) ^ 0x26B2653E;
        int state = v ^ (Integer.lowestOneBit(649225534) ^ 0x26B2653E) + (key ^ v);
        int acc = state + this.seed * state + 649225534;
        // Two rounds of xor, multiply and subtract that wrap silently in int arithmetic.
        for (int j = 0; j < 2; j++) {
            acc = (acc ^ 649225534 * value) * 649225534 - 1514273540;
        }
        state = 649225534 - ((acc ^ 0x26B2653E) + (key >>> (value & 0x1f)));
        int rest = acc - (this.seed + state + (key + state));
        // Plus binds tighter than xor, so this is (rotated state + key) ^ rest.
        return Integer.rotateLeft(state, 19) + key ^ rest;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals target, or -1. The element
     * itself is never compared with target, so a match depends on seed and on every earlier
     * element. Null or empty input gives -1.
     */
    public int indexOfValue(int[] arr, int target) {
        int key = this.seed ^ target;
        int temp = 649225055;
        int state = Integer.reverseBytes(key) ^ 0x26B2635F;
        if (arr == null) {
            arr = new int[0];
        }
        int n = Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int product = this.seed * temp;
            int shift = state & 0x1f;
            temp = temp + (product ^ Integer.rotateLeft(state, shift)) + (state - state);
            int burn = 3;
            // Shifting key right by v's low five bits and masking to 0..3 chooses whether key,
            // state or neither-but-state-reset is re-mixed.
            int branch = key >> (v & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key ^= Integer.rotateRight(key, shift);
                } else {
                    state ^= Integer.rotateRight(state, shift) ^ (state + key) * 43;
                }
            } else {
                state -= this.seed + state;
            }
            int shift2 = state & 0x1f;
            int mixed = key + ((state >> shift2) - temp * state);
            key = mixed + (state * mixed - Integer.rotateLeft(mixed, shift2));
            // Three rounds, counted down by burn.
            do {
                key += key + state ^ (temp ^ key);
                state += key * key;
            } while (--burn > 0);
            // There is no break, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(temp, 17) ^ key ^ state) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns one byte per input byte, at most 32. Each is the low eight bits of a word mixed from
     * that byte, mask, seed and the state carried from earlier bytes.
     */
    public byte[] maskBytes(byte[] arr, int mask) {
        int acc = 649225613;
        int key = Integer.reverseBytes(mask ^ this.seed) ^ 0x26B2658D;
        if (arr == null) {
            arr = new byte[0];
        }
        int n = Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int temp = key - this.seed - ((key | key) ^ key & 0x2e2);
            key ^= Integer.lowestOneBit(acc);
            // b is sign-extended to int before the or, so a byte of -1 sets all 32 bits of that
            // operand.
            int mixed = temp + (Integer.rotateLeft(temp, temp & 0x1f) - ((b | acc) ^ acc & 0x391));
            int j = 4;
            // Four rounds that rebuild key from itself and mixed.
            while (j > 0) {
                int step = key + ((key + key) * 869 + (mixed + mixed) * 493);
                key = step + ((mixed | step) ^ mixed & 0x1f0);
                --j;
            }
            acc = (acc ^ Integer.reverseBytes(mixed)) - (mixed - key);
            // Plus binds tighter than &, so this is (2 * key) & 3, which is always 0 or 2.
            int branch = key + key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key += (mixed | acc) ^ mixed & 0x310 ^ Integer.rotateLeft(mixed, acc & 31);
                } else {
                    key ^= Integer.bitCount(this.seed) ^ mixed;
                }
            } else {
                mixed += key - key + this.seed * mixed;
            }
            // The cast keeps the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte through acc, key and state. Key and state are
     * rebuilt from the current byte and acc at every step.
     */
    public byte[] xorBytes(byte[] arr, int mask) {
        int key = mask ^ this.seed;
        int state = Integer.bitCount(key) ^ 0x26B264AD;
        int acc = 649225389;
        if (arr == null) {
            arr = new byte[0];
        }
        int n = Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            byte b = arr[i];
            // acc advances before it is used, so even the first byte sees an updated acc.
            acc += (acc + key) * 185;
            parts[0] = state * b;
            parts[1] = (state + this.seed) * 481;
            parts[2] = key & 0x165 ^ (key | b);
            for (int t = 0; t < 3; t++) {
                int part = parts[t];
            }
            // Bytes are signed, so 0x80 to 0xFF enter this product as -128 to -1.
            key = (b + acc) * 183 - (this.seed + acc) * 989;
            state = Integer.rotateRight(acc, key & 0x1f) ^ (this.seed + key) * 231;
            // Plus binds tighter than xor, and the cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) + state ^ key);
        }
        return out;
    }

    /**
     * Mixes one value with seed in straight-line steps. Depending on the test, a rotated temp is
     * xored into acc before the final fold.
     */
    public int mixOne(int value) {
        int key = value ^ this.seed;
        int state = Integer.reverse(key) ^ 0x26B26431;
        // Minus binds tighter than xor and state - state is 0, so temp always equals the literal.
        int temp = 0x26B26431 ^ state - state;
        int acc = state + this.seed * key;
        if ((Integer.reverseBytes(acc) ^ temp) >= 21) {
            Integer.rotateRight(temp, acc & 0x1f);
        } else {
            acc ^= Integer.rotateLeft(temp, 1);
        }
        int burn = 3;
        while (burn > 0) {
            --burn;
        }
        // The inner xors and the rotate right feed a rotate left by 29, which is then added to acc
        // and xored with key.
        return key ^ Integer.rotateLeft((key | key) ^ key & 0x221 ^ Integer.rotateRight(acc, this.seed & 0x1f), 29) + acc;
    }

    /**
     * Uses the same scaling as scaleByMagnitude: each output is the input times a factor from 1 to
     * 128 over |key| + 1. Here key changes with every element, so the divisor varies along the
     * array.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int s = 649225251;
        int key = Integer.reverseBytes(state) ^ 0x26B26423;
        if (input == null) {
            input = new double[0];
        }
        int n = Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            // The cast keeps the low 32 bits of the double's raw bits.
            int hi = (int) bits;
            int b = s & 0x248 ^ (s | hi);
            int current = this.seed;
            key += b - current;
            // key shifted left by hi's five low bits and masked to 0..3. Cases 0 and 1 lower
            // state, and cases 2 and 3 re-mix b.
            int branch = key << (hi & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            b -= b * b - Integer.rotateRight(b, current & 0x1f);
                        } else {
                            b ^= key ^ current ^ current * b;
                        }
                    } else {
                        b += (b | b) ^ b & 0x134 ^ (b + state) * 801;
                    }
                } else {
                    delta = ((hi | state) ^ state & 0x353) - (state >>> (state & 0x1f));
                    state -= delta;
                }
            } else {
                delta = b * key;
                state -= delta;
            }
            s = b ^ Integer.highestOneBit(key);
            int scaled = Integer.rotateLeft(s, 27) + key ^ state;
            // Limits scaled to 0..127, so the factor below is 1..128.
            scaled &= 127;
            out[i] = input[i] * (scaled + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Follows the same rule as indexOfValue with a different mix: the last of the first 32 indices
     * whose derived word equals target, or -1 if none.
     */
    public int indexOfMatch(int[] arr, int target) {
        int key = this.seed ^ target;
        int temp = 649225635;
        int state = 0x26B265A3 ^ Integer.bitCount(key);
        if (arr == null) {
            arr = new int[0];
        }
        int n = Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = temp - ((temp | state) ^ temp & 0x34e);
            state ^= (x >>> (v & 0x1f)) - (state ^ key);
            int a = this.seed;
            temp = x + ((key ^ a) - ((a | key) ^ key & 0x397));
            // Four steps with j running from 3 down to 0. j feeds the key update, so the order of
            // the steps matters.
            for (int j = 3; j >= 0; j--) {
                if (key - temp >= temp) {
                    temp += (state + v) * 557 + (state - v);
                } else {
                    key = (state ^ j) - (Integer.bitCount(this.seed) ^ state);
                }
            }
            int rounds = 4;
            do {
                // Four rounds of squaring and subtraction that wrap in int arithmetic.
                state -= state * state - (state + state);
                key -= temp + key;
            } while (--rounds > 0);
            if ((Integer.rotateLeft(temp, 14) ^ key ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one packed long. Rows are taken top to
     * bottom and each row right to left over its first 16 entries, and null rows are skipped. A
     * null matrix returns the packing of the initial mix, key and state.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int mix = 649225822;
        int key = Integer.reverse(state) ^ 0x26B2665E;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                // For a row of 20 entries width is 16, so j = 0 reads index 15 and j = 15 reads
                // index 0; entries 16 to 19 are never read.
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    int v = rows[i][width - 1 - j];
                    int branch = (Integer.highestOneBit(v) ^ mix) & 3;
                    int temp;
                    if (branch != 0) {
                        if (branch != 1) {
                            temp = state - (key ^ key ^ mix + state);
                        } else {
                            temp = state + ((key ^ mix) + key * key);
                        }
                    } else {
                        temp = state ^ ((key | v) ^ key & 0x183) - (mix + mix) * 175;
                    }
                    // The unsigned shift of key by v's five low bits is compared with temp, and
                    // the result picks which update mix gets.
                    if (key >>> (v & 0x1f) == temp) {
                        int current = this.seed;
                        temp = mix ^ current ^ key - current;
                        mix = current * temp ^ mix;
                    } else {
                        mix -= Integer.rotateLeft(key, this.seed & 0x1f);
                    }
                    key ^= this.seed ^ mix;
                    int adjusted = temp - (key - key);
                    state = adjusted ^ (Integer.rotateLeft(mix, key & 0x1f) ^ (Integer.reverse(this.seed) ^ adjusted));
                }
            }
        }
        // The high half comes from (rotated mix - key) ^ state, and the low half is mix's bits.
        return (long) (Integer.rotateLeft(mix, 18) - key ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Passes value through the mix method of a new support18 instance, then folds that result with
     * seed over three rounds. value affects the result only through what support18 returns.
     */
    public int mixViaHelper(int value) {
        int helped = new support18().mix(value);
        int state = this.seed ^ helped;
        int key = 0x26B263B9 ^ Integer.reverse(state);
        int acc = 1721092104;
        for (int i = 0; i < 3; i++) {
            // In each of the three rounds, the comparison decides whether state is lowered or acc
            // is multiplied by state.
            if ((key ^ state) > state) {
                state -= Integer.lowestOneBit(state) ^ state ^ key - helped;
            } else {
                acc *= state;
            }
        }
        int folded = (state | acc) ^ state & 0x50 ^ state;
        return folded ^ Integer.rotateLeft(acc + (acc + folded), 17) - key;
    }

    /**
     * Mixes value and seed into an int over four rounds. value enters only through the bit counts
     * of value and of seed ^ value, so any two values that match in both counts give the same
     * result.
     */
    public int foldBits(int value) {
        int acc = 649224955;
        int key = Integer.bitCount(this.seed ^ value) ^ 0x26B262FB;
        int mix = Integer.bitCount(value) ^ 0x26B262FB;
        int base = key - (key ^ mix ^ (Integer.bitCount(mix) ^ key));
        int rounds = 4;
        int current;
        do {
            int rotated = Integer.rotateRight(base, base & 0x1f);
            current = this.seed;
            acc += rotated ^ base * current;
            // mix - (mix - current) equals current, so after the loop mix always equals seed.
            mix -= mix - current;
        } while (--rounds > 0);
        int spread = mix + (mix + mix) * 741;
        return spread + (acc - base - (base << (spread & 0x1f))) ^ Integer.rotateLeft(acc - ((acc | current) ^ acc & 0x321), 30) ^ base;
    }

    /**
     * Folds up to 32 longs, read last to first, into one packed long.
     */
    public long hashLongs(long[] input) {
        int state = this.seed;
        int mix = 649225124;
        int key = Integer.reverse(state) ^ 0x26B263A4;
        if (input == null) {
            input = new long[0];
        }
        int n = Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long value = input[n - 1 - i];
            // Xors the high 32 bits into the low ones and keeps the low 32, the same fold
            // Long.hashCode uses.
            int folded = (int) (value ^ value >>> 32);
            // The branch depends only on mix and seed, not on the current value. Case 0 clears
            // mix, 1 changes state, 2 folds value into mix and 3 folds it into state.
            int branch = Integer.rotateRight(mix, this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key -= Integer.rotateRight(mix, key & 0x1f) - state * state;
                        } else {
                            state ^= state ^ mix ^ (mix + folded) * 659;
                        }
                    } else {
                        mix -= key - folded;
                    }
                } else {
                    state -= Integer.reverseBytes(key) ^ key;
                }
            } else {
                mix ^= mix;
            }
            // Addition binds tighter than >>, so the sum is shifted arithmetically by folded's
            // five low bits before the rest is subtracted.
            key -= (state + ((state | key) ^ state & 0xfc) >> (folded & 0x1f)) + (mix + key);
            state = Integer.reverseBytes(key) ^ mix;
        }
        // The high half comes from rotated mix ^ state ^ key, and the low half is mix's bits.
        return (long) (Integer.rotateLeft(mix, 14) ^ state ^ key) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints and seed into one int in straight-line steps; second enters only through
     * the initial key.
     */
    public int mixPair(int first, int second) {
        int key = Integer.reverse(second ^ first ^ this.seed) ^ 0x26B26411;
        int sum = this.seed + key;
        int mixed = key + ((sum | first) ^ sum & 0x2e1);
        int shift = sum & 0x1f;
        int acc = mixed - 649225233 + Integer.rotateLeft(649225233, shift);
        // The sign of the int product, after wraparound, picks which term is xored with acc.
        int folded = (mixed * sum >= 0 ? this.seed ^ acc : sum - sum - (sum + sum) * 979) ^ acc;
        int current = this.seed;
        int total = folded + ((mixed ^ current) + (sum - first));
        int rotated;
        // Only when the rotation equals first does total also absorb first * sum.
        if (Integer.rotateLeft(mixed, current & 0x1f) == first) {
            total -= first * sum;
            rotated = Integer.rotateLeft(sum, shift);
        } else {
            rotated = (first ^ sum) - (mixed + total);
        }
        int result = rotated ^ mixed;
        return result ^ ((result + total) * 859 + (result ^ sum) ^ sum ^ Integer.rotateLeft(total, 15));
    }

    /**
     * Maps each of up to 32 bytes to one output byte, with acc, key and state carried from byte to
     * byte.
     */
    public byte[] scrambleBytes(byte[] arr, int mask) {
        int key = mask ^ this.seed;
        int acc = 649225102;
        int state = Integer.bitCount(key) ^ 0x26B2638E;
        if (arr == null) {
            arr = new byte[0];
        }
        int n = Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int temp;
            // Compares reversed seed xored with key against key to decide whether acc is updated
            // and how temp is built.
            if ((Integer.reverse(this.seed) ^ key) >= key) {
                acc -= state - key - (this.seed + state) * 565;
                temp = (key >> (state & 0x1f)) + ((key | state) ^ key & 0x131);
            } else {
                temp = (key + key) * 671;
            }
            int sum = acc + temp;
            int rounds = 4;
            // Four rounds that add the byte-dependent term to state, or xor in a different one
            // when seed + state equals key.
            do {
                if (this.seed + state != key) {
                    state += (sum + sum) * 383 - (sum ^ b);
                } else {
                    state ^= ((sum | state) ^ sum & 0x2a2) + (sum - key);
                }
            } while (--rounds > 0);
            int masked = key ^ ((key | key) ^ key & 5);
            state += Integer.highestOneBit(sum) ^ sum;
            key = masked + ((sum + state * masked ^ masked) - (state ^ b));
            acc = Integer.rotateRight(state, b & 0x1f);
            // Plus binds tighter than xor, and the cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 13) + state ^ key);
        }
        return out;
    }

    /**
     * Combines two ints and seed. Four rounds spread mixed into acc before first is folded in, and
     * four more steps adjust key or folded.
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int key = Integer.bitCount(mixed) ^ 0x26B2658E;
        int acc = 649225614 - (mixed - this.seed);
        int rounds = 4;
        do {
            mixed += (this.seed + mixed) * 845;
            acc -= Integer.rotateLeft(mixed, acc & 0x1f) + (mixed >>> (key & 0x1f));
        } while (--rounds > 0);
        int folded = acc + (mixed ^ mixed ^ (acc ^ first));
        int masked = mixed ^ ((mixed | mixed) ^ mixed & 0x31c);
        for (int j = 0; j < 4; j++) {
            // Integer.reverse moves j's bits to the top: j = 1 gives Integer.MIN_VALUE, so the xor
            // flips folded's sign bit, while j = 0 leaves folded unchanged.
            if ((Integer.reverse(j) ^ folded) >= key) {
                key -= key - masked + Integer.rotateLeft(masked, 0x1f & first);
            } else {
                folded -= Integer.rotateRight(key, folded & 0x1f);
            }
        }
        return Integer.rotateLeft(folded, 31) + key ^ masked;
    }

    /**
     * Runs one mixing round per element, up to 32, and returns mix, key and state packed into a
     * long.
     */
    public long digestLongs(long[] input) {
        int state = this.seed;
        int mix = 649225272;
        int key = Integer.reverse(state) ^ 0x26B26438;
        if (input == null) {
            input = new long[0];
        }
        int n = Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long value = input[n - 1 - i];
            key += state * key - (this.seed + mix) * 969;
            int shift = key & 0x1f;
            mix = mix - (Integer.rotateRight(key, shift) + (mix << shift)) - key * state;
            for (int j = 0; j < 4; j++) {
                // Each of the four updates subtracts 1414 * state from state, with int wraparound.
                state -= (state + state) * 707;
            }
            int rounds = 4;
            do {
                int folded = Integer.lowestOneBit(key) ^ key ^ ((key | key) ^ key & 0x8e) ^ key;
                key = (folded ^ state) + ((this.seed | mix) ^ mix & 0x3ad) ^ folded;
            } while (--rounds > 0);
        }
        // The high half comes from (rotated mix + key) ^ state, and the low half is mix's bits.
        return (long) (Integer.rotateLeft(mix, 28) + key ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }
}
