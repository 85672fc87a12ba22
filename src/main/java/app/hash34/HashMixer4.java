/*
 * Provides independent, deterministic mixing functions. They turn ints, longs, doubles, strings,
 * byte and int arrays, int matrices and string maps into hashes, scrambled arrays, histograms,
 * chunk lists, sorted arrays, buckets and index lookups. Each method builds its starting state
 * from the instance field seed, its arguments and fixed constants, then runs shift, rotate, xor
 * and multiply steps in one loop over its input, with the two sort methods adding an insertion
 * sort afterwards. Inputs are capped at 64 characters, 32 array elements, 16x16 matrix cells or 64
 * sequence values, and null strings, arrays and maps are treated as empty. hashInt is the one
 * method that calls out to HashMixer6, and no method writes seed, so results change only when a
 * caller assigns it.
 */
package app.hash34;

import app.hash44.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic hashing and bit-mixing routines over ints, longs, strings,
 * arrays and maps.
 */
public final class HashMixer4 {
    /**
     * The methods mix this into their starting state when called, and several re-read it inside
     * their loops, so assigning a new value changes later results. Its low five bits (seed & 0x1f)
     * also serve as a shift or rotate distance in many methods.
     */
    public int seed = 317109;
    public final long baseKey;

    public HashMixer4() {
        baseKey = 655006970L;
    }

    /**
     * Hashes a key/value pair into a single long value.
     */
    public long mixPair(int key, int value) {
        // Key, value and seed are xored first, so mix feeds both the bit count below and the right
        // half, and one flipped input bit reaches both.
        int mix = key ^ value ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 655007411;
        int left = bitCount ^ 0x270a9eb3;
        // Java binds * and + tighter than ^, ^ tighter than |, and & tighter than ^, so this reads
        // as mix ^ ((left + mix) * 577), with the product wrapping on overflow.
        int right = mix ^ (left + mix) * 577;
        // The & 3 keeps branch in 0..3. For example, (right + key) * 635 = 1270 gives 1270 & 3 =
        // 2, which shifts right into left.
        int branch = (right + key) * 635 & 3;
        if (branch == 0) {
            state = 0x270a9e91 ^ right * key;
        } else if (branch == 1) {
            right = Integer.rotateLeft(right, seed & 0x1f);
        } else if (branch == 2) {
            left ^= (right + right) * 793 - (right >>> (seed & 0x1f));
        } else if (branch == 3) {
            right += (Integer.lowestOneBit(655007411) ^ right) - (left + key) * 39;
        } else {
            state = (0x270a9eb3 ^ Integer.bitCount(right)) + (left >>> 19);
        }
        int sum = right + (left - key);
        int high;
        // By precedence the test is ((state | state) ^ (state & 0x20e)) <= 18, a signed
        // comparison, so negative values also take the first path.
        if (((state | state) ^ state & 0x20e) <= 18) {
            left -= state >>> (sum & 0x1f);
            high = (state | sum) ^ sum & 0x326;
        } else {
            high = state - Integer.rotateLeft(state, sum & 0x1f);
        }
        // shift stays in 0..31; for sum = 37 it is 5.
        int shift = sum & 0x1f;
        int finalLeft = left - ((left >>> shift) + Integer.rotateLeft(sum, left & 0x1f));
        int finalRight = high + (high << shift ^ ((high | high) ^ high & 0x9a));
        // The key is widened to long before Math.abs, so key = Integer.MIN_VALUE gives 2147483648
        // rather than a negative number. Adding a byte of state plus 1 keeps both a and b at least
        // 1, so the gcd loop starts with nonzero b and ends.
        long a = Math.abs((long) key) + (sum & 0xff) + 1L;
        long b = Math.abs((long) value) + (finalRight & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (b != 0L) {
            // Example: a = 12, b = 18 steps through (18, 12), (12, 6), (6, 0), leaving a = 6, the
            // greatest common divisor.
            long t = a % b;
            a = b;
            b = t;
        }
        // The int terms in parentheses are xored first and then sign-extended to long, so a
        // negative int sets the upper 32 bits of the result.
        return a ^ (sum ^ Integer.rotateLeft(finalRight, 28) ^ finalLeft);
    }

    /**
     * Splits text into chunks using a deterministic boundary rule.
     */
    public String[] splitChunks(String input) {
        // seedCpy starts as seed but is rewritten for each character, while seed stays fixed; the
        // boundary test below combines both kinds of state.
        int seedCpy = seed;
        int reverseBytes = Integer.reverseBytes(seedCpy);
        int state = 655006986;
        int a = reverseBytes ^ 0x270a9d0a;
        // A null input is split like the empty string and yields a zero-length array.
        if (input == null) {
            input = "";
        }

        // Only the first 64 characters are split. Joining the parts gives back input.substring(0,
        // min(length, 64)).
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char c = input.charAt(i);
            a -= (seed | state) ^ state & 0x29d;
            int b = seedCpy * a - (state ^ seedCpy);
            for (int k = 1; k > 0; --k) {
                a = (seedCpy >> (c & 0x1f)) * (k - 1);
            }
            Integer.highestOneBit(b);

            for (int j = 0; j < 4; ++j) {
                seedCpy ^= seed * b - (a - a);
            }

            int t = b - (((seedCpy | b) ^ seedCpy & 0xf9) + (b + seedCpy) * 947);
            state = t - ((seed | t) ^ t & 0x1a1);
            // The character is appended before the boundary test, so it ends the current part
            // instead of starting the next one, and no part is empty.
            sb.append(c);
            // A boundary falls when bit 2 of the mixed value is clear; a mixed value of 8 (binary
            // 1000) gives 8 & 4 = 0, so the part is closed.
            if (((Integer.rotateLeft(state, 29) ^ seedCpy ^ a) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Characters after the last boundary form a final part. The length check keeps an empty
        // trailing part out, so a three-character text closed after each character yields three
        // parts, not four.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Deterministically scrambles up to 32 bytes by mixing each byte with local state.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        // k0 and k1 are carried from byte to byte, so an output byte depends on the key, seed and
        // the earlier input bytes as well as its own.
        int k0 = key ^ seed;
        int k1 = Integer.reverseBytes(k0) ^ 0x270a9ebd;
        // At most 32 bytes are processed. A null or empty array gives a zero-length result, and a
        // 40-byte array gives 32 output bytes.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; ++i) {
            // The byte is sign-extended in int arithmetic, so 0xFF enters as -1, not 255.
            byte v = data[i];
            int s = seed;
            int m = k0 + (k0 ^ s);
            int m2 = m + (k1 ^ m);
            k0 = m2 + ((m2 | v) ^ m2 & 0x171);
            int t = ((s | k0) ^ k0 & 0x1ef) - (k1 - 655007421);
            // The unsigned shift by k0 & 0x1f is compared with the constant; in the common case k0
            // is re-mixed with the byte, otherwise t is altered instead.
            if (t >>> (k0 & 0x1f) != 655007421) {
                k0 ^= t - k0 - (v + k0);
            } else {
                t ^= (Integer.bitCount(0) ^ 0x270a9ebd) - (t - 655007421);
            }

            k1 = (t >>> (k0 & 0x1f)) + t;
            // Evaluated as (rotateLeft(...) - k1) ^ k0; the byte cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(655007421, 8) - k1 ^ k0);
        }

        return out;
    }

    /**
     * Derives a deterministic value for each of up to 32 input positions.
     */
    public int[] scrambleInts(int[] values) {
        // s0 and s1 start from seed and are carried from one position to the next, so each output
        // depends on the results of the earlier steps.
        int s0 = seed;
        int s1 = 0x270a9f58 ^ Integer.reverseBytes(s0);
        // The output length is min(length, 32), and 0 for a null array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; ++i) {
            int v = values[i];

            for (int j = 0; j < 2; ++j) {
                s0 ^= Integer.rotateLeft(s0, seed & 0x1f);
            }

            // lowestOneBit(s0) ^ s0 clears the lowest set bit of s0; for s0 = 12 (1100) it gives 8
            // (1000).
            int t = Integer.rotateLeft(s1, s1 & 0x1f) ^ (Integer.lowestOneBit(s0) ^ s0);
            s0 = s1 - s0;
            s1 ^= seed + t;
            out[i] = Integer.rotateLeft(t, 4) ^ s0 ^ s1;
        }

        return out;
    }

    /**
     * Hashes a string into an int.
     */
    public int hashString(String input, int key) {
        // Key and seed are combined first, so the same text hashes differently under different
        // keys.
        int k1 = key ^ seed;
        int bitCount = Integer.bitCount(k1);
        int carry = 655007058;
        int b = bitCount ^ 0x270a9d52;
        if (input == null) {
            input = "";
        }

        // Characters past the 64th do not affect the result. Null and empty text skip the loop and
        // return the mix of the starting values.
        int n = Math.min(input.length(), 64);

        for (int i = 0; i < n; ++i) {
            char c = input.charAt(i);
            // By precedence this is carry += (carry - b) ^ (k1 + k1).
            carry += carry - b ^ k1 + k1;

            for (int s = 0; s < 3; ++s) {
                // The inner rounds compute t = carry ^ (b + b) and change only carry; b and k1
                // stay fixed inside them.
                int t = carry ^ b + b;
                carry = (t & 0x4b ^ (t | s)) + (Integer.reverse(k1) ^ b);
            }

            int r = k1 ^ Integer.rotateRight(k1, k1 & 0x1f);
            // The character enters through k1, which feeds carry on the next character and the
            // final return, so the last character still changes the hash.
            k1 = r + (seed + b + (c + r));
        }

        return Integer.rotateLeft(carry, 31) ^ k1 ^ b;
    }

    /**
     * Produces scrambled output bytes from input bytes and key material.
     */
    public byte[] obfuscateBytes(byte[] data, int key) {
        // Key and seed are xored into k2, and k3 starts from its byte-reversed form; k1, k2 and k3
        // then carry state across bytes.
        int k2 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k2);
        int k1 = 655007292;
        int k3 = reverseBytes ^ 0x270a9e3c;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[limit];

        for (int i = 0; i < limit; ++i) {
            // nums holds two per-byte values, folded into a in index order by the inner loop; a
            // new array is made for each byte.
            int[] nums = new int[2];
            byte v = data[i];
            int a = (k3 ^ k2) - (k2 + v) * 21;
            nums[0] = (k1 + v) * 107;
            nums[1] = k1 ^ v;

            for (int j = 0; j < 2; ++j) {
                // Each round wraps on overflow when multiplying by 337 and xors in k1 rotated
                // right by k2 & 0x1f.
                a = (a + nums[j]) * 337 ^ Integer.rotateRight(k1, k2 & 0x1f);
            }

            k1 ^= (a + a) * 835;
            k3 = a ^ (a ^ v);
            k2 -= Integer.reverse(v) ^ k3;
            // Evaluated as (rotateLeft(k1, 23) - k3) ^ k2, then truncated to the low 8 bits.
            res[i] = (byte) (Integer.rotateLeft(k1, 23) - k3 ^ k2);
        }

        return res;
    }

