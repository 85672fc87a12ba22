/*
 * Provides independent, deterministic mixing routines that turn ints, longs, doubles, strings, int
 * matrices and string maps into scrambled numbers, strings, histograms, groupings or renamed map
 * keys. Each public method starts a small int state, mostly named x, y and z, from the public seed
 * field, fixed constants and any scalar arguments. It updates that state once per input item with
 * wrapping arithmetic, shifts, rotations and bit counts, and derives each output from it, so
 * outputs depend on seed and on earlier items. No method writes seed or keeps state between calls,
 * so calls may come in any order. Inputs are bounded: arrays to their first 32 elements, strings
 * to 64 characters, matrices to 16 by 16 and generated sequences to 64 items, and null arrays,
 * strings and maps are treated as empty.
 */
package app.hash114;

import app.hash23.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Given the same seed and arguments, every method returns the same result. Results are built in
 * new arrays, lists, maps or strings, and no method writes to an input array or map.
 */
public final class IntMixer2 {
    /**
     * The methods below read this field but never assign it. It is public and mutable, so
     * assigning a new value changes the output of every later call, and two instances with equal
     * seeds give identical results.
     */
    public int seed = 261894;
    public final long baseKey;

    /**
     * Only sets baseKey. seed keeps its field initializer, so every new instance starts with the
     * same seed.
     */
    public IntMixer2() {
        baseKey = 682368703L;
    }

