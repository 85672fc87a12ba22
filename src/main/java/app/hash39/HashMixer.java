/*
 * Deterministic bit-mixing routines that turn byte, int, long and double arrays, strings, string
 * maps, int matrices, counts and int pairs into derived bytes, ints, longs, scaled doubles, string
 * splits or bucket maps. Each public method stands alone: it seeds local int registers from the
 * seed field, often XORed with a key, target, depth, count or the pair. It then walks a capped
 * prefix of its input and folds each element through shifts, rotations, XORs and multiplications
 * that wrap modulo 2^32. The seed field is the only state the methods share, and none of them
 * writes it or its inputs, so calls need no particular order. Null inputs are treated as empty,
 * and mixWithBitMixer also depends on MixHasher2.mixIntC.
 */
package app.hash39;

import app.hash63.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no per-call state. Apart from the MixHasher2 instance that mixWithBitMixer creates, every
 * method reads only its arguments and seed, so one instance can serve calls in any order.
 */
public final class HashMixer {
    /**
     * Mixed into every method's starting registers and usually again inside the loops, so
     * assigning a new value between calls changes every later result. It is public and non-final,
     * and no method here assigns it.
     */
    public int seed = 671933;
    /**
     * Final, and assigned once by the constructor below.
     */
    public final long baseKey;

    /**
     * The only constructor. It leaves seed at its field initializer, so two fresh instances give
     * identical results until one has its seed reassigned.
     */
    public HashMixer() {
        baseKey = 869434007L;
    }

