/*
 * Derives repeatable, seed-dependent values from strings, token arrays, int, long, double and byte
 * arrays, int matrices and string maps by running small integer mixing loops. Every method starts
 * from the shared seed field, usually combined with a method-specific constant. It walks a bounded
 * prefix of its input (64 characters, 32 elements, 16 rows of 16 cells, or up to 64 generated
 * items) and updates a few int registers for each element. It then turns those registers into
 * bucket counts, chunks, printable characters, scaled doubles, packed longs or derived map keys.
 * No method writes a field, so a result depends only on the arguments and the current seed, and
 * null inputs are treated as empty.
 */
package app.hash127;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {

    /**
     * Public and mutable, and read at the start of every method and inside most loops. Changing it
     * between calls changes every later result, but no call changes it.
     */
    public int seed = 550667;
    public final long baseKey;

    public MixHasher3() {
        this.baseKey = 806602670L;
    }

/**
 * Reads at most the first 64 characters, from last to first, and adds a weight of (x & 3) + 1,
 * which is 1 to 4, into one of 10 buckets for each character. The bucket total therefore lies
 * between length and 4 * length, and a null or empty string gives ten zeros.
 */
public int[] bucketCounts(String s) {
    int state = seed;
    Integer.reverseBytes(state);
    if (s == null) s = "";
    int length = Math.min(s.length(), 64);
    int[] buckets = new int[10];
    for (int n = 0; n < length; n++) {
        char ch = s.charAt(length - 1 - n);
        // Java binds & before ^ and ^ before |, so this is (seed | state) ^ (state & 0x2ed), not
        // ((seed | state) ^ state) & 0x2ed.
        int mix = (seed | state) ^ state & 0x2ed;
        state ^= Integer.bitCount(state) ^ 0x3013c9dd;
        for (int r = 0; r < 4; r++) {
            int base = seed;
            state += Integer.lowestOneBit(base) ^ 0x3013c9dd ^ state - base;
            mix ^= mix + state;
        }
        state ^= ch;
        int x = mix + ((mix | mix) ^ mix & 0x25d);
        // Masking with 0x7fffffff clears the sign bit before % 10, so the index is 0 to 9. A
        // negative operand would give a negative remainder and throw
        // ArrayIndexOutOfBoundsException.
        buckets[((Integer.rotateLeft(806603229, 20) ^ state ^ x) & 0x7fffffff) % 10] += (x & 3) + 1;
    }
    return buckets;
}

/**
 * Cuts the first 64 characters into consecutive chunks in their original order. Each character is
 * appended to the open chunk, and the chunk is closed when the low two bits of the derived value
 * are zero. Chunks are closed only right after an append, and the leftover is added only when it
 * is non-empty, so no chunk is empty and joining the list gives back the 64-character prefix. A
 * null or empty string gives an empty list.
 */
public List<String> splitChunks(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806603171;
    int mix = reverseBytes ^ 0x3013c9a3;
    if (s == null) s = "";
    int length = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int n = 0; n < length; n++) {
        char ch = s.charAt(n);
        // x is computed from acc, state and mix before acc is rewritten on the next line, so it
        // sees the registers left by the previous character.
        int x = acc - state - (state + mix);
        acc -= acc * mix;
        int y = mix - ch ^ mix;
        Integer.bitCount(ch);
        Integer.bitCount(acc);
        Integer.highestOneBit(y);
        Integer.reverseBytes(seed);
        for (int r = 0; r < 4; r++) {
            // Each pass works out to acc = acc + x - seed, so the four passes together add 4 * (x
            // - seed) with int wraparound.
            acc -= acc - x - (acc - seed);
        }
        state = x + acc ^ (x ^ acc) ^ x;
        mix = y - (Integer.rotateRight(state, y & 0x1f) + (seed + state) * 247);
        builder.append(ch);
        // Subtraction binds before ^, so the test is ((rotateLeft(acc, 4) - mix) ^ state) & 3,
        // which is zero for one of four bit patterns.
        if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 3) == 0) {
            chunks.add(builder.toString());
            builder = new StringBuilder();
        }
    }
    if (builder.length() > 0) chunks.add(builder.toString());
    return chunks;
}

/**
 * Returns one scaled value for each of at most the first 32 inputs: values[n] times a factor from
 * 1 to 128, divided by |mix| + 1. The sign is kept, zero stays zero, NaN stays NaN and infinities
 * stay infinite. Registers carry over between elements, so each output depends on the values
 * before it.
 */
public double[] scaleValues(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806602873;
    int mix = reverseBytes ^ 0x3013c879;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int n = 0; n < count; n++) {
        // The int cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0, which is
        // 0x3FF0000000000000, these bits are 0, so the sign and exponent half does not enter the
        // mix.
        int bits = (int) Double.doubleToLongBits(values[n]);
        int x = acc + (state + acc);
        int base = seed;
        // This parses as (state + base) & 3, which gives 0 to 3, so exactly one of the numbered
        // cases runs for each element.
        switch (state + base & 3) {
            case 0:
                mix = x * base;
                break;
            case 1:
                state -= x ^ state;
                break;
            case 2:
                Integer.rotateRight(x, state & 0x1f);
                break;
            case 3:
                break;
            default:
                Integer.reverse(x);
                break;
        }
        acc = Integer.reverse(state) ^ mix ^ (state ^ state);
        int y = mix ^ bits + acc;
        mix = y - ((y + state) * 441 + (acc << (acc & 0x1f)));
        for (int r = 1; r >= 0; r--) {
            state ^= (Integer.highestOneBit(acc) ^ mix) - (acc - state);
            acc ^= mix - acc + Integer.rotateLeft(mix, r & 0x1f);
        }
        // Math.abs runs after the cast to double, so mix = Integer.MIN_VALUE gives a divisor of
        // 2147483649.0 rather than a negative int. The divisor is at least 1.0, so the division
        // never divides by zero.
        out[n] = values[n] * (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
}

/**
 * Uses the same chunking scheme as splitChunks, with its own constants and update rule, and reads
 * the first 64 characters in order. It returns the pieces as an array, and a null or empty string
 * gives a zero-length array.
 */
public String[] splitTokens(String s) {
    int reverseBytes = Integer.reverseBytes(seed);
    int acc = 806603299;
    int mix = reverseBytes ^ 0x3013ca23;
    if (s == null) s = "";
    int length = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int n = 0; n < length; n++) {
        char ch = s.charAt(n);
        // This is (mix | acc) ^ (mix & 0x1ab), because & binds before ^.
        acc ^= (mix | acc) ^ mix & 0x1ab;
        int x = (Integer.reverse(ch) ^ mix) - acc * acc;
        // The product wraps in int arithmetic, so the branch follows the wrapped value and not the
        // mathematical one.
        if ((x + mix) * 443 >= 5) {
            mix += x - ch;
        } else {
            x += acc - acc;
        }
        mix += mix ^ mix ^ acc - seed;
        builder.append(ch);
        // A token ends when ((rotateLeft(acc, 6) - mix) ^ x) has zero low bits. The x tested here
        // is the value from this character, including any change made in the branch above.
        if (((Integer.rotateLeft(acc, 6) - mix ^ x) & 3) == 0) {
            tokens.add(builder.toString());
            builder = new StringBuilder();
        }
    }
    if (builder.length() > 0) tokens.add(builder.toString());
    return tokens.toArray(new String[tokens.size()]);
}

/**
 * Counts at most the first 32 tokens under derived keys. Each key is the trimmed token followed by
 * a lowercase hex suffix from 0 to 1f that depends on its position and on earlier tokens, so one
 * token can be counted under several keys. The LinkedHashMap keeps keys in the order they were
 * first seen.
 */
public Map<String, Integer> countTokens(String[] tokens) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806603421;
    int mix = reverse ^ 0x3013ca9d;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int n = 0; n < count; n++) {
        String token = tokens[n];
        // A null token mixes in a hash of 0 and is keyed by its suffix alone.
        int hash = token == null ? 0 : token.hashCode();
        if ((mix + acc) * 147 <= mix) {
            mix = (mix ^ acc) + (mix & 0x2f3 ^ (mix | hash)) - (state * hash ^ (Integer.reverseBytes(seed) ^ state));
        } else {
            state += (state + acc) * 855;
        }
        int x = state ^ Integer.rotateRight(mix, state & 0x1f) - (mix + hash);
        int y = acc - (acc * x - (Integer.reverse(hash) ^ x));
        int rotateRight = Integer.rotateRight(x, x & 0x1f);
        state = x - (y ^ Integer.lowestOneBit(mix) ^ rotateRight);
        int z = state - hash;
        Integer.bitCount(hash);
        for (int r = 0; r < 4; r++) {
            z -= Integer.highestOneBit(state) ^ z;
        }
        acc = z + (z - mix - Integer.rotateRight(state, mix & 0x1f));
        // Example: token " ab " with suffix value 26 gives "ab1a", and suffix 5 gives "ab5"
        // because toHexString writes no leading zeros. Different tokens can share a key: "a" with
        // suffix 16 and "a1" with suffix 0 both give "a10", and their counts merge.
        String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x1f);
        Integer prev = counts.get(key);
        // A key seen for the first time starts at 1, and later hits add one to it.
        counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
}

