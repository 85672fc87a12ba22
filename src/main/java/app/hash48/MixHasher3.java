/*
 * Deterministic integer, string, array and map transforms that mix their input with the public
 * seed field through chains of rotations, multiplications and XORs held in local variables. No
 * method writes a field, so the same seed and input always give the same result, and a change to
 * seed between calls changes later results. Array inputs are cut to 32 elements, strings to 64
 * characters, matrices to 16 rows of 16 cells and generated lists to 64 entries, and null arrays,
 * strings or matrices count as empty. Many long results pack one mixed word in the high 32 bits
 * and a working word in the low 32 bits, and the int-pair methods fold a greatest common divisor
 * into their result.
 */
package app.hash48;

import hashing.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions driven by a configurable seed.
 */
public final class MixHasher3 {

    /** Configurable seed. */
    public int seed = 994386;

    /** Fixed value set at construction. */
    public final long salt;

    /** Constructs the hasher. */
    public MixHasher3() {
        // salt is final, so this single assignment fixes its value for the life of the instance.
        salt = 840038504L;
    }

    /**
     * Hashes an integer array into an integer array.
     *
     * @param arr The input array.
     * @return The output array.
     */
    public int[] hashIntArray(int[] arr) {
        // state starts from the seed and is replaced in the inner loop by the rotated hash, so
        // every output element depends on the seed and on all earlier elements, not only on its
        // own input.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 840038912;
        int mix = bitCount ^ 0x3211FA00;
        int length;
        // A null array counts as empty and yields an empty result; longer arrays are cut to their
        // first 32 elements, so the output length is min(length, 32).
        if (arr == null) {
            length = 0;
        } else {
            length = Math.min(arr.length, 32);
        }
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            int base = mix - (Integer.bitCount(hash) ^ mix);
            // By Java precedence this is base ^ ((base * hash) - (state >>> shift)):
            // multiplication first, then subtraction, then the XOR.
            int t = base ^ base * hash - (state >>> (seed & 31));
            // The loop body runs exactly once, computing t from the old state before state takes
            // the rotated hash.
            for (int j = 1; j > 0; j--) {
                int seedCopy = seed;
                int rotated = Integer.rotateRight(hash, seedCopy & 31);
                t = state >> (t & 31) ^ (hash + seedCopy) * 49;
                state = rotated;
            }
            Integer.bitCount(v);
            // The element enters the chain here: hash is rotated left by the element's low five
            // bits and XORed with the element; e.g. v = 3 rotates by 3 and then flips the two
            // lowest bits.
            hash = Integer.rotateLeft(hash, v & 31) ^ v;
            // Four rounds of hash -= (hash + t) * 663; int overflow wraps silently, and t stays
            // fixed across the rounds.
            for (int j = 0; j < 4; j++) {
                hash -= (hash + t) * 663;
            }
            int diff = hash - seed * state;
            int shift = t & 31;
            // & binds before ^, so the last term is (diff | state) ^ (diff & 0x1E), added to state
            // shifted left by t's low five bits.
            hash = diff - ((state << shift) + ((diff | state) ^ diff & 0x1E));
            mix = t ^ (hash << shift) - t * hash;
            // Precedence gives (rotateLeft(hash, 16) + mix) ^ state; the new mix and state carry
            // into the next element.
            out[i] = Integer.rotateLeft(hash, 16) + mix ^ state;
        }
        return out;
    }

    /**
     * Hashes two integers into a long value.
     *
     * @param key1 The first integer key.
     * @param key2 The second integer key.
     * @return The hashed long value.
     */
    public long mixLongPair(int key1, int key2) {
        // h is the same for (a, b) and (b, a); any difference between swapped keys comes from the
        // terms that use one key alone.
        int h = key1 ^ key2 ^ seed;
        int bitCount = Integer.bitCount(h);
        int hash = 840039307;
        int mix = bitCount ^ 0x3211FB8B;
        // Subtraction binds before ^, so t = h ^ (h - h) ^ key1, which leaves key2 ^ seed.
        int t = h ^ h - h ^ key1;
        Integer.reverse(seed);
        // Two rounds, each XORing hash with its own highest set bit and with mix.
        for (int i = 0; i < 2; i++) {
            hash ^= Integer.highestOneBit(hash) ^ mix;
        }
        int u = hash - (mix >> (t & 31));
        int seedCopy = seed;
        // The branch compares t, arithmetically shifted by the seed's low five bits, with u:
        // equality updates u and t, otherwise only mix changes.
        if (t >> (seedCopy & 31) == u) {
            u -= mix * t + t * u;
            t = t & 0x33E ^ (t | mix);
        } else {
            mix -= t - mix - (mix + t) * 939;
        }
        int rotated = mix ^ Integer.rotateLeft(mix, seedCopy & 31);
        // Working in long lets Math.abs handle Integer.MIN_VALUE exactly as 2147483648; adding t's
        // low byte plus one keeps p1 at least 1.
        long p1 = Math.abs((long) key1);
        p1 = 1L + (p1 + (t & 0xFF));
        // p2 likewise is |key2| plus u's low byte plus one, so it is at least 1 and the divisor
        // loop below can finish.
        long p2 = Math.abs((long) key2);
        p2 = 1L + (p2 + (u & 0xFF));
        long b;
        long a;
        // Euclid's algorithm on the two offsets.
        for (;;) {
            // Both offsets are at least 1, so the loop ends with b holding their greatest common
            // divisor; e.g. p1 = 12, p2 = 18 passes through (18, 12), (12, 6), (6, 0) and leaves b
            // = 6.
            b = p1;
            a = p2;
            if (a == 0L) {
                break;
            }
            p1 = a;
            p2 = b % a;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value there
        // sets all 32 high bits of the result.
        return b ^ (t ^ Integer.rotateLeft(u, 6) ^ rotated);
    }

    /**
     * Hashes a double array into a double array.
     *
     * @param arr The input array.
     * @return The output array.
     */
    public double[] hashDoubleArray(double[] arr) {
        // state, hash and mix carry from element to element, so the scale applied to each value
        // depends on all earlier values.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 840039033;
        int mix = bitCount ^ 0x3211FA79;
        int length;
        if (arr == null) {
            length = 0;
        } else {
            length = Math.min(arr.length, 32);
        }
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the double's raw IEEE 754 bit pattern, so
            // values that differ only in sign, exponent or high mantissa bits feed the same bits
            // here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = mix + (mix + bits);
            mix = t + ((t | bits) ^ t & 0x24B);
            int u = state + ((seed + hash) * 371 + Integer.rotateLeft(state, mix & 31)) - (hash + mix);
            state = u - ((Integer.highestOneBit(hash) ^ mix) + (u >>> (bits & 31)));
            // Subtraction binds before &, so mode = (mix - bits) & 3, a value from 0 to 3; modes 2
            // and 3 share the state update.
            int mode = mix - bits & 3;
            if (mode != 0) {
                if (mode != 1) {
                    state -= hash + hash;
                } else {
                    hash -= Integer.rotateRight(hash, seed & 31) - ((hash | hash) ^ hash & 0x10F);
                }
            } else {
                hash = (seed + state) * 423 + (hash + state);
            }
            double constant = 1.0;
            // Each output is the input times (k + 1) / (|mix| + 1), where k is seven bits of the
            // mixed word: k + 1 lies in 1..128 and the divisor is at least 1. mix is widened to
            // double before abs, so Integer.MIN_VALUE gives 2147483648. Signs and zeros are kept,
            // NaN stays NaN and infinities stay infinite; e.g. k = 7 and mix = -3 turn 2.0 into
            // 2.0 * 8 / 4 = 4.0.
            out[i] = arr[i] * (((Integer.rotateLeft(hash, 25) - mix ^ state) & 0x7F) + constant)
                / (Math.abs((double) mix) + constant);
        }
        return out;
    }

    /**
     * Counts hashed string values.
     *
     * @param arr The input string array.
     * @return The count map.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        // state, hash and mix persist across elements, so an entry's suffix depends on its
        // position and on every earlier entry.
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 840039143;
        int mix = reverse ^ 0x3211FAE7;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String entry = arr[i];
            int code;
            // A null entry hashes as code 0. hashCode is taken from the untrimmed text, so " a"
            // and "a" share the base key below but can get different suffixes.
            if (entry == null) {
                code = 0;
            } else {
                code = entry.hashCode();
            }
            // Four rounds fold code into state and state into hash; j only counts the rounds.
            for (int j = 3; j >= 0; j--) {
                state -= mix + code;
                hash -= Integer.rotateRight(state, hash & 31)
                    + (seed + hash) * 803;
            }
            int shift = state & 31;
            int t = mix ^ (state << shift) - (mix << (seed & 31));
            int v = state + Integer.rotateRight(state, shift);
            // The product wraps on overflow, so the branch follows the sign of (hash + v) * 383
            // after wrapping, not of hash + v itself.
            if ((hash + v) * 383 >= 1) {
                int scaled = seed * t;
                v = (v ^ Integer.lowestOneBit(code)) + scaled;
                mix = t - (v * hash + (hash + v));
            } else {
                mix = t ^ ((hash | hash) ^ hash & 0x74);
            }
            int w = v - seed + ((hash | mix) ^ hash & 0xD3);
            int x = w ^ w - code;
            state = x + Integer.rotateLeft(mix, x & 31);
            String key = arr[i];
            if (key == null) {
                key = "";
            }
            key = key.trim();
            // Masking with 0x1F keeps tail in 0..31, so the suffix is one or two lowercase hex
            // digits, "0" through "1f".
            int tail = (Integer.rotateLeft(hash, 15) - mix ^ state) & 0x1F;
            // Text and suffix are joined with no separator, so "a1" with tail 0xf and "a" with
            // tail 0x1f both give "a1f" and add to the same count.
            String finalKey = key + Integer.toHexString(tail);
            // The LinkedHashMap keeps first-insertion order; a repeated key is incremented in
            // place and keeps its original position.
            Integer prev = counts.get(finalKey);
            int nextValue;
            if (prev == null) {
                nextValue = 1;
            } else {
                nextValue = prev + 1;
            }
            counts.put(finalKey, nextValue);
        }
        return counts;
    }

    /**
     * Splits a string into parts.
     *
     * @param str The input string.
     * @return The split array.
     */
    public String[] splitString(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 840039113;
        int mix = bitCount ^ 0x3211FAC9;
        if (str == null) {
            str = "";
        }
        // Only the first 64 characters are split; anything beyond them is absent from every part.
        int length = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            int seedCopy = seed;
            // & binds before ^, so this is ((hash & 0x36A) ^ (seedCopy | hash)) + (state +
            // seedCopy) * 727.
            hash = (hash & 0x36A ^ (seedCopy | hash)) + (state + seedCopy) * 727;
            int t = state | hash;
            for (int j = 0; j < 2; j++) {
                // mix ^ mix is zero, so each of the two rounds adds (state + mix) * 977 to mix.
                mix -= (mix ^ mix) - (state + mix) * 977;
            }
            mix = (mix ^ ((hash | c) ^ hash & 0x2EA))
                + (t ^ state & 0x2A3);
            // The character is appended before the cut test, so no part is empty and the parts
            // joined in order give back the processed prefix.
            current.append(c);
            int mixed = Integer.rotateLeft(hash, 4);
            // Bit 1 of (rotateLeft(hash, 4) + mix) ^ state decides the cut: when it is zero the
            // current part closes after this character.
            if (((mixed + mix ^ state) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // A trailing part without a closing cut is kept; an empty or null string adds nothing and
        // returns an empty array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes two integers into a long value.
     *
     * @param key1 First key.
     * @param key2 Second key.
     * @return The hashed long value.
     */
    public long mixIntPairWide(int key1, int key2) {
        int h = key1 ^ key2 ^ seed;
        int mix = Integer.bitCount(h) ^ 0x3211F94B;
        // mode is the low two bits of mix rotated right by key1's low five bits, so it is 0 to 3
        // and selects one of the four numbered cases.
        int mode = Integer.rotateRight(mix, key1 & 31) & 3;
        switch (mode) {
            case 1:
                Integer.reverse(h);
                break;
            case 2:
                break;
            case 3:
                // Case 3 adjusts mix by a term built from key1's lowest set bit and the constant
                // rotated by mix's low five bits.
                mix -= (Integer.lowestOneBit(key1) ^ 0x3211F94B)
                    - Integer.rotateLeft(840038731, mix & 31);
                break;
            case 0:
                // Case 0 subtracts the constant and key1 from h, so key1 then affects h twice.
                h -= 840038731 + key1;
                break;
            default:
                mix = Integer.rotateLeft(840038731, h & 31);
                break;
        }
        for (int i = 0; i < 2; i++) {
        }
        int u = Integer.reverseBytes(mix) ^ h;
        int v = mix ^ mix - seed;
        int w = u ^ (h ^ u);
        // long arithmetic keeps |Integer.MIN_VALUE| exact, and adding a low byte plus one makes
        // both offsets at least 1, which the divisor loop needs to stop.
        long p1 = Math.abs((long) key1);
        p1 = 1L + (p1 + (h & 0xFF));
        long p2 = Math.abs((long) key2);
        p2 = 1L + (p2 + (w & 0xFF));
        long b;
        long a;
        // Euclid's algorithm on the two offsets.
        for (;;) {
            // b ends as the greatest common divisor; e.g. offsets 9 and 6 go through (6, 3) and
            // (3, 0), leaving b = 3.
            b = p1;
            a = p2;
            if (a == 0L) {
                break;
            }
            p1 = a;
            p2 = b % a;
        }
        // Subtraction binds before ^, so the right side is h ^ (rotateLeft(w, 17) - v),
        // sign-extended to long before it meets the divisor.
        return b ^ (h ^ Integer.rotateLeft(w, 17) - v);
    }

    /**
     * Hashes a string with a seed and returns an integer.
     *
     * @param str The input string.
     * @param seed The seed.
     * @return The integer hash.
     */
    public int hashStringSeeded(String str, int seed) {
        // The seed parameter shadows the field; this.seed is the field, and XORing the two makes
        // the same string hash differently for each parameter value.
        int h = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int hash = 840039448;
        int mix = reverseBytes ^ 0x3211FC18;
        if (str == null) {
            str = "";
        }
        // At most 64 characters are hashed, first to last; an empty or null string returns a value
        // built from the starting h, hash and mix alone.
        int length = Math.min(str.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            int t = h + (h - hash ^ Integer.rotateLeft(hash, hash & 31));
            int u;
            // The first branch runs only when t rotated by mix's low five bits equals mix exactly;
            // otherwise u comes from hash, t and the shifted mix.
            if (Integer.rotateLeft(t, mix & 31) == mix) {
                t += (t | c) ^ t & 0x1DD;
                u = (this.seed | mix) ^ mix & 0x121;
            } else {
                u = hash + (t + t ^ mix >> (this.seed & 31));
            }
            // The selector is ((u | mix) ^ (u & 0x64)) & 3, a value from 0 to 3 that picks one of
            // the four numbered cases.
            switch (((u | mix) ^ u & 0x64) & 3) {
                case 1:
                    u += t - c - t * mix;
                    break;
                case 2:
                    mix = u + mix ^ mix;
                    break;
                case 3:
                    mix ^= c * u + (Integer.lowestOneBit(t) ^ mix);
                    break;
                case 0:
                    u ^= t - t;
                    break;
                default:
                    Integer.reverse(c);
                    break;
            }
            int shift = mix & 31;
            int shifted = mix >> shift;
            // >> keeps the sign, so a negative mix shifts in ones; h for the next character is the
            // rotated u XOR that shifted mix.
            h = Integer.rotateLeft(u, shift) ^ shifted;
            hash = Integer.lowestOneBit(h) ^ mix;
        }
        // Precedence gives (rotateLeft(hash, 1) - mix) ^ h.
        return Integer.rotateLeft(hash, 1) - mix ^ h;
    }

    /**
     * Hashes a 2D integer matrix into a long value.
     *
     * @param values matrix values
     * @return computed long hash
     */
    public long hashIntMatrix(int[][] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 840039005;
        int mix = bitCount ^ 0x3211FA5D;
        // At most 16 rows are read; a null row is skipped without changing state, hash or mix, so
        // it leaves no trace in the result.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row != null) {
                // At most 16 cells per row are read, from the last capped cell back to index 0:
                // for a row of length 20, cols is 16 and c = 0 reads index 15.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = values[r][cols - 1 - c];
                    // Precedence gives ((bitCount(state) ^ state) + rotateLeft(state, cell & 31))
                    // ^ state; here the cell acts only as a rotation distance.
                    int t = (Integer.bitCount(state) ^ state) + Integer.rotateLeft(state, cell & 31) ^ state;
                    hash ^= t;
                    for (int k = 0; k < 2; k++) {
                        if ((t ^ t) <= t) {
                            hash = t - hash;
                        } else {
                            mix ^= Integer.bitCount(seed);
                        }
                    }
                    // (mix | mix) is mix, so the test is mix ^ (mix & 0x304), that is, mix with
                    // bits 0x304 cleared, compared with 1; zero or negative values take the
                    // squaring branch.
                    if (((mix | mix) ^ mix & 0x304) >= 1) {
                        int u = t + ((Integer.reverseBytes(mix) ^ hash) + (mix ^ cell));
                        t = u - (mix - seed - (u ^ u));
                    } else {
                        hash ^= hash * hash;
                    }
                    int sum = hash + t;
                    // state and mix for the next cell both come from sum = hash + t, scaled by the
                    // seed and the cell.
                    state = t - (seed + sum) * 343;
                    mix = sum - ((cell + sum) * 523 ^ (state + sum) * 815);
                }
            }
        }
        // The high 32 bits are (rotateLeft(hash, 26) - mix) ^ state and the low 32 are hash,
        // zero-extended by the 0xFFFFFFFFL mask so its sign cannot reach the high half; e.g. hash
        // = -1 contributes 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(hash, 26) - mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Hashes a string with a seed in reverse order and returns an integer.
     *
     * @param str The input string.
     * @param seed The seed.
     * @return The integer hash.
     */
    public int hashStringReverse(String str, int seed) {
        // The seed parameter shadows the field; inside the loop only this.seed, the field, is
        // used.
        int h = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int hash = 840039413;
        int mix = reverseBytes ^ 0x3211FBF5;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        for (int i = 0; i < length; i++) {
            // Characters are read last to first within the first 64, so for a longer string only
            // its 64-character prefix is hashed, backwards.
            char c = str.charAt(length - 1 - i);
            // reverseBytes moves the char's bytes into the top of the int; + binds before ^, so
            // this is hash ^ ((reverseBytes(c) ^ hash) + (h ^ mix)).
            int t = hash ^ (Integer.reverseBytes(c) ^ hash) + (h ^ mix);
            int u = t * c;
            Integer.rotateRight(t, c & 31);
            Integer.highestOneBit(mix);
            for (int j = 0; j < 4; j++) {
                mix = Integer.reverse(u) ^ u;
            }
            int seedCopy = this.seed;
            // (u + seedCopy) & 3 picks one of four updates to mix or u.
            switch (u + seedCopy & 3) {
                case 0:
                    mix ^= (u + u) * 265 ^ mix * u;
                    break;
                case 1:
                    mix += mix - seedCopy;
                    break;
                case 2:
                    u += u + t + ((c | mix) ^ mix & 0x11C);
                    break;
                default:
                    u -= Integer.rotateLeft(mix, mix & 31);
                    break;
            }
            // hash for the next character depends only on t and the field seed.
            hash = t - (Integer.reverse(this.seed) ^ t);
            h = u ^ (Integer.rotateLeft(mix, u & 31)
                ^ ((u | hash) ^ u & 0x6D));
        }
        // Precedence gives (rotateLeft(hash, 7) + mix) ^ h.
        return Integer.rotateLeft(hash, 7) + mix ^ h;
    }

    /**
     * Combines two integers into a third integer.
     *
     * @param key1 First key.
     * @param key2 Second key.
     * @return Combined integer.
     */
    public int combineInts(int key1, int key2) {
        // h is symmetric in the keys; key1 alone enters t below, so swapping the keys can change
        // the result.
        int h = key2 ^ key1 ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x3211FB3A;
        // The two constants cancel under wrapping arithmetic, leaving t = key1 + rotateLeft(h,
        // key1 & 31).
        int t = 840039226 - (840039226 - key1 - Integer.rotateLeft(h, key1 & 31));
        // (h ^ h) is zero, so v = ((mix + t) * 653) ^ t.
        int v = (mix + t) * 653 - (h ^ h) ^ t;
        // Two rounds, each using the wrapping test mix + v < h to choose between scaling v with
        // the seed and adding v's bit reversal XOR h.
        for (int i = 0; i < 2; i++) {
            if (mix + v < h) {
                v = (v + seed) * 233;
            } else {
                v += Integer.reverse(v) ^ h;
            }
        }
        int w = mix ^ (Integer.rotateLeft(v, mix & 31)
            ^ (Integer.lowestOneBit(v) ^ h));
        // Precedence gives (rotateLeft(v + seed * h, 12) - w) ^ h.
        return Integer.rotateLeft(v + seed * h, 12) - w ^ h;
    }

    /**
     * Scrambles a string.
     *
     * @param str Input string.
     * @return Scrambled string.
     */
    public String scrambleString(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 840039165;
        int mix = bitCount ^ 0x3211FAFD;
        if (str == null) {
            str = "";
        }
        // The output has one character per processed input character, so its length is min(length,
        // 64).
        int length = Math.min(str.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // values is rebuilt each round from the current mix and state, and both entries are
            // folded into v.
            int[] values = new int[2];
            char c = str.charAt(i);
            // The character enters here, subtracted from hash; t then drives u, v and the next
            // state.
            int t = hash - c;
            int u = state - ((t >> (c & 31)) + ((state | t) ^ state & 0x2AA));
            int v = t + (seed ^ u);
            state = u ^ u + u;
            values[0] = Integer.rotateRight(mix, state & 31);
            values[1] = mix * state;
            for (int j = 0; j < 2; j++) {
                v += (values[j] ^ mix) - ((seed | mix) ^ mix & 0x378);
            }
            hash = v ^ (mix + mix ^ mix * v);
            mix = mix & 0x26C ^ (mix | state);
            // The low six bits give 0..63, and adding 32 maps them to code points 32 (space)
            // through 95 ('_'), so every output character is printable ASCII.
            builder.append((char) (((Integer.rotateLeft(hash, 20) + mix ^ state) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes a string in reverse order with a seed.
     *
     * @param str input string
     * @param seed seed value
     * @return computed hash
     */
    public int hashStringLoop(String str, int seed) {
        int h = seed ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int hash = 840038769;
        int mix = bitCount ^ 0x3211F971;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        for (int i = 0; i < length; i++) {
            // Characters are XORed into h from the last processed one back to the first.
            h ^= str.charAt(length - 1 - i);
            int t = mix ^ mix - h;
            // hash does not change inside this loop, so all three rounds rotate t + hash right by
            // the same distance.
            for (int k = 0; k < 3; k++) {
                t = Integer.rotateRight(t + hash, hash & 31);
            }
            mix = t + ((t + t) * 791 - ((t | t) ^ t & 0x74));
            // Under wrapping arithmetic this update reduces to hash = hash - 2 * h.
            hash += hash - h - (h + hash);
        }
        // Precedence gives (rotateLeft(hash, 18) + mix) ^ h.
        return Integer.rotateLeft(hash, 18) + mix ^ h;
    }

    /**
     * Counts occurrences of mixed string hash results.
     *
     * @param arr Array of strings
     * @return map of counts keyed by trimmed string and hex suffix
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 840038720;
        int mix = bitCount ^ 0x3211F940;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String entry = arr[i];
            // A null entry counts as code 0; the untrimmed entry supplies the hash code.
            int code = entry == null ? 0 : entry.hashCode();
            int t = mix ^ state - state;
            state -= t * t;
            int u;
            // state >> (t & 31) equals state when the shift is 0 or state is 0 or -1; otherwise
            // the first branch runs.
            if (state >> (t & 31) != state) {
                t ^= hash * state ^ (t + state) * 483;
                u = hash + (Integer.lowestOneBit(hash) ^ t);
            } else {
                u = hash ^ (Integer.reverse(hash) ^ t) - (code + state) * 375;
            }
            // Three candidates from state, u and seed are each folded into t along with the
            // byte-reversed seed.
            int[] mixes = {
                state + u,
                state ^ u,
                seed * state,
            };
            for (int j = 0; j < 3; j++) {
                t += (Integer.reverseBytes(seed) ^ t) + (mixes[j] ^ u);
            }
            hash = u ^ t >> (t & 31);
            mix = hash ^ state;
            String base = arr[i];
            if (base == null) {
                base = "";
            }
            base = base.trim();
            // tail stays in 0..31, giving a one- or two-digit lowercase hex suffix.
            int tail = (Integer.rotateLeft(hash, 15) ^ state ^ mix) & 0x1F;
            // Keys follow the trimmed-text-plus-hex rule, so null, empty and blank entries share
            // the base "" and differ only in their suffix.
            String finalKey = base + Integer.toHexString(tail);
            Integer prev = counts.get(finalKey);
            int nextValue;
            if (prev == null) {
                nextValue = 1;
            } else {
                nextValue = prev + 1;
            }
            counts.put(finalKey, nextValue);
        }
        return counts;
    }

    /**
     * Generates a long list from an integer size.
     *
     * @param size requested size
     * @return generated list
     */
    public List<Long> generateLongList(int size) {
        // size feeds the starting h, so lists for different sizes differ from the first element
        // onward, not only in length.
        int h = seed ^ size;
        int mix = 0x3211F925 ^ Integer.reverse(h);
        List<Long> out = new ArrayList<>();
        // Negative sizes give an empty list and sizes above 64 are cut to 64; e.g. size -5 gives 0
        // entries and 100 gives 64.
        int max = Math.min(64, Math.max(0, size));
        for (int i = 0; i < max; i++) {
            int t = mix - h;
            int rotated = Integer.rotateRight(t, t & 31);
            int u = h ^ Integer.bitCount(mix) ^ rotated;
            int v = mix ^ mix >> (u & 31);
            h = u - (t + t - (Integer.reverse(t) ^ u));
            for (int j = 0; j < 4; j++) {
                int seedCopy = seed;
                // The conditional adds seedCopy * t when v shifted by the seed's low bits is below
                // t; otherwise it adds ((v + h) * 419) ^ (v + t).
                t += v >> (seedCopy & 31) < t ? seedCopy * t : (v + h) * 419 ^ v + t;
            }
            mix = v + h * t;
            // Each entry packs rotateLeft(t, 28) ^ h ^ mix in the high half and t, zero-extended,
            // in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 28) ^ h ^ mix) << 32 ^ t & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Finds index of an integer with a matching hash.
     *
     * @param arr Array to search
     * @param target target integer
     * @return last matching index or -1
     */
    public int indexOfHash(int[] arr, int target) {
        // target seeds h, so the same array runs through different state for different targets.
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int hash = 840039245;
        int mix = reverseBytes ^ 0x3211FB4D;
        // Only the first 32 elements are searched; a null or empty array returns -1.
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                int t = mix + (h << (hash & 31));
                mix = t ^ (hash ^ t);
            }
            int u = mix - (hash - h);
            int sum = h + u;
            int scrambled = sum ^ sum * 849;
            // Precedence gives scrambled ^ ((scrambled >>> shift) + rotateRight(u, v & 31)).
            hash = scrambled ^ (scrambled >>> (seed & 31)) + Integer.rotateRight(u, v & 31);
            int seedCopy = seed;
            mix = u - (hash ^ seedCopy);
            // (h ^ h) is zero, so this branch runs when mix is non-negative; otherwise h is
            // rebuilt from hash and mix.
            if ((h ^ h) <= mix) {
                hash ^= mix - h ^ mix + h;
            } else {
                h = (hash >> (mix & 31)) + ((seedCopy | hash) ^ hash & 0x10);
            }
            // The test compares a value derived from the running state with target, not the
            // element itself; the loop continues after a match, so the last matching index wins.
            if ((Integer.rotateLeft(hash, 6) + mix ^ h) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Hashes a 2D integer matrix into a long value.
     *
     * @param values matrix values
     * @return computed long hash
     */
    public long hashIntMatrixAlt(int[][] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 840039393;
        int mix = reverse ^ 0x3211FBE1;
        // At most 16 rows are read; null rows are skipped and leave the state untouched.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Cells are read from the last capped column back to the first.
                    int cell = values[r][cols - 1 - c];
                    state = state + (state ^ cell) + (seed + mix ^ (Integer.bitCount(cell) ^ mix));
                    int temp;
                    // When mix >> (mix & 31) equals the cell, temp comes from the cell and mix is
                    // left unchanged; otherwise temp and mix follow hash and state.
                    if (mix >> (mix & 31) != cell) {
                        int seedCopy = seed;
                        temp = hash - ((hash >>> (seedCopy & 31)) - (mix - mix));
                        mix ^= (state + mix) * 311 + (state >>> (seedCopy & 31));
                    } else {
                        temp = (cell + mix) * 779;
                    }
                    int doubled = mix + mix;
                    // Four terms built from the doubled mix and state are each added to state and
                    // the sum, times 601, is added to mix.
                    int[] mixes = {
                        doubled * 217,
                        (seed | state) ^ state & 0xC4,
                        state * state,
                        doubled * 435,
                    };
                    for (int k = 0; k < 4; k++) {
                        mix += (mixes[k] + state) * 601;
                    }
                    hash = temp ^ (seed + state) * 503 + (temp + temp);
                }
            }
        }
        // The high half is rotateLeft(hash, 26) ^ state ^ mix and the low half is hash,
        // zero-extended.
        return (long) (Integer.rotateLeft(hash, 26) ^ state ^ mix) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Mixes an integer into another integer.
     *
     * @param value input integer
     * @return mixed integer
     */
    public int mixInt(int value) {
        // shift, taken from value's low five bits below, sets every rotation and shift distance in
        // this method.
        int h = seed ^ value;
        int mix = Integer.bitCount(h) ^ 0x3211FAE6;
        int t = h - mix;
        int u = 840039142 + (Integer.lowestOneBit(value) ^ t);
        int shift = value & 31;
        // The comparison is signed, so any negative u takes the first branch.
        if (u >> shift <= 27) {
            t = seed * mix;
            u ^= u * value - (u + value);
        } else {
            mix += mix + mix;
        }
        // Precedence makes the middle term (t & 0x31F) ^ (t | value), and (mix - mix) is zero, so
        // the last term is rotateLeft(mix, shift).
        int v = mix - t + (t & 0x31F ^ (t | value)) + (mix - mix ^ Integer.rotateLeft(mix, shift));
        // This parses as (v >>> shift) & 3, so the selector is 0 to 3.
        switch (v >>> shift & 3) {
            case 0:
                v -= Integer.reverseBytes(u) ^ v;
                break;
            case 1:
                mix ^= Integer.reverse(value) ^ u;
                break;
            case 2:
                u ^= u - value;
                break;
            case 3:
                mix ^= value ^ mix;
                break;
            default:
                v -= u - value ^ mix + mix;
                break;
        }
        // The result XORs ((rotateLeft(v, shift) - (mix + u) * 207), mix, rotateLeft(u, 15) and v.
        return Integer.rotateLeft(v, shift) - (mix + u) * 207 ^ mix ^ (Integer.rotateLeft(u, 15) ^ v);
    }

    /**
     * Hashes two integers and mixes the result into a third integer.
     *
     * @param key1 first key
     * @param key2 second key
     * @return mixed integer
     */
    public int mixIntPairFold(int key1, int key2) {
        int h = key2 ^ key1 ^ seed;
        int mix = Integer.bitCount(h) ^ 0x3211F89F;
        // h - (h >>> 31) subtracts 1 only when h is negative: h = -5 gives t = -6, while h = 5
        // leaves t = 5.
        int t = h - (h >>> 31);
        int shift = mix & 31;
        // (t >>> shift) & 3 selects the case; only case 1 changes a value used later.
        switch (t >>> shift & 3) {
            case 1:
                // This reduces to mix = mix - seed.
                mix = mix - mix + (mix - seed);
                break;
            case 2:
                break;
            case 3:
                Integer.rotateLeft(840038559, t & 31);
                break;
            case 0:
                Integer.rotateLeft(mix, shift);
                break;
            default:
                t -= Integer.rotateLeft(mix, seed & 31);
                break;
        }
        int seedCopy = seed;
        // key1 enters u directly here, so swapping the keys can change u even though h is
        // symmetric.
        int u = (t + seedCopy) * 929 - mix * key1;
        int v = t ^ (Integer.highestOneBit(seedCopy) ^ t);
        int rotShift = u & 31;
        int w = v + Integer.rotateLeft(u, rotShift);
        Integer.reverse(key1);
        // Two rounds of w ^= w - seed, wrapping on overflow.
        for (int i = 0; i < 2; i++) {
            w ^= w - seed;
        }
        int x = mix - (((w | u) ^ w & 0xE) - Integer.rotateRight(w, rotShift));
        // The three words are combined by XOR only, so the order of the terms does not matter.
        return Integer.rotateLeft(u, 18) ^ w ^ x;
    }

    /**
     * Produces an alternative scrambled string from input text.
     *
     * @param str input string
     * @return scrambled output string
     */
    public String scrambleStringAlt(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 840039140;
        int mix = reverseBytes ^ 0x3211FAE4;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            // t starts each character from mix alone; state stays at the seed for the whole call.
            int t = (mix + mix) * 165;
            for (int j = 0; j < 2; j++) {
                // The left shift by t's low five bits discards high bits of hash; a distance of 0
                // leaves hash unchanged.
                hash <<= t & 31;
                t += hash ^ state ^ Integer.rotateRight(t, seed & 31);
            }
            for (int j = 0; j < 3; j++) {
                t ^= hash + t + ((state | state) ^ state & 6);
                int seedCopy = seed;
                hash ^= seedCopy + hash ^ hash + seedCopy;
            }
            // The character enters here, multiplied into hash; nowhere else in the loop reads c.
            hash += c * hash;
            mix = (t | state) ^ state & 0x41;
            // As in the other scramblers, output characters fall between 32 and 95.
            builder.append((char) (((Integer.rotateLeft(hash, 5) + mix ^ state) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the index of a hash match.
     *
     * @param arr array
     * @param target target value
     * @return last matching index or -1
     */
    public int findIndexMatch(int[] arr, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int hash = 840039074;
        int mix = bitCount ^ 0x3211FAA2;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            // t mixes the running h and hash with the element v.
            int t = h + (hash + v + (h + hash));
            mix += (Integer.reverse(mix) ^ t) + (hash ^ hash);
            for (int k = 0; k < 4; k++) {
                // (mix | mix) ^ mix & 0x2AB is mix with bits 0x2AB cleared; each of four rounds
                // adds the seed-shifted mix XOR that value.
                mix += mix >>> (seed & 31) ^ ((mix | mix) ^ mix & 0x2AB);
                hash -= mix ^ mix;
            }
            hash = (hash ^ (Integer.rotateLeft(mix, t & 31) ^ (Integer.highestOneBit(seed) ^ mix)) ^ t)
                - (t + t) * 935;
            // The signed comparison (mix ^ v) > t picks a multiply update of hash and mix or an
            // arithmetic-shift update of t.
            if ((mix ^ v) > t) {
                hash += mix * v + (hash + hash) * 919;
                mix ^= Integer.bitCount(t);
            } else {
                t ^= t >> (mix & 31);
            }
            h = t ^ (hash - v ^ (hash ^ t));
            // A match compares a derived value with target; the loop keeps going, so the last
            // matching index is returned.
            if ((Integer.rotateLeft(hash, 12) ^ h ^ mix) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Hashes a 2D matrix row by row.
     *
     * @param values 2D integer matrix
     * @return computed long hash
     */
    public long hashMatrixMix(int[][] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 840038903;
        int mix = reverseBytes ^ 0x3211F9F7;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Cells are read from the last capped column back to the first.
                    int cell = values[r][cols - 1 - c];
                    for (int k = 0; k < 2; k++) {
                        mix ^= (state + mix) * 789;
                        hash -= ((seed | hash) ^ hash & 0x315) + (mix + hash);
                    }
                    // (state ^ state) is zero, so state ^= -(hash + hash) * 193.
                    state ^= (state ^ state) - (hash + hash) * 193;
                    hash ^= hash - hash + (state - mix);
                    for (int k = 0; k < 1; k++) {
                        int temp = mix - hash * mix;
                        mix = temp - (((temp | temp) ^ temp & 0x1F4)
                            - state * hash);
                    }
                    // The cell affects the result only through this update: (cell | state) ^
                    // (state & 0x8B), minus seed * hash.
                    mix ^= ((cell | state) ^ state & 0x8B)
                        - seed * hash;
                }
            }
        }
        // The high half is rotateLeft(hash, 9) ^ state ^ mix and the low half is hash,
        // zero-extended.
        return (long) (Integer.rotateLeft(hash, 9) ^ state ^ mix) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Rebuilds a map using hashed prefixed keys.
     *
     * @param img input map
     * @param prefix prefix value
     * @return transformed map
     */
    public Map<String, String> prefixMapKeys(Map<String, String> img, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 840039369;
        int mix = reverseBytes ^ 0x3211FBC9;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is treated as the empty string.
        if (img == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are taken in the input map's iteration order with state carried across them, so
        // a key's suffix depends on the keys before it; the map size is not capped.
        for (Map.Entry<String, String> entry : img.entrySet()) {
            // String.valueOf turns a null key into "null", whose hashCode then drives the mix.
            String key = String.valueOf(entry.getKey());
            int elementId = key.hashCode();
            // The selector depends only on state: values 0 and 1 have their own case and 2 and 3
            // share the default.
            switch ((Integer.reverse(state) ^ state) & 3) {
                case 0:
                    hash -= mix << (elementId & 31);
                    break;
                case 1:
                    mix += (hash + elementId) * 265 + (hash - hash);
                    break;
                default:
                    mix ^= (state >> (mix & 31)) - (state - elementId);
                    break;
            }
            state += (seed + hash) * 693 + (hash + mix) * 171;
            mix += elementId ^ state ^ Integer.rotateLeft(hash, hash & 31);
            for (int j = 0; j < 2; j++) {
                mix -= (Integer.reverseBytes(seed) ^ mix) - (hash + mix) * 493;
            }
            hash -= seed * mix;
            // Integer.toHexString gives two's-complement digits, up to eight lowercase hex
            // characters without leading zeros; if two entries produce the same new key, the later
            // put replaces the earlier value.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 10) + mix ^ state);
            // Values also go through String.valueOf, so a null value is stored as "null".
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces reverse-order scrambled string.
     *
     * @param str input string
     * @return scrambled output string
     */
    public String scrambleStringReverse(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 840039113;
        int mix = reverse ^ 0x3211FAC9;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read last to first within the first 64, and the output is built in
            // that reversed order.
            char c = str.charAt(length - 1 - i);
            // (hash ^ hash) is zero, so the first branch runs when mix is non-negative.
            if ((hash ^ hash) <= mix) {
                int t = hash ^ (mix >> (state & 31) ^ (state + c) * 873);
                hash = t + (mix - mix + seed * t);
            } else {
                // >>= is arithmetic, so a negative state keeps its sign while shifting.
                state >>= hash & 31;
            }
            for (int j = 1; j > 0; j--) {
                hash += mix << (seed & 31);
                state -= (state + hash) * 445 + state * mix;
            }
            state = state - (seed + state) * 787 - (mix + hash) * 533;
            mix += c + mix;
            // Precedence gives (rotateLeft(hash, 19) - mix) ^ state, mapped to characters 32..95.
            builder.append((char) (((Integer.rotateLeft(hash, 19) - mix ^ state) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces a scrambled string from the seed and fixed constants.
     *
     * @param str input string
     * @return scrambled output string
     */
    public String scrambleStringConst(String str) {
        // seedCopy is fixed for the whole call and nothing carries between positions, so for a
        // given seed equal input characters always give equal output characters.
        int seedCopy = Integer.reverseBytes(seed) ^ 0x3211FC46;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        StringBuilder outBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            int rounds = 3;
            int seedTemp;
            do {
                Integer.rotateLeft(seedCopy, seed & 31);
                seedTemp = (840039494 + seedCopy)
                    * 985;
            } while (--rounds > 0);
            // Only c * seedCopy varies with the character; six low bits plus 32 place every output
            // character between 32 and 95.
            outBuilder.append((char) ((((c * seedCopy ^ seedTemp)
                + (seedCopy - 840039494 ^ 840039494 * seedCopy) + seed ^ Integer.rotateLeft(
                    840039494, 24)
                - seedCopy) & 0x3F) + 32));
        }
        return outBuilder.toString();
    }

    /**
     * Hashes a value using the mixer helper.
     *
     * @param value input value
     * @return deterministic result
     */
    public int mixIntWithHelper(int value) {
        // A new Mixer is created on each call, and its mixInt result replaces value for every step
        // after this line.
        int mixed = new Mixer().mixInt(value);
        int h = seed ^ mixed;
        int mix = Integer.bitCount(h) ^ 0x3211F9A3;
        // Precedence gives h + ((h * mixed) ^ ((840038819 + mix) * 253)).
        int t = h + (h * mixed ^ (840038819 + mix) * 253);
        int u = 0x3211F9A3 ^ (mix << (seed & 31)
            ^ ((mix | t) ^ mix & 0x3CF));
        int v = mix - ((t >>> (t & 31)) - (u << (mix & 31)));
        for (int i = 0; i < 2; i++) {
            // t ^ t is zero, so each pass adds v ^ i: v on the first pass, v ^ 1 on the second.
            t += (t ^ t) == 16 ? t * t : v ^ i;
        }
        // mixed's low five bits set the unsigned shift of v; the five terms are then combined by
        // XOR.
        return v >>> (mixed & 31) ^ (Integer.bitCount(t) ^ t) ^ v ^ (t ^ Integer.rotateLeft(u * t, 16));
    }

    /**
     * Hashes a long array into a long value.
     *
     * @param values input values
     * @return computed long hash
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 840039052;
        int mix = reverseBytes ^ 0x3211FA8C;
        // At most 32 elements are read; a null array returns the packed starting words.
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            int[] mixes = new int[4];
            // Each long is folded to int by XORing its halves, e.g. 0x0000000100000002L gives 1 ^
            // 2 = 3; precedence gives (mix - (highestOneBit(state) ^ state)) ^ folded.
            int t = mix - (Integer.highestOneBit(state) ^ state) ^ (int) (value ^ value >>> 32);
            int u = t + (t + state);
            mix = u + ((hash + u) * 931 ^ Integer.rotateRight(state, u & 31));
            // hash ^= hash - seed, wrapping on overflow.
            hash ^= hash - seed;
            state += Integer.rotateRight(hash, state & 31);
            // The four entries are taken after state and hash are updated, so they see this
            // element's values.
            mixes[0] = Integer.rotateRight(mix, state & 31);
            mixes[1] = state >>> (seed & 31);
            mixes[2] = hash * mix;
            mixes[3] = Integer.highestOneBit(hash) ^ mix;
            // Each round XORs bitCount(mix) ^ state ^ (mix - mixes[k]) into mix.
            for (int k = 0; k < 4; k++) {
                mix ^= Integer.bitCount(mix) ^ state ^ mix - mixes[k];
            }
        }
        // The high half is rotateLeft(hash, 29) ^ state ^ mix and the low half is hash,
        // zero-extended.
        return (long) (Integer.rotateLeft(hash, 29) ^ state ^ mix) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Hashes a string using a temporary seed.
     *
     * @param str input string
     * @param tmp temporary seed
     * @return computed hash
     */
    public int hashStringForward(String str, int tmp) {
        // tmp XOR the field seed starts h, so the same string hashes differently for each tmp.
        int h = tmp ^ seed;
        int bitCount = Integer.bitCount(h);
        int hash = 840039303;
        int mix = bitCount ^ 0x3211FB87;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            // hash is rebuilt from mix and the character, rotated by the previous hash's low five
            // bits.
            hash = (mix ^ c) - Integer.rotateRight(mix, hash & 31);
            mix ^= hash ^ c;
            // Precedence gives h += rotateRight(mix, hash & 31) - (h + h) * 775.
            h += Integer.rotateRight(mix, hash & 31) - (h + h) * 775;
            Integer.lowestOneBit(c);
            // Three rounds of hash ^= h - hash.
            for (int k = 0; k < 3; k++) {
                hash ^= h - hash;
            }
        }
        // Precedence gives (rotateLeft(hash, 11) + mix) ^ h.
        return Integer.rotateLeft(hash, 11) + mix ^ h;
    }

    /**
     * Hashes a string using a temporary seed in reverse order.
     *
     * @param str input string
     * @param tmp temporary seed
     * @return computed hash
     */
    public int hashStringBackward(String str, int tmp) {
        // tmp XOR the field seed starts h; the bit-reversed h starts mix.
        int h = tmp ^ seed;
        int mix = Integer.reverse(h) ^ 0x3211FA7C;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        for (int i = 0; i < length; i++) {
            // Characters are read last to first within the first 64.
            char c = str.charAt(length - 1 - i);
            // The char is widened to int before reverseBytes, so its low byte moves to bits 24-31
            // and its high byte to bits 16-23.
            int t = (Integer.reverseBytes(c) ^ 0x3211FA7C) + h * c;
            int shift = t & 31;
            int s0 = Integer.rotateRight(840039036, shift);
            int s1 = Integer.rotateRight(h, shift) ^ s0;
            mix = t + (t ^ c);
            for (int j = 0; j < 3; j++) {
                s1 ^= (s1 | c) ^ s1 & 0x319 ^ (Integer.reverseBytes(c) ^ mix);
                mix ^= (seed | s1) ^ s1 & 0x331;
            }
            Integer.highestOneBit(mix);
            Integer.rotateRight(mix, c & 31);
            for (int j = 0; j < 2; j++) {
                mix = mix & 0x317 ^ (mix | 0x3211FA7C);
            }
            h = mix - mix + ((seed | 0x3211FA7C) ^ 0x238);
        }
        // The result XORs a rotated constant with the final h and mix.
        return Integer.rotateLeft(840039036, 25) ^ h ^ mix;
    }

    /**
     * Rotates multiple candidate mixes over a string.
     *
     * @param str input string
     * @param v initial value
     * @return mixed integer
     */
    public int hashStringRotate(String str, int v) {
        // v XOR the field seed starts h, and its bit reversal starts mix.
        int h = v ^ seed;
        int reverse = Integer.reverse(h);
        int hash = 840038912;
        int mix = reverse ^ 0x3211FA00;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        for (int i = 0; i < length; i++) {
            // Characters are read last to first within the first 64.
            char c = str.charAt(length - 1 - i);
            // h loses its own rotation by the seed's low five bits; when those bits are zero, h
            // becomes 0 at this step.
            h -= Integer.rotateRight(h, seed & 31);
            int t = mix + ((Integer.lowestOneBit(mix) ^ mix) - h * hash);
            int u = Integer.reverse(h) ^ t;
            int shift = c & 31;
            mix = t - (u + (h << shift));
            // rotateRight(h, shift) & 3 picks one of three updates; values 2 and 3 share the
            // default.
            switch (Integer.rotateRight(h, shift) & 3) {
                case 0:
                    h ^= (seed + h) * 755 - (h - hash);
                    break;
                case 1:
                    mix += hash - c;
                    break;
                default:
                    hash -= h ^ hash;
                    break;
            }
        }
        // Precedence gives (rotateLeft(hash, 6) - mix) ^ h.
        return Integer.rotateLeft(hash, 6) - mix ^ h;
    }

    /**
     * Hashes an int pair into a long value.
     *
     * @param key1 First key.
     * @param key2 Second key.
     * @return The hashed long value.
     */
    public long mixIntPairLong(int key1, int key2) {
        int h = key1 ^ key2 ^ seed;
        int bitCount = Integer.bitCount(h);
        int hash = 840039251;
        int mix = bitCount ^ 0x3211FB53;
        // Precedence gives reverse(key1) ^ 0x3211FB53 ^ ((840039251 + mix) * 553).
        int t = mix - (Integer.reverse(key1) ^ 0x3211FB53
            ^ (840039251 + mix) * 553);
        // The test depends only on the seed field, so every call with the same seed takes the same
        // branch; negative values also count as below 27.
        if ((seed ^ 0x3211FB53) < 27) {
            hash = 840039251 - ((t | 0x3211FB53)
                ^ t & 0x153);
            h -= Integer.bitCount(hash)
                ^ t ^ (h + h) * 795;
        } else {
            t ^= 0x3211FB53 ^ t;
        }
        int u = t + (h + h ^ (hash ^ hash));
        int v = u + (((h | key1) ^ h & 0x3D8) + Integer.rotateRight(h, u & 31));
        // long arithmetic keeps |Integer.MIN_VALUE| exact, and each offset gets a low byte plus
        // one, so both are at least 1.
        long p1 = Math.abs((long) key1);
        p1 = 1L + (p1 + (h & 0xFF));
        long p2 = Math.abs((long) key2);
        p2 = 1L + (p2 + (hash & 0xFF));
        long b;
        long a;
        // Euclid's algorithm on the two offsets.
        for (;;) {
            // b ends as the greatest common divisor of the offsets; e.g. 15 and 10 go through (10,
            // 5), (5, 0), leaving 5.
            b = p1;
            a = p2;
            if (a == 0L) {
                break;
            }
            p1 = a;
            p2 = b % a;
        }
        // Precedence gives h ^ (rotateLeft(hash, 28) + v), sign-extended to long before the XOR
        // with the divisor.
        return b ^ (h ^ Integer.rotateLeft(hash, 28) + v);
    }

    /**
     * Hashes an int array into a running long array.
     *
     * @param arr input values
     * @return computed long hashes
     */
    public long[] hashIntsToLongs(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 840038788;
        int mix = bitCount ^ 0x3211F984;
        int length;
        if (arr == null) {
            length = 0;
        } else {
            length = Math.min(arr.length, 32);
        }
        long[] out = new long[length];
        // acc accumulates by XOR, so out[i] is the XOR of the packed words of elements 0..i, and
        // out[i] ^ out[i - 1] gives element i's own word.
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            int rotated;
            // This is a wrapping signed test; the first branch triples state and rotates hash by
            // the seed's low five bits.
            if (hash - state <= mix) {
                state += state + state;
                rotated = Integer.rotateRight(hash, seed & 31);
            } else {
                rotated = mix - seed;
            }
            hash = hash ^ rotated ^ (mix ^ state);
            int t = mix ^ (seed ^ mix) + state * mix;
            // The element enters only here, multiplied into t.
            mix = t ^ v * t;
            Integer.reverseBytes(mix);
            Integer.rotateRight(hash, mix & 31);
            // hash does not change inside the loop, so each of the four rounds adds the same (hash
            // + hash) * 369.
            for (int k = 0; k < 4; k++) {
                mix += (hash + hash) * 369;
            }
            // Each element's word has (rotateLeft(hash, 12) - mix) ^ state in the high half and
            // hash, zero-extended, in the low half.
            acc ^= (long) (Integer.rotateLeft(hash, 12) - mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates an alternative long list for a size value.
     *
     * @param size requested size
     * @return generated list
     */
    public List<Long> generateLongListAlt(int size) {
        int h = seed ^ size;
        int reverseBytes = Integer.reverseBytes(h);
        int hash = 840038592;
        int mix = reverseBytes ^ 0x3211F8C0;
        List<Long> out = new ArrayList<>();
        // Negative sizes give an empty list and sizes above 64 are cut to 64.
        int max = Math.min(64, Math.max(0, size));
        for (int i = 0; i < max; i++) {
            // idx counts down from max - 1 to 0 and is the only per-entry input mixed in.
            int idx = max - 1 - i;
            for (int k = 0; k < 4; k++) {
                mix += (hash + mix) * 45 ^ mix + idx;
                // h ^ h is zero, so each round sets h to hash ^ mix.
                h = h ^ h ^ (hash ^ mix);
            }
            int seedCopy = seed;
            int temp = hash + seedCopy;
            hash = temp - (h - seedCopy - seedCopy * h);
            mix = (mix ^ (h ^ mix)) + (temp + h ^ (h ^ seedCopy)) ^ hash + h;
            // The high half is (rotateLeft(hash, 29) + mix) ^ h and the low half is hash,
            // zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 29) + mix ^ h) << 32 ^ hash & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Splits a reversed string into chunks.
     *
     * @param str input string
     * @return list of chunks
     */
    public List<String> splitStringChunks(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 840039304;
        int mix = reverseBytes ^ 0x3211FB88;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are taken last to first, so each chunk holds reversed text; e.g. "abc"
            // could come back as ["cb", "a"].
            char part = str.charAt(length - 1 - i);
            for (int j = 0; j < 2; j++) {
                // In each of two rounds, seed ^ mix is added to mix when the wrapping sum mix +
                // state is below 15.
                if (mix + state < 15) {
                    mix += seed ^ mix;
                } else {
                    hash ^= state - state;
                }
            }
            int seedCopy = seed;
            int t = state + (state + seedCopy) * 681;
            int s0 = mix + (seedCopy + mix + (hash + mix));
            // The character enters hash here, XORed with s0 and subtracted from the rotated t.
            hash = Integer.rotateLeft(t, hash & 31) - (s0 ^ part);
            mix = s0 - Integer.rotateRight(hash, hash & 31);
            for (int k = 0; k < 2; k++) {
                int seedCopy2 = seed;
                t = t - (mix << (seedCopy2 & 31) ^ t >> (seedCopy2 & 31)) ^ mix;
            }
            // + binds before ^, so state = t ^ (t + part).
            state = t ^ t + part;
            // The character is appended before the cut test, so no chunk is empty and the chunks
            // joined in order give the reversed prefix.
            builder.append(part);
            int mixed = Integer.rotateLeft(hash, 20) - mix ^ state;
            // A chunk closes when the low two bits of (rotateLeft(hash, 20) - mix) ^ state are
            // both zero.
            if ((mixed & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A trailing chunk without a closing cut is kept; an empty or null string returns an empty
        // list.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Splits a reversed string into chunks using another rule.
     *
     * @param str input string
     * @return list of chunks
     */
    public List<String> splitStringChunksAlt(String str) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x3211F8B6;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are taken last to first within the first 64, so chunks hold reversed
            // text.
            char c = str.charAt(length - 1 - i);
            int t = mix ^ (Integer.lowestOneBit(state) ^ 0x3211F8B6);
            int seedCopy = seed;
            // Precedence gives ((state ^ seedCopy) + (t >> 22)) ^ t.
            int u = (state ^ seedCopy) + (t >> 22) ^ t;
            state = 840038582 * u;
            int v = u - ((u << (seedCopy & 31)) + (Integer.reverse(seedCopy) ^ u));
            for (int j = 0; j < 2; j++) {
                int seedCopy2 = seed;
                v = (v ^ ((v + seedCopy2) * 953 ^ ((state | 0x3211F8B6) ^ state & 0xDA)))
                    - Integer.rotateRight(840038582, seedCopy2 & 31);
            }
            mix = v - (v * 840038582 - (840038582 >> (v & 31)));
            // c is read only to build the text; the cut positions depend on the seed and the
            // position alone, so every string of a given length splits at the same places for a
            // given seed.
            builder.append(c);
            // A chunk closes when bit 1 of (rotated constant - mix) ^ state is zero.
            int mixed = Integer.rotateLeft(840038582, 16) - mix ^ state;
            if ((mixed & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Hashes a long array with an alternative key-folding path.
     *
     * @param arr input values
     * @return computed long hash
     */
    public long hashLongArrayAlt(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 840038941;
        int mix = reverseBytes ^ 0x3211FA1D;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < length; i++) {
            long value = arr[i];
            // Each long is folded to int by XORing its high and low halves.
            int folded = (int) (value ^ value >>> 32);
            mix ^= Integer.lowestOneBit(seed) ^ state;
            int seedCopy = seed;
            // This parses as ((state + seedCopy) * 723) & 3, selecting one of the four numbered
            // cases.
            switch ((state + seedCopy) * 723 & 3) {
                case 0:
                    mix = mix ^ mix ^ mix + hash;
                    break;
                case 1:
                    hash ^= hash - state;
                    break;
                case 2:
                    hash = state - seedCopy;
                    break;
                case 3:
                    state += Integer.rotateLeft(mix, folded & 31) - Integer.rotateLeft(state, mix & 31);
                    break;
                default:
                    hash -= (mix | mix) ^ mix & 0xE0;
                    break;
            }
            int diff = state - state;
            // With diff zero, t = hash ^ (folded + mix * 809), and the shift below is 0.
            int t = hash ^ (diff ^ folded) + (mix + diff) * 809;
            int shift = diff & 31;
            hash = t + ((diff ^ mix) - (t >> shift));
            state = Integer.rotateLeft(mix, shift);
            int sum = mix + state;
            // A signed test on the wrapping sum: 23 and above fold the bit-reversed seed into hash
            // and adjust mix using folded.
            if (sum >= 23) {
                hash ^= Integer.reverse(seed);
                mix -= (Integer.lowestOneBit(folded) ^ hash) - Integer.rotateLeft(state, hash & 31);
            } else {
                state -= sum * 351 ^ hash - hash;
            }
        }
        // The high half is (rotateLeft(hash, 2) - mix) ^ state and the low half is hash,
        // zero-extended.
        return (long) (Integer.rotateLeft(hash, 2) - mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Mixes two ints into a long value using alternate math.
     *
     * @param key1 first key
     * @param key2 second key
     * @return mixed long
     */
    public long mixIntPairMix(int key1, int key2) {
        int h = key1 ^ key2 ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x3211F8C6;
        int t = 0x3211F8C6 ^ Integer.rotateLeft(mix, seed & 31);
        int seedCopy = seed;
        // This parses as (t << shift) & 3; any shift of 2 or more clears both low bits and selects
        // case 0.
        switch (t << (seedCopy & 31) & 3) {
            case 1:
                mix -= t - t;
                break;
            case 3:
                mix -= Integer.rotateLeft(h, h & 31) + (seed ^ mix);
                break;
            case 0:
                mix = mix ^ Integer.reverse(h) ^ (t + mix) * 297;
                break;
            case 2:
                h ^= Integer.reverse(mix) ^ t;
                break;
            default:
                h -= h + seedCopy + (seedCopy ^ mix);
                break;
        }
        int u = t - (Integer.lowestOneBit(t) ^ h);
        int v = mix + (u - seed + (Integer.highestOneBit(mix) ^ h));
        // long arithmetic keeps |Integer.MIN_VALUE| exact, and adding a low byte plus one keeps
        // both offsets at least 1.
        long p1 = Math.abs((long) key1);
        p1 = 1L + (p1 + (h & 0xFF));
        long p2 = Math.abs((long) key2);
        p2 = 1L + (p2 + (u & 0xFF));
        long b;
        long a;
        // Euclid's algorithm on the two offsets.
        for (;;) {
            // b ends as the greatest common divisor; e.g. 8 and 8 go through (8, 0), leaving 8.
            b = p1;
            a = p2;
            if (a == 0L) {
                break;
            }
            p1 = a;
            p2 = b % a;
        }
        // Precedence gives h ^ (rotateLeft(u, 8) + v), sign-extended before the XOR with the
        // divisor.
        return b ^ (h ^ Integer.rotateLeft(u, 8) + v);
    }

    /**
     * Hashes a long array in reverse order using alternate mix rules.
     *
     * @param data data array
     * @return computed long hash
     */
    public long hashLongArrayMix(long[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 840039251;
        int mix = reverse ^ 0x3211FB53;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        for (int i = 0; i < length; i++) {
            int[] mixes = new int[3];
            // Elements are read last to first within the first 32: for 40 elements, index 31 is
            // read first and indices 32..39 are never read.
            long value = data[length - 1 - i];
            // The long is folded to int by XORing its high and low halves.
            int folded = (int) (value ^ value >>> 32);
            mixes[0] = state * folded;
            mixes[1] = Integer.rotateRight(state, seed & 31);
            mixes[2] = hash + folded;
            for (int j = 0; j < 3; j++) {
                // (hash | hash) ^ hash & 0x12E is hash with bits 0x12E cleared; each round
                // subtracts that value XOR mixes[j] XOR mix.
                hash -= (hash | hash) ^ hash & 0x12E ^ (mixes[j] ^ mix);
            }
            int seedCopy = seed;
            int t = state - ((state + state) * 701 + (state ^ seedCopy))
                + (mix + hash - (mix & 0x20F ^ (mix | seedCopy)));
            mix = (hash ^ folded) + (hash >>> (hash & 31));
            int sum = mix + hash;
            state = (t + seedCopy) * 613 ^ sum * 385;
            // (folded ^ mix) & 3 picks one of four final updates for this element.
            switch ((folded ^ mix) & 3) {
                case 0:
                    state += hash + state;
                    break;
                case 1:
                    mix -= state * state;
                    break;
                case 2:
                    hash -= mix + state + ((hash | state) ^ hash & 0x313);
                    break;
                case 3:
                    mix ^= (hash ^ state) + sum;
                    break;
                default:
                    state *= hash;
                    break;
            }
        }
        // The high half is (rotateLeft(hash, 9) + mix) ^ state and the low half is hash,
        // zero-extended.
        return (long) (Integer.rotateLeft(hash, 9) + mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Buckets values into thirteen tree map groups.
     *
     * @param arr input array
     * @return bucketed map
     */
    public Map<Integer, List<Integer>> bucketByHash13(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 840039425;
        int mix = bitCount ^ 0x3211FC01;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys in ascending order, and only buckets that receive a value
        // appear in the result.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int code = arr[i];
            int t = state ^ code;
            hash = (hash + hash) * 827 - t * code;
            // The test is mix with bits 0x180 cleared, compared with 24, so any negative mix takes
            // the first branch.
            if (((mix | mix) ^ mix & 0x180) < 24) {
                mix += hash * hash;
                hash ^= t ^ mix;
            } else {
                t += t + hash;
            }
            // An arithmetic shift by hash's low five bits, so a negative t keeps its sign.
            state = t >> (hash & 31);
            // Clearing the sign bit keeps the remainder in 0..12; e.g. a combined value of -1
            // becomes 2147483647, and 2147483647 % 13 = 10.
            int bucketKey = ((Integer.rotateLeft(hash, 2) ^ state ^ mix) & 0x7FFFFFFF) % 13;
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }
            // The stored value is code ^ mix, not the input, and each bucket keeps its values in
            // input order.
            bucket.add(code ^ mix);
        }
        return buckets;
    }

    /**
     * Transforms one int to another.
     *
     * @param value input value
     * @return transformed value
     */
    public int mixIntSingle(int value) {
        int h1 = seed ^ value;
        int h = Integer.reverse(h1) ^ 0x3211FB88;
        int seedCopy = seed;
        // t depends only on the seed, so it is the same for every value under one seed.
        int t = 840039304 - (840039304 + seedCopy) * 575;
        int u = h - (t - seedCopy);
        int v = ((t | t) ^ t & 0x3B) + (h1 - value);
        int w;
        // The rotated u is compared with value as signed ints to choose between the two updates.
        if (Integer.rotateRight(u, value & 31) <= value) {
            w = t + v * v;
            u -= ((u | value) ^ u & 0x305) - (Integer.reverseBytes(value) ^ v);
        } else {
            w = (t ^ u) - Integer.rotateRight(v, seed & 31);
        }
        // Precedence gives (rotateLeft(w, 1) - u) ^ v.
        return Integer.rotateLeft(w, 1) - u ^ v;
    }

    /**
     * Mixes each byte with state derived from the seed and key.
     *
     * @param data the input data
     * @param key mixing key
     * @return transformed data
     */
    public byte[] xorBytes(byte[] data, int key) {
        // part starts from key ^ seed and is then replaced using each byte, so every output byte
        // depends on all earlier input bytes.
        int part = key ^ seed;
        int reverse = Integer.reverse(part);
        int hash = 840039267;
        int h = reverse ^ 0x3211FB63;
        int length;
        if (data == null) {
            length = 0;
        } else {
            // Only the first 32 bytes are transformed, so the result is at most 32 bytes long.
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            int t = part + Integer.rotateRight(hash, part & 31);
            // Three rounds feed h ^ t into hash and subtract t's rotation plus t with bits 0xBC
            // cleared.
            for (int j = 0; j < 3; j++) {
                hash += h ^ t;
                t -= Integer.rotateLeft(t, hash & 31)
                    + ((t | t) ^ t & 0xBC);
            }
            h ^= Integer.bitCount(hash);
            // The byte is sign-extended to int before reverseBytes, so -1 becomes 0xFFFFFFFF and
            // stays so, while 0x41 becomes 0x41000000.
            part = (Integer.reverseBytes(b) ^ h)
                ^ ((hash | hash) ^ hash & 0x108);
            // The cast keeps the low eight bits of (rotateLeft(hash, 23) - h) ^ part.
            out[i] = (byte) (Integer.rotateLeft(hash, 23) - h ^ part);
        }
        return out;
    }

    /**
     * Hashes integers and sorts the results.
     *
     * @param data the input data
     * @param descending descending order
     * @return sorted hashes
     */
    public int[] sortInts(int[] data, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 840038574;
        int mix = reverse ^ 0x3211F8AE;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        int[] out = new int[length];
        // Hashes are computed first, in input order, with state carried across elements; sorting
        // happens only afterwards.
        for (int i = 0; i < length; i++) {
            int v = data[i];
            int temp = hash + (mix << (mix & 31));
            for (int j = 0; j < 3; j++) {
                state ^= temp + mix - ((state | state) ^ state & 0x1B3);
                mix -= seed + state;
            }
            mix = (Integer.reverse(temp) ^ state)
                + Integer.rotateRight(temp, mix & 31);
            state += Integer.reverseBytes(mix) ^ state;
            switch (temp - mix & 3) {
                case 0:
                    state ^= Integer.reverse(state) ^ mix;
                    break;
                case 1:
                    // The element v takes part only in this case.
                    mix = (temp | temp) ^ temp & 0x345 ^ v * temp;
                    break;
                case 2:
                    state -= (state + mix) * 413 ^ ((temp | state) ^ temp & 0x15A);
                    break;
                default:
                    mix -= (state + state) * 487;
                    break;
            }
            hash = temp + state;
            out[i] = Integer.rotateLeft(hash, 29) ^ state ^ mix;
        }
        // Selection sort.
        for (int i = 0; i < length; i++) {
            // Each pass picks the smallest remaining value, or the largest when descending is
            // true, by strict comparison and swaps it into position i; 32 values need 496
            // comparisons.
            int pick = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            // When pick equals i the swap writes the same value back and the array is unchanged.
            int swap = out[i];
            out[i] = out[pick];
            out[pick] = swap;
        }
        return out;
    }

    /**
     * Splits a reversed string using a hash-sensitive boundary rule.
     *
     * @param str input string
     * @return split array
     */
    public String[] splitStringAlt(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 840039343;
        int mix = reverseBytes ^ 0x3211FBAF;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are taken last to first within the first 64, so parts hold reversed text.
            char c = str.charAt(length - 1 - i);
            int t = mix ^ (state + hash) * 411 + (hash + c);
            int seedCopy = seed;
            // The product wraps on overflow, and the signed comparison with state picks the
            // branch.
            if ((t + seedCopy) * 945 < state) {
                mix = t & 0x326 ^ (t | seedCopy);
                // >> is arithmetic, so a negative state keeps its sign while shifting.
                state = (state >> (seedCopy & 31)) - (state ^ Integer.highestOneBit(state));
            } else {
                mix = t ^ state + state;
            }
            int u = state - ((state + hash) * 649 + (state - state));
            int w = hash ^ hash + mix;
            state = u - Integer.rotateRight(u, w & 31);
            hash = w + (w + state) * 567;
            current.append(c);
            // A part closes when bit 1 of (rotateLeft(hash, 1) - mix) ^ state is zero; the
            // character was appended first, so no part is empty.
            if (((Integer.rotateLeft(hash, 1) - mix ^ state) & 2)
                    == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // A trailing part without a closing cut is kept; an empty or null string returns an empty
        // array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with another operation path.
     *
     * @param value the input value
     * @return hashed value
     */
    public int mixIntHelper(int value) {
        int h = seed ^ value;
        int bitCount = Integer.bitCount(h);
        int hash = 840039476;
        int mix = bitCount ^ 0x3211FC34;
        // Precedence gives mix ^ (rotateLeft(mix, 20) ^ (h + h)).
        int t = mix ^ (Integer.rotateLeft(mix, 20) ^ h + h);
        // Four rounds; t is reset to hash + seed after each hash update.
        for (int i = 0; i < 4; i++) {
            int seedCopy = seed;
            hash -= (t | hash) ^ hash & 0x3C ^ ((hash | seedCopy) ^ hash & 0x33);
            t = hash + seedCopy;
        }
        int u = h + (Integer.rotateRight(t, seed & 31) ^ hash * value);
        int v = u + ((u ^ value) + hash * t);
        // This is a signed, wrapping comparison; the first branch sets t to zero, the other sets v
        // to -hash.
        if (v + value < v) {
            Integer.rotateRight(t, value & 31);
            t = v - v;
        } else {
            v -= v + hash;
        }
        // Precedence gives (rotateLeft(hash, 31) - t) ^ v.
        return Integer.rotateLeft(hash, 31) - t ^ v;
    }

    /**
     * Computes a long hash from two ints using alternate rules.
     *
     * @param key1 first key
     * @param key2 second key
     * @return hashed long
     */
    public long mixIntPairAlt(int key1, int key2) {
        int h = key1 ^ key2 ^ seed;
        // Precedence gives reverseBytes(h) ^ 0x3211FB8C ^ (840039308 + h).
        int t = Integer.reverseBytes(h) ^ 0x3211FB8C ^ 840039308 + h;
        int seedCopy = seed;
        int u = 840039308 + (h ^ seedCopy);
        int v = t - seedCopy;
        int w = u ^ (u ^ v) - Integer.rotateLeft(u, u & 31);
        // Four rounds; each subtracts t's self-shift plus (w - v) from w, then adds bitCount(w)
        // and w without its top bit into v.
        for (int i = 0; i < 4; i++) {
            w -= (t << (t & 31)) + (w - v);
            int top = Integer.highestOneBit(w) ^ w;
            v = (v ^ Integer.bitCount(w)) + top;
        }
        // Three rounds of v ^= v >> (v & 31), each also rebuilding t from its highest set bit and
        // v.
        for (int i = 0; i < 3; i++) {
            v ^= v >> (v & 31);
            t = (Integer.highestOneBit(t) ^ v) + (t ^ t);
        }
        // long arithmetic keeps |Integer.MIN_VALUE| exact, and each offset gets a low byte plus
        // one, so both are at least 1.
        long p1 = Math.abs((long) key1);
        p1 = 1L + (p1 + (v & 0xFF));
        long p2 = Math.abs((long) key2);
        p2 = 1L + (p2 + (w & 0xFF));
        long b;
        long a;
        // Euclid's algorithm on the two offsets.
        for (;;) {
            // b ends as the greatest common divisor; e.g. 7 and 3 go through (3, 1), (1, 0),
            // leaving 1.
            b = p1;
            a = p2;
            if (a == 0L) {
                break;
            }
            p1 = a;
            p2 = b % a;
        }
        // Precedence gives v ^ (rotateLeft(w, 23) + t), sign-extended before the XOR with the
        // divisor.
        return b ^ (v ^ Integer.rotateLeft(w, 23) + t);
    }

    /**
     * Constructs a long list using alternate compounding rules.
     *
     * @param size the requested size
     * @return generated list
     */
    public List<Long> generateLongListMix(int size) {
        int h = seed ^ size;
        int bitCount = Integer.bitCount(h);
        int hash = 840038880;
        int mix = bitCount ^ 0x3211F9E0;
        List<Long> out = new ArrayList<>();
        // Negative sizes give an empty list and sizes above 64 are cut to 64.
        int max = Math.min(64, Math.max(0, size));
        for (int i = 0; i < max; i++) {
            // lowestOneBit(i) is 0 for i = 0 and otherwise i's lowest set bit, e.g. 12 gives 4;
            // XOR with mix and & 3 picks the case, with 2 and 3 sharing the default.
            switch ((Integer.lowestOneBit(i) ^ mix) & 3) {
                case 0:
                    mix = (h + i) * 859;
                    break;
                case 1:
                    // h >>> (i & 31) is unsigned, so zeros shift in whatever h's sign.
                    h += h >>> (i & 31);
                    break;
                default:
                    hash += h - i + (hash + hash);
                    break;
            }
            int t = (h | hash) ^ h & 0x1A3;
            int seedCopy = seed;
            h -= (hash | seedCopy) ^ hash & 0x84;
            mix = mix + (t - (hash >> (seedCopy & 31))) - seedCopy * hash;
            // The high half is (rotateLeft(hash, 7) + mix) ^ h and the low half is hash,
            // zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 7) + mix ^ h) << 32 ^ hash & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Aggregates a long array into a long hash.
     *
     * @param arr the long array
     * @return combined hash value
     */
    public long hashLongArrayRotate(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 840038802;
        int mix = reverse ^ 0x3211F992;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < length; i++) {
            long v = arr[i];
            // The long is folded to int by XORing its halves, added to mix, and the result minus
            // state's unsigned shift is added to hash.
            hash -= (state >>> (mix & 31)) - ((int) (v ^ v >>> 32) + mix);
            // A signed test: values above 23 update state, the rest shift mix into hash.
            if ((Integer.reverse(hash) ^ mix) > 23) {
                state += hash * hash - Integer.rotateLeft(state, hash & 31);
                Integer.highestOneBit(seed);
            } else {
                hash += mix << (hash & 31);
            }
            // mix is rebuilt each element from hash + state alone.
            mix = (hash + state) * 259;
        }
        // The high half is (rotateLeft(hash, 7) + mix) ^ state and the low half is hash,
        // zero-extended.
        return (long) (Integer.rotateLeft(hash, 7) + mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Locates an int using an alternate probe path.
     *
     * @param data haystack
     * @param target needle
     * @return last found index or -1
     */
    public int indexOfMatch(int[] data, int target) {
        int part = seed ^ target;
        int reverse = Integer.reverse(part);
        int hash = 840038955;
        int h = reverse ^ 0x3211FA2B;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int best = -1;
        for (int i = 0; i < length; i++) {
            int v = data[i];
            // u mixes hash, part and the element, with precedence hash - (hash + part) * 995 + (h
            // ^ v).
            int u = hash - (hash + part) * 995 + (h ^ v);
            // h loses its own rotation by its low five bits; when those bits are zero h becomes 0.
            h -= Integer.rotateRight(h, h & 31);
            for (int j = 0; j < 2; j++) {
                part -= Integer.rotateRight(u, v & 31) ^ ((part | u) ^ part & 0x382);
                u += (h | j) ^ h & 0x33F;
            }
            hash = Integer.rotateLeft(h, seed & 31)
                ^ (part + v) * 91;
            for (int j = 2; j >= 0; j--) {
                part = part - ((hash ^ part) + ((part | v) ^ part & 0x3C1))
                    ^ (h >>> (j & 31)) - (hash + h);
            }
            // A match compares a derived value with target; the last matching index wins.
            if ((Integer.rotateLeft(hash, 10) - h ^ part) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Hashes two integers into a long value.
     *
     * @param key1 first key
     * @param key2 second key
     * @return hashed long
     */
    public long mixIntPairCascade(int key1, int key2) {
        int h = key1 ^ key2 ^ seed;
        int mix = Integer.bitCount(h) ^ 0x3211FA62;
        // Precedence gives 0x3211FA62 ^ (((seed + 840039010) * 149) ^ (h << (mix & 31))).
        int t = 0x3211FA62 ^ ((seed + 840039010) * 149 ^ h << (mix & 31));
        for (int i = 0; i < 3; i++) {
            // (t + i) * 803 <= 30 is a signed, wrapping test, so negative products take the first
            // branch.
            if ((t + i) * 803 <= 30) {
                t ^= h - mix;
            } else {
                h -= Integer.lowestOneBit(seed) ^ t;
            }
        }
        int u = t + (Integer.bitCount(h) ^ mix);
        for (int j = 2; j > 0; j--) {
            // (h + h) * 591 also wraps, so the comparison with h follows the wrapped value.
            if ((h + h) * 591 > h) {
                h -= Integer.rotateRight(h, h & 31);
            } else {
                u -= Integer.rotateLeft(mix, j & 31) + ((mix | j) ^ mix & 0x3D0);
            }
        }
        int v = u ^ (mix >>> (seed & 31)) - (mix + u) * 405;
        // long arithmetic keeps |Integer.MIN_VALUE| exact, and each offset gets a low byte plus
        // one, so both are at least 1.
        long p1 = Math.abs((long) key1);
        p1 = 1L + (p1 + (h & 0xFF));
        long p2 = Math.abs((long) key2);
        p2 = 1L + (p2 + (v & 0xFF));
        long b;
        long a;
        // Euclid's algorithm on the two offsets.
        for (;;) {
            // b ends as the greatest common divisor; e.g. 20 and 4 go through (4, 0), leaving 4.
            b = p1;
            a = p2;
            if (a == 0L) {
                break;
            }
            p1 = a;
            p2 = b % a;
        }
        // The int terms are XORed together and sign-extended to long before meeting the divisor.
        return b ^ (h ^ Integer.rotateLeft(v, 31) ^ mix);
    }

    /**
     * Computes a long hash from a 2D matrix using alternate compounding.
     *
     * @param values 2D table
     * @return compounded long
     */
    public long hashIntMatrixRotate(int[][] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 840038532;
        int mix = reverse ^ 0x3211F884;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Cells are read from the last capped column back to the first; null rows were
                    // skipped above.
                    int cell = values[r][cols - 1 - c];
                    for (int j = 0; j < 1; j++) {
                        // The body runs once, folding mix and state into hash and then shifting
                        // hash into state.
                        hash = (hash ^ mix) + (Integer.highestOneBit(seed) ^ state);
                        state ^= hash << (mix & 31);
                    }
                    // The cell enters only here, added to hash and mix and scaled by 737.
                    int t = (hash + mix + cell) * 737;
                    hash += ((mix | t) ^ mix & 0x365) - Integer.rotateRight(hash, mix & 31);
                    state = t + ((t | hash) ^ t & 0x3D4);
                }
            }
        }
        // The high half is (rotateLeft(hash, 4) + mix) ^ state and the low half is hash,
        // zero-extended.
        return (long) (Integer.rotateLeft(hash, 4) + mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Alternative string frequency builder.
     *
     * @param arr list of strings
     * @return count map
     */
    public Map<String, Integer> countStringHashesAlt(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 840039380;
        int mix = bitCount ^ 0x3211FBD4;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> dict = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String entry = arr[i];
            int code;
            if (entry == null) {
                code = 0;
            } else {
                code = entry.hashCode();
            }
            int t = hash - ((Integer.bitCount(code) ^ hash) + Integer.rotateRight(mix, hash & 31));
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                // Two rounds add state's rotation by the seed's low five bits; when those bits are
                // zero, each round doubles state.
                state += Integer.rotateLeft(state, seed & 31);
            }
            // The entry's hash code enters state here and then drives mix and hash.
            state -= t ^ code;
            mix = state * code - (mix << (mix & 31));
            int sum = seed + state;
            hash = t + (Integer.reverse(code) ^ t ^ sum);
            String key = arr[i];
            if (key == null) {
                key = "";
            }
            key = key.trim();
            // Precedence gives ((rotateLeft(hash, 2) + mix) ^ state) & 0x1F, a value from 0 to 31.
            int tail = (Integer.rotateLeft(hash, 2)
                + mix ^ state) & 0x1F;
            String finalKey = key + Integer.toHexString(tail);
            // Keys are counted as trimmed text plus hex suffix, in first-insertion order.
            Integer prev = dict.get(finalKey);
            int v;
            if (prev == null) {
                v = 1;
            } else {
                v = prev + 1;
            }
            dict.put(finalKey, v);
        }
        return dict;
    }

    /**
     * Folds a reversed string into an integer using a seed.
     *
     * @param str input string
     * @param seed folding seed
     * @return computed hash
     */
    public int hashStringMix(String str, int seed) {
        int h = seed ^ this.seed;
        int reverse = Integer.reverse(h);
        int hash = 840039225;
        int mix = reverse ^ 0x3211FB39;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = str.charAt(length - 1 - i);
            // Precedence gives h ^ (bitCount(this.seed) ^ h ^ (this.seed + mix)); this.seed is the
            // field, not the parameter.
            int t = h ^ (Integer.bitCount(this.seed) ^ h ^ this.seed + mix);
            // Four rounds with j from 4 down to 1, so hash is rotated right by 4, 3, 2 and 1 in
            // turn.
            for (int j = 4; j > 0; j--) {
                t ^= (hash + c) * 763 - (t ^ hash);
                hash = hash + mix ^ Integer.rotateRight(hash, j & 31);
            }
            // h for the next character is t scaled by the field seed.
            h = t * this.seed;
            mix -= Integer.rotateLeft(h, mix & 31) - ((this.seed | h) ^ h & 0x312);
        }
        // The result XORs hash rotated left by 3 with h and mix.
        return Integer.rotateLeft(hash, 3) ^ h ^ mix;
    }

    /**
     * Scores a string by deterministic character weighting.
     *
     * @param str input string
     * @return bucket frequencies
     */
    public int[] bucketCountsString(String str) {
        int state = seed;
        Integer.bitCount(state);
        if (str == null) {
            str = "";
        }
        // At most 64 characters are scored, last to first; an empty or null string returns
        // fourteen zeros.
        int length = Math.min(str.length(), 64);
        // Each processed character adds between 1 and 4 to exactly one counter, so the total lies
        // between the length and four times it; e.g. 10 characters sum to 10..40.
        int[] buckets = new int[14];
        int w = 840039400;
        for (int i = 0; i < length; i++) {
            char c = str.charAt(length - 1 - i);
            int seedCopy = seed;
            // w folds in the seed and subtracts w * c, so each character changes w
            // multiplicatively.
            w = w + seedCopy - w * c;
            int t = ((w | seedCopy) ^ w & 4) + ((w | seedCopy) ^ w & 0x254);
            // (t ^ w) & 3 picks an update; values 2 and 3 share the default, which rebuilds w from
            // c and state.
            switch ((t ^ w) & 3) {
                case 0:
                    state -= (Integer.reverseBytes(t) ^ state) + (w ^ state);
                    break;
                case 1:
                    t += Integer.rotateRight(t, seedCopy & 31) ^ ((state | t) ^ state & 0x3C0);
                    break;
                default:
                    w = ((c | state) ^ state & 0x3A2) + (seedCopy ^ t);
                    break;
            }
            int weight = w * t + Integer.rotateLeft(t, t & 31) + Integer.rotateRight(state, state & 31);
            for (int j = 0; j < 2; j++) {
                int seedTemp2 = seed;
                w -= w >>> (seedTemp2 & 31) ^ state >> (seedTemp2 & 31);
            }
            // The sign bit is cleared before % 14, so the index lies in 0..13, and the increment
            // is (weight & 3) + 1.
            buckets[((Integer.rotateLeft(w, 15) + weight ^ state) & 0x7FFFFFFF) % 14] += (weight & 3) + 1;
        }
        return buckets;
    }

    /**
     * Buckets values into seven tree map groups.
     *
     * @param arr the input array
     * @return bucketed values
     */
    public Map<Integer, List<Integer>> bucketByHashSeven(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 840039302;
        int mix = reverseBytes ^ 0x3211FB86;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int code = arr[i];
            // seedTemp is the element's low five bits, used as a rotation distance.
            int seedTemp = code & 31;
            int t = mix + Integer.rotateRight(state, seedTemp);
            int u = t - (((t | hash) ^ t & 0x9B)
                + (state >>> (t & 31)));
            Integer.rotateRight(state, seedTemp);
            // Three rounds subtract state * state ^ reverse(seed) ^ u from hash.
            for (int j = 0; j < 3; j++) {
                hash -= state * state
                    ^ (Integer.reverse(seed)
                        ^ u);
            }
            mix = u + (Integer.bitCount(code) ^ u);
            state += mix * mix;
            // hash >> (hash & 31) equals hash when the shift is zero or hash is 0 or -1.
            if (hash >> (hash & 31) == hash) {
                int v = hash + ((Integer.reverse(mix) ^ hash) + Integer.rotateRight(state, seed & 31));
                hash = v + (Integer.lowestOneBit(code) ^ v);
            } else {
                mix += code;
            }
            // The sign bit is cleared before % 7, so keys lie in 0..6 and the TreeMap lists them
            // in ascending order.
            int bucketKey = ((Integer.rotateLeft(hash, 30) + mix ^ state) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }
            // The stored value is code ^ mix, and values keep input order within a bucket.
            bucket.add(code ^ mix);
        }
        return buckets;
    }

    /**
     * Transforms an array of integers using rolling mix behavior.
     *
     * @param arr the input array
     * @return transformed array
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 840038928;
        int mix = bitCount ^ 0x3211FA10;
        int length;
        if (arr == null) {
            length = 0;
        } else {
            length = Math.min(arr.length, 32);
        }
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            // & binds before ^, so t = hash + ((state | v) ^ (state & 0xFD)).
            int t = hash + ((state | v) ^ state & 0xFD);
            for (int j = 0; j < 4; j++) {
                // Four rounds; the signed test compares mix rotated by the seed's low five bits
                // with mix itself.
                if (Integer.rotateLeft(mix, seed & 31) < mix) {
                    state ^= state * mix;
                } else {
                    mix ^= t - mix + Integer.rotateLeft(t, state & 31);
                }
            }
            hash = t + ((state + v) * 387 + (state >>> (state & 31)));
            mix += (state | hash) ^ state & 0x1C4;
            for (int j = 0; j < 3; j++) {
                // seed * state wraps, and when it is at most j, mix is reset to state + hash.
                if (seed * state <= j) {
                    mix = state + hash;
                } else {
                    mix ^= Integer.bitCount(state) ^ hash;
                }
            }
            int seedCopy = seed;
            int u = mix ^ v ^ hash * seedCopy;
            state = u + (mix - seedCopy ^ (u ^ mix));
            // The output XORs hash rotated left by 2 with the new state and mix.
            out[i] = Integer.rotateLeft(hash, 2) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Transforms a byte array with per-byte mixing.
     *
     * @param data the byte array
     * @param key mixing seed
     * @return transformed bytes
     */
    public byte[] transformBytes(byte[] data, int key) {
        int part = key ^ seed;
        int bitCount = Integer.bitCount(part);
        int hash = 840038521;
        int h = bitCount ^ 0x3211F879;
        int length;
        if (data == null) {
            length = 0;
        } else {
            // Only the first 32 bytes are transformed, so the result is at most 32 bytes long.
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            Integer.rotateRight(part, seed & 31);
            // Three rounds, each rotating part by the previous hash's low five bits.
            for (int k = 0; k < 3; k++) {
                hash = Integer.rotateLeft(part, hash & 31);
            }
            // The byte enters only as b & 31 after sign extension, e.g. -1 gives 31, so bytes with
            // equal low five bits, such as 1 and 33, act alike.
            int t = part - (h >>> (b & 31)) - (hash + hash);
            h -= t - hash;
            part = t + ((t | hash) ^ t & 0x2F6 ^ (t ^ t));
            // The cast keeps the low eight bits of rotateLeft(hash, 9) ^ part ^ h.
            out[i] = (byte) (Integer.rotateLeft(hash, 9) ^ part ^ h);
        }
        return out;
    }

    /**
     * Hashes integers and sorts the results using another mix.
     *
     * @param data integers to hash
     * @param descending whether descending order is required
     * @return sorted hashes
     */
    public int[] sortIntsAlt(int[] data, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 840039389;
        int mix = reverse ^ 0x3211FBDD;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = data[i];
            // Precedence gives state ^ (((seed | hash) ^ (hash & 0x15A)) - hash * state).
            int t = state ^ ((seed | hash) ^ hash & 0x15A) - hash * state;
            // t - t is zero, so mix += reverse(v) ^ mix.
            mix -= t - t - (Integer.reverse(v) ^ mix);
            hash += t - mix ^ (mix ^ mix);
            int seedCopy = seed;
            state = (t + seedCopy) * 593;
            // This parses as ((v + mix) * 515) & 3; values 2 and 3 share the default.
            switch ((v + mix) * 515 & 3) {
                case 0:
                    state ^= mix >> (seedCopy & 31) ^ (state ^ hash);
                    break;
                case 1:
                    mix ^= seedCopy * hash;
                    break;
                default:
                    state += (state + mix) * 175 ^ mix * state;
                    break;
            }
            // Hashes are stored in input order and sorted only after the loop.
            out[i] = Integer.rotateLeft(hash, 23) ^ state ^ mix;
        }
        // Selection sort.
        for (int i = 0; i < length; i++) {
            // Each pass picks the smallest remaining value, or the largest when descending is
            // true, by strict comparison and swaps it into position i.
            int pick = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int swap = out[i];
            out[i] = out[pick];
            out[pick] = swap;
        }
        return out;
    }

}
