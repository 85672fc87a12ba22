/*
 * Provides independent, deterministic routines that run strings, byte and int arrays, doubles,
 * long arrays, int matrices and string maps through integer mixing arithmetic keyed by the
 * instance's seed field. They return int or long hashes, bucket histograms, scrambled copies,
 * running accumulators, generated and sorted values, split substrings, or maps with rewritten
 * keys. Every method reads seed and none writes it. Each call starts from fresh locals, so calls
 * may come in any order, and equal input under the same seed gives equal output; mixIntChained
 * also depends on the result of MixHasher9. Work is capped at 64 chars, 32 array elements or 16x16
 * matrix cells, null strings, arrays and maps are treated as empty, and no method writes into its
 * inputs.
 */
package app.hash137;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash70.MixHasher9;

/**
 * Deterministic, seed-driven mixing routines over strings, arrays and maps.
 */
public final class HashMixer {
    /**
     * Every method reads this at call time and none assigns it. Because it is public and mutable,
     * reassigning it changes the result of every later call, so stored outputs only reproduce
     * under the same value.
     */
    public int seed = 436660;
    public final long salt = 344639604L;

    /**
     * Builds a new map in the input's iteration order, keyed by prefix + original key + a hex
     * suffix mixed from the key's String.hashCode. x carries across entries, so each suffix
     * depends on every earlier key, and reordering the input changes later suffixes. Values go
     * through String.valueOf, so a null value becomes the text "null".
     */
    public Map<String, String> mangleKeys(Map<String, String> in, String p) {
        int bitCount = Integer.bitCount(seed);
        int y = 344639772;
        int x = bitCount ^ 0x148ac91c;
        Map<String, String> r = new LinkedHashMap<>();
        // Checked after r is created, so a null map yields an empty LinkedHashMap rather than
        // null.
        if (in == null) return r;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never throws, and a null
            // key and a literal "null" key hash alike.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = x - y - (y - x - y * x) ^ x - x;
            int u = t - t * x;
            int v = u + x * u;
            y += (seed | y) ^ y & 0x22a;
            x -= h + v;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix has 1 to 8 chars; -1 gives ffffffff. If two entries derive the same
            // full key, put keeps the later value at the first entry's position.
            r.put(pre + k + Integer.toHexString(Integer.rotateLeft(y, 1) - x ^ v), String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Emits one char per input char for the first 64 chars. Each output char comes from the x, y
     * and z state carried across the whole prefix read so far, so editing one input char can alter
     * every later output char.
     */
    public String scrambleString(String s) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int y = 344640489;
        int x = bitCount ^ 0x148acbe9;
        // A null string is scrambled as empty and gives "" instead of an exception.
        if (s == null) s = "";
        // A 100-char input yields a 64-char result, and its tail is never read.
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Three rounds use shifts 0, 1 and 2. Each compares x shifted left against 9 to choose
            // between rewriting z and rewriting y, so the branch follows x's current sign and
            // size.
            for (int k = 0; k < 3; k++) {
                int shift = k & 0x1f;
                if (x << shift > 9) {
                    int seedNow = seed;
                    z -= z + seedNow - (Integer.reverseBytes(seedNow) ^ z);
                } else {
                    y += x + z - Integer.rotateRight(y, shift);
                }
            }
            int t = z ^ z - ch;
            y ^= y ^ y;
            int u = t - ((x + t) * 949 - (t + t) * 369) ^ seed + y;
            for (int k = 0; k < 2; k++) {
                u *= seed;
                x -= (Integer.reverse(x) ^ u) - seed * u;
            }
            // The output char mixes y, x and this new z. After the 6-bit mask and the +32 offset,
            // a masked 0 emits ' ' (32) and 33 emits 'A' (65).
            z = y * x;
            // map into the printable range 32..95
            b.append((char) (((Integer.rotateLeft(y, 28) - x ^ z) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Scrambles up to the first 32 bytes into a new array of that length, keyed by seedX XOR seed.
     * Each input byte enters x and y, so every output byte depends on its byte and all earlier
     * ones.
     */
    public byte[] scrambleBytes(byte[] data, int seedX) {
        int x = seedX ^ seed;
        int reverse = Integer.reverse(x);
        int y = 344639764;
        int z = reverse ^ 0x148ac914;
        // A null array gives length 0, so the loop never dereferences it.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] o = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int k = 0; k < 3; k++) {
                y ^= x + z;
                z -= z - seed;
            }
            int t = x + (x - b ^ seed + x);
            y = (y - (t * z - (Integer.bitCount(z) ^ z)) ^ t + t) + (z ^ z);
            x = t + (((t | z) ^ t & 0x124) - t * y);
            // The narrowing cast keeps only the low 8 bits of the mixed int, so 0x1234 becomes
            // 0x34.
            o[i] = (byte) (Integer.rotateLeft(y, 28) + z ^ x);
        }
        return o;
    }

    /**
     * Builds a 13-bucket histogram over the first 64 chars, read from last to first. Each char
     * adds a weight of 1 to 4 to one bucket, so the counts sum to between n and 4n; a 10-char
     * string totals 10 to 40.
     */
    public int[] bucketCounts13(String s) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int y = 344640066;
        int x = bitCount ^ 0x148aca42;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] c = new int[13];
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix backwards, so the 64th char, or the last
            // char of a shorter string, is mixed first.
            char ch = s.charAt(n - 1 - i);
            // A fresh array is built for each char. The j loop recomputes z from t[j] and x
            // without reading the old z, so afterwards z equals (t[3] | x) ^ (x & 0x85).
            int[] t = new int[4];
            z ^= y + z ^ y - x;
            t[0] = Integer.lowestOneBit(y) ^ z;
            t[1] = y + y;
            t[2] = Integer.lowestOneBit(seed) ^ z;
            t[3] = z * z;
            for (int j = 0; j < 4; j++) {
                z = (t[j] | x) ^ x & 0x85;
            }
            y += x - x + Integer.rotateRight(z, z & 0x1f);
            // x -= x - ch sets x to exactly ch. The weight added below is then (ch & 3) + 1, so
            // 'a' (97) adds 2.
            x -= x - ch;
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0..12 and never a
            // negative index.
            c[((Integer.rotateLeft(y, 20) + x ^ z) & 0x7fffffff) % 13] += (x & 3) + 1;
        }
        return c;
    }

