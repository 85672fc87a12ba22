/*
 * Seeded mixing over strings, int and long arrays, byte arrays, doubles, matrices and string maps:
 * each method starts from fixed constants combined with the instance seed, folds its input element
 * by element into a few local int registers, and derives its result from those registers. Results
 * include ints, packed longs, re-encoded copies, chunk boundaries, bucket or bin positions and hex
 * key suffixes. No method assigns a field, so calls share only seed, can run in any order, and are
 * fully determined by seed and their arguments. Inputs are capped at 64 characters, 32 elements or
 * 16 by 16 cells, and null input is treated as empty.
 */
package app.hash110;

import app.hash63.MixedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded mixing functions over strings, numbers, arrays and maps. */
public final class Digester {
    /**
     * Read by every method, both in the starting state and in most rounds. It is public and
     * non-final, so reassigning it changes every later result of this instance.
     */
    public int seed = 729653;
    public final long salt = 395071350L;

    /**
     * Cuts the first 64 characters into consecutive chunks. Each character is appended to the
     * current chunk and advances the registers, and the chunk closes whenever the mix has bits 0
     * and 2 clear. Joining the returned chunks gives back exactly that prefix in order.
     */
    public List<String> splitChunks(String s) {
        int h = this.seed;
        int h2 = 395071816;
        int h1 = Integer.reverseBytes(h) ^ 0x178c5148;
        // Null becomes the empty string, so the loop runs zero times and the list comes back
        // empty.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h - (h1 + c);
            for (int j = 0; j < 3; j++) {
                h1 = Integer.reverseBytes(this.seed) ^ h2 ^ (t + j) * 139;
            }
            h2 ^= h1 + h2;
            h = t + h1 + (h2 ^ h1);
            sb.append(c);
            // Precedence reads as ((rotl(h2,1) + h1) ^ h) & 5, so a split needs both bit 0 and bit
            // 2 of the mix to be zero. With evenly spread bits that happens about one character in
            // four.
            if (((Integer.rotateLeft(h2, 1) + h1 ^ h) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so no character is dropped. If the last character
        // already closed a chunk, the builder is empty and nothing is added.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Routes up to 32 values, taken from the last element backwards, into buckets keyed 0, 1 or 2.
     * Each stored entry is the value XORed with h1 at that step, not the original value. The
     * TreeMap returns keys in ascending order and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int h = this.seed;
        int h2 = 395071406;
        int h1 = Integer.reverse(h) ^ 0x178c4fae;
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads data[n-1-i]. For a 40-element array the walk runs from index 31 down to 0, and
            // indexes 32..39 are never seen.
            int v = data[n - 1 - i];
            // Here & binds tighter than ^, and only the low five bits of a shift distance count.
            h = ((h2 | h2) ^ h2 & 0x31f) - (h >> (h1 & 0x1f));
            int t = h2 - (h2 - h1);
            h2 = t - (Integer.rotateRight(h, t & 0x1f) - (h >> (h & 0x1f)));
            h1 ^= (this.seed + h1) * 63;
            for (int j = 0; j < 2; j++) {
                h2 -= Integer.reverseBytes(h1) ^ h;
                h1 ^= (h | h1) ^ h & 0x25d;
            }
            // Masking with 0x7fffffff clears the sign bit, so the remainder is never negative. For
            // a mix of -7 (0xFFFFFFF9) the masked value is 2147483641, which leaves remainder 1.
            int b = ((Integer.rotateLeft(h2, 24) ^ h ^ h1) & 0x7fffffff) % 3;
            List<Integer> lst = out.get(b);
            // Creates each bucket list on first use, so empty buckets never appear as keys.
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(b, lst); }
            // The stored value is masked with the current h1. Getting the input back needs the
            // same register sequence replayed.
            lst.add(v ^ h1);
        }
        return out;
    }