/**
 * Scans at most the first 32 values and returns the last position whose derived value equals
 * target. It returns -1 when there is no match or the array is null or empty. The loop never exits
 * early, so a later match replaces an earlier one, and target also seeds mix, so the derived
 * values change with the target being searched for.
 */
public int findIndex(int[] values, int target) {
    int mix = seed ^ target;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 806603241;
    int state = reverseBytes ^ 0x3013c9e9;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int n = 0; n < count; n++) {
        int value = values[n];
        int x = acc + (mix ^ state);
        // >> copies the sign bit and >>> shifts in zeros, so for a negative state the two shifted
        // terms differ.
        int y = (state >> (seed & 0x1f)) + (state >>> (x & 0x1f));
        mix = y - state * y;
        state = Integer.rotateLeft(x, value & 0x1f);
        acc = x - (state + state ^ Integer.rotateLeft(state, state & 0x1f));
        for (int r = 0; r < 4; r++) {
            acc = mix * mix;
            state ^= state - r ^ acc;
        }
        // Subtraction binds before ^, so the compared value is (rotateLeft(acc, 17) - state) ^
        // mix.
        if ((Integer.rotateLeft(acc, 17) - state ^ mix) == target) found = n;
    }
    return found;
}

/**
 * Folds the first 64 characters of s into one int, with salt XORed with seed to start the
 * registers. A null or empty string returns the fold of the starting registers alone, which still
 * varies with salt and seed.
 */
public int obtaLix(String s, int salt) {
    int mix = salt ^ seed;
    int reverse = Integer.reverse(mix);
    int acc = 806603591;
    int state = reverse ^ 0x3013cb47;
    if (s == null) s = "";
    int length = Math.min(s.length(), 64);
    for (int n = 0; n < length; n++) {
        char ch = s.charAt(n);
        int x = state + (acc ^ state);
        int y = Integer.rotateLeft(acc, seed & 0x1f) + (mix + x);
        state = x + (x - x);
        Integer.highestOneBit(ch);
        for (int r = 0; r < 2; r++) {
            acc = y + y;
        }
        for (int r = 0; r < 2; r++) {
            // Inside this loop, each character enters only through Integer.bitCount(ch). So 'a'
            // (97) and 'b' (98), each with three set bits, have the same effect on acc.
            int z = acc + (state + y - (Integer.bitCount(ch) ^ y));
            acc = z + ((z + z) * 829 ^ seed * state);
        }
        // + binds before ^, so this is (rotateLeft(y, seed & 0x1f) + (acc << (acc & 0x1f))) ^ y.
        mix = Integer.rotateLeft(y, seed & 0x1f) + (acc << (acc & 0x1f)) ^ y;
    }
    return Integer.rotateLeft(acc, 26) ^ mix ^ state;
}

/**
 * Builds a running sum for at most the first 32 values: out[n] is the total of the packed values
 * for elements 0 through n. The total wraps silently on long overflow.
 */
public long[] accumulateLongs(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806602705;
    int mix = reverseBytes ^ 0x3013c7d1;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long total = 0L;
    for (int n = 0; n < count; n++) {
        int value = values[n];
        state -= (acc | acc) ^ acc & 0x232;
        mix += value ^ state;
        // sel is 0 to 3. Only sel 0 and sel 3 change mix below, because 1 and 2 fail both tests.
        int sel = seed * acc & 3;
        if (sel == 0) {
            mix = Integer.highestOneBit(acc) ^ state ^ value;
        } else if (sel != 1 && sel != 2) {
            mix -= state + state ^ (mix + mix) * 827;
        }
        acc = state - state;
        // The cast and << 32 put the int in the high half, and acc & 0xffffffffL zero-extends the
        // low half. So acc = -1 contributes 0x00000000FFFFFFFF, not -1L, and ^ applies only after
        // << and &.
        total += (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
        out[n] = total;
    }
    return out;
}

/**
 * Chunks the first 64 characters read from last to first, so joining the returned list gives that
 * prefix reversed. For example, a string "abc" can only come back as pieces of "cba". Empty chunks
 * never appear, and a null or empty string gives an empty list.
 */
public List<String> chunkString(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806603641;
    int mix = reverseBytes ^ 0x3013cb79;
    if (s == null) s = "";
    int length = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int n = 0; n < length; n++) {
        char ch = s.charAt(length - 1 - n);
        // ch is promoted to int, so state * ch and state * state are int products that wrap
        // silently.
        int x = state - (state * ch - state * state);
        int y = acc + x;
        switch (y & 3) {
            case 0:
                acc -= x * acc - (mix + acc);
                break;
            case 1:
                mix -= y * 377;
                break;
            case 2:
                x ^= (Integer.highestOneBit(ch) ^ mix) + (mix + mix) * 323;
                break;
            case 3:
                acc -= ch;
                break;
            default:
                mix ^= mix ^ acc;
                break;
        }
        int base = seed;
        mix = mix + base + (x ^ base);
        // Both shift and rotate counts are masked to 0 to 31. The left shift drops high bits of x
        // before the rotation.
        state = Integer.rotateRight(x << (base & 0x1f), acc & 0x1f) ^ (Integer.lowestOneBit(acc) ^ mix);
        acc -= (acc ^ mix) - (acc ^ acc);
        builder.append(ch);
        if (((Integer.rotateLeft(acc, 24) + mix ^ state) & 3) == 0) {
            chunks.add(builder.toString());
            builder = new StringBuilder();
        }
    }
    if (builder.length() > 0) chunks.add(builder.toString());
    return chunks;
}

/**
 * Maps each of the first 64 characters, read from last to first, to one character from 32 (space)
 * to 95 ('_'). The output length is min(length, 64), and a null or empty string gives "".
 */
public String scrambleText(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806603062;
    int mix = reverseBytes ^ 0x3013c936;
    if (s == null) s = "";
    int length = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int n = 0; n < length; n++) {
        char ch = s.charAt(length - 1 - n);
        int x = state ^ ((state | state) ^ state & 0x6f) - (state + mix) ^ (seed * mix ^ acc + mix);
        acc -= Integer.rotateRight(x, mix & 0x1f);
        state = x + (x + acc) * 993;
        // This is the only place the input character is used, and only its low five bits count.
        // 'A' (65) and 'a' (97) both give 1, so they change mix the same way.
        mix -= mix >> (ch & 0x1f);
        for (int r = 0; r < 4; r++) {
            if ((Integer.highestOneBit(mix) ^ state) == mix) {
                mix += seed * mix;
            } else {
                state -= state - state ^ state - mix;
            }
        }
        // v & 0x3f is 0 to 63, and adding 32 gives a printable ASCII code from 32 to 95.
        builder.append((char) (((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x3f) + 32));
    }
    return builder.toString();
}

/**
 * Returns the greatest common divisor of two positive longs derived from |first| and |second|. The
 * divisor is XORed with a sign-extended int built from the registers, and no loop state outlives
 * the call.
 */
