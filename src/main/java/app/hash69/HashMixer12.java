/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into hashes, scrambled
 * arrays, bucket counts, tagged-key counts or split pieces, using fixed integer mixing. Every
 * method copies the public field seed into local working variables, such as state, h and g, at the
 * start of the call. It never writes back to the instance, so repeated calls with the same seed
 * and input give the same result, and reassigning seed between calls changes later results. Null
 * arrays, strings and maps count as empty. Arrays are capped at 32 elements, strings at 64
 * characters and matrices at 16 by 16, while the two map methods walk every entry.
 * mixIntWithRandom is the only method that calls into another class, HashMixer8.
 */
package app.hash69;

import app.hash30.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing, bucketing and splitting routines keyed by {@link #seed}. */
public final class HashMixer12 {
    /**
     * Starting value of the running state in every method below; it is public and not final, so
     * any caller can change all later outputs by assigning it.
     */
    public int seed = 905684;
    public final long salt = 661483985L;

    /**
     * Returns one double per input, for at most 32 inputs. Each result is the input times a factor
     * from 1 to 128, divided by 1 + |h|, where h is the running int state after that element. Zero
     * inputs stay zero (keeping their sign), and NaN stays NaN. The state carries from element to
     * element, so each result depends on all earlier values and their order.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h = 661484893 ^ Integer.bitCount(state);
        int g = 661484893;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach the int state. Values that differ
            // only in sign, exponent or high mantissa bits therefore steer the state the same way:
            // 1.0 and 2.0 both have a low word of 0.
            long bits = Double.doubleToLongBits(values[i]);
            int v = (int) bits;
            // On the first element state still equals seed, so seed ^ state is 0 and the test
            // reduces to whether the low word, read as a signed int, is non-negative.
            if ((seed ^ state) <= v) {
                g -= Integer.rotateLeft(h, h & 31) ^ h + g;
                h -= ((h | g) ^ h & 806) + v * g;
            } else {
                g += (state + state) * 563 + (g >>> (h & 31));
            }
            // Precedence makes this state ^ reverseBytes(h) ^ (h - g), so the subtraction happens
            // before either XOR.
            h = state ^ Integer.reverseBytes(h) ^ h - g;
            Integer.rotateLeft(h, seed & 31);
            state = (h + h) * 401 + Integer.rotateLeft(g, g & 31) - (h + g);
            // The do-while body runs exactly twice, with k = 2 and then k = 1, so both comparisons
            // against k see a fixed pair of values.
            int k = 2;
            do {
                if (g - k != k) {
                    g = (g + state) * 107;
                } else {
                    h ^= (seed ^ g) + (h << (k & 31));
                }
            } while (--k > 0);
            // Precedence gives ((rotateLeft(g, 3) + h) ^ state) & 127, a value from 0 to 127, so
            // the multiplier lies between 1 and 128. Casting h to double before Math.abs keeps
            // Integer.MIN_VALUE positive (2147483648.0), so the divisor is always at least 1; for
            // example, h = -5 divides by 6.
            out[i] = values[i] * (1.0 + ((Integer.rotateLeft(g, 3) + h ^ state) & 127))
                    / (1.0 + Math.abs((double) h));
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters over 8 buckets, read front to back. Each character
     * adds a weight of 1 to 4 to exactly one bucket, so the bucket totals sum to between n and 4n.
     * A null or empty string returns eight zeros.
     */
    public int[] bucketChars8(String s) {
        int state = seed;
        int h = 661484638 ^ Integer.bitCount(state);
        int g = 661484638;
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            // Characters are UTF-16 code units, so a character outside the Basic Multilingual
            // Plane is bucketed as two separate surrogate values.
            int c = value.charAt(i);
            // state0 is built from h and g before they are overwritten later in this iteration, so
            // it mixes the previous character's output into this one.
            int state0 = h ^ (g + h);
            int state2;
            // The branch compares the mixed value with the raw code unit, so a specific character
            // at a specific state takes the short path, which leaves state unchanged here.
            if ((Integer.lowestOneBit(state) ^ state0) != c) {
                state2 = state + state0 + (g - seed);
                state ^= Integer.lowestOneBit(seed) ^ state0;
            } else {
                state2 = (state0 | state0) ^ (state0 & 81) ^ g;
            }
            if (state <= state0) {
                state0 -= (state + state) * 383 + (state2 - state2);
            } else {
                state = state2 ^ state0;
            }
            state = state - c + (state0 >>> (state0 & 31));
            h = state0 ^ (state2 * c ^ (state0 + state0));
            g = state2 - ((state2 | c) ^ (state2 & 624));
            // Masking with Integer.MAX_VALUE clears the sign bit before the modulo, because Java's
            // % keeps the sign of the dividend and a negative index would throw. For example, -1
            // becomes 2147483647, and 2147483647 % 8 = 7.
            int bucket = (Integer.rotateLeft(g, 10) ^ state ^ h) & Integer.MAX_VALUE;
            // The weight (h & 3) + 1 ranges from 1 to 4, so a bucket total is a weighted count,
            // not the number of characters it received.
            out[bucket % 8] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Same contract as the 8-bucket version, but with 12 buckets. The first min(length, 64)
     * characters are read last to first, so for longer strings only the first 64 are used,
     * starting with the 64th.
     */
    public int[] bucketChars12(String s) {
        int state = seed;
        int h = 661484677 ^ Integer.bitCount(state);
        int g = 661484677;
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            int c = value.charAt(n - 1 - i);
            // Three rounds that each XOR a product back into state. The test h - seed <= h can
            // flip when the subtraction wraps past Integer.MIN_VALUE.
            for (int k = 0; k < 3; k++) {
                state ^= h - seed <= h ? (state + h) * 311 : state - seed;
            }
            int t = g - (g + seed - Integer.rotateLeft(state, seed & 31));
            g = t - ((h + state) * 991 - ((state | seed) ^ (state & 106)));
            h += g - c - (Integer.reverse(seed) ^ state);
            // The same sign-clearing mask as the other bucket methods keeps b % 12 between 0 and
            // 11.
            int b = (Integer.rotateLeft(g, 20) ^ state ^ h) & Integer.MAX_VALUE;
            out[b % 12] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex tag from the
     * running state. Entries follow the input map's iteration order, and the state carries across
     * entries, so the same key can get a different tag in a different map or order. Two outputs
     * can collide: key "a" with tag "1b" and key "a1" with tag "b" both give "a1b", and the later
     * put then replaces the earlier value. A null map returns an empty map, and a null prefix acts
     * as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int h = 661484953 ^ Integer.bitCount(state);
        int g = 661484953;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null; values are converted the same way when stored.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // The low two bits of state - g pick the step. Results 2 and 3 both land in default,
            // which folds the key's hash into g.
            switch ((state - g) & 3) {
                case 0:
                    h ^= hash + g;
                    break;
                case 1:
                    state = (h + g) * 543;
                    break;
                default:
                    g = seed ^ h ^ (Integer.reverseBytes(hash) ^ state);
                    break;
            }
            // Precedence groups this as h minus the whole conditional. The comparison uses g >>>
            // (g & 31), an unsigned shift, so it is non-negative whenever g & 31 is above 0.
            int t = h - (g >>> (g & 31) >= state
                    ? Integer.rotateLeft(state, g + (h ^ g) & 31)
                    : g & 302 ^ (g | state));
            g = (seed ^ t) + (Integer.lowestOneBit(t) ^ state);
            int u = t ^ (Integer.reverse(seed) ^ t) - seed * state;
            h = u - ((Integer.highestOneBit(u) ^ g) + (u - g));
            // Integer.toHexString writes the unsigned value in lowercase without leading zeros, so
            // the tag is 1 to 8 characters long: 255 gives "ff" and -1 gives "ffffffff".
            String hashed = p + key + Integer.toHexString(state ^ (Integer.rotateLeft(g, 31) + h));
            out.put(hashed, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Passes value through the mixIntAlt method of a newly built HashMixer8, then combines the
     * returned int with seed through fixed arithmetic. Everything after that call depends only on
     * its result and seed.
     */
    public int mixIntWithRandom(int value) {
        int r = new HashMixer8().mixIntAlt(value);
        int mixed = seed ^ r;
        int d = Integer.reverseBytes(mixed) ^ 661484956 ^ mixed - 661484956;
        int v = 661484956 ^ (661484956 ^ r) - (mixed + d) * 903;
        // The loop runs four times, with i = 4, 3, 2 and 1. The first branch applies only when
        // seed + d equals the current counter; otherwise d is reset to mixed ^ v.
        int i = 4;
        do {
            if (seed + d == i) {
                d ^= Integer.reverseBytes(r) ^ v;
            } else {
                d = mixed ^ v;
            }
        } while (--i > 0);
        int w = v + (v - seed);
        // Precedence gives (rotateLeft(..., 26) + d) ^ mixed. The inner rotation amount d & 31
        // comes from the loop's final d.
        return Integer.rotateLeft((mixed + w) * 649 ^ Integer.rotateLeft(w, d & 31), 26) + d ^ mixed;
    }

    /**
     * Returns one mixed int per input, for at most 32 inputs. state and g carry between elements,
     * so out[i] depends on every earlier value and on their order, not just on values[i].
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int g = Integer.reverse(state) ^ 661484400;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // The input enters through state * value, so a zero value contributes nothing to this
            // product and is distinguished only by later terms.
            int s = Integer.rotateLeft(g, 16) + state * value;
            // Three multiply-add rounds that wrap around in 32 bits, spreading low-order changes
            // in s into the higher bits.
            for (int k = 0; k < 3; k++) {
                s += (661484400 + s) * 553;
            }
            g = (s + value) * 155 + 1936719872 + (s - value);
            int u = (s + g) * 183 ^ 661484400 - value;
            state = u ^ (661484400 + u ^ (u ^ u));
            // Precedence gives (rotateLeft(661484400, 30) - g) ^ state.
            out[i] = Integer.rotateLeft(661484400, 30) - g ^ state;
        }
        return out;
    }

    /**
     * Same output contract as prefixMapKeys, namely prefix + key + unsigned hex tag, with values
     * converted by String.valueOf. It uses a different chain in which each key's hash sets the
     * rotation that rebuilds state. Null input returns an empty map.
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int h = 661484951;
        int g = Integer.reverseBytes(state) ^ h;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = state + g + (g >>> (g & 31));
            int product = t * g;
            // The low two bits of t * g choose the step. Result 1 leaves g and h as they are, and
            // results of 3 fall into default, which lowers h by an arithmetic shift of g.
            switch (product & 3) {
                case 0:
                    g ^= product;
                    break;
                case 1:
                    break;
                case 2:
                    Integer.rotateLeft(g, hash & 31);
                    break;
                default:
                    h -= g >> (t & 31);
                    break;
            }
            // state is rebuilt from g rotated by the low five bits of the key hash, so earlier
            // state reaches the next entry only through g and h.
            state = Integer.rotateLeft(g, hash & 31);
            g = (g ^ g * state + (Integer.bitCount(hash) ^ state)) + (state ^ state);
            // As in prefixMapKeys, the tag is the unsigned hex of the mixed value, 1 to 8
            // lowercase characters, so duplicates can collide and overwrite.
            String hashed = p + key + Integer.toHexString(g + Integer.rotateLeft(h, 25) ^ state);
            out.put(hashed, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f
     * taken from the running state. A null entry counts as "" with hash 0. The tag depends on the
     * whole prefix of the array, so equal strings at different positions can be split across keys.
     * Different strings that trim to the same text, such as " a" and "a", merge only when their
     * tags match.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int h = 661484629;
        int g = 661484629 ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = state - (Integer.lowestOneBit(hash) ^ h);
            state = t + (g + t);
            int u = g + (Integer.rotateRight(h, seed & 31) + (h + hash) * 201);
            int w = u | h;
            // The comparison mixes u, w and the string hash as signed ints, so a negative hash
            // makes the first branch more likely for the same u.
            if ((u & 538 ^ w) > hash) {
                g = u ^ (w ^ h & 508) - (h - u) ^ (state ^ h) - seed * h;
            } else {
                g = u - (state + hash ^ (state + state) * 905);
            }
            h = hash + state - h * g;
            // A do-while of four rounds that keeps stirring g by subtracting a masked copy of
            // itself before the tag is taken.
            int rounds = 4;
            do {
                g -= (g | g) ^ g & 435;
                h += state - h;
            } while (--rounds > 0);
            String base = values[i] == null ? "" : values[i].trim();
            // Masking with 31 keeps the tag between 0 and 31, so the hex suffix is "0" to "f" or
            // "10" to "1f": one or two characters.
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 17) ^ state ^ g) & 31);
            Integer current = out.get(key);
            // Merging counts with get then put keeps the first-seen order of keys, because
            // LinkedHashMap does not reorder on a replacing put.
            out.put(key, current == null ? 1 : current + 1);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 columns each into one long, row by row and left to right.
     * Null rows are skipped and rows may differ in length. A null or empty matrix returns the
     * initial h and g folded the same way.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int h = 661484606;
        int g = 661484606 ^ Integer.reverse(state);
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                g -= g * state;
                int t = state * g - (Integer.reverseBytes(seed) ^ h);
                int u = (t ^ g) + (t & 984 ^ (t | v));
                int round = 4;
                do {
                    // The branch is chosen once per round from the current g - h, which wraps, so
                    // both branches can appear within one cell's four rounds.
                    if (g - h < h) {
                        h += Integer.rotateRight(h, v & 31) ^ (seed + h) * 555;
                    } else {
                        h = (h | round) ^ h & 82 ^ (g ^ u) ^ h;
                    }
                } while (--round > 0);
                state = u - (g + u) * 75;
            }
        }
        // The high 32 bits come from (rotateLeft(h, 1) + g) ^ state. The low 32 bits are h masked
        // as an unsigned value, which stops sign extension of a negative h from flipping every
        // high bit.
        return ((long) (Integer.rotateLeft(h, 1) + g ^ state) << 32) ^ (h & 4294967295L);
    }

    /**
     * Spreads up to the first 64 characters, read last to first, over 6 buckets with weights from
     * 1 to 4. Here h and g are recomputed from state for each character, so state alone carries
     * from one character to the next.
     */
    public int[] charBuckets6(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            int c = value.charAt(n - 1 - i);
            int h = seed * state;
            int g = state ^ Integer.rotateLeft(h, state & 31);
            // The OR with a fixed constant sets the same high bits for every character, so only
            // the character's bits that are not already set in the constant change k.
            int k = 661484702 | c;
            for (int j = 0; j < 2; j++) {
                h ^= g - g;
            }
            state = g & 418 ^ (g | c);
            int x = h ^ k + (c + h);
            // The sign bit is cleared before % 6 so that the index stays between 0 and 5.
            int bucket = (Integer.rotateLeft(661484702, 17) ^ state ^ x) & Integer.MAX_VALUE;
            out[bucket % 6] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Reduces up to the first 32 longs to one long, starting with the last of them and working
     * back to the first, so the same values in another order give another hash.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int h = 661484483 ^ Integer.bitCount(state);
        int g = 661484483;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            g += (Integer.reverseBytes(state) ^ h) + (Integer.reverse(g) ^ g);
            // XOR-folding the two halves turns each long into one int. 1L << 32 gives 1, and -1L
            // gives 0 because both halves are all ones.
            int w = (int) (value ^ (value >>> 32));
            h += g - state - (w + h);
            state = ((state | g) ^ (g & 142)) - ((h | h) ^ (h & 360));
            // reverseBytes(0) is 0, so this tests g != 4. Every other g overwrites state from h
            // and g.
            if ((Integer.reverseBytes(0) ^ g) != 4) {
                state = Integer.reverseBytes(h) ^ g;
            } else {
                h -= h;
            }
        }
        // The final mixed int fills the high half, and g, masked as unsigned, fills the low half.
        return ((long) (Integer.rotateLeft(g, 30) + h ^ state) << 32) ^ (g & 4294967295L);
    }

    /**
     * Mixes one int with seed through four rounds, a three-way branch and a final rotation, and
     * returns an int. The branch depends on the value, so nearby inputs can take different paths.
     */
    public int twistInt(int value) {
        int mixed = seed ^ value;
        int b = 661484977;
        int y = Integer.reverse(mixed) ^ 661484977 ^ seed + mixed;
        int round = 4;
        // Four rounds in which b absorbs mixed + y and y loses the lowest set bit of b XOR b.
        do {
            b ^= mixed + y;
            y -= Integer.lowestOneBit(b) ^ b;
        } while (--round > 0);
        int x = mixed + (Integer.rotateRight(y, y & 31) + (Integer.highestOneBit(seed) ^ mixed));
        // The shift is applied before the mask, so when b & 31 is 2 or more the low two bits are
        // zero and case 0 is taken. For example, b = 5 shifts by 5, giving 0. Only shift counts of
        // 0 or 1 can reach the other cases.
        int branchPick = b << (b & 31) & 3;
        int result;
        switch (branchPick) {
            case 0:
                result = x ^ value + y - (seed + x) * 149;
                break;
            case 1:
                result = x + (Integer.reverseBytes(seed) ^ y ^ y + x);
                break;
            default:
                result = x - (Integer.lowestOneBit(x) ^ x);
                break;
        }
        // Precedence gives (rotateLeft((y - b) ^ rotateRight(result, seed & 31), 17) - y) ^
        // result.
        return Integer.rotateLeft(y - b ^ Integer.rotateRight(result, seed & 31), 17) - y ^ result;
    }

    /**
     * Folds up to 16 by 16 cells, reading each row right to left. The input reaches only state and
     * g, which make up the high 32 bits. The low 32 bits are the constant 661484981 for every
     * input.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int g = 661484981 ^ Integer.reverse(state);
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int t = g ^ Integer.rotateLeft(661484981, g & 31);
                // The shift is taken from state before this cell updates it, and is reused both as
                // a rotation of the constant and as a left shift in the first branch.
                int shift = state & 31;
                g = Integer.rotateLeft(661484981, shift) - (t - 661484981);
                // A signed comparison of the value with state XOR the constant. Large values send
                // the cell into the branch that changes state directly.
                if ((state ^ 661484981) >= v) {
                    int u = (661484981 >> (g & 31)) - 1322969962 ^ g;
                    g = u + ((u + 661484981) * 917 + (u << shift));
                } else {
                    state += Integer.highestOneBit(v) ^ g;
                }
                // Precedence gives (661484981 + g) & 3. Modes 2 and 3 leave state unchanged at
                // this step.
                int mode = 661484981 + g & 3;
                if (mode == 0) {
                    state += state + state - Integer.rotateRight(g, v & 31);
                } else if (mode == 1) {
                    state += g + seed - (seed + 661484981);
                }
                // XOR with highestOneBit clears the top set bit, so 0b1010 becomes 0b0010, and a
                // negative state loses its sign bit. state is therefore never negative after this
                // line, and 0 stays 0.
                state ^= Integer.highestOneBit(state);
            }
        }
        return ((long) (Integer.rotateLeft(661484981, 3) ^ state ^ g) << 32)
                ^ (661484981 & 4294967295L);
    }

    /**
     * Mixes one int with seed through a four-round loop whose rotation and shift amounts come from
     * the low five bits of value. It returns an int.
     */
    public int spinInt(int value) {
        int c = seed ^ value;
        int d = Integer.bitCount(c) ^ 661484842;
        int x = d + ((d | c) ^ d & 102);
        int w = value & 31;
        int y = 661484842 + ((661484842 ^ value) + Integer.rotateLeft(x, w));
        for (int k = 0; k < 4; k++) {
            // x ^ x is 0, so the test is 0 >= y. Non-positive y takes the branch that changes x,
            // and positive y takes the one that grows y.
            if ((x ^ x) >= y) {
                x += Integer.rotateRight(y, y & 31);
            } else {
                y += Integer.rotateLeft(y, c & 31) + (Integer.reverseBytes(seed) ^ y);
            }
        }
        int p = y ^ x;
        int q = x - ((c | x) ^ c & 125);
        // Precedence gives (q >> w) ^ rotateRight(p, q & 31). The >> is arithmetic, so a negative
        // q shifts in ones.
        int r = q >> w ^ Integer.rotateRight(p, q & 31);
        // Precedence gives c ^ (rotateLeft(p, 11) + r).
        return c ^ Integer.rotateLeft(p, 11) + r;
    }

    /**
     * Groups up to 32 ints into a TreeMap keyed from 0 to 10, so iteration runs in ascending key
     * order and buckets that get no value do not appear. Each list stores v ^ h in input order,
     * not the original value.
     */
    public Map<Integer, List<Integer>> groupIntsByHash11(int[] values) {
        int state = seed;
        int g = 661484859;
        int h = Integer.reverseBytes(state) ^ 661484859;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h = seed * state + Integer.rotateRight(state, g & 31) + h;
            int t = (Integer.reverseBytes(g) ^ g) + (Integer.bitCount(h) ^ g);
            g -= ((seed | t) ^ t & 376) + (t + h);
            for (int k = 0; k < 2; k++) {
                t += Integer.rotateRight(t, g & 31);
                h -= g + h + (g ^ k);
            }
            state = t ^ ((t | g) ^ t & 217);
            // Clearing the sign bit before % 11 keeps the key between 0 and 10.
            int key = ((Integer.rotateLeft(g, 24) ^ state ^ h) & Integer.MAX_VALUE) % 11;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // The stored value is XOR-ed with the h in effect for that element. Getting v back
            // needs that same h, which depends on every earlier element.
            bucket.add(v ^ h);
        }
        return out;
    }

    /**
     * Returns as many bytes as the input has, up to 32. The working state starts from salt ^ seed,
     * and the salt parameter shadows the salt field, so the field plays no part here.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int mixed = salt ^ seed;
        int h = Integer.reverse(mixed) ^ 661484739;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int g = h - (h ^ 661484739);
            for (int k = 0; k < 4; k++) {
                // bitCount ranges from 0 to 32, and the XOR with the constant is compared with 29.
                // Both branches are evaluated afresh in each of the four rounds.
                if ((Integer.bitCount(g) ^ 661484739) != 29) {
                    g += (g + 661484739) * 431;
                } else {
                    mixed += seed + mixed;
                }
            }
            h = g - ((Integer.highestOneBit(mixed) ^ g) - (661484739 >> (mixed & 31)));
            mixed ^= mixed - 661484739 + Integer.rotateRight(661484739, h & 31);
            // The cast keeps only the low 8 bits of the mixed int, so 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(661484739, 10) + h ^ mixed);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, last to first, with the chain started from seedValue ^
     * seed, so a different seedValue restarts the whole chain.
     */
    public int hashStringSeeded(String text, int seedValue) {
        int mixed = seedValue ^ seed;
        int b = 661484321;
        int c = Integer.reverseBytes(mixed) ^ 661484321;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            int e = b + (b + seed + (c ^ mixed));
            // Java uses only the low five bits of an int shift count, so ch & 31 has no effect
            // beyond that. Characters that differ by a multiple of 32 shift e equally.
            int f = c - ((c << (seed & 31)) - (e << (ch & 31)));
            int g = f ^ (mixed - mixed ^ f * seed);
            // A rotation equals the original only when the amount is 0, when g is 0 or -1, or when
            // g's bit pattern repeats at that period. In most cases the else branch replaces g
            // with mixed, because highestOneBit(0) is 0.
            if (Integer.rotateRight(g, seed & 31) == g) {
                mixed -= g - mixed - (Integer.reverseBytes(ch) ^ e);
            } else {
                g = Integer.highestOneBit(0) ^ mixed;
            }
            // Precedence gives e ^ (e << (e & 31)).
            b = e ^ e << (e & 31);
            c = g + (ch ^ b);
        }
        return Integer.rotateLeft(b, 10) - c ^ mixed;
    }

    /**
     * Cuts up to the first 64 characters into pieces, reading last to first. Each character is
     * appended to the current piece, and the piece closes when the mixed value has bits 0 and 2
     * clear. The pieces therefore joined give the reversed text: "abc" yields pieces that join to
     * "cba". No piece is empty, and null or "" gives an empty array.
     */
    public String[] splitByBits(String text) {
        int state = seed;
        int h = 661484878;
        int g = 661484878 ^ Integer.bitCount(state);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            int hh = g ^ ((h + ch) * 733 ^ h * state);
            h += (h ^ hh) - (h + state) * 897;
            int ss = state + ((seed + state) * 275 + (h ^ hh));
            // The do-while runs twice. The second pass uses the first pass's ss, so ss is not
            // simply recomputed from h and hh.
            int k = 2;
            do {
                ss = h + h + (hh - (h + hh - (ss + h) * 275));
            } while (--k > 0);
            g = Integer.rotateRight(ss, ch & 31);
            state = ss - (g - g);
            cur.append((char) ch);
            // The mask 5 tests bits 0 and 2 together, and a piece closes only when both are zero.
            if (((Integer.rotateLeft(h, 30) - g ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Any characters left after the last boundary become a final piece, so no input character
        // is dropped.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two ints with seed into one. x is symmetric in a and b, but the final a + q term is
     * not, so swapping the arguments changes the result.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 661484244;
        // Precedence gives 661484244 ^ (((x | x) ^ (x & 179)) + (bitCount(constant) ^ constant)).
        int z = 661484244 ^ ((x | x) ^ x & 179) + (Integer.bitCount(661484244) ^ 661484244);
        int f = x + x;
        int p = z - Integer.rotateRight(y, y & 31);
        int q = f - (y * f - (p >>> (seed & 31)));
        return a + q ^ (y ^ Integer.rotateLeft(p, seed & 31)) ^ (q + (q ^ q) ^ Integer.rotateLeft(p, 19));
    }

    /**
     * Maps up to the first 64 characters, last to first, to the same number of output characters.
     * Output position i comes from input character n - 1 - i. Every output character is in the
     * range 32 to 95 (space to underscore), because the tag is masked to 6 bits.
     */
    public String mixString(String text) {
        int state = seed;
        int h = 661484411;
        int g = 661484411 ^ Integer.reverseBytes(state);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            int t = (state + ch) * 981 - state * h;
            g = (g ^ ((h | g) ^ h & 66)) - (t + seed);
            state = Integer.rotateLeft(h, seed & 31) - (t ^ t) ^ t;
            h -= ch * state;
            // Three rounds with k = 3, 2 and 1. The signed comparison of g * k with h can change
            // from round to round as both are updated.
            int k = 3;
            do {
                if (g * k > h) {
                    h += state * g;
                } else {
                    state = h - seed - (g + k) * 213;
                }
            } while (--k > 0);
            // The four mix terms are fixed from the current h, g and state before the loop, and
            // only g changes inside it.
            int[] mix = {Integer.reverse(h) ^ h, (state + g) * 255, (h | g) ^ h & 660, (state | g) ^ state & 637};
            for (int j = 0; j < 4; j++) {
                g += mix[j] + g ^ (g ^ h);
            }
            // (rotateLeft(h, 14) - g) ^ state masked with 63 gives 0 to 63, and adding 32 places
            // the result in printable ASCII.
            out.append((char) (32 + ((Integer.rotateLeft(h, 14) - g ^ state) & 63)));
        }
        return out.toString();
    }

    /**
     * Combines two ints with seed. k starts from y ^ x ^ seed, which is symmetric, but mix[0] uses
     * x alone, so swapping the arguments changes the result.
     */
    public int combinePair(int x, int y) {
        int[] mix = new int[2];
        int k = y ^ x ^ seed;
        int g = Integer.reverse(k) ^ 661484738;
        int e = g + (661484738 + g);
        int h = e + (661484738 * k + (e ^ e));
        mix[0] = (x + 661484738) * 411;
        mix[1] = seed + h;
        // Two rounds in which k absorbs the x-based term and then the h-based term.
        for (int j = 0; j < 2; j++) {
            k ^= 661484738 * k - (mix[j] ^ 661484738);
        }
        int m = seed * k ^ (h + h) * 827;
        // Precedence gives (rotateLeft(m, 24) + h) ^ (k + (h + m) * 793).
        return Integer.rotateLeft(m, 24) + h ^ k + (h + m) * 793;
    }

    /**
     * Splits up to the first 64 characters, read last to first, into non-empty pieces. A piece
     * closes when the low three bits of the mixed value are zero. Null or "" yields an empty
     * array.
     */
    public String[] splitOnMask8(String text) {
        int state = seed;
        int h = 661484494;
        int g = Integer.reverseBytes(state) ^ 661484494;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            if (Integer.rotateRight(g, seed & 31) < h) {
                state = state ^ h + state + (state << (seed & 31)) ^ Integer.rotateRight(h, g & 31);
            } else {
                g -= Integer.rotateLeft(g, seed & 31) ^ Integer.rotateLeft(g, state & 31);
            }
            // Only the low five bits of the character are used as the rotation and shift amount in
            // the step after this.
            int c = ch & 31;
            int b = state - (Integer.rotateLeft(state, c) + (g >> c));
            int u = h - ch - (seed ^ b);
            h = u + u;
            state = b ^ ((b | g) ^ b & 287) + (h << (b & 31));
            cur.append((char) ch);
            if (((Integer.rotateLeft(h, 1) + g ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes XOR-ed with mixed bits. The
     * adjustments come from a four-way switch and one branch, all of which depend on a, b and
     * seed.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int c = 661484735;
        int g = (Integer.reverseBytes(h) ^ 661484735) - ((h << 31) - (h + a) * 333);
        int u = g - ((g ^ a) + (h - 661484735));
        int k = h ^ (seed + 661484735) * 981;
        // bitCount(k) ^ k masked with 3 chooses one of four updates. Case 1 changes c instead of
        // k, which also alters the second Euclid operand.
        switch ((Integer.bitCount(k) ^ k) & 3) {
            case 0:
                k ^= 661484735 ^ a;
                break;
            case 1:
                c = 661484735 ^ u;
                break;
            case 2:
                k -= u - seed + (k - k);
                break;
            default:
                k = (u >> (seed & 31)) + (u ^ a);
                break;
        }
        int p = u + u * c;
        int q;
        // The product is compared signed after wrapping, so large values can turn negative and
        // pick the other branch.
        if ((k + c) * 613 <= p) {
            q = (Integer.bitCount(seed) ^ k) - k * c;
            p ^= q + a;
        } else {
            q = Integer.rotateLeft(c, k & 31) ^ k;
        }
        int c7 = q + (((p | p) ^ p & 278) - (c ^ p));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 0
        // to 255 plus 1 makes both operands at least 1, so the loop always ends. For example, a =
        // 6 with c7 & 255 = 0 gives 7.
        long acc = Math.abs((long) a) + (c7 & 255) + 1L;
        long h64 = Math.abs((long) b) + (c & 255) + 1L;
        // Euclid's algorithm on the adjusted magnitudes.
        while (true) {
            long old = acc;
            acc = h64;
            // acc reaches zero only after the previous remainder divided evenly, so old holds the
            // gcd. For example, operands 7 and 7 return 7 XOR the mix.
            if (acc == 0L) {
                return old ^ (Integer.rotateLeft(c, 28) ^ c7 ^ p);
            }
            h64 = old % acc;
        }
    }

    /**
     * Like gcdHash, but with a different setup: two adjusted magnitudes go through Euclid's
     * algorithm, and the gcd is XOR-ed with w, rotated u and e.
     */
    public long euclidMix(int a, int b) {
        int h = a ^ b ^ seed;
        int g = Integer.reverse(h) ^ 661484621;
        int e = g - (g + a);
        int u = 661484621 + ((661484621 + e) * 397 - (h + e) * 959);
        int w = (u | u) ^ u & 737 ^ u * e;
        // The first branch needs reverseBytes(e) ^ u to equal exactly 1; otherwise e is rebuilt
        // from seed, w and u.
        if ((Integer.reverseBytes(e) ^ u) == 1) {
            u ^= Integer.reverseBytes(e) ^ w;
        } else {
            e = (seed ^ w) - (e + u);
        }
        int ii = 3;
        // The post-decrement test runs the body three times.
        while (ii-- > 0) {
            u = e + e - Integer.rotateRight(e, seed & 31);
            e -= Integer.rotateLeft(u, w & 31);
        }
        // The operands are at least 1 after the + 1, which is what stops the Euclid loop from
        // dividing by zero.
        long acc = Math.abs((long) a) + (w & 255) + 1L;
        long h64 = Math.abs((long) b) + (u & 255) + 1L;
        // Euclid's algorithm on the adjusted magnitudes.
        while (true) {
            long old = acc;
            acc = h64;
            if (acc == 0L) {
                return old ^ (w ^ Integer.rotateLeft(u, 5) ^ e);
            }
            h64 = old % acc;
        }
    }

    /**
     * Returns running totals for up to 32 ints. acc starts at 0, and each element subtracts a
     * 64-bit term, so out[i] covers the first i + 1 elements. The long arithmetic wraps on
     * overflow.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int g = 661484210 ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 2;
            do {
                Integer.reverseBytes(g);
            } while (--k > 0);
            Integer.lowestOneBit(state);
            // state is not reassigned in this loop and keeps the value of seed, so t, and the term
            // subtracted for it, depend only on seed and the current value. Earlier elements reach
            // out[i] only through acc.
            int t = Integer.rotateLeft(state, v & 31) ^ state + v;
            g = state - v;
            acc -= ((long) (Integer.rotateLeft(t, 7) ^ state ^ g) << 32) ^ (t & 4294967295L);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running XOR values for up to 32 ints. out[i] ^ out[i - 1] gives back element i's
     * 64-bit term, and that term depends on all earlier values through state, h and g.
     */
    public long[] cumulativeMix(int[] values) {
        int state = seed;
        int h = 661484480;
        int g = h ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state + (h + state) * 861;
            h = Integer.rotateRight(t, g & 31);
            // Three rounds with j = 0, 1 and 2. j enters g directly, so each round's step differs
            // slightly.
            for (int j = 0; j < 3; j++) {
                h ^= ((t | t) ^ t & 544) - (g - h);
                g = g + j - (h ^ t);
            }
            // adj holds two values fixed before the loop. t then adds each times the current h.
            int[] adj = new int[] { t ^ v, g + h };
            for (int j = 0; j < 2; j++) {
                t += adj[j] * h;
            }
            state = t ^ (t + v) * 457 - ((v | g) ^ g & 489);
            // h fills the low 32 bits as an unsigned value, and the mixed int fills the high 32
            // bits.
            acc ^= ((long) (Integer.rotateLeft(h, 21) - g ^ state) << 32) ^ (h & 4294967295L);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running XOR values over up to 32 ints. out[i] is the XOR of the per-element terms so
     * far, and each term takes its high half from the mix and its low half from g.
     */
    public long[] shiftLongs(int[] values) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 661484771;
        int g = 661484771;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int s = h + (g ^ state);
            int w = g - (((g | s) ^ g & 112) + s);
            int x = state ^ (Integer.highestOneBit(seed) ^ w);
            int sh;
            // x - w is signed and wraps, so the cut-off of 29 decides which of the two formulas
            // sets the shift source sh.
            if (x - w < 29) {
                w ^= (x ^ s) - (w ^ v);
                sh = Integer.bitCount(v) ^ w;
            } else {
                sh = x - ((x + x) * 537 + Integer.rotateRight(s, s & 31));
            }
            g = w - ((s | s) ^ s & 644);
            h = s ^ (Integer.bitCount(g) ^ s);
            // Java uses only the low five bits of a shift count, and the explicit & 31 matches
            // that. The >> is arithmetic, so a negative g keeps its sign.
            state = g >> ((sh ^ g >> (seed & 31)) & 31) ^ (h ^ h);
            acc ^= ((long) (Integer.rotateLeft(g, 10) + h ^ state) << 32) ^ (g & 4294967295L);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running totals for up to 32 ints. acc starts at 0, and each element subtracts a
     * 64-bit term whose low half is u and whose high half mixes u, g and state.
     */
    public long[] negativeAccumulate(int[] values) {
        int state = seed;
        int g = 661484849 ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = g ^ Integer.rotateRight(state, g & 31) - (Integer.bitCount(seed) ^ g);
            int u = (t ^ state) - seed * state;
            state ^= t - t - (t + v) * 933;
            g = t ^ (Integer.rotateLeft(state, t & 31) ^ u - state);
            for (int j = 0; j < 4; j++) {
                // The test is repeated in each of four rounds, but only u changes inside the loop,
                // so all four rounds take the same branch.
                if (((g | state) ^ g & 831) > 8) {
                    u ^= Integer.rotateLeft(state, v & 31);
                } else {
                    u -= u * g;
                }
            }
            // The low half is u masked as unsigned, which keeps sign extension out of the high
            // half before the XOR.
            acc -= (u & 4294967295L) ^ ((long) (Integer.rotateLeft(u, 7) - g ^ state) << 32);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters, read last to first, over 8 buckets with weights from
     * 1 to 4. Null or "" gives eight zeros.
     */
    public int[] bucketChars8Alt(String s) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 661484518;
        int g = 661484518;
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            int c = value.charAt(n - 1 - i);
            int gg = h + (g - state - (g - seed));
            g = state + state;
            for (int j = 0; j < 2; j++) {
                // For j = 0 the test always holds. For j = 1 it fails only when state is
                // Integer.MIN_VALUE, because state - 1 then wraps to Integer.MAX_VALUE.
                if (state - j <= state) {
                    state += (seed | gg) ^ gg & 341;
                } else {
                    g -= g + gg ^ gg - g;
                }
            }
            h = gg ^ Integer.rotateLeft(g, seed & 31) + (g + gg);
            state = (state + c) * 351 ^ (c + g) * 3;
            // 0x7fffffff clears the sign bit so that index % 8 lies between 0 and 7.
            int index = (Integer.rotateLeft(g, 19) + h ^ state) & 0x7fffffff;
            out[index % 8] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f. A
     * null entry counts as "" with hash 0. The tag depends on the prefix of the array, so equal
     * strings at different positions can be counted under different keys.
     */
    public Map<String, Integer> countHashedKeys(String[] values) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 661484174;
        int g = 661484174;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            state += Integer.lowestOneBit(hash) ^ g;
            for (int j = 0; j < 3; j++) {
                // g - state wraps, so the signed comparison can switch branches among the three
                // rounds as state grows.
                if (g - state <= state) {
                    state = state + h + (Integer.lowestOneBit(g) ^ h);
                } else {
                    state ^= (g + h) * 693 - (Integer.bitCount(h) ^ h);
                }
            }
            int k = ((h | g) ^ g & 382) + (Integer.lowestOneBit(hash) ^ state);
            for (int j = 0; j < 2; j++) {
                // An arithmetic shift by state's own low five bits; the result equals j only for a
                // few small or negative-one cases.
                if (state >> (state & 31) != j) {
                    k -= seed * k - k * state;
                } else {
                    k ^= (g + j) * 333 - Integer.rotateRight(g, seed & 31);
                }
            }
            h = k ^ k >> (g & 31);
            g ^= (seed ^ g) + (state + h);
            String base = values[i] == null ? "" : values[i].trim();
            // Precedence gives ((rotateLeft(g, 11) - h) ^ state) & 31, so the suffix is one or two
            // hex characters.
            String key = base + Integer.toHexString((Integer.rotateLeft(g, 11) - h ^ state) & 31);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Reduces up to the first 32 longs, front to back, to one long. Each long is first XOR-folded
     * to 32 bits, so 1L << 32 and 1L look alike to the mix.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int h = 661484960;
        int g = h ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int w = (int) (value ^ (value >>> 32));
            int t = state + ((h | w) ^ h & 393);
            int u = g - (g >> (t & 31)) + (t + t + Integer.rotateRight(t, w & 31));
            g = u ^ ((h | u) ^ h & 310);
            // g + g wraps, so a large positive g can compare as negative and take the second
            // branch.
            if (g + g > w) {
                h += Integer.rotateLeft(h, g & 31);
                state = t - ((t + seed) * 497 - (seed + g));
            } else {
                state = t - ((h + t) * 787 + t * t);
            }
        }
        // The high half is (rotateLeft(h, 14) + g) ^ state, and the low half is h as unsigned.
        return ((long) (Integer.rotateLeft(h, 14) + g ^ state) << 32) ^ (h & 4294967295L);
    }

    /**
     * Mixes two ints with seed into one. t = y ^ x ^ seed is symmetric, but x also enters through
     * w, case 3 and the return expression, so argument order matters.
     */
    public int mixPair(int x, int y) {
        int t = y ^ x ^ seed;
        int h = Integer.bitCount(t) ^ 661484006;
        int base = 661484006 >> (seed & 31);
        int w = h - x;
        int g = base - w;
        int q = t ^ w;
        int round = 1;
        // The post-decrement test starting at 1 runs the body exactly once.
        while (round-- > 0) {
            q = g - q + (q + q);
            g += (seed ^ h) + (Integer.lowestOneBit(g) ^ h);
        }
        // bitCount(q) ^ q masked with 3 picks one of four updates, and results of 3 go to default.
        switch ((Integer.bitCount(q) ^ q) & 3) {
            case 0:
                g -= Integer.highestOneBit(h) ^ g;
                break;
            case 1:
                q += Integer.lowestOneBit(q) ^ h;
                break;
            case 2:
                g ^= Integer.rotateRight(h, g & 31);
                break;
            default:
                q = q & 260 ^ (seed | q);
                q += g ^ x;
                break;
        }
        int r = g ^ (Integer.reverse(q) ^ q ^ (q ^ q));
        // Precedence evaluates (rotateLeft(r, 22) - h) ^ (q - (q - x + (h + q) * 601) + (r + r)).
        return Integer.rotateLeft(r, 22) - h ^ q - (q - x + (h + q) * 601) + (r + r);
    }

    /**
     * Same contract as scaleDoubles: up to 32 results, each the input times a factor from 1 to
     * 128, divided by 1 + |h|. Only the low 32 bits of each input's bit pattern steer the state,
     * and here they are used only as shift amounts.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int h = 661484176 ^ Integer.bitCount(state);
        int g = 661484176;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            // v enters only through v & 31, so any two doubles whose low five bits match drive the
            // same arithmetic here. 1.0 and 2.0, for example, both give 0.
            int v = (int) bits;
            int t = g ^ Integer.rotateRight(state, seed & 31) - (Integer.lowestOneBit(h) ^ state);
            for (int j = 0; j < 2; j++) {
                t += t * h + h * h;
            }
            int u = h - (t + state);
            h = u - (u >>> (seed & 31) ^ Integer.rotateLeft(u, state & 31));
            int k = 4;
            // Four rounds with k = 4, 3, 2 and 1. Each round shifts t right (unsigned) by v & 31
            // and folds in h and seed.
            do {
                int w = t + ((t >>> (v & 31)) - (h + seed));
                t = w - (((w | k) ^ w & 389) + (w + seed));
            } while (--k > 0);
            g = t + seed * state;
            out[i] = values[i] * (1.0 + ((Integer.rotateLeft(g, 24) + h ^ state) & 127))
                    / (1.0 + Math.abs((double) h));
        }
        return out;
    }

    /**
     * Returns one mixed int per input, for at most 32 inputs. state, h and g carry between
     * elements, so out[i] depends on every earlier value and on their order.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int h = 661484332;
        int g = h ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = state - ((h >>> (g & 31)) - (state - v));
            int round = 3;
            do {
                // Precedence gives ((h | v) ^ (h & 771)) ^ (g << (h & 31)), and that sum is added
                // to g.
                g += (h | v) ^ h & 771 ^ g << (h & 31);
                h = (h + g) * 175;
            } while (--round > 0);
            for (int j = 0; j < 4; j++) {
                k ^= (h | g) ^ h & 413;
            }
            g ^= g - v;
            state = k - (Integer.reverse(v) ^ h);
            // Precedence gives (rotateLeft(h, 8) - g) ^ state.
            out[i] = Integer.rotateLeft(h, 8) - g ^ state;
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, read last to first, into non-empty pieces. A piece
     * closes when bit 2 of the mixed value is clear. The pieces joined give the reversed text, and
     * null or "" yields an empty array.
     */
    public String[] splitByFlag(String text) {
        int state = seed;
        int h = Integer.reverse(state) ^ 661484131;
        int g = 661484131;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            // The product wraps, so the else branch is taken only when (state + h) * 89 matches g
            // exactly.
            if ((state + h) * 89 != g) {
                g -= h ^ state;
                h ^= (h + ch) * 641;
            } else {
                state ^= (g + state) * 467 - (h - g);
            }
            int[] mix = new int[3];
            state -= state >> (g & 31);
            g ^= Integer.reverse(h) ^ state;
            h -= ((state | state) ^ state & 859) - Integer.rotateRight(state, state & 31);
            mix[0] = seed + state;
            mix[1] = (g | h) ^ g & 762;
            mix[2] = h - h;
            for (int j = 0; j < 3; j++) {
                h ^= Integer.rotateLeft(h, mix[j] & 31);
            }
            cur.append((char) ch);
            // The mask 4 tests bit 2 alone.
            if (((Integer.rotateLeft(g, 15) - h ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f. A
     * null entry counts as "" with hash 0. Each string's hash enters u and state, and the state
     * carries over, so tags depend on the whole prefix of the array.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int state = seed;
        int h = 661484746;
        int g = h ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = h - (g - seed);
            int u = t - (t * t ^ t >>> (hash & 31));
            // ((state | g) ^ (state & 825)) & 3 picks one of four updates. Case 0 sets u to hash,
            // because u - (u - hash) wraps back to hash.
            switch (((state | g) ^ state & 825) & 3) {
                case 0:
                    u -= u - hash;
                    break;
                case 1:
                    state -= (g + u) * 659 - Integer.rotateLeft(g, seed & 31);
                    break;
                case 2:
                    g = (seed + u) * 259;
                    break;
                default:
                    state -= (g | u) ^ g & 551 ^ state >> (g & 31);
                    break;
            }
            int p = (u + g) * 913;
            int q = (state + p) * 823;
            h = p ^ Integer.reverseBytes(seed) ^ q;
            g += h - seed;
            state = state ^ ((hash | h) ^ h & 335) ^ h + h - (g - seed);
            String base = values[i] == null ? "" : values[i].trim();
            // Precedence gives ((rotateLeft(h, 15) + g) ^ state) & 31.
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 15) + g ^ state) & 31);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, last to first, starting from value ^ seed, and returns
     * an int. Each character enters through addition and a rotation by its low five bits.
     */
    public int hashStringInt(String text, int value) {
        int mixed = value ^ seed;
        int h = 661484747;
        int g = h ^ Integer.bitCount(mixed);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            // mixed * mixed wraps, and h loses that square before each character is mixed in.
            h -= mixed * mixed;
            int t = mixed - (g >> (seed & 31) ^ h + ch) - (g ^ g);
            mixed = t + (seed * g - Integer.rotateLeft(t, ch & 31));
            g -= ((g | h) ^ g & 960) + (Integer.lowestOneBit(g) ^ mixed);
        }
        // Precedence gives (rotateLeft(h, 13) - g) ^ mixed.
        return Integer.rotateLeft(h, 13) - g ^ mixed;
    }

    /**
     * Splits up to the first 64 characters, read last to first, into non-empty pieces and returns
     * a mutable ArrayList instead of an array. A piece closes when bit 2 of the mixed value is
     * clear.
     */
    public java.util.List<String> splitStrings(String text) {
        int state = seed;
        int h = 661484278;
        int g = h ^ Integer.bitCount(state);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            h ^= (g | g) ^ g & 8;
            for (int j = 0; j < 4; j++) {
                // g is shifted by state's low five bits before the signed comparison, so the
                // outcome can change from round to round as state grows.
                if (g << (state & 31) >= 21) {
                    state += state + g - (h ^ ch);
                } else {
                    h = (g | state) ^ g & 5;
                }
            }
            int t = state + ((h << (g & 31)) + (h << (state & 31)));
            // The condition post-decrements j, so the body runs three times with j = 2, 1 and 0.
            for (int j = 3; j-- > 0;) {
                h += seed * t;
                t = (t + h) * 573 + (h + j) * 735;
            }
            state = t + (Integer.highestOneBit(ch) ^ g);
            int u = g + Integer.rotateRight(state, ch & 31);
            g = u + (u + ch) * 111;
            cur.append((char) ch);
            if (((Integer.rotateLeft(h, 18) ^ state ^ g) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns a list of min(64, max(0, count)) longs, so a negative count gives an empty list.
     * count is also XOR-ed into the starting state, so the first three values of generateLongs(4)
     * differ from the three values of generateLongs(3).
     */
    public java.util.List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int h = 661484394;
        int g = Integer.reverse(mixed) ^ 661484394;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = h ^ Integer.rotateRight(mixed, seed & 31) - (mixed ^ mixed);
            h = t ^ ((t | i) ^ t & 326);
            // The rotation of g masked with 3 picks an update. Results of 2 and 3 both rotate
            // mixed by g's low five bits.
            switch (Integer.rotateRight(g, seed & 31) & 3) {
                case 0:
                    mixed += h - mixed;
                    break;
                case 1:
                    g += g << (mixed & 31) ^ (seed ^ h);
                    break;
                default:
                    mixed = Integer.rotateLeft(mixed, g & 31);
                    break;
            }
            mixed -= (g >>> (h & 31)) - Integer.rotateRight(mixed, mixed & 31);
            g ^= Integer.reverseBytes(g);
            // The high 32 bits come from (rotateLeft(h, 8) + g) ^ mixed, and the low 32 bits are h
            // as unsigned.
            long value = ((long) (Integer.rotateLeft(h, 8) + g ^ mixed) << 32) ^ (h & 4294967295L);
            out.add(Long.valueOf(value));
        }
        return out;
    }

    /**
     * Returns running sums for up to 32 ints. acc starts at 0, adds one 64-bit term per element,
     * and wraps on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int h = 661484340;
        int g = h ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            g -= (seed + h) * 93;
            state = (state ^ ((h | v) ^ h & 259)) + v * h;
            int j = 2;
            do {
                Integer.rotateLeft(g, h & 31);
                h = state << (state & 31);
            } while (--j > 0);
            // The four pool entries are fixed before the loop and serve only as rotation amounts,
            // through their low five bits, as g is lowered four times.
            int[] pool = new int[] { Integer.rotateLeft(state, seed & 31), (state | g) ^ state & 898,
                    h << (seed & 31), Integer.highestOneBit(h) ^ g };
            for (int k = 0; k < 4; k++) {
                g -= Integer.rotateRight(g, pool[k] & 31);
            }
            // The cast applies to the parenthesised int, then << 32 runs before ^, so the term is
            // (mixed << 32) XOR unsigned h, and that term is added to acc.
            acc += (long) (Integer.rotateLeft(h, 1) ^ state ^ g) << 32 ^ (h & 4294967295L);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one mixed int per input, for at most 32 inputs. state, h and g carry between
     * elements, and values[i] enters only at the step that builds g.
     */
    public int[] mixIntsLoop(int[] values) {
        int state = seed;
        int h = 661484202;
        int g = Integer.reverseBytes(state) ^ 661484202;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int j = 2;
            // The post-decrement test runs the body twice, with j = 1 and then 0.
            while (j-- > 0) {
                // An arithmetic shift leaves h unchanged only when the amount is 0 or h is 0 or
                // -1. In every other case the first branch runs.
                if (h >> (seed & 31) != h) {
                    state = state * h + (state + h);
                } else {
                    state += h >> (j & 31);
                }
            }
            int k = 4;
            do {
                if (h >>> (k & 31) != g) {
                    g ^= g * h - (seed + h) * 405;
                } else {
                    state -= (h >>> (state & 31)) + (Integer.reverse(h) ^ state);
                }
            } while (--k > 0);
            int t = h << (g & 31);
            h = (state + state) * 105;
            g = t + (state - h + (v ^ h));
            out[i] = Integer.rotateLeft(h, 17) ^ state ^ g;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f. A
     * null entry counts as "" with hash 0. The hash reaches the tag only as a rotation amount,
     * through its low five bits.
     */
    public java.util.Map<String, Integer> countNormalized(String[] values) {
        int state = seed;
        int h = 661484467;
        int g = h ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = h - (h >>> (seed & 31) ^ h + h);
            Integer.bitCount(seed);
            Integer.reverseBytes(seed);
            Integer.reverse(g);
            // shift holds the string hash's low five bits and later sets the rotation that
            // rebuilds g.
            int shift = hash & 31;
            Integer.rotateLeft(state, shift);
            for (int j = 0; j < 4; j++) {
                t -= (state | t) ^ state & 632;
            }
            // This loop runs once, with j = 0.
            for (int j = 1; j-- > 0;) {
                int rot = Integer.rotateRight(g, t & 31);
                t = rot + (rot + state + (seed + rot) * 501);
            }
            h = (g + seed) * 651;
            g = Integer.rotateRight(h, shift);
            String base = values[i] == null ? "" : values[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 8) - g ^ state) & 31);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f. A
     * null entry counts as "" with hash 0. The hash enters state as a shift amount and through a
     * masked OR.
     */
    public java.util.Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 661484899;
        int g = 661484899;
        int n = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int v = s == null ? 0 : s.hashCode();
            // state >> (v & 31) is an arithmetic shift, so a negative state keeps its sign.
            int t = (state >> (v & 31)) + state * h;
            for (int j = 0; j < 3; j++) {
                h ^= g >>> (g & 31);
            }
            g -= (seed | h) ^ h & 847;
            state = t - ((h ^ g) - ((v | t) ^ t & 831));
            String base = values[i] == null ? "" : values[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(g, 21) - h ^ state) & 31);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Reduces up to the first 32 longs to one long, starting with the last of them and working
     * back to the first. Each long is XOR-folded to 32 bits, and the folded value acts only as a
     * shift amount and a bit count.
     */
    public long hashLongsSeeded(long[] values) {
        int state = seed;
        int h = 661484105;
        int g = h ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int w = (int) (value ^ (value >>> 32));
            int t = g - Integer.rotateRight(state, g & 31);
            // Three rounds with j = 2, 1 and 0. In each, the signed test of t << j against j picks
            // whether h is scaled and stepped by t ^ state or stepped by a rotation of itself.
            for (int j = 3; j-- > 0;) {
                int step;
                if (t << (j & 31) < j) {
                    h = (h + state) * 973;
                    step = t ^ state;
                } else {
                    step = Integer.rotateLeft(h, seed & 31);
                }
                h += step;
            }
            // Precedence makes the whole sum the left operand of the final ^, so t << (w & 31) is
            // XOR-ed in after the additions.
            h = h + ((seed + h) * 51 + ((t | h) ^ t & 474)) + (Integer.reverseBytes(state) ^ t) ^ t << (w & 31);
            g = t + (Integer.bitCount(w) ^ state);
        }
        return ((long) (Integer.rotateLeft(h, 24) - g ^ state) << 32) ^ (h & 4294967295L);
    }

    /**
     * Splits up to the first 64 characters, read last to first, into non-empty pieces. A piece
     * closes when bit 0 of the mixed value is clear, and null or "" gives an empty array.
     */
    public String[] splitByParity(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 661484647;
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            int a = state - seed;
            int b = state - (state << (state & 31));
            int c;
            // The else branch needs h << (seed & 31) to equal exactly 29. Any other result doubles
            // h, scales it by 279 and builds c from b and seed.
            if (h << (seed & 31) != 29) {
                h = (h + h) * 279;
                c = b + ((seed | b) ^ b & 274);
            } else {
                c = b ^ Integer.rotateRight(a, seed & 31);
            }
            int d = a - ((a | c) ^ a & 347 ^ c << (h & 31));
            state = c + (Integer.lowestOneBit(seed) ^ h) + (d - h);
            h ^= (d ^ d) - Integer.rotateLeft(h, 1);
            cur.append((char) ch);
            // Only the parity (bit 0) of the whole mixed expression is tested; the character
            // enters it through the OR with d.
            if (((Integer.rotateLeft(h, 7) - (d + (state + state + ((d | ch) ^ d & 453))) ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 by 16 cells, with each row read right to left. Null rows are skipped and
     * ragged rows are supported.
     */
    public long hashMatrixRows(int[][] matrix) {
        int state = seed;
        int h = 661484613;
        int g = h ^ Integer.reverseBytes(state);
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int t = h >>> (g & 31) ^ state + seed;
                int u = state - (state * t - state * v);
                // ((t + v) * 309) & 3 picks one of four updates. Case 3 changes h instead of t or
                // u.
                switch (((t + v) * 309) & 3) {
                    case 0:
                        u -= (seed + t) * 23;
                        break;
                    case 1:
                        t = (t + u) * 639 + (seed + u);
                        break;
                    case 2:
                        t -= h + u ^ Integer.rotateLeft(t, t & 31);
                        break;
                    default:
                        h += (Integer.highestOneBit(seed) ^ h) - (seed + t) * 53;
                        break;
                }
                g = t + (h + v);
                int w;
                // (h ^ g) < h is a signed test, so the sign bits of h and g largely decide which
                // formula sets w.
                if ((h ^ g) < h) {
                    h -= seed * g;
                    w = h << (v & 31);
                } else {
                    w = g + u - (g + g);
                }
                int p = h - w;
                // An arithmetic shift, so a negative u keeps a negative state.
                state = u >> (seed & 31);
                h = p ^ ((p | state) ^ p & 211) - (g + state) * 991;
            }
        }
        // The high 32 bits come from (rotateLeft(h, 9) + g) ^ state, and the low 32 bits are h as
        // unsigned.
        return ((long) (Integer.rotateLeft(h, 9) + g ^ state) << 32) ^ (h & 4294967295L);
    }

    /**
     * Returns a list of min(64, max(0, count)) longs. count also seeds mixed, so lists of
     * different lengths differ at every position.
     */
    public java.util.List<Long> generateLongsAlt(int count) {
        int mixed = seed ^ count;
        int h = 661484477;
        int g = Integer.reverse(mixed) ^ 661484477;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // t counts down from n - 1 to 0 and is used both as a value mixed into h and as a
            // shift amount.
            int t = n - 1 - i;
            for (int j = 0; j < 2; j++) {
                if (mixed >>> (g & 31) != mixed) {
                    h += h ^ t ^ g - seed;
                } else {
                    g -= (g + j) * 995 + (h - g);
                }
            }
            // This loop runs once, with j = 0.
            for (int j = 1; j-- > 0;) {
                if (g << (j & 31) <= h) {
                    g -= mixed >> (t & 31);
                } else {
                    h += g >>> (mixed & 31);
                }
            }
            int u = g ^ mixed * seed;
            mixed += u >> (mixed & 31);
            g = u + ((mixed >>> (t & 31)) - (seed + mixed));
            long value = ((long) (Integer.rotateLeft(h, 4) - g ^ mixed) << 32) ^ (h & 4294967295L);
            out.add(Long.valueOf(value));
        }
        return out;
    }

    /**
     * Builds up to 32 mixed ints from the inputs and seed, then sorts those mixed values. The
     * returned array holds sorted hashes, not the original numbers.
     */
    public int[] sortInts(int[] values, boolean reverse) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h = 661484508;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int g = (state >> (h & 31)) - (h + v) * 413;
            for (int j = 0; j < 2; j++) {
                g = state + v ^ (seed ^ state);
            }
            int u = (Integer.highestOneBit(seed) ^ state) - (state + v);
            int w = g + ((Integer.highestOneBit(seed) ^ g) - (Integer.bitCount(seed) ^ u));
            h = w - ((Integer.lowestOneBit(v) ^ state) - Integer.rotateLeft(w, w & 31));
            // Precedence gives state ^ (rotateLeft(h, 4) + u).
            out[i] = state ^ Integer.rotateLeft(h, 4) + u;
        }
        // Insertion sort: descending when reverse is set, ascending otherwise.
        boolean desc = reverse;
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // When desc is true, smaller earlier elements are shifted right, which gives
            // descending order. When it is false, elements greater than or equal to key are
            // shifted, which gives ascending order. For example, [3, 1, 2] ascending becomes [1,
            // 2, 3].
            while (j >= 0 && (desc == (out[j] < key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns as many bytes as the input has, up to 32, with the chain started from salt ^ seed;
     * the parameter shadows the salt field. Each input byte is read signed, so (byte) 0xFF enters
     * as -1.
     */
    public byte[] mixBytesSeeded(byte[] values, int salt) {
        int mixed = salt ^ seed;
        int h = 661484291;
        int g = Integer.reverseBytes(mixed) ^ 661484291;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            h += g * b;
            mixed -= g - mixed;
            int t = g + (h >>> (seed & 31));
            g = (h + t) * 303 + (t >>> (mixed & 31));
            int j = 3;
            do {
                // The ternary is evaluated in each of the three rounds. The second arm uses an
                // arithmetic shift of h by its own low five bits.
                g ^= (Integer.reverse(seed) ^ h) >= 31 ? g - g - (mixed >>> (b & 31)) : h >> (h & 31);
            } while (--j > 0);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 2) ^ mixed ^ g);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f. g
     * keeps its starting value throughout, and state is rebuilt from g and itself, so the tag
     * depends on seed and the element's position but not on the string.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int state = seed;
        int g = Integer.reverseBytes(state) ^ 661484655;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int t = (Integer.reverseBytes(g) ^ g) - (state + seed) * 923;
            Integer.rotateRight(g, 15);
            for (int j = 0; j < 2; j++) {
                t += (g + t) * 421;
            }
            int u = Integer.rotateLeft(g, t & 31) - Integer.rotateLeft(g, seed & 31) ^ t;
            state = u - (g * g - (u ^ 661484655));
            String base = values[i] == null ? "" : values[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(661484655, 3) + g ^ state) & 31);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Blends two ints with seed into one. t = b ^ a ^ seed is symmetric, but a appears again in
     * the return expression, so argument order matters.
     */
    public int blendInts(int a, int b) {
        int t = b ^ a ^ seed;
        int g = 661484058;
        int h = Integer.reverse(t) ^ 661484058 ^ t - seed;
        for (int k = 0; k < 4; k++) {
            g ^= h - t - (g ^ g);
        }
        int u = t - (h - t + seed * g);
        // Precedence gives rotateLeft(...) ^ u ^ (h + (u + h + (h - a))). The XORs evaluate left
        // to right after the addition on the right.
        return Integer.rotateLeft(g - ((Integer.highestOneBit(h) ^ h) - (u + a)), 30) ^ u
                ^ h + (u + h + (h - a));
    }

    /**
     * Returns running totals for up to 32 ints. acc starts at 0, subtracts one 64-bit term per
     * element and wraps. The value enters only as the shift amount v & 31 in the state update.
     */
    public long[] subtractSums(int[] values) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 661484598;
        int g = 661484598;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            g = (g + seed) * 643;
            for (int j = 0; j < 4; j++) {
                // The product wraps, and the else branch needs g * state to equal h exactly.
                if (g * state != h) {
                    h -= (state >> (g & 31)) - (h & 149 ^ (seed | h));
                } else {
                    state -= ((g | h) ^ g & 735) - (g + state);
                }
            }
            int k = 4;
            // Four rounds with k = 4, 3, 2 and 1. state and g update each other in turn.
            do {
                state = state + g - (state << (g & 31));
                g -= (state | k) ^ state & 927;
            } while (--k > 0);
            state += h ^ Integer.reverse(state) ^ h >> (v & 31);
            h = seed + state;
            acc -= ((long) (Integer.rotateLeft(g, 25) + h ^ state) << 32) ^ (g & 4294967295L);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets keyed from 0 to 14. Unlike the
     * 11-bucket version, it uses a LinkedHashMap, so keys iterate in first-seen order, not numeric
     * order. Each list stores v ^ h.
     */
    public Map<Integer, List<Integer>> groupIntsByHash15(int[] values) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 661484013;
        int g = 661484013;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t;
            // The first branch needs the rotated h to equal the input exactly. Otherwise t becomes
            // state, because u - u is 0.
            if (Integer.rotateRight(h, state & 31) == v) {
                int u = Integer.reverse(h) ^ h;
                int shift = g & 31;
                t = state ^ u - Integer.rotateRight(h, shift);
                g = Integer.rotateLeft(h, shift) ^ Integer.rotateLeft(t, h & 31);
            } else {
                int u = g * v;
                t = state + (u - u);
            }
            state = Integer.rotateLeft(t, t & 31) - Integer.rotateLeft(h, h & 31);
            h = state << (state & 31) ^ Integer.rotateLeft(g, g & 31);
            for (int j = 0; j < 2; j++) {
                h -= g ^ h;
            }
            g += Integer.reverseBytes(h) ^ g ^ (state ^ g);
            // Clearing the sign bit before % 15 keeps the key between 0 and 14.
            int key = ((Integer.rotateLeft(g, 10) + h ^ state) & Integer.MAX_VALUE) % 15;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ h);
        }
        return out;
    }
}
