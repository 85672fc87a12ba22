/*
 * Deterministic 32-bit mixing routines that turn ints, longs, doubles, byte arrays, strings,
 * string maps and int matrices into derived hashes, arrays, token lists and counts. Every method
 * copies the instance's state into local variables, walks its input while feeding each element
 * into those locals with wrapping arithmetic, rotations and masks, and builds its result from
 * them. No method writes state or key, so calls can run in any order and give equal results for
 * equal inputs until a caller reassigns the public state field. Inputs are capped at 32 array
 * elements, 64 characters or 16 by 16 matrix cells, and a null input is treated as empty.
 */
package app.hash71;

import ve.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 固定种子初始化的混合器。
 */
public final class MixingHasher {

    /**
     * Final and set once in the constructor to a fixed constant.
     */
    public final long key;
    /**
     * Public and non-final, so outside code may reassign it; every method reads it as a seed,
     * which means reassigning it changes all later outputs.
     */
    public int state;

    /**
     * Both fields get fixed constants, so two fresh instances return identical results for
     * identical inputs.
     */
    public MixingHasher() {
        this.key = 451927324L;
        this.state = 976162;
    }

    /**
     * Pure function of value and state with no branches; all overflow wraps under Java int rules,
     * so any int input is valid.
     */
    public int mixInt(int value) {
        int v = state ^ value;
        int bits = Integer.bitCount(v) ^ 0x1aefe052;
        // Shifts bind tighter than XOR, so this is the constant shifted right by the low five bits
        // of value (0 to 31) XORed with (state + v) * 605, then added to the constant.
        int m = 451928146 + (451928146 >>> (value & 31) ^ (state + v) * 605);
        int w = v - ((Integer.reverseBytes(value) ^ v) + bits * m);
        Integer.bitCount(state);
        // Subtraction binds tighter than XOR, so p is (m - value) ^ m.
        int p = m - value ^ m;
        int q = p * w - state * w;
        int r = w ^ (Integer.reverseBytes(q) ^ p ^ (q ^ p));
        // Evaluates as (rotateLeft(p, 1) + q) ^ r, because addition binds tighter than XOR.
        return Integer.rotateLeft(p, 1) + q ^ r;
    }

    /**
     * Folds value with state through one data-dependent branch and a fixed two-pass loop; the
     * result depends only on value and state.
     */
    public int foldInt(int value) {
        int mixed = this.state ^ value;
        int rev = Integer.reverse(mixed);
        int acc = 451927428;
        int s = this.state;
        int base = (rev ^ 0x1aefdd84) - (mixed + s) * 33;
        int diff = base - value;
        int round = 2;
        // The low two bits of diff pick the branch; for example diff = 6 gives 6 & 3 = 2, so acc
        // becomes -(2 * mixed) * 769.
        switch (diff & 3) {
            // AND binds tighter than XOR, so the subtracted term is (value | mixed) ^ (mixed &
            // 0x3cc).
            case 0 -> mixed -= (value | mixed) ^ mixed & 0x3cc;
            case 1 -> acc = 451927428 - (value + 451927428);
            case 2 -> acc = 0 - (mixed + mixed) * 769;
            case 3 -> acc = 451927428 - (mixed ^ mixed);
            default -> mixed += (0x1aefdd84 | mixed) ^ 0x84;
        }

        int b = mixed - ((acc ^ base) - (Integer.lowestOneBit(s) ^ base));
        // The do-while runs with round = 2 and then round = 1, so b loses diff twice and acc ends
        // doubled.
        do {
            b -= diff;
            acc *= round;
        } while (--round > 0);

        // The rotation distance is the low five bits of b, so it always lies in 0 to 31.
        int c = base + Integer.rotateRight(base, b & 31);
        int d = (this.state + acc) * 45 ^ (acc + b) * 75 ^ c;
        return b ^ Integer.rotateLeft(d ^ b, 13) + d;
    }

