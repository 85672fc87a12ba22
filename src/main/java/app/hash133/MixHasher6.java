/*
 * Provides deterministic, seed-dependent mixing routines that turn ints, longs, doubles, bytes,
 * strings and int matrices into hashes, scrambled copies, bucket maps, histograms, sorted outputs
 * or split pieces. Each method keeps a few local int registers started from the seed field, and
 * for some also from a key or the arguments. It feeds one input element per round through shifts,
 * rotations, multiplies and xors, then builds each output from a final mix of those registers. The
 * methods share no state except the public seed, write only to arrays and collections they create
 * themselves, and can be called in any order. Array input is capped at 32 elements, strings at 64
 * chars and matrices at 16 by 16, and null input is treated as empty.
 */
package app.hash133;

import app.hash14.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing functions over ints, longs, doubles, bytes and strings.
 */
public final class MixHasher6 {
    /**
     * Public and mutable. Each method here reads it while running, so reassigning it between calls
     * changes every later result, and a concurrent write during a call can mix old and new values.
     */
    public int seed = 82319;
    /**
     * Set only by the constructor.
     */
    public final long salt;

    public MixHasher6() {
        salt = 234468116L;
    }

    /**
     * Reads the first n values (n at most 32) from last to first and assigns each to bucket 0, 1
     * or 2 from the evolving state. It stores v ^ b rather than v. The TreeMap lists buckets in
     * ascending key order, each list keeps processing order, and buckets never chosen are absent.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 0xdf9b438, c = 234468408;
        // Null counts as empty, so a null or empty array returns an empty map, and anything past
        // index 31 is ignored.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // (a - b) & 3 yields 0..3. Only case 3 uses v, so the input can change later bucket
            // choices only through that case.
            switch ((a - b) & 3) {
                case 0:
                    a ^= Integer.rotateLeft(c, seed & 31) ^ (Integer.highestOneBit(seed) ^ a);
                    break;
                case 1:
                    c += (seed + a) * 405;
                    break;
                case 2:
                    c -= Integer.bitCount(a) ^ a ^ Integer.rotateLeft(c, seed & 31);
                    break;
                case 3:
                    // As elsewhere in this class, & binds tighter than ^, so (c | b) ^ c & 0x2d1
                    // means (c | b) ^ (c & 0x2d1).
                    c += ((c | b) ^ c & 0x2d1) + (Integer.reverseBytes(v) ^ c);
                    break;
                default:
                    b -= c * a;
            }
            a = (a + c) * 321 + c;
            b ^= ((b | a) ^ b & 0x31c) + (a + c) * 663;
            // Masking with 0x7fffffff clears the sign bit before % 3, so idx is never negative.
            // For example, a mixed value of -5 becomes 2147483643, which is divisible by 3, giving
            // bucket 0. Precedence makes the left part ((rotl(c, 20) - b) ^ a).
            int idx = ((Integer.rotateLeft(c, 20) - b ^ a) & 0x7fffffff) % 3;
            List<Integer> lst = g.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                g.put(idx, lst);
            }
            // The stored value uses b after this round's update, so mapping it back to v needs
            // that same b.
            lst.add(v ^ b);
        }
        return g;
    }

    /**
     * Folds each long to an int and runs it through two fixed four-step inner loops, reading
     * values in array order, at most 32 of them. The result holds rotl(c, 19) ^ a ^ b in the high
     * 32 bits and c, zero-extended, in the low 32 bits.
     */
    public long hashLongs(long[] data) {
        int a = seed, b = Integer.bitCount(a) ^ 0xdf9b544, c = 234468676;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long x = data[i];
            // High half xor low half. For example, 0x0000000100000002 folds to 1 ^ 2 = 3, and
            // since x is used only through hx, two longs with the same fold drive identical
            // rounds.
            int hx = (int) (x ^ (x >>> 32));
            int t = a + b * seed;
            b = (b ^ ((c | seed) ^ c & 0xb3) ^ hx) - seed * t;
            for (int k = 4; k > 0; k--) {
                int r = c & 31;
                if (Integer.rotateLeft(t, r) > b)
                    t -= c + hx;
                else
                    t ^= Integer.rotateLeft(t, r);
            }
            c = t + b - (seed ^ b);
            for (int k = 4; k > 0; k--)
                if (Integer.rotateRight(b, b & 31) != t)
                    t -= seed * b - (Integer.bitCount(c) ^ t);
                else
                    t = (seed ^ t) - Integer.rotateLeft(c, t & 31);

            a = t + (b + b - (c >>> (c & 31)));
        }
        // Masking c with 0xffffffffL keeps its sign from spreading into the upper half. Without
        // it, a negative c would set all 32 high bits after the xor.
        return ((long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Returns one byte per input byte, at most 32, with key k mixed into the starting state. Each
     * input byte is added into c, which carries into every later round and output.
     */
    public byte[] mixBytes(byte[] src, int k) {
        int a = k ^ seed, b = Integer.reverse(a) ^ 0xdf9b3d6, c = 234468310;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        // out has n entries, so a 40-byte input yields 32 output bytes.
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            int tmp = 0;
            switch ((Integer.rotateLeft(c, a & 31)) & 3) {
                case 0:
                    tmp = b + (seed ^ c);
                    break;
                case 1:
                    tmp = b ^ Integer.rotateRight(c, b & 31);
                    break;
                default:
                    tmp = b ^ a;
            }
            // The same precedence rule applies here: (c | a) ^ c & 0x3b0 is (c | a) ^ (c & 0x3b0),
            // and that result is xored with the rotated tmp before the subtraction.
            a = a - ((c | a) ^ c & 0x3b0 ^ Integer.rotateLeft(tmp, seed & 31))
                    + (Integer.lowestOneBit(tmp) ^ tmp);
            // This loop runs once.
            for (int t = 1; t > 0; t--)
                if ((c * a) != a)
                    tmp -= ((tmp + tmp) * 895 - (a + a) * 769);
                else
                    a ^= tmp;
            // v is a signed byte, so input bytes 0x80..0xff enter the sum as -128..-1. All int
            // arithmetic here wraps modulo 2^32 without error.
            c = (c + tmp + v) * 651;
            b = tmp - ((seed | a) ^ a & 0x172) ^ Integer.rotateRight(a, c & 31);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 4) ^ a ^ b);
        }
        return out;
    }

    /**
     * Keyed hash over the first 64 chars in order. k seeds a directly and b through its bit
     * reversal. The result parses as (rotl(c, 30) - b) ^ a.
     */
    public int hashString(String s, int k) {
        int a = k ^ seed, b = Integer.reverse(a) ^ 0xdf9b5ac, c = 234468780;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // (lowestOneBit(b) ^ c) & 3 picks one of three updates to c. The values 2 and 3 both
            // take the default branch.
            switch ((Integer.lowestOneBit(b) ^ c) & 3) {
                case 0:
                    c += ((c ^ a) - b * b);
                    break;
                case 1:
                    c ^= (a - seed);
                    break;
                default:
                    c += c << (b & 31) ^ (Integer.reverse(c) ^ b);
            }
            // Each char enters only here, added into t. b and a are then rebuilt from t, so the
            // state after a round carries every char read so far.
            int t = a - (c >> (b & 31) ^ ((a | a) ^ a & 0x3c)) + ch;
            b = c ^ t;
            a = t ^ (b ^ b) + (t ^ t);
        }
        return Integer.rotateLeft(c, 30) - b ^ a;
    }

    /**
     * Folds and packs like hashLongs but reads the array from last element to first, so the same
     * values in reversed order generally give a different result.
     */
    public long mixLongs(long[] data) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xdf9b513, c = 234468627;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long x = data[n - 1 - i];
            for (int r = 0; r < 3; r++)
                b -= Integer.reverseBytes(c) ^ b;
            for (int r = 0; r < 2; r++) {
                b -= ((b + a) ^ (c ^ b));
                a -= Integer.reverse(r) ^ a;
            }
            // The folded long enters the state only through t.
            int t = (Integer.bitCount(seed) ^ a) - (b ^ Integer.reverseBytes(c)) + (int) (x ^ (x >>> 32));
            c -= ((t + c) * 73);
            // The unsigned shift by a & 31 bounds b. With a shift s, b lies in 0..2^(32-s)-1, so s
            // = 31 leaves b as 0 or 1.
            b = ((t + ((a + c) ^ (a + seed))) >>> (a & 31));
            a -= (seed + b);
        }
        // Precedence makes the high half (rotl(c, 22) + b) ^ a.
        return ((long) (Integer.rotateLeft(c, 22) + b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Maps each of the first 32 ints to one output at the same index. c gains v * b every round,
     * so each output carries the current value and all earlier ones.
     */
    public int[] mixInts(int[] arr) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xdf9b629, c = 234468905;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int tmp = a + (a ^ v);
            int s = ((b | c) ^ b & 0x114) + (c - b);
            // Runs exactly once with t = 1 and u = 0. It adds c * v to tmp unless rotr(s, s & 31)
            // is zero, in which case s gains c * c instead.
            for (int t = 1; t > 0; t--) {
                int u = t - 1;
                if (Integer.rotateRight(s, s & 31) != u)
                    tmp += c * v;
                else
                    s += c * c + tmp * u;
            }
            // The shift distance comes from s itself. Java masks int shift and rotate counts to
            // five bits anyway, so the & 31 used throughout only makes that explicit.
            b = s << (s & 31) ^ s;
            c += v * b;
            a = Integer.reverse(tmp) ^ c ^ ((c | b) ^ c & 0x200);
            out[i] = Integer.rotateLeft(c, 6) ^ a ^ b;
        }
        return out;
    }

    /**
     * Returns one output char per input char, at most 64, in the same order. Each output char
     * comes from the state after that position's char has been mixed in.
     */
    public String scrambleString(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xdf9b3db, c = 234468315;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int tmp = c ^ (Integer.rotateLeft(b, a & 31) ^ Integer.rotateLeft(c, b & 31));
            int v = a + Integer.rotateLeft(b, b & 31);
            int s1 = Integer.lowestOneBit(tmp) ^ v;
            // The else branch ignores ch, but ch still reaches b on the next line, so every char
            // affects later output.
            if ((tmp - ch) != s1) {
                int u = tmp + (v + ch) * 85;
                c = u ^ (s1 >>> (s1 & 31)) - ((u | s1) ^ u & 0x1be);
            } else
                c = tmp - (this.seed ^ s1);
            b = s1 ^ (v >> (c & 31)) + (ch + s1) * 461;
            a = Integer.rotateRight(c, seed & 31) - (b ^ c);
            for (int r = 0; r < 4; r++)
                a -= c + seed + ((seed | c) ^ c & 0x346);
            // & 63 keeps 0..63 and +32 moves it to 32..95, so every output char is printable ASCII
            // from space to underscore. For example, low six bits of 33 give char 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(c, 16) ^ a ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * One output per input (first 32), built from a branch on b * b, a four-step loop and a final
     * mix of c, b and a.
     */
    public int[] mixIntsAlt(int[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 0xdf9b4e0, c = 234468576;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t;
            // The test uses the wrapped product, so a large b can fail it; for example, b = 65536
            // gives b * b = 0. On the true path t starts at 0 and c is rebuilt from v * a. On the
            // else path v does not affect this round at all.
            if (b * b >= 10) {
                t = a ^ a;
                c = v * a - ((t | t) ^ t & 0xca);
            } else {
                t = Integer.reverseBytes(seed) ^ a;
            }
            for (int j = 0; j < 4; j++) {
                if ((t ^ c) != 19) {
                    // Parses as seed ^ c ^ (a + seed), because + binds tighter than ^.
                    t -= seed ^ c ^ a + seed;
                } else {
                    a = (a + t) * 599;
                }
            }
            a -= (c - c);
            int s = c + t;
            int u = t - (s ^ s * 627);
            b = u - (u - u);
            // Parses as (rotl(c, 10) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 10) - b ^ a;
        }
        return out;
    }

    /**
     * Single-int mixer with no loop. v enters through a = seed ^ v, whose bit count also sets b,
     * and v is subtracted again in the return expression.
     */
    public int mixInt(int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0xdf9b4c3;
        int c = 234468547;
        int d = a - (b * a + (Integer.reverse(234468547) ^ a));

        // The selector depends only on seed, so for a fixed seed every call takes the same branch
        // whatever v is.
        switch ((234468547 * seed) & 3) {
            case 0:
                c = 234468547 - (d & 0x3dd ^ (d | d));
                break;
            case 1:
                Integer.reverseBytes(234468547);
                Integer.rotateRight(b, d & 31);
                break;
            default:
                b += (d + seed) * 283 ^ (d + seed) * 257;
        }
        int e = c + (Integer.rotateLeft(b, seed & 31) ^ b + c);
        // Parses as (e - v - rotr(b, e & 31)) ^ (rotl(e, 10) - b).
        return e - v - Integer.rotateRight(b, e & 31) ^ Integer.rotateLeft(e, 10) - b;
    }

    /**
     * Mixes k1 ^ k2 with seed and runs Euclid's algorithm on |k1| and |k2|, each raised by a state
     * byte plus one. It then xors the gcd with a final state int.
     */
    public long gcdHash(int k1, int k2) {
        int a = k1 ^ k2 ^ seed, b = Integer.reverseBytes(a) ^ 0xdf9b5ec, c = a - (Integer.highestOneBit(a) ^ a);
        int d = (0xdf9b5ec | c) ^ 0x104;
        int e = b - (d + d + (c ^ d));
        int f = c + (c << (seed & 31));
        for (int i = 2; i > 0; i--) {
            f = Integer.rotateRight(f, k1 & 31) - seed * d;
            d += (e ^ i) + (e ^ f);
        }
        for (int i = 4; i > 0; i--) {
            int t = d + (d + d);
            d = t ^ (f << (t & 31)) - ((f | e) ^ f & 0xe3);
        }
        int g = f ^ e + e;
        // Widening to long before abs lets Integer.MIN_VALUE become 2147483648 instead of staying
        // negative. Adding (g & 0xff) + 1 makes x and y at least 1, so the loop never divides by
        // zero and ends with x >= 1. Example: k1 = 4, k2 = 6 with both bytes 0 gives x = 5, y = 7
        // and gcd 1.
        long x = Math.abs((long) k1) + (g & 0xff) + 1;
        long y = Math.abs((long) k2) + (d & 0xff) + 1;
        // Euclid's algorithm: when y reaches 0, x holds the gcd of the starting x and y.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is sign-extended to long before the xor, so a negative value flips
        // all 32 high bits of the gcd. Precedence gives g ^ (rotl(d, 7) + e).
        return x ^ (g ^ Integer.rotateLeft(d, 7) + e);
    }

    /**
     * Each output slot holds the running xor of all 64-bit round values so far. acc starts at 0,
     * so out[0] is round 0's value and out[i] ^ out[i - 1] recovers round i's value.
     */
    public long[] mixToLongs(int[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 0xdf9b691, c = 234469009;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int tmp = b - ((Integer.highestOneBit(c) ^ a) - (a + c) * 777)
                    + ((c | a) ^ c & 0x105);
            // A signed comparison of c rotated by v's low five bits against v. Only the true
            // branch changes a and c.
            if (Integer.rotateLeft(c, v & 31) > v) {
                a -= v * a;
                c += tmp * tmp;
            } else
                tmp += (c - c);
            int u = tmp + (c + c) * 943;
            // The shift count comes from c's own low bits. Any c whose low five bits are zero
            // becomes 0; for example, c = 32 shifts by 0 and 32 - 32 = 0.
            c -= (c << (c & 31));
            b = (u * c);
            acc ^= ((long) (Integer.rotateLeft(c, 16) ^ a ^ b) << 32) ^ (c & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the longs from last to first and folds each to an int. After two shift-driven updates
     * of c, (b + seed) & 3 picks one of four finishing steps. The result packs (rotl(c, 15) - b) ^
     * a high and c low.
     */
    public long mixLongsAlt(long[] data) {
        int a = seed, b = Integer.reverse(a) ^ 0xdf9b498, c = 234468504;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long x = data[n - 1 - i];
            int y = (int) (x ^ (x >>> 32));
            // Parses as (b + (b + y)) ^ ((y ^ a) - rotl(a, c & 31)).
            int t = b + (b + y) ^ (y ^ a) - Integer.rotateLeft(a, c & 31);
            int u = a + (c + t) * 55;
            a = u * c + (u + u) * 253;
            b = t ^ (c ^ a);
            for (int r = 2; r > 0; r--) {
                int w = c << (b & 31);
                c = w - (a - b ^ b << (w & 31));
            }
            switch ((b + seed) & 3) {
                case 0:
                    b -= (a | b) ^ a & 0x5c;
                    break;
                case 1:
                    b += c * c ^ a << (a & 31);
                    break;
                case 2:
                    b = c + a;
                    b += c << (seed & 31);
                    break;
                case 3:
                    c = Integer.rotateLeft(c, seed & 31) + (Integer.lowestOneBit(b) ^ b);
                    break;
                default:
                    c = (b + b) * 685 + (b - a);
            }
        }
        return ((long) (Integer.rotateLeft(c, 15) - b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Computes one mixed int per input (first 32) and then insertion-sorts them as signed ints,
     * ascending or descending by desc. The sorted array no longer lines up with input positions.
     */
    public int[] sortMixedInts(int[] arr, boolean desc) {
        int a = seed, b = Integer.reverse(a) ^ 0xdf9b4cb, c = 234468555;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as a ^= ((a ^ c) - (c - a)).
            a ^= (a ^ c) - (c - a);
            int t;
            switch ((c ^ a) & 3) {
                case 0:
                    c = (c + v) * 181;
                    t = c + b * v;
                    break;
                case 1:
                    t = c + (seed ^ c);
                    break;
                default:
                    t = c ^ a * v - (seed + a);
            }
            int u = t - (b + b) * 377;
            b -= a - seed ^ (v ^ a);

            Integer.reverse(u);
            Integer.highestOneBit(a);
            // a ^= seed ^ a sets a to seed on every pass, so after this loop a equals seed.
            for (int r = 3; r > 0; r--)
                a ^= seed ^ a;
            c = u + ((b >> (seed & 31)) - (u + u));
            out[i] = Integer.rotateLeft(c, 12) ^ a ^ b;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // The strict comparison moves only entries strictly greater (or, with desc, strictly
            // smaller) than key. Equal values keep their order, and an already sorted array costs
            // one comparison per element.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds a list of clamp(k, 0, 64) longs from k and seed alone. k = -3 gives an empty list, k
     * = 10 gives 10 values and k = 500 gives 64.
     */
    public List<Long> mixToLongList(int k) {
        int a = seed ^ k, b = 0xdf9b6a8 ^ Integer.reverseBytes(a);
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, k));
        for (int i = 0; i < len; i++) {
            int t = a - ((b ^ b) + (b + seed) * 363);
            int u = b + t;
            a = t ^ (Integer.reverse(seed) ^ u) - (t << (seed & 31));
            // Parses as ((a | i) ^ (a & 0x56)) <= b, a signed comparison. Only the true branch
            // changes b, and only the false branch changes u.
            if (((a | i) ^ a & 0x56) <= b)
                b = b ^ a ^ (u ^ a);
            else
                u ^= Integer.rotateLeft(u, i & 31) - Integer.rotateLeft(b, a & 31);
            for (int j = 4; j > 0; j--) {
                a -= (a + a);
                b += a ^ a;
            }
            // The high half is (rotl(u, 29) - b) ^ a, and the low half is u zero-extended.
            long r = ((long) (Integer.rotateLeft(u, 29) - b ^ a) << 32) ^ (u & 0xffffffffL);
            out.add(r);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, read from last to first, into pieces, and a state bit decides after
     * each char whether the piece ends there. Joining the array gives those chars reversed. Null
     * or empty input gives an empty array.
     */
    public String[] splitScrambled(String str) {
        int a = seed, b = Integer.bitCount(a) ^ 0xdf9b3c3,
                c = 234468291;
        int n = (str == null) ? 0 : Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = (Integer.rotateRight(a, a & 31) < c)
                    ? a + (a - seed ^ (a ^ seed)) - ((seed + b) * 837 - b * c)
                    : a + ((c ^ a) + (seed ^ b));
            b -= ((b << (seed & 31)) - Integer.rotateRight(c, b & 31));
            a = t * c + Integer.rotateRight(t, b & 31);
            c = c + b + ((b | ch) ^ b & 0x13e);
            // The char is appended before the cut test, so every piece is non-empty and ends with
            // the char that triggered the cut.
            cur.append(ch);
            if (((Integer.rotateLeft(c, 31) - b ^ a) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece that the last test left open.
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds longs in array order into a packed long. b is recomputed from c each round and a is
     * reset, so only c carries forward between rounds.
     */
    public long foldLongs(long[] data) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xdf9b484, c = 234468484;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long x = data[i];
            int y = (int) (x ^ (x >>> 32));
            for (int r = 0; r < 4; r++)
                b = c * c;
            // y is used only as this shift count, so only its low five bits affect the result.
            // Folds of 3 and 35 drive the same round.
            b += (c << (y & 31)) + (c ^ a);
            int t = c - (b ^ seed);
            int u = t - Integer.rotateLeft(t, seed & 31);
            c = u ^ (u << (a & 31)) + (a - seed);
            // b - b is 0, so a is 0 at the start of each later round, and the packed result uses a
            // = 0 whenever at least one long was read.
            a = b - b;
        }
        return ((long) (Integer.rotateLeft(c, 30) - b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Spreads the first 64 chars over eight bins. Each char adds 1 to 4 (from b & 3) to one bin
     * chosen by the state, so the bin total lies between n and 4n.
     */
    public int[] histogramHash(String s) {
        int a = seed, b = Integer.bitCount(a) ^ 0xdf9b3a1,
                c = 234468257;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int t = 0; t < 3; t++) {
                // b - t <= 24 is a signed test on the wrapped difference.
                if (b - t <= 24)
                    b = Integer.rotateLeft(a, a & 31);
                else
                    a += (seed | a) ^ a & 0x2fd;
            }
            if (c * b <= a) {
                a = a * c + (b - b);
                // c is shifted left by the char's low five bits; for 'a' (97) that is 97 & 31 = 1.
                c <<= ch & 31;
            } else {
                b ^= c * c;
            }
            c -= (seed + b) * 381;
            int sh = ch & 31;
            int u = a * a - (b + c) * 881 - (Integer.rotateLeft(c, sh) + (Integer.lowestOneBit(c) ^ a));
            b = Integer.rotateRight(c, sh) + u;
            a += a + c + ((a | b) ^ a & 0x73);
            // The sign mask and % 8 keep h in 0..7, so the index never goes out of bounds.
            int h = ((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x7fffffff) % 8;
            hist[h] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Keyed hash over the first 64 chars, read from last to first. The rotation step runs only
     * when (b + c) & 3 is 1, since + binds tighter than &.
     */
    public int hashStringSimple(String s, int k) {
        int a = k ^ seed, b = Integer.reverseBytes(a) ^ 0xdf9b3c1, c = 234468289;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            if ((b + c & 3) == 1) {
                int rot = Integer.rotateLeft(a, c & 31);
                a = Integer.rotateRight(a, seed & 31) ^ rot;
            }
            // Parses as (a - (lowestOneBit(b) ^ b)) ^ (b ^ ch).
            int t = a - (Integer.lowestOneBit(b) ^ b) ^ (b ^ ch);
            // Parses as (t & 8) ^ (t | b).
            a = t & 8 ^ (t | b);
            c = seed * a + (b + b);
        }
        return Integer.rotateLeft(c, 25) + b ^ a;
    }

    /**
     * Groups values like groupIntsSorted, reading from last to first and storing v ^ b, but uses
     * twelve buckets (0..11) in ascending key order.
     */
    public Map<Integer, List<Integer>> groupIntsSortedByBucket(int[] arr) {
        int a = seed, b = Integer.reverse(a) ^ 0xdf9b36a, c = 234468202;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int tmp = (b | c) ^ b & 0x54;
            // a is never reassigned in the loop, so this compares against seed. v enters the state
            // only on this branch; otherwise bucket choices follow from seed and the round count.
            if (tmp == a)
                b = b - Integer.rotateLeft(a, a & 31) ^ c ^ (Integer.lowestOneBit(v) ^ a);
            else
                c ^= (seed | b) ^ b & 0x2cd;
            b -= (a + a) * 989;
            c = c ^ c * b ^ ((seed | a) ^ a & 0x22);
            int idx = ((Integer.rotateLeft(c, 7) + b ^ a) & 0x7fffffff) % 12;
            List<Integer> lst = g.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                g.put(idx, lst);
            }
            lst.add(v ^ b);
        }
        return g;
    }

    /**
     * Mixes one int without a data loop. v enters through a and c, and the result combines d, c
     * and a rotated constant.
     */
    public int mixIntWithCipher(int v) {
        int a = seed ^ v, b = Integer.reverseBytes(a) ^ 0xdf9b398;
        int c = (234468248 + v) * 93 + (b & 0x26f ^ (b | a));
        Integer.rotateRight(234468248, c & 31);
        // c does not change inside this loop, so the four passes equal a -= 4 * (reverse(seed) ^
        // c), modulo 2^32.
        for (int i = 0; i < 4; i++)
            a -= Integer.reverse(seed) ^ c;
        int d = Integer.rotateLeft(a, a & 31) - Integer.rotateRight(234468248, v & 31);
        // Parses as rotl(234468248, 29) ^ d ^ (c - ((0xdf9b398 | d) ^ 0x98)).
        return Integer.rotateLeft(234468248, 29) ^ d ^ c - ((0xdf9b398 | d) ^ 0x98);
    }

    /**
     * Walks up to 16 rows and, within each, up to 16 columns in row-major order. Null rows are
     * skipped and rows may differ in length. A null or empty matrix returns the packing of the
     * initial registers.
     */
    public long hashMatrix(int[][] m) {
        int a = seed, b = Integer.reverse(a) ^ 0xdf9b33e, c = 234468158;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // (reverse(a) ^ b) & 3 picks one of four updates to a or c before the shared tail
                // below.
                switch ((Integer.reverse(a) ^ b) & 3) {
                    case 0:
                        a = a * b ^ c * v;
                        break;
                    case 1:
                        c = a ^ v;
                        break;
                    case 2:
                        c = (a << (v & 31)) + Integer.rotateRight(a, seed & 31);
                        break;
                    case 3:
                        a += Integer.rotateRight(c, b & 31);
                        break;
                    default:
                        c = (c << (c & 31)) - (a >>> (seed & 31));
                }
                int t = c + (((a | c) ^ a & 0x2fa) - (b + a) * 149);
                // A signed comparison; the true branch rewrites a and the false branch rewrites b.
                if (Integer.rotateLeft(b, seed & 31) >= t)
                    a = (a ^ t * seed + (seed + b)) - Integer.rotateRight(t, t & 31);
                else
                    b += ((b | b) ^ b & 0x56) - (b - a);
                int u = b - Integer.rotateLeft(a, v & 31);
                c = t + ((u | u) ^ u & 0x3c0);
                // b becomes a shifted left by u's low five bits, so up to 31 low bits of b are
                // zero going into the next cell.
                b = a << (u & 31);
            }
        }
        return ((long) (Integer.rotateLeft(c, 25) ^ a ^ b) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Returns one byte per input byte, at most 32, with key k folded into the starting a.
     */
    public byte[] mixBytesAlt(byte[] src, int k) {
        int a = k ^ seed, b = 0xdf9b5fa ^ Integer.reverse(a);
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            int c = a + (b - v + (a - v));
            int w = 0;
            for (int j = 4; j > 0; j--) {
                c += c ^ b;
                // b does not change inside the loop, so after it w equals b ^ 1 from the final
                // pass with j = 1.
                w = b ^ j;
            }
            int u = c ^ Integer.reverse(c);
            // Under wrapping arithmetic u - (u - seed) equals seed, so a holds seed after each
            // byte.
            a = u - (u - seed);
            out[i] = (byte) (Integer.rotateLeft(w, 30) ^ a ^ b);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output at the same index. Outputs keep input order,
     * since nothing here reorders them.
     */
    public int[] mixIntsSorted(int[] arr) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xdf9b4f0, c = 234468592;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int t = 0; t < 3; t++) {
                // The wrapped test a + t > t holds when a > 0 and a + t does not overflow. For
                // example, a = 5 passes for t = 0, 1 and 2, while a = Integer.MAX_VALUE fails for
                // t = 1.
                if (a + t > t) {
                    a = c - b ^ b + c;
                } else {
                    b = a - seed;
                }
            }
            int s = b + (a + b - (Integer.lowestOneBit(b) ^ c));
            c += (a | a) ^ a & 0x1d ^ Integer.rotateLeft(s, v & 31);
            b = s ^ ((a | seed) ^ a & 0x3bf) + ((seed | c) ^ c & 0x205);
            for (int t = 4; t > 0; t--) {
                // Four passes of c += c + v leave 16 times the old c plus 15 * v, wrapped.
                // Tracing: 2c + v, 4c + 3v, 8c + 7v, 16c + 15v.
                c += c + v;
                b ^= Integer.reverse(seed) ^ c ^ b >>> (seed & 31);
            }
            a -= (v + b) * 211 + ((a | b) ^ a & 0x25d);
            out[i] = Integer.rotateLeft(c, 22) ^ a ^ b;
        }
        return out;
    }

    /**
     * One output per input. Three inner passes fold b into c, and then (a + a) * 75 & 3 picks a
     * finishing step. v reaches the state only through that switch.
     */
    public int[] mixIntsBlend(int[] arr) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xdf9b5ca, c = 234468810;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a -= a ^ b;
            for (int j = 3; j > 0; j--) {
                // Parses as b += (a | b) ^ (a & 0x278).
                b += (a | b) ^ a & 0x278;
                c += b ^ c;
            }
            b = b ^ (Integer.lowestOneBit(b) ^ c) ^ c >> (c & 31);
            switch (((a + a) * 75) & 3) {
                case 0:
                    a ^= Integer.rotateRight(c, v & 31);
                    break;
                case 1:
                    b = (b + c) * 449 ^ seed + c;
                    break;
                case 2:
                    a = Integer.rotateRight(a, b & 31);
                    break;
                case 3:
                    a -= Integer.rotateRight(c, b & 31);
                    break;
                default:
                    b = a ^ v;
            }
            // Parses as (rotl(c, 5) - b) ^ a.
            res[i] = Integer.rotateLeft(c, 5) - b ^ a;
        }
        return res;
    }

    /**
     * One output per input. Four passes stir a and b from t without v. v then enters only through
     * c, whose lowest set bit also seeds the next round's t.
     */
    public int[] mixIntsSelect(int[] arr) {
        int a = seed, b = Integer.reverse(a) ^ 0xdf9b577, c = 234468727;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = Integer.lowestOneBit(c) ^ b;
            for (int j = 4; j > 0; j--) {
                // Parses as a ^= reverse(a) ^ t.
                a ^= Integer.reverse(a) ^ t;
                b ^= (b >>> (b & 31)) + seed * a;
            }
            int u = (t ^ (a ^ v)) + a;
            b = b - a * b - (u - u);
            c = b - v + (seed + b);
            // Parses as (rotl(c, 30) + b) ^ a.
            res[i] = Integer.rotateLeft(c, 30) + b ^ a;
        }
        return res;
    }

    /**
     * Loopless mixer. v reaches the result through a and through the bit count of a, which sets b
     * and from there c, e and f.
     */
    public int mixIntSimple(int v) {
        int a = v ^ seed, b = Integer.bitCount(a) ^ 0xdf9b5dc;
        int c = b ^ ((0xdf9b5dc | b) ^ 0x150) + (b + 234468828);
        int d = a - Integer.rotateLeft(234468828, c & 31);
        int e = c - (c >> (seed & 31));
        int f = 234468828 - ((0xdf9b5dc | e) ^ 0x5c);
        // The product is a wrapped int, so a large e can make it negative and select the else
        // branch.
        if ((e + e) * 669 >= 8)
            d = f - (Integer.rotateRight(f, seed & 31) + (seed + e) * 729);
        else
            f -= (f | d) ^ f & 0xd8;
        // Parses as d ^ (rotl(f, 14) + e).
        return d ^ Integer.rotateLeft(f, 14) + e;
    }

    /**
     * Scales each double by a factor taken from the state: out = val * (m + 1) / (|b| + 1) with m
     * in 0..127. The sign of val is kept, zeros stay zero, infinities stay infinite and NaN stays
     * NaN.
     */
    public double[] mixDoubles(double[] arr) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xdf9b4b4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double val = arr[i];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. 1.0 has a zero low
            // half, so bits is 0 for it.
            int bits = (int) Double.doubleToLongBits(val);
            Integer.lowestOneBit(b);
            for (int r = 0; r < 4; r++)
                a ^= Integer.rotateRight(234468532, 20) ^ b * a;
            int t = a + (Integer.rotateLeft(b, bits & 31) + (a - bits));
            b -= t + b + (bits + t);
            a = t + (Integer.rotateLeft(b, 20) - (seed ^ t));
            // Example: m = 127 and b = 0 give val * 128, while m = 0 and b = -9 give val / 10.
            out[i] = val * (((Integer.rotateLeft(234468532, 10) + b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each input into one int and then insertion-sorts the outputs by desc, like
     * sortMixedInts. Here c is a fresh local each round, so only a and b carry between rounds.
     */
    public int[] sortMixedIntsAlt(int[] arr, boolean desc) {
        int a = seed, b = 0xdf9b55a ^ Integer.reverse(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = (a << (seed & 31)) + b * a;
            b ^= a + b ^ ((b | a) ^ b & 0x55);
            int c = s & 0xc4 ^ (s | v) ^ b + v;
            // highestOneBit(a) ^ a is a with its top set bit cleared; a = 0 gives 0.
            int alt = Integer.highestOneBit(a) ^ a;
            // Only when that value differs from v does c get the extra rewrite; otherwise b is
            // rotated instead.
            if (alt != v) {
                int t = c ^ b - b - (c + c);
                c = t - (Integer.rotateLeft(a, a & 31) ^ ((t | t) ^ t & 0x67));
            } else
                b ^= Integer.rotateLeft(b, a & 31);
            int d = a - seed;
            a ^= Integer.highestOneBit(v) ^ c ^ d;
            out[i] = Integer.rotateLeft(c, 5) + b ^ a;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes h1 ^ h2 with seed, runs Euclid on |h1| + (d & 0xff) + 1 and |h2| + (c & 0xff) + 1,
     * then xors in a state int. h1 = h2 = 0 with both bytes 0 gives x = y = 1 and gcd 1.
     */
    public long pairHash(int h1, int h2) {
        int a = h1 ^ h2 ^ seed, rb = Integer.reverseBytes(a), b = rb ^ 0xdf9b4e2;
        int c = 234468578 + rb;
        // A signed comparison on the wrapped product.
        if ((c + a) * 127 > 1)
            c ^= b << (b & 31);
        else
            a += a - b + (c ^ a);
        int d = a - (c + b - (a + c) * 413);
        int e = d - h1 ^ b;
        long x = Math.abs((long) h1) + (d & 0xff) + 1;
        long y = Math.abs((long) h2) + (c & 0xff) + 1;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Parses as x ^ (d ^ (rotl(c, 3) + e)), with the int sign-extended to long.
        return x ^ (d ^ Integer.rotateLeft(c, 3) + e);
    }

    /**
     * Runs a single selector-driven update, then Euclid on |h1| + (a & 0xff) + 1 and |h2| + (c &
     * 0xff) + 1. Both start at least 1, so the loop ends.
     */
    public long pairHashAlt(int h1, int h2) {
        // c parses as 0xdf9b6d2 ^ (b + 234469074).
        int a = h1 ^ h2 ^ seed, b = Integer.reverseBytes(a) ^ 0xdf9b6d2, c = 0xdf9b6d2 ^ b + 234469074;
        switch ((Integer.bitCount(a) ^ c) & 3) {
            case 0:
                a ^= (b >> (seed & 31)) + (c ^ b);
                break;
            case 1:
                c ^= Integer.lowestOneBit(a) ^ a ^ b * c;
                break;
            case 2:
                a += Integer.rotateRight(c, c & 31) - (c >> (a & 31));
                break;
            case 3:
                a -= Integer.lowestOneBit(b) ^ c ^ a << (seed & 31);
                break;
            default:
                a ^= (c | a) ^ c & 0x26f;
        }
        int d = (b ^ (a + a) * 605) + (c - a);
        long x = Math.abs((long) h1) + (a & 0xff) + 1;
        long y = Math.abs((long) h2) + (c & 0xff) + 1;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Parses as x ^ (a ^ (rotl(c, 29) - d)).
        return x ^ (a ^ Integer.rotateLeft(c, 29) - d);
    }

    /**
     * Uses buckets 0..12 in a LinkedHashMap, so keys appear in the order each bucket is first
     * used. b is fixed for the call, so each stored value is v xored with a value set only by
     * seed.
     */
    public Map<Integer, List<Integer>> groupIntsOrdered(int[] arr) {
        int a = 234468646, b = Integer.bitCount(seed) ^ 0xdf9b526, c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            c = a >>> (seed & 31);
            // Runs once: c takes a rotated left by b's low bits, then a is shifted right by the
            // same amount and loses those low bits.
            for (int j = 1; j > 0; j--) {
                int sh = b & 31;
                c = Integer.rotateLeft(a, sh);
                a >>>= sh;
            }
            a += a << (seed & 31) ^ ((a | b) ^ a & 0x206);
            // a and c never see v, so the bucket depends only on the round number and on v & 31,
            // which shifts c here.
            int idx = ((Integer.rotateLeft(a, 6) - b ^ c * seed - (c << (v & 31))) & 0x7fffffff) % 13;
            List<Integer> lst = g.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                g.put(idx, lst);
            }
            lst.add(v ^ b);
        }
        return g;
    }

    /**
     * Reads longs from last to first. b and c are not reassigned in the loop, so only a carries
     * state and the low half of the result is always the starting c.
     */
    public long foldLongsAlt(long[] data) {
        int a = seed, b = Integer.reverse(a) ^ 0xdf9b348, c = 234468168;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long x = data[n - 1 - i];
            int y = (int) (x ^ (x >>> 32));
            for (int t = 2; t > 0; t--)
                a = Integer.rotateRight(b, a & 31) ^ b * c;
            int t = a ^ (y + c ^ Integer.rotateLeft(b, a & 31));
            a = (t ^ ((b | t) ^ b & 0x391) - (b ^ b)) - Integer.rotateRight(c, b & 31);
        }
        return ((long) (Integer.rotateLeft(c, 25) + b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Returns the last index under 32 whose mixed value equals target, or -1. The loop never
     * breaks, so a later match overwrites an earlier one. target also seeds a, so the mixed
     * sequence differs for each target.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = seed ^ target, b = Integer.reverse(a) ^ 0xdf9b442, c = 234468418;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = c + ((a | seed) ^ a & 0x27c);
            b -= (b ^ d) - (b >> (seed & 31));
            int e = a - (Integer.rotateRight(d, seed & 31) ^ d << (v & 31));
            int sh = e & 31;
            // Equality of the rotated b with d picks between two ways to rebuild c.
            if (Integer.rotateLeft(b, sh) == d) {
                int f = d - ((Integer.highestOneBit(e) ^ d) + (e - d));
                c = f + (e + v ^ f >> (f & 31));
            } else {
                c = d - ((e >>> sh) - e * e);
            }
            a = (seed + b) * 301 ^ ((c | seed) ^ c & 0x2ca);
            for (int t = 4; t > 0; t--) {
                a -= c - v ^ (c + c) * 615;
                b = a - seed - (a >>> (seed & 31));
            }
            // Parses as ((rotl(c, 24) - b) ^ a) == target.
            if ((Integer.rotateLeft(c, 24) - b ^ a) == target)
                found = i;
        }
        return found;
    }

    /**
     * Counts keys made from each trimmed string (null as "") followed by one or two lowercase hex
     * digits (0 to 1f) from the state. The LinkedHashMap keeps first-seen order. The suffix
     * depends on the string's hashCode and on the earlier state, so the same trimmed text can be
     * counted under different keys.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 0xdf9b5f2, c = 234468850;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = a ^ Integer.lowestOneBit(b);
            a = t + ((b | seed) ^ b & 0xd9);
            int u = b - (seed + a) * 917;
            int w = u ^ c - h + ((u | c) ^ u & 0x81);
            for (int r = 3; r > 0; r--) {
                a = (seed + c) * 961;
                w = c - w ^ (a ^ a);
            }
            Integer.rotateLeft(c, seed & 31);
            for (int r = 0; r < 2; r++)
                c += Integer.rotateRight(a, a & 31) + (c >> (c & 31));
            b = Integer.rotateLeft(w, c & 31) + (a ^ w);

            // Example: "  ab " with low five bits 26 becomes the key "ab1a".
            String trimmed = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 26) + b ^ a) & 31);
            Integer prev = cnt.get(trimmed);
            // A missing key counts as 0, so the first occurrence stores 1.
            cnt.put(trimmed, (prev == null ? 0 : prev) + 1);
        }
        return cnt;
    }

    /**
     * Uses ten buckets (0..9) in first-use order. b stays fixed, so stored values are v ^ b with
     * one b per call. v rebuilds a, which picks this bucket and the next round's rotation.
     */
    public Map<Integer, List<Integer>> groupIntsOrderedAlt(int[] arr) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xdf9b3cf, c = 234468303;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateLeft(c, a & 31);
            int sq = b * b;
            int t = c - (sq - (rot + c) * 145);
            int u = t - (sq ^ (t + t) * 497);
            for (int r = 3; r > 0; r--) {
                int w = rot ^ ((seed | rot) ^ rot & 0x5d);
                // Parses as rot = w + (w ^ b ^ (u >>> (u & 31))).
                rot = w + (w ^ b ^ u >>> (u & 31));
            }
            c = u ^ rot - u - (b >> (b & 31));
            a = rot ^ rot * v;
            // The sign mask and % 10 keep idx in 0..9.
            int idx = ((Integer.rotateLeft(c, 31) ^ a ^ b) & 0x7fffffff) % 10;
            List<Integer> lst = g.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                g.put(idx, lst);
            }
            lst.add(v ^ b);
        }
        return g;
    }

    /**
     * Splits the first 64 chars, read from last to first, into non-empty pieces. A piece ends when
     * the low three bits of the mixed value are zero, and the trailing partial piece is kept. Null
     * or empty input gives an empty list.
     */
    public List<String> splitByHash(String str) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xdf9b698, c = 234469016;
        int n = (str == null) ? 0 : Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int tmp = Integer.rotateRight(a, c & 31) ^ c * a;
            // Only case 1 changes c; other values of (b - ch) & 3 leave the state as it is.
            switch ((b - ch) & 3) {
                case 0:
                    Integer.reverseBytes(b);
                    break;
                case 1:
                    c ^= c - tmp ^ tmp * c;
                    break;
            }
            for (int r = 0; r < 2; r++)
                c -= c * r;
            b = c << (c & 31) ^ (tmp ^ c);
            a = b * ch ^ (Integer.reverseBytes(seed) ^ b);
            c -= (c | b) ^ c & 0x24d;
            cur.append(ch);
            // Parses as ((rotl(c, 8) - b) ^ a) & 7.
            if (((Integer.rotateLeft(c, 8) - b ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Produces clamp(k, 0, 64) longs from k and seed. The round index i enters a through
     * bitCount(i) and u * i, which is 0 on round 0.
     */
    public List<Long> mixToLongListAlt(int k) {
        int a = seed ^ k, b = Integer.reverseBytes(a) ^ 0xdf9b6e5, c = 234469093;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, k));
        for (int i = 0; i < len; i++) {
            int t = b + a + (c ^ Integer.reverse(seed));
            for (int j = 0; j < 4; j++)
                if (t << (b & 31) != j)
                    a ^= t + t + (t - b);
                else
                    a -= b + t;
            int u = ((((t | b) ^ t & 0x25c) - (a ^ t) ^ t) + a) * 519;
            Integer.bitCount(b);
            for (int j = 0; j < 4; j++)
                a -= b * a;
            a -= (Integer.bitCount(i) ^ a) - u * i;
            c = u - (b - b ^ ((b | a) ^ b & 0x1ae));
            // Packs (rotl(c, 18) + b) ^ a high and c zero-extended low.
            out.add(((long) (Integer.rotateLeft(c, 18) + b ^ a) << 32) ^ (c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Caps at 16 rows and 16 columns and skips null rows, like hashMatrix, but reads each row from
     * its last kept column back to its first.
     */
    public long hashMatrixAlt(int[][] m) {
        int a = seed, b = Integer.reverse(a) ^ 0xdf9b685, c = 234468997;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // For a row of 20 ints, cols is 16, so indexes 15 down to 0 are read and 16..19
                // are ignored.
                int v = m[i][cols - 1 - j];
                c ^= a + seed - (a + v);
                int t = (c >>> (c & 31)) - (b >>> (seed & 31)) ^ c + c - (a ^ a);
                // Only 0 and 2 change state; 1 and 3 leave c and b as they are.
                switch ((seed + t) & 3) {
                    case 0:
                        c = t & 0x30d ^ (t | t) ^ c;
                        break;
                    case 2:
                        b = (t | c) ^ c & 0x385 ^ b;
                        break;
                }
                a = Integer.highestOneBit(v) ^ b ^ b - seed;
            }
        }
        return ((long) (Integer.rotateLeft(c, 3) - b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Keyed hash over the first 64 chars in order. a stays k ^ seed for the whole call, and c is
     * recomputed from t each round, so only b carries the chars forward.
     */
    public int hashStringMix(String s, int k) {
        int a = k ^ seed, b = Integer.reverse(a) ^ 0xdf9b445, c = 234468421;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(c, a & 31);
            for (int t = 3; t > 0; t--)
                Integer.lowestOneBit(b);
            int t = b ^ a ^ (seed + b) * 117;
            int u = b + ch ^ (Integer.lowestOneBit(a) ^ a);
            // Parses as b = u ^ (u * a - rotl(a, seed & 31)).
            b = u ^ u * a - Integer.rotateLeft(a, seed & 31);
            c = (t + seed) * 733;
        }
        return Integer.rotateLeft(c, 3) + b ^ a;
    }

    /**
     * Uses seven buckets in ascending key order. b is fixed and a and c are updated without v, so
     * the bucket sequence depends only on seed and the round count. v appears only in the stored v
     * ^ b.
     */
    public Map<Integer, List<Integer>> groupIntsSortedAlt(int[] arr) {
        int a = seed, b = Integer.reverse(a) ^ 0xdf9b3fc, c = 234468348;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int tmp = c + (c + b);
            c = tmp + (Integer.rotateLeft(b, tmp & 31) + Integer.rotateRight(tmp, b & 31));
            a = Integer.rotateRight(a, c & 31);
            Integer.lowestOneBit(c);
            Integer.lowestOneBit(seed);
            for (int t = 0; t < 4; t++)
                a -= c * a;
            int idx = ((Integer.rotateLeft(c, 15) + b ^ a) & 0x7fffffff) % 7;
            List<Integer> lst = g.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                g.put(idx, lst);
            }
            lst.add(v ^ b);
        }
        return g;
    }

    /**
     * Spreads the first 64 chars, read from last to first, over seven bins. Each char adds 1 to 4,
     * so the bin total is between n and 4n.
     */
    public int[] histogramHashAlt(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xdf9b6a6, c = 234469030;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b ^ Integer.bitCount(a) ^ b * a;
            c -= ch + c ^ a * ch;
            b = t ^ (t + a ^ ((a | c) ^ a & 0x205));
            for (int r = 3; r > 0; r--) {
                // With wrapping, b + r < r holds when b is negative, or when b is within r of
                // Integer.MAX_VALUE and the sum overflows. For example, b = -1 and r = 3 give 2 <
                // 3.
                if (b + r < r) {
                    b -= seed * b ^ (Integer.lowestOneBit(a) ^ b);
                } else {
                    int sh = r & 31;
                    c -= Integer.rotateLeft(b, sh) ^ b >>> sh;
                }
            }
            // The sign mask and % 7 keep the bin index in 0..6.
            hist[((Integer.rotateLeft(c, 19) + b ^ a) & 0x7fffffff) % 7] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces clamp(k, 0, 64) longs from k and seed. Each round packs (rotl(c, 24) ^ a ^ b) high
     * and c low.
     */
    public List<Long> mixToLongListTwo(int k) {
        int a = seed ^ k, b = Integer.bitCount(a) ^ 0xdf9b608, c = 234468872;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, k));
        for (int i = 0; i < len; i++) {
            int t = c - ((a | b) ^ a & 0x2f9);
            for (int r = 2; r > 0; r--) {
                // Parses as t -= ((a | b) ^ (a & 0x2b2)) + ((a | a) ^ (a & 0x1fd)).
                t -= ((a | b) ^ a & 0x2b2) + ((a | a) ^ a & 0x1fd);
                a += Integer.rotateRight(a, b & 31);
            }
            a ^= (t >>> (a & 31)) + a * seed;
            int u = t ^ seed * t;
            b = ((a | a) ^ a & 0x310) + (u ^ u);
            c = u ^ (u ^ b);
            out.add(((long) (Integer.rotateLeft(c, 24) ^ a ^ b) << 32) ^ (c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds one printable char (32..95) per input char from the first 64, read from last to
     * first. Output char i comes from input char n - 1 - i, so the output is in reversed order.
     */
    public String scrambleStringAlt(String s) {
        int a = seed, b = Integer.bitCount(a) ^ 0xdf9b31f, c = 234468127;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a += Integer.rotateLeft(c, c & 31);
            // c ^= seed ^ c ^ ch sets c to seed ^ ch, dropping its previous value.
            c ^= seed ^ c ^ ch;
            int t = b - Integer.rotateRight(b, b & 31);
            b = t - ((a >>> (t & 31)) - (seed ^ c));
            for (int r = 2; r > 0; r--)
                if ((c ^ c) == b)
                    a -= (a << (c & 31)) - c * c;
                else
                    c -= (b ^ a) + a * b;
            sb.append((char) (((Integer.rotateLeft(c, 11) ^ a ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Three conditional stirs and a four-step update, then Euclid on |h1| + (g & 0xff) + 1 and
     * |h2| + (c & 0xff) + 1, then an xor with a state int.
     */
    public long gcdHashAlt(int h1, int h2) {
        int a = h1 ^ h2 ^ seed, b = Integer.bitCount(a) ^ 0xdf9b64d, c = 234468941;
        for (int i = 0; i < 3; i++)
            if (c * c < b)
                a = b * h1 - a * c;
            else
                c ^= (c >>> (a & 31)) - (Integer.highestOneBit(a) ^ b);
        int d = a ^ a * b + (c << (a & 31));
        int e = b | b;
        Integer.bitCount(h1);
        for (int i = 0; i < 4; i++)
            c += b & 0x34b ^ e;
        int f = c + d;
        int g = (d ^ c) + c * c;

        long x = Math.abs((long) h1) + (g & 0xff) + 1;
        long y = Math.abs((long) h2) + (c & 0xff) + 1;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Parses as x ^ (g ^ (rotl(c, 19) + f)).
        return x ^ (g ^ Integer.rotateLeft(c, 19) + f);
    }

    /**
     * Stirs d over four rounds, then Euclid on |x| + (e & 0xff) + 1 and |y| + (d & 0xff) + 1. Both
     * operands start at least 1, so the loop ends with p >= 1.
     */
    public long gcdHashTwo(int x, int y) {
        int a = x ^ y ^ seed, b = Integer.bitCount(a) ^ 0xdf9b49a;
        // Parses as (b + ((b * x) ^ (a ^ x))) >>> (seed & 31), because >>> binds looser than +.
        int c = b + (b * x ^ (a ^ x)) >>> (seed & 31);
        int d = 234468506 + (234468506 + c + (a - c));
        int e = a ^ c;
        int f = c - Integer.rotateLeft(c, e & 31);
        for (int i = 0; i < 4; i++) {
            int t = d - (seed + e);
            d = t - ((f | t) ^ f & 0x239 ^ Integer.rotateLeft(e, i & 31));
        }
        long p = Math.abs((long) x) + (e & 0xff) + 1, q = Math.abs((long) y) + (d & 0xff) + 1;
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (e ^ Integer.rotateLeft(d, 21) - f);
    }

    /**
     * Keyed hash over the first 64 chars, read from last to first.
     */
    public int hashStringKeyed(String s, int k) {
        int a = k ^ seed, b = Integer.reverseBytes(a) ^ 0xdf9b447, c = 234468423;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b ^ (Integer.bitCount(a) ^ b);
            // A wrapped signed test that chooses between changing t and rewriting c.
            if (c * t >= t)
                t -= (seed + t) * 561;
            else
                c = (c & 0x17c ^ (c | seed)) + seed * a;
            b = t + ((t + ch) * 557 + (a - ch));
            a ^= ch * a ^ (b + c) * 497;
            c -= (Integer.lowestOneBit(c) ^ b) + b * c;
        }
        // Combines rotl(c, 31) ^ a ^ b.
        return Integer.rotateLeft(c, 31) ^ a ^ b;
    }

    /**
     * Like indexOfMatch: returns the last index whose mixed value equals target, or -1, and target
     * seeds a.
     */
    public int indexOfMatchAlt(int[] arr, int target) {
        int a = seed ^ target, b = Integer.reverseBytes(a) ^ 0xdf9b6f2, c = 234469106;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b ^= c + seed;
            int d = c ^ ((b | seed) ^ b & 0xea);
            // Values 2 and 3 both take the default branch, which changes d instead of a.
            switch ((b - a) & 3) {
                case 0:
                    a -= a - seed + ((v | b) ^ b & 0x1dd);
                    break;
                case 1:
                    a -= Integer.rotateLeft(a, d & 31) + (d - v);
                    break;
                default:
                    d += (a + a) * 723;
            }
            a = Integer.rotateRight(a, d & 31);
            c = (d ^ d * b) + (b >>> (b & 31) ^ seed * a);
            if ((Integer.rotateLeft(c, 23) ^ a ^ b) == target)
                found = i;
        }
        return found;
    }

    /**
     * Scales each double by the same shape of factor as mixDoubles, val * (m + 1) / (|b| + 1) with
     * m in 0..127, so sign, zero, infinity and NaN are kept.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int a = seed;
        Integer.bitCount(a);
        int c = 234468628;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Uses the low 32 bits of the bit pattern plus a, times 855, with wrapping.
            int t = ((int) Double.doubleToLongBits(arr[i]) + a) * 855;
            int u = c - t * a;
            a -= (a | u) ^ a & 0x38e;
            int w;
            if (((u | seed) ^ u & 0x32) > a) {
                w = t - t * t;
                a -= Integer.reverseBytes(seed) ^ u;
            } else {
                w = t + (u ^ u);
            }
            c = u ^ (u ^ u);
            int b = w - (w ^ c);
            out[i] = (arr[i] * (((Integer.rotateLeft(c, 18) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0));
        }
        return out;
    }

    /**
     * Returns one byte per input byte, at most 32, keyed by k.
     */
    public byte[] mixBytesThird(byte[] src, int k) {
        int a = k ^ seed, b = Integer.bitCount(a) ^ 0xdf9b4af, c = 234468527;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            // The byte v is widened to int for the comparison, so v = -1 matches only an all-ones
            // rotation. Equality selects seed * b as the subtrahend.
            b -= Integer.rotateRight(b, a & 31) != v ? c & 0x26a ^ (c | a) : seed * b;
            c = (seed + b) * 901 - (a - b);
            a = a - (((v | b) ^ b & 0x79) - Integer.rotateRight(a, b & 31)) + (Integer.reverse(b) ^ b);
            // Keeps the low eight bits of (rotl(c, 10) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 10) + b ^ a);
        }
        return out;
    }

    /**
     * Starts from the result of mixInt(v) on a fresh MixHasher, so the output depends on that
     * class as well as on this seed. Three passes then stir d and c before the final combine.
     */
    public int mixIntChained(int v) {
        int a = new MixHasher().mixInt(v), b = seed ^ a, c = Integer.reverse(b) ^ 0xdf9b405;
        int d = 234468357 - (c * c - (b - c)) - (seed + b ^ (c + b) * 845);
        int e = (a | b) ^ b & 0xde ^ (Integer.highestOneBit(d) ^ d) ^ b;
        for (int i = 0; i < 3; i++) {
            d -= (e >> (e & 31)) - (Integer.highestOneBit(c) ^ c);
            c ^= (c | e) ^ c & 0x16a;
        }
        // Parses as e ^ (rotl(((e | c) ^ (e & 0xfe) ^ d), 19) - c).
        return e ^ Integer.rotateLeft((e | c) ^ e & 0xfe ^ d, 19) - c;
    }

    /**
     * Builds one printable char (32..95) per input char from the first 64, in input order.
     */
    public String scrambleStringTwo(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xdf9b584, c = 234468740;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int t = 3; t > 0; t--)
                a = a + b * ch ^ c >>> (b & 31);
            int t = a << (seed & 31);
            int u = a + (t >> (a & 31) ^ a * ch);
            c = t + ((u | u) ^ u & 0x387);
            // ch * u is a wrapped signed product compared against b.
            if (ch * u > b) {
                b = (b & 0x314 ^ (b | seed)) + (u - seed);
                u ^= Integer.highestOneBit(b) ^ u;
            } else
                c = b - c + (c - b);
            a = u ^ c + u + (b ^ b);
            sb.append((char) (((Integer.rotateLeft(c, 3) - b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes each input into one int, then selection-sorts the outputs as signed ints, ascending or
     * descending by desc.
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xdf9b6ae, c = 234469038;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int t = 2; t > 0; t--) {
                int u = t - 1;
                a -= a + u == b ? (c >>> (v & 31))
                        + ((seed | a) ^ a & 0x36)
                        : (b + u) * 917;
            }
            int w = b + (c + b) * 329;
            a = (a - (a ^ v)) * v + (w & 0x38d ^ (w | seed));
            // b is reset each round to a value set only by seed, so the earlier b reaches the
            // output only through w and the updates to a.
            b = (0xdf9b6ae | seed) ^ 0x288;
            out[i] = Integer.rotateLeft(c, 29) + b ^ a;
        }
        // Each pass finds the smallest (or, with desc, the largest) value in out[i..n-1] and swaps
        // it into position i. An element may be swapped with itself.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++)
                if (desc ? out[j] > out[idx] : out[j] < out[idx])
                    idx = j;
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Same pipeline as selectionSortInts: mix each input, then selection-sort the outputs by desc.
     */
    public int[] selectionSortIntsAlt(int[] arr, boolean desc) {
        int a = seed, b = Integer.reverse(a) ^ 0xdf9b36a, c = 234468202;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = b + (Integer.reverse(c) ^ c);
            // Case 0 subtracts c ^ c, which leaves c unchanged. Case 1 rebuilds c from a shifted
            // by v's low bits, and other values reduce t.
            switch ((c - a) & 3) {
                case 0:
                    c -= c ^ c;
                    break;
                case 1:
                    c = a << (v & 31);
                    break;
                default:
                    t -= Integer.rotateRight(a, c & 31);
            }
            int u = a ^ t;
            int w = t ^ Integer.reverseBytes(v) ^ u;
            b = w - ((c << (a & 31)) + (Integer.bitCount(c) ^ w));
            a ^= Integer.rotateRight(b, seed & 31) ^ c - c;
            c ^= a + c;
            out[i] = Integer.rotateLeft(c, 29) + b ^ a;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++)
                if (desc ? out[j] > out[idx] : out[j] < out[idx])
                    idx = j;
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read from last to first, into non-empty pieces. A piece is cut
     * when the low three bits of rotl(c, 10) ^ u ^ b are zero. c is not reassigned, so only b
     * carries state.
     */
    public List<String> splitByHashAlt(String str) {
        int b = Integer.bitCount(seed) ^ 0xdf9b62a, c = 234468906;
        int n = (str == null) ? 0 : Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = b + ch + b * seed;
            int u = t + (t ^ ch);
            // Parses as b ^ (0 - (u - seed)), which is b ^ (seed - u).
            int w = b ^ 0 - (u - seed);
            int z = w + (((w | seed) ^ w & 0x200) + Integer.rotateRight(c, seed & 31));
            Integer.highestOneBit(u);
            for (int r = 0; r < 4; r++)
                z = (z ^ Integer.bitCount(z)) + (u + c);
            b = z ^ (Integer.lowestOneBit(c) ^ z);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 10) ^ u ^ b) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Derives g and h from h1, h2 and seed, then uses Euclid on |h1| + (h & 0xff) + 1 and |h2| +
     * (g & 0xff) + 1.
     */
    public long gcdHashThree(int h1, int h2) {
        int a = h1 ^ h2 ^ seed, b = Integer.bitCount(a) ^ 0xdf9b419;
        int c = 234468377 + (Integer.reverse(234468377) ^ b);
        int d = c * h1 - (b >> (c & 31));
        int e = a + (b ^ a ^ b + b);
        // The signed comparison chooses between a shift-based and a mask-based term added to e.
        int f = e + (((b | e) ^ b & 0x237) < e ? (d << (d & 31)) - (e - b) : (e | d) ^ e & 0x1b2);
        int g = b * b ^ (f ^ b);
        int h = f + (g * b + ((b | g) ^ b & 0xe7));
        for (int i = 0; i < 2; i++) {
            int p;
            int q;
            // A signed test; values of 14 or more, or exactly equal to 14, take the second pair of
            // p and q.
            if (((b | h) ^ b & 0x40) < 14) {
                p = (b + h1) * 161;
                q = b + g;
            } else {
                p = b >> (i & 31);
                q = g + h;
            }
            h += p ^ q;
        }
        long x = Math.abs((long) h1) + (h & 0xff) + 1, y = Math.abs((long) h2) + (g & 0xff) + 1;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Parses as x ^ (h ^ (rotl(g, 30) + b)), with the int sign-extended.
        return x ^ (h ^ Integer.rotateLeft(g, 30) + b);
    }

    /**
     * Scales each double as val * (m + 1) / (|b| + 1) with m in 0..127, so sign, zero, infinity
     * and NaN are kept.
     */
    public double[] mixDoublesThree(double[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 0xdf9b34f, c = 234468175;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double val = arr[i];
            int bits = (int) Double.doubleToLongBits(val);
            b += (c | b) ^ c & 0xd9;
            int t = a >> (b & 31);
            for (int r = 4; r > 0; r--) {
                // t * b is a wrapped signed product, so the branch can flip on overflow.
                if (t * b > 6)
                    t -= b + t ^ (t + bits) * 823;
                else
                    c ^= (seed | t) ^ t & 0x288;
            }
            int u = t + (seed * t + (b + b) * 15);
            for (int r = 0; r < 2; r++)
                b -= u ^ u ^ b >> (b & 31);
            a = u ^ (Integer.lowestOneBit(bits) ^ b);
            // m comes from ((rotl(c, 19) - b) ^ a) & 0x7f.
            out[i] = (val * (((Integer.rotateLeft(c, 19) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0));
        }
        return out;
    }
}
