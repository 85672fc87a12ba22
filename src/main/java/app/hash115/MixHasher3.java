/*
 * Provides seeded, deterministic mixing over strings, single ints, int, byte, long and double
 * arrays, and 2-D int tables. Results come back as ints, longs, new arrays, chunk lists, printable
 * strings, sorted arrays or bucket maps. Each method sets up its own local state words from the
 * instance field seed, plus a caller seed or target where one is taken. Array and string methods
 * then fold each element into that state in a fixed loop and build the output from the per-step or
 * final state. The only shared state is seed, which the methods read but never write, so calls
 * need no order, but reassigning seed changes every later result. Inputs are never modified,
 * outputs are freshly allocated, a null input is treated as empty, and scrambleInt also calls a
 * separate MixHasher4 object.
 */
package app.hash115;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing functions over strings, arrays and ints. Inputs are
 * truncated to a fixed maximum length (64 chars, 32 elements or 16x16 cells).
 */
public final class MixHasher3 {
    /**
     * Mixed into each method's starting state and into most of its rounds. It is public and
     * mutable, so a caller that reassigns it changes every later output of this instance, while
     * the methods themselves only read it. Wherever it appears as `seed & 0x1f`, only its low five
     * bits matter, so a shift or rotation count stays in 0..31. With the default 13433 that count
     * is 25.
     */
    public int seed = 13433;
    public final long baseKey = 747156760L;

    /**
     * Splits the first 64 characters of s into consecutive chunks in their original order, so
     * joining the returned pieces gives back exactly that prefix. A chunk closes after the current
     * character when the test word has bits 0 and 2 both clear (mask 5). Any characters left after
     * the last boundary form one final chunk, and a null or empty string yields an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 747156916;
        int key = bitCount ^ 0x2c88b5b4;
        String str = (s != null) ? s : "";
        int max = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = str.charAt(i);
            acc ^= state ^ acc;
            Integer.rotateLeft(key, acc & 0x1f);
            Integer.rotateLeft(key, this.seed & 0x1f);
            // The character enters state here. Because + binds tighter than ^, this reads ((acc +
            // acc) * 305) ^ (acc + c), and the multiplication wraps modulo 2^32 instead of
            // failing.
            state = (acc + acc) * 305 ^ acc + c;
            for (int round = 0; round < 4; round++) {
                // The left-shift count is masked to 0..31, so each of the four rounds shifts acc
                // by the current low five bits of state before adding it.
                state += acc << (state & 0x1f);
            }
            sb.append(c);
            // Boundary test. For example, a test word ending in binary 1010 has bits 0 and 2
            // clear, so (x & 5) is 0 and the chunk built so far, including this character, is
            // emitted.
            if (((Integer.rotateLeft(acc, 13) ^ state ^ key) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits the trailing partial chunk. Without this step, characters after the last boundary
        // would be dropped from the result.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints into one. a, b and seed first meet by XOR, but a is folded in again in the
     * loop and in the finishing arithmetic, so swapping a and b generally changes the result. All
     * arithmetic is int and wraps on overflow.
     */
    public int mixInts(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 747157348;
        int key = reverseBytes ^ 0x2c88b764;
        int round = 4;
        // Runs exactly four rounds, for round = 4, 3, 2 and 1. Each round compares seed + key with
        // the round counter to decide between reloading mixed from acc and a, or rotating and
        // accumulating acc.
        do {
            if (this.seed + key >= round) {
                mixed = (acc + a) * 65;
            } else {
                int shift = round & 0x1f;
                acc += Integer.rotateLeft(acc, shift) + (key >> shift);
            }
        } while (--round > 0);
        int t = mixed - (mixed * acc - (mixed ^ this.seed));
        int u = acc + ((a + t) * 95 - ((t | this.seed) ^ t & 7));
        int w = (u | t) ^ u & 0x19c;
        // With Java precedence, the right side groups as (rotateLeft(w, 21) + (key + (t + w - (w +
        // w) * 713))) ^ t, because ^ binds more loosely than + and *.
        return Integer.rotateLeft(w, 21) + (key + (t + w - (w + w) * 713)) ^ t;
    }

    /**
     * Folds the first 64 characters of s, read from last to first, into an int under seedIn
     * combined with the instance seed. A character can reach g as a multiplier or k through its
     * bit count, depending on the branch, and always acts as the rotation amount for k. A null or
     * empty string skips the loop and returns a value built from the initial state alone.
     */
    public int foldString(String s, int seedIn) {
        int g = seedIn ^ this.seed;
        int d = Integer.reverse(g);
        int h = 747157615;
        int k = d ^ 0x2c88b86f;
        String str = s != null ? s : "";
        int max = Math.min(str.length(), 64);
        for (int i = 0; i < max; i++) {
            // Reverse scan over the capped prefix. For "abc" the characters are visited as 'c',
            // 'b', 'a', and for a 100-character string only the first 64 are visited, starting at
            // index 63.
            char c = str.charAt(max - 1 - i);
            int rotated = Integer.rotateLeft(g, k & 0x1f);
            // rotated is g rotated left by k's low five bits. When rotated XOR seed differs from
            // k, k absorbs the character's bit count; when they are equal, g takes seed and the
            // character as a multiplier instead.
            if ((rotated ^ this.seed) != k) {
                k = k * this.seed - Integer.rotateLeft(rotated, this.seed & 0x1f)
                        + (this.seed ^ rotated ^ (Integer.bitCount(c) ^ rotated));
            } else {
                g = g + this.seed ^ g * c;
            }
            k = k - k - (g >>> (rotated & 0x1f));
            h = (rotated ^ rotated) - (g << (g & 0x1f));
            int m = (h | h) ^ h & 0x367;
            g += Integer.rotateRight(k, c & 0x1f) ^ m;
            // Three fixed rounds (round = 3, 2, 1) feed h back into g, shifted by seed's low five
            // bits, and into k through the 0x13d mask.
            int round = 3;
            do {
                g -= h >> (this.seed & 0x1f);
                k += (this.seed | h) ^ h & 0x13d;
            } while (--round > 0);
        }
        return Integer.rotateLeft(h, 3) ^ g ^ k;
    }

