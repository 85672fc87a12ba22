/*
 * Turns ints, pairs of ints, strings, arrays, matrices and string maps into scrambled results by
 * running each input through a small integer state machine started from seed and fixed constants.
 * Every method stands alone: it keeps its working values in locals, folds each element or
 * character into them with shifts, rotations, multiplications and XORs, then builds its result
 * from the final locals. The only state shared between calls is the public seed field, so no call
 * order is needed, but changing seed changes every later result. Inputs are capped at 64
 * characters, 32 array elements or 16 by 16 matrix cells, and null strings, arrays and maps are
 * treated as empty.
 */
package app.hash91;

import app.hash118.Digester;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic scrambling of ints, strings, arrays and maps, driven by {@link #seed}. */
public final class HashMixer2 {
    /**
     * Every method reads this, often several times inside its loops, so assigning it between calls
     * changes all later results.
     */
    public int seed = 63963;
    public final long salt;

    /**
     * Leaves seed at its initializer value; only salt is assigned here, and being final it cannot
     * change afterwards.
     */
    public HashMixer2() {
        salt = 136837458L;
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces. Each character is appended to the
     * current piece, and the piece is closed when bits 1 and 2 of a value mixed from acc, state,
     * mixed and the character are both zero. Joining the pieces gives back that prefix, no piece
     * is empty, and null or empty input yields an empty list.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        s = s == null ? "" : s;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 136838232;
        for (int p = 0; p < limit; p++) {
            char c = s.charAt(p);
            for (int t = 0; t < 3; t++) {
            }
            int rotated = Integer.rotateRight(state, acc & 0x1f);
            int current = seed;
            // state absorbs a rotation of itself by acc's low five bits, so each cut decision
            // depends on all characters seen so far.
            state ^= rotated - (acc + current);
            int mixed = acc + acc + state * state;
            // & binds tighter than ^, so the added term is (acc | 1) ^ (acc & 0x353); seed, read
            // as current, is subtracted each step.
            acc = acc - current + ((acc | 1) ^ acc & 0x353);
            cur.append(c);
            // + binds tighter than ^, so the sum is formed before the XOR with state; masking with
            // 6 keeps bits 1 and 2, so a value of 9 gives 0 and cuts, while 10 gives 2 and
            // continues.
            if (((Integer.rotateLeft(acc, 25) + (mixed + acc * c) ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece that ended without a cut; the length check keeps an empty
        // string out of the list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + original key + a hex
     * suffix, with the value turned into its string form. state stays equal to seed, while acc and
     * mix carry over from entry to entry, so a key's suffix depends on its position and on the
     * keys before it.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 136838225;
        int mix = reversed ^ 0x827fc51;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty, modifiable map; a null prefix is treated as empty below.
        if (in == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text null, and the value below is handled
            // the same way.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The shift distance seed & 0x1f is the same for every entry; the key's hash code
            // steers mix and, through it, the suffix.
            int next = mix - (state * acc ^ mix >> (seed & 0x1f));
            mix = next - ((next ^ state) + (state - h));
            acc += (state | state) ^ state & 0x42;
            Integer.reverseBytes(acc);
            for (int t = 0; t < 2; t++) {
                acc ^= mix ^ state;
            }
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // has 1 to 8 characters, e.g. 255 gives ff and -1 gives ffffffff.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 25) ^ state ^ mix);
            // put replaces an earlier entry when two generated keys coincide, so the result can
            // hold fewer entries than the input.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int through a fixed chain of steps; x enters only through mix = x ^ seed.
     */
    public int mixInt(int x) {
        int mix = x ^ seed;
        int rev = Integer.reverse(mix) ^ 0x827fa15;
        int state = seed;
        // ^ binds weakest here: first = mix ^ ((136837653 + state) ^ ((mix + 136837653) * 543)).
        int first = mix ^ (136837653 + state ^ (mix + 136837653) * 543);
        int acc = first - ((first << (state & 0x1f)) - (rev + rev) * 601);
        int carry = rev + (rev - state - (acc + rev) * 511);
        int rounds = 1;
        // rounds-- > 0 tests 1 and then 0, so the body runs once; a larger start value would add
        // rounds.
        while (rounds-- > 0) {
            acc = (136837653 + carry) * 693;
            carry -= Integer.rotateRight(acc, carry & 0x1f);
        }
        // Parsed as acc ^ (rotateLeft(...) + carry), since + binds tighter than ^.
        return acc ^ Integer.rotateLeft(136837653 + acc * acc, 19) + carry;
    }

    /**
     * Folds up to the first 64 characters of s, together with x and seed, into one int. For each
     * character an inner do-while makes three passes that either pull acc toward the character or
     * stir fold, chosen by a signed comparison, before acc, fold and mix are updated. A null or
     * empty string skips the loop and returns a value built from the start constants, x and seed
     * alone.
     */
    public int digestString(String s, int x) {
        int mix = x ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 136837948;
        int fold = bits ^ 0x827fb3c;
        s = s == null ? "" : s;
        int limit = Math.min(s.length(), 64);
        for (int p = 0; p < limit; p++) {
            char c = s.charAt(p);
            int j = 3;
            do {
                // Signed comparison: it holds whenever XOR with fold turns a non-negative mix
                // negative, among other cases.
                if ((mix ^ fold) < mix) {
                    acc -= (acc + c) * 741;
                } else {
                    fold ^= acc * mix - ((seed | fold) ^ fold & 0x3ce);
                }
            } while (--j > 0);
            // >> is arithmetic, so a negative mix shifts in ones.
            acc -= (acc + c) * 585 - (mix >> (acc & 0x1f));
            // fold restarts from acc and the current character, replacing whatever the inner
            // passes built into it.
            fold = acc ^ c;
            int rotated = Integer.rotateLeft(mix, acc & 0x1f);
            int state = seed;
            int sum = mix + (rotated + ((acc | state) ^ acc & 0x9d));
            mix = sum ^ (sum * acc ^ acc - state);
        }
        // Evaluates as (rotateLeft(acc, 22) - fold) ^ mix.
        return Integer.rotateLeft(acc, 22) - fold ^ mix;
    }

    /**
     * Combines a and b: a mixing stage yields low and high, whose low bytes pad |a| and |b| before
     * a gcd is taken, and the gcd is XORed with a sign-extended mix of low, high and rev.
     */
    public long combineLongPair(int a, int b) {
        int mix = a ^ b ^ seed;
        int rev = Integer.reverse(mix) ^ 0x827fa2d;
        int state = seed;
        int left = mix - (((rev | mix) ^ rev & 0x3da) - (rev + state) * 119);
        int base = 136837677 + (rev + rev);
        int high = base ^ base * rev - (base ^ left);
        int low = left - (state + left);
        int k = 2;
        // Runs twice (k = 2, then 1); each pass sets low to 2 * low + seed before high absorbs it.
        do {
            int current = seed;
            low += low + current;
            high ^= (high + low) * 737 - (current ^ low);
        } while (--k > 0);
        // Each operand is its absolute value plus 1 to 256, so both are at least 1 and the loop
        // never divides by zero; widening to long first keeps Math.abs exact for
        // Integer.MIN_VALUE, giving 2147483648. Example: a = 4, b = 6 with low & 0xff = 1 and high
        // & 0xff = 3 gives p = 6, q = 10 and a gcd of 2.
        long p = Math.abs((long) a) + (low & 0xff) + 1L;
        long q = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (q != 0) {
            long t = p;
            p = q;
            q = t % p;
        }
        // The int on the right is sign-extended when widened for ^, so a negative value sets all
        // upper 32 bits; + binds first, giving low ^ (rotateLeft(high, 7) + rev).
        return p ^ (low ^ Integer.rotateLeft(high, 7) + rev);
    }

    /**
     * Same gcd-and-XOR shape as combineLongPair, but the padding bytes come from mix and mixed,
     * and a branch is picked by two bits of highestOneBit(mix) ^ acc.
     */
    public long mixLongPair(int a, int b) {
        int mix = a ^ b ^ seed;
        int rev = Integer.reverse(mix) ^ 0x827fafb;
        int left = 136837883 - (((mix | mix) ^ mix & 0x2b7) + 136837883 * mix);
        int acc = left ^ left * a;
        switch ((Integer.highestOneBit(mix) ^ acc) & 3) {
            case 0 -> acc ^= ((mix | a) ^ mix & 0x191) + rev * acc;
            case 1 -> rev -= mix + a + (rev ^ acc);
            case 2 -> acc = Integer.rotateLeft(mix, seed & 0x1f) - (acc ^ seed);
            case 3 -> mix += Integer.rotateRight(acc, acc & 0x1f);
            default -> mix += seed;
        }
        int mixed = (acc ^ acc - acc - (mix + mix) * 63) - seed * mix;
        // >>> shifts in zeros, so rev's sign does not spread; the distance comes from a's low five
        // bits.
        int shifted = (rev >>> (a & 0x1f)) - (mix - mixed);
        long p = Math.abs((long) a) + (mix & 0xff) + 1L;
        long q = Math.abs((long) b) + (mixed & 0xff) + 1L;
        while (q != 0) {
            long t = p;
            p = q;
            q = t % p;
        }
        // Parsed as p ^ (mix ^ (rotateLeft(mixed, 26) - shifted)), the int part sign-extended to
        // long.
        return p ^ (mix ^ Integer.rotateLeft(mixed, 26) - shifted);
    }

    /**
     * Builds one mixed int per input element (first 32 only), then sorts those mixed values; the
     * result holds the mixed values, not the inputs, ascending unless descending is true.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 136837725;
        int mix = swapped ^ 0x827fa5d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int p = 0; p < n; p++) {
            int v = a[p];
            // lowestOneBit isolates v's lowest set bit (0 for v = 0); the signed comparison
            // against v picks which update steers state.
            if ((Integer.lowestOneBit(v) ^ mix) < v) {
                state = state + ((seed | mix) ^ mix & 0x164) + (mix + acc) * 107;
            } else {
                state = state - seed ^ Integer.rotateLeft(mix, acc & 0x1f);
            }
            int shift = state & 0x1f;
            Integer.rotateRight(state, shift);
            for (int t = 0; t < 3; t++) {
                // acc is overwritten here with (mix + mix) * 601, so its value from earlier
                // elements reaches this point only through state and mix.
                acc = (mix + mix) * 601;
            }
            int rotated = Integer.rotateRight(state, shift);
            int next = mix + (Integer.lowestOneBit(v) ^ acc ^ rotated);
            acc += ((state | state) ^ state & 0x28c) - (state << shift);
            mix = next - ((Integer.reverse(next) ^ state) + (state - acc));
            // Evaluates as (rotateLeft(acc, 14) ^ state) ^ mix, the mixed value for this position.
            out[p] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
        }
        // Selection sort: pass j finds the smallest (or, when descending, largest) entry in
        // out[j..n-1] and swaps it into j. For [3, 1, 2] ascending, pass 0 gives [1, 3, 2] and
        // pass 1 gives [1, 2, 3]; 32 elements need at most 496 comparisons.
        for (int j = 0; j < n; j++) {
            int idx = j;
            for (int t = j + 1; t < n; t++) {
                // Strict comparisons keep the first of equal candidates.
                boolean pick = descending ? out[t] > out[idx] : out[t] < out[idx];
                if (pick) {
                    idx = t;
                }
            }
            int tmp = out[j];
            out[j] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor built from its own bits and the running
     * state, into a new array. The factor is (masked value + 1) / (|mix| + 1) with the masked
     * value in 0 to 127, so it is positive and finite.
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 136838275;
        int mix = swapped ^ 0x827fc83;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int p = 0; p < n; p++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so sign, exponent
            // and upper mantissa bits do not feed in here.
            int bits = (int) Double.doubleToLongBits(a[p]);
            state = state + mix ^ acc * mix;
            Integer.rotateRight(mix, state & 0x1f);
            Integer.reverseBytes(seed);
            int blended = (state | mix) ^ state & 0x234;
            int current = seed;
            acc = blended ^ (current * blended ^ mix * current);
            int t = 3;
            while (t-- > 0) {
                int folded = (state | bits) ^ state & 0x369 ^ (acc ^ bits);
                mix = folded + (Integer.highestOneBit(folded) ^ acc);
            }
            // Because the factor is positive and finite, sign, zero, infinity and NaN carry
            // through; e.g. a[p] = 2.0 with a masked value of 3 and mix = -1 gives 2.0 * 4 / 2 =
            // 4.0.
            out[p] = a[p] * (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int: a two-bit selector from mix + x picks a tweak to acc (case 3 changes
     * nothing), then folded and tail are combined into the result.
     */
    public int mixBits(int x) {
        int mix = seed ^ x;
        int rev = Integer.reverse(mix) ^ 0x827fc7c;
        int acc = 0x827fc7c ^ seed + 136838268 - (rev - mix);
        int left = rev - (Integer.rotateRight(rev, acc & 0x1f) + (rev + rev));
        // + binds before &, so the selector is (mix + x) & 3.
        switch (mix + x & 3) {
            case 0 -> acc ^= mix * acc - (mix + acc) * 277;
            case 1 -> acc -= Integer.reverseBytes(acc) ^ acc;
            case 2 -> acc = mix + mix;
            case 3 -> { }
            default -> left ^= ((mix | mix) ^ mix & 0x103) + (mix + left);
        }
        // Parsed as (x + left) ^ (left >> (left & 0x1f)); the arithmetic shift spreads left's sign
        // bit.
        int folded = x + left ^ left >> (left & 0x1f);
        int state = seed;
        int tail = acc ^ (acc + state) * 395 - (folded ^ folded);
        // Additive binds first, then shift, then XOR: ((folded + state) ^ (tail << (tail & 0x1f)))
        // ^ (rotateLeft(tail, 14) - left).
        return folded + state ^ tail << (tail & 0x1f) ^ Integer.rotateLeft(tail, 14) - left;
    }

    /**
     * Chunks the first 64 characters like splitTokens but cuts when bit 2 of the test value is
     * zero, runs four inner rounds per character, and returns an array; joining the chunks gives
     * back that prefix.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 136838372;
        int mix = swapped ^ 0x827fce4;
        s = s == null ? "" : s;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int p = 0; p < limit; p++) {
            char c = s.charAt(p);
            switch ((mix + mix) * 235 & 3) {
                case 0 -> acc ^= acc >>> (c & 0x1f) ^ mix + acc;
                case 1 -> mix += seed ^ acc;
                // state -= state - mix leaves state equal to mix.
                default -> state -= state - mix;
            }
            int sum = acc + (state ^ acc);
            int blended = sum + (sum - mix ^ (sum + mix) * 519);
            // Four rounds that feed state and mix into each other, each adding blended, which
            // stays fixed for this character.
            for (int t = 0; t < 4; t++) {
                state += (mix >>> (mix & 0x1f)) - (state + blended) * 15;
                int current = seed;
                mix += blended - current - (state - current);
            }
            acc = blended ^ state + mix - (Integer.reverse(mix) ^ mix);
            cur.append(c);
            // Cut test on ((rotateLeft(acc, 30) + mix) ^ state) & 4: a value of 3 cuts, 4
            // continues.
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // toArray fills the supplied array because it has exactly out.size() slots.
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Runs x through Digester.hashInt and mixes only that digest with seed, so two inputs with
     * equal digests give equal results.
     */
    public int mixWithCodec(int x) {
        Digester c = new Digester();
        int digest = c.hashInt(x);
        int mix = seed ^ digest;
        int rev = Integer.reverse(mix) ^ 0x827fca8;
        int acc = 136838312 + (mix - mix - (136838312 + mix));
        int k = 2;
        // Runs for k = 1 then k = 0; each pass sets rev and acc from mix, seed and k alone, so the
        // values kept are those of the k = 0 pass.
        while (k-- > 0) {
            rev = Integer.rotateRight(mix, seed & 0x1f);
            acc = (mix + mix) * 181 - (rev ^ k);
        }
        int folded = mix - (rev * rev - ((rev | digest) ^ rev & 0x249));
        int blended = folded - (acc & 0xed ^ (acc | folded));
        int bits = Integer.bitCount(digest) ^ blended;
        // Parsed as (rotateLeft(bits, 27) + (rev - ((bits | blended) ^ (bits & 0x123)))) ^
        // blended.
        return Integer.rotateLeft(bits, 27) + (rev - ((bits | blended) ^ bits & 0x123)) ^ blended;
    }

    /**
     * Maps each of the first 32 elements to a mixed int in order, while state, acc and mix carry
     * across elements.
     */
    public int[] transformInts(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 136837466;
        int mix = bits ^ 0x827f95a;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int p = 0; p < n; p++) {
            // a[p] enters only as this shift distance, so elements agreeing in their low five
            // bits, such as 1 and 33, have the same effect.
            acc += acc << (a[p] & 0x1f) ^ acc + state;
            int current = seed;
            // Selector (state + seed) & 3; values 2 and 3 both take the default.
            switch (state + current & 3) {
                case 0 -> state += current;
                case 1 -> acc = (mix | current) ^ mix & 0x35d;
                default -> acc -= acc * mix ^ state + state;
            }
            int j = 2;
            do {
                int shift = state & 0x1f;
                // Compares the unsigned-shifted mix with the pass counter, 2 and then 1.
                if (mix >>> shift != j) {
                    mix ^= Integer.rotateLeft(state, shift) + (acc << (mix & 0x1f));
                } else {
                    acc += state + mix - (state >>> (seed & 0x1f));
                }
            } while (--j > 0);
            // mix restarts from state + acc, so what the inner passes did to mix carries forward
            // only through acc.
            mix = state + acc;
            state += seed ^ state;
            out[p] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Hashes the first 32 longs from last to first into one long, folding each to 32 bits before
     * mixing.
     */
    public long hashLongs(long[] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 136837605;
        int mix = rev ^ 0x827f9e5;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int p = 0; p < n; p++) {
            long value = a[n - 1 - p];
            // The high half is XORed into the low half; e.g. 0x100000001L folds to 0, the same as
            // 0L.
            int l = (int) (value ^ value >>> 32);
            state += Integer.rotateRight(acc, state & 0x1f) - (state + acc);
            mix = state + acc;
            int j = 3;
            while (j-- > 0) {
                // j takes 2, 1, 0, so the rotated state is compared with each counter value.
                if (Integer.rotateRight(state, state & 0x1f) != j) {
                    mix -= (acc | l) ^ acc & 0x13e;
                } else {
                    state ^= (seed ^ acc) - (mix - acc);
                }
            }
            for (int k = 0; k < 2; k++) {
                // Equality holds only in cases such as mix = 0, mix = -1 or a zero shift distance.
                if (mix >> (seed & 0x1f) == mix) {
                    state += mix * l;
                } else {
                    mix -= ((acc | k) ^ acc & 0x1a9) + (Integer.reverseBytes(acc) ^ mix);
                }
            }
            acc += acc + mix;
        }
        // Packs two ints: high half rotateLeft(acc, 3) ^ state ^ mix, low half acc; masking with
        // 0xffffffffL stops acc's sign from filling the upper bits.
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one int: mix = seed ^ x drives a shifted constant and acc, a selector from right ^
     * seed picks one adjustment, and the result joins right, left and folded.
     */
    public int scrambleInt(int x) {
        int mix = seed ^ x;
        Integer.bitCount(mix);
        int acc = 136837666;
        int shifted = 136837666 >>> (mix & 0x1f);
        // Two passes, so acc ends as its start value plus 4 * mix, with wraparound.
        for (int j = 0; j < 2; j++) {
            acc += mix + mix;
        }
        int left = shifted + mix;
        int right = acc - (x + acc) * 717;
        int folded = mix - Integer.rotateRight(left, right & 0x1f);
        int state = seed;
        switch ((right ^ state) & 3) {
            case 0 -> right += left - right - ((right | right) ^ right & 0x2f);
            case 1 -> right -= left + right - (state + right);
            case 2 -> left = right - left;
            default -> left >>>= state & 0x1f;
        }
        // Parsed as (rotateLeft(right, 19) - left) ^ folded.
        return Integer.rotateLeft(right, 19) - left ^ folded;
    }

    /**
     * Spreads the first 64 characters over nine counters: each character adds 1 to 4 (from mix &
     * 3) to one counter chosen by the mixed value, so the counts sum to between the character
     * count and four times it.
     */
    public int[] bucketCounts(String s) {
        int bits = Integer.bitCount(seed);
        int acc = 136837997;
        int mix = bits ^ 0x827fb6d;
        s = s == null ? "" : s;
        int limit = Math.min(s.length(), 64);
        int[] cnt = new int[9];
        for (int p = 0; p < limit; p++) {
            char c = s.charAt(p);
            int step = mix + c;
            acc -= ((acc | mix) ^ acc & 0x284) + acc * step;
            mix ^= Integer.bitCount(c) ^ step ^ (Integer.reverse(seed) ^ acc);
            int k = 2;
            while (k-- > 0) {
                if (acc - step < mix) {
                    acc -= acc * c;
                } else {
                    int shift = step & 0x1f;
                    step += step << shift ^ Integer.rotateRight(mix, shift);
                }
            }
            // Clearing the sign bit before % 9 keeps the index in 0 to 8; e.g. a value of -1
            // becomes 2147483647 and lands in counter 1.
            cnt[((Integer.rotateLeft(acc, 29) - mix ^ step - (step >> (acc & 0x1f))) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return cnt;
    }

    /**
     * Like sortInts, builds one mixed int per input element (first 32) and returns them sorted,
     * here by insertion sort.
     */
    public int[] insertionSortInts(int[] a, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 136837971;
        int mix = swapped ^ 0x827fb53;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int p = 0; p < n; p++) {
            int v = a[p];
            int either = mix | acc;
            int blended = state + (Integer.reverse(v) ^ acc ^ (mix & 0x30b ^ either));
            int sum = acc + blended;
            mix = (mix ^ (acc & 0x4f ^ either) - (blended + blended) * 123 ^ (acc + acc) * 485 + sum * 123) + sum;
            state = blended + (mix - mix);
            if ((Integer.bitCount(acc) ^ mix) < mix) {
                int t = state - ((Integer.reverse(state) ^ state) - (state + acc));
                state = t - t * t;
            } else {
                acc -= (mix + mix) * 941 - (mix + state);
            }
            out[p] = Integer.rotateLeft(acc, 29) + mix ^ state;
        }
        // Each key moves left past entries greater than it (smaller when descending). For [3, 1,
        // 2] ascending: key 1 gives [1, 3, 2], then key 2 gives [1, 2, 3]. Strict comparisons keep
        // equal values in their original order.
        for (int j = 1; j < n; j++) {
            int key = out[j];
            int q = j - 1;
            while (q >= 0) {
                boolean shift = descending ? out[q] < key : out[q] > key;
                if (!shift) {
                    break;
                }
                out[q + 1] = out[q];
                q--;
            }
            // q + 1 is the slot right of the first entry that did not move, or 0 if every earlier
            // entry moved.
            out[q + 1] = key;
        }
        return out;
    }

    /**
     * Scans the first 32 elements, deriving a value from running state and each element, and
     * returns the index of the last one whose value equals key, or -1 if none does or the array is
     * null or empty.
     */
    public int findIndex(int[] arr, int key) {
        int mix = seed ^ key;
        int rev = Integer.reverse(mix);
        int acc = 136838220;
        int fold = rev ^ 0x827fc4c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            int state = seed;
            acc -= mix - state;
            fold += fold - state - (mix + fold);
            int t = 2;
            // Two passes, t = 1 then 0; equality of mix * acc and fold chooses between stirring
            // mix and folding fold with its own rotation by t.
            while (t-- > 0) {
                if (mix * acc == fold) {
                    mix ^= (mix >> (acc & 0x1f)) - seed * acc;
                } else {
                    fold -= Integer.rotateLeft(fold, t & 0x1f) ^ acc + acc;
                }
            }
            // v enters only here, as the rotation distance v & 0x1f.
            mix = (mix - (Integer.rotateRight(mix, v & 0x1f) + (fold + mix)) + acc) * 199;
            for (int u = 0; u < 3; u++) {
                // The two fold terms cancel, so each pass sets fold to Integer.reverse(fold) and
                // adds its square to mix.
                fold ^= Integer.reverse(fold) ^ fold;
                mix += fold * fold;
            }
            // A later match overwrites pos, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 3) - fold ^ mix) == key) {
                pos = p;
            }
        }
        return pos;
    }

    /**
     * Mixes a, b and seed, pads |a| and |b| with the low bytes of mix and acc, takes their gcd and
     * XORs it with a sign-extended mix of mix, acc and last.
     */
    public long gcdMixLong(int a, int b) {
        int mix = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 136838041;
        int fold = swapped ^ 0x827fb99;
        int blended = fold ^ ((mix | fold) ^ mix & 0x6a);
        int state = seed;
        // Exact equality with a fixed constant picks between rewriting acc and blended or
        // rewriting mix.
        if ((blended ^ state) == 136838041) {
            acc = 0x827fb99 ^ (136838041 << (mix & 0x1f)) + Integer.rotateRight(mix, state & 0x1f);
            int current = seed;
            blended = ((mix | current) ^ mix & 0x80) - (Integer.reverseBytes(current) ^ mix);
        } else {
            mix = (state + 136838041) * 899 - (blended - mix);
        }
        int spread = blended ^ blended - seed;
        int j = spread - (Integer.rotateRight(mix, spread & 0x1f) ^ ((acc | a) ^ acc & 0x2e8));
        switch ((mix ^ mix) & 3) {
            case 0 -> mix ^= acc - a;
            case 1 -> j -= (acc ^ acc) - (acc - seed);
            case 2 -> acc = mix + mix - Integer.rotateRight(acc, acc & 0x1f);
            case 3 -> acc = (j + mix) * 169 + (seed ^ j);
            default -> j ^= j ^ acc ^ (seed ^ mix);
        }
        int last = j ^ acc - a;
        // Both gcd operands are at least 1, so the loop ends; combineLongPair has a worked
        // example.
        long p = Math.abs((long) a) + (mix & 0xff) + 1L;
        long q = Math.abs((long) b) + (acc & 0xff) + 1L;
        while (q != 0) {
            long t = p;
            p = q;
            q = t % p;
        }
        // Parsed as p ^ (mix ^ rotateLeft(acc, 26) ^ last), the int part sign-extended to long.
        return p ^ (mix ^ Integer.rotateLeft(acc, 26) ^ last);
    }

    /**
     * Splits the first 64 characters like splitTokens, but cuts after a character whose test value
     * has its low three bits zero.
     */
    public List<String> splitByMask(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 136837615;
        int mix = rev ^ 0x827f9ef;
        s = s == null ? "" : s;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int p = 0; p < limit; p++) {
            char c = s.charAt(p);
            int shift = mix & 0x1f;
            acc ^= (mix >>> shift) + Integer.rotateRight(state, shift);
            mix = mix + (acc + c) * 607 - (seed + acc) * 445 + (state * state - (state + state));
            state -= (state ^ acc) + (mix ^ acc);
            // The body runs exactly once: j-- > 0 is true for 1 and false for 0.
            for (int j = 1; j-- > 0;) {
                state ^= Integer.rotateRight(state, mix & 0x1f);
                acc = (acc ^ mix) + ((mix | state) ^ mix & 0x3b8);
            }
            for (int k = 0; k < 4; k++) {
                state -= (mix + acc) * 77;
            }
            cur.append(c);
            // Mask 7 cuts when ((rotateLeft(acc, 19) - mix) ^ state) is a multiple of 8, e.g. 16
            // cuts and 17 does not.
            if (((Integer.rotateLeft(acc, 19) - mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes the first 32 longs, last to first, with its own per-element update, packing
     * (rotateLeft(acc, 8) - mix) ^ state above acc's unsigned low 32 bits.
     */
    public long hashLongArray(long[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 136837994;
        int mix = swapped ^ 0x827fb6a;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int p = 0; p < n; p++) {
            long value = a[n - 1 - p];
            int l = (int) (value ^ value >>> 32);
            int blended = mix + l;
            int j = 2;
            while (j-- > 0) {
                mix += (mix ^ mix) - (seed + mix);
                blended = mix ^ acc;
            }
            int diff = blended - (mix - acc);
            int spread = diff - (Integer.rotateLeft(diff, diff & 0x1f) ^ diff - diff);
            state = (Integer.bitCount(l) ^ acc) - Integer.rotateRight(acc, spread & 0x1f) ^ spread;
            acc ^= Integer.rotateRight(state, state & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running totals: out[p] is the wrapping long sum of per-element 64-bit contributions
     * for elements 0 through p.
     */
    public long[] prefixSums(int[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 136838336;
        int mix = swapped ^ 0x827fcc0;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int p = 0; p < n; p++) {
            int v = a[p];
            int blended;
            if (seed * mix != acc) {
                int diff = state - Integer.rotateLeft(acc, state & 0x1f);
                blended = Integer.rotateRight(diff, mix & 0x1f) ^ mix * diff;
            } else {
                blended = mix ^ mix;
            }
            int folded = blended ^ acc;
            state = (folded + folded) * 753;
            acc = folded - (mix + mix) * 41;
            // v enters only as the shift distance v & 0x1f, so 1 and 33 contribute identically at
            // the same position.
            int next = mix ^ (Integer.reverse(seed) ^ mix) + (mix >> (v & 0x1f));
            mix = next - next * next;
            // Each contribution packs (rotateLeft(acc, 31) - mix) ^ state above acc's unsigned low
            // 32 bits; the sum wraps silently on overflow.
            sum += (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[p] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, cutting when the low three bits of rotateLeft(acc, 19) ^
     * folded ^ mix are zero; the pieces rejoin to that prefix and none is empty.
     */
    public List<String> splitByHash(String s) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 136837461;
        int mix = swapped ^ 0x827f955;
        s = s == null ? "" : s;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int p = 0; p < limit; p++) {
            char c = s.charAt(p);
            int shift = mix & 0x1f;
            int blended = Integer.rotateRight(Integer.rotateLeft(mix, shift), shift) ^ ((acc | c) ^ acc & 0xd7);
            mix ^= acc + mix + blended * mix;
            int next;
            // Compares mix - blended with mix as signed ints, so wraparound of the subtraction
            // affects which branch runs.
            if (mix - blended > mix) {
                int sum = (acc ^ acc) + (blended + mix);
                next = sum + (sum - mix);
            } else {
                next = (acc * blended ^ seed + acc) + blended;
            }
            int folded = next >> (acc & 0x1f) ^ next;
            // lowestOneBit(c) is the lowest set bit of the character code, e.g. 4 for code 108.
            acc = (Integer.lowestOneBit(c) ^ folded) - (acc >> (mix & 0x1f));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 19) ^ folded ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes the first 32 longs in order with a multiply-by-31 accumulator, as String.hashCode
     * does, plus extra state rounds; acc and state form the high half.
     */
    public long hashLongsAlt(long[] a) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x827fc64;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int p = 0; p < n; p++) {
            long value = a[p];
            // Each long is folded to an int with value ^ value >>> 32 and added as acc * 31 +
            // (...), with wraparound.
            acc = acc * 31 + ((0x827fc64 | state) ^ 0x40 ^ (int) (value ^ value >>> 32));
            int j = 1;
            while (j-- > 0) {
                // Signed comparison of a fixed constant, rotated by state's low five bits, with
                // state.
                if (Integer.rotateLeft(136838244, state & 0x1f) >= state) {
                    state = state & 0x38d ^ (state | 0x827fc64);
                } else {
                    acc += state - state;
                }
            }
            int shift = acc & 0x1f;
            int rotated = state ^ Integer.rotateLeft(acc, shift);
            state = rotated ^ Integer.rotateRight(rotated, shift);
            for (int t = 0; t < 2; t++) {
                if ((state ^ acc) > acc) {
                    acc ^= 136838148 + (0x827fc64 ^ state);
                } else {
                    state = Integer.rotateLeft(acc, 4) ^ (Integer.reverse(136838244) ^ 0x827fc64);
                }
            }
        }
        return (long) (Integer.rotateLeft(136838244, 17) + acc ^ state) << 32 ^ 136838244 & 0xffffffffL;
    }

    /**
     * Re-keys a map like hashKeys (same key shape, null handling and collision behaviour) but with
     * state, acc and mix all carried across entries; the key's hash code reaches acc in one
     * branch.
     */
    public Map<String, String> hashKeysAlt(Map<String, String> in, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 136837682;
        int mix = swapped ^ 0x827fa32;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int blended = mix ^ (Integer.bitCount(acc) ^ acc) + ((acc | mix) ^ acc & 0xb6);
            // Four derived values each fold into state below, in array order, shifting by each
            // value's low five bits.
            int[] vals = { acc * acc, state ^ blended, Integer.lowestOneBit(blended) ^ state,
                    Integer.rotateLeft(state, seed & 0x1f) };
            for (int v : vals) {
                // Parsed as state -= (state << (v & 0x1f)) - (v ^ state).
                state -= (state << (v & 0x1f)) - (v ^ state);
            }
            acc -= Integer.rotateRight(blended, acc & 0x1f);
            int folded = blended ^ Integer.rotateLeft(acc, acc & 0x1f) - (state - blended);
            int j = 2;
            while (j-- > 0) {
                if ((Integer.highestOneBit(acc) ^ state) <= acc) {
                    acc += acc + h;
                } else {
                    acc ^= seed + folded;
                }
            }
            state -= state - acc ^ (acc + acc) * 547;
            mix = state ^ acc;
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles a pair; a and b enter only through a ^ b, so swapping them gives the same result.
     * A selector from rev ^ mix picks one adjustment before product, sum and bits are combined.
     */
    public int mixPairInt(int a, int b) {
        int mix = a ^ b ^ seed;
        int rev = Integer.reverse(mix) ^ 0x827fb4e;
        int i = 136837966 - (mix ^ 0x827fb4e ^ mix + 136837966);
        switch ((rev ^ mix) & 3) {
            case 0 -> i -= (i | mix) ^ i & 0x20f;
            case 1 -> mix = mix ^ mix ^ ((i | rev) ^ i & 0x1d2);
            case 2 -> i -= seed * rev - ((mix | mix) ^ mix & 0x2d0);
            case 3 -> i += i >>> (seed & 0x1f);
            default -> {
                i = Integer.highestOneBit(rev) ^ rev;
                i += (mix + rev) * 247;
            }
        }
        int product = mix + mix * rev;
        int sum = product + (i + product);
        int bits = i + (Integer.bitCount(seed) ^ i ^ i - i);
        // Evaluates as (sum ^ rotateLeft(bits ^ ((seed + bits) * 897 - (highestOneBit(bits) ^
        // sum)), 22)) ^ rev.
        return sum ^ Integer.rotateLeft(bits ^ (seed + bits) * 897 - (Integer.highestOneBit(bits) ^ sum), 22) ^ rev;
    }

    /**
     * Groups the first 32 elements, read last to first, into at most ten buckets keyed 0 to 9;
     * each stores v ^ mix rather than v, and buckets appear in the order their key first occurs.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 136837751;
        int mix = swapped ^ 0x827fa77;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int p = 0; p < n; p++) {
            int v = a[n - 1 - p];

            int w = 1;
            while (w-- > 0) {
                if ((state + state) * 383 >= acc) {
                    state += (acc + state) * 269 + (Integer.reverseBytes(state) ^ state);
                } else {
                    acc ^= ((state | acc) ^ state & 0x1f) + ((acc | acc) ^ acc & 0x1c0);
                }
            }

            int shift = v & 0x1f;
            int blended = mix + (Integer.rotateRight(acc, shift) ^ ((acc | acc) ^ acc & 0x2c6));
            mix = (Integer.rotateRight(blended, seed & 0x1f) ^ (blended + blended) * 441) - (seed + state)
                    ^ (state >> shift) - (state >>> shift);

            // Clearing the sign bit before % 10 keeps keys in 0 to 9; e.g. -1 becomes 2147483647
            // and lands in bucket 7.
            int h = ((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> bucket = buckets.get(h);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(h, bucket);
            }
            bucket.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Same gcd shape as combineLongPair: a, b and seed produce left and t, whose low bytes pad |a|
     * and |b|, and the gcd is XORed with left ^ rotateLeft(t, 9) ^ fold.
     */
    public long mixLongs(int a, int b) {
        int mix = a ^ b ^ seed;
        int rev = Integer.reverse(mix);
        int i = 136837560;
        int fold = rev ^ 0x827f9b8;
        for (int k = 0; k < 2; k++) {
            int sum = i + (fold >> (mix & 0x1f));
            i = sum - (sum << (fold & 0x1f));
        }
        int blended = i + (mix * i ^ mix + a);
        int spread = blended ^ mix + blended + (Integer.lowestOneBit(fold) ^ blended);
        int left = (mix | fold) ^ fold & 0x362 ^ Integer.rotateLeft(spread, spread & 0x1f);
        int i2 = 1;
        // Runs once, with i2 equal to 0 inside the body.
        while (i2-- > 0) {
            fold ^= Integer.bitCount(fold);
            spread = (fold << (seed & 0x1f)) + ((fold | i2) ^ fold & 0x35d);
        }
        // Parsed as spread ^ ((spread + a) * 115 - (left - a)).
        int t = spread ^ (spread + a) * 115 - (left - a);
        long p = Math.abs((long) a) + (left & 0xff) + 1L;
        long q = Math.abs((long) b) + (t & 0xff) + 1L;
        while (q != 0) {
            long tmp = p;
            p = q;
            q = tmp % p;
        }
        return p ^ (left ^ Integer.rotateLeft(t, 9) ^ fold);
    }

    /**
     * Scrambles one int; x enters only through bitCount(seed ^ x) and an exact-match test against
     * a fixed constant.
     */
    public int mixSingle(int x) {
        int bits = Integer.bitCount(seed ^ x);
        int i = 136837671;
        int mix = bits ^ 0x827fa27;
        int rev = Integer.reverse(seed) ^ mix;
        int blended;
        if ((x ^ mix) == 136837671) {
            blended = 136837671 - seed ^ rev + mix;
            mix += 136837126;
        } else {
            blended = rev - (rev - seed);
        }
        int j = 2;
        while (j-- > 0) {
            // Two passes, j = 1 then 0, each a signed test on the wrapped product i * mix.
            if (i * mix < j) {
                int product = blended * i;
                mix ^= product ^ product;
            } else {
                i = blended ^ mix;
            }
        }
        Integer.bitCount(i);
        int state = seed;
        int folded = blended - ((blended | mix) ^ blended & 0x5c);
        // Parsed as folded ^ (rotateLeft((mix - seed) ^ (mix ^ folded), 9) + mix).
        return folded ^ Integer.rotateLeft(mix - state ^ (mix ^ folded), 9) + mix;
    }

    /**
     * Scrambles a pair: an exact test on rev picks how left is built, base, diff, i and tail then
     * mix in a, and a selector from tail + tail picks a last adjustment.
     */
    public int mixPairSmall(int a, int b) {
        int mix = b ^ a ^ seed;
        int rev = Integer.reverse(mix) ^ 0x827fa49;
        int left;
        if (((0x827fa49 | mix) ^ 0x240) == rev) {
            left = rev ^ (rev + 136837705 ^ (136837705 + a) * 141);
            mix += mix - seed;
        } else {
            left = rev - (mix >> (mix & 0x1f));
        }
        int base = 0x827fa49 ^ (mix + a) * 753;
        int diff = mix - left;
        int i = base ^ diff - (base - a);
        int sum = mix + diff;
        int tail = (i ^ a) - (sum - (sum - i + ((left | a) ^ left & 0x130)) + left);
        switch (tail + tail & 3) {
            case 0 -> tail += Integer.reverse(a) ^ tail;
            case 1 -> i -= (tail >> (tail & 0x1f)) - Integer.rotateLeft(left, a & 0x1f);
            case 2 -> i += a;
            default -> tail -= seed + left;
        }
        // Parsed as (rotateLeft(i, 19) - left) ^ tail.
        return Integer.rotateLeft(i, 19) - left ^ tail;
    }

    /**
     * Maps the first 64 characters, read last to first, to a string of the same length with codes
     * 32 to 95; each output character comes from the running state.
     */
    public String scrambleString(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int i = 136837588;
        int mix = rev ^ 0x827f9d4;
        s = s == null ? "" : s;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < limit; p++) {
            char c = s.charAt(limit - 1 - p);
            i ^= mix - c;
            // Holds when i is zero or negative and the sum does not wrap, or when a positive i
            // makes it wrap.
            if (state + i <= state) {
                state += state - state;
            } else {
                i -= seed ^ mix ^ state;
            }
            mix = mix - (Integer.reverse(state) ^ state) - (state + state) * 589;
            // Six masked bits plus 32 give codes 32 to 95: 0 maps to 32, 63 to 95.
            int ch = ((Integer.rotateLeft(i, 5) + mix ^ state) & 0x3f) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Re-keys a map like hashKeys; mix2 is rebuilt from mix and seed for each entry while i and
     * mix carry over, and rotateLeft(mix2, shift) & 3 picks one last adjustment before the suffix
     * rotateLeft(i, 22) ^ mix2 ^ mix is printed.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int swapped = Integer.reverseBytes(seed);
        int i = 136837736;
        int mix = swapped ^ 0x827fa68;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int state = seed;
            int mix2 = mix ^ state;
            if ((mix ^ state) < mix) {
                mix ^= Integer.highestOneBit(state) ^ mix;
            } else {
                i -= state * i ^ Integer.rotateLeft(mix2, mix & 0x1f);
            }
            int high = Integer.highestOneBit(h) ^ mix2;
            int shift = mix2 & 0x1f;
            int diff = i - (high + (i >> shift));
            mix -= (mix2 + diff) * 949;
            i = diff ^ mix >> (h & 0x1f);

            switch (Integer.rotateLeft(mix2, shift) & 3) {
                case 0 -> i -= Integer.reverse(h) ^ i ^ (i ^ i);
                case 1 -> mix2 ^= (mix + mix) * 715 + Integer.rotateRight(mix, mix & 0x1f);
                case 2 -> mix ^= Integer.rotateRight(mix, i & 0x1f);
                default -> mix2 -= (h | mix2) ^ mix2 & 0x1c8 ^ Integer.rotateRight(i, mix & 0x1f);
            }
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(i, 22) ^ mix2 ^ mix);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 values, row by row and left to right, into one long; null
     * rows are skipped and ragged rows use their own lengths.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int rev = Integer.reverse(state);
        int i = 136837597;
        int mix = rev ^ 0x827f9dd;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                Integer.rotateRight(mix, state & 0x1f);
                for (int t = 0; t < 2; t++) {
                    state += (Integer.lowestOneBit(mix) ^ mix) - Integer.rotateLeft(mix, state & 0x1f);
                }
                mix ^= i - seed ^ (i ^ i);
                state -= mix - state;
                int sum = i + (state >>> (mix & 0x1f));
                // Parsed as sum ^ (sum - v - (state + sum)); this is the only place each value
                // enters.
                i = sum ^ sum - v - (state + sum);
            }
        }
        // High half rotateLeft(i, 23) ^ state ^ mix, low half i as unsigned 32 bits.
        return (long) (Integer.rotateLeft(i, 23) ^ state ^ mix) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Counts strings under derived keys: each of the first 32 entries becomes its trimmed text
     * (empty for null) plus a hex suffix, and equal keys share a count, so the counts add up to
     * the number of entries scanned.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int i = 136838197;
        int mix = swapped ^ 0x827fc35;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int p = 0; p < n; p++) {
            String str = arr[p];
            int h = str == null ? 0 : str.hashCode();
            int shift = i & 0x1f;
            // >> binds before &, so the selector is (mix >> shift) & 3.
            switch (mix >> shift & 3) {
                case 0 -> mix -= h + state ^ (Integer.highestOneBit(mix) ^ state);
                case 1 -> i += mix + mix;
                case 2 -> state ^= state ^ state;
                case 3 -> mix -= Integer.rotateLeft(i, mix & 0x1f);
                default -> state += mix ^ i ^ state << shift;
            }
            int current = seed;
            state = state + (i + current ^ i * i) - current * mix;
            i += (state | i) ^ state & 0x22a;
            for (int t = 0; t < 3; t++) {
                i ^= (mix + mix) * 615 + state * state;
            }
            String key = (arr[p] == null ? "" : arr[p].trim())
                    + Integer.toHexString((Integer.rotateLeft(i, 6) - mix ^ state) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 16 by 16 values like hashMatrix, but reads each row right to left with other
     * per-value rounds.
     */
    public long hashMatrixReverse(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int i = 136837535;
        int mix = bits ^ 0x827f99f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Walks the row from its last used column back to column 0.
                int v = m[r][cols - 1 - c];
                for (int j = 0; j < 3; j++) {
                    state = (state + mix) * 383 + (mix + i) * 987;
                }
                int blended = i ^ mix ^ (i ^ Integer.highestOneBit(mix));
                int spread = mix ^ (state + mix) * 579;
                int u = 4;
                do {
                    if (seed * blended > spread) {
                        state -= (Integer.lowestOneBit(spread) ^ state) + (Integer.highestOneBit(v) ^ blended);
                    } else {
                        // bitCount(u) is 1, 2, 1, 1 for u = 4, 3, 2, 1.
                        spread ^= Integer.bitCount(u);
                    }
                } while (--u > 0);
                mix = spread - (state ^ blended);
                i = blended - (blended + mix);
            }
        }
        // High half (rotateLeft(i, 10) - mix) ^ state, low half i as unsigned 32 bits.
        return (long) (Integer.rotateLeft(i, 10) - mix ^ state) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Digests up to the first 64 characters, read last to first, with x and seed; each character
     * updates i, fold and mix, then a selector from i * fold picks one further tweak.
     */
    public int digestReverse(String s, int x) {
        int mix = x ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int i = 136837864;
        int fold = swapped ^ 0x827fae8;
        s = s == null ? "" : s;
        int limit = Math.min(s.length(), 64);
        for (int p = 0; p < limit; p++) {
            char c = s.charAt(limit - 1 - p);
            int sum = fold + (i + c - (i - i));
            int next;
            // sum - c removes the character just added, so this compares fold + i with mix.
            if (sum - c != mix) {
                i = mix >>> (sum & 0x1f);
                next = sum + (mix - i ^ (mix ^ sum));
            } else {
                next = i * mix ^ (seed + mix) * 813;
            }
            i += (seed + mix) * 57 - mix * next;
            fold = next ^ (Integer.highestOneBit(i) ^ next ^ i >> (seed & 0x1f));
            mix += (Integer.lowestOneBit(i) ^ mix) + (mix >> (c & 0x1f));
            switch (i * fold & 3) {
                case 0 -> fold += (i ^ fold) + Integer.rotateLeft(i, i & 0x1f);
                case 1 -> i ^= mix >> (mix & 0x1f) ^ (mix ^ mix);
                case 2 -> i = (mix >> (mix & 0x1f)) - (c ^ fold);
                default -> fold -= (mix ^ i) - (seed + fold);
            }
        }
        // Parsed as (rotateLeft(i, 5) - fold) ^ mix.
        return Integer.rotateLeft(i, 5) - fold ^ mix;
    }

    /**
     * Like scrambleString but reads characters first to last with other rounds; output length
     * equals the scanned prefix, with codes 32 to 95.
     */
    public String scrambleStringAlt(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int i = 136837990;
        int mix = rev ^ 0x827fb66;
        s = s == null ? "" : s;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < limit; p++) {
            char c = s.charAt(p);
            // Three passes, j = 2, 1, 0; each rebuilds state from i, the character and seed and
            // sets i to state - j.
            for (int j = 3; j-- > 0;) {
                state = i - c ^ i * seed;
                i = state - j;
            }
            for (int k = 0; k < 3; k++) {
                state ^= (Integer.reverse(mix) ^ i) + (Integer.bitCount(mix) ^ state);
            }
            int sum = i + ((state | state) ^ state & 0x115);
            i = sum + (sum - c);
            mix += (state + seed) * 371;
            state = (mix | mix) ^ mix & 0x192;
            int ch = ((Integer.rotateLeft(i, 3) - mix ^ state) & 0x3f) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 elements to a mixed int in order, with state, i and mix carried
     * across elements.
     */
    public int[] mixInts(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int i = 136837815;
        int mix = bits ^ 0x827fab7;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int p = 0; p < n; p++) {
            int v = a[p];
            int diff = i - mix * mix;
            mix = mix - (v ^ mix ^ Integer.rotateRight(mix, state & 0x1f)) + (Integer.lowestOneBit(seed) ^ diff);
            i = (Integer.reverseBytes(diff) ^ mix) - Integer.rotateRight(state, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // When the test fails, state absorbs (mix * k) ^ (seed ^ i), so the k = 0 pass
                // adds only seed ^ i.
                if ((state + state) * 35 < 2) {
                    i += (seed | state) ^ state & 0x8c;
                } else {
                    state += mix * k ^ (seed ^ i);
                }
            }
            out[p] = Integer.rotateLeft(i, 24) + mix ^ state;
        }
        return out;
    }

    /**
     * Scales the first 32 doubles like scaleDoubles, by (masked value + 1) / (|mix| + 1) with the
     * masked value in 0 to 127.
     */
    public double[] mixDoubles(double[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int i = 136837834;
        int mix = bitCount ^ 0x827faca;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int p = 0; p < n; p++) {
            int bits = (int) Double.doubleToLongBits(a[p]);
            int blended = state - ((i >>> (state & 0x1f)) + (seed + mix) * 863);
            int shift = mix & 0x1f;
            int diff = i - (mix >> shift);
            state = blended + (mix * diff - Integer.rotateLeft(diff, shift));
            int j = 2;
            do {
                // After wraparound; true for small state such as -5 through 5.
                if (state * state <= 29) {
                    diff -= (diff ^ state) - (diff + bits) * 505;
                } else {
                    mix = Integer.rotateLeft(diff, diff & 0x1f) - (mix ^ Integer.bitCount(seed));
                }
            } while (--j > 0);
            Integer.highestOneBit(seed);
            i = Integer.rotateLeft(state, seed & 0x1f);
            out[p] = a[p] * (((Integer.rotateLeft(i, 26) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Like findIndex: returns the last of the first 32 indices whose derived value equals key, or
     * -1; here v feeds i * v, scaled and fold.
     */
    public int findMatch(int[] arr, int key) {
        int mix = seed ^ key;
        int swapped = Integer.reverseBytes(mix);
        int i = 136837571;
        int fold = swapped ^ 0x827f9c3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            // fold and i do not change inside, so each of the four passes applies the same step to
            // mix.
            for (int j = 0; j < 4; j++) {
                mix = (mix ^ Integer.highestOneBit(fold)) + (i ^ fold);
            }
            int k = 4;
            do {
                // Four passes, k = 4 down to 1, shifting i by fold's low five bits.
                i = i + (i >> (fold & 0x1f)) - (Integer.rotateLeft(fold, mix & 0x1f) ^ (fold + fold) * 295);
            } while (--k > 0);
            int scaled = (i + v) * 633;
            mix ^= i * v ^ (Integer.reverse(seed) ^ scaled);
            fold = scaled + v * scaled;
            if ((Integer.rotateLeft(i, 27) - fold ^ mix) == key) {
                pos = p;
            }
        }
        return pos;
    }
}
