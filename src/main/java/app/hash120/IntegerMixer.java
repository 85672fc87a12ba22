/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, bytes, strings, string maps
 * and int matrices into scrambled numbers, sorted arrays, bucket maps, token counts, histograms
 * and chunked strings. Most methods load a few local int registers from the public seed field and
 * from method-specific constants. They then walk a bounded prefix of the input (32 elements, 64
 * characters or a 16 by 16 grid) and update the registers at each element, so each output also
 * depends on the elements before it. No method writes seed or any other field, so calls do not
 * affect one another and may run in any order; combineWithMixer also calls IntMixer.
 */
package app.hash120;

import app.hash31.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntegerMixer {

    /**
     * Every method reads this value as its starting point and none assigns it. Apart from
     * combineWithMixer, which also depends on IntMixer, equal arguments give equal results until a
     * caller reassigns this public field.
     */
    public int seed;
    public final long salt;

    /**
     * Both fields get fixed values, so every new instance gives the same outputs until seed is
     * reassigned.
     */
    public IntegerMixer() {
        this.seed = 766885;
        this.salt = 864372503L;
    }

    /**
     * Scales up to 32 values by factors derived from the seed and each value's bits.
     */
    public double[] scaleDoubles(double[] inp) {
        // mix, acc and state carry over from one element to the next, so the factor for element z
        // depends on all earlier elements as well as on element z.
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 864372630;
        int acc = reverseBytes ^ 0x33854796;
        // Null input gives an empty array, and longer input is cut to its first 32 elements; for
        // example, 40 values give a result of length 32 and the last 8 are ignored.
        int maxLen = (inp == null) ? 0 : Math.min(inp.length, 0x20);
        double[] result = new double[maxLen];
        for (int z = 0; z < maxLen; z++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
            // only in their upper bits, such as 1.0 and 2.0, give the same bits here.
            int bits = (int) Double.doubleToLongBits(inp[z]);
            // Multiplication binds tighter than xor, so this is mix ^ ((acc * state) - (seed *
            // mix)).
            int base = mix ^ acc * state - this.seed * mix;
            acc = Integer.lowestOneBit(bits) ^ state;
            int step = base + acc;
            // On each of three rounds, step is shifted by its own low five bits and compared with
            // the round number, and step is nudged one of two ways depending on the result.
            for (int round = 0; round < 3; round++) {
                if (acc >> (step & 0x1f) < round) {
                    step -= (state ^ state) - (Integer.bitCount(state) ^ state);
                } else {
                    int current = this.seed;
                    step += acc * current - (current ^ acc);
                }
            }
            // The low two bits of the xor select which of the four updates below changes acc,
            // state or step for this element.
            int pick = (Integer.lowestOneBit(acc) ^ step) & 3;
            switch (pick) {
                case 0:
                    acc += acc - step ^ ((state | bits) ^ state & 0x14c);
                    break;
                case 1:
                    state = step << (step & 0x1f) ^ step - acc;
                    break;
                case 2:
                    acc = step ^ step;
                    break;
                case 3:
                    step -= Integer.lowestOneBit(bits) ^ step;
                    break;
                default:
                    acc ^= (state + state) * 495;
                    break;
            }
            // state absorbs the raw bits after the switch, so the next element starts from a state
            // that depends on this value.
            state ^= state - bits;
            mix = step ^ (Integer.rotateRight(acc, state & 0x1f) ^ ((acc | step) ^ acc & 0x27b));
            // The 7-bit mask plus one gives a numerator from 1 to 128. The denominator |acc| + 1
            // is at least 1, and casting to double before Math.abs avoids the int overflow at
            // Integer.MIN_VALUE. For example, mask 127 with acc = -1 multiplies the input by 64,
            // and mask 0 with acc = 0 leaves it unchanged.
            result[z] = inp[z] * (((Integer.rotateLeft(state, 8) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Mixes an integer with the seed.
     */
    public int mixInt(int x) {
        // Integer.reverse mirrors all 32 bits of seed ^ x before the constant is xored in.
        int base = Integer.reverse(seed ^ x) ^ 0x33854a6c;
        // highestOneBit yields 0 when x is 0 and the sign bit when x is negative, so the rotation
        // distance below varies only with x's top set bit.
        int high = Integer.highestOneBit(x) ^ 0x33854a6c;
        int t = base ^ Integer.rotateRight(864373356, high & 0x1f);
        // The shift distance is x's low five bits; for example, x = 3 shifts the constant left by
        // 3 before it is subtracted.
        int offset = high - (864373356 << (x & 0x1f));
        int tmp;
        // The branch decides how tmp is formed; offset is rewritten only in the first branch.
        if (t * t != 19) {
            tmp = 864373356 * offset;
            offset = offset * tmp ^ (offset + tmp) * 379;
        } else {
            tmp = 864373356 + Integer.rotateLeft(offset, seed & 0x1f);
        }
        // The result combines the rotated tmp, offset and t, so each of the three intermediate
        // values reaches the output.
        return Integer.rotateLeft(tmp, 24) ^ offset ^ t;
    }

    /**
     * Mixes up to 32 ints, then orders the results with a selection sort.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int state = 864372633;
        int acc = reverseBytes ^ 0x33854799;
        // Null gives an empty result, and at most the first 32 elements are mixed and sorted.
        int maxLen = (arr == null) ? 0 : Math.min(arr.length, 0x20);
        int[] result = new int[maxLen];
        for (int z = 0; z < maxLen; z++) {
            int v = arr[z];
            // Addition binds before xor, so this is (state + v) ^ rotateRight(acc, v & 0x1f), and
            // the value shapes both operands.
            int offset = state + v ^ Integer.rotateRight(acc, v & 0x1f);
            int current = this.seed;
            int tmp = acc + ((acc + current) * 557 ^ (state + current) * 355);
            int shift = tmp & 0x1f;
            // The arithmetic shift keeps the sign of offset, so a negative offset subtracts a
            // negative number and raises state.
            state -= offset >> shift;
            // This is (offset - state) & 3, which picks one of four updates.
            int pick = offset - state & 3;
            switch (pick) {
                case 0:
                    offset = Integer.rotateRight(tmp, shift);
                    break;
                case 1:
                    tmp -= tmp * state;
                    break;
                case 2:
                    state -= offset * tmp + (tmp + state);
                    break;
                case 3:
                    tmp += current + tmp ^ (state ^ state);
                    break;
                default:
                    state = Integer.rotateLeft(state, shift) ^ this.seed * offset;
                    break;
            }
            int fieldValue = this.seed;
            // This is (offset | seed) ^ (offset & 0x1a7), compared as a signed int, so values with
            // the top bit set take the else branch.
            if (((offset | fieldValue) ^ offset & 0x1a7) >= 22) {
                int folded = tmp ^ tmp * tmp + (Integer.highestOneBit(fieldValue) ^ tmp);
                acc = folded - (offset + folded);
            } else {
                acc = tmp + ((v | tmp) ^ tmp & 0x2a5);
            }
            // This is (state - acc) ^ (rotateLeft(state, 22) - acc), which is stored unsorted
            // until the loop below.
            result[z] = state - acc ^ Integer.rotateLeft(state, 22) - acc;
        }
        // This is a selection sort over the mixed values. For [3, 1, 2] ascending, pass 0 picks 1
        // and swaps it to the front to give [1, 3, 2], and pass 1 picks 2 to give [1, 2, 3].
        int outer = 0;
        for (; (outer < maxLen); outer += 1) {
            int best = outer;
            for (int j = (outer + 1); j < maxLen; j++) {
                // The comparison is strict, so among equal values the earliest found stays best.
                // The desc flag only flips the direction.
                boolean cond = desc ? (result[j] > result[best]) : (result[j] < result[best]);
                if (cond) {
                    best = j;
                }
            }
            // When best equals outer, this swap writes the same value back and leaves the array
            // unchanged.
            int tmp = result[outer];
            result[outer] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Copies a string map, appending a hash-derived hex suffix to each prefixed key.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> ext, String prefix) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 864373136;
        int acc = bitCount ^ 0x33854990;
        // A LinkedHashMap keeps the order in which the source map iterates its entries.
        Map<String, String> m = new LinkedHashMap<>();
        // For a null source the method returns a new empty map, not null.
        if (ext == null) {
            return m;
        }
        // A null prefix acts as an empty prefix.
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : ext.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below is never
            // called on null.
            String key = String.valueOf(en.getKey());
            int kh = key.hashCode();
            // This is (state * kh) & 3, so the key's hash chooses which register changes first.
            int pick = state * kh & 3;
            switch (pick) {
                case 0:
                    acc = (acc + mix) * 239;
                    break;
                case 1:
                    state += state - state + (mix - state);
                    break;
                case 2:
                    acc = (acc + mix) * 691;
                    break;
                default:
                    acc += (acc >>> (this.seed & 0x1f)) - (acc ^ kh);
                    break;
            }
            state += (state | mix) ^ state & 0x3b7 ^ ((acc | acc) ^ acc & 0x2a6);
            int tmp = mix - (((acc | kh) ^ acc & 0x369) - (kh + mix)) - (state << (state & 0x1f));
            mix = tmp ^ (Integer.reverseBytes(this.seed) ^ acc ^ tmp - this.seed) ^ ((state | acc) ^ state & 0x181);
            // The new key is prefix + key + the unsigned hex of a 32-bit mixed value, which has 1
            // to 8 digits and no leading zeros; for example, prefix "p", key "a" and value 31 give
            // "pa1f". If two entries build the same key, the later put replaces the earlier value.
            m.put(pfx + key + Integer.toHexString(Integer.rotateLeft(state, 10) - acc ^ mix),
                    String.valueOf(en.getValue()));
        }
        return m;
    }

    /**
     * Produces running sums of longs derived from up to 32 ints.
     */
    public long[] accumulateLongs(int[] arr) {
        int mix = this.seed;
        // state starts from the bit-mirrored seed xored with a constant.
        int state = 0x33854a9e ^ Integer.reverse(mix);
        int idx = 0;
        // Null gives an empty result, and at most 32 elements are read.
        int maxLen = (arr == null) ? 0 : Math.min(arr.length, 0x20);
        long[] result = new long[maxLen];
        long total = 0L;
        while (idx < maxLen) {
            int elem = arr[idx];
            int val = mix - elem ^ (Integer.reverse(state) ^ mix);
            int rounds = 2;
            // The do-while runs exactly twice because rounds starts at 2 and is decremented before
            // each test.
            do {
                state -= val ^ mix ^ val << (val & 0x1f);
                val = Integer.rotateLeft(mix, this.seed & 0x1f) - (Integer.highestOneBit(this.seed) ^ state);
            } while (--rounds > 0);
            // This is (state * elem) & 3; values 2 and 3 both take the default branch.
            switch (state * elem & 3) {
                case 0:
                    state ^= val - mix;
                    break;
                case 1:
                    mix += (val + state) * 783 + (elem + state) * 385;
                    break;
                default:
                    mix ^= (elem | mix) ^ mix & 0x23b;
                    break;
            }
            mix -= mix ^ mix;
            state = state >> (mix & 0x1f) ^ Integer.rotateLeft(mix, val & 0x1f);
            // Precedence gives (val & 0xffffffffL) ^ ((long) x << 32), so val fills the low word
            // as an unsigned value and the mixed int fills the high word. Adding it to total lets
            // a carry from the low word spill into the high word, and total wraps on long
            // overflow.
            total += val & 0xffffffffL ^ (long) (Integer.rotateLeft(val, 22) ^ mix ^ state) << 32;
            // Each slot holds the running sum up to and including this element; for example,
            // increments 5 and 7 give 5 and 12.
            result[idx] = total;
            idx += 1;
        }
        return result;
    }

    /**
     * Transforms up to 32 ints with seed-dependent mixing.
     */
    public int[] mixIntArray(int[] arr) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 864372682;
        int acc = reverseBytes ^ 0x338547ca;
        int idx = 0;
        int maxLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] result = new int[maxLen];
        while (idx < maxLen) {
            int val = arr[idx];
            // step restarts from state and mix for each element, so earlier elements reach it only
            // through those two registers.
            int step = state - (mix + mix);
            // cv takes the values 4, 3, 2, 1, and on each pass it is compared with mix ^ step to
            // pick the update.
            int cv = 4;
            do {
                if ((mix ^ step) == cv) {
                    step ^= (mix | mix) ^ mix & 0x98;
                } else {
                    acc += mix * step + (step + acc) * 643;
                }
            } while (--cv > 0);
            // The input value enters only here, through state, which then feeds this output and
            // every later one.
            state = step - val;
            mix ^= this.seed + mix;
            // The output combines the rotated state with the mix and acc registers.
            result[idx] = Integer.rotateLeft(state, 23) ^ mix ^ acc;
            idx += 1;
        }
        return result;
    }

    /**
     * Counts up to 32 trimmed tokens, each key suffixed with a hash-derived hex digit.
     */
    public Map<String, Integer> countTokens(String[] input) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 864372760;
        int acc = bitCount ^ 0x33854818;
        // Null gives an empty map, and at most 32 tokens are counted.
        int maxLen = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < maxLen; idx++) {
            // A null token contributes hash 0 instead of throwing.
            int h = (input[idx] == null) ? 0 : input[idx].hashCode();
            // A fresh probe array is built for each token; its three values set the rotation
            // distances applied to acc below.
            int[] probe = new int[3];
            mix ^= mix * mix;
            probe[0] = mix ^ h;
            probe[1] = state - h;
            probe[2] = this.seed ^ mix;
            for (int lp = 0; lp < 3; lp++) {
                acc ^= Integer.rotateRight(acc, probe[lp] & 0x1f);
            }
            state ^= Integer.bitCount(this.seed) ^ mix ^ state * acc;
            // The left side is (seed | mix) ^ (mix & 0x116), which is compared for exact equality
            // with state.
            if (((this.seed | mix) ^ mix & 0x116) == state) {
                state -= acc + state + (acc ^ acc);
            } else {
                acc += (Integer.reverse(0) ^ acc) - (mix << (acc & 0x1f));
            }
            // The token's hash enters acc here through reverseBytes, after the branch above.
            acc -= (mix ^ acc) - (Integer.reverseBytes(h) ^ acc);
            // Null becomes the empty string and other tokens are trimmed, so " a" and "a" share
            // the same base text.
            String key = (input[idx] == null)
                ? "" : input[idx].trim();
            // The mask keeps 0 to 31, so the suffix is "0" to "f" or "10" to "1f". Because the
            // suffix comes from the running registers, the same token at two positions can land
            // under different keys.
            key = key + Integer.toHexString((Integer.rotateLeft(state, 7) - acc ^ mix) & 0x1f);
            // A key seen for the first time gets count 1, and a repeated key gets its previous
            // count plus one. put on an existing key keeps its original position in the
            // LinkedHashMap.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Runs Euclid's algorithm on two values derived from the inputs and mixes the result.
     */
    public long gcd(int a, int b) {
        // Both inputs and the seed are folded into one int, which drives the adjustment values
        // below.
        int mixed = a ^ b ^ this.seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x33854980;
        int scaled = mixed + 864373120 * mixed;
        int salted = scaled ^ 0x33854980;
        int base = reversed - (salted - salted);
        int rotated;
        // This is (base | scaled) ^ (base & 0x349), compared as a signed int against scaled.
        if (((base | scaled) ^ base & 0x349) <= scaled) {
            int current = this.seed;
            // The arithmetic right shift keeps the sign, so a negative intermediate stays negative
            // after the shift.
            rotated = (base ^ current ^ 0x51352700) >> (current & 0x1f);
        } else {
            rotated = base - 864373120 * a;
        }
        int rotatedByA = Integer.rotateLeft(rotated, a & 0x1f);
        int folded = Integer.rotateLeft(rotated, 0) ^ rotatedByA;
        // Long arithmetic keeps Math.abs of Integer.MIN_VALUE positive (2147483648). Adding
        // (scaled & 0xff) + 1 makes x between |a| + 1 and |a| + 256, and y is |b| + 129, so both
        // start above zero.
        long x = Math.abs((long) a) + (scaled & 0xff) + 1L;
        long y = Math.abs((long) b) + 128 + 1L;
        // This is Euclid's loop. For x = 10 and y = 4, the remainders are 2 and then 0, so the
        // loop exits with previous = 2, the greatest common divisor.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int on the right is (scaled ^ (rotateLeft(...) + folded)). It is
                // sign-extended to long before being xored with the divisor.
                return previous ^ (scaled ^ Integer.rotateLeft(864373120, 19) + folded);
            }
            y = previous % x;
        }
    }

    /**
     * Mixes up to 32 bytes with the seed and the given key.
     */
    public byte[] mixBytes(byte[] raw, int len) {
        // len is mixed into the state as a key; it does not limit how many bytes are read.
        int ps = len ^ this.seed;
        int reverse = Integer.reverse(ps);
        int state = 864373033;
        int acc = reverse ^ 0x33854929;
        // Null gives an empty array, and at most 32 bytes are processed.
        int maxLen = (raw == null) ? 0 : Math.min(raw.length, 32);
        byte[] outB = new byte[maxLen];
        for (int bi = 0; bi < maxLen; bi++) {
            byte b = raw[bi];
            // Four rounds fold state and acc into ps before the current byte is seen.
            for (int ri = 0; ri < 4; ri++) {
                ps = ps - state + Integer.rotateRight(state, state & 0x1f) + state * acc;
            }
            // Java widens the byte with its sign, so byte 0xFF adds -1 rather than 255.
            int combined = ps + b;
            for (int ui = 0; ui < 3; ui++) {
                int current = this.seed;
                acc = current + combined ^ ((combined | current) ^ combined & 0x348);
            }
            // This is (acc | acc) ^ (acc & 0x123) plus ps - seed, so state now depends on the byte
            // through acc.
            state = ((acc | acc) ^ acc & 0x123) + (ps - this.seed);
            ps ^= ps - state - (Integer.highestOneBit(acc) ^ ps);
            int rotated = acc + Integer.rotateLeft(state, acc & 0x1f);
            // The byte enters a second time, through (b + rotated) * 671, so the byte value
            // reaches acc twice.
            acc = rotated + ((b + rotated) * 671 ^ (Integer.reverse(ps) ^ ps));
            // The cast keeps only the low 8 bits of the combined int.
            outB[bi] = (byte) (Integer.rotateLeft(state, 12) ^ ps ^ acc);
        }
        return outB;
    }

    /**
     * Returns a printable ASCII string with one character per input character (at most 64).
     */
    public String mixString(String inp) {
        int mix = this.seed;
        int state = Integer.bitCount(mix) ^ 0x3385473e;
        // A null input is treated as an empty string and yields "".
        if (inp == null) {
            inp = "";
        }
        // At most 64 characters are produced, one for each input position.
        int lim = Math.min(inp.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            inp.charAt(lim - 1 - idx);
            int current = this.seed;
            // The state update mixes in the constant shifted by mix's low five bits, plus the seed
            // and the difference mix - seed.
            state = (state + ((864372542 >>> (mix & 0x1f)) + (864372542 + current)) ^ 0x3385473e) + (mix - current);
            int rounds = 2;
            while (rounds-- > 0) {
                mix = state - state ^ this.seed + state;
            }
            // The three parts are folded into mix in turn, each subtracted from a rotation of
            // state.
            int[] parts = {Integer.reverse(state) ^ mix, Integer.rotateLeft(864372542, state & 0x1f),
                    Integer.reverseBytes(864372542) ^ mix};
            for (int qi = 0; qi < 3; qi++) {
                mix ^= Integer.rotateRight(state, 30) - (parts[qi] + 864372542);
            }
            // Adding mix << 30 changes only the top two bits of mix.
            mix += mix << 30;
            // (x & 0x3f) + 32 gives codes 32 to 95, from space to underscore; for example, masked
            // 33 becomes 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(864372542, 17) - state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a 15-bucket histogram from up to 64 characters.
     */
    public int[] charHistogram(String txt) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 864372822;
        int acc = reverseBytes ^ 0x33854856;
        // Null is treated as empty, which leaves all 15 buckets at zero.
        if (txt == null) {
            txt = "";
        }
        int lim = Math.min(txt.length(), 64);
        int[] hist = new int[15];
        for (int m = 0; m < lim; m++) {
            // The char is used as its UTF-16 code unit value in the int arithmetic below.
            char cc = txt.charAt(m);
            int w = 2;
            do {
                // The character's code enters acc through (mix | cc) ^ (mix & 0x4c) on each of two
                // rounds.
                acc += ((mix | cc) ^ mix & 0x4c) + (this.seed + acc) * 221;
                mix ^= mix;
            } while (--w > 0);
            acc -= (cc ^ acc) + (acc ^ state);
            int shift = mix & 0x1f;
            // Subtraction binds before xor, so this is state ^ ((state - state) - rotateLeft(acc,
            // shift)).
            int step = state ^ state - state - Integer.rotateLeft(acc, shift);
            state = step + Integer.rotateRight(step, shift) - (mix ^ acc);
            mix ^= mix ^ mix;
            // Clearing the sign bit keeps the remainder in 0 to 14, and each character adds 1 to 4
            // to one bucket. For example, a one-character string leaves a single nonzero bucket
            // holding 1, 2, 3 or 4.
            hist[((Integer.rotateLeft(state, 18) - acc ^ mix) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Scrambles an integer with the seed.
     */
    public int scrambleInt(int input) {
        int mixed = this.seed ^ input;
        int reversed = Integer.reverseBytes(mixed) ^ 0x338547a7;
        // base subtracts the input, the mixed value and a rotation of reversed from a constant.
        int base = 864372647 - (input + mixed + Integer.rotateRight(reversed, 7));
        int current = this.seed;
        // Precedence gives ((current + base) * 335) ^ (mixed - current) ^ mixed.
        int step = (current + base) * 335 ^ mixed - current ^ mixed;
        int mix = step + ((Integer.reverseBytes(step) ^ reversed) + ((this.seed | step) ^ step & 0x326));
        int product = base * reversed;
        Integer.reverse(product);
        // Four rounds fold the seed and mix into reversed; mix itself does not change inside the
        // loop.
        for (int ci = 0; ci < 4; ci++) {
            int fieldValue = this.seed;
            reversed += (fieldValue | reversed) ^ reversed & 0xa8 ^ (mix + fieldValue) * 71;
        }
        // int overflow means this is not the same as product > 0. For example, mix =
        // Integer.MIN_VALUE and product = 1 wraps to Integer.MAX_VALUE, which is not less than
        // mix.
        if (mix - product < mix) {
            product -= (reversed ^ product) + (product >> (reversed & 0x1f));
            reversed ^= this.seed ^ mix;
        } else {
            mix += mix >> (mix & 0x1f);
        }
        // The output xors three values: mix, the rotated product and reversed.
        return mix ^ Integer.rotateLeft(product, 27) ^ reversed;
    }

    /**
     * Groups up to 32 mixed ints into 15 hash buckets, ordered by bucket number.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 864373419;
        int acc = reverse ^ 0x33854aab;
        int maxLen = (input == null) ? 0 : Math.min(input.length, 32);
        // A TreeMap returns the bucket keys in ascending order when iterated, whatever order they
        // were first hit in.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < maxLen; idx++) {
            int v = input[idx];
            // The four probe values come from the current registers, and their bit counts are
            // folded into state.
            int[] probe = new int[4];
            mix = acc - (mix ^ ((mix + acc) * 133 ^ (Integer.bitCount(state) ^ mix)));
            probe[0] = this.seed ^ acc;
            probe[1] = state * mix;
            probe[2] = state ^ acc;
            probe[3] = acc * acc;
            for (int wi = 0; wi < 4; wi++) {
                state ^= (state | mix) ^ state & 0x183 ^ (Integer.bitCount(probe[wi]) ^ acc);
            }
            acc ^= Integer.rotateRight(state, mix & 0x1f) - (this.seed ^ state);
            // Clearing the sign bit keeps the bucket number in 0 to 14.
            int bk = ((Integer.rotateLeft(state, 9) - acc ^ mix) & 0x7fffffff) % 15;
            // A bucket's list is created on its first use, so only buckets that receive at least
            // one value appear in the map.
            List<Integer> lst = buckets.get(bk);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bk, lst);
            }
            // The stored value is the input xored with the current acc, not the original input.
            lst.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * Groups up to 32 mixed ints, taken last to first, into 6 hash buckets in insertion order.
     */
    public Map<Integer, List<Integer>> bucketByHashLinked(int[] input) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 864373229;
        int acc = bitCount ^ 0x338549ed;
        int maxLen = (input == null) ? 0 : Math.min(input.length, 32);
        // A LinkedHashMap orders bucket keys by the time each bucket first receives a value.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int mi = 0; mi < maxLen; mi++) {
            // Elements are read last to first; for example, [a, b, c] is processed as c, b, a, and
            // each list keeps that order.
            int mv = input[maxLen - 1 - mi];
            int step = mix ^ ((state | acc) ^ state & 0x3e0);
            // Subtraction binds before xor, so this is state ^ (acc - mv).
            int xm = state ^ acc - mv;
            acc += step + xm;
            for (int xb = 0; xb < 3; xb++) {
                acc += (step | acc) ^ step & 0x2f5;
            }
            int rotated = xm - Integer.rotateRight(xm, mv & 0x1f);
            state = rotated ^ rotated * acc;
            mix = acc + mv + (step - step - (step ^ Integer.reverseBytes(this.seed)));
            // Clearing the sign bit keeps the bucket number in 0 to 5.
            int mb = ((Integer.rotateLeft(state, 14) + acc ^ mix) & 0x7fffffff) % 6;
            List<Integer> lm = map.get(mb);
            if (lm == null) {
                lm = new ArrayList<>();
                map.put(mb, lm);
            }
            // The stored value is the element xored with the acc value reached after this element.
            lm.add(Integer.valueOf(mv ^ acc));
        }
        return map;
    }

    /**
     * Hashes up to 64 characters of a string with the given parameter and the seed.
     */
    public int hashWithSeed(String txt, int param) {
        // param and seed start the mix, so the same text with a different param gives a different
        // result.
        int mix = param ^ seed;
        int state = Integer.bitCount(mix) ^ 0x33854969;
        if (txt == null) {
            txt = "";
        }
        int lim = Math.min(txt.length(), 64);
        for (int i2 = 0; i2 < lim; i2++) {
            char ch = txt.charAt(i2);
            int tmp = mix - seed;
            for (int round = 0; round < 2; round++) {
                // Precedence gives (tmp - tmp) ^ ((tmp + tmp) * 757), and this is subtracted from
                // state on each of two rounds.
                state -= tmp - tmp ^ (tmp + tmp) * 757;
            }
            state ^= Integer.rotateLeft(tmp, state & 0x1f) ^ (tmp ^ 0x33854969);
            // The char is widened to int before reverseBytes, so its code moves to the top byte;
            // for example, 'A' (0x41) becomes 0x41000000. Subtraction binds before xor here.
            mix = Integer.reverseBytes(ch) ^ 0x33854969 ^ state - 864373097;
        }
        // For an empty or null string the loop does not run, so the result depends only on param
        // and seed.
        return Integer.rotateLeft(864373097, 15) + state ^ mix;
    }

    /**
     * Combines this instance with an IntMixer to produce a result.
     */
    public int combineWithMixer(int v) {
        // A new IntMixer is built on every call. Its result ms feeds both state1 and product, so
        // everything below depends on it.
        int ms = new IntMixer().mixScalar(v);
        int state1 = seed ^ ms;
        int mc = Integer.bitCount(state1) ^ 0x3385483b;
        int product = state1 * ms ^ 864372795 * ms;
        int ta = Integer.rotateRight(864372795, mc & 0x1f);
        Integer.rotateLeft(864372795, product & 0x1f);
        // product does not change inside this loop, so ta gains the same value three times.
        for (int v3c = 0; v3c < 3; v3c++) {
            ta += Integer.reverse(product) ^ product;
        }
        int offset = product - 623445894;
        int folded = ((ms | ta) ^ ta & 0x2cd) - ((ta | offset) ^ ta & 0xaa) ^ 0x3385483b;
        // ta and offset are updated alternately over three rounds, and each update feeds the next.
        for (int v4c = 0; v4c < 3; v4c++) {
            ta += offset - folded;
            offset += folded + ta;
        }
        // The output rotates folded xored with a self-rotated ta, then xors in offset and ta.
        return Integer.rotateLeft(folded ^ Integer.rotateRight(ta, ta & 0x1f), 10) ^ offset ^ ta;
    }

    /**
     * Generates up to 64 long values.
     */
    public List<Long> generateLongs(int limit) {
        // limit is mixed in as well as bounding the count, so results for limit 3 are not the
        // first three results for limit 4.
        int mix = this.seed ^ limit;
        int bitCount = Integer.bitCount(mix);
        int state = 864372746;
        int acc = bitCount ^ 0x3385480a;
        List<Long> res = new ArrayList<>();
        // limit is clamped to 0 through 64; for example, -5 gives an empty list and 100 gives 64
        // values.
        int lim = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < lim; idx++) {
            // ra counts down; for example, limit 3 gives 2, 1, 0.
            int ra = (lim - 1) - idx;
            for (int hh = 0; hh < 3; hh++) {
                int shift = state & 0x1f;
                // Each of the three rounds adds both registers shifted arithmetically by state's
                // low five bits, plus state shifted left by the round number.
                acc = acc + ((mix >> shift) + (acc >> shift)) + (state << (hh & 0x1f));
            }
            int current = this.seed;
            int scaled = (state + current) * 21;
            int step = acc - (state + ra);
            state += (step | step) ^ step & 0x382;
            acc = step - (scaled ^ ra);
            mix = (current + state) * 875 ^ (ra + state) * 595;
            // The mixed int becomes the high 32 bits, and state, taken as unsigned, becomes the
            // low 32 bits.
            res.add(Long.valueOf((long) (Integer.rotateLeft(state, 30) - acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return res;
    }

    /**
     * Hashes up to 64 characters of a string with the given key and the seed.
     */
    public int hashStringChunks(String ci, int key) {
        // key and seed start the mix, so the same string hashes differently under different keys.
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 864372849;
        int acc = reverseBytes ^ 0x33854871;
        if (ci == null) {
            ci = "";
        }
        int lim = Math.min(ci.length(), 64);
        for (int cid = 0; cid < lim; cid++) {
            char ch = ci.charAt(cid);
            // Precedence makes this mix ^ rotateRight(mix, ...) ^ mix ^ ch, so the character
            // enters through a plain xor.
            int cond = mix ^ (Integer.rotateRight(mix, state & 0x1f) ^ (mix ^ ch));
            // This is (state + ch) & 3, and values 2 and 3 both take the default branch.
            switch (state + ch & 3) {
                case 0:
                    state = Integer.rotateRight(state, ch & 0x1f);
                    break;
                case 1:
                    acc ^= cond * state;
                    break;
                default:
                    state ^= state + acc - (acc - seed);
                    break;
            }
            int step = acc ^ ((cond | ch) ^ cond & 0x1bd) - ((state | state) ^ state & 0x265);
            mix = cond - (step + state - (seed + step));
            acc = step + ((step | state) ^ step & 0x15c);
            // A char is never negative, so this is true only when state + ch wraps past
            // Integer.MAX_VALUE; for example, state = Integer.MAX_VALUE with ch = 'a'.
            if (state + ch < state) {
                int tmp = mix - mix ^ acc - ch;
                mix = tmp + (acc - state + (tmp ^ acc));
            } else {
                state += (mix ^ state) + (acc + state) * 959;
            }
        }
        // Addition binds before xor, so the result is (rotateLeft(state, 1) + acc) ^ mix.
        return Integer.rotateLeft(state, 1) + acc ^ mix;
    }

    /**
     * Mixes up to 32 ints, then orders the results with an insertion sort.
     */
    public int[] insertionSort(int[] arr, boolean reverse) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 864372514;
        int acc = reversed ^ 0x33854722;
        // Null gives an empty result, and at most 32 elements are mixed and sorted.
        int maxLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] result = new int[maxLen];
        for (int idx = 0; idx < maxLen; idx++) {
            int cur = arr[idx];
            mix += acc >> (state & 0x1f);
            state ^= state * mix;
            for (int round = 0; round < 1; round++) {
                // acc - acc is 0, so this tests whether acc is non-negative.
                if (acc - acc <= acc) {
                    mix -= (this.seed + state) * 59;
                } else {
                    acc += (acc | mix) ^ acc & 0xbc;
                }
            }
            // Addition binds before xor, so the element enters as rotateLeft(mix, ...) ^ (cur +
            // state).
            acc += Integer.rotateLeft(mix, state & 0x1f) ^ cur + state;
            result[idx] = Integer.rotateLeft(state, 25) - acc ^ mix;
        }
        // This is an insertion sort. For [3, 1, 2] ascending, j = 1 shifts 3 right to give [1, 3,
        // 2], and j = 2 shifts 3 again to give [1, 2, 3].
        for (int j = 1; j < maxLen; j++) {
            int key = result[j];
            int k = j - 1;
            // reverse flips the comparison, so larger values move left and the order is
            // descending. The strict test stops at equal values, so it never moves an element past
            // an equal one.
            while (k >= 0 && (reverse ? result[k] < key : result[k] > key)) {
                result[k + 1] = result[k];
                --k;
            }
            result[k + 1] = key;
        }
        return result;
    }

    /**
     * Mixes a single int over three rounds.
     */
    public int mixRounds(int x) {
        // st folds x into the seed, and every later value derives from it.
        int st = x ^ seed;
        int sa = 0x338547f0 ^ Integer.reverseBytes(st);
        // sb, the low five bits of st, serves as the rotation distance for both st and the
        // constant.
        int sb = st & 0x1f;
        int base = sa + Integer.rotateRight(st, sb);
        int state = 1418709008;
        int t1 = base + (Integer.rotateRight(1418709008, sb) ^ base * st);
        // st and t1 stay fixed in this loop, so only state changes over the three rounds.
        for (int ci = 0; ci < 3; ci++) {
            state = state - (Integer.rotateLeft(t1, t1 & 0x1f) + (seed + state) * 405) + st;
        }
        // Addition binds before xor, so the result is st ^ (rotateLeft(state, 27) + t1).
        return st ^ Integer.rotateLeft(state, 27) + t1;
    }

    /**
     * Generates up to 64 long values.
     */
    public List<Long> expandLongs(int limit) {
        int s0 = this.seed ^ limit;
        int reverseBytes = Integer.reverseBytes(s0);
        int state = 864372878;
        int acc = reverseBytes ^ 0x3385488e;
        List<Long> res = new ArrayList<>();
        // limit is clamped to 0 through 64, so negative limits give an empty list.
        int lim = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < lim; i++) {
            // j counts down from lim - 1 to 0 and takes part in two of the four updates.
            int j = (lim - 1) - i;
            int current = this.seed;
            s0 -= state * current;
            // Precedence gives acc ^ (acc | seed) ^ (acc & 0x11) ^ ((acc | s0) ^ (acc & 0x3de)).
            acc ^= (acc | current) ^ acc & 0x11 ^ ((acc | s0) ^ acc & 0x3de);
            // This is (state - s0) & 3; values 3 and above go to the default branch.
            switch (state - s0 & 3) {
                case 0:
                    state += Integer.reverseBytes(acc) ^ s0;
                    break;
                case 1:
                    acc += current + acc + ((j | acc) ^ acc & 0x2c3);
                    break;
                case 2:
                    acc -= j + state - Integer.rotateRight(acc, state & 0x1f);
                    break;
                default:
                    state -= (Integer.bitCount(current) ^ s0) - (Integer.highestOneBit(j) ^ state);
                    break;
            }
            state += Integer.rotateLeft(state, s0 & 0x1f);
            // The high word holds (rotateLeft(state, 9) - acc) ^ s0, and the low word holds state
            // as unsigned.
            res.add(Long.valueOf((long) (Integer.rotateLeft(state, 9) - acc ^ s0) << 32 ^ state & 0xffffffffL));
        }
        return res;
    }

    /**
     * Scales up to 32 values by factors derived from the seed and each value's bits.
     */
    public double[] scaleDoublesWithState(double[] src) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 864372527;
        int acc = reverse ^ 0x3385472f;
        // Null gives an empty array, and at most 32 values are scaled.
        int maxLen = (src == null) ? 0 : Math.min(src.length, 0x20);
        double[] out = new double[maxLen];
        for (int z = 0; z < maxLen; z++) {
            // Only the low 32 bits of the bit pattern are kept, so 1.0 and 2.0 give the same bits.
            int bits = (int) Double.doubleToLongBits(src[z]);
            // On the pass with k = 0, state * k is 0, which never equals 23, so that pass always
            // takes the else branch.
            for (int k = 2; k >= 0; k--) {
                if (state * k == 23) {
                    state = state * state - (acc << (state & 0x1f));
                } else {
                    acc -= Integer.rotateRight(acc, state & 0x1f) ^ (mix + acc) * 419;
                }
            }
            // Addition binds before xor, so this is mix ^ (seed + mix).
            int base = mix ^ this.seed + mix;
            // The arithmetic shift distance comes from the value's low five bits; for example,
            // bits ending in 00011 shift base right by 3.
            int shifted = base + (base >> (bits & 0x1f));
            state += Integer.rotateRight(acc, state & 0x1f);
            mix = shifted + shifted + (this.seed ^ shifted);
            // As in scaleDoubles, the factor is 1 to 128 divided by |acc| + 1. Taking the absolute
            // value after the double cast avoids int overflow.
            out[z] = src[z] * (((Integer.rotateLeft(state, 12) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints, then orders the results with a selection sort.
     */
    public int[] mixAndSortInts(int[] arr, boolean descending) {
        int s0 = this.seed;
        int reverseBytes = Integer.reverseBytes(s0);
        int state = 864373052;
        int acc = reverseBytes ^ 0x3385493c;
        // Null gives an empty result, and at most the first 32 elements are kept.
        int maxLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[maxLen];
        for (int mi = 0; mi < maxLen; mi++) {
            int mv = arr[mi];
            state ^= (this.seed | acc) ^ acc & 0x81;
            for (int ti = 0; ti < 4; ti++) {
                // Expanded, state -= (state - mv) + X leaves mv - X, where X is built from the old
                // state, so each round re-derives state from the element.
                state -= state - mv + ((this.seed | state) ^ state & 0x239);
                // acc absorbs the byte-reversed state minus s0 * state on each of four rounds.
                acc = (acc ^ Integer.reverseBytes(state)) - s0 * state;
            }
            if (((state | state) ^ state & 0x35b) > acc) {
                state = (state & 0xbf ^ (state | mv)) - ((acc << (s0 & 0x1f)) + (acc ^ mv));
            } else {
                s0 += ((state | mv) ^ state & 0x1c7) - (acc + mv) * 153;
            }
            // acc is replaced here by a value built only from the seed and s0, so the loop's acc
            // affects later steps only through state and s0.
            acc = Integer.highestOneBit(this.seed) ^ s0;
            s0 += (acc | state) ^ acc & 0x2ba ^ state * state;
            // This is (rotateLeft(state, 25) - acc) ^ s0, stored before the sort.
            out[mi] = Integer.rotateLeft(state, 25) - acc ^ s0;
        }
        // This selection sort works like the one in sortInts; descending flips the strict
        // comparison.
        for (int outer = 0; outer < maxLen; outer++) {
            int best = outer;
            for (int j = (outer + 1); j < maxLen; j++) {
                boolean cmp = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cmp) {
                    best = j;
                }
            }
            int swap = out[outer];
            out[outer] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Returns a printable ASCII string with one character per input character (at most 64).
     */
    public String encodeString(String txt) {
        int mix = this.seed;
        int state = Integer.bitCount(mix) ^ 0x3385488b;
        // Null becomes "", which yields an empty result.
        if (txt == null) {
            txt = "";
        }
        int lim = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = txt.charAt(i);
            // Multiplication binds first, so this is state - (c * mix + (highestOneBit(state) ^
            // state)) with the constant c.
            int step = state - (864372875 * mix + (Integer.highestOneBit(state) ^ state));
            int shifted = mix + (mix >> 11);
            Integer.highestOneBit(this.seed);
            Integer.lowestOneBit(shifted);
            for (int round = 0; round < 3; round++) {
                // Three rounds subtract (shifted | step) ^ (shifted & 0x239) from shifted.
                shifted -= (shifted | step) ^ shifted & 0x239;
            }
            int folded = step - (Integer.highestOneBit(step) ^ 0x3385488b ^ (step + 864372875) * 461);
            mix = shifted ^ folded * 864372875 + Integer.rotateLeft(folded, this.seed & 0x1f);
            state = folded + Integer.rotateLeft(864372875, this.seed & 0x1f);
            // The mask yields 0 to 3. In case 3 both registers stay as computed, and the other
            // cases fold in the character or shift mix.
            switch (((mix | 0x3385488b) ^ mix & 0x17b) & 3) {
                case 0:
                    mix ^= mix - c;
                    break;
                case 1:
                    state = mix >>> 11;
                    break;
                case 2:
                    mix ^= (Integer.reverseBytes(c) ^ state) - (864372875 >>> (state & 0x1f));
                    break;
                case 3:
                    break;
                default:
                    state += (c + 864372875) * 317;
                    break;
            }
            // (x & 0x3f) + 32 gives printable codes 32 to 95, one for each input character.
            out.append((char) (((Integer.rotateLeft(864372875, 31) + state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 64 characters of a string, last to first, with the given parameter and the seed.
     */
    public int digestString(String input, int param) {
        // param and seed start s1, and the first byte-reversed form seeds acc.
        int s1 = param ^ this.seed;
        int reverseBytes = Integer.reverseBytes(s1);
        int state = 864372991;
        int acc = reverseBytes ^ 0x338548ff;
        if (input == null) {
            input = "";
        }
        int lim = Math.min(input.length(), 64);
        for (int i = 0; i < lim; i++) {
            // Characters are read last to first; for example, "ab" is consumed as 'b' and then
            // 'a'.
            char ch = input.charAt(lim - 1 - i);
            state = s1 - ch ^ Integer.rotateLeft(state, state & 0x1f) ^ state;
            int w = 3;
            // w takes the values 3, 2, 1, which are used as rotation distances for s1.
            do {
                s1 += state ^ acc;
                acc += Integer.rotateRight(s1, w & 0x1f);
            } while (--w > 0);
            int current = this.seed;
            int blend = (state + current) * 273 + (acc + ch) * 97;
            s1 -= blend ^ blend ^ (Integer.reverseBytes(current) ^ blend);
            // int arithmetic wraps consistently, so blend - (blend - ch) equals ch and acc becomes
            // the character code.
            acc = blend - (blend - ch);
            // This is (state - acc) & 3, and each of the four cases updates s1 or state.
            switch (state - acc & 3) {
                case 0:
                    s1 += state - this.seed;
                    break;
                case 1:
                    s1 = s1 * state - Integer.rotateRight(state, ch & 0x1f);
                    break;
                case 2: {
                    int shift = acc & 0x1f;
                    int rotated = Integer.rotateRight(acc, shift);
                    state = Integer.rotateLeft(state, shift) ^ rotated;
                    break;
                }
                case 3:
                    s1 += acc * acc;
                    break;
                default:
                    state = (Integer.bitCount(acc) ^ acc) + (ch ^ state) ^ state;
                    break;
            }
        }
        // The result xors the rotated state with s1 and acc.
        return Integer.rotateLeft(state, 27) ^ s1 ^ acc;
    }

    /**
     * Generates up to 64 long values.
     */
    public List<Long> expandLongsSeeded(int limit) {
        int s0 = seed ^ limit;
        Integer.bitCount(s0);
        List<Long> res = new ArrayList<>();
        // limit is clamped to 0 through 64.
        int lim = Math.min(64, Math.max(0, limit));
        int state = 864372562;
        for (int i = 0; i < lim; i++) {
            // base is (seed | s0) ^ (s0 & 0x371).
            int base = (seed | s0) ^ s0 & 0x371;
            state = state + (((state | s0) ^ state & 0xd8) + (Integer.highestOneBit(state) ^ state)) ^ s0 * s0;
            // Subtraction binds before &, so the rotation distance is (lim - 1 - i) & 0x1f, which
            // counts down over the calls.
            int step = base + (Integer.rotateLeft(s0, lim - 1 - i & 0x1f) - (base - s0));
            int rounds = 4;
            do {
                // Each of four rounds rebuilds s0 from state, its previous value and the top bit
                // of step.
                s0 = state + s0 - (s0 ^ Integer.highestOneBit(step));
                step ^= state ^ state;
            } while (--rounds > 0);
            for (int round = 0; round < 3; round++) {
                int product = step * state - (step & 0x2d7 ^ (seed | step));
                // Three rounds recompute step from s0 and a product of step and state.
                step = ((s0 | s0) ^ s0 & 0x63) - (state + product) + product;
            }
            // The high word holds (rotateLeft(state, 6) + step) ^ s0, and the low word holds state
            // as unsigned.
            res.add(Long.valueOf((long) (Integer.rotateLeft(state, 6) + step ^ s0) << 32 ^ state & 0xffffffffL));
        }
        return res;
    }

    /**
     * Builds a 9-bucket histogram from up to 64 characters.
     */
    public int[] bucketCounts9(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 864373039;
        int acc = reverse ^ 0x3385492f;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        // The nine counters start at zero, and an empty or null string returns them unchanged.
        int[] hist = new int[9];
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            // The character enters through state * c, added to acc and acc ^ mix.
            int base = acc + ((acc ^ mix) + state * c);
            int rotated = Integer.rotateRight(mix, this.seed & 0x1f);
            int shift = state & 0x1f;
            int step = base + (rotated ^ base >>> shift);
            for (int k = 0; k < 4; k++) {
                // This is a signed comparison after wrapping addition, so it is not simply step >=
                // 0.
                if (step + state >= state) {
                    mix += Integer.rotateLeft(mix, c & 0x1f);
                } else {
                    step = this.seed * mix;
                }
            }
            mix = Integer.lowestOneBit(mix) ^ step;
            state = Integer.rotateLeft(step, shift);
            acc = step ^ (Integer.reverseBytes(mix) ^ step ^ mix * step);
            // Clearing the sign bit keeps the index in 0 to 8, and each character adds 1 to 4 to
            // one bucket.
            hist[((Integer.rotateLeft(state, 2) + acc ^ mix) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the reversed first 64 characters of a string into chunks at hash-chosen points.
     */
    public String[] splitChunks(String txt) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 864372988;
        int acc = reverseBytes ^ 0x338548fc;
        if (txt == null) {
            txt = "";
        }
        // At most 64 characters are split, and null is treated as empty.
        int lim = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int zx = 0; zx < lim; zx++) {
            int[] probe = new int[4];
            // Characters are taken last to first, so each chunk holds the characters in reverse
            // order.
            char ch = txt.charAt(lim - 1 - zx);
            int base = state + state * mix;
            probe[0] = Integer.bitCount(ch) ^ acc;
            probe[1] = mix + ch;
            probe[2] = this.seed ^ acc;
            probe[3] = (acc | ch) ^ acc & 0xd7;
            for (int h = 0; h < 4; h++) {
                // Each of four probes subtracts its top bit, xored with base and a rotation of
                // acc, from mix.
                mix -= Integer.highestOneBit(probe[h]) ^ base ^ Integer.rotateRight(acc, base & 0x1f);
            }
            int step = base ^ acc + ch - Integer.rotateLeft(base, this.seed & 0x1f);
            for (int remaining = 3; remaining >= 0; remaining--) {
                mix ^= mix >>> (this.seed & 0x1f);
                // remaining goes 3, 2, 1, 0 and sets how far step is rotated into acc.
                acc ^= Integer.rotateLeft(step, remaining & 0x1f) ^ acc - this.seed;
            }
            state = step + ((acc >> (step & 0x1f)) - (step + ch) * 111)
                    + (((acc | ch) ^ acc & 0x2eb) + ((acc | acc) ^ acc & 0x2b0));
            // The character is appended before the cut test, so a chunk ends with the character
            // that triggered the cut.
            buf.append(ch);
            // A cut happens when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(state, 16) ^ mix ^ acc) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Leftover characters form a final chunk, so no chunk is empty, and empty input gives a
        // zero-length array.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs into a single long hash.
     */
    public long foldLongs(long[] data) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 864372637;
        int acc = bitCount ^ 0x3385479d;
        // Null gives no rounds, so the result comes from the initial registers only.
        int lim = data == null ? 0 : Math.min(data.length, 32);
        for (int z = 0; z < lim; z++) {
            long val = data[z];
            // The long is folded by xoring its halves; for example, 0x0000000100000002 becomes 3.
            int lo = (int) (val ^ val >>> 32);
            // mix -= mix - acc leaves mix equal to acc.
            mix -= mix - acc;
            int current = this.seed;
            int base = state - (acc >> (current & 0x1f) ^ (acc ^ current)) + (mix + current);
            int doubled = base + (base - mix);
            int step;
            // The branch compares (bitCount(seed) ^ acc) with mix; only the first branch folds lo
            // into mix.
            if ((Integer.bitCount(current) ^ acc) != mix) {
                mix -= acc - lo + (acc ^ lo);
                step = acc - mix + (Integer.highestOneBit(mix) ^ doubled);
            } else {
                step = Integer.reverse(lo) ^ doubled;
            }
            state = doubled ^ step;
            int fieldValue = this.seed;
            // This is (acc * seed) & 3, and each case folds lo, state or mix into another
            // register.
            switch (acc * fieldValue & 3) {
                case 0:
                    acc += (mix | state) ^ mix & 0x3c9;
                    break;
                case 1:
                    mix += (lo | acc) ^ acc & 0x16e;
                    break;
                case 2:
                    state ^= fieldValue * state - ((mix | state) ^ mix & 0x1e1);
                    break;
                case 3:
                    mix ^= lo ^ acc;
                    break;
                default:
                    acc = lo + state - (state - state);
                    break;
            }
        }
        // The high word holds (rotateLeft(state, 15) + acc) ^ mix, and the low word holds state as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 15) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Groups up to 32 mixed ints into 13 hash buckets in insertion order.
     */
    public Map<Integer, List<Integer>> groupByModulus13(int[] vals) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 864373342;
        int acc = reverse ^ 0x33854a5e;
        int lim = (vals == null) ? 0 : Math.min(vals.length, 32);
        // A LinkedHashMap keeps buckets in the order they first receive a value.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int qi = 0; qi < lim; qi++) {
            int gv = vals[qi];
            int ki = 4;
            do {
                // Each of four rounds rebuilds state from acc, mix and the element, then sets mix
                // to state xored with its bit reversal.
                state = acc - mix - (state + gv) * 759;
                mix = Integer.reverse(state) ^ state;
            } while (--ki > 0);
            int step;
            // The branch compares mix * mix with the element itself.
            if (mix * mix != gv) {
                step = (Integer.reverse(acc) ^ state) + (mix >>> (state & 0x1f));
                mix = (step >>> (gv & 0x1f)) + (this.seed ^ step);
            } else {
                step = acc + (Integer.rotateLeft(mix, mix & 0x1f) ^ (mix ^ state));
            }
            acc = step ^ state - state + ((mix | gv) ^ mix & 0x3c7);
            int current = this.seed;
            int base = mix - ((state | current) ^ state & 0x28a);
            mix = base + (Integer.reverse(current) ^ state ^ ((base | current) ^ base & 0x174));
            // Clearing the sign bit keeps the bucket number in 0 to 12.
            int qb = ((Integer.rotateLeft(state, 11) - acc ^ mix) & 0x7fffffff) % 13;
            List<Integer> ql = m.get(qb);
            if (ql == null) {
                ql = new ArrayList<>();
                m.put(qb, ql);
            }
            // The stored value is the element xored with this element's acc.
            ql.add(Integer.valueOf(gv ^ acc));
        }
        return m;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixSingle(int argRef) {
        // s2 folds the argument into the seed, and s3 starts from its byte reversal.
        int s2 = this.seed ^ argRef;
        int reverseBytes = Integer.reverseBytes(s2);
        int s4 = 864372587;
        int s3 = reverseBytes ^ 0x3385476b;
        // The branch compares the constant plus s2 with the argument; only the else branch changes
        // s4.
        if (864372587 + s2 != argRef) {
            int current = this.seed;
            s2 += (s2 | current) ^ s2 & 0x1ba;
            s3 = s3 * current + (s3 + s2);
        } else {
            s4 = 864372587 + (s3 * s3 - (s2 + argRef) * 195);
        }
        // Precedence gives s3 + (((s3 + s4) * 587) ^ (s4 ^ argRef)).
        int blend = s3 + ((s3 + s4) * 587 ^ (s4 ^ argRef));
        int folded = s4 + (Integer.reverseBytes(s4) ^ blend ^ blend << (s4 & 0x1f));
        Integer.rotateLeft(s2, this.seed & 0x1f);
        for (int ii = 0; ii < 3; ii++) {
            // s2 does not change in this loop, so folded is updated three times against the same
            // s2.
            folded -= folded ^ s2;
        }
        int result = folded ^ s2 - blend - Integer.rotateRight(folded, this.seed & 0x1f);
        // Precedence gives (argRef + result) ^ (blend - result) ^ s2 ^ (rotateLeft(result, 11) +
        // blend).
        return argRef + result ^ blend - result ^ s2 ^ Integer.rotateLeft(result, 11) + blend;
    }

    /**
     * Scales up to 32 values by factors derived from the seed and each value's bits.
     */
    public double[] weightDoubles(double[] raw) {
        int reverse = Integer.reverse(seed);
        int s4 = 864372747;
        int s3 = reverse ^ 0x3385480b;
        // Null gives an empty array, and at most 32 values are weighted.
        int ml = (raw == null) ? 0 : Math.min(raw.length, 0x20);
        double[] res = new double[ml];
        for (int iv = 0; iv < ml; iv++) {
            int bits = (int) Double.doubleToLongBits(raw[iv]);
            // s4 keeps only the lowest set bit of its old value, then xors in (s3 | bits) ^ (s3 &
            // 0x9a).
            s4 = Integer.lowestOneBit(s4) ^ ((s3 | bits) ^ s3 & 0x9a);
            s3 ^= Integer.rotateLeft(s4, seed & 0x1f);
            int s3b = bits ^ s4;
            int bs = 2;
            // Two rounds shift s3 right arithmetically by s4's low five bits and add a rotation of
            // s3b.
            do {
                int shift = s4 & 0x1f;
                int combined = s4 ^ s3b;
                s3 = (s3 >> shift) + (Integer.rotateLeft(s3b, shift) ^ combined);
            } while (--bs > 0);
            // Addition binds before xor, so the mask applies to s3b ^ (rotateLeft(s4, 28) + s3).
            // The factor is 1 to 128 divided by |s3| + 1.
            res[iv] = raw[iv] * (((s3b ^ Integer.rotateLeft(s4, 28) + s3) & 0x7f) + 1.0) / (Math.abs((double) s3) + 1.0);
        }
        return res;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixShift(int val) {
        // s1 folds the argument into the seed, and s2 starts from its bit count.
        int s1 = seed ^ val;
        int s2 = Integer.bitCount(s1) ^ 0x3385491d;
        // Subtraction binds before xor, so this is constant ^ ((reverseBytes(s1) ^ s1) -
        // rotateRight(s2, 29)).
        int s3 = 0x3385491d ^ (Integer.reverseBytes(s1) ^ s1) - Integer.rotateRight(s2, 29);
        int diff = s1 - Integer.rotateRight(s1, s3 & 0x1f);
        // s4 adds the seed back after subtracting terms built from s2, s3 and the argument.
        int s4 = diff - ((Integer.lowestOneBit(s3) ^ s2) + ((val | diff) ^ diff & 0x3a)) + seed;
        for (int bs = 0; bs < 4; bs++) {
            s2 -= s3 ^ s3;
            s4 ^= s3 * s3 - (seed ^ s3);
        }
        // The result xors the rotated s3 with s4 and s2.
        return Integer.rotateLeft(s3, 8) ^ s4 ^ s2;
    }

    /**
     * Scans up to 32 values for a hash equal to the target.
     * Returns the last matching index, or -1.
     */
    public int findIndex(int[] data, int target) {
        int s1 = seed ^ target;
        Integer.reverseBytes(s1);
        // s4 is the number of elements scanned: 0 for null, otherwise at most 32.
        int s4 = data == null ? 0 : Math.min(data.length, 32);
        int s3 = 864373343;
        int result = -1;
        for (int idx = 0; idx < s4; idx++) {
            int dv = data[idx];
            // s1 stays fixed in this loop, while s3 keeps changing, so the shift distance varies
            // with each element.
            int shifted = s1 << (s3 & 0x1f);
            s3 -= Integer.rotateLeft(shifted, seed & 0x1f);
            int cand = shifted ^ s1 - dv;
            int offset = s3 + s1;
            for (int i2 = 0; i2 < 4; i2++) {
                // offset, s1 and s3 are fixed inside this loop, so cand loses the same amount four
                // times.
                cand -= offset - (Integer.bitCount(s1) ^ s3);
            }
            int blend = (dv + cand) * 97 ^ cand;
            // A later match overwrites an earlier one, so the last matching position is returned;
            // for example, matches at 2 and 5 give 5.
            if ((blend + (offset + Integer.rotateRight(s1, blend & 0x1f)) ^ (Integer.rotateLeft(s3, 21) ^ s1)) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Hashes a matrix of at most 16x16 ints, each row read last to first, into a long.
     */
    public long digestMatrix(int[][] grid) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 864372626;
        int acc = reverse ^ 0x33854792;
        // At most 16 rows are read; a null grid leaves the initial registers to form the result.
        int gr = grid == null ? 0 : Math.min(grid.length, 16);
        for (int ri = 0; ri < gr; ri++) {
            int[] row = grid[ri];
            // A null row is skipped and leaves the registers as they were.
            if (row == null) {
                continue;
            }
            // The column count is taken per row, so rows may differ in length.
            int gc = Math.min(row.length, 16);
            for (int ci = 0; ci < gc; ci++) {
                // Each row is read right to left; for example, [1, 2, 3] is consumed as 3, 2, 1.
                int gv = grid[ri][gc - 1 - ci];
                for (int j2 = 0; j2 < 4; j2++) {
                    mix = (acc ^ state) - ((this.seed | acc) ^ acc & 0x61);
                }
                int step = state ^ acc ^ (this.seed ^ acc);
                // The branch compares mix + acc with the element as signed ints, with wraparound.
                if (mix + acc > gv) {
                    int base = mix - ((mix | acc) ^ mix & 0x178);
                    mix = base - ((base ^ step) - Integer.rotateLeft(base, gv & 0x1f));
                } else {
                    step -= Integer.bitCount(acc) ^ acc;
                }
                // state is step plus step rotated by its own low five bits.
                state = step + Integer.rotateLeft(step, step & 0x1f);
                int folded = acc & 0x2d7 ^ (acc | acc) ^ (Integer.reverseBytes(this.seed) ^ state);
                int current = this.seed;
                acc = folded - (mix - current + ((current | folded) ^ folded & 0x141));
            }
        }
        // The high word holds (rotateLeft(state, 23) - acc) ^ mix, and the low word holds state as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 23) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes a matrix of at most 16x16 ints, each row read last to first, into a long.
     */
    public long digestMatrixAlt(int[][] grid) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 864373119;
        int acc = bitCount ^ 0x3385497f;
        // At most 16 rows are read, and null rows are skipped.
        int gr = grid == null ? 0 : Math.min(grid.length, 16);
        for (int ri = 0; ri < gr; ri++) {
            int[] row = grid[ri];
            if (row == null) {
                continue;
            }
            int gc = Math.min(row.length, 16);
            for (int ci = 0; ci < gc; ci++) {
                // As in digestMatrix, each row is consumed right to left, up to 16 entries.
                int gv = grid[ri][gc - 1 - ci];
                int diff = state - (acc + mix);
                // diff - diff and acc ^ acc are both 0, so this reduces to acc + (mix + gv).
                acc = (acc ^ diff - diff + (acc ^ acc)) + (mix + gv);
                int step = diff - (Integer.reverseBytes(mix) ^ acc);
                // This is (step | mix) ^ (step & 0x2fe), compared as signed with mix.
                if (((step | mix) ^ step & 0x2fe) >= mix) {
                    mix ^= Integer.rotateLeft(acc, step & 0x1f);
                    state = step - (Integer.lowestOneBit(mix) ^ acc ^ mix * acc);
                } else {
                    state = step + (step ^ mix);
                }
                // This is (acc ^ state) & 3, and each case updates mix, state or both.
                switch ((acc ^ state) & 3) {
                    case 0:
                        mix += gv * acc - mix * acc;
                        break;
                    case 1:
                        state += Integer.bitCount(mix) ^ acc;
                        break;
                    case 2:
                        mix = acc - state;
                        mix += state >>> (gv & 0x1f);
                        break;
                    case 3:
                        mix = this.seed ^ state;
                        break;
                    default:
                        acc -= Integer.rotateRight(acc, this.seed & 0x1f) - (mix ^ mix);
                        break;
                }
            }
        }
        // The high word holds (rotateLeft(state, 22) + acc) ^ mix, and the low word holds state as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 22) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Groups up to 32 mixed ints, taken last to first, into 6 hash buckets in insertion order.
     */
    public Map<Integer, List<Integer>> groupByModulus6(int[] vals) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 864372649;
        int acc = reverse ^ 0x338547a9;
        int lim = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int qi = 0; qi < lim; qi++) {
            // Elements are read last to first.
            int gv = vals[(lim - 1) - qi];
            int shift = state & 0x1f;
            mix -= Integer.rotateLeft(mix, shift) + ((state | gv) ^ state & 0x197);
            // ki goes 2, 1, 0 and is compared with state + state to pick an update.
            for (int ki = 2; ki >= 0; ki--) {
                if (state + state != ki) {
                    mix = Integer.rotateLeft(state, this.seed & 0x1f) - ((mix | acc) ^ acc & 0xb4);
                } else {
                    acc = state << shift;
                }
            }
            // This is (state + gv) & 3; value 3 goes to the default block.
            switch (state + gv & 3) {
                case 0:
                    mix = (this.seed + state) * 573 + (mix + state);
                    break;
                case 1:
                    acc -= (state + mix) * 757 - Integer.rotateRight(acc, mix & 0x1f);
                    break;
                case 2:
                    acc -= acc * state;
                    break;
                default: {
                    int high = Integer.highestOneBit(this.seed) ^ state;
                    state = Integer.reverse(state) ^ mix ^ high;
                    break;
                }
            }
            // Precedence gives state - (mix * state - state * state).
            int base = state - (mix * state - state * state);
            int step = base + (mix ^ base ^ base + acc);
            int mixShift = mix & 0x1f;
            // The unsigned shift by mix's low five bits brings step into acc along with acc ^ gv.
            acc += (step >>> mixShift) + (acc ^ gv);
            state = step ^ Integer.rotateRight(step, mixShift) - (step + step);
            // Clearing the sign bit keeps the bucket number in 0 to 5.
            int qb = ((Integer.rotateLeft(state, 5) - acc ^ mix) & 0x7fffffff) % 6;
            List<Integer> ql = m.get(qb);
            if (ql == null) {
                ql = new ArrayList<>();
                m.put(qb, ql);
            }
            // The stored value is the element xored with this element's acc.
            ql.add(Integer.valueOf(gv ^ acc));
        }
        return m;
    }

    /**
     * Counts up to 32 trimmed tokens, each key suffixed with a hash-derived hex digit.
     */
    public Map<String, Integer> countStrings(String[] ni) {
        int s1 = this.seed;
        int s3 = 0x338548ec ^ Integer.bitCount(s1);
        // Null gives an empty map, and at most 32 tokens are counted.
        int lim = (ni == null) ? 0 : Math.min(ni.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < lim; idx++) {
            String tk = ni[idx];
            // Null tokens hash as 0.
            int h = (tk == null) ? 0 : tk.hashCode();
            int[] mh = new int[3];
            int s2b = (s1 + s3) * 675;
            mh[0] = s3 * s2b;
            mh[1] = Integer.lowestOneBit(s1) ^ s1;
            mh[2] = (s2b | s3) ^ s2b & 0x1a7;
            for (int mi = 0; mi < 3; mi++) {
                // Three rounds add s3 rotated by each mask value's low five bits.
                s3 += Integer.rotateLeft(s3, mh[mi] & 0x1f);
            }
            // The token's hash enters here, through s1 - s3 + (h + s3).
            int s2a = s2b + (s1 - s3 + (h + s3));
            int ki = 2;
            do {
                // This is false only when s3 + ki wraps past Integer.MAX_VALUE; for example, s3 =
                // Integer.MAX_VALUE with ki = 2.
                if (s3 + ki >= s3) {
                    s2a = (s1 << (s2a & 0x1f)) - (s3 + s3) * 271;
                } else {
                    s1 *= s3;
                }
            } while (--ki > 0);
            int val1 = Integer.reverse(s1) ^ s3 ^ Integer.rotateLeft(s2a, s3 & 0x1f) ^ s2a;
            // Null becomes "" and other tokens are trimmed before the suffix is appended.
            String key = (tk == null) ? "" : tk.trim();
            // The mask keeps 0 to 31, so the suffix is one or two hex characters and depends on
            // the running registers.
            key = key
                + Integer.toHexString((Integer.rotateLeft(val1, 17) ^ s1 ^ s3) & 0x1f);
            Integer cur = m.get(key);
            // The count starts at 1 for a new key and rises by one for each repeat.
            m.put(key, Integer.valueOf((cur == null ? 1 : cur.intValue() + 1)));
        }
        return m;
    }

    /**
     * Generates up to 64 long values.
     */
    public List<Long> expandLongsAlt(int limit) {
        int s1 = seed ^ limit;
        int reverseBytes = Integer.reverseBytes(s1);
        int s3 = 864372607;
        int s2 = reverseBytes ^ 0x3385477f;
        List<Long> res = new ArrayList<>();
        // limit is clamped to 0 through 64.
        int lim = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < lim; i++) {
            // pair counts down from lim - 1 to 0.
            int pair = (lim - 1) - i;
            int shift = s1 & 0x1f;
            s3 ^= (s1 >> shift) - (s3 ^ pair);
            int tmi = s2 + (seed + s1);
            // ki goes 2, 1, 0 and sets how far s1 is rotated into tmi.
            for (int ki = 2; ki >= 0; ki--) {
                int sh = tmi & 0x1f;
                s3 -= (tmi >>> sh) + Integer.rotateRight(tmi, s3 & 0x1f);
                int rotated = Integer.rotateLeft(s1, ki & 0x1f);
                tmi ^= Integer.rotateRight(tmi, sh) ^ rotated;
            }
            // This is (s3 ^ pair) & 3; values 2 and 3 take the default branch, which changes only
            // tmi.
            switch (3 & (s3 ^ pair)) {
                case 0:
                    s1 = tmi | s3;
                    s1 ^= tmi & 0x3b4;
                    break;
                case 1:
                    s1 ^= (seed | s1) ^ s1 & 0xca;
                    break;
                default:
                    tmi ^= Integer.rotateRight(tmi, shift) ^ s1 * tmi;
                    break;
            }
            // s2 combines tmi, pair, seed, s3 and s1, and then sets how far s3 is rotated into s1.
            s2 = (tmi ^ ((tmi | pair) ^ tmi & 0x95) + ((seed | s3) ^ s3 & 0x57)) + ((s1 >> (pair & 0x1f)) + s1 * s1);
            s1 ^= Integer.rotateRight(s3, s2 & 0x1f);
            // The high word holds (rotateLeft(s3, 13) + s2) ^ s1, and the low word holds s3 as
            // unsigned.
            res.add(Long.valueOf((long) (Integer.rotateLeft(s3, 13) + s2 ^ s1) << 32 ^ s3 & 0xffffffffL));
        }
        return res;
    }

    /**
     * Hashes a string with the given key and the seed; only the length (at most 64) affects the result.
     */
    public int hashStringSeed(String inp, int key) {
        int s1 = key ^ seed;
        int reverse = Integer.reverse(s1);
        int s2 = 864372706;
        int s3 = reverse ^ 0x338547e2;
        if (inp == null) {
            inp = "";
        }
        // The number of loop rounds is the string length capped at 64.
        int lim = Math.min(inp.length(), 64);
        for (int idx = 0; idx < lim; idx++) {
            inp.charAt(idx);
            // Each round folds the byte-reversed seed and s1 into s2.
            s2 ^= (Integer.reverseBytes(seed) ^ s1) - (s1 + s2);
            s3 = (Integer.highestOneBit(s2) ^ s2) - (Integer.reverseBytes(s3) ^ s1);
            // This is (seed + s3) & 3; values 2 and 3 take the default branch.
            switch (seed + s3 & 3) {
                case 0:
                    s2 = s2 & 0x2fb ^ (s2 | s3);
                    break;
                case 1:
                    s2 ^= s1;
                    break;
                default:
                    s1 += Integer.rotateRight(s2, s1 & 0x1f);
                    break;
            }
            s1 = (s1 ^ s1 - s1 - Integer.rotateRight(s1, s3 & 0x1f)) - (((s2 | s3) ^ s2 & 0x174) + (s2 + s2));
        }
        // For an empty string the result depends only on key and seed.
        return Integer.rotateLeft(s2, 18) - s3 ^ s1;
    }

    /**
     * Splits the reversed first 64 characters of a string into chunks at hash-chosen points.
     */
    public List<String> splitString(String str) {
        int s1 = this.seed;
        int reverseBytes = Integer.reverseBytes(s1);
        int s3 = 864372987;
        int s2 = reverseBytes ^ 0x338548fb;
        if (str == null) {
            str = "";
        }
        // At most 64 characters are split, and null is treated as empty.
        int lim = Math.min(str.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pi = 0; pi < lim; pi++) {
            // Characters are taken last to first, so each part holds them in reverse order.
            char ch = str.charAt(lim - 1 - pi);
            int base = (s2 ^ s1) - (s1 - ch);
            s2 += (Integer.highestOneBit(base) ^ s3) - s3 * s2;
            s1 = (s2 << (this.seed & 0x1f)) + base;
            int combined = s3 | s2;
            s3 = (s3 & 0xea ^ combined) - (combined ^ s2 & 0x312);
            for (int k = 2; k >= 0; k--) {
                // The ternary subtracts bitCount(s2) ^ s1 unless the rotated s2 equals 26, in
                // which case it subtracts s1 + k.
                s3 -= Integer.rotateLeft(s2, s3 & 0x1f) != 26 ? Integer.bitCount(s2) ^ s1 : s1 + k;
            }
            cur.append(ch);
            // A part ends, including the current character, when bit 1 of the mixed value is
            // clear.
            if (((Integer.rotateLeft(s3, 13) + s2 ^ s1) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters form a final part, so no part is empty and empty input gives an
        // empty list.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Counts up to 32 trimmed tokens, each key suffixed with a hash-derived hex digit.
     */
    public Map<String, Integer> countStringsSalted(String[] toks) {
        int s1 = this.seed;
        int reverse = Integer.reverse(s1);
        int s3 = 864372958;
        int s2 = reverse ^ 0x338548de;
        // Null gives an empty map, and at most 32 tokens are counted.
        int lim = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < lim; idx++) {
            String tk = toks[idx];
            int h = (tk == null) ? 0 : tk.hashCode();
            // Precedence gives (s2 - ((s2 + s1) * 987 ^ ((seed | s1) ^ (s1 & 0x1d1)))) ^ ((s3 +
            // s1) * 219).
            int base = s2 - ((s2 + s1) * 987 ^ ((this.seed | s1) ^ s1 & 0x1d1)) ^ (s3 + s1) * 219;
            s2 = base + s3 - (base ^ Integer.bitCount(s1));
            int sum = s3 + h;
            s1 -= s2 + s3 ^ sum;
            int total = 1;
            // The mask yields 0 to 3; cases 0 to 2 fold the token hash h into s2 or s3.
            switch ((Integer.reverseBytes(s1) ^ s2) & 3) {
                case 0:
                    s2 += s2 * h;
                    break;
                case 1:
                    s2 -= s2 * h + (Integer.highestOneBit(this.seed) ^ s1);
                    break;
                case 2:
                    s3 ^= (s1 + s2) * 307 - (s2 ^ h);
                    break;
                case 3:
                    s3 = (Integer.reverseBytes(s2) ^ s1) - Integer.rotateRight(s1, s3 & 0x1f);
                    break;
                default:
                    s2 += ((s3 | h) ^ s3 & 0x17e) + sum;
                    break;
            }
            // This is a signed comparison of reverseBytes(s3) ^ s2 with s1.
            if ((Integer.reverseBytes(s3) ^ s2) <= s1) {
                s2 = Integer.rotateRight(s3, this.seed & 0x1f) - ((s3 | s2) ^ s3 & 0x3c9);
                s1 = s1 * s2 - (s1 - s3);
            } else {
                s3 = (s3 | h) ^ s3 & 0x23e ^ s3;
            }
            String key = (tk == null) ? "" : tk.trim();
            // The suffix is one or two hex characters from the 5-bit mask, so equal trimmed tokens
            // may still get different keys.
            key = key + Integer.toHexString((Integer.rotateLeft(s3, 21) ^ s1 ^ s2) & 0x1f);
            // Repeats add one to the stored count, and a new key starts at 1.
            Integer previous = m.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            m.put(key, total);
        }
        return m;
    }

    /**
     * Counts up to 32 trimmed tokens, each key suffixed with a hash-derived hex digit.
     */
    public Map<String, Integer> countStringsAlt(String[] words) {
        int s1 = this.seed;
        int reverse = Integer.reverse(s1);
        int s3 = 864372925;
        int s2 = reverse ^ 0x338548bd;
        // Null gives an empty map, and at most 32 tokens are counted.
        int lim = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < lim; idx++) {
            String tk = words[idx];
            int h = (tk == null) ? 0 : tk.hashCode();
            for (int mc = 0; mc < 4; mc++) {
                // For mc = 1, reverseBytes gives 0x01000000, so the test mainly compares s3 with
                // shifted bytes of the counter.
                if ((Integer.reverseBytes(mc) ^ s3) > mc) {
                    s1 = (s2 + s3) * 299;
                } else {
                    s2 = s1 << (s2 & 0x1f);
                }
            }
            s1 -= (s3 >> (s2 & 0x1f)) - (this.seed + s2) * 255;
            int pd = s2 + (s1 - s2);
            // The outer xor cancels s3, leaving lowestOneBit(s3); for example, s3 = 12 gives 4.
            int low = s3 ^ (Integer.lowestOneBit(s3) ^ s3);
            int shift = h & 0x1f;
            s3 = low - Integer.rotateRight(low, shift);
            // The rotation distance comes from the token hash, and the low two bits then pick the
            // update.
            switch (Integer.rotateLeft(s1, shift) & 3) {
                case 0:
                    s3 = s3 * s3 ^ pd >> (pd & 0x1f);
                    break;
                case 1:
                    s1 ^= pd ^ s3;
                    break;
                case 2:
                    s1 += (h + s3) * 327 ^ (this.seed + pd) * 177;
                    break;
                default:
                    s3 -= h + s1;
                    break;
            }
            // s1 - s1 is 0, so s2 becomes 2 * pd + seed.
            s2 = pd + (this.seed + pd + (s1 - s1));
            String key = (tk == null) ? "" : tk.trim();
            // The suffix is one or two hex characters, taken from the registers after this token.
            key = key + Integer.toHexString((Integer.rotateLeft(s3, 8) + s2 ^ s1) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, Integer.valueOf((cur == null ? 1 : cur.intValue() + 1)));
        }
        return m;
    }

    /**
     * Scans up to 32 values for a hash equal to the key.
     * Returns the last matching index, or -1.
     */
    public int indexOfHash(int[] arr, int key) {
        int s1 = seed ^ key;
        int reverseBytes = Integer.reverseBytes(s1);
        int s3 = 864372821;
        int s2 = reverseBytes ^ 0x33854855;
        // s4 is the scan length: 0 for null, otherwise at most 32.
        int s4 = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int idx = 0; idx < s4; idx++) {
            int cur = arr[idx];
            int base = s3 + (s2 + s2 - Integer.rotateRight(s2, s2 & 0x1f));
            int pval;
            // This is a signed comparison after the multiplication wraps.
            if ((s1 + base) * 699 >= 29) {
                pval = base - base * s1;
                s2 ^= (Integer.lowestOneBit(seed) ^ s2) + (Integer.bitCount(cur) ^ s2);
            } else {
                pval = base + (Integer.highestOneBit(s1) ^ base);
            }
            int shifted = s1 - (pval << (seed & 0x1f));
            s2 -= (cur ^ s2) - (s2 + shifted) * 605;
            s3 = pval - (Integer.rotateLeft(s2, s2 & 0x1f) - (shifted + shifted));
            s1 = shifted - s3 ^ (s2 ^ s3);
            // Later matches overwrite earlier ones, so the last match wins and -1 means none.
            if ((Integer.rotateLeft(s3, 16) ^ s1 ^ s2) == key) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Hashes up to 64 characters of a string, last to first, with the given key and the seed.
     */
    public int digestStringAlt(String txt, int key) {
        int state1 = key ^ this.seed;
        int bitCount = Integer.bitCount(state1);
        int state3 = 864372991;
        int state2 = bitCount ^ 0x338548ff;
        if (txt == null) {
            txt = "";
        }
        int maxLen = Math.min(txt.length(), 64);
        for (int idx = 0; idx < maxLen; idx++) {
            // Characters are consumed last to first.
            char curCh = txt.charAt(maxLen - 1 - idx);
            int current = this.seed;
            // state1 ^ state1 is 0, so base is -(state2 ^ seed).
            int base = (state1 ^ state1) - (state2 ^ current);
            state2 = state2 * state1 ^ (state2 + current) * 83;
            // The unsigned shift distance comes from the character's low five bits.
            state1 ^= (state2 >>> (curCh & 0x1f)) - (current ^ state1);
            state3 = base - ((base | state1) ^ base & 0x27a);
            // This is ((state1 + state3) * 505) & 3; the default branch folds the character into
            // state3.
            switch ((state1 + state3) * 505 & 3) {
                case 0:
                    state3 += Integer.rotateLeft(state3, state1 & 0x1f) ^ (this.seed + state1);
                    break;
                case 1:
                    state3 -= Integer.reverse(state3) ^ state2 ^ (state2 + state1) * 663;
                    break;
                case 2:
                    state1 += (state3 + state2) * 809;
                    break;
                default:
                    state3 += (curCh | state3) ^ (state3 & 0x266);
                    break;
            }
        }
        // The result xors the rotated state3 with state1 and state2.
        return Integer.rotateLeft(state3, 19) ^ state1 ^ state2;
    }

    /**
     * Folds up to 32 longs, last to first, into a single long hash.
     */
    public long mixLongs(long[] data) {
        int s1 = this.seed;
        int reverseBytes = Integer.reverseBytes(s1);
        int s3 = 864373089;
        int s2 = reverseBytes ^ 0x33854961;
        // Null gives no rounds, and at most 32 longs are read.
        int lim = (data == null) ? 0 : Math.min(data.length, 0x20);
        for (int idx = 0; idx < lim; idx++) {
            int[] probe = new int[2];
            // Values are read last to first.
            long v = data[(lim - 1) - idx];
            // Folding the halves together means high-word bits affect the result as well; for
            // example, 0x0000000100000002 becomes 3.
            int lo = (int) (v ^ v >>> 32);
            probe[0] = s2 * s3;
            probe[1] = s3 * lo;
            // s2 gains its own bit count xored with each of the two probe values in turn.
            for (int i2 = 0; i2 < 2; i2++) {
                int entry = probe[i2];
                s2 += Integer.bitCount(s2) ^ entry;
            }
            int combined = s3 ^ s2;
            s3 = combined ^ ((combined | s2) ^ combined & 0x3b0);
            // s1 is rebuilt from s2 shifted by lo's low five bits, xored with a rotated s3.
            s1 = s2 << (lo & 0x1f) ^ Integer.rotateLeft(s3, s2 & 0x1f);
        }
        // The high word holds (rotateLeft(s3, 11) - s2) ^ s1, and the low word holds s3 as
        // unsigned.
        return (long) (Integer.rotateLeft(s3, 11) - s2 ^ s1) << 32 ^ s3 & 0xffffffffL;
    }

    /**
     * Copies a string map, appending a hash-derived hex suffix to each prefixed key.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String pfx) {
        int s1 = this.seed;
        int bitCount = Integer.bitCount(s1);
        int s3 = 864372833;
        int s2 = bitCount ^ 0x33854861;
        Map<String, String> m = new LinkedHashMap<>();
        // A null source returns a new empty map, and a null prefix acts as "".
        if (src == null) {
            return m;
        }
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> en : src.entrySet()) {
            // Null keys become the text "null" before hashing.
            String key = String.valueOf(en.getKey());
            int hk = key.hashCode();
            int base = s3 + (Integer.rotateRight(s3, hk & 0x1f) ^ ((s2 | hk) ^ s2 & 0x3d6));
            int doubled = s2 ^ base + base;
            int keyed = base ^ hk;
            s3 = keyed ^ (this.seed ^ doubled) + (hk ^ keyed);
            int kc = 2;
            do {
                // kc goes 2, 1, and the signed test (s1 ^ kc) >= 25 picks which term is added to
                // s3.
                s3 += (s1 ^ kc) >= 25 ? (s3 | doubled) ^ s3 & 0x26 : (s1 + s3) * 205;
            } while (--kc > 0);
            s2 = Integer.rotateRight(s3, doubled & 0x1f) - (this.seed ^ s3);
            for (int round = 0; round < 4; round++) {
                s2 ^= s1;
            }
            String val = String.valueOf(en.getValue());
            // The hex suffix is unmasked, so it has 1 to 8 digits. If two entries build the same
            // key, the later put replaces the earlier value.
            m.put(p + key + Integer.toHexString(Integer.rotateLeft(s3, 17) ^ s1 ^ s2), val);
        }
        return m;
    }

}
