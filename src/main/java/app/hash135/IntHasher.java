/*
 * Each public routine starts from the seed field and pushes its input through wrapping int
 * arithmetic. It then turns the final or running state into its result: bucket counts, chunked
 * strings, hex-suffixed map keys, scrambled bytes or printable characters, sorted mixed values,
 * running long sums, scaled doubles, or a gcd XORed with mixing bits. No routine calls another and
 * none assigns a field, so calls need no particular order. Apart from the one call into
 * HashMixer5, each result depends only on the arguments and on seed. Many routines read seed again
 * inside their loops, so a change made by another thread during a call can alter that call's
 * result partway through. Null strings, arrays and maps are treated as empty.
 */
package app.hash135;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing13.HashMixer5;

/**
 * Deterministic integer mixing routines driven by {@link #seed}; inputs are capped
 * at a fixed length (64 characters or 32/16 elements) before mixing.
 */
public final class IntHasher {
    /**
     * Starting value for every routine. It is public and non-final, so callers may change it, and
     * every later result changes with it. Many methods also read it again inside their loops, for
     * example to pick rotation amounts through seed & 31, which is 27 for the initial value.
     */
    public int seed = 810395;
    public final long baseKey;

    public IntHasher() {
        baseKey = 903996007L;
    }

    /**
     * Spreads the characters over 10 counters, and each character adds a weight of 1 to 4, so the
     * counters sum to between n and 4n for n processed characters. For example, "ab" yields a
     * total between 2 and 8, and null or empty input yields ten zeros. state, acc and mix carry
     * over from one character to the next, so the bucket picked for a character depends on every
     * character before it.
     */
    public int[] stringBuckets(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        String inputRef = input == null ? "" : input;
        // Characters past index 63 are ignored, so two strings that share their first 64
        // characters produce identical counters.
        int count = Math.min(inputRef.length(), 64);
        int[] buckets = new int[10];
        int acc = 903996500;
        for (int i = 0; i < count; i++) {
            char c = inputRef.charAt(i);
            acc ^= state << (acc & 31);
            int mix = state - c + Integer.rotateLeft(acc, acc & 31);
            for (int r = 0; r < 2; r++) {
                int tmp = state ^ ((acc | c) ^ acc & 0x5a);
                // Rotation amounts come from the low five bits of mix and tmp, so each rotation
                // moves 0 to 31 places.
                state = tmp - (Integer.rotateRight(tmp, mix & 31) ^ Integer.rotateLeft(mix, tmp & 31));
            }
            state -= (Integer.highestOneBit(seed) ^ mix) + (mix ^ acc);
            for (int r = 0; r < 4; r++) {
                // seed is read on every pass rather than held in a local, and the int product
                // wraps on overflow.
                acc ^= seed * acc;
                state += acc >>> (acc & 31) ^ (state ^ state);
            }
            int tail = mix + (mix + state);
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is 0..9; a
            // negative value here would give a negative index and throw. The weight (tail & 3) + 1
            // is 1..4; for example, tail = 6 gives 2 + 1 = 3.
            buckets[((Integer.rotateLeft(acc, 6) - tail ^ state) & Integer.MAX_VALUE) % 10] += (tail & 3) + 1;
        }
        return buckets;
    }

    /**
     * Visits characters backwards and keeps acc2 as an extra running value. Each character adds
     * (acc2 & 3) + 1, which is 1 to 4, to one of 10 counters, and null or empty text returns ten
     * zeros.
     */
    public int[] reverseBuckets(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 903996488;
        int acc2 = reverse ^ 0x35e1e448;
        String s = text == null ? "" : text;
        // n caps the count before the reverse walk begins, so for text longer than 64 characters
        // the walk covers indices 63 down to 0, not the string's last 64 characters.
        int n = Math.min(s.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sum = acc + (acc - acc2);
            int mix = sum ^ sum - acc2 - (acc2 + sum) * 591;
            state -= seed * acc2;
            // acc2 is updated here, before it supplies both the bucket mix and the weight at the
            // end of the iteration.
            acc2 = (acc2 + mix) * 853;
            Integer.rotateRight(acc2, mix & 31);
            for (int k = 0; k < 4; k++) {
                state = (state ^ mix) + (mix + acc2);
            }
            acc = mix - Integer.rotateLeft(acc2, c & 31);
            // Clearing the sign bit before % 10 keeps the index in 0..9.
            out[((Integer.rotateLeft(acc, 26) - acc2 ^ state) & Integer.MAX_VALUE) % 10] += (acc2 & 3) + 1;
        }
        return out;
    }

