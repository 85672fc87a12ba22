/*
 * Deterministic routines that mix the public seed with integers, strings, arrays, matrices and
 * maps. Each method builds its own local state from seed and fixed constants, then feeds input
 * elements through shifts, rotations, xors and wrapping multiplications one at a time. The final
 * state becomes a hash, a transformed copy, bucket counts, string pieces or rewritten map keys. No
 * method assigns a field, so calls are independent and can run in any order, and the seed field is
 * the only shared input. Null arrays, strings and maps are treated as empty, and most array and
 * string inputs are read only up to a fixed cap.
 */
package app.hash122;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash94.BlockMixer;

/**
 * Assorted integer mixing routines driven by {@link #seed}.
 */
public final class HashMixer6 {
    /**
     * Shared starting state for every method below. Each routine mixes seed into its locals and
     * also rereads it inside its loops, so a result reflects one seed value only if this field is
     * not reassigned during the call.
     */
    public int seed = 122414;
    public final long salt = 0x2A4334C6L;

    /**
     * Scans at most the first 32 values, evolving acc, mix and aux from each element. It returns
     * the index of the last position whose derived probe equals needle, or -1 when nothing matches
     * or values is null or empty. The probe is a hash of the running state rather than the element
     * itself, so an element equal to needle does not by itself produce a match.
     */
    public int indexOfHash(int[] values, int needle) {
        // Needle is folded into the initial state, so the same array is walked through different
        // states for different needles, not only compared differently at the end.
        int acc = seed ^ needle;
        int mix = Integer.reverse(acc) ^ 0x2A4337FC;
        int aux = 709048316;
        // Null is treated as an empty array, and in longer arrays elements past index 31 are never
        // read.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix += acc ^ mix ^ v;
            int d = mix - seed;
            // d * mix can overflow, and the branch uses the wrapped signed product; for example d
            // = 2 and mix = 3 give 6 > 2 and take the first branch.
            if (d * mix > d) {
                int t = aux + mix;
                acc = d ^ (t ^ t);
                aux ^= (aux >>> (seed & 31)) - (acc + acc) * 585;
            } else {
                acc = d + (mix + d);
            }
            aux -= (aux >>> (mix & 31)) ^ (mix - aux);
            for (int k = 0; k < 2; k++) {
                aux = Integer.reverseBytes(mix) ^ acc;
            }
            // The sum rotateLeft(aux, 17) + mix is formed before the xor with acc, because + binds
            // tighter than ^ in Java. A later hit overwrites result, so the last match wins.
            if ((Integer.rotateLeft(aux, 17) + mix ^ acc) == needle) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Hashes up to 16 rows, and up to 16 cells per row, into one long. Null rows are skipped
     * without touching the state, so a null row and an absent row hash the same way.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2A43361C;
        int b = 709047836;
        // A null matrix gives zero rows, and the hash is then built from the initial state alone.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row back to front: with cols = 3, j = 0, 1, 2 reads indices 2, 1, 0.
                // Because cols is capped, a row longer than 16 starts at index 15 rather than at
                // its true last element.
                int x = m[i][cols - 1 - j];
                b ^= a - seed;
                int t = c ^ a * a;
                // Only the low five bits of x choose the rotation distance; the full x is then
                // xored in.
                a = Integer.rotateRight(a, x & 31) ^ x;
                for (int k = 0; k < 2; k++) {
                    b += Integer.rotateRight(b, a & 31);
                }
                c = t ^ ((t << (a & 31)) ^ Integer.rotateLeft(b, b & 31));
                int mft = a - Integer.rotateRight(a, seed & 31);
                int bits = 3;
                // Post-decrement runs the body three times with bits = 2, 1, 0, and the else
                // branch folds those values into b.
                while (bits-- > 0) {
                    if ((mft - b) == b) {
                        b -= c >> (b & 31);
                    } else {
                        b ^= b ^ bits;
                    }
                }
                a = mft ^ (mft + c) * 737;
            }
        }
        // Packs two 32-bit words. The high half is the mix of a, b and c, and the low half is b
        // read as unsigned. The mask stops a negative b from sign-extending over the high half: b
        // = -1 contributes 0x00000000FFFFFFFF rather than all ones.
        return ((long) (Integer.rotateLeft(b, 2) ^ a ^ c) << 32)
                ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Spreads up to 64 characters of s, read from last to first, over three buckets and returns
     * the weighted counts. Each character adds 1 to 4 to one bucket, so the totals sum to between
     * n and 4n. A null or empty string gives {0, 0, 0}.
     */
    public int[] bucketCounts(String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2A433730;
        int b = 709048112;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            // Indexing with n - 1 - i reverses the first 64 characters, not the last 64; for "abc"
            // the order is c, b, a.
            int x = s.charAt(n - 1 - i);
            a = (a + b) * 143;
            if ((c + x) * 827 != x) {
                b ^= Integer.rotateRight(b, seed & 31);
                a -= b << (x & 31);
            } else {
                c += b - b;
            }
            c -= (a + c) * 983 - Integer.rotateRight(c, c & 31);
            int t = b ^ ((a * b) ^ (b << (b & 31)));
            b = t - (t ^ t);
            // Clearing the sign bit keeps idx non-negative, so idx % 3 is always 0, 1 or 2. A
            // negative value would give a negative remainder and an out-of-bounds index.
            int idx = (Integer.rotateLeft(b, 14) ^ a ^ c) & 0x7FFFFFFF;
            // The weight is the low two bits of c plus one, so it ranges from 1 to 4.
            out[idx % 3] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Derives one value per input element (at most 32) from a running state and returns those
     * derived values sorted, not the inputs themselves. descending picks the order, and a null
     * array gives an empty result.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int p = seed;
        int w = Integer.reverseBytes(p) ^ 0x2A433767;
        int q = 709048167;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // r is a fresh array that collects the derived values and is sorted in place below, so the
        // caller's array is only read.
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            p -= (w << (w & 31)) ^ (q >>> (q & 31));
            // & binds tighter than ^, so this is (q & 0x312) ^ (q | x), minus the rotated p.
            q = (q & 0x312 ^ (q | x)) - Integer.rotateLeft(p, p & 31);
            int t = w + ((q ^ q) - p * x);
            int sh = t & 31;
            // t is rotated by its own low five bits before a signed comparison with 19, so any
            // rotated value with the top bit set counts as negative and takes the else branch.
            if (Integer.rotateLeft(t, sh) > 19) {
                q = q - (q + q) ^ (
                        (x | t) ^ (t & 0x223) ^ (t * x)
                );
            } else {
                t = q + p - Integer.rotateRight(q, sh);
            }
            int k = 4;
            // Four passes, with k = 3, 2, 1, 0 in the body. highestOneBit returns 0 only for 0, so
            // (highestOneBit(t) ^ p) != p holds exactly when t is non-zero. The else branch can
            // set t to non-zero, which switches later passes to the first branch.
            while (k-- > 0) {
                if ((Integer.highestOneBit(t) ^ p) != p) {
                    q ^= Integer.rotateLeft(t, seed & 31) - (q + p) * 5;
                } else {
                    t = ((p + q) * 233 - (t ^ q));
                }
            }
            w = t + ((Integer.reverse(q) ^ q) + (seed + p));
            r[i] = Integer.rotateLeft(q, 29) ^ p ^ w;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // For each position i, m tracks the index of the best remaining value in r[i..n-1],
            // and the strict comparison keeps the first of several equal values. Ascending on {5,
            // 2, 9}: i = 0 finds m = 1 and the swap gives {2, 5, 9}; later passes find m = i.
            int j = i + 1, m = i;
            while (j < n) {
                if (descending ? r[j] > r[m] : r[j] < r[m]) {
                    m = j;
                }
                j++;
            }
            // When m == i the swap writes the element back onto itself and leaves r unchanged.
            int t = r[i];
            r[i] = r[m];
            r[m] = t;
        }
        return r;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + original key + a hex suffix,
     * with values converted to strings. The suffix comes from the key's hashCode and the state
     * carried over from earlier entries, so reordering m changes the suffixes. A null map gives an
     * empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2A4336D3;
        int b = 709048019;
        // The output map is created before the null check, so even a null m returns a new,
        // modifiable map.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below cannot
            // throw. A null value likewise becomes "null" on put.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = c ^ ((Integer.reverseBytes(seed) ^ a)
                    - ((c | a) ^ (c & 0x3D5)));
            b += b >>> (kh & 31);
            int n = 2;
            // Two passes; the signed test compares a ^ b with the loop counter, which is 1 and
            // then 0.
            while (n-- > 0) {
                if ((a ^ b) <= n) {
                    int rot = Integer.rotateLeft(b, b & 31);
                    b = (b - seed) ^ rot;
                } else {
                    b -= Integer.rotateRight(b, b & 31);
                }
            }
            int u = t + ((kh | b) ^ (b & 0x3D));
            c = u - ((seed + u) ^ (Integer.reverseBytes(a) ^ b));
            a ^= seed;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters: 255 gives "ff" and -1 gives "ffffffff".
            // rotateLeft(b, 5) - c is evaluated before the xor with a.
            String hex = Integer.toHexString(Integer.rotateLeft(b, 5) - c ^ a);
            // put on a LinkedHashMap replaces an existing value without moving its key. If two
            // entries produce the same full key, the later value wins and the map has fewer
            // entries than m.
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of s, in order, into consecutive non-empty chunks whose
     * concatenation is that prefix. After each character is appended, a two-bit test on the mixed
     * state decides whether to close the chunk. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2A433600;
        int b = 709047808;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = b ^ ((Integer.highestOneBit(a) ^ a) - b * ch);
            int u = c - (t - a + (t - t));
            int w = u ^ (u + ch) * 281;
            // sel keeps only the low two bits, so it is 0 to 3 and every value has a branch, with
            // default covering 3.
            int sel = (a ^ t) & 3;
            switch (sel) {
                case 0:
                    t ^= t + a - (t - w);
                    break;
                case 1:
                    w += (t | w) ^ (t & 0x169) ^ (w ^ a);
                    break;
                case 2:
                    a ^= Integer.reverse(t) ^ w;
                    break;
                default:
                    a = (w >>> (ch & 31)) - (w - ch);
            }
            c = w - ((a >>> (ch & 31)) - ((a | a) ^ (a & 0x65)));
            b = t ^ (c * a + (t + ch) * 61);
            buf.append(ch);
            // A cut needs both low bits of the mix to be zero. The test runs after the append, so
            // a closed chunk always holds at least the character that triggered it.
            if (((Integer.rotateLeft(b, 20) - c ^ a) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes trailing characters that did not end on a cut, so no character read is dropped.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters of s, taken in reverse order, into non-empty pieces. Joining
     * the pieces gives that prefix reversed: for "abcd" they join to "dcba".
     */
    public String[] splitWords(String s) {
        int a = seed;
        Integer.bitCount(a);
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        // c is scoped to the loop and starts from a fixed value; only a carries seed into the
        // state.
        for (int i = 0, c = 709048053; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = ((c + a) * 27);
            c += Integer.rotateRight(a, ch & 31) ^ (c - a);
            a ^= c + ch;
            // Three rounds. a is overwritten each round, so only the last product d * c, taken
            // after d has been updated twice, survives into the cut test.
            for (int k = 0; k < 3; k++) {
                a = d * c;
                d -= Integer.rotateRight(d, seed & 31);
            }
            buf.append(ch);
            // Only bit 1 of the mix is tested, so a cut happens whenever that single bit is zero.
            if (((Integer.rotateLeft(c, 24) ^ a ^ d) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Combines x, y and seed into one int. x and y first meet through an xor, so swapping them
     * gives the same start, but x is used again in f. As a result mixInts(x, y) and mixInts(y, x)
     * can differ.
     */
    public int mixInts(int x, int y) {
        int a = y ^ x ^ seed;
        int r = Integer.reverse(a) ^ 0x2A4336E7;
        // >> is an arithmetic shift, so a negative r pulls in sign bits; the shift distance is the
        // low five bits of a.
        int b = r - (r >> (a & 31));
        int d = a + (0x2A4336E7 ^ b);
        for (int i = 0; i < 4; i++) {
            // b * seed can wrap, and the comparison uses the wrapped signed product.
            if (b * seed <= d) {
                d += (0x2A4336E7 >>> (b & 31)) + (seed + b);
            } else {
                d -= (0x2A4336E7 - seed) ^ ((0x2A4336E7 + i) * 445);
            }
        }
        int e = b - (d - d - b * d);
        int f = (d - x) ^ (seed * 0x2A4336E7) ^ d;
        int t = 0x2A4336E7 - (f >>> (e & 31));
        // Evaluated as f ^ (rotateLeft(t, 31) - e), because subtraction binds tighter than xor.
        // Rotating left by 31 equals rotating right by 1.
        return f ^ Integer.rotateLeft(t, 31) - e;
    }

    /**
     * Maps each of up to 32 inputs to a new int, carrying c, d and b from element to element.
     * out[i] therefore depends on values[0..i], and equal values at two positions can map
     * differently. The output length equals the number of elements read.
     */
    public int[] transformInts(int[] values) {
        int c = seed;
        int d = Integer.bitCount(c) ^ 0x2A4337AD;
        int b = 709048237;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // c - x can overflow, and the branch compares the wrapped difference with x.
            if (c - x < x) {
                c = c - Integer.rotateLeft(d, d & 31) + (d + d) * 99;
            } else {
                d -= (b | b) ^ (b & 0x1B8);
            }
            d = (b + b) * 327 - (d >>> (c & 31));
            int t = c + (d - b - (c + c) * 331);
            b = (b ^ b) - (Integer.rotateLeft(d, t & 31) - (t + d));
            c = b - seed;
            // By precedence this is rotateLeft(b, 23) ^ c ^ d, a plain xor fold of the three state
            // words.
            out[i] = Integer.rotateLeft(b, 23) ^ c ^ d;
        }
        return out;
    }

    /**
     * Folds up to 16 x 16 cells into one long, in the same row order and right-to-left column
     * order as hashMatrix. It uses a different update step and constant, so the two results are
     * not expected to match for the same matrix.
     */
    public long digestMatrix(int[][] m) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2A4334F9;
        int b = 709047545;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads from the end of the row: with cols = 4, j = 0 reads index 3 and j = 3
                // reads index 0.
                int x = m[i][cols - 1 - j];
                c += c - b + (b - c);
                // The branch compares a with a copy of a whose low bits are flipped by
                // bitCount(seed), a value from 0 to 32.
                if ((Integer.bitCount(seed) ^ a) < a) {
                    b -= (b >>> (x & 31)) ^ ((b | x) ^ (b & 0x2BC));
                    c -= seed ^ c;
                } else {
                    b += c + x + (c ^ b);
                }
                int t = a - ((b | c) ^ (b & 0x3E2));
                a = t + Integer.rotateRight(t, x & 31);
            }
        }
        // rotateLeft(b, 29) + c is taken before xoring a, and the low half is b read as unsigned.
        return ((long) (Integer.rotateLeft(b, 29) + c ^ a) << 32)
                ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Returns a copy of up to 32 doubles. Each is multiplied by an integer factor from 1 to 128
     * and divided by |c| + 1, where c is the state after that element. The factor is positive and
     * the divisor at least 1, so each output keeps its input's sign; zero stays zero, NaN stays
     * NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2A433714;
        int b = 709048084;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mix; the cast drops the
            // sign, the exponent and the upper mantissa. For example, 1.0 and 2.0 both give x = 0.
            int x = (int) Double.doubleToLongBits(arr[i]);
            int u = a - (Integer.bitCount(a) ^ a);
            int t = u ^ (((c | u) ^ (c & 0x1CB)) - (u - seed));
            int w = c ^ (Integer.reverseBytes(c) ^ b);
            // The selector is masked to 0 to 3, so exactly one of the four branches runs per
            // element.
            switch (((t | x) ^ (t & 0x4F)) & 3) {
                case 0:
                    w += b >>> (x & 31);
                    break;
                case 1:
                    w += t - x;
                    break;
                case 2:
                    b = Integer.rotateRight(w, t & 31) ^ b;
                    break;
                default:
                    w -= Integer.rotateRight(t, b & 31) - ((b | w) ^ (b & 0x5B));
            }
            c = w + (x + w) * 953;
            a = seed * b;
            // Example: arr[i] = 2.0 with a masked value of 3 and c = -1 gives 2.0 * 4.0 / 2.0 =
            // 4.0. c is widened to double before Math.abs, so Integer.MIN_VALUE becomes positive;
            // an int abs would return it unchanged and negative.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 3) - c ^ a) & 127) + 1.0)
                    / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 64 characters of s, taken last to first, into eight bins, with each character
     * adding 1 to 4 to the bin chosen by the mixed state. The totals sum to between n and 4n, and
     * null or empty input leaves all eight bins at zero.
     */
    public int[] histogram8(String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2A433723;
        int b = 709048099;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // t snapshots four terms from the current a, c and ch before the loop below changes a,
            // so all four use the a from before the loop.
            int[] t = new int[]{
                    a >> (a & 31),
                    a + ch,
                    (c | a) ^ (c & 0x2C7),
                    seed * c
            };
            for (int j = 0; j < 4; j++) {
                a ^= (t[j] | a) ^ (a & 0x2C0);
            }

            // c ^ (c ^ ch) cancels to ch, so d starts as the character's code.
            int d = c ^ (c ^ ch);
            a ^= ((a | ch) ^ (a & 0x2BA)) - ((a | b) ^ (a & 0x2C2));

            int sh = d & 31;
            // Signed comparison of b with a rotated copy of itself; the rotation distance comes
            // from d, and so from the character.
            if (Integer.rotateRight(b, sh) <= b) {
                b -= Integer.bitCount(seed) ^ d;
                d -= (a << sh) + (b >> (seed & 31));
            } else {
                a ^= a ^ b;
            }
            b = (b + (d - d)) ^ (a + a);
            c = Integer.reverse(ch) ^ a;
            // Clearing the sign bit before % 8 keeps the bin in 0 to 7; a mix of -1 becomes
            // 0x7FFFFFFF, which falls in bin 7.
            counts[((Integer.rotateLeft(b, 4) - c ^ a) & 0x7FFFFFFF) % 8]
                    += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Encodes up to 32 bytes into a new array, carrying state from byte to byte so each output
     * byte depends on all earlier inputs. The key k enters only through the number of set bits in
     * k ^ seed. Null input yields an empty array.
     */
    public byte[] encodeBytes(byte[] arr, int k) {
        int d = Integer.bitCount(k ^ seed) ^ 0x2A433855;
        int c = 709048405;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte val = arr[i];
            // The test runs on wrapped ints: d = 5 gives 10 >= 5 and takes the first form, while d
            // = -1 gives -2 < -1 and takes the second.
            int t = (d + d >= d)
                    ? (seed ^ c) + (Integer.reverse(d) ^ d)
                    : (c + c) * 425;
            int sh = d & 31;
            // val is a signed byte widened to int, so bytes 0x80 to 0xFF enter as -128 to -1.
            int u = (val + d) ^ (t << sh) ^ t;
            d ^= Integer.rotateRight(u, sh) + (c + u);
            int w = Integer.rotateRight(c, u & 31) ^ (u + u);
            c = w ^ (u - w);
            // The cast keeps only the low eight bits of the mix; the upper bits still reach later
            // bytes through d and c.
            out[i] = (byte) (u ^ (Integer.rotateLeft(c, 13) - d));
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters of s into non-empty pieces. A piece closes only when
     * the low three bits of the mix are all zero.
     */
    public String[] splitTokens(String s) {
        int v = seed;
        int r = Integer.bitCount(v) ^ 0x2A4335D3;
        int p = 709047763;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = v ^ Integer.rotateRight(r, p & 31);
            // bitCount(t) is between 0 and 32, so v differs from t only in its low six bits.
            v = t ^ Integer.bitCount(t);
            int l = 3;
            // Three passes, with l = 2, 1, 0 in the body; the equality test compares v ^ r with
            // the current pass number.
            while (l-- > 0) {
                if ((v ^ r) == l) {
                    p += p * p - ((seed | r) ^ (r & 0x2B));
                } else {
                    p -= (v + r) * 941;
                }
            }
            int u = v - seed;
            r = u + Integer.rotateLeft(u, ch & 31);
            buf.append(ch);
            // By precedence, (rotateLeft(p, 30) - r) ^ v is formed before the & 7 test.
            if (((Integer.rotateLeft(p, 30) - r ^ v) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps each of the first 64 characters, taken last to first, to one output character, so the
     * result is as long as that prefix. Every output character lies between 32 and 95 (space
     * through underscore), whatever the input characters are.
     */
    public String scrambleString(String s) {
        int a = seed;
        Integer.reverse(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        // c lives only inside the loop. The character enters the state only through c + ch and
        // bitCount(ch).
        for (int i = 0, c = 709048017; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = (c + ch) * 137 - (Integer.bitCount(seed) ^ a ^ (a ^ seed) ^ a);
            int b = a ^ (c >> (a & 31));
            int u = t - (Integer.bitCount(ch) ^ t);
            int w = (seed + u) * 159 - (b ^ b);
            a = b ^ ((u ^ 1) + Integer.rotateLeft(b, b & 31));
            c = w - (Integer.reverseBytes(u) ^ w ^ (Integer.reverse(a) ^ u));

            int q = Integer.rotateLeft(c, 18) ^ a ^ u;
            // q & 63 keeps six bits, and adding 32 moves them into printable ASCII: q = 65 gives 1
            // + 32 = 33, the character '!'.
            sb.append((char) ((q & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Same scaling shape as scaleDoubles with its own state update. Each output is arr[i] times a
     * factor from 1 to 128, divided by |c| + 1, so signs, zeros, NaN and infinities carry through.
     */
    public double[] weighDoubles(double[] arr) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2A4335FB;
        int b = 709047803;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // As in scaleDoubles, only the low 32 bits of the double's bit pattern reach the mix.
            int x = (int) Double.doubleToLongBits(arr[i]);

            // The branch is chosen from b and seed alone, before this element's x has any effect;
            // x reaches the state in cases 0 and 2.
            switch ((b ^ seed) & 3) {
                case 0:
                    b ^= b - c + (x + b);
                    break;
                case 1:
                    b ^= Integer.rotateRight(a, b & 31) + (b >> (c & 31));
                    break;
                case 2:
                    c ^= x ^ c;
                    break;
                default:
                    a ^= Integer.rotateRight(c, seed & 31);
            }
            int t = b - (c - a + ((a | b) ^ (a & 0xE8)));
            // highestOneBit(t) ^ t clears the top set bit of t: for t = 12 (binary 1100) it is 4,
            // so b becomes 16.
            b = t + (Integer.highestOneBit(t) ^ t);
            int u = c + (c ^ c);
            int w = u + b;
            c = u + ((w * 969) ^ (w * 667));
            if (b * c == b) {
                c += Integer.rotateLeft(c, b & 31);
            } else {
                b ^= Integer.reverseBytes(seed) ^ b;
            }

            // By precedence the factor is ((rotateLeft(b, 3) ^ a ^ c) & 127) + 1, and the divisor
            // is |c| + 1 taken in double.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 3) ^ a ^ c) & 127) + 1.0)
                    / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Turns up to 32 ints into running totals of 64-bit mixes: out[i] is the sum of the packed
     * values for elements 0 to i. out has one entry per element read, and null input gives an
     * empty array. The sum wraps on overflow like any long addition.
     */
    public long[] cumulativeLongs(int[] arr) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2A4337EC;
        int b = 709048300;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = a + (c ^ a);
            int u = ((t | b) ^ (t & 0x74)) + (b << (c & 31));
            a = t + (Integer.reverseBytes(seed) ^ t);
            // Four rounds; the else branch runs only when c * c wraps to exactly u.
            for (int k = 0; k < 4; k++) {
                if (c * c != u) {
                    a = (a ^ Integer.reverse(u)) + (Integer.reverseBytes(x) ^ u);
                } else {
                    a -= u ^ a;
                }
            }
            b = c - a - ((x | c) ^ (c & 0x121));

            // Packs the mix into the high word and b, read unsigned, into the low word before
            // adding. A packed value of 0x0000000100000002 added to acc = 5 gives
            // 0x0000000100000007.
            acc += ((long) (Integer.rotateLeft(b, 28) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);

            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, in order, into non-empty slices and returns them as a
     * mutable ArrayList; joining the list gives back that prefix.
     */
    public List<String> splitSlices(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2A4337B3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a + ch;
            // t keeps a + ch from before a is scaled by 849, and both values feed w below.
            a = t * 849;
            int u;
            switch ((a << (seed & 31)) & 3) {
                case 0:
                    u = (b + 0x2A4337B3) * 895;
                    break;
                case 1:
                    u = 1352;
                    break;
                default:
                    u = b + (seed + a);
            }
            int w = ((a | (u - (t * 686536867 + (u >> (a & 31))))) ^ (a & 0x171))
                    + ((a | a) ^ (a & 0x225));
            for (int k = 0; k < 3; k++) {
                a ^= Integer.reverse(w) ^ a;
            }
            b = w - ((0x2A4337B3 >>> (seed & 31)) + (w >> (seed & 31)));
            buf.append(ch);
            // The cut test xors a with a fixed rotated constant minus b, and only the low two bits
            // decide.
            if (((Integer.rotateLeft(0x2A4337B3, 17) - b ^ a) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        // Returns the list itself, so callers may add to it or remove from it.
        return parts;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces returned as an ArrayList. A
     * piece closes whenever bit 1 of the mix is zero.
     */
    public List<String> splitByMaskAlt(String s) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2A433739;
        int b = 709048121;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            b += a * a - (c ^ ch);
            // t captures two terms from the current a and b before the loop below changes a.
            int[] t = new int[]{
                    ((a + b) * 275),
                    (seed ^ b)
            };
            for (int k = 0; k < 2; k++) {
                a += t[k] * c;
            }
            // a - b can wrap, and the signed result is compared with the character code, which is
            // 0 to 65535.
            if ((a - b < ch)) {
                int u = (c + c) * 391 + (b ^ ch);
                a = u + ((b | u) ^ (b & 0xAF));
            } else {
                b = (c * ch) ^ (Integer.bitCount(c) ^ a);
            }
            int w = (a + a) * 235;
            a = ((w + w) * 213) ^ (c >> (b & 31));

            buf.append(ch);
            // By precedence, (rotateLeft(b, 12) + c) ^ a is formed before the & 2 test.
            if (((Integer.rotateLeft(b, 12) + c ^ a) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Returns the greatest common divisor of two offset magnitudes, |x| + (e & 0xFF) + 1 and |y| +
     * (d & 0xFF) + 1, xored with a mix of e, d and f. Both operands are at least 1, so the Euclid
     * loop always ends and never divides by zero.
     */
    public long gcdHash(int x, int y) {
        int v = x ^ y ^ seed;
        int b = (Integer.reverse(v) ^ 0x2A433806) + (709048326 + x) * 403;
        int c = v + ((v * v) ^ (seed + b));
        int d = 1418096652 - b;

        // The selector is masked to 0 to 3, and each of those values has its own case.
        switch ((Integer.bitCount(c) ^ b) & 3) {
            case 0:
                b += b - d;
                break;
            case 1:
                b -= (seed | b) ^ (b & 0x42);
                break;
            case 2:
                c += seed * d;
                break;
            case 3:
                b += (Integer.bitCount(seed) ^ d) - (seed + b) * 761;
                break;
            default:
                c = c & 0x212 ^ (c | b);
                c += Integer.reverse(x) ^ d;
        }
        int e = c ^ ((Integer.bitCount(b) ^ d) + (c + b));
        int f = (b | d) ^ (d & 0x2DB) ^ (d * x);
        // Taking abs on a long keeps Integer.MIN_VALUE positive: -2147483648 becomes 2147483648,
        // which an int abs cannot represent.
        long ax = Math.abs((long) x);
        long by = Math.abs((long) y);
        // Adding 1 plus one byte of state makes both operands at least 1 and at most 2^31 + 256,
        // so the sum cannot overflow a long.
        long xx = ax + (e & 0xFF) + 1, yy = by + (d & 0xFF) + 1;
        // Euclid's algorithm
        while (yy != 0) {
            // Example: xx = 12, yy = 8 gives rem 4; then xx = 8, yy = 4 gives rem 0; then xx = 4,
            // yy = 0, so the gcd is 4.
            long rem = xx % yy;
            xx = yy;
            yy = rem;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix also flips the
        // upper 32 bits of the gcd.
        return xx ^ (e ^ Integer.rotateLeft(d, 5) ^ f);
    }

    /**
     * Hashes up to 32 longs into one long. Each element is first folded to 32 bits by xoring its
     * halves, so two longs with the same L ^ (L >>> 32) affect the state identically.
     */
    public long hashLongs(long[] arr) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x2A43366F;
        int v = 709047919;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long L = arr[i];
            // Same fold as Long.hashCode: for L = 0x0000000100000001 the halves cancel and low =
            // 0.
            int low = (int) (L ^ (L >>> 32));
            int t = x + (Integer.rotateRight(x, y & 31) - x * y);
            int k = 2;
            while (k-- > 0) {
                // With an arithmetic shift, (t >> s) == t holds when s is 0, or when t is 0 or -1.
                if ((t >> (v & 31)) == t) {
                    y -= (v + low) ^ ((y | v) ^ (y & 0x266));
                } else {
                    v ^= (seed | v) ^ (v & 0x1B9);
                }
            }
            y += t ^ t ^ (y - t);

            v ^= ((t + v) * 135) ^ (Integer.bitCount(seed) ^ t);
            int u = t ^ (v << (seed & 31));
            int w;
            // Signed comparison of y with a copy of y whose bits are flipped by u.
            if ((u ^ y) >= y) {
                y ^= v + y + (seed ^ v);
                w = (u | u) ^ (u & 0x2B7) ^ Integer.rotateLeft(y, y & 31);
            } else {
                w = Integer.reverseBytes(low) ^ v;
            }
            x = u + w;
        }
        // (rotateLeft(v, 17) + y) ^ x forms the high word, and v read unsigned forms the low word.
        return ((long) (Integer.rotateLeft(v, 17) + y ^ x) << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces returned as an array. A
     * piece closes when bits 0 and 2 of the mix are both zero.
     */
    public String[] splitSegments(String s) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2A4337E6;
        int b = 709048294;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (b ^ (a * seed))
                    + (((c | seed) ^ (c & 0x314)) + Integer.rotateRight(a, seed & 31));
            c -= t ^ ch;
            b = t ^ (Integer.reverse(c) ^ t);
            int u = a - ((c * seed) ^ ((a + b) * 143));
            // The selector is masked to 0 to 3, and default covers 3.
            switch ((u ^ b) & 3) {
                case 0:
                    u = (u ^ Integer.reverse(b)) + (u - seed);
                    break;
                case 1:
                    c += (b + u) * 795;
                    break;
                case 2:
                    u = (u * c) ^ (b * c);
                    break;
                default:
                    u = u ^ Integer.reverseBytes(seed) ^ (Integer.highestOneBit(seed) ^ c);
            }
            int w = u - (Integer.bitCount(ch) ^ c ^ (Integer.reverse(b) ^ c));
            a = w + w * b;
            buf.append(ch);
            // Mask 5 is binary 101, so bits 0 and 2 are tested together: a mix ending in binary
            // 010 cuts, while one ending in 001 or 100 does not.
            if (((Integer.rotateLeft(b, 21) + c ^ a) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Third variant of the double scaling. The factor from 1 to 128 comes from w, a and b, and the
     * divisor is |b| + 1, so input signs, zeros, NaN and infinities carry through. Later elements
     * also depend on earlier ones through a and b.
     */
    public double[] weighDoublesAlt(double[] arr) {
        int a = seed;
        int b = 0x2A4336E2 ^ Integer.reverse(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            int t = b - x;
            int u = b - ((t | x) ^ (t & 0x14F));
            int w = t ^ (Integer.bitCount(seed) ^ t);
            a += Integer.rotateLeft(u, x & 31) ^ (u + x);
            b = u ^ ((u | w) ^ (u & 0x35C));
            for (int k = 0; k < 2; k++) {
                // The else branch folds the round index k into a, so the two rounds differ even
                // when the same branch runs twice.
                if (((a | b) ^ (a & 0x3D8)) < w) {
                    b ^= w - a - (w >>> (seed & 31));
                } else {
                    a = b - a - (a + k) * 377;
                }
            }
            // The divisor uses b after both rounds, widened to double before Math.abs.
            out[i] = arr[i] * (((Integer.rotateLeft(w, 26) ^ a ^ b) & 127) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into non-empty runs returned as an ArrayList. A run
     * closes when bits 0 and 2 of the mix are both zero.
     */
    public List<String> splitRuns(String s) {
        int c = seed;
        int b = Integer.bitCount(c) ^ 0x2A4335BB;
        int a = 709047739;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t;
            // Signed comparison of a bit mix of a and c with the character code; any negative mix
            // fails it.
            if (((a | c) ^ (a & 0x3A7)) > ch) {
                t = c ^ (Integer.rotateLeft(c, seed & 31) - (b + b) * 69);
                b += b * t + (seed ^ a);
            } else {
                t = Integer.rotateLeft(c, seed & 31) ^ ((b + c) * 853);
            }
            a += b >> (b & 31);

            int k = 2;
            // Two passes, with k = 1 and then 0 in the body; k serves only as a counter.
            while (k-- > 0) {
                if ((a ^ b) <= b) {
                    b -= seed ^ t;
                } else {
                    a -= seed ^ t ^ (a + t) * 565;
                }
            }
            b ^= b - b;
            // highestOneBit(a) ^ t flips in t the single bit where a's highest set bit lies, and
            // leaves t unchanged when a is 0.
            c = t + ((Integer.highestOneBit(a) ^ t) - (t ^ a));
            buf.append(ch);
            if (((Integer.rotateLeft(a, 16) ^ c ^ b) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Produces a list whose length is n clamped to 0 to 64: a negative n gives an empty list and n
     * = 100 gives 64 elements. n also enters the state through bitCount(seed ^ n).
     */
    public List<Long> longSeries(int n) {
        int c = Integer.bitCount(seed ^ n) ^ 0x2A4336F9;
        int d = 709048057;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // k counts down from m - 1 to 0, so the last element sees k = 0.
            int k = m - 1 - i;
            int t = (seed ^ d);
            // Since t = seed ^ d, d ^ t equals seed, so this branch runs whenever seed differs
            // from d.
            if ((d ^ t) != d) {
                c = c - k + c * d;
            } else {
                t *= t;
            }
            c -= c * d + (Integer.bitCount(c) ^ d);
            d -= c + seed + (Integer.lowestOneBit(seed) ^ t);
            // (rotateLeft(d, 16) - c) ^ t forms the high word, and d read unsigned forms the low
            // word.
            out.add(((long) (Integer.rotateLeft(d, 16) - c ^ t) << 32)
                    ^ (d & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * One-argument mixer: xors x with seed, derives y, p and q from it, runs three rounds that
     * update z and q, and folds p, z and q into the result.
     */
    public int mixBits(int x) {
        x ^= seed;
        int y = Integer.reverseBytes(x) ^ 0x2A433517;
        int p = x - Integer.rotateLeft(y, seed & 31);
        int q = y ^ ((y >> (p & 31)) - (0x2A433517 - seed));
        int z = 0x2A433517, k = 3;
        while (k-- > 0) {
            // z << (z & 31) discards the high bits it shifts out, while each round feeds p and q
            // back in.
            z ^= (z << (z & 31)) + ((q | p) ^ (q & 0x225));
            q ^= (seed | p) ^ (p & 0xDB);
        }
        // By precedence this is (p - (p >>> (z & 31))) ^ rotateLeft(z, 14) ^ q.
        return p - (p >>> (z & 31)) ^ Integer.rotateLeft(z, 14) ^ q;
    }

    /**
     * Same gcd-then-xor shape as gcdHash with its own mixing. The operands are |x| + (v & 0xFF) +
     * 1 and |y| + (f & 0xFF) + 1, both at least 1, so the loop ends.
     */
    public long gcdHashA(int x, int y) {
        int v = x ^ y ^ seed;
        int b = 709048101;
        int c = Integer.bitCount(v) ^ 0x2A433725
                ^ ((v | x) ^ (v & 0x1DD) ^ (Integer.reverseBytes(709048101) ^ 0x2A433725));
        // Each of the three rounds recomputes c from v and the previous c; v stays fixed in this
        // loop.
        for (int k = 0; k < 3; k++) {
            c = Integer.rotateLeft(v, 5) - (c ^ seed);
        }
        int d = c + ((709048101 >>> (seed & 31)) ^ (v >> (seed & 31)));
        int e = d ^ (d + v - 22157753);
        // k is a new counter for four rounds (3, 2, 1, 0 in the body), since the earlier k was
        // scoped to the for loop.
        int k = 4;
        while (k-- > 0) {
            int t = b + (((v + b) * 509) ^ (e - b));
            b = t ^ ((Integer.bitCount(v) ^ e) - (t ^ t));
        }

        int f = b + (Integer.rotateRight(e, e & 31) ^ Integer.rotateRight(b, b & 31));
        int g = e ^ v;
        long ax = Math.abs((long) x);
        long by = Math.abs((long) y);
        long xx = ax + (v & 0xFF) + 1, yy = by + (f & 0xFF) + 1;
        // Euclid's algorithm
        while (yy != 0) {
            long rem = xx % yy;
            xx = yy;
            yy = rem;
        }
        // Evaluated as xx ^ (v ^ (rotateLeft(f, 18) + g)) because + binds tighter than ^; the int
        // part is sign-extended to long.
        return xx ^ (v ^ Integer.rotateLeft(f, 18) + g);
    }

    /**
     * Another gcd-then-xor variant. The operands are |x| + (v & 0xFF) + 1 and |y| + (u & 0xFF) +
     * 1, where v and u come out of the switch below.
     */
    public long gcdHashB(int x, int y) {
        int v = x ^ y ^ seed;
        int s = Integer.reverse(v) ^ 0x2A433595;
        // Under wrapping arithmetic, 0x2A433595 - (0x2A433595 + x) reduces to -x, with
        // Integer.MIN_VALUE mapping to itself.
        int r = 0x2A433595 - (0x2A433595 + x);
        for (int k = 0; k < 2; k++) {
            s ^= v + v;
        }
        int t = s - seed;
        int u = r + r;
        // (v ^ x) & 3 is 0 to 3, and each value has a case.
        switch ((v ^ x) & 3) {
            case 0:
                t ^= (v | t) ^ (v & 0x241);
                break;
            case 1:
                v ^= (t - u) ^ ((t | v) ^ (t & 0x35));
                break;
            case 2:
                v += (u + x) * 249 - Integer.rotateLeft(u, t & 31);
                break;
            case 3:
                u += seed ^ u;
                break;
            default:
                u ^= (u >> (seed & 31)) ^ Integer.rotateLeft(t, t & 31);
        }
        int w = t + u * v;
        int z = w + w;

        long ax = Math.abs((long) x);
        long by = Math.abs((long) y);
        // Both operands are at least 1, so Euclid's loop cannot divide by zero.
        long xx = ax + (v & 0xFF) + 1, yy = by + (u & 0xFF) + 1;
        // Euclid's algorithm
        while (yy != 0) {
            long rem = xx % yy;
            xx = yy;
            yy = rem;
        }
        // Evaluated as xx ^ (v ^ (rotateLeft(u, 29) + z)), with the int part sign-extended.
        return xx ^ (v ^ Integer.rotateLeft(u, 29) + z);
    }

    /**
     * Maps each of the first 64 characters, in order, to one character from 32 to 95. State
     * carries between characters, so equal input characters at different positions can map
     * differently.
     */
    public String scrambleChars(String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2A43352F;
        int b = 709047599;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (b ^ Integer.rotateLeft(a, b & 31)) + c;
            Integer.bitCount(seed);
            // Three rounds that add the same c-derived term plus t to a growing a; c and t stay
            // fixed during the rounds.
            for (int k = 0; k < 3; k++) {
                a += (c + c) * 725 + (t + a);
            }
            // a << (ch & 31) uses only the low five bits of the character; 'A' (65) shifts by 1.
            b = t + ((a << (ch & 31)) - (a - seed));
            c = (c + b) ^ (b - ch);
            a += b + a;
            int q = Integer.rotateLeft(b, 14) - c ^ a;
            // (rotateLeft(b, 14) - c) ^ a is reduced to six bits and shifted into 32 to 95.
            sb.append((char) ((q & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in order, into non-empty runs returned as an ArrayList. A
     * run closes when bit 2 of the mix is zero.
     */
    public List<String> splitRunsAlt(String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2A4335A6;
        int b = 709047718;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            switch ((c ^ c) & 3) {
                case 0:
                    c += (c * c) ^ ((a + ch) * 81);
                    break;
                case 1:
                    c = Integer.rotateRight(c, c & 31) - c * a;
                    break;
                default:
                    b -= seed * c;
                    break;
            }
            int t = b ^ ((a - seed) ^ (b >>> (c & 31)));
            // lowestOneBit(ch) isolates the character's lowest set bit: 'A' (binary 1000001) gives
            // 1 and 'B' gives 2.
            c += Integer.lowestOneBit(ch) ^ a;
            int u = t ^ (((c | a) ^ (c & 0x331)) - Integer.rotateRight(c, a & 31));
            int w = u - (c * u + ((u | c) ^ (u & 0x2E3)));
            b = w - ((Integer.bitCount(a) ^ w) - (a ^ c));

            buf.append(ch);
            if (((Integer.rotateLeft(b, 23) ^ a ^ c) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Mixer of x and seed: one branch picks how d is formed, four rotate-and-shift rounds stir e,
     * and d, e and f are folded into the result.
     */
    public int mixValue(int x) {
        int v = seed ^ x;
        int b = 0x2A4335DB ^ Integer.bitCount(v);
        int a = ((v | b) ^ (v & 0x1CC)) - 238063455;
        int c = v + (b + x);
        int d;
        // A bit mix of c and a is compared signed with b to decide how b and d are set.
        if ((((c | a) ^ (c & 0x199)) < b)) {
            b += (c + c) * 719;
            d = a + ((c ^ seed) + seed * a);
        } else {
            d = a + seed + (b ^ b);
        }
        int e = c ^ (b * c + (d + d) * 213);
        int sh = x & 31;
        Integer.rotateLeft(e, sh);
        Integer.rotateRight(e, sh);
        for (int k = 0; k < 4; k++) {
            // Each round xors e with a seed-based rotation of itself and with an arithmetic shift
            // by d's low five bits, so sign bits spread downward when e is negative.
            e ^= Integer.rotateLeft(e, seed & 31)
                    ^ (e >> (d & 31));
        }
        int f = d + e - (b ^ Integer.lowestOneBit(e)) + e;
        // Evaluated as e ^ (rotateLeft(d, 15) - f).
        return e ^ Integer.rotateLeft(d, 15) - f;
    }

    /**
     * Derives one value per element (at most 32) from a running state and returns them sorted by
     * insertion sort. Like sortInts, it sorts the derived values rather than the inputs and only
     * reads arr.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2A433871;
        int b = 709048433;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = a + (((b | x) ^ (b & 0x205)) + (Integer.reverseBytes(b) ^ c));
            // b + t can wrap, and the signed sum is compared with 30.
            if (b + t >= 30) {
                c += (c + x) * 989 - (Integer.reverseBytes(c) ^ b);
                t -= (t * b) ^ ((b | b) ^ (b & 0xD4));
            } else {
                b += Integer.bitCount(x) ^ c;
            }
            int u = t + ((Integer.reverseBytes(x) ^ b) - b * c);

            // The selector is masked to 0 to 3, and default covers 3.
            switch ((Integer.highestOneBit(x) ^ b) & 3) {
                case 0:
                    u -= Integer.rotateLeft(b, c & 31);
                    break;
                case 1:
                    b = b & 0x1D0 ^ (b | c);
                    break;
                case 2:
                    u += (u ^ c) - (Integer.lowestOneBit(c) ^ u);
                    break;
                default:
                    c -= x * b;
            }
            c += seed * b - ((b | u) ^ (b & 0x3CE));
            a = u - (c + b - c * c);
            // Evaluated as (rotateLeft(b, 29) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 29) - c ^ a;
        }

        // Insertion sort shifts larger elements right (smaller ones when descending) until key's
        // slot is found. Ascending on {3, 1, 2}: i = 1 gives {1, 3, 2}, and i = 2 moves 3 right to
        // give {1, 2, 3}. The strict comparison keeps equal values in their original order.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // j >= 0 is checked first, so out[j] is never read at index -1.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Rebuilds m into a new insertion-ordered map with keys p + key + hex suffix and values
     * converted to strings. The suffix mixes the key's hashCode with state carried over from
     * earlier entries. A null map gives an empty map, and a null p acts as empty.
     */
    public Map<String, String> hashKeys(Map<String, String> m, String p) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2A433671;
        int b = 709047921;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (p == null) {
            p = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            switch ((a - a) & 3) {
                case 0:
                    a ^= (seed | b) ^ (b & 0x3B6);
                    break;
                case 1:
                    b = Integer.rotateRight(b, kh & 31);
                    break;
                default:
                    c = b + b;
            }

            int t = b ^ (Integer.lowestOneBit(kh) ^ c ^ (seed * c));
            int u = (c + ((a + a) * 657
                    + Integer.rotateLeft(t, a & 31)))
                    ^ ((seed + t) * 183
                    - Integer.rotateLeft(t, kh & 31));

            b = t + Integer.rotateRight(a, t & 31);
            int w = Integer.lowestOneBit(b) ^ a;
            int z = u ^ (w
                    + ((u | seed) ^ (u & 0x361)));

            // Signed comparison of a bit mix of z and a with the key's hashCode; it decides
            // whether a also changes for this entry.
            if (((z | a) ^ (z & 0xFC)) >= kh) {
                c = z ^ (a - a - (b >>> (seed & 31)));
                a -= kh ^ b ^ (Integer.reverseBytes(b) ^ b);
            } else {
                c = z ^ ((a + z) * 149
                        + (kh + z));
            }

            String hex = Integer.toHexString(
                    Integer.rotateLeft(b, 9) ^ a ^ c);
            // A later entry that produces the same full key overwrites the earlier value in place.
            out.put((p + key + hex), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key rewriting as hashKeys, but the suffix never reads the key. It depends only on seed
     * and how many entries came before, so for a given seed the i-th entry always gets the same
     * suffix.
     */
    public Map<String, String> hashKeysAlt(Map<String, String> m, String p) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2A43376F;
        int b = 709048175;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (p == null) p = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = a - ((c | a) ^ (a & 0xBA));
            c = Integer.reverseBytes(t) ^ t;
            if (Integer.rotateLeft(t, c & 31) != b) {
                // Groups as (c & 0x35) ^ c, which clears in c the bits that are set in 0x35.
                c = c & 0x35 ^ (c | c);
            }
            int rot = Integer.rotateLeft(c, seed & 31);
            a = rot ^ (b << (seed & 31));
            switch ((c + a) & 3) {
                case 0:
                    a ^= Integer.highestOneBit(seed) ^ b;
                    break;
                case 1:
                    b -= Integer.reverseBytes(a) ^ c;
                    break;
                default:
                    c ^= Integer.highestOneBit(seed) ^ b;
            }
            // The suffix is the hex of (rotateLeft(b, 23) + c) ^ a.
            out.put((p + key + Integer.toHexString(
                    Integer.rotateLeft(b, 23) + c ^ a)), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixer of x and seed with one four-way branch chosen from a rotation of d; the result folds
     * d, v and e.
     */
    public int mixRotate(int x) {
        int v = seed ^ x;
        int b = Integer.reverseBytes(v) ^ 0x2A43371D;
        int c = b + (b << (b & 31));
        int d = 0x2A43371D - (0x2A43371D + c + ((c | 0x2A43371D) ^ (c & 0x25F)));
        int e = c + (c - d);
        // The selector is masked to 0 to 3, and default covers 3.
        switch (Integer.rotateLeft(d, e & 31) & 3) {
            case 0:
                e -= v - x;
                break;
            case 1:
                v = d - x;
                break;
            case 2:
                v ^= (v + d) * 593 + v * v;
                break;
            default:
                e ^= Integer.reverse(seed);
        }
        // By precedence this is a plain xor of rotateLeft(d, 9), v and e.
        return Integer.rotateLeft(d, 9) ^ v ^ e;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string ("" for null)
     * plus a hex tag from "0" to "1f" taken from the running state. Strings that end up with the
     * same key share one count, so "a" and " a " merge when their tags match. The map keeps
     * first-seen key order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2A433694;
        int b = 709047956;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Null elements hash as 0 instead of calling hashCode.
            int h = (s == null) ? 0 : s.hashCode();
            b += ((a | a) ^ (a & 0x33F)) - a * c;
            int t = b * c;
            int u = a ^ (t ^ ((c | seed) ^ (c & 0x257)));
            if ((b ^ b) < u) {
                a = u - Integer.rotateRight(b, seed & 31);
                b += b - seed;
            } else {
                a = u - (u ^ c);
            }
            c ^= a - h;
            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString(31 & (Integer.rotateLeft(b, 31) - c ^ a));
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each repeat
            // adds 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Folds up to 16 x 16 cells into a long, reading each row left to right, unlike hashMatrix and
     * digestMatrix. Null rows are skipped, and the result packs a mix into the high word and b,
     * read unsigned, into the low word.
     */
    public long foldMatrix(int[][] m) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2A433869;
        int b = 709048425;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                int sh = a & 31;
                // The selector is masked to 0 to 3; sh is reused as the rotation distance in case
                // 1.
                switch (Integer.rotateRight(a, sh) & 3) {
                    case 0:
                        b -= (seed | a) ^ (a & 0x14D);
                        break;
                    case 1:
                        c ^= Integer.rotateRight(a, sh);
                        break;
                    default:
                        c += (c - c) ^ (Integer.bitCount(seed) ^ a);
                }
                b ^= (b + x) * 551;
                int t;
                // Signed comparison of a seed-rotated b with the raw cell value; it also picks how
                // t is formed.
                if (Integer.rotateLeft(b, seed & 31) >= x) {
                    t = a - ((a >>> (c & 31)) + (seed + c));
                    b ^= Integer.rotateRight(c, x & 31) ^ (Integer.highestOneBit(b) ^ t);
                } else {
                    t = (a * a) ^ (Integer.bitCount(a) ^ c);
                }
                int u = c + ((t | b) ^ (b & 0x3D2) ^ (Integer.highestOneBit(seed) ^ b));
                a = seed * u;
                int w = u ^ (Integer.rotateRight(a, b & 31) ^ (b - u));
                c = w + ((w | w) ^ (w & 0xE4));
            }
        }
        // (rotateLeft(b, 8) ^ a ^ c) forms the high word, and b read unsigned forms the low word.
        return ((long) (Integer.rotateLeft(b, 8) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Same counting scheme as countStrings with its own state path. Keys are the trimmed string
     * plus a tag from "0" to "1f", and repeated keys accumulate their counts.
     */
    public Map<String, Integer> countStringsA(String[] arr) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2A43357B;
        int b = 709047675;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            // The selector is masked to 0 to 3, and default covers 3.
            switch (Integer.rotateLeft(c, seed & 31) & 3) {
                case 0:
                    c -= (seed + a) * 619;
                    break;
                case 1:
                    c ^= (c | a) ^ (c & 0x1A2);
                    break;
                case 2:
                    a = c + h - Integer.rotateLeft(b, c & 31);
                    break;
                default:
                    b ^= b << (h & 31);
            }
            int t = b ^ ((Integer.reverseBytes(seed) ^ b) - (Integer.reverseBytes(seed) ^ a));
            b = t ^ (((a | h) ^ (a & 0x1FD)) + Integer.rotateRight(t, c & 31));
            // Compares a with itself after xoring in the string's hashCode.
            if ((a ^ h) < a) {
                int u = (a ^ a) - (b ^ seed);
                b = u ^ (u + c) * 211;
            } else {
                c -= a - h + (Integer.lowestOneBit(c) ^ b);
            }
            // a restarts from b ^ h, so the next element also sees this element's hash.
            a = b ^ h;
            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 5) - c ^ a) & 0x1F);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Third counting variant: the tag comes from rotateLeft(b, 13) ^ a ^ c masked to five bits,
     * and keys with the same text and tag share a count.
     */
    public Map<String, Integer> countStringsB(String[] arr) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2A433724;
        int b = 709048100;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = b ^ ((b - seed) ^ (a ^ a));
            for (int k = 0; k < 4; k++) {
                // Four rounds, using k = 0 to 3 as c's rotation distance; the branch is a signed
                // comparison with 7.
                if (Integer.rotateRight(c, k & 31) >= 7) {
                    a += Integer.rotateRight(t, h & 31);
                } else {
                    a ^= Integer.rotateRight(c, seed & 31);
                }
            }
            int u = t ^ (c * seed);
            b = u - (Integer.reverse(seed) ^ u);
            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 13) ^ a ^ c) & 0x1F);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces returned as an array. A
     * piece closes when bits 0 and 2 of the mix are both zero.
     */
    public String[] splitPieces(String s) {
        int c = Integer.reverseBytes(seed) ^ 0x2A4336C9;
        int b = 709048009;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = b + (b + b - ((b | ch) ^ (b & 0x2C3)));
            int u = t >>> (t & 31);
            int f = 3;
            // The do-while with --f runs the body exactly three times, with f = 3, 2, 1.
            do {
                c ^= (c ^ u) - (t >>> (ch & 31));
                t -= Integer.rotateRight(t, seed & 31);
            } while (--f > 0);

            b = t + ((t | c) ^ (t & 0x3D));
            int l = 4;

            // Four passes with l = 3, 2, 1, 0 in the body; the else branch folds l into u.
            while (l-- > 0) {
                if (c + c >= b) {
                    b += Integer.lowestOneBit(ch) ^ u;
                } else {
                    u ^= c - l;
                }
            }
            int w = u - ((c - b) ^ Integer.rotateLeft(u, seed & 31));
            c += (w << (b & 31)) + (seed + b);
            buf.append(ch);
            if (((Integer.rotateLeft(b, 15) + c ^ w) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Encodes up to 32 bytes, starting a from the key k xored with seed. Each output byte is the
     * low eight bits of a mix of b, a and c, and state carries to the next byte. Null input gives
     * an empty array.
     */
    public byte[] encodeBytesAlt(byte[] arr, int k) {
        int a = k ^ seed;
        int c = Integer.bitCount(a) ^ 0x2A433682;
        int b = 709047938;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte val = arr[i];
            b ^= (Integer.highestOneBit(a) ^ a) + Integer.rotateLeft(b, b & 31);
            // An exact wrapped-int equality; when it fails, c absorbs seed's top bit, b, and a
            // shifted by seed's low five bits.
            if ((a + c) * 509 == b) {
                b += (a | a) ^ (a & 0x388);
                a += a + val;
            } else {
                c ^= Integer.highestOneBit(seed) ^ b ^ (a << (seed & 31));
            }
            // The selector is masked to 0 to 3, and each value has a case.
            switch ((c ^ seed) & 3) {
                case 0:
                    a ^= a - a;
                    break;
                case 1:
                    a ^= (b ^ c) - (b + a);
                    break;
                case 2:
                    c = a ^ val;
                    break;
                case 3:
                    c -= b + c;
                    break;
                default:
                    a -= b - c + (c + c);
            }
            int t = c + (val ^ c);
            int u = (b ^ b) + (t ^ ((t + b) ^ (b * b)) ^ Integer.bitCount(seed));
            c = ((seed | a) ^ (a & 0x201)) + u;
            // The cast keeps only the low eight bits of the xor.
            out[i] = (byte) (Integer.rotateLeft(b, 5) ^ a ^ c);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, each folded to 32 bits by xoring its halves, into a long whose high
     * word mixes the final a and b.
     */
    public long hashLongsAlt(long[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2A433507;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long L = arr[i];
            int low = (int) (L ^ (L >>> 32));
            Integer.reverseBytes(low);
            Integer.rotateLeft(0x2A433507, 7);
            // b is recomputed from a alone at the start of each element, so the previous b reaches
            // this element only through a.
            b = (a >> (a & 31)) - a * 0x2A433507;
            a ^= ((low | a) ^ (a & 0x16D)) - Integer.rotateLeft(b, seed & 31);
            int k = 3;
            // Runs three times with k = 3, 2, 1, and k enters the subtraction from a.
            do {
                b ^= (a >> (seed & 31)) - (b + b) * 163;
                a -= (0x2A433507 + k) * 899 + ((b | a) ^ (b & 0x3AE));
            } while (--k > 0);
        }
        return ((long) (Integer.rotateLeft(0x2A433507, 5) - b ^ a) << 32)
                ^ (0x2A433507 & 0xFFFFFFFFL);
    }

    /**
     * Rewrites keys as p + key + hex suffix like prefixKeys, with values converted by
     * String.valueOf. The suffix comes from state that evolves per entry and does not read the
     * key.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> m, String p) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2A43386C;
        int b = 709048428;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (p == null) p = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = a * c;
            // Four rounds that grow c from b, and t from seed, b and c, with t starting as a * c.
            for (int k = 0; k < 4; k++) {
                c += (c | b) ^ (c & 0x2A4);
                t += (seed + b) ^ (t - c);
            }
            if (c != t) {
                t += t ^ b;
            } else {
                c -= t + c;
            }
            c ^= c ^ t;
            a = t + (t + b) * 653;
            // b changes only through this shift. With a non-zero distance s = seed & 31 it reaches
            // 0 after at most ceil(32 / s) entries and stays there; for s = 0 it never changes.
            b >>>= seed & 31;

            String hex = Integer.toHexString(Integer.rotateLeft(b, 18) + c ^ a);
            out.put((p + key + hex), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like prefixKeys, except each suffix mixes the key's hashCode into b after four rounds of
     * state updates, so both the key and earlier entries shape it.
     */
    public Map<String, String> prefixKeysB(Map<String, String> m, String p) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2A43355B;
        int b = 709047643;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (p == null) p = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int t = c ^ (c - b);
            for (int k = 0; k < 4; k++) {
                int sh = t & 31;
                // t is fixed inside this loop, so the same branch runs in all four rounds: either
                // a grows four times or b does.
                if (Integer.rotateRight(t, sh) < 20) {
                    a += (seed + b) * 399;
                } else {
                    b += Integer.rotateLeft(b, sh) + (t + a) * 235;
                }
            }
            c = t + ((b << (b & 31)) ^ (t * t));
            for (int k = 0; k < 2; k++) {
                a = seed + b;
            }
            // By precedence this is b ^= kh + c + (seed * b).
            b ^= kh + c + seed * b;
            String hex = Integer.toHexString(
                    Integer.rotateLeft(b, 14) - c ^ a);
            out.put((p + key + hex), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines x and y with seed. They first meet through an xor, and x is read again in case 0,
     * so swapping x and y can change the result only through that case.
     */
    public int mixPair(int x, int y) {
        int v = y ^ x ^ seed;
        int b = 709048020;
        int a = Integer.reverseBytes(v) ^ 0x2A4336D4;
        int i = 4;
        // The do-while with --i runs four times, with i = 4, 3, 2, 1, and i is folded into b each
        // time.
        do {
            a ^= (a * v) ^ ((a | v) ^ (a & 0x374));
            b ^= v ^ i ^ (Integer.reverse(seed) ^ v);
        } while (--i > 0);
        int w = v ^ ((v ^ seed) - (b + seed) * 647);
        switch (((seed | b) ^ (b & 0x270)) & 3) {
            case 0:
                b ^= x ^ b;
                break;
            case 1:
                b += (a ^ w) + (w - a);
                break;
            case 2:
                b ^= (Integer.reverseBytes(a) ^ b) + (w << (seed & 31));
                break;
            case 3:
                b ^= Integer.highestOneBit(w);
                break;
            default:
                w = (Integer.reverse(a) ^ w) - ((x | w) ^ (w & 0x18D));
        }

        int d = a - ((w | w) ^ (w & 0xC5));
        // Evaluated as (rotateLeft(b - (a + b), 11) - d) ^ w, where b - (a + b) wraps to -a.
        return Integer.rotateLeft(b - (a + b), 11) - d ^ w;
    }

    /**
     * Counts up to 64 characters, in order, into four buckets, each adding 1 to 4. The totals sum
     * to between n and 4n, and a null string gives all zeros.
     */
    public int[] countBuckets(String s) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2A4335E9;
        int b = 709047785;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            if ((c ^ c) >= ch) {
                c = (b ^ a) + (a + ch + (b + a) * 109);
            } else {
                c = (Integer.reverseBytes(c) ^ a) - (b + ch);
            }
            int t = b + ((a + c) * 479 - (b >>> (b & 31)));
            b = t - ((t | c) ^ (t & 0x3C7));
            // The selector is masked to 0 to 3, and default covers 2 and 3.
            switch ((a ^ seed) & 3) {
                case 0:
                    b += seed + b;
                    break;
                case 1:
                    b += Integer.rotateRight(a, b & 31) + (b ^ c);
                    break;
                default:
                    c -= (b + ch) * 67;
            }
            a -= (c + a) * 155 - (ch + b) * 223;
            // The sign bit is cleared before % 4, so the bucket is 0 to 3.
            out[((Integer.rotateLeft(b, 1) + c ^ a) & 0x7FFFFFFF) % 4] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Fourth counting variant: the tag is (rotateLeft(b, 9) ^ a ^ c) & 0x1F, appended to the
     * trimmed string. Repeated keys accumulate their counts in first-seen order.
     */
    public Map<String, Integer> countStringsC(String[] arr) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2A4336BE;
        int b = 709047998;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = a ^ ((a ^ b) + (c ^ c));
            int u = b - (c + c);
            b = u - (((t | seed) ^ (t & 0x224)) - (u >>> (h & 31)));
            int w;
            // t - c != t holds exactly when c is non-zero.
            if (t - c != t) {
                c = (c + seed) * 479;
                w = ((b | seed) ^ (b & 0x324)) + (t ^ Integer.bitCount(seed));
            } else {
                w = Integer.reverse(t) ^ t;
            }
            a = (c >>> (w & 31)) + ((b | b) ^ (b & 0x3CE));
            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 9) ^ a ^ c) & 0x1F);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Single-expression mixer of q and seed. b is a seed-rotated constant twisted by bitCount(v),
     * a mixes v with seed, and a wrapped comparison picks which value is rotated by 23 and added
     * to b.
     */
    public int mixShift(int q) {
        int v = q ^ seed;
        int b = Integer.rotateLeft(0x2A43378A ^ Integer.bitCount(v), seed & 31);
        int a = (v | seed) ^ (v & 0x15A) ^ (v * seed);
        // Evaluated as v ^ (rotateLeft(chosen, 23) + b). The test wraps: b = 1 gives 274 > 1 and
        // uses the rotated a.
        return v ^ Integer.rotateLeft((b + 1) * 137 > b
                ? Integer.rotateRight(a, seed & 31)
                : (b + a) ^ a, 23) + b;
    }

    /**
     * Gcd-then-xor variant whose operands are |x| + (v & 0xFF) + 1 and |y| + (q & 0xFF) + 1. v is
     * stirred four times against s before use.
     */
    public long gcdHashC(int x, int y) {
        int v = x ^ y ^ seed;
        int s = Integer.bitCount(v) ^ 0x2A43367D;
        int i = 4;
        // Four passes with i = 4, 3, 2, 1, each comparing the wrapped v - s with the pass number.
        do {
            if (v - s >= i)
                v ^= v + v - (Integer.lowestOneBit(seed) ^ s);
            else
                v += Integer.lowestOneBit(0x2A43367D) ^ 0x2A43367D;
        } while (--i > 0);

        int sh = s & 31;
        int r = 0x2A43367D - ((0x2A43367D >> sh) ^ (s >>> sh));
        int q = r - (s + r + (r >>> (v & 31)));
        int w = Integer.reverse(seed) ^ v;

        long ax = Math.abs((long) x);
        long by = Math.abs((long) y);
        // Both operands are at least 1, so the loop below terminates.
        long xx = ax + (v & 0xFF) + 1, yy = by + (q & 0xFF) + 1;
        // Euclid's algorithm
        while (yy != 0) {
            long rem = xx % yy;
            xx = yy;
            yy = rem;
        }
        // A plain xor of v, rotateLeft(q, 30) and w, sign-extended and applied to the gcd.
        return xx ^ (v ^ Integer.rotateLeft(q, 30) ^ w);
    }

    /**
     * Passes x through a new BlockMixer's derive and mixes that result with seed, so the output
     * depends on x only through derive(x).
     */
    public int mixViaHelper(int x) {
        // A new BlockMixer is created on every call; no instance is kept in a field.
        int r = new BlockMixer().derive(x);
        int v = seed ^ r;

        int s = Integer.reverse(v) ^ 0x2A433815;
        int t = 0x2A433815 ^ Integer.bitCount(seed);
        int a = (t + (s + t + (t ^ t))) ^ ((v >>> (r & 31)) ^ (v ^ v));
        int k = 3;
        while (k-- > 0) {
            // (a + s) * 191 can wrap. a stays fixed through the three rounds, while s or v
            // changes.
            if ((a + s) * 191 > a) {
                int p = Integer.reverse(v) ^ v;
                s = ((s + seed) * 531) ^ p;
            } else {
                v += ((a | a) ^ (a & 0x114)) - Integer.rotateLeft(v, a & 31);
            }
        }
        int w = (Integer.bitCount(r) ^ a) + (s ^ v);
        // Evaluated as v ^ (rotateLeft(a, 7) + w).
        return v ^ Integer.rotateLeft(a, 7) + w;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty runs returned as an ArrayList. A
     * run closes when the low three bits of the mix are zero.
     */
    public List<String> splitRunsB(String s) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2A4335B0;
        int b = 709047728;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a ^= seed ^ b;
            int t = c ^ ((b << (a & 31)) - (Integer.reverse(ch) ^ b));
            // The selector is masked to 0 to 3, and default covers 3.
            switch ((seed * b) & 3) {
                case 0:
                    t += a - t;
                    break;
                case 1:
                    a += (b + t) ^ (t - ch);
                    break;
                case 2:
                    b = (b >>> (ch & 31)) + b * ch;
                    break;
                default:
                    a = b * t;
            }
            // b - (b + t) wraps to -t, so b becomes the negation of t.
            b -= b + t;
            c = t ^ (Integer.highestOneBit(ch) ^ b ^ (seed + t) * 565);
            buf.append(ch);
            if (((Integer.rotateLeft(b, 20) - c ^ a) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Gcd-then-xor variant whose operands are |x| + (s & 0xFF) + 1 and |y| + (b & 0xFF) + 1.
     */
    public long gcdHashD(int x, int y) {
        int z = x ^ y ^ seed;
        int b = 709048396;
        int p = (Integer.bitCount(z) ^ 0x2A43384C) + (z >>> (z & 31));
        int q = z + (p + z);
        // p - p is 0, so this branch runs only when x is 0.
        if (p - p == x) {
            p ^= (p >> (seed & 31)) - (p ^ x);
            q = (p ^ x) - (q ^ 0x2A43384C);
        } else {
            // Otherwise b takes q, which then sets the second gcd operand through b & 0xFF.
            b = q;
        }

        int s = q - ((q + b) * 825 + ((seed | b) ^ (b & 0x248)));
        int t = p + ((p | b) ^ (p & 0x2ED));

        long ax = Math.abs((long) x);
        long by = Math.abs((long) y);
        // Both operands are at least 1, so Euclid's loop below always ends.
        long xx = ax + (s & 0xFF) + 1, yy = by + (b & 0xFF) + 1;
        // Euclid's algorithm
        while (yy != 0) {
            long rem = xx % yy;
            xx = yy;
            yy = rem;
        }
        // Evaluated as xx ^ (s ^ (rotateLeft(b, 11) - t)), with the int part sign-extended.
        return xx ^ (s ^ Integer.rotateLeft(b, 11) - t);
    }

    /**
     * Folds up to 64 characters of s, last to first, together with z and seed into one int. Null
     * is treated as empty, and an empty string returns a value built from z and seed alone.
     */
    public int mixStringSeed(String s, int z) {
        int b = z ^ seed;
        int c = Integer.reverseBytes(b) ^ 0x2A433872;
        int a = 709048434;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b + (((a | ch) ^ (a & 0x3CD)) - (b ^ b));
            b = t - (((a | c) ^ (a & 0x206)) + t * ch);
            int sh = b & 31;
            int u = c ^ ((c - a) ^ Integer.rotateLeft(b, sh));
            // The selector is masked to 0 to 3, and each value has a case.
            switch ((b * a) & 3) {
                case 0:
                    b = u + u;
                    break;
                case 1:
                    a += (seed | u) ^ (u & 0x158) ^ (a * seed);
                    break;
                case 2:
                    b -= (u >> (ch & 31)) - (b >> sh);
                    break;
                case 3:
                    b ^= Integer.rotateRight(a, seed & 31);
                    break;
                default:
                    u ^= (u + ch) * 309 - (b << (seed & 31));
            }
            c = u - ((u ^ ch) + (b ^ u));
        }
        // Evaluated as (rotateLeft(a, 3) - c) ^ b.
        return Integer.rotateLeft(a, 3) - c ^ b;
    }

    /**
     * Maps the first 64 characters, in order, to characters from 0x20 to 0x5F, one output
     * character per input character.
     */
    public String scrambleStringAlt(String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2A433882;
        int b = 709048450;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            b = b - ((a ^ ch) + ((a | seed) ^ (a & 0x19D))) + c * seed;
            Integer.bitCount(b);
            int sh = ch & 31;
            c = Integer.rotateRight(b, sh) ^ (b >> sh);
            int k = 4;
            // The do-while with --k runs four times, with k = 4, 3, 2, 1 during the body.
            do {
                a ^= Integer.rotateLeft(c, b & 31);
                b -= a - b;
            } while (--k > 0);
            // & 0x3F then + 0x20 places each output character between 32 and 95.
            sb.append((char) (((Integer.rotateLeft(b, 11) + c ^ a) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Mixes x with seed. A selector taken from a constant shifted by v's low five bits decides how
     * d is adjusted, and the result combines a rotated constant, e and a flipped sign bit.
     */
    public int mixTriple(int x) {
        int v = seed ^ x;
        int d = Integer.reverseBytes(v) ^ 0x2A43351E;
        // The selector is masked to 0 to 3, and default covers 3.
        switch ((0x2A43351E >>> (v & 31)) & 3) {
            case 0:
                d += 0x2A43351E - v;
                break;
            case 1:
                Integer.reverseBytes(v);
                break;
            case 2:
                break;
            default:
                d = Integer.rotateRight(v, d & 31);
        }
        int e = d + (0x2A43351E >> (x & 31));
        // Evaluated as (rotateLeft(constant, 25) - e) ^ 0x80000000, and the xor flips only the
        // sign bit.
        return Integer.rotateLeft(0x2A43351E, 25) - e ^ 0x80000000;
    }
}
