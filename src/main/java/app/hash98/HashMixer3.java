/*
 * Deterministic bit-mixing routines that turn ints, strings, byte, int and long arrays, an int
 * matrix and counts into derived ints, longs, strings, arrays, chunk lists and bucket maps. Each
 * method seeds local accumulators from the public state field and its arguments, then folds each
 * element through shifts, rotations, wrapping multiplications and XORs, emitting one value per
 * element or one combined value at the end. Inputs are bounded first: null arrays and strings act
 * as empty, arrays are read to at most 32 elements, strings to 64 characters, matrices to 16 by 16
 * and counts to 0..64. No method writes state or keeps anything between calls, so equal state and
 * arguments give equal results, except that mixWithTransformer also depends on HashMixer8.mixInt3.
 * Several methods sort or bucket the mixed values rather than the inputs, and none of them changes
 * the caller's arrays.
 */
package app.hash98;

import app.hash8.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Integer, string and array mixing routines driven by a fixed state value. */
public final class HashMixer3 {
    /**
     * Every method reads this as the starting point of its mixing and none writes it; because it
     * is public and non-final, outside code can change it, and results computed before and after
     * such a change will differ.
     */
    public int state = 484229;
    public final long baseKey;

    public HashMixer3() {
        baseKey = 983917737L;
    }

