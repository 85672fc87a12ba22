package app.hash147;

import hashing.X64Hash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method keeps its working state in locals and only reads the public seed field. Output
 * therefore depends on the arguments and the current seed, and changing seed changes every result;
 * no method here writes it.
 */
public final class MixHasher4 {
    public final long salt = 867555096L;
    public int seed = 87429;

    public MixHasher4() {
    }

    /**
     * Mixes a string into an integer hash. The first 64 characters are processed
     * in reverse order, updating internal state through XOR, rotation and arithmetic,
     * seeded by the provided start value.
     *
     * @param input the string to hash
     * @param start the initial seed value
     * @return a 32-bit integer hash code
     */
    public int mixString(String input, int start) {
        int x = start ^ seed;
        int reversed = Integer.reverse(x);
        int z = 867555258;
        int y = reversed ^ 0x33B5D7BA;
        // A null input is hashed as the empty string, so the result comes from start and seed
        // alone.
        if (input == null)
            input = "";

        int max = Math.min(input.length(), 64);

        for (int i = 0; i < max; ++i) {
            // Only the first max characters are read, from index max - 1 down to 0. For a
            // 70-character string the loop reads indices 63 to 0, and characters 64 to 69 never
            // affect the hash.
            char c = input.charAt(max - 1 - i);
            // Additive operators bind tighter than XOR, so this is z ^ (y - c). The same Java
            // precedence (+ and - before shifts, shifts before &, & before ^, ^ before |) governs
            // every mixed expression in this class.
            int w = z ^ y - c;
            // Java uses only the low 5 bits of a shift count, and rotations work mod 32, so the &
            // 31 masks here and below match what the operators would do anyway.
            int t = x & 31;

            switch (Integer.rotateRight(x, t) & 3) {
                case 0 -> x += (y >>> t) - (seed ^ w);
                case 1 -> w ^= y + y - Integer.rotateRight(x, seed & 31);
                // This parses as (x | c) ^ (x & 0x1BF).
                case 2 -> w ^= (x | c) ^ x & 0x1BF;
                case 3 -> y += (x + w) * 11;
                default -> w -= w * c ^ w * y;
            }

            z = (w ^ Integer.lowestOneBit(w)) + (seed + y);
            int rotated = Integer.rotateRight(x, c & 31);
            x = (x ^ Integer.reverseBytes(c)) + rotated;
        }

        return Integer.rotateLeft(z, 28) + y ^ x;
    }

    /**
     * Splits the first 64 characters, read in reverse order, into segments.
     * Segment boundaries are decided by a rolling state updated per character.
     *
     * @param s the string to split
     * @return an array of string segments
     */
    public String[] splitHashed(String s) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int len = 867555857;
        int mask = reversed ^ 0x33B5DA11;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char c = s.charAt(limit - 1 - i);
            hash ^= len << (c & 31) ^ (hash + len) * 795;

            int rounds = 4;
            while (rounds-- > 0) {
                len *= hash;
                hash -= len;
            }

            mask = Integer.rotateRight(mask, len & 31) ^ len >>> (mask & 31);
            len *= c;
            // Appending before the boundary test means every segment holds at least one character,
            // so the result never contains empty strings.
            builder.append(c);