    /**
     * Replays a mixing sequence seeded from seed and target over up to 32 elements. Returns the
     * index of the last element whose step output equals target, or -1 when none matches,
     * including for null or empty data.
     */
    public int findIndex(int[] data, int target) {
        // target enters the starting state as well as the final comparison, so the same data can
        // match at different positions for different targets.
        int h = this.seed ^ target;
        int h2 = 395072174;
        int h3 = Integer.reverseBytes(h) ^ 0x178c52ae;
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int t = 0; t < 2; t++) {
                h -= (h2 ^ v) - (h3 - h3);
                h2 -= h * this.seed + ((this.seed | h3) ^ h3 & 0x225);
            }
            h2 = h2 + Integer.rotateRight(h, h2 & 0x1f) - (h - v);
            // The product wraps in 32-bit arithmetic, so this test depends on the wrapped sign
            // rather than the true product.
            if (h3 * h > h) {
                h += h3 << (h3 & 0x1f) ^ (this.seed ^ h3);
            } else {
                h -= h - h + h3 * this.seed;
            }
            h3 = Integer.highestOneBit(h) ^ h2;
            int z = Integer.rotateLeft(h2, 9);
            // Precedence is ((z + h3) ^ h) == target. The test runs on every element, so a later
            // match overwrites an earlier one.
            if ((z + h3 ^ h) == target) found = i;
        }
        return found;
    }

    /**
     * Counts derived keys over the first 32 strings. Each key is the trimmed string plus a hex
     * suffix of five mixed bits, one or two digits from "0" to "1f". The LinkedHashMap keeps
     * first-seen order. Because the suffix follows the running state, one string seen twice may be
     * counted under two different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int h = this.seed;
        int h2 = 395071744;
        int h1 = Integer.reverseBytes(h) ^ 0x178c5100;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < n) {
            String s = arr[i];
            // The string's hashCode, not its length, feeds the mix. A null element contributes 0.
            int len = (s == null) ? 0 : s.hashCode();
            int t = 3;
            // The do-while with predecrement runs the body three times, for t = 3, 2, 1.
            do {
                if ((Integer.reverseBytes(t) ^ h2) < h2) {
                    h ^= h1 * h2;
                } else {
                    h1 -= h2;
                }
            } while (--t > 0);
            if ((h + this.seed) * 623 == 23) {
                h2 += (h ^ len) - (h2 ^ this.seed);
                h -= (h1 ^ this.seed) - (Integer.bitCount(this.seed) ^ h1);
            } else {
                h2 ^= ((h2 | h) ^ h2 & 0x271) - (h2 >> (h2 & 0x1f));
            }
            int zz = h ^ ((h1 | h) ^ h1 & 0x367 ^ h1 * h1);
            h1 = len + h2 - Integer.rotateLeft(h1 - (((h1 | h2) ^ h1 & 0x85) - (h2 + h2)), h2 & 0x1f);
            h = zz + h1 + h1 * h1;
            // Trimming applies only to the visible key. The mix above used the untrimmed hashCode,
            // so " a" and "a" mix differently but share the key prefix "a".
            String s2 = arr[i] == null ? "" : arr[i].trim();
            // For trimmed text "ab" and a five-bit value of 26 the key is "ab1a". Keys have no
            // delimiter, so "a1" with suffix "1" and "a" with suffix "11" both give "a11" and are
            // counted together.
            String k = s2 + Integer.toHexString((Integer.rotateLeft(h2, 3) - h1 ^ h) & 0x1f);
            Integer prev = cnt.get(k);
            // A missing key starts from zero, so its first occurrence stores 1.
            int c = (prev == null ? 0 : prev) + 1;
            cnt.put(k, c);
            i++;
        }
        return cnt;
    }

    /**
     * Folds up to 64 characters, read from last to first, into three registers and returns a
     * rotated combination of them. The parameter seed shadows the field, hence this.seed. Both are
     * XORed into the starting state, so either one changes the result. Null or empty input returns
     * a value built from the seeds and constants alone.
     */
    public int hashString(String s, int seed) {
        int h1 = seed ^ this.seed;
        int h = 395071672;
        int h2 = Integer.reverse(h1) ^ 0x178c50b8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            // Characters are consumed right to left, so for "abc" the order is c, b, a.
            char c = s.charAt(n - 1 - i);
            if (h1 >>> (h1 & 0x1f) <= h1) {
                h1 += h2 << (this.seed & 0x1f);
                h2 ^= h >> (h2 & 0x1f);
            } else {
                h1 -= (h | h1) ^ h & 0x2e1;
            }
            // A fresh three-element array per character holds values that are folded into h2 in
            // order. Each multiply uses the h2 left by the previous one.
            int[] parts = new int[3];
            int t = h ^ (h * c ^ (Integer.bitCount(h) ^ h));
            h2 += (Integer.reverse(h1) ^ t) - (h1 - c);
            parts[0] = (t + h2) * 511;
            parts[1] = (h1 | t) ^ h1 & 0x137;
            parts[2] = Integer.reverseBytes(t) ^ h2;
            for (int j = 0; j < 3; j++) {
                h2 -= parts[j] * h2;
            }
            int u = this.seed ^ h2;
            h = Integer.rotateLeft(t, h2 & 0x1f) ^ u;
            i++;
        }
        // The result combines all three registers, so a change in any of them reaches the output.
        return Integer.rotateLeft(h, 4) ^ h1 ^ h2;
    }

    /**
     * Uses the same key scheme as countHashedStrings with a different mixing schedule. Up to 32
     * strings become trimmed text plus a hex suffix of at most two digits, counted in first-seen
     * order. A null array gives an empty map, and a null element gives an empty key prefix.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int h = this.seed;
        int h2 = 395071462;
        int h1 = Integer.reverseBytes(h) ^ 0x178c4fe6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> t = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < n) {
            String s = arr[i];
            int len = (s == null) ? 0 : s.hashCode();
            h ^= this.seed * h1;
            int u = h1 + ((Integer.reverse(h2) ^ h1) - (h2 + h2));
            int j = 1;
            // Post-decrement makes this loop run once, with j equal to 0 inside the body.
            while (j-- > 0) {
                u -= (h2 + u) * 495;
                h2 ^= h2 + j - (Integer.highestOneBit(u) ^ h);
            }
            int q = 4;
            // Runs four times, mixing in q = 4, 3, 2, 1.
            do {
                h2 = h2 - ((h + h2) * 161 + this.seed * h) - (h + q);
            } while (--q > 0);
            h1 = Integer.lowestOneBit(u + ((h >> (u & 0x1f)) - h * u)) ^ h;
            h2 = h2 * h + ((len | h1) ^ h1 & 0x52);
            String k0 = arr[i] == null ? "" : arr[i].trim();
            // The suffix is the low five bits of the mix as unpadded lowercase hex, so 5 gives "5"
            // and 30 gives "1e".
            String k = k0 + Integer.toHexString((Integer.rotateLeft(h2, 28) + h1 ^ h) & 0x1f);
            Integer prev = t.get(k);
            int c2 = (prev == null ? 0 : prev) + 1;
            t.put(k, c2);
            i++;
        }
        return t;
    }

    /**
     * Returns a new array with one entry per input, up to 32. Each value is multiplied by a factor
     * from 1 to 128 and divided by |h2| + 1. Factor and divisor come from registers advanced by
     * each double's bit pattern, so equal values at different positions can scale differently.
     * Factor and divisor are finite and positive, so NaN and infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] dd) {
        int h = this.seed;
        int h2 = Integer.reverseBytes(h) ^ 0x178c5188;
        if (dd == null) dd = new double[0];
        int n = Math.min(dd.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern. For example, 1.0 and 2.0
            // both have a zero low word and feed the same bits here.
            int bits = (int) Double.doubleToLongBits(dd[i]);
            int t = h2 - Integer.rotateRight(h2, 8);
            h += Integer.reverse(bits) ^ h;
            for (int k = 0; k < 2; k++) {
                if (h >>> (k & 0x1f) != t) {
                    t += 395071880 - this.seed + ((t | t) ^ t & 0x214);
                } else {
                    h ^= Integer.reverseBytes(k);
                }
            }
            h2 = t - (790143760 + ((0x178c5188 | h) ^ 0x88));
            // The masked value lies in 0..127, so the multiplier is 1..128. Converting h2 to
            // double before abs turns Integer.MIN_VALUE into 2147483648.0, keeping the divisor at
            // least 1. Example: value 2.0, masked 9, h2 = -3 gives 2.0 * 10 / 4 = 5.0.
            out[i] = dd[i] * (((Integer.rotateLeft(395071880, 17) ^ h ^ h2) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 32 values, read from the last backwards, into sixteen buckets keyed 0..15. The
     * TreeMap returns keys in ascending order. Each entry stores the value XORed with h2 after the
     * step that placed it.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] data) {
        int h = this.seed;
        int h2 = Integer.bitCount(h) ^ 0x178c50b9;
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] arr = new int[3];
            int v = data[n - 1 - i];
            // The three entries serve only as rotation amounts in the loop below, so only their
            // low five bits matter.
            arr[0] = (this.seed + h2) * 845;
            arr[1] = h * v;
            arr[2] = (0x178c50b9 | h) ^ 0x11;
            for (int j = 0; j < 3; j++) {
                int rot = Integer.rotateRight(h, arr[j] & 0x1f);
                // Precedence is (h2 - seed) ^ rot.
                h2 = h2 - this.seed ^ rot;
            }
            h ^= (Integer.highestOneBit(395071673) ^ 0x178c50b9) - Integer.rotateLeft(h2, this.seed & 0x1f);
            h2 -= h ^ h;
            // Since 16 is a power of two, clearing the sign bit and taking % 16 is the same as
            // keeping the mix's low four bits.
            int b2 = ((Integer.rotateLeft(395071673, 19) - h2 ^ h) & 0x7fffffff) % 16;
            List<Integer> lst = out.get(b2);
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(b2, lst); }
            lst.add(v ^ h2);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters like splitChunks but with a different mix and returns an
     * array. A split happens where the low three bits of the mix are all zero, about one character
     * in eight for evenly spread bits. Concatenating the result reproduces the prefix.
     */
    public String[] splitTokens(String s) {
        int h = this.seed;
        int h2 = 395071834;
        int h1 = Integer.reverseBytes(h) ^ 0x178c515a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int j = 4;
            // Post-decrement gives four passes, with j running 3 down to 0 in the body.
            while (j-- > 0) {
                if (h1 - h == h1) {
                    h ^= h2 ^ h1;
                } else {
                    h2 -= h1 ^ h;
                }
            }
            int t = h2 ^ Integer.rotateLeft(h1, h2 & 0x1f) + (h + c) * 291;
            h = Integer.rotateRight(h1, t & 0x1f) - (h1 + t) * 885;
            h2 = t + t * c;
            sb.append(c);
            if (((Integer.rotateLeft(h2, 29) - h1 ^ h) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // A correctly sized target array lets toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies every entry of source into a new insertion-ordered map. Each key becomes pre + key +
     * a hex suffix from a running mix, and each value is converted with String.valueOf. A null map
     * gives an empty map, a null prefix becomes empty, and null keys or values become the text
     * "null". If two entries produce the same new key, only the later value is kept.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String pre) {
        int h = this.seed;
        int h2 = 395071716;
        int h1 = Integer.bitCount(h) ^ 0x178c50e4;
        Map<String, String> r = new LinkedHashMap<String, String>();
        if (source == null) return r;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf(Object) turns a null key into "null" instead of throwing, so hashCode
            // below is always callable.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = h + (h2 >> (this.seed & 0x1f));
            int u = h2 - ((h2 | h2) ^ h2 & 0x30c) ^ h1;
            h = t - u * u - (u - (u - h1));
            // h2 is recomputed from h1 and the key's hashCode rather than accumulated, while h
            // carries state from earlier entries.
            h2 = Integer.rotateRight(h1, kh & 0x1f);
            // The suffix is unpadded lowercase hex: a negative mix gives eight digits and 255
            // gives "ff".
            r.put(pre + k + Integer.toHexString(Integer.rotateLeft(h2, 18) + h1 ^ h), String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Folds up to 16 rows of up to 16 columns, walking each row right to left, and packs two
     * derived ints into a long. Null matrices and null rows are skipped. A jagged matrix uses each
     * row's own length, capped at 16.
     */
    public long hashMatrix(int[][] m) {
        int h = this.seed;
        int h2 = 395071650;
        int h1 = Integer.bitCount(h) ^ 0x178c50a2;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Index cols-1-j walks from the last included column to the first. For a 20-value
                // row it visits indexes 15 down to 0.
                h1 = h1 - (h1 ^ h) + (Integer.highestOneBit(m[i][cols - 1 - j]) ^ h2);
                h2 ^= h ^ h2;
                // Precedence is (h * h2) & 3, so the low two bits of the wrapped product pick one
                // of the four branches.
                switch (h * h2 & 3) {
                    case 0:
                        h1 ^= h2 - h1 ^ (this.seed ^ h2);
                        break;
                    case 1:
                        h2 -= h1 - h;
                        break;
                    case 2:
                        h1 -= (h ^ h2) + h2 * h1;
                        break;
                    default:
                        h = (h | h1) ^ h1 & 0x1f4 ^ (this.seed + h1) * 429;
                }
                h -= this.seed + h ^ Integer.rotateRight(h1, h2 & 0x1f);
            }
        }
        // The first int goes into the high half, and h2 masked to 32 bits is XORed into the low
        // half. The mask keeps h2's sign from filling the high bits. With a high int of 1 and h2 =
        // -1 the result is 0x1_FFFFFFFF.
        return (long) (Integer.rotateLeft(h2, 11) + h1 ^ h) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Combines two ints and the seed into one int. There is no input loop, so the cost is
     * constant.
     */
    public int mixPair(int a, int b) {
        // The XOR start is symmetric in a and b, but a is used again on its own below, so swapping
        // the arguments can change the result.
        int h = b ^ a ^ this.seed;
        int h2 = 395071629;
        int h1 = Integer.reverseBytes(h) ^ 0x178c508d;
        int t = h1 + ((h1 ^ this.seed) - (h1 ^ h1));
        int u = t - t - (a ^ ((h | t) ^ t & 0x351 ^ this.seed + t));
        int k = 4;
        // The body runs four times, for k = 4, 3, 2, 1.
        do {
            u -= u * u;
            h2 -= (this.seed + t) * 411 ^ (Integer.reverseBytes(k) ^ h2);
        } while (--k > 0);
        int w = u - ((h2 | t) ^ h2 & 0x149);
        int j = 2;
        while (j-- > 0) {
            w += w * this.seed ^ h2 + h2;
            t += this.seed * t;
        }
        return Integer.rotateLeft(h2, 29) + t ^ w;
    }

    /**
     * Mixes a, b and the seed, then runs Euclid's algorithm on |a| and |b|, each offset by a mixed
     * byte plus one, and XORs the gcd with another mixed int. Widening to long before Math.abs
     * makes Integer.MIN_VALUE give 2147483648 instead of staying negative. The + 1 keeps both
     * operands at least 1, so the loop ends and never divides by zero.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ this.seed;
        int rev = Integer.reverse(h);
        int h3 = 395072159;
        int h2 = rev ^ 0x178c529f;
        int h1 = h - (Integer.rotateLeft(h2, h & 0x1f) + Integer.rotateRight(h2, 31));
        switch (rev & 3) {
            case 0: h3 = 0x178c521c ^ (Integer.lowestOneBit(h1) ^ h2); break;
            case 1: h3 = h1 - h2; break;
            case 2: h2 += 395072159 * h1 + (Integer.lowestOneBit(a) ^ h1); break;
            default: h2 += Integer.lowestOneBit(a) ^ h2 ^ this.seed + h1;
        }
        int u = h1 - (Integer.rotateLeft(h3, a & 0x1f) ^ ((h3 | h2) ^ h3 & 0x3ba));
        int w = u ^ (Integer.lowestOneBit(u) ^ h3);
        int z = w ^ (h3 + w) * 59 - Integer.rotateRight(h3, h3 & 0x1f);
        // The byte offsets add 0..255 plus one, so ga and gb range from 1 to 2147483904.
        long ga = Math.abs((long) a) + (z & 0xff) + 1L;
        long gb = Math.abs((long) b) + (h3 & 0xff) + 1L;
        // Remainder loop: for 13 and 21 the pairs run (21,13), (13,8), (8,5), (5,3), (3,2), (2,1),
        // (1,0), leaving a gcd of 1.
        while (gb != 0) { long t = ga % gb; ga = gb; gb = t; }
        long gc = ga;
        // The int on the right is sign-extended to long before the XOR, so a negative mix also
        // flips all 32 high bits of the gcd.
        return gc ^ (z ^ Integer.rotateLeft(h3, 27) ^ h2);
    }

    /**
     * Mixes one int with the seed: three fixed rounds and a three-step loop fold x into h2, h3 and
     * t, and a rotated combination is returned.
     */
    public int mixInt(int x) {
        int h1 = this.seed ^ x;
        int h2 = Integer.bitCount(h1) ^ 0x178c517d;
        int h3 = h1 + Integer.rotateLeft(h2, x & 0x1f);
        int h4 = (h3 + x) * 119 - (395071869 + (h1 ^ h1) ^ h2);
        for (int i = 0; i < 3; i++) {
            h2 ^= (Integer.lowestOneBit(x) ^ h2) + (Integer.highestOneBit(h3) ^ h3);
            // Precedence is seed ^ h4 ^ (h4 - h2).
            h3 += this.seed ^ h4 ^ h4 - h2;
        }
        int k = 3;
        int t;
        // t keeps the value from the last pass, which the return uses.
        do {
            t = (h2 | h3) ^ h2 & 0xb8;
            h3 += (Integer.bitCount(h2) ^ h2) - h2 * t;
        } while (--k > 0);
        return Integer.rotateLeft(t, 2) + h2 ^ h3;
    }

    /**
     * Builds a 12-bin weighted histogram over the first 64 characters. Each character advances the
     * registers, picks a bin from the mix modulo 12, and adds 1 to 4 to it. The bins therefore
     * total between n and 4n, and a null or empty string gives all zeros.
     */
    public int[] histogram12(String s) {
        int h = this.seed;
        int h2 = 395072021;
        int h1 = Integer.bitCount(h) ^ 0x178c5215;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int k = 4;
            // The body runs four times, for k = 4, 3, 2, 1.
            do {
                if (Integer.rotateLeft(h, h2 & 0x1f) < h1) {
                    h2 = h1 + h;
                } else {
                    h1 = Integer.lowestOneBit(h) ^ h2;
                }
            } while (--k > 0);
            h = Integer.rotateLeft(h, h2 & 0x1f);
            Integer.bitCount(h1);
            h1 = h2 - c;
            int t = h2 - (h1 * this.seed ^ h * h1);
            h2 = t ^ (this.seed ^ t) + (h1 >>> (c & 0x1f));
            // The weight (h1 & 3) + 1 is 1..4. For example, h1 ending in binary 10 adds 3 to the
            // chosen bin.
            bins[((Integer.rotateLeft(h2, 1) ^ h ^ h1) & 0x7fffffff) % 12] += (h1 & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes up to 64 characters, read from last to first, with the parameter seed mixed with
     * this.seed. Registers a, b and h change per character and are combined at the end.
     */
    public int hashStringSeeded(String str, int seed) {
        int h = seed ^ this.seed;
        int b = 395071969;
        int a = Integer.reverse(h) ^ 0x178c51e1;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int i = 0;
        while (i < n) {
            char c = str.charAt(n - 1 - i);
            int t = a ^ Integer.rotateLeft(b, b & 0x1f) - Integer.rotateRight(h, c & 0x1f);
            int u = t + ((h ^ c) + (t ^ b));
            for (int j = 0; j < 3; j++) {
                // Comparing the wrapped product h * seed with b picks one of two XOR masks. This
                // is re-evaluated on each of the three passes with the current b.
                b ^= h * this.seed == b ? b >> (this.seed & 0x1f) ^ u >> (u & 0x1f) : u - h;
            }
            // z is the shift count for both b and h in the next line, so both shift by the same
            // amount.
            int z = b & 0x1f;
            a = (b >>> z) + (h << z);
            int w = h ^ h - c - (h - this.seed);
            h = ((w | a) ^ w & 0x115) - Integer.rotateRight(w, w & 0x1f);
            i++;
        }
        return Integer.rotateLeft(b, 1) + a ^ h;
    }

    /**
     * Builds a four-bin weighted histogram of the first 64 characters. Each character adds 1..4 to
     * the bin chosen by its mix.
     */
    public int[] histogram4(String s) {
        int h = this.seed;
        int h2 = 395071740;
        int h1 = Integer.reverseBytes(h) ^ 0x178c50fc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Only the character's low five bits serve as a shift amount, so 'A' and 'a', 32
            // apart, shift the same way.
            int sh = c & 0x1f;
            int t = h + ((h1 >>> sh) - (h + h));
            switch ((h1 ^ h1) & 3) {
                case 0: h1 ^= t - t + h2 * t; break;
                case 1: t ^= (t >> sh) + (Integer.bitCount(this.seed) ^ h1); break;
                default: h1 += Integer.rotateRight(t, this.seed & 0x1f) ^ h2 + this.seed;
            }
            int u = (h1 + h2) * 675;
            h1 ^= Integer.lowestOneBit(c) ^ h2 ^ u;
            int w = t - (t ^ h1);
            h2 ^= Integer.rotateLeft(h1, sh) ^ h1 << (w & 0x1f);
            h = (w >> (h1 & 0x1f)) + ((h1 | h1) ^ h1 & 0x1a1);
            // Because 4 divides 2^31, the bin equals the low two bits of the mix.
            bins[((Integer.rotateLeft(h2, 27) + h1 ^ h) & 0x7fffffff) % 4] += (h1 & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces one output character per input position, up to 64, each in the range 32..95, from
     * registers advanced once per position.
     */
    public String encodeSymbols(String s) {
        int h = this.seed;
        int h2 = Integer.reverseBytes(h) ^ 0x178c5017;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = h ^ Integer.rotateRight(395071511, 23);
            int u = h2 | 0x178c5017;
            int v = t ^ (h2 & 0xa2 ^ u);
            Integer.lowestOneBit(395071511);
            for (int j = 0; j < 3; j++) {
                v ^= h2 >>> (this.seed & 0x1f);
            }
            if (((v | 0x178c5017) ^ v & 0x345) > 0) {
                v -= u ^ h2 & 0x362;
            } else {
                h2 -= v - 395071511;
            }
            h = v + (h2 ^ h2);
            // Six masked bits give 0..63, and adding 32 moves that into 32..95. A masked value of
            // 33 yields 'A' (65).
            out.append((char) (((Integer.rotateLeft(395071511, 15) + h2 ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters where bits 0 and 2 of the mix are both zero. The chunks
     * concatenate back to the prefix in its original order.
     */
    public List<String> splitWords(String s) {
        int h = this.seed;
        int a = 395071634;
        int b = Integer.reverse(h) ^ 0x178c5092;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            a += (a + b) * 687;
            int t = b - (Integer.lowestOneBit(b) ^ b);
            b = t + (Integer.rotateLeft(t, a & 0x1f) + (Integer.reverse(a) ^ a));
            Integer.rotateRight(b, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                h ^= a >> (this.seed & 0x1f);
            }
            sb.append(c);
            // Precedence is ((rotl(a,22) + b) ^ h) & 5.
            if (((Integer.rotateLeft(a, 22) + b ^ h) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Distributes up to 32 values, in forward order, into buckets 0..10. The LinkedHashMap lists
     * buckets in the order they were first hit. Each entry is the value XORed with h1, and null
     * data gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketMod11(int[] data) {
        int h = this.seed;
        int h2 = 395071367;
        int h1 = Integer.bitCount(h) ^ 0x178c4f87;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = h1 ^ (this.seed ^ h2) + (h1 ^ h);
            h1 = (h ^ h2) + (t + t);
            h = (Integer.reverse(h2) ^ h2) + Integer.rotateLeft(h1, this.seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                int tt = this.seed + h2;
                h1 = Integer.reverseBytes(h1) ^ h2 ^ tt;
                h += Integer.rotateLeft(h2, h & 0x1f) + (h1 >>> (this.seed & 0x1f));
            }
            // This is the only place the value reaches the bucket choice, through its low five
            // bits as a shift of h1. For example, values 5 and 37 at the same position land in the
            // same bucket.
            h2 -= h1 >> (v & 0x1f);
            // Clearing the sign bit keeps the key in 0..10.
            int b = ((Integer.rotateLeft(h2, 16) - h1 ^ h) & 0x7fffffff) % 11;
            List<Integer> lst = m.get(b);
            if (lst == null) { lst = new ArrayList<Integer>(); m.put(b, lst); }
            lst.add(v ^ h1);
        }
        return m;
    }

    /**
     * Builds a five-bin weighted histogram over the first 64 characters. Each character adds 1..4
     * to one bin.
     */
    public int[] histogram5(String s) {
        int h = this.seed;
        int h2 = 395071748;
        int h1 = Integer.reverseBytes(h) ^ 0x178c5104;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h - ((h + c) * 885 - (h2 >> (h1 & 0x1f)));
            int u = (Integer.bitCount(h1) ^ t) + (h2 & 0x110 ^ (h2 | h2));
            int w = h1 + (h1 + c) * 63;
            h2 = u - (this.seed + u);
            h = t ^ (Integer.lowestOneBit(h2) ^ h2);
            // The wrapped product h * seed is compared with the char code to choose between two
            // ways of rebuilding h1.
            if (h * this.seed <= c) {
                h1 = this.seed + h2 + Integer.rotateLeft(w - (w >> (h2 & 0x1f)), h & 0x1f);
            } else {
                h1 = w - (w - this.seed ^ h2 - h);
            }
            // Clearing the sign bit keeps the index in 0..4 whatever the mix's sign.
            bins[((Integer.rotateLeft(h2, 14) - h1 ^ h) & 0x7fffffff) % 5] += (h1 & 3) + 1;
        }
        return bins;
    }

    /**
     * Seeded string hash that reads up to 64 characters from the end. The parameter seed and
     * this.seed are XORed into the starting h1.
     */
    public int hashWithSeed(String s, int seed) {
        int h1 = seed ^ this.seed;
        int h = 395072346;
        int h2 = Integer.reverseBytes(h1) ^ 0x178c535a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            int u = h2 ^ (h1 ^ h2);
            h -= h1 * h1;
            int w;
            // The branch runs when h1 - seed, in wrapped arithmetic, is at most the running h.
            if (h1 - this.seed <= h) {
                u = u ^ Integer.reverseBytes(this.seed) ^ h1 + h1;
                w = h1 + (h1 - this.seed + (c ^ u));
            } else {
                w = h1 ^ (c * u ^ (h + c) * 581);
            }
            int z = u + w;
            int y = w - (z - z * 83);
            h1 = y + h * y;
            h2 = u + u;
            i++;
        }
        return Integer.rotateLeft(h, 8) - h2 ^ h1;
    }

    /**
     * Reads up to 64 characters from last to first and closes a token where bits 1 and 2 of the
     * mix are zero. Each token therefore holds characters in reverse order: for "abc", a single
     * token would be "cba". Joining the tokens gives the reversed prefix.
     */
    public String[] tokenize(String s) {
        int h = this.seed;
        int a = 395071842;
        int b = Integer.reverseBytes(h) ^ 0x178c5162;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            b ^= b + a;
            h += Integer.bitCount(a) ^ a;
            // Precedence is (seed + b) & 3, which picks one of cases 0..3.
            switch (this.seed + b & 3) {
                case 0: a *= b; break;
                case 1: h = a ^ a; break;
                case 2: a = (h << (a & 0x1f)) - ((h | c) ^ h & 0x91); break;
                case 3: b -= Integer.rotateLeft(a, c & 0x1f) - (Integer.bitCount(this.seed) ^ b); break;
                default: b = ((b | h) ^ h & 0x2d9) + (a + a);
            }
            // In wrapped arithmetic a - (a + b) leaves a equal to -b.
            a -= a + b;
            sb.append(c);
            if (((Integer.rotateLeft(a, 20) + b ^ h) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints and the seed in constant time. a appears again in the shift, the loop and the
     * return, so argument order matters.
     */
    public int mixTwo(int a, int b) {
        int h = b ^ a ^ this.seed;
        int h2 = Integer.reverseBytes(h) ^ 0x178c5006;
        int h1 = h + (h >>> (a & 0x1f)) ^ this.seed + 395071494;
        int k = 2;
        do {
            h1 ^= ((h2 | a) ^ h2 & 0x3d9) + h2 * h1;
        } while (--k > 0);
        // The three entries are rotation amounts for the loop below, and only their low five bits
        // are used.
        int[] parts = {0, h1 >> (h2 & 0x1f), this.seed + h1};
        for (int i = 0; i < 3; i++) {
            h2 ^= Integer.rotateRight(h1, parts[i] & 0x1f) ^ ((h1 | h2) ^ h1 & 0x25b);
        }
        // Precedence is (rotl(const,20) + h2) ^ (h1 + (a | const)).
        return Integer.rotateLeft(395071494, 20) + h2 ^ h1 + (a | 0x178c5006);
    }

    /**
     * Outputs one character in 32..95 per input character, up to 64, from registers that absorb
     * the characters in order.
     */
    public String scrambleString(String s) {
        int h = this.seed;
        int h1 = 395071830;
        int h2 = Integer.reverseBytes(h) ^ 0x178c5156;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int z = 1;
            // Post-decrement runs the body once with z equal to 0, so the test compares against 0.
            while (z-- > 0) {
                if ((Integer.highestOneBit(h1) ^ h2) < z) {
                    h ^= Integer.reverse(h2);
                } else {
                    h = h + h2 + Integer.rotateLeft(h2, h2 & 0x1f);
                }
            }
            h1 ^= h * this.seed;
            int t = h + (h ^ c ^ h + c);
            int u = t - (h1 * h2 - (t ^ t));
            h = h1 - c - ((u + h2) * 975 ^ Integer.rotateLeft(u, this.seed & 0x1f) ^ Integer.reverse(this.seed));
            // Six masked bits plus 32 give a code in 32..95.
            sb.append((char) (((Integer.rotateLeft(h1, 8) ^ h ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Buckets up to 32 values, read last to first, into keys 0..13. The LinkedHashMap keeps
     * buckets in first-hit order. Each entry is the value XORed with that step's final h2.
     */
    public Map<Integer, List<Integer>> bucketMod14(int[] data) {
        int h = this.seed;
        int h1 = 395071705;
        int h2 = Integer.reverse(h) ^ 0x178c50d9;
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int t = 0; t < n; t++) {
            int v = data[n - 1 - t];
            int x = h2 * h1 - (h - h);
            // sv holds the value's low five bits and serves as the left shift amount for h below.
            int sv = v & 0x1f;
            Integer.rotateRight(x, sv);
            int sh = h & 0x1f;
            Integer.rotateRight(h1, sh);
            for (int i = 0; i < 4; i++) {
                x -= h1 >> sh;
            }
            int y = x ^ (h << sv ^ ((h1 | x) ^ h1 & 0x26c));
            int k = 1;
            // Runs once, with k equal to 0.
            while (k-- > 0) {
                if (((h | k) ^ h & 0x2cf) < h) {
                    int rot = Integer.rotateRight(y, this.seed & 0x1f);
                    h = h & 0x375 ^ (this.seed | h) ^ rot;
                } else {
                    y ^= (h1 ^ h1) - y * h1;
                }
            }
            h1 += (y | v) ^ y & 0x2f0;
            h -= h + y - (h1 - h1);
            h2 = y - (Integer.bitCount(v) ^ h);
            // Clearing the sign bit keeps the key in 0..13.
            int b = ((Integer.rotateLeft(h1, 3) - h2 ^ h) & 0x7fffffff) % 14;
            List<Integer> lst = m.get(b);
            if (lst == null) { lst = new ArrayList<Integer>(); m.put(b, lst); }
            lst.add(v ^ h2);
        }
        return m;
    }

    /**
     * Rebuilds the map with each key as pre + key + unpadded hex of a mix, values converted with
     * String.valueOf, in source iteration order. When new keys collide, the later value is kept.
     * Unlike prefixKeys, the key's text does not enter the mix, so the suffix depends only on the
     * entry's position and the seed.
     */
    public Map<String, String> mixMapKeys(Map<String, String> p, String pre) {
        int h = this.seed;
        int h2 = 395072160;
        int h1 = Integer.reverseBytes(h) ^ 0x178c52a0;
        Map<String, String> r = new LinkedHashMap<String, String>();
        if (p == null) return r;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = h2 - (((h | h) ^ h & 0x108) - (h1 + this.seed));
            int u = h - t;
            int j = 1;
            while (j-- > 0) {
                t += h;
                h += (u + u) * 913 - h * j;
            }
            h1 = u ^ t >> (u & 0x1f);
            h2 = t + ((h1 + h1) * 935 ^ h1 - h);
            int q = 4;
            // Four passes, each replacing h2 with x + y from one of two formulas. h and h1 stay
            // fixed during the loop.
            do {
                int x;
                int y;
                // The test compares h2 - seed with h2 in wrapped arithmetic, so its outcome
                // depends on overflow, not only on the sign of seed.
                if (h2 - this.seed < h2) {
                    x = h2 + h1;
                    y = h - this.seed;
                } else {
                    x = h1 * h1;
                    y = (h + h1) * 469;
                }
                h2 = x + y;
            } while (--q > 0);
            r.put(pre + k + Integer.toHexString(Integer.rotateLeft(h2, 10) ^ h ^ h1), String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 positions, walking from the end. Each
     * character comes from the registers after that position's update.
     */
    public String encodeReversed(String s) {
        int h = this.seed;
        int h2 = 395071835;
        int h1 = Integer.reverseBytes(h) ^ 0x178c515b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = h + h1 * this.seed;
            h1 = h2 ^ h2;
            int j = 1;
            // Runs a single pass with j equal to 0.
            while (j-- > 0) {
                if (h1 + h2 > h1) {
                    t = h2 - h2 ^ h1 - this.seed;
                } else {
                    h1 -= this.seed + t + (t + t) * 683;
                }
            }
            h2 -= t - h2 ^ this.seed + t;
            h = Integer.rotateLeft(t, h1 & 0x1f) - (t << (h2 & 0x1f));
            sb.append((char) (((Integer.rotateLeft(h2, 24) - h1 ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes x through finalizeHash on a new MixedHasher, then mixes that result with the seed
     * through three conditional rounds and one selected adjustment.
     */
    public int hashViaMixer(int x) {
        MixedHasher hr = new MixedHasher();
        int y = hr.finalizeHash(x);
        int h1 = this.seed ^ y;
        int rev = Integer.reverse(h1);
        int h2 = 395072178;
        int h3 = (rev ^ 0x178c52b2 ^ this.seed + 395072178) + (h1 >> (h1 & 0x1f));
        for (int i = 0; i < 3; i++) {
            // A wrapped product compared with h2 picks which update runs in each of the three
            // rounds.
            if ((this.seed + h3) * 575 == h2) {
                h2 ^= Integer.reverseBytes(h3) ^ h1;
            } else {
                h2 += h2 - i ^ Integer.rotateRight(h2, h3 & 0x1f);
            }
        }
        // Precedence is (reverseBytes(h3) ^ h2) & 3, which selects one of cases 0..3.
        switch ((Integer.reverseBytes(h3) ^ h2) & 3) {
            case 0: h1 -= (h1 | h3) ^ h1 & 0x1cd; break;
            case 1: h3 = h1 >>> (h3 & 0x1f); break;
            case 2: h3 = (h3 + h3) * 909; break;
            case 3: h1 ^= Integer.rotateRight(h2, y & 0x1f); break;
            default: h2 = (h2 + h3) * 183 - (h2 ^ Integer.highestOneBit(this.seed));
        }
        // The rotation amount comes from a mix of h2, seed and h1, masked to five bits.
        return Integer.rotateRight(h3, (Integer.rotateLeft(h2, this.seed & 0x1f) ^ h1) & 0x1f) ^ Integer.rotateLeft(h2, 27) ^ h3;
    }

    /**
     * Returns one mixed int per input value, up to 32, in input order. Output i depends on earlier
     * positions through the carried registers.
     */
    public int[] transformInts(int[] p) {
        int h = this.seed;
        int h2 = 395071461;
        int h1 = Integer.reverse(h) ^ 0x178c4fe5;
        if (p == null) p = new int[0];
        int n = Math.min(p.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int w = p[i];
            int z = h - (h1 >>> (h & 0x1f)) - (Integer.reverse(this.seed) ^ h2);
            h = z ^ (Integer.reverse(h1) ^ z);
            int u;
            // Precedence is (h1 << (seed & 0x1f)) & 3. When the shift is 2 or more, the low two
            // bits are zero and case 0 is taken.
            switch (h1 << (this.seed & 0x1f) & 3) {
                case 0: u = h1 + h * h1; break;
                case 1: u = Integer.rotateRight(h, h1 & 0x1f) ^ (Integer.lowestOneBit(h2) ^ h); break;
                // The input value enters only in this branch, as the shift amount for h.
                case 2: u = h1 + ((h >> (w & 0x1f)) - (h1 + h) * 633); break;
                case 3: u = h1 + h2 * h1; break;
                default: u = h1 - (h2 * h - (h ^ h1));
            }
            h1 = u + ((Integer.reverseBytes(this.seed) ^ u) + (Integer.reverse(h) ^ h2));
            h2 += h2 + h2 - (h2 - this.seed);
            out[i] = Integer.rotateLeft(h2, 14) ^ h ^ h1;
        }
        return out;
    }

    /**
     * Produces one output character in 32..95 per input character, up to 64, reading from the end.
     */
    public String encodeChars(String s) {
        int h = this.seed;
        int h2 = 395071888;
        int h1 = Integer.bitCount(h) ^ 0x178c5190;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t;
            // Precedence is (reverse(c) ^ h) & 3. Values 2 and 3 both use the default formula for
            // t.
            switch ((Integer.reverse(c) ^ h) & 3) {
                case 0: t = h2 ^ (Integer.highestOneBit(this.seed) ^ h2); break;
                case 1: t = h2 ^ (h + h2 + (Integer.bitCount(this.seed) ^ h2)); break;
                default: t = h2 + (Integer.reverse(h1) ^ h1 ^ (Integer.reverse(h1) ^ h)); break;
            }
            int u = t + h;
            int w = h1 ^ u + (t >>> (this.seed & 0x1f));
            h1 = w ^ ((w | this.seed) ^ w & 0x23a ^ t >> (w & 0x1f));
            h2 = t + (this.seed * t - (h1 + t) * 467);
            int k = 4;
            do {
                int z = h * h2;
                // If the wrapped product h * h2 is at most 14, a character-dependent term is added
                // to h1. Otherwise h takes the product.
                if (z <= 14) {
                    h1 += (h | c) ^ h & 0x158;
                } else {
                    h = z;
                }
            } while (--k > 0);
            sb.append((char) (((Integer.rotateLeft(h2, 6) - h1 ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces running XOR totals. Each step packs two mixed ints into a long, XORs it into acc
     * and stores acc, so out[i] is the XOR of the first i+1 packed values. Null or empty input
     * gives an empty array.
     */
    public long[] prefixSums(int[] data) {
        int h = this.seed;
        int h1 = 395071824;
        int h2 = Integer.reverse(h) ^ 0x178c5150;
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = h - (h1 >>> (h1 & 0x1f));
            h1 = h2 - h1 ^ (h2 ^ h2);
            int u = t + (Integer.reverse(h2) ^ h1 ^ t << (h1 & 0x1f));
            Integer.rotateLeft(u, h2 & 0x1f);
            for (int l = 0; l < 4; l++) {
                h2 += h1 * u;
            }
            // The wrapped product v * h2 chooses the formula that updates h2, which is where the
            // input value enters.
            if (v * h2 > h1) {
                int w = (u ^ h2) - (Integer.reverse(h2) ^ h1);
                h2 = w ^ h1 - this.seed - Integer.rotateRight(h1, this.seed & 0x1f);
            } else {
                h2 += h2 - h1;
            }
            h = (Integer.reverseBytes(this.seed) ^ h2) + (this.seed ^ h1);
            // The high half comes from the rotated mix. The low half is h1 masked to 32 bits, so
            // its sign cannot spill into the high word.
            acc ^= (long) (Integer.rotateLeft(h1, 10) ^ h ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Works like prefixSums but accumulates by addition. Entries are running long sums of the
     * packed per-element values, wrapping on overflow.
     */
    public long[] cumulativeHash(int[] data) {
        int h = this.seed;
        int h2 = 395071734;
        int h1 = Integer.reverse(h) ^ 0x178c50f6;
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        long[] r = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = h2 + (h - (h - v ^ (h1 + h1) * 63) ^ h2);
            int u = t + Integer.rotateRight(t, t & 0x1f);
            h = (this.seed + u) * 929;
            int p = u * h1;
            int w;
            if (p >= h) {
                w = u ^ (Integer.reverseBytes(h1) ^ h1);
                h ^= (h | h1) ^ h & 0x2de;
            } else {
                w = u ^ p - (h1 + h);
            }
            // Precedence is w - ((v * h) ^ (seed + w)).
            h2 = w - (v * h ^ this.seed + w);
            // Adding lets a carry from the low half reach the high half, which the XOR
            // accumulators never do.
            acc += (long) (Integer.rotateLeft(h2, 21) ^ h ^ h1) << 32 ^ h2 & 0xffffffffL;
            r[i] = acc;
        }
        return r;
    }

    /**
     * Rebuilds the map with keys pre + key + unpadded hex of a mix that includes each key's
     * hashCode, in source order. A null map gives an empty map, a null prefix becomes empty, and
     * null keys or values become "null". On collisions the later entry wins.
     */
    public Map<String, String> hashMapKeys(Map<String, String> p, String pre) {
        int h = this.seed;
        int h2 = 395071736;
        int h1 = Integer.bitCount(h) ^ 0x178c50f8;
        Map<String, String> r = new LinkedHashMap<String, String>();
        if (p == null) return r;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            h1 -= h2 + h2;
            int t;
            // A wrapped product compared with the key hash chooses between two ways to derive t.
            if ((h2 + kh) * 871 >= kh) {
                h2 ^= (h1 + h1) * 185 ^ Integer.rotateRight(h, kh & 0x1f);
                t = h + (h - h2);
            } else {
                t = h - ((h1 >>> (h1 & 0x1f)) - (Integer.reverseBytes(h) ^ h1));
            }
            int u = h2 + (kh ^ t);
            h2 = u - (t * t + u * u);
            int i = 2;
            // Two passes, with i equal to 1 and then 0 inside the body.
            while (i-- > 0) {
                h2 ^= this.seed + h2;
            }
            h = this.seed + h2;
            r.put(pre + k + Integer.toHexString(Integer.rotateLeft(h2, 20) ^ h ^ h1), String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Reads the first 64 characters from the end and splits where the low three bits of the mix
     * are zero. Each part holds reversed text, and the parts joined give the reversed prefix.
     */
    public List<String> splitParts(String s) {
        int h = this.seed;
        int h2 = 395072133;
        int h1 = Integer.bitCount(h) ^ 0x178c5285;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Precedence is (h - h1) & 3, which picks one of cases 0..3.
            switch (h - h1 & 3) {
                case 0: h1 = h2 * c; break;
                case 1: h1 += (this.seed + h) * 181; break;
                case 2: h1 -= this.seed + h - (h2 ^ h1); break;
                case 3: h2 -= (Integer.reverseBytes(h2) ^ h) + (h >> (c & 0x1f)); break;
                default: h ^= (this.seed + h1) * 269 - h * c;
            }
            int sh = h & 0x1f;
            // The arithmetic shift keeps h1's sign, so a negative h1 stays negative.
            h1 >>= sh;
            h ^= h2 << sh;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(h2, this.seed & 0x1f) > h2) {
                    h ^= Integer.rotateRight(h, h & 0x1f);
                } else {
                    h = h1 - h2 + (this.seed + h1);
                }
            }
            h2 = (h1 | h1) ^ h1 & 0x1d6;
            sb.append(c);
            if (((Integer.rotateLeft(h2, 2) ^ h ^ h1) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes, with registers seeded from key and seed. Each output byte
     * is the low eight bits of a register mix after that byte is absorbed. The output length
     * equals the capped input length.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int h1 = key ^ this.seed;
        int h = 395072133;
        int h2 = Integer.reverseBytes(h1) ^ 0x178c5285;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = h1 + h1;
            int u = h2 ^ t * 409 - (h2 + h1);
            h2 = u ^ (Integer.reverseBytes(u) ^ u);
            if ((Integer.reverse(h2) ^ h) <= h) {
                int w = h2 * h1 - (h + this.seed);
                h = h2 ^ w ^ w;
            } else {
                h2 = (h2 + h) * 161 - Integer.rotateLeft(h1, h1 & 0x1f);
            }
            // b is sign-extended, so byte 0xFF enters as -1. Precedence gives h -= ((h - b) ^ t).
            h -= h - b ^ t;
            // The byte cast keeps only the low eight bits of the int.
            out[i] = (byte) (Integer.rotateLeft(h, 20) - h2 ^ h1);
        }
        return out;
    }

    /**
     * Produces one output character in 32..95 per input character, up to 64, in forward order.
     */
    public String mixString(String s) {
        int h = this.seed;
        int h1 = 395071744;
        int h2 = Integer.reverseBytes(h) ^ 0x178c5100;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h1 -= h >>> (h1 & 0x1f);
            if ((Integer.bitCount(h) ^ h1) <= h1) {
                h2 -= ((h | h1) ^ h & 0x2c4) - (Integer.reverse(h) ^ h);
                h1 -= h ^ h;
            } else {
                h += h * h2 ^ h + h;
            }
            int t = h - (h1 + h1) * 249;
            // Only the character's low five bits set the rotation of h2.
            h = t ^ ((h1 | t) ^ h1 & 0x220) + Integer.rotateLeft(h2, c & 0x1f);
            Integer.reverseBytes(this.seed);
            for (int j = 0; j < 3; j++) {
                h2 -= this.seed + h;
            }
            h2 += h1 * h;
            sb.append((char) (((Integer.rotateLeft(h1, 24) + h2 ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces a running XOR of packed 64-bit values, one per input element up to 32, so res[i]
     * folds elements 0..i.
     */
    public long[] hashEach(int[] p) {
        int h = this.seed;
        int h2 = 395071433;
        int h1 = Integer.reverse(h) ^ 0x178c4fc9;
        if (p == null) p = new int[0];
        int n = Math.min(p.length, 32);
        long acc = 0L;
        long[] res = new long[n];
        for (int i = 0; i < n; i++) {
            int w = p[i];
            int t = h2 - (h2 ^ h1);
            int u = h1 ^ (t - t ^ t + h1);
            h = Integer.rotateRight(u, h & 0x1f) - (this.seed + t) * 423;
            int sh = u & 0x1f;
            int z = Integer.rotateLeft(t, sh) - (t ^ h);
            // Precedence is (u << sh) & 3.
            switch (u << sh & 3) {
                case 0: {
                    int low = Integer.lowestOneBit(w) ^ u;
                    u = u ^ Integer.bitCount(u) ^ low;
                    break;
                }
                case 1: z -= (z | z) ^ z & 6; break;
                case 2: u += u * h + (z >>> (w & 0x1f)); break;
                case 3: h += Integer.rotateLeft(z, this.seed & 0x1f); break;
                default: z ^= (this.seed + h) * 239 - w * z;
            }
            h2 = (z << (h & 0x1f) ^ z) * h;
            h1 = u ^ (this.seed + h2) * 397;
            // h2 masked to 32 bits fills the low word, and the rotated mix fills the high word.
            acc ^= (long) (Integer.rotateLeft(h2, 18) + h1 ^ h) << 32 ^ h2 & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is first reduced to an int by XORing
     * its high and low halves.
     */
    public long foldLongs(long[] p) {
        int h = this.seed;
        int h2 = 395071997;
        int h1 = Integer.bitCount(h) ^ 0x178c51fd;
        int n = p == null ? 0 : Math.min(p.length, 32);
        for (int i = 0; i < n; i++) {
            long v = p[i];
            // For v = 0x0000000100000002 the fold gives 1 ^ 2 = 3.
            int x = (int) (v ^ v >>> 32);
            switch (Integer.rotateLeft(h2, h & 0x1f) & 3) {
                case 0: h -= h2 ^ h; break;
                case 1: h1 += Integer.rotateRight(h2, this.seed & 0x1f); break;
                case 2: h1 -= Integer.lowestOneBit(this.seed) ^ h2; break;
                default: h1 ^= h - h1;
            }
            h2 += (this.seed ^ h2) - (h2 + x);
            h1 = (Integer.bitCount(x) ^ h) - (h1 + h2) * 195;
            h += (h2 + h2) * 857;
        }
        // Packed like the other long results. Null or empty input returns a value from seed and
        // constants only.
        return (long) (Integer.rotateLeft(h2, 19) - h1 ^ h) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Seeded string digest over up to 64 positions read from the end, returning a combination of
     * h1 and h2.
     */
    public int digestString(String s, int seed) {
        int h1 = seed ^ this.seed;
        int h2 = Integer.bitCount(h1) ^ 0x178c50f4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            int u = h1 ^ ((s.charAt(n - 1 - i) | h1) ^ h1 & 0x3dc);
            Integer.lowestOneBit(this.seed);
            Integer.rotateRight(u, this.seed & 0x1f);
            Integer.highestOneBit(this.seed);
            Integer.highestOneBit(395071732);
            h1 = 395071636 - (h2 >> 20);
            Integer.rotateLeft(h1, h1 & 0x1f);
            for (int j = 0; j < 2; j++) {
                h1 += (0x178c50f4 | h1) ^ 0x84;
            }
            // Feeds h1 back into h2 each round through an arithmetic shift by seed's low five
            // bits.
            h2 ^= h1 >> (this.seed & 0x1f);
            i++;
        }
        return Integer.rotateLeft(395071732, 15) - h2 ^ h1;
    }

    /**
     * Mixes one int with the seed in constant time, with one data-dependent branch choosing how z
     * is formed.
     */
    public int mixValue(int x) {
        int h = this.seed ^ x;
        int y = 395071566;
        int h2 = Integer.reverseBytes(h) ^ 0x178c504e;
        int z;
        // The sum is compared with the constant in wrapped arithmetic.
        if (h2 + h <= 395071566) {
            y = 395071566 - (h2 - 395071566 + ((h | h) ^ h & 0x271));
            z = Integer.reverseBytes(x) ^ y ^ h;
        } else {
            z = (x + h) * 429 + (h << (this.seed & 0x1f));
        }
        int h1 = (y + this.seed) * 489 - (h2 - z) - (h2 - this.seed);
        int q = h1 + (y + y ^ h1 * h2);
        return Integer.rotateLeft(y + (y << (q & 0x1f)), 15) - h2 ^ q;
    }

    /**
     * Seeded digest of up to 64 characters read from the end, returning a combination of h, h2 and
     * h1.
     */
    public int digestSeeded(String s, int seed) {
        int h1 = seed ^ this.seed;
        int h = 395071477;
        int h2 = Integer.reverse(h1) ^ 0x178c4ff5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int x = h1 + (Integer.rotateRight(h2, c & 0x1f) ^ (Integer.reverseBytes(c) ^ h1));
            // Four inner rounds per character adjust h or h2.
            for (int k = 0; k < 4; k++) {
                if ((x ^ x) < 2) {
                    h -= h2;
                } else {
                    h2 += (h >> (k & 0x1f)) - (Integer.bitCount(h) ^ h);
                }
            }
            int t = x ^ (c ^ h2) + (x + x) * 725;
            h += t ^ t;
            h1 = t - (h * h + (Integer.reverse(h) ^ h));
        }
        return Integer.rotateLeft(h, 31) - h2 ^ h1;
    }

    /**
     * Returns one mixed int per input value, up to 32, in input order, with registers carried
     * between positions.
     */
    public int[] mixArray(int[] data) {
        int h = this.seed;
        int h2 = 395071916;
        int h1 = Integer.reverseBytes(h) ^ 0x178c51ac;
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = h ^ (Integer.lowestOneBit(h) ^ h1) + (v + h1);
            h = t ^ ((h1 | t) ^ h1 & 0x2fe);
            for (int j = 0; j < 4; j++) {
                h2 ^= h ^ h;
                h1 -= (this.seed | h2) ^ h2 & 0x2ba ^ (h2 + h1) * 435;
            }
            // The multiplication wraps modulo 2^32.
            h1 = (h1 + h2) * 941;
            r[i] = Integer.rotateLeft(h2, 28) ^ h ^ h1;
        }
        return r;
    }

    /**
     * Mixes one int with the seed in constant time. One of four cases, chosen by the low two bits
     * of h, adjusts a, b or h before the final combination.
     */
    public int scrambleInt(int x) {
        int h = this.seed ^ x;
        int b = 395072041;
        int a = Integer.reverseBytes(h) ^ 0x178c5229;
        // Precedence is (const ^ h) & 3.
        switch ((0x178c5229 ^ h) & 3) {
            case 0: a -= this.seed + 395072041; break;
            case 1: h = (a + this.seed) * 925 - ((this.seed | 0x178c5229) ^ 9); break;
            case 2: a = (a ^ Integer.highestOneBit(this.seed)) + 395072041 * a; break;
            case 3: b = a >> (this.seed & 0x1f); break;
            default: h -= (Integer.reverse(h) ^ a) + Integer.rotateLeft(h, x & 0x1f);
        }
        int t = x + b;
        int j = b + (t ^ h + this.seed);
        int k = j - this.seed - ((a | this.seed) ^ a & 0x27d) ^ a;
        int z = k + this.seed * k;
        return z ^ Integer.lowestOneBit(z) ^ (j ^ j) ^ (h + (h ^ j) ^ Integer.rotateLeft(j, 13));
    }

    /**
     * Maps up to 32 bytes, keyed by k and seed. Each output is the low byte of a register mix
     * after the input byte is absorbed.
     */
    public byte[] scrambleBytes(byte[] p, int k) {
        int h = k ^ this.seed;
        int b = 395071581;
        int a = Integer.reverseBytes(h) ^ 0x178c505d;
        if (p == null) p = new byte[0];
        int n = Math.min(p.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte w = p[i];
            int v = h + ((Integer.reverseBytes(b) ^ h) + ((h | a) ^ h & 0x341));
            h = v + (v + a ^ a * w);
            b ^= (this.seed + h) * 495;
            // w is a sign-extended byte, so bytes 0x80..0xFF compare as -128..-1.
            if ((a ^ w) < b) {
                h = (h ^ (b * h ^ (a ^ b))) + b;
            } else {
                a += ((a | a) ^ a & 0x2fa) - (a >> (w & 0x1f));
            }
            a += (b + h) * 649;
            out[i] = (byte) (Integer.rotateLeft(b, 1) ^ h ^ a);
        }
        return out;
    }

    /**
     * Seeded string mix over up to 64 characters read from the end.
     */
    public int mixStringSeed(String str, int seed) {
        int h = seed ^ this.seed;
        int b = 395072120;
        int a = Integer.reverse(h) ^ 0x178c5278;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int j = 2;
            while (j-- > 0) {
                h = b << (a & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                h = h + (b ^ b) + ((b << (k & 0x1f)) - (b - k));
            }
            int t = b - Integer.rotateRight(b, a & 0x1f);
            // The character's low five bits set the left shift of h.
            int u = a ^ h << (c & 0x1f);
            a = u + ((t ^ t) - u * u);
            b = this.seed * h;
        }
        return Integer.rotateLeft(b, 13) ^ h ^ a;
    }

    /**
     * Works like hashMatrix but walks each row left to right. Up to 16 rows and 16 columns are
     * read, and null rows are skipped.
     */
    public long hashNested(int[][] ar) {
        int h = this.seed;
        int h2 = 395071789;
        int h1 = Integer.reverseBytes(h) ^ 0x178c512d;
        int rows = ar == null ? 0 : Math.min(ar.length, 16);
        for (int i = 0; i < rows; i++) {
            if (ar[i] == null) continue;
            int cols = Math.min(ar[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = ar[i][j];
                h2 += (Integer.highestOneBit(h1) ^ h1) + (h + h);
                // Precedence is (h2 - v) & 3. Values 2 and 3 both take the default.
                switch (h2 - v & 3) {
                    case 0: h2 ^= (v | h) ^ h & 0x216; break;
                    // Shifts h left by h1's low five bits.
                    case 1: h <<= h1 & 0x1f; break;
                    default: h -= (v + h) * 33;
                }
                int t = h1 - h2 * h;
                h -= t - h ^ (t + h) * 221;
                int m = (h2 + t) * 491;
                h1 = t + (m + ((h2 | this.seed) ^ h2 & 0x190)) + this.seed * h;
            }
        }
        // Packed like the other long results, with h2 masked into the low word.
        return (long) (Integer.rotateLeft(h2, 22) ^ h ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Returns scaled copies of up to 32 doubles. Each value is multiplied by 1..128 and divided by
     * |h2| + 1, both derived from the low 32 bits of its bit pattern and the carried registers.
     */
    public double[] weightDoubles(double[] dv) {
        int h = this.seed;
        int h2 = 0x178c4ffb ^ Integer.reverseBytes(h);
        if (dv == null) dv = new double[0];
        int n = Math.min(dv.length, 32);
        double[] w = new double[n];
        for (int i = 0; i < n; i++) {
            int k = (int) Double.doubleToLongBits(dv[i]);
            int t = h - k;
            int j = 4;
            do {
                h = h & 0x88 ^ (h | h);
                h2 += h - j;
            } while (--j > 0);
            // Converting h2 to double before abs avoids the negative result Math.abs gives for
            // Integer.MIN_VALUE, keeping the divisor at least 1.
            w[i] = dv[i] * (((Integer.rotateLeft((k + h) * 367 ^ t, 10) + h2 ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return w;
    }

    /**
     * Returns one mixed int per input value, up to 32, in input order.
     */
    public int[] mixIntArray(int[] p) {
        int h = this.seed;
        int h2 = 395072029;
        int h1 = Integer.bitCount(h) ^ 0x178c521d;
        if (p == null) p = new int[0];
        int n = Math.min(p.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = p[i];
            int z = h2 ^ (this.seed ^ h1);
            int u = h1 + ((z >> (h & 0x1f)) - Integer.rotateLeft(h, z & 0x1f));
            int t = u - (u + this.seed + (u - this.seed));
            h = (h + t) * 773;
            for (int j = 0; j < 2; j++) {
                if (((z | z) ^ z & 0x173) != z) {
                    h = Integer.rotateRight(h, h & 0x1f);
                } else {
                    z += t * z;
                }
            }
            int y = h + t;
            // The input value enters here, and again through bitCount in h1 on the next line.
            h2 = y + ((y ^ h) - (h + v) * 747);
            h1 = t + (Integer.bitCount(v) ^ t ^ (t ^ t));
            r[i] = Integer.rotateLeft(h2, 12) + h1 ^ h;
        }
        return r;
    }

    /**
     * Maps up to 32 bytes, keyed by k and seed. Each byte's low five bits give the shift of h1.
     */
    public byte[] mixBytes(byte[] p, int k) {
        int h1 = k ^ this.seed;
        int h = 395071586;
        int h2 = Integer.bitCount(h1) ^ 0x178c5062;
        if (p == null) p = new byte[0];
        int n = Math.min(p.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = p[i];
            int j = 2;
            while (j-- > 0) {
                // Each pass either rescales h1 or perturbs h2, depending on a signed comparison
                // after an arithmetic shift.
                if (h1 >> (this.seed & 0x1f) <= h1) h1 = (h1 + this.seed) * 313;
                else h2 = (h2 ^ j) + ((h1 | h) ^ h1 & 0x1f4);
            }
            int t = h2 ^ h1 >>> (v & 0x1f);
            h1 -= this.seed + h1 + t * h;
            h2 = (t + h) * 527;
            h = h + ((Integer.bitCount(h2) ^ h) + (h >> (h2 & 0x1f))) ^ ((h1 | h1) ^ h1 & 0x5e ^ (h2 + h1) * 553);
            int k3 = 3;
            // Three passes, for k3 = 3, 2, 1.
            do {
                int m = h1 | h;
                h2 = h2 - (h1 * h2 - (h1 & 0x340 ^ m)) ^ (Integer.lowestOneBit(k3) ^ h) + (m ^ h & 0x2f);
            } while (--k3 > 0);
            r[i] = (byte) (Integer.rotateLeft(h, 18) + h2 ^ h1);
        }
        return r;
    }

    /**
     * Works like gcdHash: mixed offsets of 1..256 make both Euclid operands positive, and the gcd
     * is XORed with a mixed int.
     */
    public long gcdPair(int a, int b) {
        int h = a ^ b ^ this.seed;
        int h2 = Integer.bitCount(h) ^ 0x178c502d;
        int h1 = (0x178c502d | a) ^ 0x178c5025;
        switch ((Integer.reverseBytes(a) ^ h2) & 3) {
            case 0: h = (Integer.reverseBytes(h1) ^ h2) - Integer.rotateRight(h2, h2 & 0x1f); break;
            case 1: h = this.seed * h2; break;
            case 2: h1 = Integer.rotateRight(h2, h2 & 0x1f); break;
            default: h1 = h2 - this.seed;
        }
        int y;
        if ((Integer.reverseBytes(this.seed) ^ h1) >= h) {
            int u = (h1 ^ h1) - (this.seed + h) * 375;
            y = (u + h2) * 315 - (u - h);
        } else {
            y = (h2 | a) ^ h2 & 0xef ^ h1;
        }
        int s = h2 + h;
        int z = s - (s + s ^ (this.seed ^ h));
        int z2 = Integer.rotateLeft(z, a & 0x1f) ^ y;
        // Widening before abs makes |Integer.MIN_VALUE| equal 2147483648 rather than a negative
        // number.
        long ga = Math.abs((long) a) + (h & 255) + 1L;
        long gb = Math.abs((long) b) + (z2 & 255) + 1L;
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        long gcd = ga;
        // Precedence is h ^ (rotl(z2,12) + z), and the int is sign-extended before the XOR with
        // the gcd.
        return gcd ^ (h ^ Integer.rotateLeft(z2, 12) + z);
    }

    /**
     * Splits the first 64 characters, read from the end, where bits 1 and 2 of the mix are zero.
     * The parts hold reversed text and join to the reversed prefix.
     */
    public String[] splitFields(String s) {
        int h = this.seed;
        Integer.reverseBytes(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int h1 = 395071720;
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Only the character's low five bits rotate h1.
            int rot = Integer.rotateLeft(h1, c & 0x1f);
            h1 ^= h1 + h1;
            int t = rot + ((rot + rot) * 645 ^ h * rot) ^ (this.seed + h1) * 939;
            sb.append(c);
            // h stays at seed throughout, so only h1 and t vary between positions.
            if (((Integer.rotateLeft(h1, 5) - t ^ h) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
}