    /**
     * Emits one printable character per input character, for the first 64 characters in order;
     * null gives an empty string and the output length is min(length, 64). seed, mix and acc carry
     * over from one character to the next, so each output character depends on every earlier input
     * character as well as its own.
     */
    public String mixString(String input) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 983918734;
        int seed = reversed ^ 0x3aa5688e;
        String safe = (input == null ? "" : input);
        int cap = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = safe.charAt(i);
            // In Java, - binds tighter than ^, so this is acc ^ ((seed ^ seed) - (mix + seed));
            // the same precedence governs the mixed expressions throughout the class.
            int base = acc ^ (seed ^ seed) - (mix + seed);
            int t = base - (Integer.highestOneBit(c) ^ base);
            // & binds tighter than ^, so the test is ((state | t) ^ (t & 0x82)) == mix; on a match
            // the character's low five bits rotate t and mix absorbs it, otherwise only seed is
            // multiplied by mix.
            if (((this.state | t) ^ t & 0x82) == mix) {
                t = Integer.rotateRight(t, c & 0x1f);
                mix -= (this.state + seed) * 419 ^ (t ^ seed);
            } else {
                seed *= mix;
            }
            // The four entries are fixed from the values before the inner loop starts; each is
            // used only through its low five bits as a rotation distance of 0..31.
            int[] rotations = {(this.state + mix) * 111, (seed + seed) * 943, seed >> (seed & 0x1f), Integer.rotateLeft(seed, c & 0x1f)};
            for (int j = 0; j < 4; j++) {
                seed += Integer.rotateLeft(seed, rotations[j] & 0x1f);
            }
            int mixed = t + (seed - this.state);
            // acc is rebuilt from mixed and mix each character and then feeds the next character's
            // base, which links successive output characters.
            acc = mixed - mixed - (mixed - mix);
            // maps each character into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(acc, 24) - seed ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals value,
     * or -1 when none does or arr is null. The element is not compared with value directly: mix
     * evolves from element to element, so whether position i matches depends on the elements
     * before it.
     */
    public int findIndex(int[] arr, int value) {
        int mix = this.state ^ value;
        Integer.reverseBytes(mix);
        // A null array gives cap 0, so the loop is skipped and -1 is returned.
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int index = -1;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            Integer.reverse(v);
            int sum = mix + (this.state + mix);
            if ((sum ^ 0x3aa565c6) > 983918022) {
                Integer.rotateLeft(983918022, sum & 0x1f);
            }
            int diff = 983918022 - sum;
            mix = sum - ((diff + sum) * 53 + ((diff | diff) ^ diff & 0x28b)) + (v * 983918022 + 1967836044);
            if ((Integer.rotateLeft(983918022, 9) + diff ^ mix) == value) {
                // Later matches overwrite earlier ones, so the result is the last matching
                // position, not the first.
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns running totals: out[i] holds the accumulated value after element i, so out has
     * min(length, 32) entries and its last entry covers the whole bounded prefix; null input gives
     * an empty array.
     */
    public long[] foldToLongs(int[] arr) {
        int mix = this.state;
        int flipped = Integer.reverseBytes(mix);
        int acc = 983917835;
        int seed = flipped ^ 0x3aa5650b;
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        long[] out = new long[cap];
        long sum = 0L;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            acc += (this.state ^ acc) - (Integer.reverseBytes(mix) ^ seed);
            int step = mix ^ (Integer.lowestOneBit(seed) ^ acc) - (mix + seed);
            seed += (acc | seed) ^ acc & 0x3cf;
            // Four passes with remaining = 3, 2, 1, 0; the signed test acc + state < remaining
            // uses a falling threshold, choosing per pass between rebuilding acc from v and
            // advancing seed by step ^ acc.
            for (int remaining = 3; remaining >= 0; remaining--) {
                int current = this.state;
                if (acc + current < remaining) {
                    acc = (seed + v) * 889 - (current + seed) * 701;
                } else {
                    seed += step ^ acc;
                }
            }
            int passes = 2;
            // The body runs exactly twice: passes goes from 2 to 1, which loops again, then from 1
            // to 0, which stops.
            do {
                int x = acc ^ v;
                int current = this.state;
                int y = x + (seed - current);
                acc = y + (current * y ^ y - seed);
            } while (--passes > 0);
            mix = acc ^ acc;
            // Packs a 64-bit value: the parenthesised int forms the high 32 bits and acc &
            // 0xffffffffL the low 32 bits without sign extension, so acc = -1 contributes
            // 0x00000000FFFFFFFF rather than all ones. The packed value is subtracted from sum,
            // wrapping on long overflow.
            sum -= (long) (Integer.rotateLeft(acc, 27) - seed ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * a and b first meet as a ^ b, but a also picks the branch and enters case 0 and the default
     * expression, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ this.state;
        int flip = Integer.reverseBytes(mix) ^ 0x3aa56561;
        int mask = 983917921 - (flip >>> (flip & 0x1f));
        // The low two bits of mask ^ a pick one of four updates; for example mask ^ a ending in
        // binary 10 gives choice 2, which reduces mask.
        int choice = (mask ^ a) & 3;
        switch (choice) {
            case 0 -> mask -= a * flip ^ mix + flip;
            case 1 -> {
                int shifted = mix >> (this.state & 0x1f);
                mask = (Integer.bitCount(mask) ^ mix) + shifted;
            }
            case 2 -> mask -= (mask >>> (mix & 0x1f)) + (flip + mix) * 643;
            case 3 -> mix -= Integer.reverseBytes(this.state) ^ mix ^ mask - flip;
            default -> flip += ((a | mask) ^ mask & 0x3a8) - (this.state ^ mix);
        }
        return mix + mask ^ flip + (mask - mix) ^ (mix ^ Integer.rotateLeft(mask, 15));
    }

    /**
     * Mixes each of the first 32 elements into out, then sorts out in place, ascending unless
     * descending is set; the returned array holds mixed values, not the inputs, and arr itself is
     * only read.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int mix = this.state;
        Integer.reverse(mix);
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            // j = 0 leaves mix ^ j equal to mix, so only j = 1 and j = 2 apply: the first
            // multiplies by one and the second doubles mix, so mix doubles once per element.
            for (int j = 0; j < 3; j++) {
                if ((mix ^ j) != mix) {
                    mix *= j;
                }
            }
            out[i] = this.state + 983918416 ^ (Integer.rotateLeft(983918416, 24) ^ mix ^ v);
        }
        // Insertion sort: each key moves left past strictly larger entries (strictly smaller when
        // descending); ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. The strict
        // comparison keeps equal values in their original order.
        for (int i = 1; i < cap; i++) {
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
     * Works like mixString but visits the first 64 characters from last to first, so the first
     * output character comes from index cap - 1; each output character lies in 32..95 and the
     * output length matches the bounded input.
     */
    public String scrambleString(String input) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 983918603;
        int seed = bits ^ 0x3aa5680b;
        String safe = (input == null ? "" : input);
        int cap = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            // charAt(cap - 1 - i) reverses the order within the bounded prefix; for "abc" the
            // characters are processed as c, b, a.
            char c = safe.charAt(cap - 1 - i);
            int base = acc - (mix << (mix & 0x1f));
            int t = mix ^ base - base - seed * mix;
            int u = t - (((base | c) ^ base & 0xf5) - (Integer.bitCount(t) ^ t));
            int rotated = Integer.rotateLeft(base, seed & 0x1f);
            int shift = c & 0x1f;
            int mask = rotated - (u << shift);
            mix = u ^ (Integer.highestOneBit(u) ^ u) - Integer.rotateLeft(u, this.state & 0x1f);
            // The comparison is signed, so the branch turns on the sign bits of mask ^ seed and
            // mask as well as their size.
            if ((mask ^ seed) > mask) {
                mask += (mask + seed) * 989 + (mix + mask);
                mix += Integer.highestOneBit(c) ^ mask;
            } else {
                seed ^= Integer.rotateRight(mix, shift);
            }
            acc = mask + ((mask | mix) ^ mask & 0x238);
            // Masking to six bits gives 0..63 and adding 32 gives 32..95; for example a masked
            // value of 33 becomes 65, which is 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 13) + seed ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes the first 32 elements into out, then orders out by selection sort, ascending unless
     * descending is set.
     */
    public int[] transformAndSort(int[] arr, boolean descending) {
        int mix = this.state;
        int load = 0x3aa56861 ^ Integer.reverse(mix);
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            int base = this.state + load;
            mix = (mix + mix) * 789 - (v ^ base);
            int t = base - (mix ^ mix);
            int mask = (load + mix) * 291 - ((mix | t) ^ mix & 0x111) ^ t;
            // Four passes; mask - mask is zero, so each pass tests whether mix is positive and
            // either folds mask into mix or grows load using remaining.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if (mask - mask < mix) {
                    mix ^= (mask + mix) * 517;
                } else {
                    load += (load + remaining) * 381 + (this.state + mix) * 153;
                }
            }
            out[i] = Integer.rotateLeft(mask, 8) ^ mix ^ load;
        }
        // Selection sort: each pass finds the smallest remaining value (the largest when
        // descending) from i onward and swaps it into position i; when target stays i the swap
        // leaves out unchanged.
        for (int i = 0; i < cap; i++) {
            int target = i;
            for (int j = i + 1; j < cap; j++) {
                if (descending ? out[j] > out[target] : out[j] < out[target]) {
                    target = j;
                }
            }
            int tmp = out[i];
            out[i] = out[target];
            out[target] = tmp;
        }
        return out;
    }