            // Bit 2 alone decides whether the segment closes after this character.
            if (((Integer.rotateLeft(len, 16) + mask ^ hash) & 4) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Flushing the trailing segment keeps every read character. Joined together, the segments
        // equal the first 64 characters reversed; for example, "abc" gives pieces that join to
        // "cba". Null or empty input gives an empty array.
        if (builder.length() > 0) tokens.add(builder.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters of the input, in order, into segments.
     * Boundary decisions are made from bitwise and arithmetic interactions
     * between internal state variables.
     *
     * @param input the string to segment
     * @return an array of string segments
     */
    public String[] splitByBits(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int buffer = 867555819;
        int mask = bits ^ 0x33B5D9EB;
        if (input == null) input = "";

        int len = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            // Unlike the other splitters this one reads forward, so its segments joined give back
            // the first 64 characters unchanged.
            char c = input.charAt(i);
            int temp;
            if ((Integer.reverse(state) ^ state) != mask) {
                temp = mask - (((mask | buffer) ^ mask & 0x1D1) - state * buffer);
                buffer += state - temp;
            } else {
                temp = mask ^ state >> (buffer & 31);
            }

            int next = buffer - ((state ^ temp) - (buffer + state));
            mask = temp + Integer.rotateRight(state, next & 31);
            buffer = next ^ (mask ^ state);
            state ^= buffer;
            cur.append(c);

            // Mask 5 tests bits 0 and 2, and both must be zero to close the segment.
            if (((Integer.rotateLeft(buffer, 3) + mask ^ state) & 5) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Mixes up to 32 integers into a cumulative array of 64-bit longs.
     * Each element in the output adds to the previous one.
     *
     * @param values the integers to mix
     * @return an array of mixed long values
     */
    public long[] mixToLongs(int[] values) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x33B5DAF4;

        // A null array gives an empty result, and values past index 31 are ignored.
        int max = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        long acc = 0L;

        for (int i = 0; i < max; ++i) {
            int val = values[i];
            int rounds = 3;

            do {
                if (state + 867556084 >= rounds)
                    h1 -= (Integer.bitCount(val) ^ state) - (h1 + h1) * 769;
                else
                    state -= Integer.highestOneBit(rounds) ^ state;
            } while (--rounds > 0);

            h1 -= state ^ val;
            state = h1 >> (h1 & 31);

            // The shifted term has zero low 32 bits, so every addend's low half is the constant
            // itself. The low half of out[i] is then (i + 1) * 867556084 mod 2^32, and only the
            // high half carries input-derived state.
            acc += ((long) (Integer.rotateLeft(867556084, 17) + h1 ^ state) << 32)
                    ^ (867556084 & 0xFFFFFFFFL);

            // Each element is the running sum of all addends so far, and the sum wraps on long
            // overflow.
            out[i] = acc;
        }

        return out;
    }

    /**
     * Builds a new map whose keys are the prefix, the original key and a hex
     * suffix derived from rolling state; values are kept as strings.
     *
     * @param input  the map to transform
     * @param prefix optional prefix for the key
     * @return a new map with extended keys
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int bits = Integer.bitCount(seed);
        int salt1 = 867555720;
        int entropy = bits ^ 0x33B5D988;
        Map<String, String> result = new LinkedHashMap<>();

        if (input == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and values are converted the same way.
            String key = String.valueOf(e.getKey());

            // This state is computed from seed and the running salt1 only, never from the entry.
            // The hex suffix therefore depends on the entry's position in iteration order, not on
            // its key or value.
            int mix = entropy + entropy - entropy * salt1;
            int spread = salt1 ^ ((salt1 + entropy) * 369 ^ mix << (mix & 31));
            for (int i = 0; i < 2; i++) {
                mix -= spread ^ entropy ^ ((mix | mix) ^ mix & 0xD2);
            }
            int low = Integer.lowestOneBit(seed) ^ mix;

            salt1 = spread + (((spread | seed) ^ spread & 0x217) - Integer.rotateRight(entropy, seed & 31));

            // If two entries produce the same extended key, the later value replaces the earlier
            // one. Otherwise the result follows the input map's iteration order.
            result.put(
                    prefix + key + Integer.toHexString(Integer.rotateLeft(salt1, 15) - entropy ^ mix + (low - (spread ^ seed))),
                    String.valueOf(e.getValue())
            );
        }
        return result;
    }

    /**
     * Searches for an element whose computed value matches the target.
     * The value is computed from evolving internal state and rotations.
     *
     * @param values the integer values to search
     * @param target the value to search for
     * @return index of the last matching element, or -1 if not found
     */
    public int indexOfMatch(int[] values, int target) {
        // The target both seeds the state and is the value compared against, so changing it alters
        // every computed value, not just the comparison.
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int z = 867555945;
        int y = reversed ^ 0x33B5DA69;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < max; ++i) {
            int val = values[i];

            for (int j = 0; j < 2; ++j) {
                x -= (z + x) * 987;
                y ^= (x | y) ^ x & 0x1B5;
            }

            y += x >>> (val & 31) ^ x << (x & 31);

            int t = x ^ z + z;
            if (Integer.rotateRight(z, t & 31) < 13) {
                x = z - (t - (y + val - (z - z)));
            } else {
                x = y << (seed & 31);
            }

            z += val + z + ((y | z) ^ y & 0x1EB);
            // match is overwritten on each hit, so the last matching index wins. Only the first 32
            // elements are checked, and null or empty input returns -1.
            if ((Integer.rotateLeft(z, 12) ^ x ^ y) == target) match = i;
        }

        return match;
    }

    /**
     * Derives a 64-bit digest from up to 32 long values, processed in reverse order.
     * Each long is folded by combining its high and low 32-bit parts.
     *
     * @param longs the input long values
     * @return a 64-bit digest
     */
    public long digestLongs(long[] longs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int salt1 = 867555206;
        int key = reversed ^ 0x33B5D786;
        int max = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < max; ++i) {
            // The first max elements are read from last to first, each folded the same way as
            // Long.hashCode.
            long l = longs[max - 1 - i];
            int top = (int) (l ^ (l >>> 32));

            int mixed = state ^ Integer.bitCount(seed);
            state = mixed ^ (mixed ^ top ^ seed * key);
            for (int k = 0; k < 3; ++k) {
                key = (key ^ (salt1 >> (state & 31)) - seed * salt1 ^ Integer.highestOneBit(k)) + (state ^ salt1);
            }

            salt1 = salt1 + (top ^ key) + (state * key ^ (state ^ key));
        }

        // The low half of the result is salt1. The high half mixes key, state and salt1.
        return ((long) (Integer.rotateLeft(salt1, 14) + key ^ state) << 32) ^ (salt1 & 0xFFFFFFFFL);
    }

    /**
     * Produces a scrambled byte array from up to 32 input bytes using XOR,
     * bit rotations and state mutations derived from a salt.
     *
     * @param data the byte array to scramble
     * @param salt additional entropy source injected into the mixing process
     * @return a scrambled byte array
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int seedMix = salt ^ seed;
        int reversed = Integer.reverseBytes(seedMix);
        int b = 867555566;
        int a = reversed ^ 0x33B5D8EE;
        int max = data == null ? 0 : Math.min(data.length, 32);
        // The output length equals the number of bytes read, at most 32, and null input gives an
        // empty array.
        byte[] out = new byte[max];

        for (int i = 0; i < max; ++i) {
            byte bVal = data[i];

            for (int j = 0; j < 2; ++j) {
                if ((seedMix ^ seedMix) != b) b ^= b >> (a & 31);
                else seedMix = Integer.rotateLeft(a, a & 31);
            }

            int temp = seedMix - a;
            int t2 = b ^ a * b - (Integer.lowestOneBit(b) ^ b);
            switch ((temp ^ a) & 3) {
                case 0 -> temp -= t2 * a;
                case 1 -> { }
                case 2 -> Integer.reverse(seed);
                default -> temp += Integer.bitCount(a) ^ a;
            }

            b = temp - a;
            seedMix = (seed + b) * 883;
            out[i] = (byte) (Integer.rotateLeft(b, 7) - a ^ seedMix);
        }

        return out;
    }

    /**
     * Digests a map's keys into a new map with transformed keys.
     * Each key is processed using its string hash mixed with rolling state,
     * creating a new key in the format: {@code prefix + key + hexHash}.
     *
     * @param input  the map to process
     * @param prefix optional prefix to prepend to each key
     * @return a new map with modified keys and the same values
     */
    public Map<String, String> digestMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int salt0 = 867555938;
        int k = reversed ^ 0x33B5DA62;
        Map<String, String> result = new LinkedHashMap<>();

        if (input == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The suffix depends on this key's hash and, through state, k and salt0, on every
            // earlier entry. Reordering the input map changes the suffix of every later key.
            int hash = key.hashCode();

            int base = (seed + k) * 727;
            int h = hash & 31;
            int step = salt0 ^ base - (salt0 << h);
            for (int i = 0; i < 4; ++i) {
                k -= Integer.rotateLeft(step, h) + Integer.rotateLeft(state, step & 31);
                step += (step | seed) ^ step & 0xE8;
            }

            int mix = step + (((state | k) ^ state & 0x368) - (step + seed) * 51);
            switch ((Integer.lowestOneBit(seed) ^ mix) & 3) {
                case 0 -> state += Integer.reverseBytes(mix) ^ mix;
                case 1 -> mix -= k << (mix & 31);
                default -> mix -= (k + k) * 65 + k * state;
            }

            state ^= (mix >>> (mix & 31)) - (k - hash);
            salt0 = mix - ((Integer.bitCount(seed) ^ k) - (Integer.reverseBytes(hash) ^ mix));
            k -= state * k;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(salt0, 26) + k ^ state), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Performs a layered 32-bit hash transformation on the provided integer
     * using the seed. Combines XOR, bit rotations and multiplicative mixing.
     *
     * @param value the integer to hash
     * @return the hashed integer
     */
    public int mixIntSeeded(int value) {
        int hashed = seed ^ value;
        int state = Integer.reverse(hashed) ^ 0x33B5D9EE ^ ((0x33B5D9EE | value) ^ 0x18C);
        int mix = Integer.bitCount(seed) ^ 0x33B5D9EE;
        int acc = 0x33B5D9EE ^ mix + hashed * seed;

        int shift = hashed & 31;
        if (state << shift == hashed) state -= (hashed << shift) - Integer.rotateLeft(hashed, state & 31);
        else hashed ^= hashed - hashed ^ (seed ^ hashed);

        int zero = hashed - hashed;
        int diff = hashed - (Integer.highestOneBit(value) ^ acc ^ zero);

        return Integer.rotateLeft(acc, 2) + state ^ diff;
    }

    /**
     * Applies a bit-manipulation scramble to a single integer after passing it
     * through {@link X64Hash}.
     *
     * @param x the integer to scramble
     * @return the scrambled integer
     */
    public int scrambleInt(int x) {
        int hashed = new X64Hash().mixIntAlt(x);

        int y = seed ^ hashed;
        int z = Integer.reverse(y) ^ 0x33B5D98B;
        int w = y - (((seed | z) ^ z & 0x1FB) - Integer.rotateRight(z, z & 31));
        int p = 0x33B5D98B ^ (z * z ^ z - w);
        int q = z ^ ((z | w) ^ z & 0x131) - (z + z) * 485;
        int r = p + ((Integer.lowestOneBit(seed) ^ p) + (q ^ w));
        int s = w >> (r & 31);

        int out;
        if (((seed | r) ^ r & 0x10D) == s) {
            int u = s ^ q + s + ((s | s) ^ s & 0x322);
            out = u + (u ^ q);
        } else {
            out = Integer.rotateRight(q, hashed & 31);
        }

        int bits = out & 31;
        // An unsigned shift can give a negative result only when it shifts by 0, so this branch
        // runs only when out & 31 is 0 and q is negative.
        if (q >>> bits < 0) {
            r += hashed + out + (q ^ out);
        } else {
            out -= Integer.rotateLeft(r, bits) - out * out;
        }

        return Integer.rotateLeft(r, 29) - q ^ out;
    }

    /**
     * Folds up to 32 longs, in reverse order, into a single 64-bit value.
     * Each long's high and low halves are combined and mixed into the state.
     *
     * @param data the array of long values to fold
     * @return a hashed long value
     */
    public long foldLongs(long[] data) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x33B5D98E;
        int max = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < max; ++i) {
            // The first max elements are folded from last to first.
            long v = data[max - 1 - i];
            // This is the same word fold Long.hashCode uses; for example, 0x0000000100000002L
            // gives 1 ^ 2 = 3.
            int lo = (int) (v ^ (v >>> 32));
            int shift = (h1 + lo) * 459 & 3;

            switch (shift) {
                case 0 -> h0 = 867555726 * lo;
                case 1 -> {
                    h1 += 867555726;
                    h1 -= h0 + 867555726;
                }
                case 2 -> h0 += (h1 ^ h1) + (seed + 867555726) * 459;
                case 3 -> h1 -= h1 * 867555726;
                default -> h0 ^= Integer.lowestOneBit(h0) ^ h0;
            }

            for (int r = 0; r < 1; ++r) {
                int t = h0 + ((h0 + h0) * 277 ^ (h0 ^ h0));
                h0 = t + (Integer.reverse(h1) ^ t);
            }

            h0 = (h0 - Integer.rotateRight(h0, seed & 31) + (0xEFAE0AC4 ^ h1 * lo) + lo) * 217
                    + (Integer.reverseBytes(seed) ^ 0x33B5D98E);
        }

