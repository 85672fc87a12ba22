/*
 * Provides independent scrambling routines over ints, longs, doubles, bytes, strings, string maps
 * and small int matrices, each driven by the mutable seed field, which none of them writes. Each
 * routine derives a starting state, an accumulator and a salt from the seed and its arguments,
 * threads them through a loop over the capped input, and builds its result from the final
 * registers, usually by rotating acc and combining it with salt and state. Results take several
 * shapes: rescaled doubles, bytes, packed longs, reversed text pieces, maps with hex-suffixed
 * keys, histograms, sorted mixes, last-match indexes and gcds of adjusted operands. Only locals
 * carry state, so calls may come in any order, but every routine reads seed and reassigning it can
 * change any later result.
 */
package app.hash114;

import app.hash48.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Every routine caps its input length (32 elements, 16x16 matrices or 64 characters).
 */
public final class MixHasher6 {
    /**
     * Public and non-final, so callers can reassign it between calls; several routines read it
     * again inside their loops, not only at the start.
     */
    public int seed = 734307;
    public final long offset = 713742848L;

    /**
     * Returns one scaled double per input up to the cap, in input order; null or empty input gives
     * an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 713742991;
        int salt = reversed ^ 0x2a8ada8f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] output = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix; 1.0 has pattern
            // 0x3FF0000000000000, so its bits value is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int base;
            // Parsed as (state >> shift) >= 22 with an arithmetic shift, so a negative state stays
            // negative and takes the else branch.
            if (state >> (salt & 0x1f) >= 22) {
                int square = salt * salt;
                base = square ^ square;
            } else {
                base = state + ((Integer.highestOneBit(salt) ^ state) - state * state);
            }
            int spread;
            if ((acc ^ acc) <= 1) {
                // AND binds tighter than XOR, so (acc | base) ^ acc & 0x2bd means (acc | base) ^
                // (acc & 0x2bd); the same pattern recurs throughout the class.
                spread = base + (((acc | base) ^ acc & 0x2bd) + (salt ^ Integer.reverseBytes(bits)));
            } else {
                salt++;
                spread = base - salt;
            }
            // Subtraction binds before XOR: spread ^ ((spread >> s) - (spread ^ spread)).
            int folded = spread ^ (spread >> (bits & 0x1f)) - (spread ^ spread);
            salt = Integer.highestOneBit(this.seed) ^ acc;
            acc -= Integer.bitCount(this.seed) ^ salt;
            state = folded ^ ((folded | acc) ^ folded & 0x181);
            // The masked bits give a multiplier from 1 to 128 and the divisor is |salt| + 1, so it
            // is never zero; abs runs on a double so salt = Integer.MIN_VALUE gives 2147483649.0,
            // not a negative overflow. Example: masked bits 5 and salt -3 scale the value by 6 / 4
            // = 1.5. NaN and infinite inputs remain NaN or infinite.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 20) - salt ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return output;
    }

    /**
     * Maps each byte of the capped input to one output byte; modulo is used only to form the
     * starting register with the seed and does no reduction.
     */
    public byte[] mixBytes(byte[] input, int modulo) {
        int mixed = modulo ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 713743407;
        int salt = bitCount ^ 0x2a8adc2f;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] output = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int step = mixed - (salt + mixed);
            // The rotate distance is the low five bits of the sign-extended byte, so b = -1
            // rotates by 31.
            mixed = step + (Integer.rotateRight(acc, b & 0x1f) - (Integer.reverseBytes(acc) ^ step));
            Integer.reverseBytes(seed);
            // Two rounds compute acc = ((acc + mixed) * 55 + mixed) * 55 with int wraparound.
            for (int round = 0; round < 2; round++) {
                acc = (acc + mixed) * 55;
            }
            for (int round = 0; round < 3; round++) {
                acc ^= salt + acc + (mixed - acc);
                mixed = mixed + acc + ((acc | salt) ^ acc & 0x358);
            }
            salt -= Integer.reverse(acc) ^ mixed;
            // The cast keeps only the low 8 bits; the subtraction happens before the XOR.
            output[i] = (byte) (Integer.rotateLeft(acc, 14) - salt ^ mixed);
        }
        return output;
    }

    /**
     * Produces n packed longs with n = count clamped to 0..64, so a negative count gives an empty
     * list and 100 gives 64 entries.
     */
    public List<Long> expandLongs(int count) {
        int mixed = seed ^ count;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 713743640;
        int salt = reversed ^ 0x2a8add18;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back runs from n - 1 down to 0, so the requested length also feeds each element's
            // mix.
            int back = n - 1 - i;
            int step = salt ^ (salt + acc ^ seed * mixed);
            int rounds = 2;
            // The do-while runs exactly twice, with rounds 2 and then 1.
            do {
                step -= step + back ^ seed + step;
                acc += (mixed + mixed) * 389 - acc * acc;
            } while (--rounds > 0);
            if ((acc + mixed) * 545 >= 19) {
                mixed ^= Integer.rotateRight(step, mixed & 0x1f) - (seed + step);
                salt = step + (Integer.reverseBytes(mixed) ^ mixed);
            } else {
                salt = step - ((mixed | step) ^ mixed & 0x27e ^ (mixed ^ step));
            }
            acc = ((acc | salt) ^ salt & 0x1c2) + ((mixed | salt) ^ salt & 0x2b0);
            mixed = (acc + salt) * 939 + Integer.rotateLeft((back + acc) * 793, seed & 0x1f);
            // The high half holds a mix of all three registers and the low half holds acc; masking
            // with 0xffffffffL strips sign extension, so acc = -1 contributes 0x00000000FFFFFFFF
            // rather than all ones.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) ^ mixed ^ salt) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, visiting them from the last toward the first, with X folded into
     * the starting register; null text hashes like empty text, returning a value from the initial
     * registers alone.
     */
    public int hashString(String text, int X) {
        int mixed = X ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 713743629;
        int salt = reversed ^ 0x2a8add0d;
        String s;
        if (text != null) {
            s = text;
        } else {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = salt & 0x1f;
            int fold = (acc | c) ^ acc & 0x2e0;
            // The body runs once with next = 0, so the test compares the wrapped product acc *
            // salt against zero.
            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                if (acc * salt <= next) {
                    acc = acc + acc + fold * c;
                } else {
                    fold ^= Integer.highestOneBit(fold) ^ acc ^ Integer.rotateRight(fold, shift);
                }
            }
            // The two low bits of the mix choose one of four register updates for this character.
            int sel = ((fold | acc) ^ fold & 0x243) & 3;
            switch (sel) {
                case 0:
                    salt += (acc >> (this.seed & 0x1f)) + (this.seed ^ fold);
                    break;
                case 1:
                    acc -= (c + salt) * 297;
                    break;
                case 2:
                    acc -= acc + fold;
                    break;
                case 3:
                    salt = (salt << (acc & 0x1f)) + (acc ^ acc);
                    break;
                default:
                    fold ^= c ^ acc;
                    break;
            }
            acc -= fold ^ fold;
            mixed = fold - (this.seed + acc);
        }
        // Parsed as (rotateLeft(acc, 13) - salt) ^ mixed.
        return Integer.rotateLeft(acc, 13) - salt ^ mixed;
    }

    /**
     * Returns the gcd of |X| and |Y|, each raised first by a seed-dependent 1 to 256, XORed with a
     * mix of the registers that chose those amounts.
     */
    public long combineGcd(int X, int Y) {
        int mixed = X ^ Y ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 713743780;
        int salt = reversed ^ 0x2a8adda4;
        int rounds = 4;
        do {
            // Runs four times with rounds 4, 3, 2, 1; salt * salt may overflow, and the wrapped
            // product is what gets compared.
            if (salt * salt <= rounds) {
                mixed = mixed ^ X ^ (Integer.reverse(acc) ^ salt);
            } else {
                acc -= (salt ^ acc) + (mixed >>> (mixed & 0x1f));
            }
        } while (--rounds > 0);
        int spread = salt >>> (acc & 0x1f);
        for (int k = 0; k < 2; k++) {
            salt = Integer.lowestOneBit(mixed) ^ mixed;
            spread += spread * spread;
        }
        int left = mixed + ((salt + mixed) * 993 - ((mixed | spread) ^ mixed & 0x28c));
        int right = spread - (salt - spread);
        // Casting to long before abs keeps X = Integer.MIN_VALUE at 2147483648; adding (left &
        // 0xff) + 1 makes each operand at least 1, so the first remainder never divides by zero.
        long lhs = Math.abs((long) X) + (left & 0xff) + 1L;
        long rhs = Math.abs((long) Y) + (right & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            // Trace for lhs = 12, rhs = 18: the pair becomes (18, 12), then (12, 6), then (6, 0),
            // and the method returns 6 XOR the mix; when lhs starts smaller, the first pass only
            // swaps the two.
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // The int mix is sign-extended before the XOR, so a negative mix flips all 32 high
                // bits of the gcd.
                return prev ^ (left ^ Integer.rotateLeft(right, 23) + salt);
            }
            rhs = prev % lhs;
        }
    }

    /**
     * Folds up to 32 longs, last element first, into one long whose high half mixes the three
     * registers and whose low half is acc.
     */
    public long mixLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 713743630;
        int salt = reversed ^ 0x2a8add0e;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // l ^ l >>> 32 parses as l ^ (l >>> 32), so the int cast keeps the XOR of both halves;
            // 0x0000000100000002L contributes 3.
            int sum = state + salt + (int) (l ^ l >>> 32);
            state -= Integer.rotateRight(salt, salt & 0x1f) - (state + state);
            acc = sum - ((sum | salt) ^ sum & 0x2c8);
            for (int k = 0; k < 4; k++) {
                state += Integer.rotateRight(state, state & 0x1f) ^ acc - state;
            }
            int sel = state + salt;
            // Selector values 1 and 3 adjust state or acc; 0 and 2 leave the registers as they
            // are.
            switch (sel & 3) {
                case 0:
                    break;
                case 1:
                    state ^= salt & 0x118 ^ (salt | salt);
                    break;
                case 2:
                    break;
                default:
                    acc += Integer.rotateLeft(acc, acc & 0x1f) + sel;
                    break;
            }
            salt = (state >>> (acc & 0x1f)) - (state ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 3) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows and, in each non-null row, up to 16 of that row's own columns, so ragged
     * rows are fine; a null or empty matrix still returns a long built from the starting
     * registers.
     */
    public long mixMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 713742868;
        int salt = bitCount ^ 0x2a8ada14;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int mixed = acc - (state * state + (state << (acc & 0x1f)));
                // (salt - v) & 3 chooses the case; values 2 and 3 both take the rotate in default.
                switch (salt - v & 3) {
                    case 0:
                        state -= mixed + salt;
                        break;
                    case 1:
                        state += this.seed ^ salt ^ (salt + this.seed) * 957;
                        break;
                    default:
                        mixed ^= Integer.rotateRight(salt, state & 0x1f);
                        break;
                }
                int temp = state - (salt - mixed - this.seed * salt);
                salt -= Integer.rotateRight(salt, mixed & 0x1f);
                acc = mixed + ((temp + salt) * 683 + (mixed ^ this.seed));
                // v & 0x1f is a shift distance of 0 to 31, so v = 33 shifts salt left by 1.
                state = temp + (Integer.rotateLeft(salt, this.seed & 0x1f) - (salt << (v & 0x1f)));
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each capped input by a register-derived factor, keeping input order; null input gives
     * an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 713742853;
        int salt = reversed ^ 0x2a8ada05;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] output = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            acc -= state - this.seed;
            int spread = salt - (state - bits);
            int mix = state ^ (acc + acc) * 121;
            state = mix - (Integer.rotateRight(spread, mix & 0x1f) - (Integer.bitCount(spread) ^ mix));
            salt = spread - (spread ^ bits);
            // Three passes with j = 3, 2, 1; the equality compares the wrapped sum salt + state
            // against the pass number.
            int j = 3;
            do {
                if (salt + state == j) {
                    acc -= (acc ^ state) + (state - bits);
                } else {
                    state -= (this.seed + state) * 737 + (state + state);
                }
            } while (--j > 0);
            // The multiply wraps before masking, and only the product's two low bits choose the
            // case.
            int sel = (acc + this.seed) * 545 & 3;
            switch (sel) {
                case 0:
                    state += state >>> (acc & 0x1f);
                    break;
                case 1:
                    state ^= this.seed * acc ^ acc >> (salt & 0x1f);
                    break;
                case 2:
                    state = (acc + salt) * 131;
                    break;
                default:
                    acc ^= sel != 3 ? (salt | acc) ^ salt & 0x357 : salt * state;
                    break;
            }
            // Multiplier 1 to 128 over divisor |salt| + 1, computed in double so the divisor is
            // never zero or negative.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 29) ^ state ^ salt) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return output;
    }

    /**
     * Returns the index of the last element whose running mix equals X, or -1 when none does or
     * the array is null or empty.
     */
    public int indexOfMatch(int[] array, int X) {
        int mixed = seed ^ X;
        int reversed = Integer.reverse(mixed);
        int acc = 713743258;
        int salt = reversed ^ 0x2a8adb9a;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = array[i];
            // Parsed as acc ^ ((salt - v) + (v + mixed)).
            int step = acc ^ salt - v + (v + mixed);
            mixed -= mixed + mixed ^ (seed ^ salt);
            acc = step - (step * step - (step - mixed));
            for (int j = 0; j < 3; j++) {
                mixed ^= mixed + acc - (mixed + salt);
            }
            salt += Integer.highestOneBit(acc) ^ salt;
            // X both keys the starting register and serves as the target; the loop never stops
            // early, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 4) + salt ^ mixed) == X) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Cuts the capped text, read last character first, into pieces whose boundaries the registers
     * decide; joined, the pieces give the reversed prefix, and null or empty text gives an empty
     * list.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 713743241;
        int salt = reversed ^ 0x2a8adb89;
        String s;
        if (text != null) {
            s = text;
        } else {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading at n - 1 - i reverses the prefix: for "abc" the characters arrive as c, b,
            // a.
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                acc -= salt - state - (acc + salt);
                state = acc - salt;
            }
            Integer.reverse(state);
            acc = (state | state) ^ state & 0x2d6 ^ ((state | c) ^ state & 0xb1);
            sb.append(c);
            // A piece ends after this character when bit 2 of the mix is clear; appending first
            // means no piece is ever empty.
            if (((Integer.rotateLeft(acc, 26) + salt ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the characters that followed the last cut.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Scales each capped input like the other double routines; output order matches input order.
     */
    public double[] mixDoublesSorted(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 713743173;
        int salt = reversed ^ 0x2a8adb45;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] output = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Both the byte-reversed state and the bit-reversed low word of the double feed step.
            int step = acc - ((Integer.reverseBytes(state) ^ salt) - (Integer.reverse(bits) ^ salt));
            int mix = state + (Integer.highestOneBit(salt) ^ step);
            int fold = mix + ((Integer.highestOneBit(salt) ^ step) - (mix + salt) * 117)
                    + Integer.rotateLeft(salt, salt & 0x1f);
            acc = step + (bits + step);
            salt ^= (this.seed + fold) * 511 + (acc + salt);
            state = fold + acc * salt;
            // Multiplier 1 to 128, divided by |salt| + 1 computed in double.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 13) - salt ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return output;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex suffix from the
     * registers, in first-seen key order.
     */
    public Map<String, Integer> tallyStrings(String[] words) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 713743168;
        int salt = reversed ^ 0x2a8adb40;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            // A null word hashes as 0 here and is keyed as the empty string plus its suffix.
            int hash = word == null ? 0 : word.hashCode();
            int base = state + ((salt | state) ^ salt & 0x2b5);
            switch (salt - this.seed & 3) {
                case 0:
                    acc ^= this.seed + acc + (acc + salt);
                    break;
                case 1:
                    acc ^= Integer.highestOneBit(salt) ^ salt;
                    break;
                case 2:
                    salt -= hash * acc - base * salt;
                    break;
                case 3:
                    salt -= salt << (salt & 0x1f);
                    break;
                default:
                    acc -= salt + acc;
                    break;
            }
            int step = salt ^ (salt + base) * 75;
            int fold = step ^ ((step | acc) ^ step & 0xbe) + (acc + acc);
            state = (acc >> (this.seed & 0x1f)) - (base - this.seed);
            salt = fold - ((acc | acc) ^ acc & 0x230);
            String raw = words[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 11) ^ state ^ salt) & 0x1f);
            // A new key starts at 1; an existing key gains 1.
            Integer cur = out.get(key);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Maps each capped input byte to one output byte under key; the byte itself enters only
     * through case 1, which adds it to step.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int mixed = key ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int acc = 713743067;
        int salt = reversed ^ 0x2a8adadb;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] output = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int step = mixed ^ (salt * mixed ^ (mixed ^ mixed));
            int top = Integer.highestOneBit(acc) ^ acc;
            acc ^= top - (acc + this.seed);
            // Parsed as (acc + seed) & 3.
            switch (acc + this.seed & 3) {
                case 0:
                    acc ^= ((acc | salt) ^ acc & 0x3e2) + Integer.rotateRight(acc, acc & 0x1f);
                    break;
                case 1:
                    step += b + acc;
                    break;
                case 2:
                    acc = (acc + this.seed) * 41 - (Integer.lowestOneBit(salt) ^ step);
                    break;
                case 3:
                    acc = salt ^ salt;
                    acc ^= (step + salt) * 685;
                    break;
                default:
                    step -= this.seed * step;
                    break;
            }
            mixed = step ^ salt - salt + Integer.rotateRight(salt, salt & 0x1f);
            // Each of the three rounds shifts the product right by its own low five bits,
            // sign-extending negative products.
            for (int round = 0; round < 3; round++) {
                int product = acc ^ acc * mixed;
                acc = product >> (product & 0x1f);
            }
            // Only the low 8 bits of the mix survive the cast.
            output[i] = (byte) (Integer.rotateLeft(acc, 11) ^ mixed ^ salt);
        }
        return output;
    }

    /**
     * Scrambles v after passing it through a newly built SeededHasher, then picks one of two
     * formulas by comparing a shifted value with that digest.
     */
    public int scrambleInt(int v) {
        int hashed = new SeededHasher().digestInt(v);
        int mixed = this.seed ^ hashed;
        int salt = 0x2a8adbbf ^ Integer.bitCount(mixed);
        int sum = mixed + salt + (salt >>> (hashed & 0x1f));
        int shifted = mixed >> (this.seed & 0x1f);
        int result;
        // Signed comparison: with a nonzero shift distance the left side is non-negative, so a
        // negative digest takes the first branch.
        if (shifted >>> (sum & 0x1f) >= hashed) {
            shifted ^= Integer.rotateLeft(salt, shifted & 0x1f) ^ (this.seed + shifted) * 21;
            result = ((sum | sum) ^ sum & 0x8e) - (this.seed + shifted);
        } else {
            result = shifted ^ salt;
        }
        // The rotate covers the whole sum expression; its result is then XORed with shifted and
        // result.
        return result ^ (shifted ^ Integer.rotateLeft(sum + (Integer.bitCount(this.seed) ^ sum)
                + ((Integer.reverseBytes(this.seed) ^ shifted) - shifted * result), 20));
    }

    /**
     * Folds up to 16 by 16 entries into a packed long; each entry recomputes state from salt, acc
     * and seed, so earlier state carries forward only through acc and salt.
     */
    public long mixIntMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 713743800;
        int salt = bitCount ^ 0x2a8addb8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int shift = v & 0x1f;
                int rotated = Integer.rotateRight(salt, shift);
                state = ((salt << shift) - (rotated + acc * this.seed)) * this.seed;
                // Shifting left by 2 or more clears the two low bits, giving case 0; distance 1
                // yields 0 or 2, and only distance 0 can reach cases 1 and 3.
                switch (salt << (state & 0x1f) & 3) {
                    case 0:
                        acc -= this.seed * state;
                        break;
                    case 1:
                        state -= salt * acc;
                        break;
                    case 2:
                        salt -= (v | state) ^ state & 0x28f;
                        break;
                    case 3:
                        state -= (this.seed + salt) * 913 + ((salt | state) ^ salt & 0x22f);
                        break;
                    default:
                        acc += v * acc - Integer.rotateLeft(acc, acc & 0x1f);
                        break;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the gcd of |X| and |Y|, each raised by a seed-dependent 1 to 256, XORed with a mix
     * of the registers.
     */
    public long combineGcdKeyed(int X, int Y) {
        int mixed = X ^ Y ^ seed;
        int salt = Integer.reverseBytes(mixed) ^ 0x2a8adb79;
        int shift = X & 0x1f;
        int spread = salt ^ mixed >> shift;
        int base;
        // The wrapped difference mixed - seed picks the branch, and shift is the low five bits of
        // X.
        if (mixed - seed < 13) {
            base = 713743225 - (713743225 << shift);
            mixed -= (spread ^ X) + mixed * base;
        } else {
            base = 713743225 + mixed * spread;
        }
        // Two passes each add mixed unsigned-shifted by spread's low five bits.
        for (int i = 0; i < 2; i++) {
            mixed += mixed >>> (spread & 0x1f);
        }
        int right = base - (spread ^ base);
        int fold = ((seed | mixed) ^ mixed & 0x2a4) - Integer.rotateLeft(mixed, mixed & 0x1f);
        // Each operand is at least 1, so Euclid's loop never starts with a zero divisor.
        long lhs = Math.abs((long) X) + (mixed & 0xff) + 1L;
        long rhs = Math.abs((long) Y) + (right & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            // Stops once the divisor reaches zero and returns the last nonzero remainder, the gcd,
            // XORed with the int mix, which is sign-extended.
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(right, 29) ^ fold);
            }
            rhs = prev % lhs;
        }
    }

    /**
     * Copies each entry under a key of prefix, key text and the unsigned hex of a running mix; a
     * null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMap(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 713743748;
        int salt = reversed ^ 0x2a8add84;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p;
        if (prefix != null) {
            p = prefix;
        } else {
            p = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null" before hashing and building the
            // new key.
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            Integer.rotateRight(salt, state & 0x1f);
            int rounds = 4;
            int step;
            // Four passes; only the last step is kept, and it uses the salt left by the third
            // pass.
            do {
                step = salt * kh + (Integer.lowestOneBit(kh) ^ acc);
                salt ^= Integer.reverse(acc) ^ salt;
            } while (--rounds > 0);
            acc += (acc | salt) ^ acc & 0x307 ^ (salt + acc) * 573;
            state = step - (acc ^ salt ^ salt * acc);
            switch (((acc | kh) ^ acc & 0x18a) & 3) {
                case 0:
                    acc -= salt - this.seed ^ acc >>> (kh & 0x1f);
                    break;
                case 1:
                    state = acc ^ acc ^ state >> (salt & 0x1f);
                    break;
                default:
                    salt = Integer.lowestOneBit(state) ^ salt ^ ((state | state) ^ state & 0x90) ^ salt;
                    break;
            }
            // toHexString prints the int unsigned in up to 8 digits, so -1 becomes ffffffff; when
            // two entries produce the same key, the later value replaces the earlier one and the
            // key keeps its first position.
            String finalKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 30) + salt ^ state);
            String value = String.valueOf(entry.getValue());
            out.put(finalKey, value);
        }
        return out;
    }

    /**
     * Builds an 8-bucket histogram over up to 64 characters read last to first, adding a weight of
     * 1 to 4 per character, so the counts total between n and 4n.
     */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 713743073;
        int salt = reversed ^ 0x2a8adae1;
        String t;
        if (text != null) {
            t = text;
        } else {
            t = "";
        }
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int step;
            if (salt + acc > 0) {
                step = acc ^ (salt >>> (state & 0x1f)) + state * c;
            } else {
                step = acc - (this.seed + acc);
            }
            int doubled = step + (step - salt);
            acc = doubled ^ ((doubled | doubled) ^ doubled & 0x3e5);
            state += c + state ^ (this.seed + salt) * 791;
            int rounds = 3;
            do {
                state ^= (salt | state) ^ salt & 0x193 ^ acc << (acc & 0x1f);
                salt -= (this.seed + state) * 229;
            } while (--rounds > 0);
            // Clearing the sign bit keeps the index in 0..7: a mix of -5 becomes 2147483643, which
            // is 3 modulo 8.
            buckets[((Integer.rotateLeft(acc, 24) + salt ^ state) & 0x7fffffff) % 8] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the capped text, read last character first, into pieces at register-chosen points and
     * returns them as an array; null or empty text gives an empty array.
     */
    public String[] splitString(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 713743832;
        int salt = bitCount ^ 0x2a8addd8;
        String s;
        if (text != null) {
            s = text;
        } else {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int product = acc * state - (state ^ state);
            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                if (salt - salt != next) {
                    salt ^= (this.seed + salt) * 699 - ((state | salt) ^ state & 0x77);
                } else {
                    state = Integer.rotateRight(state, salt & 0x1f);
                }
            }
            // Parsed as product - (product - c), computed with int wraparound.
            acc = product - (product - c);
            salt = Integer.rotateLeft(acc, Integer.rotateRight(salt, this.seed & 0x1f) & 0x1f)
                    + ((state | state) ^ state & 0x3ce);
            sb.append(c);
            // Cuts when bits 0 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(acc, 2) - salt ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Rebuilds the map with keys of prefix, key text and the unsigned hex of a mix built from the
     * key's hashCode and the running registers; null input gives an empty map.
     */
    public Map<String, String> prefixMapHash(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 713743821;
        int salt = reversed ^ 0x2a8addcd;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p;
        if (prefix != null) {
            p = prefix;
        } else {
            p = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            // Parsed as state ^ ((state + state) - (reverseBytes(seed) ^ state)).
            int base = state ^ state + state - (Integer.reverseBytes(this.seed) ^ state);
            int shift = kh & 0x1f;
            int step = base - ((acc >> shift) - (base << (salt & 0x1f)));
            acc ^= acc >>> shift;
            salt -= Integer.rotateLeft(acc, this.seed & 0x1f) - ((this.seed | acc) ^ acc & 0xf1);
            for (int k = 1; k > 0; k--) {
                salt += Integer.rotateRight(step, this.seed & 0x1f);
                acc = salt >> (acc & 0x1f);
            }
            // Only the highest set bit of the key hash passes into the next entry's state; for a
            // hash of 0 that bit is 0.
            state = Integer.highestOneBit(kh) ^ salt;
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 11) - salt ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the capped text, read last character first, into pieces at register-chosen points;
     * joined, they give the reversed prefix.
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 713743546;
        int salt = bitCount ^ 0x2a8adcba;
        String s;
        if (text == null) {
            s = "";
        } else {
            s = text;
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int step = state ^ (Integer.rotateRight(acc, this.seed & 0x1f) ^ acc * c);
            int j = 3;
            // Three passes; the signed comparison decides whether salt shifts down or acc absorbs
            // a mix.
            do {
                if ((this.seed ^ salt) <= acc) {
                    salt -= salt >>> (c & 0x1f);
                } else {
                    acc += (salt | step) ^ salt & 0x112 ^ salt << (acc & 0x1f);
                }
            } while (--j > 0);
            acc += (step << (step & 0x1f)) - (salt - acc);
            state = (salt >>> (c & 0x1f)) + (step + step);
            for (int k = 0; k < 4; k++) {
                state = (state ^ ((salt | salt) ^ salt & 0x246)) + Integer.rotateRight(acc, salt & 0x1f);
            }
            sb.append(c);
            // Cuts when bits 0 and 2 of the mix are both clear; appending first keeps every piece
            // non-empty.
            if (((Integer.rotateLeft(acc, 15) ^ state ^ salt) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Counts up to 32 words under trimmed-word-plus-hex-suffix keys, in first-seen order; null
     * words count under the empty string plus a suffix.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 713743009;
        int salt = reversed ^ 0x2a8adaa1;
        int n;
        if (words == null) {
            n = 0;
        } else {
            n = Math.min(words.length, 32);
        }
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = words[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            // Parsed as state ^ (acc << (h & 0x1f)).
            int shifted = state ^ acc << (h & 0x1f);
            acc ^= salt * acc;
            int sum = shifted + acc;
            salt = shifted + h + sum;
            // sum equals acc exactly when shifted is 0, since sum = shifted + acc with wraparound.
            if (sum == acc) {
                shifted += shifted ^ salt;
            } else {
                salt = (acc | shifted) ^ acc & 0x360;
            }
            state = shifted ^ h + acc + (this.seed ^ shifted);
            String s2 = words[i];
            String base;
            if (s2 == null) {
                base = "";
            } else {
                base = s2.trim();
            }
            // The suffix is the 5-bit mix in hex, 0 to 1f, so a word may appear under several
            // keys.
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 28) - salt ^ state) & 0x1f);
            Integer prev = out.get(key);
            int val;
            if (prev == null) {
                val = 1;
            } else {
                val = 1 + prev;
            }
            out.put(key, val);
        }
        return out;
    }

    /**
     * Scrambles a single int without loops, using int wraparound throughout.
     */
    public int scrambleWord(int v) {
        int mixed = this.seed ^ v;
        int salt = Integer.reverseBytes(mixed) ^ 0x2a8ada8d;
        int sum = mixed + (mixed ^ 0x2a8ada8d);
        int step = salt - (sum + 713742989 - Integer.rotateLeft(713742989, 13)) ^ v;
        int fold = sum - ((Integer.reverse(sum) ^ sum) - this.seed * step);
        // The final + binds before the XORs, so the last operand is step + ((fold >>> 13) +
        // 713742341).
        return v ^ fold ^ fold ^ Integer.rotateLeft(713742989, 24) ^ step + ((fold >>> 13) + 713742341);
    }

    /**
     * Splits the capped text, read last character first, into pieces at register-chosen points;
     * null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 713743770;
        int salt = reversed ^ 0x2a8add9a;
        String t;
        if (text != null) {
            t = text;
        } else {
            t = "";
        }
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int ii = 2;
            // Two passes with ii = 2 and then 1.
            do {
                if (Integer.rotateRight(state, ii & 0x1f) <= ii) {
                    state += salt >> (acc & 0x1f);
                } else {
                    acc -= salt - ii;
                }
            } while (--ii > 0);
            int step = state - Integer.rotateLeft(acc, c & 0x1f);
            salt -= (step + c) * 191 - (acc + acc) * 935;
            int spread = acc + (acc >> (acc & 0x1f));
            state = step ^ Integer.rotateRight(spread, salt & 0x1f);
            acc = spread ^ ((spread | spread) ^ spread & 0x393) - (Integer.bitCount(salt) ^ spread);
            sb.append(c);
            // Cuts when the mix's low three bits are all zero.
            if (((Integer.rotateLeft(acc, 4) - salt ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * a and b enter only through a ^ b, so swapping them gives the same result.
     */
    public int mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int salt = Integer.bitCount(mixed) ^ 0x2a8adc12;
        int shift = salt & 0x1f;
        int base = 713743378 + (mixed << shift);
        int spread = base - (Integer.rotateRight(base, shift) ^ mixed << (mixed & 0x1f));
        int step = salt ^ mixed + spread;
        // Runs once, multiplying with int wraparound.
        for (int k = 1; k > 0; k--) {
            step = (step ^ (step ^ spread)) * spread;
        }
        int fold = step - ((Integer.reverse(step) ^ step) - (step + step)) - ((seed | mixed) ^ mixed & 0x3c5);
        // Parsed as mixed ^ (rotateLeft(spread, 21) - fold).
        return mixed ^ Integer.rotateLeft(spread, 21) - fold;
    }

    public int mixValue(int X) {
        int mixed = seed ^ X;
        int reversed = Integer.reverseBytes(mixed);
        int salt = reversed ^ 0x2a8adc04;
        int step = mixed - (reversed ^ (mixed + 713743364) * 719);
        int spread = (713743364 << (salt & 0x1f)) + ((step ^ salt) + (Integer.bitCount(step) ^ step));
        int fold = step ^ (seed ^ spread);
        for (int k = 1; k > 0; k--) {
            // Runs once; the product wraps before the signed comparison with 7.
            if ((spread + fold) * 497 >= 7) {
                spread -= salt ^ fold;
            } else {
                salt = salt & 0x14b ^ (seed | salt) ^ salt + spread;
            }
        }
        int tail = ((spread | spread) ^ spread & 0x1aa) - fold * spread;
        int result;
        // The wrapped product is compared with X itself, so X both keys the mix and chooses the
        // branch.
        if ((seed + spread) * 839 > X) {
            fold ^= fold * fold;
            result = spread - (X ^ tail);
        } else {
            result = spread + ((fold | fold) ^ fold & 0x352);
        }
        return Integer.rotateLeft(result, 13) - tail ^ fold;
    }

    /**
     * Folds up to 32 longs in forward order into a packed long; each long contributes the XOR of
     * its two 32-bit halves.
     */
    public long mixLongSum(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 713742915;
        int salt = bitCount ^ 0x2a8ada43;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            int folded = (int) (l ^ l >>> 32);
            int step = acc ^ (Integer.lowestOneBit(state) ^ state);
            state -= this.seed + step;
            acc = step * step;
            // Four rounds, and folded re-enters each of them.
            for (int k = 0; k < 4; k++) {
                int mix = state - (acc ^ folded ^ state >>> (state & 0x1f));
                state = mix - (salt + mix);
            }
        }
        return (long) (Integer.rotateLeft(acc, 14) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints, visited last to first, into buckets 0 to 13 chosen by the running mix;
     * lists hold v ^ salt rather than v, and buckets appear in the order they are first reached.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 713743047;
        int salt = reversed ^ 0x2a8adac7;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = values[n - 1 - i];
            int step = state ^ (salt + salt) * 783;
            salt = acc + v ^ (step + step) * 283 + (acc + acc) * 729;
            parts[0] = salt * acc;
            parts[1] = Integer.reverse(salt) ^ salt;
            for (int k = 0; k < 2; k++) {
                // The low five bits of parts[0] and then parts[1] set the unsigned shift
                // distances.
                acc -= salt >>> (0x1f & parts[k]);
            }
            for (int k = 0; k < 3; k++) {
                acc = acc + (this.seed * acc ^ step - this.seed) - (step ^ salt);
            }
            state = step - (Integer.reverseBytes(step) ^ step);
            acc += state >> (acc & 0x1f) ^ salt >>> (v & 0x1f);
            // Masking the sign bit keeps the value non-negative, so % 14 gives 0 to 13.
            int bucket = ((Integer.rotateLeft(acc, 31) - salt ^ state) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ salt));
        }
        return out;
    }

    /**
     * Replaces each capped input with a mixed int and then sorts those mixed values, ascending or,
     * when descending is set, largest first.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        Integer.reverse(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] output = new int[n];
        int acc = 713743301;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = (acc ^ v) - ((acc | state) ^ acc & 0xf4);
            int mix = state ^ (this.seed + step) * 989 + ((step | state) ^ step & 0x377);
            // The wrapped product's two low bits choose the case; v = 0 always gives case 0.
            switch (step * v & 3) {
                case 0:
                    mix += (v + acc) * 679;
                    break;
                case 1: {
                    int product = acc * step;
                    step += product + product;
                    break;
                }
                case 2:
                    step += step - acc + (mix - step);
                    break;
                default:
                    step -= (step + acc) * 235 + (v + mix) * 351;
                    break;
            }
            int rotated = Integer.rotateRight(acc, step & 0x1f);
            int fold = step - (rotated ^ (mix + this.seed) * 509);
            state = mix + (this.seed + fold);
            acc -= fold + fold;
            output[i] = Integer.rotateLeft(acc, 29) + fold ^ state;
        }

        // insertion sort
        int j = 1;
        // Each pass takes output[j] and moves earlier entries that order after it one slot right;
        // equal entries stop the move, so the sort is stable. Ascending on [3, 1, 2]: j = 1 gives
        // [1, 3, 2] and j = 2 gives [1, 2, 3].
        while (j < n) {
            int key = output[j];
            int k = j - 1;
            while (k >= 0) {
                boolean shift = descending ? output[k] < key : output[k] > key;
                if (!shift) {
                    break;
                }
                output[k + 1] = output[k];
                k--;
            }
            output[k + 1] = key;
            j++;
        }

        return output;
    }

    /**
     * Returns the gcd of |X| and |Y|, each raised by a seed-dependent 1 to 256, XORed with a mix
     * of the registers.
     */
    public long combineRemainder(int X, int Y) {
        int mixed = X ^ Y ^ this.seed;
        int salt = Integer.reverse(mixed) ^ 0x2a8ada67;
        int step = mixed - (this.seed ^ mixed);
        int base = 713742951 + (step + X);
        int spread = base - (Integer.rotateRight(salt, base & 0x1f) ^ ((salt | base) ^ salt & 0x61));
        int sum = step + (Integer.bitCount(salt) ^ salt);
        int right = spread - ((Integer.reverse(this.seed) ^ salt) - (sum ^ spread));
        // Parsed as (sum - sum * salt) ^ (seed + salt).
        int left = sum - sum * salt ^ this.seed + salt;
        // Long arithmetic and the added 1 to 256 keep both operands positive, so the loop starts
        // with a nonzero divisor.
        long lhs = Math.abs((long) X) + (left & 0xff) + 1L;
        long rhs = Math.abs((long) Y) + (right & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                return prev ^ (left ^ Integer.rotateLeft(right, 19) ^ salt);
            }
            rhs = prev % lhs;
        }
    }

    /**
     * Returns the index of the last element whose running mix equals target, or -1 when none does
     * or the array is null or empty.
     */
    public int findSlot(int[] values, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 713743752;
        int salt = reversed ^ 0x2a8add88;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 2;
            do {
                if ((mixed ^ k) != mixed) {
                    acc ^= mixed * salt;
                } else {
                    salt += mixed >>> (k & 0x1f);
                }
            } while (--k > 0);
            int fold = Integer.highestOneBit(salt) ^ salt ^ (Integer.reverse(seed) ^ salt);
            acc = Integer.rotateLeft(fold, acc & 0x1f) ^ fold + fold;
            // Parsed as ((fold | acc) ^ (fold & 0x54)) != acc.
            if (((fold | acc) ^ fold & 0x54) != acc) {
                fold = Integer.rotateLeft(fold, seed & 0x1f);
                acc ^= (acc | salt) ^ acc & 0x280;
            } else {
                salt += (fold | fold) ^ fold & 0xdb ^ salt - acc;
            }
            mixed = fold - (v + acc);
            // There is no early exit, so each match overwrites out and the last one wins.
            if ((Integer.rotateLeft(acc, 15) - salt ^ mixed) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 entries of the non-null rows into a packed long whose low half is acc.
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 713743193;
        int salt = reversed ^ 0x2a8adb59;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // A signed comparison decides whether this entry updates acc and state or only
                // salt.
                if ((salt ^ acc) < state) {
                    acc -= salt * v;
                    state ^= (Integer.reverse(acc) ^ acc) + (Integer.bitCount(v) ^ acc);
                } else {
                    salt += Integer.rotateLeft(state, state & 0x1f);
                }
                int base = state + salt * salt;
                // Parsed as salt - ((salt - base) ^ (salt - seed)).
                int step = salt - (salt - base ^ salt - this.seed);
                state = base - ((step + base) * 777 + (step + acc) * 383) - (Integer.highestOneBit(step) ^ acc);
                salt = step + (Integer.rotateLeft(step, step & 0x1f) - (v + acc));
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds an 11-bucket histogram over up to 64 characters read last to first, weighting each
     * character by 1 to 4.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 713743623;
        int salt = reversed ^ 0x2a8add07;
        String s;
        if (text != null) {
            s = text;
        } else {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = salt & 0x1f;
            int step = state - ((salt ^ acc) + Integer.rotateLeft(acc, shift));
            int fold = step - ((Integer.reverseBytes(acc) ^ acc) - ((step | salt) ^ step & 0x25b));
            // Any positive rotated value takes the first branch; zero and negative values take the
            // second.
            if (Integer.rotateRight(fold, acc & 0x1f) >= 1) {
                acc -= (salt + salt) * 911;
                salt += Integer.rotateRight(acc, shift) - this.seed * acc;
            } else {
                acc -= ((salt | c) ^ salt & 0x2fa) + (acc >>> (this.seed & 0x1f));
            }
            state = (fold ^ fold) + Integer.rotateRight(acc, c & 0x1f);
            // The sign bit is cleared so % 11 gives 0 to 10; the weight is salt's low two bits
            // plus one.
            buckets[((Integer.rotateLeft(acc, 27) - salt ^ state) & 0x7fffffff) % 11] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each capped input in order by a register-derived factor; null input gives an empty
     * array.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 713743443;
        int salt = reversed ^ 0x2a8adc53;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] output = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = salt + (salt + acc) * 89;
            state += acc;
            // Four rounds; bits, acc and state re-enter each round.
            for (int k = 0; k < 4; k++) {
                int mix = step ^ (step + bits ^ (acc ^ state));
                step = mix ^ Integer.bitCount(mix) ^ acc << (acc & 0x1f);
            }
            acc ^= (this.seed + acc) * 547;
            salt = step ^ (bits + state) * 745;
            // Multiplier 1 to 128 over |salt| + 1, computed in double.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 24) + salt ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return output;
    }

    /**
     * Maps each capped input to one mixed int in input order; v reaches the output through salt,
     * while acc is rebuilt from state and seed rather than from its own previous value.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 713742870;
        int salt = reversed ^ 0x2a8ada16;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] output = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = state & 0x1f;
            int step = Integer.rotateLeft(salt, shift) - (acc + acc);
            int fold = acc - (((step | state) ^ step & 0x73) - (Integer.bitCount(state) ^ step));
            for (int k = 0; k < 4; k++) {
                // Signed comparison over four passes, each either changing step or adding state
                // squared to fold.
                if ((state ^ step) <= state) {
                    step ^= (state << shift) - (state >> (v & 0x1f));
                } else {
                    fold += state * state;
                }
            }
            int mix = step ^ (Integer.reverseBytes(fold) ^ step ^ (step ^ v)) ^ fold >> (v & 0x1f);
            int foldShift = fold & 0x1f;
            int sum = mix + (Integer.rotateLeft(fold, foldShift) - (fold >>> foldShift));
            acc = (Integer.highestOneBit(this.seed) ^ state) + (this.seed + state);
            salt = sum + (sum + state) * 407;
            output[i] = Integer.rotateLeft(acc, 27) + salt ^ state;
        }
        return output;
    }

    /**
     * Counts up to 32 words under trimmed-word-plus-hex-suffix keys, in first-seen order.
     */
    public Map<String, Integer> tallyTrimmed(String[] words) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 713743157;
        int salt = bitCount ^ 0x2a8adb35;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = words[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            // Four rounds mixing acc and salt, before the word hash enters.
            for (int k = 0; k < 4; k++) {
                acc -= (acc + salt) * 807;
                salt += state ^ salt;
            }
            int base = state ^ (state - acc ^ state * salt);
            int step = acc + (((acc | h) ^ acc & 0x327) + this.seed * salt);
            acc = step + (((base | base) ^ base & 0x376) + (step + salt));
            if (Integer.rotateRight(base, acc & 0x1f) <= 5) {
                salt += ((this.seed | base) ^ base & 0x34b) - (acc ^ Integer.highestOneBit(acc));
                acc = (this.seed + salt) * 627 + Integer.rotateLeft(base, h & 0x1f);
            } else {
                salt -= salt ^ salt;
            }
            state = base ^ (h * acc ^ salt * acc);
            String s2 = words[i];
            String key = (s2 == null ? "" : s2.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 7) - salt ^ state) & 0x1f);
            Integer prev = out.get(key);
            int val = 1;
            if (prev != null) {
                val = 1 + prev.intValue();
            }
            out.put(key, val);
        }
        return out;
    }

    /**
     * Builds a 10-bucket histogram over up to 64 characters, read first to last, weighting each by
     * 1 to 4.
     */
    public int[] forwardHistogram(String text) {
        int bitCount = Integer.bitCount(this.seed);
        int acc = 713743052;
        int salt = bitCount ^ 0x2a8adacc;
        String s;
        if (text != null) {
            s = text;
        } else {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 3;
            int shifted;
            do {
                // c & 0x1f sets the shift; for 'a', code 97, it is 1.
                shifted = salt >> (c & 0x1f);
                // XORing with salt ^ shifted leaves salt equal to shifted, so the three passes
                // shift salt arithmetically three times by the same distance, by 3 in total for
                // 'a'.
                salt ^= salt ^ shifted;
            } while (--rounds > 0);
            int base = Integer.bitCount(shifted) ^ shifted ^ (Integer.reverse(acc) ^ salt);
            int step = base - (acc + base + (base - acc));
            acc -= this.seed * step ^ Integer.rotateRight(salt, acc & 0x1f);
            switch (3 & acc + this.seed) {
                case 0:
                    salt += (this.seed + salt) * 911;
                    break;
                case 1:
                    step = this.seed * acc ^ c + acc;
                    break;
                default:
                    acc = step >> (salt & 0x1f);
                    break;
            }
            // Clearing the sign bit keeps the index in 0 to 9.
            buckets[((Integer.rotateLeft(acc, 19) - salt ^ step) & 0x7fffffff) % 10] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running totals: out[i] is zero minus the sum of the first i + 1 packed longs, with
     * long wraparound.
     */
    public long[] cumulativeDifference(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 713743027;
        int salt = reversed ^ 0x2a8adab3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc = ((state ^ (state >>> (state & 0x1f)) + (acc ^ v))
                    + ((acc >>> (v & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f)) + acc) * 907;
            int rounds = 3;
            do {
                // Neither salt nor seed is reassigned in this method, so this sets the same state
                // on each pass; only the shift by rounds differs.
                state = salt >> (this.seed & 0x1f);
                acc ^= state >>> (rounds & 0x1f) ^ ((salt | state) ^ salt & 0x220);
            } while (--rounds > 0);
            // Subtracts a long whose high half mixes the registers and whose low half is acc taken
            // unsigned.
            total -= (long) (Integer.rotateLeft(acc, 1) - salt ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes each capped input into an int and then insertion-sorts the mixed values, largest first
     * when descending is set.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 713743618;
        int salt = reversed ^ 0x2a8add02;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] output = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = acc & 0x1f;
            int rotated = Integer.rotateRight(acc, shift);
            int step = salt - (acc ^ Integer.highestOneBit(state) ^ rotated);
            int fold = step - v + (step << shift);
            acc = fold - ((Integer.bitCount(this.seed) ^ step) + (Integer.reverse(state) ^ fold));
            if (acc * acc > step) {
                acc ^= (v | state) ^ state & 0x187;
                salt = Integer.rotateLeft(state, state & 0x1f) - ((step | acc) ^ acc & 0x29e);
            } else {
                salt = step - ((acc | acc) ^ acc & 0xf);
            }
            state += Integer.rotateRight(acc, state & 0x1f);
            output[i] = Integer.rotateLeft(acc, 12) - salt ^ state;
        }

        // insertion sort
        for (int j = 1; j < n; j++) {
            int key = output[j];
            int k;
            // The condition both bounds k and tests order; when it fails, k + 1 is the slot for
            // key.
            for (k = j - 1; k >= 0 && (descending ? output[k] < key : output[k] > key); k--) {
                output[k + 1] = output[k];
            }
            output[k + 1] = key;
        }
        return output;
    }

    /**
     * Rebuilds the map with keys of prefix, key text and the unsigned hex of a mix that includes
     * the key's hashCode; null input gives an empty map.
     */
    public Map<String, String> prefixMapMixed(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 713742979;
        int salt = reversed ^ 0x2a8ada83;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p;
        if (prefix != null) {
            p = prefix;
        } else {
            p = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            salt -= Integer.rotateLeft(acc, this.seed & 0x1f) - Integer.rotateRight(acc, acc & 0x1f);
            int base = state ^ (Integer.reverseBytes(state) ^ state);
            int step = base ^ this.seed;
            state = base - ((Integer.reverse(this.seed) ^ salt) - ((salt | step) ^ salt & 0x118));
            for (int k = 0; k < 4; k++) {
                salt -= step * kh;
                // Parsed as step -= (step - step) ^ (step << (step & 0x1f)).
                step -= step - step ^ step << (step & 0x1f);
            }
            acc = (step ^ kh) + step;
            // toHexString prints unsigned, so a negative mix yields 8 hex digits.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ salt);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int through fixed rounds with int wraparound.
     */
    public int scrambleBits(int v) {
        int mixed = seed ^ v;
        int bitCount = Integer.bitCount(mixed);
        int acc = 713743525;
        int salt = bitCount ^ 0x2a8adca5;
        int step = mixed + (mixed - seed);
        for (int k = 0; k < 3; k++) {
            acc = acc - step ^ (acc + acc) * 655;
            step -= acc * salt;
        }
        int rounds = 3;
        // Three passes; rounds 3, 2, 1 serves as the rotate distance.
        do {
            int mix = step - Integer.rotateLeft(step, seed & 0x1f);
            step = mix ^ Integer.rotateLeft(mix, rounds & 0x1f);
        } while (--rounds > 0);
        int head = v + acc ^ Integer.rotateRight(step, step & 0x1f);
        int tail = step ^ (Integer.reverseBytes(head) ^ acc);
        // Parsed as head ^ (tail ^ rotateLeft((tail - head) ^ acc, 19)).
        return head ^ (tail ^ Integer.rotateLeft(tail - head ^ acc, 19));
    }

    /**
     * Folds up to 32 longs in order into a packed long; each long contributes the XOR of its two
     * halves.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 713743780;
        int salt = bitCount ^ 0x2a8adda4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            // Two passes with next = 1 then 0; the product with 99 wraps before the signed
            // comparison.
            for (int k = 2; k > 0; k--) {
                int next = k - 1;
                if ((acc + next) * 99 < acc) {
                    acc += acc >> (acc & 0x1f);
                } else {
                    acc -= ((this.seed | acc) ^ acc & 0x283) + (state ^ next);
                }
            }
            acc += this.seed + state - ((state | salt) ^ state & 0x2eb) + (int) (l ^ l >>> 32);
            state ^= Integer.rotateLeft(acc, acc & 0x1f);
            salt += state * state;
            // (salt * seed) & 3, taken from the wrapped product, chooses the update.
            switch (salt * this.seed & 3) {
                case 0:
                    acc -= (acc | this.seed) ^ acc & 0x22c;
                    break;
                case 1:
                    acc -= (this.seed + acc) * 735;
                    break;
                case 2:
                    state += state + state;
                    break;
                default:
                    acc += (salt | this.seed) ^ salt & 0x219;
                    break;
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose running mix equals target, or -1 when none does.
     */
    public int locateMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 713743391;
        int salt = reversed ^ 0x2a8adc1f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = Integer.rotateRight(acc, seed & 0x1f) ^ acc * acc;
            // Parsed as 0 + (mixed ^ lowestOneBit(v)) - (((base | base) ^ (base & 0xf9)) ^ (salt *
            // base)).
            int step = (base ^ base) + (mixed ^ Integer.lowestOneBit(v)) - ((base | base) ^ base & 0xf9 ^ salt * base);
            for (int k = 0; k < 2; k++) {
                base -= (step | step) ^ step & 0x5a;
            }
            acc = step ^ Integer.reverseBytes(base);
            mixed = (acc + acc) * 555 + (acc ^ step);
            // Each match overwrites out, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 24) - salt ^ mixed) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the sum of the first i + 1 packed longs, with long
     * wraparound.
     */
    public long[] cumulativeMix(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 713743622;
        int salt = bitCount ^ 0x2a8add06;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // The second pass reuses the acc that the first pass produced.
            for (int k = 0; k < 2; k++) {
                acc = Integer.highestOneBit(acc) ^ salt;
            }
            salt -= state ^ x ^ state >>> (salt & 0x1f);
            if (salt + acc >= 0) {
                acc -= Integer.rotateLeft(salt, salt & 0x1f) + (Integer.highestOneBit(this.seed) ^ acc);
            } else {
                state -= acc;
            }
            Integer.rotateLeft(acc, state & 0x1f);
            Integer.rotateLeft(salt, salt & 0x1f);
            // Parsed as (seed * salt) ^ (salt - x).
            state = this.seed * salt ^ salt - x;
            total += (long) (Integer.rotateLeft(acc, 8) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 entries of the non-null rows into a packed long.
     */
    public long mixMatrixWide(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 713743272;
        int salt = bitCount ^ 0x2a8adba8;
        int rows;
        if (matrix == null) {
            rows = 0;
        } else {
            rows = Math.min(matrix.length, 16);
        }
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int base = state ^ (Integer.highestOneBit(this.seed) ^ state);
                int step = base + base * v;
                for (int k = 0; k < 4; k++) {
                    step -= acc * step;
                }
                state = step - (step + v);
                int k = 2;
                do {
                    // salt and seed are not reassigned in this method, so this test gives the same
                    // answer for every entry and pass.
                    if (Integer.rotateLeft(salt, this.seed & 0x1f) != 21) {
                        state ^= salt + v + (state << (acc & 0x1f));
                    } else {
                        acc ^= (acc + acc) * 657 + (this.seed + state) * 191;
                    }
                } while (--k > 0);
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds one mixed int per capped input, then selection-sorts the mixed values, ascending or,
     * when lastFirst is true, largest first.
     */
    public int[] selectionSort(int[] values, boolean lastFirst) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 713743438;
        int salt = bitCount ^ 0x2a8adc4e;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] output = new int[n];
        for (int i = 0; i < n; i++) {
            int[] regs = new int[4];
            int v = values[i];
            int base = acc ^ (this.seed ^ salt ^ ((state | state) ^ state & 0x10f));
            int step = base ^ (base ^ state);
            salt ^= step + step - (salt - salt);
            int product = salt * state;
            acc = product + product;
            int shift = v & 0x1f;
            int rotated = Integer.rotateRight(acc, shift);
            int accShift = acc & 0x1f;
            state -= rotated ^ state >> accShift;
            regs[0] = state ^ state;
            regs[1] = state << accShift;
            regs[2] = (acc + state) * 517;
            regs[3] = Integer.rotateLeft(acc, shift);
            for (int j = 0; j < 4; j++) {
                state += state + salt ^ regs[j] * salt;
            }
            output[i] = Integer.rotateLeft(acc, 14) + salt ^ state;
        }

        // selection sort
        int s = 0;
        // Each pass finds the smallest (or largest) entry from s onward and swaps it into s; a
        // strict comparison keeps the earliest of equal entries. Ascending on [3, 1, 2]: s = 0
        // gives [1, 3, 2], s = 1 gives [1, 2, 3].
        while (s < n) {
            int swap = s;
            int j2 = s + 1;
            while (j2 < n) {
                boolean cmp = lastFirst ? output[j2] > output[swap] : output[j2] < output[swap];
                if (cmp) {
                    swap = j2;
                }
                j2++;
            }
            int tmp = output[s];
            output[s] = output[swap];
            output[swap] = tmp;
            s++;
        }

        return output;
    }

    /**
     * Returns the index of the last element whose running mix equals target, or -1 when none does
     * or the array is null or empty.
     */
    public int findIndexWithin(int[] values, int target) {
        int mixed = this.seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 713743172;
        int salt = bitCount ^ 0x2a8adb44;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rotated = Integer.rotateRight(mixed, v & 0x1f);
            acc -= rotated + ((mixed | this.seed) ^ mixed & 0x368);
            if ((acc ^ this.seed) != salt) {
                acc ^= (acc + mixed) * 415 + (mixed >> (salt & 0x1f));
                salt ^= (acc | acc) ^ acc & 0x1dd;
            } else {
                mixed = acc >> (acc & 0x1f);
            }
            int step = salt ^ Integer.rotateRight(mixed, salt & 0x1f) - (mixed + mixed) * 285;
            salt = step - (this.seed + step) * 625;
            for (int k = 0; k < 2; k++) {
                // Two passes, each compared signed against the current salt.
                if (((acc | mixed) ^ acc & 0x3b1) <= salt) {
                    acc = acc * acc ^ mixed + v;
                } else {
                    salt -= acc - mixed;
                }
            }
            // There is no early exit, so later matches replace earlier ones.
            if ((Integer.rotateLeft(acc, 20) ^ mixed ^ salt) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Produces input packed longs, clamped to 0..64, so a negative input gives an empty list.
     */
    public List<Long> expandBitsWide(int input) {
        int mixed = seed ^ input;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 713743281;
        int salt = reversed ^ 0x2a8adbb1;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, input));
        for (int i = 0; i < n; i++) {
            // For i from 32 to 63 the distance wraps back to 0 through 31.
            int shift = i & 0x1f;
            int step = acc - (salt >>> shift ^ acc - salt);
            int spread = (seed ^ salt) - Integer.rotateRight(salt, shift);
            if (mixed >> (seed & 0x1f) <= 7) {
                mixed = (Integer.bitCount(i) ^ step) + (spread - mixed);
            } else {
                mixed -= step - spread;
            }
            salt = spread - (spread - i);
            int fold = step ^ (mixed + mixed) * 31;
            // True exactly when the low five bits of mixed are zero: the distance is then 0, and
            // any distance from 1 to 31 changes a nonzero value. mixed = 64 takes the first
            // branch; mixed = 65 shifts to 130 and takes the second.
            if (mixed << (mixed & 0x1f) == mixed) {
                acc = fold - (mixed - i);
                mixed ^= mixed * salt;
            } else {
                acc = fold ^ (Integer.bitCount(i) ^ fold) - (Integer.lowestOneBit(salt) ^ mixed);
            }
            long res = (long) (Integer.rotateLeft(acc, 14) ^ mixed ^ salt) << 32 ^ acc & 0xffffffffL;
            out.add(Long.valueOf(res));
        }
        return out;
    }

    /**
     * Splits the capped text, read last character first, into pieces at register-chosen points;
     * null or empty text gives an empty list.
     */
    public List<String> splitRuns(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 713742983;
        int salt = reversed ^ 0x2a8ada87;
        String s;
        if (text != null) {
            s = text;
        } else {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            salt ^= acc * salt + (state + salt);
            acc = (acc + salt) * 669;
            int step = (acc >> (state & 0x1f)) - state * c;
            // Parsed as ((salt & 0x125) ^ salt) == step.
            if ((salt & 0x125 ^ salt) == step) {
                step ^= (salt + salt) * 411 + (Integer.lowestOneBit(acc) ^ acc);
            } else {
                acc += step - step;
            }
            state = (step + c) * 635 ^ ((this.seed | acc) ^ acc & 0x4d) ^ step;
            int shift = acc & 0x1f;
            switch (Integer.rotateRight(salt, shift) & 3) {
                case 0:
                    state ^= acc - acc + (Integer.reverseBytes(c) ^ salt);
                    break;
                case 1:
                    acc ^= state - state;
                    break;
                case 2:
                    acc -= Integer.reverse(this.seed) ^ salt;
                    break;
                case 3:
                    salt ^= this.seed ^ state ^ (state ^ acc);
                    break;
                default:
                    state += Integer.rotateLeft(acc, shift) - (state + c) * 789;
                    break;
            }
            sb.append(c);
            // Cuts when bits 1 and 2 of the mix are both clear; appending first keeps every piece
            // non-empty.
            if (((Integer.rotateLeft(acc, 12) - salt ^ state) & 6) == 0) {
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
     * The parameter seed shadows the field, so seed here is the argument and this.seed is the
     * field; their XOR starts the mix. Characters are read first to last, up to 64.
     */
    public int hashStringSeeded(String s, int seed) {
        int mixed = seed ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 713743298;
        int salt = reversed ^ 0x2a8adbc2;
        String t;
        if (s != null) {
            t = s;
        } else {
            t = "";
        }
        int n = Math.min(t.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = t.charAt(idx);
            int shift = salt & 0x1f;
            int step = mixed ^ mixed >> shift;
            // Parsed as (acc >>> shift) & 3.
            switch (acc >>> shift & 3) {
                case 0:
                    step ^= Integer.rotateRight(salt, this.seed & 0x1f) + (salt + salt);
                    break;
                case 1:
                    break;
                case 2:
                    Integer.rotateLeft(acc, c & 0x1f);
                    break;
                case 3:
                    acc -= (this.seed | acc) ^ acc & 0x26;
                    break;
                default:
                    acc *= acc;
                    break;
            }
            int product = (acc + c) * 357;
            salt = product + (((c | step) ^ step & 0x36) + (product - acc));
            int fold = step - ((Integer.bitCount(this.seed) ^ acc) + (this.seed + step) * 321);
            mixed = fold ^ (Integer.reverseBytes(acc) ^ fold) - ((salt | fold) ^ salt & 0x24f);
        }
        // Parsed as (rotateLeft(acc, 12) - salt) ^ mixed.
        return Integer.rotateLeft(acc, 12) - salt ^ mixed;
    }

    /**
     * Returns the gcd of |X| and |Y|, each raised by a seed-dependent 1 to 256, XORed with a mix
     * of the registers.
     */
    public long combineRemainderAlt(int X, int Y) {
        int mixed = X ^ Y ^ this.seed;
        int salt = Integer.reverse(mixed) ^ 0x2a8add0f;
        // sel depends only on the seed's low five bits, so every call with the same seed takes the
        // same one of the three paths.
        int sel = Integer.rotateLeft(713743631, this.seed & 0x1f) & 3;
        if (sel != 0) {
            int delta;
            int rotated;
            if (sel != 1) {
                delta = (salt + salt) * 111;
                rotated = Integer.rotateLeft(713743631, X & 0x1f);
            } else {
                delta = mixed + X;
                rotated = 1441851894;
            }
            mixed += delta - rotated;
        } else {
            salt ^= Integer.rotateRight(713743631, 15) - ((salt | 0x2a8add0f) ^ salt & 0x39a);
        }
        int spread = 0x2a8add0f ^ Integer.rotateLeft(salt, salt & 0x1f);
        int step = mixed ^ (Integer.lowestOneBit(spread) ^ salt);
        int fold = salt - (step + spread) * 995;
        int mix = step ^ Integer.rotateRight(fold, spread & 0x1f) + ((step | X) ^ step & 0x20f);
        int left = mix - ((fold << (mix & 0x1f)) - (fold + mix));
        for (int k = 1; k > 0; k--) {
            int next = k - 1;
            int shift = left & 0x1f;
            if (Integer.rotateLeft(left, shift) < spread) {
                fold -= (this.seed ^ left) + Integer.rotateLeft(fold, shift);
            } else {
                spread = spread + next + ((spread | spread) ^ spread & 0x2c4);
            }
        }
        // Both operands are at least 1, so Euclid's loop starts with a nonzero divisor.
        long lhs = Math.abs((long) X) + (left & 0xff) + 1L;
        long rhs = Math.abs((long) Y) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                return prev ^ (left ^ Integer.rotateLeft(spread, 20) - fold);
            }
            rhs = prev % lhs;
        }
    }
}
