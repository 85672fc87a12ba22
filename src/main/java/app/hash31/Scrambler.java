/*
 * Deterministic scrambling routines that push one input (an int, a pair of ints, a count, a byte,
 * int or double array, a string, an int matrix or a string map) through a few int state variables
 * seeded from the public seed field, usually emitting one output per input element. No method
 * writes seed or any other field, so for a fixed seed the same arguments give the same result;
 * mixCode's result also depends on HashMixer8.hashInt. Arrays are read up to 32 elements, strings
 * up to 64 characters and matrices up to 16 rows by 16 columns. Null arrays, strings and matrices
 * are treated as empty. The sorting and splitting methods compute their mixed values or cut points
 * first, then sort or split.
 */
package app.hash31;

import app.hash148.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over ints, bytes, doubles and strings.
 * Array inputs are capped at 32 elements, strings at 64 characters and
 * matrices at 16x16.
 */
public final class Scrambler {
    /**
     * Read by every method at call time and never changed by them; assigning a new seed changes
     * the output of every later call.
     */
    public int seed = 29967;
    public final long salt;

    /**
     * Sets the same salt for every instance; seed comes from its field initializer, so a fresh
     * instance always starts from the same pair of values.
     */
    public Scrambler() {
        salt = 798835192L;
    }

    /**
     * Returns the mixed values sorted, not the input sorted: the first loop turns each input into
     * a derived int, and the second loop sorts that array with insertion sort. A null array gives
     * an empty result.
     */
    public int[] insertSorted(int[] values, boolean descending) {
        int state = this.seed;
        int acc = 0x2f9d43f1 ^ Integer.bitCount(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Only the low five bits of the input set the shift, so for example values 3 and 35
            // both shift acc left by 3.
            int shifted = acc << (value & 0x1f);
            // state is never reassigned in this loop, so it stays equal to seed; only acc carries
            // between elements, and only through the else branch. The sum can overflow and wrap
            // negative, which decides the branch.
            if (value + shifted > state) {
                shifted = shifted + Integer.rotateRight(acc, acc & 0x1f) + (state + state) * 161;
            } else {
                acc -= shifted << (shifted & 0x1f);
            }
            // Subtraction binds tighter than XOR, so this is (rotateLeft(...) - acc) ^ state.
            out[i] = Integer.rotateLeft(shifted - (acc + state), 1) - acc ^ state;
        }
        // Insertion sort with strict comparisons in both directions, so equal values keep their
        // relative order; descending only flips the comparison.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The j >= 0 test must come first so out[-1] is never read when the key moves to the
            // front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Stateless per call: XORs left, right and seed into n, picks one of four adjustments from the
     * seed's bit count, then combines acc, base, n and left into the result.
     */
    public int mixPair(int left, int right) {
        int n = right ^ left ^ this.seed;
        int base = 798835988;
        int acc = Integer.reverseBytes(n) ^ 0x2f9d4514;
        // The case depends only on seed, not on the arguments. With the default seed 29967 (nine
        // set bits), 9 ^ 0x...14 has low bits 01, so case 1 is taken.
        int flag = (Integer.bitCount(this.seed) ^ 0x2f9d4514) & 3;
        switch (flag) {
            case 1: {
                int product = acc * n;
                acc += product ^ product;
                break;
            }
            case 2:
                acc ^= ((n | n) ^ n & 0x312) + (n << (this.seed & 0x1f));
                break;
            case 3:
                // Case 3 rebuilds base from left and n; case 0 below sets base to -(n) after the
                // constants cancel, since 798835988 - (n + 798835988) is -n.
                base = 798835988 + ((0x2f9d4514 | left) ^ 0x110 ^ (n ^ 0x2f9d4514));
                break;
            case 0:
                base = 798835988 - (n + 798835988);
                break;
            default:
                acc += Integer.reverseBytes(n) ^ n ^ Integer.rotateRight(n, left & 0x1f);
                break;
        }
        // AND binds tighter than XOR, so this clears the bits of 0x3bd from acc and tests the
        // sign; the sign bit is untouched, so the test equals acc < 0.
        if ((acc & 0x3bd ^ acc) < 0) {
            acc -= n * acc + (base + left) * 995;
        } else {
            // n ^ seed ^ n cancels to seed, so on this path n becomes the seed.
            n ^= this.seed ^ n;
        }
        int mixed = (n ^ ((acc | base) ^ acc & 0x370) + ((acc | acc) ^ acc & 0x19d)) + ((acc + left) * 441 - (left + base) * 155);
        return Integer.rotateLeft(base - ((acc + mixed) * 869 ^ (Integer.highestOneBit(this.seed) ^ base)), 2) ^ mixed ^ acc;
    }

    /**
     * Returns one printable character per input character (at most 64), each chosen from a chain
     * where n and prev carry into the next step, so a change to one character changes that output
     * and the ones after it.
     */
    public String mixText(String text) {
        // state is not reassigned inside the loop, so shift below is the same for every character.
        int state = this.seed;
        int prev = 798836023;
        int n = Integer.bitCount(state) ^ 0x2f9d4537;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int sum = prev + (n ^ state);
            int shift = state & 0x1f;
            // Shift and subtraction bind tighter than XOR: sum ^ ((state >> shift) - (n ^ sum)).
            int t = sum ^ (state >> shift) - (n ^ sum);
            int mask = (state | t) ^ state & 0x2be;
            // Unsigned shift then a two-bit mask gives a branch from 0 to 3; branches 2 and 3
            // share the same update.
            int branch = t >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t += (state + state) * 291 + (c + mask) * 781;
                } else {
                    mask ^= (Integer.reverse(t) ^ mask) - (Integer.lowestOneBit(this.seed) ^ state);
                }
            } else {
                t = (t + this.seed) * 941 + (this.seed ^ mask);
            }
            n = mask - (t + t) * 827;
            prev = t - (n ^ state);
            // Masking to six bits and adding 32 keeps every output char between 32 (space) and 95
            // ('_').
            sb.append((char) (((Integer.rotateLeft(prev, 30) - n ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each input double by a positive factor computed from the evolving state, so signs,
     * zeros, NaN and infinities carry through while finite magnitudes change.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int acc = 798835324;
        int b = Integer.reverseBytes(state) ^ 0x2f9d427c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int x = state ^ (Integer.reverse(state) ^ acc);
            int rotated = Integer.rotateLeft(x, this.seed & 0x1f);
            int y = acc - (rotated - (x << (this.seed & 0x1f)));
            int z = y ^ (y ^ x ^ b >>> (this.seed & 0x1f));
            state = x ^ (b ^ z ^ this.seed * x);
            // Equals z with the bits of 0x10d cleared, since (z | z) is z and XOR removes the
            // masked bits.
            acc = z & 0x10d ^ (z | z);
            Integer.highestOneBit(acc);
            // The four subtraction rounds and the two state/b rounds below all carry forward, so
            // each element's factor depends on how many elements came before.
            for (int j = 0; j < 4; j++) {
                state -= (b >> (this.seed & 0x1f)) - ((state | state) ^ state & 0x2bb);
            }
            for (int j = 0; j < 2; j++) {
                state ^= b * state + (acc + b) * 803;
                b += acc >> (b & 0x1f) ^ state - b;
            }
            // The integer part is 1 to 128 and the divisor is at least 1; casting b to double
            // before Math.abs keeps Integer.MIN_VALUE positive instead of staying negative.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 15) + b ^ state) & 0x7f) + 1.0d) / (Math.abs((double) b) + 1.0d);
        }
        return out;
    }

    /**
     * Pure function of x and seed with no loop-carried state across calls.
     */
    public int mixInt(int x) {
        int y = x ^ seed;
        int bits = Integer.bitCount(y) ^ 0x2f9d42da;
        // (bits ^ bits) is zero, so this subtracts 30 * bits from y.
        int diff = y - ((bits + bits) * 15 + (bits ^ bits));
        int rotated = 0x2f9d42da ^ Integer.rotateRight(diff, bits & 0x1f);
        int shifted = bits ^ diff >> (seed & 0x1f);
        int mixed = shifted ^ (Integer.reverseBytes(rotated) ^ shifted);
        // diff and seed do not change in the loop, so rotated is reduced by the same amount twice.
        for (int i = 0; i < 2; i++) {
            rotated -= Integer.highestOneBit(seed) ^ diff;
        }
        return diff ^ Integer.rotateLeft(rotated, 19) ^ mixed;
    }

    /**
     * Output byte i depends on seedExtra, seed and input bytes 0 to i, because s, b and out carry
     * between elements.
     */
    public byte[] mixBytes(byte[] data, int seedExtra) {
        int s = seedExtra ^ this.seed;
        int b = 798835221;
        int out = Integer.bitCount(s) ^ 0x2f9d4215;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is a signed byte, so values 0x80 to 0xff enter as -128 to -1.
            int salted = out - b * out + data[i] + ((this.seed | b) ^ b & 0x27f);
            int rounds = 3;
            // The do-while with --rounds > 0 runs the body exactly three times.
            do {
                // Compares after possible int overflow, so the branch can differ from what the
                // signs of b and s alone suggest.
                if (b - s > b) {
                    b = s - b;
                } else {
                    s -= Integer.lowestOneBit(this.seed) ^ salted ^ s * salted;
                }
            } while (--rounds > 0);
            out = salted + (s >>> (b & 0x1f) ^ this.seed * b);
            // The cast keeps only the low eight bits of (rotateLeft(b, 21) - out) ^ s.
            bytes[i] = (byte) (Integer.rotateLeft(b, 21) - out ^ s);
        }
        return bytes;
    }

    /**
     * Splits the first 64 characters into pieces, reading from the end, so the pieces joined
     * together give that prefix reversed; empty or null text gives an empty array and no piece is
     * empty.
     */
    public String[] splitMixed(String text) {
        int state = this.seed;
        int n = Integer.reverseBytes(state) ^ 0x2f9d42f0;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        ArrayList<String> outList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int mix = state - Integer.rotateRight(798835440, this.seed & 0x1f);
            int next;
            // Multiplication can wrap, so this compares the wrapped product with mix.
            if ((mix + this.seed) * 163 != mix) {
                next = n - ((Integer.lowestOneBit(798835440) ^ 0x2f9d42f0) + (n + c) * 629);
                mix += mix - this.seed;
            } else {
                next = (n + this.seed) * 375;
            }
            // mix cancels out, so state becomes the lowest set bit of c, or 0 for the NUL
            // character.
            state = mix ^ (Integer.lowestOneBit(c) ^ mix);
            int t = next - ((Integer.highestOneBit(this.seed) ^ 0x2f9d42f0) + 1597670880);
            n = t + (0x2f9d40f0 ^ t + c);
            sb.append(c);
            // A piece closes right after the current character is appended, whenever bit 1 of the
            // expression is zero.
            if (((Integer.rotateLeft(798835440, 12) - n ^ state) & 2) == 0) {
                outList.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes a trailing partial piece; the length check stops an empty string being added.
        if (sb.length() > 0) outList.add(sb.toString());
        return outList.toArray(new String[0]);
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a long, skipping null rows and reading each row
     * from its last kept column back to the first.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int acc = 798835578;
        int n = Integer.reverse(state) ^ 0x2f9d437a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] != null) {
                int limit = Math.min(matrix[i].length, 16);
                for (int j = 0; j < limit; j++) {
                    // limit - 1 - j walks from column limit-1 down to 0, so reversing a row
                    // changes the hash.
                    int value = matrix[i][limit - 1 - j];
                    int b = n - (acc << (acc & 0x1f));
                    if (Integer.rotateLeft(acc, b & 0x1f) > 1) {
                        state -= (b + acc) * 983;
                    } else {
                        b = this.seed + acc;
                    }
                    int b2 = acc - ((state ^ acc) + (acc - acc));
                    n = b - (b + b2);
                    int k = 3;
                    // k-- > 0 starting at 3 runs the inner step three times.
                    while (k-- > 0) {
                        if (state - b2 != 5) {
                            b2 ^= this.seed * n;
                        } else {
                            state -= Integer.reverseBytes(this.seed) ^ n;
                        }
                    }
                    state ^= value;
                    // acc takes the value just XORed in, so the next element starts from state
                    // after this one.
                    acc = state;
                }
            }
        }
        // High 32 bits are (rotateLeft(acc, 11) + n) ^ state and low 32 bits are acc; the
        // 0xffffffffL mask stops a negative acc from sign-extending over the high half. An empty
        // matrix hashes the starting values.
        return (long) (Integer.rotateLeft(acc, 11) + n ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 when none does
     * or values is null; later matches overwrite res.
     */
    public int findIndex(int[] values, int target) {
        int a = this.seed ^ target;
        int b = 0x2f9d4484 ^ Integer.reverseBytes(a);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int m = 0; m < limit; m++) {
            // A fresh four-entry array per element, each entry picking a rotation amount through
            // its low five bits in the loop below.
            int[] masks = new int[4];
            int value = values[m];
            a -= a * b - (Integer.bitCount(b) ^ a);
            int diff = b - this.seed;
            int out = diff + (Integer.rotateRight(diff, this.seed & 0x1f) - a * value);
            masks[0] = b ^ out;
            masks[1] = value ^ a;
            masks[2] = Integer.lowestOneBit(this.seed) ^ b;
            masks[3] = (out | out) ^ out & 0x3ad;
            for (int j = 0; j < 4; j++) {
                a = a + out + Integer.rotateRight(out, masks[j] & 0x1f);
            }
            int t = b ^ out * a - (b + out);
            // b carries into the next element, so the value tested at index m depends on every
            // earlier element.
            b = (t ^ this.seed) - (t + this.seed) * 685;
            if ((Integer.rotateLeft(out, 26) - b ^ a) == target)
                res = m;
        }
        return res;
    }