    /**
     * Scans at most the first 32 positions while advancing a state that starts from seed ^ key,
     * and records i whenever the folded state equals key. Because idx is overwritten on every hit,
     * the last matching position is returned; -1 means nothing matched, which includes a null or
     * empty array.
     */
    public int findIndex(int[] a, int key) {
        int x = seed ^ key;
        int reversed = Integer.reverse(x);
        int y = 682369653;
        int z = reversed ^ 0x28ac2275;
        // Capping at 32 bounds the work per call, so elements past index 31 are not visited. A
        // null array gives n = 0, and the loop is skipped.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = y ^ (Integer.bitCount(seed) ^ x);
            x ^= z + z;
            y = t + ((Integer.bitCount(t) ^ z) + Integer.rotateRight(z, z & 0x1f));
            for (int k = 4; k > 0; k--) {
                Integer.rotateLeft(x, y & 0x1f);
                y = ((z | x) ^ z & 0x85) - (x ^ k);
            }
            // Java precedence makes this ((rotateLeft(y, 29) - z) ^ x) == key, because subtraction
            // binds tighter than XOR.
            if ((Integer.rotateLeft(y, 29) - z ^ x) == key) idx = i;
        }
        return idx;
    }

    /**
     * Produces one long per input element, up to 32, as a running total. Each step subtracts a
     * packed 64-bit value from total and stores the new total, so out[i] depends on every element
     * up to i. A null array gives an empty result.
     */
    public long[] mixLongs(int[] a) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 682369134;
        int z = bits ^ 0x28ac206e;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = (y + z) * 643 - (Integer.lowestOneBit(z) ^ x);
            int u = x ^ (x ^ z);
            // Parsed as t ^ ((z | v) ^ (z & 0x3cd)). & binds tighter than ^, which binds tighter
            // than |, and this pattern recurs throughout the class.
            int w = t ^ ((z | v) ^ z & 0x3cd);
            for (int k = 0; k < 2; k++) {
                // The comparison is signed, so either branch can run depending on sign bits. The
                // loop applies it twice, with u updated in between.
                if (((u | w) ^ u & 0x346) > w) {
                    u -= z + w ^ u - v;
                } else {
                    u ^= z + z;
                }
            }
            y = w + (z * z + (w + z) * 555);
            x = u + Integer.rotateRight(y, y & 0x1f);
            // The cast to long comes before the shift, so the mixed int becomes the high word
            // intact. & binds before ^, so y & 0xffffffffL supplies y's bits as the unsigned low
            // word. For example, a mixed value of 1 with y = -1 gives 0x00000001FFFFFFFF, which is
            // then subtracted from total with wraparound.
            total -= (long) (Integer.rotateLeft(y, 22) + z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds a 9-slot histogram from up to 64 characters. Each character position adds a weight of
     * 1 to 4 to one slot chosen by the mixed state, so the sum of all slots lies between n and 4n
     * for n characters. A null or empty string gives nine zeros.
     */
    public int[] charBuckets(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682369505;
        int z = reversed ^ 0x28ac21e1;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = x + (y - y);
            int u = y ^ (y ^ t) - ((z | z) ^ z & 0x328);
            x = t - (z + t) * 341;
            z = (Integer.highestOneBit(0) ^ u) + u * x;
            y = u ^ (z + x) * 945;
            for (int k = 0; k < 2; k++) {
                if (((y | seed) ^ y & 0x13b) < x) {
                    y ^= z - y + Integer.rotateLeft(z, x & 0x1f);
                } else {
                    z -= (seed | y) ^ y & 0x2a1;
                }
            }
            // Masking with 0x7fffffff clears the sign bit before % 9. A negative operand would
            // give a negative remainder and an ArrayIndexOutOfBoundsException. The weight (z & 3)
            // + 1 ranges from 1 to 4; for example, z ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(y, 21) ^ x ^ z) & 0x7fffffff) % 9] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + original key + a hex suffix from
     * the state, with values copied as strings; the input map is only read. State carries from
     * entry to entry, so each suffix depends on the input's iteration order. If two generated keys
     * coincide, put overwrites the earlier entry, and the result has one fewer entry.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682368894;
        int z = reversed ^ 0x28ac1f7e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix becomes the empty string.
        // String.valueOf turns a null key or value into the text "null".
        if (map == null) return out;
        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The low two bits of y ^ h select the update rule, so the key's hashCode steers how y
            // or z evolves.
            int sel = (y ^ h) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    y -= z * x + (x ^ z);
                } else if (sel == 2) {
                    z += (x | z) ^ x & 0x55;
                } else if (sel != 3) {
                    z += (y + seed) * 95 + (seed + z);
                } else {
                    y -= Integer.rotateLeft(z, z & 0x1f) ^ (Integer.bitCount(x) ^ x);
                }
            } else {
                y -= Integer.rotateLeft(y, z & 0x1f) ^ x * h;
            }
            int yy = y | y;
            z = z - ((x ^ h) + x * h) - ((y & 0x1ee ^ yy) - (yy ^ y & 0x20f));
            x -= ((h | z) ^ z & 0x191) + Integer.rotateRight(x, seed & 0x1f);
            Integer.lowestOneBit(z);
            for (int j = 0; j < 3; j++) {
                x ^= x;
            }
            // Integer.toHexString writes the unsigned value in lowercase with no leading zeros,
            // one to eight characters: 0 gives "0" and -1 gives "ffffffff". The pieces are joined
            // without a separator, so key "a" with suffix "1f" and key "a1" with suffix "f" both
            // produce "a1f".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 19) + z ^ x),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as findIndex with a different recurrence: up to 32 positions are scanned, the
     * last position whose folded state equals key wins, and -1 is returned otherwise. Each element
     * v feeds into t, the branch test and u.
     */
    public int searchIndex(int[] a, int key) {
        int x = seed ^ key;
        int reversed = Integer.reverse(x);
        int y = 682369262;
        int z = reversed ^ 0x28ac20ee;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = y - (x + v + (Integer.reverseBytes(y) ^ z));
            int u;
            // The else branch runs only when z, rotated by v's low five bits, equals exactly 19.
            if (Integer.rotateRight(z, v & 0x1f) != 19) {
                z ^= (z | z) ^ z & 0x2e2 ^ (Integer.bitCount(x) ^ t);
                u = (x >> (z & 0x1f)) + ((v | t) ^ t & 0x2e7);
            } else {
                u = x - (Integer.highestOneBit(x) ^ t);
            }
            y = t + ((u ^ seed) - ((t | seed) ^ t & 0x16));
            x = u ^ (Integer.highestOneBit(seed) ^ u) - (z << (z & 0x1f));
            // Parsed as ((rotateLeft(y, 9) - z) ^ x) == key.
            if ((Integer.rotateLeft(y, 9) - z ^ x) == key) idx = i;
        }
        return idx;
    }

    /**
     * Maps each of up to 32 inputs to one int. x, y and z carry across iterations, so out[i]
     * depends on a[i] and on every element before it.
     */
    public int[] mixInts(int[] a) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 682369672;
        int z = swapped ^ 0x28ac2288;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = y + y ^ Integer.rotateRight(z, v & 0x1f);
            int u = x - (Integer.highestOneBit(seed) ^ x);
            y = t ^ (Integer.reverseBytes(t) ^ z);
            int w;
            // Multiplication wraps on overflow, so this signed test depends on seed's value and
            // not on magnitude alone. For example, with seed = 1 it reduces to y <= y, which is
            // true.
            if (y * seed <= y) {
                y ^= y + y;
                w = z - ((seed ^ z) + (Integer.reverseBytes(z) ^ z));
            } else {
                w = z + (Integer.rotateLeft(y, y & 0x1f) ^ ((seed | y) ^ y & 0x116));
            }
            x = u + ((v ^ y) - y * w);
            z = w - (x + y);
            for (int k = 0; k < 2; k++) {
                z ^= z;
                x += ((seed | x) ^ x & 0x14c) - (x + z) * 479;
            }
            out[i] = Integer.rotateLeft(y, 5) ^ x ^ z;
        }
        return out;
    }

    /**
     * Folds two ints and seed into one int without looping over input. a and b enter mostly
     * through a ^ b, but a's bit count also enters the branch test, so swapping the arguments can
     * change the result.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int y = 682369507;
        int z = bits ^ 0x28ac21e3 ^ (Integer.lowestOneBit(x) ^ x);
        // Chooses whether z and x or y are reseeded. The comparison is signed, so a large negative
        // value of bitCount(a) ^ z also takes the first branch.
        if ((Integer.bitCount(a) ^ z) <= 21) {
            z = 682369507 - x - (x - z);
            x -= x - seed ^ ((0x28ac21e3 | x) ^ 0x81);
        } else {
            y = 0x28ac21e3 ^ x * 682369507 - (seed + z) * 901;
        }
        int t = (z + seed) * 143;
        int u = y ^ x;
        int w = t ^ u;
        for (int k = 0; k < 2; k++) {
            int r = w ^ Integer.rotateLeft(y, w & 0x1f);
            w = r + ((seed | r) ^ r & 0x19d ^ u);
        }
        // Parsed as (rotateLeft(y - (y << (y & 0x1f)), 17) - w) ^ x. The explicit mask keeps the
        // shift count in 0 to 31, which is also what Java does for int shifts.
        return Integer.rotateLeft(y - (y << (y & 0x1f)), 17) - w ^ x;
    }

    /**
     * Renames keys like hashMapKeys. The original key affects the suffix only through
     * Integer.bitCount of its hashCode, mixed with state carried from earlier entries. Values
     * become strings, and a duplicate generated key overwrites the earlier entry.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682368757;
        int z = reversed ^ 0x28ac1ef5;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // t is rebuilt from x and seed for each entry, so the previous entry's final x flows
            // into this one.
            int t = x - seed * x;
            for (int j = 0; j < 2; j++) {
                z -= t * z + (Integer.lowestOneBit(t) ^ t);
                y += y * t ^ t * j;
            }
            z = t << (z & 0x1f);
            int u = y ^ Integer.bitCount(h);
            x = t ^ z * u;
            y = u + (Integer.bitCount(seed) ^ x);
            // Parsed as (rotateLeft(y, 12) - z) ^ x, printed as unsigned hex.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 12) - z ^ x),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same shape as hashMapKeys, with parameters m and p. A null map gives empty output, a null
     * prefix becomes empty, and state flows across entries in iteration order.
     */
    public Map<String, String> digestMapKeys(Map<String, String> m, String p) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 682368831;
        int z = bits ^ 0x28ac1f3f;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        p = (p == null) ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // Each entry gets a fresh four-element array. Only the low five bits of each value are
            // used below, as shift counts.
            int[] arr = new int[4];
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = (z ^ Integer.rotateRight(x, y & 0x1f) - (z ^ y)) - (x + x);
            arr[0] = (t | h) ^ t & 0x88;
            arr[1] = h + y;
            arr[2] = t + x;
            arr[3] = Integer.rotateRight(y, x & 0x1f);
            // >> is an arithmetic shift, so a negative y fills with ones. Each of the four arr
            // values picks a different shift amount for x's update.
            for (int j = 0; j < 4; j++) x += (y >> (arr[j] & 0x1f)) - (t + y) * 325;
            for (int j = 0; j < 4; j++) {
                t += (y + y) * 469;
                y += (y + t) * 151;
            }
            z = t - y * t;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 23) + z ^ x),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks and returns them in order. Joining
     * the list gives back the first min(length, 64) characters, and no chunk is empty. A chunk
     * ends after a character whenever bit 2 of the mixed state is zero, so "abc" could come back
     * as ["a", "bc"] or ["abc"]. Null or empty input gives an empty list.
     */
    public List<String> chunkString(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682369557;
        int z = reversed ^ 0x28ac2215;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = y + (Integer.bitCount(seed) ^ z ^ seed + x);
            for (int j = 0; j < 2; j++) {
                if ((seed ^ t) != 28) {
                    z ^= (t >> (t & 0x1f)) - ((x | x) ^ x & 0x2c8);
                } else {
                    t = z ^ z;
                }
            }
            Integer.lowestOneBit(seed);
            Integer.reverse(z);
            for (int j = 0; j < 4; j++) {
                x += z >> (seed & 0x1f) ^ z >>> (z & 0x1f);
            }
            // c feeds into x here and into z on the next line, so chunk boundaries depend on the
            // text as well as on seed.
            x -= (x + t) * 743 - (z & 0x218 ^ (z | c));
            z = x * c + ((t | c) ^ t & 0x389);
            y = (t + seed) * 797;

            cur.append(c);
            // The & 4 test closes the current chunk after appending c. setLength(0) empties the
            // builder so it can be reused for the next chunk.
            if (((Integer.rotateLeft(y, 28) ^ x ^ z) & 4) == 0) { list.add(cur.toString()); cur.setLength(0); }
        }
        // Adds the unterminated tail. The length check keeps an empty string out of the list when
        // the last character already closed a chunk.
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Running sum like mixLongs, but adding: out[i] is the wrapped long total of the packed values
     * for elements 0 through i.
     */
    public long[] foldLongs(int[] a) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x28ac2171;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = z - (seed + 682369393 ^ ((x | seed) ^ x & 0x71));
            int shift = t & 0x1f;
            Integer.rotateRight(t, shift);
            for (int j = 0; j < 2; j++) {
                x -= seed * t;
            }
            // Shifts bind looser than subtraction, so this is (x ^ x) - ((t - ((v + t) * 655 + (t
            // >>> shift))) << 17). The element v enters the state only here.
            z = (x ^ x) - (t - ((v + t) * 655 + (t >>> shift)) << 17);
            // The low word added at each step is the constant's 32 bits, and the high word is
            // ((rotateLeft(constant, 9) - z) ^ x). Carries out of total's low word add into its
            // high word.
            total += (long) (Integer.rotateLeft(682369393, 9) - z ^ x) << 32 ^ 682369393 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles as out[i] = a[i] * (scale + 1) / (|z| + 1), with scale in 0
     * to 127. For scale 3 and z = -4, out[i] = a[i] * 4 / 5. The divisor is at least 1, so there
     * is no division by zero, and NaN and infinities in a carry through by IEEE rules.
     */
    public double[] scaleDoubles(double[] a) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 682369340;
        int z = swapped ^ 0x28ac213c;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);
            int t = z ^ z >>> (y & 0x1f);
            int u = (y ^ x) + (y + seed) * 431;
            int w = x ^ x;
            x += w - w;
            for (int j = 0; j < 3; j++) {
                t -= t * x ^ x >>> (seed & 0x1f);
                u -= x - x - ((t | t) ^ t & 0x28);
            }
            y = u - (Integer.highestOneBit(x) ^ u);
            z = t + (x + x) * 23;
            // Parsed as ((rotateLeft(y, 10) + z) ^ x) & 0x7f, which keeps seven bits.
            int scale = (Integer.rotateLeft(y, 10) + z ^ x) & 0x7f;
            // z is converted to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative, as int abs would leave it.
            out[i] = a[i] * (scale + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Renames keys like hashMapKeys. Here a per-entry value t, shifted by seed's low five bits,
     * selects how x or t is adjusted. The key's hashCode enters through the rotation of t and, in
     * one branch, through t itself.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> m, String p) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682369257;
        int z = reversed ^ 0x28ac20e9;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        p = (p == null) ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int shift = x & 0x1f;
            int t = y - (Integer.rotateLeft(y, shift) - (z + x)) + (z >> (z & 0x1f)) + (z ^ z);
            // >>> binds tighter than &, so this is (t >>> (seed & 0x1f)) & 3, a value from 0 to 3.
            int sel = t >>> (seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x = x ^ Integer.highestOneBit(t) ^ ((t | x) ^ t & 0x80);
                    } else {
                        int w = t - t;
                        x = w - w;
                    }
                } else {
                    t = z * h - (z >>> shift);
                }
            }
            z = Integer.rotateRight(t, h & 0x1f) - (x ^ x);
            y = t ^ t + z - ((seed | z) ^ z & 0x246);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 5) - z ^ x),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes a 2D int array into one long, reading only the first 16 rows and the first 16 columns
     * of each row. Null rows are skipped and rows may differ in length. A null or empty matrix
     * returns the value packed from the initial state.
     */
    public long hashMatrix(int[][] m) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 682369119;
        int z = swapped ^ 0x28ac205f;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int c = Math.min(m[i].length, 16);
            // rows are read back to front
            for (int j = 0; j < c; j++) {
                // c is capped before this index is formed, so for a 20-element row this reads
                // indices 15 down to 0. Elements 16 to 19 do not affect the hash.
                int v = m[i][c - 1 - j];
                y ^= (Integer.reverseBytes(y) ^ y) + z * x;
                z = (v + x) * 301 + y;
                if (y + x != z) {
                    x = seed ^ z ^ y * seed;
                } else {
                    x -= x * z;
                }
            }
        }
        // Packs ((rotateLeft(y, 23) - z) ^ x) into the high word and y's unsigned bits into the
        // low word.
        return (long) (Integer.rotateLeft(y, 23) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Groups up to 32 elements into buckets 0 to 7 chosen by the mixed state. Elements are taken
     * from index n - 1 down to 0, and the LinkedHashMap orders buckets by when each first receives
     * a value. Each list holds v ^ z rather than the original element, and buckets that receive
     * nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] a) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 682369161;
        int z = swapped ^ 0x28ac2089;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // n is capped at 32 before this index is formed, so a 40-element array is read from
            // index 31 down to 0.
            int v = a[n - 1 - i];
            x ^= v;
            int t = z + y ^ z << (x & 0x1f);
            for (int k = 4; k > 0; k--) {
                if ((y + k) * 63 <= t) {
                    x = y - x + (x ^ x);
                } else {
                    x ^= (t + k) * 99;
                }
            }
            int w = x * v - (t - seed);
            z = w + (y ^ y ^ seed * w);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(y, x & 0x1f) <= z) {
                    z += y - v;
                } else {
                    y = seed ^ z ^ x * x;
                }
            }

            int key = ((Integer.rotateLeft(y, 2) - z ^ x) & 0x7fffffff) % 8;
            // Creates a bucket's list on first use, so only buckets that receive values appear as
            // keys.
            List<Integer> branchList = map.get(key);
            if (branchList == null) { 
                branchList = new ArrayList<>(); 
                map.put(key, branchList); 
            }
            branchList.add(v ^ z);
        }
        return map;
    }

    /**
     * Emits min(64, max(0, count)) longs, so a negative count gives an empty list and any count
     * above 64 gives 64. count is also mixed into the starting state, so changing it changes the
     * starting state as well as the length.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int y = 682368942;
        int z = bits ^ 0x28ac1fae;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0 and feeds z in the sel == 0 branch.
            int back = n - 1 - i;
            int t = y - (y - y);
            int u = x >> (t & 0x1f);
            // u is x shifted right arithmetically by t's low five bits. Its low two bits choose
            // among three updates, and the values 2 and 3 share the x -= u branch.
            int sel = u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x -= u;
                } else {
                    z = (t ^ t) + (seed + x);
                }
            } else {
                z = (back + t) * 53;
            }
            y = t ^ (x + z) * 167 + ((z | t) ^ z & 0x33f);
            z += Integer.lowestOneBit(seed) ^ y ^ (y + z) * 283;

            // Packs ((rotateLeft(y, 20) - z) ^ x) into the high word and y's unsigned bits into
            // the low word.
            long v = (long) (Integer.rotateLeft(y, 20) - z ^ x) << 32 ^ y & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Same contract as findIndex: up to 32 positions are scanned, the last matching index wins,
     * and -1 is returned when nothing matches or a is null. v enters through t, through case 1 and
     * through lowestOneBit(v).
     */
    public int findSlot(int[] a, int key) {
        int x = seed ^ key;
        int y = Integer.bitCount(x) ^ 0x28ac2051;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = x + ((y ^ seed) + (x ^ v));
            int g = Integer.rotateRight(t, seed & 0x1f) & 3;
            // g is in 0 to 3 after & 3. Cases 2 and 3 both fall to default, which changes y
            // instead of t.
            switch (g) {
                case 0: t ^= 682369105 << (y & 0x1f) ^ (Integer.bitCount(seed) ^ y); break;
                case 1: t += (y | v) ^ y & 0x353; break;
                default: y -= 682369040 + (t + t) * 721; break;
            }
            int u = t ^ Integer.lowestOneBit(v);
            x = Integer.rotateRight(u, u & 0x1f);
            // Parsed as ((rotateLeft(constant, 3) - y) ^ x) == key, so only y and x vary between
            // positions.
            if ((Integer.rotateLeft(682369105, 3) - y ^ x) == key) idx = i;
        }
        return idx;
    }

    /**
     * Produces min(64, max(0, count)) longs like generateLongs, with count mixed into x. Each
     * value's high word comes from y and x, and its low word is the same constant bits for every
     * element.
     */
    public List<Long> generateSeq(int count) {
        int x = seed ^ count;
        int y = Integer.bitCount(x) ^ 0x28ac2177;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int t = x ^ y * 682369399;
            int u = (seed + t) * 829 - (t - y);
            x = u ^ back ^ u;
            for (int k = 3; k > 0; k--) {
                int p;
                int q;
                // The inner loop rewrites y three times, with k = 3, 2 and 1. The test is signed
                // and wraps, so a large negative y takes the first branch.
                if (y - k <= k) {
                    int w = y | x;
                    p = y & 0x36b ^ w;
                    q = y & 0x346 ^ w;
                } else {
                    p = x + seed;
                    q = (y + seed) * 155;
                }
                y = p - q;
            }
            for (int j = 0; j < 1; j++) {
                if (y - y >= 682369399) {
                    x += seed + 682369399;
                } else {
                    y ^= Integer.highestOneBit(j) ^ 0x28ac2177;
                }
            }
            y ^= x - back;
            // Parsed as ((long) ((rotateLeft(constant, 31) - y) ^ x) << 32) ^ (constant &
            // 0xffffffffL).
            long v = (long) (Integer.rotateLeft(682369399, 31) - y ^ x) << 32 ^ 682369399 & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Combines two ints into a long built around a greatest common divisor. Both operands are
     * offset by state bytes so that each is at least 1, Euclid's loop reduces them, and the gcd is
     * XORed with a mixed int. The result depends only on x, y and seed.
     */
    public long mixPair(int x, int y) {
        int bits = Integer.bitCount(x ^ y ^ seed);
        int p = 682369393;
        int q = bits ^ 0x28ac2171;
        Integer.reverse(x);
        int r;
        int k = 3;
        do {
            r = (p | q) ^ p & 0x2e4;
            p ^= r;
        } while (--k > 0);
        int[] arr = new int[4];
        int t = r + (Integer.rotateLeft(q, r & 0x1f) ^ (Integer.reverse(p) ^ p));
        int u = q + p * x;
        arr[0] = t - t;
        arr[1] = p * t;
        arr[2] = (t | u) ^ t & 0x219;
        arr[3] = Integer.bitCount(t) ^ p;
        for (int i = 0; i < 4; i++) {
            u ^= t << (arr[i] & 0x1f);
        }
        // Widening to long before Math.abs means x = Integer.MIN_VALUE gives 2147483648 rather
        // than a negative value. Adding (t & 0xff) + 1 makes a at least 1, and b is formed the
        // same way, so the loop below works on positive operands.
        long a = Math.abs((long) x) + (t & 0xff) + 1L;
        long b = Math.abs((long) y) + (p & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0) { long tmp = a; a = b; b = tmp % b; }
        // a now holds the gcd; for example, a = 12 and b = 18 step through (18, 12), (12, 6) and
        // (6, 0), leaving 6. The int on the right, t ^ (rotateLeft(p, 4) + u), is sign-extended to
        // long before the XOR.
        return a ^ (t ^ Integer.rotateLeft(p, 4) + u);
    }

    /**
     * Hashes up to 32 longs into one long. Each element is folded to an int h by XORing its high
     * and low halves, the same reduction Long.hashCode uses, and h feeds z's update.
     */
    public long hashLongs(long[] a) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 682369558;
        int z = bits ^ 0x28ac2216;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long L = a[i];
            int h = (int) (L ^ L >>> 32);
            int t = x ^ x * seed ^ (y >>> (seed & 0x1f)) - (y ^ z);
            int u = t - (z + t) * 659;
            Integer.rotateRight(u, h & 0x1f);
            int w = u + u;
            int q = u * u + w;
            for (int j = 0; j < 1; j++) {
                // The first branch needs seed + u to equal exactly 27; otherwise y absorbs a new
                // term.
                if (seed + u == 27) {
                    q -= w;
                } else {
                    y += (y | y) ^ y & 0x1ff ^ Integer.rotateLeft(u, j & 0x1f);
                }
            }
            x = u - (seed + q);
            z = q ^ (Integer.highestOneBit(h) ^ y ^ Integer.rotateLeft(q, x & 0x1f));
        }
        // Packs ((rotateLeft(y, 10) + z) ^ x) into the high word and y's unsigned bits into the
        // low word. A null or empty array returns the packing of the initial state.
        return (long) (Integer.rotateLeft(y, 10) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, with count mixed into x. The index i enters
     * through the rotation in the else branch and through z's update.
     */
    public List<Long> generateWords(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int y = 682369141;
        int z = reversed ^ 0x28ac2075;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t;
            if (y - x <= z) {
                z += Integer.reverse(z) ^ x;
                t = y ^ x - y;
            } else {
                t = y - (Integer.rotateRight(y, i & 0x1f) ^ x * y);
            }
            for (int j = 0; j < 3; j++) {
                if (x + t == t) {
                    t -= Integer.rotateLeft(z, z & 0x1f);
                } else {
                    t = x - j ^ (seed + x) * 237;
                }
            }
            // Parsed as ((t | t) ^ (t & 0x29d)) ^ (z + z), because + binds tighter than ^.
            x = (t | t) ^ t & 0x29d ^ z + z;
            z = (z ^ x - i) + (t * x ^ t - t);
            int u = Integer.lowestOneBit(t) ^ z;
            y = t ^ Integer.reverseBytes(x) ^ u;
            long v = (long) (Integer.rotateLeft(y, 28) - z ^ x) << 32 ^ y & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one while the state runs across elements. a[i] enters only through
     * y = t * v, so a zero element sets y to 0 for that step.
     */
    public int[] transformInts(int[] a) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682369301;
        int z = reversed ^ 0x28ac2115;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int k = 2; k > 0; k--) {
                // The loop runs twice, with k = 2 and then 1. On each pass, the signed comparison
                // decides whether x or z advances.
                if (((x | z) ^ x & 0x26a) <= y) {
                    x = (x + x) * 505 + Integer.rotateRight(x, seed & 0x1f);
                } else {
                    z += x * x ^ ((z | k) ^ z & 0x29b);
                }
            }
            for (int j = 0; j < 3; j++) {
                x += seed ^ y;
            }
            int t = y + ((z >> (z & 0x1f)) - (x >>> (y & 0x1f)));
            z -= x * x ^ t << (t & 0x1f);
            y = t * v;
            out[i] = Integer.rotateLeft(y, 19) ^ x ^ z;
        }
        return out;
    }

    /**
     * Groups up to 32 elements into buckets 0 to 9, reading from index n - 1 down to 0. Buckets
     * appear in order of first use, and each list holds v ^ y, not the original element.
     */
    public Map<Integer, List<Integer>> groupByMod10(int[] a) {
        int x = seed;
        int y = 0x28ac1fb6 ^ Integer.reverse(x);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            int t = x - v;
            x ^= x ^ y;
            Integer.reverseBytes(x);
            Integer.highestOneBit(y);
            for (int j = 0; j < 3; j++) {
                int w = t ^ y;
                x += w - w;
            }
            y ^= x + t;
            // Masking the sign bit keeps the remainder in 0 to 9 before it becomes a map key.
            int key = ((Integer.rotateLeft(t, 11) ^ x ^ y) & 0x7fffffff) % 10;
            List<Integer> branchList = map.get(key);
            if (branchList == null) { 
                branchList = new ArrayList<>(); 
                map.put(key, branchList); 
            }
            branchList.add(v ^ y);
        }
        return map;
    }

    /**
     * Renames keys like hashMapKeys. y advances before the branch, the low two bits of y * seed
     * select the update, and the key's hashCode enters both in the branches and in z.
     */
    public Map<String, String> encodeMapKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 682369666;
        int z = bits ^ 0x28ac2282;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = z - ((z | x) ^ z & 0x106);
            int u = y + x;
            y += u + u * 919;
            // Multiplication binds tighter than &, so this is (y * seed) & 3.
            int sel = y * seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            t ^= seed ^ y ^ t - t;
                        } else {
                            y *= y;
                            y += t * h;
                        }
                    } else {
                        y += y ^ t;
                    }
                } else {
                    x ^= (t + h) * 495 - (seed + y) * 555;
                }
            } else {
                t ^= (x + y) * 7 ^ Integer.rotateLeft(t, h & 0x1f);
            }
            z = x - h ^ (x + seed) * 15 - (t ^ seed);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 4) ^ x ^ z),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one, carrying x, y and z across elements. The four-round inner
     * loop mixes a[i] into z through t = x + v.
     */
    public int[] scrambleInts(int[] a) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682368709;
        int z = reversed ^ 0x28ac1ec5;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Compares z, with its lowest set bit cleared, against y to choose whether z or x is
            // updated before the rounds.
            if ((Integer.lowestOneBit(z) ^ z) != y) {
                z -= (seed + z) * 761 + ((y ^ (z << (y & 0x1f)) + (y + x)) + x);
            } else {
                x ^= z - x;
            }
            for (int k = 4; k > 0; k--) {
                int t = x + v;
                z ^= t ^ (z ^ seed);
                y = (z ^ k) - Integer.rotateLeft(x, seed & 0x1f);
            }
            int u = x + (y * z ^ (x ^ y));
            x = u + ((y >> (u & 0x1f)) + (z & 0x235 ^ (v | z)));
            z = x ^ y;
            // Parsed as rotateLeft(y, 19) ^ x ^ z.
            out[i] = Integer.rotateLeft(y, 19) ^ x ^ z;
        }
        return out;
    }

    /**
     * Same contract as findIndex: up to 32 positions are scanned, the last position whose folded
     * state equals key is returned, and -1 otherwise. The element v enters only through t.
     */
    public int locateIndex(int[] a, int key) {
        int x = seed ^ key;
        int swapped = Integer.reverseBytes(x);
        int y = 682369687;
        int z = swapped ^ 0x28ac2297;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = z ^ (Integer.highestOneBit(x) ^ z) + ((v | x) ^ x & 0x2ed);
            y -= (seed | y) ^ y & 0x1d3;
            z = t - (y ^ t) + (Integer.reverseBytes(y) ^ x);
            for (int j = 0; j < 3; j++) {
                // The ternary chooses between two updates on each round. (y + x) * 687 wraps, so
                // the signed test against j can go either way.
                z ^= (y + x) * 687 > j ? y + z - (x - seed) : x >>> (z & 0x1f);
            }
            for (int k = 3; k > 0; k--) {
                z += y * x - (y + x);
                int w = y + k;
                x = (x ^ Integer.reverseBytes(y)) + w;
            }
            x += (Integer.lowestOneBit(seed) ^ x) - (z + y);
            if ((Integer.rotateLeft(y, 31) ^ x ^ z) == key) idx = i;
        }
        return idx;
    }

    /**
     * Groups up to 32 elements into buckets 0 to 14, in index order. The TreeMap returns buckets
     * in ascending key order whatever the insertion order, unlike the LinkedHashMap methods. Each
     * list keeps insertion order and holds v ^ z.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] a) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682369100;
        int z = reversed ^ 0x28ac204c;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            y -= Integer.rotateRight(y, x & 0x1f);
            for (int j = 0; j < 4; j++) {
                int shift = y & 0x1f;
                x ^= Integer.rotateLeft(y, shift) - (z + z);
                z += (y << (z & 0x1f)) - Integer.rotateRight(z, shift);
            }
            // sel is 0 to 3, taken from y ^ seed, and each value applies a different update to x
            // or y.
            int sel = (y ^ seed) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y += sel != 3 ? y >>> (seed & 0x1f) ^ (z ^ z) : x + v - (z - v);
                    } else {
                        x = Integer.bitCount(y) ^ z;
                    }
                } else {
                    x -= Integer.rotateLeft(x, z & 0x1f) ^ x << (seed & 0x1f);
                }
            } else {
                y += ((y | seed) ^ y & 0xb8) - (x << (seed & 0x1f));
            }
            int t = x + (((x | z) ^ x & 0x144) - z * v);
            x = t ^ t + v;
            // Clearing the sign bit before % 15 keeps bucket in 0 to 14.
            int bucket = ((Integer.rotateLeft(y, 16) ^ x ^ z) & 0x7fffffff) % 15;
            List<Integer> branchList = map.get(bucket);
            if (branchList == null) { 
                branchList = new ArrayList<>(); 
                map.put(bucket, branchList); 
            }
            branchList.add(v ^ z);
        }
        return map;
    }

    /**
     * Computes one mixed int per position, up to 32, and returns them sorted ascending, or
     * descending when the flag is set. The input array is only read.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682368811;
        int z = reversed ^ 0x28ac1f2b;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            y -= x;
            int t = z - (x * z ^ ((y | z) ^ y & 0x3c1));
            int u = t - (t + y);
            int w = x - x;
            int q = u - ((u + y) * 651 + w);
            for (int j = 0; j < 2; j++) {
                y -= w;
            }
            int shift = y << (x & 0x1f);
            z = q ^ (y - y ^ q + 1);
            x = shift + z + (shift + shift) * 729;
            out[i] = Integer.rotateLeft(y, 17) + z ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // For each i, t finds the index of the smallest value in out[i..n-1], or the largest
            // when descending, and that value is swapped into place. For [3, 1, 2] ascending, the
            // passes give [1, 3, 2] and then [1, 2, 3]. n is at most 32, so the quadratic scan
            // stays small.
            int t = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of several equal values as t.
                if (descending ? out[j] > out[t] : out[j] < out[t]) t = j;
            }
            int tmp = out[i]; out[i] = out[t]; out[t] = tmp;
        }
        return out;
    }

    /**
     * Like mixPair: offsets |x| and |y| by state bytes plus 1, takes their gcd and XORs it with a
     * mixed int. The loop at the top runs exactly once.
     */
    public long mixHash(int x, int y) {
        int m = x ^ y ^ seed;
        int bits = Integer.bitCount(m);
        int p = 682369257;
        int q = (bits ^ 0x28ac20e9) - Integer.rotateLeft(m, seed & 0x1f);
        int shift = q & 0x1f;
        // Shifting left by q's low five bits can push the constant's high bits out, and the result
        // wraps as an int.
        int r = (682369257 << shift) - (seed | 0x28ac20e9);
        for (int i = 0; i < 1; i++) {
            p -= (q >>> shift) - (q >> (x & 0x1f));
            r ^= seed ^ r;
        }
        int t = p + (q * q + (p + p));
        int u = Integer.highestOneBit(r) ^ q;
        // The cast comes before Math.abs, so Integer.MIN_VALUE contributes 2147483648. Both
        // operands end up at least 1, which lets the remainder loop stop at the gcd.
        long a = Math.abs((long) x) + (r & 0xff) + 1L;
        long b = Math.abs((long) y) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0) { long tmp = a; a = b; b = tmp % b; }
        // Parsed as a ^ (r ^ (rotateLeft(t, 28) - u)), with the int sign-extended to long before
        // the XOR.
        return a ^ (r ^ Integer.rotateLeft(t, 28) - u);
    }

    /**
     * Maps each of the first 64 characters to one output character in the range 32 to 95, space
     * through underscore, so the output length is min(length, 64). Each input character steers x
     * only through rotateLeft(t, c & 0x1f), so only its low five bits matter.
     */
    public String scrambleString(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682369564;
        int z = reversed ^ 0x28ac221c;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x + z ^ y >> (seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                z = t + y;
            }
            x = t - (y - y - Integer.rotateLeft(t, c & 0x1f)) + (y ^ y);
            y += x + z + (z >> (x & 0x1f));
            // Six low bits give 0 to 63, and adding 32 moves them into printable ASCII.
            sb.append((char) (((Integer.rotateLeft(y, 7) - z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A gcd-based mix like mixPair. The two-pass loop, with j = 1 and then 0, adjusts m using r
     * before t, u and w are formed.
     */
    public long pairHash(int x, int y) {
        int m = x ^ y ^ seed;
        int q = Integer.bitCount(m) ^ 0x28ac217c;
        int r = q ^ m * x - (Integer.bitCount(seed) ^ q);
        for (int j = 1; j >= 0; j--) {
            if (m - r >= 682369404) {
                m += Integer.rotateLeft(r, 28) ^ m * 682369404;
            } else {
                m -= Integer.lowestOneBit(m) ^ 0x28ac217c ^ ((r | j) ^ r & 0x1a5);
            }
        }
        int t = r ^ m * x;
        int u = m + ((t | 0x28ac217c) ^ t & 0x14);
        int w = (682369404 + (t + u) + x) * 203;
        // Both operands are at least 1 after the + 1, and the long abs covers Integer.MIN_VALUE.
        long a = Math.abs((long) x) + (u & 0xff) + 1L;
        long b = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0) { long tmp = a; a = b; b = tmp % b; }
        // Parsed as a ^ (u ^ (rotateLeft(w, 16) + t)).
        return a ^ (u ^ Integer.rotateLeft(w, 16) + t);
    }

    /**
     * Builds a 7-slot histogram from up to 64 characters, adding a weight of 1 to 4 per character
     * to a slot picked by the state. The character value matters only in the z - constant == c
     * test, which picks how t is formed.
     */
    public int[] charHistogram(String s) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x28ac20e3;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] h = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 1; j >= 0; j--) {
                int t = z + 682369251 + (x - seed);
                x = ((t | j) ^ t & 0x8e) + (z ^ z) + t;
            }
            int t;
            if (z - 682369251 == c) {
                t = z + (z << 3);
                x += 682369251 - seed;
            } else {
                t = z + 682369251 * z;
            }
            int u = t - (Integer.reverseBytes(t) ^ t);
            x += u - x + seed * 682369251;
            z = u ^ (Integer.reverseBytes(682369251) ^ 0x28ac20e3 ^ (Integer.lowestOneBit(u) ^ x));
            // Clearing the sign bit keeps the index in 0 to 6, and (z & 3) + 1 is the weight
            // added.
            h[((Integer.rotateLeft(682369251, 21) + z ^ x) & 0x7fffffff) % 7] += (z & 3) + 1;
        }
        return h;
    }

    /**
     * Passes x through mixTernary on a new HashMixer2 instance on each call, then mixes the result
     * with seed into one int. The helper's result feeds both x and y = x ^ seed.
     */
    public int mixWithHelper(int x) {
        HashMixer2 helper = new HashMixer2();
        x = helper.mixTernary(x);
        int y = x ^ seed;
        int swapped = Integer.reverseBytes(y);
        int p = 682369088;
        int q = swapped ^ 0x28ac2040;
        // q - 1 wraps for q = Integer.MIN_VALUE: it becomes Integer.MAX_VALUE, so that q takes the
        // else branch even though it is below 1. q = 1 gives 0 < 1 and takes the first branch,
        // while q = 2 does not.
        if (q - 1 < 1) {
            q -= Integer.rotateRight(y, y & 0x1f) - (y + y) * 247;
        } else {
            p = 682369088 + ((q << (seed & 0x1f)) - (y ^ q));
        }
        int t = x + q;
        int u = y + t * 445;
        int w = q ^ Integer.rotateLeft(u, seed & 0x1f) - t * 695;
        int r = u - (p - u);
        if ((Integer.highestOneBit(0) ^ r) > p) {
            p ^= (p | r) ^ p & 0xe4;
        } else {
            r = w ^ p;
        }
        return w ^ (r ^ (w ^ r) ^ Integer.rotateLeft(p, 16));
    }

    /**
     * Running XOR rather than a sum: out[i] is the XOR of the packed values for elements 0 through
     * i, so out[i - 1] ^ out[i] gives back step i's value.
     */
    public long[] accumulateLongs(int[] a) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682369138;
        int z = reversed ^ 0x28ac2072;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            z = (z & 0x21c ^ (seed | z)) + y * x;
            x -= x ^ z;
            for (int j = 2; j >= 0; j--) {
                x ^= (y | z) ^ y & 0x22f;
                y -= (x | j) ^ x & 0x1dc;
            }
            for (int k = 2; k > 0; k--) {
                // The ternary binds looser than >, so the condition is (x ^ y) > y, compared as
                // signed ints.
                x += (x ^ y) > y ? x - x : y >> (seed & 0x1f) ^ x >> (k & 0x1f);
            }
            // Parsed as y ^= ((v + x) ^ (z * y)), which is where the element v enters the state.
            y ^= v + x ^ z * y;
            total ^= (long) (Integer.rotateLeft(y, 3) + z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with a multiplier from 1 to 128 over a divisor of
     * |z| + 1. Here the low 32 bits of each element's bit pattern feed the state.
     */
    public double[] normalizeDoubles(double[] a) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682369669;
        int z = reversed ^ 0x28ac2285;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. Values such as 1.0
            // or 2.0, whose low mantissa bits are zero, give bits = 0.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int t = x + (x ^ y);
            y = t - y;
            // + binds tighter than &, so sel = (t + t) & 3.
            int sel = t + t & 3;
            if (sel != 0) {
                if (sel == 1) {
                    t ^= z - seed + (z ^ bits);
                } else if (sel != 2) {
                    y -= (Integer.reverse(y) ^ z) + (z ^ y);
                } else {
                    y += t + z;
                }
            } else {
                y += z * t - (z ^ bits);
            }
            int u = z - (seed + t);
            if ((t ^ u) != u) {
                z = u + u * y;
                Integer.rotateRight(z, z & 0x1f);
            } else {
                z = u + (t ^ bits ^ Integer.rotateRight(t, u & 0x1f));
            }
            int w = z - z;
            x = w + (Integer.rotateLeft(w, w & 0x1f) - ((seed | y) ^ y & 0x2b6));
            // Same formula shape as scaleDoubles, with rotateLeft(y, 27). The divisor uses a
            // double abs, so Integer.MIN_VALUE stays positive.
            out[i] = a[i] * (((Integer.rotateLeft(y, 27) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Folds x, y and seed into one int with a single branch. x also enters through q, the branch
     * arm and the shift in u, so the result is not symmetric in its arguments.
     */
    public int mixIntPair(int x, int y) {
        int m = y ^ x ^ seed;
        int q = (Integer.reverse(m) ^ 0x28ac2010) + (682369040 + x) * 651;
        int r = m - 682369040;
        int t;
        if (((seed | r) ^ r & 0x27c) > m) {
            t = m + ((m + x) * 223 + Integer.rotateLeft(m, m & 0x1f));
            r ^= Integer.reverse(seed);
        } else {
            t = m & 0x337 ^ (m | q);
        }
        int u = q + ((t ^ q) + (q >> (x & 0x1f)));
        // + and - bind before ^, so this is (r - u) ^ (t * t) ^ u ^ (t ^ rotateLeft(r, 10)).
        return r - u ^ t * t ^ u ^ (t ^ Integer.rotateLeft(r, 10));
    }

    /**
     * Builds a 3-slot histogram from up to 64 characters. The character c enters only through z's
     * update in the first inner branch.
     */
    public int[] stringBuckets(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682369062;
        int z = reversed ^ 0x28ac2026;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x - (z << (z & 0x1f));
            z -= y ^ z;
            y += z + y;
            x = t + ((seed + t) * 527 - y * t);
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateLeft(y, x & 0x1f) <= z) {
                    z -= (y + y) * 989 ^ ((z | c) ^ z & 0x221);
                } else {
                    y = z >>> (y & 0x1f) ^ x * j;
                }
            }
            // Masked to a non-negative value before % 3, so the slot is 0, 1 or 2.
            buckets[((Integer.rotateLeft(y, 30) + z ^ x) & 0x7fffffff) % 3] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles. The low 32 bits l of each element's bit pattern
     * steer the first branch, the rotation amount and the selector.
     */
    public double[] transformDoubles(double[] a) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 682368848;
        int z = swapped ^ 0x28ac1f50;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int l = (int) Double.doubleToLongBits(a[i]);
            if (((z | y) ^ z & 0x38b) == l) {
                z -= z + z;
                y -= ((x | l) ^ x & 0x2ed) - (Integer.bitCount(l) ^ x);
            } else {
                z -= (y | y) ^ y & 0x2d6;
            }
            int shift = l & 0x1f;
            int t = x + (Integer.rotateRight(z, shift) ^ x * z);
            int u = y - ((t + t) * 317 + (y + z) * 975);
            int w = t - ((t ^ u) - u * z);
            y = u ^ ((z | seed) ^ z & 0x6b);
            // sel = (y * l) & 3 chooses one of the updates to z, y or w.
            int sel = y * l & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            z = Integer.reverseBytes(w) ^ y;
                        } else {
                            y -= (l + y) * 603 - (Integer.reverseBytes(y) ^ w);
                        }
                    } else {
                        w -= l * z ^ (y ^ seed);
                    }
                } else {
                    w += z + y ^ ((z | w) ^ z & 0x272);
                }
            } else {
                z = (z ^ y) + Integer.rotateRight(y, shift);
            }
            x = w + (y >>> (y & 0x1f));
            // The multiplier is (((rotateLeft(y, 14) - z) ^ x) & 0x7f) + 1, from 1 to 128, and the
            // divisor is |z| + 1.
            out[i] = a[i] * (((Integer.rotateLeft(y, 14) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Like scrambleString, but reads characters back to front and maps each to 32 to 95. m is
     * capped first, so a 100-character string is read from index 63 down to 0 and its last 36
     * characters are ignored.
     */
    public String scrambleReverse(String s) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 682369112;
        int z = swapped ^ 0x28ac2058;
        s = (s == null) ? "" : s;
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(m - 1 - i); 
            // The character enters z here and x in the first branch, so each output depends on all
            // characters read so far.
            z = z * y ^ (y ^ c);
            int t = x * z - (z + z);
            y = (Integer.reverse(z) ^ t) + ((z | z) ^ z & 0x1df);
            int u = t - (((z | t) ^ z & 0x17b) - y * seed);
            if ((z + u) * 837 >= y) {
                y ^= Integer.lowestOneBit(y) ^ y ^ y + u;
                x = u ^ (c ^ y ^ (Integer.reverseBytes(y) ^ u));
            } else {
                x = u - ((y ^ seed) + ((u | z) ^ u & 0x33));
            }
            sb.append((char) (((Integer.rotateLeft(y, 14) - z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed through a two-pass loop. y = x ^ seed is the only place x enters.
     */
    public int mixValue(int x) {
        int y = x ^ seed;
        int l = Integer.bitCount(y) ^ 0x28ac1f5d;
        int r = l + ((Integer.lowestOneBit(682368861) ^ l) + 1364737722);
        int t = (y ^ r) - r * r;
        for (int i = 0; i < 2; i++) {
            if ((Integer.reverse(seed) ^ t) != r) {
                r += (t >> (seed & 0x1f)) + (y - y);
            } else {
                r -= (y | y) ^ y & 0x134;
            }
        }
        // Parsed as (y + t * t) ^ (rotateLeft(t, 16) - r).
        return y + t * t ^ Integer.rotateLeft(t, 16) - r;
    }

    /**
     * Maps up to 32 ints one to one through carried state, so each output is a mixed value. a[i]
     * enters only through x = t ^ (...).
     */
    public int[] shuffleInts(int[] a) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 682369180;
        int z = swapped ^ 0x28ac209c;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            y += y * z ^ (x + y) * 857;
            int t = x ^ (z + y) * 229;
            for (int j = 0; j < 3; j++) {
                t += z >>> (seed & 0x1f) ^ (y + seed) * 451;
                z ^= Integer.rotateLeft(z, y & 0x1f);
            }
            x = t ^ ((v | z) ^ z & 0x14a ^ z >> (seed & 0x1f));
            // x - seed wraps, so the signed test against 5 depends on both values; for example, x
            // = seed + 6 takes the first branch.
            if (x - seed > 5) {
                z += z + x ^ y + x;
                x += z - y;
            } else {
                z ^= (x ^ y) - x * z;
            }
            out[i] = Integer.rotateLeft(y, 6) + z ^ x;
        }
        return out;
    }

    /**
     * Running sum like mixLongs, but adding: out[i] is the wrapped total of the packed values for
     * elements 0 through i.
     */
    public long[] accumulateMix(int[] a) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 682369314;
        int z = reversed ^ 0x28ac2122;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = x ^ ((y + v) * 11 ^ ((x | v) ^ x & 0xa9));
            int u = ((t | v) ^ t & 0x349) - (v ^ z);
            y = u + (u + u - ((z | z) ^ z & 0x163));
            x = t + (((seed | y) ^ y & 0x102) - (t + y) * 649);
            for (int j = 0; j < 1; j++) {
                y -= (y + y) * 257;
                x ^= z ^ z ^ y * x;
            }
            // Packs ((rotateLeft(y, 21) + z) ^ x) into the high word and y's unsigned bits into
            // the low word before adding to total.
            total += (long) (Integer.rotateLeft(y, 21) + z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }
}
