/*
 * Deterministic integer, string, array and map mixers, all driven by the public state field, which
 * each method reads and none writes, so equal inputs and an equal state always give equal results.
 * Each method copies state into local working words and folds the input into them element by
 * element, usually in a loop of fixed rounds. Output is then read off a rotate-and-XOR of those
 * words as a hash, bucket index, character, byte or scale factor. Inputs are only read, and every
 * returned array, list or map is newly built per call. Null arrays and strings act as empty, and
 * the caps bound each call's work.
 */
package app.hash53;

import app.hash78.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps.
 * Array inputs are capped at 32 elements (16x16 for matrices), strings at 64 characters.
 */
public final class MixHasher2 {
    /**
     * Starting word for every method; changing it changes every result, and two fresh instances
     * agree because both start from this same value.
     */
    public int state = 187662;
    /**
     * Set once by the constructor to a fixed value; the methods that take a seed argument use that
     * parameter, which shadows this field.
     */
    public final long seed;

    public MixHasher2() {
        seed = 815102145L;
    }

    /**
     * Mixes a and b with state through three update rounds, then XORs the gcd of two offset inputs
     * into the mixed bits.
     */
    public long pairHash(int a, int b) {
        int[] m = new int[3];
        int v0 = a ^ b ^ state;
        int v1 = Integer.bitCount(v0) ^ 0x30957b80;
        int v2 = 815102848 + ((815102848 >> (state & 0x1f)) + (815102848 >> (v0 & 0x1f))) + (Integer.highestOneBit(v1) ^ v0);
        int v3 = v0 - (((v0 | v1) ^ v0 & 0x52) + (v1 << (v2 & 0x1f)));
        int v4 = v3 - state;
        int shift = a & 0x1f;
        int v5 = v3 - (v4 - (v3 << shift));
        int v6 = v1 ^ v1 << shift;
        m[0] = v2 - v2;
        m[1] = v5 + v6;
        m[2] = v5 + v2;
        // Each round rotates v6 by the low five bits of one m entry, so v2 takes three dependent
        // updates.
        for (int i = 0; i < 3; i++) {
            v2 -= Integer.rotateRight(v6, m[i] & 0x1f) - state * v6;
        }
        int v7 = (v6 >> (state & 0x1f)) - Integer.rotateRight(v5, v5 & 0x1f);
        // The cast to long comes before Math.abs, so a = Integer.MIN_VALUE yields 2147483648
        // rather than a negative number; the added low byte plus one puts each offset in 1..256,
        // so x and y are at least 1 and the Euclid loop ends.
        long x = Math.abs((long) a) + (v7 & 0xff) + 1L;
        long y = Math.abs((long) b) + (v2 & 0xff) + 1L;
        // Euclid's algorithm on the two offset inputs
        while (y != 0L) {
            long t = x;
            x = y;
            y = t % y;
        }
        // Example: x = 12 and y = 18 give t = 12, x = 18, y = 12, then x = 12, y = 6, then x = 6,
        // y = 0, so the gcd 6 is XORed with the mixed word.
        return x ^ (Integer.rotateLeft(v2, 2) - v6 ^ v7);
    }

