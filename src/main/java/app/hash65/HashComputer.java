/*
 * Each public method turns its arguments into deterministic pseudo-random results: int and long
 * mixes, counted or bucketed maps, strings cut into chunks, derived arrays that are then sorted,
 * and gcd values folded with mixing terms. Every method reads the public seed field and none
 * assigns it, so results depend only on the arguments and seed, and calls need no particular
 * order. Inputs are clipped first: arrays to 32 elements, strings to 64 chars, grids to 16 by 16,
 * counts to 0..64, and null arrays, maps, grids or strings act as empty. Mixing relies on wrapping
 * int arithmetic, and Java precedence (arithmetic over shifts, shifts over &, & over ^) decides
 * many unparenthesised expressions.
 */
package app.hash65;

import app.hash54.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no per-call state, so one instance can serve any sequence of calls; all mutable values are
 * locals that each method rebuilds from seed.
 */
public final class HashComputer {

    /**
     * Starting value for every method's mixing; it is public and non-final, so changing it changes
     * all later outputs of this instance, including keys, chunk boundaries and derived sort
     * inputs.
     */
    public int seed = 549700;
    /**
     * Assigned only in the constructor; hashString takes a parameter also named salt, which
     * shadows this field inside that method.
     */
    public final long salt;

    public HashComputer() {
        salt = 96235462L;
    }

    /**
     * Mixes the value through HashMixer5 first and then through a four-way branch chosen by the
     * bits of acc, so the result depends on both that external mixer and seed.
     */
    public int mixInt(int value) {
        // A fresh HashMixer5 is built on every call, and its result feeds every later step through
        // base.
        int base = new HashMixer5().mixInt(value);
        int mixed = seed ^ base;
        int acc = Integer.reverseBytes(mixed) ^ 0x5bc7112;
        // Reads as mixed - ((acc >> 18) ^ rotateRight(mixed, mixed & 31)), because shift binds
        // tighter than ^.
        int diff = mixed - (acc >> 18 ^ Integer.rotateRight(mixed, mixed & 0x1f));
        int result;

        // highestOneBit(acc) ^ acc clears the top set bit of acc, and & 3 keeps bits 0 and 1, so
        // the selector is 0..3 and each case, including default for 3, is reachable.
        switch ((Integer.highestOneBit(acc) ^ acc) & 3) {
            case 0:
                result = 96235794 - (base ^ diff);
                break;
            case 1:
                // Parses as 0x5bc7112 ^ ((acc | 0x5bc7112) ^ (acc & 0x180) ^ rotateLeft(acc, seed
                // & 31)), because & binds tighter than ^.
                result = 0x5bc7112 ^ ((acc | 0x5bc7112) ^ acc & 0x180 ^ Integer.rotateLeft(acc, seed & 0x1f));
                break;
            case 2:
                result = diff - base;
                break;
            default:
                result = 96235794 - (diff >> (diff & 0x1f));
                break;
        }

        // The comparison is signed, so any result whose XOR with the bit-reversed seed is negative
        // or at most 29 takes the else branch and changes acc instead of result.
        if ((Integer.reverse(seed) ^ result) > 29) {
            // Subtracts (result - seed) ^ rotateLeft(result, result & 31); the subtraction binds
            // before the XOR.
            result -= result - seed ^ Integer.rotateLeft(result, result & 0x1f);
        } else {
            acc += (diff ^ result) - diff * result;
        }
        int doubled = acc + acc;
        // Parses as doubled ^ (acc - doubled + (acc >> (seed & 31))) ^ rotateLeft(result, 4) ^
        // acc, all in wrapping int arithmetic.
        return doubled ^ acc - doubled + (acc >> (seed & 0x1f)) ^ Integer.rotateLeft(result, 4) ^ acc;
    }