    /**
     * Builds a 16-bin histogram from the characters of the text, read in reverse.
     */
    public int[] histogram16(String input) {
        // local, a0 and a1 carry state across characters, so a character's bin depends on the
        // characters visited before it.
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int a0 = 655007522;
        int a1 = bitCount ^ 0x270a9f22;
        if (input == null) {
            input = "";
        }

        // Only the first 64 characters are counted, visited from the last of them back to the
        // first.
        int count = Math.min(input.length(), 64);
        int[] bins = new int[16];

        for (int i = 0; i < count; ++i) {
            char c = input.charAt(count - 1 - i);
            a1 ^= (a0 ^ a1) - (a0 - local);
            int m = local * a0;

            for (int k = 3; k > 0; --k) {
                int next = k - 1;
                // By precedence this is ((a0 | next) ^ (a0 & 0x74)) <= a0, a signed comparison.
                if (((a0 | next) ^ a0 & 0x74) <= a0) {
                    a0 += m * c;
                } else {
                    m = m + seed + (a0 + next) * 475;
                }
            }

            int s = seed;
            int t = m + ((a0 | s) ^ a0 & 0x2cf);
            local = t + (a0 + a1 + (Integer.lowestOneBit(s) ^ t));
            // Masking with 0x7fffffff clears the sign bit, so % 16 yields 0..15. Each character
            // adds (a1 & 3) + 1, between 1 and 4, to its bin, so 20 characters make the bins total
            // between 20 and 80.
            bins[((Integer.rotateLeft(a0, 10) - a1 ^ local) & 0x7fffffff) % 16] += (a1 & 3) + 1;
        }

        return bins;
    }

    /**
     * Builds a 9-bin histogram driven by the length of the text.
     */
    public int[] histogram9(String input) {
        // State starts from seed and its byte-reversed form; the loop runs once per character up
        // to 64.
        int local = seed;
        int reverseBytes = Integer.reverseBytes(local);
        int a = 655007966;
        int b = reverseBytes ^ 0x270aa0de;
        if (input == null) {
            input = "";
        }

        int total = Math.min(input.length(), 64);
        int[] bins = new int[9];

        for (int i = 0; i < total; ++i) {
            input.charAt(total - 1 - i);
            int t = (a + local) * 719;
            local ^= t - local + (b >>> (b & 0x1f));

            for (int j = 0; j < 2; ++j) {
                b += t * b + (b + b) * 813;
                local += (b ^ t) - Integer.rotateRight(t, t & 0x1f);
            }

            a = b + local;
            b ^= (a ^ local) - ((a | local) ^ a & 0x220);
            // % 9 on the non-negative value picks bins 0..8, and the weight (b & 3) + 1 is 1..4,
            // so the bins sum to between total and 4 * total.
            bins[((Integer.rotateLeft(a, 12) + b ^ local) & 0x7fffffff) % 9] += (b & 3) + 1;
        }

        return bins;
    }

    /**
     * Mixes two integers into one deterministic value.
     */
    public int mixInts(int x, int y) {
        // x is added again below, so mixInts(x, y) and mixInts(y, x) can differ even though x0 is
        // the same for both.
        int x0 = y ^ x ^ seed;
        int k = 0x270a9d37 ^ Integer.reverseBytes(x0);
        int acc = k + x;
        // By precedence m = x0 ^ ((acc | x) ^ (acc & 0x183)).
        int m = x0 ^ ((acc | x) ^ acc & 0x183);
        int base = k + (x ^ m);

        // Four rounds; acc is rotated by its own low five bits, so the distance changes as acc
        // changes.
        for (int i = 4; i > 0; --i) {
            acc += base - seed ^ Integer.rotateLeft(acc, acc & 0x1f);
            m -= Integer.rotateLeft(base, m & 0x1f);
        }

        // Evaluated as (rotateLeft(acc, 1) - base) ^ m.
        return Integer.rotateLeft(acc, 1) - base ^ m;
    }