    /**
     * Hashes each of at most 32 ints into a long, where each output is the running XOR of all
     * earlier words, so out[i] depends on values[0..i].
     */
    public long[] hashInts(int[] values) {
        int v0 = state;
        Integer.bitCount(v0);
        // Elements past index 31 are ignored, and a null or empty array returns an empty array.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        int v1 = 815102566;
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int v2 = (v0 ^ v1) + (Integer.reverse(v) ^ v1) + Integer.rotateLeft(v0, v1 & 0x1f);
            v0 = (v1 >> (v2 & 0x1f)) - (state + v1);
            for (int round = 0; round < 2; round++) {
                // With wrapping addition, v1 + v2 equals v2 only when v1 is zero, so the multiply
                // branch runs just for a zero v1.
                if (v1 + v2 != v2) {
                    v1 = v1 ^ Integer.reverseBytes(v1) ^ v0 - v2;
                } else {
                    v1 *= v0;
                }
            }
            // The & 3 limits the selector to 0..3, so one of the four numbered cases always runs.
            switch ((Integer.highestOneBit(v0) ^ v2) & 3) {
                case 0:
                    v0 ^= state + v1;
                    break;
                case 1:
                    v0 ^= v1 - v;
                    break;
                case 2:
                    v1 -= (v2 + v0) * 451 - v0 * v2;
                    break;
                case 3:
                    v1 = (v1 | v2) ^ v2 & 0x1ec;
                    v1 -= Integer.bitCount(v2) ^ v0;
                    break;
                default:
                    v1 = v0 ^ v0 ^ (v2 ^ v0);
                    break;
            }
            // The mixed int fills the high 32 bits and v1 the low 32; the 0xffffffffL mask stops a
            // negative v1 from sign-extending, e.g. v1 = -1 adds 0xffffffff instead of inverting
            // the high word.
            acc ^= (long) (Integer.rotateLeft(v1, 7) + v2 ^ v0) << 32 ^ v1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a and b with state, then XORs the gcd of the offset inputs into the result, as
     * pairHash does with different mixing steps.
     */
    public long mixPair(int a, int b) {
        int v0 = a ^ b ^ state;
        int v1 = Integer.bitCount(v0) ^ 0x30957aaf;
        int v2;
        // Which branch runs depends on the signed comparison, so a and b change the path as well
        // as the values.
        if ((v0 ^ a) >= v1) {
            v2 = 815102639 - v1;
            v0 += (v2 >> (a & 0x1f)) + (v0 + v0);
        } else {
            v2 = v1 + (v0 * a + (v1 + 815102639));
        }
        int v3 = 815102639 - (state ^ v2 ^ v0 * a);
        int v4 = v0 ^ v0 - v3 + (Integer.bitCount(v0) ^ v0);
        int v5 = v3 + (v3 + state + ((state | v2) ^ v2 & 0x280));
        // Both offsets fall in 1..256 and the long cast keeps Integer.MIN_VALUE positive, so m and
        // n are at least 1.
        long m = Math.abs((long) a) + (v4 & 0xff) + 1L;
        long n = Math.abs((long) b) + (v5 & 0xff) + 1L;
        // Euclid's algorithm on the two offset inputs
        while (n != 0L) {
            long t = m;
            m = n;
            n = t % n;
        }
        // The gcd lies between 1 and the smaller offset input, and it is XORed with the mixed
        // words.
        return m ^ (v4 ^ Integer.rotateLeft(v5, 20) - v2);
    }

    /**
     * Counts each of up to 64 characters into one of 8 buckets chosen by the running mix, adding a
     * weight of 1..4 per character, so the bucket total for a 10-character string lies between 10
     * and 40.
     */
    public int[] charBuckets(String text) {
        int v0 = state;
        int v1 = 815102943;
        int v2 = Integer.reverseBytes(v0) ^ 0x30957bdf;
        String value = text == null ? "" : text;
        int len = Math.min(value.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < len; i++) {
            // Characters are read from the last kept one back to the first, so "ab" is mixed as
            // 'b' then 'a'.
            char ch = value.charAt(len - 1 - i);
            for (int round = 0; round < 3; round++) {
                v1 += Integer.rotateRight(v2, ch & 0x1f) + (v2 ^ v1);
                v0 -= Integer.rotateRight(v1, round & 0x1f) - Integer.rotateRight(v2, v0 & 0x1f);
            }
            v1 -= state * v2 - (Integer.lowestOneBit(ch) ^ v2);
            int square = v2 * v2;
            v0 = (square + square + v2) * 739 ^ v2 - ch;
            for (int round = 2; round >= 0; round--) {
                int t = v1 - (((v2 | v0) ^ v2 & 0x14d) - (v2 + ch));
                v1 = t - ((t | round) ^ t & 0x396);
            }
            // Clearing the sign bit keeps the remainder in 0..7, and (v2 & 3) + 1 gives the weight
            // 1..4.
            out[((Integer.rotateLeft(v1, 25) ^ v0 ^ v2) & 0x7fffffff) % 8] += (v2 & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes two ints and state into one int through a four-way branch and a final rotation.
     */
    public int mixIntPair(int a, int b) {
        int v = b ^ a ^ state;
        int v1 = Integer.bitCount(v) ^ 0x30957918;
        int v2 = v1 ^ (815102232 + v1 ^ v1 - 815102232);
        switch (815102232 * v2 & 3) {
            case 0:
                v2 += a + 815102232;
                break;
            case 1:
                v2 = 0x30957918 ^ Integer.reverse(state);
                break;
            case 2:
                v -= Integer.reverse(815102232) ^ v;
                break;
            case 3:
                v ^= v2 * v ^ ((v | 0x30957918) ^ v & 0x30a);
                break;
            default:
                v -= a + v ^ (Integer.lowestOneBit(v2) ^ 0x30957918);
                break;
        }
        int v3 = v - ((state | v2) ^ v2 & 0xe8);
        int v4 = 815102232 - Integer.rotateRight(815102232, v3 & 0x1f);
        int v5 = v2 + v4 ^ v3 - state ^ v4;
        // Rotating left by 31 equals rotating right by one; the result is XORed with v3 after
        // subtracting v2.
        return Integer.rotateLeft(v5 - ((v5 ^ v5) + (v3 >> (v2 & 0x1f))), 31) - v2 ^ v3;
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes, and key evolves after every
     * byte so each output depends on all earlier inputs.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        // The key is a local copy, so reassigning it leaves the caller's value unchanged.
        key ^= state;
        int v0 = 815102571;
        int v1 = Integer.bitCount(key) ^ 0x30957a6b;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // The byte is sign-extended before the multiply, so byte -1 counts as int -1, not 255.
            int product = data[i] * key;
            int v2 = v1 ^ product + (key + state);
            key += Integer.rotateLeft(key, state & 0x1f) - v2 * key;
            v1 = v2 + ((v0 | v2) ^ v0 & 0x56);
            for (int round = 0; round < 3; round++) {
                v0 = v0 ^ v0 + v1 + (key + state) ^ v1 ^ (Integer.bitCount(state) ^ v1);
            }
            // Only the low 8 bits of the mixed word survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(v0, 22) + v1 ^ key);
        }
        return out;
    }

    /**
     * Maps each of up to 64 characters to one printable character, so the result has the same
     * length as the kept input.
     */
    public String scrambleText(String text) {
        int v0 = state;
        int v1 = 815103044;
        int v2 = Integer.bitCount(v0) ^ 0x30957c44;
        String value = text == null ? "" : text;
        int len = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            int v3 = v1 - Integer.rotateRight(v0, v0 & 0x1f);
            int v4 = v0 - (v2 << (ch & 0x1f));
            v1 = v3 ^ (v2 + v3) * 47;
            // The branch taken depends on the product of v1 and the character, so the same
            // character can take either branch depending on earlier state.
            if (v1 * ch == 17) {
                v2 ^= Integer.bitCount(ch) ^ v2;
                v1 = v2 - ch ^ state + v2;
            } else {
                v2 = v4 - v2 ^ (Integer.reverseBytes(v4) ^ v4);
            }
            if (v1 << (v2 & 0x1f) <= v4) {
                v0 = (v1 + v2) * 473;
            } else {
                v0 = v4 + ((v2 + v2) * 873 - ((v4 | v4) ^ v4 & 0x11e));
            }
            // Six bits plus 32 give codes 32..95, from space through underscore.
            sb.append((char) (((Integer.rotateLeft(v1, 27) - v2 ^ v0) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from the running mix; the input bits are
     * not mixed in, so factors depend only on state and position.
     */
    public double[] scaleDoubles(double[] values) {
        int v0 = state;
        int v1 = 815102707;
        int v2 = Integer.reverse(v0) ^ 0x30957af3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            int v3 = v2 + (v2 - v0);
            for (int round = 0; round < 2; round++) {
                v1 = (v1 ^ (Integer.rotateLeft(v3, v3 & 0x1f) ^ v0 >> (v0 & 0x1f))) - (v3 - v3);
            }
            v0 ^= v1 * v1 ^ (v1 + v3) * 43;
            v2 = v3 - (state + v1) * 331;
            // The multiplier is 1..128 and the divisor is at least 1, so there is no division by
            // zero and the sign is kept; zero stays zero, while NaN and infinities pass through.
            out[i] = values[i] * (((Integer.rotateLeft(v1, 13) - v2 ^ v0) & 0x7f) + 1.0) / (Math.abs((double) v2) + 1.0);
        }
        return out;
    }

    /**
     * Runs the value through HashMixer.scrambleInt on a new instance each call, then mixes the
     * result with state over three rounds.
     */
    public int mixSeeded(int value) {
        int scrambled = new HashMixer().scrambleInt(value);
        int v0 = state ^ scrambled;
        Integer.bitCount(v0);
        int v1 = (v0 | state) ^ v0 & 0xa8 ^ ((0x30957908 | v0) ^ v0 & 0xdc);
        int v2 = scrambled * v1 + state * v1 - v1 * v1;
        // Each round either overwrites v2 or adjusts v1, depending on a rotated comparison, with
        // rot counting 2, 1, 0.
        for (int rot = 2; rot >= 0; rot--) {
            int shift = v2 & 0x1f;
            if (Integer.rotateLeft(v0, shift) > v1) {
                v2 = state * v1;
            } else {
                v1 -= Integer.rotateLeft(v2, shift) + Integer.rotateRight(v1, rot & 0x1f);
            }
        }
        return Integer.rotateLeft(v2, 8) + v1 ^ v0;
    }

    /**
     * Splits the reversed text of at most 64 characters into chunks, with cut points chosen by the
     * running mix, so joining the chunks yields the input reversed.
     */
    public String[] splitChunks(String text) {
        int v0 = state;
        int v1 = 815102809;
        int v2 = Integer.bitCount(v0) ^ 0x30957b59;
        String value = text == null ? "" : text;
        int len = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reading from the end means each chunk holds characters in reverse order, e.g. "abc"
            // can give ["cb", "a"].
            char ch = value.charAt(len - 1 - i);
            int v3 = v0 - (v1 * ch + ((v0 | v1) ^ v0 & 0xcc));
            int v4 = v1 + (v2 + ch);
            int v5 = v4 - (Integer.bitCount(v2) ^ v4 ^ v3 >> (ch & 0x1f));
            for (int round = 0; round < 1; round++) {
                if (v2 >>> (v3 & 0x1f) == v3) {
                    v2 ^= Integer.rotateRight(v5, v2 & 0x1f) + (v5 + v5) * 227;
                } else {
                    v5 = v2 >>> (v5 & 0x1f) ^ (v3 ^ v2);
                }
            }
            v0 = v2 + v5;
            v2 += (state + v2) * 299 + (v5 >> (v5 & 0x1f));
            if (v2 - v0 >= v5) {
                v1 = v5 + (v2 + ch);
                v2 = (v1 ^ ch) - (v0 + v1) * 9;
            } else {
                int t = v0 ^ v2;
                v1 = v5 + (t ^ t);
            }
            current.append(ch);
            // A chunk closes whenever bits 1 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(v1, 16) - v2 ^ v0) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any trailing characters form a final chunk, so no characters are lost and empty input
        // gives an empty array.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Groups up to 32 ints into buckets 0..6 keyed by the running mix, storing each value XORed
     * with v2 rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int v0 = state;
        int v1 = 815102785;
        int v2 = Integer.bitCount(v0) ^ 0x30957b41;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A linked map keeps buckets in the order they are first created, not in key order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Values are consumed from the last kept one back to the first, so the list order
            // within a bucket follows that reversed order.
            int value = values[count - 1 - i];
            for (int round = 0; round < 2; round++) {
                v0 -= v1 >>> (v0 & 0x1f) ^ (v2 + v2) * 253;
                v1 += (v0 | state) ^ v0 & 0x375 ^ v2 >> (v1 & 0x1f);
            }
            v1 -= state * v0;
            v2 = Integer.rotateRight(v2, v2 & 0x1f) ^ v1 + value;
            for (int round = 1; round >= 0; round--) {
                if (v1 - v0 >= round) {
                    v2 += Integer.rotateLeft(v1, v2 & 0x1f);
                } else {
                    v2 -= (v1 | v0) ^ v1 & 0x315 ^ state + v0;
                }
            }
            v0 -= (Integer.reverse(v2) ^ v2) + (v1 ^ v1);
            // Clearing the sign bit keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(v1, 14) ^ v0 ^ v2) & 0x7fffffff) % 7;
            List<Integer> entry = buckets.get(bucket);
            if (entry == null) {
                entry = new ArrayList<>();
                buckets.put(bucket, entry);
            }
            // A value that appears twice can be stored differently each time, because v2 changes
            // between elements.
            entry.add(value ^ v2);
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by a mix-derived factor, and the low 32 bits of each value's
     * IEEE bits feed the mix.
     */
    public double[] weightDoubles(double[] values) {
        int v0 = state;
        int v1 = 815102364;
        int v2 = Integer.bitCount(v0) ^ 0x3095799c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the 64-bit pattern, so doubles that
            // differ only in high bits feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            v0 ^= Integer.rotateLeft(v1, v0 & 0x1f) - v1 * v0;
            for (int round = 1; round >= 0; round--) {
                if ((v0 + v2) * 645 != round) {
                    v0 -= Integer.lowestOneBit(v1) ^ v1 ^ (v1 ^ v1);
                } else {
                    v2 -= (v0 | v2) ^ v0 & 0x37f;
                }
            }
            int v3 = v1 - (Integer.rotateRight(v2, v2 & 0x1f) - ((bits | v0) ^ v0 & 0x39e));
            v1 = v3 + Integer.rotateRight(v0, v3 & 0x1f);
            v2 ^= (v2 | v1) ^ v2 & 0x29a;
            // The factor is 1..128 over a divisor of at least 1, so signs are kept and NaN or
            // infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(v1, 13) - v2 ^ v0) & 0x7f) + 1.0) / (Math.abs((double) v2) + 1.0);
        }
        return out;
    }

    /**
     * Spreads each of up to 64 characters, read last to first, into 8 buckets with weight 1..4, so
     * the total is between len and 4 * len.
     */
    public int[] hashBuckets(String text) {
        int v0 = state;
        int v1 = 815103109;
        int v2 = Integer.bitCount(v0) ^ 0x30957c85;
        String value = text == null ? "" : text;
        int len = Math.min(value.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            Integer.rotateLeft(v1, v1 & 0x1f);
            Integer.reverse(v2);
            for (int round = 0; round < 3; round++) {}
            v0 += Integer.rotateLeft(v0, v0 & 0x1f) ^ v0 * v2 + ch;
            v1 = (v0 + v2) * 463;
            // The sign bit is cleared before the modulo, so the bucket index is 0..7.
            out[((Integer.rotateLeft(v1, 23) ^ v0 ^ v2) & 0x7fffffff) % 8] += (v2 & 3) + 1;
        }
        return out;
    }

    /**
     * Produces a running total per element by subtracting each packed 64-bit word, so out[i]
     * depends on values[0..i].
     */
    public long[] accumulateLongs(int[] values) {
        int v0 = state;
        int v1 = 815102474;
        int v2 = Integer.bitCount(v0) ^ 0x30957a0a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int v3 = v1 + (v2 * v0 - (state + v2));
            v2 += v2 << (v2 & 0x1f);
            for (int step = 3; step > 0; step--) {
                v2 += v2 * v - v0 * v;
                v3 ^= (state ^ v0) + (v3 + step) * 617;
            }
            v1 = v3 ^ Integer.rotateLeft(v3, v0 & 0x1f);
            if ((v0 + v0) * 993 >= v2) {
                v2 += (v2 | v1) ^ v2 & 0x3c8 ^ v2 - v2;
            } else {
                v1 += v1;
            }
            // The subtraction wraps on long overflow, and the low word is masked to avoid sign
            // extension.
            acc -= (long) (Integer.rotateLeft(v1, 3) ^ v0 ^ v2) << 32 ^ v1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, in order, together with the seed argument and state into one
     * int; null text hashes as empty.
     */
    public int hashStringSeeded(String text, int seed) {
        // This is the parameter seed, XORed with state to start the mix.
        int v0 = seed ^ state;
        int v1 = 815103036;
        int v2 = Integer.reverseBytes(v0) ^ 0x30957c3c;
        String value = text == null ? "" : text;
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            int v3 = v0 ^ v0 << (v2 & 0x1f);
            int v4 = v3 ^ v1 ^ (Integer.lowestOneBit(ch) ^ v3);
            v1 -= (Integer.highestOneBit(state) ^ v4) - (Integer.highestOneBit(state) ^ v2);
            for (int round = 0; round < 4; round++) {
                int twice = v4 + v4;
                if (twice * 979 == v4) {
                    v4 += twice * 9 ^ Integer.rotateLeft(v4, v4 & 0x1f);
                } else {
                    v2 = v2 * v4 ^ v2 - round;
                }
            }
            v0 = v4 + ((v4 | v1) ^ v4 & 0x288);
        }
        // With empty text the loop is skipped, so the result depends only on seed and state.
        return Integer.rotateLeft(v1, 22) ^ v0 ^ v2;
    }

    /**
     * Mixes a, b and state into one int; the four rounds recompute v1 from state and its own
     * square.
     */
    public int mixIntPairSum(int a, int b) {
        int v0 = b ^ a ^ state;
        int v1 = Integer.bitCount(v0) ^ 0x30957a74;
        int v2 = v0 ^ v1 + 815102580 ^ (v1 + a) * 273 + v1 * state;
        Integer.highestOneBit(state);
        for (int round = 0; round < 4; round++) {
            v1 = ((state | 0x30957a74) ^ 0x244) - v1 * v1;
        }
        int v3 = 815102580 - ((v1 + 815102580) * 831 ^ ((v2 | v1) ^ v2 & 0x2e6));
        // The rotate amounts come from the low five bits of a and v3, so inputs select the
        // rotations.
        return Integer.rotateLeft(Integer.rotateRight(v2, a & 0x1f) ^ v3, 15) ^ v2 ^ v1 >>> (v3 & 0x1f);
    }

    /**
     * Builds a list of up to 64 longs from limit and state; nothing but limit and state affects
     * the output.
     */
    public List<Long> longSequence(int limit) {
        int v0 = state ^ limit;
        int v1 = Integer.reverse(v0) ^ 0x30957976;
        List<Long> out = new ArrayList<>();
        // Limit is clamped to 0..64, so -5 gives an empty list and 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < count; i++) {
            int reversed = count - 1 - i;
            // State does not change inside the loop, so the same case runs on every iteration of a
            // call.
            switch (state + 815102326 & 3) {
                case 0:
                    v0 -= 815102326 - reversed;
                    break;
                case 1:
                    v1 += Integer.bitCount(815102326) ^ v0;
                    break;
                case 2:
                    v1 *= v0;
                    break;
                default:
                    v0 = v1 >>> 22;
                    v0 -= 815102326 - v1;
                    break;
            }
            int v2 = v0 ^ Integer.lowestOneBit(v1);
            v1 += v2 + v2 - (v1 >> (reversed & 0x1f));
            v0 = v2 * v1 + (v1 ^ v1);
            // The low 32 bits are the same constant for every entry, and only the high word
            // varies.
            out.add((long) (Integer.rotateLeft(815102326, 7) - v1 ^ v0) << 32 ^ 815102326 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, while key and both words carry
     * forward, so each output byte depends on all earlier bytes.
     */
    public byte[] scrambleBytesKeyed(byte[] data, int key) {
        key = key ^ state;
        int v0 = 815102474;
        int v1 = Integer.reverseBytes(key) ^ 0x30957a0a;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte x = data[i];
            int v2 = v1 + (v1 - v1 ^ v1 * v1);
            // The byte is sign-extended before the XOR, so 0x80 enters as -128.
            key = (key ^ ((v0 | state) ^ v0 & 0x8d)) - (x ^ v2);
            v0 -= v0 * state - (state ^ key);
            v1 = v2 + (v0 - v0 - (key + v2));
            for (int round = 0; round < 2; round++) {
                v1 += (v0 ^ key) + (v1 - v0);
                v0 += Integer.rotateRight(v1, v1 & 0x1f);
            }
            // Only the low 8 bits of the mixed word are returned.
            out[i] = (byte) (Integer.rotateLeft(v0, 25) - v1 ^ key);
        }
        return out;
    }

    /**
     * Digests up to 64 characters, in order, with the seed argument and state through a four-way
     * branch per character.
     */
    public int digestString(String text, int seed) {
        int v0 = seed ^ state;
        int v1 = 815102981;
        int v2 = Integer.reverseBytes(v0) ^ 0x30957c05;
        String value = text == null ? "" : text;
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            int v3 = v1 ^ v2 + v0;
            v1 = v3 - ((v0 << (state & 0x1f)) - v3 * v2);
            v0 ^= v1 >>> (v2 & 0x1f) ^ (v0 ^ ch);
            for (int round = 0; round < 1; round++) {
                if (Integer.rotateLeft(v1, v1 & 0x1f) != v0) {
                    v1 -= (v2 | v0) ^ v2 & 0x147;
                } else {
                    v1 ^= v1 - round ^ v0 >>> (v0 & 0x1f);
                }
            }
            // Squaring and keeping two bits gives a selector of 0..3, chosen by v0 after it has
            // absorbed the character.
            switch (v0 * v0 & 3) {
                case 0:
                    v0 = (v2 << (state & 0x1f)) - (v1 + v2);
                    break;
                case 1:
                    v2 = (Integer.reverse(state) ^ v1) + (v1 << (0x1f & state));
                    break;
                case 2:
                    v2 = v2 - ch ^ v0 * v1;
                    break;
                default:
                    v0 += Integer.reverseBytes(v1) ^ v1;
                    break;
            }
        }
        // Empty text skips the loop, so the result depends only on seed and state.
        return Integer.rotateLeft(v1, 31) - v2 ^ v0;
    }

    /**
     * Splits the reversed text of at most 64 characters into words at mix-chosen points, as
     * splitChunks does with different mixing.
     */
    public String[] splitWords(String text) {
        int v0 = state;
        Integer.reverseBytes(v0);
        String value = text == null ? "" : text;
        int len = Math.min(value.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int v1 = 815103080;
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            int v2 = (v0 + v1) * 555;
            int v3 = v1 ^ v1 - state;
            int v4 = v0 + (v3 + v0) * 899;
            int v5 = v2 - ((v3 >>> (v4 & 0x1f)) - (v2 - v3));
            v0 = v4 ^ (v3 >> (state & 0x1f)) - (v3 - v3);
            for (int round = 2; round > 0; round--) {
                if ((v5 + v0) * 385 >= v5) {
                    v0 += v5 - v0 ^ (v3 ^ ch);
                } else {
                    v0 = (Integer.reverseBytes(round) ^ v5) + Integer.rotateLeft(v0, v0 & 0x1f);
                }
            }
            v1 = v3 ^ state;
            int v6 = Integer.rotateLeft(v0, ch & 0x1f) - (v5 + v1) * 325;
            current.append(ch);
            // A word closes when the low three bits of the mixed word are all zero.
            if (((Integer.rotateLeft(v1, 13) + v6 ^ v0) & 7) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        // A trailing partial word is kept, so empty input gives an empty array.
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from the
     * running mix, in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int v0 = state;
        int v1 = 815103006;
        int v2 = Integer.reverseBytes(v0) ^ 0x30957c1e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String raw = values[i];
            // The hash uses the untrimmed string, and null hashes as 0.
            int hash = raw == null ? 0 : raw.hashCode();
            int v3 = v1 ^ v0 * v2;
            for (int round = 3; round > 0; round--) {
                v3 ^= Integer.reverseBytes(state) ^ v2 ^ v2 + v0;
                v2 -= (v2 + v2) * 413 ^ v3 - round;
            }
            v2 += (v3 >> (v2 & 0x1f)) + (v3 << (hash & 0x1f));
            v1 = v3 - (v0 * v0 ^ (v2 + v3) * 323);
            // Null becomes the empty string, so it is counted under the suffix alone.
            String value = raw == null ? "" : raw.trim();
            // The suffix is 0..31 in hex without padding, e.g. "ab" with 26 becomes "ab1a", so
            // equal strings at different positions can get different keys.
            String key = value + Integer.toHexString((Integer.rotateLeft(v1, 14) - v2 ^ v0) & 0x1f);
            Integer previous = out.get(key);
            // A repeat of an existing key adds one to its count.
            out.put(key, (previous == null ? 0 : previous.intValue()) + 1);
        }
        return out;
    }

    /**
     * Copies a map with each key prefixed and given a mix-derived hex suffix; values are turned
     * into strings.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int v0 = state;
        int v1 = 815102864;
        int v2 = Integer.reverse(v0) ^ 0x30957b90;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix acts as empty.
        if (map == null) {
            return out;
        }
        String left = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the same holds for values.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            switch ((Integer.reverseBytes(v2) ^ v2) & 3) {
                case 0:
                    v2 ^= v1 ^ v0 ^ v2 + v2;
                    break;
                case 1:
                    v0 -= Integer.rotateRight(v0, v1 & 0x1f);
                    break;
                case 2:
                    v0 -= Integer.reverseBytes(v1) ^ v0;
                    break;
                case 3:
                    v2 = (v2 >>> (v0 & 0x1f)) - Integer.rotateRight(v1, v2 & 0x1f);
                    break;
                default:
                    v1 = Integer.reverse(hash) ^ v2;
                    break;
            }
            v0 -= (v0 >>> (state & 0x1f)) - (v0 << (v2 & 0x1f));
            int v3 = v2 + ((state + v1) * 177 + (v2 ^ v0));
            v2 = v3 - (v3 + v3) * 933;
            // If two built keys coincide, the later entry replaces the earlier one; entries follow
            // the input map's iteration order.
            out.put(left + key + Integer.toHexString(Integer.rotateLeft(v1, 3) - v2 ^ v0),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one packed long, and rows may differ in
     * length.
     */
    public long hashMatrix(int[][] m) {
        int v0 = state;
        int v1 = 815103038;
        int v2 = Integer.reverseBytes(v0) ^ 0x30957c3e;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped without touching the mix words.
            if (m[i] == null) {
                continue;
            }
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read from its last kept column back to its first.
                int value = m[i][cols - 1 - j];
                for (int round = 0; round < 2; round++) {
                    if ((v2 ^ v1) >= v0) {
                        v0 -= (Integer.bitCount(state) ^ v1) + (v2 - v0);
                    } else {
                        v1 = ((v0 | v1) ^ v0 & 0x300) - (v1 + round);
                    }
                }
                int[] terms = {Integer.rotateLeft(v2, v2 & 0x1f), (v1 | v0) ^ v1 & 0x57, v0 >>> (value & 0x1f),
                        v1 & 0xfc ^ (v1 | value)};
                for (int k = 0; k < 4; k++) {
                    v1 += terms[k];
                }
                int v3 = v2 - value + (v0 & 0x28e ^ (v0 | v0));
                v0 = Integer.rotateRight(v3, state & 0x1f) ^ v3;
                v2 = ((state | v0) ^ v0 & 0x293) + (v3 >> (state & 0x1f));
            }
        }
        // High word from the mix and low word from v1, masked so v1's sign does not spread.
        return (long) (Integer.rotateLeft(v1, 5) - v2 ^ v0) << 32 ^ v1 & 0xffffffffL;
    }

    /**
     * Builds up to 64 longs from limit and state, mixing the index i into each step so entries
     * differ by position.
     */
    public List<Long> mixSequence(int limit) {
        int v0 = state ^ limit;
        int v1 = 815102654;
        int v2 = Integer.reverse(v0) ^ 0x30957abe;
        List<Long> out = new ArrayList<>();
        // Limit is clamped to 0..64, so negative limits give an empty list.
        int count = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < count; i++) {
            v1 = v0 - i ^ v1 + i;
            v0 = ((v1 | v2) ^ v1 & 0x2e5) + (v1 ^ i);
            int shift = v0 & 0x1f;
            for (int round = 0; round < 3; round++) {
                v2 = Integer.rotateLeft(v1, v2 & 0x1f);
            }
            switch ((v1 ^ v0) & 3) {
                case 0:
                    v1 ^= (v1 >> (state & 0x1f)) - (v1 ^ v2);
                    break;
                case 1:
                    v0 += (state + v2) * 823;
                    break;
                case 2:
                    v2 += v1 + v1;
                    break;
                case 3:
                    v1 ^= v2 << shift;
                    break;
                default:
                    v1 -= (state | v0) ^ v0 & 0x34d;
                    break;
            }
            int v3 = v2 + (v1 + i - (v1 >>> (v2 & 0x1f)));
            int v4 = v3 - ((v3 >> (v0 & 0x1f)) + (v0 >>> (v1 & 0x1f)));
            v2 = v4 - v4;
            // Packs the mixed int above the unsigned low word of v1.
            out.add((long) (Integer.rotateLeft(v1, 29) - v2 ^ v0) << 32 ^ v1 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes, with key and the mix words carried
     * across bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        key = key ^ state;
        int v0 = 815102585;
        int v1 = Integer.reverseBytes(key) ^ 0x30957a79;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int v2 = v0 - ((Integer.lowestOneBit(key) ^ v1) + (v0 >>> (state & 0x1f)));
            for (int round = 0; round < 2; round++) {
                key = (key >>> (v2 & 0x1f)) + (v1 ^ state);
                v1 ^= ((state | key) ^ key & 0x43) - ((v2 | round) ^ v2 & 0xe9);
            }
            // The byte is sign-extended, so 0xff subtracts as -1.
            int v3 = v2 - b;
            v0 = v2 + (v3 ^ v3);
            for (int round = 4; round > 0; round--) {
                if ((v1 + round) * 751 <= v1) {
                    v1 -= key * v0;
                } else {
                    key -= v1 ^ v1;
                }
            }
            key += v0 << (v1 & 0x1f);
            // Only the low 8 bits reach the output.
            out[i] = (byte) (Integer.rotateLeft(v0, 17) + v1 ^ key);
        }
        return out;
    }

    /**
     * Combines two ints with state; the signed comparison against a picks one of two setup paths
     * before four mixing rounds.
     */
    public int combineInts(int a, int b) {
        int v0 = b ^ a ^ state;
        int v1 = Integer.reverseBytes(v0) ^ 0x309579e0;
        int x = 815102432 + (Integer.highestOneBit(815102432) ^ v0 ^ 0x309579e0) - (v1 - v0);
        if ((Integer.reverse(v1) ^ x) < a) {
            x = Integer.reverseBytes(v1) ^ v0 ^ Integer.rotateRight(v1, v0 & 0x1f);
            v0 += v1 ^ x ^ ((v0 | v0) ^ v0 & 0x9e);
        } else {
            v1 += state + v1;
        }
        // Each round multiplies v0 by 113 after adding the round number, so v0 wraps freely.
        for (int round = 0; round < 4; round++) {
            x ^= x * v0 + Integer.rotateRight(v1, state & 0x1f);
            v0 = (v0 + round) * 113;
        }
        return v1 ^ v1 * v0 - (a ^ v0) ^ (v0 ^ Integer.rotateLeft(x, 17));
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets 0..8, storing each value XORed with
     * v2.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int v0 = state;
        int v1 = 815102172;
        int v2 = Integer.reverse(v0) ^ 0x309578dc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A tree map returns buckets in ascending key order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int v3 = v1 ^ (v0 ^ v2);
            v1 = v3 ^ (v2 + v3) * 129;
            for (int j = 0; j < 4; j++) {
                v2 = v2 - ((state | v2) ^ v2 & 0x263) ^ v1 + v0;
            }
            v0 = (v1 + value) * 831 - (v0 & 0xa3 ^ (v0 | v0));
            for (int j = 0; j < 3; j++) {
                v2 -= ((state | v0) ^ v0 & 0x2ff) - (v2 ^ v2);
            }
            // Clearing the sign bit keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(v1, 13) + v2 ^ v0) & 0x7fffffff) % 9;
            List<Integer> entry = buckets.get(bucket);
            if (entry == null) {
                entry = new ArrayList<>();
                buckets.put(bucket, entry);
            }
            entry.add(value ^ v2);
        }
        return buckets;
    }

    /**
     * Derives one int per input, for at most 32 inputs, and returns those derived values sorted,
     * not the inputs themselves.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int v0 = state;
        int v1 = 815102284;
        int v2 = Integer.reverse(v0) ^ 0x3095794c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = values[i];
            v2 -= Integer.rotateLeft(v1, v2 & 0x1f) + ((v1 | v1) ^ v1 & 0x349);
            int v3 = v1 - (v0 << (x & 0x1f));
            int v4 = v3 - (Integer.rotateRight(v3, v3 & 0x1f) + (Integer.lowestOneBit(v3) ^ v3));
            for (int step = 3; step >= 0; step--) {
                int t = v4 + x ^ (Integer.reverse(x) ^ v4);
                v4 = t + (t - step);
            }
            int[] w = new int[2];
            v1 = v4 - ((v2 + v4) * 733 - v4 * v0);
            v0 -= v2 * v2;
            w[0] = Integer.reverse(x) ^ v0;
            w[1] = v1 - v1;
            for (int j = 0; j < 2; j++) {
                v2 = w[j] + v0;
            }
            // The derived value depends on x and on the words carried over from earlier elements.
            out[i] = Integer.rotateLeft(v1, 25) - v2 ^ v0;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < count; i++) {
            // Example ascending on [3, 1, 2]: key 1 shifts 3 right giving [1, 3, 2], then key 2
            // shifts 3 and stops at 1 giving [1, 2, 3].
            int key = out[i];
            int j = i - 1;
            // The strict comparison leaves equal values in their original relative order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces prefix sums of packed 64-bit words for up to 32 ints, so out[i] includes every
     * earlier word.
     */
    public long[] prefixLongs(int[] values) {
        int v0 = state;
        int v1 = 815103076;
        int v2 = Integer.reverse(v0) ^ 0x30957c64;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            int shift = x & 0x1f;
            int y = v0 ^ x;
            v1 = y << (v1 - ((v2 ^ x) - (v2 >> shift)) & 0x1f);
            v2 = y ^ v0 >> shift;
            if (v0 + v2 <= v2) {
                v2 = (v2 ^ (Integer.lowestOneBit(x) ^ v0) + (state ^ v2)) + (v0 + v1) * 625;
            } else {
                v0 -= (x ^ v2) + Integer.rotateLeft(v1, v0 & 0x1f);
            }
            // The sum wraps on long overflow, and the mask keeps v1 from sign-extending into the
            // high word.
            acc += (long) (Integer.rotateLeft(v1, 18) + v2 ^ v0) << 32 ^ v1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a single int with state; no loop, so each call is a fixed sequence of steps.
     */
    public int mixInt(int value) {
        int v0 = value ^ state;
        int v1 = 0x30957ab6 ^ Integer.reverse(v0);
        int rotated = Integer.rotateLeft(v1, v0 & 0x1f);
        int v2 = rotated + ((v1 >>> (v1 & 0x1f)) + ((state | v1) ^ v1 & 0x31c));
        int v3 = 1630205292 - rotated + (v1 + v2);
        int v4 = v2 + ((v1 | v1) ^ v1 & 0x137);
        int v5 = v3 ^ (Integer.reverse(v3) ^ v3);
        return v4 + (state + v5 - (v4 + v1) * 837) ^ Integer.rotateLeft(v5, 31) ^ v1;
    }

    /**
     * Spreads up to 64 characters, read last to first, into 6 buckets with weight 1..4 each.
     */
    public int[] wordHistogram(String text) {
        int v0 = state;
        int v1 = 815103062;
        int v2 = Integer.reverseBytes(v0) ^ 0x30957c56;
        String value = text == null ? "" : text;
        int len = Math.min(value.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            int v3 = v0 - (v1 + ch);
            int v4 = Integer.rotateRight(v2 + ch ^ (v3 ^ state), state & 0x1f) ^ v3 + v1;
            int v5 = v1 * v3;
            int shift = ch & 0x1f;
            v2 = v4 ^ (v1 << shift ^ v5);
            v0 = v3 + (v5 + Integer.rotateLeft(v1, state & 0x1f));
            for (int step = 3; step > 0; step--) {
                if ((v1 ^ v1) < v1) {
                    v1 -= Integer.rotateLeft(v0, v1 & 0x1f) ^ v1 >> shift;
                } else {
                    v1 ^= Integer.rotateLeft(v2, v0 & 0x1f);
                }
            }
            int shift2 = v2 & 0x1f;
            if (Integer.rotateRight(v2, shift2) != ch) {
                v2 = Integer.rotateRight(v1, shift);
                v1 += (state ^ v2) - (ch + v2);
            } else {
                v1 = Integer.rotateLeft(v0, shift2) ^ ((v0 | v0) ^ v0 & 0xd5);
            }
            // The sign bit is cleared so the modulo yields 0..5.
            out[((Integer.rotateLeft(v1, 6) + v2 ^ v0) & 0x7fffffff) % 6] += (v2 & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed word equals target,
     * or -1; elements are compared through the mix, not by raw value.
     */
    public int findIndex(int[] values, int target) {
        int v0 = state ^ target;
        int v1 = 815102915;
        int v2 = Integer.reverseBytes(v0) ^ 0x30957bc3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            int shift = v0 & 0x1f;
            int y = (v2 >>> (state & 0x1f)) + (v2 << shift);
            v1 = y >> ((v1 ^ ((v0 + v1) * 735 ^ ((v2 | v0) ^ v2 & 0x22e))) + (y - v0) & 0x1f);
            if ((Integer.bitCount(state) ^ v0) < x) {
                int rotated = Integer.rotateRight(v1, shift);
                v0 = rotated - ((v1 + y) * 437 ^ x * rotated);
                v2 = y;
            } else {
                int either = v0 | v1;
                v2 = y ^ (v0 & 0x3e1 ^ either) - (either ^ v1 & 0x104);
            }
            v0 += v1 + v2;
            // Each match overwrites found, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(v1, 15) + v2 ^ v0) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces running totals for up to 32 ints by subtracting packed words, so out[i] depends on
     * values[0..i].
     */
    public long[] runningLongs(int[] values) {
        int v0 = state;
        int v1 = 815102725;
        int v2 = Integer.bitCount(v0) ^ 0x30957b05;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            v2 ^= v2 - v0;
            int w = v1 + ((v1 << (v1 & 0x1f)) + v2 * x);
            Integer.highestOneBit(x);
            for (int round = 0; round < 2; round++) {
                v2 += Integer.highestOneBit(v2) ^ v0;
            }
            v1 = w + (v2 + v0);
            v0 ^= v2 >> (x & 0x1f) ^ (Integer.reverse(v1) ^ v2);
            // Subtraction wraps on long overflow, and the low word is unsigned.
            acc -= (long) (Integer.rotateLeft(v1, 3) ^ v0 ^ v2) << 32 ^ v1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a, b and state, then XORs the gcd of two offset inputs with the mix, as pairHash does
     * with four XORed terms.
     */
    public long mixPairWide(int a, int b) {
        int[] terms = new int[4];
        int v0 = a ^ b ^ state;
        int v1 = 815103029;
        int v2 = Integer.reverseBytes(v0) ^ 0x30957c35;
        int v3 = v0 ^ v0 * state + ((v0 | state) ^ v0 & 0x1be);
        terms[0] = (state | v2) ^ v2 & 0x1c5;
        terms[1] = v3 * a;
        terms[2] = Integer.rotateRight(v3, v3 & 0x1f);
        terms[3] = (815103029 + v3) * 679;
        // XOR makes the order of the four terms irrelevant to v1.
        for (int i = 0; i < 4; i++) {
            v1 ^= terms[i];
        }
        int v4 = v1 - ((Integer.highestOneBit(v1) ^ v3) - (v1 + a) * 545);
        int shift = a & 0x1f;
        int v5 = v2 + (Integer.rotateLeft(v3, shift) + (v4 + v4) * 753);
        Integer.rotateLeft(v4, shift);
        int y = state * v3;
        for (int round = 0; round < 3; round++) {
            y ^= (v3 >> (state & 0x1f)) - (y + state) * 355;
            v5 -= (state | v3) ^ v3 & 0x38a;
        }
        // Offsets of 1..256 keep m and n at least 1, so the Euclid loop ends.
        long m = Math.abs((long) a) + (v3 & 0xff) + 1L;
        long n = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two offset inputs
        while (n != 0L) {
            long t = m;
            m = n;
            n = t % n;
        }
        return m ^ (v3 ^ Integer.rotateLeft(y, 27) ^ v5);
    }

    /**
     * Maps each of up to 64 characters to one character in 32..95, so the result is as long as the
     * kept input.
     */
    public String encodeText(String text) {
        int v0 = state;
        int v1 = 815102993;
        int v2 = Integer.reverseBytes(v0) ^ 0x30957c11;
        String value = text == null ? "" : text;
        int len = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            int v3 = v1 + (v0 * v2 ^ (v1 + state) * 867);
            int v4 = v2 + (v3 * ch + (v3 + v0) * 181);
            v1 = v0 - v4 + (v0 ^ state);
            v2 = (Integer.bitCount(v4 ^ ((v1 | state) ^ v1 & 0xe)) ^ v1) - (v0 + v0) * 597;
            v0 ^= ch + v1;
            sb.append((char) (((Integer.rotateLeft(v1, 18) ^ v0 ^ v2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces running sums of packed words for up to 32 ints, so out[i] covers values[0..i].
     */
    public long[] foldLongs(int[] values) {
        int v0 = state;
        int v1 = 815103015;
        int v2 = Integer.reverseBytes(v0) ^ 0x30957c27;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverse(state) ^ v1) != v1) {
                    v1 ^= state * v2;
                } else {
                    v2 += v1 ^ v1 ^ (v2 + v1) * 247;
                }
            }
            for (int round = 3; round >= 0; round--) {
                if (v1 - round > v0) {
                    v2 += Integer.highestOneBit(v2) ^ v2;
                } else {
                    v0 ^= (state + v1) * 179 - (v2 & 0x2d2 ^ (v2 | v2));
                }
            }
            int v3 = v1 ^ (v0 + v) * 809;
            v1 = v3 ^ Integer.rotateRight(v3, v3 & 0x1f);
            v2 -= (Integer.lowestOneBit(v0) ^ v2) + ((v | v0) ^ v0 & 0x226);
            // The long sum wraps on overflow, and the masked low word keeps v1 unsigned.
            acc += (long) (Integer.rotateLeft(v1, 17) - v2 ^ v0) << 32 ^ v1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a mix-derived factor, mixing in the low 32 bits of each value's
     * IEEE bits.
     */
    public double[] transformDoubles(double[] values) {
        int v0 = state;
        int v1 = 815102478;
        int v2 = Integer.bitCount(v0) ^ 0x30957a0e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low half of the 64-bit pattern is kept by the int cast.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int round = 0; round < 1; round++) {
                if ((v2 ^ v0) <= v1) {
                    v0 += (v0 >>> (v0 & 0x1f)) + (v2 + v2);
                } else {
                    v0 -= state + v1 ^ ((v2 | v2) ^ v2 & 0x369);
                }
            }
            int[] w = new int[2];
            int v3 = v1 - (v2 * v1 ^ ((v0 | v1) ^ v0 & 0x67));
            int v4 = v0 - (v3 - state - ((v0 | v2) ^ v0 & 0x3d4));
            w[0] = Integer.rotateLeft(v4, state & 0x1f);
            w[1] = v3 + bits;
            for (int j = 0; j < 2; j++) {
                v4 += Integer.rotateLeft(v3, w[j] & 0x1f);
            }
            int v5 = v4 - (v2 * v4 - (v2 - v2));
            v0 = v5 - ((bits ^ v5) - ((state | v2) ^ v2 & 0xfc));
            v1 = v3 ^ (Integer.highestOneBit(v3) ^ v2);
            // The factor 1..128 and divisor at least 1 keep the sign and avoid division by zero;
            // NaN and infinities propagate.
            out[i] = values[i] * (((Integer.rotateLeft(v1, 7) + v2 ^ v0) & 0x7f) + 1.0) / (Math.abs((double) v2) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 elements, whose mixed word equals target, or -1
     * when none does.
     */
    public int findLastIndex(int[] values, int target) {
        int v0 = state ^ target;
        int v1 = 815103109;
        int v2 = Integer.bitCount(v0) ^ 0x30957c85;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            int y = v2 + ((v1 ^ v1) + (Integer.reverse(v1) ^ v0));
            switch (v1 >>> (y & 0x1f) & 3) {
                case 0:
                    v1 -= state;
                    break;
                case 1:
                    v0 = v1 * y;
                    break;
                case 2:
                    v1 += (v1 | x) ^ v1 & 0x254;
                    break;
                default:
                    v1 ^= v1 * y ^ (state + v1) * 647;
                    break;
            }
            v0 -= (v1 + v1) * 961;
            if (y * v0 == 20) {
                v2 = y ^ (y - x ^ Integer.rotateRight(y, v0 & 0x1f));
            } else {
                v2 = y + (state ^ v0);
            }
            v1 += state * v1 + (v2 >>> (v2 & 0x1f));
            // A later match overwrites found, so the highest matching index wins.
            if ((Integer.rotateLeft(v1, 1) + v2 ^ v0) == target) {
                found = i;
            }
        }
        return found;
    }
}