public long mixPair(int first, int second) {
    int x = first ^ second ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int acc = 806603415;
    int mix = reverseBytes ^ 0x3013ca97;
    int y = x ^ x - 806603415 + reverseBytes;
    for (int r = 0; r < 1; r++) {
        acc = (mix >>> (y & 0x1f)) + (mix + y) + ((seed | acc) ^ acc & 0x356 ^ acc);
    }
    int z = y - (Integer.rotateRight(mix, seed & 0x1f) ^ (acc ^ Integer.bitCount(acc)));
    int w = Integer.highestOneBit(mix) ^ mix ^ ((z | first) ^ z & 0x228);
    int v = (z ^ w) + (seed + w) * 871;
    int u = w - ((z + first) * 397 - (z + w) * 9);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (z &
    // 0xff) + 1 makes both operands at least 1, so Euclid's loop never starts with a zero divisor.
    long left = Math.abs((long) first) + (z & 0xff) + 1L;
    long right = Math.abs((long) second) + (v & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (right != 0L) {
        // Worked example: left 12 and right 18 give (18, 12), then (12, 6), then (6, 0), so left
        // ends as 6.
        long rem = left % right;
        left = right;
        right = rem;
    }
    // + binds before ^, so this is left ^ (z ^ (rotateLeft(v, 31) + u)). The int is sign-extended
    // to long, so a negative value also flips the upper 32 bits of the divisor.
    return left ^ (z ^ Integer.rotateLeft(v, 31) + u);
}

/**
 * Mixes a single int with seed in straight-line code. One branch adjusts either z or w before the
 * final combine.
 */
public int mixInt(int value) {
    int x = seed ^ value;
    int y = Integer.reverse(x) ^ 0x3013c932;
    int z = x ^ Integer.rotateRight(806603058, y & 0x1f);
    int w = y + (0x3013c932 ^ value);
    // z - 1 can wrap. z = Integer.MIN_VALUE gives Integer.MAX_VALUE here, which takes the else
    // branch unless w is also MAX_VALUE.
    if (z - 1 <= w) {
        z ^= 806603058 << (value & 0x1f);
    } else {
        w += Integer.lowestOneBit(1) ^ w;
    }
    int base = seed;
    // Multiplication binds first, then subtraction, then ^, so this is ((base + c) * 829 - (...) *
    // c) ^ rotateLeft(c, 17) ^ w, where c is the repeated constant.
    return (base + 806603058) * 829 - (z + ((z >> (base & 0x1f)) - (z - 806603058))) * 806603058
            ^ Integer.rotateLeft(806603058, 17) ^ w;
}

/**
 * Applies the same scaling formula as scaleValues to at most 32 values. Each element's low 32 IEEE
 * bits feed the register updates for the following elements.
 */
public double[] mixDoubles(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806603228;
    int mix = reverse ^ 0x3013c9dc;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int n = 0; n < count; n++) {
        int bits = (int) Double.doubleToLongBits(values[n]);
        int x = (Integer.reverse(state) ^ state) - (mix + mix) * 135;
        acc = acc - state ^ Integer.rotateRight(state, seed & 0x1f) ^ acc;
        int y = state + (Integer.rotateLeft(acc, state & 0x1f) - (x ^ state));
        for (int r = 0; r < 2; r++) {
            acc *= y;
            x ^= Integer.bitCount(x) ^ y;
        }
        // The four rotation amounts are taken from acc, x, y and bits before the loop below
        // changes acc. Each is masked to 0 to 31 when used.
        int[] shifts = {seed * acc, y ^ x, Integer.rotateLeft(acc, acc & 0x1f), acc ^ bits};
        for (int r = 0; r < 4; r++) {
            acc ^= Integer.rotateRight(y, shifts[r] & 0x1f);
        }
        state = y + ((Integer.highestOneBit(seed) ^ acc) + (acc + bits) * 827);
        mix = x - ((acc | bits) ^ acc & 0x234);
        out[n] = values[n] * (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
}

/**
 * Produces at most 32 outputs, each values[n] times a factor from 1 to 128 divided by |mix| + 1.
 * state, acc and mix carry over from one element to the next.
 */
public double[] transformDoubles(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806603185;
    int mix = reverseBytes ^ 0x3013c9b1;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int n = 0; n < count; n++) {
        Double.doubleToLongBits(values[n]);
        int x = state * mix;
        int y = state + (x + x);
        int z = y - ((acc + mix) * 75 + (seed ^ y));
        int w = acc - (acc + z) * 159;
        // Rotation keeps the bit count but can change the sign. So this compares rotated z with z
        // as signed ints, and z = 0 or z = -1 is unchanged by rotation and takes the first branch.
        if (Integer.rotateLeft(z, z & 0x1f) <= z) {
            mix ^= seed + w;
        } else {
            z ^= Integer.rotateRight(mix, 0) ^ mix * mix;
        }
        int v = w - (Integer.reverse(w) ^ w);
        int u = z ^ (z - z ^ z * v);
        state = u + ((seed | u) ^ u & 0x9d);
        acc = v + (v - mix);
        out[n] = values[n] * (((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
}

/**
 * Encodes the first 64 characters, read from last to first, into the same number of characters,
 * each from 32 to 95. A null or empty string gives "".
 */
public String encodeText(String text) {
    int state = seed;
    Integer.reverseBytes(state);
    if (text == null) text = "";
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    int acc = 806602870;
    for (int n = 0; n < length; n++) {
        char ch = text.charAt(length - 1 - n);
        int x = acc - ((state | acc) ^ state & 0x2c6 ^ (Integer.lowestOneBit(state) ^ state));
        int y = seed ^ x;
        int z = y - (Integer.highestOneBit(ch) ^ y);
        state += x ^ ch;
        switch (((z | z) ^ z & 0x365) & 3) {
            case 0:
                state -= (x + x) * 837 + x * state;
                break;
            case 1:
                x += (state ^ x) + (z ^ z);
                break;
            default:
                x -= Integer.lowestOneBit(ch) ^ state;
                break;
        }
        acc = x - ((Integer.highestOneBit(state) ^ state) - (ch + z) * 393);
        // Three passes with r = 2, 1 and 0. state - r >= acc is a signed comparison after a
        // subtraction that can wrap, so state = Integer.MIN_VALUE with r = 2 compares a large
        // positive value.
        for (int r = 2; r >= 0; r--) {
            if (state - r >= acc) {
                state = Integer.rotateLeft(z, state & 0x1f);
            } else {
                acc += (state | z) ^ state & 0x1aa;
            }
        }
        builder.append((char) (((Integer.rotateLeft(acc, 14) + z ^ state) & 0x3f) + 32));
    }
    return builder.toString();
}

/**
 * Passes value through a newly created HashMixer's mix method first. It then folds that result
 * with seed through fixed constants, and keeps nothing between calls.
 */
public int hashInt(int value) {
    int hashed = new HashMixer().mix(value);
    int x = seed ^ hashed;
    int y = (Integer.reverseBytes(x) ^ 0x3013cb62) - ((Integer.bitCount(x) ^ x) + ((0x3013cb62 | x) ^ 0x42));
    for (int r = 0; r < 3; r++) {
        y ^= (y ^ 0x3013cb62) - (y - x);
    }
    int z = 806603618 - ((806603618 >>> (x & 0x1f)) + 806603618 * hashed);
    for (int r = 1; r >= 0; r--) {
        // >>> treats y as unsigned when shifting, so a negative y shifted by a small count becomes
        // a large positive number before the signed comparison with x.
        if (y >>> (seed & 0x1f) <= x) {
            y ^= Integer.bitCount(hashed) ^ x;
        } else {
            y -= x + r + (x + z);
        }
    }
    return x - x ^ y ^ (x ^ Integer.rotateLeft(z, 14));
}

/**
 * Returns one output byte for each of at most the first 32 input bytes, with key XORed with seed
 * to start the registers. Each output is the low 8 bits of the final expression, and a null array
 * gives an empty array.
 */
public byte[] xorBytes(byte[] data, int key) {
    int mix = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 806603528;
    int state = reverseBytes ^ 0x3013cb08;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int n = 0; n < count; n++) {
        byte b = data[n];
        int shift = mix & 0x1f;
        int x = acc - Integer.rotateRight(mix, shift);
        int y = state - (x + mix);
        int base = seed;
        int z = x - ((mix >>> (base & 0x1f)) - (y << (base & 0x1f)));
        int w;
        // b is sign-extended, so an input byte 0xFF compares as -1. The product (z + z) * 297
        // wraps in int.
        if ((z + z) * 297 > b) {
            w = y + (Integer.highestOneBit(mix) ^ y);
            z += mix ^ z;
        } else {
            w = y - Integer.rotateLeft(y, shift);
        }
        acc = z + ((w + z) * 997 ^ (z + z) * 955);
        // This is ((mix | b) ^ (mix & 0x2bb)) & 3, which gives 0 to 3. Values 2 and 3 both take
        // the last branch.
        int sel = ((mix | b) ^ mix & 0x2bb) & 3;
        if (sel == 0) {
            acc ^= Integer.reverseBytes(b) ^ w;
        } else if (sel == 1) {
            mix = b + acc;
        } else {
            int rot = w & 0x1f;
            acc ^= Integer.rotateRight(mix, rot) - (mix >>> rot);
        }
        state = mix - w + Integer.rotateRight(mix, seed & 0x1f);
        // The (byte) cast keeps only the low 8 bits, so the int result 0x1FF becomes (byte) -1.
        out[n] = (byte) (Integer.rotateLeft(acc, 1) + state ^ mix);
    }
    return out;
}

/**
 * Reads at most 64 characters from last to first and adds a weight from 1 to 4 into one of 4
 * buckets for each. A null or empty string gives four zeros.
 */
public int[] charBuckets(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806602723;
    int mix = reverse ^ 0x3013c7e3;
    if (s == null) s = "";
    int length = Math.min(s.length(), 64);
    int[] buckets = new int[4];
    for (int n = 0; n < length; n++) {
        char ch = s.charAt(length - 1 - n);
        int x = acc ^ acc * mix ^ ((seed | mix) ^ mix & 0x37a) + (state + ch) * 783;
        state ^= ((mix | x) ^ mix & 0x3d7) + x * ch;
        acc = x - ((state >> (state & 0x1f)) - (state ^ mix));
        for (int r = 0; r < 3; r++) {
            // mix - r >= 3 is signed after wraparound. When it fails, mix is shifted left by r,
            // which is 0 on the first pass and leaves mix unchanged.
            if (mix - r >= 3) {
                acc = state * ch;
            } else {
                mix <<= r & 0x1f;
            }
        }
        buckets[((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
    }
    return buckets;
}

/**
 * Groups at most 32 values, taken from last to first, under keys 0 to 14. Each list holds value ^
 * mix for that step, not the raw value, and XORing again with the same mix gives the value back.
 * The LinkedHashMap lists keys in first-seen order, and keys that get no value are absent.
 */
public Map<Integer, List<Integer>> bucketValues(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 806602865;
    int mix = bitCount ^ 0x3013c871;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int n = 0; n < count; n++) {
        int value = values[count - 1 - n];
        int base = seed;
        acc -= (acc + mix) * 159 ^ (mix + base) * 761;
        mix -= (acc | base) ^ acc & 0x22c;
        int x = state ^ mix - state;
        int y = x + Integer.rotateRight(x, mix & 0x1f);
        state = y ^ Integer.rotateRight(y, value & 0x1f);
        if ((Integer.reverse(value) ^ acc) <= acc) {
            int current = seed;
            state = state * current - (acc << (current & 0x1f));
        } else {
            acc ^= Integer.highestOneBit(acc) ^ mix;
        }
        // Masking the sign bit before % 15 keeps the key in 0 to 14.
        int key = ((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 15;
        List<Integer> list = groups.get(key);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(key, list);
        }
        list.add(value ^ mix);
    }
    return groups;
}

/**
 * Counts at most 32 tokens under the trimmed token plus a hex suffix from 0 to 1f, as countTokens
 * does, but with its own update rule. Null tokens hash as 0 and are keyed by the suffix alone.
 */
public Map<String, Integer> countTokensHashed(String[] tokens) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806602822;
    int mix = reverse ^ 0x3013c846;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int n = 0; n < count; n++) {
        String token = tokens[n];
        int hash = token == null ? 0 : token.hashCode();
        int x;
        // state + acc wraps, so two large positive registers can sum to a negative value and take
        // the else branch.
        if (state + acc >= 12) {
            x = acc - acc * mix;
            mix = (mix ^ state) + (hash + state) * 195;
        } else {
            x = acc - ((mix | acc) ^ mix & 0x3b3 ^ Integer.rotateLeft(acc, state & 0x1f));
        }
        int y = state ^ mix - state;
        state = y ^ (y + x) * 771 + Integer.rotateRight(x, mix & 0x1f);
        for (int r = 0; r < 3; r++) {
            state = state - (mix + x) * 827 + (Integer.reverseBytes(seed) ^ x);
        }
        acc = x ^ state * mix + (mix - mix);
        mix = state >> (state & 0x1f);
        // The suffix is (rotateLeft(acc, 23) ^ state ^ mix) & 0x1f, written as 1 or 2 lowercase
        // hex digits.
        String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x1f);
        Integer prev = counts.get(key);
        counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
}

/**
 * Combines two ints with seed in straight-line code. After the loop x holds w ^ w, which is 0, so
 * the result works out to rotateLeft(w * 319, 17) ^ y, where y depends on first ^ second ^ seed.
 */
public int combineInts(int first, int second) {
    int x = first ^ second ^ seed;
    int y = 0x3013c916 ^ Integer.reverse(x);
    int z = seed + 1613206060;
    int w = z ^ x * z;
    Integer.reverseBytes(y);
    Integer.highestOneBit(w);
    for (int r = 0; r < 4; r++) {
        x = w ^ w;
    }
    return x ^ Integer.rotateLeft((w + x) * 319, 17) ^ y;
}

/**
 * Builds a running XOR for at most 32 values: out[n] is the XOR of the packed values for elements
 * 0 through n. XOR never overflows, and XORing the same packed value twice cancels it.
 */
public long[] xorAccumulateLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806603561;
    int mix = reverse ^ 0x3013cb29;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long total = 0L;
    for (int n = 0; n < count; n++) {
        int value = values[n];
        for (int r = 0; r < 4; r++) {
            int x = mix + r;
            // x == r holds exactly when mix is 0, because x = mix + r. In the other case, * binds
            // first and >>> binds before ^.
            acc += x == r ? acc - mix - (mix - value) : x * 533 ^ state >>> (r & 0x1f);
        }
        int base = seed;
        int y = mix - (mix ^ base);
        state ^= ((state | value) ^ state & 0x1d9) - acc * y;
        mix = y - (y - value ^ base + state);
        for (int r = 0; r < 2; r++) {
            state = state + (Integer.rotateRight(acc, mix & 0x1f) ^ (acc + state) * 19) ^ (mix >>> (acc & 0x1f)) - (mix + acc) * 259;
        }
        acc -= (Integer.bitCount(seed) ^ mix) + (acc + acc);
        total ^= (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
        out[n] = total;
    }
    return out;
}

/**
 * Generates min(64, max(0, count)) packed longs, so a negative count gives an empty list. count
 * also seeds mix, so the list for 5 is not a prefix of the list for 6.
 */
public List<Long> generateLongs(int count) {
    int mix = seed ^ count;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 806603357;
    int state = reverseBytes ^ 0x3013ca5d;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int n = 0; n < limit; n++) {
        for (int r = 0; r < 3; r++) {
            state -= (state | n) ^ state & 0xa0 ^ state * mix;
            acc -= Integer.reverse(acc) ^ state ^ state - state;
        }
        int x = acc ^ ((mix | n) ^ mix & 0x3d3) + (Integer.reverseBytes(n) ^ mix);
        int sel = 3 & mix - mix;
        int y;
        if (sel == 0) {
            y = mix ^ x >>> (x & 0x1f);
        } else if (sel == 1) {
            y = (state + state) * 499;
        } else {
            y = mix + (((state | state) ^ state & 0x361) - Integer.rotateLeft(mix, state & 0x1f));
        }
        state += Integer.highestOneBit(y) ^ x;
        acc = x - y * state;
        mix = y ^ (state + acc ^ y - n);
        // The high 32 bits hold rotateLeft(acc, 10) ^ mix ^ state, and the low 32 bits hold acc
        // zero-extended.
        out.add((long) (Integer.rotateLeft(acc, 10) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
    }
    return out;
}

/**
 * Groups at most 32 values, taken in order, under keys 0 to 12. Each list stores value ^ mix,
 * using mix after this step's update, and keys appear in first-seen order.
 */
public Map<Integer, List<Integer>> groupValues(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806603032;
    int mix = reverseBytes ^ 0x3013c918;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int n = 0; n < count; n++) {
        int value = values[n];
        acc = (acc ^ state) - (mix + value) * 389 + (mix + state);
        Integer.rotateLeft(state, acc & 0x1f);
        for (int r = 0; r < 4; r++) {
            int base = seed;
            acc += (mix >> (base & 0x1f)) - (acc - base);
        }
        mix += Integer.rotateLeft(acc, state & 0x1f);
        state = mix * acc - Integer.rotateRight(acc, value & 0x1f) - ((acc + mix) * 475 ^ acc + value);
        // + binds before ^, and masking the sign bit keeps the remainder in 0 to 12.
        int key = ((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7fffffff) % 13;
        List<Integer> list = groups.get(key);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(key, list);
        }
        list.add(value ^ mix);
    }
    return groups;
}

/**
 * Groups at most 32 values, taken from last to first, under keys 0 to 5. Each stored entry is
 * value ^ mix for that step, and keys appear in first-seen order.
 */
public Map<Integer, List<Integer>> groupValuesReversed(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806603399;
    int mix = reverse ^ 0x3013ca87;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int n = 0; n < count; n++) {
        int value = values[count - 1 - n];
        int x = (acc ^ acc * mix) + (state * value + (mix ^ mix));
        for (int r = 0; r < 2; r++) {
            state ^= mix - mix;
        }
        acc = x + Integer.rotateRight(x, mix & 0x1f);
        mix ^= Integer.rotateLeft(acc, state & 0x1f);
        int key = ((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 6;
        List<Integer> list = groups.get(key);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(key, list);
        }
        list.add(value ^ mix);
    }
    return groups;
}

/**
 * Tallies at most 32 tokens under the trimmed token plus a hex suffix from 0 to 1f. A key seen
 * again adds one to its count, and a null token is keyed by the suffix alone.
 */
public Map<String, Integer> tallyTokens(String[] tokens) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806602890;
    int mix = reverse ^ 0x3013c88a;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int n = 0; n < count; n++) {
        String token = tokens[n];
        int hash = token == null ? 0 : token.hashCode();
        int x = mix - ((acc | state) ^ acc & 0x13c ^ mix >> (seed & 0x1f));
        int y = acc - hash;
        mix = x - (y - y);
        int z = (state + mix) * 161;
        acc = z ^ z * state - ((hash | z) ^ z & 0x20a);
        // The first branch runs only when the rotated mix equals exactly 31.
        if (Integer.rotateLeft(mix, state & 0x1f) == 31) {
            state -= Integer.rotateLeft(acc, mix & 0x1f) + (state << (acc & 0x1f));
        } else {
            acc -= state ^ state;
        }
        for (int r = 0; r < 2; r++) {
            // With int wraparound, state + acc != acc holds exactly when state != 0.
            if (state + acc != acc) {
                acc += (mix | state) ^ mix & 0x1b3;
            } else {
                state = mix + acc;
            }
        }
        // The suffix is ((rotateLeft(acc, 14) + mix) ^ state) & 0x1f, because + binds before ^.
        String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x1f);
        Integer prev = counts.get(key);
        counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
}

/**
 * Returns one output byte for each of at most 32 input bytes, with key XORed with seed to start
 * mix. Each output is the low 8 bits of the three registers combined.
 */
public byte[] mixBytes(byte[] data, int key) {
    int mix = key ^ seed;
    int reverse = Integer.reverse(mix);
    int acc = 806603646;
    int state = reverse ^ 0x3013cb7e;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int n = 0; n < count; n++) {
        byte b = data[n];
        if ((acc + acc) * 965 == 9) {
            mix = (state << (mix & 0x1f)) - (Integer.reverseBytes(acc) ^ state)
                    + ((state >> (seed & 0x1f)) - ((acc | b) ^ acc & 0x30d));
        } else {
            state -= acc << (seed & 0x1f);
        }
        int x = mix + (state + acc) * 639;
        mix = x - (x ^ b);
        // b is sign-extended to int, so byte 0x80 multiplies state by -128.
        int y = state + b * state;
        acc = (acc + seed) * 739;
        state = y + (y + mix);
        out[n] = (byte) (Integer.rotateLeft(acc, 9) ^ mix ^ state);
    }
    return out;
}

/**
 * Returns one output byte for each of at most 32 input bytes, starting from key XORed with seed.
 * Each step picks one of four mix updates before state and mix are recomputed.
 */
public byte[] scrambleBytes(byte[] data, int key) {
    int mix = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 806603191;
    int state = reverseBytes ^ 0x3013c9b7;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int n = 0; n < count; n++) {
        byte b = data[n];
        int shift = mix & 0x1f;
        acc -= (acc >>> shift) + (mix + acc);
        // Shifts bind before &, so this is (mix >>> (state & 0x1f)) & 3, which gives 0 to 3.
        int sel = mix >>> (state & 0x1f) & 3;
        if (sel == 0) {
            mix += b + acc ^ acc * b;
        } else if (sel == 1) {
            mix ^= ((mix | mix) ^ mix & 7) + state * state;
        } else if (sel == 2) {
            mix = Integer.highestOneBit(state) ^ acc;
            mix += (seed + acc) * 353;
        } else if (sel == 3) {
            mix += state * state;
        } else {
            acc ^= (mix | acc) ^ mix & 0xa2 ^ Integer.rotateRight(state, shift);
        }
        state -= (mix ^ state) + (seed ^ acc);
        mix = state + state;
        out[n] = (byte) (Integer.rotateLeft(acc, 29) + state ^ mix);
    }
    return out;
}

/**
 * Returns the last of at most 32 positions whose derived value equals target, or -1 if none does.
 * target seeds mix, and there is no early exit.
 */
public int locateIndex(int[] values, int target) {
    int mix = seed ^ target;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 806602682;
    int state = reverseBytes ^ 0x3013c7ba;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int n = 0; n < count; n++) {
        // values[n] enters only through its low five bits here. So 1 and 33 drive the same step.
        int shift = values[n] & 0x1f;
        int x = mix + Integer.rotateRight(acc, shift);
        acc += (seed | acc) ^ acc & 0x10c;
        for (int r = 3; r >= 0; r--) {
            int y = x + (Integer.rotateRight(state, shift) - ((x | acc) ^ x & 0x13d));
            x = y - (y + r);
        }
        mix = x - (acc * x - x * x);
        if ((Integer.rotateLeft(acc, 19) ^ mix ^ state) == target) found = n;
    }
    return found;
}

/**
 * Copies the map into a new LinkedHashMap in the input's entry order. Each new key is prefix + the
 * original key + a hex tag from the registers, and each value is passed through String.valueOf. A
 * null map gives an empty result, and a null prefix counts as "".
 */
public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806603535;
    int mix = reverse ^ 0x3013cb0f;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) return result;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
        // String.valueOf turns a null key into "null", so the hex tag still gets a non-null key to
        // follow.
        String key = String.valueOf(entry.getKey());
        int x = acc - ((state | state) ^ state & 0x340);
        int y = mix + Integer.rotateLeft(state, x & 0x1f);
        acc = x - y * y;
        mix = y - ((y + state) * 629 - (acc - acc));
        state *= seed;
        // toHexString treats the int as unsigned, giving 1 to 8 lowercase digits; for example, -1
        // gives "ffffffff". If two entries produce the same key, put keeps the later value in the
        // earlier entry's position.
        result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return result;
}