    /**
     * Returns running sums: out[i] is the long sum, wrapping on overflow, of the packed values
     * produced for inputs 0..i, one per element of the first 32. A null array gives an empty
     * result.
     */
    public long[] accumulateLongs(int[] values) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int y = 344639942;
        int x = bitCount ^ 0x148ac9c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = z & 0x1f;
            x = Integer.rotateLeft(y - ((z + y) * 811 + (x >>> shift)), shift);
            int seedNow = seed;
            y = z - seedNow;
            // (z ^ z) is always 0, so this branch runs for every nonzero v, and the else branch
            // runs only when v is 0.
            if ((z ^ z) != v) {
                // rotateRight uses only v's low 5 bits, so v = 1 and v = 33 rotate alike here.
                z = Integer.rotateRight(x, v & 0x1f) ^ seedNow * x;
            } else {
                x += seedNow + x + (y - y);
            }
            // By precedence this is (y & 0xffffffffL) ^ (high << 32). The mask stops y from
            // sign-extending, so y fills the low 32 bits, the rotated mix fills the high 32, and
            // the XOR just joins the halves.
            acc += y & 0xffffffffL ^ (long) (Integer.rotateLeft(y, 8) - x ^ z) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scans at most the first 32 slots while the state steps once per slot from k and seed.
     * Returns the last index whose state matches k, or -1 when none matches or when values is null
     * or empty.
     */
    public int findIndex(int[] values, int k) {
        int x = seed ^ k;
        int z = Integer.reverseBytes(x) ^ 0x148ac8a1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = z - 344639649 * z;
            int w = x ^ t - 344639649 - seed * t;
            z = t + (344639649 >>> (t & 0x1f) ^ w - t);
            // Each of the four passes rebuilds z from the constant shifted by the previous z's low
            // 5 bits, so the passes chain. w drops by the same constant each pass, with int
            // wrap-around.
            for (int j = 0; j < 4; j++) {
                w -= 689279298;
                z = 344639649 >> (z & 0x1f);
            }
            x = 344639649 >> (w & 0x1f) ^ w - z;
            // found is overwritten on each hit and the loop does not stop, so hits at 3 and 7
            // return 7.
            if ((Integer.rotateLeft(344639649, 9) ^ x ^ z) == k) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 chars into consecutive pieces, walking from the last char to the first.
     * Each piece therefore holds reversed text, and joining the pieces gives the reversed capped
     * prefix; for "abc" with a boundary after the first step the result is ["c", "ba"]. A piece
     * closes whenever the low two bits of the test value are both zero.
     */
    public List<String> chunkString(String s) {
        int z = seed;
        int reverse = Integer.reverse(z);
        int y = 344639714;
        int x = reverse ^ 0x148ac8e2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = x + (Integer.reverse(z) ^ z);
            int u = z - ((z | t) ^ z & 0x141);
            for (int k = 0; k < 2; k++) {
                if ((t ^ t) < t) {
                    y += (u | t) ^ u & 0xa5;
                } else {
                    t -= t - t;
                }
            }
            z = u - (Integer.reverseBytes(seed) ^ u ^ t >>> (y & 0x1f));
            x = t & 0xd0 ^ (t | t);
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverseBytes(x) ^ y) <= 24) {
                    x ^= x ^ x;
                } else {
                    y -= Integer.rotateRight(y, k & 0x1f) ^ Integer.rotateLeft(y, x & 0x1f);
                }
            }
            // The char is appended before the boundary test, so no piece is ever empty.
            b.append(ch);
            if (((Integer.rotateLeft(y, 25) ^ z ^ x) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the trailing piece. Null or empty input yields an empty list.
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Folds up to 16 rows, and up to 16 columns of each row, into one 64-bit hash with y in the
     * low 32 bits and a rotated mix of y, x and z in the high 32. Jagged rows work because each
     * row's own length is capped. Null rows are skipped and leave the state unchanged, and a null
     * matrix hashes the initial state.
     */
    public long hashMatrix(int[][] m) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 344639938;
        int x = reverseBytes ^ 0x148ac9c2;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // Reads each row right to left through index c - 1 - j, so reversing a row's
                    // elements can change the hash.
                    int v = m[i][c - 1 - j];
                    int t = x ^ y * v - x * y;
                    int seedNow = seed;
                    int u = t + (t * z + (y ^ seedNow));
                    // (z ^ u) == z holds only when u is 0. In that case u and y are adjusted and z
                    // is kept.
                    if ((z ^ u) == z) {
                        u ^= u + seedNow - (z - v);
                        y -= (seedNow + z) * 545;
                    } else {
                        z = ((y | u) ^ y & 0x13) + (z + u) * 995;
                    }
                    // The shift distance is v & 0x1f, so only v's low 5 bits decide how far u is
                    // shifted.
                    x = u - ((u << (v & 0x1f)) - (Integer.reverse(y) ^ y));
                }
            }
        }
        // The cast to long happens before << 32, so the high word is kept. y & 0xffffffffL stops a
        // negative y from sign-extending into that high word.
        return (long) (Integer.rotateLeft(y, 19) - x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Same contract as mangleKeys: a new LinkedHashMap in input order, keys of prefix + key + hex
     * suffix, values through String.valueOf, and an empty map for null. Here x stays fixed and
     * only y carries from entry to entry, folding in each key's hash.
     */
    public Map<String, String> digestKeys(Map<String, String> in, String p) {
        int reverseBytes = Integer.reverseBytes(seed);
        int y = 344640179;
        int x = reverseBytes ^ 0x148acab3;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = y & 0x14f ^ (y | h);
            int u = h * x;
            int w = u & 0x21 ^ (seed | u) ^ (t ^ t);
            for (int j = 0; j < 2; j++) {
                // The left side is x with the bits of 0x212 cleared and does not change inside the
                // loop. A value above 1 updates w twice, exactly 1 updates w and then t, and 0 or
                // a negative value updates t twice.
                if (((x | x) ^ x & 0x212) > j) {
                    w -= seed * w - (x + t);
                } else {
                    t -= x;
                }
            }
            y = t ^ (seed + x) * 269;
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(y, 13) - x ^ w), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another through fixed rounds with no data loop. The result depends only on v
     * and seed.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x148ac9cb;
        int z = seed;
        int t = x ^ ((y | z) ^ y & 0x23b);
        int u = (0x148ac9cb | z) ^ 0x148ac8c0;
        for (int i = 0; i < 2; i++) {
            int seedNow = seed;
            y = y - (y >>> (u & 0x1f)) - ((seedNow + u) * 91 ^ u + seedNow);
        }
        for (int i = 0; i < 4; i++) {
            // u + y != y is just u != 0, so the else branch runs only when u is 0.
            if (u + y != y) {
                t += (y + v) * 9;
            } else {
                t ^= (Integer.reverse(t) ^ t) - (u + u);
            }
        }
        int w = t - (u * u ^ seed * u);
        return Integer.rotateLeft(u, 7) ^ w ^ y;
    }

    /**
     * Hashes the first 64 chars in order into an int keyed by seedX XOR seed. A null or empty
     * string returns the final expression applied to the initial state.
     */
    public int hashStringSeeded(String s, int seedX) {
        int x = seedX ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 344639879;
        int z = bitCount ^ 0x148ac987;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                x = x - ((x + y) * 527 + (y + z)) ^ ((z | y) ^ z & 0xae);
            }
            int t = x * ch;
            int u = t - ((Integer.reverseBytes(ch) ^ x) + (x + t) * 369);
            // The arithmetic right shift by u's own low 5 bits keeps the sign; u = 35 shifts by 3
            // and gives 4.
            x = u >> (u & 0x1f);
            y = u - (z - ch);
            int seedNow = seed;
            // The low two bits choose the update: 0 adjusts x, 1 uses the multiply-by-387 form,
            // and 2 or 3 use the multiply-by-541 form.
            int sel = (x + seedNow) * 759 & 3;
            if (sel != 0) {
                y ^= sel != 1 ? y + y ^ (z + y) * 541 : (z + y) * 387 - (x - y);
            } else {
                x -= z - seedNow;
            }
        }
        return Integer.rotateLeft(y, 14) + z ^ x;
    }

    /**
     * Produces seedX clamped to 0..64 longs, so a negative seedX gives an empty list and 100 gives
     * 64. seedX also keys the start state. Each long packs y in the low 32 bits and a rotated mix
     * in the high 32, and each depends on all earlier ones through x, y and z.
     */
    public List<Long> generateLongs(int seedX) {
        int x = seed ^ seedX;
        int reverse = Integer.reverse(x);
        int y = 344640318;
        int z = reverse ^ 0x148acb3e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedX));
        for (int i = 0; i < n; i++) {
            // The index i enters the mix directly, so each value's position affects it.
            int t = z ^ i ^ (y + x) * 517;
            int u;
            if (x - t >= i) {
                u = y ^ (x >> (y & 0x1f)) + (x - y);
                x += Integer.rotateLeft(t, seed & 0x1f) - Integer.rotateRight(u, seed & 0x1f);
            } else {
                u = y ^ Integer.rotateRight(x, i & 0x1f);
            }
            int v = t - u + (u - u);
            y = u - (((u | x) ^ u & 0x32d) + (x << (u & 0x1f)));
            int w = v + y;
            z = v - (w ^ w * 219);
            for (int j = 0; j < 4; j++) {
                // (y | y) ^ y & 0x3ab is y with the bits of 0x3ab cleared. x is updated only when
                // that equals x.
                if (((y | y) ^ y & 0x3ab) == x) {
                    x ^= y + y;
                } else {
                    z -= (z | y) ^ z & 4;
                }
            }
            out.add((long) (Integer.rotateLeft(y, 4) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes two ints into one. The starting value seed ^ first ^ second is symmetric, but first is
     * subtracted again at the end, so swapping the arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 344640515;
        int z = reverseBytes ^ 0x148acc03;
        Integer.reverse(x);
        for (int i = 0; i < 2; i++) {
            y -= seed + z + (x + z) * 237;
        }
        for (int k = 3; k >= 0; k--) {
            // Four passes with k going 3 down to 0 compare y + k against x, so the threshold moves
            // by one each pass.
            if (y + k > x) {
                x -= (Integer.bitCount(x) ^ y) - (x << (x & 0x1f));
            } else {
                x = Integer.rotateRight(z, x & 0x1f) + (z ^ y);
            }
        }
        int t = z - z ^ (z + z) * 297;
        int u = x & 0x2bd ^ (x | t) ^ t ^ ((y | y) ^ y & 0x2bb);
        int v = y + u;
        return Integer.rotateLeft(y + (v * 185 - v * 99) - (first + t + (seed + u)), 2) + t ^ u;
    }

    /**
     * Returns a new array that scales each of the first 32 values by (m + 1) / (|x| + 1). m is the
     * low 7 bits (0..127) of the mixed state, so the multiplier is 1 to 128. The divisor is at
     * least 1, so there is no division by zero, and NaN or infinite inputs follow IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int y = 344640569;
        int x = bitCount ^ 0x148acc39;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int t = y ^ (z >> (seed & 0x1f)) - (y ^ x);
            int rounds = 2;
            int seedNow;
            // The do-while runs twice, with rounds 2 and then 1, and each branch test compares
            // against the current rounds value.
            do {
                seedNow = seed;
                if (((x | seedNow) ^ x & 0x162) <= rounds) {
                    z ^= t + t;
                } else {
                    x -= t + seedNow;
                }
            } while (--rounds > 0);
            int u = x ^ t;
            y = t + (u - u);
            x = (z | seedNow) ^ z & 0x32c;
            // Taking abs of the double avoids the int case where Math.abs(Integer.MIN_VALUE) stays
            // negative. For value 2.0, a masked 3 and x = -1, the result is 2.0 * 4.0 / 2.0 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(y, 25) - x ^ z) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 15-bucket histogram of the first 64 chars read last to first, where each char adds
     * a weight of 1 to 4.
     */
    public int[] bucketCounts15(String s) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int y = 344639958;
        int x = bitCount ^ 0x148ac9d6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] c = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            x += x - x;
            z += (z >> (z & 0x1f)) - (Integer.reverseBytes(z) ^ z);
            // The low two bits choose the update. Selector 0 sets y to ch, since y ^ (y ^ ch) =
            // ch, 1 changes z, and 2 or 3 XOR a shifted x into y.
            int sel = (x + y) * 345 & 3;
            if (sel != 0) {
                if (sel == 1) {
                    z += y - x + (x + x);
                } else {
                    int t = x >>> (z & 0x1f);
                    y ^= t;
                }
            } else {
                int t = y ^ ch;
                y ^= t;
            }
            y = (y & 0x399 ^ (ch | y)) - (x >>> (z & 0x1f));
            for (int j = 0; j < 4; j++) {
                z += Integer.rotateRight(z, z & 0x1f);
                // x += y - x sets x to y on every pass, and y does not change in this loop, so
                // afterwards x equals y and the weight below is (y & 3) + 1.
                x += y - x;
            }
            c[((Integer.rotateLeft(y, 5) - x ^ z) & 0x7fffffff) % 15] += (x & 3) + 1;
        }
        return c;
    }

    /**
     * Splits the first 64 chars left to right into non-empty pieces, so joining them restores the
     * capped prefix. A piece closes when the low two bits of the test value are both zero.
     */
    public List<String> splitTokens(String s) {
        int z = seed;
        int y = Integer.reverse(z) ^ 0x148acad4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> L = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = z ^ y + y + (y - y);
            int u = t ^ seed + t;
            z = u + (Integer.reverseBytes(344640212) ^ u ^ y << (u & 0x1f));
            if ((Integer.lowestOneBit(z) ^ 0x148acad4) > 4) {
                y = (z >> (y & 0x1f)) + (0x148acad4 ^ ch) ^ z * ch;
            } else {
                z = Integer.rotateLeft(344640212, z & 0x1f);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(344640212, 23) + y ^ z) & 3) == 0) {
                L.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the final partial piece. Null or empty input returns an empty list.
        if (sb.length() > 0) L.add(sb.toString());
        return L;
    }

    /**
     * Builds an 8-bucket histogram read last to first. Because 8 is a power of two, the mask
     * followed by % 8 just keeps the low 3 bits.
     */
    public int[] bucketCounts8(String s) {
        int z = seed;
        int reverse = Integer.reverse(z);
        int y = 344640171;
        int x = reverse ^ 0x148acaab;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] c = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = y - (x ^ ch);
            int u = t + (seed ^ z ^ Integer.rotateLeft(t, z & 0x1f));
            // (z | z) ^ z & 0x1a6 is z with the bits of 0x1a6 cleared, so x restarts from z for
            // each char before the j loop.
            x = (z | z) ^ z & 0x1a6;
            y = u ^ ((x | x) ^ x & 0x187) - (u + ch);
            z -= (ch ^ y) + (seed + y) * 471;
            for (int j = 0; j < 2; j++) {
                int w = x + (Integer.lowestOneBit(z) ^ y);
                x = w + (y + y + (seed ^ w));
            }
            c[((Integer.rotateLeft(y, 21) - x ^ z) & 0x7fffffff) % 8] += (x & 3) + 1;
        }
        return c;
    }

    /**
     * Splits left to right like splitTokens, but a piece closes only when the low three bits of
     * the test value are all zero.
     */
    public List<String> splitChunks(String s) {
        int bitCount = Integer.bitCount(seed);
        int y = 344639717;
        int x = bitCount ^ 0x148ac8e5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> L = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // z is local to each char and rebuilt from x, y and ch. x is never reassigned in the
            // loop, so y is the only state that carries from char to char.
            int z = Integer.rotateRight(x, seed & 0x1f) + (x + ch) * 643 + Integer.rotateLeft(y, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                z += (seed + x) * 223 ^ x << (z & 0x1f);
            }
            // (x ^ x) is 0, so this clears y's lowest set bit and then adds seed * x.
            y = (y ^ Integer.lowestOneBit(y) ^ (x ^ x)) + seed * x;
            b.append(ch);
            if (((Integer.rotateLeft(y, 31) + x ^ z + (x ^ ch)) & 7) == 0) {
                L.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) L.add(b.toString());
        return L;
    }

    /**
     * Builds two positive longs from |first|, |second| and low bytes of the mixed state. It takes
     * their greatest common divisor and XORs it with a mix of w, v and x.
     */
    public long gcdMix(int first, int second) {
        int x = Integer.reverse(first ^ second ^ seed) ^ 0x148acbed;
        int z = seed;
        int t = (344640493 + z) * 373 - (x >> (first & 0x1f));
        int u = t >>> (t & 0x1f);
        int v = t - (Integer.bitCount(z) ^ u);
        int w;
        // u + u < u is true for u from -2^30 to -1 and for u at 2^30 or above, where doubling
        // wraps. It is false for 0..2^30-1 and for u below -2^30.
        if (u + u < u) {
            w = x * v;
            x = seed ^ w ^ v - v;
        } else {
            w = (x ^ v) + (x - first);
        }
        // Casting to long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding 0..255
        // plus 1 makes both operands at least 1, so the loop ends and the gcd is at least 1. For
        // first 12, second 18, w & 0xff = 3 and v & 0xff = 5, the operands are 16 and 24, and
        // Euclid goes (16,24) → (24,16) → (16,8) → (8,0), giving 8.
        long ga = Math.abs((long) first) + (w & 0xff) + 1L;
        long gb = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) { long tmp = ga; ga = gb; gb = tmp % gb; }
        // The int expression is sign-extended to long before the XOR, so a negative mix also flips
        // all of the gcd's high 32 bits.
        return ga ^ (w ^ Integer.rotateLeft(v, 17) ^ x);
    }

    /**
     * Scales the first 32 values with the same factor rule as scaleDoubles. The state also folds
     * in the low 32 bits of each value's IEEE 754 bit pattern, so each factor depends on the
     * values read so far.
     */
    public double[] modulateDoubles(double[] values) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 344640454;
        int x = reverseBytes ^ 0x148acbc6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the double's bits, so values that
            // differ only in sign, exponent or upper mantissa agree here; 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            y ^= x ^ bits ^ z - seed;
            for (int j = 0; j < 2; j++) {
                z += (y << (x & 0x1f)) + (y ^ bits);
                x += seed * z;
            }
            int t = x ^ y >> (z & 0x1f);
            x = (y >>> (t & 0x1f)) + (t ^ z);
            for (int m = 0; m < 2; m++) {
                z = Integer.rotateRight(z, bits & 0x1f) - (z + bits);
                // x is rebuilt from m and y on each pass and y does not change here, so x ends as
                // y with its sign bit flipped, because Integer.reverse(1) is 0x80000000.
                x = Integer.reverse(m) ^ y;
            }
            out[i] = values[i] * (((Integer.rotateLeft(y, 7) - x ^ z) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles. A four-way switch on each value's low-word bits
     * and y chooses how x or z changes for that element.
     */
    public double[] weightDoubles(double[] values) {
        int z = seed;
        int reverse = Integer.reverse(z);
        int y = 344639882;
        int x = reverse ^ 0x148ac98a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // lowestOneBit(bits) is 0 or a single set bit. After the XOR with y and & 3 the
            // selector is 0..3, and default handles 3.
            switch ((Integer.lowestOneBit(bits) ^ y) & 3) {
                case 0: z = x + bits - (y + y); break;
                case 1: x += Integer.highestOneBit(bits) ^ x; break;
                case 2: z += (Integer.bitCount(z) ^ z) + (Integer.bitCount(y) ^ y); break;
                default: x -= y + y; break;
            }
            int t = y ^ y - bits;
            y = t + (t + x) * 937;
            // x ^= x + x mixes x with its double; x = 1 becomes 1 ^ 2 = 3.
            x ^= x + x;
            int u = z + ((z >> (bits & 0x1f)) - (z - y));
            z = u + (seed + u) * 991;
            out[i] = values[i] * (((Integer.rotateLeft(y, 21) + x ^ z) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Fills up to 32 slots with values from the mixer, then orders them in place with a selection
     * sort: ascending when descending is false, descending otherwise. The sort is O(n^2), but n is
     * at most 32.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 344639884;
        int x = reverseBytes ^ 0x148ac98c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = z + ((y | x) ^ y & 0x30d);
            // highestOneBit(x) is 0 or one set bit, so this toggles at most one bit of y.
            y ^= Integer.highestOneBit(x);
            int u = (t ^ t) + (x << (y & 0x1f));
            z = u + ((x + u) * 475 - u * x);
            if (y >>> (z & 0x1f) == x) {
                x = x - x ^ z << (seed & 0x1f);
            } else {
                z += (seed | x) ^ x & 0x1d4;
            }
            // The sort that follows swaps each out[i] with the best later element. Its comparison
            // is strict, so among equal candidates the first one is chosen.
            out[i] = Integer.rotateLeft(y, 5) + x ^ z;
        }
        // selection sort
        for (int i = 0; i < n; i++) { int best = i, j; for (j = i + 1; j < n; j++) if (descending ? out[j] > out[best] : out[j] < out[best]) best = j; int tmp = out[i]; out[i] = out[best]; out[best] = tmp; } return out;
    }

    /**
     * Builds a 13-bucket histogram read last to first. Only each char's low 5 bits (r) reach the
     * state, as a rotation distance, so 'a' (97) and 'A' (65) both give r = 1.
     */
    public int[] bucketCountsRotated(String s) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 344640387;
        int x = reverseBytes ^ 0x148acb83;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] c = new int[13];
        for (int i = 0; i < n; i++) {
            int r = s.charAt(n - 1 - i) & 0x1f;
            Integer.rotateLeft(y, r);
            for (int j = 0; j < 4; j++) {
                // Four rounds fold seed and z into y. z keeps its start value for the whole
                // method.
                y -= seed * z ^ (y + z) * 633;
            }
            int rotateRight = Integer.rotateRight(x, seed & 0x1f);
            int t = rotateRight + (rotateRight >>> (y & 0x1f)) ^ Integer.rotateLeft(y, r);
            x = t + ((t | y) ^ t & 0x381);
            c[((Integer.rotateLeft(y, 7) ^ z ^ x) & 0x7fffffff) % 13] += (x & 3) + 1;
        }
        return c;
    }

    /**
     * Generates one int per input element, with each value v entering through y * v, then
     * selection-sorts the results in the direction set by descending.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int y = 344640113;
        int x = bitCount ^ 0x148aca71;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x ^ Integer.rotateLeft(z, y & 0x1f);
            x = t ^ ((seed + z) * 391 ^ t - t);
            for (int j = 0; j < 4; j++) {
                if (z << (x & 0x1f) == y) {
                    y ^= x ^ y;
                } else {
                    z -= Integer.reverseBytes(seed) ^ y;
                }
            }
            // y -= y * y yields y - y², so 3 becomes -6.
            y -= y * y;
            for (int j = 0; j < 4; j++) {
                y = x ^ (Integer.lowestOneBit(seed) ^ x) - y * v ^ z * z;
            }
            out[i] = Integer.rotateLeft(y, 8) ^ z ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) { int best = i, j; for (j = i + 1; j < n; j++) if (descending ? out[j] > out[best] : out[j] < out[best]) best = j; int tmp = out[i]; out[i] = out[best]; out[best] = tmp; } return out;
    }

    /**
     * Splits walking from the last char to the first, so pieces hold reversed text. A piece closes
     * when the test value ANDed with 5 is zero, meaning bits 0 and 2 are both clear.
     */
    public List<String> splitOnBits(String s) {
        int z = seed;
        int y = Integer.reverse(z) ^ 0x148acb09;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> L = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = y - (z + ch);
            for (int j = 0; j < 3; j++) {
                z += (0x148acb09 ^ t) - (344640265 + ch);
                // j scales the constant, so t drops by a different amount in each of the three
                // rounds.
                t -= 344640265 - seed + 344640265 * j;
            }
            int u = t - t * ch;
            y = u ^ Integer.rotateRight(u, seed & 0x1f);
            int w;
            if (-289716655 >= ch) {
                y -= y << (y & 0x1f) ^ 344640265 + z;
                w = 0xeebb4651 ^ y - seed;
            } else {
                w = seed + 344640265 + (Integer.reverseBytes(ch) ^ 0x148acb09);
            }
            z -= w;
            b.append(ch);
            if (((Integer.rotateLeft(344640265, 4) ^ z ^ y) & 5) == 0) {
                L.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) L.add(b.toString());
        return L;
    }

    /**
     * Hashes up to 32 longs into one long, folding each value to 32 bits by XOR of its high and
     * low halves before mixing. A null array gives the hash of the initial state.
     */
    public long hashLongs(long[] values) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int y = 344639817;
        int x = bitCount ^ 0x148ac949;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l0 = values[i];
            // l0 ^ l0 >>> 32 puts high XOR low into the low word, and the cast keeps that word, so
            // 0x0000000100000001L folds to 0.
            int folded = (int) (l0 ^ l0 >>> 32);
            for (int j = 0; j < 2; j++) {
                int t = y << (seed & 0x1f);
                // Both passes compute x from y and z without reading the old x, so after the loop
                // x holds the j = 1 result.
                x = t + (t + j + (Integer.highestOneBit(z) ^ y));
            }
            z -= Integer.rotateLeft(y, seed & 0x1f) ^ z - seed;
            for (int j = 0; j < 4; j++) {
                if (y >> (x & 0x1f) < x) {
                    z -= y >>> (folded & 0x1f);
                } else {
                    x -= Integer.bitCount(seed) ^ z;
                }
            }
            int seedNow = seed;
            x ^= ((folded | x) ^ x & 0xc8) + y * seedNow;
            y += x + x ^ seedNow + z;
        }
        return (long) (Integer.rotateLeft(y, 6) + x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Splits left to right, so pieces keep their original order. The boundary test checks bit 1 of
     * the mixed value.
     */
    public List<String> splitSegments(String s) {
        int z = seed;
        int reverse = Integer.reverse(z);
        int y = 344640221;
        int x = reverse ^ 0x148acadd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> L = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                z = (z ^ z * ch + (z + y)) + x * x;
            }
            int t = y ^ Integer.rotateRight(y, z & 0x1f);
            for (int j = 0; j < 3; j++) {
                // x + x == t chooses between the two terms, and in either case x is reduced by the
                // chosen term on each of three passes.
                x -= x + x == t ? (t >>> (x & 0x1f)) - z * ch : (seed + x) * 899 + (t + z);
            }
            y = t + x;
            // With wrap-around, (z + x) * 521 - (x + x) * 267 equals 521z - 13x, so x becomes 14x
            // - 521z.
            x -= (z + x) * 521 - (x + x) * 267;
            b.append(ch);
            if (((Integer.rotateLeft(y, 3) - x ^ z) & 2) == 0) {
                L.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) L.add(b.toString());
        return L;
    }

    /**
     * Keeps running sums like accumulateLongs: out[i] adds one packed long per input to all
     * earlier ones, wrapping on overflow.
     */
    public long[] foldLongs(int[] values) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 344640167;
        int x = reverseBytes ^ 0x148acaa7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // This parses as (z - x) & 3. Selector 0 rewrites z, and selectors 1 to 3 leave the
            // state as it is at this step.
            int sel = z - x & 3;
            if (sel != 0) {
                if (sel == 1) {
                    Integer.bitCount(x);
                }
            } else {
                z -= (x << (y & 0x1f)) - (z + z) * 323;
            }
            y = z >>> (z & 0x1f);
            // highestOneBit(v) is 0 for v = 0, the sign bit for negative v, and v's top set bit
            // otherwise; 10 gives 8.
            x -= (x >> (x & 0x1f)) - (Integer.highestOneBit(v) ^ x);
            z -= (v ^ y) + (seed + x);
            acc += (long) (Integer.rotateLeft(y, 4) + x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars into an int keyed by seedX XOR seed. The low two bits of x * x
     * choose each char's update.
     */
    public int hashStringMixed(String s, int seedX) {
        int x = seedX ^ seed;
        int reverse = Integer.reverse(x);
        int y = 344639848;
        int z = reverse ^ 0x148ac968;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.rotateRight(z, x & 0x1f);
            int sel = x * x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // & binds tighter than ^, so this is (y | ch) ^ (y & 0x1de).
                    x = (y | ch) ^ y & 0x1de;
                } else {
                    y -= Integer.bitCount(x) ^ y;
                }
            } else {
                Integer.rotateLeft(y, ch & 0x1f);
            }
            if ((y ^ x) == ch) {
                // y - (lowestOneBit(y) ^ y) leaves only y's lowest set bit, so 12 becomes 4.
                y -= Integer.lowestOneBit(y) ^ y;
            }
            // (y - y) is 0, and z is rebuilt from x, ch and y without reading the previous z.
            z = ((x | ch) ^ x & 0x11) - (ch ^ y) + (y - y);
        }
        return Integer.rotateLeft(y, 31) ^ x ^ z;
    }

    /**
     * Keeps running sums of packed longs like accumulateLongs. Each step branches on whether x
     * shifted right by z's low 5 bits is below the input value.
     */
    public long[] accumulateLongsShifted(int[] values) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 344639838;
        int x = reverseBytes ^ 0x148ac95e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t;
            if (x >> (z & 0x1f) < v) {
                x -= y * y;
                int shift = v & 0x1f;
                t = y ^ Integer.rotateRight(y, shift) - Integer.rotateRight(z, shift);
            } else {
                t = y - ((x ^ y) + (y - z));
            }
            y = t + (z << (t & 0x1f));
            z ^= y + z ^ z >>> (x & 0x1f);
            Integer.bitCount(v);
            for (int j = 0; j < 3; j++) {
                // Each pass doubles z and adds seed, so after three passes z is 8z + 7*seed with
                // wrap-around.
                z += seed + z;
            }
            int u = x * x;
            x = u ^ (y << (y & 0x1f)) - (z ^ u);
            acc += (long) (Integer.rotateLeft(y, 3) + x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars keyed by seedX XOR seed. Each char's low 5 bits also serve as a
     * rotate and shift distance.
     */
    public int hashStringAlt(String s, int seedX) {
        int x = seedX ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 344639955;
        int z = bitCount ^ 0x148ac9d3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = z & 0x1f;
            int t = y ^ (z << shift) + Integer.rotateLeft(z, shift);
            for (int j = 0; j < 4; j++) {
                t -= z - t ^ Integer.rotateRight(t, t & 0x1f);
                x += t * t ^ x * t;
            }
            int r = ch & 0x1f;
            y = t - ((x + ch) * 505 + Integer.rotateLeft(z, r));
            if (z - x >= y) {
                z += y - ch ^ ((z | x) ^ z & 0x280);
            } else {
                x = Integer.bitCount(seed) ^ y;
            }
            // The shift binds tighter than ^, so this subtracts (y >> r) ^ rotateLeft(x, x & 0x1f)
            // from x.
            x -= y >> r ^ Integer.rotateLeft(x, x & 0x1f);
        }
        return Integer.rotateLeft(y, 10) - z ^ x;
    }

    /**
     * Generates one value per input slot and selection-sorts them. The direction comes only from
     * the descending argument, so false sorts ascending.
     */
    public int[] sortIntsDesc(int[] values, boolean descending) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int y = 344639708;
        int x = bitCount ^ 0x148ac8dc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y - x;
            int u = ((z | y) ^ y & 0x34d) + t;
            y -= t ^ x << (y & 0x1f);
            x -= (u ^ x) + ((u | x) ^ u & 0x1fc);
            for (int m = 0; m < 3; m++) {
                if (u + x != y) {
                    u -= x ^ x;
                } else {
                    x -= ((y | y) ^ y & 0x1a6) + (x << (x & 0x1f));
                }
            }
            // The shift binds tighter than ^, so z = u ^ (u << (x & 0x1f)).
            z = u ^ u << (x & 0x1f);
            out[i] = Integer.rotateLeft(y, 4) - x ^ z;
        }
        // selection sort
        for (int i = 0; i < n; i++) { int best = i, j; for (j = i + 1; j < n; j++) if (descending ? out[j] > out[best] : out[j] < out[best]) best = j; int tmp = out[i]; out[i] = out[best]; out[best] = tmp; } return out;
    }

    /**
     * Passes v through mixInt of a MixHasher9 created anew on every call, then mixes that result
     * with seed here.
     */
    public int mixIntChained(int v) {
        int mixed = new MixHasher9().mixInt(v);
        int x = seed ^ mixed;
        int bitCount = Integer.bitCount(x);
        int y = 344639746;
        int z = bitCount ^ 0x148ac902;
        // + binds tighter than ^, so t = x ^ (bitCount + ((x | z) ^ (x & 0xd3))).
        int t = x ^ bitCount + ((x | z) ^ x & 0xd3);
        for (int i = 0; i < 4; i++) {
            y ^= t << (t & 0x1f);
        }
        int u = z + mixed + (z ^ z) ^ y;
        return Integer.rotateLeft(u - (mixed * t + (u ^ z)), 12) - z ^ t;
    }

    /**
     * out[i] is the XOR of the packed longs for inputs 0..i, so out[i] ^ out[i - 1] is exactly
     * step i's packed value, and XOR cannot overflow.
     */
    public long[] foldLongsXor(int[] values) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 344640271;
        int x = reverseBytes ^ 0x148acb0f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // y + y != y is simply y != 0.
            if (y + y != y) {
                z -= seed + x;
            } else {
                x += ((x | z) ^ x & 0x21d) - Integer.rotateLeft(x, x & 0x1f);
            }
            // Both operands are taken from y and z before the loop, so the second pass still uses
            // the old y's rotation after y has changed.
            int[] ops = {Integer.rotateRight(y, y & 0x1f), z >> (seed & 0x1f)};
            for (int j = 0; j < 2; j++) {
                int op = ops[j];
                y -= y * op - (op ^ x);
            }
            int t = y - ((z >> (seed & 0x1f)) - z * z);
            z ^= (z + t) * 81 + (Integer.lowestOneBit(z) ^ t);
            y = t << (t & 0x1f);
            x += v ^ z;
            acc ^= (long) (Integer.rotateLeft(y, 13) - x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Keeps a running XOR of packed longs like foldLongsXor. y rotated by seed's low 5 bits feeds
     * each step.
     */
    public long[] accumulateLongsReverse(int[] values) {
        int z = seed;
        int reverse = Integer.reverse(z);
        int y = 344640278;
        int x = reverse ^ 0x148acb16;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = z ^ Integer.rotateLeft(y, seed & 0x1f);
            x -= v ^ t ^ x + v;
            int seedNow = seed;
            z = (t + seedNow) * 235;
            // The else branch runs only when y + z equals x exactly, with wrap-around.
            if (y + z != x) {
                z ^= x - z;
                y ^= Integer.reverse(z) ^ x;
            } else {
                x ^= (y ^ seedNow) + Integer.rotateRight(y, seedNow & 0x1f);
            }
            acc ^= (long) (Integer.rotateLeft(y, 30) + x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like gcdMix, takes the gcd of two positive longs built from |first|, |second| and low bytes
     * of the mixed state, then XORs it with a further mix.
     */
    public long gcdBlend(int first, int second) {
        int x = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 344639778;
        int z = reverseBytes ^ 0x148ac922;
        Integer.lowestOneBit(seed);
        Integer.bitCount(seed);
        for (int i = 0; i < 3; i++) {
            // Each pass works on the previous z: z & 6 keeps bits 1 and 2, and ^ (z | x) folds x
            // in.
            z = z & 6 ^ (z | x);
        }
        int t = x + x * first;
        int u = t ^ z - 344639778 + (Integer.reverse(seed) ^ t);
        for (int i = 0; i < 2; i++) {
            u ^= u * y;
            y -= u;
        }
        int v = z - ((z ^ y) - (Integer.lowestOneBit(seed) ^ y));
        int w = u - Integer.rotateRight(y, u & 0x1f);
        int r = v ^ (Integer.rotateLeft(y, seed & 0x1f) ^ Integer.rotateRight(y, y & 0x1f));
        // Both operands are at least 1, as in gcdMix, so Euclid ends. first = second = 0 with both
        // low bytes 0 gives gcd(1, 1) = 1.
        long ga = Math.abs((long) first) + (w & 0xff) + 1L;
        long gb = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) { long tmp = ga; ga = gb; gb = tmp % gb; }
        // - binds tighter than ^, so r is subtracted from the rotated y before the XOR with w, and
        // the int result is sign-extended to long.
        return ga ^ (w ^ Integer.rotateLeft(y, 11) - r);
    }

    /**
     * Has the same contract as mangleKeys. x stays fixed here, while y and z carry from entry to
     * entry, and a fresh ops array is built per entry.
     */
    public Map<String,String> remapKeys(Map<String,String> in, String p) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int y = 344639686;
        int x = bitCount ^ 0x148ac8c6;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String,String> e : in.entrySet()) {
            int[] ops = new int[3];
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = z ^ (z >> (h & 0x1f)) - Integer.rotateLeft(z, z & 0x1f);
            int u = (y ^ Integer.highestOneBit(t)) - ((h | x) ^ x & 0x1f6);
            int v = t ^ (u ^ u);
            int w = v - Integer.rotateRight(v, x & 0x1f);
            ops[0] = (seed | u) ^ u & 0x11d;
            ops[1] = Integer.highestOneBit(x) ^ x;
            ops[2] = seed * x;
            for (int j = 0; j < 3; j++) {
                w ^= ops[j] * x ^ x - w;
            }
            // Chooses between rotating w by its own low 5 bits and w minus w >> 1; w = 7 gives 4
            // on that second path.
            if ((x ^ u) >= u) {
                z = Integer.rotateLeft(w, w & 0x1f);
            } else {
                z = w - (w >> 1);
            }
            y = z - u;
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(y, 23) - x ^ z), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits walking from the last char to the first, so pieces hold reversed text, and returns a
     * String[]. A piece closes when bit 0 of the test value is clear. Empty input yields a
     * zero-length array.
     */
    public String[] splitToArray(String s) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 344639813;
        int x = reverseBytes ^ 0x148ac945;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> L = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // (x ^ z) & 3 selects the update: 1 changes z, 2 changes x, 3 adds a rotated z term to
            // y, and 0 adds a masked mix of x and ch to y.
            int sel = (x ^ z) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    z += (x | ch) ^ x & 0x31a ^ (seed ^ x);
                } else if (sel == 2) {
                    x -= (x | z) ^ x & 0x1c6 ^ x - x;
                } else if (sel != 3) {
                    y -= z * ch - y * z;
                } else {
                    int t = Integer.rotateRight(z, x & 0x1f) - (seed + z);
                    y += t;
                }
            } else {
                int t = (x | ch) ^ x & 0xd0;
                y += t;
            }
            int u;
            if (((x | z) ^ x & 0x159) <= x) {
                u = y + (y * z - (x + ch) * 419) + (x ^ z);
            } else {
                u = y - ((z | y) ^ z & 0x24d ^ y * z);
            }
            // x - (seed + x) is -seed with wrap-around, so w and its shift are the same for every
            // char.
            int w = x - (seed + x);
            int shift = w & 0x1f;
            z += w << shift;
            y = u ^ ((z | w) ^ z & 0x20c) - (u + w) * 481;
            x = w + (z << shift);
            b.append(ch);
            if (((Integer.rotateLeft(y, 3) ^ z ^ x) & 1) == 0) {
                L.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) L.add(b.toString());
        // toArray(new String[0]) returns a new array sized to the list.
        return L.toArray(new String[0]);
    }

    /**
     * Fills a new array of the first 32 bytes' length, keyed by base XOR seed. A null array gives
     * an empty result.
     */
    public byte[] scrambleBytesSeeded(byte[] data, int base) {
        int x = base ^ seed;
        int reverse = Integer.reverse(x);
        int y = 344640440;
        int z = reverse ^ 0x148acbb8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = y + (y - z);
            y = t - ((x ^ t) - Integer.rotateLeft(x, t & 0x1f));
            int seedNow = seed;
            // This parses as (y - seedNow) & 3.
            int sel = y - seedNow & 3;
            int u;
            if (sel != 0) {
                if (sel != 1) {
                    u = z - ((x + y) * 591 + (x + x));
                } else {
                    int v = Integer.rotateLeft(z, seedNow & 0x1f) + (x ^ x);
                    u = z + v;
                }
            } else {
                int v = y + b;
                u = z + v;
            }
            int[] ops = {(u + u) * 661, x << (b & 0x1f), x - seed, b ^ x};
            for (int k = 0; k < 4; k++) {
                int op = ops[k];
            }
            z = y + y;
            // Narrowing to byte keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(y, 2) + z ^ x);
        }
        return out;
    }

    /**
     * Builds a 16-bucket histogram, reading chars first to last, unlike the other bucket methods.
     * Because 16 is a power of two, the index is just the low 4 bits.
     */
    public int[] bucketCounts16(String s) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int y = 344639723;
        int x = bitCount ^ 0x148ac8eb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] c = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                int seedNow = seed;
                // y -= y + x - y * seedNow simplifies to y = y * seedNow - x with wrap-around.
                y -= y + x - y * seedNow;
                z ^= x - seedNow;
            }
            // ch reaches the state only through its low 5 bits as a rotate distance, so replacing
            // 'a' with 'A' (32 apart) leaves the histogram unchanged.
            z = Integer.rotateLeft(z, ch & 0x1f) - (y + seed);
            y = ((z | z) ^ z & 0x35e) + ((x | z) ^ x & 0x35c);
            x -= y * y + (x + z);
            c[((Integer.rotateLeft(y, 6) - x ^ z) & 0x7fffffff) % 16] += (x & 3) + 1;
        }
        return c;
    }

    /**
     * Returns one mixed int per element of the first 32. x, y and z carry across elements, so each
     * output depends on its value and all earlier ones, making this a chained transform rather
     * than an element-wise one.
     */
    public int[] mixInts(int[] values) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int y = 344640490;
        int x = bitCount ^ 0x148acbea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            x = x * z ^ (values[i] ^ y);
            for (int k = 1; k >= 0; k--) {
                if ((Integer.reverseBytes(seed) ^ y) > y) {
                    x += (Integer.reverseBytes(y) ^ x) + (Integer.bitCount(x) ^ y);
                } else {
                    y += y ^ k ^ x * y;
                }
            }
            // t is -z, and t - (x + t) is -x, so z becomes the negation of x.
            int t = z - (z + z);
            z = t - (x + t);
            out[i] = Integer.rotateLeft(y, 17) ^ z ^ x;
        }
        return out;
    }

    /**
     * Keeps a running total that subtracts each packed long, so out[i] is minus the wrapped sum of
     * packed values 0..i.
     */
    public long[] accumulateLongsNegated(int[] values) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int y = 344639959;
        int x = bitCount ^ 0x148ac9d7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 4;
            int shiftX;
            int shiftZ;
            // The do-while runs four times, with rounds 4, 3, 2 and 1 each mixed into y.
            do {
                shiftX = x & 0x1f;
                z += z << shiftX;
                shiftZ = z & 0x1f;
                y -= z ^ rounds ^ Integer.rotateRight(x, shiftZ);
            } while (--rounds > 0);
            Integer.rotateRight(y, shiftX);
            Integer.rotateRight(y, shiftZ);
            // (z ^ z) is 0, so y becomes -(z >> shiftZ), using the shift from the last round.
            y = (z ^ z) - (z >> shiftZ);
            x = x - ((y ^ y) - y * y) - (Integer.rotateRight(z, y & 0x1f) - (v + y) * 373);
            // x ^ x is 0, so z is reset to 0, and the packed value below is formed with z equal to
            // 0.
            z = x ^ x;
            acc -= (long) (Integer.rotateLeft(y, 2) ^ z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits left to right, so pieces keep their original order. The boundary test checks bit 2 of
     * the mixed value.
     */
    public List<String> splitOnMask(String s) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int y = 344640388;
        int x = bitCount ^ 0x148acb84;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> L = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int sel = z + x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x += seed * z + (y << (z & 0x1f));
                } else {
                    // z ^ z is 0, so selector 1 leaves y unchanged.
                    y ^= z ^ z;
                }
            } else {
                z += Integer.rotateRight(y, x & 0x1f);
            }
            x += z * ch - ((z | x) ^ z & 0x5c);
            int t = y - (z ^ z);
            z ^= seed + t + ((x | ch) ^ x & 0x158);
            Integer.rotateRight(t, t & 0x1f);
            for (int j = 0; j < 2; j++) {
                t -= Integer.rotateLeft(x, t & 0x1f);
            }
            y = t ^ z + t;
            b.append(ch);
            if ((4 & (Integer.rotateLeft(y, 4) ^ z ^ x)) == 0) {
                L.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) L.add(b.toString());
        return L;
    }

    /**
     * Produces one printable char (32..95) per input char for the first 64. The output length
     * equals the capped input length.
     */
    public String scrambleStringAlt(String s) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 344640176;
        int x = reverseBytes ^ 0x148acab0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // z enters y through (y + z) * 25 + z², and z is rebuilt from y and x further down.
            y = (y + z) * 25 + z * z;
            int t = z ^ (x ^ x) + ((y | z) ^ y & 0x385);
            int u = y - ch;
            Integer.rotateRight(u, ch & 0x1f);
            Integer.rotateRight(y, y & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each pass reads the current y through its rotate, so the four passes chain.
                y = (u >>> (t & 0x1f)) - Integer.rotateLeft(y, y & 0x1f);
            }
            // + binds tighter than ^, so x = seed ^ y ^ (t + y).
            x = seed ^ y ^ t + y;
            z = Integer.highestOneBit(y) ^ x;
            // map into the printable range 32..95
            b.append((char) (((Integer.rotateLeft(y, 29) ^ z ^ x) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Splits walking from the last char to the first, so pieces hold reversed text. A piece closes
     * when bit 2 of the test value is clear.
     */
    public List<String> splitReversed(String s) {
        int z = seed;
        int reverse = Integer.reverse(z);
        int y = 344640585;
        int x = reverse ^ 0x148acc49;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> L = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.reverseBytes(z);
            for (int j = 0; j < 4; j++) {
                x ^= x + z + (Integer.reverse(x) ^ y);
            }
            int shift = z & 0x1f;
            int t = y ^ Integer.rotateRight(y, shift) + (x >>> shift);
            z = (z & 0x13a ^ (z | z)) - (Integer.bitCount(seed) ^ x);
            x += z << (x & 0x1f);
            // k runs 1 then 0 and is added into z, so the two passes differ even when t is
            // unchanged.
            for (int k = 1; k >= 0; k--) {
                int u = z + ((t + t) * 327 + (x - seed));
                z = u + k + (u ^ t);
            }
            y = t - (((x | t) ^ x & 0x2ce) - Integer.rotateRight(z, seed & 0x1f));
            b.append(ch);
            if (((Integer.rotateLeft(y, 30) + x ^ z) & 4) == 0) {
                L.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the leftover piece. Null or empty input yields an empty list.
        if (b.length() > 0) L.add(b.toString());
        return L;
    }
}