    /**
     * A new HashMixer8 is built on every call, and its hashInt result feeds both d and the loop
     * multiplier.
     */
    public int mixCode(int code) {
        int hashed = (new HashMixer8()).hashInt(code);
        int d = this.seed ^ hashed;
        int rev = Integer.reverseBytes(d) ^ 0x2f9d442a;
        int acc = Integer.lowestOneBit(798835754) ^ d;
        int q = d + ((rev | rev) ^ rev & 0x1d5);
        int k = 4;
        // Runs four times with k = 4, 3, 2, 1, since --k > 0 is tested after each pass.
        do {
            acc ^= acc * hashed;
            q ^= Integer.rotateRight(acc, rev & 0x1f) ^ (acc + k) * 991;
        } while (--k > 0);
        int r = rev + (rev * rev + (Integer.bitCount(this.seed) ^ q));
        // AND binds before XOR: ((q | hashed) ^ (q & 0x144)) is compared with q to pick the
        // branch.
        if (((q | hashed) ^ q & 0x144) == q) {
            r ^= (r + r) * 745 - hashed * acc;
            acc += (acc | acc) ^ acc & 0x166;
        } else {
            q += q ^ r;
        }
        int t = r - (q + r) * 555;
        return Integer.rotateLeft(acc - q * r, 10) ^ q ^ t;
    }

