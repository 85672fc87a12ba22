/*
 * Deterministic mixing functions over ints, pairs of ints, doubles, strings, byte arrays and
 * string maps, all keyed by the public seed field. Each method keeps its state in locals seeded
 * from seed and fixed constants, then runs one pass per element in which that state carries
 * forward, so an element's output depends on the elements before it. Inputs are capped at 32 array
 * elements or 64 characters, and a null input is treated as empty. No method writes seed or any
 * other field, so calls can come in any order and repeated calls with equal input and seed give
 * equal output.
 */
package app.hash35;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash35.HashMixer9;

public final class MixHasher2 {
    /**
     * Read fresh by every method on each call, so assigning a new value changes all later results;
     * the methods here only read it.
     */
    public int seed = 763367;
    public final long baseKey;

    public MixHasher2() {
        baseKey = 343734906L;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor, numerator 1 to 128 over
     * denominator |rotated| + 1, so the sign of each input is kept, zero stays zero and NaN stays
     * NaN. A null array gives an empty result.
     */
    public double[] transformDoubles(double[] values) {
        int mix = this.seed;
        Integer.bitCount(mix);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        int acc = 343735248;
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so a value such as 1.0,
            // whose low word is all zero, contributes bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int p = 0; p < 4; p++) {}
            int current = this.seed;
            int delta = (mix >>> (current & 31)) - ((acc ^ current) - (mix + bits));
            int rotated;
            // The guard compares the running acc against the current seed, and only the first
            // branch feeds rotated back into acc.
            if ((current ^ acc) > 3) {
                rotated = Integer.rotateLeft(delta, mix & 31);
                acc -= Integer.rotateRight(rotated, this.seed & 31);
            } else {
                rotated = (Integer.reverseBytes(acc) ^ mix ^ Integer.rotateLeft(mix, bits & 31)) + delta;
            }
            // Since x ^ (a ^ x) equals a, this sets mix to the bit count of bits, a value from 0
            // to 32 that seeds the next element.
            mix ^= Integer.bitCount(bits) ^ mix;
            // Masking with 127 and adding 1 gives a numerator of 1 to 128; for example, masked
            // bits 5 and rotated 0 give values[i] * 6.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 6) ^ mix ^ rotated) & 127) + 1.0d)
                    / (Math.abs((double) rotated) + 1.0d);
        }
        return out;
    }