/**
 * Builds a running difference from 0 for at most 32 values. out[0] is the negation of the first
 * packed value, each later element subtracts its own, and the long arithmetic wraps silently.
 */
public long[] subtractAccumulate(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806603125;
    int mix = reverseBytes ^ 0x3013c975;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long total = 0L;
    for (int n = 0; n < count; n++) {
        int value = values[n];
        // state starts equal to seed, so the first element always sees 0 < 16 and takes the first
        // branch.
        if (state - seed < 16) {
            mix ^= Integer.lowestOneBit(state) ^ acc;
        } else {
            state = (mix + mix) * 107 - mix;
        }
        int x = state ^ state - value;
        state = x ^ acc - x;
        acc += acc + state;
        for (int r = 0; r < 4; r++) {
            mix *= state;
            acc -= state >> (acc & 0x1f) ^ state + mix;
        }
        total -= (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
        out[n] = total;
    }
    return out;
}

/**
 * Mixes one int with seed in straight-line code, apart from a fixed four-pass loop.
 */
public int foldInt(int value) {
    int x = seed ^ value;
    int y = Integer.bitCount(x) ^ 0x3013ca52;
    int z = (Integer.highestOneBit(y) ^ x) - (y + value);
    int w = x - 806603346 ^ 0x3013ca52;
    int v = w - ((w | w) ^ w & 0x186);
    for (int r = 0; r < 4; r++) {
        // The four passes add 4 * (x - seed) to z with int wraparound.
        z += x - seed;
        // Squaring four times raises v to the 16th power mod 2^32. For example, v = 2 gives 65536,
        // and any multiple of 4 wraps to 0.
        v *= v;
    }
    return Integer.rotateLeft(v, 7) + z ^ x;
}

/**
 * Folds at most 32 longs into one packed long. A null or empty array returns the packing of the
 * starting registers.
 */
public long digestLongs(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806603331;
    int mix = reverse ^ 0x3013ca43;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int n = 0; n < count; n++) {
        long value = values[n];
        int x = Integer.rotateRight(acc, state & 0x1f) - (acc + acc) * 623;
        if (((state | mix) ^ state & 0x76) >= 30) {
            x += state;
        } else {
            mix -= mix + 1 - Integer.rotateLeft(state, mix & 0x1f);
        }
        for (int r = 0; r < 3; r++) {
            state -= x;
        }
        int base = seed;
        mix ^= base ^ state;
        // >>> binds before ^, and the cast keeps the low 32 bits, so each long enters as its low
        // half XOR its high half. For example, 0x0000000100000002L gives 3.
        acc = x + ((state | base) ^ state & 0x22) ^ (int) (value ^ value >>> 32);
    }
    return (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
}

/**
 * Encodes the first 64 characters, read from last to first, into characters from 32 to 95. The
 * output has one character per character read.
 */
public String encodeReversed(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 806603482;
    int mix = bitCount ^ 0x3013cada;
    if (s == null) s = "";
    int length = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int n = 0; n < length; n++) {
        char ch = s.charAt(length - 1 - n);
        int base = seed;
        mix = state ^ base ^ (mix ^ ch);
        state = ((Integer.highestOneBit(base) ^ acc ^ mix + mix | acc) ^ acc & 0xdf) - (acc - acc);
        // This is (ch * acc) & 3, so the low two bits of the product pick one of the four numbered
        // cases.
        switch (ch * acc & 3) {
            case 0:
                acc -= mix >> (acc & 0x1f);
                break;
            case 1:
                acc ^= state >> (state & 0x1f);
                break;
            case 2:
                mix -= acc * acc;
                break;
            case 3:
                state -= acc ^ state;
                break;
            default:
                state += seed ^ state ^ ((mix | state) ^ mix & 0x15f);
                break;
        }
        builder.append((char) (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x3f) + 32));
    }
    return builder.toString();
}

