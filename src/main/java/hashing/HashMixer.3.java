package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash52.IntMixer2;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Strings are read up to 64 characters,
 * arrays up to 32 elements.
 */
public final class HashMixer {
    /**
     * Every method reads seed at call time, so assigning it changes all later outputs. Apart from
     * mixViaPeer, which also depends on IntMixer2, each result depends only on the arguments and
     * seed.
     */
    public int seed = 387565;
    public final long salt;

    public HashMixer() {
        salt = 757310992L;
    }

    public int mixInt(int n) {
        int acc = n ^ this.seed;
        int mask = Integer.bitCount(acc) ^ 0x2d23a71b;
        int mix = acc ^ mask ^ (acc + acc) * 905;
        int step;
        if (mask - mix > 757311259) {
            // & binds before ^ and |, so the right term is (seed | mask) ^ (mask & 0x15d).
            step = (mix + (Integer.reverse(this.seed) ^ mask) << 27) - ((this.seed | mask) ^ mask & 0x15d);
        } else {
            step = mix - (5 + this.seed * 757311259);
        }
        // Shift binds before XOR, so this is mask ^ (757311259 >> n): an arithmetic shift of the
        // constant by the low five bits of step.
        int shift = mask ^ 757311259 >> (step & 31);
        int state = step ^ (shift ^ step) - 1568567222;
        int prod = (state + shift) * 377;
        int key = this.seed;
        int result = 757311259 - (prod ^ state * key) + (state ^ key);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // rounds counts down 3, 2, 1, so the body runs three times before this return. The
                // subtraction binds first: state ^ (rotateLeft(result, 17) - shift).
                return state ^ Integer.rotateLeft(result, 17) - shift;
            }
            if (state - next != shift) {
                result ^= state + result;
            } else {
                state -= (Integer.reverseBytes(state) ^ shift) - (shift ^ next);
            }
            rounds = next;
        }
    }

    public int foldInt(int n) {
        int acc = n ^ seed;
        Integer.reverseBytes(acc);
        int rot = 757311781;
        int additive = (Integer.reverseBytes(757311781) ^ 0x2d23a925) + 23665993;
        int mask = acc + (0x2d23a925 ^ acc) - (additive + additive) * 353;
        int i = 4;
        while (true) {
            int next = i - 1;
            if (i <= 0) {
                break;
            }
            mask = seed * 757311781;
            // next takes 3, 2, 1, 0 across the four passes. The last pass multiplies by 0, so
            // additive always leaves the loop as 0.
            additive *= next;
            i = next;
        }
        // With additive at 0 the left side is 0, so this branch runs exactly when mask is not
        // negative.
        if (((additive | additive) ^ additive & 0x1c6) <= mask) {
            rot = (mask << (mask & 31)) - (mask + additive);
        } else {
            mask += seed + mask - (mask ^ additive);
        }
        return mask ^ Integer.rotateLeft(rot, 16) ^ additive;
    }

    /**
     * Null becomes "", and the result is never null.
     */
    public String encodeText(String s) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 757311983;
        int mix = reversed ^ 0x2d23a9ef;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            state += mix + mix ^ mix - this.seed;
            int res = (acc | state) ^ state & 0x364 ^ state * state;
            Integer.rotateRight(state, state & 31);

            int j = 2;
            do {
                acc = (res + state) * 743 + res * c;
                res -= Integer.rotateLeft(acc, acc & 31);
            } while (--j > 0);

            mix = res - (res + res);
            // (x & 0x3f) + 32 lies in 32 to 95, so every output char is printable ASCII from space
            // to underscore. There is one output char per character read.
            out.append((char) (((Integer.rotateLeft(state, 12) + mix ^ acc) & 0x3f) + 32));
        }

        return out.toString();
    }

    public int combineInts(int x, int y) {
        int z = y ^ x ^ this.seed;
        int reversed = Integer.reverse(z);
        int acc = 757311509;
        int rot = reversed ^ 0x2d23a815;

        int i = 2;
        do {
            acc = (acc ^ z) + (rot - rot);
            rot ^= z * i - Integer.rotateRight(z, this.seed & 31);
        } while (--i > 0);

        int mix = z - (acc + x);
        int key = this.seed;
        int spread = rot - (Integer.rotateLeft(acc, key & 31) ^ mix * key);
        int accShift = acc & 31;
        int shifted = mix + (mix >> (mix & 31) ^ spread << accShift);
        int folded = acc ^ Integer.rotateRight(acc, accShift) + (x ^ acc);

        int shiftBits = shifted & 31;
        for (int j = 0; j < 4; j++) {
            spread = shifted << shiftBits;
        }

        return Integer.rotateLeft(folded, 24) ^ shifted ^ spread;
    }

    /**
     * Mixes a and b with seed, then XORs in the GCD of two offset operands.
     */
    public long gcdMixLong(int a, int b) {
        int base = a ^ b ^ seed;
        int mapped = Integer.reverseBytes(base) ^ 0x2d23a675;
        int pick = base ^ Integer.lowestOneBit(a);

        int shift = a & 31;
        Integer.rotateLeft(mapped, shift);
        Integer.rotateRight(mapped, shift);

        for (int i = 0; i < 2; i++) {
            int offset = mapped + 757311093;
            pick += offset ^ offset * 57;
        }

        int left = mapped - (757311093 + pick);
        int right = 757311093 + (Integer.rotateLeft(left, shift) - (757311093 >>> (left & 31)));
        int diff = left - (right ^ a);

        int pick2 = pick + Integer.rotateLeft(diff, seed & 31);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // makes both operands at least 1, so the Euclid loop below never takes a remainder by
        // zero. Example: a = 4 and b = 6, with low bytes 1 and 1, give x = 6, y = 8 and a GCD of
        // 2.
        long x = Math.abs((long) a) + (pick2 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (right & 0xFF) + 1L;

        // Euclid's algorithm on positive longs. When y reaches 0, x holds the GCD, which is always
        // at least 1.
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        // The int on the right is sign-extended to long, so a negative value flips all upper 32
        // bits of the GCD. Additive operators bind before XOR, so this is pick2 ^
        // (rotateLeft(right, 9) - diff).
        return x ^ (pick2 ^ Integer.rotateLeft(right, 9) - diff);
    }

    /**
     * A null array gives an empty result. Each output depends on all earlier elements through acc,
     * state and mask, so reordering the input changes later values.
     */
    public int[] transformInts(int[] data) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 757311974;
        int mask = bits ^ 0x2d23a9e6;

        // Output length is min(data.length, 32).
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int n = data[i];

            acc = acc - state ^ Integer.rotateLeft(state, acc & 31);
            int t = mask + (Integer.rotateRight(acc, n & 31) ^ (Integer.bitCount(mask) ^ mask));
            mask = t + (n + t + (t << (acc & 31)));
            state -= (state ^ acc) + (acc << (state & 31));

            // (mask | mask) ^ (mask & 0x164) clears only the bits of 0x164, and its two low bits
            // are zero, so step always equals mask & 3. Values 2 and 3 both go to default.
            int step = ((mask | mask) ^ mask & 0x164) & 3;

            switch (step) {
                case 0:
                    mask -= (state | state) ^ state & 0x147 ^ (mask ^ mask);
                    break;
                case 1:
                    acc ^= (mask | state) ^ mask & 0x2ca;
                    break;
                default:
                    state += acc * mask;
                    break;
            }

            out[i] = Integer.rotateLeft(state, 18) - mask ^ acc;
        }

        return out;
    }

    public int mixViaPeer(int v) {
        // A new IntMixer2 is built on each call. Its mix result feeds every later step here.
        int peer = new IntMixer2().mix(v);

        int tmp = seed ^ peer;
        int mask = Integer.reverse(tmp) ^ 0x2d23a77c;
        int acc = mask + (mask * 757311356 - (seed ^ 0x2d23a77c));

        int i = 2;
        while (true) {
            int next = i - 1;
            if (i <= 0) {
                break;
            }
            tmp = (tmp << (acc & 31)) - 757310812;
            acc = 757311355 + i;
            i = next;
        }

        int mixed = tmp ^ 757311356 << (peer & 31);
        int shifted = (mixed >> (acc & 31)) - (757311356 + mixed);
        int sum = shifted + mixed;
        int mix = 757311356 + sum * 795;

        // step is 0 to 3, and each value has its own case.
        int step = (Integer.reverseBytes(peer) ^ mixed) & 3;

        switch (step) {
            case 0:
                mix = mixed - seed + (peer + shifted);
                break;
            case 1:
                mix -= (mixed + mixed) * 923 + sum;
                break;
            case 2:
                mix ^= Integer.reverseBytes(mix);
                break;
            case 3:
                mixed ^= mix - shifted - Integer.rotateRight(shifted, seed & 31);
                break;
            default:
                mixed = (mixed ^ mixed) + peer * mix;
        }

        return Integer.rotateLeft(mix, 26) + shifted ^ mixed;
    }

    public int hashStringInt(String text, int value) {
        int acc = value ^ this.seed;
        int reversed = Integer.reverse(acc);
        int result = 757311020;
        int mask = reversed ^ 0x2d23a62c;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            Integer.rotateRight(result, result & 31);
            int key = this.seed;
            int shifted = acc + (acc << (key & 31));
            Integer.highestOneBit(key);
            acc = shifted ^ shifted << (shifted & 31);

            int j = 2;
            int current;
            do {
                current = this.seed;
                acc ^= (mask | current) ^ mask & 0x171;
            } while (--j > 0);

            int[] terms = new int[4];
            result = (mask | c) ^ mask & 0x48;
            terms[0] = acc * acc;
            terms[1] = Integer.rotateRight(mask, current & 31);
            terms[2] = mask * mask;
            terms[3] = (mask | result) ^ mask & 0x88;

            for (int k = 0; k < 4; k++) {
                result += acc ^ acc ^ (Integer.reverseBytes(terms[k]) ^ mask);
            }
        }

        return Integer.rotateLeft(result, 27) + mask ^ acc;
    }

    public int hashKeyed(String text, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int temp = 757310997;
        int mask = reversed ^ 0x2d23a615;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            int delta = acc - Integer.rotateLeft(acc, acc & 31);
            temp += mask - delta - (delta - c);
            Integer.rotateRight(delta, mask & 31);
            Integer.rotateLeft(delta, delta & 31);

            for (int j = 0; j < 3; j++) {
                delta -= ((temp | mask) ^ temp & 0x2cc) + (temp ^ delta);
            }

            acc = delta - ((temp + temp) * 547 - (mask + mask) * 983);
            mask += (mask + temp) * 131 ^ (mask ^ temp);

            switch (((temp | acc) ^ temp & 0x1f4) & 3) {
                case 0:
                    mask ^= mask * acc + (temp >>> (acc & 31));
                    break;
                case 1:
                    temp = Integer.reverseBytes(temp) ^ mask;
                    break;
                case 2:
                    acc += mask >> (temp & 31);
                    break;
                case 3:
                    temp ^= (temp + acc) * 653 - c * temp;
                    break;
                default:
                    acc = temp - temp;
            }
        }

        return Integer.rotateLeft(temp, 12) - mask ^ acc;
    }

    public double[] scaleDoubles(double[] data) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 757311374;
        int mask = reversed ^ 0x2d23a78e;

        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            int[] shifts = new int[3];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so sign and
            // exponent do not feed the mixing. For example, 1.0 and 2.0 both give 0 here.
            int bits = (int) Double.doubleToLongBits(data[i]);
            shifts[0] = Integer.rotateRight(state, state & 31);
            shifts[1] = state + bits;
            shifts[2] = Integer.reverse(mask) ^ mask;

            for (int j = 0; j < 3; j++) {
                acc = (this.seed + state) * 691 - Integer.rotateLeft(acc, shifts[j] & 31);
            }

            int base = (mask + this.seed) * 29;
            mask = (base + state) * 865 - (base << (base & 31));
            int delta = base - (base + base - (mask ^ base));
            state = Integer.rotateLeft(state, mask & 31) ^ (bits + delta) * 435;
            acc = mask + state - Integer.rotateLeft(mask, delta & 31);

            // Casting mask to double before Math.abs matters: as an int,
            // Math.abs(Integer.MIN_VALUE) stays negative, while as a double it is 2147483648.0, so
            // the divisor is always at least 1. The multiplier is 1 to 128. For example, a
            // low-seven-bit value of 127 with mask -1 gives data[i] * 128 / 2. NaN stays NaN,
            // infinities keep their sign, and 0.0 and -0.0 keep their sign.
            out[i] = data[i] * (((Integer.rotateLeft(state, 18) ^ acc ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    public byte[] xorBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int mask = 757311356;
        int seedLike = bits ^ 0x2d23a77c;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];

            // b is sign-extended, so the byte 0x80 enters this arithmetic as -128.
            int sum = (seedLike ^ mask * b - Integer.rotateLeft(mask, acc & 31)) + ((mask | mask) ^ mask & 0x39b);
            int flipped = mask ^ Integer.reverse(acc);
            seedLike = sum - (seed + acc);
            mask = flipped ^ (seedLike ^ acc ^ ((seedLike | b) ^ seedLike & 0xce));

            if (((seedLike | seedLike) ^ seedLike & 0x34c) <= acc) {
                acc -= Integer.reverse(seedLike) ^ mask;
                mask = (mask & 0x2d2 ^ (b | mask)) + (acc << (acc & 31));
            } else {
                acc *= acc;
            }

            // The cast keeps the low eight bits. The output has one byte per input byte, up to 32.
            out[i] = (byte) (Integer.rotateLeft(mask, 28) - seedLike ^ acc);
        }

        return out;
    }

    public long mixPairLong(int a, int b) {
        int[] arr = new int[4];
        int x = a ^ b ^ this.seed;

        int h = Integer.bitCount(x) ^ 0x2d23a98d;
        int g = (x & 0x1ae ^ (x | h)) + (757311885 + a);
        int doubled = g + g;
        int base = 757311885 - doubled * 773;

        arr[0] = base ^ a;
        arr[1] = (g + h) * 337;
        arr[2] = Integer.rotateRight(g, h & 31);
        arr[3] = (h + a) * 445;

        // the computed entries are read but never used
        for (int i = 0; i < 4; i++) {
            int value = arr[i];
        }

        int mix = Integer.rotateRight(g, a & 31) ^ base;
        int sel = doubled << (mix & 31) & 3;

        if (sel == 0) {
            mix += mix + doubled - (g - a);
        } else if (sel == 1) {
            int key = this.seed;
            g = g * key + (key + mix) * 119;
        } else {
            mix = mix & 0x39d ^ (mix | g) ^ Integer.rotateLeft(g, doubled & 31);
        }

        // Same long widening and +1 as in gcdMixLong, so both Euclid operands are at least 1.
        long gg = Math.abs((long) a) + (g & 0xFF) + 1L;
        long v2 = Math.abs((long) b) + (mix & 0xFF) + 1L;

        while (v2 != 0) {
            long t = gg;
            gg = v2;
            v2 = t % v2;
        }

        // The int on the right is sign-extended before the XOR with the long GCD.
        return gg ^ (g ^ Integer.rotateLeft(mix, 5) ^ doubled);
    }

    /**
     * Only the first 32 elements are checked.
     */
    public int findMatchIndex(int[] data, int target) {
        int acc = seed ^ target;
        int bits = Integer.bitCount(acc);
        int state = 757311305;
        int mask = bits ^ 0x2d23a749;

        int max = data == null ? 0 : Math.min(data.length, 32);
        int out = -1;

        for (int i = 0; i < max; i++) {
            int n = data[i];

            int mixed = mask ^ mask + acc;
            acc ^= Integer.reverseBytes(acc) ^ mixed;
            mask = mixed ^ (mixed ^ mixed);

            for (int j = 0; j < 2; j++) {
                state -= state << (seed & 31) ^ mask - state;
                acc = Integer.rotateLeft(mask, mask & 31) ^ state - seed;
            }

            // The derived value is compared, not data[i]. A later match overwrites an earlier one,
            // so the last matching index is returned, or -1 when none match or data is null or
            // empty.
            if ((Integer.rotateLeft(state, 28) + mask ^ acc) == target) {
                out = i;
            }
        }

        return out;
    }

    public int reduceInts(int a, int b) {
        int acc = a ^ b ^ seed;
        int mask = Integer.reverse(acc) ^ 0x2d23a75f;

        int temp = acc ^ Integer.rotateRight(acc, 31);

        int i = 1;
        while (true) {
            int next = i - 1;
            if (i <= 0) {
                break;
            }
            temp = Integer.rotateRight(757311327, mask & 31);
            // The body runs once, with next = 0, so mask -= mask + 0 leaves mask at 0. temp was
            // computed just before, from the incoming mask.
            mask -= mask + next;
            i = next;
        }

        int diff = mask - 757311327 - (temp - 757311327);
        int shifted = (757311327 << (mask & 31)) - (diff + 757311327);
        // Additive operators bind before XOR: shifted ^ (diff ^ (-1754852031 +
        // (highestOneBit(shifted) ^ 0x2d23a75f)) ^ rotateLeft(...)).
        return shifted ^ (diff ^ -1754852031 + (Integer.highestOneBit(shifted) ^ 0x2d23a75f) ^ Integer.rotateLeft(757311327, 6));
    }

    public long foldLongs(long[] data) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 757311270;
        int mask = reversed ^ 0x2d23a726;

        int max = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < max; i++) {
            long v = data[i];
            // Folds the 64-bit value by XORing its halves. For example, 0x1_00000001 folds to 0,
            // the same as 0.
            int n = (int) (v ^ v >>> 32);
            acc = state + n;
            int shifted = mask << (state & 31);
            int shift = shifted & 31;

            // Values 0 to 2 have their own cases, and 3 goes to default.
            switch (Integer.rotateRight(shifted, shift) & 3) {
                case 0:
                    state += Integer.rotateLeft(shifted, n & 31);
                    break;
                case 1:
                    state = Integer.rotateLeft(shifted, acc & 31);
                    break;
                case 2:
                    shifted -= shifted - acc - Integer.rotateRight(acc, acc & 31);
                    break;
                default:
                    acc -= shifted >>> shift ^ state * n;
            }

            int next = state + (state >>> (shifted & 31) ^ state * acc);
            mask = shifted - (shifted - acc);
            state = next - ((n + mask) * 297 + Integer.rotateRight(mask, next & 31));
        }

        // The high word comes from the mixed value and the low word from state. Masking state with
        // 0xffff_ffffL stops its sign extension from flipping the high word.
        return ((long) (Integer.rotateLeft(state, 17) + mask ^ acc) << 32) ^ (state & 0xffff_ffffL);
    }

    public List<Long> expandLongs(int n) {
        int acc = seed ^ n;
        int reversed = Integer.reverse(acc);
        int state = 757311324;
        int mask = reversed ^ 0x2d23a75c;

        List<Long> out = new ArrayList<Long>();
        // n is clamped to 0 to 64. A negative n yields an empty list, and n = 100 yields 64
        // entries.
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            int sum = state + mask;
            if (sum * 247 != acc) {
                state += sum;
                mask ^= state ^ acc;
            } else {
                acc ^= mask >>> (i & 31);
            }

            int mix = acc + ((mask + state) * 889 - (state << (mask & 31)));
            mask = (seed ^ mask) + (mix ^ Integer.lowestOneBit(mask));
            acc = Integer.rotateLeft(state, i & 31);
            int base = (acc | state) ^ acc & 0x32b ^ mask - mask;

            for (int j = 0; j < 2; j++) {
                int high;
                int low;
                if (((acc | acc) ^ acc & 0x2c5) >= acc) {
                    high = base | acc;
                    low = base & 0xa8;
                } else {
                    high = base | acc;
                    low = base & 0x164;
                }
                mask = high ^ low;
            }

            state = acc >> (mask & 31);
            // The packing matches foldLongs: the mixed value is in the high word, and state is
            // masked into the low word.
            out.add(Long.valueOf(((long) (Integer.rotateLeft(state, 19) + mask ^ acc) << 32) ^ (state & 0xffff_ffffL)));
        }

        return out;
    }

    public int[] bucketCounts(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int my = 757311848;
        int mask = reversed ^ 0x2d23a968;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        // There are always 16 counters. Null or empty text returns all zeros.
        int[] out = new int[16];

        for (int i = 0; i < max; i++) {
            // Characters are visited from index max - 1 down to 0. This is the first 64 characters
            // in reverse, not the last 64 of a longer string.
            char c = text.charAt(max - 1 - i);

            int mixed = acc ^ (Integer.rotateRight(acc, mask & 31) ^ Integer.rotateRight(mask, c & 31));
            my = (Integer.reverseBytes(mixed) ^ mixed) + (mixed - my);
            int tmp = mixed ^ ((my | mask) ^ my & 0x326);
            mask ^= (Integer.reverse(tmp) ^ my) + (mask + my);

            for (int k = 0; k < 2; k++) {
                int diff = ((my | tmp) ^ my & 0x26d) - (mask & 0x139 ^ (mask | my));
                mask = (diff << (this.seed & 31)) - (my << (k & 31)) ^ diff;
            }

            acc = tmp + (tmp ^ tmp);

            // 0 and 1 have their own cases. 2 and 3 both go to default.
            switch ((Integer.reverseBytes(this.seed) ^ mask) & 3) {
                case 0:
                    mask ^= c * acc;
                    break;
                case 1:
                    my += my >>> (this.seed & 31) ^ my * mask;
                    break;
                default:
                    mask += ((mask | c) ^ mask & 0xea) - Integer.rotateRight(acc, mask & 31);
            }

            // The sign bit is cleared first because Java's % keeps the sign of the dividend. The
            // bucket is then 0 to 15, and each hit adds 1 to 4 from mask & 3.
            int bucket = ((Integer.rotateLeft(my, 24) - mask ^ acc) & 0x7fff_ffff) % 16;
            out[bucket] += (mask & 3) + 1;
        }

        return out;
    }

    public List<String> chunkString(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 757311501;
        int mask = reversed ^ 0x2d23a80d;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            // Same reverse walk as bucketCounts. Each chunk holds characters in reverse order, and
            // the chunks together spell the first 64 characters backwards.
            char c = text.charAt(max - 1 - i);

            int tmp = ((this.seed | state) ^ state & 0x2f4) - Integer.rotateLeft(mask, (acc + mask * c ^ c) & 31);

            int rounds = 1;
            do {
                int key = this.seed;
                // Shift binds before the comparison: (mask >> n) < 21.
                if (mask >> (key & 31) < 21) {
                    mask -= tmp ^ tmp;
                } else {
                    state -= (tmp >>> (state & 31)) + (Integer.reverse(key) ^ tmp);
                }
            } while (--rounds > 0);

            int grown = tmp + Integer.rotateLeft(tmp, tmp & 31);
            int shift = mask & 31;
            acc = grown + Integer.rotateRight(grown, shift);

            // Because >>> fills with zeros, this holds when the shifted value is 0, or when the
            // shift is 0 and mask itself is not positive.
            if (mask >>> (state & 31) <= 0) {
                mask = (mask + mask) * 561 - (mask + c) * 341;
            } else {
                state = Integer.rotateLeft(acc, shift);
            }

            cur.append(c);

            // A chunk closes when the low three bits of the derived value are 0. The character is
            // appended first, so no chunk is empty.
            if (((Integer.rotateLeft(state, 25) + mask ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The rest after the last boundary becomes the final chunk. Null or empty text yields an
        // empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public long modMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int acc = Integer.reverseBytes(x) ^ 0x2d23a7ff;

        for (int i = 0; i < 2; i++) {
            // On i = 0 the test is 0 != acc. On i = 1 it is x != acc. Products wrap on overflow.
            if (x * i != acc) {
                acc += 757311487 + a - (757311487 + acc) * 707;
            } else {
                x -= Integer.rotateRight(acc, x & 31);
            }
        }

        int mask = acc - ((seed | acc) ^ acc & 0x31b);
        int mix = 757311487 - ((Integer.highestOneBit(x) ^ x) + (mask + a));

        // Addition binds before &, so the switch reads (mix + mix) & 3.
        switch (mix + mix & 3) {
            case 0:
                mix += Integer.reverse(a) ^ mask;
                break;
            case 1:
                // Shift binds before XOR: (mask * seed) ^ (x << (a & 31)).
                mask = mask * seed ^ x << (a & 31);
                break;
            case 2:
                mix -= mix * x;
                break;
            default:
                mask ^= Integer.rotateLeft(mask, a & 31) - (Integer.reverse(a) ^ mask);
        }

        int folded = x - ((Integer.reverseBytes(mix) ^ mix) + (mix + a) * 127);

        // Same widening and +1 as in gcdMixLong. The int additions are promoted to long.
        long xa = Math.abs((long) a) + (folded & 0xFF) + 1;
        long xb = Math.abs((long) b) + (mix & 0xFF) + 1;

        while (xb != 0) {
            long t = xa;
            xa = xb;
            xb = t % xb;
        }

        // The int on the right is sign-extended before the XOR with the long GCD.
        return xa ^ (folded ^ Integer.rotateLeft(mix, 7) ^ mask);
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 757311535;
        int mask = reversed ^ 0x2d23a82f;

        int max = data == null ? 0 : Math.min(data.length, 32);

        // LinkedHashMap keeps buckets in order of first appearance. Only buckets that received a
        // value are present.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < max; i++) {
            int n = data[i];

            state = state + (Integer.rotateLeft(mask, n & 31) - (mask - mask)) ^ (acc ^ acc) + (acc + acc);
            acc += Integer.lowestOneBit(acc) ^ state;

            switch ((Integer.highestOneBit(mask) ^ acc) & 3) {
                case 0:
                    mask -= Integer.reverseBytes(mask) ^ mask;
                    break;
                case 1:
                    state += Integer.rotateRight(acc, mask & 31) - (acc + mask);
                    break;
                case 2:
                    acc ^= acc * n ^ acc * mask;
                    break;
                case 3:
                    state -= (this.seed | state) ^ state & 0x8b;
                    break;
                default:
                    mask ^= ((this.seed | acc) ^ acc & 0x36f) - Integer.rotateLeft(mask, acc & 31);
            }

            // The sign bit is cleared before % 9, so keys are 0 to 8.
            int bucket = ((Integer.rotateLeft(state, 28) ^ acc ^ mask) & 0x7fffffff) % 9;

            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            // The stored value is n ^ mask, using mask as updated for this element, not the raw
            // input.
            list.add(Integer.valueOf(n ^ mask));
        }

        return groups;
    }

    /**
     * Derives one value per element, up to 32, then sorts those values in place with a selection
     * sort.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 757311563;
        int mask = bits ^ 0x2d23a84b;

        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] arr = new int[count];

        for (int j = 0; j < count; j++) {
            int n = data[j];

            int tmp = acc + (state - this.seed - (acc ^ mask));
            state = state + ((state | state) ^ state & 0x146) - Integer.rotateLeft(tmp, n & 31);
            int base = tmp + (mask - mask);
            acc = base ^ n + base - (base - this.seed);
            mask = Integer.rotateLeft(mask, state & 31) + acc * acc;

            // arr holds derived values, not the inputs, and data itself is never modified.
            arr[j] = Integer.rotateLeft(state, 6) + mask ^ acc;
        }

        // selection sort
        for (int h = 0; h < count; h++) {
            int min = h;
            for (int z = h + 1; z < count; z++) {
                // descending flips the comparison. With at most 32 elements, the quadratic cost is
                // bounded at 496 comparisons.
                if (descending ? arr[z] > arr[min] : arr[z] < arr[min]) {
                    min = z;
                }
            }
            int t = arr[h];
            arr[h] = arr[min];
            arr[min] = t;
        }

        return arr;
    }

    public int hashText(String text, int seedIn) {
        int acc = seedIn ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int mask = 757311926;
        int result = reversed ^ 0x2d23a9b6;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            text.charAt(max - 1 - i);

            int guard = 1;
            while (true) {
                int next = guard - 1;
                if (guard <= 0) {
                    break;
                }
                if (mask >> (acc & 31) > result) {
                    acc ^= (mask ^ acc) + result * result;
                } else {
                    result ^= mask ^ next;
                }
                guard = next;
            }

            int q = Integer.rotateLeft(result, mask & 31) + (Integer.highestOneBit(result) ^ mask);
            int prod = acc * q;
            result = prod - Integer.rotateLeft(acc, q & 31);
            mask = prod - ((q | acc) ^ q & 0x206) ^ q;
            Integer.bitCount(seed);
            Integer.lowestOneBit(mask);

            for (int j = 0; j < 4; j++) {
                result += (mask + result) * 859 - (acc - acc);
            }

            acc -= mask + mask;
        }

        return Integer.rotateLeft(mask, 27) + result ^ acc;
    }

    public List<Long> spreadLongs(int n) {
        int acc = seed ^ n;
        int reversed = Integer.reverseBytes(acc);
        int result = 757311348;
        int mask = reversed ^ 0x2d23a774;

        List<Long> out = new ArrayList<Long>();
        // n is clamped to 0 to 64, as in expandLongs.
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            result = (result ^ (mask + i ^ ((acc | i) ^ acc & 0x277))) + Integer.rotateRight(mask, seed & 31);
            acc ^= acc - seed;
            mask -= Integer.rotateLeft(acc, mask & 31);

            switch (Integer.rotateLeft(mask, i & 31) & 3) {
                case 0:
                    result -= acc >> (acc & 31);
                    break;
                case 1:
                    acc ^= Integer.rotateRight(mask, acc & 31) - (mask ^ acc);
                    break;
                case 2:
                    mask ^= acc * i + (mask + acc);
                    break;
                case 3:
                    mask -= Integer.reverseBytes(result) ^ mask;
                    break;
                default:
                    result ^= (mask + mask) * 927;
            }

            // The packing matches foldLongs, with result in the low word.
            out.add(Long.valueOf(((long) (Integer.rotateLeft(result, 9) + mask ^ acc) << 32) ^ (result & 0xffff_ffffL)));
        }

        return out;
    }

    public int mixPair(int a, int b) {
        int x = b ^ a ^ this.seed;
        int acc = Integer.reverseBytes(x) ^ 0x2d23a773;

        // Additive operators bind first: 0x2d23a773 ^ (acc + x - (...)).
        int res = 0x2d23a773 ^ acc + x - (Integer.reverseBytes(this.seed) ^ acc);

        int low;
        if ((res ^ x) < x) {
            acc -= res ^ res;
            low = Integer.lowestOneBit(acc);
        } else {
            low = (res | a) ^ res & 0xc4;
        }

        int folded = acc ^ low;
        int key = this.seed;
        int tmp = res ^ res + key;

        // Additive operators bind before XOR, so this is rotateLeft(tmp, 22) ^ (x - ((tmp >>> n) ^
        // (tmp - x)) + ((tmp | key) ^ (tmp & 0x15))) ^ folded.
        return Integer.rotateLeft(tmp, 22) ^ x - (tmp >>> (a & 31) ^ tmp - x) + ((tmp | key) ^ tmp & 0x15) ^ folded;
    }

    public Map<Integer, List<Integer>> groupByModulo(int[] data) {
        int acc = this.seed;
        int mask = 0x2d23a752 ^ Integer.bitCount(acc);

        int max = data == null ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < max; i++) {
            // Elements are read from index max - 1 down to 0, so each bucket's list follows the
            // reversed prefix.
            int n = data[max - 1 - i];

            int d = (mask * n ^ acc + n) + Integer.rotateLeft(acc, n & 31);

            int guard = 4;
            do {
                if (acc * d >= d) {
                    mask += Integer.reverseBytes(n) ^ d;
                } else {
                    mask = (d + acc) * 735;
                }
            } while (--guard > 0);

            acc -= Integer.rotateRight(d, this.seed & 31) - (mask + acc);

            int v;
            if ((Integer.lowestOneBit(n) ^ d) < n) {
                v = d ^ acc >> (this.seed & 31);
                acc = Integer.rotateRight(acc, acc & 31);
            } else {
                v = d + (this.seed ^ d);
            }

            // The sign bit is cleared before % 6, so keys are 0 to 5.
            int bucket = ((Integer.rotateLeft(v, 8) - mask ^ acc) & 0x7fffffff) % 6;

            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(n ^ mask));
        }

        return groups;
    }

    public List<String> chunkByCheck(String text) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 757311527;
        int mask = bits ^ 0x2d23a827;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            state -= state - c ^ (state + c) * 145;
            acc = acc * mask + ((mask | mask) ^ mask & 0x16f);

            int n = 2;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                // On the first pass next is 1 and acc * 1 == acc, so the else branch always runs.
                // On the second pass next is 0, and the first branch runs unless acc is 0.
                if (acc * next != acc) {
                    acc ^= acc * acc + (mask >>> (c & 31));
                } else {
                    mask -= Integer.rotateRight(mask, this.seed & 31);
                }
                n = next;
            }

            mask += mask - state;

            int[] tmp = {(this.seed | acc) ^ acc & 0x1e4, state + c};
            for (int j = 0; j < 2; j++) {
                mask -= Integer.reverse(tmp[j]) ^ acc;
            }

            cur.append(c);

            // This walk is forward, so the chunks joined in order reproduce the first 64
            // characters of text.
            if (((Integer.rotateLeft(state, 16) - mask ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int foldTextReverse(String text, int value) {
        int acc = value ^ seed;
        int mask = Integer.reverse(acc) ^ 0x2d23a87b;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            char c = text.charAt(max - 1 - i);

            int[] terms = {acc - 757311611, mask >>> (mask & 31)};
            for (int j = 0; j < 2; j++) {
                mask -= (757311611 >> (terms[j] & 31)) - (seed + acc);
            }

            mask -= acc * 757311611;
            // The arithmetic shift keeps the sign of acc.
            int shifted = acc >> (seed & 31);
            acc = shifted ^ (Integer.rotateRight(shifted, c & 31) ^ mask - c);

            int guard = 4;
            do {
                if (((acc | mask) ^ acc & 0x2c0) > mask) {
                    acc = acc & 0x233 ^ (seed | acc);
                } else {
                    mask -= Integer.rotateRight(acc, acc & 31);
                }
            } while (--guard > 0);
        }

        return Integer.rotateLeft(757311611, 6) + mask ^ acc;
    }

    public double[] weightDoubles(double[] data) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 757311796;
        int mask = bits ^ 0x2d23a934;

        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the bit pattern are kept, as in scaleDoubles.
            int raw = (int) Double.doubleToLongBits(data[i]);

            acc ^= Integer.lowestOneBit(raw) ^ mask ^ (acc ^ state);
            int base = state - state * state;
            Integer.rotateRight(mask, raw & 31);
            Integer.rotateLeft(acc, mask & 31);

            for (int j = 0; j < 4; j++) {
                mask -= (base | mask) ^ base & 0x1d6;
            }

            // Reads (mask + base) & 3. Step 1 uses mask ^ acc, steps 2 and 3 use the longer
            // expression, and step 0 takes the else branch.
            int step = mask + base & 3;
            if (step != 0) {
                state = base - (step != 1 ? mask - base ^ (acc + base) * 23 : mask ^ acc);
            } else {
                state = (base + raw) * 177 + (Integer.lowestOneBit(raw) ^ acc) ^ base;
            }

            mask = (state | state) ^ state & 0x1de;
            // The factor is 1 to 128, divided by |mask| + 1 taken as a double, as in scaleDoubles.
            // NaN and infinities pass through.
            out[i] = data[i] * (((Integer.rotateLeft(state, 3) - mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    public List<Long> stretchLongs(int n) {
        int acc = seed ^ n;
        int mask = 0x2d23a79e ^ Integer.reverseBytes(acc);

        List<Long> out = new ArrayList<Long>();
        // n is clamped to 0 to 64, as in expandLongs.
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            int mix = acc >> (i & 31) ^ ((seed | acc) ^ acc & 0x16c);

            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc ^ next equals next only when acc is 0, so the first branch runs only for a
                // zero acc.
                if ((acc ^ next) == next) {
                    mask -= mask + mix + ((mask | mix) ^ mask & 0xe5);
                } else {
                    mix ^= seed ^ acc;
                }
                rounds = next;
            }

            for (int j = 0; j < 4; j++) {
                mask += mask - i;
                acc = Integer.rotateRight(mix, acc & 31) - (acc + j);
            }

            acc = mask * mask - (seed + mask);
            // The packing matches foldLongs, with mix in the low word.
            out.add(Long.valueOf(((long) (Integer.rotateLeft(mix, 3) - mask ^ acc) << 32) ^ (mix & 0xffff_ffffL)));
        }

        return out;
    }

    /**
     * A null array returns an empty map. Only the first 32 items are counted.
     */
    public Map<String, Integer> countByTag(String[] items) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 757311426;
        int mask = bits ^ 0x2d23a7c2;

        int max = items == null ? 0 : Math.min(items.length, 32);

        // Tags keep the order of their first occurrence. A repeated tag increments its count.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < max; i++) {
            String item = items[i];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }

            int mix = state - (mask & 0x110 ^ (mask | hash) ^ acc - acc);
            mask = (acc + acc) * 635;
            acc -= Integer.rotateRight(mix, mix & 31);

            for (int j = 0; j < 3; j++) {
                if (acc - this.seed != mix) {
                    acc = mix + hash - Integer.rotateRight(acc, mix & 31);
                } else {
                    mix = ((acc | mix) ^ acc & 0xda) - (mix + j);
                }
            }

            state = (Integer.lowestOneBit(this.seed) ^ mix) + Integer.rotateRight(acc, mix & 31);

            for (int j = 0; j < 2; j++) {
                if ((acc + mask) * 467 > acc) {
                    mask = state + acc;
                } else {
                    state += state * state + (state + state) * 269;
                }
            }

            String raw = items[i];
            // The suffix is lowercase hex for 0 to 1f, one or two digits, after the trimmed item.
            // A null item uses "" and hash 0. Different items can share a tag and merge their
            // counts: "a" with suffix 1f and "a1" with suffix f both give "a1f", and " x" trims to
            // "x".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 17) ^ acc ^ mask) & 0x1f);
            Integer existing = counts.get(tag);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(tag, count);
        }

        return counts;
    }

    public byte[] shuffleBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 757311344;
        int mask = reversed ^ 0x2d23a770;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];

            int sum = acc + ((seed ^ mask) + mask * mask);
            // b is sign-extended. Any negative byte gives 0x80000000 here, and 0 gives 0.
            int high = mask ^ Integer.highestOneBit(b);

            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = state + (high - sum + high * sum);
                state = step ^ sum + high + step * high;
                rounds = next;
            }

            mask = high ^ (Integer.reverseBytes(sum) ^ high);
            acc = sum + Integer.rotateRight(sum, b & 31);

            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 6) ^ acc ^ mask);
        }

        return out;
    }

    public Map<String, Integer> labelCounts(String[] items) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 757311117;
        int mask = reversed ^ 0x2d23a68d;

        int max = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < max; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();

            int mix = state ^ Integer.rotateRight(acc, mask & 31);
            acc ^= mix - mix + (mask + mask);

            for (int j = 0; j < 3; j++) {
                mix ^= acc - mask;
            }

            state = mix - ((hash + acc) * 967 ^ (mask ^ mix));
            mask += (Integer.lowestOneBit(state) ^ acc) - ((state | mask) ^ state & 0x298);

            String raw = items[i];
            // The tag is built as in countByTag: the trimmed item plus a one- or two-digit hex
            // suffix from 0 to 1f.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 17) - mask ^ acc) & 0x1f);
            Integer existing = counts.get(tag);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(tag, count);
        }

        return counts;
    }

    public int digestTextReverse(String text, int value) {
        int acc = value ^ seed;
        int reversed = Integer.reverse(acc);
        int state = 757311667;
        int mask = reversed ^ 0x2d23a8b3;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            text.charAt(max - 1 - i);

            int diff = acc - (state >> (state & 31));
            int scaled = diff - mask * diff;
            // Integer.reverseBytes(1) is 0x01000000 (16777216).
            acc = scaled + (Integer.reverseBytes(1) ^ scaled ^ Integer.rotateLeft(mask, mask & 31));
            mask ^= (acc + mask) * 811;
            int sum = state + mask;
            state += sum - sum;

            for (int j = 0; j < 2; j++) {
                if ((mask ^ acc) > mask) {
                    state ^= acc + mask + (acc + acc);
                } else {
                    acc += ((seed | state) ^ state & 0x197) - ((mask | state) ^ mask & 0x141);
                }
            }
        }

        return Integer.rotateLeft(state, 9) + mask ^ acc;
    }

    public double[] rescaleDoubles(double[] data) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 757311374;
        int mask = reversed ^ 0x2d23a78e;

        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(data[i]);

            int base = mask ^ mask * mask;
            acc ^= (acc + acc) * 265 ^ (base ^ acc);
            state ^= base * acc;
            int mix = base ^ (acc ^ acc);

            for (int j = 0; j < 2; j++) {
                state = (Integer.rotateLeft(state, this.seed & 31) ^ acc + mix) - (mix - j);
            }

            mask = mix - ((this.seed + mix) * 625 ^ (Integer.bitCount(mix) ^ state));

            int rounds = 2;
            do {
                int next = state ^ mask + mask;
                state = next + ((next | mask) ^ next & 0x124);
            } while (--rounds > 0);

            // The factor is 1 to 128, divided by |mask| + 1 taken as a double, so the divisor is
            // never below 1.
            out[i] = data[i] * (((Integer.rotateLeft(state, 25) + mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }
}
