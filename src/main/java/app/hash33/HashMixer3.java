/*
 * Seeded scramblers for integers, strings, int and long arrays, and string maps. Each method
 * builds its working state from the instance seed and its arguments, runs fixed rounds of wrapping
 * arithmetic, shifts and rotations, and returns a value or collection read from that state. No
 * method assigns seed, so repeated calls with the same arguments give the same results until a
 * caller changes the field. Array inputs are capped at 32 elements, strings at 64 characters and
 * list counts at 64, and null inputs are treated as empty. The results are then used as GCD
 * operands, as sort keys, as string cut points or as map key suffixes.
 */
package app.hash33;

import app.hash125.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer3 {
    public final long salt;
    /**
     * Public and mutable. Every method starts its state from this value, so assigning it changes
     * all later results.
     */
    public int seed;

    /**
     * Every new instance starts from the same seed, so two fresh instances give identical outputs
     * for identical arguments.
     */
    public HashMixer3() {
        this.seed = 852039;
        this.salt = 562431132L;
    }

    /**
     * Mixes x, y and seed into v, f and tail. It then takes the GCD of two operands built from |x|
     * and |y| plus low bytes of that state, and XORs the GCD with a final mix.
     */
    public long gcdMixLong(int x, int y) {
        int v = x ^ y ^ seed;
        int bits = Integer.bitCount(v);
        int iv = bits ^ 0x218604e2;
        int mix;
        // Doubling can wrap. For example v = 0x40000000 gives Integer.MIN_VALUE, which takes the
        // else branch just as v = 0 does, while v = 1 gives 2 and takes the first branch.
        if (v + v > 1) {
            mix = 562431202 + (Integer.reverse(562431202) ^ v);
        } else {
            mix = 0x430c09c4 ^ bits;
        }
        int step = iv - Integer.rotateRight(v, seed & 0x1f);
        int f = (mix | x) ^ mix & 0x142 ^ step + (v * step ^ ((step | v) ^ step & 0x99));
        // The shift happens before the mask. Whenever x & 0x1f is 2 or more, the two low bits are
        // shifted out and mode is 0. When it is 1, bit 0 is clear, so mode is 0 or 2.
        int mode = f << (x & 0x1f) & 3;
        switch (mode) {
            case 0 -> f += x;
            case 1 -> v += (f + v) * 697;
            case 2 -> v += (f ^ mix) + (seed + f) * 799;
            // Reached only for mode 3.
            default -> f -= (f + v) * 375 - (v - seed);
        }
        int acc = (Integer.lowestOneBit(seed) ^ mix) - (mix + x) * 79;
        int tail = (v ^ acc) - (f >> (acc & 0x1f));
        // Widening to long keeps Math.abs from overflowing on Integer.MIN_VALUE, and the + 1 keeps
        // both operands at least 1, so the loop never takes a remainder by zero. Example with low
        // bytes 1 and 3 for x = 4 and y = 6: a = 6, b = 10, then pairs (10,6), (6,4), (4,2),
        // (2,0), and the GCD is 2.
        long a = Math.abs((long) x) + (v & 0xff) + 1L;
        long b = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // Subtraction binds tighter than XOR, so the int term is v ^ (rotateLeft(tail, 12) - f).
        // It is sign-extended before it is XORed into the long GCD.
        return a ^ (v ^ Integer.rotateLeft(tail, 12) - f);
    }

    /**
     * Emits one packed long per element. Each element folds the countdown index ch into mixed, iv
     * and value, which carry over from one element to the next.
     */
    public List<Long> toLongList(int salt2) {
        int mixed = seed ^ salt2;
        int reversed = Integer.reverse(mixed);
        int value = 562432104;
        int iv = reversed ^ 0x21860868;
        List<Long> out = new ArrayList<>();
        // Clamps salt2 into 0..64. For example, -5 gives an empty list and 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, salt2));
        for (int i = 0; i < count; i++) {
            int ch = count - 1 - i;
            int pass = 4;
            int sum;
            // Runs exactly four passes with pass = 4, 3, 2, 1. Value is arithmetically shifted
            // right by 10 bits in total before the square is taken.
            do {
                sum = mixed + ch;
                iv ^= Integer.bitCount(ch) ^ value ^ sum;
                value >>= pass & 0x1f;
            } while (--pass > 0);
            int square = value * value;
            // The low two bits of a product depend only on the low two bits of its operands. For
            // example, value = 3 gives square 9, whose low bits are 1, so case 1 runs.
            switch (square & 3) {
                case 0 -> iv += square;
                case 1 -> value -= Integer.rotateLeft(mixed, seed & 0x1f) + Integer.rotateLeft(iv, ch & 0x1f);
                case 2 -> value ^= iv >> (value & 0x1f) ^ Integer.rotateLeft(iv, seed & 0x1f);
                default -> mixed = (iv ^ iv) + sum * 759;
            }
            int shift = iv & 0x1f;
            mixed ^= mixed >>> shift ^ (Integer.bitCount(seed) ^ value);
            iv = iv - seed ^ mixed << shift;
            value += value ^ value ^ iv * iv;
            // The high word comes from the rotated mix. The low word masks value with 0xffffffffL
            // so that a negative value, such as -1, fills only the low 32 bits and does not
            // sign-extend over the high word.
            out.add((long) (Integer.rotateLeft(value, 28) ^ mixed ^ iv) << 32 ^ value & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds a, b and seed into three ints, runs one round of updates, and combines them with
     * shifts and rotations into one int.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int value = Integer.reverseBytes(mixed) ^ 0x21860779;
        int folded = a + mixed ^ Integer.rotateRight(mixed, seed & 0x1f) ^ mixed;
        int acc = Integer.highestOneBit(562431865) ^ value ^ (562431865 + seed) * 615;
        for (int i = 0; i < 1; i++) {
            // Acc - (acc - seed) cancels exactly even when it wraps, so acc is left equal to seed.
            acc -= acc - seed;
            value += (value + folded) * 875 - (Integer.bitCount(value) ^ acc);
        }
        // Because acc equals seed here, the right shift uses seed & 0x1f. With the default seed
        // 852039 that is 7. The grouping is folded - ((folded >> s) ^ (value - seed)), then XOR
        // with the rotation and value.
        return folded - (folded >> (acc & 0x1f) ^ value - seed) ^ Integer.rotateLeft(acc, 30) ^ value;
    }

    /**
     * Uses the same 0..64 clamp on salt2 as toLongList. Each step is driven by the loop index i,
     * with value, iv and mixed carried across elements.
     */
    public List<Long> toLongListAlt(int salt2) {
        int mixed = seed ^ salt2;
        int bits = Integer.bitCount(mixed);
        int value = 562431300;
        int iv = bits ^ 0x21860544;
        List<Long> out = new ArrayList<>();
        // For example, salt2 = 3 yields three longs, and any negative salt2 yields an empty list.
        int count = Math.min(64, Math.max(0, salt2));
        for (int i = 0; i < count; i++) {
            int step = value + (iv ^ i);
            value = step - ((iv >> (iv & 0x1f)) + ((step | i) ^ step & 0x33f));
            int pass = 2;
            // Two passes, with pass = 2 then 1. The test is a signed comparison, so any negative
            // result of bitCount(seed) ^ mixed takes the iv branch.
            do {
                if ((Integer.bitCount(seed) ^ mixed) < pass) {
                    iv ^= iv * i + (iv + mixed) * 465;
                } else {
                    mixed = mixed & 0x1f7 ^ (mixed | value) ^ ((value | value) ^ value & 0x19e);
                }
            } while (--pass > 0);
            iv += (iv + mixed) * 991;
            // Packed like toLongList: the high word is (rotateLeft(value, 30) - iv) ^ mixed, and
            // the low word is value without sign extension.
            out.add((long) (Integer.rotateLeft(value, 30) - iv ^ mixed) << 32 ^ value & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one long per input (at most 32). Each packed word is XORed into nxt, so out[i] is
     * the XOR of the words for elements 0..i and depends on every earlier element.
     */
    public long[] prefixHashes(int[] nums) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 562431480;
        int value = reversed ^ 0x218605f8;
        int[] values = nums == null ? new int[0] : nums;
        // Elements beyond the 32nd are ignored, and a null array gives an empty result.
        int count = Math.min(values.length, 32);
        long[] out = new long[count];
        long nxt = 0L;
        for (int i = 0; i < count; i++) {
            int step = values[i];
            int mixed = value + (Integer.bitCount(seed) ^ acc) ^ step;
            for (int j = 0; j < 2; j++) {
                acc = Integer.bitCount(seed) ^ mixed ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            }
            // State - state ^ X groups as (state - state) ^ X, which is X, so folded reduces to
            // state - (acc ^ mixed).
            int folded = state - (state - state ^ (acc ^ mixed));
            if (acc + acc == mixed) {
                value = folded << (seed & 0x1f);
                acc = (value + value) * 189;
            } else {
                value = mixed - (((acc | mixed) ^ acc & 0x70) - mixed * acc);
            }
            // (acc ^ acc) is 0, and (acc | acc) ^ acc & 0x104 is acc with bits 0x104 cleared.
            // State therefore becomes (value >> (acc & 0x1f)) ^ -(acc & ~0x104).
            state = value >> (acc & 0x1f) ^ (acc ^ acc) - ((acc | acc) ^ acc & 0x104);
            acc ^= value * state;
            // XOR accumulation: for two elements, out[1] = word0 ^ word1. Applying the same word
            // twice would cancel it.
            nxt ^= (long) (Integer.rotateLeft(acc, 28) ^ state ^ value) << 32 ^ acc & 0xffffffffL;
            out[i] = nxt;
        }
        return out;
    }

    /**
     * Same GCD scheme as gcdMixLong, with a different mixing of a, b and seed before the operands
     * are built.
     */
    public long gcdMixFolded(int a, int b) {
        int v = a ^ b ^ seed;
        int iv = Integer.reverse(v) ^ 0x218606ec;
        int value = v ^ (Integer.highestOneBit(a) ^ 0x218606ec) + (iv >>> (iv & 0x1f));
        int folded = 562431724 + ((562431724 + a) * 969 + (value + iv));
        int acc = value - ((value >>> (seed & 0x1f)) + (folded ^ value));
        Integer.reverse(folded);
        Integer.bitCount(iv);
        // Four additions leave acc increased by 4 * iv, with wraparound.
        for (int i = 0; i < 4; i++) {
            acc += iv;
        }
        for (int i = 3; i > 0; i--) {
            if ((Integer.reverseBytes(acc) ^ acc) >= i) {
                acc -= iv * folded ^ acc + acc;
            } else {
                // Folded ^ (folded ^ acc) is acc, so this arm copies acc into folded.
                folded ^= folded ^ acc;
            }
        }
        // Both operands are at least 1, and long arithmetic keeps |Integer.MIN_VALUE| exact, so
        // the Euclid loop ends with nxt >= 1.
        long nxt = Math.abs((long) a) + (acc & 0xff) + 1L;
        long step = Math.abs((long) b) + (folded & 0xff) + 1L;
        while (step != 0) {
            long temp = nxt % step;
            nxt = step;
            step = temp;
        }
        // Grouped as acc ^ (rotateLeft(folded, 14) - iv), then sign-extended and XORed into the
        // GCD.
        return nxt ^ (acc ^ Integer.rotateLeft(folded, 14) - iv);
    }

    /**
     * Derives keep, value, mix and acc from seed and salt2, applies one of three updates chosen by
     * the low bits of mix + acc, and folds the results into one int.
     */
    public int scrambleBits(int salt2) {
        int mixed = seed ^ salt2;
        int iv = Integer.reverse(mixed) ^ 0x218604d3;
        // Grouped as iv - ((mixed - 562431187) ^ (iv * 562431187)), with all products wrapping.
        int keep = iv - (mixed - 562431187 ^ iv * 562431187);
        int rotated = Integer.rotateRight(562431187, seed & 0x1f);
        int shift = salt2 & 0x1f;
        int value = 562431187 + (rotated - Integer.rotateRight(keep, shift));
        int mix = (keep | value) ^ keep & 0x3bd;
        int acc = keep ^ ((seed | value) ^ value & 0x355);
        // The addition happens before the mask, so mode is (mix + acc) & 3. Modes 2 and 3 both
        // fall to the default arm.
        int mode = mix + acc & 3;
        switch (mode) {
            case 0 -> mix -= Integer.lowestOneBit(salt2) ^ value;
            case 1 -> acc ^= ((salt2 | mix) ^ mix & 0x210) + Integer.rotateLeft(acc, value & 0x1f);
            default -> value -= Integer.rotateLeft(mix, shift) - Integer.rotateLeft(mix, shift);
        }
        return Integer.rotateLeft(value, 8) ^ mix ^ acc;
    }

    /**
     * Like prefixHashes, but it combines by wrapping addition. Out[i] is the sum mod 2^64 of the
     * packed words for elements 0..i.
     */
    public long[] cumulativeHashes(int[] nums) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 562431851;
        int value = reversed ^ 0x2186076b;
        int[] values = nums == null ? new int[0] : nums;
        int count = Math.min(values.length, 32);
        long[] out = new long[count];
        long nxt = 0L;
        for (int i = 0; i < count; i++) {
            int step = values[i];
            // Four passes with j = 3..0. Each compares value + j with state as signed ints and
            // updates either state or value.
            for (int j = 3; j >= 0; j--) {
                if (value + j <= state) {
                    state += seed * acc;
                } else {
                    value += (acc << (j & 0x1f)) + (acc >> (value & 0x1f));
                }
            }
            acc -= step * acc;
            state ^= Integer.rotateRight(state, state & 0x1f);
            value ^= (state + acc) * 59 - ((seed | value) ^ value & 0x2d5);
            for (int j = 0; j < 3; j++) {
                if (acc << (seed & 0x1f) > value) {
                    acc = Integer.rotateLeft(acc, value & 0x1f) + Integer.rotateRight(state, state & 0x1f);
                } else {
                    // (state & 0x245) ^ state clears bits 0x245 in state.
                    state = state & 0x245 ^ (state | state);
                }
            }
            // The packed word is added, not XORed, so carries from the low word can reach the high
            // word of the running total.
            nxt += (long) (Integer.rotateLeft(acc, 6) + value ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = nxt;
        }
        return out;
    }

    /**
     * Copies the map into insertion order. Each key becomes prefix + key + a hex suffix, and each
     * value is passed through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 562431651;
        int value = reversed ^ 0x218606a3;
        // LinkedHashMap keeps the input's iteration order. This matters because state, acc and
        // value carry from entry to entry, so a key's suffix depends on the entries before it.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String prefixValue = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // A null key becomes the string "null" and hashes as that text. A null prefix becomes
            // empty.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            state += state ^ value ^ value - keyHash;
            // Acc - (acc + keyHash) is -keyHash, so acc becomes -keyHash - (rotateRight(state,
            // state & 0x1f) ^ state * keyHash).
            acc = acc - (acc + keyHash) - (Integer.rotateRight(state, state & 0x1f) ^ state * keyHash);
            for (int i = 0; i < 2; i++) {
                int diff = state - acc;
                // Two passes, checking each pass whether state - acc equals 29.
                if (diff != 29) {
                    state ^= (value | state) ^ value & 0x31a ^ seed + acc;
                } else {
                    acc -= value + i - diff;
                }
            }
            value -= (acc >>> (seed & 0x1f)) + (keyHash + value);
            // If two entries produce the same prefixed key, the later put replaces the earlier
            // value, so the output can be smaller than the input.
            out.put(prefixValue + key + Integer.toHexString(Integer.rotateLeft(acc, 3) - value ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per input element (at most 32), then sorts the derived ints in place. The
     * returned array holds hashes, not the original values.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 562431758;
        int iv = bits ^ 0x2186070e;
        int[] array = values == null ? new int[0] : values;
        int size = Math.min(array.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int step = array[i];
            // (acc - acc) is 0, so t = acc ^ rotateRight(acc, acc & 0x1f).
            int t = acc ^ Integer.rotateRight(acc, acc & 0x1f) + (acc - acc);
            int shift = step & 0x1f;
            // Signed test. For state = -8 and shift 1, -4 < -8 is false. Shift 0 or state = 0 also
            // gives false, since the two sides are equal.
            if (state >> shift < state) {
                t += t << shift;
                iv = iv + seed + (state + t) * 159;
            } else {
                state ^= t - t + (Integer.reverse(t) ^ state);
            }
            // T - (t - seed) cancels to seed, even under overflow.
            int base = t - (t - seed);
            int mixed = base - Integer.rotateRight(iv, base & 0x1f);
            acc = mixed - (Integer.lowestOneBit(seed) ^ iv ^ (iv + mixed) * 981);
            state ^= (Integer.reverseBytes(iv) ^ iv) + (iv - seed);
            out[i] = Integer.rotateLeft(acc, 16) + iv ^ state;
        }
        // selection sort
        for (int i = 0; i < size; i++) {
            // Selection sort: position i receives the smallest (or, when descending, the largest)
            // of out[i..size-1]. For [3,1,2] ascending: [1,3,2], then [1,2,3].
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best == i, the swap writes the element back onto itself.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Third GCD variant: value and start are mixed through two conditional rounds before the
     * operands and final XOR are formed.
     */
    public long gcdMixWide(int a, int b) {
        int value = a ^ b ^ seed;
        int bits = Integer.bitCount(value);
        int start = 562431314;
        int folded = (bits ^ 0x21860552) + (value - seed);
        for (int i = 0; i < 2; i++) {
            // Wrapping multiply. The first branch runs whenever (value + start) * 33 differs from
            // value, which is re-tested on each of the two passes.
            if ((value + start) * 33 != value) {
                value ^= seed * start;
            } else {
                start -= (folded ^ seed) - (value - seed);
            }
        }
        int mixed = start + ((start ^ value) - (Integer.reverseBytes(seed) ^ start));
        int acc = value + ((mixed + mixed) * 23 + Integer.rotateLeft(folded, folded & 0x1f));
        // Grouped as (mixed | acc) ^ (acc & 0x24c) ^ (acc - a).
        int tail = (mixed | acc) ^ acc & 0x24c ^ acc - a;
        long na = Math.abs((long) a) + (acc & 0xff) + 1L;
        long nb = Math.abs((long) b) + (tail & 0xff) + 1L;
        while (nb != 0) {
            long tmp = na % nb;
            na = nb;
            nb = tmp;
        }
        return na ^ (acc ^ Integer.rotateLeft(tail, 23) ^ folded);
    }

    /**
     * Places derived values (each input XORed with the running folded) into buckets keyed 0..9.
     * Buckets are created in order of first use, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 562432068;
        int folded = bits ^ 0x21860844;
        int[] values = nums == null ? new int[0] : nums;
        int size = Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            int value = values[i];
            folded ^= acc * value - (Integer.reverseBytes(state) ^ acc);
            // (state ^ state) is 0, so the XOR inside the parentheses leaves the shifted folded
            // unchanged.
            int iv = acc - (folded >> (acc & 0x1f) ^ (state ^ state));
            for (int j = 0; j < 4; j++) {
                iv += folded >> (iv & 0x1f);
            }
            state = folded >> (state & 0x1f) ^ (seed + folded) * 971;
            acc = iv + state;
            // Masking the sign bit makes the dividend non-negative before % 10. For example, a
            // hash of -1 becomes 2147483647, which is bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 7) - folded ^ state) & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores value ^ folded rather than the input element itself.
            list.add(value ^ folded);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks. A chunk ends after any character where
     * the two low bits of the running hash are 0, so joining the chunks gives back that prefix.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int iv = Integer.bitCount(state) ^ 0x218605df;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int mixed = state - (Integer.reverseBytes(562431455) ^ iv ^ (562431455 + state) * 135) ^ 562431455 + iv;
            // Iv ^ iv is 0, so acc starts each character at 0 before the three folding passes.
            int acc = iv ^ iv;
            for (int j = 0; j < 3; j++) {
                acc += Integer.reverse(mixed) ^ acc;
            }
            iv = acc + (Integer.rotateLeft(acc, ch & 0x1f) ^ ((seed | acc) ^ acc & 0x21a));
            state = mixed - (iv * iv ^ (mixed + ch) * 253);
            current.append(ch);
            // A cut happens when bits 0 and 1 are both clear.
            if (((Integer.rotateLeft(562431455, 22) + iv ^ state) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes a trailing partial chunk. Empty or null input therefore returns an empty array.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Scans at most 32 elements and returns the last index whose derived hash equals target, or -1
     * if none does. The comparison uses the mixed value, not the element itself.
     */
    public int findLastMatch(int[] nums, int target) {
        int v = seed ^ target;
        int bits = Integer.bitCount(v);
        int iv = 562431480;
        int acc = bits ^ 0x218605f8;
        int[] values = nums == null ? new int[0] : nums;
        int size = Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < size; i++) {
            int value = values[i];
            int shift = value & 0x1f;
            iv -= iv * value - Integer.rotateLeft(iv, shift);
            // (acc - acc) is 0, so mixed = acc - rotateLeft(iv, shift).
            int mixed = acc - (Integer.rotateLeft(iv, shift) ^ acc - acc);
            for (int j = 0; j < 3; j++) {
                if ((iv + iv) * 437 >= j) {
                    v += seed + mixed ^ mixed >> (seed & 0x1f);
                } else {
                    mixed += mixed - v;
                }
            }
            int folded = mixed + ((Integer.reverseBytes(seed) ^ v) - ((v | iv) ^ v & 0x365));
            acc = folded - (seed + v ^ (Integer.bitCount(iv) ^ folded));
            v ^= acc + iv;
            // Later matches overwrite result, which is why the returned index is the last matching
            // position.
            if ((Integer.rotateLeft(iv, 29) - acc ^ v) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Builds derived ints from the first 32 inputs, then insertion-sorts them by the descending
     * flag.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 562431379;
        int iv = reversed ^ 0x21860593;
        int[] array = values == null ? new int[0] : values;
        int size = Math.min(array.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = array[i];
            acc ^= (acc | seed) ^ acc & 0x16b;
            iv ^= acc * acc - (acc - seed);
            int t = state - (((iv | value) ^ iv & 0x235) - ((acc | state) ^ acc & 0x343));
            for (int j = 0; j < 1; j++) {
                // Iv - (iv - acc) cancels to acc, so iv is set to acc.
                iv -= iv - acc;
                t ^= acc >> (t & 0x1f) ^ (t ^ acc);
            }
            for (int j = 0; j < 4; j++) {
                t += Integer.bitCount(value) ^ t;
                acc = ((iv | seed) ^ iv & 0x150) - (acc + iv) * 899;
            }
            state = t + (seed * t + (Integer.lowestOneBit(iv) ^ t));
            out[i] = Integer.rotateLeft(acc, 11) + iv ^ state;
        }
        // Insertion sort: each key shifts the larger elements (or smaller ones when descending)
        // one slot right. For [3,1,2] ascending: [1,3,2], then [1,2,3].
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so the key is placed after any equal
            // element already sorted.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // J + 1 is the first slot past every element that should precede key. It is 0 if all
            // earlier elements moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, together with salt2 and seed, into one
     * int.
     */
    public int hashString(String input, int salt2) {
        int value = salt2 ^ seed;
        int bits = Integer.bitCount(value);
        int folded = 562432125;
        int acc = bits ^ 0x2186087d;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Only the first min(length, 64) characters are read, and in reverse. For "abc", the
            // order is 'c', 'b', 'a'.
            char ch = text.charAt(len - 1 - i);
            acc = acc * ch - (value >>> (acc & 0x1f));
            folded = (value + acc ^ folded) + (Integer.rotateLeft(acc, ch & 0x1f) - (value - ch));
            value -= (seed | acc) ^ acc & 3;
            for (int j = 0; j < 3; j++) {
                folded = (folded ^ acc) + (acc + folded);
            }
            for (int j = 0; j < 2; j++) {
                // At j = 0 the test is 0 != acc, so folded is replaced by seed * value whenever
                // acc is nonzero. At j = 1 the test is acc != acc, which is false, so the acc
                // update always runs.
                if (acc * j != acc) {
                    folded = seed * value;
                } else {
                    acc -= (seed + acc) * 663 ^ acc >>> (seed & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(folded, 27) + acc ^ value;
    }

    /**
     * Scrambles seed ^ salt2 into one int through a four-round loop and a final fold.
     */
    public int scrambleInt(int salt2) {
        int value = seed ^ salt2;
        int reversed = Integer.reverseBytes(value);
        int folded = 562431963;
        int acc = reversed ^ 0x218607db;
        for (int i = 0; i < 4; i++) {
            // Value and seed do not change inside the loop, so all four rounds take the same
            // branch.
            if (value - seed < 29) {
                acc -= acc ^ folded;
            } else {
                folded = Integer.rotateRight(folded, acc & 0x1f) + value * value;
            }
        }
        int stage = Integer.lowestOneBit(salt2) ^ value;
        int mixed = value ^ folded;
        int top = value ^ ((mixed | seed) ^ mixed & 0xa3);
        // Grouped as (top - (2 * top - (stage - seed))) ^ (rotateLeft(mixed, 26) - stage).
        return top - (top + top - (stage - seed)) ^ Integer.rotateLeft(mixed, 26) - stage;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length equals
     * min(length, 64). Each character depends on all the state built from earlier characters.
     */
    public String scrambleString(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 562431470;
        int value = bits ^ 0x218605ee;
        String text = input == null ? "" : input;
        // Characters past the 64th are dropped, and null input yields an empty string.
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int mixed = acc + (value - state + (seed + acc));
            Integer.bitCount(state);
            for (int j = 0; j < 3; j++) {
                value += Integer.rotateLeft(value, state & 0x1f);
            }
            for (int j = 0; j < 4; j++) {
                state = (Integer.rotateRight(value, seed & 0x1f) ^ value * seed) + (value >> (mixed & 0x1f));
            }
            state = state + mixed + (Integer.lowestOneBit(c) ^ mixed);
            value += Integer.rotateLeft(state, mixed & 0x1f) + (value - mixed);
            Integer.lowestOneBit(state);
            Integer.rotateLeft(value, c & 0x1f);
            acc = Integer.rotateRight(value, seed & 0x1f) + value * state;
            // maps each character into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 24) + value ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * The only method here that depends on IntMixer: salt2 is first replaced by its mixIntAlt
     * result, and every later step uses the replaced value.
     */
    public int mixWithHelper(int salt2) {
        // Creates a new IntMixer on each call.
        salt2 = new IntMixer().mixIntAlt(salt2);
        int v = seed ^ salt2;
        int iv = Integer.reverse(v) ^ 0x21860573;
        int acc = 562431347 + (seed + v);
        // True when subtracting v raises acc. For example, acc = 10 and v = -3 give 13 > 10, which
        // is true. Subtraction that wraps past Integer.MIN_VALUE also makes it true.
        if (acc - v > acc) {
            v += acc + v ^ (Integer.highestOneBit(acc) ^ iv);
            acc = Integer.bitCount(iv) ^ iv;
        } else {
            iv ^= (acc | v) ^ acc & 0x39b ^ iv >> (iv & 0x1f);
        }
        int sum = v + acc * acc;
        int t = sum - (acc - acc ^ Integer.rotateLeft(sum, iv & 0x1f));
        // The shift happens before the mask: bits s and s+1 of acc are selected, where s is the
        // replaced salt2 & 0x1f.
        int mode = acc >> (salt2 & 0x1f) & 3;
        switch (mode) {
            case 0 -> t ^= acc ^ acc ^ (Integer.bitCount(t) ^ t);
            case 1 -> acc -= acc - seed - Integer.rotateRight(t, acc & 0x1f);
            case 2 -> iv -= (iv + iv) * 751;
            default -> t += Integer.reverse(acc) ^ iv;
        }
        return Integer.rotateLeft(acc, 30) ^ t ^ iv;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into chunks. Each chunk holds
     * characters in reversed order, so "abc" with no cuts becomes ["cba"].
     */
    public String[] splitChunksReversed(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 562431869;
        int iv = bits ^ 0x2186077d;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The reversed read means chunk boundaries are chosen by hash state built from the end
            // of the text.
            char ch = text.charAt(len - 1 - i);
            int mixed = Integer.reverseBytes(state) ^ acc ^ iv;
            state = Integer.rotateLeft(acc, seed & 0x1f) - (acc << (acc & 0x1f))
                    ^ (acc >>> (mixed & 0x1f) ^ ((mixed | mixed) ^ mixed & 0x31));
            acc ^= mixed + state;
            iv = mixed ^ state - acc;
            for (int j = 0; j < 3; j++) {
                if (state >> (acc & 0x1f) > j) {
                    state ^= (state >>> (state & 0x1f)) + ((seed | iv) ^ iv & 0x4f);
                } else {
                    state -= (iv | iv) ^ iv & 0x1ca;
                }
            }
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateRight(iv, seed & 0x1f) > j) {
                    acc -= (acc | ch) ^ acc & 0xc0;
                } else {
                    acc ^= (iv + state) * 223 - (acc ^ j);
                }
            }
            current.append(ch);
            // A cut happens when bits 1 and 2 of the hash are both clear (mask 6). Bit 0 is
            // ignored.
            if (((Integer.rotateLeft(acc, 3) - iv ^ state) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Produces up to 32 running-sum longs, with the same additive accumulation as
     * cumulativeHashes.
     */
    public long[] chainHashes(int[] nums) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 562431790;
        int iv = reversed ^ 0x2186072e;
        int[] values = nums == null ? new int[0] : nums;
        int size = Math.min(values.length, 32);
        long[] out = new long[size];
        long nxt = 0L;
        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Grouped as acc ^ (state + acc).
            int t = acc ^ state + acc;
            for (int j = 0; j < 3; j++) {
                t -= t << (seed & 0x1f);
            }
            acc = t + t;
            // Iv ^ iv - iv groups as iv ^ (iv - iv), which is iv, so iv += seed ^ iv.
            iv += seed ^ iv ^ iv - iv;
            // Running wrapping sum: out[i] is the total of the packed words up to element i.
            nxt += (long) (Integer.rotateLeft(acc, 19) + iv ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = nxt;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters into printable characters in 32..95, one output character
     * per input character.
     */
    public String encodeString(String input) {
        int state = seed;
        int iv = Integer.reverse(state) ^ 0x2186066b;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            for (int j = 3; j >= 0; j--) {
                // For j from 3 down to 0 the left side stays far above 24, so state is
                // unsigned-shifted on each pass. With the default seed (seed & 0x1f = 7), that is
                // 28 bits per character.
                if ((0x2186066b ^ j) > 24) {
                    state >>>= seed & 0x1f;
                } else {
                    iv -= 0x2186066b ^ iv;
                }
            }
            int mixed = state ^ 562431595 - state;
            state = mixed ^ ((iv | mixed) ^ iv & 0x2e4);
            int low = iv - 562431595 - ((iv | 0x2186066b) ^ 0x242);
            int t = low - (((0x2186066b | low) ^ 0x62) + low * state);
            // T - (t - ch - (562431595 + t)) simplifies to t + ch + 562431595, so iv becomes t
            // plus the character code plus that constant.
            iv = t - (t - ch - (562431595 + t));
            // The low six bits of the hash, plus 32, give a character from ' ' (0) to '_' (63).
            sb.append((char) (((Integer.rotateLeft(562431595, 4) - iv ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same key-rewriting scheme as prefixMapKeys, with a different running state. Entries keep
     * input order, and later key collisions overwrite earlier ones.
     */
    public Map<String, String> prefixMapKeysHex(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 562431807;
        int value = reversed ^ 0x2186073f;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String prefixValue = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            value = (value & 0x197 ^ (value | acc)) - state * acc;
            state += acc << (seed & 0x1f);
            for (int i = 0; i < 2; i++) {
                value = (state + acc) * 241;
            }
            acc -= Integer.rotateRight(value, value & 0x1f) - ((keyHash | state) ^ state & 0x1eb);
            // The hex suffix comes from Integer.toHexString, which prints without leading zeros,
            // so suffix length varies from 1 to 8 characters.
            out.put(prefixValue + key + Integer.toHexString(Integer.rotateLeft(acc, 22) - value ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Another key-rewriting variant. Here state is rebuilt from the current key each entry, while
     * value carries over between entries.
     */
    public Map<String, String> prefixMapKeysRot(Map<String, String> input, String prefix) {
        int state = seed;
        int value = Integer.reverseBytes(state) ^ 0x21860581;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String prefixValue = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int diff = state - ((value | keyHash) ^ value & 0x22f);
            // Diff - (diff + diff) is -diff.
            int neg = diff - (diff + diff);
            value -= seed ^ neg;
            int rotated = Integer.rotateRight(neg, 1);
            int mixed = neg ^ rotated + (value >> (seed & 0x1f));
            // Mixed ^ mixed is 0, so state restarts at 0 for each entry.
            state = mixed ^ mixed;
            // Since state is 0 here, the first branch reduces to rotateLeft(keyHash, seed & 0x1f)
            // + (highestOneBit(562431361) ^ value). The else branch leaves state at 0.
            if ((0x21860581 ^ value) >= 562431361) {
                state = Integer.rotateLeft(state + (keyHash ^ state), seed & 0x1f) + (Integer.highestOneBit(562431361) ^ value);
            } else {
                value += Integer.rotateLeft(562431361, 1) ^ 562431361 * value;
            }
            // A suffix of the same form is appended to each key. Duplicates resolve as in
            // prefixMapKeys.
            out.put(prefixValue + key + Integer.toHexString(Integer.rotateLeft(562431361, 2) - value ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the reversed first 64 characters into chunks, ending a chunk whenever the final hash is
     * even.
     */
    public String[] splitOnParity(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 562431933;
        int iv = bits ^ 0x218607bd;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Each chunk is built from the end of the text backwards, so its characters are in
            // reversed order.
            char ch = text.charAt(len - 1 - i);
            int delta;
            if ((iv ^ ch) <= 9) {
                acc += Integer.reverseBytes(state) ^ iv;
                delta = acc + state;
            } else {
                delta = (state + iv) * 735;
            }
            acc -= delta;
            int mixed = iv * state - (iv + state);
            for (int i2 = 0; i2 < 4; i2++) {
                // Mixed - mixed is 0, so the test is acc != 0. Acc does not change inside the
                // loop, so all four passes take the same branch.
                if (mixed - mixed != acc) {
                    state += mixed - acc;
                } else {
                    state ^= Integer.rotateRight(mixed, acc & 0x1f) - (seed ^ acc);
                }
            }
            int t = mixed - ((state + acc) * 29 ^ (acc + mixed) * 25);
            iv = state + state + t * state ^ t;
            current.append(ch);
            // Only bit 0 is tested, so on average cuts are more frequent than in splitChunks or
            // splitToList.
            if (((Integer.rotateLeft(acc, 23) + iv ^ state) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters in forward order and returns a List rather than an array. A
     * chunk ends when bits 1 and 2 of the hash are clear.
     */
    public List<String> splitToList(String input) {
        int reversed = Integer.reverse(seed);
        int acc = 562432020;
        int iv = reversed ^ 0x21860814;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            acc = rotated << (rotated & 0x1f) ^ (iv ^ rotated);
            int rotatedLeft = Integer.rotateLeft(acc, iv & 0x1f);
            int mode = rotatedLeft - (iv + seed) * 649;
            Integer.bitCount(seed);
            for (int i2 = 0; i2 < 4; i2++) {
                acc -= iv >> (seed & 0x1f) ^ iv * mode;
            }
            current.append(ch);
            // Mask 6 tests bits 1 and 2, which are both clear for a quarter of the possible hash
            // values.
            if (((Integer.rotateLeft(acc, 25) + iv ^ mode) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first with salt2 and seed. The result combines
     * folded, value and acc.
     */
    public int hashWithSeed(String input, int salt2) {
        int value = salt2 ^ seed;
        int reversed = Integer.reverse(value);
        int folded = 562431436;
        int acc = reversed ^ 0x218605cc;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reverse order, as in hashString. For "ab", 'b' is processed before 'a'.
            char ch = text.charAt(len - 1 - i);
            value -= folded - seed ^ (folded + seed) * 433;
            for (int j = 0; j < 4; j++) {
                Integer.rotateLeft(acc, acc & 0x1f);
            }
            folded = Integer.reverse(seed) ^ acc;
            // The three deltas are taken once from the current value and acc, so updating acc in
            // the loop below does not change them.
            int[] deltas = { Integer.rotateRight(value, acc & 0x1f), value ^ acc, folded >>> (ch & 0x1f) };
            for (int k = 0; k < 3; k++) {
                acc -= value - deltas[k];
            }
            acc += value >>> (value & 0x1f);
        }
        return Integer.rotateLeft(folded, 27) ^ value ^ acc;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus one derived hex suffix.
     * Equal words at different positions can land under different keys because state carries from
     * word to word.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int iv = Integer.reverse(state) ^ 0x21860579;
        String[] words = values == null ? new String[0] : values;
        int size = Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String input = words[i];
            // A null element hashes as 0 and contributes the empty string as the text part of its
            // key.
            int h = input == null ? 0 : input.hashCode();
            for (int j = 0; j < 4; j++) {
                if (((seed | iv) ^ iv & 0xa4) > 15) {
                    iv -= (0x21860579 | h) ^ 0x101 ^ (iv ^ state);
                } else {
                    iv ^= ((iv | state) ^ iv & 0x1db) - -322309327;
                }
            }
            int mixed = state - (Integer.reverseBytes(iv) ^ state ^ seed + 562431353);
            state = mixed - ((mixed >>> 25) + (iv + mixed) * 19) - (Integer.highestOneBit(h) ^ 0x21860579);
            // The suffix is masked to 0..31, so it prints as one or two hex digits ("0" to "1f").
            String key = (input == null ? "" : input.trim())
                    + Integer.toHexString((Integer.rotateLeft(562431353, 10) - iv ^ state) & 0x1f);
            Integer prev = out.get(key);
            // The first occurrence stores 1, and each repeat of the same key adds 1.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Sorts derived ints by the descending flag (false gives ascending) using the same insertion
     * sort as insertionSortInts.
     */
    public int[] sortIntsDesc(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 562431672;
        int iv = reversed ^ 0x218606b8;
        int[] array = values == null ? new int[0] : values;
        int size = Math.min(array.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = array[i];
            for (int j = 0; j < 4; j++) {
                iv -= (state | seed) ^ state & 0x2e6 ^ acc * iv;
                state += iv >>> (iv & 0x1f);
            }
            int t = iv + (Integer.reverseBytes(seed) ^ iv);
            int mixed = (acc + seed * t) * state;
            iv = t + (Integer.bitCount(mixed) ^ t);
            int[] deltas = { Integer.highestOneBit(mixed) ^ iv, iv - mixed, seed * iv };
            for (int j = 0; j < 3; j++) {
                iv ^= (mixed + mixed) * 319 ^ iv - deltas[j];
            }
            acc = mixed + (state + iv);
            out[i] = Integer.rotateLeft(acc, 2) + iv ^ state;
        }
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;
            // Stops at equal values, so equal keys keep their relative order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Additive running-hash variant: out[i] is the wrapping sum of packed words for elements 0..i,
     * with state, acc and iv carried forward.
     */
    public long[] foldHashes(int[] nums) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 562431985;
        int iv = bits ^ 0x218607f1;
        int[] values = nums == null ? new int[0] : nums;
        int size = Math.min(values.length, 32);
        long[] out = new long[size];
        long nxt = 0L;
        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Grouped as (acc & 0x145) ^ (acc | state) ^ (state + state).
            acc = acc & 0x145 ^ (acc | state) ^ state + state;
            int t = state + (iv + seed) * 105;
            state = t & 0x370 ^ (value | t) ^ iv + seed;
            if (((state | acc) ^ state & 0xef) < iv) {
                acc -= state + acc;
            } else {
                state -= Integer.reverse(seed) ^ state ^ Integer.rotateRight(iv, seed & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                int mixed = state + seed * acc;
                state = mixed - ((mixed | j) ^ mixed & 0x252 ^ acc * iv);
            }
            // High word is (rotateLeft(acc, 4) - iv) ^ state. The low word is acc without sign
            // extension.
            nxt += (long) (Integer.rotateLeft(acc, 4) - iv ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = nxt;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 562431290;
        int iv = reversed ^ 0x2186053a;
        long[] array = values == null ? new long[0] : values;
        int size = Math.min(array.length, 32);
        for (int i = 0; i < size; i++) {
            // Reads the first size elements from last to first. For [x, y, z], z is folded first.
            long value = array[size - 1 - i];
            // XORs the high half into the low half. For example, 0x0000000100000002 folds to 2 ^ 1
            // = 3.
            int folded = (int) (value ^ value >>> 32);
            state += seed ^ iv;
            switch (iv + iv & 3) {
                case 0 -> acc -= Integer.lowestOneBit(iv) ^ acc ^ ((folded | state) ^ state & 0x279);
                case 1 -> acc = acc - folded ^ state + state;
                case 2 -> iv += (acc + state) * 161;
                default -> state += (Integer.bitCount(state) ^ iv) + (iv - folded);
            }
            int t = iv - (acc - iv + (iv >> (state & 0x1f)));
            iv = t - ((acc + t) * 429 ^ (Integer.bitCount(state) ^ state));
            acc += state * acc - (Integer.bitCount(seed) ^ iv);
            Integer.reverseBytes(state);
            for (int j = 0; j < 3; j++) {
                acc -= seed + acc;
            }
        }
        // Packs the three state ints into one long, with acc masked into the low word.
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ iv) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives up to 32 ints and orders them with the same selection sort as sortInts.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 562431166;
        int iv = bits ^ 0x218604be;
        int[] array = values == null ? new int[0] : values;
        int size = Math.min(array.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = array[i];
            int t = ((iv | acc) ^ acc & 0xe) - (state >>> (state & 0x1f));
            iv = t ^ seed + t + (value + state);
            Integer.bitCount(state);
            for (int j = 0; j < 3; j++) {
                acc ^= (acc + state) * 945 - iv * acc;
            }
            acc += (state << (acc & 0x1f)) + (iv + acc);
            state += (iv | iv) ^ iv & 0x3d8;
            out[i] = Integer.rotateLeft(acc, 24) ^ state ^ iv;
        }
        // Selection sort by the descending flag. Each outer pass fixes one position.
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into chunks, with a four-way state update chosen per
     * character.
     */
    public List<String> splitOnBits(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 562431204;
        int iv = reversed ^ 0x218604e4;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // The multiply happens before the mask. 323 is odd, so the parity of iv + seed carries
            // into bit 0 of mode.
            int mode = (iv + seed) * 323 & 3;
            switch (mode) {
                case 0 -> {
                    acc = iv ^ seed;
                    acc ^= Integer.rotateLeft(state, state & 0x1f);
                }
                case 1 -> state = Integer.rotateRight(iv, ch & 0x1f) ^ ((seed | acc) ^ acc & 0x1e6);
                case 2 -> acc ^= (iv << (iv & 0x1f)) + (state + state) * 67;
                default -> iv -= mode != 3 ? (state << (state & 0x1f)) - (state ^ iv)
                        : (acc >>> (seed & 0x1f)) + ((acc | iv) ^ acc & 0x34a);
            }
            acc ^= iv + seed - Integer.rotateLeft(state, seed & 0x1f);
            int t;
            if (iv << (iv & 0x1f) == state) {
                acc -= (acc | ch) ^ acc & 0x209;
                t = state ^ acc - iv;
            } else {
                t = state + ((seed + state) * 845 ^ (state ^ ch));
            }
            iv += (t | acc) ^ t & 0x19a;
            state = t - (acc - iv - (t - acc));
            current.append(ch);
            // Cuts when the two low bits of rotateLeft(acc, 29) ^ state ^ iv are both 0.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ iv) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long, unlike foldLongs, which reads in
     * reverse.
     */
    public long foldLongPairs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 562431840;
        int iv = reversed ^ 0x21860760;
        long[] array = values == null ? new long[0] : values;
        int size = Math.min(array.length, 32);
        for (int i = 0; i < size; i++) {
            long value = array[i];
            // Combines the two 32-bit halves with XOR, as in foldLongs.
            int folded = (int) (value ^ value >>> 32);
            acc = ((state | state) ^ state & 0x3a8) - Integer.rotateRight(iv, iv & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each pass first sets acc from the current iv, then advances iv using that acc.
                acc = iv >>> (seed & 0x1f);
                iv = (iv + state) * 417 + (acc - seed);
            }
            for (int j = 4; j > 0; j--) {
                if ((Integer.lowestOneBit(seed) ^ state) >= j) {
                    acc = Integer.bitCount(state) ^ state ^ ((state | folded) ^ state & 0x20c);
                } else {
                    state ^= Integer.rotateRight(state, iv & 0x1f);
                }
            }
            state = (Integer.reverse(seed) ^ state) - state * acc - iv * iv;
        }
        // High word is (rotateLeft(acc, 28) + iv) ^ state. The low word is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 28) + iv ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed through four accumulation rounds and one of four final updates into a
     * single int.
     */
    public int mixTriple(int a, int b) {
        int value = b ^ a ^ seed;
        int bits = Integer.bitCount(value);
        int folded = 562431705;
        int acc = bits ^ 0x218606d9;
        for (int i = 0; i < 4; i++) {
            acc += (value | acc) ^ value & 0x2c6;
            folded += value ^ acc;
        }
        int left = folded - ((acc + acc) * 539 + (acc + a) * 57);
        Integer.bitCount(left);
        int shift = a & 0x1f;
        int shifted = left >>> shift;
        // Left ^ left is 0, so base equals left.
        int base = left - (left ^ left);
        int mixed = base ^ (acc ^ base ^ (Integer.bitCount(shifted) ^ acc));
        // 167 ≡ 3 (mod 4), so the case is the low two bits of shifted + mixed with residues mapped
        // 0→0, 1→3, 2→2, 3→1.
        switch ((shifted + mixed) * 167 & 3) {
            case 0 -> acc -= (seed + mixed) * 909 - Integer.rotateLeft(acc, shift);
            case 1 -> mixed += mixed * acc - ((mixed | shifted) ^ mixed & 0x36f);
            case 2 -> shifted ^= Integer.lowestOneBit(mixed);
            default -> acc += ((mixed | acc) ^ mixed & 0x1a0) - (shifted - shifted);
        }
        return Integer.rotateLeft(mixed, 29) ^ shifted ^ acc;
    }
}
