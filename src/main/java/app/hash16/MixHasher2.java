/*
 * Provides a set of independent integer-mixing routines that turn strings, arrays, maps and
 * matrices into digests, scrambled copies, printable codes, bucket groupings or split pieces. Each
 * method copies the public seed field, sometimes combined with a caller value such as rounds, salt
 * or target, into local accumulators. It then walks a capped prefix of its input one element at a
 * time, stirring each element in with additions, multiplications, shifts, rotations, bit reversals
 * and population counts. No method assigns seed or keeps state between calls, so apart from the
 * HashMixer8 call in mixWithIntMixer a result depends only on the arguments and the value seed
 * holds at that moment. Null inputs are handled as empty: text routines use the empty string,
 * array routines process zero elements and map routines return an empty map.
 */
package app.hash16;

import app.hash16.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Алгоритмы перемешивания/хеширования данных.
 */
public final class MixHasher2 {

    /**
     * Read at the start of every method and never assigned by them; because it is public and
     * mutable, a change made by a caller alters the output of all later calls, so equal inputs
     * give equal results only while seed is unchanged.
     */
    public int seed = 456936;
    /**
     * Final, so it is fixed once the constructor has run; hashStringWithSeed takes a parameter of
     * the same name, which hides this field inside that method.
     */
    public final long salt;

    /**
     * Leaves seed at its declared initial value and fixes salt; there is no constructor taking
     * other values, so a caller that needs another seed must assign the field afterwards.
     */
    public MixHasher2() {
        salt = 652894698L;
    }

