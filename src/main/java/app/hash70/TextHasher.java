/*
 * Turns strings, int, long and double arrays, string maps and int matrices into outputs that
 * depend on the seed: chunk lists, scrambled text, bucket counts, hashes, scaled doubles, sorted
 * mixes and grouped values. Each method copies the seed field and a few constants into local
 * registers. It then steps through its capped input, updating those registers with wrapping 32-bit
 * shifts, rotations, XORs and multiplications, and reads its result from the per-step or final
 * register values. No method here writes a field of this class, so calls do not affect one another
 * and can run in any order. Strings are cut to 64 characters, arrays to 32 elements and matrices
 * to 16 by 16, and a null input behaves like an empty one.
 */
package app.hash70;

import app.hash121.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hashing utilities for strings and hash values (seeded, deterministic).
 */
public final class TextHasher {

    /**
     * Every method reads this at call time. It is public and mutable, so assigning it between
     * calls changes all later outputs of the same instance.
     */
    public int seed;
    public final long baseKey;

    /**
     * Starts every instance from the same fixed seed. Two fresh instances therefore agree on every
     * method that depends only on seed and its arguments, until one of them has seed reassigned.
     */
    public TextHasher() {
        this.seed = 338768;
        this.baseKey = 344003596L;
    }

    /**
     * Reads at most the first 64 characters, last of them first, and appends each one to the
     * current chunk. A chunk is closed whenever the low three bits of the mixed registers are
     * zero. The chunks joined together equal that prefix reversed, so "abc" yields pieces that
     * concatenate to "cba". A null or empty string gives an empty list.
     */
    public List<String> chunkByHash(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 344004570;
        int y = reversed ^ 0x148117da;
        if (s == null) s = "";
        // The cap is applied before reversal. For a 100-character string, n is 64 and the first
        // character read is charAt(63), not the string's last character.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int idx = 0;
        while (idx < n) {
            char c = s.charAt(n - 1 - idx);

            // Java's shift operators take only the low five bits of the distance, so masks like x
            // & 0x1f keep every rotation in the range 0 to 31 explicitly.
            y += Integer.rotateRight(x, x & 0x1f) - ((state | x) ^ state & 0x25a);
            int t = state - (state + state);
            int u = x - ((Integer.reverseBytes(x) ^ x) - y * t);
            x = ((u ^ y) > u ? u + (y ^ c) : (y + t) * 975) ^ (seed + y) * 779;
            state = t ^ y * c;

            cur.append(c);

            // Addition binds tighter than XOR, so this tests the low three bits of (rotateLeft(x,
            // 8) + y) ^ state, a split on roughly one character in eight.
            if (((Integer.rotateLeft(x, 8) + y ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }

            idx++;
        }

        // Flushes the unfinished tail so no character is lost. Chunks are only added after an
        // append, so none of them is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same chunking idea as chunkByHash, but it reads the first 64 characters in forward order,
     * splits whenever the lowest bit of the mix is zero and returns an array instead of a list.
     */
    public String[] chunkToArray(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 344003866;
        int y = reversed ^ 0x1481151a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> tmp = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int idx = 0;
        while (idx < n) {
            char c = s.charAt(idx);

            int t = y + (y - y);
            // Both the rotation distance and the comparison in the next branch come from the
            // current character, so each char steers which register path is taken.
            int shift = c & 0x1f;
            if (Integer.rotateLeft(t, shift) > c) {
                t ^= x << (seed & 0x1f) ^ Integer.rotateRight(state, state & 0x1f);
                state += t * t;
            } else {
                x += ((state | c) ^ state & 0x15) - (state + state) * 979;
            }
            y = t ^ (t >>> shift) + (Integer.reverse(x) ^ x);
            x ^= state + state;
            state = state + (x + x) + (Integer.rotateLeft(x, shift) + (x - y));

            cur.append(c);

            // Only bit 0 is tested, so on average about every second character ends a chunk.
            if (((Integer.rotateLeft(x, 14) - y ^ state) & 1) == 0) {
                tmp.add(cur.toString());
                cur.setLength(0);
            }
            idx++;
        }

        if (cur.length() > 0) tmp.add(cur.toString());
        // toArray fills the presized array and returns it, so the result has exactly one slot per
        // collected chunk.
        String[] out = new String[tmp.size()];
        out = tmp.toArray(out);
        return out;
    }

    /**
     * Produces one long per requested element. Unlike the other methods it has no input data, only
     * the count k mixed with seed.
     */
    public List<Long> generateLongs(int k) {
        int acc = seed ^ k;
        int x = Integer.bitCount(acc) ^ 0x14811721;

        List<Long> out = new ArrayList<>();
        // Clamps k to the range 0 to 64: k = 100 gives 64 values, and k = -5 gives an empty list.
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            // The minus and plus bind before XOR, so the index enters as (n - 1 - i) + constant,
            // counting down from n - 1 to 0 across the loop.
            int z = (acc | 0x14811721) ^ n - 1 - i + 344004385;
            x += z * 344004385 + (z - z);
            int t = (z ^ 0x14811721) + (344004385 << (seed & 0x1f));
            acc = t + (x * 344004385 + (Integer.reverseBytes(344004385) ^ t));
            // The int mix is cast to long before the shift, so it occupies the upper 32 bits
            // whole; & binds tighter than ^, so the constant is masked before being XORed in.
            out.add(Long.valueOf((long) (Integer.rotateLeft(344004385, 15) + x ^ acc) << 32 ^ 344004385 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of up to 32 values by a factor derived from the mix registers. A null array
     * gives an empty result.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 344004288;
        int y = reversed ^ 0x148116c0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int seedCopy = seed;

            int t = state - ((y | seedCopy) ^ y & 0x21b);
            int u = t ^ t - seedCopy;
            // Which branch runs depends on wrapping subtraction and comparison, so registers
            // diverge between inputs that follow different paths.
            if (u - y <= y) {
                u = u * x ^ y - x;
                y ^= x << (y & 0x1f);
            } else {
                x = Integer.rotateRight(u, u & 0x1f);
            }

            int w = u * y + (Integer.highestOneBit(bits) ^ x);
            state = w ^ w;

            // The multiplier is the masked mix plus one, from 1 to 128. The divisor is |y| + 1, at
            // least 1, so there is no division by zero. Casting y to double before Math.abs avoids
            // the int overflow of Math.abs(Integer.MIN_VALUE). For a masked value of 5 and y = -3
            // the factor is 6 / 4 = 1.5. NaN and infinite inputs pass through as NaN or infinity.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 14) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns the highest index among the first 32 elements whose mixed value equals t, or -1 if
     * none does or the array is null or empty. The target t also seeds x, so the same array can
     * match at different places for different targets.
     */
    public int lastMatchIndex(int[] arr, int t) {
        int x = seed ^ t;
        int reversed = Integer.reverseBytes(x);
        int acc = 344003850;
        int v = reversed ^ 0x1481150a;

        // Elements past index 31 are never examined, so the result stays -1 even if a later
        // element would match.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int doubled = x + x;

            Integer.bitCount(seed);
            int q = 0;
            while (q < 3) {
                acc = doubled * 253;
                q++;
            }
            int r = 3;
            int m = acc - acc * x;
            // With r starting at 3 and the test --r > 0, the body runs three times.
            do {
                x ^= Integer.rotateLeft(x, m & 0x1f) + (m + val) * 131;
                int seedCopy = seed;
                v -= (seedCopy | x) ^ x & 0x98 ^ (v ^ seedCopy);
            } while (--r > 0);

            v *= m;
            acc = m - (v + v) * 775;

            x ^= x - v ^ ((acc | v) ^ acc & 0x241);

            int mixed = (Integer.rotateLeft(acc, 11) + v ^ x);
            // Later matches overwrite earlier ones, so scanning continues to the end rather than
            // stopping at the first hit.
            if (mixed == t) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Reads up to 64 characters from the last of them backwards and adds a weight of 1 to 4 to one
     * of ten buckets per character. The bucket sum therefore lies between n and 4n, and a null
     * string gives ten zeros.
     */
    public int[] bucketCounts10(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 344003770;
        int y = reversed ^ 0x148114ba;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int b = 10;
        int[] buckets = new int[b];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = state + (state + state);
            int u = y ^ (y + y) * 209;
            int w = u - (x * u ^ Integer.rotateLeft(t, c & 0x1f));
            int seedCopy = seed;
            state = t ^ (t ^ seedCopy ^ (t + seedCopy) * 923);

            // Subtraction binds before &, so the switch value is (w - c) & 3, which lies in 0 to 3
            // and selects one of the four numbered cases.
            switch (w - c & 3) {
                case 0:
                    y = w >>> (seedCopy & 0x1f) ^ Integer.rotateRight(x, seedCopy & 0x1f);
                    break;
                case 1:
                    y = w + (Integer.reverseBytes(c) ^ w);
                    break;
                case 2:
                    y = w >>> (x & 0x1f);
                    break;
                case 3:
                    y = w + (Integer.rotateRight(w, state & 0x1f) + ((w | c) ^ w & 0xb0));
                    break;
                default:
                    y = w + state;
                    break;
            }

            Integer.lowestOneBit(state);
            Integer.highestOneBit(c);
            int q = 0;
            while (q < 3) {
                // The loop repeats the same XOR three times with y and seed unchanged, so x ends
                // up XORed with the shifted y once in net effect (three XORs of one value).
                x ^= y >> (seed & 0x1f);
                q++;
            }

            // Masking with 0x7fffffff clears the sign bit, so % 10 lands in 0 to 9. Without it a
            // negative mix would give a negative index and throw; for example -7 becomes
            // 2147483641, and % 10 gives bucket 1.
            int idx = ((Integer.rotateLeft(x, 26) - y ^ state) & 0x7fffffff) % b;
            int inc = ((y & 3) + 1);
            buckets[idx] += inc;
        }
        return buckets;
    }

    /**
     * Produces one printable character per input character, reading up to 64 of them from the last
     * backwards. The output has the same length as the capped input, and null gives "".
     */
    public String scrambleText(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 344003800;
        int y = reversed ^ 0x148114d8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);

            int t = (x ^ (state * c ^ x - x)) - y;
            x = t ^ t;

            int r = 3;
            // The loop runs three times, and each pass overwrites y, so only the last pass, with
            // next = 0, decides y's value.
            while (r > 0) {
                int next = r - 1;
                int zero = state - state;
                y = (zero + seed) * 37 + ((zero | next) ^ zero & 0x61);
                r = next;
            }

            y += state ^ y;
            int seedCopy = seed;
            // Subtraction binds before &, so the case is (x - seed) & 3.
            switch (x - seedCopy & 3) {
                case 0:
                    state += (x << (y & 0x1f)) - (x - x);
                    break;
                case 1:
                    state ^= y + seedCopy - Integer.rotateRight(y, seedCopy & 0x1f);
                    break;
                case 2:
                    x ^= y ^ state;
                    break;
                case 3:
                    y ^= (y ^ y) - (c ^ y);
                    break;
                default:
                    x = (seedCopy + y) * 759;
                    break;
            }

            // The low six bits plus 32 give a code from 32 to 95, so mix 0 becomes a space and
            // 0x3f becomes an underscore.
            out.append((char) (((Integer.rotateLeft(x, 28) ^ state ^ y) & 0x3f) + 32));
            i++;
        }
        return out.toString();
    }

    /**
     * Visits up to 16 rows, skipping null rows, and up to 16 columns per row from the right end
     * leftwards. Each visited cell runs one round of the register mix, and the long result is
     * built from the final registers.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 344003803;
        int y = reversed ^ 0x148114db;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        int i = 0;
        while (i < rows) {
            int[] row = m[i];
            if (row == null) { i++; continue; }

            int cols = Math.min(row.length, 16);
            int j = 0;
            while (j < cols) {
                int val = m[i][(cols - 1) - j];

                int seedCopy = seed;
                int t = x - (y + seedCopy + Integer.rotateLeft(x, seedCopy & 0x1f));

                int k = 2;
                // The do-while with k = 2 and --k > 0 runs the body twice per cell.
                do {
                    y += y - t + (state - state);
                    state += (t + y) * 827;
                } while (--k > 0);

                int u = t ^ t ^ t;
                x = u + (seed + u ^ ((u | state) ^ u & 0x1e2));
                y = y ^ state * u ^ x * state;
                j++;
            }

            i++;
        }

        // The high 32 bits hold (rotateLeft(x, 21) - y) ^ state. x is masked with 0xffffffffL
        // after widening, so its sign extension cannot flip the high word, and the low 32 bits
        // equal x.
        return (long) (Integer.rotateLeft(x, 21) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps one int to another using only x and seed, with no loop over data. Equal inputs under
     * the same seed give equal outputs.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x14811775;
        int c = a ^ b * b;

        int i = 4;
        // Runs four times, with i going 4, 3, 2, 1. The branch test uses b, which the loop itself
        // updates, so later passes may take the other branch.
        do {
            int d;
            if ((Integer.highestOneBit(seed) ^ b) >= 344004469) {
                b = Integer.rotateRight(c, c & 0x1f);
                d = c - seed;
            } else {
                d = (344004469 >> (i & 0x1f)) - (c + i);
            }
            b ^= d;
        } while (--i > 0);

        int shift = c & 0x1f;
        int b2 = c - c + Integer.rotateRight(c, shift);
        int m = b ^ b2 ^ b2;
        int acc = m + c;

        // & binds before ^, and the outer & 3 keeps the case in 0 to 3, so one of the four
        // numbered cases runs.
        int r = ((c | m) ^ c & 0xa) & 3;
        switch (r) {
            case 0:
                c ^= (x + acc) * 737 - (c >>> shift);
                break;
            case 1:
                c -= acc - x;
                break;
            case 2:
                acc -= seed * c;
                break;
            case 3:
                acc += m ^ m;
                break;
            default:
                c = seed * m ^ (Integer.reverseBytes(x) ^ c);
                break;
        }

        // + binds before ^, so the result is rotateRight(m, c & 0x1f) ^ (rotateLeft(m, 23) + acc).
        return Integer.rotateRight(m, c & 0x1f) ^ Integer.rotateLeft(m, 23) + acc;
    }

    /**
     * Returns one output byte per input byte for up to 32 bytes, and an empty array for null. v
     * carries each input byte into the next step, so every output byte depends on the salt, the
     * seed and all earlier input bytes.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int v = salt ^ seed;
        int y = Integer.bitCount(v);
        int t = 344003877;
        int z = y ^ 0x14811525;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            byte b = data[i];

            int w = Integer.highestOneBit(v) ^ z ^ (z ^ v);

            int shift = 4;
            // The do-while with shift = 4 and --shift > 0 runs four passes, each choosing a branch
            // by comparing z shifted left with z itself.
            do {
                int sh = w & 0x1f;
                if (z << sh > z) {
                    z += Integer.rotateLeft(t, sh) + (t ^ z);
                } else {
                    int seedCopy = seed;
                    t = (z >>> (seedCopy & 0x1f)) + (t + seedCopy);
                }
            } while (--shift > 0);

            // b & 0xff turns the signed byte into 0 to 255, so a byte such as -1 enters as 255
            // instead of sign-extending to all ones.
            v = w - (t + z) ^ (b & 0xff);
            int u = z ^ (z ^ z);
            z = u ^ ((seed | u) ^ u & 0xdf);

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 26) + z ^ v);
            i++;
        }
        return out;
    }

    /**
     * Chunks the reversed first 64 characters like chunkByHash, but with a different register
     * update that folds the character into state and x. A chunk ends when the low three bits of
     * the mix are zero.
     */
    public List<String> chunkByTrace(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 344003800;
        int y = reversed ^ 0x148114d8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);

            y ^= x ^ x;
            state = state ^ y ^ x * x;
            // & binds before ^, and the final & 3 gives 0 to 3, where the default branch handles
            // the value 3.
            int bits = ((x | y) ^ x & 0x15e) & 3;
            switch (bits) {
                case 0:
                    x += (seed | state) ^ state & 0x2f2;
                    break;
                case 1:
                    state ^= x + state;
                    break;
                case 2:
                    state -= x ^ c;
                    break;
                default:
                    state -= x - c ^ (seed + state) * 961;
                    break;
            }

            // The char's low five bits set an arithmetic shift of y, and the result is XORed with
            // seed ^ x before the subtraction.
            x -= y >> (c & 0x1f) ^ (seed ^ x);

            cur.append(c);

            if (((Integer.rotateLeft(x, 24) + y ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
            i++;
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps up to 32 ints to as many mixed ints, with registers carried from element to element.
     * Equal values at different positions usually map differently.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 344004301;
        int y = reversed ^ 0x148116cd;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int val = arr[i];

            int k = 0;
            // Runs twice per element, and the branch is chosen by a wrapping multiply of state.
            while (k < 2) {
                if ((state + state) * 569 >= 8) {
                    x += y >> (state & 0x1f);
                } else {
                    int seedCopy = seed;
                    x = (x + seedCopy) * 581 ^ ((seedCopy | y) ^ y & 0x39f);
                }
                k++;
            }

            int t = y - (y * state + (y + y) * 13);
            y = t + (t - val);
            x += x * y;
            // Subtraction binds before XOR, so the stored value is (rotateLeft(x, 4) - y) ^ state.
            out[i] = Integer.rotateLeft(x, 4) - y ^ state;
            i++;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int without loops. v is symmetric in a and b, but the
     * branch compares against a, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int v = b ^ a ^ seed;
        int bits = Integer.bitCount(v);
        int t = 344003842;
        int z = bits ^ 0x14811502;

        if ((Integer.reverseBytes(v) ^ z) > a) {
            // An arithmetic right shift, so a negative v stays negative.
            v >>= 2;
            t = 344003842 - Integer.rotateLeft(v, 2);
        } else {
            z -= z * v;
        }
        int shift = t & 0x1f;
        // >>> binds before ^, so u is v ^ (t >>> shift).
        int u = v ^ t >>> shift;
        int w = u + ((z << (u & 0x1f)) - (Integer.reverse(t) ^ t));
        int seedCopy = seed;
        int m = t + (t >> shift);
        return z + ((z | seedCopy) ^ z & 0x123) ^ m ^ (w ^ Integer.rotateLeft(m + (seedCopy + w), 6));
    }

    /**
     * Counts up to 64 characters, read from the last backwards, into 13 buckets with weights 1 to
     * 4. The bucket sum lies between n and 4n.
     */
    public int[] bucketCounts13(String s) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x1481166a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int b = 13;
        int[] buckets = new int[b];

        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);

            // The constant is shifted left by x's low five bits and compared with itself, so the
            // branch follows x rather than the input character.
            if (344004202 << (x & 0x1f) < 344004202) {
                state = Integer.rotateRight(state - (((x | x) ^ x & 0x20d) + (344004202 << (state & 0x1f))), seed & 0x1f);
            } else {
                state ^= x * 344004202;
            }

            int t = (x ^ (Integer.reverseBytes(344004202) ^ state) + (seed ^ 0x1481166a)) * 344004202;

            int k = 0;
            // Runs three times, and t is rewritten on each pass from its previous value and state.
            while (k < 3) {
                if ((0x1481166a ^ k) <= 344004202) {
                    t += (Integer.reverseBytes(t) ^ state) - Integer.rotateRight(state, 10);
                } else {
                    t ^= state + k + (Integer.bitCount(t) ^ 0x1481166a);
                }
                k++;
            }

            // The character enters x here through its byte-reversed value.
            x = t ^ (Integer.reverseBytes(c) ^ t ^ 344004202 - t);

            // The sign bit is cleared before % 13, so the bucket is in 0 to 12.
            int bucket = ((Integer.rotateLeft(344004202, 11) - x ^ state) & 0x7fffffff) % b;
            int inc = (x & 3) + 1;

            buckets[bucket] += inc;
            i++;
        }
        return buckets;
    }

    /**
     * Hashes one int together with seed using fixed-length loops. The output depends only on x and
     * seed.
     */
    public int hashInt(int x) {
        int v = Integer.reverseBytes(seed ^ x) ^ 0x148114c0;
        int y = 344003776 - (344003776 - v);
        int t = -349270016;
        int z = v ^ (y - x ^ Integer.rotateRight(-349270016, v & 0x1f));

        // Runs twice, with next taking the values 1 and 0.
        int r = 2;
        while (r > 0) {
            int next = r - 1;
            z += Integer.rotateLeft(t, z & 0x1f);
            t -= (Integer.highestOneBit(y) ^ t) - (Integer.reverseBytes(next) ^ t);
            r = next;
        }

        // The four parts are computed from y, z and x before the loop, so later changes to y
        // inside the loop do not feed back into them.
        int[] parts = {Integer.lowestOneBit(seed) ^ y, Integer.lowestOneBit(z) ^ y, (y + z) * 479,
                Integer.rotateRight(y, x & 0x1f)};
        for (int k = 0; k < 4; k++) {
            // An arithmetic shift of y by t's low bits, then XOR with parts[k] ^ t, applied in the
            // fixed order 0 to 3.
            y = y >> (t & 0x1f) ^ (parts[k] ^ t);
        }

        return Integer.rotateLeft(y, 27) - z ^ t;
    }

    /**
     * Returns a new LinkedHashMap whose keys are the prefix, the original key and a hex suffix
     * from the mix, in the source map's iteration order. A null map gives an empty map and a null
     * prefix counts as "". Null keys and values become the text "null" through String.valueOf. The
     * suffix depends on every earlier entry, so the same key can get different suffixes in
     * different maps.
     */
    public Map<String,String> prefixKeys(Map<String,String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 344003771;
        int y = reversed ^ 0x148114bb;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            String val = String.valueOf(entry.getValue());

            // The key's hashCode is the only part of the key that feeds the mix.
            int h = key.hashCode();

            int t = x ^ ((state | x) ^ state & 0x2c0) - Integer.rotateRight(y, state & 0x1f);
            int seedCopy = seed;
            y = (t + t) * 611 + (y >>> (seedCopy & 0x1f)) - (state - h);
            x = state - t;

            // >>> binds before &, so sw is (state >>> (y & 0x1f)) & 3.
            int sw = state >>> (y & 0x1f) & 3;
            switch (sw) {
                case 0:
                    break;
                case 1:
                    Integer.lowestOneBit(seedCopy);
                    break;
                case 2:
                    y += h * x - (y ^ x);
                    break;
                case 3:
                    x -= (state + state) * 355;
                    break;
                default:
                    x += Integer.rotateLeft(y, seedCopy & 0x1f);
                    break;
            }

            int k = 3;
            while (k > 0) {
                k--;
            }

            state = x << (y & 0x1f);

            // Integer.toHexString prints the unsigned value without leading zeros, one to eight
            // characters. With prefix "p:", key "id" and mix 0x1a the new key is "p:id1a". If two
            // new keys coincide, the later put replaces the earlier value.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(x, 15) - y ^ state);
            out.put(newKey, val);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into new values and then sorts those values. The result is the sorted
     * mixes, not the sorted inputs. A null array gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean dir) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 344003901;
        int y = reversed ^ 0x1481153d;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        int t = 0;
        while (t < n) {
            int val = arr[t];

            // bitCount ^ state masked to 0 to 3 selects one of the four numbered cases.
            int sw = (Integer.bitCount(state) ^ state) & 3;
            switch (sw) {
                case 0:
                    y -= (state ^ x) - (x - val);
                    break;
                case 1:
                    x += y * state;
                    break;
                case 2:
                    state = x - y - (y ^ val);
                    break;
                case 3:
                    state = Integer.rotateRight(y, val & 0x1f) ^ x - y;
                    break;
                default:
                    y ^= state << (y & 0x1f);
                    break;
            }

            int u = y - (x >>> (state & 0x1f) ^ Integer.rotateLeft(x, val & 0x1f));

            int q = 0;
            // Runs twice, and state feeds its own shifted value back in each pass.
            while (q < 2) {
                state += ((x | u) ^ x & 0x19) + (state >> (u & 0x1f));
                q++;
            }

            x ^= state << (state & 0x1f);
            y = u ^ val + x;
            out[t] = Integer.rotateLeft(x, 8) + y ^ state;
            t++;
        }

        // selection sort: largest first when dir is true, smallest first otherwise
        int i = 0;
        // Each pass finds the index of the best remaining value and swaps it into position i,
        // using about n * n / 2 comparisons for n up to 32. The strict comparison keeps the first
        // of equal candidates. For example, {3, 1, 2} ascending becomes {1, 3, 2} and then {1, 2,
        // 3}.
        while (i < n) {
            int j = i + 1;
            int k = i;
            while (j < n) {
                boolean better = dir ? (out[j] > out[k]) : (out[j] < out[k]);
                if (better) k = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[k];
            out[k] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string plus a hex digit from the
     * mix. A null element counts as "". Because the mix advances per element, repeated equal
     * strings can land under different keys.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 344004059;
        int y = bits ^ 0x148115db;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            String key = arr[idx];
            int h = (key == null) ? 0 : key.hashCode();

            int seedCopy = seed;
            // Compares the mix with the string's hashCode, so the element's content decides which
            // register update runs.
            if ((x ^ seedCopy) != h) {
                y += (x | x) ^ x & 0x344;
                state ^= x ^ seedCopy;
            } else {
                x += (state << (state & 0x1f)) - Integer.rotateLeft(state, h & 0x1f);
            }

            x ^= x ^ state ^ (state + x) * 945;

            int k = 0;
            // Runs twice. If the shifted x equals state, x is reduced; otherwise y is XORed with
            // seed's highest set bit.
            while (k < 2) {
                if (x >>> (state & 0x1f) == state) {
                    x -= y - y + (x - seed);
                } else {
                    y ^= Integer.highestOneBit(seed);
                }
                k++;
            }

            int t = y ^ ((y | y) ^ y & 0x204);
            y = t - (t >> (state & 0x1f));

            String base = (key == null) ? "" : key.trim();
            // Masking with 0x1f gives 0 to 31, so the suffix is "0" to "f" or "10" to "1f". For
            // example, " ab " with mix 27 becomes "ab1b".
            String repr = base + Integer.toHexString((Integer.rotateLeft(x, 29) + y ^ state) & 0x1f);

            Integer current = m.get(repr);
            // The first occurrence stores 1 and later ones add 1, so the map's iteration order
            // follows first appearance.
            int nextCount = (current == null) ? 1 : (current + 1);
            m.put(repr, nextCount);
        }
        return m;
    }

    /**
     * Counts trimmed strings with a hex suffix like countStrings, but uses a different register
     * mix driven by each string's hashCode.
     */
    public Map<String,Integer> countTrimmed(String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 344004052;
        int y = reversed ^ 0x148115d4;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        int idx = 0;
        while (idx < n) {
            String key = arr[idx];
            int h = (key == null) ? 0 : key.hashCode();

            int t = y - ((y ^ state) + Integer.rotateRight(y, h & 0x1f));
            state = state * x - (t - seed);

            // Values 2 and 3 both fall to the default branch, so that branch is taken for half of
            // the possible values.
            int bucket = (Integer.reverse(state) ^ x) & 3;
            switch (bucket) {
                case 0:
                    x += (Integer.reverseBytes(seed) ^ t) + state * state;
                    break;
                case 1:
                    state ^= state - h;
                    break;
                default:
                    state += x - seed;
                    break;
            }

            y = t - (state - x ^ ((x | t) ^ x & 0x21e));
            Integer.reverseBytes(h);

            int k = 0;
            // Doubles state twice, multiplying it by 4 with wrap-around.
            while (k < 2) {
                state += state;
                k++;
            }

            String base = (arr[idx] == null) ? "" : arr[idx].trim();
            String repr = base + Integer.toHexString((Integer.rotateLeft(x, 23) - y ^ state) & 0x1f);

            Integer current = m.get(repr);
            int nextCount = (current == null) ? 1 : (current + 1);
            m.put(repr, nextCount);

            idx++;
        }
        return m;
    }

    /**
     * Maps up to 32 ints to mixed ints. Each element contributes four derived terms to y before
     * the shared registers are updated.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 344004426;
        int y = bits ^ 0x1481174a;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] lin = new int[4];
            int val = arr[i];
            lin[0] = (y | val) ^ y & 0x1b3;
            lin[1] = x * val;
            lin[2] = Integer.reverseBytes(val) ^ y;
            lin[3] = seed * y;

            // Subtracts the four terms in order, each together with state - (seed ^ x), from y.
            for (int k = 0; k < 4; k++) {
                y -= lin[k] + state - (seed ^ x);
            }

            int shift = y & 0x1f;
            int t = state - (state >>> shift ^ x + x);
            x ^= Integer.rotateLeft(x, shift) ^ (y ^ y);
            int u = t - (x >> shift ^ Integer.rotateLeft(x, shift));
            // + binds before ^, so state is (u + rotateRight(u, val & 0x1f)) ^ (val * y ^ (x + x)
            // * 325).
            state = u + Integer.rotateRight(u, val & 0x1f) ^ (val * y ^ (x + x) * 325);

            out[i] = Integer.rotateLeft(x, 21) - y ^ state;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a mix-derived factor from 1 to 128, divided by |y| + 1,
     * as scaleDoubles does, but with a different register update.
     */
    public double[] weighDoubles(double[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 344003924;
        int y = reversed ^ 0x14811554;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);

            int sh = x & 0x1f;
            // This is (state << sh) & 3. When sh is 2 or more, the low two bits are shifted-in
            // zeros and case 0 runs, so the other cases need sh to be 0 or 1.
            int mix = state << sh & 3;

            switch (mix) {
                case 0: state = Integer.rotateLeft(x, sh); break;
                case 1: state += (bits + x) * 433; break;
                case 2: x = (state << (y & 0x1f)) - (x + state) * 447; break;
                default: state += Integer.bitCount(bits) ^ state; break;
            }

            int t = y + (state ^ y) - (x - x);
            y = ((state | t) ^ state & 0xe1) - (t + x);

            // The divisor is at least 1, and a[i] * factor keeps the sign of a[i] for a finite
            // input.
            out[i] = a[i] * (((Integer.rotateLeft(x, 13) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Creates a new HashMixer11 on each call and passes its mixHash result through a seeded fold
     * of shifts and rotations. The result depends on x, on seed and on what mixHash returns.
     */
    public int mixWithHelper(int x) {
        var hm = new HashMixer11();
        int t = hm.mixHash(x);

        int v = seed ^ t;
        int y = Integer.reverseBytes(v) ^ 0x148114b0;
        int z = (Integer.highestOneBit(t) ^ v) + (v ^ y) ^ 0x148114b0;
        int acc = y ^ (Integer.bitCount(z) ^ z) - (z + v);

        int seedCopy = seed;
        int w;
        // The product wraps on overflow, so a large v * seed can turn negative and take the else
        // branch.
        if (v * seedCopy > 30) {
            z += seedCopy * acc;
            w = acc - z;
        } else {
            w = v + z * acc;
        }

        return Integer.rotateLeft(z + ((z | w) ^ z & 0x2a1), 24) ^ w ^ acc;
    }

    /**
     * Folds up to 32 longs, read from the last one backwards, into one long.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 344003710;
        int y = reversed ^ 0x1481147e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long u = arr[(n - 1) - i];
            // XORing the upper half into the lower half before the int cast makes all 64 bits of
            // the element count.
            int mix = (int) (u ^ u >>> 32);

            y = (state | x) ^ x & 0x51;
            state = (y | mix) ^ y & 0x1ab;

            // The rotation result masked to 0 to 3 selects one of the four numbered cases.
            int sw = Integer.rotateRight(x, y & 0x1f) & 3;
            switch (sw) {
                case 0:
                    state = y * state + Integer.rotateRight(x, state & 0x1f) ^ state;
                    break;
                case 1:
                    y += x - mix - (Integer.reverse(y) ^ y);
                    break;
                case 2:
                    y = (y + state) * 671;
                    break;
                case 3:
                    state -= x - y;
                    break;
                default:
                    state += x - y;
                    break;
            }

            x += seed ^ x;
        }

        // As in hashMatrix, the high word is the mix, and the masked x fills the low word without
        // sign extension.
        return (long) (Integer.rotateLeft(x, 24) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 4 chosen by the mix. Each list stores val ^ y rather
     * than the raw element. A bucket exists in the map only if something was added to it, and the
     * map order follows first use.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 344004050;
        int y = reversed ^ 0x148115d2;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int[] lin = new int[4];
            int val = a[i];

            int t = y - (x + x - (Integer.reverse(state) ^ x));
            int u = t * x ^ t - seed;
            y = t ^ (Integer.bitCount(x) ^ u);
            state = u - ((Integer.lowestOneBit(u) ^ x) + (u - u));

            lin[0] = Integer.rotateRight(x, x & 0x1f);
            lin[1] = state >>> (val & 0x1f);
            lin[2] = seed + x;
            lin[3] = (y | y) ^ y & 0xda;

            // x absorbs the four terms in order, so each update sees the x left by the one before.
            for (int j = 0; j < 4; j++) {
                x += (Integer.highestOneBit(lin[j]) ^ y) + (Integer.reverseBytes(x) ^ state);
            }

            // Clearing the sign bit keeps the bucket in 0 to 4.
            int bucket = ((Integer.rotateLeft(x, 6) + y ^ state) & 0x7fffffff) % 5;
            if (!buckets.containsKey(bucket)) {
                buckets.put(bucket, new ArrayList<>());
            }
            buckets.get(bucket).add(val ^ y);
        }
        return buckets;
    }

    /**
     * Like sortInts: it mixes up to 32 ints into values and sorts those mixed values in the
     * requested direction.
     */
    public int[] sortIntsOrdered(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 344003606;
        int y = reversed ^ 0x14811416;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // + binds before ^, so y becomes y ^ ((arr[i] + y) ^ ((seed | y) ^ (y & 0x34b))).
            y ^= arr[i] + y ^ ((seed | y) ^ y & 0x34b);
            int t = x ^ Integer.reverseBytes(state);
            int u = (y >>> (state & 0x1f)) + Integer.rotateLeft(t, y & 0x1f);
            state = u - (u ^ u);
            x = t - (y - y ^ t << (seed & 0x1f));

            out[i] = Integer.rotateLeft(x, 23) ^ state ^ y;
        }

        // selection sort: largest first when descending is true, smallest first otherwise
        int i = 0;
        // Selection sort: best tracks the index of the extreme remaining value, which is then
        // swapped into position i.
        while (i < n) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;

            i++;
        }

        return out;
    }

    /**
     * Chunks the reversed first 64 characters and closes a chunk when bits 1 and 2 of the mix are
     * both zero, about one character in four.
     */
    public List<String> chunkByMask(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 344004290;
        int y = reversed ^ 0x148116c2;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            int hi = x << (seed & 0x1f);
            int j = 2;
            // Runs twice, either updating state or replacing hi, depending on how seed * state
            // compares with hi.
            while (j > 0) {
                int next = j - 1;
                if (seed * state < hi) {
                    state += (Integer.reverseBytes(state) ^ hi) + (Integer.bitCount(seed) ^ state);
                } else {
                    hi = y << (next & 0x1f) ^ Integer.rotateLeft(state, y & 0x1f);
                }
                j = next;
            }

            int seedCopy = seed;
            int t = y - (Integer.reverseBytes(seedCopy) ^ y ^ y * seedCopy);
            // The character enters x through t * c, so chunk boundaries depend on the text.
            x = hi - (hi * t ^ t * c);
            state ^= (state + t) * 611 ^ state - t;
            y = t + Integer.rotateLeft(x, state & 0x1f);

            cur.append(c);

            if (((Integer.rotateLeft(x, 12) ^ state ^ y) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces one character from 32 to 95 per input character, reading up to 64 of them from the
     * last backwards.
     */
    public String shiftText(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 344003972;
        int y = bits ^ 0x14811584;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int seedCopy = seed;
            int t = state - state * seedCopy;
            x = (x ^ (x - t ^ y >> (seedCopy & 0x1f))) + (t + y + ((t | seedCopy) ^ t & 0x314));
            state = (t ^ seedCopy) + (y - t);

            // Subtraction binds before &, so the case is (state - seed) & 3, where the default
            // handles 3.
            switch (state - seedCopy & 3) {
                case 0:
                    x = Integer.rotateLeft(y, state & 0x1f);
                    break;
                case 1:
                    y += state + y ^ (Integer.reverseBytes(c) ^ state);
                    break;
                case 2:
                    x -= (x | y) ^ x & 0x163;
                    break;
                default:
                    state += (state << (seedCopy & 0x1f)) - (x << (c & 0x1f));
                    break;
            }

            // Compares a mix of y with the character itself, so equality, and thus the branch,
            // depends on each char.
            if (((y | c) ^ y & 0x159) == c) {
                x = ((state | c) ^ state & 0x8f) + (state - y);
                y -= Integer.rotateRight(y, state & 0x1f);
            } else {
                state = x ^ c ^ state;
            }

            cur.append((char) (((Integer.rotateLeft(x, 12) - y ^ state) & 0x3f) + 32));
        }
        return cur.toString();
    }

    /**
     * Counts up to 64 characters in forward order into eight buckets, adding weights of 1 to 4
     * each.
     */
    public int[] bucketCounts8(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 344003889;
        int y = reversed ^ 0x14811531;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int B = 8;
        int[] buckets = new int[B];
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);

            if ((x ^ state) <= state) {
                x = state * c ^ x;
            } else {
                state += ((y | state) ^ y & 0x2b1) - (y ^ seed);
            }
            int seedCopy = seed;
            y = state - c - (Integer.rotateRight(state, seedCopy & 0x1f) ^ state + seedCopy ^ x);

            // The sign bit is cleared first, so % 8 yields 0 to 7.
            int idx = ((Integer.rotateLeft(x, 16) + y ^ state) & 0x7fffffff) % B;
            buckets[idx] += (y & 3) + 1;
            i++;
        }
        return buckets;
    }

    /**
     * Chunks up to 64 characters in forward order and closes a chunk when the lowest bit of the
     * mix is zero.
     */
    public List<String> chunkBySum(String s) {
        int state = seed;
        int x = (0x14811492 ^ Integer.reverseBytes(state));

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = (seed ^ x) + ((state | state) ^ state & 0x2e0);
            int shift = state & 0x1f;
            int u = x + ((x + c) * 645 - Integer.rotateLeft(t, shift));
            int w = t - (t >>> shift);

            // Runs four times. state does not change inside this loop, so u gets the same value on
            // every pass, while w is reduced again on each pass.
            for (int k = 0; k < 4; k++) {
                u = (seed | state) ^ state & 0x2a4;
                w -= (w >>> (u & 0x1f)) - state * u;
            }

            x = u - (u + state) * 61;

            int r = 2;
            // Runs twice, with r equal to 2 and then 1.
            do {
                if (w >>> (state & 0x1f) != r) {
                    w ^= (Integer.lowestOneBit(state) ^ x) - (state ^ state);
                } else {
                    state += w << (w & 0x1f);
                }
            } while (--r > 0);

            cur.append(c);

            if (((Integer.rotateLeft(w, 13) - x ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mix equals k, or -1. Like
     * lastMatchIndex, the target k also seeds x.
     */
    public int lastMatchIndexSeeded(int[] a, int k) {
        int x = seed ^ k;
        int reversed = Integer.reverseBytes(x);
        int acc = 344004333;
        int y = reversed ^ 0x148116ed;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int val = a[i];

            acc += Integer.rotateLeft(y, seed & 0x1f);
            // highestOneBit keeps only the top set bit, so before the XOR with acc this term is
            // zero or a single power of two.
            y = Integer.highestOneBit((val + acc) * 583 + (y - Integer.rotateLeft(y, seed & 0x1f) ^ acc)) ^ acc;

            int q = 2;
            // Runs twice, feeding acc and y into each other.
            do {
                y += acc + acc;
                acc -= x + x ^ y - x;
            } while (--q > 0);

            if ((Integer.rotateLeft(acc, 28) + y ^ x) == k) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128, divided by |y| + 1. Each value's low five
     * bit-pattern bits set a shift of state at the start of its step.
     */
    public double[] transformDoubles(double[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 344003797;
        int y = bits ^ 0x148114d5;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int t = x + (state >>> ((int) Double.doubleToLongBits(a[i]) & 0x1f));
            int[] parts = {(y + y) * 197, state + state};

            // Folds the two parts into t in order, state first doubled in parts[1].
            for (int j = 0; j < 2; j++) {
                t = (parts[j] ^ t) - (t & 0xb3 ^ (t | state));
            }

            y ^= state * state;
            x = t ^ state;

            out[i] = a[i] * (((Integer.rotateLeft(x, 28) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Produces one character from 32 to 95 per input character, reading up to 64 in forward order.
     */
    public String mixText(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 344003997;
        int y = reversed ^ 0x1481159d;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = s.charAt(i);

            // Runs four times, with next going 3, 2, 1, 0. The else branch runs only when x * next
            // equals 3.
            int j = 4;
            while (j > 0) {
                int next = j - 1;
                if (x * next != 3) {
                    x ^= Integer.reverseBytes(seed);
                } else {
                    y ^= (Integer.highestOneBit(y) ^ y) + (seed + y) * 525;
                }
                j = next;
            }

            x = x >> (seed & 0x1f) ^ y + x;
            int t = y + (Integer.highestOneBit(y) ^ x);
            Integer.reverseBytes(t);
            Integer.bitCount(c);
            for (int k = 0; k < 2; k++) {
                x ^= ((seed | state) ^ state & 0x237) - (Integer.lowestOneBit(t) ^ state);
            }
            int u = Integer.reverseBytes(x) ^ t;
            int seedCopy = seed;
            y = t + (u + (x + seedCopy) * 425) ^ Integer.rotateRight(state, seedCopy & 0x1f) + ((x | x) ^ x & 0x2c0);

            out.append((char) (((Integer.rotateLeft(x, 13) - y ^ state) & 0x3f) + 32));
            i++;
        }

        return out.toString();
    }

    /**
     * Chunks the reversed first 64 characters and ends a chunk when bits 0 and 2 of the mix are
     * both zero.
     */
    public List<String> chunkByFlag(String s) {
        int state = seed;
        int x = 0x14811477 ^ Integer.bitCount(state);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            int t = (Integer.reverseBytes(c) ^ state) + (state >>> (state & 0x1f));
            int u = (x >> (c & 0x1f)) - Integer.rotateLeft(t, x & 0x1f);
            state = t + seed * u;
            Integer.lowestOneBit(state);

            int k = 0;
            while (k < 2) {
                x -= u - x + state * x;
                k++;
            }

            // Tests whether twice state equals u, with wrapping, to choose how x and u are
            // updated.
            if (state + state == u) {
                x ^= state >>> (x & 0x1f);
                u = (u ^ seed) + (x + x);
            } else {
                x -= x - state + (u >>> (seed & 0x1f));
            }

            cur.append(c);

            if (((Integer.rotateLeft(u, 2) ^ state ^ x) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the reversed first 64 characters into chunks, closing one when bits 1 and 2 of the
     * mix are zero, and returns them as an array.
     */
    public String[] splitByHashArray(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 344003998;
        int y = bits ^ 0x1481159e;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> tmp = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = s.charAt((n - 1) - i);

            // Runs a single pass. Since x - x is zero, the test is y > 0.
            int j = 1;
            while (j > 0) {
                if (x - x < y) {
                    state -= Integer.rotateLeft(y, state & 0x1f);
                } else {
                    y = (y & 0xcd ^ (y | y)) + state * state;
                }
                j--;
            }

            int t = y + Integer.rotateRight(x, state & 0x1f);
            y = (t ^ (t * x ^ t * t)) * x;

            int u;
            // Compares a mix of y with the current character, so the branch depends on the text.
            if (((y | y) ^ y & 0x36a) == c) {
                int seedCopy = seed;
                u = state + seedCopy;
                x -= (Integer.lowestOneBit(seedCopy) ^ y) - (x ^ u);
            } else {
                u = state ^ y + x;
            }

            x ^= (y | x) ^ y & 0xfa ^ Integer.rotateLeft(u, y & 0x1f);
            state = u + (y * u + (y ^ u));

            cur.append(c);

            if (((Integer.rotateLeft(x, 2) - y ^ state) & 6) == 0) {
                tmp.add(cur.toString());
                cur.setLength(0);
            }
            i++;
        }

        if (cur.length() > 0) tmp.add(cur.toString());
        String[] out = new String[tmp.size()];
        out = tmp.toArray(out);
        return out;
    }

    /**
     * Scales up to 32 doubles. The registers are updated without reading the values, so the factor
     * sequence depends only on seed and position, and a[i] enters only through the final
     * multiplication.
     */
    public double[] weighDoublesSeeded(double[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 344003683;
        int y = reversed ^ 0x14811463;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);

            state = seed + x + (Integer.reverse(state - ((state >> (x & 0x1f)) + (x ^ y))) ^ y);
            x = x * y + (state - state);

            int j = 4;
            // Runs four times, with next going 3 to 0, and compares x's lowest set bit XOR y
            // against next.
            while (j > 0) {
                int next = j - 1;
                if ((Integer.lowestOneBit(x) ^ y) >= next) {
                    state ^= x + x;
                } else {
                    state += x ^ x;
                }
                j = next;
            }

            y += x * state + y * state;
            out[i] = a[i] * (((Integer.rotateLeft(x, 17) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 6 chosen by the mix, storing val ^ y in each bucket's
     * list in first-use order.
     */
    public Map<Integer, List<Integer>> groupByModSeven(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 344003814;
        int y = bits ^ 0x148114e6;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            y -= x * y;

            int t;
            if (((x | x) ^ x & 0x8f) < state) {
                t = state - Integer.rotateLeft(x, seed & 0x1f);
                x ^= Integer.rotateRight(y, t & 0x1f);
            } else {
                t = state - ((Integer.reverse(state) ^ y) - (y - x));
            }

            state = t + ((t >> (val & 0x1f)) - (Integer.reverse(x) ^ t));
            x -= Integer.rotateRight(state, seed & 0x1f) - (x - y);

            int seedCopy = seed;
            // & binds before ^, and the final & 3 picks one of the four branches, where the
            // default handles 3.
            int h = ((state | seedCopy) ^ state & 0x162) & 3;
            switch (h) {
                case 0:  x += y << (seedCopy & 0x1f) ^ y - seedCopy; break;
                case 1:  state += state * x; break;
                case 2:  x -= x * val + (state + state) * 773; break;
                default: y ^= (state + state) * 583; break;
            }

            // Clearing the sign bit keeps the remainder in 0 to 6, so idx is a valid bucket key.
            int idx = ((Integer.rotateLeft(x, 11) ^ state ^ y) & 0x7fffffff) % 7;

            if (!buckets.containsKey(idx)) {
                buckets.put(idx, new ArrayList<>());
            }
            buckets.get(idx).add(val ^ y);
        }
        return buckets;
    }
}
