/*
 * Derives pseudo-random ints, longs, strings, byte and double arrays, maps and chunk splits from
 * caller input. It does this by running each input through a few int registers that are rotated,
 * shifted, multiplied and XORed. Every method starts its registers from the public seed field plus
 * fixed constants and keeps all other working state in locals. Results therefore depend only on
 * the arguments and seed, and methods may be called in any order. Inputs are clamped to bounded
 * sizes (32 array elements, 64 characters, 16 by 16 grid cells, 64 list entries), and null
 * collections are treated as empty. Long results place one 32-bit value in the high word and
 * another in the low word.
 */
package app.hash24;

import app.hash37.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mixing and transform routines over ints, longs, doubles, strings and maps.
 */
public final class IntMixer2 {
    /**
     * Every method uses this as a starting register and as a mixing operand, and no method assigns
     * it, so changing it from outside changes all later results.
     */
    public int seed = 0x0007BB68;
    /**
     * Set once by the constructor to a fixed value; being final, it stays the same for the life of
     * the instance.
     */
    public final long baseKey;

    public IntMixer2() {
        baseKey = 333369626L;
    }

    /**
     * Maps up to the first 32 ints to the same number of outputs; a null array yields an empty
     * array and a 40-element array yields 32 results. drift and noise carry over from one element
     * to the next, so each output also depends on its position and on the iterations before it.
     */
    public int[] mixIntsReversed(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int drift = 333370396;
        int noise = reverse ^ 0x13DED41C;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int round = 2;
            // The do-while with round starting at 2 runs its body twice, for round 2 and then 1,
            // before --round reaches 0.
            do {
                if ((drift + noise) * 869 < 26) {
                    drift ^= (Integer.bitCount(value) ^ state) - (drift + state);
                } else {
                    drift -= (drift ^ round) + (drift ^ state);
                }
            } while (--round > 0);
            int mask = (Integer.highestOneBit(seed) ^ noise) - (noise & 0x1F7 ^ (noise | drift));
            int mixed = Integer.bitCount(drift) ^ state ^ mask;
            // Masking with 3 gives 0..3: values 0 and 1 each take their own branch, while 2 and 3
            // both fall through to the last one.
            int pick = Integer.rotateLeft(drift, seed & 31) & 3;
            if (pick == 0) {
                drift += (state + state) * 359 ^ mixed - drift;
            } else if (pick == 1) {
                drift += state - drift;
            } else {
                mixed += seed * drift;
            }
            noise = mixed ^ (Integer.highestOneBit(seed) ^ mixed) + mixed * drift;
            // Evaluated as ((rotateLeft(drift, 12) - noise) ^ state), since subtraction binds
            // tighter than XOR.
            result[idx] = Integer.rotateLeft(drift, 12) - noise ^ state;
        }
        return result;
    }

    /**
     * Returns a list whose length is keyInput clamped to 0..64: -5 gives an empty list, 10 gives
     * 10 entries and 100 gives 64. keyInput also enters salt through the XOR with seed. salt and
     * drift carry across iterations, so each entry depends on all the entries before it.
     */
    public List<Long> buildLongs(int keyInput) {
        int salt = seed ^ keyInput;
        Integer.reverseBytes(salt);
        List<Long> output = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, keyInput));
        int drift = 333369706;
        for (int i = 0; i < count; i++) {
            // Shift distances are masked with & 31 explicitly; Java applies the same 5-bit mask to
            // any int shift, so a distance of 33 acts as 1.
            int mixed = (salt << (salt & 31)) - (salt >> (drift & 31)) + salt ^ salt * salt;
            salt += (drift ^ drift) + (Integer.reverseBytes(salt) ^ salt);
            int state = seed;
            int folded = mixed ^ (salt ^ drift) + (salt + state);
            drift -= Integer.rotateLeft(folded, state & 31) - (Integer.lowestOneBit(salt) ^ folded);
            int round = 2;
            // The post-decrement test runs the body twice: round is 2 and then 1 when the test
            // passes, and the third test sees 0.
            while (round-- > 0) {
                if (drift >> (seed & 31) >= salt) {
                    folded ^= drift + salt + drift * drift;
                } else {
                    folded += Integer.highestOneBit(drift) ^ folded;
                }
            }
            if ((salt + drift) * 425 >= salt) {
                drift = (salt >>> (salt & 31)) + (drift + ((seed | drift) ^ drift & 0x3D) + folded) * 585;
            } else {
                salt -= folded * folded;
            }
            // Packs a high word with drift's bits in one long. The & 0xFFFFFFFFL widens drift
            // without sign extension, so drift = -1 contributes 0x00000000FFFFFFFF and leaves the
            // high word as it is instead of flipping it to all ones.
            output.add(Long.valueOf((long) (salt ^ Integer.rotateLeft(drift, 30) - folded) << 32 ^ drift & 0xFFFFFFFFL));
        }
        return output;
    }

    /**
     * Transforms up to 32 ints, one output per element. state and drift are chained from element
     * to element, so each output reflects every earlier input; value enters the first mix of state
     * and, in the else branch, the drift update.
     */
    public int[] mixIntsCarry(int[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        int drift = 333370613;
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            // Read as state + ((state | value) ^ (state & 0x3A2)), because & binds tighter than ^
            // and + binds tighter than both.
            int mixed = state + ((state | value) ^ state & 0x3A2);
            int bits = Integer.bitCount(seed) ^ mixed;
            state = mixed ^ (mixed + bits ^ (Integer.lowestOneBit(mixed) ^ bits));
            // A result of 11 or less takes the branch that rewrites both state and drift;
            // otherwise only drift absorbs the value.
            if (((state | drift) ^ state & 0x151) <= 11) {
                state -= state >> (state & 31) ^ drift << (drift & 31);
                drift -= drift + state - (state + bits);
            } else {
                drift += (value + state) * 135 ^ (Integer.bitCount(drift) ^ state);
            }
            result[idx] = Integer.rotateLeft(drift, 7) + bits ^ state;
        }
        return result;
    }

    /**
     * Hashes at most the first 64 characters of input together with salt into one int. Null is
     * treated as the empty string, which skips the loop and returns a value formed from salt and
     * seed alone. The same text under a different salt starts from a different point through x =
     * salt ^ seed.
     */
    public int hashText(String input, int salt) {
        int x = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int drift = 333369847;
        int noise = reverseBytes ^ 0x13DED1F7;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            // Walks the clamped prefix backwards: for a 100-character string n is 64, so indices
            // 63 down to 0 are read, not the last 64 characters.
            char ch = safe.charAt(n - 1 - i);
            // The & 3 mask keeps pick in 0..3, so one of the four character-dependent branches
            // runs on each step.
            int pick = ((drift | noise) ^ drift & 0x2F2) & 3;
            if (pick == 0) {
                x = x - (ch ^ drift);
            } else if (pick == 1) {
                noise ^= (ch | noise) ^ noise & 0x1A4;
            } else if (pick == 2) {
                x = Integer.rotateRight(x, x & 31);
            } else if (pick == 3) {
                x = x - ((Integer.lowestOneBit(ch) ^ x) + x * x);
            } else {
                drift = (seed + x) * 313;
            }
            if (Integer.rotateRight(x, noise & 31) > noise) {
                noise = seed ^ x;
            } else {
                drift += (drift + drift) * 651 + (drift + noise) * 209;
            }
            drift += Integer.rotateRight(noise, seed & 31);
            noise += x >> (noise & 31);
            // Arithmetic shift by the low five bits of x itself: a negative x stays negative, and
            // an x whose low five bits are 0 is left unchanged.
            x >>= x & 31;
        }
        return Integer.rotateLeft(drift, 19) ^ x ^ noise;
    }

    /**
     * Cuts the first 64 characters, read in reverse order, into non-empty pieces. Each character
     * is appended to the current piece, and a bit test on the mixed registers decides whether the
     * piece closes after it. Joining the returned pieces gives the clamped prefix reversed; null
     * or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int drift = 333370067;
        int noise = bitCount ^ 0x13DED2D3;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int left = state - ((drift + state) * 399 + (drift + drift));
            int right = drift ^ drift + noise - (noise ^ drift);
            int pick = noise - noise & 3;
            if (pick == 0) {
                noise -= right ^ ch;
            } else if (pick == 1) {
                left ^= seed * left;
            } else {
                right += Integer.reverse(right) ^ left ^ noise + noise;
            }
            int mixed = Integer.rotateRight(noise, right & 31) + (left ^ Integer.reverseBytes(right));
            state = mixed * ch ^ mixed;
            drift = right + ch + noise * noise;
            current = current.append(ch);
            // A clear bit 2 in the mix closes the piece, so a piece can end after any number of
            // characters from 1 up.
            if (((Integer.rotateLeft(drift, 14) + noise ^ state) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no boundary closed; without this step the last
        // characters would be dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds up to 32 longs into one long. Each long is reduced to an int by XORing its halves, so
     * 0x0000000100000002L becomes 3. That part feeds noise, which carries to the next element
     * together with state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int noise = Integer.reverse(state) ^ 0x13DED223;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long v = values[idx];
            int part = (int) (v ^ (v >>> 32));
            state ^= state - noise ^ (333369891 + noise) * 501;
            int round = 3;
            // Runs three times: round is checked at 3, 2 and 1, and the check at 0 ends the loop.
            while (round-- > 0) {
                if ((state + noise) * 305 != 9) {
                    state ^= noise;
                } else {
                    state += (seed ^ state) - (333369891 + state);
                }
            }
            int mixed = noise ^ (seed + state) * 401;
            noise = mixed - ((Integer.highestOneBit(mixed) ^ 0x13DED223) - (part + mixed) * 227);
        }
        // The high word is built from noise and state. The low word is the constant operand,
        // masked to its unsigned 32-bit value.
        return (long) (Integer.rotateLeft(333369891, 15) - noise ^ state) << 32 ^ 333369891 & 0xFFFFFFFFL;
    }

    /**
     * Places up to 32 ints into at most ten buckets keyed 0..9. The LinkedHashMap keeps buckets in
     * the order they were first used, and each list keeps input order. Stored values are value ^
     * salt rather than the raw ints; salt is fixed for the whole call, so XORing with it again
     * recovers the input. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int drift = 333369963;
        int salt = bitCount ^ 0x13DED26B;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int spread = drift + (drift + value) * 715;
            int h = spread ^ ((spread | value) ^ spread & 0x2DB) + Integer.rotateRight(salt, salt & 31);
            int mixed = state - ((seed | state) ^ state & 0x13D);
            int round = 1;
            while (round-- > 0) {
                if (((mixed | salt) ^ mixed & 0x232) > h) {
                    h += (mixed | h) ^ mixed & 0x23E;
                } else {
                    mixed += (Integer.reverse(mixed) ^ mixed) + (h + round);
                }
            }
            state = (mixed + h) * 169;
            drift = Integer.rotateLeft(state, h & 31) + state * h;
            // Clearing the sign bit before % 10 keeps the key in 0..9; a negative operand would
            // otherwise give remainders down to -9.
            int bucketKey = ((Integer.rotateLeft(drift, 1) - salt ^ state) & 0x7FFFFFFF) % 10;
            // Creates a bucket's list on first use, so only buckets that receive at least one
            // value appear in the map.
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(bucketKey, bucket);
            }
            bucket.add(Integer.valueOf(value ^ salt));
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one long. Each long contributes only the bit count of its two
     * halves XORed together, so 0x0000000100000002L contributes bitCount(3) = 2.
     */
    public long foldLongsBytes(long[] values) {
        int state = seed;
        int noise = Integer.reverseBytes(state) ^ 0x13DED1F5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long v = values[idx];
            int mixed = noise ^ (Integer.bitCount((int) (v ^ (v >>> 32))) ^ 0x13DED1F5) + (Integer.reverseBytes(state) ^ noise);
            state ^= (state + mixed) * 821 - Integer.rotateRight(mixed, mixed & 31);
            int round = 2;
            // Two passes, each setting state to the same rotated constant before adjusting mixed
            // with the round number.
            while (round-- > 0) {
                state = Integer.rotateRight(333369845, 21);
                mixed -= (state + round) * 587 - (seed + 333369845);
            }
            noise = mixed ^ state >>> (mixed & 31);
        }
        // High word from noise and state; the low word is the constant, masked unsigned.
        return (long) (Integer.rotateLeft(333369845, 11) + noise ^ state) << 32 ^ 333369845 & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints into one. The arguments are not interchangeable: first enters again in the
     * drift update, in the accumulator loop and in the final expression, so mixPair(a, b) and
     * mixPair(b, a) can differ.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int bitCount = Integer.bitCount(x);
        int drift = 333369896;
        int noise = bitCount ^ 0x13DED228;
        for (int pass = 0; pass < 3; pass++) {
            drift = (Integer.reverseBytes(first) ^ x) + noise * first;
            noise = (x + x) * 567;
        }
        int rounds = 3;
        int state = seed;
        int mixed = noise ^ drift - state;
        int square = drift * drift;
        int acc = (state + mixed) * 829 ^ (Integer.lowestOneBit(square) ^ mixed) ^ mixed;
        // Three accumulator rounds. Each round rotates square by drift's low five bits and feeds
        // the result into the next round.
        while (rounds-- > 0) {
            acc += ((drift | square) ^ drift & 0x18E) + (acc + first) * 973;
            square ^= Integer.rotateLeft(square, drift & 31);
        }
        int doubled = acc + acc;
        return Integer.rotateLeft(doubled - ((doubled + square) * 43 + (first + doubled)), 23) + acc ^ square;
    }

    /**
     * Mixes salt and seed through one round per character position, for at most 64 positions. Null
     * counts as empty and returns a value built from the starting registers.
     */
    public int hashTextReversed(String input, int salt) {
        int x = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int drift = 333370093;
        int noise = reverseBytes ^ 0x13DED2ED;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            safe.charAt(n - 1 - i);
            int mixed = drift ^ drift - drift;
            drift = x - mixed ^ mixed;
            x = noise - noise + (drift + drift);
            // Three inner passes per position fold drift's highest set bit and x's lowest set bit
            // into drift.
            for (int round = 0; round < 3; round++) {
                drift ^= Integer.highestOneBit(drift) ^ drift ^ (Integer.lowestOneBit(x) ^ noise);
            }
        }
        return Integer.rotateLeft(drift, 26) ^ x ^ noise;
    }

    /**
     * Maps one int to one int. input enters through x = seed ^ input and again directly in tail,
     * and the result combines a rotated, shifted tail with mixed.
     */
    public int mixValue(int input) {
        int x = seed ^ input;
        int bitCount = Integer.bitCount(x);
        int drift = 333370416;
        int noise = bitCount ^ 0x13DED430;
        // Three rounds; the branch test compares a scaled drift against the round number.
        for (int round = 0; round < 3; round++) {
            if ((drift + round) * 137 != round) {
                x ^= noise - seed;
            } else {
                drift ^= (Integer.bitCount(x) ^ drift) + (Integer.highestOneBit(noise) ^ x);
            }
        }
        int mixed = drift + noise ^ drift << (seed & 31) ^ Integer.rotateLeft(noise, noise & 31) - (noise + noise);
        int tail = noise - ((input ^ noise) + (Integer.highestOneBit(seed) ^ mixed));
        return Integer.rotateLeft(tail >>> (tail & 31) ^ drift, 23) ^ mixed ^ tail;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty chunks; concatenating the
     * list gives back that prefix. The boundary after each character depends on phase, which
     * absorbs the character through a character-controlled unsigned shift.
     */
    public List<String> chunkText(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int phase = 333369770;
        int salt = bitCount ^ 0x13DED1AA;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            phase = state - salt + (phase ^ state - state ^ salt);
            for (int j = 0; j < 3; j++) {
                // (ch & 31) picks the shift, so character codes that differ by 32, such as 'A'
                // (65) and 'a' (97), both shift by 1.
                phase = phase + (phase >>> (ch & 31)) - Integer.rotateRight(salt, state & 31);
            }
            state -= (phase ^ phase) + (Integer.reverse(seed) ^ salt);
            current = current.append(ch);
            // A clear bit 2 closes the chunk after ch; the remainder is flushed after the loop.
            if (((Integer.rotateLeft(phase, 29) - salt ^ state) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Produces one int per element, up to 32. Each element contributes only its bit count, so 3
     * and 5, which both have two set bits, give the same output at the same position after the
     * same history.
     */
    public int[] shuffleInts(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int drift = 333369940;
        int noise = bitCount ^ 0x13DED254;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int incoming = input[idx];
            int round = 1;
            // Runs once: round is 1 at the first test and 0 at the second.
            while (round-- > 0) {
                noise += state >> (drift & 31);
                drift -= Integer.bitCount(noise) ^ drift;
            }
            for (int pass = 0; pass < 4; pass++) {
            }
            // Unsigned shift of noise by its own low five bits, so the result is never negative.
            drift = noise >>> (noise & 31);
            state += state - noise;
            noise = (noise ^ drift ^ drift << (drift & 31)) - (state ^ state) + (Integer.bitCount(incoming) ^ state);
            result[idx] = Integer.rotateLeft(drift, 24) ^ state ^ noise;
        }
        return result;
    }

    /**
     * Folds a possibly jagged grid of up to 16 rows by 16 columns into one long, row by row. Null
     * rows are skipped and each row uses its own length, so a 3-element row contributes 3 cells. A
     * null grid returns the packing of the starting registers.
     */
    public long foldMatrix(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int drift = 333370447;
        int noise = bitCount ^ 0x13DED44F;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Skipping instead of failing lets grids with some null rows pass through.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                drift ^= state - seed ^ state - noise;
                int mixed = state ^ drift >> (drift & 31);
                // Four rounds per cell, choosing between adjusting noise with v and adjusting
                // mixed with k.
                for (int k = 0; k < 4; k++) {
                    if ((mixed + mixed) * 419 <= 15) {
                        noise -= (drift | drift) ^ drift & 0x376 ^ (drift ^ v);
                    } else {
                        mixed -= drift - k ^ (drift + k) * 125;
                    }
                }
                state = mixed ^ mixed * drift;
            }
        }
        // High word from drift, noise and state; the low word is drift's bits, masked so that a
        // negative drift does not sign-extend.
        return (long) (Integer.rotateLeft(drift, 30) - noise ^ state) << 32 ^ drift & 0xFFFFFFFFL;
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes, XORed with a mask derived
     * from the arguments and seed. Each argument becomes |x| plus a value in 0..255 plus 1, so
     * both are at least 1 and the loop never divides by zero.
     */
    public long gcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        Integer.reverseBytes(mixed);
        int state = seed;
        int noise = 333370034 - ((state + 333370034) * 819 ^ 333370034 >>> (state & 31));
        for (int i = 0; i < 3; i++) {
            Integer.rotateLeft(noise, seed & 31);
        }
        int lowBits = mixed - (mixed ^ mixed);
        int tail = lowBits ^ noise;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: its magnitude
        // 2147483648 fits in a long but not in an int.
        long p = Math.abs((long) first) + (lowBits & 0xFF) + 1L;
        long q = Math.abs((long) second) + (noise & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace for p = 12, q = 18: (p, q) becomes (18, 12), then (12, 6), then (6, 0). On the
            // next pass p becomes 0 and previous holds 6, the divisor.
            long previous = p;
            p = q;
            if (p == 0L) {
                // The divisor is XORed with an int mask. That int is widened with sign extension,
                // so a negative mask also flips the upper 32 bits.
                return previous ^ (lowBits ^ Integer.rotateLeft(noise, 22) - tail);
            }
            q = previous % p;
        }
    }

    /**
     * Emits one printable character per position for up to 64 positions. Every character lies
     * between ' ' (32) and '_' (95), because the mix is masked to 0..63 and offset by 32.
     */
    public String scrambleText(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int drift = 333370493;
        int noise = reverse ^ 0x13DED47D;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            safe.charAt(n - 1 - i);
            int mask = (noise + (noise ^ drift) + drift) * 635;
            int seedCopy = seed;
            state ^= state - seedCopy + (mask >>> (mask & 31));
            noise = mask + (state - seedCopy);
            // With wraparound, doubling is <= noise for 0, for negatives down to -2^30 and for
            // positives of 2^30 or more; for example, -5 doubles to -10 and passes the test.
            if (noise + noise <= noise) {
                state -= noise - state;
                drift -= seedCopy * state - (drift + state) * 281;
            } else {
                noise -= noise ^ drift;
            }
            drift ^= state + noise;
            // Adds 32 to the 0..63 mask before the cast, so the result is always a printable
            // character.
            sb.append((char) (((Integer.rotateLeft(drift, 3) + noise ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a lowercase hex suffix
     * from 0 to 1f. Null entries are counted under the suffix alone. The suffix comes from
     * registers that change at every position, so equal strings at different positions may land
     * under different keys.
     */
    public Map<String, Integer> tallyHexKeys(String[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int phase = 333369772;
        int hint = reverseBytes ^ 0x13DED1AC;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String raw = input[i];
            if (raw != null) {
                raw.hashCode();
            }
            // >>> binds tighter than &, so this is (phase >>> (seed & 31)) & 3, a value in 0..3.
            int mode = phase >>> (seed & 31) & 3;
            if (mode == 0) {
                hint = hint + phase;
            } else if (mode == 1) {
                hint = (Integer.highestOneBit(hint) ^ state) - (hint ^ phase);
            } else if (mode == 2) {
                hint = hint - ((phase + state) * 617 + Integer.rotateLeft(state, phase & 31));
            } else if (mode == 3) {
                phase = phase * hint;
            } else {
                hint = hint + (state * phase - (hint - phase));
            }
            hint = hint << (state & 31);
            int next = state - state * phase;
            phase ^= (Integer.reverse(phase) ^ hint) - (phase - phase);
            state = next + (seed + hint);
            // Masking with 31 keeps the suffix to one or two hex digits; 26 gives "1a", so " ab "
            // becomes "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(phase, 7) ^ state ^ hint) & 31);
            Integer prev = out.get(key);
            // A first sighting stores 1 and each repeat adds one; the map keeps keys in
            // first-insertion order.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one. Each element enters offset through noise * v, and four taps
     * then fold into mixed, so each output depends on its element and on the state carried from
     * earlier ones.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int drift = 333369790;
        int noise = reverse ^ 0x13DED1BE;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int[] taps = new int[4];
            int v = input[idx];
            int cleared = drift ^ drift;
            int seedCopy = seed;
            int mixed = state - (cleared ^ seedCopy ^ ((state | state) ^ state & 0x320));
            int offset = cleared - noise * v;
            taps[0] = (noise + mixed) * 289;
            taps[1] = (v + offset) * 815;
            taps[2] = noise << (seedCopy & 31);
            taps[3] = seedCopy * mixed;
            // Each tap contributes only its lowest set bit XOR offset: a tap of 12 contributes 4
            // and a tap of 0 contributes 0.
            for (int t = 0; t < taps.length; t++) {
                mixed += Integer.lowestOneBit(taps[t]) ^ offset;
            }
            state = mixed ^ ((seed | noise) ^ noise & 0x2EB);
            drift = offset + offset;
            result[idx] = Integer.rotateLeft(drift, 4) + noise ^ state;
        }
        return result;
    }

    /**
     * Uses the same key scheme as the other tallies: the trimmed string plus a hex suffix in
     * 0..1f, counted per key. The string's hash enters noise only through its bit count.
     */
    public Map<String, Integer> tallySuffixKeys(String[] input) {
        int state = seed;
        int noise = Integer.reverse(state) ^ 0x13DED381;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String src = input[i];
            int mixed = noise + (noise - 333370241 - (Integer.bitCount(src == null ? 0 : src.hashCode()) ^ 0x13DED381));
            noise = Integer.rotateLeft(state, (mixed ^ (Integer.rotateLeft(state, 1) ^ seed * 333370241)) & 31);
            int round = 2;
            while (round-- > 0) {
                if ((seed + 333370241) * 173 < 5) {
                    state ^= state << 1;
                } else {
                    state += state * state;
                }
            }
            // A null entry becomes the bare suffix, so all null entries with the same suffix share
            // one count.
            String key = (src == null ? "" : src.trim()) + Integer.toHexString((Integer.rotateLeft(333370241, 28) ^ state ^ noise) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the packed longs for positions 0..i, and out
     * has the same length as the clamped input (at most 32). Long addition wraps on overflow
     * instead of failing.
     */
    public long[] accumulate(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int drift = 333369642;
        int noise = bitCount ^ 0x13DED12A;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int round = 3;
            // Three rounds update noise and state before the input value is read.
            while (round-- > 0) {
                noise += Integer.rotateRight(state, drift & 31) + Integer.rotateLeft(noise, state & 31);
                state ^= (drift | round) ^ drift & 0x2C6;
            }
            int[] taps = new int[2];
            int mixed = state - (Integer.lowestOneBit(drift) ^ state ^ state << (state & 31));
            taps[0] = (seed + noise) * 205;
            taps[1] = mixed - noise;
            for (int t = 0; t < taps.length; t++) {
                drift += (Integer.reverseBytes(taps[t]) ^ drift) - ((drift | noise) ^ drift & 0x1A9);
            }
            int offset = (drift ^ noise) + (noise - v);
            state = mixed + (offset ^ mixed);
            drift = Integer.rotateLeft(drift, drift & 31);
            noise = (drift ^ drift) - (state + drift) + offset;
            // Builds this element's packed long and adds it to the running sum; the & 0xFFFFFFFFL
            // stops a negative drift from sign-extending over the high word.
            sum += (long) (Integer.rotateLeft(drift, 31) - noise ^ state) << 32 ^ drift & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Runs one round per character position for up to 64 positions, carrying x, drift and noise
     * between rounds, and returns a mix of the three.
     */
    public int mixTextInt(String input, int salt) {
        int x = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int drift = 333370353;
        int noise = reverseBytes ^ 0x13DED3F1;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            safe.charAt(i);
            int mixed = noise + (Integer.rotateLeft(x, x & 31) ^ (Integer.reverseBytes(drift) ^ noise));
            int high = Integer.highestOneBit(drift) ^ mixed;
            int seedCopy = seed;
            noise = mixed ^ (high ^ (x + seedCopy) * 381);
            x ^= (drift | seedCopy) ^ drift & 0x23E ^ noise + x;
            Integer.reverseBytes(x);
            // Three inner passes fold x and drift into noise.
            for (int j = 0; j < 3; j++) {
                noise ^= ((seed | x) ^ x & 0x36) + (drift - noise);
            }
            drift -= x * drift;
        }
        return Integer.rotateLeft(drift, 6) - noise ^ x;
    }

    /**
     * Folds up to 32 longs into one long. Each long is reduced to an int by XORing its halves, and
     * that part enters drift at the end of the round, where it affects the next element's branch
     * choice.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int drift = 333369847;
        int aux = bitCount ^ 0x13DED1F7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int part = (int) (v ^ (v >>> 32));
            int seedCopy = seed;
            // The & 3 mask keeps branch in 0..3, and each value has its own case.
            int branch = ((aux | seedCopy) ^ aux & 0xD3) & 3;
            if (branch == 0) {
                aux = state << (drift & 31);
            } else if (branch == 1) {
                state = state + (((aux | aux) ^ aux & 0x6F) - (drift >> (drift & 31)));
            } else if (branch == 2) {
                drift += drift - seedCopy ^ drift * state;
            } else {
                aux += aux + state;
            }
            int tmp = (state + drift) * 407 - (aux + drift);
            int merged = (Integer.lowestOneBit(tmp) ^ state) - state * drift ^ tmp;
            // This loop header runs its body exactly once: round is 1 at the test and becomes 0
            // before the next test.
            for (int round = 1; round-- > 0;) {
                int shift = state & 31;
                drift = Integer.rotateRight(drift + ((merged ^ state) + (drift >>> shift)), shift);
            }
            aux = merged + (state - seed);
            state = state - state;
            drift = drift + ((part + state) * 305 ^ (Integer.bitCount(state) ^ state));
        }
        // Packs a combined high word over drift's unsigned low bits.
        return (long) (Integer.rotateLeft(drift, 17) ^ state ^ aux) << 32 ^ drift & 0xFFFFFFFFL;
    }

    /**
     * Tallies up to 32 strings like the other tally methods. Here the string's hash enters only
     * through branch 3, and the key is the trimmed text plus a hex suffix in 0..1f.
     */
    public Map<String, Integer> tallyKeys(String[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int drift = 333370042;
        int noise = bitCount ^ 0x13DED2BA;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String text = input[i];
            int hash = text == null ? 0 : text.hashCode();
            int seedCopy = seed;
            drift += drift + seedCopy;
            // (noise & 0x3C6) is taken first, then XORed with (noise | drift), and the final & 3
            // gives 0..3.
            int pick = ((noise | drift) ^ noise & 0x3C6) & 3;
            if (pick == 0) {
                drift ^= noise * seedCopy - (noise - state);
            } else if (pick == 1) {
                drift = state ^ noise;
            } else if (pick == 2) {
                noise ^= noise - noise + (noise ^ drift);
            } else {
                noise -= (drift ^ hash) + ((hash | drift) ^ drift & 0x3DB);
            }
            int mixed = noise + (Integer.rotateRight(drift, seedCopy & 31) ^ (noise + noise) * 715);
            int round = 3;
            // Three rounds that cross-feed drift and mixed.
            while (round-- > 0) {
                drift ^= (state | mixed) ^ state & 0x3DB ^ (drift ^ state);
                mixed ^= (drift + drift) * 381;
            }
            int folded = Integer.reverse(mixed) ^ mixed;
            noise = Integer.lowestOneBit(mixed) ^ state ^ folded;
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(drift, 7) + noise ^ state) & 31);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Scans up to 32 ints, updates x, drift and noise per element, and records the index whenever
     * the digest equals target. found is overwritten, so the last matching index is returned
     * rather than the first; -1 means no match, including for null input.
     */
    public int findMatchIndex(int[] input, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int drift = 333370320;
        int noise = reverseBytes ^ 0x13DED3D0;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int mixed = x ^ v;
            for (int k = 0; k < 3; k++) {
                noise += (Integer.highestOneBit(seed) ^ drift) - (noise - seed);
            }
            drift += Integer.rotateRight(noise, v & 31);
            for (int k = 0; k < 4; k++) {
                // Four rounds; the comparison decides whether noise is replaced or incremented by
                // mixed + k.
                if (((mixed | mixed) ^ mixed & 0x106) > mixed) {
                    noise = mixed - seed;
                } else {
                    noise += mixed + k;
                }
            }
            int folded = mixed ^ noise * mixed;
            x = folded ^ (seed + noise) * 899 - (drift << (folded & 31));
            if ((Integer.rotateLeft(drift, 9) ^ x ^ noise) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces one byte per input byte, up to 32; each output keeps only the low eight bits of the
     * mixed int.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int drift = 333369992;
        int noise = bitCount ^ 0x13DED288;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = input[i];
            noise ^= (noise + drift) * 617 - (seed + x);
            // value is a signed byte, so bytes 0x80 to 0xFF enter value * drift as -128 to -1.
            drift = drift - ((Integer.reverse(noise) ^ drift) + value * drift) - (noise >>> (noise & 31));
            int round = 3;
            // Three rounds, each stepping drift and x.
            while (round-- > 0) {
                drift ^= (noise | noise) ^ noise & 0xB0;
                int doubled = noise + noise;
                x -= doubled * 839 ^ doubled * 565;
            }
            x += drift + noise;
            out[i] = (byte) (Integer.rotateLeft(drift, 2) ^ x ^ noise);
        }
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order. Each key is renamed to
     * prefix + key + the hex of a mix that depends on the key's hash and on registers carried from
     * earlier entries. Null input gives an empty map, a null prefix counts as empty, and null keys
     * and values become "null" through String.valueOf. If two entries end up with the same new
     * key, only the later value is kept.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int drift = 333370438;
        int noise = reverseBytes ^ 0x13DED446;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int seedCopy = seed;
            state ^= drift ^ seedCopy;
            int shifted = drift - (noise - seedCopy);
            int mixed = noise ^ state * shifted;
            noise = mixed ^ ((mixed | shifted) ^ mixed & 0x392 ^ ((mixed | seedCopy) ^ mixed & 0x30C));
            drift = shifted - ((hash ^ state) + Integer.rotateLeft(state, seedCopy & 31));
            int round = 4;
            // The do-while starting at 4 runs four times.
            do {
                int gap = drift - noise;
                if (gap > drift) {
                    state ^= gap + (seed + state);
                } else {
                    noise += Integer.rotateLeft(noise, drift & 31) + (noise - drift);
                }
            } while (--round > 0);
            // toHexString prints the int as unsigned with 1 to 8 digits, so -1 becomes ffffffff.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(drift, 9) + noise ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, visiting them from index limit - 1 down to 0; for a 40-element
     * array that means indices 31 down to 0.
     */
    public long foldLongsReverse(long[] values) {
        int state = seed;
        int noise = Integer.reverseBytes(state) ^ 0x13DED1A9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            int[] taps = new int[3];
            long v = values[limit - 1 - i];
            int part = (int) (v ^ (v >>> 32));
            int mixed = noise & 0x5D ^ (noise | state);
            state += mixed - seed + Integer.rotateLeft(state, part & 31);
            noise = mixed + ((mixed + 333369769) * 245 - part * state);
            // The taps read state and noise after this element's updates, and all three fold into
            // noise.
            taps[0] = (state | noise) ^ state & 0x12F;
            taps[1] = (seed | noise) ^ noise & 0x1E5;
            taps[2] = state - 333369769;
            for (int t = 0; t < taps.length; t++) {
                noise += (taps[t] + state) * 429;
            }
            int round = 4;
            // Four rounds that multiply state and feed it into noise.
            while (round-- > 0) {
                state *= 333369769;
                noise -= (state + noise) * 361;
            }
        }
        return (long) (Integer.rotateLeft(333369769, 19) - noise ^ state) << 32 ^ 333369769 & 0xFFFFFFFFL;
    }

    /**
     * Derives one int per input, up to 32, and returns them insertion-sorted in ascending or
     * descending order according to the flag. The output holds the derived values, not the inputs.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int drift = 333370274;
        int pivot = reverse ^ 0x13DED3A2;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            pivot ^= (Integer.reverseBytes(pivot) ^ drift) - (state - drift);
            int shift = v & 31;
            int rotated = Integer.rotateLeft(pivot, shift);
            int seedCopy = seed;
            int mixed = (drift ^ drift * pivot) + (rotated ^ pivot + seedCopy);
            drift = mixed + (mixed + mixed ^ (seedCopy + pivot) * 343) + (state + pivot - Integer.rotateLeft(state, shift));
            state += (drift | state) ^ drift & 0x370;
            out[i] = Integer.rotateLeft(drift, 18) - pivot ^ state;
        }
        // Insertion sort: each key slides left past strictly greater neighbours, or strictly
        // smaller ones when descending, so equal values keep their derived order. For 3, 1, 2
        // ascending, 1 moves before 3 to give 1, 3, 2, then 2 moves before 3 to give 1, 2, 3.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = descending ? out[j] < key : out[j] > key;
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot freed by the last shift, or i itself when nothing was shifted.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by (m + 1) / (|noise| + 1), with m in 0..127, so zero
     * stays zero and NaN stays NaN. Only the low 32 bits of each value's IEEE 754 pattern feed the
     * registers; for 1.0 those bits are 0.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int drift = 333370153;
        int noise = bitCount ^ 0x13DED329;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            // The int cast keeps the low half of the 64-bit pattern.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int rot = noise ^ noise - bits;
            drift = drift ^ (rot >>> (state & 31) ^ (rot + drift) * 223) ^ ((state | state) ^ state & 0x2DA);
            Integer.reverseBytes(state);
            for (int i = 0; i < 3; i++) {
                rot = (rot | state) ^ state & 0x347;
            }
            state ^= drift >>> (rot & 31);
            noise = rot ^ rot * drift - (bits + rot) * 797;
            // Casting noise to double before Math.abs keeps the divisor at least 1, even for
            // Integer.MIN_VALUE, whose int absolute value stays negative. For m = 5 and noise = -3
            // the multiplier is 6 / 4 = 1.5.
            out[idx] = input[idx] * (((Integer.rotateLeft(drift, 23) + noise ^ state) & 127) + 1.0) / (Math.abs((double) noise) + 1.0);
        }
        return out;
    }

    /**
     * Copies and renames entries the same way as rekeyMapAlt, but with different mixing. The new
     * key is salt text + key + hex mix, values pass through String.valueOf, and drift and noise
     * carry over between entries.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String salt) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int drift = 333370313;
        int noise = reverseBytes ^ 0x13DED3C9;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = salt == null ? "" : salt;
        for (Map.Entry<String, String> en : input.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            int merged = state | drift;
            int mixed = noise + (drift + h + (state & 0xA5 ^ merged));
            noise = mixed + (Integer.rotateLeft(mixed, h & 31) + (merged ^ drift & 0x33C));
            int acc = drift ^ (Integer.reverseBytes(drift) ^ noise);
            // Four identical additions, so acc grows by four times (seed + noise), with
            // wraparound.
            for (int k = 0; k < 4; k++) {
                acc += seed + noise;
            }
            drift = acc + ((Integer.bitCount(seed) ^ noise) - h * noise);
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(drift, 8) ^ state ^ noise), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Derives up to 32 ints and returns them selection-sorted in the direction set by the
     * descending flag.
     */
    public int[] selectionSort(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int drift = 333370482;
        int noise = reverseBytes ^ 0x13DED472;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            int step = 2;
            do {
                int seedCopy = seed;
                if (drift + seedCopy >= state) {
                    drift = state >> (v & 31) ^ (Integer.bitCount(seedCopy) ^ state);
                } else {
                    noise = (Integer.reverseBytes(seedCopy) ^ drift) + ((noise | state) ^ state & 0x1B0);
                }
            } while (--step > 0);
            int mixed = drift ^ (v * state ^ ((noise | drift) ^ noise & 0x313));
            state -= Integer.rotateRight(noise, mixed & 31);
            drift = mixed + (state + mixed);
            out[i] = Integer.rotateLeft(drift, 9) + noise ^ state;
        }
        // Each pass finds the extreme of out[i..] and swaps it into slot i; among ties the first
        // one found stays selected, because only strict comparisons move selected. For 3, 1, 2
        // ascending, pass 0 gives 1, 3, 2 and pass 1 gives 1, 2, 3.
        for (int i = 0; i < out.length; i++) {
            int selected = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean choose = descending ? out[j] > out[selected] : out[j] < out[selected];
                if (choose) {
                    selected = j;
                }
            }
            // When selected equals i, the swap writes the same value back.
            int temp = out[i];
            out[i] = out[selected];
            out[selected] = temp;
        }
        return out;
    }

    /**
     * Folds the first 64 characters, front to back, together with salt into one int. Four inner
     * rounds mix each character into x before drift and noise advance.
     */
    public int foldText(String input, int salt) {
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int drift = 333370486;
        int noise = bitCount ^ 0x13DED476;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            for (int j = 0; j < 4; j++) {
                int mixed = (x & 0x2D1 ^ (x | ch)) + (Integer.reverse(ch) ^ noise);
                x = mixed ^ ((noise + j) * 371 ^ (Integer.lowestOneBit(mixed) ^ noise));
            }
            int gap = x - (drift - x);
            int seedCopy = seed;
            drift -= (noise >> (drift & 31)) - (gap + seedCopy) * 111;
            int folded = noise - (gap * drift - (noise >>> (seedCopy & 31)));
            noise = folded - (gap + folded);
            Integer.reverse(seedCopy);
            for (int j = 0; j < 2; j++) {
            }
            // x is set from noise here, so the next character's rounds start from the latest
            // noise.
            x = Integer.highestOneBit(seed) ^ noise;
        }
        return Integer.rotateLeft(drift, 7) - noise ^ x;
    }

    /**
     * Splits the first 64 characters, read in reverse, into non-empty rows. A row closes only when
     * the low three bits of the mix are all zero, which is stricter than the single-bit test in
     * splitChunks.
     */
    public String[] splitByMask(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int drift = 333370545;
        int noise = bitCount ^ 0x13DED4B1;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        List<String> rows = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int mixed = state - (state + ch) * 323 + ((noise + noise) * 163 + noise * ch);
            int round = 3;
            // Three rounds, each either lowering drift or scaling mixed.
            while (round-- > 0) {
                if (((noise | drift) ^ noise & 0xB2) <= round) {
                    drift -= Integer.lowestOneBit(ch) ^ mixed;
                } else {
                    mixed ^= (drift + mixed) * 205;
                }
            }
            int gap = (mixed ^ noise) - (mixed + noise);
            int spread = gap + ((gap ^ ch) + Integer.rotateRight(noise, drift & 31));
            Integer.bitCount(drift);
            for (int k = 0; k < 3; k++) {
                drift -= (spread + spread) * 7;
            }
            state = noise - ch ^ (Integer.reverseBytes(spread) ^ spread) ^ spread;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(drift, 19) + noise ^ state) & 7) == 0) {
                rows.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail row so that no characters are lost.
        if (cur.length() > 0) rows.add(cur.toString());
        return rows.toArray(new String[rows.size()]);
    }

    /**
     * Derives up to 32 ints through lane, salt and digest, each carried on to the next element,
     * then selection-sorts them by the flag as selectionSort does.
     */
    public int[] sortIntsMixed(int[] input, boolean descending) {
        int reverseBytes = Integer.reverseBytes(seed);
        int salt = 333369896;
        int lane = reverseBytes ^ 0x13DED228;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            int gap = lane - salt;
            lane = (v ^ gap) + ((gap | gap) ^ gap & 0x236);
            int digest = gap - ((salt ^ lane) - (salt << (salt & 31)));
            // Any difference other than 19 sets salt from digest; only 19 subtracts lane instead.
            if (salt - digest != 19) {
                salt = Integer.bitCount(digest) ^ digest;
            } else {
                salt -= lane;
            }
            out[i] = digest + Integer.rotateRight(lane, seed & 31) ^ Integer.rotateLeft(salt, 14) - lane;
        }
        for (int i = 0; i < out.length; i++) {
            int selected = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean choose = descending ? out[j] > out[selected] : out[j] < out[selected];
                if (choose) {
                    selected = j;
                }
            }
            int temp = out[i];
            out[i] = out[selected];
            out[selected] = temp;
        }
        return out;
    }

    /**
     * Like findMatchIndex, returns the last index among the first 32 whose digest equals target,
     * or -1 if none does.
     */
    public int findMatchIndexAlt(int[] input, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int drift = 333369644;
        int noise = bitCount ^ 0x13DED12C;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int gap = x - (Integer.reverseBytes(noise) ^ drift);
            int state = seed;
            // Precedence makes this (gap << (state & 31)) & 3; any shift of 2 or more clears the
            // low two bits and gives 0.
            int pick = gap << (state & 31) & 3;
            if (pick == 0) {
                noise ^= noise + drift;
            } else if (pick == 1) {
                drift += noise * noise ^ (gap ^ v);
            } else if (pick == 2) {
                drift -= Integer.rotateRight(drift, gap & 31);
            } else if (pick == 3) {
                noise ^= (drift ^ noise) + ((state | noise) ^ noise & 0x50);
            } else {
                noise += (drift << (noise & 31)) - noise * v;
            }
            noise -= gap ^ drift;
            int merged = drift | noise;
            int step;
            // (drift & 0x258) is taken before the XOR with merged.
            if ((drift & 0x258 ^ merged) > v) {
                step = (merged ^ drift & 0x34F) + drift * v;
                drift -= (noise >> (noise & 31)) - (Integer.reverseBytes(noise) ^ step);
            } else {
                int shift = v & 31;
                // For non-negative noise the two shifts agree and step is 0. For negative noise
                // with shift s > 0, step is the difference from sign fill; noise = -1 with s = 28
                // gives 15 - (-1) = 16.
                step = (noise >>> shift) - (noise >> shift);
            }
            drift -= Integer.rotateRight(noise, step & 31) ^ (Integer.bitCount(v) ^ drift);
            int masked = seed ^ noise;
            x = Integer.rotateLeft(step, v & 31) ^ masked;
            if ((Integer.rotateLeft(drift, 10) - noise ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces one character between ' ' and '_' per position for up to 64 positions; base, lane
     * and salt carry over between positions.
     */
    public String scrambleTextAlt(String input) {
        int base = seed;
        int lane = Integer.reverseBytes(base) ^ 0x13DED21A;
        int salt = 333369882;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int mix = base * seed;
            int delta = salt - (Integer.rotateRight(lane, lane & 31) + (salt * mix));
            // This loop header runs its body once.
            for (int pass = 1; pass-- > 0;) {
                lane = lane + ((Integer.reverseBytes(delta) ^ lane) + ((delta | delta) ^ (delta & 0x311)));
                mix = mix + (mix >> (seed & 31));
            }
            if (((seed | lane) ^ (lane & 0x199)) <= mix) {
                base = mix ^ (mix ^ mix ^ (delta + delta) * 793);
                delta = delta + ((delta + base) * 947 - Integer.rotateRight(lane, delta & 31));
            } else {
                base = mix ^ (mix >>> (lane & 31));
            }
            salt = delta + ((Integer.reverseBytes(base) ^ lane) - (Integer.reverseBytes(seed) ^ base));
            // 32 + (0..63) gives character codes 32..95.
            int code = 32 + ((Integer.rotateLeft(salt, 3) ^ base ^ lane) & 63);
            out.append((char) code);
        }
        return out.toString();
    }

    /**
     * Encodes the first 64 characters one for one, front to back, into characters 32..95. state,
     * drift and marker carry forward, so the same character encodes differently at different
     * positions.
     */
    public String encodeChars(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int drift = 333369801;
        int marker = reverse ^ 0x13DED1C9;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            // The rotation distance is (marker - (...)) & 31, since - binds tighter than &.
            int mix = Integer.rotateLeft(drift, marker - (Integer.reverseBytes(ch) ^ drift) & 31);
            // (state * ch) & 3 gives 0..3, which selects one of four updates.
            int choice = (state * ch & 3);
            if (choice == 0) {
                mix = mix + (Integer.highestOneBit(mix) ^ state);
            } else if (choice == 1) {
                mix = mix - ((ch | mix) ^ (mix & 0x3D7));
            } else if (choice == 2) {
                state = state + (state * mix);
            } else if (choice == 3) {
                drift = state * state;
            } else {
                int folded = mix ^ drift;
                drift = drift ^ (folded ^ folded);
            }
            marker = mix ^ drift * state;
            drift = state - state + (seed + state) * 631;
            // Masked to 0..63 and offset into the printable range 32..95.
            char out = (char) (32 + ((Integer.rotateLeft(drift, 22) + marker ^ state) & 63));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Maps one int to one int through four conditional rounds on x, a threshold branch on spread
     * and a final combination. input is used twice: through x = seed ^ input and again in folded.
     */
    public int mixSingle(int input) {
        int x = seed ^ input;
        int noise = Integer.bitCount(x) ^ 0x13DED286;
        for (int i = 0; i < 4; i++) {
            if ((Integer.lowestOneBit(seed) ^ noise) > i) {
                x = x - Integer.rotateLeft(x, x & 31);
            } else {
                x = x ^ 0xB1881E24;
            }
        }
        int spread = 0x13DED286 ^ (x + 333369990 ^ x + noise);
        // spread <= 14 is true for every negative spread.
        if (spread <= 14) {
            spread = ((spread | x) ^ (x & 0x314)) + Integer.rotateRight(x, seed & 31);
        } else {
            noise = noise + ((Integer.lowestOneBit(noise) ^ x) + (noise << (seed & 31)));
        }
        int shifted = x + (noise >>> (noise & 31));
        int state = seed;
        int mixed = (noise ^ state) - (state + spread) * 467;
        int folded = shifted - ((mixed ^ spread) - (input + spread) * 143);
        return (folded | folded) ^ folded & 0x339 ^ Integer.rotateLeft(spread, 30) - mixed;
    }

    /**
     * Hashes one int after first passing it through MixHasher2.scrambleInt on a newly created
     * helper; that result, not input, feeds all later steps.
     */
    public int hashViaHelper(int input) {
        int shifted = new MixHasher2().scrambleInt(input);
        int x = seed ^ shifted;
        int y = Integer.reverse(x) ^ 0x13DED243;
        int z = 333369923 - (y * 333369923 - (y + shifted) * 449);
        // Compares the lowest set bit of z, XORed with y, against z; this picks whether x and z
        // are rewritten or y is rotated into itself.
        if ((Integer.lowestOneBit(z) ^ y) >= z) {
            x = x - (x + y);
            z = (seed ^ y) - ((shifted | y) ^ (y & 0x1F9));
        } else {
            y = y + Integer.rotateLeft(y, z & 31);
        }
        int mix = (x ^ y);
        int grown = y + (Integer.bitCount(seed) ^ mix);
        int tail = grown + ((z >>> (mix & 31)) - Integer.rotateLeft(grown, z & 31));
        return mix ^ Integer.rotateLeft(z, 31) - tail;
    }

    /**
     * Builds keyInput entries clamped to 0..64, as buildLongs does. rev counts down from count - 1
     * to 0 and feeds drift and a rotation distance, and key, salt and drift carry over between
     * entries.
     */
    public List<Long> buildLongsAlt(int keyInput) {
        int key = seed ^ keyInput;
        int reverse = Integer.reverse(key);
        int drift = 333369919;
        int salt = reverse ^ 0x13DED23F;
        List<Long> list = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, keyInput));
        for (int i = 0; i < count; i++) {
            int rev = count - 1 - i;
            drift -= Integer.lowestOneBit(rev) ^ key;
            int mixed = key ^ (key + salt) * 369;
            int step;
            if (drift + mixed != salt) {
                step = mixed ^ Integer.highestOneBit(mixed) ^ drift + drift;
                drift += salt ^ step;
            } else {
                step = mixed - seed - (drift + rev) * 533;
            }
            salt += ((seed | salt) ^ salt & 0x339) + (step ^ step);
            key = step - Integer.rotateLeft(salt, step & 31) + Integer.rotateRight(drift, rev & 31);
            Integer.bitCount(salt);
            for (int p = 0; p < 2; p++) {
                drift = Integer.rotateRight(key, seed & 31);
            }
            // High word from drift, salt and key; the low word is drift's bits without sign
            // extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(drift, 1) + salt ^ key) << 32 ^ drift & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Produces one output per element, up to 32. state absorbs each v and drift absorbs state, so
     * every output depends on all earlier inputs.
     */
    public int[] chainInts(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int drift = 333370319;
        int noise = reverseBytes ^ 0x13DED3CF;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            // The low five bits of v also set the unsigned shift applied to drift.
            state = state - (state + v) - (drift >>> (v & 31));
            drift = drift + Integer.rotateLeft(state, noise & 31) ^ noise << (seed & 31) ^ state;
            out[i] = Integer.rotateLeft(drift, 17) + noise ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty tokens. A token closes when
     * bit 0 of the mix is zero, and the remainder is added after the loop.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int level = 333370589;
        int noise = bitCount ^ 0x13DED4DD;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            noise ^= (level + state) * 267 + (seed ^ state);
            int salt = level + Integer.rotateRight(state, ch & 31);
            int seedCopy = seed;
            int acc = (salt + seedCopy) * 509;
            // (salt - ch) & 3 chooses the update: 0 and 1 have their own branches, and 2 and 3
            // share the last one.
            int pick = salt - ch & 3;
            if (pick == 0) {
                level = salt + (Integer.lowestOneBit(ch) ^ salt ^ salt + salt);
            } else if (pick == 1) {
                level = (seedCopy + noise) * 299 ^ salt;
            } else {
                level = salt + (acc - ch);
            }
            state = level - level - (acc - noise) + acc;
            current = current.append(ch);
            if (((Integer.rotateLeft(level, 28) - noise ^ state) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Combines two ints through their XOR alone: only first ^ second enters, through x. Swapping
     * the arguments gives the same result, and pairs with equal XOR, such as (1, 3) and (0, 2),
     * also give the same result.
     */
    public int mixPairAlt(int first, int second) {
        int x = first ^ second ^ seed;
        int noise = Integer.reverseBytes(x) ^ 0x13DED407;
        int round = 4;
        // The do-while starting at 4 runs four times.
        do {
            int mixed = noise * x - (x + 333370375);
            noise = mixed ^ mixed + x;
        } while (--round > 0);
        int acc = 0x13DED407 ^ (noise + noise) * 479;
        for (int k = 0; k < 4; k++) {
            if (acc + noise != 10) {
                acc = Integer.highestOneBit(seed) ^ x;
            } else {
                acc ^= x * acc ^ Integer.rotateLeft(acc, k & 31);
            }
        }
        int merged = acc + (x - x ^ noise + x);
        int spread = x ^ Integer.rotateLeft(merged, merged & 31) + Integer.rotateLeft(merged, seed & 31);
        int tail = noise - Integer.rotateRight(noise, spread & 31);
        return spread ^ Integer.rotateLeft(merged, 16) ^ tail;
    }

    /**
     * Scales up to 32 doubles by (m + 1) / (|drift| + 1), with m in 0..127; state and drift carry
     * over between elements.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int state = seed;
        int drift = 0x13DED4DB ^ Integer.reverseBytes(state);
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(input[i]);
            int rotated = Integer.rotateLeft(drift, seed & 31);
            if (state + drift != drift) {
                rotated -= drift - state;
                state ^= (state >>> (state & 31)) + (drift ^ rotated);
            } else {
                state = (seed + rotated) * 697;
            }
            int round = 4;
            do {
                drift = drift - (rotated + state) + (Integer.bitCount(rotated) ^ rotated);
            } while (--round > 0);
            int mixed = (drift + rotated) * 163 + (drift ^ Integer.bitCount(state));
            int folded = mixed - mixed + (Integer.bitCount(state) ^ mixed) ^ rotated;
            int seedCopy = seed;
            drift = (state >>> (seedCopy & 31)) + mixed;
            // Casting drift to double before taking the absolute value keeps the divisor at least
            // 1.
            out[i] = input[i] * (((Integer.rotateLeft(folded ^ (state >>> (mixed & 31)) + mixed * seedCopy, 10) + drift ^ state) & 127) + 1.0)
                    / (Math.abs((double) drift) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|noise| + 1). The low 32 bits of the value's
     * IEEE 754 pattern enter mixed, so 1.0 and 2.0, whose low halves are both 0, start the same
     * way.
     */
    public double[] scaleDoublesByBits(double[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int drift = 333369634;
        int noise = reverse ^ 0x13DED122;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int mixed = drift - (state - (int) Double.doubleToLongBits(input[i]));
            noise ^= Integer.reverse(seed) ^ mixed;
            for (int k = 0; k < 2; k++) {
                state += noise - state - (seed + noise) * 485;
            }
            int seedCopy = seed;
            drift = mixed + (mixed + seedCopy);
            // pick is in 0..3, and each value has its own branch.
            int pick = Integer.rotateRight(state, seedCopy & 31) & 3;
            if (pick == 0) {
                noise += seed + drift;
            } else if (pick == 1) {
                drift += noise - seed;
            } else if (pick == 2) {
                state += (state << (seed & 31)) + (state >> (state & 31));
            } else {
                drift ^= pick != 3 ? drift + noise : drift * drift;
            }
            out[i] = input[i] * (((Integer.rotateLeft(drift, 4) - noise ^ state) & 127) + 1.0) / (Math.abs((double) noise) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose digest equals target, since later matches
     * overwrite found; returns -1 if there is no match.
     */
    public int findFirstMatch(int[] input, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int drift = 333369686;
        int noise = reverse ^ 0x13DED156;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int gap = drift - (drift >>> (v & 31));
            drift = noise - gap - (gap & 0x2DD ^ (seed | gap));
            Integer.bitCount(v);
            for (int k = 0; k < 4; k++) {
                x ^= x * noise;
            }
            int round = 3;
            // Three rounds, each folding x into drift and squaring x.
            while (round-- > 0) {
                drift ^= Integer.highestOneBit(seed) ^ x;
                x *= x;
            }
            noise -= x * drift + (drift + drift);
            if ((Integer.rotateLeft(drift, 28) + noise ^ x) == target) found = i;
        }
        return found;
    }

    /**
     * Scales up to 32 doubles by (m + 1) / (|noise| + 1), with m in 0..127; the low half of each
     * value's bit pattern feeds spread and noise.
     */
    public double[] scaleDoublesMixed(double[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int drift = 333369994;
        int noise = reverse ^ 0x13DED28A;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int mixed = state - drift - (drift ^ seed);
            drift = Integer.reverse(noise) ^ mixed;
            int spread = mixed + (Integer.rotateRight(noise, mixed & 31) ^ ((mixed | bits) ^ mixed & 8));
            int round = 4;
            // Runs four times, with round 4, 3, 2 and 1; round also enters both the comparison and
            // the rotation.
            do {
                if ((Integer.reverse(round) ^ drift) <= noise) {
                    noise += noise ^ bits;
                } else {
                    noise ^= drift ^ round ^ Integer.rotateLeft(spread, round & 31);
                }
            } while (--round > 0);
            state = spread + (seed * noise + ((bits | spread) ^ spread & 0x1A0));
            Integer.rotateRight(state, drift & 31);
            Integer.highestOneBit(seed);
            // Four multiply-and-add steps on drift.
            for (int k = 0; k < 4; k++) {
                drift += state * drift;
            }
            out[i] = input[i] * (((Integer.rotateLeft(drift, 14) + noise ^ state) & 127) + 1.0) / (Math.abs((double) noise) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into non-empty chunks, closing a chunk when
     * the low two bits of the mix are zero.
     */
    public List<String> chunkByMask(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int drift = 333370448;
        int noise = reverse ^ 0x13DED450;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            noise -= state * noise;
            int round = 4;
            int seedCopy;
            // seedCopy is declared before the do-while so that it is definitely assigned and still
            // visible when it is used after the loop.
            do {
                drift -= Integer.reverseBytes(drift) ^ drift;
                int rotated = Integer.rotateRight(state, round & 31);
                seedCopy = seed;
                state += rotated + (state << (seedCopy & 31));
            } while (--round > 0);
            int mixed = drift ^ (noise + state) * 805;
            drift = mixed ^ ((mixed | seedCopy) ^ mixed & 0x22A) + Integer.rotateRight(noise, state & 31);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(drift, 5) + noise ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the unfinished tail chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits in reverse order like chunkByMask, closing a row when the low two bits of the mix are
     * zero; each character enters through reverseBytes and as a shift amount.
     */
    public String[] splitAtMask(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int drift = 333370144;
        int noise = reverse ^ 0x13DED320;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        List<String> rows = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            drift ^= state << (drift & 31);
            int round = 2;
            do {
                // (noise ^ state) >= 7 is false for every negative XOR, so those values take the
                // drift branch.
                if ((noise ^ state) >= 7) {
                    state += Integer.rotateLeft(noise, seed & 31) - (drift - noise);
                } else {
                    drift += (Integer.bitCount(round) ^ state) + (drift + drift) * 563;
                }
            } while (--round > 0);
            noise -= Integer.rotateLeft(drift, state & 31) + (Integer.reverseBytes(ch) ^ drift);
            state ^= (noise << (ch & 31)) + (drift + state);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(drift, 15) - noise ^ state) & 3) == 0) {
                rows.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) rows.add(cur.toString());
        return rows.toArray(new String[rows.size()]);
    }

    /**
     * Folds up to 32 longs into one long. Each value's halves are XORed into folded, which reaches
     * lane through its lowest set bit and through the taps.
     */
    public long mixLongsRounds(long[] values) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int guide = 333370559;
        int lane = bitCount ^ 0x13DED4BF;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            int[] taps = new int[4];
            long v = values[i];
            int folded = (int) (v ^ (v >>> 32));
            int mixed = lane + guide * base - (base + base + (guide ^ base));
            lane = mixed - ((seed + base) * 45 + (Integer.lowestOneBit(folded) ^ mixed));
            int pivot = (guide >> (base & 31)) - (seed + base) * 397;
            taps[0] = Integer.reverseBytes(pivot) ^ pivot;
            taps[1] = seed + base;
            taps[2] = folded ^ pivot;
            taps[3] = base - lane;
            for (int t = 0; t < taps.length; t++) {
                lane -= (taps[t] ^ pivot) + (seed + base) * 575;
            }
            // Two rounds, each either rotating pivot against itself or merging it into base.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(lane, pivot & 31) >= base) pivot = pivot - Integer.rotateLeft(pivot, lane & 31);
                else base ^= (base | pivot) ^ base & 0x115;
            }
            guide = pivot ^ ((base + base) * 189 ^ (seed + pivot) * 529);
        }
        // Packs guide's bits into the low word without sign extension.
        return (long) (Integer.rotateLeft(guide, 15) - lane ^ base) << 32 ^ guide & 0xFFFFFFFFL;
    }

    /**
     * Folds a grid of up to 16 rows by 16 columns, reading each row from right to left. Null rows
     * are skipped and short rows use their own length.
     */
    public long foldMatrixRows(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int drift = 333369833;
        int noise = reverseBytes ^ 0x13DED1E9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a 5-element row, c = 0..4 reads indices 4 down to 0.
                int w = grid[r][cols - 1 - c];
                int mixed = state - ((state + w) * 351 ^ drift + drift);
                int round = 3;
                // Three rounds that update either drift or noise.
                while (round-- > 0) {
                    if (drift + mixed <= round) {
                        drift = Integer.rotateRight(drift, mixed & 31) ^ ((noise | w) ^ noise & 0xD2);
                    } else {
                        noise = drift - mixed ^ (Integer.reverse(mixed) ^ drift);
                    }
                }
                int shifted = mixed - (noise >>> (seed & 31));
                int folded = drift - ((shifted | drift) ^ shifted & 0x3A0);
                state = shifted - folded * w;
                drift = folded + ((folded + state) * 837 + ((w | state) ^ state & 0x140));
            }
        }
        return (long) (Integer.rotateLeft(drift, 23) + noise ^ state) << 32 ^ drift & 0xFFFFFFFFL;
    }

    /**
     * Folds over the first 32 positions of values, visiting indices from limit - 1 down to 0, and
     * packs drift, noise and state into one long.
     */
    public long foldLongsTail(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int drift = 333370455;
        int noise = bitCount ^ 0x13DED457;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            int seedCopy = seed;
            drift ^= drift >> (seedCopy & 31);
            state = (state - (noise >> (drift & 31) ^ (state ^ drift)) ^ noise) - (drift >>> (seedCopy & 31));
            Integer.rotateLeft(state, state & 31);
            // Three rounds per element fold state and noise into drift.
            for (int k = 0; k < 3; k++) {
                drift ^= (seed | state) ^ state & 0xCA ^ (noise + state) * 965;
            }
        }
        return (long) (Integer.rotateLeft(drift, 19) + noise ^ state) << 32 ^ drift & 0xFFFFFFFFL;
    }
}
