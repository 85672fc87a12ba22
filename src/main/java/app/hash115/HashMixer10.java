/*
 * Turns strings, maps, int, long, double and byte arrays, and int pairs into deterministic
 * scrambled results, such as split pieces, hex-suffixed keys, mixed and sorted ints, scaled
 * doubles, masked bytes, counts, bucket histograms, GCD-based longs and generated long lists. Each
 * method starts its local state from the public seed and a fixed constant, walks its input while
 * folding each element into that state, and derives its output from the running values. No method
 * keeps state between calls, writes seed, or changes its input; results always go into fresh
 * arrays, lists or maps. Most methods cap what they read: 64 characters, 32 array elements, 16 by
 * 16 nested values, 64 generated longs. Null inputs give empty results.
 */
package app.hash115;

import app.hash116.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hash-based mixing, chunking and scrambling helpers. */
public final class HashMixer10 {

    /**
     * Public and mutable. Every method reads it, often inside its loops, so assigning a new seed
     * between calls changes every later result.
     */
    public int seed = 882229;
    /**
     * Set once by the constructor. The byte methods declare their own salt parameter, which
     * shadows this field inside them.
     */
    public final long salt;

    public HashMixer10() {
        salt = 493945327L;
    }

    /**
     * Splits a string into substrings using hash-derived boundaries.
     */
    public String[] splitByHash(String text) {
        // All locals start from seed and fixed constants, so the same text and seed always give
        // the same pieces.
        int state = seed;
        int acc = 0x1D71020A ^ Integer.bitCount(state);
        // Null is treated as empty. With nothing to read the loop is skipped and an empty array is
        // returned, not an array holding one empty string.
        String safe = text == null ? "" : text;
        // Only the first 64 characters are examined; anything after them is dropped from the
        // result.
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int m = 0; m < limit; m++) {
            char token = safe.charAt(m);
            int mix = Integer.lowestOneBit(acc) ^ state;
            int merged = mix | state;
            // Parsed as ((mix & 0x22B) ^ merged) <= 15 because & binds tighter than ^. Only the
            // first branch folds the character's reversed bits into acc; the second only adjusts
            // mix.
            if ((mix & 0x22B ^ merged) <= 15) {
                int t = state + (Integer.reverse(token) ^ mix);
                acc = t - t ^ acc;
            } else {
                mix += (state + mix) * 931 + (state & 0x1A ^ merged);
            }
            int folded = acc + acc ^ (mix ^ mix);
            // A rotate uses only the low five bits of its count, so seed & 31 keeps the amount
            // explicitly in 0 to 31.
            int mixed = folded * token ^ Integer.rotateRight(folded, seed & 31);
            state = folded + (mixed + mixed) - acc * token;
            // The character is appended before the cut test, so a cut always falls after it. Cuts
            // after the first and third characters of "abcd" give "a", "bc", "d".
            build.append(token);
            // & 2 tests bit 1 alone; when that bit is clear the current piece is closed.
            int score = ((Integer.rotateLeft(mixed, 7) ^ state ^ acc) & 2) == 0 ? 1 : 0;
            if (score != 0) {
                out.add(build.toString());
                build = new StringBuilder();
            }
        }
        // Flushes what followed the last cut, so joining the pieces always gives back the first 64
        // characters.
        if (build.length() > 0) {
            out.add(build.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Prefixes each map key and appends a hash-derived hex suffix.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        // State carries over from one entry to the next, so an entry's suffix depends on every
        // entry before it in the input map's iteration order.
        int state = seed;
        int acc = 0x1D71027B;
        int drift = Integer.reverse(state) ^ 0x1D71027B;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, not null.
        if (input == null) {
            return out;
        }
        // A null prefix acts as an empty one.
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below cannot
            // throw.
            String key = String.valueOf(entry.getKey());
            int kv = key.hashCode();
            acc ^= (Integer.bitCount(acc) ^ acc) - (state + state) * 47;
            if (state + drift != 17) {
                state ^= acc - seed;
                Integer.rotateLeft(acc, state & 31);
            } else {
                acc = (drift ^ drift) - ((acc | acc) ^ acc & 0xBE) ^ acc;
            }
            drift = acc + kv + (Integer.reverse(state) ^ acc);
            state ^= kv ^ drift;
            // toHexString prints the int as unsigned hex with no leading zeros, so the suffix is
            // one to eight characters: 255 gives "ff", -1 gives "ffffffff". The original key sits
            // whole between prefix and suffix.
            String k2 = head + key + Integer.toHexString(Integer.rotateLeft(acc, 5) - drift ^ state);
            // Null values become "null". If two entries build the same new key, the later put
            // replaces the earlier, so the result can be smaller than the input. Otherwise
            // LinkedHashMap keeps the input order.
            out.put(k2, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 32 ints and selection-sorts the results.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int acc = 0x1D7102C6;
        int drift = Integer.reverse(state) ^ 0x1D7102C6;
        // Only the first 32 values are read; a null array gives an empty result.
        int total = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            // The input value is used only as mixing material. The returned array holds derived
            // values, not the inputs.
            int v = input[i];
            // Parsed as (acc >>> (state & 31)) & 3, giving 0 to 3; both 2 and 3 go to default.
            int mod = acc >>> (state & 31) & 3;
            switch (mod) {
                case 0:
                    acc += (seed + acc) * 985 + (acc ^ acc);
                    break;
                case 1:
                    acc -= state - drift + (acc - seed);
                    break;
                default:
                    drift = state * acc;
                    break;
            }
            int cross = state * drift - drift * acc;
            acc -= Integer.rotateLeft(acc, seed & 31) - (cross + v) * 493;
            state -= ((state | acc) ^ state & 0x20C) + seed * cross;
            int carry = acc + state ^ cross;
            for (int left = 2; left >= 0; left--) {
                // Without wraparound state - left can never exceed state. The test holds only when
                // state is within left of Integer.MIN_VALUE, so the subtraction wraps. For left 0
                // it never holds, so the else branch runs at least once for each value.
                if (state - left > state) {
                    int shift = v & 31;
                    state += (state << shift) - Integer.rotateRight(state, shift);
                } else {
                    acc += acc >>> (acc & 31);
                }
            }
            drift = carry - (v * state ^ Integer.rotateRight(acc, seed & 31));
            // Parsed as (rotateLeft(acc, 9) + drift) ^ state because + binds tighter than ^.
            out[i] = Integer.rotateLeft(acc, 9) + drift ^ state;
        }
        // Selection sort over at most 32 values. Each pass finds the smallest of the rest, or the
        // largest when descending, and swaps it into idx. Ascending [5, 1, 3] becomes [1, 5, 3],
        // then [1, 3, 5].
        int idx = 0;
        while (idx < out.length) {
            int j = idx + 1;
            int best = idx;
            while (j < out.length) {
                // The comparison is strict, so the first of several equal values stays best. Even
                // so, the swap can carry a value past its equals, so equal values are not kept in
                // order.
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) {
                    best = j;
                }
                j++;
            }
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
            idx++;
        }
        return out;
    }

    /**
     * Scales doubles using a bit-pattern seed.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int acc = 0x1D710455;
        int drift = Integer.reverse(state) ^ 0x1D710455;
        // Capped at 32 values; null gives an empty array.
        int total = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the high bits
            // that hold sign and exponent do not enter here.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int mix = drift + (state - state - ((seed | state) ^ state & 0x302));
            state -= (Integer.reverseBytes(state) ^ acc) + ((mix | acc) ^ mix & 0x30A);
            int t = mix + Integer.rotateRight(mix, state & 31);
            for (int n = 3; n >= 0; n--) {
                // For these small n this holds when state is non-negative and state + n does not
                // wrap past Integer.MAX_VALUE. In practice the sign of state picks the branch.
                if (state + n >= n) {
                    acc -= Integer.lowestOneBit(t) ^ state;
                } else {
                    acc ^= Integer.rotateRight(t, seed & 31);
                }
            }
            drift = t - ((t << (acc & 31)) + (Integer.lowestOneBit(bits) ^ acc));
            // Masking with 127 and adding 1.0 keeps the factor between 1.0 and 128.0.
            double factor = ((Integer.rotateLeft(acc, 23) - drift ^ state) & 127) + 1.0d;
            // drift is cast to double before abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative, and the +1.0 keeps the divisor at least 1. NaN stays
            // NaN, infinities keep their sign, and 0.0 stays 0.0.
            out[i] = input[i] * factor / (java.lang.Math.abs((double) drift) + 1.0d);
        }
        return out;
    }

    /**
     * Encodes up to 32 bytes by XOR and hash-based drift.
     */
    public byte[] encodeBytes(byte[] input, int salt) {
        // The salt argument XOR seed forms the key mix, which is then rewritten after every byte.
        int mix = salt ^ seed;
        Integer.bitCount(mix);
        // Bytes past the 32nd are dropped; null gives an empty array.
        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[total];
        int state = 0x1D710292;
        int i = 0;
        while (i < total) {
            byte value = input[i];
            int base = state + mix;
            int mixed = base * 11;
            int m = 3;
            while (m > 0) {
                // When state * state is at least 9, each of the three passes replaces mixed with
                // the byte-reversed input, discarding the base * 11 start. Otherwise mixed keeps
                // growing from that start.
                if (state * state >= 9) {
                    // The byte is sign-extended to int first: 0x80 becomes 0xFFFFFF80, which
                    // reverseBytes turns into 0x80FFFFFF.
                    mixed = Integer.reverseBytes(value) ^ state;
                } else {
                    mixed += mix + mixed;
                }
                m--;
            }
            int drift = (seed + mix) * 687 + base;
            mix = (mix + mix) * 809 - (mix & 0x3A7 ^ (mix | mixed));
            int j = 0;
            while (j < 2) {
                drift -= mixed * mix;
                j++;
            }
            // On a sign-extended byte, value & 31 keeps the low five bits, so -1 shifts by 31.
            // Because >> is arithmetic, a negative mix stays negative.
            state = (drift ^ mix) + (mix >> (value & 31));
            // The cast keeps the low 8 bits. state and mix carry over between iterations, so each
            // output byte depends on the salt, the seed and every earlier byte.
            out[i] = (byte) ((Integer.rotateLeft(state, 7) ^ mix) ^ mixed);
            i++;
        }
        return out;
    }

