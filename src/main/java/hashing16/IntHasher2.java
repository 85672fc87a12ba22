/*
 * Scrambles integers, longs, doubles, bytes, strings, int arrays, matrices and string maps into
 * derived values, all steered by the instance's seed field. Each method starts a few int registers
 * (acc, mix, state, current) from fixed constants combined with seed, and with a key or target
 * where one is passed. It folds each input element into those registers in order and builds its
 * result from them: a packed long, a running prefix array, a printable string, bucket counts,
 * sorted hash words or a rekeyed map. No method writes seed or keeps anything between calls, so
 * calls may come in any order. Apart from the HashScrambler call in mixViaMixer, equal arguments
 * and seed always give equal results. Inputs are capped at 16, 32 or 64 elements, and null inputs
 * behave as empty ones.
 */
package hashing16;

import app.hash76.HashScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic hashing helpers driven by a mutable seed.
 */
public final class IntHasher2 {
    /**
     * Read by every method at the start and inside its loops. The field is public and not final,
     * so assigning it changes all later outputs. No method in this class assigns it.
     */
    public int seed = 541743;
    /**
     * Set only by the constructor, and final, so it keeps one value for the life of the instance.
     */
    public final long stamp;

    public IntHasher2() {
        stamp = 422884348L;
    }

    /**
     * Derives two small offsets from x, y and seed, then runs Euclid's algorithm on |x| and |y|
     * raised by those offsets, and XORs the gcd with an int mix of the registers. That int term is
     * sign-extended when widened to long, so a negative mix flips the upper 32 bits of the result
     * as well.
     */
    public long pairGcdHash(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int bits = 0x1934b7c9 ^ Integer.bitCount(mixed);
        int base = 845770642 - seed;
        int left = mixed - (mixed + x) * 697 + bits * x;
        int right = base - ((base + base) * 815 ^ (left + base) * 541);
        int tail;
        // The test compares left - seed with bits in wrapping int arithmetic. Either branch only
        // sets tail, and the first also reworks right, which later feeds the y offset and the
        // final XOR.
        if (left - seed > bits) {
            tail = bits ^ (Integer.lowestOneBit(right) ^ right) + Integer.rotateLeft(right, bits & 0x1f);
            right -= right * x + Integer.rotateLeft(left, x & 0x1f);
        } else {
            tail = bits - (left + right);
        }
        int finalTail = tail + (this.seed + tail);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // 1 plus a 0..255 byte offset makes both operands at least 1, so the modulo never divides
        // by zero. Example: x=12 and y=18 with both low bytes 0 give g=13 and h=19.
        long g = Math.abs((long) x) + (left & 0xff) + 1L;
        long h = Math.abs((long) y) + (right & 0xff) + 1L;
        // Each pass replaces (g, h) with (h, g mod h), and h shrinks after the first pass, so g
        // ends as the gcd. Continuing the example, (13,19) goes to (19,13), then (13,6), then
        // (6,1), then (1,0), leaving g=1.
        while (h != 0) {
            long tmp = h;
            h = g % h;
            g = tmp;
        }
        return g ^ (left ^ Integer.rotateLeft(right, 22) - finalTail);
    }

