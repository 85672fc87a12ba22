/*
 * Turns strings, arrays, matrices, integer pairs and counts into deterministic hashes, bucket
 * counts, character chunks and generated 64-bit sequences, using only wrapping int arithmetic.
 * Each method copies the public state seed into local mix, key and acc variables, runs a fixed
 * sequence of shifts, rotations and multiplications over a capped slice of its input, and folds
 * the locals into its result. No method writes state, so the methods share no changing data and
 * need no call order: a result depends only on the arguments and the current state, plus
 * HashMixer10 for mixIntChained. Null inputs act as empty ones, and the pair methods finish with a
 * Euclidean remainder loop.
 */
package app.hash137;

import app.hash148.HashMixer10;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the two fields; every method keeps its working values in locals, so calls on one
 * instance do not affect each other.
 */
public final class HashMixer3 {
    /** Seed mixed into every hashing step; it is read but never changed by the methods. */
    public int state = 616798;

    /** Fixed value assigned when the instance is created. */
    public final long salt = 699955349L;

    /**
     * Scales up to 32 values by factors derived from their bit patterns.
     *
     * @param values numeric inputs
     * @return scaled values
     */
    public double[] hashDoubles(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int key = 699956295;
        int acc = bitCount ^ 0x29b87c47;
        // A null array yields an empty result; values past index 31 are ignored, so the output
        // length is at most 32.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For example, 2.0 and
            // -2.0 differ only in the sign bit and both give bits 0, so they take the same path;
            // the value itself still multiplies the result below.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step;
            // Compares as signed ints, so any result with the top bit set is below 19 and takes
            // the else branch.
            if ((Integer.reverseBytes(bits) ^ key) >= 19) {
                key = (mix + key) * 437 - (key & 0x346 ^ (state | key));
                step = (key + bits) * 675;
            } else {
                step = (mix + key) * 589;
            }
            int g = acc + step;
            // Three rounds; in the first line multiplication and addition bind before the XOR, so
            // g is XORed with mix * g + (...).
            for (int r = 0; r < 3; r++) {
                int t = g ^ mix * g + ((mix | key) ^ mix & 0x1da);
                g = (t >>> (t & 0x1f)) - (Integer.reverseBytes(mix) ^ mix);
            }
            mix ^= Integer.rotateRight(g, mix & 0x1f) - (mix >> (g & 0x1f));
            key -= Integer.rotateRight(mix, bits & 0x1f);
            acc = g + (mix * key ^ ((state | key) ^ key & 0xd5));
            // Masking with 0x7f leaves 0 to 127, so scale is always between 1.0 and 128.0.
            double scale = 1.0 + ((Integer.rotateLeft(key, 24) - acc ^ mix) & 0x7f);
            // Casting acc to double before Math.abs keeps Integer.MIN_VALUE positive, and the
            // divisor is at least 1, so there is no division by zero. Example: value 3.0, scale
            // 2.0, acc -5 gives 3 * 2 / 6 = 1.0. NaN and infinite inputs stay NaN or infinite.
            out[i] = values[i] * scale / (1.0 + Math.abs((double) acc));
        }
        return out;
    }

    /**
     * Buckets string characters using a deterministic hash for each character.
     *
     * @param input character input
     * @return character hash buckets
     */
    public int[] eightBucketHistogram(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 699955951;
        int acc = reverseBytes ^ 0x29b87aef;
        // A null or empty string skips the loop and returns eight zero counts.
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters count, and they are visited backwards: with length 100, i =
        // 0 reads index 63 and i = 63 reads index 0.
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            // The two operands are fixed before the loop below, which XORs key - op[0] and then
            // key - op[1] into mix in that order.
            int[] op = new int[2];
            char ch = input.charAt(limit - 1 - i);
            op[0] = acc ^ ch;
            op[1] = key + acc;
            for (int o = 0; o < 2; o++) {
                mix ^= key - op[o];
            }
            int t = acc + ch;
            key += ch + mix;
            int u = t - Integer.rotateRight(t, key & 0x1f);
            int v = u ^ Integer.rotateRight(u, state & 0x1f);
            acc = v ^ (v >> (state & 0x1f)) - (mix + mix);
            switch (acc - acc & 3) {
                case 0 -> mix += mix + key;
                case 1 -> acc ^= Integer.bitCount(key) ^ mix ^ key << (mix & 0x1f);
                default -> mix += (acc | key) ^ acc & 0x2c9 ^ (mix + acc) * 433;
            }
            // Clearing the sign bit before % 8 keeps the index in 0..7; a negative hash would
            // otherwise give a negative remainder.
            int j = ((Integer.rotateLeft(key, 25) ^ mix ^ acc) & 0x7fffffff) % 8;
            // Each character adds a weight of 1 to 4 from the low two bits of acc, so the bucket
            // total lies between limit and 4 * limit.
            buckets[j] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates up to 64 deterministic 64-bit values from one integer.
     *
     * @param count number of values to generate, capped at 64
     * @return list of generated 64-bit values
     */
    public List<Long> generateLongs(int count) {
        // The requested count is also mixed into the seed, so it changes the values as well as
        // their number.
        int mix = state ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 699956083;
        int acc = reverseBytes ^ 0x29b87b73;
        List<Long> stream = new ArrayList<>();
        // Clamps the count: -5 yields an empty list and 100 yields 64 values.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int low = Integer.lowestOneBit(mix) ^ acc;
            int p = Integer.rotateLeft(key, mix & 0x1f) ^ low;
            key = key + (((acc | state) ^ acc & 0x2a1) - ((p | i) ^ p & 0x1e2)) + (acc << (p & 0x1f));
            // Multiplication binds before &, so the low two bits of (key + i) * 587 pick one of
            // four updates.
            switch ((key + i) * 587 & 3) {
                case 0 -> key += key + key + ((p | p) ^ p & 0x2c5);
                case 1 -> key -= (state | acc) ^ acc & 0x159;
                case 2 -> p ^= (Integer.reverse(p) ^ p) + (p + p);
                case 3 -> {
                    key = acc - key;
                    key += Integer.rotateRight(acc, i & 0x1f);
                }
                default -> key += acc + acc;
            }
            acc += p - acc - (key + i);
            mix = p - (acc * key - (Integer.lowestOneBit(acc) ^ key));
            int j = Integer.rotateLeft(key, 25) ^ mix ^ acc;
            // Masking the int to an unsigned long stops sign extension: key -1 becomes
            // 0x00000000FFFFFFFF, not -1L, so the low word never spills into the high one.
            long x0 = key & 0xFFFFFFFFL;
            long x1 = (long) j << 32;
            // The list element holds key in the low 32 bits and j in the high 32 bits.
            stream.add(x0 ^ x1);
        }
        return stream;
    }

    /** Hashes up to 64 characters of a string, read from the end, together with a factor. */
    public int hashString(String input, int factor) {
        // The factor enters only through this initial mix, so changing it changes the starting
        // state for every character.
        int mix = factor ^ state;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 699955556;
        int acc = reverseBytes ^ 0x29b87964;
        // A null string hashes the same as an empty one, returning the fold of the initial key,
        // acc and mix.
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // The low two bits of mix ^ ch choose the update; case 0 first sets key to zero and
            // then to state ^ mix.
            switch ((mix ^ ch) & 3) {
                case 0 -> {
                    key = mix - mix;
                    key += state ^ mix;
                }
                case 1 -> mix -= acc ^ acc;
                default -> key += ((key | acc) ^ key & 0x118) + (mix - key);
            }
            int t = key + (mix + key - (state + key) * 273);
            // The equality branch feeds state and a shift of mix into acc; in the other case t is
            // remixed with acc before it becomes the next key.
            if (Integer.rotateRight(mix, acc & 0x1f) == t) {
                acc += (state ^ mix) + (mix >> (ch & 0x1f));
                Integer.rotateRight(acc, acc & 0x1f);
            } else {
                t ^= (t + acc) * 397;
            }
            mix = acc + ch;
            key = t + Integer.rotateRight(t, ch & 0x1f);
        }
        // Subtraction binds before XOR, so this is (rotateLeft(key, 28) - acc) ^ mix.
        return Integer.rotateLeft(key, 28) - acc ^ mix;
    }

    /** Mixes one integer with deliberately overlapping bit operations. */
    public int mixInt(int v) {
        // Takes no loop over the input; v enters through mix and again in the later steps.
        int mix = state ^ v;
        int reverse = Integer.reverse(mix);
        int key = 699956014;
        int acc = reverse ^ 0x29b87b2e;
        int t = mix - ((Integer.bitCount(mix) ^ 0x29b87b2e) - (acc ^ acc));
        int u = t - v + (t - t);
        int g = t ^ (u + v) * 721 - (699956014 + u);
        Integer.rotateRight(g, state & 0x1f);
        for (int i = 0; i < 4; i++) {
            g = 0x29b87b2e ^ u;
        }
        int diff = g - Integer.rotateRight(g, g & 0x1f);
        int h;
        // Signed comparison of a bit combination with a constant picks which expression of v, key
        // and u becomes h.
        if (((0x29b87b2e | u) ^ 0x2e) >= 699956014) {
            key = 699956014 + (u ^ u);
            h = v ^ key ^ u;
        } else {
            h = u - (v + 699956014);
        }
        // Read as diff ^ (rotateLeft(key, 19) - h) because subtraction binds before XOR.
        return diff ^ Integer.rotateLeft(key, 19) - h;
    }

    /** Folds up to 16 by 16 cells of a matrix into one 64-bit value. */
    public long hashMatrix(int[][] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 699955363;
        int acc = reverseBytes ^ 0x29b878a3;
        // A null matrix has zero rows, and the result is then the fold of the initial locals.
        int rows = (values == null) ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            // Null rows are skipped and each row is capped at 16 cells separately, so ragged
            // matrices are accepted.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = values[r][c];
                    int rot = Integer.rotateRight(acc, key & 0x1f);
                    int sum = key + rot;
                    // key - key is zero, so mix becomes the negation of sum.
                    mix = key - key - sum;
                    int shifted = rot >> (state & 0x1f);
                    key = Integer.reverseBytes(sum * 823) ^ rot ^ shifted;
                    // The unsigned shift selects the two bits at a position set by mix; the cell's
                    // highest set bit is folded in only on case 3.
                    switch (rot >>> (mix & 0x1f) & 3) {
                        case 0 -> rot -= key - key;
                        case 1 -> rot += Integer.rotateRight(key, state & 0x1f) + (mix - mix);
                        case 2 -> mix -= Integer.rotateRight(mix, state & 0x1f) - (mix ^ key);
                        case 3 -> key ^= Integer.highestOneBit(cell);
                        default -> rot += key ^ rot;
                    }
                    acc = rot + ((mix << (mix & 0x1f)) - (mix ^ key));
                    // Runs once with n = 1, so the unsigned shift distance (n - 1) & 0x1f is 0.
                    for (int n = 1; n > 0; n--) {
                        acc ^= (key ^ state) - (mix + acc);
                        key -= state * acc + (acc >>> ((n - 1) & 0x1f));
                    }
                }
            }
        }
        // Shift binds before &, and & before ^, so the folded hash becomes the high word and key,
        // masked to unsigned, the low word.
        return (long) (Integer.rotateLeft(key, 8) + acc ^ mix) << 32 ^ key & 0xffffffffL;
    }

    /** Splits up to 64 characters, read from the end, into chunks at hash-selected points. */
    public List<String> splitString(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 699955656;
        int acc = reverseBytes ^ 0x29b879c8;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cursor = new StringBuilder();
        // Characters are appended to cursor before the cut test, so no chunk is ever empty;
        // joining the chunks gives the first 64 characters in reverse order, for example "abc"
        // becomes "cba".
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            for (int k = 0; k < 3; k++) {
                // Three rounds; the mask test is recomputed each time, so one character can update
                // key and mix in either order.
                if (((acc | key) ^ acc & 0xe8) != mix) {
                    key ^= (key + ch) * 415 ^ (acc ^ ch);
                } else {
                    mix = key * key - Integer.rotateRight(mix, acc & 0x1f);
                }
            }
            acc -= Integer.reverseBytes(mix) ^ key;
            switch (key + ch & 3) {
                case 0 -> acc += ((acc | mix) ^ acc & 0x158) + (Integer.reverse(acc) ^ mix);
                case 1 -> acc += Integer.reverse(acc) ^ acc;
                case 2 -> key -= Integer.rotateLeft(acc, acc & 0x1f) - (Integer.highestOneBit(acc) ^ mix);
                case 3 -> acc -= mix + mix;
                default -> acc ^= (key + key) * 547;
            }
            int t = acc + mix;
            key = key - (t - mix * state) ^ Integer.reverseBytes(state) ^ (acc + acc) * 849;
            mix ^= mix >>> (ch & 0x1f);
            cursor.append(ch);
            // Cuts after the current character when the low two bits of the folded hash are zero.
            if (((Integer.rotateLeft(key, 22) - acc ^ mix) & 3) == 0) {
                chunks.add(cursor.toString());
                cursor = new StringBuilder();
            }
        }
        // Keeps any trailing characters that did not end in a cut; an empty input returns an empty
        // list.
        if (cursor.length() > 0) { chunks.add(cursor.toString()); }
        return chunks;
    }

    /** Produces a 64-bit hash with explicit Euclidean remainder reduction. */
    public long euclidMix(int a, int b) {
        int f = a ^ b ^ state;
        int g = Integer.reverse(f) ^ 0x29b878d6;
        int h = 699955414 + (state + g + g * a);
        int p = f + (h ^ f ^ f + f);
        int q = h + (Integer.reverse(a) ^ g);

        for (int i = 2; i > 0; i--) {
            if (g - q < p) {
                q -= Integer.lowestOneBit(a) ^ p;
            } else {
                p -= p + p;
            }
        }

        int m = q ^ p - a;
        int n = p - (Integer.reverseBytes(g) ^ g ^ (g ^ a));

        // The long cast before Math.abs keeps Integer.MIN_VALUE positive, and adding 1 plus a byte
        // of the hash makes both operands at least 1.
        long x0 = Math.abs((long) a) + (n & 0xff) + 1L;
        long x1 = Math.abs((long) b) + (m & 0xff) + 1L;

        // Euclid's algorithm: with x0 = 12 and x1 = 8 the pairs become (8, 4) and then (4, 0), so
        // 4, the greatest common divisor, is returned mixed with the hash. The remainder shrinks
        // each pass, so the loop always ends.
        while (true) {
            long t = x0;
            x0 = x1;
            if (x0 == 0) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // flips all upper 32 bits of the gcd.
                return t ^ (n ^ Integer.rotateLeft(m, 26) + g);
            }
            x1 = t % x0;
        }
    }

    /** Mixes an integer after passing it through {@link HashMixer10}. */
    public int mixIntChained(int v) {
        // A new HashMixer10 is created on each call, and its mixInt result replaces v as the input
        // for the rest of the method.
        int peer = new HashMixer10().mixInt(v);
        int f = state ^ peer;
        int bitCount = Integer.bitCount(f);
        int g = 699956025;
        int h = bitCount ^ 0x29b87b39;
        // The low two bits of f + state choose which of g or h is adjusted; cases 2 and 3 share
        // the default.
        switch (f + state & 3) {
            case 0 -> g = 699956025 - ((h ^ state) + (699956025 + h) * 707);
            case 1 -> h = h + state + (699956025 - state);
            default -> h -= (f + peer) * 243;
        }
        int p = h | peer;
        int q = h & 0x300 ^ p;
        int r;
        if (Integer.rotateLeft(h, g & 0x1f) <= h) {
            g -= g + h - Integer.rotateLeft(g, state & 0x1f);
            r = state + q ^ q;
        } else {
            r = q + ((Integer.reverse(g) ^ q) + (p ^ h & 0x342));
        }
        int s = h ^ ((g | g) ^ g & 0x2c2);
        return Integer.lowestOneBit(peer) ^ r ^ ((state | r) ^ r & 0x290)
                ^ Integer.rotateLeft(g, 13) + (s ^ (g + state) * 99);
    }

    /**
     * Transforms up to 32 bytes through recursive integer mixing.
     *
     * @param value byte input
     * @param mul   integer mixed into the seed
     * @return hashed byte output
     */
    public byte[] hashBytes(byte[] value, int mul) {
        int f = mul ^ state, g = 699956207;
        int h = Integer.reverseBytes(f) ^ 0x29b87bef;
        // A null array gives an empty result; only the first 32 bytes are transformed.
        int count = value == null ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = value[i];
            int p;
            // b is sign-extended from byte to int, so the comparison sees values from -128 to 127.
            if (f - b >= f) {
                g += f ^ b;
                p = h * g;
            } else {
                p = h ^ (f ^ h) + Integer.rotateRight(h, state & 0x1f);
            }
            int q = g - (((f | g) ^ f & 0x12f) - p * b);
            h = p - (Integer.rotateRight(q, p & 0x1f) + (q + f) * 557);
            for (int k = 4; k > 0; k--) {
                // Four rounds; the ternary compares an unsigned shift of h with q to choose
                // between a reversed-bit mix and q squared.
                f = h >>> (k & 31) != q ? f ^ Integer.reverse(h) ^ q : q * q;
            }
            g = (q + (((q | h) ^ q & 0x157) + Integer.rotateLeft(h, b & 0x1f)) + h) * 43;
            // The cast to byte keeps the low 8 bits of the folded int.
            out[i] = (byte) (Integer.rotateLeft(g, 1) + h ^ f);
        }
        return out;
    }

    /** Walks up to 32 longs from the end and returns a composed 64-bit value. */
    public long hashLongs(long[] values) {
        int f = state, h = 699955991, g = Integer.reverseBytes(f) ^ 0x29b87b17;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Visits the first 32 elements backwards: index len - 1 first, index 0 last.
            long value = values[len - 1 - i];
            g -= h + g;
            // value ^ value >>> 32 folds the 64-bit element to 32 bits before the int cast, so
            // both halves affect h.
            h = h + h + (state ^ h) ^ h ^ (int) (value ^ value >>> 32);
            f ^= Integer.reverseBytes(h) ^ f;
            for (int j = 2; j > 0; j--) {
                int t = g ^ (h + h ^ ((h | h) ^ h & 0x11b));
                g = t ^ ((t | h) ^ t & 0x213 ^ f * t);
            }
        }
        int p0 = Integer.rotateLeft(h, 5) ^ f ^ g;
        // h is masked to unsigned for the low word, and p0 is shifted into the high word.
        long x0 = (h) & (0xffffffffL);
        long x1 = (long) p0 << 32;
        return (x0) ^ (x1);
    }

    /** Hashes up to 64 characters of a string, read from the end, together with a seed. */
    public int hashStringAlt(String input, int seed) {
        // The seed enters only through this initial mix; bitCount then keeps just its count of set
        // bits for acc.
        int mix = seed ^ state;
        int bitCount = Integer.bitCount(mix);
        int key = 699955798;
        int acc = bitCount ^ 0x29b87a56;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            mix += (key + key) * 229 + (acc ^ ch);
            // Rotating key by a distance from mix and taking the low two bits selects among three
            // updates.
            switch (Integer.rotateRight(key, mix & 0x1f) & 3) {
                case 0 -> key += (key >> (ch & 0x1f)) + (acc << (state & 0x1f));
                case 1 -> key -= (state | mix) ^ mix & 0x389;
                default -> mix ^= (state ^ mix) - (acc ^ key);
            }
            // Signed comparison of reversed state XOR mix against mix itself decides whether key
            // and acc or only acc change.
            if ((Integer.reverse(state) ^ mix) >= mix) {
                key ^= Integer.bitCount(acc) ^ key;
                acc -= (acc | mix) ^ acc & 0x16b;
            } else {
                acc ^= Integer.highestOneBit(mix) ^ key;
            }
            int t = key ^ state ^ key << (state & 0x1f);
            int u = t - (Integer.lowestOneBit(state) ^ acc ^ t - t);
            key = u ^ u * mix;
        }
        // Subtraction binds before XOR: (rotateLeft(key, 25) - acc) ^ mix.
        return Integer.rotateLeft(key, 25) - acc ^ mix;
    }

    /** Buckets up to 64 characters into ten hash-selected counters. */
    public int[] tenBucketHistogram(String input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int key = 699955370;
        int acc = bitCount ^ 0x29b878aa;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters in forward order, unlike the methods that walk
            // backwards.
            char ch = input.charAt(i);
            key = (key + mix) * 259 + (mix + mix);
            int t = acc + ((ch | key) ^ key & 0x88 ^ state + mix);
            for (int r = 1; r > 0; r--) {
                if (t - mix < mix) {
                    t -= (t | key) ^ t & 0x1bd;
                } else {
                    mix -= state * mix;
                }
            }
            acc = t ^ (mix ^ key);
            // The index is the non-negative hash modulo 10, so 0..9; each character adds a weight
            // of 1 to 4.
            buckets[((Integer.rotateLeft(key, 21) + acc ^ mix) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return buckets;
    }

    /** Produces a 64-bit hash of a pair with Euclidean remainder reduction. */
    public long pairGcdMix(int a, int b) {
        int f = a ^ b ^ state;
        int g = Integer.bitCount(f) ^ 0x29b87a23;
        int h = g + f - (0x29b87a23 ^ a);
        // Four rounds; r - 1 runs from 3 down to 0 and is XORed into g for the signed comparison
        // with 20.
        for (int r = 4; r > 0; r--) {
            if ((g ^ (r - 1)) >= 20) {
                h = g ^ Integer.highestOneBit(g);
            } else {
                g -= g ^ f ^ g << (state & 0x1f);
            }
        }
        int p = f - (g + h + (f + h));
        int q = (state | h) ^ h & 0x389;
        int m = (p + (p + q)) * q;
        int n = q + ((Integer.reverseBytes(0) ^ q) - (Integer.highestOneBit(m) ^ q));
        // Both operands are at least 1, and the loop below reduces them to their greatest common
        // divisor.
        long x0 = Math.abs((long) a) + (m & 0xff) + 1L;
        long x1 = Math.abs((long) b) + (n & 0xff) + 1L;
        while (true) {
            long t = x0;
            x0 = x1;
            if (x0 == 0L) {
                // The gcd is XORed with a sign-extended int built from m, n and g.
                return t ^ (m ^ Integer.rotateLeft(n, 20) - g);
            }
            x1 = t % x0;
        }
    }

    /** Returns the last index among the first 32 values whose running hash equals the target, or -1. */
    public int findMatchIndex(int[] values, int target) {
        int mix = state ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 699955473;
        int acc = reverseBytes ^ 0x29b87911;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // found is overwritten on each match, so the last matching index wins; no match, null or
        // empty input leaves -1.
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = (acc | key) ^ key & 0x2a9 ^ (acc ^ mix);
            mix += (Integer.bitCount(mix) ^ key) + (mix << (value & 0x1f));
            for (int r = 1; r > 0; r--) {
                if ((mix + key) * 567 == 9) {
                    t += key ^ value;
                } else {
                    key += key - state;
                }
            }
            acc = t + ((mix << (state & 0x1f)) + (key >> (t & 0x1f)));
            int u = key - (((mix | mix) ^ mix & 0x290) - Integer.rotateLeft(key, state & 0x1f));
            key = u + (mix * state - (acc - state));
            // Subtraction binds before XOR, so the running hash compared with target is
            // (rotateLeft(key, 8) - acc) ^ mix.
            if ((Integer.rotateLeft(key, 8) - acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Maps up to 32 integers to a running XOR of 64-bit values. */
    public long[] cumulativeLongs(int[] values) {
        int mix = state;
        int acc = Integer.reverseBytes(mix) ^ 0x29b879ad;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        // running accumulates across elements, so out[i] is the XOR of every term from index 0 to
        // i.
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = acc ^ (Integer.bitCount(acc) ^ 0x29b879ad);
            int u = t ^ mix - value + (t >> 13);
            for (int r = 1; r > 0; r--) {
                mix = u + u;
            }
            acc = 699955629 - value - (u + value);
            // The low word of each term is the same constant, so the low 32 bits of running
            // alternate: out[0] holds the constant and out[1] holds zero in its low word.
            running ^= (long) (Integer.rotateLeft(699955629, 21) - acc ^ mix) << 32 ^ 699955629 & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /** Scrambles one integer through a few branch-selected steps. */
    public int scrambleInt(int v) {
        int mix = state ^ v;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 699956016;
        int acc = reverseBytes ^ 0x29b87b30;
        // Two rounds; the mask test either recomputes mix from acc and v or adjusts key with the
        // round counter.
        for (int r = 2; r > 0; r--) {
            if (((key | mix) ^ key & 0x2b0) != 9) {
                mix = Integer.rotateRight(acc, state & 0x1f) - (acc + v);
            } else {
                key = (Integer.lowestOneBit(mix) ^ key) + (key - r);
            }
        }
        int t = mix - key ^ mix - acc ^ acc;
        int shift = mix & 0x1f;
        int u = t - ((t >>> shift) + Integer.rotateLeft(t, shift));
        // The low two bits of key - mix pick an update to key or u; all four values are handled.
        switch (key - mix & 3) {
            case 0 -> key ^= u * key - (key - key);
            case 1 -> u += Integer.bitCount(state) ^ key;
            case 2 -> u += mix * mix;
            default -> key ^= Integer.reverse(mix) ^ mix;
        }
        int w = mix ^ state;
        // Subtraction and addition bind before XOR, so the last term is rotateLeft(key, 12) + u.
        return w ^ Integer.rotateLeft(key, w & 0x1f) ^ Integer.rotateLeft(key, 12) + u;
    }

    /** Generates up to 64 deterministic 64-bit values from one integer. */
    public List<Long> generateLongSequence(int count) {
        int mix = state ^ count;
        int reverse = Integer.reverse(mix);
        int key = 699955634;
        int acc = reverse ^ 0x29b879b2;
        List<Long> result = new ArrayList<>();
        // Clamped like generateLongs: a negative count gives an empty list, and more than 64 gives
        // 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = key - (acc ^ key);
            // Squaring keeps parity, and an odd square is 1 modulo 4, so the selector is 0 when
            // acc is even and 1 when it is odd; for example, acc 3 gives 9 & 3 = 1.
            switch (acc * acc & 3) {
                case 0 -> t -= (Integer.bitCount(state) ^ mix) - (mix + t) * 507;
                case 1 -> acc = t * acc - ((acc | mix) ^ mix & 0x94);
                case 2 -> mix = (t | t) ^ t & 0x2b1;
                default -> t += t - t + Integer.rotateLeft(mix, i & 0x1f);
            }
            int u = t - Integer.rotateLeft(t, state & 0x1f);
            int w = u - Integer.rotateLeft(acc, u & 0x1f);
            key = w - ((mix | w) ^ mix & 0xd3);
            // Packs the folded hash as the high word and key, masked to unsigned, as the low word.
            result.add((long) (Integer.rotateLeft(key, 23) ^ mix ^ acc) << 32 ^ key & 0xffffffffL);
        }
        return result;
    }

    /** Folds up to 16 by 16 cells of a matrix into one 64-bit value. */
    public long hashMatrixAlt(int[][] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 699955412;
        int acc = reverseBytes ^ 0x29b878d4;
        // Null matrices and null rows contribute nothing; rows and columns are each capped at 16.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = values[r][c];
                    int t = Integer.rotateRight(mix, key & 0x1f) ^ (Integer.reverseBytes(key) ^ key);
                    acc = (state | key) ^ key & 0x1e7 ^ (t + key) * 613;
                    // Two rounds alternately feed acc into key and key-dependent shifts of acc
                    // into t.
                    for (int n = 0; n < 2; n++) {
                        key -= Integer.rotateRight(acc, key & 0x1f);
                        t += acc >> (key & 0x1f) ^ (Integer.bitCount(key) ^ acc);
                    }
                    for (int n = 4; n > 0; n--) {
                        t = key - state - (t ^ t);
                        key += acc >> (state & 0x1f) ^ t + acc;
                    }
                    // The cell enters mix here both as a value and through its bit count.
                    mix = t - (acc - cell - (Integer.bitCount(cell) ^ t));
                }
            }
        }
        // Same packing as hashMatrix but with a rotation of 9.
        return (long) (Integer.rotateLeft(key, 9) + acc ^ mix) << 32 ^ key & 0xffffffffL;
    }

    /** Produces a 64-bit hash of a pair with Euclidean remainder reduction. */
    public long pairGcdFold(int a, int b) {
        int f = a ^ b ^ state;
        int reverse = Integer.reverse(f);
        int g = 699956108;
        int h = reverse ^ 0x29b87b8c;
        // The shift is fixed from the initial h and reused in the switch below even after h
        // changes.
        int shift = h & 0x1f;
        for (int r = 0; r < 3; r++) {
            g -= Integer.lowestOneBit(f) ^ h;
        }
        int p = f + state ^ (f ^ h);
        int q = p - ((p | p) ^ p & 0x37d);
        int m = q - ((g + a) * 997 ^ Integer.rotateRight(g, q & 0x1f)) + (((g | g) ^ g & 0x385) + (state + g));
        // Rotating m by that shift and taking the low two bits chooses which of h, g or m is
        // adjusted.
        switch (Integer.rotateRight(m, shift) & 3) {
            case 0 -> h += (g << shift) + h * a;
            case 1 -> g ^= h - g;
            case 2 -> m -= ((m | state) ^ m & 0x164) - (state + m) * 361;
            case 3 -> h -= (h + m) * 469;
            default -> g += m * a ^ (state + m) * 987;
        }
        // Adding 1 keeps both operands at least 1, so the remainder loop runs and returns their
        // gcd mixed with m, g and h.
        long x0 = Math.abs((long) a) + (m & 0xff) + 1L;
        long x1 = Math.abs((long) b) + (g & 0xff) + 1L;
        while (true) {
            long t = x0;
            x0 = x1;
            if (x0 == 0L) {
                return t ^ (m ^ Integer.rotateLeft(g, 23) + h);
            }
            x1 = t % x0;
        }
    }

    /** Hashes up to 64 characters of a string, read from the end, together with a seed. */
    public int hashStringRotating(String input, int seed) {
        int mix = seed ^ state;
        int bitCount = Integer.bitCount(mix);
        int key = 699955401;
        int acc = bitCount ^ 0x29b878c9;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // Three rounds recompute mix from acc and acc from state, before the character is
            // involved.
            for (int r = 3; r > 0; r--) {
                mix = Integer.reverse(acc) ^ acc;
                acc = acc & 0x27e ^ (state | acc);
            }
            key = (acc ^ state) + Integer.rotateLeft(key, state & 0x1f);
            int t = mix + (Integer.rotateRight(key, state & 0x1f) + ((state | mix) ^ mix & 0x127));
            // Two rounds cross-feed: acc takes a rotation of t, then key takes an arithmetic shift
            // of acc.
            for (int r = 2; r > 0; r--) {
                acc ^= Integer.rotateRight(t, key & 0x1f);
                key += acc >> (t & 0x1f);
            }
            // The character enters only here, and twice: added to t and added to acc on the right
            // side of the final XOR.
            mix = t + ch + (key >> (ch & 0x1f)) ^ t ^ ch + acc;
        }
        return Integer.rotateLeft(key, 19) - acc ^ mix;
    }

    /** Buckets up to 64 characters into six hash-selected counters. */
    public int[] sixBucketHistogram(String input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int key = 699955753;
        int acc = bitCount ^ 0x29b87a29;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // Signed comparison of mix ^ key with mix decides whether acc or mix is updated first.
            if ((mix ^ key) <= mix) {
                acc = acc ^ mix - acc ^ mix + mix - Integer.rotateLeft(key, ch & 0x1f);
            } else {
                mix ^= acc >> (mix & 0x1f);
            }
            Integer.reverseBytes(acc);
            for (int r = 0; r < 2; r++) {
                key += key - key ^ acc - mix;
            }
            int t = key >>> (acc & 0x1f) ^ key << (ch & 0x1f);
            key = (key << (t & 0x1f)) + (Integer.reverseBytes(mix) ^ key);
            int u = t + ((ch | key) ^ key & 0x163);
            acc = u + (u + key) * 347;
            // The non-negative hash modulo 6 gives buckets 0..5, and each character adds a weight
            // of 1 to 4.
            buckets[((Integer.rotateLeft(key, 10) + acc ^ mix) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return buckets;
    }

    /** Mixes a pair of integers into one integer. */
    public int mixPairToInt(int a, int b) {
        // a and b are first combined only by XOR, but a also appears in later shifts and sums, so
        // swapping them can change the result.
        int f = b ^ a ^ state;
        int g = Integer.reverse(f) ^ 0x29b87aa2;
        int h = 699955874 + (f - state);
        for (int r = 4; r > 0; r--) {
            // Four rounds; g changes only when the rotated h equals g, otherwise h is remixed with
            // g.
            if (Integer.rotateRight(h, state & 0x1f) == g) {
                g = g + state - (f << (a & 0x1f));
            } else {
                h ^= (h + g) * 997 - (g >>> (f & 0x1f));
            }
        }
        int p = f + ((state ^ f) + (g ^ f));
        int q = (h + p) * 417 ^ p * h;
        for (int r = 1; r > 0; r--) {
            p += (Integer.lowestOneBit(state) ^ h) + (p - a);
            h ^= Integer.rotateRight(q, q & 0x1f) + (q + h);
        }
        int m = p - (Integer.reverseBytes(q) ^ p);
        // Addition binds before XOR: (rotateLeft(h, 5) + q) ^ m.
        return Integer.rotateLeft(h, 5) + q ^ m;
    }

    /** Splits up to 64 characters, read from the start, into chunks at hash-selected points. */
    public List<String> splitStringForward(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 699956139;
        int acc = reverseBytes ^ 0x29b87bab;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cursor = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // Compares twice mix, as a signed int, with the character code to choose which of acc
            // or key changes.
            if (mix + mix >= ch) {
                int t = acc ^ key;
                int u = acc - (t + t);
                acc = u + (u >> (key & 0x1f));
            } else {
                key = acc * mix ^ mix - ch;
            }
            int w = mix ^ ((mix | key) ^ mix & 0xf6);
            acc += (key ^ ch) - (Integer.highestOneBit(w) ^ key);
            mix = w - (Integer.lowestOneBit(ch) ^ w);
            cursor.append(ch);
            // Cuts when the low three bits of the hash are zero; joining the chunks gives the
            // first 64 characters in order.
            if (((Integer.rotateLeft(key, 31) + acc ^ mix) & 7) == 0) {
                chunks.add(cursor.toString());
                cursor = new StringBuilder();
            }
        }
        if (cursor.length() > 0) { chunks.add(cursor.toString()); }
        return chunks;
    }

    /** Renders up to 64 characters as printable ASCII text derived from their hash. */
    public String hashToText(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int key = 699956199;
        int acc = reverse ^ 0x29b87be7;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Subtraction binds before XOR, so the character and key are subtracted from the
            // shifted mix before it is XORed with mix.
            int t = mix ^ (mix >> (mix & 0x1f)) - (input.charAt(i) + key);
            mix = t + Integer.rotateLeft(t, key & 0x1f);
            // Squaring key each step makes it depend on all earlier characters through mix and
            // acc.
            key *= key;
            acc -= ((mix | mix) ^ mix & 0x269) + Integer.rotateLeft(mix, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (mix * state != j) {
                    acc += (key + mix) * 529 - (key >>> (state & 0x1f));
                } else {
                    acc -= state ^ mix ^ (mix + mix) * 973;
                }
            }
            // The 6-bit value plus 32 gives codes 32 to 95, from space to underscore; for example,
            // 33 maps to 'A'. The output has one character per character read.
            text.append((char) (((Integer.rotateLeft(key, 30) + acc ^ mix) & 0x3f) + 32));
        }
        return text.toString();
    }

    /** Mixes up to 32 integers of an array. */
    public int[] mixIntArray(int[] input) {
        int f = state, g = 699955624, h = Integer.bitCount(f) ^ 0x29b879a8;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = input[i];
            // f changes before each element from state and the previous g, so output i depends on
            // all earlier elements.
            f ^= (state + g) * 101;
            int t = Integer.reverse(value) ^ h;
            int u = g ^ Integer.bitCount(state) ^ t;
            for (int j = 0; j < 4; j++) {
                // Four rounds; the signed test (u + f) * 747 > j chooses between shifting u by f
                // and subtracting the top bit of h.
                f = (u + f) * 747 > j ? (u << (f & 31)) + (h >> (state & 31)) : f - (Integer.highestOneBit(h) ^ f);
            }
            g = (h + f) * 699 - (u + f) * 167 - (state + h + (h >> (value & 31)));
            // XOR binds loosest, so the rotated g, f and h are combined bit by bit.
            out[i] = Integer.rotateLeft(g, 18) ^ f ^ h;
        }
        return out;
    }

    /** Mixes up to 32 integers of an array in one forward pass. */
    public int[] mixIntArrayAlt(int[] input) {
        int f = state, h = 699955840, g = Integer.bitCount(f) ^ 0x29b87a80;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = input[i];
            int t = h ^ f;
            int u = g + t;
            int w = u ^ (h + u) * 469;
            int product = h * f;
            for (int j = 0; j < 3; j++) {
                w = product;
            }
            int d = w - (t + ((f | state) ^ f & 0x347));
            // Subtracting h + f from h leaves h equal to -f.
            h -= h + f;
            g = d ^ (d + f) * 661 + (f + h);
            // In the usual branch, value and g are mixed into h; otherwise f absorbs h * g.
            if (state + h != 4) {
                int e = h ^ (g + value) * 453 + (h + h) * 457;
                h = e ^ (Integer.reverse(value) ^ g ^ g + e);
            } else {
                f += h * g;
            }
            // h, f and g all carry across elements, so each output depends on the earlier inputs.
            out[i] = Integer.rotateLeft(h, 16) ^ f ^ g;
        }
        return out;
    }

    /** Generates up to 64 deterministic 64-bit values with a different pair of operation branches. */
    public List<Long> generateLongsAlt(int seed) {
        int f = state ^ seed, g = Integer.reverse(f) ^ 0x29b87acb;
        int h = 699955915;
        List<Long> result = new ArrayList<>();
        // The seed also sets the count: negative seeds give an empty list, and seeds above 64 give
        // 64 values.
        int total = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < total; i++) {
            h = h - h + Integer.rotateRight(f, f & 0x1f);
            int p = f - ((state | g) ^ g & 0x14);
            // The arithmetic shift binds before & 3, giving two bits of g at position i; sel 0
            // changes p, sel 1 rotates p into h, and 2 or 3 use the product form.
            int sel = g >> (i & 0x1f) & 3;
            if (sel != 0) {
                h += sel != 1 ? (Integer.highestOneBit(i) ^ p) - h * p : Integer.rotateLeft(p, g & 0x1f);
            } else {
                p ^= (Integer.bitCount(p) ^ g) - (p ^ h);
            }
            f = p + (p - g - (state + g) * 337);
            // The folded hash fills the high word and h, masked to unsigned, the low word.
            result.add((long) (Integer.rotateLeft(h, 24) + g ^ f) << 32 ^ h & 0xffffffffL);
        }
        return result;
    }

    /**
     * Combines a pair of integers and reduces them with a Euclidean remainder loop.
     *
     * @param x first integer component
     * @param y second integer component
     * @return combined numeric value
     */
    public long combinePair(int x, int y) {
        // f is a bit count from 0 to 32, so only the number of set bits of x ^ y ^ state seeds the
        // mix.
        int f = Integer.bitCount(x ^ y ^ state);
        int h = 699955836;
        int g = f ^ 0x29b87a7c ^ ((state | 0x29b87a7c) ^ 0x48 ^ 699955836 >>> (state & 0x1f));
        int k = (g ^ 0x29b87a7c) - (Integer.reverse(g) ^ 0x29b87a7c);

        for (int i = 3; i > 0; i--) {
            if ((state ^ g) != i) {
                h = Integer.rotateLeft(k, g & 0x1f);
            } else {
                k ^= ((h | k) ^ h & 0x3ab) - (h + h);
            }
        }
        int p = k ^ ((k | x) ^ k & 0x1d9);
        int q = h ^ Integer.rotateRight(p, g & 0x1f) - (g + x);
        for (int i = 3; i > 0; i--) {
            q -= x;
            p ^= (p | q) ^ p & 0x18b;
        }
        // Both operands are at least 1, so the remainder loop always finishes with a positive gcd.
        long x0 = Math.abs((long) x) + (p & 0xff) + 1L;
        long x1 = Math.abs((long) y) + (q & 0xff) + 1L;
        while (true) {
            long t = x0;
            x0 = x1;
            if (x0 == 0) {
                // Subtraction binds before XOR: the gcd is XORed with p ^ (rotateLeft(q, 11) - g),
                // sign-extended to long.
                return t ^ (p ^ Integer.rotateLeft(q, 11) - g);
            }
            x1 = t % x0;
        }
    }

    /** Mixes up to 32 integers and returns the transformed array. */
    public int[] mixInts(int[] input) {
        int f = state, g = Integer.reverseBytes(f) ^ 0x29b878dd;
        int h = 699955421, len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int j = input[i];
            int t = g + (Integer.highestOneBit(state) ^ h);
            for (int k = 3; k > 0; k--) {
                // f - f is 0, so the test is 0 < k - 1: rounds k = 3 and 2 subtract a mix of f and
                // t, and round k = 1 sets h to (h + f) * 73.
                h = f - f < k - 1 ? h - (Integer.reverse(f) ^ t ^ Integer.rotateRight(f, h & 31)) : (h + f) * 73;
            }
            int u = f + t;
            h -= ((f | j) ^ f & 0x219) + u;
            g = t + u - ((j + f) * 983 - ((f | h) ^ f & 0x2cf));
            // Addition binds before XOR: (rotateLeft(h, 4) + g) ^ f.
            out[i] = Integer.rotateLeft(h, 4) + g ^ f;
        }
        return out;
    }

    /** Splits up to 64 characters, read from the end, when the hash matches a small mask. */
    public List<String> splitByMask(String input) {
        int f = state, h = Integer.reverseBytes(f) ^ 0x29b87930;
        int g = 699955504;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> items = new ArrayList<>();
        StringBuilder cursor = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Visits the first 64 characters backwards, so joining the items gives that prefix
            // reversed.
            char ch = input.charAt(limit - 1 - i);
            h += (g | ch) ^ g & 0x37d;
            int xor = g - (g - h);
            int shift = f & 0x1f;
            // The unsigned shift of xor by f's low five bits, masked to two bits, picks which of
            // h, xor or f changes.
            switch (xor >>> shift & 3) {
                case 0 -> h ^= f >>> (xor & 0x1f);
                case 1 -> xor -= state * h;
                default -> f = Integer.rotateRight(h, shift);
            }
            int n = xor ^ (h ^ f);
            g = (state ^ n) - (n - h);
            f -= ((f | f) ^ f & 0x34d) - (Integer.highestOneBit(f) ^ h);
            for (int k = 2; k > 0; k--) {
                int m = g >> (state & 0x1f) ^ (f ^ h) ^ g;
                g = m + (k - 1) ^ m;
            }
            cursor.append(ch);
            // Cuts when the low three bits of the hash are zero; a remainder is added after the
            // loop.
            if (((Integer.rotateLeft(g, 14) - h ^ f) & 7) == 0) {
                items.add(cursor.toString());
                cursor = new StringBuilder();
            }
        }
        if (cursor.length() > 0) { items.add(cursor.toString()); }
        return items;
    }

    /** Splits up to 64 characters, read from the start, when bit 2 of the hash is clear. */
    public String[] splitChunks(String input) {
        int f = state, g = 699955851, h = Integer.bitCount(f) ^ 0x29b87a8b;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cursor = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int t = f - (((f | g) ^ f & 0x327) - (Integer.reverse(state) ^ g));
            switch ((Integer.reverse(g) ^ t) & 3) {
                case 0 -> t += Integer.rotateRight(g, g & 0x1f) ^ t - state;
                case 1 -> h -= (t >> (t & 0x1f)) + h * h;
                case 2 -> t ^= (t + t) * 755 - (Integer.lowestOneBit(g) ^ g);
                case 3 -> g += (Integer.bitCount(t) ^ g) - (h >>> (t & 0x1f));
                default -> t += Integer.bitCount(g) ^ h;
            }
            int u = g * h;
            f = t * state + u;
            h = (f - h ^ (f ^ ch)) + ((f << (g & 0x1f)) - (g - state));
            cursor.append(ch);
            // Cuts when bit 2, value 4, of the hash is clear; the remainder follows after the
            // loop.
            if (((Integer.rotateLeft(g, 13) - h ^ f) & 4) == 0) {
                chunks.add(cursor.toString());
                cursor = new StringBuilder();
            }
        }
        if (cursor.length() > 0) { chunks.add(cursor.toString()); }
        // Joining the array gives the first 64 characters in order; a null or empty input gives a
        // zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Returns the last index among the first 32 values whose running hash equals the target, or -1. */
    public int findMatchIndexAlt(int[] values, int target) {
        int mix = state ^ target;
        int bitCount = Integer.bitCount(mix);
        int key = 699955798;
        int acc = bitCount ^ 0x29b87a56;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            // Only the low five bits of each value are used, as the shift distance for mix.
            key += mix << (values[i] & 0x1f);
            Integer.lowestOneBit(acc);
            for (int r = 0; r < 3; r++) {
                mix = Integer.rotateLeft(key, mix & 0x1f);
            }
            int shift = key & 0x1f;
            acc = acc + Integer.rotateRight(mix, shift) - (mix << shift);
            mix -= state + mix + (Integer.reverseBytes(mix) ^ mix);
            // found keeps the last index whose hash equals target, or -1 when none does.
            if ((Integer.rotateLeft(key, 14) + acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Hashes up to 64 characters of a string, read from the end, together with a seed. */
    public int hashStringFolded(String input, int seed) {
        int mix = seed ^ state;
        int reverse = Integer.reverse(mix);
        int key = 699955755;
        int acc = reverse ^ 0x29b87a2b;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int t = acc ^ ((acc + acc) * 941 ^ (key + acc) * 247);
            int u = key - (t ^ t);
            for (int r = 0; r < 2; r++) {
                // Two rounds; u - (u + ch) cancels u, leaving -ch plus a state-dependent mix term
                // each round.
                u = u - (u + ch) + ((mix >>> (state & 0x1f)) - ((state | mix) ^ mix & 0x16b));
            }
            // The arithmetic shift binds before the XOR, and the subtraction groups as mix -
            // state.
            acc = (t ^ (mix ^ u)) >> (state & 0x1f) ^ mix - state;
            key = u ^ state * u;
        }
        // Read as (rotateLeft(key, 24) - acc) ^ mix.
        return Integer.rotateLeft(key, 24) - acc ^ mix;
    }

    /** Twists one integer through a branch selected by its bits. */
    public int twistInt(int v) {
        int mix = state ^ v;
        int acc = Integer.reverseBytes(mix) ^ 0x29b8789f;
        // mix << 31 keeps only the lowest bit of mix, moved to the sign bit.
        int key = 699955359 - ((mix << 31) + (mix ^ 0x29b8789f));
        int t = acc ^ (Integer.reverse(key) ^ key);
        // Masking to two bits covers cases 0 to 3; case 3 is handled by the default.
        switch (((mix | state) ^ mix & 0x225) & 3) {
            case 0 -> mix ^= key ^ v ^ (mix ^ mix);
            case 1 -> key ^= Integer.bitCount(state);
            case 2 -> t -= mix ^ t;
            default -> key = Integer.rotateLeft(t, state & 0x1f);
        }
        // The inner XOR groups as (v | t) ^ (t & 0x389) ^ key before the rotation.
        return Integer.rotateLeft((v | t) ^ t & 0x389 ^ key, 11) + t ^ mix;
    }

    /** Walks up to 32 longs from the end and returns a composed 64-bit value. */
    public long hashLongsAlt(long[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int key = 699955825;
        int acc = bitCount ^ 0x29b87a71;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Walks the first 32 elements backwards.
            long value = values[len - 1 - i];
            int t = key - Integer.rotateLeft(key, state & 0x1f);
            int u = mix - (((state | t) ^ t & 0xaa) - Integer.rotateLeft(acc, mix & 0x1f));
            int rotated = Integer.rotateLeft(acc, t & 0x1f);
            // The element is folded to 32 bits, and only its low five bits are kept, as the shift
            // distance for t and u.
            int shift = (int) (value ^ value >>> 32) & 0x1f;
            key = t + (rotated + (t >> shift)) + Integer.rotateLeft(u, shift);
            mix = (u + key) * 759;
        }
        // Packs the folded hash as the high word and key, masked to unsigned, as the low word.
        return (long) (Integer.rotateLeft(key, 4) - acc ^ mix) << 32 ^ key & 0xffffffffL;
    }

    /** Splits up to 64 characters, read from the start, into chunks at hash-selected points. */
    public String[] splitToArray(String input) {
        int mix = state;
        int key = 0x29b87b41 ^ Integer.reverseBytes(mix);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cursor = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] terms = new int[3];
            char ch = input.charAt(i);
            // mix - mix is always 0, so zero contributes nothing to the sums and XORs below.
            int zero = mix - mix;
            terms[0] = key << (state & 0x1f);
            terms[1] = zero + key;
            terms[2] = mix - ch;
            for (int j = 0; j < 3; j++) {
                mix += terms[j] + key ^ (Integer.bitCount(zero) ^ key);
            }
            int t = mix + Integer.rotateLeft(key, key & 0x1f);
            // With zero equal to 0, this holds only when key is 0 or has exactly one set bit.
            if ((Integer.lowestOneBit(key) ^ zero) == key) {
                key = (key ^ (t >>> (zero & 0x1f)) + (Integer.reverseBytes(zero) ^ zero)) + state * zero;
            } else {
                key ^= zero ^ ch;
            }
            int u = zero - ((key | t) ^ key & 0x3c1);
            int w = u - ((u | key) ^ u & 0x3c4);
            mix = t - ((key << (state & 0x1f)) - w * w);
            cursor.append(ch);
            // Cuts when the low three bits are zero; joining the array gives the first 64
            // characters in order.
            if (((Integer.rotateLeft(w, 15) ^ mix ^ key) & 7) == 0) {
                chunks.add(cursor.toString());
                cursor = new StringBuilder();
            }
        }
        if (cursor.length() > 0) { chunks.add(cursor.toString()); }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Transforms up to 32 integers of an array. */
    public int[] transformInts(int[] input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 699956081;
        int acc = reverseBytes ^ 0x29b87b71;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            // acc and key carry across elements, so each output depends on all earlier inputs.
            int t = acc + (acc ^ key);
            int u = key + (key >> (t & 0x1f) ^ key + state);
            acc = t * u + mix * u;
            mix = (u | state) ^ u & 0xff ^ state * u;
            // Three rounds feed the value into acc through mask terms and then feed acc and mix
            // into u.
            for (int r = 3; r > 0; r--) {
                acc -= ((acc | value) ^ acc & 0x3c4) + ((state | acc) ^ acc & 0xe8);
                u += Integer.highestOneBit(mix) ^ acc;
            }
            key = u + (acc ^ u ^ ((u | acc) ^ u & 0x36c));
            // Addition binds before XOR: (rotateLeft(key, 21) + acc) ^ mix.
            out[i] = Integer.rotateLeft(key, 21) + acc ^ mix;
        }
        return out;
    }
}
