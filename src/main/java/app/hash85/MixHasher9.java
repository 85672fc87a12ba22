/*
 * Holds many separate, deterministic scramblers. Each method starts from fixed constants and the
 * public field seed, sometimes joined by a value from the caller, and folds its input one element
 * at a time through wrapping int arithmetic. The final state gives a number, array, string, list
 * or map. Methods share only seed, which none of them writes, so no call order matters, but
 * changing seed changes every later result. Arrays are cut to 32 elements, strings to 64 chars and
 * grids to 16 by 16, and null arrays, strings and maps count as empty.
 */
package app.hash85;

import app.hash53.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Integer mixing routines; every input is truncated to a fixed maximum length.
public final class MixHasher9 {

    /**
     * Mixed into the starting state of every method; it is public and mutable, so assigning it
     * changes all later outputs. With the default 908037, seed & 31 is 5 and highestOneBit(seed)
     * is 524288.
     */
    public int seed = 908037;
    /**
     * Inside mixBytes, mixBytesAlt and mixBytesChain, a parameter named salt hides this field, so
     * those methods use the caller's int value.
     */
    public final long salt = 36947970L;

    /**
     * Returns one byte per input byte, for at most 32 bytes. Each output byte depends on the
     * current byte and, through state, a and b, on every earlier byte, so changing one byte
     * changes all output bytes after it.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int state = seed ^ salt;
        int a = Integer.reverse(state) ^ 0x233c82f;
        int b = 36948015;
        // A null or empty array gives a zero-length result; a 40-byte array gives 32 output bytes
        // and ignores the last 8.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so 0x80 becomes -128; only c & 31 matters where it is
            // used as a rotation distance.
            int c = data[i];
            int mix = state + ((a + b) * 789 + (state + state));
            int t = b + Integer.rotateRight(a, c & 31);
            b = t + ((a + c) * 115 + (Integer.reverse(a) ^ t));
            a = a + (b + b) * 705;
            // Three conditional rounds with r = 3, 2, 1; each round shifts b by a's own low five
            // bits, so the shift distance changes as a changes.
            for (int r = 3; r > 0; r--) {
                if (a - r < b) {
                    a = a - (b << (a & 31));
                } else {
                    a = a + (b >>> (a & 31));
                }
            }
            for (int r = 0; r < 2; r++) {
                // highestOneBit keeps only the top set bit of seed; for 908037 that is 524288, and
                // this value is compared with a.
                if ((Integer.highestOneBit(seed) ^ mix) >= a) {
                    mix = (mix ^ c) - a * a;
                } else {
                    a = a - ((a + b) * 499 ^ mix >>> (mix & 31));
                }
            }
            // Addition binds tighter than xor, so this is mix ^ (2 * mix), with the doubling
            // wrapping on overflow.
            state = mix ^ mix + mix;
            // Parsed as (rotateLeft(b, 28) + a) ^ state; the byte cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(b, 28) + a ^ state);
        }
        return out;
    }

    /**
     * Rebuilds the map with each key turned into prefix + key + hex suffix; values pass through
     * String.valueOf, so a null value becomes the text "null". The suffix comes from a chain
     * updated once per entry, so the same key gets a different suffix at a different position in
     * the iteration order. If two entries produce the same new key, the later put replaces the
     * earlier one.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x233c95e;
        int c = 36948318;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map without looking at prefix.
        if (in == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int ca = c ^ a;
            // Parsed as (b - ca) ^ ((c + kh) * 679), because subtraction and multiplication bind
            // tighter than xor.
            int t = b - ca ^ (c + kh) * 679;
            int sh = kh & 31;
            int shr;
            // This is a signed shift, so a negative t stays negative and is more likely to fall
            // below c.
            if (t >> sh >= c) {
                a ^= ca;
                shr = a >>> sh;
            } else {
                shr = Integer.rotateRight(a, a & 31);
            }
            b = t ^ shr;
            c = c ^ b * a;
            // toHexString prints the int as unsigned lowercase hex with no leading zeros, so the
            // suffix is 1 to 8 characters; the argument is (rotateLeft(c, 10) + b) ^ a.
            String id = k + Integer.toHexString(Integer.rotateLeft(c, 10) + b ^ a);
            out.put(safePrefix + id, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Does not sort the input values. It first derives one scrambled int per input, for at most
     * 32, and then sorts those derived ints in place.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x233cb7b;
        int c = 36948859;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The two low bits of lowestOneBit(c) ^ b choose one of four updates; the default
            // branch handles selector 3.
            switch ((Integer.lowestOneBit(c) ^ b) & 3) {
                case 0:
                    c = c ^ b * a - (c ^ v);
                    break;
                case 1:
                    a = Integer.rotateLeft(a, v & 31);
                    break;
                case 2:
                    c = b >>> (c & 31);
                    break;
                default:
                    // Parsed as c + ((a | c) ^ (a & 0x2ed)) + (c >> (v & 31)), since & binds
                    // tighter than ^.
                    c = c + ((a | c) ^ a & 0x2ed) + (c >> (v & 31));
                    break;
            }
            a = a + (Integer.rotateLeft(a, a & 31) - (a ^ Integer.bitCount(seed)));
            b = ((b & 0xB5) ^ (b | v) ^ (a ^ Integer.bitCount(seed))) + seed;
            b = b * 189;
            b = b - ((a | c) ^ a & 0x381);
            a = a + Integer.rotateRight(a, a & 31);
            out[i] = Integer.rotateLeft(c, 6) ^ a ^ b;
        }
        // insertion sort (ascending/descending)
        for (int i = 1; i < n; i++) {
            // Insertion sort: each key moves left past larger entries, or past smaller ones when
            // descending. The strict comparison keeps equal values in their original order. For
            // [5, 2, 9] ascending, 2 moves before 5 and 9 stays put, giving [2, 5, 9].
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one long, reading the kept elements from last to first.
     */
    public long hashLongs(long[] src) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x233c98e;
        int c = 36948366;
        int n = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < n; i++) {
            // With 40 elements n is 32, so indices 31 down to 0 are read and 32 to 39 are ignored.
            long v = src[n - 1 - i];
            // Xors the high and low halves so that all 64 bits affect the 32-bit lane.
            int lo = (int) (v ^ (v >>> 32));
            int t = a - Integer.rotateLeft(a, b & 31);
            a = t - (lo * b + (t << (c & 31)));
            c = c ^ (b + b) * 873 + (c + a);
            for (int r = 0; r < 2; r++) {
                if (b - seed > a) {
                    c = c - ((c >>> (seed & 31)) + (c ^ a));
                } else {
                    a = a - ((seed | c) ^ c & 0x160);
                }
            }
        }
        int hi = Integer.rotateLeft(c, 3) - b ^ a;
        // Places hi in the upper 32 bits. Masking c with 0xFFFFFFFFL stops a negative c from
        // sign-extending over those bits.
        return ((long) hi << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Mixes p, q and seed into a, d and e, runs Euclid's algorithm on |p| and |q| each increased
     * by a small mixed offset, and xors the gcd with the mixed ints.
     */
    public long gcdFold(int p, int q) {
        int n = p ^ q ^ seed;
        int r = Integer.bitCount(n) ^ 0x233c8e7;
        int a = n - (r - seed);
        int b;
        // True only when the addition overflows, which happens when a is greater than
        // Integer.MAX_VALUE - 36948199.
        if (36948199 + a < a) {
            b = r * a;
            // (a ^ a) is 0, so this adds bitCount(a) ^ a to a.
            a = a + ((Integer.bitCount(a) ^ a) - (a ^ a));
        } else {
            b = -440248335 - Integer.rotateRight(r, a & 31);
        }
        int c = Integer.rotateRight(a, a & 31);
        int d = b + (a - p ^ ((c | a) ^ c & 0x323));
        for (int i = 0; i < 3; i++) {
            if ((c + a) * 949 < a) {
                a = a + (c - a - (Integer.lowestOneBit(d) ^ c));
            } else {
                c = c ^ (c << (a & 31));
            }
        }
        int e = c - ((Integer.reverseBytes(seed) ^ a) + (Integer.bitCount(d) ^ d));
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. The + (a & 0xFF) + 1 makes x at least 1, and y likewise, so the loop
        // below starts with a nonzero divisor and ends.
        long x = Math.abs((long) p) + (a & 0xFF) + 1;
        long y = Math.abs((long) q) + (d & 0xFF) + 1;
        // Euclid's algorithm
        while (y != 0) {
            // Example: x = 12, y = 8 gives (8, 4) and then (4, 0), so x ends as the gcd, 4.
            long t = x % y;
            x = y;
            y = t;
        }
        // Parsed as x ^ (a ^ (rotateLeft(d, 18) + e)); the int part is sign-extended to long
        // before the xor.
        return x ^ (a ^ Integer.rotateLeft(d, 18) + e);
    }

    /**
     * Multiplies each of at most 32 doubles by a positive factor taken from the mixing state, so
     * each output has the same sign as its input. Zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] in) {
        int data = seed;
        int t = Integer.reverse(data) ^ 0x233c8a6;
        int r = 36948134;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int x = (int) Double.doubleToLongBits(in[i]);
            int y = (x + t) * 819;
            y = y ^ data;
            // Runs exactly once, with j = 0.
            for (int j = 0; j < 1; j++) {
                // (t - t) is 0, so this xors y with rotateRight(t, x & 31).
                y = y ^ (Integer.rotateRight(t, x & 31) - (t - t));
                r = r + (y >>> (t & 31)) + Integer.rotateRight(y, r & 31);
            }
            t = t ^ ((r ^ t) - (y >>> (y & 31)));
            data = y - (t ^ r);
            r = r - (data << (seed & 31));
            // The numerator ranges from 1.0 to 128.0 and the denominator is at least 1.0, so the
            // factor lies in (0, 128]. For t = -3 and masked bits 7, the input is multiplied by 8
            // / 4 = 2.
            out[i] = in[i] * (((Integer.rotateLeft(r, 1) - t ^ data) & 127) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Hashes a grid of at most 16 rows by 16 columns into one long, skipping null rows and reading
     * each row's cells from right to left.
     */
    public long hashRows(int[][] grid) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x233ca3a;
        int r = 36948538;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row = row + 1) {
            if (grid[row] == null) {
                continue;
            }
            int cols = Math.min(grid[row].length, 16);
            for (int col = 0; col < cols; col = col + 1) {
                // With a 3-wide row, col = 0, 1, 2 reads indices 2, 1, 0.
                int flip = grid[row][cols - 1 - col];
                t = t - (Integer.highestOneBit(r) ^ 0x233ca3a);
                r = (r ^ Integer.reverseBytes(flip)) + state;
                for (int i = 0; i < 3; i = i + 1) {
                }
                int rot = Integer.rotateRight(r, t & 31);
                // rot - (0 - X) equals rot + X, where X is reverseBytes(rot) ^ 0x233ca3a.
                state = rot - (0 - (Integer.reverseBytes(rot) ^ 0x233ca3a));
            }
        }

        int hi = Integer.rotateLeft(r, 29) - t ^ state;
        return ((long) hi << 32) ^ (r & 0xFFFFFFFFL);
    }

    /**
     * Hashes at most 64 chars of text into an int. seedOverride is xored with seed, so different
     * override values give different starting states for the same text, and a null text hashes
     * like an empty one.
     */
    public int hashText(String text, int seedOverride) {
        int state = seedOverride ^ seed;
        int t = Integer.reverse(state) ^ 0x233ca5a;
        int r = 36948570;
        String s = text == null ? "" : text;
        int n = s.length();
        if (n > 64) {
            n = 64;
        }

        for (int i = 0; i < n; i = i + 1) {
            char ch = s.charAt(i);
            // Parsed as ((r | seed) ^ (r & 0x50)) > r; when this holds, t is rescrambled and ch is
            // not added to r for this char.
            if (((r | seed) ^ r & 0x50) > r) {
                int u = t + (r + r) * 397;
                t = u - r * u;
            } else {
                r = r + ch;
            }
            state = state + (((r ^ (t + state) * 439 - (state + state) * 187) + t) * 383 - seed * t);
            // The rotation distance comes from t, so the next char starts from a rotated copy of
            // state rather than from the r updated above.
            r = Integer.rotateLeft(state, t & 31);
        }

        return Integer.rotateLeft(r, 28) + t ^ state;
    }

    /**
     * Puts each of at most 32 values into one of six buckets, 0 to 5, and stores j ^ t, not the
     * original value. TreeMap returns buckets in ascending key order, and buckets that receive no
     * value are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int t = Integer.reverseBytes(state) ^ 0x233c846;
        int r = 36948038;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i = i + 1) {
            // Created fresh for each value, so nothing in xs carries over to the next element.
            int[] xs = new int[4];
            int j = values[i];
            int s = state * r;
            r = r + Integer.rotateLeft(r, j & 31);
            xs[0] = t - j;
            xs[1] = r ^ s;
            xs[2] = s ^ seed;
            // Parsed as (seed | r) ^ (r & 4).
            xs[3] = (seed | r) ^ r & 4;
            for (int k = 0; k < 4; k = k + 1) {
                t = t ^ (t + xs[k] + Integer.rotateRight(s, xs[k] & 31));
            }
            state = s ^ t - seed - seed * r;

            // Clearing the sign bit first keeps the remainder in 0 to 5; without the mask, -7 % 6
            // would give -1 in Java.
            int bucket = ((Integer.rotateLeft(r, 26) ^ state ^ t) & 0x7fffffff) % 6;
            // computeIfAbsent creates each bucket's list the first time the bucket is used and
            // returns the existing list after that.
            List<Integer> group = out.computeIfAbsent(bucket, key -> new ArrayList<Integer>());
            group.add(j ^ t);
        }
        return out;
    }

    /**
     * Runs three mixing rounds on n and r, then Euclid's algorithm on |p| and |q| each increased
     * by 1 to 256, and xors the gcd with the mixed ints.
     */
    public long gcdPairFold(int p, int q) {
        int n = p ^ q ^ seed;
        int r = Integer.bitCount(n) ^ 0x233ca5c;
        for (int i = 0; i < 3; i = i + 1) {
            if (Integer.rotateLeft(r, seed & 31) > 0x233ca5c) {
                r = r + (n - seed);
            } else {
                // Parsed as seed * r + ((n & 0x32e) ^ (n | 0x233ca5c)).
                n = seed * r + (n & 0x32e ^ (n | 0x233ca5c));
            }
        }

        int m = seed * n;
        int e = r + (Integer.rotateLeft(r, m & 31) + (Integer.highestOneBit(seed) ^ m));
        // As in gcdFold, widening before abs and adding at least 1 keep x and y positive, so the
        // loop ends.
        long x = Math.abs((long) p) + (n & 0xFF) + 1;
        long y = Math.abs((long) q) + (m & 0xFF) + 1;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // Parsed as x ^ (n ^ (rotateLeft(m, 10) + e)), with the int sign-extended to long.
        return x ^ (n ^ Integer.rotateLeft(m, 10) + e);
    }

    /**
     * Hashes up to 16 by 16 grid cells in row-major order, left to right, skipping null rows, into
     * a long made of hi and r.
     */
    public long mixRows(int[][] grid) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x233c8b5;
        int r = 36948149;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row = row + 1) {
            if (grid[row] == null) {
                continue;
            }
            int cols = Math.min(grid[row].length, 16);
            for (int col = 0; col < cols; col = col + 1) {
                int v = grid[row][col];
                t = t - (state >>> (t & 31));
                // t ^ (t ^ state) reduces to state, so after this line t equals state.
                t = t ^ (t ^ state);
                r = r - (state - t);
                for (int i = 0; i < 3; i = i + 1) {
                    // The product wraps, so a large r and state can give a negative product and
                    // take the else branch.
                    if (r * state >= 13) {
                        state = t - state + (t ^ Integer.lowestOneBit(seed));
                    } else {
                        state = state - (t + seed - (t + i) * 619);
                    }
                }
                // Parsed as ((state & 0x38e) ^ (state | r)) + (v + t); this is the only step where
                // the cell value enters.
                state = (state & 0x38e ^ (state | r)) + (v + t);
            }
        }

        int hi = Integer.rotateLeft(r, 12) - t ^ state;
        return ((long) hi << 32) ^ (r & 0xFFFFFFFFL);
    }

    /**
     * Produces a list of longs whose length is steps clamped to 0..64; each element carries a
     * mixed hi in its upper half and c in its lower half.
     */
    public List<Long> mixSequence(int steps) {
        // a uses the raw steps, so steps = 64 and steps = 100 both give 64 elements but different
        // values.
        int a = seed ^ steps;
        int b = Integer.reverse(a) ^ 0x233cb37;
        int c = 36948791;
        List<Long> out = new ArrayList<>();
        // A negative steps gives 0 and an empty list.
        int n = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < n; i = i + 1) {
            // x counts down from n - 1 to 0 and adds a shrinking term to v.
            int x = n - 1 - i;
            c = c ^ ((Integer.lowestOneBit(a) ^ a) + (c + b));
            int u = a ^ (b - a ^ (Integer.bitCount(b) ^ a));
            int v = u + ((u + u) * 21 + b * x);
            // Xoring c with its highest set bit clears that bit; for c = 0 the value stays 0.
            if ((c ^ Integer.highestOneBit(c)) > x) {
                b = b + (Integer.reverse(v) ^ b);
                v = (x + c) * 275;
            } else {
                b = b - v * c;
            }
            a = v - (((b | v) ^ b & 0x33d) - (c ^ v));
            // Parsed as (rotateLeft(c, 9) + b) ^ a in the upper 32 bits; c is zero-extended into
            // the lower 32 bits.
            out.add(((long) (Integer.rotateLeft(c, 9) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Scans at most 32 values and returns the index of the last position whose running mix equals
     * target, or -1 if none does. cand depends on the whole chain up to that position, not on
     * values[i] alone.
     */
    public int findMixed(int[] values, int target) {
        int state = seed ^ target;
        int t = Integer.reverse(state) ^ 0x233cb12;
        int r = 36948754;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            // Parsed as state ^ (((seed + t) * 259) - (r ^ (r & 0x379))), since (r | r) is r.
            int s = state ^ (seed + t) * 259 - ((r | r) ^ r & 0x379);
            // For any nonzero s, xoring with highestOneBit(s) clears a set bit and changes s; this
            // test holds only when s is 0.
            if ((s ^ Integer.highestOneBit(s)) == s) {
                s = s ^ ((t + r) * 27 ^ s - v);
                r = r ^ (Integer.lowestOneBit(s) ^ s);
            } else {
                t = t - (s * r ^ ((r | t) ^ r & 0x1c9));
            }
            t = t - Integer.rotateRight(s, t & 31);
            int w = s - Integer.rotateRight(r, v & 31);
            // Four rounds with k = 4 down to 1; w keeps growing unless t ^ k happens to equal w.
            for (int k = 4; k > 0; k = k - 1) {
                if ((t ^ k) != w) {
                    w = w + ((Integer.bitCount(r) ^ r) + (seed ^ r));
                } else {
                    r = r + t - (seed + w);
                }
            }
            state = w - (Integer.reverseBytes(r) ^ t);
            r = r - ((r << (state & 31)) - (seed + state) * 171);

            int cand = Integer.rotateLeft(r, 10) + t ^ state;
            if (cand == target) {
                // idx is overwritten on each match, so a later match wins.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Gets a digest of input from HashMixer5.mixDigest and mixes it with seed. A new HashMixer5 is
     * created on every call, and input reaches the result only through the digest.
     */
    public int mixInt(int input) {
        HashMixer5 base = new HashMixer5();
        int digest = base.mixDigest(input);
        int state = seed ^ digest;
        int t = Integer.reverse(state) ^ 0x233c9ef;
        int r = 36948463;
        // Three rounds; each round updates either r or t, chosen by comparing state rotated by t's
        // low five bits with r.
        for (int i = 0; i < 3; i = i + 1) {
            int shift = t & 31;
            if (Integer.rotateRight(state, shift) >= r) {
                r = r + (r * digest ^ r - t);
            } else {
                t = t + (r >> shift);
            }
        }

        // Parsed as (t & 0x7C) ^ (t | state).
        int m = t & 0x7C ^ (t | state);
        int x = m ^ Integer.rotateRight(m, seed & 31) + (state ^ Integer.highestOneBit(state));
        int lo = x + (digest - Integer.rotateRight(x, x & 31));
        // (x | x) is x, so the inner expression is x - (x & ~0x47), which equals x & 0x47; for x =
        // 0xFF this is 0x47 before the rotation.
        lo = Integer.rotateLeft(x - (x ^ (x | x) & 0x47), 29) + lo;
        int hi = state;
        // hi is the state left after the digest was mixed with seed, and lo comes from the round
        // results.
        return hi ^ lo;
    }

    /**
     * Splits the first 64 chars into pieces, reading them from last to first, so joining the
     * pieces gives that span reversed. A piece ends after a char when bit 1 of the current mix is
     * zero.
     */
    public String[] splitText(String text) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x233ca2c;
        int r = 36948524;
        String s = text == null ? "" : text;
        int n = s.length();
        if (n > 64) {
            n = 64;
        }

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char ch = s.charAt(n - 1 - i);
            // Parsed as state + ((seed | t) ^ (t & 0x330) ^ rotateRight(state, ch & 31)).
            int u = state + ((seed | t) ^ t & 0x330 ^ Integer.rotateRight(state, ch & 31));
            int v = u - (u + r + (Integer.reverse(seed) ^ u));
            int sq = v * v;
            Integer.highestOneBit(ch);
            Integer.lowestOneBit(sq);
            for (int k = 0; k < 4; k = k + 1) {
                t = t ^ (t * t ^ (Integer.highestOneBit(t) ^ sq));
            }
            state = sq ^ Integer.rotateRight(t, r & 31);
            r = r ^ (t * t + r * t);

            buf.append(ch);
            // Bit 1 of (rotateLeft(r, 30) - t) ^ state; when it is zero the current piece is
            // closed.
            if (((Integer.rotateLeft(r, 30) - t ^ state) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the unfinished last piece, so no piece is empty, and an empty text gives a
        // zero-length array.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts at most 32 tokens under keys formed from the trimmed token plus a 5-bit hex tag from
     * the running mix. Equal tokens merge only when they also get the same tag. LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int t = Integer.reverseBytes(state) ^ 0x233c969;
        int r = 36948329;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i = i + 1) {
            String tok = tokens[i];
            // A null token hashes as 0 here and becomes "" below.
            int h = tok == null ? 0 : tok.hashCode();
            t = t - (((state | seed) ^ state & 0x3cb) - seed * state) ^ state << (h & 31);
            state = state ^ (t + t) * 237;
            for (int i2 = 3; i2 > 0; i2 = i2 - 1) {
                // reverseBytes(i2) for i2 = 3, 2, 1 is 0x03000000, 0x02000000 and 0x01000000. None
                // is zero, so the xor always changes r, and each pass adds state - i2 to t.
                if ((Integer.reverseBytes(i2) ^ r) == r) {
                    r = r + Integer.rotateRight(r, seed & 31);
                } else {
                    t = t + (state - i2);
                }
            }
            int u = r ^ seed + r - (t ^ state);
            r = u ^ ((state | u) ^ state & 0xb4);

            String raw = tokens[i] == null ? "" : tokens[i].trim();
            // The mask keeps the value in 0 to 31, so the tag is one or two lowercase hex digits;
            // for example "a " with tag 26 becomes the key "a1a".
            int key = (Integer.rotateLeft(r, 19) ^ state ^ t) & 31;
            String id = raw + Integer.toHexString(key);
            Integer prev = out.get(id);
            // The first sighting stores 1; later sightings add one to the stored count.
            out.put(id, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to one char in the range 32 to 95, the ASCII span from space
     * to underscore. The output has the same length as the processed input.
     */
    public String remapString(String text) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x233c9cd;
        int r = 36948429;
        String s = text == null ? "" : text;
        int n = s.length();
        if (n > 64) {
            n = 64;
        }

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char ch = s.charAt(i);
            for (int k = 0; k < 2; k = k + 1) {
                Integer.rotateRight(r, ch & 31);
                // The loop leaves r equal to seed ^ state, so r from the previous char carries
                // over only through state.
                r = seed ^ state;
            }
            int u = state - (((state | r) ^ state & 0x32a) + state * t);
            state = u + ((r | u) ^ r & 0x12e);
            r = r + (ch ^ r ^ Integer.rotateRight(r, state & 31));
            for (int k = 0; k < 4; k = k + 1) {
                // Adds t * t four times, so state grows by 4 * t * t with wrapping.
                state = state + t * t;
            }
            int v = t ^ t + state - ((r | t) ^ r & 0x10b);
            t = v + seed * v;

            // Six bits of the mix give codes 0 to 63, and + 32 shifts them into printable ASCII.
            int code = (Integer.rotateLeft(r, 23) ^ state ^ t) & 63;
            out.append((char) (code + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of at most 32 doubles by (1..128) / (|t| + 1), with t and r evolving from the
     * low bits of each input.
     */
    public double[] weighDoubles(double[] in) {
        int data = seed;
        int t = Integer.bitCount(data) ^ 0x233cb8a;
        int r = 36948874;
        int i;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (i = 0; i < n; i = i + 1) {
            int x = (int) Double.doubleToLongBits(in[i]);
            r = r ^ (r + t - (Integer.reverseBytes(data) ^ t));
            // (data + x) * 575 & 3 is always 0 to 3, and each of those values has its own case.
            switch ((data + x) * 575 & 3) {
                case 0:
                    data = (data + t) * 439;
                    break;
                case 1:
                    t += r - seed;
                    break;
                case 2:
                    t = t - (r ^ t ^ seed * r);
                    break;
                case 3:
                    r = (seed + r) * 575 + (r + r) * 165;
                    break;
                default:
                    data = data * r;
                    break;
            }
            // Doubling makes t even before the scale factor is taken.
            t = t + t;
            data = data ^ (x + data);
            out[i] = in[i] * (((Integer.rotateLeft(r, 17) ^ data ^ t) & 127) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Mixes input with seed through fixed steps, two rounds and one four-way branch, into a single
     * int.
     */
    public int foldInt(int input) {
        int state = seed ^ input;
        int t = Integer.reverseBytes(state) ^ 0x233c9fb;
        int r = 36948475;
        // (t ^ t) is 0, so u = state - (highestOneBit(r) ^ t).
        int u = state - (Integer.highestOneBit(r) ^ t ^ (t ^ t));
        int v = t - ((u | t) ^ u & 0x32 ^ ((t | 0x233c9fb) ^ t & 0x1ff));
        int w = v - (v * input ^ Integer.rotateRight(u, 27));
        for (int i = 0; i < 2; i = i + 1) {
            // Parsed as (u & 0x33b) ^ (u | w).
            u = u & 0x33b ^ (u | w);
            r = r ^ (Integer.rotateLeft(w, seed & 31) + (w << (w & 31)));
        }
        int sh = u & 31;
        int x = w ^ (w << sh) - (w + r) * 255;
        int rot = Integer.rotateRight(x, sh);
        int rsh = r & 31;
        int y = x ^ rot + Integer.rotateRight(u, rsh);
        // Parsed as ((r | u) ^ (r & 0x51)) & 3, which picks one of four cases to update r, u or u.
        switch (((r | u) ^ r & 0x51) & 3) {
            case 0:
                r = r ^ ((Integer.highestOneBit(seed) ^ r) - (y - seed));
                break;
            case 1:
                u = (y + y) * 521;
                break;
            case 2:
                r = r - ((input + u) * 953 ^ r * input);
                break;
            case 3:
                u = u ^ (Integer.rotateRight(u, rsh) - (input + y));
                break;
            default:
                y = y ^ ((u | y) ^ u & 0x39e);
                break;
        }

        // Parsed as rotateLeft(r, 13) ^ u ^ y.
        return Integer.rotateLeft(r, 13) ^ u ^ y;
    }

    /**
     * Scales each of at most 32 doubles by a positive factor from the mix, so signs are kept and
     * zero stays zero.
     */
    public double[] transformDoubles(double[] in) {
        int data = seed;
        int t = Integer.bitCount(data) ^ 0x233c889;
        int r = 36948105;
        int i;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (i = 0; i < n; i = i + 1) {
            int x = (int) Double.doubleToLongBits(in[i]);
            for (int j = 0; j < 2; j = j + 1) {
                // (t ^ t) is 0, so this branch is taken while data is non-negative.
                if ((t ^ t) <= data) {
                    t = t + Integer.rotateRight(r, t & 31);
                } else {
                    data = data - ((seed | data) ^ data & 0x378);
                }
            }
            Integer.highestOneBit(data);
            data = data + (data ^ data);
            int y = t - x;
            if (data - t < t) {
                int z = data ^ t;
                r = ((data | x) ^ data & 0x2af) + z;
                t = Integer.rotateLeft(r, t & 31) + z;
            } else {
                // y ^ y is 0, so this branch resets r to zero.
                r = y ^ y;
            }
            out[i] = in[i] * (((Integer.rotateLeft(r, 14) + t ^ data) & 127) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Buckets at most 32 values into keys 0 to 9, reading the kept values from last to first and
     * storing j ^ t.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = seed;
        int t = Integer.reverseBytes(state) ^ 0x233c9dc;
        int r = 36948444;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i = i + 1) {
            int j = values[n - 1 - i];
            int a = t - ((Integer.highestOneBit(j) ^ t) + (seed ^ t));
            int b = state + (state ^ 0x233c9dc);
            // (b - b) is 0, so c = a - ((a | 0x233c9dc) ^ (a & 0x1e4)).
            int c = a - (((a | 0x233c9dc) ^ a & 0x1e4) + (b - b));
            int sh = b & 31;
            int rot = Integer.rotateLeft(c, sh);
            state = Integer.rotateRight(r, sh) + rot;
            t = (r >> (seed & 31)) - (c >> (j & 31));
            // The sign mask keeps % 10 in 0 to 9.
            int bucket = ((Integer.rotateLeft(r, 3) + t ^ state) & 0x7fffffff) % 10;
            out.computeIfAbsent(bucket, key -> new ArrayList<Integer>()).add(j ^ t);
        }
        return out;
    }

    /**
     * Emits one char in the range 32 to 95 for each of the first 64 chars, walking them from last
     * to first.
     */
    public String mixString(String text) {
        int state = seed;
        int t = Integer.reverseBytes(state) ^ 0x233ca84;
        int r = 36948612;
        String s = text == null ? "" : text;
        int n = s.length();
        if (n > 64) {
            n = 64;
        }

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char ch = s.charAt(n - 1 - i);

            t = (t + (r ^ state) + r) * 675;
            for (int k = 0; k < 4; k = k + 1) {
                // Checked on each of the four passes against the current t; the branch taken when
                // state - t equals t rotates t by seed's low bits instead of multiplying.
                if ((state - t) != t) {
                    t = t - (t + t) * 359;
                } else {
                    t = t ^ Integer.rotateLeft(t, seed & 31);
                }
            }
            r = r - (r + r) * 137;
            Integer.rotateRight(r, r & 31);
            for (int k = 0; k < 2; k = k + 1) {
                // state + (r - state) equals r, so after the loop state equals r.
                state = state + (r - state);
            }
            // Since state equals r here, state ^ (ch ^ r) leaves state equal to ch.
            state = state ^ (ch ^ r);
            int code = (Integer.rotateLeft(r, 9) - t ^ state) & 63;
            out.append((char) (code + 32));
        }
        return out.toString();
    }

    /**
     * Hashes at most 64 chars into an int, starting t from seedOverride ^ seed.
     */
    public int reduceText(String text, int seedOverride) {
        int t = seedOverride ^ seed;
        int r = Integer.bitCount(t) ^ 0x233cb73;
        int state = 36948851;
        String s = text == null ? "" : text;
        int n = s.length();
        if (n > 64) {
            n = 64;
        }

        for (int i = 0; i < n; i = i + 1) {
            char ch = s.charAt(i);
            r = r + (r + r - (r ^ state));
            int tmp = state + r;
            int u = tmp + (tmp - ch - (seed + tmp));
            for (int i2 = 0; i2 < 4; i2 = i2 + 1) {
                // With the default seed the shift is 5; the condition holds only when r shifted
                // left by that amount equals t exactly.
                if (r << (seed & 31) == t) {
                    t = t + (r + r ^ u * r);
                } else {
                    r = r - (t + t + (Integer.lowestOneBit(i2) ^ t));
                }
            }
            // Shift binds tighter than xor, so this is u ^ (u << (ch & 31)).
            state = u ^ u << (ch & 31);
            t = t - (ch ^ state);
        }
        return Integer.rotateLeft(state, 21) - r ^ t;
    }

    /**
     * Runs one mixing pass for each of the first 64 chars, from min(length, 64); a null text runs
     * no passes.
     */
    public int digestText(String text, int seedOverride) {
        int state = seedOverride ^ seed;
        int r = Integer.reverse(state) ^ 0x233caa1;
        int t = 36948641;
        String s = text == null ? "" : text;
        int n = s.length();
        if (n > 64) {
            n = 64;
        }

        for (int i = 0; i < n; i = i + 1) {
            s.charAt(n - 1 - i);
            for (int i2 = 0; i2 < 3; i2 = i2 + 1) {
                // Three rounds per char; each round feeds r + state into t and then subtracts a
                // rotation of t from state.
                t = t ^ (r + state) * 983;
                state = state - Integer.rotateRight(t, t & 31);
            }
            // Parsed as t - ((state | r) ^ (state & 0xca)) - r * t, with the two subtracted terms
            // grouped as written.
            int u = t - (((state | r) ^ state & 0xca) + r * t);
            state = state - (u - u + (Integer.highestOneBit(u) ^ r));
            r = r + (r + r) * 39;
            t = u + (r + r);
        }
        return Integer.rotateLeft(t, 2) - r ^ state;
    }

    /**
     * Hashes at most 64 chars into an int, with r starting from seedOverride ^ seed.
     */
    public int foldText(String text, int seedOverride) {
        int r = seedOverride ^ seed;
        int t = Integer.bitCount(r) ^ 0x233ca84;
        int state = 36948612;
        String s = text == null ? "" : text;
        int n = s.length();
        if (n > 64) {
            n = 64;
        }

        for (int i = 0; i < n; i = i + 1) {
            char ch = s.charAt(i);
            // Parsed as r ^ ((seed + t) ^ (t - seed)).
            int u = r ^ (seed + t ^ t - seed);
            for (int i2 = 0; i2 < 2; i2 = i2 + 1) {
                state = state - (seed ^ t);
                // i2 & 31 is 0 on the first pass and 1 on the second, so t is xored with state
                // unrotated and then rotated right by one.
                t = t ^ Integer.rotateRight(state, i2 & 31);
            }

            // Parsed as u ^ (t + ch + rotateRight(t, ch & 31)).
            int v = u ^ t + ch + Integer.rotateRight(t, ch & 31);
            int w = t ^ ((v + state) * 457 ^ (Integer.bitCount(t) ^ v));
            r = v ^ ch * state;
            t = w + ((w | state) ^ w & 0x242);
        }
        return Integer.rotateLeft(state, 15) - t ^ r;
    }

    /**
     * Hashes up to 16 by 16 cells, skipping null rows and reading each row from right to left,
     * into a long built from hi and r.
     */
    public long hashNested(int[][] grid) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x233c82b;
        int r = 36948011;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row = row + 1) {
            if (grid[row] == null) {
                continue;
            }
            int cols = Math.min(grid[row].length, 16);
            for (int col = 0; col < cols; col = col + 1) {
                int v = grid[row][cols - 1 - col];
                int u = r + ((t | r) ^ t & 0x261);
                // state - state is 0, so t ^ (reverse(v) ^ t) leaves t equal to reverse(v); for v
                // = 1, t becomes Integer.MIN_VALUE.
                t = t ^ (Integer.reverse(v) ^ t ^ state - state);
                int w = u + state;
                // Only the low two bits of w select: 0 and 1 have their own cases, while 2 and 3
                // both xor u with w.
                switch (w & 3) {
                    case 0:
                        state = state ^ (Integer.rotateLeft(state, state & 31) - (t >> (u & 31)));
                        break;
                    case 1:
                        t = t ^ (t - u);
                        break;
                    default:
                        u = u ^ w;
                        break;
                }

                for (int i = 0; i < 2; i = i + 1) {
                    // Tested with i = 0 and then i = 1 against the wrapped product of (t + i) and
                    // 941.
                    if ((t + i) * 941 >= i) {
                        state = state + (u + state);
                    } else {
                        t = t ^ (u + state ^ Integer.rotateLeft(t, i & 31));
                    }
                }
                r = u - ((state >> (u & 31)) - (state + t));
            }
        }

        int hi = Integer.rotateLeft(r, 5) ^ state ^ t;
        return ((long) hi << 32) ^ (r & 0xFFFFFFFFL);
    }

    /**
     * Mixes a, b and seed, runs Euclid's algorithm on |a| and |b| each increased by 1 to 256, and
     * xors the gcd with f, g and e.
     */
    public long pairHash(int a, int b) {
        int n = a ^ b ^ seed;
        // Parsed as 0x233c99f ^ reverse(n) ^ (n + n).
        int m = 0x233c99f ^ Integer.reverse(n) ^ n + n;
        int c = Integer.rotateRight(n, m & 31) + m;
        int d = n + ((c + seed) * 743 + ((seed | c) ^ c & 0x20f));
        int e = m * a;
        // (c - c) is 0, so f = d + rotateRight(e, d & 31).
        int f = d + (Integer.rotateRight(e, d & 31) + (c - c));
        int g = c - (f >> (a & 31));
        for (int i = 0; i < 2; i = i + 1) {
            e = e ^ (g ^ g);
        }
        // Widening before abs handles Integer.MIN_VALUE, and + 1 keeps both operands at least 1.
        long x = Math.abs((long) a) + (f & 0xFF) + 1;
        long y = Math.abs((long) b) + (g & 0xFF) + 1;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (f ^ Integer.rotateLeft(g, 8) + e);
    }

    /**
     * Folds at most 32 longs, read from last to first, into a long built from hi and s.
     */
    public long mixLongs(long[] src) {
        // data is never reassigned in this method, so it keeps seed's value throughout.
        int data = seed;
        int r = Integer.reverse(data) ^ 0x233c9f2;
        int s = 36948466;
        int n = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < n; i = i + 1) {
            long v = src[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            if ((Integer.bitCount(x) ^ data) > data) {
                s = (seed | r) ^ r & 0x2a8;
            } else {
                r = r + (s * data + (seed + r) * 9);
            }
            // Parsed as (s - rotateRight(r, x & 31)) ^ (x * r - ((data | r) ^ (data & 0xb4))).
            s = s - Integer.rotateRight(r, x & 31) ^ x * r - ((data | r) ^ data & 0xb4);
            r = (data ^ s) - r * s;
        }

        int hi = Integer.rotateLeft(s, 10) ^ data ^ r;
        return ((long) hi << 32) ^ (s & 0xFFFFFFFFL);
    }

    /**
     * Returns one byte per input byte, for at most 32, starting from seedOverride ^ seed.
     */
    public byte[] mixBytesSeeded(byte[] data, int seedOverride) {
        int state = seedOverride ^ seed;
        int a = Integer.bitCount(state) ^ 0x233cb00;
        int b = 36948736;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i = i + 1) {
            byte c = data[i];
            b = b ^ (Integer.rotateLeft(b, a & 31) - (b + b) * 157);
            for (int j = 0; j < 1; j = j + 1) {
                // c is a byte and is sign-extended, so bitCount of -1 is 32 rather than 8.
                a = a + (Integer.bitCount(c) ^ state);
                state = state + ((a + b) * 195 - ((a | b) ^ a & 0x16c));
            }
            // (state ^ state) is 0, so u = a + (state ^ b).
            int u = a + (state ^ b ^ (state ^ state));
            a = u + (u >> (state & 31) ^ b - seed);
            for (int k = 2; k > 0; k = k - 1) {
                // lowestOneBit(k) is 2 for k = 2 and 1 for k = 1, so the test holds only when b is
                // 0.
                if ((Integer.lowestOneBit(k) ^ b) == k) {
                    b = b - (a - c);
                } else {
                    state = state + (b + state);
                }
            }

            // Parsed as state - (seed * state - ((a | state) ^ (a & 0x23c))).
            state = state - (seed * state - ((a | state) ^ a & 0x23c));
            out[i] = (byte) (Integer.rotateLeft(b, 27) + a ^ state);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, in order, into pieces that end wherever the low two bits of the
     * mix are both zero.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x233c886;
        int r = 36948102;
        String s = text == null ? "" : text;
        int n = s.length();
        if (n > 64) {
            n = 64;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char ch = s.charAt(i);
            int u = r ^ state + t - ((t | r) ^ t & 0x1e4);
            int sh = ch & 31;
            int v = state ^ (u >>> sh) + (u ^ ch);
            Integer.rotateLeft(u, seed & 31);
            for (int k = 0; k < 2; k = k + 1) {
                u = u - (seed ^ t);
            }

            state = v - ((v ^ t) + v * u);
            // (state ^ state) is 0, so w = u ^ (t >>> (t & 31)).
            int w = u ^ (t >>> (t & 31)) + (state ^ state);
            r = w + (w + ch - (t + seed) * 971);
            // The product wraps, so its sign does not follow the sign of r + seed.
            if ((r + seed) * 393 > 0) {
                state = state ^ (t >>> sh ^ r >> (r & 31));
            } else {
                t = t + (Integer.highestOneBit(seed) ^ state ^ (r & 0x104 ^ r));
            }
            buf.append(ch);
            if (((Integer.rotateLeft(r, 22) + t ^ state) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Appends the last piece if it is nonempty, so the array holds no empty strings.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed through a four-way branch and fixed steps.
     */
    public int mixValue(int i) {
        int t = i ^ seed;
        int s = Integer.reverse(t) ^ 0x233ca77;
        int r = 36948599;
        // The rotation by seed's low bits and & 3 pick one of four cases; the default handles 3.
        switch (Integer.rotateRight(t, seed & 31) & 3) {
            case 0:
                s = s - (r + s) * 715;
                break;
            case 1:
                t = t ^ (s + t);
                break;
            case 2:
                t = t + (998244352 - (seed + r));
                break;
            default:
                r = 0x233ca77 ^ Integer.rotateRight(r, seed & 31);
        }

        int v = s - Integer.rotateLeft(r, r & 31);
        // With the default seed, t is shifted left by 5, which drops its top five bits.
        int u = t << (seed & 31);
        int w = v - ((Integer.bitCount(r) ^ u) - (Integer.reverse(v) ^ r));
        int z = r - r * seed;
        // Parsed as (u | r) ^ (r & 0x29e) ^ (rotateLeft(...) + w), since & binds tighter than ^
        // and + binds tighter than both.
        return (u | r) ^ r & 0x29e
                ^ Integer.rotateLeft(z ^ ((w | w) ^ w & 0x259) - ((seed | z) ^ z & 0x108), 18) + w;
    }

    /**
     * Like findMixed with a different mix: it returns the index of the last position whose chained
     * cand equals target, or -1.
     */
    public int findMixedIndex(int[] values, int target) {
        int state = seed ^ target;
        int t = Integer.reverse(state) ^ 0x233cb72;
        int r = 36948850;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            int u = r + (Integer.lowestOneBit(v) ^ r ^ (seed ^ t));
            // Two rounds with j = 1 and then j = 0.
            for (int j = 1; j >= 0; j = j - 1) {
                // Parsed as ((state | j) ^ (state & 0x120)) <= u.
                if (((state | j) ^ state & 0x120) <= u) {
                    u = u - (Integer.rotateRight(t, seed & 31) ^ state + v);
                } else {
                    state = state ^ ((Integer.lowestOneBit(j) ^ u) - (state >>> (state & 31)));
                }
            }

            int w = u - ((t ^ seed) + ((state | seed) ^ state & 0x2e9));
            t = t + (((v | t) ^ t & 0x11) + (Integer.reverse(seed) ^ t));
            r = Integer.reverse(w) ^ state;
            int cand = Integer.rotateLeft(r, 5) ^ state ^ t;
            if (cand == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Splits the first 64 chars, in order, into a list of pieces; a piece ends when bit 2 of
     * rotateLeft(c, 20) ^ a ^ b is zero.
     */
    public List<String> chunkText(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x233c81b;
        // b is never reassigned below, so it keeps its starting value for the whole text.
        int c = 36947995;
        String s = text == null ? "" : text;
        int n = s.length();
        if (n > 64) {
            n = 64;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char ch = s.charAt(i);
            // The subtraction wraps, so this is an int comparison, not a character comparison.
            if (b - ch < ch) {
                int x = Integer.rotateLeft(c, seed & 31) ^ b * ch;
                c = x ^ (x * b ^ Integer.rotateLeft(x, a & 31));
            } else {
                a = a + Integer.rotateRight(c, a & 31) + (seed + b) * 119;
            }

            Integer.bitCount(c);
            int x = (b | ch) ^ b & 0x97;
            // c is rebuilt from x, which depends only on b and ch, so the c from the branch above
            // affects only a and not the break test.
            c = x & 0x1b7 ^ (x | ch);
            buf.append(ch);
            if (((Integer.rotateLeft(c, 20) ^ a ^ b) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the negated sum of the first i + 1 mixed 64-bit values,
     * with wrapping long arithmetic.
     */
    public long[] cumulativeLongs(int[] values) {
        int data = seed;
        int r = Integer.reverseBytes(data) ^ 0x233c866;
        int s = 36948070;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            for (int j = 0; j < 1; j = j + 1) {
                data = (data * r ^ (data + v) * 551) + (r + s) * 981;
            }
            // Parsed as (data ^ (s - data)) + (lowestOneBit(seed) ^ s).
            data = (data ^ s - data) + (Integer.lowestOneBit(seed) ^ s);
            r = r ^ (Integer.rotateRight(data, r & 31) ^ ((seed | data) ^ data & 0x144));
            s = s + ((Integer.lowestOneBit(r) ^ data) - (seed + r));
            Integer.rotateRight(data, r & 31);
            for (int j = 0; j < 3; j = j + 1) {
                // Three passes of data - (s + data) * 399, each using the updated data.
                data = data - (s + data) * 399;
            }
            int hi = Integer.rotateLeft(s, 1) ^ data ^ r;
            // Subtracts the packed value, with s zero-extended into the low half, so acc changes
            // sign whenever this value outweighs it.
            acc = acc - (((long) hi << 32) ^ (s & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a, b and seed, runs Euclid's algorithm on |a| and |b| each increased by 1 to 256, and
     * xors the gcd with f, h and g.
     */
    public long gcdSum(int a, int b) {
        int n = a ^ b ^ seed;
        int k = Integer.reverseBytes(n) ^ 0x233c80b;
        int c = 36947979;
        for (int i = 0; i < 2; i = i + 1) {
            // Holds only when seed + n equals 6 exactly; otherwise c is xored with reverse(k) on
            // each of the two passes.
            if (seed + n == 6) {
                n = k + c - (k >> (c & 31));
            } else {
                c = c ^ Integer.reverse(k);
            }
        }

        int d = k - ((n + a) * 575 - (Integer.lowestOneBit(a) ^ n));
        int e = c ^ Integer.rotateLeft(d, d & 31);
        // Parsed as (n >>> (e & 31)) ^ (d + n).
        int f = n >>> (e & 31) ^ d + n;
        int g = d ^ d - a;
        int h = e + (f * g - (f + f) * 109);
        long x = Math.abs((long) a) + (f & 0xFF) + 1;
        long y = Math.abs((long) b) + (h & 0xFF) + 1;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // Parsed as x ^ (f ^ (rotateLeft(h, 6) - g)).
        return x ^ (f ^ Integer.rotateLeft(h, 6) - g);
    }

    /**
     * Scales each of at most 32 doubles by a positive factor from the running mix, keeping each
     * input's sign.
     */
    public double[] mixDoubleArray(double[] in) {
        int data = seed;
        int t = Integer.bitCount(data) ^ 0x233cb5a;
        int r = 36948826;
        int i;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (i = 0; i < n; i = i + 1) {
            Double.doubleToLongBits(in[i]);
            int u = r ^ (data + r) * 17;
            for (int j = 0; j < 2; j = j + 1) {
                u = u + Integer.rotateLeft(u, t & 31);
                data = data ^ data * t;
            }
            int v = u + (u >> (u & 31));
            r = v + (v * seed ^ (t + v) * 681);
            data = data + ((t | r) ^ t & 0x332);
            int sh = t & 31;
            // An unsigned shift, so a negative t gives a large positive value and takes the else
            // branch.
            if (t >>> sh <= 23) {
                data = data * data ^ t >>> (seed & 31);
                // r ^ r is 0, so r becomes 2 * data.
                r = data + data + (r ^ r);
            } else {
                t = t - ((t << sh) - (data + r) * 543);
            }

            out[i] = in[i] * (((Integer.rotateLeft(r, 29) - t ^ data) & 127) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, for at most 32, with state starting from seed ^ salt.
     */
    public byte[] mixBytesAlt(byte[] data, int salt) {
        int state = seed ^ salt;
        int a = Integer.bitCount(state) ^ 0x233c8c6;
        int b = 36948166;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i = i + 1) {
            byte c = data[i];
            int t = b - (a - c ^ ((seed | b) ^ b & 0x7b));
            int s = Integer.rotateLeft(state, c & 31) ^ (Integer.reverseBytes(t) ^ state);
            int u;
            // The product wraps, so this does not reduce to a sign check on s.
            if (state * s >= state) {
                u = s - s * t;
                state = state ^ ((t + state) * 925 - (state - t));
            } else {
                u = s + (t ^ state);
            }
            int v = t - (u - seed);
            // (u | u) is u, so this is (u & ~0x191) ^ (state >>> (v & 31)).
            b = v + ((u | u) ^ u & 0x191 ^ state >>> (v & 31));
            a = Integer.rotateRight(u, u & 31);
            for (int j0 = 0; j0 < 4; j0 = j0 + 1) {
                // Checked four times with j0 = 0 to 3; each time it either resets a from b or
                // folds a into state.
                if (((b | j0) ^ b & 0x3a5) > 6) {
                    a = Integer.rotateRight(b, seed & 31);
                } else {
                    state = state ^ ((a >> (j0 & 31)) + (Integer.lowestOneBit(a) ^ state));
                }
            }

            // The cast keeps the low 8 bits of rotateLeft(b, 9) ^ state ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 9) ^ state ^ a);
        }
        return out;
    }

    /**
     * Emits one char in the range 32 to 95 for each of the first 64 chars, walking them from last
     * to first.
     */
    public String encodeText(String text) {
        int data = seed;
        int r = Integer.bitCount(data) ^ 0x233c9d1;
        int s = 36948433;
        String buf = text == null ? "" : text;
        int n = buf.length();
        if (n > 64) {
            n = 64;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c2 = buf.charAt(n - 1 - i);
            int u = r - (((r | s) ^ r & 0x260) - data * c2);
            for (int j = 0; j < 2; j = j + 1) {
                // Runs twice, each time shifting s right by seed's low bits and adding u ^ data.
                s = (s >>> (seed & 31)) + (u ^ data);
            }

            int v;
            // Holds when s is 0, when c2 is U+0001, or when the wrapped product returns to s.
            if (s * c2 == s) {
                data = data - (u << (data & 31));
                v = u - (Integer.highestOneBit(data) ^ s ^ (u ^ s));
            } else {
                v = data - u;
            }
            // Parsed as ((v * c2) >>> (c2 & 31)) ^ ((s | data) ^ (s & 0x29b)).
            r = v * c2 >>> (c2 & 31) ^ ((s | data) ^ s & 0x29b);
            sb.append((char) (((Integer.rotateLeft(s, 9) + r ^ data) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces steps, clamped to 0..64, longs, each packing a mixed hi with c; negative steps give
     * an empty list.
     */
    public List<Long> mixLongSeries(int steps) {
        int a = seed ^ steps;
        int b = Integer.reverse(a) ^ 0x233c82f;
        int c = 36948015;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < n; i = i + 1) {
            for (int j = 0; j < 3; j = j + 1) {
                // (a | a) is a, so b drops by a ^ (a & 0x31e), which is a with the 0x31e bits
                // cleared.
                b = b - ((a | a) ^ a & 0x31e);
                a = a ^ (c * a + (Integer.bitCount(j) ^ c));
            }
            int u = a - (a * c + (a + i) * 19);
            int v = c - (u << (c & 31));
            // b ^ i ^ (u ^ i) reduces to b ^ u, so a = u - (b ^ u).
            a = u - (b ^ i ^ (u ^ i));
            for (int r = 3; r > 0; r = r - 1) {
                // r runs 3, 2, 1, and the wrapped product must equal 7 exactly for v to change.
                if (b * r == 7) {
                    v = Integer.rotateLeft(v, seed & 31) ^ a + b;
                } else {
                    b = b + (Integer.rotateLeft(a, r & 31) - (v ^ v));
                }
            }

            c = v ^ Integer.rotateRight(v, v & 31) - Integer.rotateLeft(b, i & 31);
            int hi = Integer.rotateLeft(c, 15) ^ a ^ b;
            out.add(((long) hi << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Rebuilds the map like hashMapKeys, with a different suffix mix. The suffix sees only the
     * highest set bit of each key's hash, so keys at the same position whose hashes share that
     * bit, such as 5 and 7 (both give 4), get the same suffix.
     */
    public Map<String, String> keyedMap(Map<String, String> in, String prefix) {
        Integer.reverseBytes(seed);
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map.
        if (in == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        int c = 36948115;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // c changes once per entry, so the suffix depends on the entry's position in the
            // iteration order.
            int m = seed * c;
            c = c - (m ^ c);
            int p = (Integer.highestOneBit(kh) ^ c) + ((m | m) ^ m & 0xb5);
            // Uses (m & 0x1cc) ^ (seed | m) unless (m + 1) * 613 equals c, in which case it uses
            // rotateRight(m, 1) - (m - seed).
            int q = (m + 1) * 613 != c ? m & 0x1cc ^ (seed | m) : Integer.rotateRight(m, 1) - (m - seed);
            String id = k + Integer.toHexString(Integer.rotateLeft(c, 15) + p ^ q);
            out.put(safePrefix + id, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of at most 32 doubles by a factor in (0, 128] taken from the mix, keeping each
     * input's sign.
     */
    public double[] clampDoubles(double[] in) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x233cba3;
        int r = 36948899;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i = i + 1) {
            int x = (int) Double.doubleToLongBits(in[i]);
            // Parsed as t + ((t | state) ^ (t & 0x2e7)).
            int u = t + ((t | state) ^ t & 0x2e7);
            int v;
            if (r >= u) {
                // Parsed as u ^ (state + r).
                v = u ^ state + r;
            } else {
                // Rotating by 0 leaves r unchanged, so v = u - r.
                v = u - Integer.rotateLeft(r, 0);
            }
            int w = v - ((Integer.highestOneBit(x) ^ v) - (r - state));
            state = state + seed * r;
            t = w - (Integer.reverseBytes(w) ^ 0x233cba3);
            // Four rounds that alternately push state with t and xor t with reverseBytes(seed) ^
            // state.
            for (int j = 0; j < 4; j = j + 1) {
                state = state + ((0x233cba3 | t) ^ 0x122);
                t = t ^ (Integer.reverseBytes(seed) ^ state);
            }

            // The numerator is 1 to 128 and the denominator is at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(r, 9) - t ^ state) & 127) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, walked from last to first, into pieces that end when bits 0 and 2
     * of the mix are both zero.
     */
    public String[] splitTokens(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x233caa9;
        int c = 36948649;
        String s = text == null ? "" : text;
        int n = s.length();
        if (n > 64) {
            n = 64;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char ch = s.charAt(n - 1 - i);

            // (a ^ a) is 0, so u = c + (c >> (c & 31)).
            int u = c - ((a ^ a) - (c >> (c & 31)));
            final int sh = a & 31;
            Integer.rotateLeft(b, sh);
            for (int j = 0; j < 4; j = j + 1) {
                // Each pass multiplies u by 1843, because u + 2u * 921 is 1843u, so four passes
                // give u * 1843^4 with wrapping.
                u = u + (u + u) * 921;
            }
            b = b + (seed * b + Integer.rotateLeft(a, sh));
            c = u - (b + a + Integer.rotateLeft(b, sh));
            for (int k = 3; k > 0; k = k - 1) {
                // Each pass sets c to the same value, so c ends as a << (a & 31) and the value
                // computed just above is replaced.
                c = a << sh;
            }

            a = b - seed;

            buf.append(ch);
            // Masking with 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(c, 24) - b ^ a) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds at most 32 longs, in index order, into a long made from hi and a.
     */
    public long reduceLongs(long[] src) {
        int data = seed;
        int r = Integer.bitCount(data) ^ 0x233c8cf;
        int a = 36948175;
        int n = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < n; i = i + 1) {
            long v = src[i];
            int x = (int) (v ^ (v >>> 32));
            a = a - (Integer.bitCount(seed) ^ r);
            for (int k = 0; k < 2; k = k + 1) {
                // Adds data >>> (seed & 31) twice, with data as it was before this element updated
                // it.
                a = a + (data >>> (seed & 31));
            }
            // Parsed as data + (r + a) + ((seed + r) * 513 - ((x | r) ^ (r & 0x33e))).
            data = data + (r + a) + ((seed + r) * 513 - ((x | r) ^ r & 0x33e));
        }

        int hi = Integer.rotateLeft(a, 12) + r ^ data;
        return ((long) hi << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Returns one byte per input byte, for at most 32, with a starting from the bit count of salt
     * ^ seed.
     */
    public byte[] mixBytesChain(byte[] data, int salt) {
        int a = Integer.bitCount(salt ^ seed) ^ 0x233c90e;
        int b = 36948238;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i = i + 1) {
            // Allocated fresh for each byte; it holds three values derived from a, u and v that
            // are folded into v below.
            int[] diff = new int[3];
            byte c = data[i];
            int sh = c & 31;
            // Shift binds tighter than xor, so this is b ^ (b << sh).
            int u = b ^ b << sh;
            int v = u - seed - (c + a);
            diff[0] = a + v;
            diff[1] = u * a;
            diff[2] = Integer.rotateLeft(a, a & 31);
            for (int j0 = 0; j0 < 3; j0 = j0 + 1) {
                v = v + (v - diff[j0] ^ (a ^ v));
            }

            int w = u - (u - seed ^ u - v);
            // & 3 keeps sel in 0 to 3, and the default case handles 3.
            int sel = (w + a) * 471 & 3;
            switch (sel) {
                case 0:
                    a = a - (w - seed ^ v << (v & 31));
                    break;
                case 1:
                    v = (w | a) ^ w & 0x130 ^ a * w;
                    break;
                case 2:
                    w = w - w * a;
                    break;
                default:
                    // Only sel = 3 reaches this case, so sel != 3 is false and w is xored with
                    // reverseBytes(v) ^ v.
                    w = w ^ (sel != 3 ? w >>> sh : Integer.reverseBytes(v) ^ v);
                    break;
            }
            b = w ^ (v + a ^ a + w);
            out[i] = (byte) (Integer.rotateLeft(b, 12) + a ^ v);
        }
        return out;
    }

    /**
     * Derives one mixed int per input, for at most 32, and then sorts the derived ints in place
     * with selection sort.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int data = seed;
        int r = Integer.bitCount(data) ^ 0x233cb7b;
        int s = 36948859;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            // (data | data) is data, so the added term is data + r + (data & ~0x363).
            s = s + (data + r + ((data | data) ^ data & 0x363));
            data = data * v ^ r;
            // data ^ seed differs from data exactly when seed is nonzero, so with the default seed
            // the first branch always runs.
            if ((data ^ seed) != data) {
                s = s - (r ^ data);
                r = r + r * v;
            } else {
                int m = data | r;
                data = data + (m ^ r & 0x1c0 ^ (data & 0x1fc ^ m));
            }

            // One of four cases, picked by ((r | seed) ^ (r & 0xBE)) & 3.
            switch (((r | seed) ^ r & 0xBE) & 3) {
                case 0:
                    s = s ^ (Integer.bitCount(s) ^ s);
                    break;
                case 1:
                    data = data ^ ((data + v) * 699 + (v ^ s));
                    break;
                case 2:
                    r = r - (r + r ^ (seed ^ r));
                    break;
                default:
                    r = (data >> (seed & 31)) + (s << (seed & 31));
                    break;
            }

            out[i] = Integer.rotateLeft(s, 16) - r ^ data;
        }

        // Each pass finds the smallest remaining entry, or the largest when descending, and swaps
        // it into place. The strict comparison keeps the first of equal extremes, but the swaps
        // can reorder equal values. For [3, 1, 2] ascending the passes give [1, 3, 2] and then [1,
        // 2, 3].
        for (int i = 0; i < n; i = i + 1) {
            int idx = i;
            for (int j = i + 1; j < n; j = j + 1) {
                boolean better = descending ? out[j] > out[idx] : out[j] < out[idx];
                if (better){
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }
}
