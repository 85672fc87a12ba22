/*
 * Derives repeatable scrambled values, checksums, splits, counts and sorted or scaled copies from
 * ints, longs, doubles, bytes, strings, maps and int grids. Each method copies the public state
 * field into local variables, mixes them with its input, and builds its result only from those
 * locals. None of the methods assigns state, so calls do not affect each other and their order
 * does not matter; output changes only when state is set from outside. Input is capped at 32 array
 * elements, 64 characters or 16 by 16 grid cells, and a null input gives an empty or zero-length
 * result.
 */
package app.hash68;

import app.hash112.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChecksumMixer {
    /**
     * Starting value for every method's mixing. It is public and mutable, so any outside write
     * changes all later outputs; the methods only read it.
     */
    public int state = 538877;
    /**
     * Set once by the constructor to a fixed literal and final afterwards.
     */
    public final long seed;

    public ChecksumMixer() {
        seed = 689215672L;
    }

    /**
     * Returns a sorted array of derived values, not the input values. Its length is
     * min(nums.length, 32), and null gives an empty array. The descending flag only flips the
     * comparison in the insertion sort.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int prime = 689216222;
        int mask = reversed ^ 0x29149ade;
        // The 32-element cap bounds the work and the output size; elements past index 31 are
        // ignored.
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            // Java binds + and - tighter than &, and & tighter than ^ and |, so this is mask +
            // ((prime - nums[i]) ^ (prime ^ prime)). The same precedence applies to the mixed
            // expressions throughout the class.
            int step = mask + (prime - nums[i] ^ (prime ^ prime));
            int branch = (step + prime) * 425 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Java already uses only the low five bits of an int shift count; & 0x1f makes
                    // that explicit, so the shift is 0 to 31.
                    mask = step + (mix << (mix & 0x1f));
                } else {
                    mask = step - (step * step - (mix + this.state));
                }
            } else {
                mask = prime + prime ^ step * prime;
            }
            // state is read again each pass, but no method writes it, so current holds the same
            // value on every iteration.
            int current = this.state;
            mix = mask - current;
            int scaled = (prime + current) * 219;
            int folded = scaled + ((Integer.reverseBytes(scaled) ^ mix) - (scaled + mask));
            prime = folded + (mask + folded);
            // Each slot gets its value before sorting starts, so the sort sees every derived
            // value.
            values[i] = Integer.rotateLeft(prime, 20) - mask ^ mix;
        }
        // insertion sort of the derived values
        for (int i = 1; i < count; i++) {
            int key = values[i];
            int j = i - 1;
            // With ascending order, values [5, 2, 9] go: key 2 moves 5 right, giving [2, 5, 9];
            // key 9 stays. The comparisons are strict, so equal values keep their relative order.
            while (j >= 0 && (descending ? values[j] < key : values[j] > key)) {
                values[j + 1] = values[j];
                j--;
            }
            values[j + 1] = key;
        }
        return values;
    }

    /**
     * Returns running totals. out[i] holds the sum after element i is folded in, so the last slot
     * carries all contributions. Length is min(nums.length, 32), and null gives an empty array.
     */
    public long[] accumulateLongs(int[] nums) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int prime = 689216059;
        int mask = bits ^ 0x29149a3b;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int raw = nums[i];
            int step = prime ^ mask + prime;
            prime = step + (step >> (step & 0x1f));
            // Two fixed rounds; the k = 0 and k = 1 passes can take different branches because
            // prime and mix change in between.
            for (int k = 0; k < 2; k++) {
                if ((mix ^ prime) <= prime) {
                    prime = Integer.rotateLeft(prime, prime & 0x1f) ^ mask << (mask & 0x1f);
                } else {
                    mix -= (prime + mix) * 919 + (Integer.lowestOneBit(k) ^ mix);
                }
            }
            // This is a signed comparison, so a shift that sets the sign bit gives a negative
            // number and takes the first branch.
            if (mask << (raw & 0x1f) < 24) {
                int zero = mask ^ mask;
                mix += (prime | mask) ^ prime & 0x19d ^ zero;
                prime -= zero - (mask >> (mix & 0x1f));
            } else {
                mask = (mask + mask) * 49 + (prime >>> (mix & 0x1f));
            }
            mask -= raw + mix + (prime - mask);
            // Packs a long: the rotate expression goes in the high 32 bits, shifted after the long
            // cast, and prime & 0xffffffffL gives the low 32 bits without sign extension. The
            // packed word is subtracted from sum, and long overflow wraps silently.
            sum -= (long) (Integer.rotateLeft(prime, 23) - mask ^ mix) << 32 ^ prime & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length equals
     * min(text.length(), 64), and null gives "". Each output character depends on the input
     * character and on everything mixed in before it.
     */
    public String scrambleText(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int knob = 689215794;
        int seedMix = bits ^ 0x29149932;
        int total = Math.min(text == null ? 0 : text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char c = text.charAt(i);
            // The rotate count comes from state, not from the input, so this branch changes only
            // through mix and seedMix.
            if (Integer.rotateRight(mix, this.state & 0x1f) <= seedMix) {
                knob -= (mix + c) * 43;
            } else {
                seedMix ^= knob - this.state;
            }
            seedMix ^= (Integer.reverse(knob) ^ mix) - (seedMix >> (seedMix & 0x1f));
            knob += seedMix * knob;
            int rounds = 2;
            // With rounds = 2 and a pre-decrement test, the do-while body runs exactly twice.
            do {
                mix -= ((seedMix | c) ^ seedMix & 0x338) - ((mix | seedMix) ^ mix & 0x20d);
                seedMix += knob ^ seedMix ^ seedMix - seedMix;
            } while (--rounds > 0);
            mix += (Integer.lowestOneBit(c) ^ mix) - (knob + mix);
            // The & 0x3f gives 0 to 63 and + 32 shifts that range, so every output character lies
            // between ' ' (32) and '_' (95).
            sb.append((char) (((Integer.rotateLeft(knob, 7) ^ mix ^ seedMix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into consecutive pieces. A piece ends after a character
     * whenever the low three bits of a derived word are zero. Joining the pieces in order gives
     * back the capped prefix, and no piece is empty. Null or "" gives an empty array.
     */
    public String[] splitChunks(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int drift = 689216307;
        int grip = bits ^ 0x29149b33;
        int max = Math.min(text == null ? 0 : text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            int post;
            // Integer.bitCount returns 0 to 32, so XOR with it changes only the low six bits of
            // drift before the signed comparison with grip.
            if ((Integer.bitCount(grip) ^ drift) >= grip) {
                mix = mix * drift ^ grip + drift;
                post = drift ^ c;
            } else {
                post = grip + (grip >>> (mix & 0x1f) ^ (drift ^ mix));
            }
            mix += drift - c;
            int folded = post ^ (mix ^ post);
            int current = this.state;
            grip = folded ^ drift >> (current & 0x1f);
            // Parsed as (mix - current) & 3. Case 0 updates drift, case 1 XORs grip, and cases 2
            // and 3 share the subtraction.
            int branch = mix - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // grip -= grip - current leaves grip equal to current.
                    grip -= grip - current;
                } else {
                    grip ^= grip * drift;
                }
            } else {
                drift = drift + mix - (mix >> (current & 0x1f));
            }
            buf.append(c);
            // The break test is made only after the character is appended, so the character that
            // triggers it closes the current piece.
            if (((Integer.rotateLeft(drift, 27) ^ mix ^ grip) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Any trailing characters after the last break become a final piece; the length check
        // keeps an empty piece out.
        if (buf.length() > 0) parts.add(buf.toString());
        String[] arr = new String[parts.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = parts.get(i);
        return arr;
    }

    /**
     * Pure function of value and state with no loops over input, so equal arguments give equal
     * results while state is unchanged.
     */
    public int mixInt(int value) {
        int mixed = state ^ value;
        int mask = Integer.reverse(mixed) ^ 0x29149972;
        int cur = 689215858 - (Integer.bitCount(mixed) ^ mask ^ (mixed + 689215858) * 187);
        int acc = mask - mixed * mask ^ (state + mixed ^ mixed - mixed);
        for (int i = 0; i < 3; i++) {
            // The threshold is the loop index i, so the later passes need a larger masked acc to
            // take the first branch.
            if (((acc | acc) ^ acc & 0x3aa) > i) {
                int shift = mixed & 0x1f;
                mixed -= Integer.rotateRight(cur, shift) + Integer.rotateRight(mixed, shift);
            } else {
                acc += (cur + acc) * 515 + state * cur;
            }
        }
        return acc ^ Integer.rotateLeft(acc, cur & 0x1f) + (value + acc) * 291 ^ (mixed ^ Integer.rotateLeft(cur, 21));
    }

    /**
     * Copies entries into a new LinkedHashMap, so output order follows the input map's iteration
     * order. Each key becomes pfx plus the key's string form plus a hex suffix derived from the
     * running mix. If two entries produce the same output key, the later one replaces the earlier.
     * Null input gives an empty map, and a null prefix is treated as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pfx) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int sig = 689215676;
        int weight = swapped ^ 0x291498bc;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> ent : in.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int hash = k.hashCode();
            int square = weight ^ weight * weight;
            sig = sig ^ (sig ^ weight) ^ Integer.rotateRight(square, mix & 0x1f) - ((square | mix) ^ square & 0x3d8);
            // Case 0 uses the key's highest set bit, case 3 ORs in the full hash, and case 1
            // depends only on sig.
            int branch = mix * square & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += square & 0x3bc ^ (hash | square);
                } else {
                    mix = Integer.rotateRight(sig, sig & 0x1f);
                }
            } else {
                mix -= sig - mix ^ (Integer.highestOneBit(hash) ^ mix);
            }
            weight = (sig + mix) * 361;
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is 1 to 8 characters.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(sig, 21) + weight ^ mix), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * First passes value through a new Hasher's scrambleValue, so the result depends on that
     * helper as well as on state. The rest is a fixed sequence of steps on the scrambled value.
     */
    public int mixWithHelper(int value) {
        int scrambled = new Hasher().scrambleValue(value);
        int sig = state ^ scrambled;
        int swapped = Integer.reverseBytes(sig);
        int pull = 689216506;
        int spread = swapped ^ 0x29149bfa;
        int rounds = 1;
        // With rounds = 1 and a post-decrement test, the loop body runs once.
        while (rounds-- > 0) {
            if ((sig ^ pull) < pull) {
                pull = (spread << (pull & 0x1f)) + spread * spread;
            } else {
                pull -= ((state | sig) ^ sig & 0x22c) + (spread << (pull & 0x1f));
            }
        }
        int folded = pull - (pull >>> (pull & 0x1f) ^ (spread + sig) * 635);
        int shifted = sig - spread * spread;
        return Integer.rotateLeft(folded + (((shifted | folded) ^ shifted & 0x287) - (shifted - scrambled)), 9) - spread ^ shifted;
    }

    /**
     * Reads the first min(length, 64) characters from last to first; for "abc" it visits c, b, a.
     * A piece ends when the low two bits of a derived word are zero. The joined pieces equal the
     * reversed prefix, and no piece is empty.
     */
    public String[] splitReversed(String text) {
        int total = Math.min(text == null ? 0 : text.length(), 64);
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int salt = 689216390;
        int drift = bits ^ 0x29149b86;
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        // end is -1 when total is 0, but then the loop does not run, so charAt is never called
        // with it.
        int end = total - 1;
        for (int i = 0; i < total; i++) {
            char c = text.charAt(end - i);
            int step = this.state * mix + Integer.rotateLeft(drift, drift & 0x1f);
            drift = Integer.rotateRight(step, this.state & 0x1f) + step;
            mix = Integer.rotateLeft(mix, this.state & 0x1f) - salt * drift;
            int rounds = 3;
            do {
                salt -= salt + mix + Integer.rotateRight(drift, this.state & 0x1f);
                mix ^= salt - drift - ((salt | rounds) ^ salt & 0x3c9);
            } while (--rounds > 0);
            buf.append(c);
            if (((Integer.rotateLeft(salt, 16) ^ mix ^ drift) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        String[] arr = new String[parts.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = parts.get(i);
        return arr;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128, then divides by |drift| + 1,
     * which is at least 1. The sign of each input is kept. NaN stays NaN and an infinity stays
     * infinite, except where the factor and divisor make the result overflow. Null gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] src) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int base = 689216416;
        int drift = bits ^ 0x29149ba0;
        double[] out = new double[src == null ? 0 : Math.min(src.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The long-to-int cast keeps the low 32 bits of the IEEE 754 bit pattern, that is, the
            // low mantissa bits.
            int b = (int) Double.doubleToLongBits(src[i]);
            for (int k = 0; k < 2; k++) {
                base = (drift | drift) ^ drift & 0x250;
            }
            int step = drift + (drift - b);
            int acc = mix - (mix - base);
            // Four passes. The test compares against k, so the threshold rises by one each pass.
            for (int k = 0; k < 4; k++) {
                if ((acc ^ base) > k) {
                    acc ^= (Integer.lowestOneBit(step) ^ step) + (Integer.bitCount(this.state) ^ acc);
                } else {
                    int sum = base + step;
                    base = sum * 535 - sum;
                }
            }
            drift = (step | base) ^ base & 0x39a ^ base - b;
            mix = acc ^ ((base | acc) ^ base & 0x161);
            // base -= base - this.state sets base to state before the output rotation.
            base -= base - this.state;
            // & 0x7f gives 0 to 127, so the factor is 1 to 128. drift is cast to double before
            // Math.abs, which keeps Integer.MIN_VALUE positive as 2147483648.0.
            out[i] = src[i] * (((Integer.rotateLeft(base, 30) - drift ^ mix) & 0x7f) + 1.0) / (Math.abs((double) drift) + 1.0);
        }
        return out;
    }

    /**
     * Single pass from raw and state through one three-way branch to an int result; it keeps no
     * state between calls.
     */
    public int digestInt(int raw) {
        int mixed = state ^ raw;
        int mask = Integer.reverse(mixed) ^ 0x29149c59;
        int spread = mixed + (mixed + mixed);
        int acc = mask - (spread + spread);
        int pivot = 689216601 - ((0x29149c59 ^ raw) - ((spread | spread) ^ spread & 0x35e));
        // Branches 2 and 3 share the first update, branch 1 changes spread, and branch 0 shifts by
        // acc's low five bits.
        int branch = (state + acc) * 381 & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc ^= acc - pivot - (spread - acc);
            } else {
                spread += spread * spread - ((acc | spread) ^ acc & 0x362);
            }
        } else {
            int shift = acc & 0x1f;
            acc ^= (spread >>> shift) + (pivot >> shift);
        }
        int result = spread + ((spread << (acc & 0x1f)) - (raw + acc) * 279);
        return Integer.rotateLeft(pivot, 13) ^ result ^ acc;
    }

    /**
     * Builds two rotations of mask and folds each into mixed in array order, then combines that
     * with base into the result. It is a pure function of raw and state.
     */
    public int foldInt(int raw) {
        int mixed = state ^ raw;
        int mask = Integer.reverse(mixed) ^ 0x29149bd5;
        int[] ar = new int[]{Integer.rotateLeft(mask, 21), Integer.rotateLeft(mask, mixed & 0x1f)};
        for (int i = 0; i < 2; i++) {
            mixed = mixed ^ Integer.reverseBytes(state) ^ mask - ar[i];
        }
        int base = 689216469 + (mask - raw - Integer.rotateLeft(mask, state & 0x1f));
        int t = Integer.lowestOneBit(state) ^ base ^ mixed;
        int shifted = mask - (mask >>> (t & 0x1f) ^ (Integer.lowestOneBit(t) ^ mask));
        int result = t + (Integer.bitCount(shifted) ^ base ^ t * t);
        return result ^ Integer.rotateLeft(base, 23) + (shifted + (result >>> (result & 0x1f)));
    }

    /**
     * Splits the first 64 characters in order. A piece ends when bit 2 (value 4) of a derived word
     * is clear. Pieces join back to the capped prefix, and none is empty.
     */
    public String[] splitByMask(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int phase = 689216600;
        int mask = bits ^ 0x29149c58;
        int max = Math.min(text == null ? 0 : text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            mix += mask + ch + ((this.state | mask) ^ mask & 0x23a);
            int shift = mask & 0x1f;
            int k = phase ^ mask >>> shift;
            // Two passes that feed k back into itself, each one mixing in the character and the
            // current mask.
            for (int j = 0; j < 2; j++) {
                int t = k ^ ((mask | ch) ^ mask & 0x214);
                k = t ^ (Integer.lowestOneBit(t) ^ mask);
            }
            int low = Integer.lowestOneBit(k) ^ mask;
            int square = mask * mask;
            phase = k - (low + square);
            Integer.rotateLeft(mix, shift);
            // Two passes folding mask and square into mix before the mask update that depends on
            // it.
            for (int j = 0; j < 2; j++) {
                mix ^= mix * mask ^ square;
            }
            mask = mask - ((mix | phase) ^ mix & 0x1dd ^ (mask ^ mix)) + (phase ^ ch);
            buf.append(ch);
            if (((Integer.rotateLeft(phase, 25) ^ mix ^ mask) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        String[] arr = new String[parts.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = parts.get(i);
        return arr;
    }

    /**
     * Combines x and y, then runs Euclid's algorithm on two values built from |x| and |y|. Both
     * values are at least 1, so the loop ends and never divides by zero. The gcd is XORed with
     * further mixing into a long.
     */
    public long pairMix(int x, int y) {
        int mixed = x ^ y ^ this.state;
        int s = 0x291499af ^ Integer.reverseBytes(mixed);
        int p = (s >>> (s & 0x1f)) + (s + x ^ ((mixed | x) ^ mixed & 0x35));
        int current = this.state;
        if (p - current > mixed) {
            mixed ^= s * mixed + Integer.rotateRight(p, x & 0x1f);
            s ^= (mixed | p) ^ mixed & 0x7e;
        } else {
            p = (p + mixed) * 761 - (p + current) * 549;
        }
        int rounds = 4;
        // With rounds = 4 and a post-decrement test, the body runs four times.
        while (rounds-- > 0) {
            p -= (Integer.bitCount(s) ^ s) - (mixed ^ mixed);
            int shift = mixed & 0x1f;
            mixed = s >> shift ^ s << shift;
        }
        int t = s + (Integer.reverseBytes(this.state) ^ s);
        int u = p ^ (t + mixed) * 925;
        // x is cast to long before Math.abs, so x = Integer.MIN_VALUE gives 2147483648 instead of
        // a negative value. Adding the low byte and 1 keeps first at 1 or more.
        long first = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (second != 0L) {
            // For first = 12 and second = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving first
            // = 6, the gcd.
            long rest = first % second;
            first = second;
            second = rest;
        }
        // The right-hand side is an int expression that is sign-extended to long before the XOR,
        // so a negative value sets all of the upper 32 bits.
        return first ^ (mixed ^ Integer.rotateLeft(u, 25) - t);
    }

    /**
     * Maps each of up to 32 ints to one derived int. Each element's result also depends on the
     * elements before it, through acc, m and mix. Null gives an empty array.
     */
    public int[] transformInts(int[] nums) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 689216558;
        int m = bits ^ 0x29149c2e;
        int[] out = new int[nums == null ? 0 : Math.min(nums.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = nums[i];
            int current = this.state;
            acc = acc + (m + current) ^ Integer.rotateLeft(mix, current & 0x1f) + (m + v) * 991
                    ^ Integer.rotateLeft(m, this.state & 0x1f);
            int tmp = mix - (mix + mix + ((m | v) ^ m & 0x2c1));
            // This is a signed comparison against m, so the branch can change from one element to
            // the next as m drifts.
            if (((acc | v) ^ acc & 0x344) > m) {
                m ^= tmp - this.state - ((acc | tmp) ^ acc & 0x2fd);
                tmp = (tmp + v) * 481;
            } else {
                acc = acc + acc - ((m | m) ^ m & 0x25e);
            }
            mix = tmp - (Integer.rotateLeft(m, this.state & 0x1f) ^ (m + m) * 703);
            out[i] = Integer.rotateLeft(acc, 19) + m ^ mix;
        }
        return out;
    }

    /**
     * Like accumulateLongs but adds each packed word, so out[i] is a running total: the high word
     * comes from the rotate expression, the low word is prime read unsigned. Long overflow wraps.
     */
    public long[] prefixSums(int[] nums) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int prime = 689216280;
        int n1 = reversed ^ 0x29149b18;
        long[] out = new long[nums == null ? 0 : Math.min(nums.length, 32)];
        long sum = 0;
        for (int i = 0; i < out.length; i++) {
            int raw = nums[i];
            for (int k = 0; k < 2; k++) {
                mix = mix - this.state - (mix & 0x3d0 ^ (mix | prime));
            }
            int shift = n1 & 0x1f;
            int step = prime ^ (prime << shift) + (prime ^ raw);
            int b = step ^ Integer.rotateLeft(mix, this.state & 0x1f) - (step ^ step);
            // Bits at the variable shift of n1, masked to 0 to 3, choose among four updates, each
            // touching a different variable (n1, mix, b or mix again).
            int branch = n1 >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        n1 = (n1 + raw) * 731;
                    } else {
                        mix = b * raw - (b - this.state);
                    }
                } else {
                    b ^= mix >>> shift;
                }
            } else {
                mix += ((this.state | mix) ^ mix & 0x1eb) + (b - b);
            }
            // mix -= mix - raw leaves mix equal to raw before the next two lines use it.
            mix -= mix - raw;
            n1 -= (mix | raw) ^ mix & 0x385 ^ (n1 ^ n1);
            prime = b ^ (Integer.bitCount(raw) ^ b);
            sum += (long) (Integer.rotateLeft(prime, 7) - n1 ^ mix) << 32 ^ prime & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Visits at most 16 rows and 16 columns per row in row-major order, skips null rows, and runs
     * a fixed mixing step for each visited cell. The result packs one mixed word in the high half
     * and acc in the low half.
     */
    public long digestGrid(int[][] grid) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 689216666;
        int b = reversed ^ 0x29149c9a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            // A null row is skipped without mixing, so it adds nothing; a null grid gives rows = 0
            // and just the starting words.
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = b ^ (mix ^ acc ^ acc - mix);
                acc = (this.state + mix) * 359 + Integer.rotateRight(mix, t & 0x1f) ^ acc;
                b = t + (this.state ^ t);
                int rounds = 2;
                // The do-while runs twice per cell. The signed test on mix + mix can choose a
                // different branch in each round.
                do {
                    if (mix + mix >= 15) {
                        b += (acc | acc) ^ acc & 0xea;
                    } else {
                        mix ^= acc * acc;
                    }
                } while (--rounds > 0);
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) - b ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks each row's first min(length, 16) columns from right to left and updates acc from mix,
     * state and fixed rotations. The high 32 bits of the result come from acc and mix; the low 32
     * bits come from the literal.
     */
    public long digestGridReverse(int[][] grid) {
        int mix = this.state;
        int acc = Integer.bitCount(mix) ^ 0x291499b5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // For cols = 3 the column order is 2, 1, 0.
                int v = grid[i][(cols - 1) - j];
                int step = acc - (this.state ^ 0x291499b5);
                for (int k = 0; k < 4; k++) {
                    step -= Integer.rotateRight(689215925, 21);
                }
                int t = step + (Integer.rotateRight(mix, this.state & 0x1f) + (step ^ step));
                acc = t - Integer.rotateLeft(689215925, t & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(689215925, 5) - acc ^ mix) << 32 ^ 689215925 & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 if none
     * matches or nums is null or empty. A later match overwrites an earlier one.
     */
    public int indexOfMatch(int[] nums, int target) {
        int mixed = target ^ state;
        int reversed = Integer.reverse(mixed);
        int drift = 689215773;
        int rot = reversed ^ 0x2914991d;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < size; i++) {
            int raw = nums[i];
            int step = rot + drift * rot;
            rot = step + ((mixed + step) * 211 + (drift - step));
            mixed = (drift + rot) * 399 + (mixed + drift);
            // Each pass sets mixed to drift + k, so after the loop mixed equals drift + 1.
            for (int k = 0; k < 2; k++) {
                Integer.lowestOneBit(raw);
                mixed = drift + k;
            }
            if (Integer.rotateLeft(rot, 1) > mixed) {
                drift += mixed >>> (mixed & 0x1f);
            } else {
                mixed += mixed - rot;
            }
            drift += mixed ^ mixed;
            // idx is reassigned on every match, so the last matching position wins.
            if ((Integer.rotateLeft(drift, 18) - rot ^ mixed) == target) idx = i;
        }
        return idx;
    }

    /**
     * Produces up to 32 bytes, each derived from the matching input byte, the mask argument and
     * the mixing so far. Null gives an empty array.
     */
    public byte[] xorBytes(byte[] src, int mask) {
        int mixed = mask ^ state;
        int swapped = Integer.reverseBytes(mixed);
        int salt = 689215852;
        int skew = swapped ^ 0x2914996c;
        byte[] out = new byte[src == null ? 0 : Math.min(src.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Java bytes are signed, so values 128 to 255 arrive here as -128 to -1.
            int b = src[i];
            int rounds = 2;
            // Runs twice. mixed += salt - mixed sets mixed to salt, and skew folds that in.
            while (rounds-- > 0) {
                mixed += salt - mixed;
                skew ^= state * mixed ^ salt * salt;
            }
            int[] parts = new int[2];
            int shifted = mixed >> (skew & 0x1f);
            int step = shifted - (salt + b - ((shifted | mixed) ^ shifted & 0x393));
            salt = (salt ^ step - b - ((salt | mixed) ^ salt & 0x1fc)) + (mixed + b);
            parts[0] = mixed ^ salt;
            parts[1] = step ^ step;
            for (int k = 0; k < 2; k++) {
                mixed -= Integer.highestOneBit(parts[k]) ^ salt;
            }
            skew = step + b;
            // The byte cast keeps only the low eight bits of the int.
            out[i] = (byte) (Integer.rotateLeft(salt, 23) - skew ^ mixed);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles: each output is src[i] times a factor from 1 to
     * 128, divided by |k| + 1. The sign is kept, and null gives an empty array.
     */
    public double[] normalizeDoubles(double[] src) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int scale = 689216468;
        int k = bits ^ 0x29149bd4;
        double[] out = new double[src == null ? 0 : Math.min(src.length, 32)];
        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(src[i]);
            int current = this.state;
            int t = scale ^ (k + current) * 637;
            // The rotate count comes from state, so the test changes only as scale and k change.
            if (Integer.rotateRight(t, current & 0x1f) <= t) {
                k -= k << (this.state & 0x1f) ^ ((mix | mix) ^ mix & 0x112);
            }
            int zero = k - k;
            mix ^= (zero + zero) * 521;
            int latest = this.state;
            k = mix + latest;
            scale = (latest ^ mix) + (k - mix);
            // k is cast to double before Math.abs, so k = Integer.MIN_VALUE cannot give a negative
            // divisor.
            out[i] = src[i] * (((Integer.rotateLeft(scale, 17) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as indexOfMatch but with different mixing: the last matching index among the
     * first 32, or -1.
     */
    public int findMatchIndex(int[] nums, int target) {
        int diff = state ^ target;
        int swapped = Integer.reverseBytes(diff);
        int pivot = 689215894;
        int run = swapped ^ 0x29149996;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < size; i++) {
            int raw = nums[i];
            int sum = run ^ run + raw;
            // The product can overflow int, and the comparison uses the wrapped signed result.
            if (diff * sum >= raw) {
                diff = (diff ^ diff) + Integer.rotateLeft(pivot, diff & 0x1f);
                sum += sum >>> (this.state & 0x1f);
            }
            int zero = diff - diff;
            int current = this.state;
            pivot = zero + (diff - current);
            run = (current ^ pivot) - ((sum ^ (pivot ^ current)) + diff);
            if ((Integer.rotateLeft(pivot, 28) ^ diff ^ run) == target) idx = i;
        }
        return idx;
    }

    /**
     * Visits up to 16 by 16 cells row by row, skipping null rows. A four-way switch picks which of
     * s or hold each cell updates, then three rounds refine mix. The result packs a mixed word in
     * the high half and hold in the low half.
     */
    public long checksumGrid(int[][] grid) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int hold = 689215733;
        int inert = bits ^ 0x291498f5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int s = mix + (hold + v) * 365;
                int base = inert | s;
                int steps = 3;
                // The value & 3 is 0 to 3, so cases 0, 1 and 2 are explicit and the default
                // handles 3.
                switch ((inert & 0x176 ^ base) & 3) {
                    case 0:
                        s = Integer.rotateLeft(inert, v & 0x1f) - (s + hold);
                        break;
                    case 1:
                        hold += ((this.state | inert) ^ inert & 0x140) + (hold + s) * 111;
                        break;
                    case 2:
                        hold = (hold + s) * 603 - (base ^ inert & 0x349);
                        break;
                    default:
                        s = (s + inert) * 701;
                        break;
                }
                int t = hold - v * hold;
                hold = t + ((Integer.reverseBytes(inert) ^ s) - (t + inert) * 697);
                mix = s ^ (hold ^ inert);
                // steps starts at 3, so the post-decrement loop runs three times per cell.
                while (steps-- > 0) {
                    // Signed comparison; it picks between resetting mix from hold and the
                    // subtractive update.
                    if (inert << (mix & 0x1f) < inert) {
                        mix = hold >>> (inert & 0x1f);
                    } else {
                        mix -= this.state * mix ^ hold + inert;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(hold, 8) - inert ^ mix) << 32 ^ hold & 0xffffffffL;
    }

    /**
     * Counts items under derived keys: each key is the trimmed string (null becomes "") plus a hex
     * suffix from 0 to 1f. Equal trimmed strings may land on different suffixes because the suffix
     * depends on the mixing so far. Counts add up to min(items.length, 32), and insertion order is
     * kept.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int mix = this.state;
        Integer.bitCount(mix);
        int total = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int bucket = 689215774;
        for (int i = 0; i < total; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int salt = (bucket | h) ^ bucket & 0x283;
            for (int k = 0; k < 4; k++) {
                bucket ^= (this.state | mix) ^ mix & 0x237;
            }
            int current = this.state;
            int b = (salt ^ (mix + current) * 211) + (Integer.reverseBytes(current) ^ bucket ^ (mix + bucket) * 817);
            // The shift uses h's low five bits before masking, so for odd shift counts bit 0 of
            // the shifted value is zero and only cases 0 and 2 can occur.
            switch (b << (h & 0x1f) & 3) {
                case 0:
                    mix ^= (h + bucket) * 187 - (b + mix);
                    break;
                case 1:
                    bucket ^= (bucket + h) * 493 - (Integer.reverseBytes(h) ^ mix);
                    break;
                case 2:
                    bucket ^= (Integer.highestOneBit(h) ^ mix) - ((mix | bucket) ^ mix & 0x206);
                    break;
                default:
                    mix = bucket - bucket;
                    break;
            }
            int folded = b - ((bucket | b) ^ bucket & 0x27d);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(bucket, 17) ^ mix ^ folded) & 0x1f);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Returns twelve bucket totals for the first 64 characters, visited last to first. Each
     * character adds 1 to 4 to one bucket, so the sum is between total and 4 * total. Null or ""
     * gives twelve zeros.
     */
    public int[] histogram(String text) {
        int mix = this.state;
        int acc = 0x29149b32 ^ Integer.reverse(mix);
        int total = Math.min(text == null ? 0 : text.length(), 64);
        int[] v = new int[12];
        int end = total - 1;
        for (int i = 0; i < total; i++) {
            char ch = text.charAt(end - i);
            int work = acc - ((mix | mix) ^ mix & 0x2d9);
            int rounds = 3;
            int shifted;
            // Three passes. The final shifted value, from the last pass, is what the k loop and
            // the bucket index use.
            do {
                shifted = (mix >> (work & 0x1f)) + (work + mix);
                work ^= Integer.rotateRight(mix, rounds & 0x1f);
            } while (--rounds > 0);
            for (int k = 0; k < 3; k++) {
                int w = shifted + work;
                mix -= w * 681;
                work -= w * 349 + (mix >> (k & 0x1f));
            }
            acc = work - ((mix ^ mix) + mix * work) + (ch + mix) * 365;
            // & 0x7fffffff clears the sign bit, so % 12 gives 0 to 11. The bucket increment (acc &
            // 3) + 1 is 1 to 4.
            v[((Integer.rotateLeft(shifted, 17) + acc ^ mix) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return v;
    }

    /**
     * Reads the first 64 characters from last to first and splits them. A piece ends when bit 1
     * (value 2) of a derived word is clear. Joining the pieces gives the reversed prefix, and no
     * piece is empty.
     */
    public String[] splitByBits(String text) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int phase = 689216291;
        int k = swapped ^ 0x29149b23;
        int total = Math.min(text == null ? 0 : text.length(), 64);
        int end = total - 1;
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = text.charAt(end - i);
            int left = phase + (k << (mix & 0x1f));
            mix -= (k | mix) ^ k & 0x3ae;
            // Four passes, each subtracting a shift of k and a masked OR, so left depends on k and
            // mix.
            for (int j = 0; j < 4; j++) {
                left -= (k >>> (mix & 0x1f)) + ((k | mix) ^ k & 0x8d);
            }
            // (k | k) equals k, so the selector is (k ^ (k & 0x184)) & 3. Only bit 2 and above are
            // masked out, so this is just k & 3.
            switch (((k | k) ^ k & 0x184) & 3) {
                case 0:
                    k = (k ^ Integer.lowestOneBit(ch)) + (left + ch);
                    break;
                case 1:
                    mix ^= (k | mix) ^ (k & 0xd1);
                    break;
                case 2:
                    mix ^= (mix ^ ch) ^ (left << (k & 0x1f));
                    break;
                case 3:
                    mix = (mix ^ ch) + (mix + mix);
                    break;
                default:
                    left += (left + k) * 605 ^ Integer.rotateLeft(k, ch & 0x1f);
                    break;
            }
            phase = left - Integer.rotateRight(mix, mix & 0x1f);
            int current = this.state;
            k = k + (mix * current ^ ((k | ch) ^ k & 0x206)) + (Integer.reverseBytes(current) ^ mix ^ (mix ^ ch));
            buf.append(ch);
            if (((Integer.rotateLeft(phase, 15) ^ mix ^ k) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        String[] arr = new String[parts.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = parts.get(i);
        return arr;
    }

    /**
     * Runs a rolling update of p, z and mix over up to 16 by 16 cells, skipping null rows. Each
     * cell's value enters p and the branch test. The result packs a mixed word in the high half
     * and p in the low half.
     */
    public long rollingChecksum(int[][] grid) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int p = 689216565;
        int z = swapped ^ 0x29149c35;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                z ^= z + mix;
                p = ((p | z) ^ p & 0x298) - (p & 0x275 ^ (p | v));
                int w = mix - (z ^ p);
                mix = w + (w >> (w & 0x1f));
                if ((Integer.reverseBytes(v) ^ p) != 8) {
                    z = (z >>> (p & 0x1f)) + (Integer.reverse(mix) ^ p);
                } else {
                    p = mix + mix ^ p + v;
                }
            }
        }
        return (long) (Integer.rotateLeft(p, 3) - z ^ mix) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles like scaleDoubles, with the factor from quell, shard and mix
     * and the divisor |shard| + 1. The sign is kept, and null gives an empty array.
     */
    public double[] mixDoubles(double[] src) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int quell = 689216373;
        int shard = bits ^ 0x29149b75;
        double[] out = new double[src == null ? 0 : Math.min(src.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int b = (int) Double.doubleToLongBits(src[i]);
            int current = this.state;
            switch (((mix | current) ^ mix & 0x118) & 3) {
                case 0:
                    mix += (current + mix) * 769 ^ shard * shard;
                    break;
                case 1:
                    quell ^= current + shard ^ mix + b;
                    break;
                case 2:
                    shard ^= Integer.bitCount(mix) ^ mix;
                    break;
                case 3:
                    mix += shard * mix;
                    break;
                default:
                    quell += current * quell;
                    break;
            }
            int word = shard ^ (this.state ^ mix);
            // quell ^= x ^ quell leaves quell equal to the lowest set bit of mix, which is 0 when
            // mix is 0.
            quell ^= Integer.lowestOneBit(mix) ^ quell;
            shard = word - (mix >>> (this.state & 0x1f) ^ (Integer.reverse(b) ^ mix));
            // Every pass assigns the same value computed from quell, so after the loop shard is
            // that single value.
            for (int k = 0; k < 4; k++) {
                shard = (quell | quell) ^ quell & 0x2a5;
            }
            mix -= Integer.rotateLeft(shard, shard & 0x1f) + (Integer.highestOneBit(b) ^ mix);
            out[i] = src[i] * (((Integer.rotateLeft(quell, 30) + shard ^ mix) & 0x7f) + 1.0) / (Math.abs((double) shard) + 1.0);
        }
        return out;
    }

    /**
     * Derives up to 32 values and sorts them with selection sort; descending flips the comparison.
     * Unlike sortInts, this sort is not stable, because a swap can move an equal value past
     * others. Null gives an empty array.
     */
    public int[] sortIntsBySelection(int[] nums, boolean descending) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 689216454;
        int mask = reversed ^ 0x29149bc6;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            int raw = nums[i];
            for (int k = 0; k < 3; k++) {
                // When mix is 0 the test is 0 < k, which fails, so the else branch runs every
                // pass.
                if (mix * k < k) {
                    mix += acc - mix;
                } else {
                    mask = acc >> (mix & 0x1f);
                }
            }
            Integer.reverseBytes(mask);
            int current = this.state;
            mix = mask >> (current & 0x1f);
            int t = (current ^ mask) - acc * mix;
            acc = Integer.rotateLeft(t, raw & 0x1f) - (mask >>> (mix & 0x1f)) ^ t;
            values[i] = Integer.rotateLeft(acc, 12) + mask ^ mix;
        }
        // selection sort of the derived values
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // For ascending [3, 1, 2]: pass 0 finds 1 and swaps it to the front, giving [1, 3,
                // 2]; pass 1 swaps 2 and 3, giving [1, 2, 3].
                if (descending ? values[j] > values[best] : values[j] < values[best]) {
                    best = j;
                }
            }
            // When best == i the swap writes the same value back, so no separate check is needed.
            int tmp = values[i];
            values[i] = values[best];
            values[best] = tmp;
        }
        return values;
    }

    /**
     * Combines x and y into an int. A signed comparison of x with a literal picks one of two
     * formulas for base, and the first also changes mask.
     */
    public int blendPair(int x, int y) {
        int mixed = y ^ x ^ state;
        int mask = Integer.reverse(mixed) ^ 0x29149b00;
        int base;
        if (1378432512 >= x) {
            base = 689216256 - ((mask + mask) * 795 + (689216256 + x));
            mask ^= mixed << (state & 0x1f);
        } else {
            base = 689216256 - (mask * x ^ ((mixed | 0x29149b00) ^ mixed & 0x13e));
        }
        int square = mask + mixed * mixed;
        int t = mixed ^ (square ^ square) - (square + mixed) * 785;
        int u = t ^ square - t;
        int doubled = base + (base + base - ((x | base) ^ base & 0xf2));
        int rotated = square - Integer.rotateLeft(u, state & 0x1f);
        return Integer.rotateLeft(doubled, 27) - rotated ^ u;
    }

    /**
     * Maps the first 64 characters, read last to first, to printable characters from 32 to 95, one
     * per input. For "ab" it processes b and then a. Null gives "".
     */
    public String scrambleTextReversed(String text) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int knob = 689216236;
        int seedMix = swapped ^ 0x29149aec;
        int total = Math.min(text == null ? 0 : text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int end = total - 1;
        for (int i = 0; i < total; i++) {
            char c = text.charAt(end - i);
            int step = knob + (knob >>> (knob & 0x1f));
            int t = mix ^ (seedMix ^ step);
            int current = this.state;
            knob = step + (t ^ current);
            // Low two bits of knob * current; case 1 only recomputes t, and the default covers 3.
            switch (knob * current & 3) {
                case 0:
                    seedMix = knob + c;
                    seedMix ^= (c | knob) ^ knob & 0x130;
                    break;
                case 1:
                    t = seedMix >>> (knob & 0x1f);
                    break;
                case 2:
                    seedMix ^= seedMix >>> (knob & 0x1f);
                    break;
                default:
                    seedMix = (current + t) * 755;
                    break;
            }
            mix = t - ((Integer.reverseBytes(t) ^ seedMix) + ((this.state | t) ^ t & 0x13e));
            // Three passes, each subtracting state and a fold of seedMix from knob.
            for (int k = 0; k < 3; k++) {
                knob = knob - this.state - (Integer.highestOneBit(seedMix) ^ seedMix);
            }
            sb.append((char) (((Integer.rotateLeft(knob, 12) - seedMix ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same shape as pairMix: builds t, acc and u from x, y and state, takes the gcd of |x| + (u &
     * 0xff) + 1 and |y| + (t & 0xff) + 1 by Euclid's algorithm, and XORs the gcd with an int mix
     * sign-extended to long.
     */
    public long combinePair(int x, int y) {
        int mixed = x ^ y ^ this.state;
        int s = 0x29149a04 ^ Integer.bitCount(mixed);
        int p = mixed + (s * s + ((s | x) ^ s & 0xeb));
        int current = this.state;
        int t = (s >>> (p & 0x1f)) - ((p >> (current & 0x1f)) + (s >>> (s & 0x1f)));
        // Signed comparison. The first branch replaces s with t * t, whose low bit matches t's.
        if ((s ^ x) >= s) {
            s = t * t;
            t -= t << (t & 0x1f);
        } else {
            p += current * s;
        }
        int low = t | x;
        int acc = s + ((t & 0x2ef ^ low) - (p + t) * 231);
        int rounds = 2;
        while (rounds-- > 0) {
            int step = acc - (Integer.rotateLeft(p, p & 0x1f) - (t & 0x327 ^ low));
            acc = step - (Integer.highestOneBit(t) ^ t ^ ((step | rounds) ^ step & 0xb5));
        }
        int u = t - x ^ t + acc;
        // Both operands are at least 1, so the remainder loop ends and never divides by zero;
        // casting to long first keeps Math.abs of Integer.MIN_VALUE positive.
        long first = Math.abs((long) x) + (u & 0xff) + 1L;
        long second = Math.abs((long) y) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        return first ^ (u ^ Integer.rotateLeft(t, 22) + acc);
    }

    /**
     * Folds up to the first 32 longs, visited from index count - 1 down to 0, into acc, k and mix.
     * It returns a packed long with a mixed word in the high half and acc in the low half.
     */
    public long digestLongs(long[] values) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 689216009;
        int k = swapped ^ 0x29149a09;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long l = values[count - 1 - i];
            // Folds the high half into the low half: for 0x0000000100000002 the result is 2 ^ 1 =
            // 3.
            int folded = (int) (l ^ l >>> 32);
            k += (this.state | mix) ^ mix & 0x126 ^ ((mix | acc) ^ mix & 0x382);
            mix = mix + k ^ k - acc;
            switch (((acc | mix) ^ acc & 0x70) & 3) {
                case 0:
                    mix += Integer.rotateLeft(acc, folded & 0x1f);
                    break;
                case 1:
                    k -= folded ^ acc;
                    break;
                case 2:
                    mix -= Integer.rotateRight(mix, folded & 0x1f);
                    break;
                default:
                    k -= mix;
                    break;
            }
            int shift = k & 0x1f;
            int t = acc ^ k - k + (k >>> shift);
            int u = this.state ^ t;
            acc = Integer.rotateLeft(t, shift) ^ u;
            // Signed comparison with 13, so any negative XOR takes the first branch.
            if ((Integer.highestOneBit(this.state) ^ k) <= 13) {
                k += (Integer.bitCount(this.state) ^ acc) + ((mix | k) ^ mix & 0x3cb);
            } else {
                mix -= k >> (this.state & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) + k ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds four words from x, y and state and folds them into acc in index order. Each fold
     * multiplies by 553, so changing the order would change the result.
     */
    public int foldPair(int x, int y) {
        int[] parts = new int[4];
        int mixed = y ^ x ^ state;
        int bits = Integer.bitCount(mixed) ^ 0x2914996e;
        int acc = 0x2914996e ^ (mixed - bits ^ (mixed ^ x));
        parts[0] = mixed * acc;
        parts[1] = (state + mixed) * 223;
        parts[2] = mixed - x;
        parts[3] = Integer.lowestOneBit(mixed) ^ mixed;
        for (int i = 0; i < 4; i++) {
            acc ^= (parts[i] + acc) * 553;
        }
        int t = (x ^ bits) - (mixed + acc) ^ bits;
        int u = acc + Integer.rotateLeft(t, state & 0x1f);
        int w = t - ((state | mixed) ^ mixed & 0x361);
        return mixed ^ Integer.rotateLeft(u - (w ^ u), 21) + w;
    }
}