    /**
     * Hashes each of the first 32 values into a new int, then sorts the hashed ints, so output
     * positions no longer match input positions. A null array gives an empty array.
     */
    public int[] sortHashedInts(int[] values, boolean descending) {
        int acc = Integer.bitCount(seed) ^ 0x147cfba6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int p = 0; p < 3; p++) {
                // Three self-multiplying xor rounds advance acc before each element, so equal
                // inputs at different positions hash differently.
                acc ^= acc * 343735206;
            }
            int current;
            int sum;
            int repeat = 4;
            // Each pass makes the same assignment, so afterwards current equals seed and sum
            // equals acc + seed.
            do {
                current = seed;
                sum = acc + current;
            } while (--repeat > 0);
            int mixed = sum - (sum + 343735206) * 59;
            acc ^= (current + mixed) * 289;
            int folded = mixed ^ (Integer.reverse(value) ^ 0x147cfba6) + (Integer.reverse(value) ^ acc);
            int result = (0x147cfba6 ^ folded) - (folded - seed);
            // Subtraction binds tighter than xor, so this is (rotated constant - acc) ^ result.
            out[i] = Integer.rotateLeft(343735206, 31) - acc ^ result;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison leaves best on the earliest of equal values; swapping an
                // element with itself changes nothing.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int e = out[i]; out[i] = out[best]; out[best] = e;
        }
        return out;
    }

    /**
     * Folds the first 64 characters of text together with base and seed into one int; null text
     * counts as empty, and then the loop is skipped and the result depends only on base and seed.
     */
    public int hashString(String text, int base) {
        int key = base ^ seed;
        int reversed = Integer.reverse(key);
        int state = 343735789;
        int result = reversed ^ 0x147cfded;
        if (text == null) {
            text = "";
        }
        // Characters past the 64th are ignored, so two texts sharing a 64-character prefix hash
        // alike.
        int lim = Math.min(text.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(i);
            for (int p = 0; p < 3; p++) {
                // This inner mixing reads only state, key and seed, never the character.
                state = state ^ Integer.highestOneBit(state) ^ Integer.rotateRight(key, seed & 31);
            }
            int t = (state + seed) * 637;
            state = (Integer.reverseBytes(key) ^ key) + (seed ^ t);
            // result is reassigned rather than accumulated and state never reads ch, so only the
            // last character within the limit reaches the return value directly; earlier
            // characters count only through the number of passes.
            result = ((ch + key) * 799 ^ (Integer.highestOneBit(t) ^ state)) + t;
        }
        return Integer.rotateLeft(state, 8) ^ key ^ result;
    }

    /**
     * Scrambles one int with seed through reversal, rotation and multiply-xor steps and returns
     * the result; there is no loop over data.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int rev = Integer.reverse(mixed) ^ 0x147cfdfc;
        int acc = 0x147cfdfc ^ Integer.rotateRight(343735804, seed & 31);
        int shift = acc & 31;
        // Addition binds tighter than xor, so mixed is xored with the sum of the rotated acc and
        // lowestOneBit(mixed) ^ acc.
        int spread = (mixed ^ Integer.rotateRight(acc, shift) + (Integer.lowestOneBit(mixed) ^ acc))
                + (Integer.bitCount(value) ^ acc);
        Integer.rotateLeft(spread, shift);
        for (int i = 0; i < 2; i++) {
            acc -= (acc + acc) * 247 + seed * rev;
        }
        // The & binds first, giving (value | spread) ^ (spread & 0x392) ^ acc.
        int folded = (value | spread) ^ spread & 0x392 ^ acc;
        int w = spread ^ (folded + rev) * 73;
        // This branch is taken only when the xor comes out exactly 16; otherwise w is adjusted
        // instead of rev.
        if ((Integer.reverseBytes(rev) ^ folded) == 16) {
            rev -= Integer.rotateRight(rev, rev & 31);
        } else {
            w -= (rev | w) ^ rev & 169;
        }
        return Integer.rotateLeft(folded, 16) ^ w ^ rev;
    }

    /**
     * Mixes x, y and seed into k, b and h, builds two positive longs from |x| and |y| plus a low
     * byte of k or b plus one, runs Euclid's algorithm on them, and xors the gcd with a further
     * mix.
     */
    public long hashPair(int x, int y) {
        int t = x ^ y ^ seed;
        int reversed = Integer.reverse(t);
        int b = 343735514;
        int r = reversed ^ 0x147cfcda;
        int d;
        // t >>> 26 lies in 0..63, so this branch is reached only when r also falls in that range.
        if (t >>> 26 == r) {
            d = r - (343735514 + r) * 649;
            t += (Integer.reverseBytes(x) ^ 0x147cfcda) - (Integer.lowestOneBit(t) ^ 0x147cfcda);
        } else {
            d = r - (0x147cfc98 ^ r * x);
        }
        int g = t - (Integer.rotateLeft(t, seed & 31) ^ seed + 343735514);
        int shift = g & 31;
        int h = d + (d << shift);
        int k = g ^ (g << shift) - (Integer.reverseBytes(g) ^ 0x147cfcda);
        for (int i = 0; i < 3; i++) {
            int current = seed;
            if (b + current >= 21) {
                // Precedence makes this b ^= seed ^ k ^ (k + h); the else branch adds h ^ h, which
                // is zero and leaves b unchanged.
                b ^= current ^ k ^ k + h;
            } else {
                b += h ^ h;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // +1 makes both operands at least 1, so the loop ends with a gcd of at least 1.
        long first = Math.abs((long) x) + (k & 0xFF) + 1L;
        long second = Math.abs((long) y) + (b & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long tmp = first;
            first = second;
            if (first == 0L) {
                // For first 12 and second 8 the loop runs 12 % 8 = 4, then 8 % 4 = 0, and returns
                // 4 xored with the mix. The int mix is sign-extended, so a negative mix sets all
                // upper 32 bits.
                return tmp ^ (k ^ Integer.rotateLeft(b, 16) ^ h);
            }
            second = tmp % first;
        }
    }

    /**
     * Scrambles one int with seed through byte reversal, rotation and a multiply step.
     */
    public int scrambleInt(int x) {
        int w = seed ^ x;
        int z = Integer.reverseBytes(w) ^ 0x147cfcd0;
        int diff = z - Integer.rotateLeft(z, z & 31);
        // Xoring a value with itself is always zero, so zero is 0 and selector below is 0 as well.
        int zero = diff ^ diff;
        int acc = 343735504 - ((343735504 + x) * 597 ^ zero);
        int selector = acc ^ acc;
        // With selector fixed at 0, case 0 always runs, making w equal to diff - x.
        switch (selector & 3) {
            case 0: w = zero + (diff - x); break;
            case 1: diff += diff + acc; break;
            default: acc += selector;
        }
        // Multiplication binds first and subtraction before xor, giving ((acc + w) * 403) ^ w ^
        // (rotateLeft(acc, 29) - diff).
        return (acc + w) * 403 ^ w ^ Integer.rotateLeft(acc, 29) - diff;
    }

    /**
     * Derives t and c from x, y and seed, then applies the same Euclid step as hashPair to |x| and
     * |y| offset by low bytes of t and c, and xors the gcd with a final mix.
     */
    public long mixPair(int x, int y) {
        int t = x ^ y ^ seed;
        int q = Integer.reverseBytes(t);
        int b = 343735729;
        int rot = (q ^ 0x147cfdb1) * 343735729;
        // Exactly one of b or t is reshaped, depending on whether t ^ the constant equals x.
        if ((t ^ 0x147cfdb1) != x) {
            b = rot << (x & 31);
        } else {
            t = Integer.rotateLeft(rot, rot & 31) - (t - seed);
        }
        int c = b - (t * rot + (seed + t));
        // t ^ t is zero, so d is just rot.
        int d = rot + (t ^ t);
        long first = Math.abs((long) x) + (t & 0xFF) + 1L;
        long second = Math.abs((long) y) + (c & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long tmp = first;
            first = second;
            if (first == 0L) {
                return tmp ^ (t ^ Integer.rotateLeft(c, 14) - d);
            }
            second = tmp % first;
        }
    }

    /**
     * number is both mixed with seed and used as the list length, clamped to 0..64; for example 3
     * gives three longs, and 0, a negative value or a value over 64 gives an empty list or one of
     * 64 entries.
     */
    public List<Long> expandToLongs(int number) {
        int v = seed ^ number;
        int swapped = Integer.reverseBytes(v);
        int w = 343735554;
        int acc = swapped ^ 0x147cfd02;
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, number));
        for (int i = 0; i < c; i++) {
            int shift = i & 31;
            int offset = v + i;
            int b = acc + ((v >>> shift) + offset * 15);
            // Chooses between feeding b into acc while growing w, or resetting acc to w - i.
            if ((Integer.highestOneBit(w) ^ v) > v) {
                acc = b + (b >> shift ^ (w + i) * 561);
                w += w >>> (v & 31);
            } else {
                acc = w - i;
            }
            w ^= v * v - ((v | w) ^ v & 0xab);
            v -= acc + v ^ offset * 485;
            // The cast applies to the whole parenthesised int, which fills the upper 32 bits; w is
            // zero-extended into the lower 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(w, 13) + acc ^ v) << 32 ^ w & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Sends value through HashMixer9.mixSingle on a new instance each call, then mixes the result
     * with seed and reversal-based steps.
     */
    public int hashInt(int value) {
        int mixed = new HashMixer9().mixSingle(value) ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x147cfafd;
        int b = rev ^ ((seed | mixed) ^ mixed & 0x22c) + (Integer.reverse(rev) ^ 0x147cfafd);
        int d = mixed - (Integer.rotateRight(mixed, seed & 31) - 687470074);
        // Only remainders 1 and 2 change b; 0 and 3 leave it as is. In case 2, d ^ d is zero, so b
        // grows by b times the constant.
        switch (Integer.rotateLeft(b, d & 31) & 3) {
            case 1: b ^= Integer.bitCount(b); break;
            case 2: b += b * 343735037 - (d ^ d);
        }
        int e = b - ((b | 0x147cfafd) ^ b & 0x269);
        int rotated = Integer.rotateLeft(343735037, seed & 31);
        return rotated - (rotated + e) * 953 ^ Integer.rotateLeft(343735037, 7) ^ e;
    }

    /**
     * Walks the first 64 characters from last to first, appending each to the current piece and
     * closing the piece when bit 1 of a running mix is clear. Each piece is therefore non-empty
     * and holds characters in reverse order; for "abc" the pieces join to "cba". Empty or null
     * text gives an empty array.
     */
    public String[] splitToArray(String text) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int token = 343735100;
        int m = swapped ^ 0x147cfb3c;
        if (text == null) {
            text = "";
        }
        int l = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int n = 0; n < l; n++) {
            char ch = text.charAt(l - 1 - n);
            mix *= m;
            // mix - mix is zero, so set equals token.
            int set = token + (mix - mix);
            int step;
            if ((Integer.reverse(seed) ^ m) > set) {
                step = mix >>> (m & 31) ^ mix * mix;
                m += Integer.rotateRight(step, mix & 31) ^ (Integer.bitCount(mix) ^ mix);
            } else {
                step = Integer.rotateRight(set, mix & 31) - set * set;
            }
            int next = Integer.rotateRight(step, mix & 31) + (seed ^ mix);
            token = next ^ next * ch;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(token, 28) - m ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any trailing characters that did not hit a boundary form the last piece.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies the entries into a new insertion-ordered map whose keys are prefix + key + the hex of
     * a running mix; null keys and values become "null" through String.valueOf. A null map gives
     * an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int m = Integer.reverse(mix) ^ 0x147cfb80;
        Map<String, String> col = new LinkedHashMap<>();
        if (map == null) return col;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> ent : map.entrySet()) {
            String key = String.valueOf(ent.getKey());
            m = m ^ ((mix | 0x147cfb80) ^ mix & 0x390) + mix ^ 0x147cfb80 ^ (seed + 343735168) * 783
                    ^ (Integer.rotateRight(mix, mix & 31) ^ Integer.rotateRight(mix, seed & 31));
            for (int i = 0; i < 2; i++) {
                if (((0x147cfb80 | m) ^ 0x200) <= 343735168) {
                    mix ^= -1230267136 + Integer.rotateRight(mix, seed & 31);
                } else {
                    // m ^ m is zero, so in this branch mix is left unchanged.
                    mix += m ^ m;
                }
            }
            // If two entries produce the same new key, the later put replaces the earlier one, so
            // the result can have fewer entries than the input.
            col.put(prefix + key + Integer.toHexString(Integer.rotateLeft(343735168, 30) + m ^ mix),
                    String.valueOf(ent.getValue()));
        }
        return col;
    }

    /**
     * Rotates a reversed, seeded value four times by amounts taken from a table of four derived
     * values, then folds it with a seed-only term.
     */
    public int finalizeInt(int value) {
        int[] tab = new int[4];
        int mixed = seed ^ value;
        int t6 = Integer.reverse(mixed) ^ 0x147cfbe9;
        tab[0] = t6 + t6;
        tab[1] = (seed + mixed) * 445;
        // The low five bits of value set the unsigned shifts for the last two table slots.
        int shift = value & 31;
        tab[2] = mixed >>> shift;
        tab[3] = t6 >>> shift;
        for (int i = 0; i < 4; i++) {
            t6 = Integer.rotateRight(t6, tab[i] & 31);
        }
        // high depends only on seed, so for a fixed seed only low carries the input.
        int high = (seed | 0x147cfbe9) ^ 232;
        int low = 0x147cf9c8 ^ t6;
        return high ^ Integer.rotateLeft(343735273, 1) ^ low - (high >> (high & 31) ^ (low ^ high));
    }

    /**
     * Builds a new insertion-ordered map whose keys get a hex suffix from a state driven by each
     * key's hashCode; values are copied through String.valueOf. A null map gives an empty map and
     * a null keyPrefix counts as empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String keyPrefix) {
        int z = seed;
        int bits = Integer.bitCount(z);
        int k = 343734976;
        int m = bits ^ 0x147cfac0;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (keyPrefix == null) keyPrefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            if (m + k <= z) {
                m -= Integer.rotateLeft(k, seed & 31);
            } else {
                // k ^ k is zero, so this leaves k unchanged.
                k += k ^ k;
            }
            int current = seed;
            int t = k ^ z - current - z * z;
            // Compares a scaled m against the key's hashCode to pick how z and k advance.
            if ((m + m) * 125 > h) {
                z ^= z >>> (m & 31) ^ (z + m) * 137;
                k = t + (z + m) * 187;
            } else {
                k = t ^ h + t + ((z | t) ^ z & 0x30c);
            }
            // z | z is z, so this is (z & 0x109) ^ z, which clears bits 0, 3 and 8 of z.
            z = z & 0x109 ^ (z | z);
            m -= m ^ current;
            result.put(keyPrefix + key + Integer.toHexString(Integer.rotateLeft(k, 4) + m ^ z),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces, closing a
     * piece when bit 2 of a running mix is clear; pieces hold characters in reverse order.
     */
    public List<String> splitToList(String text) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int token = 343735748;
        int m = rev ^ 0x147cfdc4;
        if (text == null) {
            text = "";
        }
        int l = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int n = 0; n < l; n++) {
            char ch = text.charAt(l - 1 - n);
            int shift = token & 31;
            mix ^= Integer.rotateRight(token, shift);
            int k = seed + token + (m + mix) * 251;
            int set = mix * k + Integer.rotateLeft(k, shift) ^ token;
            for (int i = 0; i < 3; i++) {
                // mix - mix - (mix + mix) is -2 * mix, so each pass xors mix with its negated
                // double.
                mix ^= mix - mix - (mix + mix);
            }
            // Runs with p = 1, then p = 0, so the two passes differ only in the offsets inside the
            // step.
            for (int p = 1; p >= 0; p--) {
                int step = mix - (set << (seed & 31));
                mix = step + (step - p + (step + p) * 267);
            }
            m = Integer.rotateLeft(k, seed & 31) - (set << (set & 31));
            token = set + ((set << (mix & 31)) + (m + set));
            cur = cur.append(ch);
            if (((Integer.rotateLeft(token, 2) + m ^ mix) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Hashes each of the first 32 values, then insertion-sorts the hashes ascending or, when
     * descending is set, descending; a null array gives an empty array.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int k = 343735205;
        int m = rev ^ 0x147cfba5;
        int h = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[h];
        for (int n = 0; n < h; n++) {
            // Addition binds first, so this is m ^ mix ^ (values[n] + m).
            int candidate = m ^ mix ^ values[n] + m;
            for (int i = 0; i < 2; i++) {
                // On the first pass mix * i is 0, so the test just checks k against zero.
                if (mix * i != k) {
                    k ^= candidate * candidate;
                } else {
                    k += k + candidate + (Integer.bitCount(seed) ^ mix);
                }
            }
            m = candidate + (candidate << (mix & 31) ^ mix - candidate);
            k ^= m - mix;
            out[n] = Integer.rotateLeft(k, 21) ^ mix ^ m;
        }
        for (int i = 1; i < h; i++) {
            int j = out[i], d;
            // The strict comparison stops shifting at an equal element, so j lands after existing
            // equals.
            for (d = i - 1; d >= 0 && (descending ? out[d] < j : out[d] > j); d--) {
                out[d + 1] = out[d];
            }
            out[d + 1] = j;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor of (1 to 128) / (|iv| + 1), where iv is
     * updated from each value's low 32 bits and carried on to the next element; the sign of each
     * input is kept.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int k = 343735477;
        int iv = bits ^ 0x147cfcb5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int n = 0; n < count; n++) {
            int b = (int) Double.doubleToLongBits(values[n]);
            // Exactly one of mix or k changes per element, depending on how k ^ mix compares with
            // mix.
            if ((k ^ mix) < mix) {
                mix = (mix ^ iv >> (b & 31)) - ((k | iv) ^ k & 0x10);
            } else {
                k = (k & 0x17d ^ (k | k)) - iv * b;
            }
            int[] pair = new int[2];
            iv = iv ^ (k ^ mix ^ ((k | b) ^ k & 0x19b)) ^ mix - seed;
            pair[0] = mix ^ iv;
            pair[1] = Integer.rotateLeft(iv, b & 31);
            // Folds both pair entries back into iv before iv sets the divisor.
            for (int p = 0; p < 2; p++) {
                iv ^= mix - pair[p];
            }
            mix += b * k;
            out[n] = values[n] * (((Integer.rotateLeft(k, 24) ^ mix ^ iv) & 127) + 1d) / (Math.abs((double) iv) + 1d);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces that close when bit 2
     * of a running mix is clear; each piece is non-empty and reversed.
     */
    public List<String> splitTokens(String text) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int token = 343735573;
        int m = swapped ^ 0x147cfd15;
        if (text == null) {
            text = "";
        }
        int l = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int n = 0; n < l; n++) {
            char ch = text.charAt(l - 1 - n);
            int shift = m & 31;
            // Remainders 2 and 3 both take the default branch. In case 0, mix - mix is zero, so
            // mix grows only by its own unsigned shift.
            switch (Integer.rotateLeft(token, shift) & 3) {
                case 0: mix += (mix >>> shift) + (mix - mix); break;
                case 1: m = mix - ch; break;
                default: m += Integer.rotateLeft(token, seed & 31) - ((m | mix) ^ m & 0x2f);
            }
            int d = m - token ^ m - ch;
            token = d + (m * mix - Integer.rotateRight(d, d & 31));
            // token | token is token, so set is a copy of it.
            int set = token | token;
            int current = seed;
            int e = (token & 0x264 ^ set) - mix * current;
            int f = e ^ token - e - (current ^ e);
            m = (set ^ token & 0x2ba) + Integer.rotateRight(f, token & 31) + f;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(token, 13) - m ^ mix) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character from space to
     * underscore (codes 32 to 95), so the output length equals the capped input length.
     */
    public String mixString(String text) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int token = 343735354;
        int m = rev ^ 0x147cfc3a;
        if (text == null) {
            text = "";
        }
        int l = Math.min(text.length(), 64);
        StringBuilder d = new StringBuilder();
        for (int n = 0; n < l; n++) {
            char ch = text.charAt(n);
            // token - (token - ch) cancels to ch even with wraparound, so k starts as the
            // character code.
            int k = token - (token - ch);
            for (int c = 0; c < 4; c++) {
                k = k - (Integer.highestOneBit(k) ^ m) ^ Integer.rotateLeft(mix, c & 31);
            }
            token = k + (m + mix + (seed + mix));
            int t = mix ^ (ch + token ^ (mix + ch) * 441);
            mix = t + (t ^ token);
            // Masking with 63 and adding 32 keeps the code in 32..95; for example, 0 maps to a
            // space and 63 to an underscore.
            d.append((char) (((Integer.rotateLeft(token, 31) - m ^ mix) & 63) + 32));
        }
        return d.toString();
    }

    /**
     * Mixes each of the first 32 ints with a k and iv carried across elements, so each output
     * depends on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int k = 343735524;
        int iv = bits ^ 0x147cfce4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int b = values[n];
            int c = iv - mix * b;
            k += k - c + (b + k);
            for (int p = 0; p < 3; p++) {
                // Each of the three rounds multiplies c by mix and k unless mix * k happens to
                // equal c.
                if (mix * k != c) {
                    c = c * mix + c * k;
                } else {
                    c = c & 0x348 ^ (seed | c);
                }
            }
            int m = c - c * k;
            iv = m + Integer.rotateRight(m, seed & 31);
            out[n] = Integer.rotateLeft(k, 12) + iv ^ mix;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one character in the 32..95 range through
     * three rounds that mix the character into token and mix.
     */
    public String scrambleString(String text) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int token = 343735881;
        int m = swapped ^ 0x147cfe49;
        if (text == null) {
            text = "";
        }
        int l = Math.min(text.length(), 64);
        StringBuilder d = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char ch = text.charAt(i);
            for (int x = 0; x < 3; x++) {
                // The & binds first: token drops by (mix | ch) ^ (mix & 0x312).
                token -= (mix | ch) ^ mix & 0x312;
                mix -= mix + m ^ ((seed | m) ^ m & 0x36e);
            }
            int t = m - Integer.rotateLeft(m, mix & 31);
            int current = seed;
            mix ^= (mix | current) ^ mix & 0x27a;
            m = t + ((current | mix) ^ mix & 0x68);
            d.append((char) (((Integer.rotateLeft(token, 5) + m ^ mix) & 63) + 32));
        }
        return d.toString();
    }

    /**
     * Maps the first 64 characters, read from last to first, to characters in the 32..95 range, so
     * output position 0 comes from the last input character.
     */
    public String encodeString(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int token = 343735440;
        int m = bits ^ 0x147cfc90;
        if (text == null) {
            text = "";
        }
        int l = Math.min(text.length(), 64);
        StringBuilder d = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char ch = text.charAt(l - 1 - i);
            int t = token - ((token ^ m) - seed * token);
            Integer.rotateLeft(t, t & 31);
            for (int j = 0; j < 3; j++) {}
            int current = seed;
            int y = (mix | current) ^ mix & 0xca;
            mix ^= (current + y) * 301 + ((m | m) ^ m & 0x1da);
            // ch enters only here, scaled by mix, and token carries it into the next character.
            token = y - (ch * mix - ((mix | y) ^ mix & 0x2f));
            d.append((char) (((Integer.rotateLeft(token, 25) + m ^ mix) & 63) + 32));
        }
        return d.toString();
    }

    /**
     * Splits the first 64 characters in forward order, unlike the reversed splitters, into
     * non-empty pieces that close when bit 2 of a running mix is clear; empty or null input gives
     * an empty array.
     */
    public String[] splitAtBoundaries(String s) {
        int iv = seed;
        int k = 0x147cfd96 ^ Integer.bitCount(iv);
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        List<String> items = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(i);
            int m = (k ^ iv) + (k ^ ch);
            // Once iv exceeds 5, k is remixed with seed; otherwise m is adjusted from iv.
            if (iv > 5) {
                k = (seed + k) * 739 - (k ^ ch);
            } else {
                m += ((iv | 1) ^ iv & 0x29a) - (iv ^ k);
            }
            k += (m + ch) * 219;
            int shift = m & 31;
            int w;
            // Shifting iv left by the low five bits of m decides whether iv is remixed or w is
            // taken from m alone.
            if (iv << shift <= 4) {
                iv ^= k << (k & 31) ^ (iv + m) * 867;
                w = (k >> (ch & 31)) + (k ^ iv);
            } else {
                w = m << shift;
            }
            int u = m + w;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(u + (u - k ^ u >> (ch & 31)), 12) - k ^ iv) & 4) == 0) {
                items.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            items.add(cur.toString());
        }
        return items.toArray(new String[items.size()]);
    }

	/**
	 * Derives j2, k and b from x, y and seed, then takes the gcd of |x| and |y| offset by low
	 * bytes of j2 and k, and xors it with a final mix.
	 */
	public long combineHash(int x, int y) {
        int mixed = x ^ y ^ seed;
        int rev = Integer.reverse(mixed);
        int candidate1 = 343735519;
        int b = rev ^ 0x147cfcdf;
        int c = 2;
        // Runs twice, with c = 2 and then c = 1, so the shift is 2 and then 1.
        do {
            int shift = c & 31;
            if (candidate1 >>> shift <= mixed) {
                b = b * candidate1 - ((candidate1 | x) ^ candidate1 & 0x289);
            } else {
                candidate1 ^= (mixed >>> shift) + ((candidate1 | candidate1) ^ candidate1 & 0x1cb);
            }
        } while (--c > 0);
        for (int d = 0; d < 4; d++) {
            if (((b | mixed) ^ b & 0x27f) > b) {
                Integer.rotateLeft(b, seed & 31);
                Integer.rotateLeft(mixed, mixed & 31);
            }
        }
        int j2 = mixed - (Integer.bitCount(b) ^ b);
        int product = j2 * b;
        int k = product - Integer.rotateLeft(product, b & 31);
        // Both operands are at least 1, so the Euclid loop ends and the gcd is at least 1.
        long m = Math.abs((long) x) + (j2 & 0xFF) + 1L;
        long n = Math.abs((long) y) + (k & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long tmp = m;
            m = n;
            if (m == 0L) {
                return tmp ^ (j2 ^ Integer.rotateLeft(k, 10) - b);
            }
            n = tmp % m;
        }
    }

	/**
	 * Despite the name, it rewrites each key into keyPrefix + key + a hex suffix from a state
	 * driven by the key's hashCode, and copies values through String.valueOf; the state carries
	 * over, so equal keys in other maps can get different suffixes.
	 */
	public Map<String, String> hashMapValues(Map<String, String> map, String prefix) {
		int iv = seed;
		Integer.reverseBytes(iv);
		Map<String, String> m = new LinkedHashMap<>();
		if (map == null) {
			return m;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> ent : map.entrySet()) {
			String key = String.valueOf(ent.getKey());
			int keyhash = key.hashCode();
			int k = 343735052 + keyhash + (iv + iv) * 175;
			k = k - keyhash * k;
			// The loop body runs exactly once.
			for (int i = 0; i < 1; i++) {
				iv ^= (seed ^ k) - k * k;
				k += 343735052 + iv - (0x147cfb0c ^ k);
			}
			iv += Integer.lowestOneBit(k) ^ k ^ seed * iv;
			m.put(prefix + key + Integer.toHexString(Integer.rotateLeft(343735052, 4) - k ^ iv),
					String.valueOf(ent.getValue()));
		}
		return m;
	}

	/**
	 * Splits the first 64 characters, read from last to first, into reversed non-empty pieces,
	 * closing a piece when the low two bits of a running mix are both zero.
	 */
	public List<String> splitChunks(String s) {
		int iv = seed;
        Integer.bitCount(iv);
		if (s == null) {
			s = "";
		}
		int l = Math.min(s.length(), 64);
		List<String> m = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
        int token = 343735331;
		for (int i = 0; i < l; i++) {
			char ch = s.charAt(l - 1 - i);
			token ^= Integer.reverse(token) ^ iv;
			int k = (token + ch) * 421 ^ token ^ iv >> (seed & 31);
			for (int j = 0; j < 3; j++) {
				// The comparison uses the wrapped int sum, so it depends on the sign of token and
				// on overflow.
				if (k + token < k) {
					k ^= iv >> (iv & 31);
				} else {
					iv += (seed + iv) * 513;
				}
			}
			cur = cur.append(ch);
			if (((Integer.rotateLeft(token, 30) - k ^ iv) & 3) == 0) {
				m.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			m.add(cur.toString());
		}
		return m;
	}

	/**
	 * Returns the last index among the first 32 at which a running hash, fed by values[i] and key,
	 * equals key, or -1 if none does or the array is null or empty. It does not compare values[i]
	 * with key directly.
	 */
	public int lastIndexOfKey(int[] values, int key) {
        int b = seed ^ key;
        int swapped = Integer.reverseBytes(b);
		int k = 343735499;
        int iv = swapped ^ 0x147cfccb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
		for (int i = 0; i < count; i++) {
			int m = values[i];
			int base = seed + k + (k & 0x19f ^ (k | k));
			k = base - ((Integer.bitCount(base) ^ iv) - (iv ^ m));
			if (iv + b != b) {
				b ^= Integer.rotateLeft(iv, k & 31) - (b + m) * 631;
			} else {
				b += b * k + (b ^ iv);
			}
			iv += (k + b) * 991;
			if ((Integer.rotateLeft(k, 2) ^ b ^ iv) == key) {
				// Later matches overwrite earlier ones; with matches at 2 and 5 the method returns
				// 5.
				found = i;
			}
		}
		return found;
	}

	/**
	 * Generates one mixed int per position among the first 32, then selection-sorts them ascending
	 * or descending.
	 */
	public int[] sortMixedInts(int[] values, boolean descending) {
		int iv = seed;
		int bits = Integer.bitCount(iv);
		int token = 343734932;
		int k = bits ^ 0x147cfa94;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		int[] out = new int[count];
		int i;
		for (i = 0; i < count; i++) {
			int x1 = values[i];
			int step = k + (seed ^ iv);
			iv ^= Integer.highestOneBit(token) ^ step;
			token ^= (Integer.reverse(token) ^ step) + (token + step);
			// Masking with 3 yields 0 to 3, one per case label.
			switch ((seed + step) * 671 & 3) {
				case 0 -> step = Integer.lowestOneBit(step) ^ iv;
				case 1 -> iv = (Integer.lowestOneBit(iv) ^ iv) + iv * step;
				case 2 -> step = Integer.bitCount(token) ^ iv;
				case 3 -> token -= iv;
				default -> token ^= Integer.rotateRight(step, x1 & 31);
			}
			k = step ^ ((iv | token) ^ iv & 0x20d ^ (seed ^ token));
			out[i] = Integer.rotateLeft(token, 19) - k ^ iv;
		}
		// selection sort
		for (i = 0; i < count; i++) {
			int m = i;
			int j;
			for (j = m + 1; j < count; j++)
				if (descending ? out[j] > out[m] : out[j] < out[m])
					m = j;
			int x = out[i];
			out[i] = out[m];
			out[m] = x;
		}
		return out;
	}

	/**
	 * Digests the first 64 characters, read from last to first, together with base and seed into
	 * one int; null text counts as empty, leaving a result from base and seed alone.
	 */
	public int stringDigest(String text, int base) {
		int aa = base ^ seed;
		int swapped = Integer.reverseBytes(aa);
		int neskCol1 = 343735287;
		int iv = swapped ^ 0x147cfbf7;
		if (text == null) {
			text = "";
		}
		int g = Math.min(text.length(), 64);
		for (int i = 0; i < g; i++) {
			char ch = text.charAt(g - 1 - i);
			int current = seed;
			int t = iv & 0x16c ^ (iv | current);
			int u = neskCol1 - (current * neskCol1 - (neskCol1 + t));
			int k = aa - (u ^ aa);
			for (int j = 0; j < 2; j++) {
				Integer.rotateLeft(u, k & 31);
				// Integer.lowestOneBit(j) is 0 for j = 0 and 1 for j = 1, so k ends as 1 ^ u.
				k = Integer.lowestOneBit(j) ^ u;
			}
			// Most characters take the first branch; only an exact result of 31 uses aa = k ^ ch.
			if (((u | ch) ^ u & 0x243) != 31) {
				aa = k - seed * k;
				u -= u * ch;
			} else {
				aa = k ^ ch;
			}
			iv = t + (Integer.rotateLeft(aa, ch & 31) + Integer.rotateLeft(u, u & 31));
			neskCol1 = iv + iv - (ch + iv);
        }
		return Integer.rotateLeft(neskCol1, 12) - iv ^ aa;
	}

	/**
	 * Returns running totals: each of the first 32 keys adds a packed 64-bit word to x, so arr[i]
	 * is the wrapped sum of the words for keys 0..i.
	 */
	public long[] hashToLongs(int[] keys) {
		int mix = seed;
		int rev = Integer.reverse(mix);
		int k = 343735690;
		int iv = rev ^ 0x147cfd8a;
		int count;
		if (keys == null) {
			count = 0;
		} else {
			count = Math.min(keys.length, 32);
		}
		long[] arr = new long[count];
		long x = 0L;
		for (int i = 0; i < count; i++) {
			int y = keys[i];
			switch (mix - k & 3) {
			case 0:
				mix ^= (seed + iv) * 917;
				break;
			case 1:
				mix += iv;
				break;
			default:
				// mix - mix - (...) is the negated term, so mix gains iv with bits 0x263 cleared.
				mix -= mix - mix - ((iv | iv) ^ iv & 0x263);
			}
			int[] b = new int[4];
			k = k & 0x187 ^ (k | iv);
			b[0] = iv + k;
			b[1] = mix * iv;
			b[2] = seed * k;
			// iv - iv is zero, so the last slot adds nothing of its own to k.
			b[3] = iv - iv;
			for (int p = 0; p < b.length; p++) {
				int v = b[p];
				k += k + v - (v + mix);
			}
			iv = mix + y;
			// The high 32 bits come from the cast mix and the low 32 bits from k zero-extended;
			// adding to x wraps on overflow.
			x += (long) (Integer.rotateLeft(k, 26) - iv ^ mix) << 32 ^ k & 0xFFFFFFFFL;
			arr[i] = x;
		}
		return arr;
	}

	/**
	 * Like hashToLongs, returns prefix sums of packed words, here driven by each value's reversed
	 * bytes and two carried state ints.
	 */
	public long[] accumulateLongs(int[] values) {
        int rev = Integer.reverse(seed);
        int neskCol1 = 343735168;
        int aa = rev ^ 0x147cfb80;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		long[] arr = new long[count];
		long x = 0L;
		for (int i = 0; i < count; i++) {
			int y = values[i];
			int k = aa - (seed ^ aa);
			int d = Integer.reverseBytes(y) ^ neskCol1;
			int e = neskCol1 + (neskCol1 >>> (k & 31));
			for (int j = 0; j < 4; j++) {
				// With j running 0 to 3, k - j <= j compares against a growing bound, so which of
				// d or e changes can vary from pass to pass.
				if ((k - j) <= j) {
					d += ((e | k) ^ e & 0x39e) - Integer.rotateLeft(e, seed & 31);
				} else {
					e -= Integer.reverseBytes(seed) ^ k;
				}
			}
			aa = k + (Integer.lowestOneBit(d) ^ d);
			neskCol1 = e - (y + aa);
			x += (long) (Integer.rotateLeft(neskCol1, 17) - aa ^ d) << 32 ^ neskCol1 & 0xFFFFFFFFL;
			arr[i] = x;
		}
		return arr;
	}

	/**
	 * Counts into six buckets: each of the first 64 characters adds 1 to 4 to one bucket, so the
	 * total lies between the length and four times the length; for "ab" it is between 2 and 8.
	 * Empty or null text gives six zeros.
	 */
	public int[] bucketCounts(String text) {
		int mix = seed;
		int rev = Integer.reverse(mix);
		int k = 343734963;
		int m = rev ^ 0x147cfab3;
		if (text == null) {
			text = "";
		}
		int minL = Math.min(text.length(), 64);
		int[] arr = new int[6];
		for (int i = 0; i < minL; i++) {
			char ch = text.charAt(i);
			mix ^= ((k | k) ^ k & 0xad) - (k - ch);
			int current = seed;
			int t = m + ((ch ^ m) - (m + current));
			if (((mix | k) ^ mix & 0x2ed) < k) {
				mix ^= mix >> (k & 31);
			} else {
				t ^= (mix >> (current & 31)) - (mix + t);
			}
			k += k + mix ^ t + k;
			m = t + (Integer.reverseBytes(mix) ^ k);
			// Clearing the sign bit before % 6 keeps the index in 0..5.
			arr[((Integer.rotateLeft(k, 4) ^ mix ^ m) & 0x7FFFFFFF) % 6] += (m & 3) + 1;
		}
		return arr;
	}

	/**
	 * Produces one byte per input byte for the first 32 bytes of data, mixing each with key, seed
	 * and state carried from earlier bytes; null data gives an empty array.
	 */
	public byte[] mixBytes(byte[] data, int key) {
		int m = key ^ seed;
		int rev = Integer.reverse(m);
		int max = 343735678;
		int col = rev ^ 0x147cfd7e;
		int count;
		if (data == null) {
			count = 0;
		} else {
			count = Math.min(data.length, 32);
		}
		byte[] b = new byte[count];
		for (int i = 0; i < count; i++) {
			// In int arithmetic below, the byte is sign-extended, so 0xFF counts as -1.
			byte ch = data[i];
			for (int j = 0; j < 2; j++) {
				if (m * max <= col) {
					max -= m - max ^ (Integer.reverseBytes(seed) ^ m);
				} else {
					col -= (Integer.highestOneBit(seed) ^ max) + (seed + max) * 403;
				}
			}
			int current = max - max * col;
			int t = col - ch + (Integer.lowestOneBit(seed) ^ current);
			int u = t + (Integer.rotateRight(t, t & 31) + (Integer.bitCount(current) ^ m));
			int base = seed;
			col = u - (u - base);
			// Remainders 2 and 3 share the default branch, which adjusts col instead of m.
			switch (Integer.rotateRight(m, base & 31) & 3) {
				case 0:
					m -= m >> (ch & 31) ^ ((seed | col) ^ col & 0xe5);
					break;
				case 1:
					m += m + current;
					break;
				default:
					col -= (Integer.bitCount(seed) ^ current) + (Integer.bitCount(ch) ^ col);
			}
			max = current + Integer.rotateLeft(col, col & 31);
			// The cast keeps only the low 8 bits of the mixed int.
			b[i] = (byte) (Integer.rotateLeft(max, 23) + col ^ m);
		}
		return b;
	}
}
