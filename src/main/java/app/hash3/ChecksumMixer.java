/*
 * Turns ints, longs, byte arrays, doubles, strings and string maps into scrambled results built
 * with shifts, rotations, byte and bit reversals, bit counts and wrapping multiplications, all
 * keyed by the public seed field. Each public method is self-contained. It copies seed into local
 * accumulators, folds each input element into them in a fixed order, and takes that element's
 * output from the updated accumulators: a hex key suffix, a printable character, a chunk boundary,
 * a bucket index or a scaled value. No method assigns seed, so calls can come in any order and
 * repeat with identical results while seed is unchanged; mixWithHelper also depends on
 * HashMixer14.mixBitCount. Null arrays, strings and maps are treated as empty, and map results are
 * LinkedHashMaps whose order follows the input.
 */
package app.hash3;

import app.hash4.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Inputs are capped
 * (32 array elements, 64 characters) before being mixed.
 */
public final class ChecksumMixer {
    /**
     * Mixed into every routine, either by XOR with the argument or as the starting accumulator.
     * Because it is public and mutable, assigning it changes all later results. Each routine reads
     * it several times during one computation, so it is expected to stay fixed while a call runs.
     */
    public int seed = 548266;
    public final long baseValue;

    public ChecksumMixer() {
        baseValue = 292544821L;
    }

    /**
     * Returns a new map whose keys are prefix + original key + a hex suffix, in the input's
     * iteration order. A null map gives an empty map, a null prefix counts as empty, and null keys
     * or values become the text "null". acc and mask carry over from one entry to the next, so
     * each suffix also depends on every earlier entry, and reordering the input changes the
     * suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int seedValue = this.seed;
        int reversed = Integer.reverse(seedValue);
        int acc = 292545186;
        int mask = reversed ^ 0x116fe2a2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            // Java precedence makes this acc -= ((mask + kh) ^ (acc * kh)): additive operators
            // bind tighter than ^, which the whole class relies on. Products overflow silently and
            // wrap modulo 2^32.
            acc -= mask + kh ^ acc * kh;
            int mix = mask ^ (Integer.lowestOneBit(kh) ^ mask) + (Integer.reverse(kh) ^ acc);
            int k = 4;
            do {
                int current = this.seed;
                // The product is compared with 21 after 32-bit wraparound. The do-while body runs
                // exactly four times, because k takes the values 4, 3, 2 and 1.
                if ((mix + current) * 331 != 21) {
                    acc -= Integer.rotateRight(acc, current & 31);
                } else {
                    acc += mix ^ acc;
                }
            } while (--k > 0);
            int t = 0;
            while (t < 3) {
                mix -= mix >>> (kh & 31) ^ mix * mix;
                // This is an arithmetic shift by acc's own low five bits, so a negative acc stays
                // negative: >> copies the sign bit.
                acc >>= acc & 31;
                t++;
            }
            mask = mix + (mix + seedValue - (seedValue ^ acc));
            // Integer.toHexString writes the unsigned two's-complement form in lowercase with no
            // leading zeros, so the suffix is 1 to 8 characters; for example, -1 gives ffffffff
            // and 26 gives 1a. Because suffix lengths vary, key "a" with suffix 1f and key "a1"
            // with suffix f would both give "a1f", and the later value then replaces the earlier
            // one.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 18) ^ seedValue ^ mask);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another through byte reversal, a four-way branch on the low two bits of a
     * derived value, and shift-and-rotate steps. The result depends only on value and seed.
     */
    public int mixInt(int value) {
        int mixed = Integer.reverseBytes(seed ^ value) ^ 0x116fe21f;
        int acc = mixed - mixed;
        // The & 3 applies after the subtraction and is never negative, so the selector is 0..3
        // even when the difference wraps; a difference of -1 selects case 3.
        switch (292545055 - mixed & 3) {
            case 0:
                mixed = Integer.rotateLeft(mixed, acc & 31);
                break;
            case 1:
                mixed -= mixed + acc ^ (Integer.highestOneBit(value) ^ acc);
                break;
            case 2:
                mixed -= ((seed | 0x116fe21f) ^ 0x15) - acc;
                break;
            case 3:
                acc = Integer.rotateRight(acc, mixed & 31);
                break;
            default:
                acc ^= Integer.rotateLeft(292545055, seed & 31);
                break;
        }
        // b is the low five bits of value, 0..31, which is the same range Java uses for int shift
        // distances.
        int b = value & 31;
        int x = ((acc | mixed) ^ acc & 0x32) - Integer.rotateRight(acc, b);
        // mixed << b drops the top b bits, while the rotation keeps all 32. The constant is XORed
        // in only after the subtraction, because of operator precedence.
        int z = (mixed << b) - Integer.rotateRight(mixed, mixed & 31) ^ 0x116fe21f;
        return Integer.rotateLeft(z, 26) - (mixed + (mixed + z) * 829) ^ x;
    }

