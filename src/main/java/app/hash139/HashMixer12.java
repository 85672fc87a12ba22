/*
 * Provides seeded, deterministic scramblers that turn ints, strings, byte and double arrays,
 * string maps and int grids into derived ints, strings, arrays, packed longs, bucket maps,
 * histograms and split lists. Sequence methods start local state, acc and mix variables from the
 * seed field plus a fixed constant, then fold each element into those locals in order, so every
 * output depends on all earlier elements. Single-value methods run a fixed chain of rotations,
 * shifts and branches instead. The only instance state any method reads is seed, and no method
 * assigns it, so calls are independent and repeat exactly for the same seed and input. Most inputs
 * are capped: strings at 64 characters, arrays at 32 elements and grids at 16 rows of 16 columns.
 */
package app.hash139;

import app.hash40.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer12 {

    /**
     * Starting value for every method's mixing. It is public and mutable, so changing it from
     * outside changes every later result, and two instances agree only while their seeds match.
     */
    public int seed = 649717;
    public final long baseKey = 235293351L;

    /**
     * Counts composite keys built from the first 32 entries. Each entry is trimmed, with null
     * becoming empty, and given a hex suffix from 0 to 31 taken from the running acc, mix and
     * state. Because those carry over from entry to entry, the suffix depends on every earlier
     * entry. Counts sit in a LinkedHashMap in first-seen order, and a null or empty array gives an
     * empty map.
     */
    public Map<String, Integer> countHashes(String[] keys) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 235293949;
        int mix = reversed ^ 0xe064cfd;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int n = 0; n < limit; n++) {
            String key = keys[n];
            // A null entry hashes as 0 rather than throwing, so it still advances the mixing
            // state.
            int h = key == null ? 0 : key.hashCode();
            mix ^= Integer.rotateLeft(state, mix & 0x1f);
            int base = state ^ (acc ^ state);
            for (int r = 0; r < 4; r++) {
                acc -= mix * seed + (base - h);
                mix = seed + acc - Integer.rotateLeft(acc, mix & 0x1f);
            }
            int product = base * acc;
            int count = 1;
            // Runs exactly once, with r = 0 in the body: the test reads r as 1 and then decrements
            // it. The other r-- > 0 loops in this class start at 1 and behave the same way.
            for (int r = 1; r-- > 0; ) {
                acc += Integer.reverseBytes(mix) ^ product;
                product += ((product | r) ^ product & 0xbf) + Integer.rotateRight(product, r & 0x1f);
            }
            state = product ^ (mix + product) * 237 + (acc + product);
            String raw = keys[n];
            // The five-bit mask gives a suffix of one or two lowercase hex digits: a masked value
            // of 26 turns " apple " into "apple1a". Because the suffix length varies, different
            // entries can share one composite; "a" with suffix 11 and "a1" with suffix 1 both give
            // "a11".
            String composite = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x1f);
            // A composite seen before has its count raised by one. Putting an existing key does
            // not move it in a LinkedHashMap, so the key keeps its first-seen position.
            Integer prev = out.get(composite);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(composite, count);
        }
        return out;
    }

    /**
     * Copies every entry of values into a new map keyed by prefix, then the key text, then a hex
     * tag of the running state. Values become their String.valueOf text. Entries are read in the
     * input map's iteration order and the state flows from entry to entry, so reordering the input
     * changes the tags. The entry count is not capped. A null map gives an empty map, and a null
     * prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 235293509;
        int mix = bits ^ 0xe064b45;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the hashCode call below
            // cannot throw.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // XOR binds looser than &, so the test is (seed | state) ^ (state & 0x3d9). Its
            // outcome decides whether acc absorbs the key hash or mix is stirred instead.
            if (((seed | state) ^ state & 0x3d9) == acc) {
                acc += state + h ^ ((state | h) ^ state & 0x187);
            } else {
                mix += (mix + mix) * 671 - (mix - mix);
            }
            int[] taps = new int[3];
            int rotated = Integer.rotateRight(acc, h & 0x1f);
            state = state + rotated + (mix - h);
            taps[0] = state + rotated;
            taps[1] = (rotated + seed) * 773;
            taps[2] = seed * rotated;
            for (int k = 0; k < 3; k++) {
                int tap = taps[k];
                mix ^= (rotated >> (tap & 0x1f)) - (tap + rotated);
            }
            acc = rotated - (Integer.rotateRight(mix, seed & 0x1f) - (h + mix) * 63);
            // toHexString prints the int as unsigned, giving 1 to 8 digits: -1 prints as
            // "ffffffff" and 26 as "1a". When two entries produce the same output key, the later
            // put replaces the earlier value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 20) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps the first 64 characters of input to as many output characters, each between space and
     * underscore. State carries across positions, so each output character depends on all earlier
     * positions and on the seed. Null input gives an empty string.
     */
    public String mixString(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 235293531;
        int mix = reversed ^ 0xe064b5b;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < limit; n++) {
            char c = s.charAt(n);
            for (int r = 0; r < 2; r++) {
                int delta;
                // r is 0 or 1, so the first branch needs the signed XOR to be negative on pass 0,
                // or at most zero on pass 1.
                if ((Integer.bitCount(mix) ^ mix) < r) {
                    acc = mix + mix;
                    delta = state - mix;
                } else {
                    delta = (Integer.reverse(acc) ^ state) + (mix + state) * 365;
                }
                acc -= delta;
            }
            Integer.rotateRight(acc, acc & 0x1f);
            Integer.bitCount(state);
            for (int r = 0; r < 4; r++) {
                mix -= mix + mix;
            }
            acc += seed * state;
            Integer.rotateLeft(state, c & 0x1f);
            Integer.reverse(mix);
            Integer.lowestOneBit(mix);
            Integer.lowestOneBit(mix);
            state = mix ^ mix;
            // The six-bit mask gives 0 to 63, and adding 32 maps that onto codes 32 to 95; for
            // example 33 becomes 'A' and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles one int with the seed. x enters through v = seed ^ x and also directly in sums and
     * rotation amounts. A two-bit selector then applies one of four update rules before the final
     * rotate-and-XOR fold.
     */
    public int mixInt(int x) {
        int v = seed ^ x;
        int mix = Integer.reverse(v) ^ 0xe064e5e;
        int acc = 235294302 + (v >>> 30 ^ (Integer.lowestOneBit(seed) ^ 0xe064e5e));
        int shift = acc & 0x1f;
        int t = mix - (Integer.rotateRight(v, shift) + (acc + x));
        Integer.rotateRight(acc, shift);
        for (int r = 0; r < 3; r++) {
            t += acc ^ t;
        }
        // The mask gives a selector from 0 to 3; the value 3 takes the default case.
        int sel = Integer.rotateLeft(t, shift) & 3;
        switch (sel) {
            case 0:
                t -= (Integer.reverseBytes(v) ^ t) - ((seed | t) ^ t & 0x5d);
                break;
            case 1:
                v = Integer.rotateRight(acc, seed & 0x1f) + (t + acc) * 987;
                break;
            case 2:
                v -= Integer.rotateRight(acc, x & 0x1f) - (v ^ t);
                break;
            default:
                acc ^= Integer.rotateRight(v, x & 0x1f) - (acc + acc);
                break;
        }
        int result = Integer.rotateLeft(v, v & 0x1f) + (Integer.reverseBytes(t) ^ acc);
        // Subtraction binds tighter than XOR, so this returns result ^ (rotateLeft(...) - t).
        return result ^ Integer.rotateLeft(Integer.rotateRight(result, acc & 0x1f) ^ (acc ^ acc) ^ acc, 28) - t;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is appended to the
     * current piece first, and the piece closes after it when bit 2 of the mixed value is zero.
     * Joining the pieces gives back the capped prefix, and no piece is empty. Null or empty input
     * gives a zero-length array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 235293756;
        int mix = bits ^ 0xe064c3c;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int n = 0; n < limit; n++) {
            char c = s.charAt(n);
            for (int r = 0; r < 4; r++) {
                mix -= mix ^ mix;
                state = (mix | acc) ^ mix & 0x49;
            }
            acc -= (acc | acc) ^ acc & 0x1b6;
            // The character enters only as a shift of 0 to 31 taken from its low five bits. Codes
            // that differ by 32, such as 'A' (65) and 'a' (97), therefore shift by the same
            // amount.
            mix = mix - (mix << (c & 0x1f) ^ mix >> (mix & 0x1f)) + (state + state) * 591;
            cur.append(c);
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps a trailing piece that did not end on a cut, so no character is lost.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds one int with the seed. The single branch is a signed comparison of the constant XOR t
     * against 24, so every negative result also takes the first arm, which rebuilds acc from mix
     * and t. Otherwise t absorbs a rotation of the constant chosen by the low five bits of x. The
     * return value is (rotateLeft(acc, 27) - u) ^ t.
     */
    public int fold(int x) {
        int v = seed ^ x;
        int bits = Integer.bitCount(v);
        int acc = 235293429;
        int mix = bits ^ 0xe064af5;
        int t = (v ^ bits) - (mix * mix + (235293429 - x));
        if ((0xe064af5 ^ t) <= 24) {
            acc = (Integer.rotateRight(235293429, mix & 0x1f) - 1701744249 ^ 0xe064af5)
                    + (Integer.rotateRight(mix, t & 0x1f) + t * mix);
        } else {
            t ^= Integer.rotateRight(235293429, x & 0x1f);
        }
        int u = mix - ((seed | mix) ^ mix & 0x340);
        return Integer.rotateLeft(acc, 27) - u ^ t;
    }

    /**
     * Derives one int per input position, using only the first 32 values, and returns the derived
     * values sorted. The input array is only read. A null array gives an empty result.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 235293946;
        int mix = reversed ^ 0xe064cfa;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int n = 0; n < limit; n++) {
            int value = values[n];
            acc += ((state | seed) ^ state & 0xe7) - ((state | state) ^ state & 0x1bb);
            int t = Integer.rotateLeft(mix, seed & 0x1f) - state * acc;
            for (int r = 1; r-- > 0; ) {
                mix += (mix | seed) ^ mix & 0x3df;
                t ^= ((acc | r) ^ acc & 0x1aa) - ((seed | t) ^ t & 0x93);
            }
            int square = t * t;
            state = (Integer.bitCount(square - ((acc + square) * 945 + (acc - acc))) ^ mix) - (Integer.highestOneBit(acc) ^ acc);
            mix = (Integer.bitCount(mix) ^ state) + (seed + acc);
            out[n] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        // This is a selection sort: position i receives the smallest value of out[i..limit-1], or
        // the largest when descending is true. Ascending [5, 2, 9] becomes [2, 5, 9] after pass 0.
        // Descending, pass 0 gives [9, 2, 5] and pass 1 gives [9, 5, 2]. Strict comparisons keep
        // the first of equal values, and swapping a value with itself is harmless.
        for (int i = 0; i < limit; i++) {
            int m = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Mixes two ints into one. a and b enter only through x = a ^ b ^ seed, and every later value
     * is built from x and seed alone, so the result depends only on a ^ b. Thus combine(a, b)
     * equals combine(b, a), and combine(5, 3) equals combine(6, 0) because 5 ^ 3 is 6.
     */
    public int combine(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x) ^ 0xe064d27;
        int spread = reversed + reversed ^ x + 235293991;
        int masked = (seed | x) ^ x & 0x19;
        int shift = spread & 0x1f;
        // The shift binds tighter than XOR, so masked is XORed with x shifted left by spread's low
        // five bits.
        int offset = 235293991 + (masked ^ x << shift);
        int folded = ((spread | x) ^ spread & 0x348) - (x ^ x);
        int diff = folded - (spread ^ folded ^ (folded ^ folded));
        int result = diff + (offset * diff ^ Integer.rotateRight(spread, shift));
        return Integer.rotateLeft(offset, 14) - spread ^ result;
    }

    /**
     * Passes x through a SeededHasher built on each call, then folds the hashed value with the
     * seed. A signed comparison against hashed picks one of two ways to form result. The return
     * parses as ((f - k) ^ k) ^ (rotateLeft(f, 26) - reversed).
     */
    public int mixWith(int x) {
        int hashed = new SeededHasher().mixInt(x);
        int v = seed ^ hashed;
        int reversed = Integer.reverse(v) ^ 0xe064c16;
        int shifted = v + (235293718 >>> (seed & 0x1f));
        int t = 235293718 - (shifted * hashed ^ Integer.rotateRight(235293718, 22));
        int u = t + (t * seed - (shifted >>> (hashed & 0x1f)));
        int k = (reversed + reversed) * 417 - ((reversed | seed) ^ reversed & 0x1bc);
        int result;
        if (((u | reversed) ^ u & 0x7a) <= hashed) {
            reversed += (u >> (seed & 0x1f)) + (reversed + k);
            result = u - (k + hashed);
        } else {
            result = Integer.rotateRight(u, reversed & 0x1f);
        }
        int f = result + hashed * reversed;
        return f - k ^ k ^ Integer.rotateLeft(f, 26) - reversed;
    }

    /**
     * Returns the first 32 values, each multiplied by a factor from 1 to 128 and divided by |mix|
     * + 1. The state is driven by the low 32 bits of each double's IEEE bit pattern, so each
     * element's scaling depends on the bits of all earlier elements. Factor and divisor are both
     * positive, so zeros, NaN and infinities keep their kind and sign.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 235293783;
        int mix = bits ^ 0xe064c57;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int n = 0; n < limit; n++) {
            // The cast keeps only the low 32 bits of the pattern. For 1.0, whose pattern is
            // 0x3FF0000000000000, raw is 0.
            int raw = (int) Double.doubleToLongBits(values[n]);
            // The addition wraps, so this branch is not a plain test of seed's sign.
            if (mix + seed <= mix) {
                acc = state - acc ^ acc - acc;
            } else {
                state -= Integer.rotateRight(state, seed & 0x1f) - (seed + state) * 77;
            }
            int t = acc + (Integer.rotateRight(acc, acc & 0x1f) ^ acc << (state & 0x1f));
            int u = t + (state >>> (raw & 0x1f) ^ mix >> (t & 0x1f));
            int sel = (mix ^ u) & 3;
            switch (sel) {
                case 0:
                    state += u << (mix & 0x1f) ^ (u + state) * 35;
                    break;
                case 1:
                    mix ^= u - mix;
                    break;
                default:
                    u += u * mix;
                    break;
            }
            acc = u - (u + seed) ^ ((seed | state) ^ state & 0x1a0) - Integer.rotateLeft(state, state & 0x1f);
            // Converting mix to double before Math.abs avoids the int case where the absolute
            // value of Integer.MIN_VALUE stays negative, so the divisor is at least 1. With a
            // factor of 1 and mix = 3, the value 8.0 becomes 2.0.
            out[n] = values[n] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed keys with a 0 to 31 hex suffix, as countHashes does, but along a different
     * mixing path. Here a comparison of mix - seed with the key hash chooses how rotated is
     * formed, and four XOR passes follow. Equal composites share one count in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 235293814;
        int mix = reversed ^ 0xe064c76;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int n = 0; n < limit; n++) {
            String k = values[n];
            int h = k == null ? 0 : k.hashCode();
            int rotated;
            if (mix - seed != h) {
                state ^= Integer.rotateLeft(acc, state & 0x1f);
                rotated = Integer.rotateLeft(acc, state & 0x1f);
            } else {
                rotated = mix + (mix * acc + (mix - seed));
            }
            mix = rotated - (acc + h + Integer.rotateLeft(rotated, rotated & 0x1f));
            Integer.rotateRight(state, h & 0x1f);
            int shift = acc & 0x1f;
            for (int r = 0; r < 4; r++) {
                mix = mix ^ state ^ (Integer.reverseBytes(seed) ^ acc);
            }
            int t = (seed ^ mix) + state * mix;
            acc -= Integer.rotateLeft(mix, shift);
            state = t - (mix ^ acc);
            String raw = values[n];
            // Keys that differ only in surrounding whitespace trim to the same text, so they share
            // a count whenever their suffixes also match.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x1f);
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes of data to as many output bytes, with salt XORed into the seed
     * before mixing. v is rebuilt from each byte's mixing, so later outputs depend on earlier
     * bytes. Null data gives an empty array.
     */
    public byte[] obfuscateBytes(byte[] data, int salt) {
        int v = salt ^ seed;
        int reversed = Integer.reverse(v);
        int acc = 235293581;
        int mix = reversed ^ 0xe064b8d;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int n = 0; n < limit; n++) {
            byte b = data[n];
            // b is a signed byte widened to int, so bytes 0x80 to 0xFF enter as -128 to -1.
            int t = v - (acc + b + (Integer.bitCount(mix) ^ v));
            for (int r = 0; r < 3; r++) {
                acc = mix + mix - (acc + acc) * 855;
                t -= t * t ^ acc + mix;
            }
            int u = t - (t >> (b & 0x1f));
            acc -= (Integer.reverse(u) ^ mix) + ((b | mix) ^ mix & 0x30e);
            v = u + (seed + mix);
            // The byte cast keeps only the low eight bits, so 0x1234 becomes 0x34.
            out[n] = (byte) (Integer.rotateLeft(acc, 10) + mix ^ v);
        }
        return out;
    }

    /**
     * Builds a running XOR of one packed long per element, using the first 32 ints. out[n] is the
     * XOR of the packed values of elements 0 to n, so out[n] ^ out[n - 1] recovers element n's
     * packed value.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235293874;
        int mix = swapped ^ 0xe064cb2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int n = 0; n < limit; n++) {
            int x = values[n];
            int t = mix + (acc + mix - state * x);
            for (int r = 0; r < 4; r++) {
                if (acc - r < t) {
                    state -= Integer.lowestOneBit(x) ^ t;
                } else {
                    acc -= Integer.highestOneBit(t) ^ acc;
                }
            }
            acc = acc ^ acc >>> (t & 0x1f) ^ (x ^ state);
            mix = t + Integer.rotateLeft(t, seed & 0x1f);
            for (int r = 1; r-- > 0; ) {
                if (((acc | state) ^ acc & 0x1be) == 9) {
                    mix -= (seed | state) ^ state & 0x158;
                } else {
                    acc ^= acc + mix;
                }
            }
            // The cast sign-extends the high int, the shift by 32 pushes those extension bits out,
            // and the mask supplies acc's bits unsigned in the low half. With a high word of -1
            // and acc = -2, the packed value is 0xFFFFFFFFFFFFFFFE. The ^= applies to the whole
            // packed value.
            sum ^= (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[n] = sum;
        }
        return out;
    }

    /**
     * Mixes a and b with the seed. Unlike combine, a is also used on its own: in t, in a rotation
     * amount and through lowestOneBit(a), so the result is not fixed by a ^ b alone. The return is
     * (rotateLeft(t * u, 22) - mix) ^ u, with the product wrapping.
     */
    public int mixPair(int a, int b) {
        int v = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(v);
        int acc = 235294143;
        int mix = (swapped ^ 0xe064dbf) - Integer.rotateLeft(v, v & 0x1f);
        for (int r = 0; r < 4; r++) {
            v += (seed ^ v) - (acc << (v & 0x1f));
            acc = mix - mix - (mix + mix) * 769;
        }
        int t = (v + a) * 899 + Integer.rotateRight(mix, a & 0x1f);
        int u = t - v ^ ((t | mix) ^ t & 0x17e);
        for (int pass = 0; pass < 2; pass++) {
            // Because the subtraction wraps, this is not a plain sign test of seed. In the else
            // arm on pass 0, mix loses mix * 0, so it stays as it is.
            if (t - seed <= t) {
                mix += Integer.rotateLeft(u, u & 0x1f) + (Integer.lowestOneBit(a) ^ t);
            } else {
                mix -= mix * pass;
            }
        }
        return Integer.rotateLeft(t * u, 22) - mix ^ u;
    }

    /**
     * Folds a and b through v = a ^ b ^ seed and a selector from the low two bits of mix + v.
     * Cases 0 and 2 rewrite v, and case 1 changes nothing. Only the default case reads a directly,
     * rebuilding acc from it, so only then does the result depend on more than a ^ b.
     */
    public int foldPair(int a, int b) {
        int v = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(v);
        int acc = 235293967;
        int mix = swapped ^ 0xe064d0f;
        int sum = mix + v;
        int sel = sum & 3;
        switch (sel) {
            case 0:
                v = 0xe064d0f ^ Integer.highestOneBit(mix);
                break;
            case 1:
                break;
            case 2:
                v ^= Integer.highestOneBit(235293967) ^ mix;
                break;
            default:
                acc = a ^ mix ^ sum * 355;
                break;
        }
        int t = v + acc - (Integer.reverseBytes(acc) ^ acc);
        return t - (acc - seed - ((t | t) ^ t & 0x12d)) ^ Integer.rotateLeft(acc, 2) - ((acc | mix) ^ acc & 0x327);
    }

    /**
     * Emits one character from space to underscore for each of input's first 64 positions. Per
     * position, a branch on a rotated mix and a four-way switch update state and acc before the
     * character is drawn. Null input gives an empty string.
     */
    public String hashString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235293732;
        int mix = swapped ^ 0xe064c24;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int t = mix + ((state | mix) ^ state & 0x308);
            int u = t ^ (Integer.reverse(t) ^ t) + (t ^ acc);
            int shift = state & 0x1f;
            mix = u + ((acc >>> (acc & 0x1f)) + Integer.rotateRight(acc, shift));
            if (Integer.rotateRight(mix, seed & 0x1f) <= state) {
                int w = mix - (acc * acc - Integer.rotateLeft(mix, shift));
                mix = w - (Integer.bitCount(w) ^ acc);
            } else {
                state += (seed | state) ^ state & 0x36e ^ state << (mix & 0x1f);
            }
            int sel = (state ^ state) & 3;
            switch (sel) {
                case 0:
                    state -= ((seed | mix) ^ mix & 0x16c) - (Integer.lowestOneBit(mix) ^ acc);
                    break;
                case 1:
                    state += acc << (mix & 0x1f) ^ ((seed | state) ^ state & 0x3b);
                    break;
                case 2:
                    acc -= Integer.rotateLeft(state, seed & 0x1f);
                    break;
                default:
                    acc ^= Integer.bitCount(state) ^ mix ^ seed * acc;
                    break;
            }
            int w = acc - (acc * acc ^ (Integer.highestOneBit(acc) ^ acc));
            acc = w ^ (state - seed ^ ((mix | w) ^ mix & 0xd8));
            sb.append((char) (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per input position, first 32 only, then sorts the derived values ascending,
     * or descending when the flag is set. The input array is only read.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0xe064e63;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            acc = acc + (acc >>> (x & 0x1f) ^ 235294307 * seed) ^ (x ^ state);
            int t = state - (235294307 << (acc & 0x1f));
            state = t ^ seed * t + ((acc | 0xe064e63) ^ acc & 0x22e);
            for (int pass = 0; pass < 3; pass++) {
                acc ^= acc * acc + (seed + 235294307);
                state = acc ^ pass;
            }
            int sm = acc & 0x1f;
            if (Integer.rotateLeft(235294307, sm) == state) {
                acc = acc + (acc >>> sm) - (state << 3);
            } else {
                state = state - seed ^ 235294307 << (seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(235294307, 23) + acc ^ state;
        }
        // This is an insertion sort. out[0..i-1] is already in order, and key slides left past
        // each larger element, or each smaller one when descending. Ascending [3, 1, 2] becomes
        // [1, 3, 2] at i = 1 and [1, 2, 3] at i = 2. Strict comparisons stop at equal values, so
        // equal keys keep their order.
        for (int i = 1; i < limit; i++) {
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
     * Digests a grid into one long. Up to 16 rows are read in order and null rows are skipped.
     * Each row contributes up to 16 cells, read from its last included column back to its first.
     * Every cell updates state, acc and mix, and rows may differ in length. A null or empty grid
     * returns the packing of the starting values.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235294213;
        int mix = swapped ^ 0xe064e05;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // With cols = 3, c = 0, 1 and 2 read columns 2, 1 and 0. In a row longer than 16
                // the walk starts at column 15, not at the row's last element.
                int v = grid[r][cols - 1 - c];
                int t = mix + (Integer.highestOneBit(acc) ^ state);
                int u;
                if (((state | t) ^ state & 0x15a) < acc) {
                    u = state - ((acc | acc) ^ acc & 0x92 ^ ((t | v) ^ t & 0xbc));
                    acc ^= (seed | u) ^ u & 0x3c3 ^ u * u;
                } else {
                    int sum = acc + state;
                    u = state - (sum * 837 + sum * 301);
                }
                mix = t - (seed + acc);
                for (int pass = 1; pass-- > 0; ) {
                    Integer.reverse(seed);
                    u = (seed + acc) * 459;
                }
                state = u + (Integer.highestOneBit(v) ^ acc);
            }
        }
        // Packed as (hi << 32) ^ (acc & 0xffffffffL). The low 32 bits are exactly acc, and the
        // high 32 bits are the mixed int.
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits like splitChunks but returns a List, cutting after a character when bit 1 of the
     * mixed value is zero. Pieces join back to the first 64 characters, none is empty, and null
     * input gives an empty list.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 235293401;
        int mix = bits ^ 0xe064ad9;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            mix += state + state ^ mix + acc;
            state = Integer.rotateLeft(mix, seed & 0x1f);
            // The square wraps, so this branch runs for mix = 0 and also for large values: 65536 *
            // 65536 is 2^32, which wraps to 0. Only in this branch does the character itself reach
            // the state, by multiplying mix.
            if (mix * mix <= 0) mix *= c;
            else acc ^= Integer.rotateLeft(mix, acc & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 6) - mix ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Groups transformed values from the first 32 ints into buckets keyed 0, 1 and 2. Each bucket
     * receives x ^ mix rather than x itself. Buckets appear in the LinkedHashMap in the order they
     * are first used, and a key that is never used is absent.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] ints) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 235293778;
        int mix = reversed ^ 0xe064c52;
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int x = ints[i];
            int t = acc - seed;
            int sel = seed * mix & 3;
            switch (sel) {
                case 0:
                    state = (state ^ Integer.lowestOneBit(mix)) + mix * mix;
                    break;
                case 1:
                    t ^= Integer.reverseBytes(mix);
                    break;
                case 2:
                    mix ^= Integer.bitCount(mix) ^ mix;
                    break;
                default:
                    mix = (mix + t) * 385;
                    break;
            }
            int u = mix + ((Integer.reverseBytes(mix) ^ t) - (seed ^ t));
            int guard = u ^ (Integer.reverseBytes(x) ^ u);
            mix = guard - ((seed | guard) ^ guard & 0x24b);
            for (int j = 0; j < 3; j++) {
                if (t >> (mix & 0x1f) > mix) {
                    t = Integer.rotateRight(state, t & 0x1f) ^ t >> (x & 0x1f);
                } else {
                    mix ^= seed * t + (t - state);
                }
            }
            acc = t - (mix - x);
            // Clearing the sign bit before % keeps the key in 0 to 2. Without it, a negative value
            // such as -7 would give -7 % 3 = -1.
            int mod = ((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(mod, bucket);
            }
            // The stored value uses mix after this element's update, so getting x back needs that
            // same mix.
            bucket.add(x ^ mix);
        }
        return out;
    }

    /**
     * Updates v, acc and mix at each of the first 32 positions and records i whenever
     * (rotateLeft(acc, 19) - mix) ^ v equals q. The loop never stops early, so the last match
     * wins. -1 means that no position matched or that the array was null or empty.
     */
    public int findMatchIndex(int[] ints, int q) {
        int v = seed ^ q;
        int swapped = Integer.reverseBytes(v);
        int acc = 235293390;
        int mix = swapped ^ 0xe064ace;
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int x = ints[i];
            int[] tmp = new int[]{
                Integer.reverse(acc) ^ v,
                Integer.rotateLeft(v, seed & 0x1f),
                seed ^ mix,
                v ^ v
            };
            for (int j = 0; j < 4; j++) {
                v ^= v >>> (tmp[j] & 0x1f);
            }
            int shift = mix & 0x1f;
            acc = (v << shift) - (mix - mix);
            v ^= acc << shift ^ (Integer.lowestOneBit(mix) ^ acc);
            if ((Integer.rotateLeft(acc, 19) - mix ^ v) == q) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Digests a grid with the same caps, null-row skip and right-to-left columns as hashMatrix,
     * but with its own per-cell mix. A two-pass branch folds the cell into mix, then acc, mix and
     * state are updated in turn. The result packs the mixed word above acc's 32 bits.
     */
    public long digestMatrix(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 235293699;
        int mix = reversed ^ 0xe064c03;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][cols - 1 - c];
                // Counts down, so pass is 2 and then 1, and the branch compares a masked value
                // against that pass number.
                for (int pass = 2; pass > 0; pass--) {
                    if (((mix | acc) ^ mix & 0x182) != pass) {
                        mix += mix ^ val;
                    } else {
                        mix = (state + state) * 889 ^ (state ^ pass);
                    }
                }
                int t = acc + (acc - acc);
                acc = t - (((seed | t) ^ t & 0xd3) - Integer.rotateLeft(t, state & 0x1f));
                mix ^= (acc + seed) * 233 + (Integer.reverse(seed) ^ acc);
                state -= state - val - ((mix | state) ^ mix & 0x2c1);
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Follows the same contract as prefixKeys: one output entry per input entry, iteration order
     * kept, key = prefix + key + hex tag, and later duplicates replace earlier ones. The key's
     * hashCode enters mix before a three-pass loop, and the tag is (rotateLeft(acc, 15) + mix) ^
     * state.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> values, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 235294072;
        int mix = reversed ^ 0xe064d78;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            mix -= (key.hashCode() | acc) ^ acc & 0xa5 ^ (state ^ state);
            for (int r = 3; r > 0; r--) {
                // r runs 3, 2, 1. Since acc * r wraps, the branch taken can differ between passes
                // even while acc is unchanged.
                if (acc * r > r) {
                    acc = mix * mix;
                } else {
                    mix -= (acc ^ mix) - Integer.rotateLeft(state, r & 0x1f);
                }
            }
            int t = state + (mix + mix);
            state = t - (t - acc ^ (t ^ mix)) - (Integer.lowestOneBit(seed) ^ acc);
            if (state * seed > state) {
                mix -= (mix >> (state & 0x1f)) + ((seed | acc) ^ acc & 0x168);
                acc -= state;
            } else {
                state ^= Integer.rotateLeft(state, seed & 0x1f) - (acc >> (seed & 0x1f));
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 15) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one character, from code 32 to 95, per position of input's first 64 characters. A
     * four-pass conditional accumulation into t, a right shift of state by t's low five bits and
     * two XORs with a shifted constant feed acc for the next position. Null input gives an empty
     * string.
     */
    public String encodeString(String input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xe064e81;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int t = acc - (state >>> 1 ^ ((acc | acc) ^ acc & 0x358));
            for (int r = 0; r < 4; r++) {
                // When the masked comparison fails, t gains the fixed step 117647168; otherwise it
                // gains a wrapping product of state and t.
                t += ((0xe064e81 | t) ^ 0x201) >= state ? (t ^ t) - (state + t) * 993 : 117647168;
            }
            int shift = t & 0x1f;
            state ^= state >> shift;
            Integer.rotateRight(235294337, shift);
            for (int pass = 0; pass < 2; pass++) {
                t ^= 235294337 >> (state & 0x1f);
            }
            acc = t ^ (235294337 >> (seed & 0x1f)) + (seed ^ state);
            sb.append((char) (((Integer.rotateLeft(235294337, 16) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Turns the first 32 bytes of data into output bytes, with salt XORed into the seed. Each byte
     * enters v after the four-pass branch and the selector switch, and v starts the next byte's t,
     * so each byte affects every later output. Null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int v = salt ^ seed;
        int swapped = Integer.reverseBytes(v);
        int acc = 235293449;
        int mix = swapped ^ 0xe064b09;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int t = v + (acc + acc) - ((acc | acc) ^ acc & 0x171);
            acc += (mix + acc) * 323;
            for (int r = 0; r < 4; r++) {
                if ((mix ^ acc) >= 17) acc -= acc - t;
                else t ^= t - mix ^ mix * acc;
            }
            mix = Integer.rotateLeft(t, mix & 0x1f);
            // + binds tighter than &, so the selector is (mix + acc) & 3, a value from 0 to 3.
            int sel = mix + acc & 3;
            switch (sel) {
                case 0:
                    mix -= acc ^ mix;
                    break;
                case 1:
                    acc = t ^ mix ^ t * t;
                    break;
                case 2:
                    mix ^= Integer.rotateRight(mix, acc & 0x1f);
                    break;
                default:
                    t += Integer.rotateLeft(t, acc & 0x1f) - ((mix | acc) ^ mix & 0x16a);
                    break;
            }
            v = t * mix + (b + acc);
            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ v ^ mix);
        }
        return out;
    }

    /**
     * Buckets the first 32 values, read from last to first, into TreeMap keys 0 to 12, so
     * iteration yields buckets in ascending key order whatever the arrival order. Each bucket
     * stores x ^ mix, using mix after that element's update, and unused keys are absent.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235293541;
        int mix = swapped ^ 0xe064b65;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            // With limit 3, i = 0, 1 and 2 read values[2], values[1] and values[0]. For arrays
            // longer than 32, the walk starts at index 31.
            int x = values[limit - 1 - i];
            acc ^= state >>> (seed & 0x1f) ^ state >>> (seed & 0x1f);
            int sel = acc + seed & 3;
            switch (sel) {
                case 0:
                    mix += (acc >>> (seed & 0x1f)) - state * seed;
                    break;
                case 1:
                    acc = (acc + mix) * 917;
                    break;
                case 2:
                    mix = (state << (mix & 0x1f)) + (state ^ state);
                    break;
                default:
                    state = state + state ^ (state ^ x);
                    break;
            }
            int t = acc * mix + Integer.rotateRight(state, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                t ^= Integer.rotateRight(acc, acc & 0x1f);
                acc += Integer.reverse(mix) ^ t;
            }
            state = (t ^ x) - (mix << (acc & 0x1f));
            mix = mix + (mix + x) + ((acc | acc) ^ acc & 0x2bd);
            int bucket = ((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7fffffff) % 13;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(x ^ mix);
        }
        return out;
    }

    /**
     * Buckets the first 32 values into TreeMap keys 0 to 13 in ascending key order, storing x ^
     * mix for each. state, acc and mix each advance once per element before the bucket is chosen.
     */
    public Map<Integer, List<Integer>> groupHashed(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235294189;
        int mix = swapped ^ 0xe064ded;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            state ^= state - seed;
            acc += Integer.rotateLeft(acc, acc & 0x1f);
            mix -= seed + acc;
            for (int r = 2; r > 0; r--) {
                // For r = 2 and then r = 1, mix drops by 2 * state, unless bitCount(r) ^ mix
                // equals state, in which case it drops by lowestOneBit(r) ^ acc.
                mix -= (Integer.bitCount(r) ^ mix) != state ? state + state : Integer.lowestOneBit(r) ^ acc ^ acc - acc;
            }
            int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 14;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(x ^ mix);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where (rotateLeft(acc, 7) - mix) ^ v equals q, or
     * -1 if none does. Each x enters through mix = v * x, and v, acc and lim carry forward, so a
     * match at position i depends on all earlier elements.
     */
    public int findIndex(int[] ints, int q) {
        int v = seed ^ q;
        int reversed = Integer.reverse(v);
        int acc = 235293540;
        int mix = reversed ^ 0xe064b64;
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int x = ints[i];
            int t = v + acc ^ Integer.rotateLeft(acc, seed & 0x1f);
            Integer.rotateLeft(t, seed & 0x1f);
            // Each pass multiplies t by 1 + seed with wrapping, so three passes give t * (1 +
            // seed)^3; for seed = 1 that is 8 * t.
            for (int j = 0; j < 3; j++) {
                t += seed * t;
            }
            int lim = Integer.rotateRight(t, seed & 0x1f) + acc * mix;
            for (int j = 0; j < 4; j++) {
                mix += lim - lim;
                lim -= (Integer.reverseBytes(lim) ^ t) - (t + t) * 201;
            }
            v = t - t ^ mix - mix;
            mix = v * x;
            acc = v + mix + (mix << (v & 0x1f)) ^ lim;
            if ((Integer.rotateLeft(acc, 7) - mix ^ v) == q) result = i;
        }
        return result;
    }

    /**
     * A third trimmed-key counter: the first 32 keys are trimmed, with null becoming empty,
     * suffixed with a hex number from 0 to 31 and counted in first-seen order. Four XOR passes,
     * the key hash and a three-way switch on t drive the state.
     */
    public Map<String, Integer> countTrimmed(String[] keys) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235293497;
        int mix = swapped ^ 0xe064b39;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int n = 0; n < limit; n++) {
            String key = keys[n];
            int h = key == null ? 0 : key.hashCode();
            Integer.lowestOneBit(seed);
            for (int r = 0; r < 4; r++) {
                mix ^= state - mix;
            }
            int t = acc ^ (mix ^ h) - acc * state;
            // highestOneBit(t) ^ t clears t's top set bit. For t = 6 (binary 110) this leaves 2,
            // which takes the default case; 0 and 1 have their own cases.
            int sel = (Integer.highestOneBit(t) ^ t) & 3;
            int count = 1;
            switch (sel) {
                case 0:
                    mix -= (seed + t) * 511;
                    break;
                case 1:
                    mix -= t - seed - (Integer.reverseBytes(seed) ^ mix);
                    break;
                default:
                    t = (t >> (h & 0x1f)) + t * mix;
                    break;
            }
            int u = state + (Integer.bitCount(t) ^ t);
            acc = t + ((u >> (seed & 0x1f)) - mix * mix);
            state = u + ((acc ^ u) - (seed + acc));
            String raw = keys[n];
            String composite = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x1f);
            Integer prev = out.get(composite);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(composite, count);
        }
        return out;
    }

    /**
     * Splits the first 32 values into TreeMap buckets 0 to 3, storing x ^ mix. x shifts mix by its
     * own low five bits and also enters t and acc directly.
     */
    public Map<Integer, List<Integer>> groupQuarters(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235293953;
        int mix = swapped ^ 0xe064d01;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            mix -= Integer.bitCount(x) ^ acc;
            int t = acc - ((mix << (x & 0x1f)) - (state ^ x));
            state = (t ^ t) + (mix - seed);
            for (int r = 0; r < 3; r++) {
                t ^= mix << (mix & 0x1f);
            }
            acc = t - (state + x - ((t | state) ^ t & 0x19c));
            // For a non-negative value, % 4 equals the low two bits, so keys stay in 0 to 3.
            int bucket = ((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(x ^ mix);
        }
        return out;
    }

    /**
     * Writes one character from space to underscore for each of input's first 64 positions. mix is
     * rebuilt from state and its rotation, then a test decides whether acc is adjusted or state is
     * replaced, and acc absorbs state + state before output.
     */
    public String scrambleString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235293530;
        int mix = swapped ^ 0xe064b5a;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int t = mix ^ acc ^ acc;
            int shift = state & 0x1f;
            mix = t - state - Integer.rotateLeft(state, shift);
            acc = t ^ (Integer.lowestOneBit(t) ^ state);
            // An unsigned shift leaves mix unchanged only when shift is 0 or mix is 0. A negative
            // mix shifted by 1 or more becomes non-negative and fails the test.
            if (mix >>> shift == mix) {
                acc -= (mix >> (acc & 0x1f)) + (mix + state);
            } else {
                state = Integer.highestOneBit(state) ^ mix;
            }
            Integer.bitCount(state);
            for (int r = 0; r < 4; r++) {
                acc ^= state + state;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a 13-bin weighted histogram by reading input's first 64 characters from last to
     * first. Each character picks a bin and adds a weight of 1 to 4 from mix's low two bits, so
     * for n characters the bins sum to between n and 4n. Null or empty input gives 13 zeros.
     */
    public int[] tallyReversed(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235293925;
        int mix = swapped ^ 0xe064ce5;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < limit; i++) {
            // For input longer than 64 characters, the walk starts at index 63, the end of the
            // capped prefix.
            char c = s.charAt(limit - 1 - i);
            state += Integer.rotateLeft(acc, mix & 0x1f);
            int t = state + mix - (mix & 0x114 ^ (seed | mix));
            int u = acc + ((state + acc) * 943 + (Integer.reverseBytes(acc) ^ acc));
            mix = state * t ^ u << (u & 0x1f) ^ t;
            int w = u + (c ^ state);
            acc = w - ((state ^ state) + (w - mix));
            // Clearing the sign bit keeps the index in 0 to 12. A mixed value of -7 becomes
            // 2147483641, and 2147483641 % 13 is 4, whereas -7 % 13 would be -7, an invalid index.
            hist[((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Uses the same reverse walk and 1 to 4 weights as tallyReversed, but with 8 bins. A three-way
     * switch, an update that depends on the character and a four-pass loop drive the state.
     */
    public int[] tallyReversedEight(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235294110;
        int mix = swapped ^ 0xe064d9e;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int sel = ((state | acc) ^ state & 0x39c) & 3;
            switch (sel) {
                case 0:
                    mix += seed * state ^ (acc ^ acc);
                    break;
                case 1:
                    acc -= (acc + acc) * 639;
                    break;
                default:
                    mix = (seed | acc) ^ acc & 0x393 ^ (Integer.highestOneBit(acc) ^ acc);
                    break;
            }
            mix = mix + state + (c + state) * 819 ^ Integer.highestOneBit(state);
            // Runs four times with r = 3, 2, 1, 0.
            for (int r = 4; r-- > 0; ) {
                mix = (Integer.lowestOneBit(mix) ^ mix) - (mix ^ Integer.reverseBytes(acc));
                acc -= state - r - Integer.rotateRight(acc, mix & 0x1f);
            }
            // For a non-negative value, % 8 equals its low three bits.
            hist[((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Digests a grid with the same caps, null-row skip and right-to-left columns as hashMatrix.
     * Each cell is bit-reversed into t, a selector chooses whether t, u or acc is adjusted, and
     * state and mix are then rebuilt. The result packs (rotateLeft(acc, 11) ^ state ^ mix) above
     * acc.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 235294103;
        int mix = bits ^ 0xe064d97;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int t = state + (acc + mix) * 811 ^ Integer.reverse(v);
                int u = mix + (mix - t);
                // t * v wraps, so a cell value of 0 always gives 0 and takes case 0.
                int sel = t * v & 3;
                switch (sel) {
                    case 0:
                        t -= v + acc;
                        break;
                    case 1:
                        u -= (seed | t) ^ t & 0x1c6;
                        break;
                    default:
                        acc += u + u - (Integer.reverseBytes(t) ^ t);
                        break;
                }
                state = t + (t * acc ^ ((seed | u) ^ u & 0xc7));
                mix = u - ((Integer.bitCount(acc) ^ u) - (state ^ state));
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Another prefix-and-tag rewrite: keys become prefix + key + hex tag, values become their
     * String.valueOf text, and iteration order is kept. The key reaches the tag only through
     * Integer.reverse of its hashCode in the final acc update.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> values, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235294268;
        int mix = swapped ^ 0xe064e3c;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int r = 0; r < 4; r++) {
                // The test reduces to acc > 0. A positive acc rebuilds state; otherwise mix
                // absorbs acc shifted right by state's low five bits.
                if (mix - mix < acc) {
                    state = (state ^ seed) + (Integer.reverseBytes(acc) ^ acc);
                } else {
                    mix += acc >>> (state & 0x1f);
                }
            }
            Integer.rotateRight(acc, seed & 0x1f);
            int shift = state & 0x1f;
            Integer.rotateRight(acc, shift);
            for (int r = 0; r < 4; r++) {
                acc -= acc + state - Integer.rotateLeft(acc, shift);
            }
            int t = (acc >> (seed & 0x1f)) + (state - state);
            state -= Integer.reverseBytes(seed) ^ t ^ Integer.rotateLeft(mix, mix & 0x1f);
            acc = t - (Integer.reverse(h) ^ t ^ mix >>> (seed & 0x1f));
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 8) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a list of packed longs whose length is count clamped to 0 through 64. count also
     * seeds v = seed ^ count, so the first three elements of generateLongs(5) need not equal
     * generateLongs(3).
     */
    public List<Long> generateLongs(int count) {
        int v = seed ^ count;
        int reversed = Integer.reverse(v);
        int acc = 235294029;
        int mix = reversed ^ 0xe064d4d;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list, and any count above 64 gives 64 elements.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = v + (v >>> (v & 0x1f) ^ (Integer.reverse(acc) ^ mix));
            for (int r = 0; r < 4; r++) {
                if ((Integer.bitCount(mix) ^ acc) >= t) {
                    acc = acc & 0xe3 ^ (acc | acc);
                } else {
                    acc += ((seed | acc) ^ acc & 0x22f) - (acc + t) * 295;
                }
            }
            v = (t ^ (Integer.reverseBytes(seed) ^ t)) + (mix ^ acc);
            mix -= v * acc;
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) ^ v ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one derived int. x reaches state through mix ^ x and
     * reaches acc through state - x, and all three variables carry into the next element, so each
     * output depends on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 235293636;
        int mix = bits ^ 0xe064bc4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            state -= mix ^ x;
            for (int r = 0; r < 3; r++) {
                // XOR binds looser than &, so the test is ((mix | acc) ^ (mix & 0x1c9)) != 15.
                // When it equals 15, state XORs in acc * state ^ (state + mix) instead of the
                // rotation.
                state ^= ((mix | acc) ^ mix & 0x1c9) != 15 ? Integer.rotateLeft(acc, mix & 0x1f) : acc * state ^ state + mix;
            }
            acc ^= state - x;
            mix ^= seed + mix + (Integer.highestOneBit(state) ^ mix);
            for (int r = 0; r < 2; r++) {
                state ^= (state + mix) * 763;
                acc += (acc + acc) * 493;
            }
            out[i] = Integer.rotateLeft(acc, 5) + mix ^ state;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive magnitudes derived from a, b and the mixed value t,
     * and returns their greatest common divisor XORed with a mixing term. The gcd works on longs,
     * so taking the absolute value of Integer.MIN_VALUE cannot overflow.
     */
    public long gcdMix(int a, int b) {
        int v = a ^ b ^ seed;
        int reversed = Integer.reverse(v) ^ 0xe064c6f;
        int t;
        // The product wraps as an int, so which branch runs does not rise or fall steadily with a.
        if ((235293807 + a) * 849 >= 235293807) {
            int u = v - (Integer.bitCount(seed) ^ 0xe064c6f);
            t = u - ((0xe064c6f ^ Integer.lowestOneBit(reversed)) - (Integer.bitCount(reversed) ^ u));
        } else {
            t = v - (reversed - seed - (seed ^ v));
        }
        int scaled = (-804906975 + reversed) * 33;
        int folded = reversed ^ Integer.lowestOneBit(-804906975) ^ scaled;
        int k = (folded ^ Integer.rotateRight(-804906975, folded & 0x1f) + (t + a) * 763)
                - (-804906975 - seed + (-804906975 << (a & 0x1f)));
        // dividend is |a| + (t & 0xff) + 1, at least 1, and divisor is |b| + 34, so both are
        // positive and the loop always reaches a zero remainder.
        long dividend = Math.abs((long) a) + (t & 0xff) + 1L;
        long divisor = Math.abs((long) b) + 33 + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (true) {
            // With a = 0, t & 0xff = 5 and b = 0, the start is 6 and 34. The pairs then run (34,
            // 6), (6, 4), (4, 2), (2, 0), and prev = 2 is returned as the gcd.
            long prev = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int term t ^ (rotateLeft(-804906975, 29) - k) is sign-extended before the
                // XOR, so a negative term sets all upper 32 bits of the result.
                return prev ^ (t ^ Integer.rotateLeft(-804906975, 29) - k);
            }
            divisor = prev % dividend;
        }
    }

    /**
     * Returns the last index among the first 32 where rotateLeft(acc, 23) ^ v ^ mix equals q, or
     * -1. x enters through v * x and again through x ^ acc, and v, acc and mix carry across
     * elements.
     */
    public int locateIndex(int[] ints, int q) {
        int v = seed ^ q;
        int reversed = Integer.reverse(v);
        int acc = 235294246;
        int mix = reversed ^ 0xe064e26;
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int x = ints[i];
            int t = mix - ((mix | v) ^ mix & 0xb8);
            int u = Integer.reverse(seed) ^ v;
            int w = acc + (u + (t - seed));
            mix = t - (v * x + (Integer.bitCount(seed) ^ w));
            int z = v + ((mix | v) ^ mix & 0x4a);
            acc = w ^ (Integer.reverseBytes(mix) ^ mix) + (seed + w) * 405;
            for (int r = 0; r < 2; r++) {
                // A rotation leaves z unchanged when the amount is 0, when z is 0 or -1, or when
                // the bit pattern repeats, as 0x55555555 does under a rotation by 2. In those
                // cases acc absorbs z; otherwise z is replaced by mix shifted right.
                if (Integer.rotateLeft(z, acc & 0x1f) != z) {
                    z = mix >> (seed & 0x1f);
                } else {
                    acc ^= (seed ^ z) + (z >>> (r & 0x1f));
                }
            }
            v = z + mix ^ (x ^ acc);
            if ((Integer.rotateLeft(acc, 23) ^ v ^ mix) == q) {
                result = i;
            }
        }
        return result;
    }

    /**
     * pre[i] is the wrapping 64-bit sum of the packed longs of elements 0 to i, over the first 32
     * ints, so pre[i] - pre[i - 1] recovers element i's packed value.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 235294248;
        int mix = bits ^ 0xe064e28;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] pre = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = mix + ((state | v) ^ state & 0x2d7);
            int u;
            if ((Integer.reverse(acc) ^ acc) <= v) {
                u = state + acc + ((v | acc) ^ acc & 0x3be);
            } else {
                u = t - (acc + t);
            }
            // r runs from 4 down to 1 and enters through reverseBytes(r), which moves its low byte
            // to the top: 1 becomes 0x01000000.
            for (int r = 4; r > 0; r--) {
                acc = acc - (acc + u) * 629 - ((Integer.reverseBytes(r) ^ u) + ((seed | u) ^ u & 0x391));
            }
            state += ((u | acc) ^ u & 0xe2) - ((acc | state) ^ acc & 0x152);
            mix = (u + state) * 963;
            sum += (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            pre[i] = sum;
        }
        return pre;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces, cutting when bits 1 and 2
     * of the mixed value are both zero. The character enters mix in each of three inner passes,
     * and acc is reset at each step to state shifted right by seed's low five bits.
     */
    public List<String> splitOnMask(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 235293987;
        int mix = reversed ^ 0xe064d23;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            for (int r = 0; r < 3; r++) {
                mix = state - seed + (state - c);
                state += Integer.rotateRight(acc, seed & 0x1f) + Integer.rotateLeft(mix, r & 0x1f);
            }
            state += (Integer.reverse(mix) ^ mix) - (Integer.highestOneBit(acc) ^ state);
            acc = state >> (seed & 0x1f);
            cur.append(c);
            // Mask 6 tests two bits, so a cut needs both to be zero. splitWords tests one bit with
            // mask 2, and splitChunks one bit with mask 4.
            if (((Integer.rotateLeft(acc, 7) - mix ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Rewrites values into prefix + key + hex tag entries like prefixKeys, keeping iteration
     * order, with later duplicates replacing earlier ones. The tag comes from three passes that
     * fold the key hash into u and t, then four passes that adjust either state or t.
     */
    public Map<String, String> prefixMixed(Map<String, String> values, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235293977;
        int mix = swapped ^ 0xe064d19;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = mix ^ ((mix + acc) * 67 ^ acc >>> (seed & 0x1f));
            int u = acc - (state >> (state & 0x1f) ^ t >> (acc & 0x1f));
            for (int r = 0; r < 3; r++) {
                u = (t >>> (u & 0x1f)) + (t - h);
                t -= t ^ u;
            }
            for (int r = 0; r < 4; r++) {
                // When the wrapped product equals u, state becomes state - (seed + state), that is
                // -seed; otherwise t grows by t - seed.
                if ((t + u) * 397 == u) {
                    state -= seed + state;
                } else {
                    t += t - seed;
                }
            }
            acc = u - (u * u + (state + state) * 683);
            mix = t + (acc - seed);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 2) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int from v = seed ^ x through t, u, w and z. A branch on (w + seed) * 395 == w
     * either rebuilds u from z and w or resets z to u - seed, and the method returns rotateLeft(u,
     * 27) ^ w ^ z.
     */
    public int mixOne(int x) {
        int v = seed ^ x;
        int t = Integer.bitCount(v) ^ 0xe064b45;
        // Shifts bind tighter than XOR and subtraction tighter still, so this is ((t - x) ^ (v >>
        // (seed & 0x1f))) ^ 0xe064b45.
        int u = t - x ^ v >> (seed & 0x1f) ^ 0xe064b45;
        int w = v ^ (Integer.reverse(u) ^ v) ^ seed + t;
        int z = t ^ Integer.rotateLeft(t, t & 0x1f) - (w + t) * 931;
        if ((w + seed) * 395 == w) {
            int k = u + (Integer.rotateLeft(z, z & 0x1f) - (w ^ z));
            u = k ^ k * z + (k << (k & 0x1f));
        } else {
            z = u - seed;
        }
        return Integer.rotateLeft(u, 27) ^ w ^ z;
    }

    /**
     * Digests a grid with hashMatrix's caps, null-row skip and right-to-left columns. Per cell,
     * three passes choose between lowering acc and XORing state, then mix takes in the cell and
     * acc is rebuilt from t and mix.
     */
    public long hashMatrixLong(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 235293570;
        int mix = bits ^ 0xe064b82;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                for (int pass = 0; pass < 3; pass++) {
                    // For pass 0 this is a sign test of state; for passes 1 and 2 the low bits of
                    // state also matter.
                    if ((state ^ pass) >= pass) {
                        acc -= state * state - (mix + mix) * 923;
                    } else {
                        state ^= (seed | mix) ^ mix & 0xf2;
                    }
                }
                int t = acc ^ (Integer.bitCount(state) ^ state);
                mix = (state ^ acc) - (v ^ state) + (t ^ t);
                acc = t - ((t >> (mix & 0x1f)) - Integer.rotateLeft(mix, seed & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces, cutting when the low three
     * bits of rotateLeft(u, 26) ^ state ^ acc are all zero, the strictest of the split tests. Null
     * input gives an empty list.
     */
    public List<String> splitByMask(String input) {
        int state = seed;
        int acc = 0xe064b3a ^ Integer.reverseBytes(state);
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int doubled = acc + acc;
            int t = (state + state) * 409 ^ doubled;
            state += Integer.rotateRight(state, seed & 0x1f);
            int u = t - ((acc ^ acc) + Integer.rotateLeft(acc, acc & 0x1f));
            for (int pass = 0; pass < 3; pass++) {
                u = doubled * 163;
            }
            cur.append(c);
            if (((Integer.rotateLeft(u, 26) ^ state ^ acc) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Builds a 13-bin weighted histogram of input's first 64 characters, read front to back. Each
     * character adds 1 to 4, from mix's low two bits, to a bin chosen from (rotateLeft(acc, 27) +
     * mix) ^ t with the sign bit cleared. Null or empty input gives 13 zeros.
     */
    public int[] histogramChars(String input) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 235293589;
        int mix = swapped ^ 0xe064b95;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            acc ^= (mix << (mix & 0x1f)) + (mix - c);
            int t = mix ^ mix;
            mix -= (t + acc) * 779 - (t ^ c);
            int sel = (t ^ t) & 3;
            switch (sel) {
                case 0:
                    t += acc - c + ((seed | acc) ^ acc & 0x192);
                    break;
                case 1:
                    t -= ((mix | acc) ^ mix & 0x144) + (t << (acc & 0x1f));
                    break;
                case 2:
                    mix ^= Integer.lowestOneBit(t) ^ mix;
                    break;
                default:
                    t -= Integer.reverseBytes(acc) ^ mix;
                    break;
            }
            hist[((Integer.rotateLeft(acc, 27) + mix ^ t) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Digests a grid with the usual 16 by 16 cap and null-row skip, but unlike hashMatrix it reads
     * each row left to right. t carries the cell into state, acc and mix, and two short loops add
     * further acc updates.
     */
    public long digestRowsLong(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 235293679;
        int mix = reversed ^ 0xe064bef;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int t = mix - ((state << (state & 0x1f)) - (mix ^ v));
                state ^= (t >> (v & 0x1f)) - ((seed | state) ^ state & 0x92);
                for (int k = 0; k < 2; k++) {
                    acc += (acc | acc) ^ acc & 0x3a0 ^ ((t | t) ^ t & 0xb2);
                }
                acc ^= (state >> (t & 0x1f)) - (state << (seed & 0x1f));
                int doubled = state + state;
                mix = t - (t + t - doubled * 603);
                for (int k = 2; k-- > 0; ) {
                    // doubled * 191 wraps. When it equals k, that pass subtracts mix * k from mix
                    // instead of adding to acc.
                    if (doubled * 191 != k) acc += (mix ^ acc) + Integer.rotateLeft(state, mix & 0x1f);
                    else mix -= mix * k;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Turns the first 64 characters into as many characters with codes 32 to 95. Each character
     * enters t as (c + state) * 209; four passes then mix t with state and rotate state by t's low
     * five bits, and acc, mix and state carry forward.
     */
    public String mixChars(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235293602;
        int mix = swapped ^ 0xe064ba2;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            acc = acc + Integer.rotateLeft(acc, acc & 0x1f) - (mix + mix) * 649;
            state += (mix << (state & 0x1f)) + ((state | state) ^ state & 0x1ac);
            int t = (c + state) * 209;
            for (int pass = 0; pass < 4; pass++) {
                t ^= t * state ^ state >> (t & 0x1f);
                state = Integer.rotateRight(state, t & 0x1f);
            }
            mix = (t + acc) * 179 - (Integer.reverseBytes(state) ^ acc);
            sb.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales the first 32 doubles as scaleDoubles does: each is multiplied by a factor from 1 to
     * 128 and divided by |mix| + 1, with the state driven by the low 32 bits of each bit pattern.
     * Zero, NaN and infinite values keep their kind and sign.
     */
    public double[] scaleByRatio(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 235293491;
        int mix = bits ^ 0xe064b33;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            for (int pass = 0; pass < 3; pass++) {
                // This holds unless the wrapped difference is exactly 5, in which case state is
                // rebuilt instead of mix.
                if (mix - acc != 5) {
                    mix ^= Integer.rotateRight(state, state & 0x1f);
                } else {
                    state = (state + acc) * 641 ^ (seed + state) * 201;
                }
            }
            mix -= acc ^ raw;
            acc += state ^ seed;
            Integer.highestOneBit(seed);
            int t = (acc | seed) ^ acc & 0xa0;
            state = t << (seed & 0x1f) ^ (raw + t) * 867 ^ t;
            // The divisor is computed in double and is at least 1. With mix = -3 and a factor of
            // 2, the value 6.0 becomes 3.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last of the first 32 positions where rotateLeft(acc, 4) ^ v ^ mix equals q, or
     * -1. Each x sets the rotation amount for v in the opening passes, and v, acc and mix carry
     * across positions.
     */
    public int searchIndex(int[] ints, int q) {
        int v = seed ^ q;
        int reversed = Integer.reverse(v);
        int acc = 235293545;
        int mix = reversed ^ 0xe064b69;
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int x = ints[i];
            for (int pass = 0; pass < 2; pass++) {
                // Parsed as v += (mix + acc) ^ rotateLeft(v, x & 0x1f).
                v += mix + acc ^ Integer.rotateLeft(v, x & 0x1f);
                acc += mix * v;
            }
            int t = v - ((Integer.reverse(v) ^ v) - ((seed | mix) ^ mix & 0x325));
            mix ^= ((mix | t) ^ mix & 0x300) + (acc + acc);
            v = t - mix * acc;
            for (int pass = 0; pass < 2; pass++) {
                if (((mix | v) ^ mix & 0x163) != acc) {
                    acc -= (seed + mix) * 867 - (mix + acc);
                } else {
                    mix ^= Integer.reverseBytes(v) ^ acc;
                }
            }
            acc += acc * v ^ ((v | acc) ^ v & 0x1a6);
            if ((Integer.rotateLeft(acc, 4) ^ v ^ mix) == q) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Scrambles one int from v = seed ^ x. acc is updated in three passes from its own bits and v,
     * and x enters again directly in u. The method returns (rotateLeft(acc, 6) + t) ^ u.
     */
    public int mixValue(int x) {
        int v = seed ^ x;
        int bits = Integer.bitCount(v);
        int acc = 235294104;
        int mix = bits ^ 0xe064d98;
        int t = mix ^ 235294104 * mix ^ (Integer.reverseBytes(seed) ^ v ^ (Integer.highestOneBit(seed) ^ 0xe064d98));
        for (int j = 0; j < 3; j++) {
            int low = Integer.lowestOneBit(acc) ^ acc;
            // The shift is arithmetic, so a negative v stays negative after it.
            acc = low - (v >> (seed & 0x1f));
            t = (seed | v) ^ v & 0x1e1;
        }
        int u = v + (t - x - ((seed | t) ^ t & 0xe8));
        return Integer.rotateLeft(acc, 6) + t ^ u;
    }

    /**
     * out[i] is the wrapping 64-bit sum of the packed longs of elements 0 to i, over the first 32
     * ints. Each packed long places (rotateLeft(acc, 30) - mix) ^ state above acc's unsigned low
     * word.
     */
    public long[] accumulateSums(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 235294066;
        int mix = swapped ^ 0xe064d72;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long s = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = acc - (acc + v + (acc >>> (v & 0x1f)));
            // t - t is 0, so the rotation is added only while state is 0.
            if (t - t == state) {
                t += Integer.rotateRight(mix, t & 0x1f);
            }
            int u = t - mix + (Integer.lowestOneBit(t) ^ mix);
            acc = t - (t - seed + (t - t));
            state = u - (mix - mix + (mix ^ seed));
            mix ^= (seed | state) ^ state & 0x39b;
            s += (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }
}
