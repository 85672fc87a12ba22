/*
 * Deterministic integer mixers that turn ints, longs, doubles, strings, matrices and string maps
 * into hashed ints and longs, scaled doubles, printable strings, sorted or bucketed arrays, and
 * re-keyed maps. Every method starts its working state from the public seed field plus fixed
 * constants. That state lives only in local variables, and in most methods it carries from one
 * element to the next. No method assigns seed or salt, so calls do not affect one another and may
 * run in any order, but a changed seed changes every result. Null inputs behave like empty ones,
 * and array, string and matrix inputs are capped at 32 elements, 64 characters or 16 by 16 cells.
 */
package app.hash141;

import app.hash105.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing arithmetic, bit rotations, state updates, and deterministic fold patterns.
 */
public final class IntMixer {
    /**
     * Shared starting state read by every method. It is public and not final, and nothing in this
     * class assigns it, so a caller that changes it changes all later results.
     */
    public int seed = 430449;
    /**
     * Set once by the constructor to a fixed constant; inside hashWithSeed, the parameter of the
     * same name hides this field.
     */
    public final long salt;

    public IntMixer() {
        salt = 539255517L;
    }

    /**
     * Combines two ints with seed. The XOR of left, right and seed gives mixed, whose popcount
     * builds a mask; high, low and carry are derived from these, and three conditional rounds then
     * adjust high or low before they are folded into the result.
     */
    public int mixInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x20246390;
        // Because + binds tighter than ^, this is the constant XORed with the sum of the two
        // parenthesised groups, and inside each group & applies before ^.
        int mask = 0x20246390 ^ ((bits | 0x20246390) ^ bits & 0x385) + ((bits | bits) ^ bits & 0x238);
        int state = seed;
        // Parsed as mixed + ((mixed - mask) ^ (mixed << (seed & 31))), since shifts bind tighter
        // than ^; the & 31 keeps the shift between 0 and 31.
        int high = mixed + (mixed - mask ^ mixed << (state & 31));
        // mask - (mask - state) equals state under int wraparound, so low starts as seed.
        int low = mask - (mask - state);
        int carry = bits + (bits * low + (high >> (high & 31)));
        // The rounds run with next = 2, 1, 0; low, shifted right without sign extension, is
        // compared in signed order against carry, which this loop never changes.
        for (int round = 3; round > 0; round--) {
            int next = round - 1;
            if (low >>> (next & 31) >= carry) {
                high = carry + left ^ carry << (seed & 31);
            } else {
                // low - (low + carry) wraps to -carry, so after this branch low no longer depends
                // on its earlier value.
                low = low - (low + carry);
            }
        }
        // Final fold of the three working values; + and - do not appear, so the XORs may be read
        // in any grouping.
        return Integer.rotateLeft(low, 10) ^ high ^ carry;
    }

    /**
     * Scrambles one int. base is input XOR seed; its popcount gives folded, and sum, spread and
     * combined are built from base, folded and the lowest set bit of input. Four rounds then feed
     * the highest set bit of input into result and rot. For input 0, both lowestOneBit and
     * highestOneBit are 0, so only base carries the input.
     */
    public int scrambleBits(int input) {
        int base = seed ^ input;
        int folded = Integer.bitCount(base) ^ 0x20246646;
        int sum = 539256390 - ((base + base) * 341 + Integer.rotateLeft(folded, 6));
        int spread = folded ^ folded * folded + (Integer.lowestOneBit(input) ^ base);
        int combined = spread + (sum + sum ^ spread >> (base & 31));
        int state = seed;
        // Parsed as combined ^ ((combined + combined) - (...)), since additive operators bind
        // tighter than ^ and & binds tighter than ^ inside the group.
        int result = combined ^ combined + combined - ((base | state) ^ base & 0x58);
        int rot = sum ^ Integer.rotateRight(base, state & 31);
        // Each round first updates result from rot and then rebuilds rot from that new result, so
        // rot always sees the result just written.
        for (int round = 0; round < 4; round++) {
            result = result ^ (seed * base + (Integer.highestOneBit(input) ^ rot));
            rot = rot - (Integer.rotateRight(result, rot & 31) - (base - result));
        }
        return Integer.rotateLeft(rot, 21) ^ base ^ result;
    }

    /**
     * Maps each of the first 32 ints to an int at the same position while t and y carry from
     * element to element, so result[i] depends on seed and on input[0] through input[i]. A null
     * array gives an empty result.
     */
    public int[] transformInts(int[] input) {
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[size];
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 539255921;
        int y = bits ^ 0x20246471;

        for (int i = 0; i < size; i++) {
            int value = input[i];
            for (int round = 0; round < 2; round++) {
                // These two inner rounds do not read value; before each element they advance t, or
                // y in the rare case where seed * y equals t.
                if (seed * y != t) {
                    t = (t + s) * 595;
                } else {
                    y = y - (t + y);
                }
            }

            // The else branch runs only when (t + value) * 931 wraps to exactly s. It then mixes
            // the bit-reversed value into t instead of replacing y.
            if ((t + value) * 931 != s) {
                y = s * value;
            } else {
                int rot = Integer.rotateLeft(t, s & 31);
                t = t ^ Integer.reverse(value) ^ rot;
            }

            t = t - ((t + y) * 599 + (y - t));
            int z = y - (y + s ^ t >> (t & 31));
            y = Integer.rotateRight(z, z & 31) + (seed + s) * 199;
            // Parsed as (rotateLeft(t, 19) + y) ^ s, because + binds tighter than ^.
            result[i] = Integer.rotateLeft(t, 19) + y ^ s;
        }
        return result;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |y| + 1,
     * while x, s and y evolve from each value's bit pattern. Factor and divisor are both finite
     * and at least 1, so zero keeps its sign, NaN stays NaN, infinities stay infinite, and no
     * output exceeds 128 times its input in magnitude.
     */
    public double[] scaleDoubles(double[] input) {
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[size];
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 539255956;
        int y = reversed ^ 0x20246494;

        for (int i = 0; i < size; i++) {
            double current = input[i];
            // Keeps only the low 32 bits of the IEEE 754 pattern. Values whose low mantissa bits
            // are all zero, such as 1.0 or 0.5, contribute 0 here.
            int fold = (int) Double.doubleToLongBits(current);
            x = x + ((Integer.lowestOneBit(fold) ^ x) + (Integer.reverseBytes(s) ^ x));
            // The sign of the wrapped sum s + y decides whether s or y is reworked for this
            // element.
            if (s + y >= 0) {
                s = s ^ (Integer.rotateRight(s, y & 31) - (y + y));
            } else {
                y = y - (y * 101 ^ Integer.rotateRight(y, s & 31));
            }
            for (int round = 3; round > 0; round--) {
                int next = round - 1;
                if ((seed + s) * 751 != y) {
                    y = y + (y - x);
                } else {
                    s = s * y ^ (x ^ next);
                }
            }
            int z = x + s;
            y = y ^ (y * x ^ z * 903);
            s = s - (z + (fold + x) * 529);

            // The masked value runs from 0 to 127, so factor runs from 1.0 to 128.0; for example,
            // a masked 5 gives 6.0.
            double factor = ((Integer.rotateLeft(x, 2) - y ^ s) & 127) + 1.0;
            // y is widened to double before abs, so y = Integer.MIN_VALUE gives 2147483649.0
            // instead of an overflowed int; the + 1.0 keeps the divisor at least 1.
            double add = Math.abs((double) y) + 1.0;
            result[i] = current * factor / add;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order. Null rows are skipped, rows may
     * differ in length, and cells beyond the caps are ignored. v, w and s carry across all cells
     * and are packed into the returned long.
     */
    public long hashMatrix(int[][] matrix) {
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int v = 539255692;
        int w = reversed ^ 0x2024638C;

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                int bias = Integer.bitCount(seed) ^ w;
                // Only the low five bits of the cell become the shift, so values 3 and 35 shift
                // alike.
                int shift = value & 31;
                int mix = w ^ (Integer.bitCount(s) ^ w) + Integer.rotateRight(w, w & 31);
                // Additive operators bind tighter than shifts, so the last term is (bias - (s <<
                // shift)) >> shift, an arithmetic right shift of the difference.
                v = (Integer.lowestOneBit(s) ^ s) - (bias - (s << shift) >> shift);
                w = mix + s + Integer.rotateRight(v, shift);
                for (int round = 2; round > 0; round--) {
                    int spin = s & 31;
                    if (Integer.rotateRight(s, spin) > round) {
                        s = s ^ ((w >> (w & 31)) + (s + w));
                    } else {
                        s = (s ^ Integer.reverseBytes(seed)) - Integer.rotateLeft(w, spin);
                    }
                }
                int[] shifts = {(v | value) ^ v & 0x203, v + s, seed + w, (w | v) ^ w & 0x227};
                for (int k = 0; k < 4; k++) {
                    w = w - (Integer.highestOneBit(w) ^ s ^ s << (shifts[k] & 31));
                }
                s = s ^ (s - s ^ (s ^ w));
            }
        }
        // The high word is rotateLeft(v, 7) ^ s ^ w and the low word is v. Masking v with
        // 0xFFFFFFFFL stops sign extension, so a negative v such as -1 sets only the low 32 bits.
        return ((long) (Integer.rotateLeft(v, 7) ^ s ^ w) << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Hashes one int by first passing it through foldInt of a new HashMixer2 created on each call,
     * then XORing with seed and running two loops of four rounds; value reaches the result only
     * through pre.
     */
    public int chainHash(int value) {
        int pre = new HashMixer2().foldInt(value);
        int x = seed ^ pre;
        int bits = Integer.bitCount(x);
        int y = 539256081;
        int z = bits ^ 0x20246511;
        int w = z & 0x93 ^ (z | pre);

        for (int i = 0; i < 4; i++) {
            // Compares y, rotated right by seed & 31, with w in signed order; the loop index
            // itself is never read.
            if (Integer.rotateRight(y, seed & 31) <= w) {
                y = (w | x) ^ w & 0x270;
            } else {
                x = x - seed;
            }
        }

        int mix = x + x - (pre ^ w);
        for (int round = 4; round > 0; round--) {
            int next = round - 1;
            // highestOneBit(next) for next = 3, 2, 1, 0 is 2, 2, 1, 0, so x is XORed with a small
            // value and compared with 4.
            if ((Integer.highestOneBit(next) ^ x) <= 4) {
                x = x ^ ((Integer.highestOneBit(x) ^ x) - (x + x));
            }
        }
        return Integer.rotateLeft(x - mix ^ (mix + x) * 809, 1) - mix ^ x;
    }

    /**
     * Folds up to the first 32 longs into one long. Each element is reduced to 32 bits by XORing
     * its halves; three rounds then adjust acc or stamp, four rounds adjust acc or carry, and
     * stamp is rebuilt from carry for the next element. moving is never reassigned, so it keeps
     * its starting value for the whole call.
     */
    public long packLongs(long[] input) {
        int size = input == null ? 0 : Math.min(input.length, 32);
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int stamp = 539255900;
        int moving = reversed ^ 0x2024645C;

        for (int i = 0; i < size; i++) {
            long current = input[i];
            // XOR of the high and low halves; for example, 0x0000000100000002L gives piece 3.
            int piece = (int) (current ^ (current >>> 32));
            for (int round = 0; round < 3; round++) {
                if ((Integer.lowestOneBit(moving) ^ stamp) != moving) {
                    acc = acc - (moving - stamp);
                } else {
                    stamp = stamp ^ (Integer.rotateRight(moving, seed & 31) - (stamp ^ moving));
                }
            }
            int seedCopy = seed;
            int mixed = stamp + ((stamp | seedCopy) ^ stamp & 0xA7);
            int carry = mixed + ((seedCopy + acc) * 835 ^ mixed >> (piece & 31));
            for (int round = 4; round > 0; round--) {
                if (((acc | moving) ^ acc & 0x3B6) == moving) {
                    acc = acc + Integer.rotateRight(moving, acc & 31);
                } else {
                    carry = carry + (carry + acc ^ carry * carry);
                }
            }
            int folded = carry - (carry * moving - (Integer.reverse(piece) ^ carry));
            stamp = folded - ((folded | folded) ^ folded & 0x1DE);
        }

        // The high word is (rotateLeft(stamp, 26) + moving) ^ acc. The mask on stamp prevents sign
        // extension, so stamp = -1 fills only the low 32 bits.
        return ((long) (Integer.rotateLeft(stamp, 26) + moving ^ acc) << 32) ^ (stamp & 0xFFFFFFFFL);
    }

    /**
     * Scales each of the first 32 doubles by (masked value + 1) / (|u| + 1). A four-way switch
     * decides whether s, u or t absorbs the element's low bit word. Outputs keep the sign of
     * non-NaN inputs and are at most 128 times their magnitude.
     */
    public double[] normalizeDoubles(double[] values) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[size];
        int s = seed;
        int count = Integer.bitCount(s);
        int t = 539255820;
        int u = count ^ 0x2024640C;

        for (int i = 0; i < size; i++) {
            double current = values[i];
            int bits = (int) Double.doubleToLongBits(current);
            t = t ^ (s ^ s);
            // u * s & 3 is (u * s) & 3, so the selector is 0 to 3. Case 2 changes only u, and the
            // last branch shifts t right arithmetically by s & 31.
            switch (u * s & 3) {
                case 0:
                    s = s + ((bits + s) * 389 ^ u + t);
                    break;
                case 1:
                    s = s ^ (bits + s);
                    break;
                case 2:
                    u = u - ((seed + s) * 421);
                    break;
                default:
                    t = t >> (s & 31);
                    break;
            }
            int seedCopy = seed;
            u = u + ((u | seedCopy) ^ u & 0x396);
            s = s - t + ((seedCopy | u) ^ u & 0x353);

            // The masked value runs from 0 to 127, so num runs from 1.0 to 128.0; den is at least
            // 1.0 because u is widened before abs.
            double num = ((Integer.rotateLeft(t, 30) ^ s ^ u) & 127) + 1.0;
            double den = Math.abs((double) u) + 1.0;
            result[i] = current * num / den;
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs, starting from the last of them and ending at index 0. Each
     * step rebuilds u and v from s and the element's 32-bit fold, runs four rounds that rework s,
     * and then pulls v by two offsets derived from u and v.
     */
    public long foldLongsBackward(long[] values) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        int s = seed;
        int reversed = Integer.reverse(s);
        int u = 539255704;
        int v = reversed ^ 0x20246398;

        for (int i = size - 1; i >= 0; i--) {
            long value = values[i];
            int low = (int) (value ^ (value >>> 32));
            int diff = u - (Integer.reverse(v) ^ u);
            int mixed = diff + ((diff + s) * 815 - (s + s) * 277);
            int w = v ^ v - s - ((s | low) ^ s & 0x1F9);
            u = mixed + (mixed - seed ^ (w ^ s));
            v = w - ((low | u) ^ u & 0x167);

            for (int round = 0; round < 4; round++) {
                if (s << (v & 31) >= u) {
                    s = s ^ (v + u - seed * v);
                } else {
                    s = (s + u) * 569 + (u - v);
                }
            }
            // Both offsets are fixed before the loop, so offsets[1] reflects v as it was, even
            // after the first subtraction changes v.
            int[] offsets = {Integer.rotateRight(u, seed & 31), Integer.reverseBytes(v) ^ v};
            for (int j = 0; j < 2; j++) {
                v = v - (u - offsets[j]);
            }
        }
        return ((long) (Integer.rotateLeft(u, 23) - v ^ s) << 32) ^ (u & 0xFFFFFFFFL);
    }

    /**
     * Produces one printable character for each input character, up to 64, from t, u and s carried
     * along the string, so each output character depends on all earlier input characters. Null
     * gives an empty string.
     */
    public String hashString(String input) {
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 539255791;
        int u = reversed ^ 0x202463EF;
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int high = Integer.highestOneBit(t) ^ t;
            int seedCopy = seed;
            int x = t ^ high - (s - seedCopy);
            int y = s ^ (u ^ c);
            // c & 31 limits the shift, so 'a' (97) and 'A' (65) both shift by 1.
            t = x + (x >> (c & 31) ^ x + u);
            // u is updated only from itself, so its sequence does not depend on the text.
            u = u ^ (u >> (u & 31));
            s = y - (u - seedCopy ^ ((y | t) ^ y & 0x195));
            // 32 plus a six-bit value keeps every output character between ' ' (32) and '_' (95).
            out.append((char) (32 + ((Integer.rotateLeft(t, 8) - u ^ s) & 63)));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed. It starts from a byte-reversed XOR, sums three derived terms, and
     * applies a three-way switch on low bits of a masked sum before the final rotate, subtract and
     * XOR.
     */
    public int mixScalar(int value) {
        int current = Integer.reverseBytes(seed ^ value) ^ 0x202465C6;
        Integer.reverse(seed);

        int mixed = 0;
        int shifted = 0;
        for (int i = 0; i < 3; i++) {
            mixed = current ^ value;
            // Shifted right without sign extension by seed & 31 places, so a negative current
            // yields a non-negative shifted whenever the shift is at least 1.
            shifted = current >>> (seed & 31);
        }

        int sum = current + (shifted + mixed);
        int result = ((shifted | sum) ^ shifted & 0x22F) - Integer.rotateLeft(sum, mixed & 31) ^ mixed;
        int state = seed;
        // 3 & (...) leaves a selector from 0 to 3; selectors 2 and 3 both take the default branch.
        switch (3 & ((sum | state) ^ sum & 0x3A9)) {
            case 0:
                sum = sum + (value * result - (result + sum) * 901);
                break;
            case 1:
                result = result - (result - state);
                break;
            default:
                shifted = shifted - (shifted - shifted);
                break;
        }
        return Integer.rotateLeft(result, 4) - sum ^ shifted;
    }

    /**
     * Builds as many ints as there are values, up to 32, from running state t, u and s, then sorts
     * them ascending, or descending when descending is set. A null array gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[size];
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 539255842;
        int u = reversed ^ 0x20246422;

        for (int i = 0; i < size; i++) {
            int value = values[i];
            int mixed = u + (t << (t & 31) ^ Integer.rotateRight(u, seed & 31));
            if (t * mixed <= mixed) {
                int spread = mixed - ((s + s) * 825 ^ s * mixed);
                mixed = spread ^ Integer.rotateRight(spread, s & 31);
            }
            int seedCopy = seed;
            int delta = s - seedCopy;
            t = delta ^ (s << (s & 31)) - ((seedCopy | delta) ^ delta & 0x35B);
            u = mixed + (s - t);
            copy[i] = Integer.rotateLeft(t, 11) ^ s ^ u;
        }

        // Insertion sort: elements greater than key (smaller when descending) shift one slot
        // right. For example, [3, 1, 2] ascending becomes [1, 3, 2] after i = 1 and [1, 2, 3]
        // after i = 2. The strict comparison stops at equal values.
        for (int i = 1; i < copy.length; i++) {
            int key = copy[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = descending ? copy[j] < key : copy[j] > key;
                if (!swap) {
                    break;
                }
                copy[j + 1] = copy[j];
                j--;
            }
            copy[j + 1] = key;
        }
        return copy;
    }

    /**
     * Assigns each of the first 32 values to one of seven buckets keyed 0 to 6 and stores value
     * XOR the current right, so buckets hold masked numbers rather than the inputs. The TreeMap
     * gives keys in ascending order and holds only keys that received a value; each bucket keeps
     * input order.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int reversed = Integer.reverse(seed);
        int left = 539255743;
        int right = reversed ^ 0x202463BF;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int value = values[i];
            int state = seed;
            int mixed = right + right - (left - state) - (state * left - (left + value) * 159);
            // A single pass. The else branch runs only when mixed, shifted right by seed & 31,
            // equals left exactly.
            for (int round = 0; round < 1; round++) {
                if (mixed >> (seed & 31) != left) {
                    right = right ^ ((mixed ^ value) - (Integer.lowestOneBit(right) ^ left));
                } else {
                    right = right - (mixed - right);
                }
            }
            int folded = mixed - (Integer.rotateLeft(left, value & 31) + (Integer.highestOneBit(mixed) ^ right));
            right = right + (left >> (seed & 31));
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(folded, folded & 31) >= left) {
                    left = left ^ (right ^ folded ^ folded - left);
                } else {
                    folded = left * right + Integer.rotateLeft(left, left & 31);
                }
            }
            // Clearing the sign bit makes the remainder non-negative. For example, a pre-mask
            // value of -1 becomes 2147483647, and 2147483647 % 7 is 1, so the key is 1.
            int key = ((folded ^ Integer.rotateLeft(left, 8) ^ right) & 0x7FFFFFFF) % 7;

            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // right here already includes this element's updates, so the stored number differs
            // from value by a state-dependent mask.
            bucket.add(value ^ right);
        }
        return buckets;
    }

    /**
     * Copies every entry of input, with no size cap, into a new LinkedHashMap in the input's
     * iteration order. Each new key is prefix + key + a hex suffix from state that evolves with
     * each key's hashCode. Null keys and values become "null" through String.valueOf, a null
     * prefix counts as empty, and a null map gives an empty map. Entries whose new keys coincide
     * keep only the later value.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 539256028;
        int u = reversed ^ 0x202464DC;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            for (int round = 0; round < 2; round++) {
                // (t ^ t) is 0, so this tests whether t is positive.
                if ((t ^ t) < t) {
                    s = s - ((u | code) ^ u & 0x19E);
                } else {
                    s = seed * t;
                }
            }
            // The selector is 0 to 3; selectors 2 and 3 share the default branch.
            switch (Integer.rotateRight(t, s & 31) & 3) {
                case 0:
                    s = s - t * u;
                    break;
                case 1:
                    u = u + (Integer.rotateLeft(t, u & 31) + (s >> (code & 31)));
                    break;
                default:
                    s = Integer.rotateLeft(t, code & 31) ^ ((u | t) ^ u & 0xA7);
                    break;
            }
            u = u + (s + s);
            int low = s - ((t | t) ^ t & 0x1F9);
            t = t - ((t << (code & 31)) + (u ^ u));
            s = low + (low + t);

            String pre = prefix == null ? "" : prefix;
            // toHexString prints the unsigned value in lowercase without leading zeros, so
            // suffixes have 1 to 8 digits; for example, -1 gives ffffffff.
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(t, 17) + u ^ s);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs in reverse index order, values[size - 1] first, each reduced
     * to the XOR of its halves, through a four-way switch and three update lines on s, t and u.
     * The result's high word is rotateLeft(t, 6) ^ s ^ u and its low word is t.
     */
    public long mixLongs(long[] values) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        int s = seed;
        int count = Integer.bitCount(s);
        int t = 539255848;
        int u = count ^ 0x20246428;

        for (int i = 0; i < size; i++) {
            long val = values[size - 1 - i];
            int low = (int) (val ^ (val >>> 32));
            // Evaluated as ((s + low) * 113) & 3, giving 0 to 3.
            switch ((s + low) * 113 & 3) {
                case 0:
                    u = Integer.rotateLeft(u, seed & 31) ^ s - s;
                    break;
                case 1:
                    s = s + ((Integer.lowestOneBit(t) ^ s) + (Integer.bitCount(u) ^ s));
                    break;
                case 2:
                    u = u + (s - t - (s + t) * 17);
                    break;
                default:
                    s = t >>> (u & 31);
                    break;
            }
            s = s + ((seed + u) * 335 ^ s + t) - (t + u);
            int mixed = u ^ low * s + (u << (u & 31));
            u = mixed + ((s << (t & 31)) - (mixed << (mixed & 31)));
            t = (t | s) ^ s & 0xDC;
        }
        return ((long) (Integer.rotateLeft(t, 6) ^ s ^ u) << 32) ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Generates min(64, max(0, count)) longs, so zero or negative counts give an empty list and
     * counts above 64 give 64. count is also XORed into the starting s, so sequences for different
     * counts start from different states.
     */
    public List<Long> longSequence(int count) {
        int s = seed ^ count;
        int reversed = Integer.reverseBytes(s);
        int t = 539255609;
        int u = reversed ^ 0x20246339;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Runs once, resetting u to t + s at the start of each element.
            for (int round = 0; round < 1; round++) {
                u = t + s;
            }
            int mixed = u ^ Integer.rotateLeft(s, i & 31);
            int step = t + (s - t + (t << (s & 31)));
            u = mixed + ((Integer.highestOneBit(s) ^ step) + (step + i) * 505);
            t = step * step + (s >> (u & 31));
            // Widening before the shift keeps all 32 bits of rotateLeft(t, 4) ^ s ^ u in the high
            // word; the masked t then fills the low word without sign extension.
            long res = ((long) (Integer.rotateLeft(t, 4) ^ s ^ u)) << 32;
            res = res ^ (t & 0xFFFFFFFFL);
            out.add(res);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int while s and t carry across elements, so res[i]
     * also depends on earlier inputs. u is only read and never reassigned.
     */
    public int[] scrambleInts(int[] input) {
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[size];
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 539256151;
        int u = reversed ^ 0x20246557;
        for (int i = 0; i < size; i++) {
            int val = input[i];
            s = s - ((Integer.reverse(seed) ^ u) + t * val);
            int mixed = t ^ u - val + (t - val);
            for (int round = 3; round > 0; round--) {
                // round takes 3, 2, 1, so mixed is shifted right without sign extension by those
                // amounts before the signed comparison with s.
                if (mixed >>> (round & 31) < s) {
                    mixed = mixed >>> (mixed & 31) ^ u - seed;
                } else {
                    mixed = mixed ^ (u * u + (u + s));
                }
            }
            t = ((mixed + s) * 923 ^ s * u) - (s ^ s ^ ((u | s) ^ u & 0x1CF));
            res[i] = Integer.rotateLeft(t, 5) - u ^ s;
        }
        return res;
    }

    /**
     * Rescales each of the first 32 doubles by a factor from 1 to 128 divided by |t| + 1. mixed, u
     * and t are rebuilt from the low 32 bits of each value's pattern and from t carried from the
     * previous element.
     */
    public double[] scaleDoublesSecond(double[] input) {
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];
        int s = seed;
        int t = 0x2024668A ^ Integer.bitCount(s);
        for (int i = 0; i < size; i++) {
            double val = input[i];
            int b = (int) Double.doubleToLongBits(val);
            int mixed = (Integer.reverseBytes(t) ^ s) - (seed + t);
            // The shift comes from the low five bits of the double's pattern, the same bits that
            // feed b.
            int shift = b & 31;
            int u = mixed + (Integer.rotateRight(mixed, shift) - Integer.rotateRight(t, s & 31));
            // Two rounds, with next = 1, then 0. Each subtracts (s + b) ^ (s << shift) from u and
            // rebuilds t from s and the new u.
            for (int round = 2; round > 0; round--) {
                int next = round - 1;
                u = u - (s + b ^ s << shift);
                t = (s | next) ^ s & 0x51 ^ (Integer.reverseBytes(u) ^ u);
            }
            // The factor runs from 1.0 to 128.0; t is widened to double before abs, so the divisor
            // is at least 1.0 even for Integer.MIN_VALUE.
            double f = ((Integer.rotateLeft(u, 8) - t ^ s) & 127) + 1.0;
            out[i] = val * f / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Same map contract as hashKeys: input order, String.valueOf on keys and values, a null prefix
     * as empty, and later entries overwriting equal new keys. The suffix comes from a different
     * recurrence, in which t is rebuilt each entry from s and the key's hashCode.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 539255911;
        int u = reversed ^ 0x20246467;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            s = s - (seed + s ^ (Integer.reverseBytes(u) ^ u)) + ((u + t) * 235 - (t - seed));
            t = (s + code) * 439;
            u = Integer.rotateRight(s, code & 31) + ((t | s) ^ t & 0x2E7);
            for (int round = 2; round > 0; round--) {
                // t * u is compared in signed order with round, which is 2 and then 1, so any
                // product below 2 in the first pass, or below 1 in the second, takes the else
                // branch.
                if (t * u >= round) {
                    u = u ^ (u - u - (s >>> (seed & 31)));
                } else {
                    u = s * s;
                }
            }
            String pre = prefix == null ? "" : prefix;
            // The suffix is the unsigned lowercase hex of (rotateLeft(t, 25) - u) ^ s, 1 to 8
            // digits.
            String nk = pre + key + Integer.toHexString(Integer.rotateLeft(t, 25) - u ^ s);
            out.put(nk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * matches or the array is null or empty. target also seeds s, and s carries forward, so
     * whether index i matches depends on target and on all earlier elements.
     */
    public int indexOfMixed(int[] input, int target) {
        int s = seed ^ target;
        int t = 0x202463A5 ^ Integer.reverse(s);
        int size = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int val = input[i];
            Integer.rotateRight(t, t & 31);
            int temp = s + val;
            int mixed = s ^ ((s + s) * 203 ^ (Integer.highestOneBit(val) ^ temp));
            for (int j = 0; j < 2; j++) {
                int step = temp - (mixed - val + Integer.rotateLeft(temp, seed & 31));
                temp = step - (step - t + (step >>> (step & 31)));
            }
            s = mixed - (Integer.reverse(val) ^ temp);
            // found is overwritten on each match instead of returning early, so the last matching
            // index wins.
            if ((Integer.rotateLeft(temp - ((temp << (temp & 31)) + (val + temp) * 351), 20) ^ s ^ t) == target) found = i;
        }
        return found;
    }

    /**
     * Mixes a, b and seed through four multiply-XOR rounds. It then takes the greatest common
     * divisor of |a| and |b|, each bumped by a byte of state plus one, and XORs that divisor into
     * a final int mix widened to long.
     */
    public long hashPairLong(int a, int b) {
        int s = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(s);
        int u = 539256256;
        int t = reversed ^ 0x202465C0;
        int v = s + (((0x202465C0 | s) ^ 0x180) + (s - t));
        for (int round = 4; round > 0; round--) {
            int product = v * t;
            u = u ^ product;
            v = v + (product ^ u + round);
        }
        int mixed = v ^ u + u;
        int w = mixed + (((mixed | mixed) ^ mixed & 0x160) - Integer.rotateLeft(t, a & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte of state (0 to 255) plus 1 makes both operands at least 1, so the loop ends with a
        // positive divisor; for example, a = 12 and b = 18 with zero low bytes give gcd(13, 19) =
        // 1.
        long x = Math.abs((long) a) + (w & 0xFF) + 1L;
        long y = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int expression w ^ (rotateLeft(u, 28) + t) is sign-extended to long before the XOR
        // with the divisor, so a negative value sets all 32 high bits.
        return x ^ (w ^ Integer.rotateLeft(u, 28) + t);
    }

    /**
     * Generates min(64, max(0, count)) longs with its own recurrence. For each element, w absorbs
     * seed ^ mixed, s is rebuilt from w and the index, and t passes through four more rounds. The
     * high word is (rotateLeft(w, 16) - t) ^ s and the low word is w.
     */
    public List<Long> longSeries(int count) {
        int s = seed ^ count;
        int t = Integer.bitCount(s) ^ 0x20246344;
        int w = 539255620;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int mixed = t - (((w | w) ^ w & 0x22B) - (s + t));
            w = w + (seed ^ mixed);
            s = (w + i) * 517 - (s ^ mixed);
            // shift is fixed for the element and reused in all four inner rounds.
            int shift = s & 31;
            t = mixed ^ Integer.rotateLeft(s, shift) - Integer.rotateRight(s, w & 31);
            for (int round = 4; round > 0; round--) {
                int step = t + ((t ^ w) + (s - w));
                t = step ^ (step - round ^ Integer.rotateLeft(s, shift));
            }
            long res = ((long) (Integer.rotateLeft(w, 16) - t ^ s)) << 32;
            res = res ^ (w & 0xFFFFFFFFL);
            out.add(res);
        }
        return out;
    }

    /**
     * Derives as many ints as there are inputs, up to 32, from each input's byte-reversed value
     * and running s, t and u, then selection-sorts the whole array ascending, or descending when
     * the flag is set.
     */
    public int[] sortPartial(int[] input, boolean descending) {
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 539255852;
        int u = reversed ^ 0x2024642C;
        for (int i = 0; i < size; i++) {
            int val = input[i];
            s = s ^ (seed * t);
            int mixed = t - ((Integer.reverseBytes(val) ^ s) - (s >> (u & 31)));
            // The masked selector is always 0 to 3.
            switch ((Integer.bitCount(seed) ^ s) & 3) {
                case 0: s = s ^ (u - u ^ seed + mixed); break;
                case 1: u = u - ((mixed | u) ^ mixed & 0x21F); break;
                case 2: mixed = mixed - (val * u ^ Integer.rotateRight(u, mixed & 31)); break;
                case 3: s = s + (s - s); break;
                default: s = s ^ ((u ^ mixed) - Integer.rotateLeft(mixed, seed & 31)); break;
            }
            t = mixed - (u - u);
            out[i] = Integer.rotateLeft(t, 29) ^ s ^ u;
        }
        // Selection sort: each pass finds the smallest (largest when descending) remaining element
        // by strict comparison, keeping the first of equal ones, and swaps it into slot i; when
        // idx stays i, the swap leaves the array unchanged.
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into chunks, reading from index n - 1 down to 0, so joining the
     * chunks gives those characters reversed; for example, "abc" yields chunks whose concatenation
     * is "cba". The state never reads the characters, so cut points depend only on seed and on how
     * many characters have been read. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int seedLocal = seed;
        int a = Integer.reverse(seedLocal) ^ 0x20246622;
        int b = 539256354;
        StringBuilder curChunk = new StringBuilder();
        List<String> chunks = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int seedCopy = seed;
            b = b ^ seedCopy ^ Integer.rotateRight(a, seedCopy & 31);
            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                int seedNow = seed;
                seedLocal = (seedLocal ^ a - seedNow) - ((a + next) * 315 - (seedNow + b));
            }
            int swapped = seedLocal ^ (Integer.reverseBytes(seedLocal) ^ seedLocal);
            a = a ^ (b >> (seed & 31) ^ (Integer.lowestOneBit(a) ^ a));
            seedLocal = swapped ^ (swapped ^ swapped ^ (seed ^ a));
            Integer.rotateRight(b, b & 31);
            for (int j = 0; j < 3; j++) {
                seedLocal = seedLocal + (b - a - (seed ^ seedLocal));
            }
            curChunk.append(c);
            // A zero in the low two bits closes the chunk after the current character, so every
            // emitted chunk is non-empty.
            if (((Integer.rotateLeft(b, 29) + a ^ seedLocal) & 3) == 0) {
                chunks.add(curChunk.toString());
                curChunk = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk, so the last characters are kept even when the final
        // test is non-zero.
        if (curChunk.length() > 0) chunks.add(curChunk.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Combines a and b with seed. One of four adjustments is chosen by the low two bits of x
     * rotated right by its own low five bits, and the result is (rotateLeft(x, 24) - y) ^ z.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int base = (Integer.reverse(mixed) ^ 0x202464C8) + Integer.rotateRight(539256008, 8);
        int shifted = 539256008 + a;
        int sum = mixed + shifted;
        int x = shifted * 859;
        int z = sum ^ Integer.rotateLeft(sum, seed & 31);
        int y = base + (z + a) * 79;
        int shift = x & 31;
        // rotateRight(...) & 3 is always 0 to 3.
        int switchOn = Integer.rotateRight(x, shift) & 3;
        switch (switchOn) {
            case 0: z = z ^ a; break;
            case 1: x = x ^ (z >>> (z & 31)); break;
            case 2: y = y + Integer.rotateRight(z, shift); break;
            case 3: y = y + ((y ^ z) - (a ^ x)); break;
            default: y = y - (Integer.reverseBytes(a) ^ z ^ (seed ^ x)); break;
        }
        return Integer.rotateLeft(x, 24) - y ^ z;
    }

    /**
     * Cuts the first 64 characters, in order, into blocks, closing a block when the low three bits
     * of the state test are zero. seedLocal is rebuilt from each character, so cut points depend
     * on the text. Joining the blocks gives the first 64 characters unchanged; null or empty input
     * gives an empty array.
     */
    public String[] splitBytes(String input) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int seedLocal = seed;
        int a = Integer.reverseBytes(seedLocal) ^ 0x2024652A;
        int b = 539256106;
        StringBuilder rawBytes = new StringBuilder();
        List<String> blocks = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // base is b << (b & 31) only when seed + b wraps to 0, and twice seedLocal otherwise.
            int base = seed + b == 0 ? b << (b & 31) : seedLocal + seedLocal;
            int spread = seedLocal + Integer.rotateLeft(seedLocal, a & 31);
            for (int j = 0; j < 4; j++) {
                int seedNow = seed;
                // The first branch needs (a + seed) * 293 to wrap to exactly 23; otherwise a
                // becomes 2a + spread on each of the four passes.
                if ((a + seedNow) * 293 == 23) {
                    spread = base * seedNow ^ a - seedNow;
                } else {
                    a = a + (spread + a);
                }
            }
            int seedCopy = seed;
            int mixed = base ^ spread + a - (base + seedCopy) * 339;
            b = mixed + (spread - mixed);
            a = a + (((a | seedCopy) ^ a & 0x1C9) - ((spread | b) ^ spread & 0x354));
            // reverseBytes widens the char to int first, so 'A' (0x41) becomes 0x41000000.
            seedLocal = (Integer.reverseBytes(c) ^ a) - (spread ^ c);
            rawBytes.append(c);
            if (((Integer.rotateLeft(b, 8) + a ^ seedLocal) & 7) == 0) {
                blocks.add(rawBytes.toString());
                rawBytes = new StringBuilder();
            }
        }
        if (rawBytes.length() > 0) blocks.add(rawBytes.toString());
        return blocks.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters, starting from seed XOR the salt argument, so one text gives
     * different starting states under different salts. For each character, b passes through two
     * fixed rounds, one of three updates is chosen from a XOR its byte reversal, and then b and a
     * absorb further mixing.
     */
    public int hashWithSeed(String input, int salt) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int seedLocal = seed ^ salt;
        int a = Integer.reverse(seedLocal) ^ 0x202464D2;
        int b = 539256018;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as b ^ (((a + b) * 741) - (b * a)), because additive operators bind tighter
            // than ^.
            for (int k = 0; k < 2; k++) b = b ^ (a + b) * 741 - b * a;
            int cs = a ^ Integer.reverseBytes(a);
            // flag is 0 to 3, and flags 2 and 3 both take the default branch.
            int flag = cs & 3;
            switch (flag) {
                case 0: seedLocal = Integer.rotateLeft(seedLocal, seed & 31) - (b - seedLocal); break;
                case 1: b = b + (seed * b ^ ((seedLocal | seedLocal) ^ seedLocal & 0x1D8)); break;
                default: seedLocal = seedLocal - (seedLocal - c ^ b << (b & 31)); break;
            }
            b = b + (Integer.rotateRight(a, c & 31) + b * b);
            a = a - (a >> (b & 31)) ^ ((b | b) ^ b & 0x305);
        }
        return Integer.rotateLeft(b, 12) + a ^ seedLocal;
    }

    /**
     * Counts up to the first 32 tokens under a key made of the trimmed token plus a hex suffix
     * from 0 to 1f taken from running state, so equal tokens at different positions may count
     * under different keys. A null token is treated as empty with hash 0, a null array gives an
     * empty map, and keys keep first-seen order.
     */
    public Map<String, Integer> countTokensWithTrim(String[] tokens) {
        int size = tokens == null ? 0 : Math.min(tokens.length, 32);
        int seedLocal = seed;
        int a = 0x20246434 ^ Integer.bitCount(seedLocal);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String token = tokens[i];
            int code = token == null ? 0 : token.hashCode();
            for (int k = 0; k < 2; k++) {
            }
            int seedCopy = seed;
            int diff = seedLocal - code;
            int hs = diff - (diff + seedLocal + (seedLocal ^ seedCopy));
            seedLocal = Integer.rotateLeft(a, seedLocal & 31) ^ hs >>> (seedCopy & 31);
            a = a + (Integer.reverseBytes(code) ^ seedLocal ^ a + hs);
            String current = token == null ? "" : token.trim();
            // & 31 limits the suffix to 0 through 31, printed as "0" to "1f"; for example, token "
            // ab " with a masked 26 becomes "ab1a".
            String key = current + Integer.toHexString((Integer.rotateLeft(hs, 17) - a ^ seedLocal) & 31);
            // getOrDefault starts a new key at 0, so a first occurrence stores 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Rescales each of the first 32 doubles by a factor from 1 to 128 divided by |b| + 1. b is
     * rebuilt from the byte-reversed low word of each value, while a and seedLocal carry across
     * elements.
     */
    public double[] scaleDoublesThird(double[] input) {
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];
        int seedLocal = seed;
        int reversed = Integer.reverse(seedLocal);
        int a = 539255667;
        int b = reversed ^ 0x20246373;
        for (int i = 0; i < size; i++) {
            double val = input[i];
            int num = (int) Double.doubleToLongBits(val);
            int diff = b ^ b - num;
            Integer.reverse(diff);
            for (int k = 0; k < 2; k++) {
                // a changes only after this loop, so both rounds use the same a.
                seedLocal = (seedLocal & 0x353 ^ (seed | seedLocal)) + (seedLocal + a);
            }
            a = a + diff * diff;
            int mixed = ((seed | seedLocal) ^ seedLocal & 0x1E7) - (Integer.reverseBytes(num) ^ seedLocal);
            b = mixed + ((mixed | seedLocal) ^ mixed & 0x19E ^ (Integer.lowestOneBit(seed) ^ seedLocal));
            seedLocal = seedLocal - ((a | seedLocal) ^ a & 0x287 ^ seedLocal - seed);
            // The masked value runs from 0 to 127, so fac runs from 1.0 to 128.0; den is at least
            // 1.0 because b is widened before abs.
            double fac = ((Integer.rotateLeft(a, 23) - b ^ seedLocal) & 127) + 1.0;
            double den = Math.abs((double) b) + 1.0;
            out[i] = (val * fac) / den;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, each reduced to the XOR of its halves, through a branch on a
     * signed comparison and a four-way switch. The result's high word is (rotateLeft(a, 9) - b) ^
     * seedLocal and its low word is a.
     */
    public long foldLongsFinal(long[] input) {
        int size = input == null ? 0 : Math.min(input.length, 32);
        int seedLocal = seed;
        int reversed = Integer.reverse(seedLocal);
        int a = 539255696;
        int b = reversed ^ 0x20246390;
        for (int i = 0; i < size; i++) {
            long num = input[i];
            // Parsed as num ^ (num >>> 32), since shifts bind tighter than ^.
            int n = (int) (num ^ num >>> 32);
            int diff = a - (seedLocal + b);
            int mixed = seedLocal - (((b | n) ^ b & 0x376) + Integer.rotateLeft(diff, seedLocal & 31));
            if ((b + mixed) * 23 >= b) {
                a = diff ^ (b + diff) * 59 + (diff + mixed) * 417;
                mixed = mixed - (((b | b) ^ b & 0x1D3) + b * mixed);
            } else {
                a = b >> (diff & 31);
            }
            int seedCopy = seed;
            // Parsed as (a - seedCopy) & 3, so the selector is always 0 to 3.
            int switchOn = a - seedCopy & 3;
            switch (switchOn) {
                case 0: mixed = b * a - (a - b); break;
                case 1: b = b ^ ((a + mixed) * 281); break;
                case 2: a = a + ((n + a) * 3); break;
                case 3: b = Integer.rotateRight(a, seedCopy & 31) - (Integer.reverseBytes(n) ^ mixed); break;
            }
            int spread = mixed + ((mixed + mixed) * 959 - Integer.rotateRight(b, mixed & 31));
            seedLocal = spread + spread + (((seed | b) ^ b & 0x54) + (b + a) * 97);
        }
        return ((long) (Integer.rotateLeft(a, 9) - b ^ seedLocal) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 16 by 16 cells row by row, reading each row from its last capped column back to
     * its first and skipping null rows. v, w and s carry across every cell; the result packs
     * rotateLeft(v, 27) ^ s ^ w over v.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int s = seed;
        int count = Integer.bitCount(s);
        int v = 539255562;
        int w = count ^ 0x2024630A;

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The index cols - 1 - c walks the first 16 columns backwards, so in a 20-column
                // row, column 15 is read first and columns 16 to 19 are never read.
                int value = matrix[r][cols - 1 - c];
                // (s ^ s) is 0, so s becomes highestOneBit(s) ^ w, and its earlier value survives
                // only through that top bit.
                s = (s ^ s) + (Integer.highestOneBit(s) ^ w);
                int shifted = s >> ((Integer.bitCount(w) ^ w ^ v) & 31);
                v = shifted & 0xAD ^ (shifted | w);
                // The selector is 0 to 3; selectors 2 and 3 share the default branch.
                switch (((w | value) ^ w & 0x1C6) & 3) {
                    case 0:
                        s = s + (w * w - (seed + w));
                        break;
                    case 1:
                        w = w >>> (v & 31) ^ (s ^ value);
                        break;
                    default:
                        s = s ^ (((seed | v) ^ v & 0x1BC) + w * s);
                        break;
                }
                for (int round = 0; round < 1; round++) {
                    v = v ^ ((v | value) ^ v & 0x83 ^ s * v);
                    s = s + ((w >> (seed & 31)) - (v - w));
                }
                int carry = value ^ s;
                w = w - (carry + carry);
            }
        }
        return ((long) (Integer.rotateLeft(v, 27) ^ s ^ w) << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Emits one character between ' ' and '_' for each input character, up to 64, with t, u and s
     * carried along the string. A null input gives an empty string.
     */
    public String hashStringSecond(String input) {
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 539255650;
        int u = reversed ^ 0x20246362;
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Since t | t is t and the two bare t terms cancel under XOR, x equals (t - c) ^ (t &
            // 6).
            int x = t ^ (t - text.charAt(i) ^ ((t | t) ^ t & 6));
            int y = x - ((x | s) ^ x & 0x3B2);
            int z = u + (y >>> (s & 31));
            u = z + ((Integer.highestOneBit(y) ^ z) - Integer.rotateRight(y, z & 31));
            int sum = 0;
            for (int round = 0; round < 2; round++) {
                sum = u + y;
                int step = s + (sum * 295 - ((s | u) ^ s & 0x22F));
                s = step - ((Integer.reverse(step) ^ u) + (Integer.reverseBytes(step) ^ step));
            }
            t = y ^ sum;
            // 32 plus a six-bit value keeps every output character between ' ' (32) and '_' (95).
            out.append((char) (32 + ((Integer.rotateLeft(t, 16) ^ s ^ u) & 63)));
        }
        return out.toString();
    }

    /**
     * Same map contract as hashKeys: input order, a null map giving an empty map, String.valueOf
     * on keys and values, a null prefix as empty, and later entries overwriting equal new keys.
     * The suffix is the hex of rotateLeft(t, 7) ^ s ^ u after the state absorbs the key's
     * hashCode.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        int s = seed;
        int count = Integer.bitCount(s);
        int t = 539255630;
        int u = count ^ 0x2024634E;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int mixed = s - (t - key.hashCode() ^ s - s);
            u = u ^ (((seed | mixed) ^ mixed & 0xCE) - ((mixed | u) ^ mixed & 0x399));
            t = t + (t ^ t);
            int shift = u & 31;
            int spread = mixed - (t >>> shift);
            // An arithmetic right shift leaves spread unchanged only when shift is 0 or spread is
            // 0 or -1, so the else branch runs only in those cases.
            if (spread >> shift != spread) {
                u = u & 0x2DE ^ (u | spread);
            } else {
                t = t + (t + t);
            }
            s = ((spread | u) ^ spread & 0x150) - (spread & 0x28 ^ (spread | t));
            String pre = prefix == null ? "" : prefix;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(t, 7) ^ s ^ u), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into t and s, where s triples on each step and t is rebuilt
     * from each element's folded low word. The low 32 bits of the result are a fixed constant, so
     * only the high word depends on seed and the values.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x202464C4;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long value = values[i];
            int low = (int) (value ^ (value >>> 32));
            int seedCopy = seed;
            int base = t + (539256004 >> (seedCopy & 31));
            // s + (s + s) is 3 * s with wraparound; for example, 5 becomes 15.
            s = s + (s + s);
            int mixed;
            if ((Integer.highestOneBit(seedCopy) ^ s) != base) {
                int product = base * 539256004;
                mixed = product ^ (s + product) * 835 - ((seed | s) ^ s & 0x191);
            } else {
                mixed = base + ((s << 4) + (Integer.lowestOneBit(s) ^ 0x202464C4));
            }
            t = mixed ^ ((low | s) ^ s & 0xB0);
        }
        return ((long) (Integer.rotateLeft(539256004, 29) - t ^ s) << 32) ^ (539256004 & 0xFFFFFFFFL);
    }

    /**
     * Mixes a, b and seed, branches on a signed comparison with a fixed reversed constant, and
     * applies one of four adjustments to w or s. It then XORs the gcd of the bumped magnitudes of
     * a and b into a final int mix widened to long.
     */
    public long hashPairLongSecond(int a, int b) {
        int s = a ^ b ^ seed;
        int reversed = Integer.reverse(s);
        int u = 539256178;
        int t = reversed ^ 0x20246572;
        // Signed comparison: any s that makes the XOR at most 5, including every negative result,
        // takes the else branch, which changes only u.
        if ((Integer.reverse(539256178) ^ s) > 5) {
            t = t + (Integer.rotateLeft(t, 18) + (Integer.bitCount(s) ^ 0x20246572));
            s = s + (t - a + (s + t));
        } else {
            u = 539256178 - Integer.rotateRight(s, a & 31);
        }
        int v = u ^ s - a + Integer.rotateLeft(u, s & 31);
        int w = (v ^ Integer.reverse(a) ^ ((t | v) ^ t & 0x260)) - (s - t + (Integer.highestOneBit(seed) ^ t));
        switch (((t | t) ^ t & 0x12A) & 3) {
            case 0:
                w = (t ^ t) - (w ^ Integer.reverse(w));
                break;
            case 1:
                s = s + (Integer.rotateRight(w, w & 31) ^ s << (t & 31));
                break;
            case 2:
                s = s - (w * w ^ t + a);
                break;
            default:
                w = w + (Integer.reverseBytes(t) ^ w);
                break;
        }
        int mixed = s ^ Integer.rotateRight(t, t & 31);
        long x = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        // As in hashPairLong, widening before abs and adding a state byte plus 1 keeps both
        // operands at least 1, so the loop below ends with a positive divisor.
        long y = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (mixed ^ Integer.rotateLeft(w, 14) ^ t);
    }

    /**
     * Produces one int per element, for up to the first 32 elements, from t, which carries across
     * elements; s and y keep their starting values throughout. Each output is rotateLeft(t, 10) ^
     * s ^ y.
     */
    public int[] transformIntsSecond(int[] input) {
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[size];
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 539255617;
        int y = reversed ^ 0x20246341;

        for (int i = 0; i < size; i++) {
            int value = input[i];
            int rot = Integer.rotateRight(s, y & 31);
            int mixed = t + y * t ^ Integer.reverseBytes(s) ^ rot;
            int seedCopy = seed;
            t = mixed + ((mixed | seedCopy) ^ mixed & 0x2EF);
            Integer.rotateRight(t, seedCopy & 31);
            // y and s do not change inside the loop, so both rounds add the same amount and t
            // grows by twice that amount.
            for (int round = 0; round < 2; round++) {
                t = t + ((Integer.reverse(y) ^ s) + Integer.rotateLeft(y, s & 31));
            }
            result[i] = Integer.rotateLeft(t, 10) ^ s ^ y;
        }
        return result;
    }

    /**
     * Buckets up to the first 32 values, read from the last of them back to the first, into keys 0
     * to 5, storing value XOR right. The LinkedHashMap lists keys in the order their first value
     * arrived, which follows that reversed traversal.
     */
    public Map<Integer, List<Integer>> groupByRemainderLinked(int[] values) {
        int state = seed;
        int count = Integer.bitCount(state);
        int left = 539256476;
        int right = count ^ 0x2024669C;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            // Parsed as (left + right) & 3; selectors 2 and 3 share the default branch.
            switch (left + right & 3) {
                case 0:
                    left = left + (right - right ^ seed * right);
                    break;
                case 1:
                    right = right + (Integer.lowestOneBit(left) ^ state);
                    break;
                default:
                    left = left - ((seed + state) * 483 ^ right >> (value & 31));
                    break;
            }
            left = left ^ (Integer.rotateLeft(left, left & 31) + (left + value));
            for (int round = 4; round > 0; round--) {
                if (right + round >= state) {
                    left = left - (Integer.reverseBytes(state) ^ left ^ (left + right) * 121);
                } else {
                    right = right ^ ((left | left) ^ left & 0x13C);
                }
            }
            int carry = (seed ^ state) + (Integer.highestOneBit(right) ^ state);
            state = state ^ ((state ^ value) - (state + value));
            right = ((state | left) ^ state & 0x162) + carry;
            // Masking the sign bit and taking % 6 gives 0 to 5; for example, a pre-mask value of
            // -1 becomes 2147483647, whose remainder by 6 is 1.
            int key = ((Integer.rotateLeft(left, 4) - right ^ state) & 0x7FFFFFFF) % 6;

            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ right);
        }
        return buckets;
    }

    /**
     * Buckets up to the first 32 values, read back to front, into keys 0 to 8 in a TreeMap, so
     * keys come out in ascending order. Each stored entry is value XOR the updated right, and each
     * bucket keeps traversal order.
     */
    public Map<Integer, List<Integer>> groupByRemainderSorted(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int left = 539256198;
        int right = reversed ^ 0x20246586;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            int mixed = left - (left + state) * 437;
            int spread = right - (state + right ^ (Integer.lowestOneBit(value) ^ state)) ^ Integer.rotateRight(mixed, value & 31);
            state = state ^ Integer.rotateLeft(mixed, state & 31);
            int seedCopy = seed;
            right = spread + ((mixed | seedCopy) ^ mixed & 0x1AD);
            Integer.rotateLeft(state, seedCopy & 31);
            // Four XORs with seed cancel in pairs, so state leaves this loop as it entered.
            for (int round = 0; round < 4; round++) {
                state = state ^ seed;
            }
            int folded = mixed - ((mixed + mixed) * 445 + ((state | right) ^ state & 0x328));
            left = folded ^ folded;
            // Masking the sign bit and taking % 9 gives 0 to 8; for example, a pre-mask value of
            // -1 becomes 2147483647, whose remainder by 9 is 1.
            int key = ((Integer.rotateLeft(left, 7) + right ^ state) & 0x7FFFFFFF) % 9;

            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ right);
        }
        return buckets;
    }
}
