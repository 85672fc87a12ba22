/*
 * Deterministic integer mixing routines, each depending only on its arguments and the current seed
 * field. Every method seeds a few int registers from fixed constants and a bit transform of seed,
 * often xored with a key or count. It then walks at most 32 or 64 inputs, updating the registers
 * per element with wrapping arithmetic, shifts and rotations. Because the registers carry over,
 * later outputs depend on earlier inputs. No method writes any field, so with seed unchanged a
 * repeated call returns the same result, and outputs are packed longs, bucket counts, bytes,
 * printable chars, scaled doubles, match indices or rekeyed maps.
 */
package app.hash10;

import app.hash78.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer5 {
    /**
     * Every method reads this, both to set up its registers and inside the per-element steps. It
     * is public and mutable, so a change made between calls changes every later result.
     */
    public int seed = 882047;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer, so each new instance starts from
     * the same seed.
     */
    public HashMixer5() {
        salt = 82175667L;
    }

    /**
     * Returns up to 64 longs, one per loop step: count 100 gives 64 elements and count -3 gives
     * none. count also enters the start state through seed ^ count and through the reversed index
     * other, so buildLongList(5) need not be a prefix of buildLongList(6).
     */
    public List<Long> buildLongList(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int y = 82176108;
        int z = reversed ^ 0x4e5e86c;
        List<Long> longList = new ArrayList<>();
        int loopCount = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loopCount; i++) {
            int other = loopCount - 1 - i;
            // & binds tighter than ^, so this is (x & 0x26e) ^ x ^ rotl(z, y & 31) ^ y, and the
            // rotation distance is the low five bits of y.
            int mixed = x & 0x26e ^ (x | x) ^ Integer.rotateLeft(z, y & 0x1f) ^ y;
            int t = (mixed | other) ^ mixed & 0x236;
            x = t + ((mixed | t) ^ mixed & 0x12a);
            // Three fixed passes feed z's bits back into x through a population count, so each
            // pass xors x with a value from 0 to 32.
            for (int j = 0; j < 3; j++) {
                z = (z << (z & 0x1f)) + (x >>> (mixed & 0x1f));
                x ^= Integer.bitCount(z);
            }
            z ^= Integer.rotateRight(z, z & 0x1f) + (other + x) * 409;
            y = mixed + (mixed + mixed - (z >> (x & 0x1f)));
            // The shifted left operand, (rotl(y,23) - z) ^ x, fills the high 32 bits, and y &
            // 0xffffffffL adds y's low word without sign extension, so the xor acts as a
            // concatenation: high 1 with y = -1 gives 0x00000001FFFFFFFF.
            longList.add((long) (Integer.rotateLeft(y, 23) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return longList;
    }

    /**
     * Straight-line mix with no loop. a and b meet symmetrically only in the first xor; after that
     * only a is reused, so swapping the arguments can change the result.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x4e5e8f4;
        int z = y ^ (0x4e5e8f4 ^ x) + (y ^ a);
        int w = x + (x ^ a) - (82176244 + z - Integer.rotateLeft(82176244, a & 0x1f));
        // Parses as (rotl((((a|w) ^ (w & 0x82)) - (w + 82176244)) ^ 0x4e5e8f4, 29) + z) ^ w, since
        // - binds tighter than ^ and & binds tighter than both.
        return Integer.rotateLeft(((a | w) ^ w & 0x82) - (w + 82176244) ^ 0x4e5e8f4, 29) + z ^ w;
    }

    /**
     * Uses the same count clamp as buildLongList, giving 0 to 64 elements. Each step picks its
     * update from bits of y, so y's history steers the later steps.
     */
    public List<Long> buildLongSeries(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int y = 82175899;
        int z = reversed ^ 0x4e5e79b;
        List<Long> seriesList = new ArrayList<>();
        int loopCount = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loopCount; i++) {
            int other = loopCount - 1 - i;
            int mixed = z * other ^ x - other;
            int branch = ((y | y) ^ y & 0x79) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed ^= (mixed + mixed) * 863 - ((y | mixed) ^ y & 0x343);
                } else {
                    y -= mixed ^ y;
                }
            } else {
                // The shift distance is the low five bits of seed, so when seed is a multiple of
                // 32 this step leaves mixed unchanged.
                mixed <<= seed & 0x1f;
            }
            int t = mixed + (mixed * other + (y << (y & 0x1f)));
            int shift = x & 0x1f;
            // This is a signed comparison of x shifted arithmetically. The first arm rewrites t
            // and the second rewrites y.
            if (x >> shift < y) {
                int u = t + y - (other ^ x);
                t = u + (Integer.rotateRight(x, shift) + (u - seed));
            } else {
                y += t - x + (Integer.reverseBytes(t) ^ y);
            }
            // The xor cancels y against itself, leaving y equal to the lowest set bit of x: zero
            // when x is 0, and 8 when x is 24.
            y ^= Integer.lowestOneBit(x) ^ y;
            z = t + (t - seed ^ (x + y) * 141);
            seriesList.add((long) (Integer.rotateLeft(y, 5) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return seriesList;
    }

    /**
     * Buckets up to the first 32 values under keys 0 to 5, and a null array gives an empty map.
     * The TreeMap returns its keys in ascending order and holds only the buckets that received a
     * value. Each stored element is v ^ z under the current register z, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int y = 82176388;
        int z = reversed ^ 0x4e5e984;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bucketMap = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w = mix - Integer.rotateRight(y, mix & 0x1f);
            int rounds = 4;
            // The body runs exactly four times, for rounds 4, 3, 2 and 1. The test multiplies with
            // wraparound, so it is not a plain sign check.
            do {
                if (z * y >= y) {
                    z += (Integer.highestOneBit(w) ^ w) + (Integer.reverseBytes(v) ^ w);
                } else {
                    w ^= (z >> (w & 0x1f)) + (y + z) * 9;
                }
            } while (--rounds > 0);
            // >> binds tighter than ^, so this is ((w + w) * 207) ^ (z >> (seed & 31)).
            int t = (w + w) * 207 ^ z >> (seed & 0x1f);
            int u = t - ((seed + t) * 779 ^ (w ^ seed));
            y = u - ((z + w) * 419 - (u + w));
            // Parses as w ^ (w + v), carrying the current value into the next element's starting
            // mix.
            mix = w ^ w + v;
            // The 0x7fffffff mask clears the sign bit before %, keeping the key in 0 to 5. Without
            // the mask a negative operand would give a negative remainder, since -7 % 6 is -1.
            int key = ((Integer.rotateLeft(y, 21) - z ^ mix) & 0x7fffffff) % 6;
            // The list for each key is created on first use, and later values with the same key
            // append to it.
            List<Integer> list = bucketMap.get(key);
            if (list == null) {
                list = new ArrayList<>();
                bucketMap.put(key, list);
            }
            list.add(v ^ z);
        }
        return bucketMap;
    }

    /**
     * Adds a weight to one of 6 buckets for each of the first 64 chars, and null text yields all
     * zeros. Each char adds (z & 3) + 1, a weight of 1 to 4, so the bucket total lies between n
     * and 4n.
     */
    public int[] charBucketCounts(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int y = 82176349;
        int z = reversed ^ 0x4e5e95d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = mix + ((z ^ mix) - (z + y));
            int u;
            // t - t is always 0, so only the else branch runs
            if (t - t == 29) {
                u = y + ((t << (y & 0x1f)) + ((t | z) ^ t & 0x27c));
                z -= Integer.rotateLeft(u, c & 0x1f) ^ ((u | z) ^ u & 0x2c0);
            } else {
                u = y + (y - seed);
            }
            mix = t + (u + c) + z - (Integer.lowestOneBit(c) ^ u);
            y = u ^ mix;
            // The low two bits of mix * c choose the update. The char '\0' makes the product 0,
            // which always takes the arm that subtracts z - y from mix.
            int branch = mix * c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        z ^= branch != 3 ? y + z : y - seed - Integer.rotateRight(y, z & 0x1f);
                    } else {
                        y ^= ((c | y) ^ y & 0xb5) - (y ^ mix);
                    }
                } else {
                    z = (c + mix) * 995;
                }
            } else {
                mix -= z - y;
            }
            // The same sign-clearing mask and % 6 keep the index in 0 to 5.
            buckets[((Integer.rotateLeft(y, 24) - z ^ mix) & 0x7fffffff) % 6] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * A and b enter only through a ^ b ^ seed, and every later step reads only x, seed and
     * constants. So swapped arguments, or any pairs with the same xor such as (1, 2) and (3, 0),
     * give the same result.
     */
    public int scrambleIntPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x4e5ea28;
        int z = y + ((y | y) ^ y & 0x3b7);
        // The loop starts at 1 and post-decrements, so its body runs once, with i = 0.
        for (int i = 1; i-- > 0; ) {
            z = (z ^ z - 82176552 - seed * z) + ((x | x) ^ x & 0x25c);
        }
        int w = z - (82176552 << (x & 0x1f)) + (82176552 - x);
        int v = 82176552 + (w ^ w);
        return x ^ (x + v) * 521 ^ Integer.rotateLeft(v, 30) ^ w;
    }

    /**
     * Returns one long per input, up to 32. Each slot is the running xor of all packed values so
     * far, so res[i] ^ res[i-1] recovers the value element i contributed.
     */
    public long[] chainLongs(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int y = 82175974;
        int z = bitCount ^ 0x4e5e7e6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The rotation distance is v's low five bits, so inputs that differ only above bit 4
            // rotate mix by the same amount.
            int w = Integer.rotateRight(mix, v & 0x1f) - (Integer.highestOneBit(seed) ^ y ^ z * y);
            y -= y ^ y;
            for (int j = 0; j < 2; j++) {
                z -= y + y;
                y -= (Integer.bitCount(seed) ^ w) - (z + j) * 979;
            }
            // The branch value combines z's population count with its low bits. Values 2 and 3
            // share the w = z + v arm.
            int branch = (Integer.bitCount(z) ^ z) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    w = z + v;
                } else {
                    y -= Integer.rotateLeft(w, seed & 0x1f);
                }
            } else {
                y += (y ^ y) + (seed + y) * 627;
            }
            mix = w + (v + y + Integer.rotateRight(z, y & 0x1f));
            // Packs the same way as the list builders; xoring into acc makes each later slot
            // depend on every earlier element too.
            acc ^= (long) (Integer.rotateLeft(y, 10) + z ^ mix) << 32 ^ y & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * The output length is min(data length, 32), so longer input is truncated and null gives an
     * empty array. b is a signed byte, so bytes above 0x7f enter as negative ints, and each output
     * keeps only the low 8 bits of the final int.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int s = key ^ seed;
        int reversed = Integer.reverseBytes(s);
        int state = 82176432;
        int t = reversed ^ 0x4e5e9b0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Parses as state ^ (state & 0x79), compared with s as signed ints. The result picks
            // whether state or s is adjusted before the shared update that follows.
            if (((state | state) ^ state & 0x79) <= s) {
                state = state + Integer.rotateLeft(s, b & 0x1f) - ((s + t) * 615 ^ s * b);
            } else {
                s += (t | state) ^ t & 0x1d;
            }
            s = (s ^ Integer.rotateRight(state, state & 0x1f)) - (state - b) - (t * t - (seed + state));
            out[i] = (byte) (Integer.rotateLeft(state, 7) + t ^ s);
        }
        return out;
    }

    /**
     * Uses the same count clamp as buildLongList, but starts from reverseBytes instead of reverse.
     * The loop index i also reaches y, both as a shift distance and through reverseBytes(i).
     */
    public List<Long> buildHashList(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int y = 82175703;
        int z = reversed ^ 0x4e5e6d7;
        List<Long> hashList = new ArrayList<>();
        int loopCount = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loopCount; i++) {
            // z - z is zero, so w starts each step as z + (seed ^ z).
            int w = z + ((seed ^ z) - (z - z));
            for (int j = 0; j < 3; j++) {
                // w * w wraps, so this test does not check the magnitude of w.
                if (w * w > 8) {
                    x += y + w ^ x + x;
                } else {
                    y = (y ^ Integer.bitCount(y)) - (x + w) * 421;
                }
            }
            for (int j = 3; j-- > 0; ) {
                if ((y ^ w) < x) {
                    y += (y >> (i & 0x1f)) + ((seed | y) ^ y & 0x1d5);
                } else {
                    w ^= Integer.reverse(y);
                }
            }
            // Parses as w ^ ((x + x) * 599).
            int t = w ^ (x + x) * 599;
            int u = y - ((Integer.bitCount(seed) ^ t) - Integer.rotateRight(t, t & 0x1f));
            z = t ^ (t + u) * 849;
            y = u - ((Integer.reverseBytes(i) ^ x) + (x + z));
            // Packs rotl(y,14) ^ x ^ z into the high word above y's unsigned low word.
            hashList.add((long) (Integer.rotateLeft(y, 14) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return hashList;
    }

    /**
     * Folds up to 32 longs into one packed long. Null or empty input skips the loop and returns
     * the packing of the initial registers, which depends only on seed.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int y = 82176447;
        int z = reversed ^ 0x4e5e9bf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int w = y - mix;
            z -= z - w - (y ^ w);
            for (int j = 0; j < 2; j++) {
                y -= Integer.rotateRight(y, z & 0x1f) - (Integer.reverseBytes(y) ^ w);
                w += z + w + (seed + z);
            }
            // v ^ (v >>> 32) folds the high word onto the low word before the int cast, so both
            // halves affect mix: 0x0000000100000000L folds to 1. The line parses as (w + (y + w))
            // ^ folded.
            mix = w + (y + w) ^ (int) (v ^ v >>> 32);
        }
        return (long) (Integer.rotateLeft(y, 18) + z ^ mix) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Emits one char per input char, up to 64, each from 32 (space) to 95 (underscore) because of
     * the & 0x3f mask and the +32 offset. Null input returns an empty string, and the chars are
     * consumed in forward order.
     */
    public String reverseString(String a) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int y = 82175864;
        int z = reversed ^ 0x4e5e778;
        if (a == null) a = "";
        int n = Math.min(a.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = a.charAt(i);
            int t = mix - (Integer.reverse(y) ^ mix ^ z + z);
            int u = y ^ y + t;
            mix = t ^ (Integer.reverse(u) ^ z);
            int rounds = 4;
            do {
                // The shift distance is rounds itself, from 4 down to 1, so each pass tests a
                // different right shift of u.
                if (u >> (rounds & 0x1f) > 11) {
                    u ^= z >>> (seed & 0x1f);
                } else {
                    u += z * mix - (Integer.bitCount(mix) ^ mix);
                }
            } while (--rounds > 0);
            y = z - c + (u + c);
            int[] parts = {z + c, Integer.rotateLeft(mix, c & 0x1f)};
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
                // Each pass sets y to 2y + 2*part - mix with wraparound, so both entries of parts
                // reach y.
                y += y + part - (mix - part);
            }
            z -= (c + y) * 799;
            sb.append((char) (((Integer.rotateLeft(y, 23) + z ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses the same weighting as charBucketCounts but with 7 buckets, reading chars from the end.
     * Index n - 1 - i walks the first 64 chars backwards, so "abc" is read c, b, a.
     */
    public int[] reverseCharBucketCounts(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int y = 82175943;
        int z = reversed ^ 0x4e5e7c7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            int t = mix - (text.charAt(n - 1 - i) ^ z);
            int u = z ^ (Integer.highestOneBit(y) ^ y) - (Integer.lowestOneBit(seed) ^ t);
            Integer.highestOneBit(u);
            Integer.rotateRight(y, t & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Adds y shifted right by its own low five bits; when those bits are zero the
                // shift is 0 and y doubles.
                y += y >>> (y & 0x1f);
            }
            mix = t - (t ^ t);
            z = u ^ (seed + u) * 869 - (y ^ u);
            int rounds = 2;
            // The body runs twice, and mix + rounds differs between the passes.
            do {
                if (y - z >= z) {
                    mix ^= Integer.lowestOneBit(seed) ^ z;
                } else {
                    mix += z - seed - (mix + rounds) * 531;
                }
            } while (--rounds > 0);
            buckets[((Integer.rotateLeft(y, 27) - z ^ mix) & 0x7fffffff) % 7] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds the first 64 chars, last char first, together with key. Null text is treated as empty,
     * and the result is then the mix of key ^ seed through the initial registers alone.
     */
    public int foldStringReverse(String text, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 82176465;
        int z = reversed ^ 0x4e5e9d1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int rounds = 2; rounds-- > 0; ) {
                // When seed's low five bits are zero, the rotation returns y itself, so the test
                // is false and only the second arm runs.
                if (Integer.rotateRight(y, seed & 0x1f) > y) {
                    z -= (x | z) ^ x & 0x20e;
                } else {
                    y = (y + z) * 473 ^ y + x;
                }
            }
            int t = y + (y >> (c & 0x1f));
            // Once the rounds have fed z into y, z is reset from x and seed for each char.
            z = x - seed;
            for (int j = 0; j < 2; j++) {
                x = (x ^ t) + (Integer.bitCount(t) ^ z);
            }
            y = Integer.rotateRight(x, z & 0x1f);
        }
        return Integer.rotateLeft(y, 31) + z ^ x;
    }

    /**
     * Each output is values[i] times a factor of 1 to 128, divided by |z| + 1, with at most 32
     * outputs; zero maps to zero and NaN to NaN. Casting z to double before Math.abs keeps
     * Integer.MIN_VALUE positive, so the divisor is never below 1.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int y = 82176016;
        int z = reversed ^ 0x4e5e810;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] outDoubles = new double[count];
        for (int i = 0; i < count; ++i) {
            // Only the highest set bit of the low 32 raw bits enters t. 1.0, whose low word is
            // zero, contributes 0.
            int t = mix - (Integer.highestOneBit((int) Double.doubleToLongBits(values[i])) ^ mix);
            Integer.rotateRight(t, y & 0x1f);
            for (int j = 0; j < 3; j++) {
                y += (seed | z) ^ z & 0x24b ^ ((t | z) ^ t & 0x234);
            }
            int u = t ^ t >>> (y & 0x1f);
            mix = u - ((z << (z & 0x1f)) + (Integer.bitCount(u) ^ u));
            outDoubles[i] = values[i] * (((Integer.rotateLeft(y, 30) + z ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) z) + 1.0);
        }
        return outDoubles;
    }

    /**
     * Truncates to 32 bytes like scrambleBytes, but t starts from the population count of key ^
     * seed, so keys giving equal counts share that starting t.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int s = key ^ seed;
        int bitCount = Integer.bitCount(s);
        int state = 82176550;
        int t = bitCount ^ 0x4e5ea26;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int u = t - (t ^ state);
            state += s * s;
            for (int j = 0; j < 2; j++) {
                // For j = 0 the test always holds. For j = 1 it fails only when state is
                // Integer.MIN_VALUE, because state - 1 then wraps to Integer.MAX_VALUE.
                if (state - j <= state) {
                    state -= u - state;
                } else {
                    s -= s * state ^ (Integer.bitCount(s) ^ s);
                }
            }
            // s -= s - u leaves s equal to u.
            s -= s - u;
            t = u - ((b + s) * 231 - Integer.rotateLeft(state, state & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(state, 25) - t ^ s);
        }
        return out;
    }

    /**
     * Scales by a factor of 1 to 128 over |y| + 1, like scaleDoubles. mix moves by a fixed offset
     * and multiplier for each element before its two rounds.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = seed;
        int y = Integer.bitCount(mix) ^ 0x4e5e9bd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] outDoubles = new double[count];
        for (int i = 0; i < count; ++i) {
            // The cast keeps the low 32 raw bits, so 1.0 and 2.0, whose low words are both zero,
            // give the same v.
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = mix - 164352890;
            int u = y - (Integer.bitCount(v) ^ t);
            mix = t * 82176445;
            y = u ^ (v + u ^ u + 82176445);
            for (int j = 0; j < 2; j++) {
                mix -= (mix | 0x4e5e9bd) ^ mix & 0x3c0;
            }
            outDoubles[i] = values[i] * (((Integer.rotateLeft(82176445, 28) + y ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return outDoubles;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals key, or -1 when none
     * matches or values is null. A later match overwrites an earlier one, so matches at 3 and 10
     * give 10.
     */
    public int findLastMatchIndex(int[] values, int key) {
        int x = seed ^ key;
        Integer.reverse(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        int y = 82176213;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverse(seed);
            int t = y - seed ^ v;
            int shift = y & 0x1f;
            int w = x ^ t + (x >> shift);
            int u = Integer.bitCount(w) ^ w;
            int rotated = Integer.rotateLeft(w, seed & 0x1f);
            y ^= Integer.rotateLeft(u, shift) ^ rotated;
            int rounds = 3;
            do {
                // The ternary subtracts either u ^ u, which is zero, or a term built from rounds
                // and y. The equality test uses the wrapping product w * w.
                w -= w * w == u ? u ^ u : (Integer.highestOneBit(rounds) ^ w) - (Integer.reverse(y) ^ y);
            } while (--rounds > 0);
            x = Integer.rotateRight(w, y & 0x1f);
            // The comparison uses the raw key, and key also set the starting x, so the same array
            // can match at different indices for different keys.
            if ((u ^ (Integer.rotateLeft(y, 13) ^ x)) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Passes key through mixSingle on a new HashMixer9, made fresh on each call, then mixes the
     * result with seed in one straight-line pass.
     */
    public int hashWithHelper(int key) {
        HashMixer9 helper = new HashMixer9();
        int mixed = helper.mixSingle(key);
        int x = seed ^ mixed;
        int bitCount = Integer.bitCount(x);
        int y = 82176293;
        int z = bitCount ^ 0x4e5e925;
        // << binds tighter than &, so this keeps the low two bits of x shifted by z's low five
        // bits. Any shift of 2 or more gives 0, which skips the whole branch block.
        int branch = x << (z & 0x1f) & 3;
        int rounds = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        int t = Integer.reverse(mixed) ^ z;
                        z = (z ^ Integer.lowestOneBit(seed)) + t;
                    } else {
                        z += z;
                    }
                } else {
                    y = 82176293 + ((z | 0x4e5e925) ^ z & 0x380);
                }
            } else {
                // z - (z - mixed) leaves z equal to mixed.
                z -= z - mixed;
            }
        }
        // z ^ z is zero, so w starts as rotl(y, z & 31).
        int w = z ^ z ^ Integer.rotateLeft(y, z & 0x1f);
        int shifted;
        // Two passes, each using w shifted right by mixed's low five bits.
        do {
            shifted = w >> (mixed & 0x1f);
            w += shifted * w;
        } while (--rounds > 0);
        int p = y * shifted ^ y - shifted;
        int q = w + (y - w - (y + p) * 553);
        int r = (p + p) * 625;
        int s = q + ((Integer.reverseBytes(q) ^ q) - r * q);
        return p ^ Integer.rotateLeft(r, 8) ^ s;
    }

    /**
     * Walks the first 32 elements from last to first: with 40 longs, indices 31 down to 0 are used
     * and 32 to 39 are ignored. Null or empty input returns the packing of the initial registers.
     */
    public long foldLongArray(long[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int y = 82176062;
        int z = reversed ^ 0x4e5e83e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            int m = (int) (v ^ v >>> 32);
            int rounds = 2;
            do {
                if (mix * z > rounds) {
                    mix += y << (y & 0x1f);
                } else {
                    y = Integer.rotateRight(y, mix & 0x1f) ^ (z + z) * 979;
                }
            } while (--rounds > 0);
            y ^= (z + m) * 947 ^ Integer.rotateLeft(y, mix & 0x1f);
            int t = z - ((mix >> (y & 0x1f)) + (Integer.bitCount(seed) ^ mix));
            // The low two bits select one of four updates, and branch value 3 takes the arm that
            // rewrites mix.
            int branch = (Integer.bitCount(seed) ^ t) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    y -= (t ^ y) - (mix + m) * 983;
                } else if (branch != 2) {
                    mix ^= mix - seed - Integer.rotateRight(y, m & 0x1f);
                } else {
                    y += y - mix;
                }
            } else {
                y += Integer.rotateLeft(y, m & 0x1f);
            }
            z = t + (mix - ((y + mix) * 573 - (mix + m) * 361) - y - (seed ^ t));
            // mix carries z - m into the next element, linking each step to the long before it.
            mix = z - m;
        }
        return (long) (Integer.rotateLeft(y, 18) + z ^ mix) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f; null entries count under the suffix alone. The suffix comes from registers that advance
     * by position and seed only, so equal strings at different positions can fall under different
     * keys. LinkedHashMap keeps the order in which keys first appear.
     */
    public Map<String, Integer> countStringFrequencies(String[] texts) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int y = 82176294;
        int z = reversed ^ 0x4e5e926;
        int n = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String s = texts[k];
            if (s != null) {
                s.hashCode();
            }
            Integer.rotateLeft(y, z & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix -= (Integer.highestOneBit(seed) ^ z) - (z - mix);
            }
            y += (z >>> (mix & 0x1f)) - (Integer.highestOneBit(y) ^ mix);
            int t = (mix + y) * 69 ^ (Integer.highestOneBit(y) ^ z);
            mix = t ^ z - t;
            z ^= mix - z ^ Integer.rotateLeft(mix, y & 0x1f);
            String base = s == null ? "" : s.trim();
            // toHexString of a value from 0 to 31 gives one or two lowercase digits, 10 giving "a"
            // and 26 giving "1a". Base "x1" with suffix "a" therefore shares the key "x1a" with
            // base "x" and suffix "1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(y, 22) ^ mix ^ z) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * The loop runs twice, for j = 1 then 0. x is rebuilt from value on each pass, while y
     * compounds.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x4e5ea4f;
        for (int j = 2; j-- > 0; ) {
            x = (y ^ y) + (82176591 + value);
            y += (82176591 + y) * 943;
        }
        // Parses as ((seed ^ y) + (y >> (x & 31))) ^ (x + (rotl(x,15) ^ (x + x))) ^ rotl(82176591,
        // 10).
        return (seed ^ y) + (y >> (x & 0x1f))
                ^ (x + (Integer.rotateLeft(x, 15) ^ x + x) ^ Integer.rotateLeft(82176591, 10));
    }

    /**
     * Single-pass mix of a with seed and no branches. a enters several times, including through
     * the wrapping product w * a.
     */
    public int mixOnce(int a) {
        int x = seed ^ a;
        int y = Integer.reverse(x) ^ 0x4e5ea19;
        int z = ((x | x) ^ x & 0x1ca) + (0x4e5ea19 ^ a);
        int w = y + x * x;
        int product = w * a;
        int mixed = Integer.rotateRight(w, seed & 0x1f) ^ product ^ ((w | seed) ^ w & 0x92 ^ product);
        int t = w - a + (mixed << (z & 0x1f)) ^ w;
        Integer.rotateLeft(t, t & 0x1f);
        // The first pass turns z into its highest set bit, since highestOneBit(z) ^ z is z without
        // that bit; later passes subtract 0. For z = 12: 12 - 4 = 8, and 8 stays 8.
        for (int j = 0; j < 3; j++) {
            z -= Integer.highestOneBit(z) ^ z;
        }
        // Parses as mixed ^ (rotl(z, 29) - t).
        return mixed ^ Integer.rotateLeft(z, 29) - t;
    }

    /**
     * Same contract as findLastMatchIndex: the last of the first 32 indices whose derived value
     * equals key, or -1.
     */
    public int lastMatchIndexAlt(int[] values, int key) {
        int x = seed ^ key;
        int reversed = Integer.reverseBytes(x);
        int y = 82176393;
        int z = reversed ^ 0x4e5e989;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int lastIdx = -1;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            // The low two bits select how w is formed, and values 2 and 3 share the z * z arm.
            int branch = (Integer.lowestOneBit(seed) ^ z) & 3;
            int w;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    left = z * z;
                    right = Integer.lowestOneBit(seed) ^ z;
                } else {
                    left = seed * x;
                    right = z >>> (v & 0x1f);
                }
                w = left ^ right;
            } else {
                w = y + ((z | y) ^ z & 0x133 ^ (Integer.reverseBytes(z) ^ z));
            }
            Integer.bitCount(z);
            for (int j = 0; j < 3; j++) {
                x = w + z;
            }
            int t = w + ((z | z) ^ z & 0x2c5);
            int u = z + (Integer.highestOneBit(x) ^ x);
            // Parses as u ^ ((reverse(v) ^ t) - (x - u)).
            z = u ^ (Integer.reverse(v) ^ t) - (x - u);
            y = t ^ x - z - ((z | t) ^ z & 0x30);
            x = v * y - (x ^ z);
            if ((Integer.rotateLeft(y, 30) - z ^ x) == key) {
                lastIdx = k;
            }
        }
        return lastIdx;
    }

    /**
     * Copies each entry, in input's iteration order, into a new LinkedHashMap under prefix + key +
     * hex suffix, with the value passed through String.valueOf. Null input gives an empty map,
     * null prefix counts as empty, and null keys or values become "null". If two entries produce
     * the same new key, the later value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int y = 82176444;
        int z = bitCount ^ 0x4e5e9bc;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Parses as y ^ (z - z), so t equals y.
            int t = y ^ z - z;
            int u = z + (seed + t) * 31;
            y = t + (u >>> (t & 0x1f));
            Integer.rotateRight(u, u & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix -= seed ^ mix;
            }
            int w = u ^ u - u - (u + mix);
            if (mix * seed >= y) {
                y ^= seed + y;
                z = w - ((y ^ mix) + (y << (h & 0x1f)));
            } else {
                z = w ^ mix * y;
            }
            // The suffix is the full int in lowercase hex without leading zeros, 1 to 8 digits. It
            // depends on the key's hashCode only through the first arm of the test above.
            String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(y, 15) ^ mix ^ z);
            String outVal = String.valueOf(e.getValue());
            out.put(newKey, outVal);
        }
        return out;
    }

    public int mixRounds(int a) {
        int x = seed ^ a;
        int reversed = Integer.reverseBytes(x);
        int y = 82175961;
        int z = reversed ^ 0x4e5e7d9;
        int w = x ^ (z ^ x) - Integer.rotateLeft(82175961, a & 0x1f);
        int t = z + (w << 25);
        int u = w ^ Integer.lowestOneBit(w);
        for (int i = 1; i-- > 0; ) {
            // With i = 0, lowestOneBit(i) is 0, so the test reduces to u < 82175961.
            if ((Integer.lowestOneBit(i) ^ u) < 82175961) {
                u -= seed * u + (t << (t & 0x1f));
            } else {
                u += t >>> 25;
            }
        }
        int step = 2;
        do {
            y -= (u | t) ^ u & 0x3e0;
            // t compounds by multiplying with u on each pass, wrapping on overflow.
            t = t * u + ((y | step) ^ y & 0x391);
        } while (--step > 0);
        // Parses as u ^ (rotl(y, 9) - t).
        return u ^ Integer.rotateLeft(y, 9) - t;
    }

    /**
     * Adds a weight of 1 to 4 into one of 13 slots for each of the first 64 chars, and null text
     * yields all zeros.
     */
    public int[] charSlotCounts(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int y = 82176379;
        int z = reversed ^ 0x4e5e97b;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] slots = new int[13];
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            // Only branch values 0 and 2 change z; values 1 and 3 leave it as it is.
            int branch = (z + seed) * 881 & 3;
            if (branch == 0) {
                z ^= ((y | seed) ^ y & 0x2b5) - (y + seed) * 157;
            } else if (branch == 2) {
                z -= mix >> (c & 0x1f) ^ (z ^ c);
            }
            Integer.rotateRight(z, seed & 0x1f);
            y = z - c ^ (z + c) * 97;
            // mix is multiplied by each char code. A '\0' resets it to zero, and each even char
            // adds at least one trailing zero bit.
            mix *= c;
            for (int j = 2; j-- > 0; ) {
                int t = y - z * c;
                y = t ^ (z << (seed & 0x1f)) - (t ^ z);
            }
            // The sign-cleared value mod 13 keeps the slot index in 0 to 12.
            int idx = ((Integer.rotateLeft(y, 4) - z ^ mix) & 0x7fffffff) % 13;
            slots[idx] += (z & 3) + 1;
        }
        return slots;
    }

    /**
     * Returns one int per input, up to 32. mix = t - v carries each input into the next step, so
     * out[i] depends on input[0..i] and never on later inputs.
     */
    public int[] mixIntArray(int[] input) {
        int mix = seed;
        Integer.reverse(mix);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int y = 82176558;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = mix + (y - seed ^ (Integer.reverse(mix) ^ y));
            y = y + ((t | seed) ^ t & 0x14f) + (seed ^ t);
            for (int j = 0; j < 3; j++) {
                y ^= (t | y) ^ t & 0x2a2;
            }
            int u = Integer.rotateLeft(t, seed & 0x1f) - (t - y);
            mix = t - v;
            // Parses as (rotl(y, 31) + u) ^ mix.
            out[i] = Integer.rotateLeft(y, 31) + u ^ mix;
        }
        return out;
    }

    /**
     * Single-pass mix in which the low two bits of w ^ seed pick an adjustment, with values 2 and
     * 3 sharing the update to x.
     */
    public int mixWithSeed(int a) {
        int x = seed ^ a;
        int y = Integer.bitCount(x) ^ 0x4e5ea07;
        int z = 82176519 - (Integer.rotateLeft(y, x & 0x1f) + (82176519 + y));
        int w = a + x ^ (y & 0x89 ^ (y | a));
        int branch = (w ^ seed) & 3;
        if (branch != 0) {
            if (branch != 1) {
                x -= ((w | z) ^ w & 0x30c) + (x - x);
            } else {
                w = Integer.rotateLeft(w, seed & 0x1f);
            }
        } else {
            w -= seed + z;
        }
        // Parses as (x + (w - x - (seed + z) * 917)) ^ (rotl(z, 31) + w).
        return x + (w - x - (seed + z) * 917) ^ Integer.rotateLeft(z, 31) + w;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 over |z| + 1. The registers carry over
     * between elements, so each output also depends on earlier inputs.
     */
    public double[] mixDoubles(double[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int y = 82176483;
        int z = reversed ^ 0x4e5e9e3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] outDoubles = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            Integer.reverse(seed);
            Integer.lowestOneBit(y);
            for (int j = 0; j < 4; j++) {
                mix ^= (y + mix) * 379;
            }
            for (int j = 2; j-- > 0; ) {
                // y ^ y is zero, so each of the two passes lowers mix by z - v.
                mix -= z - v - (y ^ y);
                z ^= mix - mix;
            }
            int t = y ^ mix + mix;
            mix = t >> (mix & 0x1f) ^ (z ^ seed);
            int u = t ^ seed * mix + (v + z);
            z ^= (u + u) * 507 + (u ^ Integer.reverse(z));
            y = (mix ^ z) + mix * mix;
            outDoubles[i] = arr[i] * (((Integer.rotateLeft(y, 5) - z ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) z) + 1.0);
        }
        return outDoubles;
    }

    /**
     * Folds the first 64 chars of s0, last char first, with seedV ^ seed. Null s0 is treated as
     * empty and returns the mix of the initial registers.
     */
    public int hashStringReverse(String s0, int seedV) {
        int x = seedV ^ seed;
        int reversed = Integer.reverse(x);
        int y = 82175995;
        int z = reversed ^ 0x4e5e7fb;
        if (s0 == null) s0 = "";
        int n = Math.min(s0.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s0.charAt(n - 1 - k);
            int w = x ^ (z + z) * 979 + (z ^ c);
            for (int i = 3; i-- > 0; ) {
                if ((z ^ i) > w) {
                    y ^= seed * y ^ (z ^ y);
                } else {
                    w -= z * z;
                }
            }
            z = (w ^ Integer.lowestOneBit(seed)) - y * y;
            int t = (z | z) ^ z & 0x1e0;
            // & binds looser than -, so this is 3 & (z - seed), the low two bits of the
            // difference.
            int branch = 3 & z - seed;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        z -= t + y;
                    } else {
                        t = t ^ Integer.reverse(seed) ^ z << (c & 0x1f);
                    }
                } else {
                    y ^= Integer.rotateLeft(y, seed & 0x1f);
                }
            } else {
                z ^= (c ^ t) + (t + y);
            }
            y += t + z + (y + y);
            x = t - (Integer.lowestOneBit(z) ^ z);
        }
        return Integer.rotateLeft(y, 20) ^ x ^ z;
    }

    /**
     * Same copying contract as prefixMapKeys: input order, an empty map for null input, an empty
     * prefix for null, "null" for null keys or values, and the later value on a repeated new key.
     * The suffix never reads the key; it comes from registers advanced once per entry, so it
     * depends on the entry's position.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int mix = seed;
        Integer.reverseBytes(mix);
        Map<String, String> map = new LinkedHashMap<>();
        if (input == null) return map;
        String p = (prefix == null) ? "" : prefix;
        int y = 82176293;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = y - mix;
            int u = mix - ((mix | t) ^ mix & 0x2e9);
            int branch = u - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t ^= u ^ y;
                } else {
                    y = u - seed;
                }
            } else {
                t += t + y;
            }
            int w = t - (Integer.rotateLeft(y, u & 0x1f) ^ y + u);
            // w - w is zero, so mix becomes u.
            mix = u + (w - w);
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(y, 10) ^ mix ^ w);
            String outVal = String.valueOf(e.getValue());
            map.put(newKey, outVal);
        }
        return map;
    }

    /**
     * Emits one char from 32 to 95 per input char, up to 64. Three rounds that read only the
     * carried mix run before the char enters through (c + t) * 181.
     */
    public String scrambleString(String s) {
        int mix = seed;
        Integer.reverseBytes(mix);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            int rounds = 3;
            int t;
            do {
                // Parses as (82176280 + mix) ^ rotl(mix, mix & 31). After the loop t holds only
                // the value from the last of the three passes.
                t = 82176280 + mix ^ Integer.rotateLeft(mix, mix & 0x1f);
                mix ^= (Integer.reverse(t) ^ mix) + ((t | mix) ^ t & 0x198);
            } while (--rounds > 0);
            int u = mix - (t ^ t ^ seed + t);
            mix = u - ((t ^ 0x4e5e918) + (82176280 + u) * 717) - (c + t) * 181;
            sb.append((char) (((Integer.rotateLeft(82176280, 31) + t ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