/**
 * Builds a running sum like accumulateLongs, but with its own per-element update. out[n] is the
 * wrapped long total of the packed values for elements 0 through n.
 */
public long[] sumLongs(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806603501;
    int mix = reverseBytes ^ 0x3013caed;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long total = 0L;
    for (int n = 0; n < count; n++) {
        int value = values[n];
        int x;
        // acc - acc is 0, so the first branch runs exactly when mix is negative.
        if (acc - acc > mix) {
            int base = seed;
            mix += acc + base;
            x = (base + state) * 613 ^ (acc + state) * 815;
        } else {
            x = state + value + (mix + value);
        }
        state ^= x;
        int y = acc + (Integer.rotateRight(mix, acc & 0x1f) ^ seed * mix);
        for (int r = 0; r < 3; r++) {
            int base = seed;
            // This compares ((y | base) ^ (y & 0x17a)) with state as signed ints, once for each of
            // the three passes.
            if (((y | base) ^ y & 0x17a) > state) {
                state -= y * value;
            } else {
                state = base * mix + state * state;
            }
        }
        acc = state >>> (mix & 0x1f) ^ (value + state) * 363;
        total += (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
        out[n] = total;
    }
    return out;
}

/**
 * Groups at most 32 values, taken from last to first, under keys 0 to 9. Each list stores acc,
 * which equals mix ^ value. The TreeMap iterates keys in ascending numeric order, unlike the
 * LinkedHashMap used by the other grouping methods.
 */
public Map<Integer, List<Integer>> sortedBuckets(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 806602727;
    int mix = bitCount ^ 0x3013c7e7;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int n = 0; n < count; n++) {
        int value = values[count - 1 - n];
        int x = acc + Integer.rotateLeft(mix, value & 0x1f);
        int base = seed;
        mix = x & 0x36c ^ (x | base);
        Integer.rotateLeft(mix, base & 0x1f);
        for (int r = 0; r < 4; r++) {
            Integer.lowestOneBit(mix);
        }
        // This is ((state | mix) ^ (state & 0x2a9)) >= state, a signed comparison. When it fails,
        // mix keeps the value computed above.
        if (((state | mix) ^ state & 0x2a9) >= state) {
            mix = (mix - state ^ mix ^ seed) - Integer.rotateLeft(state, state & 0x1f);
        }
        acc = mix ^ value;
        int key = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 10;
        List<Integer> list = groups.get(key);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(key, list);
        }
        list.add(acc);
    }
    return groups;
}