    /**
     * Builds a list of packed longs whose length is count clamped to 0..64, so a negative count
     * returns an empty list and 100 returns 64 entries. count is also XORed into the starting
     * state, so the list for count 3 need not equal the first three entries of the list for count
     * 4. Each entry uses mod, state2 and state as they stand after that iteration's updates.
     */
    public List<Long> longSequence(int count) {
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int mod = 903996133;
        int state2 = reverseBytes ^ 0x35e1e2e5;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Holds the two rotation amounts for the inner loop, recomputed each iteration from
            // square, state and mixed.
            int[] rot = new int[2];
            int square = state * state - (state - state2);
            int mixed = mod - (((state | i) ^ state & 0x109) - (seed + mod));
            rot[0] = square + state;
            rot[1] = Integer.bitCount(mixed) ^ state;
            for (int j = 0; j < 2; j++) {
                mixed ^= Integer.rotateLeft(mixed, rot[j] & 31);
            }
            int scaled = state + (mixed + state) * 929;
            state = scaled - Integer.rotateLeft(mixed, scaled & 31);
            // The choice depends on whether rotating mixed by its own low five bits leaves it
            // unchanged. A rotation by 0 is the identity, so any mixed whose low five bits are
            // zero takes the second expression; mixed = 32 is one example.
            mod = Integer.rotateLeft(mixed, mixed & 31) != mixed ? mixed + state + (Integer.reverseBytes(state) ^ square) ^ mixed ^ state * i
                    : ((state | square) ^ state & 0x1ce) + (mixed + i) ^ mixed;
            state2 = (square + i) * 425 + Integer.rotateRight(state, state & 31) ^ square;
            // The int expression, cast to long and shifted left 32, forms the high word, and mod &
            // 0xffffffffL forms the low word. The mask stops a negative mod from sign-extending
            // into the high word; for example, mod = -1 contributes only 0xffffffffL.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mod, 21) - state2 ^ state) << 32 ^ mod & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds the array into one long. Each element is reduced to an int by XORing its high and low
     * halves, so 0x0000000100000001L reduces to 0 and affects the fold exactly as 0L would. With
     * null or empty input the loop does not run, and the result depends on seed alone.
     */
    public long foldLongs(long[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 903996551;
        int acc2 = reverseBytes ^ 0x35e1e487;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < n; i++) {
            long v = items[i];
            int base = acc - (acc - acc);
            // Integer.reverse(1) is Integer.MIN_VALUE, so this XOR flips the sign bit of base.
            int diff = acc2 - state - (Integer.reverse(1) ^ base);
            state = (diff + diff) * 731;
            int mixed = acc2 - (acc2 - acc2 - ((base | state) ^ base & 0x2f6));
            // One shift amount in 0..31 serves both the signed shift of mixed and the unsigned
            // shift of state below.
            int shift = state & 31;
            acc = base - (mixed >> shift ^ (Integer.bitCount(seed) ^ mixed)) + (((int) (v ^ v >>> 32) | state) ^ state & 0x193);
            acc2 = mixed ^ state >>> shift;
        }
        // The high word is the rotated mix and the low word is acc, masked so that its sign does
        // not spill into the upper 32 bits.
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ acc2) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the characters, taken in reverse order, into non-empty chunks, with a cut after any
     * character for which bit 1 of the mixed value is 0. Joining the chunks gives the capped
     * prefix reversed, so "abc" joins back to "cba". Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 903996978;
        int acc2 = reverse ^ 0x35e1e632;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The char widens to its code unit value, and the product wraps on overflow.
            int product = state * c;
            acc2 += (acc2 + c) * 655 + (acc - product);
            int mixed = acc ^ acc2 * acc - (product - acc2);
            state = product - (acc2 - acc2);
            for (int k = 0; k < 1; k++) {
                mixed += state;
                state += acc2 + state + (acc2 ^ mixed);
            }
            acc = mixed - ((acc2 << (seed & 31)) + (acc2 << (state & 31)));
            sb = sb.append(c);
            // Only bit 1 of the mixed value decides the cut, and the current character is already
            // in the builder when it does.
            if (((Integer.rotateLeft(acc, 21) - acc2 ^ state) & 2) == 0) {
                chunks.add(sb.toString());
                // A fresh builder starts the next chunk; the flushed text was already copied out
                // by toString.
                sb = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut, which would otherwise be dropped. The length
        // check stops an empty trailing chunk from being added.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Hashes the characters in order into one int. key is XORed with seed to form the starting
     * state, so key = 0 starts from seed itself. Null or empty text skips the loop and returns a
     * value that depends only on key and seed.
     */
    public int mixStringWithKey(String text, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996065;
        int acc2 = bitCount ^ 0x35e1e2a1;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc ^= Integer.lowestOneBit(state) ^ acc2 ^ state - state;
            // The product wraps, so its sign need not match the true product; any wrapped product
            // that is negative or at most 17 takes this branch.
            if (acc2 * acc <= 17) {
                acc += (seed | acc2) ^ acc2 & 0x26d;
                acc2 -= state * acc2;
            } else {
                state -= acc ^ acc;
            }
            // acc * c feeds the character into acc2 before the inner round mixes it into acc.
            acc2 = acc2 - (seed + acc2) + (state + acc + acc * c);
            for (int k = 0; k < 1; k++) {
                acc += (state ^ c) + (acc2 >>> (acc2 & 31));
                acc2 ^= acc + state ^ (acc2 + k) * 335;
            }
        }
        return Integer.rotateLeft(acc, 23) ^ state ^ acc2;
    }

    /**
     * Folds a jagged int matrix into one packed long. Null rows are skipped without touching the
     * state, and each row is read from its last capped entry back to its first.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996035;
        int acc2 = bitCount ^ 0x35e1e283;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            // Each row uses its own length, so rows may differ in size; a row of 20 entries is
            // read at indices 15 down to 0.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int shifted = acc2 - (acc - acc2 ^ acc << (state & 31));
                state ^= Integer.lowestOneBit(shifted) ^ acc;
                int seedVal = seed;
                int sum = shifted + (acc + seedVal);
                int diff = acc - (Integer.reverseBytes(seedVal) ^ sum);
                acc = diff ^ Integer.rotateRight(state, diff & 31);
                int mix = sum + (Integer.reverse(state) ^ state);
                // The two low bits after rotation pick the update: 0 mixes the element v into acc,
                // while 2 and 3 XOR mix + acc into state.
                int mod = Integer.rotateRight(mix, state & 31) & 3;
                if (mod != 0) {
                    if (mod != 1) {
                        state ^= mix + acc;
                    } else {
                        Integer.highestOneBit(mix);
                    }
                } else {
                    acc = (state + v) * 387 - (acc - acc);
                }
                // Every element reaches acc2 here through its byte-reversed value, whichever
                // branch ran.
                acc2 = Integer.reverseBytes(v) ^ state;
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) - acc2 ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array of min(length, 32) bytes, and null input gives an empty array. Each
     * output byte is the low 8 bits of the mixed state after the matching input byte has steered a
     * branch. key ^ seed starts the state.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int state = key ^ seed;
        int acc = Integer.bitCount(state) ^ 0x35e1e464;
        byte[] in = input == null ? new byte[0] : input;
        int n = Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int diff = acc - state;
            acc = diff + (((diff | 0x35e1e464) ^ diff & 0x9f) - (diff + 903996516));
            int offset = acc - 903996516;
            Integer.bitCount(state);
            for (int j = 0; j < 3; j++) {
                state = (state + acc) * 141;
            }
            // b is sign-extended when promoted to int, so byte -1 acts as 0xffffffff here. The two
            // low bits of the result select one of three updates.
            int branch = ((state | b) ^ state & 0x3dc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= (b + state) * 43;
                } else {
                    acc = b * state + 903996512;
                }
            } else {
                acc -= offset + (903996516 << (acc & 31));
            }
            int seedVal = seed;
            // Shifts bind tighter than XOR, so the right-hand side is ((state + seedVal) * 245) ^
            // (903996516 >>> (seedVal & 31)).
            state = (state + seedVal) * 245 ^ 903996516 >>> (seedVal & 31);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(903996516, 7) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Hashes the characters, visited from last to first, into one int, with salt ^ seed as the
     * starting state. Null or empty text skips the loop and returns a value of salt and seed only.
     */
    public int mixStringSalted(String text, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int acc2 = 903996738;
        int acc = reverse ^ 0x35e1e542;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = in.charAt(len - 1 - i);
            // acc ^ acc is zero, so rotated is acc minus acc2 rotated by the low five bits of
            // state.
            int rotated = acc - (Integer.rotateLeft(acc2, state & 31) + (acc ^ acc));
            int sum = acc2 + ((seed | acc2) ^ acc2 & 0x62 ^ rotated * rotated);
            int mix = sum ^ (rotated ^ c ^ (Integer.reverse(state) ^ sum));
            // The character enters both mix and acc, so it reaches state through the squaring
            // rounds below.
            acc = rotated - ((rotated << (rotated & 31)) + (c ^ state));
            for (int r = 0; r < 2; r++) {
                int square = state * state - (mix ^ acc);
                state = square + (Integer.rotateLeft(square, seed & 31) ^ mix >>> (acc & 31));
            }
            acc2 = mix + ((acc ^ mix) + Integer.rotateLeft(mix, seed & 31));
        }
        return Integer.rotateLeft(acc2, 15) + acc ^ state;
    }

