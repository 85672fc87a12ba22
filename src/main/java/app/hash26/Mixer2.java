/*
 * Scrambles strings, ints, doubles, byte arrays, int matrices and counts into deterministic
 * outputs, all keyed by the public seed field. The methods that take strings, arrays or counts
 * copy seed into local state. They then walk a capped prefix of the input (64 characters, 32
 * elements, 16 by 16 cells or 64 generated values), folding each element into that state with
 * wrapping int arithmetic, shifts and rotations, and derive each output from the state. No method
 * writes a field, so calls do not affect one another and results depend only on the arguments and
 * on seed at the time of the call. The splitters cut the characters they read into chunks, the
 * sort methods order the mixed values, and the sum methods accumulate 64-bit words built from the
 * final state.
 */
package app.hash26;

import app.hash108.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer2 {

    /**
     * Read by every method and public and mutable, so assigning it changes every later result. The
     * constructor always sets the same value, so two fresh instances give equal outputs for equal
     * inputs.
     */
    public int seed;
    public final long salt;

    public Mixer2() {
        seed = 714271;
        salt = 499663974L;
    }

    /**
     * Splits the first min(length, 64) characters into chunks, reading them from last to first.
     * Each chunk therefore holds characters in reverse order, and joining the chunks gives the
     * reversed prefix. Null is treated as empty and gives an empty array, and no chunk is ever
     * empty. Example: for "abc" the characters arrive as c, b, a; a boundary after b and none
     * after a yields ["cb", "a"].
     */
    public String[] splitChunks(String input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 499664349;
        int y = bitCount ^ 0x1dc845dd;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // Multiplication binds tighter than &, so sel is (x * y) & 3. Sel 1 updates z, sel 2
            // or 3 updates x, and sel 0 rebuilds x from y, z and the byte-reversed character.
            int sel = x * y & 3;
            if (sel != 0) {
                if (sel == 1) {
                    z -= (z + c) * 699;
                } else {
                    x -= (z ^ y) - (y ^ x);
                }
            } else {
                x = (y + z) * 27;
                x -= Integer.reverseBytes(c) ^ z;
            }
            int hi = Integer.highestOneBit(c) ^ y;
            int t = x + (hi + (x + seed) * 27);
            int u = y - (z * t - (z + z) * 107);
            // Parses as ((t + t) ^ (t << (seed & 0x1f))) ^ z, since + and << bind tighter than ^.
            // Any change to this grouping moves every later chunk boundary.
            int v = t + t ^ t << (seed & 0x1f) ^ z;
            x = u ^ v;
            int w = u ^ (Integer.reverseBytes(v) ^ v);
            z = v ^ Integer.rotateRight(v, v & 0x1f) - ((v | v) ^ v & 0x2b5);
            y = w + (z << (x & 0x1f));
            cur.append(c);
            // The test runs after the character is appended, so the character that triggers it
            // ends the current chunk rather than starting the next one.
            if (((Integer.rotateLeft(z, 18) ^ x ^ y) & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes characters that no boundary closed. The length check keeps an empty string out
        // when the last character already closed a chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Uses the same chunking as splitChunks but reads front to back, so chunks keep input order
     * and joining them returns the first min(length, 64) characters unchanged. A chunk closes when
     * the low three bits of the boundary value are zero. Returns a mutable ArrayList, and null
     * input gives an empty list.
     */
    public List<String> splitStrings(String input) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 499664577;
        int y = reverse ^ 0x1dc846c1;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // Neither branch changes x, so all four passes take the same branch for a given
            // character.
            for (int k = 4; k > 0; k--) {
                if ((x + x) * 825 < 23) {
                    y = x ^ c ^ (z ^ z);
                } else {
                    z = z & 0x1e7 ^ (z | y);
                }
            }
            z -= (Integer.reverseBytes(x + Integer.rotateRight(y, seed & 0x1f)) ^ y) + (z + c);
            int t = z - seed - (z + y);
            y += ((z | seed) ^ z & 0x21f) - (seed ^ y);
            int round = 2;
            // Runs exactly twice, with round 2 and then 1, because the decrement is tested after
            // each pass.
            do {
                if (((z | round) ^ z & 0x2de) != 30) {
                    z = (Integer.bitCount(t) ^ y) + (z - c);
                } else {
                    t += seed + z ^ t + round;
                }
            } while (--round > 0);
            x = z + c + t;
            cur.append(c);
            // Minus binds tighter than ^, so the test reads ((rotl(z, 19) - y) ^ x) & 7.
            if (((Integer.rotateLeft(z, 19) - y ^ x) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes two ints and seed into one int. a and b first meet through b ^ a, but a also enters u
     * directly, while b appears only through h.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int y = Integer.reverse(h) ^ 0x1DC845E6;
        // A single pass: i starts at 1 and the loop stops at 0.
        for (int i = 1; i > 0; i--) {
            // The two XORs with h cancel, so h becomes 0x1DC845E6 ^ lowestOneBit(499664358) ^ y
            // and keeps its earlier value only through y.
            h ^= h ^ 0x1DC845E6 ^ (Integer.lowestOneBit(499664358) ^ y);
            y = h << (y & 0x1f);
        }
        int t = h + (Integer.reverse(seed) ^ h);
        int u = (a | 0x1DC845E6) ^ 0x60 ^ ((seed | 0x1DC845E6) ^ 0x42) ^ t;
        // Groups as (u + y * u) ^ (rotl(499664358, 6) + y), because + and * bind tighter than ^.
        return u + y * u ^ Integer.rotateLeft(499664358, 6) + y;
    }

    /**
     * Maps the first min(length, 32) ints to an array of that length. Each output depends on its
     * own input and, through the carried x and z, on every earlier input. Null input gives an
     * empty array.
     */
    public int[] mixInts(int[] input) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 499664473;
        int h = reverse ^ 0x1DC84659;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // After these passes x equals z, because x += z - x sets x to z, and h is 0, because x
            // - x is zero.
            for (int w = 3; w > 0; w--) {
                x += z - x;
                h = x - x;
            }
            // With h at zero, (v | h) ^ (h & 0x1af) is v and x ^ h is x, so y is v + x.
            int y = ((v | h) ^ h & 0x1af) + (x ^ h);
            int u = z + y ^ z;
            x = u * y;
            z = u ^ ((x | x) ^ x & 0x272) + (u >> (x & 0x1f));
            out[i] = Integer.rotateLeft(z, 30) + h ^ x;
        }
        return out;
    }

    /**
     * Adds weights into nine buckets over the first 64 characters. Each character adds 1 to 4 to
     * one bucket, so the total over all buckets lies between n and 4n, for example 3 to 12 for
     * "abc". Null or empty input returns nine zeros.
     */
    public int[] charBuckets(String input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1DC84557;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // One pass, since r starts at 1.
            for (int r = 1; r > 0; r--) {
                int d = x - Integer.rotateRight(x, y & 0x1f);
                x = d - (d + 499664215) * 757;
            }
            // The low five bits of the character give a rotate distance of 0 to 31.
            int z = c & 0x1f;
            int t = x ^ Integer.rotateLeft(x, z) + (Integer.reverseBytes(y) ^ x);
            int rot = Integer.rotateRight(y, z);
            y = rot ^ (rot + 499664215 ^ ((t | rot) ^ t & 0x4c));
            x = t + (499664215 >>> (y & 0x1f) ^ (seed + 499664215) * 707) + (y - c + (499664215 - y));
            // Clearing the sign bit keeps the operand non-negative, so % 9 yields an index from 0
            // to 8 and never a negative one.
            out[((Integer.rotateLeft(499664215, 13) ^ x ^ y) & 0x7FFFFFFF) % 9] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes one int with seed. The low two bits of bitCount(r) ^ w pick one of four updates to h
     * or r, and a comparison against v then picks one of two formulas for e.
     */
    public int mixValue(int v) {
        int h = seed ^ v;
        Integer.reverse(h);
        int t = 499664588 + (Integer.reverseBytes(h) ^ h);
        int u = Integer.reverse(t) ^ h;
        int w = t ^ Integer.rotateLeft(u, t & 0x1f) + (u ^ u);
        int r = u ^ Integer.reverse(v);
        // Sel 0 rebuilds h from v and r, sel 1 subtracts from r using w and h, sel 2 XORs w into
        // h, and sel 3 subtracts from r using w and v.
        int sel = (Integer.bitCount(r) ^ w) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    h ^= w;
                } else {
                    r -= (w | v) ^ w & 0xf9;
                }
            } else {
                r -= w - h + ((h | h) ^ h & 0x3d5);
            }
        } else {
            h = h - v + (r << (v & 0x1f));
        }
        int e;
        // (h | h) is h, so the left side is h with the bits of mask 0x3cc cleared, and it is
        // compared with v.
        if (((h | h) ^ h & 0x3cc) == v) {
            int f = r ^ (Integer.lowestOneBit(v) ^ w);
            e = v + w - (f & 0x361 ^ (f | f));
        } else {
            e = w + r ^ r;
        }
        // Parses as h ^ (rotl(w, 31) + e).
        return h ^ Integer.rotateLeft(w, 31) + e;
    }

    /**
     * Scales up to 32 doubles. Each output is the input times a factor k from 1 to 128, divided by
     * |y| + 1, where k and y come from state fed with the input's bit pattern. The divisor is at
     * least 1 and both factors are positive, so a finite input keeps its sign, zero stays zero,
     * infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 499664467;
        int y = reverseBytes ^ 0x1DC84653;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 pattern, so inputs
            // that differ only in their high word feed the same b.
            int b = (int) Double.doubleToLongBits(input[i]);
            int t = z - Integer.rotateLeft(y, b & 0x1f);
            // highestOneBit(x) ^ x is x with its top set bit cleared. That value is compared with
            // y to choose between a full update of x and z and a reset of z.
            if ((Integer.highestOneBit(x) ^ x) != y) {
                x += x * t ^ y >> (t & 0x1f);
                z = t - ((seed | y) ^ y & 0x347 ^ x + seed);
            } else {
                z = Integer.highestOneBit(seed) ^ y;
            }
            int u = y - ((x | y) ^ x & 0x207);
            y = x >> (u - ((u + b) * 739 - b * z) & 0x1f);
            int r = x & 0x1f;
            Integer.rotateRight(z, seed & 0x1f);
            Integer.bitCount(y);
            // Four passes that each add to z. The rotate distances change as z changes.
            for (int k = 0; k < 4; k++) {
                z += Integer.rotateLeft(x, z & 0x1f) ^ Integer.rotateLeft(y, r);
            }
            // The & 0x7f mask limits the factor to 1 through 128. Converting y to double before
            // Math.abs avoids the int case where abs(Integer.MIN_VALUE) stays negative; here the
            // divisor reaches at most 2^31 + 1.
            out[i] = input[i] * (((Integer.rotateLeft(z, 19) ^ x ^ y) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Emits one character for each of the first 64 input characters, reading input from last to
     * first. Output length is min(length, 64), and output position i comes from input position n -
     * 1 - i. Each character is 32 plus six state bits, so it lies between space (32) and
     * underscore (95). Null gives an empty string.
     */
    public String scrambleText(String input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 499664903;
        int y = bitCount ^ 0x1DC84807;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int s = x + (y + seed ^ (z + seed) * 777);
            // Sel 0 adds a shifted y to z, sel 1 XORs into y, sel 2 subtracts reverseBytes(s) ^ s
            // from z, and sel 3 subtracts a rotation of z by seed's low five bits.
            int sel = z * s & 3;
            if (sel != 0) {
                if (sel != 1) {
                    z -= sel != 2 ? Integer.rotateLeft(z, seed & 0x1f) ^ (z ^ z) : Integer.reverseBytes(s) ^ s;
                } else {
                    y ^= s - s - (z ^ s);
                }
            } else {
                z += y << (z & 0x1f);
            }
            int t = (s + z) * 157 ^ Integer.rotateRight(y, s & 0x1f);
            int u = t ^ (t ^ seed ^ t << (y & 0x1f));
            z = z + u - (y - seed);
            x = u ^ seed + z - (y - c);
            // A single pass with step 0, so y becomes x without rotation.
            for (int k = 1; k > 0; k--) {
                int step = k - 1;
                y = Integer.rotateRight(x, step & 0x1f);
            }
            // The & 0x3f keeps six bits (0 to 63), and adding 32 moves the value into printable
            // ASCII.
            out.append((char) (((Integer.rotateLeft(z, 28) - y ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a 64-bit value. Null rows are skipped, rows
     * may differ in length, and each row is read from its last kept column to its first. Null or
     * empty input returns the value built from the starting state alone.
     */
    public long checksumMatrix(int[][] rows) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 499664012;
        int y = reverse ^ 0x1DC8448C;
        int rc = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rc; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cc = Math.min(row.length, 16);
                for (int q = 0; q < cc; q++) {
                    int v = rows[r][cc - 1 - q];
                    int t = y - (z + y);
                    // Four passes. v is added into t each time, and z is rebuilt from x.
                    for (int k = 4; k > 0; k--) {
                        int step = k - 1;
                        t += x ^ v ^ x * x;
                        z = Integer.rotateLeft(x, z & 0x1f) ^ x * step;
                    }
                    int rot = Integer.rotateRight(t, x & 0x1f);
                    x += rot + ((x | seed) ^ x & 0x29a);
                    int u = t ^ t >>> (seed & 0x1f);
                    y = u - (x - u);
                    z ^= Integer.bitCount(seed);
                }
            }
        }
        // Shift and & bind tighter than ^, so this is (high << 32) ^ (z & 0xffffffffL). The mask
        // stops z's sign extension from flipping the high word, leaving z as the unsigned low
        // word.
        return (long) (Integer.rotateLeft(z, 2) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Mixes one int with seed. g, a logical right shift of t, drives a four-way choice that
     * updates z or u before they are combined.
     */
    public int mixInt(int v) {
        int h = seed ^ v;
        int y = Integer.bitCount(h) ^ 0x1DC845A1;
        int z = ((0x1DC845A1 | v) ^ 0x181) - 499664289 * y;
        int t = y ^ ((y + z) * 931 ^ seed + h);
        // z ^ z is zero, so u is h + (lowestOneBit(z) ^ h).
        int u = h + (z ^ z ^ (Integer.lowestOneBit(z) ^ h));
        int g = t >>> (u & 0x1f);
        // Sel 0 adds to u, sel 1 and sel 2 add two different terms to z, and sel 3 XORs g into u.
        int sel = ((g | z) ^ g & 0x2d5) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    u ^= g;
                } else {
                    z += g + z + seed * u;
                }
            } else {
                z += u * g ^ (seed ^ z);
            }
        } else {
            u += (v + z) * 15 ^ (seed ^ g);
        }
        return Integer.rotateLeft(z, 17) - g ^ u;
    }

    /**
     * Produces the same output form as scrambleText: one character from 32 to 95 per character
     * read, over the first 64 characters taken from last to first. Its state update uses each
     * character's low five bits as a shift and rotate distance.
     */
    public String scrambleString(String input) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 499664838;
        int y = reverseBytes ^ 0x1DC847C6;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int r = c & 0x1f;
            int t = z ^ (x >>> r) + (z + z);
            // x and y do not change inside this loop, so it subtracts the same amount from t three
            // times.
            for (int k = 0; k < 3; k++) {
                t -= (Integer.reverseBytes(x) ^ y) - (seed + y) * 471;
            }
            z = t ^ Integer.rotateRight(t, r) + x * y;
            x ^= y;
            // Sel 0 rebuilds z from y and x, sel 1 sets y from a logical shift of x, sel 2 shifts
            // x left by its own low five bits, and sel 3 reaches the final else and XORs into z.
            int sel = Integer.rotateLeft(y, z & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    y = x >>> (y & 0x1f);
                } else if (sel == 2) {
                    x <<= x & 0x1f;
                } else if (sel != 3) {
                    y = (z | c) ^ z & 0x26;
                } else {
                    z ^= ((seed | y) ^ y & 0x1a) - (y + x);
                }
            } else {
                z = y >> (seed & 0x1f);
                z ^= Integer.rotateLeft(x, y & 0x1f);
            }
            out.append((char) (((Integer.rotateLeft(z, 3) - y ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes two ints with seed. The three loop rounds feed a into y each time, while z and x stay
     * at their values from before the loop.
     */
    public int combinePair(int a, int b) {
        int h = b ^ a ^ seed;
        int y = Integer.reverseBytes(h) ^ 0x1DC84654;
        int z = 499664468 + (h - y);
        int x = seed * y;
        for (int i = 3; i > 0; i--) {
            int t = y - (y * a + x * z);
            y = t + (t - z);
        }
        return Integer.rotateLeft(z, 17) ^ x ^ y;
    }

    /**
     * Builds a new MixHasher4 on every call and mixes the int its scrambleInt returns for v with
     * seed. That peer value enters y, r and the final expression.
     */
    public int mixWithPeer(int v) {
        int peer = new MixHasher4().scrambleInt(v);
        int y = seed ^ peer;
        int z = Integer.bitCount(y) ^ 0x1DC84622;
        int r = 499664418 + (z + 499664418 ^ y + y) - (y ^ peer);
        // Sel 0 adds to r using peer, sel 1 XORs into z, sel 2 adds highestOneBit(r) ^ r to z, and
        // sel 3 takes the inner else and subtracts from z.
        int sel = (z ^ y) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        r -= Integer.rotateRight(y, r & 0x1f) - (y << (y & 0x1f));
                    } else {
                        z -= z * y ^ Integer.rotateLeft(r, y & 0x1f);
                    }
                } else {
                    z += Integer.highestOneBit(r) ^ r;
                }
            } else {
                z ^= z * y ^ (r ^ y);
            }
        } else {
            r += ((y | y) ^ y & 0x2d3) + z * peer;
        }
        int t = y + Integer.rotateRight(r, seed & 0x1f);
        // Groups as ((t - peer + t * z) ^ t) ^ (rotl(r, 31) - z).
        return t - peer + t * z ^ t ^ Integer.rotateLeft(r, 31) - z;
    }

    /**
     * Splits front to back like splitStrings, closing a chunk when the low three bits of the
     * boundary value are zero. Null input gives an empty list.
     */
    public List<String> splitTokens(String input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 499664894;
        int y = bitCount ^ 0x1DC847FE;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            for (int k = 4; k > 0; k--) {
                z -= Integer.rotateLeft(x, y & 0x1f);
                y += Integer.bitCount(seed) ^ x;
            }
            int t = z ^ ((x | c) ^ x & 0x2e5);
            z = t ^ (t ^ c) + y * t;
            x += (y | z) ^ y & 0x2ac;
            Integer.rotateRight(z, z & 0x1f);
            // Four arithmetic shifts by the same count equal one shift by four times that count,
            // capped at 31. When y & 0x1f is 8 or more, for example, x ends as 0 or -1.
            for (int k = 0; k < 4; k++) x >>= y & 0x1f;
            cur.append(c);
            if (((Integer.rotateLeft(z, 20) + y ^ x) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces min(max(count, 0), 64) longs, so a negative count gives an empty list and counts
     * above 64 give 64. count is also mixed into the starting state through seed ^ count.
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int reverseBytes = Integer.reverseBytes(h);
        int z = 499664735;
        int y = reverseBytes ^ 0x1DC8475F;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = (Integer.reverse(h) ^ y) - (h + z) * 301;
            int u = z - (t << (z & 0x1f) ^ y + z);
            // n - 1 - i counts the values still to come, so the last iteration adds only t * 37 to
            // the subtraction.
            y -= (n - 1 - i + t) * 37;
            int r;
            // The product wraps on overflow, so the branch taken depends on the wrapped value, not
            // on the mathematical one.
            if ((u + t) * 259 <= u) {
                t = y + seed;
                r = u ^ t;
            } else {
                r = u * u + (y ^ t);
            }
            z = u + r - (y + y) * 437;
            h = z + z ^ t;
            // High word rotl(z, 30) - y ^ h and low word z as unsigned, combined as in
            // checksumMatrix.
            long v = (long) (Integer.rotateLeft(z, 30) - y ^ h) << 32 ^ z & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Mixes two ints with seed. a and b enter y through b ^ a ^ seed, and a also serves as a shift
     * distance when sel is 0.
     */
    public int combineInts(int a, int b) {
        int y = Integer.reverseBytes(b ^ a ^ seed) ^ 0x1DC84793;
        // y - y cancels, so z is always 499664257.
        int z = y - y + 499664257;
        int x = seed;
        int r = z + x;
        // Sel 0 rebuilds r using a shift by a, sel 1 and sel 2 change y in two different ways, and
        // sel 3 subtracts from r.
        int sel = y * x & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    r -= (x + z) * 801;
                } else {
                    y -= (y + z) * 15;
                }
            } else {
                y += (r + y) * 133;
            }
        } else {
            r = (z >>> (a & 0x1f)) - (x + y);
        }
        return Integer.rotateLeft(r, 30) + y ^ z;
    }

    /**
     * Splits the first 64 characters read from last to first, like splitChunks, but closes a chunk
     * on the low three bits. Returns an array, empty for null input.
     */
    public String[] splitPieces(String input) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 499664556;
        int y = reverseBytes ^ 0x1DC846AC;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            z = seed + y + (z ^ Integer.reverse(c));
            y -= seed ^ x;
            // Compares the rotated z, as a signed int, with the character code. Negative rotations
            // therefore always take the else branch.
            if (Integer.rotateLeft(z, z & 0x1f) > c) {
                y = y & 0xb7 ^ (y | x) ^ (Integer.reverse(z) ^ y);
                // y - y is zero, so z restarts at 0 for the next character.
                z = y - y;
            } else {
                x ^= y + x;
            }
            x -= Integer.rotateRight(x, c & 0x1f) + (y + z);
            cur.append(c);
            if (((Integer.rotateLeft(z, 19) - y ^ x) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits front to back, closing a chunk whenever the lowest bit of the boundary value is zero.
     * It tests one bit, where the other splitters test two or three.
     */
    public String[] mixTokens(String input) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 499664432;
        int y = reverseBytes ^ 0x1DC84630;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int b = z & 0x1f;
            // Sel 0 XORs x + z into y, sel 1 XORs into z, sel 2 subtracts from x using c, and sel
            // 3 sets z to y ^ x.
            int sel = Integer.rotateRight(z, b) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y = Integer.rotateLeft(y, x & 0x1f);
                        } else {
                            z = y ^ x;
                        }
                    } else {
                        x -= Integer.rotateLeft(y, b) ^ x * c;
                    }
                } else {
                    z ^= (x | y) ^ x & 0x3b5 ^ (y ^ c);
                }
            } else {
                y ^= x + z;
            }
            y ^= (z + c) * 283 - (z + x);
            int t = x - ((y | seed) ^ y & 0x1dc ^ x >>> (seed & 0x1f));
            x = t ^ ((seed | t) ^ t & 0x9c ^ t >>> (y & 0x1f));
            cur.append(c);
            boolean boundary = ((Integer.rotateLeft(z, 23) - y ^ x) & 1) == 0;
            if (boundary) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups up to 32 ints, read from last to first, into at most five buckets keyed 0 to 4, and
     * stores v ^ c rather than v. The LinkedHashMap lists buckets in the order they first receive
     * a value, and only filled buckets appear. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int x = seed;
        Integer.reverseBytes(x);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        int z = 499664815;
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            // Addition binds tighter than &, so sel is (z + v) & 3. Only sel 0 changes z here.
            int sel = z + v & 3;
            if (sel != 0) {
                if (sel == 1) {
                    Integer.rotateLeft(z, z & 0x1f);
                }
            } else {
                z += z * z;
            }
            int y = (x + v) * 395 + (seed ^ x);
            // Zeroes x before the three passes, so each element starts them from x = 0.
            x -= x;
            for (int k = 3; k > 0; k--) {
                if ((Integer.reverseBytes(y) ^ x) >= x) {
                    x ^= Integer.reverse(y) ^ z;
                } else {
                    y -= y;
                }
            }
            z -= ((seed | x) ^ x & 0x33b) + ((x | z) ^ x & 0xd9);
            int c = y + ((z + y) * 983 ^ z - x);
            // Clearing the sign bit before % 5 keeps the key in 0 to 4.
            int key = ((Integer.rotateLeft(z, 7) + c ^ x) & 0x7FFFFFFF) % 5;
            List<Integer> g = groups.get(key);
            // A bucket's list is created the first time its key appears, and later values append
            // to it.
            if (g == null) { g = new ArrayList<Integer>(); groups.put(key, g); }
            g.add(v ^ c);
        }
        return groups;
    }

    /**
     * Mixes two ints with seed. The comparison picks whether z or y is rebuilt, and then four
     * rounds each update either p or q.
     */
    public int mixPairs(int a, int b) {
        int y = b ^ a ^ seed;
        int reverse = Integer.reverse(y);
        int z = 499664580;
        int h = reverse ^ 0x1DC846C4;
        // >>> binds tighter than !=, so seed's low five bits shift the constant before the
        // comparison.
        if (499664580 >>> (seed & 0x1f) != h) {
            Integer.rotateLeft(y, y & 0x1f);
            z = y * a + Integer.rotateLeft(h, seed & 0x1f);
        } else {
            y = (y + h) * 847 - (h - a);
        }
        int t = h - (y >>> (a & 0x1f) ^ z * h);
        int u = t - ((y ^ t) - ((y | z) ^ z & 0x281));
        int r = z & 0x1f;
        Integer.rotateRight(u, r);
        int p = Integer.reverseBytes(seed) ^ z;
        int q = u - Integer.rotateLeft(p, seed & 0x1f);
        // Each round compares reverseBytes(p) ^ z with q and changes one of the two, so later
        // rounds see the earlier changes.
        for (int i = 0; i < 4; i++) {
            if ((Integer.reverseBytes(p) ^ z) < q) {
                p ^= Integer.rotateRight(q, r) - (p >>> (seed & 0x1f));
            } else {
                q += Integer.rotateRight(q, q & 0x1f) - Integer.rotateLeft(q, seed & 0x1f);
            }
        }
        return Integer.rotateLeft(z, 10) + q ^ p;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, reading columns first to last and skipping null
     * rows, into a long with high word rotl(z, 1) ^ x ^ y and low word z as unsigned.
     */
    public long digestMatrix(int[][] rows) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1DC846A4;
        int rc = rows == null ? 0 : Math.min(rows.length, 16);
        int z = 499664548;
        for (int r = 0; r < rc; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cc = Math.min(row.length, 16);
                for (int q = 0; q < cc; q++) {
                    // Parses as y ^= (cell | x) ^ (x & 0x1ba).
                    y ^= (rows[r][q] | x) ^ x & 0x1ba;
                    x -= (seed + z) * 965;
                    z ^= x ^ y ^ (z + y) * 317;
                    for (int w = 0; w < 4; w++) {
                        y ^= Integer.rotateRight(y, x & 0x1f) - (y - y);
                        // Each left shift uses z's own low five bits, so the four passes can clear
                        // z quickly. z is 0 after any pass that starts from 0.
                        z <<= z & 0x1f;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(z, 1) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string (null as "")
     * followed by one or two lowercase hex digits for a value from 0 to 1f. State uses the
     * untrimmed hashCode and carries between entries, so equal strings at different positions can
     * get different suffixes. Equal keys share one count, and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 499664556;
        int y = reverseBytes ^ 0x1DC846AC;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int hash = s == null ? 0 : s.hashCode();
            int h = z ^ y - seed;
            z = h - x ^ ((h | h) ^ h & 0x37b) ^ h;
            x = y - seed ^ z - y;
            // A single pass with step 0, so y becomes y - seed + x.
            for (int t = 1; t > 0; t--) {
                int step = t - 1;
                z = z & 0x140 ^ (z | hash);
                y = y - seed + (x - step);
            }
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(z, 23) - y ^ x) & 0x1f);
            Integer prev = counts.get(key);
            // The first sight of a key stores 1, and each repeat adds 1.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Produces min(max(count, 0), 64) longs from state seeded with seed ^ count. si counts down
     * from n - 1 to 0 and enters the shift and the update of x.
     */
    public List<Long> expandLongs(int count) {
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 499664361;
        int y = reverseBytes ^ 0x1DC845E9;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int si = n - 1 - i;
            int b = z ^ (seed ^ y) + (x + y);
            for (int w = 0; w < 2; w++) {
                // w is 0 and then 1, so this compares b, and then b shifted right by one, against
                // 0x1A.
                if (b >>> (w & 0x1f) == 0x1A) y = seed * x - (x >> (si & 0x1f));
                else y += (y + x) * 151;
            }
            int t = x + (b ^ y);
            x = t + (si + t) * 947;
            for (int k = 0; k < 4; k++) {
                b += y - y;
            }
            z = b + (Integer.reverse(x) ^ b);
            y = (z >> (z & 0x1f)) + (seed + x);
            // High word rotl(z, 6) ^ x ^ y and low word z as unsigned.
            long v = (long) (Integer.rotateLeft(z, 6) ^ x ^ y) << 32 ^ z & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with v and seed. Each byte is sign-extended in int arithmetic, so 0x80
     * to 0xFF act as -128 to -1, and each output keeps only the low 8 bits of its final int.
     */
    public byte[] mixBytes(byte[] input, int v) {
        int x = v ^ seed;
        Integer.reverse(x);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int y = 499664676;
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            Integer.lowestOneBit(y);
            int t = (x + seed) * 61;
            int h = y ^ x >>> (y & 0x1f);
            // Chooses between rebuilding h and rebuilding x from the input byte. Either way x is
            // reset from y and t at the end of the iteration.
            if (x >>> (x & 0x1f) > t) {
                h = t * x + (x - h) - (seed + x) * 823;
            } else {
                x = ((x | t) ^ x & 0x147) - (x + b) * 621;
            }
            int[] parts = {x ^ b, (x | x) ^ x & 0x9a, t >> (x & 0x1f)};
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            y = h ^ h - b + (b + h) * 979;
            x = y - t;
            // The cast to byte drops all but the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(y, 9) + t ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first. A chunk closes when bits 1 and 2 of
     * the boundary value are zero, whatever bit 0 is: low nibbles 0, 1, 8 and 9 qualify.
     */
    public List<String> splitSegments(String input) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 499664319;
        int y = reverseBytes ^ 0x1DC845BF;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int h = (x >>> (x & 0x1f)) + (y + x);
            x -= z ^ x;
            y = h + ((h ^ x) - h * c);
            z ^= (seed ^ y) + (x - c);
            for (int t = 0; t < 3; t++) {
                // The comparison runs after y - z wraps, and the ternary picks which of two
                // amounts is subtracted from y in each of the three passes.
                y -= y - z >= z ? y ^ z ^ (z ^ x) : ((y | y) ^ y & 0x2df) - (z + z) * 771;
            }
            cur.append(c);
            if (((Integer.rotateLeft(z, 11) - y ^ x) & 6) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps up to 32 ints. y is set once from seed and never reassigned, so each output varies only
     * through x, which carries each input into the next.
     */
    public int[] mapInts(int[] input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1DC8450E;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int h = x * 499664142;
            for (int k = 0; k < 4; k++) {
                // h -= h - y leaves h equal to y after every pass.
                h -= h - y;
            }
            int t = h - (((h | h) ^ h & 0x1f) + (x - v));
            x = t - (499664142 - seed + (Integer.reverseBytes(t) ^ 0x1DC8450E));
            out[i] = Integer.rotateLeft(499664142, 27) - y ^ x;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into new values and sorts those values, not the inputs, so out[i] does
     * not line up with input[i]. Null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 499664861;
        int y = reverseBytes ^ 0x1DC847DD;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int b = y + ((z | v) ^ z & 0x1af);
            int t;
            if (z - b == x) {
                t = seed + b + (b + z);
                x ^= Integer.bitCount(v) ^ z;
            } else {
                t = (b & 0xd8 ^ (b | v)) - (z ^ Integer.bitCount(v));
            }
            int rot = Integer.rotateLeft(t, v & 0x1f);
            x = x * rot - (t << (t & 0x1f));
            z = rot ^ v * t + rot * x;
            y = z - seed + t;
            out[i] = Integer.rotateLeft(z, 11) ^ x ^ y;
        }
        // Insertion sort, largest first when descending is set.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal values keep their relative
            // order. For ascending order, [5, 2, 5] becomes [2, 5, 5] with the first 5 still ahead
            // of the second.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps up to 32 ints. y is fixed by seed for the whole call, and from the second element on z
     * is always the same value, so the element and x carry the variation.
     */
    public int[] transformInts(int[] input) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 499664770;
        int y = reverseBytes ^ 0x1DC84782;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Parses as x + z * y + ((y | v) ^ (y & 0x215) ^ ((z | v) ^ (z & 0x4c))) - (reverse(v)
            // ^ y).
            int b = x + z * y + ((y | v) ^ y & 0x215 ^ ((z | v) ^ z & 0x4c)) - (Integer.reverse(v) ^ y);
            Integer.rotateRight(z, seed & 0x1f);
            int rot = Integer.rotateRight(y, seed & 0x1f);
            int w = y | y;
            x = b + (rot + (y & 0xd6 ^ w));
            z = seed ^ y ^ (w ^ y & 0x140);
            out[i] = Integer.rotateLeft(z, 20) - y ^ x;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into new values like sortInts, then orders them with selection sort.
     * Selection sort swaps across gaps, so equal values may change relative order.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 499664242;
        int y = reverse ^ 0x1DC84572;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int b = z + (z - z ^ seed * x);
            for (int w = 4; w > 0; w--) {
                x += y - x - Integer.rotateLeft(b, seed & 0x1f);
                y += (seed + y) * 807 ^ ((b | b) ^ b & 0x288);
            }
            int r = y ^ (x + v) * 391;
            int s = r & 0x1f;
            int t = b ^ x >> s;
            // The test holds when shifting x right by v's low five bits leaves it unchanged. That
            // is true for any x when that count is 0, and for 0 or -1 whatever the count.
            if (x >> (v & 0x1f) == x) {
                x = seed * t ^ t >>> s;
            } else {
                x -= Integer.bitCount(r) ^ r;
            }
            z = t * x + ((x | t) ^ x & 0x307);
            y = r ^ ((r | r) ^ r & 0x2e0);
            out[i] = Integer.rotateLeft(z, 24) + y ^ x;
        }
        // Selection sort, largest first when descending is set.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Keeps the first extreme found, because the comparison is strict. Swapping when
                // best equals i leaves the array unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts up to 32 strings like countStrings: a trimmed-string key plus a hex suffix from 0 to
     * 1f, counted in first-seen order, with state mixed from the untrimmed hashCode.
     */
    public Map<String, Integer> countTrimmed(String[] input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 499664515;
        int y = bitCount ^ 0x1DC84683;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int hash = s == null ? 0 : s.hashCode();
            int b;
            if ((z + hash) * 221 == x) {
                b = x + (y >> (z & 0x1f));
                y ^= z - seed - (b - b);
            } else {
                b = Integer.rotateRight(z, y & 0x1f) - (z - hash);
            }
            int p = y * hash;
            int u = b + (p ^ (z ^ seed));
            z -= (y ^ seed) + ((seed | z) ^ z & 0x4f);
            int w = u - (u << (u & 0x1f));
            int t = 3;
            // Runs three times, with t at 3, 2 and 1, each pass updating y and then w.
            do {
                y ^= w * y + ((y | hash) ^ y & 0x389);
                w += w - w + (Integer.lowestOneBit(y) ^ y);
            } while (--t > 0);
            int q = w ^ (seed ^ z);
            x = q - (z - hash ^ Integer.rotateRight(q, y & 0x1f));
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(z, 24) - y ^ x) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns running totals in which each term is subtracted, so out[i] is the negated sum of the
     * first i + 1 64-bit terms, wrapping on long overflow. Null input gives an empty array.
     */
    public long[] runningSums(int[] input) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 499664359;
        int y = reverse ^ 0x1DC845E7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int sel = y - y & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y -= (y >>> (y & 0x1f)) + (y + z);
                    } else {
                        z += (y + x) * 507 + (y - seed);
                    }
                } else {
                    x ^= x + y;
                }
            } else {
                x += z ^ v;
            }
            int t = y - (Integer.bitCount(v) ^ x ^ z - seed);
            y = t + (t - t);
            z += y + y;
            // Zeroes x, so the high word of this element's term is rotl(z, 1) + y.
            x -= x;
            // Each term has high word rotl(z, 1) + y ^ x and low word z as unsigned.
            acc -= (long) (Integer.rotateLeft(z, 1) + y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints with seed and returns the greatest common divisor of two offset magnitudes,
     * XORed with a mixed int. That int is sign-extended to long, so a negative value also flips
     * the upper 32 bits.
     */
    public long gcdCombine(int a, int b) {
        int h = a ^ b ^ seed;
        int y = Integer.bitCount(h) ^ 0x1DC8464C;
        Integer.rotateRight(y, 12);
        for (int i = 0; i < 3; i++) {
            y += (h ^ h) - (499664460 << (y & 0x1f));
        }
        int t = h - (y - 499664460 + (Integer.lowestOneBit(a) ^ h));
        int u = t + (y + t);
        int w = y ^ y + u;
        // Working in long keeps Math.abs(Integer.MIN_VALUE) at 2^31. pa is at least 1 and pb at
        // least 77, so the loop never divides by zero.
        long pa = Math.abs((long) a) + (u & 0xff) + 1L;
        long pb = Math.abs((long) b) + 76 + 1L;
        // Euclid's algorithm
        while (pb != 0L) {
            long c = pa % pb;
            pa = pb;
            pb = c;
        }
        return pa ^ (u ^ Integer.rotateLeft(499664460, 6) ^ w);
    }

    /**
     * Like runningSums, subtracts each 64-bit term so out[i] is the negated running total, here
     * with high word rotl(z, 3) - y ^ x.
     */
    public long[] cumulativeLongs(int[] input) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 499664888;
        int y = reverseBytes ^ 0x1DC847F8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int b = x ^ x - z + (y + seed);
            int c = Integer.rotateLeft(b, seed & 0x1f);
            // Two passes with step 1 and then 0. The second pass overwrites z with rot + rot,
            // since a shift by 0 leaves rot unchanged.
            for (int t = 2; t > 0; t--) {
                int step = t - 1;
                int rot = Integer.rotateLeft(b, seed & 0x1f);
                z = rot + (rot >>> (step & 0x1f));
            }
            int u = c - ((z << (c & 0x1f)) - (Integer.bitCount(c) ^ z));
            int w;
            // In wrapping arithmetic b - u differs from b exactly when u is nonzero.
            if (b - u != b) {
                z = (Integer.lowestOneBit(u) ^ b) - (z + u) * 279;
                w = v + b + (b - z);
            } else {
                w = b - (b ^ z);
            }
            y = w ^ Integer.lowestOneBit(u);
            x = (y ^ w) + w;
            acc -= (long) (Integer.rotateLeft(z, 3) - y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 ints. x carries from one element to the next, and sq is its square taken
     * before the update.
     */
    public int[] mixArray(int[] input) {
        int x = seed;
        Integer.reverseBytes(x);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int z = 499664644;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int sq = x * x;
            for (int k = 0; k < 2; k++) {
                x = sq + k - ((x ^ x + sq) + sq) * 265;
            }
            // Subtraction binds tighter than &, so sel is (x - seed) & 3. Sel 0 adds to z, sel 1
            // changes sq, and sel 2 and 3 both XOR into z.
            int sel = x - seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    z ^= (z + x) * 753 - Integer.rotateLeft(z, v & 0x1f);
                } else {
                    sq ^= Integer.bitCount(z) ^ z;
                }
            } else {
                z += z << (x & 0x1f) ^ (Integer.reverseBytes(v) ^ sq);
            }
            int d = sq + ((z | x) ^ z & 0x87 ^ (sq ^ sq)) ^ (Integer.reverse(z) ^ x);
            x -= v * d + (x ^ x);
            out[i] = Integer.rotateLeft(z, 22) + d ^ x;
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first. A chunk closes when bits 1 and 2 of
     * the boundary value are zero, as in splitSegments. Returns an array, empty for null input.
     */
    public String[] splitSpans(String input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 499664799;
        int y = bitCount ^ 0x1DC8479F;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = x ^ (z * z ^ (Integer.highestOneBit(x) ^ y));
            y -= t - z;
            for (int k = 0; k < 3; k++) {
                z = (t ^ y) - (z - t);
            }
            int sel = y + t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y ^= seed + y ^ (z ^ c);
                } else {
                    y += (Integer.reverseBytes(y) ^ t) - (t ^ z);
                }
            } else {
                t ^= t + t;
            }
            z ^= z - seed - (z >>> (seed & 0x1f));
            x = t - y * y;
            cur.append(c);
            boolean boundary = ((Integer.rotateLeft(z, 28) - y ^ x) & 6) == 0;
            if (boundary) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 ints. y and z carry each input into the next. x is rebuilt only when x + v
     * equals z.
     */
    public int[] mixIntArray(int[] input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1DC84647;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int z = 499664455;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = y - (z - y);
            y = t + ((t >>> (seed & 0x1f)) - (z - v));
            if (x + v == z) {
                int u = z + ((z ^ z) - (z - z));
                x = Integer.bitCount(x) ^ u ^ u + u;
            } else {
                Integer.rotateLeft(x, seed & 0x1f);
            }
            z = y * v - (v ^ x);
            out[i] = Integer.rotateLeft(z, 3) + y ^ x;
        }
        return out;
    }

    /**
     * Mixes two ints with seed and returns the gcd of |a| and |b|, each offset by 1 to 256, XORed
     * with a sign-extended mixed int.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int y = Integer.reverse(h) ^ 0x1DC84595;
        int rot = Integer.rotateRight(h, a & 0x1f);
        int t = rot + (rot ^ y);
        int u = y - (y - 499664277 - (t & 0xfa ^ (seed | t)));
        if (499664277 * u != 499664277) {
            u -= Integer.lowestOneBit(499664277) ^ u;
        } else {
            Integer.reverse(u);
        }
        int x = (499664277 + a) * 197;
        int r = x + a + (Integer.reverseBytes(u) ^ x);
        // Both operands are at least 1, and long arithmetic keeps Math.abs exact for
        // Integer.MIN_VALUE, so the Euclid loop always ends with pa at least 1.
        long pa = Math.abs((long) a) + (x & 0xff) + 1L;
        long pb = Math.abs((long) b) + (r & 0xff) + 1L;
        long c;
        while (pb != 0) {
            c = pa % pb;
            pa = pb;
            pb = c;
        }
        return pa ^ (Integer.rotateLeft(r, 11) - u ^ x);
    }

    /**
     * Mixes one int with seed. t is set once before the loop, and z absorbs a multiple of it.
     */
    public int mixSingle(int v) {
        int h = seed ^ v;
        int reverseBytes = Integer.reverseBytes(h);
        int z = 499664799;
        int t = h + seed - ((reverseBytes ^ 0x1DC8479F) - seed);
        for (int w = 0; w < 4; w++) {
            // h is 0 in every pass, so the shift term is 0 and the loop subtracts t * 0 + t * 1 +
            // t * 2 + t * 3 = 6t from z.
            h = t - t;
            z -= t * w + (h >>> (h & 0x1f));
        }
        int u = t - (h >> (z & 0x1f));
        int f = h - seed + (h + v) * 49;
        int y = f + (Integer.reverse(u) ^ f);
        return Integer.rotateLeft(z, 8) ^ y ^ u;
    }

    /**
     * Mixes up to 32 bytes with v and seed. Each byte is sign-extended and multiplies z, and each
     * output keeps the low 8 bits.
     */
    public byte[] mixByteArray(byte[] input, int v) {
        int h = v ^ seed;
        int reverse = Integer.reverse(h);
        int z = 499664270;
        int y = reverse ^ 0x1DC8458E;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int t = y - (h + y) * 167;
            z = z * b ^ t + h;
            y = (t | h) ^ h & 0x226 ^ z * z;
            int r = h & 0x1f;
            // Sel 0 adds to y, sel 1 sets h to y because h ^ h cancels, and sel 3 subtracts h
            // shifted by seed from y.
            int sel = Integer.rotateLeft(h, r) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h ^= h ^ y;
                } else if (sel != 2) {
                    y -= h << (seed & 0x1f);
                } else {
                    y += h ^ h;
                }
            } else {
                y += h >> r ^ seed + h;
            }
            out[i] = (byte) (Integer.rotateLeft(z, 7) - y ^ h);
        }
        return out;
    }

    /**
     * Mixes one int with seed. Depending on whether the wrapped product seed * x is below 20, t is
     * built from a constant and bitCount(x) or set to y + y.
     */
    public int mixOne(int v) {
        int h = seed ^ v;
        int T = Integer.reverse(h);
        int y = (T ^ 0x1DC845C5) - T;
        int x = h + (((y | v) ^ y & 0x21f) - ((h | h) ^ h & 0xf4));
        int t;
        if (seed * x < 20) {
            x ^= y ^ y;
            t = 499664325 + (Integer.bitCount(x) ^ 0x1DC845C5);
        } else {
            t = y + y;
        }
        int u = v * t ^ (x + seed) * 109 ^ y;
        return u ^ (x ^ (Integer.highestOneBit(seed) ^ t) + (t + u) * 127 ^ Integer.rotateLeft(t, 16));
    }

    /**
     * Mixes up to 32 ints into new values and sorts them with insertion sort, as sortInts does,
     * keeping equal values in order.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int x = seed;
        int y = 0x1DC84614 ^ Integer.bitCount(x);
        int z = 499664404;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            y += y - seed ^ x - seed;
            Integer.rotateRight(z, v & 0x1f);
            z = seed * y + x * y;
            int s = 2;
            // Runs twice, with s at 2 and then 1. z and y update each other in each pass.
            do {
                z -= (y + v) * 515;
                y += (x | s) ^ x & 0x1e8 ^ y - z;
            } while (--s > 0);
            x += (seed | y) ^ y & 0x55;
            for (int k = 0; k < 2; k++) {
                z = (z + y) * 817 - (z - z);
            }
            out[i] = Integer.rotateLeft(z, 23) - y ^ x;
        }
        // Insertion sort, largest first when descending is set.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns running totals that add each 64-bit term, so out[i] is the sum of the first i + 1
     * terms with wrapping on long overflow. The high word of each term is rotl(z, 31) - y ^ x.
     */
    public long[] prefixSums(int[] input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1DC8456C;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int z = 499664236;
        long acc = 0L;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Four passes with step 3 down to 0. Each pass subtracts from y unless (x + x) * 207
            // equals step, in which case it XORs y * step into z.
            for (int t = 4; t > 0; t--) {
                int step = t - 1;
                if ((x + x) * 207 != step) {
                    y -= x - seed ^ y >> (y & 0x1f);
                } else {
                    z ^= y * step;
                }
            }
            for (int t = 0; t < 4; t++) {
                // Subtracts from z only when reverse(t) ^ y equals t. Otherwise it subtracts
                // lowestOneBit(x) ^ z from y.
                if ((Integer.reverse(t) ^ y) == t) z -= y * v - (y ^ Integer.reverse(y));
                else {
                    y -= Integer.lowestOneBit(x) ^ z;
                }
            }
            y ^= (v | z) ^ z & 0x1b8 ^ (x ^ y);
            x ^= Integer.rotateRight(x, z & 0x1f);
            z -= Integer.reverse(z) ^ y ^ y + x;
            acc += (long) (Integer.rotateLeft(z, 31) - y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the first 64 characters into one int, with v mixed into the starting x. Null hashes
     * like the empty string: the loop is skipped and the result comes from the starting x, y and
     * z.
     */
    public int hashString(String input, int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x1DC84524;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int z = 499664164;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Sel 0 subtracts a rotation from x. Sel 1 XORs (y + x) * 323 into z, and sel 2 or 3
            // XORs a term built from z and y + x.
            int sel = (Integer.reverseBytes(z) ^ y) & 3;
            if (sel != 0) {
                z ^= sel != 1 ? (z + z) * 245 - (y + x) * 929 : (y + x) * 323;
            } else {
                x -= Integer.rotateRight(x, y & 0x1f);
            }
            int t = x - (y - y - (z ^ c));
            int p = y * t;
            y = p - Integer.rotateLeft(p, seed & 0x1f);
            x = y << (t + (c + t + (y >> (t & 0x1f))) & 0x1f) ^ (seed + y) * 459;
        }
        return Integer.rotateLeft(z, 2) + y ^ x;
    }

    /**
     * Emits one character from 32 to 95 for each of the first 64 characters, reading front to
     * back, so output position i comes from input position i.
     */
    public String encodeText(String input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1DC845FF;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int z = 499664383;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            z = z - ((seed ^ y) - ((z | c) ^ z & 0x2ba)) ^ x >> (c & 0x1f);
            int t = 3;
            int sel = ((x | y) ^ x & 0x3bf) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    z -= (x + z) * 365;
                } else {
                    y ^= z * x - Integer.rotateLeft(x, x & 0x1f);
                }
            } else {
                x -= Integer.rotateLeft(x, z & 0x1f);
            }
            // Three passes with t at 3, 2 and 1, so lowestOneBit(t) is 1, 2 and then 1. y and z do
            // not change inside the loop, so x ends as (y >>> (z & 0x1f)) - (1 ^ z).
            do {
                Integer.reverseBytes(x);
                Integer.bitCount(z);
                x = (y >>> (z & 0x1f)) - (Integer.lowestOneBit(t) ^ z);
            } while (--t > 0);
            x ^= (z | x) ^ z & 0x1ea;
            out.append((char) (((Integer.rotateLeft(z, 17) - y ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed. x is replaced by (499664723 + v) * 15 only when the shifted
     * constant equals y.
     */
    public int mixTail(int v) {
        int x = seed ^ v;
        int y = Integer.reverseBytes(x) ^ 0x1DC84753;
        if ((499664723 >> (seed & 0x1f)) == y)
            x = (499664723 + v) * 15;
        int b = x - seed;
        int T = 499664723 - ((b + 499664723) * 347 ^ (Integer.reverse(v) ^ 0x1DC84753)) - b * x;
        int w = x - ((seed ^ x) - (x - x));
        // A single pass with step 0, so T is rebuilt from v and its own masked bits, and w is
        // XORed with the unshifted T.
        for (int i = 1; i > 0; i--) {
            int step = i - 1;
            T = T & 0x1e5 ^ (T | v);
            w ^= T >>> (step & 0x1f);
        }
        return Integer.rotateLeft(T, 20) + b ^ w;
    }

    /**
     * Mixes two ints with seed. T0 is built over three rounds, and a feeds both z and T.
     */
    public int combineMix(int a, int b) {
        int T0 = b ^ a ^ seed;
        int bitCount = Integer.bitCount(T0);
        int y = bitCount ^ 0x1DC84810;
        for (int i = 3; i > 0; i--) {
            int step = i - 1;
            // Step runs 2, 1 and 0. T0 gains y * y when its wrapped square equals step, and
            // otherwise a rotation of itself plus bitCount.
            T0 += T0 * T0 == step ? y * y : Integer.rotateRight(T0, seed & 0x1f) + bitCount;
        }
        int[] shifts = new int[2];
        int z = y - a - y * 499664912 ^ y;
        int T = T0 - a ^ (0x1DC84810 ^ Integer.rotateLeft(499664912, 16));
        shifts[0] = T >> (seed & 0x1f);
        shifts[1] = z << (z & 0x1f);
        for (int i = 0; i < 2; i++) {
            Integer.rotateLeft(T, shifts[i] & 0x1f);
        }
        // Groups as (rotl(T, 10) + (T + T) * 3) ^ T0.
        return Integer.rotateLeft(T, 10) + (T + T) * 3 ^ T0;
    }

}
