/*
 * Turns arrays, matrices, strings, maps and single ints into deterministic derived words, bucket
 * counts, groupings, split pieces or sorted outputs. Each method keeps three running registers
 * (mostly acc, q and g) in locals, seeds them from the public seed field plus its own start
 * constants, and updates them once per element. It then derives each output from a rotate, add or
 * subtract and xor of those registers. No method writes a field, so a result depends only on the
 * arguments and the current seed, and the methods can be called in any order. Inputs are capped at
 * 32 array elements, 16 by 16 matrix cells or 64 characters, and null inputs are handled as empty.
 */
package app.hash61;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Hasher {

    /** Graine utilisée par tous les calculs. */
    public int seed = 219945;

    /**
     * Set only by the constructor; being final it cannot be reassigned, unlike seed.
     */
    public final long baseKey;

    /**
     * Leaves seed at its declared default; because seed is public and not final, callers change
     * every method's output by assigning it after construction.
     */
    public Hasher() {
        this.baseKey = 214918780L;
    }

    /**
     * Mixes up to the first 32 values into derived words, then returns those words sorted, not the
     * inputs. Each word depends on every earlier element, because acc, q and g carry over between
     * iterations. A null array yields an empty array.
     */
    public int[] insertionSortInts(int[] data, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214919174;
        int g = bitCount ^ 0xccf6806;

        // Elements from index 32 onward are ignored, and the result length is this capped count.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            // Masking with 0x1f keeps shift and rotate distances in 0..31, the same low five bits
            // Java uses for an int shift count; the same mask appears throughout.
            q ^= acc >>> (q & 0x1f);
            int rounds = 4;
            while (rounds-- > 0) {
                // Parsed as ((g << shift) < rounds) ? A : B, because shift and comparison bind
                // tighter than the conditional. The body runs four times, seeing rounds as 3, 2, 1
                // and 0.
                q ^= g << (q & 0x1f) < rounds ? ((acc | acc) ^ acc & 0x1c5) - (acc >> (g & 0x1f)) : Integer.bitCount(seed) ^ q;
            }

            // Keeping the two low bits gives a selector from 0 to 3, which picks one of the state
            // updates below.
            int selector = Integer.rotateRight(g, acc & 0x1f) & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    q = (acc << (g & 0x1f)) - (acc << (q & 0x1f));
                } else if (selector == 2) {
                    acc = g - q;
                } else if (selector != 3) {
                    g -= acc - g;
                } else {
                    q = (q + seed) * 585;
                    delta = acc * v;
                    q -= delta;
                }
            } else {
                delta = acc >>> (q & 0x1f) ^ q - g;
                q -= delta;
            }

            // Additive operators bind tighter than xor, so this reads acc + ((acc + v) ^ (seed +
            // q)); the input value enters the state here and again in the next line.
            int next = acc + (acc + v ^ seed + q);
            g -= (g | g) ^ g & 0x1a;
            acc = next + (g ^ v);

            // Parsed as (rotateLeft(q, 29) - g) ^ acc. Every method derives its output word with
            // this shape, varying the rotation distance and the sign.
            res[i] = Integer.rotateLeft(q, 29) - g ^ acc;
        }

        // Tri par insertion du résultat
        for (int i = 1; i < n; i++) {
            // Insertion sort over the derived words: entries before i are already ordered, and
            // larger entries (smaller ones when descending) shift right to open a slot.
            int key = res[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && res[j] < key) {
                    res[j + 1] = res[j];
                    j--;
                }
            } else {
                while (j >= 0 && res[j] > key) {
                    res[j + 1] = res[j];
                    j--;
                }
            }
            // j + 1 is the first slot whose left neighbour stays put. For [5, 2] ascending, key 2
            // moves 5 right, j reaches -1, and the result is [2, 5].
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Same contract as insertionSortInts, using a different mixing schedule and a selection sort:
     * it mixes up to 32 values into words and returns them ordered, and a null array yields an
     * empty array.
     */
    public int[] selectionSortInts(int[] data, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int q = 214918929;
        int g = reverse ^ 0xccf6711;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int gOr = g | g;
            // Xor binds looser than &, so this tests (g & 0x3ac) ^ g against 9; the branch taken
            // changes how g or acc evolves for this element.
            if ((g & 0x3ac ^ gOr) <= 9) {
                int t = g - (gOr ^ g & 0xd1);
                g = t ^ ((q | q) ^ q & 0x1c5 ^ t >>> (t & 0x1f));
            } else {
                acc += seed + g;
            }
            int sq = acc ^ acc * acc;
            g -= q >> (v & 0x1f) ^ ((g | sq) ^ g & 0x88);
            q += (q << (sq & 0x1f)) + (q + q) * 191;
            acc = (seed ^ g) - (g + g);

            // The output word uses only the registers; v reaches them through the shift in the g
            // update above.
            res[i] = Integer.rotateLeft(q, 22) - g ^ acc;
        }

        // Tri par sélection du résultat
        int idx = 0;
        // Each pass finds the smallest remaining word (the largest when descending) and swaps it
        // into position idx. When min stays at idx, the swap leaves the array unchanged.
        while (idx < n) {
            int min = idx;
            for (int j = idx + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal extremes, so equal words
                // are not swapped among themselves.
                boolean better = descending ? res[j] > res[min] : res[j] < res[min];
                if (better) min = j;
            }
            int tmp = res[idx];
            res[idx] = res[min];
            res[min] = tmp;
            idx++;
        }
        return res;
    }

    /**
     * Maps up to 32 ints to mixed ints, one output per input in the same positions, with no
     * sorting. Because state carries forward, out[i] depends on in[0..i] only. A prefix of the
     * input therefore gives the same prefix of the output.
     */
    public int[] mixInts(int[] in) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int q = 214919541;
        int g = reverseBytes ^ 0xccf6975;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // The branch either resets q from acc or folds q into g, so later elements see
            // different register histories depending on this test.
            if (((q | acc) ^ q & 0x22b) > q) {
                q = acc + acc + (acc ^ acc);
            } else {
                g += (g | q) ^ g & 0x152;
            }

            // Two rounds, each feeding the updated acc back into itself together with seed, q and
            // g.
            for (int k = 0; k < 2; k++) {
                acc = acc + (((acc | acc) ^ acc & 0x1a) + ((seed | q) ^ q & 0x1f6)) + (g ^ q);
            }

            // The input enters only here, as the shift distance of q and, through rotateRight, in
            // the acc update two lines below.
            int rotateRight = Integer.rotateRight(acc - ((q << (v & 0x1f)) - (acc + acc)), g & 0x1f);
            int shift = q & 0x1f;
            g = (g - (Integer.rotateRight(rotateRight, shift) + (rotateRight >> shift)) + rotateRight) * 743
                    ^ Integer.rotateRight(q, shift);
            acc = rotateRight - ((rotateRight ^ g) - v * rotateRight);

            out[i] = Integer.rotateLeft(q, 9) - g ^ acc;
        }

        return out;
    }

    /**
     * Derives mixing words from a, b and seed, runs Euclid's algorithm on offset magnitudes of a
     * and b, and xors the gcd with a folded int into a long.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0xccf68aa;

        // Two rounds that pull the reversed, keyed copy y into x before x selects a branch below.
        for (int k = 0; k < 2; k++) {
            x -= Integer.rotateLeft(y, seed & 0x1f) + ((y | y) ^ y & 0xdf);
        }

        int acc = seed;
        int t = y ^ y + acc;
        int u = t + ((acc + t) * 623 ^ (Integer.highestOneBit(t) ^ t));
        int w;
        // Compares the mixed x against a fixed threshold, so the same a and b can take different
        // branches under different seeds.
        if (1426294588 >= x) {
            u ^= seed + x;
            w = x - Integer.rotateLeft(u, u & 0x1f);
        } else {
            w = x + seed * u;
        }
        int z = u + (w ^ a);
        int h = w + ((z | z) ^ z & 0x2b8);

        // PGCD d'Euclide
        long g1 = Math.abs((long) a) + (h & 0xff) + 1L;
        // Both operands are at least 1: g1 is |a| plus 1 to 256, and g2 is |b| + 171. The loop
        // therefore starts nonzero and leaves the gcd in g1. Widening to long before Math.abs maps
        // Integer.MIN_VALUE to 2147483648 instead of overflowing. For example, with a = b = 0 and
        // (h & 0xff) = 170, both operands are 171 and the gcd is 171.
        long g2 = Math.abs((long) b) + 170 + 1L;
        // Standard Euclid step: the remainder replaces the smaller operand until it reaches zero.
        while (g2 != 0) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }

        // The int on the right is sign-extended to long before the xor, so when it is negative all
        // 32 high bits of the gcd are flipped.
        return g1 ^ (h ^ Integer.rotateLeft(214919338, 24) ^ z);
    }

    /**
     * Maps up to 32 ints to scrambled ints position by position, carrying acc, q and g forward so
     * each output depends on all earlier inputs.
     */
    public int[] scrambleInts(int[] in) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214918988;
        int g = bitCount ^ 0xccf674c;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int h = acc + (seed + acc) * 397;
            // Three rounds; each one updates h and folds the new h into q, so q absorbs every
            // intermediate value of h.
            for (int k = 0; k < 3; k++) {
                h -= (seed + h) * 591;
                q ^= h;
            }
            int base = seed;
            g += ((h | base) ^ h & 0x88) - (h + g) * 973;
            q -= (base + q) * 649 ^ q << (h & 0x1f);

            // The selector comes from the bit-reversed input xor g, so the input chooses which of
            // the four updates runs.
            int selector = (Integer.reverse(v) ^ g) & 3;
            int t;
            int u;
            int w;
            if (selector != 0) {
                if (selector == 1) {
                    q ^= seed + g;
                } else if (selector == 2) {
                    h += h ^ g;
                } else {
                    t = h - h;
                    u = g | g;
                    w = g & 0x113;
                    g += t ^ (u ^ w);
                }
            } else {
                t = Integer.reverseBytes(seed) ^ h;
                u = seed | q;
                w = q & 0x2c7;
                g += t ^ (u ^ w);
            }

            // acc takes the current h, linking this element's mix to the next iteration's start
            // value for h.
            acc = h - (q - q);
            res[i] = Integer.rotateLeft(q, 21) - g ^ acc;
        }

        return res;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into one long, with the high 32 bits from a fold of
     * the registers and the low 32 bits from q.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int q = 214918818;
        int g = reverse ^ 0xccf66a2;

        // A null matrix, or rows past index 15, contributes nothing; the hash then comes from the
        // start registers alone.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped like an empty one instead of throwing.
            int cols = (row == null) ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are visited right to left within the capped columns. A row of length 20 is
                // read at indices 15 down to 0, so columns 16 to 19 never count.
                int v = m[i][cols - 1 - j];
                for (int k = 0; k < 2; k++) {
                    acc = acc ^ g ^ q + g;
                }
                g ^= Integer.reverseBytes(g) ^ g;
                acc += g - acc - (g + acc);
                q -= g ^ acc;
            }
        }

        int folded = Integer.rotateLeft(q, 8) ^ acc ^ g;
        // The mask stops the sign extension of q from overwriting the high word. With q = -1 the
        // low 32 bits become 0xFFFFFFFF and the high bits are exactly folded.
        return ((long) folded << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Mixes a single int with seed through one branch and a final fold; there are no loops, so the
     * cost is constant.
     */
    public int mixInt(int v) {
        int h = seed ^ v;
        int reverseBytes = Integer.reverseBytes(h);
        int q = 214919072;
        int g = reverseBytes ^ 0xccf67a0;
        int acc = seed;
        int t = g ^ g - (g + acc) * 333;
        int u = h + ((acc | h) ^ h & 0x321);

        // The threshold test on t picks one of two ways to update the registers. Only one of q or
        // the pair t, u changes before the final fold.
        if (-1838503616 > t) {
            t ^= 214919072 + v ^ u * v;
            u += Integer.rotateLeft(t, v & 0x1f) + (214919072 >>> (u & 0x1f));
        } else {
            q = 214919072 + Integer.rotateLeft(t, t & 0x1f);
        }

        int w = q - ((t | t) ^ t & 0x3d2);
        int z = (u >>> (w & 0x1f)) - (u ^ u) ^ w;
        // Rotation binds as a call, and + binds tighter than ^, so the result is (rotateLeft(...,
        // 21) + t) ^ u.
        return Integer.rotateLeft(z + (t * t + (Integer.bitCount(u) ^ z)), 21) + t ^ u;
    }

    /**
     * Hashes up to 32 longs into one long, packing a register fold into the high word and q into
     * the low word.
     */
    public long hashLongs(long[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int q = 214919299;
        int g = reverseBytes ^ 0xccf6883;

        int size = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < size; i++) {
            long val = arr[i];
            // Folds the two 32-bit halves into one int by xor. For example, 0x100000001L and 0L
            // both give 0, so such values enter the mix identically.
            int lo = (int) (val ^ (val >>> 32));
            int tries = 1;

            while (tries-- > 0) {
                acc = q - acc ^ acc - g;
                q += acc * tries;
            }

            int base = seed;
            int t = (acc - acc * acc ^ ((g | lo) ^ g & 0x236) + ((g | base) ^ g & 0x22c))
                    - (q * lo + (g >> (q & 0x1f)));

            // Compares a signed value with lo; which branch runs depends on the input's folded
            // bits, and it updates either g or t.
            if ((q ^ base) >= lo) {
                int u = g - (g - lo ^ (g ^ lo));
                g = u + (u >>> (base & 0x1f));
            } else {
                t ^= (g | t) ^ g & 7 ^ ((q | t) ^ q & 0x207);
            }

            acc = t ^ (Integer.reverseBytes(lo) ^ t) - (lo ^ t);
            g += q * g;
        }

        int folded = Integer.rotateLeft(q, 4) ^ acc ^ g;
        // Same packing as the other long-returning hashes: the fold sits in the high 32 bits and
        // the unsigned q in the low 32.
        return ((long) folded << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed item plus one or two hex
     * digits taken from the running mix, and the map keeps first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int q = 214918836;
        int g = reverse ^ 0xccf66b4;

        int len = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // A null item counts as hash 0. The hash is taken before trimming, so items that
            // differ only in surrounding spaces feed different values into the mix.
            int hc = (items[i] == null) ? 0 : items[i].hashCode();

            int h = g - (Integer.highestOneBit(hc) ^ acc);
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 4; k++) {
                q = (acc + h) * 995;
            }
            g = h - (acc - q + seed * acc);
            acc ^= Integer.bitCount(hc);

            // The suffix is a 5-bit value printed as 1 or 2 lower-case hex digits, from "0" to
            // "1f". Because its length varies, different items can merge, for example "a" with
            // suffix "1a" and "a1" with suffix "a" both give "a1a".
            String key = (items[i] == null ? "" : items[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(q, 15) + g ^ acc) & 0x1f);

            // A missing key starts at 1; putting an existing key again keeps its original position
            // in the LinkedHashMap.
            Integer prev = out.get(key);
            int newVal = (prev == null ? 1 : prev + 1);
            out.put(key, newVal);
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row left to right, into one long packed like hashMatrix.
     */
    public long hashMatrixRows(int[][] m) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int q = 214919308;
        int g = reverseBytes ^ 0xccf688c;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            int cols = (row == null) ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                g += Integer.reverseBytes(seed) ^ g;
                int t = q - (acc + g) * 745;
                int u = seed + g;
                int w = t + g;
                // The product w * 905 wraps on overflow, so the test is on the wrapped int, not on
                // the mathematical product.
                if (w * 905 < 15) {
                    q = t ^ w * 419;
                } else {
                    q = t - (g ^ g);
                }
                int z = u ^ Integer.bitCount(g);
                acc = z - (v + g ^ seed * z);
            }
        }
        // Casts the folded int to long before shifting so its bits land in the high word; q fills
        // the low word unsigned.
        return (((long) (Integer.rotateLeft(q, 26) - g ^ acc)) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Another mix-then-sort variant: it derives up to 32 words from the input with its own
     * schedule and returns them selection-sorted in the requested direction.
     */
    public int[] selectionSortIntsMixed(int[] data, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214918906;
        int g = bitCount ^ 0xccf66fa;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int base = seed;
            int t = q + (acc * base ^ q - g);
            int u = t ^ t + g;
            acc = acc ^ Integer.bitCount(base) ^ ((seed | u) ^ u & 0x228);
            g -= (g | g) ^ g & 0x3d0;

            // Two rounds that rebuild u from g and acc, each depending on the previous round's u
            // through w.
            for (int k = 0; k < 2; k++) {
                int w = u - (g << (g & 0x1f));
                u = g * w - (acc >> (w & 0x1f));
            }
            int seedNow = seed;
            q = u + (u - seedNow - (g << (seedNow & 0x1f)));

            res[i] = Integer.rotateLeft(q, 20) + g ^ acc;
        }

        // Tri par sélection du résultat
        int i = 0;
        // The selection sort matches selectionSortInts: each pass moves the extreme remaining word
        // to position i.
        while (i < n) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? res[j] > res[min] : res[j] < res[min];
                if (better) min = j;
            }
            int tmp = res[i]; res[i] = res[min]; res[min] = tmp;
            i++;
        }
        return res;
    }

    /**
     * Encodes up to the first 64 chars into the same number of printable chars. Each output char
     * depends on all earlier input chars through the carried registers. Null encodes as an empty
     * string.
     */
    public String encodeString(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int q = 214919194;
        int g = reverseBytes ^ 0xccf681a;
        if (s == null) {
            s = "";
        }
        // Counts UTF-16 units, so a surrogate pair consumes two of the 64 positions and yields two
        // output chars.
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int rounds = 2;
            // Runs twice, with rounds seen as 1 and then 0 inside, so the else branch rotates q by
            // 1 and then by 0.
            while (rounds-- > 0) {
                if (q + acc > g) {
                    q -= seed + q - (q ^ acc);
                } else {
                    int shift = rounds & 0x1f;
                    g ^= (acc >> shift) + Integer.rotateLeft(q, shift);
                }
            }
            // The character enters only here, and it replaces g outright; the old g survives only
            // through its earlier effect on q.
            g = q ^ c;
            acc -= q * acc;
            q -= g ^ acc;
            // Caractère imprimable entre ' ' et '_'
            builder.append((char) (((Integer.rotateLeft(q, 26) + g ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the index of the last position whose derived value equals key, or -1 when none
     * matches or data is null or empty.
     */
    public int findMatchIndex(int[] data, int key) {
        int h = seed ^ key;
        int reverse = Integer.reverse(h);
        int q = 214919595;
        int g = reverse ^ 0xccf69ab;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int foundIdx = -1;

        // The loop never breaks, so a later match overwrites an earlier one and every capped
        // element is always processed.
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = q - seed * q;
            int u = (h + g) * 877;
            int w = t + ((Integer.reverseBytes(u) ^ g) + ((t | g) ^ t & 0x109));
            int shift = w & 0x1f;
            // An unsigned shift makes the compared value non-negative, so this branch is taken
            // only for small results of 0 to 27.
            if (u >>> shift <= 27) {
                int base = seed;
                q = (u + base) * 783 + (Integer.lowestOneBit(base) ^ g);
                g = g * g ^ seed * u;
            } else {
                q = w ^ Integer.rotateRight(w, shift);
            }
            h = u ^ u - g + (Integer.lowestOneBit(u) ^ u);
            if ((Integer.rotateLeft(q, 13) + g ^ h) == key) foundIdx = i;
        }
        return foundIdx;
    }

    /**
     * Folds up to 32 longs into one long; each long contributes through its xor-folded low int,
     * and the result is packed like the other long hashes.
     */
    public long foldLongs(long[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214919671;
        int g = bitCount ^ 0xccf69f7;

        int size = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < size; i++) {
            long val = arr[i];
            int lo = (int) (val ^ (val >>> 32));
            g ^= g >> (q & 0x1f);
            q ^= (g | q) ^ g & 0x3c8;
            // Compares the shifted acc as a signed int; after a large shift the sign bit often
            // decides the branch.
            if (acc << (g & 0x1f) > 12) {
                g -= q + lo;
            } else {
                acc = q * 385 - Integer.rotateLeft(acc, acc & 0x1f);
            }
            Integer.bitCount(lo);
            Integer.rotateLeft(acc, q & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc -= acc ^ acc;
            }
            // Mixes g back into acc after the branch, so the next element starts from a state that
            // depends on this one.
            acc ^= (seed + g) * 667;
        }

        int folded = Integer.rotateLeft(q, 27) - g ^ acc;
        return ((long) folded << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Spreads the first 64 chars over 11 buckets and adds a weight of 1 to 4 per char. The bucket
     * total is therefore between len and 4 * len.
     */
    public int[] histogramEleven(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214918867;
        int g = bitCount ^ 0xccf66d3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            g -= (c | q) ^ q & 0x267 ^ acc * c;
            q = q ^ (g - g ^ q + acc) ^ (acc ^ acc);
            for (int k = 0; k < 2; k++) {
                g += (Integer.highestOneBit(g) ^ acc) - (seed + acc) * 133;
            }
            // Clearing the sign bit keeps the index in 0..10. For example, a derived -1 becomes
            // 2147483647, and 2147483647 % 11 is 1.
            buckets[((Integer.rotateLeft(q, 29) - g ^ acc) & 0x7fffffff) % 11] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints with seed into one int; x and y enter symmetrically through h, but x is also
     * added again into z.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int q = 214919742;
        int g = (reverseBytes ^ 0xccf6a3e) - h * h;
        int t = h ^ g;
        int u = 0xccf6a02 ^ t;
        // The branch either folds g into u or replaces q with a negated constant, which changes
        // every later shift and round.
        if ((t ^ 0xccf6a03) >= 26) {
            u ^= (g + 214919742) * 421;
        } else {
            q = -214919742;
        }
        // Three rounds; each derives g from an unsigned shift of q by bits of u, so g stays
        // non-negative unless the shift distance is 0.
        for (int k = 0; k < 3; k++) {
            u ^= g ^ q ^ g + u;
            g = q >>> (u & 0x1f);
        }
        int w = q + (q + u + Integer.rotateRight(u, u & 0x1f));
        int z = (g + u) * 997 + (u + x) * 71;
        return Integer.rotateLeft(z + w - (w ^ z) ^ w, 27) + g ^ z;
    }

    /**
     * Another two-int mix. Here x also sets shift distances, so swapping x and y generally changes
     * the result even though h starts symmetric.
     */
    public int mixPairAlt(int x, int y) {
        int h = y ^ x ^ seed;
        int g = Integer.reverseBytes(h) ^ 0xccf68bc;
        int t = g + ((g | h) ^ g & 0x1e);
        int u = ((0xccf68bc | h) ^ h & 0x3b8) - (h + x);
        Integer.reverse(t);
        for (int k = 0; k < 3; k++) {
            h ^= (t >>> (t & 0x1f)) - (Integer.highestOneBit(u) ^ t);
        }
        // x picks how far u is shifted, and the two low bits that remain choose one of the
        // branches below.
        int selector = u >> (x & 0x1f) & 3;
        if (selector != 0) {
            int step;
            if (selector != 1) {
                int add;
                if (selector != 2) {
                    if (selector != 3) {
                        step = (seed + u) * 865;
                        h ^= step;
                    } else {
                        add = Integer.reverseBytes(x) ^ u;
                        u += add;
                    }
                } else {
                    add = t + h;
                    u += add;
                }
            } else {
                step = seed * h;
                h ^= step;
            }
        } else {
            int base = seed;
            t -= ((h | base) ^ h & 0x92) + base * t;
        }
        // Because - binds tighter than ^ and >>> binds tighter than ^, this reads (t - x) ^ (t >>>
        // shift).
        int w = t - x ^ t >>> (u & 0x1f);
        int z = t + (t - h ^ h >>> (w & 0x1f));
        return Integer.rotateLeft(w, 20) - z ^ h;
    }

    /**
     * Hashes up to 64 chars with an extra key folded into h at the start, so the same string under
     * different extra values hashes differently.
     */
    public int hashStringKeyed(String s, int extra) {
        int h = extra ^ seed;
        int reverse = Integer.reverse(h);
        int q = 214918863;
        int g = reverse ^ 0xccf66cf;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = g + (h + g) * 445;
            // The selector uses h times the char, so both the running state and the current char
            // choose the update.
            int selector = h * c & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        h += h << (t & 0x1f);
                    } else {
                        q ^= t * c ^ seed * h;
                    }
                } else {
                    h ^= t * c ^ (Integer.reverse(q) ^ t);
                }
            } else {
                t ^= (Integer.lowestOneBit(c) ^ t) + (t << (q & 0x1f));
            }
            q += t >>> (c & 0x1f);
            int u = t - q;
            int base = seed;
            g = t + (u + (h + base));
            // Depending on how h and g compare, either g is rebuilt from q and h, or h absorbs
            // seed * g; this keeps the registers coupled from char to char.
            if (((h | g) ^ h & 0x1f4) > h) {
                g = g * q - (q >>> (h & 0x1f)) - (h + q ^ base + h);
            } else {
                h += base * g;
            }
        }
        return Integer.rotateLeft(q, 23) + g ^ h;
    }

    /**
     * Groups up to 32 values into at most five buckets, walking data from its last element to its
     * first. Each stored value is the input xor g, not the input itself.
     */
    public Map<Integer, List<Integer>> groupIntsFive(int[] data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int q = 214919536;
        int g = reverseBytes ^ 0xccf6970;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Reading data[n - 1 - i] means the first 32 elements are processed in reverse order,
            // and each bucket's list follows that reversed order.
            int v = data[n - 1 - i];
            int t = acc - (q + q) * 345 + Integer.rotateRight(q, q & 0x1f);
            g = g - ((g + g) * 793 - ((g | g) ^ g & 0x36b)) - q;
            acc = t - ((t + g) * 639 - (g << (t & 0x1f)));
            Integer.highestOneBit(q);
            for (int k = 0; k < 3; k++) {
                q ^= (Integer.bitCount(q) ^ acc) + ((g | g) ^ g & 0x348);
            }
            // Clearing the sign bit keeps the bucket in 0..4. Only buckets that receive an element
            // appear as keys, in the order each is first hit.
            int bucket = ((Integer.rotateLeft(q, 25) + g ^ acc) & 0x7fffffff) % 5;
            // Creates the list on first use, so no bucket maps to an empty list.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ g));
        }
        return groups;
    }

    /**
     * Splits the reversed first 64 chars into pieces whose boundaries come from the running mix.
     * Joining the pieces gives that reversed prefix; for "abc" the pieces join to "cba".
     */
    public String[] splitReversed(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214919148;
        int g = bitCount ^ 0xccf67ec;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Chars are consumed from index len - 1 down to 0, so each piece holds reversed text.
            char c = s.charAt(len - 1 - i);
            int t = Integer.rotateRight(acc, q & 0x1f) + (g + acc);
            int shift = c & 0x1f;
            int u = acc ^ (acc >> shift) - ((q | q) ^ q & 0x1e1);
            acc = u ^ u << shift ^ q - t;
            if (acc + c <= q) {
                acc -= Integer.reverseBytes(c) ^ t;
                t = Integer.rotateLeft(acc, t & 0x1f) - (acc ^ c);
            } else {
                q += (Integer.bitCount(q) ^ acc) - (q - seed);
            }
            g = acc + q ^ t;
            builder = builder.append(c);
            // A piece closes right after a char is appended, whenever bit 1 of the derived value
            // is 0, so a closed piece is never empty.
            if (((Integer.rotateLeft(q, 30) + g ^ acc) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing chars that no boundary closed; for an empty input nothing is added
        // and the array is empty.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Encodes up to 64 chars one for one into printable chars from ' ' to '_', using a schedule
     * different from encodeString.
     */
    public String encodeStringAlt(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int q = 214919560;
        int g = reverse ^ 0xccf6988;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = acc - (g ^ acc);
            int u = q + (q + t ^ q + q);
            acc = t - (g - c + (g << (u & 0x1f)));
            int rounds = 3;
            // Runs with rounds 3, 2 and 1, and u - u is 0, so g drops by 6 in total for each char.
            do {
                g = g - (u - u) - rounds;
            } while (--rounds > 0);
            q = u + Integer.rotateLeft(acc, acc & 0x1f);
            // Masking to six bits and adding 32 keeps each char in 32..95.
            builder.append((char) (((Integer.rotateLeft(q, 20) ^ acc ^ g) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales up to 32 doubles by mixed factors; state carries forward, so each factor depends on
     * the earlier values' bits.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214919743;
        int g = bitCount ^ 0xccf6a3f;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits; values equal in
            // those bits mix identically.
            int bits = (int) Double.doubleToLongBits(values[i]);
            acc = acc * acc + (q << (acc & 0x1f));
            int base = seed;
            q -= ((acc | g) ^ acc & 0x391) + (q << (base & 0x1f));
            int t = acc << (bits & 0x1f) ^ g + base;
            // The product wraps and only its two low bits are kept, giving a selector from 0 to 3,
            // where 2 and 3 take the same branch.
            int selector = (q + acc) * 977 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc -= q >> (t & 0x1f) ^ (t + t) * 475;
                } else {
                    q = Integer.lowestOneBit(bits) ^ acc;
                }
            } else {
                q += Integer.lowestOneBit(t) ^ t ^ (seed ^ q);
            }
            g = t - (Integer.bitCount(t) ^ t ^ q + q);
            // The multiplier is 1 to 128, and the divisor is at least 1 because g is widened to
            // double before Math.abs, so Integer.MIN_VALUE does not overflow. Zero keeps its sign,
            // NaN stays NaN, and infinities stay infinite.
            out[i] = values[i] * (((Integer.rotateLeft(q, 24) - g ^ acc) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int after first passing it through IntMixer.mix; from then on only the mixed value
     * and seed drive the result.
     */
    public int mixScrambled(int v) {
        // A new IntMixer is created on every call, so no mixer state is shared between calls.
        int mixed = new IntMixer().mix(v);
        int h = seed ^ mixed;
        int g = Integer.reverse(h) ^ 0xccf670d;
        int q = 214918925 + (g - h + ((g | g) ^ g & 0x1cc));
        int t = g + ((mixed + g) * 443 + (q + q) * 539);
        int rounds = 3;
        // Runs three times, with rounds 3, 2 and 1 visible in the test, and each time updates
        // either q or h.
        do {
            if (((h | rounds) ^ h & 0x111) <= q) {
                q = t - t - (q << (t & 0x1f));
            } else {
                h -= t - h;
            }
        } while (--rounds > 0);
        Integer.rotateRight(q, t & 0x1f);
        for (int k = 0; k < 2; k++) {
            t ^= t ^ t;
        }
        int u = h - (seed * h + ((h | q) ^ h & 0x2af));
        // The result combines rotated q with t and u; u carries h and seed.
        return Integer.rotateLeft(q, 14) + t ^ u;
    }

    /**
     * Hashes up to 32 longs into one packed long, like hashLongs but with its own rounds.
     */
    public long hashLongsAlt(long[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214919221;
        int g = bitCount ^ 0xccf6835;

        int size = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < size; i++) {
            long val = arr[i];
            int lo = (int) (val ^ (val >>> 32));
            int tries = 2;

            // Runs twice per element, since tries counts down from 2 and the loop stops at 0.
            do {
                if ((g + g) * 477 == 27) {
                    acc = (acc + acc) * 631 ^ g - q;
                } else {
                    acc += Integer.rotateRight(g, seed & 0x1f) ^ (q + acc) * 729;
                }
            } while (--tries > 0);

            // Combines bit-reversed copies of q and acc, so high and low bits of both feed the
            // next steps.
            int t = (Integer.reverse(q) ^ q) + (Integer.reverse(acc) ^ q);
            acc = t - (g + t + ((g | t) ^ g & 0x123)) ^ g;
            q ^= g - lo - (Integer.reverse(g) ^ acc);
            g = q - seed - ((lo | q) ^ q & 0x6f);
        }

        // The fold goes into the high word and unsigned q into the low word.
        int folded = Integer.rotateLeft(q, 5) + g ^ acc;
        return ((long) folded << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Distributes weights of 1 to 4 over 14 buckets, one weight per position for up to 64
     * positions; a null string gives all zeros.
     */
    public int[] histogramFourteen(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int q = 214918892;
        int g = reverse ^ 0xccf66ec;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int shift = g & 0x1f;
            // g is shifted by its own low five bits before the two low bits are kept, which yields
            // a selector from 0 to 3.
            int selector = g >> shift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc -= selector != 3 ? ((acc | acc) ^ acc & 0x353) + (q - acc) : seed ^ acc;
                    } else {
                        acc ^= seed + q;
                    }
                } else {
                    q = Integer.rotateLeft(q, q & 0x1f);
                }
            } else {
                q ^= (q >>> shift) - (g + q) * 143;
            }
            acc += Integer.reverseBytes(q) ^ acc;
            int t = g + ((Integer.bitCount(q) ^ q) - (q >>> shift));
            Integer.rotateRight(acc, acc & 0x1f);
            for (int k = 0; k < 4; k++) {
                t = seed + acc;
            }
            g = t + acc * t;
            // Clearing the sign bit keeps the index in 0..13, and the weight added is 1 to 4 from
            // the low two bits of g.
            int idx = ((Integer.rotateLeft(q, 11) - g ^ acc) & 0x7fffffff) % 14;
            buckets[idx] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index whose derived value equals key, or -1; unlike findMatchIndex, each
     * element value v enters the mix.
     */
    public int findIndex(int[] data, int key) {
        int reverseBytes = Integer.reverseBytes(seed ^ key);
        int q = 214918865;
        int g = reverseBytes ^ 0xccf66d1;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int foundIdx = -1;

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = g * v;
            g = (g ^ g) - ((g | t) ^ t & 0x378);
            int u = t - (q - v);

            int tries = 1;
            // The body runs exactly once, with tries already 0 inside.
            while (tries-- > 0) {
                if (((seed | u) ^ u & 0x2f9) > q) {
                    q ^= (g + u) * 475 - (q ^ q);
                } else {
                    g += Integer.bitCount(tries) ^ q;
                }
            }

            // The loop does not break, so the last matching index wins.
            if ((Integer.rotateLeft(q, 17) - g ^ u) == key) foundIdx = i;
        }
        return foundIdx;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed item plus a 5-bit hex suffix, with
     * its own mixing schedule.
     */
    public Map<String, Integer> countStringsTrimmed(String[] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214919420;
        int g = bitCount ^ 0xccf68fc;

        int len = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int hc = (items[i] == null) ? 0 : items[i].hashCode();

            int t = q + (g - q);
            g = Integer.bitCount(g) ^ t;
            // With wrapping addition, t + g != t holds exactly when g is nonzero.
            if (t + g != t) {
                g = g * hc - Integer.rotateLeft(t, hc & 0x1f) ^ g;
            } else {
                t += acc ^ t;
            }
            int u = hc + g;
            q = t - ((t >> (t & 0x1f)) + (u + t) * 395);
            acc = u - ((g + g) * 673 - (q - g));

            // The suffix is 1 or 2 hex digits; as in countStrings, different items can produce the
            // same key and share a count.
            String key = (items[i] == null ? "" : items[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(q, 1) + g ^ acc) & 0x1f);

            Integer prev = out.get(key);
            int newVal = (prev == null ? 1 : prev + 1);
            out.put(key, newVal);
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints position by position; each output depends on all earlier inputs
     * through carried state.
     */
    public int[] scrambleIntsAlt(int[] in) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int q = 214919609;
        int g = reverse ^ 0xccf69b9;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = (acc + g) * 609 - seed * g;
            int u = t ^ Integer.rotateRight(t, q & 0x1f) - Integer.rotateLeft(q, t & 0x1f);
            q = (g | v) ^ g & 0x3cd;
            g += u * seed;

            for (int k = 0; k < 3; k++) {
                Integer.highestOneBit(seed);
            }
            acc = g - q;

            int rounds = 3;
            // Three rounds, with rounds 2, 1 and 0 inside; the else branch uses rounds as its
            // rotate distance.
            while (rounds-- > 0) {
                if (g >> (acc & 0x1f) != q) {
                    q ^= (g ^ v) - (Integer.bitCount(seed) ^ q);
                } else {
                    q = Integer.rotateLeft(acc, rounds & 0x1f) - (q << (q & 0x1f));
                }
            }

            // rotateLeft(q, 16) swaps the halves of q before g is added and acc is xored in.
            out[i] = Integer.rotateLeft(q, 16) + g ^ acc;
        }
        return out;
    }

    /**
     * Copies src into a new insertion-ordered map, renaming each key to prefix + key + a hex
     * suffix from the running mix, and converting each value with String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int reverseBytes = Integer.reverseBytes(seed);
        int q = 214919674;
        int g = reverseBytes ^ 0xccf69fa;

        Map<String, String> res = new LinkedHashMap<>();
        // A null src returns an empty map right away; a null prefix is treated as empty.
        if (src == null) return res;
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key also gets
            // prefixed.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t = g + q;
            int u = g - Integer.rotateRight(g, t & 0x1f);
            int w = seed ^ t;
            int z = u + u;
            int h = t - (w ^ z * 717);
            g = u + (Integer.highestOneBit(h) ^ q ^ z);
            // The key's hash sets a rotation distance here and feeds q in the else branch, so each
            // key steers its own suffix.
            if (Integer.rotateRight(g, kh & 0x1f) <= h) {
                q ^= h - q;
                int base = seed;
                h += (base | q) ^ q & 0x1b8 ^ h * base;
            } else {
                q = h - g - (kh ^ h);
            }

            // Four rounds. h ^ h is zero, so the test compares 0 with g and picks the branch by
            // g's sign.
            int rounds = 4;
            while (rounds-- > 0) {
                int same = h ^ h;
                if (same >= g) {
                    h ^= same ^ (Integer.bitCount(g) ^ q);
                } else {
                    q ^= (q << (g & 0x1f)) + (Integer.reverse(g) ^ q);
                }
            }

            int tail = h + seed * h;
            // toHexString prints the full 32 bits unsigned, from 1 to 8 digits. Because state
            // carries between entries, suffixes depend on iteration order, and a key that repeats
            // replaces the earlier entry.
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(q, 29) + g ^ tail), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Hashes up to 64 chars from last to first. extra is xored with seed into q, while h starts
     * from a constant.
     */
    public int hashStringWithSeed(String s, int extra) {
        int q = extra ^ seed;
        int bitCount = Integer.bitCount(q);
        int h = 214919549;
        int g = bitCount ^ 0xccf697d;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks the capped prefix backwards, so the same chars in a
            // different order hash differently.
            char c = s.charAt((len - 1) - i);

            h -= (h + h) * 237 + (h + c) * 871;
            int base = seed;
            q ^= h - base ^ ((g | h) ^ g & 0x226);

            // Subtraction binds tighter than &, so this is (h - base) & 3, a selector from 0 to 3.
            int selector = h - base & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector == 2) {
                        q -= g ^ c;
                    } else {
                        base = (q | g) ^ q & 0x362;
                        h -= base;
                    }
                } else {
                    h -= base;
                }
            } else {
                h += Integer.rotateRight(q, h & 0x1f) ^ (Integer.highestOneBit(seed) ^ q);
            }

            // The char sets an unsigned shift distance here, so its low five bits affect g as well
            // as h.
            g += Integer.rotateLeft(q, seed & 0x1f) - (q >>> (c & 0x1f));
        }
        return Integer.rotateLeft(h, 23) - g ^ q;
    }

    /**
     * Derives p, h and r from left, right and seed, runs Euclid on offset magnitudes, and xors the
     * gcd with a mixed int.
     */
    public long gcdMix(int left, int right) {
        int x = left ^ right ^ seed;
        Integer.reverseBytes(x);
        int p = x + Integer.rotateLeft(214919534, x & 0x1f);
        Integer.bitCount(seed);
        int r = (214919534 + left) * 835;
        int h = 214919534 + ((p + left) * 143 ^ Integer.rotateRight(r, seed & 0x1f));

        int t = 4;
        // Four rounds with t from 3 down to 0; each feeds p into r and then updates p from itself
        // and h.
        while (t-- > 0) {
            r -= p >>> (r & 0x1f) ^ (seed + p) * 311;
            p += p >>> (h & 0x1f) ^ ((p | p) ^ p & 0x1e3);
        }

        // Both operands are at least 1 because each adds 1 to 256 to a widened absolute value;
        // Integer.MIN_VALUE becomes 2147483648 instead of overflowing.
        long mound = Math.abs((long) left) + (p & 0xFF) + 1;
        long madn  = Math.abs((long) right) + (h & 0xFF) + 1;

        // Euclid's loop ends with the gcd in mound once madn reaches zero.
        while (madn != 0) {
            long tmp = mound % madn;
            mound = madn;
            madn = tmp;
        }

        // The int on the right is sign-extended before xoring with the gcd; note that - binds
        // tighter than ^.
        return mound ^ (p ^ Integer.rotateLeft(h, 24) - r);
    }

    /**
     * Scrambles up to 32 ints position by position with a third schedule; the input enters only
     * through a shift distance and the branch it affects.
     */
    public int[] scrambleIntsSecond(int[] in) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214919021;
        int g = bitCount ^ 0xccf676d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = g + (Integer.lowestOneBit(g) ^ q);
            int sq = acc * acc;
            g = t + (q ^ t);
            int base = seed;
            acc = sq - (sq + base);
            int u = q - (acc - q + (acc + q));
            // The test mixes u with seed; its outcome decides whether v shifts u into q and
            // whether g is squared.
            if (((u | base) ^ u & 0x1b0) < g) {
                q = u ^ u - acc + (u << (v & 0x1f));
                g *= g;
            } else {
                q = u & 0x172 ^ (u | u);
            }
            Integer.lowestOneBit(base);
            // Four rounds that subtract terms built from acc and g's lowest set bit from g.
            for (int k = 0; k < 4; k++) {
                g -= (Integer.lowestOneBit(g) ^ acc) + (Integer.reverse(acc) ^ acc);
            }

            out[i] = Integer.rotateLeft(q, 4) - g ^ acc;
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a 5-bit hex suffix; here the item hash
     * enters inside the two rounds.
     */
    public Map<String, Integer> countStringsSalted(String[] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214919684;
        int g = bitCount ^ 0xccf6a04;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int hc = (items[i] == null) ? 0 : items[i].hashCode();

            q ^= acc - acc + (g + q) * 867;
            int t = acc ^ seed + g;
            g += (g | q) ^ g & 0x245;
            acc = t - (t << (g & 0x1f));

            int rounds = 2;
            // Runs twice; hc is added into q only on the iterations where the g test succeeds.
            do {
                if ((Integer.lowestOneBit(g) ^ g) > q) {
                    q += Integer.rotateRight(g, q & 0x1f) ^ acc + hc;
                } else {
                    acc = (acc + g) * 405;
                }
            } while (--rounds > 0);

            // The suffix comes from five low bits, so keys can merge as in countStrings.
            String k = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(q, 1) ^ acc ^ g) & 0x1f);
            Integer prev = out.get(k);
            int newVal = (prev == null ? 1 : prev + 1);
            out.put(k, newVal);
        }
        return out;
    }

    /**
     * A variant of gcdHash whose gcd operands are offset by bytes of t and w instead of fixed
     * values.
     */
    public long gcdHashAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int reverse = Integer.reverse(x);
        int q = 214919590;
        int g = reverse ^ 0xccf69a6;
        // The test holds only when the bit-reversed x is zero, which happens when x itself is
        // zero.
        if ((Integer.reverse(x) ^ x) == x) {
            q = (x | g) ^ x & 0x120;
            x = Integer.bitCount(a) ^ q;
        } else {
            g += Integer.bitCount(a) ^ 0xccf69a6;
        }
        int acc = seed;
        int t = x + (g + acc) * 573;
        // Two low bits of g times a give a selector from 0 to 3, choosing how t or q changes.
        int selector = g * a & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        q ^= (q | acc) ^ q & 0x13d;
                    } else {
                        t = Integer.reverseBytes(acc) ^ q;
                    }
                } else {
                    t += Integer.rotateLeft(t, t & 0x1f);
                }
            } else {
                t ^= Integer.reverseBytes(g);
            }
        } else {
            Integer.rotateLeft(q, acc & 0x1f);
        }
        int u = Integer.bitCount(seed) ^ q;
        int w = (seed | t) ^ t & 0x2f3;
        int z = u + ((t + u) * 843 - (u ^ u));

        // PGCD d'Euclide
        long g1 = Math.abs((long) a) + (t & 0xff) + 1L;
        // Each operand is a widened absolute value plus 1 to 256, so both are at least 1 and the
        // gcd loop ends.
        long g2 = Math.abs((long) b) + (w & 0xff) + 1L;
        while (g2 != 0) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }

        // The gcd is xored with a sign-extended int built from t, the rotated w and z.
        return g1 ^ (t ^ Integer.rotateLeft(w, 26) ^ z);
    }

    /**
     * Distributes weights of 1 to 4 over 9 buckets, one weight per char of the first 64; a null
     * string gives all zeros.
     */
    public int[] histogramNine(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int q = 214919466;
        int g = reverse ^ 0xccf692a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            acc -= (Integer.reverseBytes(acc) ^ q) - (acc ^ g);
            int t = g ^ (acc + g) * 111;
            // The selector comes from q xored with its byte-reversed self, keeping the low two
            // bits.
            int selector = (Integer.reverseBytes(q) ^ q) & 3;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    if (selector == 2) {
                        q = seed ^ t;
                    } else if (selector != 3) {
                        t ^= acc * acc - (t - seed);
                    } else {
                        delta = (seed + q) * 577 + ((acc | q) ^ acc & 0x2d);
                        t += delta;
                    }
                } else {
                    delta = Integer.rotateRight(acc, seed & 0x1f) ^ Integer.rotateLeft(q, acc & 0x1f);
                    t += delta;
                }
            } else {
                q -= c ^ t;
            }
            int u;
            // Compares q - t with t using wrapping arithmetic; the branch decides how u and acc
            // are built.
            if (q - t <= t) {
                int base = seed;
                u = t ^ base ^ t;
                acc = ((acc | base) ^ acc & 0x244) + (acc + t);
            } else {
                u = t - (t - seed - ((acc | q) ^ acc & 0x3bf));
            }
            q += acc - seed;
            g = u - (Integer.lowestOneBit(u) ^ acc);
            // Clearing the sign bit keeps the index in 0..8.
            buckets[((Integer.rotateLeft(q, 14) + g ^ acc) & 0x7fffffff) % 9] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 by 16 cells row by row into a packed long, with three inner rounds per cell.
     */
    public long hashMatrixCells(int[][] m) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214918916;
        int g = bitCount ^ 0xccf6704;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            int cols = (row == null) ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int base = seed;
                int accOr = acc | acc;
                int t = g - (((g | base) ^ g & 0x196) + (acc & 0xe5 ^ accOr));
                int u = acc ^ (acc & 0x3e2 ^ accOr);
                // t ^ (t ^ v) equals v, so g takes the cell value directly.
                g = t ^ (t ^ v);
                acc = (Integer.highestOneBit(base) ^ u) - ((g | v) ^ g & 0x3bc) ^ u;
                int rounds = 3;
                // Runs with rounds 3, 2 and 1, which also enter the test through g | rounds.
                do {
                    if (((g | rounds) ^ g & 0x304) < q) {
                        g += (g | v) ^ g & 9;
                    } else {
                        q ^= q - q + (q << (q & 0x1f));
                    }
                } while (--rounds > 0);
            }
        }
        return ((long) (Integer.rotateLeft(q, 29) + g ^ acc) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Produces a list of up to 64 packed longs, each carrying forward q and g. count sets both the
     * length and, xored with seed, the start value of g.
     */
    public List<Long> generateSequence(int count) {
        int reverseBytes = Integer.reverseBytes(seed ^ count);
        int q = 214918941;
        int g = reverseBytes ^ 0xccf671d;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0..64: for example, -5 gives an empty list and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 3; k++) {}
            // acc is reset to seed on each iteration, so only q and g carry state between entries.
            int acc = seed;
            int t = q * acc;
            q ^= (Integer.lowestOneBit(acc) ^ q) + (t << (g & 0x1f));
            int u = g + ((Integer.bitCount(t) ^ g) - g * q);
            g = u ^ ((q | u) ^ q & 0x4e);
            // The shift binds tighter than & and ^, so this packs the fold into the high word and
            // unsigned q into the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(q, 21) ^ t ^ g) << 32 ^ q & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes up to 32 longs, last to first, into one packed long.
     */
    public long hashLongsMix(long[] arr) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int q = 214919099;
        int g = reverse ^ 0xccf67bb;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            q = acc ^ acc ^ ((acc | acc) ^ acc & 0x33e);
            g ^= Integer.reverse(g) ^ q;

            // Three rounds with t at 2, 1 and 0 inside the body; lo reaches q only through the
            // first branch.
            for (int t = 3; t-- > 0; ) {
                if (((g | g) ^ g & 0x203) >= acc) {
                    q += g - g + g * lo;
                } else {
                    acc ^= q >>> (t & 0x1f);
                }
            }
        }
        // The fold goes into the high word and unsigned q into the low word.
        return ((long) (Integer.rotateLeft(q, 12) + g ^ acc) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /** Sommes préfixes des valeurs hachées. */
    public long[] prefixHashes(int[] nums) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int q = 214918987;
        int g = reverseBytes ^ 0xccf674b;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        // total sums every packed word, with long addition wrapping silently, so out[i] holds the
        // sum of words 0 through i.
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int t = q - ((q + acc) * 125 + (acc >>> (acc & 0x1f)));
            // The test holds exactly when v is zero, so zero inputs take their own update path.
            if ((acc ^ v) == acc) {
                g -= g + v;
                acc ^= g ^ v;
            } else {
                acc -= Integer.rotateRight(t, g & 0x1f) + Integer.rotateRight(g, seed & 0x1f);
            }
            int shift = acc & 0x1f;
            q = t + ((t >>> shift) + (g ^ t));
            int u = g - (acc >>> (q & 0x1f));
            int base = seed;
            int w = u - u * base;
            g = w + (w ^ base);
            // Addition binds tighter than &, so this is (g + g) & 3; since g + g is even, the
            // selector is only ever 0 or 2.
            int selector = g + g & 3;
            if (selector != 0) {
                if (selector != 1) {
                    g += (g >> (v & 0x1f)) + (q - acc);
                } else {
                    q -= Integer.rotateLeft(acc, shift) + Integer.rotateLeft(g, g & 0x1f);
                }
            } else {
                acc ^= acc - base;
            }

            // Precedence packs the word as (fold << 32) ^ (q & 0xffffffffL) before it is added to
            // total.
            total += (long) (Integer.rotateLeft(q, 10) + g ^ acc) << 32 ^ q & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Like splitReversed but returns a List and closes a piece when bits 1 and 2 of the derived
     * value are both zero, which happens less often.
     */
    public List<String> splitReversedList(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int q = 214919034;
        int g = reverse ^ 0xccf677a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Walks the first 64 chars backwards, so joining the pieces gives that prefix
            // reversed.
            char c = s.charAt(len - 1 - i);
            int t = q + (q ^ c);
            int u = g ^ (acc >> (t & 0x1f)) + Integer.rotateRight(g, g & 0x1f);
            int rounds = 4;
            do {
                // The product acc * u wraps, so the branch depends on the wrapped value.
                if (acc * u > acc) {
                    u ^= (acc + c) * 79 + u * t;
                } else {
                    t = (Integer.lowestOneBit(rounds) ^ acc) - (acc >> (u & 0x1f));
                }
            } while (--rounds > 0);
            q = t ^ acc * u;
            for (int k = 0; k < 3; k++) {
                u += ((q | u) ^ q & 0x2e4) + (acc + q);
                acc += u - k;
            }
            int w = u + (u - acc);
            g = w ^ Integer.rotateLeft(w, seed & 0x1f);
            builder = builder.append(c);
            if (((Integer.rotateLeft(q, 21) - g ^ acc) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the leftover chars as a final piece; no piece is ever empty.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * A third two-int mix; x also enters g and t directly, so swapping x and y generally changes
     * the result.
     */
    public int mixPairThird(int x, int y) {
        int h = y ^ x ^ seed;
        int g = (Integer.reverseBytes(h) ^ 0xccf679f) + (h + x) * 925;
        int t = (0xccf679f ^ (h ^ x) + 214919071 * x) + ((g | h) ^ g & 0x160);
        if (g + t >= x) {
            h += t - g;
            t += t << (h & 0x1f) ^ seed + g;
        } else {
            g -= ((x | g) ^ g & 0x38e) - Integer.rotateLeft(t, t & 0x1f);
        }
        int u = h + (g - h - (h + t) * 903);
        int rounds = 4;
        // Four rounds, each adding t and u into g and then folding g back into t.
        while (rounds-- > 0) {
            g += t + u + (seed ^ g);
            t ^= Integer.lowestOneBit(g) ^ g;
        }
        return Integer.rotateLeft(t, 14) ^ u ^ g;
    }

    /**
     * Groups up to 32 values, last to first, into buckets 0 to 4; each stored value is the input
     * xor g.
     */
    public Map<Integer, List<Integer>> groupIntsFiveAlt(int[] data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int q = 214919363;
        int g = reverse ^ 0xccf68c3;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            int t = (q + g) * 45;
            int rounds = 4;
            // Four rounds updating acc and t; the input is not used until q is set below.
            while (rounds-- > 0) {
                acc -= (g >>> (acc & 0x1f)) - ((g | acc) ^ g & 0x66);
                t -= t + g;
            }
            g = (g ^ t) - (Integer.lowestOneBit(t) ^ t);
            acc = acc + t + (g - t);
            q = t - (t + v - (t + g) * 615);
            // Clearing the sign bit keeps the bucket in 0..4; a bucket key appears only once an
            // element lands in it.
            int bucket = ((Integer.rotateLeft(q, 30) - g ^ acc) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ g));
        }
        return groups;
    }

    /**
     * Encodes the first 64 chars from last to first into printable chars from ' ' to '_'; the
     * output is the same length as the capped input, in reversed order.
     */
    public String encodeReversed(String s) {
        int acc = seed;
        Integer.bitCount(acc);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        int q = 214919080;
        for (int i = 0; i < len; i++) {
            // The output's first char comes from the input's last char within the capped prefix.
            char c = s.charAt(len - 1 - i);
            int t = Integer.rotateLeft(acc, acc & 0x1f) ^ (q ^ c);
            q ^= Integer.rotateRight(t, q & 0x1f) ^ q >>> (c & 0x1f);
            if (((t | c) ^ t & 0x23) < t) {
                int u = acc + Integer.rotateLeft(t, seed & 0x1f);
                acc = u + (u - t + (t >>> (t & 0x1f)));
            } else {
                q -= t - t ^ (t + c) * 939;
            }
            int w = t - (acc - c ^ (Integer.bitCount(t) ^ acc));
            // Six masked bits plus 32 keep each char in 32..95.
            builder.append((char) (((Integer.rotateLeft(q, 15) ^ acc ^ w) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int with seed through three rounds and a fold; v enters through h and again
     * through u.
     */
    public int mixIntAlt(int v) {
        int h = seed ^ v;
        int g = Integer.bitCount(h) ^ 0xccf696f;
        int q = 214919535 + 214919535 * g;
        int rounds = 3;
        // Runs three times, each time updating q from h and then h from q.
        do {
            q -= q - h - ((seed | q) ^ q & 0x52);
            h += h + q ^ (Integer.highestOneBit(g) ^ h);
        } while (--rounds > 0);
        int t = h + (seed + h + (q ^ h));
        int u = v ^ g;
        // u - u is 0, so the rotation is applied to q itself.
        return Integer.rotateLeft(q - (u - u), 7) ^ t ^ g;
    }

    /**
     * Groups up to 32 values, last to first, into buckets 0 to 13; each stored value is g ^ v from
     * the last inner round.
     */
    public Map<Integer, List<Integer>> groupIntsFourteen(int[] data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int q = 214919770;
        int g = reverseBytes ^ 0xccf6a5a;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            acc ^= Integer.reverse(seed) ^ q ^ Integer.rotateLeft(q, g & 0x1f);
            int base = seed;
            g += q - base - ((base | q) ^ q & 0x342);
            int rounds = 3;
            int t;
            // Three rounds; after the loop, t keeps the g ^ v computed in its final round.
            do {
                t = g ^ v;
                q -= acc * g + t;
                acc ^= (g ^ q) + ((seed | acc) ^ acc & 0x40);
            } while (--rounds > 0);
            q = (g | acc) ^ g & 0x2ff ^ t;
            // Clearing the sign bit keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(q, 5) + g ^ acc) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(t));
        }
        return groups;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a 5-bit hex suffix; the item hash enters
     * through a comparison and a rotation distance.
     */
    public Map<String, Integer> countStringsRotated(String[] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214919160;
        int g = bitCount ^ 0xccf67f8;

        int len = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int hc = (items[i] == null) ? 0 : items[i].hashCode();

            int t = acc ^ (seed ^ g);
            // Wrapping g * q is compared with the item hash, and that comparison picks how acc is
            // rebuilt.
            if (g * q != hc) {
                acc = t + t;
                q += q;
            } else {
                acc = (t + t) * 323 ^ q + g;
            }
            int rounds = 2;
            while (rounds-- > 0) {
                if (((acc | q) ^ acc & 0x381) <= g) {
                    g = g ^ Integer.bitCount(seed) ^ g - acc;
                } else {
                    acc += ((seed | acc) ^ acc & 0x35d) - q * acc;
                }
            }
            q = acc - seed;
            int rotateRight = Integer.rotateRight(q, hc & 0x1f);
            g = (seed ^ acc) + rotateRight * q - (q - q);

            // Suffixes are 1 or 2 hex digits, so different items can share a key and a count.
            String key = (items[i] == null ? "" : items[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(q, 30) + g ^ acc) & 0x1f);

            Integer prev = out.get(key);
            int newVal = (prev == null ? 1 : prev + 1);
            out.put(key, newVal);
        }
        return out;
    }

    /**
     * Distributes weights of 1 to 4 over 7 buckets, walking the first 64 chars from last to first.
     */
    public int[] histogramSeven(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214918969;
        int g = bitCount ^ 0xccf6739;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = q + ((acc + q) * 247 + q * c);
            int rounds = 1;
            while (rounds-- > 0) {
                int base = seed;
                t ^= (t + base) * 773 + (t ^ base);
                g = base ^ t;
            }
            int u = g ^ (seed ^ t);
            int w;
            // A signed compare of rotated acc picks between two ways of deriving w.
            if (Integer.rotateLeft(acc, u & 0x1f) >= 23) {
                int z = u ^ (u * acc ^ (acc + u) * 215);
                w = z + Integer.rotateLeft(z, t & 0x1f);
            } else {
                w = u ^ t - acc - (seed ^ t);
            }
            q = t + (t - acc);
            g = w - ((q >>> (w & 0x1f)) - (c + w) * 71);
            // Clearing the sign bit keeps the index in 0..6.
            buckets[((Integer.rotateLeft(q, 22) - g ^ acc) & 0x7fffffff) % 7] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Encodes the first 64 chars from last to first into printable chars from ' ' to '_', one
     * output char per input char.
     */
    public String encodeReversedAlt(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int q = 214919473;
        int g = reverseBytes ^ 0xccf6931;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = acc ^ (Integer.highestOneBit(q) ^ q ^ g + acc);
            int rounds = 2;
            // Runs twice; each round updates either g or q.
            while (rounds-- > 0) {
                int base = seed;
                if (q >> (base & 0x1f) != 18) {
                    g = g + g ^ t >>> (q & 0x1f);
                } else {
                    q = (q | g) ^ g & 0x190 ^ (Integer.highestOneBit(base) ^ t);
                }
            }
            acc = (t ^ c) - (Integer.lowestOneBit(q) ^ q);
            q ^= Integer.rotateLeft(q, g & 0x1f);
            // Six masked bits plus 32 keep each char in 32..95.
            builder.append((char) (((Integer.rotateLeft(q, 19) ^ acc ^ g) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Groups up to 32 values, last to first, into buckets 0 to 7; each stored value is the input
     * xor g.
     */
    public Map<Integer, List<Integer>> groupIntsEight(int[] data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int q = 214918989;
        int g = reverseBytes ^ 0xccf674d;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            int t = g + (acc - seed - (acc + acc));
            acc ^= t;
            int u = t + Integer.rotateLeft(acc, t & 0x1f);
            q -= q << (q & 0x1f);
            // acc - u < acc compares wrapped ints, so overflow can flip the outcome.
            if (acc - u < acc) {
                q = q - ((Integer.bitCount(q) ^ acc) - (q ^ u)) ^ (acc ^ v);
            } else {
                acc -= Integer.rotateLeft(u, v & 0x1f);
            }
            if (acc > q) {
                q += Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                acc = Integer.rotateRight(acc, 0) + Integer.rotateLeft(u, q & 0x1f);
            }
            g = u - (Integer.reverseBytes(v) ^ q);
            // Clearing the sign bit keeps the bucket in 0..7; empty buckets never appear as keys.
            int bucket = ((Integer.rotateLeft(q, 25) + g ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ g));
        }
        return groups;
    }

    /**
     * Like prefixKeys, copies src into a new ordered map under prefix + key + hex suffix; a null
     * src gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> src, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 214919729;
        int g = bitCount ^ 0xccf6a31;

        Map<String, String> res = new LinkedHashMap<>();
        if (src == null) return res;
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t = g ^ acc + g;
            int base = seed;
            int u = acc ^ ((t + t) * 819 ^ q >>> (base & 0x1f));
            g = t - (u >> (base & 0x1f));
            acc = u + (g + u);
            // Two low bits of byte-reversed q xor g select one of four updates.
            int selector = (Integer.reverseBytes(q) ^ g) & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    q -= (q + g) * 657;
                } else if (selector == 2) {
                    acc += Integer.rotateRight(acc, acc & 0x1f) + (g ^ acc);
                } else if (selector != 3) {
                    q = q + seed ^ acc << (kh & 0x1f);
                } else {
                    delta = (acc | acc) ^ acc & 0x201;
                    g += delta;
                }
            } else {
                delta = (seed + acc) * 37;
                g += delta;
            }

            // The suffix is printed unsigned in 1 to 8 hex digits; because state carries between
            // entries, it depends on iteration order, and colliding keys keep only the last value.
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(q, 8) ^ acc ^ g), String.valueOf(e.getValue()));
        }
        return res;
    }
}
