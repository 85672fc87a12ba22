/*
 * Deterministic integer mixing routines, all keyed by the public seed field. Each method starts
 * its local accumulators from seed, a constant and its arguments, and the methods that take
 * strings, arrays or grids walk only a capped prefix: 64 characters, 32 elements, or 16 rows by 16
 * columns. The final mix becomes the result, which can be a 64-bit hash packing two 32-bit words,
 * a last-match index (-1 when nothing matches), a per-element transform, string chunks, a map with
 * hex-tagged keys, a histogram, buckets or a sorted array. No method writes seed, so calls can run
 * in any order. Apart from mixWithHasher, which also depends on IntHasher, the same seed and input
 * give the same result.
 */
package app.hash29;

import app.hash138.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer3 {
    public final long stamp;
    /**
     * Every method mixes this into its state, so changing it between calls changes every later
     * result. Nothing in the class assigns it after construction.
     */
    public int seed;

    /**
     * Every instance starts with the same seed, so two freshly built mixers give identical results
     * until one of them has seed reassigned.
     */
    public HashMixer3() {
        this.seed = 404200;
        this.stamp = 44207275L;
    }

    /**
     * Cuts the first 64 characters into chunks, walking them from last to first, so each chunk
     * holds reversed text and the chunks joined give the reversed prefix. A chunk closes whenever
     * bit 0 of the check value below is 0. Example: for "abc" the loop sees c, b, a; with cuts
     * after c and after a the result is ["c", "ba"]. Null or empty input yields an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 44208245;
        int mix = reversed ^ 0x2a29075;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            // Indexes downward from count - 1, so for input longer than 64 the walk starts at
            // index 63, not at the end of the string, and characters from index 64 on are never
            // read.
            char ch = input.charAt(count - 1 - pos);
            int t = state - (acc - state);
            for (int r = 0; r < 4; r++) {
                // Signed comparison, and seed and acc stay fixed inside this loop: a negative seed
                // ^ acc takes the else branch in all four rounds, while a value of 3 or more takes
                // the first branch in all four.
                if ((seed ^ acc) >= r) {
                    mix = t - acc;
                } else {
                    mix -= mix - acc - Integer.rotateLeft(acc, mix & 0x1f);
                }
            }
            int rounds = 3;
            do {
                if ((Integer.highestOneBit(mix) ^ mix) != acc) {
                    t ^= t;
                } else {
                    t -= mix * acc ^ mix - t;
                }
            } while (--rounds > 0);
            acc += Integer.rotateRight(mix, t & 0x1f) ^ acc * acc;
            state = t ^ (seed + t) * 561 + ((t | acc) ^ t & 0x5a);
            mix = mix + (Integer.highestOneBit(acc) ^ acc ^ mix - seed) ^ state * ch;
            cur.append(ch);
            // The cut test comes after the append, so every chunk holds at least one character and
            // the result never contains empty strings.
            if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished last chunk, so every character read ends up in exactly one chunk.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans the first 32 elements in order and records a position whenever the mixed value equals
     * needle. Later matches overwrite earlier ones, so the last matching position is returned. A
     * null or empty array, or no match, gives -1. The test compares the mixed value with needle,
     * not arr[pos] itself.
     */
    public int lastIndexMatch(int[] arr, int needle) {
        int mix = seed ^ needle;
        int bits = Integer.bitCount(mix);
        int acc = 44207371;
        int salt = bits ^ 0x2a28d0b;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int pos = 0; pos < count; pos++) {
            int v = arr[pos];
            int shift = v & 0x1f;
            // Shift binds tighter than &, so this is (mix << shift) & 3. Once shift is 2 or more
            // the two low bits are zero and case 0 runs. Example: v = 5 gives shift 5, hence case
            // 0. Only shift 0 can reach case 1 or default, and shift 1 gives case 0 or 2.
            switch (mix << shift & 3) {
                case 0:
                    acc -= (mix ^ mix) + v * mix;
                    break;
                case 1:
                    mix += mix - seed;
                    break;
                case 2:
                    salt -= Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                default:
                    acc -= Integer.rotateRight(mix, shift);
                    break;
            }
            mix -= acc * salt - (mix ^ acc);
            int t = acc + (Integer.bitCount(salt) ^ mix);
            acc = t ^ Integer.rotateRight(mix, t & 0x1f);
            // Reads as (rotateLeft(acc, 25) - salt) ^ mix. It uses the state after this element's
            // update, so arr[pos] already influences its own test.
            if ((Integer.rotateLeft(acc, 25) - salt ^ mix) == needle) {
                last = pos;
            }
        }
        return last;
    }

    /**
     * Hashes up to 32 longs, walked from the last to the first, folding each into 32 bits, and
     * packs the final state into one long. A null or empty array skips the loop and returns a
     * value built only from seed and the starting constants.
     */
    public long hashLongsA(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 44207696;
        int mix = bits ^ 0x2a28e50;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long v = arr[count - 1 - pos];
            // XORs the high half onto the low half, and the cast then keeps the low 32 bits.
            // Example: 0x0000000100000002 folds to 1 ^ 2 = 3. Longs that fold to the same int feed
            // identical values into the loop.
            int folded = (int) (v ^ v >>> 32);
            int t = mix ^ state * seed + seed * state;
            if ((t ^ state) != folded) {
                state = Integer.lowestOneBit(acc) ^ t ^ t >>> (t & 0x1f);
                t -= acc + folded ^ Integer.rotateLeft(t, acc & 0x1f);
            } else {
                acc -= (t + t) * 665 + Integer.rotateLeft(state, state & 0x1f);
            }
            for (int r = 0; r < 3; r++) {
                state = state * state ^ acc - state;
                t ^= t + r;
            }
            acc ^= Integer.highestOneBit(t) ^ t;
            mix = t - (folded + state) ^ (seed * state ^ acc * state);
        }
        // Groups as ((long) high << 32) ^ (acc & 0xffffffffL). The shift drops the sign extension
        // from the cast, and the mask keeps a negative acc out of the upper word. The low 32 bits
        // are therefore exactly acc, and the high 32 bits are rotateLeft(acc, 23) ^ state ^ mix.
        return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same reversed walk and folding as hashLongsA, but with its own mixing schedule and
     * constants. The high word is (rotateLeft(acc, 29) - mix) ^ state and the low word is acc.
     */
    public long hashLongsB(long[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 44207929;
        int mix = swapped ^ 0x2a28f39;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long v = arr[count - 1 - pos];
            int folded = (int) (v ^ v >>> 32);
            mix += state * acc ^ Integer.rotateLeft(state, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                mix = acc << (state & 0x1f);
                acc -= ((seed | acc) ^ acc & 0x59) + (state + r);
            }
            Integer.reverse(state);
            for (int r = 0; r < 2; r++) {
                mix += Integer.highestOneBit(mix) ^ state;
            }
            state -= folded + mix ^ acc + seed;
            acc ^= (mix + acc) * 959 - (Integer.reverseBytes(seed) ^ state);
        }
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last of the first 32 positions whose mixed value equals needle, or -1. The mix
     * starts from seed ^ needle, so changing needle changes the whole sequence of tested values,
     * not only the target.
     */
    public int indexOfMixed(int[] arr, int needle) {
        int mix = seed ^ needle;
        int reversed = Integer.reverse(mix);
        int acc = 44207573;
        int salt = reversed ^ 0x2a28dd5;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int pos = 0; pos < count; pos++) {
            int v = arr[pos];
            // reverseBytes moves v's top byte to the bottom, so the case depends on bits 24 and 25
            // of v XORed with acc's two low bits. Example: with acc's low bits 00, v = 0x01000000
            // selects case 1.
            int q = (Integer.reverseBytes(v) ^ acc) & 3;
            switch (q) {
                case 0:
                    mix += mix ^ acc;
                    break;
                case 1:
                    acc = (mix >> (salt & 0x1f)) - (Integer.highestOneBit(v) ^ salt);
                    break;
                case 2:
                    mix ^= Integer.rotateRight(mix, mix & 0x1f);
                    break;
                case 3:
                    mix -= (salt >> (acc & 0x1f)) - seed * mix;
                    break;
                default:
                    mix = salt << (mix & 0x1f);
                    mix ^= seed + salt;
            }
            int[] pair = new int[2];
            int t = mix + (mix + mix) * 601;
            mix = t - (salt + t) * 841;
            int shift = mix & 0x1f;
            Integer.rotateLeft(mix, shift);
            salt = Integer.rotateRight(mix, seed & 0x1f);
            pair[0] = salt ^ mix;
            pair[1] = Integer.rotateLeft(acc, shift);
            for (int k = 0; k < 2; k++) {
                salt = Integer.bitCount(pair[k]) ^ acc;
            }
            // Tested after all of this element's updates. A later match overwrites last, so the
            // highest matching position wins.
            if ((Integer.rotateLeft(acc, 21) - salt ^ mix) == needle) last = pos;
        }
        return last;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128, divided by |mix| + 1. The
     * output has length min(length, 32), and null input gives an empty array. Example: a masked
     * value of 3 and mix = -4 give arr[pos] * 4 / 5.
     */
    public double[] scaleDoublesA(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 44208009;
        int mix = bits ^ 0x2a28f89;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            Double.doubleToLongBits(arr[pos]);
            acc += (acc >>> (acc & 0x1f)) - (mix ^ seed);
            state = (state + (state - seed)) * acc;
            int rounds = 3;
            do {
                mix += (acc | acc) ^ acc & 0x347;
                acc -= ((state | mix) ^ state & 0x16f) + Integer.rotateRight(state, acc & 0x1f);
            } while (--rounds > 0);
            // mix is cast to double before Math.abs, so mix = Integer.MIN_VALUE becomes 2147483648
            // instead of staying negative, and the divisor is always at least 1. Factor and
            // divisor are finite and positive, so NaN stays NaN and infinities keep their sign.
            out[pos] = arr[pos] * (((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Emits one character per character of the first 64, so output length is min(length, 64). Each
     * output character is six bits of the final mix plus 32, which keeps it between space (32) and
     * underscore (95).
     */
    public String scrambleText(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 44208075;
        int mix = bits ^ 0x2a28fcb;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            input.charAt(count - 1 - pos);
            state += state * acc;
            acc -= state >> (mix & 0x1f);
            for (int r = 0; r < 3; r++) {
                mix -= (mix + state) * 699 - (acc - mix);
            }
            int m = mix ^ ((mix + mix) * 9 ^ seed * mix);
            mix = Integer.rotateRight(m ^ (m + acc) * 631, state & 0x1f);
            for (int r = 0; r < 3; r++) {
                int sh = mix & 0x1f;
                // Signed comparison of state with its own rotation. A zero shift makes the two
                // equal, so the first branch runs and adds rotateRight(mix, 0), which is mix
                // itself.
                if (Integer.rotateLeft(state, sh) >= state) state += Integer.rotateRight(mix, sh);
                else mix -= state << (acc & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps the first 64 characters, read from last to first, to printable characters, one per
     * input character. The input character sets the shift sh and feeds w, while state, acc and mix
     * carry over from one character to the next.
     */
    public String mixText(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 44207440;
        int mix = bits ^ 0x2a28d50;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            char ch = input.charAt(count - 1 - pos);
            int t = state + (Integer.lowestOneBit(seed) ^ state);
            int u = acc - (((mix | t) ^ mix & 0x2bf) - (t + seed));
            int sh = ch & 0x1f;
            int w = (u >>> sh) - ((seed | mix) ^ mix & 0x114);
            mix ^= mix * w;
            for (int r = 0; r < 2; r++) {
                // True when w is negative and u - w does not overflow; w of zero takes the else
                // branch. Example: u = 10, w = -3 gives 13 > 10, so w is updated.
                if (u - w > u) {
                    w ^= u + ch + (u + u) * 11;
                } else {
                    u += (w | r) ^ w & 0x355;
                }
            }
            acc = u + (u >> (w & 0x1f));
            if (mix - w >= acc) {
                state = Integer.rotateLeft(acc, sh);
            } else {
                state = w + (acc ^ mix);
            }
            // Six bits of rotateLeft(acc, 15) ^ state ^ mix plus 32, so each output character lies
            // in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as lastIndexMatch: the last matching position among the first 32, or -1. Here
     * the mixing step has two rounds and the test is rotateLeft(acc, 12) ^ mix ^ salt == needle.
     */
    public int lastIndexMatchAlt(int[] arr, int needle) {
        int mix = seed ^ needle;
        int bits = Integer.bitCount(mix);
        int acc = 44207696;
        int salt = bits ^ 0x2a28e50;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int pos = 0; pos < count; pos++) {
            int v = arr[pos];
            acc ^= salt * salt + (salt + mix) * 827;
            int t = mix - acc;
            int rounds = 2;
            do {
                t -= t * acc;
                mix ^= acc - seed;
            } while (--rounds > 0);
            salt = t - mix * mix ^ acc ^ acc * acc;
            if ((Integer.rotateLeft(acc, 12) ^ mix ^ salt) == needle) last = pos;
        }
        return last;
    }

    /**
     * Hashes the first 64 characters, walked from last to first, into one int. base is XORed with
     * seed first, so different bases give separate hash families under the same seed. Null or
     * empty input returns a value built only from base, seed and the constants.
     */
    public int hashStringWithSeed(String input, int base) {
        int mix = base ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 44207896;
        int salt = bits ^ 0x2a28f18;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        for (int pos = 0; pos < count; pos++) {
            char ch = input.charAt(count - 1 - pos);
            // Arithmetic shift: salt's sign bit is copied in, so a negative salt stays negative
            // after shifting.
            int t = (salt >> (salt & 0x1f)) - (acc ^ salt);
            int u = mix + (t + mix);
            int sh = t & 0x1f;
            int w = u - (salt - ch ^ Integer.rotateRight(u, sh));
            mix = w + (seed * t - (t ^ w));
            for (int r = 0; r < 4; r++) {
                // A rotation leaves t unchanged only when the shift is 0 or t's bit pattern
                // repeats, as with 0 or -1. Example: mix & 0x1f = 0 always takes the else branch.
                if (Integer.rotateRight(t, mix & 0x1f) != t) {
                    salt ^= (t + salt) * 91 - Integer.rotateRight(salt, sh);
                } else {
                    mix ^= seed * salt;
                }
            }
            acc = t - (seed ^ mix);
        }
        // Subtraction binds before XOR, so the result is (rotateLeft(acc, 3) - salt) ^ mix.
        return Integer.rotateLeft(acc, 3) - salt ^ mix;
    }

    /**
     * Combines two ints in one pass with a single four-way branch. x and y meet symmetrically in
     * mix, but x is also added into acc and used in cases 0 and 3, so swapping the arguments
     * generally changes the result.
     */
    public int mixTwoInts(int x, int y) {
        int mix = y ^ x ^ seed;
        int salt = Integer.reverse(mix) ^ 0x2a28e72;
        int state = seed;
        int acc = 44207730 + ((0x2a28e72 ^ x) + (salt ^ state));
        // & binds before ^, so the selector is ((acc | salt) ^ (acc & 0x31a)), whose low two bits
        // choose the case.
        switch (((acc | salt) ^ acc & 0x31a) & 3) {
            case 0:
                acc -= acc * acc + (x + salt) * 829;
                break;
            case 1:
                salt ^= mix - mix;
                break;
            case 2:
                mix -= mix >>> (state & 0x1f);
                break;
            case 3:
                mix ^= salt + acc - (x + acc) * 277;
                break;
            default:
                acc ^= (acc | mix) ^ acc & 0x33;
        }
        int t = salt - (salt ^ state);
        int m = t - state * t;
        return Integer.rotateLeft(acc, 17) - m ^ mix;
    }

    /**
     * Unlike hashLongsA and hashLongsB, walks the first 32 longs in forward order. Each long is
     * folded to 32 bits by XOR of its halves. The result packs (rotateLeft(acc, 5) - mix) ^ state
     * in the high word and acc in the low word.
     */
    public long hashLongsSum(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 44207322;
        int mix = reversed ^ 0x2a28cda;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long v = arr[pos];
            int folded = (int) (v ^ v >>> 32);
            int t = mix ^ (state - state ^ ((acc | folded) ^ acc & 0x2ee));
            Integer.rotateRight(t, t & 0x1f);
            for (int r = 0; r < 3; r++) {
                acc -= seed ^ t;
            }
            int u = t ^ (t ^ t) - (t ^ acc);
            // Subtraction binds before &, so the case is the low two bits of u - acc.
            switch (u - acc & 3) {
                case 0:
                    u ^= folded ^ acc;
                    break;
                case 1:
                    u -= Integer.bitCount(state) ^ acc ^ (state ^ u);
                    break;
                case 2:
                    acc -= acc * acc;
                    break;
                case 3:
                    state ^= Integer.reverse(seed) ^ u;
                    break;
                default:
                    acc = (state | state) ^ state & 0x31f;
            }
            mix = u + (acc ^ u);
        }
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running totals: out[pos] is the total after the first pos + 1 elements. Each element
     * subtracts a 64-bit value packed like the hashLongs results. Example: if the first two step
     * values are 5 and 7, out begins -5, -12. Long arithmetic wraps silently on overflow, and null
     * input gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 44208244;
        int mix = bits ^ 0x2a29074;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int v = arr[pos];
            int q = v & 0x1f;
            Integer.rotateLeft(state, q);
            Integer.lowestOneBit(acc);
            for (int r = 0; r < 4; r++) {
                state = acc - state;
            }
            acc ^= ((mix | state) ^ mix & 0x28e) + (acc ^ state);
            int t = state + (mix - state);
            for (int left = 1; left >= 0; left--) {
                int sh = acc & 0x1f;
                // The loop runs with left = 1 and then 0. The arithmetic shift keeps acc's sign,
                // and this branch leaves acc unchanged, so a negative acc takes the first branch
                // both times and shifts t.
                if (acc >> sh < left) {
                    t <<= sh;
                } else {
                    acc ^= Integer.rotateLeft(t, mix & 0x1f);
                }
            }
            state = (Integer.lowestOneBit(mix) ^ acc) + (acc >>> q);
            mix -= (acc | v) ^ acc & 0x24;
            // Groups as total -= (((long) high << 32) ^ (acc & 0xffffffffL)). The step value and
            // total are both long, so only total can wrap.
            total -= (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /**
     * Derives two positive longs from p and q plus low bytes of the mixed values. Returns their
     * greatest common divisor XORed with a final mix.
     */
    public long gcdHash(int p, int q) {
        int mix = p ^ q ^ seed;
        int salt = Integer.bitCount(mix) ^ 0x2a28f20;
        int b = (mix + seed) * 403 ^ salt;
        int rounds = 4;
        do {
            salt ^= b >>> (p & 0x1f);
            b -= (salt | salt) ^ salt & 0x9e;
        } while (--rounds > 0);
        int t = 44207904 - seed * b;
        int u = t - ((t ^ salt) - salt * salt);
        for (int r = 0; r < 4; r++) {
            salt = salt - Integer.rotateRight(b, u & 0x1f) + ((Integer.reverseBytes(r) ^ u) - ((seed | b) ^ b & 0x12d));
        }
        int k = b * salt + (u + salt) * 839;
        // Casting to long before Math.abs keeps p = Integer.MIN_VALUE positive (2147483648).
        // Adding the masked byte and 1 makes both operands at least 1, so the loop never starts
        // from zero.
        long left = Math.abs((long) p) + (k & 0xff) + 1L;
        long right = Math.abs((long) q) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with left = 12, right = 18: the pair becomes (18, 12), then (12, 6), then (6,
            // 0), and the loop returns 6 mixed with the final values. Remainders strictly shrink,
            // so the loop always ends.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int on the right is sign-extended when XORed with the long, so a negative
                // mix also sets the upper 32 bits of the returned gcd.
                return prev ^ (k ^ Integer.rotateLeft(u, 2) + salt);
            }
            right = prev % left;
        }
    }

    /**
     * Hashes the first 64 characters in forward order into one int, with base XORed into seed as
     * in hashStringWithSeed. Each character enters acc twice and mix once per step.
     */
    public int hashCharsWithSeed(String input, int base) {
        int mix = base ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x2a28cd1;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        for (int pos = 0; pos < count; pos++) {
            char ch = input.charAt(pos);
            acc = acc + (Integer.rotateRight(44207313, mix & 0x1f) ^ 44207313 - ch) + (0x2a28cd1 ^ ch);
            if ((Integer.lowestOneBit(ch) ^ 0x2a28cd1) <= ch) {
                int t = 44207313 - seed;
                mix = t - seed * t;
            } else {
                acc -= Integer.reverse(seed) ^ 0x2a28cd1 ^ Integer.rotateRight(mix, acc & 0x1f);
            }
            // Shift binds tightest, then the XORs run left to right: ((ch | 0x2a28cd1) ^ 0xc0) ^
            // (44207313 << (seed & 0x1f)).
            mix += (ch | 0x2a28cd1) ^ 0xc0 ^ 44207313 << (seed & 0x1f);
        }
        return Integer.rotateLeft(44207313, 24) - acc ^ mix;
    }

    /**
     * Produces one int per element of the first 32, with output length min(length, 32), and acc
     * carries from element to element. Null input gives an empty array.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2a28ea4;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int v = arr[pos];
            // state - (state - seed) equals seed even with wraparound, so state restarts from seed
            // for each element and only acc carries over.
            state -= state - seed;
            // Addition binds before XOR: e = acc ^ (state + state).
            int e = acc ^ state + state;
            for (int r = 0; r < 4; r++) {
                state -= e >> (0x1f & seed);
            }
            acc = e - Integer.rotateRight(e, 4);
            out[pos] = Integer.rotateLeft(44207780, 31) - acc ^ state;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + hex tag,
     * with each value turned into a string. State carries from entry to entry, so a key's tag
     * depends on every entry before it in the source map's iteration order. A null map gives an
     * empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 44207958;
        int mix = reversed ^ 0x2a28f56;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the value below likewise, so null
            // entries survive as that text. If two built keys coincide, the later put replaces the
            // value but the key keeps its first position.
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int t = (Integer.highestOneBit(mix) ^ mix) + acc * h;
            int c = state + ((seed + t) * 911 ^ ((state | mix) ^ state & 0x72));
            acc = t - (mix - t);
            for (int r = 0; r < 3; r++) {
                int w = c - (c + h);
                c = w + (w + w) * 489;
            }
            // sel is 0 to 3. A value of 0 subtracts, 1 takes the second arm of the conditional,
            // and 2 or 3 take the first arm.
            int sel = (Integer.bitCount(c) ^ c) & 3;
            if (sel != 0) {
                mix += sel != 1 ? (mix | c) ^ mix & 0x1d5 ^ seed * c
                        : (c ^ mix) - Integer.rotateRight(mix, seed & 0x1f);
            } else {
                mix -= acc - mix;
            }
            state = (mix << (mix & 0x1f)) - (c & 0x15b ^ (c | c));
            // toHexString prints the unsigned value in lowercase with no leading zeros, so tags
            // run from 1 to 8 characters. Example: 255 gives "ff" and -1 gives "ffffffff".
            String tag = Integer.toHexString(Integer.rotateLeft(acc, 8) + mix ^ state);
            out.put(prefix + k + tag, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns the last of the first 32 positions whose mixed value equals needle, or -1. The case
     * for each element depends only on v's low two bits, through (44207932 - v) & 3.
     */
    public int findMatchingIndex(int[] arr, int needle) {
        int mix = seed ^ needle;
        int salt = Integer.bitCount(mix) ^ 0x2a28f3c;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int pos = 0; pos < count; pos++) {
            int v = arr[pos];
            switch (44207932 - v & 3) {
                case 0:
                    mix -= 1751344184;
                    break;
                case 1:
                    salt = 44207932 - mix ^ seed * 44207932;
                    break;
                case 2:
                    mix ^= ((0x2a28f3c | mix) ^ 0x320) + (Integer.lowestOneBit(mix) ^ 0x2a28f3c);
                    break;
                default:
                    salt -= ((mix | 0x2a28f3c) ^ mix & 0x45) - (salt + 44207932) * 51;
            }
            int sh = salt & 0x1f;
            int t = mix + (salt >>> sh ^ Integer.rotateRight(44207932, sh));
            int u = salt - (t + t) * 207;
            // The element value enters salt here, and salt feeds both this element's match test
            // and the next element's steps.
            salt = u - (u - v + Integer.rotateLeft(u, u & 0x1f));
            mix = t ^ Integer.rotateLeft(t, t & 0x1f);
            if ((Integer.rotateLeft(44207932, 13) - salt ^ mix) == needle) idx = pos;
        }
        return idx;
    }

    /**
     * Mixes one int with seed through two rounds and a final fold. The result is t ^
     * (rotateLeft(44207418, 26) - u), since subtraction binds before XOR.
     */
    public int mixInt(int x) {
        int mix = x ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x2a28d3a;
        for (int i = 0; i < 2; i++) {
            acc -= (mix + seed) * 275;
            mix ^= (44207418 + seed) * 747 + seed * acc;
        }
        int t = seed * acc + ((mix ^ ((acc | 0x2a28d3a) ^ acc & 0x208)) + acc) * 377;
        int u = (Integer.highestOneBit(t) ^ t) - (acc ^ Integer.lowestOneBit(44207418));
        return t ^ Integer.rotateLeft(44207418, 26) - u;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag from 0 to
     * 1f. The tag comes from running state, so equal strings at different positions can land under
     * different keys. A null element hashes as 0 and uses an empty base. Keys appear in first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 44207600;
        int mix = swapped ^ 0x2a28df0;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String s = arr[pos];
            int h = s == null ? 0 : s.hashCode();
            int rounds = 2;
            do {
                if (acc + state >= mix) {
                    mix = Integer.rotateRight(mix, state & 0x1f) + (mix & 0x381 ^ (mix | h));
                } else {
                    state = (acc | acc) ^ acc & 0x198;
                }
            } while (--rounds > 0);
            int t = acc - state ^ Integer.rotateLeft(mix, state & 0x1f);
            for (int r = 0; r < 4; r++) {
                mix ^= mix ^ state;
                state += Integer.reverseBytes(mix) ^ mix;
            }
            acc = t + Integer.rotateRight(t, t & 0x1f);
            mix = acc * h;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x1f);
            // merge starts a new key at 1 and adds 1 for each repeat of that key.
            map.merge(key, 1, Integer::sum);
        }
        return map;
    }

    /**
     * Folds two ints through three rounds and a final rotate. x enters again beyond the symmetric
     * y ^ x ^ seed, so argument order matters.
     */
    public int foldTwoInts(int x, int y) {
        int mix = y ^ x ^ seed;
        int salt = Integer.reverse(mix) ^ 0x2a28fde;
        int acc = 44208094 - (mix - 44208094);
        for (int r = 0; r < 3; r++) {
            mix += acc << (acc & 0x1f) ^ mix - salt;
            acc ^= (mix >> (seed & 0x1f)) + (acc + acc);
        }
        int t = mix + acc + (salt ^ x);
        int u = salt + (t + salt ^ Integer.rotateRight(salt, t & 0x1f)) + x;
        int w = (Integer.reverse(0) ^ u) - (acc << (seed & 0x1f));
        int k = acc + (u >>> (w & 0x1f));
        // Groups as rotateLeft(k - (x + k) * 203, 15) ^ w ^ u.
        return Integer.rotateLeft(k - (x + k) * 203, 15) ^ w ^ u;
    }

    /**
     * Hashes up to the first 16 rows and 16 columns of a possibly ragged grid, in row-major order.
     * Null rows are skipped without touching the state, and short rows contribute only their own
     * length. The high word is (rotateLeft(acc, 7) + mix) ^ state and the low word is acc.
     */
    public long hashIntGrid(int[][] grid) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 44207418;
        int mix = swapped ^ 0x2a28d3a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = line[col];
                    for (int r = 0; r < 4; r++) {
                        acc ^= (mix << (state & 0x1f)) - (mix >>> (seed & 0x1f));
                    }
                    mix ^= state + mix;
                    // Subtraction binds before &, so the case comes from the low two bits of state
                    // - v.
                    switch (state - v & 3) {
                        case 0:
                            mix ^= Integer.lowestOneBit(v) ^ acc ^ (acc ^ v);
                            break;
                        case 1:
                            mix *= state;
                            break;
                        case 2:
                            acc -= (v | acc) ^ acc & 0x18c ^ state - acc;
                            break;
                        default:
                            mix = (mix ^ Integer.reverseBytes(acc)) - acc * state;
                    }
                    state += acc - seed;
                    acc = acc * state - (state >> (seed & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same scheme as gcdHash with a single-step mix. It takes the gcd of |x| plus a byte of w plus
     * 1 and |y| plus a byte of k plus 1, then XORs it with w ^ (rotateLeft(k, 24) - salt).
     */
    public long gcdHashAlt(int x, int y) {
        int mix = x ^ y ^ seed;
        int salt = Integer.reverseBytes(mix) ^ 0x2a28ea5;
        int t = mix - Integer.rotateRight(salt, mix & 0x1f);
        int u = 44207781 - ((t | 0x2a28ea5) ^ t & 0x12e);
        int w = t + (salt + u + (u + u));
        // Signed comparison; overflow in u + x can send it either way.
        if (u + x <= w) {
            u ^= (w + x) * 363 - (salt + seed) * 563;
            salt = ((w | u) ^ w & 0xf1) - ((w | x) ^ w & 0x3a2);
        } else {
            w -= w * u;
        }
        int k = u + (salt + u ^ Integer.rotateRight(w, x & 0x1f));
        long left = Math.abs((long) x) + (w & 0xff) + 1L;
        long right = Math.abs((long) y) + (k & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(k, 24) - salt);
            }
            right = prev % left;
        }
    }

    /**
     * Scales the first 32 values like scaleDoublesA, by a factor of 1 to 128 over |mix| + 1, but
     * here mix and state take in the element's bits.
     */
    public double[] scaleDoublesB(double[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 44208060;
        int mix = swapped ^ 0x2a28fbc;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, the bottom of the
            // mantissa. Example: 1.0 and 2.0 both have zero low bits, so bits is 0 for each.
            int bits = (int) Double.doubleToLongBits(arr[pos]);
            for (int r = 0; r < 4; r++) {
                int t = mix ^ Integer.highestOneBit(bits);
                mix = t - (acc - t ^ acc + acc);
            }
            int rounds = 2;
            do {
                int t = seed + state;
                // lowestOneBit(rounds) is 2 on the first pass and 1 on the second.
                mix ^= (Integer.lowestOneBit(rounds) ^ mix) + (t ^ mix);
            } while (--rounds > 0);
            int rotated = Integer.rotateLeft(state, mix & 0x1f);
            int sh = state & 0x1f;
            acc = (rotated ^ mix >>> sh) << sh;
            state = state + bits * state ^ acc * acc;
            out[pos] = arr[pos] * (((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int through a derived value u and four taps built from u and seed. The result
     * combines u, the tapped mix, seed and x.
     */
    public int scrambleInt(int x) {
        int[] taps = new int[4];
        int mix = seed ^ x;
        Integer.bitCount(mix);
        int t = (mix >>> (x & 0x1f)) - 1215540241;
        int u = t ^ Integer.rotateLeft(t, mix & 0x1f);
        taps[0] = u + 44207337;
        taps[1] = (0x2a28ce9 | u) ^ 0xc9;
        taps[2] = u ^ u;
        taps[3] = seed + u;
        for (int k = 0; k < 4; k++) {
            mix = Integer.rotateRight(44207337, taps[k] & 0x1f) ^ (taps[k] ^ 0x2a28ce9);
        }
        // Addition binds before XOR: (u * u + ((seed | mix) ^ (mix & 0x128))) ^ mix ^
        // (rotateLeft((44207337 + x) * 689, 13) + u).
        return u * u + ((seed | mix) ^ mix & 0x128) ^ mix ^ Integer.rotateLeft((44207337 + x) * 689, 13) + u;
    }

    /**
     * Combines two ints. salt and acc are stirred by seed alone for two rounds, then x and mix
     * feed t, u and w before two more rounds. x also enters w through lowestOneBit, so argument
     * order matters.
     */
    public int combineInts(int x, int y) {
        int mix = y ^ x ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 44208184;
        int salt = bits ^ 0x2a29038;
        for (int r = 0; r < 2; r++) {
            salt = salt ^ Integer.lowestOneBit(seed) ^ (salt + seed) * 729;
            acc ^= acc - seed;
        }
        int t = acc - (((mix | acc) ^ mix & 0x7e) - (seed + mix) * 267);
        int u = salt ^ Integer.bitCount(t);
        int w = t ^ t * u - (Integer.lowestOneBit(x) ^ t);
        for (int r = 0; r < 2; r++) {
            int k = mix - (Integer.rotateRight(mix, w & 0x1f) ^ (u + mix) * 627);
            mix = k - (((u | k) ^ u & 0x29a) + k * u);
        }
        return Integer.rotateLeft(w, 4) ^ mix ^ u;
    }

    /**
     * Maps each of the first 32 bytes to one output byte under key ^ seed. Output length is
     * min(length, 32), and null data gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 44207463;
        int salt = swapped ^ 0x2a28d67;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            // Java bytes are signed, so 0x80 to 0xff enter the arithmetic as -128 to -1, while b &
            // 0x1f still takes the low five bits.
            byte b = data[pos];
            int t = (salt ^ (mix - acc ^ ((acc | mix) ^ acc & 0x138))) - ((mix | b) ^ mix & 0x173);
            for (int r = 0; r < 2; r++) {
                mix ^= t * b;
                t ^= t >>> (t & 0x1f) ^ ((mix | mix) ^ mix & 0x1fe);
            }
            acc -= Integer.rotateLeft(t, b & 0x1f);
            salt = t - ((t | mix) ^ t & 0x2c7);
            // The narrowing cast keeps the low 8 bits of (rotateLeft(acc, 26) - salt) ^ mix.
            out[pos] = (byte) (Integer.rotateLeft(acc, 26) - salt ^ mix);
        }
        return out;
    }

    /**
     * Like splitChunks, cuts the first 64 characters read from last to first, so chunks hold
     * reversed text and their concatenation is the reversed prefix. Here a chunk closes when the
     * low three bits of the check value are all 0.
     */
    public String[] splitReversed(String input) {
        int state = seed;
        int acc = 0x2a28ceb ^ Integer.reverseBytes(state);
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            char ch = input.charAt(count - 1 - pos);
            int t = Integer.reverse(state) ^ acc;
            int u = t - ((state | t) ^ state & 0x36f ^ (Integer.highestOneBit(ch) ^ state));
            int w = u ^ (u + acc) * 101;
            state *= w;
            for (int r = 0; r < 4; r++) {
                acc += (acc ^ seed) + (seed ^ w);
                w += acc ^ acc;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(w, 21) + acc ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same contract as prefixMapKeys: an insertion-ordered copy keyed prefix + key + hex tag, a
     * null map giving an empty map and a null prefix acting as empty. The mixing steps differ, and
     * the tag comes from (rotateLeft(acc, 28) - mix) ^ state.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 44207434;
        int mix = reversed ^ 0x2a28d4a;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int t = state - (seed * state + (acc + state));
            acc += Integer.bitCount(acc) ^ t;
            if (acc - seed != 9) {
                int rotated = Integer.rotateLeft(mix, seed & 0x1f);
                int sh = t & 0x1f;
                int u = rotated ^ Integer.rotateLeft(t, sh);
                mix = u ^ Integer.rotateRight(u, sh) - u * u;
            } else {
                acc = Integer.rotateLeft(mix, h & 0x1f);
            }
            int w = t + ((t + mix) * 971 - (mix - acc));
            mix ^= (seed ^ w) + Integer.rotateLeft(acc, w & 0x1f);
            state = w - (acc + h) * 203;
            int rounds = 2;
            do {
                // Signed comparison, re-evaluated on each of the two passes because either branch
                // changes mix or state.
                if ((mix ^ state) <= acc) {
                    mix -= Integer.highestOneBit(h) ^ state;
                } else {
                    state ^= (acc + state) * 879 ^ ((state | acc) ^ state & 0x372);
                }
            } while (--rounds > 0);
            String tag = Integer.toHexString(Integer.rotateLeft(acc, 28) - mix ^ state);
            out.put(prefix + k + tag, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Scales the first 32 values by a factor from 1 to 128 over |mix| + 1, with a two-round update
     * per element. The factor comes from (rotateLeft(acc, 15) - mix) ^ state.
     */
    public double[] scaleDoublesC(double[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 44207968;
        int mix = swapped ^ 0x2a28f60;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            Double.doubleToLongBits(arr[pos]);
            int rounds = 2;
            do {
                mix -= acc * state;
                acc += state - mix;
            } while (--rounds > 0);
            int t = state + Integer.rotateRight(acc, state & 0x1f);
            state = t ^ t * t;
            acc ^= (mix << (acc & 0x1f)) - mix * state;
            out[pos] = arr[pos] * (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Spreads weight over seven bins: each of the first 64 characters adds 1 to 4, from (mix & 3)
     * + 1, to one bin. The counts therefore sum to between the character count and four times it.
     * Null or empty input gives seven zeros.
     */
    public int[] charHistogram(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 44207494;
        int mix = bits ^ 0x2a28d86;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        int[] counts = new int[7];
        for (int pos = 0; pos < count; pos++) {
            // Integer.reverse on the widened char moves its bits to the top, so 'A' (0x41) becomes
            // 0x82000000.
            int t = state - (mix + state) * 501 ^ (Integer.reverse(input.charAt(pos)) ^ acc);
            state = t ^ (acc ^ t ^ acc);
            acc -= (mix | state) ^ mix & 0x22a ^ (acc ^ mix);
            int u = mix + (acc - acc + (mix - mix));
            mix = u ^ (Integer.reverseBytes(acc) ^ acc) + (u ^ state);
            // Clearing the sign bit keeps the modulo non-negative. Example: a mixed value of -1
            // becomes 2147483647, and 2147483647 % 7 is 1.
            counts[((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Encodes the first 64 characters in forward order, one output character in 32..95 per input
     * character.
     */
    public String encodeText(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 44207585;
        int mix = swapped ^ 0x2a28de1;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            char ch = input.charAt(pos);
            int t = mix + ch;
            int u = t * 549 - (acc ^ Integer.highestOneBit(acc));
            acc = u + ((mix ^ u) - (u + ch) * 793);
            int w;
            // Signed comparison against 2: values below 2, including any negative value, take the
            // else branch, where w takes the character only through its bit count.
            if ((acc ^ state) >= 2) {
                w = t * 447;
                int sh = ch & 0x1f;
                acc -= (state << sh) + Integer.rotateLeft(state, sh);
            } else {
                w = mix ^ (Integer.bitCount(ch) ^ mix ^ mix << (seed & 0x1f));
            }
            mix = ((w | acc) ^ w & 0xea) - (acc + state) * 753 ^ w;
            state += seed + acc;
            sb.append((char) (((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like charHistogram but with six bins and characters read from last to first. Each character
     * adds 1 to 4 to one bin, and the bin index clears the sign bit before % 6.
     */
    public int[] reverseCharHistogram(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 44207552;
        int mix = bits ^ 0x2a28dc0;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        int[] counts = new int[6];
        for (int pos = 0; pos < count; pos++) {
            char ch = input.charAt(count - 1 - pos);
            acc += mix * mix;
            int t = mix + state;
            int u = t - t * t;
            state -= u ^ u;
            mix = u + (state * ch - Integer.rotateLeft(state, ch & 0x1f));
            for (int left = 0; left >= 0; left--) {
                state += Integer.rotateRight(acc, state & 0x1f) - (state >> (acc & 0x1f));
                int sh = left & 0x1f;
                mix -= Integer.rotateLeft(acc, sh) - (acc >> sh);
            }
            counts[((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Same contract as countStrings: the trimmed string plus a hex tag from 0 to 1f, counted with
     * merge, under different mixing steps.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 44208128;
        int mix = bits ^ 0x2a29000;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String s = arr[pos];
            int h = s == null ? 0 : s.hashCode();
            int t = state + (((acc | h) ^ acc & 0x13d) - (acc ^ acc));
            int u = acc - mix;
            for (int r = 0; r < 3; r++) {
                // u - u is always 0, so the first branch runs exactly when t is 0.
                if (u - u == t) {
                    t ^= t - seed - u * h;
                } else {
                    u -= t - r;
                }
            }
            acc = (Integer.lowestOneBit(seed) ^ u) - Integer.rotateRight(u, mix & 0x1f);
            int rounds = 3;
            do {
                if ((mix ^ acc) >= 4) {
                    mix += (acc | mix) ^ acc & 0x2b9;
                } else {
                    t -= t * t - (acc + t);
                }
            } while (--rounds > 0);
            state = t + h * mix;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1f);
            map.merge(key, 1, Integer::sum);
        }
        return map;
    }

    /**
     * Derives one int per element of the first 32, then sorts those derived values, not the
     * inputs, ascending or, with descending set, descending.
     */
    public int[] sortIntsSelection(int[] arr, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        int acc = 44207808;
        for (int pos = 0; pos < count; pos++) {
            int v = arr[pos];
            int t = acc + v;
            acc = Integer.rotateLeft(t, v & 0x1f);
            for (int r = 0; r < 1; r++) {
                acc ^= (state << (state & 0x1f)) - ((state | acc) ^ state & 0x230);
                t = state + acc ^ (Integer.reverseBytes(acc) ^ acc);
            }
            int u = state - ((v | t) ^ t & 0xde);
            int w;
            if (((u | t) ^ u & 0x31b) != acc) {
                w = t + ((seed + acc) * 519 - (u - acc));
            } else {
                w = t - ((u + acc) * 23 + (acc >> (t & 0x1f)));
            }
            int k = (acc + acc) * 381;
            state = k ^ Integer.rotateLeft(acc, k & 0x1f) + ((w | acc) ^ w & 0x3d9);
            out[pos] = state ^ Integer.rotateLeft(acc, 7) - w;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            // Finds the extreme of the unsorted tail. The strict comparison keeps the first of
            // equal candidates, and when best stays i the swap is a no-op. Example, ascending: [3,
            // 1, 2] becomes [1, 3, 2], then [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < count; j++) {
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

    public int mixWithHasher(int x) {
        // A new IntHasher is built on each call, and everything below depends on its mixIntWithTable of x.
        int hashed = new IntHasher().mixIntWithTable(x);
        int mix = seed ^ hashed;
        int salt = 0x2a28d67 ^ Integer.bitCount(mix);
        Integer.rotateLeft(salt, mix & 0x1f);
        int state = seed;
        int t = (salt | state) ^ salt & 0x205;
        int u = mix ^ t + hashed;
        int w;
        // Signed comparison; overflow in (t + t) * 601 can flip it. The first branch also changes
        // t before k is computed.
        if ((t + t) * 601 <= u) {
            w = u - u * t;
            t ^= (t + state) * 391 ^ t - salt;
        } else {
            w = u - (salt - t);
        }
        int k = state * t + (w + hashed) ^ t;
        int m = salt + (hashed * k ^ k + k);
        // Groups as rotateLeft(k, 21) ^ w ^ m, where m is salt + ((hashed * k) ^ (k + k)).
        return Integer.rotateLeft(k, 21) ^ w ^ m;
    }

    /**
     * Hashes the first 64 characters, from last to first, under base ^ seed and returns
     * (rotateLeft(acc, 6) + salt) ^ mix.
     */
    public int hashReversedWithSeed(String input, int base) {
        int mix = base ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 44207897;
        int salt = swapped ^ 0x2a28f19;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        for (int pos = 0; pos < count; pos++) {
            char ch = input.charAt(count - 1 - pos);
            int t = mix - salt + (Integer.reverseBytes(salt) ^ mix);
            salt = t - (mix ^ seed);
            int u;
            // The case comes from two bits of mix rotated by seed's low five bits. Case 1 rewrites
            // mix before u is computed; the others read it unchanged.
            switch (Integer.rotateRight(mix, seed & 0x1f) & 3) {
                case 0:
                    u = mix - (acc + acc - (mix >>> (mix & 0x1f)));
                    break;
                case 1:
                    mix = Integer.lowestOneBit(mix) ^ acc;
                    u = mix ^ (acc >> (ch & 0x1f));
                    break;
                case 2:
                    u = mix ^ (acc + mix - Integer.rotateRight(mix, mix & 0x1f));
                    break;
                default:
                    u = mix + (((acc | mix) ^ acc & 0x84) + (acc + salt));
            }
            mix = u ^ (acc ^ u);
            int w = acc * salt;
            acc = w ^ mix + seed ^ acc;
            if (((acc | salt) ^ acc & 0xf3) < acc) {
                int k = salt - (Integer.bitCount(seed) ^ mix);
                salt = k + ((k >>> (seed & 0x1f)) - (seed + acc));
            } else {
                acc ^= (acc | ch) ^ acc & 0x32d;
            }
        }
        return Integer.rotateLeft(acc, 6) + salt ^ mix;
    }

    /**
     * Splits the first 64 characters in forward order, so unlike splitChunks each chunk keeps the
     * original character order and the chunks join back to the prefix. A chunk closes when the low
     * three bits of the check value are 0.
     */
    public String[] splitByHash(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 44207468;
        int mix = bits ^ 0x2a28d6c;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            int[] u = new int[4];
            char ch = input.charAt(pos);
            int t = acc - (mix - state - (mix ^ mix));
            acc = t ^ mix - t - mix * mix;
            state -= acc >>> (seed & 0x1f);
            u[0] = acc >>> (acc & 0x1f);
            u[1] = (mix | ch) ^ mix & 0x9f;
            u[2] = Integer.rotateRight(acc, state & 0x1f);
            u[3] = Integer.bitCount(seed) ^ state;
            for (int j = 0; j < 4; j++) {
                acc = u[j] * state;
            }
            for (int r = 0; r < 3; r++) {
                state -= acc + state ^ ((acc | state) ^ acc & 0x2ae);
                acc = state - acc + state * acc;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups the first 32 elements, read from last to first, into buckets 0 to 14. Each list
     * stores v ^ mix using the updated mix, not v itself. Bucket keys appear in the order they are
     * first hit.
     */
    public Map<Integer, List<Integer>> bucketByModulo15(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 44207722;
        int mix = swapped ^ 0x2a28e6a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            int v = arr[count - 1 - pos];
            int rounds = 4;
            // Declared outside the loop so the value from the last round is still available below;
            // it is v & 0x1f in every round.
            int sh;
            do {
                sh = v & 0x1f;
                mix -= acc << sh ^ seed * acc;
                acc -= state - acc;
            } while (--rounds > 0);
            state += mix * acc ^ ((acc | state) ^ acc & 0x395);
            mix += Integer.lowestOneBit(mix) ^ acc ^ Integer.rotateLeft(acc, sh);
            for (int r = 0; r < 4; r++) {
                if (((mix | state) ^ mix & 0x262) < state) {
                    state -= Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    acc = mix + state - (mix - state);
                }
            }
            acc += (acc + v) * 821;
            // Clearing the sign bit before % 15 keeps the key between 0 and 14.
            int h = ((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 15;
            List<Integer> lst = out.get(h);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(h, lst);
            }
            lst.add(v ^ mix);
        }
        return out;
    }

    /**
     * Derives one int per element of the first 32, then insertion-sorts those derived values. The
     * strict comparison moves an element only past strictly larger ones (strictly smaller when
     * descending), so equal values keep their order.
     */
    public int[] sortIntsInsertion(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 44208142;
        int mix = bits ^ 0x2a2900e;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int[] u = new int[2];
            int v = arr[i];
            int sh = v & 0x1f;
            u[0] = state >>> sh;
            u[1] = (acc | acc) ^ acc & 0x287;
            for (int ii = 0; ii < 2; ii++) {
                state ^= (u[ii] | acc) ^ acc & 0x2e4;
            }
            mix -= (v ^ mix) + seed * acc;
            acc -= mix << (acc & 0x1f);
            state ^= acc >> sh;
            int rounds = 2;
            do {
                if (seed * acc > mix) {
                    state -= acc << (acc & 0x1f);
                } else {
                    mix -= mix - rounds;
                }
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(acc, 8) + mix ^ state;
        }
        for (int i = 1; i < count; i++) {
            int valI = out[i];
            int j = i - 1;
            // Example, ascending, on [5, 2, 4]: 2 shifts 5 right to give [2, 5, 4]; then 4 shifts
            // 5 right and stops at 2, giving [2, 4, 5].
            while (j >= 0 && ((descending ? out[j] < valI : out[j] > valI))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = valI;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into a list, closing a chunk when bit 2
     * (value 4) of the check value is 0. It returns the ArrayList itself, so callers may modify
     * it.
     */
    public List<String> splitIntoList(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 44207811;
        int mix = swapped ^ 0x2a28ec3;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = input.charAt(i);
            for (int x0 = 0; x0 < 2; x0++) {
                acc ^= mix ^ mix;
            }
            acc += acc - seed;
            int t = mix ^ (acc + state ^ ((state | mix) ^ state & 0x26e));
            mix = t + (t * state - (Integer.highestOneBit(state) ^ t));
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Buckets the first 32 elements in order into keys 0 to 6. state is redeclared from seed and t
     * starts at 0 for each element, and mix is never reassigned, so only acc carries over. Each
     * stored value is v XORed with that fixed mix.
     */
    public Map<Integer, List<Integer>> bucketByModulo7(int[] arr) {
        int bits = Integer.bitCount(seed);
        int acc = 44207824;
        int mix = bits ^ 0x2a28ed0;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            int v = arr[pos];
            int t = mix ^ mix;
            int state = seed;
            int u;
            // Signed comparison of mix ^ seed against the element.
            if ((mix ^ state) <= v) {
                t -= acc ^ t ^ t << (v & 0x1f);
                u = acc - (mix - state - (t - v));
            } else {
                u = acc + (acc + v ^ acc * t);
            }
            int w = mix ^ u;
            acc = u - (w + w);
            int k = (t | v) ^ t & 0x6c;
            int h = ((Integer.rotateRight(t, v & 0x1f) ^ k ^ Integer.rotateLeft(acc, 7) ^ mix) & 0x7fffffff) % 7;
            List<Integer> lst = out.get(h);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(h, lst);
            }
            lst.add(v ^ mix);
        }
        return out;
    }

    /**
     * Buckets the first 32 elements, read from last to first, into keys 0 to 14. Each stored value
     * is v ^ mix, using the mix after this element's update.
     */
    public Map<Integer, List<Integer>> groupByHashBucket(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 44207933;
        int mix = swapped ^ 0x2a28f3d;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = arr[count - 1 - i];
            // Subtraction binds before &, so the case is the low two bits of acc - state.
            switch (acc - state & 3) {
                case 0:
                    mix ^= acc + v;
                    break;
                case 1:
                    state ^= seed + state - state * mix;
                    break;
                case 2:
                    mix += acc;
                    break;
                default:
                    // A zero element sets state to 0 here.
                    state *= v;
            }
            int m = mix ^ ((mix | state) ^ mix & 0x362) - (Integer.highestOneBit(mix) ^ mix);
            state ^= Integer.reverseBytes(seed);
            acc = acc - m + (m >> (v & 0x1f));
            mix = m ^ ((seed | state) ^ state & 0x21f);
            int h = ((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 15;
            List<Integer> bucket = result.get(h);
            if (bucket == null) {
                bucket = new ArrayList<>();
                result.put(h, bucket);
            }
            bucket.add(v ^ mix);
        }
        return result;
    }
}
