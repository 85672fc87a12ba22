/*
 * Deterministic mixing over ints, longs, doubles, bytes, strings, string maps and int grids. Each
 * method seeds a few local int accumulators from the public seed field, then steps them once per
 * input element so every step depends on all earlier elements. Inputs are clamped: arrays to their
 * first 32 elements, strings to their first 64 chars, grids to 16 rows by 16 columns; a null
 * array, string or map acts like an empty one. No state is kept between calls except seed, so
 * calls need no particular order. Long results pack a mixed word into the high 32 bits and an
 * accumulator's unsigned bits into the low 32. Several methods turn the mixing into structure:
 * last-match indices, sorted arrays, hash buckets, tallies, split strings, renamed map keys and a
 * gcd.
 */
package app.hash75;

import app.hash102.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Funciones deterministas de mezcla sobre enteros, cadenas, arreglos y mapas. */
public final class MixHasher {

    /**
     * Each method reads this at call time as the start of its local state; it is public and
     * mutable, so assigning it can change what later calls return for the same arguments.
     */
    public int seed = 832207;
    public final long baseKey;

    public MixHasher() {
        baseKey = 629286973L;
    }

    /**
     * Returns one double per input (first 32 only), equal to the input times (f + 1) / (|divisor|
     * + 1) with f in 0..127 from the running mix. Both factors are positive, so each output keeps
     * its input's sign, and 0.0, NaN and infinities map to themselves; with f = 127 and divisor =
     * 0 an input is scaled by 128.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        int acc = 629287448;
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so sign and
            // exponent never reach the mix; for 1.0 (0x3FF0000000000000) bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int seedValue = seed;
            acc -= state + seedValue;
            int blend = state + acc + ((bits | acc) ^ acc & 0x205);
            int scaled = (((acc | blend) ^ acc & 0x33b) - (blend ^ acc) + 1) * 81;
            state = ((scaled | seedValue) ^ scaled & 0x138 ^ scaled >> (seedValue & 31)) + scaled;
            int divisor = ((acc | state) ^ acc & 0x10b) + (seedValue + acc) * 501;
            double f = (Integer.rotateLeft(acc, 20) ^ state ^ divisor) & 0x7f;
            // The divisor is widened to double before Math.abs, so Integer.MIN_VALUE becomes
            // 2147483648.0 instead of staying negative, and the denominator is at least 1.
            out[i] = values[i] * (f + 1.0) / (Math.abs((double) divisor) + 1.0);
        }
        return out;
    }

    /**
     * Scans the first 32 values, folding each into acc, mixed and blend, and reports the last
     * index whose check equals key, or -1. The check at index i depends on values[0..i], so an
     * equal value at another position gives a different check.
     */
    public int indexOfMixed(int[] values, int key) {
        int mixed = seed ^ key;
        int reversed = Integer.reverse(mixed);
        int acc = 629287130;
        int blend = reversed ^ 0x258228da;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            mixed += (acc | mixed) ^ acc & 0x278;
            int merged = acc | v;
            int tmp = blend + ((acc & 0x33d ^ merged) + (merged ^ acc & 0xd0));
            blend = tmp ^ mixed * tmp;
            acc = acc * mixed + (blend << (v & 31));
            int check = Integer.rotateLeft(acc, 23) - blend ^ mixed;
            // The loop never breaks, so a later match replaces an earlier one; null or empty input
            // returns -1.
            if (check == key) found = i;
        }
        return found;
    }

    /**
     * Emits a running 64-bit sum: out[i] is the wrapping total of the packed words for elements
     * 0..i, so out[i] - out[i - 1] recovers element i's word.
     */
    public long[] mixToLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 629287161;
        int blend = reversed ^ 0x258228f9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        // Starting at zero makes out[0] equal to the first packed word.
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shifted = state ^ state << (state & 31);
            blend = (((state | blend) ^ state & 0x38d) + (acc - blend)) * shifted;
            state = shifted ^ Integer.rotateRight(shifted, v & 31);
            int salt = acc + state;
            if (salt * 431 <= acc) {
                acc += acc >>> (state & 31) ^ ((state | acc) ^ state & 0x5c);
                blend -= (seed + blend) * 693 + (acc ^ blend);
            } else {
                state -= salt * 659;
            }
            // Shift binds tighter than & and & tighter than ^, so this is (word << 32) ^ (acc &
            // 0xffffffffL); the mask keeps a negative acc from sign-extending into the high half,
            // e.g. acc = -1 contributes exactly 0xffffffff.
            acc64 += (long) (Integer.rotateLeft(acc, 5) - blend ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Same contract as indexOfMixed: the last index among the first 32 values whose check equals
     * key, else -1; only the mixing steps differ.
     */
    public int searchIndex(int[] values, int key) {
        int mixed = seed ^ key;
        int reversed = Integer.reverse(mixed);
        int acc = 629287591;
        int blend = reversed ^ 0x25822aa7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int tmp = acc - ((seed | mixed) ^ mixed & 0xdf);
            acc = tmp + (blend + (blend + blend) + tmp) * 345;
            acc = Integer.rotateRight(acc, v & 31) ^ v;
            // Each pass overwrites blend, so only j = 1 survives and blend ends as mixed >> 1;
            // mixed is never reassigned here and stays seed ^ key.
            for (int j = 4; j > 0; j--) {
                blend = (mixed >> (j & 31)) - (mixed - mixed);
            }
            int check = Integer.rotateLeft(acc, 25) + blend ^ mixed;
            if (check == key) found = i;
        }
        return found;
    }

    /**
     * Produces one byte per input byte (first 32), chaining tmp and blend so each output depends
     * on the key, seed and all earlier bytes.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int blend = key ^ seed;
        Integer.reverseBytes(blend);
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        int tmp = 629287451;
        for (int i = 0; i < len; i++) {
            byte b = values[i];
            // state is reset to seed every iteration, so the rotation amounts on the next line
            // stay the same from byte to byte.
            int state = seed;
            tmp ^= (blend >>> (state & 31)) + Integer.rotateRight(tmp, state & 31);
            int mixed = tmp ^ blend;
            Integer.rotateRight(mixed, seed & 31);
            Integer.reverseBytes(mixed);
            for (int j = 0; j < 2; j++) {
                mixed = (Integer.reverse(mixed) ^ blend) - (Integer.bitCount(seed) ^ tmp);
            }
            // b is a signed byte widened to int, so (byte) 0x80 enters as -128; its low five bits
            // (0 here) pick the shift.
            blend = blend ^ b ^ tmp >> (b & 31);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(tmp, 16) - mixed ^ blend);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are salt + original key + a hex tag mixed from the running state
     * and the key's hashCode; values become strings. Entries follow the source map's iteration
     * order; a null map yields an empty map and a null salt counts as "".
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String salt) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 629287864;
        int blend = bits ^ 0x25822bb8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other key.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mixed = (Integer.bitCount(seed) ^ blend) + (state ^ h);
            for (int j = 2; j >= 0; j--) {
                int tmp = blend ^ (Integer.lowestOneBit(blend) ^ acc) - (mixed >> (acc & 31));
                blend = tmp - (Integer.reverse(j) ^ acc ^ (Integer.reverseBytes(mixed) ^ tmp));
            }
            blend -= Integer.lowestOneBit(seed) ^ mixed ^ seed * blend;
            state = (acc + mixed) * 107 - (Integer.reverseBytes(h) ^ mixed);
            for (int j = 0; j < 3; j++) {
                state += state - acc >= 29 ? acc << (state & 31) : (acc | blend) ^ acc & 0x330;
            }
            acc ^= blend >> (seed & 31);
            // toHexString prints the int as unsigned, so the tag is 1 to 8 hex digits, e.g. -1
            // gives "ffffffff".
            String hashed = s + key + Integer.toHexString(Integer.rotateLeft(acc, 7) - blend ^ state);
            // If two entries end up with the same renamed key, the later value replaces the
            // earlier one but keeps its position in the LinkedHashMap.
            out.put(hashed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars into one int; seedLocal is xored with seed first, so the
     * same text under different seedLocal values starts from different states.
     */
    public int hashString(String input, int seedLocal) {
        int s = seedLocal ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 629287340;
        int blend = bits ^ 0x258229ac;
        // Null becomes "", which skips the loop; the result then comes only from s = seedLocal ^
        // seed and the starting acc and blend.
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 3; j++) {
                s = (s ^ (Integer.lowestOneBit(acc) ^ acc ^ (blend + ch) * 663)) + (blend >>> (j & 31));
            }
            int step;
            if (blend >>> (blend & 31) < 16) {
                blend -= blend + acc;
                step = acc + (s ^ blend ^ acc - seed);
            } else {
                step = s * ch;
            }
            int tmp = step - Integer.rotateRight(blend, ch & 31);
            int state = seed;
            s += s + blend ^ s >> (state & 31);
            acc = tmp + (blend - s - (blend << (state & 31)));
        }
        return Integer.rotateLeft(acc, 5) + blend ^ s;
    }

    /**
     * Folds the first 32 longs into one packed long; null or empty input returns the packing of
     * the starting acc, blend and state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 629287458;
        int blend = reversed ^ 0x25822a22;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Xoring the halves folds each long to 32 bits, e.g. 0x0000000100000001L gives 1 ^ 1 =
            // 0.
            int vi = (int) (v ^ (v >>> 32));
            // state - state is 0, so tmp is just the rotated blend xored with acc.
            int tmp = state - state ^ Integer.rotateRight(blend, vi & 31) ^ acc;
            int product = blend * vi;
            int seedValue = seed;
            acc = tmp + (tmp ^ seedValue);
            int sum = product + (blend + blend ^ (product + blend) * 513) + acc;
            // Adding an int to an int leaves it unchanged, even with wraparound, only when the
            // added value is 0, so this branch runs only when seed is 0; the default seed takes
            // the else branch.
            if (sum + seedValue == sum) {
                state = sum - (((acc | vi) ^ acc & 0x353) - sum * vi);
                acc += vi ^ blend;
            } else {
                state = (sum + seedValue) * 45;
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) + blend ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix of a
     * 5-bit mixed value ("0" to "1f"). The suffix depends on the running state, so the same string
     * at two positions can land under different keys, e.g. "a3" and "a1c".
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int acc = 0x25822992 ^ Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            // The hash uses the untrimmed string, so " a" and "a" share a prefix but feed
            // different hashes; a null element hashes as 0 and gets prefix "".
            int h = s == null ? 0 : s.hashCode();
            int noise = acc + state;
            state -= state ^ acc;
            for (int j = 0; j < 2; j++) {
                if ((acc + state) * 7 >= 1) {
                    acc ^= acc << (acc & 31);
                } else {
                    acc += ((noise | acc) ^ noise & 0x126) + Integer.rotateRight(noise, state & 31);
                }
            }
            for (int j = 0; j < 2; j++) {
                if (state - acc < acc) noise += (state | acc) ^ state & 0xc;
                else acc -= ((seed | acc) ^ acc & 0x4f) - (noise + j);
            }
            int mixed = noise + (Integer.rotateLeft(noise, seed & 31) - (acc - h));
            String prefix = values[i] == null ? "" : values[i].trim();
            String suffix = Integer.toHexString((Integer.rotateLeft(mixed, 14) - acc ^ state) & 31);
            String key = prefix + suffix;
            Integer cur = out.get(key);
            // The first sighting of a key stores 1 and later ones add 1; the LinkedHashMap keeps
            // first-seen order.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Like mixToLongs but subtracting: out[i] is the negated wrapping sum of the packed words for
     * elements 0..i.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 629287050;
        int blend = reversed ^ 0x2582288a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int tmp = blend - (Integer.rotateLeft(state, state & 31) - (blend + blend));
            if ((Integer.bitCount(seed) ^ acc) >= v) tmp -= tmp * v;
            else {
                state ^= (acc + acc) * 885;
            }
            acc = (state + state) * 87;
            state ^= tmp + ((acc << (state & 31)) - (tmp + v) * 925) ^ Integer.reverse(seed) ^ state + acc;
            blend = (v + state) * 115;
            // Packs as (word << 32) ^ (acc & 0xffffffffL), then subtracts from the running total.
            acc64 -= (long) (Integer.rotateLeft(acc, 6) ^ state ^ blend) << 32 ^ acc & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Emits a running 64-bit sum of packed words, one per input among the first 32, chained
     * through acc, state and k.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        int acc = 629287348;
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = acc + v;
            int k = t * 411;
            int mix = acc - (t + (acc ^ k)) ^ state * state;
            int seedValue = seed;
            // << binds tighter than &, so sel is the low two bits of mix shifted by seed & 31; sel
            // can be 1 only when seed & 31 is 0, and it is 0 whenever seed & 31 is 2 or more (the
            // default seed gives 15).
            int sel = mix << (seedValue & 31) & 3;
            if (sel == 0) state -= state ^ v;
            else if (sel == 1) k = k ^ mix ^ (seedValue ^ mix);
            else state = (state & 0x1b ^ (state | mix)) + (k + mix) * 963;
            acc = mix ^ v + k;
            // The loop runs once; it updates state from k and the new acc.
            for (int j = 0; j < 1; j++) {
                int tmp = state - state * k;
                state = tmp + (Integer.rotateRight(acc, acc & 31) ^ ((k | tmp) ^ k & 0x32e));
            }
            acc64 += (long) (Integer.rotateLeft(acc, 19) ^ state ^ k) << 32 ^ acc & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Same key scheme and counting as countStrings (trimmed string plus a hex suffix in
     * "0".."1f"), but with a different mixing chain.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 629287802;
        int blend = bits ^ 0x25822b7a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s2 = values[i];
            int h = s2 == null ? 0 : s2.hashCode();
            blend = (Integer.reverse(blend - ((Integer.reverse(seed) ^ blend) - state * state)) ^ state) + (state - acc);
            switch (acc - h & 3) {
                case 0: Integer.rotateRight(blend, h & 31); break;
                case 1: break;
                default: acc ^= Integer.rotateRight(state, seed & 31); break;
            }
            // acc ^ (h ^ acc) equals h, so acc becomes its own highest one bit: 12 becomes 8, 0
            // stays 0 and any negative becomes Integer.MIN_VALUE.
            acc ^= Integer.highestOneBit(acc) ^ acc;
            state = blend * acc ^ (h + acc) * 607;
            String prefix = values[i] == null ? "" : values[i].trim();
            String suffix = Integer.toHexString((Integer.rotateLeft(acc, 15) + blend ^ state) & 31);
            String key = prefix + suffix;
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Depends on x and y only through x ^ y, so swapping the arguments never changes the result,
     * and (5, 3) and (6, 0) give the same value because both xor to 6.
     */
    public int combineInts(int x, int y) {
        int m = x ^ y ^ seed;
        int blend = Integer.bitCount(m) ^ 0x258229c7;
        int tmp = m ^ (blend - 629287367 ^ seed + blend);
        // tmp ^ tmp is 0, so acc starts at zero for the next line and the loop.
        int acc = tmp ^ tmp;
        int mixed = 629287367 + ((acc ^ blend) + (blend >>> (blend & 31))) ^ (blend >> (acc & 31)) + acc * acc;
        int sum = blend + (acc + mixed);
        // Two passes, i = 1 then 0, each feeding sum and the updated mixed back into acc.
        for (int i = 1; i >= 0; i--) {
            mixed -= acc ^ seed ^ (Integer.lowestOneBit(sum) ^ mixed);
            acc = sum * mixed - (sum + i);
        }
        return acc ^ Integer.rotateLeft(mixed, 14) + sum;
    }

    /**
     * Same contract as mixDoubles (sign kept, factor (f + 1) / (|blend| + 1) with f in 0..127),
     * with blend as the divisor and a different chain.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 629287300;
        int blend = bits ^ 0x25822984;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // As in mixDoubles, only the low 32 bits of the bit pattern are mixed.
            int v = (int) Double.doubleToLongBits(values[i]);
            int mixed = (blend | state) ^ state & 0x3e ^ (Integer.reverse(seed) ^ state);
            for (int j = 0; j < 3; j++) {
                int tmp = acc + (acc >> (acc & 31));
                acc = tmp + (tmp * state - ((mixed | state) ^ mixed & 0x204));
            }
            int rotated = mixed ^ Integer.rotateRight(mixed, acc & 31);
            state += acc - rotated - (Integer.bitCount(seed) ^ acc);
            int delta = rotated + (Integer.rotateLeft(acc, seed & 31) - ((v | state) ^ state & 0x3d0));
            blend = delta - ((delta + acc) * 513 - Integer.rotateLeft(state, seed & 31));
            double f = (Integer.rotateLeft(acc, 26) - blend ^ state) & 127;
            out[i] = values[i] * (f + 1.0) / (Math.abs((double) blend) + 1.0);
        }
        return out;
    }

    /**
     * Renames each key to prefix + key + a hex tag from the running state, keeping values as
     * strings, in the source's iteration order; null map yields an empty map, null prefix counts
     * as "".
     */
    public Map<String, String> mixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 629287071;
        int blend = reversed ^ 0x2582289f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The two low bits pick one of four updates to acc, blend or state before the key is
            // mixed in.
            switch (((blend | acc) ^ blend & 0x1cf) & 3) {
            case 0: acc ^= blend ^ acc; break;
            case 1: blend += (seed + state) * 991; break;
            case 2: state = blend * blend; break;
            case 3: state ^= Integer.rotateLeft(state, h & 31) - (blend + blend) * 327; break;
            default: blend += acc;
            }
            int mixed = (acc ^ ((state | blend) ^ state & 0xbb)) - (blend - blend);
            int seedValue = seed;
            int delta = mixed ^ (blend + seedValue) * 625 - (seedValue ^ state);
            int shift = delta & 31;
            state ^= Integer.rotateRight(state, shift);
            for (int i = 0; i < 4; i++) {
                if (((delta + i) * 251) < blend) blend ^= Integer.bitCount(delta) ^ blend ^ Integer.rotateLeft(state, shift);
                else blend -= Integer.bitCount(delta) ^ delta;
            }
            acc = delta + (delta + blend);
            // As in hashMapKeys, a collision between renamed keys keeps the later value at the
            // earlier position.
            String hashed = p + k + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ state ^ blend);
            out.put(hashed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long, each long reduced to 32 bits by xoring its
     * halves.
     */
    public long mixLongArray(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 629287318;
        int blend = reversed ^ 0x25822996;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int vi = (int) (v ^ (v >>> 32));
            int sel = state * blend ^ (state + blend) * 401;
            int delta = blend - ((acc ^ blend) - ((blend | sel) ^ blend & 0x24a));
            for (int j = 0; j < 4; j++) {
                acc += sel ^ vi;
                // Four rounds each add sel ^ vi to acc and shift delta by amounts taken from delta
                // and sel.
                delta -= delta << (delta & 31) ^ acc << (sel & 31);
            }
            state = sel - (sel + delta) * 377;
            blend = delta - (seed * delta - (acc + acc));
        }
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ blend) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Turns each of the first 32 values into a mixed int, then insertion-sorts those mixed ints;
     * the result holds the mixed values in order, not the inputs. With at most 32 elements the
     * sort makes at most 0 + 1 + ... + 31 = 496 shifts.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 629287772;
        int blend = bits ^ 0x25822b5c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int sum = acc + values[i];
            int delta = blend - (Integer.rotateRight(state, blend & 31) ^ (seed ^ blend)) + (Integer.reverse(state) ^ sum);
            acc = sum + ((state ^ sum) - (seed + delta) * 229);
            for (int j = 0; j < 3; j++) {
                // state ^ state is 0, and acc and state do not change inside this loop, so each of
                // the three passes computes the same delta.
                int tmp = (state ^ state) + Integer.rotateLeft(acc, state & 31);
                delta = tmp + (acc + tmp);
            }
            blend = delta ^ delta + state;
            out[i] = Integer.rotateLeft(acc, 18) + blend ^ state;
        }
        // ordenación por inserción
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so an element equal to key stops the shift and key lands
            // after it.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same last-match contract as indexOfMixed: returns the highest index among the first 32
     * values whose check equals key, or -1.
     */
    public int findIndexOf(int[] values, int key) {
        int mixed = seed ^ key;
        int bits = Integer.bitCount(mixed);
        int acc = 629287598;
        int blend = bits ^ 0x25822aae;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The rotated low two bits of mixed choose which of four updates runs for this
            // element.
            switch (Integer.rotateRight(mixed, mixed & 31) & 3) {
            case 0: blend ^= blend - blend + (mixed + v) * 141; break;
            case 1: blend -= Integer.rotateLeft(acc, v & 31) - mixed * v; break;
            case 2: mixed -= seed ^ blend; break;
            case 3: blend += mixed ^ mixed; break;
            default: acc ^= mixed + blend ^ Integer.rotateRight(mixed, blend & 31);
            }
            int tmp = blend ^ (acc >> (mixed & 31) ^ blend + mixed);
            for (int j = 0; j < 2; j++) {
                acc += (acc + acc) * 811 + (Integer.highestOneBit(mixed) ^ tmp);
                mixed ^= (mixed | acc) ^ mixed & 0x1f1;
            }
            int sum = tmp ^ acc + v;
            mixed = (mixed + acc) * 75;
            int shift = v & 31;
            acc += Integer.rotateRight(sum, shift) + (acc - seed);
            blend = sum + (((acc | mixed) ^ acc & 0x33c) - Integer.rotateRight(sum, shift));
            int check = Integer.rotateLeft(acc, 8) - blend ^ mixed;
            if (check == key) found = i;
        }
        return found;
    }

    /**
     * Splits the first 64 chars, read from the last one back to the first, into chunks; a chunk
     * ends when bit 1 of the mixed value is 0. Each chunk holds its chars in reverse, so joining
     * the chunks gives the clamped text reversed, e.g. "abc" might become ["cb", "a"].
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 629287364;
        int blend = bits ^ 0x258229c4;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            blend *= seed;
            switch ((state & 0xaf ^ (state | blend)) & 3) {
            case 0: case 1: break;
            default: blend -= ch;
            }
            acc ^= blend - blend;
            state = (blend | acc) ^ blend & 0x1a3;
            sb.append(ch);
            int bit = Integer.rotateLeft(acc, 23) + blend ^ state;
            // A chunk is closed only right after appending a char, so no chunk is empty.
            if ((bit & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Adds any leftover chars as a final chunk; null or empty input returns an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes up to 16 rows and 16 columns into one packed long, reading each row's first 16 entries
     * from right to left.
     */
    public long hash2D(int[][] m) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2582287f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped and leaves state and acc untouched.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                // state >>> 31 is the sign bit, 0 or 1.
                int tmp = acc - (state >>> 31);
                int mixed;
                if ((seed + tmp) * 213 < 0) {
                    mixed = tmp ^ (tmp ^ tmp);
                } else {
                    mixed = tmp - (tmp & 0x304 ^ tmp);
                }
                for (int k = 0; k < 1; k++) {
                    state = state + ((Integer.reverseBytes(state) ^ 0x2582287f) - (state + v)) - Integer.rotateLeft(mixed, k & 31);
                }
                int delta = mixed - (state - mixed + (mixed + state));
                acc = delta ^ ((delta | delta) ^ delta & 0x3cc);
            }
        }
        return (long) (Integer.rotateLeft(629287039, 21) ^ state ^ acc) << 32 ^ 629287039 & 0xffffffffL;
    }

    /**
     * Derives two offsets from the mix, adds them to |x| and |y|, takes the gcd of the results and
     * xors it with a mixed tag.
     */
    public long gcdMix(int x, int y) {
        int m = x ^ y ^ seed;
        int blend = 0x25822884 ^ Integer.reverse(m);
        int t = blend >> (blend & 31);
        int delta = m - (m >> (x & 31));
        int mixed = blend ^ (t << (delta & 31) ^ blend * t);
        int sq = delta + mixed * mixed;
        int d = t + mixed;
        switch (d * 849 & 3) {
        case 0: t = t + seed - (sq ^ mixed); break;
        case 1: mixed += mixed - sq; break;
        case 2: mixed += d - (Integer.lowestOneBit(sq) ^ sq); break;
        default: t ^= sq + sq + d;
        }
        int tag = t ^ mixed - t - (seed + mixed);
        // Math.abs on long keeps Integer.MIN_VALUE positive (2147483648); the & 0xff offsets are
        // 0..255 and the + 1 makes both operands at least 1, so the gcd is at least 1 and the loop
        // never divides by zero.
        long ax = Math.abs((long) x) + (sq & 0xff) + 1L;
        long ay = Math.abs((long) y) + (tag & 0xff) + 1L;
        // máximo común divisor por Euclides
        while (ay != 0) {
            long tmp = ax % ay;
            ax = ay;
            ay = tmp;
        }
        // The int on the right is sign-extended to long before the xor, so when it is negative the
        // upper 32 bits of the gcd are inverted too.
        return ax ^ (sq ^ Integer.rotateLeft(tag, 1) - mixed);
    }

    /**
     * Emits one mixed int per input (first 32), chaining t, mask and state so each output depends
     * on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int t = 629287284;
        int mask = reversed ^ 0x25822974;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Integer.lowestOneBit(1) is 1, so the test is (1 ^ t) > 1; for the starting t =
            // 629287284, which is even, it holds and mask is reduced.
            if ((Integer.lowestOneBit(1) ^ t) > 1) mask = mask - t;
            else t = Integer.rotateRight(state, mask & 31) - (state + mask);
            t ^= (mask + state) * 233 ^ state - t;
            int tmp = mask + (t * v - (state & 0xb2 ^ (state | t)));
            state = tmp + v;
            mask = tmp + (Integer.lowestOneBit(state) ^ t ^ state + t);
            int mixed = Integer.rotateLeft(t, 24) + mask ^ state;
            out[i] = mixed;
        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first and files v ^ mask under a bucket number 0..15.
     * The TreeMap lists only buckets that received a value, in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int key = Integer.reverseBytes(seed);
        int acc = 629287028;
        int mask = key ^ 0x25822874;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int shifted = acc << (acc & 31);
            acc = shifted * shifted;
            int shift = acc & 31;
            mask += acc >> shift;
            int t = shifted - (shifted + v) * 229;
            switch ((Integer.highestOneBit(seed) ^ mask) & 3) {
            case 0: mask ^= Integer.rotateRight(acc, seed & 31); break;
            case 1: t = t + mask ^ ((mask | mask) ^ mask & 0x1d0); break;
            case 2: t = (acc << (t & 31)) - (t + t) * 377; break;
            case 3: acc += Integer.rotateRight(t, shift); break;
            default: mask -= mask >>> shift ^ seed + t;
            }
            // Clearing the sign bit keeps the remainder non-negative, e.g. a raw -5 becomes
            // 2147483643, and 2147483643 % 16 = 11.
            int bucket = ((t ^ Integer.rotateLeft(acc, 5) - mask) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is v ^ mask with mask as it stands after this step, not the
            // original input; within a bucket, values appear in reverse input order.
            list.add(v ^ mask);
        }
        return buckets;
    }

    /**
     * Mixes x, y and seed into one int through a four-way switch and a branch on acc.
     */
    public int mixPair(int x, int y) {
        int m = y ^ x ^ seed;
        int bits = Integer.bitCount(m);
        int acc = 629287485;
        int blend = bits ^ 0x25822a3d;
        int state = seed;
        switch (blend - state & 3) {
        case 0: acc = 0x25822a3d ^ ((0x25822a3d | blend) ^ 5 ^ (Integer.lowestOneBit(629287485) ^ 0x25822a3d)); break;
        case 1: acc = 629287485 - ((0x25822a3d | state) ^ 0x30); break;
        case 2: blend = m << (blend & 31); break;
        default: acc = 1887862455 + bits;
        }
        int t1 = blend + m;
        int shift = t1 & 31;
        if (acc << shift == 1) {
            t1 -= (m >>> shift) - ((m | t1) ^ m & 0xad);
        } else {
            m += m ^ 1;
        }
        int u = m + (m ^ x);
        // t1 - (t1 - x) is exactly x even with wraparound, so v equals x.
        int v = t1 - (t1 - x);
        return Integer.rotateLeft(u - v, 14) ^ u ^ v;
    }

    /**
     * Splits the first 64 chars, read front to back, into pieces that end when the low three bits
     * of the mixed value are 0; joining the pieces gives the clamped text.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 629287481;
        int blend = reversed ^ 0x25822a39;
        String txt = input == null ? "" : input;
        int len = Math.min(txt.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);
            int delta;
            switch ((Integer.highestOneBit(seed) ^ acc) & 3) {
            case 0: delta = blend ^ (Integer.bitCount(seed) ^ acc) - Integer.rotateRight(acc, acc & 31); break;
            case 1: delta = Integer.rotateLeft(blend, state & 31) - (blend + ch); break;
            default: delta = blend + (state - ch);
            }
            int mixed = state ^ (state ^ delta) - (Integer.reverseBytes(ch) ^ state);
            blend = delta - ((mixed ^ acc) - Integer.rotateLeft(delta, acc & 31));
            int tmp = mixed - (blend * blend ^ (Integer.bitCount(seed) ^ acc));
            acc ^= Integer.rotateRight(blend, seed & 31);
            state = tmp ^ ((seed + blend) * 969 ^ blend + acc);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 31) + blend ^ state) & 7) == 0) {
                words.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) words.add(sb.toString());
        // Null or empty input returns an empty array.
        return words.toArray(new String[0]);
    }

    /**
     * Depends on x only through bitCount(x ^ seed), which is 0..32, so for a given seed there are
     * at most 33 distinct results; x = seed ^ 1 and x = seed ^ 2 both have popcount 1 and give the
     * same output.
     */
    public int scrambleInt(int x) {
        int mixed = Integer.bitCount(x ^ seed) ^ 0x25822a09;
        int state = seed;
        int diff = mixed - state;
        if (mixed > 0) {
            int tmp = mixed ^ diff * mixed - (Integer.lowestOneBit(diff) ^ mixed);
            mixed = tmp + (tmp >>> 9);
        } else {
            diff = (diff + state) * 131;
        }
        int y = diff + (0x25822a09 ^ mixed);
        return y ^ Integer.rotateLeft(Integer.bitCount(y) ^ mixed, 24) - mixed;
    }

    /**
     * Like accumulateLongs: out[i] is the negated wrapping sum of the packed words for elements
     * 0..i, here chained through key, mask and state.
     */
    public long[] cumulateLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 629287213;
        int mask = bits ^ 0x2582292d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int seedValue = seed;
            int b = state >>> (seedValue & 31);
            // key * v & 3 picks one of four updates to mask from this element.
            switch (key * v & 3) {
            case 0: mask -= Integer.rotateLeft(b, v & 31); break;
            case 1: mask -= Integer.rotateLeft(b, b & 31); break;
            case 2: mask ^= (seedValue + b) * 667; break;
            case 3: mask -= (key | key) ^ key & 0x125; break;
            default: b -= (key ^ seedValue) + Integer.rotateRight(b, mask & 31);
            }
            // Two passes (j = 2, then 1) that either fold key and mask into b or replace key with
            // a shift of b.
            for (int j = 2; j > 0; j--) {
                if ((Integer.reverse(j) ^ b) >= j) b ^= (key | mask) ^ key & 0x392;
                else key = b >>> (key & 31);
            }
            key = seed + mask ^ (b + mask) * 565;
            state = (b | mask) ^ mask & 0x347 ^ v + key;
            acc -= (long) (Integer.rotateLeft(key, 28) ^ state ^ mask) << 32 ^ key & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes x through IntMixer.mixRounds, then mixes that result with seed.
     */
    public int helperMix(int x) {
        // A fresh IntMixer is built on every call; x reaches the rest of the method only through
        // its mixRounds result m.
        IntMixer mixer = new IntMixer();
        int m = mixer.mixRounds(x);
        int mixed = seed ^ m;
        int d = 0x25822beb ^ Integer.reverseBytes(mixed);
        int e = d - Integer.rotateLeft(d, d & 31);
        int f = seed * mixed;
        for (int i = 0; i < 1; i++) {
            // mixed - mixed is 0, so this subtracts f - m from mixed.
            mixed -= mixed - mixed + (f - m);
            int shift = f & 31;
            f += Integer.rotateLeft(e, shift) + Integer.rotateRight(mixed, shift);
        }
        int sum = mixed + ((e + mixed) * 937 + Integer.rotateLeft(f, f & 31));
        return Integer.rotateLeft(f, 28) + e ^ sum;
    }

    /**
     * Reads the grid like hash2D (first 16 rows, each row's first 16 entries right to left, null
     * rows skipped) and packs state and mask into one long.
     */
    public long mixGrid(int[][] grid) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x258229a4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int mixed = mask ^ (Integer.rotateRight(mask, state & 31) ^ Integer.rotateRight(mask, 4)) ^ v;
                Integer.rotateLeft(state - (mixed - seed), 4);
                for (int k = 0; k < 2; k++) {
                    // Two passes multiply mixed by seed squared, wrapping at 32 bits.
                    mixed *= seed;
                }
                mask = mixed - 258427800;
                // mask does not change inside this loop, so both passes give state the same value.
                for (int k = 2; k > 0; k--) {
                    state = mask >> (mask & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(629287332, 30) - mask ^ state) << 32 ^ 629287332 & 0xffffffffL;
    }

    /**
     * Writes one char per input char, reading the first 64 chars from last to first, so the output
     * length equals the clamped input length.
     */
    public String scrambleChars(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 629287923;
        int blend = reversed ^ 0x25822bf3;
        String txt = input == null ? "" : input;
        int len = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(len - 1 - i);
            for (int j = 2; j > 0; j--) {
                blend ^= ((blend | acc) ^ blend & 0x13e) + (state + ch) * 681;
                state ^= (state + j) * 333 - blend * blend;
            }
            int seedValue = seed;
            acc += acc * seedValue;
            if (blend - seedValue == ch) {
                int tmp = state ^ state - state - (acc ^ blend);
                state = tmp ^ (Integer.lowestOneBit(acc) ^ tmp);
            } else {
                acc -= (state + blend) * 457;
            }
            int rotated = Integer.rotateLeft(blend, acc & 31);
            int seedNow = seed;
            blend = (rotated ^ state + seedNow) - (acc * seedNow - (ch ^ state)) ^ seedNow + acc;
            // The low six bits plus 32 give codes 32..95, i.e. ' ' through '_'; a masked value of
            // 33 yields 65, 'A'.
            int code = ((Integer.rotateLeft(acc, 8) - blend ^ state) & 63) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Like scrambleChars but reading forward: one output char in ' '..'_' per input char among the
     * first 64.
     */
    public String mixChars(String input) {
        int state = seed;
        int acc = 0x25822ace ^ Integer.reverseBytes(state);
        String txt = input == null ? "" : input;
        int len = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);
            int mixed = (acc + state) * 565;
            int seedValue = seed;
            acc = (mixed + seedValue) * 413;
            // The low two bits of mixed - state choose which of acc, state or mixed is updated
            // before state absorbs acc.
            switch (mixed - state & 3) {
            case 0: mixed ^= state << (seedValue & 31) ^ (acc + state) * 799; break;
            case 1: acc -= (acc + state) * 217; break;
            case 2: state = state & 0x3d7 ^ (state | acc) ^ ((state | state) ^ state & 0x385); break;
            default: mixed -= state - ch - (Integer.reverse(state) ^ state);
            }
            state += acc;
            int code = ((Integer.rotateLeft(mixed, 7) - acc ^ state) & 63) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Folds the first 32 longs, each reduced to 32 bits by xoring its halves, into one packed
     * long.
     */
    public long foldChecksum(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 629287908;
        int blend = reversed ^ 0x25822be4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int vi = (int) (v ^ (v >>> 32));
            int mixed = blend ^ (Integer.reverse(acc) ^ state);
            int merged = acc | mixed;
            int folded = acc ^ (acc & 0x313 ^ merged) + (merged ^ mixed & 0x32a);
            int shift = state & 31;
            int reduced = mixed - (folded >>> shift ^ (Integer.highestOneBit(seed) ^ state));
            int tail;
            // When (reduced + folded) * 381 differs from vi, the byte-reversed value is mixed into
            // folded and tail keeps vi; on a match, tail is a shift of folded.
            if ((reduced + folded) * 381 != vi) {
                folded ^= Integer.reverseBytes(vi) ^ state;
                tail = vi + reduced;
            } else {
                tail = folded >> shift;
            }
            blend = reduced + tail;
            acc = folded * blend;
            state ^= Integer.rotateLeft(acc, seed & 31);
        }
        return (long) (Integer.rotateLeft(acc, 13) - blend ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed into one int through a four-way switch and four feedback rounds.
     */
    public int mixInt(int x) {
        int m = seed ^ x;
        int reversed = Integer.reverseBytes(m);
        int acc = 629287297;
        int blend = reversed ^ 0x25822981;
        // blend ^ blend is 0 and multiplication binds first, so d is blend ^ (629287297 * blend).
        int d = blend ^ (blend ^ blend ^ 629287297 * blend);
        switch (Integer.rotateRight(m, 1) & 3) {
        case 0: acc = 629287297 * x; break;
        case 1: m += (seed | m) ^ m & 0x3ce; break;
        case 2: break;
        default: d ^= Integer.rotateLeft(629287297, m & 31);
        }
        int mixed = m ^ d;
        int tmp = d - (Integer.rotateRight(acc, mixed & 31) ^ (seed ^ acc));
        for (int i = 0; i < 4; i++) {
            tmp ^= mixed + tmp - (acc - tmp);
        }
        return mixed ^ Integer.rotateLeft(acc, 10) + tmp;
    }

    /**
     * Hashes up to the first 64 chars, read from the last to the first, starting from key ^ seed;
     * null counts as "".
     */
    public int hashStringReversed(String input, int key) {
        int mixed = key ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 629287649;
        int blend = reversed ^ 0x25822ae1;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int tmp = acc + ((mixed | acc) ^ mixed & 0xa1);
            int shifted = (mixed >>> (tmp & 31)) + blend;
            for (int j = 0; j < 4; j++) {
                // mixed | mixed is mixed, so merged is just mixed, which stays fixed through these
                // four passes.
                int merged = mixed | mixed;
                tmp = tmp ^ mixed ^ (mixed & 0x333 ^ merged) + (merged ^ mixed & 0x1c);
            }
            blend = Integer.rotateLeft(shifted, tmp & 31) + (shifted - shifted);
            for (int j = 3; j >= 0; j--) {
                int sum = mixed + ((tmp + blend) * 983 + Integer.rotateRight(mixed, blend & 31));
                mixed = Integer.rotateRight(tmp, j & 31) - (tmp - sum);
            }
            mixed ^= tmp - ch;
            acc = tmp - (seed + tmp) * 765;
        }
        return Integer.rotateLeft(acc, 4) - blend ^ mixed;
    }

    /**
     * Spreads weights over 14 counters: each of the first 64 chars adds (blend & 3) + 1, so 1..4,
     * to one counter, and the counters of a 3-char input total 3..12.
     */
    public int[] charHistogram(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 629287645;
        int blend = reversed ^ 0x25822add;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int mixed = acc + (Integer.reverse(state) ^ acc ^ acc - blend);
            int tmp = Integer.bitCount(0) ^ mixed;
            int seedValue = seed;
            int step = blend + (tmp ^ mixed - seedValue);
            switch ((mixed ^ step) & 3) {
            case 0: state = (Integer.highestOneBit(seedValue) ^ step) - (state >> (state & 31)); break;
            case 1: step -= mixed - ch; break;
            default: step = mixed * seedValue;
            }
            int folded = step - (step ^ ch ^ (state + ch) * 579);
            blend = folded + ((folded << (seed & 31)) + (Integer.lowestOneBit(folded) ^ mixed));
            acc = blend - ch - (mixed ^ mixed);
            // Clearing the sign bit before % 14 keeps the index in 0..13.
            counts[((Integer.rotateLeft(acc, 3) ^ state ^ blend) & 0x7fffffff) % 14] += (blend & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds the first 32 longs from the last one to the first into one packed long.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 629287121;
        int blend = bits ^ 0x258228d1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int vi = (int) (v ^ (v >>> 32));
            int mixed = blend ^ vi;
            int tmp;
            // An int squared equals itself, even with wraparound, only for 0 and 1, since one of x
            // and x - 1 is odd and the other would have to absorb all 32 factors of 2.
            if (blend * blend == blend) {
                tmp = blend ^ Integer.rotateRight(acc, seed & 31) + (blend ^ acc);
                acc ^= mixed << (vi & 31);
            } else {
                tmp = Integer.reverse(acc) ^ acc;
            }
            int folded = tmp ^ Integer.reverse(mixed);
            acc -= Integer.rotateRight(acc, mixed & 31) + Integer.rotateRight(mixed, vi & 31);
            blend = folded + Integer.rotateLeft(acc, folded & 31);
            state = mixed - (mixed * vi + (vi + mixed) * 981);
        }
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ blend) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits a running 64-bit sum of packed words, one per input among the first 32, chained
     * through acc, state and blend.
     */
    public long[] cascadeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 629287534;
        int blend = reversed ^ 0x25822a6e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            // A new four-slot array each step; the lowest set bit of each slot (0 for a zero slot)
            // is xored with tmp and added to mixed.
            int[] parts = new int[4];
            int v = values[i];
            int mixed = Integer.rotateRight(blend, state & 31) - (state ^ state);
            int seedValue = seed;
            int sum = acc + (acc + seedValue) * 829;
            int tmp = state ^ ((v | sum) ^ sum & 0x36c);
            parts[0] = sum + mixed;
            parts[1] = (tmp + seedValue) * 17;
            parts[2] = sum + tmp;
            parts[3] = tmp & 0x13b ^ (seedValue | tmp);
            for (int j = 0; j < 4; j++) {
                mixed += Integer.lowestOneBit(parts[j]) ^ tmp;
            }
            int product = tmp ^ sum * tmp;
            acc = sum - ((sum ^ sum) + (Integer.reverseBytes(seed) ^ sum));
            state = product ^ (product ^ mixed) - (seed ^ mixed);
            blend = mixed ^ (Integer.highestOneBit(state) ^ mixed) + ((seed | state) ^ state & 0x235);
            // Packs as (word << 32) ^ (acc & 0xffffffffL) and adds to the total, so out[i] holds
            // the sum through element i.
            acc64 += (long) (Integer.rotateLeft(acc, 31) + blend ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }
}