    /**
     * Builds a 6-bin histogram driven by the length of the text.
     */
    public int[] histogram6(String input) {
        // State starts from seed and its bit-reversed form; the loop runs once per character up to
        // 64.
        int local = seed;
        int reverse = Integer.reverse(local);
        int a1 = 655007884;
        int a0 = reverse ^ 0x270aa08c;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        int[] bins = new int[6];

        for (int i = 0; i < n; ++i) {
            input.charAt(i);
            int t = local ^ ((local | a1) ^ local & 0x4c);

            for (int k = 0; k < 2; ++k) {
                int step;
                // Since t ^ t is 0, the first round (k = 0) takes the else path and the second (k
                // = 1) takes the rotate path.
                if ((t ^ t) < k) {
                    a0 = Integer.rotateLeft(a0, seed & 0x1f);
                    step = a1 + t;
                } else {
                    step = (t >> (a1 & 0x1f)) + Integer.rotateLeft(a0, t & 0x1f);
                }

                a0 ^= step;
            }

            local = t + t;
            a1 = a1 * local ^ local << (a1 & 0x1f);
            // The sign bit is cleared before % 6, giving bins 0..5, and each step adds between 1
            // and 4.
            bins[((Integer.rotateLeft(a1, 29) ^ local ^ a0) & 0x7fffffff) % 6] += (a0 & 3) + 1;
        }

        return bins;
    }

    /**
     * Folds up to 16x16 matrix values into a single deterministic long signature.
     */
    public long hashMatrix(int[][] matrix) {
        // k0, k1 and local carry state across every visited cell in row order.
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int k0 = 655007500;
        int k1 = bitCount ^ 0x270a9f0c;
        // Up to 16 rows are read and null rows are skipped. Each row contributes at most its first
        // 16 entries, read from right to left, so ragged matrices are accepted.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int y = 0; y < rows; ++y) {
            int[] row = matrix[y];
            if (row != null) {
                int rowCap = Math.min(row.length, 16);

                for (int x = 0; x < rowCap; ++x) {
                    int xx = matrix[y][rowCap - 1 - x];
                    int sum = local + xx;
                    int t = k0 ^ k1 ^ sum;
                    // The element's low five bits set the rotate and shift distance; element 33
                    // rotates by 1.
                    int sh = xx & 0x1f;
                    int u = t + Integer.rotateLeft(t, sh);
                    int w = u - (local ^ u);
                    // By precedence: w - ((local >> sh) ^ ((w + k1) * 839)).
                    k0 = w - (local >> sh ^ (w + k1) * 839);
                    k1 ^= Integer.reverseBytes(k1) ^ k0;
                    // Signed comparison on wrapped sums: k0 is reset to sum, otherwise local is
                    // reduced by k0 shifted left by k1's low five bits.
                    if (k0 + local <= k1) {
                        k0 = sum;
                    } else {
                        local -= (k0 << (k1 & 0x1f)) - (k1 - k1);
                    }

                    if (Integer.rotateLeft(local, 0) == k0) {
                        local = (k0 + k1) * 747;
                    } else {
                        local ^= k0 + k0;
                    }
                }
            }
        }

