/*
 * Provides a family of deterministic scrambling functions over ints, longs, strings, byte and
 * double arrays, int grids and maps, each computed from its arguments and the public seed field.
 * Every method starts from seed, often combined with a code, salt or target argument, keeps its
 * own local running words such as mix, acc and state, and folds each input element into them in a
 * fixed order. No method writes a field of this class, so calls can come in any order and repeat
 * with the same result while seed is unchanged. Inputs are bounded: strings to their first 64
 * characters, arrays to 32 elements and grids to 16 by 16, and null strings, arrays and grids act
 * as empty. The running words are then turned into the method's output shape: buckets, chunks,
 * counts, scaled doubles, sorted values, indices or a 64-bit word built from two 32-bit halves,
 * and one method first passes its input through IntHasher.
 */
package app.hash126;

import app.hash128.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer14 {
    /**
     * Public and mutable; every method reads it afresh on each call, so assigning a new value
     * changes all later results, and two instances with equal seeds give identical outputs.
     */
    public int seed = 744728;
    public final long stamp;

    public HashMixer14() {
        stamp = 643621097L;
    }

    /**
     * Hashes two ints with seed into one int; x alone also picks shift amounts and feeds the
     * default branch, so the two arguments are not interchangeable even though they start out
     * XORed together.
     */
    public int mixPair(int x, int y) {
        int mix = y ^ x ^ seed;
        Integer.bitCount(mix);
        int left = 643621884;
        int right = 643621884 - mix;
        for (int i = 0; i < 3; i++) {
            // The XORed term depends only on seed and x, neither of which changes in the loop, so
            // three passes leave mix as a single XOR would; only right keeps evolving, rotated by
            // its own low five bits.
            mix ^= (seed + 643621884) * 245 + (643621884 << (x & 0x1f));
            right = Integer.rotateRight(right, right & 0x1f);
        }
        // Additive operators bind tighter than &, so this is (mix + 643621884) & 3, a value from 0
        // to 3 that picks one case; the default branch handles 3.
        int switchKey = mix + 643621884 & 3;
        switch (switchKey) {
            case 0:
                left = 643621884 - (right >> 28);
                break;
            case 1:
                mix += Integer.rotateLeft(643621884, right & 0x1f);
                break;
            case 2:
                mix ^= Integer.rotateRight(right, right & 0x1f);
                break;
            default:
                right ^= Integer.rotateRight(643621884, right & 0x1f) + (Integer.bitCount(x) ^ 0x265ce3fc);
                break;
        }
        // x & 0x1f keeps the shift in 0..31, and >>> fills with zeros whatever the sign of left.
        int out = mix + (left >>> (x & 0x1f));
        // Parsed as (out - seed) ^ out ^ (rotateLeft(left, 29) + right), since - and + bind
        // tighter than ^.
        return out - seed ^ out ^ Integer.rotateLeft(left, 29) + right;
    }

    /**
     * Scrambles a, b and seed into the words left, mix, sum and rotated, offsets both inputs by
     * small amounts taken from those words, runs Euclid's algorithm, and XORs the gcd with a
     * combination of the scramble words.
     */
    public long gcdHash(int a, int b) {
        int mix = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int left = 643621344;
        int right = reversed ^ 0x265ce1e0;
        int acc = right + (right + a) * 521;
        // When acc differs from a, acc and mix are rescrambled and left keeps its starting
        // constant; only an exact match rewrites left instead.
        if (acc != a) {
            acc -= Integer.rotateRight(acc, mix & 0x1f);
            mix -= mix * acc + (acc >> (seed & 0x1f));
        } else {
            left = 643621344 - (acc - seed ^ acc + a);
        }
        int sum = acc - ((seed ^ left) + (mix - mix));
        int count = 1;
        // Runs exactly once, with next equal to 0; sum ^ sum is zero, so mix becomes a - left.
        while (count > 0) {
            int next = count - 1;
            mix = (sum ^ sum) - (left - a);
            sum += sum - next - Integer.rotateLeft(mix, mix & 0x1f);
            count = next;
        }
        int rotated = Integer.rotateRight(left, mix & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added 0..255 plus 1 makes x and y at least 1, so the modulo below never divides by zero.
        long x = Math.abs((long) a) + (rotated & 0xff) + 1L;
        long y = Math.abs((long) b) + (left & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        long temp;
        // Example: x = 12, y = 18 becomes (18, 12), then (12, 6), then (6, 0), leaving 6; with
        // both inputs at least 1 the result is at least 1.
        while (y != 0L) {
            temp = x;
            x = y;
            y = temp % x;
        }
        // The int on the right is sign-extended when XORed with the long gcd, so when it is
        // negative all 32 upper bits of the result are set from its sign.
        return x ^ (rotated ^ Integer.rotateLeft(left, 6) - sum);
    }

    /**
     * Maps the first 64 characters, read from last to first, to a string of the same length whose
     * characters all lie between 32 and 95; null gives an empty string.
     */
    public String mixString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 643621446;
        int acc = reversed ^ 0x265ce246;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks the capped prefix backwards, so for "abc" the output
            // character at position 0 derives from 'c'.
            char ch = s.charAt(len - 1 - i);
            int sum = seed + mix;
            int t = Integer.rotateLeft(state, ch & 0x1f) ^ sum;
            for (int k = 3; k > 0; k--) {
                // k takes 3, 2, 1; each pass either lowers acc or shifts t left by acc's low five
                // bits, and the test is re-evaluated with the possibly shifted t.
                if ((t + k) * 233 == t) {
                    acc -= t + ch ^ ((seed | t) ^ t & 0x16d);
                } else {
                    t ^= t << (acc & 0x1f);
                }
            }
            mix ^= (mix | acc) ^ mix & 0x10d;
            int current = seed;
            // Under wrapping int arithmetic this is acc - current - acc + current, which is 0, so
            // acc restarts at zero for each later character; likewise u below equals -current.
            acc = acc - current - (acc - current);
            int u = t - (t + current);
            state = u + ((Integer.reverseBytes(current) ^ u) - ((seed | u) ^ u & 0xa7));
            // Masking to six bits gives 0..63, and adding 32 moves that into the characters from
            // space to underscore.
            sb.append((char) (((Integer.rotateLeft(mix, 1) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Multiplies each of up to 32 values by d / n, where d is 1 to 128 and n is at least 1, both
     * taken from a mix word that evolves per element from seed; the input values are only
     * multiplied, so the factors depend on seed and position alone.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = Integer.reverse(seed) ^ 0x265ce4bf;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            int doubled = mix | mix;
            int step = doubled ^ mix & 0x3da ^ (mix & 0x177 ^ doubled);
            for (int round = 0; round < 3; round++) {
                mix -= step - step ^ (seed + mix) * 543;
                step += step + step;
            }
            int spread = step + (Integer.rotateLeft(step, mix & 0x1f) ^ (step ^ 0x265ce4bf));
            // & 0x7f limits the mixed value to 0..127, and + 1.0 moves d into 1..128.
            double d = ((spread ^ ((mix | spread) ^ mix & 0x2ce ^ ((spread | 0x265ce4bf) ^ spread & 0x15a))
                    ^ Integer.rotateLeft(643622079, 20) - mix) & 0x7f) + 1.0;
            // Casting to double before Math.abs avoids the int overflow at Integer.MIN_VALUE, and
            // + 1.0 keeps n at 1 or more; for example d = 4 and n = 2 turn 3.0 into 6.0, while NaN
            // or infinite inputs stay NaN or infinite.
            double n = Math.abs((double) mix) + 1.0;
            res[i] = arr[i] * d / n;
        }
        return res;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive non-empty pieces; a piece ends
     * after a character whenever bit 1 of the combined hash word is clear, and any unfinished
     * piece is added last, so concatenating the result restores the capped input. Null or empty
     * input yields an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 643622018;
        int acc = bits ^ 0x265ce482;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int key = acc & 0x276 ^ (acc | state) ^ (Integer.reverse(state) ^ mix);
            // Parsed as (mix * key) & 3, a value from 0 to 3; values 2 and 3 share the last
            // branch, which also rewrites mix before computing next.
            int switchKey = mix * key & 3;
            int next;
            if (switchKey == 0) {
                next = mix ^ (state - ch);
            } else if (switchKey == 1) {
                next = mix - (key >> (seed & 0x1f));
            } else {
                // & binds tighter than ^, so this is (seed | key) ^ (key & 3).
                mix = (seed | key) ^ key & 3;
                next = mix ^ ((state | key) ^ state & 0x1db);
            }
            state += Integer.rotateRight(key, seed & 0x1f) ^ next >> (next & 0x1f);
            // key ^ key is zero, so mix simply takes next.
            mix = next ^ (key ^ key);
            acc = key - state * key;
            cur.append(ch);
            // Tests bit 1 only; the current character already sits in cur, so it ends the emitted
            // piece.
            if (((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Keeps the tail that no break closed; skipping an empty builder means no empty string is
        // returned.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets 0 to 7 kept in ascending key order by
     * the TreeMap; each stored value is the input XORed with the running acc, not the input
     * itself, and buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 643621628;
        int acc = reversed ^ 0x265ce2fc;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = arr[len - 1 - i];
            int t = mix - (acc + acc + Integer.rotateLeft(state, mix & 0x1f)) ^ (Integer.reverse(x) ^ acc);
            mix = t - (Integer.rotateLeft(t, t & 0x1f) ^ (state + x) * 961);
            acc ^= (acc + mix) * 21 - (state + state);
            state -= ((state | state) ^ state & 0x1bf) - (acc ^ acc);
            int current = seed;
            // The product wraps, so the comparison is on the 32-bit result, not the mathematical
            // product.
            if (mix * current > x) {
                int u = mix ^ (state << (current & 0x1f) ^ (state + current) * 33);
                mix = u ^ (acc + acc) * 959 - (u + state) * 189;
            } else {
                acc -= mix * acc;
            }
            // Clearing the sign bit before % 8 keeps the bucket in 0..7; for example a mixed value
            // of -1 becomes 2147483647, which lands in bucket 7.
            int b = ((Integer.rotateLeft(mix, 18) - acc ^ state) & 0x7fffffff) % 8;
            // Creates each bucket's list on first use; later values are appended, so a list keeps
            // processing order, here reverse input order.
            List<Integer> list = m.get(b);
            if (list == null) {
                list = new ArrayList<>();
                m.put(b, list);
            }
            list.add(Integer.valueOf(x ^ acc));
        }
        return m;
    }

    /**
     * Scales each of up to 32 values by (1..128) / (|acc| + 1), where the mixing words are driven
     * by the low 32 bits of each value's IEEE bit pattern and by state carried from earlier
     * elements.
     */
    public double[] mixDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 643621194;
        int acc = reversed ^ 0x265ce14a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, which are all zero
            // for values such as 1.0 or 0.5.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = acc - (state << (acc & 0x1f));
            int u;
            // The shift uses state's low five bits, and >> keeps the sign, so a negative t stays
            // negative in the comparison.
            if (t >> (state & 0x1f) >= bits) {
                u = mix - (Integer.rotateRight(state, seed & 0x1f) ^ ((mix | bits) ^ mix & 0x2fe));
                t = u * bits;
            } else {
                u = mix + (state - t + Integer.rotateRight(mix, t & 0x1f));
            }
            int high = Integer.highestOneBit(u) ^ t;
            // Only the low five bits of bits serve as the shift count, which is also all Java uses
            // for an int shift.
            int shift = bits & 0x1f;
            state -= high >> shift;
            mix = high - ((Integer.bitCount(state) ^ high) - ((state | state) ^ state & 0x32e));
            acc = t - (mix - state + (state >> shift));
            double d = ((Integer.rotateLeft(mix, 2) - acc ^ state) & 0x7f) + 1.0;
            double n = Math.abs((double) acc) + 1.0;
            res[i] = arr[i] * d / n;
        }
        return res;
    }

    /**
     * Folds up to 64 characters with salt and seed into an int; mix is rehashed four times per
     * character and acc carries the running value, while res is overwritten each step, so only the
     * last character's t and acc reach it.
     */
    public int hashString(String s, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 643621150;
        int res = reversed ^ 0x265ce11e;
        // Null hashes as the empty string; the loop is then skipped and the result comes from the
        // starting mix, acc and res alone.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = (Integer.highestOneBit(seed) ^ mix) - (mix ^ ch ^ (Integer.reverseBytes(mix) ^ mix));
            // Parsed as acc ^ ((acc + ch) * 241 - (mix + acc) * 189), since - binds tighter than
            // ^.
            int u = acc ^ (acc + ch) * 241 - (mix + acc) * 189;
            int current = seed;
            // - binds tighter than >>>, which binds tighter than ^, so this is u - ((u - current)
            // ^ (mix >>> (current & 0x1f))).
            acc = u - (u - current ^ mix >>> (current & 0x1f));
            Integer.lowestOneBit(t);
            for (int round = 0; round < 4; round++) {
                // Parsed as (mix * acc) ^ ((seed | acc) ^ (acc & 0x280)); acc is fixed inside the
                // loop, so each pass multiplies by the same acc and XORs the same term.
                mix = mix * acc ^ ((seed | acc) ^ acc & 0x280);
            }
            res = (Integer.lowestOneBit(ch) ^ acc) + t;
        }
        return Integer.rotateLeft(acc, 16) - res ^ mix;
    }

    /**
     * Produces one output byte per input byte, up to 32, from code, seed and a running state; each
     * input byte steers branches and rotations, and each output byte comes from a mix of acc, mix
     * and state.
     */
    public byte[] scrambleBytes(byte[] data, int code) {
        int mix = code ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 643621926;
        int state = reversed ^ 0x265ce426;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte c = data[i];
            // c is a signed byte, so input values 0x80 to 0xff enter the arithmetic sign-extended
            // as -128 to -1.
            int t = acc + ((state + state) * 963 - ((acc | c) ^ acc & 0x3a2));
            // Compares an int with the sign-extended byte, so equality is possible only when the
            // rotated mix lies in -128..127.
            if (Integer.rotateLeft(mix, mix & 0x1f) != c) {
                state = (state + t ^ state << (seed & 0x1f)) - Integer.rotateLeft(mix, c & 0x1f);
            } else {
                t -= c + state ^ (mix ^ t);
            }
            // mix * state wraps, so the comparison uses the 32-bit product.
            if (mix * state < 17) {
                t -= Integer.reverse(state) ^ t;
            } else {
                state ^= (seed ^ state) + (state >> (state & 0x1f));
            }
            mix -= t ^ state;
            acc = (t + state) * 421;
            // The cast keeps the low eight bits of the combined word.
            res[i] = (byte) (Integer.rotateLeft(acc, 16) ^ mix ^ state);
        }
        return res;
    }

    /**
     * Buckets up to 32 ints, taken in input order, into keys 0 to 14; the LinkedHashMap returns
     * buckets in the order each first received a value, and each list stores x ^ acc.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 643621314;
        int acc = reversed ^ 0x265ce1c2;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int rounds = 4;
            // The do-while body runs four times with rounds 4, 3, 2, 1, so the second rotation
            // amount changes on each pass.
            do {
                acc += Integer.lowestOneBit(x) ^ state ^ (mix ^ mix);
                state += Integer.rotateRight(mix, state & 0x1f) ^ Integer.rotateRight(mix, rounds & 0x1f);
            } while (--rounds > 0);
            acc = (acc ^ (Integer.reverse(state) ^ acc) ^ (Integer.highestOneBit(state) ^ mix)) + Integer.rotateRight(state, state & 0x1f);
            state -= mix >> (x & 0x1f) ^ mix - state;
            // The shift count is masked to 0..31; when the shifted mix equals acc, mix becomes
            // state ^ state, which is 0.
            if (mix << (mix & 0x1f) != acc) {
                state = state ^ (mix - state ^ state - seed) ^ mix * acc;
            } else {
                mix = state ^ state;
            }
            // The sign bit is cleared before % 15, so b is 0..14; for instance a value of 31 lands
            // in bucket 1.
            int b = ((Integer.rotateLeft(mix, 3) - acc ^ state) & 0x7fffffff) % 15;
            List<Integer> list = m.get(b);
            if (list == null) {
                list = new ArrayList<>();
                m.put(b, list);
            }
            list.add(Integer.valueOf(x ^ acc));
        }
        return m;
    }

    /**
     * Each of up to 64 characters, read last to first, adds 1 to 4, that is (acc & 3) + 1, to one
     * of 13 counters chosen by the mix state, so the counts sum to between the capped length and
     * four times it; null or empty input gives 13 zeros.
     */
    public int[] histogram13(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 643621462;
        int acc = reversed ^ 0x265ce256;
        int cap = 13;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[cap];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = mix + Integer.rotateRight(mix, mix & 0x1f) ^ ch;
            int u = acc + state * acc;
            // u ^ u and t - t are zero, so acc takes u.
            acc = u - (u ^ u) + (t - t);
            mix = t + ((acc >> (seed & 0x1f)) - (acc - acc));
            // (lowestOneBit(acc) ^ mix) & 3 gives 0..3; 2 and 3 both fall to default, which
            // rebuilds mix from state and acc.
            int switchKey = (Integer.lowestOneBit(acc) ^ mix) & 3;
            switch (switchKey) {
                case 0:
                    state -= Integer.highestOneBit(seed) ^ acc ^ acc * mix;
                    break;
                case 1:
                    state += (state | state) ^ state & 0x60;
                    break;
                default:
                    mix = state + acc + (state - state);
                    break;
            }
            // The bin index is (value & 0x7fffffff) % 13, always 0..12, so the increment stays
            // within the array.
            counts[((Integer.rotateLeft(mix, 11) - acc ^ state) & 0x7fffffff) % cap] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Buckets up to 32 ints in input order into keys 0 to 5, kept in ascending order by the
     * TreeMap, storing x ^ acc for each.
     */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 643621172;
        int acc = reversed ^ 0x265ce134;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // Before the element is used, acc is doubled and increased by seed three times, and
            // mix is XORed with seed three times, which equals a single XOR.
            for (int round = 0; round < 3; round++) {
                int current = seed;
                acc += acc + current;
                mix ^= current;
            }
            int t;
            // Only the else branch lets x reach t, and it runs only when bitCount(seed) ^ mix
            // equals state; otherwise t is acc ^ acc, which is 0.
            if ((Integer.bitCount(seed) ^ mix) != state) {
                mix -= mix >> (state & 0x1f);
                t = acc ^ acc;
            } else {
                t = state - ((acc + x) * 473 ^ state - acc);
            }
            int current = seed;
            int u = acc ^ (t ^ current);
            // x enters the mix here on every element, whichever branch ran above.
            mix ^= (mix >> (mix & 0x1f)) + (mix + x);
            acc = u + ((t ^ t) + (u + u) * 719);
            state = t + (acc >> (current & 0x1f));
            int b = ((Integer.rotateLeft(mix, 7) - acc ^ state) & 0x7fffffff) % 6;
            List<Integer> list = m.get(b);
            if (list == null) {
                list = new ArrayList<>();
                m.put(b, list);
            }
            list.add(Integer.valueOf(x ^ acc));
        }
        return m;
    }

    /**
     * Splits the first 64 characters into pieces while walking them last to first, so each piece
     * holds its characters in reverse and concatenating the pieces gives the reversed prefix; for
     * "abc" the result may be {"cba"} or {"c", "ba"}. A piece closes when the low three bits of
     * the combined word are zero.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 643622078;
        int acc = reversed ^ 0x265ce4be;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int round = 0; round < 4; round++) {
                int current = seed;
                state = state + current ^ ((state | current) ^ state & 0xa8);
            }
            int shifted = acc << (mix & 0x1f);
            int t = shifted + (shifted + ch ^ shifted - mix);
            int rounds = 2;
            // Two passes: rounds is 2, then 1, before the loop exits.
            do {
                t += state * ch ^ t + state;
                mix = (mix + state) * 861;
            } while (--rounds > 0);
            state ^= (seed + state) * 809 ^ (Integer.reverseBytes(state) ^ t);
            acc = t + ((t | ch) ^ t & 0xa3);
            mix += acc - seed;
            cur.append(ch);
            // Parsed as ((rotateLeft(mix, 31) + acc) ^ state) & 7.
            if (((Integer.rotateLeft(mix, 31) + acc ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Buckets up to 32 ints, taken last to first, into keys 0 to 11 in ascending order, storing x
     * ^ acc for each.
     */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 643621238;
        int acc = reversed ^ 0x265ce176;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = arr[len - 1 - i];
            int t = state - (((state | state) ^ state & 0x21d) + (seed ^ mix));
            // Parsed as t ^ ((reverse(t) ^ t) + (acc ^ x)), since + binds tighter than ^.
            state = t ^ (Integer.reverse(t) ^ t) + (acc ^ x);
            acc = ((acc | x) ^ acc & 0x20f) - (acc + acc) * 91;
            for (int round = 0; round < 3; round++) {
                state += Integer.reverse(x) ^ mix;
                // Parsed as (mix * acc) ^ (state + acc); state and mix feed each other over three
                // rounds.
                mix = mix * acc ^ state + acc;
            }
            int b = ((Integer.rotateLeft(mix, 12) - acc ^ state) & 0x7fffffff) % 12;
            List<Integer> list = m.get(b);
            if (list == null) {
                list = new ArrayList<>();
                m.put(b, list);
            }
            list.add(Integer.valueOf(x ^ acc));
        }
        return m;
    }

    /**
     * Scales up to 32 values by (1..128) / (|acc| + 1); the low 32 bits of each value's bit
     * pattern enter only through mix, after the three rounds that update state and acc.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 643621546;
        int acc = reversed ^ 0x265ce2aa;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int current = seed;
            state = state + ((acc | acc) ^ acc & 0x366) + (mix - current + (Integer.highestOneBit(current) ^ mix));
            for (int round = 0; round < 3; round++) {
                state += acc * mix;
                // The unsigned shift makes the subtracted amount non-negative, though the
                // subtraction itself may wrap.
                acc -= state >>> (mix & 0x1f);
            }
            mix ^= bits * acc ^ Integer.rotateLeft(state, acc & 0x1f);
            double d = ((Integer.rotateLeft(mix, 27) + acc ^ state) & 0x7f) + 1.0;
            double n = Math.abs((double) acc) + 1.0;
            res[i] = arr[i] * d / n;
        }
        return res;
    }

    /**
     * Returns a running XOR: res[i] is the XOR of one 64-bit word per element for elements 0
     * through i, so res[0] is the first element's word and each later entry differs from the one
     * before by that element's word.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 643621344;
        int acc = bits ^ 0x265ce1e0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = state ^ state >>> (state & 0x1f);
            mix = mix + (t + x) - (x ^ t);
            state = acc >> (t & 0x1f);
            int current = seed;
            acc = mix - current - (Integer.reverse((mix + current) * 123 ^ state * state) ^ state);
            // Parsed as total ^= ((long) (rotateLeft(mix, 29) ^ state ^ acc) << 32) ^ (mix &
            // 0xffffffffL); the shift pushes the sign extension out, and the mask strips it from
            // mix, so the halves do not overlap.
            total ^= (long) (Integer.rotateLeft(mix, 29) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            res[i] = total;
        }
        return res;
    }

    /**
     * Turns up to 32 bytes into as many bytes using code, seed and the running acc, mix and state;
     * each input byte only chooses between two formulas for u through the c + t < acc test.
     */
    public byte[] mixBytes(byte[] data, int code) {
        int mix = code ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 643621745;
        int state = reversed ^ 0x265ce371;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte c = data[i];
            acc ^= mix;
            int doubled = acc + acc;
            int t = mix + ((mix + state) * 477 + doubled * 605);
            int u;
            if (c + t < acc) {
                u = t + (t + state) * 809;
                // acc ^ acc is zero, so state is unchanged here.
                state += acc ^ acc;
            } else {
                u = t - state;
            }
            int current = seed;
            int v = state + (state + current ^ doubled * 145);
            mix = u + Integer.rotateLeft(acc, current & 0x1f);
            state = v - (((v | acc) ^ v & 0x3d5) + (acc - v));
            // The cast keeps the low eight bits of (rotateLeft(acc, 8) - state) ^ mix.
            res[i] = (byte) (Integer.rotateLeft(acc, 8) - state ^ mix);
        }
        return res;
    }

    /**
     * Hashes one int with seed in a fixed number of steps: a bit-reversed start, a two-round loop
     * and a final rotate-and-add combine.
     */
    public int mixInt(int x) {
        int mix = x ^ seed;
        int acc = 0x265ce3d2 ^ Integer.reverse(mix);
        int current = seed;
        int state = (acc - (acc >> (current & 0x1f)) + current) * 547;
        for (int round = 0; round < 4; round++) {
            Integer.highestOneBit(mix);
        }
        int count = 2;
        // Runs twice, with next 1 then 0.
        while (count > 0) {
            int next = count - 1;
            // Parsed as (state - (seed + state)) ^ (mix + next); the first part equals -seed.
            state = state - (seed + state) ^ mix + next;
            count = next;
        }
        int outVal = state + (Integer.rotateRight(mix, mix & 0x1f) ^ seed + mix);
        // Parsed as mix ^ (rotateLeft(outVal, 13) + ((mix ^ (mix & 0x3cd)) + (mix - outVal))),
        // since mix | mix is mix.
        return mix ^ Integer.rotateLeft(outVal, 13) + (((mix | mix) ^ mix & 0x3cd) + (mix - outVal));
    }

    /**
     * Hashes up to 16 rows by 16 columns row by row; null rows are skipped and shorter rows
     * contribute fewer cells, so jagged grids are accepted. The upper 32 bits of the result carry
     * state and mix, and the lower 32 bits come from the constant alone.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x265ce23f;
        int maxR = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < maxR; r++) {
            int[] row = grid[r];
            // Skipping null rows means a grid made only of null rows hashes like an empty one.
            if (row == null) continue;
            int maxC = Math.min(row.length, 16);
            for (int c = 0; c < maxC; c++) {
                int v = grid[r][c];
                int t = mix - (state + mix) ^ v;
                int rounds = 4;
                // Four rounds, each shifting by state's low five bits; state itself stays fixed
                // during them.
                do {
                    int shift = state & 0x1f;
                    int u = t ^ state >>> shift;
                    t = u - (Integer.rotateRight(state, shift) - u * u);
                } while (--rounds > 0);
                int shifted = t + 1287242878;
                mix = shifted - (shifted + shifted ^ shifted * state);
                int w = state + seed * mix;
                int spread = (Integer.reverseBytes(643621439) ^ w) - (w >> 31);
                state = Integer.reverseBytes(643621439) ^ mix ^ Integer.rotateLeft(643621439, spread & 0x1f) ^ spread;
            }
        }
        // The int is shifted into the upper half, and 643621439 & 0xffffffffL supplies the lower
        // half.
        return (long) (Integer.rotateLeft(643621439, 22) ^ state ^ mix) << 32 ^ 643621439 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into pieces that end when the low three bits of
     * the combined word are zero; leftovers form the last piece, and null or empty input gives an
     * empty array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int mix = 643621476;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = mix - seed - (mix + state) * 557;
            for (int j = 3; j > 0; j--) {
                if (state * mix <= mix) {
                    // The two state terms on the right cancel, so this XORs state with mix shifted
                    // left by seed's low five bits.
                    state ^= state ^ state ^ mix << (seed & 0x1f);
                } else {
                    mix = state + t + Integer.rotateRight(t, seed & 0x1f);
                }
            }
            int u;
            if (t << (mix & 0x1f) != mix) {
                state += (mix >> (ch & 0x1f)) - (Integer.lowestOneBit(ch) ^ state);
                u = (t >> (t & 0x1f)) + (t + mix);
            } else {
                u = (state ^ mix ^ seed * state) + t;
            }
            int v = (u >> (u & 0x1f)) - Integer.rotateLeft(state, ch & 0x1f) ^ u;
            state += (mix + ch) * 479 - (v + ch) * 233;
            cur.append(ch);
            // Parsed as ((rotateLeft(mix, 13) - v) ^ state) & 7.
            if (((Integer.rotateLeft(mix, 13) - v ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 64 characters with code and seed into an int; state is reset to seed at the
     * start of each character, so history is carried only through acc and mix.
     */
    public int hashStringSeed(String s, int code) {
        int mix = code ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 643621298;
        int state = reversed ^ 0x265ce1b2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            Integer.reverseBytes(mix);
            for (int round = 0; round < 4; round++) {}
            // state - (state - seed) is seed, so state always equals seed at this point.
            state -= state - seed;
            int rotated = Integer.rotateRight(state, acc & 0x1f);
            int product = state * rotated;
            // Each character is weighted by the rotated state, whose rotation comes from acc, so
            // the same character contributes differently at different positions.
            acc += ch * rotated - product;
            mix = rotated + (Integer.highestOneBit(state) ^ acc ^ product);
        }
        return Integer.rotateLeft(acc, 23) ^ mix ^ state;
    }

    /**
     * Returns a modifiable ArrayList of pieces built from the first 64 characters read last to
     * first, so each piece is reversed relative to the input; a piece closes when bit 2 of the
     * combined word is clear.
     */
    public List<String> chunkTo1stringsAlt(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 643621998;
        int acc = reversed ^ 0x265ce46e;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> cmList = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            state += (mix + state) * 141 - (state + acc);
            int count = 1;
            // A single pass with next equal to 0.
            while (count > 0) {
                int next = count - 1;
                if ((state + acc) * 959 == next) {
                    mix -= acc - state;
                } else {
                    mix += (acc + next) * 591;
                }
                count = next;
            }
            for (int round = 0; round < 3; round++) {
                state ^= seed * state - (Integer.reverseBytes(state) ^ acc);
                acc ^= (seed + acc) * 851;
            }
            mix = mix + ((acc | mix) ^ acc & 0x1f8) - state * acc;
            cur.append(ch);
            // & 4 tests bit 2 only.
            if (((Integer.rotateLeft(mix, 5) + acc ^ state) & 4) == 0) {
                cmList.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) cmList.add(cur.toString());
        return cmList;
    }

    /**
     * Hashes up to 32 longs, last to first, into a 64-bit result; each long is folded to an int by
     * XORing its halves, and that fold only sets a shift amount in u.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 643621586;
        int acc = reversed ^ 0x265ce2d2;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // v ^ (v >>> 32) puts high XOR low in the low 32 bits, which the cast keeps; for
            // example 0x0000000100000001L folds to 0.
            int folded = (int) (v ^ v >>> 32);
            int t;
            // Compares the wrapped sum, so the outcome depends on sign and overflow: mix = 1 takes
            // the first branch and mix = -1 the second.
            if (mix + mix >= mix) {
                t = mix + (mix ^ state);
                acc -= Integer.reverse(acc) ^ state;
            } else {
                t = mix * acc;
            }
            int u = (Integer.reverse(t) ^ t) + (t >>> (folded & 0x1f));
            if ((acc + acc) * 705 <= acc) {
                acc += acc ^ acc ^ ((seed | acc) ^ acc & 0x3d1);
            } else {
                state = Integer.rotateRight(u, seed & 0x1f);
            }
            int w = u + (u + acc);
            int current = seed;
            mix = state >> (current & 0x1f) ^ (state + current) * 475 ^ w;
        }
        // Upper half from rotateLeft(mix, 23) ^ state ^ acc, lower half from mix's bits.
        return (long) (Integer.rotateLeft(mix, 23) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to as many ints; each output depends on the current input and on state
     * carried from the earlier ones, while mix is rebuilt per element from state and x.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x265ce181;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            Integer.rotateRight(mix, 1);
            // Four shift amounts, each masked to 0..31 where used; steps[3] comes from seed alone.
            int[] steps = new int[4];
            int square = state * state;
            mix = square + 643621249 * square ^ x;
            int current = seed;
            steps[0] = mix ^ current;
            steps[1] = state - mix;
            steps[2] = mix >> (current & 0x1f);
            steps[3] = 643621249 << (current & 0x1f);
            for (int step = 0; step < 4; step++) {
                // Parsed as state += (seed + state) ^ (mix >>> (steps[step] & 0x1f)).
                state += seed + state ^ mix >>> (steps[step] & 0x1f);
            }
            out[i] = Integer.rotateLeft(643621249, 18) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus one or two lowercase hex
     * digits (0 to 1f) from a running hash, so equal strings at different positions may land under
     * different keys; the LinkedHashMap keeps first-insertion order and each value counts
     * occurrences of its key.
     */
    public Map<String, Integer> hashStrings(String[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 643621241;
        int acc = reversed ^ 0x265ce179;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cm = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = arr[i];
            // Null entries hash as 0 and contribute an empty base to the key.
            int hash = item == null ? 0 : item.hashCode();
            int[] steps = new int[4];
            int current = seed;
            steps[0] = mix - current;
            steps[1] = acc >> (acc & 0x1f);
            steps[2] = Integer.reverseBytes(current) ^ acc;
            steps[3] = (hash + state) * 391;
            for (int step = 0; step < 4; step++) {
                mix -= (state ^ mix) - (acc >> (steps[step] & 0x1f));
            }
            state ^= Integer.rotateRight(mix, mix & 0x1f);
            acc = acc + acc + (Integer.bitCount(mix) ^ state);
            for (int j = 0; j < 3; j++) {
                state -= (acc | mix) ^ acc & 0xcf ^ (Integer.reverse(mix) ^ mix);
                mix -= Integer.rotateLeft(state, state & 0x1f) ^ (Integer.reverseBytes(state) ^ state);
            }
            mix ^= (acc + mix) * 769 + ((seed | mix) ^ mix & 0x21);
            String raw = arr[i];
            // & 0x1f keeps the suffix value in 0..31, so 26 gives "1a"; trimming drops leading and
            // trailing spaces from the base.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 30) - acc ^ state) & 0x1f);
            Integer previous = cm.get(key);
            // A key seen before gets previous + 1; the first occurrence stores 1.
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            cm.put(key, count);
        }
        return cm;
    }

    /**
     * Derives one mixed int per input element, up to 32, then sorts those derived values, not the
     * inputs; descending selects the direction.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 643621253;
        int acc = reversed ^ 0x265ce185;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int[] steps = new int[3];
            int product = mix * acc;
            mix = Integer.reverseBytes(product) ^ product;
            int current = seed;
            steps[0] = (mix | current) ^ mix & 0x105;
            steps[1] = (product ^ state + current - product * state) * current;
            steps[2] = state * mix;
            for (int step = 0; step < 3; step++) {
                mix += steps[step] * state;
            }
            acc = Integer.rotateLeft(mix, val & 0x1f);
            state = ((state | acc) ^ acc & 0x17c) + (Integer.lowestOneBit(mix) ^ state);
            out[i] = Integer.rotateLeft(mix, 26) - acc ^ state;
        }
        // Insertion sort: each key moves left past strictly larger values, or strictly smaller
        // ones when descending, so equal values keep their relative order; ascending [3, 1, 2]
        // becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 1; i < len; i++) {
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
     * Computes one mixed value per input, up to 32, then orders those values in place with a
     * selection sort; the inputs themselves are not returned.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 643621224;
        int acc = reversed ^ 0x265ce168;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int current = seed;
            int t = state ^ (state ^ state) + (mix << (current & 0x1f)) ^ (acc >>> (acc & 0x1f)) - Integer.rotateLeft(mix, current & 0x1f);
            int latest = seed;
            int u;
            // latest equals seed, so the shift is by seed's low five bits.
            if (t >> (latest & 0x1f) < mix) {
                acc += mix >>> (mix & 0x1f);
                mix ^= x;
                u = latest ^ acc;
            } else {
                u = acc ^ mix ^ mix >>> (mix & 0x1f);
            }
            mix += u;
            state = (t << (acc & 0x1f)) - (x + mix) * 531;
            for (int round = 0; round < 3; round++) {
                state = state - (acc + state + (mix + mix) * 755) + ((mix | round) ^ mix & 0x53);
            }
            res[i] = Integer.rotateLeft(mix, 9) - acc ^ state;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending) {
                    // Strict comparisons keep the earliest of equal extremes as best, though the
                    // swap can still move equal values past each other.
                    if (res[j] > res[best]) best = j;
                } else {
                    if (res[j] < res[best]) best = j;
                }
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces returned as a modifiable
     * list; a piece ends when bits 0 and 2 of the combined word are both clear.
     */
    public List<String> splitToList(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 643622050;
        int acc = bits ^ 0x265ce4a2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int key = state ^ (acc * ch ^ state - ch);
            mix ^= acc - mix + (acc - key);
            int joined = mix | key;
            // A key of 3 matches no branch, so acc and mix pass through unchanged for this step.
            int switchKey = (mix & 0x208 ^ joined) & 3;
            if (switchKey == 0) {
                acc = key - acc ^ ((acc | mix) ^ acc & 0x26);
            } else if (switchKey == 1) {
                acc = (mix + ch) * 713;
            } else if (switchKey == 2) {
                mix = key & 0x129 ^ joined ^ mix;
            }
            // Parsed as mix - ((mix | acc) ^ (mix & 0x2d3) ^ (mix + ch)).
            state = mix - ((mix | acc) ^ mix & 0x2d3 ^ mix + ch);
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 3) + acc ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns, visiting each row from its last capped column to its
     * first; null rows are skipped, and both halves of the 64-bit result depend on the cells.
     */
    public long hashMatrixReversed(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 643622085;
        int acc = reversed ^ 0x265ce4c5;
        int maxR = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < maxR; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int maxC = Math.min(row.length, 16);
            for (int c = 0; c < maxC; c++) {
                // maxC - 1 - c walks the capped columns right to left, so for a row of 20 cells
                // only indices 15 down to 0 are read.
                int v = grid[r][maxC - 1 - c];
                int t;
                if ((Integer.lowestOneBit(mix) ^ mix) < state) {
                    t = state ^ (acc ^ v) - Integer.rotateLeft(acc, acc & 0x1f);
                    acc ^= (acc | mix) ^ acc & 0x2e4 ^ Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    t = state - (state * state - Integer.rotateRight(state, mix & 0x1f));
                }
                // highestOneBit(seed) is 0 when seed is 0, which leaves acc unchanged here.
                acc ^= Integer.highestOneBit(seed);
                int current = seed;
                state = t + (acc - current);
                mix = mix - (mix * v - ((v | acc) ^ acc & 0x63)) + (Integer.reverseBytes(current) ^ state);
            }
        }
        return (long) (Integer.rotateLeft(mix, 31) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells row by row; state is multiplied by acc at each cell and assigned
     * nowhere else, so once it becomes 0 it stays 0 for the remaining cells.
     */
    public long hashMatrixAlt(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 643621492;
        int acc = reversed ^ 0x265ce274;
        int maxR = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < maxR; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int maxC = Math.min(row.length, 16);
            for (int c = 0; c < maxC; c++) {
                int v = grid[r][c];
                int t = acc - (acc + mix - (Integer.reverse(seed) ^ mix)) ^ v;
                // state and t do not change in this loop, so both passes assign the same mix.
                for (int round = 0; round < 2; round++) {
                    int rotated = Integer.rotateLeft(state, t & 0x1f);
                    mix = rotated ^ (rotated + t) * 129;
                }
                Integer.rotateRight(t, mix & 0x1f);
                for (int round = 0; round < 3; round++) {
                    mix = mix ^ t ^ (Integer.lowestOneBit(state) ^ state);
                }
                mix ^= Integer.highestOneBit(seed) ^ state;
                acc = t - (state ^ t);
                state *= acc;
            }
        }
        // Upper half from rotateLeft(mix, 17) ^ state ^ acc, lower half from mix.
        return (long) (Integer.rotateLeft(mix, 17) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order, renaming its
     * key to prefix + key + a hex suffix; the suffix comes from a running hash of seed and entry
     * position only, not from the key or value.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 643621736;
        int acc = reversed ^ 0x265ce368;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into "null".
            String key = String.valueOf(entry.getKey());
            int rotated = Integer.rotateLeft(mix, acc & 0x1f);
            int product = state * rotated;
            int doubled = product + product;
            int t = doubled - ((state | doubled) ^ state & 0x38b);
            mix = rotated + state - Integer.rotateRight(state, t & 0x1f);
            acc = t - (Integer.bitCount(mix) ^ state);
            for (int round = 0; round < 4; round++) {
                mix ^= (seed + acc) * 819;
            }
            // If two renamed keys coincide, the later entry's value replaces the earlier one and
            // the result has fewer entries than the source.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 27) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scans each element, up to 32, without stopping early and returns the last index whose mixed
     * value equals target, or -1 when none does or the array is null or empty; the element itself
     * need not equal target.
     */
    public int findIndex(int[] arr, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int acc = 643621257;
        int state = reversed ^ 0x265ce189;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int[] steps = new int[4];
            int x = arr[i];
            // x enters through this product, so a zero element leaves state unchanged here.
            state -= mix * x;
            int t = acc ^ (mix * state ^ acc >> (mix & 0x1f));
            int current = seed;
            int u = t + (mix + current ^ (mix + t) * 111);
            int shift = state & 0x1f;
            acc = u + (u ^ state) ^ 0 - (mix >>> shift);
            steps[0] = acc - mix;
            steps[1] = mix >> (x & 0x1f);
            steps[2] = (current + mix) * 29;
            steps[3] = Integer.rotateRight(acc, shift);
            for (int step = 0; step < 4; step++) {
                state += ((steps[step] | mix) ^ mix & 0x1f7) - (Integer.lowestOneBit(state) ^ mix);
            }
            // Parsed as ((rotateLeft(acc, 11) - state) ^ mix) == target.
            if ((Integer.rotateLeft(acc, 11) - state ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps up to 32 bytes to as many bytes; t depends only on acc carried from the previous byte,
     * and the current byte enters through joined and through acc - c.
     */
    public byte[] transformBytes(byte[] data, int code) {
        int mix = code ^ seed;
        int acc = 0x265ce41b ^ Integer.reverseBytes(mix);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte c = data[i];
            int t = (acc + acc) * 93;
            int joined = acc | c;
            mix = mix - (acc & 0x1fc ^ joined ^ Integer.rotateLeft(mix, mix & 0x1f)) + (joined ^ acc & 0x141 ^ (seed + t) * 761);
            acc += mix - acc + ((mix | acc) ^ mix & 0x383);
            // t and seed do not change inside the loop, so all four passes assign the same mix and
            // acc.
            for (int round = 0; round < 4; round++) {
                mix = Integer.reverseBytes(t) ^ t;
                acc = seed + mix;
            }
            res[i] = (byte) (Integer.rotateLeft(t ^ (Integer.reverse(t) ^ t) - (acc - c), 7) ^ mix ^ acc);
        }
        return res;
    }

    /**
     * Like gcdHash but with one switch instead of loops: a, b and seed select one adjustment, the
     * low bytes of right and acc offset the inputs, and the gcd is XORed with the scramble words.
     */
    public long gcdHashAlt(int a, int b) {
        int mix = a ^ b ^ seed;
        int left = Integer.reverse(mix) ^ 0x265ce1c6;
        int right = mix + 643621318 ^ (0x265ce1c6 ^ a);
        int acc = 643621318 - ((left | 0x265ce1c6) ^ left & 0x1c8);
        // & 3 yields 0..3, one value for each numbered case.
        int switchKey = (Integer.reverseBytes(left) ^ right) & 3;
        switch (switchKey) {
            case 0: {
                int current = seed;
                acc += (current | right) ^ right & 5 ^ (acc + current) * 129;
                break;
            }
            case 1:
                left -= acc - right;
                break;
            case 2:
                acc += Integer.reverseBytes(seed) ^ acc;
                break;
            case 3:
                left ^= right - seed;
                break;
            default:
                right ^= Integer.reverse(right) ^ left ^ right - right;
                break;
        }
        // Both operands are at least 1 after the offsets, so Euclid's loop ends with a positive
        // gcd; for example a = 4 with right & 0xff equal to 3 gives x = 8.
        long x = Math.abs((long) a) + (right & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        long temp;
        while (y != 0L) {
            temp = x;
            x = y;
            y = temp % x;
        }
        return x ^ (right ^ Integer.rotateLeft(acc, 23) - left);
    }

    /**
     * Keeps a running total that each element lowers by one 64-bit word, wrapping on overflow, and
     * stores the total after each element.
     */
    public long[] runningLongs(int[] arr) {
        int state = seed;
        int mix = 0x265ce435 ^ Integer.reverse(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            Integer.reverse(seed);
            for (int round = 0; round < 3; round++) {}
            // state is never reassigned in the loop, so t is the same for each element and x
            // reaches the total only through mix.
            int t = (state + state) * 763;
            mix = Integer.reverse(mix ^ (x ^ t) + (t ^ state)) ^ t;
            // Parsed as total -= (t & 0xffffffffL) ^ ((long) ((rotateLeft(t, 2) + mix) ^ state) <<
            // 32), placing t's bits low and the mixed word high.
            total -= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 2) + mix ^ state) << 32;
            res[i] = total;
        }
        return res;
    }

    /**
     * Scales up to 32 values by (1..128) / (|mix| + 1); the input values are only multiplied, so
     * the factors depend on seed and position alone.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x265ce13e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = seed ^ state ^ state - 643621182 + (mix << (mix & 0x1f));
            Integer.rotateLeft(t, state & 0x1f);
            Integer.lowestOneBit(seed);
            Integer.rotateRight(state, t & 0x1f);
            for (int round = 0; round < 3; round++) {
                // state ^ (seed ^ state) is seed, so after this loop state equals seed.
                state ^= seed ^ state;
            }
            mix = t ^ (Integer.rotateRight(state, 30) ^ (Integer.lowestOneBit(state) ^ state));
            double d = ((Integer.rotateLeft(643621182, 18) ^ state ^ mix) & 0x7f) + 1.0;
            double n = Math.abs((double) mix) + 1.0;
            res[i] = arr[i] * d / n;
        }
        return res;
    }

    /**
     * Maps up to 32 bytes to as many bytes; code contributes only the bit count of code ^ seed,
     * and each input byte affects the output through the unsigned shift of t by its low five bits.
     */
    public byte[] shuffleBytes(byte[] data, int code) {
        int bits = Integer.bitCount(code ^ seed);
        int mix = 643621328;
        int acc = bits ^ 0x265ce1d0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte c = data[i];
            int t = (seed | acc) ^ acc & 0x36;
            // Runs exactly once.
            for (int round = 0; round < 1; round++) {
                int u = t ^ t - acc + mix * mix;
                t = u ^ mix - seed + ((u | mix) ^ u & 0x2f3);
            }
            for (int round = 0; round < 2; round++) {
                // The product wraps, so the test is on its 32-bit value.
                if ((acc + round) * 691 > round) {
                    acc ^= (t ^ acc) + Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    int shift = mix & 0x1f;
                    t += (t >> shift) - Integer.rotateLeft(t, shift);
                }
            }
            int v = mix - Integer.rotateRight(t, t & 0x1f);
            int w = v ^ acc * v;
            mix = w + (w + acc) * 511 - (t >>> (c & 0x1f));
            res[i] = (byte) (Integer.rotateLeft(mix, 4) - acc ^ t);
        }
        return res;
    }

    /**
     * Scales up to 32 values by (1..128) / (|acc| + 1); the low 32 bits of each value's bit
     * pattern reach acc only when the first branch of the round loop runs.
     */
    public double[] weighDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 643621454;
        int acc = reversed ^ 0x265ce24e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            mix = (mix & 0x274 ^ (mix | acc)) + (Integer.bitCount(acc) ^ state);
            acc += (state | state) ^ state & 0x375;
            for (int round = 0; round < 3; round++) {
                if (((seed | state) ^ state & 0x289) > acc) {
                    acc -= acc << (state & 0x1f) ^ acc + bits;
                } else {
                    state = acc + mix;
                }
            }
            state -= state * acc - Integer.rotateLeft(acc, state & 0x1f);
            double d = ((Integer.rotateLeft(mix, 8) ^ state ^ acc) & 0x7f) + 1.0;
            double n = Math.abs((double) acc) + 1.0;
            res[i] = arr[i] * d / n;
        }
        return res;
    }

    /**
     * Returns the last of up to 32 positions whose mixed value equals target, or -1; x enters only
     * as a shift count, so elements that agree in their low five bits have the same effect.
     */
    public int findIndexMixed(int[] arr, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 643621925;
        int state = bits ^ 0x265ce425;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            for (int round = 0; round < 2; round++) {
                if ((mix + state) * 621 == mix) {
                    state += mix ^ mix;
                } else {
                    acc -= (state + round) * 11 ^ acc << (acc & 0x1f);
                }
            }
            int t = (state + state) * 565;
            state = (t + mix) * 713 + (Integer.bitCount(mix) ^ t);
            int u = acc - state;
            acc = u ^ (state >> (x & 0x1f)) - (seed + u);
            if ((Integer.rotateLeft(acc, 25) - state ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Passes value through a new IntHasher's mixInt and scrambles that result with seed; the
     * hashed value is used again in the final combine.
     */
    public int hashInt(int value) {
        int hashed = new IntHasher().mixInt(value);
        int mix = seed ^ hashed;
        int bits = Integer.bitCount(mix);
        int acc = 643621121;
        int state = bits ^ 0x265ce101;
        int count = 3;
        // Three passes, with next 2, 1, 0.
        while (count > 0) {
            int next = count - 1;
            if (acc * state != next) {
                state -= mix - seed;
            } else {
                acc += Integer.rotateLeft(state, acc & 0x1f) ^ Integer.rotateLeft(mix, next & 0x1f);
            }
            count = next;
        }
        int t = (seed | acc) ^ acc & 0x2d5;
        int u = mix ^ t - mix - (t ^ acc);
        int v = u ^ (t >> (u & 0x1f)) - ((t | acc) ^ t & 0x1fa);
        int w = t + (Integer.lowestOneBit(v) ^ acc);
        // Parsed as (hashed | w) ^ (w & 0x3d9) ^ v ^ (rotateLeft(acc, 18) - w).
        return (hashed | w) ^ w & 0x3d9 ^ v ^ Integer.rotateLeft(acc, 18) - w;
    }

    /**
     * Returns the last of up to 32 indices whose mixed value equals target, or -1; target also
     * seeds mix, so the same array can match at different indices for different targets.
     */
    public int findIndexShifted(int[] arr, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 643621431;
        int state = reversed ^ 0x265ce237;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t;
            // An arithmetic shift by state's low five bits, compared as signed ints with x.
            if (mix >> (state & 0x1f) < x) {
                mix = acc - seed;
                t = mix * x;
            } else {
                t = acc - (acc - acc - ((acc | mix) ^ acc & 0xd5));
            }
            int u = t ^ Integer.rotateRight(state, t & 0x1f);
            int shift = u & 0x1f;
            mix ^= (u << shift) + (mix >> shift);
            int v = u ^ (Integer.lowestOneBit(x) ^ state);
            state = Integer.rotateRight(v, x & 0x1f) - v * state;
            acc = (state | state) ^ state & 0xd8 ^ (Integer.reverse(x) ^ mix);
            if ((Integer.rotateLeft(acc, 6) + state ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 32 longs in input order into a 64-bit result; each long is folded to high XOR
     * low, and the fold only sets the shift in the branch test.
     */
    public long hashLongsAlt(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 643621816;
        int acc = bits ^ 0x265ce3b8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int t = (state ^ mix << (seed & 0x1f)) * acc - (mix ^ acc);
            Integer.highestOneBit(mix);
            for (int round = 0; round < 2; round++) {
                acc = Integer.bitCount(t) ^ mix;
            }
            int u;
            if (acc >> (folded & 0x1f) < mix) {
                u = mix + (Integer.highestOneBit(t) ^ acc) ^ t * acc - (t - acc);
            } else {
                u = mix - (t + acc) * 923;
            }
            Integer.bitCount(folded);
            state = Integer.highestOneBit(acc) ^ u;
            mix = u >>> (u & 0x1f) ^ (acc + state) * 93;
        }
        return (long) (Integer.rotateLeft(mix, 9) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the running XOR of one 64-bit word per element, so res[len - 1] combines all capped
     * elements.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 643621324;
        int acc = reversed ^ 0x265ce1cc;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            mix -= Integer.bitCount(x) ^ state;
            for (int round = 0; round < 3; round++) {
                mix ^= ((acc | state) ^ acc & 0x8e) - (mix - x);
                acc = state - acc ^ (mix + state) * 317;
            }
            int t = acc - (Integer.lowestOneBit(state) ^ state);
            int current = seed;
            acc = t ^ (state + current) * 367 - (current + mix) * 73;
            int rounds = 2;
            do {
                // acc and state stay fixed across both passes, so both take the same branch: two
                // XORs with x cancel, while the other branch sets mix to state + acc.
                if (acc >> (state & 0x1f) < 3) {
                    mix ^= x;
                } else {
                    mix = state + acc;
                }
            } while (--rounds > 0);
            total ^= (long) (Integer.rotateLeft(mix, 16) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            res[i] = total;
        }
        return res;
    }

    /**
     * Folds up to 64 characters with code and seed into an int; mix is rebuilt from state and the
     * current character, and state from acc.
     */
    public int hashStringAlt(String s, int code) {
        int mix = code ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 643621292;
        int state = reversed ^ 0x265ce1ac;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int rounds = 2;
            do {
                int current = seed;
                if (state - current <= mix) {
                    acc -= acc ^ mix;
                } else {
                    state ^= current + state;
                }
            } while (--rounds > 0);
            mix = state + ch;
            acc -= ((acc | acc) ^ acc & 0x232) + mix * 269;
            state = acc ^ ch;
            int count = 1;
            while (count > 0) {
                int next = count - 1;
                // Parsed as state += ((state - next) == acc) ? mix - ch : (seed + state) * 123;
                // with next equal to 0 this tests state == acc.
                state += state - next == acc ? mix - ch : (seed + state) * 123;
                count = next;
            }
        }
        return Integer.rotateLeft(acc, 10) - state ^ mix;
    }
}
