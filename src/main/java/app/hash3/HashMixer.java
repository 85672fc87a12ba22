/*
 * Maps strings, int, long and double arrays, int matrices, string maps and single ints to derived
 * values. Each method runs a few int registers (state, acc, mix, key) through shifts, rotations,
 * xors and wrapping multiplies, starting from the public seed and a per-method constant. Registers
 * are local, so calls share only seed, and for a given seed and arguments each method returns the
 * same result, apart from hashWithHelper, which also depends on another class. Element-wise
 * methods cap input at 64 characters or items, 32 array elements or 16 by 16 matrix cells, and
 * treat null as empty. Several methods then sort, split, bucket or count the derived values, and
 * three finish with a Euclidean gcd.
 */
package app.hash3;

import app.hash89.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {

    /**
     * Read directly at many points inside the methods instead of being copied once, so assigning a
     * new value changes later outputs; nothing in this class writes it.
     */
    public int seed = 659770;

    public final long salt = 342589181L;

    /**
     * Returns one character per input character, covering at most the first 64, each produced from
     * the registers after that character is mixed in. The truncated prefix is read back to front,
     * so for "abc" the registers consume 'c', 'b', 'a' and the output has three characters; null
     * gives an empty string.
     */
    public String mixString(String input) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 342589750;
        int mix = reversed ^ 0x146b8136;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);

            // Runs once; the branch either folds a seed-controlled rotation of state into state or
            // adds state ^ acc into mix, chosen by comparing highestOneBit(state) ^ acc with mix.
            for (int r = 0; r < 1; r++) {
                if ((Integer.highestOneBit(state) ^ acc) >= mix) {
                    state ^= Integer.rotateLeft(state, seed & 0x1f) ^ mix * acc;
                } else {
                    mix += state ^ acc;
                }
            }

            // The shift count uses only the low five bits of the character, e.g. 'a' (97) shifts
            // acc left by 1; ch * mix wraps on overflow like every product here.
            int step = state + ((acc << (ch & 0x1f)) - ch * mix);
            acc ^= (step + acc) * 935 ^ (Integer.lowestOneBit(seed) ^ step);
            // The previous state is discarded: the new state depends only on mix, so earlier state
            // carries forward only through acc and mix.
            state = mix << (mix & 0x1f);
            mix += state + mix;

            // Masking to six bits and adding 32 keeps every output character in the range 32 to
            // 95, space through underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, read back to front, into pieces whose ends depend on the
     * registers, so the pieces joined in order give the reversed prefix. Every piece holds at
     * least one character, and null or empty input gives an empty array.
     */
    public String[] splitTokens(String input) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 342589365;
        int mix = reversed ^ 0x146b7fb5;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);

            mix ^= (state + mix) * 207 - Integer.rotateRight(mix, mix & 0x1f);
            int shift = c & 0x1f;
            // Because + binds tighter than ^, this is acc ^ ((acc >> shift) + (lowestOneBit(seed)
            // ^ state)).
            int next = acc ^ (acc >> shift) + (Integer.lowestOneBit(seed) ^ state);

            // The multiplication may wrap past Integer.MAX_VALUE, so which branch runs cannot be
            // read off the sign of mix + c alone.
            if ((mix + c) * 625 > mix) {
                int t = state - (((mix | next) ^ mix & 0x1b8) - Integer.rotateRight(next, shift));
                state = t + (mix + t);
            } else {
                next += next * next ^ (Integer.highestOneBit(next) ^ next);
            }

            acc = next + seed * mix;
            state -= acc - c;

            for (int r = 0; r < 2; r++) {
                mix ^= seed + acc - (state ^ c);
                int accShift = acc & 0x1f;
                // (state >> s) - (state >>> s) is zero for non-negative state, leaving acc
                // unchanged; for state -8 and s 1 it is -4 - 2147483644 = Integer.MIN_VALUE,
                // flipping acc's sign bit.
                acc ^= (state >> accShift) - (state >>> accShift);
            }

            current.append(c);
            // A piece ends whenever the low bit of the derived value is zero; no separator
            // character exists, so no input character is dropped.
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the last piece when the final character did not close one; without it trailing
        // characters would be lost.
        if (current.length() > 0) tokens.add(current.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Combines two ints and the seed with no data loop; second enters only through
     * Integer.bitCount(second ^ first ^ seed), while first also enters directly, so swapping the
     * arguments can change the result.
     */
    public int combineInts(int first, int second) {

        int bitCount = Integer.bitCount(second ^ first ^ seed);
        int acc = 342589673;
        int left = bitCount ^ 0x146b80e9;
        int right = (Integer.reverseBytes(left) ^ left) - (left >> (first & 0x1f));

        Integer.highestOneBit(seed);

        // The four rounds use only seed and the starting constant, so acc leaving the loop is the
        // same for every call with the same seed.
        for (int i = 0; i < 4; i++) {
            acc += (seed + acc) * 53;
        }

        // Parsed as acc ^ (acc + right + (left + first)).
        int result = acc ^ acc + right + (left + first);
        // Multiplication and addition bind before ^, so the sum result + result + (...) * 569 is
        // xored with rotateLeft(result, 28) - left; overflow wraps.
        return result + result + (right + ((first | left) ^ left & 0x394 ^ left - seed) + result) * 569
                ^ Integer.rotateLeft(result, 28) - left;
    }

    /**
     * Counts keys built from the first 32 entries: the trimmed string (empty for null) followed by
     * a lowercase hex suffix from 0 to 1f taken from the registers. Because the registers change
     * per entry, equal strings at different positions can get different suffixes and be counted
     * separately. The LinkedHashMap keeps first-appearance order; null or empty input gives an
     * empty map.
     */
    public Map<String, Integer> countOccurrences(String[] data) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 342589217;
        int mix = reversed ^ 0x146b7f21;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = data[i];
            // The registers use the untrimmed string's hash while the key uses the trimmed text,
            // so " a" and "a" share a key prefix but not a hash.
            int h = (s == null) ? 0 : s.hashCode();

            // A fresh four-slot scratch array per entry holds shifted and rotated copies of mix
            // and state that are folded back into mix below.
            int[] tmp = new int[4];
            int x = acc - ((mix + mix) * 371 - Integer.rotateLeft(acc, acc & 0x1f));
            int y = state - (Integer.reverse(seed) ^ x);

            mix = x * y ^ (h + y) * 981;
            // y - y is zero, so state simply becomes y.
            state = y + (y - y);

            int mixShift = mix & 0x1f;
            tmp[0] = mix >> mixShift;
            tmp[1] = Integer.rotateLeft(mix, mixShift);
            tmp[2] = x - mix;
            int stateShift = state & 0x1f;
            tmp[3] = Integer.rotateLeft(state, stateShift);

            for (int k = 0; k < 4; k++) {
                // stateShift was taken before this loop and state does not change inside it, so
                // each round xors mix with tmp[k] plus the same state + (x >> stateShift).
                mix ^= tmp[k] + state + (x >> stateShift);
            }

            acc = x - mix;

            // Masking with 0x1f limits the suffix to 0..31, written as one or two hex digits, e.g.
            // 26 becomes "1a".
            String key = (data[i] == null ? "" : data[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1f);

            // getOrDefault starts an unseen key at 0, so its first occurrence stores 1.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }

        return map;
    }

    /**
     * Returns sorted derived values, not the input values: each of the first 32 elements drives
     * the registers and yields one int, then the results are sorted ascending, or descending when
     * the flag is set. Null input gives an empty array and the input array is only read.
     */
    public int[] sortIntsOrdered(int[] arr, boolean descending) {

        int state = seed;
        // Integer.reverse flips the order of all 32 bits, unlike the reverseBytes used by most
        // methods here.
        int reversed = Integer.reverse(state);
        int acc = 342589632;
        int mix = reversed ^ 0x146b80c0;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            for (int n = 4; n > 0; n--) {
                if ((Integer.highestOneBit(mix) ^ state) != acc) {
                    acc ^= (state | mix) ^ state & 0x86;
                } else {
                    mix += state - n;
                }
            }

            // Parsed as (acc + acc) ^ ((acc >>> (v & 0x1f)) + seed * mix); the element enters only
            // as this shift count, so 3 and 35, equal in their low five bits, affect the registers
            // identically.
            int t = acc + acc ^ (acc >>> (v & 0x1f)) + seed * mix;
            state = t - Integer.rotateRight(t, mix & 0x1f);
            // (state | state) is state and state ^ (state & 0x287) clears those mask bits, so mix
            // is xored with state & ~0x287.
            mix ^= (state | state) ^ state & 0x287;
            acc ^= mix * acc;

            out[i] = Integer.rotateLeft(acc, 23) + mix ^ state;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < len; i++) {
            // Strict comparisons stop the shift at equal values, so equal entries keep their
            // order; e.g. {3, 1, 2} ascending becomes {1, 3, 2} after the first pass and {1, 2, 3}
            // after the second.
            int temp = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < temp : out[j] > temp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = temp;
        }

        return out;
    }

    /**
     * Emits one character in 32..95 per character of the first 64, read back to front, like
     * mixString but with different register updates; null becomes empty.
     */
    public String foldString(String input) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 342589644;
        int mix = reversed ^ 0x146b80cc;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);

            // Parsed as acc + ((acc | c) ^ (acc & 0x393)).
            int t = acc + ((acc | c) ^ acc & 0x393);

            for (int j = 0; j < 4; j++) {
                // mix ^ mix is zero, so each round adds (seed + mix) * 937 and subtracts (state <<
                // j) ^ ((mix + mix) * 411) for j from 0 to 3.
                t = t - ((mix ^ mix) - (seed + mix) * 937) - (state << (j & 0x1f) ^ (mix + mix) * 411);
            }

            state -= state >> (t & 0x1f);
            int shift = c & 0x1f;
            acc = t + (mix >>> shift ^ t >>> shift);
            int m = mix + seed * acc;

            for (int k = 0; k < 3; k++) {
                // acc and state do not change inside this loop, so the test answers the same all
                // three times: either m is reduced three times in a row, or (seed + acc) * 351 is
                // assigned three times.
                if (acc >> (state & 0x1f) == state) {
                    m = m - acc - (m ^ seed);
                } else {
                    m = (seed + acc) * 351;
                }
            }

            // The char is widened to int before reverseBytes, so its low byte moves to the top
            // byte, e.g. 'A' (0x41) becomes 0x41000000.
            mix = m - (acc + state - (Integer.reverseBytes(c) ^ m));

            out.append((char) (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns a running total: each of the first 32 elements produces a 64-bit value subtracted
     * from total, and out[i] holds the total after element i. Elements enter only through their
     * low five bits, used as shift counts; null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 342589960;
        int mix = bitCount ^ 0x146b8208;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int val = arr[i];

            Integer.bitCount(acc);
            for (int k = 0; k < 3; k++) {
                // Subtracts (state + acc) * 815 - ((state & 0x10d) ^ (state | acc)); state and acc
                // are fixed inside the loop, so the same amount is taken three times.
                mix -= (state + acc) * 815 - (state & 0x10d ^ (state | acc));
            }

            mix -= acc * mix;

            for (int m = 4; m > 0; m--) {
                acc ^= (acc | state) ^ acc & 0x311 ^ state + acc;
                // m counts 4 down to 1 and sets how far mix is shifted left before being
                // subtracted.
                state ^= (Integer.reverseBytes(state) ^ mix) - (mix << (m & 0x1f));
            }

            int shift = val & 0x1f;
            state = state + mix * acc + Integer.rotateRight(acc, shift);
            acc += (Integer.highestOneBit(state) ^ acc) - (acc >> shift);

            // The cast widens before the shift, so bits 32..63 come from the rotated value and the
            // mask puts acc's 32 bits, read unsigned, into bits 0..31; the halves do not overlap,
            // so ^ acts as |. The subtraction wraps in long arithmetic.
            total -= (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;

            out[i] = total;
        }

        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex string derived from the key's hashCode and the running registers. Keys
     * and values pass through String.valueOf, so null becomes the text "null". Null input yields
     * an empty map, a null prefix acts as empty, and if two new keys coincide the later entry
     * replaces the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 342589904;
        int mix = reversed ^ 0x146b81d0;

        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            // (state | state) ^ state & 4 is state with bit 2 cleared, and since - binds before ^
            // it is xored onto acc - (...).
            int t = acc - (Integer.highestOneBit(mix) ^ mix ^ (acc + mix) * 655) ^ ((state | state) ^ state & 4);

            // r runs 2, 1, 0; state changes here and carries across entries, so each suffix also
            // depends on the keys before it.
            for (int r = 2; r >= 0; r--) {
                if (mix + r >= t) {
                    t -= (state >> (state & 0x1f)) - (mix - seed);
                } else {
                    state += (state + t) * 483;
                }
            }

            acc = t - ((keyHash ^ mix) + ((mix | t) ^ mix & 0x197));

            // toHexString prints the int as unsigned, so a negative value gives eight digits and
            // no minus sign.
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 6) + mix ^ state);

            String newKey = prefix + key + hex;

            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Produces one character in 32..95 per character of the first 64, read back to front; it
     * starts from the same acc and mix values as prefixKeys but updates them differently.
     */
    public String scrambleString(String text) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 342589904;
        int mix = reversed ^ 0x146b81d0;

        if (text == null) text = "";

        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            for (int k = 0; k < 2; k++) {
                // Applied twice, each time computing (mix + state) * 723 from the already updated
                // state.
                state ^= (mix + state) * 723;
            }

            mix ^= (acc ^ state) + (mix >> (mix & 0x1f));
            acc ^= state - seed;

            // The outer state cancels against the inner one, leaving lowestOneBit(seed) ^ (state *
            // mix).
            int t = state ^ (Integer.lowestOneBit(seed) ^ state ^ state * mix);
            // The character enters the registers only here, multiplied by t.
            state = t + (c * t - Integer.rotateRight(t, t & 0x1f))
                    + ((acc + mix) * 837 ^ ((seed | mix) ^ mix & 0x11d));

            out.append((char) (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1
     * when none does or the array is null or empty. Raw elements are never compared with target,
     * and target also seeds key, so the matching index depends on both.
     */
    public int indexOfHash(int[] arr, int target) {

        int key = seed ^ target;
        int reversed = Integer.reverseBytes(key);
        int acc = 342589971;
        int mix = reversed ^ 0x146b8213;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < len; i++) {
            // This is acc = acc * (1 - arr[i]); when an element equals 1, acc becomes 0 and, since
            // this is its only update, stays 0 for the rest of the array.
            acc -= arr[i] * acc;

            Integer.bitCount(mix);
            for (int k = 0; k < 2; k++) {
                // key is fixed for the whole call at seed ^ target, so both rounds use it
                // unchanged.
                mix -= (acc ^ mix) + (key + acc);
            }

            int t = mix + (acc >>> (seed & 0x1f)) + (acc >>> (key & 0x1f));
            mix = t - (Integer.reverse(t) ^ key);

            // Parsed as ((rotateLeft(acc, 6) - mix) ^ key) == target; later matches overwrite
            // earlier ones, which is why the last matching index is returned.
            if ((Integer.rotateLeft(acc, 6) - mix ^ key) == target) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    /**
     * Folds the first 32 longs into one long, each first reduced to an int by xoring its high half
     * into its low half, the same folding Long.hashCode uses. Null or empty input skips the loop
     * and returns the packed starting registers.
     */
    public long hashLongs(long[] arr) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 342589457;
        int mix = reversed ^ 0x146b8011;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {

            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);

            // state - (state - seed) simplifies to seed, so base is the seed for every element.
            int base = state - (state - seed);
            // Parsed as base ^ (base * folded).
            int t = base ^ base * folded;

            for (int k = 0; k < 3; k++) {
                t -= acc - mix - (seed + t) * 587;
                acc ^= mix + acc - Integer.rotateRight(acc, acc & 0x1f);
            }

            state = t ^ mix + acc;
            // state ^ state and state - state are both zero, so these two lines leave acc and mix
            // unchanged.
            acc ^= state ^ state;
            mix -= state - state;

            // The low two bits of acc ^ seed pick the branch: 0 rescales state, 1 replaces mix
            // with acc rotated by the element's low five bits, and 2 or 3 rebuild state from the
            // reversed seed.
            int branch = 3 & (acc ^ seed);

            switch (branch) {
                case 0:
                    state = (state + mix) * 409 + mix * acc;
                    break;
                case 1:
                    mix = Integer.rotateRight(acc, folded & 0x1f);
                    break;
                default:
                    state = Integer.reverse(seed) ^ acc ^ acc - folded;
                    break;
            }
        }

        // High 32 bits come from the rotated registers and low 32 bits are acc read unsigned; the
        // halves do not overlap.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups values derived from the first 32 elements into buckets 0 to 10 chosen by register
     * mixing rather than by the element's own remainder. Elements are taken back to front and each
     * list stores v ^ mix; the TreeMap returns buckets in ascending key order and holds only
     * buckets that received something.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 342589961;
        int mix = bitCount ^ 0x146b8209;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {

            // safeIndex runs from len - 1 down to 0, so each list holds its values in reverse
            // input order.
            int safeIndex = len - 1 - i;

            int v = arr[safeIndex];

            int t = state + (((state | seed) ^ state & 0x2c) - (Integer.highestOneBit(seed) ^ state));
            state = t - (((t | mix) ^ t & 0x1c8) - seed * acc);

            int shift = mix & 0x1f;
            // Parsed as acc -= (acc << shift) ^ rotateLeft(mix, shift).
            acc -= acc << shift ^ Integer.rotateLeft(mix, shift);

            for (int q = 0; q < 3; q++) {
                // Parsed as acc -= (mix << (seed & 0x1f)) ^ (acc * acc).
                acc -= mix << (seed & 0x1f) ^ acc * acc;
                mix -= acc ^ mix;
            }

            // Clearing the sign bit keeps the remainder non-negative; e.g. a raw -5 becomes
            // 2147483643, and 2147483643 % 11 is 8.
            int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 11;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }

            // Stores the element xored with mix as it stands after this round, not the raw
            // element.
            list.add(v ^ mix);
        }

        return map;
    }

    /**
     * Maps each of the first 32 elements to one derived int in the same position, so res[i]
     * depends on arr[i] and every element before it; null input gives an empty array.
     */
    public int[] transformInts(int[] arr) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 342589805;
        int mix = reversed ^ 0x146b816d;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {

            int v = arr[i];
            // state - state is zero, so t starts as acc + mix.
            int t = acc + mix + (state - state);

            switch (state * state & 3) {
                case 0:
                    mix ^= (mix + mix) * 257;
                    break;
                case 1:
                    t -= state - seed;
                    break;
                case 2:
                    mix = state + v - Integer.rotateRight(t, mix & 0x1f);
                    break;
                default:
                    t = mix + state;
                    break;
            }

            int shift = v & 0x1f;
            // The element's low five bits set the unsigned shift of t; state >>> (state & 0x1f)
            // adds a term that depends only on state.
            acc = t + ((t >>> shift) + (state >>> (state & 0x1f)));

            // This loop runs once.
            for (int r = 0; r < 1; r++) {
                int u = mix ^ (acc ^ mix) + (acc + acc) * 159;
                mix = u ^ (Integer.highestOneBit(state) ^ u) + (state + acc) * 951;
            }

            int diff = acc - seed;
            // Uses the same five-bit shift taken from the element as the acc update above.
            state ^= Integer.rotateLeft(acc, shift) ^ diff;

            res[i] = Integer.rotateLeft(acc, 5) ^ state ^ mix;
        }

        return res;
    }

    /**
     * Walks at most the first 16 rows and first 16 columns of each row, skipping null rows and
     * allowing rows of different length, and updates the registers once per visited cell before
     * packing them into a long. Null input returns the packed starting registers.
     */
    public long hashMatrix(int[][] m) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 342589265;
        int mix = reversed ^ 0x146b7f51;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {

            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);

            for (int j = 0; j < cols; j++) {

                int v = m[i][j];
                // Parsed as acc -= (acc + state) * 975 - (mix + acc) * 913, wrapping on overflow.
                acc -= (acc + state) * 975 - (mix + acc) * 913;

                int t = state + (Integer.bitCount(acc) ^ state) - ((acc >> (acc & 0x1f)) + (mix - acc));

                // The comparison is signed, so a rotation that sets the top bit counts as
                // negative.
                if (Integer.rotateRight(acc, seed & 0x1f) >= mix) {
                    Integer.reverse(t);
                    t = Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    mix ^= Integer.lowestOneBit(seed) ^ acc ^ t + acc;
                }

                // (mix | t) ^ (mix & 0x2ee) forms the first term, then t * acc is subtracted.
                state = ((mix | t) ^ mix & 0x2ee) - t * acc;
            }
        }

        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like sortIntsOrdered, returns sorted derived values rather than the input: the first 32
     * elements each produce one int, which insertion sort orders ascending, or descending with the
     * flag. Here the whole element, its bit reversal and its low five bits all feed the registers.
     */
    public int[] mixAndSortInts(int[] arr, boolean descending) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 342589325;
        int mix = reversed ^ 0x146b7f8d;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] mixed = new int[len];

        for (int i = 0; i < len; i++) {

            int v = arr[i];

            // Parsed as ((acc + state) * 517) ^ (mix + acc).
            acc = (acc + state) * 517 ^ mix + acc;
            int t = state - (acc + acc);
            // Parsed as mix += (mix + v) ^ (reverse(v) ^ acc).
            mix += mix + v ^ (Integer.reverse(v) ^ acc);

            // The branch is the low two bits of acc after rotating right by the element's low five
            // bits.
            int branch = Integer.rotateRight(acc, v & 0x1f) & 3;

            switch (branch) {
                case 0:
                    mix ^= ((acc | v) ^ acc & 0x1ff) + (mix + t) * 505;
                    break;
                case 1:
                    t += acc + mix;
                    break;
                case 2:
                    acc |= mix;
                    acc ^= mix & 0x2b3;
                    break;
                default:
                    // t ^ t is zero, so acc is xored with itself shifted left by the seed's low
                    // five bits.
                    acc ^= (acc << (seed & 0x1f)) + (t ^ t);
                    break;
            }

            state = t + (((mix | acc) ^ mix & 0xef) - (acc << (mix & 0x1f)));

            mixed[i] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < len; i++) {
            // Strict comparisons keep equal values in order; the 32-element cap bounds the worst
            // case at 496 comparisons.
            int key = mixed[i];
            int j = i - 1;
            while (j >= 0 && (descending ? mixed[j] < key : mixed[j] > key)) {
                mixed[j + 1] = mixed[j];
                j--;
            }
            mixed[j + 1] = key;
        }

        return mixed;
    }

    /**
     * Hashes the first 64 characters front to back into an int, starting key at localSeed ^ seed,
     * so the result depends on both seeds and equal values of localSeed ^ seed start identically.
     * Null or empty input skips the loop and returns a value fixed by the two seeds.
     */
    public int hashStringWithSeed(String input, int localSeed) {

        int key = localSeed ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 342589832;
        int mix = bitCount ^ 0x146b8188;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {

            char c = input.charAt(i);

            // Parsed as acc - ((key << (seed & 0x1f)) + key * acc).
            int t = acc - ((key << (seed & 0x1f)) + key * acc);
            for (int k = 2; k > 0; k--) {
                // k is 2 then 1; the else branch cancels mix against itself, setting mix to
                // Integer.bitCount(seed).
                if (key - k > t) t -= Integer.lowestOneBit(seed) ^ t;
                else mix ^= Integer.bitCount(seed) ^ mix;
            }

            int p = key * key - mix * t;
            // Parsed as key + ((t | c) ^ (t & 0x257) ^ (reverseBytes(p) ^ t)).
            int q = key + ((t | c) ^ t & 0x257 ^ (Integer.reverseBytes(p) ^ t));

            // The shifted q is compared with the character's code, e.g. 65 for 'A'.
            if (q >> (seed & 0x1f) <= c) {
                // Parsed as ((q + q) * 907) ^ (c + t + (t + t) * 467).
                key = (q + q) * 907 ^ c + t + (t + t) * 467;
            } else {
                key = q - (p - q - ((q | p) ^ q & 0xaa));
            }

            acc = t + (p + p - (key >> (key & 0x1f)));
            mix = (acc + acc ^ p >>> (acc & 0x1f)) + p;
        }

        // Only the final registers form the result, but key, acc and mix carry from round to
        // round, so every character contributes.
        return Integer.rotateLeft(acc, 17) ^ key ^ mix;
    }

    /**
     * Mixes one int with the seed through a fixed sequence with one four-way branch and no
     * data-sized loop.
     */
    public int hashInt(int value) {

        int key = seed ^ value;
        int reversed = Integer.reverseBytes(key);
        int acc = 342589474;
        // Parsed as (reverseBytes(key) ^ constant) + ((key | value) ^ (key & 0x336)).
        int mix = (reversed ^ 0x146b8022) + ((key | value) ^ key & 0x336);

        // When the first branch runs, key and mix are untouched, so the second round assigns acc
        // the same key + mix again.
        for (int k = 0; k < 2; k++) {
            if (acc * acc != 5) acc = key + mix;
            else key += (key + acc) * 913;
        }

        // key - (key + mix + A) leaves -(mix + A), where A is acc >> (acc & 0x1f), to which (key
        // >> (mix & 0x1f)) ^ (mix << (value & 0x1f)) is added.
        int t = key - (key + mix + (acc >> (acc & 0x1f))) + (key >> (mix & 0x1f) ^ mix << (value & 0x1f));

        // The low two bits of (key | t) ^ (key & 0x56) choose whether t or mix is reworked.
        int branch = ((key | t) ^ key & 0x56) & 3;

        switch (branch) {
            case 0:
                t ^= (t + value) * 599;
                break;
            case 1:
                t = (t >> (t & 0x1f)) - (key - mix);
                break;
            case 2:
                mix = (Integer.reverseBytes(mix) ^ key) - (Integer.lowestOneBit(key) ^ t);
                break;
            default:
                mix += mix * mix;
                break;
        }

        // Parsed as key - ((t - value) ^ (key ^ t)).
        int combined = key - (t - value ^ (key ^ t));
        return Integer.rotateLeft(t, 12) - mix ^ combined;
    }

    /**
     * Derives three ints from first ^ second ^ seed, uses their low bytes to lift |first| and
     * |second| to longs of at least 1, and xors the gcd of those longs with a mix of the derived
     * ints. Working in long keeps Math.abs from overflowing, so Integer.MIN_VALUE becomes
     * 2147483648.
     */
    public long gcdHash(int first, int second) {

        int g1 = first ^ second ^ seed;
        int p1 = Integer.bitCount(g1) ^ 0x146b821b;
        // first enters q1 directly here, so argument order can change the result.
        int q1 = (0x146b821b | first) ^ 0x146b8211;
        // g1 - g1 is zero, so r1 is (p1 ^ ((g1 | first) ^ (g1 & 0x6d))) plus (g1 + g1) * 481.
        int r1 = (p1 ^ ((g1 | first) ^ g1 & 0x6d)) + ((g1 + g1) * 481 - (g1 - g1));

        switch ((Integer.lowestOneBit(g1) ^ r1) & 3) {
            case 0:
                q1 ^= (q1 | first) ^ q1 & 0x177 ^ q1 - r1;
                break;
            case 1:
                q1 += q1 - g1;
                break;
            default:
                g1 ^= q1 + g1;
                break;
        }

        // (x ^ g1) == g1 holds only when x is zero, and bitCount(seed) is zero only for seed 0, so
        // the first branch runs exactly when seed is 0.
        if ((Integer.bitCount(seed) ^ g1) == g1) {
            g1 = q1 * first;
        } else {
            r1 += r1 >>> (g1 & 0x1f);
        }

        int tail = r1 + ((g1 | r1) ^ g1 & 0x2a1);

        // Both operands are at least 1, so the loop below never divides by zero; e.g. first 4 and
        // second 6 with low bytes 0 give aa 5 and bb 7, whose gcd is 1.
        long aa = Math.abs((long) first) + (g1 & 0xff) + 1L;
        long bb = Math.abs((long) second) + (q1 & 0xff) + 1L;

        // Euclid's algorithm
        while (bb != 0) {
            // The remainder is always smaller than bb, so bb reaches 0 after finitely many rounds
            // and aa then holds the gcd.
            long t = aa % bb;
            aa = bb;
            bb = t;
        }

        // The int expression is sign-extended to long before the xor, so a negative value flips
        // all 32 high bits of the gcd.
        return aa ^ (g1 ^ Integer.rotateLeft(q1, 8) ^ tail);
    }

    /**
     * Places values derived from the first 32 elements, taken back to front, into buckets keyed 0
     * to 7. Each list stores the element xored with the current mix, and the LinkedHashMap lists
     * buckets in the order they were first filled; null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 342589451;
        int mix = bitCount ^ 0x146b800b;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {

            int b = arr[len - 1 - i];

            // The selector depends only on acc; the element b enters only case 0 here and the
            // updates below.
            switch ((acc + acc) * 515 & 3) {
                case 0:
                    mix += (acc | b) ^ acc & 0x1e4;
                    break;
                case 1:
                    state += acc >>> (state & 0x1f);
                    break;
                case 2:
                    state += (mix | state) ^ mix & 0x84;
                    break;
                case 3:
                    acc -= state + state - (acc << (state & 0x1f));
                    break;
                default:
                    mix += state - acc;
                    break;
            }

            for (int k = 0; k < 2; k++) {
                // Parsed as state = (state + ((mix + acc) * 83 - (lowestOneBit(state) ^ mix))) ^
                // (mix * mix).
                state = state + ((mix + acc) * 83 - (Integer.lowestOneBit(state) ^ mix)) ^ mix * mix;
            }

            int t = acc + (state + b) * 27;
            state ^= (state + t) * 427 - (seed + t) * 851;
            // Parsed as t - (state >>> (t & 0x1f)) + ((state * b) ^ (mix - state)).
            acc = t - (state >>> (t & 0x1f)) + (state * b ^ mix - state);

            int rotated = Integer.rotateLeft(acc, 17) + mix ^ state;
            // Clearing the sign bit makes the remainder 0 to 7, the low three bits of the masked
            // value.
            int bucket = (rotated & 0x7fffffff) % 8;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }

            list.add(b ^ mix);
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1) with k in 0 to 127 from the
     * registers, so both factors are positive and finite. Signs and zeros therefore carry through,
     * NaN stays NaN and infinities stay infinite; null input gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 342589198;
        int mix = reversed ^ 0x146b7f0e;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {

            // Casting the 64-bit IEEE pattern to int keeps only its low 32 bits, so e.g. 1.0 and
            // 2.0 both feed 0 into the registers.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            state += mix - acc + (mix - bits);
            int shift = state & 0x1f;
            // Arithmetic shift by state's own low five bits; a negative state gives a negative
            // acc.
            acc = state >> shift;
            mix = (acc + seed) * 693 + ((state + bits) * 863 + ((bits | state) ^ state & 0xd0));
            Integer.rotateRight(state, seed & 0x1f);

            for (int t = 0; t < 3; t++) {
                // shift was taken from state before this loop, so each round adds acc rotated
                // right by the same count.
                acc += Integer.rotateRight(acc, shift);
            }

            // Math.abs on the double is exact even for Integer.MIN_VALUE, and the divisor is at
            // least 1; e.g. 2.0 with k 3 and mix -9 gives 2.0 * 4 / 10 = 0.8.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Returns derived values sorted by selection sort rather than the input: each of the first 32
     * elements produces one int, then the smallest remaining value, or largest when descending, is
     * swapped into each position in turn.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 342589329;
        int mix = bitCount ^ 0x146b7f91;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {

            int v = arr[i];

            // Parsed as mix - ((bitCount(v) ^ mix) - (state + mix)).
            int t = mix - ((Integer.bitCount(v) ^ mix) - (state + mix));
            if (state - seed >= t) {
                Integer.rotateRight(t, seed & 0x1f);
                mix = t - (Integer.reverse(state) ^ state);
            } else {
                mix = t + (state - acc);
            }

            int u = state + (state >> (mix & 0x1f));
            int w = seed ^ mix;
            acc = w ^ (w + w) * 235;

            for (int k = 0; k < 4; k++) {
                // Each round rebuilds acc from u, mix and the element; only u carries from round
                // to round.
                acc = (u + mix) * 411 ^ (u + v) * 223;
                // (acc | acc) ^ (acc & 0x2d3) is acc with those mask bits cleared.
                u += (acc | acc) ^ acc & 0x2d3;
            }

            state = u + acc ^ (seed ^ mix);

            res[i] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }

        int left = 0;

        while (left < len) {

            // sel starts at left, and the strict comparison keeps the first occurrence of the
            // extreme value.
            int sel = left;
            int k = left + 1;

            while (k < len) {

                boolean need = descending
                        ? (res[k] > res[sel])
                        : (res[k] < res[sel]);

                if (need) sel = k;
                k++;
            }

            // When sel equals left, the swap writes the value back in place.
            int tmp = res[left];
            res[left] = res[sel];
            res[sel] = tmp;

            left++;
        }

        return res;
    }

    /**
     * Cuts the first 64 characters, front to back, into non-empty chunks whose ends depend on the
     * registers, so joining them gives the truncated text unchanged. A character ends a chunk when
     * the low two bits of the derived value are zero; null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 342589572;
        int mix = bitCount ^ 0x146b8084;

        if (text == null) text = "";

        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {

            char c = text.charAt(i);

            // Parsed as (state - mix) - (seed + mix) * 383.
            int t = state - mix - (seed + mix) * 383;
            int u = acc + (acc + c) * 63;

            for (int n = 0; n < 2; n++) {
                // seed & 0x1f fixes the rotation for the whole call, so only mix and u decide the
                // branch.
                if (Integer.rotateRight(mix, seed & 0x1f) != u) {
                    u += (Integer.highestOneBit(seed) ^ u) + (mix >> (t & 0x1f));
                } else {
                    mix += Integer.rotateLeft(mix, mix & 0x1f) ^ (t + mix) * 439;
                }
            }

            // t - t is zero, so state becomes -(u + seed).
            state = t - t - (u + seed);
            acc = u ^ Integer.reverseBytes(seed) ^ ((state | u) ^ state & 0xe);

            cur.append(c);

            int mixed = (Integer.rotateLeft(acc, 23) + mix ^ state) & 3;
            if (mixed == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the characters after the last chunk end.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Emits one character in 32..95 per character of the first 64, read back to front; null
     * becomes empty.
     */
    public String mixChars(String text) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 342590068;
        int mix = reversed ^ 0x146b8274;

        if (text == null) text = "";

        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {

            char c = text.charAt(len - 1 - i);

            // Same as state = state * (c + 1), wrapping; e.g. 'a' (97) multiplies state by 98, and
            // a zero state stays zero here.
            state += state * c;

            int t = acc - (mix - seed) + (mix + state) * 705;
            int u;
            // mix + t may wrap, so this is not always the same as comparing t with state - mix.
            if (mix + t > state) {
                u = t + t * mix;
            } else {
                u = t - (t ^ mix);
            }

            mix -= (state >>> (seed & 0x1f)) - (c + u);

            // The two mix terms cancel, leaving u - (u ^ bitCount(state)).
            acc = u - (mix ^ u ^ (Integer.bitCount(state) ^ mix));

            out.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces, closing one
     * whenever bit 1 of the derived value is clear. Joined in order the pieces give the reversed
     * prefix; null or empty text gives an empty list.
     */
    public List<String> splitByFlag(String text) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 342589929;
        int mix = bitCount ^ 0x146b81e9;

        if (text == null) text = "";

        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {

            char c = text.charAt(len - 1 - i);

            // With wrapping ints this is not the same as acc > 0: mix Integer.MAX_VALUE and acc 1
            // wrap to Integer.MIN_VALUE and fail the test.
            if (mix + acc > mix) {
                // mix ^ mix is zero, so acc loses highestOneBit(c) ^ state.
                acc += (mix ^ mix) - (Integer.highestOneBit(c) ^ state);
                // Parsed as (acc * c) ^ (state - acc).
                mix = acc * c ^ state - acc;
            } else {
                Integer.lowestOneBit(acc);
            }

            mix ^= (acc ^ seed) + ((acc | c) ^ acc & 0x1fc);

            // acc - acc is zero, so acc grows by (acc + mix) * 99.
            acc += acc - acc + (acc + mix) * 99;

            // Parsed as (acc - seed) ^ (mix << (mix & 0x1f)).
            state = acc - seed ^ mix << (mix & 0x1f);

            cur.append(c);

            int flag = (Integer.rotateLeft(acc, 28) - mix ^ state) & 2;
            if (flag == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Mixes one int with the seed in straight-line code; value enters only through
     * Integer.bitCount(seed ^ value) and its low five bits, so inputs agreeing in both give the
     * same result.
     */
    public int mixInt(int value) {

        int mix = Integer.bitCount(seed ^ value) ^ 0x146b7fa7;
        int rotated = Integer.rotateLeft(342589351, mix & 0x1f);

        // Parsed as rotated ^ (342589351 * seed + (rotated ^ (rotated & 0x2ad))).
        int w = rotated ^ 342589351 * seed + ((rotated | rotated) ^ rotated & 0x2ad);
        int u = mix - (mix * w - (342589351 - seed));
        int x = 0x146b7fa7 ^ 342589351 + w - Integer.rotateRight(u, seed & 0x1f);

        int out = w + (u >> (value & 0x1f) ^ Integer.rotateLeft(w, x & 0x1f));

        // Parsed as (rotateLeft((u * u - (highestOneBit(x) ^ out)) ^ x, 26) + u) ^ out.
        return Integer.rotateLeft(u * u - (Integer.highestOneBit(x) ^ out) ^ x, 26) + u ^ out;
    }

    /**
     * Returns min(max(n, 0), 64) longs, so n of zero or less gives an empty list and 100 gives 64
     * entries; n also seeds key through seed ^ n.
     */
    public List<Long> longHashesReversed(int n) {

        int key = seed ^ n;
        int reversed = Integer.reverse(key);
        int acc = 342589824;
        int mix = reversed ^ 0x146b8180;

        List<Long> out = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {

            // idx counts down, e.g. 2, 1, 0 for n = 3, and enters acc below.
            int idx = (limit - 1) - i;

            // acc and mix are fixed inside the loop, so key gains (acc << shift) + (mix ^ acc)
            // twice.
            int shift = acc & 0x1f;
            for (int k = 0; k < 2; k++) {
                key += (acc << shift) + (mix ^ acc);
            }

            mix ^= Integer.rotateRight(key, shift);
            int t = key - (acc + mix) * 263;
            int u = acc + (t - acc + (acc + acc) * 739);
            acc = u - ((idx + u) * 887 + Integer.rotateLeft(mix, seed & 0x1f));
            key = t ^ ((t | acc) ^ t & 0x112);

            // High half from the rotated registers, low half acc read unsigned.
            long hash = (long) (Integer.rotateLeft(acc, 3) + mix ^ key) << 32 ^ acc & 0xffffffffL;
            out.add(hash);
        }

        return out;
    }

    /**
     * Emits one character in 32..95 per character of the first 64, read back to front; null
     * becomes empty.
     */
    public String hashStringChars(String text) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 342589349;
        int mix = reversed ^ 0x146b7fa5;

        if (text == null) text = "";

        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {

            char c = text.charAt(limit - 1 - i);

            // Parsed as mix -= (seed | state) ^ (state & 0x1e5) ^ (state + mix).
            mix -= (seed | state) ^ state & 0x1e5 ^ state + mix;
            acc ^= (c + mix) * 731;
            state ^= Integer.rotateLeft(mix, state & 0x1f);

            for (int k = 1; k >= 0; k--) {
                // Any negative state passes this test, since an arithmetic shift keeps it
                // negative; state may change in the else branch, so the second round can take the
                // other path.
                if (state >> (state & 0x1f) < 29) {
                    // Depends only on mix, so two rounds through this branch assign the same
                    // value.
                    acc = Integer.reverseBytes(mix) ^ mix;
                } else {
                    state -= (state | k) ^ state & 0x71;
                }
            }

            out.append((char) (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns eight counters filled from the first 64 characters in order: each character adds 1
     * to 4, from mix's low two bits, to one counter chosen by the registers. The counters sum to
     * between limit and 4 * limit, and null or empty text gives all zeros.
     */
    public int[] countBuckets(String s) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 342590153;
        int mix = reversed ^ 0x146b82c9;

        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < limit; i++) {

            char c = s.charAt(i);

            // Same as state = state * (1 - c), wrapping; a zero state stays zero.
            state -= state * c;
            int t = acc - (state + state + ((seed | mix) ^ mix & 0x296));

            // k counts 4 down to 1 and is subtracted along with t in the else branch.
            for (int k = 4; k > 0; k--) {
                if ((mix + mix) * 189 <= state) {
                    t += state >>> (seed & 0x1f) ^ state + t;
                } else {
                    state -= t + k;
                }
            }

            mix -= mix + state - ((mix | t) ^ mix & 0x2f0);
            int u = t - (t - state - (c + mix));
            acc = u + (((u | mix) ^ u & 0x166) + mix * mix);

            // Clearing the sign bit keeps the index in 0 to 7.
            buckets[((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Folds at most 16 rows by 16 columns into a long, reading each row right to left and skipping
     * null rows; rows may differ in length. Null input returns the packed starting registers.
     */
    public long hashMatrixLong(int[][] x) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 342589540;
        int mix = reversed ^ 0x146b8064;

        int rows = (x == null) ? 0 : Math.min(x.length, 16);

        for (int i = 0; i < rows; i++) {

            if (x[i] == null) continue;

            int cols = Math.min(x[i].length, 16);

            for (int j = 0; j < cols; j++) {

                // cols - 1 - j walks from the last counted column back to column 0.
                int v = x[i][cols - 1 - j];

                // Parsed as ((acc | mix) ^ (acc & 0x2ff)) & 3.
                int branch = ((acc | mix) ^ acc & 0x2ff) & 3;

                switch (branch) {
                    case 0:
                        state ^= Integer.rotateRight(state, state & 0x1f);
                        break;
                    case 1:
                        acc += state + state;
                        break;
                    case 2:
                        acc ^= (acc | v) ^ acc & 0x16f ^ mix * mix;
                        break;
                    case 3:
                        acc = Integer.rotateRight(mix, mix & 0x1f);
                        acc ^= Integer.bitCount(mix) ^ state;
                        break;
                    default:
                        acc ^= (state ^ acc) - (state ^ mix);
                        break;
                }

                int t = Integer.rotateLeft(acc, acc & 0x1f) - (acc ^ Integer.bitCount(v));
                int sum = state + mix;
                // sum * 721 + sum * 801 equals sum * 1522, both wrapping the same way.
                int u = mix + (sum * 721 + sum * 801);

                for (int k = 0; k < 2; k++) {
                    // state - t may wrap, so this is not always state >= 2 * t.
                    if (state - t >= t) {
                        // u ^ u cancels, so u becomes Integer.reverse(v), the element with its 32
                        // bits in reverse order.
                        u ^= Integer.reverse(v) ^ u;
                    } else {
                        t = Integer.rotateRight(u, t & 0x1f);
                    }
                }

                acc = u - seed;
                mix = u - (u * state - Integer.rotateLeft(acc, state & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints and the seed in one fixed sequence; the arguments enter only through first
     * ^ second ^ seed, so swapping first and second gives the same result.
     */
    public int combinePair(int first, int second) {

        int[] parts = new int[3];
        int key = first ^ second ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x146b7f2e;
        // Shift binds looser than minus, so this is mix + mix + ((key - (342589230 >> (mix &
        // 0x1f))) << (seed & 0x1f)).
        int t = mix + mix + (key - (342589230 >> (mix & 0x1f)) << (seed & 0x1f));
        int u = 342589230 + (Integer.reverseBytes(t) ^ 0x146b7f2e);

        parts[0] = seed ^ u;
        parts[1] = (u + mix) * 919;
        parts[2] = (mix + t) * 801;

        // Folds parts[0], parts[1] and parts[2] into t in that order.
        for (int k = 0; k < 3; k++) {
            t += (parts[k] + t) * 29;
        }

        return Integer.rotateLeft(u, 7) + mix ^ t;
    }

    /**
     * Like gcdHash, lifts |first| and |second| by low bytes of two derived ints so both are at
     * least 1, takes their gcd in long and xors it with a mix of derived values; the derivation
     * starts from the bit count of first ^ second ^ seed.
     */
    public long gcdMix(int first, int second) {

        int key = first ^ second ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 342589351;
        int mix = bitCount ^ 0x146b7fa7;
        int t = mix + (mix + key);

        // key * t == key holds for example when key is 0 or t is 1; the product wraps.
        if (key * t == key) {
            key ^= 342589351 >>> (t & 0x1f);
            t -= 342589349 + ((t | first) ^ t & 0x360);
        } else {
            // Arithmetic shift, so a negative t gives a negative t >> 7 and raises acc.
            acc = 342589351 - (t >> 7);
        }

        int u = acc - ((key >>> (acc & 0x1f)) + (Integer.reverse(t) ^ key));
        int w = u ^ (Integer.highestOneBit(seed) ^ u);
        int rotated = Integer.rotateRight(key, seed & 0x1f);
        int x = Integer.rotateLeft(key, t & 0x1f) ^ rotated;
        int y = w + (t + first) * 843;

        for (int k = 3; k >= 0; k--) {
            // On the last round k is 0, so x * k is 0 and the first branch runs there.
            if (x * k <= 15) {
                x ^= y - seed ^ (t + y) * 223;
            } else {
                x -= Integer.rotateRight(x, x & 0x1f) + (x + y) * 619;
            }
        }

        long aa = Math.abs((long) first) + (x & 0xff) + 1L;
        long bb = Math.abs((long) second) + (y & 0xff) + 1L;

        // Euclid's algorithm
        while (bb != 0) {
            long r = aa % bb;
            aa = bb;
            bb = r;
        }

        // Parsed as aa ^ (x ^ rotateLeft(y, 24) ^ t), the int part sign-extended to long.
        return aa ^ (x ^ Integer.rotateLeft(y, 24) ^ t);
    }

    /**
     * Returns min(max(n, 0), 64) longs with idx counting down, like longHashesReversed, but with
     * its own register updates.
     */
    public List<Long> longSequence(int n) {

        int key = seed ^ n;
        int bitCount = Integer.bitCount(key);
        int acc = 342590173;
        int mix = bitCount ^ 0x146b82dd;

        List<Long> out = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {

            int idx = limit - 1 - i;

            int t = acc + key + (key ^ idx);
            // Parsed as (key >> (idx & 0x1f)) - ((mix | idx) ^ (mix & 0x239)).
            key = (key >> (idx & 0x1f)) - ((mix | idx) ^ mix & 0x239);
            int u = t - ((Integer.reverse(seed) ^ mix) - (mix + t) * 585);

            // mix changes only in the else branch, so once this test is true it stays true for the
            // rest of the call.
            if ((seed ^ mix) != 1) {
                u ^= u * u - ((key | u) ^ key & 0x2ff);
            } else {
                mix += Integer.rotateRight(key, key & 0x1f);
            }

            acc = u + ((idx | mix) ^ mix & 0x27a);

            long hash = (long) (Integer.rotateLeft(acc, 18) - mix ^ key) << 32 ^ acc & 0xffffffffL;
            out.add(hash);
        }

        return out;
    }

    /**
     * Derives one int per element of the first 32 and sorts them with the same selection sort as
     * selectionSortInts; the input values themselves are not returned.
     */
    public int[] selectionSortMixed(int[] arr, boolean descending) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 342589347;
        int mix = reversed ^ 0x146b7fa3;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {

            int v = arr[i];

            acc -= Integer.lowestOneBit(mix) ^ mix;

            for (int k = 0; k < 4; k++) {
                // Parsed as (mix - mix) ^ (state + v), so t is state + v; with acc, state and v
                // fixed in the loop, all four rounds set mix to (state + v) ^ (acc - (state + v)).
                int t = mix - mix ^ state + v;
                mix = t ^ acc - t;
            }

            int u = state ^ (mix * mix ^ (acc + seed) * 693);
            // Parsed as u ^ (((v + acc) * 981) ^ (u << (seed & 0x1f))).
            state = u ^ ((v + acc) * 981 ^ u << (seed & 0x1f));

            res[i] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
        }

        int left = 0;

        while (left < len) {

            int sel = left;
            int k = left + 1;

            while (k < len) {

                boolean need = descending
                        ? (res[k] > res[sel])
                        : (res[k] < res[sel]);

                if (need) sel = k;
                k++;
            }

            int tmp = res[left];
            res[left] = res[sel];
            res[sel] = tmp;

            left++;
        }

        return res;
    }

    /**
     * Starts from HashMixer12.scramble(value), creating a new HashMixer12 on each call, and mixes
     * that int with the seed through one four-way branch.
     */
    public int hashWithHelper(int value) {

        int helper = new HashMixer12().scramble(value);
        int reversed = Integer.reverseBytes(seed ^ helper);
        int acc = 342590172;
        int mix = reversed ^ 0x146b82dc;

        Integer.reverseBytes(helper);

        // mix + (342590172 - mix) wraps back to 342590172 for any mix, so t is that constant.
        int t = mix + (342590172 - mix);
        // With t constant, u depends only on the helper value and seed.
        int u = helper + t - (seed ^ t);

        // Parsed as ((u + 342590172) * 559) & 3.
        switch ((u + 342590172) * 559 & 3) {
            case 0:
                acc = 0x146b82dc ^ ((u | u) ^ u & 0x1d6 ^ (t + t) * 693);
                break;
            case 1:
                acc = 685180344;
                break;
            case 2:
                u = u - t - (t + t);
                break;
            default:
                u = (Integer.lowestOneBit(t) ^ u) - (u & 0x4b ^ (u | 0x146b82dc));
                break;
        }

        // Parsed as (u + (rotateLeft(acc, u & 0x1f) - u * acc)) ^ (rotateLeft(acc, 14) + t).
        return u + (Integer.rotateLeft(acc, u & 0x1f) - u * acc) ^ Integer.rotateLeft(acc, 14) + t;
    }

    /**
     * Mixes one int with the seed through a single comparison and a fixed final expression.
     */
    public int foldInt(int value) {

        int key = value ^ seed;
        int mix = 0x146b81a2 ^ Integer.reverseBytes(key);

        Integer.bitCount(seed);

        if ((Integer.reverse(key) ^ mix) <= key) {
            // key & 0x36d ^ (key | key) is key with the bits of 0x36d cleared.
            key = key & 0x36d ^ (key | key);
        } else {
            // Shifts mix by its own low five bits; a count of 0 leaves it unchanged.
            mix <<= mix & 0x1f;
        }

        // Parsed as key ^ (rotateLeft((mix ^ seed) - (seed + mix) * 755, 18) + mix).
        return key ^ Integer.rotateLeft((mix ^ seed) - (seed + mix) * 755, 18) + mix;
    }

    /**
     * Mixes one int with the seed in two short fixed loops; value enters through seed ^ value and
     * through its low five bits as a shift.
     */
    public int spreadInt(int value) {

        int key = seed ^ value;
        int mix = 0x146b80a4 ^ Integer.reverseBytes(key);
        // (mix | mix) ^ (mix & 0x2ee) is mix with those bits cleared.
        int t = (mix | mix) ^ mix & 0x2ee;
        int shift = value & 0x1f;
        int u = mix - (mix >> shift);

        for (int k = 0; k < 3; k++) {
            // key ^ key is zero, so u becomes u * (key + 1), with key lowered by seed * t after
            // each round.
            u += u * key + (key ^ key);
            key -= seed * t;
        }

        int w = key + (Integer.lowestOneBit(seed) ^ key ^ u >> (u & 0x1f));

        Integer.rotateRight(t, shift);

        for (int k = 0; k < 3; k++) {
            // The three rounds add 6 * u to t in total, wrapping.
            t += u + u;
        }

        return Integer.rotateLeft(t, 16) + u ^ w;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1) with k in 0 to 127, like
     * scaleDoubles, so signs, zeros, NaN and infinities carry through. Here mix is cut down before
     * the division, keeping the divisor small.
     */
    public double[] rescaleDoubles(double[] arr) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 342589554;
        int mix = reversed ^ 0x146b8072;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {

            int bits = (int) Double.doubleToLongBits(arr[i]);

            for (int k = 0; k < 4; k++) {
                if ((mix + acc) * 635 < 2) {
                    state ^= acc + bits;
                } else {
                    mix -= state << (mix & 0x1f);
                }
            }

            // mix ^ (bitCount(mix) ^ mix) cancels mix, so mix becomes its own bit count, 0 to 32.
            mix ^= Integer.bitCount(mix) ^ mix;
            // (state ^ state) is zero, so the rotation count is 0 and acc becomes mix.
            acc = Integer.rotateRight(mix, (state ^ state) & 0x1f);
            state = mix ^ bits;

            for (int k = 0; k < 3; k++) {
                // The first round leaves mix & 0x10c and later rounds change nothing; with mix at
                // most 32 only the 4 and 8 bits survive, so mix ends as 0, 4, 8 or 12, e.g. a bit
                // count of 13 gives 12. acc is xored with mix + mix three times, which nets one
                // xor.
                mix ^= (mix | mix) ^ mix & 0x10c;
                acc ^= mix + mix;
            }

            // With mix in 0 to 12 the divisor is 1 to 13; e.g. 1.5 with k 0 and mix 4 gives 1.5 *
            // 1 / 5 = 0.3.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Groups values derived from the first 32 elements, taken back to front, into buckets 0 to 8;
     * each list stores v ^ u and the LinkedHashMap keeps buckets in order of first use.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {

        int state = seed;
        Integer.reverse(state);

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int acc = 342589435;

        for (int i = 0; i < len; i++) {

            int v = arr[len - 1 - i];

            // Parsed as acc ^ (state - acc).
            int t = acc ^ state - acc;
            // Parsed as (t * v) ^ (state - seed).
            int u = t * v ^ state - seed;
            // t - t is zero; state grows by t rotated by the element's low five bits.
            state += Integer.rotateLeft(t, v & 0x1f) + (t - t);
            // u - u is zero, so acc is t rotated by the seed's low five bits.
            acc = Integer.rotateLeft(t, seed & 0x1f) - (u - u);

            // Parsed as ((state | seed) ^ (state & 0x18d)) != state.
            if (((state | seed) ^ state & 0x18d) != state) {
                acc = Integer.rotateLeft(acc, state & 0x1f) ^ (seed + u) * 537;
                u ^= Integer.rotateLeft(acc, u & 0x1f);
            } else {
                state = (u + v) * 705 - (Integer.reverseBytes(seed) ^ acc);
            }

            // Each round subtracts 2 * u from acc, then adds reverse(seed) ^ acc to state using
            // the new acc.
            for (int k = 0; k < 4; k++) {
                acc -= u + u;
                state += Integer.reverse(seed) ^ acc;
            }

            // Clearing the sign bit keeps the remainder in 0 to 8.
            int bucket = ((Integer.rotateLeft(acc, 13) + u ^ state) & 0x7fffffff) % 9;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }

            list.add(v ^ u);
        }

        return map;
    }

    /**
     * Like gcdHash and gcdMix, lifts |first| and |second| by low bytes of two derived ints, takes
     * the gcd in long and xors it with a mix of derived values; first also enters as a rotation
     * count and a multiplier.
     */
    public long gcdBlend(int first, int second) {

        int key = first ^ second ^ seed;
        int mix = 0x146b8165 ^ Integer.reverseBytes(key);
        int t = (key << (seed & 0x1f)) - Integer.rotateRight(mix, 5);

        for (int k = 2; k >= 0; k--) {
            // Parsed as (key - (rotateRight(key, first & 0x1f) - (seed + t) * 567)) ^ (mix - k),
            // with k running 2, 1, 0.
            key = key - (Integer.rotateRight(key, first & 0x1f) - (seed + t) * 567) ^ mix - k;
        }

        int u = key - (t * t - (mix - first));
        int w = t - mix * t;

        for (int k = 0; k < 4; k++) {
            int r = Integer.reverseBytes(u) ^ w;
            int z = w + (r ^ ((mix | seed) ^ mix & 0x173));
            // Parsed as z - ((z | seed) ^ (z & 0x302)); u is fixed, so r changes only through w.
            w = z - ((z | seed) ^ z & 0x302);
        }

        // Parsed as mix ^ ((lowestOneBit(mix) ^ mix) + mix * first).
        int extra = mix ^ (Integer.lowestOneBit(mix) ^ mix) + mix * first;

        long aa = Math.abs((long) first) + (u & 0xff) + 1L;
        long bb = Math.abs((long) second) + (w & 0xff) + 1L;

        // Euclid's algorithm
        while (bb != 0) {
            long r = aa % bb;
            aa = bb;
            bb = r;
        }

        // Parsed as aa ^ (u ^ (rotateLeft(w, 26) + extra)), the int part sign-extended to long.
        return aa ^ (u ^ Integer.rotateLeft(w, 26) + extra);
    }

    /**
     * Returns min(max(n, 0), 64) longs computed front to back with i feeding the rotations; n sets
     * both the length and the starting key.
     */
    public List<Long> longHashes(int n) {

        int key = seed ^ n;
        int bitCount = Integer.bitCount(key);
        int acc = 342589830;
        int mix = bitCount ^ 0x146b8186;

        List<Long> out = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {

            int t = acc - Integer.rotateRight(acc, i & 0x1f);
            int u = mix - (mix >>> (key & 0x1f));
            key = (Integer.reverseBytes(key) ^ t) - (u + i);
            acc = t - (seed + u) * 911;

            // Runs once, with k = 0.
            for (int k = 0; k < 1; k++) {
                int w = key ^ (Integer.rotateLeft(u, acc & 0x1f) ^ seed * u);
                key = w + (w + k + Integer.rotateRight(u, u & 0x1f));
            }

            for (int k = 0; k < 4; k++) {
                u -= (key | seed) ^ key & 0x364 ^ (u + seed) * 67;
                // u ^ u is zero, so key ^= acc ^ key sets key to acc; acc is fixed in this loop,
                // so key leaves it equal to acc while u takes four updates.
                key ^= (u ^ u) + (acc ^ key);
            }

            mix = u + (acc ^ seed);

            // Because key equals acc here, the high half is rotateLeft(acc, 20) ^ acc ^ mix and
            // the low half is acc read unsigned.
            long hash = (long) (Integer.rotateLeft(acc, 20) ^ key ^ mix) << 32 ^ acc & 0xffffffffL;
            out.add(hash);
        }

        return out;
    }
}
