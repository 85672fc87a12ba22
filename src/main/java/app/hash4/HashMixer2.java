/*
 * Turns ints, longs, doubles, strings, arrays, matrices and string maps into deterministic
 * scrambled outputs: pair hashes with a GCD tail, bucket maps, sorted scrambled arrays, hash-split
 * string chunks, running totals and maps with hex-suffixed keys. The methods keep their working
 * state in locals, mix it with the public, reassignable seed field and fixed constants, and do not
 * call each other, except that mixWithExternal first passes its input through a fresh HashMixer5.
 * Inputs are only read, and each call allocates its own result. Null arrays and maps are read as
 * empty and null strings as "". Arrays are read up to 32 elements, strings up to 64 characters and
 * matrices up to 16 by 16, while maps are processed in full.
 */
package app.hash4;

import app.hash48.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing helpers driven by a shared seed: pair hashes, bucketers,
 * sorters of scrambled values, string splitters and key rewriters.
 */
public final class HashMixer2 {
    /**
     * Final and fixed at construction, unlike seed, which callers may reassign at any time between
     * calls.
     */
    public final long salt;

    /**
     * Field initializers, including seed, run before this body, so a new instance already has seed
     * 271390 when salt is set here.
     */
    public HashMixer2() {
        salt = 467091366L;
    }