    /**
     * Emits one mixed int per element of the first 32, unsorted; mix, seed and acc carry across
     * elements, so each output depends on every earlier element.
     */
    public int[] transformInts(int[] arr) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 983918609;
        int seed = reversed ^ 0x3aa56811;
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            int base = acc - (Integer.bitCount(seed) ^ mix ^ (this.state + mix) * 883);
            // Two rounds in which mix is reduced by seed rotated right by base's low five bits,
            // and seed is then rebuilt from the new mix.
            for (int j = 0; j < 2; j++) {
                mix -= Integer.rotateRight(seed, base & 0x1f);
                seed = (seed + mix) * 273;
            }
            acc = (seed + mix) * 141 - ((mix << (v & 0x1f)) - (this.state ^ mix)) ^ mix;
            out[i] = Integer.rotateLeft(acc, 3) ^ mix ^ seed;
        }
        return out;
    }

    /**
     * Returns running XORs of packed 64-bit values: out[i] is sum after element i, so out[i] ^
     * out[i - 1] recovers the packed value for element i.
     */
    public long[] hashToLongs(int[] arr) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 983918057;
        int seed = reversed ^ 0x3aa565e9;
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        long[] out = new long[cap];
        long sum = 0L;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            // The loop runs once, with remaining = 0; the decrement to -1 ends it.
            for (int remaining = 0; remaining >= 0; remaining--) {
                mix -= acc * v;
                seed -= acc * mix - (mix ^ remaining);
            }
            seed ^= acc;
            acc ^= Integer.rotateRight(mix, seed & 0x1f);
            int t = (mix ^ mix) - (seed << (mix & 0x1f));
            mix = (seed + t) * 777 + (seed + seed) * 265 + t;
            // High half from the rotated and mixed int, low half from acc masked to 32 unsigned
            // bits, then XORed into sum.
            sum ^= (long) (Integer.rotateLeft(acc, 20) - seed ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, into one int; seed is XORed with state up
     * front, so different seeds start from different mixes for the same text. Null counts as
     * empty, leaving a result that depends only on seed and state.
     */
    public int hashStringWithSeed(String input, int seed) {
        int mix = seed ^ this.state;
        int bits = Integer.bitCount(mix);
        int acc = 983918614;
        int mask = bits ^ 0x3aa56816;
        String safe = (input == null ? "" : input);
        int cap = Math.min(safe.length(), 64);
        for (int i = 0; i < cap; i++) {
            char c = safe.charAt(cap - 1 - i);
            int shift = mask & 0x1f;
            acc = Integer.rotateLeft(mix, shift);
            mix = Integer.rotateLeft(acc, shift) + (acc + mask);
            // Integer.reverse flips the bit order; the signed comparison picks a branch, and only
            // the else branch brings the character into acc.
            if ((Integer.reverse(mix) ^ mix) > mix) {
                mix = mask * acc ^ mix;
                mask = Integer.rotateLeft(mask, this.state & 0x1f) ^ mix >>> (mix & 0x1f);
            } else {
                acc ^= c + mask ^ Integer.rotateLeft(mix, this.state & 0x1f);
            }
        }
        return Integer.rotateLeft(acc, 16) ^ mix ^ mask;
    }

    /**
     * Emits one byte per input byte for the first 32; each output is the low 8 bits of an int
     * expression, the cast discarding the rest. Bytes are sign-extended in int arithmetic, so byte
     * -1 acts as int -1.
     */
    public byte[] mixBytes(byte[] arr, int seed) {
        int mix = seed ^ this.state;
        int flipped = Integer.reverseBytes(mix);
        int acc = 983918494;
        int mask = flipped ^ 0x3aa5679e;
        if (arr == null) {
            arr = new byte[0];
        }
        int cap = Math.min(arr.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte v = arr[i];
            // The test is true whenever acc is nonzero, since XOR with zero is the only case that
            // leaves mix unchanged.
            if ((mix ^ acc) != mix) {
                int twice = mask + mask;
                mix -= mask - v + twice * 189;
                mask -= twice;
            } else {
                acc -= Integer.lowestOneBit(v) ^ mix;
            }
            acc ^= mix - this.state + (mask >>> (acc & 0x1f));
            for (int j = 0; j < 4; j++) {
                // Four rounds on mix; v & 0x1f masks the sign-extended byte, so a negative byte
                // still gives a rotation distance of 0..31.
                mix = mix ^ mask - v + Integer.rotateRight(mix, v & 0x1f) ^ mask + acc;
            }
            int t = mix + (Integer.rotateRight(mix, mask & 0x1f) ^ (mask ^ v));
            mix = t ^ t - v;
            out[i] = (byte) (Integer.rotateLeft(acc, 4) + mask ^ mix);
        }
        return out;
    }

    /**
     * Groups the first 32 elements into buckets 0..7 chosen by a mixed hash; each list stores v ^
     * seed using that element's final seed, not v itself. LinkedHashMap keeps buckets in the order
     * they were first filled, and a bucket appears only once it has received an element.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] arr) {
        int mix = this.state;
        int flipped = Integer.reverseBytes(mix);
        int acc = 983917883;
        int seed = flipped ^ 0x3aa5653b;
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            int x = acc ^ v;
            int polymix = seed + x - (acc + mix);
            // x & 3 chooses the update: 0 and 1 have their own cases, while 2 and 3 both take the
            // default.
            switch (x & 3) {
                case 0 -> mix -= Integer.reverseBytes(acc) ^ acc ^ (Integer.reverseBytes(acc) ^ polymix);
                case 1 -> acc -= mix - acc;
                default -> acc = polymix + v;
            }
            int t = polymix - acc * mix;
            seed = (t & 0x3de ^ (this.state | t)) + (acc - acc);
            acc ^= (acc << (acc & 0x1f)) - ((mix | seed) ^ mix & 0xd7);
            // Clearing the sign bit before % 8 keeps the bucket in 0..7; a mixed value of -1
            // becomes 2147483647, and 2147483647 % 8 is 7.
            int bucket = ((Integer.rotateLeft(acc, 1) ^ mix ^ seed) & 0x7fffffff) % 8;
            List<Integer> list = m.get(bucket);
            // Each bucket's list is created on first use, so empty buckets never appear as keys.
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(v ^ seed);
        }
        return m;
    }

    /**
     * Returns running sums of packed 64-bit values, out[i] being the total after element i; the
     * long sum wraps on overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int mix = this.state;
        int flipped = Integer.reverseBytes(mix);
        int acc = 983918363;
        int seed = flipped ^ 0x3aa5671b;
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        long[] out = new long[cap];
        long sum = 0L;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            // Both entries are rebuilt for every element from the current mix, and each is used
            // only through its bit count in the seed update.
            int[] shifts = new int[]{mix >> (this.state & 0x1f), mix >> (mix & 0x1f)};
            for (int sh : shifts) {
                seed += ((this.state | acc) ^ acc & 9) + (Integer.bitCount(sh) ^ seed);
            }
            int base = acc + v;
            mix = seed + seed - (base << (seed & 0x1f));
            int shift = v & 0x1f;
            int t = base + (Integer.rotateLeft(seed, shift) ^ seed << (base & 0x1f));
            acc = t ^ t * mix + (t >>> shift);
            // Same packing as the other long producers: mixed int in the high half, acc as
            // unsigned 32 bits in the low half.
            sum += (long) (Integer.rotateLeft(acc, 6) ^ mix ^ seed) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Same bucket layout as bucketByMod8, but with four buckets and elements read from the last of
     * the first 32 back to the first, so each bucket lists its elements in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByMod4(int[] arr) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 983918656;
        int seed = reversed ^ 0x3aa56840;
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            int v = arr[cap - 1 - i];
            mix += acc + acc + this.state * acc;
            int diff = acc - (seed + v);
            int mask6 = seed + (diff + diff ^ (Integer.reverse(diff) ^ seed));
            // Four passes over j = 0..3; each either clears the top set bit of mask6 via
            // Integer.highestOneBit and adds state ^ mix, or folds mask6 into mix.
            for (int j = 0; j < 4; j++) {
                if (((mask6 | j) ^ mask6 & 0x4f) != mask6) {
                    mask6 = (mask6 ^ Integer.highestOneBit(mask6)) + (this.state ^ mix);
                } else {
                    mix += (Integer.lowestOneBit(mix) ^ diff) - Integer.rotateRight(mask6, this.state & 0x1f);
                }
            }
            acc = diff + (mask6 - mix);
            seed = mask6 ^ mask6 << (this.state & 0x1f);
            // Sign bit cleared, then % 4, so the bucket is 0..3.
            int bucket = ((Integer.rotateLeft(acc, 6) + seed ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(v ^ seed);
        }
        return m;
    }

    /**
     * Maps one int to one int; value enters at the start through state ^ value and again at the
     * end, including as a rotation distance via value & 0x1f.
     */
    public int mixInt(int value) {
        int mix = this.state ^ value;
        int reversed = Integer.reverse(mix);
        int acc = 983918100;
        int load = reversed ^ 0x3aa56614;
        for (int i = 0; i < 3; i++) {
            if ((mix + mix) * 829 == 8) {
                acc -= Integer.reverseBytes(mix) ^ load;
            } else {
                mix += (this.state | mix) ^ mix & 0x254;
            }
        }
        // - binds tighter than ^, so y is acc ^ ((highestOneBit(value) ^ mix) - (load ^ mix)).
        int y = acc ^ (Integer.highestOneBit(value) ^ mix) - (load ^ mix);
        int current = this.state;
        int z = y << (mix & 0x1f) ^ (load + current) * 259;
        int w = load ^ (Integer.highestOneBit(current) ^ y ^ Integer.rotateRight(y, value & 0x1f));
        return z ^ Integer.rotateLeft(y ^ ((z | w) ^ z & 0x35b ^ w * value), 18) - (value ^ z ^ w);
    }

    /**
     * Same shape as sortInts: mix each of the first 32 elements, then sort the mixed values with a
     * stable insertion sort.
     */
    public int[] sortIntsOrdered(int[] arr, boolean descending) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 983918615;
        int seed = bits ^ 0x3aa56817;
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            int t = acc + ((Integer.reverse(seed) ^ acc) + (seed + mix) * 483);
            int u = mix ^ ((seed | v) ^ seed & 0x129) - this.state * seed;
            acc = t + (v ^ seed ^ u >> (t & 0x1f));
            for (int j = 0; j < 2; j++) {
                acc -= Integer.reverseBytes(seed) ^ seed;
                u -= (u + u) * 739 - (Integer.bitCount(u) ^ acc);
            }
            int current = this.state;
            seed ^= acc + current;
            // seed + seed <= seed holds for zero or negative seed without overflow and for
            // positive seed whose doubling wraps; seed = 5 gives 10 <= 5, false, seed = -3 gives
            // -6 <= -3, true, and seed = 0x60000000 doubles to a negative int, true.
            if (seed + seed <= seed) {
                seed += acc;
            }
            mix = current + acc;
            out[i] = Integer.rotateLeft(acc, 25) - seed ^ mix;
        }
        for (int i = 1; i < cap; i++) {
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
     * Mixes a, b and state, runs Euclid's algorithm on |a| and |b| each raised by a mixed offset,
     * and XORs the resulting gcd with further mixed bits.
     */
    public long gcdHash(int a, int b) {
        int mix = a ^ b ^ this.state;
        int flipped = Integer.reverseBytes(mix);
        int acc = 983918363;
        int load = flipped ^ 0x3aa5671b;
        int current = this.state;
        // * binds tighter than &, so the case is (983918363 * state) & 3; it depends only on
        // state, so for a given state every call takes the same branch.
        switch (983918363 * current & 3) {
            case 0 -> acc = mix;
            case 1 -> load ^= load + 983918363 - (load - load);
            case 2 -> acc = 983918363 * load;
            case 3 -> mix ^= mix << (a & 0x1f) ^ ((mix | mix) ^ mix & 0x37f);
            default -> mix += load - 983918363 - (mix << (load & 0x1f));
        }
        int t = mix + (acc >> (acc & 0x1f));
        int u = load + acc * acc;
        int w = t - (Integer.rotateLeft(acc, current & 0x1f) - (acc >>> (t & 0x1f)));
        Integer.rotateLeft(u, this.state & 0x1f);
        for (int i = 0; i < 3; i++) {
            w += acc - u;
        }
        int folded = w - ((acc | u) ^ acc & 0x1a4);
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. Adding 1 plus an offset of 0..255 makes both operands at least 1, so y
        // starts nonzero and the loop runs at least once.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (y != 0L) {
            // For x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving x = 6.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value sets
        // all 32 high bits.
        return x ^ (folded ^ Integer.rotateLeft(acc, 30) + u);
    }

    /**
     * Running sums of packed values like accumulateLongs; the switch selector depends on state and
     * value, not on the element.
     */
    public long[] foldChecksums(int[] arr) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 983918121;
        int value = bits ^ 0x3aa56629;
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        long[] out = new long[cap];
        long sum = 0L;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            switch ((Integer.bitCount(this.state) ^ value) & 3) {
                case 0 -> mix -= acc * acc ^ this.state + value;
                case 1 -> value ^= (this.state + acc) * 129;
                case 2 -> value = Integer.lowestOneBit(value) ^ acc;
                case 3 -> mix += ((acc | acc) ^ acc & 0xeb) - (value - this.state);
            }
            int current = this.state;
            acc ^= mix - (value * current - (mix >>> (acc & 0x1f))) ^ v;
            // value becomes zero here, so mix and the packed high half are computed with value =
            // 0, and every later element enters the switch with value = 0.
            value -= value;
            mix = (value >>> (value & 0x1f)) + (current + acc) * 995;
            sum += (long) (Integer.rotateLeft(acc, 14) - value ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks that concatenate back to
     * exactly that prefix. Each character is appended before the split test, so no chunk is empty,
     * and a trailing partial chunk is still added; null or empty input gives an empty list.
     */
    public List<String> tokenize(String input) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 983918210;
        int seed = reversed ^ 0x3aa56682;
        String safe = (input == null ? "" : input);
        int cap = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = safe.charAt(i);
            int t = acc - ((seed >> (c & 0x1f)) + Integer.rotateLeft(seed, seed & 0x1f));
            mix -= (t + c) * 581;
            // Four passes; a signed comparison of seed rotated by its own low five bits against t
            // decides each pass.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(seed, seed & 0x1f) > t) {
                    mix += seed - seed ^ seed * seed;
                } else {
                    seed -= seed >> (mix & 0x1f);
                }
            }
            acc = t ^ (seed + c) * 23 - ((this.state | t) ^ t & 0x2a3);
            current.append(c);
            // the low bit of the mixed state decides where a chunk ends
            if (((Integer.rotateLeft(acc, 6) + seed ^ mix) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Only a non-empty remainder is added, so input that ends right after a split adds no
        // empty string.
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Combines two ints into one; b enters only through mix, while a also enters k and j directly.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ this.state;
        int bits = Integer.bitCount(mix) ^ 0x3aa56612;
        int current = this.state;
        int k = (0x3aa56612 ^ 3753 - ((0x3aa56612 | a) ^ 0x200)) - (bits + current) * 199;
        int j = mix - (a + bits) * 355;
        int kk = j - ((j ^ k) - (j + bits) * 673);
        int result = kk + (bits - current ^ ((k | kk) ^ k & 0x14f));
        // Three rounds, each rotating by the low five bits of bits.
        for (int round = 0; round < 3; round++) {
            int x = k ^ (bits ^ k);
            k = x + Integer.rotateRight(x, bits & 0x1f);
        }
        return Integer.rotateLeft(k, 3) ^ result ^ bits;
    }

    /**
     * Emits one mixed int per element of the first 32, unsorted, with seed and acc carried across
     * elements.
     */
    public int[] mixArray(int[] arr) {
        int mix = this.state;
        int flipped = Integer.reverseBytes(mix);
        int acc = 983918513;
        int seed = flipped ^ 0x3aa567b1;
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            // Signed comparison against 21: a negative seed ^ acc always takes the else branch.
            if ((seed ^ acc) > 21) {
                seed ^= v * acc;
            } else {
                acc = Integer.reverseBytes(this.state) ^ seed;
            }
            int current = this.state;
            int t = seed + (((mix | current) ^ mix & 0xd1) + acc * seed);
            int u = t - (acc - current + t * t);
            Integer.reverseBytes(acc);
            int latest = this.state;
            int w = (u ^ u) - (u - u);
            seed = u + (mix - mix - latest * u);
            acc = seed - (w >>> (w & 0x1f)) + w;
            out[i] = Integer.rotateLeft(acc, 15) ^ mix ^ seed;
        }
        return out;
    }

    /**
     * Counts the first 64 characters into eight weighted buckets: each character adds (seed & 3) +
     * 1, between 1 and 4, to one bucket chosen by the mixed state, so the counts total between cap
     * and 4 × cap. Null or empty input returns eight zeros.
     */
    public int[] histogramBuckets(String input) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 983918727;
        int seed = reversed ^ 0x3aa56887;
        String safe = (input == null ? "" : input);
        int cap = Math.min(safe.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < cap; i++) {
            char c = safe.charAt(i);
            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            int shift = acc & 0x1f;
            int t = seed ^ rotated + (seed << shift);
            int u = t - ((this.state + mix) * 467 + (Integer.reverse(t) ^ acc));
            int w = u - (acc + acc - (u >> shift));
            // w * mix wraps on overflow; the signed product compared with the character code
            // chooses the branch.
            if (w * mix <= c) {
                mix -= (mix + mix) * 443;
                acc -= Integer.bitCount(w) ^ mix;
            } else {
                w -= this.state;
            }
            int current = this.state;
            mix -= mix + current;
            seed = w - (acc << (current & 0x1f));
            // Bucket index 0..7 via the cleared sign bit and % 8; the weight comes from seed's low
            // two bits, so seed ending in binary 11 adds 4.
            buckets[((Integer.rotateLeft(acc, 6) ^ mix ^ seed) & 0x7fffffff) % 8] += (seed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same structure as sortInts: mix each of the first 32 elements, then a stable insertion sort
     * of the mixed values.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 983917908;
        int seed = bits ^ 0x3aa56554;
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            int t = mix + (mix ^ acc);
            Integer.rotateRight(t, this.state & 0x1f);
            for (int j = 0; j < 3; j++) {
                t ^= t - t;
            }
            seed -= t >> (acc & 0x1f);
            int u = acc + ((t | t) ^ t & 0x3bc);
            int w;
            if ((seed + t) * 43 <= t) {
                w = t ^ (Integer.rotateLeft(t, seed & 0x1f) ^ (seed ^ seed));
                u += (seed + w) * 937;
            } else {
                w = t + this.state * u;
            }
            mix = w ^ (w + seed) * 763 + (seed + seed);
            acc = u + ((v | u) ^ u & 0x231);
            out[i] = Integer.rotateLeft(acc, 23) - seed ^ mix;
        }
        for (int i = 1; i < cap; i++) {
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
     * Returns n packed longs, where n is count clamped to 0..64: a negative count gives an empty
     * list and 100 gives 64. count also enters the starting mix, so counts 64 and 100 give 64
     * values from different starting points.
     */
    public List<Long> generateLongs(int count) {
        int mix = this.state ^ count;
        Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int acc = 983918410;
        for (int i = 0; i < n; i++) {
            int current = this.state;
            // Subtraction binds tighter than &, so idx is (n - 1 - i) & 31, counting down; n = 40,
            // i = 0 gives 39 & 31 = 7.
            int idx = n - 1 - i & 0x1f;
            int step = (acc >> (current & 0x1f)) + (mix >> idx);
            int spread = step + step ^ step;
            int rotated = Integer.rotateLeft(mix, idx);
            int latest = this.state;
            acc = (acc ^ current * step + (step ^ step)) + mix * step + (rotated - (mix - latest));
            // & binds tighter than ^, so the test is ((acc | acc) ^ (acc & 0x274)) == 1 and
            // decides which tail formula applies.
            int tail = ((acc | acc) ^ acc & 0x274) == 1 ? spread + (Integer.rotateRight(mix, idx) + (acc << (acc & 0x1f)))
                    : spread - (acc + 1 ^ ((acc | latest) ^ acc & 0x2cc));
            out.add((long) (Integer.rotateLeft(acc, 20) ^ mix ^ tail) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * A byte variant with a different round structure from mixBytes; each output is the low 8 bits
     * of an int mixed from the state carried across bytes.
     */
    public byte[] mixBytesAlt(byte[] arr, int seed) {
        int mix = seed ^ this.state;
        int reversed = Integer.reverse(mix);
        int acc = 983918206;
        int load = reversed ^ 0x3aa5667e;
        if (arr == null) {
            arr = new byte[0];
        }
        int cap = Math.min(arr.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte v = arr[i];
            if (load * acc <= acc) {
                int u = acc ^ (load ^ v);
                acc = u + (u + load + (load >>> (load & 0x1f)));
            } else {
                int current = this.state;
                mix ^= (current + mix) * 521 ^ mix >> (current & 0x1f);
            }
            load ^= (acc | mix) ^ acc & 0x31c ^ (load ^ mix);
            // Integer.reverseBytes on the sign-extended byte moves its low byte to the top; byte 1
            // becomes the int 0x01000000.
            int t = acc - ((Integer.reverseBytes(v) ^ load) - (acc - load));
            acc = t + (Integer.lowestOneBit(this.state) ^ t);
            out[i] = (byte) (Integer.rotateLeft(acc, 13) - load ^ mix);
        }
        return out;
    }

    /**
     * Like tokenize but reads the first 64 characters backwards, so the chunks concatenate to that
     * prefix reversed; for "abc" they join to "cba". Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int mix = this.state;
        Integer.reverseBytes(mix);
        String safe = (input == null ? "" : input);
        int cap = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int acc = 983918710;
        for (int i = 0; i < cap; i++) {
            char c = safe.charAt(cap - 1 - i);
            int t;
            int passes = 3;
            // The body runs three times, and t keeps only the value from the last pass.
            do {
                t = (acc | c) ^ acc & 0x38e;
                acc += mix - this.state + Integer.rotateRight(mix, acc & 0x1f);
            } while (--passes > 0);
            int u = mix * mix + (mix >> (t & 0x1f));
            int w = acc - (acc ^ acc);
            acc = w ^ (Integer.highestOneBit(this.state) ^ w);
            int sum = t + u;
            mix = u - (sum + sum);
            current.append(c);
            if (((Integer.rotateLeft(acc, 11) ^ mix ^ t) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Same clamping of count to 0..64 as generateLongs; each step appends one packed long built
     * from acc, mix and seed.
     */
    public List<Long> generateSequence(int count) {
        int mix = this.state ^ count;
        int bits = Integer.bitCount(mix);
        int acc = 983918278;
        int seed = bits ^ 0x3aa566c6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            Integer.bitCount(this.state);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 2; j++) {
                mix -= acc * acc;
            }
            int p = mix + (acc + seed ^ (mix + seed) * 407);
            // Four passes, k = 0..3; the signed comparison against k picks between updating p and
            // updating acc.
            for (int k = 0; k < 4; k++) {
                if (((p | seed) ^ p & 0x372) < k) {
                    p = p * this.state ^ (acc ^ seed);
                } else {
                    acc ^= Integer.lowestOneBit(this.state) ^ p;
                }
            }
            acc ^= p * acc - acc * seed;
            mix = p + (p - p) - Integer.rotateLeft(acc, acc & 0x1f);
            out.add((long) (Integer.rotateLeft(acc, 26) ^ mix ^ seed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows with up to 16 columns each into one packed long; a null matrix skips
     * all work and null rows are skipped, leaving results from state alone when nothing is read.
     */
    public long hashMatrix(int[][] m) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 983918014;
        int seed = reversed ^ 0x3aa565be;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // m[i][cols - 1 - j] is the same as row[cols - 1 - j], read right to left; for a
                // row of 20 values only indices 15 down to 0 are read.
                int v = m[i][cols - 1 - j];
                seed = seed - this.state * mix + (Integer.reverse(acc) ^ mix);
                mix ^= (acc ^ Integer.highestOneBit(acc)) + Integer.rotateLeft(seed, v & 0x1f);
                int t = Integer.reverseBytes(v) ^ mix;
                acc = t & 0xd9 ^ (this.state | t) ^ (Integer.bitCount(mix) ^ mix);
                int shift = seed & 0x1f;
                if (Integer.rotateRight(mix, shift) > acc) {
                    seed -= Integer.rotateRight(seed, shift);
                } else {
                    seed ^= Integer.bitCount(acc) ^ mix;
                }
                // Three passes; (seed + seed) * 495 wraps on overflow, so the signed comparison
                // with mix can flip as seed grows.
                for (int k = 0; k < 3; k++) {
                    if ((seed + seed) * 495 <= mix) {
                        seed -= seed ^ v;
                    } else {
                        acc += seed - seed;
                    }
                }
            }
        }
        // Final packing: the mixed int forms the high half and acc as unsigned 32 bits the low
        // half.
        return (long) (Integer.rotateLeft(acc, 13) ^ mix ^ seed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes seed through mixInt3 on a HashMixer8 built fresh on every call, then mixes that
     * result with state through one branch and a four-way switch.
     */
    public int mixWithTransformer(int seed) {
        int t = new HashMixer8().mixInt3(seed);
        int mix = this.state ^ t;
        int flipped = Integer.reverseBytes(mix);
        int acc = 983918393;
        int load = flipped ^ 0x3aa56739;
        int v = mix - load + (mix << 25);
        if ((Integer.lowestOneBit(this.state) ^ 0x3aa56739) >= load) {
            acc = 0x3aa56739 ^ (Integer.highestOneBit(load) ^ v);
            v += Integer.rotateLeft(v, load & 0x1f);
        } else {
            load = v ^ 0x3aa56739;
        }
        int mask = ((Integer.rotateRight(v, this.state & 0x1f) ^ load) + acc) * 811 ^ v - v;
        // The low two bits of v ^ mask choose among the four cases.
        switch ((v ^ mask) & 3) {
            case 0 -> v = Integer.rotateRight(acc, this.state & 0x1f) ^ (t ^ mask);
            case 1 -> acc -= v << (t & 0x1f);
            case 2 -> v ^= Integer.rotateLeft(acc, v & 0x1f);
            case 3 -> mask ^= (mask + mask) * 491;
            default -> acc -= (mask | v) ^ mask & 0x3e2;
        }
        return Integer.rotateLeft(acc, 1) ^ v ^ mask;
    }

    /**
     * Hashes the first 32 longs into one packed long; null or empty input yields a value from the
     * initial accumulators and state alone.
     */
    public long hashLongs(long[] arr) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 983918359;
        int seed = bits ^ 0x3aa56717;
        if (arr == null) {
            arr = new long[0];
        }
        int cap = Math.min(arr.length, 32);
        for (int i = 0; i < cap; i++) {
            long v = arr[i];
            // Folds a long into an int by XORing its high half into its low half; v =
            // 0x0000000100000002 gives 3.
            int fold = (int) (v ^ v >>> 32);
            int t = seed ^ mix * acc + seed * fold;
            acc -= t * t;
            for (int remaining = 3; remaining >= 0; remaining--) {
                // Four passes; >>> is an unsigned shift, but its result is then compared signed
                // with 29 to pick between mix - acc and t shifted by its own low bits.
                acc += acc >>> (remaining & 0x1f) > 29 ? mix - acc : t >> (t & 0x1f);
            }
            int u = Integer.rotateRight(mix, this.state & 0x1f) + (mix & 0x380 ^ (mix | mix));
            mix = ((this.state | acc) ^ acc & 0xdc ^ acc * t) + u;
            seed = t ^ mix - fold;
        }
        return (long) (Integer.rotateLeft(acc, 29) - seed ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same bucket layout as bucketByMod4, with 13 buckets and elements again read from the last of
     * the first 32 back to the first.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] arr) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 983918308;
        int seed = bits ^ 0x3aa566e4;
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            int v = arr[cap - 1 - i];
            int base = acc + ((this.state ^ mix) + (mix - v));
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(mix, seed & 0x1f) > j) {
                    seed <<= base & 0x1f;
                } else {
                    mix ^= Integer.rotateLeft(seed, mix & 0x1f);
                }
            }
            seed = seed - (base + mix) * 597 + this.state;
            for (int j = 0; j < 2; j++) {
                seed -= Integer.rotateLeft(seed, v & 0x1f) + ((seed | mix) ^ seed & 0x1de);
                mix -= mix ^ base;
            }
            acc = base - (seed - v);
            // Sign bit cleared, then % 13, so the bucket is 0..12; a masked value of 27 gives 27 %
            // 13 = 1.
            int bucket = ((Integer.rotateLeft(acc, 17) ^ mix ^ seed) & 0x7fffffff) % 13;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(v ^ seed);
        }
        return m;
    }

    /**
     * Mixes each of the first 32 elements, then orders the mixed values by selection sort,
     * ascending unless descending is set.
     */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 983918227;
        int seed = reversed ^ 0x3aa56693;
        if (arr == null) {
            arr = new int[0];
        }
        int cap = Math.min(arr.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            // >> is an arithmetic shift that keeps the sign, so a negative seed stays negative and
            // the comparison with v stays signed.
            if (seed >> (mix & 0x1f) >= v) {
                int t = (seed + seed) * 505 + Integer.rotateLeft(acc, seed & 0x1f);
                seed = t + (acc + t ^ this.state + mix);
            } else {
                acc ^= (Integer.lowestOneBit(seed) ^ acc) - (seed + seed) * 663;
            }
            acc = (acc | mix) ^ mix & 0x39f;
            mix = mix - (acc - this.state) - ((seed | acc) ^ seed & 0xa2) + ((acc << (v & 0x1f)) + acc * seed);
            out[i] = Integer.rotateLeft(acc, 22) + seed ^ mix;
        }
        for (int i = 0; i < cap; i++) {
            int target = i;
            for (int j = i + 1; j < cap; j++) {
                if (descending ? out[j] > out[target] : out[j] < out[target]) {
                    target = j;
                }
            }
            int tmp = out[i];
            out[i] = out[target];
            out[target] = tmp;
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b, so the result depends on them only through that XOR; (5,
     * 3), (3, 5) and (6, 0) all give the same value because 5 ^ 3 is 6.
     */
    public int combineWithSeed(int a, int b) {
        int mix = a ^ b ^ this.state;
        int reversed = Integer.reverse(mix);
        int acc = 983918594;
        int load = reversed ^ 0x3aa56802;
        int t = mix + (Integer.reverseBytes(this.state) ^ 0x3aa56802);
        int current = this.state;
        // (t ^ state) & 3 picks one of four updates; t already carries mix, so a, b and state all
        // influence the choice.
        switch ((t ^ current) & 3) {
            case 0 -> t -= Integer.highestOneBit(983918594) ^ load;
            case 1 -> t += current + t;
            case 2 -> acc = 983918594 + (((load | load) ^ load & 0x54) + Integer.rotateLeft(t, 2));
            case 3 -> acc = 0x3aa56802 ^ (983918594 + load) * 121;
        }
        int u = load ^ (load * load ^ (acc + load) * 405);
        int w = t - t * t;
        int r = w + u * w;
        return r ^ Integer.bitCount(r) ^ Integer.rotateLeft(acc, 2) + u;
    }
}
