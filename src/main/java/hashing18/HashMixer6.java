/*
 * Provides a set of independent int-mixing routines that turn strings, int and double arrays,
 * string maps, int grids and int pairs into hashes, bucketed counts or groups, hash-split chunks,
 * hash-suffixed keys, sorted hash arrays and scaled values. Each method seeds local accumulators
 * from the public field state, and the looping methods carry them from element to element, so
 * results depend on state and on element order. No method assigns state or salt, so calls share
 * only a read of state and can be made in any order. Strings are capped at 64 characters, arrays
 * at 32 elements and grids at 16 rows by 16 columns, and null strings, arrays and maps are read as
 * empty. Four pair methods end with Euclid's gcd on offset absolute values XORed with mixed bits,
 * and mixSingle first passes its argument through HashMixer4.mixValue.
 */
package hashing18;

import hashing18.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {

    /**
     * Public and mutable; every method reads it when called, so a caller who assigns it between
     * calls changes the starting seed of all later calls.
     */
    public int state = 558655;
    public final long salt;

    /**
     * Sets salt to its fixed value; state keeps its field initializer, so every new instance
     * starts from the same state.
     */
    public HashMixer6() {
        salt = 802110109L;
    }

    /**
     * Splits the reversed text (at most 64 characters) into chunks whose
     * boundaries depend on the running hash state.
     */
    public String[] splitChunks(String input) {
        // acc, mix and shift are the running hash state; each character updates them and they
        // carry over to the next character, so where a chunk ends depends on every character
        // already read.
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int shift = 802110677;
        int mix = bitCount ^ 0x2fcf3cd5;
        // Null is treated as the empty string, which skips the loop and returns an empty array.
        String s = input == null ? "" : input;
        // Only the first 64 characters are used; longer input is cut there before it is walked
        // backwards.
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            // Walks from index len - 1 down to 0, so chunks hold the text back to front: for "abc"
            // the characters arrive as 'c', 'b', 'a'.
            int c = s.charAt(len - 1 - idx);
            int step;
            // The branch is picked by comparing a rotation of mix with acc as signed ints; only
            // the first branch changes shift before next is computed.
            if (Integer.rotateRight(mix, shift & 0x1f) < acc) {
                shift ^= shift * c;
                step = (acc ^ mix) + (acc - mix);
            } else {
                step = mix * c - (shift - this.state) ^ acc;
            }
            int[] rotation = new int[2];
            int base = shift - (this.state + mix) * 415;
            int next = base - ((step + c) * 753 - (Integer.lowestOneBit(base) ^ mix));
            // The shift count c & 0x1f uses the low five bits of the character, matching Java's
            // own masking of int shift distances, e.g. 'a' (97) shifts by 1.
            mix += (mix << (c & 0x1f)) + (step + mix);
            rotation[0] = mix >>> (next & 0x1f);
            rotation[1] = mix - c;
            // Applies both rotation words in turn, so step ends as step * (1 - rotation[0]) * (1 -
            // rotation[1]) under 32-bit wraparound.
            for (int i = 0; i < 2; i++) {
                step -= rotation[i] * step;
            }
            shift = next - (step + step ^ Integer.rotateRight(mix, step & 0x1f));
            acc = step * shift ^ step;
            builder.append((char) c);
            // Operator precedence makes this (rotateLeft(shift, 8) - mix) ^ acc; the chunk closes
            // after the current character when bits 0 and 2 of that value are both zero, since the
            // mask 5 is binary 101.
            if (((Integer.rotateLeft(shift, 8) - mix ^ acc) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the unfinished tail so no character is lost; joining the returned chunks gives
        // the capped input reversed, and no chunk is empty.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes two ints with state into one int in a fixed number of steps; a and b meet through
     * their XOR in acc, and a also sets the rotation and appears in the first branch and the final
     * expression.
     */
    public int mixPair4(int a, int b) {
        int acc = b ^ a ^ this.state;
        int shift = Integer.reverse(acc) ^ 0x2fcf3ad7;
        int rot = a & 0x1f;
        int rotated = Integer.rotateRight(shift, rot);
        int mix;
        // The branch is taken when the constant shifted right by rot equals shift rotated right by
        // the same rot.
        if (802110167 >>> rot == rotated) {
            int st = this.state;
            mix = 802110167 + ((acc >> (st & 0x1f)) + ((st | rotated) ^ rotated & 0x2e)) ^ a ^ acc + a;
        } else {
            // Reduces to acc with the bits of 0x3d1 cleared: (acc | acc) is acc, and acc ^ (acc &
            // m) equals acc & ~m.
            mix = (acc | acc) ^ acc & 0x3d1;
        }
        int tmp = (mix >> rot) - (acc & 0x16b ^ (acc | mix));
        int n = 4;
        // A do-while with n from 4 down to 1, so the body runs four times and n itself feeds each
        // round's subtraction.
        do {
            rotated = ((rotated ^ ((mix | rotated) ^ mix & 0x74)) + mix) * 27 - (tmp + n);
        } while (--n > 0);
        // Precedence: - binds tighter than &, and & tighter than ^, so this is (a | mix) ^ (mix &
        // 0xdd) ^ tmp ^ (rotateLeft(mix, 14) - rotated).
        return (a | mix) ^ mix & 0xdd ^ tmp ^ Integer.rotateLeft(mix, 14) - rotated;
    }

    /**
     * Makes one update per character position (up to 64) across 14 counters; each position adds 1
     * to 4 to one counter, so the counts sum to between n and 4n, and null or empty text gives
     * fourteen zeros.
     */
    public int[] countBuckets(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int shift = 802110785;
        int mix = reverseBytes ^ 0x2fcf3d41;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] out = new int[14];

        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            int tmp = shift - (shift + mix) * 243 ^ (this.state ^ mix) - (acc - acc);
            // r starts at 1, so the body runs once with next equal to 0; acc * 0 then equals next,
            // so the else branch sets mix to acc, since mix ^ (mix ^ acc) is acc.
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if (acc * next != next) {
                    acc = this.state * mix;
                } else {
                    mix ^= mix ^ acc;
                }
                r = next;
            }
            int rot = mix & 0x1f;
            int ref = acc ^ mix >>> rot;
            // The rotation by tmp & 0x1f is compared with 27 as a signed int, so any negative
            // rotated value takes the second branch.
            if (Integer.rotateLeft(tmp, tmp & 0x1f) >= 27) {
                shift = tmp ^ ref * tmp - Integer.rotateRight(ref, rot);
            } else {
                shift = tmp - (Integer.rotateLeft(ref, 0) - ((mix | tmp) ^ mix & 0x44));
            }
            acc = ref + (Integer.rotateLeft(ref, rot) ^ shift >> (shift & 0x1f));
            // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0..13; the
            // added weight (mix & 3) + 1 is 1 to 4, e.g. mix ending in binary 10 adds 3.
            out[((Integer.rotateLeft(shift, 26) ^ acc ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Combines a hash of a, b and state with the greatest common divisor of offset absolute values
     * of a and b.
     */
    public long gcdHash(int a, int b) {
        int acc = a ^ b ^ state;
        int reverseBytes = Integer.reverseBytes(acc);
        int sum = 802110442;
        int shift = reverseBytes ^ 0x2fcf3bea;
        int n = 2;
        // Runs twice; each round either folds shift and sum into acc or rescales sum by state,
        // chosen by a signed compare of a rotated acc with 27.
        do {
            if (Integer.rotateRight(acc, shift & 0x1f) <= 27) {
                acc ^= (shift + sum) * 941 ^ ((shift | a) ^ shift & 0x2d3);
            } else {
                sum -= state * sum;
            }
        } while (--n > 0);

        int tmp = shift - ((sum + a) * 451 - (shift ^ acc));
        int scaled = (state + acc) * 849;
        int mixed = sum + (Integer.rotateLeft(tmp, tmp & 0x1f) ^ scaled);
        int folded = mixed + ((mixed | acc) ^ mixed & 0x218);
        int rotated = Integer.rotateLeft(folded, folded & 0x1f);
        int low = acc + (((state | folded) ^ folded & 0x386) + (folded + folded) * 131);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a byte of low plus 1 keeps p at least 1, so the modulo below never divides by
        // zero.
        long p = Math.abs((long) a) + (low & 0xff) + 1L;
        long q = Math.abs((long) b) + (folded & 0xff) + 1L;

        // Euclid's algorithm: with offsets of 0, a = 11 and b = 17 give p = 12, q = 18, then (18,
        // 12), (12, 6), (6, 0), leaving p = 6.
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The int on the right, low ^ (rotateLeft(folded, 8) - rotated), is sign-extended to long,
        // so a negative value also flips all upper 32 bits of the gcd.
        return p ^ (low ^ Integer.rotateLeft(folded, 8) - rotated);
    }

    /**
     * Scrambles one int with state through a fixed three-round loop; the result comes from the
     * return inside the loop once i reaches 0.
     */
    public int scramble(int value) {
        int acc = state ^ value;
        int mix = value + acc ^ (Integer.bitCount(acc) ^ 0x2fcf3c04);
        int shift = (802110468 + acc) * 465 - (state + acc) * 565;
        int ref = acc + ((shift | mix) ^ shift & 0x339);
        int i = 3;
        while (true) {
            int next = i - 1;
            if (i <= 0) {
                return ref ^ Integer.rotateLeft(shift, 26) - mix;
            }
            // Each round compares shift - next with ref as signed ints: the first branch lowers
            // ref, the other adds state + shift to mix; shift itself stays fixed across rounds.
            if (shift - next < ref) {
                ref -= shift - mix - (shift ^ mix);
            } else {
                mix += state + shift;
            }
            i = next;
        }
    }

    /**
     * Places up to 32 values into at most five lists keyed 0 to 4; the LinkedHashMap keeps keys in
     * the order each bucket first got a value, and lists keep input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = this.state;
        Integer.reverse(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        int shift = 802110168;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int step = 4;
            // Runs four times per element and only changes shift, which carries to later elements,
            // so the same value can land differently depending on its position.
            while (true) {
                int next = step - 1;
                if (step <= 0) {
                    break;
                }
                shift -= this.state + shift;
                step = next;
            }
            int mixed = Integer.reverseBytes(v) ^ acc;
            acc ^= mixed * acc ^ mixed - this.state;
            int rotated = Integer.rotateRight(acc, shift & 0x1f);
            int st = this.state;
            int rshift = rotated - (shift << (st & 0x1f));
            // rot starts at 0. In the first branch it becomes v, since (0 * v) ^ (0 + v) is v, and
            // the stored value v ^ rot is then 0; in the second branch rot stays 0 and v is stored
            // unchanged.
            int rot = mixed - mixed;

            // The first branch runs only when acc is positive and v & 0x1f is nonzero: an unsigned
            // shift of a negative acc is never below it, and a zero shift leaves it equal.
            if (acc >>> (v & 0x1f) < acc) {
                rot += rot * v ^ rot + v;
                acc += ((acc | rshift) ^ acc & 0x358) - (rshift - rshift);
            } else {
                rshift += rot - v + (st + rshift) * 963;
            }
            shift = (acc + rshift) * 599 + rshift;
            // Sign bit cleared, then % 5 gives a key from 0 to 4.
            int bucket = ((Integer.rotateLeft(shift, 4) - rot ^ acc) & 0x7fffffff) % 5;

            // Creates each bucket's list the first time its key shows up; keys never hit are
            // absent from the map, so an empty or null input gives an empty map.
            List<Integer> bucketList = result.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                result.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ rot));
        }
        return result;
    }

    /**
     * Builds a list of min(64, max(0, n)) longs; n is also mixed into the seed, and zero or
     * negative n gives an empty list.
     */
    public List<Long> buildLongs(int n) {
        int acc = this.state ^ n;
        int bitCount = Integer.bitCount(acc);
        int shift = 802110814;
        int mix = bitCount ^ 0x2fcf3d5e;
        List<Long> result = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));

        for (int idx = 0; idx < lim; idx++) {
            // v runs from lim - 1 down to 0, e.g. n = 3 gives 2, 1, 0.
            int v = lim - 1 - idx;
            mix ^= (Integer.reverse(v) ^ mix) + (shift << (v & 0x1f));
            for (int i = 0; i < 4; i++) {
                acc = shift * mix;
            }
            int st = this.state;
            // Operator precedence reads this as (shift >> (state & 0x1f)) ^ (acc - state).
            shift = shift >> (st & 0x1f) ^ acc - st;
            int tmp = acc + (Integer.highestOneBit(st) ^ mix ^ acc - mix);
            acc = tmp ^ tmp + mix - (v ^ tmp);
            // Packs two ints into a long: the high half is (rotateLeft(shift, 29) + mix) ^ acc
            // shifted up 32 bits, and the low half is shift masked with 0xffffffffL so its sign
            // does not spill into the upper bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(shift, 29) + mix ^ acc) << 32 ^ shift & 0xffffffffL));
        }
        return result;
    }

    /**
     * Maps up to 32 ints to longs where each entry is the XOR of all per-element words so far, so
     * result[i] ^ result[i - 1] recovers the word for element i.
     */
    public long[] cumulativeHashes(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int shift = 802110206;
        int mix = bitCount ^ 0x2fcf3afe;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        // Length equals the capped count, so null gives an empty array.
        long[] result = new long[lim];
        long o = 0L;

        for (int idx = 0; idx < lim; idx++) {
            int v = values[idx];
            int tmp = mix + (Integer.rotateRight(mix, v & 0x1f) - Integer.rotateLeft(acc, mix & 0x1f));
            int inner = 4;
            while (true) {
                int next = inner - 1;
                if (inner <= 0) {
                    break;
                }
                shift = acc - tmp;
                inner = next;
            }
            // shift is rebuilt from acc and tmp for each element after the inner loop and then
            // multiplied by 313 with 32-bit wraparound.
            shift = (shift + tmp) * 313;
            mix = tmp + ((v + shift) * 261 + acc * shift);
            int folded = acc ^ mix + acc;
            acc = folded - (shift - this.state + (shift - folded));
            // Same high/low packing as in buildLongs, folded into o by XOR before it is stored.
            o ^= (long) (Integer.rotateLeft(shift, 27) ^ acc ^ mix) << 32 ^ shift & 0xffffffffL;
            result[idx] = o;
        }
        return result;
    }

    /**
     * Returns one character per input position up to 64, each drawn from the 64 code points 32
     * through 95, from space to underscore.
     */
    public String toPrintable(String text) {
        int bitCount = Integer.bitCount(state);
        int shift = 802110890;
        int mix = bitCount ^ 0x2fcf3daa;
        String source = text == null ? "" : text;
        int q = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < q; idx++) {
            source.charAt(idx);
            // Rotates mix by the low five bits of state; mix is not updated in this loop, so
            // rotated is the same for every position and only shift moves.
            int rotated = Integer.rotateLeft(mix, state & 0x1f);
            Integer.rotateRight(mix, state & 0x1f);
            // Adds (rotated + mix) * 751 to shift four times, with 32-bit wraparound.
            for (int i = 0; i < 4; i++) {
                shift += (rotated + mix) * 751;
            }
            shift = shift + (rotated + rotated - Integer.rotateRight(rotated, state & 0x1f))
                    - (mix + rotated ^ Integer.rotateRight(rotated, state & 0x1f));
            // The low six bits of rotated ^ (rotateLeft(shift, 27) - mix) give 0..63, and adding
            // 32 places the character in the printable range.
            builder.append((char) (((rotated ^ Integer.rotateLeft(shift, 27) - mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to the first 64 characters, taken last to first, together with a and state into one
     * int; null text is read as empty, giving a result from the seed alone.
     */
    public int hashWithSeed2(String text, int a) {
        int acc = a ^ state;
        int reverseBytes = Integer.reverseBytes(acc);
        int shift = 802110128;
        int v = reverseBytes ^ 0x2fcf3ab0;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);
            // Precedence: acc & 0x39b binds before ^, so the inner term is (v | acc) ^ (acc &
            // 0x39b).
            int tmp = shift - ((acc ^ c) - ((v | acc) ^ acc & 0x39b));
            int diff = tmp + acc ^ tmp * acc;
            // Two passes; acc ^ acc - acc parses as acc ^ 0, i.e. acc, and the subtracted term
            // does not use acc, so each pass subtracts the same mixed term.
            for (int k = 0; k < 2; k++) {
                acc = (acc ^ acc - acc) - ((diff + tmp) * 711 - ((diff | diff) ^ diff & 0x16e));
            }
            shift = tmp - Integer.rotateRight(tmp, tmp & 0x1f);
            // Rotates shift by the low five bits of the current character before it becomes part
            // of v for the next character.
            v = diff ^ Integer.rotateLeft(shift, c & 0x1f);
        }
        return Integer.rotateLeft(shift, 29) ^ acc ^ v;
    }

    /**
     * Hashes a pair with state and XORs the result into the gcd of offset absolute values of a and
     * b.
     */
    public long pairHash(int a, int b) {
        int acc = a ^ b ^ state;
        int shift = Integer.reverseBytes(acc) ^ 0x2fcf3ced;
        int sum = 802110701 + acc;
        int tmp = acc + (sum * 311 + sum);
        int n = 3;
        int last;
        // n goes 3, 2, 1, so last ends as tmp ^ 1.
        do {
            last = tmp ^ n;
        } while (--n > 0);
        // Reduces to Integer.bitCount(tmp), a value from 0 to 32, because the two tmp terms cancel
        // in the XOR; mixed below likewise equals shift.
        int folded = tmp ^ (Integer.bitCount(tmp) ^ tmp);
        int mixed = shift ^ (folded ^ folded);
        int q = (mixed + a) * 561 - (last + a) * 209 ^ last;

        // As in gcdHash, the non-negative offsets and the +1 keep both operands at least 1 before
        // Euclid's loop.
        long p = Math.abs((long) a) + (folded & 0xff) + 1L;
        long r = Math.abs((long) b) + (q & 0xff) + 1L;

        while (r != 0) {
            long t = p % r;
            p = r;
            r = t;
        }
        // The gcd is XORed with folded, rotateLeft(q, 27) and mixed after their int XOR is
        // sign-extended to long.
        return p ^ (folded ^ Integer.rotateLeft(q, 27) ^ mixed);
    }

    /**
     * Like groupByBucket but with keys 0 to 5 and stored values v ^ mix, where mix is the
     * per-element state after that element is folded in.
     */
    public Map<Integer, List<Integer>> groupByMod6(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int shift = 802110884;
        int mix = reverse ^ 0x2fcf3da4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int tmp = acc - (mix + shift) * 397;
            int inner = 3;
            // Three rounds of shift ^= tmp - shift; tmp is fixed in the loop, so the outcome
            // depends only on shift entering the loop and tmp.
            do {
                shift ^= tmp - shift;
            } while (--inner > 0);
            int[] parts = new int[4];
            acc = (tmp ^ Integer.bitCount(v)) - ((shift | shift) ^ shift & 0xd3);
            mix = ((acc | shift) ^ acc & 0x302) + acc * shift;
            int folded = shift + (Integer.rotateRight(mix, mix & 0x1f) ^ mix + shift);
            parts[0] = folded - v;
            parts[1] = Integer.rotateLeft(mix, v & 0x1f);
            parts[2] = mix * acc;
            parts[3] = (this.state | folded) ^ folded & 0x151;
            // Adds folded - parts[k] for each part, so acc grows by 4 * folded minus the sum of
            // the four parts, with wraparound.
            for (int k = 0; k < 4; k++) {
                acc += folded - parts[k];
            }
            shift = Integer.highestOneBit(this.state) ^ mix;
            // Sign bit cleared and % 6 gives the group key 0..5.
            int key = ((Integer.rotateLeft(shift, 3) ^ acc ^ mix) & 0x7fffffff) % 6;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }

    /**
     * Multiplies each value (up to 32) by a hash-derived factor from 1 to 128 and divides by |mix|
     * + 1, so zero stays zero and NaN stays NaN.
     */
    public double[] scaleByHash(double[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int shift = 802110461;
        int mix = reverseBytes ^ 0x2fcf3bfd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, which come from the
            // low mantissa bits of the double.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int sum = acc + shift;
            int tmp = mix ^ sum;
            int col = 2;
            // col goes 2, 1, so tmp is updated twice; the rotation uses the low five bits of the
            // value's bit pattern.
            while (true) {
                int next = col - 1;
                if (col <= 0) {
                    break;
                }
                tmp = (tmp ^ acc - shift - Integer.rotateLeft(acc, bits & 0x1f)) - (((this.state | acc) ^ acc & 0x3b4) + sum);
                col = next;
            }
            int folded = acc - tmp - (shift >>> (tmp & 0x1f));
            int st = this.state;
            mix = folded - (acc * st + (st + folded));
            shift = mix ^ bits ^ Integer.rotateRight(acc, mix & 0x1f);
            // The divisor is at least 1.0, Math.abs on a double avoids the int overflow of
            // |Integer.MIN_VALUE|, and the factor ((...) & 0x7f) + 1.0 is 1.0 to 128.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(shift, 5) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with state through a three-round loop and a final fold of shift, diff and
     * folded.
     */
    public int mixInt(int x) {
        int acc = state ^ x;
        int reverse = Integer.reverse(acc);
        int shift = 802110946;
        int mix = reverse ^ 0x2fcf3de2;
        int tmp = mix - (802110946 + acc + (802110946 >>> (mix & 0x1f)));
        int n = 3;
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                break;
            }
            // tmp is fixed inside the loop, so each round tests the same square against the
            // current shift; the first branch changes shift, the second acc.
            if (tmp * tmp != shift) {
                shift ^= (acc + x) * 515 + Integer.rotateLeft(shift, tmp & 0x1f);
            } else {
                acc = acc + shift + (Integer.lowestOneBit(shift) ^ shift);
            }
            n = next;
        }
        int folded = tmp - ((acc | shift) ^ acc & 0x31e);
        int diff = acc - (((acc | folded) ^ acc & 0x281) + (x ^ folded));
        int result = shift + (shift - diff ^ (state + shift) * 97);
        // result ^ result cancels to 0, and - binds tighter than ^, so the value returned is
        // rotateRight(result, result & 0x1f) ^ diff ^ (rotateLeft(result, 18) - folded).
        return result ^ result ^ Integer.rotateRight(result, result & 0x1f) ^ diff ^ Integer.rotateLeft(result, 18) - folded;
    }

    /**
     * Copies entries into a new LinkedHashMap keyed by prefix + key + a hex hash suffix, with
     * values turned into strings; a null map gives an empty result and a null prefix acts as
     * empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int reverse = Integer.reverse(this.state);
        int shift = 802110265;
        int mix = reverse ^ 0x2fcf3b39;
        Map<String, String> result = new LinkedHashMap<>();

        if (src == null) {
            return result;
        }
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode is that of the text
            // "null"; values go through the same call.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int st = this.state;
            int doubled = mix + mix;
            Integer.reverse(st);
            // mix and shift carry from one entry to the next, so a key's suffix depends on the
            // entries before it in src's iteration order.
            int ds = mix + code - (shift - mix);
            int i = 3;
            int dd;
            // Three rounds on ds; dd gets the same doubled * 381 each round.
            do {
                ds = (this.state ^ ds) - Integer.rotateRight(ds, ds & 0x1f);
                dd = doubled * 381;
            } while (--i > 0);
            shift = ds + mix ^ dd;
            // Each of the four rounds either multiplies mix by (1 + code) or rescales shift,
            // depending on whether Integer.reverse(k) ^ shift equals 4.
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverse(k) ^ shift) != 4) {
                    mix += mix * code;
                } else {
                    shift = (shift + ds) * 651;
                }
            }
            // Integer.toHexString prints the suffix as unsigned lowercase hex without leading
            // zeros; if two entries produce the same new key, the later put replaces the earlier
            // value.
            result.put(pre + key + Integer.toHexString(Integer.rotateLeft(shift, 8) - mix ^ ds), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes a pair with state, picking one of two seedings for par and shiftBy, then XORs the
     * result into the gcd of offset absolute values.
     */
    public long pairMix(int a, int b) {
        int sum = a ^ b ^ state;
        int reverse = Integer.reverse(sum);
        int par = 802110358;
        int acc = reverse ^ 0x2fcf3b96;
        int shiftBy;
        // Precedence: (acc | sum) ^ (acc & 0x12d), compared with acc as signed ints; the first
        // branch also replaces par.
        if (((acc | sum) ^ acc & 0x12d) >= acc) {
            shiftBy = acc + sum * 802110358;
            par = 802110358 * shiftBy;
        } else {
            shiftBy = 802110358 - state;
        }
        // Only the low five bits of shiftBy set the distance, so par is shifted left by 0 to 31.
        int shift = par << (shiftBy & 0x1f);
        int next = sum ^ (Integer.reverseBytes(a) ^ shift);
        int last = par - (shift + shift);
        int n = 4;
        // n counts 4, 3, 2, 1; in the second branch n scales the subtraction, e.g. the first round
        // subtracts next * 4.
        do {
            if (Integer.rotateLeft(last, state & 0x1f) > last) {
                next ^= shift ^ next;
            } else {
                last -= next * n;
            }
        } while (--n > 0);
        int scaled = (next + last) * 379;

        // Offsets from the low bytes of next and last, plus 1, keep p and q at least 1 for the gcd
        // loop.
        long p = Math.abs((long) a) + (next & 0xff) + 1L;
        long q = Math.abs((long) b) + (last & 0xff) + 1L;

        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // - binds tighter than ^, so the gcd is XORed with next ^ (rotateLeft(last, 28) - scaled),
        // sign-extended to long.
        return p ^ (next ^ Integer.rotateLeft(last, 28) - scaled);
    }

    /**
     * Returns the index of the last of the first 32 elements whose chained hash equals target, or
     * -1 when none does or data is null or empty; sum, shift and index carry across elements, so
     * each check depends on every earlier element.
     */
    public int indexOfMatch(int[] data, int target) {
        int index = this.state ^ target;
        int bitCount = Integer.bitCount(index);
        int sum = 802111047;
        int shift = bitCount ^ 0x2fcf3e47;
        int m = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;

        for (int idx = 0; idx < m; idx++) {
            int v = data[idx];
            int tmp = sum >>> (this.state & 0x1f) ^ ((shift | sum) ^ shift & 0x160);
            int n = 2;
            // n goes 2, 1; the first branch grows tmp, the second folds shift into index.
            do {
                if (((tmp | n) ^ tmp & 0x32b) < shift) {
                    tmp += ((shift | shift) ^ shift & 0x2fc) + shift * shift;
                } else {
                    int st = this.state;
                    index ^= (shift << (st & 0x1f)) + st * shift;
                }
            } while (--n > 0);
            shift ^= shift - shift ^ shift >> (tmp & 0x1f);
            sum = tmp + (tmp ^ v);
            // Parses as index - ((index - index) - (shift + sum) * 237), so index grows by (shift
            // + sum) * 237.
            index -= index - index - (shift + sum) * 237;
            Integer.reverse(index);
            Integer.reverseBytes(v);
            for (int k = 0; k < 4; k++) {
                sum ^= Integer.rotateLeft(shift, sum & 0x1f) ^ index * index;
            }
            // A later match overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(sum, 3) ^ index ^ shift) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Runs value through a new HashMixer4's mixValue, XORs in state, then applies a fixed
     * three-round fold.
     */
    public int mixSingle(int value) {
        int acc = new HashMixer4().mixValue(value) ^ this.state;
        int shift = Integer.reverse(acc) ^ 0x2fcf3ac3;
        int tmp = shift - ((acc << (shift & 0x1f)) - (Integer.highestOneBit(this.state) ^ acc));
        int st = this.state;
        int sum = (tmp ^ acc * acc + acc * st) + (802110147 - acc ^ acc + st);
        int diff = sum - st;
        int i = 3;

        // i goes 3, 2, 1, so diff drops by state + acc three times and sum by the same rotation of
        // acc three times.
        do {
            diff -= this.state + acc;
            sum -= Integer.rotateLeft(acc, acc & 0x1f);
        } while (--i > 0);
        int folded = sum - ((this.state + diff) * 77 + (diff + acc));
        // + binds tighter than ^, so this is acc ^ (rotateLeft(diff, 3) + folded).
        return acc ^ Integer.rotateLeft(diff, 3) + folded;
    }

    /**
     * Same contract as indexOfMatch with a different chained hash: last matching index among the
     * first 32, or -1.
     */
    public int findMatchIndex(int[] data, int target) {
        int acc = state ^ target;
        int reverse = Integer.reverse(acc);
        int shift = 802111025;
        int mix = reverse ^ 0x2fcf3e31;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int optimal = -1;

        for (int idx = 0; idx < n; idx++) {
            // Each element enters only here, XORed into mix through shift - data[idx]; mix, acc
            // and shift carry over, so the same value can match differently at different
            // positions.
            mix ^= shift - data[idx];
            int rot = shift & 0x1f;
            int l = acc - (Integer.rotateRight(acc, rot) ^ Integer.rotateLeft(shift, mix & 0x1f));
            // Three rounds of mix = (mix + state) * 297 with 32-bit wraparound.
            for (int k = 0; k < 3; k++) {
                mix = (mix + state) * 297;
            }
            int t = Integer.rotateLeft(shift, rot) ^ Integer.rotateLeft(mix, state & 0x1f);
            int tmp = 4;
            // tmp is the round counter 4 down to 1 and also the compared value; the first branch
            // changes mix, the other XORs a rotation of l into l.
            do {
                if (((t | tmp) ^ t & 0x24e) != tmp) {
                    mix -= (mix + l) * 909;
                } else {
                    l ^= Integer.rotateRight(l, t & 0x1f);
                }
            } while (--tmp > 0);
            acc = l + (t + mix - Integer.rotateRight(l, state & 0x1f));
            shift = state ^ acc;
            // Later matches overwrite optimal, so the last matching index is returned; -1 means no
            // match.
            if ((Integer.rotateLeft(shift, 13) ^ acc ^ mix) == target) {
                optimal = idx;
            }
        }
        return optimal;
    }

    /**
     * Hashes up to 16 rows by 16 columns, reading each row right to left and skipping null rows,
     * into a long whose high half is the final mixed value.
     */
    public long hashMatrix6(int[][] g) {
        int acc = this.state;
        int h = Integer.reverseBytes(acc) ^ 0x2fcf3bed;
        int rows = g == null ? 0 : Math.min(g.length, 16);

        for (int x = 0; x < rows; x++) {
            int[] row = g[x];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int y = 0; y < cols; y++) {
                    // cols - 1 - y walks from the row's last capped column to its first, e.g. cols
                    // = 3 reads indexes 2, 1, 0.
                    int cell = g[x][cols - 1 - y];
                    int shifted = 802110445 << (cell & 0x1f);
                    // Only the low five bits of cell set the shift, so cells equal modulo 32 give
                    // the same shifted value; acc is rebuilt from scratch for each cell.
                    acc = Integer.rotateRight(shifted, h & 0x1f) - (cell ^ shifted);
                    // h ^ h is 0, so this subtracts 97913 from h for each cell.
                    h -= 97913 - (h ^ h);
                    // branch is the low two bits of (h + h) * 195 and selects how h or acc
                    // changes; the nonzero cases that end with continue skip the h -= rotated
                    // step.
                    int branch = (h + h) * 195 & 3;
                    int rotated;
                    if (branch != 0) {
                        if (branch == 1) {
                            h = acc + h ^ h;
                            continue;
                        }
                        if (branch == 2) {
                            h += h * h - Integer.rotateLeft(acc, acc & 0x1f);
                            continue;
                        }
                        if (branch == 3) {
                            acc -= h * acc;
                            continue;
                        }
                        int st = this.state;
                        h = 0x2fcf3bed ^ st;
                        rotated = Integer.rotateLeft(802110445, st & 0x1f);
                    } else {
                        rotated = (this.state ^ acc) + (h << 13);
                    }
                    h -= rotated;
                }
            }
        }
        // - binds tighter than ^: the high half is (rotateLeft(constant, 26) - h) ^ acc, and the
        // low half is the constant masked to 32 bits.
        return (long) (Integer.rotateLeft(802110445, 26) - h ^ acc) << 32 ^ 802110445 & 0xffffffffL;
    }

    /**
     * Derives one hash per input value (up to 32) and returns them sorted; the input array is only
     * read.
     */
    public int[] sortInts4(int[] values, boolean ord) {
        int acc = this.state;
        int shift = Integer.reverseBytes(acc) ^ 0x2fcf3bd2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] r = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int i = 2;
            // i runs 2, 1 with next = 1 then 0, so the branch test uses Integer.reverseBytes(1)
            // and then Integer.reverseBytes(0).
            while (true) {
                int next = i - 1;
                if (i <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(next) ^ 0x2fcf3bd2) >= 802110418) {
                    acc -= 802110418 * acc;
                } else {
                    shift = shift & 0x3ac ^ (shift | next) ^ shift - 802110418;
                }
                i = next;
            }
            int s = shift + Integer.rotateRight(acc, v & 0x1f) ^ (802110418 + acc) * 945;
            acc += acc + s + this.state * acc;
            int folded = s ^ Integer.rotateRight(acc, 18);
            shift = folded + ((this.state | folded) ^ folded & 0x130 ^ ((folded | 0x2fcf3bd2) ^ folded & 0x2c0));
            r[idx] = Integer.rotateLeft(802110418, 25) ^ acc ^ shift;
        }

        // insertion sort, descending when ord is set
        for (int i = 1; i < n; i++) {
            // Shifts each earlier element that belongs after kk one slot right; the strict compare
            // stops at equal values, e.g. ord false turns [3, 1, 2] into [1, 2, 3] and ord true
            // into [3, 2, 1].
            int kk = r[i];
            int jl;
            for (jl = i - 1; jl >= 0 && (ord ? r[jl] < kk : r[jl] > kk); jl--) {
                r[jl + 1] = r[jl];
            }
            // The loop leaves jl one below the insertion slot, or at -1, so incrementing it gives
            // the position for kk.
            jl++;
            r[jl] = kk;
        }

        return r;
    }

    /**
     * Maps up to 32 values to hashes in input order, with no sorting; null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int tmp = 802110724;
        int shift = reverseBytes ^ 0x2fcf3d04;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[lim];

        for (int idx = 0; idx < lim; idx++) {
            int v = values[idx];
            // tmp - tmp is 0, so tmp is XORed with -((state + acc) * 237).
            tmp ^= tmp - tmp - (this.state + acc) * 237;
            int h = 2;
            do {
                // Two rounds; tmp >>> (acc & 0x1f) is an unsigned shift and never negative, and
                // the first branch runs when it differs from the round counter 2 or 1.
                if (tmp >>> (acc & 0x1f) != h) {
                    shift += Integer.rotateRight(shift, v & 0x1f);
                } else {
                    tmp -= Integer.highestOneBit(acc) ^ tmp;
                }
            } while (--h > 0);
            Integer.rotateRight(acc, v & 0x1f);
            int st = this.state;
            shift = acc * st - st * tmp;
            res[idx] = Integer.rotateLeft(tmp, 5) ^ acc ^ shift;
        }

        return res;
    }

    /**
     * Same contract as indexOfMatch: last matching index among the first 32 values, or -1.
     */
    public int indexOfHash(int[] data, int target) {
        int reverseBytes = Integer.reverseBytes(state ^ target);
        int tmp = 802110597;
        int shift = reverseBytes ^ 0x2fcf3c85;
        int m = data == null ? 0 : Math.min(data.length, 32);
        int optimal = -1;

        for (int idx = 0; idx < m; idx++) {
            int v = data[idx];
            int product = tmp * shift;
            shift ^= (tmp | tmp) ^ tmp & 0x2d9;
            // shift - shift is 0, so the first branch runs exactly when v is zero or negative.
            if (shift - shift >= v) {
                product -= v;
                shift ^= shift - state;
            } else {
                tmp += shift ^ tmp;
            }
            // product ^ product cancels, so tmp drops by Integer.bitCount(state) ^ product.
            tmp -= product ^ product ^ (Integer.bitCount(state) ^ product);
            // Later matches overwrite optimal, so the last matching index wins.
            if ((Integer.rotateLeft(tmp, 5) + shift ^ product) == target) {
                optimal = idx;
            }
        }

        return optimal;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order, left to right, skipping null rows,
     * into a packed long.
     */
    public long hashRows(int[][] g) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int shift = 802110861;
        int mix = reverseBytes ^ 0x2fcf3d8d;
        int rows = g == null ? 0 : Math.min(g.length, 16);

        for (int idx = 0; idx < rows; idx++) {
            int[] row = g[idx];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int x = 0; x < cols; x++) {
                    int y = g[idx][x];
                    int tmp = mix ^ (Integer.bitCount(mix) ^ acc);
                    int i = 3;
                    // Three rounds; sum * 145 - sum * 349 equals sum * -204 under wraparound.
                    do {
                        shift ^= shift * shift;
                        int sum = tmp + shift;
                        tmp = sum * 145 - sum * 349;
                    } while (--i > 0);
                    int folded = tmp - y ^ acc + tmp;
                    // acc + shift < 1 is a signed test that can also hold when the sum wraps; the
                    // first branch changes acc and shift, the other scales folded by shift.
                    if (acc + shift < 1) {
                        acc += (shift | shift) ^ shift & 0x297;
                        shift -= folded + folded;
                    } else {
                        folded *= shift;
                    }
                    int next = folded ^ acc + y;
                    // mix becomes 2 * next - y, carrying this cell into the next cell's tmp.
                    mix = next + (next - y);
                }
            }
        }
        return (long) (Integer.rotateLeft(shift, 23) - mix ^ acc) << 32 ^ shift & 0xffffffffL;
    }

    /**
     * Walks the same capped grid as hashRows, row-major and skipping null rows, and packs the
     * final shift, acc and mix into a long.
     */
    public long hashGrid(int[][] g) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int shift = 802110514;
        int mix = reverse ^ 0x2fcf3c32;
        int rows = g == null ? 0 : Math.min(g.length, 16);

        for (int idx = 0; idx < rows; idx++) {
            int[] row = g[idx];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int x = 0; x < cols; x++) {
                    int y = g[idx][x];
                    shift ^= mix;
                    int tmp = (mix | shift) ^ mix & 0x121;
                    int i = 3;
                    do {
                        // The tmp - tmp term is 0, and + binds tighter than ^, so the last term
                        // adds tmp * i, i.e. 3, 2 then 1 times tmp over the three rounds.
                        mix = mix ^ (Integer.bitCount(this.state) ^ shift ^ tmp - tmp) ^ ((tmp | shift) ^ tmp & 0x15b) + tmp * i;
                    } while (--i > 0);
                    acc = Integer.rotateLeft(shift, mix & 0x1f) - (this.state + shift);
                }
            }
        }

        return (long) (Integer.rotateLeft(shift, 9) ^ acc ^ mix) << 32 ^ shift & 0xffffffffL;
    }

    /**
     * Derives up to 32 hash values and selection-sorts them, descending when ord is true and
     * ascending otherwise.
     */
    public int[] selectionSort(int[] values, boolean ord) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int sum = 802110227;
        int shift = bitCount ^ 0x2fcf3b13;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] r = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int k = 3;
            // k goes 3, 2, 1, so sum takes three updates that mix in the highest set bit of v.
            do {
                sum = sum + (Integer.highestOneBit(v) ^ acc) - (acc + k) * 95;
            } while (--k > 0);
            shift -= Integer.rotateRight(sum, shift & 0x1f);
            acc -= this.state * acc;
            for (int i = 0; i < 4; i++) {
                if ((Integer.highestOneBit(shift) ^ acc) >= 20) {
                    acc -= Integer.rotateLeft(sum, sum & 0x1f);
                } else {
                    shift ^= this.state ^ sum ^ shift + sum;
                }
            }
            int st = this.state;
            int tmp = (acc + st) * 515 + st * shift;
            sum = (tmp + shift) * 231 + tmp;
            r[idx] = Integer.rotateLeft(sum, 14) + shift ^ acc;
        }

        int j;
        // Each pass finds the extreme of r[i..n-1] and swaps it into slot i; j is i + 1, so i
        // steps by one. Example: ord false on [5, 2, 9] swaps 2 into slot 0, giving [2, 5, 9].
        for (int i = 0; i < n; i = j) {
            int k = i;
            j = i + 1;

            for (int m = j; m < n; m++) {
                if (ord ? r[m] > r[k] : r[m] < r[k]) {
                    k = m;
                }
            }

            // When k equals i the swap writes the same value back and r is unchanged.
            int t = r[i];
            r[i] = r[k];
            r[k] = t;
        }

        return r;
    }

    /**
     * Same contract as scaleByHash with a different mix: up to 32 values, each scaled by 1 to 128
     * and divided by |mix| + 1.
     */
    public double[] scaleValues(double[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int shift = 802110943;
        int mix = reverseBytes ^ 0x2fcf3ddf;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[lim];

        for (int idx = 0; idx < lim; idx++) {
            int x = (int) Double.doubleToLongBits(values[idx]);
            // Four rounds with k from 0 to 3; shift >>> (shift & 0x1f) is non-negative, so the
            // first branch needs it below k and cannot run when k is 0.
            for (int k = 0; k < 4; k++) {
                if (shift >>> (shift & 0x1f) < k) {
                    shift ^= acc ^ shift;
                } else {
                    mix = (Integer.reverse(acc) ^ mix) + (mix ^ mix);
                }
            }
            int sum = shift - (mix + mix);
            int tmp;
            // Signed comparison of mix - x with x, whose outcome can flip when the subtraction
            // wraps.
            if (mix - x < x) {
                mix += Integer.rotateRight(sum, mix & 0x1f) + ((acc | x) ^ acc & 0x113);
                tmp = (acc | sum) ^ acc & 0xd4;
            } else {
                tmp = Integer.rotateLeft(sum, sum & 0x1f);
            }
            int diff = mix - tmp;
            mix = (diff - (sum * diff + (this.state ^ acc))) * x - (acc ^ acc);
            shift = acc >> (x & 0x1f) ^ (acc + acc) * 49;
            // Same factor-and-divisor scheme as scaleByHash: a factor of 1.0 to 128.0 and a
            // divisor of at least 1.0.
            res[idx] = values[idx] * (((Integer.rotateLeft(shift, 15) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return res;
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces whose ends depend on the
     * running hash; joined, the pieces give the capped text reversed.
     */
    public List<String> splitTokens(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int s = 802110808;
        int mix = bitCount ^ 0x2fcf3d58;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = source.charAt(n - 1 - idx);
            acc += s >>> (c & 0x1f);
            s += ((acc | acc) ^ acc & 0x26d) - (Integer.bitCount(c) ^ acc);
            int tmp = mix - (mix + mix ^ (this.state ^ s));
            for (int k = 0; k < 3; k++) {
                // s * s wraps, so the signed test against k can be true when the product turns
                // negative; the first branch changes s, the second acc.
                if (s * s < k) {
                    s += this.state * tmp ^ Integer.rotateRight(tmp, acc & 0x1f);
                } else {
                    acc -= Integer.rotateRight(s, k & 0x1f);
                }
            }
            mix = tmp + s * c;
            word.append(c);
            // Closes a piece after c when bit 2 of the hash value is zero; splitChunks tests bits
            // 0 and 2 instead.
            if (((Integer.rotateLeft(s, 27) ^ acc ^ mix) & 4) == 0) {
                words.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }

    /**
     * Like countBuckets but with six counters; characters are read last to first and each position
     * adds 1 to 4 to one counter.
     */
    public int[] countSixBuckets(String text) {
        int acc = this.state;
        int shift = Integer.reverse(acc) ^ 0x2fcf3e6e;
        String str = text == null ? "" : text;
        int f = Math.min(str.length(), 64);
        int[] fireworks = new int[6];

        for (int i = 0; i < f; i++) {
            char c = str.charAt(f - 1 - i);
            int s = shift ^ (802111086 << (this.state & 0x1f) ^ 802111086 - acc);
            for (int k = 0; k < 2; k++) {
                // Signed compare after a wrapping multiplication; the second branch recomputes acc
                // from k, its current value and state.
                if ((802111086 + s) * 525 < 802111086) {
                    s ^= acc - c + (Integer.reverseBytes(s) ^ acc);
                } else {
                    acc = 802111086 * k - (acc ^ Integer.reverseBytes(this.state));
                }
            }
            int mixed = acc + (((acc | 0x2fcf3e6e) ^ acc & 0x33b) + (Integer.reverse(802111086) ^ acc));
            int folded = mixed ^ mixed + mixed + (802111086 + s) * 271;
            shift = s + (s ^ 0x2fcf3e6e);
            acc = folded - (Integer.bitCount(folded) ^ 0x2fcf3e6e);
            // Sign bit cleared, then % 6 picks the counter; the weight (shift & 3) + 1 is 1 to 4.
            fireworks[((Integer.rotateLeft(802111086, 23) ^ acc ^ shift) & 0x7fffffff) % 6] += (shift & 3) + 1;
        }

        return fireworks;
    }

    /**
     * Like prefixKeys: a new LinkedHashMap with prefix + key + hex suffix keys and string values,
     * empty for null src.
     */
    public Map<String, String> prefixEntries(Map<String, String> src, String prefix) {
        int acc = this.state;
        int seed = 0x2fcf3b4b ^ Integer.reverse(acc);
        Map<String, String> result = new LinkedHashMap<>();

        if (src == null) {
            return result;
        }
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // seed is fixed per call while acc carries from entry to entry, so suffixes depend on
            // earlier entries.
            int mixed = seed ^ acc;
            int sum = (this.state + mixed) * 239 - (acc - code);
            int tmp = Integer.rotateRight(sum, seed & 0x1f) ^ mixed + (sum - mixed ^ seed + sum);
            acc = (tmp >>> (code & 0x1f)) + sum;
            for (int k = 0; k < 3; k++) {
                // Three rounds; the first branch arithmetic-shifts tmp right by the low five bits
                // of state, keeping its sign.
                if ((Integer.reverseBytes(acc) ^ tmp) <= 22) {
                    tmp >>= this.state & 0x1f;
                } else {
                    tmp -= Integer.bitCount(seed) ^ tmp ^ (Integer.reverseBytes(k) ^ seed);
                }
            }
            // Two rounds of tmp += (seed + tmp) * 117 with wraparound.
            for (int k = 0; k < 2; k++) {
                tmp += (seed + tmp) * 117;
            }
            // + binds tighter than ^, so the suffix is (rotateLeft(tmp, 31) + seed) ^ acc in
            // unsigned hex; duplicate resulting keys keep the later value.
            result.put(pre + key + Integer.toHexString(Integer.rotateLeft(tmp, 31) + seed ^ acc), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Same contract as prefixKeys with its own suffix hash: prefix + key + hex suffix, string
     * values, empty map for null src.
     */
    public Map<String, String> tagKeys(Map<String, String> src, String p) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int shift = 802110692;
        int mix = reverseBytes ^ 0x2fcf3ce4;
        Map<String, String> xr = new LinkedHashMap<>();

        if (src == null) {
            return xr;
        }
        String prefix = p == null ? "" : p;

        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int n = 1;
            // n starts at 1, so this body runs once per entry, updating mix and then shift.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                mix ^= shift + shift;
                shift += (shift | mix) ^ shift & 0x3c9 ^ mix + acc;
                n = next;
            }
            int st = this.state;
            int tmp = (st + mix) * 997 ^ (shift ^ ((mix | st) ^ mix & 0xc8));
            acc = tmp * mix;
            // The key's hashCode enters here and carries forward in mix to later entries.
            mix -= (code + acc) * 67;
            shift = tmp - Integer.rotateRight(acc, tmp & 0x1f);
            // The output key is prefix + key + hex of rotateLeft(shift, 4) ^ acc ^ mix; values go
            // through String.valueOf, so null becomes "null".
            xr.put(prefix + key + Integer.toHexString(Integer.rotateLeft(shift, 4) ^ acc ^ mix), String.valueOf(entry.getValue()));
        }

        return xr;
    }

    /**
     * Hashes a pair with state and XORs the result into the gcd of offset absolute values of a and
     * b.
     */
    public long pairChecksum(int a, int b) {
        int acc = a ^ b ^ state;
        int reverseBytes = Integer.reverseBytes(acc);
        int shift = 802110117;
        int mix = (reverseBytes ^ 0x2fcf3aa5) - (802110117 - state);
        int n = 1;
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                break;
            }
            if (Integer.rotateRight(shift, state & 0x1f) != next) {
                acc -= shift - shift;
            } else {
                shift ^= mix;
            }
            n = next;
        }
        int tmp = mix + (Integer.rotateLeft(shift, shift & 0x1f) - mix * shift);
        int folded = tmp * acc ^ (tmp ^ a);

        // The offsets from the low bytes of acc and shift, plus 1, keep p and q at least 1 for
        // Euclid's loop.
        long p = Math.abs((long) a) + (acc & 0xff) + 1L;
        long q = Math.abs((long) b) + (shift & 0xff) + 1L;

        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // - binds tighter than ^, so the gcd is XORed with acc ^ (rotateLeft(shift, 6) - folded),
        // sign-extended.
        return p ^ (acc ^ Integer.rotateLeft(shift, 6) - folded);
    }

    /**
     * Splits the first 64 characters in their original order into chunks with hash-chosen ends;
     * the list is empty only for null or empty input.
     */
    public List<String> encodeWithShift(String mag) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int shift = 802110404;
        int mix = reverse ^ 0x2fcf3bc4;

        // The parameter itself is replaced, so null behaves like the empty string.
        if (mag == null) {
            mag = "";
        }

        int ux = Math.min(mag.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < ux; idx++) {
            char c = mag.charAt(idx);
            int n = 4;
            // Four rounds with next from 3 to 0; the compare (acc + shift) * 713 >= next is
            // signed, so a product that wraps negative takes the second branch.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if ((acc + shift) * 713 >= next) {
                    acc += Integer.lowestOneBit(acc) ^ shift ^ acc * shift;
                } else {
                    mix += Integer.rotateLeft(shift, acc & 0x1f);
                }
                n = next;
            }
            int tmp = acc + (acc + acc) * 925;
            if ((Integer.bitCount(tmp) ^ mix) != shift) {
                tmp = (tmp + tmp) * 557 - (mix >>> (tmp & 0x1f));
                mix = tmp * tmp;
            } else {
                shift = shift ^ mix ^ tmp + tmp;
            }
            shift += mix << (mix & 0x1f);
            acc = ((tmp | shift) ^ shift & 0x260) + Integer.rotateLeft(tmp, shift & 0x1f);
            builder.append(c);
            // A chunk ends after c when the low two bits of (rotateLeft(shift, 16) + mix) ^ acc
            // are both zero.
            if (((Integer.rotateLeft(shift, 16) + mix ^ acc) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Folds up to 16 by 16 cells, each row read right to left and null rows skipped, into a packed
     * long.
     */
    public long foldMatrix(int[][] matrize) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int shift = 802110861;
        int mix = bitCount ^ 0x2fcf3d8d;
        int rows = matrize == null ? 0 : Math.min(matrize.length, 16);

        for (int u = 0; u < rows; u++) {
            int[] row = matrize[u];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int uz = 0; uz < cols; uz++) {
                    int cell = matrize[u][cols - 1 - uz];
                    // Parses as acc - ((mix ^ cell) - (shift - acc)).
                    acc -= (mix ^ cell) - (shift - acc);
                    int st = this.state;
                    shift = shift ^ st ^ ((acc | acc) ^ acc & 0x24);
                    if (Integer.rotateRight(mix, st & 0x1f) <= mix) {
                        mix -= Integer.rotateLeft(mix, this.state & 0x1f);
                        acc -= ((this.state | acc) ^ acc & 0x22c) + (mix + shift);
                    } else {
                        shift = shift * cell ^ mix + acc;
                    }
                    // Two rounds; each updates acc and then sets shift to acc arithmetically
                    // shifted right by the low five bits of state.
                    for (int k = 0; k < 2; k++) {
                        int current = this.state;
                        acc -= mix * current - (shift + acc);
                        shift = acc >> (current & 0x1f);
                    }
                    mix = shift * acc;
                }
            }
        }

        // Same packing: high half rotateLeft(shift, 30) ^ acc ^ mix, low half shift without sign
        // extension.
        return (long) (Integer.rotateLeft(shift, 30) ^ acc ^ mix) << 32 ^ shift & 0xffffffffL;
    }
}
