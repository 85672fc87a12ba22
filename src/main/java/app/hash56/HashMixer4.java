/*
 * Turns strings, int, long and double arrays, byte arrays, int matrices and single ints into
 * deterministic mixed outputs: int and long hashes, bucket histograms, printable codes, keyed
 * groups, chunk splits, sorted mixed arrays and match indices. Each method reads the public field
 * seed and fixed constants, keeps its own local int registers (mostly a, b, c) that it updates
 * once per input element, and builds its result from them. No method writes seed or salt, so
 * outputs depend only on the arguments and the current seed; hashValue also depends on
 * Mixer.mixInt. Strings are capped at their first 64 characters, arrays at 32 elements and
 * matrices at 16 by 16, and null input is treated as empty.
 */
package app.hash56;

import app.hash76.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
    /**
     * Read by every method as the starting state, so assigning a new value changes every later
     * output; it is public and mutable, with no synchronization around reads.
     */
    public int seed = 960_747;
    /**
     * Fixed at construction; hashSequence takes a parameter of the same name that shadows this
     * field, so that method mixes its argument, not this value.
     */
    public final long salt;

    public HashMixer4() {
        salt = 486_677_610L;
    }

    /**
     * Builds a 16-slot weighted histogram: each of the first 64 characters, read last to first,
     * adds a weight of 1 to 4 to one slot, so the slot sum lies between n and 4n and a null or
     * empty string yields all zeros.
     */
    public int[] stringBuckets(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D02_1F09;
        int c = 486_678_281;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < n; i++) {
            // Walks the capped prefix backwards (index n-1 down to 0), so for a 100-character
            // string the loop reads characters 63 down to 0, never the last 36.
            char ch = s.charAt(n - 1 - i);
            int t = c + (c * b ^ (b ^ b));
            // The low five bits of the character give a shift of 0 to 31, the full range Java
            // honours for int shifts and rotations; for 'A' (65) the shift is 1.
            int shift = ch & 31;
            int u = t ^ (t >> shift) + (t - seed);
            int h = u ^ Integer.rotateRight(u, shift);
            // The j-- > 0 test sees 1 and then 0, so the body runs exactly once with j equal to 0.
            for (int j = 1; j-- > 0;) {
                // a + h equals a only when h is zero under wrapping addition, so the first branch
                // handles a zero h.
                if (a + h == a) {
                    h += Integer.rotateLeft(h, shift);
                } else {
                    a = (a >> (h & 31)) + (h + j);
                }
            }
            c = h + (h - ch ^ a + b);
            int r = 4;
            // Runs four passes with r taking 4, 3, 2 and 1; the threshold r shrinks each pass. In
            // the test, & binds tighter than ^ and |, so it reads ((seed | c) ^ (c & 0x264)) > r.
            do {
                if (((seed | c) ^ c & 0x264) > r) {
                    c ^= ((b | b) ^ b & 0x2F7) + (a - b);
                } else {
                    b = b * b + c * c;
                }
            } while (--r > 0);
            // Masking the sign bit keeps the remainder non-negative: a mixed value of -1 becomes
            // 0x7FFF_FFFF, and 2147483647 % 16 is 15, a valid slot.
            int bucket = ((Integer.rotateLeft(c, 24) - b ^ a) & 0x7FFF_FFFF) % 16;
            // The weight (b & 3) + 1 is always 1, 2, 3 or 4.
            hist[bucket] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Scales up to 32 doubles: each output is the input times a factor from 1 to 128, divided by
     * |b| + 1 for the current register b, with the registers advanced by the low 32 bits of each
     * value.
     */
    public double[] scaleDoubles(double[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D02_1F93;
        int c = 486_678_419;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // doubleToLongBits maps every NaN to one canonical pattern, so all NaN inputs drive
            // the mixing identically.
            long bits = Double.doubleToLongBits(data[i]);
            // Only the low 32 bits feed the mixing, so values that differ only in sign, exponent
            // or high mantissa mix alike: 1.0 and 2.0 both have low half zero.
            int lo = (int) bits;
            int t = b + (Integer.rotateLeft(a, lo & 31) + Integer.rotateLeft(a, a & 31));
            a = a ^ Integer.rotateRight(a, c & 31);
            b = t + ((c >>> (seed & 31)) + (c + c));
            // a - a is zero, so the first branch runs exactly when a is positive.
            if ((a - a) < a) {
                a += ((seed | b) ^ (b & 0x38A));
            } else {
                c = (a + b) * 881 + (seed + a) * 783;
            }
            c = c - (c + a) * 341;
            // Seven masked bits plus one give a scale between 1.0 and 128.0.
            double scale = (((Integer.rotateLeft(c, 24) ^ a) ^ b) & 0x7F) + 1.0;
            // The divisor is computed in double and is at least 1, so no division by zero occurs
            // and b = Integer.MIN_VALUE gives 2147483649 without int overflow; NaN or infinite
            // inputs carry through. Example: data 3.0 with scale 1 and b 0 gives 3.0.
            out[i] = data[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 64 characters, first to last, into one int, starting from other XOR seed; when
     * other equals seed the running hash starts at zero.
     */
    public int mixStringWithSeed(String s, int other) {
        int hash = other ^ seed;
        int m = 486_677_766;
        int k = Integer.bitCount(hash) ^ 0x1D02_1D06;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int delta = k - (seed * m + (hash - ch));
            int sum = hash + delta;
            // Equivalent to hash += sum * -208 under wrapping int arithmetic (49 - 257 = -208).
            hash += sum * 49 - sum * 257;
            int x = delta ^ m;
            int shift = x & 31;
            int mix;
            // With shift 0 the shifted value equals hash, the test fails, and the rotation branch
            // runs.
            if (hash << shift > hash) {
                mix = (hash | hash) ^ hash & 0x26C;
            } else {
                mix = m + Integer.rotateRight(x, shift);
            }
            k = x * mix;
            m = mix - (hash + k);
        }
        // Shift binds tighter than ^, and - tighter than ^, so this is (rotateLeft(m, 21) - k) ^
        // hash.
        return Integer.rotateLeft(m, 21) - k ^ hash;
    }

    /**
     * Produces one printable character per input character, reading the first 64 characters from
     * last to first, so the output has the capped length and an empty or null input gives an empty
     * string.
     */
    public String mixString(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D02_1D98;
        int c = 486_677_912;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                c = c ^ Integer.lowestOneBit(b);
            }
            int t = a - ((b + ch) * 541 + (c - seed));
            c = c + (b ^ t ^ Integer.rotateRight(b, seed & 31));
            // Picks the branch from the sum seed + b compared with 4, so changing seed can flip
            // which update runs for every character.
            if (seed + b >= 4) {
                t = t - (ch * c - Integer.rotateLeft(b, b & 31)) ^ Integer.rotateRight(b, c & 31);
            } else {
                c = c ^ (Integer.rotateLeft(c, c & 31) ^ t - seed);
            }
            a = t ^ (t + b) * 257;
            // Six masked bits plus 32 give codes 32 to 95, the ASCII range from space to
            // underscore, so the result has no control characters.
            int code = ((Integer.rotateLeft(c, 29) ^ a ^ b) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed; the selected case depends only on the lowest set bit of x.
     */
    public int mixInt(int x) {
        int k = seed ^ x;
        int base = Integer.bitCount(k) ^ 0x1D02_1F45;
        int t;
        // The constant's low two bits are 01, so odd x selects case 0, x with 2 as lowest set bit
        // (6, 10) selects default, and zero or multiples of 4 select case 1.
        switch ((Integer.lowestOneBit(x) ^ 0x1D02_1F45) & 3) {
            case 0 -> t = k - (Integer.rotateLeft(486_678_341, x & 31) - (Integer.lowestOneBit(x) ^ base));
            case 1 -> t = k & 0x358 ^ (seed | k);
            case 2 -> t = k + (x * k + (k - seed));
            default -> t = k - ((k ^ k) - (486_678_341 + base));
        }
        // Parenthesized: ((t | C) ^ (t & 0x224)) + (486_678_341 + t) * 645, then XOR C, where C is
        // 0x1D02_1F45; & and * bind before ^.
        int h = ((t | 0x1D02_1F45) ^ t & 0x224) + (486_678_341 + t) * 645 ^ 0x1D02_1F45;
        Integer.reverse(seed);
        for (int iter = 0; iter < 2; iter++) {
            base ^= h ^ t ^ ((t | base) ^ t & 0x2E2);
        }
        // Two update rounds then combine h, t and base; rotateLeft by 1 applies only to the first
        // difference before the subtraction and final XOR.
        return Integer.rotateLeft(h - (seed ^ h ^ h * h), 1) - (base - (t - base)) ^ t;
    }

    /**
     * Counts derived keys: each of the first 32 strings is trimmed and suffixed with a hex digit
     * string for a 5-bit mix value (0 to 1f); LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D02_1D3C;
        int c = 486_677_820;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // String.hashCode makes equal strings give equal g, but the key suffix also depends on
            // position through the evolving registers, so duplicates can land under different
            // keys.
            int g = str == null ? 0 : str.hashCode();
            int h = (a ^ (c + g) * 83 - (a + g) * 651) + (c - c);
            int r = Integer.reverseBytes(seed) ^ c;
            a = h + (r + (b + seed));
            int m = b >>> (seed & 31) ^ Integer.rotateLeft(c, c & 31);
            c ^= (Integer.highestOneBit(g) ^ a) - (Integer.bitCount(g) ^ a);
            b = (m | c) ^ c & 0x17F;
            // The shift amount a & 31 is 0 to 31 and & 3 leaves 0 to 3, so one of the four
            // numbered cases applies.
            switch (b >> (a & 31) & 3) {
                case 0 -> b ^= c - b + (c + a) * 463;
                case 1 -> c = b - c ^ g + b;
                case 2 -> b = a >>> (b & 31);
                case 3 -> c = Integer.rotateLeft(b, c & 31) - (seed + a);
                default -> b = Integer.rotateRight(b, g & 31) ^ ((a | a) ^ a & 0x1F3);
            }
            // Null entries use an empty base. Keys can coincide across inputs: "a" with suffix
            // "11" and "a1" with suffix "1" both give "a11", and their counts merge.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x1F);
            // getOrDefault gives 0 for a new key, so each key's first occurrence stores 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Mixes each of up to 32 ints into a new value, then sorts those mixed values; the result is
     * not the input values reordered.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1D02_1D93;
        int hold = 486_677_907;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = b ^ hold + x + ((b | b) ^ b & 0x7C);
            // A rotation equals the original when the shift is 0 or when t is all zeros or all
            // ones.
            if (Integer.rotateRight(t, hold & 31) == t) {
                int u = hold - (hold * hold - (hold + a));
                hold = (u << (t & 31)) - u * x;
            } else {
                t += Integer.rotateRight(t, a & 31) ^ ((seed | a) ^ a & 0x153);
            }
            hold += seed ^ a;
            b = t + (a ^ t);
            // Rotation and subtraction happen before the XOR with a.
            out[i] = Integer.rotateLeft(hold, 30) - b ^ a;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest (or, descending, largest) value in out[i..n-1] and
            // swaps it into slot i; with at most 32 elements this is at most 496 comparisons.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal values as the pick; ints carry no
                // identity, so stability does not matter.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Every later value derives from x = a ^ b ^ seed, so the result depends on a and b only
     * through a ^ b: mixPair(5, 3) equals mixPair(6, 0), and argument order does not matter.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int r = Integer.reverseBytes(x) ^ 0x1D02_1EF1;
        int h = 486_678_257 - 486_678_257 * x;
        // Shift binds tighter than ^, so x << (seed & 31) is computed first; the loop body runs
        // twice.
        for (int i = 0; i < 2; i++) x -= Integer.highestOneBit(seed) ^ h ^ x << (seed & 31);
        int rot = Integer.rotateLeft(h, seed & 31);
        int t = r ^ ((r | rot) ^ r & 0x343);
        x = x ^ (t + t) * 193;
        for (int i = 2; i > 0; i--) {
            if (x * i != t) {
                // t - t is zero, so this subtracts x arithmetically shifted right by the low five
                // bits of t.
                x -= (x >> (t & 31)) + (t - t);
            } else {
                t += (Integer.highestOneBit(rot) ^ rot) + (x >> (seed & 31));
            }
        }
        return x ^ Integer.rotateLeft(rot, 5) - t;
    }

    /**
     * Groups up to 32 ints into a TreeMap under keys 0 to 12, iterated in ascending key order;
     * only keys that receive an element are present.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByBucket(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D02_1E4E;
        int c = 486_678_094;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> groups = new java.util.TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t;
            // The product wraps on overflow, so the branch depends on the wrapped value, not the
            // mathematical one.
            if ((a + x) * 0x2B7 < 5) {
                t = c - (Integer.rotateRight(b, b & 31) - ((a | seed) ^ (a & 0x3B7)));
                a = a ^ (b ^ Integer.highestOneBit(seed) ^ ((t | x) ^ (t & 0x21F)));
            } else {
                t = b << (seed & 31);
            }
            b = seed ^ t ^ (Integer.lowestOneBit(t) ^ a);
            c = t + (b + x ^ (a >> (x & 31)));
            // Masking the sign bit before % 13 keeps the key between 0 and 12.
            int key = ((Integer.rotateLeft(c, 17) + b ^ a) & 0x7FFF_FFFF) % 13;
            List<Integer> g = groups.get(key);
            // Lists are created lazily, so every list holds at least one element.
            if (g == null) { g = new java.util.ArrayList<>(); groups.put(key, g); }
            // Stores x ^ b, not x; values within a list stay in input order.
            g.add(x ^ b);
        }
        return groups;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces; joining them gives back
     * that prefix, and null or empty input gives an empty list.
     */
    public java.util.List<String> splitChunks(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D02_1FD9;
        int c = 486_678_489;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a = a - (c ^ b ^ (a ^ seed));
            b = b ^ (Integer.rotateRight(b, seed & 31) + Integer.rotateRight(b, b & 31));
            int shift = b & 31;
            // & 3 after the rotation yields 0 to 3, each with its own case.
            switch (Integer.rotateLeft(b, shift) & 3) {
                case 0 -> c = c + (seed * b - (a ^ b));
                case 1 -> b = (c << (seed & 31)) - Integer.rotateLeft(a, seed & 31);
                case 2 -> a = a >>> shift;
                default -> c = c - (b >>> (c & 31));
            }
            c = c * a + (b + a);
            for (int j = 0; j < 2; j++) {
                c = c - ((b ^ ch) + Integer.rotateRight(b, seed & 31));
                c = c ^ j ^ (a + c) * 735;
            }
            cur.append(ch);
            // Only bit 2 of the mix survives, so h is 0 or 4.
            int h = ((Integer.rotateLeft(c, 20) - b ^ a) & 4);
            // A zero bit closes the current piece after appending the character, so a piece can be
            // a single character.
            if (h == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the unterminated tail; without this, characters after the last cut would be
        // dropped.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Scans up to 32 elements and returns the index of the last position whose mixed value hv
     * equals target, or -1; elements are never compared to target directly.
     */
    public int indexOfMatch(int[] arr, int target) {
        int t = seed ^ target;
        int rKey = Integer.reverseBytes(t) ^ 0x1D02_1E96;
        int acc = 486_678_166;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            t = t - Integer.rotateRight(rKey, rKey & 31) - ((Integer.lowestOneBit(v) ^ rKey) - (acc - v));
            acc -= Integer.rotateLeft(rKey, v & 31);
            // Both pair entries are read straight into the two subtraction steps below, once each.
            int[] pair = { v + t, Integer.rotateRight(rKey, seed & 31) };
            for (int q = 0; q < 2; q++) acc -= (pair[q] + rKey) ^ (rKey + t) * 811;
            acc = acc - (seed + t ^ Integer.rotateRight(t, t & 31));
            int hv = Integer.rotateLeft(acc, 4) + rKey ^ t;
            // The scan continues after a hit, so a later match overwrites an earlier index.
            if (hv == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into a long; each row is read right to left, jagged
     * rows use their own length, and null rows are skipped like empty ones.
     */
    public long hashMatrix(int[][] grid) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1D02_1F2A, c = 486_678_314;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cc = 0; cc < cols; cc++) {
                c ^= a - grid[r][cols - 1 - cc];
                b -= a;
                // c - c is zero, so the first branch runs whenever a is nonzero.
                if (c - c != a) {
                    c = b ^ Integer.highestOneBit(b);
                    b = c >>> (a & 31);
                } else {
                    a += (b ^ c) + a * c;
                }
                a -= Integer.rotateRight(b, a & 31) + (seed + c) * 845;
            }
        }
        // Shift binds before ^ and & before ^, so the high 32 bits hold the mix and the low 32
        // hold c; masking c stops sign extension: c = -1 flips only the low half.
        return (long) (Integer.rotateLeft(c, 5) ^ a ^ b) << 32 ^ c & 0xFFFF_FFFFL;
    }

    /**
     * Hashes up to a 16 by 16 int matrix in row order, left to right, skipping null rows, and
     * packs the final registers into a long as hashMatrix does.
     */
    public long hashIntMatrix(int[][] grid) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1D02_1E3B, c = 486_678_075;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cc = 0; cc < cols; cc++) {
                int v = grid[r][cc];
                int t = a ^ (b + b) * 723 - Integer.rotateLeft(c, b & 31);
                c += c + seed - (t - seed);
                // The body runs once with k equal to 0, so the first branch needs t - c to be
                // zero.
                for (int k = 1; k-- > 0;) {
                    if (t - c == k) c -= t * c - (seed + b); else b ^= (seed | b) ^ b & 0x163;
                }
                // Three-way choice: values 0 and 1 get their own case, 2 and 3 share default.
                switch (t >>> (seed & 31) & 3) {
                    case 0 -> t += (b | b) ^ b & 0xAB;
                    case 1 -> c = c + t ^ (t ^ v);
                    default -> b = b * t ^ Integer.rotateLeft(t, seed & 31);
                }
                a = t ^ (Integer.reverse(v) ^ b);
                b = (b + c) * 789 + ((seed | a) ^ a & 0x39B);
            }
        }
        return (long) (Integer.rotateLeft(c, 24) ^ a ^ b) << 32 ^ c & 0xFFFF_FFFFL;
    }

    /**
     * Encodes each of the first 64 characters, in order, as one printable character with code 32
     * to 95; the output length equals the capped input length.
     */
    public String encodeString(String s) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1D02_1F5A, c = 486_678_362;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Runs once with k equal to 0, and Integer.highestOneBit(0) is 0.
            for (int k = 1; k-- > 0;) {
                if ((a ^ c) > a) {
                    a += a << (ch & 31);
                } else {
                    b -= (Integer.highestOneBit(k) ^ c) - ((b | a) ^ b & 0x144);
                }
            }
            int t = b ^ b + a;
            int u = a ^ (t + a ^ c + t);
            c += u ^ c;
            int m = u - (u * seed - (c + t) * 461);
            // The else branch runs only when m - seed equals c exactly.
            if (m - seed != c) {
                a = m ^ (Integer.reverseBytes(c) ^ t);
                t = t + ch - (t & 0x2D3 ^ (t | ch));
            } else {
                a = m ^ c * ch;
            }
            b = t - Integer.rotateRight(t, ch & 31);
            int code = ((Integer.rotateLeft(c, 20) - b ^ a) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Scrambles the first 64 characters into printable codes 32 to 95, one per input character, in
     * input order.
     */
    public String scrambleString(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1D02_1E4D, c = 486_678_093;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a -= seed * a;
            for (int j = 0; j < 2; j++) {
                c += (c + ch) * 273 - Integer.rotateRight(a, seed & 31);
                a ^= b ^ b;
            }
            int t = c - (b - b);
            b ^= a * ch - ((a | t) ^ a & 0x5E);
            c = t + (seed + b) * 183;
            // a + b <= b compares after wrapping, so it can hold for positive a when the sum
            // overflows.
            if (a + b <= b) {
                int u = a + (c - c + (Integer.lowestOneBit(a) ^ a));
                a = u ^ ((c | c) ^ c & 0x54) + Integer.rotateLeft(u, seed & 31);
            } else {
                b += ch ^ a;
            }
            int code = ((Integer.rotateLeft(c, 3) - b ^ a) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, last element first, into one long built from three int registers.
     */
    public long hashLongs(long[] vals) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1D02_1DFF;
        int c = 486_678_015;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            // XORs the high half into the low half: 0x0000_0001_0000_0001 folds to 0, and a value
            // with its halves swapped folds the same.
            int folded = (int) (v ^ v >>> 32);
            for (int k = 2; k-- > 0;) {
                b = (Integer.rotateRight(c, seed & 31) ^ (seed + a) * 567) + k + Integer.rotateRight(a, k & 31);
            }
            int t = c - (a >> (a & 31));
            int u;
            if ((seed + a) * 381 >= t) {
                t += b ^ folded ^ (t + a) * 403;
                u = a + (b - folded);
            } else {
                u = a - ((Integer.highestOneBit(b) ^ a) + (b + a));
            }
            // + binds before ^, so this is t ^ ((u >>> (t & 31)) + u * folded).
            int m = t ^ (u >>> (t & 31)) + u * folded;
            a = m << (m & 31);
            c = m - ((a >>> (folded & 31)) + ((a | a) ^ a & 0x28F));
        }
        return (long) (Integer.rotateLeft(c, 4) - b ^ a) << 32 ^ c & 0xFFFF_FFFFL;
    }

    /**
     * Builds an 8-slot weighted histogram over the first 64 characters read last to first; each
     * adds 1 to 4 to one slot.
     */
    public int[] countBuckets(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D02_1CAC;
        int c = 486_677_676;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            c -= c * a + ((c | a) ^ c & 0x3BD);
            int t = Integer.rotateLeft(b, b & 31) + Integer.rotateRight(c, ch & 31);
            // The & 3 result picks case 0, case 1, or, for 2 and 3, default.
            switch (Integer.rotateLeft(a, a & 31) & 3) {
                case 0 -> { a = (a ^ Integer.reverseBytes(seed)) + (t + seed) * 287; }
                case 1 -> { a = a + (a - a); }
                default -> { c = c ^ (t ^ c); }
            }
            for (int k = 1; k-- > 0;) {
                c -= (Integer.reverseBytes(a) ^ c) >= a ? Integer.rotateRight(a, c & 31)
                        : (c | c) ^ c & 0x64 ^ seed + a;
            }
            a = a + (Integer.rotateRight(t, a & 31) + (a + a));
            b = t - ((a | a) ^ a & 0x1F3 ^ a >> (a & 31));
            // The sign-bit mask keeps the remainder in 0 to 7.
            int bucket = ((Integer.rotateLeft(c, 4) - b ^ a) & 0x7FFF_FFFF) % 8;
            hist[bucket] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces one byte per input byte, up to 32, from the low eight bits of a mix seeded by key ^
     * seed; each output byte depends on the input byte through register c, not by a direct XOR
     * with key.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int b = key ^ seed;
        int a = Integer.reverseBytes(b) ^ 0x1D02_1D2F;
        int c = 486_677_807;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // Two passes; the conditional compares a + b, after wrapping, with the pass number 0
            // or 1.
            for (int k = 0; k < 2; k++) b = (a + b > k) ? (b + a) - (b ^ Integer.bitCount(b)) : b + (c << (c & 31));
            c = (c ^ (c ^ c) + (c - a)) + (b + a) * 509 - (b - x);
            // The cast keeps the low eight bits of the mix.
            byte y = (byte) (Integer.rotateLeft(c, 21) - a ^ b);
            out[i] = y;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into new values, then selection-sorts them ascending or, when descending
     * is true, descending.
     */
    public int[] sortAndMix(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D02_1F3C;
        int c = 486_678_332;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // A square is 0 or 1 mod 4, so t is 0 for even b and 1 for odd b.
            int t = b * b & 3;
            int base;
            if (t == 0) base = a + (a >> (c & 31) ^ ((a | a) ^ (a & 0x26E)));
            else if (t == 1) base = a - (c - seed);
            else base = a + (seed + b) * 655;
            b = b + v + (b - seed);
            int m = c + (c + c - b * c);
            a = (base + m - (m + m) * 957 + b) * 633 - ((b | b) ^ (b & 0x1D9));
            int w = m ^ b;
            c = w ^ w;
            out[i] = Integer.rotateLeft(c, 11) + b ^ a;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Each pass moves the extreme of the unsorted tail into slot i; strict comparison
            // keeps the first of equal values.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one mixed int, in order; the registers carry over, so equal
     * inputs at different positions usually give different outputs.
     */
    public int[] mixArray(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D02_1CEC;
        int c = 486_677_740;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = a ^ this.seed * c;
            int sum = c + b;
            a = t + (((c | b) ^ c & 0x19E) - sum);
            int shift = c & 31;
            // The rotated value masked with 3 selects one of the four numbered cases.
            switch (Integer.rotateRight(c, shift) & 3) {
                case 0 -> b += a;
                case 1 -> c ^= c - c - Integer.rotateLeft(c, shift);
                case 2 -> b += (Integer.reverse(a) ^ c) + (a >> (a & 31));
                case 3 -> a -= a >> (seed & 31);
                default -> b -= sum * 111 + (Integer.lowestOneBit(a) ^ b);
            }
            // The input element enters only here, through x ^ a.
            int u = b + (x ^ a);
            b = u * u ^ (Integer.lowestOneBit(c) ^ a);
            c += seed * a;
            out[i] = Integer.rotateLeft(c, 22) - b ^ a;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 divided by |b| + 1, mixing in the low 32
     * bits of each value's IEEE bits.
     */
    public double[] mixDoubles(double[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D02_1FFE;
        int c = 486_678_526;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(data[i]);
            int lo = (int) bits;
            a = (a & 0x43 ^ (seed | a)) + ((b + b) * 895 - (Integer.reverseBytes(c) ^ b)) + (b + c);
            int t = c - (c ^ lo ^ a + c);
            int u;
            // The first branch runs unless the masked seed/b combination equals t exactly.
            if (((seed | b) ^ b & 0x1A1) != t) {
                a += b >> (b & 31);
                u = t ^ (b * b ^ (Integer.lowestOneBit(t) ^ t));
            } else {
                u = (t + a) * 65;
            }
            c = u - (b - u - ((lo | b) ^ b & 0x329));
            b += b * c;
            // Seven bits plus one give a scale in 1.0 to 128.0; the divisor below is at least 1.
            double scale = ((Integer.rotateLeft(c, 15) ^ a ^ b) & 127) + 1.0;
            out[i] = data[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 ints under keys 0 to 9 in a TreeMap, reading the array last to first, so
     * each list holds values in reverse input order.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByMod(int[] arr) {
        int a = seed;
        int base = Integer.bitCount(a) ^ 0x1D02_1F9C;
        int mod = 10;
        int c = 486_678_428;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            // The shifted value wraps, and the comparison is signed.
            if (c << (seed & 31) < base) {
                a = a + c - (base >>> (x & 31));
            } else {
                a ^= Integer.rotateLeft(c, seed & 31) + (base + 1) * 757;
            }
            if (a + c >= c) {
                a -= Integer.rotateRight(c, x & 31);
                Integer.rotateRight(c, base & 31);
            } else {
                Integer.bitCount(base);
            }
            // base is replaced by a * x each step; the stored value x ^ base uses this new
            // product.
            base = a * x;
            c = c ^ (c + a) * 947;
            // Masking the sign bit keeps the key in 0 to mod - 1, here 0 to 9.
            int key = ((Integer.rotateLeft(c, 9) - base ^ a) & 0x7FFF_FFFF) % mod;
            List<Integer> g = groups.get(key);
            if (g == null) {
                g = new ArrayList<>();
                groups.put(key, g);
            }
            g.add(x ^ base);
        }
        return groups;
    }

    /**
     * Passes value through Mixer.mixInt on a fresh Mixer, then mixes that result with seed over
     * three fixed rounds; the result therefore depends on Mixer's behaviour too.
     */
    public int hashValue(int value) {
        Mixer m = new Mixer();
        int k = m.mixInt(value);
        int a = seed ^ k;
        int b = Integer.reverseBytes(a) ^ 0x1D02_1F6F;
        int c = 486_678_383;
        // Three rounds; c is multiplied by the updated a in each.
        for (int i = 0; i < 3; i++) {
            a += b * k;
            c ^= a * c;
        }
        int t = b + ((Integer.reverseBytes(c) ^ c) - b * b);
        int u = c - Integer.rotateRight(t, t & 31);
        int w = (t ^ a) + t * a;
        int z = (Integer.reverseBytes(w) ^ u) - (a + ((a + u) * 729 + a * u) ^ Integer.reverseBytes(seed));
        return w ^ (Integer.rotateLeft(u, 6) ^ z);
    }

    /**
     * Maps each of up to 32 ints to one mixed int in order; outputs are new values, not the input
     * moved to new positions.
     */
    public int[] rotateArray(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D02_1D74;
        int c = 486_677_876;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The input element enters the state here, through b.
            b ^= a * this.seed ^ v;
            int t = (Integer.reverseBytes(this.seed) ^ c) - (Integer.highestOneBit(c) ^ a);
            c = t ^ t ^ (a + a) * 101;
            for (int k = 0; k < 3; k++) c = Integer.rotateRight(a, seed & 31);
            a ^= ((c | a) ^ c & 0x347) + c * b;
            out[i] = Integer.rotateLeft(c, 23) ^ a ^ b;
        }
        return out;
    }

    /**
     * Returns a list whose length is salt clamped to 0..64: negative gives an empty list, 100
     * gives 64 entries. The parameter salt is both mixed into a and sets the length.
     */
    public java.util.List<Long> hashSequence(int salt) {
        int a = seed ^ salt;
        int b = Integer.reverseBytes(a) ^ 0x1D02_1C7D;
        int c = 486_677_629;
        java.util.List<Long> seq = new java.util.ArrayList<>();
        int m = Math.min(64, Math.max(0, salt));
        for (int i = 0; i < m; i++) {
            // x counts down from m - 1 to 0, so the first entry mixes the largest index.
            int x = m - 1 - i;
            for (int j = 0; j < 3; j++) a = b << (b & 31);
            b = b + (b + x) * 517;
            int t = c - ((b | b) ^ b & 0x181 ^ c - b);
            for (int k = 0; k < 3; k++) {
                b ^= a ^ Integer.bitCount(x) ^ Integer.rotateLeft(b, t & 31);
                a = (t | t) ^ t & 0x24 ^ b * k;
            }
            int u = Integer.highestOneBit(b) ^ a;
            c = t ^ (Integer.reverse(x) ^ b ^ u);
            // Packs the mix into the high 32 bits and c into the low 32, the mask blocking sign
            // extension.
            seq.add((long) (Integer.rotateLeft(c, 9) - b ^ a) << 32 ^ c & 0xFFFF_FFFFL);
        }
        return seq;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation is that
     * prefix; bit 2 of a mix decides where each piece ends.
     */
    public java.util.List<String> chunkString(String s) {
        int a = seed;
        int b = 0x1D02_1C93 ^ Integer.reverseBytes(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.reverse(seed);
            for (int j = 0; j < 2; j++) {
            }
            Integer.highestOneBit(b);
            Integer.lowestOneBit(seed);
            int t = Integer.highestOneBit(a) ^ a;
            // Only b changes per character; t derives from a.
            b ^= Integer.rotateRight(b, b & 31) - (t - seed);
            cur.append(ch);
            // h is 0 or 4; zero ends the current piece after the character is appended.
            int h = ((Integer.rotateLeft(t, 20) ^ a ^ b) & 4);
            if (h == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unterminated tail so no characters are lost.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Maps each of up to 32 ints to one output through three inner rounds that update a and c
     * together.
     */
    public int[] mixIntArray(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D02_1F0D;
        int c = 486_678_285;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // + binds before ^, so this is a ^ ((arr[i] ^ c) + (b + a)).
            int t = a ^ (arr[i] ^ c) + (b + a);
            int shift = t & 31;
            b += c << shift ^ (c + c) * 633;
            a = Integer.rotateRight(t, shift);
            for (int j = 0; j < 3; j++) {
                a = (b ^ seed) - (a + c) * 755;
                c += (c >> (seed & 31)) + (Integer.bitCount(a) ^ b);
            }
            out[i] = Integer.rotateLeft(c, 1) ^ a ^ b;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1; the comparison uses the mix,
     * not the array value.
     */
    public int findIndexHashed(int[] arr, int target) {
        int b = seed ^ target;
        Integer.reverseBytes(b);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        int c = 486_678_472;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int diff = b - b;
            c -= b * c + (diff - b);
            int k = Integer.bitCount(diff - ((seed | diff) ^ diff & 0x326)) ^ c;
            // The four entries are consumed in order, each subtracting (entry + k) * 171 from c.
            int[] tmp = { Integer.rotateLeft(b, v & 31), c << (seed & 31), c + b, Integer.rotateLeft(c, c & 31) };
            for (int j = 0; j < tmp.length; j++) c -= (tmp[j] + k) * 171;
            b = b ^ ((k | b) ^ (k & 0x62));
            int r = 3;
            // The loop runs three times, r going 2, 1, 0 inside the body.
            while (r-- > 0) {
                b -= c >>> (b & 31);
                k = k ^ c;
            }
            int hv = Integer.rotateLeft(c, 10) + k ^ b;
            if (hv == target) found = i;
        }
        return found;
    }

    /**
     * Returns running sums: ps[i] is the total of packed 64-bit mixes for elements 0..i, with long
     * addition wrapping silently on overflow.
     */
    public long[] prefixSums(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D02_1F75;
        int cAcc = 486_678_389;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] ps = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = cAcc ^ (cAcc >> (seed & 31)) - Integer.rotateRight(b, x & 31);
            int u = b - ((x | b) ^ b & 0x32C);
            cAcc = t + seed * t;
            for (int j = 0; j < 3; j++) {
                cAcc = cAcc - ((u | u) ^ (u & 0x398));
            }
            b = (seed | a) ^ (a & 0x2AE) ^ ((a | cAcc) ^ (a & 0x8C));
            for (int k = 0; k < 3; k++) {
                // Three rounds; each compares c shifted right by a's low five bits with the round
                // number.
                if ((cAcc >> (a & 31)) <= k) { a = a - ((Integer.reverse(b) ^ a) - (Integer.highestOneBit(b) ^ a)); } else b = b ^ ((b >>> (b & 31)) - (b - cAcc));
            }
            // The packed value is built as in hashMatrix, high half mixed and low half cAcc
            // without sign extension, then added.
            acc += (long) (Integer.rotateLeft(cAcc, 8) + b ^ a) << 32 ^ cAcc & 0xFFFF_FFFFL;
            ps[i] = acc;
        }
        return ps;
    }

    /**
     * Folds up to 32 longs, first to last, each reduced to an int by XORing its halves, and packs
     * the final registers into a long.
     */
    public long hashLongArray(long[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D02_1FCF;
        int c = 486_678_479;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int t = a ^ ((c | c) ^ c & 0x151 ^ a >>> (seed & 31));
            // Four rounds updating c from folded and t; u is local to each round.
            for (int k = 0; k < 4; k++) {
                int u = c - ((c | folded) ^ c & 0x121);
                c = (u >> (seed & 31)) + (t >> (u & 31));
            }
            b = b - (Integer.rotateRight(b, b & 31) + (c ^ b));
            int w = t ^ (c ^ b) + (folded + b);
            a = w ^ (c ^ c ^ (w ^ c));
            Integer.rotateLeft(c, c & 31);
            for (int k = 0; k < 2; k++) {
                a = a - (c - a - (b + c) * 713);
            }
        }
        return (long) (Integer.rotateLeft(c, 25) + b ^ a) << 32 ^ c & 0xFFFF_FFFFL;
    }

    /**
     * Produces printable codes 32 to 95, one per character, reading the first 64 characters from
     * last to first.
     */
    public String scrambleText(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D02_1E84;
        int c = 486_678_148;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a = ((seed | c) ^ c & 0x376) - a * c;
            int t = b - (Integer.rotateLeft(c, c & 31) + (Integer.bitCount(a) ^ c));
            // Compares the mixed value with the character code as signed ints, so negative mixes
            // always take the first branch.
            if (((t | c) ^ t & 0x23E) < ch) {
                c = c + (a >> (t & 31));
                t -= a * a;
            } else {
                a = a - Integer.rotateRight(c, ch & 31);
            }
            b = t ^ ((ch + c) * 917 ^ (Integer.lowestOneBit(ch) ^ c));
            int code = ((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Combines a mix of a ^ b ^ seed with the greatest common divisor of |a| and |b| shifted by
     * small seed-derived offsets.
     */
    public long hashPairLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x1D02_1E4E;
        int z;
        if (((0x1D02_1E4E | y) ^ 0x204) <= 486_678_094) {
            int t = x ^ (y >> 14) + ((seed | 0x1D02_1E4E) ^ 0x20E);
            z = t + ((t ^ y) - (Integer.reverse(y) ^ t));
        } else {
            z = x - (y + 486_678_094);
        }
        for (int i = 0; i < 2; i++) {
            int t = y + (z ^ y);
            y = t + (z + t + (z + z));
        }
        int h = y ^ (Integer.highestOneBit(z) ^ 0x1D02_1E4E ^ Integer.rotateRight(z, 14));
        // Under wrapping arithmetic this equals -seed, so d and e below depend only on seed.
        int d = z - (z + seed);
        int e = 486_678_094 + (seed * 486_678_094 ^ d + 486_678_094);
        int m = h - Integer.rotateRight(d, h & 31);
        m = m + Integer.rotateLeft(m, seed & 31);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); the
        // offsets add 1 to 256, so a1 and b1 are at least 1.
        long a1 = Math.abs((long) a) + (d & 0xFF) + 1;
        long b1 = Math.abs((long) b) + (e & 0xFF) + 1;
        // Euclid's algorithm for the greatest common divisor
        long res = a1;
        long d2 = b1;
        // Replaces (res, d2) with (d2, res % d2) until d2 is zero. Example: 12 and 18 step to (18,
        // 12), (12, 6), (6, 0), leaving res = 6.
        while (d2 != 0) {
            long rem = res % d2;
            res = d2;
            d2 = rem;
        }
        // The int expression is sign-extended to long before the XOR with res.
        return res ^ (d ^ Integer.rotateLeft(e, 18) - m);
    }

    /**
     * Returns the last index whose mixed value equals target, or -1, driving the state with each
     * element v.
     */
    public int findLastIndex(int[] arr, int target) {
        int b = seed ^ target;
        int k = Integer.bitCount(b) ^ 0x1D02_1FC1;
        int d = 486_678_465;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            d = d + ((k << (k & 31)) - (k ^ v));
            int t = k ^ (Integer.bitCount(v) ^ k) + (Integer.highestOneBit(seed) ^ d);
            // + binds before &, so sel is (b + v) & 3: 0 and 1 pick their branches, 2 and 3 share
            // the last.
            int sel = b + v & 3;
            if (sel == 0) {
                b += (d | d) ^ d & 0x27F;
            } else if (sel == 1) {
                b ^= ((d | t) ^ d & 0x186) + (t - seed);
            } else {
                b -= Integer.lowestOneBit(t) ^ d;
            }
            k = b - t ^ v + d;
            // Later matches overwrite idx, so the last match wins.
            if ((Integer.rotateLeft(d, 26) - k ^ b) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns the last index whose rotated-and-mixed value equals target, or -1.
     */
    public int findIndexAlt(int[] arr, int target) {
        int b = seed ^ target;
        int k = Integer.reverseBytes(b) ^ 0x1D02_1DF4;
        int d = 486_678_004;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = d ^ ((d + d) * 765 ^ seed * k);
            int u;
            // The else branch runs only when this masked expression equals exactly 11.
            if (((k | k) ^ k & 0x174) != 11) {
                u = t + ((b | t) ^ b & 0x1AA ^ Integer.rotateLeft(b, t & 31));
                k = Integer.rotateLeft(b, v & 31);
            } else {
                u = t + (((t | v) ^ t & 0x33B) - (v + t) * 973);
            }
            int w = u + (k + k) + (b + k);
            d = w - ((b + w) * 463 - (Integer.highestOneBit(seed) ^ b));
            if ((Integer.rotateLeft(d, 28) - k ^ b) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 over |b| + 1, using the low 32 bits of each
     * value's IEEE bits; as in scaleDoubles, 1.0 and 2.0 feed identical bits.
     */
    public double[] mixDoubleArray(double[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D02_1CEF;
        int c = 486_677_743;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int t = b - ((Integer.reverse(b) ^ c) + (b + a) * 427);
            int p;
            int q;
            if ((t + t) * 447 < 31) {
                c ^= t ^ t ^ t * bits;
                p = a * bits;
                q = a + a;
            } else {
                p = Integer.rotateRight(t, c & 31);
                q = a * t;
            }
            int x = t - (p + q);
            a = c * x - (a - a);
            int k = 2;
            // Two passes, k being 2 then 1.
            do {
                if ((c + a) * 461 != k) {
                    x -= seed + x;
                } else { c += (seed + x); }
            } while (--k > 0);
            b = c ^ bits ^ c - a;
            // Seven bits plus one give a scale in 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(c, 5) + b ^ a) & 0x7F) + 1.0;
            out[i] = data[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 64 characters, last to first, into one int, starting from seedIn ^ seed; equal
     * arguments start a at zero.
     */
    public int hashStringSeed(String s, int seedIn) {
        int a = seedIn ^ seed;
        int b = Integer.bitCount(a) ^ 0x1D02_1D17;
        int c = 486_677_783;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b ^ b - c - b * ch;
            // Only sel 0 and 1 change c here; 2 and 3 leave it for the update below.
            int sel = (a ^ c) & 3;
            if (sel == 0) {
                c = a * t;
            } else if (sel == 1) {
                c -= c * c;
            }
            b = (a + c) * 883;
            for (int j = 0; j < 3; j++) {
                // Three rounds; the test is against the round number 0, 1 or 2.
                if (c << (c & 31) != j) { a -= b - c; } else { c ^= Integer.bitCount(a) ^ a; }
            }
            a = a ^ (Integer.rotateLeft(a, a & 31) - (seed + a));
            c = c << (ch & 31) ^ ((b | a) ^ b & 0x110);
        }
        return Integer.rotateLeft(c, 6) + b ^ a;
    }

    /**
     * Mixes up to 32 ints into new values, then insertion-sorts them ascending or, when descending
     * is true, descending.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D02_1FAC;
        int c = 486_678_444;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            b += c + a;
            int t = a ^ (seed ^ a);
            for (int j = 0; j < 2; j++) {
                b -= (b | seed) ^ b & 0x106 ^ (t + c) * 45;
                c ^= t * t - (seed + t);
            }
            int k = 2;
            do {
                // Two passes with k 2 then 1; the input x enters through c.
                c += (t + x) * 595;
                t ^= b * k;
            } while (--k > 0);
            a = t ^ (b - seed ^ b - b);
            out[i] = Integer.rotateLeft(c, 27) - b ^ a;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            // Shifts greater (or, descending, smaller) elements right and drops key into the gap;
            // strict comparison keeps equal values in order. Example ascending [3, 1, 2]: [1, 3,
            // 2], then [1, 2, 3].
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
     * Returns running values: out[i] is minus the sum of packed 64-bit mixes for elements 0..i,
     * with long subtraction wrapping on overflow.
     */
    public long[] runningHashes(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1D02_1DDB;
        int c = 486_677_979;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int rot = Integer.rotateLeft(b, a & 31);
            int t = (b ^ (rot ^ c - seed)) + (c ^ c);
            // & 3 yields 0 to 3; 0, 1 and 2 have cases, 3 falls to default.
            switch (((c | seed) ^ c & 0x229) & 3) {
                case 0 -> t -= a ^ t ^ Integer.rotateLeft(a, seed & 31);
                case 1 -> t += (a | t) ^ a & 0x375;
                case 2 -> a ^= a - a;
                default -> c = t >> (t & 31) ^ (seed + t) * 717;
            }
            int k = 3;
            // Three passes with k 3, 2 and 1.
            do {
                c ^= Integer.lowestOneBit(t);
                a -= (a ^ a) - (a ^ c);
            } while (--k > 0);
            c += a ^ c;
            a ^= t >>> (x & 31);
            b = (c << (a & 31)) - (c - x);
            // Subtracts the packed value, high half mixed and low half c without sign extension,
            // so out holds negated prefix totals.
            acc -= (long) (Integer.rotateLeft(c, 23) ^ a ^ b) << 32 ^ c & 0xFFFF_FFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces; each piece is in
     * reversed order, so "abc" yields pieces whose concatenation is "cba".
     */
    public String[] splitReversed(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1D02_1F83;
        int c = 486_678_403;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b + (c - c - a * c);
            for (int k = 1; k-- > 0;) {
                // Compared with 10 as a signed int, so any negative rotation takes the first
                // branch.
                if (Integer.rotateLeft(a, c & 31) < 10) {
                    c ^= a ^ a ^ t - a;
                } else {
                    t -= a + t ^ Integer.rotateRight(t, k & 31);
                }
            }
            // a - (a - ch) equals ch, so a becomes the character code each step.
            a -= a - ch;
            b = Integer.rotateLeft(c, ch & 31);
            cur.append(ch);
            // Bit 2 of the mix, when zero, ends the current piece after this character.
            if (((Integer.rotateLeft(c, 18) - b ^ a) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Returns a fresh array; an empty or null input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one byte per input byte, up to 32, each the low eight bits of a mix seeded by key ^
     * seed.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int b = Integer.reverseBytes(key ^ seed) ^ 0x1D02_1D5C;
        int c = 486_677_852;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int diff = c - c;
            int t = diff - (Integer.bitCount(seed) ^ b);
            // The byte sign-extends before masking, but & 31 always leaves a shift of 0 to 31.
            int shift = x & 31;
            int rot = Integer.rotateRight(t, shift);
            int u = t + (rot ^ c - seed);
            // x is sign-extended, so byte 0xFF adds -1, not 255.
            c += diff ^ c + x;
            // The product c * u wraps before the signed comparison with 22.
            int m = (c * u > 22 ? (b >>> (c & 31)) - (u - seed) : Integer.lowestOneBit(c) ^ b) ^ u;
            int w = b - (m ^ x);
            b = w - (Integer.rotateLeft(w, w & 31) + (c << shift));
            if ((c + c) * 785 < b) {
                b -= Integer.rotateLeft(m, m & 31) ^ (seed + c) * 835;
                c -= (m ^ m) - (m + b);
            } else {
                m ^= (x | c) ^ c & 0x371;
            }
            // The cast keeps the low eight bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(c, 31) - b ^ m);
        }
        return out;
    }
}