    /**
     * Derives up to 32 bytes from the key; the input only sets the length.
     */
    public byte[] decodeBytes(byte[] input, int salt) {
        int mix = salt ^ seed;
        // Key material comes only from the salt argument and seed, both here and in drift.
        int drift = Integer.reverseBytes(mix) ^ 0x1D710506;
        int state = 0x1D710506;
        // Capped at 32 bytes; null gives an empty array.
        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[total];
        int i = 0;
        while (i < total) {
            byte value = input[i];
            // Parsed as drift ^ (drift - mix), since - binds tighter than ^.
            int base = drift ^ drift - mix;
            int t = base - (base + mix) * 85;
            int mixed = state ^ mix - mix * t;
            // Parsed as mixed ^ (mixed * mixed), with the product wrapping on overflow.
            int square = mixed ^ mixed * mixed;
            int j = 0;
            while (j < 3) {
                // The left shift count is square & 31. Java would mask an int shift count to 0 to
                // 31 anyway, so the explicit mask only makes this visible.
                t += (square << (square & 31)) - (mix ^ square);
                j++;
            }
            drift = t - (((mix | seed) ^ mix & 0x352) + (t + square) * 849);
            state = square ^ (Integer.reverse(seed) ^ drift);
            // Parsed as (rotateLeft(state, 8) - drift) ^ mix, then cut to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(state, 8) - drift ^ mix);
            i++;
        }
        return out;
    }

