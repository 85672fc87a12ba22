/*
 * Seeded integer mixing over small inputs. Each public method starts from the seed field and its
 * own constants, then walks a capped prefix of its input: 32 array or list elements, 16 rows by 16
 * columns, 64 characters, or 64 generated values. It folds each element into a few local int words
 * and turns the final words into an int, long, string, array, list or map. Null inputs are handled
 * as empty. All working state lives in locals rebuilt on every call, so one call leaves nothing
 * behind for the next. Several long results pack a mixed word into the high 32 bits and an
 * accumulator into the low 32, and four of the two-int methods end with Euclid's gcd on adjusted
 * magnitudes.
 */
package hashing17;

import app.hash93.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-mixing routines over small bounded inputs (at most 32 array elements,
 * 16x16 matrix cells or 64 characters are read).
 */
public final class MixHasher3 {

    /**
     * Every method reads this field and none assigns it, so for a fixed seed each method depends
     * only on its arguments (mixDerived also depends on HashMixer4.mixIntPair). Changing it changes every
     * result for the same input.
     */
    public int seed = 438261;

    public final long salt;

    public MixHasher3() {
        salt = 425767482L;
    }

    /**
     * Returns the index of the last position, among the first 32 elements, whose running check
     * value equals q, or -1 when none does. Because h, tag and key carry over from one element to
     * the next, whether position i matches depends on every earlier element as well as on arr[i].
     */
    public int indexOfMatch(int[] arr, int q) {
        int key = seed ^ q;
        int h = 425767654;
        int tag = Integer.reverseBytes(key) ^ 0x1960b2e6;
        // A null array counts as length 0 and only the first 32 elements are read, so the result
        // is between -1 and 31.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h -= tag - seed;
            tag ^= h >>> (key & 0x1f);
            // The counter is tested and then decremented, so the body runs twice, with r equal to
            // 1 and then 0.
            for (int r = 2; r-- > 0;) {
                if ((tag ^ h) != r) {
                    h ^= tag + h;
                } else {
                    key -= Integer.rotateLeft(key, r & 0x1f) + (seed ^ key);
                }
            }
            for (int k = 0; k < 2; k++) {
                h -= (key + v) * 921;
                tag = Integer.lowestOneBit(tag) ^ h;
            }
            key = key ^ Integer.highestOneBit(seed) ^ Integer.rotateRight(h, seed & 0x1f);
            // Java's precedence makes this (rotateLeft(h, 16) - tag) ^ key; there is no break, so
            // a later match replaces an earlier one.
            if ((Integer.rotateLeft(h, 16) - tag ^ key) == q) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps one int to another using only number and seed. base is built from constants alone, so
     * it is the same on every call, and the low two bits of base - h pick one of three
     * adjustments.
     */
    public int mixInt(int number) {
        int key = Integer.reverseBytes(seed ^ number) ^ 0x1960b242;
        int base = Integer.reverseBytes(425767490) ^ 0x1960b242;
        int h = 425767490 + Integer.rotateLeft(key, number & 0x1f);
        // Subtraction binds tighter than &, so the selector is (base - h) & 3. Case 0 works out to
        // h = key, case 1 to h += base - number because base ^ base is 0, and selectors 2 and 3
        // share the default.
        switch (base - h & 3) {
            case 0:
                h -= h - key;
                break;
            case 1:
                h += base - number ^ (base ^ base);
                break;
            default:
                key = base * number;
        }
        // The shift amount is the low five bits of h itself and >>> fills with zeros, so a
        // negative h gives a non-negative value unless the amount is 0.
        int tail = key + base - (h >>> (h & 0x1f));
        // Grouped as rotateLeft((rotateLeft(base, seed & 0x1f) + rotateRight(h, base & 0x1f)) ^ h,
        // 19), minus tail, then xor base.
        return Integer.rotateLeft(Integer.rotateLeft(base, seed & 0x1f) + Integer.rotateRight(h, base & 0x1f) ^ h, 19) - tail
                ^ base;
    }

    /**
     * Mixes s, t and seed into a, e and hi. It then returns the gcd of two positive values built
     * from |s|, |t| and the low bytes of a and e, xored with one more mixed int.
     */
    public long pairHash(int s, int t) {
        int key = s ^ t ^ seed;
        int e = 425767610;
        int b = Integer.reverseBytes(key) ^ 0x1960b2ba;
        int lo = key - (b - key);
        int hi = b + Integer.rotateRight(b, s & 0x1f);
        // Since lo ^ (x ^ lo) equals x, a is the set-bit count of hi, a value from 0 to 32.
        int a = lo ^ (Integer.bitCount(hi) ^ lo);
        // & binds tighter than ^, so the test is ((hi | 0x1960b2ba) ^ (hi & 0x29)) >= hi as a
        // signed comparison; only one of hi and e changes here.
        if (((hi | 0x1960b2ba) ^ hi & 0x29) >= hi) {
            hi ^= hi * hi - (a << 26);
        } else {
            e = 0x1960b2ba ^ ((a | hi) ^ a & 0x2b3) + (hi + hi);
        }

        // Starting at 1 with a post-decrement, this loop runs exactly once, with i equal to 0.
        for (int i = 1; i-- > 0;) {
            int shift = e & 0x1f;
            if (Integer.rotateLeft(hi, shift) != e) {
                a -= hi << shift ^ (a + a) * 99;
            } else {
                e += (seed + a) * 975 + Integer.rotateRight(e, shift);
            }
        }

        // Euclid's algorithm over the adjusted inputs
        long k1 = Math.abs((long) s) + (a & 0xff) + 1L;
        // Both operands are formed in long arithmetic, so Math.abs of Integer.MIN_VALUE gives
        // 2147483648 instead of overflowing, and the + 1 keeps each at least 1. For example, |s| =
        // 3 with low byte 1 gives k1 = 5, and |t| = 8 with low byte 1 gives k2 = 10. The loop then
        // steps (5, 10) to (10, 5) to (5, 0) and yields 5.
        long k2 = Math.abs((long) t) + (e & 0xff) + 1L;
        while (k2 != 0) {
            long temp = k1;
            k1 = k2;
            k2 = temp % k2;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mixed value
        // sets the high 32 bits of the result, which are 0 in k1.
        return k1 ^ (a ^ Integer.rotateLeft(e, 9) - hi);
    }

    /**
     * Produces one output int per input element, at most 32. arr[i] only steers which switch case
     * runs, by rotating h. a, c and h carry state between elements, so each output also depends on
     * every earlier element.
     */
    public int[] scrambleArray(int[] arr) {
        int a = seed;
        int h = 425768343;
        int c = Integer.bitCount(a) ^ 0x1960b597;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            switch (Integer.rotateLeft(h, arr[i] & 0x1f) & 3) {
                case 0:
                    h += ((seed | a) ^ a & 0x290) + (a - c);
                    break;
                case 1:
                    a ^= (a + c) * 189;
                    break;
                case 2:
                    c = Integer.rotateLeft(c, a & 0x1f);
                    break;
                case 3:
                    a = h | c;
                    a ^= h & 0x121;
                    break;
                default:
                    a += c - seed;
            }
            int mixed = h ^ (c ^ h ^ (c + h) * 641);
            // Precedence groups the right side as (a - a) ^ (c * c), which is c * c, so c becomes
            // c - c * c with int wraparound.
            c -= a - a ^ c * c;
            // Four rounds with r counting 3, 2, 1, 0; r is added into mixed each round, so the
            // rounds are not interchangeable.
            for (int r = 4; r-- > 0;) {
                a -= (a | mixed) ^ a & 0x12c;
                mixed ^= a + r + (a + mixed) * 963;
            }
            // a is shifted with >>> (zero fill) and mixed with >> (sign fill), each by a five-bit
            // amount taken from a and c.
            h = mixed ^ (a >>> (a & 0x1f) ^ mixed >> (c & 0x1f));
            out[i] = Integer.rotateLeft(h, 18) ^ a ^ c;
        }
        return out;
    }

    /**
     * Builds up to 32 derived ints from the seeded state, one per input position, then
     * insertion-sorts them in place; asc selects which comparison decides when an element is
     * shifted right.
     */
    public int[] sortIntsCopy(int[] arr, boolean asc) {
        int t = seed;
        int h = 425767668;
        int z = Integer.reverseBytes(t) ^ 0x1960b2f4;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Three xors with the same value leave h xored with seed ^ z exactly once.
            for (int k = 0; k < 3; k++) {
                h ^= seed ^ z;
            }
            t = t + (h >>> (z & 0x1f)) + (Integer.bitCount(h) ^ h);
            z -= (t + z) * 49 + seed * h;
            out[i] = Integer.rotateLeft(h, 7) - z ^ t;
        }
        // The strict comparison never moves an element past an equal one, so equal values keep
        // their relative order; at 32 elements the quadratic cost stays small.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes t, q and seed through one of four switch adjustments. It then returns the gcd of
     * values built from |t|, |q| and the low bytes of folded and h, xored with a final mixed int.
     */
    public long combineLong(int t, int q) {
        int key = t ^ q ^ seed;
        int base = Integer.reverseBytes(key) ^ 0x1960b398;
        // This equals base * 425767833 in wrapping int arithmetic.
        int scaled = base + base * 425767832;
        int offset = 425767832 - (scaled & 0x28a ^ (scaled | seed));
        int h = key - offset - (offset ^ seed) ^ offset;
        int diff = Integer.rotateRight(h, seed & 0x1f) - (key ^ seed);
        // Multiplication binds tighter than &, so the selector is (h * seed) & 3, giving cases 0
        // to 2 or the default for 3.
        switch (h * seed & 3) {
            case 0:
                key += Integer.rotateLeft(key, seed & 0x1f);
                break;
            case 1:
                h -= key >> (seed & 0x1f);
                break;
            case 2:
                key += key * diff;
                break;
            default:
                h ^= (key + diff) * 401;
        }
        int shift = key & 0x1f;
        // Read as key ^ (rotateLeft(h, shift) - (key << shift)), with both shifts using the same
        // five-bit amount.
        int folded = key ^ Integer.rotateLeft(h, shift) - (key << shift);

        // Euclid's algorithm over the adjusted inputs
        long k1 = Math.abs((long) t) + (folded & 0xff) + 1L;
        // As in pairHash, long arithmetic and the + 1 keep both operands at least 1, so the loop
        // never takes a remainder by 0 and ends with k1 >= 1.
        long k2 = Math.abs((long) q) + (h & 0xff) + 1L;
        while (k2 != 0) {
            long temp = k1;
            k1 = k2;
            k2 = temp % k2;
        }
        return k1 ^ (folded ^ Integer.rotateLeft(h, 13) - diff);
    }

    /**
     * Folds up to 32 longs, in array order, into the three int words a, z and h and packs them
     * into one long. A null or empty array returns the packing of the starting words.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int z = 425768158;
        int h = Integer.reverseBytes(a) ^ 0x1960b4de;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long x = arr[i];
            // Each 64-bit element is folded to 32 bits by xoring its high and low halves:
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int v = (int) (x ^ x >>> 32);
            int sum = h + a + z + ((z | v) ^ z & 0x17);
            // The selector is (z - seed) & 3, using z as the previous element left it; selectors 2
            // and 3 share the default.
            switch (z - seed & 3) {
                case 0:
                    h = sum ^ Integer.rotateLeft(a, v & 0x1f) + Integer.rotateRight(z, sum & 0x1f);
                    break;
                case 1:
                    h = sum + sum;
                    break;
                default:
                    h = sum - (a >>> (sum & 0x1f));
            }
            z += (Integer.reverse(v) ^ h) - (z + v);
            a = (a ^ Integer.bitCount(v)) + (h << (a & 0x1f));
        }
        // (long) int << 32 puts the mixed word in the high half, and z & 0xffffffffL zero-extends
        // z into the low half, so the xor simply joins them. A high word of 1 and z = -1 give
        // 0x00000001FFFFFFFFL, and the other long digests use the same layout.
        return (long) (Integer.rotateLeft(z, 24) - h ^ a) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Derives one int per input position, at most 32, from h, c and the element, then
     * insertion-sorts them in place with the same strict, stable comparison as sortIntsCopy.
     */
    public int[] sortIntsInsertion(int[] arr, boolean asc) {
        int h = 425768388;
        int c = Integer.reverseBytes(seed) ^ 0x1960b5c4;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] y = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int k = seed;
            // Grouped as (h >>> (k & 0x1f)) - ((h | k) ^ (h & 0x98)), where k is seed for every
            // element.
            int x = (h >>> (k & 0x1f)) - ((h | k) ^ h & 0x98);
            switch ((h ^ v) & 3) {
                case 0:
                    Integer.rotateLeft(h, k & 0x1f);
                    break;
                case 1:
                    x += v + x - (c << (x & 0x1f));
                    break;
                case 2:
                    h -= (h | h) ^ h & 0x285;
                    break;
                default:
                    x -= Integer.reverse(k) ^ x;
            }
            // c is rebuilt from x for each element, so the previous c is read only by case 1 of
            // the switch.
            c = seed + x;
            h -= x + x;
            y[i] = Integer.rotateLeft(h, 14) ^ x ^ c;
        }