/**
 * Copies the map like prefixKeys but computes the hex tag with its own register update. Null keys
 * and values become "null", and colliding keys keep the later value.
 */
public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806603466;
    int mix = reverse ^ 0x3013caca;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) return result;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
        String key = String.valueOf(entry.getKey());
        int x = state ^ ((acc | mix) ^ acc & 0xa5);
        int y = mix * x ^ ((mix | mix) ^ mix & 0xa2);
        int base = seed;
        int z = x - y * base;
        acc += (z >> (base & 0x1f)) - base * y;
        int w = z ^ (Integer.reverseBytes(y) ^ acc);
        mix = y ^ ((acc | acc) ^ acc & 0x37d);
        state = w ^ mix * mix;
        // Subtraction binds before ^, so the tag is (rotateLeft(acc, 8) - mix) ^ state, printed as
        // unsigned hex.
        result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) - mix ^ state), String.valueOf(entry.getValue()));
    }
    return result;
}

/**
 * Returns one output byte for each of at most 32 input bytes, starting from key XORed with seed. A
 * branch and a four-way switch on (y ^ b) & 3 pick the updates for each byte.
 */
public byte[] transformBytes(byte[] data, int key) {
    int mix = key ^ seed;
    int reverse = Integer.reverse(mix);
    int acc = 806603483;
    int state = reverse ^ 0x3013cadb;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int n = 0; n < count; n++) {
        byte b = data[n];
        int x;
        // The sum wraps. acc = Integer.MAX_VALUE with state = 1 gives Integer.MIN_VALUE, so the
        // test fails even though state is positive.
        if (acc + state >= acc) {
            acc = mix * mix;
            x = mix ^ acc * state;
        } else {
            x = mix - state * acc;
        }
        int y = acc + (acc << (state & 0x1f));
        int z = state + x * state;
        switch ((y ^ b) & 3) {
            case 0:
                x ^= (Integer.reverse(y) ^ y) - (x ^ b);
                break;
            case 1:
                y ^= Integer.reverseBytes(y) ^ y;
                break;
            case 2:
                z -= Integer.rotateLeft(z, x & 0x1f);
                break;
            case 3:
                z += Integer.rotateLeft(x, z & 0x1f) ^ ((seed | y) ^ y & 0xa5);
                break;
            default:
                y -= y >>> (y & 0x1f);
                break;
        }
        state = z ^ x - y;
        int w = x - b;
        int base = seed;
        mix = x + (w ^ y >> (base & 0x1f));
        acc = y ^ base + state;
        out[n] = (byte) (Integer.rotateLeft(acc, 21) - state ^ mix);
    }
    return out;
}

/**
 * Splits the first 64 characters, in order, into non-empty parts like splitChunks and returns them
 * as an array. A null or empty string gives a zero-length array.
 */
public String[] splitParts(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 806603284;
    int mix = bitCount ^ 0x3013ca14;
    if (s == null) s = "";
    int length = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int n = 0; n < length; n++) {
        char ch = s.charAt(n);
        int rotateRight = Integer.rotateRight(mix, mix & 0x1f);
        int sel = (state ^ ch) & 3;
        if (sel == 0) {
            state = (acc + acc) * 45;
        } else if (sel == 1) {
            state += Integer.rotateRight(state, ch & 0x1f);
        } else {
            acc -= (state + ch) * 943 + ((seed | rotateRight) ^ rotateRight & 0x221);
        }
        int x = acc - (rotateRight + ch + (state >> (ch & 0x1f)));
        acc = x + (x + ch - (state + state));
        // This sets state to -48 * state; for example, state = 1 becomes -48.
        state -= state * 49;
        mix = rotateRight ^ rotateRight + acc;
        builder.append(ch);
        if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 3) == 0) {
            parts.add(builder.toString());
            builder = new StringBuilder();
        }
    }
    if (builder.length() > 0) parts.add(builder.toString());
    return parts.toArray(new String[parts.size()]);
}

/**
 * Derives one int from each of at most 32 values and then sorts those derived ints. The result
 * does not line up position by position with the input, and a null array gives an empty array.
 */
public int[] sortInts(int[] values, boolean asc) {
    int state = seed;
    int mix = 0x3013c7bd ^ Integer.bitCount(state);
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] res = new int[count];
    for (int n = 0; n < count; n++) {
        // A fresh array of four rotation amounts is built for each element. The loop below uses
        // each amount masked to 0 to 31.
        int[] shifts = new int[4];
        int value = values[n];
        int x = mix * mix - (Integer.lowestOneBit(value) ^ mix);
        mix ^= state - value - (state + state);
        int base = seed;
        shifts[0] = x - base;
        shifts[1] = Integer.lowestOneBit(base) ^ x;
        shifts[2] = (value | x) ^ x & 0x31a;
        shifts[3] = Integer.rotateRight(mix, state & 0x1f);
        for (int r = 0; r < 4; r++) {
            state -= Integer.rotateRight(state, shifts[r] & 0x1f) - (mix + mix) * 443;
        }
        res[n] = Integer.rotateLeft(x + ((state + x) * 485 ^ state << (state & 0x1f)), 30) - mix ^ state;
    }
    // insertion sort
    for (int i = 1; i < count; i++) {
        int key = res[i];
        int j = i - 1;
        // With asc true this loop shifts larger entries right, so the result ends up in
        // non-decreasing order, and with asc false in non-increasing order. For example, [1, 3, 2]
        // with asc true becomes [1, 2, 3]. The comparison is strict, so equal values keep their
        // relative order.
        while (j >= 0 && (asc ? res[j] > key : res[j] < key)) {
            res[j + 1] = res[j];
            j--;
        }
        res[j + 1] = key;
    }
    return res;
}

