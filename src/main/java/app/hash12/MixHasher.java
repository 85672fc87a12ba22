/*
 * Deterministic integer mixing routines that turn ints, int pairs, strings, byte, int and double
 * arrays, int matrices and string maps into scrambled results: hash values, sorted or bucketed
 * arrays, grouped maps, split string pieces and key-suffixed maps. Nearly every method follows one
 * pattern: it seeds a few int locals (usually acc, mix and state) from the seed field and a fixed
 * constant. It then walks a capped prefix of the input (32 elements, 64 characters or 16 by 16
 * cells), updating those locals with wrapping int arithmetic, and usually derives each output from
 * a rotation of mix combined with acc and state. The only shared state is the seed field, which
 * every method reads and none writes, so calls need no particular order and the same seed and
 * input give the same result. One method also calls MixHasher2 for an intermediate value.
 */
package app.hash12;

import app.mixing.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method reads its input without modifying it and returns a newly built array, map, string
 * or number. All int arithmetic wraps silently on overflow, and no step checks for it.
 */
public final class MixHasher {
    /**
     * Read by every method as a starting value or mixing term and written by none of them, so
     * changing it alters every later result while nothing else carries over between calls.
     */
    public int seed = 83889;
    public final long salt;

    public MixHasher() {
        salt = 645009688L;
    }

