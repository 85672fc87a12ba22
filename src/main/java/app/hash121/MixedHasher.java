/*
 * Provides independent, deterministic mixing routines that turn ints, longs, doubles, strings,
 * string maps and int matrices into scrambled numbers, encoded strings, split pieces, keyed
 * buckets or sorted mixed values. Each method seeds a few local int state words from the instance
 * field seed, its arguments and a method-local constant. It then walks its capped input in a fixed
 * order, forward or from the end, and builds its output from the state at each step or at the end.
 * Within this class nothing carries between calls except seed, so calls may come in any order, but
 * reassigning seed changes every later result. Only wrapHash calls another hashing class, taking a
 * value from MixHasher7 before mixing it locally.
 */
package app.hash121;

import app.hash76.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of deterministic bit-mixing routines keyed on {@link #seed}.
 * Inputs are capped (32 array elements, 16x16 matrix cells, 64 characters)
 * and null inputs are treated as empty.
 */
public final class MixedHasher {

    /**
     * Every method reads this as the start of its mixing state. It is public and mutable, so
     * results are only reproducible while it holds the same value.
     */
    public int seed = 867344;
    /**
     * Inside hashString the int parameter also named salt hides this field, so that method mixes
     * the argument, not this value.
     */
    public final long salt = 488294769L;

    /**
     * Returns one rescaled copy per element, at most 32, or an empty array for null. Each
     * element's factor depends on the state left by all earlier elements, so the same number at
     * another position can scale differently.
     */
    public double[] mixDoubles(double[] values) {
        final int WORD2 = 488295613;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.reverse(acc) ^ WORD2;

        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give val = 0, so doubles that
            // differ only in their high word feed the same val.
            int val = (int) Double.doubleToLongBits(values[i]);

            Integer.reverseBytes(bits);
            for (int k = 0; k < 3; k++) {
                acc += bits ^ acc;
            }

            int mixed = bits ^ Integer.rotateLeft(bits, bits & 31);
            // This is the first point where the element's bits enter the state, through acc ^ val;
            // the loop result in acc is folded in by the same subtraction.
            acc = (seed ^ mixed) - (acc ^ val);
            tmp ^= (mixed | acc) ^ mixed & 816;
            int t = mixed - (val * tmp + (acc + acc));
            bits = t - (Integer.highestOneBit(t) ^ acc);

            // The multiplier (... & 127) + 1.0 lies in [1, 128] and the divisor |bits| + 1.0 is at
            // least 1, so no division by zero occurs. 0.0 maps to 0.0, NaN stays NaN, and an
            // infinity stays infinite with its sign.
            out[i] = values[i] * (((Integer.rotateLeft(tmp, 14) - bits ^ acc) & 127) + 1.0) / (Math.abs((double) bits) + 1.0);
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex suffix. The suffix comes from state that carries across entries, so it
     * depends on every entry before it, and the same map iterated in another order yields
     * different keys. A null map gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        final int WORD2 = 488295270;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.reverseBytes(acc) ^ WORD2;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then both hashed and
            // kept in the new key.
            String key = String.valueOf(e.getKey());

            int val = key.hashCode();

            int shift = bits & 31;
            // Because the shifted value is masked with 3, any shift of 2 or more clears both bits
            // and gives mode 0. Shift 1 gives 0 or 2, and only shift 0 can give mode 1 (acc & 3).
            // Modes 2 and 3 share the last arm.
            int mode = acc << shift & 3;
            if (mode == 0) {
                tmp -= bits << shift ^ Integer.rotateRight(tmp, acc & 31);
            } else if (mode == 1) {
                tmp -= (acc | tmp) ^ acc & 386;
            } else {
                Integer.reverseBytes(seed);
            }

            // Java binds & before ^, so the subtracted term groups as (acc | acc) ^ (acc & 245).
            // Subtracting it from acc leaves t equal to acc & 245.
            int t = acc - ((acc | acc) ^ acc & 245);
            // The key enters the state only through hashCode here and on the tmp update below, so
            // keys with equal hash codes steer the state identically.
            bits = t + val;
            acc = t + (Integer.reverse(bits) ^ tmp);
            tmp = bits * tmp - (tmp - val);

            // Integer.toHexString prints the value unsigned, in lowercase and without leading
            // zeros, so the suffix is 1 to 8 characters long. The original key text sits unchanged
            // between prefix and suffix.
            String mixed = prefix + key + Integer.toHexString(Integer.rotateLeft(tmp, 29) - bits ^ acc);

            // A null value is stored as "null". If two entries produce the same new key, put keeps
            // the later value at the position of the earlier one.
            out.put(mixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Here salt is the parameter, which hides the field of that name. Null text counts as empty,
     * and the result then comes only from salt, seed and the constant through the final
     * expression.
     */
    public int hashString(String text, int salt) {
        final int WORD2 = 488295668;

        int acc = salt ^ seed;
        int tmp = WORD2;
        int bits = Integer.reverseBytes(acc) ^ WORD2;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        // characters are consumed from the end of the capped text
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int doubled = tmp + tmp;
            // Arithmetic binds before ^, so this is bits ^ ((((acc | tmp) ^ (acc & 15))) + doubled
            // * 147).
            int t = bits ^ ((acc | tmp) ^ acc & 15) + doubled * 147;
            int left;
            int right;
            // Int addition wraps modulo 2^32, so acc + ch == ch holds exactly when acc is 0; the
            // first arm runs only when the state has reached zero.
            if (acc + ch == ch) {
                left = t + (doubled * 143 - (tmp ^ t));
                right = Integer.highestOneBit(seed) ^ tmp;
            } else {
                left = Integer.rotateRight(acc, t & 31);
                right = tmp ^ ch;
            }
            bits = left + right;
            tmp = Integer.reverse(seed) ^ tmp;

            int m = acc - (tmp << (bits & 31)) ^ bits - seed;
            // Two passes, with k = 2 and then 1. Each pass either grows m using the character or
            // reloads tmp from bits + m, chosen by a signed comparison with bits.
            for (int k = 2; k > 0; k--) {
                if (((m | k) ^ m & 214) <= bits) {
                    m += m >> (tmp & 31) ^ ((tmp | ch) ^ tmp & 316);
                } else {
                    tmp = bits + m;
                }
            }

            acc = m - (((m | tmp) ^ m & 477) + (tmp - ch));
        }
        // Since + binds tighter than ^, the result is (rotateLeft(tmp, 13) + bits) ^ acc.
        return Integer.rotateLeft(tmp, 13) + bits ^ acc;
    }

    /**
     * Distributes up to 32 numbers, taken from the last to the first, into buckets of a
     * LinkedHashMap. Bucket keys appear in the order each bucket is first used. The lists hold v ^
     * bits for the bits of that step, not the raw numbers, and null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        final int WORD2 = 488295532;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.bitCount(acc) ^ WORD2;

        int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int v = nums[count - 1 - i];

            int t = tmp + (Integer.highestOneBit(acc) ^ acc);
            acc = acc + acc + (acc ^ t);
            bits += (acc + t) * 521 ^ Integer.rotateRight(t, acc & 31);

            // Each of the three passes rotates t by the low five bits of the current number, so v
            // steers the state here before it is stored.
            for (int k = 0; k < 3; k++) {
                bits -= acc + t ^ Integer.rotateRight(t, v & 31);
                t += Integer.reverse(k) ^ t ^ bits << (bits & 31);
            }

            tmp = t - acc * seed;

            // With wraparound, bits + bits >= bits holds for bits in [0, 2^30) and below -2^30,
            // and fails otherwise. For example, 2^30 doubles to Integer.MIN_VALUE and takes the
            // else arm.
            if (bits + bits >= bits) {
                acc += tmp - acc - ((bits | tmp) ^ bits & 192);
                tmp = seed + acc + (tmp >>> (acc & 31)) ^ tmp;
            } else {
                bits = (acc + acc) * 111 ^ bits;
            }

            // bucket index in [0, 8)
            int key = ((Integer.rotateLeft(tmp, 30) + bits ^ acc) & 0x7fffffff) % 8;
            // The key above masks off the sign bit before % 8, so it is never negative; a raw mix
            // of -1 becomes 0x7fffffff and lands in bucket 7.
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // XORing a stored entry with the same bits would give v back, but bits changes on
            // every step.
            list.add(v ^ bits);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces in reading order, so
     * concatenating the result gives the capped text back. Null or empty text gives an empty
     * array. Where each cut falls depends on the mixing state, which advances once per character.
     */
    public String[] splitByParity(String text) {
        final int WORD2 = 488295225;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.reverse(acc) ^ WORD2;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            // A fresh three-slot array for each character, filled only after tmp is updated on the
            // next line.
            int[] terms = new int[3];
            tmp += (acc ^ bits) + (seed ^ bits);
            terms[0] = tmp + tmp;
            terms[1] = Integer.reverse(tmp) ^ bits;
            terms[2] = acc + tmp;

            for (int k = 0; k < 3; k++) {
                acc -= Integer.bitCount(terms[k]) ^ acc;
            }

            for (int k = 0; k < 4; k++) {
                // This is a signed comparison after a wrapping multiply, so the arm taken can
                // change between passes as k and tmp change.
                if ((tmp + k) * 513 <= tmp) {
                    tmp += seed ^ acc;
                } else {
                    bits ^= Integer.highestOneBit(acc) ^ tmp;
                }
            }

            acc += (Integer.reverse(acc) ^ acc) - ((tmp | bits) ^ tmp & 798);
            bits = acc - bits;

            // The character is appended before the cut test, so the character that triggers a cut
            // ends the current piece instead of starting the next one.
            cur.append(ch);
            // close the current piece when the low bit of the mix is clear
            if (((Integer.rotateLeft(tmp, 25) - bits ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece; the length check keeps an empty string out when the last
        // character already closed a piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Has the same output shape and scaling rule as mixDoubles: one value per element, at most 32,
     * a multiplier in [1, 128] and a divisor of at least 1. Only the per-element state update
     * differs.
     */
    public double[] scaleDoubles(double[] values) {
        final int WORD2 = 488295174;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.reverseBytes(acc) ^ WORD2;

        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int val = (int) Double.doubleToLongBits(values[i]);

            // With Java precedence this is (acc & 930) ^ (acc | bits) ^ (acc + tmp).
            acc = acc & 930 ^ (acc | bits) ^ acc + tmp;
            tmp -= (tmp ^ tmp) + (bits & 926 ^ (val | bits));
            bits = (tmp | tmp) ^ tmp & 904;

            for (int k = 0; k < 4; k++) {
                // Each of the four passes reads bits after the previous pass added seed ^ tmp; the
                // rotate distance seed & 31 stays fixed for the whole call.
                acc ^= acc * bits + Integer.rotateLeft(tmp, seed & 31);
                bits += seed ^ tmp;
            }

            out[i] = values[i] * (((Integer.rotateLeft(tmp, 19) ^ acc ^ bits) & 127) + 1.0) / (Math.abs((double) bits) + 1.0);
        }
        return out;
    }

    /**
     * Combines two hashes in a fixed number of steps. acc starts from h1 ^ h2 ^ seed, h1 enters
     * again through mixed, and two rounds fold tmp, bits and mixed together before the final
     * rotate and XOR. Because h1 is used twice and h2 once, the formula is not symmetric in its
     * arguments.
     */
    public int combineHashes(int h1, int h2) {
        final int WORD2 = 488295486;

        int acc = h2 ^ h1 ^ seed;
        int tmp = Integer.bitCount(acc) ^ WORD2;
        int bits = WORD2 ^ (acc >>> (seed & 31) ^ tmp - acc);
        int mixed = acc + ((h1 + bits) * 911 ^ ((seed | tmp) ^ tmp & 62));

        for (int i = 0; i < 2; ++i) {
            tmp -= tmp + bits - (Integer.highestOneBit(bits) ^ tmp);
            bits ^= tmp ^ mixed;
        }

        int last = tmp - (mixed - bits ^ mixed << (seed & 31));
        return Integer.rotateLeft(bits, 9) ^ mixed ^ last;
    }

    /**
     * Returns running values: out[i] is the total after folding elements 0 to i. total starts at
     * 0, and each step subtracts a 64-bit word built from the state, so later entries depend on
     * every earlier number. At most 32 entries are produced, and null gives an empty array.
     */
    public long[] hashIntsToLongs(int[] nums) {
        final int WORD2 = 488295292;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.bitCount(acc) ^ WORD2;

        int count = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int val = nums[i];

            int doubled = tmp + tmp;
            bits ^= Integer.reverseBytes(tmp) ^ tmp ^ doubled;
            acc -= doubled * 107;

            for (int k = 0; k < 4; k++) {
                tmp += bits - acc;
            }

            // The element's value enters the state only as this rotation distance, taken from its
            // low five bits.
            tmp ^= Integer.rotateRight(acc, val & 31) - (acc ^ acc);

            for (int k = 0; k < 2; k++) {
                tmp = (bits + tmp) * 671 - (tmp + acc) * 695;
                bits = (Integer.highestOneBit(seed) ^ tmp) - bits * acc;
            }

            // running value: high word from the mix, low word from tmp
            total -= (long) (Integer.rotateLeft(tmp, 28) - bits ^ acc) << 32 ^ tmp & 0xFFFFFFFFL;
            // In the line above, (long) ... << 32 forms the high word and tmp & 0xFFFFFFFFL the
            // low word. Without the mask, a negative tmp such as -1 would sign-extend and set all
            // 64 bits. The subtraction from total then wraps within long.
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a single branch, with no loop, and returns rotateLeft(bits,
     * 8) ^ acc ^ mixed.
     */
    public int mixInt(int n) {
        final int WORD2 = 488295637;

        int acc = seed ^ n;
        int tmp = (Integer.reverse(acc) ^ WORD2) + Integer.rotateLeft(WORD2, seed & 31);
        int bits = WORD2 + ((tmp + WORD2) * 435 ^ WORD2 >> (acc & 31));
        int mixed = (tmp ^ Integer.reverseBytes(seed)) - acc * acc;

        // This is a signed comparison. The first arm rewrites only bits and the second rewrites
        // only acc, so the other word and mixed reach the result unchanged.
        if ((Integer.bitCount(acc) ^ bits) < mixed) {
            int i = ((acc | acc) ^ acc & 465) - (mixed ^ mixed) ^ bits;

            bits = (mixed + mixed) * 795 + (acc - i) ^ i;
        } else {
            acc -= (Integer.bitCount(n) ^ bits) + mixed * mixed;
        }

        return Integer.rotateLeft(bits, 8) ^ acc ^ mixed;
    }

    /**
     * Has the same output shape and scaling rule as mixDoubles. Each element goes through a
     * three-round rotation mix and then a four-pass conditional update.
     */
    public double[] mixDoubleArray(double[] values) {
        final int WORD2 = 488295267;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.reverseBytes(acc) ^ WORD2;

        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int val = (int) Double.doubleToLongBits(values[i]);

            int t = acc - (Integer.reverse(acc) ^ tmp);
            for (int k = 0; k < 3; k++) {
                int shift = t & 31;
                // Each of the three rounds rotates by the same distance t & 31 and multiplies t by
                // the element's low 32 bits.
                int r = tmp - (Integer.rotateRight(bits, shift) - t * val);
                tmp = r ^ Integer.rotateRight(r, shift);
            }

            acc = bits + bits;

            for (int k = 0; k < 4; k++) {
                // tmp - acc != tmp is true exactly when acc is nonzero, and acc = bits + bits is
                // zero only when bits is 0 or Integer.MIN_VALUE. acc isn't changed inside this
                // loop, so all four passes take the same arm.
                if (tmp - acc != tmp) {
                    tmp -= (acc + bits) * 503 - (tmp - val);
                } else {
                    bits = (seed + tmp) * 541 ^ (Integer.bitCount(tmp) ^ tmp);
                }
            }

            out[i] = values[i] * (((Integer.rotateLeft(tmp, 19) ^ acc ^ bits) & 127) + 1.0) / (Math.abs((double) bits) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, row by row and left to right, into one long. Its high
     * word is (rotateLeft(tmp, 23) + bits) ^ acc and its low word is tmp. Null rows are skipped
     * and shorter rows add fewer cells, so a null matrix, an empty one and one made only of null
     * rows give the same result.
     */
    public long hashMatrix(int[][] matrix) {
        final int WORD2 = 488295522;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.reverseBytes(acc) ^ WORD2;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];

                // (seed + tmp) * 7 wraps before the signed comparison with bits. The first arm
                // folds the cell into both tmp and bits; the second changes only tmp and doesn't
                // use the cell.
                if ((seed + tmp) * 7 > bits) {
                    tmp ^= acc * val + (acc >> (acc & 31));
                    bits -= (bits >>> (val & 31)) + (acc + bits);
                } else {
                    tmp += (bits >>> (acc & 31)) - (bits ^ acc);
                }

                // Both shift amounts are computed before the loop, so the second one uses tmp as
                // it stands after the branch above; only their low five bits matter.
                int[] shifts = {(acc | bits) ^ acc & 693, tmp >>> (acc & 31)};
                for (int k = 0; k < 2; k++) {
                    bits += Integer.rotateRight(tmp, shifts[k] & 31);
                }

                // lowestOneBit(val) isolates the lowest set bit of the cell and is 0 when the cell
                // is 0; for example, 12 gives 4.
                int t = bits + (seed * bits ^ (acc ^ val)) + (Integer.lowestOneBit(val) ^ acc);
                bits = t + (t - tmp - (val + acc));
            }
        }
        return (long) (Integer.rotateLeft(tmp, 23) + bits ^ acc) << 32 ^ tmp & 0xFFFFFFFFL;
    }

    /**
     * Chooses one of two arms by whether WORD2 + bits, after wraparound, is at least 27. It then
     * folds the difference i into the result rotated by 16, which swaps its two 16-bit halves.
     */
    public int mixSingle(int x) {
        final int WORD2 = 488295417;

        int acc = x ^ seed;
        int tmp = Integer.reverse(acc) ^ WORD2;
        int bits = ((tmp | tmp) ^ tmp & 134) + (tmp ^ acc);

        int mixed;
        if (WORD2 + bits >= 27) {
            bits += Integer.rotateRight(bits, seed & 31) - (bits - bits);
            mixed = acc * seed - (acc - seed);
        } else {
            mixed = acc ^ (WORD2 + acc) * 801;
        }

        int i = WORD2 - (mixed - bits + (WORD2 - seed));
        return mixed ^ Integer.rotateLeft(i, 16) - (i - i);
    }

    /**
     * Splits the first 64 characters, read from the last one back, into pieces, cutting after any
     * character where bits 1 and 2 of the mix are both clear. Pieces come out in reverse reading
     * order with their characters reversed, so concatenating them gives the capped text backwards.
     * Null gives an empty array.
     */
    public String[] splitByMask(String text) {
        final int WORD2 = 488295089;

        int acc = seed;
        int tmp = Integer.bitCount(acc) ^ WORD2;

        if (text == null) text = "";
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0, len = Math.min(text.length(), 64); i < len; i++) {
            int[] terms = new int[3];
            char ch = text.charAt(len - 1 - i);

            int t = acc + (tmp - seed);
            int u = t + (Integer.rotateRight(WORD2, tmp & 31) - ((t | WORD2) ^ t & 961));
            tmp ^= WORD2 - seed;
            // The character enters acc here and, through its bit count, terms[0] below.
            acc = u + (u + ch) * 369;

            terms[0] = Integer.bitCount(ch) ^ tmp;
            terms[1] = Integer.rotateRight(WORD2, seed & 31);
            terms[2] = WORD2 << (seed & 31);

            for (int k = 0; k < 3; k++) {
                int term = terms[k];
                tmp = (WORD2 >> (term & 31)) - (term + acc) * 161;
            }

            cur.append(ch);
            if (((Integer.rotateLeft(WORD2, 24) ^ acc ^ tmp) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Follows the same piece rules as splitByMask, reading the capped text backwards, but cuts
     * after a character when bits 0 and 2 of the mix are both clear.
     */
    public String[] splitByRotation(String text) {
        final int WORD2 = 488295632;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.bitCount(acc) ^ WORD2;

        if (text == null) text = "";
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0, len = Math.min(text.length(), 64); i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int t = tmp - (tmp + bits) * 17;

            // >> binds before &, so mode is bits 0 and 1 of acc after shifting right by t & 31.
            // Mode 0 leaves t alone, mode 1 multiplies, and modes 2 and 3 share the last arm.
            int mode = acc >> (t & 31) & 3;
            if (mode == 1) {
                t ^= (t + acc) * 773;
            } else if (mode != 0) {
                t += Integer.rotateLeft(bits, bits & 31) - (acc + t) * 37;
            }

            // bits is rebuilt for each character from acc alone, shifted left by acc's own low
            // five bits.
            bits = acc << (acc & 31);
            int shift = bits & 31;
            tmp = t ^ bits - (t >> shift);
            acc ^= Integer.rotateRight(bits, shift) ^ ((bits | acc) ^ bits & 370);

            cur.append(ch);
            if (((Integer.rotateLeft(tmp, 23) + bits ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Encodes the first 64 characters one for one, in order, so the output is as long as the
     * capped input; null gives an empty string. Each output character is the low six bits of the
     * mix plus 32, so six zero bits give a space and six one bits give '_' (95). Through the
     * carried state, each output character depends on all input characters before it.
     */
    public String encodeString(String text) {
        final int WORD2 = 488294935;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.reverseBytes(acc) ^ WORD2;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            // k counts down from 3 to 0, and the signed test (bits ^ k) > tmp picks, per pass,
            // between growing tmp with the character and reshuffling acc.
            for (int k = 3; k >= 0; k--) {
                if ((bits ^ k) > tmp) {
                    tmp += (acc + ch) * 133 + seed * tmp;
                } else {
                    acc ^= acc + acc ^ ((seed | acc) ^ acc & 611);
                }
            }

            // bits is reset from acc and the character, so its value from the previous character
            // only acted through the loop above.
            bits = acc ^ ch;

            for (int k = 0; k < 2; k++) {
                acc += acc + tmp;
                bits += acc ^ acc;
            }

            // By precedence this is (tmp & 206) ^ (tmp | acc).
            int t = tmp & 206 ^ (tmp | acc);
            tmp = t - (t >>> (bits & 31));

            // printable output character in [32, 96)
            sb.append((char) (((Integer.rotateLeft(tmp, 23) + bits ^ acc) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Follows the same piece rules as splitByMask, reading the capped text backwards, with cuts
     * after characters where bits 0 and 2 of rotateLeft(tmp, 19) ^ acc ^ bits are clear.
     */
    public String[] splitByHighBit(String text) {
        final int WORD2 = 488295183;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.reverse(acc) ^ WORD2;

        if (text == null) text = "";
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0, len = Math.min(text.length(), 64); i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            // This loop body runs exactly once.
            for (int k = 0; k < 1; k++) {
                bits += tmp ^ seed;

                tmp -= seed * acc;
            }

            int t = (bits + acc) * 357;
            // Only the low five bits of each entry are used, as the rotation distances of the two
            // passes below.
            int[] shifts = {bits * acc, Integer.reverse(bits) ^ bits};
            for (int k = 0; k < 2; k++) {
                acc += Integer.rotateLeft(t, shifts[k] & 31) - ((seed | t) ^ t & 522);
            }

            bits += acc - t + (Integer.bitCount(acc) ^ bits);
            acc += t ^ Integer.highestOneBit(t) ^ (acc + acc) * 867;
            // tmp is recomputed from seed's highest set bit and bits, so its earlier value reaches
            // later characters only through bits and acc.
            tmp = Integer.highestOneBit(seed) ^ bits;

            cur.append(ch);
            if (((Integer.rotateLeft(tmp, 19) ^ acc ^ bits) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Scrambles one int in a fixed number of steps. n enters through acc, again as an addend in t,
     * and as the rotation distance n & 31.
     */
    public int scrambleInt(int n) {
        final int WORD2 = 488295275;

        int acc = seed ^ n;
        int tmp = WORD2;
        int bits = Integer.bitCount(acc) ^ WORD2;

        for (int i = 0; i < 2; i++) {
            // tmp * acc == tmp holds when acc is 1 or tmp is 0, and in any other case where tmp *
            // (acc - 1) wraps to a multiple of 2^32. acc is fixed in this loop while tmp changes,
            // so the two passes can take different arms.
            if (tmp * acc == tmp) {
                tmp += Integer.rotateLeft(tmp, bits & 31) + ((bits | bits) ^ bits & 887);
            } else {
                tmp -= (seed + tmp) * 843;
            }
        }

        int t = n + tmp ^ Integer.rotateLeft(acc - (bits >> (seed & 31)), n & 31);
        // This is the same kind of test on t: true when t is 1, when tmp is 0, or when tmp * (t -
        // 1) wraps to 0.
        if (t * tmp == tmp) {
            tmp = tmp + tmp ^ (Integer.reverseBytes(bits) ^ bits);
            t -= tmp ^ t;
        }

        int u = tmp - seed ^ tmp * t;
        // Precedence makes this t ^ (rotateLeft(tmp, 4) - u).
        return t ^ Integer.rotateLeft(tmp, 4) - u;
    }

    /**
     * Scrambles one int through a single branch. n enters through acc, as the rotation distance n
     * & 31 and, in the second arm, through its highest set bit.
     */
    public int scrambleIntAlt(int n) {
        final int WORD2 = 488295360;

        int acc = seed ^ n;
        int tmp = Integer.reverse(acc) ^ WORD2;
        int bits = acc ^ (Integer.lowestOneBit(seed) ^ WORD2 ^ acc - WORD2);

        int base = WORD2 - (bits ^ bits);
        int shift = n & 31;
        int mixed = Integer.rotateRight(tmp, shift) - (tmp & 405 ^ (tmp | tmp));

        // Compares base rotated right by bits & 31 against base itself, signed; a rotation
        // distance of 0 makes them equal and takes the first arm.
        if (Integer.rotateRight(base, bits & 31) <= base) {
            bits = mixed << (base & 31) ^ (Integer.rotateLeft(bits, shift) ^ mixed + base ^ bits) * base;
        } else {
            mixed ^= Integer.highestOneBit(n) ^ bits;
        }

        int t = mixed + ((bits | bits) ^ bits & 44);
        int u = t - (bits + t);
        return Integer.rotateLeft(base, 19) ^ bits ^ u;
    }

    /**
     * Produces one mixed value per input number (at most 32; null gives an empty array) and
     * returns those mixed values sorted. The order is ascending unless descending is true, and the
     * input numbers themselves don't appear in the output.
     */
    public int[] sortInts(int[] input, boolean descending) {
        final int WORD2 = 488295227;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.reverseBytes(acc) ^ WORD2;

        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = input[i];

            int t = tmp ^ bits << (tmp & 31);
            // The number enters here as a shift distance, of which only the low five bits count,
            // and below as a factor in u.
            bits -= acc >>> (val & 31);
            acc -= ((bits | t) ^ bits & 607) - (t + acc);
            int u = t - val * acc;
            tmp = u ^ u - seed - (Integer.bitCount(seed) ^ acc);

            for (int k = 1; k >= 0; k--) {
                // This is a signed test with wraparound: tmp + k overflows to a negative value
                // when tmp is near Integer.MAX_VALUE, and then counts as below 25.
                if (tmp + k < 25) {
                    bits -= tmp + bits;
                } else {
                    acc -= seed + tmp;
                }
            }

            out[i] = Integer.rotateLeft(tmp, 5) - bits ^ acc;
        }
        // insertion sort of the mixed values
        for (int i2 = 1; i2 < count; i2++) {
            // Insertion sort over at most 32 entries: each key shifts the larger entries (the
            // smaller ones when descending) one slot right and drops into the gap. For example,
            // ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            int key = out[i2];
            int j = i2 - 1;
            // The strict comparison stops at equal values, so ties keep their generated order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits like splitByMask, reading the first 64 characters from the last one back. It returns
     * the pieces as an ArrayList and cuts after characters where bits 0 and 2 of the mix are
     * clear.
     */
    public List<String> tokenizeToList(String text) {
        final int WORD2 = 488295418;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.bitCount(acc) ^ WORD2;

        if (text == null) text = "";
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0, len = Math.min(text.length(), 64); i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            // The character enters acc in three places: XORed with acc, added to tmp before the *
            // 807, and XORed with bits.
            acc = (acc ^ (tmp >> (seed & 31)) - (acc ^ ch)) + ((tmp + ch) * 807 ^ (bits ^ ch));

            tmp -= acc * bits - (Integer.bitCount(bits) ^ bits);

            Integer.rotateRight(bits, ch & 31);

            for (int k = 0; k < 4; k++) {
                // Four passes of tmp -= bits * tmp + (seed ^ acc); bits and acc stay fixed, so
                // only tmp evolves.
                tmp -= bits * tmp + (seed ^ acc);
            }

            cur.append(ch);
            if (((Integer.rotateLeft(tmp, 7) + bits ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Takes a value from mixSingle on a new MixHasher7 each call, XORs it with seed and mixes it
     * with the constant through one branch. seedV reaches the result only through that value.
     */
    public int wrapHash(int seedV) {
        final int WORD2 = 488294802;

        int h = new MixHasher7().mixSingle(seedV);
        int acc = seed ^ h;
        int i = Integer.bitCount(acc) ^ WORD2;
        int i2 = (i ^ i) - (acc + WORD2);
        int i3 = Integer.lowestOneBit(WORD2) ^ WORD2;
        int shift = i2 & 31;
        int mix = WORD2 + (WORD2 >>> shift);
        int result;
        // Compares mix rotated right by h & 31 against mix, signed; a distance of 0 makes them
        // equal and takes the else arm.
        if (Integer.rotateRight(mix, h & 31) > mix) {
            mix -= (i2 | mix) ^ i2 & 110;
            result = Integer.reverseBytes(i3) ^ i3 ^ i2;
        } else {
            result = (Integer.lowestOneBit(i2) ^ i3 ^ Integer.rotateLeft(mix, shift)) + i2;
        }
        // Precedence makes this result ^ (rotateLeft(mix, 22) - i3).
        return result ^ Integer.rotateLeft(mix, 22) - i3;
    }

    /**
     * Splits the first 64 characters in reading order, so the pieces concatenate back to the
     * capped text. It cuts after a character when bits 0 and 1 of the mix are both clear, and null
     * gives an empty array.
     */
    public String[] splitByCharBits(String text) {
        final int WORD2 = 488294916;

        int acc = seed;
        Integer.reverseBytes(acc);

        if (text == null) text = "";
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int tmp = WORD2;
        for (int i = 0, len = Math.min(text.length(), 64); i < len; i++) {
            char ch = text.charAt(i);

            int t = acc - ((Integer.bitCount(tmp) ^ acc) - tmp * tmp);
            // bits is local to each iteration, so unlike tmp and acc it carries nothing from one
            // character to the next.
            int bits = (tmp | 1) ^ tmp & 643;
            acc = (Integer.reverseBytes(tmp) ^ bits) - (t + (tmp + t) >>> (bits & 31));

            for (int k = 0; k < 2; k++) {
                // Tests acc, rotated by its own low five bits, against 22 (signed). The first arm
                // lowers bits; the second adds acc rotated by k to tmp.
                if (Integer.rotateLeft(acc, acc & 31) > 22) {
                    bits -= (seed | acc) ^ acc & 510;
                } else {
                    tmp += Integer.rotateLeft(acc, k & 31);
                }
            }

            // The character steers the state through its low five bits, used as an unsigned shift
            // distance for both bits and acc.
            int shift = ch & 31;
            int mixed = bits + ((bits >>> shift) + (acc >>> shift));
            tmp += (tmp + mixed) * 587;

            cur.append(ch);
            if (((Integer.rotateLeft(tmp, 25) ^ acc ^ mixed) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Like hashMatrix, it walks up to 16 by 16 cells row by row, skips null rows and returns a
     * long with tmp in the low word. Here, though, each cell goes through a four-way switch.
     */
    public long hashMatrixAlt(int[][] matrix) {
        final int WORD2 = 488295703;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.bitCount(acc) ^ WORD2;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];

                int t = tmp ^ (Integer.lowestOneBit(bits) ^ bits ^ acc + tmp);
                int mixed = t ^ ((bits | seed) ^ bits & 891);

                // Subtraction binds before &, so mode is the low two bits of bits - acc and covers
                // all four cases. Modes 0 and 1 fold the cell into acc, mode 2 changes bits
                // without the cell, and the default arm changes mixed.
                int mode = bits - acc & 3;
                switch (mode) {
                    case 0:
                        acc += val * mixed;
                        break;
                    case 1:
                        acc += acc - seed + ((val | mixed) ^ mixed & 746);
                        break;
                    case 2:
                        bits += acc + mixed;
                        break;
                    default:
                        mixed -= Integer.bitCount(bits) ^ bits ^ bits + mixed;
                        break;
                }

                bits += acc;

                // By precedence this is mixed ^ ((bits - mixed) ^ (acc ^ mixed)).
                tmp = mixed ^ (bits - mixed ^ (acc ^ mixed));
            }
        }
        return (long) (Integer.rotateLeft(tmp, 17) ^ acc ^ bits) << 32 ^ tmp & 0xFFFFFFFFL;
    }

    /**
     * Splits like splitByMask, reading the first 64 characters from the last one back. It cuts
     * after a character when bits 0 and 1 of (rotateLeft(WORD2, 20) + tmp) ^ acc are clear.
     */
    public String[] splitByIndex(String text) {
        final int WORD2 = 488294933;

        int acc = seed;
        int tmp = Integer.reverseBytes(acc) ^ WORD2;

        if (text == null) text = "";
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0, len = Math.min(text.length(), 64); i < len; i++) {
            int[] terms = new int[4];
            char ch = text.charAt(len - 1 - i);

            int t = tmp + (Integer.rotateRight(WORD2, 21) - ((acc | acc) ^ acc & 539));
            tmp = t + (acc ^ t);

            terms[0] = Integer.rotateLeft(WORD2, acc & 31);
            terms[1] = seed ^ acc;
            terms[2] = WORD2 + ch;
            terms[3] = acc - WORD2;

            // XORs acc with WORD2 - term for all four terms; terms[0] and terms[3] were computed
            // from acc before this loop changed it.
            for (int k = 0; k < terms.length; k++) {
                acc ^= WORD2 - terms[k];
            }

            // The character supplies ch & 31 as an unsigned shift distance applied to acc.
            int u = acc + (acc >>> (ch & 31) ^ ((seed | WORD2) ^ 4));
            acc = u + (tmp >> (u & 31));

            cur.append(ch);
            if (((Integer.rotateLeft(WORD2, 20) + tmp ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Distributes up to 32 numbers, in order, into buckets of a LinkedHashMap ordered by first
     * use. Each number is stored as v ^ tmp for that step, and null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModFive(int[] numbers) {
        final int WORD2 = 488295398;

        int acc = seed;
        int tmp = Integer.bitCount(acc) ^ WORD2;

        int count = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = numbers[i];

            int t = tmp + (seed + WORD2 + (Integer.reverse(WORD2) ^ tmp));
            int u = t + WORD2;
            // Additive operators bind before >>>, so the whole sum t + (u + u * 733) is shifted
            // right by seed & 31 with zero fill.
            int mixed = t + (u + u * 733) >>> (seed & 31);
            acc ^= (mixed ^ acc) - seed * acc;
            Integer.lowestOneBit(mixed);

            for (int k = 0; k < 4; k++) {
                acc -= seed ^ mixed;
            }

            tmp = mixed - (((acc | acc) ^ acc & 932) - (WORD2 - acc));

            // bucket index in [0, 5)
            int key = ((Integer.rotateLeft(WORD2, 7) - tmp ^ acc) & 0x7fffffff) % 5;
            // The key above clears the sign bit before % 5, so it is never negative; a raw mix of
            // -1 becomes 2147483647, which leaves remainder 2.
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(v ^ tmp);
        }
        return map;
    }

    /**
     * Computes Euclid's greatest common divisor of |a| and |b|, after each is raised by 1 plus the
     * low byte of a mixed word. It then XORs that divisor with a mixed int widened to long.
     */
    public long gcdMix(int a, int b) {
        final int WORD2 = 488295023;

        int acc = a ^ b ^ seed;
        int tmp = (Integer.reverseBytes(acc) ^ WORD2) + (WORD2 - seed - Integer.rotateRight(WORD2, acc & 31));
        int bits = acc ^ (acc ^ WORD2) - (tmp & 105 ^ (tmp | WORD2));
        int diff = bits - a;
        int mixed = WORD2 ^ bits - bits - (seed + WORD2);

        for (int k = 0; k < 4; k++) {
            // Each pass makes a signed test. The first arm grows bits from diff and the second
            // changes mixed; diff stays fixed across all four passes.
            if ((Integer.reverse(mixed) ^ diff) > bits) {
                bits += diff * diff ^ (Integer.highestOneBit(bits) ^ diff);
            } else {
                mixed -= mixed - mixed + (bits + diff) * 215;
            }
        }

        tmp = diff + (diff - seed - (bits << (diff & 31)));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2^31). The + 1 makes
        // x and y at least 1, so the loop below ends with x of at least 1.
        long x = Math.abs((long) a) + (bits & 255) + 1L;
        long y = Math.abs((long) b) + (mixed & 255) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // For example, x = 12 and y = 18 step through (18, 12), (12, 6) and (6, 0), leaving 6
            // in x.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression bits ^ (rotateLeft(mixed, 18) - tmp) is sign-extended when XORed with
        // the long x, so a negative value flips all 32 high bits of the divisor.
        return x ^ (bits ^ Integer.rotateLeft(mixed, 18) - tmp);
    }

    /**
     * Keeps the same contract as sortInts: up to 32 mixed values, one per input number, returned
     * ascending unless descending is true. Only the per-element mixing differs.
     */
    public int[] sortIntsAlt(int[] input, boolean descending) {
        final int WORD2 = 488295533;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.bitCount(acc) ^ WORD2;

        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = input[i];

            for (int k = 0; k < 3; k++) {
                acc -= tmp >>> (bits & 31);
            }

            int t = tmp + (acc - seed);
            for (int k = 0; k < 4; k++) {
                // The number x is subtracted inside the term on each of the four passes.
                t -= acc - x + (bits + acc) * 633;
                bits += acc + t;
            }

            tmp = acc + bits;
            // This leaves bits equal to its own bit count, a value from 0 to 32, which is where
            // the next number starts from.
            bits ^= Integer.bitCount(bits) ^ bits;

            out[i] = Integer.rotateLeft(tmp, 21) ^ acc ^ bits;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes at most the first 64 characters in reading order, starting from seedV ^ seed. Null
     * counts as empty, and the result then comes from the starting words alone.
     */
    public int hashStringWithSeed(String text, int seedV) {
        final int WORD2 = 488295703;

        int acc = seedV ^ seed;
        int tmp = WORD2;
        int bits = Integer.reverse(acc) ^ WORD2;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            tmp = ((tmp ^ bits - tmp + Integer.rotateRight(acc, ch & 31)) * bits ^ (bits + acc) * 133) - (acc - acc);

            bits += (tmp + ch) * 237 + ((tmp | acc) ^ tmp & 270);

            for (int k = 0; k < 2; k++) {
                bits ^= (bits + tmp) * 123 + (tmp + acc) * 397;
                acc = acc - seed - (tmp + tmp);
            }

            for (int k = 0; k < 3; k++) {
                // The condition acc - seed < bits doesn't involve tmp, and neither acc nor bits
                // changes in this loop, so all three passes take the same arm.
                tmp = acc - seed < bits ? (bits + ch) * 547 ^ tmp : seed + acc ^ Integer.rotateLeft(acc, bits & 31);
            }
        }
        // Precedence makes this (rotateLeft(tmp, 7) + bits) ^ acc.
        return Integer.rotateLeft(tmp, 7) + bits ^ acc;
    }

    /**
     * Like hashIntsToLongs, returns one running value per number (at most 32), but accumulates by
     * XOR: out[0] is the first step's word and out[1] is that word XOR the second step's.
     */
    public long[] hashIntsToLongsAlt(int[] nums) {
        final int WORD2 = 488295226;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.reverseBytes(acc) ^ WORD2;

        int count = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long acc2 = 0L;
        for (int i = 0; i < count; i++) {
            int val = nums[i];

            for (int k = 0; k < 4; k++) {
                // Makes a signed test of acc rotated by bits & 31 against k. Both arms fully
                // reassign bits, and the new bits sets the next pass's rotation distance.
                if (Integer.rotateRight(acc, bits & 31) < k) {
                    bits = (acc + val) * 691 - (Integer.reverseBytes(seed) ^ tmp);
                } else {
                    bits = tmp + tmp;
                }
            }

            int t = val + tmp;
            tmp = (tmp ^ t - t * 615) * seed ^ bits * seed;

            bits = (seed + acc) * 507 - (acc << (acc & 31));

            acc += Integer.lowestOneBit(tmp) ^ bits;

            // The high word comes from the mix and the low word from tmp, masked against sign
            // extension. Since acc2 is a running XOR, out[i] ^ out[i - 1] gives step i's word.
            acc2 ^= (long) (Integer.rotateLeft(tmp, 5) - bits ^ acc) << 32 ^ tmp & 0xFFFFFFFFL;
            out[i] = acc2;
        }
        return out;
    }

    /**
     * Mixes up to the first 64 characters in reading order, starting from seedV ^ seed. For each
     * character, a branch picks i2, a switch on two bits of tmp updates bits, and acc and tmp are
     * then rebuilt from i2 and bits.
     */
    public int hashStringMix(String text, int seedV) {
        final int WORD2 = 488295552;

        int acc = seedV ^ seed;
        int tmp = WORD2;
        int bits = Integer.reverseBytes(acc) ^ WORD2;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            // lowestOneBit(ch) isolates the lowest set bit of the character; for example, 'A' (65)
            // gives 1 and '@' (64) gives 64.
            int t = acc + (tmp - tmp - (Integer.lowestOneBit(ch) ^ tmp));

            int i2;
            // Compares highestOneBit(ch) ^ t with ch, signed. The first arm updates bits before
            // deriving i2 from it; the second derives i2 from t alone.
            if ((Integer.highestOneBit(ch) ^ t) < ch) {
                bits -= (bits ^ seed) - (bits + seed) * 901;
                i2 = t ^ (seed + bits) * 351;
            } else {
                i2 = t + (t >> (t & 31));
            }

            int shift = ch & 31;
            // The selector is the two low bits of tmp after rotating right by ch & 31.
            switch (Integer.rotateRight(tmp, shift) & 3) {
                case 0:
                    bits -= i2 + ch + (tmp + ch);
                    break;
                case 1:
                    bits = tmp * ch;
                    break;
                case 2:
                    bits += (ch + bits) * 25;
                    break;
                case 3:
                    Integer.rotateLeft(i2, shift);
                    break;
                default:
                    bits ^= tmp ^ Integer.reverseBytes(ch);
                    break;
            }

            acc = i2 ^ (Integer.bitCount(bits) ^ bits);
            // tmp is replaced by acc rotated by seed & 31, so the old tmp carries on only through
            // i2 and bits.
            tmp = Integer.rotateLeft(acc, seed & 31);
        }
        return Integer.rotateLeft(tmp, 2) ^ acc ^ bits;
    }

    /**
     * Returns one mixed int per number (at most 32; null gives an empty array). Each value depends
     * on the numbers before it through acc, bits and tmp.
     */
    public int[] mixIntArray(int[] nums) {
        final int WORD2 = 488295428;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.reverseBytes(acc) ^ WORD2;

        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = nums[i];

            int x = tmp ^ (tmp ^ tmp);
            switch ((x ^ x) & 3) {
                case 0:
                    acc -= seed * bits ^ ((bits | acc) ^ bits & 75);
                    break;
                case 1:
                    x ^= x + val ^ acc >>> (val & 31);
                    break;
                case 2:
                    x *= x;
                    break;
                default:
                    x += bits ^ val;
                    break;
            }

            int y = x ^ (Integer.highestOneBit(val) ^ x);
            bits -= (acc >>> (seed & 31)) - (y ^ y);
            // Precedence makes this y ^ ((seed + y) - rotateLeft(bits, y & 31)).
            tmp = y ^ seed + y - Integer.rotateLeft(bits, y & 31);

            // By precedence this is (rotateLeft(tmp, 27) + bits) ^ acc.
            out[i] = Integer.rotateLeft(tmp, 27) + bits ^ acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, taken from the last to the first, into a long with high word
     * (rotateLeft(tmp, 13) - bits) ^ acc and low word tmp. Null or empty input returns a value
     * from the starting words alone.
     */
    public long hashLongs(long[] nums) {
        final int WORD2 = 488295630;

        int acc = seed;
        int tmp = WORD2;
        int bits = Integer.reverseBytes(acc) ^ WORD2;

        int count = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < count; i++) {
            long val = nums[count - 1 - i];
            // XORs the high and low 32-bit halves into one int: both 1L << 32 and 1L fold to 1, so
            // they feed the mixer identically.
            int v = (int) (val ^ val >>> 32);

            int x = acc - ((acc ^ acc) - (bits + v));
            // Precedence groups the test as (tmp | bits) ^ (tmp & 299), which is then compared
            // signed with tmp.
            if (((tmp | bits) ^ tmp & 299) <= tmp) {
                bits = bits + tmp + (bits ^ tmp) + (Integer.reverseBytes(tmp) ^ x);
            } else {
                tmp -= (x << (tmp & 31)) + (Integer.lowestOneBit(bits) ^ x);
            }

            tmp += bits - seed ^ (tmp ^ seed);

            acc = x ^ x - v - (x + x);
        }
        return (long) (Integer.rotateLeft(tmp, 13) - bits ^ acc) << 32 ^ tmp & 0xFFFFFFFFL;
    }

    /**
     * Generates min(64, max(0, count)) longs without any input array: a negative count gives an
     * empty list and 100 gives 64 entries. The state starts from seed ^ count.
     */
    public List<Long> buildLongList(int count) {
        final int WORD2 = 488295695;

        int x = seed ^ count;
        int acc = WORD2;
        int tmp = Integer.bitCount(x) ^ WORD2;

        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            // k runs from total - 1 down to 0 and serves as both a shift distance and a
            // multiplier.
            int k = (total - 1 - i);

            acc = acc - x ^ acc;
            int bits = tmp ^ tmp >> (k & 31);

            // acc >> (seed & 31) == acc holds when the distance is 0 or when acc is 0 or -1, since
            // an arithmetic shift leaves those values unchanged.
            if (acc >> (seed & 31) == acc) {
                x = (acc | bits) ^ acc & 531;
                acc ^= bits - bits;
            } else {
                x = bits * bits - (bits + k);
            }

            for (int j = 0; j < 3; j++) {
                // Each pass makes a signed test. The first arm changes x; the second XORs into acc
                // using j, so pass 0 takes nothing from x * j.
                if ((acc ^ x) < bits) {
                    x -= bits - bits - (Integer.lowestOneBit(bits) ^ acc);
                } else {
                    acc ^= x * j + ((bits | bits) ^ bits & 249);
                }
            }

            tmp = bits + k * x;

            // The high word mixes acc, tmp and x; the low word is acc masked to 32 bits, so a
            // negative acc doesn't fill the high word.
            out.add((long) (Integer.rotateLeft(acc, 3) + tmp ^ x) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }
}