    /**
     * Counts up to 32 tokens under keys formed from the trimmed token plus a hex suffix derived
     * from the running state, so the same token can land under different keys at different
     * positions.
     */
    public Map<String, Integer> tallyHashed(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 96236359;
        int mask = reverseBytes ^ 0x5bc7347;
        // A null array gives an empty map; tokens past index 31 are ignored.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token contributes hash 0 and later the empty string as its key text.
            int h = (t == null ? 0 : t.hashCode());

            for (int k = 0; k < 3; k++) {
                // highestOneBit(state) ^ state equals state only when state is 0, so the first
                // branch runs for any non-zero state and the mask update runs only while state is
                // 0.
                if ((Integer.highestOneBit(state) ^ state) != state) {
                    // Parses as state ^= rotateRight(state, acc & 31) ^ ((mask | state) ^ (mask &
                    // 0x179)).
                    state ^= Integer.rotateRight(state, acc & 0x1f) ^ ((mask | state) ^ mask & 0x179);
                } else {
                    mask ^= acc + acc - seed * acc;
                }
            }

            int shifted = acc ^ state << (mask & 0x1f);
            // The token hash enters here and nowhere else; 679 and 519 multiply in wrapping int
            // arithmetic.
            int mixed = shifted + ((h + shifted) * 679 ^ (seed + shifted) * 519);
            acc = mixed - (state ^ mixed);
            state -= acc * state;

            // The suffix is toHexString of a value in 0..31, so it is one or two lowercase digits,
            // for example 5 gives "5" and 26 gives "1a".
            String key = (t == null ? "" : t.trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 5) ^ state ^ mask) & 0x1f);
            Integer cur = out.get(key);
            // A repeated key increments its count; LinkedHashMap keeps keys in first-insertion
            // order.
            out.put(key, 1 + (cur == null ? 0 : cur));
        }
        return out;
    }

    /**
     * Builds counts the same way as tallyHashed, but the hex suffix comes only from seed and the
     * token's position, not from the token's text.
     */
    public Map<String, Integer> tallyPlain(String[] tokens) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x5bc70e1;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }

            for (int k = 0; k < 3; k++) {
                // All three passes update state from state, acc and seed only; acc is fixed within
                // this loop.
                state = state - (acc - state - (state - seed)) + ((acc ^ 0x5bc70e1) - ((0x5bc70e1 | acc) ^ 0x41));
            }

            int shifted = acc - (state << (seed & 0x1f));
            // Parses as shifted ^ (96235745 - shifted), because subtraction binds tighter than ^.
            acc = shifted ^ 96235745 - shifted;
            state -= state * acc - (96235745 + state);

            String key = (t == null ? "" : t.trim()) +
                    Integer.toHexString((Integer.rotateLeft(96235745, 18) - acc ^ state) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, 1 + (cur == null ? 0 : cur));
        }
        return out;
    }

    /**
     * Takes the gcd of |x| and |y| each raised by a small mixing-derived amount, then XORs that
     * gcd with a sign-extended mixing term.
     */
    public long gcdLong(int x, int y) {
        int mixed = x ^ y ^ seed;
        Integer.reverse(mixed);
        int offset = -1535364972 + seed;
        Integer.rotateLeft(96236411, seed & 0x1f);
        int base = 96236411 >> (offset & 0x1f);

        for (int i = 0; i < 3; i++) {
            mixed = (96236411 >> (mixed & 0x1f)) + base;
        }

        int folded;
        // This branch runs only when x equals offset - 20, that is seed - 1535364972 - 20 in
        // wrapping arithmetic.
        if (offset - x == 20) {
            folded = (offset + seed) * 557 ^ offset;
            mixed = folded ^ x;
        } else {
            int t = offset ^ seed;
            // t - t is 0, so folded is 0 whenever the branch above is not taken.
            folded = t - t;
        }

        int spread = folded + Integer.rotateRight(seed, seed & 0x1f);
        int shifted = seed + (spread >> (seed & 0x1f));
        // & 0x374 binds before ^, so the tail is (seed | shifted) ^ (shifted & 0x374).
        int combined = mixed + (spread - shifted ^ ((seed | shifted) ^ shifted & 0x374));

        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648, and adding
        // (combined & 0xff) + 1 keeps both operands at least 1, so the loop never divides by zero;
        // for x = 0 and combined & 0xff = 0, first is 1.
        long first = Math.abs((long) x) + (combined & 0xff) + 1L;
        long second = Math.abs((long) y) + (shifted & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (second != 0L) {
            // For first = 12 and second = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving first
            // = 6.
            long rem = first % second;
            first = second;
            second = rem;
        }

        // The int term is sign-extended when XORed with the long gcd, so a negative term flips all
        // 32 high bits.
        return first ^ (combined ^ Integer.rotateLeft(shifted, 16) - spread);
    }

    /**
     * Folds the first 64 chars, read from last to first, into an int; the result depends on the
     * salt argument and seed.
     */
    public int hashString(String text, int salt) {
        // salt here is the parameter, not the field of the same name.
        int mixed = salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 96236405;
        int mask = reverse ^ 0x5bc7375;

        if (text == null) {
            text = "";
        }

        // Characters past index 63 never affect the hash.
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            // mask - mask is 0, so mixed becomes -(mixed + ch) with ch taken from the end of the
            // clipped prefix.
            mixed = mask - mask - (mixed + text.charAt(len - 1 - i));
            int rotated = acc ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            parts[0] = Integer.lowestOneBit(mask) ^ mixed;
            // (mask | mask) is mask, and mask ^ (mask & 0x38c) clears the bits of 0x38c, so
            // parts[1] is mask with those bits off.
            parts[1] = (mask | mask) ^ mask & 0x38c;

            for (int p = 0; p < 2; p++) {
                int part = parts[p];
                // Since a + b equals (a ^ b) + 2(a & b), this subtracts twice (part & mask) from
                // rotated.
                rotated -= mask + part - (part ^ mask);
            }

            // 165 multiplies in wrapping int arithmetic, and seed + mixed ties each char's step to
            // seed.
            acc = rotated ^ (seed + mixed) * 165;
        }

        return Integer.rotateLeft(acc, 24) ^ mixed ^ mask;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, rewriting each key
     * as prefix + key + hex suffix; the source map is not changed.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 96235690;
        int mask = bitCount ^ 0x5bc70aa;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            // A null map yields an empty, modifiable map rather than null.
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode cannot throw here.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step = acc - state * hash;
            int mixed = state ^ seed ^ mask - step;
            int folded = (step | mixed) ^ mixed & 0x126;

            // Signed comparison of a rotated value against mask picks which of mixed or mask is
            // updated for this entry.
            if (Integer.rotateLeft(mixed, hash & 0x1f) < mask) {
                mixed += mixed * mask;
            } else {
                mask += folded - mask + (mask + hash) * 321;
            }

            state = mixed - (seed + mixed) * 969;
            acc = (mask + state) * 965 - ((hash | mask) ^ mask & 0x2cc);

            // The suffix is toHexString of an int, so it has one to eight lowercase digits; if two
            // source keys produce the same new key, put keeps the later value.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) - mask ^ state);
            // A null value is stored as the string "null".
            out.put(newKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Mixes seedPass with seed through a conditional step and four rounds, returning a wrapping
     * int.
     */
    public int mixRound(int seedPass) {
        int mixed = seedPass ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x5bc7262;
        // (mixed | mixed) ^ (mixed & 0x197) equals mixed with the bits of 0x197 cleared.
        int acc = ((mixed | mixed) ^ mixed & 0x197) + (0x5bc7262 ^ Integer.lowestOneBit(reversed));

        // True only when reversed equals mixed with its lowest bit flipped.
        if ((mixed ^ 1) == reversed) {
            acc += acc * acc;
        } else {
            mixed ^= Integer.reverse(acc) ^ acc;
        }

        // k runs 3, 2, 1, 0; in the k = 0 round mixed * k is 0, so the first branch runs there.
        for (int k = 3; k >= 0; k--) {
            if (mixed * k != 23) {
                mixed += (acc + mixed) * 795 + (Integer.highestOneBit(acc) ^ reversed);
            } else {
                acc = mixed ^ mixed;
            }
        }

        int spread = (mixed + mixed) * 601;
        // Parses as (mixed - (seed * mixed - (mixed << (spread & 31)))) ^ rotateLeft(spread, 16) ^
        // reversed.
        return mixed - (seed * mixed - (mixed << (spread & 0x1f))) ^ Integer.rotateLeft(spread, 16) ^ reversed;
    }

    /**
     * Derives one int per input value through a running mix, then sorts those derived values, not
     * the inputs, ascending or descending.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 96236145;
        int mask = bitCount ^ 0x5bc7271;
        // A null array gives an empty result; values past index 31 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = values[i];

            // Parses as ((state + mask) * 503) & 3, so the selector is 0..3 and 2 and 3 share the
            // default branch.
            switch ((state + mask) * 503 & 3) {
                case 0:
                    // mask ^ mask is 0, so acc becomes reverse(seed) ^ mask.
                    acc = mask ^ mask ^ (Integer.reverse(seed) ^ mask);
                    break;
                case 1:
                    acc += Integer.rotateLeft(mask, seed & 0x1f);
                    break;
                default:
                    mask += mask >> (x & 0x1f);
                    break;
            }

            int rotated = mask + Integer.rotateRight(state, seed & 0x1f);
            acc ^= rotated * rotated - (rotated ^ acc);
            mask = rotated - (seed ^ acc);
            // Parses as (rotateLeft(acc, 2) + mask) ^ state.
            out[i] = Integer.rotateLeft(acc, 2) + mask ^ state;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int j;
            // Strict comparison stops at equal values, so equal elements keep their relative
            // order; for descending the test flips to shift smaller elements right instead.
            for (j = i - 1; j >= 0 && (descending ? out[j] < tmp : out[j] > tmp); j--) {
                out[j + 1] = out[j];
            }
            // After the loop j is one left of the gap, or -1 when tmp belongs at the front; for
            // [3, 1, 2] ascending, step one gives [1, 3, 2] and step two gives [1, 2, 3].
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Returns an int built from the input and seed through a squaring loop and a rotation, with
     * the input entering through mixed and reversed.
     */
    public int scrambleInt(int input) {
        int mixed = seed ^ input;
        int reversed = Integer.reverse(mixed) ^ 0x5bc7232;
        Integer.lowestOneBit(96236082);
        Integer.lowestOneBit(input);

        for (int i = 0; i < 3; i++) {
            // Squares mixed three times with a seed-dependent shifted constant added each round,
            // all in wrapping arithmetic.
            mixed = mixed * mixed + (96236082 << (seed & 0x1f));
        }

        // Parses as 0x5bc7232 ^ (235404564 + rotateLeft(96236082, mixed & 31)), so mixed only
        // picks the rotation amount.
        int rotated = 0x5bc7232 ^ 235404564 + Integer.rotateLeft(96236082, mixed & 0x1f);
        return Integer.rotateLeft(rotated, 1) ^ ((reversed + reversed) * 365 ^ rotated * rotated) ^ reversed;
    }

    /**
     * Splits the first 64 chars, taken in reverse order, into consecutive chunks whose cut points
     * come from a running mix, so joining the list gives that prefix reversed.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 96235683;
        int mask = bitCount ^ 0x5bc70a3;

        if (text == null) {
            text = "";
        }

        // An empty or null text yields an empty list, because no char is appended and the trailing
        // check finds an empty builder.
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int diff = acc - (seed ^ state);
            // diff ^ (state ^ diff) equals state, so folded is always state here.
            int folded = diff ^ (state ^ diff);
            int step;

            if ((folded + state) * 549 < folded) {
                // (mask | mask) ^ (mask & 0x1d4) is mask with the bits of 0x1d4 cleared.
                step = (mask | mask) ^ mask & 0x1d4;
                state -= Integer.rotateRight(step, state & 0x1f) + (Integer.highestOneBit(step) ^ mask);
            } else {
                step = folded ^ (mask + folded) * 157;
            }

            // The char enters through the shift amount ch & 31, so chars with equal low five bits
            // act the same at this step.
            acc = step - (Integer.rotateRight(step, seed & 0x1f) - (step << (ch & 0x1f)));

            for (int j = 0; j < 3; j++) {
                acc = (mask - seed ^ (state ^ state)) + Integer.rotateLeft(state, state & 0x1f);
            }

            sb.append(ch);

            // A chunk ends after this char when bit 2 of the mixed value is 0; a new builder is
            // started so the added string is not changed later.
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mask) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the last partial chunk, so no char is dropped.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list;
    }

    /**
     * Maps each of up to 32 bytes to a new byte through a running mix that depends on key and
     * seed; the output has the clipped length.
     */
    public byte[] xorBytes(byte[] bytes, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 96235896;
        int mask = reverse ^ 0x5bc7178;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // x is a signed byte, but only x & 31 is used later, which reads the same five low
            // bits whatever the sign.
            byte x = bytes[i];

            for (int j = 1; j >= 0; j--) {
                if (mixed - j == acc) {
                    // This branch needs mixed - j to equal acc exactly, so it is chosen for exact
                    // matches only.
                    mask -= (mask + mixed) * 787;
                } else {
                    mixed += Integer.highestOneBit(mixed) ^ acc;
                }
            }

            for (int j = 2; j > 0; j--) {
                if (Integer.rotateRight(mixed, acc & 0x1f) != j) {
                    mask += mask >> (seed & 0x1f);
                } else {
                    mask ^= mixed + mask;
                }
            }

            // Parses as mixed ^ (highestOneBit(acc) ^ acc ^ (mask + mask)).
            int folded = mixed ^ (Integer.highestOneBit(acc) ^ acc ^ mask + mask);
            int shift = mask & 0x1f;
            mixed = folded + Integer.rotateLeft(acc, shift);
            // acc >>> shift is unsigned, and the byte value picks the rotation of mixed, which
            // ties each output byte to its input byte.
            acc = acc >>> shift ^ Integer.rotateLeft(mixed, x & 0x1f);
            // The cast keeps the low eight bits of (rotateLeft(acc, 27) - mask) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) - mask ^ mixed);
        }

        return out;
    }

    /**
     * Mixes seedPass with seed using a four-way case chosen by the low bits of acc * reversed.
     */
    public int mixSmall(int seedPass) {
        int mixed = seed ^ seedPass;
        int reversed = 0x5bc7355 ^ Integer.reverse(mixed);
        // An arithmetic shift, so a negative reversed stays negative after the shift.
        int shifted = reversed >> (seedPass & 0x1f);
        // Parses as mixed ^ (shifted * shifted - (bitCount(seedPass) ^ reversed)).
        int acc = mixed ^ shifted * shifted - (Integer.bitCount(seedPass) ^ reversed);
        int folded = ((reversed | reversed) ^ reversed & 0x190) + (shifted >>> (reversed & 0x1f));

        // (acc * reversed) & 3 is 0..3, so each case, with default for 3, is reachable.
        switch (acc * reversed & 3) {
            case 0:
                acc = Integer.highestOneBit(folded) ^ folded;
                acc ^= shifted;
                break;
            case 1:
                reversed += reversed + acc;
                break;
            case 2:
                folded -= (folded + acc) * 439;
                break;
            default:
                shifted = folded * folded;
                acc ^= shifted;
                break;
        }

        // Parses as acc ^ (rotateLeft(folded, 21) - reversed).
        return acc ^ Integer.rotateLeft(folded, 21) - reversed;
    }

    /**
     * Splits the first 64 chars, in order, into chunks whose ends are chosen by a running mix, and
     * returns them as an array.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 96235671;
        int mask = reverseBytes ^ 0x5bc7097;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int diff = state - (state ^ acc);
            // Parses as diff ^ (diff - mask + ((acc | ch) ^ (acc & 0xfd))).
            int folded = diff ^ diff - mask + ((acc | ch) ^ acc & 0xfd);
            acc += mask - mask;
            state = folded + (acc + ch) * 873;

            for (int j = 4; j > 0; j--) {
                // j runs 4 down to 1; the test compares acc ^ j with acc as signed ints.
                if ((acc ^ j) < acc) {
                    mask -= (Integer.lowestOneBit(ch) ^ state) - (Integer.bitCount(acc) ^ mask);
                } else {
                    acc -= Integer.rotateRight(acc, acc & 0x1f) + state * j;
                }
            }

            sb.append(ch);

            // Cuts after this char when bit 1 of the mixed value is 0.
            if (((Integer.rotateLeft(acc, 17) ^ state ^ mask) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        // Returns an array of exactly list.size() chunks; an empty text gives an empty array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits the first 64 chars, in order, into chunks whose ends come from a running mix of
     * state, mask and acc, returned as a list.
     */
    public List<String> chunkList(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 96235919;
        int mask = reverseBytes ^ 0x5bc718f;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            char ch = text.charAt(i);
            // & 0x365 binds before ^, so the tail is (state | ch) ^ (state & 0x365).
            mask ^= acc * state + ((state | ch) ^ state & 0x365);
            parts[0] = acc - ch;
            parts[1] = (acc | state) ^ acc & 0xea;
            parts[2] = mask ^ state;

            for (int j = 0; j < 3; j++) {
                // state - state is 0, so each pass XORs parts[j] + state into mask.
                mask ^= parts[j] + state - (state - state);
            }

            for (int j = 0; j < 3; j++) {
                acc ^= Integer.rotateRight(mask, seed & 0x1f) - (state + mask);
                // 979 multiplies in wrapping arithmetic; the three passes alternate acc and mask
                // updates so each feeds the other.
                mask ^= Integer.rotateRight(acc, mask & 0x1f) ^ (state + acc) * 979;
            }

            int diff = state - state + (state - mask) + (mask >>> (mask & 0x1f));
            acc = diff - ((state ^ seed) + Integer.rotateLeft(diff, seed & 0x1f));

            sb.append(ch);

            // Cuts after this char when bit 1 of (rotateLeft(acc, 8) ^ state ^ mask) is 0.
            if (((Integer.rotateLeft(acc, 8) ^ state ^ mask) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list;
    }

    /**
     * Mixes seedPass with seed, folds two derived words into reversed, and returns a wrapping int.
     */
    public int mixTwo(int seedPass) {
        int[] state = new int[2];
        int mixed = seed ^ seedPass;
        int reversed = Integer.reverseBytes(mixed) ^ 0x5bc7151;
        int acc = mixed + ((Integer.highestOneBit(reversed) ^ reversed) + (0x5bc7151 ^ mixed));
        int step = 96235857 - (seedPass + reversed) * 615;
        // reversed - reversed is 0, so sum is acc minus a rotation of reversed chosen by step.
        int sum = acc + (reversed - reversed - Integer.rotateLeft(reversed, step & 0x1f));
        // Parses as (sum >>> (sum & 31)) ^ (reversed * sum) ^ sum.
        int folded = sum >>> (sum & 0x1f) ^ reversed * sum ^ sum;

        state[0] = seed ^ folded;
        state[1] = Integer.rotateRight(folded, folded & 0x1f);

        for (int i = 0; i < 2; i++) {
            // Each of the two entries in state adds (entry + folded) * 173 to reversed.
            reversed += (state[i] + folded) * 173;
        }

        int total = reversed + (step + step) * 79;
        // total ^ total is 0, so the last term is total - total * total; the whole is folded ^
        // rotateLeft(step, 3) ^ that.
        return folded ^ Integer.rotateLeft(step, 3) ^ total - (total * total + (total ^ total));
    }

    /**
     * Splits the first 64 chars, taken in reverse order, into chunks and returns them as an array.
     */
    public String[] splitArray2(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 96235977;
        int mask = reverseBytes ^ 0x5bc71c9;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // Parses as state ^ (mask * state), because * binds tighter than ^.
            int product = state ^ mask * state;
            int step = mask - (mask >> (mask & 0x1f));

            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(step) ^ acc) < acc) {
                    step ^= product - ch - (product + step) * 335;
                } else {
                    acc += Integer.rotateRight(product, seed & 0x1f);
                }
            }

            // The last term parses as (seed | product) ^ (product & 0x2cd).
            mask = step - ((Integer.highestOneBit(product) ^ product) + ((seed | product) ^ product & 0x2cd));
            int rotated = product ^ Integer.rotateRight(product, mask & 0x1f);
            state = rotated + ((Integer.bitCount(rotated) ^ mask) + (acc - rotated));

            sb.append(ch);

            // Cuts only when bits 1 and 2 of the mixed value are both 0.
            if (((Integer.rotateLeft(acc, 14) ^ state ^ mask) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 16 rows by 16 columns of ints into a long; null rows are skipped and each cell
     * enters through the rotation amount v & 31.
     */
    public long hashGridLong(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 96235678;
        int mask = reverseBytes ^ 0x5bc709e;
        int rows = grid == null ? 0 : Math.min(grid.length, 0x10);

        for (int i = 0; i < rows; i++) {
            final int[] row = grid[i];

            if (row != null) {
                int cols = Math.min(row.length, 0x10);

                for (int j = 0; j < cols; j++) {
                    final int v = grid[i][j];
                    // Parses as acc + ((acc | mask) ^ (acc & 0x128)).
                    int step = acc + ((acc | mask) ^ acc & 0x128);

                    switch (step >>> (step & 0x1f) & 3) {
                        case 0:
                            state = Integer.reverseBytes(seed) ^ step;
                            break;
                        case 1:
                            step ^= state ^ step;
                            break;
                        case 2:
                            state -= seed * state + (step + state) * 901;
                            break;
                        case 3:
                            step ^= step * mask - (mask << (state & 0x1f));
                            break;
                        default:
                            step -= (step + mask) * 563;
                            break;
                    }

                    for (int k = 0; k < 4; k++) {
                        int left;
                        int right;
                        // The rotation amount is k, so the four passes compare state rotated by 0,
                        // 1, 2 and 3 bits against step.
                        if (Integer.rotateRight(state, k & 0x1f) >= step) {
                            left = seed ^ step;
                            right = mask + mask;
                        } else {
                            left = mask - step;
                            right = step + k;
                        }
                        state -= left - right;
                    }

                    mask += step ^ mask;
                    acc = step ^ mask * step - Integer.rotateLeft(state, v & 0x1f);
                }
            }
        }

        // Packs two ints: rotateLeft(acc, 15) ^ state ^ mask fills the high 32 bits, and acc &
        // 0xffffffffL fills the low 32 without sign extension; with acc = -1 the low half is
        // 0xffffffff and the high half is untouched.
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests up to 16 by 16 grid cells, skipping null rows, into a long with the same high and
     * low packing as hashGridLong.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 96235579;
        int mask = reverseBytes ^ 0x5bc703b;
        int rows = grid == null ? 0 : Math.min(grid.length, 0x10);

        for (int i = 0; i < rows; i++) {
            final int[] row = grid[i];

            if (row != null) {
                int cols = Math.min(row.length, 0x10);

                for (int j = 0; j < cols; j++) {
                    final int v = grid[i][j];

                    // mask + v equals v only when mask is 0, so the first branch runs for any
                    // non-zero mask.
                    if (mask + v != v) {
                        // Parses as (mask * mask) ^ ((v | state) ^ (state & 0x32)).
                        acc = mask * mask ^ ((v | state) ^ state & 0x32);
                        mask += state + acc;
                    } else {
                        mask -= Integer.rotateRight(mask, v & 0x1f) ^ acc + mask;
                    }

                    int mixed = state ^ (state * state ^ (seed + acc) * 119);
                    acc ^= mixed * mask + (Integer.reverseBytes(mixed) ^ acc);
                    state = Integer.reverse(mixed) ^ mask;
                }
            }
        }

        // High half is (rotateLeft(acc, 2) + mask) ^ state; low half is acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 2) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per input through a running mix, then selection-sorts those derived values
     * ascending or descending.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x5bc7157;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = values[i];

            for (int j = 0; j < 3; j++) {
                if ((state ^ acc) == 96235863) {
                    // state - state - (acc ^ x) is -(acc ^ x), so this adds acc ^ x to state.
                    state -= state - state - (acc ^ x);
                } else {
                    // Doubles state and adds acc, in wrapping arithmetic.
                    state += acc + state;
                }
            }

            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            int sum = rotated + x;

            // Parses as (sum * 923) & 3.
            switch (sum * 923 & 3) {
                case 0:
                    rotated ^= rotated + rotated;
                    break;
                case 1:
                    rotated -= sum * 67 - state * state;
                    break;
                case 2:
                    rotated ^= 192471726 + (rotated >>> (seed & 0x1f));
                    break;
                case 3:
                    state += rotated * state;
                    break;
                default:
                    state = rotated * seed - (seed + 96235863);
                    break;
            }

            // Parses as ((0x5bc7157 | state) ^ 0x56) - (rotated + x) * 45.
            acc = ((0x5bc7157 | state) ^ 0x56) - (rotated + x) * 45;
            state -= (Integer.reverse(seed) ^ state) - (x ^ state);
            // Parses as (rotateLeft(96235863, 14) - acc) ^ state.
            out[i] = Integer.rotateLeft(96235863, 14) - acc ^ state;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest (or for descending the largest) of out[i..n-1]; the
            // strict test keeps the first such index; for [3, 1, 2] ascending, pass one gives [1,
            // 3, 2] and pass two gives [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
            }
            // When best equals i the swap leaves the array unchanged.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }

        return out;
    }

    /**
     * Splits the first 64 chars, in order, into chunks ended by a running mix and returns them as
     * an array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 96236253;
        int mask = bitCount ^ 0x5bc72dd;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            for (int j = 0; j < 3; j++) {
                if (state - mask >= acc) {
                    mask ^= (mask ^ state) + state * mask;
                } else {
                    acc = (state + state) * 647;
                }
            }

            // Parses as state ^ (state >> (ch & 31)).
            int shifted = state ^ state >> (ch & 0x1f);
            int step;
            // Parses as ((acc | mask) ^ (acc & 0x125)) < 27, a signed comparison, so negative
            // values take this branch.
            if (((acc | mask) ^ acc & 0x125) < 27) {
                step = mask + (acc + shifted);
                shifted += Integer.rotateRight(shifted, seed & 0x1f) ^ acc - ch;
            } else {
                step = mask + (mask ^ acc);
            }

            state = shifted - (step - acc);
            mask = (Integer.reverse(state) ^ step) - step * state;
            sb.append(ch);

            // Parses as (((rotateLeft(acc, 7) + mask) ^ state) & 6) == 0, so bits 1 and 2 must
            // both be 0 to cut.
            if (((Integer.rotateLeft(acc, 7) + mask ^ state) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets keyed 0..9; a TreeMap keeps
     * the keys ascending, and each bucket holds the stored values in processing order.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 96236032;
        int mask = reverseBytes ^ 0x5bc7200;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];

            int shift = state & 0x1f;
            // Parses as (mask - ((state >>> shift) - rotateRight(acc, shift))) * state.
            int product = (mask - ((state >>> shift) - Integer.rotateRight(acc, shift))) * state;
            // Parses as acc -= (product * state) ^ (acc - product).
            acc -= product * state ^ acc - product;
            int valueShift = x & 0x1f;
            int mixed = state + ((state | x) ^ state & 0x386 ^ Integer.rotateRight(acc, valueShift));

            if (Integer.rotateLeft(product, acc & 0x1f) != product) {
                mask = product + seed * mixed;
                mixed ^= Integer.lowestOneBit(acc) ^ mixed ^ (acc + acc) * 187;
            } else {
                mask = product - (Integer.rotateLeft(mixed, valueShift) ^ acc >> (mixed & 0x1f));
            }

            state = mixed ^ mask - seed;

            // Masking with 0x7fffffff clears the sign bit before % 10, so the key is 0..9; a
            // masked value of 1234 gives key 4.
            int key = ((Integer.rotateLeft(acc, 5) - mask ^ state) & 0x7fffffff) % 10;

            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }

            // Stores x ^ mask, not x itself, using the mask from this element's update.
            bucket.add(x ^ mask);
        }

        return map;
    }

    /**
     * Groups up to 32 values, in input order, into TreeMap buckets keyed 0..15.
     */
    public Map<Integer, List<Integer>> bucketByMod16(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = values[i];
            int mixed = state - x + (Integer.bitCount(96236112) ^ 0x5bc7250);

            // Parses as (96236112 + seed) & 3; seed does not change within a call, so every
            // element takes the same case.
            switch (96236112 + seed & 3) {
                case 0:
                    mixed = mixed + x ^ state * state;
                    break;
                case 1:
                    state = Integer.highestOneBit(seed) ^ mixed;
                    break;
                case 2:
                    state = mixed - seed;
                    break;
                default:
                    state -= (state | mixed) ^ state & 0x16e;
                    break;
            }

            int diff = 96236112 - mixed;
            // Clears the sign bit before % 16, so the key is 0..15.
            int key = ((Integer.rotateLeft(96236112, 4) - diff ^ state) & 0x7fffffff) % 16;

            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }

            // Stores x ^ diff, where diff depends on this element's mixed value.
            bucket.add(x ^ diff);
        }

        return map;
    }

    /**
     * Splits the first 64 chars, taken in reverse order, into chunks whose ends come from a
     * running mix, returned as a list.
     */
    public List<String> chunkStrings(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 96236103;
        int mask = reverseBytes ^ 0x5bc7247;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            // (state ^ acc) equals state only when acc is 0.
            if ((state ^ acc) == state) {
                acc ^= acc * mask ^ acc - state;
                state = state - acc ^ (mask ^ ch);
            } else {
                mask += state - acc;
            }

            int shift = mask & 0x1f;
            state += (mask >> (acc & 0x1f)) + Integer.rotateRight(mask, shift);
            // state ^ state is 0, so acc loses reverseBytes(acc) ^ mask.
            acc -= state ^ state ^ (Integer.reverseBytes(acc) ^ mask);

            for (int j = 0; j < 4; j++) {
                // 33 multiplies in wrapping arithmetic, and each of the four passes folds the char
                // in again.
                acc ^= (acc + ch) * 33;
                state += acc * mask - (seed + mask) * 657;
            }

            int shifted = mask + ((acc >> (ch & 0x1f)) - Integer.rotateLeft(acc, shift));
            mask = shifted + shifted * shifted;

            sb.append(ch);

            // Parses as (((rotateLeft(acc, 23) - mask) ^ state) & 5) == 0, so bits 0 and 2 must
            // both be 0 to cut.
            if (((Integer.rotateLeft(acc, 23) - mask ^ state) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list;
    }

    /**
     * Produces an array of the same clipped length as the input, each slot filled from a running
     * state and acc mix.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int acc = 96235687;

        for (int i = 0; i < n; i++) {
            int x = values[i];
            // (acc | acc) ^ (acc & 0x15e) is acc with the bits of 0x15e cleared.
            int folded = (acc | acc) ^ acc & 0x15e;

            for (int j = 4; j > 0; j--) {
                // The ternary picks between two update terms by a signed comparison against state,
                // once for each j from 4 to 1.
                acc ^= ((folded | j) ^ folded & 0xee) >= state
                        ? state * acc + (folded >> (folded & 0x1f))
                        : Integer.bitCount(seed) ^ folded;
            }

            state -= (acc + acc) * 15 + (state + acc);
            acc ^= folded * folded;
            // Parses as state ^ (rotateLeft(acc, 26) + folded).
            out[i] = state ^ Integer.rotateLeft(acc, 26) + folded;
        }

        return out;
    }

    /**
     * Works like gcdLong: gcd of |x| and |y| each raised by a mixing-derived amount plus 1, XORed
     * with a sign-extended mixing term.
     */
    public long gcdWithSeed(int x, int y) {
        int z = x ^ y ^ seed;
        int bitCount = Integer.bitCount(z);
        int acc = 96236332;
        int mask = bitCount ^ 0x5bc732c;
        int shift = mask & 0x1f;
        int step = z + (Integer.rotateRight(96236332, shift) + ((seed | z) ^ z & 0x3a7));

        // The selector is 0..3; values 2 and 3 both take the default branch.
        switch (Integer.rotateRight(step, shift) & 3) {
            case 0:
                acc = 96236332 + (96236332 * mask + (mask - step));
                break;
            case 1:
                acc = 0x5bc732c ^ step - mask;
                break;
            default:
                step += step * x - bitCount;
                break;
        }

        // Parses as step + ((step << (step & 31)) ^ ((step | acc) ^ (step & 0x17e))).
        int spread = step + (step << (step & 0x1f) ^ ((step | acc) ^ step & 0x17e));
        int folded = (spread | mask) ^ spread & 0x31c ^ mask;
        int combined = folded ^ ((acc | spread) ^ acc & 0x173) + (folded - acc);
        int total = combined + seed + (seed + spread);

        // Both operands are at least 1, so the remainder loop never divides by zero;
        // Integer.MIN_VALUE is widened before abs.
        long first = Math.abs((long) x) + (spread & 0xff) + 1L;
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (second != 0L) {
            long rem = first % second;
            first = second;
            second = rem;
        }

        // The int term is sign-extended into the high bits of the long result.
        return first ^ (spread ^ Integer.rotateLeft(acc, 1) ^ total);
    }

    /**
     * Returns a string as long as the clipped text, with every output char in the printable range
     * 32..95.
     */
    public String scrambleString(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 96235679;
        int mask = reverse ^ 0x5bc709f;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // The right side reduces to mask with the bits of 0x277 cleared, so after this XOR
            // mask equals mask & 0x277.
            mask ^= (mask ^ mask) + ((mask | mask) ^ mask & 0x277);
            int mixed = acc ^ acc * mask;

            for (int j = 4; j > 0; j--) {
                if (seed * mask != j) {
                    mixed -= (mask + ch) * 585 ^ (Integer.reverseBytes(mixed) ^ mixed);
                } else {
                    mixed = (mixed | mask) ^ mask & 0x2a2 ^ state << (j & 0x1f);
                }
            }

            int shifted = state >>> (seed & 0x1f);
            state ^= mask << (mask & 0x1f);
            acc = shifted ^ state - shifted;

            // & 0x3f gives 0..63 and + 32 shifts to 32..95, so 0 yields ' ' and 63 yields '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 1) - mask ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Same scheme as gcdLong with different mixing: gcd of the raised magnitudes of x and y, XORed
     * with a mixing term.
     */
    public long gcdPair(int x, int y) {
        int z = x ^ y ^ seed;
        int b = Integer.reverse(z) ^ 0x5bc7359;
        int a = (z | b) ^ b & 0x93;

        // The loop body runs exactly once.
        for (int i = 0; i < 1; i++) {
            a = (a ^ a - x + (b + b)) - (96236377 << (seed & 0x1f));
        }

        int spread = 96236377 + b + (a << (x & 0x1f)) + (seed + a + (a ^ b));
        // b - (a + b) equals -a in wrapping arithmetic.
        int diff = b - (a + b);
        int combined = diff + ((spread | spread) ^ spread & 0x106 ^ diff - a);

        // Adding (a & 0xff) + 1 keeps first at least 1; the second operand gets (spread & 0xff) +
        // 1.
        long first = Math.abs((long) x) + (a & 0xff) + 1L;
        long second = Math.abs((long) y) + (spread & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (second != 0L) {
            long rem = first % second;
            first = second;
            second = rem;
        }

        // a ^ rotateLeft(spread, 18) ^ combined is an int, sign-extended before the XOR with the
        // gcd.
        return first ^ (a ^ Integer.rotateLeft(spread, 18) ^ combined);
    }

    /**
     * Splits the first 64 chars, taken in reverse order, into chunks ended by a running mix,
     * returned as a list.
     */
    public List<String> chunkWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 96235763;
        int mask = reverse ^ 0x5bc70f3;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int selector = mask - mask & 3;

            switch (selector) {
                case 0:
                    // Integer.reverse moves the char's 16 bits into the top half of the int before
                    // the XOR.
                    state ^= Integer.reverse(ch);
                    break;
                case 1:
                    state = (seed + acc) * 689;
                    break;
                case 2:
                    acc ^= acc;
                    break;
                default:
                    acc -= mask - seed - (Integer.bitCount(seed) ^ state);
            }

            int rotated = state + Integer.rotateRight(acc, seed & 0x1f);
            int folded = mask + ((seed | mask) ^ mask & 0x12b);
            // Parses as rotated ^ ((rotated - rotated) + (rotated + acc) * 469), that is rotated ^
            // ((rotated + acc) * 469).
            state = rotated ^ rotated - rotated + (rotated + acc) * 469;

            for (int j = 2; j > 0; j--) {
                int sum = state - (acc - seed);
                // Runs for j = 2 then j = 1, so folded is added twice, then once, inside the
                // update.
                state = sum + (folded * j - (acc + sum));
            }

            mask = state - folded ^ Integer.rotateRight(state, seed & 0x1f);

            sb.append(ch);

            // Cuts when bit 1 of ((rotateLeft(acc, 2) + mask) ^ state) is 0.
            if (((Integer.rotateLeft(acc, 2) + mask ^ state) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list;
    }

    /**
     * Mixes value with seed, picks one of four adjustments from the low bits, and returns a
     * rotated combination.
     */
    public int mixThree(int value) {
        int mixed = seed ^ value;
        // The two XORs with 0x5bc73a6 cancel, so acc is reverseBytes(mixed) ^ mixed.
        int acc = Integer.reverseBytes(mixed) ^ 0x5bc73a6 ^ (mixed ^ 0x5bc73a6);
        int step = 96236454 - (Integer.highestOneBit(seed) ^ acc);

        for (int i = 0; i < 2; i++) {
            // The second pass uses the acc from the first, so acc ends as
            // highestOneBit(highestOneBit(first acc) ^ mixed) ^ mixed.
            acc = Integer.highestOneBit(acc) ^ mixed;
        }

        int diff = step - Integer.rotateRight(mixed, mixed & 0x1f);
        int merged = acc | value;

        // Parses as ((acc & 0x1c9) ^ merged) & 3, a selector in 0..3.
        switch ((acc & 0x1c9 ^ merged) & 3) {
            case 0:
                diff -= diff ^ diff;
                break;
            case 1:
                acc += (seed | mixed) ^ mixed & 0x1e9;
                break;
            case 2:
                acc ^= (merged ^ acc & 0x2c7) + (Integer.highestOneBit(diff) ^ mixed);
                break;
            default:
                // & 0x1c8 binds before the XORs, so the subtracted term is (seed | diff) ^ (diff &
                // 0x1c8) ^ rotateLeft(acc, acc & 31).
                diff -= (seed | diff) ^ diff & 0x1c8 ^ Integer.rotateLeft(acc, acc & 0x1f);
        }

        int result = acc - value * diff;
        // value enters both through mixed and through the product value * diff.
        return Integer.rotateLeft(diff, 30) ^ mixed ^ result;
    }

    /**
     * Mixes value with seed through three conditional rounds and returns a combined wrapping int.
     */
    public int mixFour(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 96236376;
        int mask = reverseBytes ^ 0x5bc7358;

        for (int i = 0; i < 3; i++) {
            // The product can wrap, so this signed comparison may go either way for large masks.
            if ((acc + mask) * 121 > mixed) {
                mask -= mask >>> (mask & 0x1f);
            } else {
                acc += Integer.lowestOneBit(acc) ^ acc;
            }
        }

        int diff = mixed - ((mixed + acc) * 149 + (Integer.lowestOneBit(acc) ^ mixed));
        int rotated = mask + Integer.rotateRight(acc, seed & 0x1f);
        int product = acc - diff * rotated;

        // Parses as (rotateLeft(product, 24) - rotated) ^ (((diff | product) ^ (product & 0x95)) +
        // (value ^ rotated)).
        return Integer.rotateLeft(product, 24) - rotated ^ ((diff | product) ^ product & 0x95) + (value ^ rotated);
    }

    /**
     * Returns each of up to 32 doubles multiplied by a mix-derived factor in 1..128 and divided by
     * |acc| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 0x5bc7052 ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            state -= (seed + acc) * 787;

            int rounds = 4;
            int folded;
            // The body runs for rounds 4, 3, 2 and 1; each pass assigns folded, so only the last
            // pass decides its value.
            do {
                if (acc - seed == rounds) {
                    folded = (state | bits) ^ state & 0x3b3;
                } else {
                    folded = Integer.reverse(state) ^ state;
                }
            } while (--rounds > 0);

            int mixed = acc * folded + (state + state) ^ folded;
            acc += bits * mixed;
            Integer.rotateLeft(mixed, seed & 0x1f);

            for (int t = 0; t < 4; t++) {
                acc = (mixed << (seed & 0x1f)) - (seed ^ mixed);
            }

            // & 0x7f gives 0..127, and + 1.0 makes the factor 1..128.
            double scale = ((Integer.rotateLeft(mixed, 8) ^ state ^ acc) & 0x7f) + 1.0;
            // |acc| is taken as a double, so Integer.MIN_VALUE does not overflow and the divisor
            // is at least 1; NaN or infinite inputs carry through, and 2.0 with factor 3 and acc 5
            // gives 1.0.
            out[i] = values[i] * scale / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs from a running mix; a negative count gives an empty
     * list.
     */
    public List<Long> listLongs(int count) {
        // The raw count, not the clamped n, seeds mixed.
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 96236445;
        int mask = reverseBytes ^ 0x5bc739d;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // Parses as (acc + (rotateLeft(mask, seed & 31) + (mixed - i))) ^ (mask * mixed).
            acc = acc + (Integer.rotateLeft(mask, seed & 0x1f) + (mixed - i)) ^ mask * mixed;

            int rotated;
            // acc >>> (acc & 31) is below acc only when acc is positive and shifted by at least 1,
            // so negative acc or acc & 31 == 0 takes the else branch.
            if (acc >>> (acc & 0x1f) < acc) {
                acc -= (mask | mask) ^ mask & 0x179;
                rotated = Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                rotated = Integer.highestOneBit(mixed) ^ acc;
            }

            int sum = mask + rotated;
            Integer.reverseBytes(sum);
            mixed = (sum | acc) ^ sum & 0x36b;
            mask = sum ^ mixed - acc - (sum + sum);

            // High half is rotateLeft(acc, 31) ^ mixed ^ mask; low half is acc as unsigned.
            long mix = (long) (Integer.rotateLeft(acc, 31) ^ mixed ^ mask) << 32 ^ acc & 0xffffffffL;
            list.add(mix);
        }

        return list;
    }

    /**
     * Folds up to 32 longs into one long, with each value reduced to 32 bits first.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 96236150;
        int mask = reverse ^ 0x5bc7276;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long x = values[i];
            // XORs the high 32 bits into the low 32, so 0x0000000100000002 gives 3.
            int k = (int) (x ^ x >>> 32);
            int step = Integer.rotateLeft(acc, seed & 0x1f) + ((acc | acc) ^ acc & 9);
            mask -= acc * mask;

            int mixed;
            // A signed comparison decides whether acc is also advanced by a shifted mask.
            if (Integer.rotateLeft(acc, seed & 0x1f) < k) {
                mixed = step - (acc + step) * 521;
                acc += mask >> (seed & 0x1f);
            } else {
                mixed = step ^ (mask ^ acc);
            }

            // & binds before ^, so the inner terms are (mixed | k) ^ (mixed & 0x3da) and (seed |
            // acc) ^ (acc & 0x2b6).
            state = (mixed ^ (mask - k ^ ((mixed | k) ^ mixed & 0x3da))) - ((seed | acc) ^ acc & 0x2b6);

            for (int t = 2; t >= 0; t--) {
                state = state + (acc - k) - ((mask | t) ^ mask & 0x3bd);
            }
        }

        // High half is rotateLeft(acc, 20) ^ state ^ mask; low half is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets keyed 0..4; the LinkedHashMap
     * keeps keys in order of first appearance, not sorted.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] values) {
        int state = seed;
        int acc = 0x5bc717f ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int sum = state + acc;
            int mixed = (acc + x) * 869 ^ sum * 309;

            for (int j = 0; j < 3; j++) {
                int diff = mixed - sum;
                // j runs 0..2, and each pass uses the previous mixed through diff, so the three
                // rounds chain.
                mixed = Integer.rotateLeft(state, diff & 0x1f) + (diff + j) * 79;
            }

            int step = mixed + ((seed | state) ^ state & 0x2fb);
            int spread = step ^ (step >>> (step & 0x1f)) - (state + step);

            for (int j = 0; j < 4; j++) {
                state -= (spread >> (seed & 0x1f)) - Integer.rotateRight(spread, seed & 0x1f);
            }

            state ^= spread ^ seed;
            acc -= (seed + acc) * 793 ^ state * acc;

            // Clearing the sign bit before % 5 keeps the key in 0..4.
            int key = ((Integer.rotateLeft(spread, 13) ^ state ^ acc) & 0x7fffffff) % 5;

            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }

            // Stores x ^ acc using acc after this element's update.
            list.add(x ^ acc);
        }

        return map;
    }

    /**
     * Folds up to 16 rows by 16 columns, skipping null rows and reading each row's clipped part
     * from right to left, into a long.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 96235974;
        int mask = reverse ^ 0x5bc71c6;
        int e = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < e; i++) {
            int[] row = grid[i];
            if (row != null) {
                int m = Math.min(row.length, 16);

                for (int j = 0; j < m; j++) {
                    // m is the clipped length, so only the first 16 columns are read, in reverse.
                    int x = grid[i][m - 1 - j];

                    for (int k = 0; k < 3; k++) {
                        // (state | state) ^ (state & 0xcf) is state with the bits of 0xcf cleared.
                        state -= state + x - ((state | state) ^ state & 0xcf);
                        acc ^= (acc << (acc & 0x1f)) + (acc + state);
                    }

                    // Shifts acc left by mask & 31, dropping its top bits.
                    acc <<= mask & 0x1f;
                    mask ^= mask >>> (state & 0x1f) ^ (mask ^ acc);
                    state -= Integer.bitCount(acc) ^ state;

                    for (int k = 4; k > 0; k--) {
                        if (mask >> (mask & 0x1f) != mask) {
                            mask ^= acc >>> (seed & 0x1f);
                        } else {
                            mask += ((state | state) ^ state & 0xd1) - mask * mask;
                        }
                    }
                }
            }
        }

        // High half is rotateLeft(acc, 22) ^ state ^ mask; low half is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running totals: each slot holds q after subtracting one packed long per element so
     * far, so out[i] reflects elements 0..i.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 96235483;
        int mask = bitCount ^ 0x5bc6fdb;
        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        long q = 0L;

        for (int i = 0; i < n; i++) {
            int x = values[i];
            acc ^= (seed ^ acc) - (mask >>> (acc & 0x1f));

            for (int t = 0; t < 3; t++) {
                // The comparison is signed and the sum can wrap, and state changes only when it
                // holds.
                if (seed + state < acc) {
                    state ^= (acc | state) ^ acc & 0x339 ^ (state ^ x);
                }
            }

            int shifted = state << (seed & 0x1f);
            mask = shifted - Integer.rotateLeft(shifted, shifted & 0x1f);

            // The packed long has (rotateLeft(acc, 10) - mask) ^ state in the high half and acc
            // unsigned in the low half; long subtraction wraps on overflow.
            q -= (long) (Integer.rotateLeft(acc, 10) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = q;
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from a running mix of acc, mixed and mask.
     */
    public List<Long> listLongsMix(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 96235671;
        int mask = reverse ^ 0x5bc7097;
        List<Long> list = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));

        for (int i = 0; i < c; i++) {
            acc = (acc + i) * 409 ^ acc - seed;
            // acc ^ acc is 0, and + binds before ^, so the last term is ((seed | mask) ^ (mask &
            // 0xe)) + rotateLeft(acc, mask & 31).
            mixed = mixed ^ (acc ^ i ^ (acc ^ acc)) ^ ((seed | mask) ^ mask & 0xe) + Integer.rotateLeft(acc, mask & 0x1f);
            mask += (Integer.reverseBytes(acc) ^ mixed) + ((acc | mixed) ^ acc & 0x116);

            for (int j = 0; j < 4; j++) {
                // lowestOneBit(mask) ^ mask clears mask's lowest set bit before the signed
                // comparison with acc.
                if ((Integer.lowestOneBit(mask) ^ mask) <= acc) {
                    mask = Integer.rotateRight(mask, mask & 0x1f);
                } else {
                    acc += acc + mask - (mixed - acc);
                }
            }

            // High half is rotateLeft(acc, 3) ^ mixed ^ mask; low half is acc as unsigned.
            long mix = (long) (Integer.rotateLeft(acc, 3) ^ mixed ^ mask) << 32 ^ acc & 0xffffffffL;
            list.add(mix);
        }

        return list;
    }
}