        // The low 32 bits of the result are always 867555726, whatever data holds. All folded
        // state ends up in the high half.
        return ((long) (Integer.rotateLeft(867555726, 23) ^ h0 ^ h1) << 32)
                ^ (867555726 & 0xFFFFFFFFL);
    }

    /**
     * Mixes up to 32 bytes into a new scrambled array of bytes using
     * bit manipulations and salt-driven state transformation.
     *
     * @param data the input byte array
     * @param salt an additional salt value to introduce entropy
     * @return a new byte array with transformed content
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int seedMix = salt ^ seed;
        int reversed = Integer.reverseBytes(seedMix);
        int b = 867555506;
        int a = reversed ^ 0x33B5D8B2;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; ++i) {
            byte byteVal = data[i];
            // byteVal is sign-extended in int arithmetic, so a negative byte such as -1 takes part
            // as 0xFFFFFFFF, not 0xFF.
            int t = a ^ b + b - ((a | byteVal) ^ a & 0x37A);
            int u = seedMix & 31;
            int sel = Integer.rotateRight(seedMix, u) & 3;
            b = Integer.rotateRight(sel != 0
                    ? sel != 1 ? b ^ Integer.rotateRight(t, seed & 31) - (t ^ b) : b - seedMix ^ ((b | byteVal) ^ b & 0x51)
                    : b + ((seedMix | t) ^ seedMix & 0x15C ^ ((b | t) ^ b & 0x163)), u);
            a = t ^ (Integer.lowestOneBit(seed) ^ b) + (t - t);
            for (int p = 0; p < 4; ++p) {
                if (b - a <= a) a >>= seed & 31;
                else seedMix = b * b;
            }
            seedMix += (byteVal + seedMix) * 149 + (seedMix + b) * 163;
            // The cast keeps only the low 8 bits. The output has min(data.length, 32) bytes, and
            // input bytes past index 31 are dropped.
            out[i] = (byte) (Integer.rotateLeft(b, 15) - a ^ seedMix);
        }

        return out;
    }

    /**
     * Hashes a single integer into a new integer using the seed,
     * reverse-byte operations, rotations, shifts and conditionals.
     *
     * @param x the integer to hash
     * @return a 32-bit integer hash
     */
    public int hashInt(int x) {
        int xor = x ^ seed;
        int rev = Integer.reverseBytes(xor) ^ 0x33B5D879;
        int sum = 867555449 + ((xor + rev) * 453 - (Integer.reverse(rev) ^ rev));
        int shift = sum & 31;
        int res = xor + (Integer.rotateLeft(xor, shift) + (sum - sum));

        // With an arithmetic shift this test holds when sum is non-negative, when shift is 0, or
        // when sum is -1. Any other negative sum takes the second branch, because shifting it
        // right moves it toward zero.
        int a = (sum >> shift <= sum) ? (seed ^ rev) + (rev + rev) * 543 : res ^ rev * 629;
        for (int i = 0; i < 2; ++i) {
            a = (a >>> shift) + sum * sum;
            rev += rev * rev;
        }

        int m = a * rev;
        int r = Integer.rotateLeft(sum + m, 7);
        return (a - m) ^ (r + rev);
    }

    /**
     * Builds a new map whose keys are the prefix, the original key and a hex
     * suffix derived from the key's hash and rolling state.
     *
     * @param input  the map to process
     * @param prefix optional prefix to prepend to each key
     * @return a new map with modified keys and the same values
     */
    public Map<String, String> digestMapEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int entropy = 867555284;
        int mix = reversed ^ 0x33B5D7D4;
        Map<String, String> result = new LinkedHashMap<>();

        if (input == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The running state carries over between entries, so each suffix depends on the
            // entries iterated before it as well as on this key's hash.
            int hash = key.hashCode();

            Integer.lowestOneBit(state);

            for (int i = 0; i < 4; i++) {
                entropy ^= state - seed ^ (state + mix) * 235;
            }

            int combined = state ^ mix ^ ((state | hash) ^ state & 0x298);
            int salt1 = entropy - (mix - combined ^ Integer.rotateLeft(combined, entropy & 31));
            mix ^= hash * combined;
            entropy = (salt1 ^ mix) + ((salt1 | mix) ^ salt1 & 0x226);
            state = combined - (Integer.reverse(mix) ^ entropy);

            result.put(
                    prefix + key + Integer.toHexString(Integer.rotateLeft(entropy, 3) + mix ^ state),
                    String.valueOf(entry.getValue())
            );
        }

        return result;
    }

    /**
     * Splits the first 64 characters, read in reverse order, into segments
     * whose boundaries depend on multi-layered internal state.
     *
     * @param s the string to split
     * @return an array of string segments
     */
    public String[] splitDelimited(String s) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int len = 867555594;
        int mask = bits ^ 0x33B5D90A;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char c = s.charAt(limit - 1 - i);
            mask -= Integer.reverse(hash) ^ hash;
            int step = len + Integer.rotateRight(hash, len & 31);
            int kept = step - (step - step);
            len = kept ^ hash - kept;

            int z = 3;
            while (z-- > 0) {
                if (mask + z <= 10) mask = Integer.bitCount(seed) ^ hash;
                else len += (mask + len) * 523 + (Integer.bitCount(len) ^ len);
            }

            builder.append(c);

            // Bit 1 alone decides whether the segment closes.
            if (((Integer.rotateLeft(len, 12) + mask ^ hash) & 2) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) tokens.add(builder.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Counts up to 32 strings, keyed by the trimmed string plus a hex digit
     * derived from rolling state.
     *
     * @param items array of strings to count
     * @return map of trimmed string + hex digest to occurrence count
     */
    public Map<String, Integer> countStrings(String[] items) {
        int initialHash = seed;
        Integer.bitCount(initialHash);
        int strLength = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < strLength; i++) {
            String text = items[i];
            int len = (text == null) ? 0 : text.hashCode();
            int z = seed + initialHash;

            for (int w = 0; w < 2; w++) {
                // The text hash feeds z only when seed is 867555537. For any other seed the else
                // branch runs both times, so the suffix depends on the position and seed alone,
                // not on the strings.
                if (867555546 - seed == 9) z += z ^ len;
                else initialHash += (initialHash + z) * 589;
            }

            int t = z - (initialHash >>> 26);
            int rotated = Integer.rotateLeft(initialHash
                    - ((Integer.lowestOneBit(seed) ^ t) + (Integer.reverse(seed) ^ 0x33B5D8DA)), t & 31);
            initialHash = (rotated + seed) * 259 + (t + seed);

            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(867555546, 19) + t ^ initialHash) & 31);
            // An equal key increments the existing count, and LinkedHashMap keeps keys in order of
            // first appearance.
            counts.put(key, 1 + counts.getOrDefault(key, 0));
        }

        return counts;
    }

    /**
     * Groups up to 32 integers, in reverse order, into 11 buckets chosen from
     * rolling state; each stored value is the input XORed with the state.
     *
     * @param values array of integers to be bucketed
     * @return map with bucket index as key and list of transformed values as values
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int digest = seed;
        int reversed = Integer.reverse(digest);
        int salt1 = 867555573;
        int key = reversed ^ 0x33B5D8F5;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int val = values[count - 1 - i];
            int step = key - (Integer.rotateRight(key, seed & 31) ^ (Integer.highestOneBit(key) ^ salt1));
            salt1 ^= digest ^ step;
            digest -= (step | digest) ^ step & 0x1AE ^ (salt1 + step) * 983;

            for (int j = 3; j > 0; j--) {
                if (step - seed == salt1) digest ^= Integer.rotateLeft(digest, seed & 31);
                else step += salt1 * j - salt1 * step;
            }

            key = step + ((digest ^ digest) + (step + salt1));
            // Clearing the sign bit keeps the remainder non-negative, so bucket is always 0 to 10.
            // Without the mask, a negative dividend would give a negative key.
            int bucket = ((Integer.rotateLeft(salt1, 29) - key ^ digest) & 0x7fffffff) % 11;
            // Only buckets that receive a value appear, and the TreeMap returns them in ascending
            // order. Each list holds values in reverse input order, because the array is read from
            // the end.
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(val ^ key);
        }

        return buckets;
    }

    /**
     * Combines two integers into a 64-bit long using masking, bit reversal
     * and a greatest-common-divisor loop.
     *
     * @param a first integer
     * @param b second integer
     * @return a mixed 64-bit long
     */
    public long mixPair(int a, int b) {
        int horder = a ^ b ^ seed;
        int revo = Integer.reverse(horder) ^ 0x33B5DABB;
        for (int i = 0; i < 2; ++i) {
            horder -= Integer.rotateLeft(revo, horder & 31);
            revo += (revo ^ revo);
        }

        int t = revo ^ ((horder | a) ^ horder & 0x300) + (revo + a);
        int u = t - (((0x33B5DABB | t) ^ 0x238) + (seed + horder));
        int v = u - ((horder + 867556027) * 613 ^ u >> 27);
        int w = v - a;

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483648.
        // Adding at least 1 makes both operands positive, so the loop below ends with bigA equal
        // to their greatest common divisor, which is at least 1.
        long bigA = Math.abs((long) a) + (w & 0xFF) + 1;
        // The added amount is 0xBB + 1 = 188, so bigB is |b| + 188; for example, b = -12 gives
        // 200.
        long bigB = Math.abs((long) b) + (0xBB & 0xFF) + 1;

        // Euclid's algorithm on the two adjusted magnitudes
        while (bigB != 0) {
            long temp = bigB;
            bigB = bigA % bigB;
            bigA = temp;
        }

        // This parses as bigA ^ (w ^ (rotateLeft(...) + v)), and the int part is sign-extended to
        // long. Since bigA stays below 2^32, the result's high half is all ones when that int is
        // negative and zero otherwise.
        return (bigA ^ (w ^ Integer.rotateLeft(867556027, 24) + v));
    }

    /**
     * Transforms up to 32 integers into a cumulative array of long hash values,
     * using layered state mixing and bitwise rotations.
     *
     * @param input array of integers to transform
     * @return array of cumulative long values
     */
    public long[] cumulativeHashes(int[] input) {
        int seedVal = seed;
        int reversed = Integer.reverseBytes(seedVal);
        int hseed = 867556051;
        int revg = reversed ^ 0x33B5DAD3;
        int gorder = (input == null) ? 0 : Math.min(input.length, 32);
        long[] result = new long[gorder];
        long accum = 0;

        for (int i = 0; i < gorder; i++) {
            int word = input[i], t = 1;

            while (t-- > 0) {
                if (((hseed | seedVal) ^ hseed & 0x98) >= seedVal) seedVal ^= seedVal ^ word;
                else hseed += revg * t - (hseed - seedVal);
            }

            int metric = ((revg | hseed) ^ revg & 0x140) & 3;
            switch (metric) {
                case 0 -> revg -= hseed;
                case 1 -> hseed = hseed * seedVal + Integer.rotateLeft(seedVal, seedVal & 31);
                default -> revg ^= seedVal ^ word;
            }

            int xseed = seedVal - (Integer.bitCount(word) ^ revg);
            revg -= ((hseed | word) ^ hseed & 0x164) - hseed * word;
            int r1 = revg & 31;
            int r2 = xseed & 31;

            int o = hseed ^ (hseed >>> r1) + Integer.rotateLeft(hseed, r2);
            seedVal = xseed + ((word ^ revg) + Integer.rotateLeft(revg, r2));
            hseed = o ^ (seed + revg) * 543 + (seedVal >> r1);
            // The low half of each addend is hseed, and accum wraps on long overflow. Each result
            // element is the running sum up to that index.
            accum += ((long) (Integer.rotateLeft(hseed, 20) ^ seedVal ^ revg) << 32) ^ (hseed & 0xFFFFFFFFL);

            result[i] = accum;
        }

        return result;
    }

    /**
     * Groups up to 32 integers, in reverse order, into 10 buckets chosen from
     * rolling state; each stored value is the input XORed with the state.
     *
     * @param items input array of integers
     * @return map of bucket index to grouped values
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int s = 867555423;
        int salt0 = reversed ^ 0x33B5D85F;
        int itemx = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < itemx; ++i) {
            int val = items[itemx - 1 - i];

            state += (salt0 + val) * 429 + (Integer.lowestOneBit(val) ^ salt0);
            for (int j = 1; j-- > 0; ) {
                if (((s | state) ^ s & 0x3E1) > salt0) state ^= ((state | state) ^ state & 0x134) + s * salt0;
                else s = Integer.rotateLeft(s, s & 31) - (s + state) * 531;
            }

            salt0 -= (s << (s & 31)) + (seed + s);
            s ^= s * state ^ salt0 * s;

            // The sign bit is cleared so the bucket is always 0 to 9. Lists fill in reverse input
            // order.
            int bucket = (((Integer.rotateLeft(s, 27) ^ state ^ salt0) & 0x7fffffff) % 10);
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(val ^ salt0);
        }

        return out;
    }

    /**
     * Turns up to 64 characters, read in reverse order, into printable ASCII
     * characters derived from the characters and internal state.
     *
     * @param input input string
     * @return transformed string
     */
    public String hashToText(String input) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int seed0 = 867555386;
        int salt0 = reversed ^ 0x33B5D83A;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char bVal = input.charAt(n - 1 - i);
            int t = 3;

            switch ((salt0 + hash) & 3) {
                case 1 -> seed0 = hash + seed0 ^ seed0;
                case 2 -> hash += hash ^ bVal;
                case 3 -> seed0 ^= hash + hash + (salt0 - bVal);
            }

            int others = seed0 >> (seed0 & 31);
            int q = others ^ (others ^ others);
            hash += hash - seed0;

            while (t-- > 0) {
                hash -= (hash + t) * 653 < 10 ? q * seed0 - (hash - q) : Integer.bitCount(t) ^ hash;
            }

            int v = q + ((q | q) ^ q & 0x37A);
            salt0 = hash - v - (v + bVal);

            // The six low bits plus 32 give a code from 32 (space) to 95 (underscore). The output
            // is printable ASCII, with exactly one character per input character read.
            sb.append((char) (((Integer.rotateLeft(seed0, 21) ^ hash ^ salt0) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Counts up to 32 strings, keyed by the trimmed string plus a hex digit
     * derived from rolling state.
     *
     * @param strings input array of strings to count
     * @return map with extended string and occurrence count
     */
    public Map<String, Integer> countTrimmed(String[] strings) {
        int seed0 = Integer.reverseBytes(seed);
        int result = 867555692;
        int salt = seed0 ^ 0x33B5D96C;

        int N = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < N; i++) {
            String token = strings[i];
            if (token != null) {
                token.hashCode();
            }

            // result changes by the same amount on every pass whatever the strings hold, so the
            // suffix depends only on the position i and seed. The same string at two positions can
            // be counted under different keys.
            for (int j = 0; j < 4; j++) {
                Integer.bitCount(seed);
                result -= seed + salt;
            }

            // The suffix is the hex of a value from 0 to 31, so it is one or two digits. A null
            // item counts under the empty string plus that suffix.
            String key = (strings[i] == null ? "" : strings[i].trim()) +
                    Integer.toHexString(((result + salt) * 587 ^ Integer.rotateLeft(result, 21) ^ salt) & 31);

            freq.put(key, 1 + freq.getOrDefault(key, 0));
        }

        return freq;
    }

    /**
     * Derives one value per input element (up to 32) from rolling state and
     * sorts the derived values with selection sort.
     *
     * @param input      array of integers
     * @param descending true for descending, false for ascending
     * @return sorted array of derived values
     */
    public int[] sortInts(int[] input, boolean descending) {
        int salt0 = seed;
        int reversed = Integer.reverseBytes(salt0);
        int salt2 = 867555166;
        int salt1 = reversed ^ 0x33B5D75E;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];

        // The array being sorted holds derived values, not the inputs, and each value also depends
        // on state carried from earlier elements.
        for (int t = 0; t < n; ++t) {
            int val = input[t];

            for (int i = 0; i < 2; i++) {
                salt0 -= Integer.rotateLeft(salt2, salt1 & 31);
            }
            salt2 -= Integer.rotateLeft(salt0, seed & 31) - (salt0 + salt1);

            int mix = salt1 ^ salt0 + salt2;
            switch (((salt0 | mix) ^ salt0 & 0x1E2) & 3) {
                case 0 -> salt0 >>= val & 31;
                case 1 -> salt0 += (val + salt2) * 877;
                case 2 -> mix ^= salt0 + mix;
                case 3 -> salt2 ^= salt0 * salt0 - (Integer.highestOneBit(val) ^ salt2);
                default -> mix = mix + seed + (salt2 - salt2);
            }

            int rotated = Integer.rotateLeft(mix, salt0 & 31);
            salt1 = rotated + ((seed | rotated) ^ rotated & 0x35B);
            arr[t] = Integer.rotateLeft(salt2, 8) ^ salt0 ^ salt1;
        }

        int i = 0;
        while (i < n) {
            // best starts at i and cur at i + 1. Each pass moves the extreme of arr[i..n-1] into
            // slot i, which is quadratic but bounded by 32 elements.
            int cur = i, best = cur++;
            while (cur < n) {
                if (descending ? arr[cur] > arr[best] : arr[cur] < arr[best]) best = cur;
                cur++;
            }
            int temp = arr[i];
            arr[i] = arr[best];
            arr[best] = temp;
            i++;
        }

        return arr;
    }

    /**
     * Searches the array for an element whose computed value matches {@code x}.
     *
     * @param h the array of integer values
     * @param x the target value to match
     * @return the index of the last match, or -1 if not found
     */
    public int indexOfHash(int[] h, int x) {
        int v = seed ^ x;
        int w = Integer.bitCount(v), s = 867555617, kv = w ^ 0x33B5D921, index = -1;
        int n = h == null ? 0 : Math.min(h.length, 32);

        for (int m = 0; m < n; m++) {
            int val = h[m];
            switch (kv << (kv & 31) & 3) {
                case 0 -> { }
                case 1 -> v += v - v - (s ^ val);
                case 2 -> s = (v >>> (seed & 31)) + (kv << (val & 31));
                default -> s -= kv * seed ^ kv - seed;
            }

            Integer.rotateLeft(v, val & 31);
            kv = (v + v) * 927;
            s ^= v - v;
            Integer.rotateLeft(kv, kv & 31);

            for (int i = 0; i < 3; ++i) {
                kv += Integer.highestOneBit(s) ^ kv;
            }

            // Later hits overwrite index, so the last matching position among the first 32 is
            // returned, or -1 if none matches.
            if ((Integer.rotateLeft(s, 29) + kv ^ v) == x) {
                index = m;
            }
        }

        return index;
    }

    /**
     * Distributes up to 64 characters, read in reverse order, over 8 counters.
     * The counter and the increment (1 to 4) are chosen from internal state.
     *
     * @param input the input string
     * @return an array of 8 counters
     */
    public int[] histogram(String input) {
        int a0 = seed;
        int bits = Integer.bitCount(a0);
        int hint = 867556084;
        int a1 = bits ^ 0x33B5DAF4;

        if (input == null) input = "";
        final int len = Math.min(input.length(), 64);

        int[] counts = new int[8];

        for (int pos = 0; pos < len; pos++) {
            char c = input.charAt(len - 1 - pos);

            hint ^= a0 + a0;
            int step = (a1 + hint) * 555;
            a0 += a0 - c + ((step | hint) ^ step & 0x2F6);

            int r = 3;
            while (r-- > 0) {
                if ((hint + hint) * 765 > r) step -= hint - step - a0 * hint;
                else step = a0 + r - (hint - step);
            }

            a1 = step - (((a0 | hint) ^ a0 & 0x3E0) - (a0 + hint));
            // The index is 0 to 7 and each character adds 1 to 4, so the counters sum to between
            // len and 4 * len. For example, 64 characters give a total from 64 to 256.
            counts[((Integer.rotateLeft(hint, 28) + a1 ^ a0) & 0x7FFFFFFF) % 8] += (a1 & 3) + 1;
        }

        return counts;
    }

    /**
     * Searches the array for an element whose computed value matches the target.
     * Applies bitwise operations and conditions to update state for each element.
     *
     * @param w the input array of integers
     * @param ab the target value to match
     * @return the index of the last matching element, or -1 if no match is found
     */
    public int findIndex(int[] w, int ab) {
        int a = seed ^ ab;
        int bits = Integer.bitCount(a);
        int c = 867555885;
        int b = bits ^ 0x33B5DA2D;
        int n = w == null ? 0 : Math.min(w.length, 32);
        int first = -1;

        for (int k = 0; k < n; k++) {
            int val = w[k];
            int result = b - ((b | c) ^ b & 0x347);
            switch ((a + a) * 281 & 3) {
                case 0 -> result = Integer.reverseBytes(a) ^ a;
                case 1 -> result -= (c + c) * 47 - (c - val);
                case 2 -> a += Integer.rotateLeft(result, seed & 31) + (c + result) * 975;
            }

            b = result ^ (result + a) * 143 + (a + val) * 749;
            int d = (b + b) * 325 + ((a | val) ^ a & 0xE5);
            c = d - (d - val ^ ((a | a) ^ a & 0x81));
            a -= a - val;

            // Despite the variable name, each later hit overwrites first, so the last matching
            // index is returned.
            if ((Integer.rotateLeft(c, 7) - b ^ a) == ab) {
                first = k;
            }
        }

        return first;
    }

    /**
     * Mixes up to 64 characters, read in reverse order, into an integer hash
     * seeded by the given start value.
     *
     * @param input the string to hash
     * @param start the initial seed value
     * @return a 32-bit integer hash
     */
    public int hashIntSeeded(String input, int start) {
        int x = start ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 867555722;
        int z = reversed ^ 0x33B5D98A;
        if (input == null)
            input = "";

        int max = Math.min(input.length(), 64);

        for (int i = 0; i < max; ++i) {
            // Characters are taken from the end of the first max characters toward the start, and
            // later characters are ignored.
            char c = input.charAt(max - 1 - i);
            z ^= (seed | y) ^ y & 0xB3 ^ ((y | c) ^ y & 0x14B);

            int r = 3;
            do {
                int t = x & 31;
                y ^= Integer.rotateLeft(x, t);
                z += (y << t) - (y << (z & 31));
            } while (--r > 0);

            // The product wraps on overflow, and the comparison uses the signed 32-bit result.
            if (z * x >= c) {
                x = x - (z << (seed & 31)) - (((z | seed) ^ z & 0x193) + (Integer.reverse(seed) ^ z));
            } else {
                y = (y + seed) * 651;
            }

            y ^= c;
            x += seed + z + c * x;
        }

        return Integer.rotateLeft(y, 11) + z ^ x;
    }

    /**
     * Splits the first 64 characters, read in reverse order, into segments
     * whose boundaries depend on rolling state.
     *
     * @param s the string to split
     * @return an array of string segments
     */
    public String[] splitRolling(String s) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int len = 867555622;
        int mask = reversed ^ 0x33B5D926;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char c = s.charAt(limit - 1 - i);
            int base = hash ^ mask;
            int step = base - (Integer.highestOneBit(mask) ^ base);

            int r = 4;
            while (r-- > 0) {
                if (len + mask == r) step ^= Integer.lowestOneBit(mask) ^ len;
                else mask ^= len;
            }

            hash = step - ((Integer.reverse(seed) ^ mask) + mask * step);
            int t = len ^ mask;
            len = t ^ (Integer.rotateRight(t, seed & 31) ^ t - hash);
            builder.append(c);

            // Mask 3 tests the two low bits, and both must be zero to close the segment.
            if (((Integer.rotateLeft(len, 29) ^ hash ^ mask) & 3) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) tokens.add(builder.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Builds a new map whose keys are the prefix, the original key and a hex
     * suffix derived from the key's hash and rolling state.
     *
     * @param input  the map to process
     * @param prefix optional prefix to prepend to each key
     * @return a new map with modified keys and the same values
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mixVal = 867555594;
        int tail = bits ^ 0x33B5D90A;
        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Suffixes depend on this hash and on state carried from earlier entries, so input
            // iteration order affects every key after the first.
            int hash = key.hashCode();

            mixVal = state - mixVal;
            int step = tail - (mixVal - state + (state >> (seed & 31))) - ((state ^ mixVal) - (seed + state) * 693);
            switch ((Integer.reverse(state) ^ mixVal) & 3) {
                case 0 -> state ^= mixVal - hash;
                case 1 -> mixVal -= (mixVal ^ hash) - (step + step) * 151;
                case 2 -> mixVal -= state - seed;
                case 3 -> step = Integer.lowestOneBit(mixVal) ^ state ^ seed + state;
                default -> step -= step ^ state;
            }

            if (Integer.rotateLeft(mixVal, hash & 31) < state) {
                tail = step ^ Integer.rotateRight(state, step & 31) - ((hash | state) ^ state & 0x50);
                mixVal = mixVal - tail ^ ((tail | tail) ^ tail & 0x138);
            } else {
                tail = mixVal >> (seed & 31);
            }

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixVal, 10) + tail ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings, keyed by the trimmed string plus a hex digit
     * derived from rolling state.
     *
     * @param items array of strings to count
     * @return map of extended string to occurrence count
     */
    public Map<String, Integer> countKeyed(String[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 867556016;
        int mask = reversed ^ 0x33B5DAB0;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String token = items[i];
            if (token != null) {
                token.hashCode();
            }

            // None of this state reads the item, and state stays equal to seed, so the suffix
            // depends only on the position and seed.
            int step = acc + Integer.rotateLeft(mask, mask & 31) + (Integer.highestOneBit(seed) ^ mask);
            if (((step | state) ^ step & 0x1C5) < mask) {
                step = (step ^ Integer.rotateLeft(mask, state & 31)) * mask - mask * state;
            } else {
                mask >>= state & 31;
            }

            int mixed = mask ^ ((state | step) ^ state & 0x227);
            acc = step + (state * step - step * mixed);
            mask = mixed ^ Integer.rotateLeft(mixed, state & 31);

            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ state ^ mask) & 31);
            counts.put(key, 1 + counts.getOrDefault(key, 0));
        }

        return counts;
    }

    /**
     * Mixes up to 64 characters, read in reverse order, into an integer hash
     * seeded by the given start value.
     *
     * @param input the string to hash
     * @param start the initial seed value
     * @return a 32-bit integer hash
     */
    public int mixStringAlt(String input, int start) {
        int x = start ^ seed;
        int reversed = Integer.reverse(x);
        int z = 867555940;
        int y = reversed ^ 0x33B5DA64;
        if (input == null)
            input = "";

        int max = Math.min(input.length(), 64);

        for (int i = 0; i < max; ++i) {
            // Characters are read from index max - 1 down to 0, so only the first 64 characters
            // ever count.
            char c = input.charAt(max - 1 - i);
            int high = Integer.highestOneBit(x) ^ x;
            int step = high - ((high | x) ^ high & 0x244);

            int r = 1;
            while (r-- > 0) {
                if (Integer.rotateRight(z, step & 31) == 14) z ^= step >>> (c & 31);
                else x = (step | r) ^ step & 0x211 ^ (step + step) * 679;
            }

            int next = step + (x & 0x39C ^ (seed | x));
            x = (z >>> (next & 31)) + (z ^ next);
            y = next - ((c | next) ^ next & 0x2D1);
        }

        return Integer.rotateLeft(z, 11) + y ^ x;
    }

    /**
     * Derives one value per input element (up to 32) from rolling state and
     * sorts the derived values with insertion sort.
     *
     * @param input      array of integers
     * @param descending true for descending, false for ascending
     * @return sorted array of derived values
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 867555989;
        int mask = reversed ^ 0x33B5DA95;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];

        for (int t = 0; t < n; ++t) {
            int[] parts = new int[4];
            int val = input[t];
            parts[0] = acc >>> (acc & 31);
            parts[1] = mask ^ val;
            parts[2] = acc + seed;
            parts[3] = Integer.rotateRight(mask, seed & 31);
            for (int j = 0; j < 4; j++) {
                acc = mask - parts[j];
            }

            int step = acc + (seed ^ mask);
            int shift = val & 31;
            acc = step + ((mask << shift) + (Integer.reverseBytes(val) ^ state));
            state -= Integer.reverse(val) ^ state ^ mask >> shift;

            switch (state - seed & 3) {
                case 0 -> mask += acc - seed;
                case 1 -> mask ^= (mask + acc) * 735;
                case 2 -> acc += state >> (state & 31);
                case 3 -> state = Integer.reverseBytes(mask) ^ mask;
                default -> acc -= (acc | acc) ^ acc & 0x11E;
            }

            arr[t] = Integer.rotateLeft(acc, 25) + mask ^ state;
        }

        for (int i = 1; i < n; i++) {
            int cur = arr[i];
            int j;
            // The strict comparison stops at equal values, so equal elements keep their relative
            // order. The loop leaves j one before the slot where cur goes.
            for (j = i - 1; j >= 0 && (descending ? arr[j] < cur : arr[j] > cur); j--) {
                arr[j + 1] = arr[j];
            }
            arr[j + 1] = cur;
        }

        return arr;
    }

}