    /**
     * Returns one long per input element, at most 32. Each entry is the running difference of the
     * packed words so far, so out[i] depends on ints[0..i], and changing an early element shifts
     * every later entry. Null input gives an empty array.
     */
    public long[] cumulativeHashes(int[] ints) {
        int bitCount = Integer.bitCount(seed);
        int acc = 422884411;
        int mix = bitCount ^ 0x1934b43b;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long h = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = ints[idx];
            int shift = acc & 0x1f;
            int rotated = mix - Integer.rotateLeft(acc, shift);
            int carry = rotated >>> shift;
            mix = rotated - (carry >> (carry & 0x1f));
            acc += acc * value + (acc - value);

            int spin = 4;
            // Four passes either grow mix or fold seed and mix into acc. In 32-bit arithmetic mix
            // * mix == mix holds only for 0 and 1, so the first branch runs only for those values.
            // The test is repeated each pass because mix may have changed.
            do {
                if (mix * mix == mix) {
                    mix += carry * mix;
                } else {
                    acc ^= seed ^ mix;
                }
            } while (--spin > 0);

            // Packs a register mix into the high 32 bits and acc into the low 32. Masking acc with
            // 0xffffffffL stops its sign extension from overwriting the high half. The total h
            // then wraps on overflow as it accumulates.
            h -= (long) (Integer.rotateLeft(acc, 8) - mix ^ carry) << 32 ^ acc & 0xffffffffL;
            out[idx] = h;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a zero or negative count gives an empty
     * list. Count also enters the starting state through seed ^ count, so sequences for different
     * counts need not share a prefix.
     */
    public List<Long> hashSequence(int count) {
        int state = this.seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 422884862;
        int mix = reverse ^ 0x1934b5fe;
        List<Long> seq = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < total; idx++) {
            int spin = 3;
            do {
                // Java applies & before ^, so the left side is (state | spin) ^ (state & 0x2f5)
                // and is compared with state as a whole.
                if (((state | spin) ^ state & 0x2f5) == state) {
                    mix ^= seed + state ^ state - seed;
                } else {
                    acc ^= state * mix;
                }
            } while (--spin > 0);

            int mirrored = Integer.reverse(state) ^ state;
            int blended = mirrored + (acc * mirrored - ((mirrored | mirrored) ^ mirrored & 0x19c));
            int reduced = acc - ((Integer.bitCount(this.seed) ^ state) + (blended - blended));
            int sum = state + reduced;
            mix = blended - (sum - (state >> (idx & 0x1f)));
            acc = reduced + ((state >> (mix & 0x1f)) + sum);
            // The product mix * seed may overflow and wrap, so which branch runs depends on the
            // wrapped signed value, not on the true magnitude.
            if (mix * seed < acc) {
                acc += acc * mix - (state ^ idx);
                state = acc ^ acc;
            } else {
                mix ^= (acc ^ idx) - (seed + acc) * 121;
            }
            // High half from a rotated mix of acc, mix and state; low half from acc, masked so
            // that its sign does not spill upward.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Walks up to 32 elements, evolving state from seed ^ target, and records i whenever the
     * derived 32-bit word equals target. The loop never stops early, so it returns the last
     * matching index, or -1 when nothing matches or the array is null or empty. A hash is compared
     * with target, not arr[i] itself, so an element equal to target need not be reported.
     */
    public int findMatchIndex(int[] arr, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 422884456;
        int mix = bitCount ^ 0x1934b468;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = acc + Integer.rotateLeft(mix, state & 0x1f);
            int spin = 3;
            do {
                if (rot - mix >= spin) {
                    mix += (seed + mix) * 869;
                } else {
                    mix ^= (rot | spin) ^ rot & 0x3cf;
                }
            } while (--spin > 0);

            // The element v enters only here, as a shift distance limited to its low 5 bits.
            // Arrays whose values agree in bits 0 to 4 therefore give the same result.
            int shifted = mix + ((state << (v & 0x1f)) - (rot - rot));
            state = state * shifted ^ state + seed;
            acc = rot ^ (Integer.lowestOneBit(seed) ^ state) + (state << (shifted & 0x1f));
            mix = shifted * state ^ (acc + acc) * 705;
            if ((Integer.rotateLeft(acc, 3) - mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps one int to another through a fixed number of rounds starting from x ^ seed, with no
     * dependence on input size.
     */
    public int mixInt(int x) {
        int state = x ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 422884448;
        int mix = reverseBytes ^ 0x1934b460;
        for (int round = 0; round < 2; round++) {
            mix -= mix ^ mix;
        }
        int spin = 4;
        // The post-decrement means the body sees spin as 3, 2, 1 and 0, so each pass compares
        // against a smaller threshold.
        while (spin-- > 0) {
            if (((state | state) ^ state & 0x158) > spin) {
                acc -= Integer.highestOneBit(acc) ^ mix;
            } else {
                mix -= Integer.reverse(mix) ^ mix ^ (seed + acc) * 363;
            }
        }
        int tail = (mix ^ mix) + (mix - (seed + mix) * 959) + mix * mix;
        // Java applies ^ left to right here, combining the rotated acc with tail and mix into the
        // returned word.
        return Integer.rotateLeft(acc, 19) ^ tail ^ mix;
    }

    /**
     * Returns one character per input character, up to 64. Adding 32 to six hash bits keeps each
     * output in the printable ASCII range 32 to 95: a masked value of 0 gives a space, and 33
     * gives 'A'. A null input gives an empty string.
     */
    public String scrambleText(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 422884404;
        int mix = reverseBytes ^ 0x1934b434;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int step = mix + acc * seed;
            int spread = (seed + seed) * 879 ^ seed >> (seed & 0x1f);
            acc = spread + Integer.rotateLeft(spread, spread & 0x1f);
            // The current character enters the mix only here, through folded, which then sets mix
            // and so the next step value.
            int folded = step ^ (seed - ch ^ (step ^ seed));
            mix = folded ^ (acc >> (seed & 0x1f)) - Integer.rotateLeft(folded, folded & 0x1f);
            sb.append((char) (((Integer.rotateLeft(acc, 1) ^ seed ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters at most, from last to first. For each one it adds a weight of
     * 1 to 4 to one of three buckets, so the totals sum to between n and 4n; a five-character
     * string gives a sum from 5 to 20. Null or empty input returns {0, 0, 0}.
     */
    public int[] bucketCounts(String s) {
        int current = seed;
        int acc = 0x1934b47b ^ Integer.bitCount(current);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            int[] m = new int[3];
            char c = t.charAt(n - 1 - i);
            // Java applies - and + before ^, so delta is (current - c) ^ (acc + c).
            int delta = current - c ^ acc + c;
            int shifted = acc ^ delta >> (acc & 0x1f);
            acc = shifted ^ Integer.highestOneBit(shifted);
            m[0] = c ^ current;
            m[1] = current >> (acc & 0x1f);
            m[2] = delta << (current & 0x1f);
            for (int j = 0; j < 3; j++) {
                current = m[j] + delta ^ (Integer.reverse(seed) ^ acc);
            }
            current ^= (delta + current) * 799;
            // Clearing the sign bit with 0x7fffffff keeps the remainder non-negative, so the index
            // is always 0, 1 or 2 and cannot throw. The weight (acc & 3) + 1 ranges from 1 to 4.
            out[((Integer.rotateLeft((seed + current) * 369, 10) + acc ^ current) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Multiplies each value, up to 32 of them, by a factor from 1 to 128 and divides by |acc| + 1.
     * That divisor is at least 1, so it is never zero. NaN and infinities pass through by IEEE
     * rules. Example: value 3.0 with a masked factor of 7, giving a multiplier of 8.0, and acc =
     * -5 yields 3.0 * 8.0 / 6.0 = 4.0.
     */
    public double[] scaleDoubles(double[] values) {
        int current = seed;
        int acc = Integer.reverse(current) ^ 0x1934b7c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. Doubles that differ
            // only in sign, exponent or upper mantissa bits therefore enter the mix identically.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int spin = 4;
            while (spin-- > 0) {
                if ((acc + acc) * 7 != spin) {
                    current += Integer.rotateLeft(current, acc & 0x1f) + (422885318 + current);
                } else {
                    acc = current - spin ^ Integer.rotateLeft(current, 6);
                }
            }
            acc -= current ^ 0x1934b7c6 ^ (422885318 + bits) * 447;
            current = ((acc | bits) ^ acc & 0x3db) - (acc >>> 6);
            out[i] = values[i] * (((Integer.rotateLeft(422885318, 7) ^ current ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Forward scan over up to 64 characters that adds a weight of 1 to 4 into one of four buckets
     * per character, so the four totals sum to between n and 4n. Null input gives four zeros.
     */
    public int[] charBucketCounts(String s) {
        int current = seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 422884379;
        int mix = reverseBytes ^ 0x1934b41b;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // The first branch reworks current from the character and mix; the second pulls the
            // character into acc instead. The choice depends on a masked acc/mix word compared
            // with current as a signed value.
            if (((acc | mix) ^ acc & 0x305) <= current) {
                int shifted = current + ((current >>> (c & 0x1f)) + Integer.rotateRight(mix, mix & 0x1f));
                current = shifted + ((mix ^ shifted) - Integer.rotateLeft(acc, acc & 0x1f));
            } else {
                acc -= current - c;
            }
            int[] m = new int[3];
            current ^= Integer.lowestOneBit(c) ^ mix ^ (Integer.lowestOneBit(current) ^ acc);
            int folded = acc ^ ((seed | acc) ^ acc & 0x248);
            mix ^= (Integer.bitCount(c) ^ current) + (current - current);
            int blended = folded + (c * current ^ folded * c);
            // m[0] and m[2] both hold current * mix, so the loop below folds that product in twice
            // and the scaled sum once.
            int product = m[0] = current * mix;
            m[1] = (current + mix) * 487;
            m[2] = product;
            for (int j = 0; j < 3; j++) {
                mix += (m[j] | mix) ^ mix & 0x9c;
            }
            acc = (blended & 0x392 ^ (blended | mix)) + mix * current;
            // Sign-bit clearing plus % 4 keeps the bucket in 0..3, and (mix & 3) + 1 adds between
            // 1 and 4.
            out[((Integer.rotateLeft(acc, 11) ^ current ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Running wrapping sum of packed words, one per element up to 32. out[i] holds the total
     * through element i, so each entry depends on every earlier input. Null input gives an empty
     * array.
     */
    public long[] prefixMixLongs(int[] in) {
        int current = seed;
        int reverse = Integer.reverse(current);
        int acc = 422884639;
        int mix = reverse ^ 0x1934b51f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long h = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            acc ^= acc + acc - (mix + acc) * 69;
            mix ^= acc * current ^ mix - seed;
            Integer.rotateRight(current, acc & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc ^= (mix | mix) ^ mix & 0xde;
            }

            int spin = 4;
            int folded = current ^ current + acc + (mix - current);
            do {
                // On each of four passes, acc absorbs a masked blend of mix and v, unless folded
                // doubled equals mix. In that case mix is redrawn from acc, spin and folded, which
                // changes the test for the next pass.
                if (folded + folded != mix) {
                    acc += (mix | v) ^ mix & 0x22c;
                } else {
                    mix = (acc + spin) * 823 ^ (acc + folded) * 971;
                }
            } while (--spin > 0);
            current = folded ^ folded + mix - (v + folded) * 291;
            h += (long) (Integer.rotateLeft(acc, 26) - mix ^ current) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Turns each value, up to 32 of them, into a hashed int and then sorts those ints with an
     * insertion sort. The result holds hashed words, not the inputs, and the input array is only
     * read. Each word depends on all earlier elements, so reordering the input can change which
     * words appear, not only their order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int current = seed;
        Integer.reverseBytes(current);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        int acc = 422884591;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int delta = (current ^ v) - (current - acc);
            current -= v * delta ^ seed + delta;
            acc ^= Integer.rotateRight(delta, acc & 0x1f);
            int shift = acc & 0x1f;
            int rotated = Integer.rotateLeft(delta, shift) - (Integer.highestOneBit(current) ^ acc);
            int w;
            // (rotated ^ current) differs from rotated exactly when current is non-zero, so the
            // first branch runs for every non-zero current.
            if ((rotated ^ current) != rotated) {
                acc += Integer.rotateRight(rotated, shift);
                w = current - current ^ rotated;
            } else {
                w = Integer.rotateLeft(current, current & 0x1f) ^ ((rotated | current) ^ current & 0x23e);
            }
            arr[i] = w ^ (Integer.rotateLeft(acc, 15) ^ current);
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            // Moves larger elements right when ascending, or smaller ones when descending, until
            // key's slot is found. The strict comparison leaves equal values in place, so the sort
            // is stable. Example ascending {5, 2, 5}: i=1 gives {2, 5, 5}, and i=2 stops at once
            // because 5 > 5 is false.
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Single-round mix of x with seed. Two low bits of a folded word pick the last step: 0 shifts
     * a constant into folded, 1 sets acc from seed plus folded, and 2 or 3 set acc from the
     * constant plus folded.
     */
    public int mixIntAlt(int x) {
        int state = this.seed ^ x;
        int reverse = Integer.reverse(state);
        int acc = 422884420;
        int mix = reverse ^ 0x1934b444;
        int spread = state - (422884420 * mix - ((state | seed) ^ state & 0xf4));
        int folded = mix + ((spread + x) * 915 ^ seed + mix);
        int tail = spread - (Integer.reverseBytes(x) ^ spread) + (Integer.lowestOneBit(this.seed) ^ folded);
        int selector = (Integer.bitCount(folded) ^ folded) & 3;
        if (selector != 0) {
            acc = selector != 1 ? 422884420 + (0x1934b444 ^ folded) : 0x1934b444 ^ this.seed + folded;
        } else {
            folded += 422884420 >> (folded & 0x1f);
        }
        // Java applies - before ^, so the result is (rotated acc - folded) ^ tail.
        return Integer.rotateLeft(acc, 25) - folded ^ tail;
    }

    /**
     * Like scaleDoubles: each value is multiplied by a factor from 1 to 128 and divided by |mix| +
     * 1, which is at least 1, so there is no division by zero. Only the low 32 bits of each
     * double's pattern enter the mix.
     */
    public double[] mixDoubles(double[] values) {
        int current = seed;
        int reverse = Integer.reverse(current);
        int acc = 422884939;
        int mix = reverse ^ 0x1934b64b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int spin = 3;
            // Three passes rebuild current from acc, mix and seed; spin enters the last term, so
            // the passes differ.
            while (spin-- > 0) {
                int folded = (Integer.reverse(acc) ^ mix) - this.seed * acc;
                current = folded ^ acc * folded + (acc ^ spin);
            }
            acc = mix + current;
            // Two bits of a masked mix of the value bits and acc pick one of four updates, with
            // default covering the value 3.
            switch (((bits | acc) ^ acc & 0x1a1) & 3) {
                case 0: {
                    mix += Integer.rotateRight(current, mix & 0x1f);
                    break;
                }
                case 1: {
                    mix += this.seed ^ acc;
                    break;
                }
                case 2: {
                    acc ^= (current + current) * 271;
                    break;
                }
                default: {
                    current += (current | acc) ^ current & 0x372;
                    break;
                }
            }
            mix += mix * mix;
            current ^= current - acc;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 15) - mix ^ current) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 hashed words, one per input position, and orders them with a selection sort.
     * The descending flag reverses the comparison. Null input gives an empty array.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int current = seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 422884609;
        int mix = reverseBytes ^ 0x1934b501;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int[] m = new int[] {Integer.reverse(mix) ^ acc, Integer.rotateLeft(mix, acc & 0x1f)};
            for (int j = 0; j < 2; j++) {
                mix -= (m[j] ^ current) + Integer.rotateRight(current, this.seed & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                int left;
                int right;
                if (acc << (j & 0x1f) >= j) {
                    left = Integer.rotateLeft(acc, acc & 0x1f);
                    right = mix >> (mix & 0x1f);
                } else {
                    left = acc ^ acc;
                    right = acc + current;
                }
                acc += left ^ right;
            }

            int shift = acc & 0x1f;
            int shifted = acc + ((mix << shift) - (current >> shift));
            mix += mix - this.seed;
            acc = shifted + (Integer.bitCount(current) ^ shifted);
            out[idx] = Integer.rotateLeft(acc, 5) - mix ^ current;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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
     * Single-round mix of x with seed. The branch depends on whether a masked mix exceeds x as a
     * signed value, so negative x values tend to take the first path, which rotates acc and mix.
     */
    public int mixSingle(int x) {
        int state = this.seed ^ x;
        int mix = Integer.bitCount(state) ^ 0x1934b4ed;
        int acc = 422884589 + (Integer.reverse(422884589) ^ state);
        int spread = state ^ Integer.rotateRight(acc, acc & 0x1f);
        if (((mix | mix) ^ mix & 0x1ce) > x) {
            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            acc = Integer.rotateLeft(acc, spread & 0x1f) ^ rotated;
            mix = Integer.rotateLeft(mix, this.seed & 0x1f);
        } else {
            spread += spread >> (x & 0x1f) ^ acc - this.seed;
        }

        int folded = mix ^ acc - seed + (acc << (seed & 0x1f));
        int combined = spread + (Integer.reverseBytes(acc) ^ folded);
        int mirrored = combined - combined + (Integer.reverse(combined) ^ folded);
        int tail = folded & 0x109 ^ (folded | folded) ^ (this.seed + mirrored) * 49;
        // Java applies + before ^, so the result is combined ^ (rotated mirrored + tail).
        return combined ^ Integer.rotateLeft(mirrored, 18) + tail;
    }

    /**
     * Returns up to 64 printable characters in the range 32 to 95, one per input character, each
     * carried through acc, mix and current into the next. Null gives an empty string.
     */
    public String hashText(String s) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int acc = 422884938;
        int mix = bitCount ^ 0x1934b64a;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = t.charAt(idx);
            current = mix - acc + (current ^ ch);

            int spin = 1;
            while (spin-- > 0) {
                acc ^= Integer.reverseBytes(current) ^ acc ^ (mix ^ acc);
                current += (acc >>> (this.seed & 0x1f)) - (current ^ acc);
            }
            int k = acc + (mix + ch);
            // The product (current + mix) * 661 wraps in int arithmetic, so the branch depends on
            // the wrapped sign, not on the true size.
            if ((current + mix) * 661 > current) {
                mix += (mix + k) * 521 ^ mix >> (this.seed & 0x1f);
                current += Integer.rotateRight(k, k & 0x1f) ^ mix - current;
            } else {
                k -= (mix + mix) * 775 + (Integer.reverseBytes(k) ^ k);
            }

            // The character enters three times here: through mix - ch, through k, and as a shift
            // distance, so neighbouring characters rarely leave the registers unchanged.
            acc = k - (mix - ch + ((current | current) ^ current & 0x9c))
                    + ((Integer.highestOneBit(this.seed) ^ current) + (mix << (ch & 0x1f)));
            sb.append((char) (((Integer.rotateLeft(acc, 7) + mix ^ current) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(len, 32) bytes, each the low 8 bits of a mixed int. The key is XORed with seed
     * once at the start and has no other role.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int state = key ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 422885178;
        int mix = bitCount ^ 0x1934b73a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The input byte enters only as a shift distance limited to its low 5 bits. Bytes that
            // agree in bits 0 to 4 lead to the same output.
            int v = acc ^ mix >> (in[i] & 0x1f);
            state -= ((mix | seed) ^ mix & 0x237) + (state >>> (mix & 0x1f));
            // The wrapped product is compared with mix; the usual path subtracts state ^ mix from
            // v and moves state by mix - seed.
            if ((v + seed) * 623 != mix) {
                v -= state ^ mix;
                state += mix - seed;
            } else {
                mix += (seed | v) ^ v & 0xe8 ^ mix * v;
            }
            acc = v ^ state * state;
            int spin = 1;
            while (spin-- > 0) {
                int shifted = acc << (this.seed & 0x1f);
                acc = shifted + ((shifted | mix) ^ shifted & 0xaf ^ (shifted ^ shifted));
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 4) - mix ^ state);
        }
        return out;
    }

    /**
     * Like sortInts, but each hashed word also multiplies the input value by acc, then the words
     * are insertion sorted. The sort is stable, and the descending flag reverses the comparison.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int reverse = Integer.reverse(seed);
        int acc = 422884842;
        int mix = reverse ^ 0x1934b5ea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = mix + acc;
            int step = mix - (((mix | v) ^ mix & 0x3b2) + (Integer.bitCount(v) ^ acc));
            int folded;
            if (sum + sum == 27) {
                folded = (seed ^ step) + (sum >>> (acc & 0x1f));
                step += (folded | step) ^ folded & 0x1d6;
            } else {
                folded = Integer.highestOneBit(step) ^ sum;
            }
            mix = step ^ (step * step ^ step + acc);
            for (int j = 0; j < 2; j++) {
                folded ^= ((mix | folded) ^ mix & 0x218) - (mix - folded);
            }
            acc -= mix * folded - Integer.rotateLeft(acc, mix & 0x1f);
            arr[i] = v * acc ^ Integer.rotateRight(folded, folded & 0x1f) ^ Integer.rotateLeft(acc, 28) - mix;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Scans up to 64 characters from last to first and spreads weights of 1 to 4 over fifteen
     * buckets, so the totals sum to between n and 4n. Null input gives fifteen zeros.
     */
    public int[] wideBucketCounts(String s) {
        int current = seed;
        int reverse = Integer.reverse(current);
        int acc = 422884901;
        int mix = reverse ^ 0x1934b625;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int shift = ch & 0x1f;
            // Java shifts before masking, so the selector is (acc << shift) & 3, always in 0..3.
            int selector = acc << shift & 3;
            if (selector == 0) {
                acc -= (acc >> shift) + (Integer.lowestOneBit(this.seed) ^ acc);
            } else if (selector == 1) {
                acc ^= acc - mix;
            } else if (selector == 2) {
                acc += current ^ acc;
            } else if (selector != 3) {
                mix = Integer.rotateRight(mix, acc & 0x1f);
            }
            current = mix * acc ^ mix >> (acc & 0x1f);
            if (mix + acc != mix) {
                acc = acc + (ch + acc ^ Integer.rotateLeft(acc, current & 0x1f))
                        - ((mix << shift) - (Integer.lowestOneBit(this.seed) ^ current));
            } else {
                current = (this.seed + current) * 469 - (current - current);
            }
            int folded = acc + ((mix | mix) ^ mix & 0x202 ^ mix - mix);
            mix = mix ^ folded ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            acc = folded ^ mix >> (folded & 0x1f);
            // Sign-bit clearing keeps the index in 0..14.
            out[((Integer.rotateLeft(acc, 19) ^ current ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Reads up to 16 rows and up to 16 columns of each, in row-major order, and skips null rows. A
     * null or empty matrix returns the packed starting registers. Each element enters only as a
     * shift distance limited to its low 5 bits.
     */
    public long hashMatrix(int[][] m) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int acc = 422884634;
        int mix = bitCount ^ 0x1934b51a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int spin = 3;
                // Three passes churn mix and current using acc and seed, before the element is
                // applied.
                while (spin-- > 0) {
                    mix ^= mix - this.seed ^ acc * acc;
                    current = (current + acc) * 87 + ((mix | current) ^ mix & 0x24d);
                }
                int product = current * mix;
                int shift = v & 0x1f;
                acc = ((current + mix) * 371 + product ^ mix >> shift) + (this.seed ^ mix);
                current = product + (product << shift);
            }
        }
        // Packs a mix of acc, current and mix into the high 32 bits and the unsigned acc into the
        // low 32.
        return (long) (Integer.rotateLeft(acc, 9) ^ current ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same contract as findMatchIndex: the last index whose derived word equals target, or -1 for
     * no match, a null array or an empty array. The scan always runs to the end.
     */
    public int findMatchIndexAlt(int[] arr, int target) {
        int state = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 422884600;
        int mix = reverseBytes ^ 0x1934b4f8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int left;
            int right;
            // The branch depends on whether acc ^ seed still equals the running state. It picks
            // which pair of left and right values forms step.
            if ((acc ^ seed) != state) {
                left = acc - seed;
                right = Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                left = Integer.rotateRight(acc, acc & 0x1f);
                right = (acc | mix) ^ acc & 0xe3;
            }
            int step = mix - (left ^ right);
            state = (acc << (acc & 0x1f)) - ((this.seed | step) ^ step & 0x101);
            int spin = 4;
            // The body sees spin as 3, 2, 1 and 0, and a rotated step no greater than spin resets
            // state to seed + step.
            while (spin-- > 0) {
                if (Integer.rotateRight(step, state & 0x1f) <= spin) {
                    state = this.seed + step;
                } else {
                    acc -= acc - acc ^ step - step;
                }
            }
            int sum = step + ((acc + seed) * 941 + (acc ^ acc));
            int folded = sum ^ (sum - state ^ state << (acc & 0x1f));
            int blended = folded ^ (state - folded ^ folded - seed);
            mix = blended ^ ((seed | acc) ^ acc & 0x30b ^ acc - blended);
            if ((Integer.rotateLeft(acc, 16) + mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to the first 64 characters into one int, starting from key ^ seed. A null string
     * hashes like an empty one, which returns a value built only from the key and seed.
     */
    public int hashStringWithKey(String s, int key) {
        int state = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 422884359;
        int mix = reverseBytes ^ 0x1934b407;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int masked = (mix | seed) ^ mix & 0x2b0;
            int step = (state ^ masked) - mix * masked;
            acc = (state | seed) ^ state & 0x10c ^ masked;
            state += step ^ ch;
            int folded;
            // Java applies & before ^ and ^ before |, so the test is ((step | acc) ^ (step &
            // 0x1cb)) >= step.
            if (((step | acc) ^ step & 0x1cb) >= step) {
                folded = step - (state >>> (state & 0x1f));
                acc -= (seed + acc) * 195;
            } else {
                folded = step ^ ((state | step) ^ state & 0x32f);
            }
            int spin = 2;
            do {
                if (folded - folded > 16) {
                    state += folded + state - Integer.rotateLeft(state, folded & 0x1f);
                } else {
                    state ^= state + folded + (state ^ state);
                }
            } while (--spin > 0);
            mix = folded - (Integer.rotateRight(state, this.seed & 0x1f) + (Integer.bitCount(ch) ^ acc));
        }
        // Java applies + before ^, so the result is (rotated acc + mix) ^ state.
        return Integer.rotateLeft(acc, 21) + mix ^ state;
    }

    /**
     * Running wrapping sum of packed words, one per element up to 32, so out[i] covers inputs
     * 0..i. Null input gives an empty array.
     */
    public long[] prefixSumHashes(int[] in) {
        int current = seed;
        int reverse = Integer.reverse(current);
        int acc = 422884751;
        int mix = reverse ^ 0x1934b58f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long h = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int step = acc ^ acc + v;
            current -= mix * current ^ current - step;
            int spread = step - Integer.rotateLeft(step, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                spread -= (spread + mix) * 757 ^ Integer.rotateLeft(current, this.seed & 0x1f);
            }
            mix ^= Integer.highestOneBit(current) ^ spread;
            int folded;
            // The rotated spread is compared as a signed int, so any rotation that sets the top
            // bit takes the second branch.
            if (Integer.rotateRight(spread, mix & 0x1f) > 16) {
                folded = spread ^ Integer.rotateLeft(mix, this.seed & 0x1f) - spread * current ^ v ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            } else {
                folded = spread - (current - mix);
            }
            acc = folded - (folded + current - (Integer.reverseBytes(this.seed) ^ folded));
            h += (long) (Integer.rotateLeft(acc, 27) - mix ^ current) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, closing a chunk after any character
     * whose hash has its two low bits clear. Joining the chunks restores that prefix exactly, no
     * chunk is empty, and null or empty input gives an empty array.
     */
    public String[] splitHashedChunks(String s) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int acc = 422884702;
        int mix = bitCount ^ 0x1934b55e;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            current ^= current + ch ^ Integer.rotateLeft(current, acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                int step = current + current ^ ((acc | ch) ^ acc & 0x243);
                current = step - ((this.seed + step) * 889 ^ step * step);
            }
            acc = current - this.seed;
            mix += mix * mix - Integer.rotateLeft(mix, acc & 0x1f);
            sb.append(ch);
            // Java applies + before ^, so the cut test looks at the two low bits of (rotated acc +
            // mix) ^ current.
            if (((Integer.rotateLeft(acc, 14) + mix ^ current) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut as a final chunk.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 bytes with key ^ seed and returns one byte per input, each the low 8 bits of
     * a combined int.
     */
    public byte[] mixBytesGamma(byte[] in, int key) {
        int state = key ^ this.seed;
        Integer.bitCount(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int acc = 422884976;
        for (int i = 0; i < n; i++) {
            byte bv = in[i];
            int folded = acc ^ state;
            int step = folded - (state - folded);
            // The byte is sign-extended, so 0x80 to 0xFF enter as -128 to -1 before being added to
            // step.
            int spread = (bv + step) * 667 - (acc + seed) * 777;
            state += (seed + spread) * 331 + (Integer.lowestOneBit(spread) ^ state);
            acc = Integer.reverse(this.seed) ^ state ^ (spread ^ spread);
            int spin = 4;
            do {
                acc ^= this.seed * acc;
                state += (state | spin) ^ state & 0x18b;
            } while (--spin > 0);
            int rounds = 3;
            // The body sees rounds as 2, 1 and 0, and rounds enters the last factor, so each round
            // differs.
            while (rounds-- > 0) {
                state = (state ^ acc + step) - (Integer.rotateRight(step, acc & 0x1f) ^ (step + rounds) * 249);
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 21) ^ state ^ step);
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with key ^ seed. Each output byte is the low 8 bits of a rotated acc
     * minus mix, XORed with state.
     */
    public byte[] mixBytesAlt(byte[] in, int key) {
        int state = key ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 422884637;
        int mix = bitCount ^ 0x1934b51d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte av = in[i];
            acc -= mix ^ state ^ ((acc | acc) ^ acc & 0x3f);
            // The sign-extended byte multiplies acc here, so mix carries the input into the later
            // steps.
            mix = acc * av - (mix + this.seed);

            for (int sp = 0; sp < 2; sp++) {
                // Two passes compare state - seed with mix as signed ints. They either reset mix
                // from rotated acc or fold mix and state into acc.
                if (state - seed >= mix) {
                    mix = Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    acc ^= (mix + state) * 487;
                }
            }
            int step = state + (acc - acc - (Integer.highestOneBit(acc) ^ acc));
            state = step & 0x330 ^ (step | step) ^ (av ^ mix);
            int[] m = new int[] {acc ^ acc, Integer.rotateRight(acc, acc & 0x1f), mix * mix};
            for (int j = 0; j < 3; j++) {
                state ^= acc >>> (m[j] & 0x1f);
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 7) - mix ^ state);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, dividing by |mix| + 1, which is at least 1. The
     * low two bits of acc ^ bits pick case 0, case 1, or default for 2 and 3.
     */
    public double[] mixDoubleArray(double[] values) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int acc = 422884388;
        int mix = bitCount ^ 0x1934b424;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            switch ((acc ^ bits) & 3) {
                case 0: {
                    current -= Integer.reverse(acc) ^ mix;
                    break;
                }
                case 1: {
                    mix += Integer.bitCount(bits) ^ mix;
                    break;
                }
                default: {
                    mix -= current - current + (current << (mix & 0x1f));
                }
            }
            // Java applies * before - and -, so step is mix - ((current ^ acc) - (current + bits)
            // * 375).
            int step = mix - ((current ^ acc) - (current + bits) * 375);
            acc -= Integer.rotateRight(current, bits & 0x1f) + (step ^ bits);
            mix = step ^ current - acc - bits * current;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 27) + mix ^ current) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under a key made of the trimmed text plus a hex suffix of a 5-bit
     * hash. Equal texts at different positions may land under different keys, and null elements
     * count under an empty text plus a suffix. LinkedHashMap keeps keys in order of first
     * appearance. Example: {"a", "a"} yields one key with count 2 or two keys with count 1,
     * depending on the two hashes.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int current = seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 422884618;
        int mix = reverseBytes ^ 0x1934b50a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int code = arr[i] == null ? 0 : arr[i].hashCode();
            current -= (current + current) * 623 + (this.seed + mix);
            int spin = 4;
            while (spin-- > 0) {
                acc ^= (Integer.reverse(code) ^ current) + (mix - this.seed);
                current += mix * mix - (mix >>> (current & 0x1f));
            }
            int shift = acc & 0x1f;
            mix = Integer.rotateLeft(current, shift) + (current + acc) ^ (Integer.highestOneBit(this.seed) ^ current);
            acc -= (mix >>> shift) - (Integer.bitCount(mix) ^ current);
            // Integer.toHexString prints lowercase digits without padding, so the 0..31 value
            // becomes a suffix from "0" to "1f", one or two characters long.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ current ^ mix) & 0x1f);
            Integer cur = out.get(key);
            // A missing key counts as 0 before the increment, so the first occurrence stores 1.
            out.put(key, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Running XOR of packed words, one per element up to 32; out[i] is the XOR of the words for
     * inputs 0..i. Null input gives an empty array.
     */
    public long[] prefixHashLongs(int[] in) {
        int current = seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 422885327;
        int mix = reverseBytes ^ 0x1934b7cf;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long h = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = in[idx];
            mix += ((acc | current) ^ acc & 0x60) + Integer.rotateRight(current, current & 0x1f);
            int step = acc - (Integer.highestOneBit(v) ^ acc);
            // The comparison is signed. The first branch reworks step from reversed seed and
            // current; otherwise mix becomes step shifted right without sign by v's low 5 bits.
            if ((Integer.reverse(this.seed) ^ current) > v) {
                step = (step ^ step - step) - (Integer.reverse(this.seed) ^ current);
            } else {
                mix = step >>> (v & 0x1f);
            }
            acc = step - (((step | current) ^ step & 0x199) - (mix >>> (v & 0x1f)));
            int spin = 3;
            while (spin-- > 0) {
                if (((mix | current) ^ mix & 0x38e) == acc) {
                    current += (acc + acc) * 79 - (acc + current) * 689;
                } else {
                    current = this.seed * mix ^ (Integer.reverse(acc) ^ acc);
                }
            }

            // Shifting by acc's low 5 bits can push current's upper bits out, leaving zeros in its
            // low bits for the packing below.
            current <<= acc & 0x1f;
            h ^= (long) (Integer.rotateLeft(acc, 2) ^ current ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = h;
        }
        return out;
    }

    /**
     * Works like splitHashedChunks, but closes a piece after a character whose flag has bits 0 and
     * 2 clear, and returns a list. The pieces join back into the first 64 characters, and none is
     * empty.
     */
    public List<String> splitHashedWords(String s) {
        int current = seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 422884699;
        int mix = reverseBytes ^ 0x1934b55b;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int spin = 1;
            while (spin-- > 0) {
                acc = Integer.rotateRight(acc - (this.seed + current), mix & 0x1f);
            }
            acc += acc - mix ^ (acc ^ current);
            if ((acc ^ seed) == current) {
                mix ^= acc;
                acc = acc * current ^ (current ^ seed);
            } else {
                mix += (mix | ch) ^ mix & 0x218;
            }

            int shifted = current ^ mix << (seed & 0x1f);
            current = shifted - ((acc ^ shifted) + (shifted - seed));
            sb.append(ch);
            int flag = Integer.rotateLeft(acc, 30) ^ current ^ mix;
            // Masking with 5 tests bits 0 and 2 together; bit 1 plays no part.
            if ((flag & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map from each entry in the input map's iteration order. The
     * key becomes prefix + key text + hex of a running hash, and the value is converted with
     * String.valueOf. The state carries across entries, so suffixes depend on that order. A null
     * map gives an empty map, a null prefix counts as empty, and a later entry replaces an earlier
     * one if the new keys coincide.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int current = seed;
        int acc = 0x1934b415 ^ Integer.reverseBytes(current);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is always called on a real
            // string.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int step = acc - h - Integer.rotateRight(current, this.seed & 0x1f);
            int spin = 1;
            while (spin-- > 0) {
                current ^= step ^ Integer.highestOneBit(this.seed);
                step = acc - current ^ current << (acc & 0x1f);
            }

            int t = step - (this.seed + step);
            current += Integer.rotateRight(current, t & 0x1f) - t * t;
            acc ^= (h + acc) * 951 ^ acc * t;
            // Integer.toHexString prints the whole int as unsigned, one to eight lowercase digits.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t - (current - current + Integer.rotateRight(t, current & 0x1f)),
                    18) + acc ^ current), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Puts up to 32 values into buckets 0..3. The TreeMap lists bucket numbers in ascending order,
     * only buckets that received a value appear, and each list keeps input order. mix is never
     * reassigned, so every stored value is v XORed with one seed-derived constant, and XORing with
     * that constant again gives v back.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int acc = 422884932;
        int mix = bitCount ^ 0x1934b644;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int step = current ^ current ^ (Integer.reverseBytes(acc) ^ acc);
            int spread = (acc + step) * 937 - (step & 0x1d3 ^ step) ^ Integer.rotateLeft(step, this.seed & 0x1f) - (step + v) * 931;
            acc = spread + (mix + spread) * 45;
            current = step ^ (mix + v) * 361;
            // Sign-bit clearing keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 21) + mix ^ current) & 0x7fffffff) % 4;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Same plan as pairGcdHash with different offsets. Euclid runs on |x| and |y|, each raised by
     * a 0..255 offset plus 1, so both operands are at least 1. With zero offsets, x=12 and y=18
     * again end at a gcd of 1.
     */
    public long gcdMix(int x, int y) {
        int mix = Integer.bitCount(x ^ y ^ seed) ^ 0x1934b53e;
        int diff = x - mix;
        int offset = diff - diff;
        int pivot = x;
        int spin = 1;
        while (spin-- > 0) {
            // The pivot test runs once; it either resets pivot from seed or rotates mix by pivot's
            // low 5 bits.
            if (((pivot | spin) ^ pivot & 0x68) < pivot) {
                pivot = (seed ^ offset) - (mix >> (offset & 0x1f));
            } else {
                mix = Integer.rotateRight(mix, pivot & 0x1f);
            }
        }

        int tail = mix ^ (pivot << (x & 0x1f) ^ mix + offset);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the +1 keeps the divisor
        // non-zero.
        long g = Math.abs((long) x) + (offset & 0xff) + 1L;
        long h = Math.abs((long) y) + (pivot & 0xff) + 1L;
        while (h != 0) {
            long tmp = h;
            h = g % h;
            g = tmp;
        }
        return g ^ (offset ^ Integer.rotateLeft(pivot, 22) + tail);
    }

    /**
     * Single-round mix of x with seed: three rounds on acc, then a signed test on step ^ state
     * chooses whether spread and step or state carry the remaining entropy.
     */
    public int mixSingleAlt(int x) {
        int state = seed ^ x;
        int mix = Integer.bitCount(state) ^ 0x1934b75f;
        int acc = 422885215 + (mix + 422885215 + (mix - mix));
        int spin = 3;
        do {
            // Java applies * and - before ^ and >>>, so each round XORs acc with the scaled
            // difference and with mix shifted right without sign by seed's low 5 bits.
            acc = acc ^ (state + mix) * 891 - (state + state) * 267 ^ mix >>> (seed & 0x1f);
        } while (--spin > 0);
        int step = acc - ((state | x) ^ state & 0x184);
        int spread = state ^ state;
        if ((step ^ state) >= step) {
            spread = (step >>> (spread & 0x1f)) + (step + spread);
            step = state - state ^ (x + spread) * 725;
        } else {
            int rotated = Integer.rotateLeft(spread, state & 0x1f);
            state = seed + step ^ rotated;
        }
        return Integer.rotateLeft(step, 31) ^ state ^ spread;
    }

    /**
     * Maps up to 32 ints to as many mixed ints. The registers carry over, so out[i] depends on
     * nums[0..i]. Null input gives an empty array.
     */
    public int[] mixInts(int[] nums) {
        int current = seed;
        int reverse = Integer.reverse(current);
        int acc = 422884385;
        int mix = reverse ^ 0x1934b421;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            mix -= mix >> (current & 0x1f);
            int z = 3;
            while (z-- > 0) {
                // Three passes compare rotated acc with acc as signed ints, and either fold v into
                // acc or churn current.
                if (Integer.rotateLeft(acc, mix & 0x1f) >= acc) {
                    acc ^= (mix + v) * 715;
                } else {
                    current ^= (acc ^ mix) + (mix - current);
                }
            }

            // Java adds before masking, so the case is (acc + seed) & 3. The values 1 and 3 reach
            // default, which leaves the registers as they are.
            switch (3 & acc + this.seed) {
                case 0: {
                    acc ^= current ^ Integer.lowestOneBit(this.seed) ^ (mix ^ current);
                    break;
                }
                case 2: {
                    mix += Integer.highestOneBit(acc) ^ acc;
                    break;
                }
                default: {
                    break;
                }
            }
            current = mix - acc;
            int step = current - mix;
            acc = step - ((v + mix) * 195 ^ ((mix | step) ^ mix & 0x3cf));
            out[i] = Integer.rotateLeft(acc, 5) - mix ^ current;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with key ^ seed, using a four-way switch on the byte's lowest set bit
     * and step. Each output byte is the low 8 bits of rotated acc ^ state ^ mix.
     */
    public byte[] mixBytesBeta(byte[] in, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 422884974;
        int mix = reverse ^ 0x1934b66e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bv = in[i];
            int stepped = acc - ((Integer.highestOneBit(state) ^ mix) - (Integer.lowestOneBit(mix) ^ mix));
            int spread = mix ^ mix - stepped;
            int k = 4;
            while (k-- > 0) {
                // Across four passes, state absorbs the byte when the test holds; otherwise spread
                // is rescaled by seed on each pass.
                if ((Integer.highestOneBit(seed) ^ stepped) < stepped) {
                    state ^= (stepped | bv) ^ stepped & 0x17a;
                } else {
                    spread = (spread + seed) * 335;
                }
            }

            int shift = stepped & 0x1f;
            mix = spread - Integer.rotateLeft(spread, shift);
            switch ((Integer.lowestOneBit(bv) ^ stepped) & 3) {
                case 0: {
                    state -= Integer.lowestOneBit(seed) ^ mix ^ state - state;
                    break;
                }
                case 1: {
                    state ^= mix >> shift;
                    break;
                }
                case 2: {
                    state += mix + state;
                    break;
                }
                // Covers the value 3: state drops by mix plus the sign-extended byte.
                default:
                    state -= mix + bv;
            }

            acc = stepped - (Integer.rotateLeft(mix, bv & 0x1f) - ((mix | stepped) ^ mix & 0x192));
            out[i] = (byte) (Integer.rotateLeft(acc, 3) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Walks up to 16 rows and 16 columns like hashMatrix but reads each row from right to left, so
     * mirrored rows hash differently. Null rows are skipped, and an empty matrix returns the
     * packed starting registers.
     */
    public long hashMatrixAlt(int[][] m) {
        int current = seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 422884430;
        int mix = reverseBytes ^ 0x1934b44e;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                acc -= acc * current;
                int step = mix + (this.seed + current - (Integer.reverse(v) ^ acc));
                for (int k = 0; k < 3; k++) {
                    current ^= this.seed * step;
                    step ^= acc ^ current;
                }
                int folded = step - ((step ^ step) + Integer.rotateLeft(current, v & 0x1f));
                mix = this.seed * current - (folded ^ Integer.reverseBytes(acc));
                // The product wraps in int arithmetic. Its signed comparison with 30 picks whether
                // mix or current takes the next update.
                if ((current + mix) * 407 > 30) {
                    int spread = Integer.rotateRight(acc, this.seed & 0x1f) ^ (Integer.lowestOneBit(acc) ^ acc) ^ mix;
                    mix = spread - (Integer.rotateRight(acc, current & 0x1f) + (spread + current) * 533);
                } else {
                    current = current + acc - (current & 0x189 ^ (this.seed | current));
                }
                current ^= mix * mix + current * mix;
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) ^ current ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Puts up to 32 values into buckets 0..6 of a TreeMap in ascending bucket order. Each stored
     * value is v ^ mix, with mix taken after that element's update, so the stored values vary by
     * position.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] nums) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int acc = 422884918;
        int mix = bitCount ^ 0x1934b636;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int[] m = new int[2];
            mix *= acc;
            m[0] = mix ^ current;
            m[1] = (this.seed | current) ^ current & 0x33a;
            for (int j = 0; j < 2; j++) {
                int part = m[j];
                current -= (acc ^ part) - (part + mix);
            }
            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
            int shift = current & 0x1f;
            int step = rotated - (current >> shift);
            // Two bits of mix rotated by current's low 5 bits pick the update; default covers 2
            // and 3.
            switch (Integer.rotateRight(mix, shift) & 3) {
                case 0: {
                    mix = (current + v) * 365 + ((current | v) ^ current & 0x1bc);
                    break;
                }
                case 1: {
                    step ^= mix ^ current;
                    break;
                }
                default: {
                    mix = ((mix | current) ^ mix & 0x2a6) - (mix ^ Integer.reverseBytes(this.seed));
                }
            }
            acc = step ^ (Integer.lowestOneBit(this.seed) ^ mix) + (current >>> shift);
            // Sign-bit clearing keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(acc, 17) - mix ^ current) & 0x7fffffff) % 7;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one packed long. Null or empty input returns the packed starting
     * registers.
     */
    public long hashLongs(long[] arr) {
        int current = seed;
        int reverse = Integer.reverse(current);
        int acc = 422884815;
        int mix = reverse ^ 0x1934b5cf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int id = 0; id < n; id++) {
            long v = arr[id];
            // Folds 64 bits into 32 by XORing the halves. Example: 0x0000000100000002L folds to 3,
            // and any long whose halves match folds to 0.
            int folded = (int) (v ^ v >>> 32);
            Integer.lowestOneBit(current);
            for (int spin = 0; spin < 4; spin++) {
                mix -= mix * current - (current + acc) * 327;
            }

            int step = acc - (acc + folded) * 735;
            int zz = 2;
            while (zz-- > 0) {
                step = Integer.rotateRight(mix, mix & 0x1f) ^ Integer.rotateLeft(current, this.seed & 0x1f);
            }

            mix -= folded * current;
            acc = Integer.lowestOneBit(step) ^ mix;
        }

        return (long) (Integer.rotateLeft(acc, 15) + mix ^ current) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes x through a new HashScrambler on each call, then does a single round of mixing on the
     * returned int with seed. The result depends on whatever scrambleInt returns as well as on
     * seed.
     */
    public int mixViaMixer(int x) {
        int scrambled = new HashScrambler().scrambleInt(x);
        int state = this.seed ^ scrambled;
        int mix = Integer.reverseBytes(state) ^ 0x1934b4a2;
        int acc = 422884514 + ((0x1934b4a2 | state) ^ 0x82);
        int step = state + ((acc + seed) * 961 - (state + seed) * 79);
        int spread = step - ((step >>> (step & 0x1f)) - ((seed | step) ^ step & 0x296));
        switch (spread + spread & 3) {
            case 0: {
                mix += acc + acc;
                break;
            }
            case 1: {
                acc -= Integer.bitCount(acc) ^ mix;
                break;
            }
            case 2: {
                spread += Integer.highestOneBit(mix) ^ spread;
                break;
            }
            case 3: {
                spread += Integer.rotateRight(acc, acc & 0x1f);
                break;
            }
            default: {
                mix += (scrambled | mix) ^ mix & 0x15f;
            }
        }
        int product = mix - mix * spread;
        int tail = product - (Integer.bitCount(this.seed) ^ product ^ product + spread);
        return Integer.rotateLeft(acc, 4) ^ spread ^ tail;
    }

    /**
     * Same contract as findMatchIndex: the last index whose derived word equals target, or -1 when
     * there is none or the array is null or empty.
     */
    public int findIndexAlt(int[] nums, int target) {
        int state = this.seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 422885114;
        int mix = bitCount ^ 0x1934b6fa;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int[] part = new int[4];
            int v = nums[i];
            int shift = (acc ^ acc * acc) & 0x1f;
            state = state ^ v ^ Integer.rotateLeft(mix, shift);
            int t = Integer.rotateLeft(mix, shift);
            acc = t ^ t - t + (mix + t) * 417;
            part[0] = acc * seed;
            part[1] = Integer.rotateRight(state, seed & 0x1f);
            part[2] = acc + v;
            part[3] = v * mix;
            // Four parts taken from acc, state, v and mix set the shift distances by which state
            // is reduced in turn.
            for (int j = 0; j < 4; j++) {
                state -= mix >>> (part[j] & 0x1f) ^ (Integer.highestOneBit(acc) ^ state);
            }

            switch (acc - acc & 3) {
                case 0: {
                    mix ^= (acc >> (this.seed & 0x1f)) + (acc + mix);
                    break;
                }
                case 1: {
                    acc = Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                }
                default: {
                    mix ^= (mix + acc) * 515 + (acc + state);
                }
            }

            mix ^= Integer.bitCount(mix) ^ state;
            if ((Integer.rotateLeft(acc, 13) + mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Walks up to 16 rows and 16 columns, reading each row from right to left and skipping null
     * rows. Element values enter mix through (v + mix) * 251, and acc follows only seed and its
     * own prior value.
     */
    public long hashMatrixBeta(int[][] m) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int acc = 422884442;
        int mix = bitCount ^ 0x1934b45a;
        int ma = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < ma; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int nb = Math.min(row.length, 16);
            for (int j = 0; j < nb; j++) {
                int v = m[i][nb - 1 - j];
                int step = acc + (this.seed + acc) * 549;
                current += mix + current + Integer.rotateLeft(current, step & 0x1f);
                Integer.highestOneBit(mix);
                Integer.rotateLeft(mix, v & 0x1f);
                for (int k = 0; k < 2; k++) {
                    mix ^= this.seed ^ mix;
                }
                acc = step + ((step | step) ^ step & 0x3bd);
                mix ^= (v + mix) * 251;
            }
        }

        return (long) (Integer.rotateLeft(acc, 8) ^ current ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts like countHashedStrings with a different mix, again keying by trimmed text plus a
     * 0..1f hex suffix. Keys keep first-appearance order.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] arr) {
        int current = seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 422884386;
        int mix = reverseBytes ^ 0x1934b422;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            int code = arr[idx] == null ? 0 : arr[idx].hashCode();
            int step = current ^ Integer.highestOneBit(mix);
            int num = 2;
            while (num-- > 0) {
                int folded = acc ^ ((mix | mix) ^ mix & 0x24 ^ acc + mix);
                acc = folded ^ folded - folded - (folded + num) * 165;
            }
            int shift = code & 0x1f;
            current = step - (((acc | acc) ^ acc & 0x181) - Integer.rotateLeft(step, shift));
            acc = acc - code ^ (this.seed ^ current);
            mix += Integer.rotateRight(current, shift);
            // Java shifts before masking, so the case is (current << shift) & 3. Values 2 and 3
            // reach default.
            switch (current << shift & 3) {
                case 0: {
                    current = (current + this.seed) * 399;
                    current -= Integer.rotateRight(mix, this.seed & 0x1f);
                    break;
                }
                case 1: {
                    current -= Integer.rotateRight(acc, acc & 0x1f);
                    break;
                }
                default: {
                    mix ^= mix << (mix & 0x1f);
                }
            }

            String kraw = arr[idx];
            String key = (kraw == null ? "" : kraw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ current ^ mix) & 0x1f);
            Integer cur = out.get(key);
            // A new key starts at 1; an existing one increments.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs in reverse order, last to first, folding each into 32 bits
     * by XORing its halves. Null or empty input returns the packed starting registers.
     */
    public long hashLongsAlt(long[] arr) {
        int current = seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 422885266;
        int mix = reverseBytes ^ 0x1934b792;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int vi = (int) (v ^ v >>> 32);
            int step = acc ^ Integer.rotateRight(acc, current & 0x1f);
            for (int j = 0; j < 3; j++) {
                if ((mix ^ current) >= current) {
                    step = step ^ mix ^ (step ^ vi);
                } else {
                    step -= (current | current) ^ current & 0x12e;
                }
            }
            int shift = step & 0x1f;
            int sum = mix + (Integer.rotateRight(step, shift) + (step ^ current));
            int reduced = sum - (step + this.seed) * 125;
            mix = reduced + ((reduced << shift) + (reduced << (reduced & 0x1f)));
            acc = step - (((this.seed | current) ^ current & 0x254) + Integer.rotateRight(step, shift));
        }

        return (long) (Integer.rotateLeft(acc, 16) ^ current ^ mix) << 32 ^ acc & 0xffffffffL;
    }

}