    /**
     * Splits the first 64 characters into pieces in their original order, so joining the list
     * gives that prefix back; null or empty text gives an empty list and no piece is empty.
     */
    public List<String> tokenize(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        String str = text == null ? "" : text;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int bit = Integer.bitCount(c) ^ state;
            int shift = c & 0x1f;
            int mix = bit << shift;
            // The branch comes from the low two bits of (bit + mix) * 525; state carries between
            // characters only through branch 1.
            int branch = (bit + mix) * 525 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= state + c;
                } else {
                    state += Integer.rotateLeft(bit, state & 0x1f) ^ (this.seed ^ mix);
                }
            } else {
                mix += mix >> shift ^ ((mix | bit) ^ mix & 0x128);
            }
            current.append(c);
            // Cuts a piece after this character when the low three bits of the expression are
            // zero.
            if (((Integer.rotateLeft(bit, 13) - mix ^ state) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Produces min(max(count, 0), 64) longs; a negative count gives an empty list, and because
     * count is XORed into n3 the same position differs for different counts.
     */
    public List<Long> sequenceLongs(int count) {
        int n = 798836183;
        int n3 = Integer.reverse(seed ^ count) ^ 0x2f9d45d7;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            if ((n3 ^ n) > 0) {
                n3 -= n + n;
            } else {
                Integer.rotateRight(n3, 0);
            }
            int k2 = Integer.bitCount(seed) ^ n;
            int shift = n3 & 0x1f;
            n -= (n + i) * 83 + (n >> shift);
            // Branch from the low two bits of n3 rotated by the seed's low five bits; each of the
            // four values takes a different update.
            int branch = Integer.rotateLeft(n3, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    n3 -= (n3 | n) ^ n3 & 0x2d3;
                } else if (branch == 2) {
                    n3 ^= Integer.rotateRight(k2, seed & 0x1f);
                } else {
                    n -= ((seed | n3) ^ shift) - n3 * n;
                }
            } else {
                n -= Integer.reverse(k2) ^ n3 ^ n >> shift;
            }
            n3 = n3 - (k2 - k2 + (n ^ n3)) ^ (Integer.highestOneBit(seed) ^ n);
            // Packs (k2 ^ rotateLeft(n, 21)) - n3 into the high 32 bits and n into the low 32
            // bits; the mask keeps a negative n from sign-extending.
            out.add(Long.valueOf((long) (k2 ^ Integer.rotateLeft(n, 21) - n3) << 32 ^ n & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces up to 64 longs with j counting down from limit - 1 to 0, so the step index enters
     * the mix in reverse.
     */
    public List<Long> mixLongs(int count) {
        int n = seed ^ count;
        int n2 = 0x2f9d420a ^ Integer.reverseBytes(n);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int j = limit - 1 - i;
            int m = seed * n2;
            // Subtraction binds before AND, so the branch is (n - j) & 3.
            int branch = n - j & 3;
            if (branch != 0) {
                if (branch != 1) {
                    m ^= n * m - Integer.rotateLeft(n2, j & 0x1f);
                } else {
                    n = n + m + n2 * m;
                }
            } else {
                n2 ^= n ^ n;
            }
            n2 += m << (seed & 0x1f);
            int k = m ^ m * n;
            int p = n - ((n ^ 1) - k * n);
            int q = (p ^ Integer.reverse(p)) + (n2 >>> (k & 0x1f));
            int r = q ^ (k ^ q);
            // (r ^ r) is zero, so n becomes r * (1 - j); at the last element, where j is 0, n
            // equals r.
            n = r - (j * r ^ (r ^ r));
            // Low 32 bits are k and high 32 bits are rotateLeft(k, 23) ^ n ^ n2; masking k stops
            // its sign from spreading into the high half.
            out.add(Long.valueOf(k & 0xffffffffL ^ (long) (Integer.rotateLeft(k, 23) ^ n ^ n2) << 32));
        }
        return out;
    }

    /**
     * Mixes each int with running state, acc and n2, so out[i] depends on values 0 to i; a null
     * array gives an empty result.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int acc = 798835954;
        int n2 = Integer.reverseBytes(state) ^ 0x2f9d44f2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int mix = state - ((acc + state) * 857 - (values[i] ^ acc));
            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(n2, acc & 0x1f);
                acc = (this.seed ^ mix) + (n2 + n2) * 495;
            }
            // (acc | acc) ^ (acc & 0x113) is acc with bits 0x113 cleared, added to mix and acc.
            state = mix + acc + ((acc | acc) ^ acc & 0x113);
            n2 -= acc * n2;
            // Subtraction before XOR: (rotateLeft(acc, 28) - n2) ^ state.
            out[i] = Integer.rotateLeft(acc, 28) - n2 ^ state;
        }
        return out;
    }

    /**
     * Maps each input byte to an output byte through s, d and n2; n2 carries across elements only
     * when it is not positive.
     */
    public byte[] keyBytes(byte[] data, int seedExtra) {
        int s = seedExtra ^ this.seed;
        int n2 = 0x2f9d4598 ^ Integer.bitCount(s);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int d = n2 - this.seed;
            int j = 1;
            // The body runs once. (d ^ d) is 0, so the test is 0 >= n2: when n2 is zero or
            // negative n2 grows by n2 - d, otherwise d becomes n2 + s.
            do {
                if ((d ^ d) >= n2) {
                    n2 += n2 - d;
                } else {
                    d = n2 + s;
                }
            } while (--j > 0);
            // b is sign-extended before the multiply, and only the low eight bits of the final
            // (rotate + n2) ^ s survive the cast.
            out[i] = (byte) (Integer.rotateLeft(d - (b * d - (d + this.seed) * 255) - (n2 - this.seed), 17) + n2 ^ s);
        }
        return out;
    }

    /**
     * Scales each double by a positive state-derived factor, in the same shape as mixDoubles but
     * with a different state chain.
     */
    public double[] weighDoubles(double[] values) {
        int state = this.seed;
        int acc = 798835536;
        int n2 = Integer.reverse(state) ^ 0x2f9d4350;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept; for 1.0 (0x3FF0000000000000)
            // they are all zero, so the sign and exponent bits do not enter here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = state + state ^ (acc + acc) * 313;
            int shift = bits & 0x1f;
            state = mix ^ (Integer.rotateLeft(mix, shift) ^ mix * acc);
            // Subtraction before AND; the four branch values update n2 (1), state (2), acc (3) or
            // state again from n2 (0).
            int branch = state - n2 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    n2 += (this.seed + state) * 219 + (Integer.reverse(state) ^ n2);
                } else if (branch != 2) {
                    if (branch != 3) {
                        n2 ^= (n2 >>> (acc & 0x1f)) + (n2 >> shift);
                    } else {
                        acc -= Integer.reverse(bits) ^ state;
                    }
                } else {
                    state ^= bits * acc - (n2 << (acc & 0x1f));
                }
            } else {
                state ^= Integer.rotateRight(n2, acc & 0x1f) ^ n2 - acc;
            }
            n2 += acc << (acc & 0x1f);
            // Factor from 1 to 128 over |n2| + 1, with the double cast keeping the divisor at
            // least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 7) ^ state ^ n2) & 0x7f) + 1.0d) / (Math.abs((double) n2) + 1.0d);
        }
        return out;
    }

    /**
     * A third double scaler with its own state chain; each factor again lies in 1..128 over |n2| +
     * 1.
     */
    public double[] tweakDoubles(double[] values) {
        int state = this.seed;
        int acc = 798836051;
        int n2 = Integer.reverseBytes(state) ^ 0x2f9d4553;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = acc + ((state ^ this.seed) - (n2 ^ acc));
            state ^= n2 + bits;
            acc = mix ^ ((state | n2) ^ state & 0x205);
            // The product may wrap, so the branch depends on the overflowed value rather than on a
            // simple sign test.
            if (state * acc > state) {
                state += (this.seed + state) * 961 ^ acc + state;
                n2 ^= (bits | state) ^ state & 0x300;
            } else {
                // This path changes only acc, leaving state and n2 as set above.
                acc = (acc + n2) * 265;
            }
            out[i] = values[i] * (((Integer.rotateLeft(acc, 15) ^ state ^ n2) & 0x7f) + 1.0d) / (Math.abs((double) n2) + 1.0d);
        }
        return out;
    }

    /**
     * Pure function of x and seed; the switch key is a rotation of a constant, so every call takes
     * the same case whatever x and seed are.
     */
    public int mixSingle(int x) {
        int y = x ^ this.seed;
        int out = 798835282;
        int b = Integer.bitCount(y) ^ 0x2f9d4252;
        int diff = y - (798835266 - (b ^ x));
        int n3 = diff ^ b * 798835282 + (Integer.highestOneBit(diff) ^ diff);
        int m = Integer.rotateRight(798835282, 18);
        switch (m & 3) {
            case 1:
                out = 798835282 + ((b | 0x2f9d4252) ^ b & 0x27);
                break;
            case 0:
                n3 -= seed + 798835282;
                break;
            default:
                n3 = b >> (seed & 0x1f) ^ x + b;
                break;
        }
        int t = n3 - ((n3 | b) ^ n3 & 0x367);
        // Reduces to -out, since t - (t + out) cancels t apart from wraparound.
        int r = t - (t + out);
        Integer.lowestOneBit(out);
        // Three rounds, each XORing in b * b minus 594 * r, so r feeds back on itself.
        for (int i = 0; i < 3; i++) {
            r ^= b * b - (r + r) * 297;
        }
        return Integer.rotateLeft(out, 10) ^ r ^ b;
    }

    /**
     * Byte transform whose s, c and a carry across elements, so output i depends on input bytes 0
     * to i, seedExtra and seed.
     */
    public byte[] cipherBytes(byte[] data, int seedExtra) {
        int s = seedExtra ^ this.seed;
        int c = 798836114;
        int a = Integer.reverseBytes(s) ^ 0x2f9d4592;
        int n2 = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n2];
        for (int i = 0; i < n2; i++) {
            byte b = data[i];
            // b is a sign-extended byte; AND binds before XOR, giving (s | b) ^ (s & 7).
            int mix = s + ((s | b) ^ s & 7);
            c -= mix - a ^ Integer.rotateRight(c, this.seed & 0x1f);
            s = mix + (c ^ b);
            // Branch from the low two bits of s * a; branch 0 changes a through c, 1 multiplies a,
            // 2 and 3 square c.
            int branch = s * a & 3;
            if (branch != 0) {
                if (branch != 1) {
                    c -= c * c ^ ((c | b) ^ c & 0x123);
                } else {
                    a ^= (a + s) * 839;
                }
            } else {
                a -= Integer.lowestOneBit(c) ^ c ^ (c ^ c);
            }
            a -= b + s + Integer.rotateRight(a, this.seed & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(c, 22) + a ^ s);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters read from last to first, so reversing a string usually
     * changes the hash; empty or null text returns a value from seedExtra and seed alone.
     */
    public int hashText(String text, int seedExtra) {
        int s = seedExtra ^ this.seed;
        int b = 798835515;
        int c = Integer.reverseBytes(s) ^ 0x2f9d433b;
        String str = text == null ? "" : text;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);
            // Addition binds tighter than XOR: b ^ (b + s).
            int mix = b ^ b + s;
            // c is overwritten each step from s before the inner rounds, so only the last step's c
            // reaches the result.
            c = (s + ch) * 451;
            for (int j = 0; j < 2; j++) {
                s = s + (Integer.rotateLeft(mix, ch & 0x1f) ^ Integer.rotateRight(s, mix & 0x1f))
                        - Integer.rotateRight(mix, this.seed & 0x1f);
            }
            b = mix - (((mix | s) ^ mix & 0x293) + (s + s));
            s ^= c - ch + Integer.rotateLeft(s, s & 0x1f);
        }
        return Integer.rotateLeft(b, 26) - c ^ s;
    }

    /**
     * Produces up to 64 longs, clamping count to 0..64; count is also XORed into the starting s.
     */
    public List<Long> expandLongs(int count) {
        int s = this.seed ^ count;
        int a = 798836186;
        int n = Integer.reverseBytes(s) ^ 0x2f9d45da;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // AND and OR bind before XOR: (a & 0x222) ^ (a | i), so the index is ORed into a each
            // step.
            a = a & 0x222 ^ (a | i);
            int mix = n ^ (s + i) * 571;
            s = Integer.rotateRight(mix, i & 0x1f) - (s + mix);
            for (int j = 0; j < 4; j++) {
                mix += Integer.rotateLeft(mix, this.seed & 0x1f);
                // a -= (s * j) ^ (s + s); with j = 0 on the first pass this is s + s.
                a -= s * j ^ s + s;
            }
            n = mix ^ (s + i) * 145;
            // High half (rotateLeft(a, 12) ^ s ^ n), low half a masked to stop sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 12) ^ s ^ n) << 32 ^ a & 0xffffffffL));
        }
        return out;
    }

    /**
     * Like splitMixed, reads the first 64 characters backwards, so the pieces join to the reversed
     * prefix; a piece closes when the low bit of the test value is zero.
     */
    public String[] splitChunks(String text) {
        int acc = 798835843;
        int b = Integer.reverseBytes(seed) ^ 0x2f9d4483;
        String str = text == null ? "" : text;
        int limit = Math.min(str.length(), 64);
        List<String> outList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            int a = Integer.rotateRight(b, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc += (a | acc) ^ a & 0x1bc;
            }
            int j = 3;
            do {
                // The loop runs three times; subtraction binds before XOR, giving (a -
                // (bitCount(a) ^ acc)) ^ (acc * b).
                a = a - ((Integer.bitCount(a) ^ acc) - (a ^ a)) ^ acc * b;
            } while (--j > 0);
            int sum = b + (a + b + a * c);
            b = sum + ((a + sum) * 623 + (acc + c) * 635);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 15) + b ^ a) & 1) == 0) {
                outList.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) outList.add(sb.toString());
        return outList.toArray(new String[0]);
    }

    /**
     * Produces a mixed int per input, then sorts those ints with selection sort; the output does
     * not contain the inputs.
     */
    public int[] selectSorted(int[] values, boolean descending) {
        int state = this.seed;
        int n = 798836031;
        int a = Integer.reverseBytes(state) ^ 0x2f9d453f;
        int n2 = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n2];
        for (int m = 0; m < n2; m++) {
            int value = values[m];
            int shifted = n - (n >> (this.seed & 0x1f));
            if (this.seed + shifted == 1) {
                Integer.highestOneBit(a);
            } else {
                state -= shifted ^ 1;
            }
            int shift = value & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            // Integer.lowestOneBit(0) is 0, so this is rotated ^ a ^ (rotated * 391).
            int mix = rotated ^ (Integer.lowestOneBit(0) ^ a ^ rotated * 391);
            n = mix + ((a + a) * 611 ^ mix << (state & 0x1f));
            a -= Integer.rotateLeft(n, shift);
            out[m] = Integer.rotateLeft(n, 31) + a ^ state;
        }
        // Selection sort with strict comparisons keeps the first-found extreme among ties; it is
        // not stable, and swapping when best equals i leaves the array unchanged.
        for (int i = 0; i < n2; i++) {
            int best = i, j = i + 1;
            while (j < n2) {
                if (descending ? out[j] > out[best] : out[j] < out[best])
                    best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Emits one character from 32 to 95 per input character, up to 64, with acc, state and n2
     * carrying forward.
     */
    public String shuffleText(String text) {
        int state = this.seed;
        int acc = 798835421;
        int n2 = Integer.reverseBytes(state) ^ 0x2f9d42dd;
        String str = (text == null) ? "" : text;
        int n3 = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n3; i++) {
            char c = str.charAt(i);
            int b = n2 + (acc + state) * 145;
            int n = 4;
            do {
                // Runs four times. state >> k < state holds only when state is positive and k is
                // non-zero; for example state 1 shifted by 1 gives 0 < 1, while a negative state
                // never passes.
                if (state >> (b & 0x1f) < state)
                    b -= (state ^ c) - (acc ^ acc);
                else
                    acc += (b | acc) ^ b & 0x343;
            } while (--n > 0);
            for (int j = 0; j < 2; j++) {
                acc += this.seed + b;
                state += Integer.lowestOneBit(b) ^ acc;
            }
            acc ^= b - state + (state >> (c & 0x1f));
            int diff = state - c;
            n2 = b - (diff - (b >>> (acc & 0x1f))) - (diff - (c + acc));
            sb.append((char) (((Integer.rotateLeft(acc, 20) + n2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters in their original order, closing a piece whenever bit 1 of
     * the test value is zero; null or empty text gives an empty array.
     */
    public String[] splitFields(String text) {
        int state = this.seed;
        int n = 798835895;
        int n3 = Integer.bitCount(state) ^ 0x2f9d44b7;
        String str = (text == null) ? "" : text;
        int n2 = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n2; i++) {
            char c = str.charAt(i);
            // Compares the XOR of n and state with the character's code as an int.
            if ((n ^ state) <= c) {
                n = (n - Integer.rotateRight(n, state & 0x1f) + n3) * 453;
            } else {
                n3 -= n3 << (c & 0x1f);
            }
            n3 ^= (this.seed + n3) * 13 - (n3 ^ n3);
            state += (n + c) * 239 - n * n;
            Integer.rotateRight(n, n & 0x1f);
            n = Integer.lowestOneBit(this.seed) ^ n3;
            int j = 1;
            // Runs once, with j already decremented to 0 inside, so the else branch XORs n3 with
            // state, and the test compares state with bits 0x14 cleared against n.
            while (j-- > 0) {
                if (((state | j) ^ state & 0x14) >= n) {
                    n3 -= (this.seed | n3) ^ n3 & 0x2d2 ^ (Integer.reverse(c) ^ state);
                } else {
                    n3 ^= state * j + (Integer.reverseBytes(j) ^ state);
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(n, 23) - n3 ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Stateless per call; after three conditional rounds it combines d, e and left into the
     * result.
     */
    public int combine(int left, int right) {
        int y = right ^ left ^ this.seed;
        int a = Integer.reverse(y) ^ 0x2f9d4411;
        int out = y ^ (a + y) * 451;
        int i = 3;
        do {
            // The product wraps when i is 3: 798835729 * 3 is 2396507187, which becomes
            // -1898460109, so that round's test differs from the unwrapped value.
            if (798835729 * i > a) {
                // Subtracting a negative constant adds 2011037696 to out.
                out -= -2011037696;
            } else {
                a -= 0x2f9d4411 ^ a;
            }
        } while (--i > 0);
        int d = a - out * a;
        int e = out - (left * out + d * out);
        int temp = d + e + Integer.rotateRight(e, seed & 0x1f);
        // rotateLeft(16, 31) is 8 (bit 4 moves to bit 3), so this returns (8 + temp) ^ e.
        return Integer.rotateLeft(16, 31) + temp ^ e;
    }

    /**
     * Encodes each int through acc, a and state; values[i] enters only through parts[1], and the
     * other parts come from the carried state.
     */
    public int[] encodeInts(int[] values) {
        int state = this.seed;
        int acc = 798835610;
        int a = Integer.bitCount(state) ^ 0x2f9d439a;
        int n2 = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out2 = new int[n2];
        for (int i = 0; i < n2; i++) {
            int[] parts = new int[4];
            int value = values[i];
            parts[0] = Integer.reverseBytes(a) ^ acc;
            parts[1] = value + acc;
            parts[2] = this.seed ^ state;
            parts[3] = (acc | acc) ^ acc & 0x255;
            // All four parts were computed from the acc value before this loop, so the fold equals
            // acc ^ parts[0] ^ parts[1] ^ parts[2] ^ parts[3].
            for (int j = 0; j < 4; j++) {
                acc ^= parts[j];
            }
            int b = acc ^ (Integer.reverse(acc) ^ a);
            // The sum may wrap; when it is at most 26, both a and state are re-mixed, otherwise
            // only b is changed.
            if (a + state <= 26) {
                a -= Integer.rotateLeft(b, state & 0x1f);
                state -= Integer.rotateLeft(state, b & 0x1f) ^ (Integer.lowestOneBit(a) ^ b);
            } else {
                b ^= b + b;
            }
            int mix = a ^ (a >> (state & 0x1f) ^ b + b);
            acc = b - (this.seed + mix) * 173;
            // (acc - acc) is zero, so a becomes mix.
            a = mix + (acc - acc);
            out2[i] = Integer.rotateLeft(acc, 8) - a ^ state;
        }
        return out2;
    }

    /**
     * Same traversal as hashMatrix (16 by 16 cap, null rows skipped, each row read backwards) with
     * a different mixing chain, packed into a long the same way.
     */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int acc = 798835791;
        int out = Integer.reverseBytes(state) ^ 0x2f9d444f;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int n2 = 0; n2 < n; n2++) {
            if (matrix[n2] != null) {
                int limit = Math.min(matrix[n2].length, 16);
                for (int m = 0; m < limit; m++) {
                    int d = matrix[n2][limit - 1 - m];
                    int b = state - (acc * d ^ state - seed);
                    state = b ^ acc + b;
                    out -= Integer.lowestOneBit(seed) ^ out;
                    // Tests acc with bits 0x1cd cleared; the result is below 10 whenever acc is
                    // negative or small.
                    if (((acc | acc) ^ acc & 0x1cd) < 10) {
                        state = acc << (acc - out & 0x1f);
                    } else {
                        out -= Integer.rotateRight(state, d & 0x1f) ^ state + state;
                    }
                    int k = 3;
                    // Three passes; on the last pass k has just become 0, so acc ends equal to
                    // out.
                    while (k-- > 0) {
                        out = out * out ^ ((state | state) ^ state & 0x221);
                        acc = out ^ k;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) + out ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each int through acc and out; state is never reassigned, so it stays equal to seed
     * throughout.
     */
    public int[] rotateInts(int[] values) {
        int state = this.seed;
        int acc = 798835676;
        int out = Integer.reverse(state) ^ 0x2f9d43dc;
        int expected = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out2 = new int[expected];
        for (int i = 0; i < expected; i++) {
            int b = values[i];
            // The first pass is overwritten by the second, so acc ends as out - 1 - ((state | 1) ^
            // (state & 0x1f8)).
            for (int k = 0; k < 2; k++) {
                acc = out - k - ((state | k) ^ state & 0x1f8);
            }
            int m = acc * b ^ this.seed + state;
            acc -= m << (b & 0x1f) ^ m * b;
            // AND before XOR: (acc | b) ^ (acc & 0x26), carried into the next element.
            out = (acc | b) ^ acc & 0x26;
            out2[i] = Integer.rotateLeft(acc, 17) + out ^ state;
        }
        return out2;
    }

    /**
     * Stateless per call; four rounds mix a against out and left, then one of three branches sets
     * m or out before the final combine.
     */
    public int combinePair(int left, int right) {
        int a = right ^ left ^ this.seed;
        int out = Integer.reverseBytes(a) ^ 0x2f9d4247;
        for (int i = 0; i < 4; i++) {
            int t = a - ((0x2f9d4247 | left) ^ 0x242);
            a = t + (t ^ out);
        }
        int m = (798835271 + out) * 215 ^ out + a;
        int n = out | left;
        // Branch from ((out & 0x162) ^ (out | left)) & 3; values 2 and 3 share the first update.
        int branch = (out & 0x162 ^ n) & 3;
        if (branch != 0) {
            if (branch != 1) {
                m = a & 0x1cd ^ (left | a);
            } else {
                out += (a + m) * 229 - (n ^ out & 0x37d);
            }
        } else {
            m = out << (left & 0x1f);
        }
        int r = Integer.rotateRight(a, seed & 0x1f) ^ a;
        int q = out - (Integer.bitCount(m) ^ out ^ r + r);
        // The unsigned shift uses q's own low five bits, so its size depends on q.
        return r - ((q >>> (q & 0x1f)) - Integer.rotateRight(m, seed & 0x1f)) ^ Integer.rotateLeft(m, 25) ^ q;
    }

    /**
     * The input byte enters only through b & 0x1f as a shift of a constant, so only its low five
     * bits affect the output; for example 0x05 and 0x25 shift by the same amount.
     */
    public byte[] foldBytes(byte[] data, int seedExtra) {
        int s = seedExtra ^ this.seed;
        int a = Integer.reverse(s) ^ 0x2f9d451b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out2 = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int mix = a + (Integer.rotateRight(798835995, this.seed & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ a));
            // Subtraction binds before XOR, so s is XORed with ((0x2f9d451b ^ s) - 798835995 *
            // seed) and then seed ^ mix is added.
            int next = (s ^ (0x2f9d451b ^ s) - 798835995 * this.seed) + (this.seed ^ mix);
            a = mix ^ mix * next;
            s = next + ((798835995 >> (b & 0x1f)) + (next + a) * 235);
            out2[i] = (byte) (Integer.rotateLeft(798835995, 6) + a ^ s);
        }
        return out2;
    }

    /**
     * Runs a carried chain of a, out and s per element and packs their rotated XOR into each
     * output byte; output length equals min(data length, 32).
     */
    public byte[] scrambleBytes(byte[] data, int seedExtra) {
        int s = seedExtra ^ this.seed;
        int a = 798836078;
        int out = Integer.reverseBytes(s) ^ 0x2f9d456e;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out2 = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int mix = out ^ a;
            a += mix << (this.seed & 0x1f);
            out = mix - (this.seed + s) * 503;
            // Three rounds with j = 3, 2, 1, each shifting out by a's low five bits and mixing the
            // result into s.
            for (int j = 3; j > 0; j--) {
                int shift = a & 0x1f;
                int t = s ^ (out >>> shift) - (out >> shift);
                s = t - (a * j - Integer.rotateRight(t, t & 0x1f));
            }
            // (out - out) is zero, so s just gains its own rotation by the seed's low five bits.
            s += Integer.rotateLeft(s, this.seed & 0x1f) - (out - out);
            out2[i] = (byte) (Integer.rotateLeft(a, 23) ^ s ^ out);
        }
        return out2;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + key + a hex tag and whose values
     * are copied as strings; null keys and values become "null", a null prefix acts as empty and a
     * null map gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int s = this.seed;
        Integer.reverseBytes(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        int a = 798836138;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            s += s ^ s ^ (Integer.reverse(this.seed) ^ a);
            int j = 2;
            // Runs twice; s - (s - a - rotateLeft(0, k)) reduces to a, so after the loop s equals
            // a.
            while (j-- > 0) {
                s -= s - a - Integer.rotateLeft(a ^ a, this.seed & 0x1f);
            }
            int product = a * hash;
            int mix = product + ((s + s) * 319 ^ (Integer.reverseBytes(s) ^ product));
            // a carries across entries, so each tag depends on the map's iteration order and on
            // all earlier keys' hash codes.
            a ^= hash ^ mix;
            // toHexString gives lowercase hex without leading zeros; if two entries produce the
            // same new key, the later put replaces the earlier one and the map ends up smaller.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(a, 18) + mix ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }
}
