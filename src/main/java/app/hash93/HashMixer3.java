/*
 * Deterministic mixing routines that turn arrays, strings, int matrices, string maps and single
 * ints into hashes, packed longs, scrambled copies, split tokens, bucket counts and keyed counts.
 * Each public method starts a few local int lanes from the public seed field, in many of them
 * xored with a caller value such as seed0, count or target. It then walks a capped prefix of its
 * input (32 elements, 64 characters, 16 by 16 matrix cells or up to 64 generated values), stepping
 * the lanes per element with shifts, rotations, wrapping multiplies and bit or byte reversals.
 * Output comes either per element or from the final lanes, usually as a rotate, add and xor of
 * them; each packed long puts that 32-bit word in the upper half and one lane, read as unsigned,
 * in the lower half. The methods keep nothing between calls and read only seed from the object, so
 * calls may come in any order, but assigning seed changes every later result.
 */
package app.hash93;

import app.hash150.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    /**
     * Every method reads this at call time, and because it is public and not final, assigning it
     * changes all later outputs. The default 78263 has low five bits 23, which is the shift or
     * rotate distance wherever the code masks seed with 0x1f.
     */
    public int seed = 78263;
    public final long salt;

    public HashMixer3() {
        salt = 573634260L;
    }

    /**
     * Returns a new array holding the first min(length, 32) inputs, each multiplied by (k + 1) /
     * (|g| + 1), where k is a 7-bit value from the state after that element. The factor is always
     * positive, so each output keeps its input's sign: zero stays zero, NaN stays NaN and
     * infinities stay infinite. A null array gives an empty result.
     */
    public double[] transformDoubles(double[] data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 573635092;
        int g = reverseBytes ^ 0x2230fa14;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the raw IEEE 754 bit pattern enter the state, through the
            // (int) cast. Binary minus binds tighter than ^, so this is acc ^ ((g << s) - (acc -
            // bits)).
            int t = acc ^ (g << (h & 0x1f)) - (acc - (int) Double.doubleToLongBits(data[i]));
            Integer.rotateLeft(t, g & 0x1f);
            for (int k = 0; k < 2; k++) {
                t += g - t;
            }
            int u = t - h;
            h -= u ^ u;
            acc = (t ^ (g ^ g)) - (g - g ^ (seed + g) * 881);
            // g is widened to double before Math.abs: for g == Integer.MIN_VALUE the int form of
            // Math.abs would stay negative, while here the divisor becomes 2147483649.0. The mask
            // 0x7f keeps k in 0..127, so the numerator factor lies in 1.0..128.0.
            out[i] = data[i] * (((Integer.rotateLeft(h, 6) ^ acc ^ g) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns, row by row and left to right, into three int lanes and
     * packs them into one long. Rows may differ in length and each is capped at 16 on its own. A
     * null matrix, or one whose rows are all null, leaves the lanes at their seeded values.
     */
    public long digestIntMatrix(int[][] m) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 573634354;
        int g = reverse ^ 0x2230f732;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row contributes nothing and does not advance the state, so {null, r} and {r}
            // digest the same as long as the 16-row cap is not reached.
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                // Four passes. Each compares the wrapped product (acc + g) * 913 with h; g changes
                // in the first branch and acc only in the else branch.
                for (int k = 4; k > 0; k--) {
                    if ((acc + g) * 913 != h) {
                        g -= Integer.rotateLeft(acc, v & 0x1f);
                    } else {
                        int base = seed;
                        acc ^= (acc << (base & 0x1f)) + (base + acc) * 843;
                    }
                }
                int rotated = Integer.rotateLeft(g, acc & 0x1f);
                int shift = g & 0x1f;
                acc -= rotated + Integer.rotateLeft(h, shift);
                int t = h - ((acc + h) * 537 ^ g + g);
                int u = t + (acc >>> (acc & 0x1f) ^ t - seed);
                g ^= Integer.rotateLeft(g, shift) + (g + u);
                h = u ^ (g >> (g & 0x1f)) - (seed + u) * 303;
            }
        }
        // Packing: the upper 32 bits are ((rotateLeft(h, 13) + g) ^ acc) shifted up, and the lower
        // 32 bits are h read as unsigned. The 0xffffffffL mask keeps a negative h from
        // sign-extending over the upper half. Shift binds tighter than &, and & tighter than ^.
        return (long) (Integer.rotateLeft(h, 13) + g ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to the first 64 characters into 8 bins. Each character adds between 1 and 4 to one
     * bin, with both the bin and the amount taken from the state after that character, so the
     * returned counts total between len and 4 * len. Null and empty strings give all zeros.
     */
    public int[] charHistogram8(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 573634937;
        int g = bitCount ^ 0x2230f979;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = g - g - Integer.rotateLeft(acc, h & 0x1f);
            if (t - t != h) {
                // Precedence reads this as ((t | ch) ^ (t & 0xa8)) - (lowestOneBit(t) ^ g); this
                // is the only place in the branch where the character enters the state.
                int u = ((t | ch) ^ t & 0xa8) - (Integer.lowestOneBit(t) ^ g);
                h = t >> (u & 0x1f) ^ u;
            } else {
                g += (g + t) * 387;
            }
            acc = t * g + t;
            h ^= acc << (seed & 0x1f);
            g = (g + g) * 947 + (acc - ch);
            // Clearing the sign bit before % keeps the index in 0..7. For example, -1 & 0x7fffffff
            // is 2147483647 and 2147483647 % 8 is 7, whereas -1 % 8 would be -1 and throw
            // ArrayIndexOutOfBoundsException.
            hist[((Integer.rotateLeft(h, 19) ^ acc ^ g) & 0x7fffffff) % 8] += (g & 3) + 1;
        }
        return hist;
    }

    /**
     * Digests the first min(length, 32) elements, visiting them from the last of that prefix back
     * to the first. For a 40-element array, element 31 is read first and elements 32..39 are
     * ignored. The result is packed the same way as the other long digests.
     */
    public long digestLongs(long[] data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 573634882;
        int g = reverseBytes ^ 0x2230f942;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            // Folds the long into an int by xoring its halves. For v = 0x0000000100000002, v >>>
            // 32 is 1, v ^ 1 is 0x0000000100000003, and the cast keeps 3.
            int x = (int) (v ^ v >>> 32);
            int t = g ^ g - g - (h + g) * 589;
            h += seed ^ acc;
            for (int k = 2; k >= 0; k--) {
                acc ^= h - h;
                // Multiplication binds tightest, then >>>, then ^, so h is xored with (t >>> k) ^
                // (t * k); on the k = 0 pass the product term is 0.
                h ^= t >>> (k & 0x1f) ^ t * k;
            }
            g = (t ^ (Integer.reverseBytes(acc) ^ acc ^ Integer.rotateRight(t, h & 0x1f))) - (x + h) * 135;
        }
        return (long) (Integer.rotateLeft(h, 9) + g ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same framing as digestIntMatrix (16 by 16 cap, null rows skipped, packed long) but with a
     * different step, and each row is read right to left. The 16-column cap is applied before
     * reversing, so for a 20-wide row, columns 15 down to 0 are read.
     */
    public long digestIntMatrixReversed(int[][] m) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 573634873;
        int g = reverseBytes ^ 0x2230f939;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                int t = acc + (acc - acc ^ ((g | acc) ^ g & 0x31e));
                int u = t ^ (h + t) * 557 + (Integer.lowestOneBit(t) ^ h);
                int base = seed;
                // With the default seed the shift is 23, and g >>> 23 equals g only when g is 0.
                // If seed's low five bits are 0, the shift is 0 and this branch runs for every
                // cell.
                if (g >>> (base & 0x1f) == g) {
                    g = h + v;
                    h = h * h ^ ((h | base) ^ h & 0x90);
                } else {
                    u = (Integer.reverseBytes(g) ^ h) - (h ^ g);
                }
                acc = u ^ ((h | g) ^ h & 0x357) - (h ^ h);
                // Three passes, each choosing by a signed comparison of the wrapped product h * g
                // with acc; each pass changes either g or h.
                for (int k = 0; k < 3; k++) {
                    if (h * g >= acc) {
                        g ^= Integer.rotateLeft(acc, g & 0x1f);
                    } else {
                        h ^= g + k ^ ((seed | h) ^ h & 0x2ab);
                    }
                }
                h ^= Integer.rotateLeft(h, seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 31) - g ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns a new array of min(length, 32) bytes. The starting state combines seed0 with seed,
     * so the same input gives different bytes under a different seed0. Each output byte is taken
     * after that input byte has updated the state, so it depends on every earlier byte of the
     * prefix.
     */
    public byte[] mixBytes(byte[] data, int seed0) {
        int g = seed0 ^ seed;
        int reverseBytes = Integer.reverseBytes(g);
        int h = 573634496;
        int f = reverseBytes ^ 0x2230f7c0;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = Integer.reverse(seed) ^ f;
            // The low five bits of b become a rotate distance here and again at the branch below,
            // while b itself stays signed (-128..127) when compared with the rotated z.
            int shift = b & 0x1f;
            int u = h + (t + Integer.rotateRight(h, shift));
            int base = seed;
            h = u ^ ((u | base) ^ u & 0x5f) - (g << (base & 0x1f));
            int w = g - (Integer.rotateLeft(g, base & 0x1f) + ((f | h) ^ f & 0x282));
            f ^= f - b;
            int z = w ^ (Integer.reverseBytes(h) ^ f);
            if (Integer.rotateLeft(z, f & 0x1f) > b) {
                f += Integer.reverseBytes(f) ^ z;
                g = z - (f >>> shift);
            } else {
                g = z + (Integer.reverseBytes(h) ^ z);
            }
            // The (byte) cast keeps the low 8 bits of rotateLeft(h, 17) ^ g ^ f.
            out[i] = (byte) (Integer.rotateLeft(h, 17) ^ g ^ f);
        }
        return out;
    }

    /**
     * Produces one output character for each of the first 64 input characters, walking them from
     * the end of that prefix backward, so output position i comes from input position len - 1 - i.
     * Null gives an empty string, and the output length always equals the capped input length.
     */
    public String scrambleString(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 573634449;
        int g = reverse ^ 0x2230f791;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // The character first enters here as a subtraction from g and again at the acc update
            // below as ch * g.
            int t = acc + (g - ch);
            g ^= h * seed;
            int base = seed;
            for (int k = 0; k < 2; k++) {
                base = seed;
                h = t - base - ((t | t) ^ t & 0x1d8) + t;
            }
            int[] terms = {t >>> (base & 0x1f), t + g};
            for (int k = 0; k < 2; k++) {
                h = (terms[k] + t) * 839;
            }
            acc = t ^ (Integer.rotateLeft(h, h & 0x1f) ^ ch * g);
            // The 6-bit mask gives 0..63, and adding 32 moves that into 32..95, from space through
            // underscore in ASCII. For example, a masked value of 1 appends '!'.
            sb.append((char) (((Integer.rotateLeft(h, 4) + g ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into pieces, reading from the last of them backward and
     * appending each character as it is read. Every token therefore holds reversed text, the list
     * starts at the end of the prefix, and concatenating the tokens gives that prefix reversed.
     * For "abc" with no cut firing, the result is ["cba"]. Null or empty input gives an empty
     * list.
     */
    public List<String> splitTokens(String str) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 573634700;
        int g = reverseBytes ^ 0x2230f88c;
        if (str == null) str = "";
        int size = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = str.charAt(size - 1 - i);
            int t;
            // A signed test on the wrapped product h * g. The first branch updates g before
            // computing t, so t sees the new g.
            if (h * g > h) {
                g += (h | acc) ^ h & 0x6f;
                t = acc - (acc + ch + acc * g);
            } else {
                t = acc ^ ((seed + g) * 727 ^ g * ch);
            }
            int u = h ^ (h >>> (g & 0x1f)) + (g + h) * 163;
            acc = t ^ (Integer.rotateRight(u, ch & 0x1f) ^ g - seed);
            h = u ^ ((g | acc) ^ g & 0x20b);
            cur.append(ch);
            // A token ends when bits 0 and 2 of ((rotateLeft(h, 5) - g) ^ acc) are both clear. The
            // current character has already been appended, so no token is ever empty.
            if ((5 & (Integer.rotateLeft(h, 5) - g ^ acc)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps a trailing run that did not end at a cut, so no character of the prefix is
        // dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps each of the first 32 inputs to a mixed value, then sorts those mixed values, not the
     * inputs, with a selection sort in ascending or descending order. The output length equals the
     * prefix length, and a null array gives an empty array.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 573634659;
        int g = reverse ^ 0x2230f863;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = h + (acc ^ h ^ (acc + acc) * 521);
            h = t + (g ^ t) - (acc * x ^ (g + acc) * 971);
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(acc, seed & 0x1f) <= h) {
                    h = h >>> (x & 0x1f) ^ (g ^ acc);
                } else {
                    acc ^= Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            for (int k = 0; k < 4; k++) {
                g += acc - h - Integer.rotateLeft(h, acc & 0x1f);
                acc += Integer.bitCount(g) ^ acc;
            }
            out[i] = Integer.rotateLeft(h, 7) + g ^ acc;
        }
        // Selection sort: for each i, the scan finds the index of the smallest (or largest) value
        // in out[i..n-1] and swaps it into place, and the strict comparison keeps the first of
        // equal values. Ascending on [5, 2, 9], i = 0 picks index 1 and gives [2, 5, 9], and later
        // passes swap an element with itself.
        for (int i = 0; i < n; i++) {
            int idx = i, j = i + 1;
            while (j < n) {
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
                j++;
            }
            int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and any count
     * above 64 gives 64 values. count also enters the starting state through seed ^ count, so
     * counts 64 and 100 both give 64 values, but different ones.
     */
    public List<Long> generateLongs(int count) {
        int q0 = seed ^ count;
        int reverseBytes = Integer.reverseBytes(q0);
        int v = 573634901;
        int q1 = reverseBytes ^ 0x2230f955;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] coeff = new int[4];
            // a counts down from n - 1 to 0. At a = 0, highestOneBit(0) is 0, so the next line
            // sets q0 to q0 - q0, which is 0.
            int a = n - 1 - i;
            int t = v - (Integer.lowestOneBit(q1) ^ q1);
            q0 -= Integer.highestOneBit(a) ^ q0;
            v = (t ^ t) + (t + q0) * 269;
            q1 = (q1 | v) ^ v & 0x318 ^ (v ^ a);
            int twice = v + v;
            coeff[0] = twice * 129;
            coeff[1] = v * v;
            coeff[2] = (q0 | v) ^ q0 & 0x178;
            coeff[3] = Integer.bitCount(v) ^ v;
            // One update of q0 per coeff entry; each subtracts coeff[k] * q1 with wrapping
            // arithmetic.
            for (int k = 0; k < 4; k++) q0 += (v + q1) * 165 - coeff[k] * q1;
            if (twice <= q1) {
                q0 ^= Integer.rotateRight(q0, q1 & 0x1f) - ((seed | q0) ^ q0 & 0x2be);
                v = (v | q1) ^ v & 0x13a;
            } else {
                int d = v - q1;
                q1 ^= d - d;
            }
            // Packed like the digests: the upper half is (rotateLeft(v, 16) + q1) ^ q0, and the
            // lower half is v read as unsigned.
            out.add((long) (Integer.rotateLeft(v, 16) + q1 ^ q0) << 32 ^ v & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts signatures among the first 32 elements. A signature is the trimmed string followed by
     * a lowercase hex suffix from 0 to 1f taken from the running state, so equal strings at
     * different positions can get different suffixes and separate counts. A null element counts as
     * "" for the signature and 0 for its hash. The LinkedHashMap keeps signatures in first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 573634783;
        int g = reverseBytes ^ 0x2230f8df;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // The hash comes from the untrimmed string while the signature uses the trimmed one,
            // so "a" and " a" share a base but feed different values into acc.
            int key = (s == null) ? 0 : s.hashCode();
            int t = Integer.lowestOneBit(h) ^ h;
            g = Integer.rotateLeft(g, h & 0x1f) ^ t ^ acc - h;
            for (int k = 0; k < 3; k++) {
                h ^= ((acc | acc) ^ acc & 0x123) - (h + acc);
                g -= (g + g) * 295 ^ (seed + g) * 93;
            }
            acc += Integer.reverse(key) ^ acc ^ acc << (acc & 0x1f);
            h = (seed + h) * 703 - (h ^ Integer.reverse(h));
            String base = (arr[i] == null ? "" : arr[i].trim());
            // The suffix is one or two hex digits, so different pairs can form the same key: "a"
            // with suffix 1f and "a1" with suffix f both give "a1f", and their counts are added
            // together.
            String sig = base + Integer.toHexString((Integer.rotateLeft(h, 10) - g ^ acc) & 0x1f);
            Integer prev = out.get(sig);
            // A missing key counts from 0, so the first occurrence stores 1.
            out.put(sig, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read from the end of the prefix backward, over 3 buckets. h is
     * fixed before the loop and never changed in it, so every character adds the same (h & 3) + 1
     * and the three counts always sum to len times that; acc and t alone move the bucket.
     */
    public int[] charBuckets3(String s) {
        int acc = seed;
        int h = 0x2230f846 ^ Integer.reverseBytes(acc);
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = h ^ h;
            // The character's low five bits pick the rotate distance, and the next line xors in
            // its bit-reversed value, which lands in the upper 16 bits.
            acc = Integer.rotateRight(acc, ch & 0x1f);
            acc ^= Integer.reverse(ch);
            for (int k = 0; k < 3; k++) {
                t -= Integer.rotateLeft(h, acc & 0x1f) + (h ^ acc);
            }
            // An arithmetic shift of the constant h by its own low five bits, so the same amount
            // is added for every character.
            acc += h >> (h & 0x1f);
            buckets[((Integer.rotateLeft(t, 6) + h ^ acc) & 0x7fffffff) % 3] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same counting contract as countStrings (first 32 elements, trimmed string plus a hex suffix
     * from 0 to 1f, first-seen order), with a different state update in which the string's hash
     * steers a rotation and a shift.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 573634848;
        int g = bitCount ^ 0x2230f920;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = (s == null) ? 0 : s.hashCode();
            int t = Integer.lowestOneBit(h) ^ h;
            int base = seed;
            int u = g ^ t + (h + base) * 773;
            int shift = u & 0x1f;
            int w = (acc + h) * 43 - (h ^ u) ^ (u - h ^ u << shift);
            // Signed comparison. Both branches set acc, but only the first also rewrites h.
            if (Integer.rotateLeft(u, base & 0x1f) < h) {
                h = (u + u) * 305 - Integer.rotateRight(w, code & 0x1f);
                acc = w + Integer.rotateRight(u, shift);
            } else {
                acc = w - (h << (w & 0x1f));
            }
            int z = u ^ (h >>> (code & 0x1f)) + Integer.rotateLeft(h, seed & 0x1f);
            g = z ^ ((code | z) ^ z & 0x27d ^ (acc + code) * 113);
            String sig = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 7) ^ acc ^ g) & 0x1f);
            Integer prev = out.get(sig);
            out.put(sig, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * An 8-bin variant of charHistogram8 that reads the 64-character prefix from its end backward;
     * each character adds (g & 3) + 1 to the chosen bin.
     */
    public int[] charHistogram8Alt(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 573634987;
        int g = reverseBytes ^ 0x2230f9ab;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] res = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = g - (Integer.bitCount(g) ^ g);
            g = t - ((Integer.reverseBytes(ch) ^ acc) - (t - acc));
            h += h * ch;
            if ((acc + h) * 753 < acc) {
                acc = (h + ch) * 625 + ((ch | h) ^ h & 0x287);
                g ^= g - g - (acc + g) * 783;
            } else {
                h = g - seed + (Integer.reverse(ch) ^ acc);
            }
            // cs is 0..3, and the values 2 and 3 both take the default branch of the switch below.
            int cs = Integer.rotateRight(h, h & 0x1f) & 3;
            switch (cs) { case 0: acc = g + h - (acc + g); break; case 1: h += (h | h) ^ h & 0x114; break; default: g -= g - h; break; }
            acc ^= h - acc;
            res[((Integer.rotateLeft(h, 10) + g ^ acc) & 0x7fffffff) % 8] += (g & 3) + 1;
        }
        return res;
    }

    /**
     * Hashes the first 64 characters, last to first, into an int, starting from seed0 ^ seed so
     * one instance can give distinct hash families per seed0. Null and empty strings both return
     * the value computed from the starting state alone.
     */
    public int hashStringSeeded(String s, int seed0) {
        int g = seed0 ^ seed;
        int bitCount = Integer.bitCount(g);
        int h = 573634486;
        int f = bitCount ^ 0x2230f7b6;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            for (int k = 0; k < 3; k++) {
                // Three passes. The test compares the wrapped product (f + h) * 469 with h, and
                // whichever branch runs changes only g or only f.
                if ((f + h) * 469 != h) g -= ((f | h) ^ f & 0x15e) - (g ^ h);
                else f ^= seed + g;
            }
            int t = g - h;
            f = t + (t + g) * 213;
            h += (ch | h) ^ h & 0x8c;
            // Precedence makes the left side (h | h) ^ (h & 0x22a). The else branch rotates g
            // right by f's low five bits before subtracting.
            if (((h | h) ^ h & 0x22a) == 1) f -= Integer.reverse(g) ^ f;
            else h -= Integer.rotateRight(g, f & 0x1f);
            g -= g >> (seed & 0x1f) ^ f - h;
        }
        return Integer.rotateLeft(h, 1) - f ^ g;
    }

    /**
     * A forward-order string hash with a seed0 parameter like hashStringSeeded. Each character
     * enters at the switch's default branch through (ch + f) * 691, and the result is
     * rotateLeft(h, 31) ^ g ^ f.
     */
    public int hashStringMix(String s, int seed0) {
        int g = seed0 ^ seed;
        int reverse = Integer.reverse(g);
        int h = 573635242;
        int f = reverse ^ 0x2230faaa;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            if ((f + f) * 681 > 1) h ^= h - f + Integer.rotateLeft(h, f & 0x1f);
            else f ^= Integer.reverseBytes(f) ^ g;
            f += (f + f) * 783 + (f + g) * 273;
            int t = h + ((f | f) ^ f & 0x29);
            // sel is 0..3, and the values 2 and 3 share the default case.
            int sel = Integer.rotateRight(f, f & 0x1f) & 3;
            switch (sel) {
                case 0: f = (f + g) * 795 - g * g; break;
                case 1: t -= (Integer.reverse(seed) ^ t) - (f >> (t & 0x1f)); break;
                default: g = t - g ^ (ch + f) * 691; break;
            }
            int u = t + (f - f - (g - f));
            h = u ^ ((f | u) ^ f & 0x286);
        }
        return Integer.rotateLeft(h, 31) ^ g ^ f;
    }

    /**
     * Mixes one int with seed; there is no loop over input. x enters through g = seed ^ x and as a
     * rotate distance through its low five bits.
     */
    public int mixInt(int x) {
        int g = seed ^ x;
        // Java precedence is & over ^ over |, so this is (g >> 15) - (((reverse(g) ^ 0x2230f84f) |
        // g) ^ (g & 0x9e)). The >> is arithmetic, so a negative g makes the first term negative.
        int a = (g >> 15) - ((Integer.reverse(g) ^ 0x2230f84f | g) ^ g & 0x9e);
        int b = -1924968562 + (g & 0x1bf ^ (g | g));
        int c = a + (a + 573634639 - (a - b));
        // Two rounds that update b; c stays fixed during them and supplies the rotate distance.
        for (int i = 0; i < 2; i++) {
            int t = b - (573634639 + b) * 597;
            b = t & 0x276 ^ (seed | t) ^ Integer.rotateRight(573634639, c & 0x1f);
        }
        int t = (573634639 + (Integer.rotateRight(b, x & 0x1f) ^ c + 573634639) + b) * 261;
        int u = (seed | c) ^ c & 0x31c ^ t;
        return Integer.rotateLeft(u - u, 24) ^ b ^ c;
    }

    /**
     * Digests the first 32 longs in order. Each long is folded to an int by xoring its halves and
     * added into acc, and then g and h are updated from acc. The upper half of the result is
     * rotateLeft(h, 16) ^ acc ^ g, and the lower half is h read as unsigned.
     */
    public long mixLongs(long[] data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 573635239;
        int g = reverseBytes ^ 0x2230faa7;
        int m = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < m; i++) {
            long vv = data[i];
            for (int k = 2; k >= 0; k--) {
                // Passes run with k = 2, 1, 0. Each is a signed test of acc ^ k against k, which
                // on the k = 0 pass reduces to acc >= 0.
                if ((acc ^ k) >= k) { g += (h >> (acc & 0x1f)) - g * g; } else { acc -= acc * k; }
            }
            acc += seed + g + (g + g) * 977 + (int) (vv ^ vv >>> 32);
            g ^= Integer.bitCount(g) ^ acc;
            h += (seed + acc) * 997 + (h + g) * 831;
        }
        return (long) (Integer.rotateLeft(h, 16) ^ acc ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scans up to 32 elements, updating the state from each value, and returns the index of the
     * last element at which rotateLeft(h, 8) ^ g ^ f equals target, or -1 if none does. A null or
     * empty array gives -1. target also seeds the starting state, so it acts both as a seed and as
     * the value matched.
     */
    public int findMatchIndex(int[] arr, int target) {
        int g = seed ^ target;
        int reverseBytes = Integer.reverseBytes(g);
        int h = 573634675;
        int f = reverseBytes ^ 0x2230f873;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            int t = f << (h + g * g & 0x1f) ^ seed + g;
            int u = t ^ t;
            h = u - u;
            for (int j = 0; j < 2; j++) h = (h ^ seed) + (f << (g & 0x1f));
            for (int j = 2; j >= 0; j--) {
                if (Integer.rotateLeft(g, seed & 0x1f) >= j) f ^= seed + h ^ (h ^ h);
                else g ^= (seed + h) * 297;
            }
            f ^= g - value;
            // pos is overwritten on each match, so the last match wins; returning at the first
            // match would change results for inputs with several matches.
            if ((Integer.rotateLeft(h, 8) ^ g ^ f) == target) pos = i;
        }
        return pos;
    }

    /**
     * Same counting contract as countStrings, with its own state update and suffix (rotateLeft(h,
     * 19) - g) ^ acc masked to 0..1f.
     */
    public Map<String, Integer> countKeysHex2(String[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 573635178;
        int g = reverseBytes ^ 0x2230fa6a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = (s == null) ? 0 : s.hashCode();
            acc += (acc >>> (acc & 0x1f)) - (g - acc);
            int t = g + (((h | h) ^ h & 0x35e) - (Integer.reverseBytes(code) ^ h));
            h ^= h - t ^ (acc + t) * 909;
            g = t ^ acc << (h & 0x1f) ^ acc ^ ((h | code) ^ h & 0x2a4);
            for (int k = 0; k < 2; k++) {
                // h - g == h holds exactly when g is 0 in wrapping arithmetic, so the first branch
                // runs only then.
                if (h - g == h) g = acc ^ code ^ (Integer.highestOneBit(seed) ^ acc);
                else acc -= (h + h) * 287 ^ h >> (seed & 0x1f);
            }
            String sig = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 19) - g ^ acc) & 0x1f);
            Integer prev = out.get(sig);
            out.put(sig, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Reads the 64-character prefix from its end backward and xors each character into g's low 16
     * bits before the rounds. The result is (rotateLeft(h, 27) + f) ^ g, and null or empty input
     * returns it from the starting lanes.
     */
    public int hashStringAlt(String s, int seed0) {
        int g = seed0 ^ seed;
        int reverse = Integer.reverse(g);
        int h = 573635070;
        int f = reverse ^ 0x2230f9fe;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            g ^= str.charAt(len - 1 - i);
            Integer.rotateLeft(h, seed & 0x1f);
            for (int k = 0; k < 3; k++) h = g * f;
            f += Integer.rotateLeft(g, g & 0x1f) - (f + f);
            int v = g - (Integer.reverseBytes(seed) ^ h);
            for (int k = 0; k < 3; k++) {
                // The ternary picks the amount on each pass: when f - v is below 8 (a signed,
                // wrapping compare), v drops by (seed + h) * 163, and otherwise by the masked-xor
                // expression.
                v -= f - v < 8 ? (seed + h) * 163 : (seed | f) ^ f & 0xfd ^ (Integer.bitCount(h) ^ v);
            }
            g = v - (f * v - Integer.rotateRight(v, seed & 0x1f)) + f;
        }
        return Integer.rotateLeft(h, 27) + f ^ g;
    }

    /**
     * Same count rule as generateLongs (0 to 64 values, count also mixed into the start), with a
     * different step in which i's low five bits rotate uu.
     */
    public List<Long> generateLongsAlt(int count) {
        int u0 = seed ^ count;
        int reverse = Integer.reverse(u0);
        int uu = 573634802;
        int u1 = reverse ^ 0x2230f8f2;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 2; k++) {
                // The test compares the wrapped product (u0 + k) * 195 with u0. The first branch
                // changes u1 and the else branch changes uu.
                if ((u0 + k) * 195 != u0) u1 ^= Integer.rotateLeft(uu, i & 0x1f) ^ ((seed | u0) ^ u0 & 0x1a1);
                else uu -= u1 - uu;
            }
            int t = u0 ^ (Integer.bitCount(u1) ^ u1 ^ Integer.rotateRight(uu, u0 & 0x1f));
            u0 = ((t | uu) ^ uu & 0x1d8) + (u1 >>> (t & 0x1f));
            uu = uu + seed + (u0 + u0) * 347;
            res.add((long) (Integer.rotateLeft(uu, 20) + u1 ^ u0) << 32 ^ uu & 0xffffffffL);
        }
        return res;
    }

    /**
     * Forward-order counterpart of splitTokens. The first 64 characters are appended in their
     * original order and cut when bits 0 and 2 of ((rotateLeft(h, 2) - g) ^ acc) are both clear,
     * so concatenating the tokens gives back the prefix. No token is empty, and null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String str) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 573635023;
        int g = bitCount ^ 0x2230f9cf;
        if (str == null) str = "";
        int nn = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < nn; i++) {
            char ch = str.charAt(i);
            int t = acc ^ (h + h) * 495 + (h + ch);
            g ^= h * ch;
            for (int k = 1; k >= 0; k--) {
                // Passes run with k = 1, then 0. The first branch needs t - g to equal exactly 29;
                // otherwise h is shifted right by k and added to Integer.reverse(k) ^ h, where
                // reverse(0) is 0 and reverse(1) is 0x80000000.
                if (t - g == 29) t -= (g ^ ch) - (g + h) * 313;
                else h = (h >> (k & 0x1f)) + (Integer.reverse(k) ^ h);
            }
            acc = Integer.rotateLeft(g, ch & 0x1f);
            h += (Integer.bitCount(acc) ^ acc) + (acc ^ h);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 2) - g ^ acc) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Digests the first 32 longs in order, folding each to an int by xoring its halves. The
     * packing puts (rotateLeft(h, 30) + g) ^ acc in the upper half.
     */
    public long digestLongsAlt(long[] data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 573635078;
        int g = reverseBytes ^ 0x2230fa06;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long vv = data[i];
            // g is rebuilt on each element from acc and the folded value, so only acc and h carry
            // over from earlier elements.
            g = acc * acc - ((int) (vv ^ vv >>> 32) + acc);
            for (int k = 2; k > 0; k--) {
                h = (h + acc) * 837 + h * h;
                g ^= Integer.rotateRight(acc, k & 0x1f);
            }
            acc = g * h;
        }
        return (long) (Integer.rotateLeft(h, 30) + g ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Three-bucket count over the 64-character prefix read from its end backward; each character
     * adds (g & 3) + 1 to one bucket.
     */
    public int[] bucketString3(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 573634888;
        int g = reverseBytes ^ 0x2230f948;
        String stg = (s == null) ? "" : s;
        int len = Math.min(stg.length(), 64);
        int[] out3 = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = stg.charAt(len - 1 - i);
            acc = (Integer.highestOneBit(seed) ^ g) - ((acc ^ h * acc) + h) * 897;
            for (int k = 1; k > 0; k--) {
                // For a positive seed this holds only when seed + h overflows past
                // Integer.MAX_VALUE; the loop runs a single pass.
                if (seed + h < h) h = g + ch;
                else h += h << (acc & 0x1f);
            }
            for (int k = 4; k > 0; k--) {
                // Four passes. acc + acc is a wrapping doubling, so a large positive acc can
                // compare as negative against g.
                if (acc + acc >= g) acc ^= acc + g;
                else acc = (acc + seed) * 311;
            }
            h -= (Integer.bitCount(seed) ^ h) + (g + h);
            out3[((Integer.rotateLeft(h, 9) + g ^ acc) & 0x7fffffff) % 3] += (g & 3) + 1;
        }
        return out3;
    }

    /**
     * Mixes one int with seed. x enters through g, the branch test, bitCount(x), and both the
     * loop's additive term and the final z.
     */
    public int mixIntAlt(int x) {
        int g = seed ^ x;
        int reverse = Integer.reverse(g);
        int h = 573635048;
        int f = reverse ^ 0x2230f9e8;
        // f - x != f is true exactly when x is not 0, so x = 0 takes the else branch.
        if (f - x != f) {
            int t = 573635048 - (g >> (x & 0x1f));
            h = t ^ t - f;
        } else {
            g ^= 573635048 * f ^ Integer.rotateRight(g, g & 0x1f);
        }
        int t = f + ((Integer.bitCount(x) ^ f) - (g - g));
        int u = g - (g - h);
        int w = h + (t + x);
        int shift = 0;
        // t is not changed inside the loop, so shift ends as t & 0x1f and is reused by the
        // rotateRight below. Each pass replaces w according to a signed compare of u << shift with
        // w.
        for (int i = 0; i < 4; i++) {
            shift = t & 0x1f;
            w = (u << shift >= w) ? (w + (u + x) * 399) : ((u + u) * 461);
        }
        int z = (x ^ u) - (u + u) * 113 ^ w;
        int rotateRight = Integer.rotateRight(z, shift);
        return Integer.rotateLeft(z, 20) ^ u ^ rotateRight;
    }

    /**
     * Returns one mixed int per element of the 32-element prefix. acc becomes 2 * acc - data[i]
     * with wrapping each time, so every output depends on all earlier inputs.
     */
    public int[] mixIntArray(int[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 573635201;
        int g = bitCount ^ 0x2230fa81;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            acc += acc - data[i];
            for (int k = 0; k < 2; k++) g = acc * acc ^ (acc + acc) * 929;
            // h's low five bits from the previous element set both the left shift of g and the
            // right rotation of acc.
            int shift = h & 0x1f;
            int t = (g << shift) - Integer.rotateRight(acc, shift);
            h = t - (Integer.reverseBytes(t) ^ g);
            out[i] = Integer.rotateLeft(h, 8) ^ acc ^ g;
        }
        return out;
    }

    /**
     * Xors each of the first 32 bytes with a keystream byte. The state updates read only seed, s0
     * and the lanes themselves, never the data, so the keystream depends only on seed, s0 and the
     * position. Calling the method again on its output with the same s0 and seed gives back the
     * first min(length, 32) input bytes.
     */
    public byte[] mixBytesAlt(byte[] data, int s0) {
        int g = s0 ^ seed;
        int reverse = Integer.reverse(g);
        int h = 573634347;
        int f = reverse ^ 0x2230f72b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = data[i];
            int t = f - (f ^ h);
            Integer.rotateLeft(g, h & 0x1f);
            for (int k = 0; k < 2; k++) { h -= (h >>> (t & 0x1f)) + (t ^ h); }
            h -= t + h - (g & 0x1e4 ^ (g | t));
            Integer.lowestOneBit(bb);
            f = t - Integer.rotateRight(t, h & 0x1f);
            g = (seed | f) ^ f & 0x24d;
            // Precedence gives ((rotateLeft(h, 23) - f) ^ g) ^ bb; the cast keeps the low 8 bits,
            // which equal the keystream's low byte xored with the input byte.
            out[i] = (byte) (Integer.rotateLeft(h, 23) - f ^ g ^ bb);
        }
        return out;
    }

    /**
     * Six-bucket count over the 64-character prefix read from its end backward, with each
     * character adding (g & 3) + 1.
     */
    public int[] bucketString6(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 573634295;
        int g = reverse ^ 0x2230f6f7;
        String stg = (s == null) ? "" : s;
        int L = Math.min(stg.length(), 64);
        int[] out6 = new int[6];
        for (int i = 0; i < L; i++) {
            // Each character is xored into the low 16 bits of g.
            g ^= stg.charAt(L - 1 - i);
            g += h ^ h;
            int t = acc - (h * g - (h + g) * 571);
            h ^= Integer.reverse(t) ^ t;
            for (int k = 0; k < 3; k++) {
                int u = g + (Integer.rotateLeft(g, seed & 0x1f) + (h << (t & 0x1f)));
                g = u + (t ^ u);
            }
            acc = h ^ g;
            // The sign-cleared value % 6 gives a bucket in 0..5.
            out6[((Integer.rotateLeft(h, 18) + g ^ acc) & 0x7fffffff) % 6] += (g & 3) + 1;
        }
        return out6;
    }

    /**
     * Same counting contract as countStrings. Here the suffix is taken from t, which is recomputed
     * per element from g and h after the pass loop.
     */
    public Map<String, Integer> countHexKeys2(String[] arr) {
        int reverse = Integer.reverse(seed);
        int h = 573634828;
        int g = reverse ^ 0x2230f90c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int ki = (s == null) ? 0 : s.hashCode();
            int t = g ^ h;
            int u = (ki | g) ^ g & 0x393;
            int base = seed;
            h = (h ^ (u ^ t * base)) - ((t ^ base) + (Integer.bitCount(g) ^ g));
            for (int j = 2; j >= 0; j--) {
                // The first branch needs g + h to equal exactly 10; otherwise t is shifted by j
                // and mixed with seed ^ g.
                if (g + h == 10) h ^= h ^ h;
                else t ^= (t << (j & 0x1f)) - (seed ^ g);
            }
            String base2 = (arr[i] == null ? "" : arr[i].trim());
            String sTxt = base2 + Integer.toHexString((Integer.rotateLeft(h, 22) + g ^ t) & 0x1f);
            Integer c = out.get(sTxt);
            out.put(sTxt, (c == null ? 0 : c) + 1);
        }
        return out;
    }

    /**
     * Same count rule as generateLongs (0 to 64 values, count mixed into the start). Here a counts
     * down from n - 1 and scales c0 on each step.
     */
    public List<Long> generateLongsB(int count) {
        int c1 = seed ^ count;
        int bitCount = Integer.bitCount(c1);
        int c0 = 573634872;
        int cc = bitCount ^ 0x2230f938;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int a = n - 1 - i;
            int t = c1 + (((c1 | cc) ^ c1 & 0x77) + (c1 >>> (a & 0x1f)));
            int u = c0 * a;
            cc ^= (cc + cc) * 707 ^ u;
            int w = t - Integer.rotateRight(c0, seed & 0x1f);
            c0 = u - (cc - a);
            int base = seed;
            // The else branch runs only when cc equals 1 - seed in wrapping arithmetic; otherwise
            // w is replaced by cc ^ c0.
            if (cc + base != 1) {
                w = cc ^ c0;
            } else {
                c0 = (w >> (w & 0x1f)) - (cc - base) ^ c0;
            }
            c1 = w ^ (base * cc ^ Integer.rotateRight(cc, c0 & 0x1f));
            res.add((long) (Integer.rotateLeft(c0, 25) + cc ^ c1) << 32 ^ c0 & 0xffffffffL);
        }
        return res;
    }

    /**
     * Same contract as transformDoubles: up to 32 outputs, each the input times (k + 1) / (|g| +
     * 1) with k in 0..127, so signs, zeros, NaN and infinities carry through.
     */
    public double[] transformDoublesAlt(double[] data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 573635246;
        int g = reverseBytes ^ 0x2230faae;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int[] terms = new int[2];
            int t = h ^ seed + acc;
            terms[0] = t * acc;
            terms[1] = t * g;
            int u = terms[1];
            for (int k = 0; k < 2; k++) {
                acc -= (terms[k] | t) ^ t & 0x24e ^ acc - acc;
            }
            h = t ^ u + t * acc ^ (g ^ g);
            acc = (acc + bits) * 141;
            // * binds tighter than &, so the switch value is (acc * acc) & 3.
            switch (acc * acc & 3) {
                case 0: h ^= g * h - (seed ^ h); break;
                case 1: h = bits * g; break;
                default: acc = Integer.rotateLeft(acc, acc & 0x1f) ^ acc + g; break;
            }
            out[i] = data[i] * (((Integer.rotateLeft(h, 27) + g ^ acc) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Same framing as digestIntMatrix (16 by 16 cap, null rows skipped, left to right), with a
     * step in which each cell enters h by subtraction and acc through its byte-reversed form.
     */
    public long digestIntMatrixAlt(int[][] m) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 573634565;
        int g = reverseBytes ^ 0x2230f805;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                g += h ^ g;
                int t = h ^ g * acc;
                Integer.highestOneBit(seed);
                for (int k = 0; k < 3; k++) {
                    // Three passes of t ^= t + acc, each using the t left by the previous pass.
                    t ^= t + acc;
                }
                int u = t - (g * g - (Integer.bitCount(g) ^ g));
                h = u - (u + v);
                acc -= Integer.reverseBytes(v) ^ h ^ h * g;
            }
        }
        return (long) (Integer.rotateLeft(h, 10) + g ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one mixed int per element of the 32-element prefix. The lanes carry over, so each
     * output depends on earlier elements as well.
     */
    public int[] mixIntArrayAlt(int[] data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 573634717;
        int g = reverse ^ 0x2230f89d;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            for (int k = 0; k < 4; k++) {
                // Four passes; the first branch needs (g + g) * 417 to equal acc exactly.
                if ((g + g) * 417 == acc) g += Integer.rotateRight(h, seed & 0x1f);
                else g -= g ^ k ^ g >> (k & 0x1f);
            }
            int t = acc ^ (acc ^ acc) + (acc >>> (h & 0x1f));
            for (int k = 0; k < 4; k++) {
                int u = t * h;
                // u <= t is a signed compare of the wrapped product t * h with t, and it picks
                // which amount is taken from h.
                h -= u <= t ? u + (t + h) * 267 : seed + g;
            }
            acc = t ^ (x + h ^ (Integer.highestOneBit(g) ^ g));
            // Precedence gives (h & 0x379) ^ (seed | h).
            h = h & 0x379 ^ (seed | h);
            out[i] = Integer.rotateLeft(h, 4) + g ^ acc;
        }
        return out;
    }

    /**
     * Same count rule as generateLongs (0 to 64 values, count mixed into g). i enters one branch
     * directly.
     */
    public List<Long> generateLongsC(int count) {
        int g = seed ^ count;
        int bitCount = Integer.bitCount(g);
        int h = 573634360;
        int f = bitCount ^ 0x2230f738;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = g + seed * g;
            int u;
            if (f + h < h) {
                u = h - (f + i);
            } else {
                u = h ^ Integer.reverse(h);
            }
            // f changes only here. With the default seed the shift is 23 and f starts
            // non-negative, so f is 0 from the second element on; a seed whose low five bits are 0
            // leaves f unchanged.
            f >>= seed & 0x1f;
            g = t - (t + f - (Integer.bitCount(f) ^ t));
            h = u + ((u + u) * 937 - (f - u));
            res.add((long) (Integer.rotateLeft(h, 15) - f ^ g) << 32 ^ h & 0xffffffffL);
        }
        return res;
    }

    /**
     * Copies every entry of in into a new LinkedHashMap in in's iteration order, renaming each key
     * to salt2 + key + a hex suffix from the running state. t1 and t2 carry over between entries,
     * so a key's suffix depends on the entries before it. Null keys and values become "null"
     * through String.valueOf, a null salt2 counts as "", and a null map gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String salt2) {
        int reverseBytes = Integer.reverseBytes(seed);
        int t1 = 573635226;
        int t2 = reverseBytes ^ 0x2230fa9a;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (salt2 == null ? "" : salt2);
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = t2 ^ t2;
            for (int j = 0; j < 2; j++) {
                t2 *= t2;
            }
            int u = t2 ^ ((t1 | t) ^ t1 & 0xc) - Integer.rotateLeft(t, t2 & 0x1f);
            int base = seed;
            t2 = u ^ (t ^ base);
            int w = t - (base ^ t);
            int z = w + Integer.rotateRight(t1, w & 0x1f);
            for (int j = 0; j < 3; j++) {
                z -= t1 + h;
                t1 -= Integer.lowestOneBit(t2) ^ t2 ^ ((seed | z) ^ z & 0xc2);
            }
            // toHexString reads the int as unsigned, giving 1 to 8 lowercase digits with no
            // padding. If two renamed keys coincide, the later value replaces the earlier one
            // while the key keeps its first position.
            String outKey = pre + k + Integer.toHexString(Integer.rotateLeft(t1, 25) ^ z ^ t2);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Distributes the first 32 values, visited from the last of that prefix back to the first,
     * into buckets 0..5 chosen by the mixed state, and each bucket stores x ^ j1 rather than x.
     * The TreeMap returns keys in ascending order and holds only buckets that received something,
     * so empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int j0 = 573634784;
        int j1 = bitCount ^ 0x2230f8e0;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            int t = acc + (acc << (j0 & 0x1f) ^ j1 << (seed & 0x1f));
            int u = j0 - (t + j0 ^ (j0 + j1) * 889);
            acc = t + (Integer.lowestOneBit(t) ^ u);
            j0 = u - (((acc | acc) ^ acc & 0x1d1) - (acc ^ x));
            int sq = acc * acc;
            for (int k = 0; k < 3; k++) {
                j1 ^= j1 + j0 + sq;
            }
            // A wrapping compare that holds for non-negative x unless the sum overflows: acc =
            // Integer.MAX_VALUE with x = 1 gives Integer.MIN_VALUE and takes the else branch. For
            // negative x it fails unless the sum wraps upward.
            if (acc + x >= acc) {
                acc = j0 ^ x;
                j0 = j0 * x - (j0 ^ seed);
            } else {
                j1 = j1 & 0x119 ^ (j1 | x) ^ (seed ^ j0);
            }
            int modBucket = ((Integer.rotateLeft(j0, 17) ^ acc ^ j1) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(modBucket);
            // Buckets are created on first use, and values within a bucket keep the order in which
            // they were visited.
            if (bucket == null) { bucket = new ArrayList<>(); out.put(modBucket, bucket); }
            bucket.add(x ^ j1);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes. The state starts from seed0 ^ seed, and each input byte feeds
     * h, g and f, so later outputs depend on earlier bytes.
     */
    public byte[] mixBytesB(byte[] data, int seed0) {
        int g = seed0 ^ seed;
        int reverse = Integer.reverse(g);
        int h = 573635152;
        int f = reverse ^ 0x2230fa50;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = data[i];
            // bb is signed, so its low five bits set the shift: a byte of -1 gives g >> 31, which
            // is 0 or -1.
            h = h - (g >> (bb & 0x1f)) + (f + bb) * 575;
            int t = f + ((f | h) ^ f & 9);
            g += g * t - g * bb;
            for (int k = 0; k < 3; k++) {
                t -= g * t + ((h | t) ^ t & 0x2b0);
                int shift = g & 0x1f;
                int rotateRight = Integer.rotateRight(t, shift);
                h = Integer.rotateLeft(g, shift) ^ rotateRight;
            }
            f = t ^ bb + h;
            out[i] = (byte) (Integer.rotateLeft(h, 6) ^ g ^ f);
        }
        return out;
    }

    /**
     * Forward-order counterpart of scrambleString: one character in 32..95 per input character of
     * the 64-character prefix, with the character entering only as a rotate distance for acc.
     */
    public String scrambleStringAlt(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int i0 = 573635203;
        int i1 = bitCount ^ 0x2230fa83;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int z = (i1 + acc) * 793 ^ Integer.rotateRight(i1, i1 & 0x1f);
            int v = i0 - z ^ i0 - acc;
            acc ^= (v ^ v) - Integer.rotateLeft(acc, ch & 0x1f);
            i0 = v ^ z - z - (z - acc);
            for (int k = 2; k > 0; k--) {
                if ((seed + i0) * 933 >= z) { z ^= (i0 ^ acc) + Integer.rotateLeft(i0, i0 & 0x1f); }
                else { acc ^= Integer.highestOneBit(acc) ^ i0; }
            }
            i1 = z - ((i0 + i0) * 697 ^ i0 >>> (acc & 0x1f));
            sb.append((char) (((Integer.rotateLeft(i0, 11) - i1 ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like findMatchIndex, but it compares against seed0 rather than a separate target, and seed0
     * also seeds c0. It returns the last matching index among the first 32 values, or -1.
     */
    public int findMatchIndexAlt(int[] data, int seed0) {
        int c0 = seed ^ seed0;
        int reverse = Integer.reverse(c0);
        int h = 573634806;
        int c1 = reverse ^ 0x2230f8f6;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int value = data[i];
            int t = c1 ^ ((c1 | c1) ^ c1 & 0x3b8);
            c0 += (Integer.reverse(seed) ^ c0) + (t ^ t);
            int u = t ^ (c0 + c0 ^ (seed ^ h));
            int w = h ^ u * h + (u + u) * 261;
            h = w - (c0 - 1 + Integer.rotateLeft(w, 1));
            c1 = u + ((h >>> (value & 0x1f)) - (u ^ h));
            if ((Integer.rotateLeft(h, 21) - c1 ^ c0) == seed0) pos = i;
        }
        return pos;
    }

    /**
     * Passes x through mixInt of a new HashMixer9 on each call, then mixes that result with seed.
     */
    public int mixIntChained(int x) {
        int y = new HashMixer9().mixInt(x);
        int g = seed ^ y;
        int t = Integer.reverseBytes(g) ^ 0x2230f846;
        int u = t - (seed + t);
        int twice = u + u;
        int w = u + (twice + twice * 831);
        int z = w - (w ^ w);
        int p = g ^ (z ^ z);
        int q = z + (z + y) * 319;
        int r = 1;
        // The body runs once: r = 1 passes the test and becomes 0, so q = 573634630 - 0; the next
        // test sees 0 and leaves r at -1.
        while (r-- > 0) {
            Integer.highestOneBit(y);
            q = 573634630 - r;
        }
        for (int k = 0; k < 3; k++) {
            // 573634630 * q wraps, so p is compared with the 32-bit product.
            if (573634630 * q <= p) {
                p = (p ^ q) + (q >> (y & 0x1f));
            } else {
                p -= (Integer.lowestOneBit(seed) ^ 0x2230f846) + (q + q);
            }
        }
        return Integer.rotateLeft(573634630, 1) - q ^ p;
    }

    /**
     * Hashes the 64-character prefix, last to first, starting from seed0 ^ seed, and returns
     * rotateLeft(h, 29) ^ g ^ f.
     */
    public int hashStringC(String s, int seed0) {
        int g = seed0 ^ seed;
        int bitCount = Integer.bitCount(g);
        int h = 573635124;
        int f = bitCount ^ 0x2230fa34;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            h = h ^ Integer.bitCount(g) ^ (h + h) * 485;
            // The first branch needs the wrapped product f * g to equal exactly 31; otherwise f is
            // rotated by the character's low five bits.
            if (f * g == 31) {
                h = ((h >> (h & 0x1f)) + seed) * 441;
            } else {
                f = Integer.rotateLeft(f, ch & 0x1f) - (h + g) * 927;
            }
            int rotateRight = Integer.rotateRight(h, ch & 0x1f);
            int base = seed;
            int t = g + (rotateRight + (f + base));
            f = (f + h) * 321;
            g = t + (h * h ^ base * f);
        }
        return Integer.rotateLeft(h, 29) ^ g ^ f;
    }

    /**
     * Same framing as digestIntMatrix (16 by 16 cap, null rows skipped), but each row is read
     * right to left after the 16-column cap, and the step uses x0 and y0 lanes.
     */
    public long digestMatrixB(int[][] m) {
        int x0 = seed;
        int bitCount = Integer.bitCount(x0);
        int h = 573634593;
        int y0 = bitCount ^ 0x2230f821;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                if (y0 - seed <= v) {
                    y0 ^= (h ^ (y0 + y0) * 335) >> (v & 0x1f) ^ ((y0 | x0) ^ y0 & 0x13);
                } else {
                    x0 ^= (y0 ^ v) - Integer.rotateRight(y0, h & 0x1f);
                }
                h = x0 * y0 ^ (y0 + v) * 113;
                int shift = v & 0x1f;
                int t = x0 + ((x0 >>> shift) + Integer.rotateLeft(y0, x0 & 0x1f));
                x0 = t ^ t + y0 - (Integer.bitCount(seed) ^ h);
                int base = seed;
                // + binds tighter than &, so step is (h + base) & 3, giving 0..3; the values 2 and
                // 3 both take the default.
                int step = h + base & 3;
                switch (step) {
                    case 0: y0 += y0 << shift ^ (base + y0) * 541; break;
                    case 1: x0 ^= x0 + h; break;
                    default: h += x0 ^ base; break;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 15) ^ x0 ^ y0) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with seed over four fixed rounds. x enters through g and as the shift distance
     * for w.
     */
    public int mixIntB(int x) {
        int g = seed ^ x;
        int reverseBytes = Integer.reverseBytes(g);
        int b0 = 573634967;
        int b1 = reverseBytes ^ 0x2230f997;
        // Four rounds in which g stays fixed, while seed's lowest set bit and its bit reversal are
        // mixed into b1 and b0.
        for (int i = 0; i < 4; i++) {
            b1 = b1 ^ Integer.lowestOneBit(seed) ^ b1 - g;
            b0 ^= Integer.reverse(seed) ^ b1;
        }
        int t = b0 ^ b1 + b1 ^ b1 << (b1 & 0x1f);
        int u = g - (b1 + t);
        int w = seed + b1 - (b1 << (x & 0x1f));
        return Integer.rotateLeft((t | u) ^ u & 0x153, 4) ^ u ^ w;
    }

    /**
     * Four-bin count over the 64-character prefix in forward order; each character adds (a1 & 3) +
     * 1 to the chosen bin.
     */
    public int[] charHistogram4(String s) {
        int a0 = seed;
        int a1 = 0x2230f77b ^ Integer.bitCount(a0);
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] h = new int[4];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = ((a1 | a0) ^ a1 & 0x3d0) + (a0 - a0);
            int u = seed + a0 - (a0 ^ Integer.lowestOneBit(a0));
            int w = a1 * ch;
            a0 = a1 * t + w ^ u;
            int base = seed;
            int mix = (a0 + base) * 759;
            switch (mix & 3) {
                case 0: t ^= t ^ a0; break;
                case 1: a0 += Integer.highestOneBit(t) ^ a0; break;
                case 2: a1 = (t | base) ^ t & 0x28d; break;
                case 3: a1 -= w; break;
                default: t ^= Integer.rotateRight(t, ch & 0x1f); break;
            }
            // An arithmetic shift of a0 by a1's low five bits, applied after the switch so that
            // every case feeds into the new a1.
            a1 -= (a0 >> (a1 & 0x1f)) + (a0 - seed);
            h[((Integer.rotateLeft(t, 29) + a1 ^ a0) & 0x7fffffff) % 4] += (a1 & 3) + 1;
        }
        return h;
    }

    /**
     * Hashes the 64-character prefix in forward order, starting from seed0 ^ seed, and returns
     * (rotateLeft(h, 13) + d0) ^ d1.
     */
    public int hashStringD(String s, int seed0) {
        int d1 = seed0 ^ seed;
        int reverseBytes = Integer.reverseBytes(d1);
        int h = 573634759;
        int d0 = reverseBytes ^ 0x2230f8c7;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = d0 - (Integer.lowestOneBit(d1) ^ d0);
            for (int k = 3; k > 0; k--) {
                if (t + k > k) h ^= Integer.reverseBytes(h) ^ h;
                else d1 = t << (t & 0x1f);
            }
            // - binds tighter than &, so mode is (t - ch) & 3. Case 3 reaches default, which comes
            // last and so needs no break.
            int mode = t - ch & 3;
            switch (mode) {
                case 0:
                    t += (Integer.lowestOneBit(ch) ^ t) + seed * d1; break;
                case 1:
                    h -= Integer.rotateLeft(t, seed & 0x1f); break;
                case 2:
                    h += d1 + d1; break;
                default:
                    t -= (t >>> (t & 0x1f)) - (seed + h);
            }
            int u = t - d1 + (d1 + ch) * 387;
            d0 = t - (u >> (ch & 0x1f));
            d1 = u + (h - h);
        }
        return Integer.rotateLeft(h, 13) + d0 ^ d1;
    }

    /**
     * Hashes the 64-character prefix in forward order from seed0 ^ seed, and returns
     * (rotateLeft(e0, 10) - f) ^ e1.
     */
    public int hashStringE(String s, int seed0) {
        int e1 = seed0 ^ seed;
        int reverse = Integer.reverse(e1);
        int e0 = 573634861;
        int f = reverse ^ 0x2230f92d;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = e0 ^ e1;
            int base = seed;
            if (e1 * base >= t) {
                e0 += e1 ^ base;
                t ^= (e0 >>> (e0 & 0x1f)) + (e1 - e0);
            } else {
                e1 ^= e0 >> (t & 0x1f);
            }
            f = t + ((e1 + e0) * 489 - (e1 - base));
            e0 -= Integer.bitCount(e1) ^ e1 ^ seed + f;
            // Four passes that test whether bitCount(seed) ^ e1 is exactly 8; the else branch
            // multiplies e0 by e1 + 1 with wrapping.
            for (int k = 0; k < 4; k++) { if ((Integer.bitCount(seed) ^ e1) == 8) e0 -= e0 ^ ch; else e0 += e1 * e0; }
        }
        return Integer.rotateLeft(e0, 10) - f ^ e1;
    }

    /**
     * Returns one long per element of the 32-element prefix. out[i] is the xor of the packed step
     * values for elements 0..i, so out[0] is step 0's value and out[i] ^ out[i - 1] recovers step
     * i's value.
     */
    public long[] digestToLongs(int[] data) {
        int p0 = seed;
        int reverse = Integer.reverse(p0);
        int h = 573634399;
        int p1 = reverse ^ 0x2230f75f;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            for (int k = 1; k >= 0; k--) {
                // Precedence makes the test ((p0 | k) ^ (p0 & 0x28)) > p0, a signed compare.
                if (((p0 | k) ^ p0 & 0x28) > p0) p0 += Integer.rotateRight(h, seed & 0x1f) + (p1 << (p1 & 0x1f));
                else h -= h + h + Integer.rotateRight(p0, h & 0x1f);
            }
            int base = seed;
            int t = p0 ^ p1 - base - Integer.rotateLeft(p1, base & 0x1f);
            int u = p1 - (t + h ^ (Integer.reverseBytes(seed) ^ p1));
            int shift = x & 0x1f;
            int b = t + ((u >> shift) + (t << shift));
            p1 = u ^ (b >> (u & 0x1f)) + (seed + b) * 229;
            p0 = b ^ Integer.rotateLeft(h, h & 0x1f);
            h ^= h + x - x * h;
            // The packed step value has (rotateLeft(h, 12) - p1) ^ p0 in the upper half and h,
            // read as unsigned, in the lower half.
            chain ^= (long) (Integer.rotateLeft(h, 12) - p1 ^ p0) << 32 ^ h & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Hashes the 64-character prefix in forward order from seed0 ^ seed, and returns rotateLeft(h,
     * 8) ^ f1 ^ f0.
     */
    public int hashStringF(String s, int seed0) {
        int f1 = seed0 ^ seed;
        int reverseBytes = Integer.reverseBytes(f1);
        int h = 573634319;
        int f0 = reverseBytes ^ 0x2230f70f;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int base = seed;
            int t = f0 + (f1 * base - (f0 + ch));
            f0 = t + (f1 * ch + ch * t);
            h = h + (f1 * h - ((h | f1) ^ h & 0x36a)) ^ ((f1 | f0) ^ f1 & 0x8d);
            int y = f1 ^ f0 * f0;
            // Precedence gives ((y | f0) ^ (y & 0xe1)) <= 8, a signed compare, so any negative
            // value also takes the first branch.
            if (((y | f0) ^ y & 0xe1) <= 8) {
                h = h + f0 ^ (Integer.bitCount(base) ^ f0);
                f1 = y ^ y * y + (y ^ h);
            } else {
                f1 = y + ((h | base) ^ h & 0xdb);
            }
        }
        return Integer.rotateLeft(h, 8) ^ f1 ^ f0;
    }

    /**
     * Three-bucket count over the 64-character prefix read from its end backward; each character
     * adds (g1 & 3) + 1 to the chosen bucket.
     */
    public int[] charBuckets3Alt(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int g0 = 573635086;
        int g1 = bitCount ^ 0x2230fa0e;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            acc += g0 - g0 - (Integer.bitCount(seed) ^ acc);
            int t = g1 + (g1 * ch + Integer.rotateLeft(g1, acc & 0x1f));
            int u = g0 - (t * t - (Integer.reverse(t) ^ g0));
            for (int k = 2; k >= 0; k--) {
                // Three passes with k = 2, 1, 0, each comparing the wrapped product (t + k) * 687
                // with u; the first branch changes u and the else branch changes acc.
                if ((t + k) * 687 >= u) {
                    u += acc >> (u & 0x1f) ^ acc >> (seed & 0x1f);
                } else {
                    acc += (seed + t) * 681;
                }
            }
            g0 = u - (u >>> (t & 0x1f));
            g1 = t - (Integer.highestOneBit(acc) ^ acc);
            for (int k = 0; k < 2; k++) {
                acc ^= (g1 + ch) * 935;
                g1 -= ((acc | g0) ^ acc & 0x327) - (acc + g1) * 3;
            }
            out[((Integer.rotateLeft(g0, 18) + g1 ^ acc) & 0x7fffffff) % 3] += (g1 & 3) + 1;
        }
        return out;
    }

    /**
     * out[i] is a running total that starts at 0 and has each packed step value for elements 0..i
     * subtracted from it, with long overflow wrapping. out[i - 1] - out[i] gives step i's value.
     */
    public long[] cumulativeLongs(int[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q0 = 573634423;
        int q1 = bitCount ^ 0x2230f777;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int[] z = new int[3];
            int v = data[i];
            z[0] = q0 + acc;
            z[1] = Integer.rotateRight(q1, seed & 0x1f);
            z[2] = q1 - v;
            for (int k = 0; k < 3; k++) {
                acc = (acc ^ Integer.reverse(q0)) - (Integer.bitCount(z[k]) ^ q1);
            }
            int t = Integer.highestOneBit(acc) ^ q1;
            int u = t * t ^ (t ^ t);
            // acc ^ (v ^ acc) equals v, so acc is set to the current element here.
            acc ^= v ^ acc;
            q0 = u - Integer.rotateLeft(acc, u & 0x1f);
            q1 -= acc * q1 + (seed ^ q1);
            sum -= (long) (Integer.rotateLeft(q0, 27) + q1 ^ acc) << 32 ^ q0 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into w, c1 and seq. It then takes the greatest common divisor of |a| +
     * (w & 0xff) + 1 and |b| + (c1 & 0xff) + 1 and xors that with the mixed words.
     */
    public long combineInts(int a, int b) {
        int w = a ^ b ^ seed;
        int c0 = 0x2230f95f ^ Integer.reverse(w);
        int c1 = Integer.bitCount(c0) ^ c0;
        for (int i = 0; i < 4; i++) {
            c1 -= w - w - (w >>> (w & 0x1f));
            w -= c0 - c1 + Integer.rotateRight(c1, seed & 0x1f);
        }
        int[] tr = new int[4];
        int t = (c0 ^ Integer.reverse(seed)) - (seed + w);
        int seq = t ^ (c1 ^ w) + (t ^ w);
        tr[0] = (seq + c1) * 645;
        int mask = seq | w;
        tr[1] = seq & 0x1c5 ^ mask;
        tr[2] = c1 >>> (w & 0x1f);
        tr[3] = mask ^ seq & 0x124;
        // Four rotations of seq, one per tr entry, each by that entry's low five bits and xored
        // with w shifted by seed's low five bits.
        for (int j : tr) {
            seq = Integer.rotateLeft(seq, j & 0x1f) ^ w >>> (seed & 0x1f);
        }
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648, and adding at
        // least 1 makes both x and y at least 1, so the first % never divides by zero. For
        // example, a = 10 with w & 0xff = 1 gives x = 12.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (c1 & 0xff) + 1L;
        // Euclid's algorithm: x ends up as the greatest common divisor
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // x is now the GCD, between 1 and the smaller starting value. The int expression is
        // sign-extended to long before the xor, so a negative mix sets the upper 32 bits.
        return x ^ (w ^ Integer.rotateLeft(c1, 15) ^ seq);
    }

    /**
     * Like bucketIntsMod6, but with 9 buckets and x ^ g stored, and the LinkedHashMap returns
     * buckets in the order they were first used rather than sorted.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 573634989;
        int g = bitCount ^ 0x2230f9ad;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            for (int k = 0; k < 3; k++) {
                int t = (g + h) * 167;
                g = g - seed ^ t;
                h -= (h + g) * 839 ^ (Integer.reverseBytes(g) ^ h);
            }
            int u = h + (h ^ x);
            h = u ^ (g + u) * 365;
            acc -= h - h;
            g ^= g >>> (seed & 0x1f);
            // The sign-cleared value % 9 gives a bucket in 0..8.
            int modBucket = ((Integer.rotateLeft(h, 9) + g ^ acc) & 0x7fffffff) % 9;
            List<Integer> bucket = out.get(modBucket);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(modBucket, bucket); }
            bucket.add(x ^ g);
        }
        return out;
    }

    /**
     * Same contract as prefixKeys: entries are copied in iteration order, keys become salt2 + key
     * + a hex suffix, null becomes "null", and a null map gives an empty map. The suffix comes
     * from a different state update.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> in, String salt2) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int g1 = 573634658;
        int g2 = bitCount ^ 0x2230f862;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (salt2 == null ? "" : salt2);
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h3 = k.hashCode();
            // Two rounds per entry that advance g2 and acc from their values after the previous
            // entry, so each suffix depends on the order of entries.
            for (int k1 = 0; k1 < 2; k1++) {
                int base = seed;
                g2 ^= g2 - base;
                acc = acc * g1 ^ (base + g1) * 749;
            }
            int t = g1 - (g2 ^ g2);
            int u = t >>> (seed & 0x1f);
            int shift = h3 & 0x1f;
            int mix = (acc + h3) * 747 ^ (t + g2) * 43 ^ u - Integer.rotateRight(t, shift);
            acc = mix - ((g2 << shift) - (mix + g2) * 935);
            g1 = t + (acc - h3);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(g1, 7) ^ acc ^ g2), String.valueOf(e.getValue()));
        }
        return out;
    }
}