    /**
     * Applies the same chunking contract as splitChunks, but over the first 64 characters taken in
     * reverse, and returns a mutable ArrayList. Joining the list gives the reversed prefix, so
     * "abcd" yields pieces that concatenate to "dcba". A chunk closes when bits 1 and 2 of the
     * test word are both clear (mask 6).
     */
    public List<String> splitToList(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 747157318;
        int key = bitCount ^ 0x2c88b746;
        String str = s != null ? s : "";
        int max = Math.min(str.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = str.charAt(max - 1 - i);
            state += acc << (key & 0x1f);
            // Three rounds. In each, the wrapping product key * state is compared with 16 to
            // choose whether state or acc is updated, so the choice can differ between rounds as
            // state changes.
            for (int m = 0; m < 3; m++) {
                if (key * state < 16) {
                    state ^= Integer.rotateLeft(key, acc & 0x1f);
                } else {
                    acc ^= acc ^ state;
                }
            }
            int mix = key + ((acc | c) ^ acc & 0x260 ^ acc * state);
            // The >>> is applied before &, so sel keeps the low two bits of state shifted by its
            // own low five bits, giving 0..3. Values 2 and 3 both fall to the default case.
            int sel = state >>> (state & 0x1f) & 3;
            switch (sel) {
                case 0: state ^= state >>> (c & 0x1f); break;
                case 1: mix += (acc + mix) * 459 ^ acc + state; break;
                default: mix = (mix ^ state) - (acc + state) * 651; break;
            }
            key = mix + (acc + state) * 299;
            acc ^= (state + state) * 379 ^ (Integer.highestOneBit(key) ^ key);
            sb.append(c);
            // The rotation by 9 and the XOR with state and key form the test word, and the mask 6
            // checks bits 1 and 2 together.
            if (((Integer.rotateLeft(acc, 9) ^ state ^ key) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Reduces the first 64 characters of s, read from last to first, to an int under seedIn. For
     * each character, three rounds update either g or d, choosing by comparing d + k with d under
     * wrapping int arithmetic. The character then enters k at the end of the step, and a null or
     * empty string returns a value built only from the seeded start.
     */
    public int reduceString(String s, int seedIn) {
        int g = seedIn ^ seed;
        int bitCount = Integer.bitCount(g);
        int k = 747157585;
        int d = bitCount ^ 0x2c88b851;
        String str = s != null ? s : "";
        int max = Math.min(str.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = str.charAt(max - 1 - i);
            int round = 3;
            // The do-while runs three times (round = 3, 2, 1). The else branch also uses round as
            // a left-shift count for d.
            do {
                if (d + k > d) {
                    g = (d >> (g & 0x1f)) - (Integer.highestOneBit(seed) ^ d);
                } else {
                    d ^= (k + g) * 157 ^ d << (round & 0x1f);
                }
            } while (--round > 0);
            int sum = g + d;
            int t = k ^ sum * 323;
            g -= (d ^ g) + sum;
            k = t + (c + d - (d + t));
        }
        return Integer.rotateLeft(k, 13) - d ^ g;
    }

    /**
     * Scans up to 32 elements, advancing state seeded from seed XOR target, and returns the last
     * index whose check word equals target. It returns -1 when nothing matches or arr is null or
     * empty. A later match overwrites an earlier one, so the scan never stops early, and element
     * values enter the state only through cases 0 and 3.
     */
    public int indexOfMatch(int[] arr, int target) {
        int s = this.seed ^ target;
        int d = Integer.reverse(s);
        int g = 747157374;
        int k = d ^ 0x2c88b77e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            g += g + this.seed ^ s >> (k & 0x1f);
            // sel is the low two bits of s XOR k, so it is in 0..3 and picks which state word this
            // element updates.
            int sel = (s ^ k) & 3;
            switch (sel) {
                case 0: k += ((this.seed | g) ^ g & 0x229) - (g - v); break;
                case 1: g ^= Integer.bitCount(s) ^ s; break;
                case 2: s += s + k; break;
                case 3: g ^= v ^ k ^ (s ^ s); break;
                default: k -= (s + k) * 919; break;
            }
            // Because >>> binds more loosely than +, the unsigned shift applies to the whole sum s
            // + (s + g), shifted by k's low five bits.
            s = (k ^ g) - (s + (s + g) >>> (k & 0x1f));
            k += (this.seed + k) * 195;
            // Match test. If it holds at i = 2 and again at i = 7, the method returns 7.
            if ((Integer.rotateLeft(g, 30) - k ^ s) == target) match = i;
        }
        return match;
    }

    /**
     * Passes v through mixSingle of a newly allocated MixHasher4, XORs the result with seed, and
     * derives d from that value's bit count. It then combines d, h, seed and fixed constants into
     * the returned int, allocating that helper object on every call.
     */
    public int scrambleInt(int v) {
        int g = new MixHasher4().mixSingle(v) ^ this.seed;
        int d = Integer.bitCount(g) ^ 0x2c88b5a0;
        int h = 747156896 + (d + this.seed ^ 0x59116b40) ^ (Integer.bitCount(this.seed) ^ d);
        for (int i = 0; i < 2; i++) {
            g = (Integer.reverse(this.seed) ^ d) + (d ^ d);
        }
        int t = h ^ g - g - Integer.rotateRight(g, d & 0x1f);
        int u = (this.seed ^ d) + (d + t) * 697;
        return Integer.rotateLeft(t, 23) ^ u ^ d;
    }

    /**
     * Returns a new array holding the first 32 inputs, each multiplied by a factor from 1 to 128
     * and divided by |acc| + 1 for that step's acc. Only the low 32 bits of each IEEE bit pattern
     * feed the state. For example, 1.0 has bits 0x3FF0000000000000, so its low word is 0, the same
     * as 2.0. Zero stays zero, and NaN or infinity carry through the arithmetic.
     */
    public double[] transformDoubles(double[] in) {
        int state = this.seed;
        int acc = 0x2c88b69d ^ Integer.reverse(state);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The (int) cast keeps only the low 32 bits of the 64-bit pattern, dropping the sign,
            // exponent and upper mantissa bits.
            int low = (int) Double.doubleToLongBits(in[i]);
            int diff = state - low;
            acc += (Integer.bitCount(diff) ^ state) + diff;
            // The product state * acc wraps, so this compares a wrapped product with acc, and
            // either branch can be taken for any sign of the operands.
            if (state * acc <= acc) {
                int t = acc + state - (acc - this.seed);
                diff = (Integer.reverse(t) ^ state) - (t ^ acc);
            } else {
                state ^= acc - acc;
            }
            state = state - (acc ^ low) + (low + diff) * 775;
            // Worked case: if the masked bits are 127 and acc is -3, the factor is 128 / 4 = 32,
            // so 0.5 becomes 16.0. Taking Math.abs of the double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and the +1.0 keeps the divisor at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(diff, 4) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a derived int at the same position. Each out[i] depends on
     * arr[i] and, through the carried state, key and acc, on every earlier element, so changing
     * one input can change all later outputs.
     */
    public int[] transformInts(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 747157158;
        int key = reverse ^ 0x2c88b6a6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc + ((acc ^ key) + (this.seed + key));
            int m = 4;
            // Four rounds (m = 4, 3, 2, 1). When key - m exceeds m, t grows by seed * key;
            // otherwise state is pulled down by a product and a rotation of key.
            do {
                if (key - m > m) {
                    t += this.seed * key;
                } else {
                    state -= (t + state) * 341 ^ Integer.rotateRight(key, state & 0x1f);
                }
            } while (--m > 0);
            // Two rounds compare the reversed state XOR key with 20 as signed ints, so any
            // negative value also takes the first branch.
            for (int rot = 0; rot < 2; rot++) {
                if ((Integer.reverse(state) ^ key) <= 20) {
                    key += Integer.rotateRight(t, state & 0x1f);
                } else {
                    state = Integer.rotateRight(t, key & 0x1f);
                }
            }
            acc = (t ^ (state ^ t)) - (key >>> (v & 0x1f));
            // The first output word is built here. rotateLeft(acc, 20) - key is computed before
            // the final XOR with state.
            out[i] = Integer.rotateLeft(acc, 20) - key ^ state;
        }
        return out;
    }

    /**
     * Distributes weight over 12 buckets using the first 64 characters, read from last to first.
     * Each character adds (key & 3) + 1, which is between 1 and 4, to one bucket. A 10-character
     * string therefore makes the counts total between 10 and 40, and an empty or null string
     * returns twelve zeros.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 747157092;
        int key = reverse ^ 0x2c88b664;
        String str = (s != null) ? s : "";
        int max = Math.min(str.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < max; i++) {
            char c = str.charAt(max - 1 - i);
            state -= (acc + acc) * 845;
            int t = acc * key + Integer.rotateLeft(key, state & 0x1f);
            key ^= Integer.bitCount(t) ^ state;
            acc = t - (((state | t) ^ state & 0x39c) - Integer.rotateRight(t, t & 0x1f));
            int sel = (key ^ key) & 3;
            switch (sel) {
                case 0: acc = (state + state) * 567; break;
                case 1: key += state * key + (state - c); break;
                default: acc = key >>> (c & 0x1f); break;
            }
            // Clearing the sign bit with 0x7fffffff makes the value non-negative before % 12, so
            // the index is always 0..11. Java's % on a negative int would give a negative
            // remainder and an out-of-bounds index.
            counts[((Integer.rotateLeft(acc, 25) - key ^ state) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes under seedIn. g, d and k carry
     * across positions, so each byte depends on every step before it. The (byte) cast keeps only
     * the low 8 bits of the final word.
     */
    public byte[] mixBytes(byte[] in, int seedIn) {
        int g = seedIn ^ this.seed;
        int reverse = Integer.reverse(g);
        int d = 747157583;
        int k = reverse ^ 0x2c88b84f;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int m = 4;
            // Four rounds (m = 4, 3, 2, 1) feed d, g, seed and the round number into k.
            do {
                int t = k ^ ((k + d) * 619 ^ g - this.seed);
                k = t + (((t | t) ^ t & 0x322) + (t + m) * 495);
            } while (--m > 0);
            d = d ^ Integer.rotateRight(g, d & 0x1f) ^ (k * g ^ g * g);
            k ^= (d + k) * 983;
            // Three steps, for w = 2, 1 and 0. The last step leaves k equal to (d + 0) * 507
            // before the output is formed.
            for (int w = 2; w >= 0; w--) {
                g ^= k * g - (g - this.seed);
                k = (d + w) * 507;
            }
            out[i] = (byte) (Integer.rotateLeft(d, 16) - k ^ g);
        }
        return out;
    }

    /**
     * Hashes a single int with seed through one branch choice and three arithmetic combinations,
     * all in wrapping int arithmetic.
     */
    public int hashInt(int v) {
        int g = this.seed ^ v;
        int d = Integer.reverseBytes(g) ^ 0x2c88b89e;
        // >> is an arithmetic shift, so a negative d keeps its sign bits when it is shifted by v's
        // low five bits.
        int k = 747157662 + (d >> (v & 0x1f));
        int t;
        // d ^ d is zero, so this tests g != 0. The first branch runs whenever v differs from seed,
        // and the else branch only when v equals seed.
        if ((d ^ d) != g) {
            t = (k + this.seed) * 639 + Integer.rotateRight(k, this.seed & 0x1f);
        } else {
            t = d ^ g * k;
        }
        int u = g - (t * this.seed + Integer.rotateLeft(t, this.seed & 0x1f));
        int w = (this.seed ^ k) - (k + u) * 337;
        // * binds tighter than ^, so this is rotateLeft(w, 7) ^ ((u + w) * 133) ^ t.
        return Integer.rotateLeft(w, 7) ^ (u + w) * 133 ^ t;
    }

    /**
     * Transforms up to 32 bytes under seedIn, with g, d and k carried from byte to byte. Each
     * input byte is sign-extended when widened to int, so (byte) 0xFF enters (u + b) and (b ^ w)
     * as -1, not 255. Each output keeps the low 8 bits of its final word.
     */
    public byte[] scrambleBytes(byte[] in, int seedIn) {
        int g = seedIn ^ this.seed;
        int reverse = Integer.reverse(g);
        int d = 747157018;
        int k = reverse ^ 0x2c88b61a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = d - (g + k);
            int u = k ^ (Integer.reverseBytes(g) ^ t ^ (Integer.bitCount(k) ^ t));
            int w = g ^ (Integer.rotateRight(t, t & 0x1f) ^ (u + b) * 153);
            k = u & 0x11a ^ (u | u);
            d = t ^ (b ^ w) - k * this.seed;
            g = (w + ((k ^ d) + (w + d) * 867) + this.seed) * 465;
            result[i] = (byte) (Integer.rotateLeft(d, 30) ^ g ^ k);
        }
        return result;
    }

    /**
     * Digests up to 16 rows by 16 columns into a long. Null rows are skipped, and a null or empty
     * table still returns a value built from the seeded start. The high 32 bits hold a mixed word
     * and the low 32 bits equal acc.
     */
    public long digestMatrix(int[][] mat) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 747157128;
        int key = reverseBytes ^ 0x2c88b688;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = mat[i][j];
                    int shift = state & 0x1f;
                    int t = (acc ^ ((key | acc) ^ key & 0x5f)) >> shift;
                    key ^= Integer.reverse(state) ^ state;
                    int keyShift = key & 0x1f;
                    for (int w = 0; w < 4; w++) {
                        t = Integer.rotateRight(key, shift) - (key >>> keyShift);
                    }
                    acc = t - (state - t);
                    state -= state;
                }
            }
        }
        // << binds tighter than ^, and & tighter than ^. Masking acc with 0xffffffffL stops sign
        // extension: acc = -1 contributes 0x00000000FFFFFFFF, not all 64 one bits, so the high
        // half stays exactly the mixed word.
        return (long) (Integer.rotateLeft(acc, 17) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests up to 16 by 16 cells into a long, reading each row from right to left, so row {1, 2,
     * 3} feeds v = 3, 2, 1. Null rows are skipped. Cell values enter through (t | v) when key is
     * recomputed, and the packing matches digestMatrix.
     */
    public long digestRows(int[][] mat) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 747157375;
        int key = reverseBytes ^ 0x2c88b77f;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = mat[i][cols - 1 - j];
                    int t = (Integer.rotateRight(acc, this.seed & 0x1f) ^ (key ^ this.seed)) + acc;
                    state -= Integer.rotateRight(state, key & 0x1f) - (key - key);
                    int w = 2;
                    // Two rounds (w = 2, 1). Each one rebuilds key from t and the cell value, then
                    // multiplies state by that key.
                    do {
                        key = (t | v) ^ t & 0x2c6;
                        state = state * key - (t + w);
                    } while (--w > 0);
                    acc = key - key ^ t;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in their original order, into chunks whose concatenation is
     * the prefix. A chunk closes whenever bit 0 of the test word is clear. The remainder forms a
     * final chunk, and a null or empty string gives an empty array.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 747157038;
        int key = bitCount ^ 0x2c88b62e;
        String str = (s != null) ? s : "";
        int max = Math.min(str.length(), 64);
        List<String> outList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = str.charAt(i);
            int t = state + ((key << (this.seed & 0x1f)) - (acc + state));
            key = (t + acc) * 969;
            state = t * t ^ (Integer.bitCount(t) ^ t);
            // The product state * acc wraps, so the branch depends on the wrapped value, not on
            // the signs of the two factors.
            if (state * acc <= state) {
                key = acc >> (state & 0x1f);
            } else {
                state ^= Integer.rotateLeft(key, this.seed & 0x1f);
            }
            acc = this.seed + state;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 2) - key ^ state) & 1) == 0) {
                outList.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) outList.add(sb.toString());
        return outList.toArray(new String[outList.size()]);
    }

    /**
     * Scans up to 32 elements from a state seeded with seed XOR key and returns the last index
     * whose check word equals key. It returns -1 on no match or on a null or empty array. Each
     * element e enters through its byte-reversed form in one branch and directly into the w and g
     * updates.
     */
    public int searchIndex(int[] arr, int key) {
        int g = this.seed ^ key;
        int reverseBytes = Integer.reverseBytes(g);
        int d = 747157256;
        int h = reverseBytes ^ 0x2c88b708;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int e = arr[i];
            int t = h + (d + h - (h + h));
            int u = t - (g * g + (d ^ t));
            // This compares the wrapped sum u + d with g, choosing whether d absorbs the element
            // or u is reduced by g.
            if (u + d <= g) {
                int mixed = d + (Integer.reverseBytes(e) ^ d);
                d = mixed ^ ((mixed | mixed) ^ mixed & 0x22a);
            } else {
                u -= g;
            }
            int w = g - (u - e);
            g = w + (u - this.seed + (e + d));
            h = (this.seed + g) * 957;
            if ((Integer.rotateLeft(d, 27) ^ g ^ h) == key) idx = i;
        }
        return idx;
    }

    /**
     * Derives an int from seedV and seed by running one round per character position, up to 64
     * positions. Each round makes two passes over d and h, then four additions to h. A null or
     * empty string returns a value from the initial words alone.
     */
    public int mixString(String s, int seedV) {
        int g = seedV ^ seed;
        int reverseBytes = Integer.reverseBytes(g);
        int d = 747157290;
        int h = reverseBytes ^ 0x2c88b72a;
        String str = (s != null) ? s : "";
        int max = Math.min(str.length(), 64);
        for (int i = 0; i < max; i++) {
            str.charAt(i);
            int t = g ^ d >> (seed & 0x1f);
            int j = 2;
            do {
                h = Integer.rotateRight(t, d & 0x1f);
                d ^= Integer.rotateRight(t, j & 0x1f);
            } while (--j > 0);
            for (int u = 0; u < 4; u++) h += t >>> (t & 0x1f);
            g = d + t + t;
        }
        return Integer.rotateLeft(d, 29) - h ^ g;
    }

    /**
     * Scans up to 32 elements and returns the last index whose check word equals key, or -1. The
     * state g, d and h carries across elements, so a match at one position depends on all earlier
     * values.
     */
    public int findIndexMatch(int[] arr, int key) {
        int g = seed ^ key;
        int reverseBytes = Integer.reverseBytes(g);
        int d = 747157576;
        int h = reverseBytes ^ 0x2c88b848;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = d + ((h | v) ^ h & 0x1a8);
            int u = t ^ (Integer.highestOneBit(t) ^ h ^ seed + t);
            // Three rounds fold u's arithmetic shift by g's low five bits and a product of h + g
            // into u.
            for (int j = 0; j < 3; j++) {
                h += g ^ g;
                u ^= (u >> (g & 0x1f)) - (h + g) * 397;
            }
            // & binds tighter than ^, so this is ((g | h) ^ (g & 0x291)) & 3, which lies in 0..3.
            int sel = ((g | h) ^ g & 0x291) & 3;
            switch (sel) {
                case 0: g += h >> (h & 0x1f); break;
                case 1: h ^= (h + v) * 83; break;
                case 2: u = h - seed - (u >>> (h & 0x1f)); break;
                default: g ^= g + u ^ u << (u & 0x1f); break;
            }
            d = u + ((seed + u) * 905 - (h - v));
            if ((Integer.rotateLeft(d, 4) ^ g ^ h) == key) idx = i;
        }
        return idx;
    }

    /**
     * Maps each of the first 32 ints to a derived int at the same position, with acc carried
     * across elements. state is set to seed and not reassigned, so it acts as a fixed XOR at the
     * output.
     */
    public int[] mixArray(int[] arr) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int acc = 747157442;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc - acc;
            if (((acc | state) ^ acc & 0x8c) != acc) {
                int u = t - (acc >> (this.seed & 0x1f));
                t = u - ((u << (u & 0x1f)) - (acc ^ v));
            } else {
                acc ^= t ^ acc;
            }
            acc += v + t ^ (acc + t) * 241;
            // Four rounds, each recomputing acc from t, the 0x36b mask and acc - seed.
            for (int r = 0; r < 4; r++) {
                acc = ((t | acc) ^ t & 0x36b) - (acc - this.seed);
            }
            // The output is rotateLeft(acc, 29) - t, then XOR state, following Java precedence.
            out[i] = Integer.rotateLeft(acc, 29) - t ^ state;
        }
        return out;
    }

    /**
     * Finalizes one int with seed through fixed arithmetic and two rounds. The result combines the
     * rotated g, its arithmetic shift by its own low bits, and k rotated by 11 plus t.
     */
    public int finalizeInt(int v) {
        int g = this.seed ^ v;
        int d = Integer.reverse(g) ^ 0x2c88b7c7;
        // This groups as 747157447 - ((747157447 - v) ^ (g + seed)), since ^ binds more loosely
        // than - and +.
        int k = 747157447 - (747157447 - v ^ g + this.seed);
        int h = d + (Integer.reverse(this.seed) ^ k ^ ((k | d) ^ k & 0x13b));
        int t = Integer.rotateLeft(k, k & 0x1f) ^ k - k ^ h;
        for (int i = 0; i < 2; i++) {
            // Two rounds compare seed's bit count XOR t with 3 as signed ints, so a negative t
            // takes the first branch.
            if ((Integer.bitCount(this.seed) ^ t) <= 3) {
                int u = t ^ g;
                t ^= u + u;
            } else {
                g = Integer.rotateRight(t, g & 0x1f);
            }
        }
        return Integer.rotateRight(g, this.seed & 0x1f) ^ g >> (g & 0x1f) ^ Integer.rotateLeft(k, 11) + t;
    }

    /**
     * Scales the first 32 doubles in the same way as transformDoubles, but divides by |key| + 1.
     * The multiplier stays in 1..128, zero stays zero, and only the low 32 bits of each bit
     * pattern feed the state.
     */
    public double[] mixDoubles(double[] in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 747156858;
        int key = bitCount ^ 0x2c88b57a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(in[i]);
            Integer.rotateLeft(key, acc & 0x1f);
            for (int t = 0; t < 3; t++) {
                acc += (Integer.reverse(key) ^ state) + (key ^ key);
            }
            key = (key & 0x292 ^ (key | acc)) + (acc ^ acc);
            acc += Integer.reverseBytes(low) ^ state ^ acc * state;
            for (int u = 0; u < 4; u++) {
                // state - seed differs from state exactly when seed is nonzero. With the default
                // 13433, every one of the four rounds takes the first branch.
                if (state - this.seed != state) {
                    acc ^= Integer.bitCount(state) ^ acc;
                } else {
                    acc -= state + acc ^ key << (key & 0x1f);
                }
            }
            state += this.seed * acc;
            // For example, masked bits of 0 and key = 1 give 0.5 * 1 / 2 = 0.25, the smallest
            // multiplier at that key.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 14) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 derived values into 15 buckets, numbered 0 to 14. The LinkedHashMap keeps
     * buckets in the order they are first hit. Each stored value is v ^ key for that step's key,
     * so the lists hold transformed values, and duplicates are kept. A null or empty array returns
     * an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 747157252;
        int key = reverseBytes ^ 0x2c88b704;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            key = key * this.seed ^ this.seed * state;
            int s = acc & 0x1f;
            int rotateRight = Integer.rotateRight(acc, s);
            int t = acc ^ (Integer.rotateRight(state, s) ^ rotateRight);
            acc = t + (key - t ^ key + t);
            // Bits of v reach sel here, so the element picks which of the four updates runs.
            int sel = ((key | v) ^ key & 0x185) & 3;
            switch (sel) {
                case 0: key ^= Integer.rotateRight(acc, acc & 0x1f) + (acc >>> (acc & 0x1f)); break;
                case 1: state += (state + acc) * 157; break;
                case 2: state -= key - this.seed ^ acc * key; break;
                case 3: state ^= Integer.reverse(acc) ^ key; break;
                default: key -= Integer.rotateRight(key, state & 0x1f); break;
            }
            // For example, a masked value of 47 gives 47 % 15 = 2, so it lands in bucket 2.
            // Masking the sign bit first keeps the remainder non-negative.
            int bucket = ((Integer.rotateLeft(acc, 17) + key ^ state) & 0x7fffffff) % 15;
            // Creates the bucket's list on first use, so every list in the map has at least one
            // entry.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ key);
        }
        return map;
    }

    /**
     * Scales the first 32 doubles by a factor in 1..128, divided by |key| + 1. Each value's low 32
     * bit-pattern word feeds state, key and acc. Zero inputs give zero outputs.
     */
    public double[] hashDoubles(double[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 747157390;
        int key = reverseBytes ^ 0x2c88b78e;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(in[i]);
            int either = key | acc;
            state += key & 0x2cb ^ either ^ key + low;
            key = key + (either ^ acc & 0x289 ^ (Integer.bitCount(key) ^ key)) ^ (acc ^ state);
            if (((key | acc) ^ key & 0x163) <= state) {
                acc = (acc + low) * 177 ^ (acc + key) * 325 ^ Integer.reverse(this.seed);
            } else {
                key += acc << (acc & 0x1f);
            }
            int t = acc ^ (low ^ key) - (Integer.highestOneBit(this.seed) ^ acc);
            int rounds = 2;
            // rounds-- > 0 runs the body twice. Each pass doubles t into key and rotates and
            // shifts state.
            while (rounds-- > 0) {
                key += t + t;
                state -= Integer.rotateLeft(state, key & 0x1f) + (t << (state & 0x1f));
            }
            acc = t ^ (Integer.bitCount(this.seed) ^ t);
            out[i] = in[i] * (((Integer.rotateLeft(acc, 31) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Derives w and z from a, b and seed. It then runs Euclid's algorithm on two positive longs
     * built from |a| and |b|, and returns their gcd XORed with a mix of w and z.
     */
    public long gcdHash(int a, int b) {
        int g = a ^ b ^ this.seed;
        int d = Integer.bitCount(g) ^ 0x2c88b768;
        int t;
        if ((d + a) * 455 >= d) {
            t = d + Integer.rotateLeft(d, this.seed & 0x1f);
            g += t * g - (g - t);
        } else {
            t = d * this.seed + ((d | g) ^ d & 0xdd);
        }
        int u = Integer.rotateRight(t, g & 0x1f) + (t & 0x8d ^ (t | a));
        int w = g - (747157352 * this.seed - (this.seed ^ 0x2c88b768));
        int z = w * u ^ u;
        // Euclid's algorithm on the two derived values
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        // Both operands are longs. Math.abs((long) a) turns Integer.MIN_VALUE into 2147483648
        // without overflow, and the added 1 keeps x at least 1 and y at least 105, so the first
        // remainder never divides by zero.
        long y = Math.abs((long) b) + 104 + 1L;
        // Worked trace with x = 12 and y = 18: prev 12, x 18, y 12; prev 18, x 12, y 6; prev 12, x
        // 6, y 0; prev 6, x 0, so it returns 6 XOR the mix. Remainders strictly shrink, so the
        // loop ends.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // When x reaches 0, prev holds the gcd of the two starting values.
                return prev ^ (w ^ Integer.rotateLeft(747157352, 11) ^ z);
            }
            y = prev % x;
        }
    }

    /**
     * Emits one character for each of the first 64 input characters, so the output length is
     * min(length, 64). Every character falls in 32..95, from space to underscore.
     */
    public String toPrintable(String s) {
        int state = this.seed;
        int acc = 0x2c88b748 ^ Integer.reverseBytes(state);
        String str = (s != null) ? s : "";
        int max = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = str.charAt(i);
            int t = ((state | state) ^ state & 0x1e2) - (state >> (this.seed & 0x1f));
            Integer.rotateRight(t, c & 0x1f);
            for (int v = 0; v < 2; v++) {
                acc += t - this.seed;
            }
            acc -= ((t | acc) ^ t & 0x1c) - state * state;
            // (x & 0x3f) + 32 maps the low six bits into printable ASCII. For example, a masked
            // value of 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(t - (this.seed + t ^ (acc ^ t)), 26) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per input element and returns those derived values sorted, not the inputs
     * themselves. The descending flag flips the order. A null or empty array gives an empty
     * result.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 747157202;
        int key = reverseBytes ^ 0x2c88b6d2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            key ^= key - acc ^ (state ^ key);
            int r = 4;
            // r-- > 0 gives four rounds. Each subtracts (acc + v) * 257 from state and folds state
            // into key.
            while (r-- > 0) {
                state -= (acc + v) * 257;
                key ^= this.seed * state + ((state | state) ^ state & 0x71);
            }
            acc ^= key - this.seed;
            state -= this.seed + state;
            for (int j = 0; j < 4; j++) {
                // Four checks of seed + state against 11. Taking the else branch replaces state
                // with acc rotated by j.
                if (this.seed + state < 11) {
                    acc += ((key | state) ^ key & 0x123) - (key + v) * 911;
                } else {
                    state = Integer.rotateLeft(acc, j & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(acc, 30) - key ^ state;
        }
        // Insertion sort. The comparisons are strict, so equal values keep their relative order.
        // For [3, 1, 2] ascending: i = 1 shifts 3 right to give [1, 3, 2], and i = 2 shifts 3
        // again to give [1, 2, 3]. With n at most 32, the quadratic cost stays small.
        for (int i = 1; i < n; i++) {
            int keyv = out[i];
            int j = i - 1;
            // Ascending shifts larger earlier values right, and descending shifts smaller ones.
            // The j >= 0 check stops at the front of the array.
            while (j >= 0 && (descending ? out[j] < keyv : out[j] > keyv)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = keyv;
        }
        return out;
    }

    /**
     * Emits one printable character, in 32..95, for each of the first 64 characters, reading the
     * input from last to first. The state carries over, so each output character depends on every
     * character read before it.
     */
    public String printableDigest(String s) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x2c88b5a6;
        String str = (s != null) ? s : "";
        int max = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = str.charAt(max - 1 - i);
            for (int j = 0; j < 3; j++) {
                state += Integer.reverse(acc) ^ acc;
            }
            // Doubles acc and adds the character's code as an int. For example, acc = 5 and 'a'
            // (97) give 107.
            acc += acc + c;
            int base = 747156902;
            int t = (this.seed ^ state) - (state + base) * 973;
            for (int r = 0; r < 3; r++) {
                // The char widens to int before reverseBytes, so its low byte moves to the top.
                // 'A' (0x41) becomes 0x41000000.
                acc = t ^ c ^ (Integer.reverseBytes(c) ^ t);
                t += acc;
            }
            state = t - base;
            sb.append((char) (((Integer.rotateLeft(base, 25) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales the first 32 doubles by a factor in 1..128, divided by |key| + 1. The low 32 bits of
     * each bit pattern drive key and acc, and zero stays zero.
     */
    public double[] scaleDoubles(double[] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 747156787;
        int key = reverse ^ 0x2c88b533;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(in[i]);
            key += key >>> (key & 0x1f) ^ (acc + low) * 337;
            // Four rounds, each multiplying state + key by 911 and adding acc + key into acc with
            // wrapping.
            for (int j = 0; j < 4; j++) {
                state = (state + key) * 911;
                acc += acc + key;
            }
            int t = 2;
            // t-- > 0 gives two passes. acc absorbs key only on an exact equality; otherwise key
            // grows by acc * key.
            while (t-- > 0) {
                if ((Integer.bitCount(state) ^ acc) == key) acc += key;
                else key += acc * key;
            }
            state += key ^ acc;
            acc += acc >> (low & 0x1f);
            out[i] = in[i] * (((Integer.rotateLeft(acc, 8) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed. The constant 747157670 and v's low five bits set up k, d and h, and
     * four rounds then advance k and d while h stays fixed.
     */
    public int mixSingle(int v) {
        int g = this.seed ^ v;
        int d = Integer.reverse(g) ^ 0x2c88b8a6;
        int k = g + (d - 747157670 - Integer.rotateRight(747157670, v & 0x1f));
        int h = 747157670 + (k ^ 0x2c88b8a6 ^ (Integer.highestOneBit(this.seed) ^ d));
        for (int i = 0; i < 4; i++) {
            k -= d - h;
            // h is not changed inside the loop, so d advances by the same wrapped step, h * h, in
            // each of the four rounds.
            d += h * h;
        }
        int x = k - (Integer.rotateRight(k, this.seed & 0x1f) ^ Integer.rotateRight(d, k & 0x1f));
        int rotateRight = Integer.rotateRight(d, d & 0x1f);
        // Groups as x ^ (x + h) ^ (rotateLeft(h, 4) + rotateRight), since + binds tighter than ^.
        return x ^ x + h ^ Integer.rotateLeft(h, 4) + rotateRight;
    }

    /**
     * Builds x and hh from a, b and seed, then runs Euclid on two positive longs. The gcd is XORed
     * with x and with rotateLeft(hh, 2) - d.
     */
    public long combineGcd(int a, int b) {
        int g = a ^ b ^ this.seed;
        int d = Integer.reverse(g) ^ 0x2c88b780;
        for (int i = 0; i < 2; i++) {
            g -= ((this.seed | g) ^ g & 0x88) - (d + 747157376) * 349;
        }
        int t = g + (((g | g) ^ g & 0x223) + (747157376 << (this.seed & 0x1f)));
        int u = (Integer.bitCount(747157376) ^ t) - (t + 747157376) * 681;
        int hh = 747157376 - (d + a) * 945;
        int x = d >>> (d & 0x1f) ^ d >>> (this.seed & 0x1f) ^ u;
        // Euclid's algorithm on the two derived values
        long y = Math.abs((long) a) + (x & 0xff) + 1L;
        // Masking with 0xff adds between 1 and 256 to each absolute value, so neither starting
        // operand is zero.
        long z = Math.abs((long) b) + (hh & 0xff) + 1L;
        // This is the same swap-and-remainder loop as gcdHash. For example, 8 and 12 end with prev
        // = 4.
        while (true) {
            long prev = y;
            y = z;
            if (y == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(hh, 2) - d);
            }
            z = prev % y;
        }
    }

    /**
     * Returns running totals: out[i] is the previous total minus this step's packed long. Packed
     * values P0 and P1 give {-P0, -P0 - P1}, wrapping in long arithmetic. A null or empty input
     * gives an empty array.
     */
    public long[] longsFromInts(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 747157655;
        int key = reverse ^ 0x2c88b897;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh two-slot buffer is used for each element. Both slots are then XORed with key
            // and added into acc.
            int[] buf = new int[2];
            int v = arr[i];
            acc ^= key + v;
            key = (state >>> (acc & 0x1f) ^ ((state | v) ^ state & 0x1dd)) + (state * v + (key ^ state));
            buf[0] = (acc + v) * 639;
            int second = buf[1] = state * key;
            for (int l = 0; l < 2; l++) {
                acc += buf[l] ^ key;
            }
            state ^= second - (v + key) * 939;
            // This is subtracted from total: the high 32 bits are rotateLeft(acc, 10) + key, XOR
            // state, and the low 32 bits are acc without sign extension.
            total -= (long) (Integer.rotateLeft(acc, 10) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, into chunks that concatenate back
     * to the prefix, returned as a mutable list. A chunk closes when bit 0 of the test word is
     * clear.
     */
    public List<String> splitLetters(String s) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int acc = 747157515;
        int key = reverseBytes ^ 0x2c88b80b;
        String str = (s != null) ? s : "";
        int max = Math.min(str.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = str.charAt(i);
            int t = acc - ((acc << (this.seed & 0x1f)) + (Integer.bitCount(key) ^ acc));
            int u = (t + c) * 805;
            // Four rounds, choosing by (seed ^ t) <= t. The first branch rebuilds t from u, key
            // and the character, and the second adds 2t to key.
            for (int j = 0; j < 4; j++) {
                if ((this.seed ^ t) <= t) t = (u + key) * 287 - (t - c);
                else key += t + t;
            }
            // The character is compared directly here, so characters with higher codes tend to
            // make the else branch more likely, for the same key.
            if ((Integer.highestOneBit(t) ^ key) >= c) {
                u ^= (u | t) ^ u & 0x311;
                key -= t * key + ((this.seed | key) ^ key & 0x34);
            } else {
                t -= u ^ t;
            }
            acc = t + ((t + key) * 149 + (Integer.reverseBytes(key) ^ key));
            sb.append(c);
            if (((Integer.rotateLeft(acc, 2) ^ u ^ key) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Has the same contract as sortInts: it derives one int per element, sorts those derived
     * values ascending or descending with a stable insertion sort, and returns them.
     */
    public int[] sortIntsOrdered(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 747157265;
        int key = reverseBytes ^ 0x2c88b711;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state ^ (key + state) * 517;
            int r = 3;
            while (r-- > 0) {
                acc += Integer.lowestOneBit(this.seed) ^ acc;
                t ^= ((acc | this.seed) ^ acc & 0x12f) + Integer.rotateLeft(t, this.seed & 0x1f);
            }
            int u = t + (t + acc ^ key + this.seed) - this.seed + (acc ^ acc);
            int w;
            // With the default seed the shift count is 25, so u >>> 25 lies in 0..127, and the
            // branch runs only when u's top seven bits equal 23.
            if (u >>> (this.seed & 0x1f) == 23) {
                key -= u * key;
                w = acc ^ (Integer.lowestOneBit(key) ^ u);
            } else {
                w = acc + (key >>> (u & 0x1f));
            }
            int z = w + v;
            state = u ^ ((key | u) ^ key & 0x20a ^ z);
            acc = z ^ (Integer.reverseBytes(state) ^ state);
            out[i] = Integer.rotateLeft(acc, 25) + key ^ state;
        }
        // Same stable insertion sort as in sortInts, applied to this method's derived values.
        for (int i = 1; i < n; i++) {
            int keyv = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < keyv : out[j] > keyv)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = keyv;
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells into a long, skipping null rows. The high 32 bits are the mixed
     * word, and the low 32 bits are acc.
     */
    public long digestTable(int[][] table) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 747156859;
        int key = reverseBytes ^ 0x2c88b57b;
        int rows = (table == null) ? 0 : Math.min(table.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = table[i];
            if (r != null) {
                int cols = Math.min(r.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = table[i][j];
                    // Four rounds, for k4 = 3 down to 0. Each compares state rotated right by k4
                    // with state to decide whether acc shrinks by its bit count or grows through
                    // the 0x386 mask.
                    for (int k4 = 3; k4 >= 0; k4--) {
                        if (Integer.rotateRight(state, k4 & 0x1f) <= state) {
                            acc -= Integer.bitCount(acc) ^ acc;
                        } else {
                            acc += (acc | key) ^ acc & 0x386;
                        }
                    }
                    int t = state + ((key + key) * 277 - (state ^ state));
                    int u = t - ((t << (t & 0x1f)) - (t + acc));
                    state = u + (Integer.reverseBytes(this.seed) ^ u);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one byte for each of the first 32 input bytes under seedV, carrying g, d and k
     * across positions. Each output keeps the low 8 bits of its final word.
     */
    public byte[] xorBytes(byte[] bytes, int seedV) {
        int g = seedV ^ this.seed;
        int reverseBytes = Integer.reverseBytes(g);
        int d = 747157587;
        int k = reverseBytes ^ 0x2c88b853;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            d = Integer.rotateLeft(k, d & 0x1f);
            int t = g - ((g + g) * 469 + (d + k));
            g = t + Integer.rotateRight(t, t & 0x1f);
            k ^= Integer.rotateRight(g, d & 0x1f) ^ g - d;
            // Three rounds (r = 2, 1, 0). Each compares the masked d with k as signed ints to
            // choose whether d or k changes.
            for (int r = 2; r >= 0; r--) {
                if (((d | d) ^ d & 0x304) >= k) d += (g + g) * 431 ^ k - k;
                else k ^= (Integer.bitCount(this.seed) ^ d) + (k << (r & 0x1f));
            }
            out[i] = (byte) (Integer.rotateLeft(d, 10) - k ^ g);
        }
        return out;
    }

    /**
     * Returns running sums: out[i] adds this step's packed long to the previous total, wrapping in
     * long. Packed values P0 and P1 give {P0, P0 + P1}.
     */
    public long[] longsFromSeq(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 747156889;
        int key = bitCount ^ 0x2c88b599;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = ((state | this.seed) ^ state & 0x3b5) + (acc & 0x98 ^ (acc | v));
            // seed is rotated by its own low five bits here. state changes between elements, so
            // sel in 0..3 can differ at each step.
            int sel = Integer.rotateLeft(state, this.seed & 0x1f) & 3;
            switch (sel) {
                case 0: key += t - this.seed; break;
                case 1: t = (t + v) * 535 - Integer.rotateLeft(key, t & 0x1f); break;
                case 2: t -= (this.seed + t) * 815 + (state + v) * 549; break;
                default: state = key - v + (t >> (t & 0x1f)); break;
            }
            int rotateRight = Integer.rotateRight(t, t & 0x1f);
            acc = t - (Integer.rotateRight(key, v & 0x1f) ^ rotateRight);
            key = (acc + state) * 43 - (Integer.reverse(this.seed) ^ state);
            // Three equal subtractions, so state drops by 3 * (seed + acc) * 759 in wrapping int
            // arithmetic.
            for (int j = 0; j < 3; j++) state -= (this.seed + acc) * 759;
            total += (long) (Integer.rotateLeft(acc, 31) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Despite the method's name, it returns derived ints, one for each of the first 32 positions,
     * not a rearrangement of the inputs. key, state and acc carry across elements.
     */
    public int[] shuffleInts(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 747157726;
        int key = bitCount ^ 0x2c88b8de;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Two rounds, for t = 1 and 0, each rebuilding key from a mix word and its rotation by
            // t.
            for (int t = 1; t >= 0; t--) {
                int mix = key ^ (state + key) * 447 + (Integer.bitCount(acc) ^ state);
                key = mix ^ (mix + acc ^ Integer.rotateLeft(mix, t & 0x1f));
            }
            key -= (key ^ state) - (acc + this.seed) * 203;
            int u = state - (state ^ this.seed);
            for (int w = 0; w < 2; w++) {
                // u >>> (u & 0x1f) is non-negative unless the shift count is 0 and u is negative.
                // That decides whether v multiplies into acc.
                if (u >>> (u & 0x1f) >= w) acc -= u * v - ((acc | acc) ^ acc & 0x2f4);
                else acc += u + acc;
            }
            state = Integer.rotateRight(u - (Integer.bitCount(u) ^ acc), this.seed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 29) ^ state ^ key;
        }
        return out;
    }

    /**
     * Emits one printable character, in 32..95, for each of the first 64 characters, reading from
     * last to first.
     */
    public String printableMix(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 747157074;
        int key = reverseBytes ^ 0x2c88b652;
        String str = (s != null) ? s : "";
        int max = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = str.charAt(max - 1 - i);
            int t = acc + ((state >> (acc & 0x1f)) + (Integer.reverseBytes(this.seed) ^ state));
            // This loop runs once, with r = 0, so the rotation in the else branch is by zero.
            for (int r = 0; r >= 0; r--) {
                if (t * key < state) key += (key + c) * 47;
                else t -= this.seed * state + Integer.rotateLeft(t, r & 0x1f);
            }
            int u = key - (Integer.rotateLeft(key, c & 0x1f) ^ ((t | key) ^ t & 0x1f0));
            acc = t - (((u | state) ^ u & 0x106) - ((this.seed | state) ^ state & 0x359));
            key = u + u ^ acc + acc;
            sb.append((char) (((Integer.rotateLeft(acc, 8) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 derived values into 12 buckets, numbered 0 to 11, reading arr from last to
     * first. The LinkedHashMap orders buckets by first use, and each stored value is v ^ key for
     * that step.
     */
    public Map<Integer, List<Integer>> bucketModulo(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 747157630;
        int key = bitCount ^ 0x2c88b87e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            if ((Integer.highestOneBit(state) ^ acc) <= state) acc = state + key;
            else state -= acc * 677 - (key >>> (this.seed & 0x1f));
            state += state;
            key -= acc ^ acc;
            // The product wraps before & 3, so sel is always in 0..3.
            int sel = (key + acc) * 421 & 3;
            switch (sel) {
                case 0: key += Integer.highestOneBit(acc) ^ key; break;
                case 1: acc += key + state; break;
                case 2: state ^= (state ^ state) + acc * state; break;
                default: state -= (state + state) * 279; break;
            }
            acc ^= (state + state) * 307;
            // The sign bit is cleared before % 12 to keep the bucket in 0..11. For example, 29
            // goes to bucket 5.
            int bucket = ((Integer.rotateLeft(acc, 16) + key ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ key);
        }
        return map;
    }

    /**
     * Returns running XORs: out[i] is the XOR of every packed value so far. P0 and P1 give {P0, P0
     * ^ P1}, so XORing two consecutive outputs recovers that step's packed value.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 747157160;
        int key = reverse ^ 0x2c88b6a8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = (Integer.bitCount(key) ^ key) - Integer.rotateRight(state, acc & 0x1f);
            int y = state ^ key >>> (x & 0x1f);
            acc = x - (key * key + (x ^ key));
            // Bits of v reach sel through the wrapped product (key + v) * 651, choosing one of
            // four updates to acc or y.
            int sel = (key + v) * 651 & 3;
            switch (sel) {
                case 0: acc += (acc | v) ^ acc & 0xa8 ^ y + key; break;
                case 1: acc -= Integer.rotateLeft(key, acc & 0x1f); break;
                case 2: y = y + acc + y * y; break;
                case 3: y ^= (v + acc) * 843 + (this.seed ^ key); break;
                default: acc -= acc + key - (Integer.highestOneBit(v) ^ y); break;
            }
            state = y + (key - y);
            // Packs a high word, rotateLeft(acc, 6) + key XOR state, above acc's unsigned low 32
            // bits, then XORs the result into total.
            total ^= (long) (Integer.rotateLeft(acc, 6) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Digests up to 32 longs, from last to first, into a long with the mixed word in the high 32
     * bits and acc in the low 32 bits. A null or empty array returns the packing of the seeded
     * start.
     */
    public long digestLongs(long[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 747156815;
        int key = reverseBytes ^ 0x2c88b54f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int t = acc + ((key << (state & 0x1f)) - (acc + key));
            int u = state + key * key;
            state = u ^ u + u - u * u;
            acc = t + key - (Integer.highestOneBit(state) ^ key);
            // >>> binds tighter than ^, so v ^ (v >>> 32) folds the high half onto the low half.
            // Its low five bits then give the rotation, so v = 0x0000000100000002L yields 3.
            if (Integer.rotateRight(key, (int) (v ^ v >>> 32) & 0x1f) > acc) {
                key = state - (key + (this.seed + acc) * 901) ^ (acc + state) * 443;
            } else {
                key = Integer.lowestOneBit(this.seed) ^ acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 elements whose check word equals target, or -1.
     * Each element enters k as a rotation count for g, so its low five bits are what reach the
     * state.
     */
    public int indexOfHash(int[] arr, int target) {
        int g = this.seed ^ target;
        int reverse = Integer.reverse(g);
        int k = 747156776;
        int d = reverse ^ 0x2c88b528;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            k = k - Integer.rotateLeft(g, arr[i] & 0x1f) + ((this.seed + g) * 663 + d * d);
            // Four rounds, each adding (d + g) * 819 into d. The k - k term adds zero.
            for (int t = 0; t < 4; t++) {
                d += k - k ^ (d + g) * 819;
            }
            g ^= g * g + Integer.rotateLeft(k, k & 0x1f);
            if ((Integer.rotateLeft(k, 29) ^ g ^ d) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes seedV with seed through three rounds. Each round adds a fixed combination of g and
     * seedV to k, then rotates d by its own low bits and adds d + k.
     */
    public int mixTail(int seedV) {
        int g = this.seed ^ seedV;
        int k = Integer.bitCount(g) ^ 0x2c88b849;
        int d = (0x2c88b849 ^ g * this.seed - (k ^ g) ^ g * this.seed + (g - g)) + (Integer.bitCount(this.seed) ^ k);
        int i = 3;
        // i-- > 0 runs the body three times, for i = 3, 2 and 1.
        while (i-- > 0) {
            k += (g + seedV) * 161 - (this.seed + g) * 467;
            d = Integer.rotateRight(d, d & 0x1f) + (d + k);
        }
        return Integer.rotateLeft(d, 8) ^ g ^ k;
    }

    /**
     * Groups up to 32 derived values into 13 buckets, numbered 0 to 12, reading arr from last to
     * first. The TreeMap returns buckets in ascending key order, whatever order they were filled
     * in. Each list keeps v ^ key in visiting order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 747157347;
        int key = bitCount ^ 0x2c88b763;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int r = 3;
            // Three rounds rebuild acc from seed, key and state shifted left by t's low five bits.
            do {
                int t = acc + (this.seed ^ key);
                acc = t - (state << (t & 0x1f));
            } while (--r > 0);
            key ^= key * v + Integer.rotateRight(key, state & 0x1f);
            state ^= acc;
            acc += (key + acc) * 661 ^ this.seed + key;
            // Clearing the sign bit before % 13 keeps the bucket in 0..12. For example, 40 % 13 =
            // 1.
            int bucket = ((Integer.rotateLeft(acc, 13) - key ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ key);
        }
        return map;
    }

    /**
     * Folds the first 64 characters, read from last to first, into an int under seedV. Each
     * character selects one of three updates to h, k or g, and then drives two wrapped
     * multiplications.
     */
    public int foldChars(String s, int seedV) {
        int g = seedV ^ this.seed;
        int reverse = Integer.reverse(g);
        int k = 747157305;
        int h = reverse ^ 0x2c88b739;
        String str = (s != null) ? s : "";
        int max = Math.min(str.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = str.charAt(max - 1 - i);
            // s1 is in 0..3. Values 2 and 3 both take the default branch, which XORs the character
            // into g.
            int s1 = (g ^ c) & 3;
            switch (s1) {
                case 0: h -= this.seed; break;
                case 1: k += h; break;
                default: g ^= h ^ c; break;
            }
            int t = k ^ (h + h) * 811 + k * g;
            int u = h ^ (t + t) * 755 - Integer.rotateLeft(g, c & 0x1f);
            k = Integer.rotateRight(u, g & 0x1f);
            h = u - (u + g) * 845;
        }
        return Integer.rotateLeft(k, 24) + h ^ g;
    }

    /**
     * Combines two ints with seed in a single pass. The first arithmetic step and the choice of
     * update, among four cases, depend on a through its low five bits, while b enters only through
     * the initial XOR.
     */
    public int combineInts(int a, int b) {
        int g = b ^ a ^ this.seed;
        int reverseBytes = Integer.reverseBytes(g);
        int k = 747157477;
        int d = reverseBytes ^ 0x2c88b7e5;
        int t = g + (d - d);
        int u = t - Integer.rotateRight(t, a & 0x1f);
        // The product wraps before & 3, so sel is in 0..3 and depends only on d.
        int sel = d * 747157477 & 3;
        switch (sel) {
            case 0: Integer.bitCount(747157477); break;
            case 1: d += u & 0x1f7 ^ (u | a) ^ d + u; break;
            case 2: d += u * 747157477; break;
            case 3: d += d + d - (u ^ u); break;
            default: k = ((0x2c88b7e5 | d) ^ d & 0x1b5) + (747157477 - a); break;
        }
        // Groups as (d - a) ^ (rotateLeft(k, 6) + d), following Java precedence.
        return d - a ^ Integer.rotateLeft(k, 6) + d;
    }

    /**
     * Returns the last index among the first 32 elements whose check word equals target, or -1 for
     * no match or an empty input. Later matches overwrite earlier ones.
     */
    public int lastIndexOfHash(int[] arr, int target) {
        int g = this.seed ^ target;
        int d = Integer.bitCount(g) ^ 0x2c88b6ab;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int hh = d ^ (Integer.highestOneBit(d) ^ d);
            int u = hh + (v + hh - g * g);
            int t = 2;
            do {
                // Two passes, comparing the wrapped g + 747157163 with 30. When the comparison
                // fails, g is rebuilt from u.
                if (g + 747157163 > 30) {
                    u -= Integer.bitCount(747157163) ^ 0x2c88b6ab;
                } else {
                    g = (u + u) * 935;
                }
            } while (--t > 0);
            d = u - (g + this.seed) * 845;
            g ^= 747157163 - this.seed;
            if ((Integer.rotateLeft(747157163, 31) ^ g ^ d) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes a, b and seed through four rounds, then runs Euclid on two positive longs built from
     * |a| and |b| plus masked offsets. The gcd is XORed with g and with rotateLeft(u, 26) - d.
     */
    public long gcdMixLong(int a, int b) {
        int g = a ^ b ^ this.seed;
        int d = 0x2c88b859 ^ Integer.reverse(g);
        int t = (this.seed * d + d) * 483 - Integer.rotateLeft(g, a & 0x1f);
        for (int i = 0; i < 4; i++) {
            if (((t | t) ^ t & 0x2de) == i) {
                d -= Integer.rotateRight(g, this.seed & 0x1f) + (g + a);
            } else {
                g ^= (this.seed | g) ^ g & 0x306;
            }
        }
        int u = t + (Integer.rotateRight(t, this.seed & 0x1f) - (g + d));
        // Euclid's algorithm on the two derived values
        long x = Math.abs((long) a) + (g & 0xff) + 1L;
        // The +1 after adding the masked byte keeps y at least 1. The long arithmetic lets
        // |Integer.MIN_VALUE| fit.
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // This is the same remainder loop as the other gcd methods. For example, starting operands
        // 9 and 6 end with prev = 3.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (g ^ Integer.rotateLeft(u, 26) - d);
            }
            y = prev % x;
        }
    }
}