    /**
     * Returns one int per input element, at most 32; null gives an empty array. mix carries from
     * element to element, so each output depends on all earlier inputs as well as its own.
     */
    public int[] transformInts(int[] values) {
        int mix = this.state;
        int mixed = Integer.reverse(mix) ^ 0x1aefde99;
        int safeLen = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[safeLen];

        for (int i = 0; i < safeLen; i++) {
            int value = values[i];
            int q = mix ^ (Integer.bitCount(mixed) ^ mixed ^ (mixed ^ value));
            // mixed changes only here, by XOR with a fixed constant, so across iterations it
            // alternates between its starting value and that value XOR the constant.
            mixed ^= 0xd83efd82;
            int tmp = q + this.state * 451927705;
            mix = tmp ^ (Integer.rotateLeft(tmp, value & 31) ^ tmp + 451927705);

            // The post-decrement test runs the body with j = 2, 1 and 0, three passes in all.
            for (int j = 3; j-- > 0; ) {
                mix = mix - 2000402289 - ((Integer.reverseBytes(j) ^ mixed) - (mix - 1548474584) * 161);
            }
            // Evaluates as (rotateLeft(constant, 16) - mixed) ^ mix.
            out[i] = Integer.rotateLeft(451927705, 16) - mixed ^ mix;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long by threading two int lanes and mix through every element,
     * then packing the lanes into the two halves of the result.
     */
    public long hashLongs(long[] values) {
        int mix = this.state;
        int rev = Integer.reverseBytes(mix);
        int lane0 = 451928091;
        int lane1 = rev ^ 0x1aefe01b;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // Folds the high half onto the low half; for example v = 0x0000000100000002 gives
            // marker 1 ^ 2 = 3.
            int marker = (int) (v ^ v >>> 32);

            // Rotating lane0 by the marker's low five bits and keeping two bits picks one of four
            // updates, so the branch taken depends on both the element and prior state.
            int branch = Integer.rotateRight(lane0, marker & 31) & 3;
            switch (branch) {
                case 0 -> lane0 = (mix >>> (lane0 & 31)) - (lane0 - marker);
                case 1 -> lane1 -= (lane1 ^ marker) + (state + lane1) * 929;
                case 2 -> mix -= Integer.lowestOneBit(state) ^ lane0;
                case 3 -> mix ^= lane1 + lane1 - lane0 * lane1;
                default -> lane1 -= lane1 ^ marker;
            }

            // A fresh four-slot array is built each element; each slot is added into lane0 in the
            // loop below.
            int[] quad = new int[4];
            int temp = mix ^ lane1 + marker;
            mix = temp + (lane0 - marker + Integer.rotateRight(temp, state & 31)) + Integer.rotateLeft(lane0, state & 31);
            quad[0] = Integer.bitCount(lane0) ^ lane1;
            // lane1 | lane1 equals lane1, so widened is simply a copy of lane1 taken before lane1
            // changes at the end of the iteration.
            int widened = lane1 | lane1;
            quad[1] = lane1 & 0x371 ^ widened;
            quad[2] = (state | lane0) ^ lane0 & 0xb2;
            quad[3] = lane0 ^ mix;

            for (int lane = 0; lane < 4; lane++) {
                lane0 += ((lane1 | mix) ^ lane1 & 7) + ((quad[lane] | lane0) ^ lane0 & 0x12a);
            }
            lane0 -= (lane0 | mix) ^ lane0 & 0x3e1;
            lane1 = lane1 ^ Integer.reverseBytes(state) ^ (lane1 & 0xd2 ^ widened);
        }

        // The high 32 bits come from (rotateLeft(lane0, 19) + lane1) ^ mix shifted up; lane0 is
        // masked to 32 unsigned bits first so its sign extension cannot overwrite the high half.
        return (long) (Integer.rotateLeft(lane0, 19) + lane1 ^ mix) << 32 ^ lane0 & 0xFFFFFFFFL;
    }

    /**
     * Produces a running total: out[i] is the sum of the negated packed values of elements 0
     * through i, wrapping on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = this.state;
        int base = Integer.reverseBytes(mix);
        int acc = 451927661;
        int prev = base ^ 0x1aefde6d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long run = 0L;

        for (int i = 0; i < limit; i++) {
            int x = values[i];
            for (int round = 0; round < 3; round++) {
                mix -= Integer.rotateLeft(prev, mix & 31);
            }
            // The arithmetic shift keeps the sign of mix, so a negative mix subtracts a negative
            // or minus-one quantity from acc.
            acc -= mix >> (mix & 31);
            int stretch = mix - ((Integer.bitCount(acc) ^ acc) + (mix + prev) * 347);
            prev -= stretch - this.state;
            // stretch cancels, so mix becomes -x; for example x = 5 leaves mix = -5 going into the
            // next element.
            mix = stretch - (stretch + x);
            for (int j = 0; j < 2; j++) {
                acc ^= (acc + x) * 867;
                prev -= (acc + acc) * 27;
            }
            // The packed long holds rotateLeft(acc, 10) ^ mix ^ prev in the high half and acc as
            // unsigned in the low half, and it is subtracted from run rather than stored directly.
            run -= (long) (Integer.rotateLeft(acc, 10) ^ mix ^ prev) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Derives one int per input element and then sorts those derived ints, not the inputs;
     * descending reverses the order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int p = 451927443;
        int q = Integer.reverse(state) ^ 0x1aefdd93;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = values[i];

            int u = (q + x) * 661;
            // Evaluates as rotateLeft(p, q & 31) ^ (p - state), using q before it is overwritten.
            q = Integer.rotateLeft(p, q & 31) ^ p - state;
            for (int j = 0; j < 2; j++) {
                p += (u + p) * 679 ^ u * u;
            }
            // The left shift uses only the low five bits of x, so shift amounts stay in 0 to 31.
            p += q << (x & 31) ^ Integer.rotateLeft(p, q & 31);
            out[i] = u ^ Integer.rotateLeft(p, 14) - q;
        }

        // 选择排序
        for (int i = 0; i < out.length; i++) {
            // Tracks the position of the smallest (or largest) remaining value; strict comparisons
            // keep the earliest of equal values.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            // When best equals i the swap writes the same value back, which leaves the array
            // unchanged.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a derived factor from 1 to 128 divided by a derived
     * divisor of at least 1; NaN and infinities pass through the arithmetic unchanged.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.state;
        int rev = Integer.reverseBytes(mix);
        int t = 451928227;
        int u = rev ^ 0x1aefe0a3;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            double d = values[i];
            long raw = Double.doubleToLongBits(d);

            // Casting the long to int keeps only the low 32 bits of the double's bit pattern.
            int q = (int) raw;
            // Four passes with j = 4 down to 1; each either moves t or moves mix depending on
            // whether u * j, which may wrap, reaches t.
            for (int j = 4; j > 0; j--) {
                if (u * j >= t) {
                    t += mix - q;
                } else {
                    mix += u + j - ((state | u) ^ u & 0x217);
                }
            }

            int v = mix + (t + q) - (Integer.bitCount(q) ^ t);

            // Two bits choose the update; the values 2 and 3 both fall to the default branch.
            int pick = u * v & 3;
            switch (pick) {
                case 0 -> v *= t;
                case 1 -> v += Integer.lowestOneBit(q) ^ v;
                default -> u ^= t * state + (v - state);
            }

            mix = v ^ Integer.rotateLeft(v, q & 31);

            // Masking to seven bits and adding 1 keeps the factor between 1.0 and 128.0.
            double factor = ((Integer.rotateLeft(t, 3) - u ^ mix) & 127) + 1.0;
            // Converting u to double before taking the absolute value avoids the int overflow for
            // Integer.MIN_VALUE; u = -3 gives a divisor of 4.0.
            double scale = Math.abs((double) u) + 1.0;
            out[i] = d * factor / scale;
        }
        return out;
    }

    /**
     * Builds counts of tokens made from each trimmed item plus a one- or two-digit hex suffix;
     * LinkedHashMap keeps the order in which each token first appears.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int seed = this.state;
        int rev = Integer.reverse(seed);
        int mix = 451928243;
        int acc = rev ^ 0x1aefe0b3;
        int cnt = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < cnt; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            // acc, t, u and mix depend only on state and on how many items came before, not on
            // item contents, so the suffix sequence is fixed per state.
            acc -= (mix + seed) * 839 ^ acc * mix;
            int t = mix - (this.state ^ mix);
            int u = t - (t + t) * 991;

            for (int steps = 0; steps < 2; steps++) {
                // Arithmetic right shifts by the low five bits of u, applied twice.
                int shift = u & 31;
                u ^= (seed >> shift) - (u >> shift);
            }

            mix = u + (u + u ^ acc + acc);
            // A null item becomes the empty string, so its token is the suffix alone.
            String base = (items[i] == null) ? "" : items[i].trim();
            // The value masked to 0 to 31 is printed as hex, giving suffixes "0" to "1f"; equal
            // items can still land on different tokens.
            String token = base + Integer.toHexString((Integer.rotateLeft(mix, 29) - acc ^ seed) & 31);
            Integer prev = out.get(token);
            // A repeated token increments its count instead of adding a second entry.
            out.put(token, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Same token counting as countTokens, but here each item's hashCode enters lane, so suffixes
     * depend on item contents and on all earlier items.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 451927426;
        int lane = bits ^ 0x1aefdd82;
        int cnt = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < cnt; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            // Subtraction binds tighter than XOR, so t is mix ^ (lane - acc - ((acc | acc) ^ (acc
            // & 0x354))).
            int t = mix ^ lane - acc - ((acc | acc) ^ acc & 0x354);
            // acc - acc and lane ^ lane are zero, so mix becomes t - (t << (lane & 31)) -
            // rotateLeft(lane, acc & 31).
            mix = t + (acc - acc - (t << (lane & 31)))
                    - ((lane ^ lane) + Integer.rotateLeft(lane, acc & 31));

            // Three passes, each either rotating lane by its own low five bits or subtracting
            // twice lane from acc.
            for (int steps = 3; steps > 0; steps--) {
                if (Integer.rotateLeft(acc, mix & 31) <= acc) {
                    lane = Integer.rotateLeft(lane, lane & 31);
                } else {
                    acc -= lane + lane;
                }
            }

            lane += (h | acc) ^ acc & 0x36b;
            String base = (items[i] == null) ? "" : items[i].trim();
            String token = base + Integer.toHexString((Integer.rotateLeft(acc, 11) + lane ^ mix) & 31);
            Integer prev = out.get(token);
            out.put(token, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Copies entries in the input map's iteration order, renaming each key as prefix, key text and
     * a hex suffix; a null map yields an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int mix = this.state;
        int q = Integer.reverse(mix) ^ 0x1aefdd6a;
        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so such entries still produce a name.
            String k0 = String.valueOf(e.getKey());
            int h = k0.hashCode();

            int t = q ^ (mix ^ h ^ 0x6bbf7);
            mix ^= Integer.rotateLeft(451927402, h & 31);
            q = t ^ (Integer.bitCount(t) ^ 0x1aefdd6a);

            int steps = 1;
            // The loop runs once, with steps already decremented to zero inside the body.
            while (steps-- > 0) {
                q = q - (Integer.reverseBytes(mix) ^ 0x1aefdd6a) ^ (mix ^ steps);
            }

            // The sum can wrap; this branch is taken when the addition overflows to a negative
            // value or stays below 23.
            if (451927402 + q < 23) {
                mix ^= (451927402 + mix) * 707;
            } else {
                q = Integer.reverseBytes(q) ^ 0x1aefdd6a;
            }

            // toHexString prints the full 32 bits as unsigned, one to eight hex digits.
            String name = prefix + k0 + Integer.toHexString(Integer.rotateLeft(451927402, 10) - q ^ mix);
            // If two entries build the same name, the later put replaces the value while the key
            // keeps its first position.
            out.put(name, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, walking them from the last toward the first, so
     * each chunk holds characters in reverse; joining the chunks gives the reversed prefix.
     */
    public String[] splitWords(String text) {
        int mix = this.state;
        int rev = Integer.reverseBytes(mix);
        int marker = 451927380;
        int mixer = rev ^ 0x1aefdd54;

        String msg = text == null ? "" : text;
        int len = Math.min(msg.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // For "abc" the loop visits c, b, a; without any cut the result is the single token
            // "cba".
            char ch = msg.charAt((len - 1) - i);

            int shift = mixer & 31;
            if (Integer.rotateRight(marker, shift) > mixer) {
                int spin = mixer ^ (marker * mixer ^ marker + mixer);
                mixer = spin + (this.state * mix + (spin + spin));
            } else {
                mix -= Integer.rotateLeft(mix, shift) ^ mix * mixer;
            }

            int branch = (Integer.highestOneBit(mixer) ^ mix) & 3;
            switch (branch) {
                case 0 -> mix = Integer.rotateRight(mix, mix & 31) + (mix ^ Integer.highestOneBit(marker));
                case 1 -> marker += marker << (mixer & 31);
                case 2 -> mixer = mix - marker - (mixer ^ Integer.bitCount(this.state));
                case 3 -> mixer = (this.state | mix) ^ mix & 0x105 ^ (marker + mix) * 879;
                default -> mixer = mixer >> (this.state & 31) ^ mix - mix;
            }

            int t = mixer - ((Integer.lowestOneBit(marker) ^ mix) - mix * mix);
            int u = marker - (marker ^ mix);
            int w = u + u ^ (Integer.bitCount(u) ^ u);
            marker = w ^ (Integer.lowestOneBit(mix) ^ w);
            mixer = t - (Integer.rotateLeft(mix, marker & 31) - (mix + marker) * 525);

            chunk = chunk.append(ch);
            // Three bits of derived state decide a cut; when they are all zero the current chunk
            // closes after the character just added.
            int boundary = (Integer.rotateLeft(marker, 29) ^ mix ^ mixer) & 7;

            if (boundary == 0) {
                tokens.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Keeps the trailing chunk; empty or null text yields an empty array because nothing is
        // appended.
        if (chunk.length() > 0) tokens.add(chunk.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Same reversed chunking as splitWords with a different mixing schedule, returning a mutable
     * list.
     */
    public List<String> splitTokens(String text) {
        int mix = this.state;
        int rev = Integer.reverseBytes(mix);
        int marker = 451927693;
        int mixer = rev ^ 0x1aefde8d;

        String msg = text == null ? "" : text;
        int len = Math.min(msg.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = msg.charAt((len - 1) - i);

            marker -= (marker << (mix & 31)) + (Integer.highestOneBit(ch) ^ marker);
            Integer.bitCount(ch);

            // Each pass assigns the same value, so marker ends as twice mixer.
            for (int k = 0; k < 3; k++) {
                marker = mixer + mixer;
            }

            int cut = marker + marker - ((mixer | mixer) ^ mixer & 0x1fa);
            mix = cut - ((cut | ch) ^ cut & 0x2f5);

            int loop = 1;
            while (loop-- > 0) {
                marker += (mixer + mixer) * 33 - (marker ^ marker);
                mixer = Integer.rotateRight(marker, marker & 31);
            }

            chunk = chunk.append(ch);
            // Only bit 1 is tested, so a cut follows whenever that bit of the derived value is
            // clear.
            int boundary = (Integer.rotateLeft(marker, 18) ^ mix ^ mixer) & 2;

            if (boundary == 0) {
                tokens.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) tokens.add(chunk.toString());
        return tokens;
    }

    /**
     * Reversed chunking of the first 64 characters, cutting where bits 0 and 2 of a derived value
     * are both clear.
     */
    public List<String> splitChunks(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 451927766;
        int acc = bits ^ 0x1aefded6;
        String msg = text == null ? "" : text;
        int len = Math.min(msg.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = msg.charAt((len - 1) - i);

            int shift = mix & 31;
            h = h + (h >>> shift) + (acc + mix) * 231;
            acc ^= Integer.rotateLeft(h, shift) + ((acc | mix) ^ acc & 0x344);

            int s = this.state;
            // The else branch runs only when h ^ state is exactly 31; otherwise acc is remixed and
            // h is multiplied by it.
            if ((h ^ s) != 31) {
                acc ^= (acc | h) ^ acc & 0x2ba;
                h *= acc;
            } else {
                mix = acc << (s & 31) ^ acc >>> (acc & 31);
            }
            buf = buf.append(c);

            if (((Integer.rotateLeft(h, 21) ^ mix ^ acc) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Combines two ints with state through four conditional passes and a final branch; the result
     * depends on a, b and state only.
     */
    public int combineInts(int a, int b) {
        int b0 = b ^ a ^ state;
        int bits = Integer.bitCount(b0);
        int b1 = 451927694;
        int base = bits ^ 0x1aefde8e;
        int mixed = base ^ (Integer.highestOneBit(b0) ^ base ^ (0x1aefde8e ^ a));

        int lim = 4;
        // Runs four times, each pass either growing b1 or remixing mixed depending on a masked
        // comparison.
        while (lim-- > 0) {
            if (((state | mixed) ^ mixed & 0x1fd) >= b1) {
                b1 += Integer.reverse(mixed) ^ b0;
            } else {
                mixed ^= (Integer.reverseBytes(b0) ^ b0)
                        + (Integer.reverse(b1) ^ b1);
            }
        }
        int t = mixed ^ mixed * a + (mixed + b0);
        int u = t - t * a;

        int out;
        // The product can wrap, so this equality can hold for some inputs; it selects which of two
        // formulas yields out.
        if ((b0 + u) * 747 == u) {
            b1 = (b1 ^ b0) + (u - b1);
            out = a ^ b1 ^ b0;
        } else {
            out = Integer.rotateLeft(u, state & 31) + b0;
        }

        return out ^ Integer.rotateLeft(b1, 29) + u;
    }

    /**
     * Returns the last index whose derived value equals target, or -1 if none does or the array is
     * empty or null; the element equal to target need not be the one found.
     */
    public int indexOfMix(int[] arr, int target) {
        int mix = state ^ target;
        int rev = Integer.reverse(mix);

        int roll = 451927929;
        int base = rev ^ 0x1aefdf79;

        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < lim; i++) {
            int val = arr[i];

            // Multiplication binds tighter than XOR and addition, so cur is mix ^ ((base + val) *
            // 665 + (mix + val)).
            int cur = mix ^ (base + val) * 665 + (mix + val);
            int shift = roll & 31;
            if (Integer.rotateLeft(cur, shift) != val) {
                int t = cur ^ (roll ^ base) - Integer.rotateLeft(roll, shift);
                cur = t - (state ^ t ^ Integer.rotateLeft(base, t & 31));
            }

            mix = cur ^ cur - val;

            roll = Integer.rotateLeft(base, val & 31);

            // A later match overwrites best, so the highest matching index is returned.
            if ((Integer.rotateLeft(roll, 6) - base ^ mix) == target) best = i;
        }

        return best;
    }

    /**
     * Returns up to 32 bytes derived from seed, state and position; each output keeps only the low
     * eight bits of an int expression.
     */
    public byte[] xorBytes(byte[] data, int seed) {
        int m = seed ^ state;
        int f = Integer.bitCount(m);
        int k = 451927906;
        int p = f ^ 0x1aefdf62;
        int cnt = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[cnt];
        for (int i = 0; i < cnt; i++) {
            byte b = data[i];
            Integer.rotateRight(m, m & 31);
            // Three passes, each recomputing m from p rotated by the low five bits of k minus
            // twice m.
            for (int r = 0; r < 3; r++) {
                m = Integer.rotateRight(p, k & 31) - (m + m);
            }
            // The low two bits of m - k pick the update; 2 and 3 share the default branch.
            switch (m - k & 3) {
                case 0 -> m = ((p | k) ^ p & 0x1ab) + (m - state);
                case 1 -> k -= (k ^ p) + (m + k) * 293;
                default -> k += k - k;
            }
            int t = k - ((k >>> (state & 31)) - (Integer.reverse(m) ^ m));
            int u = t ^ (Integer.rotateLeft(t, t & 31) ^ Integer.rotateRight(m, p & 31));
            k = u & 0x191 ^ (u | p) ^ Integer.rotateLeft(u, u & 31);
            out[i] = (byte) (Integer.rotateLeft(k, 23) ^ m ^ p);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each; null rows are skipped and ragged rows use their
     * own length.
     */
    public long rehashMatrix(int[][] mat) {
        int mix = this.state;
        int rev = Integer.reverseBytes(mix);
        int h1 = 451927480;
        int h0 = rev ^ 0x1aefddb8;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rv = mat[r];
            if (rv == null) continue;

            int cols = Math.min(rv.length, 16);
            for (int c = 0; c < cols; c++) {
                // Within each row cells are read from right to left.
                int coef = mat[r][cols - 1 - c];

                int t = h0 ^ (h1 + h1) * 399 + (coef + mix) * 867;
                for (int k = 0; k < 4; k++) {
                    mix ^= this.state * t;
                }

                h0 = h1 - t - (Integer.lowestOneBit(h1) ^ mix);
                // Two passes, each recomputing h1 from its bit count and h0 and subtracting a
                // shifted h0 from mix.
                for (int k = 2; k-- > 0; ) {
                    h1 = Integer.bitCount(h1) ^ h0;
                    mix -= h0 >>> (this.state & 31);
                }

                mix = (mix + mix) * 783;
            }
        }

        // Packs (rotateLeft(h1, 1) + h0) ^ mix into the high half and h1 as unsigned into the low
        // half.
        return (long) (Integer.rotateLeft(h1, 1) + h0 ^ mix) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 by 16 cells in row-major order, left to right; null rows are skipped.
     */
    public long accumulateMatrix(int[][] mat) {
        int mix = this.state;
        int rev = Integer.reverse(mix);
        int h0 = 451928251;
        int h1 = rev ^ 0x1aefe0bb;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rv = mat[r];
            if (rv == null) continue;

            int cols = Math.min(rv.length, 16);
            for (int c = 0; c < cols; c++) {
                int z = mat[r][c];

                h1 += (h1 | h1) ^ h1 & 0x11b ^ h0 >> (mix & 31);
                for (int k = 4; k-- > 0; ) {
                    mix = (mix ^ (h0 ^ h1 ^ Integer.rotateLeft(h1, z & 31)))
                            + (h0 - h0 ^ Integer.rotateRight(h0, h1 & 31));
                }

                int[] parts = new int[3];
                // A zero cell zeroes mix at this step, so later mixing for that cell starts from
                // zero.
                mix *= z;
                parts[0] = (z | h0) ^ h0 & 0x129;
                parts[1] = h0 ^ mix;
                // h0 - h0 is zero, so the third part subtracts nothing from the term below.
                parts[2] = h0 - h0;
                for (int k = 0; k < 3; k++) {
                    h0 -= this.state * h1 ^ mix - parts[k];
                }

                int t = h0 - (h1 + h0 + (h0 >> (mix & 31)));
                h0 = mix >>> (t & 31) ^ ((t | mix) ^ t & 0xa2);
            }
        }

        // Packs (rotateLeft(h0, 2) - h1) ^ mix into the high half and h0 as unsigned into the low
        // half.
        return (long) (Integer.rotateLeft(h0, 2) - h1 ^ mix) << 32 ^ h0 & 0xFFFFFFFFL;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 over a divisor of at least 1, both
     * derived from state and position.
     */
    public double[] transformDoubles(double[] values) {
        int mix = this.state;
        int rev = Integer.reverseBytes(mix);
        int sum = 451927919;
        int mixed = rev ^ 0x1aefdf6f;
        int cnt = (values == null) ? 0 : Math.min(values.length, 32);

        double[] out = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            Double.doubleToLongBits(values[i]);

            int value = mixed - Integer.rotateLeft(mix, sum & 31);

            // Four passes with r = 4 down to 1; the left shift amount r & 31 is just r.
            for (int r = 4; r > 0; r--) {
                value += this.state * mix;
                sum -= (sum << (r & 31)) - (Integer.reverse(sum) ^ mix);
            }

            int[] parts = new int[3];
            mixed = (mix + sum) * 221 - (value ^ value + sum + (Integer.bitCount(value) ^ sum)) * this.state;
            parts[0] = mixed + sum;
            parts[1] = Integer.lowestOneBit(mix) ^ mixed;
            parts[2] = sum - mixed;

            for (int k = 0; k < 3; k++) {
                mixed = sum - parts[k];
            }

            // Seven masked bits plus 1 give a factor from 1.0 to 128.0.
            int salt = (Integer.rotateLeft(sum, 8) ^ mix ^ mixed) & 127;
            double factor = salt + 1.0;
            // Converting to double before Math.abs avoids overflow for Integer.MIN_VALUE.
            double norm = Math.abs((double) mixed) + 1.0;

            out[i] = values[i] * factor / norm;
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so output length equals
     * min(length, 64); null gives an empty string.
     */
    public String scrambleString(String s) {
        int q = this.state;
        int rev = Integer.reverseBytes(q);
        int pv = 451927605;
        int mix = rev ^ 0x1aefde35;

        String src = (s == null) ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            pv += (pv + mix) * 333;
            q = q - mix + (mix + pv);

            int t = pv - q - q * pv;
            for (int b = 0; b < 2; b++) {
                // For b = 0 the test compares pv with itself and always passes; for b = 1 it
                // passes only when pv is even.
                if ((Integer.lowestOneBit(b) ^ pv) >= pv) {
                    t ^= Integer.rotateRight(pv, ch & 31) ^ this.state + t;
                } else {
                    pv = (pv ^ t) + Integer.rotateLeft(q, b & 31);
                }
            }

            // The pv terms cancel, so mix becomes ch + q with wrapping.
            mix = ch + pv - (pv - q);

            int val = (Integer.rotateLeft(pv, 16) ^ q ^ mix) & 63;
            // val is 0 to 63, so each output character lies between space (32) and underscore
            // (95).
            sb.append((char) (val + 32));
        }

        return sb.toString();
    }

    /**
     * Counts trimmed items with a hex suffix like countTokens; z is rebuilt from every item, so
     * each suffix depends on all earlier items' hash codes.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int z = this.state;
        int rev = Integer.reverseBytes(z);
        int e = 451927862;
        int g = rev ^ 0x1aefdf36;

        int cnt = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> r = new LinkedHashMap<>();

        for (int i = 0; i < cnt; i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();

            int k = 4;
            while (k-- > 0) {
                // g - g is zero, so each of the four passes subtracts z * h from g.
                if (g - g < 15) {
                    g -= z * h;
                } else {
                    g ^= this.state + e - (Integer.bitCount(z) ^ g);
                }
            }

            e -= (z << (g & 31)) + Integer.rotateLeft(g, e & 31);
            z = (g | e) ^ g & 0x2df;
            g ^= e + z;

            String val = (items[i] == null) ? "" : items[i].trim();
            String key = val + Integer.toHexString((Integer.rotateLeft(e, 6) ^ z ^ g) & 31);

            Integer pv = r.get(key);
            r.put(key, pv == null ? 1 : (pv + 1));
        }
        return r;
    }

    /**
     * Mixes one int with state through straight-line steps and a two-pass loop.
     */
    public int mixOnce(int t) {
        int k = state ^ t;
        int u = Integer.reverseBytes(k) ^ 0x1aefe00a;
        int v = 451928074 - (t * u ^ (Integer.lowestOneBit(t) ^ k));
        int w = Integer.reverseBytes(k) ^ k ^ v;
        Integer.rotateLeft(w, state & 31);

        for (int i = 0; i < 2; i++) {
            // Two passes, each XORing k with w + k using the current k.
            k ^= w + k;
        }
        // w ^ w is zero, so this is (rotateLeft(w, 29) + u) ^ k.
        return Integer.rotateLeft(w, 29) + u ^ k - (w ^ w);
    }

    /**
     * Mixes two ints and state; one of four branches chosen by sum * 295 adjusts tail, spread or
     * acc before the final combine.
     */
    public int mixPair(int a, int b) {
        int seed = b ^ a ^ this.state;
        int mix = Integer.reverseBytes(seed) ^ 0x1aefe067;
        int val = Integer.lowestOneBit(mix) ^ mix;

        int off = a & 31;
        // The unsigned shift binds tighter than XOR, so the constant is shifted by the low five
        // bits of a before XOR with val.
        int shifted = seed ^ (val ^ 451928167 >>> off);
        int acc = 451928167 + (0x1aefe067 ^ shifted);
        int spread = shifted ^ shifted + shifted - Integer.rotateRight(acc, off);
        int sum = acc + spread;
        int s = this.state;
        int tail = mix ^ (spread ^ s) + sum;

        int xr = sum * 295 & 3;
        switch (xr) {
            case 0 -> {
                tail += (spread + tail) * 817;
            }
            case 1 -> {
                spread -= tail - s;
            }
            case 2 -> {
                tail = Integer.rotateLeft(spread, tail & 31);
            }
            case 3 -> {
                acc -= Integer.rotateLeft(acc, tail & 31) ^ spread - spread;
            }
            default -> {
                spread ^= tail + spread ^ (s ^ spread);
            }
        }

        // Evaluates as spread ^ (rotateLeft(acc, 22) + tail).
        return spread ^ Integer.rotateLeft(acc, 22) + tail;
    }

    /**
     * Runs k through HashMixer5.mixSingle on a new instance each call, then mixes that result with
     * state.
     */
    public int mixWithHelper(int k) {
        int h = new HashMixer5().mixSingle(k);

        int x = state ^ h;
        int p = Integer.reverseBytes(x) ^ 0x1aefe013;
        int q = 451928083 + (p + 451928083) * 375;
        int r = x + (Integer.bitCount(x) ^ x ^ x + q);

        for (int i = 0; i < 2; i++) {
            // r * r wraps, so r can change sign across the two passes.
            r -= r * r + (r - h);
            p += p ^ r ^ ((r | r) ^ r & 0x39b);
        }

        int f = p + ((Integer.reverse(q) ^ q) + (p - p));
        int rot = Integer.rotateLeft(q, h & 31);
        return Integer.rotateLeft(rot ^ f >> (f & 31), 23)
                ^ (r ^ (rot + r) * 835 + (f >> (r & 31))) ^ f;
    }

    /**
     * Hashes the first 64 characters in order, with seed and state as starting values; null counts
     * as empty and returns a value from the starting locals alone.
     */
    public int hashChars(String s, int seed) {
        int marker = seed ^ state;
        int rev = Integer.reverseBytes(marker);
        int column = 451927516;
        int mixer = rev ^ 0x1aefdddc;

        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            marker -= (mixer + ch) * 393;
            Integer.lowestOneBit(ch);

            column = ((mixer | marker) ^ mixer & 0x1a7) - (marker + ch) * 663;
            mixer ^= ((column | column) ^ column & 0x31f) + (marker + column) * 279;

            // The square can wrap negative, so either branch may be taken for any character.
            if (mixer * mixer > column) {
                int t = marker ^ ((mixer | ch) ^ mixer & 0x3e1) + (Integer.lowestOneBit(marker) ^ column);
                marker = t - (t >>> (ch & 31));
            } else {
                mixer += (column | mixer) ^ column & 0x325;
            }
        }

        return Integer.rotateLeft(column, 30) + mixer ^ marker;
    }

    /**
     * Mixes one int with state through a two-pass loop and a two-bit branch.
     */
    public int churnInt(int value) {
        int x = value ^ this.state;
        int rev = Integer.reverseBytes(x);
        int p = rev ^ 0x1aefe0df;
        // p and q start equal; only x changes inside the loop.
        int q = rev ^ 0x1aefe0df;
        int round = 2;
        do {
            if ((p + round) * 365 == p) {
                x -= q - p ^ ((x | q) ^ x & 0x26c);
            } else {
                x = p * p + (x ^ q);
            }
        } while (--round > 0);

        int y = x ^ Integer.bitCount(q);
        int z = y & 0x2a1 ^ (y | q);
        int s = this.state;
        int lo = z ^ s;
        int hi = (q + lo) * 367 + (z ^ s);
        // The value 2 or 3 both reach the default branch.
        int pick = (hi + hi) * 315 & 3;
        switch (pick) {
            case 0 -> lo += (hi | lo) ^ hi & 0x37a;
            case 1 -> lo -= Integer.rotateLeft(hi, s & 31);
            default -> hi -= hi - hi ^ z * z;
        }
        return lo ^ Integer.rotateLeft(hi, 1) - z;
    }

    /**
     * Hashes up to 16 by 16 cells in row-major order; null rows are skipped.
     */
    public long foldMatrix(int[][] mat) {
        int mix = this.state;
        int rev = Integer.reverse(mix);
        int h0 = 451928212;
        int h1 = rev ^ 0x1aefe094;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rv = mat[r];
            if (rv == null) continue;

            int cols = Math.min(rv.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = mat[r][c];
                int outer = 2;
                int inner = 2;
                // The do-while runs with inner = 2 and then 1.
                do {
                    int widened = mix | mix;
                    if ((mix & 0x7d ^ widened) >= inner) {
                        h1 ^= widened ^ mix & 0x1d8;
                    } else {
                        mix = h1 ^ inner;
                    }
                } while (--inner > 0);

                mix = mix + (h0 + h0) * 233 - (cell ^ h1);
                int spread = h0 ^ mix;
                h0 += spread + spread;

                // Two passes, each adding a shifted h0 to h1 and recomputing mix from h1.
                while (outer-- > 0) {
                    h1 += h0 >>> (mix & 31);
                    mix = (h1 >> (this.state & 31)) - ((mix | h0) ^ h0 & 7);
                }
            }
        }

        return (long) (Integer.rotateLeft(h0, 24) + h1 ^ mix) << 32 ^ h0 & 0xFFFFFFFFL;
    }

    /**
     * Computes the greatest common divisor of two positive numbers built from x and y and XORs it
     * with a mix of x, y and state.
     */
    public long gcdMix(int x, int y) {
        int seed = x ^ y ^ this.state;
        int rev = Integer.reverse(seed) ^ 0x1aefdd8f;
        int p = rev ^ (Integer.bitCount(seed) ^ rev);
        int q = seed - (p - seed);

        for (int round = 4; round-- > 0; ) {
            int s = this.state;
            if (p >>> (s & 31) == q) {
                q -= Integer.lowestOneBit(s) ^ 0x1aefdd8f;
            } else {
                q ^= Integer.rotateLeft(451927439, 15);
            }
        }

        int t = p + x;
        int u = t + 13791;
        int w = (t + 451941230) * 409;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and adding a byte from 0 to
        // 255 plus 1 keeps m at least 1.
        long m = Math.abs((long) x) + (q & 0xff) + 1L;
        long n = Math.abs((long) y) + (w & 0xff) + 1L;
        // 欧几里得算法求最大公约数后混入
        while (true) {
            long prev = m;
            // Euclid's loop: for m = 12, n = 18 the pairs go (18, 12), (12, 6), (6, 0), and the
            // gcd 6 is returned.
            m = n;
            if (m == 0L) {
                // The int term is sign-extended to long before the XOR, so a negative term sets
                // all high 32 bits of the result.
                return prev ^ (q ^ Integer.rotateLeft(w, 1) - u);
            }
            n = prev % m;
        }
    }

    /**
     * Same gcd scheme as gcdMix with a different derivation of the added bytes and the final mix
     * term.
     */
    public long gcdFold(int x, int y) {
        int seed = x ^ y ^ state;
        int rev = Integer.reverse(seed);
        int acc = 451928180;
        int p = rev ^ 0x1aefe074;

        // The low two bits of p ^ x pick how seed or acc is adjusted; 2 and 3 share the default.
        switch ((p ^ x) & 3) {
            case 0 -> seed += state;
            case 1 -> seed += (seed + p) * 365 + (451928180 - seed);
            default -> acc = 451928180 - (p ^ p);
        }

        int t = seed + (p * acc + Integer.rotateLeft(seed, acc & 31));
        int u = (acc | x) ^ acc & 0x12e;
        int w = t + (acc + t);
        // Both operands stay at least 1, so the loop never divides by zero and ends once the
        // remainder is zero.
        long m = Math.abs((long) x) + (w & 0xff) + 1L;
        long n = Math.abs((long) y) + (acc & 0xff) + 1L;
        // 欧几里得算法求最大公约数后混入
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(acc, 25) - u);
            }
            n = prev % m;
        }
    }

    /**
     * Hashes the first 64 characters from the 64th back to the first, not the last 64 characters
     * of longer text.
     */
    public int hashCharsReversed(String text, int seed) {
        int mixer = seed ^ state;
        int bits = Integer.bitCount(mixer);
        int acc = 451928308;
        int marker = bits ^ 0x1aefe0f4;

        String str = (text == null) ? "" : text;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);
            int step = acc - (marker - acc) + ((mixer ^ mixer) - (mixer ^ ch));

            // Addition binds tighter than AND, so the branch is (mixer + marker) & 3.
            switch (mixer + marker & 3) {
                case 0 -> mixer += Integer.rotateLeft(mixer, mixer & 31);
                case 1 -> mixer -= Integer.rotateLeft(marker, step & 31) + (step << (mixer & 31));
                default -> marker ^= (step ^ marker) + (Integer.reverseBytes(step) ^ mixer);
            }

            marker = marker >>> (step & 31) ^ (mixer + ch) * 829;
            // Two passes with k = 1 and then 0, each rebuilding mixer from mixer, marker and step.
            for (int k = 2; k-- > 0; ) {
                int sum = mixer + (mixer + marker);
                mixer = sum ^ (Integer.reverse(k) ^ step) + sum * step;
            }
            acc = (step ^ (marker * marker ^ step - state)) - mixer ^ ch + mixer;
        }

        return Integer.rotateLeft(acc, 23) ^ mixer ^ marker;
    }

    /**
     * Like accumulateLongs, out[i] holds the running sum of negated packed values for elements 0
     * through i.
     */
    public long[] runningLongs(int[] values) {
        int mix = this.state;
        int rev = Integer.reverseBytes(mix);
        int acc = 451927766;
        int prev = rev ^ 0x1aefded6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long run = 0L;

        for (int i = 0; i < limit; i++) {
            int x = values[i];
            int skew = mix ^ acc >>> (mix & 31);
            acc -= (skew + skew) * 867;

            switch (prev + skew & 3) {
                // acc ^ acc ^ skew cancels to skew, so this branch sets acc to skew.
                case 0 -> acc ^= acc ^ skew;
                case 1 -> prev -= x ^ acc ^ acc + acc;
                default -> skew ^= prev ^ skew ^ (skew ^ acc);
            }

            int t = skew - ((prev ^ prev) + (this.state + acc));
            mix = t + (t ^ t ^ ((prev | prev) ^ prev & 0x254));
            // Packs rotateLeft(acc, 26) ^ mix ^ prev into the high half and acc as unsigned into
            // the low half before subtracting.
            run -= (long) (Integer.rotateLeft(acc, 26) ^ mix ^ prev) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Returns one derived int per input element, at most 32, with mix and acc carried between
     * elements.
     */
    public int[] mixInts(int[] values) {
        int mix = this.state;
        int rev = Integer.reverse(mix);
        int acc = 451927899;
        int base = rev ^ 0x1aefdf5b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = values[i];
            for (int r = 0; r < 4; r++) {
                // Compares acc - r with r on each of four passes to choose between two updates of
                // mix.
                if (acc - r <= r) {
                    mix ^= Integer.rotateLeft(base, x & 31) - Integer.rotateLeft(base, base & 31);
                } else {
                    mix = (mix + base) * 385 ^ (acc + r) * 755;
                }
            }
            mix = Integer.rotateLeft(mix - (acc + mix) * 371, base & 31) + (acc + acc);
            int t = acc ^ base >> (mix & 31);
            acc = t ^ (base + base) * 821 + (this.state + t) * 143;
            out[i] = Integer.rotateLeft(acc, 22) ^ mix ^ base;
        }
        return out;
    }

    /**
     * Distributes the first 64 characters over three buckets; each character adds 1 to 4 to one
     * bucket, so the total lies between limit and four times limit, and empty text gives all
     * zeros.
     */
    public int[] bucketChars(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 451927896;
        int acc = bits ^ 0x1aefdf58;

        String str = (text == null) ? "" : text;
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int t = acc + (h + acc) * 793;
            if ((Integer.bitCount(h) ^ mix) >= t) {
                h ^= t + t + (t - t);
                // t ^ h after cancelling t leaves h, so t takes h's new value.
                t ^= t ^ h;
            } else {
                h = (ch + h) * 75 + h * t;
            }
            int u = t - (h ^ t);
            mix = Integer.reverse(mix) ^ u;
            acc = u ^ ((u | h) ^ u & 0x1c6 ^ mix * u);
            // Clearing the sign bit keeps the modulus non-negative, so the index is always 0, 1 or
            // 2.
            buckets[((Integer.rotateLeft(h, 11) ^ mix ^ acc) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reduces up to 32 longs to one long, folding each element's halves together as in hashLongs.
     */
    public long foldLongs(long[] values) {
        int mix = this.state;
        int rev = Integer.reverseBytes(mix);
        int acc = 451927653;
        int lane = rev ^ 0x1aefde65;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int marker = (int) (v ^ v >>> 32);
            // The product wraps, so the rare branch runs only when (acc + marker) * 863 lands
            // exactly on acc.
            if ((acc + marker) * 863 == acc) {
                int s = this.state;
                acc -= (acc + acc) * 197 ^ mix << (s & 31) ^ s;
            } else {
                mix -= ((this.state | lane) ^ lane & 0xde) - (lane + mix) * 509;
            }
            mix -= Integer.lowestOneBit(mix) ^ acc ^ (Integer.highestOneBit(marker) ^ acc);
            Integer.lowestOneBit(this.state);
            lane = acc ^ mix;
        }

        // Packs (rotateLeft(acc, 24) - lane) ^ mix into the high half and acc as unsigned into the
        // low half.
        return (long) (Integer.rotateLeft(acc, 24) - lane ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns up to 32 bytes, each the low eight bits of a value mixed from the input byte, seed
     * and state.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int m = seed ^ this.state;
        int bits = Integer.bitCount(m);
        int k = 451927578;
        int p = bits ^ 0x1aefde1a;
        int cnt = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[cnt];

        for (int i = 0; i < cnt; i++) {
            byte b = data[i];
            int s = this.state;
            k = (k + ((p ^ b) - ((p | p) ^ p & 0x227)) + s) * 653 ^ m << (s & 31);
            m = b * k - (m + p) * 549;
            // After the two passes m is zero and k has been negated twice, which returns it to its
            // value before the loop.
            for (int r = 2; r-- > 0; ) {
                m = p ^ p;
                k -= k + k;
            }
            out[i] = (byte) (Integer.rotateLeft(k, 16) + p ^ m);
        }
        return out;
    }
}