        for (int i = 1; i < n; i++) {
            int val = y[i];
            int j = i - 1;
            while (j >= 0 && (asc ? y[j] < val : y[j] > val)) {
                y[j + 1] = y[j];
                j--;
            }
            y[j + 1] = val;
        }
        return y;
    }

    /**
     * Walks at most 16 rows, row by row, and at most 16 columns within each row. Rows may differ
     * in length, and a null row is skipped without touching the state.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int h = 425767939;
        int key = Integer.reverseBytes(a) ^ 0x1960b403;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // Each pass assigns the same value, so h ends as seed ^ key; the h left by the
                // previous cell is replaced here, and only a and key carry across cells.
                for (int k = 0; k < 3; k++) {
                    h = seed ^ key;
                }
                int mixed = h ^ Integer.lowestOneBit(a) ^ (a + key) * 475;
                // mixed - mixed is 0, so this reduces to a -= key - v, which is where the cell
                // value enters.
                a -= mixed - mixed + (key - v);
                h = mixed - ((Integer.reverse(key) ^ key) + (Integer.reverse(a) ^ mixed));
                // key becomes key * (key + 1), wrapping as an int.
                key += key * key;
            }
        }
        // The high word mixes h, a and key and the low word is h; an empty matrix packs the
        // starting words.
        return (long) (Integer.rotateLeft(h, 29) ^ a ^ key) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last position among the first 32 whose running check equals t, or -1. key, q and
     * aVal carry over, so earlier elements shape later checks.
     */
    public int findIndexOfHash(int[] y, int t) {
        int aVal = seed ^ t;
        int key = 425767767;
        int q = Integer.reverse(aVal) ^ 0x1960b357;

        int n = (y == null) ? 0 : Math.min(y.length, 32);

        int idx = -1;
        for (int j = 0; j < n; j++) {
            int v = y[j];
            key ^= Integer.highestOneBit(v) ^ q;
            Integer.reverseBytes(q);
            // (key | key) is key and aVal ^ aVal is 0, so q becomes key with the bits of 0x367
            // cleared.
            q = ((key | key) ^ key & 0x367) - (aVal ^ aVal);

            for (int i = 0; i < 4; i++) {
                // Four rounds with i from 0 to 3: when aVal rotated right by i equals i, key is
                // reset from aVal and the element; otherwise aVal is stirred by q and key.
                if (Integer.rotateRight(aVal, i & 0x1f) == i) {
                    key = (aVal + v) * 55 ^ (q ^ q);
                } else {
                    aVal ^= (Integer.lowestOneBit(i) ^ q) - Integer.rotateRight(q, key & 0x1f);
                }
            }
            if ((Integer.rotateLeft(key, 8) - q ^ aVal) == t) {
                idx = j;
            }
        }
        return idx;
    }

    /**
     * Derives one int per position, at most 32, from the seeded state, then orders them with
     * selection sort; asc chooses which comparison picks the value moved to position i.
     */
    public int[] selectionSortCopy(int[] y, boolean asc) {
        int a = seed;
        int h = 425768427;
        int key = Integer.bitCount(a) ^ 0x1960b5eb;

        int n = (y == null) ? 0 : Math.min(y.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int val = y[i];
            a -= key - h + (key & 0x38d ^ (h | key));
            int b = a >>> (a & 0x1f);
            // Grouped as (a ^ (a & 0x175)) ^ (seed * a), that is a with bits 0x175 cleared, xored
            // with seed * a.
            key = (a | a) ^ a & 0x175 ^ seed * a;
            int rounds = 4;
            // A do-while with a pre-decrement test, so the body runs four times.
            do {
                if (key << (b & 0x1f) == b) {
                    a = Integer.highestOneBit(a) ^ key;
                } else {
                    a += b >> (seed & 0x1f);
                }
            } while (--rounds > 0);
            h = b - (Integer.highestOneBit(seed) ^ b);
            arr[i] = Integer.rotateLeft(h, 6) - key ^ a;
        }

        for (int i = 0; i < n; i++) {
            int low = i;
            for (int j = i + 1; j < n; j++) {
                // Selection sort scans the unsorted tail for the extreme value and swaps it into
                // place. It is not stable, and when low stays at i the swap leaves the array
                // unchanged.
                if (asc ? arr[j] > arr[low] : arr[j] < arr[low]) {
                    low = j;
                }
            }

            int temp = arr[i];
            arr[i] = arr[low];
            arr[low] = temp;
        }
        return arr;
    }

    /**
     * Produces one output character per input character, reading s (capped at 64 characters) from
     * its last character to its first. Null is treated as empty and gives an empty string.
     */
    public String hashString(String s) {
        int t = seed;
        int aa = 425768272;
        int aVal = Integer.reverse(t) ^ 0x1960b550;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            aVal = aVal - (Integer.reverseBytes(aVal) ^ t) + (aa - c + seed * aa);
            // Two passes with r equal to 1 and then 0; each compares bitCount(seed) ^ t with aa as
            // signed ints.
            for (int r = 2; r-- > 0;) {
                if ((Integer.bitCount(seed) ^ t) > aa) {
                    aa += t - aa ^ ((aVal | aa) ^ aVal & 0x297);
                } else {
                    t -= Integer.reverseBytes(r) ^ t;
                }
            }
            aa -= Integer.rotateLeft(aVal, c & 0x1f) + (c ^ aVal);
            // The low six bits give 0 to 63, and adding 32 maps them onto character codes 32
            // (space) to 95 (underscore), so every output character is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(aa, 21) - aVal ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses the same packing as hashLongs but visits up to 32 elements from last to first. The high
     * word mixes acc, h and a, and the low word is acc.
     */
    public long hashLongsReversed(long[] arr) {
        int a = seed;
        int acc = 425768084;
        int h = Integer.bitCount(a) ^ 0x1960b494;

        int c = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < c; i++) {
            long x = arr[c - 1 - i];
            // The folded element's low five bits also serve as the shift amount used below.
            int k = (int) (x ^ x >>> 32);
            if (acc - 1 > 1) {
                acc += (seed + h) * 607;
            } else {
                Integer.highestOneBit(1);
            }
            int xored = seed ^ h;
            int shift = k & 0x1f;
            int diff = xored - Integer.rotateRight(h, shift);
            int blend = (Integer.lowestOneBit(seed) ^ acc) + (h + diff);
            // The ternary picks between a plain left shift by the element's shift and a rotation
            // by blend's own low bits, based on a signed comparison against diff.
            int folded = blend - (((seed | blend) ^ blend & 0x378) < diff
                    ? blend << shift
                    : Integer.rotateRight(blend, blend & 0x1f));
            a = k + folded + ((folded | diff) ^ folded & 0x2a2);
            h = (Integer.reverse(acc) ^ a) - (acc + acc) * 321 ^ folded - (a + a - (folded >>> (acc & 0x1f)));
        }
        return (long) (Integer.rotateLeft(acc, 22) - h ^ a) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps text, capped at 64 characters and read first to last, to the same printable range as
     * hashString; null gives an empty string.
     */
    public String hashText(String text) {
        int a = seed;
        int h = 425767812;
        int key = Integer.bitCount(a) ^ 0x1960b384;

        if (text == null) {
            text = "";
        }

        int chars = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < chars; i++) {
            char c = text.charAt(i);

            // Each pass sets h to -key and then adds a & ~0x63 to key. After four passes, h is the
            // negation of key as it stood before its last increment, and the incoming h is
            // replaced.
            for (int k = 0; k < 4; k++) {
                h -= h + key;
                key += (a | a) ^ a & 0x63;
            }

            int t;
            if (key >>> (key & 0x1f) <= h) {
                Integer.highestOneBit(a);
                t = (key ^ a) + a * key;
            } else {
                t = a - (Integer.reverse(seed) ^ a);
            }
            int u = t + (key + t) * 141;
            // The character enters here as (key + c) * 991; u and h both feed a for the next
            // character.
            h = u + key - (u ^ key) + (key + c) * 991;
            a = u - (u + h - (c ^ h));
            sb.append((char) (((Integer.rotateLeft(h, 29) - key ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts how often each tagged string occurs among the first 32 entries. The tag is the
     * trimmed string plus a hex tag of 0 to 1f from the running state. LinkedHashMap keeps keys in
     * first-seen order, and a null array gives an empty map.
     */
    public Map<String, Integer> countHashedStrings(String[] array) {
        int seedVal = seed;
        int aBase = 425767748;
        int n = Integer.bitCount(seedVal) ^ 0x1960b344;

        int len = (array == null) ? 0 : Math.min(array.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = array[i];
            // A null entry hashes as 0 and contributes an empty string before its tag.
            int hc = s == null ? 0 : s.hashCode();

            // The entry's hash enters the state only here, so each tag depends on this entry and
            // on all earlier ones.
            int t = n - (((hc | aBase) ^ aBase & 0x2d2) + Integer.rotateRight(aBase, n & 0x1f));
            n = t ^ ((aBase | t) ^ aBase & 0x1e4);
            int u = seedVal + ((seedVal | n) ^ seedVal & 0x107);
            // u ^ (n ^ u) equals n, so seedVal takes n's value.
            seedVal = u ^ (n ^ u);
            int rounds = 2;
            do {
                // The inner xor cancels to lowestOneBit(aBase) and n - n is 0, so each of the two
                // rounds sets aBase to its lowest set bit plus (seedVal ^ rounds), with rounds
                // equal to 2 and then 1.
                aBase = (aBase ^ (Integer.lowestOneBit(aBase) ^ aBase)) + ((seedVal ^ rounds) + (n - n));
            } while (--rounds > 0);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(aBase, 7) + n ^ seedVal) & 0x1f);
            Integer count = m.get(key);
            // A new key starts at 1, and putting an existing key again keeps its original position
            // in the LinkedHashMap.
            int updated = count == null ? 1 : count + 1;
            m.put(key, updated);
        }
        return m;
    }

    /**
     * Copies each entry of map, in its iteration order, into a new LinkedHashMap under prefix +
     * original key + a hex tag from the running state; values are turned into strings. A null map
     * gives an empty result and a null prefix is treated as empty.
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
        int m = seed;
        int acc = 425767495;
        int h = Integer.bitCount(m) ^ 0x1960b247;
        Map<String, String> result = new LinkedHashMap<>();

        if (map == null) {
            return result;
        }

        prefix = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {

            // String.valueOf turns a null key or value into the text "null", so such entries are
            // kept rather than skipped.
            String keyStr = String.valueOf(entry.getKey());

            int c = keyStr.hashCode();

            int t = h + (h ^ acc);
            int u = acc ^ (Integer.reverse(t) ^ acc);
            acc = (m + m) * 377 - (u >> (seed & 0x1f));
            // (t ^ c) is compared as a signed int, so every negative value also takes the first
            // branch.
            if ((t ^ c) <= 13) {
                m = m + ((Integer.highestOneBit(c) ^ m) - ((acc | m) ^ acc & 0x34)) - (acc + t) * 187;
            } else {
                t = (seed + m) * 93;
            }
            int rounds = 2;
            do {
                if (m - acc != rounds) {
                    t += (t + c) * 497 + (t - c);
                } else {
                    acc += (acc + rounds) * 171 + t * rounds;
                }
            } while (--rounds > 0);
            // t - t is 0, so m becomes -(seed + acc) * 249; h is then t xored with m shifted left
            // by m's own low five bits.
            m = t - t - (seed + acc) * 249;
            h = t ^ m << (m & 0x1f);

            String key = prefix + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 2) - h ^ m);
            // If two entries produce the same new key, the later value overwrites the earlier one
            // and the key keeps its first position.
            result.put(key, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds t, seed and up to 64 characters of s, read first to last, into value, aVal and idx and
     * combines them into one int. For a null or empty s, only the starting words are combined.
     */
    public int hashStringWith(String s, int t) {
        int aVal = t ^ seed;
        int value = 425768278;
        int idx = Integer.reverseBytes(aVal) ^ 0x1960b556;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        for (int z = 0; z < len; z++) {
            char c = s.charAt(z);
            int b1 = idx - ((Integer.lowestOneBit(seed) ^ aVal) + (idx + idx));
            // (value | value) ^ value & 0x369 reduces to value with bits 0x369 cleared.
            aVal -= (aVal >>> (aVal & 0x1f)) - ((value | value) ^ value & 0x369);
            value ^= Integer.rotateLeft(value, value & 0x1f);
            // The product wraps as an int, so the outcome is not simply whether value is
            // non-positive. The character enters aVal and b1 only in this first branch.
            if ((value + value) * 313 <= value) {
                b1 = value ^ c;
                aVal += Integer.bitCount(c) ^ value;
            } else {
                value -= b1 ^ value;
            }
            // This equals 2 * b1 - aVal, wrapping on overflow.
            idx = b1 - (aVal - b1);
        }
        return Integer.rotateLeft(value, 19) ^ aVal ^ idx;
    }

    /**
     * Produces one int per input element, at most 32. The element's low five bits set the shift
     * from h1 into h, and the element itself is subtracted into a; a, h and h1 carry state
     * forward.
     */
    public int[] rotateIntsCopy(int[] arr) {
        int h = seed;
        int a = 425767666;
        int h1 = Integer.reverse(h) ^ 0x1960b2f2;

        int b = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] r = new int[b];

        for (int z = 0; z < b; z++) {
            int v = arr[z];

            int x = Integer.rotateLeft(a, h1 & 0x1f);
            int t = Integer.reverseBytes(h) ^ h1 ^ x;
            for (int k = 2; k-- > 0;) {
                h1 += (Integer.highestOneBit(a) ^ t) - Integer.rotateLeft(a, t & 0x1f);
                t -= (a | k) ^ a & 0x2b9;
            }

            // (t ^ t) is 0, so z2 works out to a + ((t & 0x355) ^ (seed | t)).
            int z2 = a - ((t ^ t) - (t & 0x355 ^ (seed | t)));
            int rotated = Integer.rotateRight(h1, z2 & 0x1f);
            h = h1 >>> (v & 0x1f);
            a = z2 + (rotated + ((h1 | seed) ^ h1 & 0x3c8)) - (h1 - v ^ h >> (seed & 0x1f));

            r[z] = Integer.rotateLeft(a, 19) - h1 ^ h;
        }
        return r;
    }

    /**
     * Mixes s, t and seed into one int; s enters through z and also as the rotation amount of the
     * final folded term.
     */
    public int mixPairInt(int s, int t) {
        int z = t ^ s ^ seed;
        int a = Integer.bitCount(z) ^ 0x1960b265;

        int b;
        if (Integer.rotateLeft(a, a & 0x1f) >= 425767525) {
            z += Integer.highestOneBit(z) ^ a;
            b = 0x1960b265 ^ (425767525 << (seed & 0x1f)) + (a ^ z);
        } else {
            b = 425767525 + (Integer.lowestOneBit(z) ^ a ^ a - z);
        }
        int idx = 4;
        do {
            // b cancels out of a ^ b ^ (z ^ b), so each of the four rounds does z -= a ^ z and
            // then b += a + z.
            z -= a ^ b ^ (z ^ b);
            b += a + z + (a ^ a);
        } while (--idx > 0);

        int folded = a ^ (a + a ^ Integer.rotateRight(b, b & 0x1f));
        int tail = b + (((seed | folded) ^ folded & 0xec) + (z - z));

        // Because tail - tail is 0, precedence makes the third term tail ^ -(folded + s), rotated
        // left by 16.
        return Integer.rotateLeft(folded, s & 0x1f) ^ ((z | folded) ^ folded & 0x189)
                ^ Integer.rotateLeft(tail ^ tail - tail - (folded + s), 16) ^ folded;
    }

    /**
     * Digests up to 32 longs, in order, into acc, a and h and packs them as in hashLongs. A fresh
     * four-entry array of derived words is built for each element and folded into a.
     */
    public long mixLongs(long[] arr) {
        int a = seed;
        int acc = 425767944;
        int h = Integer.bitCount(a) ^ 0x1960b408;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int v = 0; v < n; v++) {
            long x = arr[v];
            int k = (int) (x ^ x >>> 32);
            int[] array = new int[4];
            int key = h - (a ^ seed);
            array[0] = a * seed;
            array[1] = acc - key;
            array[2] = (a + acc) * 69;
            array[3] = (seed + a) * 745;

            for (int q = 0; q < 4; q++) {
                a += acc + a - (array[q] ^ acc);
            }

            // The folded element k enters the state only through case 1, which runs when array[1],
            // that is acc - key, has low bits 01.
            switch (array[1] & 3) {
                case 0:
                    a = (seed + acc) * 23 ^ Integer.rotateRight(acc, key & 0x1f);
                    break;
                case 1:
                    key ^= k ^ acc;
                    break;
                default:
                    acc ^= a + a;
            }

            h = key ^ ((key + a) * 33 ^ ((a | acc) ^ a & 0x390));
            int rotated = Integer.rotateLeft(a, h & 0x1f);
            a = rotated - (acc + rotated) * 555;
        }
        return (long) (Integer.rotateLeft(acc, 16) + h ^ a) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts trimmed strings tagged with a hex value from 0 to 1f, keeping first-seen order as
     * countHashedStrings does; the tag comes from acc, state and w, which carry across entries.
     */
    public Map<String, Integer> countTaggedStrings(String[] array) {
        int acc = 425767661;
        int state = Integer.bitCount(seed) ^ 0x1960b2ed;
        int len = (array == null) ? 0 : Math.min(array.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = array[i];
            int hc = s == null ? 0 : s.hashCode();
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            // Four rounds with r from 3 down to 0; each compares acc - state against r.
            for (int r = 4; r-- > 0;) {
                if (acc - state != r) {
                    acc ^= state - seed;
                } else {
                    rotated += Integer.rotateLeft(state, r & 0x1f);
                }
            }
            int shift = state & 0x1f;
            int t = rotated + acc - (state << shift);
            int u = acc ^ t << shift;
            int w = t << (seed & 0x1f) ^ t + u;
            int shift2 = u & 0x1f;
            acc = u + (Integer.rotateRight(w, shift2) - Integer.rotateLeft(u, shift2));
            // The entry's hash feeds the state only in cases 0 and 2 of this switch.
            switch ((seed + acc) * 439 & 3) {
                case 0:
                    state -= w << (hc & 0x1f);
                    break;
                case 1:
                    acc += w >> (w & 0x1f);
                    break;
                case 2:
                    acc -= (Integer.lowestOneBit(hc) ^ state) - (w ^ state);
                    break;
                case 3:
                    w -= w - state - ((w | w) ^ w & 0x120);
                    break;
                default:
                    state += ((state | acc) ^ state & 0x398) - (w + acc);
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 8) - state ^ w) & 0x1f);
            Integer count = m.get(key);
            int updated = count == null ? 1 : count + 1;
            m.put(key, updated);
        }
        return m;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |state| + 1. state
     * evolves from the low 32 bits of each value's IEEE bit pattern, and out has the length of the
     * capped input.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int acc = 425767742;
        int state = Integer.reverse(mix) ^ 0x1960b33e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // The int cast keeps only the low 32 bits of the bit pattern; 1.0 is
            // 0x3FF0000000000000L, so its bits value is 0.
            int bits = (int) Double.doubleToLongBits(values[k]);
            if ((((acc | state) ^ acc & 0xd0) & 3) == 1) {
                acc -= mix + state + (Integer.bitCount(seed) ^ acc);
            }
            int t = (state + bits) * 909;
            for (int j = 0; j < 2; j++) {
                // Two passes with j equal to 0 and 1; on pass 0 the test reduces to t <= 0, so
                // every non-positive t takes the first branch.
                if (t - j <= j) {
                    acc ^= ((state | bits) ^ state & 0x7f) - (t + t);
                } else {
                    state ^= state * t + (seed ^ t);
                }
            }
            mix = t + acc ^ ((bits | t) ^ t & 0x307);
            int u = acc ^ (acc ^ seed) + seed * acc;
            // >> keeps the sign, so a negative state stays negative and a positive one shrinks
            // toward 0.
            state >>= state & 0x1f;
            acc = u + (u - state);
            // Converting state to double before Math.abs avoids the int overflow at
            // Integer.MIN_VALUE, and the divisor is at least 1. NaN stays NaN, infinities stay
            // infinite, and a zero input gives zero with its sign.
            out[k] = values[k] * (((Integer.rotateLeft(acc, 25) ^ mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Folds q, seed and up to 64 characters of s, read first to last, into key, acc and state and
     * returns one int; null s is read as empty.
     */
    public int foldString(String s, int q) {
        int key = q ^ seed;
        int acc = 425767977;
        int state = Integer.bitCount(key) ^ 0x1960b429;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // acc - acc is 0, so t is acc minus key shifted left by seed's low five bits.
            int t = acc - (acc - acc + (key << (seed & 0x1f)));
            Integer.rotateLeft(state, t & 0x1f);
            // t does not change inside this loop, so the four rounds subtract 4 * (t >>> (seed &
            // 0x1f)) from key.
            for (int j = 0; j < 4; j++) {
                key -= t >>> (seed & 0x1f);
            }
            int u = t ^ c;
            state += Integer.rotateRight(state, u & 0x1f) ^ key - c;
            acc = u ^ Integer.lowestOneBit(seed) ^ Integer.rotateRight(state, c & 0x1f);
            // This signed comparison decides whether key or acc absorbs state for the next
            // character.
            if (key <= state) {
                key ^= state - c ^ acc * state;
            } else {
                acc += key + acc;
            }
        }
        return Integer.rotateLeft(acc, 2) - state ^ key;
    }

    /**
     * Like digestLongs, but visits up to 32 longs from last to first, folding each to 32 bits by
     * xoring its halves.
     */
    public long digestLongsReversed(long[] arr) {
        int mix = seed;
        int acc = 425767505;
        int state = Integer.reverseBytes(mix) ^ 0x1960b251;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[n - 1 - i];
            int v = (int) (x ^ x >>> 32);
            int shift = v & 0x1f;
            int t = mix + ((acc << shift) - (mix << (acc & 0x1f)));
            // This simplifies to acc += v + seed, which is where the element enters acc.
            acc -= acc - v - (seed + acc);
            int u = t + (state - t) + Integer.rotateLeft(acc, state & 0x1f);
            // The selector is (u * state) & 3; selectors 2 and 3 share the default.
            switch (u * state & 3) {
                case 0:
                    u += acc * acc ^ state >> shift;
                    break;
                case 1:
                    acc += (seed | u) ^ u & 0x77;
                    break;
                default:
                    u -= state * state;
            }
            mix = u - (state + state);
        }
        return (long) (Integer.rotateLeft(acc, 4) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes value through HashMixer4.mixIntPair on a new HashMixer4. It then mixes that result
     * with seed through four accumulator rounds and a four-way switch into one int.
     */
    public int mixDerived(int value) {
        int derived = new HashMixer4().mixIntPair(value);
        int key = seed ^ derived;
        int acc = 425767496;
        int state = Integer.reverse(key) ^ 0x1960b248;
        int t = state + (state - 425767496);
        for (int round = 0; round < 4; round++) {
            // The shift amount is acc's own low five bits, so each round depends on the acc the
            // previous round left.
            acc += (t << (acc & 0x1f)) - (Integer.bitCount(acc) ^ acc);
            key ^= t ^ t;
        }
        int u = acc - (acc + t) * 507;
        switch (Integer.rotateLeft(t, seed & 0x1f) & 3) {
            case 0:
                // This sets u to -key.
                u -= u + key;
                break;
            case 1:
                u += (Integer.highestOneBit(u) ^ t) - (t + derived) * 843;
                break;
            case 2:
                u ^= t ^ derived ^ u << (u & 0x1f);
                break;
            default:
                t -= Integer.rotateLeft(key, u & 0x1f) ^ key + u;
        }
        int w = key - (derived ^ t ^ u + key);
        return Integer.rotateLeft(t * w, 1) ^ w ^ t;
    }

    /**
     * Mixes s, t and seed into one int over two rounds of acc and key; s also enters through its
     * bit count and as the final rotation amount.
     */
    public int blendInts(int s, int t) {
        int key = t ^ s ^ seed;
        int base = Integer.reverse(key) ^ 0x1960b38e;
        // Grouped as base ^ ((base - 425767822) - (425767822 - s)), since subtraction binds
        // tighter than xor.
        int acc = base ^ base - 425767822 - (425767822 - s);
        for (int round = 0; round < 2; round++) {
            acc += (key + 425767822) * 133 ^ ((acc | key) ^ acc & 0x258);
            key += (0x1960b38e | acc) ^ 0x18e;
        }
        int u = 0x1960b38e ^ (Integer.bitCount(s) ^ acc);
        int w = acc + (Integer.bitCount(u) ^ key);
        int y = w - Integer.rotateRight(w, w & 0x1f);
        // Grouped as rotateRight(y, s & 0x1f) ^ (key - seed) ^ (rotateLeft(u, 3) - y).
        return Integer.rotateRight(y, s & 0x1f) ^ key - seed ^ Integer.rotateLeft(u, 3) - y;
    }

    /**
     * Encodes up to 64 characters of s, read first to last, into the same printable range as
     * hashString, one output character per input character; null gives an empty string.
     */
    public String encodeString(String s) {
        int mix = seed;
        Integer.bitCount(mix);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 425767831;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = acc + acc ^ ((mix | acc) ^ mix & 0x30e) - acc * acc;
            int rotated = Integer.rotateLeft(t, seed & 0x1f);
            mix += rotated - (mix + seed) * 379;
            int u = acc ^ mix;
            int w;
            // The character enters only through this product and the shift of t below; u * c wraps
            // as an int before the signed comparison.
            if (u * c <= t) {
                u += mix + mix;
                w = ((mix | t) ^ mix & 0x293) + (t + mix) * 843;
            } else {
                w = mix - seed;
            }
            int y = u ^ w;
            for (int r = 2; r-- > 0;) {
                // mix * mix wraps, so a large mix can square to a negative int and also take the
                // first branch.
                if (mix * mix <= 8) {
                    t -= t << (c & 0x1f) ^ mix + mix;
                } else {
                    mix = (mix ^ Integer.reverseBytes(r)) + (y + r) * 551;
                }
            }
            acc = y ^ ((seed | mix) ^ mix & 0x2d8);
            sb.append((char) (((Integer.rotateLeft(acc, 24) - t ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Digests up to 32 longs in array order, folding each to 32 bits, and packs acc, state and mix
     * as in hashLongs; the folded element enters only as a rotation amount in the first branch
     * below.
     */
    public long digestLongs(long[] arr) {
        int mix = seed;
        int acc = 425768252;
        int state = Integer.reverse(mix) ^ 0x1960b53c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int k = 0; k < n; k++) {
            long x = arr[k];
            int v = (int) (x ^ x >>> 32);
            int t = state - (acc * acc + (Integer.reverse(seed) ^ mix));
            mix ^= Integer.rotateLeft(mix, mix & 0x1f);
            acc -= mix;
            int rounds = 2;
            do {
                if (Integer.rotateRight(t, mix & 0x1f) <= t) {
                    mix -= seed + t ^ (mix + t) * 957;
                } else {
                    mix += mix * rounds;
                }
            } while (--rounds > 0);
            int square = mix * mix;
            // square wraps as an int, so a mix whose square overflows to a negative number also
            // passes this test.
            if (square <= 28) {
                int u = square - Integer.rotateLeft(t, v & 0x1f);
                state = u - (u + acc);
            } else {
                state = t + ((acc | mix) ^ acc & 0x2f5);
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Visits at most 16 rows top to bottom and, within each row, its first 16 columns from right
     * to left. Null rows are skipped, and the words are packed as in hashLongs.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int mix = seed;
        int acc = 425767876;
        int state = Integer.reverse(mix) ^ 0x1960b3c4;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Indexing with cols - 1 - c reads the capped row backwards: a row of 20
                    // values is read from index 15 down to 0, and indexes 16 to 19 are never read.
                    int v = matrix[r][cols - 1 - c];
                    int t = state ^ Integer.rotateLeft(mix, mix & 0x1f);
                    acc -= t >> (seed & 0x1f) ^ (t ^ mix);
                    int u = acc + mix;
                    state = t ^ u * 869;
                    switch (acc - state & 3) {
                        case 0:
                            acc += seed ^ acc ^ ((mix | seed) ^ mix & 0x131);
                            break;
                        case 1:
                            mix += Integer.rotateLeft(acc, state & 0x1f) + (mix + state) * 243;
                            break;
                        default:
                            acc += u;
                    }
                    // The cell value enters here both directly and as the rotation amount for mix.
                    mix -= acc + v + Integer.rotateLeft(mix, v & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes value with seed into one int through two fixed loops, with no branches.
     */
    public int mixSingle(int value) {
        int key = value ^ seed;
        int acc = 425767993;
        int state = Integer.reverseBytes(key) ^ 0x1960b439;
        for (int j = 0; j < 2; j++) {
            // The first pass reduces state to a single bit before the xor, so key reaches state
            // only through the position of the highest set bit of its byte-reversed, xored form.
            state = Integer.highestOneBit(state) ^ 0x1960b439;
        }
        // (key | key) ^ key & 0x105 is key with bits 0x105 cleared; the multiplication wraps as an
        // int.
        int t = state - (seed * state ^ ((key | key) ^ key & 0x105));
        for (int j = 0; j < 3; j++) {
            acc += key - key;
            t += (t >>> (seed & 0x1f)) + (t + key) * 375;
        }
        int u = acc - (((t | acc) ^ t & 0x22) + (t - t));
        // Grouped as key ^ (rotateLeft(u, 21) + (t ^ (t - u))).
        return key ^ Integer.rotateLeft(u, 21) + (t ^ t - u);
    }

    /**
     * Generates a list of count longs, with count clamped to 0..64, so a negative count gives an
     * empty list. Each element packs the running words as in hashLongs and depends on count
     * through the starting key.
     */
    public List<Long> generateLongs(int count) {
        int key = seed ^ count;
        int acc = 425768319;
        int state = Integer.bitCount(key) ^ 0x1960b57f;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // back counts down from limit - 1 to 0 and is used only as a rotation amount for acc.
            int back = limit - 1 - i;
            // acc + key equals key only when acc is 0 in wrapping int arithmetic, so the else
            // branch runs just when acc is 0.
            if (acc + key != key) {
                state += seed ^ acc;
                acc ^= key * acc;
            } else {
                key = state >> (state & 0x1f);
            }
            int t = state - ((key >>> (acc & 0x1f)) + (acc + acc) * 81);
            state = t - Integer.rotateRight(t, key & 0x1f);
            key = key - (state * state - (key >>> (state & 0x1f)))
                    + (state - acc - Integer.rotateRight(acc, back & 0x1f));
            list.add((long) (Integer.rotateLeft(acc, 7) - state ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Copies map's entries, in its iteration order, into a new LinkedHashMap under prefix + key +
     * a hex tag from mix, acc and state, which advance once per entry; values become strings. A
     * null map gives an empty map, and a null prefix is read as empty.
     */
    public Map<String, String> rekeyEntries(Map<String, String> map, String prefix) {
        int mix = seed;
        int acc = 425767645;
        int state = Integer.bitCount(mix) ^ 0x1960b2dd;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String keyStr = String.valueOf(entry.getKey());
            int shift = state & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each using mix's own low bits as the rotation amount for acc.
                mix ^= Integer.rotateRight(acc, mix & 0x1f) - (mix + acc) * 647;
            }
            int t = mix >>> shift ^ state + mix;
            state += t ^ mix;
            acc = (t ^ Integer.rotateRight(state, mix & 0x1f)) + ((state + state) * 217 - (state - seed));
            // A later entry whose new key matches an earlier one overwrites its value;
            // String.valueOf turns null keys and values into "null".
            result.put(prefix + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 23) + state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes s, t and seed into w, acc and state. It then returns the gcd of |s| and |t|, each
     * raised by a low byte plus 1, xored with a mixed int.
     */
    public long pairGcdHash(int s, int t) {
        int key = s ^ t ^ seed;
        int acc = 425767665;
        int state = Integer.reverse(key) ^ 0x1960b2f1;
        int lo = key - (seed + state + (state + state) * 521);
        for (int j = 0; j < 3; j++) {
            // acc += acc << k multiplies acc by 1 + 2^k with wraparound, where k is seed's low
            // five bits.
            acc += acc << (seed & 0x1f);
            lo ^= lo + state;
        }
        int u = lo - (lo + lo ^ state >>> (lo & 0x1f));
        int w = u + (u + acc);

        // Euclid's algorithm over the adjusted inputs
        long k1 = Math.abs((long) s) + (w & 0xff) + 1L;
        // Long arithmetic and the + 1 keep both operands at least 1, so the loop never takes a
        // remainder by 0 and ends with k1 >= 1.
        long k2 = Math.abs((long) t) + (acc & 0xff) + 1L;
        while (k2 != 0) {
            long temp = k1;
            k1 = k2;
            k2 = temp % k2;
        }
        return k1 ^ (w ^ Integer.rotateLeft(acc, 1) + state);
    }

    /**
     * Produces one int per input element, at most 32, from mix, acc and state, which carry
     * forward; the element enters through the shift in case 0 and the sum in the default case.
     */
    public int[] transformInts(int[] arr) {
        int mix = seed;
        int acc = 425767866;
        int state = Integer.reverse(mix) ^ 0x1960b3ba;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            switch (mix * state & 3) {
                case 0:
                    state ^= acc << (v & 0x1f) ^ seed + state;
                    break;
                case 1:
                    mix -= mix >>> (state & 0x1f);
                    break;
                default:
                    acc += v ^ mix ^ mix + state;
            }
            int t = (state >>> (state & 0x1f)) + (state ^ Integer.highestOneBit(acc));
            acc += t + t;
            // After acc grew by 2t, state = acc - t equals the previous acc plus t.
            state = acc - t;
            int u = mix + ((acc | mix) ^ acc & 0x2f0 ^ t - t) + acc;
            // In wrapping int arithmetic this equals u * 290.
            mix = u * 917 - u * 627;
            out[k] = Integer.rotateLeft(acc, 26) ^ mix ^ state;
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 whose running check equals q, or -1; the
     * element enters through state, which feeds all later positions.
     */
    public int findIndexMixed(int[] arr, int q) {
        int key = seed ^ q;
        int acc = 425767980;
        int state = Integer.reverseBytes(key) ^ 0x1960b42c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = key + (state - key ^ ((key | acc) ^ key & 0x2f7));
            int sum = state + acc;
            key = t - (t >>> (acc & 0x1f) ^ t >>> (sum & 0x1f));
            int u = (acc + acc) * 35 + key;
            int w = u ^ Integer.rotateRight(u, seed & 0x1f) - (u + u) * 781;
            state = sum - (key - v + (sum ^ seed));
            // Grouped as ((state | w) ^ (state & 0x27c)) & 3; each of the four cases replaces acc
            // outright.
            switch (((state | w) ^ state & 0x27c) & 3) {
                case 0:
                    acc = key + w + (w ^ state);
                    break;
                case 1:
                    acc = (seed + key) * 63;
                    break;
                case 2:
                    acc = w ^ ((key + key) * 821 ^ (seed + state) * 893);
                    break;
                default:
                    acc = w - key * state;
            }
            if ((Integer.rotateLeft(acc, 20) + state ^ key) == q) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns, for each of up to 32 positions, the xor of the packed longs of all elements up to
     * and including it. With packed words w0 and w1, out[0] is w0 and out[1] is w0 ^ w1.
     */
    public long[] accumulateLongs(int[] arr) {
        int mix = seed;
        int acc = 425767895;
        int state = Integer.bitCount(mix) ^ 0x1960b3d7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int t = state ^ mix ^ ((acc | v) ^ acc & 0x257);
            // For a non-zero shift, acc >>> k differs from every non-zero acc, so the else branch
            // runs only when mix's low five bits are 0 or acc is 0.
            if (acc >>> (mix & 0x1f) != acc) {
                acc += Integer.rotateRight(acc, t & 0x1f);
            } else {
                acc ^= t * seed - (Integer.lowestOneBit(seed) ^ acc);
            }
            state = (t + (mix - v - ((mix | v) ^ mix & 0x256)) ^ (Integer.bitCount(v) ^ acc))
                    - (v * acc ^ Integer.rotateLeft(acc, v & 0x1f));
            int rounds = 2;
            do {
                if ((Integer.reverse(seed) ^ state) >= acc) {
                    mix = (seed ^ state) - Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    mix ^= acc - mix ^ (seed + mix) * 211;
                }
            } while (--rounds > 0);
            running ^= (long) (Integer.rotateLeft(acc, 20) - state ^ mix) << 32 ^ acc & 0xffffffffL;
            // running is never reset, so out[k] carries every earlier element's packed word.
            out[k] = running;
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns per row in row-major order, skipping null rows, and
     * packs acc, state and mix as in hashLongs.
     */
    public long digestMatrix(int[][] matrix) {
        int mix = seed;
        int acc = 425767571;
        int state = Integer.reverse(mix) ^ 0x1960b293;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int rounds = 4;
                    // Four rounds of a signed test on state - mix; the cell's low five bits set
                    // the rotation in the first branch.
                    do {
                        if (state - mix < 16) {
                            state = (acc ^ mix) + Integer.rotateRight(state, v & 0x1f);
                        } else {
                            state = Integer.highestOneBit(seed) ^ acc;
                        }
                    } while (--rounds > 0);
                    int t = state - v;
                    int u = mix + (t + seed) * 881;
                    acc = t - (u >>> (t & 0x1f));
                    // u - acc * u is u * (1 - acc) with wraparound.
                    mix = u - acc * u;
                    state ^= ((seed | acc) ^ acc & 0x84) + (acc + acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies map's entries into a new LinkedHashMap under prefix + key + a hex tag that mixes each
     * key's hashCode with the running state; values become strings. A null map gives an empty map,
     * and a null prefix is read as empty.
     */
    public Map<String, String> tagMapEntries(Map<String, String> map, String prefix) {
        int mix = seed;
        int acc = 425768365;
        int state = Integer.reverseBytes(mix) ^ 0x1960b5ad;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String keyStr = String.valueOf(entry.getKey());
            int hc = keyStr.hashCode();
            if (Integer.rotateLeft(mix, seed & 0x1f) <= acc) {
                state = Integer.rotateLeft(mix, seed & 0x1f) + (state + acc) * 129;
                acc += Integer.reverse(acc) ^ state ^ (state ^ acc);
            } else {
                // state - state + (acc - state) is acc - state, so this sets state to acc.
                state += state - state + (acc - state);
            }
            int[] parts = new int[2];
            mix ^= acc ^ seed ^ state >> (state & 0x1f);
            int t = acc & 0x1e8 ^ (acc | seed);
            parts[0] = state >> (hc & 0x1f);
            parts[1] = Integer.reverse(seed) ^ mix;
            for (int j = 0; j < 2; j++) {
                int p = parts[j];
                // Grouped as (mix & 0x3cb) ^ (p | mix) ^ (mix << (p & 0x1f)). parts[0] is state
                // shifted by the key's hash, and parts[1] comes from seed and mix.
                mix = mix & 0x3cb ^ (p | mix) ^ mix << (p & 0x1f);
            }
            acc = t ^ mix + mix + (hc + state) * 71;
            result.put(prefix + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 1) - state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes value and seed into one int through three rounds on key, a switch chosen by value, and
     * a final fold.
     */
    public int twistInt(int value) {
        int key = seed ^ value;
        int acc = 425768295;
        int state = Integer.reverse(key) ^ 0x1960b567;
        for (int j = 0; j < 3; j++) {
            // key + state differs from state exactly when key is not 0.
            if (key + state != state) {
                key -= seed ^ 0x1960b567 ^ key + key;
            } else {
                key ^= 425768295 + key;
            }
        }
        int t = 851536590 - (Integer.bitCount(425768295) ^ 0x1960b567);
        // t is fixed at this point, and the low two bits of a product depend only on the low two
        // bits of its factors, so value's low two bits alone pick the case.
        switch (t * value & 3) {
            case 0:
                acc = 0x1960b567 ^ (Integer.lowestOneBit(t) ^ key) - (0x1960b567 ^ t);
                break;
            case 1:
                t -= key ^ 0x1960b567;
                break;
            default:
                key = key + t ^ seed + key;
        }
        int u = t + key;
        int w = key + ((u + u) * 595 - (Integer.reverse(key) ^ u));
        return (value + acc) * 617 - (Integer.bitCount(seed) ^ w) ^ w ^ Integer.rotateLeft(acc, 31) ^ u;
    }

    /**
     * Returns the last position among the first 32 whose running check equals q, or -1; key, acc
     * and state carry over between positions.
     */
    public int searchIndex(int[] arr, int q) {
        int key = seed ^ q;
        int acc = 425768167;
        int state = Integer.reverse(key) ^ 0x1960b4e7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (acc + (acc ^ key)) * seed;
            switch (key * t & 3) {
                case 0:
                    key -= Integer.bitCount(seed) ^ state ^ (Integer.reverse(state) ^ key);
                    break;
                case 1:
                    state += Integer.reverseBytes(v) ^ key;
                    break;
                case 2:
                    state += (key + state) * 931 + (key + key) * 211;
                    break;
                default:
                    t ^= key * key;
            }
            // A fresh four-entry array is built per element; the element itself enters through
            // case 1 above and through parts[3].
            int[] parts = new int[4];
            acc = t ^ (t << (seed & 0x1f) ^ t >> (state & 0x1f));
            key += key + state + Integer.rotateLeft(acc, key & 0x1f);
            parts[0] = key * state;
            parts[1] = acc >>> (acc & 0x1f);
            parts[2] = state * acc;
            parts[3] = (v | state) ^ state & 0x142;
            for (int j = 0; j < 4; j++) {
                state -= acc - parts[j] - (acc >> (seed & 0x1f));
            }
            // Grouped as (rotateLeft(acc, 24) + state) ^ key; a later match replaces an earlier
            // one.
            if ((Integer.rotateLeft(acc, 24) + state ^ key) == q) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes s, t and seed into one int through one switch and a single-pass loop.
     */
    public int combineInts(int s, int t) {
        int key = t ^ s ^ seed;
        int base = Integer.bitCount(key) ^ 0x1960b52a;
        int acc = base + base * key - (key + 425768234);
        int sum = s + key;
        int state = 0x1960b52a ^ (sum * 689 ^ Integer.rotateLeft(425768234, key & 0x1f));
        switch (((acc | acc) ^ acc & 0x393) & 3) {
            case 0:
                key += key - key;
                break;
            case 1:
                acc += sum * 417;
                break;
            default:
                state ^= seed + acc;
        }
        int u = acc + (((state | key) ^ state & 0x3b7) - ((acc | acc) ^ acc & 0x173));
        // Runs once, with r equal to 0.
        for (int r = 1; r-- > 0;) {
            int w = key ^ state * state + (state - u);
            key = w - (Integer.reverse(r) ^ w ^ ((state | w) ^ state & 0x33e));
        }
        int y = seed * state ^ u;
        return key ^ Integer.rotateLeft(state, 21) - y;
    }

    /**
     * Returns up to 32 bytes, one per input position, each the low byte of a word mixed from q,
     * seed and the running acc, key and state.
     */
    public byte[] scrambleBytes(byte[] data, int q) {
        int key = q ^ seed;
        int acc = 425767960;
        int state = Integer.reverse(key) ^ 0x1960b418;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte value = data[k];
            int t = acc + Integer.rotateLeft(key, key & 0x1f);
            int u = key ^ key + state + (seed + t) * 447;
            for (int r = 0; r < 1; r++) {
                u *= t;
                t = t & 0x362 ^ (t | u) ^ t - state;
            }
            acc = t + u ^ (u + seed) * 727;
            key = u - (seed ^ acc);
            // The cast keeps the low 8 bits as a signed byte: 0x1FF becomes -1.
            out[k] = (byte) (Integer.rotateLeft(acc, 30) - state ^ key);
        }
        return out;
    }

    /**
     * Derives one int per position, at most 32, from h, h1 and the element, then insertion-sorts
     * them with the same strict, stable comparison as sortIntsCopy.
     */
    public int[] sortScrambled(int[] arr, boolean asc) {
        int h = seed;
        int acc = 425767867;
        int h1 = Integer.reverseBytes(h) ^ 0x1960b3bb;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int doubled = h1 + h1;
            // doubled - doubled * 17 is -16 * doubled, so h grows by 32 * h1 with wraparound.
            h -= doubled - doubled * 17;
            h1 ^= (h1 + h) * 309;
            int c;
            if ((h ^ h) != 23) {
                h1 ^= (acc << (h & 0x1f)) - (h ^ h1);
                c = acc - ((seed | acc) ^ acc & 0x21b ^ ((h | h) ^ h & 0x268));
            } else {
                c = acc ^ (acc << (h1 & 0x1f)) + (h - h1);
            }
            // An arithmetic right shift moves a value toward 0 or -1, so this test holds when c is
            // negative, when c is 0, or when h1's low five bits are 0.
            if (c >> (h1 & 0x1f) >= c) {
                h += (seed ^ h) + (Integer.reverseBytes(h) ^ c);
            } else {
                c -= h1 ^ h;
            }

            // The element enters only here, grouped as c + ((v | h) ^ (h & 0x34b)).
            int val = c + ((v | h) ^ h & 0x34b);
            acc = val - val;
            out[i] = Integer.rotateLeft(acc, 30) ^ h ^ h1;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads s, capped at 64 characters, from last to first and cuts the reversed text into pieces
     * wherever a bit of the running state is 0. Joining the pieces gives the capped text reversed,
     * so "abc" yields pieces that join to "cba". Null or empty input gives an empty list, and
     * every piece is non-empty.
     */
    public List<String> splitHashed(String s) {
        int seedVal = seed;
        int value = 425767490;
        int tag2 = Integer.reverse(seedVal) ^ 0x1960b242;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // Four rounds, each comparing tag2 rotated right by seedVal's low five bits with t.
            for (int t = 0; t < 4; t++) {
                if (Integer.rotateRight(tag2, seedVal & 0x1f) != t) {
                    tag2 ^= value + tag2;
                } else {
                    value += tag2 + tag2 ^ (value ^ seedVal);
                }
            }
            value = Integer.lowestOneBit(value) ^ tag2;
            int zz = tag2 - ((value >> (tag2 & 0x1f)) + (seedVal + tag2));
            tag2 = zz - (seedVal + zz);
            sb.append(c);
            // Bit 1 of (rotateLeft(value, 4) - tag2) ^ seedVal decides the cut; after a cut, a
            // fresh builder starts the next piece.
            if (((Integer.rotateLeft(value, 4) - tag2 ^ seedVal) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes s, t and seed into h, z and t2 through a four-way switch. It then returns the gcd of
     * |s| and |t|, raised by the low bytes of z2 and z plus 1, xored with a mixed int.
     */
    public long pairHashAlt(int s, int t) {
        int h = s ^ t ^ seed;
        int a = Integer.bitCount(h) ^ 0x1960b36d;
        int z = 425767789 + a ^ ((a | a) ^ a & 0x136);
        int tag = Integer.rotateRight(h, s & 0x1f) - (h << (a & 0x1f));
        // (tag - h) & 3 is always 0 to 3, so the four cases cover every value without a default.
        switch (tag - h & 3) {
            case 0:
                z = tag >>> (seed & 0x1f);
                break;
            case 1:
                h -= (tag + s) * 171 - tag * seed;
                break;
            case 2:
                z += (Integer.lowestOneBit(seed) ^ h) + (h - seed);
                break;
            case 3:
                z += Integer.rotateRight(h, z & 0x1f);
                break;
        }
        int t2 = h >>> (z & 0x1f);
        // Two passes with i equal to 1 and then 0; the else branch sets z from the bit-reversed
        // counter and t2.
        for (int i = 2; i-- > 0;) {
            if (h - t2 != 23) {
                h += h ^ h;
            } else {
                z = Integer.reverse(i) ^ t2;
            }
        }

        int rotated = Integer.rotateLeft(t2, seed & 0x1f);
        int z2 = h - (rotated ^ t2 - seed);
        int t3 = t2 - (seed + z) * 987;

        // Euclid's algorithm over the adjusted inputs
        long k1 = Math.abs((long) s) + (z2 & 0xff) + 1L;
        // Long arithmetic and the + 1 keep both operands at least 1, as in the other gcd methods.
        long k2 = Math.abs((long) t) + (z & 0xff) + 1L;
        while (k2 != 0) {
            long temp = k1;
            k1 = k2;
            k2 = temp % k2;
        }
        // Grouped as k1 ^ (z2 ^ (rotateLeft(z, 16) - t3)), with the int sign-extended before the
        // xor.
        return k1 ^ (z2 ^ Integer.rotateLeft(z, 16) - t3);
    }
}