    /**
     * Combines two ints into one. a and b first enter as a ^ b ^ seed, but a is also used alone in
     * the opening branch, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ seed;
        int reverse = Integer.reverse(mix);
        int acc2 = 903996927;
        int acc = reverse ^ 0x35e1e5ff;
        // The branch is decided by a wrapping multiplication. The first path alters mix and acc,
        // and the second resets acc2 from a and acc.
        if ((903996927 + mix) * 467 >= 903996927) {
            mix ^= 903996927 >>> (a & 31);
            acc ^= 903996927 << (mix & 31);
        } else {
            acc2 = 903996927 + ((a | acc) ^ acc & 0x360);
        }
        for (int i = 0; i < 4; i++) {
            acc += mix ^ mix;
            // The arithmetic right shift keeps the sign bit of mix, and each round subtracts acc +
            // i for i = 0 to 3.
            mix += (mix >> (acc2 & 31)) - (acc + i);
        }
        // Additive operators bind tighter than >>>, so the whole sum is shifted right by acc2 & 31
        // before it becomes tmp.
        int tmp = mix + (acc2 >>> (acc & 31) ^ (seed + mix) * 567) >>> (acc2 & 31);
        return tmp ^ Integer.rotateLeft(acc2, 1) + ((acc ^ tmp) - (acc2 ^ acc) ^ acc);
    }

    /**
     * Folds the array into a packed long, reducing each element to x by XORing its two 32-bit
     * halves. With null or empty input, the result depends only on seed.
     */
    public long foldLongsAlt(long[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996850;
        int acc2 = bitCount ^ 0x35e1e5b2;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < n; i++) {
            long v = items[i];
            int x = (int) (v ^ v >>> 32);
            // Both terms are built from the state before this element, and the loop below consumes
            // them in order, tmp[0] first.
            int[] tmp = new int[] { (state + acc2) * 187, Integer.rotateLeft(acc, acc & 31) };
            for (int j = 0; j < 2; j++) {
                state += (acc << (state & 31)) - (tmp[j] + acc) * 257;
            }
            int mix = (acc2 + acc) * 587 - state * acc2;
            // acc2 - acc2 is zero, so this subtracts mix * x from acc2; this is where the element
            // enters the mix.
            acc2 -= acc2 - acc2 + mix * x;
            // The second branch runs only when acc2 ^ mix is exactly 12.
            if ((acc2 ^ mix) != 12) {
                int seedVal = seed;
                mix = (mix ^ (acc2 + seedVal) * 127 - ((seedVal | acc) ^ acc & 0x2d1)) - (acc2 - x);
            } else {
                acc += (acc | x) ^ acc & 0x3b7;
            }
            state = mix - (acc2 - acc);
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ acc2) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies every entry, with no 32-entry cap, into a new insertion-ordered map whose keys are
     * prefix + key + a hex suffix from the running mix. Null keys and values become the string
     * "null", a null prefix becomes empty, and a null map gives an empty map. The state carries
     * from entry to entry, so a suffix depends on the earlier entries and on the source map's
     * iteration order. If two output keys coincide, the later value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996276;
        int acc2 = bitCount ^ 0x35e1e374;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hashCode is the only part of the key that reaches the mix.
            int h = key.hashCode();
            int mixed = acc2 - ((acc2 + h) * 799 - Integer.rotateRight(acc2, seed & 31));
            state += (Integer.bitCount(seed) ^ state) - Integer.rotateLeft(mixed, state & 31);
            // Chooses how state and acc2 absorb h; both paths leave acc2 depending on mixed.
            if ((Integer.highestOneBit(state) ^ acc) > mixed) {
                state += h * mixed;
                acc2 = mixed ^ acc + acc;
            } else {
                acc2 = mixed - (state * state - ((h | acc) ^ acc & 0x296));
            }
            acc = acc - acc - (seed + acc2);
            String keyNew = p + key;
            String v = String.valueOf(e.getValue());
            // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros,
            // 1 to 8 characters long; 0 gives "0" and -1 gives "ffffffff".
            out.put(keyNew + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ acc2), v);
        }
        return out;
    }

    /**
     * Returns the gcd of two adjusted magnitudes XORed with mixing bits. Each magnitude is the
     * absolute value, computed in long, plus an offset of 1 to 256 from the low byte of a mixing
     * value. Both magnitudes are therefore at least 1, and the loop ends.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);
        int rotated = Integer.rotateLeft(x, 27);
        int y = 903996443;
        for (int i = 0; i < 2; i++) {
            // y - y is zero, so the first branch runs only while y is negative.
            if (y - y > y) {
                x = (rotated + a) * 437;
            } else {
                y ^= Integer.rotateLeft(x, i & 31) ^ (Integer.bitCount(x) ^ rotated);
            }
        }
        int spread = rotated ^ (rotated + y) * 267 + (rotated >>> (rotated & 31));
        int sum = y + spread - (x ^ x);
        int tail = spread + (Integer.bitCount(sum) ^ y ^ (seed ^ sum)) + ((sum | a) ^ sum & 0x1b8);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative.
        long aAbs = Math.abs((long) a) + (sum & 0xff) + 1L;
        long bAbs = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace for aAbs = 12 and bAbs = 8: the pair becomes (8, 4), then (4, 0), and the next
            // pass returns 4 XOR the mix.
            long prev = aAbs;
            aAbs = bAbs;
            if (aAbs == 0L) {
                // The int mix is sign-extended when XORed with the long gcd, so a negative mix
                // also flips all 32 upper bits.
                return prev ^ (Integer.rotateLeft(y, 8) + tail ^ sum);
            }
            bAbs = prev % aAbs;
        }
    }

    /**
     * Groups the values into buckets 0..6 chosen from the mixed state. The TreeMap lists bucket
     * keys in ascending order and holds only buckets that received a value. Each stored number is
     * v ^ acc2, not v itself, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModSeven(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 903996246;
        int acc2 = reverseBytes ^ 0x35e1e356;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int mixed = acc ^ (acc2 >> (v & 31) ^ state * state);
            for (int k = 0; k < 2; k++) {
                // state ^ state is zero, so each of the two rounds tests acc2 > 0.
                if ((state ^ state) < acc2) {
                    mixed = acc2 + v - (acc2 - v);
                } else {
                    acc2 += Integer.rotateRight(acc2, seed & 31) - (state - seed);
                }
            }
            int bits = Integer.bitCount(mixed) ^ mixed;
            int seedVal = seed;
            int folded = mixed ^ ((bits | seedVal) ^ bits & 0x222);
            acc2 = bits + (folded << (seedVal & 31));
            acc = (folded << (state & 31)) + acc2 * v;
            // Clearing the sign bit keeps the remainder in 0..6.
            int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ acc2) & Integer.MAX_VALUE) % 7;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // acc2 was just recomputed from this element, so the stored value differs from v
            // unless acc2 is 0.
            lst.add(Integer.valueOf(v ^ acc2));
        }
        return out;
    }

    /**
     * Counts keys by trimmed text plus a hex suffix of 0 to 1f drawn from the running mix, keeping
     * first-seen order. A null element counts as the empty string. A repeat raises an existing
     * count only when both the trimmed text and its suffix match, so the same key can be counted
     * under several suffixes.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 903996182;
        int acc2 = reverseBytes ^ 0x35e1e316;
        String[] k = keys == null ? new String[0] : keys;
        int limit = Math.min(k.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String s = k[i];
            // The hash is taken from the untrimmed string, so " a" and "a" feed different values
            // into the mix even though both trim to "a".
            int h = s == null ? 0 : s.hashCode();
            // The two low bits after rotating acc by its own low five bits pick one of three
            // updates.
            int branch = Integer.rotateLeft(acc, acc & 31) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += Integer.highestOneBit(state) ^ acc2;
                } else {
                    acc -= acc * acc2 ^ ((acc2 | h) ^ acc2 & 0x239);
                }
            } else {
                state ^= acc2 - acc - ((acc | acc) ^ acc & 0x66);
            }
            int mix = state ^ (seed + state) * 975 + (acc2 << (state & 31));
            acc2 -= mix >>> (acc & 31);
            state = mix - (acc2 - h - (acc2 + mix));
            String key = k[i] == null ? "" : k[i].trim();
            // Masking with 31 limits the suffix to "0" through "1f"; for example, 26 becomes "1a".
            key = key + Integer.toHexString((Integer.rotateLeft(acc, 15) - acc2 ^ state) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : 1 + prev);
        }
        return counts;
    }

    /**
     * Every entry is copied in source order under the key prefix + key + hex suffix, computed from
     * a separate mix. A null map gives an empty map, and coinciding output keys keep only the last
     * value.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 903996630;
        int acc2 = reverse ^ 0x35e1e4d6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Subtraction binds tighter than XOR, so this is state ^ ((state >>> (seed & 31)) -
            // (state + acc)).
            int mixed = state ^ (state >>> (seed & 31)) - (state + acc);
            int acc3 = acc2 ^ (h + acc) * 623;
            // Three rounds, with j = 3, 2, 1; each either grows acc by a right shift of mixed or
            // adds mixed into acc3.
            for (int j = 3; j > 0; j--) {
                if (((acc | j) ^ acc & 0xcc) != j) {
                    acc += mixed >> (seed & 31);
                } else {
                    acc3 += mixed;
                }
            }
            // acc3 carries the key hash, and a large shift by acc & 31 pushes its low bits out.
            acc2 = acc3 << (acc & 31);
            state = mixed * acc ^ acc + acc2;
            String keyNew = p + key;
            String v = String.valueOf(e.getValue());
            out.put(keyNew + Integer.toHexString(Integer.rotateLeft(acc, 16) + acc2 ^ state), v);
        }
        return out;
    }

    /**
     * Cuts the characters, in their original order, into non-empty chunks, closing a chunk after
     * each character whose mixed value has bit 0 clear. Joining the chunks reproduces the capped
     * prefix, and null or empty text gives an empty list.
     */
    public List<String> splitOnParity(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996310;
        int acc2 = bitCount ^ 0x35e1e396;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mixed = acc2 - (acc ^ acc2 ^ (acc2 + acc) * 629);
            int folded = mixed - (state ^ c ^ mixed + c);
            Integer.reverse(c);
            // By precedence this is (folded | acc) ^ (folded & 0x3a3).
            state = (folded | acc) ^ folded & 0x3a3;
            int seedVal = seed;
            acc2 = folded ^ state - acc * seedVal;
            acc = ((state | c) ^ state & 0x98) - (seedVal + state) * 219;
            buf = buf.append(c);
            if (((Integer.rotateLeft(acc, 16) - acc2 ^ state) & 1) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the characters that follow the last cut.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Maps the characters, read from last to first, to a string of the same length whose
     * characters all lie in 32..95, the printable ASCII range from space to underscore. Output
     * position i comes from input character n - 1 - i and from everything mixed before it.
     */
    public String mixStringWithKeyAlt(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 903996996;
        int acc2 = reverseBytes ^ 0x35e1e644;
        String s2 = text == null ? "" : text;
        int n = Math.min(s2.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s2.charAt(n - 1 - i);
            int base;
            // The wrapping product compared with acc2 picks how base is built.
            if (state * acc <= acc2) {
                base = acc + ((Integer.highestOneBit(acc2) ^ acc) + (Integer.reverseBytes(acc) ^ acc2));
            } else {
                base = acc ^ Integer.rotateRight(acc, state & 31) + (acc >>> (seed & 31));
            }
            int product = state ^ base * c;
            int mixed = product ^ (Integer.reverse(base) ^ product) - ((product | c) ^ product & 0x37e);
            int next;
            // acc2 + c wraps, so a large acc2 can fall below base after c is added.
            if (acc2 + c >= base) {
                int seedVal = seed;
                next = base - ((acc2 >> (base & 31)) + (mixed >> (seedVal & 31)));
                acc2 ^= acc2 - seedVal + (mixed << (acc2 & 31));
            } else {
                next = base - (mixed - mixed);
            }
            acc2 = c * mixed + (acc2 >>> (mixed & 31));
            acc = next ^ ((next | acc2) ^ next & 0xd2);
            state = seed + acc;
            // & 63 gives 0..63, and + 32 moves that to 32..95; for example, a masked value of 33
            // becomes 65, which is 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 31) - acc2 ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Cuts the characters, read from last to first, into non-empty chunks, closing a chunk when
     * the low three bits of the mix are all zero. Joined chunks give the capped prefix reversed,
     * and null or empty text gives an empty list.
     */
    public List<String> splitByMask(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 903996366;
        int acc2 = reverse ^ 0x35e1e3ce;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int t = 2; t >= 0; t--) {
                // t runs 2, 1, 0, and with t = 0 the product is zero, so the last round tests 0 >
                // acc2.
                if (acc * t > acc2) {
                    acc = state + acc2;
                } else {
                    acc2 -= Integer.rotateLeft(acc2, t & 31) ^ Integer.rotateRight(state, state & 31);
                }
            }
            int spread = acc2 + (Integer.highestOneBit(acc2) ^ acc2);
            Integer.highestOneBit(state);
            acc2 = spread + (spread ^ c ^ ((spread | state) ^ spread & 0x23));
            acc = acc2 - seed;
            state += acc2 + acc;
            sb = sb.append(c);
            // Bits 0 to 2 are kept, so a cut needs all three clear.
            int parity = (Integer.rotateLeft(acc, 6) - acc2 ^ state) & 7;
            if (parity == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Turns each input into a mixed int and then sorts those in place, so the output holds mixed
     * values rather than the inputs. The array length is min(length, 32), and null input gives an
     * empty array.
     */
    public int[] sortInts(int[] input, boolean asc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996188;
        int acc2 = bitCount ^ 0x35e1e31c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The sign of state chooses whether acc or acc2 absorbs it.
            if (state > 0) {
                acc += state ^ acc;
            } else {
                acc2 = acc2 ^ acc2 ^ acc2 - seed;
            }
            int mixed = state - ((acc >>> (state & 31)) - Integer.rotateRight(acc, v & 31));
            acc = (seed ^ acc2) + (acc2 >>> (acc2 & 31));
            int folded = mixed ^ (acc2 + acc) * 891 - (Integer.reverseBytes(acc) ^ acc);
            for (int j = 0; j < 3; j++) {
                // Three passes of acc2 - acc2 * acc2, with each square wrapping.
                acc2 -= acc2 * acc2;
            }
            state = folded ^ (folded - v ^ folded - acc2);
            out[i] = Integer.rotateLeft(acc, 13) - acc2 ^ state;
        }
        // selection sort: largest first when asc is true, smallest first otherwise
        int i = 0;
        // Each pass scans positions i + 1 to n - 1 for the extreme value and swaps it into
        // position i. A swap with idx equal to i leaves the array as it was.
        while (i < n) {
            int k = i + 1;
            int idx = i;
            for (int j = k; j < n; j++) {
                if (asc ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
            i++;
        }
        return out;
    }

    /**
     * target seeds the state as well as being the value sought, so different targets walk
     * different sequences. Returns -1 when no mixed value equals target or when input is null.
     */
    public int indexOfMix(int[] input, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mod = 903996487;
        int acc = bitCount ^ 0x35e1e447;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            for (int t = 0; t < 3; t++) {
                // Three wrapping multiplications by mod; a zero state stays zero.
                state *= mod;
                acc ^= state - state;
            }
            mod ^= seed;
            int mix = Integer.rotateRight(acc, state & 31) + (mod - acc);
            int seedVal = seed;
            // Shifting left by seed & 31 gives back the original only for a zero shift or for mod
            // == 0. With the initial seed the shift is 27, so only mod == 0 qualifies, and only
            // then does v enter the mix.
            if (mod << (seedVal & 31) == mod) {
                mix -= state ^ v;
            } else {
                mod -= (seedVal | mix) ^ mix & 0x35e;
            }
            // By precedence this is (state | mix) ^ (mix & 8) ^ (mix - state).
            state = (state | mix) ^ mix & 8 ^ mix - state;
            acc = mod + state;
            // the last matching position wins
            if ((Integer.rotateLeft(mod, 6) + acc ^ state) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Produces a string of min(length, 64) characters, each in 32..95, from a mixing loop that
     * runs once per character. Null or empty text gives an empty string.
     */
    public String scrambleChars(String text) {
        int state = seed;
        int acc = 0x35e1e294 ^ Integer.bitCount(state);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int seedVal = seed;
            int mixed = ((state | seedVal) ^ state & 0x3d8) - (acc >> (state & 31));
            int zero = acc ^ acc;
            int folded = (Integer.reverse(seedVal) ^ zero) - (zero << (mixed & 31));
            int grown = folded + acc * folded;
            for (int r = 2; r > 0; r--) {
                // The rotated acc is compared with the round counter r, which runs 2 and then 1.
                if (Integer.rotateLeft(acc, grown & 31) > r) {
                    int shift = acc & 31;
                    mixed += Integer.rotateLeft(mixed, shift) - Integer.rotateLeft(mixed, shift);
                } else {
                    grown += grown + r + (acc + grown);
                }
            }
            state = grown + (Integer.rotateLeft(grown, seed & 31) + acc * mixed);
            sb.append((char) (((Integer.rotateLeft(mixed, 2) - acc ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one long per processed element, up to 32. Entry i is the running total after
     * subtracting the packed values for elements 0 to i, so it equals minus their sum with long
     * wraparound. Null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996670;
        int acc2 = bitCount ^ 0x35e1e4fe;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] outLong = new long[n];
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int seedVal = seed;
            acc ^= Integer.highestOneBit(seedVal) ^ state ^ ((acc2 | seedVal) ^ acc2 & 0x301);
            int diff = acc2 - (Integer.reverseBytes(acc2) ^ acc);
            int shift = diff & 31;
            state ^= diff >> shift;
            acc2 = diff ^ acc << shift;
            int seedVal2 = seed;
            // The subtraction wraps, so this is not simply seedVal >= 0; with a positive seedVal
            // the test fails when acc2 - seedVal overflows below Integer.MIN_VALUE.
            if (acc2 - seedVal2 <= acc2) {
                state ^= acc - seedVal2;
            } else {
                acc2 -= state & 0x2ca ^ state;
            }
            // Each packed value has the mix in the high word and acc in the low word.
            cumulative -= (long) (Integer.rotateLeft(acc, 28) + acc2 ^ state) << 32 ^ acc & 0xffffffffL;
            outLong[i] = cumulative;
        }
        return outLong;
    }

    /**
     * Counts keys by trimmed text plus a 0..1f hex suffix in first-seen order. acc2 is recomputed
     * fresh for each key, while state and acc carry from key to key. Null elements count as empty
     * strings.
     */
    public Map<String, Integer> countTrimmedKeysAlt(String[] keys) {
        int state = seed;
        Integer.reverseBytes(state);
        String[] k = keys == null ? new String[0] : keys;
        int limit = Math.min(k.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int acc = 903996478;
        for (int i = 0; i < limit; i++) {
            String s = k[i];
            int h = s == null ? 0 : s.hashCode();
            int zero = acc ^ acc;
            acc = (acc ^ Integer.lowestOneBit(state)) + zero;
            int shift = acc & 31;
            int rot = Integer.rotateLeft(acc, shift);
            state += rot * acc + ((seed | state) ^ state & 0x1aa);
            int acc2 = rot - ((state + state) * 495 ^ rot + acc);
            // By precedence this is (acc2 + h) & 3, so the key hash helps pick the branch.
            int mix = acc2 + h & 3;
            if (mix != 0) {
                if (mix != 1) {
                    acc2 ^= (state | state) ^ state & 0xc0;
                } else {
                    acc2 = acc * h;
                }
            } else {
                state -= Integer.rotateRight(acc, shift) ^ acc2 << (acc2 & 31);
            }
            int code = acc2 - (h + acc2 + (state + acc2) * 549);
            String key = k[i] == null ? "" : k[i].trim();
            // Masking with 31 keeps the suffix in "0" to "1f".
            key = key + Integer.toHexString((Integer.rotateLeft(acc, 26) - code ^ state) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : 1 + prev);
        }
        return counts;
    }

    /**
     * Mixes one int with seed through a single branch, with no loop. acc4 is built from the bit
     * count of a and the byte-reversed a ^ seed.
     */
    public int mixInt(int a) {
        int acc = seed ^ a;
        int reverseBytes = Integer.reverseBytes(acc);
        int acc2 = 903996857;
        int acc3 = acc + ((acc >>> 25) - (903996857 << (seed & 31)));
        int bits = Integer.bitCount(a) ^ 0x35e1e5b9;
        int seedVal = seed;
        int acc4 = bits - ((reverseBytes ^ 0x35e1e5b9) - seedVal);
        // The arithmetic shift of acc4 by a & 31 must equal exactly 6 for the first branch, which
        // changes acc3; otherwise acc2 is recomputed from acc3.
        if (acc4 >> (a & 31) == 6) {
            acc3 = acc3 - (a ^ 0x35e1e5b9) + ((acc4 | acc4) ^ acc4 & 0x29a);
        } else {
            acc2 = 903996857 + ((acc3 + 903996857) * 783 - Integer.rotateRight(acc3, seedVal & 31));
        }
        // By precedence this is rotateLeft(((acc2 - acc4) ^ acc2) ^ (seed + acc3), 21), then +
        // acc4, then ^ acc3.
        return Integer.rotateLeft(acc2 - acc4 ^ acc2 ^ seed + acc3, 21) + acc4 ^ acc3;
    }

    /**
     * Spreads the characters over 5 counters, adding (acc2 & 3) + 1, which is 1 to 4, per
     * character, so the counters sum to between n and 4n. Null or empty text gives five zeros.
     */
    public int[] splitToArrayInts(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 903996065;
        int acc2 = reverse ^ 0x35e1e2a1;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mixed = acc ^ acc + state - (acc2 + state) * 769;
            int folded = state + (seed * mixed ^ acc2);
            state = folded - (mixed - folded ^ (folded ^ acc2)) + ((c | acc2) ^ acc2 & 0x26d);
            acc = mixed - (acc2 ^ state ^ (mixed ^ state));
            int rounds = 2;
            int square;
            // The do-while runs exactly twice, and square keeps the value from the second pass,
            // taken before acc's second update.
            do {
                square = acc * acc;
                acc -= Integer.highestOneBit(state) ^ state;
            } while (--rounds > 0);
            acc2 = square - (state + state) * 297;
            // Clearing the sign bit makes % 5 yield 0..4.
            buckets[((Integer.rotateLeft(acc, 23) ^ state ^ acc2) & Integer.MAX_VALUE) % 5] += (acc2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Replaces a with new HashMixer5().mixSeed(a) and never reads a again. With the same seed, two
     * inputs that get the same mixSeed result therefore give the same output. A new mixer object
     * is created on every call.
     */
    public int mixSeeded(int a) {
        int mixedSeed = new HashMixer5().mixSeed(a);
        int acc = seed ^ mixedSeed;
        int acc2 = Integer.reverseBytes(acc) ^ 0x35e1e462;
        int acc3 = 903996514 + (acc ^ Integer.lowestOneBit(acc2));
        int acc4 = (acc3 >>> (mixedSeed & 31)) + (acc2 + acc3);
        int diff = acc3 - Integer.rotateRight(acc3, acc3 & 31);
        for (int i = 2; i > 0; i--) {
            if ((acc4 ^ i) != acc2) {
                acc4 += (acc2 + diff) * 25;
            } else {
                acc2 ^= acc2 * diff + acc2 * acc2;
            }
        }
        int tail = diff + Integer.rotateRight(acc2, seed & 31);
        int seedVal = seed;
        // acc2 * seedVal wraps, and its two low bits select one of three updates; only branch 0
        // changes acc2.
        int branch = acc2 * seedVal & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc4 = (tail + acc2) * 105 ^ (tail ^ tail);
            } else {
                acc4 -= seedVal ^ acc4;
            }
        } else {
            acc2 += acc4 ^ tail;
        }
        return acc4 ^ Integer.rotateLeft(tail, 9) + acc2;
    }

    /**
     * Scales each value by (k + 1) / (|acc2| + 1), where k is 0..127 from the mix. The factor is
     * positive, so each output keeps its input's sign, and zeros, NaN and infinities keep their
     * kind. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 903996965;
        int acc2 = reverseBytes ^ 0x35e1e625;
        double[] in = values == null ? new double[0] : values;
        int n = Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps the low 32 bits of the 64-bit pattern, all of which lie in the
            // fraction field. For example, 1.0 and 2.0 both give d = 0.
            int d = (int) Double.doubleToLongBits(in[i]);
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateRight(acc, state & 31) < 10) {
                    state += acc * acc2;
                } else {
                    state -= seed ^ state ^ state * acc2;
                }
            }
            int kept = state - (state - acc2);
            int rotated = Integer.rotateRight(acc, seed & 31);
            int seedVal = seed;
            acc2 = rotated - (kept + seedVal) * 419;
            // By precedence this is (acc + d) & 3, which picks among four updates.
            int mod = acc + d & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        acc2 ^= mod != 3 ? (d + kept) * 795 : (kept ^ kept) - (Integer.lowestOneBit(acc2) ^ kept);
                    } else {
                        acc += Integer.reverse(acc) ^ acc2;
                    }
                } else {
                    acc ^= ((kept | acc2) ^ kept & 0x191) - (acc << (d & 31));
                }
            } else {
                kept += seedVal * acc2 + Integer.rotateRight(acc2, kept & 31);
            }
            state = kept ^ (acc2 + acc) * 691;
            // Math.abs is applied after widening to double, so acc2 = Integer.MIN_VALUE gives
            // 2147483648.0, and the divisor is at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 19) ^ state ^ acc2) & 0x7f) + 1.0) / (Math.abs((double) acc2) + 1.0);
        }
        return out;
    }

    /**
     * Counts keys by trimmed text plus a 0..1f hex suffix from its own mix, keeping first-seen
     * order. Null elements count as empty strings.
     */
    public Map<String, Integer> countKeysHashed(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 903996810;
        int acc2 = reverse ^ 0x35e1e58a;
        String[] input = keys == null ? new String[0] : keys;
        int n = Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int h = s == null ? 0 : s.hashCode();
            int mixed = acc2 ^ (acc2 * h ^ acc2 + h);
            // (mixed + acc) * 461 wraps, and its low two bits pick one of four updates.
            int mod = (mixed + acc) * 461 & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod == 2) {
                        mixed += (state | state) ^ state & 0x31d;
                    } else {
                        acc += state - h + (acc ^ state);
                    }
                } else {
                    acc += (state + mixed) * 521;
                }
            } else {
                mixed ^= acc;
            }
            for (int j = 0; j < 2; j++) {
                int seedVal = seed;
                acc += (state | seedVal) ^ state & 0x85 ^ state - h;
                mixed = Integer.lowestOneBit(mixed) ^ state ^ (seedVal ^ state);
            }
            int folded = mixed + (Integer.rotateRight(acc, mixed & 31) - ((mixed | mixed) ^ mixed & 0x284)) - (acc + h) * 551;
            acc = folded * state;
            acc2 = folded ^ acc - folded;
            String key = input[i] == null ? "" : input[i].trim();
            // Masking with 31 keeps the suffix in "0" to "1f".
            key = key + Integer.toHexString((Integer.rotateLeft(acc, 14) + acc2 ^ state) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : 1 + prev);
        }
        return counts;
    }

    /**
     * Mixes one int through four guarded rounds and a fixed tail.
     */
    public int mixIntAlt(int a) {
        int acc = seed ^ a;
        int acc2 = Integer.reverseBytes(acc);
        int base = 903996740;
        int acc3 = acc2 ^ 0x35e1e544;
        for (int i = 3; i >= 0; i--) {
            // acc - acc3 wraps. The first branch rebuilds acc from its shift by base & 31 and from
            // a, while the second grows base instead.
            if (acc - acc3 > base) {
                acc = (acc >> (base & 31)) + ((acc | a) ^ acc & 0x3d);
            } else {
                base += Integer.rotateRight(acc, base & 31) + (acc - i);
            }
        }
        int mixed = acc + (base >> (a & 31) ^ base << (base & 31));
        int folded = base + ((acc3 | acc3) ^ acc3 & 0x2ba);
        int tail = mixed + (mixed >> (folded & 31));
        return Integer.rotateLeft(folded - (tail + tail - (folded - seed)), 2) ^ tail ^ acc3;
    }

    /**
     * Maps each value to a mixed int at the same index. v enters only through state = acc2 ^ v,
     * which the following rounds and the next element build on. Null input gives an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996736;
        int acc2 = bitCount ^ 0x35e1e540;
        int[] in = values == null ? new int[0] : values;
        int n = Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int picked;
            if ((Integer.highestOneBit(state) ^ acc2) <= acc2) {
                acc2 += Integer.lowestOneBit(acc) ^ state ^ acc2 * acc2;
                picked = ((acc | acc2) ^ acc & 0x22d) + (acc2 >>> (acc & 31));
            } else {
                picked = (state | acc) ^ state & 0x132 ^ state >>> (state & 31);
            }
            int mixed = state ^ picked;
            acc2 = (acc2 ^ (mixed ^ acc) + acc2 * acc) - (acc << (mixed & 31));
            acc -= acc2 - acc;
            state = acc2 ^ v;
            for (int j = 0; j < 4; j++) {
                int rotated = acc - Integer.rotateRight(acc2, acc & 31);
                // Each of the four rounds reads seed again.
                acc = rotated + ((seed + acc2) * 855 - (rotated >>> (state & 31)));
            }
            out[i] = Integer.rotateLeft(acc, 29) - acc2 ^ state;
        }
        return out;
    }

    /**
     * Returns running sums: entry i is the wrapping sum of the packed values for elements 0 to i,
     * with at most 32 entries. Null input gives an empty array.
     */
    public long[] cumulativeMix(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996711;
        int acc2 = bitCount ^ 0x35e1e527;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] outLong = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = input[i];
            // Four terms built from state, acc, mixed and seed, which the loop below consumes in
            // index order.
            int[] arr = new int[4];
            int mixed = acc2 + (acc ^ acc ^ acc2 * acc2);
            int flipped = Integer.reverse(mixed) ^ mixed;
            int seedVal = seed;
            acc += flipped ^ acc - seedVal;
            arr[0] = state - seedVal;
            arr[1] = (acc + state) * 737;
            arr[2] = mixed & 0x30d ^ (mixed | seedVal);
            arr[3] = (seedVal + acc) * 223;
            for (int z : arr) {
                acc ^= acc * z - (Integer.reverseBytes(z) ^ acc);
            }
            for (int j = 3; j >= 0; j--) {
                // Each pass overwrites state, so only the last pass, with j = 0, counts.
                // Integer.lowestOneBit(0) is 0, which leaves state equal to acc.
                state = Integer.lowestOneBit(j) ^ acc;
            }
            acc2 = mixed - (state << (state & 31));
            total += (long) (Integer.rotateLeft(acc, 13) ^ state ^ acc2) << 32 ^ acc & 0xffffffffL;
            outLong[i] = total;
        }
        return outLong;
    }

    /**
     * Returns the gcd of |a| plus one offset and |b| plus another, each offset 1..256 from a
     * mixing byte, XORed with a mixing int. Both operands are at least 1, so the loop ends.
     */
    public long gcdLong(int a, int b) {
        int m = a ^ b ^ seed;
        int m2 = Integer.reverseBytes(m) ^ 0x35e1e50c;
        // Four additions of the same constant equal one addition of four times it, modulo 2^32.
        for (int i = 0; i < 4; i++) {
            m2 += 1807993368;
        }
        int acc = 903996684 - (m2 - seed + (903996684 + a) * 491);
        int folded = m ^ ((m | m) ^ m & 0x2c3);
        int spread = m2 + (Integer.rotateRight(m2, a & 31) - (folded ^ a));
        int drop = spread - (folded + spread - (acc + a) * 759);
        int tail = drop - (Integer.rotateLeft(drop, folded & 31) + Integer.rotateLeft(drop, seed & 31));
        for (int i = 1; i >= 0; i--) {
            // A wrapping square equal to 12 takes the first branch; otherwise acc is reduced by
            // terms built from folded and i.
            if (tail * tail == 12) {
                tail = tail + acc - Integer.rotateRight(acc, seed & 31);
            } else {
                acc -= (folded << (tail & 31)) + (folded + i) * 689;
            }
        }
        // Math.abs on the widened long also handles Integer.MIN_VALUE.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long yLong = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x;
            x = yLong;
            if (x == 0L) {
                // By precedence this is folded ^ (rotateLeft(acc, 21) + tail), and the int is
                // sign-extended before the XOR with the long gcd.
                return prev ^ (folded ^ Integer.rotateLeft(acc, 21) + tail);
            }
            yLong = prev % x;
        }
    }

    /**
     * Derives one mixed int per input element, up to 32, and sorts those mixed values rather than
     * the inputs. Null input gives an empty array.
     */
    public int[] sortIntsInsertion(int[] values, boolean asc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 903996449;
        int acc2 = reverse ^ 0x35e1e421;
        int[] in = values == null ? new int[0] : values;
        int n = Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            acc2 ^= Integer.rotateLeft(state, acc2 & 31) - Integer.rotateRight(acc2, acc & 31);
            state ^= acc - seed;
            for (int j = 0; j < 4; j++) {
                // state ^ state is zero, so the test is state <= 0, which picks the term
                // subtracted in each of the four rounds.
                state -= (state ^ state) >= state ? acc >>> (acc2 & 31) : Integer.reverseBytes(acc) ^ acc ^ (state + acc) * 195;
            }
            acc ^= Integer.rotateRight(acc2, v & 31);
            out[i] = Integer.rotateLeft(acc, 24) + acc2 ^ state;
        }
        // insertion sort: largest first when asc is true, smallest first otherwise
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Shifts earlier entries right while they lie strictly on the wrong side of key;
                // an equal value stops the shift, and key drops into the gap.
                if (asc ? out[j] < key : out[j] > key) {
                    out[j + 1] = out[j];
                    j -= 1;
                } else {
                    break;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes one int through a guarded step and three rounds. a enters three ways: through seed ^
     * a, multiplied by a constant in sum, and XORed into acc4.
     */
    public int mixIntThird(int a) {
        int mixed = seed ^ a;
        int bitCount = Integer.bitCount(mixed);
        int acc = 903996919;
        int acc3 = bitCount ^ 0x35e1e5f7;
        int sum = mixed + Integer.rotateLeft(acc3, seed & 31) + 903996919 * a;
        int acc2 = acc3 + (((sum | sum) ^ sum & 0x39a) + (sum >> (sum & 31)));
        int acc4 = (a ^ 0x35e1e5f7) - Integer.rotateRight(acc2, 23);
        // acc * acc4 wraps, so the test is on the wrapped product.
        if (acc * acc4 >= acc) {
            acc4 += acc4 - acc2 + ((acc | acc) ^ acc & 0x1ed);
        } else {
            acc = acc2 ^ seed;
        }
        for (int i = 0; i < 3; i++) {
            int shift = acc4 & 31;
            // acc4 is not changed in this loop, so the rotation amount stays the same across the
            // three rounds.
            if (Integer.rotateLeft(acc, shift) <= acc2) {
                acc += Integer.rotateRight(acc4, shift);
            } else {
                acc2 -= (acc4 | acc4) ^ acc4 & 0x15a;
            }
        }
        return acc4 ^ Integer.rotateLeft(acc, 4) - acc2;
    }

    /**
     * Groups the values into buckets 0..5 in a TreeMap, reading them from the last capped index
     * back to index 0. Each stored number is v ^ acc2, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketBySix(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 903996599;
        int acc2 = reverseBytes ^ 0x35e1e4b7;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // For 40 elements this reads indices 31 down to 0, not the last 32.
            int v = xs[len - 1 - i];
            acc2 += state - v;
            int mixed = seed ^ acc;
            state = Integer.reverseBytes(state) ^ acc2 ^ mixed;
            acc += acc2 << (acc & 31);
            for (int j = 0; j < 1; j++) {
                acc2 ^= state - v + (Integer.bitCount(v) ^ acc);
                acc += acc2 + acc2 + (acc << (state & 31));
            }
            // Clearing the sign bit makes % 6 give 0..5.
            int key = ((Integer.rotateLeft(acc, 31) - acc2 ^ state) & Integer.MAX_VALUE) % 6;
            List<Integer> bucket = m.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                m.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ acc2));
        }
        return m;
    }

    /**
     * Generates count packed longs, with count clamped to 0..64, using its own mix. count also
     * seeds n through seed ^ count.
     */
    public List<Long> longList(int count) {
        int n = seed ^ count;
        int reverse = Integer.reverse(n);
        int state2 = 903996489;
        int acc = reverse ^ 0x35e1e449;
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int x = seed + n + (state2 - i);
            for (int j = 0; j < 3; j++) {
                // A wrapping comparison decides, each round, whether n grows by x squared or acc
                // shrinks.
                if (((n | acc) ^ n & 0x293) >= x) {
                    n += x * x + (x >>> (x & 31));
                } else {
                    acc -= (x >>> (j & 31)) - ((x | j) ^ x & 0xc1);
                }
            }
            for (int k = 2; k > 0; k--) {
                acc = (acc + i) * 21 + n * i;
                n -= (acc + k) * 159;
            }
            state2 = Integer.reverseBytes(i) ^ x;
            int mixed = acc - (Integer.rotateLeft(n, acc & 31) - (Integer.reverse(i) ^ n));
            acc = mixed ^ n + mixed + Integer.rotateLeft(state2, i & 31);
            n ^= (n ^ acc) - (n - n);
            // The high word comes from the mix, and the low word is state2 masked to its unsigned
            // 32 bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state2, 6) ^ n ^ acc) << 32 ^ state2 & 0xffffffffL));
        }
        return result;
    }

    /**
     * The operands are |p| and |q|, widened to long, each plus an offset of 1..256 from a mixing
     * byte. Both are therefore at least 1 and Euclid's loop ends. The gcd is XORed with a
     * sign-extended mixing int.
     */
    public long gcdLongAlt(int p, int q) {
        int x = p ^ q ^ seed;
        int y = Integer.reverse(x) ^ 0x35e1e439;
        // An exact wrapping equality selects the first branch; otherwise y absorbs seed and x.
        if ((903996473 + y) * 309 == x) {
            x = y * 903996473;
        } else {
            y ^= 903996473 - seed ^ x - 903996473;
        }
        int diff = y - (y ^ x);
        int folded = x + ((x | 0x35e1e439) ^ x & 0x2a6);
        for (int i = 0; i < 4; i++) {
            // Four rounds, each taking its rotation amount from the current diff.
            diff -= (folded + 903996473) * 289 + Integer.rotateLeft(903996473, diff & 31);
        }
        int spread = 903996473 - (diff * 903996473 - (Integer.highestOneBit(diff) ^ folded));
        int tail = folded - seed * spread;
        long a = Math.abs((long) p) + (tail & 0xff) + 1L;
        long b = Math.abs((long) q) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (tail ^ Integer.rotateLeft(spread, 13) + diff);
            }
            b = prev % a;
        }
    }

    /**
     * Folds the array into a packed long, reducing each element to v by XORing its halves. Null
     * input leaves the result depending on seed alone.
     */
    public long foldLongsThird(long[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996749;
        int acc2 = bitCount ^ 0x35e1e54d;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long big = vals[i];
            int v = (int) (big ^ big >>> 32);
            state -= acc << (acc2 & 31);
            int mixed;
            // state * state wraps and may be negative, so this test is not simply |state| > 3.
            if (state * state > 15) {
                mixed = acc ^ ((state | v) ^ state & 0xf0) + Integer.rotateLeft(acc, v & 31);
                state ^= mixed >> (mixed & 31);
            } else {
                mixed = acc - ((Integer.reverseBytes(acc2) ^ state) + acc * acc2);
            }
            int folded = mixed - (Integer.bitCount(v) ^ mixed ^ state * acc2);
            int mix = acc2 + (acc2 + folded) * 205;
            acc = folded ^ ((mix | mix) ^ mix & 0x373);
            acc2 = mix + (seed ^ mix);
        }
        return (long) (Integer.rotateLeft(acc, 6) - acc2 ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies every entry, in source order, into a new map under the key prefix + key + a hex
     * suffix from the running mix; values pass only through String.valueOf. A null map gives an
     * empty map, null keys and values become "null", and colliding output keys keep the last
     * value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996988;
        int acc2 = bitCount ^ 0x35e1e63c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int mixed = state - (Integer.bitCount(acc2) ^ acc ^ acc2 - acc2);
            acc += ((mixed | kh) ^ mixed & 0x31c) + (acc2 >>> (kh & 31));
            for (int i = 0; i < 2; i++) {
                acc ^= (seed + mixed) * 359;
            }
            int folded = acc2 ^ acc2 - mixed;
            state = ((mixed | acc) ^ acc & 0x215) - (acc - folded);
            acc2 = folded ^ (Integer.bitCount(folded) ^ state) + (state - seed);
            String outKey = p + key;
            String outVal = String.valueOf(entry.getValue());
            out.put(outKey + Integer.toHexString(Integer.rotateLeft(acc, 31) + acc2 ^ state), outVal);
        }
        return out;
    }

    /**
     * Maps each value to one mixed int at the same index. state, acc and acc2 carry forward, so
     * each output depends on all earlier values.
     */
    public int[] cumulativeNegativeInts(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996127;
        int acc2 = bitCount ^ 0x35e1e2df;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] outInts = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int j = 0; j < 3; j++) {
                int shift = state & 31;
                // The test holds whenever acc is zero or negative, or the shift is 0; for a
                // positive acc, any nonzero shift makes the left side smaller.
                if (acc >>> shift >= acc) {
                    state += shift ^ (state | acc2);
                } else {
                    state -= (Integer.highestOneBit(acc) ^ state) - (Integer.reverse(state) ^ acc2);
                }
            }
            int top = Integer.highestOneBit(acc) ^ acc;
            int tmp = acc2 ^ Integer.bitCount(acc2) ^ top;
            // tmp cancels under wrapping arithmetic, so acc2 becomes exactly -v. For v = 5 it is
            // -5, and Integer.MIN_VALUE maps to itself.
            acc2 = tmp - (v + tmp);
            acc += state + acc2;
            outInts[i] = Integer.rotateLeft(acc, 15) - acc2 ^ state;
        }
        return outInts;
    }

    /**
     * Hashes the characters, read from last to first, into one int, with key ^ seed as the
     * starting state. Null or empty text returns a value of key and seed alone.
     */
    public int mixStringReversed(String text, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996248;
        int acc2 = bitCount ^ 0x35e1e358;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int mixed = acc2 ^ ((s.charAt(n - 1 - i) | state) ^ state & 0x2bd) - (acc + acc) * 761;
            int next = acc - (mixed * state - Integer.rotateLeft(state, seed & 31));
            int shift = mixed & 31;
            if (Integer.rotateRight(mixed, shift) != state) {
                // A left shift by mixed & 31 moves the low bits of state up and fills with zeros;
                // a shift of 0 leaves state unchanged.
                state <<= shift;
            } else {
                mixed = (state + state) * 701 - (mixed ^ next);
            }
            // The terms reduce to mixed - 2 * mixed, so acc2 becomes -mixed under wrapping
            // arithmetic; for example, mixed = 7 gives -7.
            acc2 = mixed + (mixed - mixed - (mixed + mixed));
            acc = next ^ (acc2 + state) * 391 + (state - acc2);
            state ^= acc2 * acc ^ Integer.rotateLeft(acc2, acc & 31);
        }
        return Integer.rotateLeft(acc, 16) ^ state ^ acc2;
    }

    /**
     * Produces running wrapping sums of packed values, one per element up to 32, with a four-way
     * branch in each step. Null input gives an empty array.
     */
    public long[] cumulativeMixAlt(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996411;
        int acc2 = bitCount ^ 0x35e1e3fb;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] outLong = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int mixed = (state ^ ((acc | acc) ^ acc & 0x99) + acc * acc2) + (acc - v);
            // mixed - acc wraps, and values above 1 rebuild acc2 from mixed.
            if (mixed - acc > 1) {
                acc2 = (Integer.reverseBytes(acc2) ^ mixed) + Integer.rotateLeft(mixed, seed & 31);
            } else {
                mixed ^= (seed + acc2) * 839;
            }
            int seedVal = seed;
            acc2 += acc << (seedVal & 31);
            state = mixed ^ mixed + seedVal;
            int sum = acc + acc2;
            // The two low bits of the wrapping product choose the update.
            int branch = sum * 647 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc2 = (acc2 + seedVal) * 167 - sum;
                        } else {
                            state += acc2 - v + (state + acc) * 547;
                        }
                    } else {
                        acc ^= Integer.bitCount(acc2) ^ acc ^ ((acc | state) ^ acc & 0x32e);
                    }
                } else {
                    acc2 += acc2 ^ seedVal;
                }
            } else {
                acc = (acc ^ Integer.lowestOneBit(v)) - (acc2 ^ state);
            }
            total += (long) (Integer.rotateLeft(acc, 20) - acc2 ^ state) << 32 ^ acc & 0xffffffffL;
            outLong[i] = total;
        }
        return outLong;
    }

    /**
     * Mixes one int through four rounds and a fixed tail.
     */
    public int mixIntFourth(int a) {
        int acc = a ^ seed;
        int acc2 = Integer.bitCount(acc) ^ 0x35e1e502;
        for (int i = 3; i >= 0; i--) {
            // acc does not change in the loop, so every round takes the same branch. The test
            // fails only when seed + acc wraps below acc, as with a positive seed and acc near
            // Integer.MAX_VALUE.
            if (seed + acc >= acc) {
                acc2 = Integer.bitCount(903996674) ^ acc;
            } else {
                acc2 += 903996674 - acc2 ^ (acc + i) * 97;
            }
        }
        int shifted = acc2 + (acc2 >>> (seed & 31));
        int folded = shifted + ((Integer.reverse(acc) ^ shifted) - (acc ^ acc));
        return acc ^ Integer.rotateLeft(903996674 + acc * 903996674, 20) - (folded + (folded - folded));
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of a mix of state, acc3 and acc. key ^
     * seed starts acc, and null input gives an empty array.
     */
    public byte[] scrambleBytesAlt(byte[] input, int key) {
        int acc = key ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 903996847;
        int acc3 = reverseBytes ^ 0x35e1e5af;
        byte[] src = input == null ? new byte[0] : input;
        int n = Math.min(src.length, 32);
        byte[] outBytes = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            int mixed = acc + ((acc3 ^ acc) - ((seed | acc) ^ acc & 0xc2));
            // acc3 is fixed in this loop, so the three XORs leave state XORed with acc3 once.
            // Meanwhile mixed subtracts acc3 * state while state alternates between its two
            // values.
            for (int j = 0; j < 3; j++) {
                mixed -= acc3 * state;
                state ^= acc3;
            }
            acc3 ^= mixed + state ^ (Integer.highestOneBit(mixed) ^ acc3);
            acc = (seed + state) * 13 - (mixed - state);
            outBytes[i] = (byte) (Integer.rotateLeft(state, 15) - acc3 ^ acc);
        }
        return outBytes;
    }

    /**
     * Folds the array into a packed long, reducing each element to v by XORing its halves.
     */
    public long foldLongsFourth(long[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 903996263;
        int acc2 = reverseBytes ^ 0x35e1e367;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long big = vals[i];
            int v = (int) (big ^ big >>> 32);
            int tmp = state ^ acc * acc;
            int mixed = (acc ^ acc2) - Integer.rotateLeft(tmp, seed & 31);
            for (int j = 0; j < 3; j++) {
                // tmp changes only in the else branch, so once this test holds it holds for the
                // remaining rounds, and each of them subtracts acc2 + v.
                if (Integer.rotateRight(tmp, seed & 31) >= 31) {
                    mixed -= acc2 + v;
                } else {
                    tmp += seed * mixed;
                }
            }
            int rotated = Integer.rotateRight(acc2, v & 31);
            // This is a left shift by the low five bits of mixed itself, and the result is 0 when
            // that shift is 0.
            acc = mixed - (mixed << (mixed & 31));
            state = rotated - (acc2 + acc2) * 685;
        }
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ acc2) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed. a enters through a ^ b ^ seed and also on its own in later steps,
     * so the arguments are not interchangeable.
     */
    public int mixPair(int a, int b) {
        int[] rot = new int[2];
        int acc = b ^ a ^ seed;
        int acc2 = Integer.reverse(acc) ^ 0x35e1e646;
        int acc3 = 0x35e1e646 ^ (Integer.reverse(seed) ^ acc2);
        // Two terms, consumed in order by the loop below.
        rot[0] = (acc + acc2) * 209;
        rot[1] = Integer.highestOneBit(acc2) ^ acc;
        for (int i = 0; i < 2; i++) {
            acc3 ^= acc3 - rot[i] - (acc3 >>> (acc3 & 31));
        }
        int seedVal = seed;
        int acc4 = acc2 + (acc2 - seedVal);
        // The wrapping product of acc and acc3, compared with 15, picks whether acc or acc4 is
        // updated.
        if (acc * acc3 <= 15) {
            acc = acc + (Integer.reverseBytes(acc) ^ acc) - (acc3 << (acc4 & 31));
        } else {
            acc4 -= acc4 - a - (seedVal ^ acc3);
        }
        int tail = acc4 ^ acc - a;
        return Integer.rotateLeft(acc3 - ((Integer.reverseBytes(a) ^ acc) + (acc3 - a)), 2) - tail ^ acc;
    }

    /**
     * Scales each value by (k + 1) / (|acc2| + 1) with k in 0..127, so signs, zeros, NaN and
     * infinities carry over. Here the branch is chosen from state and seed, not from the value.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996374;
        int acc2 = bitCount ^ 0x35e1e3d6;
        double[] in = values == null ? new double[0] : values;
        int n = Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the IEEE pattern; 1.0 and 2.0 both give 0.
            int d = (int) Double.doubleToLongBits(in[i]);
            int seedVal = seed;
            int op = ((state | seedVal) ^ state & 0x2bd) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            acc2 += (state + acc) * 33 ^ (Integer.highestOneBit(acc2) ^ acc2);
                        } else {
                            state ^= (acc2 | state) ^ acc2 & 0x29b;
                        }
                    } else {
                        int shift = state & 31;
                        state ^= Integer.rotateRight(acc2, shift) + Integer.rotateLeft(acc, shift);
                    }
                } else {
                    acc += Integer.bitCount(seedVal) ^ state;
                }
            } else {
                // acc ^ acc ^ d leaves acc equal to d.
                acc ^= acc ^ d;
            }
            state -= Integer.rotateRight(acc, acc & 31);
            int mix = acc2 - (acc2 - acc ^ ((acc2 | state) ^ acc2 & 0x1b5));
            acc = acc + ((acc + acc) * 981 - d * acc) + (state + mix) * 381;
            acc2 = mix ^ acc;
            out[i] = in[i] * (((Integer.rotateLeft(acc, 19) - acc2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc2) + 1.0);
        }
        return out;
    }

    /**
     * Counts keys by trimmed text plus a 0..1f hex suffix, keeping first-seen order, and null
     * elements count as empty strings. The key's hash enters only through acc at the end of each
     * step.
     */
    public Map<String, Integer> countKeysPlain(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 903996613;
        int acc2 = reverseBytes ^ 0x35e1e4c5;
        String[] in = keys == null ? new String[0] : keys;
        int n = Math.min(in.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            state -= (acc2 ^ acc2) - (acc2 - state);
            int mixed = acc ^ acc ^ acc;
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) {
                int seedVal = seed;
                // seed is read again on each of the four rounds, and the shift uses its low five
                // bits.
                state ^= state << (seedVal & 31) ^ state - seedVal;
                acc2 = mixed - state;
            }
            acc = (Integer.reverse(mixed) ^ state) - (acc2 - h);
            String key = in[i] == null ? "" : in[i].trim();
            key = key + Integer.toHexString((Integer.rotateLeft(acc, 13) ^ state ^ acc2) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : 1 + prev);
        }
        return counts;
    }

    /**
     * Scales each value by (k + 1) / (|acc1| + 1), with k in 0..127 drawn from a mix that advances
     * once per element. Null input gives an empty array.
     */
    public double[] scaleDoublesThird(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc2 = 903996067;
        int acc1 = reverse ^ 0x35e1e2a3;
        double[] in = values == null ? new double[0] : values;
        int n = Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            acc2 -= acc2 - acc1 + Integer.rotateRight(acc1, state & 31);
            // Three rotation terms; state - state is zero, so the first round rotates state by 0.
            int[] terms = { state - state, state * acc1, acc1 - state };
            for (int j = 0; j < 3; j++) {
                acc1 ^= (state + acc1) * 407 ^ Integer.rotateLeft(state, terms[j] & 31);
            }
            state -= Integer.reverseBytes(seed) ^ acc2;
            acc1 = acc2 - acc1;
            out[i] = in[i] * (((Integer.rotateLeft(acc2, 22) ^ state ^ acc1) & 0x7f) + 1.0) / (Math.abs((double) acc1) + 1.0);
        }
        return out;
    }

    /**
     * Entry i is minus the wrapping sum of the packed values for elements 0 to i, with one entry
     * per element up to 32.
     */
    public long[] cumulativeNegative(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc2 = 903996823;
        int acc1 = reverseBytes ^ 0x35e1e597;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] outLong = new long[n];
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            acc1 -= state - acc2;
            int mixed = acc2 ^ acc1 - acc1;
            acc2 = mixed - (Integer.rotateLeft(mixed, acc1 & 31) + (mixed ^ acc1));
            // A left shift by v & 31 can make acc2 negative, so the branch depends on the low five
            // bits of v as well as on acc2.
            if (acc2 << (v & 31) >= 30) {
                acc2 = (Integer.reverse(state) ^ acc1) + (acc2 - seed);
                acc1 -= (state + v) * 921;
            } else {
                state += acc1 ^ acc1;
            }
            // v ^ state is added to state, so v reaches every later step.
            state += v ^ state;
            cumulative -= (long) (Integer.rotateLeft(acc2, 24) ^ state ^ acc1) << 32 ^ acc2 & 0xffffffffL;
            outLong[i] = cumulative;
        }
        return outLong;
    }

    /**
     * Cuts the characters, in order, into non-empty tokens and returns them as an array, closing a
     * token after each character whose mix has bit 1 clear. Joining the tokens gives the capped
     * prefix, and null or empty text gives a zero-length array.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc2 = 903996332;
        int acc = reverse ^ 0x35e1e3ac;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 2; j > 0; j--) {
                // acc and state are fixed within these two rounds, so the test acc - j < state
                // differs between them only through j.
                if (acc - j < state) {
                    acc2 = Integer.rotateLeft(state, acc & 31);
                } else {
                    acc2 -= acc * acc + (seed ^ acc2);
                }
            }
            int mixed = acc2 + (state - state ^ acc2 * acc2);
            int base = state + (mixed ^ mixed);
            acc2 = mixed + acc * c;
            state = base ^ (acc2 + acc) * 739 + (base - base);
            acc ^= Integer.highestOneBit(0);
            sb = sb.append(c);
            int bit = (Integer.rotateLeft(acc2, 22) + acc ^ state) & 2;
            if (bit == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Groups the values into buckets 0..14. This map keeps buckets in the order they first receive
     * a value rather than in key order. Each stored number is v ^ acc2, and null input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketByFifteen(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 903996167;
        int acc2 = bitCount ^ 0x35e1e307;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int mixed = acc2 ^ ((seed | state) ^ state & 0x111) - (state ^ acc2);
            for (int j = 1; j >= 0; j--) {
                if (mixed - acc == acc) {
                    mixed += (acc + v) * 917;
                } else {
                    acc -= (mixed ^ mixed) + (mixed + j) * 791;
                }
            }
            int diff = mixed + mixed - (state + state);
            // acc * v wraps, and its low two bits pick one of four updates.
            int branch = acc * v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= Integer.rotateLeft(diff, v & 31) - (seed + state) * 959;
                    } else {
                        acc -= diff * diff;
                    }
                } else {
                    acc = (Integer.bitCount(seed) ^ diff) - (acc + v) * 975;
                }
            } else {
                state -= acc * diff - (seed + diff);
            }
            acc2 = diff - ((seed | state) ^ state & 0x3d2 ^ diff - acc);
            state ^= Integer.rotateRight(state, v & 31);
            acc += state ^ acc;
            // Clearing the sign bit makes % 15 give 0..14.
            int code = ((Integer.rotateLeft(acc, 7) + acc2 ^ state) & Integer.MAX_VALUE) % 15;
            List<Integer> lst = out.get(code);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(code, lst);
            }
            lst.add(Integer.valueOf(v ^ acc2));
        }
        return out;
    }
}
