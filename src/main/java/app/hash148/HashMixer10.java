/*
 * Bundles deterministic mixing routines that turn ints, longs, strings, byte arrays, string maps
 * and int matrices into scrambled numbers, split strings, buckets, histograms and token counts.
 * Every method starts from the public seed field plus fixed constants and works only on its own
 * local x, y and k state. No method assigns to the instance, so calls don't affect each other and
 * may run in any order or repeatedly with equal results. Inputs are capped, at 32 elements, 64
 * characters or 16 by 16 cells, and a null argument is handled as empty. Four methods pad two
 * operands and run Euclid's gcd, and one first passes its input through HashMixer13.mixInt.
 */
package app.hash148;

import app.hash148.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Composite pseudo-random hash mixer.
 */
public final class HashMixer10 {

    /**
     * Starting value read by every method below. It is public and mutable, so reassigning it
     * changes the result of every later call. No method writes it, so between reassignments the
     * same arguments always give the same output.
     */
    public int seed = 849439;
    public final long base;

    public HashMixer10() {
        base = 910256323L;
    }

    /**
     * Produces min(64, max(0, length)) longs, so length -3 gives an empty list and length 100
     * gives 64 entries. length is also xored into the starting x, so it changes every value and
     * not only how many there are.
     */
    public List<Long> longSequence(int length) {
        int x = (seed ^ length);
        int y = Integer.reverse(x) ^ 0x36416c5b;
        int k = 910257243;
        List<Long> out = new ArrayList<Long>();
        // The clamp bounds the work: negative lengths give zero steps and anything above 64 stops
        // at 64.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // t counts down from n-1 to 0, so the number of steps still to come feeds into the mix
            // at each position.
            int t = n - 1 - i;
            int tmp;
            if (k <= 0) {
                tmp = y - (k + x - (x + t));
            } else {
                tmp = y ^ y << (x & 31);
            }
            y = tmp + ((Integer.reverseBytes(tmp) ^ k) - Integer.rotateRight(k, k & 31));
            int op = y | t;
            int m = k + (k - k + (y & 0xa5 ^ op));
            k = m + (m * y + (y & 0x11a ^ op));
            if ((x - x) == 0x11) {
                y = (y & 0x14a ^ op) - (Integer.highestOneBit(t) ^ x);
                x = (Integer.reverseBytes(k) ^ k) + (x ^ y);
            } else {
                x = y >>> (x & 31);
            }
            // Shift binds tighter than ^, and & binds tighter than ^, so this is ((long)(...) <<
            // 32) ^ (k & 0xffffffffL): the high half comes from (rotated k minus y) xor x and the
            // low half is k. The mask stops sign extension; with k = -1, leaving it out would set
            // all 64 bits and invert the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 12) - y ^ x) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token text plus a hex suffix drawn
     * from the running state. The same text at two positions can therefore land under different
     * keys, and " a" and "a" can share one. A null array gives an empty map, and a null token
     * counts as empty text.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x36416b7c;
        int k = 910257020;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = tokens[i];
            // A null token hashes as 0, so the state still advances and the token still gets
            // counted.
            int h = v == null ? 0 : v.hashCode();
            for (int ib = 2; ib > 0; ib--) {
                // Two rounds per token; the token hash h enters k only on the branch that runs
                // while x + x is at least ib.
                if ((x + x) >= ib) {
                    k = k * x ^ y * h;
                } else {
                    y = (y >> (x & 31)) + (x - ib);
                }
            }
            int mix = (x ^ y >> (k & 31)) + (y * y - (seed ^ y));
            x = mix ^ mix - k + (y ^ y);
            // The & 31 limits the suffix to 0..31, and toHexString writes it without padding, so
            // 26 gives "1a" and 5 gives "5". The token " ab " could then become the key "ab1a".
            String key = (v == null ? "" : v.trim()) + Integer.toHexString(((Integer.rotateLeft(k, 2) - y) ^ x) & 31);
            Integer prev = out.get(key);
            // The LinkedHashMap keeps keys in first-seen order. A repeated key has its count
            // raised by one and keeps its original position.
            out.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return out;
    }

