/*
 * Deterministic mixing routines that turn ints, longs, doubles, byte arrays, strings, string
 * arrays and string maps into hashes, scrambled copies, token counts, bucket histograms and split
 * pieces. No method writes any field. Each call seeds local int words from the seed field, its
 * arguments and fixed constants, updates them once per input element, and folds them into its
 * result, so calls may run in any order and only a change to seed alters later outputs. Inputs are
 * capped at 32 array elements, 64 characters or 16 by 16 matrix cells, and null arrays, strings
 * and maps count as empty. Recurring result shapes are two ints packed into a long, a gcd of two
 * positive longs xored with mixed state, and map keys built from a token plus a hex suffix.
 */
package app.hash20;

import hashing16.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class Mixer2 {

    /**
     * Public and non-final, so callers may reassign it. Each method reads it afresh on every call
     * and no method writes it, so the value at call time fixes the output.
     */
    public int seed = 112916;
    public final long salt;

    public Mixer2() {
        salt = 62718142L;
    }

    /**
     * Counts tokens under keys formed from the trimmed token plus a hex suffix from 0 to 1f, taken
     * from a running mix. The same token can therefore be counted under different keys, depending
     * on its position and on the tokens before it. Only the first 32 elements are read. A null
     * array gives an empty map. A null element contributes hash 0 and an empty key prefix.
     */
    public Map<String, Integer> tallyHashedTokens(String[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 62718467;
        int y = reverse ^ 0x03BD0203;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in order of first appearance, so iteration follows the input
        // order.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            // Shift binds tighter than xor, so this is x ^ (x << (mix & 31)). The & 31 mask
            // matches the five bits Java itself uses for an int shift distance.
            int a = x ^ x << (mix & 31);
            // Parsed as mix ^ (mix + h). The token hash enters the state here and carries into
            // every later key.
            int b = mix ^ mix + h;
            y += h ^ y;
            mix = b + Integer.rotateRight(b, b & 31);
            // Three passes, with k = 3, 2, 1. The test compares the arithmetic shift a >> (seed &
            // 31) with y.
            for (int k = 3; k > 0; k--) {
                if (a >> (seed & 31) != y) {
                    y += a * mix + (a + a);
                } else {
                    y -= (y + (k - 1)) * 667;
                }
            }
            x = a ^ y + a;
            // Example: " ab " with a masked suffix of 26 becomes "ab1a". A null element uses "",
            // so its key is the suffix alone. Tokens that differ only in surrounding whitespace
            // share a key when their suffixes match.
            String key = (arr[i] == null ? "" : arr[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(x, 17) + y ^ mix) & 31);
            // The count starts at 1 on first sight and goes up by one on each repeat, so it can
            // never exceed 32.
            Integer count = out.get(key);
            out.put(key, count == null ? 1 : count + 1);
        }
        return out;
    }

    /**
     * Produces one int per input slot, for at most 32 slots. The words a, b and c carry over from
     * slot to slot, so each output also depends on every earlier slot. A null input gives an empty
     * array.
     */
    public int[] mixInts(int[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x03BD021A;
        int c = 62718490;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];
        int idx = 0;
        while (idx < n) {
            int value = input[idx];
            // Precedence gives (c | b) ^ (c & 0x365). These three derived words feed the
            // accumulation loop below.
            int[] temp = new int[] {
                    (c | b) ^ c & 0x365,
                    c - seed,
                    Integer.rotateLeft(b, seed & 31)
            };
            for (int r = 0; r < 3; r++) {
                c += (Integer.reverse(temp[r]) ^ a) + (b >>> (a & 31));
            }
            // b is rebuilt from c rotated right by c's own low five bits.
            b = Integer.rotateRight(c, c & 31);
            for (int j = 1; j > 0; j--) {
                if (((c | b) ^ c & 0x7A) > b) {
                    c = (c + a) * 401;
                } else {
                    a += (b ^ b);
                }
            }
            Integer.rotateLeft(c, value & 31);
            c = (b >> (a & 31)) - (seed ^ b);
            // The slot value is c rotated left by 29 bits, xored with a and b.
            result[idx] = Integer.rotateLeft(c, 29) ^ a ^ b;
            idx++;
        }
        return result;
    }

    /**
     * Splits the first 64 characters into pieces, reading them from last to first. Each piece
     * therefore holds characters in reverse order, and joining the pieces gives the reversed
     * prefix. For example, "abc" could yield ["cb", "a"]. A piece closes after a character
     * whenever bit 1 of the mixed word is clear. A null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x03BD03A7;
        int c = 62718887;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            // Index n - 1 - i walks backward from the last kept character.
            char ch = str.charAt(n - 1 - i);
            int j = 4;
            // The do-while runs with j = 4, 3, 2, 1, so it makes four passes.
            do {
                if ((Integer.bitCount(j) ^ a) < c) {
                    c -= (c | a) ^ c & 0x309;
                } else {
                    c ^= seed ^ b;
                }
            } while (--j > 0);
            int[] tmp = new int[] { b << (seed & 31), c + b, b * a, a >>> (a & 31) };
            for (int t = 0; t < 4; t++) {
                b = (b + tmp[t]) * 413;
            }
            int temp = (a | a) ^ a & 0x3B3 ^ b * a;
            // The character changes the state only through ch & 31, so characters with equal low
            // five bits, such as 'a' (97) and 'A' (65), both giving 1, steer the state the same
            // way.
            int shift = ch & 31;
            int x1 = a ^ Integer.rotateLeft(b, shift) - (b ^ temp);
            int x2 = Integer.reverse(temp) ^ x1 ^ ((x1 | x1) ^ x1 & 0x38);
            a = x1 + Integer.rotateRight(x2, shift);
            c = x2 - ((seed | a) ^ a & 0x366);
            sb.append(ch);
            // Precedence gives ((rotateLeft(c, 18) - b) ^ a) & 2, so only bit 1 of the mixed word
            // decides where a piece ends.
            if (((Integer.rotateLeft(c, 18) - b ^ a) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        // The trailing buffer is flushed so that no character is dropped. The length guard
        // prevents an empty final piece.
        if (sb.length() > 0)
            parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs into one long. Each value is reduced to lo, its low 32 bits xored with
     * its high 32 bits; for example, 0x0000000100000002L gives 3. After a, b and c are mixed, lo
     * is subtracted into c. A null or empty array returns the packing of the initial state.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x03BD03C5;
        int c = 62718917;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int i = 0;
        while (i < n) {
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            // The else branch runs unless rotating a by b's low five bits lands exactly on c.
            if (Integer.rotateRight(a, b & 31) == c) {
                a = (c + c) * 905;
            } else {
                a ^= (a >>> (c & 31)) - Integer.rotateLeft(c, a & 31);
            }
            b += c + a - (c - a);
            int shift = b & 31;
            // Two passes, both using the same shift taken from b.
            for (int j = 0; j < 2; j++) {
                c -= Integer.rotateLeft(a, shift) - (seed + c) * 921;
            }
            c = c + (a + a + Integer.rotateLeft(a, seed & 31)) - lo;
            i++;
        }
        // Shift binds before &, and & before ^, so this is ((long) hi << 32) ^ (c & 0xFFFFFFFFL).
        // The mask stops c's sign from spreading into the upper half. Example: hi = 1 and c = -1
        // give 0x00000001FFFFFFFFL.
        return (long) (Integer.rotateLeft(c, 30) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Mixes p, q and seed into the words c to g. It then takes the gcd of |p| + (d & 0xff) + 1 and
     * |q| + (f & 0xff) + 1 and xors it with a word built from g, f and d. Widening to long before
     * Math.abs keeps Integer.MIN_VALUE at 2147483648. The + 1 keeps both operands at least 1, so
     * Euclid's loop always ends.
     */
    public long pairHash(int p, int q) {
        int a = p ^ q ^ seed;
        int b = Integer.reverse(a) ^ 0x03BD0329;
        int shift = p & 31;
        int c = b >>> (a & 31)
                ^ (b & 0x2D0 ^ (62718761 - ((a << shift) + (Integer.reverseBytes(62718761) ^ a)) | b));
        int cShift = c & 31;
        int twice = c + c;
        int d = (c << cShift) - twice;
        int e = Integer.highestOneBit(d) ^ d;
        // t is in 0..3, and default handles 3.
        int t = Integer.rotateLeft(c, cShift) & 3;
        switch (t) {
            case 0:
                // c + c - c - x leaves c - x, so this step subtracts rotateRight(e, d & 31) from
                // c.
                c += c - c - Integer.rotateRight(e, d & 31);
                break;
            case 1:
                d -= ((e | c) ^ e & 0x1C2) - (d + p) * 451;
                break;
            case 2:
                e ^= Integer.bitCount(c) ^ c;
                break;
            default:
                c += twice;
                break;
        }
        int f;
        // The else branch runs only when rotating e right by p's low five bits gives back p
        // exactly.
        if (Integer.rotateRight(e, shift) != p) {
            f = c - d ^ e;
            d -= Integer.reverseBytes(c) ^ f ^ f - d;
        } else {
            f = (Integer.reverseBytes(p) ^ d) - (seed + e) * 713 + e;
        }
        int g = c + (c + c) * 213;
        // Example: p = 4 with d & 0xff = 1 gives r = 6, and q = 7 with f & 0xff = 1 gives y = 9.
        // Euclid then steps (6,9) to (9,6) to (6,3) to (3,0), leaving r = 3.
        long r = Math.abs((long) p) + (d & 0xff) + 1L;
        long y = Math.abs((long) q) + (f & 0xff) + 1L;
        long mod;
        while (y != 0) {
            mod = r % y;
            r = y;
            y = mod;
        }
        // The int on the right is sign-extended to long before the xor, so a negative value sets
        // all upper 32 bits of the result.
        return r ^ (g ^ (Integer.rotateLeft(f, 30) ^ d));
    }

    /**
     * Same key form and counting as tallyHashedTokens, with different mixing. The words x, y and
     * mix are stirred in four passes per token. Then mix absorbs the token hash just before the
     * key is built, so a token's hash shapes its own suffix and carries into the next token's
     * state.
     */
    public Map<String, Integer> tallyHashedTokensAlt(String[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 62718833;
        int y = reverse ^ 0x03BD0371;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int k = 4;
            // The do-while runs with k = 4, 3, 2, 1, so it makes four passes.
            do {
                x ^= y >>> (mix & 31);
                mix ^= x ^ y;
            } while (--k > 0);
            x = y ^ mix ^ Integer.rotateRight(mix, y & 31);
            mix = x - h;
            String key = (arr[i] == null ? "" : arr[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(x, 26) - y ^ mix) & 31);
            Integer count = out.get(key);
            out.put(key, count == null ? 1 : count + 1);
        }
        return out;
    }

    /**
     * Scrambles one int with seed through the words a to g. The first lines fix the starting
     * values, and the two loops then stir x and e.
     */
    public int scramble(int value) {
        int a = seed ^ value;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 62718984;
        int b = reverseBytes ^ 0x03BD0408;
        int c = a + ((Integer.reverseBytes(seed) ^ b) - (Integer.lowestOneBit(a) ^ a));
        int mix = seed;
        int d = c + c * mix;
        int e = b ^ mix * 62718984;
        // x = d - x alternates: after one pass x is d - 62718984, and after two it is back to
        // 62718984. The four passes therefore leave x at its starting value.
        for (int i = 0; i < 4; i++) {
            x = d - x;
        }
        int f = Integer.rotateLeft(e, value & 31) ^ (d ^ Integer.bitCount(e));
        // Three rounds, each rebuilding e from x's lowest set bit, f and the previous e.
        for (int k = 0; k < 3; k++) {
            int g = Integer.lowestOneBit(x) ^ f ^ e;
            e = g - (Integer.rotateRight(x, f & 31) + Integer.rotateRight(g, seed & 31));
        }
        // The result xors f, x rotated left by 26, and the final e.
        return f ^ Integer.rotateLeft(x, 26) ^ e;
    }

    /**
     * Combines p and q with seed. One branch on p sets f and d, a three-pass loop folds p into f,
     * and the last line rotates the sum.
     */
    public int combineHash(int p, int q) {
        int a = q ^ p ^ seed;
        int b = Integer.reverse(a) ^ 0x03BD0313;
        int c = a ^ ((b + 62718739) * 907 ^ (0x03BD0313 | a));
        int d = 62718739 + c * p;
        // c - (c ^ c) is c - 0, so e equals c.
        int e = c - (c ^ c);
        int f;
        // (e ^ p) == e holds only when p is 0, so the first branch handles p = 0 alone.
        if ((e ^ p) == e) {
            f = e ^ ((b + e) * 931 ^ Integer.rotateLeft(d, e & 31));
            d = d & 0x264 ^ (seed | d) ^ ((b | f) ^ b & 0x23);
        } else {
            f = (e & 0x204 ^ (e | e)) + (seed + d) * 439;
        }
        int k = 3;
        do {
            // f - k <= f fails only when f - k wraps, that is when f is below Integer.MIN_VALUE +
            // k. Example: f = Integer.MIN_VALUE and k = 3 make f - k = 2147483645, which takes the
            // else branch.
            if (f - k <= f) {
                f = f & 0x1D2 ^ (f | p);
            } else {
                f = f * f + (f & 0x1CB ^ (f | k));
            }
        } while (--k > 0);
        // Precedence gives (rotateLeft(...) + b) ^ f.
        return Integer.rotateLeft(d + ((seed + f) * 87 + b * f), 26) + b ^ f;
    }

    /**
     * Spreads min(length, 64) steps over 11 buckets, adding a weight of 1 to 4, (y & 3) + 1, per
     * step. The buckets therefore sum to between n and 4n. A null or empty string gives eleven
     * zeros.
     */
    public int[] bucketChars(String s) {
        int a = seed;
        Integer.bitCount(a);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[11];
        int c = 62718542;
        int i = 0;
        while (i < n) {
            str.charAt(i);
            int t = Integer.reverse(seed) ^ c;
            int shift = a & 31;
            int x = c + (c * a - Integer.rotateLeft(c, shift));
            int y = t ^ t * t - ((seed | t) ^ t & 0x57);
            // Two passes. The rotation distance j - 1 is 1 on the first pass and 0 on the second.
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateRight(x, (j - 1) & 31) > a) {
                    y += a >> shift;
                } else {
                    y += x;
                }
            }
            c = x + x * a;
            // Clearing the sign bit before % 11 keeps idx in 0..10, since a negative operand would
            // give a negative remainder. Example: -5 & MAX_VALUE is 2147483643, and 2147483643 %
            // 11 is 8.
            int idx = ((Integer.rotateLeft(c, 18) + y ^ a) & Integer.MAX_VALUE) % 11;
            buckets[idx] += (y & 3) + 1;
            i++;
        }
        return buckets;
    }

    /**
     * Mixes value ^ seed with up to 64 characters, stepping from the last character to the first.
     * It returns (rotateLeft(c, 10) + b) ^ a. An empty or null string returns that fold of the
     * initial words.
     */
    public int digestString(String s, int value) {
        int a = value ^ seed;
        int b = Integer.bitCount(a) ^ 0x03BD037C;
        int c = 62718844;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int i = 0;
        while (i < n) {
            str.charAt(n - 1 - i);
            int j = 3;
            // Three passes. Within them c is fixed, so b gets the same value on every pass and
            // only a accumulates.
            do {
                b = Integer.bitCount(seed) ^ c;
                a = c - b - (a + b);
            } while (--j > 0);
            c ^= Integer.reverseBytes(b) ^ b;
            int mix = seed;
            a ^= Integer.rotateRight(a, mix & 31) ^ c * mix;
            // Four passes. Each pass either folds a square of a into a or grows b, depending on
            // how seed ^ c compares with a.
            for (int k = 0; k < 4; k++) {
                if ((seed ^ c) <= a) {
                    a ^= (c + a) * 391 ^ a * a;
                } else {
                    b += b - c;
                }
            }
            i++;
        }
        return Integer.rotateLeft(c, 10) + b ^ a;
    }

    /**
     * Groups up to 32 ints, read from last to first, under keys 0..11. Each stored value is v ^ b,
     * with b taken from the state after v was mixed in, not v itself. TreeMap iterates keys in
     * ascending order, and only keys that received a value appear. A null array gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x03BD0138;
        int c = 62718264;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int i = 0;
        while (i < n) {
            int v = arr[n - 1 - i];
            int d = b + ((b + a) * 923 - Integer.rotateRight(b, seed & 31));
            int g = d & 0x250 ^ (d | c);
            a ^= c * seed;
            int h = c - (Integer.lowestOneBit(seed) ^ c ^ (Integer.reverseBytes(v) ^ c));
            // 387 is odd, so (h + g) * 387 == 1 holds for exactly one value of h + g modulo 2^32.
            // Otherwise c = h + (a - 1).
            c = ((h + g) * 387 == 1) ? (h ^ a - g) : (h + (a - 1));
            for (int k = 3; k > 0; k--) {
                a ^= c * v;
                g ^= g - (k - 1) - (c + g);
            }
            b = g - (Integer.rotateLeft(g, c & 31) + seed * a);
            // Masking with MAX_VALUE before % 12 keeps the key in 0..11.
            int key = ((Integer.rotateLeft(c, 31) + b ^ a) & Integer.MAX_VALUE) % 12;
            // Each bucket list is created on its key's first use, then filled in input-reverse
            // order.
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ b);
            i++;
        }
        return groups;
    }

    /**
     * Mixes u and t with seed: a fixed loop grows b, a two-round loop stirs b and c, and the
     * result combines f, e and h.
     */
    public int mixTwo(int u, int t) {
        int a = t ^ u ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x03BD0282;
        int c = 62718594;
        int d = b - seed - (a + a) * 727;

        // d does not change inside this loop, so each pass adds the same amount, e ^ (e * 41), and
        // b grows by four times it, modulo 2^32.
        for (int i = 4; i > 0; i--) {
            int e = d + 62718594;
            b += e ^ e * 41;
        }
        int f = d + ((62718594 + b) * 29 - seed * 62718594);
        int rounds = 2;
        // The do-while runs with rounds = 2, 1, so it makes two passes.
        do {
            int g = (c + b) * 147;
            b = Integer.rotateRight(b, c & 31) ^ g;
            int mix = seed;
            // Shifts bind tighter than xor, so this is (c << s) ^ (b >>> s) with s = seed & 31.
            c = c << (mix & 31) ^ b >>> (mix & 31);
        } while (--rounds > 0);
        int h = Integer.reverse(u) ^ b;
        int e = (c + seed) * 81;
        // Precedence gives f ^ (rotateLeft(e, 3) + (h ^ (e + e))).
        return f ^ Integer.rotateLeft(e, 3) + (h ^ e + e);
    }

    /**
     * Scrambles value with seed in three stages: a four-pass loop, a branch on c - a, then a chain
     * of products and rotations.
     */
    public int scrambleOne(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x03BD0335;
        int c = 62718773;
        // i runs from 4 down to 1, so k = i - 1 runs from 3 to 0, and each pass compares b - k
        // with k.
        for (int i = 4; i > 0; i--) {
            int k = i - 1;
            if (b - k <= k) {
                c = (c ^ c) - (seed ^ b);
            } else {
                b -= Integer.rotateLeft(a, seed & 31) + (Integer.highestOneBit(seed) ^ b);
            }
        }
        int d;
        // The first branch runs only when c - a is exactly 20.
        if (c - a == 20) {
            c ^= Integer.rotateRight(c, b & 31);
            d = a ^ (a + b ^ (seed + b) * 979);
        } else {
            int shift = value & 31;
            d = Integer.rotateRight(b, shift) - Integer.rotateRight(a, shift);
        }
        // e takes d's low five bits, a rotation distance in 0..31.
        int e = d & 31;
        int f = b ^ ((c + value) * 661 ^ Integer.rotateLeft(b, e));
        int g = c ^ (f + d) * 329;
        int h = f - (Integer.rotateLeft(f, e) + f * value);
        int k = g + ((d ^ value) + (g - value));
        // Precedence gives (rotateLeft((k + h) ^ k, 7) - h) ^ d.
        return Integer.rotateLeft(k + h ^ k, 7) - h ^ d;
    }

    /**
     * Mixes u and t with seed into c, d, e and f. Two rounds then adjust e or d, depending on
     * whether d rotated by f's low five bits exceeds 18.
     */
    public int mixSalted(int u, int t) {
        int a = t ^ u ^ seed;
        int b = Integer.bitCount(a) ^ 0x03BD0307;
        int c = a - ((62718727 + a) * 615 + b * a);
        int d = 62718727 - c * b;
        int e = b - ((c << (d & 31)) - Integer.rotateRight(d, u & 31));
        int f = c - ((c + c) * 967 + (d - e));
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateRight(d, f & 31) > 18) {
                e ^= (Integer.highestOneBit(f) ^ e) - (Integer.bitCount(seed) ^ e);
            } else {
                d -= e + e;
            }
        }
        return Integer.rotateLeft(d, 19) ^ f ^ e;
    }

    /**
     * Derives one int per input (at most 32) from the mixed state and x, then insertion-sorts the
     * results. With asc true each value moves ahead of every smaller one, so the array ends in
     * non-increasing order: [1, 3, 2] becomes [3, 2, 1]. With asc false the order is
     * non-decreasing.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x03BD01DF;
        int c = 62718431;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int x = arr[i];
            a += a * a + (a ^ a);
            int t = c - (a + b) * 673;
            b += a * a - Integer.rotateRight(b, b & 31);
            c = t ^ ((t | t) ^ t & 0x89) + (t + t) * 639;
            // Parsed as (c - x) & 3, so the input value picks one of four branches.
            switch (c - x & 3) {
                case 0:
                    a += c + b;
                    break;
                case 1:
                    int shift = a & 31;
                    b += Integer.rotateRight(c, shift) ^ b << shift;
                    break;
                case 2:
                    c ^= a;
                    break;
                case 3:
                    c -= x + a;
                    break;
                default:
                    b ^= (x + b) * 57 - (Integer.reverse(seed) ^ c);
                    break;
            }
            out[i] = Integer.rotateLeft(c, 29) + b ^ a;
            i++;
        }
        for (int x = 1; x < n; x++) {
            int z = out[x];
            int j = x - 1;
            // j >= 0 is tested first, so out[-1] is never read when z moves to the front.
            while (j >= 0 && (asc ? out[j] < z : out[j] > z)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = z;
        }

        return out;
    }

    /**
     * Folds at most 16 rows by 16 columns into one long. Rows may have different lengths, and null
     * rows are skipped. Each row is read from its last kept column to its first.
     */
    public long foldMatrix(int[][] mat) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x03BD028D;
        int c = 62718605;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int k = 0; k < cols; k++) {
                    // A row of length 20 gives cols = 16, so reading starts at index 15 and
                    // columns 16 to 19 are ignored.
                    int v = mat[r][cols - 1 - k];
                    // c - c is 0, and ^ binds looser than -, so this is c ^= (b + b) * 869.
                    c ^= c - c ^ (b + b) * 869;
                    // (a - b) & 3 is in 0..3, and both 2 and 3 fall to default.
                    switch ((a - b) & 3) {
                        case 0:
                            b -= (a + c) * 991;
                            break;
                        case 1:
                            a ^= c;
                            break;
                        default:
                            b ^= b + v;
                            break;
                    }
                    int t = b - ((c ^ c) + (a + b) * 181);
                    b = t - ((a | v) ^ a & 0x220 ^ t >> (a & 31));

                    for (int q = 4; q > 0; q--) {
                        // c - a > c holds when a is negative and the subtraction does not wrap, or
                        // when a positive a makes c - a wrap past Integer.MIN_VALUE.
                        if (c - a > c) {
                            b ^= Integer.reverse(v);
                        } else {
                            c -= c + c;
                        }
                    }
                }
            }
        }
        // Same packing as foldLongs, with c rotated by 11 bits for the upper half.
        return (long) (Integer.rotateLeft(c, 11) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Returns running xors: out[i] is the xor of the packed longs for slots 0..i. out[i] ^ out[i -
     * 1] therefore recovers slot i's value, and out[0] is the first packed value, because acc
     * starts at 0. A null array gives an empty array.
     */
    public long[] prefixLongs(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x03BD0391;
        int c = 62718865;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        int i = 0;
        while (i < n) {
            int v = arr[i];
            int t = a - (c >> (b & 31) ^ (Integer.reverseBytes(a) ^ c));
            b ^= (b ^ c) + (c + seed);

            // A signed comparison of c, rotated by seed's low five bits, with the input v.
            if (Integer.rotateLeft(c, seed & 31) > v) {
                c = Integer.rotateLeft(b, seed & 31) - (Integer.bitCount(seed) ^ t);
                t = (t + b) * 605 ^ b - c;
            } else {
                c += (c >>> (v & 31)) + (b - v);
            }

            a = t + (Integer.reverseBytes(seed) ^ t);
            // The masked product lies in 0..3 and selects one of the branches below.
            int m = (a + a) * 477 & 3;
            switch (m) {
                case 0:
                    a -= (v ^ c) + (c + c) * 47;
                    break;
                case 1:
                    c += b * a;
                    break;
                default:
                    b ^= Integer.rotateRight(b, v & 31) ^ b - b;
                    break;
            }
            // Same hi/lo packing as foldLongs, xored into the accumulator.
            acc ^= (long) (Integer.rotateLeft(c, 29) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Mixes u and t with seed: a four-way switch adjusts c or b, two rounds stir a and d, and the
     * result rotates d.
     */
    public int mixRound(int u, int t) {
        int a = t ^ u ^ seed;
        int b = Integer.bitCount(a) ^ 0x03BD01A5;
        int rotateRight = Integer.rotateRight(b, 5);
        int mix = seed;
        int c = 62718373 + (rotateRight ^ (a + mix) * 921);

        // (a + b) & 3 is in 0..3, and each value has its own case.
        switch ((a + b) & 3) {
            case 0:
                c ^= a + a - (a >>> (a & 31));
                break;
            case 1:
                c -= (a >> (a & 31)) + u * a;
                break;
            case 2:
                c += u * c ^ a + a;
                break;
            case 3:
                b -= b - u;
                break;
            default:
                c += a + c;
                break;
        }

        // Precedence gives c ^ ((mix + b) * 703 + (b - a)).
        int d = c ^ (mix + b) * 703 + (b - a);
        for (int i = 0; i < 2; i++) {
            a = a ^ d ^ b - seed;
            // b ^ b is zero, so this is d ^= (b + a) * 767.
            d ^= (b + a) * 767 ^ (b ^ b);
        }
        int e = a + Integer.rotateLeft(b, b & 31);
        return Integer.rotateLeft(d, 15) ^ e ^ b;
    }

    /**
     * Mixes value ^ seed with up to 64 characters, from last to first. It returns (rotateLeft(c,
     * 24) + b) ^ a.
     */
    public int hashString(String s, int value) {
        int a = value ^ seed;
        int b = Integer.bitCount(a) ^ 0x03BD0133;
        int c = 62718259;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        int i = 0;
        while (i < n) {
            char ch = str.charAt(n - 1 - i);
            c -= Integer.lowestOneBit(seed) ^ a ^ (c + a) * 989;
            int twice = c + c;
            // Precedence gives (a - ch) ^ twice, so the character enters through d.
            int d = a - ch ^ twice;
            int e = d + (a * d - ((c | d) ^ c & 0x25D));
            int f = e + c - twice;
            a = f ^ ((c | f) ^ c & 0x128 ^ Integer.rotateLeft(e, c & 31)) ^ seed + e;
            // b is rebuilt without reading its previous value. The final b therefore reflects only
            // the last step, the one for the string's first character.
            b = (Integer.highestOneBit(ch) ^ c) + Integer.rotateLeft(e, seed & 31) + e;
            i++;
        }

        return Integer.rotateLeft(c, 24) + b ^ a;
    }

    /**
     * Builds a new map whose keys are prefix + key + the unsigned hex of a mixed word, one to
     * eight lowercase digits (-1 gives "ffffffff"). Values pass through String.valueOf, so a null
     * value or key becomes "null". Input iteration order is kept. If two built keys coincide, the
     * later value replaces the earlier but keeps the first position. A null map gives an empty
     * map, and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pfx) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x03BD02A5;
        int c = 62718629;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;

        String p = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Precedence gives c ^ ((b - c) + k.hashCode() * a), so the key's hash enters here.
            int h = c ^ b - c + k.hashCode() * a;
            a += b * a;
            c = h + (((seed | h) ^ h & 0x101) - Integer.rotateLeft(h, h & 31));
            if ((b + a) * 885 < b) {
                int t = b ^ (c + a) * 653;
                b = t - (Integer.highestOneBit(t) ^ a);
            } else {
                c += Integer.rotateRight(b, a & 31);
            }

            // Precedence gives (rotateLeft(c, 18) + b) ^ a.
            int idx = Integer.rotateLeft(c, 18) + b ^ a;
            out.put(p + k + Integer.toHexString(idx), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same splitting rule as splitChunks: characters are read from last to first, and a piece
     * closes when bit 1 of ((rotateLeft(c, 29) - b) ^ a) is clear. The mixing differs, and here
     * the full character value enters t.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x03BD0283;
        int c = 62718595;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = str.charAt(n - 1 - i);
            int shift = a & 31;
            int t = c - ((a + ch) * 653 - (a >>> shift));
            b += b - a + (b ^ a);
            if (a << (seed & 31) != t) {
                t -= b - seed ^ (b ^ a);
            } else {
                b -= Integer.lowestOneBit(t) ^ a;
            }
            c = Integer.rotateRight(t, shift) + (t & 0x2CF ^ (t | a));

            // Two passes. Each either xors c with a term built from the character or adds a ^ b.
            for (int k = 2; k > 0; k--) {
                if ((c + c) * 839 >= b) {
                    c ^= ((a | ch) ^ a & 0x1DD) - (seed + a) * 681;
                } else {
                    c += a ^ b;
                }
            }

            buf.append(ch);
            if ((2 & (Integer.rotateLeft(c, 29) - b ^ a)) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0)
            parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits like splitChunks, reading from last to first, but returns the ArrayList it built, so
     * callers get a modifiable list.
     */
    public List<String> splitWordList(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x03BD01F6;
        int c = 62718454;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = str.charAt(n - 1 - i);
            int t = c + (a + c) * 513;
            // a ^ a - a is a ^ 0, which is a, so this step multiplies a by seed. After the first
            // character a is seed * seed, modulo 2^32.
            a = (a ^ a - a) * seed;
            int u = t + (t - a);
            b += u + ch + (b - u);
            // u ^ (u ^ b) equals b, so c takes b's new value.
            c = u ^ (u ^ b);
            buf.append(ch);
            if (((Integer.rotateLeft(c, 16) ^ a ^ b) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0)
            parts.add(buf.toString());
        return parts;
    }

    /**
     * Same output form as prefixMapKeys, with different mixing. The key's hash enters only through
     * hh = h | a.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String pfx) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x03BD0460;
        int c = 62719072;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;

        String p = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = c + (a * c ^ b + b);
            int u = (b << (b & 31)) + b * t;
            b = (t + u) * 117 ^ u;
            for (int i = 0; i < 3; i++) {
                a ^= ((b | a) ^ b & 0x9B) + Integer.rotateLeft(a, seed & 31);
                // At i = 0 this leaves b unchanged, at i = 1 it sets b to 0, and at i = 2 it keeps
                // 0, so b leaves the loop as 0.
                b -= b * i;
            }
            int[] tt = new int[4];
            c = t + (b + a) ^ (Integer.reverseBytes(b) ^ b);
            tt[0] = b * a;
            int hh = h | a;
            tt[1] = a & 0x302 ^ hh;
            tt[2] = hh ^ a & 0x148;
            tt[3] = (c | c) ^ c & 0x3CE;
            for (int i = 0; i < 4; i++) {
                a += Integer.reverseBytes(tt[i]) ^ c;
            }
            // Precedence gives (rotateLeft(c, 2) - b) ^ a.
            int idx = Integer.rotateLeft(c, 2) - b ^ a;
            out.put(p + k + Integer.toHexString(idx), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by m / (|b| + 1), where m is a masked word plus 1, in
     * 1..128, and the denominator is at least 1. Signs are kept, zero stays zero, and NaN and
     * infinity pass through as NaN and infinity. Example: 2.0 with m = 4 and b = -3 gives 2.0 * 4
     * / 4 = 2.0.
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x03BD0460;
        int c = 62719072;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern; 1.0, for example, has a
            // low half of 0. doubleToLongBits maps every NaN to one pattern.
            int bits = (int) Double.doubleToLongBits(in[i]);

            // Four passes, with j from 4 down to 1.
            for (int j = 4; j > 0; j--) {
                if ((b + (j - 1)) * 111 < c) {
                    a -= (Integer.highestOneBit(bits) ^ c) - (b ^ b);
                } else {
                    b += Integer.rotateLeft(b, a & 31);
                }
            }

            int t = a ^ Integer.rotateLeft(a, seed & 31);
            int u = b + (b - bits + (bits ^ t));
            b = u + t ^ c + u;
            a = t + (Integer.reverseBytes(b) ^ t);
            for (int k = 0; k < 3; k++) {
                if (b >>> (seed & 31) >= a) {
                    c ^= b;
                } else {
                    c -= (b >> (k & 31)) - (a + c) * 909;
                }
            }

            // Math.abs on the double avoids the int overflow that abs would hit when b is
            // Integer.MIN_VALUE.
            out[i] = in[i] * (((Integer.rotateLeft(c, 11) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling formula as scaleDoubles, with different mixing and a 15-bit rotation. Results
     * go to a new array, and src is only read.
     */
    public double[] scaleDoublesAlt(final double[] src) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x03BD03FF;
        int c = 62718975;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] dst = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(src[i]);

            if (a << (a & 31) >= c) {
                b ^= c - bits - (b - a);
                c ^= (c + c) * 501;
            } else {
                a = (b ^ c) - (b - seed);
            }

            int t = b - c + a * a;
            c += bits + a + Integer.rotateRight(t, seed & 31);
            // A rotation equals its input when the distance is 0, or when c is 0 or -1.
            if (Integer.rotateRight(c, seed & 31) != c) {
                t += Integer.rotateRight(t, t & 31) - Integer.rotateRight(a, c & 31);
            } else {
                a += (c + t) * 99 + (a + t);
            }
            a ^= t ^ t;
            b = t ^ (a + c) * 73;

            dst[i] = src[i] * (((Integer.rotateLeft(c, 15) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return dst;
    }

    /**
     * Derives up to 32 mixed ints, then selection-sorts them. With asc true, each pass picks the
     * largest remaining value, giving non-increasing order: [2, 5, 1] becomes [5, 2, 1]. With asc
     * false the order is non-decreasing. The swap also runs when best equals i, which leaves the
     * array unchanged.
     */
    public int[] selectSortInts(int[] arr, boolean asc) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x03BD010F;
        int c = 62718223;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = (c ^ Integer.reverseBytes(seed)) - b * b + (x + b);
            int shift = b & 31;
            // An arithmetic shift raises a negative t toward -1, so this test holds only when t <
            // -1 and shift is nonzero.
            if (t >> shift > t) {
                t = t - t + a * seed;
                a += (b << (t & 31)) + ((seed | a) ^ a & 0x3E1);
            } else {
                a += Integer.rotateLeft(a, shift) ^ (t ^ t);
            }
            c = t + ((a ^ t) + (b + a));

            out[i] = Integer.rotateLeft(c, 16) ^ a ^ b;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first of several equal candidates.
                if (asc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts tokens under trimmed-token keys with a hex suffix from 0 to 1f. c absorbs (h + r) *
     * 935 for each token, so every token's hash shifts the suffixes of later tokens.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int b = Integer.reverse(seed) ^ 0x03BD0345;
        int c = 62718789;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            Integer.lowestOneBit(seed);
            Integer.lowestOneBit(b);
            for (int k = 0; k < 3; k++) {
            }
            // q combines b and c, each rotated by seed's low five bits, in opposite directions.
            int q = Integer.rotateRight(b, seed & 31) + Integer.rotateLeft(c, seed & 31);
            int r = q ^ (q + q) * 177 - ((c | c) ^ c & 0x367);
            c ^= (h + r) * 935;
            int idx = Integer.rotateLeft(c, 13) - b ^ r;

            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(idx & 31);
            Integer count = out.get(key);
            out.put(key, count == null ? 1 : count + 1);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading from last to first. Each long is first reduced
     * to its high half xored with its low half.
     */
    public long foldLongsReverse(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x03BD0437;
        int c = 62719031;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int bits = (int) (v ^ v >>> 32);
            int q = a ^ (a + bits) * 175 - (Integer.reverse(a) ^ c);
            int twice = b + b;
            int r = q - (twice * 765 + (b ^ bits));
            int s = c ^ (r & 0x13 ^ (r | r));
            int k = 4;
            int t;
            // w is the same on every pass, so only the last pass, with k = 1, decides t: t =
            // rotateRight(w, 1) + (w ^ lowestOneBit(seed)).
            do {
                int w = twice * 967 + ((b | b) ^ b & 0x1B1);
                t = Integer.rotateRight(w, k & 31) + (w ^ Integer.lowestOneBit(seed));
            } while (--k > 0);
            int u;
            // Compares b * s with the folded bits as signed ints, and the product may wrap.
            if (b * s < bits) {
                u = (t + t) * 611 - Integer.rotateRight(s, t & 31);
                b += b * u + (t - u);
            } else {
                u = s + bits * b;
            }
            a = Integer.rotateLeft(b, t & 31) + (Integer.reverseBytes(seed) ^ b) + t;
            c = u - (b + u) * 389;
        }

        // Same hi/lo packing as foldLongs, with a 16-bit rotation.
        return (long) (Integer.rotateLeft(c, 16) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Returns one output character per kept input character (at most 64), built from last to
     * first. Each code is (mixed & 63) + 32, so output lies between space (32) and underscore
     * (95). A null or empty string gives "".
     */
    public String encodeChars(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x03BD0323;
        int c = 62718755;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = str.charAt(n - 1 - i);
            int rotateLeft = Integer.rotateLeft(a, c & 31);
            int x = a - (Integer.reverse(ch) ^ c ^ rotateLeft);

            int k = 2;
            // The do-while runs with k = 2, 1, so it makes two passes.
            do {
                int t = c ^ b - seed + (c >>> (b & 31));
                c = t - (x << (t & 31));
            } while (--k > 0);
            // Three passes, each adding to b and reducing x by x ^ c.
            for (int t = 3; t > 0; t--) {
                b += (seed + c) * 827;
                x -= x ^ c;
            }

            b += (c >>> (c & 31)) + (b - c);
            c = c & 0x3BE ^ (seed | c) ^ ((x | c) ^ x & 0x16B);
            a = x + ((b | c) ^ b & 0x385);

            int code = ((Integer.rotateLeft(c, 26) - b ^ a) & 63) + 32;
            sb.append((char) code);
            i++;
        }
        return sb.toString();
    }

    /**
     * Produces one int per input slot, for at most 32 slots. The input's low five bits set the
     * shift applied to b inside the inner loop.
     */
    public int[] mixArray(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x03BD031E;
        int c = 62718750;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int t = arr[i];
            int d = (seed + c) * 681 + (c + b) * 505;
            int j = 3;
            // The do-while runs with j = 3, 2, 1, so it makes three passes, each adding d + d to
            // a.
            do {
                d += b >>> (t & 31);
                a += d + d;
            } while (--j > 0);
            b = Integer.bitCount(b + a * a) ^ a;

            int k = 3;
            // Three checks. b changes only when a, rotated by b's low five bits, is at most 18.
            while (k > 0) {
                if (Integer.rotateRight(a, b & 31) <= 18) {
                    b -= a + b ^ (seed ^ a);
                }
                k--;
            }

            // c is rebuilt from seed and b alone.
            c = (Integer.reverseBytes(seed) ^ b) + (seed + b);
            out[i] = Integer.rotateLeft(c, 24) ^ a ^ b;
        }
        return out;
    }

    /**
     * Same key form and counting as tallyHashedTokens. Here the token hash enters through c, a
     * and, on one branch, b, so later suffixes depend on earlier tokens.
     */
    public Map<String, Integer> tallyTokensSalted(String[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x03BD044A;
        int c = 62719050;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            switch ((b + b) & 3) {
                case 0:
                    b = Integer.rotateLeft(c, c & 31);
                    break;
                case 1:
                    c += (b >>> (b & 31)) - (a >>> (a & 31));
                    break;
                case 2:
                    b -= (a + h) * 397;
                    break;
                default:
                    c ^= c;
                    break;
            }

            int cur = seed;
            c += c * cur + b * h;
            // A signed comparison of c - cur with 19, where the subtraction may wrap.
            if (c - cur < 19) {
                b = a * cur ^ c - cur;
            } else {
                a -= Integer.rotateLeft(c, c & 31);
            }
            a ^= h ^ c;
            b ^= seed + a;

            // Only the low five bits of the mixed word become the suffix, from "0" to "1f".
            int key_part = (Integer.rotateLeft(c, 19) ^ a ^ b) & 31;
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(key_part);

            Integer prev = out.get(key);
            out.put(key, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * count is clamped to 0..64, so -3 gives an empty list and 100 gives 64 entries. count also
     * seeds a, so different counts give different sequences, not just longer or shorter ones.
     */
    public List<Long> expandLongs(int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x03BD01E5;
        int c = 62718437;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int t = b - (((c | c) ^ c & 0x28E) - Integer.rotateRight(c, c & 31));
            c -= Integer.rotateRight(c, a & 31);
            b = t + ((a | i) ^ a & 0xC3) ^ c - i + ((c | c) ^ c & 0x17F);
            // A signed test that also holds for every negative c + c, including wrapped ones.
            if (c + c < 16) {
                b = a >>> (b & 31) ^ (c + a) * 457;
                a ^= Integer.rotateLeft(c, i & 31);
            } else {
                a = seed * b;
            }
            // Same hi/lo packing as foldLongs, boxed into a Long.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 31) + b ^ a) << 32 ^ c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements where the mixed test equals target, or -1
     * if none does. Later matches overwrite idx, so matches at 2 and 5 give 5. target also seeds
     * b, so the mixing itself changes with target.
     */
    public int findIndex(int[] arr, int target) {
        int b = Integer.reverseBytes(seed ^ target) ^ 0x03BD014B;
        int c = 62718283;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] tt = new int[4];
            int value = arr[i];
            int t = b * value;
            int shift = t & 31;
            b = Integer.rotateLeft(c, shift) - Integer.rotateLeft(t, value & 31);
            tt[0] = t + c;
            tt[1] = (b + t) * 671;
            tt[2] = Integer.reverseBytes(seed) ^ t;
            tt[3] = seed * b;

            for (int k = 0; k < 4; k++) {
                b = b + b + Integer.rotateLeft(t, tt[k] & 31);
            }

            c = c & 0x309 ^ (c | t) ^ Integer.rotateLeft(t, shift);

            // Precedence gives t ^ (rotateLeft(c, 6) - b).
            if ((t ^ Integer.rotateLeft(c, 6) - b) == target)
                idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters front to back, so joining the pieces gives that prefix
     * unchanged. A piece closes when the low two bits of d are both zero. A non-empty remainder
     * becomes the last piece.
     */
    public String[] splitOnCondition(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x03BD0444;
        int c = 62719044;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = str.charAt(i);
            int t = a ^ a;
            c ^= t + t;
            for (int k = 0; k < 2; k++) {
                // Two passes, comparing c ^ seed with k, which is 0 and then 1.
                if ((c ^ seed) > k) {
                    c += Integer.rotateRight(b, seed & 31) ^ ((b | seed) ^ b & 0x36C);
                } else {
                    a = ((a | b) ^ b & 0x183) + (c ^ k);
                }
            }
            a -= b ^ a;
            // Three identical subtractions, since seed and b do not change inside the loop.
            for (int k = 0; k < 3; k++) {
                c -= Integer.reverseBytes(seed) ^ b;
            }

            b = (a + a) * 681;
            buf.append(ch);
            int d = Integer.rotateLeft(c, 14) ^ a ^ b;
            if ((d & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0)
            parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes value ^ seed with up to 64 characters, front to back. The character enters only as the
     * shift ch & 31, so 'a' and 'A', which both give 1, produce the same state.
     */
    public int hashStringSeeded(String s, int value) {
        int a = value ^ seed;
        int b = Integer.bitCount(a) ^ 0x03BD0274;
        int c = 62718580;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = a + (b + b);
            int mix = seed;
            // Combines the rotated t, seed and c into u, which then feeds w and becomes the new c.
            int u = c - ((t + mix) * 933 + (t << (ch & 31))) - (b + t - (t - mix));
            int w = t - ((u ^ t) + (Integer.reverse(u) ^ u));
            c = u ^ ((u | u) ^ u & 0x2AA);
            b ^= w * b ^ ((w | c) ^ w & 0x62);
            a = w - b * b;
        }
        return Integer.rotateLeft(c, 17) - b ^ a;
    }

    /**
     * Splits like splitChunks, reading from last to first, but a piece closes when bits 0 and 2 of
     * d are both clear (d & 5 == 0).
     */
    public String[] splitCharsAlt(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x03BD0496;
        int c = 62719126;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = a + a * b;
            for (int k = 0; k < 3; k++) {
                // Three passes. Each replaces t with (b + c) * 489 - (t + t), modulo 2^32.
                t -= t + t - (b + c) * 489;
            }
            int u = b + (seed + t ^ c * seed);
            b = u + (u - u + (t + ch) * 625);
            c ^= Integer.lowestOneBit(ch);
            int rounds = 2;
            do {
                if ((c + c) * 257 != rounds) {
                    b ^= b >>> (b & 31);
                }
            } while (--rounds > 0);
            // b - b is 0, so a is reset to zero after every character.
            a = b - b;
            buf.append(ch);
            int d = Integer.rotateLeft(c, 6) - b ^ a;
            if ((d & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0)
            parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads up to 64 characters, read from last to first, over 6 buckets, adding a weight of 1
     * to 4, (b & 3) + 1, per character. A null or empty string gives six zeros.
     */
    public int[] bucketHistogram(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x03BD0382;
        int c = 62718850;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            a += (c + ch) * 939;
            int k = 4;
            // The do-while runs with k = 4, 3, 2, 1, so it makes four passes.
            do {
                if ((Integer.reverseBytes(b) ^ b) <= b) {
                    a += c - c;
                } else {
                    b += a + k - (c >>> (k & 31));
                }
            } while (--k > 0);
            c -= (b + c) * 175;
            b += b * c + Integer.rotateRight(c, ch & 31);
            Integer.rotateLeft(b, seed & 31);
            for (int j = 0; j < 4; j++) {
                a ^= Integer.rotateRight(b, a & 31);
            }
            // Clearing the sign bit keeps d non-negative, so d % 6 is a valid index in 0..5.
            int d = (Integer.rotateLeft(c, 8) ^ a ^ b) & 0x7FFFFFFF;
            int idx = d % 6;
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same histogram shape as bucketHistogram, but characters are read front to back with
     * different mixing.
     */
    public int[] bucketHistogramAlt(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x03BD035E;
        int c = 62718814;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t;
            // pick a formula based on (c + a) & 3
            switch ((c + a) & 3) {
                case 0:
                    b = c - b;
                    t = (a + ch) * 455;
                    break;
                case 1:
                    t = (Integer.reverseBytes(seed) ^ c) - (c - seed);
                    break;
                default:
                    t = ((b | c) ^ b & 0xC3) + Integer.rotateLeft(b, a & 31);
                    break;
            }
            // Precedence gives (c - ((b ^ t) + ch) * 401) ^ ((seed + a) * 755).
            c = c - ((b ^ t) + ch) * 401 ^ (seed + a) * 755;
            Integer.reverse(c);
            int u = (Integer.reverse(a) ^ c) + c * a;
            b = u + (ch ^ u ^ (c ^ c));

            // The sign bit is cleared so that idx % 6 stays in 0..5.
            int idx = (Integer.rotateLeft(c, 24) - b ^ a) & 0x7FFFFFFF;
            int bidx = idx % 6;
            buckets[bidx] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rewrites keys, not values: each output key is prefix + key + the unsigned hex of a mixed
     * word, and values pass only through String.valueOf. a and b evolve from seed alone, never
     * from the entry, so the suffix depends only on the entry's position. Null map and prefix are
     * handled as in prefixMapKeys.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String pfx) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x03BD03B7;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;

        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = a ^ b - a - (b >> (a & 31));
            int u = t + (b ^ (Integer.reverseBytes(seed) ^ t));
            b = seed + u;
            int rotateLeft = Integer.rotateLeft(b, u & 31);
            a = rotateLeft ^ rotateLeft >>> (seed & 31);

            // Precedence gives (rotateLeft(62718903, 23) + b) ^ a, and the rotated constant is the
            // same for every entry.
            int idx = Integer.rotateLeft(62718903, 23) + b ^ a;
            out.put(p + k + Integer.toHexString(idx), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs, then insertion-sorts them with the same order rule as sortInts: asc
     * true gives non-increasing order, asc false non-decreasing.
     */
    public int[] sortMixedInts(int[] arr, boolean asc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x03BD0316;
        int c = 62718742;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Three passes. The input's low five bits set the rotation of c.
            for (int k = 3; k > 0; k--) {
                a = a - Integer.rotateLeft(c, x & 31) + (c << (c & 31) ^ b >>> (seed & 31));
            }
            a -= a * a;
            int t = c - (a + c) * 537;
            c = t ^ ((b | a) ^ b & 0x2E1) - seed * t;
            out[i] = Integer.rotateLeft(c, 13) - b ^ a;
        }

        for (int x = 1; x < n; x++) {
            int z = out[x];
            int j = x - 1;
            while (j >= 0 && (asc ? out[j] < z : out[j] > z)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = z;
        }
        return out;
    }

    /**
     * Mixes u and t into c, d, f and g, then takes the gcd of |u| + (d & 0xFF) + 1 and |t| + (c &
     * 0xFF) + 1, as in pairHash. The gcd is xored with a word from g, c and d.
     */
    public long mixPairGcd(int u, int t) {
        int a = u ^ t ^ seed;
        int c = 62718654;
        int b = Integer.reverseBytes(a) ^ 0x03BD02BE;
        int d = b + u - (a * a - seed);
        int e = b - (d - b ^ d >>> (b & 31));
        int f = e - ((d + d) * 545 - (e - u));
        for (int i = 0; i < 2; i++) {
            // The first branch runs only when (d + f) * 303 equals the pass number, 0 or 1.
            if ((d + f) * 303 == i) {
                d -= Integer.rotateLeft(f, d & 31) - (c >>> (seed & 31));
            } else {
                int mix = seed;
                c ^= d - mix + (mix + d);
            }
        }
        int g = d + c ^ f;

        long x = Math.abs((long) u) + (d & 0xFF) + 1L;
        long y = Math.abs((long) t) + (c & 0xFF) + 1L;
        long r = x;
        long m;
        while (y != 0) {
            m = r % y;
            r = y;
            y = m;
        }
        // The int term is sign-extended to long before the xor.
        return r ^ (g ^ (Integer.rotateLeft(c, 25) ^ d));
    }

    /**
     * Counts tokens under trimmed-token keys with a hex suffix from 0 to 1f. The token hash enters
     * t, a and b, so suffixes depend on every earlier token.
     */
    public Map<String, Integer> tallyTokensMixed(String[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x03BD0493;
        int c = 62719123;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            int t;
            switch ((c + c) & 3) {
                case 0:
                    t = b ^ ((a + a) ^ (c ^ h));
                    break;
                case 1:
                    t = b ^ ((c | h) ^ (c & 0xE0));
                    break;
                default:
                    t = b - (a + h + ((seed | b) ^ b & 0x3D6));
                    break;
            }

            int u = (Integer.bitCount(t) ^ c) - (c ^ a);
            // A signed comparison of rotated t with 26.
            if (Integer.rotateRight(t, u & 31) <= 26) {
                t += Integer.reverse(seed) ^ a;
                c = t - a ^ u;
            } else {
                c = u - (t << (t & 31));
            }
            a ^= c * h + (seed ^ a);
            int w = t - a * t;
            b = w + ((h ^ c) + c * w);

            int idx = Integer.rotateLeft(c, 29) + b ^ a;
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((idx & 31));
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, read from last to first, into characters from space (32) to
     * underscore (95). Each output character is (mixed & 63) + 32.
     */
    public String encodeString(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x03BD03A3;
        int c = 62718883;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            b -= ((c | c) ^ c & 0x3BD) - (Integer.lowestOneBit(a) ^ b);

            int d;
            int e;
            // b * ch == ch holds when (b - 1) * ch is 0 modulo 2^32, for example when b is 1 or ch
            // is 0.
            if (b * ch == ch) {
                b -= c << (a & 31);
                d = (c + b) * 177;
                e = (c | ch) ^ c & 0x273;
            } else {
                d = Integer.highestOneBit(a) ^ c;
                e = Integer.highestOneBit(seed) ^ a;
            }

            a -= d ^ e;
            // Precedence gives c - (ch * a + (seed + a) * 31), so the character enters c here.
            int t = c - (ch * a + (seed + a) * 31);
            c = t + ((t | t) ^ t & 0x3E);

            int tmp = (Integer.rotateLeft(c, 25) ^ a ^ b) & 63;
            sb.append((char) (tmp + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running xors of packed longs, like prefixLongs: out[i] ^ out[i - 1] recovers slot
     * i's packed value.
     */
    public long[] expandLongsAlt(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x03BD0385;
        int c = 62718853;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int t = arr[i];
            int tt = b ^ b * a;
            // The masked value is in 0..3, and each value has its own case.
            switch ((c >>> (tt & 31)) & 3) {
                case 0:
                    a -= (Integer.reverse(tt) ^ a) - (tt + a);
                    break;
                case 1:
                    a ^= Integer.reverseBytes(tt) ^ a;
                    break;
                case 2:
                    a -= seed * a - tt * c;
                    break;
                default:
                    c += (c + tt) * 901;
                    break;
            }
            for (int k = 1; k > 0; k--) {
                if ((c ^ a) == tt) {
                    a += (c ^ c) + c * tt;
                } else {
                    c -= (tt | tt) ^ tt & 0x35D;
                }
            }
            a = tt - c;
            // The input value t enters the state only here, through b.
            b = tt + (((t | a) ^ a & 0xB7) - (tt >>> (a & 31)));
            // Same hi/lo packing as foldLongs, xored into acc.
            acc ^= (long) (Integer.rotateLeft(c, 23) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns at most 32 bytes, one per input byte. A null array gives an empty array.
     */
    public byte[] scrambleBytes(byte[] buf, int value) {
        int a = value ^ seed;
        int b = 62718658;
        int c = Integer.reverseBytes(a) ^ 0x03BD02C2;
        int n = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte bb = buf[i];
            if ((((b | b) ^ b & 0x37E) & 3) == 0) {
                b += (Integer.reverse(c) ^ b) + (b - a);
            }
            int twice = c + c;
            a = Integer.bitCount(b) ^ b ^ twice;
            int k = 4;
            int t;
            // Only b and k feed t, so only the last pass, with k = 1, decides its value.
            do {
                t = (b | k) ^ b & 0x2C9;
            } while (--k > 0);
            // The input byte is sign-extended to int before the subtraction.
            c = t - bb ^ t;
            // The byte cast keeps the low 8 bits, so 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(b, 17) + c ^ a);
            i++;
        }
        return out;
    }

    /**
     * Mixes u and t into the words c to g. It then takes the gcd of |u| + (d & 0xFF) + 1 and |t| +
     * (f & 0xFF) + 1, as in pairHash, and xors it with a word built from d, f and g.
     */
    public long mixPairAlt(int u, int t) {
        int a = u ^ t ^ seed;
        int b = 0x03BD0377 ^ Integer.reverseBytes(a);
        // Precedence gives (seed + a) ^ (a >> (u & 31)).
        int c = seed + a ^ a >> (u & 31);
        int d = a - (c + c);
        int e = b - (Integer.highestOneBit(b) ^ c ^ (b ^ u));
        int f = c + (((d | u) ^ d & 0x33D) - (Integer.highestOneBit(c) ^ c));
        int g = e ^ (f * f ^ ((seed | d) ^ d & 0x32F));
        int k = 3;
        // The do-while runs with k = 3, 2, 1, so it makes three passes.
        do {
            g -= (d | d) ^ d & 0x190;
            f += (f + k) * 669;
        } while (--k > 0);

        long x = Math.abs((long) u) + (d & 0xFF) + 1L;
        long y = Math.abs((long) t) + (f & 0xFF) + 1L;
        long r = x;
        long m;
        while (y != 0) {
            m = r % y;
            r = y;
            y = m;
        }
        // Precedence gives r ^ (d ^ (rotateLeft(f, 4) - g)), with the int sign-extended to long.
        return r ^ (d ^ Integer.rotateLeft(f, 4) - g);
    }

    /**
     * Mixes u and t with seed. It then takes the gcd of |u| + (k & 0xFF) + 1 and |t| + (h & 0xFF)
     * + 1 and xors it with a word built from k, h and f.
     */
    public long mixPairWide(int u, int t) {
        int a = u ^ t ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x03BD0450;
        int c = 62719056;
        // Three passes, with i from 3 down to 1, and i - 1 is added to c on each.
        for (int i = 3; i > 0; i--) {
            a = c - u + (b + c) * 305;
            c += a + (i - 1);
        }
        int d = a - ((seed + b) * 633 - (b + u) * 17);
        int e = c + (d - u - ((b | u) ^ b & 0x1C3));
        int n2 = 4;
        // Four passes. Each either sets b from d rotated by its own low bits or xors e.
        do {
            if ((b + e) * 901 < d) {
                b = Integer.rotateLeft(d, d & 31);
            } else {
                e ^= seed + b ^ d - e;
            }
        } while (--n2 > 0);
        int f = b ^ (Integer.bitCount(u) ^ b);
        int g = d + d;
        // h is 4 * d modulo 2^32, so the low two bits of h & 0xFF are zero.
        int h = g + g;
        // d - (seed + d) reduces to -seed modulo 2^32, so x uses the low byte of -seed.
        int k = d - (seed + d);

        long x = Math.abs((long) u) + (k & 0xFF) + 1L;
        long y = Math.abs((long) t) + (h & 0xFF) + 1L;
        long r = x;
        long m;
        while (y != 0) {
            m = r % y;
            r = y;
            y = m;
        }
        return r ^ (k ^ Integer.rotateLeft(h, 9) ^ f);
    }

    /**
     * Mixes u and t with seed through one conditional step, then combines a, c and d.
     */
    public int mixPairNarrow(int u, int t) {
        int a = t ^ u ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x03BD0152;
        for (int i = 1; i > 0; i--) {
            // Precedence gives (0x03BD0152 | b) ^ 0x10, compared as a signed int with 31.
            if (((0x03BD0152 | b) ^ 0x10) <= 31) {
                b -= Integer.bitCount(seed) ^ b ^ (Integer.reverse(seed) ^ a);
            } else {
                a += 62718290 - a;
            }
        }
        int c = 125436580 - b * u;
        int d = 62718290 + Integer.rotateRight(62718290, c & 31);
        // Precedence gives a ^ (rotateLeft(d - d * d, 24) + (((a + c) * 923) ^ c)).
        return a ^ Integer.rotateLeft(d - d * d, 24) + ((a + c) * 923 ^ c);
    }

    /**
     * Passes y through finalizeInt on a new MixHasher3 instance, xors the result with seed, and
     * mixes it through t1 to t5.
     */
    public int scrambleInt(final int y) {
        int b = new MixHasher3().finalizeInt(y);
        int a = seed ^ b;
        Integer.reverse(a);
        int t1 = Integer.reverseBytes(seed) ^ 0x03BD0342 ^ ((a + a) * 235 ^ 0x03BD0300);
        int t2 = a + t1;
        // The ternary picks one of two terms; the result is ORed with 0x03BD0342, then xored with
        // 0x200, and added to a.
        int t3 = a + (((t2 * 259 != 62718786 ? Integer.rotateRight(t1 ^ t2, 2)
                : t1 + ((a >>> (b & 31)) - ((a | t1) ^ a & 0x321))) | 0x03BD0342) ^ 0x200);
        int t4 = 62718786 - seed;
        int t5 = Integer.rotateLeft(t3, b & 31) ^ t4;
        // Precedence gives t3 ^ (rotateLeft(62718786, 8) + t5).
        return t3 ^ Integer.rotateLeft(62718786, 8) + t5;
    }

    /**
     * Mixes u and t with seed. It then takes the gcd of |u| + (a & 0xFF) + 1 and |t| + (v3 & 0xFF)
     * + 1 and xors it with a word built from a, v3 and c.
     */
    public long mixPairLong(int u, int t) {
        int a = u ^ t ^ seed;
        int b = Integer.reverse(a) ^ 0x03BD03DB;
        int k = 3;
        do {
            // b >> 27 equals b only when b is 0 or -1, so any other b takes the first branch.
            if (b >> 27 != b) {
                b += (a << (b & 31)) + (Integer.highestOneBit(b) ^ 0x03BD03DB);
            } else {
                b -= 0x03BD03DB ^ b;
            }
        } while (--k > 0);
        int c = b + (Integer.bitCount(u) ^ 0x03BD03DB);
        int v1 = 62718939 - (c ^ u);
        int v2 = v1 - (c + v1 + (c ^ a));
        int v3 = v2 - (((a | c) ^ a & 0x1EC) - (v2 + c) * 707);

        // The + 1 keeps both operands positive, so the Euclid loop ends.
        long x = Math.abs((long) u) + (a & 0xFF) + 1L;
        long y = Math.abs((long) t) + (v3 & 0xFF) + 1L;
        long r = x;
        long m;
        while (y != 0) {
            m = r % y;
            r = y;
            y = m;
        }
        return r ^ (a ^ Integer.rotateLeft(v3, 9) + c);
    }

    /**
     * Encodes up to 64 characters front to back into characters from space (32) to underscore
     * (95), one per input character.
     */
    public String encodeForward(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x03BD0169;
        int c = 62718313;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            for (int k = 4; k > 0; k--) {
                int j = k - 1;
                // In the last pass j is 0, so a * j <= j is 0 <= 0 and the first branch always
                // runs.
                if (a * j <= j) {
                    c = (c ^ Integer.lowestOneBit(c)) - (Integer.lowestOneBit(seed) ^ a);
                } else {
                    c += b * a - (c + c) * 473;
                }
            }
            Integer.highestOneBit(seed);
            int cur = seed;
            b = cur * c ^ a + cur;
            for (int k = 0; k < 3; k++) {
                // The character enters c through (a + ch) * 265 in each of these three passes.
                int t = c + ((a + ch) * 265 + (c >>> (c & 31)));
                c = t ^ (t >>> (t & 31)) + (t >> (k & 31));
            }
            sb.append((char) (((Integer.rotateLeft(c, 9) + b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running differences: acc starts at 0 and each packed long is subtracted, so packed
     * values 5 then 7 give out = [-5, -12].
     */
    public long[] accumulateLongs(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x03BD00DB;
        int c = 62718171;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] tt = new int[3];
            int t = b + (a + b) * 399;
            tt[0] = (t | a) ^ t & 0x26;
            // t ^ t is 0, so the middle pass only adds the rotation of a.
            tt[1] = t ^ t;
            tt[2] = Integer.lowestOneBit(t) ^ c;
            for (int k = 0; k < 3; k++) {
                int rotateLeft = Integer.rotateLeft(a, t & 31);
                t = (t ^ tt[k]) + rotateLeft;
            }
            int u = t - (t ^ v ^ t * v);
            int k = 4;
            // The do-while runs with k = 4, 3, 2, 1, so it makes four passes.
            do {
                if (((c | a) ^ c & 0x396) != a) {
                    c += seed + u + (Integer.reverse(v) ^ a);
                } else {
                    c -= u - c - (Integer.reverse(c) ^ u);
                }
            } while (--k > 0);
            b = u - (c - v - (u - a));
            // Same hi/lo packing as foldLongs, subtracted from acc.
            acc -= (long) (Integer.rotateLeft(c, 25) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

}