    /**
     * Replays a mixing sequence over the first 32 elements and returns the index of the last
     * position whose derived value equals keyHash, or -1 when none matches, including for a null
     * or empty array. keyHash both seeds state and is the comparison target, so one array can
     * match at different positions for different keys.
     */
    public int findMatchIndex(int[] arr, int keyHash) {
        int state = seed ^ keyHash;
        int bitCount = Integer.bitCount(state);
        int mix = 645010180;
        int acc = bitCount ^ 0x26721304;
        // Only the first 32 elements are examined; a 40-element array is treated as its first 32.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            acc ^= mix * mix;
            int step = state + (((state | state) ^ state & 0x358) + (mix + seed) * 417);
            mix = acc ^ step;
            int next = step ^ (Integer.reverseBytes(mix) ^ mix);
            int j = 1;
            // Runs exactly once: j is 1 at the first test and 0 at the second.
            while (j-- > 0) {
                // Only the first branch mixes the element x into acc directly; the other reworks
                // next from acc and mix.
                if (acc << (mix & 0x1f) <= 25) {
                    acc -= mix + acc ^ (mix ^ x);
                } else {
                    next -= Integer.rotateRight(acc, seed & 0x1f) - (next + mix);
                }
            }
            // next - (next - x) equals x under wrapping arithmetic, so state becomes the current
            // element for the next step.
            state = next - (next - x);
            // Subtraction binds tighter than XOR, so this compares (rotateLeft(mix, 30) - acc) ^
            // state; a later match overwrites idx, which is why the last matching index is
            // returned.
            if ((Integer.rotateLeft(mix, 30) - acc ^ state) == keyHash) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes the pair with the seed, adds a byte of the mix plus 1 to each magnitude, takes the
     * greatest common divisor of the two results and XORs the mixing terms into it as a long.
     */
    public long gcdPairHash(int left, int right) {
        int mixed = left ^ right ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int base = 645010479;
        int acc = bitCount ^ 0x2672142f;
        int shift = left & 0x1f;
        // Shifts bind tighter than &, so this is (constant << shift) & 3; for any shift of 2 or
        // more the two low bits are shifted-in zeros, so mode is 0 for 30 of the 32 shift values
        // and only shifts 0 and 1 can reach the other cases.
        int mode = 645010479 << shift & 3;
        switch (mode) {
            case 0 -> acc += ((acc | 0x2672142f) ^ acc & 0x27e) - (seed ^ acc);
            case 1 -> acc = 0xc901748e ^ bitCount;
            case 2 -> acc = (mixed + 645010479) * 101;
            default -> base = acc ^ Integer.lowestOneBit(mixed);
        }
        int spread = base + ((base + acc) * 653 + (Integer.highestOneBit(acc) ^ acc));
        int tail = Integer.rotateLeft(acc, shift) - (Integer.rotateLeft(mixed, spread & 0x1f) ^ seed + spread);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the masked byte plus 1 keeps a at least 1.
        long a = Math.abs((long) left) + (mixed & 0xff) + 1L;
        // Same adjustment for right using spread's low byte; since b starts at 1 or more, the
        // remainder loop never divides by zero.
        long b = Math.abs((long) right) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (b != 0) {
            // Example: a = 12, b = 8 gives remainders 4 then 0, leaving a = 4 and b = 0, so a ends
            // as the gcd.
            long t = a % b;
            a = b;
            b = t;
        }
        // The int mixing terms are computed in int and sign-extended when XORed into the long gcd,
        // so a negative term sets all high 32 bits of the result.
        return a ^ (mixed ^ Integer.rotateLeft(spread, 10) ^ tail);
    }

    /**
     * Distributes up to the first 64 characters into seven counters: each character picks a bucket
     * from the mixed state and adds a weight of 1 to 4, so the counts sum to between len and 4 *
     * len. A null string is treated as empty and yields seven zeros.
     */
    public int[] charBucketsSeven(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 645010078;
        int state = reverse ^ 0x2672129e;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int rot = Integer.rotateLeft(acc, state & 0x1f) - (mix ^ Integer.highestOneBit(state));
            // rot ^ rot ^ rot equals rot, so d starts as the rotated value.
            int d = rot ^ rot ^ rot;
            int seedNow = seed;
            int step;
            // Only when (acc + seed) * 703 wraps to exactly acc does the else branch run, and only
            // the first branch folds the character into d.
            if ((acc + seedNow) * 703 != acc) {
                d -= state + c;
                step = state ^ c;
            } else {
                step = state ^ d ^ (d + d) * 343;
            }
            acc += step;
            state ^= c + state ^ acc - d;
            mix = d ^ (seedNow + d) * 701;
            // Clearing the sign bit with 0x7fffffff keeps the remainder in 0..6; a mixed value of
            // -1 becomes 2147483647 and lands in bucket 1. The weight (state & 3) + 1 ranges 1 to
            // 4, e.g. 4 when state is 7.
            buckets[((Integer.rotateLeft(mix, 27) ^ acc ^ state) & 0x7fffffff) % 7] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new array of up to 32 doubles, each input multiplied by a factor from the mixing
     * sequence; each element's low 32 bits are XORed into state, so later factors depend on
     * earlier values as well as position.
     */
    public double[] mixDoublesScaled(double[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 645010460;
        int state = bitCount ^ 0x2672141c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; the high word holding
            // the sign, exponent and top mantissa bits is dropped.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            Integer.rotateLeft(state, seed & 0x1f);
            Integer.reverse(state);
            for (int j = 0; j < 2; j++) {
                // Runs twice; XOR binds loosest, so each pass adds (seed * state) ^ (acc + mix) to
                // state.
                state += seed * state ^ acc + mix;
            }
            state ^= Integer.reverse(bits) ^ mix;
            int t = mix - (Integer.reverse(mix) ^ acc ^ state >>> (mix & 0x1f));
            mix = t - (Integer.lowestOneBit(t) ^ state);
            int seedNow = seed;
            if (mix >> (seedNow & 0x1f) <= state) {
                mix = (acc | state) ^ acc & 0x343;
            } else {
                acc ^= mix * acc;
            }
            acc -= seedNow * state + (bits + mix) * 595;
            // The multiplier is a masked value plus 1, from 1 to 128, and the divisor |state| + 1
            // is at least 1; converting state to double before Math.abs keeps Integer.MIN_VALUE
            // positive. Example: input 2.0, masked value 3 and state -1 give 2.0 * 4 / 2 = 4.0.
            // NaN stays NaN and infinities stay infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 28) + state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Fills a new array of up to 32 values from the mixing sequence and sorts it ascending, or
     * descending when desc is true. The returned numbers are mixed outputs, not the inputs, and an
     * input element takes part only when the selector picks case 1.
     */
    public int[] insertionSortInts(int[] values, boolean desc) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 645009830;
        int state = reverseBytes ^ 0x267211a6;

        // A null array yields an empty result and the sort loop below does nothing.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = values[i];
            for (int j = 0; j < 2; j++) {
                if ((mix ^ acc) < acc) {
                    state -= mix * state + (state ^ acc);
                } else {
                    state = state + seed ^ acc >>> (acc & 0x1f);
                }
            }
            // Multiplication binds before &, so sel is ((seed + acc) * 659) & 3; values 2 and 3
            // both take the default branch.
            int sel = (seed + acc) * 659 & 3;
            switch (sel) {
                case 0 -> acc ^= mix;
                case 1 -> mix -= Integer.rotateRight(acc, x & 0x1f) - (acc - mix);
                default -> state = Integer.rotateLeft(state, mix & 0x1f) - ((mix | acc) ^ mix & 0x23d);
            }
            // Parses as acc ^ (acc - state) because subtraction binds tighter than XOR.
            int t = acc ^ acc - state;
            int u = t ^ state;
            int v = state - (t ^ Integer.reverse(mix) ^ u);

            int rot = Integer.rotateLeft(mix, v & 0x1f);
            acc = rot + Integer.rotateLeft(rot, mix & 0x1f);

            state = v ^ mix - v + (seed + acc);

            out[i] = Integer.rotateLeft(mix, 23) - state ^ acc;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            // Each pass lifts out[i] and shifts larger earlier values, or smaller ones when desc
            // is set, one slot right until key's slot is found.
            int key = out[i];
            int j = i - 1;
            // Strict comparison stops at equal values, so equal keys keep their order. Example
            // ascending [5, 3, 4]: 3 moves before 5 giving [3, 5, 4], then 4 shifts 5 right giving
            // [3, 4, 5].
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is 0 when key belongs before every earlier element.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Walks the first 32 elements from last to first and files each one, XORed with its step's
     * state, under a key from 0 to 4. The TreeMap returns keys in ascending order and holds only
     * keys that received a value.
     */
    public Map<Integer, List<Integer>> groupIntsByMod5(int[] nums) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 645010564;
        int state = bitCount ^ 0x26721484;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int p = 0; p < len; p++) {
            // Reverse traversal within the capped prefix: for 40 elements this reads indices 31
            // down to 0.
            int v = nums[len - 1 - p];
            int temp = acc + (mix + v) * 971;
            // Four rounds; state shrinks by mix shifted logically by state's own changing low five
            // bits.
            for (int i = 0; i < 4; i++) {
                state -= mix >>> (state & 0x1f);
            }
            mix -= seed * temp;
            int temp2 = temp - state ^ Integer.rotateRight(state, v & 0x1f);
            acc = temp2 + (temp2 << (mix & 0x1f)) ^ state * state;
            // Clearing the sign bit before % keeps idx in 0..4; a mixed value of -1 gives
            // 2147483647 % 5 = 2.
            int idx = ((Integer.rotateLeft(mix, 9) ^ acc ^ state) & 0x7fffffff) % 5;
            // Lists are created on first use, so every present key maps to a non-empty list with
            // values in traversal order.
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            // Stores the element XORed with the state computed at its step, not the element
            // itself.
            list.add(v ^ state);
        }
        return buckets;
    }

    /**
     * Builds up to 32 mixed values, each depending on the current element and all earlier steps,
     * then orders them with selection sort, ascending or descending by desc.
     */
    public int[] selectionSortInts(int[] a, boolean desc) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 645010415;
        int state = bitCount ^ 0x267213ef;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];

        for (int p = 0; p < len; p++) {
            int x = a[p];
            int t = acc ^ (mix * mix ^ state - acc);
            // Addition binds before &, so sel is (t + mix) & 3.
            int sel = t + mix & 3;
            switch (sel) {
                case 0 -> mix = (state + x) * 91 - Integer.rotateRight(mix, state & 0x1f);
                case 1 -> state = state + t ^ (mix + x) * 939;
                case 2 -> state -= t + t;
                default -> t -= (Integer.lowestOneBit(mix) ^ mix) - (state + x);
            }
            int u = mix + t;
            for (int i = 0; i < 2; i++) {
                // Runs twice; each pass replaces state with an arithmetic right shift of mix, so
                // the second pass uses the first pass's result as its shift count.
                state = mix >> (state & 0x1f);
            }
            state ^= t * x ^ t << (state & 0x1f);
            acc = (Integer.reverseBytes(t) ^ state) + u;
            mix = Integer.rotateLeft(acc, mix & 0x1f) ^ mix - x;
            out[p] = Integer.rotateLeft(mix, 25) + state ^ acc;
        }

        for (int i = 0; i < len; i++) {
            int min = i;
            for (int j = i + 1; j < len; j++) {
                // Tracks the index of the smallest remaining value, or the largest when desc is
                // true; strict comparison keeps the first of equal values as the pick.
                if (desc ? (out[j] > out[min]) : (out[j] < out[min])) {
                    min = j;
                }
            }
            // The swap also runs when min equals i, which leaves the array unchanged. Selection
            // sort reorders equal values, but equal ints cannot be told apart, so the result is
            // the same.
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Copies every entry of src, in src's iteration order, into a new LinkedHashMap whose key is
     * prefix, then the original key, then a hex suffix. The key's hash steers the mixing, so the
     * suffix depends on the key text and on every earlier entry. If two built keys coincide, the
     * later entry's value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> src, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 645010115;
        int state = reverse ^ 0x267212c3;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix below is treated as empty.
        if (src == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", and values are converted the
            // same way below, so the result never holds null keys or values.
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int shift = mix & 0x1f;
            // acc - acc is zero, so t is acc plus acc rotated right by mix's low five bits.
            int t = acc + (Integer.rotateRight(acc, shift) - (acc - acc));
            state ^= t - state;
            int u = mix ^ Integer.rotateLeft(state, shift);
            acc = t ^ Integer.rotateRight(state, t & 0x1f);
            int seedNow = seed;

            // sel is ((u + seedNow) * 685) & 3, a value from 0 to 3.
            int sel = (u + seedNow) * 685 & 3;
            switch (sel) {
                case 0 -> u -= (Integer.highestOneBit(state) ^ state) + (acc + u);
                case 1 -> {
                    int r = u & 0x1f;
                    int rot = Integer.rotateLeft(u, r);
                    acc = Integer.rotateRight(state, r) + rot;
                }
                case 2 -> u = seedNow * acc - (acc >> (state & 0x1f));
                case 3 -> state -= state ^ u;
                default -> u ^= Integer.rotateRight(state, u & 0x1f) + (acc + u) * 457;
            }
            // The usual path folds keyHash into state; only when acc * state wraps to exactly
            // keyHash does the else branch adjust acc instead.
            if (acc * state != keyHash) {
                int v = state ^ ((keyHash | u) ^ u & 0xab) + state * u;
                state = v - (v * acc ^ v - acc);
            } else {
                acc += (state >>> (acc & 0x1f)) - (Integer.reverseBytes(acc) ^ u);
            }
            mix = u + ((state << (u & 0x1f)) - ((u | acc) ^ u & 0x2c2));
            // toHexString reads the int as unsigned and drops leading zeros, giving 1 to 8
            // lowercase hex digits: -1 gives "ffffffff", 255 gives "ff".
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(mix, 19) - state ^ acc);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of s under the combined seed seed2 ^ seed; a null or
     * empty string skips the loop and returns a value derived only from the seeds.
     */
    public int hashStringWithSeed(String s, int seed2) {
        int state = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 645010466;
        int acc = reverseBytes ^ 0x26721422;

        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            // acc ^ acc is zero, so mix grows by (state + acc) * 881 per character.
            mix += (acc ^ acc) + (state + acc) * 881;
            // The character enters only through its low five bits, used as a shift further down,
            // and through the else branch.
            int charShift = c & 0x1f;
            Integer.rotateLeft(mix, charShift);
            int accShift = acc & 0x1f;
            Integer.rotateRight(state, accShift);
            Integer.lowestOneBit(acc);
            // Four rounds of (mix - acc) ^ (state >>> accShift), since subtraction and shifts bind
            // before XOR.
            for (int j = 0; j < 4; j++) {
                mix = mix - acc ^ state >>> accShift;
            }
            int seedNow = seed;
            int t = (acc - ((state + seedNow) * 589 + (mix + state)) - (state + state) + mix) * 335 + state * state;
            state = (t | seedNow) ^ t & 0x273;
            // Compares (2t) * 447 against t, both wrapping; the branch decides whether acc comes
            // from t or from mix and the character.
            if ((t + t) * 447 >= t) {
                acc = t ^ t - state;
                state += state << charShift;
            } else {
                acc = (mix | c) ^ mix & 0x2f1;
            }
        }
        // Addition binds before XOR: (rotateLeft(mix, 24) + acc) ^ state.
        return Integer.rotateLeft(mix, 24) + acc ^ state;
    }

    /**
     * Produces one character per input character for up to 64 characters, each with a code from 32
     * to 95, so the output length is min(s.length(), 64) and a null input gives an empty string.
     */
    public String scrambleString(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 645009890;
        int state = bitCount ^ 0x267211e2;
        String src = (s == null) ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int t = acc ^ (state ^ mix);
            // (t | t) ^ t & 0x3a5 is t with the bits of 0x3a5 cleared, as & binds before ^. The
            // character c is used only in the first branch.
            if (((t | t) ^ t & 0x3a5) >= 20) {
                mix = mix ^ ((mix | mix) ^ mix & 0x1db) - (c + state) ^ state * t;
            } else {
                state += mix * state + ((state | mix) ^ state & 0x2e2);
            }
            int u = state + mix;
            state ^= u ^ u * 299;
            acc = t + ((mix >>> (state & 0x1f)) + Integer.rotateLeft(state, t & 0x1f));
            int j = 1;
            // Runs exactly once.
            while (j-- > 0) {
                state ^= (acc + acc) * 29;
                mix -= (seed | state) ^ state & 0x1aa;
            }
            // Masking with 0x3f gives 0..63 and adding 32 maps it to codes 32..95; a masked 33
            // becomes 65, 'A'.
            out.append((char) (((Integer.rotateLeft(mix, 29) - state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies src in its iteration order into a new map keyed by prefix, original key and a hex
     * suffix, with null map and null prefix handled as empty. The suffix mixes the key's hash with
     * a sequence carried across entries, and a later entry overwrites an earlier one whose built
     * key is identical.
     */
    public Map<String, String> prefixMapKeysCounted(Map<String, String> src, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 645010406;
        int state = reverseBytes ^ 0x267213e6;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int t = acc + (acc - mix) + (((seed | mix) ^ mix & 0x2f9) - (state + mix) * 291);
            // The new state depends only on the previous state and mix, not on the key.
            state = (state + mix) * 759;
            mix -= (Integer.bitCount(t) ^ state) - Integer.rotateLeft(t, seed & 0x1f);
            int u = Integer.reverse(keyHash) ^ mix;
            acc = u + ((u ^ keyHash) - (keyHash + state) * 669);

            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(mix, 12) - state ^ acc);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values, each combining the input element with state carried from
     * earlier elements, and insertion-sorts them ascending or, with desc, descending.
     */
    public int[] insertionSortIntsMixed(int[] values, boolean desc) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 645009718;
        int state = bitCount ^ 0x26721136;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        int[] out = new int[len];

        for (int p = 0; p < len; p++) {
            int v = values[p];
            int t = state + ((mix >> (acc & 0x1f)) - (state ^ acc));
            int rounds = 4;
            int seedNow;
            // Runs four times; seedNow is assigned inside the loop, so it is definitely set before
            // the use below.
            do {
                t -= (acc | t) ^ t & 0x250;
                seedNow = seed;
                acc = t + seedNow;
            } while (--rounds > 0);
            int u = t + (seedNow + t ^ ((mix | seedNow) ^ mix & 0x154));
            acc -= (Integer.reverse(v) ^ mix) + u * mix;
            int w = (u + acc) * 959;
            state = w + ((w | acc) ^ w & 0x1c4);

            // j takes 2, 1, 0; mix >>= is an arithmetic shift, so a negative mix stays negative.
            for (int j = 2; j >= 0; j--) {
                mix >>= acc & 0x1f;
                acc -= mix - mix ^ (Integer.reverse(j) ^ state);
            }
            out[p] = Integer.rotateLeft(mix, 14) ^ acc ^ state;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison leaves equal values in their original order.
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |state| + 1. The
     * element's low 32 bits steer the mixing, so factors depend on earlier values as well as
     * position.
     */
    public double[] mixDoublesByBits(double[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 645010087;
        int state = reverseBytes ^ 0x267212a7;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            int t = acc + ((state | acc) ^ state & 0x94);
            int u = t - (Integer.rotateRight(mix, bits & 0x1f) ^ state >> (t & 0x1f));
            acc = u + state * u;
            int w = state - acc;
            int seedNow = seed;

            // Addition binds before &, so sel is (w + seedNow) & 3.
            int sel = w + seedNow & 3;
            switch (sel) {
                case 0 -> acc = state * state;
                case 1 -> state -= (acc | bits) ^ acc & 0x209 ^ (state ^ state);
                case 2 -> state ^= (w + state) * 475 + (state + seedNow);
                case 3 -> state ^= state + seedNow;
                default -> acc = state >> (w & 0x1f) ^ (w ^ w);
            }

            // w * w wraps; the test holds for w of 0 or 1 and whenever the wrapped square is no
            // greater than w, while w = 2 gives 4 > 2 and takes the else branch.
            if (w * w <= w) {
                mix = w + (state ^ seedNow);
                acc -= seedNow + state - (bits + acc) * 479;
            } else {
                mix = state + state;
            }
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 30) ^ acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a mixed factor over |state| + 1; the element's low 32
     * bits enter acc just before its output is formed and carry into later steps.
     */
    public double[] mixDoublesAccumulated(double[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 645010057;
        int state = reverseBytes ^ 0x26721289;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // state ^ state is zero, so t starts as mix + acc.
            int t = mix + acc - (state ^ state);

            // mixing rounds
            for (int j = 0; j < 4; j++) {
                // (t | t) ^ t & 0xfa is t with the bits of 0xfa cleared.
                acc -= (t ^ acc) + ((t | t) ^ t & 0xfa);
                t += (acc + acc) * 255;
            }
            int u = t - (Integer.rotateLeft(acc, state & 0x1f) + seed * t);
            // Parses as u ^ (u + state + state * u).
            int w = u ^ u + state + state * u;
            mix = w + (acc + state + (state + w) * 473);
            acc -= (Integer.bitCount(bits) ^ state) + (bits ^ state);
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 30) + state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Copies src in its iteration order into a new map keyed by prefix, original key and a hex
     * suffix. The key's hash enters only through the case 2 and default arms of the switch, so on
     * other steps the suffix comes from the running sequence alone.
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> src, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 645010133;
        int state = reverseBytes ^ 0x267212d5;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int t = mix - Integer.rotateRight(acc, seed & 0x1f);
            // Because & binds before ^, this is acc with the bits of 0xa8 cleared, then & 3; 0xa8
            // has no bits in the lowest two places, so sel equals acc & 3.
            int sel = ((acc | acc) ^ acc & 0xa8) & 3;
            switch (sel) {
                case 0 -> state ^= state + state;
                case 1 -> state = acc << (t & 0x1f);
                // t ^ t is zero, so this XORs keyHash and state into acc.
                case 2 -> acc ^= keyHash ^ state ^ (t ^ t);
                default -> t = (keyHash + acc) * 501;
            }
            acc -= (t + state) * 753 + Integer.rotateLeft(state, state & 0x1f);
            mix = t ^ Integer.rotateLeft(t, t & 0x1f);
            // Squaring wraps; a state of 65536 squares to 0.
            state *= state;
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(mix, 9) ^ acc ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 elements, read front to back, into 16 buckets. The LinkedHashMap keeps
     * buckets in the order they first receive a value rather than numeric order, and each stored
     * value is the element XORed with that step's state.
     */
    public Map<Integer, List<Integer>> groupIntsByMod16(int[] a) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 645010187;
        int state = bitCount ^ 0x2672130b;
        int len = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int v = a[idx];
            int t = (state + acc) * 991 + (state - acc);
            Integer.rotateRight(mix, mix & 0x1f);
            for (int i = 0; i < 2; i++) {
                mix ^= mix * t - (t >>> (mix & 0x1f));
            }
            int seedNow = seed;
            // The branch runs when bits 0 and 1 of mix shifted by seed's low five bits are both
            // zero, and it is the only step where the element feeds the mixing.
            if ((mix >>> (seedNow & 0x1f) & 3) == 0) {
                acc -= t - mix ^ (t ^ v);
            }
            int u = acc + (mix + mix);
            // u + (mix - u) equals mix under wrapping arithmetic, so acc becomes mix and state
            // becomes mix - seed.
            acc = u + (mix - u);
            state = acc - seedNow;
            // Clearing the sign bit keeps bucket in 0..15; -1 gives 2147483647 % 16 = 15.
            int bucket = ((Integer.rotateLeft(mix, 9) ^ acc ^ state) & 0x7fffffff) % 16;
            List<Integer> bl = buckets.get(bucket);
            if (bl == null) {
                bl = new ArrayList<>();
                buckets.put(bucket, bl);
            }
            bl.add(v ^ state);
        }
        return buckets;
    }

    /**
     * Mixes a single int with the seed through four fixed rounds and a four-way branch chosen by a
     * and acc, returning an int.
     */
    public int mixIntOnce(int a) {
        int state = seed ^ a;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 645010079;
        int acc = reverseBytes ^ 0x2672129f;
        int low = state & 0xb5 ^ (state | acc);
        int rounds = 4;
        // rounds is 4, 3, 2, 1 inside the body and doubles as the rotation distance.
        do {
            acc -= mix + acc;
            mix = Integer.rotateLeft(acc, rounds & 0x1f) + (Integer.highestOneBit(acc) ^ low);
        } while (--rounds > 0);
        // A logical shift, so result is non-negative unless the shift count is 0.
        int result = mix >>> (acc & 0x1f);
        // path selector across 4 operations
        int sel = (a + acc) * 387 & 3;
        switch (sel) {
            case 0 -> low += (low | result) ^ low & 0x159;
            case 1 -> result += Integer.rotateLeft(acc, low & 0x1f);
            case 2 -> result = result - low + (result ^ result);
            case 3 -> acc += Integer.highestOneBit(acc) ^ low;
            default -> low += result - result;
        }
        int seedNow = seed;
        int t = low - (acc + seedNow);
        // result ^ result is zero and t - (t + acc) equals -acc, so this returns
        // (rotateLeft(result - (seed + acc), 31) + acc) ^ -acc.
        return Integer.rotateLeft(result - ((result ^ result) + (seedNow + acc)), 31) + acc ^ t - (t + acc);
    }

    /**
     * Cuts up to the first 64 characters, taken in reverse order, into runs. A run ends after any
     * character whose mixed value has bits 0 and 2 clear, and a trailing partial run is kept.
     * Joining the returned pieces gives the capped prefix reversed, so "abc" joins back to "cba".
     */
    public String[] splitStringRuns(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 645009999;
        int state = reverseBytes ^ 0x2672124f;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads index len - 1 - idx, so for a 100-character string it starts at index 63, not
            // at the true end.
            char c = src.charAt(len - 1 - idx);
            int t = state ^ (mix + mix) * 71 + (state - state);
            // The character enters through its low five bits as a shift and through (t + c) * 229.
            acc = acc - (t >> (c & 0x1f)) - (Integer.reverse(t) ^ t ^ (t + c) * 229);
            int u = t + (Integer.rotateRight(acc, mix & 0x1f) - ((mix | acc) ^ mix & 0x19b));
            int seedNow = seed;
            state = u - (mix - seedNow - (Integer.reverse(seedNow) ^ mix));
            for (int j = 0; j < 3; j++) {
                acc += seed * mix ^ state + acc;
                mix += (acc + mix) * 757;
            }
            // The character is appended before the test, so no piece is ever empty.
            cur.append(c);
            // & 5 tests bits 0 and 2; when both are clear the current piece ends after this
            // character.
            if (((Integer.rotateLeft(mix, 13) + state ^ acc) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut; empty input returns an empty array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Counts up to 32 strings under keys formed by the trimmed string plus a one- or two-digit hex
     * tag from the mixing sequence. Null entries count under the empty string plus a tag. Equal
     * strings can land under different keys when their tags differ, and the map keeps first-seen
     * key order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 645009707;
        int state = bitCount ^ 0x2672112b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hash = (s == null) ? 0 : s.hashCode();
            // mixing rounds
            for (int j = 0; j < 3; j++) {
                // Holds unless mix shifted right by j equals j; the usual branch folds the
                // string's hash into state.
                if (mix >>> (j & 0x1f) != j) {
                    state -= ((state | acc) ^ state & 0x1f7) - state * hash;
                } else {
                    mix ^= Integer.bitCount(seed);
                }
            }
            int seedNow = seed;
            int t = mix ^ (state + seedNow) * 447 + acc * state;
            int u = acc - (t + seedNow) * 153;
            int w = u - (seedNow * u ^ ((u | seedNow) ^ u & 0x244));
            mix = t + (state >> (w & 0x1f));
            acc = w ^ w - hash;
            // The tag is the mixed value & 0x1f, 0 to 31, written in hex: 26 becomes "1a".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 24) - state ^ acc) & 0x1f);
            Integer cur = out.get(key);
            int count = 1;
            if (cur != null) {
                // cur is non-null here, so the count is one more than the stored value; a first
                // sighting keeps count at 1.
                count = 1 + cur;
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Distributes up to the first 64 characters, read last to first, into six counters; each
     * character adds 1 to 4 to one counter, and a null string gives six zeros.
     */
    public int[] charBucketsSixMod(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 645010685;
        int state = bitCount ^ 0x267214fd;
        String s2 = s == null ? "" : s;
        int len = Math.min(s2.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < len; idx++) {
            // The character enters only here, as a rotation distance through its low five bits.
            int t = mix + Integer.rotateLeft(mix, s2.charAt(len - 1 - idx) & 0x1f);
            // Integer.bitCount(1) is 1, and >> binds before ^, so this is state ^ ((acc >> 1) ^ (1
            // ^ acc)).
            int u = state ^ (acc >> 1 ^ (Integer.bitCount(1) ^ acc));
            acc = (acc + t) * 357;
            for (int j = 3; j >= 0; j--) {
                int step;
                // j runs 3 down to 0; the else branch, taken only when u + acc equals t, shifts
                // acc left by j.
                if (u + acc != t) {
                    step = u - u + (u - acc);
                } else {
                    acc <<= j & 0x1f;
                    step = t - j;
                }
                acc += step;
            }
            mix = t + (seed ^ u);
            state = u + mix;
            // (rotateLeft(mix, 25) + state) ^ acc with the sign bit cleared, so bucket is 0..5; -1
            // maps to 2147483647 % 6 = 1.
            int bucket = ((Integer.rotateLeft(mix, 25) + state ^ acc) & 0x7fffffff) % 6;
            buckets[bucket] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new array of up to the first 32 bytes, each replaced by the low byte of a value
     * mixed from extraSeed, the seed and earlier steps; a null array gives an empty one. The input
     * byte chooses which of four updates applies and, in case 3, is mixed in directly.
     */
    public byte[] mixBytes(byte[] data, int extraSeed) {
        int state = extraSeed ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 645010537;
        int acc = bitCount ^ 0x26721469;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            Integer.rotateRight(mix, (state ^ (acc ^ mix)) & 0x1f);

            int rounds = 2;
            int seedNow;
            int zero;
            // Each pass depends only on mix, which the loop leaves unchanged, so afterwards state
            // is fixed by mix, zero is 0 and acc equals state + seed.
            do {
                int merged = mix | mix;
                state = (mix & 0x3d2 ^ merged) + (merged ^ mix & 0xc);
                seedNow = seed;
                zero = mix - mix;
                acc = state + seedNow - zero;
            } while (--rounds > 0);

            // b is sign-extended to int before the XOR, but only the low two bits choose the case.
            switch ((mix ^ b) & 3) {
                case 0 -> acc ^= state << (mix & 0x1f) ^ zero;
                case 1 -> mix = acc - state - (state ^ seedNow) ^ mix;
                case 2 -> state -= (acc | acc) ^ acc & 0x14c;
                case 3 -> acc ^= (mix | b) ^ mix & 0x2ee;
                default -> state -= state >> (seedNow & 0x1f);
            }
            // Computes (rotateLeft(mix, 18) + acc) ^ state; the byte cast keeps its low eight
            // bits.
            out[i] = (byte) (Integer.rotateLeft(mix, 18) + acc ^ state);
        }

        return out;
    }

    /**
     * Groups up to 32 elements, read from the end of the capped prefix backwards, into 16 buckets
     * returned in ascending key order. The element never feeds the mixing, so which bucket the
     * p-th element joins depends only on seed and p; the element affects only the stored value, v
     * ^ state.
     */
    public Map<Integer, List<Integer>> groupIntsTreeMod16(int[] a) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 645009806;
        int state = reverse ^ 0x2672118e;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int p = 0; p < len; p++) {
            int v = a[len - 1 - p];
            int seedNow = seed;
            // Parses as ((state - state) ^ (acc >> shift)) - ((mix + mix) * 183 + (acc - mix));
            // state - state is zero.
            int t = (state - state ^ acc >> (seedNow & 0x1f)) - ((mix + mix) * 183 + (acc - mix));
            mix ^= mix - t;
            state = Integer.rotateRight(t, seedNow & 0x1f) ^ mix << (acc & 0x1f);
            // Clearing set bits below the sign bit always lowers an int, so this is true exactly
            // when acc shares at least one bit with 0x232.
            if (((acc | acc) ^ acc & 0x232) < acc) {
                state ^= mix * acc;
                mix -= mix * mix;
            } else {
                acc += (mix ^ acc) - (seed + state);
            }
            // Sign bit cleared before % 16, so idx is 0..15.
            int idx = ((Integer.rotateLeft(mix, 13) - state ^ acc) & 0x7fffffff) % 16;
            List<Integer> lst = buckets.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(idx, lst);
            }
            lst.add(v ^ state);
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by a factor from the mixing sequence over |state| + 1. No
     * element value reaches acc, mix or state, so the factor at each position depends only on the
     * seed.
     */
    public double[] mixDoublesShifted(double[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 645010582;
        int state = bitCount ^ 0x26721496;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            Double.doubleToLongBits(arr[idx]);

            // mixing rounds
            int rounds = 4;
            do {
                // acc + state != acc holds exactly when state is non-zero, even with wrapping.
                if (acc + state != acc) {
                    state += (Integer.highestOneBit(state) ^ acc) + ((state | acc) ^ state & 0xef);
                } else {
                    acc += Integer.rotateRight(acc, state & 0x1f) ^ mix - rounds;
                }
            } while (--rounds > 0);
            int sum = acc + ((Integer.lowestOneBit(acc) ^ state) + (mix + acc) * 229);
            mix -= (state << (mix & 0x1f)) - (Integer.bitCount(mix) ^ mix);
            int t = sum + ((state ^ sum) + ((state | mix) ^ state & 0x177));
            acc = t ^ (Integer.highestOneBit(mix) ^ t ^ state + t);
            out[idx] = arr[idx] * (((Integer.rotateLeft(mix, 13) ^ acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a single int with the seed in a fixed number of steps; a enters through state and, in
     * the first loop branch, through its bit reversal.
     */
    public int mixIntAlt(int a) {
        int state = seed ^ a;
        int acc = Integer.reverseBytes(state) ^ 0x26721348;
        int seedNow = seed;
        int t = state ^ (state << (seedNow & 0x1f)) - (0x26721348 ^ seedNow);
        int u = Integer.rotateLeft(t, seedNow & 0x1f) - (t + acc);

        for (int i = 0; i < 2; i++) {
            if (u + 645010248 == acc) {
                u -= Integer.reverse(a) ^ acc;
            } else {
                // Simplifies to u = (Integer.reverse(i) ^ acc) - acc, since the old u cancels.
                u += (Integer.reverse(i) ^ acc) - (u + acc);
            }
        }

        // Subtraction binds before XOR, so the last term is rotateLeft(...) - acc.
        return Integer.rotateRight(u, 8) ^ u ^ Integer.rotateLeft(645010248 + (acc + 645010248) * 125, 5) - acc;
    }

    /**
     * Splits up to the first 64 characters, in order, into pieces that end after any character
     * whose mixed value has bit 1 clear. Joining the pieces gives the capped prefix back, and null
     * or empty input gives an empty list.
     */
    public List<String> splitStringChunks(String s) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x26721453;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            // Shifts bind before &, so whenever acc's low five bits are 2 or more the low two bits
            // are zero and sel is 0; only shift counts 0 and 1 can select the other branches.
            int sel = 645010515 << (acc & 0x1f) & 3;
            switch (sel) {
                // An arithmetic right shift of state by its own low five bits.
                case 0 -> state >>= state & 0x1f;
                case 1 -> state -= acc >> (c & 0x1f);
                default -> acc += (state << (state & 0x1f)) - (seed ^ acc);
            }
            acc -= (645010515 >> (c & 0x1f)) + (Integer.bitCount(state) ^ acc);
            int t = state + (state << (seed & 0x1f));
            state = t + ((acc + t) * 523 ^ 645010515 - c);
            cur.append(c);
            // A clear bit 1 ends the current piece after the appended character.
            if (((Integer.rotateLeft(645010515, 8) + state ^ acc) & 2) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * Everything except one term depends on x and y only through x ^ y, so swapping the arguments
     * changes the result only through Integer.bitCount(x). Pairs whose bit counts are equal give
     * the same value in either order.
     */
    public int mixIntPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mix = 645010362;
        int state = reverseBytes ^ 0x267213ba;
        int seedNow = seed;
        int t;
        // state * seed wraps; this branch rebuilds mix from the pair, while the else branch leaves
        // mix at its initial constant.
        if (state * seedNow < 645010362) {
            mix = 0x267213ba ^ ((mixed | state) ^ mixed & 0x3dd);
            t = state + ((Integer.reverseBytes(mix) ^ mixed) + ((mix | state) ^ mix & 0x374));
        } else {
            t = state ^ Integer.rotateRight(state, seedNow & 0x1f);
        }
        // Parses as mixed ^ (mixed - seed).
        int u = mixed ^ mixed - seed;
        int w = Integer.bitCount(x) ^ mix;
        int seedLater = seed;
        int v = w ^ u - seedLater ^ mix;
        return Integer.rotateLeft(v - Integer.rotateRight(v, seedLater & 0x1f), 21) - (t ^ u) ^ u;
    }

    /**
     * Scales up to 32 doubles; each element's low 32 bits feed mix through two rounds, and the
     * divisor uses state rebuilt after those rounds.
     */
    public double[] mixDoublesLowBit(double[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 645010420;
        int state = reverseBytes ^ 0x267213f4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = state - ((mix | acc) ^ mix & 0x308 ^ state - state);
            mix -= acc ^ mix;
            int rounds = 2;
            // rounds is 2 then 1 in the body and enters the subtraction directly.
            do {
                int u = mix - ((Integer.reverse(bits) ^ mix) - (Integer.reverseBytes(acc) ^ t));
                mix = u - ((Integer.lowestOneBit(seed) ^ t) + (u - rounds));
            } while (--rounds > 0);
            // acc + mix - (mix + mix) equals acc - mix, so state becomes t + acc - mix.
            state = t + (acc + mix - (mix + mix));
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 16) - state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Copies src in its iteration order into a new map keyed by prefix, original key and a hex
     * suffix; only mix and state carry across entries, and the key's hash chooses the branch and
     * feeds w.
     */
    public Map<String, String> prefixMapKeysBitCount(Map<String, String> src, String prefix) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 645010056;
        int state = reverseBytes ^ 0x26721288;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int t = Integer.bitCount(seed) ^ state;
            int u;
            // Compares the key's bit count XOR mix against t; only the first branch also pulls
            // keyHash into state.
            if ((Integer.bitCount(keyHash) ^ mix) >= t) {
                u = t ^ (state + mix ^ (Integer.highestOneBit(state) ^ state));
                state -= Integer.rotateLeft(u, u & 0x1f) ^ (state + keyHash) * 445;
            } else {
                u = t ^ (mix ^ t) + ((t | keyHash) ^ t & 0x25f);
            }
            int w = state + ((mix + mix) * 433 - keyHash * u);
            mix ^= u - mix;
            state = w + (mix + w) * 273;
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(mix, 7) ^ u ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, in order, into pieces that end after any character
     * whose final mixed value has bit 1 clear. Characters are appended but never fed into the
     * mixing, so cut positions depend only on seed and position, not on the text.
     */
    public List<String> splitStringSegments(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 645010057;
        int state = reverseBytes ^ 0x26721289;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = src.charAt(idx);
            int t = acc + ((state + state) * 927 ^ (acc ^ acc));
            state += (t + mix) * 753 - (seed + state);
            int u = mix + (Integer.lowestOneBit(state) ^ state);
            acc = Integer.rotateLeft(t, state & 0x1f);
            int shift = u & 0x1f;
            // >> binds before &, so sel is (acc >> shift) & 3; values 2 and 3 share the default
            // arm of the switch expression.
            int sel = acc >> shift & 3;
            int w = switch (sel) {
                case 0 -> (seed | state) ^ state & 0x363;
                case 1 -> u >> (seed & 0x1f);
                default -> u - Integer.rotateRight(u, shift);
            };
            // Runs twice; (acc | acc) ^ acc & 0x320 is acc with the bits of 0x320 cleared.
            for (int j = 0; j < 2; j++) {
                state += acc * acc;
                acc ^= state - w - ((acc | acc) ^ acc & 0x320);
            }
            mix = w ^ seed ^ (acc + state) * 811;
            cur.append(c);
            if (((Integer.rotateLeft(mix, 13) + state ^ acc) & 2) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order, skipping null rows, and packs two
     * 32-bit words into a long. A null or empty matrix returns the packed initial values.
     */
    public long hashMatrix(int[][] rows) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 645010176;
        int state = reverseBytes ^ 0x26721300;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // rows[r][c] is the same element as row[c].
                    int value = rows[r][c];
                    int seedNow = seed;
                    acc ^= (mix >>> (seedNow & 0x1f)) - (acc + state) * 235;
                    int t = (acc | state) ^ acc & 0x2f7;
                    // sel is (t - acc) & 3; values 2 and 3 take the last branch.
                    int sel = t - acc & 3;
                    if (sel == 0) {
                        acc += (state + t) * 823;
                    } else if (sel == 1) {
                        int shift = state & 0x1f;
                        // For t of 0 or more the two shifts agree and t becomes 0; for negative t
                        // they differ only in the top shift-count bits, e.g. t = -1 with a shift
                        // of 4 gives 0xF0000000.
                        t = t >>> shift ^ t >> shift;
                    } else {
                        acc += seedNow * acc ^ ((acc | t) ^ acc & 0x3a6);
                    }
                    // Parses as (t + state) ^ value; the cell value enters the hash only here.
                    mix = t + state ^ value;
                }
            }
        }
        // The high word is rotateLeft(mix, 16) ^ acc ^ state, and the low word is mix read as
        // unsigned, so mix = -1 contributes 0xffffffffL without sign-extending into the high word.
        return (long) (Integer.rotateLeft(mix, 16) ^ acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scans up to 16 rows by 16 columns, skipping null rows, but reads each row from its last
     * capped column back to column 0; the packed result puts (rotateLeft(mix, 22) + state) ^ acc
     * in the high word and mix in the low word.
     */
    public long hashMatrixReversed(int[][] rows) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 645010659;
        int state = bitCount ^ 0x267214e3;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a 20-column row, cols is 16 and this reads columns 15 down to 0.
                    int value = rows[r][cols - 1 - c];
                    int rounds = 2;
                    // Two rounds per cell, before the cell value is mixed in.
                    do {
                        state ^= mix - acc + mix * state;
                        mix = (mix + state) * 579;
                    } while (--rounds > 0);
                    mix ^= (mix + acc) * 227 - (Integer.reverseBytes(state) ^ mix);
                    state ^= (state ^ acc) - value * mix;
                    // mix ^ mix is zero, so t is acc - (state << (state & 0x1f)).
                    int t = acc + ((mix ^ mix) - (state << (state & 0x1f)));
                    acc = t - Integer.rotateRight(t, seed & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 22) + state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to new ints; each element enters only through Integer.bitCount(v), so
     * arrays whose elements have equal bit counts position by position give equal outputs, e.g.
     * {1, 3} and {8, 5}.
     */
    public int[] mixInts(int[] values) {
        int reverse = Integer.reverse(seed);
        int mix = 645010536;
        int state = reverse ^ 0x26721468;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int p = 0; p < len; p++) {
            int v = values[p];
            int seedNow = seed;
            int t = (state | seedNow) ^ state & 0x23e;
            mix += state >>> (seedNow & 0x1f) ^ state * t;
            int u = (state + mix) * 273 ^ state >>> (mix & 0x1f);
            state = u ^ (Integer.bitCount(v) ^ mix) - (u ^ mix);
            // Two rounds alternately feeding state into mix and mix back into t.
            for (int j = 0; j < 2; j++) {
                mix += state - t;
                t += (mix | t) ^ mix & 0x39e;
            }
            out[p] = Integer.rotateLeft(mix, 4) + state ^ t;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals keyHash, or -1;
     * keyHash seeds state as well as being the target.
     */
    public int findMatchIndexAlt(int[] arr, int keyHash) {
        int state = seed ^ keyHash;
        int bitCount = Integer.bitCount(state);
        int mix = 645010166;
        int acc = bitCount ^ 0x267212f6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // Parses as acc ^ ((state >>> (x & 0x1f)) - ((mix & 0x24c) ^ (mix | x))).
            int t = acc ^ (state >>> (x & 0x1f)) - (mix & 0x24c ^ (mix | x));
            int u = seed ^ t;
            if (Integer.rotateLeft(u, t & 0x1f) < t) {
                state ^= u + state - (t + u) * 61;
                t += (state + t) * 409;
            } else {
                state = t + t + (u + u);
            }
            for (int j = 0; j < 4; j++) {
                // The first branch leaves u unchanged, so once it is taken it repeats for the
                // remaining passes.
                if (u - seed != 1) {
                    state ^= (Integer.reverse(u) ^ u) + Integer.rotateLeft(u, t & 0x1f);
                } else {
                    u = u - state ^ t >> (t & 0x1f);
                }
            }
            mix = u - state;
            acc = t - (t + t - Integer.rotateLeft(state, mix & 0x1f)) ^ x * mix;
            // A later match overwrites idx.
            if ((Integer.rotateLeft(mix, 21) - acc ^ state) == keyHash) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Walks up to 16 by 16 cells in row-major order, skipping null rows, and packs a long whose
     * low word is mix read as unsigned.
     */
    public long hashMatrixShifted(int[][] rows) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 645009702;
        int state = bitCount ^ 0x26721126;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = rows[r][c];
                    // Parses as ((mix << (mix & 0x1f)) + rotateLeft(acc, acc & 0x1f)) ^ value; the
                    // cell value enters only here.
                    acc = (mix << (mix & 0x1f)) + Integer.rotateLeft(acc, acc & 0x1f) ^ value;
                    int t = (acc + state) * 865 ^ state >>> (seed & 0x1f) ^ state;
                    state = t - ((t | mix) ^ t & 0x3c);
                    // state ^ mix ^ mix equals state.
                    mix = state ^ mix ^ mix;
                    int rounds = 2;
                    // Two rounds; state becomes an arithmetic shift of mix, which then shrinks mix
                    // through a logical shift.
                    do {
                        state = mix >> (state & 0x1f);
                        mix -= state >>> (mix & 0x1f);
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 27) - state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes the pair with the seed, adds a byte of state and of mix plus 1 to each magnitude,
     * takes their gcd and XORs the mixing terms into it as a long.
     */
    public long gcdPairHashRotated(int left, int right) {
        int mixed = left ^ right ^ seed;
        Integer.reverse(mixed);
        int seedNow = seed;
        int mix = 645009842;
        int acc = (Integer.reverseBytes(645009842) ^ mixed) - ((seedNow ^ 0x267211b2) - mixed);
        int state = mixed ^ 645009842 + left;
        int j = 1;
        // Runs exactly once.
        while (j-- > 0) {
            acc += Integer.rotateRight(state, acc & 0x1f) ^ (acc ^ left);
            mix += (acc + state) * 785 + (Integer.reverse(mix) ^ state);
        }
        int rounds = 3;
        do {
            // rounds is 3, 2, 1; each pass adds to acc or to state depending on this wrapped
            // comparison.
            if ((state + rounds) * 957 > state) {
                acc += mix ^ left ^ (Integer.lowestOneBit(state) ^ acc);
            } else {
                state += mix - acc;
            }
        } while (--rounds > 0);
        int t = (acc ^ left) - (acc ^ Integer.highestOneBit(acc)) - ((Integer.highestOneBit(state) ^ mix) + seed * state);
        // Example: left = -5 with state's low byte 10 gives a = 5 + 10 + 1 = 16; a and b both
        // start at 1 or more, so the gcd loop never divides by zero.
        long a = Math.abs((long) left) + (state & 0xff) + 1L;
        long b = Math.abs((long) right) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (b != 0) {
            long r = a % b;
            a = b;
            b = r;
        }
        // The gcd is non-negative; the int terms are sign-extended when XORed into the long.
        return a ^ (state ^ Integer.rotateLeft(mix, 28) ^ t);
    }

    /**
     * Mixes two ints with the seed into one int; y enters only through mixed, while x also enters
     * directly through its byte reversal, mix, the switch selector and the loop's first branch.
     */
    public int mixIntPairAlt(int x, int y) {
        int mixed = y ^ x ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x2672120b;
        int t = mixed ^ (645009931 >>> (seed & 0x1f)) + (Integer.reverseBytes(x) ^ acc);
        int rot = Integer.rotateLeft(acc, acc & 0x1f);
        int state = t ^ ((0x2672120b | seed) ^ 8 ^ rot);
        int mix = acc ^ x;
        // Rotating acc right by x's low five bits and keeping bits 0 and 1 gives a selector from 0
        // to 3.
        int sel = Integer.rotateRight(acc, x & 0x1f) & 3;
        switch (sel) {
            case 0 -> acc += mix * state;
            case 1 -> state -= (acc ^ acc) + (Integer.reverseBytes(acc) ^ mix);
            case 2 -> mix ^= Integer.rotateLeft(mix, mix & 0x1f);
            case 3 -> state ^= acc >> (state & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f);
            default -> acc = Integer.reverse(acc) ^ mix;
        }
        int u = acc - ((seed | acc) ^ acc & 0xb5);
        for (int j = 0; j < 4; j++) {
            // u * mix wraps; equality with 6 picks the branch that mixes x in again, otherwise
            // state absorbs u and mix. Four passes.
            if (u * mix == 6) {
                mix = mix * x ^ state >> (u & 0x1f);
            } else {
                state = (state ^ u) + (u + mix);
            }
        }
        return Integer.rotateLeft(mix, 18) + u ^ state;
    }

    /**
     * Groups up to 32 elements, read back to front, into buckets 0 to 11 in ascending key order.
     * Each element feeds w and a rotation, so bucket choice depends on element values and order,
     * and each stored value is the element XORed with that step's state.
     */
    public Map<Integer, List<Integer>> groupIntsTreeMod12(int[] a) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 645010025;
        int state = reverse ^ 0x26721269;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int p = 0; p < len; p++) {
            int v = a[len - 1 - p];
            int t = acc ^ (mix >> (mix & 0x1f)) - (state + state);
            int u = t + ((t + t) * 581 ^ Integer.rotateLeft(t, state & 0x1f));
            int w = mix - state - (u + v) * 87;
            mix = w + (state + w ^ (Integer.lowestOneBit(seed) ^ u));
            acc = u + ((Integer.lowestOneBit(u) ^ mix) - Integer.rotateRight(mix, seed & 0x1f));
            state = ((mix | mix) ^ mix & 0x29f) + Integer.rotateRight(mix, v & 0x1f);
            // Sign bit cleared before % 12; -1 maps to 2147483647 % 12 = 7.
            int idx = ((Integer.rotateLeft(mix, 14) ^ acc ^ state) & 0x7fffffff) % 12;
            List<Integer> lst = buckets.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(idx, lst);
            }
            lst.add(v ^ state);
        }
        return buckets;
    }

    /**
     * Copies src into a new map keyed by prefix, original key and a hex suffix. The key text is
     * never mixed in, so the suffix for the n-th entry depends only on seed and n, and two maps of
     * the same size get the same suffix sequence.
     */
    public Map<String, String> prefixMapKeysShifted(Map<String, String> src, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 645010390;
        int state = reverse ^ 0x267213d6;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Subtraction binds before &, so the selector is (mix - acc) & 3.
            switch (mix - acc & 3) {
                case 0 -> mix += state * state - (Integer.reverse(seed) ^ mix);
                case 1 -> acc ^= (state >>> (seed & 0x1f)) + (mix + acc) * 451;
                case 2 -> state += Integer.reverseBytes(mix) ^ mix;
                case 3 -> state += (seed + state) * 75;
                default -> state ^= Integer.reverse(state);
            }
            acc = (acc ^ Integer.reverse(seed)) + state * seed;
            state = (acc | mix) ^ acc & 0x1f4;
            mix = (mix + state) * 735 + ((state | state) ^ state & 0x1c8);

            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(mix, 8) + state ^ acc);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines the seed with the value returned by mixIntFold on a newly created MixHasher2; x
     * reaches the result only through that returned value.
     */
    public int mixIntWithHelper(int x) {
        MixHasher2 helper = new MixHasher2();
        int hr = helper.mixIntFold(x);

        int state = seed ^ hr;
        int acc = Integer.bitCount(state) ^ 0x267214cf;
        int t = acc - (acc + state);

        // The arithmetic shift of state by seed's low five bits, compared with t, picks whether t
        // or state is reworked.
        if (state >> (seed & 0x1f) < t) {
            t += 645010639 * state - (Integer.reverseBytes(645010639) ^ t);
            Integer.rotateLeft(t, 15);
        } else {
            state = Integer.rotateLeft(t, state & 0x1f);
        }

        // The shift distance is t's own low five bits.
        int shifted = t << (t & 0x1f);
        int u = (shifted + state) * 183;
        int w = Integer.rotateRight(t, seed & 0x1f) ^ u ^ (state + state) * 873;
        return Integer.rotateLeft(Integer.reverse(hr) ^ shifted, 29) ^ state ^ w;
    }

    /**
     * Distributes up to the first 64 characters, read last to first, into seven counters with
     * weights 1 to 4; a null string gives seven zeros.
     */
    public int[] charBucketsSevenAlt(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 645010565;
        int state = bitCount ^ 0x26721485;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[7];

        for (int p = 0; p < len; p++) {
            char c = src.charAt(len - 1 - p);
            // Parses as acc ^ (acc - seed).
            int t = acc ^ acc - seed;
            int rounds = 3;
            // rounds runs 3, 2, 1 and enters the subtraction in the else branch.
            do {
                if (((state | state) ^ state & 0x2c9) == mix) {
                    mix ^= Integer.reverseBytes(seed) ^ state;
                } else {
                    mix -= state - rounds - (state << (t & 0x1f));
                }
            } while (--rounds > 0);
            for (int j = 0; j < 2; j++) {
                t ^= seed + state;
            }
            state += Integer.rotateRight(mix, mix & 0x1f);
            int shift = state & 0x1f;
            // The character enters the mixing only here, through (c + t) * 655.
            int u = (c + t) * 655 - Integer.rotateLeft(t, shift);
            // state ^ state is zero, so mix is unchanged here.
            mix += state ^ state;
            acc = u - (Integer.rotateRight(mix, u & 0x1f) + (u >> shift));

            buckets[((Integer.rotateLeft(mix, 3) - state ^ acc) & 0x7fffffff) % 7] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex tag from 0 to 1f; the string's
     * hash drives the tag, null entries count under the empty string plus a tag, and first-seen
     * key order is kept.
     */
    public Map<String, Integer> countStringsWeighted(String[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 645010021;
        int state = bitCount ^ 0x26721265;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            state -= mix >> (state & 0x1f);
            int rounds = 3;
            do {
                // rounds 3, 2, 1 serve as shift distances for acc.
                if (acc >> (rounds & 0x1f) > 13) {
                    acc ^= acc + acc - (Integer.reverse(mix) ^ mix);
                } else {
                    mix += (acc | acc) ^ acc & 0xc2;
                }
            } while (--rounds > 0);
            int shift = hash & 0x1f;
            int t = mix ^ mix << shift;
            acc += (acc + hash) * 47;
            // The low two bits of the hash's bit count XOR acc pick one of four updates.
            int mod = (Integer.bitCount(hash) ^ acc) & 3;
            switch (mod) {
                case 0 -> t ^= Integer.rotateRight(state, t & 0x1f) - (state >>> shift);
                case 1 -> state -= Integer.rotateRight(t, seed & 0x1f) - (acc ^ t);
                case 2 -> state = Integer.rotateLeft(acc, acc & 0x1f);
                default -> t += state + state;
            }
            mix = t ^ ((seed | acc) ^ acc & 0x34e) + (t >>> (state & 0x1f));
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 26) - state ^ acc) & 0x1f);
            Integer c = cnt.get(key);
            // A new key starts at 1; an existing key gets one added to its stored count.
            cnt.put(key, (c == null) ? 1 : c + 1);
        }
        return cnt;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex tag. Nothing from the strings
     * enters the mixing, so the tag for the i-th entry depends only on seed and i, and equal
     * strings at different positions may get different tags.
     */
    public Map<String, Integer> countStringsMixed(String[] arr) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 645010444;
        int state = reverse ^ 0x2672140c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            state = state + acc + mix * mix;
            int t = mix - ((state | state) ^ state & 0x2fb);
            acc -= state ^ acc;
            for (int j = 0; j < 2; j++) {
                int r = t + ((Integer.reverse(acc) ^ t) - (t + state) * 547);
                t = r - (Integer.rotateLeft(acc, r & 0x1f) + (r - acc));
            }
            // t - (t - seed) equals seed under wrapping arithmetic, so every element after the
            // first starts its mixing with mix equal to seed.
            mix = t - (t - seed);
            String cur2 = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 28) + state ^ acc) & 0x1f);
            Integer c = cnt.get(cur2);
            cnt.put(cur2, (c == null) ? 1 : c + 1);
        }
        return cnt;
    }

    /**
     * Mixes x and y with the seed, adds a byte of v and of mix plus 1 to each magnitude, and XORs
     * their gcd with the mixing terms into a long.
     */
    public long gcdPairHashMixed(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 645009915;
        int acc = bitCount ^ 0x267211fb;
        // Runs once with i = 1; (i - 1) & 0x1f is 0, so the else branch adds mixed itself,
        // unshifted, to the shifted term.
        for (int i = 1; i > 0; i--) {
            if (i + 645009914 < mixed) {
                acc = Integer.rotateRight(mixed, mixed & 0x1f);
            } else {
                mixed ^= (mixed >> (seed & 0x1f)) + (mixed << ((i - 1) & 0x1f));
            }
        }
        int t = mixed - (Integer.reverseBytes(x) ^ mixed ^ (acc ^ mixed));
        // acc ^ (bitCount(x) ^ acc) equals Integer.bitCount(x), so u is x's bit count, 0 to 32.
        int u = acc ^ (Integer.bitCount(x) ^ acc);
        // Multiplication binds before &; mix is rebuilt only for sel 2 or 3 and otherwise keeps
        // its initial constant.
        int sel = 645009915 * u & 3;
        if (sel != 0 && sel != 1) {
            mix = 645009915 - ((t + x) * 145 - (u + 645009915) * 275);
        }
        int v = u * u + (Integer.reverse(x) ^ mix);
        // Both a and b are at least 1, so Euclid's loop never divides by zero; x = 0 with a zero
        // low byte in v gives a = 1.
        long a = Math.abs((long) x) + (v & 0xff) + 1L;
        long b = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (b != 0) {
            long r = a % b;
            a = b;
            b = r;
        }
        return a ^ (v ^ Integer.rotateLeft(mix, 5) ^ u);
    }

    /**
     * Distributes up to the first 64 characters, in order, into six counters with weights 1 to 4;
     * a null string gives six zeros.
     */
    public int[] charBucketsSixHashed(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 645009915;
        int state = reverseBytes ^ 0x267211fb;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int d = state ^ state * acc;
            // The character is mixed in only on the else branch, taken when mix shifted left by
            // acc's low five bits is below 10.
            if (mix << (acc & 0x1f) >= 10) {
                acc += (mix | acc) ^ mix & 0x11b;
                mix -= Integer.rotateRight(mix, seed & 0x1f);
            } else {
                d ^= acc - mix + ch * acc;
            }
            // Parses as (acc & 0x291) ^ acc, which is acc with those bits cleared.
            acc = acc & 0x291 ^ (acc | acc);
            int u = d ^ (mix + acc) * 941;
            Integer.rotateRight(u, u & 0x1f);
            // Three rounds of (mix + u) ^ (u + u).
            for (int k = 0; k < 3; k++) {
                mix = mix + u ^ u + u;
            }
            int w = u * u + u * mix;
            state = w * w ^ w;
            int idx = ((Integer.rotateLeft(mix, 21) + state ^ acc) & 0x7fffffff) % 6;
            buckets[idx] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles by a mixed factor; the element's low 32 bits enter t and the
     * bit-count term, and state is squared before the divisor is formed.
     */
    public double[] mixDoublesBlend(double[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 645009888;
        int state = reverseBytes ^ 0x267211e0;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = mix - (state * acc - (acc + bits));
            acc -= (t ^ acc) + (acc + t) * 955;
            int seedNow = seed;
            mix = t + (acc * seedNow - (acc - seedNow));
            int rounds = 4;
            do {
                // Compares (mix | acc) ^ (mix & 0x2b3) against mix; rounds runs 4 down to 1.
                if (((mix | acc) ^ mix & 0x2b3) > mix) {
                    mix -= seed + mix ^ (Integer.bitCount(bits) ^ acc);
                } else {
                    state += (mix + rounds) * 707;
                }
            } while (--rounds > 0);
            // Squaring wraps; a state of 65536 becomes 0, giving a divisor of 1.
            state *= state;
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 9) - state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles; each step overwrites acc with the element's low 32 bits times mix,
     * and the divisor uses w derived from u.
     */
    public double[] mixDoublesTail(double[] arr) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        int mix = 645010185;
        for (int i = 0; i < n; i++) {
            int small = (int) Double.doubleToLongBits(arr[i]);
            // t starts at 0 each iteration, so the first branch leaves it 0; the else branch,
            // taken when acc is not positive, sets mix to (mix + 0) ^ mix, which is 0.
            int t = mix - mix;
            if (acc + t > 0) {
                t -= t >>> (small & 0x1f);
            } else {
                mix = ((t | mix) ^ t & 0x2ca) + t ^ mix;
            }
            int shift = small & 0x1f;
            int u = t + ((mix >>> shift ^ (mix + mix) * 101) - seed);
            acc = small * mix;
            int w = u >> shift ^ u;
            // The divisor |w| + 1 is at least 1; w = -3 divides by 4.
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 17) ^ acc ^ w) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }
}