        // The left expression is sign-extended and shifted into the upper half. k0 & 0xffffffffL
        // zero-extends k0, so k0 = -1 fills only the low half (0x00000000ffffffff) and leaves the
        // upper half intact.
        return ((long) (Integer.rotateLeft(k0, 15) - k1 ^ local) << 32) ^ (k0 & 0xffffffffL);
    }

    /**
     * Returns a deterministic hash value for a single integer.
     */
    public int hashInt(int value) {
        // The value is first passed through HashMixer6.scrambleInt on a new instance. That result
        // is mixed with seed, and its low five bits later serve as a shift distance.
        int scrambled = new HashMixer6().scrambleInt(value);
        int k1 = seed ^ scrambled;
        int reverseBytes = Integer.reverseBytes(k1);
        int k0 = 655007604;
        int t = reverseBytes ^ 0x270a9f74;
        int acc = t - ((t + 655007604) * 23 + t * t);
        // The do-while below runs three times, with i = 3, 2, 1.
        int i = 3;

        do {
            // acc shifted left by k0 & 0x1f is compared signed with k1.
            if (acc << (k0 & 0x1f) < k1) {
                acc += k0 >> (scrambled & 0x1f);
            } else {
                k0 = k1 - i - (k1 - seed);
            }
        } while (--i > 0);

        int s = seed;
        int m = acc - ((k1 ^ s) + s * acc);

        // Four rounds with next = 3, 2, 1, 0; in the last round k0 * next is 0.
        for (int j = 4; j > 0; --j) {
            int next = j - 1;
            int bits = Integer.bitCount(seed) ^ k0;
            k0 = (seed + k1) * 67 + bits;
            m ^= (k1 | k0) ^ k1 & 0x350 ^ k0 * next;
        }

        int r = k1 - (m >>> (k0 & 0x1f));
        int f = r - (r * r ^ (Integer.reverse(seed) ^ r));
        // Evaluated as (rotateLeft(k0, 10) - m) ^ f.
        return Integer.rotateLeft(k0, 10) - m ^ f;
    }

    /**
     * Applies a deterministic one-way transformation to an integer.
     */
    public int scrambleInt(int value) {
        // Seed and value are xored, and k1 comes from their bit-reversed form.
        int k0 = seed ^ value;
        int k1 = Integer.reverse(k0) ^ 0x270a9dc4;
        // bitCount is computed from the literal, so it does not vary with the arguments.
        int bitCount = Integer.bitCount(655007172);
        int s = seed;
        int t;
        // By precedence ((k0 | s) ^ (k0 & 0x3e0)) < k0, compared signed.
        if (((k0 | s) ^ k0 & 0x3e0) < k0) {
            int u = k0 ^ bitCount * k0;
            t = u + (u + k1);
        } else {
            t = k0 - ((k1 + s) * 553 + (s + k0) * 805);
        }

        int r = k1 - Integer.rotateRight(k1, t & 0x1f);
        // By precedence: (rotateLeft(bitCount, 9) + r) ^ (t - (bitCount - value + (value ^
        // bitCount))).
        return Integer.rotateLeft(bitCount, 9) + r ^ t - (bitCount - value + (value ^ bitCount));
    }

    /**
     * Transforms text into a printable token of the same length (up to 64 chars).
     */
    public String scrambleString(String input) {
        // a0, a1 and mix carry state from one character to the next.
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int a1 = 655006996;
        int mix = reverse ^ 0x270a9d14;
        if (input == null) {
            input = "";
        }

        // Output length is min(input length, 64). Characters are read from the end, so output
        // character i comes from input character n - 1 - i and the characters after it.
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char c = input.charAt(n - 1 - i);

            for (int k = 3; k > 0; --k) {
                int next = k - 1;
                // The product wraps on overflow before the signed comparison.
                if ((a0 + a0) * 847 > a1) {
                    a0 ^= ((seed | a1) ^ a1 & 0x45) - (a1 >>> (a0 & 0x1f));
                } else {
                    a1 -= (a1 | next) ^ a1 & 0x1c7;
                }
            }

            int t = mix + (a0 + c);
            a1 -= Integer.rotateRight(a0, c & 0x1f);
            int u = t ^ a0 + t - ((seed | a1) ^ a1 & 0xdd);
            int rotateLeft = Integer.rotateLeft(u, a0 & 0x1f);
            mix = (u >> (seed & 0x1f)) + rotateLeft;
            // Keeping six bits and adding 32 maps each output character into 32..95, space to
            // underscore. A masked value of 33 gives 'A' (65).
            out.append((char) (((Integer.rotateLeft(a1, 9) + mix ^ a0) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Rewrites each key as tag + key + hex hash, keeping entry order and values.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String tag) {
        // k0, k1 and local carry across entries, so a key's suffix depends on the entries iterated
        // before it.
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int k0 = 655007281;
        int k1 = bitCount ^ 0x270a9e31;
        // A LinkedHashMap keeps rewritten entries in the source's iteration order. A null source
        // returns an empty map, and a null tag is treated as empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }

        if (tag == null) {
            tag = "";
        }

        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text null before hashCode is called; values
            // are converted the same way.
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int t = k0 - (k1 << (local & 0x1f)) ^ k1 - k1;
            local -= hashCode + k1 ^ ((seed | t) ^ t & 0x176);

            for (int j = 0; j < 4; ++j) {
                if ((k1 ^ j) != 21) {
                    k1 ^= t + k1 ^ local + t;
                } else {
                    local -= k1 >> (seed & 0x1f);
                }
            }

            k1 += seed * t ^ t * t;
            k0 = t + (local ^ k1);
            // Integer.toHexString prints lowercase digits without leading zeros, and negatives as
            // eight digits: 255 gives ff and -1 gives ffffffff. If two entries yield the same
            // rewritten key, the later put replaces the value and the entry keeps its first
            // position.
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(k0, 20) - k1 ^ local), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns a deterministic long hash for a pair of integers.
     */
    public long mixLongPair(int x, int y) {
        // x, y and seed are xored, but x is also used on its own below, so argument order matters.
        int x0 = x ^ y ^ seed;
        int k1 = Integer.reverseBytes(x0) ^ 0x270a9f93;
        // By precedence: 655007635 - ((x0 >>> (x & 0x1f)) ^ (k1 ^ x)).
        int k0 = 655007635 - (x0 >>> (x & 0x1f) ^ (k1 ^ x));
        int acc = k1 + (x0 - k1 ^ (k1 ^ x0));

        // Two rounds; k0 is replaced by x0 rotated right by seed's low five bits, after feeding
        // acc in the first round.
        for (int i = 0; i < 2; ++i) {
            int s = seed;
            acc = acc ^ x ^ (k0 + s) * 655;
            k0 = Integer.rotateRight(x0, s & 0x1f);
        }

        // The do-while runs three times, with i = 3, 2, 1.
        int i = 3;

        do {
            if (x0 >>> (k0 & 0x1f) != k0) {
                k0 += seed ^ x0;
            } else {
                acc += ((acc | x0) ^ acc & 0x18b) + ((seed | acc) ^ acc & 0x1d1);
            }
        } while (--i > 0);

        int mixed = x0 + (Integer.reverse(acc) ^ k0) ^ (seed + k0) * 527;
        // Widening before Math.abs avoids the Integer.MIN_VALUE case, and adding a byte of state
        // plus 1 keeps both operands at least 1, so the gcd loop ends with a positive a0.
        long a0 = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long a1 = Math.abs((long) y) + (k0 & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (a1 != 0L) {
            long t = a0 % a1;
            a0 = a1;
            a1 = t;
        }

        // Evaluated as a0 ^ (mixed ^ (rotateLeft(k0, 14) + acc)); the int term is sign-extended
        // before the long xor.
        return a0 ^ (mixed ^ Integer.rotateLeft(k0, 14) + acc);
    }

    /**
     * Builds a 15-bin histogram from the characters of the text, read in reverse.
     */
    public int[] histogram15(String input) {
        // State starts from seed and its bit-reversed form; characters are read from the end.
        int local = seed;
        int reverse = Integer.reverse(local);
        int a1 = 655007331;
        int a0 = reverse ^ 0x270a9e63;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        int[] bins = new int[15];

        for (int i = 0; i < n; ++i) {
            char c = input.charAt(n - 1 - i);
            int s = seed;
            // By precedence: a0 ^ ((a1 + s) - s * a1).
            int t = a0 ^ a1 + s - s * a1;

            for (int k = 2; k > 0; --k) {
                int next = k - 1;
                if (((local | local) ^ local & 0x158) == a1) {
                    local += Integer.rotateLeft(t, c & 0x1f) + Integer.rotateRight(local, a1 & 0x1f);
                } else {
                    t ^= ((t | next) ^ t & 0x3d0) - a1 * next;
                }
            }

            int sh = local & 0x1f;
            a1 = (a1 + t) * 639 + Integer.rotateLeft(t, sh);
            // branch is (t - a1) & 3. For t - a1 = 10 (1010) it is 2, the rotate-difference case.
            int branch = t - a1 & 3;
            if (branch == 0) {
                local -= (t | a1) ^ t & 0x2c7;
            } else if (branch == 1) {
                local -= local + local + (t + t) * 697;
            } else if (branch == 2) {
                local += Integer.rotateRight(local, sh) - Integer.rotateLeft(local, a1 & 0x1f);
            } else {
                t += a1 - c ^ Integer.rotateRight(a1, a1 & 0x1f);
            }

            a0 = t + (seed + a1);
            // Clearing the sign bit before % 15 gives bins 0..14; each character adds (a0 & 3) +
            // 1, from 1 to 4.
            bins[((Integer.rotateLeft(a1, 29) ^ local ^ a0) & 0x7fffffff) % 15] += (a0 & 3) + 1;
        }

        return bins;
    }

    /**
     * Transforms integer array values with key-dependent mixing.
     */
    public int[] scrambleIntArray(int[] values) {
        // seedCpy, k0 and k1 carry state across elements.
        int seedCpy = seed;
        int reverseBytes = Integer.reverseBytes(seedCpy);
        int k1 = 655007330;
        int k0 = reverseBytes ^ 0x270a9e62;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; ++i) {
            int v = values[i];
            int n = 3;

            do {
                // Signed comparison of k0 ^ seedCpy with 9.
                if ((k0 ^ seedCpy) < 9) {
                    k1 ^= Integer.rotateRight(k0, v & 0x1f) ^ ((k1 | v) ^ k1 & 0x2c9);
                } else {
                    int rotateLeft = Integer.rotateLeft(k0, k0 & 0x1f);
                    k1 = Integer.rotateRight(k1, k1 & 0x1f) ^ rotateLeft;
                }
            } while (--n > 0);

            k1 = seedCpy + seedCpy;
            seedCpy = k1 * k0 ^ (k1 + k1) * 877;
            // The output combines k1 rotated by 5 with the new seedCpy and k0.
            out[i] = Integer.rotateLeft(k1, 5) ^ seedCpy ^ k0;
        }

        return out;
    }

    /**
     * Transforms integer values and returns them sorted, descending when requested.
     */
    public int[] sortInts(int[] values, boolean descending) {
        // local, k0 and k1 carry state across elements before the sort.
        int local = seed;
        int reverse = Integer.reverse(local);
        int k1 = 655007836;
        int k0 = reverse ^ 0x270aa05c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; ++i) {
            int v = values[i];
            // By precedence: (((k0 + local) * 79) ^ (k1 + local)) - (local >> (k1 & 0x1f)).
            k0 = ((k0 + local) * 79 ^ k1 + local) - (local >> (k1 & 0x1f));
            if ((k0 ^ k0) >= k0) {
                k0 ^= v ^ k0 ^ local - k1;
            } else {
                local += (local + k1) * 65 - ((k1 | k0) ^ k1 & 0xc8);
            }

            k1 += k0 + local;
            // Evaluated as (rotateLeft(k1, 25) + k0) ^ local.
            out[i] = Integer.rotateLeft(k1, 25) + k0 ^ local;
        }

        // insertion sort
        for (int i = 1; i < limit; ++i) {
            // Only strictly greater values (strictly smaller when descending) are shifted right,
            // so equal values keep their order. Ascending [3, 1, 2] becomes [1, 3, 2] at i = 1 and
            // [1, 2, 3] at i = 2.
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); --j) {
                out[j + 1] = out[j];
            }

            // j ends one slot before the insertion point, or at -1 when key belongs at the front.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Folds an array of longs into a single deterministic long value.
     */
    public long foldLongs(long[] values) {
        // local, k0 and k1 carry state; the first 32 elements are read in reverse.
        int local = seed;
        int reverse = Integer.reverse(local);
        int k1 = 655007507;
        int k0 = reverse ^ 0x270a9f13;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; ++i) {
            long xx = values[limit - 1 - i];
            // The upper half is xored into the lower half; 0x0000000100000002L folds to 3.
            int folded = (int) (xx ^ xx >>> 32);
            int t = local ^ Integer.reverse(k0);
            k0 = k0 >> (seed & 0x1f) ^ t;
            local = Integer.lowestOneBit(((k1 | k1) ^ k1 & 0x101) + (k0 + k0)) ^ k0;

            for (int k = 2; k > 0; --k) {
                int next = k - 1;
                // By precedence ((k0 | next) ^ (k0 & 0x2a0)) < 16, compared signed.
                if (((k0 | next) ^ k0 & 0x2a0) < 16) {
                    local += k0 + folded ^ k1 << (k1 & 0x1f);
                } else {
                    k1 += (k0 ^ local) + (Integer.reverse(local) ^ k1);
                }
            }
        }

        // The upper 32 bits come from the sign-extended expression, and the lower 32 bits are k1
        // zero-extended.
        return ((long) (Integer.rotateLeft(k1, 26) + k0 ^ local) << 32) ^ (k1 & 0xffffffffL);
    }

    /**
     * Maps a single int to a deterministic integer.
     */
    public int mixSingle(int x) {
        // Seed and x are xored, and t comes from their bit-reversed form.
        int k1 = seed ^ x;
        int reverse = Integer.reverse(k1);
        int k0 = 655007313;
        int t = reverse ^ 0x270a9e51;
        // The low two bits of t ^ x choose which of t, k1 or k0 is altered before the shared
        // steps: t in cases 0 and 2, k1 in case 1, k0 in case 3.
        int branch = (t ^ x) & 3;
        if (branch == 0) {
            t ^= (k1 + k1) * 109;
        } else if (branch == 1) {
            k1 = Integer.rotateLeft(655007313, x & 0x1f) ^ t * t;
        } else if (branch == 2) {
            t += (Integer.highestOneBit(655007313) ^ k1) + (k1 >> (x & 0x1f));
        } else {
            k0 = 655007313 + (k1 << (t & 0x1f) ^ t >>> 17);
        }

        int s = seed;
        // By precedence: k0 - (k0 ^ s) - ((reverseBytes(s) ^ k1) - (t >>> (x & 0x1f))).
        int acc = k0 - (k0 ^ s) - ((Integer.reverseBytes(s) ^ k1) - (t >>> (x & 0x1f)));
        int m = seed ^ k1;

        for (int i = 3; i > 0; --i) {
            int u = acc ^ (Integer.rotateLeft(k1, seed & 0x1f) ^ acc >>> (seed & 0x1f));
            acc = u - u;
        }

        return Integer.rotateLeft((Integer.reverse(acc) ^ acc) - (acc + x), 5) ^ k1 ^ m;
    }

    /**
     * Folds an array of longs into a single deterministic long value.
     */
    public long mixLongs(long[] values) {
        // local, k0 and k1 carry state; the first 32 elements are read in reverse.
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int k1 = 655007732;
        int k0 = bitCount ^ 0x270a9ff4;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; ++i) {
            long xx = values[limit - 1 - i];
            local = (local ^ k0) + (k0 ^ k1);
            int t = k1 - (seed + k1 + (k1 - local));
            int u;
            // The element is folded to 32 bits as in foldLongs, xored with k0 and compared signed
            // with k0 to choose how u is built.
            if (((int) (xx ^ xx >>> 32) ^ k0) < k0) {
                u = Integer.rotateRight(k0, local & 0x1f) - k0;
            } else {
                u = local - t - (local - local);
            }

            int w = u - (Integer.rotateLeft(local, k0 & 0x1f) - Integer.rotateLeft(local, u & 0x1f));

            for (int k = 2; k > 0; --k) {
                // Two rounds; local * local wraps on overflow.
                k0 = k0 - (seed + w) + local * local;
            }

            k1 = w + (k0 + k0);
        }

        // Same layout as foldLongs: the expression goes in the upper half, and k1 zero-extended in
        // the lower half.
        return ((long) (Integer.rotateLeft(k1, 11) ^ local ^ k0) << 32) ^ (k1 & 0xffffffffL);
    }

    /**
     * Folds an array of longs into a single deterministic long value.
     */
    public long hashLongsWide(long[] values) {
        // local, k0 and k1 carry state; the first 32 elements are read in reverse.
        int local = seed;
        int reverse = Integer.reverse(local);
        int k1 = 655007017;
        int k0 = reverse ^ 0x270a9d29;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; ++i) {
            long xx = values[limit - 1 - i];
            int folded = (int) (xx ^ xx >>> 32);
            int t = (k0 << (local & 0x1f)) - (k1 - k0);
            int sh = folded & 0x1f;
            // The element's low five bits choose which bits of k0 pick the case: k0 >>> sh, then &
            // 3.
            int branch = k0 >>> sh & 3;
            if (branch == 0) {
                t -= local - t + (local ^ folded);
            } else if (branch == 1) {
                Integer.rotateRight(k0, sh);
            } else if (branch == 2) {
                local -= k0 * folded ^ seed + t;
            } else if (branch == 3) {
                t += k0 ^ local;
            } else {
                t -= Integer.rotateLeft(k0, t & 0x1f);
            }

            k0 = (local + local) * 997;
            int u = t + ((local + k0) * 949 ^ (local ^ folded));
            Integer.rotateLeft(k0, seed & 0x1f);
            Integer.rotateRight(k0, local & 0x1f);

            for (int j = 0; j < 3; ++j) {
                local += u ^ local;
            }

            // By precedence: ((u | folded) ^ (u & 0x121)) + u.
            k1 = ((u | folded) ^ u & 0x121) + u;
        }

        return ((long) (Integer.rotateLeft(k1, 4) + k0 ^ local) << 32) ^ (k1 & 0xffffffffL);
    }

    /**
     * Returns the last index whose computed hash matches the key, or -1.
     */
    public int indexOfMatch(int[] values, int key) {
        // key both seeds the state and is compared with each computed hash, so the same array can
        // give different indices for different keys.
        int k1 = seed ^ key;
        int reverse = Integer.reverse(k1);
        int k0 = 655007414;
        int t = reverse ^ 0x270a9eb6;
        // At most 32 elements are scanned; idx stays -1 for a null or empty array or when nothing
        // matches.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < limit; ++i) {
            int v = values[i];
            int m = k1 ^ (Integer.highestOneBit(v) ^ t) + (Integer.reverseBytes(seed) ^ k1);

            for (int j = 0; j < 3; ++j) {
                k0 ^= Integer.reverseBytes(v) ^ t;
                m += t ^ m;
            }

            int u = m + (k0 * t ^ m + t);
            t = (t - (Integer.rotateLeft(t, seed & 0x1f) - (k0 + k0) * 811) + u) * 375;
            int s = seed;
            k1 = u ^ (k0 ^ s ^ k0 >>> (u & 0x1f));
            // The low two bits of s ^ k1 choose the update; cases 2 and 3 share the last path.
            int branch = (s ^ k1) & 3;
            if (branch == 0) {
                k1 += t - v - (t >>> (v & 0x1f));
            } else if (branch == 1) {
                k0 -= Integer.rotateLeft(k0, k1 & 0x1f) + (t - v);
            } else {
                k0 += k0 << (v & 0x1f);
            }

            // The scan does not stop at a match: state keeps evolving and idx is overwritten, so
            // matches at positions 2 and 7 return 7.
            if ((Integer.rotateLeft(k0, 3) - t ^ k1) == key) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Scales doubles by a deterministic factor derived from their bits and the running state.
     */
    public double[] scaleDoubles(double[] values) {
        // local, k0 and k1 carry state across elements.
        int local = seed;
        int reverse = Integer.reverse(local);
        int k1 = 655007387;
        int k0 = reverse ^ 0x270a9e9b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; ++i) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so the sign,
            // exponent and high mantissa bits do not reach the mixing.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = k1 - (seed + local) * 231;

            for (int k = 4; k > 0; --k) {
                int or = t | k0;
                // By precedence ((t & 0x8a) ^ (t | k0)) < 15, compared signed.
                if ((t & 0x8a ^ or) < 15) {
                    local += k0 ^ t;
                } else {
                    t ^= or ^ k0 & 0x2b6;
                }
            }

            int u = k0 ^ (local << (seed & 0x1f)) + (t ^ t);
            int w = u + u;
            local -= w ^ w;
            k0 = u + (u ^ local ^ (Integer.reverse(u) ^ t));
            k1 = t ^ bits + local;
            // The multiplier is 1..128 and the divisor |k0| + 1 is at least 1; casting k0 to
            // double before Math.abs keeps Integer.MIN_VALUE positive. A masked value of 127 with
            // k0 = -3 scales 2.0 to 2.0 * 128 / 4 = 64.0. NaN and infinite inputs stay NaN and
            // infinite.
            out[i] = values[i] * (((Integer.rotateLeft(k1, 29) ^ local ^ k0) & 0x7f) + 1.0) / (Math.abs((double) k0) + 1.0);
        }

        return out;
    }

    /**
     * Applies a short deterministic mixing chain to the input value.
     */
    public int mixTail(int x) {
        // k mixes seed and x; a and b come from the constants and k's bit count.
        int k = seed ^ x;
        int bitCount = Integer.bitCount(k);
        int a = 655007663;
        int b = bitCount ^ 0x270a9faf;

        // a + a == a holds under wrapping only for a = 0, so the first path runs only once a has
        // become 0.
        for (int i = 0; i < 3; ++i) {
            if (a + a == a) {
                k = k & 0x182 ^ (seed | k) ^ k >>> (a & 0x1f);
            } else {
                a = (Integer.lowestOneBit(b) ^ b) - (Integer.reverseBytes(seed) ^ b);
            }
        }

        int n = 3;
        int sh = k & 0x1f;
        Integer.rotateRight(a, sh);
        int d = x ^ b;

        // d + n > d is false when the sum overflows. For d = 2147483646 and n = 3 it wraps
        // negative and the else path runs.
        do {
            if (d + n > d) {
                b = k + d ^ k - k;
            } else {
                d -= Integer.rotateRight(k, sh) - (k ^ d);
            }
        } while (--n > 0);

        int m = k - ((seed | k) ^ k & 0x16a);
        // Evaluated as rotateLeft(d, 17) ^ m ^ b.
        return Integer.rotateLeft(d, 17) ^ m ^ b;
    }

    /**
     * Returns the last index whose computed hash matches the target, or -1.
     */
    public int indexOfHash(int[] candidates, int target) {
        // target seeds hash and is compared with each computed value, so results depend on it
        // twice.
        int hash = seed ^ target;
        int bitCount = Integer.bitCount(hash);
        int a = 655007307;
        int b = bitCount ^ 0x270a9e4b;
        int n = candidates == null ? 0 : Math.min(candidates.length, 32);
        int idx = -1;

        for (int i = 0; i < n; ++i) {
            int c = candidates[i];
            // By precedence this is (seed * a) & 3, so the case follows the low bits of the
            // wrapped product.
            int r = seed * a & 3;
            if (r == 0) {
                a *= b;
            } else if (r == 1) {
                a += Integer.rotateLeft(a, b & 0x1f);
            } else if (r == 2) {
                hash += hash ^ a;
            } else {
                a = ((a | hash) ^ hash & 0x1b1) + Integer.rotateRight(hash, a & 0x1f);
            }

            int carry = hash ^ (Integer.reverseBytes(hash) ^ b) - (hash - a);
            int k = seed;
            b -= carry >> (k & 0x1f);
            a -= a - carry ^ a >>> (a & 0x1f);
            hash = carry + (carry + b) * 333 - (k + b) * 191;
            // idx is overwritten on each match, so the last matching position among the first 32
            // is returned, or -1.
            if ((Integer.rotateLeft(a, 4) + b ^ hash) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Groups transformed integer values into 7 buckets by a deterministic hash score.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // local, a0 and a1 carry state across elements.
        int local = seed;
        int reverse = Integer.reverse(local);
        int a1 = 655007673;
        int a0 = reverse ^ 0x270a9fb9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; ++i) {
            int v = values[i];

            for (int n = 1; n > 0; --n) {
                int next = n - 1;
                a0 -= Integer.rotateRight(a1, local & 0x1f);
                local ^= (a0 | next) ^ a0 & 0x223;
            }

            int t = a1 - (a0 * a0 + (a0 + v) * 671);

            for (int j = 0; j < 2; ++j) {
                local ^= t * t;
            }

            a0 ^= local ^ v;
            a1 = (t + local) * 717;
            // Clearing the sign bit and taking % 7 gives keys 0..6. Keys enter the LinkedHashMap
            // on first use, so key order follows first appearance and unused keys have no entry.
            int key = ((Integer.rotateLeft(a1, 21) - a0 ^ local) & 0x7fffffff) % 7;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }

            // The bucket stores v ^ a0, not v; null or empty input yields an empty map.
            bucket.add(v ^ a0);
        }

        return out;
    }

    /**
     * Generates a deterministic numeric sequence of up to 64 values.
     */
    public List<Long> hashSequence(int n) {
        // n sets both the length and the starting state, so hashSequence(5) need not match the
        // first five values of hashSequence(6).
        int a1 = seed ^ n;
        int reverseBytes = Integer.reverseBytes(a1);
        int a3 = 655007160;
        int a2 = reverseBytes ^ 0x270a9db8;
        List<Long> out = new ArrayList<>();
        // len clamps n to 0..64: -5 gives 0, 10 gives 10, 100 gives 64.
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; ++i) {
            int t = seed + a3 + (a2 >>> (a2 & 0x1f));
            a3 += (Integer.reverseBytes(a1) ^ a1) + (Integer.lowestOneBit(t) ^ t);
            a2 = t - ((t >> (a1 & 0x1f)) - (Integer.bitCount(a3) ^ t));
            a1 -= a1 >>> (a3 & 0x1f);
            // By precedence (seed + a1) & 3; cases 0 and 1 have their own updates, and 2 and 3
            // share the last.
            int branch = seed + a1 & 3;
            if (branch == 0) {
                a2 = a3 + a1;
            } else if (branch == 1) {
                a3 -= a1 - a3;
            } else {
                a1 ^= a1 * a1 ^ (a3 ^ a1);
            }

            // Each value packs an int expression into the upper 32 bits and a3, zero-extended,
            // into the lower 32 bits.
            out.add(((long) (Integer.rotateLeft(a3, 3) + a2 ^ a1) << 32) ^ (a3 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Returns the last index whose computed hash matches the target, or -1.
     */
    public int findIndex(int[] values, int target) {
        // target seeds a1 and is also compared with each computed value.
        int a1 = seed ^ target;
        int bitCount = Integer.bitCount(a1);
        int a0 = 655007095;
        int t = bitCount ^ 0x270a9d77;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int s = seed;
            // By precedence the masked term is (a0 | s) ^ (a0 & 0x229), and the rotation of t by
            // v's low five bits is subtracted last.
            int m = a1 - (((a0 | s) ^ a0 & 0x229) - (s + a0) * 79) - Integer.rotateLeft(t, v & 0x1f);

            for (int k = 3; k > 0; --k) {
                int next = k - 1;
                int s1 = seed;
                // t * s1 wraps before the signed comparison with next.
                if (t * s1 >= next) {
                    m ^= (s1 ^ m) - (m - a0);
                } else {
                    t -= t - m ^ Integer.rotateRight(m, a0 & 0x1f);
                }
            }

            a0 ^= (m + v) * 319;
            a1 = m + ((seed + a0) * 507 + (Integer.bitCount(v) ^ a0));
            t += (Integer.lowestOneBit(a0) ^ a0) + (t + a1);
            // Later matches overwrite idx, so the last match among the first 32 is returned, or
            // -1.
            if ((Integer.rotateLeft(a0, 19) ^ a1 ^ t) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Alternative linear scan using deterministic hash checks; returns the last match or -1.
     */
    public int findIndexAlt(int[] values, int target) {
        // target seeds a1 and is also compared with each computed value.
        int a1 = seed ^ target;
        int reverse = Integer.reverse(a1);
        int a0 = 655007725;
        int t = reverse ^ 0x270a9fed;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; ++i) {
            int v = values[i];
            // t is updated at the start of each element, before the inner rounds use it.
            t += (seed + t) * 435;

            for (int k = 0; k < 3; ++k) {
                a0 ^= seed * t;
                // In the first round k is 0, so t * k adds nothing and only a1 ^ 0 is added.
                a1 ^= t * k + (a1 ^ k);
            }

            a0 = (a0 ^ Integer.rotateRight(t, v & 0x1f)) + (v + a1) * 111;
            // Later matches overwrite idx, so the last match among the first 32 is returned, or
            // -1.
            if ((Integer.rotateLeft(a0, 21) - t ^ a1) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Transforms raw bytes into a scrambled byte array.
     */
    public byte[] scrambleByteArray(byte[] input, int key) {
        // Key and seed are xored into a1, and t starts from a1 bit-reversed.
        int a1 = key ^ seed;
        int reverse = Integer.reverse(a1);
        int a0 = 655007056;
        int t = reverse ^ 0x270a9d50;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; ++i) {
            byte v = input[i];
            int s = seed;
            int m = t + (a0 - s);
            // By precedence: a0 ^ (((v | a0) ^ (a0 & 0x14e)) ^ (a1 + s)), with v sign-extended.
            int u = a0 ^ ((v | a0) ^ a0 & 0x14e ^ a1 + s);
            // The shift happens before & 3, so the case is bits of a1 selected by m's low five
            // bits.
            int branch = a1 >>> (m & 0x1f) & 3;
            if (branch == 0) {
                m ^= u ^ u ^ (u + a1) * 871;
            } else if (branch == 1) {
                m += Integer.rotateRight(m, s & 0x1f);
            } else if (branch == 2) {
                m ^= Integer.bitCount(m) ^ u;
            } else {
                u ^= u * m - (u - u);
            }

            t = m ^ Integer.rotateLeft(u, a1 & 0x1f) - (u + m) * 787;
            a0 = u + (t + a1) * 291 + (seed ^ a1);
            // Evaluated as (rotateLeft(a0, 2) + t) ^ a1, then truncated to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(a0, 2) + t ^ a1);
        }

        return out;
    }

    /**
     * Transforms integer values and returns them sorted, descending when requested.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        // seedCpy, k0 and k1 carry state across elements before the sort.
        int seedCpy = seed;
        int bitCount = Integer.bitCount(seedCpy);
        int k0 = 655007491;
        int k1 = bitCount ^ 0x270a9f03;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; ++i) {
            int n = values[i];
            int h = 4;

            // Four rounds, h = 4..1; h also sets the rotate distance in the else path.
            do {
                // The unsigned shift result is compared signed with seedCpy.
                if (k1 >>> (seedCpy & 0x1f) >= seedCpy) {
                    k0 += k1 * seedCpy;
                } else {
                    k1 += seed + k0 - Integer.rotateRight(k1, h & 0x1f);
                }
            } while (--h > 0);

            int w = k0 ^ (Integer.rotateRight(k1, k1 & 0x1f) ^ ((k0 | n) ^ k0 & 0x2a3));
            int spread = Integer.rotateLeft(k1, seed & 0x1f) - (seedCpy ^ Integer.lowestOneBit(seed));

            for (int j = 0; j < 3; ++j) {
                // The product wraps on overflow before the signed comparison.
                if ((spread + k1) * 645 <= spread) {
                    w -= (w | k1) ^ w & 0x271 ^ (spread + spread) * 623;
                } else {
                    spread -= (spread + w) * 137 ^ k1 - spread;
                }
            }

            int s = seed;
            k0 = (w >>> (s & 0x1f)) - (k1 + spread) * 17;
            seedCpy = ((spread | k1) ^ k1 & 0xa9 ^ k1 * n) - (((s | k1) ^ k1 & 0x32c) - ((n | k0) ^ k0 & 3));
            // Evaluated as (rotateLeft(k0, 26) + k1) ^ seedCpy.
            out[i] = Integer.rotateLeft(k0, 26) + k1 ^ seedCpy;
        }

        // insertion sort
        for (int i = 1; i < limit; ++i) {
            // Same stable insertion sort as in sortInts. Descending [1, 3, 2] becomes [3, 1, 2] at
            // i = 1 and [3, 2, 1] at i = 2.
            int key = out[i];
            int a;
            for (a = i - 1; a >= 0 && (descending ? out[a] < key : out[a] > key); --a) {
                out[a + 1] = out[a];
            }

            out[a + 1] = key;
        }

        return out;
    }

    /**
     * Hashes a pair of integers into one deterministic int.
     */
    public int mixPairInt(int x, int y) {
        // x and y are read only through x ^ y, so mixPairInt(x, y) equals mixPairInt(y, x).
        int x0 = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(x0);
        int k1 = 655007922;
        int k0 = reverseBytes ^ 0x270aa0b2;
        // x0 * x0 wraps on overflow.
        int t = x0 - (x0 * x0 - (seed + 655007922));

        for (int i = 0; i < 3; ++i) {
            k0 -= (t + k0) * 813;
            k1 ^= seed + k0 + (t >> (k0 & 0x1f));
        }

        int u = k0 + t + Integer.rotateLeft(k1, k1 & 0x1f);
        int s = seed;
        // By precedence the rotated term is (s * k0) ^ ((u + ((u | s) ^ (u & 0x2cf))) ^ (k0 + s)),
        // rotated by 5.
        return t ^ Integer.rotateLeft(s * k0 ^ (u + ((u | s) ^ u & 0x2cf) ^ k0 + s), 5) ^ k0;
    }

    /**
     * Splits text into chunks using a deterministic boundary rule.
     */
    public List<String> splitWords(String input) {
        // local and k0 carry state across characters; the text is capped at 64 characters, and
        // null is treated as empty.
        int local = seed;
        int k0 = Integer.bitCount(local) ^ 0x270a9ee7;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char c = input.charAt(i);
            k0 -= Integer.rotateLeft(655007463, seed & 0x1f);
            int sh = c & 0x1f;
            int rotateRight = Integer.rotateRight(local, sh);
            // The character's low five bits set the rotate distance, so characters with equal low
            // bits rotate alike.
            local = local - (Integer.rotateLeft(k0, sh) ^ rotateRight) ^ (k0 ^ 0x270a9ee7);

            for (int k = 1; k > 0; --k) {
                int r = k0 & 0x1f;
                if (Integer.rotateLeft(k0, r) != k0) {
                    local -= k0 - 655007463;
                } else {
                    local += (655007463 >>> r) + (local >> (local & 0x1f));
                }
            }

            sb.append(c);
            // The mask 5 tests bits 0 and 2, and the part closes only when both are clear: 10
            // (1010) closes it, 11 (1011) does not.
            if (((Integer.rotateLeft(655007463, 4) ^ local ^ k0) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // A non-empty tail becomes the last part; the ArrayList itself is returned.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Hashes a string, read in reverse, together with a key.
     */
    public int hashStringSeeded(String input, int key) {
        // Key and seed are xored into n0, and n starts from n0 bit-reversed.
        int n0 = key ^ seed;
        int reverse = Integer.reverse(n0);
        int t = 655007518;
        int n = reverse ^ 0x270a9f1e;
        if (input == null) {
            input = "";
        }

        // Only the first 64 characters are hashed, read from the last back to the first.
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; ++i) {
            char c = input.charAt(len - 1 - i);
            // n0 rotated by the character's low five bits, then & 3, chooses one of four updates.
            int branch = Integer.rotateLeft(n0, c & 0x1f) & 3;
            if (branch == 0) {
                n0 = seed * n + (t >> (n & 0x1f));
            } else if (branch == 1) {
                t ^= Integer.highestOneBit(seed) ^ t ^ ((n | t) ^ n & 0x18a);
            } else if (branch == 2) {
                n -= n + n0 ^ t + n;
            } else if (branch == 3) {
                n ^= t - n0;
            } else {
                n0 -= (seed + t) * 351;
            }

            int sh = t & 0x1f;
            // By precedence: n -= (n0 >>> (n0 & 0x1f)) ^ rotateRight(n, sh).
            n -= n0 >>> (n0 & 0x1f) ^ Integer.rotateRight(n, sh);
            // lowestOneBit(c) isolates the lowest set bit of the character code: 1 for 'A' (65), 2
            // for 'B' (66).
            n0 = seed * n + (Integer.lowestOneBit(c) ^ n);
            t = t - (t >>> sh) - (c ^ n0);
        }

        return Integer.rotateLeft(t, 25) + n ^ n0;
    }

    /**
     * Rewrites each key as tag + key + hex hash, keeping entry order and values.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> source, String tag) {
        // local, k0 and k1 carry across entries, so a key's suffix depends on the earlier entries.
        int local = seed;
        int reverse = Integer.reverse(local);
        int k1 = 655007908;
        int k0 = reverse ^ 0x270aa0a4;
        // Insertion order is kept; a null source returns an empty map, and a null tag is treated
        // as empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }

        if (tag == null) {
            tag = "";
        }

        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int t = (local + k0) * 933;

            // Four rounds that mix the key's String.hashCode into k1 and then into k0.
            for (int i = 4; i > 0; --i) {
                k1 -= (k1 | k1) ^ k1 & 0x1bc ^ k0 - hashCode;
                k0 -= k0 - k0 + k1 * k0;
            }

            local = t + t * t;
            int u = k0 ^ Integer.rotateLeft(k1, local & 0x1f) - (k1 ^ local);
            int w = u + (k1 + u);
            k0 = w - (local + w - (w - hashCode));
            // The hex suffix follows Integer.toHexString: lowercase, no leading zeros, eight
            // digits for negatives.
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(k1, 13) ^ local ^ k0), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Rewrites each key as tag + key + hex hash, keeping entry order and values.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> source, String tag) {
        // local and k0 carry across entries, and the output keeps the source's iteration order.
        int local = seed;
        int k0 = Integer.bitCount(local) ^ 0x270a9db6;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }

        if (tag == null) {
            tag = "";
        }

        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();

            for (int i = 3; i > 0; --i) {
                int next = i - 1;
                // Signed comparison with the constant chooses whether local or k0 is updated in
                // each of three rounds.
                if ((k0 ^ local) <= 655007158) {
                    local += (k0 ^ 0x270a9db6) - 655007158 * k0;
                } else {
                    k0 ^= local + next ^ local + local;
                }
            }

            local ^= local ^ 0x270a9db6;
            int h = (local + hashCode) * 519 ^ local + 655007158 + (Integer.reverse(seed) ^ 0x270a9db6);
            // h + (h << 22) is h times 4194305 with wrap-around.
            k0 = h + (h << 22);

            for (int i = 0; i < 2; ++i) {
                // By precedence ((seed | local) ^ (local & 0x280)) > local, compared signed.
                if (((seed | local) ^ local & 0x280) > local) {
                    k0 = k0 << (hashCode & 0x1f) ^ (local + local) * 259;
                } else {
                    local -= 655007158 << (local & 0x1f) ^ ((local | i) ^ local & 0xd3);
                }
            }

            // As in the other key rewriters, a repeated rewritten key keeps its first position and
            // takes the later value.
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(655007158, 8) + k0 ^ local),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes byte values with a key into a scrambled byte array.
     */
    public byte[] mixBytes(byte[] input, int key) {
        // Key and seed are xored into k1, and k2 starts from its byte-reversed form.
        int k1 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k1);
        int t = 655007761;
        int k2 = reverseBytes ^ 0x270aa011;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; ++i) {
            byte v = input[i];
            // k1 is multiplied by the sign-extended byte, so a zero byte sets k1 to 0 for this
            // step.
            k1 = (t ^ t) + k1 * v;

            for (int j = 0; j < 3; ++j) {
                int s = seed;
                // Three rounds that use only seed and t, not the input byte.
                k2 = (k2 ^ s) - (s + t) * 691;
            }

            int m = Integer.reverseBytes(k1) ^ k1 ^ k1 * v;
            // By precedence (k1 - m) & 3; each of the four cases updates k1 or k2 differently.
            int branch = k1 - m & 3;
            if (branch == 0) {
                k1 = (m + m) * 715 + (k1 ^ m) ^ k1;
            } else if (branch == 1) {
                k2 -= (k1 ^ k1) + v * m;
            } else if (branch == 2) {
                k1 = (Integer.reverseBytes(v) ^ k2) - (m >> (k2 & 0x1f)) ^ k1;
            } else {
                k1 = k2 - m;
            }

            int p = m * k2;
            t = p ^ Integer.rotateRight(p, k1 & 0x1f) - ((k2 | k1) ^ k2 & 0x135);
            // rotateLeft(t, 9) ^ k1 ^ k2, truncated to the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(t, 9) ^ k1 ^ k2);
        }

        return out;
    }

    /**
     * Rewrites each key as tag + key + hex hash, keeping entry order and values.
     */
    public Map<String, String> prefixKeysAlt2(Map<String, String> source, String tag) {
        // local, k0 and a carry across entries; the output keeps the source order.
        int local = seed;
        int reverseBytes = Integer.reverseBytes(local);
        int k0 = 655007850;
        int a = reverseBytes ^ 0x270aa06a;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }

        if (tag == null) {
            tag = "";
        }

        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int s = seed;
            // By precedence: local - ((local + s) * 639 + k0 * local) - (a + k0), with wrapping
            // products.
            int t = local - ((local + s) * 639 + k0 * local) - (a + k0);
            a = (t | hashCode) ^ t & 0x2df;
            // (k0 + hashCode) & 3; cases 0 and 1 have their own updates, and 2 and 3 share the
            // last.
            int branch = k0 + hashCode & 3;
            if (branch == 0) {
                k0 -= Integer.bitCount(t) ^ t;
            } else if (branch == 1) {
                a = (k0 | hashCode) ^ k0 & 0x258;
            } else {
                k0 -= t + a ^ (s + a) * 853;
            }

            local = t - Integer.rotateRight(k0, a & 0x1f);
            Integer.rotateRight(local, local & 0x1f);

            for (int i = 0; i < 4; ++i) {
                k0 += ((seed | k0) ^ k0 & 0x111) - (a ^ a);
            }

            // Evaluated as (rotateLeft(k0, 28) + a) ^ local before hex conversion.
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(k0, 28) + a ^ local), String.valueOf(e.getValue()));
        }

        return out;
    }
}
