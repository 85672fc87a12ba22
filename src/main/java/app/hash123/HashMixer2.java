/*
 * Provides seeded bit-mixing routines that work independently of one another. Each method builds
 * its own local state words, mostly a, b and c, from the seed field, fixed constants and sometimes
 * an argument. It updates that state once per input element and then folds it into the result.
 * Inputs are clipped first: arrays to 32 elements, strings to 64 characters, and matrices to 16
 * rows of at most 16 cells. Null arrays, strings, maps and matrices count as empty. No method
 * assigns a field, so calls can come in any order and share only the seed they read.
 */
package app.hash123;

import app.hash76.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic bit-mixing transforms over numbers, arrays, strings and maps, all keyed by {@link #seed}. */
public final class HashMixer2 {

    /**
     * Read by the methods as key material and assigned by none of them. Equal inputs under an
     * equal seed therefore repeat their results, and changing the seed between calls changes what
     * later calls return.
     */
    public int seed = 102926;
    /**
     * Set once in the constructor. Methods whose parameter is also named salt see that argument
     * instead, because a parameter shadows a field of the same name.
     */
    public final long salt;

    public HashMixer2() {
        salt = 418581863L;
    }

    /**
     * Scales each of the first 32 inputs by ((bits & 0x7f) + 1) / (|c| + 1), taken from a running
     * state. That factor is positive and at most 128, so signs hold, 0.0 and -0.0 stay zero, and
     * NaN and infinities keep their kind. Example: masked bits 0 and c = 0 give factor 1, so the
     * input comes back unchanged.
     */
    public double[] mixDoubles(double[] inputs) {
        int a = seed;
        int b = 418582031;
        int c = Integer.reverseBytes(a) ^ 0x18f30e0f;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. Two doubles that
            // differ only in the high word, such as in sign, therefore give the same mix.
            int mix = c + (int) Double.doubleToLongBits(inputs[i]) * c;
            a -= Integer.rotateLeft(mix, seed & 0x1f);
            c = mix ^ seed ^ (Integer.reverse(b) ^ a);
            for (int j = 0; j < 3; j++) {
                // c * c equals c modulo 2^32 only when c is 0 or 1, because c and c - 1 never
                // share a factor of two. The else branch therefore runs only for those two values.
                if (c * c != c) {
                    c -= Integer.highestOneBit(c) ^ a;
                } else {
                    b += c * j - ((b | a) ^ b & 0x223);
                }
            }
            // Taking abs of the double avoids the int overflow at Integer.MIN_VALUE, so the
            // denominator is at least 1.
            out[i] = inputs[i] * (((Integer.rotateLeft(b, 24) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into x and picks one of four update paths. It then runs Euclid's
     * algorithm on |a| and |b|, each offset by a mixed byte plus 1, and XORs the gcd with the
     * mixed state. Both operands are widened to long before Math.abs, so Integer.MIN_VALUE becomes
     * 2147483648 instead of staying negative.
     */
    public long euclidMix(int a, int b) {
        int x = a ^ b ^ seed;
        int base = Integer.bitCount(x) ^ 0x18f310c2;
        int q = base + ((0x18f310c2 | seed) ^ 0x40);
        // Since & binds before ^ and + binds before ^, this is (418582722 + (x & ~0x28f)) ^ (q ^
        // seed). (x | x) ^ (x & m) is x with the mask bits cleared.
        int p = 418582722 + ((x | x) ^ x & 0x28f) ^ (q ^ seed);
        // The product is masked after multiplying, so sel falls in 0..3 and selects exactly one of
        // the branches below.
        int sel = p * seed & 3;
        if (sel == 0) {
            q -= (x + q) * 481 + (x ^ q);
        } else if (sel == 1) {
            q += seed ^ q;
        } else if (sel == 2) {
            p ^= Integer.rotateLeft(q, p & 0x1f);
        } else {
            q += p * x;
        }
        int r = p + (Integer.reverse(p) ^ p);
        int m = x - a - (r & 0x37a ^ (r | a));
        // Both operands start at 1 or more, so the loop never takes a remainder by zero and ends
        // with g1 as their gcd. Example: g1 = 13 and g2 = 19 step through (19, 13), (13, 6), (6,
        // 1) and (1, 0), returning 1.
        long g1 = Math.abs((long) a) + (x & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (m & 0xff) + 1L;
        while (g2 != 0L) {
            long t = g1 % g2;
            g1 = g2;
            g2 = t;
        }
        // Because + binds before ^, the gcd is XORed with x ^ (rotateLeft(m, 2) + q). That int is
        // sign-extended to long, so a negative mix flips all 32 high bits of the gcd.
        return g1 ^ (x ^ Integer.rotateLeft(m, 2) + q);
    }

    /**
     * Hashes up to the first 64 characters, last to first, under the key s ^ seed. Null is hashed
     * as "", so the two give the same int. With no characters the loop is skipped and the initial
     * state alone is folded into the result.
     */
    public int hashStringWithSeed(String input, int s) {
        int a = s ^ seed;
        int c = 418582300;
        int b = Integer.reverse(a) ^ 0x18f30f1c;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the clipped prefix backwards: for "abc" the loop sees c, b, a,
            // and for a 70-character string it uses characters 63 down to 0.
            char ch = input.charAt(n - 1 - i);
            // The two a terms cancel, so t starts each character equal to c.
            int t = a ^ (c ^ a);
            for (int j = 2; j > 0; j--) {
                if (t + j <= j) {
                    b ^= Integer.rotateRight(b, b & 0x1f);
                } else {
                    // By precedence this reads (seed | t) ^ (t & 0x3ac) ^ (bitCount(t) ^ t).
                    t ^= (seed | t) ^ t & 0x3ac ^ (Integer.bitCount(t) ^ t);
                }
            }
            c -= (seed + c) * 527;
            // Here the character joins the state. Through a it reaches the b update below and the
            // next iteration.
            a = t - ((c + ch) * 965 - ((c | ch) ^ c & 0x13b));
            b ^= (Integer.highestOneBit(ch) ^ a) - c * a;
        }
        return Integer.rotateLeft(c, 13) ^ a ^ b;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order. After each
     * character is appended, bit 1 of a mixed value decides whether the piece closes. Every piece
     * holds at least one character, any unfinished tail is added last, and joining the pieces
     * rebuilds the clipped input. A null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = 418582748;
        int c = Integer.reverse(a) ^ 0x18f310dc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // step folds a, b and seed together. Its low five bits also set how far c is rotated
            // in the next line.
            int step = a + (a - seed + (a - b));
            b += Integer.highestOneBit(b) ^ b ^ Integer.rotateLeft(c, step & 0x1f);
            int mixed = step + (Integer.rotateLeft(b, b & 0x1f) - (c >> (ch & 0x1f))) + c
                    ^ (Integer.lowestOneBit(c) ^ c);
            // Compares a rotated 32-bit word with the character code, 0..65535. The first branch
            // runs only on an exact match, so it needs the rotated word to fall in that range.
            if (Integer.rotateLeft(mixed, seed & 0x1f) == ch) {
                int t = b ^ mixed;
                b = t - (c - seed ^ (t + c) * 49);
            } else {
                mixed += Integer.reverseBytes(ch) ^ mixed;
            }
            a = mixed + ((c << (c & 0x1f)) - (b - c));
            cur = cur.append(ch);
            // Reads as (((rotateLeft(b, 7) - c) ^ a) & 2) == 0. A zero bit closes the piece that
            // now ends with ch.
            if (((Integer.rotateLeft(b, 7) - c ^ a) & 2) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            pieces.add(cur.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Returns an array as long as the first 32 input bytes, filled from a state that starts at s ^
     * seed and advances once per position. A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] data, int s) {
        int a = s ^ seed;
        int c = 418582184;
        int b = Integer.reverseBytes(a) ^ 0x18f30ea8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int rolled = a + Integer.rotateRight(a, a & 0x1f);
            int shifted = c - (rolled >>> (b & 0x1f));
            int mixed = b ^ (seed + rolled) * 375;
            int shift = shifted & 0x1f;
            a = rolled + Integer.rotateRight(rolled, shift);
            if ((Integer.reverseBytes(1) ^ a) == a) {
                b = mixed + (a ^ mixed);
            } else {
                b = mixed ^ (Integer.rotateLeft(mixed, 1) ^ (Integer.reverse(shifted) ^ shifted));
            }
            c = shifted + (Integer.rotateLeft(shifted, shift) - Integer.rotateRight(shifted, shift));
            // By precedence this is (rotateLeft(c, 29) + b) ^ a, and the cast to byte keeps only
            // its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 29) + b ^ a);
        }
        return out;
    }

    /**
     * Hashes up to a 16 by 16 corner of a possibly jagged matrix, row by row, and packs the final
     * state into a long. Null rows are skipped and each row is clipped to its own length. So {{1},
     * null}, {{1}, {}} and {{1}} all give the same hash.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int b = 418582509;
        int c = Integer.reverseBytes(a) ^ 0x18f30fed;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // c + c * v equals c * (v + 1) with wrap-around, so v = -1 resets c to 0.
                c += c * v;
                // Java reduces an int shift count modulo 32 anyway, so the mask only makes the
                // 0..31 range explicit.
                b ^= b << (a & 0x1f);
                for (int k = 2; k > 0; k--) {
                    if (a - b >= c) {
                        b -= seed + b ^ (c + seed) * 377;
                    } else {
                        c += Integer.rotateRight(a, b & 0x1f);
                    }
                }
                if (c >>> (seed & 0x1f) > b) {
                    c += (Integer.reverse(c) ^ c) + (b >>> (c & 0x1f));
                    b += b + a;
                } else {
                    a += ((v | a) ^ a & 0x19f) + (Integer.highestOneBit(b) ^ c);
                }
                a -= (c + b) * 431;
            }
        }
        // The mixed word goes into the high 32 bits and b, masked to unsigned, into the low 32.
        // Without the mask a negative b would be sign-extended and flip the high word. Example: b
        // = -1 gives low word 0xffffffff and leaves the high word untouched.
        return ((long) (Integer.rotateLeft(b, 25) + c ^ a) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Returns a running total for each of the first 32 values. out[0] is minus the first packed
     * step, and out[i] is out[i - 1] minus the step for position i. The long arithmetic wraps on
     * overflow instead of failing.
     */
    public long[] cumulativeHashes(int[] values) {
        int a = seed;
        int b = 418582857;
        int c = Integer.reverseBytes(a) ^ 0x18f31149;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b - (a + a ^ (Integer.reverseBytes(b) ^ c));
            // (c | c) is c and & binds before ^, so a is reset from c alone with the 0x261 bits
            // cleared.
            a = (c | c) ^ c & 0x261;
            int sw = Integer.rotateRight(t, seed & 0x1f) & 3;
            if (sw == 1) {
                Integer.reverse(t);
            } else if (sw == 3) {
                c = Integer.rotateLeft(c, c & 0x1f) - (c & 0x18f ^ (t | c));
            }
            // The input value joins here. Precedence makes this (seed ^ a) - ((v | a) ^ (a &
            // 0x38c)).
            b = (seed ^ a) - ((v | a) ^ a & 0x38c);
            // Each step is packed as high word (rotateLeft(b, 11) + c) ^ a and low word b, then
            // subtracted. A one-element input with step s therefore yields {-s}.
            acc -= ((long) (Integer.rotateLeft(b, 11) + c ^ a) << 32) ^ (b & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map. Its key is prefix + original key + a hex
     * tag from state that advances per entry, and its value is the original value as text. The
     * input map's iteration order drives the state, so the same entries in another order can get
     * other tags. If two built keys are equal, the later put replaces the earlier value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int b = 418582144;
        int c = Integer.reverseBytes(a) ^ 0x18f30e80;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as "".
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode can be taken
            // without a null check. Values are converted the same way.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            b = (Integer.bitCount(seed) ^ c) + (b ^ ((b | b) ^ b & 0x39c) + b * c) * a
                    - (c << (a & 0x1f) ^ (c + hk) * 871);
            if ((b ^ seed) <= a) {
                b = c + a - Integer.rotateRight(c, c & 0x1f) ^ b;
                a ^= Integer.bitCount(c) ^ c;
            } else {
                c -= (c ^ seed) + (seed + c) * 405;
            }
            int t = c - (seed * c + ((hk | a) ^ a & 9));
            for (int i = 0; i < 3; i++) {
                a -= seed + b;
            }
            c = t + (((t | seed) ^ t & 0x103) - (Integer.reverse(seed) ^ t));
            // toHexString prints the tag as unsigned hex with no leading zeros, 1 to 8 digits.
            // Example: prefix "p", key "k" and tag -1 give "pkffffffff".
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 14) - c ^ a);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last to first, under salt ^ seed, where salt is the argument.
     * Null counts as "".
     */
    public int digestString(String s, int salt) {
        int a = salt ^ seed;
        int c = 418582326;
        int b = Integer.reverseBytes(a) ^ 0x18f30f36;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Four rounds of the c update run per character before the character joins in at the t
            // step.
            for (int j = 0; j < 4; j++) {
                c ^= (b + c) * 235 - (c + c) * 739;
            }
            c ^= (seed | a) ^ a & 0x337 ^ b * c;
            // Reads as b ^ ((b * ch) + (b >> (b & 0x1f))). The arithmetic shift keeps b's sign
            // bit.
            int t = b ^ b * ch + (b >> (b & 0x1f));
            b = t ^ (c - ch ^ c - t);
        }
        return Integer.rotateLeft(c, 5) - b ^ a;
    }

    /**
     * Builds a new insertion-ordered map with keys prefix + key + hex tag and values converted by
     * String.valueOf. Null keys and values become the text "null". A null map gives an empty map,
     * a null prefix counts as "", and equal built keys keep only the last value.
     */
    public Map<String, String> digestMapEntries(Map<String, String> map, String prefix) {
        int a = seed;
        int b = 418582710;
        int c = Integer.reverseBytes(a) ^ 0x18f310b6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int rolled = c - Integer.rotateLeft(c, hk & 0x1f);
            int t;
            if ((rolled ^ rolled) >= hk) {
                t = rolled ^ (Integer.reverseBytes(hk) ^ b ^ a + b);
                b -= b - t + ((t | hk) ^ t & 0x24e);
            } else {
                t = rolled + ((Integer.lowestOneBit(b) ^ rolled) + (Integer.bitCount(b) ^ a));
            }
            c = t ^ (a << (b & 0x1f)) - (hk + a) * 851;
            Integer.highestOneBit(b);
            for (int i = 0; i < 3; i++) {
                c -= c;
            }
            b = seed + a;
            // The tag is toHexString's unsigned form, 1 to 8 lowercase hex digits, appended after
            // the original key.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 30) + c ^ a);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks the same clipped, null-row-skipping region as hashMatrix, with its own start state and
     * mixing. It packs rotateLeft(b, 24) ^ a ^ c into the high word and b into the low word.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int a = seed;
        int b = 418582837;
        int c = Integer.reverse(a) ^ 0x18f31135;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                a ^= Integer.rotateRight(c, a & 0x1f) + (c - b);
                int d = a - c;
                // (d ^ d) is 0, so b becomes d + c + v. This is where each cell's value joins the
                // state.
                b = d + ((d ^ d) + (c + v));
                // 233 is odd and so invertible modulo 2^32. Exactly one residue of a + b makes the
                // wrapped product equal 16.
                if ((a + b) * 233 == 16) {
                    c = c - (c + b) + seed ^ b * seed;
                } else {
                    // Only the low five bits of v set the shift, so v = 33 and v = 1 shift alike.
                    int shift = v & 0x1f;
                    a -= a >>> shift ^ Integer.rotateLeft(a, shift);
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 24) ^ a ^ c) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Clipped matrix hash in row order that skips null rows. It packs (rotateLeft(b, 15) - c) ^ a
     * high and b low.
     */
    public long hashMatrixB(int[][] matrix) {
        int a = seed;
        int b = 418582257;
        int c = Integer.reverse(a) ^ 0x18f30ef1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // b - seed equals b exactly when seed is 0 modulo 2^32, so the else branch runs
                // only with a zero seed.
                if (b - seed != b) {
                    b = (b ^ Integer.reverseBytes(a)) - (a << (c & 0x1f));
                } else {
                    a -= a - v + Integer.rotateLeft(c, a & 0x1f);
                }
                Integer.highestOneBit(seed);
                for (int k = 0; k < 4; k++) {
                    c ^= b ^ b;
                }
                int t = b ^ c + b;
                // - binds before ^: this is (t - ((a << (a & 0x1f)) - (t - seed))) ^ ((a >> (v &
                // 0x1f)) ^ ((a + c) * 273)). Outside the zero-seed branch, v enters only as the
                // shift count.
                b = t - ((a << (a & 0x1f)) - (t - seed)) ^ (a >> (v & 0x1f) ^ (a + c) * 273);
            }
        }
        return ((long) (Integer.rotateLeft(b, 15) - c ^ a) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex tag 0..1f from
     * state advanced per token. Keys keep first-seen order. Null tokens count under the tag alone.
     * Example: "ab" with tag 26 is counted under "ab1a", and " ab " with the same tag shares that
     * key.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int c = 418582265;
        int b = Integer.bitCount(a) ^ 0x18f30ef9;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            // A null token hashes as 0, and "".hashCode() is also 0, so null and empty tokens feed
            // the state alike.
            int hk = tk == null ? 0 : tk.hashCode();
            int t = c ^ Integer.rotateLeft(a, a & 0x1f) + ((a | b) ^ b & 0x310);
            a = ((t | b) ^ t & 0x3b9) - (t << (t & 0x1f));
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateLeft(t, seed & 0x1f) < b) {
                    t = t & 0x1f6 ^ (t | hk) ^ ((seed | b) ^ b & 0x6d);
                } else {
                    int shift = k & 0x1f;
                    a ^= b >>> shift ^ Integer.rotateRight(b, shift);
                }
            }
            int u = b - ((a ^ a) + ((t | a) ^ t & 0x27f));
            c = (u >> (u & 0x1f)) - Integer.rotateLeft(t, a & 0x1f);
            b = u + ((u + c) * 295 ^ a - c);
            String kp = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 1) + b ^ a) & 0x1f);
            Integer prev = counts.get(kp);
            // A new key starts at 1 and a repeated key gains 1, so the counts sum to the number of
            // tokens processed.
            counts.put(kp, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes a, b and seed, then picks one of three paths from (y - z) & 3. It then runs Euclid's
     * algorithm on |a| and |b|, each offset by a mixed byte plus 1, and XORs the gcd with the
     * remaining state.
     */
    public long gcdMix2(int a, int b) {
        int x = a ^ b ^ seed;
        int r = 418582591;
        int y = Integer.bitCount(x) ^ 0x18f3103f;
        int z = x + (x << (x & 0x1f));
        // - binds before &, so sel is (y - z) & 3. Values 2 and 3 share the last branch, where the
        // ternary tells them apart.
        int sel = y - z & 3;
        if (sel == 0) {
            r = 0x18f3103f ^ Integer.reverse(y);
        } else if (sel == 1) {
            z ^= (418582591 << (seed & 0x1f)) - Integer.rotateLeft(418582591, z & 0x1f);
        } else {
            z -= sel != 2 ? y * seed : y & 0x75 ^ (y | z) ^ y >> (y & 0x1f);
        }
        // z * z wraps modulo 2^32, so sq can be negative.
        int sq = z * z;
        int m = z - Integer.rotateLeft(z, r & 0x1f);
        // Both start at 1 or more, so the loop ends with g1 as their gcd, at least 1.
        long g1 = Math.abs((long) a) + (m & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (r & 0xff) + 1L;
        while (g2 != 0L) {
            long t = g1 % g2;
            g1 = g2;
            g2 = t;
        }
        // The right side is m ^ (rotateLeft(r, 13) - sq), sign-extended to long before the XOR
        // with the gcd.
        return g1 ^ (m ^ Integer.rotateLeft(r, 13) - sq);
    }

    /**
     * Maps the first 64 characters, taken last to first, to the same number of characters in the
     * range 32..95. Each output comes from the state after its character. Null counts as "".
     * Example: "ab" gives two characters, the first driven by 'b'.
     */
    public String scrambleString(String s) {
        int a = seed;
        int c = 418581990;
        int b = Integer.reverseBytes(a) ^ 0x18f30de6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = ((b | ch) ^ b & 0x261) - (c << (ch & 0x1f));
            a ^= t * b;
            for (int k = 3; k > 0; k--) {
                if ((a + b) * 541 == a) {
                    t ^= (t + b) * 429 - (b + b);
                } else {
                    a += t - b ^ (b ^ b);
                }
            }
            c = t + (ch + b);
            // By precedence this is ((rotateLeft(c, 12) + b) ^ a) & 0x3f, a code in 0..63. Code
            // 33, for instance, becomes char 65, 'A'.
            int code = (Integer.rotateLeft(c, 12) + b ^ a) & 0x3f;
            char out = (char) (32 + code); // printable
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into pieces, reading them last to first, so the pieces hold
     * reversed text. Joining them gives the clipped string reversed; for "abc" the pieces are cut
     * from "cba". A piece closes when bit 0 of the mixed value is 0. Any tail is kept, and an
     * empty input gives an empty array.
     */
    public String[] splitByBits(String s) {
        int a = seed;
        int c = 418582295;
        int b = Integer.reverse(a) ^ 0x18f30f17;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            b -= Integer.highestOneBit(a) ^ a;
            int t = a - ((b | a) ^ b & 0x1e5);
            for (int k = 3; k > 0; k--) {
                // Three rounds bind t and c together. seed * c wraps on overflow.
                t += (Integer.highestOneBit(c) ^ b) + seed * c;
                c ^= t - c;
            }
            int shift = ch & 0x1f;
            a = t - (c - ((t << shift) - Integer.rotateLeft(t, shift)) ^ b ^ (seed + t) * 643);
            Integer.rotateRight(b, shift);
            // The zero-filling shift makes c non-negative whenever a's low five bits are nonzero.
            // With a zero shift, c is a itself.
            c = a >>> (a & 0x1f);
            cur = cur.append(ch);
            boolean split = ((Integer.rotateLeft(c, 5) ^ a ^ b) & 1) == 0;
            if (split) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Fills an output as long as the first 32 bytes from a state keyed by salt ^ seed, the salt
     * argument. Each input byte joins the state through the a update. A null array gives an empty
     * result.
     */
    public byte[] mixBytesWithKey(byte[] values, int salt) {
        int a = salt ^ seed;
        int c = 418582082;
        int b = Integer.reverse(a) ^ 0x18f30e42;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte vv = values[i];
            b += seed ^ b;
            c ^= (c ^ a) + (b ^ a);
            for (int k = 3; k > 0; k--) {
                if (b * seed != a) {
                    a = a + a + b * b;
                } else {
                    b += b ^ c;
                }
            }
            // a * a wraps and is compared with the byte after sign extension, a value in
            // -128..127.
            if (a * a == vv) {
                c = c * vv - ((a | a) ^ a & 0x298);
            } else {
                a ^= (a | seed) ^ a & 0x2e4;
            }
            // vv is sign-extended here, so the byte 0xff enters as -1.
            a += (vv ^ c) + ((c | b) ^ c & 0x3a9);
            // Only the low 8 bits of (rotateLeft(c, 25) ^ a ^ b) survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(c, 25) ^ a ^ b);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 7 buckets, adding a weight of 1 to
     * 4 to the chosen bucket. The counts therefore total between n and 4n, for example 5 to 20 for
     * a 5-character string. Null or empty input gives seven zeros.
     */
    public int[] histogramSeven(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x18f30fb9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] h = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a = b * a - (a ^ 0x18f30fb9);
            int extra = (b + a) * 995 ^ b;
            for (int k = 2; k > 0; k--) {
                // a - k > a holds only when the subtraction wraps, that is when a lies within k of
                // Integer.MIN_VALUE.
                if (a - k > a) {
                    a -= (extra << (ch & 0x1f)) + (Integer.bitCount(extra) ^ extra);
                } else {
                    extra -= (Integer.reverse(418582457) ^ 0x18f30fb9) - Integer.rotateRight(418582457, a & 0x1f);
                }
            }
            int d = extra - (extra + a);
            b = d - (((d | ch) ^ d & 0xa1) - (a + a) * 727);
            // Clearing the sign bit before % 7 keeps the index in 0..6. A masked value of 20 lands
            // in bucket 6.
            int bucket = ((Integer.rotateLeft(418582457, 20) - b ^ a) & 0x7fffffff) % 7;
            // (b & 3) + 1 gives a weight of 1 to 4.
            h[bucket] += (b & 3) + 1;
        }
        return h;
    }

    /**
     * Counts the first 32 tokens under trimmed text plus a 0..1f hex tag, with the same key and
     * null rules as countTokens but its own state mixing. The token hash reaches the state only in
     * the b update just before the tag is taken.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int a = seed;
        int c = 418582820;
        int b = Integer.reverse(a) ^ 0x18f31124;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            int hk = tk == null ? 0 : tk.hashCode();
            int t = a ^ b * b;
            for (int k = 1; k >= 0; k--) {
                int shift = c & 0x1f;
                b -= Integer.rotateRight(t, shift);
                int rolled = Integer.rotateRight(c, k & 0x1f);
                c += Integer.rotateLeft(c, shift) ^ rolled;
            }
            Integer.rotateRight(t, hk & 0x1f);
            for (int k = 0; k < 4; k++) {
                b -= Integer.rotateRight(t, seed & 0x1f) + seed * c;
            }
            int orSelf = b | b;
            a = b & 0x146 ^ orSelf ^ (Integer.reverseBytes(seed) ^ b);
            // By precedence this is (orSelf ^ (b & 0x11b)) - ((hk | b) ^ (b & 0x3b2)).
            b ^= (orSelf ^ b & 0x11b) - ((hk | b) ^ b & 0x3b2);
            String kp = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 13) + b ^ a) & 0x1f);
            Integer prev = counts.get(kp);
            counts.put(kp, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 64 characters, last to first, under salt ^ seed from the salt argument. Null
     * counts as "", and with no characters the initial state is folded straight into the result.
     */
    public int hashStringSeeded(String s, int salt) {
        int a = salt ^ seed;
        int c = 418582445;
        int b = Integer.reverse(a) ^ 0x18f30fad;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = ((a | c) ^ a & 0x3aa) - (b ^ Integer.reverse(b));
            int u = a - ((t << (a & 0x1f)) - Integer.rotateLeft(c, t & 0x1f));
            // (u ^ u) is 0, so each of the four rounds starts w from the current c.
            for (int k = 0; k < 4; k++) {
                int w = c + (u ^ u);
                c = w + ((u + k) * 595 - (Integer.reverseBytes(seed) ^ w));
            }
            int d = u - (t ^ t);
            // The character enters only here. * and - bind before ^, so a = d ^ (((ch + t) * 33) -
            // (d + d) * 239).
            a = d ^ (ch + t) * 33 - (d + d) * 239;
            // Reads as (c * c) ^ (t + seed).
            b = c * c ^ t + seed;
        }
        return Integer.rotateLeft(c, 9) ^ a ^ b;
    }

    /**
     * Returns one int per value for the first 32 values, each read from the state after that value
     * is mixed in. A null array gives an empty result.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int c = 418582233;
        int b = Integer.reverseBytes(a) ^ 0x18f30ed9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int vv = values[i];
            c ^= (Integer.reverse(b) ^ b) - ((b | b) ^ b & 0x2e5);
            a -= a ^ b;
            // Each value joins here, XORed with b and a wrapped product of the state, before seed
            // + c is subtracted.
            b = (b ^ vv ^ (b + a) * 727) - (seed + c);
            for (int k = 0; k < 4; k++) {
                // The rotation distance comes from a, which changes every round, so the four
                // rounds need not rotate by the same amount.
                a -= Integer.rotateRight(c, a & 0x1f);
            }
            out[i] = Integer.rotateLeft(c, 11) ^ a ^ b;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into a list of pieces. A piece closes when
     * ((rotateLeft(c, 1) + b) ^ a) & 7 is 0. Any tail is appended, and an empty input gives an
     * empty list. The list is a fresh ArrayList that the caller may change.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int c = 418582755;
        int b = Integer.reverseBytes(a) ^ 0x18f310e3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Both XOR terms are 0, so t equals c.
            int t = c - ((b ^ b) + (c ^ c));
            c = t ^ ((a | ch) ^ a & 0xf0);
            b = a * ch - ((b ^ (t ^ t)) + a) * 645;
            for (int k = 0; k < 4; k++) {
                // c * b wraps and is compared with the round number 0..3.
                if (c * b <= k) {
                    b -= (a + c) * 41 ^ b >> (a & 0x1f);
                } else {
                    a -= a * c ^ (seed + c) * 57;
                }
            }
            cur = cur.append(ch);
            boolean split = ((Integer.rotateLeft(c, 1) + b ^ a) & 7) == 0;
            if (split) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Scales each of the first 32 values by ((bits & 0x7f) + 1) / (|b| + 1) from the running
     * state. The factor is positive, so signs, zeros, NaN and infinities keep their kind.
     */
    public double[] mixDoubleArray(double[] values) {
        int a = seed;
        int c = 418581986;
        int b = Integer.reverse(a) ^ 0x18f30de2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            a = ((a + b) * 153 ^ b - seed) - (b + c) * 313;
            b = (b << (a & 0x1f) ^ (Integer.highestOneBit(b) ^ b)) + ((a | c) ^ a & 0x109);
            for (int k = 1; k > 0; k--) {
                int sum = b + c;
                // b + c < c holds when b is negative and the sum does not wrap, or when b is
                // positive and the sum wraps past Integer.MAX_VALUE.
                if (sum < c) {
                    c -= a * c + sum * 287;
                } else {
                    c = c + seed + (a ^ b);
                }
            }
            c -= Integer.rotateRight(c, b & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(c, 2) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Returns one int per value for the first 32 values. A value affects the state only through
     * the vv * c == c test, which picks how a is updated.
     */
    public int[] mixIntArray(int[] values) {
        int a = seed;
        int c = 418582726;
        int b = Integer.reverseBytes(a) ^ 0x18f310c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int vv = values[i];
            int t = a - (a ^ a);
            // This holds for vv = 1, and otherwise only when (vv - 1) * c wraps to 0, for example
            // when c is 0.
            if (vv * c == c) {
                a = t + ((t + t) * 271 + (Integer.bitCount(b) ^ c));
                // Reads as (c & 0x26e) ^ c, which is c with the 0x26e bits cleared.
                c = c & 0x26e ^ (c | c);
            } else {
                a = t ^ (b >>> (seed & 0x1f)) + ((b | c) ^ b & 0xf);
            }
            b -= c + c;
            // sel 2 and 3 share the last branch.
            int sel = Integer.rotateLeft(c, a & 0x1f) & 3;
            if (sel == 0) {
                b -= b * b;
            } else if (sel == 1) {
                c ^= Integer.lowestOneBit(b) ^ c;
            } else {
                c -= (a + c) * 323;
            }
            // c + c * c is c * (c + 1), a product of adjacent integers. It is even, and
            // wrap-around keeps it even.
            c += c * c;
            out[i] = Integer.rotateLeft(c, 5) + b ^ a;
        }
        return out;
    }

    /**
     * Passes v through a new Mixer2's mixInt, then mixes that result with seed through fixed steps
     * and one branch. The outcome depends on v only through that call.
     */
    public int mixInt(int v) {
        int mixed = new Mixer2().mixInt(v);
        int a = seed ^ mixed;
        int b = Integer.reverseBytes(a) ^ 0x18f31035;
        int c = 418582581 - (Integer.rotateRight(418582581, 21) - (mixed ^ b));
        int d;
        if ((b + seed) * 633 != a) {
            a ^= c - b;
            d = b + (c + a);
        } else {
            d = b - c * c;
        }
        int e = (Integer.bitCount(seed) ^ d) + (c - c) ^ a;
        // By precedence this is e ^ (rotateLeft(c - (e + e) * 49, 15) + d).
        return e ^ Integer.rotateLeft(c - (e + e) * 49, 15) + d;
    }

    /**
     * Counts the first 32 tokens under trimmed text plus a 0..1f hex tag. The tag state advances
     * per position from seed alone, so two arrays of the same length get the same tag sequence.
     * Null tokens count under the tag alone.
     */
    public Map<String, Integer> countStringsTrimmed(String[] tokens) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x18f31001;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            if (tk != null) {
                tk.hashCode();
            }
            for (int k = 4; k > 0; k--) {
                if ((Integer.bitCount(seed) ^ 0x18f31001) <= b) {
                    a ^= 0x31e62002;
                } else {
                    b ^= Integer.rotateLeft(418582529, a & 0x1f) + (k + 418582528);
                }
            }
            b -= (418582529 >>> (seed & 0x1f)) - (b ^ a);
            // - binds before ^, so t = a ^ -(b ^ a).
            int t = a ^ 0 - (b ^ a);
            // The t terms cancel, leaving a equal to b.
            a = t ^ (t ^ b);
            String kp = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(418582529, 13) - b ^ a) & 0x1f);
            Integer prev = counts.get(kp);
            counts.put(kp, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 inputs by ((bits & 0x7f) + 1) / (|b| + 1). The low 32 bits of
     * each input's pattern feed the state. The factor is positive, so signs, zeros, NaN and
     * infinities keep their kind.
     */
    public double[] mixDoublesAlt(double[] inputs) {
        int a = seed;
        int c = 418582629;
        int b = Integer.bitCount(a) ^ 0x18f31065;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int mix = (int) Double.doubleToLongBits(inputs[i]);
            // The shift is the low five bits of the pattern's low word.
            int shift = mix & 0x1f;
            for (int k = 4; k > 0; k--) {
                c -= Integer.rotateRight(a, shift) - c * a;
                a ^= b + b;
            }
            int u = b - (b + c);
            int fx = a + ((a + a) * 627 - (c - u));
            // Reads as ((fx + u) * 689) & 3, a case in 0..3.
            int sel = (fx + u) * 689 & 3;
            if (sel == 0) {
                Integer.rotateRight(c, shift);
            } else if (sel == 1) {
                fx ^= fx * mix;
            } else if (sel == 2) {
                Integer.rotateRight(fx, u & 0x1f);
            }
            // The input's bit word enters b here, and through b the next value's a and the output
            // scale.
            b = fx - mix;
            a = fx + (((mix | fx) ^ fx & 0xb8) - ((seed | b) ^ b & 0x366));
            out[i] = inputs[i] * (((Integer.rotateLeft(c, 21) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Assigns the first 32 values, visited last to first, to buckets 0..15. Returns a TreeMap in
     * ascending bucket order whose lists keep visiting order. Each list stores vv ^ b for that
     * step, not the raw value. Buckets that receive nothing are absent, and a null array gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int c = 418582181;
        int b = Integer.bitCount(a) ^ 0x18f30ea5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int vv = values[n - 1 - i];
            int t = b ^ (seed ^ a) - Integer.rotateRight(a, b & 0x1f);
            int rolled = Integer.rotateRight(c, t & 0x1f);
            b = (Integer.reverseBytes(t) ^ c) + rolled;
            // The selector is masked to 0..3, which names one of the four numbered cases.
            switch ((Integer.lowestOneBit(b) ^ a) & 3) {
                case 0:
                    c += c * vv + ((b | c) ^ b & 0xaf);
                    break;
                case 1:
                    c = Integer.rotateLeft(c, c & 0x1f);
                    break;
                case 2:
                    // a - a cancels, so this is a -= b - vv.
                    a -= a - a + (b - vv);
                    break;
                case 3:
                    c += a - c;
                    break;
                default:
                    a ^= (a | vv) ^ a & 0x24f;
                    break;
            }
            c ^= (c | vv) ^ c & 0x345;
            // Clearing the sign bit before % 16 gives 0..15. A masked value of 35 lands in bucket
            // 3.
            int bucket = ((Integer.rotateLeft(c, 13) + b ^ a) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(vv ^ b);
        }
        return buckets;
    }

    /**
     * Counts the first 32 tokens under trimmed text plus a 0..1f hex tag. The token's hash feeds c
     * over four rounds before the tag is taken. Null tokens hash as 0 and count under the tag
     * alone.
     */
    public Map<String, Integer> countHashed(String[] tokens) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x18f30f24;
        int c = 418582308;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            int hk = tk == null ? 0 : tk.hashCode();
            b += b * a;
            for (int k = 4; k > 0; k--) {
                c -= (c + hk) * 65;
                // k runs 4 down to 1, so b loses c shifted arithmetically by 4, 3, 2 and 1.
                b -= c >> (k & 31);
            }
            c += a * seed;
            // The arithmetic shift copies b's sign into a.
            a = b >> (c & 31);
            String kp = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString(((Integer.rotateLeft(c, 1)) ^ a ^ b) & 31);
            Integer prev = counts.get(kp);
            counts.put(kp, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Clipped matrix hash in row order that skips null rows. It packs ((rotateLeft(b, 23) - c) ^
     * a) high and b low. A cell value is read only as a rotation count, v & 0x1f, in the sel == 0
     * path.
     */
    public long hashMatrixC(int[][] matrix) {
        int a = seed;
        int b = 418581982;
        int c = Integer.bitCount(a) ^ 0x18f30dde;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // * binds before ^ and the b terms cancel, so b becomes a ^ (a * b).
                b ^= b ^ a ^ a * b;
                int t = c ^ Integer.highestOneBit(c);
                int u = t - t * seed;
                // (seed * u) & 3 picks sel in 0..3, and 2 and 3 share the last branch.
                int sel = seed * u & 3;
                if (sel == 0) {
                    u ^= (b >>> (a & 0x1f)) - Integer.rotateRight(u, v & 0x1f);
                } else if (sel == 1) {
                    u += (u | a) ^ u & 0x22;
                } else {
                    a ^= u + b - a * b;
                }
                // Reads as u ^ (u - a).
                c = u ^ u - a;
                a = seed * b;
            }
        }
        return ((long) (Integer.rotateLeft(b, 23) - c ^ a) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Spreads the first 64 character positions over 10 buckets, adding a weight of 1 to 4 each
     * time. Totals therefore range from n to 4n, and null or empty input gives ten zeros.
     */
    public int[] histogramTen(String s) {
        int a = seed;
        Integer.bitCount(a);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] h = new int[10];
        int c = 418582122;
        for (int i = 0; i < n; i++) {
            Integer.bitCount(s.charAt(n - 1 - i));
            for (int k = 0; k < 2; k++) {
            }
            int b = a ^ c;
            // By precedence this is b ^ (b & 0x330), b with those bits cleared.
            int masked = (b | b) ^ b & 0x330;
            for (int k = 1; k > 0; k--) {
                c ^= b >> (c & 0x1f);
                b ^= (b >>> (b & 0x1f)) + ((b | b) ^ b & 0x1d3);
            }
            int sum = masked + (seed + b + (b + b));
            int mixed = b ^ (Integer.highestOneBit(c) ^ c) + Integer.rotateLeft(c, seed & 0x1f);
            a = sum ^ mixed >> (c & 0x1f);
            // Clearing the sign bit before % 10 gives 0..9. A masked value of 23 lands in bucket
            // 3.
            int bucket = ((Integer.rotateLeft(c, 12) ^ a ^ mixed) & 0x7fffffff) % 10;
            // (mixed & 3) + 1 gives a weight of 1 to 4.
            h[bucket] += (mixed & 3) + 1;
        }
        return h;
    }

    /**
     * Runs a state keyed by seed ^ target across the first 32 values and notes each position whose
     * derived value equals target. The loop never stops early, so the last match wins. -1 is
     * returned when nothing matches or the array is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = 418582836;
        int c = Integer.reverseBytes(a) ^ 0x18f31134;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The case comes from the two low bits of a rotated b, so it is 0..3.
            switch (Integer.rotateLeft(b, seed & 0x1f) & 3) {
                case 0:
                    a = (b | b) ^ b & 0xa3;
                    break;
                case 1:
                    a = (a | c) ^ c & 0x47;
                    break;
                case 2:
                    a += Integer.rotateLeft(a, seed & 0x1f) + (a - v);
                    break;
                case 3:
                    c += Integer.rotateLeft(c, v & 0x1f) - Integer.rotateRight(a, c & 0x1f);
                    break;
                default:
                    b -= a * c;
                    break;
            }
            // * binds first, then +, then ^, so e = a ^ ((c * c) + (b + c)).
            int e = a ^ c * c + (b + c);
            b ^= (e + e) * 489 + (e >>> (c & 0x1f));
            c ^= (e + b) * 167 + (seed + c);
            int t;
            // reverseBytes(v) is 0 only for v = 0, so this test fails, and the else branch runs,
            // only for a zero value.
            if ((Integer.reverseBytes(v) ^ e) != e) {
                int u = e + ((e + seed) * 459 + (b + v));
                t = u - (((seed | c) ^ c & 0x1a1) + (b >>> (u & 0x1f)));
            } else {
                t = e + (b >>> (b & 0x1f));
            }
            a = t ^ ((v | b) ^ b & 0x4f ^ (b ^ b));
            // Reads as ((rotateLeft(b, 5) - c) ^ a) == target.
            if ((Integer.rotateLeft(b, 5) - c ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns one byte per position for the first 32 bytes, from a state keyed by s ^ seed. Each
     * byte joins through one of two branches. A null array gives an empty result.
     */
    public byte[] mixBytesAlt(byte[] data, int s) {
        int a = s ^ seed;
        int c = 418582347;
        int b = Integer.reverse(a) ^ 0x18f30f4b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte vv = data[i];
            int t;
            // With wrap-around, b - c >= b holds when c is not positive and the subtraction does
            // not wrap, or when a positive c makes it wrap.
            if (b - c >= b) {
                int u = c + (Integer.rotateLeft(c, b & 0x1f) + (vv + c) * 685);
                // u - u is 0, so t equals u.
                t = u ^ u - u;
            } else {
                t = c ^ seed * c + (Integer.bitCount(vv) ^ b);
            }
            int w = seed * b + (t + b);
            c = w - (a >> (b & 0x1f) ^ (w ^ w));
            b = b + Integer.rotateRight(a, c & 0x1f) + (a - seed ^ Integer.rotateRight(c, a & 0x1f));
            // The a terms cancel, leaving a equal to c.
            a ^= a ^ c;
            // Only the low 8 bits of rotateLeft(c, 30) ^ a ^ b reach the output.
            out[i] = (byte) (Integer.rotateLeft(c, 30) ^ a ^ b);
        }
        return out;
    }

    /**
     * Groups the first 32 values, in order, into buckets 0..13. A LinkedHashMap keeps the buckets
     * in first-use order. Each list stores vv ^ b for that step, and a null array gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> bucketByHashMod(int[] values) {
        int a = seed;
        int c = 418581935;
        int b = Integer.reverse(a) ^ 0x18f30daf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int vv = values[i];
            // Reads as a -= rotateRight(a, seed & 0x1f) ^ (seed + c).
            a -= Integer.rotateRight(a, seed & 0x1f) ^ seed + c;
            for (int k = 1; k > 0; k--) {
                a -= Integer.lowestOneBit(vv) ^ c;
                c -= b + a;
            }
            // Reads as (c ^ (b - b)) ^ rotateLeft(b, a & 0x1f). The b - b term is 0.
            int t = c ^ b - b ^ Integer.rotateLeft(b, a & 0x1f);
            c = t + ((t | a) ^ t & 0x10e);
            // Clearing the sign bit before % 14 gives 0..13. A masked value of 30 lands in bucket
            // 2.
            int bucket = ((Integer.rotateLeft(c, 4) - b ^ a) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(vv ^ b);
        }
        return buckets;
    }

    /**
     * Hashes up to 64 characters in forward order under salt ^ seed from the salt argument. Null
     * counts as "".
     */
    public int hashStringAlt(String s, int salt) {
        int a = salt ^ seed;
        int c = 418582056;
        int b = Integer.reverseBytes(a) ^ 0x18f30e28;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The character joins c here, XORed with a, before c drives t.
            c += (ch ^ a) - (a - b);
            int t = c - a + Integer.rotateRight(c, b & 0x1f);
            int u = t + (seed + t) * 467;
            // The b terms inside cancel, so a becomes 2u - b with wrap-around.
            a = u - (b - b + (b - u));
            b ^= Integer.highestOneBit(b) ^ a;
        }
        return Integer.rotateLeft(c, 4) + b ^ a;
    }

    /**
     * Derives z, w and r from a, b and seed and picks one of four cases. It then takes the gcd of
     * |a| and |b|, each offset by a mixed byte plus 1, and XORs it with the mix.
     */
    public long gcdMixInts(int a, int b) {
        int x = a ^ b ^ seed;
        int r = 418582238;
        int y = Integer.reverseBytes(x) ^ 0x18f30ede;
        int z = Integer.rotateLeft(418582238, x & 0x1f) ^ 418582238 * a;
        int w = y ^ ((z | z) ^ z & 0x1d0) + (Integer.lowestOneBit(y) ^ z);
        switch ((Integer.bitCount(418582238) ^ z) & 3) {
            case 0:
                w -= Integer.rotateRight(418582238, 30) + (w - w);
                break;
            case 1:
                w ^= z << (seed & 0x1f);
                break;
            case 2:
                w ^= (seed + w) * 961 ^ (w ^ 0x18f30ede);
                break;
            default:
                // Only this case changes r. In the others r keeps its start value, whose low byte
                // offsets the second gcd operand.
                r = 418582238 - (Integer.rotateLeft(w, a & 0x1f) + Integer.rotateLeft(w, z & 0x1f));
                break;
        }
        // The arithmetic shift keeps w's sign, then ((z | a) ^ (z & 0x51)) is added.
        int m = (w >> (w & 0x1f)) + ((z | a) ^ z & 0x51);
        long g1 = Math.abs((long) a) + (z & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (r & 0xff) + 1L;
        while (g2 != 0L) {
            long t = g1 % g2;
            g1 = g2;
            g2 = t;
        }
        // The gcd is XORed with z ^ rotateLeft(r, 23) ^ m, sign-extended to long.
        return g1 ^ (z ^ Integer.rotateLeft(r, 23) ^ m);
    }

    /**
     * Mixes two ints and seed into one int through fixed steps and one four-way branch. x joins
     * again through highestOneBit(x) and the e step.
     */
    public int mixIntPair(int x, int y) {
        int a = y ^ x ^ seed;
        int c = 418582832;
        int b = Integer.reverseBytes(a) ^ 0x18f31130;
        Integer.reverseBytes(418582832);
        // The added amount does not change inside the loop, so the two rounds add it twice.
        for (int k = 0; k < 2; k++) {
            a += 418582832 - seed - (seed ^ 0x18f31130);
        }
        int d = b - (Integer.highestOneBit(x) ^ 0x18f31130);
        // (a | a) ^ (a & 0x164) is a with the 0x164 bits cleared. Those bits leave the two lowest
        // alone, so the case is simply a & 3.
        switch (((a | a) ^ a & 0x164) & 3) {
            case 0:
                d -= 418582832 - seed ^ d * a;
                break;
            case 1:
                c = (seed + a) * 107;
                break;
            case 2:
                c = 418582832 - (d + 418582832) * 265;
                break;
            default:
                c = 418582832 - (Integer.rotateLeft(d, seed & 0x1f) ^ d << 16);
                break;
        }
        int e = c - (x ^ c);
        int f = Integer.highestOneBit(e) ^ d ^ d >>> (e & 0x1f);
        // Reads as a ^ (rotateLeft(e, 26) - f).
        return a ^ Integer.rotateLeft(e, 26) - f;
    }

    /**
     * Hashes the first 32 longs into a packed long. Each value is folded to 32 bits and mixed into
     * a, b and c. The end state gives ((rotateLeft(c, 26) + b) ^ a) high and c low.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int c = 418582128;
        int b = Integer.reverse(a) ^ 0x18f30e70;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the high half into the low half. Example: 0x0000000100000002L folds to 1 ^ 2 =
            // 3.
            int folded = (int) (v ^ v >>> 32);
            int t = (b | a) ^ b & 0x1f3;
            int u = t + (b - folded + ((t | folded) ^ t & 0x318));
            int k = 2;
            int w;
            // The body runs twice, k = 2 then 1, recomputing w from the same u, a and folded.
            do {
                w = (seed + u) * 95 - ((a | folded) ^ a & 0x82) + (u ^ a);
            } while (--k > 0);
            b = (Integer.bitCount(folded) ^ u) + w;
            for (int j = 3; j >= 0; j--) {
                // The threshold j falls 3, 2, 1, 0 across the rounds, so later rounds need a
                // smaller value to take the first branch.
                if ((Integer.reverseBytes(seed) ^ b) < j) {
                    a += (b | folded) ^ b & 0x14d ^ Integer.rotateLeft(u, seed & 0x1f);
                } else {
                    a -= (Integer.reverse(a) ^ b) + (b << (j & 0x1f));
                }
            }
            c = (b >> (b & 0x1f)) - (Integer.reverseBytes(a) ^ b) ^ u;
        }
        return ((long) (Integer.rotateLeft(c, 26) + b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Like findIndex, it runs a state keyed by seed ^ target over the first 32 values. It returns
     * the last position whose derived value equals target, or -1.
     */
    public int findIndexAlt(int[] values, int target) {
        int a = seed ^ target;
        int c = 418582080;
        int b = Integer.reverseBytes(a) ^ 0x18f30e40;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            c ^= seed + a + (a - b);
            int zero = c ^ c;
            // zero is 0, so this is (a ^ (a * c)) + (b + c) * 569.
            int t = (a ^ a * c) - (zero - (b + c) * 569);
            b = (Integer.lowestOneBit(c) ^ t) + (b ^ Integer.lowestOneBit(t));
            for (int k = 0; k < 4; k++) {
                b = zero - (zero + zero) * 963;
            }
            a = t ^ (t + t) * 941;
            // Reads as ((rotateLeft(c, 15) + b) ^ a) == target. A later match overwrites idx.
            if ((Integer.rotateLeft(c, 15) + b ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, in order, into a list. A piece closes when bit 2 of
     * ((rotateLeft(c, 31) + b) ^ a) is 0. Any tail is appended, and an empty input gives an empty
     * list.
     */
    public List<String> splitLines(String s) {
        int a = seed;
        int c = 418582489;
        int b = Integer.bitCount(a) ^ 0x18f30fd9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a ^ (Integer.lowestOneBit(a) ^ b);
            b += Integer.rotateRight(c, seed & 0x1f);
            a = t - (((seed | b) ^ b & 0xc) - (Integer.lowestOneBit(c) ^ b));
            for (int k = 1; k >= 0; k--) {
                int shift = b & 0x1f;
                // c >>> shift is compared with k, 1 then 0, to choose between updating c and
                // rotating a.
                if (c >>> shift != k) {
                    c += (b + ch) * 145 + (seed + c);
                } else {
                    a = Integer.rotateRight(a, shift) + seed * b;
                }
            }
            for (int k = 0; k < 4; k++) {
                c -= Integer.rotateLeft(a, b & 0x1f) - ((b | b) ^ b & 0x100);
                // b *= c wraps, and a c of 0 after a round sets b to 0.
                b *= c;
            }
            cur = cur.append(ch);
            boolean split = ((Integer.rotateLeft(c, 31) + b ^ a) & 4) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, so the pieces hold reversed text. A
     * piece closes when bit 0 of the mixed value is 0. Any tail is kept, and empty input gives an
     * empty array.
     */
    public String[] splitAlt(String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x18f30da3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a - ((0x18f30da3 | seed) ^ 0x122);
            a = (t & 0x2bb ^ (t | ch) ^ (Integer.bitCount(seed) ^ c)) - (c + c) * 549;
            for (int k = 2; k > 0; k--) {
                // The arithmetic shift drops three low bits, so this holds for a >= 168: 168 >> 3
                // is 21 and 167 >> 3 is 20.
                if (a >> 3 >= 21) {
                    a -= (418581923 + c) * 403;
                } else {
                    c <<= a & 0x1f;
                }
            }
            cur = cur.append(ch);
            // Reads as ((rotateLeft(418581923, 14) + c) ^ a) & 1, a split on bit 0.
            boolean split = ((Integer.rotateLeft(418581923, 14) + c ^ a) & 1) == 0;
            if (split) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the first 64 characters, read last to first, into a list of reversed-text pieces. A
     * piece closes when bits 1 and 2 of the mixed value are both 0. Any tail is appended.
     */
    public List<String> splitBySplitter(String s) {
        int c = 418582204;
        int b = Integer.bitCount(seed) ^ 0x18f30ebc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b - c;
            // Reads as ((c ^ ((b + ch) * 469)) - seed) ^ (b * ch).
            c = (c ^ (b + ch) * 469) - seed ^ b * ch;
            b -= Integer.rotateLeft(b, ch & 0x1f) - (t + c) * 281;
            int u = t + (seed * b ^ t * seed);
            for (int k = 0; k < 3; k++) {
                if ((u + u) * 257 < k) {
                    c += (b + ch) * 19;
                } else {
                    c ^= Integer.reverse(c) ^ u ^ (u + k) * 549;
                }
            }
            cur = cur.append(ch);
            // Tests 6 & (u ^ (rotateLeft(c, 6) + b)). A mixed value of 9 (binary 1001) splits,
            // while 2 does not.
            boolean split = (6 & (u ^ Integer.rotateLeft(c, 6) + b)) == 0;
            if (split) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes a, b and seed into y, z and w and picks one of three cases. It then takes the gcd of
     * |a| and |b|, each offset by a mixed byte plus 1, and XORs it with z ^ (rotateLeft(w, 2) -
     * y).
     */
    public long gcdMixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x18f30f3c;
        int z = x - (418582332 - a);
        int w = z * y - (z ^ seed) - (z ^ y);
        // << binds before &. A shift of 2 or more clears the two low bits and selects case 0. A
        // shift of 1 gives 0 or 2, case 0 or default. A shift of 0 lets y & 3 decide.
        switch (y << (seed & 0x1f) & 3) {
            case 0:
                y ^= (w ^ a) + (y + w) * 901;
                break;
            case 1:
                y -= (Integer.lowestOneBit(y) ^ w) - (z + y) * 959;
                break;
            default:
                w += seed + y ^ (y ^ a);
                break;
        }
        long g1 = Math.abs((long) a) + (z & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (w & 0xff) + 1L;
        while (g2 != 0L) {
            long t = g1 % g2;
            g1 = g2;
            g2 = t;
        }
        return g1 ^ (z ^ Integer.rotateLeft(w, 2) - y);
    }

    /**
     * Maps the first 64 characters, in order, to as many characters in the range 32..95, each from
     * the state after its character. Null counts as "".
     */
    public String encodeChars(String s) {
        int a = seed;
        int c = 418582737;
        int b = Integer.reverse(a) ^ 0x18f310d1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.reverseBytes(ch);
            for (int k = 0; k < 4; k++) {
                a += Integer.rotateRight(c, seed & 0x1f) - (Integer.reverseBytes(c) ^ b);
            }
            int t = c + (b - c);
            if (b <= a) {
                // b - b is 0, so c is reset to 0 on this path.
                c = b - b;
            } else {
                c = t + (a >> (a & 0x1f));
            }
            // The arithmetic shift count is ch's low five bits.
            int u = b + (b >> (ch & 0x1f));
            a *= u;
            b = u - c - (ch + c) * 643;
            // Reads as ((rotateLeft(c, 27) - b) ^ a) & 0x3f, a code in 0..63.
            int code = (Integer.rotateLeft(c, 27) - b ^ a) & 0x3f;
            char out = (char) (32 + code);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Clipped matrix hash that reads each row's cells right to left, so row {1, 2, 3} is fed as 3,
     * 2, 1. Null rows are skipped. It packs rotateLeft(b, 28) ^ a ^ c high and b low.
     */
    public long hashMatrixD(int[][] matrix) {
        int a = seed;
        int b = 418582848;
        int c = Integer.bitCount(a) ^ 0x18f31140;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int shift = b & 0x1f;
                int t = c ^ Integer.rotateRight(c, shift);
                int u = a ^ Integer.rotateRight(t, shift);
                int w = u + (b + seed + (v + b) * 405);
                b -= (t + t) * 951 ^ (Integer.lowestOneBit(seed) ^ b);
                c = t ^ w * seed;
                // Reads as (c + w) & 3. 0 adjusts w; 1 and 2 or 3 pick different XORs into b
                // below.
                int sel = c + w & 3;
                if (sel != 0) {
                    // sel 1 XORs (c * w) ^ (c - w) into b, and sel 2 or 3 XORs c >>> (c & 0x1f).
                    b ^= sel != 1 ? c >>> (c & 0x1f) : c * w ^ c - w;
                } else {
                    w -= Integer.rotateRight(w, seed & 0x1f);
                }
                // With wrap-around this holds when seed is not positive and w - seed does not
                // wrap, or when a positive seed makes it wrap.
                if (w - seed >= w) {
                    a = w + (w + w) * 569;
                    c ^= seed ^ a;
                } else {
                    a = seed + c + (w >> (b & 0x1f));
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 28) ^ a ^ c) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Splits the first 64 characters, read last to first, into reversed-text pieces. A piece
     * closes when bit 1 of ((rotateLeft(c, 30) + b) ^ a) is 0. Any tail is kept, and empty input
     * gives an empty array.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int c = 418581907;
        int b = Integer.bitCount(a) ^ 0x18f30d93;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = c - (b << (seed & 0x1f));
            int shift = t & 0x1f;
            // Two low bits of a rotated a pick the case, 0..3.
            switch (Integer.rotateRight(a, shift) & 3) {
                case 0:
                    a += (a | b) ^ a & 0x63;
                    break;
                case 1:
                    b ^= a << shift;
                    break;
                case 2:
                    // Only this case replaces t before t feeds u, w and c below.
                    t = b >>> (a & 0x1f);
                    break;
                default:
                    b = b & 0x17 ^ (seed | b);
                    b ^= (a + t) * 141;
                    break;
            }
            int u = a - t + (a ^ b);
            int w = u - ((u + b) * 915 ^ (seed + t) * 929);
            c = t ^ (w + ch ^ Integer.rotateLeft(b, w & 0x1f));
            a = (c ^ b) - (seed + c) * 277 + w;
            cur = cur.append(ch);
            boolean split = ((Integer.rotateLeft(c, 30) + b ^ a) & 2) == 0;
            if (split) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Folds each of the first 32 longs to 32 bits, mixes it into a, b and c, and packs
     * ((rotateLeft(c, 7) + b) ^ a) high and c low.
     */
    public long hashLongsAlt(long[] values) {
        int a = seed;
        int c = 418582719;
        int b = Integer.reverseBytes(a) ^ 0x18f310bf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            a += Integer.reverseBytes(seed) ^ c;
            int t = (c + a) * 141 ^ (c ^ a);
            for (int k = 2; k > 0; k--) {
                int u = t + a;
                // When u is at most k, it is replaced by t ^ folded. This is the only place the
                // folded value reaches a.
                if (u <= k) {
                    u = t ^ folded;
                }
                a ^= u;
            }
            int w = t + ((c | c) ^ c & 0x11f ^ t - a);
            // The folded value also joins c directly: c -= a ^ folded ^ ((c | a) ^ (c & 0x336)).
            c -= a ^ folded ^ ((c | a) ^ c & 0x336);
            b = Integer.rotateLeft(w, c & 0x1f) - (c ^ w);
        }
        return ((long) (Integer.rotateLeft(c, 7) + b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Folds each of the first 32 longs to 32 bits, mixes it into a, b and c, and packs
     * ((rotateLeft(c, 22) - b) ^ a) high and c low.
     */
    public long hashLongsB(long[] values) {
        int a = seed;
        int c = 418582070;
        int b = Integer.reverseBytes(a) ^ 0x18f30e36;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            // Reads as c + ((c * a) ^ (a << (folded & 0x1f))).
            int t = c + (c * a ^ a << (folded & 0x1f));
            int u = ((t | t) ^ t & 0x24f) - (t ^ folded);
            int w = u | folded;
            int x = t ^ (u + t) * 13 - (u & 0x3a4 ^ w);
            b = u + (u & 0xdf ^ w);
            c = x - (a - folded ^ x - b);
            // The unsigned shift of b is compared with c as signed ints, so a negative c makes
            // this true.
            if (b >>> (c & 0x1f) >= c) {
                b = (b & 0x377 ^ (b | a)) - (Integer.reverseBytes(folded) ^ a);
            } else {
                a += (c + a) * 297;
            }
        }
        return ((long) (Integer.rotateLeft(c, 22) - b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Clipped row-order matrix hash that skips null rows. It packs rotateLeft(c, 4) ^ a ^ b high
     * and c low.
     */
    public long hashMatrixE(int[][] matrix) {
        int a = seed;
        int c = 418582458;
        int b = Integer.reverseBytes(a) ^ 0x18f30fba;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int t = seed ^ b;
                for (int k = 2; k > 0; k--) {
                    c = c ^ (Integer.bitCount(c) ^ c) + (c - t) ^ ((t | a) ^ t & 0xfb);
                }
                a -= (t + a) * 191;
                // Reads as (t >> (t & 0x1f)) ^ ((v | t) ^ (t & 0x37)). The cell value joins b
                // here.
                b = t >> (t & 0x1f) ^ ((v | t) ^ t & 0x37);
                c ^= c ^ c;
            }
        }
        return ((long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Mixes one int with seed through a four-way branch chosen from d. It then folds the result
     * with value again before a final rotation.
     */
    public int mixSingle(int value) {
        int a = seed ^ value;
        int b = 418581900;
        int c = Integer.reverseBytes(a) ^ 0x18f30d8c;
        int d = c + (c ^ value);
        int shift = d & 0x1f;
        // shift is d's low five bits, and rotating d by its own low bits picks one of the four
        // cases.
        switch (Integer.rotateRight(d, shift) & 3) {
            case 0:
                a = (Integer.highestOneBit(seed) ^ d) - (d + 418581900) * 79;
                break;
            case 1:
                b = 418581900 - (a ^ 0x18f30d8c ^ (418581900 + value) * 995);
                break;
            case 2:
                a = 1495295352 - (418581900 - a);
                break;
            default:
                a += a >>> (seed & 0x1f);
                break;
        }
        // Reads as (a + ((a >>> shift) - (b << shift))) ^ ((bitCount(d) ^ b) - ((d | value) ^ (d &
        // 0x21e))).
        int e = a + ((a >>> shift) - (b << shift)) ^ (Integer.bitCount(d) ^ b) - ((d | value) ^ d & 0x21e);
        int g = e ^ (seed + e) * 411;
        // Reads as (rotateLeft(((value + g) * 251 - (d + g) * 33) ^ b, 13) + d) ^ g.
        return Integer.rotateLeft((value + g) * 251 - (d + g) * 33 ^ b, 13) + d ^ g;
    }

    /**
     * Returns one byte per position for the first 32 bytes, from a state keyed by s ^ seed. Each
     * byte joins only as the shift count vv & 0x1f. Since vv is sign-extended first, byte 0xff
     * gives shift 31. A null array gives an empty result.
     */
    public byte[] mixBytesB(byte[] data, int s) {
        int a = s ^ seed;
        int b = Integer.reverse(a) ^ 0x18f30f1f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte vv = data[i];
            int t = a ^ seed * a + (b >> (vv & 0x1f));
            for (int k = 4; k > 0; k--) {
                if (418582303 * k == t) {
                    b = (b ^ Integer.reverse(seed)) + Integer.rotateRight(418582303, 31);
                } else {
                    b = b * 418582303 + (b >>> (b & 0x1f));
                }
            }
            int u = t ^ b * t + (b + 418582303);
            // u >> 31 is -1 for negative u and 0 otherwise, so a is u + 1 when u is negative and u
            // itself otherwise.
            a = u - (u >> 31);
            // Only the low 8 bits of ((rotateLeft(418582303, 12) - b) ^ a) reach the output.
            out[i] = (byte) (Integer.rotateLeft(418582303, 12) - b ^ a);
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under trimmed text plus a 0..1f hex tag. The token hash enters c
     * once before the loop and three more times inside it. Null tokens hash as 0 and count under
     * the tag alone.
     */
    public Map<String, Integer> countStringsB(String[] tokens) {
        Integer.reverseBytes(seed);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int c = 418581906;
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            int hk = tk == null ? 0 : tk.hashCode();
            // Reads as c ^ (c & 0x16b), c with those bits cleared.
            int t = (c | c) ^ c & 0x16b;
            int u = t + (t + t);
            // Two low bits of bitCount(u) ^ c give sel 0..3. c gains u >>> (seed & 0x1f) only when
            // sel is 2 or 3.
            int sel = (Integer.bitCount(u) ^ c) & 3;
            if (sel == 0) {
                Integer.rotateLeft(c, seed & 0x1f);
            } else if (sel != 1) {
                c += u >>> (seed & 0x1f);
            }
            c = c + ((u ^ hk) + (Integer.reverse(c) ^ u)) + ((seed | u) ^ u & 0x364);
            int k = 3;
            int w;
            // The body runs three times, k = 3, 2, 1. Each pass mixes hk into c and recomputes w.
            do {
                c ^= c + hk;
                w = (seed + c) * 167;
            } while (--k > 0);
            String kp = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 23) - w ^ u) & 0x1f);
            Integer prev = counts.get(kp);
            counts.put(kp, prev == null ? 1 : prev + 1);
        }
        return counts;
    }
}
