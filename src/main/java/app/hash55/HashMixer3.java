/*
 * Provides independent, deterministic mixing functions over ints, longs, strings, byte and int
 * arrays, matrices and maps. Every method seeds its local state from the public mutable seed field
 * plus fixed method constants, runs a small per-element state machine, and returns a freshly built
 * result. No method assigns seed or stamp, so calls can come in any order and outputs depend only
 * on the arguments and the current seed. Input sizes are capped (32 array elements, 64 characters
 * or sequence items, 16 by 16 matrix cells) so each call does bounded work. The pair mixers end in
 * a Euclidean GCD, the sequence and matrix hashers pack two 32-bit words into each long, and
 * mixWithHasher is the one path that first delegates to MixHasher.
 */
package app.hash55;

import app.hash69.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-alone hashing and mixing helpers. Each method transforms its input with
 * bitwise and arithmetic operations; array and string inputs are capped to a fixed length.
 */
public final class HashMixer3 {
    /** base seed shared across transformations */
    public int seed = 536939;
    /** fixed stamp, set at construction */
    public final long stamp;

    /**
     * stamp is final, so every constructor must assign it exactly once; seed keeps its field
     * initializer and may be reassigned by callers at any time, which changes the output of every
     * method.
     */
    public HashMixer3() {
        stamp = 258095041L;
    }

