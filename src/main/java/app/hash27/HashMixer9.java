/*
 * Turns integers, strings, arrays and string-keyed maps into deterministic scrambled outputs:
 * single ints or longs, printable strings, weighted bucket histograms, scaled copies of double
 * arrays, running 64-bit sequences and maps whose keys gain a hex suffix. Every routine copies the
 * public state field into locals at entry, evolves those locals once per element, and keeps
 * reading state throughout, so each result depends on the arguments and on the state value seen
 * during the call; no routine writes state. Routines do not call one another; mixWithSeed alone
 * first asks a new MixHasher2 for a digest. Array inputs are capped at 32 elements and strings at
 * 64 characters, null inputs act as empty, and every 64-bit result puts one int in the high half
 * and another int's low 32 bits in the low half.
 */
package app.hash27;

import app.hash43.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A lightweight hash mixing utility with integer, string, map and array
 * helpers.  Every routine is seeded from {@link #state}; the routines work
 * on local copies and never modify the field themselves.
 */
public final class HashMixer9 {
    /**
     * Internal state used to seed and scramble values.
     */
    public int state = 866153;
    /**
     * Derived seed constant.  It does not participate in any of the mixing
     * operations.
     */
    public final long seedConstant = 94065009L;

    /**
     * Computes a mixed view of the keys contained in the supplied map.
     * Each key gets the namespace prefix and a hexadecimal digest of the
     * key appended; values are copied as strings.
     *
     * @param map       The map to process.
     * @param namespace An optional namespace prefix applied to all keys.
     * @return A new map where each key is a hybrid of the namespace, the
     *         original key and the digest.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String namespace) {
        int mix = this.state;
        Integer.reverse(mix);

        // The result is a LinkedHashMap, so entries come out in the input map's iteration order. A
        // null map returns an empty map rather than throwing.
        Map<String, String> processed = new LinkedHashMap<>();
        if (map == null) {
            return processed;
        }
        // A null namespace means no prefix, so the output key starts directly with the original
        // key text.
        String prefix = namespace != null ? namespace : "";

        // Intermediate seed that carries over from one entry to the next.
        int seed = 94065123;

        // seed is updated for every entry, so a key's suffix depends on all entries before it; the
        // same key at another position in the input can get a different suffix.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key; null values likewise become "null".
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // Rotation distances are masked to 0..31. tmp starts each entry from the carried seed
            // rotated by seed's own low five bits.
            int tmp = Integer.rotateRight(seed, seed & 0x1F);
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds overwrites mix from seed, the key hash and tmp, so only
                // the last round's mix survives, while tmp accumulates across all four rounds.
                mix = (seed >> (h & 0x1F)) - (this.state + tmp);
                tmp ^= Integer.lowestOneBit(tmp) ^ seed;
            }

            int folded = tmp ^ h;
            int i = 1;
            // The counter starts at 1 and is post-decremented, so the body runs exactly once.
            while (i-- > 0) {
                // int arithmetic wraps on overflow. The seed written here is the value carried
                // into the next entry.
                seed += mix * seed - (folded + mix);
                mix += Integer.rotateLeft(folded, seed & 0x1F);
            }

            // Precedence groups this as (mix ^ (rotateRight(folded, ...) + (h + mix) * 563)) +
            // (seed + folded), because + and * bind tighter than ^.
            mix = (mix ^ Integer.rotateRight(folded, seed & 0x1F) + (h + mix) * 563) + (seed + folded);

            // The suffix is toHexString of (rotateLeft(seed, 23) + folded) ^ mix: lowercase,
            // unsigned, no leading zeros, 1 to 8 characters (0 prints as "0", -1 as "ffffffff").
            // If two entries yield the same combined key, put keeps the later value.
            processed.put(prefix + key + Integer.toHexString(Integer.rotateLeft(seed, 23) + folded ^ mix),
                    String.valueOf(e.getValue()));
        }
        return processed;
    }

    /**
     * Computes a 64‑bit hash from two integer inputs.  The two inputs are
     * widened, combined through a greatest common divisor and mixed with
     * the intermediate values.
     *
     * @param x first input
     * @param y second input
     * @return a 64‑bit hash combining x and y
     */
    public long mixPair(int x, int y) {
        int[] values = new int[4];
        // x, y and state are first combined symmetrically. x also enters later steps on its own,
        // so swapping the arguments can change the result.
        int mix = x ^ y ^ state;
        int bitCount = Integer.bitCount(mix);
        int base = 94065472;
        // bitCount lies in 0..32, so exp differs from the constant only in its low six bits.
        int exp = bitCount ^ 0x59B5340;

        // The four table entries come from exp and state only; the loop below folds each of them
        // into mix.
        values[0] = (0x59B5340 | exp) ^ 0x100;
        values[1] = 94065472 - exp;
        values[2] = Integer.reverse(state) ^ 0x59B5340;
        values[3] = exp;

        for (int i = 0; i < 4; i++) {
            int value = values[i];
            // lowestOneBit(0) is 0, so a zero table entry adds exp - 0 - (0 ^ exp) = 0 and leaves
            // mix unchanged.
            mix += exp - value - (Integer.lowestOneBit(value) ^ exp);
        }

        int accumulator = mix + x;
        // The product wraps to 32 bits before the comparison. The first branch runs whenever the
        // wrapped value differs from the constant; otherwise exp is changed and base keeps its
        // starting value.
        if (state * exp != 94065472) {
            base = 94065472 - (Integer.reverseBytes(x) ^ exp);
            // Parsed as accumulator -= (accumulator - base) ^ rotateLeft(exp, accumulator & 0x1F).
            accumulator -= accumulator - base ^ Integer.rotateLeft(exp, accumulator & 0x1F);
        } else {
            exp += (accumulator + accumulator) * 231 + (exp + 94065472);
        }

        // & binds tighter than ^, so the inner term is (accumulator | exp) ^ (accumulator & 0xCF).
        int finalSum = base - ((base ^ exp) + ((accumulator | exp) ^ accumulator & 0xCF));
        int sum = accumulator + ((Integer.reverseBytes(state) ^ accumulator) - (exp - x));
        int digest = sum + (Integer.reverse(state) ^ sum) ^ (finalSum << (state & 0x1F))
                + Integer.rotateRight(exp, x & 0x1F);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes both operands at least 1, so the remainder is never taken modulo zero.
        long a = Math.abs((long) x) + (digest & 0xFF) + 1L;
        long m = Math.abs((long) y) + (finalSum & 0xFF) + 1L;

        // Euclid's algorithm on the two widened values.
        while (m != 0) {
            long t = a % m;
            a = m;
            m = t;
        }
        // The gcd is a long; the int expression on the right is sign-extended to 64 bits before
        // the xor, so a negative value sets all of the upper 32 bits.
        return a ^ (digest ^ Integer.rotateLeft(finalSum, 21) ^ exp);
    }

    /**
     * Hashes up to 64 characters of the string, last to first, into fifteen
     * buckets and returns the weighted histogram.
     *
     * @param input the input string
     * @return an array of counts for each bucket
     */
    public int[] bucketCountsFifteen(String input) {
        int h1 = state;
        int bitCount = Integer.bitCount(h1);
        int h3 = 94065367;
        int h2 = bitCount ^ 0x59B52D7;
        String s = input != null ? input : "";
        // Only the first 64 characters count, and the loop reads them from index end - 1 down to
        // 0; for a 100-character string, characters 63 down to 0 are used.
        int end = Math.min(s.length(), 64);

        int[] buckets = new int[15];
        for (int i = 0; i < end; i++) {
            // Process characters from the end towards the start.
            char c = s.charAt(end - 1 - i);
            // The character's low five bits choose the arithmetic shift applied to h1.
            h2 -= h1 >> (c & 0x1F);
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds compares a rotated h3 with h1 to choose between adding
                // state ^ h1 and adding the wrapped product h1 * h3.
                h2 += Integer.rotateRight(h3, h2 & 0x1F) <= h1 ? state ^ h1 : h1 * h3;
            }
            // Precedence makes this (h3 + h3) & 0x3, and that value selects the branch below.
            int mode = h3 + h3 & 0x3;
            if (mode != 0) {
                if (mode == 1) {
                    h1 ^= Integer.rotateLeft(h1, h1 & 0x1F);
                } else if (mode == 2) {
                    h2 ^= (h1 | h3) ^ h1 & 0x26C;
                } else if (mode == 3) {
                    h1 += (state + h1) * 195;
                } else {
                    h1 ^= c + h1 ^ h1 - c;
                }
            } else {
                h1 += h2 + h2 - Integer.rotateRight(h1, state & 0x1F);
            }
            // Parsed as (h1 | h2) ^ (h2 & 0x255) ^ rotateLeft(h3, h2 & 0x1F).
            h1 = (h1 | h2) ^ h2 & 0x255 ^ Integer.rotateLeft(h3, h2 & 0x1F);
            h3 += Integer.reverseBytes(h2) ^ h3;
            // Clearing the sign bit makes pos non-negative, so pos % 15 lies in 0..14 and is a
            // valid index; for example pos = 47 lands in bucket 2.
            int pos = (Integer.rotateLeft(h3, 12) - h2 ^ h1) & 0x7FFFFFFF;
            // Each character adds a weight of 1 to 4, so the buckets sum to between n and 4n for n
            // characters processed; a null or empty string yields fifteen zeros.
            buckets[pos % 15] += (h2 & 0x3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each key in the supplied map to the namespace prefix, the key
     * and a hexadecimal digest.  Values are copied as strings.
     *
     * @param map       the map to process
     * @param namespace an optional namespace prefix
     * @return a new map with transformed keys
     */
    public Map<String, String> digestMapKeys(Map<String, String> map, String namespace) {
        int h4 = state;
        int bitCount = Integer.bitCount(h4);
        int salt = 94065415;
        int h5 = bitCount ^ 0x59B5307;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String prefix = namespace != null ? namespace : "";
        // h4, salt and h5 carry over between entries, so a key's suffix depends on its position
        // and on the keys before it.
        for (Map.Entry<String, String> e : map.entrySet()) {
            String rawKey = String.valueOf(e.getKey());
            int keyHash = rawKey.hashCode();
            for (int i = 0; i < 4; i++) {
                // When i is 0 the product is 0, so the else branch runs on the first pass. Later
                // passes compare the wrapped product h5 * i with i.
                if (h5 * i != i) {
                    salt ^= h4 + h4;
                } else {
                    h4 += salt * h4 ^ ((h5 | salt) ^ h5 & 0x3A9);
                }
            }
            // Since + binds tighter than ^, the last term is (h5 << (keyHash & 0x1F)) + (h5 >> (h5
            // & 0x1F)), xored onto reverse(salt) ^ h5.
            salt = Integer.reverse(salt) ^ h5 ^ (h5 << (keyHash & 0x1F)) + (h5 >> (h5 & 0x1F));
            int i = 3;
            // Runs three times, and each pass folds the key hash back into h4.
            while (i-- > 0) {
                // (v | v) ^ v & K equals v & ~K, so this adds h5 with the bits of 0x1DA cleared;
                // the same pattern recurs in later methods.
                int mix2 = h4 + (((h5 | h5) ^ h5 & 0x1DA) + (h4 - keyHash));
                h4 = mix2 - (Integer.lowestOneBit(salt) ^ mix2);
            }
            h4 -= (h5 + h4) * 57;
            int scaled = h5 - (h4 + h5) * 747;
            // The low five bits of state set the rotation, so changing state changes every later
            // suffix.
            h5 = scaled ^ Integer.rotateRight(scaled, state & 0x1F);
            int digest = Integer.rotateLeft(salt, 18) ^ h4 ^ h5;
            // The hex suffix follows the same format as in hashMapKeys, and colliding combined
            // keys also keep the later value.
            out.put(prefix + rawKey + Integer.toHexString(digest), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each floating point value by a factor derived from the mixer
     * state.  Only the first 32 elements of the input array are processed.
     *
     * @param input array of doubles to scale
     * @return a new array containing the scaled values
     */
    public double[] scaleDoubles(double[] input) {
        int h6 = state;
        int bitCount = Integer.bitCount(h6);
        int seed = 94065794;
        int h7 = bitCount ^ 0x59B5482;
        // The result has length min(length, 32): later values are dropped rather than copied, and
        // a null array yields an empty array.
        int end = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[end];
        for (int i = 0; i < end; i++) {
            Double.doubleToLongBits(input[i]);
            seed ^= h7 - h6;
            int h16 = h6 - ((h6 + seed) * 35 + Integer.rotateLeft(seed, h6 & 0x1F));
            int j = 2;
            // The do-while body runs twice, for j = 2 and j = 1.
            do {
                h7 += Integer.reverseBytes(h16) ^ seed ^ ((seed | h7) ^ seed & 0xE7);
                h16 ^= h7 + h16;
            } while (--j > 0);
            // int subtraction can wrap, so this is not a plain sign test on h7. For seed = 10 and
            // h7 = 3 it holds because 7 <= 10.
            if (seed - h7 <= seed) {
                seed = h7 >>> (h16 & 0x1F);
            } else {
                h16 += Integer.rotateLeft(h7, h7 & 0x1F) - h7 * h7;
            }
            int macro = h16 + (h16 - seed + (Integer.reverse(seed) ^ h16));
            int base = state;
            h7 ^= h7 >> (base & 0x1F);
            h6 = macro ^ ((base | macro) ^ macro & 0x213) - (Integer.lowestOneBit(h7) ^ seed);
            // factor ranges from 1 to 128.
            double factor = ((Integer.rotateLeft(seed, 5) ^ h6 ^ h7) & 0x7F) + 1.0;
            // h6, seed and h7 evolve without reading the element, so for a given state every array
            // of the same length is scaled by the same sequence of factors and denominators.
            double denom = Math.abs((double) h7) + 1.0;
            // The denominator is at least 1, so there is no division by zero. For example, factor
            // 3 and h7 = -5 give input * 3 / 6, half the input. NaN and infinities propagate under
            // IEEE arithmetic.
            result[i] = input[i] * factor / denom;
        }
        return result;
    }

    /**
     * Combines two integers into a single new integer using a small
     * sequence of bit mixing operations.
     *
     * @param x first input
     * @param y second input
     * @return the mixed hash
     */
    public int mixTwoInts(int x, int y) {
        int h8 = y ^ x ^ state;
        int seed = 0x59B52D8 ^ Integer.bitCount(h8);
        // Parsed as (376261472 - h8) ^ (seed >> (h8 & 0x1F) ^ (reverse(seed) ^ h8)).
        int accumulator = 376261472 - h8 ^ (seed >> (h8 & 0x1F) ^ (Integer.reverse(seed) ^ h8));
        if ((state ^ accumulator) > seed) {
            // Since (a | a) is a and a ^ a is 0, this adds accumulator to itself with the bits of
            // 0xB0 cleared.
            accumulator += ((accumulator | accumulator) ^ accumulator & 0xB0) + (accumulator ^ accumulator);
        } else {
            Integer.rotateLeft(accumulator, accumulator & 0x1F);
        }
        // h8 ^ h8 is 0, so temp is h8 + h8 * x with wraparound.
        int temp = h8 + (h8 * x - (h8 ^ h8));
        int mask = (x + accumulator) * 9 + (state + temp) * 391;
        // Parsed as temp ^ (rotateLeft(accumulator, 14) + mask).
        return temp ^ Integer.rotateLeft(accumulator, 14) + mask;
    }

    /**
     * Folds up to 32 values of the array into a single 64‑bit hash.
     *
     * @param input array of long values
     * @return a 64‑bit folded hash
     */
    public long foldLongs(long[] input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int accumulator = 94065192;
        int salt = reverseBytes ^ 0x59B5228;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long val = input[i];
            int temp2 = salt - (accumulator - state);
            int j2 = 1;
            // Runs exactly once.
            while (j2-- > 0) {
                mix += accumulator * accumulator + ((accumulator | mix) ^ accumulator & 0x260);
                accumulator ^= temp2 ^ temp2;
            }
            // The subtraction leaves mix equal to -temp2, with wraparound.
            mix -= temp2 + mix;
            // Parsed as temp2 ^ ((mix + accumulator) - (temp2 + accumulator) * 589).
            salt = temp2 ^ mix + accumulator - (temp2 + accumulator) * 589;
        }
        // Shifting the widened int left by 32 discards its sign extension and puts it in the high
        // half, and the masked accumulator fills the low half. For example, high -1 and low 5 give
        // 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(accumulator, 25) - salt ^ mix) << 32 ^ accumulator & 0xFFFFFFFFL;
    }

    /**
     * Adds a namespace prefix and a digest to each key of the supplied
     * map.  The digest depends only on the key's hash code and the state.
     *
     * @param map       the map to process
     * @param namespace the prefix to apply
     * @return a new map with extended keys
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String namespace) {
        int seed = state;
        Integer.bitCount(seed);
        Map<String, String> annotated = new LinkedHashMap<>();
        if (map == null) {
            return annotated;
        }
        String prefix = namespace != null ? namespace : "";
        // seed stays equal to state inside this loop, so a key's suffix never depends on its
        // position. Keys with equal hashCode, such as "Aa" and "BB", get the same suffix.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            Integer.rotateRight(seed, seed & 0x1F);
            int scramble = keyHash * seed;
            int step;
            int j = 2;
            do {
                int temp = Integer.reverse(seed) ^ seed;
                // temp - temp is 0, so step equals reverse(seed) ^ seed.
                step = temp ^ temp - temp;
            } while (--j > 0);
            // Parsed as (rotateLeft(step, 6) + (scramble ^ (seed + seed) * 855)) ^ seed, because
            // seed - seed is 0.
            int digest = Integer.rotateLeft(step, 6) + (scramble ^ (seed + seed) * 855 - (seed - seed)) ^ seed;
            annotated.put(prefix + key + Integer.toHexString(digest), String.valueOf(entry.getValue()));
        }
        return annotated;
    }

    /**
     * Generates a sequence of pseudo‑random longs.  The sequence length is
     * the requested count clamped to the range 0 to 64.
     *
     * @param count requested number of longs
     * @return a list of generated hashed longs
     */
    public List<Long> generateLongs(int count) {
        // The raw count seeds the sequence before clamping, so counts of 64 and 100 both yield 64
        // values, but from different starting seeds.
        int seed = state ^ count;
        int reverse = Integer.reverse(seed);
        int mixer = 94065231;
        int accumulator = reverse ^ 0x59B524F;
        List<Long> list = new ArrayList<>();
        // Examples of the clamp: -3 gives 0 values, 10 gives 10, and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            accumulator += (seed | mixer) ^ seed & 0x2ED;
            // mixer ^ mixer cancels, so base is seed + (mixer ^ i).
            int base = seed + (mixer ^ mixer ^ (mixer ^ i));
            seed = base * base ^ Integer.rotateRight(accumulator, state & 0x1F);
            // Perform one of several transformations depending on the low
            // two bits of mixer * accumulator.
            int m = mixer * accumulator & 0x3;
            if (m != 0) {
                if (m != 1) {
                    seed ^= ((seed | mixer) ^ seed & 0x133) - (seed + i) * 891;
                } else {
                    seed -= Integer.rotateLeft(seed, mixer & 0x1F);
                }
            } else {
                mixer ^= accumulator << (accumulator & 0x1F) ^ ((seed | seed) ^ seed & 0x60);
            }
            // An unsigned shift of mixer is compared as a signed int against the index.
            if (mixer >>> (i & 0x1F) >= i) {
                seed += (accumulator + seed) * 393;
                mixer -= seed - mixer - (seed - i);
            } else {
                accumulator -= accumulator ^ accumulator;
            }
            // Each element packs (rotateLeft(mixer, 11) + accumulator) ^ seed into the high half
            // and mixer into the low half. The list has exactly the clamped count of entries.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mixer, 11) + accumulator ^ seed) << 32
                    ^ mixer & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Finds the last index in the array whose computed hash equals the
     * supplied key.
     *
     * @param array array of integers to hash
     * @param key   expected hash value
     * @return the index of the last match or -1
     */
    public int lastIndexOfHash(int[] array, int key) {
        // key both seeds h14 and is the value each digest is compared with.
        int h14 = state ^ key;
        int bitCount = Integer.bitCount(h14);
        int hash = 94065245;
        int h15 = bitCount ^ 0x59B525D;
        // Only indices 0..31 are searched. A null or empty array, or one with no match there,
        // returns -1.
        int end = array == null ? 0 : Math.min(array.length, 32);
        int idx = -1;
        for (int w15 = 0; w15 < end; w15++) {
            int value = array[w15];
            int temp = hash - Integer.rotateLeft(h15, h15 & 0x1F);
            h14 ^= (state + temp) * 783 - (Integer.reverse(value) ^ h15);
            h15 -= temp & 0x1D8 ^ (temp | h14);
            hash = ((state | h14) ^ h14 & 0x20F) + (h14 >> (h14 & 0x1F));
            int j = 4;
            // The body runs four times with j = 4, 3, 2, 1, and j acts as a multiplier in the else
            // branch.
            do {
                int shift = hash & 0x1F;
                if (h15 << shift >= h15) {
                    // The last term is h14 with the bits of 0x36B cleared.
                    h15 = Integer.rotateRight(h14, h14 & 0x1F) + ((h14 | h14) ^ h14 & 0x36B);
                } else {
                    h14 += h14 * j - Integer.rotateLeft(h14, shift);
                }
            } while (--j > 0);
            // Parsed as (rotateLeft(hash, 9) + h15) ^ h14.
            int digest = Integer.rotateLeft(hash, 9) + h15 ^ h14;
            if (digest == key) {
                // Each match overwrites idx, so the highest matching index wins.
                idx = w15;
            }
        }
        return idx;
    }

    /**
     * Applies a weighted scaling to each double in the input array.  The
     * algorithm is structurally similar to {@link #scaleDoubles} but also
     * uses the low 32 bits of each double's bit pattern.
     *
     * @param input array of doubles
     * @return a new array of weighted values
     */
    public double[] weightDoubles(double[] input) {
        int reverseBytes = Integer.reverseBytes(state);
        int x10 = 94065994;
        int x9 = reverseBytes ^ 0x59B554A;
        int end = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[end];
        for (int z = 0; z < end; z++) {
            // Casting the long bit pattern to int keeps only its low 32 bits.
            int bits = (int) Double.doubleToLongBits(input[z]);
            int b = state ^ x10;
            // The low two bits of the rotated value choose one of three updates; 2 and 3 share the
            // first inner branch.
            int index = Integer.rotateLeft(b, x9 & 0x1F) & 3;
            if (index != 0) {
                if (index != 1) {
                    b ^= x9 ^ x9;
                } else {
                    x10 ^= (x9 + x9) * 931 + (b >>> (bits & 0x1F));
                }
            } else {
                x9 ^= (Integer.reverse(x9) ^ x10) + ((x9 | x10) ^ x9 & 0x3AE);
            }
            // Parsed as x10 - (lowestOneBit(state) ^ x10) - ((b & ~0x20D) ^ (b - x9)).
            x10 = x10 - (Integer.lowestOneBit(state) ^ x10) - ((b | b) ^ b & 0x20D ^ b - x9);
            for (int m = 0; m < 4; m++) {
                // condition is x10 with the bits of 0x149 cleared. It is recomputed on each of the
                // four passes because x10 can change.
                int condition = (x10 | x10) ^ x10 & 0x149;
                if (condition != b) {
                    x10 = x10 ^ Integer.highestOneBit(b) ^ ((x9 | x9) ^ x9 & 0x243);
                } else {
                    b = Integer.rotateLeft(b, x10 & 0x1F);
                }
            }
            x9 -= (x10 ^ b) - state * x10;
            // idx is in 0..127, so the multiplier below ranges from 1 to 128.
            int idx = (Integer.rotateLeft(x10, 5) ^ b ^ x9) & 0x7F;
            // The divisor is at least 1. The element's low bits can steer the branch above, so
            // unlike scaleDoubles the factors depend on the input values.
            out[z] = input[z] * (idx + 1.0) / (Math.abs((double) x9) + 1.0);
        }
        return out;
    }

    /**
     * Generates another sequence of longs using a different set of
     * transformations than {@link #generateLongs}.  The sequence length is
     * the requested count clamped to the range 0 to 64.
     *
     * @param count requested number of longs
     * @return list of generated longs
     */
    public List<Long> expandLongs(int count) {
        // The raw count affects only the bit count that seeds b0; the length comes from the clamp
        // below.
        int bitCount = Integer.bitCount(state ^ count);
        int c1 = 94065211;
        int b0 = bitCount ^ 0x59B523B;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int e = 0; e < limit; e++) {
            // reversed counts down from limit - 1 to 0 and is used only in the equality branch.
            int reversed = limit - 1 - e;
            int base = state;
            int f1 = (base + b0) * 867 + (((b0 | b0) ^ b0 & 0x31F) + b0 * base + b0) + ((b0 | c1) ^ b0 & 0x4A);
            int g = f1 + (c1 ^ f1);
            int h = 1;
            // Runs exactly once.
            while (h-- > 0) {
                c1 = Integer.rotateLeft(c1, state & 0x1F) + (Integer.reverseBytes(state) ^ g);
                b0 += (state + c1) * 73 + (g + g);
            }
            // The branch is taken only when the wrapped product (b0 + c1) * 137 equals c1.
            if ((b0 + c1) * 137 == c1) {
                c1 -= Integer.rotateLeft(g, b0 & 0x1F) - (c1 + g);
                b0 = (Integer.bitCount(g) ^ g) + (b0 + reversed) * 903;
            } else {
                g ^= (c1 + g) * 427 ^ (state ^ g);
            }
            // Packs (rotateLeft(c1, 19) + b0) ^ g into the high half and c1 into the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c1, 19) + b0 ^ g) << 32 ^ c1 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Hashes an integer through a mixing network and returns the
     * resulting 32‑bit value.
     *
     * @param input the integer to mix
     * @return the new 32‑bit hash value
     */
    public int mixInt(int input) {
        int seed = state ^ input;
        int hash = Integer.reverseBytes(seed) ^ 0x59B52B1;
        int round = 4;
        // Runs four times. Each round rebuilds hash from seed, so only the lowest set bit of the
        // previous hash carries forward.
        while (round-- > 0) {
            hash = (Integer.lowestOneBit(hash) ^ seed ^ Integer.rotateRight(seed, seed & 0x1F))
                    + Integer.rotateLeft(seed, state & 0x1F);
        }
        int reversals = 4;
        do {
            // Runs four times, each pass xoring seed with its bit reversal.
            seed = 94065329 - (seed ^ Integer.reverse(seed));
        } while (--reversals > 0);
        // The input's low five bits choose the unsigned shift of the constant.
        int accumulator = Integer.rotateRight(seed + (94065329 >>> (input & 0x1F)), state & 0x1F)
                ^ (hash + 94065329) * 979;
        int a1 = accumulator + accumulator;
        // Parsed as hash ^ ((hash + hash) + a1 * 101).
        int temp = hash ^ hash + hash + a1 * 101;
        // Parsed as (accumulator * C + a1) ^ accumulator ^ rotateLeft(C, 31) ^ (temp - (...)),
        // where C is the constant; rotating left by 31 equals rotating right by 1.
        return accumulator * 94065329 + a1 ^ accumulator ^ Integer.rotateLeft(94065329, 31)
                ^ temp - (input + temp + ((0x59B52B1 | temp) ^ 0x210));
    }

    /**
     * Scales each floating point value by a factor derived from the mixer
     * state and the low 32 bits of the value's bit pattern.  Only the first
     * 32 elements are processed.
     *
     * @param input the array of doubles to scale
     * @return a new array containing the scaled values
     */
    public double[] scaleDoublesMixed(double[] input) {
        int h1b = state;
        int reverseBytes = Integer.reverseBytes(h1b);
        int h3b = 94065859;
        int h2b = reverseBytes ^ 0x59B54C3;
        int end = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[end];
        for (int i = 0; i < end; i++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int intValue = (int) Double.doubleToLongBits(input[i]);
            // mix is taken from h1b and h2b before this element's updates, and both the rounds and
            // the scratch table below use it.
            int mix = h2b + h1b * h2b;
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds adds state and h3b terms and subtracts mix shifted left
                // by h3b's low five bits.
                h1b = h1b + ((state | h1b) ^ h1b & 0xAF) + (((h3b | h3b) ^ h3b & 0x39B) - (mix << (h3b & 0x1F)));
            }
            int[] scratch = new int[4];
            h1b -= mix + h3b;
            int base = state;
            scratch[0] = h1b + base;
            scratch[1] = mix + intValue;
            // >>> is a logical shift, so the value's low five bits set how many zero bits enter
            // from the left.
            scratch[2] = h1b >>> (intValue & 0x1F);
            scratch[3] = Integer.reverse(base) ^ mix;
            for (int j = 0; j < 4; j++) {
                // Each pass rebuilds h3b from a rotation of mix selected by the scratch entry,
                // minus the previous h3b shifted.
                h3b = Integer.rotateRight(mix, scratch[j] & 0x1F) - (h3b >>> (h1b & 0x1F));
            }
            h2b = mix - (((h1b | h1b) ^ h1b & 0x24B) + intValue * h1b);
            // out is in 0..127, so each element is scaled by 1 to 128 divided by |h2b| + 1.
            int out = (Integer.rotateLeft(h3b, 25) + h2b ^ h1b) & 0x7F;
            double denominator = Math.abs((double) h2b) + 1.0;
            result[i] = input[i] * (out + 1.0) / denominator;
        }
        return result;
    }

    /**
     * Sums up character values into ten buckets similar to
     * {@link #bucketCountsFifteen} but with a different mixing schedule.
     * Up to 64 characters are processed, last to first.
     *
     * @param input input string
     * @return counts array with ten buckets
     */
    public int[] bucketCountsTen(String input) {
        int h1 = state;
        Integer.reverse(h1);
        String s = input != null ? input : "";
        // At most 64 characters are used, read last to first.
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        int seed = 94065317;
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            Integer.highestOneBit(0);
            // t is seed with the bits of 0x2D cleared, taken before seed doubles.
            int t = (seed | seed) ^ seed & 0x2D;
            // Doubling is a one-bit left shift, so after 32 characters seed is 0 and stays 0 for
            // any remaining characters.
            seed += seed;
            h1 -= (t ^ Integer.lowestOneBit(ch)) - (Integer.highestOneBit(state) ^ h1);
            int base = state;
            int p = h1 ^ base;
            // Precedence makes this ((p + h1) * 703) & 3, a value in 0..3.
            int selector = (p + h1) * 703 & 3;
            // Vary the mixing by the low two bits of the selector
            switch (selector) {
                case 0:
                    h1 = seed - p;
                    break;
                case 2:
                    // Case 2 changes only p, so h1 keeps its value for the bucket computation.
                    p = seed ^ Integer.reverseBytes(base);
                    break;
                case 1:
                    h1 = p >>> (h1 & 0x1F) ^ (Integer.reverse(ch) ^ seed);
                    break;
                default:
                    h1 ^= (h1 ^ seed) + ch * seed;
                    break;
            }
            // The sign bit is cleared before % 10, so the bucket is in 0..9.
            int bucket = ((Integer.rotateLeft(seed, 31) ^ h1 ^ p) & 0x7FFFFFFF) % 10;
            // The weight is 1 to 4, taken from p's low two bits.
            buckets[bucket] += (p & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles an integer by applying a sequence of comparisons,
     * permutations and arithmetic transformations.
     *
     * @param input the integer to scramble
     * @return the scrambled integer
     */
    public int scrambleInt(int input) {
        int seed = input ^ state;
        int hash = Integer.bitCount(seed) ^ 0x59B54E0;
        int shifted = seed + 94065888;
        // Parsed as C ^ (shifted - shifted * 63).
        int delta = 0x59B54E0 ^ shifted - shifted * 63;
        int iter = 4;
        // Four passes with iter = 4, 3, 2, 1, each rotating seed by iter bits.
        do {
            int rot = Integer.rotateLeft(seed, iter & 0x1F);
            if (rot <= seed) {
                seed = (seed + state) * 781 ^ (delta ^ hash);
            } else {
                // Xoring hash with itself cancels, so hash becomes delta ^ state ^ seed.
                hash ^= hash ^ delta ^ (state ^ seed);
            }
        } while (--iter > 0);
        int mixed = seed - (seed ^ delta ^ (Integer.lowestOneBit(delta) ^ delta));
        int high = delta >>> (mixed & 0x1F);
        // high ^ high is 0, so accumulator starts equal to high.
        int accumulator = high - (high ^ high);
        for (int counter = 0; counter < 3; counter++) {
            // Three rounds, each shifting by delta's low five bits.
            accumulator ^= (state + delta) * 259 - (accumulator >> (delta & 0x1F));
        }
        return mixed ^ Integer.rotateLeft(delta, 22) ^ accumulator;
    }

    /**
     * Counts the strings within the supplied array and stores the counts
     * in a map.  Each key is the trimmed string with a hexadecimal digest
     * appended.  Only the first 32 strings are counted.
     *
     * @param strs array of strings to count
     * @return a map of digest‑extended keys to occurrence counts
     */
    public Map<String, Integer> countStrings(String[] strs) {
        int h1 = state;
        int bitCount = Integer.bitCount(h1);
        int seed = 94065972;
        int h2 = bitCount ^ 0x59B5534;
        // Only the first 32 strings are counted; a null array yields an empty map.
        int end = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < end; i++) {
            String raw = strs[i];
            // A null entry hashes as 0, the same as the empty string, and becomes the empty key
            // text.
            int code = raw == null ? 0 : raw.hashCode();
            int t = seed ^ (seed + h1) * 151 + (h1 + code) * 103;
            int u = (Integer.reverseBytes(t) ^ t) + (h1 << (t & 0x1F));
            int v = t * t + (h2 - code) ^ t;
            int w = u + (Integer.bitCount(u) ^ h2);
            int shift = h2 & 0x1F;
            int p;
            if (Integer.rotateRight(v, shift) < w) {
                p = v ^ Integer.rotateRight(w, code & 0x1F);
                int pShift = p & 0x1F;
                w -= Integer.rotateRight(p, pShift) + (w >> pShift);
            } else {
                // h2 ^ h2 cancels, so p is state ^ h2.
                p = state ^ h2 ^ (h2 ^ h2);
            }
            seed = h2 >> (w & 0x1F) ^ w - h2 ^ p - (Integer.rotateRight(w, shift) - ((code | p) ^ p & 0x333));
            h1 = seed - h2 + (w - state) ^ w;
            // The suffix is in 0..31, so it is "0" to "1f"; with digest 26, "apple" becomes
            // "apple1a". code came from the untrimmed string, so " a" and "a" share the base text
            // but feed different hashes.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(seed, 15) - h2 ^ h1) & 0x1F);
            // Counts go into a LinkedHashMap in first-seen order. Equal strings share a counter
            // only when their position-dependent digests also match.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Encodes up to 64 characters of a string, last to first, into
     * printable characters in the 0x20–0x5F range.
     *
     * @param input string to encode
     * @return encoded string
     */
    public String encodeToAscii(String input) {
        int state1 = state;
        int secret = 0x59B53D4 ^ Integer.reverseBytes(state1);
        String s = input != null ? input : "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Parsed as state1 ^ (state1 - ch). Characters are read last to first, so output
            // character k comes from input character limit - 1 - k.
            int delta = state1 ^ state1 - s.charAt(limit - 1 - idx);
            int tx = (state | secret) ^ secret & 0xA3 ^ secret * delta;
            int backCount = 4;
            // Four passes, in which backCount takes the values 3, 2, 1, 0 inside the body.
            while (backCount-- > 0) {
                tx = tx + delta ^ ((state | secret) ^ secret & 0x35);
                secret ^= tx - backCount;
            }
            // state1 is rebuilt from delta alone, so the earlier state1 carries forward only
            // through delta.
            state1 = delta + (delta + delta) * 109;
            for (int j = 0; j < 4; j++) {
                secret += Integer.highestOneBit(secret) ^ secret ^ state1 - secret;
            }
            int m = (Integer.rotateLeft(tx, 29) ^ state1 ^ secret) & 0x3F;
            // m is in 0..63, so each output character lies between 32 (space) and 95 ('_'). The
            // output length is min(length, 64).
            sb.append((char) (m + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters of a string, last to first, with a
     * provided seed.
     *
     * @param input input string
     * @param seed  initial seed value
     * @return final seeded hash
     */
    public int hashStringSeeded(String input, int seed) {
        int h19 = seed ^ state;
        int reverseBytes = Integer.reverseBytes(h19);
        int h21 = 94065680;
        int h20 = reverseBytes ^ 0x59B5410;
        // A null or empty input skips the loop and returns the mix of the starting values, which
        // depend on seed and state.
        int end = input == null ? 0 : Math.min(input.length(), 64);
        for (int idx = 0; idx < end; idx++) {
            char c2 = input.charAt(end - 1 - idx);
            int shift = h20 & 0x1F;
            int base = state;
            // Parsed as h19 ^ ((h19 >> shift) ^ (h19 >>> (base & 0x1F))), combining an arithmetic
            // and a logical shift.
            int mixed = h19 ^ (h19 >> shift ^ h19 >>> (base & 0x1F));
            h19 = mixed - (mixed >> (mixed & 0x1F));
            h21 += h20 >> shift ^ ((h21 | base) ^ h21 & 0x18D);
            // Precedence makes this (h19 + h21) & 3, a value in 0..3.
            int tx = h19 + h21 & 3;
            switch (tx) {
                case 0:
                    // The character enters only in case 0; the other cases update the running
                    // values alone.
                    h19 -= (c2 + h20) * 799 ^ (h21 + h21) * 559;
                    break;
                case 1:
                    h19 += h19 * h21;
                    break;
                case 2:
                    h20 = (h20 + h19) * 431 ^ ((h21 | h20) ^ h21 & 0x2E9);
                    break;
                default:
                    h21 -= Integer.bitCount(h19) ^ h21;
                    break;
            }
        }
        return Integer.rotateLeft(h21, 10) ^ h19 ^ h20;
    }

    /**
     * Mixes each byte of a byte array with a seed and an accumulated
     * state.  Only the first 32 bytes are processed; the results are
     * returned in a new array.
     *
     * @param input byte array to mix
     * @param seed  initial seed value
     * @return mixed byte array
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int h21 = seed ^ state;
        int bitCount = Integer.bitCount(h21);
        int h23 = 94065109;
        int h22 = bitCount ^ 0x59B51D5;
        // The output has length min(length, 32) and holds one mixed byte per input byte.
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // Java bytes are signed, so 0x80 and above widen to negative ints; (byte) 0xFF adds
            // -1.
            byte temp = input[idx];
            // The first branch runs unless h23 equals state.
            if ((state ^ h23) != 0) {
                h22 = h23 + temp;
            } else {
                h21 += h21 - (h21 - h23);
            }
            int h22y = h21 + (Integer.reverse(h23) ^ h21);
            int h23y = h22 + ((Integer.highestOneBit(h22) ^ h22y) - (temp ^ h23));
            if (h23y >> (h23y & 0x1F) > h23y) {
                h23y += h22y * h22y;
                h22y = (Integer.reverseBytes(h22y) ^ h23) - ((h22y | h23y) ^ h23y & 0x3CC);
            } else {
                h23 -= (state ^ h23) + (h23y - h23);
            }
            int h23z = h23 - state;
            h22 = (Integer.reverse(h23y) ^ h22y) + h23z;
            int scaled = h22y + (h22y + h22y) * 943;
            h21 = scaled - ((Integer.reverseBytes(scaled) ^ h22) - (Integer.reverseBytes(h22) ^ h22));
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(h23, 11) ^ h21 ^ h22);
        }
        return out;
    }

    /**
     * Mixes each of up to 32 integers into a running 64‑bit sum and
     * returns the sum after every step.
     *
     * @param input array of integers
     * @return cumulative long array
     */
    public long[] prefixLongs(int[] input) {
        int h24 = state;
        Integer.bitCount(h24);
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] prefix = new long[len];
        int k = 94065288;
        long running = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            // Parsed as (h24 * k) ^ (k * k).
            int product = h24 * k ^ k * k;
            int kk = Integer.bitCount(product) ^ product;
            int shift = k & 0x1F;
            h24 -= kk - (h24 << shift);
            int k1;
            int k2;
            // The test fails only when the wrapped product equals 2 * k.
            if (product - k != k) {
                k -= Integer.rotateLeft(product, shift) - (Integer.reverseBytes(value) ^ product);
                k1 = (state + k) * 379;
                k2 = (h24 | value) ^ h24 & 0x23A;
            } else {
                k1 = k + product;
                k2 = h24 * product;
            }
            int m = product + (k1 + k2);
            int n = m - ((value + m) * 471 - (Integer.lowestOneBit(m) ^ k));
            // Long addition wraps on overflow. Each slot holds the sum up to and including that
            // element, so the last slot is the total.
            running += (long) (Integer.rotateLeft(k, 5) ^ h24 ^ n) << 32 ^ k & 0xFFFFFFFFL;
            prefix[idx] = running;
        }
        return prefix;
    }

    /**
     * Mixes the digest that {@link MixHasher2} computes for the input with
     * the internal state.
     *
     * @param x the integer to mix
     * @return the mixed value
     */
    public int mixWithSeed(int x) {
        // A new MixHasher2 is created for every call, and its digest is xored with state.
        int a3k = new MixHasher2().digestInt(x) ^ this.state;
        int a2 = Integer.reverseBytes(a3k) ^ 0x59B53CF;
        int j = a3k - (94065615 + a2);
        int base = this.state;
        int k4 = a2 - base - ((0x59B53CF | base) ^ 0x380);
        // Three rounds, each xoring j with itself, the byte-reversed a2 and k4 before subtracting.
        for (int i = 0; i < 3; i++) {
            j -= Integer.reverseBytes(a2) ^ j ^ (Integer.reverseBytes(a2) ^ k4);
        }
        int s = this.state;
        // Parsed as j ^ (rotateLeft(k4, 20) - (a2 - (a2 * s - (s ^ j)))).
        return j ^ Integer.rotateLeft(k4, 20) - (a2 - (a2 * s - (s ^ j)));
    }

    /**
     * Performs a twisting operation on the input integer.  Produces a
     * 32‑bit result derived from the input, internal values and bit
     * operations.
     *
     * @param input the integer to twist
     * @return twisted integer
     */
    public int twistInt(int input) {
        int s = this.state ^ input;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 94065125;
        int seed = reverseBytes ^ 0x59B51E5;
        int t = 1;
        // Runs exactly once.
        while (t-- > 0) {
            // The product wraps, so the comparison is made on the low 32 bits of (seed + seed) *
            // 151.
            if ((seed + seed) * 151 <= seed) {
                seed ^= p ^ s;
            } else {
                p -= s + s;
            }
        }
        // Parsed as s ^ ((bitCount(s) ^ seed) - ((input | p) ^ (p & 0x22B))).
        int mix = s ^ (Integer.bitCount(s) ^ seed) - ((input | p) ^ p & 0x22B);
        int base = this.state;
        // The inner term is seed with the bits of 0x2F9 cleared.
        return mix ^ Integer.rotateLeft(p ^ (seed ^ base ^ ((seed | seed) ^ seed & 0x2F9)), 22) ^ (base ^ seed);
    }

    /**
     * Hashes up to 32 values of a long array into a 64‑bit long, folding
     * the lower and upper half of each value together.
     *
     * @param values the longs to hash
     * @return a hashed long
     */
    public long hashLongs(long[] values) {
        int x12 = state;
        int reverse = Integer.reverse(x12);
        int seed = 94065972;
        int x11 = reverse ^ 0x59B5534;
        // Normalize null inputs and limit processing to the first 32 values
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Xors the low and high halves of each long; 0x0000000100000002 folds to 2 ^ 1 = 3.
            int loEx = (int) (v ^ v >>> 32);
            // x11 ^ x11 is 0, so t is seed ^ state.
            int t = (x11 ^ x11) + (seed ^ this.state);
            x12 -= t << (t & 31);
            seed = ((t | t) ^ t & 0x1AE) + t;
            int shift = x12 & 31;
            Integer.rotateRight(seed, shift);
            Integer.rotateRight(x12, shift);
            // Two passes, each adding x12 shifted left by state's low five bits.
            for (int j = 0; j < 2; j++) {
                x12 += x12 << (this.state & 31);
            }
            // Parsed as x11 -= (x12 - loEx) ^ ((state | seed) ^ (seed & 0x13E)).
            x11 -= x12 - loEx ^ ((this.state | seed) ^ seed & 0x13E);
        }
        // Packs the mixed int into the high half and seed into the low half.
        return (long) (Integer.rotateLeft(seed, 11) ^ x12 ^ x11) << 32 ^ seed & 0xFFFFFFFFL;
    }

    /**
     * Mixes each of up to 32 integers into a running 64‑bit value that is
     * decreased at every step, and returns the value after every step.
     *
     * @param input array of integers to accumulate
     * @return array of cumulative long results
     */
    public long[] cumulativeLongs(int[] input) {
        int a1 = state;
        int a2 = Integer.bitCount(a1);
        int seed = 94065374;
        int a3 = a2 ^ 0x59B52DE;
        int end = input == null ? 0 : Math.min(input.length, 32);
        long[] res = new long[end];
        long acc = 0L;
        int idx = 0;
        while (idx < end) {
            int v = input[idx];
            int base = state;
            // Reduces to a1 - base - (a1 with the bits of 0x1B4 cleared).
            int x1 = a1 - base - (a1 & 0x1B4 ^ (a1 | a1));
            // True only when a3 is 0, since subtracting any other int changes x1.
            if (x1 - a3 == x1) {
                int y2 = seed + (x1 - x1 - (Integer.highestOneBit(seed) ^ seed));
                seed = a3 - v ^ Integer.rotateLeft(a3, state & 0x1F) ^ y2;
            } else {
                a3 ^= (base + x1) * 831;
            }
            a1 = (a3 ^ x1) + x1;
            int x4 = a1 - state - (a3 + a3) * 79;
            a3 = seed - v + Integer.rotateLeft(x4, v & 0x1F) ^ x4;
            // Subtracts the packed value each step with 64-bit wraparound, so each slot holds the
            // running total after that element.
            acc -= (long) (Integer.rotateLeft(seed, 17) - a3 ^ a1) << 32 ^ seed & 0xFFFFFFFFL;
            res[idx] = acc;
            idx++;
        }
        return res;
    }

    /**
     * Distributes up to 32 values of the input array over fourteen buckets
     * in a sorted map.  Each stored value is the element xor'ed with an
     * intermediate hash.
     *
     * @param array array whose values will be bucketed
     * @return map of bucket numbers to lists of scrambled values
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] array) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int seed = 94065322;
        int bn = bitCount ^ 0x59B52AA;
        int count = array == null ? 0 : Math.min(array.length, 32);
        // A TreeMap returns bucket numbers in ascending order, and only buckets that received a
        // value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int val = array[i];
            // Parsed as bn += (seed - state) ^ (mix * seed).
            bn += seed - state ^ mix * seed;
            int rotated = Integer.rotateRight(bn, bn & 0x1F);
            // The unsigned shift of mix is compared as a signed int with the rotated value.
            if (mix >>> (mix & 0x1F) >= rotated) {
                int base = state;
                bn = rotated - base + ((base | rotated) ^ rotated & 0x3AA);
            }
            seed = rotated - (((bn | rotated) ^ bn & 0x98) + (rotated + rotated) * 927);
            mix = bn - state;
            // The sign bit is cleared before % 14, so j is in 0..13.
            int j = ((Integer.rotateLeft(seed, 29) ^ mix ^ bn) & 0x7FFFFFFF) % 14;
            List<Integer> bucketList = buckets.get(j);
            // A list is created the first time a bucket is hit; within a list, values keep input
            // order.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(j, bucketList);
            }
            // Each stored value is the element xored with bn at that step; the lists together hold
            // min(length, 32) values.
            bucketList.add(Integer.valueOf(val ^ bn));
        }
        return buckets;
    }

    /**
     * Folds up to 64 characters of a string, last to first, into a 32‑bit
     * integer with a seed.
     *
     * @param input string to hash
     * @param seed  initial seed
     * @return folded integer
     */
    public int foldStringSeed(String input, int seed) {
        int accumulator = seed ^ state;
        int bitCount = Integer.bitCount(accumulator);
        int start = 94065131;
        int h = bitCount ^ 0x59B51EB;
        String y = input != null ? input : "";
        // At most 64 characters are used, read last to first.
        int limit = Math.min(y.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = y.charAt(limit - 1 - idx);
            // The product wraps before it is compared with start.
            if (state * h >= start) {
                accumulator -= (h + accumulator) * 137 + start * accumulator;
            } else {
                h = Integer.reverse(accumulator) ^ start;
            }
            // Mix the character with h
            h ^= accumulator * c;
            // Parsed as (start ^ (h >> (state & 0x1F))) - (h + h).
            int d = (start ^ h >> (state & 0x1F)) - (h + h);
            // Without overflow this holds when h is positive; for accumulator = 10 and h = 3, 7 <
            // 10.
            if (accumulator - h < accumulator) {
                start = d - d * h;
                h -= c ^ h ^ (Integer.reverse(accumulator) ^ start);
            } else {
                start = d - (accumulator * d - c * h);
            }
        }
        return Integer.rotateLeft(start, 16) ^ accumulator ^ h;
    }

    /**
     * Namespaces keys by appending a digest.  This method is similar to
     * {@link #digestMapKeys} but uses a different transformation sequence.
     *
     * @param map       mapping of keys to values
     * @param namespace prefix to prepend to new keys
     * @return a new map with transformed keys
     */
    public Map<String, String> mixMapKeys(Map<String, String> map, String namespace) {
        int sh = state;
        int bitCount = Integer.bitCount(sh);
        int b = 94065806;
        int accumulator = bitCount ^ 0x59B548E;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String prefix = namespace != null ? namespace : "";
        // sh, b and accumulator carry over, so each suffix depends on the keys before it.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int keyHash = rawKey.hashCode();
            sh += Integer.rotateRight(b, keyHash & 0x1F) ^ state * b;
            // Parsed as accumulator + ((accumulator + accumulator) ^ (accumulator + sh)).
            int t = accumulator + (accumulator + accumulator ^ accumulator + sh);
            for (int j = 0; j < 4; j++) {
                // Four passes, each subtracting state and key-hash terms and then t + b.
                sh = sh - ((state ^ b) + ((sh | keyHash) ^ sh & 0xC6)) - (t + b);
            }
            int u;
            // b ^ b is 0, so this branch runs whenever b is nonzero.
            if ((b ^ b) != b) {
                sh ^= Integer.highestOneBit(t) ^ sh;
                // t - t cancels, so u is keyHash * sh.
                u = t - t + keyHash * sh;
            } else {
                u = t + b + b;
            }
            accumulator = u >> (sh & 0x1F);
            b = u + (Integer.rotateRight(sh, u & 0x1F) - (Integer.bitCount(sh) ^ sh));
            // Parsed as (rotateLeft(b, 17) - accumulator) ^ sh.
            int digest = Integer.rotateLeft(b, 17) - accumulator ^ sh;
            out.put(prefix + rawKey + Integer.toHexString(digest), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Generates a weighted histogram of up to 64 characters using five
     * buckets.
     *
     * @param input string input
     * @return five‑bucket histogram
     */
    public int[] histogramFive(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int seed = 94065491;
        int salt = reverseBytes ^ 0x59B5353;
        String s = input != null ? input : "";
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read first to last, unlike the ten- and fifteen-bucket methods.
            char c = s.charAt(idx);
            salt -= state * salt;
            acc = (acc ^ ((seed | c) ^ seed & 0x209)) + (seed + c) * 887;
            seed = (c + acc) * 15;
            int r = 4;
            while (r-- > 0) {
                // acc ^ acc is 0, so the four passes subtract 4 * (seed - state) in total.
                salt = salt - (seed - state) - (acc ^ acc);
            }
            int bucket = (Integer.rotateLeft(seed, 9) + salt ^ acc) & 0x7FFFFFFF;
            // The masked value % 5 picks a bucket in 0..4, and salt's low two bits give a weight
            // of 1 to 4.
            counts[bucket % 5] += (salt & 3) + 1;
        }
        return counts;
    }

    /**
     * Scrambles up to 64 characters of a string into another string by
     * interleaving character values with bit operations.  Each resulting
     * character is a printable ASCII value in the 0x20–0x5F range.
     *
     * @param input string to scramble
     * @return scrambled string
     */
    public String scrambleString(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int ww = 94065853;
        int w2 = reverseBytes ^ 0x59B54BD;
        String s2 = input != null ? input : "";
        int len = Math.min(s2.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads characters first to last.
            char c = s2.charAt(idx);
            acc += w2 - c;
            int shift = ww & 0x1F;
            int tx = w2 - Integer.rotateRight(w2, shift) + ww * c;
            int cond;
            // The low two bits of the wrapped product acc * tx select the case.
            switch (acc * tx & 3) {
                case 0:
                    cond = Integer.bitCount(ww) ^ acc ^ tx - state;
                    acc ^= cond;
                    break;
                case 3:
                    acc ^= (Integer.reverse(state) ^ ww) - (acc - c);
                    break;
                case 2:
                    ww -= tx + c + Integer.rotateLeft(acc, c & 0x1F);
                    break;
                case 1:
                    cond = Integer.rotateRight(acc, c & 0x1F);
                    acc ^= cond;
                    break;
                default:
                    acc -= tx >>> shift;
                    break;
            }
            // w2 is rebuilt from tx alone, shifted by acc's low five bits.
            w2 = tx - (tx << (acc & 0x1F));
            // val is in 0..63, so adding 0x20 gives a character between space and '_'.
            int val = (Integer.rotateLeft(ww, 17) ^ acc ^ w2) & 0x3F;
            sb.append((char) (val + 0x20));
        }
        return sb.toString();
    }

    /**
     * Mixes each of up to 32 integers into a running 64‑bit value by xor
     * and returns the value after every step.
     *
     * @param input array of integers
     * @return array of cumulative long digests
     */
    public long[] accumulateLongs(int[] input) {
        int a1 = state;
        int reverseBytes = Integer.reverseBytes(a1);
        int seed = 94065382;
        int a2 = reverseBytes ^ 0x59B52E6;
        int end = input == null ? 0 : Math.min(input.length, 32);
        long[] res = new long[end];
        long sum = 0L;
        for (int idx = 0; idx < end; idx++) {
            // A new two-element array is created for each element.
            int[] pair = new int[2];
            int v = input[idx];
            int x10 = Integer.reverseBytes(seed) ^ a1;
            int x11 = seed | a1;
            // Parsed as a2 ^ (x10 ^ ((seed & 0x118) ^ x11)).
            int x12 = a2 ^ (x10 ^ (seed & 0x118 ^ x11));
            a2 = x12 + ((Integer.lowestOneBit(v) ^ seed) + (state + x12) * 319);
            pair[0] = a1 & 0x3DE ^ x11;
            pair[1] = a2 - a1;
            for (int j = 0; j < 2; j++) {
                // Each pass sets seed to pair[j], so after the loop seed equals pair[1], that is
                // a2 - a1.
                seed -= seed - pair[j];
            }
            int x13 = a2 + seed;
            seed -= x13 ^ x13;
            int x14 = a1 + (a1 + seed);
            a1 = x14 - (state ^ x14);
            // Xors the packed value into the running 64-bit value and stores a copy of it per
            // element.
            sum ^= (long) (Integer.rotateLeft(seed, 3) + a2 ^ a1) << 32 ^ seed & 0xFFFFFFFFL;
            res[idx] = sum;
        }
        return res;
    }

    /**
     * Counts strings in an array and stores the occurrences in a map.
     * Each key is the trimmed string with a digest appended that is derived
     * from the internal state and the untrimmed string's hash.  Only the
     * first 32 strings are counted.
     *
     * @param array array of strings to count
     * @return map of counts keyed by digested strings
     */
    public Map<String, Integer> countTrimmedStrings(String[] array) {
        int z1 = state;
        int temp = Integer.reverse(z1);
        int w2 = 94065664;
        int t2 = temp ^ 0x59B5400;
        int limit = array == null ? 0 : Math.min(array.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = array[i];
            int w1 = s != null ? s.hashCode() : 0;
            // z1 ^ z1 is 0, so this subtracts bitCount(z1) ^ z1.
            z1 -= (Integer.bitCount(z1) ^ z1) - (z1 ^ z1);
            int q = z1 + t2;
            // Adding and then subtracting q cancels, so w2 becomes w2 ^ w1.
            w2 = (w2 ^ w1) + q - q;
            // The low two bits of the wrapped product choose the update; 2 and 3 share the first
            // inner branch.
            int w3 = w1 * t2 & 3;
            if (w3 != 0) {
                if (w3 != 1) {
                    t2 = (Integer.reverse(z1) ^ w2) - (z1 >> (w2 & 0x1F));
                } else {
                    w2 += z1 * w2;
                }
            } else {
                // The last term is t2 with the bits of 0x22A cleared.
                t2 = (t2 >>> (w2 & 0x1F)) + (t2 & 0x22A ^ (t2 | t2));
            }
            String raw = s != null ? s.trim() : "";
            // The suffix is in 0..31 and appended as "0" to "1f"; the hash comes from the
            // untrimmed string.
            int digest = (Integer.rotateLeft(w2, 28) - t2 ^ z1) & 0x1F;
            String key2 = raw + Integer.toHexString(digest);
            freq.put(key2, freq.getOrDefault(key2, 0) + 1);
        }
        return freq;
    }

    /**
     * Mixes a single integer with the internal state using a comparison
     * and a few shifts.
     *
     * @param number the integer to mix
     * @return the mixed integer
     */
    public int mixSingle(int number) {
        int a1 = state ^ number;
        int a3 = Integer.bitCount(a1);
        int x = 94065556;
        int b = a3 ^ 0x59B5394;
        // Overflow shapes this test: a1 = 5 fails (10 > 5), a1 = -5 holds, and a1 = 0x60000000
        // holds because doubling wraps to a negative value.
        if (a1 + a1 <= a1) {
            b += Integer.rotateRight(a1, state & 0x1F) - (b + number);
        } else {
            x = 0x59B5394 ^ (b ^ a1);
        }
        int d = b - (x - a1) - (x ^ a1);
        // Parsed as (rotateLeft(x + (a1 - number), 14) + d) ^ a1.
        return Integer.rotateLeft(x + (a1 - number), 14) + d ^ a1;
    }

    /**
     * Performs a pairwise combination of two integers with the internal
     * state and returns a new integer.  The procedure resembles
     * {@link #mixTwoInts} with its own sequence of operations.
     *
     * @param a first integer
     * @param b second integer
     * @return combined integer
     */
    public int mixPairInts(int a, int b) {
        int state1 = b ^ a ^ state;
        Integer.reverse(state1);
        int h2 = 188130768;
        // The rotation distance comes from the low five bits of b ^ a ^ state.
        int h = 94065384 - Integer.rotateLeft(188130768, state1 & 0x1F);
        int p1 = state1 ^ Integer.reverse(a);
        h = h - (a * p1 ^ (Integer.bitCount(188130768) ^ h));
        int c2 = 2;
        do {
            // The body runs twice, with c2 = 2 and then 1. The branch test compares 2 * h2, with
            // wraparound, against 8.
            if (h2 + h2 < 8) {
                p1 ^= (h | h) ^ h & 0x261;
            } else {
                h2 -= p1 * c2;
            }
        } while (--c2 > 0);
        int r = p1 - ((state | h) ^ h & 0x13B);
        // Parsed as (rotateLeft(h, 8) - h2) ^ r.
        return Integer.rotateLeft(h, 8) - h2 ^ r;
    }
}