    /**
     * Mixes two ints into a long; the tail folds in the GCD of the adjusted inputs.
     */
    public long hashPair(int x, int y) {
        // Mixing x ^ y ^ seed alone would give the same value for swapped arguments. Later steps
        // also use x on its own (the rotation distance, the switch and the GCD operand), so
        // hashPair(x, y) is not guaranteed to equal hashPair(y, x).
        int mixed = x ^ y ^ seed;
        int k = 467092287;
        int h = Integer.reverse(mixed) ^ 0x1BD7433F;
        int g = mixed - Integer.rotateLeft(mixed, x & 31);
        // Integer multiplication wraps modulo 2^32, so this compares the wrapped product with h,
        // not an exact one. Either branch leaves h and k defined for the steps below.
        if (467092287 * h >= h) {
            int t = h + (Integer.rotateRight(467092287, seed & 31) - (Integer.highestOneBit(h) ^ g));
            h = t + (g * g - (t >> (t & 31)));
        } else {
            // & binds tighter than ^, so this reads (h | h) ^ (h & 0x18C), XORed with the
            // constant.
            k = 0x1BD7433F ^ ((h | h) ^ h & 0x18C);
        }
        int t = k ^ (g ^ h);
        int s = seed;
        int u = t - (h - s) ^ ((g | x) ^ g & 0xF6);
        // The low two bits pick one of three updates. Values 2 and 3 both fall to the default,
        // which changes h instead of u.
        switch ((g ^ x) & 3) {
            case 0 -> u ^= h ^ u;
            case 1 -> u ^= Integer.lowestOneBit(g);
            default -> h += s * g - ((g | u) ^ g & 0x2B1);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // the low byte of g plus one makes each operand at least 1, so the divisor is never zero
        // on entry and both operands stay below 2^32.
        long a = Math.abs((long) x) + (g & 0xFF) + 1L;
        long b = Math.abs((long) y) + (u & 0xFF) + 1L;
        // Euclid's algorithm: when b reaches 0, a holds the GCD of the two adjusted operands. For
        // example, operands 12 and 18 step through (18, 12), (12, 6) and (6, 0), leaving 6.
        while (b != 0) {
            long rem = a % b;
            a = b;
            b = rem;
        }
        // The int mix is sign-extended to long before the XOR. Since the GCD fits in 32 bits, the
        // upper 32 bits of the result are all zeros or all ones, following the sign of that mix.
        return a ^ (g ^ Integer.rotateLeft(u, 21) - h);
    }

    /** Shared deterministic seed. */
    public int seed = 271390;

    /**
     * Buckets input ints (last to first) into six groups by a seeded hash.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // Reads the first min(length, 32) entries from the last of them down to index 0, so each
        // list holds its values in reverse input order. A null array gives an empty map.
        int s = seed;
        int g = 467092132;
        // h is set once here and is not reassigned in the loop. Every stored value is therefore
        // its input XORed with the same seed-derived mask, and XORing with h again recovers it.
        int h = Integer.reverseBytes(s) ^ 0x1BD742A4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bucket keys in ascending order, and only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int m = s ^ h ^ (Integer.lowestOneBit(g) ^ h);
            // The sign of the wrapped product picks the branch. The first branch replaces m; the
            // second advances g, which feeds the bucket choice below.
            if ((m + seed) * 545 < 0) {
                m = h >> (seed & 31) ^ ((g | g) ^ g & 0x339);
            } else {
                g += seed + m + g;
            }
            int p = h * g;
            s = m ^ m >> (g & 31) ^ Integer.highestOneBit(v) ^ p;
            g -= Integer.rotateRight(g, s & 31);
            // Clearing the sign bit before % 6 keeps the index in 0..5. Without it, a mix of -7
            // would give -1; with it, -7 & 0x7FFFFFFF is 2147483641, which lands in bucket 1.
            int b = ((Integer.rotateLeft(g, 11) + h ^ s) & 0x7FFFFFFF) % 6;
            // Each list is created on the first use of its bucket, so no empty list is ever
            // stored.
            List<Integer> lst = map.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(b, lst);
            }
            lst.add(v ^ h);
        }
        return map;
    }

    /** Combines two ints into one with a few seeded mixing rounds. */
    public int combineInts(int x, int y) {
        // x enters again on its own through m * x and g - x, so swapping the arguments is not
        // guaranteed to give the same result.
        int m = y ^ x ^ seed;
        int g = Integer.bitCount(m) ^ 0x1BD74088;
        int h = 0x1BD74088 ^ m * x - (Integer.highestOneBit(m) ^ g);
        Integer.highestOneBit(g);
        int f = g - x;
        // Each of the three rounds updates only g or only f, chosen by comparing the wrapped seed
        // * h with f. h stays fixed and the first branch leaves f alone, so once that branch is
        // taken the remaining rounds take it as well.
        for (int i = 0; i < 3; i++) {
            if (seed * h > f) {
                g = g ^ h ^ (g + f) * 787;
            } else {
                f += h - g ^ (h + g) * 619;
            }
        }
        // Four folding rounds over f using h, g and seed. The shift distance f & 31 stays within
        // 0..31.
        for (int i = 4; i > 0; i--) {
            f = (f ^ ((h | h) ^ h & 0x1CE ^ h >>> (f & 31))) - (seed + g) * 85;
        }
        int a = h - seed * g;
        int r = g - (f * a ^ Integer.rotateRight(f, a & 31));
        return f ^ Integer.rotateLeft(a, 3) ^ r;
    }

    /** Scrambles the values with the seed and orders them with a selection sort. */
    public int[] sortInts(int[] arr, boolean descending) {
        // Builds one scrambled value per input among the first 32, then sorts those values. The
        // returned ints are mixed values, not the inputs. A null or empty array yields an empty
        // array.
        int s = seed;
        int h = Integer.reverse(s) ^ 0x1BD740A7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int g = 467091623;
        // s is rewritten from v at the end of each step and carries into the next, so each output
        // depends on every earlier input, not just its own.
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            g -= (h >>> (s & 31)) - (s - g);
            int f = seed + s - Integer.rotateLeft(h, h & 31);
            // The distance g & 31 keeps each left shift of s within 0..31.
            for (int k = 0; k < 4; k++) {
                g += s << (g & 31);
            }
            for (int k = 3; k >= 0; k--) {
                if ((s - k) > f) {
                    f -= Integer.lowestOneBit(f) ^ s;
                } else {
                    f = ((g + f) * 535) + (Integer.reverseBytes(seed) ^ f);
                }
            }
            h = (g ^ s) - ((s | s) ^ (s & 0x2CB)) + f;
            s = s + (h + s) ^ v;
            out[i] = Integer.rotateLeft(g, 8) - h ^ s;
        }
        // Selection sort: for each position i, k tracks the smallest remaining value (the largest
        // when descending), which is then swapped into place. With n at most 32 this takes at most
        // 496 comparisons. For example, ascending [5, 1, 3] becomes [1, 5, 3] and then [1, 3, 5].
        for (int i = 0; i < n; i++) {
            int k = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[k]) : (out[j] < out[k])) {
                    k = j;
                }
            }
            // When k equals i, the swap writes the value back onto itself and the array is
            // unchanged.
            int t = out[i];
            out[i] = out[k];
            out[k] = t;
        }
        return out;
    }

    /** Splits a string into chunks whose boundaries follow a hash-driven policy. */
    public List<String> splitString(String s) {
        // h and g are the running state. Each character updates both, and the boundary test reads
        // them after that update.
        int h = Integer.bitCount(seed) ^ 0x1BD740AB;
        // Null is treated as "" and only the first 64 characters are read. The returned chunks
        // concatenate back to exactly that prefix, and an empty input yields an empty list.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int g = 467091627;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int sum = g + ch;
            int base = sum * 607 ^ (g + g) * 299;
            int hv;
            // Wrapped arithmetic picks one of two ways to form hv. Both feed h and g below, so the
            // branch taken at one character shifts every later boundary.
            if (sum * 935 < g) {
                int shift = h & 31;
                hv = base - ((h >> shift) - Integer.rotateRight(base, g & 31)) + (g << shift);
            } else {
                hv = base ^ ((h | ch) ^ h & 0x1A1 ^ (seed + base) * 889);
            }
            h ^= (hv + seed) * 705;
            g = seed + hv ^ ((h | h) ^ h & 0x36F);
            // The character is appended before the test, so a boundary closes the chunk after the
            // current character and no chunk is ever empty.
            cur.append(ch);
            // Bit 1 of the mix decides the split: a chunk ends whenever that bit is 0.
            boolean boundary = (2 & (Integer.rotateLeft(g, 2) ^ hv ^ h)) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters after the last boundary form the final chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns the last index whose seeded running hash equals the target, or -1.
     */
    public int indexOfValue(int[] arr, int target) {
        // t, h and g evolve with each element, so the value compared at index i depends on every
        // element up to i, not only on arr[i].
        int t = target ^ seed;
        int h = Integer.reverseBytes(t) ^ 0x1BD740A9;
        int g = 467091625;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        // A match does not stop the loop, and later matches overwrite res. The last matching index
        // among the first 32 is returned, or -1 when none match or the array is null or empty.
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 1; k >= 0; k--) {
                if ((h ^ h) < k) {
                    g ^= (g ^ v) - Integer.rotateRight(t, h & 31);
                } else {
                    h *= t;
                }
            }
            Integer.bitCount(t);
            for (int k = 0; k < 2; k++) {
                t -= t * g - (g ^ t);
            }
            h -= v;
            g ^= (Integer.bitCount(h) ^ g) - (t - t);
            t += seed * h;
            // The comparison uses the original target argument, while t holds the target already
            // mixed with seed.
            if ((Integer.rotateLeft(g, 24) + h ^ t) == target) {
                res = i;
            }
        }
        return res;
    }

    /** Splits a string into small chunks whose boundaries follow a seeded hash. */
    public List<String> splitChunks(String s) {
        // Same chunking contract as splitString: at most 64 characters, null treated as "", and
        // chunks that concatenate back to that prefix. Only the mixing and the split test differ.
        int f = seed;
        int t = Integer.reverseBytes(f) ^ 0x1BD741DA;
        int g = 467091930;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int base = t + (f ^ f);
            int w = base ^ (Integer.highestOneBit(g) ^ f) - (base - g);
            f += w * w ^ (w ^ w);
            g -= (f | w) ^ f & 0x231;
            for (int k = 2; k > 0; k--) {
                if (Integer.rotateLeft(g, g & 31) > f) {
                    w -= f - f ^ Integer.rotateRight(f, w & 31);
                } else {
                    f += (seed + g) * 821;
                }
            }
            int r;
            // The character enters the state only through this comparison, ch & 31 and f | ch, so
            // it steers which update is taken.
            if (w + w >= ch) {
                f += ((f | ch) ^ f & 0x107) - w * f;
                w = g << (ch & 31);
                r = Integer.lowestOneBit(f) ^ g;
            } else {
                r = w + f;
            }
            t = w - r;
            cur.append(ch);
            // 5 masks bits 0 and 2, so a chunk ends only when both of those bits of the mix are 0.
            if ((5 & (Integer.rotateLeft(g, 5) + t ^ f)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Insertion sort with seeded scrambling (ascending/descending). */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        // Scrambles the first 32 inputs in order, then sorts the scrambled values in place inside
        // out. The inputs are never modified, and the result holds mixed values, not the
        // originals.
        int s = seed;
        int h = Integer.reverse(s) ^ 0x1BD7427E;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int g = 467092094;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Each element restarts h from seed ^ s, so the history from earlier elements reaches
            // h only through s and g.
            for (int k = 0; k < 2; k++) {
                h = seed ^ s;
            }
            for (int k = 3; k > 0; k--) {
                if ((g + s) * 487 >= s) {
                    h ^= Integer.rotateRight(s, g & 31);
                } else {
                    h += (h >>> (g & 31)) + (h ^ k);
                }
            }
            int f = s - (s >> (h & 31));
            h ^= g + h;
            g += v + f - (seed + h);
            s = f ^ (Integer.rotateRight(g, h & 31) ^ ((h | f) ^ h & 0x326));
            out[i] = Integer.rotateLeft(g, 20) - h ^ s;
        }
        // Insertion sort: key is out[i], and larger values (smaller when descending) shift one
        // place right until key's slot is found. Strict comparisons keep equal values in their
        // original order. For example, ascending [4, 2, 3] becomes [2, 4, 3] and then [2, 3, 4].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            // j + 1 is the first slot past every shifted element, or 0 when key belongs at the
            // front.
            out[j + 1] = key;
        }
        return out;
    }

    /** Linear search variant with alternate seed-dependent updates. */
    public int findIndex(int[] arr, int target) {
        // As in indexOfValue, the running state makes each comparison depend on all elements read
        // so far. The last matching index wins, and -1 means no match.
        int t = target ^ seed;
        int h = Integer.bitCount(t) ^ 0x1BD742A9;
        int g = 467092137;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m;
            // g + g wraps for large g, so the wrapped double is compared with v to choose how m is
            // formed.
            if (g + g >= v) {
                m = (h | v) ^ h & 0x80;
                h += t ^ t;
            } else {
                m = g ^ (t ^ v);
            }
            int sum = h + t;
            g = m ^ sum * 971 - (h ^ m);
            // The low two bits of the wrapped product pick the update, and values 2 and 3 share
            // the default.
            switch (sum * 493 & 3) {
                case 0 -> Integer.rotateRight(t, v & 31);
                case 1 -> g += Integer.rotateRight(g, g & 31) - (t ^ Integer.highestOneBit(v));
                default -> g = Integer.rotateLeft(h, h & 31) + (g ^ seed);
            }
            h = h - (g ^ v) ^ g;
            t = g - h - (g - seed);
            // The comparison uses the original target, not t.
            if ((Integer.rotateLeft(g, 24) - h ^ t) == target) {
                res = i;
            }
        }
        return res;
    }

    /** Buckets values (last to first) into ten groups by a seed-scrambled transform. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        // Reads the first 32 values from last to first into at most ten TreeMap buckets, keyed
        // 0..9 and iterated in ascending order. Each stored entry is v XOR the current t. Because
        // t changes per element, the mask differs from entry to entry.
        int s = seed;
        int t = 0x1BD7415B ^ Integer.reverseBytes(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int g = t ^ t;
            for (int j = 0; j < 4; j++) {
                if ((t + j) * 403 >= g) {
                    t = Integer.rotateRight(g, g & 31) ^ ((s | v) ^ s & 0x322);
                } else {
                    s += s * g;
                }
            }
            int m = g ^ g + v - (Integer.reverseBytes(t) ^ g);
            int p = (Integer.bitCount(v) ^ m) - (s ^ (m + s) * 199) * t;
            s = p * v - (Integer.bitCount(p) ^ t);
            // Masking the sign bit keeps the index in 0..9 before % 10.
            int b = ((Integer.rotateLeft(m, 11) - t ^ s) & 0x7FFFFFFF) % 10;
            List<Integer> lst = map.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(b, lst);
            }
            lst.add(v ^ t);
        }
        return map;
    }

    /**
     * Scales a set of doubles by a seed-dependent factor and returns a new array.
     */
    public double[] scaleDoubles(double[] arr) {
        // Returns one scaled value per input among the first 32. The output length is
        // min(arr.length, 32), or 0 for null.
        int s = seed;
        int h = Integer.reverse(s) ^ 0x1BD74154;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int g = 467091796;
        for (int i = 0; i < n; i++) {
            double v = arr[i];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the integer mix
            // sees those bits and not the sign or exponent.
            int bits = (int) Double.doubleToLongBits(v);
            int m = h - ((g + s) * 93 ^ (s + h) * 419);
            for (int k = 0; k < 2; k++) {
                m ^= (m | s) ^ m & 0x44;
                g += m ^ m;
            }
            h = (m ^ Integer.highestOneBit(g)) + Integer.rotateRight(s, bits & 31);
            Integer.highestOneBit(bits);
            for (int k = 0; k < 2; k++) {
                h -= (seed | g) ^ g & 0x8C;
            }
            int p = g ^ bits * g;
            g = p - ((p ^ h) + (s - p));
            // & 0x7F gives 0..127, so scale runs from 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(g, 10) - h ^ s) & 0x7F) + 1.0;
            // The divisor |h| + 1 is at least 1, so there is no division by zero, and converting h
            // to double before Math.abs keeps Integer.MIN_VALUE positive. Both factors are
            // positive, so each output keeps its input's sign, zero stays zero, and NaN and
            // infinity pass through.
            out[i] = v * scale / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Splits the reversed string into chunks by the parity of a seeded score. */
    public List<String> splitByParity(String s) {
        // Reverses the first 64 characters, not the last 64, and chunks them, so the chunks read
        // that prefix backwards. For "abc" they concatenate to "cba".
        int b = seed;
        int t = Integer.bitCount(b) ^ 0x1BD7406A;
        int g = 467091562;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                b = b - ((g >> (b & 31)) + (g + t)) ^ ((seed | g) ^ g & 0x139);
            }
            t -= t - b ^ ((b | g) ^ b & 0x127);
            for (int k = 4; k > 0; k--) {
                b -= (t + t) * 451 ^ g + g;
                t -= b + b - b * k;
            }
            int r = Integer.reverse(b) ^ b;
            b ^= r ^ (t ^ seed);
            g = ((t | seed) ^ t & 0x22C)
                    * b - (b + t) * 213;
            cur.append(ch);
            // A single-bit test: the chunk ends when the low bit of the mix is 0.
            if (((Integer.rotateLeft(g, 22) + t ^ b) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Produces a deterministic long from two ints via a GCD of the adjusted inputs
     * and rotations.
     */
    public long euclidMix(int a, int b) {
        // Uses the same GCD tail as hashPair, with f and u supplying the low bytes added to a and
        // b. The upper 32 bits of the result again follow the sign of the final int mix.
        int g = a ^ b ^ seed;
        int h = (Integer.reverseBytes(g) ^ 0x1BD7425A) + ((g ^ 0x1BD7425A) + (Integer.bitCount(seed) ^ g));
        int u = 467092058 + ((h + h) * 39 - (g - 467092058));
        // * binds tighter than &, so this switches on (g * u) & 3. Values 2 and 3 go to the
        // default, which rewrites h using a.
        switch (g * u & 3) {
            case 0 -> u += g - a - (u ^ g);
            case 1 -> g -= (Integer.highestOneBit(seed) ^ g) - (h - u);
            default -> h ^= h * a;
        }
        int f = g - (Integer.reverseBytes(h) ^ u);
        long aa = Math.abs((long) a) + (f & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (u & 0xFF) + 1L;
        while (bb != 0) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        return aa ^ (f ^ Integer.rotateLeft(u, 5) - h);
    }

    /**
     * Generates a deterministic long sequence of up to 64 values from the given integer.
     */
    public List<Long> generateLongs(int a) {
        // h, g and v carry from one element to the next, so each long depends on all the values
        // before it.
        int h = seed ^ a;
        int g = 467092216;
        int v = Integer.reverseBytes(h) ^ 0x1BD742F8;
        List<Long> out = new ArrayList<>();
        // The count is a itself, clamped to 0..64: a negative a gives an empty list, and a of 100
        // gives 64 values.
        int n = Math.min(64, Math.max(0, a));
        for (int i = 0; i < n; i++) {
            int u = g ^ Integer.rotateRight(h, h & 31) + (h ^ h);
            switch (u * v & 3) {
                case 0 -> h ^= u ^ i ^ Integer.rotateLeft(h, i & 31);
                case 1 -> v ^= v ^ i;
                default -> v += Integer.reverseBytes(h) ^ h;
            }
            h ^= (u ^ h) + (seed + h);
            g = u + (u - v ^ Integer.rotateRight(u, v & 31)) ^ (h ^ h);
            for (int k = 0; k < 2; k++) {
                h = v - v;
            }
            // Masking with 0xFFFFFFFFL stops sign extension. A g of -1 becomes 4294967295 in the
            // low half instead of -1L, which has all 64 bits set and would flip the whole high
            // half when XORed with hi.
            long lo = g & 0xFFFFFFFFL;
            // The cast to long comes before the shift, so the 32 mixed bits land in the upper half
            // instead of being shifted out.
            long hi = (long) (Integer.rotateLeft(g, 27) ^ h ^ v) << 32;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Mixes a pair of ints into a single long with rotations and a GCD tail.
     */
    public long mixPairHash(int a, int b) {
        // Four rounds mix h and y, then the GCD tail uses the low bytes of h and f, as in hashPair
        // and euclidMix.
        int h = a ^ b ^ seed;
        int y = 467092099;
        int v = Integer.reverseBytes(h) ^ 0x1BD74283;
        int g = v + (v >>> (v & 31) ^ (Integer.highestOneBit(a) ^ 0x1BD74283));
        for (int i = 4; i > 0; i--) {
            // Expands to y = seed - h * y under wrapping arithmetic, since y - (y - seed + h * y)
            // cancels the y terms.
            y -= y - seed + h * y;
            h -= h * h - ((h | g) ^ h & 0x238);
        }
        int f = Integer.lowestOneBit(y + ((h | y) ^ h & 0xD8)) ^ g ^ ((g | g) ^ g & 0x1B);
        long aa = Math.abs((long) a) + (h & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (f & 0xFF) + 1L;
        while (bb != 0) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        return aa ^ (h ^ Integer.rotateLeft(f, 27) - g);
    }

    /**
     * Generates a deterministic long sequence using the seed and iterative mixing.
     */
    public List<Long> generateSequence(int a) {
        // Produces min(64, max(0, a)) longs, as generateLongs does, but drives the state through a
        // four-way switch and a four-round inner fold.
        int h = seed ^ a;
        int y = 467092361;
        int v = Integer.bitCount(h) ^ 0x1BD74389;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, a));
        for (int i = 0; i < n; i++) {
            int u = y ^ y + h;
            int s = seed;
            h ^= v - s;
            // + binds tighter than &, so this switches on (u + i) & 3. Case 1 rewrites u, which
            // the fold below then uses.
            switch (u + i & 3) {
                case 0 -> h += (h >> (v & 31)) - (s + u);
                case 1 -> u -= u ^ i;
                case 2 -> v -= (h ^ s) - (s + v) * 131;
                case 3 -> v = (v + u) * 989;
                default -> v += (Integer.bitCount(s) ^ u) - Integer.rotateRight(h, seed & 31);
            }
            for (int k = 4; k > 0; k--) {
                int m = u ^ (v * u ^ (u + h) * 501);
                u = m ^ (h ^ m) + (h - v);
            }
            int m = u - (u ^ i);
            // Rotating m by its own low five bits gives y, which seeds the next element's u and
            // forms this element's low half.
            y = Integer.rotateLeft(m, m & 31);
            // The mask keeps y's bits unsigned in the low half, so they do not spread into the
            // high half through sign extension.
            long lo = y & 0xFFFFFFFFL;
            long hi = (long) (Integer.rotateLeft(y, 11) ^ h ^ v) << 32;
            out.add(hi ^ lo);
        }
        return out;
    }

    /** Adds a small weight per character into eight hash-chosen buckets. */
    public int[] countHashBuckets(String s) {
        // The result always has eight counters; a null or empty string gives all zeros. Each of
        // the first 64 characters adds a weight from 1 to 4 to one counter, so the counters sum to
        // between n and 4n.
        int base = seed;
        int h = 0x1BD74237 ^ Integer.reverse(base);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            Integer.lowestOneBit(seed);
            Integer.reverseBytes(base);
            int m = base | h;
            for (int j = 0; j < 4; j++) {
            }
            int k = 2;
            int f;
            // The body runs twice (k goes 2, then 1), and f keeps the value from the last pass.
            do {
                int p = (h + h) * 969;
                f = p - ((base & 0xCD ^ m) - p * base);
            } while (--k > 0);
            int r = f - (Integer.lowestOneBit(f) ^ h);
            h ^= r - base;
            // Clearing the sign bit makes v non-negative, so v % 8 picks a valid counter in 0..7.
            int v = ((Integer.rotateLeft(h >> (seed & 31) ^ (Integer.bitCount(base) ^ h) ^ r, 4) + h ^ base)
                    & 0x7FFFFFFF);
            // (h & 3) + 1 is the weight, from 1 to 4.
            buckets[v % 8] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles a single int deterministically using arithmetic and bit ops.
     */
    public int scrambleInt(int a) {
        // f starts at 934181950 whatever g is, and changes only when a round's test fails.
        int m = seed ^ a;
        int h = 0x1BD73FBB ^ Integer.bitCount(m);
        int g = m - (a * h + 3);
        int f = g - g + 934181950;
        int s = seed;
        int r = g + (h * s + (g >>> (s & 31)));
        for (int i = 3; i > 0; i--) {
            // Each round either rebuilds r from h and f or resets f from h and seed. h stays
            // fixed, so after a reset the next test compares h shifted by the round counter with
            // the new f.
            if (h << (i & 31) != f) {
                r = (h + f) * 471;
            } else {
                f = h - seed;
            }
        }
        return Integer.rotateLeft(f, 24) ^ r ^ h;
    }

    /** Groups values (last to first) into five buckets via seed-dependent mixing (LinkedHashMap). */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] arr) {
        // Works like bucketByHash but uses five buckets in a LinkedHashMap. Bucket keys iterate in
        // the order they are first hit while the first 32 values are walked from last to first,
        // not in numeric order.
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x1BD74218;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int g = 467091992;
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // The bit-reversed value picks the update, so the input itself steers whether h or g
            // changes before the bucket is chosen.
            switch ((Integer.reverse(v) ^ h) & 3) {
                case 0 -> h -= (h << (seed & 31)) + (Integer.bitCount(h) ^ g);
                case 1 -> {
                    int low = Integer.lowestOneBit(seed) ^ g;
                    g = Integer.rotateLeft(g, s & 31) ^ low;
                }
                default -> g -= s - s ^ Integer.rotateRight(h, h & 31);
            }
            int r = Integer.rotateLeft(h, g & 31);
            g += ((r | v) ^ r & 0x13C) - (s & 0x2E4 ^ (s | v));
            s = r ^ v;
            h = s + v ^ (seed + g) * 981;
            // Clearing the sign bit keeps b in 0..4.
            int b = ((Integer.rotateLeft(g, 28) ^ s ^ h) & 0x7FFFFFFF) % 5;
            List<Integer> lst = map.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(b, lst);
            }
            // Stores v XOR the freshly updated h, so the mask differs per entry.
            lst.add(v ^ h);
        }
        return map;
    }

    /** Applies mixed integer mixing and rotates, returning an int. */
    public int mixInt(int a) {
        // All arithmetic wraps modulo 2^32. The loop adds seed * 467092316 to h three times, which
        // equals adding three times that wrapped product.
        int m = seed ^ a;
        int h = (Integer.bitCount(m) ^ 0x1BD7435C) + (seed * 467092316 - m * m);
        int g = m + ((a | 0x1BD7435C) ^ 0x304);
        for (int i = 0; i < 3; i++) {
            h += seed * 467092316;
        }
        // The rotation distance h & 31 ties the rotated constant to h. + binds tighter than ^, so
        // the result is (rotated + h) ^ g.
        return Integer.rotateLeft(Integer.rotateLeft(467092316, h & 31), 7) + h ^ g;
    }

    /**
     * Mixes two ints into a long with a branch on a rotation and a GCD tail.
     */
    public long mixPairLong(int a, int b) {
        // Same GCD tail as the other pair mixers, here with u and y supplying the low bytes. w
        // enters only the final XOR.
        int m = a ^ b ^ seed;
        int h = Integer.bitCount(m) ^ 0x1BD73FD9;
        int p = m & 0x73 ^ (m | a) ^ Integer.rotateRight(h, 25);
        int g;
        // The rotation distance stays within 0..31. The branch decides whether h gets the constant
        // added before g is derived.
        if (Integer.rotateLeft(p, h & 31) != h) {
            h += 467090969;
            g = p + Integer.rotateRight(h, a & 31);
        } else {
            g = p - (13 + (h + p));
        }
        int u = g + (((0x1BD73FD9 | a) ^ 0x298) + (Integer.highestOneBit(g) ^ g));
        int y = 467091417 - (u - h - Integer.rotateLeft(u, h & 31));
        int r = h ^ (y + u) * 925 + (u >>> (a & 31));
        // >>> fills from the left with zeros, so w is non-negative unless the masked distance is
        // 0, in which case w equals y.
        int w = y >>> ((r ^ (y ^ r) + (seed ^ u)) & 31);
        long aa = Math.abs((long) a) + (u & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (y & 0xFF) + 1L;
        while (bb != 0) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        return aa ^ (u ^ Integer.rotateLeft(y, 1) - w);
    }

    /**
     * Hashes a string plus an extra int into an int using branchy mixing.
     */
    public int hashStringMix(String s, int x) {
        // Folds up to 64 characters into h, g and m, seeded from x and seed. A null string hashes
        // the same as "", whose result depends only on x and seed.
        int m = x ^ seed;
        int g = 467091889;
        int h = Integer.reverseBytes(m) ^ 0x1BD741B1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Three inner rounds (k = 2, 1, 0) compare m with g; Integer.lowestOneBit(k) is 2, 1
            // and 0 in turn.
            for (int k = 2; k >= 0; k--) {
                if ((Integer.lowestOneBit(k) ^ m) >= g) {
                    h -= (h + h) * 589 - (seed + m);
                } else {
                    m += (g ^ m) + ((seed | m) ^ m & 0x31C);
                }
            }
            for (int k = 4; k > 0; k--) {
                // The character enters the state here, through m - ch.
                m ^= (h >> (m & 31)) - (m - ch);
                g ^= h - h + (Integer.highestOneBit(k) ^ g);
            }
            int shift = g & 31;
            int t = Integer.rotateLeft(g, shift);
            int p = m - (m - g);
            h = t + (p + g);
            m = p + (p >> (seed & 31));
            g -= ((h | g) ^ h & 0x1F3) - Integer.rotateRight(g, shift);
        }
        return Integer.rotateLeft(g, 11) - h ^ m;
    }

    /**
     * Hashes a matrix of ints (up to 16x16) into a 64-bit long.
     */
    public long hashMatrix(int[][] m) {
        // Walks the first 16 rows, and the first 16 cells of each, in row-major order. Null rows
        // are skipped and rows may differ in length. A null matrix returns the mix of the starting
        // state.
        int s = seed;
        int h = Integer.reverse(s) ^ 0x1BD7411B;
        int g = 467091739;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = row[j];
                    int p = h + (Integer.rotateLeft(g, h & 31) ^ s * h);
                    h = p ^ Integer.rotateLeft(g, seed & 31) + (Integer.lowestOneBit(s) ^ p);
                    int q = g ^ ((g | g) ^ g & 0x326) + (Integer.reverseBytes(g) ^ s);
                    s += h + h;
                    for (int k = 1; k >= 0; k--) {
                        int r = s + s * s;
                        s = r ^ Integer.lowestOneBit(h) ^ r - k;
                    }
                    g = q + (seed + s) * 803;
                }
            }
        }
        // Packs g, unsigned, into the low half and a rotated mix of g, s and h into the high half.
        long lo = g & 0xFFFFFFFFL;
        long hi = (long) (Integer.rotateLeft(g, 12) ^ s ^ h) << 32;
        return hi ^ lo;
    }

    /**
     * Mixes a pair of ints into a single long with rotations and a GCD tail.
     */
    public long mixLongPair(int a, int b) {
        // Derives g and y from a, b and seed, then reuses the GCD tail with their low bytes. r
        // enters only the final XOR.
        int m = a ^ b ^ seed;
        int y = 467091798;
        int h = Integer.reverse(m) ^ 0x1BD74156;
        int g = m + (seed * m + (m << (m & 31))) + (467091798 >>> (h & 31) ^ h + a);
        int p = h + ((467091798 >> (g & 31)) - Integer.rotateRight(g, a & 31));
        if (g + 467091798 == g) {
            g -= g - 467091798 - Integer.rotateLeft(467091798, p & 31);
            y = 0x1BD74156 ^ (g + 467091798 ^ (Integer.highestOneBit(a) ^ 0x1BD74156));
        }
        int r = Integer.rotateRight(g, g & 31) - (y ^ y);
        long aa = Math.abs((long) a) + (g & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (y & 0xFF) + 1L;
        while (bb != 0) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        return aa ^ (g ^ Integer.rotateLeft(y, 26) + r);
    }

    /**
     * Applies nonlinear branch logic to transform doubles.
     */
    public double[] transformDoubles(double[] arr) {
        // Same output contract as scaleDoubles: one value per input among the first 32, each
        // multiplied by a factor from 1.0 to 128.0 and divided by |h| + 1, so signs, zeros, NaN
        // and infinity carry through. Only the state mixing differs.
        int s = seed;
        int h = Integer.reverse(s) ^ 0x1BD73FF7;
        int g = 467091447;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int shift = g & 31;
            int p = s ^ (g + bits) * 651 - (g << shift);
            // Case 3 is the update that feeds the input's bits straight into h. The other cases
            // change g, using bits only indirectly through p.
            switch ((h ^ p) & 3) {
                case 0 -> g -= h - seed + (h >> shift);
                case 1 -> g ^= h << shift;
                case 2 -> g += g ^ g;
                case 3 -> h -= bits;
                default -> p = Integer.rotateRight(g, bits & 31) ^ h * g;
            }
            int r = Integer.rotateRight(p, p & 31) - (h ^ bits);
            int q = g - (((h | bits) ^ h & 0x49) + ((r | g) ^ r & 0x161));
            s = r * h - (q ^ h);
            int rot = bits & 31;
            g = q ^ Integer.rotateRight(s, rot) + Integer.rotateRight(s, rot);
            double factor = ((Integer.rotateLeft(g, 2) ^ s ^ h) & 0x7F) + 1.0;
            out[i] = arr[i] * factor / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Produces cumulative long values by mixing each input with deterministic
     * state.
     */
    public long[] cumulativeLongs(int[] arr) {
        // Returns running totals: out[i] is the sum of the mixed terms for elements 0..i, so
        // out[0] is the first term alone. Long addition wraps silently on overflow, and a null
        // array gives an empty result.
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x1BD7427F;
        int y = 467092095;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long total = 0;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = s ^ s + v;
            int p;
            if (m - y < h) {
                p = ((m | seed) ^ m & 0x309) + Integer.rotateRight(m, seed & 31) - (h >> (seed & 31));
            } else {
                p = Integer.rotateLeft(m, v & 31);
            }
            for (int j = 0; j < 3; j++) {
                p ^= Integer.rotateLeft(h, p & 31) + (h + h);
            }
            y -= (h | y) ^ h & 0x34D;
            int q = h * y;
            s = q + (Integer.reverseBytes(h) ^ q);
            // << binds tighter than &, which binds tighter than ^, so the term is (mix << 32) ^ (y
            // & 0xFFFFFFFFL): a 64-bit value with y, unsigned, in the low half.
            total += (long) (Integer.rotateLeft(y, 29) ^ s ^ h) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /** Returns a new mapping with prefixed keys carrying a deterministic hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        // Copies every entry, with no 32-entry limit, into a new LinkedHashMap in the input's
        // iteration order. The state behind the suffix advances per entry without reading the key,
        // so the suffix depends on seed and the entry's position, not on the key text.
        int s = seed;
        int h = Integer.reverse(s) ^ 0x1BD7411B;
        int g = 467091739;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" instead of failing.
            String k = String.valueOf(e.getKey());
            int zero = s ^ s;
            h = h - (h - g) ^ (s ^ g ^ zero);
            g -= (s | s) ^ s & 0x1FF;
            // The low two bits of the rotated g choose one of four state updates; values 2 and 3
            // both change s.
            int roll = Integer.rotateLeft(g, s & 31) & 3;
            switch (roll) {
                case 0 -> g += g - s;
                case 1 -> g ^= s * g - zero;
                case 2 -> s += seed + g;
                default -> s += seed ^ h;
            }
            // Integer.toHexString gives the unsigned form without leading zeros: 255 becomes "ff"
            // and -1 becomes "ffffffff". If two entries build the same new key, the later value
            // replaces the earlier one.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(g, 26) ^ s ^ h);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Counts trimmed strings, each keyed with a seeded hex suffix. */
    public Map<String, Integer> countStrings(String[] arr) {
        // Counts the first 32 elements under keys made of the trimmed text plus a hex suffix from
        // 0 to 1f. A null element counts under "" plus its suffix.
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x1BD74209;
        int g = 467091977;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = arr[i];
            // hashCode is taken before trimming, so " a" and "a" mix differently even though both
            // trim to "a". The suffix also depends on the state carried from earlier elements.
            int v = (s0 == null) ? 0 : s0.hashCode();
            int m = g + (Integer.reverse(g) ^ g ^ (Integer.bitCount(g) ^ g));
            g = m - ((v | m) ^ m & 0x51);
            s -= g ^ h;
            int p = h + (h + g + (s >>> (seed & 31)));
            h = p + (Integer.rotateLeft(p, s & 31) - p * p);
            for (int k = 2; k > 0; k--) {
                g -= g << (g & 31);
                h = s * s;
            }
            String s1 = arr[i];
            // & 31 limits the suffix to 0..31, written as one or two hex digits. For example, 26
            // becomes "1a", so "a" with that suffix is keyed "a1a".
            String key = (s1 == null ? "" : s1.trim()) +
                    Integer.toHexString((Integer.rotateLeft(g, 22) + h ^ s) & 31);
            // Adds 1 to an existing count or starts a new key at 1. Keys keep the order of their
            // first appearance.
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /** Returns new mapping with keys mixed by a hash; value preserved. */
    public Map<String, String> rekeyMap(Map<String, String> in, String namespace) {
        // Copies every entry in input order under namespace + key + hex suffix, as prefixMapKeys
        // does. A later entry that builds the same key overwrites the earlier value.
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x1BD741A4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (namespace == null) {
            namespace = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Each pass overwrites s, so the last pass (i = 1) leaves s = 2h - 1.
            for (int i = 0; i < 2; i++) {
                s = h - i + i * h;
            }
            s ^= (seed | h) ^ h & 0xD2;
            int nk = Integer.rotateLeft((s ^ h ^ h) - (Integer.highestOneBit(s) ^ s), 24) ^ s ^ h;
            String newKey = namespace + k + Integer.toHexString(nk);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits text into tokens by a seed-dependent criterion. */
    public List<String> splitWords(String s) {
        // Chunks the first 64 characters under the same contract as splitString. Boundaries come
        // from the mix, not from any particular separator character.
        int b = seed;
        int h = Integer.bitCount(b) ^ 0x1BD7432F;
        int g = 467092271;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = h + (b << (seed & 31));
            h = p ^ ((seed | b) ^ b & 0x85);
            // The character enters the state only here, through (b | c) ^ (b & 0x86).
            g = g + p * b + ((b | c) ^ b & 0x86);
            for (int k = 0; k < 2; k++) {
                b = b * b ^ (h ^ h);
            }
            b ^= b - seed;
            cur.append(c);
            // 7 masks bits 0 to 2, so all three must be 0 to close a chunk.
            boolean emit = (7 & (Integer.rotateLeft(g, 7) - h ^ b)) == 0;
            if (emit) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Returns new map with prefixed keys carrying a hash-derived hex suffix. */
    public Map<String, String> mixMapKeys(Map<String, String> in, String prefix) {
        // Copies every entry in input order under prefix + key + hex suffix. The key's hashCode v
        // feeds two of the switch cases, so the key text can change both its own suffix and the
        // state carried into later entries.
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x1BD73FBC;
        int g = 467091388;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int v = k.hashCode();
            int p = (s << (s & 31)) - h * s;
            int q = p ^ g ^ p;
            g += g + seed;
            h = q - ((g + q) * 895 - (q + seed));
            int shift = g & 31;
            // >> binds tighter than &, so the switch reads g shifted right by its own low five
            // bits, then keeps the low two bits.
            switch (g >> shift & 3) {
                case 0 -> g ^= g - seed;
                case 1 -> g ^= v ^ g;
                case 2 -> s += g - h + (s - v);
                case 3 -> s -= h >>> shift;
                default -> h -= g - g;
            }
            s += (h | seed) ^ h & 0x3B4;
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(g, 7) ^ s ^ h);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Scrambles an int using byte reversal and seed-driven arithmetic. */
    public int scrambleValue(int a) {
        // Scrambles a through a three-way switch, then a loop that subtracts seed * p from m three
        // times, which equals subtracting 3 * seed * p under wrapping arithmetic.
        int m = seed ^ a;
        int h = Integer.reverseBytes(m) ^ 0x1BD7417F;
        int g = (a ^ m) + (seed + 467091839) ^ 0x1BD7417F;
        // Values 2 and 3 of the low two bits both take the default, which replaces g with m ^ h.
        switch ((Integer.highestOneBit(h) ^ g) & 3) {
            case 0 -> h -= (m + g) * 329;
            case 1 -> h += h - g ^ m - g;
            default -> g = m ^ h;
        }
        int p = h - (seed ^ h);
        int q = g - (g - p + (Integer.lowestOneBit(m) ^ m));
        Integer.reverse(p);
        for (int i = 0; i < 3; i++) {
            m -= seed * p;
        }
        // Computes (rotateLeft(q, 9) - p) ^ m, since - binds tighter than ^.
        return Integer.rotateLeft(q, 9) - p ^ m;
    }

    /** Mixes seed and input with a few rounds; returns int. */
    public int mixSeed(int a) {
        // Rotates seed ^ a by seed's low five bits, then runs three rounds in which the counter i
        // (3, 2, 1) is added into h.
        int m = seed ^ a;
        Integer.reverseBytes(m);
        int r = Integer.rotateLeft(m, seed & 31);
        int p = ((m | r) ^ r & 0x39) + (r ^ r);
        int h = p + ((p << (p & 31)) + r * p);
        for (int i = 3; i > 0; i--) {
            int q = seed * 467091617 - (h - a);
            // q appears twice, so h becomes 2q + i + r + 467091617, all modulo 2^32.
            h = q + i + (r + 467091617) + q;
        }
        return Integer.rotateLeft(467091617, 29) + r ^ h;
    }

    /** Scrambles the values with the seed and orders them with a selection sort. */
    public int[] sortIntsOrdered(int[] arr, boolean desc) {
        // Same contract as sortInts: the first 32 inputs are scrambled in order and then
        // selection-sorted, and the inputs are untouched. The mixing chain differs, and its state
        // carries from element to element.
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x1BD74272;
        int g = 467092082;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // h ^ seed is compared with s, and both evolve, so the branch can change from one
            // element to the next.
            if ((h ^ seed) >= s) {
                g ^= h ^ v;
            } else {
                h -= g + s - (g ^ s);
            }
            int p = h ^ ((s | seed) ^ s & 0x16E) - (s >>> (seed & 31));
            s += g ^ v ^ p * s;
            int q = s * s ^ v * p;
            g = q + (Integer.rotateLeft(q, p & 31) ^ seed * q);
            h = p + (p - g ^ (p ^ s));
            out[i] = Integer.rotateLeft(g, 13) - h ^ s;
        }
        // Selection sort as in sortInts; desc picks the largest remaining value for each position.
        for (int i = 0; i < n; i++) {
            int k = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? (out[j] > out[k]) : (out[j] < out[k])) {
                    k = j;
                }
            }
            int t = out[i];
            out[i] = out[k];
            out[k] = t;
        }
        return out;
    }

    /** Returns new map with keys produced by a different hash domain. */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        // Copies every entry in input order under prefix + key + hex suffix. The key's hashCode
        // enters s, which carries into the next entry's t, so each suffix depends on this key and
        // on the keys before it.
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x1BD73FC6;
        int g = 467091398;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int v = k.hashCode();
            int t = h - (Integer.highestOneBit(seed) ^ s);
            g += (s | t) ^ t & 0x14F ^ (g + seed) * 503;
            int p = Integer.lowestOneBit(seed) ^ t ^ (t + g) * 509;
            for (int i = 0; i < 3; i++) {
                // & binds tighter than ^, so each round subtracts ((p | g) ^ (p & 0x1DB)) - (g -
                // seed).
                p -= ((p | g) ^ p & 0x1DB) - (g - seed);
            }
            s = p - ((p | v) ^ p & 0x3E0);
            h = s * s + (seed + g);
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(g, 9) ^ s ^ h);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes a long array (last to first) into a single 64-bit hash. */
    public long hashLongs(long[] arr) {
        // Walks the first 32 longs from last to first. The result holds g, unsigned, in the low
        // half and a mix of g, h and s in the high half. A null or empty array returns the mix of
        // the starting state.
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x1BD74004;
        int g = 467091460;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long k = arr[n - 1 - i];
            int p = g - Integer.rotateLeft(s, seed & 31);
            int q = p + (h >>> (p & 31));
            int r = h + q;
            s = Integer.lowestOneBit(q) ^ q ^ r;
            // >>> binds tighter than ^, so (int) (k ^ k >>> 32) folds the two 32-bit halves of the
            // long together, the same folding Long.hashCode uses, and both halves reach h.
            h = r - (r ^ s) + (s - q + (q - (int) (k ^ k >>> 32)));
            g = q ^ q - h + (seed + h) * 381;
        }
        long lo = g & 0xFFFFFFFFL;
        long hi = (long) (Integer.rotateLeft(g, 5) + h ^ s) << 32;
        return hi ^ lo;
    }

    /** Counts trimmed strings into a map, each keyed with a seeded hex suffix. */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        // Same counting contract as countStrings: the first 32 elements, trimmed text plus a hex
        // suffix from 0 to 1f, and null counted as "". Here the element's hashCode enters only as
        // the shift distance v & 31.
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x1BD73FAB;
        int g = 467091371;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = arr[i];
            int v = (s0 == null) ? 0 : s0.hashCode();
            g = g + ((s + seed) * 899 + (s >>> (h & 31))) - (h ^ seed);
            // (g ^ h) & 3 picks one of four updates to h, s or g before h is remixed below.
            switch ((g ^ h) & 3) {
                case 0 -> h -= Integer.bitCount(s) ^ g;
                case 1 -> s ^= g - g;
                case 2 -> s -= h * h + Integer.rotateLeft(g, seed & 31);
                case 3 -> g ^= seed * h ^ h * g;
                default -> h += (seed | h) ^ h & 0xBD;
            }
            h = h - ((h + seed) * 939 + Integer.rotateLeft(g, seed & 31)) ^ (seed ^ g);
            s ^= h >>> (v & 31);
            String s1 = arr[i];
            // & 31 limits the suffix to 0..31, so each trimmed string can appear under at most 32
            // distinct keys.
            String key = (s1 == null ? "" : s1.trim()) +
                    Integer.toHexString((Integer.rotateLeft(g, 29) + h ^ s) & 31);
            // Counts start at 1 and rise for repeated keys; map order follows first appearance.
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /** Buckets values into fifteen groups by a seeded hash. */
    public Map<Integer, List<Integer>> bucketByHashRange(int[] arr) {
        // Reads the first 32 values in input order, unlike the other bucketers, which go last to
        // first. Values go into up to fifteen LinkedHashMap buckets keyed 0..14 in order of first
        // use, and each stored entry is v XOR that element's p.
        int s = seed;
        Integer.bitCount(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int g = 467091602;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int k = (g ^ g) + Integer.rotateRight(s, seed & 31);
            int m = (g ^ k) - (Integer.lowestOneBit(v) ^ k);
            s += (m | v) ^ m & 0x305;
            // Four rounds grow k by shifts of m and then rotate m by k's low five bits, so each
            // rotation depends on the k just computed.
            for (int j = 4; j > 0; j--) {
                k += (m << (seed & 31)) + (m << (m & 31));
                m = Integer.rotateLeft(m, k & 31);
            }
            g = m - m * v;
            int p = k ^ (k + g) * 391 - (Integer.reverse(seed) ^ s);
            int bin = (Integer.rotateLeft(g, 23) + p ^ s)
                    & 0x7FFFFFFF;
            // The sign bit was cleared above, so idx lies in 0..14.
            int idx = bin % 15;
            List<Integer> lst = map.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(idx, lst);
            }
            lst.add(v ^ p);
        }
        return map;
    }

    /** Mixes an int using another mixer instance and returns a scrambled int. */
    public int mixWithExternal(int a) {
        // A new HashMixer5 is built on every call, and its mixValue result replaces a as the input
        // here. The result therefore depends on that class as well as on seed.
        HashMixer5 other = new HashMixer5();
        int b = other.mixValue(a);
        int m = seed ^ b;
        int h = Integer.reverseBytes(m) ^ 0x1BD7408B;
        int g = seed * 467091595 - Integer.rotateLeft(467091595, h & 31);
        int j = (m + m) * 99 - (h & 0x3D0 ^ (h | m));
        int shift = m & 31;
        int r = Integer.rotateRight(j, shift) + (g ^ Integer.reverseBytes(m));
        switch (m - m & 3) {
            case 0 -> r -= m >>> (j & 31);
            case 1 -> j ^= Integer.rotateRight(r, shift) + (b + r);
            case 2 -> r -= ((m | j) ^ m & 0x57) - (m - seed);
            case 3 -> r += m + j;
            default -> m -= (j >> (seed & 31)) + (r ^ j);
        }
        for (int i = 2; i > 0; i--) {
            int rot = j & 31;
            // Two rounds each rotate m right by j's low five bits and compare the result with j to
            // choose how m changes. j stays fixed across both rounds.
            if (Integer.rotateRight(m, rot) > j) {
                m = (Integer.highestOneBit(j) ^ m) - Integer.rotateLeft(m, rot);
            } else {
                m = j << (r & 31) ^ m;
            }
        }
        return Integer.rotateLeft(r, 13) + j ^ m;
    }

    /** Hashes a string with a given int and returns a mixed int. */
    public int hashStringWithSeed(String s, int k) {
        // Folds up to 64 characters into h and g, starting from k ^ seed. A null string hashes
        // like "", whose result comes from k and seed alone.
        int h = k ^ seed;
        int g = Integer.bitCount(h) ^ 0x1BD74123;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = h + (g - seed);
            // Two inner passes (j = 1, then 0). Unless the wrapped p + j equals 29, each pass
            // subtracts a term built from p and the character c.
            for (int j = 1; j >= 0; j--) {
                if (p + j != 29) {
                    p -= (p + c) * 675 + (Integer.highestOneBit(g) ^ 0x1BD74123);
                } else {
                    p ^= p - j;
                }
            }
            h = p + p * g;
            // g changes by a rule that reads only g itself, so after n characters it depends on
            // its starting value and n, not on the text.
            g ^= (Integer.bitCount(g) ^ g) + 934183494;
        }
        // The constant, rotated left by 5, is added to g before the XOR with h, since + binds
        // tighter than ^.
        return Integer.rotateLeft(467091747, 5) + g ^ h;
    }

}