    /**
     * Produces one byte per input byte for at most the first 32 bytes, and a null input yields an
     * empty array. The key is XORed with seed. mixedKey, work and acc carry over from byte to
     * byte, and a byte's value enters only as a shift amount for mixedKey, so an output byte can
     * depend on earlier input bytes as well as its own position.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int mixedKey = key ^ seed;
        int bitCount = Integer.bitCount(mixedKey);
        int acc = 869434269;
        int work = bitCount ^ 0x33d2839d;
        int idx = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            // Caps the work at 32 bytes. A 40-byte input gives a 32-byte result, and bytes 32 to
            // 39 are never read.
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte b = input[idx];
            int step = acc + ((work | mixedKey) ^ work & 0x316);
            int mixed = step ^ ((work | work) ^ work & 0x9d) - Integer.rotateLeft(step, mixedKey & 0x1f);
            for (int round = 0; round < 4; round++) {
                if ((Integer.bitCount(mixed) ^ mixedKey) >= mixedKey) {
                    // Only the low five bits of the byte are used, as a shift s. (x >> s) - (x >>>
                    // s) is zero for a non-negative mixedKey and equals the top s bits for a
                    // negative one, so the XOR flips those bits. A byte such as 32, whose low bits
                    // are 0, leaves mixedKey unchanged.
                    int shift = b & 0x1f;
                    mixedKey ^= (mixedKey >> shift) - (mixedKey >>> shift);
                } else {
                    mixed -= work * mixedKey;
                }
            }
            int square = work * work;
            switch (square & 3) {
                case 0 -> mixed ^= square + (work - mixed);
                case 1 -> work += (mixed | work) ^ mixed & 0x167;
                default -> mixedKey += mixed * mixed ^ work >>> (work & 0x1f);
            }
            acc = mixed ^ work + work;
            mixedKey = mixedKey - ((work | work) ^ work & 0x293 ^ ((work | mixed) ^ work & 0x390)) - (acc >>> (work & 0x1f));
            // The cast keeps only the low eight bits of the int expression, so out[idx] is that
            // value modulo 256 read as a signed byte.
            out[idx] = (byte) (Integer.rotateLeft(acc, 15) - work ^ mixedKey);
        }
        return out;
    }

    /**
     * Counts characters into 14 buckets. Each of the first 64 characters, read from the last one
     * backward, adds 1 to 4 to one bucket chosen by the mixing state, so the bucket total lies
     * between limit and four times limit. A null or empty string yields 14 zeros. A character
     * reaches the state only through salt, which then drives state and acc.
     */
    public int[] bucketCharCodes(String input) {
        int salt = seed;
        int reverse = Integer.reverse(salt);
        int acc = 869434019;
        int state = reverse ^ 0x33d282a3;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            // With limit 3 and input "abc", i = 0 reads 'c' and i = 2 reads 'a'. Characters from
            // index 64 on are never read, because reading starts at limit - 1.
            char c = input.charAt(limit - 1 - i);
            acc ^= acc - state;
            salt = salt - c ^ state >> (seed & 0x1f);
            int shift = salt & 0x1f;
            Integer.highestOneBit(acc);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                state += salt >>> shift;
            }
            // Shift binds tighter than &, so choice is the low two bits of state shifted left by
            // seed's low five bits. Whenever that shift is 2 or more, choice is 0 and the acc
            // update at the bottom runs.
            int choice = state << (seed & 0x1f) & 3;
            if (choice != 0) {
                if (choice != 1) {
                    if (choice != 2) {
                        if (choice != 3) {
                            salt -= state - salt + (Integer.bitCount(acc) ^ acc);
                        } else {
                            state -= (seed | salt) ^ salt & 0x3b9;
                        }
                    } else {
                        state = state + state - (state & 0x3b5 ^ (state | state));
                    }
                } else {
                    acc = acc & 0x182 ^ (acc | acc) ^ (Integer.highestOneBit(seed) ^ state);
                }
            } else {
                acc += state - salt + (seed ^ state);
            }
            int mix = state + ((acc + salt) * 613 - (acc ^ acc));
            state = mix + mix * salt;
            // Masking with 0x7fffffff clears the sign bit before % 14, so the index stays in 0 to
            // 13 even when the mixed value is negative. (state & 3) + 1 makes each increment 1 to
            // 4.
            buckets[((Integer.rotateLeft(acc, 27) - state ^ salt) & 0x7fffffff) % 14] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes each of the first 32 elements into the running state and reports the index whose mixed
     * value equals target. It is not looking for an element equal to target. The target also seeds
     * mixedKey, so the comparison is against a value that target helped produce. Returns -1 for a
     * null or empty array or when nothing matches.
     */
    public int indexOfMatch(int[] input, int target) {
        int mixedKey = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixedKey);
        int acc = 869434089;
        int state = reverseBytes ^ 0x33d282e9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            // Rebuilt for each element. It only feeds the three acc folds below.
            int[] parts = new int[3];
            int value = input[idx];
            int head = Integer.reverseBytes(value) ^ acc;
            int shift = value & 0x1f;
            int mixed = head + (state << shift) - Integer.rotateRight(mixedKey, mixedKey & 0x1f);
            parts[0] = mixed - acc;
            parts[1] = mixed << shift;
            parts[2] = (value | mixed) ^ mixed & 0x24c;
            for (int j = 0; j < 3; j++) {
                acc -= (Integer.lowestOneBit(mixed) ^ mixedKey) - (Integer.highestOneBit(parts[j]) ^ acc);
            }
            int folded = mixed + ((mixedKey | acc) ^ mixedKey & 0x1b0);
            mixedKey ^= seed + acc + (acc ^ folded);
            for (int round = 0; round < 3; round++) {
                int delta;
                if (folded + mixedKey > folded) {
                    delta = (acc ^ acc) + ((acc | mixedKey) ^ acc & 0xca);
                } else {
                    mixedKey = (acc + folded) * 461;
                    delta = Integer.bitCount(seed) ^ folded;
                }
                mixedKey ^= delta;
            }
            state = Integer.rotateRight(acc, mixedKey & 0x1f) + folded;
            // found is overwritten on every hit, and the loop never exits early. With matches at
            // indexes 2 and 7, the method returns 7.
            if ((Integer.rotateLeft(acc, 26) + state ^ mixedKey) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Digests up to 16 rows by 16 columns, skips null rows and reads each row from its last kept
     * column back to column 0. h is recomputed for each cell from that cell's value and salt
     * alone, so only salt carries history from cell to cell.
     */
    public long digestMatrix(int[][] matrix) {
        int salt = seed;
        int h = Integer.bitCount(salt) ^ 0x33d282da;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // For a 20-element row, c is 16, so j = 0 reads index 15 and elements 16 to 19 are
                // ignored.
                int v = matrix[i][c - 1 - j];
                for (int k = 0; k < 2; k++) salt -= seed + 869434074;
                h = v + 869434074 ^ salt * 869434074;
                salt -= 869434074 - h;
            }
        }
        // Shift binds tighter than ^, and & binds tighter than ^. The high 32 bits therefore come
        // from the rotated, mixed expression, and the low 32 bits are the literal read as
        // unsigned. For a null or empty matrix, h and salt keep their starting values, so the
        // result depends only on seed.
        return (long) (Integer.rotateLeft(869434074, 10) - h ^ salt) << 32 ^ 869434074 & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a factor taken from the running state. The multiplier
     * is 1 to 128 and the divisor is |state| + 1, never below 1, so there is no division by zero.
     * The input values do not feed state here, so the factors depend only on seed and position.
     * NaN or infinite inputs pass through to the output.
     */
    public double[] normalizeValues(double[] input) {
        int state = Integer.reverseBytes(seed) ^ 0x33d2837f;
        int idx = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            Integer.rotateRight(state, (int) Double.doubleToLongBits(input[idx]) & 0x1f);
            int base = state - (state - state);
            int zero = base ^ base;
            state = base + (((zero | base) ^ zero & 0x1bc) + (Integer.reverseBytes(869434239) ^ base));
            // If the masked value is 5 and state is -9, out is the input times 6 divided by 10.
            // Taking the absolute value as a double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE).
            out[idx] = input[idx] * (((zero ^ Integer.rotateLeft(869434239, 4) - state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into tokens, reading from the last of them back to the first.
     * Each token holds its characters in reverse order, and the tokens run from the end of the
     * text toward its start. A token closes right after an append whenever bit 2 of the check is
     * clear, so no token is empty. Joining the list gives the reversed 64-character prefix, and
     * null or empty input returns an empty list.
     */
    public List<String> splitTokens(String input) {
        int salt = seed;
        int reverse = Integer.reverse(salt);
        int acc = 869434171;
        int state = reverse ^ 0x33d2833b;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int mixed = state + (Integer.rotateLeft(acc, salt & 0x1f) ^ (state ^ acc));
            int keyed = acc ^ c;
            salt = (mixed ^ c) - (keyed + keyed);
            for (int j = 0; j < 4; j++) {
                mixed -= salt + acc;
                acc ^= salt - mixed;
            }
            state = mixed - (Integer.lowestOneBit(salt) ^ acc);
            current.append(c);
            if (((Integer.rotateLeft(acc, 11) + state ^ salt) & 4) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing token that never reached a split point. For "abcd", with a split only
        // after 'd', the list is "d" followed by "cba".
        if (current.length() > 0) words.add(current.toString());
        return words;
    }

    /**
     * Combines a, b and seed into mixedKey and derives mixed, base and tail from it. It then runs
     * Euclid's algorithm on |a| and |b|, each raised by one byte of the mix plus one, and XORs the
     * resulting divisor with a blend of mixed, tail and base. The while loop body runs exactly
     * once, with rounds already 0, so work becomes mixed.
     */
    public long pairMix(int a, int b) {
        int mixedKey = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(mixedKey);
        int acc = 869434472;
        int state = reverseBytes ^ 0x33d28468;
        int diff = mixedKey - (869434472 + mixedKey + Integer.rotateRight(mixedKey, mixedKey & 0x1f));
        int mixed = diff + (diff >> 8 ^ (state ^ state));
        int keyed = 0x33d28468 ^ mixed;
        int work = state - (keyed + keyed);
        int rounds = 1;
        while (rounds-- > 0) {
            acc = (acc ^ mixed) - (work + seed);
            work = mixed - rounds;
        }
        int[] parts = new int[2];
        int base = work + (acc ^ acc);
        parts[0] = Integer.reverseBytes(mixed) ^ base;
        parts[1] = (base + base) * 415;
        for (int j = 0; j < 2; j++) {
            mixed -= (seed ^ mixed) + (Integer.bitCount(parts[j]) ^ acc);
        }
        int tail = acc + (mixed ^ acc);
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive, at 2147483648.
        // Adding a low byte plus 1 makes x and y at least 1, so the loop never starts from zero.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = x;
            x = y;
            // When the new divisor reaches 0, prev holds the greatest common divisor. For x = 12
            // and y = 8, the remainders are 4 and then 0, so the method returns 4 XOR the mixed
            // term. Both operands are positive, so the loop always ends.
            if (x == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(tail, 21) + base);
            }
            y = prev % x;
        }
    }

    /**
     * Maps one int to another through a fixed sequence of steps with no data loop. The value and
     * seed together seed salt. The switch on the low two bits of keyed picks one of three final
     * adjustments, and values 2 and 3 share the default.
     */
    public int mixInt(int v) {
        int salt = seed ^ v;
        int state = 0x33d28544 ^ Integer.reverse(salt);
        int acc = state + (state - seed + Integer.rotateRight(salt, salt & 0x1f));
        int diff = acc - v;
        int left = salt - (acc * v - diff);
        int right = diff + seed * acc;
        Integer.lowestOneBit(acc);
        for (int i = 0; i < 3; i++) {
            // right is not changed inside this loop, so each pass XORs the same rotation into acc.
            // Three passes leave acc XORed with it exactly once.
            acc ^= Integer.rotateLeft(right, right & 0x1f);
        }
        int keyed = (left + acc) * 381;
        switch (keyed & 3) {
            case 0 -> right -= (acc ^ left) + (seed ^ right);
            case 1 -> right *= acc;
            default -> left ^= (left + left) * 153;
        }
        // ^ has the lowest precedence here, so the rotated difference minus acc is computed first
        // and the result is then XORed with left.
        return Integer.rotateLeft(right - ((acc + left) * 569 ^ right * right), 7) - acc ^ left;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + old key + a lowercase hex suffix taken from the running mix, and each value becomes
     * its String.valueOf form. A null map gives an empty map, a null prefix counts as empty, and a
     * null key or value becomes the text "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int acc = 869434860;
        int mixed = bitCount ^ 0x33d285ec;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String oldKey = String.valueOf(entry.getKey());
            // The key's hashCode reaches the mix only through the default branch, which runs when
            // the low two bits of rolled are 3.
            int hash = oldKey.hashCode();
            acc ^= (seed | acc) ^ acc & 0x393;
            int shift = acc & 0x1f;
            int left = acc << shift;
            int rolled = Integer.rotateRight(left, shift);
            switch (rolled & 3) {
                case 0 -> acc ^= left * left ^ (acc ^ acc);
                case 1 -> left ^= (Integer.lowestOneBit(seed) ^ mixed) + (left ^ acc);
                case 2 -> acc -= (left >> (left & 0x1f)) + (seed + mixed) * 627;
                default -> mixed = (acc ^ hash) - Integer.rotateLeft(left, seed & 0x1f);
            }
            int folded = left + (acc - acc);
            mixed += acc - folded;
            // Integer.toHexString prints the unsigned value without leading zeros, so -1 becomes
            // "ffffffff" and 26 becomes "1a".
            String newKey = prefix + oldKey + Integer.toHexString(Integer.rotateLeft(acc, 30) + mixed ^ folded);
            // If two rewritten keys collide, put keeps the entry at the first key's position and
            // replaces its value with the later one.
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs from a state seeded by seed XOR count. The count
     * therefore changes every value, not just the length of the list.
     */
    public List<Long> generateLongs(int count) {
        int salt = seed ^ count;
        int reverse = Integer.reverse(salt);
        int acc = 869434691;
        int state = reverse ^ 0x33d28543;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list, and larger counts are clamped, so a count of 100
        // yields 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            state ^= acc ^ Integer.lowestOneBit(state);
            int mixed = Integer.reverseBytes(state) ^ state;
            int innerIx = 2;
            while (innerIx-- > 0) {
                // innerIx reads 1 on the first pass and 0 on the second, so salt * innerIx
                // contributes salt once and then 0.
                mixed = mixed & 0xaa ^ (mixed | salt) ^ salt * innerIx;
            }
            acc = mixed - state ^ state * i;
            salt += (acc | acc) ^ acc & 0x1fa;
            int op = salt - salt & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            state ^= (acc ^ salt) - (acc + state);
                        } else {
                            acc = (state << (seed & 0x1f)) - (acc + state) * 973;
                        }
                    } else {
                        state += (salt | i) ^ salt & 0x27e;
                    }
                } else {
                    acc ^= acc - i ^ salt << (i & 0x1f);
                }
            } else {
                salt = acc - state;
            }
            // Packs two ints into one long. The mixed expression fills the high 32 bits, and acc,
            // masked to an unsigned value, fills the low 32. A high part of 1 and an acc of -1
            // give 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) - state ^ salt) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Applies the same scaling shape as normalizeValues: each of the first 32 values is multiplied
     * by 1 to 128 and divided by |state| + 1. state and acc evolve from seed and position only, so
     * equal inputs at the same index get equal factors.
     */
    public double[] weighValues(double[] values) {
        int salt = seed;
        int reverse = Integer.reverse(salt);
        int acc = 869434433;
        int state = reverse ^ 0x33d28441;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int mixed = state ^ (Integer.lowestOneBit(state) ^ acc) - state * acc;
            state = (mixed ^ (acc ^ mixed ^ (Integer.lowestOneBit(seed) ^ salt))) * salt ^ (seed ^ acc);
            for (int j = 0; j < 3; j++) {
                state -= ((acc | acc) ^ acc & 0xdd) + (salt + salt) * 239;
            }
            acc = (salt + state) * 289;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 22) + state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Folds a single int. Each of the four rounds replaces acc with salt shifted arithmetically
     * right by the low five bits of step, and step comes from the previous acc. acc therefore ends
     * as a shifted copy of salt.
     */
    public int foldInt(int v) {
        int salt = seed ^ v;
        int state = Integer.reverseBytes(salt) ^ 0x33d283d1;
        int current = seed;
        int acc = state ^ Integer.reverse(current);
        int work = (v | salt) ^ salt & 0x1c0 ^ (0x33d283d1 ^ (salt ^ current) - (state + 869434321));
        int i = 4;
        while (i > 0) {
            int step = acc - ((Integer.lowestOneBit(work) ^ salt) + (acc ^ acc));
            acc = (salt >> (step & 0x1f)) + (step ^ step);
            i--;
        }
        return Integer.rotateLeft(work, 28) - acc ^ salt;
    }

    /**
     * Splits the first 64 characters, reading from the end backward, and closes a token when the
     * low two bits of keyed are both zero. Characters never enter the mix, so the split points
     * depend only on seed and position, not on the text. Null or empty input yields an empty list.
     */
    public List<String> splitWords(String input) {
        int salt = seed;
        int bitCount = Integer.bitCount(salt);
        int acc = 869434550;
        int state = bitCount ^ 0x33d284b6;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int[] rot = new int[3];
            salt += (salt ^ state) + (salt << (state & 0x1f));
            acc += acc - acc;
            rot[0] = acc >> (seed & 0x1f);
            rot[1] = seed ^ acc;
            rot[2] = Integer.rotateRight(salt, acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc += (rot[j] | acc) ^ acc & 0x2c9;
            }
            state ^= state + state;
            current.append(c);
            int keyed = Integer.rotateLeft(acc, 4) ^ salt ^ state;
            if ((keyed & 3) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) words.add(current.toString());
        return words;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, and null gives an
     * empty array. The key XOR seed fixes mixedKey, which stays constant through the loop. acc is
     * rebuilt each step from mixedKey and the low five bits of the previous acc.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int mixedKey = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixedKey);
        int acc = 869434533;
        int work = reverseBytes ^ 0x33d284a5;
        int idx = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte b = input[idx];
            acc = mixedKey >>> (acc & 0x1f) ^ (Integer.highestOneBit(mixedKey) ^ mixedKey);
            work = work - (work * mixedKey + (Integer.lowestOneBit(acc) ^ acc)) + ((b ^ acc) + (acc - mixedKey));
            for (int i = 0; i < 4; i++) {
                int step = work + Integer.rotateLeft(work, work & 0x1f);
                work = step ^ (Integer.reverseBytes(seed) ^ step);
            }
            // The cast keeps the low eight bits of the combined rotation, key and work value.
            out[idx] = (byte) (Integer.rotateLeft(acc, 28) ^ mixedKey ^ work);
        }
        return out;
    }

    /**
     * Generates up to 64 longs, clamped like generateLongs, from salt = seed XOR count. Each long
     * holds a mix of acc, salt and mixed in its high word and acc, as an unsigned value, in its
     * low word.
     */
    public List<Long> generateHashes(int count) {
        int salt = seed ^ count;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 869434129;
        int mixed = reverseBytes ^ 0x33d28311;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            Integer.rotateRight(acc, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateLeft(mixed, acc & 0x1f) - (Integer.bitCount(seed) ^ salt);
            }
            int step = salt + ((salt + acc) * 581 ^ Integer.rotateLeft(acc, mixed & 0x1f));
            int sum = step + mixed;
            int next;
            // sum * 163 wraps on overflow, so the branch depends on the wrapped product rather
            // than the true one.
            if (sum * 163 < mixed) {
                next = mixed - (sum * 83 ^ acc >> (acc & 0x1f));
                acc ^= Integer.reverseBytes(acc);
            } else {
                next = mixed - (step * mixed ^ Integer.rotateRight(acc, step & 0x1f));
            }
            int folded = next ^ Integer.rotateLeft(step, acc & 0x1f) - Integer.rotateLeft(step, seed & 0x1f);
            salt = step - (((step | i) ^ step & 0x3bf) + Integer.rotateLeft(acc, folded & 0x1f));
            mixed = folded + folded * seed - (seed ^ salt);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) ^ salt ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a multiplier of 1 to 128 divided by |mixed| + 1. The
     * input values never enter the registers, so the factors depend only on seed and position.
     * Null yields an empty array.
     */
    public double[] scaleValues(double[] values) {
        int salt = seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 869434381;
        int mixed = reverseBytes ^ 0x33d2840d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 2; j++) {
                salt = Integer.lowestOneBit(mixed) ^ acc;
            }
            int shifted = salt >> (mixed & 0x1f) ^ salt - mixed;
            acc = ((acc | acc) ^ acc & 0x215) - Integer.rotateLeft(acc, seed & 0x1f);
            int prodVal = (salt + shifted) * 407;
            salt = Integer.rotateLeft(prodVal, prodVal & 0x1f);
            mixed = shifted + (acc * shifted + (seed + acc));
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) ^ salt ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to another. The mode, taken from the low two bits of reverseBytes(seed) XOR
     * salt, picks a starting adjustment, and modes 2 and 3 share the default. Four conditional
     * rounds then update work.
     */
    public int shuffleInt(int v) {
        int salt = seed ^ v;
        int reverse = Integer.reverse(salt);
        int acc = 869434600;
        int state = reverse ^ 0x33d284e8;
        int mode = (Integer.reverseBytes(seed) ^ salt) & 3;
        switch (mode) {
            case 0 -> acc = 869434600 - (v ^ salt);
            case 1 -> state -= (salt >> (state & 0x1f)) + (state - 869434600);
            default -> salt ^= Integer.rotateLeft(state, salt & 0x1f) + state * state;
        }
        int work = Integer.rotateRight(acc, seed & 0x1f) ^ salt;
        int iters = 4;
        while (iters > 0) {
            int merged = work | acc;
            // & binds tighter than ^, so the test compares (work & 0x2e) ^ merged against work.
            if ((work & 0x2e ^ merged) > work) {
                work -= merged ^ acc & 0x379 ^ (state ^ acc);
            } else {
                work += seed + work - state * iters;
            }
            iters--;
        }
        int square = acc * acc ^ acc;
        int folded = work - (Integer.lowestOneBit(square) ^ work);
        int trail = state + seed * state;
        return folded ^ Integer.rotateLeft(square, 10) + trail;
    }

    /**
     * Starts from MixHasher2.mixIntC(v) XOR seed and then folds that through two rounds and a
     * fixed sequence of steps. A new MixHasher2 is created on every call.
     */
    public int mixWithBitMixer(int v) {
        int salt = new MixHasher2().mixIntC(v) ^ seed;
        int bitCount = Integer.bitCount(salt);
        int acc = 869434032;
        int state = bitCount ^ 0x33d282b0;
        // + binds tighter than &, so the shift is the low five bits of state plus (state ^ salt ^
        // salt >> 16).
        int work = salt >> (state + (state ^ salt ^ salt >> 16) & 0x1f);
        for (int i = 0; i < 2; i++) {
            work -= seed ^ salt;
            acc ^= (work >>> (acc & 0x1f)) + ((acc | work) ^ acc & 0x3be);
        }
        int mixed = salt ^ (Integer.highestOneBit(seed) ^ salt) + ((acc | acc) ^ acc & 0x320);
        int rotated = Integer.rotateLeft(work, mixed & 0x1f);
        int keyed = acc ^ rotated - acc * seed;
        int folded = (work ^ (keyed ^ work)) - (Integer.bitCount(seed) ^ mixed);
        return mixed ^ folded + folded ^ Integer.rotateLeft(keyed, 10) ^ folded;
    }

    /**
     * Follows the same pattern as pairMix, with its own mixing. Euclid's algorithm runs on |a| and
     * |b|, each raised by a byte of work or tail plus one, and the divisor is XORed with a blend
     * of work, tail and state.
     */
    public long pairDigest(int a, int b) {
        int state = Integer.reverse(a ^ b ^ seed) ^ 0x33d28361;
        int rotated = Integer.rotateRight(state, 1);
        int mixed = rotated - (((rotated | a) ^ rotated & 0xb7) - (869434209 - a));
        int tail;
        // Int addition wraps, so this holds when mixed is zero or negative, and also when mixed
        // exceeds 1278049438, where the sum overflows to a negative value.
        if (869434209 + mixed <= 869434209) {
            tail = Integer.rotateRight(869434209, seed & 0x1f);
        } else {
            tail = 0x33d28361 ^ (state ^ state);
        }
        int work = mixed + (seed ^ mixed ^ mixed + a);
        for (int i = 0; i < 3; i++) {
            work = (seed + state) * 763;
            state -= work ^ state ^ (state + work) * 51;
        }
        long x = Math.abs((long) a) + (work & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The returned divisor is always at least 1, because both starting operands are.
                return prev ^ (work ^ Integer.rotateLeft(tail, 5) - state);
            }
            y = prev % x;
        }
    }

    /**
     * Returns the last index among the first 32 whose mixed check equals target, or -1. salt
     * accumulates a rotation of acc for each element, so earlier elements affect later checks.
     */
    public int findIndex(int[] input, int target) {
        int salt = seed ^ target;
        int acc = Integer.reverseBytes(salt) ^ 0x33d2863a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];
            // left depends on salt and acc but not on the current element, which enters only
            // through acc just below.
            int left = (869434938 + salt) * 291 ^ ((0x33d2863a | salt) ^ 0x232) + acc * acc;
            int mixed = left + ((left ^ left) + (salt + left) * 675);
            acc = mixed ^ mixed - v;
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                acc -= 869434938 + acc ^ (acc + salt) * 941;
            }
            salt += Integer.rotateLeft(acc, v & 0x1f);
            if ((Integer.rotateLeft(869434938, 29) - acc ^ salt) == target) out = idx;
        }
        return out;
    }

    /**
     * Same Euclid pattern: four passes adjust state or salt, then tail and mixed supply the bytes
     * added to |a| and |b| and the term XORed with the final divisor.
     */
    public long euclidPairHash(int a, int b) {
        int salt = a ^ b ^ seed;
        int state = Integer.reverse(salt) ^ 0x33d284a0;
        for (int i = 0; i < 4; i++) {
            if (((0x33d284a0 | state) ^ 0xa0) != state) {
                state += (869434528 + salt) * 621 + (Integer.reverseBytes(seed) ^ state);
            } else {
                salt -= (salt | salt) ^ salt & 0x1cb;
            }
        }
        // Rotating by 0 returns salt unchanged.
        int tail = 869434528 - (Integer.rotateRight(salt, 0) - Integer.rotateLeft(869434528, salt & 0x1f));
        int mixed = salt + (seed + state) * 37 - (tail >> (a & 0x1f));
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(tail, 31) + state);
            }
            y = prev % x;
        }
    }

    /**
     * Returns running totals. sums[i] is the sum of the packed 64-bit mixes of elements 0 to i,
     * for at most 32 elements. Null gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 869434247;
        int mixed = reverseBytes ^ 0x33d28387;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i] + mixed;
            int step = acc - (value * 579 ^ ((mixed | seed) ^ mixed & 0x2f6));
            int left = mixed + step;
            acc = step ^ step + seed;
            Integer.rotateRight(left, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                left += seed + left - (mixed - left);
            }
            // The packed value is added to total, and long addition wraps silently on overflow.
            // Packed values 5 and then 7 would give sums of 5 and 12.
            total += (long) (left ^ Integer.rotateLeft(acc, 18) + mixed) << 32 ^ acc & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Produces up to 32 output bytes. The input byte enters only through the comparison that
     * chooses how next is computed, while mixedKey, acc and state carry over between bytes.
     */
    public byte[] encodeBytes(byte[] input, int key) {
        int mixedKey = key ^ seed;
        int reverse = Integer.reverse(mixedKey);
        int acc = 869434265;
        int state = reverse ^ 0x33d28399;
        int idx = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte bits = input[idx];
            int branch;
            if ((mixedKey + state) * 355 >= 3) {
                branch = acc + (state - acc);
            } else {
                branch = state - state - mixedKey;
            }
            mixedKey -= (mixedKey | state) ^ mixedKey & 0x2d2;
            acc = branch + (Integer.reverse(branch) ^ mixedKey);
            int next;
            // bits is sign-extended to int before the comparison, so a byte of -1 is compared as
            // 0xFFFFFFFF.
            if (Integer.rotateLeft(state, acc & 0x1f) != bits) {
                mixedKey ^= acc + mixedKey;
                int shift = mixedKey & 0x1f;
                next = Integer.rotateRight(state, shift) ^ Integer.rotateRight(acc, shift);
            } else {
                next = state + Integer.rotateRight(mixedKey, mixedKey & 0x1f);
            }
            state = next - (acc - next);
            out[idx] = (byte) (Integer.rotateLeft(acc, 10) - state ^ mixedKey);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the end backward, closing a token whenever the
     * check value is even. It returns the tokens as an array. Each token holds its characters in
     * reverse order, and null or empty input yields an empty array.
     */
    public String[] splitToArray(String input) {
        int salt = seed;
        int reverse = Integer.reverse(salt);
        int acc = 869434508;
        int state = reverse ^ 0x33d2848c;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int mixed = state + state * acc;
            int op = mixed + salt & 3;
            switch (op) {
                case 0 -> acc -= Integer.rotateRight(acc, mixed & 0x1f) - (acc + acc) * 99;
                case 1 -> salt = (salt + acc) * 159;
                default -> mixed += salt * c ^ ((salt | c) ^ salt & 0x3ab);
            }
            int folded = mixed + (acc + seed) * 635;
            acc ^= ((folded | c) ^ folded & 0x2ee) - (folded ^ acc);
            int checkIx = Integer.rotateRight(salt, seed & 0x1f);
            if (checkIx == 27) {
                acc = Integer.rotateLeft(salt, c & 0x1f);
                state = folded + (salt + folded);
            } else {
                state = folded + ((acc >>> (seed & 0x1f)) - (folded - seed));
            }
            current.append(c);
            int check = Integer.rotateLeft(acc, 6) + state ^ salt;
            if ((check & 1) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) words.add(current.toString());
        // Passing an array of exactly the list's size makes toArray fill that array rather than
        // allocate another.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Maps each of the first 32 ints to a mixed int in the same position, carrying salt, state and
     * acc forward so that each output depends on earlier elements. Null yields an empty array.
     */
    public int[] mapInts(int[] input) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int acc = 869434566;
        int state = reversed ^ 0x33d284c6;
        int idx = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int value = input[idx];
            int mixed = salt + ((salt << (seed & 0x1f)) - ((seed | salt) ^ salt & 0xcd));
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(mixed, state & 0x1f) < mixed) {
                    state ^= mixed - state - acc * acc;
                } else {
                    state -= state - state - Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            // Only the low five bits of value choose this shift. The full value enters acc on the
            // next lines.
            int shifted = mixed + (acc >>> (value & 0x1f));
            salt = shifted ^ state + state - (shifted - shifted);
            acc -= ((salt | value) ^ salt & 0x227) - value * acc;
            out[idx] = Integer.rotateLeft(acc, 12) + state ^ salt;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the tokens gives that prefix
     * unchanged. A token closes after an append when bits 0 and 2 of the probe are both clear.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        int acc = 869434652;
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int span;
            int rounds = 3;
            do {
                span = Integer.rotateLeft(state, acc & 0x1f) + (acc ^ c);
                acc ^= (state | state) ^ state & 0x36d;
            } while (--rounds > 0);
            acc -= span - seed;
            state ^= (acc + c) * 139;
            for (int j = 0; j < 3; j++) {
                if (state - seed != span) {
                    // Subtracting state from itself sets it to zero.
                    state -= state;
                } else {
                    span = Integer.rotateRight(acc, j & 0x1f) - Integer.rotateRight(acc, state & 0x1f);
                }
            }
            buffer.append(c);
            int probeSum = Integer.rotateLeft(acc, 18);
            if (((probeSum - span ^ state) & 5) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) chunks.add(buffer.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Digests up to 16 rows by 16 columns, skipping null rows and reading each row from its last
     * kept column backward. h, salt and acc all carry over between cells, and the result packs
     * them into one long as in the other digests.
     */
    public long digestNested(int[][] matrix) {
        int salt = seed;
        int reverse = Integer.reverse(salt);
        int acc = 869434946;
        int h = reverse ^ 0x33d28642;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = matrix[i][c - 1 - j];
                // The product wraps, so the branch is chosen on the wrapped value.
                if ((salt + acc) * 969 != salt) {
                    h = h + (salt * seed - seed * h);
                    salt = Integer.rotateLeft(acc, salt & 31) ^ acc + h;
                } else {
                    acc = acc * seed;
                }
                h = (h ^ Integer.rotateRight(salt, v & 31)) - v;
                int mixed = salt ^ h + acc + (seed ^ acc);
                int z = 1;
                while (z-- > 0) {
                    Integer.rotateLeft(acc, h & 31);
                    // The loop runs once with z already 0, so mixed becomes acc * 773.
                    mixed = (acc + z) * 773;
                }
                salt = mixed + ((h | mixed) ^ h & 0x310);
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) - h ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters in forward order into an int, starting from depth XOR seed.
     * Null or empty input returns a value that depends only on depth and seed.
     */
    public int hashText(String input, int depth) {
        int salt = depth ^ seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 869434662;
        int state = reverseBytes ^ 0x33d28526;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int shift = c & 0x1f;
            state = state + (acc >>> (seed & 0x1f)) - (seed + acc) * 709 ^ Integer.rotateLeft(acc, shift);
            int mixed = salt - (salt * salt - (salt >>> shift));
            // choice is 0 to 3, and values 2 and 3 take the same branch.
            int choice = ((state | mixed) ^ state & 0x332) & 3;
            if (choice != 0) {
                if (choice != 1) {
                    mixed ^= (acc + acc) * 141 ^ Integer.rotateRight(state, state & 0x1f);
                } else {
                    acc = ((acc | state) ^ state & 0xec) + Integer.rotateRight(mixed, mixed & 0x1f);
                }
            } else {
                acc = c * mixed;
            }
            salt = mixed - (state - mixed);
        }
        return Integer.rotateLeft(acc, 1) + state ^ salt;
    }

    /**
     * Groups the first 32 elements into up to 7 lists keyed 0 to 6. Keys appear in the order they
     * are first used. Each stored value is x XOR mixed, not x itself.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] input) {
        int salt = seed;
        int reverse = Integer.reverse(salt);
        int acc = 869434848;
        int mixed = reverse ^ 0x33d285e0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int doubled = acc + acc;
            int left = (mixed ^ (acc - mixed ^ doubled)) - (acc ^ seed);
            salt ^= (acc + seed) * 455;
            int choice = acc * left & 3;
            if (choice != 0) {
                if (choice != 1) {
                    acc += salt - salt ^ seed * salt;
                } else {
                    salt -= left - x - (acc >>> (left & 0x1f));
                }
            } else {
                left -= doubled ^ salt - seed;
            }
            mixed = left + (left - x + (left ^ x));
            // Masking off the sign bit before % 7 keeps the key in 0 to 6 even for a negative
            // mixed value.
            int outKey = ((Integer.rotateLeft(acc, 2) ^ salt ^ mixed) & 0x7fffffff) % 7;
            List<Integer> bucket = out.get(outKey);
            // A bucket's list is created the first time its key is produced, so only keys that are
            // actually used appear in the map.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(outKey, bucket);
            }
            bucket.add(Integer.valueOf(x ^ mixed));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, reading backward, and closes a token when the low two bits
     * of the check are zero.
     */
    public List<String> splitPieces(String input) {
        int salt = seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 869434504;
        int state = reverseBytes ^ 0x33d28488;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int mixed = state + (acc - seed + ((acc | acc) ^ acc & 0x2b6));
            // mixed << s equals mixed, with s the low five bits of mixed, exactly when those bits
            // are zero, because the shift is then 0. For example, mixed = 64 passes.
            if (mixed << (mixed & 0x1f) == mixed) {
                salt = salt + acc ^ ((seed | mixed) ^ mixed & 0x113);
                acc ^= Integer.rotateLeft(acc, c & 0x1f);
            } else {
                mixed -= (salt + salt) * 315;
            }
            int folded = mixed - ((mixed << (c & 0x1f)) + seed * mixed);
            state = folded + (Integer.rotateLeft(folded, acc & 0x1f) + Integer.rotateLeft(salt, salt & 0x1f));
            current.append(c);
            if (((Integer.rotateLeft(acc, 21) ^ salt ^ state) & 3) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) words.add(current.toString());
        return words;
    }

    /**
     * Scales each of the first 32 values by 1 to 128 divided by |state| + 1. Unlike the other
     * scalers, here the value's bits feed state, so the factor depends on the input too.
     */
    public double[] rescaleValues(double[] values) {
        int salt = seed;
        int state = Integer.reverse(salt) ^ 0x33d28575;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            // Casting the long encoding to int keeps its low 32 bits. For 1.0 those bits are all
            // zero.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int base = state - (state - bits);
            for (int j = 0; j < 3; j++) {
                int step = salt + (869434741 - seed);
                salt = step ^ (869434741 + step) * 843;
            }
            int mixed = base - ((salt ^ bits) - (salt - seed));
            state = mixed + (((bits | mixed) ^ mixed & 0x21d) - (salt ^ mixed));
            out[idx] = values[idx] * (((Integer.rotateLeft(869434741, 8) ^ salt ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order and closes a token when the low three bits
     * of the check are zero. Joining the tokens gives the prefix.
     */
    public List<String> splitBlocks(String input) {
        int salt = seed;
        Integer.bitCount(salt);
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int acc = 869434165;
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int mixed = ((seed | acc) ^ acc & 0x242) - ((salt | acc) ^ salt & 0x22);
            salt = mixed >> (salt & 0x1f) ^ (mixed ^ acc);
            for (int j = 0; j < 2; j++) {
                if (salt >> (mixed & 0x1f) == 29) {
                    mixed += (acc + c) * 485 - (salt + mixed) * 613;
                } else {
                    acc += acc << (seed & 0x1f) ^ (mixed + mixed) * 245;
                }
            }
            current.append(c);
            if (((Integer.rotateLeft(acc, 27) ^ salt ^ (salt ^ acc) + (salt >> (acc & 0x1f))) & 7) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) words.add(current.toString());
        return words;
    }

    /**
     * Reads the first 32 values in reverse: with 40 elements it reads indexes 31 down to 0 and
     * ignores 32 to 39. The registers are packed into one long at the end.
     */
    public long foldLongs(long[] values) {
        int salt = seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 869434567;
        int state = reverseBytes ^ 0x33d284c7;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (; idx < n; idx++) {
            long value = values[n - 1 - idx];
            // XORs the high and low halves, so 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int mixed = acc ^ ((state + state) * 825 ^ (acc + acc) * 613);
            Integer.rotateRight(state, seed & 0x1f);
            int shift = folded & 0x1f;
            state = salt >>> shift;
            // Int addition wraps, so this is not simply a test of folded >= 0. With salt =
            // Integer.MAX_VALUE and folded = 1, the sum wraps negative and the else branch runs.
            if (folded + salt >= salt) {
                acc = mixed + (salt >> shift);
                state -= (Integer.highestOneBit(seed) ^ state) + (salt >> (seed & 0x1f));
            } else {
                acc = mixed + state;
            }
            salt -= (state >>> (seed & 0x1f)) + (Integer.bitCount(state) ^ state);
        }
        return (long) (Integer.rotateLeft(acc, 17) ^ salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, reading backward, and closes a token when bit 2 of the check
     * is clear.
     */
    public List<String> splitRuns(String input) {
        int salt = seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 869434270;
        int state = reverseBytes ^ 0x33d2839e;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int mixed = (state ^ acc) - (seed + acc);
            acc = salt << (acc & 0x1f);
            int folded = mixed - (mixed - c + mixed * salt);
            Integer.rotateRight(folded, salt & 0x1f);
            for (int j = 0; j < 3; j++) {
                salt -= acc + folded;
            }
            state = folded - (seed + folded);
            current.append(c);
            if (((Integer.rotateLeft(acc, 15) + state ^ salt) & 4) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) words.add(current.toString());
        return words;
    }

    /**
     * Derives a mixed int from each of the first 32 elements and sorts those derived values, so
     * the result holds mixed values rather than the inputs. With descending true, the largest
     * value comes first.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int salt = seed;
        int reverse = Integer.reverse(salt);
        int acc = 869434264;
        int state = reverse ^ 0x33d28398;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int value = input[i];
            int mixed = salt - (Integer.rotateLeft(state, state & 0x1f) - (state + value) * 29);
            state ^= Integer.rotateLeft(acc, mixed & 0x1f);
            int product = state * mixed;
            int sum = acc + product;
            parts[0] = (mixed + value) * 603;
            parts[1] = product;
            for (int j = 0; j < 2; j++) {
                mixed = parts[j] * state;
            }
            salt = mixed ^ (sum + sum) * 297 - (sum << (seed & 0x1f));
            acc = sum ^ (value + sum) * 871;
            out[i] = Integer.rotateLeft(acc, 17) ^ salt ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme value in the unsorted suffix and swaps it into place i.
            // Ascending on {5, 2, 9}: the first pass swaps 2 to the front, giving {2, 5, 9}.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal candidates as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters read backward into an int, starting from depth XOR seed. Null
     * input counts as empty.
     */
    public int hashString(String input, int depth) {
        int salt = depth ^ seed;
        int reverse = Integer.reverse(salt);
        int acc = 869434610;
        int state = reverse ^ 0x33d284f2;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            acc ^= (salt + state) * 231 ^ ((state | c) ^ state & 0x321);
            int mixed = state - (((state | state) ^ state & 0x184) - ((salt | salt) ^ salt & 0x394));
            int product = salt * acc ^ Integer.rotateLeft(acc, mixed & 0x1f);
            salt = product + ((c | mixed) ^ mixed & 0x2e0 ^ (acc ^ seed));
            state = mixed ^ ((acc | seed) ^ acc & 0x39a) + (mixed ^ salt);
        }
        return Integer.rotateLeft(acc, 7) - state ^ salt;
    }

    /**
     * Despite its name, rewrites each key as prefix + old key + a hex suffix from the running mix.
     * Each value is stored as its String.valueOf form, unchanged otherwise. Order, null handling
     * and key collisions behave as in prefixMapKeys.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int salt = seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 869434445;
        int mixed = reverseBytes ^ 0x33d2844d;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String oldKey = String.valueOf(entry.getKey());
            // The key enters the mix as its hashCode with the bit order reversed.
            mixed -= Integer.reverse(oldKey.hashCode()) ^ salt;
            Integer.rotateRight(salt, mixed & 0x1f);
            for (int j = 0; j < 3; j++) {
                mixed ^= acc * mixed;
            }
            int rotated = Integer.rotateLeft(mixed, acc & 0x1f);
            acc = acc * acc - (Integer.bitCount(seed) ^ mixed);
            int folded = rotated + (acc << (acc & 0x1f));
            salt = folded + folded * folded;
            String newKey = prefix + oldKey + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ salt ^ mixed);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Digests up to 16 rows by 16 columns in forward order, skipping null rows. It packs acc and a
     * mix of h and salt into a long, with acc in the low word.
     */
    public long digestGrid(int[][] matrix) {
        int salt = seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 869434312;
        int h = reverseBytes ^ 0x33d283c8;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = matrix[i][j];
                int mixed = salt ^ (acc >>> (v & 0x1f)) + Integer.rotateLeft(salt, seed & 0x1f);
                for (int k = 0; k < 3; k++) {
                    int step;
                    if (((mixed | mixed) ^ mixed & 0x3a8) < mixed) {
                        h = Integer.lowestOneBit(mixed) ^ mixed;
                        step = acc >> (seed & 0x1f);
                    } else {
                        step = Integer.rotateRight(h, seed & 0x1f);
                    }
                    h -= step;
                }
                h = mixed ^ h ^ h;
                int rounds = 1;
                while (rounds-- > 0) {
                    h ^= Integer.lowestOneBit(v) ^ h;
                }
                acc ^= h >>> (acc & 0x1f) ^ h - h;
                salt = Integer.rotateLeft(h, acc & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 24) + h ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, reading backward, and closes a token when bits 0 and 2 of
     * the check are both clear.
     */
    public List<String> splitChunks(String input) {
        int salt = seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 869434146;
        int state = reverseBytes ^ 0x33d28322;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int mixed = salt ^ acc;
            int folded = state ^ (mixed ^ mixed);
            state = folded + Integer.rotateLeft(folded, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                if ((acc ^ acc) < state) {
                    salt = (seed + state) * 277;
                } else {
                    state = (state ^ acc) - (salt + acc) * 375;
                }
            }
            acc ^= state * state ^ salt + state;
            int rounds = 4;
            while (rounds-- > 0) {
                if ((salt ^ rounds) > acc) {
                    acc += acc - salt;
                } else {
                    state ^= (state | acc) ^ state & 0x15a;
                }
            }
            current.append(c);
            if (((Integer.rotateLeft(acc, 6) + state ^ salt) & 5) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) words.add(current.toString());
        return words;
    }

    /**
     * Groups the first 32 elements into lists keyed 0 to 8, in first-use order. The masked % 9
     * keeps each key non-negative, and each stored value is x XOR folded.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int salt = seed;
        Integer.bitCount(salt);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int acc = 869434956;
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int product = acc * x;
            int mixed = product - (Integer.reverse(acc) ^ product ^ (salt + acc) * 433);
            acc -= (salt & 0x26f ^ (salt | salt)) + (acc - seed);
            salt = (acc ^ seed) + Integer.rotateRight(mixed, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                if ((salt ^ mixed) != mixed) {
                    mixed += mixed + acc;
                } else {
                    acc += Integer.rotateRight(acc, mixed & 0x1f) ^ ((mixed | acc) ^ mixed & 0x39e);
                }
            }
            int folded = mixed ^ (Integer.reverse(salt) ^ acc ^ mixed - mixed);
            for (int j = 0; j < 3; j++) {
                acc ^= (folded | folded) ^ folded & 0x2c3;
                salt -= acc ^ acc;
            }
            int outKey = ((Integer.rotateLeft(acc, 5) - folded ^ salt) & 0x7fffffff) % 9;
            List<Integer> bucket = out.get(outKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(outKey, bucket);
            }
            bucket.add(Integer.valueOf(x ^ folded));
        }
        return out;
    }

    /**
     * Same Euclid pattern: work and offset supply the bytes added to |a| and |b|. offset is a
     * constant minus seed, so y's adjustment depends on seed alone.
     */
    public long pairFold(int a, int b) {
        int salt = a ^ b ^ seed;
        int state = Integer.reverse(salt) ^ 0x33d2848b;
        int work = salt - ((869434507 + a) * 175 ^ Integer.rotateLeft(869434507, salt & 0x1f));
        int mixed = Integer.reverse(state) ^ work;
        for (int i = 0; i < 3; i++) {
            work = (0x33d2848b | mixed) ^ 0x80 ^ ((mixed | mixed) ^ mixed & 0x3e5);
        }
        int tail = Integer.rotateRight(work, seed & 0x1f) ^ Integer.rotateRight(869434507, work & 0x1f);
        int offset = 1738869014 - seed;
        long x = Math.abs((long) a) + (work & 0xff) + 1L;
        long y = Math.abs((long) b) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (work ^ Integer.rotateLeft(offset, 25) - tail);
            }
            y = prev % x;
        }
    }
}
