/*
 * Provides deterministic mixing routines that turn ints, longs, strings, byte arrays, double
 * arrays and int matrices into hashes, derived arrays, bucket maps, text splits and sorted
 * outputs, all driven by the public seed field. No method writes to any field, so for a fixed seed
 * each call is a pure function of its arguments, and reassigning seed changes every later result.
 * The looping routines carry local running state (state, acc, pivot, cur) from one element to the
 * next rather than treating elements independently. Arrays are capped at 32 elements (16 by 16 for
 * matrices), strings at 64 characters and generated lists at 64 entries, with null handled as
 * empty.
 */
package app.hash113;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import transform.IntTransform;

/**
 * IntMixer3 — deterministic integer, string and array mixing routines keyed by {@link #seed}.
 * mixer seed: 356630
 */
public final class IntMixer3 {
    /**
     * Public and mutable; every method reads it at call time, so assigning a new value changes all
     * subsequent outputs. digest has a parameter also named seed that shadows this field, which is
     * why the methods consistently write this.seed.
     */
    public int seed = 356630;
    public final long baseKey;

    public IntMixer3() {
        baseKey = 165953745L;
    }

    /**
     * Pure int-to-int mix of x with seed. Java precedence matters throughout: + and << bind
     * tighter than ^, so key is 0x9e44190 ^ (high + (mixed << n)) and the return value is
     * (rotateLeft(key, 7) - state) ^ acc.
     */
    public int scramble(int x) {
        int mixed = this.seed ^ x;
        int state = Integer.bitCount(mixed) ^ 0x1a2cc2b0;
        int high = Integer.highestOneBit(this.seed) ^ state;
        int cur = this.seed;
        int key = 0x9e44190 ^ high + (mixed << (cur & 31));
        int acc = Integer.rotateRight(state, cur & 31) ^ (this.seed + key) * 991;
        // The selector is the low two bits of a rotated state, so values 2 and 3 both reach
        // default. Case 0 changes only acc while case 1 and default change only state, so which
        // variable is altered depends on x and seed.
        switch (Integer.rotateLeft(state, state & 31) & 3) {
            case 0: acc += (acc + state) * 627 + Integer.rotateRight(state, key & 31); break;
            case 1: state ^= Integer.rotateLeft(state, this.seed & 31) - (key + state); break;
            default: state -= x + key ^ (state + acc) * 731; break;
        }

        return Integer.rotateLeft(key, 7) - state ^ acc;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes; null yields an empty
     * array. state is carried between iterations, so each output byte depends on every earlier
     * input byte as well as on key and seed.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int state = key ^ this.seed;
        int mask = 0x9e44174 ^ Integer.reverseBytes(state);
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // Each input byte is used only as a shift distance, so only its low five bits matter:
            // bytes 0x05 and 0x25 both give 5 and shift mask identically, and inputs differing
            // only in higher bits produce the same output.
            int shifted = mask << (in[idx] & 31);
            state = state ^ Integer.reverseBytes(mask) ^ Integer.rotateLeft(shifted, shifted & 31);
            int rounds = 1;
            for (int r = 0; r < rounds; r++) { }

            // The byte cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(state << (state & 31), 8) - mask ^ state);
        }
        return out;
    }

    /**
     * Reports the position whose derived check word equals target, not the position where target
     * itself appears in the array. found is overwritten on every match, so the largest matching
     * index among the first 32 wins; -1 means no match, an empty array or null.
     */
    public int lastIndexOf(int[] in, int target) {
        int seedCopy = this.seed;
        int state = seedCopy ^ target;
        int acc = Integer.reverse(state) ^ 0x9e44195;
        int mixConst = 1546977465;
        int base = 165953941;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            // None of seedCopy, state or base changes inside this loop, so the same quantity is
            // subtracted four times, with the int arithmetic wrapping on overflow.
            for (int r = 0; r < 4; r++) {
                acc = acc - (Integer.reverseBytes(seedCopy) ^ state ^ (base + state) * 15);
            }
            int sum = state + (acc + base);
            // acc is reset to mixConst after its value has been folded into sum, so from one
            // element to the next it only carries forward through state.
            acc = mixConst;
            sum = sum + ((mixConst + value) * 851 - (0x5c3500b9 ^ value));
            state = sum ^ (value + sum) * 673 + Integer.rotateLeft(base, sum & 31);
            // base never changes, so the rotated term is a fixed value and the test amounts to
            // comparing state XOR a constant with target.
            if ((Integer.rotateLeft(base, 27) ^ state ^ 0x5c3500b9) == target) found = idx;
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 whose check word equals target, or -1; state,
     * pivot and acc all carry from one element to the next, so a match depends on the element's
     * position.
     */
    public int findIndex(int[] in, int target) {
        int state = this.seed ^ target;
        int pivot = 165954248;
        int acc = Integer.reverse(state) ^ 0x9e442c8;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            int step = acc - ((state ^ pivot) + Integer.rotateLeft(state, acc & 31));
            int masked = this.seed ^ step;
            int next = state - (Integer.rotateLeft(pivot, step & 31) ^ masked);
            pivot += Integer.rotateRight(pivot, next & 31) ^ Integer.rotateLeft(pivot, this.seed & 31);
            int cur = this.seed;
            state = next ^ pivot - cur;
            acc = cur * pivot;
            for (int r = 0; r < 4; r++) {
                int left;
                int right;
                // The comparison is signed: a left shift that moves a one into the sign bit makes
                // the value negative and selects the else branch.
                if (state << (pivot & 31) >= 14) {
                    left = Integer.reverseBytes(pivot) ^ pivot;
                    right = acc + pivot;
                } else {
                    left = pivot | acc;
                    right = pivot & 0xf5;
                }
                state -= left ^ right;
            }
            int rounds = 2;
            // rounds starts at 2, so this do-while runs exactly twice, seeing rounds as 2 and then
            // 1.
            do {
                // True when the wrapped sum drops below pivot: either state is negative and the
                // addition does not underflow, or state is positive and the addition overflows
                // into the negative range.
                if (pivot + state < pivot) {
                    pivot -= pivot ^ state;
                } else {
                    acc ^= Integer.rotateLeft(state, rounds & 31);
                }
            } while (--rounds > 0);
            if ((Integer.rotateLeft(pivot, 5) + acc ^ state) == target) found = idx;
        }
        return found;
    }

    /**
     * Distributes up to 32 values into buckets 0 to 8 in a TreeMap, so iteration yields bucket
     * keys in ascending order and only non-empty buckets appear. Each stored entry is value ^ acc
     * rather than the original value, and entries inside a bucket keep input order. Null or empty
     * input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int cur = this.seed;
        int pivot = 165954166;
        int acc = Integer.reverseBytes(cur) ^ 0x9e44276;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            int mix = pivot ^ ((cur | value) ^ cur & 0xf9) + (cur >> (pivot & 31));
            int rounds = 1;
            // rounds starts at 1, so the body runs once, and the comparison inside already sees
            // rounds decremented to 0.
            while (rounds-- > 0) {
                if (((acc | mix) ^ acc & 0x1e6) > rounds) {
                    acc += (cur + mix) * 345;
                } else {
                    acc -= Integer.rotateRight(mix, acc & 31);
                }
            }
            int shifted = mix + (cur >>> (this.seed & 31));
            for (int r = 0; r < 2; r++) {
                int base = this.seed;
                if (cur + base <= 14) {
                    cur -= base ^ cur;
                } else {
                    acc ^= Integer.rotateLeft(cur, shifted & 31);
                }
            }
            // acc ^ acc is zero, so diff equals acc - shifted.
            int diff = (acc ^ acc) - (shifted - acc);
            acc += diff >> (cur & 31);
            pivot = Integer.rotateRight(cur, acc & 31) ^ diff;
            // Masking with 0x7fffffff clears the sign bit before % 9. Java's remainder takes the
            // sign of the dividend, so a negative word such as -7 would otherwise give bucket -7
            // instead of a key in 0..8.
            int bucket = ((Integer.rotateLeft(pivot, 16) - acc ^ cur) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            // A bucket's list is created the first time that bucket is chosen.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return map;
    }

    /**
     * Generates min(64, max(0, n)) longs, so zero or negative n gives an empty list. n enters the
     * starting state, and state and base carry from each entry to the next.
     */
    public List<Long> expandLongs(int n) {
        int state = Integer.reverse(this.seed ^ n) ^ 0x9e44345;
        int base = 165954373;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int acc = (base + idx) * 693;
            int mix = (Integer.reverseBytes(idx) ^ state) - Integer.rotateLeft(state, base & 31);
            int rounds = 3;
            int cur;
            // Runs three times; afterwards cur holds seed, which the following comparison reads.
            do {
                cur = this.seed;
                mix -= mix * cur;
                acc += (mix | mix) ^ mix & 0x151 ^ base + acc;
            } while (--rounds > 0);
            int prod;
            if ((Integer.reverseBytes(cur) ^ acc) == idx) {
                int current = this.seed;
                acc ^= mix + current;
                prod = base * current;
            } else {
                prod = mix * acc;
            }
            state = ((this.seed | prod) ^ prod & 0x26b ^ prod * idx ^ mix) - (acc + acc);
            base = prod ^ state + prod;
            // The int high word is sign-extended and shifted into the upper half, and base &
            // 0xFFFFFFFFL supplies the unsigned low half, since << and & bind tighter than ^.
            // Example: a high word of 1 and base of -1 give 0x00000001FFFFFFFF. Inside the cast, +
            // binds first, so the high word is acc ^ (rotateLeft(base, 13) + state).
            list.add((long) (acc ^ Integer.rotateLeft(base, 13) + state) << 32 ^ base & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Returns an array of the same length as the capped input; pivot, acc and cur run across all
     * positions, and each output word is read from that running state.
     */
    public int[] mapInts(int[] in) {
        int cur = this.seed;
        int pivot = 165954485;
        int acc = Integer.bitCount(cur) ^ 0x9e443b5;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            // The product wraps modulo 2^32, so the else branch runs only when pivot * cur wraps
            // to exactly 22.
            if (pivot * cur != 22) {
                int shifted = pivot >>> (cur & 31) ^ ((cur | acc) ^ cur & 0x319);
                pivot = shifted + (Integer.reverse(acc) ^ shifted ^ acc * cur);
            } else {
                acc -= (cur + acc) * 947;
            }
            int mix = cur ^ ((acc + pivot) * 471 ^ (pivot ^ acc));
            int shift = mix & 31;
            int t = acc ^ (pivot >>> shift ^ Integer.rotateRight(mix, acc & 31));
            pivot -= mix >> shift;
            acc = t ^ pivot - t + (Integer.reverse(mix) ^ t);
            int rounds = 3;
            // Three rounds; the post-decrement test sees 3, 2 and 1 before stopping.
            while (rounds-- > 0) {
                int step = mix - (mix * mix + (pivot + mix));
                mix = step + step * pivot;
            }
            cur = mix + ((pivot ^ acc) + (Integer.lowestOneBit(acc) ^ pivot));
            out[idx] = Integer.rotateLeft(pivot, 5) ^ cur ^ acc;
        }
        return out;
    }

    /**
     * The parameter seed shadows the field: this.seed is the instance seed, and the bare seed in
     * the mix step is the argument.
     */
    public int digest(int seed) {
        int state = this.seed ^ seed;
        int shifted = 165954615;
        int bits = Integer.bitCount(state) ^ 0x9e44437;
        int rounds = 2;
        // The loop counts to the literal 2 and leaves rounds untouched, so the later do-while also
        // runs twice.
        for (int r = 0; r < 2; r++) {
            state ^= Integer.highestOneBit(this.seed) ^ bits;
            // Only the last pass's shifted is kept; >> is arithmetic, so a negative state fills
            // the high bits with ones.
            shifted = state >> (bits & 31);
        }

        int low = state & 0xe6 ^ (state | shifted);
        int acc = shifted - (bits << (bits & 31) ^ low * shifted);
        int diff = bits - (Integer.reverseBytes(bits) ^ acc);
        int mix = (seed | acc) ^ acc & 0x32d ^ low;
        do {
            if ((mix + acc) * 293 < diff) {
                mix ^= (mix | acc) ^ mix & 0x174;
            } else {
                acc = Integer.reverse(this.seed) ^ acc ^ acc;
            }
        } while (--rounds > 0);

        // Evaluated as mix ^ (rotateLeft(acc, 14) - diff), because subtraction binds tighter than
        // ^.
        return mix ^ Integer.rotateLeft(acc, 14) - diff;
    }

    /**
     * Reads the first 64 characters last to first and cuts them into pieces wherever the low bit
     * of a running check word is 0, so joining the returned pieces gives those characters
     * reversed. Null or empty input returns an empty array, and no piece is empty because a
     * character is appended before every cut.
     */
    public String[] splitTokens(String in) {
        int cur = this.seed;
        int pivot = 165953815;
        int acc = Integer.reverseBytes(cur) ^ 0x9e44117;
        if (in == null) in = "";
        int count = Math.min(in.length(), 64);
        // The raw List works with the final cast because toArray with a String[] argument returns
        // an array of that type.
        List list = new java.util.ArrayList();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = in.charAt(count - 1 - idx);
            cur -= (cur << (cur & 31)) - (cur + cur);
            // Integer.reverse(1) is Integer.MIN_VALUE, so the XOR flips only the sign bit of acc
            // before it is added to pivot.
            pivot += acc ^ Integer.reverse(1);
            Integer.highestOneBit(this.seed);
            int sum = pivot + ch;
            acc = sum ^ Integer.rotateRight(sum, ch & 31);
            for (int r = 0; r < 3; r++) {
                acc -= pivot + pivot;
            }

            sb = sb.append(ch);
            // A cut happens when bit 0 of the check word is clear; the current piece is stored and
            // a fresh builder started.
            if (((Integer.rotateLeft(pivot, 19) ^ cur ^ acc) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece left after the last cut, if any characters remain.
        if (sb.length() > 0) list.add(sb.toString());
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Scales each of up to 32 doubles by a factor built from the running state and the low 32 bits
     * of each value's bit pattern. The factor is (k + 1) / (|acc| + 1) with k in 0..127, so the
     * denominator is at least 1; NaN and infinities pass through the multiplication as Java
     * arithmetic defines.
     */
    public double[] mixDoubles(double[] in) {
        int cur = this.seed;
        int acc = Integer.reverse(cur) ^ 0x9e4414a;
        int pivot = 165953866;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so values that
            // differ only in their high word mix identically here.
            int mix = cur ^ (Integer.reverseBytes((int) Double.doubleToLongBits(in[idx])) ^ acc ^ (cur + cur) * 339);
            int rounds = 4;
            // Four passes, with rounds taking 4, 3, 2 and 1 in the acc update.
            do {
                pivot ^= (acc + mix) * 613;
                acc ^= pivot ^ rounds;
            } while (--rounds > 0);

            cur = mix ^ (Integer.reverseBytes(acc) ^ pivot);
            pivot = pivot & 0x37e ^ (pivot | acc);
            // Example: k = 3 and acc = -1 give in[idx] * 4 / 2, i.e. twice the input; abs of a
            // double cast avoids the int overflow Math.abs(int) has at Integer.MIN_VALUE.
            out[idx] = in[idx] * (((Integer.rotateLeft(pivot, 30) + acc ^ cur) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints with seed into a long whose base is the greatest common divisor of the two
     * offset arguments, then XORs in the mixed words.
     */
    public long mixLongPair(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int rev = Integer.reverse(mixed);
        int pivot = 165954093;
        int acc = rev ^ 0x9e4422d;
        int cur = this.seed;
        int blend;
        // mixed - cur == mixed holds only when cur, which is the seed, is 0, so the first branch
        // is taken only for a zero seed.
        if (mixed - cur == mixed) {
            blend = acc + (rev ^ (Integer.reverse(cur) ^ mixed));
            pivot = Integer.rotateRight(blend, blend & 31) ^ blend - first;
        } else {
            blend = acc ^ ((acc | mixed) ^ acc & 0xad);
        }

        int diff = mixed - (mixed << (mixed & 31) ^ pivot * pivot);
        int shift = diff & 31;
        int left = pivot + (pivot * blend + ((diff | pivot) ^ diff & 0x2ba)) ^ Integer.rotateLeft(blend, shift);
        int shifted = diff << (this.seed & 31);
        int right = blend + (Integer.rotateLeft(diff, shift) ^ shifted);
        // Widening to long before Math.abs means Integer.MIN_VALUE becomes 2147483648 rather than
        // staying negative; adding 1 to 256 keeps both operands at least 1, so the loop never
        // divides by zero.
        long x = Math.abs((long) first) + (diff & 0xFF) + 1L;
        long y = Math.abs((long) second) + (left & 0xFF) + 1L;
        // Euclid's algorithm on the two offset inputs
        long gcd = x;
        // Example: x = 12, y = 8 gives gcd 8 with y = 4, then gcd 4 with y = 0, returning 4.
        while (y != 0) {
            gcd = y;
            y = x % y;
            x = gcd;
        }

        // The int expression is sign-extended to long before the XOR, so a negative mixed word
        // sets all of the upper 32 bits of the result.
        return gcd ^ (diff ^ Integer.rotateLeft(left, 28) - right);
    }

    /**
     * Hashes the first 64 characters last to first; key and seed form the starting state, and each
     * character code is added to state before mixing. Null and empty strings give the same result
     * for a given key and seed.
     */
    public int hashString(String in, int key) {
        int state = key ^ this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x9e44336;
        if (in == null) in = "";
        int count = Math.min(in.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            state += in.charAt(count - 1 - idx);
            int tmp = ((acc | 0x9e44336) ^ 0x236) - ((this.seed | 0x9e44336) ^ 0x334) ^ state;

            for (int r = 0; r < 2; r++) {
                tmp = state ^ state;
                state ^= (state + state) * 253;
            }

            acc = tmp ^ (state + tmp) * 145 - Integer.rotateRight(state, this.seed & 31);
        }
        // The rotated literal is a fixed value, so the result is state ^ acc offset by a constant.
        return Integer.rotateLeft(165954358, 26) ^ state ^ acc;
    }

    /**
     * Emits one long per element where out[i] is the XOR of the packed words for positions 0
     * through i, so out[0] is the first word alone and each later entry extends the previous one.
     */
    public long[] prefixHashes(int[] in) {
        int cur = this.seed;
        int pivot = 165953818;
        int acc = Integer.bitCount(cur) ^ 0x9e4411a;
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long running = 0;
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            cur ^= acc - cur;
            int base = this.seed;
            int square = cur * cur;
            int step = pivot - (pivot * base ^ square);
            acc -= step - step + (acc ^ cur);
            int prod = acc * cur;
            int mix = step - (step >>> (step & 31) ^ prod);
            // The selector uses >>> before & 3, giving 0..3, and 3 falls to default.
            switch (acc >>> (base & 31) & 3) {
                case 0: mix ^= mix - base; break;
                case 1: mix = acc - base + prod; break;
                case 2: {
                    int masked = Integer.reverseBytes(base) ^ acc;
                    mix = Integer.rotateRight(mix, cur & 31) ^ masked;
                    break;
                }
                default: acc -= Integer.rotateRight(cur, base & 31) - (cur + mix) * 223; break;
            }

            pivot = square - Integer.rotateRight(mix, this.seed & 31);
            // Packs a 32-bit word into the upper half and pivot's unsigned bits into the lower
            // half, then folds the result into the running XOR.
            running ^= (long) (Integer.rotateLeft(pivot, 5) + acc ^ cur) << 32 ^ pivot & 0xFFFFFFFFL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read last to first, into six slots. Each character adds 1
     * to 4 to one slot, so the array sum lies between count and 4 * count. The array always has
     * length 6 and stays all zeros for null or empty input.
     */
    public int[] countChars(String s) {
        int cur = this.seed;
        int acc = Integer.reverse(cur) ^ 0x9e44118;
        int pivot = 165953816;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        int[] out = new int[6];
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(count - 1 - idx);
            int base = this.seed;
            int diff = pivot - (acc + base);
            if (acc >>> (base & 31) >= 16) {
                acc = (diff >> (diff & 31)) + (diff + ch);
                pivot = diff + (cur - base ^ acc - acc);
            } else {
                pivot = diff ^ Integer.rotateRight(cur, ch & 31) - (cur ^ ch);
            }

            int mix = acc ^ (Integer.highestOneBit(cur) ^ cur);
            cur += ((ch | pivot) ^ pivot & 0x180) - ((mix ^ pivot + mix) + cur) * 881;
            acc = pivot << (cur & 31) ^ (this.seed + cur) * 37;

            // The sign mask keeps % 6 in 0..5, and (acc & 3) + 1 is the 1 to 4 increment.
            out[((Integer.rotateLeft(pivot, 22) ^ cur ^ acc) & 0x7FFFFFFF) % 6] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, processed last to first, to one character each, so output
     * length is min(length, 64) and the first output character comes from the last input
     * character. Each output code is 32 plus a 6-bit value, giving 32 to 95.
     */
    public String encodeText(String s) {
        int cur = this.seed;
        int acc = Integer.reverse(cur) ^ 0x9e44377;
        int pivot = 165954423;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(count - 1 - idx);
            int rounds = 4;
            // Four passes with rounds 4 to 1; the reversed rounds value is compared signed against
            // pivot.
            do {
                if ((Integer.reverse(rounds) ^ cur) >= pivot) {
                    acc = Integer.rotateRight(acc, acc & 31) - (acc ^ acc);
                } else {
                    cur = acc * pivot - (pivot ^ acc);
                }
            } while (--rounds > 0);

            Integer.rotateLeft(acc, pivot & 31);
            for (int r = 0; r < 2; r++) {
                cur ^= (cur ^ cur) + (pivot + cur);
            }
            int mix = cur ^ cur - acc;
            pivot -= (acc ^ acc) - (this.seed + pivot) * 887;
            int shift = ch & 31;
            int blend = acc + ((pivot | mix) ^ pivot & 0xe6 ^ acc >> shift);
            int rotated = Integer.rotateLeft(mix, shift);
            int prod = ch * blend;
            cur = mix - (rotated + prod);
            acc = blend + prod;
            // & 0x3F keeps six bits, so the added 32 yields a code in 32..95.
            sb.append((char) (((Integer.rotateLeft(pivot, 7) ^ cur ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * One byte out per byte in for up to 32 bytes; state, acc and pivot carry across positions.
     * The input byte is sign-extended when used, so 0x80 to 0xFF enter as -128 to -1 in the
     * multiply and subtract.
     */
    public byte[] transformBytes(byte[] in, int key) {
        int state = key ^ this.seed;
        int acc = Integer.reverse(state) ^ 0x9e443a5;
        int pivot = 165954469;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = in[idx];
            int mix = state ^ pivot >>> (b & 31);
            acc = acc - (pivot - acc + (pivot ^ mix)) ^ (Integer.reverseBytes(mix) ^ mix);
            Integer.bitCount(mix);
            for (int r = 0; r < 2; r++) {
                mix -= (Integer.reverseBytes(acc) ^ mix) + ((pivot | mix) ^ pivot & 0x222);
            }
            state = mix - mix * b;
            for (int r = 0; r < 3; r++) {
                // The branch tests state - r <= r for r = 0, 1, 2; when taken, state is reset from
                // acc and the byte.
                if (state - r <= r) {
                    state = acc - b;
                } else {
                    acc += pivot;
                }
            }
            int cur = this.seed;
            pivot = (pivot + cur) * 627 ^ Integer.rotateLeft(state, cur & 31);

            out[idx] = (byte) (Integer.rotateLeft(pivot, 6) - acc ^ state);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks like splitTokens but returns
     * a List; a chunk closes when bits 1 and 2 of the check word are both clear. Null or empty
     * input gives an empty list and no chunk is empty.
     */
    public List<String> splitChunks(String in) {
        int cur = this.seed;
        int pivot = 165954490;
        int acc = Integer.reverseBytes(cur) ^ 0x9e443ba;
        if (in == null) in = "";
        int count = Math.min(in.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = in.charAt(count - 1 - idx);
            acc = (acc >> (pivot & 31)) + Integer.rotateRight(pivot, cur & 31);
            // Both passes assign the same value, so cur leaves the loop as reverse(seed) ^ pivot.
            for (int r = 0; r < 2; r++) {
                Integer.reverse(cur);
                cur = Integer.reverse(this.seed) ^ pivot;
            }

            if ((Integer.lowestOneBit(pivot) ^ cur) > acc) {
                pivot += cur - cur + (acc + pivot) * 419;
            } else {
                cur -= (Integer.lowestOneBit(cur) ^ cur) + (cur >> (this.seed & 31));
            }
            int shift = ch & 31;
            int diff = pivot - (cur << shift);
            cur = (cur + Integer.rotateLeft(cur, shift)) * ch + (acc + acc) * 905;
            pivot = cur - diff - (this.seed + acc);

            sb = sb.append(ch);
            // & 6 tests bits 1 and 2 together; the cut needs both to be zero.
            if (((Integer.rotateLeft(pivot, 9) ^ cur ^ acc) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Pure mix of a, b and seed into one int, with no state kept between calls.
     */
    public int combinePair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int diff = (Integer.reverse(mixed) ^ 0x9e44257) - (165954135 * mixed ^ Integer.rotateLeft(165954135, mixed & 31));
        int key = a ^ 0x9e44257 ^ mixed;
        int acc = diff - (key << 23);
        int cur = this.seed;
        // + binds tighter than ^, so this is 0x9e44257 ^ (165954135 + cur + (cur + key)).
        int blend = 0x9e44257 ^ 165954135 + cur + (cur + key);
        if ((Integer.reverseBytes(acc) ^ acc) >= 9) {
            acc = (acc ^ (Integer.rotateLeft(blend, blend & 31) ^ acc - key)) - blend;
        } else {
            // blend | blend is blend, so the result is (blend & 0x1c7) ^ blend, which clears
            // exactly the bits of 0x1c7.
            blend = blend & 0x1c7 ^ (blend | blend);
        }
        return key ^ Integer.rotateLeft(blend - (blend >> (key & 31) ^ (Integer.reverse(key) ^ key)), 19) + acc;
    }

    /**
     * Derives one word per input element from running state, then sorts those derived words, not
     * the inputs, with insertion sort. descending flips the comparison; because comparisons are
     * strict, equal words keep their relative order.
     */
    public int[] insertionSort(int[] a, boolean descending) {
        int cur = this.seed;
        int pivot = 165953799;
        int acc = Integer.bitCount(cur) ^ 0x9e44107;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = a[idx];
            // pivot doubles for each element, so its low bits fill with zeros and after 32
            // doublings it wraps to 0.
            pivot = pivot + pivot;
            int base = this.seed;
            cur = (cur + base) * 167 ^ pivot - cur;
            int mix = acc - (pivot ^ base ^ cur * value);
            if ((mix ^ base) > mix) {
                cur += Integer.rotateRight(mix, value & 31) + (Integer.highestOneBit(cur) ^ cur);
            } else {
                mix ^= pivot >> (base & 31);
            }
            int sum = cur + pivot;
            if (sum >= mix) {
                acc = mix + ((value + cur) * 151 ^ sum);
                cur -= acc ^ pivot;
            } else {
                acc = mix - ((pivot + value) * 339 - value * mix);
            }
            out[idx] = Integer.rotateLeft(pivot, 25) - acc ^ cur;
        }
        for (int pos = 1; pos < len; pos++) {
            int key = out[pos];
            int prev = pos - 1;
            // Example ascending with [3, 1, 2]: key 1 shifts 3 right and lands at 0, giving [1, 3,
            // 2]; key 2 shifts 3 and stops at 1, giving [1, 2, 3].
            for (; prev >= 0 && (descending ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            out[prev + 1] = key;
        }
        return out;
    }

    /**
     * Pure int-to-int mix of x with seed; the low five bits of x also set the rotation amount used
     * in the final steps.
     */
    public int hashInt(int x) {
        int mixed = this.seed ^ x;
        int acc = (Integer.reverse(mixed) ^ 0x9e44325) + (331908137 + x);
        int diff = mixed - (165954341 >> (acc & 31));
        Integer.highestOneBit(this.seed);
        for (int r = 0; r < 4; r++) {
            acc ^= Integer.reverseBytes(this.seed);
        }

        int shift = x & 31;
        // Evaluated as acc ^ ((165954341 << n) + rotateLeft(165954341, shift)), since << and +
        // bind tighter than ^.
        int blend = acc ^ (165954341 << (diff & 31)) + Integer.rotateLeft(165954341, shift);
        int t = blend ^ diff;
        int tail = diff + ((diff + diff) * 87 - (blend - this.seed));

        // Evaluated as (rotateLeft(..., 26) - blend) ^ tail.
        return Integer.rotateLeft(t - Integer.rotateLeft(t, shift), 26) - blend ^ tail;
    }

    /**
     * Builds derived words like insertionSort, then orders them with selection sort, which finds
     * the smallest (or largest when descending) remaining word and swaps it into place.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int pivot = 165954386;
        int acc = Integer.reverseBytes(this.seed) ^ 0x9e44352;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            int cur = this.seed;
            int blend = (cur + pivot) * 405 ^ acc >> (cur & 31);
            acc += blend >>> (pivot & 31);

            for (int r = 0; r < 2; r++) {
                int shifted = (acc << (value & 31)) + (Integer.bitCount(pivot) ^ blend);
                acc = shifted + (Integer.rotateRight(shifted, shifted & 31) ^ pivot - blend);
            }

            // pivot ^ (value ^ pivot) cancels pivot, so t equals value.
            int t = pivot ^ (value ^ pivot);
            pivot = t ^ (t + acc) * 929;

            out[idx] = Integer.rotateLeft(pivot, 31) + acc ^ blend;
        }

        // selection sort
        for (int pos = 0; pos < len; pos++) {
            int best = pos;
            for (int k = pos + 1; k < len; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            // When best equals pos the swap writes the element back into the same slot.
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * One output word per input element; acc and pivot absorb each value and carry forward, so an
     * output depends on the element and on those before it.
     */
    public int[] mixInts(int[] in) {
        int pivot = 165954581;
        int acc = Integer.bitCount(this.seed) ^ 0x9e44415;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            Integer.reverseBytes(pivot);
            acc ^= pivot ^ value;
            int mix = Integer.reverseBytes(pivot) ^ pivot;

            int rounds = 2;
            while (rounds-- > 0) {
                pivot ^= (pivot + value) * 855;
                acc -= acc - mix - (pivot ^ acc);
            }

            int cur = this.seed;
            pivot -= acc - cur;
            // * binds tighter than &, so the low two bits of the wrapped product choose the case;
            // 3 goes to default.
            switch (value * pivot & 3) {
                case 0: acc ^= acc * acc ^ cur * mix; break;
                case 1: acc -= cur * pivot + (Integer.reverse(mix) ^ mix); break;
                case 2: acc ^= (mix + acc) * 91; break;
                default: mix = mix ^ mix ^ mix * acc; break;
            }

            out[idx] = Integer.rotateLeft(pivot, 24) ^ mix ^ acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns, each row read right to left, into one packed long. Null
     * rows are skipped and rows may differ in length because each is capped separately; a null or
     * empty matrix returns the packed starting state.
     */
    public long hashMatrix(int[][] m) {
        int cur = this.seed;
        int pivot = 165954480;
        int acc = Integer.bitCount(cur) ^ 0x9e443b0;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the capped row from its last column back to index 0.
                int cell = m[r][cols - 1 - c];
                pivot ^= cur * acc;
                int t = cur + (cur - acc - ((pivot | cur) ^ pivot & 0x155)) ^ acc - pivot;
                int spread = t - (acc - t);
                cur = spread + spread;
                int base = this.seed;
                // Subtraction binds tighter than &, so the low two bits of cur - base pick the
                // case; cell only influences cases 1 and 2.
                switch (cur - base & 3) {
                    case 0: pivot = pivot & 0x213 ^ (pivot | acc); break;
                    case 1: cur += cell * cur; break;
                    case 2: pivot ^= ((pivot | cur) ^ pivot & 0x227) + (cell + pivot); break;
                    default: cur -= acc * pivot - (base + cur) * 991; break;
                }
            }
        }

        return (long) (Integer.rotateLeft(pivot, 15) - acc ^ cur) << 32 ^ pivot & 0xFFFFFFFFL;
    }

    /**
     * One output word per element; pivot, cur and acc carry across positions, and the value enters
     * pivot through its shift distance and highest one bit.
     */
    public int[] transformInts(int[] in) {
        int cur = this.seed;
        int acc = Integer.reverseBytes(cur) ^ 0x9e44340;
        int pivot = 165954368;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            int base = (cur + pivot) * 867;
            int rounds = 1;
            while (rounds-- > 0) {
                // rounds was already decremented, so the comparison is with 0.
                if (Integer.rotateLeft(base, this.seed & 31) != rounds) {
                    pivot = (pivot << (value & 31)) + (Integer.highestOneBit(value) ^ pivot);
                } else {
                    pivot = this.seed + acc;
                }
            }

            int diff = base - this.seed * pivot;
            cur = diff ^ (acc >> (acc & 31)) + (acc - diff);
            int steps = 4;
            // Four scaling steps: each round sets cur to three times t, wrapping on overflow.
            do {
                int t = cur + (acc + cur - (pivot + acc));
                cur = t + (t + t);
            } while (--steps > 0);

            out[idx] = Integer.rotateLeft(pivot, 9) ^ cur ^ acc;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|acc| + 1) with k in 0..127; the low 32 bits
     * of each value's bit pattern feed acc, cur and pivot for later elements.
     */
    public double[] weightDoubles(double[] in) {
        int cur = this.seed;
        int pivot = 165953949;
        int acc = Integer.reverseBytes(cur) ^ 0x9e4419d;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[3];
            int bits = (int) Double.doubleToLongBits(in[idx]);
            acc ^= (pivot >> (cur & 31)) - (cur ^ acc);
            int mix = cur + (Integer.bitCount(bits) ^ acc);
            int sum = pivot + ((mix >>> (acc & 31)) + (this.seed + pivot));
            int spread = mix ^ (mix >> (sum & 31) ^ (Integer.reverse(acc) ^ acc));
            int low = parts[0] = acc ^ bits;
            parts[1] = Integer.rotateLeft(spread, spread & 31);
            parts[2] = sum + sum;
            // Adds one contribution per parts entry: the reversed part XOR acc, plus seed + acc.
            for (int k = 0; k < 3; k++) {
                sum += (Integer.reverse(parts[k]) ^ acc) + (this.seed + acc);
            }

            cur = spread - ((bits ^ sum) + low);
            pivot = sum ^ (acc ^ sum) + Integer.rotateRight(sum, this.seed & 31);
            out[idx] = in[idx] * (((Integer.rotateLeft(pivot, 9) - acc ^ cur) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|acc| + 1). The running state never reads the input
     * values, so for a given seed each position's factor is fixed and only the multiplied value
     * varies.
     */
    public double[] scaleDoubles(double[] in) {
        int cur = this.seed;
        int pivot = 165953823;
        int acc = Integer.reverseBytes(cur) ^ 0x9e4411f;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            Double.doubleToLongBits(in[idx]);
            cur ^= Integer.highestOneBit(cur) ^ acc;
            pivot -= pivot + cur;
            int rounds = 4;
            // Four passes; acc shifts by its own low five bits and then drops by a multiple of
            // cur.
            do {
                pivot += acc >>> (acc & 31);
                acc -= (cur + cur) * 479;
            } while (--rounds > 0);
            acc ^= (cur | cur) ^ cur & 0x2b0;
            out[idx] = in[idx] * (((Integer.rotateLeft(pivot, 12) ^ cur ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Like mixLongPair, returns the gcd of the two offset arguments XORed with a sign-extended
     * mixed word.
     */
    public long gcdHash(int first, int second) {
        int mixed = Integer.reverse(first ^ second ^ this.seed) ^ 0x9e4447f;
        int square = mixed * mixed;
        int blend = (0x9e4447f | mixed) ^ mixed & 0x35a ^ (Integer.reverse(first) ^ mixed);
        Integer.rotateLeft(blend, this.seed & 31);
        Integer.rotateRight(blend, square & 31);
        Integer.rotateLeft(blend, this.seed & 31);
        for (int r = 0; r < 3; r++) {
            square ^= blend ^ blend;
        }
        int diff = blend - (mixed + square) * 411;
        int tail = mixed ^ Integer.rotateLeft(diff, mixed & 31) - this.seed * square;
        // Offsets of 1 to 256 keep both operands positive, and widening before abs avoids overflow
        // at Integer.MIN_VALUE.
        long x = Math.abs((long) first) + (square & 0xFF) + 1L;
        long y = Math.abs((long) second) + (diff & 0xFF) + 1L;
        // Euclid's algorithm on the two offset inputs
        long gcd = x;
        while (y != 0) {
            gcd = y;
            y = x % y;
            x = gcd;
        }

        // The int word is sign-extended before the XOR, so a negative word sets the upper 32 bits.
        return gcd ^ (square ^ Integer.rotateLeft(diff, 18) + tail);
    }

    /**
     * Like countChars but reads characters front to back and tallies into four slots, each
     * character adding 1 to 4.
     */
    public int[] charBuckets(String s) {
        int cur = this.seed;
        int pivot = 165954598;
        int acc = Integer.reverseBytes(cur) ^ 0x9e44426;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            int rounds = 3;
            switch (pivot * pivot & 3) {
                case 0: acc += (acc >> (pivot & 31)) + (cur - pivot); break;
                case 1: acc ^= (this.seed + pivot) * 125; break;
                case 2: pivot += Integer.rotateRight(pivot, this.seed & 31); break;
                default: break;
            }
            int square = pivot * pivot;
            int mix = Integer.reverseBytes(pivot) ^ acc;
            int base = this.seed;
            acc += mix - (pivot - base);
            int blend = square + ((base + square) * 153 + Integer.rotateLeft(acc, pivot & 31));
            while (rounds-- > 0) {
                // The signed shift result is compared against the remaining rounds count, 2, 1 and
                // then 0.
                if (acc << (acc & 31) >= rounds) {
                    pivot ^= this.seed * acc - Integer.rotateLeft(blend, ch & 31);
                } else {
                    blend ^= pivot + rounds;
                }
            }
            int folded = Integer.rotateRight(acc, pivot & 31) ^ (acc ^ pivot);
            cur = folded - ((folded + folded) * 987 + (folded >> (folded & 31)));
            // Sign mask then % 4 keeps the slot in 0..3.
            out[((Integer.rotateLeft(pivot, 11) - acc ^ cur) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, unlike hashString, which walks them
     * backwards.
     */
    public int hashStringForward(String in, int key) {
        int state = key ^ this.seed;
        int pivot = 165954358;
        int acc = Integer.reverseBytes(state) ^ 0x9e44336;
        if (in == null) in = "";
        int count = Math.min(in.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            int[] shifts = new int[3];
            acc -= acc + pivot - ((in.charAt(idx) | acc) ^ acc & 0x1e7);
            // shifts[0] and shifts[2] are 0, so those two passes subtract state unshifted and only
            // shifts[1] varies.
            int zero = shifts[0] = pivot ^ pivot;
            shifts[1] = (acc | state) ^ acc & 0x131;
            shifts[2] = zero;
            for (int k = 0; k < 3; k++) {
                pivot -= state >>> (shifts[k] & 31);
            }
            pivot += pivot + pivot;
            int rounds = 2;
            do {
                // Two passes; the signed comparison decides between multiplying pivot by state and
                // resetting acc from state.
                if ((Integer.reverseBytes(pivot) ^ acc) >= acc) {
                    pivot *= state;
                } else {
                    acc = state << (state & 31);
                }
            } while (--rounds > 0);
            state ^= acc + acc;
        }
        return Integer.rotateLeft(pivot, 23) - acc ^ state;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from state seeded with seed ^ n; negative n gives
     * an empty list.
     */
    public List<Long> generateLongs(int n) {
        int state = this.seed ^ n;
        int pivot = 165954569;
        int acc = Integer.bitCount(state) ^ 0x9e44409;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int mix = acc + pivot + (Integer.highestOneBit(state) ^ pivot);
            state *= mix;
            int t = ((mix | pivot) ^ pivot & 0x3c9) - (pivot & 0x2a1 ^ (pivot | pivot));
            // count - 1 - idx counts down, so the distance to the end of the list enters acc.
            acc = t + (t - state ^ (count - 1 - idx + state) * 11);
            pivot = state - acc ^ Integer.rotateLeft(state, state & 31);
            // The low two bits of the wrapped product pick the case; 2 and 3 share the default.
            switch ((pivot + acc) * 293 & 3) {
                case 0: pivot = acc * acc; break;
                case 1: state ^= (Integer.lowestOneBit(state) ^ pivot) + (acc ^ pivot); break;
                default: acc ^= Integer.highestOneBit(pivot) ^ state; break;
            }
            list.add((long) (Integer.rotateLeft(pivot, 2) + acc ^ state) << 32 ^ pivot & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Passes x through IntTransform's apply, creating a new IntTransform on each call, and mixes
     * that result with seed.
     */
    public int transformedHash(int x) {
        int transformed = new IntTransform().apply(x);
        int mixed = this.seed ^ transformed;
        int rev = 0x9e4437d ^ Integer.reverse(mixed);
        int low = Integer.lowestOneBit(mixed) ^ mixed;
        Integer.rotateRight(rev, transformed & 31);
        for (int r = 0; r < 3; r++) {
            Integer.rotateLeft(low, low & 31);
        }
        Integer.lowestOneBit(transformed);
        // The two mixed terms cancel under XOR, so the result equals bitCount(transformed) ^
        // rotateLeft(low, 31).
        return Integer.bitCount(transformed) ^ mixed ^ (mixed ^ Integer.rotateLeft(low, 31));
    }

    /**
     * Folds up to 32 longs into one packed long; null or empty input returns the packed starting
     * state.
     */
    public long hashLongs(long[] in) {
        int cur = this.seed;
        int pivot = 165954576;
        int acc = Integer.bitCount(cur) ^ 0x9e44410;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = in[idx];
            // Folding XORs the high half into the low half before the int cast, so both halves of
            // each long affect the hash.
            int folded = (int) (value ^ value >>> 32);
            int mix = cur + (cur ^ folded);
            int rounds = 4;
            while (rounds-- > 0) {
                // Same wrapped comparison as in findIndex: true when subtracting mix lowers pivot
                // without wrapping.
                if (pivot - mix < pivot) {
                    acc >>= pivot & 31;
                } else {
                    acc = acc + rounds ^ mix - rounds;
                }
            }
            pivot = (pivot + acc) * 225 - (mix ^ this.seed);
            cur = Integer.lowestOneBit(folded) ^ pivot;
        }
        return (long) (Integer.rotateLeft(pivot, 9) ^ cur ^ acc) << 32 ^ pivot & 0xFFFFFFFFL;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|masked| + 1); pivot, cur and masked are derived from
     * the running state and the low 32 bits of each value's bit pattern.
     */
    public double[] blendDoubles(double[] in) {
        int cur = this.seed;
        Integer.reverse(cur);
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        int pivot = 165954057;
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(in[idx]);
            // pivot | pivot is pivot, so masked is pivot with the bits of 0x1a7 cleared.
            int masked = (pivot | pivot) ^ pivot & 0x1a7;
            int mix = pivot ^ pivot * bits - (masked + masked) * 221;
            pivot = mix - (masked * mix - (masked - mix));
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(masked) ^ pivot) == k) {
                    cur = (cur + cur) * 143 + (Integer.bitCount(this.seed) ^ pivot);
                } else {
                    cur -= cur * cur - (cur - pivot);
                }
            }
            int[] shifts = {(bits + cur) * 331, pivot >>> (masked & 31)};
            for (int k = 0; k < 2; k++) {
                masked += masked >> (shifts[k] & 31);
            }
            // The denominator uses masked, which is at least 1 after abs and + 1, so division by
            // zero cannot occur.
            out[idx] = in[idx] * (((Integer.rotateLeft(pivot, 6) + masked ^ cur) & 0x7f) + 1.0) / (Math.abs((double) masked) + 1.0);
        }
        return out;
    }

    /**
     * One byte out per byte in for up to 32 bytes; pivot carries from one byte to the next, so
     * each output depends on all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int rev = Integer.reverseBytes(key ^ this.seed);
        int pivot = 165954309;
        int acc = rev ^ 0x9e44305;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = in[idx];
            for (int r = 0; r < 4; r++) {
                int cur = this.seed;
                pivot += (acc >>> (cur & 31)) - (cur ^ acc);
            }
            int high = Integer.highestOneBit(this.seed) ^ pivot;
            // b is sign-extended, so bytes 0x80 to 0xFF add -128 to -1 before the multiplication.
            pivot = (pivot + b) * 937;
            int spread = high + Integer.rotateRight(high, acc & 31);
            out[idx] = (byte) (this.seed ^ pivot ^ spread ^ Integer.rotateLeft(pivot, 8) + acc);
        }
        return out;
    }

    /**
     * Returns the gcd of the two offset arguments XORed with a sign-extended word mixed from
     * first, second and seed.
     */
    public long gcdDigest(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int diff = (Integer.reverseBytes(mixed) ^ 0x9e4432c) - ((0x9e4432c | first) ^ 0x108);
        int folded = diff ^ mixed;
        int blend = 165954348 - (2011297928 + folded);
        // Only products whose low two bits are 2 or 3 change mixed or blend; 0 and 1 leave both
        // unchanged.
        switch (blend * diff & 3) {
            case 2: mixed -= Integer.rotateRight(diff, this.seed & 31); break;
            case 3: blend = folded + (Integer.lowestOneBit(mixed) ^ mixed); break;
            default: break;
        }
        int acc = this.seed + blend - (mixed << (first & 31));
        for (int r = 0; r < 2; r++) {
            acc = ((mixed | mixed) ^ mixed & 0x128) + ((this.seed | mixed) ^ mixed & 0xf2);
            mixed -= mixed + acc;
        }
        // Offsets of 1 to 256 keep both Euclid operands positive, so the modulo never sees zero.
        long x = Math.abs((long) first) + (mixed & 0xFF) + 1L;
        long y = Math.abs((long) second) + (blend & 0xFF) + 1L;
        // Euclid's algorithm on the two offset inputs
        long gcd = x;
        while (y != 0) {
            gcd = y;
            y = x % y;
            x = gcd;
        }

        // mixed, rotated blend and acc are XORed as an int, then sign-extended before combining
        // with gcd.
        return gcd ^ (mixed ^ Integer.rotateLeft(blend, 16) ^ acc);
    }
}
