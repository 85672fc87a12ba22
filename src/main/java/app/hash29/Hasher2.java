/*
 * Runs a set of independent, deterministic integer-mixing routines over ints, longs, doubles,
 * strings, byte and int arrays, matrices and string maps. Each method copies the public seed into
 * local ints together with its own constants, walks a capped prefix of its input (32 array
 * elements, 64 characters, or 16 by 16 cells), and folds each element into that local state to
 * emit one output per element or a final packed value. No method assigns a field, so calls on one
 * instance do not affect each other and can run in any order. The same seed and input always give
 * the same result. Null arrays, strings and maps are treated as empty.
 */
package app.hash29;

import app.hash145.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic integer mixing routines over primitives, arrays, strings and maps. */
public final class Hasher2 {

    /**
     * Every method reads this public, non-final value as its starting key and none assigns it, so
     * changing it between calls changes every later result.
     */
    public int seed = 728760;
    public final long salt;

    public Hasher2() {
        salt = 672357670L;
    }

    /** Hashes up to 32 longs, visited last to first, each folded to an int. */
    public long hashLongs(long[] values) {
        int state = seed;
        int h = 672357912;
        int k = Integer.reverseBytes(state) ^ 0x28135e18;
        // Input beyond 32 elements is ignored and null counts as empty; with no elements the
        // result is built from the initial h, k and state alone.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the kept prefix backwards, so for an array of length 40 the
            // first element read is values[31], not values[39].
            long v = values[n - 1 - i];
            // The shift binds before ^, so the high half is XORed into the low half and the cast
            // keeps the low 32 bits; for v = 0x0000000100000002 the fold is 2 ^ 1 = 3.
            int fold = (int) (v ^ v >>> 32);
            // The distance is masked to 0..31, the only shift distances an int shift uses.
            int shift = state & 0x1f;
            int mix = h - ((state >> shift) + h * fold);
            k += (mix + k) * 787;
            // Masking with 3 leaves two selector bits, and the default arm handles the value 3.
            switch (((k | mix) ^ k & 0x1b3) & 3) {
                case 0: mix += k >> shift ^ mix * state; break;
                case 1: k ^= Integer.highestOneBit(mix) ^ mix; break;
                case 2: mix -= mix - mix; break;
                default: k ^= (state + k) * 687 - (Integer.lowestOneBit(k) ^ state);
            }
            state ^= mix * state + (state >> (seed & 0x1f));
            for (int j = 2; j >= 0; j--) {
                if ((mix ^ state) != 5) {
                    mix ^= mix - k + k * mix;
                } else {
                    k -= Integer.rotateLeft(mix, j & 0x1f);
                }
            }
            h = k * state + (fold + state) * 845;
        }
        // Shifts and & bind tighter than ^, so the combined int fills the high 32 bits and h,
        // masked with 0xffffffffL to stop sign extension, fills the low 32 bits of the returned
        // long.
        return (long) (Integer.rotateLeft(h, 6) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Mixes two ints and folds in the gcd of their offset magnitudes. */
    public long mixPair(int a, int b) {
        // lo folds both inputs and the seed together; it drives x and the byte offset added to
        // |a|, and it is part of the returned mix.
        int lo = a ^ b ^ seed;
        int y = 672357815;
        int x0 = Integer.bitCount(lo) ^ 0x28135db7;
        int x = x0 ^ x0 + x0 + Integer.rotateLeft(lo, lo & 0x1f);
        for (int i = 0; i < 2; i++) {
            int t = y + (x >>> (y & 0x1f) ^ ((seed | x) ^ x & 0x3c9));
            y = t + (t + i + (Integer.reverseBytes(t) ^ t));
        }
        int z = x + (y + y) * 647;
        int w = (z ^ y) + (z - z);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // an offset of 1 to 256 keeps both operands positive, so the Euclid loop below starts from
        // nonzero values and ends.
        long da = Math.abs((long) a) + (lo & 0xff) + 1L;
        long db = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm replaces (da, db) with (db, da % db) until the divisor reaches zero,
        // which leaves the gcd in prev; for da = 12 and db = 8 the pairs go (8, 4) and then (4,
        // 0), and 4 is returned XORed with the mix.
        while (true) {
            long prev = da;
            da = db;
            if (da == 0L) {
                // Subtraction binds before ^, so the int is lo ^ (rotateLeft(y, 1) - w). It is
                // sign-extended when XORed with the long gcd, so a negative mix sets all of the
                // upper 32 bits.
                return prev ^ (lo ^ Integer.rotateLeft(y, 1) - w);
            }
            db = prev % da;
        }
    }

    /** Mixes two ints and folds in the gcd of their offset magnitudes. */
    public long combinePair(int a, int b) {
        int xor = a ^ b ^ seed;
        int mix = Integer.bitCount(xor) ^ 0x28135d4f;
        int n = 672357711 + (Integer.reverse(xor) ^ xor ^ (0x28135d4f ^ xor));
        int n2 = n ^ n - n - ((seed | n) ^ n & 0x43);
        int v = n2 + (Integer.rotateRight(n2, xor & 0x1f) + n2 * mix);
        // Cases 0 and 1 change v, which sets the rotation distance below, while cases 2 and 3
        // change xor, the value that is rotated.
        switch (((xor | a) ^ xor & 0x133) & 3) {
            case 0: v -= v + v - v * a; break;
            case 1: v = (mix + a) * 131; break;
            case 2: xor ^= (xor >>> (mix & 0x1f)) + (v - mix); break;
            default: xor ^= (mix ^ xor) - (v >> (seed & 0x1f));
        }
        int rotated = Integer.rotateLeft(xor, v & 0x1f);
        for (int i = 0; i < 2; i++) {
            // The test compares against the loop counter: when mix ^ seed is negative both passes
            // take the else branch, when it is exactly 0 the first pass assigns and the second
            // rotates, and when it is positive both passes assign.
            if ((mix ^ seed) >= i) {
                xor = (mix + seed) * 281 + (seed + rotated);
            } else {
                xor ^= Integer.rotateLeft(mix, xor & 0x1f);
            }
        }
        // The operands are set up as in mixPair, positive and offset by 1 to 256, here using the
        // low bytes of xor and rotated, so the same gcd loop follows.
        long da = Math.abs((long) a) + (xor & 0xff) + 1L;
        long db = Math.abs((long) b) + (rotated & 0xff) + 1L;
        while (true) {
            long prev = da;
            da = db;
            if (da == 0L) {
                return prev ^ (xor ^ Integer.rotateLeft(rotated, 13) - mix);
            }
            db = prev % da;
        }
    }

    /** Derives up to 32 values from the input and returns them insertion-sorted. */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int h = 672357986;
        int k = Integer.reverseBytes(state) ^ 0x28135e62;
        // At most 32 values are used; a null or empty input returns an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int base = state + (state - state ^ state << (state & 0x1f));
            int mix = base - (Integer.rotateRight(base, k & 0x1f) ^ (Integer.bitCount(seed) ^ base));
            for (int j = 0; j < 3; j++) {
                mix ^= Integer.reverseBytes(mix) ^ k;
                h ^= Integer.rotateRight(mix, mix & 0x1f);
            }
            h = h - (h + seed) * 939 ^ (Integer.bitCount(seed) ^ k) - (k ^ v);
            // k * v wraps on overflow, and the branch is chosen from the wrapped product.
            if (k * v > h) {
                mix = (k + v) * 775;
                k -= v;
            } else {
                h ^= (Integer.reverse(mix) ^ mix) - (h + h);
            }
            state = mix + ((Integer.reverse(k) ^ mix) - (Integer.reverse(k) ^ mix));
            // h and k carry over between iterations, so out[i] depends on input[0..i] and not on
            // input[i] alone.
            out[i] = Integer.rotateLeft(h, 6) ^ state ^ k;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Elements larger than key (smaller when descending) shift right. The strict
            // comparison leaves equal values in their derived order. Ascending on [3, 1, 2], key 1
            // passes 3 giving [1, 3, 2], then key 2 passes 3 and stops after 1 giving [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the last element that stayed in place, or 0 when key
            // moves to the front.
            out[j + 1] = key;
        }
        return out;
    }

    /** Counts the first 64 characters into four weighted buckets. */
    public int[] countBuckets(String text) {
        int state = seed;
        Integer.reverse(state);
        String str = text == null ? "" : text;
        // Only the first 64 characters are counted; null becomes the empty string, which returns
        // four zeros.
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[4];
        int acc = 672357955;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int product = seed * acc;
            int mixed = product + ((state | product) ^ state & 0xed);
            int bits = mixed - (c * mixed + ((mixed | mixed) ^ mixed & 0x32a));
            state -= Integer.highestOneBit(bits) ^ acc;
            for (int j = 0; j < 3; j++) {
                state = seed * bits - (state - acc);
                acc -= state ^ state;
            }
            int[] lanes = new int[3];
            acc += Integer.bitCount(seed) ^ state;
            lanes[0] = state >>> (bits & 0x1f);
            lanes[1] = Integer.reverseBytes(acc) ^ acc;
            lanes[2] = state << (state & 0x1f);
            // Each lane is folded into bits in turn, so the bucket index and weight below depend
            // on all three.
            for (int l = 0; l < 3; l++) {
                bits = (bits ^ lanes[l]) + Integer.rotateRight(state, acc & 0x1f);
            }
            // Masking with 0x7fffffff clears the sign bit before % 4, so the index is 0 to 3 even
            // when the mixed value is negative. The weight (bits & 3) + 1 is 1 to 4, so the
            // buckets together total between n and 4n.
            buckets[((Integer.rotateLeft(acc, 8) + bits ^ state) & 0x7fffffff) % 4] += (bits & 3) + 1;
        }
        return buckets;
    }

    /** Maps the first 64 characters, read in reverse, to printable characters. */
    public String scrambleString(String s) {
        int state = seed;
        int h = 672358407;
        int k = Integer.reverse(state) ^ 0x28136007;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are mixed last to first, so for "abc" the order is c, b, a, and output
            // character i comes from input character n - 1 - i.
            char c = str.charAt(n - 1 - i);
            h = h + ((state ^ state) - (Integer.reverse(seed) ^ k)) - Integer.rotateRight(state, k & 0x1f);
            int mix = state ^ h + state + (state << (h & 0x1f));
            for (int j = 0; j < 1; j++) {
                h -= mix ^ c ^ (Integer.reverse(k) ^ h);
                mix = seed * h ^ (k + h) * 615;
            }
            state = (h >> (mix & 0x1f)) + (h >>> (seed & 0x1f));
            // & binds before ^, so this is (k & 0x391) ^ k, which clears the bits of k that are
            // set in 0x391. Nothing else assigns k in the loop, so k is fixed from the second
            // character on.
            k = k & 0x391 ^ (k | k);
            // The low six bits plus 32 give codes 32 to 95, space through underscore, and exactly
            // one character is appended per input character.
            sb.append((char) (((Integer.rotateLeft(h, 3) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Splits the first 64 characters into chunks at state-dependent boundaries. */
    public List<String> splitTokens(String text) {
        int state = seed;
        int h = 672358014;
        int k = Integer.reverse(state) ^ 0x28135e7e;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // state still equals seed on the first character, so the first step always takes case
            // 0.
            switch ((state - seed) & 3) {
                case 0: k -= state >> (h & 0x1f); break;
                case 1: h += h * seed ^ state * c; break;
                case 2: k = (k + k) * 869 + (h - state); break;
                default: state ^= k * state + h * k;
            }
            state ^= state << (k & 0x1f);
            k -= (seed + k) * 97;
            h ^= (state | state) ^ state & 0x40;
            cur.append(c);
            // A chunk ends after the current character whenever the low bit of the combined value
            // is clear, so no chunk is empty.
            if (((Integer.rotateLeft(h, 23) ^ state ^ k) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // This flushes trailing characters that did not end on a boundary. Concatenating the parts
        // reproduces the first n characters, and empty input gives an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Counts up to 32 trimmed tokens, each tagged with a state-derived hex suffix. */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int state = seed;
        int h = 672358626;
        int k = Integer.bitCount(state) ^ 0x281360e2;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String tok = tokens[i];
            // A null token hashes as 0 and is counted under an empty base name.
            int code = tok == null ? 0 : tok.hashCode();
            int self = h | h;
            int left = state + (h & 0x3a7 ^ self);
            int right = (Integer.highestOneBit(k) ^ h) + (h & 0xb4 ^ self);
            int mix = left - (Integer.highestOneBit(seed) ^ k ^ code + left);
            h = right - mix * mix;
            for (int j = 0; j < 3; j++) {
                if (mix << (h & 0x1f) > h) {
                    int sum = k + h;
                    k += sum * 241 + sum * 829;
                } else {
                    mix += (seed ^ h) - (k + mix) * 155;
                }
            }
            state = Integer.rotateRight(h, h & 0x1f);
            // The suffix is the low five bits in lowercase hex (0 to 1f), added after trimming.
            // The state moves on with every token, so equal tokens can get different suffixes and
            // be counted under separate keys.
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(h, 11) + k ^ state) & 0x1f);
            Integer prev = counts.get(key);
            // LinkedHashMap keeps keys in first-seen order; a repeated key increments its existing
            // count instead of adding an entry.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Mix a single int with diffusion rounds. */
    public int hashInt(int x) {
        // A new HashMixer8 is created on every call, and its mixOne result is used twice: combined
        // with seed here and directly in the return value.
        int mixed = new HashMixer8().mixOne(x);
        int m = seed ^ mixed;
        int h = 672358006;
        int k = Integer.bitCount(m) ^ 0x28135e76;
        int d = m - (k - seed);
        // d >>> 22 keeps the top ten bits of d as a nonnegative value.
        int e = k - (d >>> 22);
        for (int i = 0; i < 1; i++) {
            e ^= e + e;
            h = h & 0x344 ^ (h | e);
        }
        // + and * bind before ^, so the result is ((mixed ^ e) + d * e) ^ (rotateLeft(h, 30) + e).
        return (mixed ^ e) + d * e ^ Integer.rotateLeft(h, 30) + e;
    }

    /** Return a copy array scaled by a deterministic float factor. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h = 672358063;
        int k = Integer.reverseBytes(state) ^ 0x28135eaf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept, and doubleToLongBits maps
            // every NaN to one canonical pattern, so all NaN inputs mix the same way.
            int d = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 2; j++) {
                if (((k | h) ^ k & 0xc2) != k) {
                    state += k * state;
                } else {
                    k -= h + h - h * h;
                }
            }
            state -= Integer.rotateRight(k, d & 0x1f);
            // The branch is chosen from the wrapped int difference h - d.
            if (h - d < 14) {
                int t = k - ((h | state) ^ h & 0x33b);
                k = t + (h >>> (t & 0x1f));
            } else {
                h ^= (state | d) ^ state & 0x216 ^ ((k | state) ^ k & 0xb7);
            }
            int product = k * d;
            h = (h ^ Integer.reverseBytes(seed) ^ product)
                    + ((Integer.reverseBytes(k) ^ state) + Integer.rotateLeft(state, k & 0x1f))
                    - Integer.rotateRight(state, seed & 0x1f);
            k -= d + k ^ (h + h) * 441;
            // The numerator is 1 to 128 and the denominator |k| + 1 is at least 1; converting k to
            // double before Math.abs keeps Integer.MIN_VALUE positive. Because the factor is
            // positive, each output keeps its input's sign, zero stays zero, and NaN or infinite
            // inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(h, 18) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Return a copy array scaled by a deterministic float factor. */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int h = 672357806;
        int k = Integer.bitCount(state) ^ 0x28135dae;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            Integer.reverse(h ^ ((seed | k) ^ k & 0x3b2));
            int t = k + (((state | k) ^ state & 0x257) - (k + state) * 135);
            // The shift distance comes from the value's low bits, so the input reaches state
            // through both d and t.
            state -= t >> (d & 0x1f);
            h = (d + t) * 417 - seed * state;
            k = t - Integer.rotateLeft(state, 0);
            // The scaling rule is the same as in scaleDoubles, with a numerator of 1 to 128 over
            // |k| + 1, so signs, zeros and non-finite values carry through unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(h, 28) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Splits the first 64 characters into chunks at state-dependent boundaries. */
    public List<String> splitChunks(String s) {
        int state = seed;
        int h = 672358457;
        int k = Integer.reverseBytes(state) ^ 0x28136039;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Rotation leaves state unchanged when the distance is 0 or when state is 0 or -1.
            // Only then does h take the shifted state; otherwise k is remixed with the character.
            if (Integer.rotateLeft(state, h & 0x1f) != state) {
                int t = k - ((state | c) ^ state & 0x3df);
                k = t ^ t * t;
            } else {
                h = state >> (c & 0x1f);
            }
            int mix = state - (Integer.rotateRight(h, seed & 0x1f) - Integer.rotateLeft(k, seed & 0x1f));
            k = ((k ^ (h ^ c) + (mix + seed) * 695) + h) * 817 + Integer.rotateRight(h, seed & 0x1f);
            state = mix - k * c;
            cur.append(c);
            // A chunk closes only when both low bits of the combined value are clear.
            if (((Integer.rotateLeft(h, 18) + k ^ state) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters form the last chunk, so the chunks concatenate back to the first n
        // characters.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /** Copies a map, prefixing each key and appending a state-derived hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 672358309;
        int k = Integer.reverse(state) ^ 0x28135fa5;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the new empty map, and a null prefix is treated as empty.
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and values are converted the same way
            // on output.
            String key = String.valueOf(e.getKey());
            int base = k ^ Integer.rotateLeft(k, seed & 0x1f);
            int shift = h & 0x1f;
            int mix = base + Integer.rotateRight(base, shift);
            int spread = h ^ mix >> shift;
            for (int i = 0; i < 1; i++) {
                if (mix * seed != 19) {
                    state -= (spread >> (spread & 0x1f)) + (state ^ mix);
                } else {
                    state ^= (seed | mix) ^ mix & 0x275;
                }
            }
            k = mix + (spread + state + (mix + mix));
            h = k + state;
            // The suffix is the full int in lowercase hex without leading zeros, one to eight
            // digits. If two entries build the same key, put keeps the first position and the
            // later value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 13) - k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Maps the first 64 characters, read in reverse, to printable characters. */
    public String encodeString(String s) {
        int state = seed;
        int h = 672357890;
        int k = Integer.reverse(state) ^ 0x28135e02;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are mixed last to first, as in scrambleString.
            char c = str.charAt(n - 1 - i);
            int t = k + (state - c) ^ (Integer.reverse(h) ^ state);
            k = t ^ state - seed;
            int mix = state - (((h | k) ^ h & 0x10c) - (state + c) * 981);
            switch (((mix | mix) ^ mix & 0x229) & 3) {
                case 0: h = mix * mix; break;
                case 1: k = Integer.rotateLeft(h, c & 0x1f) + (mix - c); break;
                case 2: h -= Integer.highestOneBit(c) ^ k; break;
                case 3: k ^= (Integer.highestOneBit(k) ^ k) + c * k; break;
                default: h += (c + k) * 291 + (seed ^ k);
            }
            state = mix + (Integer.highestOneBit(mix) ^ k ^ h + k);
            // The output codes again fall in 32 to 95, one character per input character.
            sb.append((char) (((Integer.rotateLeft(h, 21) + k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Returns the last index whose mixed state matches the target, or -1. */
    public int findIndex(int[] values, int target) {
        // seed ^ target reaches only k's starting value, because m is replaced by each input value
        // at the top of the loop.
        int m = seed ^ target;
        int h = 672358183;
        int k = Integer.reverseBytes(m) ^ 0x28135f27;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // m ^ (m ^ v) equals v, so this sets m to the current value.
            m ^= m ^ v;
            for (int j = 0; j < 4; j++) {
                int t = k ^ h + k;
                k = t - (t >>> (m & 0x1f));
            }
            h = (h ^ (m ^ h)) + (m >> (k & 0x1f));
            switch ((seed + k) * 187 & 3) {
                case 0: h += (m + m) * 379 + (v + h) * 17; break;
                case 1: k += (h | k) ^ h & 0x2bb; break;
                case 2: h += (k + k) * 79; break;
                case 3: h ^= (m + h) * 315; break;
                default: k -= m * h ^ (Integer.highestOneBit(k) ^ h);
            }
            k *= h;
            // Later matches overwrite earlier ones, so the result is the highest matching index
            // within the first 32, or -1 when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(h, 3) - k ^ m) == target) found = i;
        }
        return found;
    }

    /** Copies a map, prefixing each key and appending a hex suffix derived from the key's hash. */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 672358012;
        int k = Integer.reverseBytes(state) ^ 0x28135e7c;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's String.hashCode feeds state, so the suffix depends on the key text as well
            // as on its position in iteration order.
            int code = key.hashCode();
            int t = state ^ k + seed;
            int shift = k & 0x1f;
            int mix = ((k | t) ^ k & 0x31e) + (t >>> shift);
            int sum = mix + k;
            state = (h >> shift) - ((sum ^ sum * 633 ^ mix) - code);
            h = h ^ k ^ h;
            // >> binds before &, so the case comes from two bits of k at a position chosen by the
            // seed.
            switch (k >> (seed & 0x1f) & 3) {
                case 0: k ^= state >>> (state & 0x1f) ^ state * h; break;
                case 1: h = h + h ^ state * state; break;
                case 2: state ^= (seed + h) * 631; break;
                default: state += (k + state) * 805;
            }
            // The full int is appended in hex, and colliding keys keep their first position but
            // take the later value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 16) - k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mix two ints with diffusion rounds. */
    public int mixInts(int a, int b) {
        int m = a ^ b ^ seed;
        int h = Integer.bitCount(m) ^ 0x281360d1;
        int x = m + (m ^ h ^ seed + m);
        int y = h - (x + h - (x ^ x));
        int z = 0x281360d1 ^ 672358609 - x;
        for (int i = 0; i < 2; i++) {
            // z is not changed inside the loop, so both passes shift x by the same distance.
            y = x << (z & 0x1f);
            x ^= x - y - z * y;
        }
        return x ^ (y + x) * 503 + (y ^ y) ^ Integer.rotateLeft(z, 25) ^ y;
    }

    /** Counts the first 64 characters, read in reverse, into four weighted buckets. */
    public int[] countBucketsStep(String text) {
        int state = seed;
        int h = 0x28135d9b ^ Integer.reverse(state);
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            // Characters are read last to first.
            char c = str.charAt(n - 1 - i);
            // The rotation distance is taken from h itself, so the selector depends on both h's
            // value and its low five bits.
            switch (Integer.rotateLeft(h, h & 0x1f) & 3) {
                case 0: h += h - seed; break;
                case 1: state *= h; break;
                case 2: state += c + state ^ h + h; break;
                case 3: h = seed * state ^ (c + state) * 901; break;
                default: state += state - h;
            }
            int mix = ((h | seed) ^ h & 0x3cb) + (state - seed) - (seed ^ h);
            h -= Integer.reverse(mix) ^ state;
            // The sign bit is cleared before % 4, so the index stays 0 to 3, and the weight (h &
            // 3) + 1 adds 1 to 4 per character.
            buckets[((Integer.rotateLeft(mix, 13) - h ^ state) & 0x7fffffff) % 4] += (h & 3) + 1;
        }
        return buckets;
    }

    /** Derives one mixed int per input value, for up to 32 values. */
    public int[] transformInts(int[] values) {
        int state = seed;
        int h = 672358618;
        int k = Integer.reverseBytes(state) ^ 0x281360da;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = state + v;
            int x = state ^ k;
            h ^= sum + x;
            k += x;
            switch ((Integer.reverse(h) ^ k) & 3) {
                case 0: k ^= (seed + h) * 155 + (h - state); break;
                case 1: h += seed + k; break;
                case 2: state -= Integer.rotateLeft(state, v & 0x1f); break;
                default: k -= (Integer.lowestOneBit(v) ^ state) + sum;
            }
            // Under wrapping arithmetic this sets state to -state - 2 * seed.
            state -= state + seed + (seed + state);
            // Each output reflects all values so far, because h, k and state carry over between
            // iterations.
            out[i] = Integer.rotateLeft(h, 26) + k ^ state;
        }
        return out;
    }

    /** Maps the first 64 characters, read in reverse, to printable characters. */
    public String encodeChars(String s) {
        int h = 672358189;
        int k = Integer.reverseBytes(seed) ^ 0x28135f2d;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // v is fixed for both inner passes, while k may change between them.
            int v = seed ^ k;
            for (int j = 0; j < 2; j++) {
                // The first branch runs only when the wrapped product v * h is exactly 22;
                // otherwise k absorbs the byte-reversed h.
                if (v * h == 22) {
                    h ^= (h + c) * 403;
                } else {
                    k += Integer.reverseBytes(h) ^ v;
                }
            }
            int mix = h - seed ^ (h + h) * 943;
            k += Integer.rotateRight(h, k & 0x1f);
            // Codes fall in 32 to 95, and they are appended in reverse input order.
            sb.append((char) (((mix ^ Integer.rotateLeft(h, 13) + k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Maps the first 64 characters to printable characters. */
    public String hashString(String s) {
        int state = seed;
        int h = 672358117;
        int k = Integer.bitCount(state) ^ 0x28135ee5;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Unlike the other string encoders, this one reads characters first to last.
            char ch = str.charAt(i);
            state ^= h * k ^ (h ^ state);
            int t = k ^ seed ^ state - ch;
            h = seed + t + t * state;
            int mm = t ^ h + state;
            Integer.rotateLeft(h, state & 0x1f);
            Integer.reverseBytes(seed);
            // state is fixed during these four passes, so mm is repeatedly multiplied and XORed by
            // the same value before it becomes k.
            for (int j = 0; j < 4; j++) {
                mm ^= mm * state;
            }
            k = mm + (state + state);
            sb.append((char) (((Integer.rotateLeft(h, 2) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Hashes up to 32 longs, visited last to first, each folded to an int. */
    public long mixLongs(long[] values) {
        int state = seed;
        int h = 672358519;
        int k = Integer.bitCount(state) ^ 0x28136077;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are visited last to first within the 32-element cap, and each is folded to
            // its high half XOR its low half.
            long v = values[n - 1 - i];
            int x = state ^ ((h | h) ^ h & 0xf1);
            h -= ((int) (v ^ v >>> 32) + x) * 583;
            state = x - (k * x - (k - seed));
            for (int j = 0; j < 2; j++) {
                h ^= h + k;
            }
        }
        // The result is packed like hashLongs: the combined int fills the high word and the
        // unsigned h fills the low word.
        return (long) (Integer.rotateLeft(h, 25) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Counts the first 64 characters into five weighted buckets. */
    public int[] countFiveBuckets(String text) {
        int state = seed;
        int h = 672358470;
        int k = Integer.reverseBytes(state) ^ 0x28136046;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        int[] count = new int[5];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c = str.charAt(i);
            parts[0] = (seed | state) ^ state & 0x217;
            parts[1] = (h + c) * 785;
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }
            h = Integer.reverseBytes(seed) ^ state;
            state = state & 0x79 ^ (state | h);
            // k is set once and never reassigned in the loop, so every character adds the same
            // weight (k & 3) + 1 and the five buckets always sum to n times it; only the bucket
            // choice varies.
            count[((Integer.rotateLeft(h, 5) + k ^ state) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return count;
    }

    /** Produces up to 64 mixed longs for the given count. */
    public List<Long> sequenceLongs(int n) {
        // n is also mixed into the starting state, so the first elements for n = 3 and n = 4 are
        // computed from different starting values.
        int state = seed ^ n;
        int h = 672357987;
        int k = Integer.reverseBytes(state) ^ 0x28135e63;
        List<Long> seq = new ArrayList<>();
        // Negative n gives an empty list, and counts above 64 are capped at 64.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // remaining counts down to 0 at the last element and is read only by case 1.
            int remaining = limit - 1 - i;
            int[] lanes = new int[3];
            lanes[0] = k * state;
            lanes[1] = (k | seed) ^ k & 0x1f;
            lanes[2] = Integer.lowestOneBit(seed) ^ h;
            for (int j = 0; j < 3; j++) {
                h ^= (lanes[j] | k) ^ k & 0x2e7;
            }
            h += k * k - (h << (h & 0x1f));
            int mix = state + (k ^ h);
            k += (k + h) * 171;
            switch (Integer.rotateLeft(h, seed & 0x1f) & 3) {
                case 0: h += seed * mix + (mix >> (h & 0x1f)); break;
                case 1: mix += remaining + mix; break;
                case 2: mix = k ^ h; break;
                default: h += (k | k) ^ k & 0x2f0;
            }
            state = mix ^ (Integer.reverseBytes(h) ^ k);
            // Each element packs the combined int into the high word and the unsigned h into the
            // low word.
            seq.add((long) (Integer.rotateLeft(h, 12) - k ^ state) << 32 ^ h & 0xffffffffL);
        }
        return seq;
    }

    /** Mix a single int with diffusion rounds. */
    public int mixSingle(int a) {
        int m = a ^ seed;
        int h = Integer.bitCount(m) ^ 0x28135ff6;
        int x = h + (h + seed);
        int y = m ^ Integer.rotateLeft(x, seed & 0x1f) + 1115455588;
        int z = 672358390 + (y - y);
        for (int i = 0; i < 4; i++) {
            // The shift distances come from seed and x, which stay fixed in the loop, and from y,
            // which changes every pass.
            y ^= (z >>> (seed & 0x1f)) - (x << (x & 0x1f));
            z = x << (y & 0x1f);
        }
        return y ^ (x ^ x) + ((z | y) ^ z & 0x32e) ^ Integer.rotateLeft(z, 3) - x;
    }

    /** Fold two ints into a single obfuscated value. */
    public int mixPairAlt(int a, int b) {
        int m = b ^ a ^ seed;
        int h = 672358427;
        int k = Integer.reverseBytes(m) ^ 0x2813601b;
        for (int i = 0; i < 3; i++) {
            // k is not changed in this loop, so the rotated value is compared against 0, 1 and 2
            // in turn while only m or h moves.
            if (Integer.rotateLeft(k, seed & 0x1f) <= i) {
                m -= ((h | m) ^ h & 0x35a) - ((k | a) ^ k & 0x308);
            } else {
                h += i;
            }
        }
        // The product wraps on overflow, and the wrapped value is compared with a.
        if ((h + m) * 483 > a) {
            int t = h ^ a ^ k;
            k = t - t * t;
        } else {
            h = ((m | m) ^ m & 0x3ac) + (m ^ m);
        }
        int mixed = h * a + (k >>> (k & 0x1f)) ^ h;
        int x = Integer.reverseBytes(a) ^ k;
        // Both x and k are XORed in at the outer level, so the result is x ^ k ^ (the rotated
        // inner mix).
        return x ^ Integer.rotateLeft((Integer.rotateRight(mixed, x & 0x1f) ^ k * x) + (x ^ x), 2) ^ k;
    }

    /** Fold up to a 16x16 int matrix into a single value. */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int h = 672358033;
        int k = Integer.bitCount(state) ^ 0x28135e91;
        // At most 16 rows are read, and a null matrix returns the packed initial state.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // A null row changes nothing, so a trailing null row hashes the same as no row at all.
            if (row == null) continue;
            // Rows may have different lengths; each is read up to its own length, capped at 16,
            // from the last column to the first.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = row[cols - 1 - j];
                for (int r = 0; r < 4; r++) {
                    Integer.lowestOneBit(state);
                    k = state ^ h;
                }
                int[] lanes = new int[4];
                int x = Integer.reverse(state) ^ h;
                int y = h * h ^ ((seed | x) ^ x & 0x1aa);
                k += y * k - ((x | k) ^ x & 0x30a);
                h = y ^ x * x;
                lanes[0] = (x + k) * 591;
                lanes[1] = Integer.rotateLeft(x, h & 0x1f);
                // The cell value enters only here, as a shift distance, so only its low five bits
                // affect the hash: cells 3 and 35 give the same result.
                lanes[2] = h << (cell & 0x1f);
                lanes[3] = Integer.rotateLeft(k, seed & 0x1f);
                for (int l = 0; l < 4; l++) {
                    h -= (seed + x) * 285 - ((lanes[l] | x) ^ x & 0x1d);
                }
                state = x + x * h;
            }
        }
        // h fills the low 32 bits, and the combined int fills the high 32 bits.
        return (long) (Integer.rotateLeft(h, 29) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /** Hashes up to 32 longs, visited last to first, each folded to an int. */
    public long foldLongs(long[] values) {
        int state = seed;
        int h = 672357701;
        int k = Integer.reverseBytes(state) ^ 0x28135d45;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // The fold keeps the low 32 bits of v ^ (v >>> 32).
            int fold = (int) (v ^ v >>> 32);
            int x = k ^ (k + k) * 679;
            for (int j = 0; j < 2; j++) {
                h -= seed ^ h ^ x * h;
                state += state * state;
            }
            int y = state ^ h;
            // fold enters only as this shift distance, so only its low five bits affect the
            // result: folded values 1 and 33 hash alike.
            k = (y >>> (fold & 0x1f)) + (y + h);
            h += (state + k) * 55 - (k ^ state);
        }
        // The result is packed into high and low words, as in the other long hashes.
        return (long) (Integer.rotateLeft(h, 24) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Splits the first 64 characters, read in reverse, into chunks at state-dependent boundaries. */
    public List<String> splitWords(String s) {
        int state = seed;
        Integer.reverse(state);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 672358404;
        for (int i = 0; i < n; i++) {
            // Characters are read last to first, so the words concatenate to the reversed first n
            // characters.
            char c = str.charAt(n - 1 - i);
            int x = (state | state) ^ state & 0x349;
            for (int j = 0; j < 3; j++) {
                x -= (x + x) * 63 - (state >> (seed & 0x1f));
            }
            state -= (acc >>> (x & 0x1f)) - (x - acc);
            acc ^= x ^ acc ^ acc * c;
            int y = x - (Integer.rotateRight(x, state & 0x1f) - (x + c) * 487);
            for (int j = 0; j < 2; j++) {
                acc = (acc + state) * 177;
                y += Integer.rotateLeft(state, y & 0x1f) ^ state - y;
            }
            cur.append(c);
            // A word closes when the two low bits of the combined value are both clear.
            if (((Integer.rotateLeft(acc, 11) ^ state ^ y) & 3) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /** Produces up to 32 bytes from a key-seeded state, one per input byte. */
    public byte[] xorBytes(byte[] input, int key) {
        // key and seed together set the starting state, and the output length equals the input
        // length, capped at 32.
        int state = key ^ seed;
        int h = 672358553;
        int k = Integer.reverse(state) ^ 0x28136099;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            h ^= seed * state;
            int x = state + ((Integer.reverse(k) ^ state) - Integer.rotateRight(k, h & 0x1f));
            switch (((x | seed) ^ x & 0x28f) & 3) {
                case 0: k ^= (x << (x & 0x1f)) - ((seed | x) ^ x & 0x227); break;
                case 1: x -= Integer.rotateLeft(h, x & 0x1f); break;
                default: k -= (seed + k) * 901;
            }
            state = x - h * k;
            // The cast keeps only the low eight bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(h, 21) ^ state ^ k);
        }
        return out;
    }

    /** Return a copy array scaled by a deterministic float factor. */
    public double[] scaleDoublesTwo(double[] values) {
        int state = seed;
        int h = 672357695;
        int k = Integer.reverseBytes(state) ^ 0x28135d3f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern take part in the mixing.
            int fold = (int) Double.doubleToLongBits(values[i]);
            int x = k + (h + fold);
            for (int j = 0; j < 3; j++) {
                h = state - seed;
            }
            k = x + ((fold + state) * 381 + (h + seed) * 33);
            state -= seed + h;
            h ^= state - state + (state + state);
            // The factor is positive, from 1 to 128 over |k| + 1, so each output keeps its input's
            // sign.
            out[i] = values[i] * (((Integer.rotateLeft(h, 6) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Splits the first 64 characters, read in reverse, into chunks at state-dependent boundaries. */
    public List<String> splitSegments(String s) {
        int state = seed;
        int h = 672358598;
        int k = Integer.reverseBytes(state) ^ 0x281360c6;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] octets = new int[3];
            // Characters are read last to first within the 64-character cap.
            char c = str.charAt(n - 1 - i);
            int x = h ^ state * k;
            int y = x + ((k >>> (seed & 0x1f)) + Integer.rotateRight(state, x & 0x1f));
            h = y ^ (y ^ k);
            int z = k - (h * h - state * c);
            int w = state - (z + seed ^ h >>> (seed & 0x1f));
            octets[0] = z * c;
            octets[1] = Integer.reverse(seed) ^ w;
            octets[2] = Integer.reverseBytes(z) ^ w;
            for (int j = 0; j < 3; j++) {
                z = w << (octets[j] & 0x1f);
            }
            k = z - (h + c) * 797;
            state = w - (Integer.bitCount(w) ^ h);
            cur.append(c);
            // The boundary test looks at bit 1 (mask 2) of the combined value, so about half the
            // positions close a segment.
            if (((Integer.rotateLeft(h, 25) - k ^ state) & 2) == 0) {
                segments.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing characters are kept as a final segment, so the segments concatenate to the
        // reversed prefix.
        if (cur.length() > 0) segments.add(cur.toString());
        return segments;
    }

    /** Derives one mixed int per input value, for up to 32 values. */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int t = 672358153;
        int k = Integer.bitCount(state) ^ 0x28135f09;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state still equals seed on the first value, so this first step XORs t with 0.
            t ^= state - seed;
            k = k - (Integer.reverseBytes(v) ^ t ^ state * v) + ((seed | t) ^ t & 0x39b);
            for (int j = 0; j < 4; j++) {
                int fold = state ^ (seed + t) * 139;
                // Each pass feeds the new state back into fold, so the four passes compound rather
                // than repeat.
                state = fold ^ Integer.rotateLeft(k, fold & 0x1f) + (fold + fold) * 847;
            }
            // The output combines t, state and k, which all carry over, so each element depends on
            // every earlier input.
            out[i] = Integer.rotateLeft(t, 16) ^ state ^ k;
        }
        return out;
    }
}