    /**
     * Splits the first 64 characters, read from last to first, into consecutive chunks. Characters
     * are appended in that reversed order, so for "abc" the chunks join to "cba". A chunk closes
     * after a character when bits 0 and 2 of a mixed value are both clear, and leftover characters
     * form a last chunk. No chunk is empty, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 292545752;
        int acc2 = reversed ^ 0x116fe4d8;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks down from index n-1 to 0 of the capped prefix, so for a
            // 100-character string the characters taken are indices 63 down to 0, not the last 64.
            char c = input.charAt(n - 1 - i);
            int j = 2;
            do {
                acc = acc2 * acc - Integer.rotateRight(state, acc & 31);
                // The added term acc2 ^ acc2 is zero, so over the two passes state is shifted left
                // by 2 and then by 1.
                state = (state << (j & 31)) + (acc2 ^ acc2);
            } while (--j > 0);
            int mixA = acc2 ^ (state ^ state ^ (Integer.highestOneBit(acc2) ^ acc));
            for (int k = 0; k < 4; k++) {
                if ((Integer.highestOneBit(mixA) ^ state) >= 29) {
                    int current = this.seed;
                    state = state ^ Integer.lowestOneBit(current) ^ (state ^ current);
                } else {
                    mixA = mixA * state - (state << (state & 31));
                }
            }
            int mixB = acc | state;
            // The character enters the mixing only here, through acc << (c & 31), so characters
            // that agree in their low five bits split alike; 'a' (97) and 'A' (65) both give 1.
            acc2 = mixA + ((acc & 0x1ba ^ mixB) - Integer.rotateLeft(acc, state & 31)) - ((acc << (c & 31)) - (mixB ^ state & 0x31b));
            state += state - acc2 - (acc + state) * 719;
            b.append(c);
            // Mask 5 tests bits 0 and 2, and the chunk ends when both are clear.
            if (((Integer.rotateLeft(acc, 28) - acc2 ^ state) & 5) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the tail so no character is lost. The length check avoids adding an empty string
        // when the last character already closed a chunk.
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Scrambles one int with seed using byte reversals, XOR and wrapping multiply-adds. The loop
     * body runs once, since k starts at 1.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x116fe505;
        // Parsed as (reverseBytes(value) ^ x ^ (y - 292545797)) ^ y, because subtraction binds
        // tighter than XOR.
        int z = Integer.reverseBytes(value) ^ x ^ y - 292545797 ^ y;
        for (int k = 1; k > 0; k--) {
            x += (x + z) * 943 + (z + 292545797) * 309;
            z ^= (k + 292545796) * 549;
        }
        return (z - (Integer.reverseBytes(seed) ^ 0x116fe505)) ^ (x ^ Integer.rotateLeft(292545797 - (Integer.lowestOneBit(seed) ^ 0x116fe505), 13));
    }

    /**
     * Derives one int per input element from the running accumulators and that element, then sorts
     * the derived values, not the inputs. At most 32 elements are used, and a null array gives an
     * empty one. The input array is only read.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x116fe433;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The & 31 applies to the whole subtraction, so the rotation distance is 0..31.
            int t = (acc + v) * 289 - Integer.rotateLeft(acc, state - (state + 292545587 + (Integer.lowestOneBit(v) ^ state)) & 31);
            int j = 0;
            while (j < 2) {
                // This runs twice per element. 292545587 + acc can overflow and wrap negative,
                // which changes the branch taken.
                if (292545587 + acc >= t) {
                    acc += (acc + v) * 385 - (this.seed + t);
                } else {
                    // t - t + x equals x, so this subtracts the bit-count term from t.
                    t -= t - t + (Integer.bitCount(this.seed) ^ 0x116fe433);
                }
                j++;
            }
            state = Integer.rotateRight(t - ((Integer.highestOneBit(t) ^ acc) - (292545587 << (this.seed & 31))), 19);
            int mixed2 = Integer.rotateLeft(292545587, 2) - acc ^ state;
            out[i] = mixed2;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict < or > means equal values never pass each other, so the sort is stable.
            // For example, [3, 1, 3] with desc set becomes [3, 3, 1], and n is at most 32 here.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in order, one printable output character per input
     * character, so the output length is min(length, 64). Each output character depends on its
     * input character and, through acc, acc2 and state, on all earlier ones.
     */
    public String encodeChars(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 292545764;
        int acc2 = reversed ^ 0x116fe4e4;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // reverseBytes on the char, widened to int, moves its low byte to the top; 'A' (0x41)
            // becomes 0x41000000.
            int v = acc ^ (acc2 * acc2 ^ (Integer.reverseBytes(c) ^ acc2));
            acc2 -= Integer.rotateLeft(v, this.seed & 31) + (v + state);
            int j = 0;
            while (j < 3) {
                // Each pass picks one of two updates, depending on whether rotating v right by its
                // own low five bits gives a smaller signed int.
                state += Integer.rotateRight(v, v & 31) < v ? state >> (acc2 & 31) ^ v * state
                        : (v >>> (this.seed & 31)) - (acc2 + acc2);
                j++;
            }
            // (state + state) * 121 is compared as a signed int with the char code 0..65535, so a
            // negative product always takes the first branch.
            if ((state + state) * 121 < c) {
                acc2 = (acc2 + acc2) * 809 + ((v << (c & 31)) + ((v | state) ^ v & 109));
            } else {
                v += Integer.rotateRight(state, v & 31) - (c + state);
            }
            acc = v - (acc2 + v) * 407;
            // The low six bits give 0..63, and adding 32 gives 32..95, the ASCII range from space
            // to underscore. For example, a masked value of 33 yields 'A' (65).
            int enc = ((Integer.rotateLeft(acc, 7) + acc2 ^ state) & 63) + 32;
            sb.append((char) enc);
        }
        return sb.toString();
    }

    /**
     * Produces one output byte per input byte, at most 32. x and y start from offset and seed and
     * evolve across bytes, so the same bytes map differently under another offset or seed.
     */
    public byte[] transformBytes(byte[] input, int offset) {
        int x = offset ^ seed;
        int y = 0x116fe18b ^ Integer.reverse(x);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Holds three values derived from the updated x and y, which the loop below folds into
            // y in index order.
            int[] tmp = new int[3];
            // b is signed, -128..127, and is sign-extended in b & 31 and y * b. Byte 0xFF
            // therefore acts as -1 in the product and as 31 in the rotation.
            byte b = input[i];
            int mul = y * b;
            y = Integer.rotateLeft(y, b & 31);
            x = x + (y + b) + Integer.rotateLeft(y, seed & 31);
            int high = Integer.highestOneBit(b) ^ x;
            int current = this.seed;
            int z = mul + (high - (x + current));
            tmp[0] = (x | y) ^ x & 165;
            tmp[1] = x - current;
            tmp[2] = Integer.highestOneBit(x) ^ x;
            int j = 0;
            while (j < 3) {
                // Parsed as (tmp[j] | y) ^ (y & 332). Later passes see the y changed by earlier
                // ones.
                y -= (tmp[j] | y) ^ y & 332;
                j++;
            }
            // The cast keeps only the low eight bits of the result.
            out[i] = (byte) (Integer.rotateLeft(z, 17) - y ^ x);
        }
        return out;
    }

    /**
     * Keyed by mask ^ seed, at most 32 bytes. key, acc and state evolve across bytes, so each
     * output byte depends on all earlier input bytes as well as its own.
     */
    public byte[] scrambleBytes(byte[] input, int mask) {
        int key = mask ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 292544982;
        int state = bits ^ 0x116fe1d6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // key - key is zero, so this adds highestOneBit(key) ^ acc to key.
            key += key - key ^ (Integer.highestOneBit(key) ^ acc);
            int mixed = state + (Integer.rotateLeft(state, b & 31) - (acc << (state & 31)))
                    + (b + key ^ (Integer.highestOneBit(b) ^ key));
            int j = 0;
            while (j < 4) {
                // The unsigned shift fills with zeros whatever the sign. The four rounds alternate
                // between updating mixed and acc, so each feeds the other.
                mixed = (mixed >>> (acc & 31)) + ((seed | acc) ^ acc & 0x14f);
                acc = acc + key - (mixed + mixed) * 395;
                j++;
            }
            int t = mixed - (key - seed ^ mixed * key);
            state = t - (key << (acc & 31) ^ (key ^ t));
            out[i] = (byte) (Integer.rotateLeft(acc, 17) - state ^ key);
        }
        return out;
    }

    /**
     * Counts at most 32 items under keys made of the trimmed item plus a hex tag from 0 to 1f;
     * null items count as the empty string. The tag comes from accumulators that advance with
     * every item, so repeats of one item can land under different keys. The map's order is the
     * order in which each key first appears.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 292544842;
        int acc2 = reversed ^ 0x116fe14a;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            int combined = acc2 | acc;
            int mix = state - acc ^ (acc2 & 500 ^ combined);
            // The selector is the low two bits, 0..3, and 3 goes to the default branch.
            switch (((mix | acc) ^ mix & 0x119) & 3) {
                case 0:
                    mix ^= combined ^ acc2 & 0xb2;
                    break;
                case 1:
                    mix -= (mix + acc) * 99 + Integer.rotateLeft(mix, h & 31);
                    break;
                case 2:
                    acc -= mix * acc ^ (mix + acc) * 679;
                    break;
                default:
                    acc ^= (mix + acc) * 131;
                    break;
            }
            int t = mix + ((acc2 ^ acc2) + Integer.rotateLeft(mix, mix & 31));
            // The hash folded in here is taken from the untrimmed item, so " a" and "a" share key
            // text but mix differently.
            acc += acc - h + (h + t) * 883;
            int t2 = 0;
            while (t2 < 2) {
                int rotated = Integer.rotateLeft(acc2, acc2 & 31);
                int current = this.seed;
                int u = t - (rotated - (acc + current));
                t = (u >>> (u & 31)) + (acc - current);
                t2++;
            }
            state = t - (acc2 + t - (t - this.seed));
            acc2 ^= acc + state;
            String rawKey = (items[i] == null ? "" : items[i].trim());
            // The & 31 limits the tag to 0..31, so toHexString gives 0 through 1f; tag 26 turns
            // item "x" into key "x1a".
            String sig = Integer.toHexString((Integer.rotateLeft(acc, 25) + acc2 ^ state) & 31);
            String key = rawKey + sig;
            Integer cur = map.get(key);
            // A count starts at 1 when its key is first seen and rises by one for each repeat.
            map.put(key, (cur == null ? 1 : cur + 1));
        }
        return map;
    }

    /**
     * Multiplies each of the first 32 values by a factor in 1..128 and divides by |acc2| + 1. The
     * input values never enter the accumulators, so the factors depend only on seed and position.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 292544959;
        int acc2 = reversed ^ 0x116fe1bf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int t = state ^ (state ^ acc ^ state - acc);
            acc2 += (this.seed + acc2) * 695;
            int j = 0;
            while (j < 4) {
                // The product can overflow, so the branch depends on the wrapped value.
                if ((acc + t) * 121 >= t) {
                    acc2 -= acc2 >> (t & 31);
                } else {
                    acc2 += (this.seed | acc) ^ acc & 0x28f ^ ((acc2 | t) ^ acc2 & 0x1f0);
                }
                j++;
            }
            state = t ^ (Integer.bitCount(t) ^ acc2) - (acc ^ Integer.reverse(t));
            int k = 0;
            while (k < 4) {
                state = this.seed ^ acc2;
                k++;
            }
            acc = acc2 - state + (state ^ state);
            // Converting to double before abs keeps Integer.MIN_VALUE positive (2147483648.0), and
            // the + 1.0 rules out division by zero.
            double denom = Math.abs((double) acc2) + 1.0;
            // Zero stays zero, NaN stays NaN and infinities keep their sign. For input 10.0 with
            // factor 5 and acc2 = -4, this gives 10 * 5 / 5 = 10.0.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 9) ^ state ^ acc2) & 127) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Follows the same key contract as prefixMapKeys: a new ordered map of prefix + key + hex
     * suffix, an empty map for null input, and a null prefix treated as empty. acc, acc2 and state
     * carry across entries, so each suffix depends on the entries before it.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 292545761;
        int acc2 = bits ^ 0x116fe4e1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            acc2 = acc2 + this.seed + Integer.rotateRight(acc, k & 31);
            // Compares acc2, rotated by acc's low five bits, with acc2 itself as signed ints. A
            // rotation distance of 0 makes them equal and takes the else branch.
            if (Integer.rotateLeft(acc2, acc & 31) < acc2) {
                state ^= (state + acc) * 839 + this.seed * acc2;
                acc ^= (acc + acc) * 949;
            } else {
                acc2 ^= (this.seed | acc2) ^ acc2 & 957;
            }
            // These are three rotation distances for the loop below, where only their low five
            // bits are used.
            int[] ops = new int[3];
            int h = state + ((state | state) ^ state & 174) - (Integer.reverseBytes(this.seed) ^ acc ^ (Integer.reverseBytes(this.seed) ^ acc));
            int cleared = acc ^ acc;
            state = cleared - (h & 0x2e0 ^ (h | h)) + (acc2 + acc2) * 971;
            ops[0] = (this.seed + acc2) * 19;
            ops[1] = cleared;
            ops[2] = Integer.lowestOneBit(state) ^ acc2;
            int j = 0;
            while (j < 3) {
                state += Integer.rotateRight(acc, ops[j] & 31) ^ (Integer.reverseBytes(this.seed) ^ acc);
                j++;
            }
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 26) + acc2 ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into chunks and returns an array. A chunk closes
     * when bits 1 and 2 of the test value are both clear. Null or empty input gives a zero-length
     * array.
     */
    public String[] splitToArray(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 292545482;
        int acc2 = bits ^ 0x116fe3ca;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        java.util.List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char d = input.charAt(n - 1 - i);
            // Parsed as ((acc2 | d) ^ (acc2 & 326)) & 3, so the character's low bits pick which
            // update runs.
            switch (((acc2 | d) ^ acc2 & 326) & 3) {
                case 0:
                    acc2 -= state * acc2;
                    break;
                case 1:
                    acc2 -= acc2 ^ state;
                    break;
                case 2:
                    acc2 ^= acc << (acc2 & 31);
                    break;
                default:
                    state -= (Integer.reverseBytes(d) ^ acc2) + state * d;
                    break;
            }
            acc2 += acc2 * acc - (acc + state);
            // bitCount(seed) is 0..32, and seed is read again on every character.
            acc = Integer.rotateLeft(acc, seed & 31) + (Integer.bitCount(seed) ^ state);
            b.append(d);
            if (((Integer.rotateLeft(acc, 13) - acc2 ^ state) & 6) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        // Passing a presized array makes toArray fill and return that same array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives two positive longs from a, b and seed, runs Euclid's algorithm on them, and XORs the
     * greatest common divisor with a mix of the accumulators.
     */
    public long gcdMix(int a, int b) {
        int prod = (a ^ b) ^ seed;
        int bits = Integer.bitCount(prod);
        int mask = bits ^ 0x116fe292;
        int state = 292545170 + (prod * mask - bits) - seed - (Integer.bitCount(a) ^ mask);
        int acc = prod + ((Integer.highestOneBit(prod) ^ mask) + prod * prod);
        // The loop body runs once, with k = 1.
        for (int k = 1; k > 0; k--) {
            acc -= (mask + a) * 985;
            state = Integer.rotateRight(acc, state & 31) + (mask ^ (k - 1));
        }
        int mix = mask + Integer.rotateRight(acc, seed & 31);
        // abs is taken on the long, so a = Integer.MIN_VALUE gives 2147483648 rather than a
        // negative number. Adding (acc & 255) + 1 keeps s between 1 and 2147483904, so neither
        // operand is zero.
        long s = Math.abs((long) a) + (acc & 255) + 1L;
        long t = Math.abs((long) b) + (state & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass replaces (s, t) with (t, s mod t). For s = 12 and t = 18 the pairs go (18,
            // 12), (12, 6), (6, 0), and the loop returns 6 combined with the accumulators.
            long prev = s;
            s = t;
            if (s == 0L) {
                // Subtraction binds before ^, so only mix is subtracted from the rotated state.
                // The int is sign-extended to long before the XOR, so a negative value flips all
                // upper 32 bits of the divisor.
                return prev ^ (acc ^ Integer.rotateLeft(state, 6) - mix);
            }
            t = prev % s;
        }
    }

    /**
     * Follows the same key contract as prefixMapKeys. acc and state carry across entries, while
     * acc2 is rebuilt from each key's hash.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        int acc = 292545386;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // lowestOneBit keeps only the hash's lowest set bit, or gives 0 for hash 0; hash 12
            // gives 4.
            int acc2 = Integer.lowestOneBit(h) ^ state;
            Integer.rotateLeft(acc2, h & 31);
            int t = 0;
            while (t < 4) {
                state ^= Integer.bitCount(acc);
                t++;
            }
            // A signed comparison after the XOR decides whether acc2 is reworked or the hash is
            // folded into acc.
            if ((acc ^ acc2) > acc2) {
                int kk = acc2 + (Integer.bitCount(seed) ^ acc2);
                acc2 = kk - (kk - seed + (Integer.lowestOneBit(h) ^ kk));
            } else {
                acc ^= (acc + h) * 363;
            }
            int prod = acc * h;
            // Shift binds tighter than XOR, so this is state ^ (acc2 << (state & 31)).
            int shifted = state ^ acc2 << (state & 31);
            int current = this.seed;
            state = shifted - ((acc2 >> (current & 31)) + acc2 * prod);
            acc = prod ^ (current ^ prod);
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 11) + acc2 ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through bit reversal, squaring and two rounds of multiply-and-shift.
     * All arithmetic wraps, so any int is a valid input.
     */
    public int mixSeed(int value) {
        int state = value ^ seed;
        int x = Integer.reverse(state) ^ 0x116fe398;
        int doubled = x + x;
        int acc = 292545432 + (doubled ^ doubled);
        // Parsed as state ^ ((x * x) - (seed ^ x)).
        int t = state ^ x * x - (seed ^ x);
        int mix = t - (Integer.lowestOneBit(t) ^ acc) + (acc >> (acc & 31));
        int i = 0;
        while (i < 2) {
            // Both >>> and * bind tighter than ^, so this is x -= (acc * acc) ^ (acc >>> (mix &
            // 31)).
            x -= acc * acc ^ acc >>> (mix & 31);
            acc += mix * acc - (Integer.bitCount(seed) ^ mix);
            i++;
        }
        return mix - (seed + mix + mix * acc) ^ Integer.rotateLeft(acc, 15) ^ x;
    }

    /**
     * Follows the same key contract as prefixMapKeys. state, acc and y carry across entries.
     */
    public Map<String, String> saltMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 292545727;
        int y = swapped ^ 0x116fe4bf;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // state - (state + h) - y reduces to -h - y under wraparound, so state's own value
            // cancels here.
            int t = state - (state + h) - y;
            int x = t - (t ^ t ^ Integer.rotateRight(t, t & 31));
            int shift = x & 31;
            int u = y + (acc >> shift);
            int current = this.seed;
            y = u + (((u | current) ^ u & 134) + u * acc);
            switch ((y ^ y) & 3) {
                case 0:
                    x = x * y ^ acc + acc;
                    break;
                case 1:
                    y += x - acc - (acc - acc);
                    break;
                case 2:
                    acc ^= x >>> shift ^ y * acc;
                    break;
                default:
                    acc -= (acc + acc) * 943;
                    break;
            }
            // Parsed as x ^ ((h + acc) * 789 - (current + x)). The new state feeds both the suffix
            // and the next entry.
            state = x ^ (h + acc) * 789 - (current + x);
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 17) - y ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed. A threshold comparison on acc + mix, which may wrap, selects one of
     * two expressions, and their lowest set bit seeds r.
     */
    public int mixSeedAlt(int v) {
        int acc = seed ^ v;
        Integer.reverseBytes(acc);
        int mix = (0x116fe28a ^ v) + (Integer.bitCount(v) ^ 0x116fe28a);
        int threshold = 292545162;
        // lowestOneBit yields a single set bit or 0, and that bit is then XORed with acc and the
        // constant.
        int r = Integer.lowestOneBit(acc + mix <= threshold ? acc >> 10 ^ mix - (acc + acc ^ (seed + mix) * 175)
                : mix - (Integer.reverseBytes(threshold) ^ 0x116fe28a)) ^ acc ^ 0x116fe28a;
        int m = acc & 31;
        int i = 2;
        int result;
        do {
            int mixed = (acc ^ r) + Integer.rotateLeft(acc, m);
            result = (mixed + acc) * 189 + (mixed ^ Integer.reverse(r));
        } while (--i > 0);
        return Integer.rotateLeft(r, 10) - result ^ acc;
    }

    /**
     * Mixes value with seed. key = value ^ seed, four derived distances in ts drive four
     * accumulating rounds on acc, and a final multiply-add folds seed in again.
     */
    public int scrambleSeed(int value) {
        int[] ts = new int[4];
        int key = value ^ seed;
        int acc = Integer.reverse(key) ^ 0x116fe230;
        int drift = 292545072 - Integer.rotateRight(292545072, key & 31);
        ts[0] = (key | key) ^ key & 45;
        ts[1] = Integer.rotateRight(acc, drift & 31);
        ts[2] = Integer.lowestOneBit(key) ^ drift;
        ts[3] = drift - key;
        int i = 0;
        while (i < 4) {
            // Only the low five bits of each ts entry are used, as the rotation distance.
            acc += (Integer.reverseBytes(seed) ^ drift) + Integer.rotateLeft(acc, ts[i] & 31);
            i++;
        }
        // Parsed as drift ^ (key - drift).
        int t = drift ^ key - drift;
        int current = this.seed;
        int mix = t + (t - acc + (t + current) * 915);
        return key ^ Integer.rotateLeft(mix, 12) - (mix ^ current);
    }

    /**
     * Encodes the first 64 characters in order into printable characters 32..95, one per input
     * character. acc, acc2 and state chain from one character to the next, and null or empty input
     * gives an empty string.
     */
    public String encodeString(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 292545211;
        int acc2 = bits ^ 0x116fe2bb;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int v = state + (acc * acc ^ acc * c);
            int t = v + Integer.rotateLeft(v, v & 31);
            int j = 0;
            while (j < 4) {
                // >> binds tighter than ^, so this is acc2 ^ acc ^ (acc2 >> (t & 31)), repeated
                // four times with the updated acc2.
                acc2 = acc2 ^ acc ^ acc2 >> (t & 31);
                j++;
            }
            int u = acc + (acc * acc2 - (acc - c));
            acc = u - ((acc2 ^ u) - ((seed | acc2) ^ acc2 & 124));
            int k = 2;
            // There are three passes, with k = 2, 1 and 0; in the last, t >>> 0 is t itself, so t
            // doubles.
            while (k >= 0) {
                acc ^= (t + acc2) * 779 - (t - c);
                t += t >>> (k & 31);
                k--;
            }
            state = t + (t + t - (t - c));
            int enc = ((Integer.rotateLeft(acc, 9) - acc2 ^ state) & 63) + 32;
            sb.append((char) enc);
        }
        return sb.toString();
    }

    /**
     * Starts from HashMixer14.mixBitCount(mask), using a new instance on each call. It mixes that
     * value with seed through bit reversal and three accumulating rounds, and the helper's value
     * is XORed into the result.
     */
    public int mixWithHelper(int mask) {
        int acc2 = new HashMixer14().mixBitCount(mask);
        int mixed = seed ^ acc2;
        int reversed = Integer.reverse(mixed) ^ 0x116fe489;
        int current = this.seed;
        int derived2 = mixed ^ ((reversed | current) ^ reversed & 913) - (mixed ^ 0x116fe489);
        int acc = 292545673 - ((derived2 + 292545673) * 329 + (derived2 - derived2));
        Integer.rotateLeft(acc, current & 31);
        int i = 0;
        while (i < 3) {
            acc = (acc & 458 ^ (seed | acc)) + (derived2 ^ reversed);
            i++;
        }
        // XOR is self-inverse, so the two reversed terms cancel, and reversed affects the result
        // only through derived2 and acc.
        return acc2 ^ reversed ^ ((derived2 | derived2) ^ derived2 & 716) ^ reversed ^ (derived2 ^ Integer.rotateLeft(acc, 28));
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 divided by |acc| + 1. Here the
     * accumulators take in each value's IEEE 754 bit pattern, so the factor depends on the values
     * seen so far.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int base = 292545413;
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the 64-bit pattern; for 1.0
            // (0x3FF0000000000000) they are all zero.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int mask2 = (base | base) ^ base & 0x361;
            int j = 0;
            while (j < 4) {
                // state changes inside this loop, so later passes may take a different branch.
                if ((Integer.reverseBytes(seed) ^ mask2) == state) {
                    state ^= mask2 ^ bits;
                } else {
                    base -= (base ^ base) - base * mask2;
                }
                j++;
            }
            state -= (Integer.reverseBytes(bits) ^ mask2) - (state + mask2);
            int k = 0;
            while (k < 3) {
                if (mask2 + state >= 23) {
                    base -= (base | mask2) ^ base & 246;
                } else {
                    base ^= ((mask2 | base) ^ mask2 & 0x82) - (state - mask2);
                }
                k++;
            }
            int t = (mask2 ^ (seed ^ mask2) + ((mask2 | bits) ^ mask2 & 0x2b3)) - (state - bits + (Integer.lowestOneBit(base) ^ state));
            int acc = t - (Integer.reverseBytes(state) ^ t);
            // As in scaleDoubles, converting to double first keeps the absolute value positive,
            // and adding 1.0 makes the denominator at least 1.
            double denom = Math.abs((double) acc) + 1.0;
            out[i] = input[i] * (((Integer.rotateLeft(base, 1) + acc ^ state) & 127) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Follows the same counting contract as countOccurrences, with different mixing. Here the
     * item's hash enters only through acc2 >>> (h & 31), so hashes 1 and 33 affect the tag alike.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 292545142;
        int acc2 = swapped ^ 0x116fe276;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            acc += (acc + acc) * 553;
            int shift = acc & 31;
            int mix = state ^ state >> shift;
            int j = 0;
            while (j < 2) {
                // A signed comparison, so any negative rotation result also takes the first
                // branch.
                if (Integer.rotateLeft(acc2, acc2 & 31) < 15) {
                    acc2 ^= mix * acc2 + (mix << shift);
                } else {
                    mix ^= (Integer.bitCount(acc2) ^ acc) + (acc << (j & 31));
                }
                j++;
            }
            int t = acc2 + (acc2 >>> (h & 31));
            int k = 0;
            while (k < 2) {
                // Parsed as ((mix | mix) ^ (mix & 200)) <= 20.
                if (((mix | mix) ^ mix & 200) <= 20) {
                    mix ^= ((mix | t) ^ mix & 7) - Integer.rotateLeft(t, t & 31);
                } else {
                    mix += acc - t;
                }
                k++;
            }
            acc2 = t + ((acc | t) ^ acc & 0x2e6);
            state = mix - (mix - mix);
            String rawKey = (items[i] == null ? "" : items[i].trim());
            String sig = Integer.toHexString((Integer.rotateLeft(acc, 23) + acc2 ^ state) & 31);
            rawKey = rawKey + sig;
            Integer cur = map.get(rawKey);
            map.put(rawKey, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Assigns each of the first 32 ints to a bucket from 0 to 10 and stores v ^ acc2 in that
     * bucket's list, not v itself. Buckets appear in the order first used, each list keeps element
     * order, and a null array gives an empty map.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByBucket(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 292545524;
        int acc2 = bits ^ 0x116fe3f4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc2 ^= acc - acc2 ^ state * acc;
            int t = state + (state + state ^ (seed ^ acc2));
            int u = acc + (t << (v & 31));
            // Parsed as u ^ (t + v - (u ^ u)). v also entered through the shift distance on the
            // line above.
            acc = u ^ t + v - (u ^ u);
            int cleared;
            int rotated;
            // The branch depends on whether acc + acc2 wraps to exactly zero.
            if (acc + acc2 == 0) {
                cleared = acc ^ acc;
                rotated = Integer.rotateLeft(t, acc & 31);
            } else {
                cleared = acc2 ^ acc2;
                rotated = Integer.rotateLeft(t, 0);
            }
            int w = t + (cleared - rotated);
            state = w ^ ((seed | w) ^ w & 0x2a5);
            // Clearing the sign bit keeps % 11 non-negative: a raw value of -1 becomes 2147483647,
            // which goes to bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 30) ^ state ^ acc2) & Integer.MAX_VALUE) % 11;
            java.util.List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // This uses acc2 as updated for this element, so XORing the stored number with that
            // same acc2 gives v back.
            list.add(v ^ acc2);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters, read from last to first, under key ^ seed into one int. Null
     * or empty input returns a value derived from key and seed alone.
     */
    public int hashStringWithSeed(String input, int key) {
        int mask = key ^ seed;
        int bits = Integer.bitCount(mask);
        int acc = 292545081;
        int acc2 = bits ^ 0x116fe239;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // Parsed as acc2 ^ ((acc >> (acc & 31)) + (acc - seed)) ^ ((c ^ mask) + (mask >>>
            // (mask & 31))).
            acc2 = acc2 ^ (acc >> (acc & 31)) + (acc - seed) ^ (c ^ mask) + (mask >>> (mask & 31));
            mask -= acc ^ acc;
            int j = 0;
            while (j < 2) {
                acc -= acc2 >>> (mask & 31) ^ ((seed | acc) ^ acc & 0xe2);
                acc2 += mask;
                j++;
            }
        }
        return Integer.rotateLeft(acc, 19) ^ mask ^ acc2;
    }

    /**
     * Mixes v with seed. Three distances in ops drive three rounds on acc, then a branch on the
     * low two bits of t - seed picks one of three final updates.
     */
    public int mixIntAlt(int v) {
        int[] ops = new int[3];
        int mixed = seed ^ v;
        int h = Integer.reverseBytes(mixed) ^ 0x116fe143;
        int diff = mixed - (292544835 + mixed);
        int acc = h * diff + (292544835 + h);
        int current = this.seed;
        int t = diff ^ ((acc + current) * 747 ^ acc + h);
        ops[0] = (current | h) ^ h & 220;
        ops[1] = Integer.rotateRight(t, h & 31);
        ops[2] = Integer.rotateLeft(acc, seed & 31);
        int i = 0;
        while (i < 3) {
            acc -= (h << (ops[i] & 31)) + (seed + acc);
            i++;
        }
        int u = h + h * t;
        int w = u ^ seed + acc - (Integer.highestOneBit(u) ^ t);
        int latest = this.seed;
        // Parsed as (t - latest) & 3, giving 0..3; values 2 and 3 both take the default.
        switch (t - latest & 3) {
            case 0:
                w ^= (acc << (w & 31)) + (v ^ acc);
                break;
            case 1:
                acc ^= w - latest ^ ((latest | w) ^ w & 0x1e5);
                break;
            default:
                t += w + w ^ acc - w;
                break;
        }
        return Integer.rotateLeft(acc, 24) - w ^ t;
    }

    /**
     * Reads the first 64 characters backward and, for each character, adds 1 to 4 to one of seven
     * counters chosen from the mixed state. The total of all counters is therefore between n and
     * 4n for n characters, and null or empty input gives seven zeros.
     */
    public int[] tallyCharsIntoSeven(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 292545059;
        int acc2 = swapped ^ 0x116fe223;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int k = 4;
            do {
                // acc * acc is compared after wraparound. The body runs four times, for k = 4, 3,
                // 2 and 1.
                if (acc * acc != 27) {
                    state -= Integer.rotateLeft(state, seed & 31) ^ (acc ^ acc2);
                } else {
                    state = (acc2 + k) * 963;
                }
            } while (--k > 0);
            int t = state ^ Integer.reverseBytes(state);
            int u = acc2 - t ^ acc2 + acc2;
            // Runs once, with j = 1, so the test compares against 0.
            for (int j = 1; j > 0; j--) {
                if (((acc2 | t) ^ acc2 & 0x3bc) > j - 1) {
                    u += (t >>> (t & 31)) + (t ^ u);
                } else {
                    acc2 -= t << (seed & 31) ^ ((acc2 | u) ^ acc2 & 0xdb);
                }
            }
            acc = t ^ (acc2 << (c & 31)) - (t ^ acc2);
            state = u + c * acc2;
            acc2 += seed * acc;
            // The sign bit is cleared before % 7, so the index is 0..6; -1 becomes 2147483647,
            // which gives index 1. The increment (acc2 & 3) + 1 is 1..4.
            counts[((Integer.rotateLeft(acc, 13) ^ state ^ acc2) & Integer.MAX_VALUE) % 7] += (acc2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters in their original order into chunks, closing one when the low
     * three bits of the test value are all zero. The rest is flushed as a final chunk, so the
     * chunks join back to the capped prefix. Null or empty input gives an empty list.
     */
    public List<String> splitChunksForward(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 292545059;
        int acc2 = swapped ^ 0x116fe223;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = acc2 + ((acc2 + acc2) * 313 ^ seed * acc2);
            int u = (acc ^ Integer.reverse(state)) - (state + c) * 611;
            int w = u - (u + u) * 921;
            int k = 0;
            while (k < 1) {
                int x = w + (t >> (c & 31));
                w = x - ((x << (t & 31)) - (Integer.reverseBytes(seed) ^ state));
                k++;
            }
            acc2 = (t ^ t) - (w ^ state);
            int current = this.seed;
            acc = (acc2 + current) * 343 + (current + acc2);
            for (int j = 0; j < 2; j++) {
                // A wrapping signed comparison. Over two passes per character it chooses whether
                // acc is replaced or flipped using state.
                if (state - acc >= acc) {
                    acc = Integer.highestOneBit(acc) ^ state;
                } else {
                    acc ^= Integer.reverse(state);
                }
            }
            b.append(c);
            if (((Integer.rotateLeft(acc, 20) - acc2 ^ state) & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Applies three mixing rounds on prod and acc and four on mask to derive two positive longs
     * from a, b and seed. Their greatest common divisor is then combined with the accumulators.
     */
    public long gcdMixAlt(int a, int b) {
        int prod = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(prod);
        int acc = 292545497;
        int mask = swapped ^ 0x116fe3d9;
        for (int k = 0; k < 3; k++) {
            prod -= Integer.rotateLeft(mask, a & 31) + (acc ^ prod);
            acc += (Integer.lowestOneBit(mask) ^ mask) - acc * prod;
        }
        int sum = acc + (mask + a);
        for (int k = 0; k < 4; k++) {
            mask ^= ((mask | mask) ^ mask & 0x2b9) + (mask - seed);
        }
        int current = this.seed;
        int mix = sum + ((sum | current) ^ sum & 0x113);
        int state = prod - ((prod | mask) ^ prod & 0x8b) + (current + mask + Integer.rotateRight(mask, mix & 31));
        // As in gcdMix, both operands lie between 1 and 2147483904, so the Euclid loop ends.
        long s = Math.abs((long) a) + (state & 255) + 1L;
        long t = Math.abs((long) b) + (mix & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = s;
            s = t;
            if (s == 0L) {
                // Parsed as prev ^ (state ^ (rotateLeft(mix, 25) + mask)), with the int
                // sign-extended to long before the XOR.
                return prev ^ (state ^ Integer.rotateLeft(mix, 25) + mask);
            }
            t = prev % s;
        }
    }

    /**
     * Splits the first 64 characters in order into chunks, ending one when the low two bits of the
     * test value are zero. The character enters through the product acc2 * c and the rotation
     * distance c & 31.
     */
    public List<String> splitChunksByBits(String input) {
        int reversed = Integer.reverse(seed);
        int acc = 292545126;
        int acc2 = reversed ^ 0x116fe266;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            Integer.reverse(c);
            int k = 3;
            int t;
            int current;
            // Runs three times. t and current keep their last-pass values, which the statements
            // after the loop use.
            do {
                t = Integer.rotateRight(acc2, c & 31) ^ acc2 * c;
                int u = Integer.bitCount(seed) ^ acc2;
                current = this.seed;
                acc2 += u + (acc2 >>> (current & 31));
            } while (--k > 0);
            acc2 *= acc;
            acc ^= Integer.bitCount(t) ^ acc2 ^ current * acc2;
            b.append(c);
            if (((Integer.rotateLeft(acc, 27) + acc2 ^ t) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, last to first, into printable characters 32..95, so the
     * first output character comes from index n-1; for "ab" it comes from 'b'.
     */
    public String encodeReversed(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 292545559;
        int acc2 = reversed ^ 0x116fe417;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // acc2 changes only here, so it alternates between two values, one for even and one
            // for odd positions.
            acc2 ^= seed;
            int t = state - ((state << (state & 31)) - acc2 * state);
            int k = 0;
            while (k < 3) {
                // Parsed as t += (t >> (acc & 31)) ^ (acc2 + c).
                t += t >> (acc & 31) ^ acc2 + c;
                acc -= t - acc;
                k++;
            }
            acc -= acc2 + t + t * acc;
            state = (Integer.bitCount(c) ^ acc2) - (acc - c);
            int enc = ((Integer.rotateLeft(acc, 24) ^ state ^ acc2) & 63) + 32;
            sb.append((char) enc);
        }
        return sb.toString();
    }

    /**
     * Produces one output byte per input byte, at most 32, keyed by mask ^ seed. key, state and
     * acc evolve across the positions.
     */
    public byte[] mixBytes(byte[] input, int mask) {
        int key = mask ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 292544918;
        int state = reversed ^ 0x116fe196;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            key += key ^ acc ^ (Integer.highestOneBit(seed) ^ key);
            state -= (acc | state) ^ acc & 0x20f;
            int k = 0;
            while (k < 2) {
                key = acc - state + (Integer.highestOneBit(seed) ^ acc);
                k++;
            }
            // Parsed as (state * key) & 3, so the selector is 0..3, and 2 and 3 both take the
            // default.
            switch (state * key & 3) {
                case 0:
                    acc += Integer.bitCount(seed) ^ acc;
                    break;
                case 1:
                    acc += (seed + state) * 131;
                    break;
                default:
                    state = (state + key) * 535;
                    break;
            }
            acc -= (Integer.reverseBytes(state) ^ state) - key * state;
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) ^ key ^ state);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. The high 32 bits come from a final mix of acc, state and
     * acc2, and the low 32 bits from acc.
     */
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 292545585;
        int acc2 = swapped ^ 0x116fe431;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = acc + ((acc2 >>> (state & 31)) - (acc + acc2) * 475);
            int u = acc2 + Integer.rotateRight(t, 0);
            int current = this.seed;
            state = state - u + (t - current);
            acc2 = u + ((u | state) ^ u & 0xae ^ current * u);
            // >>> binds tighter than ^, so v ^ v >>> 32 folds v's two halves, and the int cast
            // keeps the low 32 bits; 0x0000000100000002L folds to 3.
            acc = (acc2 | (int) (v ^ v >>> 32)) ^ acc2 & 0x2d8;
        }
        // The cast happens before the 64-bit << 32, which fills the high word. & binds tighter
        // than ^, so acc & 0xffffffffL zero-extends acc into the low word; acc = -1 gives low word
        // 0xffffffff and leaves the high word as it is.
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ acc2) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) longs, with v counting down from n-1 to 0. A count of zero
     * or less gives an empty list, and the values depend only on count and seed.
     */
    public java.util.List<Long> mixLongs(int count) {
        int key = seed ^ count;
        int bits = Integer.bitCount(key);
        int s0 = 292545243;
        int k0 = bits ^ 0x116fe2db;
        java.util.List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            int t = k0 - (((k0 | key) ^ k0 & 93) - (seed + k0));
            int u = s0 ^ Integer.reverseBytes(v);
            int current = this.seed;
            s0 = u + (t + current) * 511;
            int w = t - current;
            k0 = w - v ^ w + key;
            key += (s0 + k0) * 875;
            // Parsed as (s0 + key) & 3, always 0..3.
            switch (s0 + key & 3) {
                case 0:
                    s0 += Integer.reverse(key) ^ s0;
                    break;
                case 1:
                    k0 = Integer.lowestOneBit(v) ^ s0;
                    break;
                case 2:
                    key ^= k0 * k0 + (k0 << (k0 & 31));
                    break;
                case 3:
                    k0 ^= Integer.lowestOneBit(key) ^ s0 ^ (key ^ s0);
                    break;
                default:
                    key += key ^ s0;
                    break;
            }
            // The high word comes from rotateLeft(s0, 12) ^ key ^ k0, and the low word is s0
            // zero-extended.
            out.add(((long) (Integer.rotateLeft(s0, 12) ^ key ^ k0)) << 32 ^ (s0 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long. The high word is a final mix and the low
     * word is acc.
     */
    public long foldLongsAlt(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 292545515;
        int acc2 = reversed ^ 0x116fe3eb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Folds both halves of v into an int, the same way Long.hashCode does.
            int h = (int) (v ^ (v >>> 32));
            int shift = h & 31;
            int t = state ^ (acc2 >>> shift) - (state >>> (acc2 & 31));
            acc2 ^= h;
            state = t - (acc + t) ^ (h ^ acc2 ^ ((acc2 | acc) ^ acc2 & 880));
            // The selector is 0..3, and 2 and 3 both take the default.
            switch ((Integer.highestOneBit(acc2) ^ acc) & 3) {
                case 0:
                    acc = Integer.rotateRight(acc, shift) ^ (state ^ acc);
                    break;
                case 1:
                    acc2 *= state;
                    break;
                default:
                    acc2 -= state << (state & 31);
                    break;
            }
            acc += (state ^ state) - (Integer.reverse(state) ^ acc2);
        }
        // Parsed as ((long)((rotateLeft(acc, 29) - acc2) ^ state) << 32) ^ (acc & 0xffffffffL).
        return (long) (Integer.rotateLeft(acc, 29) - acc2 ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running sums: out[i] is the wrapping 64-bit sum of one packed value for each of
     * elements 0..i. out has the capped length, at most 32, and is empty for null input.
     */
    public long[] prefixSumLongs(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 292545608;
        int acc2 = swapped ^ 0x116fe448;
        int n2 = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n2];
        long sum = 0L;
        for (int i = 0; i < n2; i++) {
            int v = arr[i];
            state -= (acc ^ acc) - ((state | v) ^ state & 465);
            acc = acc + (((acc | acc2) ^ acc & 885) + (state << (v & 31))) ^ (acc2 + v) * 223;
            acc2 = Integer.rotateLeft(acc2, acc2 & 31) - (Integer.highestOneBit(seed) ^ acc);
            // True unless seed ^ acc2 is exactly 1.
            if ((seed ^ acc2) != 1) {
                acc ^= (v | acc2) ^ acc2 & 0x353;
            } else {
                acc2 -= (acc2 + state) * 741 ^ (state ^ acc);
            }
            // Long addition wraps silently on overflow. If sum was 5 and this element's packed
            // value is -2, out[i] becomes 3.
            sum += (long) (Integer.rotateLeft(acc, 9) + acc2 ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Follows the same key contract as prefixMapKeys. The key's hash enters through acc2, and acc2
     * and acc carry to the next entry.
     */
    public Map<String, String> foldMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 292545760;
        int acc2 = bits ^ 0x116fe4e0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int m = Integer.bitCount(acc2) ^ state;
            int t = acc + ((seed | m) ^ m & 174);
            Integer.highestOneBit(m);
            // Adds t three times, so m += 3 * t with wraparound.
            for (int j = 0; j < 3; j++) {
                m += t;
            }
            int current = this.seed;
            acc2 = m - ((m + current) * 335 + h * t);
            // Parsed as t ^ (t >> (current & 31)).
            acc = t ^ t >> (current & 31);
            int er = Integer.rotateLeft(acc, 20) - acc2 ^ state;
            out.put(p + key + Integer.toHexString(er), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Follows the same key contract as prefixMapKeys. state, m and acc carry across entries, so
     * each suffix depends on the entry's position.
     */
    public Map<String, String> shuffleMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 292545719;
        int m = bits ^ 0x116fe4b7;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mask = state ^ (m ^ acc);
            m ^= m * acc;
            state = mask - (m - m);
            int i = 0;
            while (i < 2) {
                acc = seed * m;
                i++;
            }
            // Parsed as (state << (m & 31)) & 3. A shift of two or more clears both low bits, so
            // case 0 is taken.
            switch (state << (m & 31) & 3) {
                case 0:
                    state += (state + acc) * 5;
                    break;
                case 1:
                    state -= seed ^ state;
                    break;
                case 2:
                    state = Integer.rotateLeft(m, state & 31);
                    state += (seed | m) ^ m & 699;
                    break;
                case 3:
                    m -= (state ^ acc) - (seed + state) * 227;
                    break;
                default:
                    acc ^= h * state;
                    break;
            }
            // >>> fills with zeros, so the shifted state is non-negative unless the distance is 0.
            acc -= (acc ^ state) - (state >>> (seed & 31));
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + m ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, last to first, into printable characters 32..95, chaining
     * acc and acc2 across characters.
     */
    public String encodeReversedAlt(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 292545216;
        int acc2 = reversed ^ 0x116fe2c0;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // A character's value enters acc, through t, only when it equals reverse(acc2) ^ acc2.
            if ((Integer.reverse(acc2) ^ acc2) == c) {
                int t = acc ^ Integer.rotateRight(acc2, c & 31) + c * acc2;
                acc = t + (t + state);
            } else {
                acc -= Integer.highestOneBit(seed) ^ acc;
            }
            int u = acc2 + (state - acc);
            // Parsed as u + ((u + u) ^ ((u | u) ^ (u & 63))).
            int w = u + (u + u ^ ((u | u) ^ u & 63));
            int current = this.seed;
            acc2 = w ^ (Integer.rotateRight(w, current & 31) ^ w >> (current & 31));
            int enc = ((Integer.rotateLeft(acc, 19) + acc2 ^ state) & 63) + 32;
            sb.append((char) enc);
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters in order and adds 1 to 4 to one of three counters per
     * character. The array has length 3 and is all zeros for empty input.
     */
    public int[] tallyCharsIntoThree(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 292545192;
        int acc2 = bits ^ 0x116fe2a8;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int current = this.seed;
            // state + current may wrap, which changes the branch taken.
            if (state + current <= acc) {
                state ^= ((acc2 | c) ^ acc2 & 0x34c) - ((acc | acc2) ^ acc & 0x2fa);
                acc += acc ^ current;
            } else {
                acc2 = acc2 & 0x1c8 ^ (acc2 | acc2) ^ ((acc | current) ^ acc & 0x35e);
            }
            int t = acc ^ (acc2 + state ^ acc * acc);
            state -= (t ^ c) + (c + state) * 703;
            int u = t - (acc2 + t + ((state | t) ^ state & 0x80));
            acc = u - ((current + u) * 97 + ((acc2 | acc2) ^ acc2 & 0x29a));
            if (Integer.rotateRight(acc2, state & 31) == acc) {
                acc -= seed + acc2 - (acc - acc2);
            } else {
                state ^= (state | acc2) ^ state & 0xae;
            }
            acc2 -= (Integer.highestOneBit(acc) ^ acc2) + ((acc | acc2) ^ acc & 0x2cf);
            // -1 masked becomes 2147483647, which % 3 maps to index 1.
            counts[((Integer.rotateLeft(acc, 15) ^ state ^ acc2) & Integer.MAX_VALUE) % 3] += (acc2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to an output int through accumulators that carry across
     * elements. The input value enters only through the comparison with rotateLeft(u, shift),
     * which decides whether acc2 gets an extra update.
     */
    public int[] mixInts(int[] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 292545128;
        int acc2 = bits ^ 0x116fe268;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = acc + ((state | acc) ^ state & 0x33e ^ (Integer.highestOneBit(acc) ^ acc2));
            int shift = state & 31;
            acc2 += Integer.rotateRight(state, shift);
            for (int j = 0; j < 3; j++) {
                acc2 ^= Integer.rotateLeft(state, t & 31);
            }
            int u = t ^ (t >> (acc2 & 31)) - (Integer.highestOneBit(state) ^ state);
            if (Integer.rotateLeft(u, shift) != v) {
                acc2 = acc2 + ((acc2 ^ u) - ((state | state) ^ state & 0x2be)) + (state >> (seed & 31));
            }
            acc = (Integer.reverse(acc2) ^ u) - (acc2 + acc2);
            state = (acc + acc) * 993;
            // Parsed as (rotateLeft(acc, 14) + acc2) ^ state.
            out[i] = Integer.rotateLeft(acc, 14) + acc2 ^ state;
        }
        return out;
    }
}