    /**
     * Computes a mixed hash from two integers using the GCD as an odd ingredient.
     *
     * @param a first operand
     * @param b second operand
     * @return 64-bit mixed value
     */
    public long gcdMixPair(int a, int b) {
        // XOR cancels equal operands, so when a equals b the starting value is just seed; with the
        // default seed, gcdMixPair(5, 5) starts from mixed = 536939.
        int mixed = a ^ b ^ this.seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0xf623943;
        // Java gives & higher precedence than ^, and ^ higher than |, so this reads 258095427 +
        // ((reversed | 0xf623943) ^ (reversed & 0x23a)); the same grouping applies to every mask
        // expression in this class.
        int folded = 258095427 + ((reversed | 0xf623943) ^ reversed & 0x23a);
        int base = this.seed;
        // Masking with 3 keeps branch in 0..3: zero rotates folded, 1 remixes reversed, 2
        // subtracts a rotation from mixed, and 3 multiplies mixed by a.
        int branch = ((mixed | base) ^ mixed & 0x38b) & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                reversed ^= (base + folded) * 15 ^ folded - reversed;
            } else if (branch == 2) {
                mixed -= ((mixed | mixed) ^ mixed & 0x325) + Integer.rotateLeft(mixed, mixed & 0x1f);
            } else if (branch == 3) {
                mixed *= a;
            } else {
                delta = (folded | mixed) ^ folded & 0xb3 ^ mixed + a;
                folded ^= delta;
            }
        } else {
            // Rotation distances are masked to 0..31 throughout the class; Integer.rotateRight
            // would use only the low five bits anyway, so the mask just makes the range explicit.
            delta = Integer.rotateRight(folded, a & 0x1f);
            folded ^= delta;
        }

        // k is 0..31 and >> is an arithmetic shift, so a negative reversed keeps its sign bits and
        // the comparison below is signed.
        int k = a & 0x1f;
        // When the shifted value happens to equal a, mixed and reversed are both remixed;
        // otherwise only folded is rebuilt from mixed and reversed.
        if (reversed >> k == a) {
            mixed ^= (mixed + a) * 703 + (folded + folded) * 141;
            reversed ^= reversed << k;
        } else {
            folded = (mixed | reversed) ^ mixed & 0x25 ^ reversed - reversed;
        }

        // Shift binds tighter than ^, so this is (mixed << (reversed & 0x1f)) ^ folded; only the
        // low byte of shifted later feeds the GCD.
        int shifted = mixed << (reversed & 0x1f) ^ folded;
        int rotated = Integer.rotateRight(shifted, this.seed & 0x1f);
        // Widening to long before Math.abs avoids the int overflow at Integer.MIN_VALUE: a =
        // -2147483648 gives 2147483648 here, and the + 1 keeps both operands at least 1, so the
        // loop starts with a non-zero divisor.
        long first = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) b) + (shifted & 0xff) + 1L;
        long a1 = first;
        long b1 = second;
        // Euclid's algorithm: for first 12 and second 18 the pairs go (12, 18), (18, 12), (12, 6),
        // (6, 0), leaving a1 = 6; the result is at least 1 because both inputs are positive.
        while (b1 != 0) {
            long temp = a1 % b1;
            a1 = b1;
            b1 = temp;
        }
        // + binds tighter than ^, so the int term is mixed ^ (rotateLeft(shifted, 18) + rotated);
        // it is sign-extended to long before the XOR, so a negative int flips all 32 upper bits of
        // the GCD.
        return a1 ^ (mixed ^ Integer.rotateLeft(shifted, 18) + rotated);
    }

    /**
     * Generates a sequence of mixed hashes based on the input count.
     *
     * @param count number of elements to generate (capped at 64)
     * @return list of transformed values
     */
    public List<Long> hashSequence(int count) {
        // state uses the raw count while the loop uses the clamped one, so counts 64 and 100 both
        // yield 64 entries but with different values.
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int mix = 258095195;
        int acc = reversed ^ 0xf62385b;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64: a negative count returns an empty list and any count above 64 returns
        // exactly 64 elements.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int rounds = 4;
            // The do-while runs exactly four times because --rounds steps 4 to 3, 2, 1 and exits
            // at 0.
            do {
                // lowestOneBit(mix) ^ mix clears the lowest set bit of mix; the signed comparison
                // decides whether state or acc absorbs the round.
                if ((Integer.lowestOneBit(mix) ^ mix) < state) {
                    state -= Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    acc += (state | mix) ^ state & 0x11e;
                }
            } while (--rounds > 0);
            state = (mix ^ mix) + (acc - state);
            // The same shift rotates state here and scaled on the acc update below, tying both
            // words to the new state's low five bits.
            int shift = state & 0x1f;
            // i & 0x1f wraps past 31, so element 33 rotates acc by 1, the same distance as element
            // 1.
            int rotated = Integer.rotateRight(state, shift) + Integer.rotateLeft(acc, i & 0x1f);
            int scaled = acc + (seed * acc + (state - state));
            mix = rotated ^ rotated + i;
            acc = scaled - (Integer.rotateRight(scaled, shift) - (scaled + mix));
            // Four multiply-add rounds that fold mix and seed into state; int overflow wraps
            // silently, which is relied on for mixing.
            for (int r = 0; r < 4; r++) {
                int step = state + (mix + state) * 741;
                state = step + (seed + step) * 231;
            }
            // The upper 32 bits come from the int expression shifted left, and mix & 0xffffffffL
            // zero-extends mix into the low half; without the long mask a negative mix such as -1
            // would sign-extend and overwrite the upper word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 19) + acc ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Buckets mixed values into five groups, reading the input from the end.
     *
     * @param input optional array of integers
     * @return mapping from bucket key to collected values
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int base = this.seed;
        Integer.bitCount(base);
        // A null array yields an empty map; more than 32 elements keeps only indices 0..31.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        // TreeMap iterates buckets by ascending index, and only buckets that received at least one
        // value appear as keys.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        int state = 258095202;
        for (int i = 0; i < length; i++) {
            // Reads backwards within the capped range: a 40-element array is visited from
            // input[31] down to input[0], so input[39] is never read.
            int value = input[length - 1 - i];
            int reversed = Integer.reverse(state) ^ base;
            int mixed = reversed - ((state + value) * 759 - (reversed + state) * 197);
            // x ^ (x + 1) sets every bit up to the lowest zero bit; from the even start value
            // state becomes 1, 3, 7, 15 and so on, so on step n it equals 2^n - 1 and no longer
            // depends on the start.
            state ^= state + 1;
            int scaled = mixed - (base + mixed) * 69;
            // Clearing the sign bit keeps the operand non-negative so % 5 yields 0..4; a Java
            // remainder of a negative number would be negative. For example -7 becomes 2147483641,
            // which lands in bucket 1.
            int idx = ((Integer.rotateLeft(state, 1) - scaled ^ base) & 0x7fffffff) % 5;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            // Buckets hold value ^ scaled rather than the original element, so the inputs cannot
            // be read back from the map.
            bucket.add(Integer.valueOf(value ^ scaled));
        }
        return buckets;
    }

    /**
     * Applies a scrambling transformation to an integer value.
     *
     * @param value start value
     * @return transformed integer
     */
    public int scrambleInt(int value) {
        // v starts as seed ^ value, so with value equal to seed the mixing starts from zero.
        int v = seed ^ value;
        int bits = Integer.bitCount(v);
        int b = 258095458;
        int a = bits ^ 0xf623962;
        // The shift comes from the raw value, not from v, so values that differ only above bit 4
        // share a shift distance.
        int shift = value & 0x1f;
        // v >>> shift is an unsigned shift compared as a signed int, so a negative value is almost
        // always exceeded here.
        if (v >>> shift >= value) {
            // Clearing the lowest set bit of a and negating gives low; it is subtracted inside the
            // XOR and then added back outside it.
            int low = 0 - (Integer.lowestOneBit(a) ^ a);
            b = (v - low ^ Integer.rotateLeft(v, shift)) + low;
        } else {
            a -= Integer.reverseBytes(a) ^ a;
        }
        int sum = seed + b;
        int r = b & 0x1f;
        int part = sum ^ Integer.rotateRight(a, r);
        // Parsed as part ^ (rotateRight(b, r) + part * v), so the product of part and v enters
        // before the XOR.
        int des = part ^ Integer.rotateRight(b, r) + part * v;
        int folded = v ^ v ^ b;
        // Parsed as v ^ (rotateLeft(...) - des); inside, folded * des is XORed with v << (folded &
        // 0x1f) before being subtracted from folded.
        return v ^ Integer.rotateLeft(folded - (folded * des ^ v << (folded & 0x1f)), 6) - des;
    }

    /**
     * Counts the number of occurrences for a scrambled view of each string.
     *
     * @param values strings to inspect (may include null entries)
     * @return map of inspection key to count
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mixed = 258095842;
        int seen = bits ^ 0xf623ae2;
        // A null array returns an empty map; at most the first 32 strings are counted.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in the order they were first seen.
        Map<String, Integer> lookup = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < length; idx++) {
            String current = values[idx];
            // The hash is taken from the untrimmed string, while the key below uses the trimmed
            // one, so "ab" and " ab" share a key prefix but feed different values into the state.
            int h = (current == null) ? 0 : current.hashCode();
            int base = this.seed;
            int shifted;
            // The special arm runs only when the running state plus seed equals the string hash;
            // otherwise shifted is mixed moved left by the hash's low five bits.
            if (state + base == h) {
                mixed = (state + h) * 69 - Integer.rotateRight(state, base & 0x1f);
                shifted = Integer.rotateLeft(state, seen & 0x1f) + (state - state);
            } else {
                shifted = mixed << (h & 0x1f);
            }
            int combined = seen ^ shifted;
            int twisted = state ^ (Integer.rotateLeft(mixed, h & 0x1f) ^ (mixed ^ combined));
            mixed -= twisted + combined + Integer.rotateRight(mixed, this.seed & 0x1f);
            int factor = this.seed;
            // seen, mixed and state carry over to the next string, so the suffix for a string
            // depends on every earlier entry as well.
            seen = combined - (Integer.bitCount(factor) ^ combined ^ twisted * factor);
            state = twisted - (twisted - this.seed ^ (Integer.reverseBytes(twisted) ^ mixed));
            // The key is the trimmed text, "" for null, plus a suffix of 0..31 in lowercase hex
            // ("0" to "1f"). Because the state runs on, equal strings at different positions may
            // get different suffixes and be counted separately, and plain concatenation lets
            // "a1"+"f" and "a"+"1f" share one key and one count.
            String key = ((values[idx] == null) ? "" : values[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(mixed, 8) - seen ^ state) & 0x1f);
            // Missing keys start at 1 and existing ones are incremented, so the counts across all
            // keys add up to the number of strings processed.
            Integer count = lookup.get(key);
            if (count == null) {
                lookup.put(key, 1);
            } else {
                lookup.put(key, count + 1);
            }
        }
        return lookup;
    }

    /**
     * Another 64-bit pair mixer similar to {@code gcdMixPair} but with different constants.
     *
     * @param a first operand
     * @param b second operand
     * @return mixed long value
     */
    public long gcdMixPair2(int a, int b) {
        int x1 = a ^ b ^ this.seed;
        int x2 = Integer.reverseBytes(x1) ^ 0xf6239be;
        // Parsed as x1 ^ ((258095550 - a) + rotateRight(258095550, x1 & 0x1f)), since + and - bind
        // tighter than ^.
        int x3 = x1 ^ 258095550 - a + Integer.rotateRight(258095550, x1 & 0x1f);
        int reversed = Integer.reverse(a) ^ x2;
        int base = this.seed;
        int temp1 = x2 + (reversed + ((x3 | base) ^ x3 & 0x2c3));
        int temp2 = 258095550 - (0 - Integer.rotateLeft(258095550, base & 0x1f));
        int shift1 = temp1 & 0x1f;
        int temp4 = temp2 + (Integer.rotateLeft(temp2, shift1) - Integer.rotateLeft(temp1, shift1));
        int temp5 = x3 + (Integer.lowestOneBit(temp4) ^ x3 ^ temp4 * x3);
        // temp1 * temp1 equals temp1 modulo 2^32 only for 0 and 1, because one of temp1 and temp1
        // - 1 would have to be divisible by 2^32; every other value takes the first arm.
        if (temp1 * temp1 != temp1) {
            temp4 = (temp4 ^ (Integer.reverseBytes(a) ^ temp1 ^ (Integer.reverse(this.seed) ^ temp4))) - (temp1 ^ a);
        } else {
            temp1 += this.seed + temp4 + (temp5 + temp5) * 217;
        }
        // Four rounds, each either XORing temp5 with an unsigned shift of temp1 or shifting temp5
        // left; temp1 and temp4 stay fixed inside the loop.
        for (int idx = 0; idx < 4; idx++) {
            // The comparison shift is seed & 0x1f, which is 11 for the default seed 536939.
            if (temp5 >> (this.seed & 0x1f) > temp4) {
                temp5 ^= temp1 >>> (temp1 & 0x1f);
            } else {
                temp5 <<= temp1 & 0x1f;
            }
        }
        // As in gcdMixPair, widening and + 1 keep both GCD operands positive, and only the low
        // bytes of temp5 and temp4 enter them.
        long valid = Math.abs((long) a) + (temp5 & 0xff) + 1L;
        long loop1 = Math.abs((long) b) + (temp4 & 0xff) + 1L;
        while (loop1 != 0) {
            long tempLoop = valid % loop1;
            valid = loop1;
            loop1 = tempLoop;
        }
        // The int expression is sign-extended before XOR with the GCD, so its sign decides the
        // upper 32 bits of the result.
        return valid ^ (temp5 ^ Integer.rotateLeft(temp4, 15) ^ temp1);
    }

    /**
     * Second flavour of hash sequence generation exhibiting different control flow.
     *
     * @param count number of elements (capped at 64)
     * @return list of hash values
     */
    public List<Long> hashSequence2(int count) {
        int e = this.seed ^ count;
        int bits = Integer.bitCount(e);
        int f = 258095950;
        int g = bits ^ 0xf623b4e;
        List<Long> hashVals = new ArrayList<>();
        // Clamped to 0..64; a negative count returns an empty list.
        int d = Math.min(64, Math.max(0, count));
        for (int i = 0; i < d; i++) {
            // term counts down from d - 1 to 0 and only enters the never-switched arm and the
            // rotation on e.
            int term = d - 1 - i;
            // highestOneBit(e) ^ e clears the top set bit of e; the sum with g * f is XORed back
            // into e.
            int h = e ^ (Integer.highestOneBit(e) ^ e) + g * f;
            int j = g & 0x1f;
            int k = f - (Integer.rotateLeft(h, j) - (f >> (this.seed & 0x1f)));
            // switchVal5 is 0..3 after the mask, picking one of the four listed updates to h or k.
            int switchVal5 = Integer.rotateLeft(h, j) & 3;
            if (switchVal5 == 0) {
                h += g + g;
            } else if (switchVal5 == 1) {
                int base = this.seed;
                h = k + base - Integer.rotateRight(k, base & 0x1f);
            } else if (switchVal5 == 2) {
                h -= h - h;
            } else if (switchVal5 == 3) {
                k = (k ^ g) + (Integer.reverseBytes(this.seed) ^ h);
            } else {
                g += Integer.highestOneBit(this.seed) ^ k ^ g - term;
            }

            int mixed = h ^ ((g | h) ^ g & 0x22c) + (g >>> (k & 0x1f));
            f = k - (Integer.rotateLeft(g, 0) + (Integer.reverseBytes(g) ^ k));
            // e, f and g carry into the next element, so each long depends on all earlier
            // iterations.
            e = mixed ^ Integer.rotateLeft(g, f & 0x1f) - Integer.rotateLeft(f, term & 0x1f);
            // Upper word from (rotateLeft(f, 31) - g) ^ e, lower word from f zero-extended by the
            // long mask.
            hashVals.add(Long.valueOf((long) (Integer.rotateLeft(f, 31) - g ^ e) << 32 ^ f & 0xffffffffL));
        }
        return hashVals;
    }

    /**
     * Transforms bytes using nested arithmetic and shifts.
     *
     * @param input source array
     * @param value mixing value
     * @return transformed byte array
     */
    public byte[] xorBytes(byte[] input, int value) {
        int idx = value ^ seed;
        int j = Integer.reverse(idx) ^ 0xf623a91;
        // Output length equals the capped input length: null gives an empty array and only the
        // first 32 bytes are transformed.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            byte cur = input[i];
            // highestOneBit of the constant is fixed (134217728), so j drifts by that value XOR
            // idx every byte.
            j -= Integer.highestOneBit(258095761) ^ idx;
            // cur is a signed byte, so 0xFF arrives as -1 and -1 & 0x1f is 31; the input byte only
            // reaches the output through this rotation distance and the equality test below.
            int h = idx - Integer.rotateRight(idx, cur & 0x1f);
            int k = 258095761 << (h & 0x1f) ^ ((0xf623a91 | h) ^ 1);
            int g = k - k * j - ((j | 0xf623a91) ^ j & 0x348);
            // The test compares a mixed value with the signed byte; when equal both idx and j are
            // remixed, otherwise only idx is replaced.
            if (((g | cur) ^ g & 0x2e9) == cur) {
                idx = g + (0xf623a91 ^ g ^ (j + j) * 511);
                j ^= idx * 258095761;
            } else {
                idx = g - (j + j - g * 258095761);
            }
            // The cast keeps the low 8 bits of (rotateLeft(constant, 21) + j) ^ idx.
            result[i] = (byte) (Integer.rotateLeft(258095761, 21) + j ^ idx);
        }
        return result;
    }

    /**
     * Produces a deterministic pseudo-random string of the input's length (capped at 64).
     *
     * @param str input string
     * @return generated text
     */
    public String scrambleString(String str) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int i = 258095620;
        int j = reversed ^ 0xf623a04;
        if (str == null) {
            str = "";
        }
        // Output length equals min(length, 64); a null input behaves like "".
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        // The loop reads no character content into its state, so the output depends on the input
        // only through its length; any two strings of equal length, or both longer than 64, give
        // the same text.
        for (int n = 0; n < len; n++) {
            str.charAt(n);
            int current = this.seed;
            int mixed = j ^ (j - current ^ (i + j) * 727);
            Integer.bitCount(current);
            // Three rounds that fold mixed and a into i; mixed stays fixed inside the loop.
            for (int v = 0; v < 3; v++) {
                i ^= (i + mixed) * 691 - (a - i);
            }
            j = i >> (mixed & 0x1f) ^ i - i;
            i = ((this.seed | a) ^ a & 0x19f) - (j ^ a);
            // The 0x3f mask plus 32 maps each value into 32..95, so every output char is a
            // printable ASCII character from space to underscore.
            sb.append((char) (((Integer.rotateLeft(i, 16) ^ a ^ j) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Yet another mixer returning a long digest.
     *
     * @param x first int
     * @param y second int
     * @return digest value
     */
    public long gcdMixPair3(int x, int y) {
        int s = x ^ y ^ seed;
        int b = Integer.bitCount(s) ^ 0xf623b2b;
        int c = ((seed | s) ^ s & 0x1d2) + 258095915 * b;
        int d = c - (Integer.reverse(b) ^ b ^ seed * c);
        int acc = d - ((b >>> (s & 0x1f)) - (d + b) * 89);
        int e = acc - b;
        int j = e + (e - acc);
        // sel is 0..3, choosing which of j or acc is adjusted before the GCD.
        int sel = (Integer.reverse(b) ^ j) & 3;
        if (sel == 0) {
            j += j ^ acc;
        } else if (sel == 1) {
            j -= seed ^ b ^ ((acc | acc) ^ acc & 0x2cb);
        } else if (sel == 2) {
            // j -= j + x leaves j equal to -x, which for x = Integer.MIN_VALUE wraps back to
            // Integer.MIN_VALUE.
            j -= j + x;
        } else {
            acc += (b | b) ^ b & 0x157;
        }

        // The low bytes of j and acc offset the absolute inputs, and the + 1 keeps the divisor
        // non-zero at the loop start.
        long m = Math.abs((long) x) + (j & 0xff) + 1L;
        long n = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (n != 0) {
            long tmpG = m % n;
            m = n;
            n = tmpG;
        }
        // Parsed as m ^ (j ^ (rotateLeft(acc, 12) + b)), with the int part sign-extended before
        // the XOR.
        return m ^ (j ^ Integer.rotateLeft(acc, 12) + b);
    }

    /**
     * Computes a long hash for a matrix of integers (at most 16 by 16) using branching.
     *
     * @param matrix optional two dimensional array; null rows are skipped
     * @return computed digest
     */
    public long hashMatrix(int[][] matrix) {
        int u = seed;
        int bits = Integer.bitCount(u);
        int w = 258095190;
        int v = bits ^ 0xf623856;
        // A null matrix skips the loop and returns the packed initial state, which depends only on
        // seed; rows past 16 are ignored.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows and empty rows leave u, v and w untouched, so {{}, {1}} and {null, {1}}
            // hash the same as {{1}}.
            if (row != null) {
                // Each row is capped separately, so jagged rows work and columns past 16 are
                // ignored.
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int a = matrix[i][j];
                    int k = 3;
                    // Three rounds with k = 3, 2, 1 used as rotation distances; the cell value is
                    // not read here.
                    do {
                        int next = u + (seed ^ u);
                        u = next + Integer.rotateRight(next, k & 0x1f);
                    } while (--k > 0);
                    // select is 0..3; only arm 2 reads the cell itself, through lowestOneBit(a).
                    int select = (Integer.reverse(v) ^ u) & 3;
                    if (select == 0) {
                        w ^= (seed ^ w) + (Integer.bitCount(w) ^ u);
                    } else if (select == 1) {
                        w = Integer.rotateRight(u, w & 0x1f);
                    } else if (select == 2) {
                        v ^= w ^ v ^ (Integer.lowestOneBit(a) ^ v);
                    } else if (select == 3) {
                        w -= w + v ^ u * v;
                    } else {
                        v -= (v + v) * 987;
                    }
                    // Parsed as v ^ ((w >>> (seed & 0x1f)) + (bitCount(a) ^ u)), so the cell also
                    // enters through its bit count.
                    int fib = v ^ (w >>> (seed & 0x1f)) + (Integer.bitCount(a) ^ u);
                    u ^= fib ^ w;
                    v = fib ^ (u * u ^ seed * w);
                }
            }
        }
        // Packs (rotateLeft(w, 14) + v) ^ u into the upper word and w, zero-extended, into the
        // lower word.
        return (long) (Integer.rotateLeft(w, 14) + v ^ u) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Splits a string into chunks based on a dynamic flag evaluation.
     *
     * @param input source string
     * @return array of segments
     */
    public String[] splitChunks(String input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0xf6238a6;
        String s = input == null ? "" : input;
        // Only the first 64 characters are split; anything after them is dropped from the result.
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // x and y advance from seed and position alone, so split points depend only on seed
            // and index, never on the characters.
            int step = x - 258095270 * y;
            x = step + (step >> 6);
            y = Integer.rotateLeft(y, seed & 0x1f);
            Integer.rotateRight(x, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                y = seed * x - 543093852;
            }
            builder = builder.append(ch);
            // A chunk closes after the current character when the low two bits of the mixed value
            // are zero, so every chunk is non-empty.
            if (((Integer.rotateLeft(258095270, 5) + y ^ x) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The unfinished tail becomes the last chunk; an empty or null input returns an empty
        // array, and joining the chunks gives back the first min(length, 64) characters.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes the values and returns them sorted with an insertion sort.
     *
     * @param values input values
     * @param descending whether descending order is desired
     * @return sorted mixed values
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 258095692;
        int y = reversed ^ 0xf623a4c;
        // A null array returns an empty array; only the first 32 elements are mixed and sorted.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int k = 2;
            // Two rounds with k = 2 and k = 1, each either growing z from val or resetting y from
            // z and x.
            do {
                if (((z | k) ^ z & 0xc3) != 1) {
                    z += z * y - (z + val) * 651;
                } else {
                    y = z * x;
                }
            } while (--k > 0);
            int t = z + (y ^ y);
            int u = x + (seed * t + Integer.rotateRight(x, t & 0x1f));
            int w = t + (t - t - (val + u));
            z = w + (Integer.rotateLeft(y, u & 0x1f) ^ (u + w) * 463);
            x = u + (u ^ u ^ z + y);
            // Each mixed value depends on all earlier elements through x, y and z, not just on
            // val.
            result[i] = Integer.rotateLeft(z, 9) + y ^ x;
        }
        // Insertion sort: each key shifts larger (or, when descending, smaller) predecessors one
        // slot right, so ascending input {3, 1, 2} becomes {1, 2, 3}; at 32 elements the quadratic
        // cost stays small.
        for (int i = 1; i < length; i++) {
            int key = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Applies a layered pairwise mixing algorithm producing a single int.
     *
     * @param a first operand
     * @param b second operand
     * @return mixed integer
     */
    public int mixPair(int a, int b) {
        // The two buffer slots are only read by the loop just below, which folds both into x.
        int[] buffer = new int[2];
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x);
        int z = y ^ 0xf623849;
        buffer[0] = y;
        buffer[1] = z ^ a;
        // Each pass subtracts one buffer entry and a 9-bit rotation of the current x, so the
        // second pass sees the result of the first.
        for (int i = 0; i < buffer.length; i++) {
            x += z - buffer[i] - Integer.rotateLeft(x, 9);
        }
        int w = z - Integer.rotateRight(x, 9);
        int v = 0xf623849 ^ w;
        // v is recomputed from the current x each round and then fed back into x, so two rounds
        // differ even though the formula is the same.
        for (int j = 0; j < 2; j++) {
            v = (x ^ a) - (Integer.bitCount(seed) ^ w);
            x ^= w + v - (Integer.highestOneBit(seed) ^ w);
        }
        // Parsed as (w + w) - ((v | a) ^ (v & 0x1fd)).
        int m = w + w - ((v | a) ^ v & 0x1fd);
        // Parsed as (m - a) ^ w ^ (m ^ rotateLeft(v, 27)).
        return m - a ^ w ^ (m ^ Integer.rotateLeft(v, 27));
    }

    /**
     * Buckets mixed values into eleven groups.
     *
     * @param data optional values
     * @return map of bucket index to values
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] data) {
        int stateA = seed;
        int stateB = 0xf623986 ^ Integer.reverseBytes(stateA);
        // A null array yields an empty map; unlike bucketByModulo, elements are read forward from
        // index 0.
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int current = data[i];
            int product = seed * stateB;
            int stateC = (product ^ Integer.rotateRight(stateA, product & 0x1f)) + stateB;
            // Two rounds; the first arm runs only when stateA ^ stateB is exactly 14, otherwise
            // stateC is reduced.
            for (int k = 0; k < 2; k++) {
                if ((stateA ^ stateB) == 14) {
                    stateB -= (Integer.bitCount(stateA) ^ stateB) + (stateA + stateC);
                } else {
                    stateC -= (Integer.reverse(stateA) ^ stateA) + (seed + stateA) * 759;
                }
            }
            stateB = (stateB << (stateB & 0x1f)) + (stateC - stateB);
            // The sign bit is cleared before % 11 so indices stay in 0..10; for example -1 becomes
            // 2147483647, which goes to bucket 1.
            int bucketIdx = ((Integer.rotateLeft(stateC, 28) - stateB ^ stateA) & 0x7fffffff) % 11;
            List<Integer> bucketVals = buckets.get(bucketIdx);
            if (bucketVals == null) {
                bucketVals = new ArrayList<Integer>();
                buckets.put(bucketIdx, bucketVals);
            }
            // Stored values are current ^ stateB, and stateB carries over, so the same input at
            // different positions stores different values.
            bucketVals.add(Integer.valueOf(current ^ stateB));
        }
        return buckets;
    }

    /**
     * Searches for a matching key using a mix of balanced conditionals.
     *
     * @param data array of values
     * @param key target key
     * @return index of last match or -1
     */
    public int indexOfMatch(int[] data, int key) {
        int stateA = seed ^ key;
        int reversed = Integer.reverseBytes(stateA);
        int stateC = 258095638;
        int stateB = reversed ^ 0xf623a16;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        // found stays -1 for null, empty or non-matching input.
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            // stateA and stateB are combined through multiply-subtract; overflow wraps silently.
            int mixed = stateA - ((stateA + stateA) * 917 - (stateB + stateB) * 29);
            stateC ^= stateC + mixed;
            // The selector uses only seed and stateB; arrow cases do not fall through, and case 1
            // sets mixed to zero.
            switch (((seed | stateB) ^ stateB & 0x3a2) & 3) {
                case 0 -> stateC += (mixed | stateB) ^ mixed & 0x177;
                case 1 -> mixed = stateB ^ stateB;
                case 2 -> stateC += Integer.highestOneBit(mixed) ^ stateC;
                default -> mixed = stateC - mixed ^ (stateB + stateC) * 647;
            }

            // This is the only place the element enters the state, as value * stateB.
            stateB -= stateC * stateB - value * stateB;
            stateA = mixed - (stateB + stateB);
            // The match compares a derived value with key, not data[i] with key, so an array
            // containing key need not match; a match beyond index 31 is never reported.
            if ((Integer.rotateLeft(stateC, 17) ^ stateA ^ stateB) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Computes a hash of the provided string by combining per character mixes.
     *
     * @param text optional text input, read from its end
     * @param seedValue additional integer seed
     * @return 32-bit hash value
     */
    public int hashString(String text, int seedValue) {
        int s = seedValue ^ seed;
        int reversed = Integer.reverse(s);
        int s2 = 258095920;
        int s1 = reversed ^ 0xf623b30;
        String t = text == null ? "" : text;
        // At most 64 characters are hashed, read from index len - 1 down to 0, so "abc" is
        // processed c, b, a and only the first 64 characters of longer text count.
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            int k = s * c;
            int step;
            // k == c holds, for example, when c is 0 or s is 1; only then is s1 updated from a
            // rotation before the common step.
            if (k == c) {
                step = s + (Integer.rotateLeft(s1, s & 0x1f) - k);
                s1 ^= step + c;
            } else {
                step = (s & 0x3b7 ^ (s | c)) + (s2 + s2) * 545;
            }
            int magic = Integer.highestOneBit(s1) ^ s1;
            int base = seed;
            s1 = (s1 ^ magic + step) + (step + base + (step + c));
            // c & 0x1f picks the shift, so characters 'a' (97) and 'A' (65) shift step by 1 here.
            s = (base ^ magic) - (step << (c & 0x1f));
            s2 = magic ^ magic - s1 - (c + magic);
        }
        // Parsed as (rotateLeft(s2, 30) - s1) ^ s.
        return Integer.rotateLeft(s2, 30) - s1 ^ s;
    }

    /**
     * Transforms each int with a sequence of rotations and shifts.
     *
     * @param array optional values
     * @return transformed copy
     */
    public int[] transformInts(int[] array) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int mix = 258095606;
        int c = b ^ 0xf6239f6;
        // Result length equals min(length, 32); a null array gives an empty result.
        int d = Math.min(array == null ? 0 : array.length, 32);
        int[] result = new int[d];
        int i = 0;
        while (i < d) {
            int val = array[i];
            // k depends on mix and a only, so the element enters through the next line.
            int k = (mix + a) * 107 ^ (Integer.highestOneBit(seed) ^ a);
            a -= val * c ^ (k ^ k);
            // Three rounds that each rebuild a from itself, c and k; c never changes after
            // initialization.
            for (int j = 0; j < 3; j++) {
                int t = a - (Integer.lowestOneBit(k) ^ k);
                a = t + (((t | c) ^ t & 0x363) - ((t | t) ^ t & 0x46));
            }
            mix = k ^ (k >> (k & 0x1f) ^ ((c | k) ^ c & 0x239));
            // Parsed as (rotateLeft(mix, 2) + c) ^ a; mix and a carry to the next element.
            result[i] = Integer.rotateLeft(mix, 2) + c ^ a;
            i++;
        }
        return result;
    }

    /**
     * Computes a long hash for a matrix of integers (at most 16 by 16).
     *
     * @param matrix optional two dimensional array; null rows are skipped
     * @return computed digest
     */
    public long hashMatrix2(int[][] matrix) {
        int u = seed;
        int bits = Integer.bitCount(u);
        int w = 258095721;
        int v = bits ^ 0xf623a69;
        // A null matrix returns the packed initial state; rows beyond 16 are skipped.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    int k = 4;
                    // Four rounds with k = 4, 3, 2, 1; the cell value feeds v each round through
                    // (w + value) * 649.
                    do {
                        v = ((v | w) ^ w & 0x30d) + (w + value) * 649;
                        w -= (w ^ k) - (w >> (w & 0x1f));
                    } while (--k > 0);
                    int shift = value & 0x1f;
                    // Parsed as ((u - (v >> shift)) >>> shift) + rotateLeft(w, seed & 0x1f), where
                    // shift comes from the cell's low five bits.
                    u = (u - (v >> shift) >>> shift) + Integer.rotateLeft(w, seed & 0x1f);
                    int base = seed;
                    v = v ^ Integer.lowestOneBit(base) ^ u * base;
                    // Two rounds with m = 0 and 1; in the else arm w * m is zero in the first
                    // round, so only the second round can change u there.
                    for (int m = 0; m < 2; m++) {
                        if ((Integer.highestOneBit(w) ^ w) >= w) {
                            v += u - seed;
                        } else {
                            u ^= w * m;
                        }
                    }
                }
            }
        }
        // Upper word (rotateLeft(w, 20) ^ u ^ v), lower word w zero-extended.
        return (long) (Integer.rotateLeft(w, 20) ^ u ^ v) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Counts occurrences of a scrambled view of each string.
     *
     * @param values strings to inspect (may include null entries)
     * @return map of inspection key to count
     */
    public Map<String, Integer> countHashedStrings2(String[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 258095860;
        int y = bits ^ 0xf623af4;
        // A null array gives an empty map and at most 32 strings are counted.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String current = values[i];
            int h = (current == null) ? 0 : current.hashCode();
            // Four rounds of x -= x ^ y followed by z -= x; y is fixed inside the loop.
            for (int j = 0; j < 4; j++) {
                x -= x ^ y;
                z -= x;
            }
            // The string hash enters y twice, once in (z + h) * 363 and once through its bit
            // count.
            y = y + ((z + h) * 363 + (x ^ z)) + (z ^ Integer.bitCount(h) ^ ((x | h) ^ x & 0x37b));
            int base = seed;
            int mixed = x - (x + base) * 615;
            z = Integer.rotateLeft(mixed, base & 0x1f);
            if (seed + z != y) {
                Integer.bitCount(mixed);
            }
            // x, y and z carry to the next string, so suffixes depend on order as in
            // countHashedStrings.
            x = y - seed;
            String raw = values[i];
            // The key is the trimmed text ("" for null) plus a hex suffix from 0 to 1f;
            // concatenation can merge distinct strings, and equal strings can land under different
            // suffixes.
            String key = ((raw == null) ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(z, 12) + y ^ x) & 0x1f);
            Integer prev = counts.get(key);
            // New keys start at 1; put replaces the old count without changing the key's position
            // in the LinkedHashMap.
            int entry = (prev == null) ? 1 : prev + 1;
            counts.put(key, entry);
        }
        return counts;
    }

    /**
     * Mixes two integers into one.
     *
     * @param a first operand
     * @param b second operand
     * @return mixed integer
     */
    public int mixPair2(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xf6238c7;
        int sum = y + a;
        int acc = 258095303 + sum;
        // Three rounds; the comparison uses y and x, which do not change, so once an arm is chosen
        // it depends only on how acc evolves.
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateRight(y, x & 0x1f) <= acc) {
                acc -= sum * 627;
            } else {
                acc ^= (x + x) * 711 ^ (Integer.lowestOneBit(acc) ^ acc);
            }
        }
        int mixed = acc ^ a;
        // Parsed as rotateLeft(mixed, 24) ^ (x - ((x - a) ^ (y >>> (mixed & 0x1f)))) ^ y.
        return Integer.rotateLeft(mixed, 24) ^ x - (x - a ^ y >>> (mixed & 0x1f)) ^ y;
    }

    /**
     * Mixes the values and returns them sorted with a selection sort.
     *
     * @param values input values
     * @param descending whether descending order is desired
     * @return sorted mixed values
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int x = seed;
        int y = 0xf623b58 ^ Integer.bitCount(x);
        // A null array gives an empty result; only the first 32 values are mixed and sorted.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int shift = val & 0x1f;
            // Parsed as y + ((y - val) + (x >>> shift)), with the shift taken from val's low five
            // bits.
            int sum = y + (y - val + (x >>> shift));
            int z = val * sum ^ ((x | x) ^ x & 0x3ab);
            y = sum ^ x + x;
            // Three rounds coupling x and z; y is fixed inside the loop.
            for (int k = 0; k < 3; k++) {
                x += y ^ z;
                z -= x + z;
            }
            if (Integer.rotateRight(z, 0) != z) {
                z += (x + z) * 215 - Integer.rotateRight(x, y & 0x1f);
            } else {
                z ^= Integer.lowestOneBit(z) ^ y;
            }
            x = x ^ z ^ z >>> shift;
            // x and y carry to the next element, so each mixed value depends on all earlier
            // inputs.
            result[i] = Integer.rotateLeft(z, 12) ^ x ^ y;
        }
        // Selection sort: each pass finds the smallest (or, when descending, largest) remaining
        // value and swaps it into slot i; swapping with itself when best equals i is harmless.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Produces one mixed int per input element; the element values themselves do not affect the output.
     *
     * @param array optional values
     * @return transformed values
     */
    public int[] transformInts2(int[] array) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int mix = 258095612;
        int c = bits ^ 0xf6239fc;
        // Result length equals min(length, 32), and null yields an empty array.
        int length = (array == null) ? 0 : Math.min(array.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int val = array[i];
            int k = a ^ ((seed | a) ^ a & 0x31a) + Integer.rotateLeft(mix, c & 0x1f);
            // Comparison of a rotated c with mix decides whether mix and c are remixed together or
            // c is only shifted down.
            if (Integer.rotateRight(c, mix & 0x1f) < mix) {
                mix ^= mix + c - (c + k) * 965;
                c = k ^ mix;
            } else {
                c -= c >> (seed & 0x1f);
            }
            a = k - (c + c) * 869;
            mix -= (mix | mix) ^ mix & 0x204;
            // Parsed as (rotateLeft(mix, 29) - c) ^ a.
            result[i] = Integer.rotateLeft(mix, 29) - c ^ a;
        }
        return result;
    }

    /**
     * Generates a sequence of mixed hashes.
     *
     * @param count number of elements (capped at 64)
     * @return list of long hashes
     */
    public List<Long> hashSequence3(int count) {
        int p = seed ^ count;
        int reversed = Integer.reverse(p);
        int q = 258095390;
        int r = reversed ^ 0xf62391e;
        List<Long> added = new ArrayList<Long>();
        // Clamped to 0..64, while p keeps the raw count, so 64 and 1000 give equally long but
        // different lists.
        int t = Math.min(64, Math.max(0, count));
        for (int i = 0; i < t; i++) {
            int term = t - 1 - i;
            Integer.reverse(term);
            Integer.rotateLeft(p, r & 0x1f);
            // q does not change inside this loop, so the four rounds add 4 * (Integer.reverse(q) ^
            // q) to r.
            for (int k = 0; k < 4; k++) {
                r += Integer.reverse(q) ^ q;
            }
            // term counts down from t - 1 to 0 and sets the rotation of p.
            int x = r ^ (q + p) * 895 + Integer.rotateLeft(p, term & 0x1f);
            r = x ^ q - x - p * x;
            q = Integer.reverseBytes(p * r + ((p ^ term) + (p - term))) ^ r ^ (r + p) * 539;
            // Upper word (rotateLeft(q, 13) ^ p ^ r), lower word q zero-extended by the long mask.
            added.add(Long.valueOf((long) (Integer.rotateLeft(q, 13) ^ p ^ r) << 32 ^ q & 0xffffffffL));
        }
        return added;
    }

    /**
     * Bit mixer for a single integer.
     *
     * @param x seed input
     * @return mixed result
     */
    public int mixInt(int x) {
        int[] temp = new int[2];
        int q1 = seed ^ x;
        int q2 = Integer.bitCount(q1) ^ 0xf6237cb;
        // Parsed as ((q1 | q2) ^ (q2 & 0x165)) ^ ((q2 | 0xf6237cb) ^ (q2 & 0x64)).
        int q3 = (q1 | q2) ^ q2 & 0x165 ^ ((q2 | 0xf6237cb) ^ q2 & 0x64);
        int q4 = 0xf6237cb ^ (q2 ^ q2);
        int base = seed;
        temp[0] = (q4 + base) * 11;
        temp[1] = q3 - base;
        // Two rounds; each shifts q3 right by the low five bits of one temp slot and XORs in q2
        // squared.
        for (int i = 0; i < 2; i++) {
            q3 = q3 >> (temp[i] & 0x1f) ^ q2 * q2;
        }
        int shifted = q2 - (q4 >>> (q2 & 0x1f));
        int folded = q4 - ((q3 | q3) ^ q3 & 0x108);
        int mult = folded + (folded * folded - ((x | q3) ^ q3 & 0x72));
        // Four rounds where i is both subtracted and used as a rotation distance; q3 absorbs
        // shifted before shifted changes.
        for (int i = 0; i < 4; i++) {
            q3 -= Integer.rotateRight(shifted, shifted & 0x1f);
            shifted = shifted - i + Integer.rotateRight(shifted, i & 0x1f);
        }
        // Parsed as (rotateLeft(mult, 14) - shifted) ^ q3.
        return Integer.rotateLeft(mult, 14) - shifted ^ q3;
    }

    /**
     * Hashes up to 32 longs into a single long.
     *
     * @param data optional values
     * @return digest
     */
    public long hashLongs(long[] data) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 258095483;
        int y = reversed ^ 0xf62397b;
        // A null array hashes as no elements and returns the packed initial state.
        int length = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < length; i++) {
            long value = data[i];
            // Folds each long into an int by XORing its halves, so 0x0000000100000001L and 0L both
            // become 0 here and feed the state identically.
            int current = (int) (value ^ value >>> 32);
            int mixed = z - ((x | current) ^ x & 0x31d ^ (z + z) * 509);
            // (mixed + mixed) * 797 can overflow, so the sign test decides the arm by wrapped
            // arithmetic, not by the sign of mixed.
            if ((mixed + mixed) * 797 >= 1) {
                int t = mixed - ((x >> (current & 0x1f)) - ((y | y) ^ y & 0x1bb));
                x = (t << (x & 0x1f)) + (t + seed) * 253;
            } else {
                x ^= x - seed - Integer.rotateLeft(y, y & 0x1f);
            }
            int rotated = Integer.rotateRight(x, x & 0x1f);
            int folded = x ^ current;
            z = rotated ^ (Integer.bitCount(current) ^ y) + folded;
            // Arrow cases do not fall through; (y ^ x) & 3 selects one of four updates, default
            // covering value 3.
            switch ((y ^ x) & 3) {
                case 0 -> y += z - seed - ((y | y) ^ y & 0xe);
                case 1 -> x -= Integer.rotateRight(x, y & 0x1f) ^ folded;
                case 2 -> y -= z << (y & 0x1f);
                default -> y = (y + seed) * 241;
            }
        }
        // Upper word (rotateLeft(z, 9) + y) ^ x, lower word z zero-extended.
        return (long) (Integer.rotateLeft(z, 9) + y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Searches for a matching key.
     *
     * @param values array of values
     * @param key target key
     * @return index of last match or -1
     */
    public int indexOfMatch2(int[] values, int key) {
        int x = seed ^ key;
        int y = Integer.bitCount(x) ^ 0xf6237fc;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < length; i++) {
            int candidate = values[i];
            // y - y is zero, so the first arm runs for candidates of zero or below and the
            // constant subtraction for positive ones; both add (258095100 + candidate) * 853.
            int t = (y - y >= candidate
                    ? x + ((x >> (x & 0x1f)) - (x + x) * 609)
                    : x - 258095100)
                    + (258095100 + candidate) * 853;
            // Squaring t wraps modulo 2^32; x feeds the next element and the match test.
            x = t * t;
            y = (258095100 + x) * 111 ^ x * 258095100 ^ Integer.reverseBytes(candidate);
            // A hit records i and later hits overwrite it; the test compares derived state with
            // key, not the element itself.
            if ((Integer.rotateLeft(258095100, 10) ^ x ^ y) == key) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Transforms bytes with a mixing value.
     *
     * @param input byte array
     * @param value mixing value
     * @return transformed array
     */
    public byte[] xorBytes2(byte[] input, int value) {
        int x = value ^ seed;
        int bits = Integer.bitCount(x);
        int y = 258095118;
        int z = bits ^ 0xf62380e;
        // Output length equals min(length, 32); null gives an empty array.
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] res = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte cur = input[i];
            // sel is 0..3, and values 2 and 3 both take the last arm, which mixes in the signed
            // byte.
            int sel = Integer.rotateLeft(x, seed & 0x1f) & 3;
            if (sel == 0) {
                x -= (Integer.lowestOneBit(y) ^ x) - (x >>> (z & 0x1f));
            } else if (sel == 1) {
                z += (x | z) ^ x & 0x16f ^ z << (z & 0x1f);
            } else {
                z -= x * cur;
            }
            // Three rounds with x fixed; y is multiplied by (1 + seed) each round.
            for (int k = 0; k < 3; k++) {
                z ^= x + x;
                y += seed * y;
            }
            // cur & 0x1f sees the signed byte, so 0x80 (-128) gives rotation 0.
            int rotated = Integer.rotateRight(x, cur & 0x1f);
            y = (y ^ ((x | y) ^ x & 0x61)) * seed + rotated;
            int shift = z & 0x1f;
            int t = x - (x << shift) - ((cur + y) * 149 ^ z - y);
            x = t + (t << shift);
            // Keeps the low 8 bits of rotateLeft(y, 20) ^ x ^ z.
            res[i] = (byte) (Integer.rotateLeft(y, 20) ^ x ^ z);
        }
        return res;
    }

    /**
     * Applies a scrambling transformation to an integer value.
     *
     * @param value start value
     * @return transformed integer
     */
    public int scrambleInt2(int value) {
        int v = seed ^ value;
        int reversed = Integer.reverseBytes(v);
        int b = 258096033;
        int a = reversed ^ 0xf623ba1;
        int sum = v + 258096033;
        // sel = sum & 3 is 0..3 and picks which of v, a or b is adjusted.
        int sel = sum & 3;
        if (sel == 0) {
            v += (v ^ value) - sum * 383;
        } else if (sel == 1) {
            // Parsed as 0xf623ba1 ^ (258096033 >>> (v & 0x1f)).
            b = 0xf623ba1 ^ 258096033 >>> (v & 0x1f);
        } else if (sel == 2) {
            a ^= a + v;
        } else if (sel == 3) {
            b = 258096033 - Integer.rotateRight(a, seed & 0x1f);
        } else {
            a = seed | 0xf623ba1;
        }
        // Parsed as a - ((a >>> (b & 0x1f)) + b * a).
        int c = a - ((a >>> (b & 0x1f)) + b * a);
        int d = b + (Integer.bitCount(value) ^ c);
        int e = c - d ^ d;
        int f = c + c - (e >> (seed & 0x1f));
        // Parsed as (d >> (value & 0x1f)) ^ v ^ rotateLeft(e, 13) ^ f.
        return d >> (value & 0x1f) ^ v ^ Integer.rotateLeft(e, 13) ^ f;
    }

    /**
     * Produces a deterministic pseudo-random string of the input's length (capped at 64).
     *
     * @param text input string
     * @return generated text
     */
    public String scrambleString2(String text) {
        int a = seed;
        int mix = Integer.reverseBytes(a) ^ 0xf623b64;
        String s = text != null ? text : "";
        // Output length equals min(length, 64); null is read as "".
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(258095972, a & 0x1f);
            // a restarts at zero for each character, so only mix carries information from earlier
            // characters.
            a = mix - mix;
            int step = mix + ((258095972 << (a & 0x1f)) + ((a | 0xf623b64) ^ a & 0x38c));
            mix = step + (((a | step) ^ a & 0x20a) + ((0xf623b64 | step) ^ 0x144));
            int k = 4;
            do {
                // Four rounds with k = 4..1; the character enters through the shift amount ch &
                // 0x1f.
                if (((seed | a) ^ a & 0x391) > a) {
                    mix -= 258095972 >> (ch & 0x1f);
                } else {
                    a += (a ^ 0xf623b64) - (258095972 - k);
                }
            } while (--k > 0);
            // Four rounds; the signed comparison of mix << (a & 0x1f) with 15 picks whether the
            // character is XORed in.
            for (int j = 0; j < 4; j++) {
                if (mix << (a & 0x1f) < 15) {
                    mix ^= a + a - ((0xf623b64 | ch) ^ 0x344);
                } else {
                    mix = (mix ^ 0xf623b64) + ((seed | a) ^ a & 0x1c0);
                }
            }
            // Each output char is (value & 0x3f) + 32, in the range 32..95.
            out.append((char) (((Integer.rotateLeft(258095972, 25) - mix ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Generates a sequence of mixed hashes.
     *
     * @param count number of elements (capped at 64)
     * @return list of long hashes
     */
    public List<Long> hashSequence4(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int z = 258095990;
        int y = bits ^ 0xf623b76;
        List<Long> values = new ArrayList<Long>();
        // Clamped to 0..64; x uses the raw count, so out-of-range counts still change the values.
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            int term = total - 1 - i;
            int base = seed;
            int diff = z - base;
            // Parsed as x + (highestOneBit(base) ^ y ^ (diff + diff)).
            int t = x + (Integer.highestOneBit(base) ^ y ^ diff + diff);
            // term counts down from total - 1 to 0 and sets how far t is shifted before the XOR.
            z = diff ^ t >> (term & 0x1f);
            // Arrow cases do not fall through; values 2 and 3 both go to default.
            switch (((z | t) ^ z & 0x198) & 3) {
                case 0 -> z -= seed + t + term * z;
                case 1 -> {
                    int factor = seed;
                    y -= factor * t ^ ((t | factor) ^ t & 0x282);
                }
                default -> t -= (y + y) * 947;
            }
            // The rotation distance is the low five bits of (t - ((y * y) ^ (t << (y & 0x1f)))) ^
            // ((reverseBytes(y) ^ y) - z).
            x = Integer.rotateRight(y,
                    (t - (y * y ^ t << (y & 0x1f)) ^ (Integer.reverseBytes(y) ^ y) - z) & 0x1f);
            // Upper word (rotateLeft(z, 5) + y) ^ x, lower word z zero-extended.
            values.add(Long.valueOf((long) (Integer.rotateLeft(z, 5) + y ^ x) << 32 ^ z & 0xffffffffL));
        }
        return values;
    }

    /**
     * Hashes up to 32 longs into a single long.
     *
     * @param data optional values
     * @return digest
     */
    public long hashLongs2(long[] data) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int z = 258095962;
        int y = reversed ^ 0xf623b5a;
        int length = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < length; i++) {
            long value = data[i];
            // Folds the long's halves by XOR, so values that differ only by equal bits in both
            // halves enter the state identically.
            int current = (int) (value ^ value >>> 32);
            // The selector depends only on z, so which word absorbs the element is decided before
            // the element is read.
            switch (Integer.rotateRight(z, z & 0x1f) & 3) {
                case 0 -> z ^= x + x;
                case 1 -> x -= y + current;
                case 2 -> y -= z + current;
                default -> x ^= y - z - ((seed | x) ^ x & 0x359);
            }
            int base = seed;
            int t = (z & 0xcd ^ (z | base)) + ((y | x) ^ y & 0x3b);
            z = t + (t ^ t);
            x -= y - base;
            // The element's low five bits pick y's rotation distance.
            y ^= Integer.rotateRight(y, current & 0x1f);
        }
        // Upper word (rotateLeft(z, 2) + y) ^ x, lower word z zero-extended.
        return (long) (Integer.rotateLeft(z, 2) + y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Produces a running XOR of per-element hashes.
     *
     * @param values optional values
     * @return accumulated hash after each element
     */
    public long[] accumulateHashes(int[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 258095599;
        int y = reversed ^ 0xf6239ef;
        // Output length equals min(length, 32); null yields an empty array.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // Parsed as ((y | value) ^ (y & 0x3cb)) > y, a signed comparison that picks whether x
            // and z or only y is updated.
            if (((y | value) ^ y & 0x3cb) > y) {
                int product = x * y;
                z += product;
                x ^= product;
            } else {
                y += Integer.reverseBytes(x) ^ x;
            }
            int t = x - Integer.rotateLeft(z, y & 0x1f);
            x = t ^ (y + y) * 635 + t * value;
            // The element sets y's shift distance, so values 1 and 33 shift y by the same amount.
            y = (y << (value & 0x1f)) + ((seed | z) ^ z & 0x219);
            // acc is a running XOR of the packed words: out[0] is the first word, out[1] is word0
            // ^ word1, and so on.
            acc ^= (long) (Integer.rotateLeft(z, 22) ^ x ^ y) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the reversed string into chunks based on a dynamic flag evaluation.
     *
     * @param text source string
     * @return list of segments
     */
    public List<String> reverseChunkList(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 258095895;
        int c = bits ^ 0xf623b17;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        // Chunks hold characters in reverse order; joining them gives the reverse of the first
        // min(length, 64) characters.
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Uses the capped limit, so a 100-character text is read from index 63 down to 0.
            char ch = s.charAt(limit - 1 - i);
            int t = c + (Integer.rotateLeft(c, seed & 0x1f) - (a - c));
            // sel is 0..3, from a rotated by the character's low five bits, so the split pattern
            // depends on the characters too.
            int sel = Integer.rotateRight(a, ch & 0x1f) & 3;
            if (sel == 0) {
                t += t - a - b * b;
            } else if (sel == 1) {
                t -= b ^ t ^ (Integer.reverseBytes(seed) ^ a);
            } else if (sel == 2) {
                t = b - t;
            } else if (sel == 3) {
                a -= ((t | a) ^ t & 0xd6) - t * ch;
            } else {
                t = a + a;
            }
            int u = t + (a + a) * 845;
            a = (a + b) * 699;
            b ^= ((b | a) ^ b & 0x354) + u * a;
            c = u + ((b | u) ^ b & 0x26);
            builder = builder.append(ch);
            // & 5 tests bits 0 and 2; the chunk closes after the current character when both are
            // zero.
            if (((Integer.rotateLeft(b, 19) - c ^ a) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The unfinished tail is kept; null or empty input returns an empty list.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Searches for a matching key; the element values do not affect the result.
     *
     * @param data array of values
     * @param key target key
     * @return index of last match or -1
     */
    public int indexOfMatch3(int[] data, int key) {
        int x = seed ^ key;
        int reversed = Integer.reverse(x);
        int z = 258096012;
        int y = reversed ^ 0xf623b8c;
        // found stays -1 for null or empty data; at most 32 positions are tried.
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int t = z ^ (Integer.reverse(z) ^ y) - (y + x);
            x += (t | x) ^ t & 0xe9;
            // Four rounds; which of x or y changes depends on t and seed only.
            for (int r = 0; r < 4; r++) {
                int base = seed;
                if (((t | base) ^ t & 0x1b7) < t) {
                    x -= (x ^ t) + (Integer.lowestOneBit(base) ^ y);
                } else {
                    y -= t - base + ((x | y) ^ x & 0x22e);
                }
            }
            z = Integer.rotateLeft(t, x & 0x1f);
            // A hit needs the derived state to equal key; later hits overwrite earlier ones.
            if ((Integer.rotateLeft(z, 8) + y ^ x) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Computes a long hash for a matrix of integers (at most 16 by 16).
     *
     * @param matrix optional two dimensional array; null rows are skipped
     * @return computed digest
     */
    public long hashMatrix3(int[][] matrix) {
        int u = seed;
        int reversed = Integer.reverseBytes(u);
        int w = 258095552;
        int v = reversed ^ 0xf6239c0;
        // A null matrix returns the packed initial state; rows beyond 16 are skipped.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    for (int k = 0; k < 4; k++) {
                        // Four rounds; seed * w may overflow, so the signed comparison uses the
                        // wrapped product.
                        if (seed * w > v) {
                            u ^= Integer.rotateRight(w, value & 0x1f) - (v ^ value);
                        } else {
                            // u - u is zero, so w becomes -((w | u) ^ (u & 0xca)).
                            w = u - u - ((w | u) ^ u & 0xca);
                        }
                    }
                    v += v ^ u;
                    int t = w + Integer.rotateRight(v, w & 0x1f);
                    // Parsed as t + ((t << (u & 0x1f)) + (t ^ t)), so w becomes t plus t shifted
                    // left.
                    w = t + ((t << (u & 0x1f)) + (t ^ t));
                }
            }
        }
        // Upper word (rotateLeft(w, 30) ^ u ^ v), lower word w zero-extended.
        return (long) (Integer.rotateLeft(w, 30) ^ u ^ v) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Computes a hash of the provided string, read from its end.
     *
     * @param s optional text input
     * @param seedValue additional integer seed
     * @return 32-bit hash value
     */
    public int hashString2(String s, int seedValue) {
        int x = seedValue ^ seed;
        int bits = Integer.bitCount(x);
        int z = 258096005;
        int y = bits ^ 0xf623b85;
        String value = s == null ? "" : s;
        // At most 64 characters, processed from index n - 1 down to 0.
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = value.charAt(n - 1 - i);
            x = y ^ z;
            z = (z + y) * 769 - (z + seed);
            // Three rounds; seed * x may wrap, so the comparison uses the wrapped product.
            for (int j = 0; j < 3; j++) {
                if (seed * x >= z) {
                    x = z - x - ((y | c) ^ y & 0x21a);
                } else {
                    z -= (z + z) * 539;
                }
            }
            int base = seed;
            int shifted = z >>> (base & 0x1f);
            // Without overflow z - x <= z holds exactly when x is non-negative; wraparound in z -
            // x can flip it, and only the other arm changes x.
            if (z - x <= z) {
                Integer.lowestOneBit(z);
            } else {
                x += base + shifted + (z << (shifted & 0x1f));
            }
            // y takes the character for the next step; x and z carry over unchanged.
            y = x ^ c;
        }
        return Integer.rotateLeft(z, 18) + y ^ x;
    }

    /**
     * Produces a deterministic pseudo-random string of the input's length (capped at 64).
     *
     * @param text input string
     * @return generated text
     */
    public String scramble3(String text) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 258095940;
        int b = reversed ^ 0xf623b44;
        String str = text != null ? text : "";
        // Output length equals min(length, 64); null is read as "".
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int j = a - (c << (c & 0x1f));
            c = c - j ^ j - b;
            int doubled = j + j;
            int mixed = b ^ doubled;
            b = mixed + (doubled * 735 ^ mixed - j);
            // Parsed as ((b | b) ^ (b & 0x263)) > ch, comparing the mixed value with the character
            // code.
            if (((b | b) ^ b & 0x263) > ch) {
                a = Integer.lowestOneBit(j - ((Integer.reverse(ch) ^ b) - b * c)) ^ b;
            } else {
                a = j + (Integer.rotateLeft(c, j & 0x1f) + (ch + b) * 227);
            }
            int base = seed;
            // When c * base is non-negative, a ^= base ^ a sets a to base, discarding the value
            // computed above.
            if (c * base >= 0) {
                a ^= base ^ a;
            }
            // Each output character lies in 32..95.
            sb.append((char) (((Integer.rotateLeft(c, 14) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Re-keys a map: each key gets the prefix in front and a hash suffix behind.
     *
     * @param in source map
     * @param k key prefix
     * @return re-keyed copy with values as strings
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String k) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 258095327;
        int y = reversed ^ 0xf6238df;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map rather than null.
        if (in == null) return out;
        String key = (k == null) ? "" : k;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null" hash
            // the same way.
            String kk = String.valueOf(e.getKey());
            int h = kk.hashCode();
            // x, y and z carry across entries, so the suffix each key gets depends on the
            // iteration order of in.
            int j = x >>> (z & 0x1f) ^ Integer.rotateLeft(y, seed & 0x1f);
            if (y >>> (y & 0x1f) != 12) {
                x = Integer.rotateLeft(y, seed & 0x1f);
            } else {
                y = j + j ^ ((h | j) ^ j & 0x367);
            }
            for (int i = 0; i < 4; i++) {
                y = y ^ (Integer.lowestOneBit(x) ^ y) ^ j ^ j - x;
            }
            x = (y + j) * 967;
            y ^= y - x - Integer.rotateRight(x, j & 0x1f);
            z = j ^ (j ^ y);
            // toHexString prints the int unsigned without leading zeros, giving 1 to 8 lowercase
            // hex digits.
            String suffix = Integer.toHexString(Integer.rotateLeft(z, 28) ^ x ^ y);
            // Keys become prefix + key + suffix and values become String.valueOf(value) ("null"
            // for null); if two composed keys collide, the later put replaces the value but keeps
            // the first position.
            out.put(key + kk + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Searches for a matching key.
     *
     * @param data array of values
     * @param key target key
     * @return index of last match or -1
     */
    public int indexOfMatch4(int[] data, int key) {
        int x = seed ^ key;
        int y = Integer.bitCount(x) ^ 0xf6238ea;
        // found stays -1 when nothing matches; only the first 32 elements are examined.
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            // x >> 10 is arithmetic, so a negative x keeps its sign bits.
            int t = x - (x >> 10);
            int u = t - 258095338 + (y + 258095338);
            int w = t - ((t | value) ^ t & 0x1b6 ^ u + u);
            // Three rounds; the else arm runs only when (w + u) * 507 equals w after wraparound.
            for (int r = 0; r < 3; r++) {
                if ((w + u) * 507 != w) {
                    w += 258095338 - u;
                } else {
                    w ^= seed;
                }
            }
            x = w - ((w >> 10) - (u + w) * 895);
            // The element enters here as value + 2u, so consecutive elements chain through y and
            // x.
            y = u + (value + u);
            if (y >> (y & 0x1f) >= 21) {
                y = (Integer.reverseBytes(seed) ^ x) + (x - 258095338);
            } else {
                x ^= 258095338 * x;
            }
            // Later matches overwrite earlier ones; the test compares derived state with key.
            if ((Integer.rotateLeft(258095338, 30) ^ x ^ y) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Generates a sequence of mixed hashes.
     *
     * @param count number of elements (capped at 64)
     * @return list of long hashes
     */
    public List<Long> hashSequence5(int count) {
        int o = seed ^ count;
        int bits = Integer.bitCount(o);
        int q = 258095301;
        int p = bits ^ 0xf6238c5;
        List<Long> vals = new ArrayList<Long>();
        // Clamped to 0..64; o uses the raw count.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // r counts down from limit - 1 to 0.
            int r = limit - 1 - i;
            Integer.rotateLeft(o - (seed + p) * 753, r & 0x1f);
            int t = p ^ q;
            int u = q + (q + q) * 447;
            q = u + ((u | u) ^ u & 0x367 ^ Integer.rotateLeft(p, t & 0x1f));
            // Parsed as ((t + p) * 581) & 3, giving sel in 0..3.
            int sel = (t + p) * 581 & 3;
            if (sel == 0) {
                t ^= Integer.reverseBytes(p) ^ p;
            } else if (sel == 1) {
                p -= r * p ^ ((p | p) ^ p & 0xb7);
            } else if (sel == 2) {
                p ^= p ^ p;
            } else {
                t ^= q;
            }
            // Parsed as t - (((p + t) * 3) ^ ((q | t) ^ (q & 0x3b4))).
            o = t - ((p + t) * 3 ^ ((q | t) ^ q & 0x3b4));
            // Upper word (rotateLeft(q, 14) ^ o ^ p), lower word q zero-extended.
            vals.add(Long.valueOf((long) (Integer.rotateLeft(q, 14) ^ o ^ p) << 32 ^ q & 0xffffffffL));
        }
        return vals;
    }

    /**
     * Computes a long hash for a matrix of integers (at most 16 by 16).
     *
     * @param matrix optional two dimensional array; null rows are skipped
     * @return computed digest
     */
    public long hashMatrix4(int[][] matrix) {
        int u = seed;
        int bits = Integer.bitCount(u);
        int w = 258095882;
        int v = bits ^ 0xf623b0a;
        // A null matrix returns the packed initial state; rows beyond 16 are skipped.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    int rotated = Integer.rotateLeft(u, seed & 0x1f);
                    int base = seed;
                    w ^= rotated ^ (u ^ base);
                    // Parsed as (u << (base & 0x1f)) & 3; whenever seed & 0x1f is 2 or more the
                    // two low bits are shifted out and sel is 0, which is the case for the default
                    // seed (shift 11).
                    int sel = u << (base & 0x1f) & 3;
                    if (sel == 0) {
                        // This arm is the one that reads the cell, as a rotation distance for v.
                        w -= Integer.rotateRight(v, value & 0x1f);
                    } else if (sel == 1) {
                        w -= v - w;
                    } else {
                        u += w ^ v;
                    }
                    // v ^ (u ^ v) equals u, so t is the current u.
                    int t = v ^ (u ^ v);
                    int s = u - (t >> (u & 0x1f));
                    v = t ^ seed * w + (s ^ w);
                    u = s ^ ((s | w) ^ s & 0x343);
                }
            }
        }
        // Upper word (rotateLeft(w, 28) - v) ^ u, lower word w zero-extended.
        return (long) (Integer.rotateLeft(w, 28) - v ^ u) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Searches for a matching key; the element values do not affect the result.
     *
     * @param data array of values
     * @param key target key
     * @return index of last match or -1
     */
    public int indexOfMatch5(int[] data, int key) {
        int x = seed ^ key;
        Integer.reverseBytes(x);
        // found stays -1 for null or empty data; at most 32 positions are tried.
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        int z = 258095773;
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int merged = z | z;
            int t = z & 0x15d ^ merged;
            int r = 2;
            // Two rounds with r = 2 and 1, used as rotation distances for z.
            do {
                t += z ^ t;
                x += z - t + Integer.rotateRight(z, r & 0x1f);
            } while (--r > 0);
            int rotated;
            // Which form rotated takes depends on the signed comparison of t ^ z with 9.
            if ((t ^ z) >= 9) {
                rotated = Integer.rotateRight(x, t & 0x1f);
            } else {
                rotated = (z & 0x1e9 ^ merged) + t;
            }
            int u = rotated - ((x ^ rotated) - (rotated + x));
            Integer.rotateLeft(u, value & 0x1f);
            // x ^ x is zero, so z becomes -(seed + x) * 845.
            z = (x ^ x) - (seed + x) * 845;
            // Parsed as x ^ (rotateLeft(z, 9) + u); a hit records i and later hits overwrite it.
            if ((x ^ Integer.rotateLeft(z, 9) + u) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 32 longs into a single long; only the element count affects the result.
     *
     * @param data optional values
     * @return digest
     */
    public long hashLongsReversed(long[] data) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 258096021;
        int y = reversed ^ 0xf623b95;
        // A null array hashes as empty; at most 32 elements count.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < length; i++) {
            long value = data[length - 1 - i];
            // Two rounds; the first arm runs only when z rotated right by x & 0x1f equals x.
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(z, x & 0x1f) == x) {
                    z -= (Integer.highestOneBit(seed) ^ y) - (y - seed);
                } else {
                    x ^= ((y | z) ^ y & 0x8c) + (Integer.reverseBytes(z) ^ x);
                }
            }
            int base = seed;
            int t = z + z * base;
            int u = y ^ t + x;
            z = Integer.rotateRight(t + u * base, base & 0x1f);
            y = (u + x) * 455 + (z - seed);
        }
        // Upper word (rotateLeft(z, 19) ^ x ^ y), lower word z zero-extended.
        return (long) (Integer.rotateLeft(z, 19) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Produces a running difference of per-element hashes.
     *
     * @param values optional values
     * @return accumulated hash after each element
     */
    public long[] accumulateHashes2(int[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 258095112;
        int y = reversed ^ 0xf623808;
        // Output length equals min(length, 32); null yields an empty array.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shift = y & 0x1f;
            // Parsed as (y >> shift) & 3; values 2 and 3 both use y * value.
            int sel = y >> shift & 3;
            int t;
            if (sel == 0) {
                t = x + Integer.rotateRight(y, shift);
            } else if (sel == 1) {
                t = Integer.bitCount(seed) ^ z;
            } else {
                t = y * value;
            }
            // The element's low five bits set the unsigned shift of y.
            int u = y - (y >>> (value & 0x1f));
            for (int r = 0; r < 3; r++) {
                if (u - u >= 29) {
                    z ^= u - t;
                } else {
                    u ^= (u + t) * 213 ^ Integer.rotateRight(t, t & 0x1f);
                }
            }
            x = t ^ (Integer.highestOneBit(t) ^ u);
            y = u + x * z;
            // acc is a running negated sum modulo 2^64: packed words 5 and 3 would give out = {-5,
            // -8}.
            acc -= (long) (Integer.rotateLeft(z, 5) + y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the reversed string into chunks based on a dynamic flag evaluation.
     *
     * @param text source string
     * @return array of segments
     */
    public String[] reverseChunks(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf623a59;
        String s = text == null ? "" : text;
        // At most 64 characters, read from index limit - 1 down to 0, so chunks hold reversed
        // text.
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // Three rounds of b ^= a - b with a fixed.
            for (int k = 0; k < 3; k++) {
                b ^= a - b;
            }
            // The character's low five bits rotate b, so characters shape both the state and the
            // split points.
            int t = Integer.rotateLeft(b, ch & 0x1f) + Integer.rotateRight(a, a & 0x1f);
            int base = seed;
            b -= (t >> (base & 0x1f)) - t * base;
            a = t - ((base + 258095705) * 997 ^ (b + t) * 823);
            builder = builder.append(ch);
            // & 5 checks bits 0 and 2; when both are zero the chunk closes after the current
            // character.
            if (((Integer.rotateLeft(258095705, 4) + b ^ a) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The tail is kept; empty or null input gives an empty array, and joining the chunks gives
        // the first min(length, 64) characters reversed.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Generates a sequence of mixed hashes.
     *
     * @param count number of elements (capped at 64)
     * @return list of long hashes
     */
    public List<Long> hashSequence6(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int z = 258095197;
        int y = reversed ^ 0xf62385d;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64; x starts from the raw count.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // (limit - 1 - i) counts down to 0, so the last element adds no multiple of y.
            z ^= (limit - 1 - i) * y + (y + x);
            x += Integer.rotateRight(x, seed & 0x1f);
            int base = seed;
            // y + base may overflow before the signed comparison with x.
            if (y + base >= x) {
                z -= x ^ x ^ y - z;
            } else {
                x += Integer.rotateRight(x, base & 0x1f) - (Integer.bitCount(x) ^ z);
            }
            y ^= (z ^ y) - z * x;
            // Three rounds of x -= reverseBytes(x) ^ y with y fixed.
            for (int k = 0; k < 3; k++) {
                x -= Integer.reverseBytes(x) ^ y;
            }
            // Upper word (rotateLeft(z, 7) ^ x ^ y), lower word z zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(z, 7) ^ x ^ y) << 32 ^ z & 0xffffffffL));
        }
        return out;
    }

    /**
     * Bit mixer for a single integer.
     *
     * @param value seed input
     * @return mixed result
     */
    public int mixInt2(int value) {
        int v = seed ^ value;
        int bits = Integer.bitCount(v);
        int z = 258095443;
        int y = bits ^ 0xf623953;
        // Parsed as y ^ (y * y).
        int t = y ^ y * y;
        Integer.rotateRight(258095443, seed & 0x1f);
        // Four rounds; z grows by t shifted right by z's own low five bits, so each round's shift
        // depends on the previous one.
        for (int k = 0; k < 4; k++) {
            z += t >>> (z & 0x1f);
        }
        // Parsed as t ^ (((v | t) ^ (v & 0x139)) - ((t | value) ^ (t & 0x2f4))).
        int u = t ^ ((v | t) ^ v & 0x139) - ((t | value) ^ t & 0x2f4);
        // two rounds; the round index doubles as a shift distance
        for (int r = 1; r >= 0; r--) {
            if (Integer.rotateRight(v, v & 0x1f) <= u) {
                v += (u | z) ^ u & 0x2cf ^ (Integer.bitCount(value) ^ u);
            } else {
                u = ((z | z) ^ z & 0x267) - (z << (r & 0x1f));
            }
        }
        // Parsed as (rotateLeft(z, 6) - (u - (z >>> (v & 0x1f)))) ^ v.
        return Integer.rotateLeft(z, 6) - (u - (z >>> (v & 0x1f))) ^ v;
    }

    /**
     * Mixes an integer after first passing it through a {@link MixHasher}.
     *
     * @param value seed input
     * @return mixed result
     */
    public int mixWithHasher(int value) {
        // A new MixHasher is created on each call; after this line value is no longer read, so
        // only its hashInt result shapes the output.
        int hashed = new MixHasher().hashInt(value);
        int v = seed ^ hashed;
        int bits = Integer.bitCount(v);
        int z = 258095526;
        int y = bits ^ 0xf6239a6;
        int sum = v + hashed;
        int t = 258095526 - sum + (sum ^ 0xf6239a6);
        for (int k = 0; k < 4; k++) {
            y ^= Integer.reverseBytes(z);
            // z -= z + t sets z to -t, so after the first round z stays -t, and y ends as its
            // start value XOR reverseBytes(258095526) XOR reverseBytes(-t).
            z -= z + t;
        }
        // Parsed as (t + (seed ^ z)) ^ (rotateLeft(z, 19) + y).
        return t + (seed ^ z) ^ Integer.rotateLeft(z, 19) + y;
    }

    /**
     * Computes a long hash for a matrix of integers (at most 16 by 16), reading rows backwards.
     *
     * @param matrix optional two dimensional array; null rows are skipped
     * @return computed digest
     */
    public long hashMatrix5(int[][] matrix) {
        int u = seed;
        int bits = Integer.bitCount(u);
        int w = 258095613;
        int v = bits ^ 0xf6239fd;
        // A null matrix returns the packed initial state; rows beyond 16 are skipped.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read from its last capped column backward; a 20-column row
                    // starts at index 15.
                    int value = matrix[i][cols - 1 - j];
                    int base = seed;
                    // Parsed as w ^ (w - base) ^ (base ^ u ^ (u + u)).
                    w = w ^ w - base ^ (base ^ u ^ u + u);
                    int t;
                    // The first arm reads the cell through (value + v) * 949; the other ignores it
                    // and uses a rotation of w.
                    if (w + u > v) {
                        t = u - (value + v) * 949;
                    } else {
                        t = u ^ Integer.rotateLeft(w, v & 0x1f) - (w + 1);
                    }
                    // When t ^ v equals w, only v changes; otherwise w is rebuilt and shifted by
                    // seed's low five bits.
                    if ((t ^ v) != w) {
                        int s = w + ((Integer.lowestOneBit(v) ^ w) - (Integer.bitCount(t) ^ v));
                        w = s + (s << (seed & 0x1f));
                    } else {
                        v += t & 0x1cc ^ (seed | t);
                    }
                    // u is recomputed from v alone for every cell, dropping its previous value.
                    u = (v + v) * 323;
                }
            }
        }
        // Upper word (rotateLeft(w, 26) + v) ^ u, lower word w zero-extended.
        return (long) (Integer.rotateLeft(w, 26) + v ^ u) << 32 ^ w & 0xffffffffL;
    }
}