/**
 * Folds at most 16 rows, and within each row at most its first 16 cells read from last to first,
 * into one packed long. Null rows are skipped, and with no cells the result is the packing of the
 * starting registers.
 */
public long digestMatrix(int[][] rows) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806603004;
    int mix = reverse ^ 0x3013c8fc;
    int count = rows == null ? 0 : Math.min(rows.length, 16);
    for (int n = 0; n < count; n++) {
        int[] row = rows[n];
        if (row != null) {
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int value = row[width - 1 - j];
                int x = (seed + mix) * 643 - (acc ^ Integer.lowestOneBit(mix));
                // Four passes with r from 4 down to 1. x - state can wrap before the comparison
                // with r.
                for (int r = 4; r > 0; r--) {
                    if (x - state <= r) {
                        mix += Integer.rotateLeft(x, value & 0x1f);
                    } else {
                        mix ^= (Integer.highestOneBit(r) ^ state) + (state & 0x1af ^ (state | r));
                    }
                }
                int base = seed;
                state ^= (state + state) * 761 - mix * base;
                acc = Integer.bitCount(base) ^ x ^ x;
                mix += mix + acc;
            }
        }
    }
    return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
}

/**
 * Returns the greatest common divisor of two positive longs built from |first| and |second|, XORed
 * with a sign-extended int from the registers. The do-while runs exactly twice, with r = 2 and
 * then r = 1.
 */
public long mixPairLong(int first, int second) {
    int x = first ^ second ^ seed;
    int mix = 0x3013cafb ^ Integer.bitCount(x);
    int r = 2;
    int y;
    int base;
    do {
        y = x - x;
        int step = (y + r) * 783;
        base = seed;
        mix += step - (y >>> (base & 0x1f));
    } while (--r > 0);
    int z = x ^ (base + mix) * 679;
    int w = mix ^ mix ^ y;
    for (int k = 1; k >= 0; k--) {
        if (mix - z >= w) {
            z ^= (z + mix) * 499;
        } else {
            mix -= w * k - (mix + w);
        }
    }
    int v = (z ^ (Integer.reverse(w) ^ mix ^ Integer.rotateRight(w, mix & 0x1f))) - first;
    int u = v + Integer.rotateLeft(w, v & 0x1f);
    // Widening to long before Math.abs and adding (u & 0xff) + 1 or (w & 0xff) + 1 keeps both
    // operands at least 1. So the loop below ends with left as a positive divisor.
    long left = Math.abs((long) first) + (u & 0xff) + 1L;
    long right = Math.abs((long) second) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (right != 0L) {
        long rem = left % right;
        left = right;
        right = rem;
    }
    return left ^ (u ^ Integer.rotateLeft(w, 21) - mix);
}

/**
 * Segments the first 64 characters, read from last to first, so joining the list gives that prefix
 * reversed. A segment ends when bits 1 and 2 of the test value are both zero.
 */
public List<String> segmentReversed(String s) {
    int state = seed;
    Integer.bitCount(state);
    if (s == null) s = "";
    int length = Math.min(s.length(), 64);
    List<String> segments = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int acc = 806603409;
    for (int n = 0; n < length; n++) {
        char ch = s.charAt(length - 1 - n);
        int base = seed;
        int x = acc * base;
        int y;
        if ((state ^ acc) > x) {
            y = x ^ state;
            acc += y * y - (state ^ base);
        } else {
            y = x - state - (acc + base) * 685;
        }
        int z = acc ^ Integer.rotateRight(acc, base & 0x1f);
        int w = z + ((y + z) * 855 ^ (Integer.bitCount(z) ^ y));
        for (int r = 0; r < 2; r++) {
            int v = y + ((w + w) * 537 ^ y - state);
            y = v ^ v - w;
        }
        acc = w + (state ^ ch);
        builder.append(ch);
        // & 6 tests bits 1 and 2 only, so bit 0 has no effect on where a segment ends.
        if (((Integer.rotateLeft(acc, 22) + (y - (y ^ w)) ^ state) & 6) == 0) {
            segments.add(builder.toString());
            builder = new StringBuilder();
        }
    }
    if (builder.length() > 0) segments.add(builder.toString());
    return segments;
}

/**
 * Scales at most 32 values by a factor from 1 to 128, divided by |mix| + 1, using the same output
 * formula as scaleValues.
 */
public double[] weightDoubles(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806603132;
    int mix = reverseBytes ^ 0x3013c97c;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int n = 0; n < count; n++) {
        // * binds before -, and - binds before ^. So x = state ^ ((state + state) * 619 - ((bits |
        // acc) ^ (acc & 0x281))).
        int x = state ^ (state + state) * 619 - (((int) Double.doubleToLongBits(values[n]) | acc) ^ acc & 0x281);
        int y = x - (Integer.reverse(mix) ^ x);
        acc -= (seed + acc) * 191;
        mix = (acc + y) * 531;
        state = y - (Integer.bitCount(acc) ^ y);
        for (int r = 0; r < 4; r++) {
            acc -= Integer.reverse(acc) ^ state;
        }
        out[n] = values[n] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
}

/**
 * Reads at most 64 characters in order and adds a weight of (mix & 3) + 1 into one of 16 buckets
 * for each. A null or empty string gives sixteen zeros.
 */
public int[] histogram(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806603493;
    int mix = reverseBytes ^ 0x3013cae5;
    if (s == null) s = "";
    int length = Math.min(s.length(), 64);
    int[] buckets = new int[16];
    for (int n = 0; n < length; n++) {
        // The character is promoted to int and multiplied by acc first, so this is state ^ (ch *
        // acc - (mix << (acc & 0x1f))).
        int x = state ^ s.charAt(n) * acc - (mix << (acc & 0x1f));
        int y = acc ^ (x >> (x & 0x1f) ^ seed * x);
        for (int r = 2; r > 0; r--) {
            if (mix + r > y) {
                y += mix + x;
            } else {
                y ^= (mix | x) ^ mix & 0x40 ^ (y + y) * 651;
            }
        }
        state = x - mix * mix;
        acc = y - (y + mix);
        buckets[((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
    }
    return buckets;
}

/**
 * Copies the map like prefixKeys, but each original key's hashCode also feeds state, so the tag
 * depends on the key text. A null key becomes "null" and hashes as that string.
 */
public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806603313;
    int mix = reverseBytes ^ 0x3013ca31;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) return result;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
        String key = String.valueOf(entry.getKey());
        int hashCode = key.hashCode();
        int x;
        if (acc - mix >= 2) {
            mix ^= (Integer.lowestOneBit(state) ^ state) + ((seed | state) ^ state & 0x1c2);
            x = ((acc | state) ^ acc & 0x2b2) - Integer.rotateLeft(acc, acc & 0x1f);
        } else {
            x = acc >>> (mix & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f);
        }
        int y = (mix - x) * acc;
        acc += y - state - Integer.rotateLeft(state, state & 0x1f);
        state = (state ^ y) - (y - hashCode);
        mix = y ^ y - y;
        result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return result;
}

/**
 * Builds a running difference like subtractAccumulate, with its own per-element update. out[n] is
 * the wrapped total after subtracting the packed values for elements 0 through n.
 */
public long[] diffLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806603495;
    int mix = reverse ^ 0x3013cae7;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long total = 0L;
    for (int n = 0; n < count; n++) {
        int value = values[n];
        int x = mix + ((state | mix) ^ state & 0x66);
        int y = x - ((value ^ acc) - (x - x));
        // >>> is unsigned, so a negative state shifted by a nonzero count becomes positive before
        // it is compared with y.
        if (state >>> (acc & 0x1f) != y) {
            y ^= seed + y + (state ^ state);
            state = acc * acc;
        } else {
            acc -= (seed + state) * 663 ^ (Integer.bitCount(acc) ^ state);
        }
        int z = y + (acc ^ y);
        mix = z - (state + acc - (z ^ state));
        // Three passes with r = 3, 2 and 1. The rotated mix is compared as a signed int against 1.
        for (int r = 3; r > 0; r--) {
            if (Integer.rotateLeft(mix, mix & 0x1f) > 1) {
                state -= mix + mix + ((state | acc) ^ state & 0x5f);
            } else {
                acc ^= ((state | r) ^ state & 0x3c0) + (mix + acc);
            }
        }
        total -= (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
        out[n] = total;
    }
    return out;
}

/**
 * Splits the first 64 characters, read from last to first, into non-empty parts. A part ends when
 * the low three bits of the test value are zero, which is one in eight bit patterns.
 */
public List<String> splitReversed(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 806603564;
    int mix = bitCount ^ 0x3013cb2c;
    if (s == null) s = "";
    int length = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int n = 0; n < length; n++) {
        char ch = s.charAt(length - 1 - n);
        for (int r = 0; r < 2; r++) {
            mix ^= mix * ch - Integer.rotateLeft(state, seed & 0x1f);
            acc ^= (acc | state) ^ acc & 0x4a;
        }
        int x = mix - (state ^ state);
        acc -= state - ch ^ (x ^ x);
        mix = x + (x + state);
        state += Integer.rotateRight(acc, seed & 0x1f);
        builder.append(ch);
        if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 7) == 0) {
            parts.add(builder.toString());
            builder = new StringBuilder();
        }
    }
    if (builder.length() > 0) parts.add(builder.toString());
    return parts;
}

