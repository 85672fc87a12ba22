/*
 * Scrambles ints, longs, doubles, bytes, strings and small nested int arrays into hashes,
 * per-element outputs, string chunks or grouped maps, all driven by the public seed field. Most
 * methods start a few int registers from a fixed constant and seed, often after reverse,
 * reverseBytes or bitCount. They then fold the input in one element at a time with rotations,
 * shifts, xors and wrapping multiplies, so each output depends on the elements before it. Arrays
 * are capped at 32 elements, strings at 64 characters and matrices at 16 by 16, and null counts as
 * empty. No method writes a field, so calls are independent apart from the current seed.
 */
package app.hash37;

import app.hash133.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method rereads seed, several inside their loops, so a call's result is fixed by its
 * arguments and the value seed holds while it runs.
 */
public final class IntMixer {
    /**
     * Public and mutable, default 894647, for which seed & 0x1f is 23; assigning another value
     * changes the output of every method.
     */
    public int seed = 894647;
    public final long salt;

    public IntMixer() {
        salt = 890436262L;
    }

    /**
     * Returns the first min(length, 32) values, each multiplied by a factor from 1 to 128 and
     * divided by h + 1; null gives an empty array. base and k carry from one element to the next,
     * so each factor depends on all earlier values, and NaN or infinite inputs stay NaN or
     * infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int base = this.seed;
        Integer.reverse(base);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        int k = 890437145;
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, dropping sign, exponent
            // and upper mantissa; for 1.0 the bits are 0x3FF0000000000000, so folded is 0.
            int folded = (int) Double.doubleToLongBits(values[i]);
            int step = k + k * base;
            int s = 4;
            int h;
            // Runs four times with s = 4, 3, 2, 1, so h ends as step >>> 1, which is never
            // negative.
            do {
                base -= base ^ folded;
                h = step >>> (s & 0x1f);
            } while (--s > 0);
            k = base * base + ((h | h) ^ h & 0x3c7);
            Integer.lowestOneBit(k);
            for (int r = 0; r < 2; r++) {
                base += Integer.bitCount(h) ^ base;
            }
            // Seven masked bits plus 1.0 give the 1..128 factor, and since h is nonnegative the
            // divisor is at least 1. Example: masked value 5 and h = 9 give values[i] * 6.0 /
            // 10.0.
            out[i] = values[i] * (((Integer.rotateLeft(k, 25) + h ^ base) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Cuts a string into chunks wherever the low three bits of a running score are zero after
     * appending a character; null or empty input gives an empty array, and no chunk is empty.
     */
    public String[] splitByHash(String s) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int k = 890436616;
        int h = bitCount ^ 0x3512fc08;
        String t = s == null ? "" : s;
        // For longer input only the first 64 characters are read, and the loop walks them from
        // index n - 1 down, so the joined chunks spell that prefix reversed.
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // characters are consumed from the end of the string
            char c = t.charAt(n - 1 - i);
            // h * h wraps on overflow, so this signed test can go either way for large h.
            if (h * h < k) {
                int mixed = h ^ (Integer.bitCount(k) ^ k);
                h = mixed + (k ^ mixed);
            } else {
                acc ^= (this.seed + acc) * 537;
            }
            k += Integer.rotateLeft(h, h & 0x1f);
            int sum = k + c;
            // sum * 363 - sum * 205 equals sum * 158 under wrapping arithmetic, so the character
            // enters u through sum = k + c.
            int u = acc - (sum * 363 - sum * 205);
            int v = h - (h - this.seed ^ u - k);
            for (int r = 0; r < 2; r++) {
                u ^= k - v;
            }
            h = Integer.rotateLeft(v, u & 0x1f) ^ sum;
            acc = u ^ Integer.reverseBytes(k);
            b.append(c);
            int score = Integer.rotateLeft(k, 2) + h ^ acc;
            if ((score & 7) == 0) {
                parts.add(b.toString());
                b.setLength(0);
            }
        }
        // A cut always follows an append, so the builder is nonempty whenever a chunk is added,
        // including this final one.
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Maps up to 32 ints to as many scrambled ints, null giving an empty array. acc, k and h carry
     * over, so out[i] depends on a[0] through a[i], and reordering the input changes later
     * outputs.
     */
    public int[] mixInts(int[] a) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int k = 890437153;
        int h = reverseBytes ^ 0x3512fe21;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int[] mix = new int[4];
            acc ^= acc + k;
            int low = k ^ (Integer.lowestOneBit(acc) ^ acc);
            mix[0] = acc * acc;
            mix[1] = Integer.rotateRight(low, acc & 0x1f);
            mix[2] = acc >> (this.seed & 0x1f);
            mix[3] = h + acc;
            for (int j = 0; j < 4; j++) {
                // Under Java precedence the last term is (low | low) ^ (low & 0x63), which is low
                // with bits 0x63 cleared.
                acc ^= mix[j] ^ acc ^ ((low | low) ^ low & 0x63);
            }
            int t = low ^ (low + acc) * 159;
            h += ((t | acc) ^ t & 0x30c) - (t - x);
            // Only the input's low five bits choose this shift, so x = 3 and x = 35 shift alike;
            // the rest of x reached h just above.
            k = t - ((t << (x & 0x1f)) - (Integer.bitCount(this.seed) ^ t));
            // k, acc and h are both the output's parts and the state carried to the next element.
            out[i] = Integer.rotateLeft(k, 12) ^ acc ^ h;
        }
        return out;
    }

    /**
     * Sorts up to 32 ints into buckets 0..9 chosen by a running hash; the TreeMap lists keys in
     * ascending order and holds only buckets that received an element. Each stored value is x ^ h,
     * not x, and input order is kept within a bucket.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] a) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int k = 890436297;
        int h = reverse ^ 0x3512fac9;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int s;
            // Without overflow this holds exactly when x is negative; wraparound can change that,
            // e.g. h = 0 and x = Integer.MIN_VALUE give MIN_VALUE > 0, which is false.
            if (h - x > h) {
                acc = Integer.rotateLeft(acc, k & 0x1f) - acc * k;
                s = h + k * k;
            } else {
                s = acc * x;
            }
            int t = s + ((acc + acc) * 45 ^ (acc ^ x));
            k -= Integer.rotateRight(t, x & 0x1f);
            h = t ^ t + t - this.seed * t;
            acc -= (h + acc) * 353;
            // Clearing the sign bit keeps the remainder in 0..9; Java would otherwise give
            // negatives, as -7 % 10 is -3.
            int mod = ((Integer.rotateLeft(k, 7) ^ acc ^ h) & 0x7fffffff) % 10;
            // A bucket's list is created on first use, so empty buckets never appear.
            List<Integer> list = m.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                m.put(mod, list);
            }
            list.add(x ^ h);
        }
        return m;
    }

    /**
     * Chunks the first 64 characters front to back, cutting when the low two bits of a mixed value
     * are zero; null or empty gives an empty array, and every chunk is nonempty.
     */
    public String[] splitString(String s) {
        int reverse = Integer.reverse(seed);
        int acc = 890436611;
        int k = reverse ^ 0x3512fc03;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int mid = Integer.reverse(k) ^ acc;
            acc += k >>> (acc & 0x1f);
            int r = 2;
            // Two passes, r = 2 then 1, each rotating acc by its own low bits and feeding it into
            // mid.
            do {
                acc -= Integer.rotateLeft(acc, acc & 0x1f);
                mid ^= (Integer.highestOneBit(seed) ^ acc) + (acc >> (k & 0x1f));
            } while (--r > 0);
            int sum = k + mid * k;
            int tt = sum - (sum >>> (mid & 0x1f));
            k = acc ^ mid;
            // The character changes state only in the else branch, as the rotation c & 0x1f; when
            // k exceeds tt, k stays acc ^ mid.
            if (k > tt) {
                Integer.lowestOneBit(acc);
            } else {
                k = tt + (Integer.rotateLeft(tt, c & 0x1f) + (Integer.bitCount(mid) ^ acc));
            }
            b.append(c);
            if (((Integer.rotateLeft(acc, 16) + k ^ mid) & 3) == 0) {
                parts.add(b.toString());
                b.setLength(0);
            }
        }
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Returns one long per input int, up to 32, each the running sum acc after adding that
     * element's 64-bit term, so out[i] - out[i-1] recovers element i's term under wrapping.
     */
    public long[] hashLongs(int[] a) {
        int seedLocal = seed;
        Integer.reverse(seedLocal);
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        int h = 890436492;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // Squared with wraparound before seedLocal changes for this element.
            int tmp = seedLocal * seedLocal;
            for (int r = 0; r < 2; r++) {
                // tmp ^ h differs from tmp exactly when h is nonzero, so each of the two passes
                // takes the first branch unless h is 0.
                if ((tmp ^ h) != tmp) {
                    h -= this.seed + h + (h + seedLocal) * 499;
                } else {
                    h ^= (h >> (seedLocal & 0x1f)) + (Integer.reverseBytes(r) ^ seedLocal);
                }
            }
            int rot = x & 0x1f;
            int u = tmp - Integer.rotateLeft(seedLocal, rot);
            // Multiplies seedLocal by x + 1: x = -1 makes it 0, and it then stays 0 for the rest
            // of the array, while x = 0 leaves it unchanged.
            seedLocal += seedLocal * x;
            // The cast covers the whole int expression, which becomes the high word; h &
            // 0xffffffffL zero-extends h into the low word, and adding lets a low-word carry reach
            // the high word.
            acc += (long) (u ^ (seedLocal + seedLocal) * 131 - (u >>> (u & 0x1f)) ^ (h << rot) + (h - x)
                    ^ (Integer.rotateLeft(h, 8) ^ seedLocal)) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long; rows may differ in length, and a null
     * matrix or null rows leave the state untouched, so an empty matrix hashes the starting
     * registers alone.
     */
    public long hashMatrix(int[][] m) {
        int seedLocal = seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int acc = 890437072;
        int u = reverseBytes ^ 0x3512fdd0;
        int n1 = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n1; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int n2 = Math.min(row.length, 16);
            for (int j = 0; j < n2; j++) {
                int x = m[i][j];
                Integer.rotateLeft(seedLocal, u & 0x1f);
                for (int r = 0; r < 2; r++) {
                }
                // acc is recomputed from seedLocal, u and the current cell rather than
                // accumulated.
                acc = (seedLocal - u) * x;
                u ^= this.seed * u;
                for (int r = 0; r < 3; r++) {
                    // Three passes, each adding into seedLocal when seedLocal * u equals acc,
                    // otherwise xoring seed into u.
                    if (seedLocal * u == acc) {
                        seedLocal += acc - x + (seedLocal + u);
                    } else {
                        u ^= this.seed;
                    }
                }
            }
        }
        // High word rotateLeft(acc, 9) ^ seedLocal ^ u, low word acc; the mask stops a negative
        // acc from sign-extending ones over the high word.
        return (long) (Integer.rotateLeft(acc, 9) ^ seedLocal ^ u) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters with an extra seedVal, which enters only through the starting
     * addr = seedVal ^ seed and its bit count; null counts as an empty string.
     */
    public int hashStringWithSeed(String s, int seedVal) {
        int addr = seedVal ^ seed;
        int bitCount = Integer.bitCount(addr);
        int h = 890437109;
        int x = bitCount ^ 0x3512fdf5;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int base = this.seed;
            int tmp2 = h * base + (x ^ h);
            x = x - (tmp2 >> (x & 0x1f)) - (Integer.reverseBytes(base) ^ h);
            // c and h do not change in this loop, so it adds the same wrapped amount four times.
            for (int r = 0; r < 4; r++) {
                x = x + (Integer.bitCount(c) ^ h) - this.seed * h;
            }
            h = x - x;
            addr = h - this.seed ^ tmp2;
        }
        // Precedence gives (rotateLeft(h, 25) + x) ^ addr; for an empty string addr still holds
        // seedVal ^ seed.
        return Integer.rotateLeft(h, 25) + x ^ addr;
    }

    /**
     * Hashes up to 32 longs into one long, reading from index n - 1 down to 0.
     */
    public long hashLongArray(long[] a) {
        int seedLocal = seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int h = 890437197;
        int acc = reverseBytes ^ 0x3512fe4d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            // Folds each long by xoring its halves, as Long.hashCode does: 1L << 32 folds to 1,
            // and swapping the halves gives the same fold.
            int x = (int) (v ^ v >>> 32);
            h = Integer.bitCount(this.seed) ^ acc;
            Integer.rotateRight(seedLocal, acc & 0x1f);
            for (int r = 0; r < 4; r++) {
                acc ^= h + acc;
            }
            seedLocal += (h + acc) * 647;
            acc += (Integer.reverseBytes(this.seed) ^ h) + (h - x);
        }
        // High word (rotateLeft(h, 22) + acc) ^ seedLocal, low word h zero-extended.
        return (long) (Integer.rotateLeft(h, 22) + acc ^ seedLocal) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from a
     * running hash; null counts under the suffix alone. Keys keep first-appearance order, and
     * because the suffix carries earlier state, equal strings may fall under different keys.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int seedLocal = seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int x = 890436663;
        int z = reverseBytes ^ 0x3512fc37;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            int hc = s == null ? 0 : s.hashCode();
            int tmp2 = x - (x - x ^ (Integer.highestOneBit(z) ^ x));
            for (int r = 0; r < 4; r++) {
                int t = tmp2 + (seedLocal - z);
                tmp2 = t - ((z ^ t) + (t - z));
            }
            seedLocal -= seedLocal >>> (hc & 0x1f) ^ z >> (tmp2 & 0x1f);
            x = tmp2 + (z << (seedLocal & 0x1f));
            if ((Integer.reverse(seedLocal) ^ x) >= x) {
                z ^= seedLocal << (z & 0x1f);
            } else {
                z -= seedLocal ^ x;
            }
            String keyBase = (s == null ? "" : s.trim());
            // The mask gives 0..31, written as 0..f or 10..1f; trimmed ab with value 26 becomes
            // key ab1a.
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(x, 1) + z ^ seedLocal) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Groups up to 32 ints into buckets 0..12, ordered by first use, each storing z ^ k for that
     * step's k.
     */
    public Map<Integer, List<Integer>> groupByMod13(int[] a) {
        int seedLocal = seed;
        int reverse = Integer.reverse(seedLocal);
        int acc = 890436839;
        int k = reverse ^ 0x3512fce7;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int z = a[i];
            int tight = k + (k + seedLocal) * 701;
            // Runs once with r = 0, so bitCount(r) and seedLocal - seedLocal add nothing.
            for (int r = 0; r < 1; r++) {
                acc ^= (this.seed ^ tight) < acc ? (Integer.reverse(acc) ^ tight) + (seedLocal - seedLocal)
                        : (seedLocal + r) * 907 ^ (Integer.bitCount(r) ^ seedLocal);
            }
            int u = tight - tight + (Integer.highestOneBit(seedLocal) ^ seedLocal);
            int v = u + (acc + u);
            // The low two bits pick an update; 3 goes to default, which changes v instead of acc.
            switch (((seedLocal | acc) ^ seedLocal & 0x29e) & 3) {
                case 0:
                    acc ^= (acc | v) ^ acc & 0x1bf ^ seedLocal + z;
                    break;
                case 1:
                    acc = Integer.highestOneBit(this.seed) ^ v;
                    break;
                case 2:
                    acc -= v + z;
                    break;
                default:
                    v = (v & 0x306 ^ (v | z)) + seedLocal * seedLocal;
                    break;
            }
            // seedLocal - (seed + seedLocal) is -seed, so after the first element seedLocal holds
            // -seed.
            seedLocal -= this.seed + seedLocal;
            // v ^ (y ^ v) is y, so k is acc's lowest set bit, zero or a power of two, and the
            // stored z ^ k differs from z in at most one bit.
            k = v ^ (Integer.lowestOneBit(acc) ^ v);
            int mod = ((Integer.rotateLeft(acc, 3) - k ^ seedLocal) & 0x7fffffff) % 13;
            List<Integer> list = map.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                map.put(mod, list);
            }
            list.add(z ^ k);
        }
        return map;
    }

    /**
     * Both inputs enter only through a ^ b ^ seed, so the result is symmetric and depends only on
     * a ^ b: mixPair(5, 3) equals mixPair(6, 0), since both xors are 6.
     */
    public int mixPair(int a, int b) {
        int addr = a ^ b ^ seed;
        int acc = Integer.reverse(addr) ^ 0x3512fbd8;
        int mid = acc ^ ((0x3512fbd8 | acc) ^ 0x3512fa80);
        int u = (addr | mid) ^ addr & 0xc4;
        // Four passes, r = 3 down to 0, each adding a high-bit term into addr or subtracting a
        // rotated copy of it.
        for (int r = 3; r >= 0; r--) {
            if (((mid | r) ^ mid & 0x34c) > u) {
                addr += Integer.highestOneBit(u) ^ addr;
            } else {
                addr -= Integer.rotateLeft(addr, u & 0x1f);
            }
        }
        int t = mid ^ (Integer.bitCount(addr) ^ addr);
        return addr ^ Integer.rotateLeft(u, 14) ^ t;
    }

    /**
     * Returns the last index among the first 32 whose running hash equals target, or -1; target
     * also seeds addr, so the hash sequence itself changes with target.
     */
    public int indexOfHash(int[] a, int target) {
        int addr = seed ^ target;
        int acc = 0x3512fcf2 ^ Integer.reverseBytes(addr);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int z = 0; z < n; z++) {
            int key = a[z];
            int base = this.seed;
            int tmp2 = acc - base;
            // Precedence gives ((acc | key) ^ (acc & 0x18e)) minus a shifted acc; the element
            // enters the state only here.
            int sum = ((acc | key) ^ acc & 0x18e) - (acc << (tmp2 & 0x1f));
            acc = (sum << (base & 0x1f)) + (sum ^ sum) + sum;
            for (int r = 0; r < 2; r++) {
                addr = (addr | tmp2) ^ tmp2 & 0x353 ^ addr * tmp2;
            }
            Integer.highestOneBit(acc);
            Integer.bitCount(key);
            int h = acc << (acc & 0x1f);
            int start = 3;
            do {
                int mix = h ^ acc;
                h += mix - mix;
                addr += (addr + acc) * 77;
            } while (--start > 0);
            // A later match overwrites idx, so the last match wins.
            if ((Integer.rotateLeft(h, 20) + acc ^ addr) == target) idx = z;
        }
        return idx;
    }

    /**
     * Maps each of the first 64 characters to one from space to underscore, so output length is
     * min(length, 64) and null gives an empty string.
     */
    public String hashToAscii(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int tmp = 890436445;
        int x = reverseBytes ^ 0x3512fb5d;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] mix = new int[2];
            char c = t.charAt(i);
            int tx = tmp ^ ((x + c) * 615 ^ x * c);
            int t3 = Integer.rotateLeft(tx, seed & 0x1f) + (Integer.highestOneBit(seed) ^ x);
            mix[0] = tx - x;
            mix[1] = Integer.reverseBytes(c) ^ x;
            for (int r = 0; r < 2; r++) {
                Integer.bitCount(mix[r]);
            }
            // x never changes in this loop, so tmp is the same from the second character on, and
            // the characters differ through t3, which depends on c.
            tmp = Integer.rotateLeft(x, x & 0x1f);
            // printable character in the range 32..95
            b.append((char) (((Integer.rotateLeft(tmp, 26) ^ t3 ^ x) & 0x3f) + 32));
        }
        return b.toString();
    }

    public int[] hashArray(int[] arr) {
        int tmp = Integer.reverseBytes(this.seed) ^ 0x3512faf4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = 2;
            int x;
            do {
                Integer.rotateRight(890436340, tmp & 0x1f);
                x = tmp - tmp;
            } while (--t > 0);
            int base = this.seed;
            int rot = tmp ^ (x >>> (base & 0x1f) ^ 890436340 * base);
            tmp = rot + (x - rot - rot * x);
            out[i] = Integer.rotateLeft(890436340, 12) ^ x ^ tmp;
        }
        return out;
    }

    public int mixInt(int v) {
        int x = seed ^ v;
        int reverseBytes = Integer.reverseBytes(x);
        int l = 890437098;
        int y = reverseBytes ^ 0x3512fdea;
        int mask = 0x3512fdea | x;
        int acc = (y & 0xa9 ^ (y | y)) + (mask ^ 0x10a);
        int t;
        // (v + x) & 3 picks one of four cases: two xor a value t into acc, one rebuilds acc from
        // its lowest set bit, and one flips bits of x.
        switch (v + x & 3) {
            case 0:
                t = Integer.rotateRight(890437098, 10);
                acc ^= t;
                break;
            case 1:
                t = 890437098 * x + x * x;
                acc ^= t;
                break;
            case 2:
                acc = 0x3512fdea ^ Integer.lowestOneBit(acc);
                break;
            case 3:
                x ^= Integer.highestOneBit(890437098) ^ 0x3512fdea;
                break;
            default:
                l = mask ^ 0x20;
                break;
        }
        int h = Integer.bitCount(x) ^ l ^ acc;
        int base = this.seed;
        int addr = x + (base + x) * 691;
        return (h ^ (l - base ^ l + l)) + (addr - addr) ^ (addr ^ Integer.rotateLeft(l, 21));
    }

    public int mixValue(int input) {
        int x = seed ^ input;
        int k = 0x3512fb96 ^ Integer.bitCount(x);
        int mixed = k - x + ((k | x) ^ k & 0x341);
        int rotated = Integer.rotateRight(k, input & 0x1f);
        int base = this.seed;
        // Arithmetic shift by seed's low five bits, so a negative mixed fills with ones.
        int shifted = rotated - (mixed >> (base & 0x1f));
        int sum = mixed + (base ^ shifted ^ (shifted + 1) * 819);
        int spread = x + Integer.rotateLeft(x, x & 0x1f) + (shifted + shifted - (sum - input));
        // shifted ^ (y ^ shifted) is y, so low is seed's lowest set bit: 1 for the default odd
        // seed, 0 only when seed is 0.
        int low = shifted ^ (Integer.lowestOneBit(this.seed) ^ shifted);
        int diff = spread - (Integer.reverse(input) ^ sum);
        // bitCount(0) is 0, so adjusted is 2 * sum - diff with wraparound.
        int adjusted = sum - ((Integer.bitCount(0) ^ diff) - sum);
        return Integer.rotateLeft((low >>> (adjusted & 0x1f)) - (adjusted + diff) * 833, 12) + low ^ diff;
    }

    public int mixRound(int input) {
        int x = seed ^ input;
        int k = Integer.reverseBytes(x) ^ 0x3512fae0;
        int base = this.seed;
        int y = 890436320 + (((0x3512fae0 | base) ^ 0x280) - (k >>> (input & 0x1f)));
        int acc = x + base + (y - x) ^ k;
        int mul = (acc + acc) * 87 ^ (y ^ acc);
        int addr = x - (acc - base - ((base | mul) ^ mul & 0x209));
        int r = 2;
        // Two passes, r = 2 then 1; r also enters the mul update.
        do {
            acc ^= this.seed + acc - ((mul | addr) ^ mul & 0x24d);
            mul = mul * mul - (mul + r) * 375;
        } while (--r > 0);
        int out = acc - Integer.rotateRight(addr, addr & 0x1f);
        switch (((this.seed | mul) ^ mul & 0x2e) & 3) {
            case 0:
                addr = Integer.reverseBytes(mul) ^ mul;
                break;
            case 1:
                addr -= (mul >> (mul & 0x1f)) - (out >>> (out & 0x1f));
                break;
            case 2:
                out ^= Integer.lowestOneBit(addr) ^ addr;
                break;
            case 3:
                addr -= Integer.rotateLeft(addr, mul & 0x1f);
                break;
            default:
                addr -= addr ^ out;
                break;
        }
        return out ^ (addr ^ Integer.rotateLeft(mul, 30));
    }

    /**
     * Groups up to 32 ints, read from the end, into buckets 0..12 ordered by first use, each
     * storing z ^ k.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] arr) {
        int seedLocal = seed;
        int bitCount = Integer.bitCount(seedLocal);
        int acc = 890436773;
        int k = bitCount ^ 0x3512fca5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int z = arr[n - 1 - i];
            int base = this.seed;
            int tmp = acc ^ k;
            int tmp2 = seedLocal ^ (k ^ base) + tmp;
            k += tmp;
            // A wrapping sum compared signed, so a large acc plus seed can overflow negative and
            // take this branch.
            if (acc + base <= 15) {
                k = acc - tmp2 ^ k;
                seedLocal = (acc + k) * 65;
            } else {
                seedLocal = tmp2 + base * k;
            }
            // The element enters only here, byte-reversed.
            acc += Integer.reverseBytes(z) ^ seedLocal ^ Integer.rotateRight(acc, this.seed & 0x1f);
            int mod = ((Integer.rotateLeft(acc, 10) ^ seedLocal ^ k) & 0x7fffffff) % 13;
            List<Integer> list = map.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                map.put(mod, list);
            }
            list.add(z ^ k);
        }
        return map;
    }

    /**
     * Returns the last index among the first 32 at which the running hash equals target, or -1;
     * the hash starts from the bit count of seed ^ target.
     */
    public int findIndex(int[] a, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int acc = 890436331;
        int k = bitCount ^ 0x3512faeb;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int tmp = Integer.reverseBytes(k) ^ k;
            int base = this.seed;
            // Precedence gives (tmp | seed) ^ (tmp & 0x10c), compared signed with acc.
            if (((tmp | base) ^ tmp & 0x10c) < acc) {
                acc ^= acc - k;
                k += tmp + base;
            } else {
                tmp += (tmp + k) * 387 - k * tmp;
            }
            acc = acc + tmp * acc - (tmp >> (base & 0x1f));
            k += acc ^ tmp;
            if ((tmp ^ Integer.rotateLeft(acc, 26) ^ k) == target) found = i;
        }
        return found;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long; null rows are skipped and rows may
     * differ in length.
     */
    public long hashNested(int[][] m) {
        int seedLocal = seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int acc = 890436720;
        int h = reverseBytes ^ 0x3512fc70;
        int n1 = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n1; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int n2 = Math.min(row.length, 16);
            for (int j = 0; j < n2; j++) {
                // Walks each row's first n2 cells backward, so for a row longer than 16 cells 15
                // down to 0 are read.
                int x = m[i][n2 - 1 - j];
                int t = seedLocal ^ (this.seed + seedLocal) * 445;
                seedLocal = (t + t) * 261 + Integer.rotateRight(t, t & 0x1f);
                for (int r = 0; r < 1; r++) {
                    if (Integer.rotateLeft(h, this.seed & 0x1f) < acc) {
                        h ^= seedLocal + seedLocal;
                    } else {
                        // With r = 0 this reduces to h = h + acc.
                        h -= h + r - (acc + h);
                    }
                }
                h -= (this.seed ^ acc) - x * acc;
                int r = 3;
                // Three passes, r = 3, 2, 1.
                do {
                    acc += seedLocal + h - (seedLocal ^ acc);
                    h -= ((seedLocal | seedLocal) ^ seedLocal & 0x225) + (seedLocal ^ h);
                } while (--r > 0);
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) + h ^ seedLocal) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints, read from the end, into buckets 0..4 in ascending TreeMap order, each
     * storing v ^ k.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] arr) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int acc = 890436581;
        int k = bitCount ^ 0x3512fbe5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int diff = acc - (k ^ v);
            base = (k + diff) * 711 - (base ^ Integer.reverse(diff));
            int t = base - this.seed;
            // The element's low five bits set both k's shift and base's rotation.
            int rot = v & 0x1f;
            k = t + (k >> rot);
            int x = Integer.rotateLeft(base, rot) + (k - diff);
            if (k - base < x) {
                base -= x - this.seed;
                x ^= x + base;
            } else {
                k ^= k - this.seed + (k >>> (x & 0x1f));
            }
            acc = (x >>> (this.seed & 0x1f)) - (base >>> (k & 0x1f)) + x;
            for (int r = 1; r >= 0; r--) {
                k += (base << (k & 0x1f)) + (this.seed ^ k);
                base += k >>> (base & 0x1f) ^ (k + r) * 95;
            }
            int mod = ((Integer.rotateLeft(acc, 6) - k ^ base) & 0x7fffffff) % 5;
            List<Integer> list = map.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                map.put(mod, list);
            }
            list.add(v ^ k);
        }
        return map;
    }

    public long combineLongs(int a, int b) {
        int x = a ^ b ^ seed;
        int ap5 = Integer.reverseBytes(x) ^ 0x3512fdd8;
        int mid = 890437080 - ((ap5 | a) ^ ap5 & 0x369);
        // Cases 0 and 1 have their own code; 2 and 3 both fall to default.
        switch (Integer.rotateLeft(ap5, mid & 0x1f) & 3) {
            case 0:
                x += mid - this.seed ^ mid + ap5;
                break;
            case 1:
                x ^= mid * x;
                break;
            default:
                mid += x * ap5 ^ x * x;
                break;
        }
        int diff = x - mid;
        int base = this.seed;
        int t = (mid + a) * 543 + (x - base);
        int u = x - (ap5 ^ diff + ap5 * base) - (Integer.highestOneBit(x) ^ x);
        int w;
        if (((this.seed | x) ^ x & 0x382) > 29) {
            w = u + x * t;
            t -= w - t ^ ((x | t) ^ x & 0x201);
        } else {
            w = u + ((u | x) ^ u & 0x390);
        }
        // Widening before Math.abs avoids int overflow, giving 2147483648 for Integer.MIN_VALUE;
        // the masked byte plus 1 makes both operands at least 1.
        long ax = Math.abs((long) a) + (x & 0xff) + 1L;
        long bx = Math.abs((long) b) + (t & 0xff) + 1L;
        // greatest common divisor by Euclid's algorithm
        while (bx != 0) {
            // Example: ax = 12, bx = 18 step to (18, 12), (12, 6), (6, 0), leaving 6.
            long tmpLong = ax % bx;
            ax = bx;
            bx = tmpLong;
        }
        // The int term is sign-extended before the xor, so a negative value sets all high 32 bits.
        return ax ^ (x ^ Integer.rotateLeft(t, 5) - w);
    }

    /**
     * Chunks the first 64 characters, cutting when bit 0 of a mixed value is zero; null or empty
     * gives an empty array.
     */
    public String[] splitTokens(String s) {
        int base = seed;
        int reverse = Integer.reverse(base);
        int acc = 890436357;
        int k = reverse ^ 0x3512fb05;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // reverseBytes moves the character into the top two bytes.
            int tmp3 = base + (this.seed ^ base ^ (Integer.reverseBytes(c) ^ base));
            int tmp4 = k - (acc ^ tmp3 ^ (Integer.bitCount(acc) ^ tmp3));
            int tmp5 = tmp4 - (tmp4 ^ tmp3);
            base = (tmp3 & 0x129 ^ (tmp3 | c)) + (tmp5 + acc) * 745;
            k = tmp5 ^ Integer.rotateRight(base, this.seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                acc = k - base;
            }
            b.append(c);
            if (((Integer.rotateLeft(acc, 25) - k ^ base) & 1) == 0) {
                parts.add(b.toString());
                b.setLength(0);
            }
        }
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts.toArray(new String[0]);
    }

    public int findLastIndex(int[] a, int target) {
        int acc = seed ^ target;
        int ap5 = Integer.reverseBytes(acc);
        int acc4 = 890436338;
        int k = ap5 ^ 0x3512faf2;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int key = a[i];
            acc -= acc * k;
            acc4 ^= Integer.reverseBytes(k) ^ acc;
            int base = this.seed;
            int t = k ^ (acc ^ base);
            k = t - (acc ^ t);
            // Signed test of a wrapping sum against the element: either acc4 folds with its
            // unsigned shift, or k drops by acc rotated by the element's low bits.
            if (acc4 + acc >= key) {
                // acc - acc is 0, so u is acc4.
                int u = acc4 + (acc - acc);
                acc4 = u ^ u >>> (base & 0x1f);
            } else {
                k -= Integer.rotateLeft(acc, key & 0x1f);
            }
            if ((Integer.rotateLeft(acc4, 10) - k ^ acc) == target) out = i;
        }
        return out;
    }

    /**
     * Runs v through a new HashMixer's mixInt, so v reaches the result only through that return
     * value.
     */
    public int mixWithHelper(int v) {
        int helper = new HashMixer().mixInt(v);
        int mixed = seed ^ helper;
        int reverse = Integer.reverse(mixed);
        int acc = 890437193;
        int acc1 = reverse ^ 0x3512fe49;
        int acc5 = mixed - (Integer.lowestOneBit(helper) ^ 0xcdca0e98);
        int r = 2;
        do {
            // acc - acc is 0, so this branch runs only when acc5 is zero; passes use r = 2 then 1.
            if (acc - acc == acc5) {
                acc -= (Integer.highestOneBit(acc) ^ acc5) + (acc + helper);
            } else {
                acc1 -= acc + acc + Integer.rotateRight(acc5, r & 0x1f);
            }
        } while (--r > 0);
        int k = (seed + acc) * 479 - (acc1 + acc1);
        return acc5 ^ Integer.rotateLeft(acc, 28) - (k - (k >>> (k & 0x1f)));
    }

    /**
     * Chunks like the other splitters, cutting when three low bits are zero, but returns its
     * ArrayList, which the caller may modify.
     */
    public List<String> splitToList(String s) {
        int base = seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 890436529;
        int k = reverseBytes ^ 0x3512fbb1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int tx = acc + acc + (acc & 0xb6 ^ (acc | c));
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateLeft(tx, this.seed & 0x1f) > base) {
                    tx -= (k + base) * 247;
                } else {
                    base ^= Integer.rotateRight(k, this.seed & 0x1f);
                }
            }
            // tx's low five bits are both k's rotation and the shift feeding acc.
            int sh = tx & 0x1f;
            k ^= Integer.rotateLeft(k, sh);
            acc = k >> sh ^ tx;
            base -= (k ^ k) + (acc + base) * 445;
            b.append(c);
            if (((Integer.rotateLeft(acc, 12) + k ^ base) & 7) == 0) {
                parts.add(b.toString());
                b.setLength(0);
            }
        }
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts;
    }

    /**
     * out[i] is the xor of the 64-bit terms of elements 0 through i, so out[i] ^ out[i-1] recovers
     * element i's term.
     */
    public long[] hashPrefixes(int[] a) {
        int seedLocal = seed;
        int bitCount = Integer.bitCount(seedLocal);
        int y = 890436894;
        int z = bitCount ^ 0x3512fd1e;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // Wrapping arithmetic cancels seedLocal, so lo starts as x.
            int lo = seedLocal - (seedLocal - x);
            int r = 2;
            // Two passes; y ^ y is 0, so lo is xored with the negation of (z + y) * 867.
            do {
                int high = Integer.highestOneBit(this.seed) ^ y;
                y = Integer.rotateRight(y, y & 0x1f) ^ high;
                lo ^= (y ^ y) - (z + y) * 867;
            } while (--r > 0);
            if (z * y > lo) {
                y = (y + y) * 883 - (z - lo)
                        - (Integer.rotateRight(lo, this.seed & 0x1f) - (Integer.reverse(this.seed) ^ lo));
            } else {
                lo -= (lo + z) * 335 - Integer.rotateRight(lo, lo & 0x1f);
            }
            int sum = lo + lo + (y + z);
            int t = z ^ (Integer.reverseBytes(this.seed) ^ y) - (y << (x & 0x1f));
            z = t + Integer.rotateRight(t, this.seed & 0x1f);
            seedLocal = sum + (y * z + (Integer.bitCount(x) ^ z));
            acc ^= (long) (Integer.rotateLeft(y, 14) + z ^ seedLocal) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int combineInts(int a, int b) {
        int tmp = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(tmp);
        int acc = 890436607;
        int k = reverseBytes ^ 0x3512fbff;
        int base = this.seed;
        // (890436607 - seed) & 3 depends only on seed, so for a given seed every call takes the
        // same case.
        switch (890436607 - base & 3) {
            case 0:
                tmp += (k | k) ^ k & 0x90;
                break;
            case 1:
                tmp += (Integer.lowestOneBit(k) ^ k) ^ (k + k) * 531;
                break;
            case 2:
                acc = 0x3512fbff ^ tmp - base;
                break;
            case 3:
                acc = (0x3512fbff ^ tmp) + (k + k) * 875;
                break;
            default:
                acc = 890436607 + ((base | k) ^ k & 0x3e);
                break;
        }
        int tt = (Integer.bitCount(k) ^ tmp) - (tmp - a);
        int u = tmp ^ this.seed + tt;
        // Four passes, r = 3 down to 0; a also enters here, so swapping a and b can change the
        // result.
        for (int r = 3; r >= 0; r--) {
            tt ^= (tt + r) * 309 < acc ? ((u | acc) ^ u & 0x2ff) - ((tt | a) ^ tt & 0xd8)
                    : Integer.reverse(r) ^ acc ^ (Integer.bitCount(acc) ^ tt);
        }
        return Integer.rotateLeft(acc, 30) - tt ^ u;
    }

    public long hashNestedAlt(int[][] m) {
        int acc = seed;
        int b = Integer.reverseBytes(acc);
        int h = 890436781;
        int s = b ^ 0x3512fcad;
        int n1 = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n1; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int n2 = Math.min(row.length, 16);
            for (int j = 0; j < n2; j++) {
                int v = m[i][j];
                // The low two bits of acc - v choose; 3 goes to default, which changes h.
                switch (acc - v & 3) {
                    case 0:
                        acc += (h << (s & 0x1f)) - (h - s);
                        break;
                    case 1:
                        acc -= s - s;
                        break;
                    case 2:
                        acc ^= acc * acc;
                        break;
                    default:
                        h ^= (h + acc) * 529 ^ h + s;
                        break;
                }
                int t = s + (Integer.lowestOneBit(s) ^ h);
                s = t ^ acc >> (t & 0x1f);
                int u = h - v - (acc ^ this.seed);
                int w = u - Integer.rotateRight(u, h & 0x1f);
                acc = (Integer.bitCount(s) ^ w) + w;
            }
        }
        // High word rotateLeft(h, 13) ^ acc ^ s, low word h zero-extended.
        return (long) (Integer.rotateLeft(h, 13) ^ acc ^ s) << 32 ^ h & 0xffffffffL;
    }

    public int mixSeed(int x) {
        int mixed = seed ^ x;
        int b = (Integer.bitCount(mixed) ^ 0x3512fe37) + (890437175 - x + Integer.rotateRight(mixed, seed & 0x1f));
        // mixed is fixed in this loop, so b ends as 890437175 rotated left by the low five bits of
        // seed ^ x.
        for (int i = 0; i < 4; i++) {
            int rot = mixed & 0x1f;
            Integer.rotateLeft(890437175, rot);
            b = Integer.rotateLeft(890437175, rot);
        }
        int[] parts = new int[4];
        int k = b - (Integer.reverse(890437175) ^ b);
        parts[0] = Integer.reverseBytes(890437175) ^ k;
        parts[1] = k - k;
        parts[2] = -2110967855;
        int sh = x & 0x1f;
        parts[3] = Integer.rotateRight(k, sh);
        for (int i = 0; i < 4; i++) {
            mixed -= parts[i] ^ mixed;
        }
        int s0 = k + (k + 890437175) * 477;
        return Integer.rotateLeft(890437175, 13) + (s0 - (x + 890437175 - (s0 >>> sh))) ^ (mixed ^ mixed * s0 - (s0 ^ mixed));
    }

    public byte[] xorBytes(byte[] a, int key) {
        int addr = key ^ seed;
        int xr = Integer.reverse(addr) ^ 0x3512fb63;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            for (int j = 0; j < 2; j++) {
                // addr ^ addr is 0, so each pass xors xr with addr shifted by xr's low five bits.
                xr ^= (addr ^ addr) + (addr << (xr & 0x1f));
            }
            int mix = xr ^ seed + addr - (xr + addr);
            int yr = mix ^ 890436451 - mix;
            for (int j = 0; j < 1; j++) {
                yr += 111304556;
                addr ^= Integer.bitCount(j) ^ yr;
            }
            xr = yr & 0x57 ^ (yr | addr);
            // The cast keeps the low eight bits, so 0x1FF becomes byte -1.
            out[i] = (byte) (Integer.rotateLeft(890436451, 9) - xr ^ addr);
        }
        return out;
    }

    /**
     * Counts up to 32 strings like countStrings: trimmed string plus a 0..1f hex suffix,
     * first-appearance order, null under the suffix alone.
     */
    public Map<String, Integer> countStringsHex(String[] a) {
        int base = seed;
        int reverseBytes = Integer.reverseBytes(base);
        int mix = 890436623;
        int k = reverseBytes ^ 0x3512fc0f;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            int hc = s == null ? 0 : s.hashCode();
            int x = mix - (k >>> (this.seed & 0x1f));
            Integer.lowestOneBit(base);
            // The hash code picks an unsigned shift, so base never exceeds x as unsigned; a zero
            // hash code, as for null, leaves base equal to x.
            base = x >>> (hc & 0x1f);
            int current = this.seed;
            switch (k >> (current & 0x1f) & 3) {
                case 0:
                    x += x - current + current * k;
                    break;
                case 1:
                    k = x + k + k * k;
                    break;
                case 2:
                    // base - (base + base) is -base.
                    base -= base + base;
                    break;
                case 3:
                    // Besides the shift above, the hash code enters only here.
                    k -= hc ^ x ^ k * base;
                    break;
                default:
                    x ^= Integer.reverseBytes(current) ^ base;
                    break;
            }
            mix = x ^ (k - base ^ (base + k) * 665);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 14) - k ^ base) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

}