    /**
     * Produces one printable character per input character for at most the first 64 characters,
     * walking them from the last to the first, so "abc" is read as c, b, a and yields a
     * three-character string. The result length always equals the number of characters read, and
     * null input gives an empty string.
     */
    public String digestText(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 652895387;
        int h2 = reversed ^ 0x26ea649b;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int k = state - (h1 + h2);
            // Computed as ((h1 + seed) * 347) & 3, because & binds looser than *, giving a value
            // from 0 to 3 that picks this character's update step.
            switch ((h1 + seed) * 347 & 3) {
                case 0: h1 -= h2 >>> (seed & 0x1f); break;
                case 1: h2 ^= h2 - seed ^ h1 >> (k & 0x1f); break;
                case 2: k ^= k * k; break;
                default: h1 += Integer.lowestOneBit(ch) ^ h2; break;
            }
            int t = h2 + (h2 * h1 + (seed ^ h2));
            // Parsed as t ^ (rotateLeft(k, k & 0x1f) - (highestOneBit(h1) ^ t)), since subtraction
            // binds tighter than XOR.
            h2 = t ^ Integer.rotateLeft(k, k & 0x1f) - (Integer.highestOneBit(h1) ^ t);
            Integer.rotateLeft(h2, ch & 0x1f);
            Integer.reverse(seed);
            for (int j = 0; j < 3; j++) {
                k += (h2 + h2) * 291;
            }
            // Evaluates as k ^ (seed + h2); the new state feeds both the next character's k and
            // this character's output.
            state = k ^ seed + h2;
            // Masking with 0x3f keeps 0..63 and adding 32 maps that to code points 32..95, so
            // every output character is printable ASCII from space to underscore; e.g. a masked
            // value of 1 gives '!'.
            sb.append((char) (((Integer.rotateLeft(h1, 12) - h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hexadecimal tag from the running
     * hash, with values copied as strings. Entries are visited in data's iteration order and the
     * LinkedHashMap keeps that order. Because each tag depends on all earlier entries, the same
     * key gets a different tag under a different iteration order, and if two generated keys
     * coincide the later put replaces the earlier value.
     */
    public Map<String, String> digestMap(Map<String, String> data, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 652894868;
        int h2 = reversed ^ 0x26ea6294;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty result; a null prefix becomes the empty string so
        // concatenation does not insert the text null.
        if (data == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key or value into the text null, so a null key is hashed
            // and emitted as that text.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int v;
            // On the first entry state still equals seed, so seed ^ state is 0 and the else branch
            // runs; the first branch needs state and seed to differ by exactly 10 in XOR terms.
            if ((seed ^ state) == 10) {
                h2 = (state ^ h1) + (state >> (h1 & 0x1f));
                v = h1 + keyHash;
            } else {
                v = h1 >> (state & 0x1f);
            }
            int t = h1 - v;
            int u = state ^ h2 * t;
            for (int i = 0; i < 3; i++) {
                if ((Integer.highestOneBit(h2) ^ u) <= h2) {
                    u -= u ^ keyHash;
                } else {
                    t = (seed | h2) ^ h2 & 0x18b;
                }
            }
            // Evaluated as t - ((t - keyHash) ^ rotateRight(u, t & 0x1f)); w then drives both the
            // new state and h1.
            int w = t - (t - keyHash ^ Integer.rotateRight(u, t & 0x1f));
            state = u - (Integer.rotateRight(u, h2 & 0x1f) ^ u * w);
            h1 = w + (h2 >>> (seed & 0x1f)) + (seed * h2 + keyHash * state);
            // toHexString prints the tag as unsigned hex without leading zeros, so the suffix is 1
            // to 8 characters; e.g. a tag of 255 appends ff.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 16) + h2 ^ state), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Reduces up to 32 longs, in array order, to one 64-bit digest; a null or empty array skips
     * the loop and returns a value built from the starting accumulators alone.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 652895561;
        int h2 = reversed ^ 0x26ea6549;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds the long to 32 bits by XORing its high and low halves; e.g.
            // 0x0000000100000002L folds to 3, and longs whose halves XOR to the same int feed
            // identical data into the round.
            int folded = (int) (value ^ value >>> 32);
            h2 -= h2 >> (h2 & 0x1f);
            int t = state ^ (Integer.bitCount(h2) ^ state);
            state = t + ((h2 + t) * 359 + h2 * folded);
            h1 = (state + seed) * 483 - (state - folded);
            // The test is signed: a zero or negative XOR takes the else branch, which halves state
            // with an arithmetic shift that keeps its sign.
            if ((h2 ^ h1) >= 1) {
                h2 ^= Integer.rotateLeft(h2, seed & 0x1f) ^ h2 << (state & 0x1f);
            } else {
                state >>= 1;
            }
        }
        // The cast int is sign-extended and shifted into the high 32 bits, leaving the low 32 bits
        // zero; h1 masked with 0xffffffffL (masking binds tighter than XOR) then fills the low
        // half, so the digest's low word is exactly h1.
        return (long) (Integer.rotateLeft(h1, 17) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns a new array with one mixed byte per input byte for at most the first 32 bytes,
     * leaving the input unmodified. rounds is not a repeat count here; it is XORed with seed to
     * set the starting h1, so different rounds values give different byte streams.
     */
    public byte[] scrambleBytes(byte[] data, int rounds) {
        int h1 = rounds ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 652895078;
        int h3 = reversed ^ 0x26ea6366;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Runs exactly once per byte, with remaining set to 0.
            for (int left = 1; left > 0; left--) {
                int remaining = left - 1;
                if ((h3 ^ h3) <= remaining) {
                    h2 ^= (seed | h2) ^ h2 & 0x366;
                } else {
                    h1 -= seed * h2 + (h1 + h2) * 391;
                }
            }
            h1 += (Integer.reverse(seed) ^ h1) + (h2 ^ h3);
            // The byte's low five bits, via b & 0x1f, pick the rotation of h3; sign extension of
            // the byte does not change those bits. This is where the input byte first enters the
            // state.
            int t = h2 - ((seed + h3) * 805 + Integer.rotateLeft(h3, b & 0x1f));
            h2 = (t & 0x30f ^ (b | t)) + (h3 + h3) * 543;
            // The cast keeps only the low 8 bits of the mixed int, giving a byte from -128 to 127.
            out[i] = (byte) (Integer.rotateLeft(h2, 16) - h3 ^ h1);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over nine counters, adding a weight of 1 to 4 to the chosen
     * bucket per character, so the counts sum to between n and 4n; e.g. a 10-character string
     * totals 10 to 40. Null or empty input returns nine zeros.
     */
    public int[] histogramBuckets(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 652894890;
        int h2 = reversed ^ 0x26ea62aa;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = state ^ h2 + h1;
            int u = t - (h2 * t - ((t | seed) ^ t & 0x34c));
            int w = h1 + ((ch + u) * 167 - (h2 ^ h1));
            h1 = w + ((w | seed) ^ w & 0x77);
            state = u ^ u * h1 - h1 * h2;
            // Clearing the sign bit with 0x7fffffff before % 9 keeps the index in 0..8; a negative
            // hash would otherwise give a negative remainder and an
            // ArrayIndexOutOfBoundsException.
            buckets[((Integer.rotateLeft(h1, 6) ^ state ^ h2) & 0x7fffffff) % 9] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 characters, in order, to one printable character in 32..95,
     * carrying a single hash word h from character to character.
     */
    public String mixText(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 652894981;
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // h ^ h is 0, so mask is zero and highestOneBit(mask) ^ mask is 0; the loop below
            // therefore chooses its branch by whether h is positive.
            int mask = h ^ h;
            int rounds = 2;
            // The body runs twice per character because rounds is decremented before each test.
            do {
                if ((Integer.highestOneBit(mask) ^ mask) < h) {
                    h ^= state - ch;
                } else {
                    // state - state is 0, so this branch resets h to zero.
                    h = state - state;
                }
            } while (--rounds > 0);
            int t = (Integer.reverse(h) ^ state) - (mask ^ state);
            for (int left = 1; left > 0; left--) {
                int remaining = left - 1;
                t = t - (state ^ t) ^ (Integer.rotateLeft(state, h & 0x1f) ^ (Integer.reverse(remaining) ^ state));
            }
            sb.append((char) (((state ^ Integer.rotateLeft(h, 13) + t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Digests up to the first 32 longs but visits them from last to first; for a 40-element array
     * it reads indices 31 down to 0, and indices 32 and above are not read.
     */
    public long mixLongsReverse(long[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 652895033;
        int h2 = reversed ^ 0x26ea6339;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long value = data[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int x = state ^ h1;
            int t = (h2 ^ state) + x;
            // On the first element state equals seed, so the selector is 0; later elements choose
            // by the low two bits of state ^ seed.
            switch ((state ^ seed) & 3) {
                case 0: t ^= Integer.reverseBytes(t) ^ state; break;
                case 1: t += x - (h1 - t); break;
                case 2: h1 ^= h1 + t; break;
                case 3: h1 += Integer.rotateLeft(h1, h1 & 0x1f); break;
                default: t += ((h1 | seed) ^ h1 & 0x2bd) + (t + folded); break;
            }
            int u = t + (t + folded) * 275;
            // The same shift taken from the folded value is reused as the rotation of h2 when
            // state is updated, tying that step to the input.
            int shift = folded & 0x1f;
            Integer.rotateLeft(u, shift);
            for (int k = 0; k < 2; k++) {
                state += (Integer.bitCount(seed) ^ state) + (h1 + h1) * 129;
            }
            h2 = u - ((folded | u) ^ u & 0x9c);
            state ^= (h2 + h1) * 233 ^ Integer.rotateRight(h2, shift);
        }
        // Same packing as digestLongs: the low 32 bits are h1 and the high 32 bits come from the
        // rotated mix.
        return (long) (Integer.rotateLeft(h1, 20) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Produces a mixed copy of at most 32 bytes in which each output byte depends on the current
     * byte and every byte before it; rounds only seeds h1 together with seed.
     */
    public byte[] mixBytes(byte[] data, int rounds) {
        int h1 = rounds ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 652895033;
        int h3 = reversed ^ 0x26ea6339;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = (h2 ^ b) - (h3 >>> (seed & 0x1f));
            // Computed as (h2 * h1) & 3, so the low two bits of the product pick this byte's
            // update.
            switch (h2 * h1 & 3) {
                case 0: t ^= Integer.rotateRight(h2, h2 & 0x1f) - (h2 - h1); break;
                case 1: h1 -= seed * h1; break;
                case 2: h2 = (h2 ^ h1) - (h2 - b) ^ h2; break;
                case 3: t += h1 ^ h2; break;
                default: h2 = h1 ^ h2 ^ seed + t; break;
            }
            h1 += t ^ b;
            // With precedence applied this is t ^ (t & 0x25d) ^ t, which equals t & 0x25d, so h3
            // keeps only the bits of t under that mask; e.g. t = 0x3ff gives 0x25d.
            h3 = (t | t) ^ t & 0x25d ^ t;
            // Evaluates (rotateLeft(h2, 24) + h3) ^ h1, then keeps its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(h2, 24) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Returns a copy capped at 32 words in which each output mixes the input value with state
     * carried from earlier positions, so changing one input alters that position and every later
     * one.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 652895326;
        int h2 = reversed ^ 0x26ea645e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h1 - ((h1 << (h1 & 0x1f)) + ((h2 | seed) ^ h2 & 0xe7));
            int u = h2 + (state * h2 ^ (state + seed) * 713);
            h2 = u ^ t * t + (t << (u & 0x1f));
            state += t + state + (state >> (seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                // At k = 0 the left side is 0, so the first pass only tests whether h2 is
                // non-negative; later passes compare t and 2t, which can wrap, with h2.
                if (t * k <= h2) {
                    state += state * h2;
                } else {
                    t += (t >>> (t & 0x1f)) - (h2 + k) * 379;
                }
            }
            // Evaluated as (t + rotateRight(h2, state & 0x1f)) ^ v; this is the only step where
            // the input value enters the state.
            h1 = t + Integer.rotateRight(h2, state & 0x1f) ^ v;
            out[i] = Integer.rotateLeft(h1, 27) ^ state ^ h2;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in order into a printable string of the same length, using
     * characters 32..95.
     */
    public String encodeText(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 652895064;
        int h2 = reversed ^ 0x26ea6358;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh two-element array per character holds shift sources; each adds state shifted
            // left by its low five bits to u.
            int[] ops = new int[2];
            char ch = input.charAt(i);
            int t = state - h2 ^ h1 << (h2 & 0x1f);
            int u = h2 ^ (Integer.lowestOneBit(h2) ^ t);
            state = t - ((t + seed) * 519 ^ u - seed);
            ops[0] = (seed | state) ^ state & 0x287;
            // highestOneBit keeps only the character's top set bit, and this is the only use of
            // ch, so characters sharing that bit, such as 'a' and 'b' (both 0x40), contribute
            // identically.
            ops[1] = Integer.highestOneBit(ch) ^ state;
            for (int k = 0; k < ops.length; k++) {
                u += state << (ops[k] & 0x1f);
            }
            h1 ^= state - h1 - Integer.rotateLeft(h1, state & 0x1f);
            h2 = u ^ (state + u) * 139;
            sb.append((char) (((Integer.rotateLeft(h1, 19) ^ state ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates min(64, max(0, seedValue)) longs, so zero or negative gives an empty list and 100
     * gives 64 entries; the argument both sets the count and is XORed with seed to start h1.
     */
    public List<Long> generateLongs(int seedValue) {
        int h1 = seed ^ seedValue;
        int reversed = Integer.reverse(h1);
        int h2 = 652894768;
        int h3 = reversed ^ 0x26ea6230;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < n; i++) {
            // Four passes per entry entangle h1, h2 and h3 before the index is folded in.
            for (int j = 0; j < 4; j++) {
                h2 ^= h3 - h1 ^ h2 * h1;
                h1 = h1 + h3 ^ h2 - h3;
            }
            h1 -= h2 * i;
            int t = h3 + (h3 ^ h1);
            // Since h2 ^ h2 is 0 this reduces to t ^ (t ^ i), so h3 becomes the loop index i for
            // the next entry; e.g. after entry 3 h3 is 3.
            h3 = t ^ (t ^ i) + (h2 ^ h2);
            out.add((long) (Integer.rotateLeft(h2, 23) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes each of the first 32 values into a new array and then sorts those hashed values, so
     * the result holds derived numbers rather than the inputs; descending selects largest-first
     * order and the input array is left untouched.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 652895329;
        int h2 = bits ^ 0x26ea6461;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The value is multiplied into state, so a zero value contributes nothing here and
            // enters only later through h2.
            state ^= h2 * v;
            for (int j = 0; j < 2; j++) {
                if (((state | h2) ^ state & 0xd7) <= h2) {
                    state = Integer.rotateLeft(h1, h2 & 0x1f);
                } else {
                    h2 += h1 * j + (state + h2);
                }
            }
            h2 ^= h1 - v ^ (h2 ^ v);
            h1 += Integer.reverseBytes(h1) ^ h2;
            out[i] = Integer.rotateLeft(h1, 16) - h2 ^ state;
        }
        // сортировка выбором
        for (int i = 0; i < n; i++) {
            // Selection sort over at most 32 elements: each pass finds the smallest, or largest
            // when descending, remaining value and swaps it into position i. When best stays i the
            // swap exchanges the element with itself and changes nothing.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal values as best; e.g. descending
                // over [3, 7, 7] the pass at i = 0 picks index 1.
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps one int to another without any input loop; value enters through seed ^ value, its
     * lowest set bit and a shift amount from its low five bits.
     */
    public int mixInt(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.bitCount(h1) ^ 0x26ea6531;
        int h3 = Integer.lowestOneBit(value) ^ (h2 >>> (value & 0x1f)) + (652895537 - h1);
        Integer.rotateLeft(652895537, h2 & 0x1f);
        // Each of the four passes clears h2's top set bit and adds h3 minus a fixed constant; h3
        // stays unchanged inside the loop.
        for (int i = 0; i < 4; i++) {
            h2 = (h2 ^ Integer.highestOneBit(h2)) + (h3 - 652895537);
        }
        // Parsed as h3 ^ (rotateLeft(...) + h2), since addition binds tighter than XOR; the
        // rotated term is the same for every call.
        return h3 ^ Integer.rotateLeft(Integer.reverse(652895537) ^ 0x26ea6531, 27) + h2;
    }

    /**
     * Assigns each of the first 32 values to one of 14 buckets, numbered 0..13, and stores v ^ h2
     * rather than v. The LinkedHashMap lists buckets in order of first use and holds only buckets
     * that received a value, so empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 652895574;
        int h2 = bits ^ 0x26ea6556;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h1 - h2 + h1 * state;
            if (((state | v) ^ state & 0x3dd) < v) {
                int u = seed + t;
                h1 = u ^ u >>> (state & 0x1f);
            } else {
                t -= h1 + state;
            }
            h2 = t + (state ^ v ^ t >> (seed & 0x1f));
            Integer.reverse(h2);
            state = h2 + h1 - Integer.rotateRight(h2, h2 & 0x1f);
            int bucket = ((Integer.rotateLeft(h1, 9) ^ state ^ h2) & 0x7fffffff) % 14;
            // A bucket's list is created on first use; later values in the same bucket are
            // appended in input order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return buckets;
    }

    /**
     * Digests at most the top-left 16 by 16 block of a possibly ragged matrix, row by row and left
     * to right; null rows are skipped and short rows contribute only the columns they have.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 652895196;
        int h2 = bits ^ 0x26ea63dc;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // The three operands are fixed before the loop, so ops[0] and ops[2] use h2 as
                    // it was before the loop even though each pass changes h2.
                    int[] ops = new int[3];
                    int v = matrix[r][c];
                    ops[0] = seed + h2;
                    ops[1] = Integer.rotateLeft(state, v & 0x1f);
                    ops[2] = h2 + state;
                    for (int k = 0; k < 3; k++) {
                        h2 -= ops[k] ^ h1;
                    }
                    // The arithmetic shift keeps h2's sign; its amount comes from seed and so
                    // stays the same for the whole call.
                    int t = h2 >> (seed & 0x1f);
                    int u = (t >>> (state & 0x1f)) - (h1 ^ t);
                    h2 = t + Integer.rotateLeft(h1, h1 & 0x1f);
                    h1 = u - h2;
                    state = (u >>> (u & 0x1f)) - u * h2;
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 17) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a factor from 1 to 128 and divided by
     * |h2| + 1, both taken from the running hash; only the low 32 bits of each input's bit pattern
     * feed the hash.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 652895243;
        int h2 = reversed ^ 0x26ea640b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0, whose low
            // words are both zero, feed the same number into the mix.
            int low = (int) Double.doubleToLongBits(input[i]);
            int t = h1 - (((h2 | h2) ^ h2 & 0x211) - (h2 + state));
            for (int k = 0; k < 3; k++) {
                h2 ^= (h2 | seed) ^ h2 & 0x299;
                state -= seed ^ h2;
            }
            h1 = (state + low) * 871 - (t + t);
            h2 ^= state * state;
            if (h1 * h2 != h2) {
                h2 -= ((seed | state) ^ state & 0x27b) - (low + h2);
                h1 = h2 + h2 ^ (h1 ^ state);
            } else {
                state += state + h2;
            }
            // Converting h2 to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and + 1.0 keeps the divisor at least 1. Zero stays zero
            // and NaN stays NaN; e.g. input 2.0 with factor 5 and h2 = -3 gives 2.0 * 5 / 4 = 2.5.
            out[i] = input[i] * (((Integer.rotateLeft(h1, 22) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as digestMap with a different mixing schedule: prefix + key + hex tag as the
     * new key, values copied through String.valueOf, insertion order kept, and a later duplicate
     * generated key overwriting an earlier one.
     */
    public Map<String, String> digestMapKeys(Map<String, String> data, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 652894954;
        int h2 = bits ^ 0x26ea62ea;
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int t = state - (state * h1 - ((h1 | h1) ^ h1 & 0x146));
            // When this test holds, t takes a value from the old h1 and h1 is then cleared to zero
            // by XORing it with itself.
            if (((h1 | h2) ^ h1 & 0x21c) >= h1) {
                t = Integer.rotateLeft(h1, seed & 0x1f) - (seed ^ h1);
                h1 ^= h1;
            } else {
                h2 -= Integer.rotateLeft(t, h2 & 0x1f) + (h2 + keyHash) * 689;
            }
            h1 += ((t | keyHash) ^ t & 0x3db) + (h1 >> (h2 & 0x1f));
            state = t - (h1 * t + (Integer.bitCount(h2) ^ h1));
            // (h2 + state) * 493 is masked to 0..3, choosing one of four updates for this entry.
            switch ((h2 + state) * 493 & 3) {
                case 0: h1 += Integer.rotateRight(h2, keyHash & 0x1f) ^ h1 - seed; break;
                case 1: state = state + state + state * state; break;
                case 2: {
                    int shift = h1 & 0x1f;
                    h1 = Integer.rotateLeft(state, shift) + (h1 >> shift);
                    break;
                }
                case 3: h2 ^= keyHash ^ state; break;
                default: h1 -= h2 - keyHash - Integer.rotateLeft(h1, seed & 0x1f); break;
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 18) + h2 ^ state), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Maps one int to another through fixed arithmetic on v and seed followed by three rounds; the
     * do-while runs three times because rounds is predecremented before each test.
     */
    public int scrambleInt(int v) {
        int h1 = seed ^ v;
        int h2 = Integer.reverseBytes(h1) ^ 0x26ea62af;
        int h3 = h1 - (h1 ^ h2 ^ 652894895 * h2);
        int h4 = 652894895 - ((652894895 + v) * 481 - (seed + 652894895) * 599);
        int h5 = h4 ^ Integer.rotateLeft(h3, h4 & 0x1f);
        int rounds = 3;
        do {
            // Each round subtracts from h3 a term built from v and h5, then advances h5 by h2 -
            // seed, so the rounds see h5 growing by a constant step.
            h3 -= (h2 + v) * 253 + (h5 - v);
            h5 += h2 - seed;
        } while (--rounds > 0);
        return Integer.rotateLeft(h5, 27) ^ h3 ^ h2;
    }

    /**
     * Only a ^ b enters the computation, so combineInts(a, b) equals combineInts(b, a) and any
     * pairs with the same XOR collide; e.g. (1, 2) and (0, 3) give the same output, as do (a, a)
     * and (0, 0).
     */
    public int combineInts(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x26ea64fa;
        int h3 = h2 + seed - ((0x26ea64fa | seed) ^ 0x58);
        int h4 = Integer.highestOneBit(h1) ^ h3;
        int h5 = (h1 ^ h4 + (h1 - seed)) - (Integer.reverseBytes(seed) ^ h2);
        for (int i = 0; i < 4; i++) {
            // Parsed as (h3 >> (h3 & 0x1f)) < 10 with a signed comparison, so any negative h3
            // takes the first branch.
            if (h3 >> (h3 & 0x1f) < 10) {
                h3 += (h2 | h5) ^ h2 & 0x2f4;
            } else {
                h2 = h2 - h3 - h2 * i;
            }
        }
        int t = (seed + h2) * 391 ^ h3;
        return h5 ^ Integer.rotateLeft(t, 24) + (h2 ^ h5 + t - (t + h2) * 623);
    }

    /**
     * Digests the top-left 16 by 16 block like digestMatrix but reads each row from right to left
     * using index cols - 1 - c; null rows are skipped.
     */
    public long digestMatrixWide(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 652895115;
        int h2 = reversed ^ 0x26ea638b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    // Two passes per cell: the do-while tests after decrementing, so the body runs
                    // for k = 2 and k = 1.
                    int k = 2;
                    do {
                        if (((h1 | state) ^ h1 & 0x48) >= 14) {
                            h1 = (h2 ^ state) + (h1 ^ Integer.reverseBytes(h2));
                        } else {
                            h1 = (h1 + seed) * 489 + (state >> (h2 & 0x1f));
                        }
                    } while (--k > 0);
                    h2 -= seed + h2 + (state ^ h2);
                    // zero is 0, so the next line adds h2 - (value + h2) * 123 to h1 and state
                    // becomes -h2.
                    int zero = h1 - h1;
                    h1 += ((zero | h2) ^ zero & 0x212) - (value + h2) * 123;
                    state = zero - (h2 - zero);
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 3) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Same output contract as scaleDoubles, input times a factor from 1 to 128 over |h2| + 1, with
     * a different mixing schedule driven by the low 32 bits of each double.
     */
    public double[] scaleDoublesWide(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 652895215;
        int h2 = bits ^ 0x26ea63ef;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            // Four passes fold the byte-reversed low word into state and multiply state into h2,
            // so each element changes h2 multiplicatively.
            for (int k = 0; k < 4; k++) {
                state -= Integer.reverseBytes(v) ^ state;
                h2 = h2 * state ^ h1 * state;
            }
            h2 -= (h1 + state) * 673;
            // Runs once with remaining 0, for which highestOneBit returns 0, so the XOR term adds
            // nothing on this pass.
            for (int steps = 1; steps > 0; steps--) {
                int remaining = steps - 1;
                state = state - (state * v - (seed + state)) ^ Integer.highestOneBit(remaining);
            }
            h1 ^= Integer.highestOneBit(h2) ^ state ^ (Integer.reverse(h2) ^ h1);
            state ^= h2 * h1 ^ h2 * h2;
            out[i] = input[i] * (((Integer.rotateLeft(h1, 17) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to 32 longs in order, folding each to an int and applying four derived operands
     * before a conditional update; returns the usual packed value with h1 in the low half.
     */
    public long mixLongsWide(long[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 652895013;
        int h2 = reversed ^ 0x26ea6325;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < count; i++) {
            int[] ops = new int[4];
            long value = data[i];
            int low = (int) (value ^ value >>> 32);
            int t = h2 + low;
            state = t - Integer.rotateLeft(t, seed & 0x1f);
            ops[0] = h1 + state;
            ops[1] = h1 - state;
            // (h1 | h1) ^ (h1 & 0x311) equals h1 with the bits under 0x311 cleared, because XOR
            // removes exactly the bits the mask keeps.
            ops[2] = (h1 | h1) ^ h1 & 0x311;
            ops[3] = (state + low) * 205;
            for (int k = 0; k < ops.length; k++) {
                int op = ops[k];
                h1 -= Integer.reverse(op) ^ state ^ (state ^ op);
            }
            if (((state | state) ^ state & 0x12e) >= h2) {
                h2 ^= (state ^ low) + (state - h1);
                state += (Integer.bitCount(seed) ^ state) + (h1 & 0x2ac ^ (h1 | low));
            }
            // After h1 has served the conditional update above it is replaced by
            // highestOneBit(low) ^ h2, since h2 - h2 is 0.
            h1 = h2 - h2 + (Integer.highestOneBit(low) ^ h2);
            int u = state << (state & 0x1f) ^ (h2 + h1) * 769;
            h2 = (u ^ u) - seed * h1 ^ u;
        }
        return (long) (Integer.rotateLeft(h1, 7) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters, in order, to printable characters 32..95, chaining state, h
     * and a per-character h0 through the whole string.
     */
    public String scrambleText(String input) {
        int state = seed;
        Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 652895084;
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int h0 = Integer.rotateLeft(state, h & 0x1f);
            state -= (h | h0) ^ h & 0x10b;
            // h0 drops four times by seed plus rotateLeft(h, seed & 0x1f); neither changes inside
            // the loop, so the net change is four times that amount.
            for (int k = 0; k < 4; k++) {
                h0 = h0 - seed - Integer.rotateLeft(h, seed & 0x1f);
            }
            // Parsed as (h & 0x383) ^ h ^ (state - ch), which is h with the 0x383 bits cleared
            // XORed with state - ch; this is where the character enters.
            h = h & 0x383 ^ (h | h) ^ state - ch;
            sb.append((char) (((Integer.rotateLeft(h, 11) ^ state ^ h0) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes each of the first 32 ints into a new array, each output depending on its value and all
     * earlier ones.
     */
    public int[] mixIntArray(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 652895207;
        int h2 = reversed ^ 0x26ea63e7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            h2 = h2 - (((state | h1) ^ state & 0x1ff) - (state - h1)) - v ^ (h1 >> (state & 0x1f) ^ (h1 ^ h1));
            for (int k = 0; k < 4; k++) {
                // state - k is compared signed and state or h1 change between passes, so the
                // branch can differ from one pass to the next.
                if (state - k < h2) {
                    state ^= Integer.lowestOneBit(v) ^ h1;
                } else {
                    h1 += h2 + h1 ^ h2 - h1;
                }
            }
            int h3 = state - v;
            h1 = h3 + Integer.rotateRight(h2, h3 & 0x1f);
            // (h1 * state) & 3 chooses the update, with values 2 and 3 both reaching the default.
            switch (h1 * state & 3) {
                case 0: state += (state + h1) * 429; break;
                case 1: state += (h1 << (h1 & 0x1f)) + (seed + h1); break;
                default: h1 -= Integer.rotateRight(h2, h1 & 0x1f) + (seed + h1); break;
            }
            out[i] = Integer.rotateLeft(h1, 24) - h2 ^ state;
        }
        return out;
    }

    /**
     * Scans the first 32 elements, deriving a value after each, and records i whenever that value
     * equals target; scanning continues after a match, so the result is the last matching position
     * or -1. target also seeds h1, and elements are never compared with target directly.
     */
    public int findIndex(int[] data, int target) {
        int h1 = seed ^ target;
        int bits = Integer.bitCount(h1);
        int h2 = 652895537;
        int h3 = bits ^ 0x26ea6531;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            h2 += (h3 ^ h2) - (h3 << (v & 0x1f));
            h1 -= (Integer.bitCount(v) ^ h1) + (h2 + h2) * 709;
            int t = h3 ^ ((h1 | h1) ^ h1 & 0x20a);
            for (int k = 1; k > 0; k--) {
                // A single pass whose branch depends on whether (t + h1) * 65, after wrap-around,
                // equals 27.
                if ((t + h1) * 65 != 27) {
                    h1 = seed ^ h2;
                } else {
                    h1 ^= seed * h1;
                }
            }
            // zero is 0, so h3 becomes minus the sum of two masked forms of h1.
            int zero = h2 ^ h2;
            h3 = zero - (((seed | h1) ^ h1 & 0xb) + ((h1 | zero) ^ h1 & 0x1e0));
            if ((Integer.rotateLeft(h2, 6) ^ h1 ^ h3) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece after a character
     * whenever bit 2 of the mix is 0. The pieces concatenate back to that prefix, none is empty,
     * and null or empty input gives an empty list.
     */
    public List<String> splitOnBits(String input) {
        int state = seed;
        int h = 0x26ea657f ^ Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            h ^= (h | ch) ^ h & 0x272;
            int t = seed ^ h ^ h * state;
            for (int k = 0; k < 4; k++) {
                state = h + t - (state - ch);
                // t is not changed in this loop, so after the four passes h equals t shifted left
                // by t's low five bits.
                h = t << (t & 0x1f);
            }
            state -= seed + h;
            for (int left = 4; left > 0; left--) {
                int remaining = left - 1;
                // h - h is 0 and remaining runs 3, 2, 1, 0, so the first three passes take the
                // first branch and the last pass takes the else.
                if (h - h != remaining) {
                    h += (t << (state & 0x1f)) + ((t | ch) ^ t & 0xb5);
                } else {
                    h -= h >>> (t & 0x1f);
                }
            }
            sb.append(ch);
            if (((Integer.rotateLeft(t, 27) ^ state ^ h) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece when the last character did not close one, so no read
        // character is lost.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Splits like splitOnBits but reads the first 64 characters from last to first, so pieces hold
     * reversed text and concatenate to the reverse of that prefix; e.g. if no piece closes early,
     * "abc" returns the single piece "cba". A piece closes when bit 0 of the mix is 0.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 652895584;
        int h2 = reversed ^ 0x26ea6560;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // A signed comparison after a wrapping multiply; the first branch multiplies state by
            // the character code.
            if (h1 * state >= h1) {
                h2 -= (h1 ^ ch) - (h2 + state) * 57;
                state *= ch;
            } else {
                h1 -= Integer.rotateLeft(h1, h2 & 0x1f) ^ state >>> (ch & 0x1f);
            }
            int t = state + ((h1 >> (seed & 0x1f)) - (state >> (seed & 0x1f)));
            h2 -= (t ^ seed) - (seed ^ h1);
            h1 = (t + t) * 629 + (h1 & 0xef ^ (h1 | t));
            for (int k = 0; k < 3; k++) {
                h2 += h1 ^ ch;
                h1 -= Integer.highestOneBit(h2) ^ t;
            }
            state = t - seed;
            sb.append(ch);
            if (((Integer.rotateLeft(h1, 22) + h2 ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Hashes the first 64 characters, last to first, into one int; salt here is the parameter,
     * which hides the field of the same name, so the field takes no part.
     */
    public int hashStringWithSeed(String input, int salt) {
        int h1 = salt ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 652895128;
        int h3 = reversed ^ 0x26ea6398;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t = h3 - ((Integer.bitCount(seed) ^ h3) + (h2 - ch));
            for (int loops = 0; loops < 3; loops++) {
                h2 += seed;
                // h1 -= h1 + t sets h1 to -t, so after the three passes h1 is -t whatever it held
                // before, while h2 has grown by 3 * seed.
                h1 -= h1 + t;
            }
            int rotated = Integer.rotateRight(h1, h2 & 0x1f);
            int u = h2 ^ Integer.reverse(t) ^ rotated;
            h2 = u ^ (t & 0x1a6 ^ (seed | t)) - (u - u);
            // The first branch builds h3 from h2 rotated by the character; the other takes h1
            // shifted unsigned by h2's low five bits.
            if (h1 - ch > ch) {
                Integer.bitCount(ch);
                h3 = (h2 ^ h2) + Integer.rotateLeft(h2, ch & 0x1f);
            } else {
                h3 = h1 >>> (h2 & 0x1f);
            }
            h1 = h2 - h3 - ((h2 ^ h2) + Integer.rotateRight(h3, h3 & 0x1f));
        }
        return Integer.rotateLeft(h2, 7) + h3 ^ h1;
    }

    /**
     * Creates a new HashMixer8 on every call, passes input through its mixInt and mixes that
     * result with seed; input affects the result only through mixed.
     */
    public int mixWithIntMixer(int input) {
        HashMixer8 mixer = new HashMixer8();
        int mixed = mixer.mixInt(input);
        int h1 = seed ^ mixed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 652894724;
        int h3 = reversed ^ 0x26ea6204;
        switch (h1 + h1 & 3) {
            case 0:
                h3 += mixed;
                break;
            case 1:
                break;
            case 2:
                h2 = 652894724 - h3 - (h1 << (h3 & 0x1f));
                break;
            default:
                h3 += h1 ^ 0x26ea6204;
                break;
        }
        int t = h2 + (seed + h3);
        int u = t - mixed + ((t | h3) ^ h3 & 0x2a5);
        int w = (mixed + u) * 771 ^ ((h3 | u) ^ h3 & 0x7b);
        Integer.rotateLeft(w, h3 & 0x1f);
        // Three passes double w and XOR in a term from h3 and u, both fixed within the loop.
        for (int k = 0; k < 3; k++) {
            w = w + w ^ (Integer.bitCount(h3) ^ u);
        }
        return w ^ Integer.rotateLeft(u, 3) + h3;
    }

    /**
     * Maps one int through a short fixed sequence; h4 starts equal to h2 because h2 ^ h2 is 0.
     */
    public int finalizeInt(int input) {
        int h1 = input ^ seed;
        int h2 = 0x26ea61f7 ^ Integer.reverseBytes(h1);
        int h3 = (h2 | h1) ^ h2 & 0xdd;
        int h4 = h2 + (h2 ^ h2);
        int shift = h3 & 0x1f;
        Integer.rotateLeft(h1, shift);
        // Adds the same rotation of h4 twice, so h1 grows by twice rotateLeft(h4, shift).
        for (int k = 0; k < 2; k++) {
            h1 += Integer.rotateLeft(h4, shift);
        }
        // Parsed as rotateLeft(h3 ^ (h1 + h1) * 261, 1) ^ (h4 + h1 + ((h1 & 0x102) ^ h1)) ^ h4.
        return Integer.rotateLeft(h3 ^ (h1 + h1) * 261, 1) ^ h4 + h1 + (h1 & 0x102 ^ (h1 | h1)) ^ h4;
    }

    /**
     * Produces one long per key, up to 32, as a running XOR: out[i] is the XOR of the packed
     * values of keys 0..i, so packed values p0 and p1 give [p0, p0 ^ p1]. Changing one key changes
     * its position and all later ones.
     */
    public long[] expandToLongs(int[] keys) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 652894966;
        int h2 = bits ^ 0x26ea62f6;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = keys[i];
            int t;
            // Compares h2 without its top set bit against state, signed, to choose how t is
            // derived from h1, state and the key.
            if ((Integer.highestOneBit(h2) ^ h2) > state) {
                int base = h1 + (h1 - state + (Integer.highestOneBit(h1) ^ h1));
                t = base + (Integer.highestOneBit(v) ^ base);
            } else {
                t = h1 ^ (state * h2 ^ (Integer.reverse(state) ^ h1));
            }
            int u = h2 ^ Integer.rotateLeft(state, seed & 0x1f);
            state += Integer.bitCount(t) ^ u;
            int w = t - Integer.rotateRight(u, t & 0x1f);
            h2 = u - (u * w - (u - state));
            h1 = w + ((w ^ state) - (state + state) * 689);
            // (state + v) & 3 selects the update; 2 and 3 both reach the default.
            switch (state + v & 3) {
                case 0: state -= Integer.reverse(state) ^ state; break;
                case 1: h1 ^= state * h2 - v * h1; break;
                default: h2 += h1 - h1 - (seed ^ state); break;
            }
            acc ^= (long) (Integer.rotateLeft(h1, 28) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs, with n also XORed into seed to start h1, so both the
     * count and the values depend on n; n at or below zero gives an empty list.
     */
    public List<Long> generateLongsAlt(int n) {
        int h1 = seed ^ n;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 652895397;
        int h3 = reversed ^ 0x26ea64a5;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // h2 -= h2 - h1 + h1 * i leaves h2 equal to h1 - h1 * i; e.g. at i = 0 h2 becomes h1
            // and at i = 1 it becomes 0.
            h2 -= h2 - h1 + h1 * i;
            int t = h1 + (Integer.highestOneBit(h3) ^ h3);
            int u = t - (seed ^ t);
            h3 *= h2;
            h1 = u + (u + u);
            out.add((long) (Integer.rotateLeft(h2, 31) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in order into printable characters 32..95; only seed's bit
     * count, not its value, seeds the state.
     */
    public String encodeChars(String input) {
        int bits = Integer.bitCount(seed);
        int h1 = 652895567;
        int h2 = bits ^ 0x26ea654f;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            h2 -= (h2 + h2) * 989 ^ ch;
            int t = h2 - h1;
            int u = h2 + t;
            h1 = u * 209;
            // Tests whether h2 rotated by h1's low five bits equals the character code; the first
            // branch recomputes t and keeps h2, the other replaces h2 and keeps t.
            if (Integer.rotateLeft(h2, h1 & 0x1f) == ch) {
                t = (h2 + h1) * 655 + (Integer.lowestOneBit(h1) ^ h1);
            } else {
                h2 = u * 555 - (h1 >> (t & 0x1f));
            }
            sb.append((char) (((t ^ Integer.rotateLeft(h1, 23) - h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups the first 32 values into six buckets, 0..5, visiting them from last to first and
     * storing v ^ h2 rather than v. The TreeMap returns buckets in ascending order with only used
     * buckets present, and each list is in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucketMod(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 652895364;
        int h2 = reversed ^ 0x26ea6484;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            int t = h2 - (state - seed + (Integer.highestOneBit(v) ^ h2));
            // The value's low five bits serve as a rotation here and again as h1's shift when
            // state is updated.
            int shift = v & 0x1f;
            int u = h1 + (t + h1 ^ Integer.rotateLeft(h1, shift));
            h2 = t ^ (seed * state ^ u * t);
            h1 = u ^ u * h2;
            int k = 2;
            do {
                // Parsed as ((h2 | h1) ^ (h2 & 0x213)) != 8.
                if (((h2 | h1) ^ h2 & 0x213) != 8) {
                    h1 -= Integer.lowestOneBit(h1) ^ state;
                } else {
                    h2 ^= (state + k) * 203;
                }
            } while (--k > 0);
            state -= (state << (h2 & 0x1f)) - (h1 >> shift);
            int bucket = ((Integer.rotateLeft(h1, 28) ^ state ^ h2) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return map;
    }

    /**
     * Produces a mixed copy of at most 32 bytes, with rounds folded into h1 together with seed;
     * only each byte's low five bits are used, as the unsigned shift of h3 in the first inner
     * branch.
     */
    public byte[] scrambleBytesAlt(byte[] data, int rounds) {
        int h1 = rounds ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 652894759;
        int h3 = reversed ^ 0x26ea6227;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = h2 + (h3 << (h2 & 0x1f) ^ h3 + h1);
            for (int j = 0; j < 4; j++) {
                h1 += (Integer.reverse(h3) ^ h3) - (h1 - t);
            }
            h3 ^= h1 << (h1 & 0x1f);
            h2 = t ^ (h1 + h1) * 95;
            int u = h1 + h2 ^ (Integer.bitCount(h3) ^ h2);
            h1 = u ^ Integer.rotateLeft(u, h2 & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (((seed | h2) ^ h2 & 0xa3) < h2) {
                    h1 = h3 >>> (b & 0x1f);
                } else {
                    h2 -= (h2 | h2) ^ h2 & 0x3d0;
                }
            }
            // Evaluates (rotateLeft(h2, 1) - h3) ^ h1 and keeps its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(h2, 1) - h3 ^ h1);
        }
        return out;
    }

    /**
     * Like findIndex, records each position whose derived value equals target and returns the last
     * one, or -1; target is also XORed into seed to start h1, so changing it changes every derived
     * value, not only the comparison.
     */
    public int findLastIndex(int[] data, int target) {
        int h1 = seed ^ target;
        int bits = Integer.bitCount(h1);
        int h2 = 652895579;
        int h3 = bits ^ 0x26ea655b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            h1 = h1 ^ (Integer.rotateRight(h2, h3 & 0x1f) ^ h1 * h1) ^ h2 - v;
            int t = h2 * h2 + Integer.rotateRight(h2, h2 & 0x1f);
            for (int k = 0; k < 4; k++) {
                h3 ^= Integer.reverse(seed) ^ h1;
                h1 += t - seed;
            }
            h2 = t ^ h1 * seed - ((t | v) ^ t & 0x15);
            // Selector is ((h3 | h2) ^ (h3 & 0x386)) & 3.
            switch (((h3 | h2) ^ h3 & 0x386) & 3) {
                case 0: h1 -= v * h1 + (h3 - h1); break;
                case 1: h2 = (h2 + seed) * 703 + Integer.rotateRight(h1, v & 0x1f); break;
                case 2: h1 = v * h2; break;
                case 3: h1 += Integer.reverse(h1) ^ h3; break;
                default: h2 = (h3 + h2) * 903 ^ h2; break;
            }
            if ((Integer.rotateLeft(h2, 7) + h3 ^ h1) == target) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Generates min(64, max(0, n)) longs; reverseIndex counts down from count - 1 to 0, so for n =
     * 3 the entries use 2, 1, 0.
     */
    public List<Long> generateLongsThird(int n) {
        int h1 = seed ^ n;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 652895678;
        int h3 = reversed ^ 0x26ea65be;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int reverseIndex = count - 1 - i;
            h1 ^= h2 - h2;
            int t = h3 + ((h1 + reverseIndex) * 713 - (reverseIndex + h2));
            // Compares h1 shifted left by seed's low five bits with t; the first branch folds t
            // into h1 and then masks t with a seed-dependent pattern.
            if (h1 << (seed & 0x1f) != t) {
                h1 += t - seed ^ (h1 ^ t);
                t ^= (seed | h2) ^ h2 & 0x71;
            } else {
                h2 -= h1 ^ t;
            }
            int u = h2 + (t - t);
            for (int k = 1; k > 0; k--) {
                u += (u | u) ^ u & 0x3bb ^ (h1 ^ seed);
                t ^= (u >> (seed & 0x1f)) + (u - t);
            }
            h2 = Integer.rotateLeft(t, h1 & 0x1f) - (t << (t & 0x1f));
            h3 = t - ((h1 | h2) ^ h1 & 0x218);
            out.add((long) (Integer.rotateLeft(h2, 10) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output; h2 is never reassigned in the loop, so h1 = h2
     * - v and state depend only on v, and equal inputs give equal outputs at any position, e.g.
     * [5, 5] yields two identical words.
     */
    public int[] mixIntPairs(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 652895398;
        int h2 = bits ^ 0x26ea64a6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int[] ops = {((h2 + h1) * 361 + Integer.rotateLeft(state, h1 & 0x1f) + h2) * 217, (h2 | h2) ^ h2 & 0x56};
            for (int k = 0; k < ops.length; k++) {
                int op = ops[k];
            }
            h1 = h2 - v;
            state = Integer.reverseBytes(h2) ^ h1;
            out[i] = Integer.rotateLeft(h1, 11) + h2 ^ state;
        }
        return out;
    }

    /**
     * Maps one int to another in a fixed sequence; zero is h3 - h3, so h4 starts as h2 +
     * (652895529 + h2) * 449.
     */
    public int mixSingle(int input) {
        int h1 = seed ^ input;
        int h2 = Integer.reverseBytes(h1) ^ 0x26ea6529;
        int state = seed;
        int h3 = h1 + state;
        int zero = h3 - h3;
        int h4 = h2 - (zero - (652895529 + h2) * 449);
        // Selector is (h4 >>> (state & 0x1f)) & 3 with state still equal to seed; 2 and 3 share
        // the default.
        switch (h4 >>> (state & 0x1f) & 3) {
            case 0: h4 = h3 ^ Integer.reverseBytes(h4); break;
            case 1: state += input * h3 + ((h3 | state) ^ h3 & 0x2f6); break;
            default: state -= h3 * h4 ^ h4 * h4; break;
        }
        int t = state + (Integer.rotateLeft(h3, state & 0x1f) - zero);
        return Integer.rotateRight(t, h4 & 0x1f) ^ h4 ^ (h3 ^ Integer.rotateLeft(t, 29));
    }

    /**
     * Splits the first 64 characters, read from last to first, closing a piece when bit 1 of the
     * mix is 0; as in splitWords the pieces hold reversed text, none is empty, and null or empty
     * input yields an empty list.
     */
    public List<String> splitByFlag(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h = 652894806;
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t = (Integer.highestOneBit(seed) ^ state) + (state + h);
            int u = state - ((h ^ h) + Integer.rotateLeft(state, h & 0x1f));
            // Four passes couple u and h, each using the other's latest value.
            for (int loops = 0; loops < 4; loops++) {
                u += t + u + Integer.rotateRight(h, u & 0x1f);
                h = h + u + (t ^ h);
            }
            state = u + ((seed + u) * 443 ^ (Integer.reverse(ch) ^ t)) ^ t - seed;
            // Compares state shifted left by h's low five bits with t; the first branch adjusts h
            // and state, the other adjusts t with the character.
            if (state << (h & 0x1f) == t) {
                h -= Integer.reverseBytes(t) ^ h;
                state -= (state | ch) ^ state & 0x72;
            } else {
                t = Integer.rotateLeft(t, state & 0x1f) - (t - ch);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(h, 28) - t ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Produces a mixed copy of at most 32 bytes; rounds and seed set h1, and each output byte
     * combines the three words after the byte has been mixed into t.
     */
    public byte[] mixBytesTail(byte[] data, int rounds) {
        int h1 = rounds ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 652894870;
        int h3 = bits ^ 0x26ea6296;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // With wrap-around, h1 + h2 == h2 holds exactly when h1 is 0, so this branch runs only
            // for a zero h1.
            if (h1 + h2 == h2) {
                h2 += h2 + h3;
                h3 -= h3 * h2 - (Integer.bitCount(h3) ^ h1);
            } else {
                h1 += (Integer.bitCount(h1) ^ h1) - (h2 - seed);
            }
            int t = h1 + (seed + h3) ^ b;
            h3 ^= t - h2 ^ t + h2;
            for (int k = 0; k < 4; k++) {
                h3 = Integer.reverse(seed) ^ t;
            }
            // h2 - h2 is 0, so h1 becomes (t & 0x8e) ^ (seed | t).
            h1 = t & 0x8e ^ (seed | t) ^ h2 - h2;
            out[i] = (byte) (Integer.rotateLeft(h2, 7) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Digests up to 32 longs from last to first, folding each to 32 bits, and returns
     * (rotateLeft(h1, 5) - h2) ^ state in the high word with h1 in the low word.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 652895401;
        int h2 = reversed ^ 0x26ea64a9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int low = (int) (v ^ v >>> 32);
            Integer.rotateRight(h2, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                h1 -= state ^ state;
            }
            h2 = h2 + (h1 ^ h1) + (h1 + state);
            // Multiplication binds tighter than XOR, so low ^ h1 ^ (state * state) is subtracted
            // from state.
            state -= low ^ h1 ^ state * state;
        }
        return (long) (Integer.rotateLeft(h1, 5) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) longs starting h1 from seed ^ n; each entry's branch depends on
     * whether (h2 + i) * 821 wraps to a value not above h2.
     */
    public List<Long> generateLongsFourth(int n) {
        int h1 = seed ^ n;
        int reversed = Integer.reverse(h1);
        int h2 = 652895081;
        int h3 = reversed ^ 0x26ea6369;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t;
            if ((h2 + i) * 821 <= h2) {
                h2 += (h3 + h3) * 945 - (h3 << (seed & 0x1f));
                t = h1 ^ (seed + h1) * 153 + (Integer.lowestOneBit(h3) ^ h3);
            } else {
                t = h1 ^ h2 - h3;
            }
            for (int k = 0; k < 3; k++) {
                h2 ^= seed * t ^ (Integer.bitCount(h3) ^ h3);
            }
            int u = t ^ (h3 ^ h2);
            // product ^ product is 0, so w equals h2.
            int product = h2 * h3;
            int w = h2 + (product ^ product);
            h3 += u * w ^ (h3 ^ w);
            h2 = w ^ (u >>> (w & 0x1f)) - (u >> (seed & 0x1f));
            // Rotating h2 by i & 0x1f ties each entry to its position; positions 32 apart would
            // use the same rotation.
            h1 = u + ((h3 + h3) * 139 + Integer.rotateRight(h2, i & 0x1f));
            out.add((long) (Integer.rotateLeft(h2, 1) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 ints into a new array; the value enters once through t and
     * spreads through four passes over h1.
     */
    public int[] mixIntsWide(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 652895194;
        int h2 = bits ^ 0x26ea63da;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h2 - ((h2 | state) ^ h2 & 0x38f) ^ v;
            Integer.bitCount(state);
            Integer.rotateLeft(state, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // (h1 | h1) ^ (h1 & 0x372) is h1 with those mask bits cleared; t rotated by h1's
                // low five bits is subtracted before XORing back into h1.
                h1 ^= ((h1 | h1) ^ h1 & 0x372) - Integer.rotateLeft(t, h1 & 0x1f);
            }
            // h1 ^ h1 is 0, so h1 grows by (state | t) ^ (state & 0x2d9).
            h1 += (h1 ^ h1) + ((state | t) ^ state & 0x2d9);
            h2 = t - h1 * state;
            out[i] = Integer.rotateLeft(h1, 4) + h2 ^ state;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string, or empty for null,
     * followed by a hex tag from 0 to 1f taken from the running hash. The tag depends on earlier
     * elements, so equal strings at different positions may land on different keys; counts start
     * at 1, grow by 1 per repeat, and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int reversed = Integer.reverseBytes(seed);
        int h1 = 652895499;
        int h2 = reversed ^ 0x26ea650b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int hash;
            // A null string hashes as 0 and later gets an empty key prefix, so it is counted
            // rather than rejected.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int t = h1 ^ hash;
            int u = t ^ h2 - seed;
            int doubled = u + u;
            int w = h1 ^ (Integer.reverseBytes(seed) ^ h1 ^ doubled);
            for (int k = 0; k < 3; k++) {
                h2 ^= doubled;
                w += Integer.reverse(h2) ^ w;
            }
            int mixed = ((h2 | u) ^ h2 & 0x358) - (w - u);
            int spread = mixed - (Integer.rotateLeft(u, mixed & 0x1f) ^ hash + h2);
            h1 = u + spread + (spread - seed) ^ spread;
            for (int left = 2; left > 0; left--) {
                int remaining = left - 1;
                if (seed * u < h1) {
                    u -= (u ^ u) + (u + h2);
                } else {
                    h2 ^= Integer.bitCount(remaining) ^ h2;
                }
            }
            String name = input[i];
            // The & 0x1f limits the tag to 0..31, so toHexString yields 0 through f or 10 through
            // 1f; e.g. 26 gives 1a.
            String key = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 12) + h2 ^ u) & 0x1f);
            Integer current = map.get(key);
            int next = 1;
            if (current != null) {
                next = 1 + current.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Mixes each of the first 32 ints into a new array; the value enters when h1 is set from w, u
     * and v, and the final branch reshapes h2 from that h1.
     */
    public int[] mixIntsTail(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 652895255;
        int h2 = bits ^ 0x26ea6417;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h1 - ((h1 << (h1 & 0x1f)) + (Integer.lowestOneBit(h2) ^ h2));
            for (int j = 0; j < 3; j++) {
                if ((h2 ^ h2) != 16) {
                    // state ^= state + state XORs state with twice itself.
                    state ^= state + state;
                } else {
                    h2 = state - seed - ((t | state) ^ t & 0xfd);
                }
            }
            int u = h2 - (state - h2);
            int w = t ^ (u * u ^ Integer.rotateRight(u, u & 0x1f));
            // Parsed as w ^ (w + u) ^ v.
            h1 = w ^ w + u ^ v;
            // XORs in seed's lowest set bit, a single bit that is 0 only when seed is 0.
            state ^= Integer.lowestOneBit(seed);
            if (u * h1 <= h1) {
                h2 = u ^ u - h1;
                h1 += (h2 + seed) * 205 + (Integer.bitCount(seed) ^ h2);
            } else {
                h2 = u - ((h1 | state) ^ h1 & 0x166);
            }
            out[i] = Integer.rotateLeft(h1, 11) + h2 ^ state;
        }
        return out;
    }

    /**
     * Returns an int checksum of the first 64 characters, read last to first; seedParam is XORed
     * into seed to form h1, which is used only in the final combination, while h2 carries the
     * per-character chain.
     */
    public int checksumText(String input, int seedParam) {
        int h1 = seedParam ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x26ea64e4;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t = h2 + (((seed | h2) ^ h2 & 0x3af) - (652895460 - h2));
            for (int k = 0; k < 4; k++) {
                t -= Integer.rotateRight(t, seed & 0x1f) + (0x26ea64e4 ^ t);
            }
            // Parsed as (t - ch) ^ (h1 * t); this is the only step where the character enters, and
            // h2 is then set from u minus a fixed constant.
            int u = t - ch ^ h1 * t;
            h2 = u - (Integer.highestOneBit(652895460) ^ 0x26ea64e4);
        }
        return Integer.rotateLeft(652895460, 30) ^ h1 ^ h2;
    }
}