    /**
     * Counts occurrences of trimmed strings under a hash-suffixed key.
     */
    public Map<String, Integer> countOccurrences(String[] input) {
        int state = seed;
        int acc = 0x1D7104E9;
        int base = Integer.bitCount(state) ^ 0x1D7104E9;
        // Only the first 32 items are counted; null gives an empty map.
        int total = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String item = input[i];
            // Null items hash as 0 and are counted under the empty string plus a suffix, so they
            // can merge with blank or all-whitespace items.
            int hashView = item == null ? 0 : item.hashCode();
            int mix = acc ^ (state + acc) * 9;
            int j = 0;
            while (j < 2) {
                mix ^= Integer.rotateRight(base, hashView & 31) + (base ^ hashView);
                state -= (state + state) * 511;
                j++;
            }
            // The two low bits of the rotated state pick one of four updates to mix, base or
            // state.
            int mod = Integer.rotateLeft(state, base & 31) & 3;
            switch (mod) {
                case 0:
                    mix += (state >>> (seed & 31)) - (state - base);
                    break;
                case 1:
                    base -= (state | hashView) ^ state & 0x48;
                    break;
                case 2:
                    base -= Integer.rotateRight(mix, mix & 31) + (state - seed);
                    break;
                default:
                    state ^= mix - state - (seed + mix);
                    break;
            }
            int folded = mix - (state ^ mix);
            acc = folded ^ (hashView + base) * 201 - Integer.rotateRight(base, folded & 31);
            // trim drops leading and trailing whitespace. The suffix is 5 bits printed as hex, "0"
            // to "1f". It depends on running state, so one string can be counted under different
            // keys, and different strings can meet: "a1" with "f" and "a" with "1f" both give
            // "a1f".
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 23) + base ^ state) & 31);
            // A missing key starts at 1. Putting an existing key again into a LinkedHashMap keeps
            // its first position, so keys stay in first-seen order.
            Integer prev = out.get(key);
            int next = prev == null ? 1 : prev + 1;
            out.put(key, next);
        }
        return out;
    }

    /**
     * GCD-based hash for two ints.
     */
    public long gcdHashLong(int a, int b) {
        // a and b enter by XOR here, but later steps read a alone through lowestOneBit, the
        // rotation count and abs, so swapping the arguments can change the result.
        int state = a ^ b ^ seed;
        int base = 0x1D710507;
        int acc = Integer.reverse(state) ^ 0x1D710507;
        // Parsed as ((state | acc) ^ (state & 0x20F)) == acc, since & binds tighter than ^.
        if (((state | acc) ^ state & 0x20F) == acc) {
            acc ^= (Integer.lowestOneBit(a) ^ state) - ((seed | acc) ^ acc & 0xCF);
            base = 0x1D710507 + (acc << (acc & 31));
        } else {
            state -= state - acc ^ (state + 0x1D710507) * 541;
        }
        int drift = base - Integer.rotateLeft(acc, a & 31);
        int twice = drift + drift;
        int triple = twice + twice + twice;
        // Three rounds. step is recomputed from twice, which does not change, while state
        // compounds through its multiply each time.
        for (int i = 3; i > 0; i--) {
            int step = twice * 205;
            state = (state + seed) * 673 + step;
            triple ^= (Integer.reverse(drift) ^ drift) + (triple ^ triple);
        }
        int sum = drift + state;
        int fold = sum ^ sum ^ triple;
        int tail = drift - (fold ^ drift);
        // The cast to long before abs keeps Integer.MIN_VALUE at 2147483648 rather than
        // overflowing. Adding at least 1 makes both operands positive, so the first modulo never
        // divides by zero and the gcd comes out positive.
        long x = Math.abs((long) a) + (state & 0xFF) + 1L;
        long y = Math.abs((long) b) + (tail & 0xFF) + 1L;
        long tmp;
        // Euclid's algorithm. For x 12 and y 18 the pairs go (18, 12), then (12, 6), then (6, 0),
        // leaving x at 6.
        while (y != 0L) {
            tmp = y;
            y = x % y;
            x = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative hash sets all
        // 32 high bits and flips the gcd's high bits. 0x0B rotates by 11.
        return x ^ (state ^ Integer.rotateLeft(tail, 0x0B) ^ fold);
    }

    /**
     * GCD-based hash for two ints (variant).
     */
    public long modHashLong(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = Integer.bitCount(state) ^ 0x1D71029D;
        // a alone sets this rotation count and later highestOneBit(a), so the two arguments are
        // not interchangeable.
        int shift = a & 31;
        int t = acc & 0x28F ^ (acc | state) ^ Integer.rotateRight(state, shift);
        for (int i = 0; i < 4; i++) {
            // Signed comparison of t rotated by seed's low bits against t itself, taken again in
            // each of the four rounds as t changes.
            if (Integer.rotateLeft(t, seed & 31) >= t) {
                t -= (Integer.reverseBytes(0x1D71029D) ^ t) + ((t | a) ^ t & 0x36B);
            } else {
                t = Integer.rotateRight(t, seed & 31) + Integer.rotateRight(0x1D71029D, state & 31);
            }
        }
        int r = 4;
        while (r > 0) {
            state += (t + t) * 187;
            t ^= r + 0x1D71029C - (0x9D ^ (seed | 0x1D71029D));
            r--;
        }
        // Parsed as t - ((highestOneBit(a) ^ state) - ((state | C) ^ (state & 0x2AF))) +
        // rotateLeft(C, shift), where C is the method's constant.
        int h = t - ((Integer.highestOneBit(a) ^ state) - ((state | 0x1D71029D) ^ state & 0x2AF))
                + Integer.rotateLeft(0x1D71029D, shift);
        long x = Math.abs((long) a) + (state & 0xFF) + 1L;
        // Unlike x, y has no state term: it is always |b| + 158, so the gcd can never exceed |b| +
        // 158.
        long y = Math.abs((long) b) + 157 + 1L;
        long tm;
        while (y != 0L) {
            tm = y;
            y = x % y;
            x = tm;
        }
        // The gcd is XORed with a sign-extended int, so a negative int sets the high 32 bits.
        return x ^ (state ^ Integer.rotateLeft(0x1D71029D, 11) ^ h);
    }

    /**
     * Mixes two ints with shifts and xors.
     */
    public int mixPair(int a, int b) {
        // a and b enter by XOR, but reverse(a) and a | diff below read a alone, so mixPair(a, b)
        // and mixPair(b, a) can differ.
        int mix = (b ^ a) ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x1D7103EF;
        int diff = mix - ((0x1D7103EF ^ mix) + (Integer.reverse(a) ^ mix));
        int acc = 0x1D7103EF + ((diff | 0x1D7103EF) ^ diff & 0x2D);
        // Parsed as ((a | diff) ^ (diff & 0x7E)) - (3 * state) * diff, with every step wrapping on
        // overflow.
        int t = ((a | diff) ^ diff & 0x7E) - (state + (state + state)) * diff;
        int fold = diff ^ (Integer.reverse(t) ^ acc);
        // Parsed as fold ^ (rotateLeft(acc - (t + fold), 20) + t).
        return fold ^ Integer.rotateLeft(acc - (t + fold), 20) + t;
    }

    /**
     * Mixes two ints with shifts and xors (variant).
     */
    public int mixInts(int a, int b) {
        int mix = (b ^ a) ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x1D71027F;
        int acc = 0x1D71027F;
        for (int i = 4; i > 0; i--) {
            // mix * mix <= 8 holds for mix between -2 and 2, or when the square wraps to a
            // negative value. Otherwise mix is remixed with state shifted right by seed's low
            // bits.
            if (mix * mix <= 8) {
                acc -= state << (mix & 31);
            } else {
                mix = (mix + seed) * 439 ^ state >> (seed & 31);
            }
        }
        int u = (state + state * acc) * seed;
        int t = mix + ((acc | acc) ^ acc & 0x33A);
        int mod = (t ^ t) & 3;
        switch (mod) {
            case 0:
                u ^= a + u - (u - seed);
                break;
            case 1:
                u -= t - a + Integer.rotateLeft(acc, a & 31);
                break;
            case 2:
                acc += acc * a + Integer.rotateLeft(acc, a & 31);
                break;
            case 3:
                u = (u + acc) * 121 ^ (Integer.lowestOneBit(seed) ^ acc);
                break;
            default:
                u = Integer.rotateRight(t, seed & 31);
                break;
        }
        return Integer.rotateLeft(acc, 4) ^ t ^ u;
    }

    /**
     * Mixes two ints with drift.
     */
    public int foldPair(int a, int b) {
        int mix = (b ^ a) ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x1D710217;
        // acc starts from a alone, so a and b play different roles despite the symmetric mix.
        int acc = (0x1D710217 + a) * 531;
        int i = 0;
        while (i < 3) {
            // shift holds a rotated copy of acc, not a shift count. Its signed comparison with
            // state picks the branch in each of the three rounds.
            int shift = Integer.rotateRight(acc, state & 31);
            if (shift <= state) {
                acc ^= (Integer.reverse(state) ^ acc) - (state ^ mix);
            } else {
                acc ^= (acc << (acc & 31)) + (mix + mix);
            }
            i++;
        }
        // Parsed as ((a + acc) * 323) ^ ((state ^ (mix * mix)) * acc).
        int res = (a + acc) * 323 ^ (state ^ mix * mix) * acc;
        // Parsed as mix ^ (rotateLeft(acc - 2 * mix * 541, 18) - res).
        return mix ^ (Integer.rotateLeft(acc - (mix + mix) * 541, 18) - res);
    }

    /**
     * Scales doubles using another bit-pattern seed.
     */
    public double[] scaleByBits(double[] input) {
        int state = seed;
        Integer.reverse(state);
        // Capped at 32 values; null gives an empty array.
        int total = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[total];
        int acc = 0x1D710337;
        for (int i = 0; i < total; i++) {
            int[] ops = new int[2];
            // Only the low 32 bits of the double's bit pattern are used.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int swapped = Integer.reverseBytes(acc) ^ state;
            // Parsed as (seed | state) ^ (state & 0x3BD).
            int mix = (seed | state) ^ state & 0x3BD;
            acc = swapped + (state ^ bits);
            state ^= acc ^ acc;
            ops[0] = mix - state;
            // The rotation count comes from the input's low bits, so each value steers its own
            // mixing.
            ops[1] = Integer.rotateRight(mix, bits & 31);
            int j = 0;
            while (j < 2) {
                // Each of the two rounds rotates acc by the low five bits of one ops entry, then
                // subtracts that rotation from a value built from mix and state.
                acc = ((mix | state) ^ mix & 0x33B) - Integer.rotateRight(acc, ops[j] & 31);
                j++;
            }
            // Factor is always between 1.0 and 128.0.
            double factor = ((Integer.rotateLeft(acc, 8) - mix ^ state) & 127) + 1.0d;
            // The divisor is |mix| + 1, taken in double so Integer.MIN_VALUE cannot stay negative.
            // It is never below 1, so the division is defined for every finite input.
            out[i] = input[i] * factor / (java.lang.Math.abs((double) mix) + 1.0d);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints and insertion-sorts the results.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1D71058E;
        // Capped at 32 values; null gives an empty array.
        int total = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = input[i];
            int t;
            // The else branch runs only when v equals the constant minus state. It then takes t
            // from a rotation of the constant instead of from v.
            if (0x1D71058E - v != state) {
                state += seed * state + (acc >> 14);
                t = v + acc;
            } else {
                t = Integer.rotateLeft(0x1D71058E, v & 31);
            }
            // acc accumulates across values, so each out[i] depends on every earlier input as well
            // as its own.
            acc = acc + t + (state ^ 0x1D71058E) + (state + state) * 521;
            state ^= (state + acc) * 747 - (acc ^ state);
            // Parsed as (rotateLeft(C, 1) - acc) ^ state.
            out[i] = Integer.rotateLeft(0x1D71058E, 1) - acc ^ state;
        }
        // Insertion sort, stable because it stops at the first value that does not need to move.
        // Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift = descending ? out[j] < key : out[j] > key;
                if (!shift) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes a nested int array.
     */
    public long hashNestedInts(int[][] input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1D710534;
        // Reads at most 16 rows and 16 values per row. A null outer array reads nothing and
        // returns the value built from the starting state.
        int outer = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] row = input[i];
            // Null rows are skipped without touching the running state.
            if (row == null) {
                continue;
            }
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                int v = input[i][j];
                int t = acc - (0x1D710534 * state ^ acc + v);
                int u = (0x1D710534 << (state & 31)) - 471 - ((t | v) ^ t & 0x351);
                state = u + (Integer.lowestOneBit(0x1D710534) ^ t ^ u >>> (u & 31));
                acc = t - (seed + t - (0x1D710534 >> (v & 31)));
            }
        }
        // & binds before ^, so this is (X << 32) ^ (C & 0xFFFFFFFFL). The high 32 bits carry the
        // hash and the low 32 bits are always the fixed constant. Shifting the widened int by 32
        // pushes its sign-extension bits out.
        return (long) (Integer.rotateLeft(0x1D710534, 0x0A) + acc ^ state) << 32 ^ 0x1D710534 & 0xFFFFFFFFL;
    }

    /**
     * Hashes a long array.
     */
    public long hashLongs(long[] input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1D7104B2;
        int hash = 0x1D7104B2;
        // Capped at 32 values; null hashes nothing.
        int total = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < total; i++) {
            long v = input[i];
            // Folds the high and low halves by XOR, as Long.hashCode does: 0x0000000100000002L
            // folds to 3.
            int fold = (int) (v ^ (v >>> 32));
            int t = hash ^ (Integer.lowestOneBit(acc) ^ hash);
            state += Integer.reverse(seed) ^ state ^ state >>> (fold & 31);
            // Without wraparound, acc - state > acc holds exactly when state is negative.
            if (acc - state > acc) {
                t ^= (fold + t) * 213 ^ ((acc | acc) ^ acc & 0x220);
            } else {
                state ^= (seed ^ t) + Integer.rotateRight(t, acc & 31);
            }
            // Parsed as t ^ (t + acc).
            hash = t ^ t + acc;
        }
        // The high half is (rotateLeft(hash, 2) - acc) ^ state. Masking keeps hash's 32 bits as
        // the low half without sign extension.
        return (long) (Integer.rotateLeft(hash, 2) - acc ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Generates up to 64 longs from a seeded hash sequence.
     */
    public List<Long> generateLongsDesc(int seedIn) {
        int state = seedIn ^ seed;
        int acc = 0x1D7103DD;
        int drift = Integer.reverseBytes(state) ^ 0x1D7103DD;
        List<Long> out = new ArrayList<>();
        // seedIn is both the count and part of the starting state. Zero or negative gives an empty
        // list, 5 gives five longs, and anything above 64 gives 64.
        int count = Math.max(0, seedIn);
        int limit = Math.min(64, count);
        for (int i = 0; i < limit; i++) {
            // Parsed as (state | acc) ^ (acc & 0xF4) ^ (acc - (limit - 1 - i)). The last term
            // counts down, 4, 3, 2, 1, 0 when limit is 5.
            int mix = (state | acc) ^ acc & 0xF4 ^ acc - (limit - 1 - i);
            state = mix - (drift * acc + ((mix | acc) ^ mix & 0x345));
            int diff = acc - state;
            if ((diff + seed) * 653 == state) {
                acc ^= state;
                diff ^= (acc + seed) * 427;
            } else {
                acc -= state << (seed & 31);
            }
            int merged = (diff | seed) ^ diff & 0x14E;
            drift = (diff ^ Integer.bitCount(seed)) + merged;
            // The high half is (rotateLeft(acc, 10) - drift) ^ state. The low half is acc's bits,
            // masked so its sign does not spill upward.
            long word = (long) (Integer.rotateLeft(acc, 10) - drift ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out.add(word);
        }
        return out;
    }

    /**
     * Mixes two ints and applies a finalization layer.
     */
    public int mixFinal(int a, int b) {
        int mix = (b ^ a) ^ seed;
        int state = 0x1D71058E ^ Integer.reverse(mix);
        int twice = mix + mix;
        int scaled = (mix + twice) * 985;
        int acc = state - ((Integer.bitCount(scaled) ^ twice) - ((a | state) ^ state & 0x105));
        int drift = scaled - (acc + twice);
        // Two rounds. acc grows by twice * seed each time, and drift is rebuilt from the updated
        // acc.
        for (int i = 2; i > 0; i--) {
            acc += twice * seed;
            drift += acc - drift ^ drift - acc;
        }
        int tail = drift - (Integer.rotateRight(acc, seed & 31) ^ (seed ^ acc));
        // Parsed as (rotateLeft(twice, 18) - acc) ^ tail; 0x12 is 18.
        return Integer.rotateLeft(twice, 0x12) - acc ^ tail;
    }

    /**
     * Splits a string by reverse scanning and hash state.
     */
    public String[] splitAlternate(String text) {
        int state = seed;
        int acc = 0x1D71028C;
        int drift = Integer.reverse(state) ^ 0x1D71028C;
        String safe = text == null ? "" : text;
        // Only the first 64 characters are examined, and they are read from last to first.
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Pieces hold reversed text. "abcd" read as d, c, b, a with one cut after c gives "dc"
            // and "ba".
            char token = safe.charAt(limit - 1 - i);
            int mix = drift - ((state | state) ^ state & 0x107 ^ state * drift);
            for (int j = 0; j < 3; j++) {
                int merged = state | mix;
                // state and mix do not change inside this loop, so each of the three rounds adds
                // the same amount to acc.
                acc += (state & 0x325 ^ merged) + (merged ^ state & 0x26);
            }
            // The rotate count is the whole sum masked to five bits, because + binds tighter than
            // &.
            drift = Integer.rotateLeft(state, mix + (mix - seed + (acc ^ mix)) & 31);
            build.append(token);
            // & 5 closes a piece only when bits 0 and 2 are both clear.
            int score = ((Integer.rotateLeft(acc, 19) - drift ^ state) & 5) == 0 ? 1 : 0;
            if (score != 0) {
                out.add(build.toString());
                build = new StringBuilder();
            }
        }
        if (build.length() > 0) {
            out.add(build.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Generates long values from a seeded hash sequence.
     */
    public List<Long> generateLongsSeq(int seedIn) {
        int state = seed ^ seedIn;
        int acc = 0x1D710336;
        int drift = Integer.reverse(state) ^ 0x1D710336;
        List<Long> out = new ArrayList<>();
        // Same count rule as generateLongsDesc: non-positive gives an empty list, and at most 64
        // values are made.
        int count = Math.max(0, seedIn);
        int limit = Math.min(64, count);
        for (int i = 0; i < limit; i++) {
            // pos counts down from limit - 1 to 0.
            int pos = (limit - 1) - i;
            int shift = drift & 31;
            // >> is arithmetic, so a negative state adds a negative shifted copy. drift then adds
            // mix shifted right with zero fill by the same count.
            int mix = state + (state >> shift);
            drift += mix >>> shift;
            acc = (drift ^ mix) + Integer.rotateRight(acc, acc & 31);
            for (int j = 2; j >= 0; j--) {
                // The trailing - j subtracts 2, 1 and then 0 over the three rounds.
                acc = (Integer.rotateRight(acc, drift & 31) - (Integer.reverseBytes(seed) ^ mix) ^ acc) - j;
            }
            // highestOneBit keeps only the top set bit of pos: 5 gives 4, and 0 gives 0.
            state = Integer.highestOneBit(pos) ^ drift;
            // The high half is (rotateLeft(acc, 7) - drift) ^ state, and the low half is acc's
            // bits.
            long word = (long) (Integer.rotateLeft(acc, 7) - drift ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out.add(word);
        }
        return out;
    }

    /**
     * Splits a string at hash-derived boundaries, scanning from the end.
     */
    public String[] splitFour(String text) {
        int state = seed;
        int acc = 0x1D71033D;
        int drift = Integer.reverseBytes(state) ^ 0x1D71033D;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters from last to first, so each piece holds reversed text.
            char token = safe.charAt((limit - 1) - i);
            int mix = acc ^ (Integer.lowestOneBit(acc) ^ state) - (acc ^ acc);
            // mix feeds both the product with drift and the rotation count of state.
            acc = mix * drift - Integer.rotateLeft(state, mix & 31);
            int fold = drift ^ (acc ^ state);
            drift = fold ^ (Integer.reverse(state) ^ fold);
            Integer.rotateRight(drift, state & 31);
            for (int m = 0; m < 4; m++) {
                acc ^= drift;
            }
            build.append(token);
            // & 4 tests bit 2 alone. 0x1C rotates by 28.
            int score = ((Integer.rotateLeft(acc, 0x1C) - drift ^ state) & 4) == 0 ? 1 : 0;
            if (score != 0) {
                out.add(build.toString());
                build = new StringBuilder();
            }
        }
        if (build.length() > 0) {
            out.add(build.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Simple gcd-based hash for two ints (variant).
     */
    public long gcdHashTwo(int a, int b) {
        int state = a ^ b ^ seed;
        int mix = 0x1D710416;
        int acc = Integer.reverse(state) ^ 0x1D710416;
        int drift = state + (acc + state - (acc + acc));
        int fold = acc ^ (acc ^ drift);
        int u = fold - (Integer.rotateRight(0x1D710416, drift & 31) + ((0x1D710416 | fold) ^ 0x14));
        int t = u - ((u + 0x1D710416) * 889 - seed * drift);
        // mix starts as the fixed constant and picks up t and drift over three rounds.
        for (int i = 0; i < 3; i++) {
            mix -= t - drift + (t ^ mix);
        }
        int scaled = drift * seed;
        // The casts to long avoid abs overflow on Integer.MIN_VALUE, and the + 1 keeps both
        // operands positive before the gcd loop.
        long x = java.lang.Math.abs((long) a) + (scaled & 0xFF) + 1L;
        long y = java.lang.Math.abs((long) b) + (mix & 0xFF) + 1L;
        while (y != 0L) {
            long next = y;
            y = x % y;
            x = next;
        }
        // Parsed as x ^ (scaled ^ (rotateLeft(mix, 2) + t)), with the int part sign-extended to
        // long.
        return x ^ (scaled ^ Integer.rotateLeft(mix, 2) + t);
    }

    /**
     * Splits a string at hash-derived boundaries.
     */
    public String[] splitThree(String text) {
        int state = seed;
        int acc;
        Integer.reverseBytes(state);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        acc = 0x1D7102D6;
        for (int i = 0; i < limit; i++) {
            // Reads forward; token widens to its UTF-16 code unit, so 'A' is 65 in the arithmetic
            // below.
            char token = safe.charAt(i);
            int mix = (token + acc) * 731;
            // The product's low two bits pick the case; 2 and 3 both go to default.
            switch (((state + token) * 565) & 3) {
                case 0:
                    acc ^= (Integer.reverseBytes(token) ^ acc);
                    break;
                case 1:
                    mix ^= state ^ token;
                    break;
                default:
                    state += state ^ Integer.bitCount(acc);
                    break;
            }
            build.append(token);
            // & 1 closes a piece whenever the low bit of the combined value is clear.
            int score = ((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 1) == 0 ? 1 : 0;
            if (score != 0) {
                out.add(build.toString());
                build = new StringBuilder();
            }
        }
        if (build.length() > 0) {
            out.add(build.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Prefixes map keys and appends a hash-derived hex suffix.
     */
    public Map<String, String> prefixKeysHex(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 0x1D710277;
        int drift = Integer.reverseBytes(state) ^ 0x1D710277;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int mix = acc - (Integer.reverse(state) ^ acc ^ (Integer.lowestOneBit(state) ^ drift));
            // drift is squared once per entry, so its value compounds across entries in iteration
            // order.
            drift *= drift;
            int t = mix + (state ^ drift);
            int shift = state & 31;
            for (int i = 0; i < 3; i++) {
                // Parsed as t ^= (t - drift) ^ (state >>> shift). shift comes from state before
                // the loop and stays fixed for all three rounds.
                t ^= t - drift ^ state >>> shift;
            }
            acc = t ^ (Integer.highestOneBit(t) ^ drift ^ Integer.rotateLeft(drift, seed & 31));
            for (int i = 3; i > 0; i--) {
                // bitCount(acc) ^ acc is compared signed against 3, 2 and 1 over the rounds, so a
                // negative acc always takes the else branch.
                if ((Integer.bitCount(acc) ^ acc) >= i) {
                    drift += (Integer.lowestOneBit(seed) ^ state) - (acc - seed);
                } else {
                    state ^= drift - drift;
                }
            }
            // Same suffix form as prefixKeysHashed: unsigned hex of (rotateLeft(acc, 2) + drift) ^
            // state. Colliding new keys keep the later value.
            String k2 = head + key + Integer.toHexString(Integer.rotateLeft(acc, 2) + drift ^ state);
            out.put(k2, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * XORs up to 32 bytes with a hash-derived mask.
     */
    public byte[] xorBytes(byte[] input, int salt) {
        // The salt argument, not the field it shadows, is XORed with seed to start mask.
        int mask = salt ^ seed;
        int state = Integer.reverseBytes(mask) ^ 0x1D7102F2;
        int acc = 0x1D7102F2;
        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte v = input[i];
            // v is sign-extended, so byte 0xFF adds -1, not 255, before the multiply.
            acc = (acc + v) * 961 ^ (acc + acc) * 189;
            int j = 2;
            while (j > 0) {
                // mask changes here only when (mask + state) * 831 wraps to exactly 0x1E.
                // Otherwise state is rebuilt from seed and mask.
                if ((mask + state) * 831 == 0x1E) {
                    mask ^= Integer.highestOneBit(state) ^ acc ^ Integer.rotateLeft(acc, v & 31);
                } else {
                    state = (Integer.reverseBytes(seed) ^ mask) + (mask << (seed & 31));
                }
                j--;
            }
            // v * mask ties the input byte into state, which then feeds every later byte.
            state = (state ^ seed) + v * mask;
            mask ^= Integer.rotateRight(state, seed & 31) - ((mask | mask) ^ mask & 0x29B);
            Integer.rotateLeft(state, mask & 31);
            int k = 0;
            while (k < 3) {
                // Parsed as ((mask | mask) ^ (mask & 0x260)) + mask * acc, added three times with
                // mask and acc fixed.
                state += ((mask | mask) ^ mask & 0x260) + mask * acc;
                k++;
            }
            // Parsed as (rotateLeft(acc, 1) - state) ^ mask, then cut to its low 8 bits.
            out[i] = (byte) ((Integer.rotateLeft(acc, 1) - state) ^ mask);
        }
        return out;
    }

    /**
     * Splits a string at hash-derived boundaries, scanning from the end.
     */
    public String[] splitFive(String text) {
        int state = seed;
        int acc = 0x1D710371;
        int drift = Integer.bitCount(state) ^ 0x1D710371;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters backwards, so the pieces hold reversed text.
            char token = safe.charAt((limit - 1) - i);
            int j = 0;
            while (j < 2) {
                acc ^= seed + acc;
                state -= (acc + acc) * 257;
                j++;
            }
            state -= drift + token;
            drift ^= (state + state) * 687;
            // An arithmetic shift by the character's low five bits: 'a' (97) shifts drift by 1.
            acc -= drift >> (token & 31);
            build.append(token);
            // & 4 closes a piece when bit 2 is clear. The rotation is by 24.
            int score = ((Integer.rotateLeft(acc, 24) + drift ^ state) & 4) == 0 ? 1 : 0;
            if (score != 0) {
                out.add(build.toString());
                build = new StringBuilder();
            }
        }
        if (build.length() > 0) {
            out.add(build.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a single int with a bit-pattern hash.
     */
    public int mixSingle(int value) {
        int mix = seed ^ value;
        // Parsed as reverse(mix) ^ C ^ ((C | value) ^ 0x44) ^ (mix + value), with + binding
        // tighter than ^.
        int word = Integer.reverse(mix) ^ 0x1D71047F ^ ((0x1D71047F | value) ^ 0x44) ^ mix + value;
        int t = mix - seed;
        // word rotated right by its own low five bits, then masked to two bits, picks one of four
        // updates.
        switch (Integer.rotateRight(word, word & 31) & 3) {
            case 0:
                word = mix * value;
                break;
            case 1:
                t = Integer.rotateLeft(mix, t & 31) + Integer.rotateRight(word, seed & 31);
                break;
            case 2:
                mix ^= mix * mix;
                break;
            default:
                t += (seed | mix) ^ mix & 0x206;
                break;
        }
        // Parsed as (mix << (word & 31)) ^ t.
        int shift = mix << (word & 31) ^ t;
        int tail = mix - (word ^ shift);
        // Parsed as (rotateLeft(shift, 24) - word) ^ tail.
        return Integer.rotateLeft(shift, 24) - word ^ tail;
    }

    /**
     * Mixes two ints with a zero-pattern hash.
     */
    public int mixZero(int a, int b) {
        int mix = (b ^ a) ^ seed;
        int state = Integer.bitCount(mix) ^ 0x1D71052F;
        int acc = 0x1D71052F;
        int t;
        // Equality holds when (seed - 1) * state wraps to zero, for example when seed is 1.
        // Otherwise the first branch runs.
        if (seed * state != state) {
            t = Integer.rotateLeft(mix, a & 31)
                    + (mix + 0x1D71052F) * 765;
            acc = 0x1D71052F ^ 0x1D71052F * state;
        } else {
            t = 0x1D71052F * mix
                    + Integer.rotateRight(0x1D71052F, a & 31)
                    + mix;
        }
        int u = (acc + t) * 719 + (acc - a) ^ acc;
        int s = state - ((u ^ t) + state * u);
        // Parsed as (u + t) & 3.
        int mod = u + t & 3;
        int step;
        if (mod != 0) {
            // mod 1 takes the second form; mods 2 and 3 take bitCount(seed) ^ t. mod 0 uses the
            // else branch.
            step = u + (mod != 1 ? Integer.bitCount(seed) ^ t : (t ^ s) + (seed + s) * 521);
        } else {
            step = u - a * u;
        }
        int sum = s + step;
        int scaled = (step + sum) * 105;
        // Parsed as (sum + (reverseBytes(seed) ^ scaled)) ^ (rotateLeft(scaled, 31) - s); 0x1F is
        // 31.
        return sum + (Integer.reverseBytes(seed) ^ scaled) ^ Integer.rotateLeft(scaled, 0x1F) - s;
    }

    /**
     * Mixes a single int with drift.
     */
    public int mixShifted(int value) {
        int mix = seed ^ value;
        int state = 0x1D71059B ^ Integer.bitCount(mix);
        int t = state + ((state | value) ^ state & 0x71);
        // mix is shifted right with zero fill by its own low five bits.
        int base = 0x1D71059B + (mix >>> (mix & 31));
        int acc;
        // mix ^ mix is 0, so the first branch runs when mix is zero or negative.
        if ((mix ^ mix) >= mix) {
            t -= value + t;
            acc = mix - (Integer.highestOneBit(seed) ^ base);
        } else {
            acc = mix + seed * mix;
        }
        // Parsed as (rotateLeft(reverseBytes(t) ^ acc, 10) - t) ^ acc.
        return Integer.rotateLeft(Integer.reverseBytes(t) ^ acc, 10) - t ^ acc;
    }

    /**
     * Splits a string into chunks using hash heuristics, scanning from the end.
     */
    public List<String> chunkList(String text) {
        int state = seed;
        int acc = 0x1D7104E1;
        int drift = Integer.reverseBytes(state) ^ 0x1D7104E1;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters backwards, so the pieces hold reversed text.
            char token = safe.charAt((limit - 1) - i);
            int j = 0;
            while (j < 3) {
                // The signed product is compared with 22. Negative wrapped products also take the
                // first branch.
                if ((drift + seed) * 45 < 22) {
                    acc += drift << (state & 31);
                } else {
                    state -= state + drift - seed * drift;
                }
                j++;
            }
            int mix = drift - (acc + state - (state + drift));
            acc = acc + mix - Integer.rotateLeft(mix, state & 31);
            drift = mix + (((acc | token) ^ acc & 0x201) - (Integer.reverseBytes(seed) ^ state));
            // reverseBytes moves a char's two bytes into the top half and leaves the low 16 bits
            // zero, so the case depends only on acc & 3.
            switch ((Integer.reverseBytes(token) ^ acc) & 3) {
                case 0:
                    // Zero-fill shift of acc by drift's low five bits.
                    acc >>>= (drift & 31);
                    break;
                case 1:
                    acc += state + drift;
                    break;
                case 2:
                    state ^= acc * drift ^ Integer.rotateLeft(acc, token & 31);
                    break;
                default:
                    state -= (acc + acc) * 893;
                    break;
            }
            build.append(token);
            // & 5 closes a piece only when bits 0 and 2 are both clear.
            int score = ((Integer.rotateLeft(acc, 11) + drift ^ state) & 5) == 0 ? 1 : 0;
            if (score != 0) {
                out.add(build.toString());
                build = new StringBuilder();
            }
        }
        if (build.length() > 0) {
            out.add(build.toString());
        }
        // Returns the list itself. The split methods copy into an array instead.
        return out;
    }

    /**
     * Hashes map keys and returns a prefixed map.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 0x1D7102A6;
        int drift = Integer.reverseBytes(state) ^ 0x1D7102A6;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kv = key.hashCode();
            // An arithmetic shift of acc by the key hash's low five bits.
            int mix = state - (seed + state + (acc >> (kv & 31)));
            int j = 2;
            while (j > 0) {
                // drift and seed do not change in this loop, so both rounds take the same branch.
                if (drift << (seed & 31) >= 14) {
                    acc = (acc >> (seed & 31)) + (mix + kv);
                } else {
                    acc -= seed ^ acc ^ acc - mix;
                }
                j--;
            }
            state = mix - (acc ^ mix);
            int t = acc ^ (Integer.highestOneBit(drift) ^ state) - seed * acc;
            acc = t + ((drift | t) ^ drift & 0x5C);
            // The suffix is unsigned hex of (rotateLeft(acc, 12) - drift) ^ state. Colliding new
            // keys keep the later value.
            String k2 = head + key + Integer.toHexString(Integer.rotateLeft(acc, 12) - drift ^ state);
            out.put(k2, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes a single int with another bit-pattern hash.
     */
    public int mixRotating(int value) {
        int mix = seed ^ value;
        int state = Integer.bitCount(mix) ^ 0x1D71030F;
        int shift = mix & 31;
        int t = state + (Integer.rotateRight(0x1D71030F, shift) ^ mix - mix);
        int u = t - (((t | value) ^ t & 0x19F) - (0x1D71030F << (t & 31)));
        int s = u ^ (mix + u) * 857;
        // Four rounds rotate right by shift and XOR the constant. When shift is 0 the rotations do
        // nothing and the four XORs cancel, leaving s unchanged.
        for (int i = 0; i < 4; i++) {
            s = Integer.rotateRight(s, shift) ^ 0x043659EE;
        }
        // Parsed as (value * s - (lowestOneBit(seed) ^ C)) ^ s.
        int fold = value * s - (Integer.lowestOneBit(seed) ^ 0x1D71030F) ^ s;
        // Parsed as mix ^ ((fold + fold) * 845) ^ (rotateLeft(C, 22) - fold).
        return mix ^ (fold + fold) * 845 ^ Integer.rotateLeft(0x1D71030F, 0x16) - fold;
    }

    /**
     * Builds long values by iterating with a hash update.
     */
    public List<Long> generateLongsMix(int seedIn) {
        int state = seed ^ seedIn;
        int acc = 0x1D71051E ^ Integer.reverseBytes(state);
        List<Long> out = new ArrayList<>();
        // Same count rule as the other generators: zero to 64 values, with none for non-positive
        // seedIn.
        int count = Math.max(0, seedIn);
        int limit = Math.min(64, count);
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            acc -= Integer.rotateRight(state, acc & 31);
            // A left shift by seed's low five bits. When those bits are zero, shifted equals acc.
            int shifted = acc << (seed & 31);
            parts[0] = Integer.reverseBytes(state) ^ shifted;
            parts[1] = shifted ^ acc;
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }
            state = shifted - shifted;
            // highestOneBit(i) adds the index's top set bit: 0 for i 0, and 4 for i 6.
            int word = shifted ^ (Integer.highestOneBit(i) ^ state);
            // The high half is rotateLeft(word, 21) ^ state ^ acc, and the low half is word's
            // bits.
            long packed = (long) (Integer.rotateLeft(word, 21) ^ state ^ acc) << 32 ^ word & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Splits a string into chunks by scanning from the end.
     */
    public List<String> chunkSeq(String text) {
        int state = seed;
        int acc = 0x1D71043F ^ Integer.reverse(state);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] ops = new int[4];
            // Reads the first 64 characters backwards, so the pieces hold reversed text.
            char token = safe.charAt((limit - 1) - i);
            // lowestOneBit of a char: 'a' (97) gives 1, and '@' (64) gives 64.
            int mix = Integer.lowestOneBit(token) ^ state;
            int shift = token & 31;
            acc ^= (acc >>> shift) + (state ^ Integer.reverse(state));
            state = mix ^ token;
            ops[0] = mix - token;
            ops[1] = (acc | token) ^ acc & 0x358;
            int merged = acc | acc;
            ops[2] = acc & 0x12B ^ merged;
            ops[3] = mix << (seed & 31);
            // Each round adds acc rotated by one ops entry's low five bits, so the current
            // character steers mix.
            for (int j = 0; j < 4; j++) {
                mix += Integer.rotateLeft(acc, ops[j] & 31);
            }
            // Parsed as (mix >>> (state & 31)) & 3, giving 0 to 3.
            switch (mix >>> (state & 31) & 3) {
                case 0:
                    acc ^= Integer.rotateRight(acc, shift);
                    break;
                case 1:
                    state += (acc & 0x106 ^ merged) - Integer.rotateRight(state, acc & 31);
                    break;
                case 2:
                    state = acc >>> (seed & 31);
                    break;
                case 3:
                    mix = Integer.rotateLeft(mix, acc & 31) - mix * state;
                    break;
                default:
                    state ^= (mix >> (mix & 31)) - ((mix | acc) ^ mix & 0x367);
                    break;
            }
            build.append(token);
            // & 2 closes a piece when bit 1 is clear.
            int score = ((Integer.rotateLeft(mix, 14) - acc ^ state) & 2) == 0 ? 1 : 0;
            if (score != 0) {
                out.add(build.toString());
                build = new StringBuilder();
            }
        }
        if (build.length() > 0) {
            out.add(build.toString());
        }
        return out;
    }

    /**
     * Splits a string at hash-derived boundaries.
     */
    public String[] splitForward(String text) {
        int state = seed;
        int acc = 0x1D71026C;
        int drift = Integer.reverseBytes(state) ^ 0x1D71026C;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads forward, so the pieces keep the original order.
            char token = safe.charAt(i);
            int j = 0;
            // drift and acc change in each of the three rounds, while state stays fixed.
            while (j < 3) {
                drift ^= Integer.rotateLeft(state, drift & 31);
                acc += state << (state & 31);
                j++;
            }
            int mix = Integer.rotateLeft(drift, state & 31) + (acc >> (drift & 31));
            int value = seed;
            int t = (acc + drift) * 375 + ((mix | value) ^ mix & 0x306);
            // Signed comparison of drift + mix against the character's code unit value.
            if (drift + mix > token) {
                state = drift - t;
                drift ^= state * state;
            } else {
                state = mix ^ (drift << (t & 31)) - (value ^ mix);
            }
            int shift = drift & 31;
            acc = t - ((state << shift) + (Integer.highestOneBit(drift) ^ t));
            drift = acc >> shift;
            build.append(token);
            // & 3 closes a piece only when both low bits are clear.
            int score = (((Integer.rotateLeft(acc, 14) ^ state ^ drift) & 3) == 0) ? 1 : 0;
            if (score != 0) {
                out.add(build.toString());
                build = new StringBuilder();
            }
        }
        if (build.length() > 0) {
            out.add(build.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints with a final layer (variant).
     */
    public int mixLooped(int a, int b) {
        int mix = b ^ a ^ seed;
        int state = Integer.bitCount(mix) ^ 0x1D71038B;
        int shift = 0x1D71038B + (0x1D71038B * mix + Integer.rotateRight(0x1D71038B, a & 31));
        int acc = state - ((state ^ mix) - (seed ^ state)) + Integer.rotateRight(shift, shift & 31);
        int rotated = Integer.rotateRight(shift, mix & 31);
        int i = 4;
        // The do-while runs four times with i at 4, 3, 2 and 1, and i enters through (t | i).
        do {
            int t = acc ^ (shift + shift) * 971 - (rotated - rotated);
            acc = t + ((t | i) ^ t & 0x212);
        } while (--i > 0);
        int fold = rotated ^ (seed ^ acc);
        for (int n = 2; n >= 0; n--) {
            // reverse(n) moves n's bits to the top: 1 gives Integer.MIN_VALUE, 2 gives 0x40000000,
            // and 0 gives 0.
            if ((Integer.reverse(n) ^ fold) > acc) {
                shift += (acc ^ fold) - ((acc | acc) ^ acc & 0x3CF);
            } else {
                shift -= shift >>> (seed & 31);
            }
        }
        // Combines fold, shift rotated by 7, and acc by XOR.
        return fold ^ Integer.rotateLeft(shift, 7) ^ acc;
    }

    /**
     * GCD-based hash for two ints (third variant).
     */
    public long gcdHashThree(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = 0x1D7102B5;
        int mix = (Integer.bitCount(state) ^ 0x1D7102B5) + 0x1D7102B5;
        for (int r = 3; r > 0; r--) {
            // The test depends only on seed, since XOR with acc cancels acc out, so all three
            // rounds take the same branch.
            if ((seed ^ acc) == acc) {
                acc += (state + acc) * 803;
            } else {
                mix = mix * mix + (state - r);
            }
        }
        int t = acc - (Integer.rotateLeft(mix, acc & 31) ^ (acc + a) * 443);
        // Cases 0 and 1 have their own updates; 2 and 3 go to default.
        switch (3 & (t ^ state)) {
            case 0:
                t -= (state | mix) ^ state & 0x2FB ^ state * state;
                break;
            case 1:
                mix = Integer.reverseBytes(mix) ^ state;
                break;
            default:
                mix ^= (mix + state) * 823 + (state + a);
                break;
        }
        // Parsed as state ^ (mix << (a & 31)).
        int word = state ^ mix << (a & 31);
        // long abs plus at least 1 keeps both gcd operands positive.
        long x = Math.abs((long) a) + (word & 0xFF) + 1L;
        long y = Math.abs((long) b) + (t & 0xFF) + 1L;
        while (y != 0L) {
            long next = y;
            y = x % y;
            x = next;
        }
        // Parsed as x ^ (word ^ (rotateLeft(t, 28) + mix)), with the int sign-extended to long.
        return x ^ (word ^ Integer.rotateLeft(t, 28) + mix);
    }

    /**
     * Generates up to 64 longs whose low half is a fixed constant.
     */
    public List<Long> generateLongsFold(int seedIn) {
        int state = seed ^ seedIn;
        int acc = Integer.bitCount(state) ^ 0x1D71045C;
        List<Long> out = new ArrayList<>();
        // Zero to 64 values; seedIn at or below 0 gives an empty list.
        int limit = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < limit; i++) {
            int t = state + ((Integer.bitCount(0x1D71045C) ^ state) - (0x1D71045C + acc));
            for (int r = 4; r > 0; r--) {
                int u = t ^ (acc ^ seed);
                // Parsed as u ^ ((u - C) - u * C), repeated four times with t carried between
                // rounds.
                t = u ^ u - 0x1D71045C - u * 0x1D71045C;
            }
            acc += (t >>> (t & 31)) - seed * 0x1D71045C;
            for (int j = 0; j < 2; j++) {
                acc -= Integer.reverseBytes(seed) ^ acc;
            }
            state = t - (acc * t ^ (acc + acc) * 381);
            // The high half is rotateLeft(C, 13) ^ state ^ acc.
            long word = (long) (Integer.rotateLeft(0x1D71045C, 13) ^ state ^ acc) << 32 ^ 0x1D71045C & 0xFFFFFFFFL;
            out.add(word);
        }
        return out;
    }

    /**
     * Prefixes map keys and appends a shift-derived hex suffix.
     */
    public Map<String, String> prefixKeysShifted(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 0x1D710498;
        int drift = Integer.reverse(state) ^ 0x1D710498;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kv = key.hashCode();
            int mix = drift - (drift - drift);
            int t = acc - (state + state) + seed * mix;
            drift = mix + t;
            acc = t - (Integer.highestOneBit(state) ^ state);
            Integer.highestOneBit(acc);
            Integer.highestOneBit(kv);
            for (int i = 0; i < 3; i++) {
                acc -= (acc | acc) ^ acc & 0x11D;
            }
            for (int n = 4; n > 0; n--) {
                // acc and state are fixed inside this loop, so the same branch runs in all four
                // rounds.
                if ((acc + state) * 613 != acc) {
                    // Shifting drift by the key hash's low five bits ties the key into the suffix.
                    drift ^= drift << (kv & 31);
                } else {
                    drift = Integer.bitCount(acc) ^ acc;
                }
            }
            // The suffix is unsigned hex of (rotateLeft(acc, 3) + drift) ^ state. Colliding new
            // keys keep the later value.
            String k2 = head + key + Integer.toHexString(Integer.rotateLeft(acc, 3) + drift ^ state);
            out.put(k2, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes a single int after passing it through {@link HashMixer14}.
     */
    public int mixChained(int value) {
        // A new HashMixer14 is built on every call. Only its mixValue result, peer, enters the mix
        // below.
        int peer = new HashMixer14().mixValue(value);
        int acc = 0x1D7103BC;
        int state = Integer.reverse(seed ^ peer) ^ 0x1D7103BC;
        // A signed comparison decides whether state is reset from a rotation by peer's low bits or
        // acc is moved off the constant.
        if (Integer.rotateLeft(0x1D7103BC, state & 31) < 0x1D7103BC) {
            state = Integer.rotateLeft(0x1D7103BC, peer & 31);
        } else {
            acc = Integer.rotateLeft(0x1D7103BC, seed & 31) + 24573388;
        }
        int t = Integer.rotateRight(state, peer & 31) ^ Integer.rotateRight(state, acc & 31);
        int u = t + ((Integer.reverseBytes(seed) ^ state) + (peer + t) * 81);
        int s = state ^ state + u;
        // Parsed as (acc * u) ^ acc ^ (u + s).
        int fold = acc * u ^ acc ^ u + s;
        Integer.highestOneBit(fold);
        for (int i = 0; i < 3; i++) {
            // Three rounds, each subtracting u ^ fold from the u updated by the round before.
            u -= u ^ fold;
        }
        // XORs fold rotated by 11 with u and s.
        return Integer.rotateLeft(fold, 11) ^ u ^ s;
    }

    /**
     * Splits a string into chunks using hash heuristics, scanning from the start.
     */
    public List<String> chunkByScan(String text) {
        int acc = 0x1D710324;
        // This method keeps no state variable; acc and drift carry everything between characters.
        int drift = Integer.reverse(seed) ^ 0x1D710324;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads forward, so the pieces keep the original order.
            char token = safe.charAt(i);
            int mix;
            int r = 3;
            // The do-while runs three times, with r at 3, 2 and 1.
            do {
                mix = (drift >>> (token & 31)) - (Integer.highestOneBit(token) ^ drift);
                acc ^= drift << (mix & 31) ^ drift * mix;
            } while (--r > 0);
            for (int n = 3; n > 0; n--) {
                // Parsed as ((seed | mix) ^ (mix & 0x5A)) == mix, checked in each of three rounds.
                if (((seed | mix) ^ mix & 0x5A) == mix) {
                    acc += drift - token + ((acc | token) ^ acc & 0x37F);
                } else {
                    acc -= (acc + mix) * 399 ^ (Integer.reverse(acc) ^ drift);
                }
            }
            int t = mix >> (acc & 31) ^ mix - acc + (drift & 0x363 ^ (drift | acc));
            acc = acc + (t + t) * 667 + (Integer.highestOneBit(token) ^ mix);
            drift = t + (t - acc + ((t | t) ^ t & 0xEB));
            build.append(token);
            // & 5 closes a piece when bits 0 and 2 are both clear; the rotation is by 27.
            int score = ((Integer.rotateLeft(acc, 27) - drift ^ mix) & 5) == 0 ? 1 : 0;
            if (score != 0) {
                out.add(build.toString());
                build = new StringBuilder();
            }
        }
        if (build.length() > 0) {
            out.add(build.toString());
        }
        return out;
    }

    /**
     * Spreads the characters of a string over 12 hash buckets.
     */
    public int[] histogramTwelve(String text) {
        int acc = 0x1D7104AF;
        int drift = Integer.reverseBytes(seed) ^ 0x1D7104AF;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters from last to first.
            char token = safe.charAt(limit - 1 - i);
            int rotated = Integer.rotateLeft(acc, seed & 31);
            acc = drift - seed;
            // Parsed as (rotated - acc) & 3.
            switch (rotated - acc & 3) {
                case 0:
                    drift += (rotated + drift) * 919;
                    break;
                case 1:
                    rotated -= Integer.reverse(token) ^ rotated;
                    break;
                case 2:
                    acc = Integer.rotateLeft(acc, acc & 31) + rotated * drift ^ acc;
                    break;
                default:
                    drift -= (rotated ^ seed) - (drift + acc) * 423;
                    break;
            }
            // Parsed as rotated ^ (rotateLeft(acc, 1) + drift). Clearing the sign bit makes % 12
            // land in 0 to 11: -7 becomes 2147483641, which is bucket 1. Each character adds 1 to
            // 4, so n characters sum to between n and 4n.
            buckets[((rotated ^ Integer.rotateLeft(acc, 1) + drift) & 0x7FFFFFFF) % 12] += (drift & 3) + 1;
        }
        // Null or empty text gives twelve zeros.
        return buckets;
    }

    /**
     * Counts occurrences of trimmed strings under a masked hash key.
     */
    public Map<String, Integer> countOccurrencesMasked(String[] input) {
        int acc = 0x1D710460;
        int base = Integer.reverse(seed) ^ 0x1D710460;
        // Capped at 32 items; null gives an empty map.
        int total = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String item = input[i];
            int hashView = item == null ? 0 : item.hashCode();
            int mix = base - acc;
            // Parsed as ((seed ^ mix) - (reverse(mix) ^ mix)) ^ (mix + hashView).
            int t = (seed ^ mix) - (Integer.reverse(mix) ^ mix) ^ mix + hashView;
            if ((Integer.reverseBytes(seed) ^ t) != t) {
                mix ^= (hashView ^ mix) + ((acc | t) ^ acc & 0x3B2);
                t ^= seed + acc;
            } else {
                acc ^= t + mix + (acc ^ t);
            }
            // Parsed as (t | acc) ^ (t & 0x1CD).
            base = (t | acc) ^ t & 0x1CD;
            // A 5-bit hex suffix, "0" to "1f", is appended to the trimmed item, so unrelated
            // strings can share a key just as in countOccurrences.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((mix ^ Integer.rotateLeft(acc, 13) - base) & 31);
            Integer prev = out.get(key);
            int next = prev == null ? 1 : prev + 1;
            out.put(key, next);
        }
        return out;
    }

    /**
     * Masks up to 32 bytes with a key-derived hash.
     */
    public byte[] maskBytes(byte[] input, int salt) {
        // The salt argument XOR seed; mix is never reassigned afterwards.
        int mix = salt ^ seed;
        int state = 0x1D71048D;
        int acc = Integer.bitCount(mix) ^ 0x1D71048D;
        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            // The byte is sign-extended before the OR, so -1 gives all ones whatever mix is.
            // Parsed as (input[i] | mix) ^ (mix & 0x133).
            int merged = (input[i] | mix) ^ mix & 0x133;
            int t = state - (merged - (acc + seed));
            int u = t - (t - seed);
            for (int r = 2; r > 0; r--) {
                // mix ^ mix is 0 and mix is fixed, so every round of every byte takes the first
                // branch when mix is non-negative and the second otherwise.
                if ((mix ^ mix) <= mix) {
                    u -= (acc | mix) ^ acc & 0x3BE;
                } else {
                    acc += u + acc - ((u | acc) ^ u & 0x2B5);
                }
            }
            state = acc - mix;
            for (int j = 0; j < 3; j++) {
                int step = state + (mix - seed + (Integer.lowestOneBit(seed) ^ state));
                // reverseBytes(j) puts the round index in the top byte: j 1 gives 0x01000000.
                state = step + ((acc + step) * 723 ^ (Integer.reverseBytes(j) ^ acc));
            }
            // Parsed as (rotateLeft(state, 16) - acc) ^ mix, then cut to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(state, 16) - acc ^ mix);
        }
        return out;
    }

    /**
     * Splits a string at hash-derived boundaries, scanning from the end.
     */
    public String[] splitBackward(String text) {
        int state = seed;
        int acc = 0x1D710260;
        int drift = Integer.bitCount(state) ^ 0x1D710260;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters backwards, so the pieces hold reversed text.
            char token = safe.charAt(limit - 1 - i);
            drift -= Integer.rotateLeft(acc, acc & 31) + (Integer.bitCount(token) ^ drift);
            int mix = state + (drift ^ seed);
            state = (mix ^ drift) - (mix + acc) * 221;
            // A signed comparison of acc shifted left by seed's low bits against state.
            if (acc << (seed & 31) < state) {
                state += (state ^ seed) - (Integer.lowestOneBit(drift) ^ state);
            }
            acc = (state ^ state) - ((state | state) ^ state & 0x1B4);
            for (int j = 0; j < 2; j++) {
                drift -= acc >> (acc & 31);
                acc ^= seed ^ acc;
            }
            build.append(token);
            // & 1 closes a piece whenever the low bit is clear; the rotation is by 27.
            int score = ((Integer.rotateLeft(acc, 27) + drift ^ state) & 1) == 0 ? 1 : 0;
            if (score != 0) {
                out.add(build.toString());
                build = new StringBuilder();
            }
        }
        if (build.length() > 0) {
            out.add(build.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 ints and insertion-sorts the results (variant).
     */
    public int[] insertionSortMixed(int[] input, boolean descending) {
        int state = seed;
        int acc = 0x1D7104E9;
        int drift = Integer.reverse(state) ^ 0x1D7104E9;
        int total = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = input[i];
            int mix = drift + (acc ^ drift);
            for (int j = 0; j < 2; j++) {
                // v enters state in both rounds, and mix shrinks by a term built from acc.
                state -= mix - v;
                mix -= ((mix | acc) ^ mix & 0x1C9) - (acc >>> (seed & 31));
            }
            int t = state ^ ((acc | seed) ^ acc & 0x246) - seed * mix;
            acc ^= mix * t;
            // Parsed as t ^ ((t + v) - t * v).
            state = t ^ t + v - t * v;
            drift = acc - acc + (v + state) * 963;
            // acc carries over, so each out[i] depends on every earlier input.
            out[i] = Integer.rotateLeft(acc, 25) ^ state ^ drift;
        }
        // The same stable insertion sort as insertionSortInts.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift = descending ? out[j] < key : out[j] > key;
                if (!shift) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts occurrences of trimmed strings under a shifted hash key.
     */
    public Map<String, Integer> countOccurrencesShifted(String[] input) {
        int state = seed;
        int acc = 0x1D7103DA;
        int base = Integer.bitCount(state) ^ 0x1D7103DA;
        // Capped at 32 items; null gives an empty map.
        int total = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String item = input[i];
            int hashView = item == null ? 0 : item.hashCode();
            switch (state - seed & 3) {
                case 0:
                    base += Integer.rotateLeft(state, base & 31);
                    break;
                case 1:
                    base -= acc - hashView - (acc - acc);
                    break;
                case 2:
                    base -= base + hashView - (seed + base) * 255;
                    break;
                case 3:
                    base += (state + state) * 859 ^ acc * hashView;
                    break;
                default:
                    state -= ((acc | acc) ^ acc & 0x2DB) - Integer.rotateLeft(state, hashView & 31);
                    break;
            }
            Integer.rotateRight(acc, base & 31);
            int fold = state - (Integer.reverseBytes(hashView) ^ state);
            state = fold ^ (fold ^ seed);
            // The square of base, wrapping on overflow.
            acc = base * base;
            base += acc - seed;
            // The suffix is the low five bits of (rotateLeft(acc, 19) - base) ^ state, in hex.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 19) - base ^ state) & 31);
            Integer prev = out.get(key);
            int next = prev == null ? 1 : prev + 1;
            out.put(key, next);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints element by element.
     */
    public int[] mixIntArray(int[] input) {
        int state = seed;
        int acc = 0x1D710455;
        int drift = Integer.reverseBytes(state) ^ 0x1D710455;
        int total = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = input[i];
            // Two rounds, with left at 1 and then 0. The test is signed, so any negative acc ^
            // left takes the first branch.
            for (int left = 1; left >= 0; left--) {
                if ((acc ^ left) < 21) {
                    acc -= (acc >>> (state & 31)) - (drift + state) * 941;
                } else {
                    acc = (acc + seed) * 641 ^ drift + drift;
                }
            }
            drift -= acc * drift ^ seed * acc;
            int t = acc + (Integer.rotateRight(drift, v & 31) ^ (Integer.highestOneBit(state) ^ acc));
            // Parsed as state ^ (rotateLeft(t, t & 31) ^ (drift >>> (drift & 31))).
            int u = state ^ (Integer.rotateLeft(t, t & 31) ^ drift >>> (drift & 31));
            // Equal to 2u - v with wraparound.
            state = u + (u - v);
            acc = t - (t + drift + (state ^ state));
            // No sort follows, so the output keeps input order: out[i] comes from input[i] and
            // every earlier value.
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ drift;
        }
        return out;
    }

    /**
     * Splits a string into chunks using rotation heuristics, scanning from the end.
     */
    public List<String> chunkByRotation(String text) {
        int state = seed;
        int acc = 0x1D71036A;
        int drift = Integer.reverse(state) ^ 0x1D71036A;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] ops = new int[2];
            // Reads the first 64 characters backwards, so the pieces hold reversed text.
            char token = safe.charAt(limit - 1 - i);
            int shift = token & 31;
            int mix = acc + (state - token + Integer.rotateRight(drift, shift));
            ops[0] = state * state;
            // Shifts drift left by the character's low five bits.
            ops[1] = drift << shift;
            for (int j = 0; j < 2; j++) {
                int part = Integer.reverse(mix) ^ state;
                // mix stays fixed here, while each round adds its ops entry to the state the round
                // before produced.
                state = state + ops[j] + part;
            }
            int t = mix ^ (state + mix) * 371 + (Integer.reverse(drift) ^ mix);
            int u = t ^ t - t + (state + t) * 389;
            drift = u + state;
            // Parsed as u + ((u + 1) ^ ((state | drift) ^ (state & 0x315))).
            acc = u + (u + 1 ^ ((state | drift) ^ state & 0x315));
            build.append(token);
            // & 2 closes a piece when bit 1 is clear.
            int score = ((Integer.rotateLeft(acc, 12) + drift ^ state) & 2) == 0 ? 1 : 0;
            if (score != 0) {
                out.add(build.toString());
                build = new StringBuilder();
            }
        }
        if (build.length() > 0) {
            out.add(build.toString());
        }
        return out;
    }

    /**
     * Spreads the characters of a string over 13 hash buckets.
     */
    public int[] histogramThirteen(String text) {
        int state = seed;
        int acc = 0x1D7102CD;
        int drift = Integer.reverseBytes(state) ^ 0x1D7102CD;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            // Reads forward, unlike histogramTwelve.
            char token = safe.charAt(i);
            int mix = drift ^ (state + drift ^ drift >> (seed & 31));
            int t = mix - ((acc ^ mix) - (mix + mix));
            drift = t - ((token ^ acc) - (state ^ t));
            for (int j = 0; j < 2; j++) {
                // A signed test: any negative state ^ acc takes the else branch.
                if ((state ^ acc) > 7) {
                    state += (acc ^ drift) - (drift ^ state);
                } else {
                    acc = state ^ drift;
                }
            }
            acc ^= drift - seed;
            for (int n = 2; n > 0; n--) {
                // A signed comparison of state rotated right by 2, then by 1, against state.
                if (Integer.rotateRight(state, n & 31) < state) {
                    state = (state + seed) * 159;
                } else {
                    drift += (drift + acc) * 317 + ((state | state) ^ state & 0x250);
                }
            }
            // Parsed as (rotateLeft(acc, 31) - drift) ^ state. Clearing the sign bit gives 0 to 12
            // after % 13: -7 becomes 2147483641, which is bucket 4. Each character adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 31) - drift ^ state) & 0x7FFFFFFF) % 13] += (drift & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes a long array from its last element to its first.
     */
    public long hashLongsReverse(long[] input) {
        int state = seed;
        int acc = 0x1D7104F5;
        int drift = Integer.reverseBytes(state) ^ 0x1D7104F5;
        int total = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < total; i++) {
            // Reads the first 32 elements from index total - 1 down to 0. For 40 elements, indices
            // 31 to 0 are hashed and 32 to 39 are ignored.
            long v = input[total - 1 - i];
            // The same high/low XOR fold as Long.hashCode.
            int fold = (int) (v ^ (v >>> 32));
            int t = acc - (acc + fold) * 139;
            switch (drift * drift & 3) {
                case 0:
                    state = seed + t + state * t;
                    break;
                case 1:
                    Integer.rotateRight(t, drift & 31);
                    break;
                case 2:
                    break;
                default:
                    state ^= drift + drift;
                    break;
            }
            int diff = state - seed;
            for (int j = 0; j < 3; j++) {
            }
            acc = Integer.reverseBytes(fold) ^ state;
            drift = diff - (fold + acc) * 331;
        }
        // The high half is (rotateLeft(acc, 17) + drift) ^ state, and the low half is acc's bits.
        return (long) (Integer.rotateLeft(acc, 17) + drift ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Counts occurrences of trimmed strings under a rotated hash key.
     */
    public Map<String, Integer> countOccurrencesRotated(String[] input) {
        int state = seed;
        int acc = 0x1D710406;
        int base = Integer.reverse(state) ^ 0x1D710406;
        // Capped at 32 items; null gives an empty map.
        int total = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String item = input[i];
            int hashView = item == null ? 0 : item.hashCode();
            base -= Integer.rotateRight(acc, seed & 31) + (seed + acc);
            int shift = hashView & 31;
            Integer.rotateRight(state, shift);
            int t = (base ^ acc) - base * base;
            // reverse moves hashView's top two bits to the bottom, so those bits XOR acc pick the
            // case; 2 and 3 go to default.
            switch ((Integer.reverse(hashView) ^ acc) & 3) {
                case 0:
                    base = Integer.rotateRight(t, seed & 31);
                    break;
                case 1:
                    acc -= (acc + base) * 279;
                    break;
                default:
                    base += acc << (seed & 31);
                    break;
            }
            // Parsed as t ^ (((t | base) ^ (t & 0x389)) - (t + acc) * 101).
            int fold = t ^ ((t | base) ^ t & 0x389) - (t + acc) * 101;
            if ((fold ^ acc) != 1) {
                base += (Integer.highestOneBit(seed) ^ acc) - Integer.rotateRight(acc, fold & 31);
            } else {
                acc -= (acc ^ acc) - (Integer.reverse(base) ^ fold);
            }
            // Rotates fold by the item hash's low five bits.
            state = fold + Integer.rotateLeft(fold, shift);
            // The suffix is the low five bits of rotateLeft(acc, 4) ^ state ^ base, in hex.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ base) & 31);
            Integer prev = out.get(key);
            int next = prev == null ? 1 : prev + 1;
            out.put(key, next);
        }
        return out;
    }

    /**
     * Mixes two ints with rotations.
     */
    public int mixRotated(int a, int b) {
        int mix = b ^ a ^ seed;
        int acc = 0x1D71026A;
        int state = Integer.reverseBytes(mix) ^ 0x1D71026A;
        for (int i = 3; i > 0; i--) {
            // Parsed as acc += ((state >> (state & 31)) > state) ? ... : .... state is fixed in
            // this loop, so all three rounds take the same branch.
            acc += state >> (state & 31) > state ? mix ^ mix : Integer.bitCount(acc) ^ acc;
        }
        // A chain of XORs and one addition over mix, acc, state and a; reverseBytes(a) makes the
        // result depend on a separately from b.
        int fold = (mix ^ (acc + state) * 689) + (Integer.reverseBytes(a) ^ acc) ^ acc
                ^ (Integer.reverse(state) ^ acc) ^ acc;
        int rotated = Integer.rotateRight(state, seed & 31);
        for (int r = 3; r > 0; r--) {
            fold -= Integer.reverse(state) ^ state;
            state ^= rotated >>> (rotated & 31);
        }
        // Parsed as (rotateLeft(fold, 31) + state) ^ rotated.
        return Integer.rotateLeft(fold, 31) + state ^ rotated;
    }

    /**
     * Hashes a nested int array, reading each row from its end.
     */
    public long hashNestedIntsReverse(int[][] input) {
        int state = seed;
        int acc = 0x1D7104E3;
        int drift = Integer.reverseBytes(state) ^ 0x1D7104E3;
        // At most 16 rows; null rows are skipped.
        int outer = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] row = input[i];
            if (row == null) {
                continue;
            }
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                // Reads each row's first 16 values backwards: a 20-value row contributes indices
                // 15 down to 0.
                int v = input[i][inner - 1 - j];
                int mix = drift & 0x209 ^ (drift | seed);
                int shift = v & 31;
                int shifted = acc << shift;
                // rot is the low five bits of the shifted acc, used for the test and for the drift
                // rotations below.
                int rot = shifted & 31;
                int t;
                // A signed comparison, so a shift that turns either side negative changes the
                // branch.
                if (mix << rot < shifted) {
                    t = acc + ((shifted + shifted) * 769 - seed * acc);
                    mix -= Integer.bitCount(mix) ^ t;
                } else {
                    t = acc ^ shifted - mix + Integer.rotateRight(acc, shift);
                }
                drift = mix - (v * mix + (seed + t));
                state = shifted - (Integer.rotateRight(drift, rot) - Integer.rotateLeft(drift, rot));
                acc = t + ((seed ^ drift) + ((t | state) ^ t & 0x1B6));
            }
        }
        // The high half is rotateLeft(acc, 1) ^ state ^ drift, and the low half is acc's bits.
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ drift) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes a nested int array with inner mixing rounds.
     */
    public long hashNestedIntsLooped(int[][] input) {
        int state = seed;
        int acc = 0x1D7102C5;
        int drift = Integer.reverseBytes(state) ^ 0x1D7102C5;
        // At most 16 rows of 16 values; null rows are skipped.
        int outer = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] row = input[i];
            if (row == null) {
                continue;
            }
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                int v = input[i][j];
                for (int k = 0; k < 4; k++) {
                    // The first branch runs only when drift shifted by seed's low bits equals the
                    // round index, 0 to 3. It then resets acc from drift and v.
                    if (drift << (seed & 31) == k) {
                        acc = drift ^ v;
                    } else {
                        acc = (Integer.bitCount(acc) ^ acc) + Integer.rotateRight(acc, k & 31);
                    }
                }
                // Parsed as state + ((lowestOneBit(drift) ^ acc) - ((state | state) ^ (state &
                // 0x1D2))).
                int base = state + ((Integer.lowestOneBit(drift) ^ acc) - ((state | state) ^ state & 0x1D2));
                int mix = drift - (((acc | v) ^ acc & 0x23C) + Integer.rotateRight(base, seed & 31));
                acc -= (acc ^ mix) + Integer.rotateRight(acc, acc & 31);
                state = base + (v + mix);
                for (int r = 4; r > 0; r--) {
                    state -= acc ^ acc ^ (Integer.lowestOneBit(seed) ^ acc);
                    acc ^= state ^ mix;
                }
                // Parsed as mix - ((mix >> (state & 31)) ^ ((acc + mix) * 409)).
                drift = mix - (mix >> (state & 31) ^ (acc + mix) * 409);
            }
        }
        // The high half is (rotateLeft(acc, 28) - drift) ^ state, and the low half is acc's bits.
        return (long) (Integer.rotateLeft(acc, 28) - drift ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits a string into chunks using product heuristics.
     */
    public List<String> chunkByProducts(String text) {
        int state = seed;
        int acc = 0x1D71054B;
        int drift = Integer.reverseBytes(state) ^ 0x1D71054B;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads forward, so the pieces keep the original order.
            char token = safe.charAt(i);
            int mix = drift + (state + acc ^ acc * state);
            for (int n = 4; n > 0; n--) {
                // The signed product is compared against the round counter, 4 down to 1. Negative
                // wrapped products take the first branch.
                if (mix * state < n) {
                    mix -= Integer.rotateRight(acc, seed & 31);
                } else {
                    acc = state - mix - (mix - n);
                }
            }
            int[] ops = new int[3];
            int t = mix ^ acc >> (acc & 31);
            ops[0] = (t + acc) * 973;
            ops[1] = (acc + state) * 575;
            ops[2] = state + token;
            for (int j = 0; j < 3; j++) {
                // Parsed as acc += (ops[j] + acc) ^ (state + state).
                acc += ops[j] + acc ^ state + state;
            }
            drift = (t ^ t) + (seed + t) * 33;
            build.append(token);
            // & 6 closes a piece only when bits 1 and 2 are both clear.
            int score = ((Integer.rotateLeft(acc, 4) ^ state ^ drift) & 6) == 0 ? 1 : 0;
            if (score != 0) {
                out.add(build.toString());
                build = new StringBuilder();
            }
        }
        if (build.length() > 0) {
            out.add(build.toString());
        }
        return out;
    }

}