/**
 * Returns one output byte for each of at most 32 input bytes, with state started from the bit
 * count of key ^ seed. Each output is the low 8 bits of a fixed rotated constant minus state,
 * XORed with mix.
 */
public byte[] encodeBytes(byte[] data, int key) {
    int mix = key ^ seed;
    int state = Integer.bitCount(mix) ^ 0x3013c985;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int n = 0; n < count; n++) {
        byte b = data[n];
        state -= (mix + 806603141) * 585;
        int x = mix - Integer.rotateLeft(mix, mix & 0x1f);
        for (int r = 0; r < 2; r++) {
            if (state + state == 806603141) {
                state += Integer.lowestOneBit(x) ^ state ^ ((0x3013c985 | x) ^ 0x104);
            } else {
                x -= Integer.reverse(state) ^ x;
            }
        }
        int y = x ^ (state >>> (x & 0x1f) ^ (state ^ 0x3013c985));
        // Integer.reverse(b) sees the sign-extended byte, so a negative byte fills the reversed
        // word's low bits with ones.
        mix = y + (0x3013c985 ^ y) + (Integer.reverse(b) ^ state) ^ b;
        out[n] = (byte) (Integer.rotateLeft(806603141, 25) - state ^ mix);
    }
    return out;
}

/**
 * Scales at most 32 values by a factor from 1 to 128, divided by |mix| + 1. The branch and the
 * four-way switch both depend on the value's low 32 IEEE bits.
 */
public double[] adjustDoubles(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806603113;
    int mix = reverseBytes ^ 0x3013c969;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int n = 0; n < count; n++) {
        int bits = (int) Double.doubleToLongBits(values[n]);
        int x;
        // state * state wraps and can be negative, so the test is not a plain comparison of
        // magnitudes.
        if (state * state < bits) {
            int shift = state & 0x1f;
            acc -= Integer.rotateRight(state, shift) - (state >> (seed & 0x1f));
            x = Integer.rotateLeft(mix, shift) + (state + mix) * 435;
        } else {
            x = ((mix | mix) ^ mix & 0x34c) - (acc ^ bits);
        }
        int y = state + x;
        int z = mix + Integer.rotateRight(y, mix & 0x1f);
        switch ((z + bits) * 747 & 3) {
            case 0:
                acc -= (z | acc) ^ z & 6;
                break;
            case 1:
                acc = acc - z - acc * seed;
                break;
            case 2:
                y ^= (seed + acc) * 123;
                break;
            case 3:
                z ^= (Integer.lowestOneBit(bits) ^ z) + (acc - seed);
                break;
            default:
                y -= (acc >> (acc & 0x1f)) + ((bits | z) ^ z & 0x1f1);
                break;
        }
        state = y ^ z - z;
        mix = z ^ (Integer.bitCount(seed) ^ state);
        out[n] = values[n] * (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
}

/**
 * Maps each of at most 32 ints to one output int. Registers carry over, so out[n] depends on every
 * earlier value as well as values[n].
 */
public int[] mapInts(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806603430;
    int mix = reverse ^ 0x3013caa6;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int n = 0; n < count; n++) {
        int value = values[n];
        // >>> shifts in zeros by value & 0x1f. The else branch runs only when the shifted state
        // equals value exactly.
        if (state >>> (value & 0x1f) != value) {
            acc = mix + state - Integer.rotateLeft(state, seed & 0x1f);
            state ^= acc >> (state & 0x1f);
        } else {
            mix ^= (seed + mix) * 671;
        }
        int base = seed;
        int x = acc + (state ^ base ^ ((acc | base) ^ acc & 0xae));
        int y = x + ((state >>> (base & 0x1f)) - (mix ^ x));
        int z = y + ((state | y) ^ state & 0x2e0);
        acc = z - ((mix ^ mix) + (z + z) * 615) ^ value;
        out[n] = Integer.rotateLeft(acc, 27) ^ state ^ mix;
    }
    return out;
}

/**
 * Folds at most 16 rows, each read from its 16th cell or last cell backward, into one packed long.
 * Null rows are skipped.
 */
public long foldMatrix(int[][] rows) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 806602949;
    int mix = reverse ^ 0x3013c8c5;
    int count = rows == null ? 0 : Math.min(rows.length, 16);
    for (int n = 0; n < count; n++) {
        int[] row = rows[n];
        if (row != null) {
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int value = row[width - 1 - j];
                int x = seed * acc + ((acc | acc) ^ acc & 0x48) - (state + state ^ Integer.rotateRight(acc, state & 0x1f));
                mix = x - (x - acc + ((x | state) ^ x & 0x42)) - (state - seed);
                for (int r = 0; r < 4; r++) {
                    if ((Integer.bitCount(state) ^ acc) == r) {
                        acc = Integer.rotateRight(state, seed & 0x1f) + (seed ^ mix);
                    } else {
                        state ^= (mix | state) ^ mix & 0x278;
                    }
                }
                // This is the only line where the cell value enters the fold.
                acc ^= value;
            }
        }
    }
    return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
}

/**
 * Folds at most 16 rows, each reading at most its first 16 cells in order, into one packed long.
 * Null rows are skipped, and an empty input returns the packing of the starting registers.
 */
public long hashMatrix(int[][] rows) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 806603655;
    int mix = reverseBytes ^ 0x3013cb87;
    int count = rows == null ? 0 : Math.min(rows.length, 16);
    for (int n = 0; n < count; n++) {
        int[] row = rows[n];
        if (row != null) {
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int value = row[j];
                int base = seed;
                int x = state ^ mix + base;
                int y = x + (x + value) * 181;
                mix -= acc - y ^ ((acc | value) ^ acc & 0x1d5);
                int sel = y + value & 3;
                if (sel == 0) {
                    acc = (mix + y) * 43;
                } else if (sel == 1) {
                    acc ^= value + acc - (y >> (base & 0x1f));
                } else {
                    // sel 3 subtracts value ^ mix, and sel 2 subtracts Integer.lowestOneBit(y) ^
                    // acc.
                    mix -= sel != 2 ? value ^ mix : Integer.lowestOneBit(y) ^ acc;
                }
                int current = seed;
                state = y ^ (acc + current) * 863 - current * acc;
            }
        }
    }
    return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
}

/**
 * Derives one int from each of at most 32 values and returns them sorted with selection sort. The
 * order is ascending unless descending is true, and the output positions do not match the input.
 */
public int[] selectSortInts(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 806602824;
    int mix = bitCount ^ 0x3013c848;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] res = new int[count];
    for (int n = 0; n < count; n++) {
        int value = values[n];
        int x = acc - ((acc | state) ^ acc & 0x29d) ^ value;
        int y = x - (mix * mix - Integer.rotateRight(mix, x & 0x1f));
        int shift = mix & 0x1f;
        switch (state >>> shift & 3) {
            case 0:
                y = (state >>> (y & 0x1f)) - (y + seed);
                break;
            case 1:
                state -= Integer.rotateLeft(mix, shift) + (y + y) * 537;
                break;
            case 2:
                mix += (state + mix) * 663 + Integer.rotateRight(y, state & 0x1f);
                break;
            case 3:
                y += (state | state) ^ state & 0x274;
                break;
            default:
                y -= Integer.reverseBytes(state) ^ mix;
                break;
        }
        acc = y + (mix + state) * 109;
        res[n] = Integer.rotateLeft(acc, 9) + mix ^ state;
    }
    // selection sort
    for (int i = 0; i < count; i++) {
        int best = i;
        for (int j = i + 1; j < count; j++) {
            // Example: [3, 1, 2] ascending swaps positions 0 and 1 to give [1, 3, 2], then
            // positions 1 and 2 to give [1, 2, 3].
            if (descending ? res[j] > res[best] : res[j] < res[best]) {
                best = j;
            }
        }
        // When best is still i the swap writes the same value back, so the array is unchanged.
        int tmp = res[i];
        res[i] = res[best];
        res[best] = tmp;
    }
    return res;
}

}
