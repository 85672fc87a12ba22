/*
 * Provides deterministic mixing transforms over ints, longs, doubles, bytes, strings, matrices and
 * string maps. Each method starts from the public seed plus fixed constants and threads a few
 * local registers (mix, acc, tag and similar) through a per-element loop, so later elements depend
 * on everything read before them. No method keeps state between calls or assigns seed. The result
 * therefore depends only on the arguments and the current seed, except mixWithLibrary, which also
 * calls MixHasher3. The long pair mixers end in a Euclid gcd, the bucketing and histogram methods
 * reduce a sign-cleared hash modulo a fixed count, the splitters cut text where chosen hash bits
 * are zero, and the sort methods end with an insertion sort.
 */
package app.hash60;

import app.hash131.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines over bounded inputs (at most 32 array elements,
 * 16x16 matrices or 64 characters are read).
 */
public final class HashMixer4 {
    /**
     * Every method reads this public field and none assigns it, so changing it between calls
     * changes all later outputs; it is the only instance field the transforms read.
     */
    public int seed = 995387;
    public final long salt;

    /**
     * Sets salt once; seed keeps its field initializer, so every new instance starts with the same
     * seed and gives the same results for the same arguments.
     */
    public HashMixer4() {
        salt = 708385510L;
    }

    /**
     * Returns the gcd of |left| plus an offset of 1 to 256 and |right| plus 111, XORed with an int
     * folded from pulse and bits. The pulse loop and the gcd both depend on seed through mix and
     * the pulse comparison.
     */
    public long mixLongs(int left, int right) {
        int mix = left ^ right ^ seed;
        int bits = Integer.reverse(mix) ^ 0x2A39_1E6E;
        int shifted = mix - 2125159172;
        // The shift distance is masked to 0..31, and >>> binds tighter than ^, so shifted is XORed
        // with a logically shifted copy of itself; when the low five bits of shifted are 0 the
        // result is 0.
        int shift = shifted ^ shifted >>> (shifted & 31);
        int pulse = shift + (shift + 708386414) * 629;
        for (int i = 0; i < 3; i++) {
            // The subtraction wraps on overflow, so large values can flip the sign of the test;
            // each pass either rebuilds pulse from bits or adds the loop index 0, 1 or 2.
            if (pulse - seed < 708386414) {
                pulse = (bits | 0x2A39_1E6E) ^ bits & 0x328;
            } else {
                pulse += i;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: it becomes 2147483648
        // instead of staying negative as int abs would.
        long a = Math.abs((long) left);
        long b = Math.abs((long) right);
        // Adding (pulse & 0xFF) + 1 keeps a at least 1, and the next line keeps b at least 111, so
        // the gcd loop never starts by dividing by zero.
        a += (pulse & 0xFF) + 1;
        b += 110 + 1;
        // Euclid: a ends as the gcd
        while (b != 0) {
            // Both operands are non-negative, so the remainder is non-negative. For a = 12 and b =
            // 18 the pairs go (18, 12), (12, 6), (6, 0), leaving a = 6.
            long t = a % b;
            a = b;
            b = t;
        }
        // Addition binds tighter than ^, so this is pulse ^ (rotated constant + bits). That int is
        // sign-extended when XORed with the long a, so a negative value also flips all upper 32
        // bits of the gcd.
        return a ^ (pulse ^ Integer.rotateLeft(708386414, 13) + bits);
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes; a null input gives an empty
     * array. rounds is folded into base once and is not a loop count. acc and state carry across
     * iterations, so each output byte depends on all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] input, int rounds) {
        int base = rounds ^ seed;
        int state = Integer.reverse(base) ^ 0x2A39_1CFF;
        int acc = 708386047;
        int take = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[take];
        for (int i = 0; i < take; i++) {
            // The byte is sign-extended, so v lies in -128..127 and negative bytes reach the
            // arithmetic as negative ints.
            int v = input[i];
            // This is a signed comparison on the XOR. acc is rebuilt only when the XOR exceeds 15;
            // otherwise the previous acc carries into the state update below.
            if ((acc ^ v) > 15) {
                acc = state + (acc - seed + (acc - acc)) - v ^ (base + v) * 265;
            }
            state = (acc + acc) * 375 - ((seed | acc) ^ acc & 0x196) - ((v | base) ^ base & 0x22);
            int rot = Integer.rotateLeft(acc, 23);
            // Subtraction binds before ^, so the value is (rot - state) ^ base; the cast keeps
            // only its low 8 bits.
            out[i] = (byte) (rot - state ^ base);
        }
        return out;
    }

    /**
     * Groups at most the first 32 values into up to 16 buckets chosen by a running hash. A null
     * array gives an empty map. The TreeMap makes keys iterate in ascending order, and only
     * buckets that received a value are present. Each list keeps the stored values v ^ tag in
     * input order; these are not the input values themselves.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int mix = seed;
        int parity = 708386471;
        int tag = Integer.bitCount(mix) ^ 0x2A39_1EA7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int k = 0; k < len; k++) {
            int v = arr[k];
            // With Java precedence this is (mix + (...)) ^ rotateRight(tag, tag & 31), so the
            // rotation distance comes from tag's own low five bits.
            int step = mix + ((Integer.highestOneBit(mix) ^ parity) - (seed ^ mix)) ^ Integer.rotateRight(tag, tag & 31);
            int loop = 1;
            // The bound is 1, so this body runs exactly once per element.
            for (int i = 0; i < loop; i++) {
                step += tag + step ^ Integer.rotateRight(tag, seed & 31);
                parity += step - parity;
            }
            parity = parity * step - Integer.rotateLeft(step, seed & 31);
            mix = step ^ (Integer.reverse(tag) ^ step);
            int next;
            if ((Integer.lowestOneBit(parity) ^ parity) != mix) {
                mix += tag & 0x2E1 ^ (tag | mix) ^ parity - seed;
                next = parity + v;
            } else {
                next = (tag ^ tag) + Integer.rotateRight(mix, mix & 31);
            }
            // The shift distance v & 31 comes from the input value, so inputs that differ by a
            // multiple of 32 shift parity by the same amount.
            tag = next + ((parity << (v & 31)) - Integer.rotateRight(next, next & 31));
            // Masking with 0x7FFFFFFF clears the sign bit, so the remainder below lies in 0..15.
            // For example, a raw value of -5 becomes 2147483643, and 2147483643 % 16 is 11.
            int bucket = (Integer.rotateLeft(parity, 19) + tag ^ mix) & 0x7FFFFFFF;
            bucket = bucket % 16;
            // A bucket's list is created on its first value, so no key maps to an empty list.
            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                map.put(bucket, bin);
            }
            bin.add(Integer.valueOf(v ^ tag));
        }
        return map;
    }

    /**
     * Mixes left and right into a long by the same gcd scheme as mixLongs. Here both offsets come
     * from hashed registers: mix's low byte for a and state's low byte for b. The three-pass loop
     * and the switch choose how mix and acc end up before the gcd.
     */
    public long mixLongPair(int left, int right) {
        int mix = left ^ right ^ seed;
        int state = Integer.bitCount(mix) ^ 0x2A39_1CA9;
        state = state + ((state ^ left) - (mix - state));
        int acc = state ^ 708385961 * seed + (seed + state);
        for (int i = 0; i < 3; i++) {
            // acc is not changed inside the loop, so each pass subtracts the same 708385961 - mix
            // + (acc >>> 9) term recomputed from the current mix; the int arithmetic wraps.
            mix -= 708385961 - mix + (acc >>> 9);
        }
        acc = acc - (980903825 - acc * seed);
        state = 0x2A39_1CA9 ^ acc + left + ((seed | 0x2A39_1CA9) ^ 0x88);
        // The >>> distance is acc's own low five bits, and only the low two bits of the result
        // pick the case; values 2 and 3 both take the default branch.
        int sw = acc >>> (acc & 31);
        switch (sw & 3) {
            case 0:
                mix -= acc + mix;
                break;
            case 1:
                mix += state - left + Integer.rotateRight(mix, mix & 31);
                break;
            default:
                acc += mix - acc - (mix ^ mix);
                break;
        }
        int fold = acc + mix + (Integer.lowestOneBit(seed) ^ mix);
        long a = Math.abs((long) left);
        long b = Math.abs((long) right);
        // Each side gains 1 to 256, so a and b are both at least 1 before the gcd, even for left
        // or right equal to 0.
        a = a + (mix & 0xFF) + 1;
        b = b + (state & 0xFF) + 1;
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // Precedence makes this a ^ (mix ^ (rotateLeft(state, 13) - fold)); the int part is
        // sign-extended into the long.
        return a ^ (mix ^ Integer.rotateLeft(state, 13) - fold);
    }

    /**
     * Returns an int mix of left and right after four mixing passes on acc and mix and three
     * self-XOR passes on mix. seed enters both the starting state and every pass.
     */
    public int rotateMix(int left, int right) {
        int mix = right ^ left ^ seed;
        int acc = 708386203;
        int state = Integer.reverseBytes(mix) ^ 0x2A39_1D9B;
        mix = mix + (state - seed);
        state = state + ((Integer.reverseBytes(mix) ^ mix) - (mix - seed));
        for (int i = 0; i < 4; i++) {
            // The >> is arithmetic, so a negative mix shifts in ones. Because ^ binds looser than
            // &, the subtracted term is (state | mix) ^ (state & 0x99).
            acc -= (mix >> (seed & 31)) - ((state | mix) ^ state & 0x99);
            mix -= Integer.rotateRight(acc, state & 31) ^ mix * state;
        }
        int sw = state & 31;
        Integer.rotateLeft(acc, sw);
        for (int i = 0; i < 3; i++) {
            mix ^= (Integer.lowestOneBit(mix) ^ mix) + (seed + mix);
        }
        // The shift distances come from left & 31 and sw, and addition binds before ^, so the
        // result is (rotateLeft(...) + state) ^ mix.
        return Integer.rotateLeft((mix << (left & 31)) - (acc << sw), 7) + state ^ mix;
    }

    /**
     * Mixes left and right into a long by a gcd of |left| + (low & 0xFF) + 1 and |right| + (fold &
     * 0xFF) + 1, XORed with an int built from fold, tail and low.
     */
    public long mixLongAlt(int left, int right) {
        int mix = left ^ right ^ seed;
        int acc = 708385905;
        int state = Integer.bitCount(mix) ^ 0x2A39_1C71;
        // The constant is odd with remainder 1 mod 4. A shift of 0 (mix & 31 == 0) therefore
        // selects case 1, a shift of 1 selects case 2, and any larger shift clears the low two
        // bits and selects case 0.
        switch (708385905 << (mix & 31) & 3) {
            case 0:
                state = state - 708385905 ^ (state + state) * 883;
                break;
            case 1:
                acc = 0x2A39_1C71 ^ (mix * state ^ ((0x2A39_1C71 | state) ^ 0x51));
                break;
            case 2:
                state = state + mix + (state - mix);
                break;
            default:
                mix += state ^ mix;
                break;
        }
        int fold = (mix & 0x342 ^ (mix | state) ^ state - acc ^ state) - acc;
        int low = seed ^ fold;
        // tail multiplies low by left, so the int product wraps; ^ binds looser than *, so this is
        // fold ^ low ^ (low * left).
        int tail = fold ^ low ^ low * left;
        long a = Math.abs((long) left);
        long b = Math.abs((long) right);
        // These offsets keep both gcd operands at least 1, so the remainder loop always starts
        // with a nonzero divisor.
        a = a + (low & 0xFF) + 1;
        b = b + (fold & 0xFF) + 1;
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // rotateLeft by 31 equals a rotate right by 1. The expression groups as ((rotateLeft(fold,
        // 31) - tail) ^ low), sign-extended into the long.
        return a ^ (Integer.rotateLeft(fold, 31) - tail ^ low);
    }

    /**
     * Builds a 13-bin histogram over at most the first 64 characters; a null string gives all
     * zeros. Each character adds (tag & 3) + 1, which is 1 to 4, to one bin, so the bin total lies
     * between the character count and four times it.
     */
    public int[] charHistogramA(String s) {
        int mix = seed;
        int acc = 708385893;
        int tag = Integer.bitCount(mix) ^ 0x2A39_1C65;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = (tag + ch) * 101;
            int step = t + ((seed ^ mix) - (t + t));
            int r = 2;
            // The do-while runs its body with r = 2 and then r = 1, so step is either updated
            // twice or acc is shifted, depending on the rotation test each time.
            do {
                if (Integer.rotateLeft(step, r & 31) == mix) {
                    acc <<= step & 31;
                } else {
                    step -= seed + mix ^ mix - step;
                }
            } while (--r > 0);
            Integer.reverse(seed);
            for (int k = 0; k < 2; k++) {
                acc -= step - acc;
            }
            // acc folds in the character through (ch | acc), so two equal characters at different
            // positions generally land in different bins.
            acc ^= (step & 0x20D ^ (seed | step)) + ((ch | acc) ^ acc & 0x13A);
            Integer.rotateLeft(acc, acc & 31);
            tag = seed * acc;
            // The sign bit is cleared before the modulus, so the index is always 0..12; tag is
            // reassigned just above from seed * acc, so the increment uses the new tag.
            bins[((Integer.rotateLeft(acc, 11) + tag ^ mix) & 0x7FFFFFFF) % 13] += (tag & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds a 14-bin histogram over at most the first 64 characters in reading order. tag, mix
     * and acc carry across characters. Each character adds 1 to 4 to one bin.
     */
    public int[] charHistogramB(String s) {
        int mix = seed;
        int acc = 708386117;
        int tag = Integer.reverseBytes(mix) ^ 0x2A39_1D45;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            tag += acc * ch - tag * mix;
            mix += Integer.rotateLeft(mix, tag & 31);
            int sel = (tag + ch) * 837;
            // sel & 3 is always 0..3, so one of the four numbered cases runs for each character.
            switch (sel & 3) {
                case 0:
                    mix ^= Integer.rotateRight(acc, acc & 31);
                    break;
                case 1:
                    tag ^= Integer.reverseBytes(tag) ^ mix;
                    break;
                case 2:
                    acc += acc ^ tag;
                    break;
                case 3:
                    tag ^= Integer.rotateRight(acc, ch & 31);
                    break;
                default:
                    tag -= ch ^ acc ^ tag * acc;
                    break;
            }
            acc -= (acc | tag) ^ acc & 0x177 ^ (Integer.lowestOneBit(seed) ^ mix);
            // Clearing the sign bit keeps the modulus below non-negative, so bucket lies in 0..13.
            int bucket = (Integer.rotateLeft(acc, 27) ^ mix ^ tag) & 0x7FFFFFFF;
            bucket = bucket % 14;
            bins[bucket] += (tag & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps each of at most the first 64 characters to one output character, so the output length
     * equals min(length, 64), and a null input gives an empty string. selA, mix and the two
     * accumulators carry across characters, so an output character depends on every earlier input
     * character.
     */
    public String scrambleText(String input) {
        int mix = seed;
        int acc1 = 708385994;
        int acc2 = Integer.reverse(mix) ^ 0x2A39_1CCA;
        int len = input == null ? 0 : Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int selA = acc1 ^ (Integer.bitCount(acc2) ^ acc1) - (acc2 + acc1);
            int fallback = mix - (selA - selA - (mix >>> (selA & 31))) - (selA - seed);
            // >>> binds tighter than ==, so selA is shifted by acc2 & 31 and the result is
            // compared with 28; only then is acc2 mixed and mix rebuilt from it.
            if (selA >>> (acc2 & 31) == 28) {
                acc2 ^= (fallback + selA) * 331;
                mix = fallback - acc2 ^ (Integer.reverseBytes(seed) ^ acc2);
            } else {
                mix = fallback + (seed ^ selA);
            }
            // The character enters here by multiplication, so a character value of 0 makes acc1
            // zero before the inner passes.
            acc1 = selA * ch;
            acc2 += (ch ^ acc1) + (mix + acc1);
            for (int i2 = 0; i2 < 3; i2++) {
                mix -= Integer.highestOneBit(acc1) ^ acc1;
                acc1 += ((acc1 | i2) ^ acc1 & 0x21A) + (acc2 - acc2);
            }
            int tail = Integer.rotateLeft(acc1, 6) ^ mix ^ acc2;
            // tail & 0x3F is 0..63, so adding 32 gives code points 32..95, which are printable
            // ASCII from the space through the underscore.
            int codepoint = (tail & 0x3F) + 32;
            out.append((char) codepoint);
        }
        return out.toString();
    }

    /**
     * Returns an int mix of left and right. A three-pass loop settles cur and rot, then head and
     * tail are folded and rotated into the result.
     */
    public int foldInts(int left, int right) {
        int mix = right ^ left ^ seed;
        int tag = 0x2A39_1BDD ^ Integer.bitCount(mix);
        int acc = mix - ((seed + tag) * 137 ^ tag + left);
        int rot = Integer.rotateLeft(tag, 29) ^ acc >> (seed & 31);
        int cur = rot - left ^ rot + acc;
        int t = 3;
        // The post-decrement runs the body with t = 2, 1 and 0, and the test compares cur - t with
        // acc on each pass.
        while (t-- > 0) {
            if (cur - t != acc) {
                cur += rot - cur;
            } else {
                rot -= Integer.rotateLeft(acc, t & 31) ^ rot >>> (seed & 31);
            }
        }
        // The product cur * left and the multiplication by 591 both wrap as int arithmetic.
        int head = (cur ^ ((cur | left) ^ cur & 0xF9) - cur * left) + (rot + left) * 591;
        int tail = acc - ((Integer.reverse(acc) ^ rot) - ((rot | acc) ^ acc & 0x1B8));
        int sw = left & 31;
        // sw comes from left, so left both seeds mix and sets how far head is shifted and rotated
        // before the final rotate by 11.
        return Integer.rotateLeft((head << sw) - Integer.rotateRight(head, sw), 11) ^ tail ^ head;
    }

    /**
     * Scales each of at most the first 32 values by a factor between 1/(|base| + 1) and 128, where
     * base and drift carry across elements. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = seed;
        int drift = 708385994;
        int base = Integer.reverseBytes(mix) ^ 0x2A39_1CCA;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values whose low
            // words match (for example 1.0 and 2.0, both with a zero low word) feed the same bits
            // here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int part = base - ((drift + base) * 833 - (mix ^ mix));
            if ((Integer.rotateRight(mix, mix & 31) & 3) == 0) {
                Integer.reverseBytes(part);
            }
            base = part - (((drift | drift) ^ drift & 0x9A) - ((part | part) ^ part & 0x2C4));
            // mult is computed from base after base is updated on the line above.
            int mult = (base + bits) * 141;
            drift = drift ^ Integer.reverse(seed) ^ mult;
            // The >> is arithmetic with distance bits & 31, so mix takes drift's sign.
            mix = drift >> (bits & 31);
            // The multiplier is 1..128 and the divisor is at least 1, both positive. The sign of
            // each value is therefore kept, zeros stay zero, NaN stays NaN and infinities stay
            // infinite. Casting base to double before Math.abs keeps Integer.MIN_VALUE positive.
            res[i] = arr[i] * (((Integer.rotateLeft(drift, 1) ^ mix ^ base) & 0x7F) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return res;
    }

    /**
     * Folds at most a 16 by 16 corner of a possibly jagged matrix into a long. The scan is
     * row-major, and mult and adder carry from cell to cell. A null matrix gives the fold of the
     * starting registers.
     */
    public long foldMatrix(int[][] mat) {
        int mix = seed;
        int adder = 708386000;
        int mult = Integer.bitCount(mix) ^ 0x2A39_1CD0;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            // Null rows are skipped without changing any register, so a matrix with a null row
            // folds the same as one with that row removed.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = row[c];
                int bump = adder - ((mult ^ adder) - (mult & 0x193 ^ (seed | mult)));
                mult = Integer.rotateLeft(mix, val & 31);
                int rep = 3;
                int sh;
                // The do-while runs three times, and sh keeps the value from the last pass after
                // the loop.
                do {
                    sh = mix & 31;
                    mult = (mult + mix) * 947 + (bump >> sh);
                    bump ^= bump - mix;
                } while (--rep > 0);
                Integer.rotateLeft(mix, sh);
                adder = (mult | mult) ^ mult & 0x12F;
            }
        }
        // The shift binds tighter than ^ and & binds tighter than ^, so the high 32 bits come from
        // the rotated sum XOR mix and the low 32 bits are adder taken unsigned.
        return (long) (Integer.rotateLeft(adder, 13) + mult ^ mix) << 32 ^ adder & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces at hash-chosen
     * positions. Joining the pieces gives the reversed prefix: for "abc" the characters are read
     * as c, b, a, and the pieces join to "cba". A null or empty string gives an empty list.
     */
    public List<String> splitReversed(String s) {
        int mix = seed;
        int hash = 708386253;
        int mul = Integer.reverseBytes(mix) ^ 0x2A39_1DCD;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int part = hash ^ hash - mul + (hash + mix) * 613;
            int prod = mix * c;
            // prod & 3 is 0..3, so cases 0, 1 and 2 or the default always run; only case 0 changes
            // mix directly and only case 1 changes mul.
            switch (prod & 3) {
                case 0:
                    mix += (mul + c) * 17;
                    break;
                case 1:
                    mul -= Integer.lowestOneBit(mul) ^ mul;
                    break;
                case 2:
                    part = prod - (part + c);
                    break;
                default:
                    part ^= (mul ^ mix) + (Integer.bitCount(part) ^ mul);
                    break;
            }
            mix += part - mix;
            hash = part + (mul & 0x226 ^ (mul | mix) ^ part << (seed & 31));
            mul = Integer.rotateRight(hash, seed & 31);
            // Each character is appended before the cut test, so every piece added to the list has
            // at least one character.
            current.append(c);
            int code = Integer.rotateLeft(hash, 10) ^ mix ^ mul;
            // A cut happens only when bits 0 and 2 of code are both clear.
            if ((code & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Leftover characters after the last cut form the final piece; when the last character
        // ended a piece, no empty string is added.
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Returns one mixed byte per input byte for at most the first 32 bytes. rounds only seeds mix.
     * state, acc and mix carry across bytes, so changing one byte changes all bytes after it.
     */
    public byte[] mixBytes(byte[] input, int rounds) {
        int mix = rounds ^ seed;
        int acc = 708386272;
        int state = Integer.bitCount(mix) ^ 0x2A39_1DE0;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int step = mix + ((acc ^ acc) + (Integer.highestOneBit(seed) ^ state));
            // b is sign-extended before the XOR, so bytes from -128 to -1 set the upper bits of
            // the subtracted value.
            int diff = state - (b ^ acc);
            int sh = step & 31;
            // The shift distance sh is step & 31, taken from the step computed above.
            state = diff + (diff << sh);
            int swapped = (step ^ Integer.reverseBytes(state)) - (state << sh);
            int mixed = swapped & 0x9C ^ (swapped | state);
            acc -= Integer.rotateLeft(acc, mixed & 31) ^ mixed * state;
            mix = mixed - (Integer.lowestOneBit(mixed) ^ acc);
            int rot = Integer.rotateLeft(acc, 1);
            // The cast keeps the low 8 bits of rot ^ mix ^ state.
            out[i] = (byte) (rot ^ mix ^ state);
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters, in reading order, into pieces at hash-chosen
     * positions. The pieces joined in order give that prefix, and no piece is empty.
     */
    public List<String> chunkText(String s) {
        int tag = seed;
        int acc = 708386345;
        int mix = Integer.bitCount(tag) ^ 0x2A39_1E29;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int folded = tag & 0x108 ^ (tag | tag) ^ tag >>> (mix & 31) ^ mix;
            int scaled = folded + acc * folded;
            // The character enters tag through (acc | c), and ^ binds looser than &, so the
            // subtracted term is ((acc | c) ^ (acc & 0x33E)) plus the scaled product.
            tag = (seed + acc) * 769 - (((acc | c) ^ acc & 0x33E) + (scaled + scaled) * 85);
            mix = scaled - (scaled >>> (tag & 31));
            int rot = Integer.rotateRight(tag, acc & 31);
            // Signed comparison: when the rotated tag is greater, acc is rebuilt from mix and tag;
            // otherwise only mix is adjusted and acc carries over unchanged.
            if (rot > mix) {
                acc = (mix + tag) * 991 - ((acc | mix) ^ mix & 3) + ((mix | tag) ^ mix & 0x1A0);
            } else {
                mix += (acc | acc) ^ acc & 0x96;
            }
            current.append(c);
            int code = Integer.rotateLeft(acc, 3) + mix ^ tag;
            // A piece ends when bit 2 of code is clear.
            if ((code & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) chunks.add(current.toString());
        return chunks;
    }

    /**
     * Returns an int mix of one value. acc takes two passes, then a fold of acc, mix and tmp is
     * rotated by 28 and XORed back with mix and tmp.
     */
    public int mixInt(int v) {
        int mix = v ^ seed;
        int acc = 708386154;
        int state = Integer.reverseBytes(mix) ^ 0x2A39_1D6A;
        int rep = 2;
        for (int i = 0; i < rep; i++) {
            // Precedence gives (state + state) ^ (seed + acc) as the added term.
            acc += state + state ^ seed + acc;
        }
        int tmp = state - Integer.rotateRight(mix, state & 31);
        int fold = acc ^ mix - seed - (tmp >>> (tmp & 31));
        return mix ^ Integer.rotateLeft((fold ^ (Integer.bitCount(fold) ^ mix) ^ mix) - (tmp - tmp), 28) ^ tmp;
    }

    /**
     * Derives one value per input element from a running hash (out holds derived values, not
     * copies of the input), then orders them with an insertion sort. At most the first 32 elements
     * are read, and a null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean asc) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x2A39_1BAE;
        int tag = 708385710;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int base = state ^ (tag ^ mix) + (Integer.lowestOneBit(state) ^ mix);
            int alt = tag - (Integer.rotateRight(tag, seed & 31) - seed * mix);
            int rounds = 1;
            // rounds is decremented when tested, so the body runs once with rounds = 0, and the
            // test below becomes cond >= 0, which checks whether cond is non-negative.
            while (rounds-- > 0) {
                int cond = (mix | base) ^ mix & 0x278;
                if (cond >= rounds) {
                    mix = Integer.rotateRight(mix, mix & 31);
                } else {
                    mix -= alt * alt;
                }
            }
            // A fresh two-slot array per element holds the two values folded into mix by the
            // following loop.
            int[] box = new int[2];
            tag = alt ^ Integer.rotateLeft(base, seed & 31);
            mix += Integer.rotateLeft(mix, mix & 31);
            state = base ^ ((base | base) ^ base & 0x1B7);
            box[0] = state - seed;
            box[1] = (tag | state) ^ tag & 0x3C0;
            for (int idx = 0; idx < 2; idx++) {
                mix = mix * state ^ ((box[idx] | tag) ^ tag & 0x39B);
            }
            out[i] = Integer.rotateLeft(tag, 4) - mix ^ state;
        }
        // insertion sort, descending when asc is set
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal keys are never shifted past each other and their
            // order is kept. With asc false, {3, 1, 2} becomes {1, 2, 3}; with asc true it becomes
            // {3, 2, 1}.
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // Once the loop stops, j + 1 is the first slot at or after the insertion point, so
            // placing the key there keeps out[0..i] ordered.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. A piece ends when bit
     * 2 of the code is clear, so the pieces joined give the reversed prefix and none is empty.
     */
    public List<String> splitReversedChunks(String s) {
        int mix = seed;
        int acc = 708385983;
        int tag = Integer.bitCount(mix) ^ 0x2A39_1CBF;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int[] pair = {tag ^ acc, Integer.reverse(tag) ^ tag};
            for (int j = 0; j < 2; j++) {
                acc = tag - pair[j] + (tag - mix);
            }
            // The >>> distance comes from seed, so with seed & 31 equal to 0 the subtracted term
            // is mix itself.
            int shifted = (acc ^ mix) - (mix >>> (seed & 31));
            int swapped = Integer.reverseBytes(acc) ^ acc;
            int step = acc ^ swapped - (acc ^ seed);
            tag = shifted - ((shifted | shifted) ^ shifted & 0x1DA) + seed * step;
            acc = step ^ (Integer.highestOneBit(step) ^ tag) + Integer.rotateLeft(step, seed & 31);
            current.append(c);
            // Addition binds before ^, so code is (rotateLeft(acc, 1) + tag) ^ mix.
            int code = Integer.rotateLeft(acc, 1) + tag ^ mix;
            if ((code & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Derives one value per input element through cur, step, acc and mix, then orders the derived
     * values with an insertion sort. At most the first 32 elements are read, and a null input
     * gives an empty array.
     */
    public int[] sortIntsTwo(int[] input, boolean asc) {
        int mix = seed;
        Integer.reverse(mix);
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        int acc = 708386053;
        for (int i = 0; i < len; i++) {
            int[] box = new int[2];
            int v = input[i];
            // << binds tighter than ^, so this is mix ^ (acc << (v & 31)); the input's low five
            // bits set how far acc is shifted.
            int cur = mix ^ acc << (v & 31);
            int step = (cur | v) ^ cur & 0x25F;
            box[0] = cur - step;
            box[1] = acc * step;
            for (int j = 0; j < 2; j++) {
                // Each pass multiplies by step, so once step is 0, cur becomes 0 - box[j] in that
                // pass.
                cur = cur * step + (step - box[j]);
            }
            acc = step * v - (Integer.lowestOneBit(step) ^ cur);
            mix = cur + ((step | step) ^ step & 0x336);
            int tail = step + ((Integer.lowestOneBit(v) ^ step) + ((step | acc) ^ step & 0x281));
            // Rotating acc by 24 moves its low byte to the top; the sum with tail is then XORed
            // with mix.
            out[i] = Integer.rotateLeft(acc, 24) + tail ^ mix;
        }
        // insertion sort, descending when asc is set
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison keeps equal values in order, and asc = false gives ascending
            // output.
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes left and right into a long by a gcd whose offsets come from mix and low, XORed with an
     * int from mix, low and tail. The branch that fires only when the rotated mix equals low also
     * reshapes mix before mix's low byte is used as an offset.
     */
    public long mixLongPairAlt(int left, int right) {
        int mix = left ^ right ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x2A39_1E11;
        int base = state + ((mix | state) ^ mix & 0x271);
        int drift = 708386321 - ((mix | mix) ^ mix & 0x25D);
        // The products and the squaring of drift wrap as int arithmetic, and ^ binds looser than
        // -, so the two halves are computed separately and then XORed.
        int step = drift - ((base + drift) * 195 + drift * drift) ^ (base * left ^ (base + seed) * 43);
        int low = step + ((mix >> (mix & 31)) - (step - base));
        int tail;
        if (Integer.rotateRight(mix, seed & 31) == low) {
            tail = base + base * base;
            int sh = left & 31;
            // The shift distance is left & 31, used both to rotate mix and to shift tail.
            mix = Integer.rotateLeft(mix, sh) - (tail << sh);
        } else {
            tail = base ^ ((low | left) ^ low & 0x16C ^ low - base);
        }
        long a = Math.abs((long) left);
        long b = Math.abs((long) right);
        // Both offsets are 1 to 256, so the divisor in the first remainder is at least 1.
        a = a + (mix & 0xFF) + 1;
        b = b + (low & 0xFF) + 1;
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // Precedence gives a ^ (mix ^ (rotateLeft(low, 9) + tail)), with the int sign-extended
        // into the long.
        return a ^ (mix ^ Integer.rotateLeft(low, 9) + tail);
    }

    /**
     * Groups at most the first 32 values into buckets 0..15 through a TreeMap, so keys iterate in
     * ascending order. Each list holds v ^ tag in input order. tag, acc and mix carry across
     * elements, so one value's bucket depends on all earlier values.
     */
    public Map<Integer, List<Integer>> bucketIntsAlt(int[] arr) {
        int mix = seed;
        int acc = 708385516;
        int tag = Integer.reverse(mix) ^ 0x2A39_1AEC;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int k = 0; k < len; k++) {
            int v = arr[k];
            Integer.reverse(acc);
            for (int i = 0; i < 3; i++) {
                tag += mix - tag ^ (tag ^ mix);
            }
            int step = acc - (((tag | v) ^ tag & 0x2F7) + ((mix | seed) ^ mix & 0x92));
            // The product wraps before the signed comparison with v, so large mix values can make
            // the test fail even for small v.
            if ((mix + mix) * 403 > v) {
                int t = tag ^ step - v;
                tag = t - (step - t ^ seed + step);
            }
            tag += mix * mix;
            acc = (tag + tag) * 643;
            mix -= acc * v + ((acc | acc) ^ acc & 0x33D);
            // The sign bit is cleared before the modulus, so the bucket is 0..15.
            int bucket = ((Integer.rotateLeft(acc, 6) - tag ^ mix) & 0x7FFFFFFF) % 16;
            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                map.put(bucket, bin);
            }
            bin.add(Integer.valueOf(v ^ tag));
        }
        return map;
    }

    /**
     * Splits at most the first 64 characters, in reading order. A piece ends whenever bit 0 of the
     * final mixed value is clear. The pieces joined give the prefix, and none is empty.
     */
    public List<String> chunkTextAlt(String s) {
        int mix = seed;
        int acc = 708385956;
        int tag = Integer.reverse(mix) ^ 0x2A39_1CA4;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // mix takes the character value twice per character, here and again in the loop below,
            // so every character shifts all later cut decisions.
            mix += acc + c;
            int step = acc - (acc ^ c) + (Integer.reverseBytes(mix) ^ tag ^ mix << (tag & 31));
            int masked = tag ^ (tag ^ c);
            // The product wraps, so this equality can hold for several different masked and step
            // sums; otherwise acc is rebuilt from step, masked and c.
            if ((masked + step) * 403 == 24) {
                int t = step ^ step + c + ((masked | mix) ^ mix & 0x9A);
                acc = t ^ (t ^ t ^ seed + mix);
            } else {
                acc = step - (masked - c);
            }
            int loop = 1;
            for (int j = 0; j < loop; j++) {
                mix += c;
                acc += seed + mix;
            }
            tag = (mix + mix) * 135;
            current.append(c);
            // Precedence gives 1 & ((rotateLeft(acc, 9) - tag) ^ mix), which tests only the lowest
            // bit.
            if ((1 & (Integer.rotateLeft(acc, 9) - tag ^ mix)) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) chunks.add(current.toString());
        return chunks;
    }

    /**
     * Returns a running total. res[i] is the value after the first i + 1 packed longs have been
     * subtracted from zero, and long subtraction wraps on overflow. At most 32 elements are read,
     * and a null array gives an empty result.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2A39_1BCE;
        int tag = 708385742;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long agg = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int mult = (tag + tag) * 91;
            int delta;
            // mult & 3 chooses case 0 or 1, and values 2 and 3 both take the default.
            switch (mult & 3) {
                case 0:
                    // The unsigned shift changes mix for all later elements, not just this one.
                    mix >>>= (tag & 31);
                    delta = tag >>> (v & 31);
                    break;
                case 1:
                    delta = (state >> (v & 31)) + (v + mix);
                    break;
                default:
                    delta = Integer.rotateLeft(tag, mix & 31);
                    break;
            }
            mix = mix - delta;
            tag = mix - seed;
            // The packed long has the rotated XOR in its high 32 bits and tag, taken unsigned, in
            // its low 32 bits; it is subtracted from agg before agg is recorded.
            agg -= (long) (Integer.rotateLeft(tag, 29) ^ state ^ mix) << 32 ^ tag & 0xFFFFFFFFL;
            res[i] = agg;
        }
        return res;
    }

    /**
     * Returns the last index among the first 32 elements whose code equals key, or -1 when none
     * matches or the array is null or empty. The scan never stops early, so a later match
     * overwrites an earlier one. key also seeds mix, so the same array can match at different
     * positions for different keys.
     */
    public int findIndex(int[] arr, int key) {
        int mix = seed ^ key;
        int acc = 708386044;
        int tag = Integer.reverseBytes(mix) ^ 0x2A39_1CFC;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int base = tag - tag + (acc + acc) * 471;
            int shift = 3;
            // The do-while runs three times, alternating a mix update from the reversed acc and an
            // acc update from mix.
            do {
                mix ^= Integer.reverse(acc) ^ base;
                acc -= (mix ^ seed) + (acc + acc) * 267;
            } while (--shift > 0);
            int sum = mix + v;
            tag = base + ((sum & 0x118 ^ (sum | sum)) - (acc ^ acc));
            // ^ binds looser than &, so the first term is (tag | seed) ^ (tag & 0x265), and v
            // enters again through tag - v.
            mix = ((tag | seed) ^ tag & 0x265) - (tag - v);
            int next = acc + ((mix << (acc & 31)) - tag * acc);
            if ((next ^ next) > 8) {
                acc = next ^ ((mix | next) ^ mix & 0x39F ^ mix - v);
                tag -= v ^ acc ^ (Integer.reverseBytes(tag) ^ mix);
            } else {
                acc = next + (v + tag);
            }
            int code = Integer.rotateLeft(acc, 7) + tag ^ mix;
            // Plain equality on the code, so several indices can match; only the highest one is
            // kept.
            if (code == key) idx = i;
        }
        return idx;
    }

    /**
     * Returns one mixed int per input element for at most the first 32 elements. tag is doubled at
     * the start of each element, and mix is rebuilt from base using v's low five bits as a shift
     * distance.
     */
    public int[] mixIntArray(int[] arr) {
        int mix = seed;
        int tag = Integer.bitCount(mix) ^ 0x2A39_1BC6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            tag = tag + tag;
            int base = mix + (Integer.rotateRight(mix, 6) - (Integer.highestOneBit(seed) ^ mix));
            Integer.reverse(tag);
            for (int i2 = 0; i2 < 3; i2++) {
                base += (base | tag) ^ base & 0x314;
            }
            // The constant is shifted left by v & 31, so only the input's low five bits affect
            // this term; the sum is then multiplied by 583 with wrap-around.
            mix = (base - ((0x2A39_1BC6 ^ seed) + (708385734 << (v & 31))) + seed) * 583;
            int rep = 2;
            // The do-while runs twice; each pass either adds a rotated constant to tag or XORs mix
            // with tag + mix.
            do {
                if ((tag ^ seed) >= 27) {
                    tag += Integer.rotateRight(708385734, seed & 31);
                } else {
                    mix ^= tag + mix;
                }
            } while (--rep > 0);
            out[i] = Integer.rotateLeft(708385734, 13) + tag ^ mix;
        }
        return out;
    }

    /**
     * Folds at most the first 32 elements of a long array into one long, walking them from the
     * last toward the first. A null array gives the fold of the starting registers alone.
     */
    public long foldLongs(long[] arr) {
        int mix = seed;
        int shift = 708386141;
        int tag = Integer.reverse(mix) ^ 0x2A39_1D5D;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long w = arr[len - 1 - i];
            // An arithmetic shift by seed & 31 on every element, so a negative mix trends toward
            // -1 and a non-negative one toward 0 as elements are read.
            mix >>= seed & 31;
            tag ^= Integer.reverse(mix) ^ mix;
            int k = 2;
            // The do-while runs twice, each pass comparing the rotated mix with tag as signed
            // ints.
            do {
                if (Integer.rotateLeft(mix, seed & 31) >= tag) {
                    tag += tag ^ tag ^ (tag + mix) * 337;
                } else {
                    mix -= Integer.rotateLeft(mix, seed & 31);
                }
            } while (--k > 0);
            switch ((shift - shift) & 3) {
                case 0:
                    shift += shift << (seed & 31) ^ ((mix | mix) ^ mix & 0x385);
                    break;
                case 1:
                    shift -= tag ^ mix;
                    break;
                case 2:
                    mix -= seed ^ tag ^ (shift ^ mix);
                    break;
                case 3:
                    tag = tag * shift ^ mix - shift;
                    break;
                default:
                    tag += shift - seed;
                    break;
            }
            int diff = shift - seed;
            // ^ binds looser than >>>, so mix is shifted before being XORed with the rotated diff.
            shift = diff ^ (Integer.rotateRight(diff, seed & 31) ^ mix >>> (seed & 31));
        }
        // The high 32 bits hold (rotateLeft(shift, 26) - tag) ^ mix and the low 32 bits hold shift
        // taken unsigned.
        return (long) (Integer.rotateLeft(shift, 26) - tag ^ mix) << 32 ^ shift & 0xFFFFFFFFL;
    }

    /**
     * Returns an int mix of one value. Three passes build mix and acc, square is mix * mix
     * (wrapping), and a switch on a product of tag + v reshapes base or tag before the final
     * rotate.
     */
    public int mixIntSteps(int v) {
        int tag = seed ^ v;
        int acc = 708386289;
        int mix = Integer.bitCount(tag) ^ 0x2A39_1DF1;
        for (int i = 0; i < 3; i++) {
            mix += acc >> (seed & 31);
            acc ^= (acc | i) ^ acc & 0x1D ^ (mix + tag) * 759;
        }
        int square = mix * mix;
        int base = acc - (tag ^ mix) + ((square ^ seed) + (tag + square) * 179);
        // * binds tighter than &, so this is 3 & ((tag + v) * 47), a value of 0..3; 2 and 3 both
        // take the default.
        int part = 3 & (tag + v) * 47;
        switch (part) {
            case 0:
                base = tag ^ Integer.bitCount(v);
                break;
            case 1:
                tag = square + base ^ (v ^ square);
                break;
            default:
                base -= seed;
                break;
        }
        // Precedence gives (rotateLeft(base, 6) + square) ^ tag.
        return Integer.rotateLeft(base, 6) + square ^ tag;
    }

    /**
     * Returns one mixed byte per input byte for at most the first 32 bytes. tag, mix and mult
     * carry across bytes, and the byte value enters through subtraction, a shift distance and a
     * product.
     */
    public byte[] scrambleBytesAlt(byte[] arr, int rounds) {
        int tag = rounds ^ seed;
        int mix = Integer.reverseBytes(tag) ^ 0x2A39_1C86;
        int mult = 708385926;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            int sh = mult & 31;
            // Precedence gives tag - ((mult - b) ^ rotateRight(mix, sh)) - (mix - b).
            tag = tag - (mult - b ^ Integer.rotateRight(mix, sh)) - (mix - b);
            if (((mix | tag) ^ mix & 0xCC) <= mix) {
                mix = mix + (Integer.lowestOneBit(mult) ^ mix) + (tag * tag + Integer.rotateLeft(mult, seed & 31));
            } else {
                // The shift distance b & 31 uses the sign-extended byte, so -1 shifts mult by 31.
                tag += mult << (b & 31);
            }
            // ((tag + mix) * 169) & 3 is always 0..3, so one numbered case runs per byte.
            switch ((tag + mix) * 169 & 3) {
                case 0:
                    tag ^= b + mix;
                    break;
                case 1:
                    mult += mix + mult + (mult << (seed & 31));
                    break;
                case 2:
                    tag += b * tag;
                    break;
                case 3:
                    mult ^= mult - mix;
                    break;
                default:
                    tag -= tag >> sh;
                    break;
            }
            // Integer.lowestOneBit keeps at most one set bit of the sum, so mult becomes tag XOR a
            // single power of two or zero.
            mult = Integer.lowestOneBit((mult + tag) * 599 + (tag + mix) * 955) ^ tag;
            out[i] = (byte) (Integer.rotateLeft(mult, 11) - mix ^ tag);
        }
        return out;
    }

    /**
     * Folds at most a 16 by 16 corner of a matrix into a long. Each row is read from its last kept
     * column back to the first, and null rows are skipped without touching the registers.
     */
    public long foldMatrixAlt(int[][] mat) {
        int mix = seed;
        int acc = 708386002;
        int tag = Integer.reverse(mix) ^ 0x2A39_1CD2;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                int val = row[len - 1 - c];
                int comb;
                // mix + seed differs from mix exactly when seed is nonzero, so with seed equal to
                // 0 every cell takes the else branch.
                if (mix + seed != mix) {
                    tag += acc - val;
                    comb = mix + acc;
                } else {
                    comb = (tag + mix) * 177;
                }
                int cross = acc ^ comb;
                int sh = mix & 31;
                acc = cross ^ (seed + cross) * 795 - (mix - cross);
                // Precedence gives (tag + (mix >> sh)) ^ (acc >> sh); both shifts are arithmetic.
                tag = tag + (mix >> sh) ^ acc >> sh;
                for (int t = 0; t < 3; t++) {
                }
                mix = (seed | acc) ^ acc & 0xDF;
            }
        }
        // The high 32 bits hold rotateLeft(acc, 13) ^ mix ^ tag and the low 32 bits hold acc taken
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 13) ^ mix ^ tag) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns one mixed byte per input byte for at most the first 32 bytes. rounds only seeds tag.
     * The byte value b is read but enters none of the expressions shown, so each output byte comes
     * from the carried tag, mix and comb registers.
     */
    public byte[] mixBytesAlt(byte[] arr, int rounds) {
        int tag = rounds ^ seed;
        int mix = Integer.bitCount(tag) ^ 0x2A39_1D73;
        int comb = 708386163;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            // * binds tighter than +, so tag loses (tag + comb) * 31 plus (comb + mix) * 797, with
            // wrap-around.
            tag -= (tag + comb) * 31 + (comb + mix) * 797;
            int trips = 3;
            for (int t = 0; t < trips; t++) {
                tag += comb * mix;
            }
            int rot = comb + Integer.rotateRight(mix, mix & 31);
            int rot2 = rot + Integer.rotateRight(tag, rot & 31);
            int next;
            // The switch value is ((tag | mix) ^ (tag & 0x337)) & 3, which is always 0..3.
            switch (((tag | mix) ^ tag & 0x337) & 3) {
                case 0:
                    next = rot2 - ((Integer.lowestOneBit(rot2) ^ rot2) - (seed ^ mix));
                    break;
                case 1:
                    next = rot2 ^ mix - rot2 - (mix + mix);
                    break;
                case 2:
                    next = rot2 + (tag * tag ^ rot2 >> (tag & 31));
                    break;
                default:
                    next = (rot2 + mix) * 207 ^ (Integer.reverse(seed) ^ mix);
                    break;
            }
            comb = next - Integer.rotateRight(mix, next & 31);
            mix = mix + tag ^ Integer.rotateRight(tag, comb & 31);
            // The cast keeps the low 8 bits of rotateLeft(comb, 14) ^ tag ^ mix.
            out[i] = (byte) (Integer.rotateLeft(comb, 14) ^ tag ^ mix);
        }
        return out;
    }

    /**
     * Builds a 10-bin histogram with one increment of 1 to 4 per character for at most the first
     * 64 characters. A null or empty string gives all zeros.
     */
    public int[] countChars(String s) {
        int mix = seed;
        int acc = 708386220;
        int tag = Integer.bitCount(mix) ^ 0x2A39_1DAC;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int cross = mix ^ tag * seed;
            mix = cross - (Integer.lowestOneBit(seed) ^ cross);
            int step = tag - (tag - tag);
            Integer.rotateRight(mix, mix & 31);
            for (int k = 0; k < 3; k++) {
                // Each of the three passes XORs step with a wrapped difference of two products, so
                // step depends on acc and mix from all earlier characters.
                step ^= (step + acc) * 691 - (mix + acc) * 535;
            }
            acc ^= acc * acc;
            tag = step - (seed + step) * 55;
            // Clearing the sign bit before % 10 keeps the index in 0..9.
            bins[((Integer.rotateLeft(acc, 2) + tag ^ mix) & 0x7FFFFFFF) % 10] += (tag & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps each of at most the first 64 characters to one output character in code points 32..95.
     * The output length therefore equals min(length, 64), and a null input gives an empty string.
     */
    public String encodeText(String s) {
        int mix = seed;
        int acc = 708386471;
        int tag = Integer.bitCount(mix) ^ 0x2A39_1EA7;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder enc = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // These three passes alternate acc = mix - tag with a rotation of acc by mix & 31, so
            // tag ends as a rotated acc.
            for (int r = 0; r < 3; r++) {
                acc = mix - tag;
                tag = Integer.rotateRight(acc, mix & 31);
            }
            int t4 = tag - ((tag + ch) * 663 - (mix - tag));
            // Only the low two bits of highestOneBit(acc) ^ t4 choose the case; values 2 and 3 go
            // to cases 2 and default respectively.
            int bin = 3 & (Integer.highestOneBit(acc) ^ t4);
            switch (bin) {
                case 0:
                    acc = (acc & 0x38E ^ (acc | acc)) + (Integer.bitCount(seed) ^ mix);
                    break;
                case 1:
                    mix ^= (Integer.reverse(ch) ^ t4) + seed * mix;
                    break;
                case 2:
                    t4 += t4 - ch;
                    break;
                default:
                    mix += acc;
                    break;
            }
            mix = Integer.rotateRight(t4, mix & 31);
            tag = t4 + acc * mix;
            // The low six bits of the mixed value plus 32 give code points 32..95.
            enc.append((char) (((Integer.rotateLeft(acc, 8) - tag ^ mix) & 0x3F) + 32));
        }
        return enc.toString();
    }

    /**
     * Produces min(64, max(0, length)) packed longs, so a negative length gives an empty list and
     * 100 gives 64 entries. length also seeds acc1, so different lengths give different sequences,
     * not just longer or shorter ones.
     */
    public List<Long> longSeries(int length) {
        int acc1 = seed ^ length;
        int bits = Integer.reverseBytes(acc1) ^ 0x2A39_1DE5;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int cross = acc1 & 0x85 ^ (acc1 | seed) ^ ((0x2A39_1DE5 | seed) ^ 5);
            int spin = (bits | 0x2A39_1DE5) ^ 0x101 ^ Integer.rotateRight(cross, seed & 31);
            // Subtraction binds before &, so the case is (spin - cross) & 3; values 2 and 3 both
            // take the default.
            switch (spin - cross & 3) {
                case 0:
                    cross += ((0x2A39_1DE5 | cross) ^ 0x101) + (cross + 708386277) * 575;
                    break;
                case 1:
                    spin ^= Integer.reverse(cross) ^ 0x2A39_1DE5 ^ cross >>> (seed & 31);
                    break;
                default:
                    cross -= (seed + cross) * 491;
                    break;
            }
            // The signed comparison is with the loop index i, so as i grows the else branch
            // becomes reachable only for spin values whose masked form is small or negative.
            if (((0x2A39_1DE5 | spin) ^ 0x124) > i) {
                bits = spin + Integer.rotateLeft(708386277, 5);
                cross ^= 0x2A39_1DE5 ^ cross;
            } else {
                bits = spin + 467114506;
            }
            acc1 = cross + (Integer.rotateLeft(708386277, 5) ^ (cross ^ cross));
            // The shift and & bind tighter than ^, so the high 32 bits hold (rotated constant -
            // bits) ^ acc1 and the low 32 bits are always the constant taken unsigned.
            long pack = (long) (Integer.rotateLeft(708386277, 28) - bits ^ acc1) << 32 ^ 708386277 & 0xFFFFFFFFL;
            out.add(Long.valueOf(pack));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose test value equals key, or -1 when
     * none does or the array is null or empty. key seeds hash and tag, and the scan always reads
     * every kept element.
     */
    public int findLastMatch(int[] arr, int key) {
        int hash = seed ^ key;
        int acc = 708385664;
        int tag = Integer.reverse(hash) ^ 0x2A39_1B80;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int base = acc - (Integer.bitCount(seed) ^ hash);
            int t = 2;
            // Two passes each add a rotated tag and subtract base shifted by its own low five
            // bits.
            for (int k = 0; k < t; k++) {
                tag += Integer.rotateLeft(tag, seed & 31) - (base >>> (base & 31));
            }
            tag += Integer.bitCount(seed) ^ base;
            // Precedence gives base + ((hash + hash) ^ ((base | base) ^ (base & 0x7A))).
            acc = base + (hash + hash ^ ((base | base) ^ base & 0x7A));
            hash = Integer.bitCount(tag) ^ acc;
            int test = Integer.rotateLeft(acc, 7) - tag ^ hash;
            if (test == key) idx = i;
        }
        return idx;
    }

    /**
     * Returns an int mix of left and right. A four-pass do-while updates acc or mix, a switch on
     * ctr * mix applies one more change, and the result rotates acc ^ (ctr + acc) by 19.
     */
    public int mixPair(int left, int right) {
        int hash = Integer.reverseBytes(right ^ left ^ seed);
        int acc = 708385819;
        int ctr = hash ^ 0x2A39_1C1B;
        int mix = 708385819 + ctr;
        int rep = 4;
        do {
            // rep counts 4, 3, 2, 1 across the passes, and the test compares the masked acc with
            // the current rep.
            if (((acc | seed) ^ acc & 0xC6) != rep) {
                acc ^= ctr + ctr ^ (mix + seed) * 997;
            } else {
                mix ^= acc + rep + (ctr ^ seed);
            }
        } while (--rep > 0);
        int prod = ctr * mix;
        // prod & 3 is 0..3, so cases 0, 1 and 2 or the default run.
        switch (prod & 3) {
            case 0:
                mix -= acc + acc ^ (acc ^ ctr);
                break;
            case 1:
                // The rotation distance is left & 31, and the product (ctr + left) * 867 wraps.
                ctr += Integer.rotateRight(acc, left & 31) + (ctr + left) * 867;
                break;
            case 2:
                mix ^= seed + mix;
                break;
            default:
                acc = Integer.rotateRight(acc, acc & 31) ^ prod;
                break;
        }
        int fold = mix ^ ((mix + mix) * 737 ^ (mix + acc) * 875);
        int cmp = ctr + left;
        // Precedence gives ((rotateLeft(acc ^ (ctr + acc), 19) - cmp) ^ fold).
        return Integer.rotateLeft(acc ^ ctr + acc, 19) - cmp ^ fold;
    }

    /**
     * Folds at most the first 32 longs, in order, into one long; a null array gives the fold of
     * the starting registers. Each element is first reduced to 32 bits, so acc, mix and rot see
     * only that folded value.
     */
    public long foldLongsAlt(long[] arr) {
        int mix = seed;
        int acc = 708385679;
        int rot = Integer.reverseBytes(mix) ^ 0x2A39_1B8F;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long w = arr[i];
            // XORing the upper half into the lower half folds 64 bits to 32; for example
            // 0x0000000100000002 gives lo = 3.
            int lo = (int) (w ^ (w >>> 32));
            acc -= acc + acc - ((acc | mix) ^ acc & 0x59);
            int t = 4;
            // The do-while runs four times, and mix - rot equals mix exactly when rot is 0, so the
            // first branch applies only then.
            do {
                if (mix - rot == mix) {
                    mix -= acc >>> (lo & 31);
                } else {
                    acc = acc & 0x290 ^ (seed | acc);
                }
            } while (--t > 0);
            mix += ((mix | mix) ^ mix & 0x2B3) + acc * lo;
            int next = rot - (Integer.reverseBytes(lo) ^ mix);
            Integer.rotateRight(acc, next & 31);
            for (int j2 = 0; j2 < 4; j2++) {
                acc += (next + seed) * 251 - seed * acc;
            }
            rot = next + ((next << (acc & 31)) - (acc - acc));
        }
        // High 32 bits come from rotateLeft(acc, 11) ^ mix ^ rot and low 32 bits from acc taken
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 11) ^ mix ^ rot) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces at hash-chosen
     * positions. Cut points come only from hash bits, so a newline in s stays an ordinary
     * character. The joined pieces give the reversed prefix, and none is empty.
     */
    public List<String> splitLines(String s) {
        int hash = seed;
        int acc = 708385833;
        int tag = Integer.bitCount(hash) ^ 0x2A39_1C29;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            hash -= (hash | acc) ^ hash & 0x1F9;
            tag ^= (acc | acc) ^ acc & 0x104;
            acc = tag * tag + ((acc | tag) ^ tag & 0x2B7) - ((hash | ch) ^ hash & 0x19B);
            int t = 4;
            do {
                // The product wraps before the signed comparison with t, which counts 4, 3, 2, 1
                // across the four passes.
                if ((tag + tag) * 723 <= t) {
                    tag ^= Integer.rotateLeft(tag, hash & 31) ^ (Integer.highestOneBit(seed) ^ tag);
                } else {
                    acc ^= (acc + t) * 211 ^ tag >>> (hash & 31);
                }
            } while (--t > 0);
            buf.append(ch);
            int code = Integer.rotateLeft(acc, 29) ^ hash ^ tag;
            // A piece ends when bits 0 and 2 of code are both clear.
            if ((code & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Scales each of at most the first 32 values by a positive factor of (1..128)/(|sig| + 1), so
     * signs, zeros, NaN and infinities pass through unchanged in kind. reg, sig and mix carry
     * across elements.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int mix = seed;
        int reg = 708385601;
        int sig = Integer.bitCount(mix) ^ 0x2A39_1B41;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern are used for the comparison and
            // mixing below.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int drift = sig ^ Integer.rotateLeft(sig, sig & 31) - (reg ^ sig);
            // The signed comparison uses a wrapped difference, so which branch runs depends on the
            // bit pattern, not on the numeric size of the double.
            if (reg - drift >= bits) {
                sig = drift + (mix - bits ^ (reg + drift) * 385);
                mix ^= Integer.reverse(reg) ^ mix ^ (Integer.highestOneBit(mix) ^ sig);
            } else {
                int wide = drift | drift;
                sig = drift + ((drift & 0xAC ^ wide) + (wide ^ drift & 0x134));
            }
            mix ^= mix * seed;
            reg ^= seed + sig ^ reg * sig;
            // Casting sig to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is always at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(reg, 5) + sig ^ mix) & 0x7F) + 1.0) / (Math.abs((double) sig) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs into one long. Each element is first reduced to 32 bits by
     * XORing its halves. tag and mix carry across elements, and the constant is packed into the
     * low word of the result.
     */
    public long foldLongsSum(long[] arr) {
        int tag = seed;
        int mix = Integer.bitCount(tag) ^ 0x2A39_1D6C;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[i];
            int lo = (int) (val ^ (val >>> 32));
            int base;
            // Subtraction binds before &, so the case is (tag - 708386156) & 3, always 0..3.
            switch ((tag - 708386156) & 3) {
                case 0:
                    tag = Integer.rotateLeft(mix, seed & 31);
                    break;
                case 1:
                    tag += (708386156 + mix) * 865;
                    break;
                case 2:
                    base = (tag >> (tag & 31)) + 710899288;
                    mix -= base;
                    break;
                case 3:
                    base = Integer.bitCount(708386156) ^ mix;
                    mix -= base;
                    break;
                default:
                    tag ^= Integer.reverseBytes(mix) ^ mix ^ Integer.rotateRight(708386156, lo & 31);
                    break;
            }
            int step = tag ^ (tag + 708386156) * 347;
            int diff = step - (step - lo);
            tag = diff + (diff ^ diff ^ 708386156 >>> (diff & 31));
        }
        // The high 32 bits hold (rotated constant - mix) ^ tag and the low 32 bits are always the
        // constant taken unsigned.
        return (long) (Integer.rotateLeft(708386156, 5) - mix ^ tag) << 32 ^ 708386156 & 0xFFFFFFFFL;
    }

    /**
     * Builds a 16-bin histogram over at most the first 64 characters, read from last to first.
     * Each character adds (mix & 3) + 1, so 1 to 4, to one bin.
     */
    public int[] charCounts(String s) {
        int tag = seed;
        int acc = 708385811;
        int mix = Integer.bitCount(tag) ^ 0x2A39_1C13;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int cur = mix ^ ((acc | ch) ^ acc & 0x224);
            int base = tag - ((Integer.reverseBytes(acc) ^ acc) - ((tag | acc) ^ tag & 0x188));
            // Four passes each mix cur with a rotation by the character's low five bits, then
            // subtract two wrapped products of acc, base and t.
            for (int k = 0; k < 4; k++) {
                int t = cur + (cur + acc - Integer.rotateLeft(cur, ch & 31));
                cur = t - ((acc + base) * 779 + (base + t) * 631);
            }
            int next = acc - ((acc ^ ch) - (acc + base));
            // Shifting right without sign extension never increases a non-negative value, so for
            // non-negative next the test holds only when the shift distance is 0 or next's high
            // bits are already clear.
            if (next >>> (cur & 31) >= next) {
                mix = (cur + cur) * 397 ^ (Integer.bitCount(ch) ^ base);
            } else {
                mix = cur + cur;
            }
            acc = next + (Integer.lowestOneBit(base) ^ next);
            tag = base - (Integer.reverse(ch) ^ base);
            // The index is the sign-cleared value mod 16, so 0..15.
            bins[((Integer.rotateLeft(acc, 1) - mix ^ tag) & 0x7FFFFFFF) % 16] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns one mixed int per input element for at most the first 32 elements. tag, acc and mix
     * carry across elements, and v enters through a shift distance and the base computation.
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int tag = seed;
        int acc = 708386245;
        int mix = Integer.reverseBytes(tag) ^ 0x2A39_1DC5;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int base = mix ^ ((seed | tag) ^ tag & 0x20A) - (tag >>> (v & 31));
            Integer.highestOneBit(v);
            Integer.bitCount(seed);
            for (int k = 0; k < 2; k++) {
                // Two passes each XOR tag with 2 * tag + seed + base, so tag grows quickly and
                // wraps.
                tag ^= tag + tag + (seed + base);
            }
            if ((tag + tag) * 213 != 2) {
                int rotated = Integer.rotateLeft(acc, acc & 31);
                acc = rotated + ((seed | rotated) ^ rotated & 0x2B1);
            } else {
                base ^= base - base + (base + acc);
            }
            int sum = tag + acc;
            mix = base ^ (base - seed ^ sum);
            acc += (acc >> (seed & 31)) - sum;
            tag -= (mix + mix) * 113 - (acc - mix);
            // Output is rotateLeft(acc, 2) ^ tag ^ mix for the element's final registers.
            out[i] = Integer.rotateLeft(acc, 2) ^ tag ^ mix;
        }
        return out;
    }

    /**
     * Returns one mixed byte per input byte for at most the first 32 bytes. rounds only seeds mix,
     * and mult and mix carry across bytes.
     */
    public byte[] scrambleBytesTwo(byte[] arr, int rounds) {
        int mix = Integer.reverseBytes(rounds ^ seed) ^ 0x2A39_1D2E;
        int mult = 708386094;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            int tag = mult >> (seed & 31) ^ mix + mult;
            // ^ binds looser than >>, so this is mix ^ (tag >> (b & 31)), with the sign-extended
            // byte choosing the shift distance.
            int step = mix ^ tag >> (b & 31);
            Integer.reverseBytes(mult);
            Integer.reverse(seed);
            for (int xk = 0; xk < 4; xk++) {
                mult += tag >>> (seed & 31) ^ ((step | seed) ^ step & 0x3DE);
            }
            mix = step + ((Integer.reverse(seed) ^ tag) - (mult ^ b));
            int shift = 3;
            // The post-decrement runs the body with shift = 2, 1 and 0, and each value enters the
            // (mix + shift) * 889 term.
            while (shift-- > 0) {
                tag = (tag ^ mult - seed - (mix + b)) - ((mult ^ mult) + (mix + shift) * 889);
            }
            int t3 = Integer.rotateLeft(mult, 3) ^ tag ^ mix;
            // The cast keeps t3's low 8 bits.
            out[i] = (byte) t3;
        }
        return out;
    }

    /**
     * Builds a new map in the source's iteration order, where each key is pre + original key + a
     * hex hash and each value is the string form of the original value. A null map gives an empty
     * map, and a null prefix acts as no prefix. Registers carry across entries, so a key's suffix
     * depends on all earlier keys.
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> src, String pre) {
        int mix = seed;
        int acc = 708385916;
        int tag = Integer.bitCount(mix) ^ 0x2A39_1C7C;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (src == null) return out;
        if (pre == null) pre = "";
        for (java.util.Map.Entry<String, String> en : src.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode is always defined.
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            int rep = 4;
            // The loop runs with rep = 3, 2, 1 and 0 inside the body, and each value is XORed into
            // tag.
            while (rep-- > 0) {
                acc ^= (Integer.highestOneBit(seed) ^ acc) - ((seed | mix) ^ mix & 0x36A);
                tag ^= mix ^ rep;
            }
            int prod = acc * mix;
            int next = tag - ((acc | acc) ^ acc & 0x197 ^ prod);
            mix += prod - (acc ^ kh);
            acc -= Integer.reverseBytes(acc) ^ mix;
            tag = next ^ (acc << (kh & 31)) - ((kh | acc) ^ acc & 0x38F);
            int code = Integer.rotateLeft(acc, 26) ^ mix ^ tag;
            // toHexString writes negative codes as eight hex digits. For pre "p", key "a" and code
            // 255 the new key is "paff". If two entries produce the same new key, the later value
            // replaces the earlier one. Null values become "null".
            out.put(pre + k + Integer.toHexString(code), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Passes v through MixHasher3.mixIntRounds on a new instance each call, then mixes that result
     * with seed through p1 to p4.
     */
    public int mixWithLibrary(int v) {
        MixHasher3 m3 = new MixHasher3();
        int lib = m3.mixIntRounds(v);
        int mixed = seed ^ lib;
        int state = 0x2A39_1C4A ^ Integer.reverseBytes(mixed);
        int p1 = mixed + Integer.rotateLeft(0, lib & 31);
        int p2 = 0 - ((state << (state & 31)) - Integer.rotateLeft(p1, 0));
        int p3 = (p1 ^ p1) + (state ^ Integer.lowestOneBit(lib));
        // The sum wraps, so the branch choice depends on seed as well as p1; only the first branch
        // uses lib again, through lib * p2.
        if (p1 + seed >= 23) {
            p1 += ((p3 | seed) ^ p3 & 0x55) + lib * p2;
        } else {
            p2 -= p3 ^ p3;
        }
        int p4;
        // Precedence gives (p2 | p3) ^ (p2 & 0x38A), compared as a signed int with 27.
        if (((p2 | p3) ^ p2 & 0x38A) >= 27) {
            p4 = p1 + (p1 + p3 + p3 * seed);
            p2 = p3 * seed;
        } else {
            p4 = p1 - ((p3 | p3) ^ p3 & 0x1BB);
        }
        // Precedence gives (rotateLeft(p2, 27) - p3) ^ p4.
        return Integer.rotateLeft(p2, 27) - p3 ^ p4;
    }

    /**
     * Rebuilds a map like prefixKeys, keeping source order and the null handling for map, prefix,
     * keys and values. The hex suffix comes from a different register chain seeded by each key's
     * hashCode. Duplicate new keys keep the later value.
     */
    public java.util.Map<String, String> prefixKeysAlt(java.util.Map<String, String> src, String pre) {
        int mix = seed;
        int acc = 708386451;
        int tag = Integer.bitCount(mix) ^ 0x2A39_1E93;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (src == null) return out;
        if (pre == null) pre = "";
        for (java.util.Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            int step = acc - (tag ^ mix);
            tag = tag ^ Integer.highestOneBit(kh) ^ (step + (tag + step)) * kh;
            int sh = tag & 31;
            acc = Integer.rotateRight(mix, sh);
            // The wrapped difference is tested for sign, so acc is reset from mix and kh when the
            // rotation lands below mix modulo 2^32.
            if (acc - mix < 0) {
                acc = mix - kh;
            } else {
                mix += acc + acc;
            }
            // ((mix + tag) * 55) & 3 is always 0..3, so one numbered case runs per entry.
            switch ((mix + tag) * 55 & 3) {
                case 0:
                    mix ^= acc - seed - (kh + tag) * 35;
                    break;
                case 1:
                    acc += Integer.rotateRight(tag, sh);
                    break;
                case 2:
                    mix -= acc + tag - kh * acc;
                    break;
                case 3:
                    mix += Integer.rotateRight(mix, acc & 31) - seed * tag;
                    break;
                default:
                    mix ^= (tag + acc) * 109;
                    break;
            }
            int code = Integer.rotateLeft(acc, 2) - tag ^ mix;
            // toHexString gives 1 to 8 lowercase hex digits, so suffix length varies with the
            // code.
            out.put(pre + k + Integer.toHexString(code), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; a piece ends whenever
     * bit 0 of the code is clear. The pieces join to the reversed prefix, and a null string gives
     * an empty list.
     */
    public java.util.List<String> splitSegments(String s) {
        int mix = seed;
        int acc = 708385914;
        int tag = Integer.bitCount(mix) ^ 0x2A39_1C7A;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int sum = tag + acc * ch;
            // ^ binds looser than &, so folded is (sum & 0x343) ^ (sum | ch) ^ acc.
            int folded = sum & 0x343 ^ (sum | ch) ^ acc;
            acc = folded - (mix - folded);
            int r = 4;
            // Four passes add the same expression of acc to mix, since acc does not change inside
            // the loop.
            for (int t = 0; t < r; t++) {
                mix += (acc | acc) ^ acc & 0x11E;
            }
            tag = mix ^ acc;
            buf.append(ch);
            int code = Integer.rotateLeft(acc, 4) + tag ^ mix;
            if ((code & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Returns running totals: out[i] is zero minus the sum of the first i + 1 packed longs, with
     * long wrap-around. At most 32 elements are read, and a null array gives an empty result.
     */
    public long[] accumulateLongsAlt(int[] arr) {
        int mix = seed;
        int tag = Integer.reverseBytes(mix) ^ 0x2A39_1B37;
        int acc = 708385591;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long reg = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Precedence gives tag ^ ((mix + v) * 241 - (mix << (seed & 31))).
            int step = tag ^ (mix + v) * 241 - (mix << (seed & 31));
            int zero = mix ^ mix;
            int d;
            if (zero < 27) {
                step += Integer.rotateRight(mix, v & 31);
                d = acc ^ (Integer.bitCount(v) ^ acc);
            } else {
                d = acc ^ mix * step - zero;
            }
            int rep = 3;
            // Three passes either fold d into mix when mix + mix equals d, or rebuild d from mix
            // and step.
            for (int j = 0; j < rep; j++) {
                if (mix + mix == d) {
                    mix += d - d - (d + mix);
                } else {
                    d = (mix << (step & 31)) + (step + step) * 55;
                }
            }
            int u = step - (((step | v) ^ step & 0x72) - (v + d));
            int x = d ^ mix;
            acc = x + (u + mix - (u - x));
            tag = u + ((mix << (seed & 31)) + (mix ^ mix));
            // The packed long has rotateLeft(acc, 15) ^ mix ^ tag in its high half and acc taken
            // unsigned in its low half, and it is subtracted from the running reg.
            reg -= (long) (Integer.rotateLeft(acc, 15) ^ mix ^ tag) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = reg;
        }
        return out;
    }

    /**
     * Returns one mixed int per input element for at most the first 32 elements. tag, mix and diff
     * carry across elements, and v enters only as the unsigned shift distance in the first step.
     */
    public int[] mixIntArrayTwo(int[] arr) {
        int mix = seed;
        int tag = Integer.reverseBytes(mix) ^ 0x2A39_1DD6;
        int diff = 708386262;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int m = tag ^ diff * seed + (mix >>> (v & 31));
            int m2 = m + (seed + m);
            int r = mix + ((diff + mix) * 787 + (m2 >> (diff & 31)));
            // m2 * r wraps, and the subtracted lowestOneBit(r) ^ r clears r's lowest set bit.
            int q = m2 - (m2 * r - (Integer.lowestOneBit(r) ^ r));
            tag = q - (q - r ^ ((diff | diff) ^ diff & 0x30D));
            mix = r + (r ^ r);
            diff += tag * mix;
            // Each of the three passes subtracts seed ^ diff, and diff is fixed during the loop,
            // so mix drops by three times that value modulo 2^32.
            for (int k = 0; k < 3; k++) mix -= seed ^ diff;
            out[i] = Integer.rotateLeft(diff, 31) ^ mix ^ tag;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose computed lo equals key, or -1. key
     * enters only through the bit count in tag2, so keys with the same seed ^ key bit count start
     * from the same registers.
     */
    public int findMatch(int[] arr, int key) {
        int parity = 708386308;
        int tag2 = Integer.bitCount(seed ^ key) ^ 0x2A39_1E04;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) { }
            int step = v & 31;
            // The rotation distance is the element's low five bits, so v affects parity's rotation
            // and the arithmetic shift below.
            int mix = Integer.rotateRight(parity, step) + (tag2 - parity);
            int prod = parity + mix * parity;
            tag2 -= (Integer.reverseBytes(prod) ^ mix) + (mix >> step);
            int base = prod - (seed ^ tag2 ^ ((prod | tag2) ^ prod & 0x280));
            int w1 = 3;
            while (w1-- > 0) {
                // (seed ^ mix) equals mix exactly when seed is 0, so with a nonzero seed every
                // pass takes the else branch.
                if ((seed ^ mix) == mix) {
                    mix = mix ^ Integer.reverse(tag2) ^ ((base | base) ^ base & 0xA7);
                } else {
                    mix = (mix & 0x39A ^ (mix | w1)) + ((tag2 | tag2) ^ tag2 & 0x283);
                }
            }
            parity = base + ((base + base) * 79 + (mix - base));
            int lo = Integer.rotateLeft(parity, 3) - tag2 ^ mix;
            // A later match overwrites an earlier one, so the highest matching index wins.
            if (lo == key) idx = i;
        }
        return idx;
    }

    /**
     * Returns the last index among the first 32 elements whose test value equals key, or -1 when
     * none does. key seeds mix.
     */
    public int findMatchAlt(int[] arr, int key) {
        int mix = seed ^ key;
        int tag = Integer.bitCount(mix) ^ 0x2A39_1BA6;
        int mult = 708385702;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // ^ binds looser than &, so the left side is (mix | mix) ^ (mix & 0x2AF); the right
            // side wraps when mult is large.
            if (((mix | mix) ^ mix & 0x2AF) >= tag - (mult + mult)) {
                mix -= seed ^ mix;
            }
            tag = Integer.highestOneBit(seed) ^ mix;
            mult -= mix - tag - (tag >>> (tag & 31));
            mix ^= Integer.highestOneBit(tag) ^ mult;
            int test = Integer.rotateLeft(mult, 1) ^ mix ^ tag;
            if (test == key) idx = i;
        }
        return idx;
    }

    /**
     * Counts derived keys over at most the first 32 strings, in first-seen order. Each key is the
     * trimmed string (empty for null) followed by a hex suffix of 0 to 1f, so equal strings can
     * land on different keys and different strings on the same one. A null array gives an empty
     * map.
     */
    public java.util.Map<String, Integer> countStrings(String[] arr) {
        int acc = 708386403;
        int mix = Integer.reverseBytes(seed) ^ 0x2A39_1E63;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = arr[i];
            // A null element hashes as 0 here and contributes an empty prefix to its key below.
            int wh = w == null ? 0 : w.hashCode();
            for (int r = 0; r < 2; r++) {
                int diff = acc - mix;
                // diff is the wrapped difference acc - mix, compared with the pass number 0 or 1.
                if (diff == r) {
                    mix = (Integer.reverse(wh) ^ mix) + Integer.rotateRight(mix, acc & 31);
                } else {
                    mix = (seed | acc) ^ acc & 0xE5 ^ diff;
                }
            }
            int t = acc - (mix << (wh & 31) ^ mix - acc);
            int sum = mix + t;
            int x2 = sum + Integer.rotateLeft(mix, sum & 31);
            acc = t + (mix - t - (mix >>> (x2 & 31)));
            int r2 = 2;
            while (r2-- > 0) {
                if (Integer.rotateRight(acc, r2 & 31) != mix) {
                    x2 += Integer.rotateLeft(acc, acc & 31);
                } else {
                    x2 = (x2 | acc) ^ acc & 0x336;
                }
            }
            String s = arr[i];
            // trim removes leading and trailing characters up to the space. Masking with 0x1F
            // gives a suffix of one or two hex digits, so " ab " with suffix value 26 becomes
            // "ab1a".
            String nk = (s == null ? "" : s.trim()) + Integer.toHexString((x2 ^ Integer.rotateLeft(acc, 19) + mix) & 0x1F);
            Integer cur = counts.get(nk);
            // Missing keys start from 0, so repeated keys accumulate their counts.
            counts.put(nk, 1 + (cur == null ? 0 : cur));
        }
        return counts;
    }

    /**
     * Groups at most the first 32 values into buckets 0..11. The LinkedHashMap keeps buckets in
     * the order they first receive a value, and each list holds v ^ tag in input order.
     */
    public java.util.Map<Integer, List<Integer>> bucketIntsLinked(int[] arr) {
        int mix = seed;
        int tag = Integer.reverse(mix) ^ 0x2A39_1E4A;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, List<Integer>> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int base = mix ^ 0x54723C94;
            tag += seed * 708386378 - (Integer.reverseBytes(base) ^ tag);
            // ^ binds looser than &, so the left side is (base | v) ^ (base & 0x138), compared for
            // exact inequality with the constant.
            if (((base | v) ^ base & 0x138) != 708386378) {
                int t = tag ^ (Integer.bitCount(base) ^ tag);
                tag = (Integer.highestOneBit(v) ^ 0x2A39_1E4A) + (t - t);
            } else {
                base -= base << 10;
            }
            mix = base + Integer.rotateLeft(708386378, v & 31);
            // The sign bit is cleared before the modulus below, so the bucket is 0..11.
            int bucket = (Integer.rotateLeft(708386378, 25) ^ mix ^ tag) & 0x7FFFFFFF;
            bucket = bucket % 12;
            java.util.List<Integer> list = map.get(bucket);
            if (list == null) { list = new java.util.ArrayList<>(); map.put(bucket, list); }
            list.add(Integer.valueOf(v ^ tag));
        }
        return map;
    }

    /**
     * Derives one value per input element from shift, tag and mix, then orders the derived values
     * with an insertion sort. asc true gives largest first and asc false smallest first. At most
     * 32 elements are read.
     */
    public int[] sortIntsAlt(int[] input, boolean asc) {
        int mix = seed;
        int tag = Integer.reverseBytes(mix) ^ 0x2A39_1E9E;
        int shift = 708386462;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int cur = shift + (shift - v ^ tag + seed);
            switch ((cur - cur) & 3) {
                case 0:
                    mix = (mix + tag) * 505;
                    break;
                case 1:
                    mix ^= Integer.reverseBytes(seed) ^ cur;
                    break;
                case 2:
                    tag ^= mix ^ mix;
                    break;
                default:
                    cur -= cur - mix;
                    break;
            }
            // shift is rebuilt from the reversed cur each element, so the previous shift reaches
            // the output only through cur.
            shift = Integer.reverse(cur) ^ tag;
            mix -= tag * tag + (Integer.reverse(shift) ^ tag);
            res[i] = Integer.rotateLeft(shift, 19) ^ mix ^ tag;
        }
        // sort
        for (int i = 1; i < len; i++) {
            int key = res[i];
            int j = i - 1;
            // Strict comparison keeps equal values in their original relative order; for res {5,
            // 2, 5} and asc false the result is {2, 5, 5}.
            while (j >= 0 && (asc ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }
}
