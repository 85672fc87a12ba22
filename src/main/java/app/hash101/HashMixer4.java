/*
 * Deterministic integer mixing of ints, strings, byte, int and double arrays, int matrices and
 * string maps, with each method seeded from the public mutable seed field. Each call starts from
 * seed, folds its input through local accumulators, and returns a packed long, int, string, array,
 * list or map. Calls share no state with each other beyond seed itself, so they may be made in any
 * order, and changing seed changes later outputs. Inputs are bounded before use: strings to 64
 * chars, arrays to 32 elements, matrices to 16 by 16, generated lists to 64 items, and null inputs
 * count as empty.
 */
package app.hash101;

import hashing16.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over primitive values, strings and collections,
 * all driven by {@link #seed}.
 */
public final class HashMixer4 {
    /**
     * Mixed into every method; methods that read this.seed inside their loops use its current
     * value at each read.
     */
    public int seed = 449939;
    /**
     * Set once in the constructor; scrambleBytes and mixBytes take a parameter also named salt,
     * which shadows this field inside them.
     */
    public final long salt;

    public HashMixer4() {
        salt = 595243728L;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n = -5 gives an empty list and n = 100 gives 64; each
     * element is built from x, y and z as carried over from the previous element.
     */
    public List<Long> mixLongs(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int y = 595244055;
        int z = reversed ^ 0x237ab417;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // back counts down from count - 1 to 0, so on the last element the term y * back adds
            // nothing to x.
            int back = count - 1 - i;
            int square = z * z;
            y ^= x - back;
            for (int k = 0; k < 2; k++) {
                // The comparison is signed, so a negative square sends both passes to the first
                // branch whenever x ^ k is non-negative.
                if ((x ^ k) >= square) {
                    x += y * back;
                } else {
                    x = square ^ y;
                }
            }
            // The low five bits give a rotation of 0..31; with shift 0 the rotation is a no-op and
            // z becomes square - square, which is 0.
            int shift = x & 0x1f;
            z = square - Integer.rotateRight(square, shift);
            // >> binds tighter than ^, so z is arithmetically shifted by y's low five bits before
            // the XOR, and its sign bit is copied in.
            x = Integer.rotateRight(x, shift) ^ z >> (y & 0x1f);
            // The high half is ((rotateLeft(y, 29) - z) ^ x) and the low half is y; masking y with
            // 0xffffffffL stops a negative y from sign-extending and flipping all upper 32 bits.
            out.add((long) (Integer.rotateLeft(y, 29) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    public int scrambleInt(int n) {
        // A fresh HashMixer10 is made on every call, and its mixInt result p enters the mix at
        // several later steps.
        int p = new HashMixer10().mixInt(n);
        int v = this.seed ^ p;
        int w = Integer.reverse(v) ^ 0x237ab69d;
        int state = this.seed;
        // Depends on seed alone, with int overflow wrapping, so it is the same for every n under
        // one seed.
        int h = 595244701 + (595244701 + state) * 361;
        // The sum h + state may overflow and wrap before the signed comparison, which decides the
        // branch.
        if (h + state > w) {
            // Subtraction binds tighter than XOR, so this is v ^ (v - p).
            int t = v ^ v - p;
            v = t - (h - state ^ ((h | t) ^ h & 0x2d2));
        } else {
            w ^= Integer.rotateRight(v, w & 0x1f);
        }
        // Since h | h is h, the added term reduces to (h & 0x25d) ^ lowestOneBit(seed); with the
        // default odd seed 449939, lowestOneBit is 1.
        int z = v + ((h | h) ^ h & 0x25d ^ (Integer.lowestOneBit(this.seed) ^ h));
        int rounds = 4;
        // Runs exactly four times; w does not change inside, so every round rotates by the same
        // shift.
        do {
            int shift = w & 0x1f;
            h = h + (h >> shift) ^ Integer.rotateRight(z, shift);
        } while (--rounds > 0);
        int q = z - (w + p - p * z);
        // Parsed as reverseBytes(seed) ^ w ^ (q - h) ^ h, since subtraction binds tighter than
        // XOR.
        int r = Integer.reverseBytes(this.seed) ^ w ^ q - h ^ h;
        int u = q - (w + w ^ Integer.rotateRight(q, q & 0x1f));
        return Integer.rotateLeft(r, 18) - w ^ u;
    }

    /** Counts the trimmed tokens, each suffixed with a hex digit from the running hash. */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 595244710;
        int w = reversed ^ 0x237ab6a6;
        // A null array gives count 0 and an empty map.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int occurrences = 1;
            // The selector is the low two bits of (h | w) ^ (h & 0x102), and it picks which
            // accumulator this token updates.
            switch (((h | w) ^ h & 0x102) & 3) {
                case 0: {
                    // With the default seed 449939, seed & 0x1f is 19, so state loses its value
                    // shifted left 19 places.
                    state -= state << (this.seed & 0x1f);
                    break;
                }
                case 1: {
                    state ^= (w ^ h) - (Integer.lowestOneBit(h) ^ w);
                    break;
                }
                case 2: {
                    w ^= Integer.rotateRight(w, this.seed & 0x1f) + (w + w);
                    break;
                }
                case 3: {
                    h = (state + w) * 531;
                    break;
                }
                default: {
                    w ^= Integer.rotateRight(h, h & 0x1f) ^ state * hash;
                }
            }
            int t = w - hash;
            state += t - h - (h ^ state);
            w = t + (state + state);
            int m = (w | w) ^ w & 0x3b0;
            int seedNow = this.seed;
            // Parsed as ((h & 0x3f) ^ (h | seedNow) ^ m) minus the shifted and scaled terms, minus
            // state, plus the rotation; >>> shifts in zeros regardless of the sign of w.
            h = (h & 0x3f ^ (h | seedNow) ^ m) - ((w >>> (seedNow & 0x1f)) + (hash + state) * 455) - state
                    + Integer.rotateRight(state, w & 0x1f);
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 29) ^ state ^ w) & 0x1f);
            // A key already present is counted as previous + 1, and a new key starts at 1.
            Integer previous = out.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            out.put(key, occurrences);
        }
        return out;
    }

    /**
     * A fixed sequence of steps with no loops: one switch arm adjusts x or y, then z and r are
     * combined into the result.
     */
    public int foldInt(int n) {
        int x = this.seed ^ n;
        int y = Integer.bitCount(x) ^ 0x237ab52d;
        // Addition binds tighter than &, so the selector is (y + 595244333) & 3.
        switch (y + 595244333 & 3) {
            case 0: {
                y -= 595244333 + n - (Integer.reverse(y) ^ x);
                break;
            }
            case 1: {
                x ^= Integer.rotateRight(x, x & 0x1f);
                break;
            }
            case 2: {
                // (x | x) is x, so the added term is x with the bits of 0x3bf cleared.
                x += (x | x) ^ x & 0x3bf;
                break;
            }
            default: {
                x -= 595244333 - n;
            }
        }
        int state = this.seed;
        int z = x + state + (0x237ab52d ^ y);
        // The final group depends only on n, since bitCount of the constant is fixed.
        int r = (y ^ (state ^ 0x237ab52d ^ (z + y) * 989)) + (z + n) * 779
                + ((Integer.bitCount(595244333) ^ 0x237ab52d) + (595244333 + n));
        // Parsed as (rotateLeft((z + z) * 291, 23) + r) ^ z.
        return Integer.rotateLeft((z + z) * 291, 23) + r ^ z;
    }

    /**
     * Derives two positive longs from a and b plus mixed low bytes, then XORs their greatest
     * common divisor with a final mix of z, m and w.
     */
    public long mixGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x237ab579;
        int z = x + (x + 595244409);
        // >>> binds tighter than ^, so the constant is shifted by z's low five bits before it is
        // XORed into y.
        int w = y ^ 595244409 >>> (z & 0x1f);
        int m = (z | w) ^ z & 0x394;
        if (z >= w) {
            // z - z is 0, so this is w ^= w * z.
            w ^= w * z + (z - z);
        } else {
            z -= Integer.reverseBytes(m) ^ w;
        }
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive; adding 1 plus a
        // byte keeps both values at least 1, so the loop below never divides by zero first.
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = p;
            p = q;
            // Example with p = 12, q = 18: the pairs become (18, 12), (12, 6), (6, 0), and when
            // the divisor reaches 0 the last divisor, 6, is returned mixed.
            if (p == 0L) {
                // Addition binds tighter than XOR, so the mix is z ^ (rotateLeft(m, 21) + w).
                return previous ^ (z ^ Integer.rotateLeft(m, 21) + w);
            }
            // The remainder is strictly smaller than p and not negative, so the values shrink and
            // the loop ends.
            q = previous % p;
        }
    }

    /**
     * Visits at most 16 rows and 16 cells per row, skipping null rows, and advances h, w and state
     * once per visited cell.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 595244718;
        int w = reversed ^ 0x237ab6ae;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int x = m[i][j];
                    w -= (h + w) * 41 ^ (state + w) * 829;
                    int seedNow = this.seed;
                    int t = (h ^ ((state | seedNow) ^ state & 0xb2))
                            + ((state ^ w) - Integer.rotateRight(state, seedNow & 0x1f));
                    // k runs 0..3, so t * k adds 0, t, 2t and 3t to state across the four rounds.
                    for (int k = 0; k < 4; k++) {
                        w -= (w + w) * 295;
                        state += (Integer.highestOneBit(t) ^ w) + t * k;
                    }
                    state ^= (Integer.highestOneBit(t) ^ state) + Integer.rotateLeft(t, state & 0x1f);
                    h = t - this.seed * w;
                }
            }
        }
        // Packs (rotateLeft(h, 23) - w) ^ state into the high 32 bits and h into the low 32 bits,
        // masked so a negative h cannot sign-extend.
        return (long) (Integer.rotateLeft(h, 23) - w ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks the first 64 chars in reverse order, not the last 64, and emits one char per input
     * char, each in the range 32..95 (space to underscore).
     */
    public String scrambleText(String s) {
        int state = this.seed;
        int h = 0x237ab473 ^ Integer.reverseBytes(state);
        String value = s == null ? "" : s;
        int length = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(length - 1 - i);
            int w = (h + c) * 357 + (state + state);
            int t = h ^ w * state;
            int l;
            // bitCount(w) is in 0..32, so the equality holds only when XORing it with state
            // happens to land exactly on t.
            if ((Integer.bitCount(w) ^ state) == t) {
                l = t - (c ^ t) + (this.seed ^ state);
            } else {
                l = t ^ (this.seed + w) * 973;
            }
            int r = l - Integer.rotateRight(l, w & 0x1f);
            // r ^ r is 0, so h simply becomes r.
            h = r + (r ^ r);
            int seedNow = this.seed;
            if (w + seedNow > 4) {
                // Parsed as (h & 0x109) ^ (h | state).
                h = h & 0x109 ^ (h | state);
            } else {
                state ^= (state ^ 1) + (seedNow + h) * 601;
            }
            // Masking with 0x3f gives 0..63, and adding 32 shifts it into printable ASCII.
            out.append((char) (((Integer.rotateLeft(w, 1) ^ state ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(data.length, 32) bytes, or an empty array for null data; salt here is the
     * parameter, not the field.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int r = 595243833;
        int v = reversed ^ 0x237ab339;
        int d;
        if (data == null) {
            d = 0;
        } else {
            d = Math.min(data.length, 32);
        }
        byte[] tokens = new byte[d];
        for (int i = 0; i < d; i++) {
            // data[i] is sign-extended to int, so byte -1 enters as 0xffffffff; r >> (r & 0x1f)
            // keeps r's sign bit.
            x ^= (data[i] ^ v) + (r >> (r & 0x1f));
            for (int k = 0; k < 3; k++) {
                r -= Integer.rotateRight(r, x & 0x1f) + (v + v) * 35;
                x ^= v - seed;
            }
            r = (r ^ x) - r * r;
            v += r << (x & 0x1f);
            // The cast keeps only the low 8 bits of (rotateLeft(r, 8) - v) ^ x.
            tokens[i] = (byte) (Integer.rotateLeft(r, 8) - v ^ x);
        }
        return tokens;
    }

    /**
     * Same length rule as scrambleBytes: min(length, 32), or empty for null; each output byte
     * comes from the running v and w.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int v = salt ^ seed;
        int w = Integer.reverseBytes(v) ^ 0x237ab6ab;
        int d;
        if (data == null) {
            d = 0;
        } else {
            d = Math.min(data.length, 32);
        }
        byte[] out = new byte[d];
        for (int i = 0; i < d; i++) {
            byte b = data[i];
            // Parsed as ((v ^ (-1788837050 - (w + w))) + seed) ^ 0x5f539639.
            v = (v ^ -1788837050 - (w + w)) + seed ^ 0x5f539639;
            // w ^ w is 0, so z is w + (v + v) * 921.
            int z = w - (w ^ w) + (v + v) * 921;
            for (int j = 0; j < 4; j++) {
                // The subtracted term depends only on z and seed, which do not change in the loop,
                // so v drops by four times that term.
                v -= (0x237ab6ab ^ z) - ((seed | z) ^ z & 0x2ef);
            }
            w = z ^ (v ^ 0x237ab6ab) + (seed ^ v);
            // The cast keeps the low 8 bits of (rotateLeft(595244715, 23) + w) ^ v.
            out[i] = (byte) (Integer.rotateLeft(595244715, 23) + w ^ v);
        }
        return out;
    }

    /** Splits the text into chunks, cutting where the running hash has bit 1 clear. */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int z = 595244042;
        int w = bits ^ 0x237ab40a;
        String value = s == null ? "" : s;
        int length = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            z ^= (w & 0x1fe ^ (w | w)) - (Integer.highestOneBit(this.seed) ^ state);
            int seedNow = this.seed;
            int k = (state | seedNow) ^ state & 0x223;
            state ^= (state | k) ^ state & 0xb6;
            // Compares the int product with the char's code; only an exact match takes the else
            // branch.
            if (k * seedNow != c) {
                int t = z + seedNow ^ ((z | state) ^ z & 0x3e);
                k = t - ((state ^ t) + (t >>> (seedNow & 0x1f)));
            } else {
                state ^= (k | z) ^ k & 0x165;
            }
            w = state * k;
            // append returns the same builder, so the reassignment keeps the same object.
            chunk = chunk.append(c);
            if (((Integer.rotateLeft(z, 21) + w ^ state) & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the trailing chars that no cut point closed.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int; a alone decides the first branch and also sets rotation
     * amounts later.
     */
    public int combine(int a, int b) {
        int v = b ^ a ^ this.seed;
        int reversed = Integer.reverseBytes(v);
        int x = 595244303;
        int w = reversed ^ 0x237ab50f;
        // (w ^ a) == w holds exactly when a == 0, so a = 0 always takes this branch.
        if ((w ^ a) == w) {
            v -= reversed + (595244303 + v) * 203;
            w *= this.seed;
        } else {
            x = 0x237ab50f ^ Integer.rotateLeft(v, this.seed & 0x1f);
        }
        int state = this.seed;
        // The low two bits of v ^ state choose which of x, v or w gets one more adjustment.
        switch ((v ^ state) & 3) {
            case 0: {
                // x ^ (x ^ v) is v, so this case sets x to v.
                x ^= x ^ v;
                break;
            }
            case 1: {
                v += Integer.bitCount(x) ^ w;
                break;
            }
            case 2: {
                w += (Integer.reverseBytes(state) ^ x) - (x >>> (a & 0x1f));
                break;
            }
            case 3: {
                x -= w * w;
                break;
            }
            default: {
                x -= (x + x) * 237 ^ Integer.rotateLeft(w, w & 0x1f);
            }
        }
        int p = x + ((w >> (v & 0x1f)) - Integer.rotateRight(w, a & 0x1f));
        // Parsed as (v - a) ^ ((v + a) + rotateLeft(w, seed & 0x1f)).
        int q = v - a ^ v + a + Integer.rotateLeft(w, this.seed & 0x1f);
        // Addition binds tighter than XOR, so the result is v ^ (rotateLeft(p, 2) + q).
        return v ^ Integer.rotateLeft(p, 2) + q;
    }

    /** Splits the reversed text into chunks, cutting where the running hash has bit 1 clear. */
    public List<String> chunkText(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int z = 595244373;
        int w = reversed ^ 0x237ab555;
        String value = s == null ? "" : s;
        int length = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(length - 1 - i);
            int k = w - (((z | w) ^ z & 0x2e7) + (w - this.seed));
            // Selector 0 rotates k, 1 mixes z into state, and both 2 and 3 fall to the default,
            // which adjusts z.
            switch (Integer.rotateRight(z, z & 0x1f) & 3) {
                case 0: {
                    k = Integer.rotateRight(k, k & 0x1f);
                    break;
                }
                case 1: {
                    state ^= Integer.rotateRight(z, k & 0x1f);
                    break;
                }
                default: {
                    z -= (k | k) ^ k & 0x61;
                }
            }
            state += (this.seed | z) ^ z & 0x1c3;
            z ^= (k | c) ^ k & 0x35f;
            Integer.rotateRight(z, k & 0x1f);
            for (int j = 0; j < 3; j++) {
                z ^= ((state | k) ^ state & 0x2fc) - (k + z) * 975;
            }
            // state ^ state is 0, so w becomes (k + state) * 647.
            w = (k + state) * 647 - (state ^ state);
            chunk = chunk.append(c);
            // Bit 1 of (rotateLeft(z, 8) - w) ^ state decides the cut; a cut only follows an
            // appended char, so no chunk is empty.
            if (((Integer.rotateLeft(z, 8) - w ^ state) & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells, skipping null rows, then packs (rotateLeft(h, 20) + w) ^ state
     * above the masked h.
     */
    public long digestMatrix(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 595244154;
        int w = reversed ^ 0x237ab47a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int x = m[i][j];
                    int seedNow = this.seed;
                    int t = state + (h + seedNow);
                    // t ^ t is 0, so this branch is taken for cells with value 0 or less.
                    if ((t ^ t) >= x) {
                        int u = Integer.bitCount(x) ^ w ^ (seedNow + w) * 297;
                        h = (t >> (this.seed & 0x1f)) + (u ^ Integer.highestOneBit(x));
                    } else {
                        h = t ^ Integer.bitCount(t);
                    }
                    state = t - h * h;
                    // Four rounds, each taking its rotation amount from the low five bits of the
                    // current state.
                    for (int k = 0; k < 4; k++) {
                        int shift = state & 0x1f;
                        h += Integer.rotateRight(h, shift);
                        state -= Integer.rotateRight(w, shift) ^ ((state | h) ^ state & 0xbf);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 20) + w ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Returns the last index whose derived hash equals {@code t}, or -1. */
    public int indexOfMatch(int[] array, int t) {
        // w is seeded from target t, so the hash chain differs for each target.
        int w = Integer.reverse(seed ^ t) ^ 0x237ab637;
        int d = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int i = 0; i < d; i++) {
            int e = array[i];
            // z depends only on seed, so it is the same on every iteration.
            int z = seed ^ 0x237ab637;
            int y = w + (z >>> (w & 0x1f));
            int rounds = 2;
            // The loop runs twice, with rounds 2 and then 1 as the multiplier.
            do {
                int u = y ^ (Integer.rotateRight(z, y & 0x1f) ^ (z + z) * 379);
                y = u - u * rounds;
            } while (--rounds > 0);
            w = (y + y) * 799;
            if ((z ^ Integer.rotateLeft(595244599, 2) ^ w) == t) {
                // A later match overwrites found, which is why the last matching index is
                // returned.
                found = i;
            }
        }
        return found;
    }

    /** Groups the mixed values into 14 buckets keyed by the running hash. */
    public Map<Integer, List<Integer>> bucketByHash(int[] array) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int y = 595244571;
        int w = reversed ^ 0x237ab61b;
        int d = array == null ? 0 : Math.min(array.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < d; i++) {
            int z = array[i];
            for (int l = 0; l < 2; l++) {
                // (y ^ w) == y holds exactly when w == 0.
                if ((y ^ w) == y) {
                    w += (y | y) ^ y & 0x3a5;
                } else {
                    y ^= Integer.rotateRight(y, this.seed & 0x1f);
                }
            }
            int mixed = Integer.reverseBytes(y) ^ y;
            int seedNow = this.seed;
            int p = y + (mixed ^ w * seedNow);
            int q = state - (p + seedNow);
            int r = p - (Integer.highestOneBit(seedNow) ^ q);
            int shift = r & 0x1f;
            state = q - ((r >>> shift) + Integer.rotateRight(r, shift));
            y = r + Integer.rotateRight(state, w & 0x1f);
            switch (((y | state) ^ y & 0x14c) & 3) {
                case 0: {
                    state -= (w ^ w) - ((state | z) ^ state & 0x316);
                    break;
                }
                case 1: {
                    y += Integer.highestOneBit(y) ^ state ^ (w + w) * 633;
                    break;
                }
                default: {
                    w -= Integer.rotateLeft(w, this.seed & 0x1f) ^ w >>> (z & 0x1f);
                }
            }
            // Clearing the sign bit keeps the remainder in 0..13; a negative left side would give
            // a negative key.
            int key = ((Integer.rotateLeft(y, 31) - w ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(z ^ w);
        }
        return out;
    }

    /**
     * Output length is min(length, 32). Each output comes from h, state and w as they stand after
     * that position's update.
     */
    public int[] mixInts(int[] data) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 595243940;
        int w = reversed ^ 0x237ab3a4;
        int d;
        if (data == null) {
            d = 0;
        } else {
            d = Math.min(data.length, 32);
        }
        int[] out = new int[d];
        for (int i = 0; i < d; i++) {
            int b = data[i];
            for (int j = 0; j < 2; j++) {
                // Parsed as h -= (state + h) ^ (seed ^ h), applied twice.
                h -= state + h ^ (this.seed ^ h);
            }
            int t = state + ((state | w) ^ state & 0x3a5);
            // XORs t with its own byte-reversed form, so the high and low bytes of t are mixed
            // into each other.
            state = t ^ Integer.reverseBytes(t);
            w ^= Integer.lowestOneBit(state) ^ h;
            out[i] = Integer.rotateLeft(h, 11) ^ state ^ w;
        }
        return out;
    }

    /**
     * XORs each char into w, walking the first 64 chars backwards, and emits one char in 32..95
     * per input char.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int z = 595243926;
        int w = reversed ^ 0x237ab396;
        String value = s == null ? "" : s;
        int length = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            w ^= value.charAt(length - 1 - i);
            int t = w + w * z;
            int y = state ^ (z ^ t);
            for (int l = 0; l < 4; l++) {
                // The signed rotation result is compared with l in 0..3, so negative rotations
                // take the else branch.
                if (Integer.rotateRight(t, y & 0x1f) >= l) {
                    // t - t is 0, so this adds t * z to z.
                    z += t * z - (t - t);
                } else {
                    z ^= (t + z) * 905 + (Integer.lowestOneBit(y) ^ t);
                }
            }
            state = y - (Integer.reverse(z) ^ t);
            w = t - state * state;
            out.append((char) (((Integer.rotateLeft(z, 26) - w ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * For each of up to 16 by 16 cells, a switch on bitCount(seed) ^ state updates z or w, then a
     * signed shift test picks how t and state change.
     */
    public long digestGrid(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int z = 595243892;
        int w = reversed ^ 0x237ab374;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int x = m[i][j];
                    switch ((Integer.bitCount(this.seed) ^ state) & 3) {
                        case 0: {
                            z += Integer.reverse(w) ^ z;
                            break;
                        }
                        case 1: {
                            z ^= z - this.seed ^ z << (this.seed & 0x1f);
                            break;
                        }
                        default: {
                            w += (w ^ w) - state * state;
                        }
                    }
                    // z ^ z is 0, so this is w -= w * state.
                    w += (z ^ z) - w * state;
                    int seedNow = this.seed;
                    // The z terms cancel, so t starts equal to seedNow.
                    int t = z ^ (z ^ seedNow);
                    if (state >> (t & 0x1f) <= t) {
                        int u = w + w;
                        t -= u + u;
                    } else {
                        state ^= (seedNow | t) ^ t & 0x139 ^ w - t;
                    }
                    int r = t - (w >> (w & 0x1f));
                    z = r ^ (state - r ^ r + w);
                }
            }
        }
        return (long) (Integer.rotateLeft(z, 11) ^ state ^ w) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Per visited cell, t = w * h feeds state and h falls by w, then w is recomputed from state, h
     * and the cell value.
     */
    public long reduceGrid(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 595243933;
        int w = reversed ^ 0x237ab39d;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int x = m[i][j];
                    int t = w * h;
                    h -= w;
                    state = t ^ t * x;
                    Integer.rotateRight(w, w & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        Integer.rotateRight(state, this.seed & 0x1f);
                    }
                    int rounds = 2;
                    // Each pass assigns w from state, h and rounds without reading w, so the value
                    // kept is the one from the final pass, where rounds is 1.
                    do {
                        w = (state >>> (x & 0x1f))
                                + ((Integer.lowestOneBit(this.seed) ^ h) + (Integer.reverseBytes(rounds) ^ h));
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 11) + w ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Returns the last index whose derived hash equals {@code target}, or -1. */
    public int findIndex(int[] arr, int target) {
        int y = this.seed ^ target;
        int bits = Integer.bitCount(y);
        int salt2 = 595244298;
        int w = bits ^ 0x237ab50a;
        int d = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < d; i++) {
            int z = arr[i];
            w = w - (w - y - ((y | y) ^ y & 0xb1)) + ((y | salt2) ^ y & 0x3e4);
            for (int j = 0; j < 2; j++) {
                salt2 ^= Integer.reverse(this.seed) ^ salt2 ^ y * salt2;
                y ^= Integer.rotateLeft(y, w & 0x1f) - (Integer.reverse(y) ^ salt2);
            }
            salt2 += (salt2 | w) ^ salt2 & 0xbf ^ Integer.rotateRight(w, salt2 & 0x1f);
            for (int j = 0; j < 3; j++) {
                int seedNow = this.seed;
                // Each of the three passes either adds a rotation of w to w or resets w from salt2
                // and y.
                if (y * seedNow != w) {
                    w += Integer.rotateLeft(w, seedNow & 0x1f);
                } else {
                    w = (salt2 + y) * 417;
                }
            }
            if ((Integer.rotateLeft(salt2, 19) + w ^ y) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Builds a 14-bin histogram of the reversed text, binned by the running hash. */
    public int[] histogram(String s) {
        int state = this.seed;
        Integer.reverseBytes(state);
        String value = s == null ? "" : s;
        int length = Math.min(value.length(), 64);
        int[] histogram = new int[14];
        int z = 595243975;
        for (int i = 0; i < length; i++) {
            char c = value.charAt(length - 1 - i);
            int p = (this.seed + z) * 369;
            int q = z ^ z - c - (p - p);
            int w = p + q * p;
            z = q ^ c + w;
            // state is not reassigned in this loop, so the test gives the same outcome for every
            // char of a call; in this branch w becomes t ^ t, which is 0, and the increment is
            // then 1.
            if ((Integer.lowestOneBit(state) ^ state) != 23) {
                int t = state * z;
                w = t ^ t;
            } else {
                z -= w << (this.seed & 0x1f);
            }
            // Clearing the sign bit keeps the bin index in 0..13.
            histogram[((Integer.rotateLeft(z, 13) - w ^ state) & 0x7fffffff) % 14] += (w & 3) + 1;
        }
        return histogram;
    }

    /**
     * Folds the first 64 chars in order into x, y and w, starting from t ^ seed.
     */
    public int mixText(String s, int t) {
        int x = t ^ seed;
        int bits = Integer.bitCount(x);
        int y = 595244547;
        int w = bits ^ 0x237ab603;
        String value = s == null ? "" : s;
        int length = Math.min(value.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            int shift = w & 0x1f;
            // Parsed as (w >>> shift) & 3.
            switch (w >>> shift & 3) {
                case 0: {
                    x -= (seed ^ x) + (c + x) * 739;
                    break;
                }
                case 1: {
                    x += (c ^ y) - (Integer.bitCount(w) ^ y);
                    break;
                }
                case 2: {
                    w -= ((y | x) ^ y & 0x24c) + (x << shift);
                    break;
                }
                default: {
                    x -= Integer.reverse(w) ^ y;
                }
            }
            // w ^ w is 0, so z is 0 and u equals x.
            int z = w ^ w;
            int u = x ^ z;
            y = z - (y ^ Integer.bitCount(seed));
            for (int j = 0; j < 3; j++) {
                y += (Integer.reverse(seed) ^ u) - ((y | u) ^ y & 0x2a5);
            }
            x = u ^ (y + y) * 557;
        }
        return Integer.rotateLeft(y, 4) + w ^ x;
    }

    /**
     * Same count rule as mixLongs: min(64, max(0, n)) longs, each packing (rotateLeft(y, 21) + z)
     * ^ x above the masked y.
     */
    public List<Long> expandLongs(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int y = 595244471;
        int z = reversed ^ 0x237ab5b7;
        List<Long> out = new ArrayList<>();
        int d = Math.min(64, Math.max(0, n));
        for (int i = 0; i < d; i++) {
            // k counts down to 0 and feeds the mask in z, the shift of q and the z update.
            int k = d - 1 - i;
            x = Integer.bitCount(x) ^ y;
            int p = z + (seed ^ y);
            int q = y ^ (Integer.bitCount(y) ^ x);
            z = p + (seed + p + ((p | k) ^ p & 0x3d1));
            for (int j = 0; j < 2; j++) {
                // A signed test on a product that can overflow; any result of 20 or less negates q
                // relative to x.
                if ((seed + x) * 271 <= 20) {
                    q = x - q;
                } else {
                    x = Integer.rotateLeft(x, z & 0x1f);
                }
            }
            y = q - ((seed + q) * 37 - (q >> (k & 0x1f)));
            for (int j = 0; j < 4; j++) {
                z = z * seed ^ x - k;
                y += y ^ x ^ x >> (y & 0x1f);
            }
            out.add((long) (Integer.rotateLeft(y, 21) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    public int mixValue(int t) {
        int value = t ^ seed;
        int w = 0x237ab525 ^ Integer.reverseBytes(value);
        // w - (w - value) equals value even when it wraps, so a starts as value.
        int a = w - (w - value);
        // Parsed as value ^ (576642940 + a) ^ ((a << (a & 0x1f)) + (seed + 576642940)).
        int b = value ^ 576642940 + a ^ (a << (a & 0x1f)) + (seed + 576642940);
        for (int i = 0; i < 3; i++) {
            a ^= a * a + (a >>> (b & 0x1f));
        }
        return b ^ Integer.rotateLeft(576642940, 6) - a;
    }

    /**
     * Folds the first 64 chars backwards into w, y and v, starting from t ^ seed.
     */
    public int hashText(String s, int t) {
        int w = t ^ seed;
        int reversed = Integer.reverse(w);
        int y = 595244520;
        int v = reversed ^ 0x237ab5e8;
        String value = s == null ? "" : s;
        int length = Math.min(value.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = value.charAt(length - 1 - i);
            int d = v - y;
            w ^= (Integer.reverseBytes(d) ^ y) - ((w | w) ^ w & 0x3db);
            int e = d - Integer.rotateRight(d, d & 0x1f);
            int shift = e & 0x1f;
            y -= (e << shift) + ((e | y) ^ y & 0x8f);
            v = Integer.rotateLeft(w, shift);
            // y is XORed with c four times, so it ends the loop where it started, while v picks up
            // the alternating values in between.
            for (int f = 3; f >= 0; f--) {
                y ^= c;
                v += w * w + (y ^ f);
            }
        }
        return Integer.rotateLeft(y, 16) - v ^ w;
    }

    /**
     * Mixes a, b and seed into r and z, then XORs the gcd of two derived positive longs with a
     * final mix.
     */
    public long gcdDigest(int a, int b) {
        int y = a ^ b ^ seed;
        int reversed = Integer.reverse(y);
        int w = (reversed ^ 0x237ab43a) + (reversed ^ ((0x237ab43a | a) ^ 0x18));
        Integer.rotateRight(595244090, 26);
        for (int i = 0; i < 4; i++) {
            // y - y is 0, so w is 0 when the loop ends.
            w = y - y;
        }
        int v = y ^ (y ^ a) - (w - y);
        int z = v - 595244090 + (w ^ Integer.lowestOneBit(a));
        int r = v - (z - z + 595244090 * v);
        for (int i = 0; i < 3; i++) {
            if ((z ^ i) > r) {
                z = r ^ z;
            } else {
                z += r - i;
            }
        }
        long d = Math.abs((long) a) + (r & 0xff) + 1L;
        // e is |b| + 59, so it is at least 59 and the first division is by a positive value.
        long e = Math.abs((long) b) + 58 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = d;
            d = e;
            if (d == 0L) {
                // Returns the last non-zero divisor, the gcd, mixed with r and z.
                return previous ^ (r ^ Integer.rotateLeft(595244090, 8) - z);
            }
            e = previous % d;
        }
    }

    /**
     * Each entry is the running total after that element, where every element subtracts its packed
     * 64-bit mix; the long sum wraps on overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int salt2 = 595243785;
        int w = bits ^ 0x237ab309;
        int d;
        if (arr == null) {
            d = 0;
        } else {
            d = Math.min(arr.length, 32);
        }
        long[] outputs = new long[d];
        long sum = 0L;
        for (int i = 0; i < d; i++) {
            int v = arr[i];
            int g = 3;
            // Three passes with g = 3, 2, 1, where the signed test against g picks whether salt2
            // or state changes.
            do {
                if ((salt2 ^ state) <= g) {
                    salt2 -= ((w | state) ^ w & 0x1d1) - (Integer.bitCount(w) ^ state);
                } else {
                    state = salt2 >>> (state & 0x1f);
                }
            } while (--g > 0);
            w += state >>> (w & 0x1f);
            int p = salt2 + (state >> (v & 0x1f));
            int q = p + (v ^ p ^ w >> (w & 0x1f));
            Integer.reverseBytes(q);
            for (int j = 0; j < 2; j++) {
                w += state + q ^ w >> (w & 0x1f);
            }
            salt2 = (q ^ (state + w) * 61) + ((this.seed ^ w) + Integer.rotateRight(w, state & 0x1f));
            // Packs (rotateLeft(salt2, 4) ^ state ^ w) above the masked salt2 and subtracts it
            // from sum.
            sum -= (long) (Integer.rotateLeft(salt2, 4) ^ state ^ w) << 32 ^ salt2 & 0xffffffffL;
            outputs[i] = sum;
        }
        return outputs;
    }

    /**
     * Emits one char in 32..95 per input char, reading the first 64 chars forward.
     */
    public String transformText(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int y = 595243938;
        int w = reversed ^ 0x237ab3a2;
        String value = s == null ? "" : s;
        int length = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            // Parsed as (y + y) & 3.
            switch (y + y & 3) {
                case 0: {
                    w ^= this.seed * w ^ (state + state) * 237;
                    break;
                }
                case 1: {
                    y = (state + w) * 767;
                    y += state - state;
                    break;
                }
                case 2: {
                    y += w * y;
                    break;
                }
                case 3: {
                    state <<= y & 0x1f;
                    break;
                }
                default: {
                    y = (state + this.seed) * 149 - (this.seed ^ state);
                }
            }
            y += state + w;
            // reverseBytes moves the char's low byte into the top byte before it is XORed with
            // state.
            w = (w ^ y + y) + ((this.seed ^ state) + (Integer.reverseBytes(c) ^ state));
            out.append((char) (((Integer.rotateLeft(y, 12) - w ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns a new array of up to 32 scaled values, each multiplied by a factor in 1..128 and
     * divided by |w| + 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 595244568;
        int w = reversed ^ 0x237ab618;
        int d;
        if (arr == null) {
            d = 0;
        } else {
            d = Math.min(arr.length, 32);
        }
        double[] doubleOut = new double[d];
        for (int i = 0; i < d; i++) {
            // Keeps only the low 32 bits of the IEEE-754 bit pattern.
            int l = (int) Double.doubleToLongBits(arr[i]);
            int t = (h >>> (w & 0x1f)) + (w & 0x55 ^ (w | l));
            int seedNow = this.seed;
            switch (t * seedNow & 3) {
                case 0: {
                    t = (t + state) * 417;
                    break;
                }
                case 1: {
                    t *= l;
                    t += Integer.rotateRight(state, h & 0x1f);
                    break;
                }
                case 2: {
                    t += Integer.highestOneBit(seedNow) ^ state;
                    break;
                }
                case 3: {
                    h *= state;
                    break;
                }
                default: {
                    t = state & 0xb1 ^ (state | state);
                }
            }
            h ^= t * state ^ state * h;
            state -= t + l + h * state;
            int u = state - t - (h ^ state) ^ t;
            w = u - l * u;
            // The multiplier is 1..128 and the divisor is at least 1; converting w to double
            // before taking its absolute value avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). With factor 5 and w = 0, the element is multiplied by
            // 5. NaN input stays NaN.
            doubleOut[i] = arr[i] * (((Integer.rotateLeft(h, 14) ^ state ^ w) & 0x7f) + 1.0)
                    / (Math.abs((double) w) + 1.0);
        }
        return doubleOut;
    }

    /**
     * Folds the first 64 chars forward, starting from k ^ seed.
     */
    public int hashSeeded(String s, int k) {
        int y = k ^ seed;
        int reversed = Integer.reverseBytes(y);
        int z = 595244319;
        int w = reversed ^ 0x237ab51f;
        String value = s == null ? "" : s;
        int length = Math.min(value.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            int t = w + y ^ (y + c) * 811;
            z = z + t - (Integer.reverse(y) ^ y);
            // y ^ y is 0, so u starts equal to t.
            int u = t ^ (y ^ y);
            y = (Integer.reverse(c) ^ z) + (y ^ Integer.reverse(z));
            for (int j = 0; j < 3; j++) {
                // Each pass turns u into 2u - c.
                u += u - c;
                y -= (y + y) * 77;
            }
            for (int j = 4; j > 0; j--) {
                if ((Integer.lowestOneBit(u) ^ y) >= z) {
                    z ^= y - c;
                } else {
                    y ^= Integer.reverse(u) ^ u;
                }
            }
            w = u ^ u * u;
        }
        return Integer.rotateLeft(z, 27) + w ^ y;
    }

    /** Copies the map, prefixing each key and suffixing it with a hex hash. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int salt2 = 595243921;
        int w = reversed ^ 0x237ab391;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int y = state >>> (this.seed & 0x1f) ^ w - salt2;
            // Two passes, j = 1 then 0, each updating either y or salt2 depending on a signed
            // comparison.
            for (int j = 1; j >= 0; j--) {
                if ((Integer.reverse(y) ^ w) > j) {
                    y -= (Integer.reverseBytes(this.seed) ^ salt2) + (y - this.seed);
                } else {
                    salt2 += Integer.rotateLeft(y, this.seed & 0x1f) ^ Integer.rotateLeft(w, salt2 & 0x1f);
                }
            }
            w = w + salt2 * y + (salt2 << (this.seed & 0x1f));
            state = w * w + y * h;
            Integer.rotateLeft(salt2, state & 0x1f);
            for (int i = 0; i < 2; i++) {
                // Runs twice, each time XORing lowestOneBit(seed) into state and adding the result
                // to state.
                state += Integer.lowestOneBit(this.seed) ^ state;
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(salt2, 8) ^ state ^ w),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the text into tokens, cutting where the running hash has bit 1 clear. */
    public List<String> splitTokens(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int z = 595244473;
        int w = reversed ^ 0x237ab5b9;
        String value = s == null ? "" : s;
        int length = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int[] arr = new int[3];
            char c = value.charAt(i);
            // The char's low five bits set both the rotation of z below and the shift in the
            // switch selector.
            int t = c & 0x1f;
            int e = ((w ^ ((w | z) ^ w & 0x351) - Integer.rotateLeft(z, t)) + this.seed) * 351 ^ z;
            w = e * e;
            arr[0] = state - c;
            arr[1] = Integer.reverseBytes(e) ^ e;
            arr[2] = e * w;
            for (int a = 0; a < 3; a++) {
                int m = arr[a];
            }
            // z is rebuilt from state for every char, so its value from the previous char enters
            // this one only through w.
            z = Integer.reverseBytes(state) ^ state;
            // Parsed as (z >>> t) & 3.
            switch (z >>> t & 3) {
                case 0: {
                    w = w << (state & 0x1f) ^ (z + c) * 353;
                    break;
                }
                case 1: {
                    z ^= Integer.rotateLeft(state, this.seed & 0x1f) - state * state;
                    break;
                }
                case 2: {
                    z = Integer.rotateLeft(state, z & 0x1f);
                    break;
                }
                default: {
                    z += ((w | this.seed) ^ w & 0x297) + (this.seed + state);
                }
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(z, 13) - w ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Same scaling scheme as scaleDoubles, using a factor in 1..128 divided by |w| + 1, with a
     * simpler update of h, w and y.
     */
    public double[] scaleValues(double[] arr) {
        int y = this.seed;
        int reversed = Integer.reverseBytes(y);
        int h = 595244269;
        int w = reversed ^ 0x237ab4ed;
        int d;
        if (arr == null) {
            d = 0;
        } else {
            d = Math.min(arr.length, 32);
        }
        double[] scaled = new double[d];
        for (int i = 0; i < d; i++) {
            int j = (int) Double.doubleToLongBits(arr[i]);
            int t = (Integer.highestOneBit(y) ^ w) - w * w;
            Integer.rotateLeft(y, t & 0x1f);
            y = Integer.lowestOneBit(h) ^ t;
            w = t + t;
            // The low 32 bits of the element's bit pattern enter the hash only here, through h.
            h ^= j * w;
            scaled[i] = arr[i] * (((Integer.rotateLeft(h, 5) + w ^ y) & 0x7f) + 1.0)
                    / (Math.abs((double) w) + 1.0);
        }
        return scaled;
    }

    /**
     * Emits one char in 32..95 for each of the first 64 positions.
     */
    public String mixString(String s) {
        int y = this.seed;
        int bits = Integer.bitCount(y);
        int z = 595243796;
        int w = bits ^ 0x237ab314;
        String value = s == null ? "" : s;
        int length = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            value.charAt(i);
            y = y - Integer.rotateLeft(y, y & 0x1f) - ((w << (this.seed & 0x1f)) - (w >> (w & 0x1f)));
            for (int j = 0; j < 3; j++) {
                if ((z + z) * 941 < 11) {
                    y ^= Integer.rotateLeft(w, z & 0x1f) - z * z;
                } else {
                    // At j = 0 both Integer.reverse(j) and z * j are 0, so that pass subtracts y
                    // from z.
                    z -= (Integer.reverse(j) ^ y) - z * j;
                }
            }
            int t = z & 0x1f;
            w = w + (z + w) + (Integer.rotateLeft(y, t) + Integer.rotateRight(y, t));
            z -= y << t;
            // Parsed as ((rotateLeft(z, 3) + w) ^ y) & 0x3f, then shifted up by 32.
            out.append((char) (((Integer.rotateLeft(z, 3) + w ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }
}
