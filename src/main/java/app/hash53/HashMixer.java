/*
 * Deterministic 32-bit mixing routines that turn ints, strings, arrays and maps into scrambled
 * ints, packed longs, bucket maps, chunk lists, slot counters and sorted arrays. Each method
 * starts from the public seed field, its own constants and any key argument. It then runs a loop
 * that updates local accumulators with wrapping arithmetic, shifts and rotations, feeding in one
 * input element per step. Inputs are capped at 16, 32 or 64 elements or characters, and null
 * inputs act as empty. No method writes seed or any other field, so calls need no order and repeat
 * calls with the same seed and arguments give equal results, except that wrapScramble also depends
 * on the external BitMixer.
 */
package app.hash53;

import hashing16.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer {
    /**
     * Public and mutable. Every method reads it at call time, so changing it changes every later
     * output, while no method here assigns it.
     */
    public int seed = 525456;
    public final long key;

    public HashMixer() {
        key = 367781216L;
    }

    /**
     * Returns one packed long per iteration. The count is input clamped to 0..64, so a negative
     * input yields an empty list and 100 yields 64 entries. input also enters the starting state
     * through seed ^ input, so it shapes both the length and the content.
     */
    public List<Long> mixLongs(int input) {
        int state = seed ^ input;
        int reversed = Integer.reverseBytes(state);
        int acc = 367781602;
        int mix = reversed ^ 0x15ebe6e2;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, input));
        for (int i = 0; i < count; i++) {
            acc = mix * state - (acc - (acc - seed) ^ seed);
            // The low two bits choose which of four update rules runs this step, so the path
            // changes from one iteration to the next as acc changes.
            int choice = (Integer.lowestOneBit(seed) ^ acc) & 3;
            switch (choice) {
                case 0: mix ^= ((seed | state) ^ state & 0x51) - acc * mix; break;
                case 1: mix = acc >>> (mix & 0x1f); break;
                case 2: mix = mix - mix ^ (seed + mix) * 613; break;
                case 3: acc += Integer.bitCount(seed) ^ state; break;
                default: acc = (mix | acc) ^ mix & 0x18e; break;
            }
            state ^= ((acc | acc) ^ acc & 0x92) + ((acc | state) ^ acc & 0x19d);
            for (int round = 0; round < 2; round++) {
                mix += state + state;
            }
            // Precedence groups this as ((long) X << 32) ^ (acc & 0xffffffffL). The cast widens
            // before the shift, and the mask strips acc's sign extension, so the high half holds X
            // and the low half holds acc's raw bits. For acc = -1 the masked term is
            // 0x00000000FFFFFFFF and leaves the high half untouched.
            out.add((long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Runs one mixing round per element for at most the first 32 elements, then packs acc and a
     * mix of state and mix into one long. Null or empty input skips the loop and returns the
     * packing of the seed-derived starting values instead of failing.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 367781815;
        int mix = bits ^ 0x15ebe7b7;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long value = arr[i];
            state += (mix + acc) * 845 ^ Integer.rotateRight(mix, mix & 0x1f);
            // seed & 0x1f keeps the shift in 0..31, the same range Java applies to int shift
            // counts. The comparison is signed, so the sign of the shifted mix and of acc decides
            // the branch as much as their size.
            if (mix >> (seed & 0x1f) > acc) {
                acc += acc * seed;
                state = (seed + mix) * 215;
            } else {
                mix -= (acc >>> (seed & 0x1f)) + (seed ^ mix);
            }
            int tmp = mix ^ acc - acc - acc * mix;
            mix = tmp ^ ((tmp + tmp) * 551 ^ state + tmp);
            acc ^= mix * state ^ mix * mix;
        }
        // Packs the same way as in mixLongs: the rotated mix is in the high 32 bits and acc's
        // unsigned bits are in the low 32.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into buckets 0..12 chosen by a running hash. Each bucket stores value
     * ^ mix at the time of insertion rather than the raw input. Buckets appear in the map in the
     * order they were first hit.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 367781251;
        int mix = bits ^ 0x15ebe583;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = input[i];
            // acc - value can overflow and wrap, so this signed test is not the same as acc <=
            // state + value when the magnitudes are large.
            if (acc - value <= state) {
                acc = Integer.rotateRight(state, acc & 0x1f) + (seed + mix);
                mix -= acc ^ value;
            } else {
                state += Integer.reverse(seed) ^ state ^ state + state;
            }
            int folded = state - ((state | state) ^ state & 0x148);
            mix ^= folded + value;
            for (int round = 0; round < 3; round++) {
                acc ^= mix ^ folded;
            }
            state = folded + (acc >> (value & 0x1f));
            // Clearing the sign bit before % keeps the key in 0..12, because Java's % takes the
            // sign of the dividend and would otherwise yield negative keys. An expression of -1
            // becomes 2147483647, which lands in bucket 10.
            int bucket = ((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);
            // Bucket lists are created on first use, so only buckets that were actually hit appear
            // as keys.
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Reads up to the first 64 characters from last to first and adds 1 to 4 to one of four
     * counters per character. The counters therefore total between count and 4 * count, and a null
     * or empty string gives four zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 367781341;
        int mix = reversed ^ 0x15ebe5dd;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < count; i++) {
            // count - 1 - i walks from the last capped index down to 0, so for "abc" the
            // characters arrive as c, b, a.
            char ch = s.charAt(count - 1 - i);
            // round-- > 0 tests before it decrements, so the body runs twice, with round 1 and
            // then 0.
            for (int round = 2; round-- > 0; ) {
                if (state >> (seed & 0x1f) < round) {
                    state = ((state | ch) ^ state & 0x2cb) - (state + seed);
                } else {
                    mix -= (state + state) * 147;
                }
            }
            int tmp = state + ((acc | ch) ^ acc & 0x2c8 ^ mix >> (mix & 0x1f));
            int folded = acc - (((tmp | tmp) ^ tmp & 0x15) - (Integer.highestOneBit(mix) ^ tmp));
            acc = folded + (folded * ch - (Integer.bitCount(ch) ^ tmp));
            // The do-while runs with round 4, 3, 2 and 1 and stops when --round reaches 0, so it
            // always executes four times.
            int round = 4;
            do {
                if (mix * round > mix) {
                    mix ^= Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    tmp += (acc + tmp) * 327 + Integer.rotateLeft(tmp, round & 0x1f);
                }
            } while (--round > 0);
            mix = tmp * acc + tmp * seed;
            state = (tmp ^ acc) + (acc - seed);
            // (mix & 3) + 1 gives an increment of 1 to 4. Masking the sign bit keeps the index in
            // 0..3; without it, -1 % 4 is -1 and the array access would throw.
            buckets[((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes a, b and seed into folded, mix and spread, takes the greatest common divisor of two
     * positive operands derived from |a| and |b|, and XORs that divisor with the mixed bits.
     */
    public long mixPair(int a, int b) {
        int[] shifts = new int[2];
        shifts[0] = 735563592;
        int state = a ^ b ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 367781796;
        int mix = bits ^ 0x15ebe7a4;
        shifts[1] = Integer.rotateLeft(mix, seed & 0x1f);
        for (int i = 0; i < 2; i++) {
            mix -= Integer.rotateLeft(367781796, shifts[i] & 0x1f) + (mix >> 4);
        }
        int folded = state ^ 0xb16110;
        int round = 2;
        do {
            folded ^= acc;
            acc += Integer.rotateRight(folded, round & 0x1f);
        } while (--round > 0);
        int diff = folded - a;
        int spread = diff + ((mix + a) * 327 + (folded + diff));
        // Each operand is |x| plus one byte of the mix plus 1, computed in long so that Math.abs
        // of Integer.MIN_VALUE gives 2147483648 instead of staying negative. Both operands are
        // therefore at least 1, so the first modulo never divides by zero.
        long aW = Math.abs((long) a) + (folded & 0xff) + 1L;
        long bW = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm
        while (bW != 0L) { long t = aW % bW; aW = bW; bW = t; }
        // aW holds the gcd here. For aW = 13 and bW = 27 the pairs go (13,27), (27,13), (13,1),
        // (1,0), leaving 1. The int on the right is sign-extended to long before the XOR, so a
        // negative value sets all upper 32 bits.
        return aW ^ (folded ^ Integer.rotateLeft(spread, 25) ^ mix);
    }

    /**
     * Returns running sums for up to 32 elements: out[i] is the wrapping long sum of the packed
     * values of elements 0..i. The output length equals the capped input length, and null gives an
     * empty array.
     */
    public long[] prefixMix(int[] input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x15ebe8b9;
        int n = (input != null) ? Math.min(input.length, 0x20) : 0;
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = input[i];
            int base = ((mix | 0x15ebe8b9) ^ 0x39) + (Integer.highestOneBit(state) ^ 0x15ebe8b9);
            int folded = state ^ (base ^ x) - (Integer.highestOneBit(x) ^ base);
            mix = (base ^ Integer.bitCount(folded)) + Integer.rotateRight(367782073, folded & 0x1f);
            int round = 3;
            do {
                int tmp = mix ^ 367782073 - mix - (mix - folded);
                mix = tmp ^ 367782073 - tmp + ((tmp | 0x15ebe8b9) ^ tmp & 0x2d4);
            } while (--round > 0);
            state = folded + ((folded | folded) ^ folded & 0xae ^ mix - 367782073);
            // Only the high half varies with state and mix. The masked constant adds the same low
            // 32 bits each time, so acc's low word grows by that constant at every step and its
            // carries spill into the high word.
            acc += (long) (Integer.rotateLeft(367782073, 4) ^ state ^ mix) << 32 ^ 367782073 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps one int to another with seed XORed in first, followed by byte reversal, rotations and a
     * multiply by 931. All of this wraps modulo 2^32.
     */
    public int scramble(int v) {
        int state = v ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x15ebe67f;
        int acc = 367781503 + (0x15ebe67f ^ state);
        int z = state ^ Integer.reverseBytes(mix);
        Integer.reverse(acc);

        for (int i = 0; i < 4; i++) {
            z ^= Integer.rotateRight(acc, acc & 0x1f);
        }
        // z - mix == z holds exactly when mix is 0, because wrapping subtraction of any nonzero
        // value changes z.
        if (z - mix == z) {
            acc ^= (z >>> (seed & 0x1f)) - (mix + mix);
        } else {
            // The shift amount comes from z's own low five bits, so it changes from input to
            // input.
            z -= z << (z & 0x1f);
        }
        int r = mix - ((acc + mix) * 931 - ((z | mix) ^ z & 0x62));
        return z ^ Integer.rotateLeft(acc, 9) + r;
    }

    /**
     * Scrambles v with seed through two data-dependent rounds and then a switch on (mod * 647) &
     * 3. Case 0 replaces folded, case 1 rebuilds spread from folded's reversed bytes, and the
     * remaining values share the default branch.
     */
    public int twist(int v) {
        int k = v ^ seed;
        int reversed = Integer.reverse(k);
        int acc = 367782155;
        int idx = reversed ^ 0x15ebe90b;
        // The loop runs twice, with round 1 and then 0. In the second pass k * round in the else
        // branch is 0.
        for (int round = 2; round-- > 0; ) {
            if ((Integer.bitCount(k) ^ idx) > k) {
                k ^= (seed + acc) * 717;
            } else {
                acc = k * round - (Integer.reverse(acc) ^ k);
            }
        }
        int folded = acc ^ ((acc | idx) ^ acc & 0x31 ^ acc >>> (seed & 0x1f));
        int spread = (idx + idx) * 195;
        int mod = k + spread;
        switch (mod * 647 & 3) {
            case 0: folded = mod * 275; break;
            case 1:
                int im = Integer.reverseBytes(folded) ^ spread;
                spread = (Integer.bitCount(spread) ^ folded) + im;
                break;
            default: spread ^= (k | seed) ^ k & 0x28f ^ spread + folded;
        }
        return k ^ Integer.rotateLeft(folded + ((folded + folded) * 821 - spread * k), 21) - spread;
    }

    /**
     * Copies each entry into a new insertion-ordered map, renaming the key to prefix + key + a hex
     * tag. The tag comes from mix and acc, which carry over from entry to entry, so the same key
     * can get a different tag depending on where it falls in m's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 367781847;
        int mix = reversed ^ 0x15ebe7d7;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new, empty LinkedHashMap rather than null.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null. Values go through the same conversion when they are stored.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int step = acc ^ (seed + mix) * 785;
            // t-- > 0 starting from 3 runs three passes, with t = 2, 1 and 0.
            for (int t = 3; t-- > 0; ) {
                if (Integer.rotateLeft(mix, state & 0x1f) < mix) {
                    mix += (step | state) ^ step & 0x1c9;
                } else {
                    step -= state * state;
                }
            }
            int tmp = (mix + state) * 851 + Integer.rotateLeft(state, state & 0x1f) ^ step;
            mix = (tmp | hash) ^ tmp & 0x2a0;
            acc = tmp - Integer.rotateRight(tmp, tmp & 0x1f);
            // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits long. If two renamed keys coincide, put keeps the later value at the
            // earlier key's position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 22) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans up to the first 32 elements and returns the last index whose mixed value equals
     * target, or -1 when none does, including null or empty input. The mixed value depends on
     * state carried from earlier elements, not only on arr[i].
     */
    public int findIndex(int[] arr, int target) {
        int hold = seed ^ target;
        int reversed = Integer.reverseBytes(hold);
        int acc = 367781273;
        int pad = reversed ^ 0x15ebe599;
        int n = arr == null ? 0 : Math.min(arr.length, 0x20);

        int found = -1;

        for (int i = 0; i < n; i++) {
            int tmp = arr[i];
            int tmp2 = acc + (hold * tmp ^ acc - tmp);
            hold ^= pad - pad;
            int spread = Integer.rotateLeft(tmp2, seed & 0x1f) - (pad & 0xaa ^ (pad | tmp2));
            for (int round = 0; round < 2; round++) {
                if (((tmp2 | hold) ^ tmp2 & 0x29a) == tmp2) {
                    hold ^= Integer.reverseBytes(tmp2) ^ tmp2;
                } else {
                    spread = (tmp2 + seed) * 103 + (spread >>> (seed & 0x1f));
                }
            }
            pad = Integer.rotateLeft(tmp2, spread & 0x1f) + spread;
            acc = tmp2 ^ tmp2 - hold;
            // The low two bits of the combined acc and hold pick one of four updates. Case 2 is
            // the only one that feeds the raw element back into hold.
            switch (((acc | hold) ^ acc & 0x8c) & 3) {
                case 0: acc ^= Integer.rotateRight(hold, acc & 0x1f); break;
                case 1: hold = acc * pad; break;
                case 2: hold -= tmp ^ hold; break;
                default: acc += pad - acc; break;
            }
            // found is overwritten on every match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 6) - pad ^ hold) == target) found = i;
        }
        return found;
    }

    /**
     * Combines a0, b0 and seed with a bit reversal, four subtract rounds and a final
     * rotate-and-XOR. a0 also enters m on its own, so swapping the arguments can change the
     * result.
     */
    public int combine(int a0, int b0) {
        int flip = Integer.reverse(b0 ^ a0 ^ seed) ^ 0x15ebe86d;
        int m = ((a0 | 0x15ebe86d) ^ 0x68) + seed * flip;
        int u = 367781997 + (flip + flip);
        Integer.lowestOneBit(m);
        for (int n = 0; n < 4; n++) {
            flip -= m + flip;
        }
        int q = flip + (seed + u);
        // + binds tighter than ^, so the sum is formed before the two XORs with the rotated u and
        // with q.
        return m + (m - m) ^ Integer.rotateLeft(u, 4) ^ q;
    }

    /**
     * Counts up to the first 32 tokens under keys made of the trimmed token plus a hex tag from 0
     * to 1f. The tag depends on s1, base and state, which carry across tokens, so equal tokens can
     * be counted under different keys. A null token counts under the empty string plus its tag.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s1 = 367782122;
        int base = bits ^ 0x15ebe8ea;
        int m = (arr == null ? 0 : Math.min(arr.length, 0x20));
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String tok = arr[i];
            int h2 = tok == null ? 0 : tok.hashCode();
            state ^= s1 * base;
            for (int q = 0; q < 4; q++) {
                // s1 * q wraps, so for q > 0 the test is signed on the wrapped product, not on s1
                // alone. For q = 0 the product is 0.
                if (s1 * q >= base) s1 += s1 << (seed & 0x1f);
                else state ^= (base >> (base & 0x1f)) - (s1 + base) * 227;
            }
            base ^= base;
            int r = 3;
            do {
                if (s1 * r <= s1) s1 -= s1 * s1 + (Integer.highestOneBit(s1) ^ s1);
                else base -= ((state | r) ^ state & 0x36b) - (base + r);
            } while (--r > 0);
            int b3 = s1 + ((h2 + s1) * 983 - ((state | base) ^ state & 0x132));
            s1 = b3 + ((base ^ state) + (seed + b3) * 383);
            String raw = arr[i];
            // Keys are plain concatenations, so different token and tag pairs can produce the same
            // key. For example, "a1" with tag 1 and "a" with tag 11 both give "a11", and their
            // counts merge.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 15) + base ^ state) & 0x1f);
            Integer old = tally.get(key);
            // A new key gets 1, and an existing key is incremented.
            tally.put(key, old == null ? 1 : old + 1);
        }
        return tally;
    }

    /**
     * Mixes a, b and seed. (sum ^ constant) & 3 selects the adjustment: 0 changes bits instead of
     * sum, 1 subtracts a delta based on bits, and 2 or 3 shift sum left by seed's low five bits
     * before subtracting a delta based on seed.
     */
    public int mixTwo(int a, int b) {
        int mix = b ^ a ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x15ebe77d;
        int shift = a & 0x1f;
        int sum = mix + (Integer.rotateRight(367781757, shift) - Integer.rotateLeft(bits, shift));
        int q = (sum ^ 0x15ebe77d) & 3;
        if (q != 0) {
            int delta;
            if (q != 1) {
                sum <<= seed & 0x1f;
                delta = 367781757 - seed;
            } else {
                delta = 898588623 - bits;
            }
            sum -= delta;
        } else {
            bits ^= 367781757 >> (bits & 0x1f);
        }
        int racc = (a | sum) ^ sum & 0x39 ^ Integer.rotateRight(sum, shift) ^ 0x15ebe77d;
        int doubled = bits + bits;
        // bits + bits can wrap, so this branch covers every bits below 1 and also large values.
        // For bits = 0x40000000 the double is Integer.MIN_VALUE, which also takes this branch.
        if (doubled < 2) {
            int t = bits + (Integer.lowestOneBit(bits) ^ racc ^ sum - bits);
            bits = t + (seed ^ t);
        } else {
            sum ^= doubled ^ ((bits | bits) ^ bits & 0xeb);
        }
        int w = sum ^ (Integer.bitCount(seed) ^ sum) - seed * bits;
        int z1 = bits + (((racc | racc) ^ racc & 0x12a) - (Integer.reverse(bits) ^ w));
        return Integer.rotateLeft(racc, 9) + z1 ^ w;
    }

    /**
     * Cuts the first up-to-64 characters of s into consecutive non-empty chunks, closing a chunk
     * after the current character whenever bit 2 of a mixed value is 0. Joining the chunks gives
     * back that prefix, and a null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 367781314;
        int mix = reversed ^ 0x15ebe5c2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            mix -= acc - state;
            if ((seed ^ state) >= state) {
                int sum = state + mix;
                int tmp = acc ^ sum * 427 - sum * 193;
                acc = tmp ^ (tmp ^ mix ^ (mix ^ ch));
            } else {
                state += state - ch;
            }
            int[] parts = new int[2];
            state -= (state + acc) * 703;
            int zero = mix - mix;
            acc += (mix + mix) * 903 - zero;
            // The shift is the character's low five bits, so 'A' (65) shifts mix left by 1.
            parts[0] = mix << (ch & 0x1f);
            parts[1] = Integer.rotateLeft(state, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                state -= parts[k] + state + zero;
            }
            cur.append(ch);
            int b = (Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0b100;
            if (b == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Adds the trailing chunk when the last character did not close one, so no character is
        // lost and no empty chunk is added.
        if (cur.length() > 0) out.add(cur.toString());
        // A zero-length array argument lets toArray allocate a String[] of the right size.
        return out.toArray(new String[0]);
    }

    /**
     * Produces one output per input for up to 32 ints. seedA, seedC and seedD carry across
     * iterations, so an output can depend on earlier inputs as well as its own.
     */
    public int[] transformInts(int[] arr) {
        int seedA = seed;
        int reversed = Integer.reverse(seedA);
        int seedC = 367781940;
        int seedD = reversed ^ 0x15ebe834;
        int n = (arr == null) ? 0 : Math.min(arr.length, 0x20);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int seedB = seedC ^ Integer.rotateRight(seedA, seed & 0x1f);
            int folded;
            // The comparison is signed, so a negative seedD ^ seed always takes the else branch.
            if ((seedD ^ seed) > 29) {
                folded = (seedA ^ seedB) - (seedB + seedD);
                seedA += seedD ^ folded ^ Integer.rotateLeft(seedA, v & 0x1f);
            } else {
                folded = seedB - (seedA - seed);
            }
            seedD += (seedD + seed) * 985;
            int spread = folded + ((Integer.reverseBytes(seed) ^ seedA) - ((folded | seedD) ^ folded & 5));
            // Doubling, multiplying by 333 and keeping the low two bits selects the update. Values
            // 2 and 3 both set seedD from seedA plus the current element.
            switch ((seedD + seedD) * 333 & 3) {
                case 0: seedA += (spread + spread) * 101 - (spread + seedA); break;
                case 1: seedD += (seedD + spread) * 449; break;
                default: seedD = seedA + v; break;
            }
            seedC = (seedA ^ seedA) + (spread + ((seedD | v) ^ seedD & 0x250 ^ (spread ^ seedD))) * seedD;
            out[i] = Integer.rotateLeft(seedC, 4) + seedD ^ seedA;
        }
        return out;
    }

    /**
     * Derives up to 32 mixed ints from each element's low five bits and carried state, then
     * insertion-sorts them ascending, or descending when dsc is true. The returned values are the
     * mixed ones, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean dsc) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 367781311;
        int carry = reversed ^ 0x15ebe5bf;
        int n = (arr == null) ? 0 : Math.min(arr.length, 0x20);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each element are used, so 3 and 35 feed in the same shift.
            int sh = arr[i] & 0x1f;
            int tmp = carry ^ (acc << (carry & 0x1f)) - (s << sh);
            int aux = tmp + (tmp - acc);
            carry = aux - (aux - seed);
            switch (carry << (acc & 0x1f) & 3) {
                case 0:
                    carry >>>= carry & 0x1f;
                    carry += s >> (seed & 0x1f);
                    break;
                case 1: acc += (s | s) ^ s & 0x1fb; break;
                case 2: carry += Integer.bitCount(carry) ^ carry; break;
                case 3: acc -= Integer.rotateRight(carry, seed & 0x1f); break;
                default: carry += Integer.rotateLeft(acc, carry & 0x1f); break;
            }
            s ^= Integer.rotateLeft(acc, seed & 0x1f) + Integer.rotateRight(s, sh);
            for (int j = 0; j < 2; j++) {
                acc = (acc ^ s >>> (s & 0x1f)) - (carry + s);
            }
            out[i] = Integer.rotateLeft(acc, 16) - carry ^ s;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // Strict comparisons stop at an equal value, so equal entries keep their relative
            // order. The worst case is 496 shifts for 32 elements.
            while (j >= 0 && (dsc ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Reads the first up-to-64 characters from last to first and adds 1 to 4 to one of eleven bins
     * per character. Each character enters the state only through its low five bits, as the
     * rotation of a constant.
     */
    public int[] hashBuckets11(String s) {
        int seed2 = seed;
        int acc = Integer.bitCount(seed2) ^ 0x15ebe6ff;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 0x40);
        int[] bins = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int sum = seed2 - ((seed2 + acc) * 201 + (Integer.highestOneBit(seed2) ^ seed2));
            acc += Integer.rotateRight(367781631, ch & 0x1f);
            Integer.rotateRight(sum, sum & 0x1f);
            // Integer.lowestOneBit(seed) is 0 when seed is 0 and otherwise the lowest set bit
            // alone; for seed 12 it is 4.
            seed2 = Integer.lowestOneBit(seed) ^ acc;
            int idx = (Integer.rotateLeft(367781631, 20) + acc ^ seed2) & 0x7fffffff;
            // Each hit weighs 1 to 4. The sign mask keeps idx % 11 in 0..10, so an expression of
            // -1 becomes 2147483647 and lands in bin 1.
            bins[idx % 11] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds up to 32 mixed ints from each element's low five bits and carried state, then
     * selection-sorts them, descending when d is true and ascending otherwise.
     */
    public int[] selectSortInts(int[] a, boolean d) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int zz = 367781916;
        int acc = bits ^ 0x15ebe81c;
        int[] out = new int[(a == null) ? 0 : Math.min(a.length, 0x20)];
        for (int i = 0; i < out.length; i++) {
            int sh = a[i] & 0x1f;
            switch (Integer.rotateRight(acc, sh) & 3) {
                case 0: s ^= acc ^ zz; break;
                case 1: zz += s ^ zz; break;
                default: s -= (acc >>> sh) - (s << (zz & 0x1f));
            }
            acc += s << (acc & 0x1f);
            s = (seed + zz) * 279;

            int pass = 2;
            do {
                // Two passes shift acc left by 2 * sh bits in total. With sh of 16 or more, every
                // bit is shifted out and acc becomes 0.
                acc <<= sh;
                zz ^= acc - acc ^ (s + pass) * 13;
            } while (--pass > 0);
            out[i] = Integer.rotateLeft(zz, 7) ^ s ^ acc;
        }
        // selection
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparisons keep the earliest of equal candidates. When best stays at i,
                // the swap below writes the value back onto itself.
                best = d ? (out[j] > out[best] ? j : best) : (out[j] < out[best] ? j : best);
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns count clamped to 0..64 packed longs. count also enters the starting state through
     * seed ^ count.
     */
    public List<Long> generateLongs(int count) {
        int a0 = seed ^ count;
        int reversed = Integer.reverseBytes(a0);
        int b0 = 367781382;
        int c0 = reversed ^ 0x15ebe606;
        List<Long> r = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            c0 += b0 >> (i & 0x1f);
            int product = b0 * a0;
            int folded;
            if (product == 27) {
                c0 -= c0 >> (seed & 0x1f);
                folded = a0 + (Integer.highestOneBit(c0) ^ c0 ^ seed + b0);
            } else {
                folded = product - (a0 & 0x210 ^ (a0 | a0));
            }
            int t = 4;
            do {
                // (b0 + t) * 157 wraps, so the test is not the same as b0 + t >= 0. The loop runs
                // four times, with t = 4, 3, 2 and 1.
                if ((b0 + t) * 157 >= t) {
                    c0 = c0 - b0 - (c0 + folded);
                } else {
                    folded ^= folded - b0 - Integer.rotateLeft(c0, folded & 0x1f);
                }
            } while (--t > 0);
            a0 = folded - ((folded ^ c0) + (b0 ^ seed));
            // + binds tighter than ^, so this is c0 ^ i ^ (seed + c0), which mixes the iteration
            // number into b0.
            b0 = c0 ^ i ^ seed + c0;
            r.add((long) (Integer.rotateLeft(b0, 2) ^ a0 ^ c0) << 32 ^ b0 & 0xffffffffL);
        }
        return r;
    }

    /**
     * Groups up to 32 elements into buckets 0..9, reading from the last capped index back to 0.
     * Each bucket receives t ^ s, using s as it stands after this step, in processing order.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int ttl = 367781607;
        int s = reversed ^ 0x15ebe6e7;
        int count = arr == null ? 0 : Math.min(arr.length, 0x20);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int t = arr[count - 1 - i];
            // (s - h) & 3 picks one of four updates. Cases 0 and 2 bring the element t into ttl or
            // s.
            switch (s - h & 3) {
                case 0: ttl ^= s - t; break;
                case 1: s = seed | h; s ^= h & 0x10c; break;
                case 2: s ^= ttl * t; break;
                default: ttl ^= h * s; break;
            }
            if (s - h < ttl) {
                int p = ttl + (Integer.rotateRight(s, ttl & 0x1f) + h * ttl);
                ttl = (p ^ Integer.reverseBytes(seed)) + (p ^ p);
            } else {
                h ^= h + h;
            }
            int p = h * t - (h + h) * 849;
            int shift = t & 0x1f;
            ttl -= Integer.rotateRight(p, shift);
            Integer.rotateLeft(p ^ ((p | t) ^ p & 0x347) + (p ^ s), shift);
            h = (s | t) ^ s & 0x16d;
            // The sign mask keeps the key in 0..9; an expression of -1 becomes 2147483647 and
            // lands in bucket 7.
            int bkt = ((Integer.rotateLeft(ttl, 29) + s ^ h) & 0x7fffffff) % 10;
            List<Integer> bin = out.get(bkt);
            if (bin == null) { bin = new ArrayList<>(); out.put(bkt, bin); }
            bin.add(t ^ s);
        }
        return out;
    }

    /**
     * Emits input clamped to 0..64 packed longs. input also seeds marker through seed ^ input, and
     * n counts down from limit - 1 to 0, feeding case 1.
     */
    public List<Long> mixSequence(int input) {
        int marker = seed ^ input;
        int reversed = Integer.reverse(marker);
        int base = 367781330;
        int switcher = reversed ^ 0x15ebe5d2;
        List<Long> arr = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, input));

        for (int k = 0; k < limit; k++) {
            int n = limit - 1 - k; // backwards index
            switch (switcher >>> (base & 0x1f) & 3) {
                case 0: marker ^= (switcher + marker) * 339 ^ (seed ^ switcher); break;
                case 1: base -= (switcher >> (seed & 0x1f)) + (switcher - n); break;
                case 2: base += base + marker + switcher * marker; break;
                case 3: marker = Integer.rotateRight(marker, switcher & 0x1f) - (marker ^ marker); break;
                default: marker -= (Integer.highestOneBit(marker) ^ base) + (base + base); break;
            }
            marker ^= (switcher + marker) * 993;
            Integer.reverseBytes(seed);
            base ^= base - base;
            Integer.rotateLeft(base, n & 0x1f);
            switcher = Integer.bitCount(base) ^ base;
            // Packs the combined base, switcher and marker into the high half and base's unsigned
            // bits into the low half.
            arr.add((long) (Integer.rotateLeft(base, 30) - switcher ^ marker) << 32 ^ base & 0xffffffffL);
        }
        return arr;
    }

    /**
     * First passes x through the scramble of a BitMixer created for this call, then mixes that
     * result with seed through shifts, rotations and a multiply. The BitMixer is not kept.
     */
    public int wrapScramble(int x) {
        int a = new BitMixer().scramble(x);
        int s2 = seed ^ a;
        int n = Integer.bitCount(s2) ^ 0x15ebe6c0;
        int b = n + (((0x15ebe6c0 | s2) ^ s2 & 0xa2) + n * a);
        // The shift amount is b's own low five bits, so it changes with b.
        int c = b - (s2 << (b & 0x1f));
        int d = Integer.highestOneBit(s2) ^ c;
        int e = s2 - (c + a ^ s2 >>> (a & 0x1f)) + (d - a);
        return e ^ Integer.rotateLeft(d, 4) + ((e | e) ^ e & 0x366 ^ c);
    }

    /**
     * Like mixPair: builds two positive operands from |p| and |q| plus a mixed byte plus 1, takes
     * their gcd in long arithmetic, and XORs the gcd with mixed bits from r, s and w.
     */
    public long gcdLong(int p, int q) {
        int v = p ^ q ^ seed;
        int z = ((Integer.bitCount(v) ^ 0x15ebe593 | v) ^ v & 0x13f) - Integer.rotateLeft(367781267, p & 0x1f);
        int s = v - p;
        int u = z + (v - v ^ (Integer.highestOneBit(s) ^ z));
        int w;
        if (u - u < 5) {
            v = u >>> (seed & 0x1f);
            w = v - seed - (v - seed);
        } else {
            w = v - s ^ u;
        }
        for (int i = 0; i < 2; i++) {
            w ^= (Integer.lowestOneBit(s) ^ s) + ((w | s) ^ w & 0x389);
            s -= Integer.bitCount(seed) ^ v;
        }
        int r = v ^ s << (seed & 0x1f);
        // Long arithmetic makes |Integer.MIN_VALUE| equal 2147483648, and the +1 keeps b at least
        // 1, so the first a % b never divides by zero.
        long a = Math.abs((long) p) + (r & 0xff) + 1L;
        long b = Math.abs((long) q) + (s & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long t = a % b; a = b; b = t;
        }
        // a holds the gcd here. For a = 12 and b = 18 the pairs go (12,18), (18,12), (12,6),
        // (6,0), leaving 6. The int on the right is sign-extended before the XOR.
        return a ^ (r ^ Integer.rotateLeft(s, 17) ^ w);
    }

    /**
     * Splits the first up-to-64 characters of s, in order, into non-empty pieces, ending a piece
     * after each character for which bits 1 and 2 of the mixed value are both 0. The pieces
     * concatenate back to that prefix.
     */
    public List<String> splitTokens(String s) {
        int top = seed;
        int reversed = Integer.reverseBytes(top);
        int step = 367781479;
        int bot = reversed ^ 0x15ebe667;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int j = 0; j < len; j++) {
            char ch = s.charAt(j);
            bot += seed + bot - top * bot;
            int mixed = step ^ (step * bot ^ (Integer.reverseBytes(top) ^ bot));
            step = mixed & 0x30b ^ (mixed | top);
            top += (step | step) ^ step & 0x98;
            // The do-while runs four times, with t = 4, 3, 2 and 1.
            int t = 4;
            do {
                top -= top - t == top ? step - seed + (Integer.reverseBytes(step) ^ top) : step + top;
            } while (--t > 0);
            cur.append(ch);
            // The mask 0b0110 tests bits 1 and 2 together, so a piece ends only when both bits are
            // 0.
            if (((Integer.rotateLeft(step, 26) + bot ^ top) & 0b0110) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the leftover characters as a final piece, so none is dropped and no empty piece
        // appears.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups up to 32 elements into slots 0..4, processing from the last capped element back to
     * the first. Each slot stores x ^ anchor, with anchor just recomputed from mass for this
     * element.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] input) {
        int hold = seed;
        int bits = Integer.bitCount(hold);
        int mass = 367781862;
        int anchor = bits ^ 0x15ebe7e6;
        int L = (input == null) ? 0 : Math.min(input.length, 0x20);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            int x = input[L - 1 - i];
            // k-- > 0 starting from 2 runs two passes, with k = 1 and then 0. The test compares
            // hold + seed, which can wrap, against k.
            for (int k = 2; k-- > 0; ) {
                if (hold + seed <= k) {
                    hold += hold - seed + (anchor ^ mass);
                } else {
                    hold ^= (hold | anchor) ^ hold & 0x29;
                }
            }
            anchor = Integer.rotateLeft(mass, anchor & 0x1f);
            mass += (anchor | hold) ^ anchor & 0x2b1;
            // >>= is an arithmetic shift, so a negative hold stays negative, and a low-five-bit
            // value of 0 leaves hold unchanged.
            hold >>= hold & 0x1f;
            // The sign mask keeps the slot in 0..4; an expression of -1 becomes 2147483647 and
            // lands in slot 2.
            int slot = ((Integer.rotateLeft(mass, 28) - anchor ^ hold) & 0x7fffffff) % 5;
            List<Integer> bin = out.get(slot);
            if (bin == null) { bin = new ArrayList<>(); out.put(slot, bin); }
            bin.add(x ^ anchor);
        }
        return out;
    }

    /**
     * a, b and seed enter only through the bit count of a ^ b ^ seed. Any two argument pairs with
     * the same count give the same result: with seed 0, (1, 0) and (2, 0) both have a count of 1.
     */
    public int mixPairInt(int a, int b) {
        int bits = Integer.bitCount(a ^ b ^ seed);
        int base = bits ^ 0x15ebe5dd;
        int acc = 367781341 + (bits ^ base * 367781341);
        int pow2 = 2;
        int shift;
        int accu;
        // The loop runs twice, with pow2 = 2 and then 1. shift and accu keep the values from the
        // second pass.
        do {
            shift = base & 0x1f;
            accu = (acc >>> (acc & 0x1f)) + (Integer.rotateRight(base, shift) - (acc >>> (pow2 & 0x1f)));
        } while (--pow2 > 0);
        // This groups as (acc - accu) & 3. Values 2 and 3 both take the default, which rotates acc
        // into base.
        switch (acc - accu & 0b11) {
            case 0: acc = accu ^ base; break;
            case 1: base -= ((acc | acc) ^ acc & 0x181) - seed * base; break;
            default: base = Integer.rotateRight(acc, shift);
        }
        int tail = acc + (accu * accu ^ (Integer.reverseBytes(acc) ^ base));
        return Integer.rotateLeft(tail - (seed + tail) * 401, 11) - (base ^ (base >>> (seed & 0x1f) ^ (tail + seed) * 831)) ^ accu;
    }

    /**
     * Mixes a, b and seed through byte reversal, a switch on the low two bits of a product, and a
     * final rotation. a and b enter only as a ^ b, so swapping them gives the same result.
     */
    public int mixTwoInt(int a, int b) {
        int w = a ^ b ^ seed;
        int u = Integer.reverseBytes(w) ^ 0x15ebe65d;
        // - binds tighter than ^, so this is constant ^ ((w ^ u) - (u + w) * 327).
        int v = 0x15ebe65d ^ (w ^ u) - (u + w) * 327;
        int product = v * u;
        switch (product & 3) {
            case 0: v -= (w + v) * 569; break;
            case 1: v += product + (w - v); break;
            case 2: u = (v << (u & 0x1f)) + (seed ^ u); break;
            case 3: v = v & 0x343 ^ (v | v); break;
            default: u += product ^ u * w; break;
        }
        int folded = v + (u >> (w & 0x1f));
        int t = seed * folded;
        u = u - Integer.rotateLeft(t, t & 0x1f);
        return t ^ Integer.rotateLeft(folded, 15) - u;
    }

    /**
     * Hashes the first up-to-64 characters of s, in order, together with k and seed into one int.
     * A null or empty s returns a value built from k and seed alone.
     */
    public int hashString(String s, int k) {
        int b = k ^ seed;
        int reversed = Integer.reverse(b);
        int mark = 367781286;
        int c = reversed ^ 0x15ebe5a6;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 0x40);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int base = c ^ (mark ^ mark);
            mark -= (seed | base) ^ base & 0x1e9;
            b += mark >> (b & 0x1f);
            int low = Integer.lowestOneBit(base) ^ mark;
            // The comparison is signed, so any negative low also takes this branch.
            if (low <= 2) {
                c = base + (mark << (seed & 0x1f)) + (b * ch - ((mark | b) ^ mark & 0x1e3));
            } else {
                c = base ^ Integer.rotateLeft(base, seed & 0x1f) - seed * base;
            }
            // Two passes. Each either folds the character into b or resets c from b, depending on
            // a signed test of c ^ seed against c.
            for (int j = 0; j < 2; j++) {
                if ((c ^ seed) < c) {
                    b -= (seed + b) * 417 ^ (c + ch) * 927;
                } else {
                    c = seed + b;
                }
            }
        }
        return Integer.rotateLeft(mark, 31) + c ^ b;
    }

    /**
     * Emits x clamped to 0..64 packed longs. back counts down from R - 1 to 0 and sets the shift
     * applied to s in the first branch.
     */
    public List<Long> mixChain(int x) {
        int s = seed ^ x;
        int reversed = Integer.reverseBytes(s);
        int pseudo = 367781441;
        int t = reversed ^ 0x15ebe641;
        List<Long> list = new ArrayList<>();
        int R = Math.min(64, Math.max(0, x));
        for (int i = 0; i < R; i++) {
            int back = R - 1 - i;
            int base = t ^ (t ^ s);
            pseudo ^= (pseudo + pseudo) * 299;
            s -= (base << (s & 0x1f)) - (pseudo - base);
            t = base ^ ((base | seed) ^ base & 0x109 ^ base >>> (pseudo & 0x1f));
            // (seed + s) * 865 wraps, so the comparison can go either way whatever the signs of
            // seed and s.
            if ((seed + s) * 865 > s) {
                s ^= s >>> (back & 0x1f);
                pseudo += back ^ t;
            } else {
                t ^= Integer.highestOneBit(t) ^ pseudo;
            }
            for (int q = 0; q < 2; q++) {
                pseudo += (seed + s) * 583;
            }
            list.add((long) (Integer.rotateLeft(pseudo, 24) + t ^ s) << 32 ^ pseudo & 0xffffffffL);
        }
        return list;
    }

    /**
     * Combines a, b and seed into one int. The switch selector (seed + constant) & 3 depends only
     * on seed, so every call on a given instance takes the same case until seed changes.
     */
    public int scramblePair(int a, int b) {
        int y = b ^ a ^ seed;
        int l0 = Integer.reverseBytes(y);
        int k0 = 367781382;
        int p = l0 ^ 0x15ebe606;

        int value = y - (Integer.rotateLeft(367781382, 6) ^ (y + a) * 411) - (p + a);

        switch (seed + 367781382 & 3) {
            case 0: p ^= (a | 0x15ebe606) ^ 0x206; break;
            case 1: k0 = 367781382 - (0x15ebe606 ^ value); break;
            default: p ^= l0 - Integer.rotateRight(p, a & 0x1f); break;
        }

        int folded = k0 + (Integer.rotateRight(value, k0 & 0x1f) ^ k0 - p);
        int tail = value + ((seed ^ value) - value * p);
        return Integer.rotateLeft(folded, 8) + p ^ tail;
    }

    /**
     * Returns prefix XORs: out[j] is the XOR of the packed longs of elements 0..j, so out[j - 1] ^
     * out[j] gives back element j's packed value.
     */
    public long[] cumulativeMix(int[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 367781417;
        int r = reversed ^ 0x15ebe629;
        int L = (arr == null) ? 0 : Math.min(arr.length, 0x20);
        long[] out = new long[L];
        long sum = 0L;
        for (int j = 0; j < L; j++) {
            int q = arr[j];
            int base = h + (Integer.reverse(seed) ^ acc);
            int step;
            // A signed, wrapping comparison of a mixed value with q decides how step is built from
            // the byte-reversed element.
            if ((acc + r) * 107 >= q) {
                r += Integer.rotateRight(r, r & 0x1f);
                step = Integer.reverseBytes(q) ^ r;
            } else {
                step = (Integer.reverseBytes(q) ^ base) + Integer.rotateLeft(base, base & 0x1f);
            }
            r ^= step;
            h = base ^ (Integer.reverse(r) ^ r);
            for (int k = 0; k < 2; k++) {
                // h + h wraps, so a large positive h can also fall below 27 and take this branch.
                if (h + h < 27) {
                    h ^= Integer.rotateLeft(acc, q & 0x1f) + r * h;
                } else {
                    h += h * k - (h ^ h);
                }
            }
            acc ^= seed * acc;
            sum ^= (long) (Integer.rotateLeft(acc, 20) - r ^ h) << 32 ^ acc & 0xffffffffL;
            out[j] = sum;
        }
        return out;
    }

    /**
     * Scales each of the first up-to-32 doubles by a factor in 1..128 divided by |keyB| + 1, with
     * the key state advancing from each value's low 32 bits. Zero stays zero, NaN stays NaN, and
     * infinities keep their sign.
     */
    public double[] scaleDoubles(double[] d) {
        int keyA = seed;
        int reversed = Integer.reverseBytes(keyA);
        int keyC = 367781976;
        int keyB = reversed ^ 0x15ebe858;
        int n = (d != null) ? Math.min(d.length, 0x20) : 0;
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps only the low 32 bits, so doubles that differ only in
            // their high word feed the same value; 1.0 and 2.0 both give 0.
            int low = (int) Double.doubleToLongBits(d[i]);
            int keyD = keyA - (((keyC ^ ((keyB | seed) ^ keyB & 0x4e)) + keyA) * 667 ^ keyA - low) + (keyB - keyB);
            int folded = keyD - (keyB + keyD) * 981;
            keyC = folded + seed;
            keyA = (folded | keyB) ^ keyB & 0x35a;
            // Masking with 0x7f gives 0..127, so the multiplier is 1.0 to 128.0. The divisor is at
            // least 1.0, including for keyB = Integer.MIN_VALUE, because the cast to double comes
            // before Math.abs.
            out[i] = d[i] * (((Integer.rotateLeft(keyC, 24) + keyB ^ keyA) & 0x7f) + 1.0)
                    / (Math.abs((double) keyB) + 1.0);
        }
        return out;
    }

    /**
     * Produces one character per input position for up to 64 positions, so the output length is
     * min(length, 64). Each character is (x & 0x3f) + 32, which lies between ' ' (32) and '_'
     * (95).
     */
    public String mapChars(String s) {
        int idx = seed;
        int reversed = Integer.reverse(idx);
        int p = 367781665;
        int v = reversed ^ 0x15ebe721;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 0x40);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int base = idx - ((p ^ ((p | seed) ^ p & 0xfc)) >>> (idx & 0x1f) ^ Integer.rotateLeft(idx, seed & 0x1f));
            int sum = v + (base ^ v);
            int j = 2;
            // Starting at j = 2, the do-while runs the assignment twice.
            do {
                p = base - seed ^ (base + sum) * 641;
            } while (--j > 0);
            idx = base << (sum & 0x1f) ^ Integer.rotateLeft(p, base & 0x1f);
            v = sum + (p + p);
            sb.append((char) (((Integer.rotateLeft(p, 6) ^ idx ^ v) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first up-to-64 characters of s backwards and groups them into non-empty pieces,
     * cutting after a character when bit 1 of the mixed value is 0. The pieces hold reversed text;
     * for "abc" they concatenate to "cba".
     */
    public List<String> splitByMask(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 367781222;
        int b = bits ^ 0x15ebe566;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] t = new int[4];
            char ch = s.charAt(n - 1 - i);
            int tmp = c + ((seed | c) ^ c & 0x37d);
            int state = tmp ^ ((tmp | a) ^ tmp & 0x7b);
            t[0] = Integer.rotateLeft(state, a & 0x1f);
            t[1] = a ^ state;
            t[2] = (seed | a) ^ a & 0x80;
            t[3] = Integer.rotateLeft(b, ch & 0x1f);

            for (int j = 0; j < 4; j++) {
                b -= t[j] * state ^ ((b | state) ^ b & 0x256);
            }

            // (b + ch) * 907 wraps, so the test against 21 is signed on the wrapped product.
            if ((b + ch) * 907 > 21) {
                int shift = state & 0x1f;
                a -= a ^ a ^ Integer.rotateRight(a, shift);
                state += (Integer.lowestOneBit(b) ^ state) + Integer.rotateLeft(state, shift);
            } else {
                a -= state - b;
            }
            c = state + (b ^ state ^ Integer.rotateRight(state, b & 0x1f));

            sb.append(ch);
            if (((Integer.rotateLeft(c, 27) - b ^ a) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Adds the last partial piece so that every read character appears exactly once in the
        // output.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns running wrapping long sums of one packed value per element for up to 32 elements.
     * out[idx] - out[idx - 1] gives back element idx's packed value modulo 2^64.
     */
    public long[] accumulateLongs(int[] arr) {
        int main = seed;
        int bits = Integer.bitCount(main);
        int toss = 367781297;
        int flag = bits ^ 0x15ebe5b1;

        int n = (arr == null) ? 0 : Math.min(arr.length, 0x20);
        long[] out = new long[n];
        long acc = 0L;

        for (int idx = 0; idx < n; idx++) {
            int p = arr[idx];

            // This groups as (flag + p) & 3, so the element itself helps choose the case. Value 3
            // goes to the default, which updates main.
            switch (flag + p & 3) {
                case 0: flag -= (Integer.reverseBytes(main) ^ flag) + Integer.rotateRight(flag, flag & 0x1f); break;
                case 1: toss ^= toss - seed; break;
                case 2: {
                    int low = Integer.lowestOneBit(flag) ^ flag;
                    toss = (toss ^ Integer.bitCount(flag)) + low;
                    break;
                }
                default: {
                    int shift = toss & 0x1f;
                    main ^= Integer.rotateLeft(flag, shift) + Integer.rotateRight(toss, shift);
                }
            }

            int tmp = flag ^ (toss + toss) * 747;
            flag = tmp - tmp - Integer.rotateLeft(tmp, tmp & 0x1f);
            int base = main + (toss + main ^ Integer.rotateRight(flag, flag & 0x1f));
            int folded = base + (((base | p) ^ base & 0x381) + (flag + base));
            toss = (seed + flag) * 705;
            main = folded + (flag ^ folded);
            // Packs toss, flag and main into the high half and toss's unsigned bits into the low
            // half before adding to the running sum.
            acc += (long) (Integer.rotateLeft(toss, 10) + flag ^ main) << 32 ^ toss & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of s, in order, with keyed and seed into one int. For a null or
     * empty s the result depends only on keyed and seed.
     */
    public int hashWithSeed(String s, int keyed) {
        int z = keyed ^ seed;
        int p = Integer.bitCount(z) ^ 0x15ebe72c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 0x40);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // + and * bind tighter than ^, so with C for the constant this is (p + (...)) ^ ((z +
            // C) * 531 + (seed + z) * 795), and every product wraps.
            int mixed = p + ((z | ch) ^ z & 0x90 ^ (p + ch) * 609) ^ (z + 367781676) * 531 + (seed + z) * 795;
            if ((Integer.bitCount(367781676) ^ mixed) <= z) {
                Integer.rotateLeft(z, ch & 0x1f);
                p = (seed | z) ^ z & 0x147;
            } else {
                p = Integer.rotateLeft(mixed, mixed & 0x1f);
            }
            z += Integer.rotateLeft(367781676, p & 0x1f) + 367781676 * z;
        }
        return Integer.rotateLeft(367781676, 31) - p ^ z;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes. Each output keeps only the low 8 bits
     * of a mixed int, and the state in h, m and t carries forward, so a byte can depend on all
     * earlier ones.
     */
    public byte[] xorBytes(byte[] arr, int key) {
        int t = key ^ seed;
        int reversed = Integer.reverse(t);
        int m = 367782055;
        int h = reversed ^ 0x15ebe8a7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 0x20);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            int base = h - ((h | h) ^ h & 0x1d9);
            int spread = t ^ (t + v) * 617;
            int folded = base ^ ((spread | spread) ^ spread & 0xc7) + (spread << (base & 0x1f));
            // v is a signed byte, so v & 0x1f takes its low five bits; (byte) -1 gives a shift of
            // 31.
            h = folded << (v & 0x1f) ^ m >>> (folded & 0x1f);
            m ^= Integer.rotateLeft(h, spread & 0x1f) - spread * seed;
            t = h + h ^ Integer.rotateLeft(m, h & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(m, 2) - h ^ t);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of s, read from last to first, together with k and seed into one
     * int.
     */
    public int hashMixed(String s, int k) {
        int m = k ^ seed;
        int reversed = Integer.reverse(m);
        int x = 367781963;
        int t = reversed ^ 0x15ebe84b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 0x40);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int y = m >> (t & 0x1f) ^ m - x;
            m = (m ^ m) + (m + x) * 951;
            int rotated = Integer.rotateLeft(m, seed & 0x1f);
            t = y + (rotated - (y + seed) * 511);
            // When seed's low five bits are 0 there is no shift, and any negative t is below ch.
            // Any other shift makes the left side non-negative.
            if (t >>> (seed & 0x1f) < ch) {
                m = (x + seed) * 553 ^ t * x;
                t = (x | seed) ^ x & 0x33d;
            } else {
                x = t >> (t & 0x1f) ^ x;
            }
        }
        return Integer.rotateLeft(x, 27) + t ^ m;
    }

    /**
     * Same contract as prefixKeys: null map gives an empty map, null prefix acts as empty, and
     * keys and values pass through String.valueOf. The tag here comes from keyX, keyY and keyZ,
     * which advance with every entry.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String p) {
        int keyX = seed;
        int reversed = Integer.reverseBytes(keyX);
        int keyY = 367782013;
        int keyZ = reversed ^ 0x15ebe87d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (p == null) p = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int shift = h & 0x1f;
            int acc = keyY - (keyY >> shift);
            int base = keyX + (acc ^ keyX);
            // rnd-- > 0 starting from 4 runs four passes, with rnd = 3, 2, 1 and 0. Each pass adds
            // seed to keyZ.
            for (int rnd = 4; rnd-- > 0; ) {
                keyZ += seed;
                acc = (acc + rnd) * 797 + (keyZ >> (acc & 0x1f));
            }
            // Choice 0 folds the key hash into base. Choice 1 XORs keyZ with a delta built from
            // the hash. Choices 2 and 3 reset keyZ from a rotation of base before XORing in acc ^
            // base.
            int choice = ((acc | acc) ^ acc & 0x48) & 3;
            if (choice != 0) {
                int delta;
                if (choice != 1) {
                    keyZ = Integer.rotateLeft(base, shift);
                    delta = acc ^ base;
                } else {
                    delta = h ^ base ^ keyZ << shift;
                }
                keyZ ^= delta;
            } else {
                base = base + acc + (h + base);
            }
            keyX = base ^ (base + keyZ) * 873;
            keyY = acc - (Integer.rotateRight(keyZ, keyZ & 0x1f) ^ Integer.rotateLeft(keyX, shift));

            out.put(p + key + Integer.toHexString(Integer.rotateLeft(keyY, 2) ^ keyX ^ keyZ), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds up to 32 mixed ints, then sorts them with a stable insertion sort, descending when d
     * is true.
     */
    public int[] insertionSort(int[] a, boolean d) {
        int Z0 = seed;
        int Z1 = Integer.reverseBytes(Z0) ^ 0x15ebe599;
        int[] out = new int[(a == null) ? 0 : Math.min(a.length, 0x20)];
        for (int i = 0; i < out.length; i++) {
            int v = a[i];
            int base = Z0 ^ 0x32000000;
            // v enters the mix only through Integer.highestOneBit(v), so inputs with the same top
            // set bit, such as 5 and 6 (both 4), contribute the same step.
            int step = (Z1 + 367781273) * 179 + (Integer.highestOneBit(v) ^ base);
            int Z2 = base + base * base + ((0x15ebe599 | seed) ^ 0x198);
            Z0 = Z2 - (Z2 - step - (step + Z2) * 789);
            Z1 = step ^ step - seed;
            // Two rounds of multiply by 321 and XOR with a fixed mask, applied to Z1 plus seed.
            for (int k = 0; k < 2; k++)
                Z1 = (Z1 + seed) * 321 ^ 0x8a9624c2;
            out[i] = Integer.rotateLeft(367781273, 31) + Z1 ^ Z0;
        }
        // insertion sort
        for (int k = 1; k < out.length; k++) {
            int key = out[k], j = k - 1;
            while (j >= 0 && (d ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Emits c clamped to 0..64 packed longs. c also enters the starting h through the bit reversal
     * of seed ^ c.
     */
    public List<Long> mixReverse(int c) {
        int reversed = Integer.reverse(seed ^ c);
        int k0 = 367782158;
        int h = reversed ^ 0x15ebe90e;
        List<Long> al = new ArrayList<>();
        int n = Math.min(64, Math.max(0, c));
        for (int i = 0; i < n; i++) {
            int k1 = (h >>> (i & 0x1f)) - (seed + k0);
            k0 += (h ^ k1) + h * h;
            // u starts at 1, so u-- > 0 runs the body exactly once, with u = 0 inside.
            for (int u = 1; u-- > 0; ) {
                if ((k1 + h) * 831 < u) { k0 ^= i; }
                else { k1 -= (h | k1) ^ h & 0x178; }
            }
            int folded;
            // The comparison is with the loop index i, so whether this branch runs depends on the
            // iteration number.
            if (((k0 | seed) ^ k0 & 0x143) == i) {
                folded = h - (Integer.lowestOneBit(seed) ^ k0);
                k0 += k1 >> (k1 & 0x1f);
            } else {
                folded = h + (k0 + h - Integer.rotateLeft(k1, k1 & 0x1f));
            }
            h = folded - (((k0 | i) ^ k0 & 0x304) + (k0 + k0));
            al.add((long) (k1 ^ Integer.rotateLeft(k0, 5) ^ h) << 32 ^ k0 & 0xffffffffL);
        }
        return al;
    }

    /**
     * Emits one byte per input position for up to 32 positions. Each byte is the low 8 bits of a
     * mix of shadow, zz and cur, which start from key and seed.
     */
    public byte[] shuffleBytes(byte[] arr, int key) {
        int cur = key ^ seed;
        int bits = Integer.bitCount(cur);
        int shadow = 367781932;
        int zz = bits ^ 0x15ebe82c;
        byte[] out = new byte[(arr == null) ? 0 : Math.min(arr.length, 0x20)];

        for (int i = 0; i < out.length; i++) {
            byte b = arr[i];
            int seedA = shadow - shadow + (shadow + cur) * 581;
            for (int t = 0; t < 3; t++) {
                // The test is signed and wrapping. zz is set once per call, so the rotation in the
                // else branch always uses the same amount within a call.
                if (seedA - cur < 16) {
                    seedA -= (cur + seedA) * 759;
                } else {
                    cur = Integer.rotateLeft(cur, zz & 0x1f);
                }
            }
            cur -= Integer.bitCount(cur) ^ cur;
            int folded = seedA + ((cur ^ seed) - (zz + cur) * 527) + ((seed | cur) ^ cur & 0x159);
            shadow = zz * folded - ((folded | zz) ^ folded & 0x3d0) + folded;
            out[i] = (byte) (Integer.rotateLeft(shadow, 11) - zz ^ cur);
        }
        return out;
    }

    /**
     * Mixes c and seed through a bit reversal, one update round, three subtract rounds and a final
     * rotate-and-XOR.
     */
    public int rotateMix(int c) {
        int h = seed ^ c;
        int z = Integer.reverse(h) ^ 0x15ebe567;
        int w = 367781223 * h - (Integer.bitCount(367781223) ^ z);
        for (int i = 0; i < 1; i++) {
            z -= (w << (seed & 0x1f)) - Integer.rotateRight(h, z & 0x1f);
            w -= h - w + (z >>> (seed & 0x1f));
        }
        int reg = h + z;
        int zero = reg - reg;
        int targ = zero - c + zero * z;
        int td = targ >>> (targ & 0x1f);
        for (int i = 0; i < 3; i++) {
            z = z - (td - c) - ((zero + i) * 581 - (td ^ i));
        }
        int tail = zero + ((zero >>> (td & 0x1f)) - seed * td);
        return Integer.rotateLeft(td, 25) - z ^ tail;
    }

    /**
     * Groups up to 32 values into buckets 0..11, reading from the last capped element back to the
     * first and storing val ^ mix. An expression of -1 masks to 2147483647 and lands in bucket 7.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] tor) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int raw = 367781493;
        int mix = bits ^ 0x15ebe675;
        int n0 = (tor == null) ? 0 : Math.min(tor.length, 32);
        Map<Integer, List<Integer>> bins = new LinkedHashMap<>();

        for (int idx = 0; idx < n0; idx++) {
            int val = tor[n0 - 1 - idx];
            raw ^= Integer.rotateRight(raw, seed & 0x1f) - (state + raw) * 187;
            for (int q = 0; q < 3; q++) {
                raw = (Integer.lowestOneBit(mix) ^ raw) - (raw ^ raw);
            }
            for (int q = 0; q < 4; q++) {
                raw = (raw | mix) ^ mix & 0x2b9;
                mix -= seed ^ raw;
            }
            int y3 = state + (mix * mix + Integer.rotateRight(state, seed & 0x1f));
            state = y3 - seed * y3;
            int bucket = ((Integer.rotateLeft(raw, 8) + mix ^ state) & 0x7fffffff) % 12;
            List<Integer> grp = bins.get(bucket);
            if (grp == null) { grp = new ArrayList<>(); bins.put(bucket, grp); }
            grp.add(val ^ mix);
        }
        return bins;
    }

    /**
     * One output per input for up to 32 ints. a and b carry across elements, so each output can
     * depend on earlier inputs.
     */
    public int[] mixInts(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x15ebe8a9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int z = b + (b ^ b ^ 367782057 - a) ^ ((0x15ebe8a9 | v) ^ 8) + Integer.rotateLeft(367782057, seed & 0x1f);
            b = z ^ z + v;
            a += Integer.rotateRight(b, v & 0x1f) ^ (a ^ a);
            out[i] = Integer.rotateLeft(367782057, 1) ^ a ^ b;
        }
        return out;
    }

    /**
     * One output per input for up to 32 ints. g0, g1 and g2 carry across elements, and v enters
     * only through the q computation.
     */
    public int[] blendInts(int[] ar) {
        int g0 = seed;
        int reversed = Integer.reverse(g0);
        int g2 = 367782095;
        int g1 = reversed ^ 0x15ebe8cf;
        int n = (ar == null) ? 0 : Math.min(ar.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = ar[i];
            // r-- > 0 starting from 4 runs four passes, with r = 3, 2, 1 and 0.
            for (int r = 4; r-- > 0; ) {
                g0 -= g0 ^ g2;
                g2 += (g0 | r) ^ g0 & 0x2f4;
            }
            if ((g1 ^ g1) != 16) {
                int q = Integer.rotateLeft(g1, g0 & 0x1f) ^ ((v | g0) ^ g0 & 0x155);
                g1 = q + (Integer.rotateRight(q, q & 0x1f) + (Integer.reverseBytes(q) ^ g2));
            } else {
                g2 ^= (g0 | g0) ^ g0 & 0x2cb;
            }
            g0 += (g0 << (seed & 0x1f)) + (g2 + g0) * 657;
            int u0 = g1 - (g0 + g2) * 765;
            g2 += ((g0 | u0) ^ g0 & 0x3d3) + Integer.rotateLeft(g2, seed & 0x1f);
            g1 = u0 ^ g2 - seed + (u0 + u0) * 491;
            out[i] = Integer.rotateLeft(g2, 4) - g1 ^ g0;
        }
        return out;
    }

    /**
     * Mixes c and seed into one int. The branch picks either a multiply-based x with p rescaled by
     * c, or plain k - c.
     */
    public int finishMix(int c) {
        int k = seed ^ c;
        int bits = Integer.bitCount(k);
        int p = 367782081;
        int t = (bits ^ 0x15ebe8c1) + ((k + k) * 125 ^ ((seed | k) ^ k & 0x237));
        int x;
        // k minus the constant is computed with wrapping, so the test holds for every k whose
        // wrapped difference is at most 30, not only for k near the constant.
        if (k - 367782081 <= 30) {
            x = k ^ (k + 367782081) * 457;
            p = 367782081 * c;
        } else {
            x = k - c;
        }
        int h = Integer.reverseBytes(p) ^ x ^ p;
        // This groups as (rotateLeft(h, 3) - t) ^ (x + t * h).
        return Integer.rotateLeft(h, 3) - t ^ x + t * h;
    }

    /**
     * Walks up to 16 rows, and up to 16 entries in each, in row order, skipping null rows. It
     * packs the final cx, ca and rl into one long; null or empty input returns the packing of the
     * starting values.
     */
    public long foldMatrix(int[][] tor) {
        int ca = seed;
        int reversed = Integer.reverseBytes(ca);
        int cx = 367781589;
        int rl = reversed ^ 0x15ebe6d5;
        int rx = (tor == null) ? 0 : Math.min(tor.length, 16);
        for (int idx = 0; idx < rx; idx++) {
            int[] too = tor[idx];
            if (too != null) {
                int rx3 = Math.min(too.length, 16);
                for (int h = 0; h < rx3; h++) {
                    int t0 = tor[idx][h];
                    ca ^= rl - t0 - (seed ^ ca);
                    rl = Integer.rotateLeft(cx, t0 & 0x1f);
                    for (int j = 0; j < 3; j++) {
                        // ca * j is 0 when j is 0, so the first of the three passes always updates
                        // rl.
                        if (ca * j < 24) {
                            rl = (rl + rl) * 821;
                        } else {
                            ca = cx - ca;
                        }
                    }
                    cx = (Integer.highestOneBit(t0) ^ rl) - (cx ^ ca);
                }
            }
        }
        return (long) (Integer.rotateLeft(cx, 10) ^ ca ^ rl) << 32 ^ cx & 0xffffffffL;
    }

    /**
     * Adds 1 to 4 to one of five slots per character for up to 64 characters, so the slot total
     * lies between L and 4 * L. A null or empty string gives five zeros.
     */
    public int[] charSlots(String s) {
        int sd = Integer.reverse(seed);
        int qq = 367782160;
        int p = sd ^ 0x15ebe910;
        if (s == null) {
            s = "";
        }
        int L = Math.min(s.length(), 64);
        int[] z = new int[5];
        for (int i = 0; i < L; i++) {
            s.charAt(i);
            int extra = (qq + qq) * 171;
            Integer.highestOneBit(p);
            for (int q = 0; q < 3; q++) {
                qq += seed ^ extra ^ qq + extra;
            }
            qq = qq & 0x32 ^ (seed | qq);
            p -= extra << (extra & 0x1f);
            // The sign mask keeps the slot in 0..4; an expression of -1 becomes 2147483647 and
            // lands in slot 2.
            z[((extra ^ Integer.rotateLeft(qq, 16) + p) & 0x7fffffff) % 5] += (p & 3) + 1;
        }
        return z;
    }
}