    /**
     * Sorts the first 32 values into at most five buckets keyed 0..4, with keys in order of first
     * use. Each stored entry is the value xored with the updated y, not the raw value, so reading
     * an input back needs that same y.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x36416c37;
        int k = 910257207;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = k + (seed ^ k);
            // k is renewed from seed and the lowest set bit of x before each element, so the input
            // v enters k only later, through x.
            k = t + (Integer.lowestOneBit(x) ^ t);
            for (int ib = 1; ib > 0; ib--) {
                int sum = y + x;
                y -= sum * 447 + sum;
                k = k ^ ((k | x) ^ k & 0x62);
            }
            int mix = y ^ (k - y ^ x * k);
            // v takes part twice: its low five bits pick the shift applied to k, and the whole
            // value multiplies x.
            x = x + ((k >>> (v & 31)) ^ (x * v));
            y = mix * k;
            // Clearing the sign bit before % 5 keeps pick in 0..4. Java's % on a negative int
            // would give -4..0 instead.
            int pick = (((Integer.rotateLeft(k, 11) ^ x) ^ y) & 0x7fffffff) % 5;
            List<Integer> bucket = out.get(Integer.valueOf(pick));
            // Buckets are created on first use, so only keys that received at least one value
            // appear in the map.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(Integer.valueOf(pick), bucket);
            }
            bucket.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Returns running sums: out[i] holds the total of the per-element longs for indexes 0 through
     * i, so out[i] - out[i-1] recovers step i's own value. The sum wraps silently on long
     * overflow. Output length equals the input length up to 32, and a null input gives an empty
     * array.
     */
    public long[] cumulativeHashes(int[] data) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x36416af2;
        int k = 910256882;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The comparison uses the wrapped int product, so overflow can send a large k * y
            // below y and select the first branch.
            if (k * y < y) {
                k ^= Integer.rotateLeft(k, v & 31);
                x = x + (x);
            } else {
                x -= Integer.rotateLeft(y, y & 31) - ((x | x) ^ x & 0x77);
            }
            int w = y ^ ((v | x) ^ x & 0x1bc) - (y >>> (y & 31));
            // The & 3 limits the selector to 0..3, so one of the four numbered cases always
            // handles it.
            switch (w << (w & 31) & 3) {
                case 0: k += w << (seed & 31) ^ ((x | w) ^ x & 0x1ec); break;
                case 1: k = k & 0x146 ^ (k | k); k -= x ^ w; break;
                case 2: k -= (k + k) * 35; break;
                case 3: x -= (x + k) * 899 + w * x; break;
                default: x ^= x * k; break;
            }
            k += k * x ^ k - x;
            y = w + seed * k;
            // The packed long has the rotated k xor x xor y in its high half and k in its low
            // half, masked so that a negative k doesn't flip the high bits, and it is added into
            // acc.
            acc += (long) (Integer.rotateLeft(k, 30) ^ x ^ y) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps one int to one int in a fixed number of steps, so the cost doesn't depend on the value.
     * value enters twice: xored with seed into x, and through its low five bits as the shift used
     * for mix and k.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x364169b9;
        int z = x ^ seed + 910256569 - Integer.rotateRight(910256569, y & 31);
        int k = (y + seed) * 307;
        // value & 31 gives 0..31, the same range Java uses for int shift and rotate distances.
        int shift = value & 31;
        int mix = y ^ (seed + k) * 245 + Integer.rotateLeft(y, shift);
        // The test depends only on seed and z, and neither changes inside the loop, so all four
        // rounds take the same branch: either k is squared and xored four times, or mix is set to
        // the same value four times.
        for (int i = 0; i < 4; i++) {
            if ((Integer.reverse(seed) ^ z) > z) {
                k ^= k * k;
            } else {
                mix = Integer.reverseBytes(seed) ^ z;
            }
        }
        int tmp = mix ^ Integer.rotateRight(mix, z & 31) + ((mix | z) ^ mix & 0x73);
        // The shift and the comparison decide whether k is remixed with tmp or tmp absorbs k, seed
        // and z.
        if (k << shift == 21) {
            int t = k - (k + seed - (tmp << (seed & 31)));
            k = t - (Integer.reverse(t) ^ tmp);
        } else {
            tmp = tmp + k ^ ((seed | z) ^ z & 0x1ba);
        }
        return Integer.rotateLeft(k, 24) ^ z ^ tmp;
    }

    /**
     * Returns the gcd of two padded magnitudes, xored with a mix of p, rotated q and x. Each
     * operand is |a| or |b| plus one byte of mixed state plus 1, so both are at least 1 and the
     * remainder loop never divides by zero.
     */
    public long mixedGcdKey(int a, int b) {
        int m = a ^ b ^ seed;
        int x = Integer.reverse(m) ^ 0x36416a6b;
        // Operator precedence makes this m ^ (x + a + m * 910256747).
        int y = m ^ x + a + m * 910256747;
        for (int i = 0; i < 2; i++) {
            int t = 910256747 - x;
            // t - t is 0, so each round adds nothing to y.
            y += t - t;
        }
        int p = y - ((0x36416a6b | y) ^ 0x48);
        int q = 910256747 - ((910256747 + a) * 639 + 444461);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648, where int abs
        // would leave it negative. Adding at most 256 keeps the sum well inside long range.
        long u = Math.abs((long) a) + (p & 0xff) + 1L;
        long v = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (v != 0L) {
            // With u = 12 and v = 18 the pairs go (12, 18) → (18, 12) → (12, 6) → (6, 0), leaving
            // the gcd 6 in u. When u < v, the first step only swaps them.
            long t = u % v;
            u = v;
            v = t;
        }
        // Only u comes from the gcd; the xor with p and with the rotated q minus x means the
        // return value is not the gcd itself.
        return u ^ (p ^ Integer.rotateLeft(q, 10) - x);
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation is exactly that
     * prefix. A cut follows a character whenever bits 1 and 2 of the mixed value are both zero. A
     * null or empty input gives an empty array, and no piece can be empty.
     */
    public String[] splitChunks(String input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x36416bad;
        int k = 910257069;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.rotateRight(y, c & 31);
            // Three rounds of y -= (y + x) * 449 before each character; they don't read the
            // character, so y's path depends only on seed and the earlier state.
            for (int ia = 0; ia < 3; ia++) y -= (y + x) * 449;
            int r = Integer.rotateRight(k, seed & 31);
            // r starts from k rotated by seed's low five bits; each round either replaces x from
            // r, when r ^ x equals y, or grows r from seed and y.
            for (int ia = 0; ia < 3; ia++) {
                if ((r ^ x) == y) {
                    x = Integer.rotateRight(r, x & 31) + (y ^ y);
                } else {
                    r -= (seed ^ y) - (r + r);
                }
            }
            int t = r ^ seed + y;
            k = x * t - (t - t);
            // The character is appended before the cut test, so every closed piece holds at least
            // the current character.
            buf = buf.append(c);
            if (((Integer.rotateLeft(k, 31) - y ^ x) & 6) == 0) {
                pieces.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Characters left after the last cut form the final piece, and it is added only when
        // non-empty.
        if (buf.length() > 0) pieces.add(buf.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Mixes two ints in constant time. a and b enter together through b ^ a ^ seed, and a enters
     * again only in the branch that updates x, so swapping a and b can change the result only when
     * that branch runs.
     */
    public int combineInts(int a, int b) {
        int x = Integer.reverseBytes(b ^ a ^ seed) ^ 0x36416ace;
        int y = 910256846 + (x - x);
        int z = x + y + Integer.rotateRight(x, y & 31);
        for (int i = 2; i > 0; i--) {
            // Both rounds compare against y, which the else branch multiplies, so the first
            // round's outcome decides what the second round sees.
            if (((z | z) ^ z & 0x177) == y) {
                x += x - z ^ z + a;
            } else {
                y = (y + z) * 385;
            }
        }
        // Subtraction binds tighter than ^, so the last term is x minus the masked mix of x and z
        // before the final xors.
        return Integer.rotateLeft(y, 27) ^ z ^ x - ((x | z) ^ x & 0x15d);
    }

    /**
     * Spreads the first 64 characters over 16 buckets and adds a weight of (y & 3) + 1, that is 1
     * to 4, per character. The total over all buckets therefore lies between n and 4n; a
     * 10-character string totals 10 to 40. A null or empty string returns 16 zeros.
     */
    public int[] histogram16(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x36416a1c;
        int k = 910256668;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = x + (Integer.rotateRight(k, y & 31) ^ y + x);
            y = y + t - (k - k);
            Integer.bitCount(k);
            for (int ia = 0; ia < 4; ia++) {
                t -= t ^ y;
            }
            int w = k + (k >> (seed & 31));
            // The character enters x twice: multiplied into y, and as the rotation distance c &
            // 31, which is 1 for 'a' (97).
            x = t - (c * y ^ Integer.rotateLeft(t, c & 31));
            if (((w | w) ^ w & 0x1ff) < y) {
                k = seed ^ x;
            } else {
                k = w + (Integer.bitCount(w) ^ y);
            }
            // Clearing the sign bit before % 16 keeps the bucket in 0..15, so the array index
            // stays in bounds.
            int bucket = (((Integer.rotateLeft(k, 29) ^ x) ^ y) & 0x7fffffff) % 16;
            hist[bucket] = hist[bucket] + ((y & 3) + 1);
        }
        return hist;
    }

    /**
     * Maps up to 32 bytes one-for-one. salt is xored with seed into the starting y. Each step's t
     * carries the input byte into y, so every output byte depends on all earlier input bytes as
     * well as its own.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int y = Integer.reverseBytes(salt ^ seed) ^ 0x36416b5e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // x is rebuilt from y and constants at every step, so y is the only value carried from
            // one byte to the next.
            int x = seed + 910256990 - (y + y) * 573;
            Integer.rotateLeft(y, y & 31);
            for (int j = 0; j < 3; j++) {
                y -= seed ^ y;
            }
            for (int ia = 2; ia > 0; ia--) {
                if (910256990 - ia < 910256990) {
                    x ^= Integer.rotateLeft(910256990, 30) ^ y >>> (x & 31);
                } else {
                    x -= 910256990 >>> (y & 31);
                }
            }
            // b is the sign-extended byte, -128..127, so a negative byte adds to t.
            int t = x - b + Integer.rotateRight(910256990, y & 31);
            y = x + 910256990 - (t >>> (x & 31)) + t;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(910256990, 1) ^ x ^ y);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first, so each piece holds its characters in
     * reverse order and joining the list gives the prefix reversed; "abc" is read as c, b, a. A
     * cut follows a character when the low bit of the mixed value is 0. A null input gives an
     * empty list.
     */
    public List<String> splitTokens(String input) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x3641693a;
        int k = 910256442;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Only the char's low five bits act as the shift, so 'a' (97) shifts by 1 and 'A' (65)
            // also by 1.
            int sh = c & 31;
            int z = k ^ y >> sh;
            // Four rounds per character, each feeding the updated x into y; z is fixed for the
            // character, so it sets the rotation distance in every round.
            for (int ia = 4; ia > 0; ia--) {
                x += (seed + y) * 649;
                y = Integer.rotateRight(y, z & 31) ^ x * y;
            }
            x = x + ((y | y) ^ y & 0x19);
            k = z + (z + x + Integer.rotateLeft(y, x & 31));
            for (int ia = 2; ia > 0; ia--) {
                // The test doesn't change inside the loop, so both rounds take the same branch.
                if ((Integer.highestOneBit(seed) ^ k) != 23) {
                    x ^= (seed | y) ^ y & 0x299;
                } else {
                    k += Integer.rotateRight(y, x & 31);
                }
            }
            int t = k << sh;
            // t - t is 0, so d is 0 and y is set from x alone.
            int d = t - t;
            y = d + ((x | d) ^ x & 0x1ae);
            cur = cur.append(c);
            if (((Integer.rotateLeft(k, 16) ^ x ^ y) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps up to 32 bytes one-for-one. salt is xored with seed into the starting x, so it enters
     * the state before the first byte and carries through every later one.
     */
    public byte[] transformBytes(byte[] input, int salt) {
        int x = salt ^ seed;
        int y = Integer.bitCount(x) ^ 0x36416b18;
        int k = 910256920;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is the sign-extended byte in -128..127, so negative bytes compare and mix as
            // negative ints.
            int b = input[i];
            // The first branch, which runs when the shifted y is at most b, moves x; the other
            // branch moves y by x shifted by b's low five bits.
            if (y >>> (y & 31) <= b) {
                x = x - ((Integer.reverse(seed) ^ k) - (Integer.bitCount(y) ^ k)) - (k + b);
            } else {
                y += x << (b & 31);
            }
            int t = (y | k) ^ k & 0x81;
            y = (t + b) * 785 + (t - k);
            int sh = y & 31;
            int d = k - (y >>> sh);
            k = d + ((Integer.highestOneBit(b) ^ y) - (d - y));
            for (int j = 0; j < 3; j++) {
                // Three arithmetic right shifts by the same sh; when sh is 0, the first step sets
                // x to x - x = 0 and it stays 0.
                x = x - (x >> sh);
            }
            // The cast keeps the low byte of (rotated k plus y) xor x.
            out[i] = (byte) (Integer.rotateLeft(k, 20) + y ^ x);
        }
        return out;
    }

    /**
     * Emits one character per input character, up to 64, reading the input from its end, so output
     * position i corresponds to input character n-1-i. Each output character is 32 plus six mixed
     * bits, so it always lies in 32..95, from space to underscore. A null input gives an empty
     * string.
     */
    public String scrambleString(String input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x36416c5e;
        int k = 910257246;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The same xor is applied three times and k doesn't change between rounds, so the net
            // effect equals applying it once.
            for (int ia = 0; ia < 3; ia++) y ^= (seed | k) ^ k & 0x369;
            // k gains k * c, so the character enters the state through k.
            k = k + (k * c);
            y ^= (seed | x) ^ x & 0x35c;
            for (int ia = 3; ia > 0; ia--) {
                // y - y == y holds only when y is 0.
                if (y - y == y) {
                    y ^= (x | x) ^ x & 0x15b;
                } else {
                    x = x - k + x * ia;
                }
            }
            x = seed + y - c * k;
            // & 0x3f keeps six bits, 0..63, and + 32 moves them into the printable range.
            out.append((char) (((Integer.rotateLeft(k, 29) ^ x ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts the first 32 tokens under keys of trimmed text plus a hex suffix 0..1f. k gains each
     * token's hash, so every later suffix depends on all the tokens before it. A null array gives
     * an empty map, and a null token counts as empty text with hash 0.
     */
    public Map<String, Integer> countKeyedTokens(String[] tokens) {
        int x = seed;
        int k = Integer.reverseBytes(x) ^ 0x36416a6c;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = tokens[i];
            int h = v == null ? 0 : v.hashCode();
            k += 910256748 + h;
            int w = x + (x << (x & 31) ^ x - h);
            // Each round overwrites w without reading it, so only the last round's w reaches x,
            // while k keeps all four updates.
            for (int ib = 0; ib < 4; ib++) {
                w = (k >>> (h & 31)) + (k - h);
                k -= (Integer.lowestOneBit(w) ^ 0x36416a6c) - seed * 910256748;
            }
            x = w - (Integer.lowestOneBit(w) ^ k) ^ Integer.rotateLeft(910256748, k & 31);
            // + binds tighter than ^, so the suffix is ((rotated constant + k) ^ x) & 31.
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(910256748, 27) + k ^ x) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 keys whose derived value equals target, or -1 when
     * none match or keys is null or empty. The scan never stops early, so a later match replaces
     * an earlier one. The derived value depends on the state built from earlier keys, so whether a
     * key matches depends on its position and predecessors.
     */
    public int indexOfMatch(int[] keys, int target) {
        int x = seed ^ target;
        Integer.reverseBytes(x);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        int k = 910256638;
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = keys[i];
            // d * d wraps on int overflow, so sq is not a true square for large differences.
            int d = k - v;
            int sq = d * d;
            int t = seed ^ sq ^ x * seed;
            k = (sq ^ Integer.reverseBytes(x)) + (v + x) * 587;
            for (int ia = 0; ia < 4; ia++) {
                x -= Integer.reverseBytes(seed) ^ t;
                k += (t + ia) * 243;
            }
            // Subtraction binds tighter than ^, so the compared value is ((rotated k) - t) ^ x.
            if ((Integer.rotateLeft(k, 31) - t ^ x) == target) found = i;
        }
        return found;
    }

    /**
     * Chooses one of three formulas for k from two bits of seed rotated into a constant, then pads
     * |a| and |b| with the low bytes of z and k, takes their gcd, and xors in z, rotated k and
     * mix.
     */
    public long mixedGcdSum(int a, int b) {
        int m = a ^ b ^ seed;
        int x = Integer.reverse(m) ^ 0x36416ba5;
        int sh = x & 31;
        int y = m ^ 910257061 >> sh;
        // sel is 0..3; 0 takes the outer else, 1 the inner else, and 2 and 3 share the first
        // formula.
        int sel = Integer.rotateLeft(910257061, seed & 31) & 3;
        int k;
        if (sel != 0) {
            if (sel != 1) {
                k = 910257061 + (y + 910257061) * 617;
            } else {
                int r = Integer.rotateRight(x, y & 31);
                int q = Integer.bitCount(y) ^ x;
                k = 0x36416ba5 ^ r + q;
            }
        } else {
            int r = (0x36416ba5 | x) ^ 0xa4;
            int q = (x + 910257061) * 115;
            k = 0x36416ba5 ^ r + q;
        }
        int z = y ^ (x + a) * 191 + ((x | x) ^ x & 0x12);
        int w = x + (seed + k - (z << sh));
        int mix = w + (Integer.rotateRight(w, z & 31) ^ Integer.rotateRight(k, seed & 31));
        // Both operands are at least 1, so the remainder loop ends with u holding their gcd.
        long u = Math.abs((long) a) + (z & 0xff) + 1L;
        long v = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (v != 0L) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (z ^ Integer.rotateLeft(k, 27) ^ mix);
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, skipping null rows and reading each row
     * from right to left. Columns past 16 are ignored, so a 20-wide row contributes indexes 15
     * down to 0. A null or empty matrix returns the packed starting state.
     */
    public long mixMatrix(int[][] matrix) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x364169ee;
        int k = 910256622;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // pair is rebuilt for each cell and only feeds y, both halves shifted by the same
                // y & 31.
                int[] pair = new int[2];
                int v = matrix[r][cols - 1 - c];
                int t = x - ((k << (k & 31)) - (x + x) * 391);
                int w = k - (Integer.rotateRight(t, v & 31) ^ seed + y);
                int sh = y & 31;
                pair[0] = y << sh;
                pair[1] = w >>> sh;
                // y absorbs both halves and v twice, so v contributes 2v to y in this loop.
                for (int j = 0; j < 2; j++) {
                    int item = pair[j];
                    y += item + v;
                }
                // k is replaced by y shifted right without sign, so k's earlier value survives
                // only through y and x.
                k = y >>> (seed & 31);
                x = t ^ ((t | seed) ^ t & 0x60) - ((seed | y) ^ y & 0x4b);
                y += x + x ^ k - x;
            }
        }
        // The high half holds (rotated k - y) ^ x and the low half holds k, masked so its sign
        // doesn't spread.
        return ((long) (Integer.rotateLeft(k, 9) - y ^ x) << 32) ^ (k & 0xffffffffL);
    }

    /**
     * Returns running sums like cumulativeHashes: out[i] totals the packed longs of steps 0..i,
     * and adding wraps on long overflow. Output length equals the input length up to 32.
     */
    public long[] mixToLongs(int[] input) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x36416b4f;
        int k = 910256975;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Three rounds of x ^= x + x; starting from x = 1 this gives 3, then 5, then 15.
            for (int ia = 0; ia < 3; ia++) x ^= x + x;
            y += x + k;
            int d = k - seed;
            int sh = y & 31;
            x ^= d - Integer.rotateRight(y, sh);
            int vs = v & 31;
            // k >>> fills the top with zeros and y >> copies y's sign, each by v's low five bits.
            k += (k >>> vs) + (y >> vs);
            // The selector is masked to 0..3, and 2 and 3 both go to the default case.
            switch (Integer.rotateRight(x, sh) & 3) {
                case 0: x ^= (y + k) * 939 ^ k - k; break;
                case 1: y ^= (y + x) * 553 + (k + x) * 837; break;
                default: k += (y | y) ^ y & 0x1d; break;
            }
            acc += (long) (Integer.rotateLeft(k, 17) + y ^ x) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes one-for-one, with salt xored with seed into the starting x and k and y
     * carried from byte to byte.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int x = salt ^ seed;
        int y = Integer.bitCount(x) ^ 0x36416953;
        int k = 910256467;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = input[i];
            x += (k + k) * 741 ^ (y ^ k);
            int t = k - (seed ^ x);
            for (int ia = 2; ia > 0; ia--) {
                // The byte multiplies x, so a zero byte drops that product term and x then changes
                // only by the constant-weighted (t + y) term.
                x ^= x * b + (t + y) * 605;
                y -= (t | y) ^ t & 0x21c;
            }
            int w = t - ((x << (t & 31)) - (t + x) * 455);
            k = w - ((x | w) ^ x & 0x383);
            // The cast keeps the low eight bits of (rotated k - y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(k, 13) - y ^ x);
        }
        return out;
    }

    /**
     * Returns the gcd of |a| and |b|, each padded with a byte of mixed state plus 1, xored with z,
     * rotated q and w. Intermediate values p, q, r and s run through several dependent mixes
     * first, and only z, q and w reach the result.
     */
    public long gcdMixTriple(int a, int b) {
        int m = a ^ b ^ seed;
        int y = Integer.bitCount(m) ^ 0x36416b7a;
        int x = 910257018 + (Integer.reverseBytes(910257018) ^ y);
        Integer.rotateLeft(y, m & 31);
        Integer.rotateLeft(y, a & 31);
        // Four rounds grow m from its highest set bit and its own rotation while y stays fixed.
        for (int i = 0; i < 4; i++) {
            m += (Integer.highestOneBit(m) ^ y) + Integer.rotateRight(m, m & 31);
        }
        int p = m ^ ((m | a) ^ m & 0x21f) - (x & 0x8e ^ (x | y));
        int q = p & 0x3bf ^ p ^ (seed + y) * 917;
        int r = p ^ (q + a) * 731 + (y ^ a);
        int s = y ^ Integer.rotateRight(r, r & 31) - (Integer.reverse(r) ^ r);
        int z = (r + q) * 475;
        int w = s + q;
        // Both padded operands are at least 1, so the following loop never takes a remainder by
        // zero.
        long u = Math.abs((long) a) + (z & 0xff) + 1L;
        long v = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (v != 0L) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (z ^ Integer.rotateLeft(q, 7) - w);
    }

    /**
     * Counts the first 32 tokens under keys of trimmed text plus a hex suffix 0..1f. The token
     * hash h enters x through d and e, so the suffixes of later tokens depend on earlier ones. A
     * null array gives an empty map.
     */
    public Map<String, Integer> countPrefixedTokens(String[] tokens) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x36416a24;
        int k = 910256676;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = tokens[i];
            int h = v == null ? 0 : v.hashCode();
            int t = k ^ Integer.rotateLeft(k, y & 31) - (Integer.reverse(y) ^ y);
            k = t - (Integer.rotateLeft(y, t & 31) + x * x);
            int w = x ^ (seed + x ^ y << (k & 31));
            // Both rounds compare against w, which doesn't change in the loop, while k changes
            // between rounds, so the two rounds can take different branches.
            for (int ib = 2; ib > 0; ib--) {
                if ((Integer.bitCount(ib) ^ k) < w) {
                    k ^= (seed + w) * 141;
                } else {
                    k -= ((y | y) ^ y & 0x11f) - (seed + y) * 707;
                }
            }
            int z = w + y;
            int d;
            // The else branch runs only when z * 547 equals w after int overflow; then d ignores
            // the token hash.
            if (z * 547 != w) {
                y ^= z - (k + k) * 679;
                d = w - h;
            } else {
                d = (k + k) * 281;
            }
            int e = w + d;
            // x takes e - (h ^ e), carrying the hash into the next token's state.
            x = e - (h ^ e);
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(k, 17) - y ^ x) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return out;
    }

    /**
     * Maps one int to one int in constant time. value enters through the reversed seed ^ value,
     * through its low five bits as a rotation distance, and twice more as an added term.
     */
    public int foldInt(int value) {
        int y = Integer.reverse(seed ^ value) ^ 0x36416c9f;
        int r = Integer.rotateRight(y, y & 31);
        int sh = value & 31;
        int t = r - Integer.rotateRight(910257311, sh);
        int w = t - ((seed + 910257311) * 523 ^ 910257311 >> (t & 31));
        int x = w ^ (y >> (w & 31)) + Integer.rotateRight(y, sh);
        // Two rounds; each either xors a shifted and multiplied constant into x or adds x into y,
        // depending on a masked comparison with y.
        for (int i = 0; i < 2; i++) {
            if (((0x36416c9f | x) ^ 0x1a) < y) {
                x ^= 910257311 << (x & 31) ^ (910257311 + value) * 677;
            } else {
                y = y + x;
            }
        }
        // & binds tighter than ^, so z is (value | y) ^ (y & 0x266) ^ y.
        int z = (value | y) ^ y & 0x266 ^ y;
        return x ^ Integer.rotateLeft(910257311 + (z + 910257311 ^ 0x6ad48ac1), 30) + z;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, skipping null rows and reading each row
     * from right to left. The cell value v enters through k = t - v and again in the last y
     * update.
     */
    public long foldMatrix(int[][] matrix) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x364169d2;
        int k = 910256594;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                for (int ib = 2; ib > 0; ib--) {
                    // The rotated k is compared as a signed int, so a rotation that sets the top
                    // bit always counts as smaller unless k is negative too.
                    if (Integer.rotateLeft(k, y & 31) < k) {
                        y ^= (y + x) * 847 ^ (Integer.bitCount(seed) ^ y);
                    } else {
                        y -= (k | x) ^ k & 0x48;
                    }
                }
                Integer.highestOneBit(seed + y + ((k | y) ^ y & 0x323));
                int t = y + (((y | x) ^ y & 0x227) - Integer.rotateRight(x, y & 31));
                k = t - v;
                // Three rounds that either xor a multiplied mix into x or rotate k by its own low
                // five bits; k changes in the else branch, so later rounds can switch branches.
                for (int ia = 3; ia > 0; ia--) {
                    if ((t + k) * 709 >= k) {
                        x ^= (k + x) * 925 ^ k >>> (k & 31);
                    } else {
                        k ^= Integer.rotateLeft(k, k & 31);
                    }
                }
                y = ((k | v) ^ k & 0x2b9) - Integer.rotateLeft(k, t & 31) + t;
            }
        }
        // Packs (rotated k ^ x ^ y) into the high half and masked k into the low half.
        return ((long) (Integer.rotateLeft(k, 5) ^ x ^ y) << 32) ^ (k & 0xffffffffL);
    }

    /**
     * Hashes the first 64 characters, from last to first, into one int, with salt xored with seed
     * into the starting x. A character enters only through Integer.reverseBytes(c) in the first
     * branch of the seed * q test. That call moves the char's low byte to the top, so 'A' (0x41)
     * becomes 0x41000000.
     */
    public int hashStringSeeded(String input, int salt) {
        int x = salt ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x36416aaa;
        int k = 910256810;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = y * seed;
            int q = Integer.highestOneBit(k) ^ k;
            // Four rounds: when the rotated q is at least p, p becomes p - 2p, which is -p;
            // otherwise q is reduced by its rotation and a masked mix of seed and p.
            for (int r = 4; r > 0; r--) {
                if (Integer.rotateRight(q, q & 31) >= p) {
                    p -= p + p;
                } else {
                    q -= Integer.rotateRight(q, r & 31) + ((seed | p) ^ p & 0x32c);
                }
            }
            if (seed * q != p) {
                y = p + ((k | q) ^ k & 0x138);
                q ^= (Integer.reverseBytes(c) ^ y) - q * y;
            } else {
                y = p - ((p ^ p) + (k ^ q));
            }
            // k - k is 0, so x becomes q exactly.
            x = q - (k - k);
            // k accumulates x - y at each character, so it carries all earlier characters forward.
            k += x - y;
        }
        return Integer.rotateLeft(k, 31) + y ^ x;
    }

    /**
     * Returns running sums of one packed long per element, up to 32 elements; out[i] - out[i-1]
     * gives step i's value, and long overflow wraps.
     */
    public long[] runningMix(int[] input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x364169ae;
        int k = 910256558;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // (k ^ y) & 3 picks one of four updates; case 1 resets k to y >>> (y & 31), since y -
            // y is 0.
            switch ((k ^ y) & 3) {
                case 0: k += (k ^ k) - (y - v); break;
                case 1: k = y - y; k += y >>> (y & 31); break;
                case 2: x ^= Integer.rotateRight(x, y & 31); break;
                default: y -= (x + v) * 419; break;
            }
            int t = (k ^ x + x - (x + k)) + ((Integer.reverseBytes(x) ^ y) + (seed + y));
            // x is rebuilt from y, v and a shift of y, so its previous value reaches the next step
            // only through t.
            x = y - v + (y >> (t & 31));
            for (int ia = 4; ia > 0; ia--) {
                // x - x is 0, which is never greater than ia (1 to 4), so each round adds ia to y,
                // 10 in total.
                if (x - x > ia) {
                    x ^= x << (y & 31);
                } else {
                    y += ia;
                }
            }
            k = t + (seed + x - Integer.rotateRight(t, y & 31));
            acc += (long) (Integer.rotateLeft(k, 20) - y ^ x) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and cuts after a character when the low bit
     * of the mixed value is 0, so pieces hold reversed text and their concatenation is the
     * reversed prefix. No piece is empty, and a null input gives an empty array.
     */
    public String[] splitByParity(String input) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x36416c8b;
        int k = 910257291;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int z = y + ((y ^ c) + (k + y) * 963);
            // x - (x - z) equals z even under overflow, so x simply becomes z.
            x = x - (x - z);
            k -= (x | k) ^ x & 0x312;
            y = z - ((k | x) ^ k & 0x30e);
            // The selector is masked to 0..3, and cases 2 and 3 share the default.
            switch (x >>> (k & 31) & 3) {
                case 0: k += x << (seed & 31) ^ k >> (x & 31); break;
                case 1: x ^= (seed | k) ^ k & 0x2cc; break;
                default: k -= Integer.rotateLeft(k, c & 31) ^ y + k; break;
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(k, 2) + y ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales up to 32 doubles by a mixed factor (m + 1) / (|y| + 1), where m is seven mixed bits
     * in 0..127, so the numerator is 1..128. The factor is positive, so each output keeps its
     * input's sign; NaN stays NaN and infinities stay infinite. For m = 3 and y = -4, the output
     * is d * 4 / 5.
     */
    public double[] scaleDoubles(double[] input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x36416ac3;
        int k = 910256835;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = input[i];
            Double.doubleToLongBits(d);
            y -= ((x | x) ^ x & 0x2d2) + k * x;
            k += (k + k) * 269 ^ (x ^ x);
            for (int ia = 2; ia > 0; ia--) {
                int sh = y & 31;
                // The rotated y is compared as a signed int, so the branch depends on which bits
                // the rotation moves into the sign position.
                if (Integer.rotateLeft(y, sh) <= y) {
                    y -= k * y;
                } else {
                    x -= y >>> sh;
                }
            }
            int t = x >>> (y & 31);
            x = t - (t ^ k ^ (k + t) * 963);
            // y is cast to double before Math.abs so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative.
            out[i] = d * (((Integer.rotateLeft(k, 9) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Copies every entry, with no 32 cap, into a new insertion-ordered map whose key is the
     * prefix, the original key and the full unsigned hex of a mixed int, 1 to 8 digits. Null keys
     * and values become the text "null" through String.valueOf, a null prefix acts as empty, and a
     * null map gives an empty map. If two entries build the same key, the later value replaces the
     * earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x36416b9c;
        int k = 910257052;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = x - ((Integer.lowestOneBit(h) ^ x) - (Integer.highestOneBit(h) ^ y));
            if ((Integer.reverseBytes(k) ^ t) != k) {
                // y - y is 0, so y becomes its lowest set bit xor y, which clears that bit; 12
                // becomes 8.
                y = y - y + (Integer.lowestOneBit(y) ^ y);
                k += (seed + t) * 987 + (k - y);
            } else {
                t ^= (y + t) * 437;
            }
            int u = k + Integer.rotateLeft(t, h & 31);
            int w = u + (u + t + (t >> (t & 31)));
            x = t - (y * y - ((w | t) ^ w & 0x77));
            k = w - (x ^ x ^ w >>> (seed & 31));
            // This loop runs exactly once.
            for (int r = 1; r > 0; r--) {
                int z = y + ((x + x) * 109 - x * k);
                y = z + Integer.rotateLeft(z, x & 31);
            }
            // toHexString prints the int as unsigned, so -1 gives "ffffffff".
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(k, 27) - y ^ x);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order and cuts after a character when bits 0 and 2 of the
     * mixed value are both zero. Pieces join back to the prefix, no piece is empty, and a null
     * input gives an empty array.
     */
    public String[] splitByMask(String input) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x3641692c;
        int k = 910256428;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x ^ (Integer.highestOneBit(k) ^ k);
            int w;
            // Which branch runs decides whether y and k absorb t before w is built.
            if ((k ^ t) >= t) {
                y -= t + y;
                k += t;
                w = seed + t;
            } else {
                w = t + t + Integer.rotateLeft(t, k & 31);
            }
            int z = k + w;
            x = t ^ (y + z) * 167 - ((t | y) ^ t & 0x2f5);
            // z - (z ^ c) depends on the character's bits, so c steers the next step through k.
            k = z - (z ^ c);
            cur = cur.append(c);
            if (((Integer.rotateLeft(k, 7) ^ x ^ y) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints in constant time. a and b first combine through b ^ a ^ seed into m, and a
     * enters again through (a + y) * 357 in the final rotation.
     */
    public int mixPairInt(int a, int b) {
        int m = b ^ a ^ seed;
        int y = Integer.bitCount(m) ^ 0x36416c04;
        int k = 910257156;
        Integer.rotateRight(m, a & 31);
        Integer.lowestOneBit(seed);
        // Four rounds that change only y, from seed and its own rotation, so after the loop y
        // depends on the pair only through its bit count.
        for (int i = 0; i < 4; i++) {
            y ^= seed + y + Integer.rotateRight(y, y & 31);
        }
        int z = m ^ (Integer.lowestOneBit(y) ^ y);
        // (z + seed) & 3 picks one of three updates, and cases 2 and 3 share the default.
        switch ((z + seed) & 3) {
            case 0: k = 910257156 + ((Integer.highestOneBit(910257156) ^ y) - (0x36416c04 ^ y)); break;
            case 1: z ^= Integer.rotateRight(z, seed & 31); break;
            default: y = y + z - Integer.rotateRight(910257156, z & 31); break;
        }
        // y ^ y ^ y reduces to y, so the last term subtracts y from the rotated value.
        return z ^ Integer.rotateLeft(k - ((seed + k) * 853 - (a + y) * 357), 11) - (y ^ y ^ y);
    }

    /**
     * Mixes up to 32 values into new ints, then selection-sorts them ascending, or descending when
     * reverse is true. The sort uses strict comparisons, so among equal values the first one found
     * stays the choice. A null input gives an empty array.
     */
    public int[] sortMixed(int[] input, boolean reverse) {
        int y = Integer.reverseBytes(seed) ^ 0x36416c02;
        int k = 910257154;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int ia = 2; ia > 0; ia--) {
                if ((Integer.lowestOneBit(k) ^ k) >= k) {
                    k -= k ^ k ^ (Integer.lowestOneBit(v) ^ y);
                } else {
                    y += seed + k ^ (Integer.bitCount(k) ^ y);
                }
            }
            int t = (y ^ seed) + (k & 0x2c3 ^ (k | k));
            k = t + (Integer.highestOneBit(seed) ^ y ^ y - t);
            int tmp = Integer.rotateRight(y, y & 31);
            // The selector is masked to 0..3; case 0 sets tmp from y and v, while the others
            // change k and leave tmp as the rotation of y.
            switch ((k + y) * 189 & 3) {
            case 0: tmp = y - v; break;
            case 1: k = y << (seed & 31); break;
            default: k = k - (Integer.reverseBytes(seed) ^ y); break;
            }
            y = y ^ ((seed + tmp) * 793);
            out[i] = tmp ^ (Integer.rotateLeft(k, 5) - y);
        }
        // Each pass finds the smallest remaining value, or the largest when reverse is true, and
        // swaps it into position i; n is at most 32, so at most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (reverse ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 14 buckets, adding a weight of 1 to 4 per character, so
     * the total lies between n and 4n. The character enters only through q.
     */
    public int[] charHistogram14(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x36416ac5;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Four rounds; x += y - x sets x to y (the sum wraps the same way), so each round ends
            // with x equal to the new y.
            for (int ia = 4; ia > 0; ia--) {
                y = y ^ (x * x ^ (seed ^ y));
                x += y - x;
            }
            int[] perm = new int[3];
            int p = x - (y + x - (Integer.lowestOneBit(x) ^ 0x36416ac5));
            int q = y ^ (Integer.reverseBytes(910256837) ^ p) + ((c | p) ^ p & 0x29a);
            perm[0] = p >>> (seed & 31);
            perm[1] = (0x36416ac5 ^ p);
            perm[2] = (910256837 << (seed & 31));
            // perm holds three values built from p and seed; each is folded into q by the same
            // formula.
            for (int j = 0; j < 3; j++) {
                int w = perm[j];
                q += w + 910256837 ^ 910256837 - w;
            }
            y = q + Integer.rotateLeft(p, q & 31);
            x = p + (Integer.bitCount(y) ^ p);
            // Clearing the sign bit keeps the index in 0..13.
            int bucket = (((Integer.rotateLeft(910256837, 3) ^ x) ^ y) & 0x7fffffff) % 14;
            hist[bucket] = hist[bucket] + ((y & 3) + 1);
        }
        return hist;
    }

    /**
     * Spreads the first 64 characters over 10 buckets with a weight of 1 to 4 each, so the total
     * lies between n and 4n.
     */
    public int[] charHistogram10(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x36416a3e;
        int k = 910256702;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // The selector is masked to 0..3, and cases 2 and 3 share the default.
            switch ((Integer.bitCount(k) ^ y) & 3) {
            case 0: x = x - ((x | y) ^ x & 0x37d ^ (seed ^ x)); break;
            case 1: y = (x + c) * 15; break;
            default: y ^= x + k; break;
            }
            k -= Integer.bitCount(c) ^ k;
            int t = y - (Integer.rotateLeft(x, k & 31) - (k - x));
            int w = x + (t + t) * 543;
            // t - (t - c) is c, so y becomes the character's code.
            y = t - (t - c);
            x = w + (Integer.rotateRight(w, w & 31) ^ ((w | k) ^ w & 0x19f));
            // Clearing the sign bit before % 10 keeps the index in 0..9.
            hist[(((Integer.rotateLeft(k, 21) - y ^ x) & 0x7fffffff) % 10)] += ((y & 3) + 1);
        }
        return hist;
    }

    /**
     * Folds the first 64 characters, from last to first, into one int, with key xored with seed
     * into the starting x. Each character enters through c * k in the x update.
     */
    public int foldString(String s, int key) {
        int x = key ^ seed;
        int y = Integer.bitCount(x) ^ 0x36416b22;
        int k = 910256930;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int z = y - x;
            // The selector is x shifted right by z's low five bits and masked to 0..3, and cases 2
            // and 3 share the default.
            switch ((x >>> (z & 31)) & 3) {
            case 0: k = k + x * x; break;
            case 1: x = x - (z >> (k & 31)); break;
            default: z = z & 0x1f2 ^ (z | z) ^ ((x | k) ^ x & 0x3b5); break;
            }
            int t = x - (k + x);
            // Reverse(z) ^ z ^ z equals Integer.reverse(z), so y becomes z with its bits reversed.
            y = z ^ (Integer.reverse(z) ^ z);
            x = t - (c * k - (t << (k & 31)));
        }
        return Integer.rotateLeft(k, 1) + y ^ x;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long. Each long is reduced to
     * an int by xoring its two halves.
     */
    public long foldLongs(long[] input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x36416943;
        int k = 910256451;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            // The cast keeps the low 32 bits of v ^ (v >>> 32); v = 0x0000000100000002 gives 3.
            x ^= (int) (v ^ (v >>> 32));
            int t = k ^ Integer.rotateLeft(k, seed & 31) - k * k;
            // y shifts right by its own low five bits; y = 6 gives 0.
            y = (y >> (y & 31));
            k = t - ((y | x) ^ y & 0x35d);
            for (int ia = 0; ia < 4; ia++) {
                // Each round either reflects y around x or doubles k minus the round number.
                if ((y << (x & 31)) != ia) y = x - y;
                else k = k + (k - ia);
            }
        }
        return ((long) (Integer.rotateLeft(k, 9) ^ x ^ y) << 32) ^ (k & 0xffffffffL);
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, skipping null rows and reading each row
     * right to left. The cell value enters through t, and x is rebuilt from seed and y at every
     * cell.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x36416a78;
        int k = 910256760;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                int t = k + ((k + x) * 689 + (x - y)) + v;
                y = (y + t) * x + (x + t) * 749;
                x = (seed | y) ^ y & 0x14c;
                // Three rounds that subtract a mix of y and x from t, shifting by t's own low five
                // bits each time.
                for (int ia = 0; ia < 3; ia++) {
                    t -= y * x ^ y >>> (t & 31);
                }
                k = t - ((x + x) * 537 ^ (y ^ y));
            }
        }
        return ((long) (Integer.rotateLeft(k, 18) - y ^ x) << 32) ^ (k & 0xffffffffL);
    }

    /**
     * Returns running differences: acc subtracts each step's packed long, so out[i-1] - out[i]
     * gives step i's value, with long wraparound.
     */
    public long[] cumulativeDiffs(int[] input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x36416c53;
        int k = 910257235;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.rotateLeft(y, y & 31);
            x -= k + k ^ Integer.rotateLeft(k, v & 31);
            int t = x - seed;
            // The first branch moves t by k, x and v; the other subtracts x ^ x, which is 0,
            // leaving k as it was.
            if ((x + t) * 355 <= k) {
                t -= t + k + (x + v);
            } else {
                k -= x ^ x;
            }
            k -= (v | x) ^ x & 0x2b0;
            y = t ^ (k + t ^ x + k);
            acc -= ((long) (Integer.rotateLeft(k, 30) + y ^ x) << 32) ^ (k & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, length)) longs. x is fixed once from seed ^ length, and y is reset
     * each step to x rotated by i's low five bits, so only k carries state between steps.
     */
    public List<Long> longSequenceAlt(int length) {
        int x = (seed ^ length);
        int y = Integer.bitCount(x) ^ 0x3641691f;
        int k = 910256415;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int z = Integer.rotateLeft(y, k & 31) ^ y + x;
            int w = k ^ z;
            int mix;
            // w - z is compared as a wrapped int, so large values can overflow into the first
            // branch.
            if (w - z < 8) {
                int t = z ^ Integer.rotateLeft(x, x & 31) + (seed + z);
                w = (w | t) ^ t & 0x2e1;
                mix = (t + t) * 453;
            } else {
                mix = (seed + x) * 485;
            }
            k = w - mix;
            y = Integer.rotateLeft(x, i & 31);
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 1) + y ^ x) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under keys of trimmed text plus a hex suffix 0..1f. The x, y and
     * k updates never read the token, so the suffix for each position depends only on seed and the
     * index. A null array gives an empty map.
     */
    public Map<String, Integer> countHashTokens(String[] tokens) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x364169f7;
        int k = 910256631;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = tokens[i];
            if (v != null) {
                v.hashCode();
            }
            int t = k + Integer.rotateRight(k, k & 31);
            int p = x ^ y + x;
            int q = t - (seed + t);
            for (int ib = 2; ib > 0; ib--) {
                // Both rounds compare against p, which stays fixed, while only the branch taken
                // decides whether q or y changes.
                if ((Integer.reverseBytes(q) ^ q) == p) {
                    q ^= p ^ p ^ y * q;
                } else {
                    y -= p + y;
                }
            }
            x = p ^ ((p | q) ^ p & 0x48);
            k = q ^ (y ^ q) - (q ^ q);
            String key = (v == null ? "" : v.trim()) + Integer.toHexString(((Integer.rotateLeft(k, 27) + y) ^ x) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return out;
    }

    /**
     * Mixes up to 32 ints one-for-one, with x, y and k carried from each element to the next.
     */
    public int[] mixIntArray(int[] input) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x364168ce;
        int k = 910256334;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // This loop runs once, with j = 0.
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateRight(k, seed & 31) > j) {
                    k ^= Integer.bitCount(v) ^ y ^ x + v;
                } else {
                    y -= (x | j) ^ x & 0x2f7;
                }
            }
            int t;
            // The sum k + y wraps on overflow, which can send large values into the first branch.
            if (k + y < 31) {
                t = k - (k + v ^ k - y);
                x += (Integer.bitCount(v) ^ t) + (t >>> (y & 31));
            } else {
                t = k + (x + k);
            }
            y ^= (x + x) * 967;
            // x becomes y - v, so each input enters the next step's state directly.
            x = y - v;
            k = t - (x - x + (Integer.bitCount(t) ^ t));
            out[i] = (Integer.rotateLeft(k, 20) - y ^ x);
        }
        return out;
    }

    /**
     * Sorts up to 32 values, read from last to first, into at most six buckets keyed 0..5. TreeMap
     * keeps the keys in ascending numeric order. Each stored entry is the value xored with the
     * updated y.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] data) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x364168e4;
        int k = 910256356;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            if (((x | y) ^ x & 0x3c3) != k) {
                x ^= y ^ k;
                y ^= k + y - (x ^ x);
            } else {
                k ^= Integer.bitCount(seed) ^ x ^ (x ^ y);
            }
            x += k - v ^ (Integer.highestOneBit(x) ^ x);
            // Four rounds; k -= k + x sets k to -x, so k depends only on x after each round.
            for (int ib = 4; ib > 0; ib--) {
                k -= k + x;
                y ^= (seed ^ x) + (x >> (k & 31));
            }
            int rot = Integer.rotateRight(x, k & 31);
            int t = rot ^ y + rot;
            k = t + (seed + y - (y << (t & 31))) ^ y * x;
            // Clearing the sign bit before % 6 keeps pick in 0..5.
            int pick = (((Integer.rotateLeft(k, 7) ^ x) ^ y) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(Integer.valueOf(pick));
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(Integer.valueOf(pick), bucket);
            }
            bucket.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Mixes two ints in constant time through b ^ a ^ seed, with a entering again through its
     * highest set bit in the result.
     */
    public int mixPairSum(int a, int b) {
        int m = b ^ a ^ seed;
        int x = Integer.reverseBytes(m) ^ 0x36416b28;
        int y = 910256936 + (910256936 + x) * 931;
        // (x - seed) & 3 picks one of three updates, and cases 2 and 3 share the default.
        switch ((x - seed) & 3) {
        case 0: m += Integer.rotateLeft(y, m & 31); break;
        case 1: x = (x | m) ^ m & 0x46; break;
        default: m ^= x - m - (y << (x & 31)); break;
        }
        int z = m & 0x23d ^ (m | y) ^ ((x | x) ^ x & 0x2cd);
        return z ^ Integer.rotateRight(x, z & 31) - (Integer.highestOneBit(a) ^ z) ^ Integer.rotateLeft(y, 21) ^ x;
    }

    /**
     * Walks the first 64 characters from last to first and cuts after a character when bits 1 and
     * 2 of the mixed value are both zero, so pieces hold reversed text. No piece is empty, and a
     * null input gives an empty list.
     */
    public List<String> splitGroups(String input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x36416bf3;
        int k = 910257139;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Four rounds; the test uses the round number with its bytes reversed, so rounds 1 to
            // 3 compare with a value that has only its top byte set.
            for (int ia = 0; ia < 4; ia++) {
                if ((Integer.reverseBytes(ia) ^ y) >= y) {
                    x += (Integer.highestOneBit(seed) ^ k) - ((y | y) ^ y & 0x1ef);
                } else {
                    k ^= (y + y) * 921 ^ y >>> (x & 31);
                }
            }
            int t = y ^ ((x | x) ^ x & 0x31e);
            // >>= is an arithmetic shift, so a negative k keeps its sign.
            k >>= seed & 31;
            y = t ^ x - t + Integer.rotateLeft(k, x & 31);
            Integer.lowestOneBit(x);
            Integer.rotateLeft(k, seed & 31);
            // Three rounds of x ^= x - seed.
            for (int ia = 0; ia < 3; ia++) {
                x ^= x - seed;
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(k, 3) + y ^ x) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long. Each long enters x as
     * the xor of its two 32-bit halves.
     */
    public long foldLongArray(long[] input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x364168ee;
        int k = 910256366;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            Integer.highestOneBit(y);
            for (int ia = 0; ia < 2; ia++) {
                y += (y + k) * 69 + (x >>> (y & 31));
            }
            x += y + y + (int) (v ^ (v >>> 32));
            // x ^ x is 0, so k comes only from seed and y.
            k = ((seed | y) ^ y & 0x76) - (x ^ x);
        }
        return ((long) (Integer.rotateLeft(k, 27) ^ x ^ y) << 32) ^ (k & 0xffffffffL);
    }

    /**
     * Mixes two ints in constant time. a and b first combine through the reversed b ^ a ^ seed,
     * and a enters again as a multiplier in p.
     */
    public int mixPairRotated(int a, int b) {
        int y = Integer.reverse(b ^ a ^ seed) ^ 0x36416ab3;
        int r = Integer.rotateRight(y, y & 31);
        int x = r ^ (y + seed) * 149;
        int k = y * seed + (x ^ x);
        // Four rounds of k ^= k - i, starting at i = 0, which sets k to 0 on the first round
        // whatever its value.
        for (int i = 0; i < 4; i++) {
            Integer.rotateRight(k, seed & 31);
            k ^= k - i;
        }
        int p = a * k ^ seed + k;
        int q = x ^ (Integer.reverse(k) ^ p);
        return p ^ (Integer.rotateLeft(k ^ ((q | p) ^ q & 0x2f) + (q - p), 14) ^ q);
    }

    /**
     * Mixes one int in constant time. value enters through seed ^ value, its lowest set bit, and
     * an added term in the return.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int y = (Integer.reverseBytes(x) ^ 0x36416c37) + ((seed | 0x36416c37) ^ 0x15);
        int z = 910257207 - (x ^ 0x36416c37);
        // z ^ z is 0, so the test reduces to 0 < x: positive x takes the xor branch and the other
        // values take the additive one.
        for (int r = 3; r > 0; r--) {
            if ((z ^ z) < x) {
                x ^= (Integer.bitCount(seed) ^ y) - (y >>> (seed & 31));
            } else {
                x += (x + y) * 393 + (y + r);
            }
        }
        int w = z - (y ^ Integer.lowestOneBit(value) ^ ((seed | z) ^ z & 0x13e));
        return x ^ Integer.rotateLeft(w, 30) + (value + w) * 783;
    }

    /**
     * Returns the gcd of |a| and |b|, each padded with a byte of mixed state plus 1, xored with w
     * and rotated y plus q.
     */
    public long mixedGcdValue(int a, int b) {
        int m = a ^ b ^ seed;
        int x = Integer.reverseBytes(m) ^ 0x36416a7b;
        int y = (910256763 + (910256763 + a + Integer.rotateRight(x, m & 31)) ^ x) + (x - m);
        int z = x + ((y << (x & 31)) - (x << (seed & 31)));
        int w = m + (m - a + (m - y));
        // Three rounds of w = (w - (y ^ z)) ^ (y * y); y and z stay fixed, so only w changes.
        for (int i = 0; i < 3; i++) {
            w = w - (y ^ z) ^ y * y;
        }
        int q = z - ((y | a) ^ y & 0xda);
        long u = Math.abs((long) a) + (w & 0xff) + 1L;
        long v = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (v != 0L) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (w ^ Integer.rotateLeft(y, 30) + q);
    }

    /**
     * Returns the last index among the first 32 keys whose derived value equals target, or -1 for
     * none; the scan never stops early. The running state makes a match depend on the earlier keys
     * too.
     */
    public int findMatchIndex(int[] keys, int target) {
        int x = seed ^ target;
        int y = Integer.reverse(x) ^ 0x3641694e;
        int k = 910256462;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = keys[i];
            k += (Integer.reverse(x) ^ k) + (x ^ v);
            // Two rounds xor a rotation of y into k; y doesn't change inside the loop, so only the
            // round number differs between them.
            for (int r = 2; r > 0; r--) {
                int rot = Integer.rotateLeft(y, seed & 31);
                k ^= rot & 0x90 ^ (rot | r) ^ Integer.rotateRight(rot, r & 31);
            }
            int t = y - k;
            y += (v | k) ^ k & 0x196 ^ Integer.rotateRight(k, seed & 31);
            x = t ^ Integer.rotateLeft(k, k & 31);
            if ((Integer.rotateLeft(k, 27) ^ x ^ y) == target) found = i;
        }
        return found;
    }

    /**
     * Walks the first 64 characters from last to first and cuts after a character when bit 2 of
     * the mixed value is 0, so pieces hold reversed text and none is empty. A null input gives an
     * empty array.
     */
    public String[] splitReversed(String input) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x36416a88;
        int k = 910256776;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y + ((seed + y) * 793 ^ x + y);
            for (int j = 0; j < 3; j++) {
                // x * t wraps, so the comparison with x follows the overflowed product.
                if (x * t <= x) {
                    x = ((t | k) ^ t & 0x3a0) + (x ^ t);
                } else {
                    t ^= (k + k) * 605 ^ seed + k;
                }
            }
            int w = Integer.reverseBytes(t) ^ t;
            int sh = k & 31;
            int p = t ^ (w ^ Integer.rotateLeft(x, sh));
            int q = x ^ (Integer.rotateLeft(k, sh) ^ (x ^ c));
            x = q ^ q * q - Integer.rotateLeft(q, sh);
            for (int r = 2; r > 0; r--) {
                if (((x | p) ^ x & 0x3db) < x) {
                    p ^= (p >> (c & 31)) - (Integer.reverseBytes(x) ^ p);
                } else {
                    k ^= k - seed;
                }
            }
            // p ^ p is 0, so y becomes p.
            y = p ^ (p ^ p);
            cur = cur.append(c);
            if (((Integer.rotateLeft(k, 3) ^ x ^ y) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs value through a newly created HashMixer13's mixInt, then mixes that result h with seed
     * in constant time; h also appears again in the return.
     */
    public int mixWithHelper(int value) {
        int h = new HashMixer13().mixInt(value);
        int x = seed ^ h;
        int y = Integer.reverse(x) ^ 0x364169bd;
        int k = 910256573;
        // seed * y wraps on overflow before the comparison with x.
        if (seed * y < x) {
            x -= (y + x) * 421 + Integer.rotateRight(y, y & 31);
            k = 0x364169bd ^ seed + x;
        } else {
            y += x + x;
        }
        int z = y ^ (x + y) * 229;
        // Two rounds that shrink x or grow z depending on a comparison of k + x with z.
        for (int r = 2; r > 0; r--) {
            if (k + x < z) {
                x -= (seed ^ z) + (x >>> (k & 31));
            } else {
                z += k * x;
            }
        }
        return x - Integer.rotateLeft(x, seed & 31) ^ Integer.rotateLeft(k, 19) + (h ^ k);
    }

    /**
     * Copies every entry into a new insertion-ordered map keyed by the prefix, the original key
     * and the unsigned hex of a mixed int. Null keys and values become "null", a null prefix acts
     * as empty, and a null map gives an empty map. A repeated built key keeps the later value.
     */
    public Map<String, String> rekeyMap(Map<String, String> values, String prefix) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x36416a6c;
        int k = 910256748;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = y + (y - x - (seed + k) * 681);
            int w = k + (x - x);
            // The first branch runs only when reversing w's bits and xoring with w equals t;
            // otherwise y is set from t and x shifted by the key's hash.
            if ((Integer.reverse(w) ^ w) == t) {
                y = t + (w >>> (t & 31));
                w -= seed + w;
            } else {
                y = t - (x << (h & 31));
            }
            k = w ^ (w + x) * 413;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(k, 21) - y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 keys whose derived value equals target, or -1 for
     * none. The scan continues to the end, so later matches replace earlier ones.
     */
    public int lastMatchIndex(int[] keys, int target) {
        int x = seed ^ target;
        int y = Integer.reverse(x) ^ 0x36416ad4;
        int k = 910256852;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = keys[i];
            int t = x - ((x ^ v) + seed * k);
            for (int j = 0; j < 2; j++) {
                k = (k ^ (y ^ seed)) - seed + (y >>> (t & 31));
            }
            int p = t + (t + k) * 773;
            int q = p ^ (p ^ v) + (p + k) * 607;
            int sh = v & 31;
            x = q + (Integer.rotateLeft(k, sh) + (q >> (q & 31)));
            // k + x > k holds when adding x doesn't overflow past k, so a positive x that wraps
            // takes the else branch.
            if (k + x > k) {
                int w = y - ((y + y) * 915 + Integer.rotateRight(x, y & 31));
                y = w + Integer.rotateRight(x, w & 31);
            } else {
                int w = (seed | k) ^ k & 0x6d;
                k = Integer.rotateLeft(k, sh) ^ w;
            }
            if ((Integer.rotateLeft(k, 2) ^ x ^ y) == target) found = i;
        }
        return found;
    }

    /**
     * Mixes up to 32 ints one-for-one; each output is the rotated k xor x xor y after that
     * element's update, and a null input gives an empty array.
     */
    public int[] mixInts(int[] input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x364169ac;
        int k = 910256556;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = k + (x - seed - (Integer.reverseBytes(k) ^ k)) + v;
            for (int j = 0; j < 2; j++) {
                // y + seed < y holds when adding seed makes y smaller after overflow, which for a
                // positive seed happens only on wraparound.
                if (y + seed < y) {
                    x ^= seed + y;
                } else {
                    x -= x >>> (x & 31) ^ y + j;
                }
            }
            x ^= x - x;
            k = t + Integer.rotateLeft(y, t & 31);
            out[i] = Integer.rotateLeft(k, 2) ^ x ^ y;
        }
        return out;
    }
}
