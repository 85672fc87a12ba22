/*
 * Derives hash-style results from the public integer seed. Most methods walk their input while
 * stirring a few local int registers with adds, xors, shifts and rotations, then fold the final
 * registers into the output. Arrays are capped at 32 elements, strings at 64 characters and
 * matrices at 16 by 16, null reads as empty, and maps are walked in full. The outputs are counted
 * string keys, suffixed map keys, bucket maps, split pieces, printable text, mixed bytes, scaled
 * doubles, sorted derived ints or packed longs. No method writes the seed or keeps state between
 * calls, so apart from the one call into HashMixer7 each result follows only from the seed and the
 * arguments.
 */
package app.hash132;

import app.hash15.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Fingerprinter {

    /**
     * Starting value for the registers of every method and an operand inside their loops. It is
     * public and mutable, so a caller that changes it between two calls gets different keys,
     * buckets, splits and hashes for the same input.
     */
    public int seed = 986393;
    public final long salt;

    public Fingerprinter() {
        salt = 155604412L;
    }

    /**
     * Counts items under derived keys. Each key is the trimmed item, or "" for a null item,
     * followed by a hex suffix from 0 to 1f taken from the running state. Items that trim alike
     * merge only when their suffixes also match. Because the state carries over from item to item,
     * the suffix of one item depends on every item before it. The LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155605382;
        int z = reversed ^ 0x9465986;
        // A null array gives zero passes and an empty map. Elements past index 31 are never read.
        int n = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int pos = 0; pos < n; pos++) {
            String item = items[pos];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                // A null item feeds 0 into the mix, so it steers the state the same way as any
                // string whose hashCode is 0.
                hash = item.hashCode();
            }

            int shift = y & 0x1f;
            int t = z - ((y + hash) * 515 + Integer.rotateRight(y, shift));
            int u = (x ^ (y * t ^ (t ^ x))) + (y - y);
            if ((seed ^ t) > u) {
                int w = u ^ Integer.rotateRight(u, u & 0x1f) - (Integer.lowestOneBit(u) ^ y);
                u = w - (t + w) * 339;
            } else {
                y -= Integer.rotateLeft(u, hash & 0x1f) ^ u >> shift;
            }

            int count = 1;
            // Runs exactly once. The test below holds only when seed is 0, because y ^ seed equals
            // y only then. With any other seed the else arm rotates t into y.
            for (int r = 1; r > 0; r--) {
                int current = seed;
                if ((y ^ current) == y) {
                    t = u * current;
                } else {
                    y ^= Integer.rotateLeft(t, u & 0x1f);
                }
            }

            // Subtraction binds tighter than ^, so this is t xor ((y shifted) minus (t - seed)).
            // The same precedence, with & above ^ above |, governs every mixing line in the class.
            z = t ^ (y << (y & 0x1f)) - (t - seed);
            // (u & 0x1e0) ^ u clears bits 5 to 8 of u, since u | u is just u.
            x = u & 0x1e0 ^ (u | u);

            String raw = items[pos];
            // The mask keeps 0 to 31, so the suffix is one or two hex digits from "0" to "1f". For
            // example, " cat " with a suffix value of 26 becomes "cat1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 25) - z ^ x) & 0x1f);

            // On a repeat key the count is the stored value plus one. On the first sighting the
            // count stays at the 1 set above.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }

        return counts;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in their original order, so joining
     * the returned array rebuilds those characters exactly. A null or empty string gives an empty
     * array, and no piece is empty. A piece ends after a character whenever the test at the bottom
     * of the loop finds bits 0 and 2 clear.
     */
    public String[] splitTokens(String s) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155604966;
        int z = swapped ^ 0x94657e6;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(pos);
            int current = seed;
            x += (z ^ current) + ((x | current) ^ x & 0x8d);

            // Multiplication binds before &, so branch is the low two bits of (y + x) * 995, a
            // value from 0 to 3.
            int branch = (y + x) * 995 & 3;
            if (branch == 0) {
                y ^= Integer.rotateRight(z, c & 0x1f) - (x + x) * 333;
            } else if (branch == 1) {
                x ^= (x ^ y) ^ ((y | y) ^ y & 0x3f);
            } else if (branch == 2) {
                x -= (y | z) ^ y & 0x17c;
            } else if (branch == 3) {
                x ^= (z - z) ^ (Integer.reverse(c) ^ x);
            } else {
                x += x >> (current & 0x1f);
            }

            // This reads as (y + c) ^ (y + x); the character enters the state here.
            int t = z + (y + c ^ y + x);
            // Three rounds, with r = 2, 1 and 0.
            for (int r = 2; r >= 0; r--) {
                if ((t ^ r) == y) {
                    t += t + y;
                } else {
                    t = y ^ x;
                }
            }
            z = t + (x - seed + (x - y));

            cur.append(c);

            // Mask 5 keeps bits 0 and 2, so a cut happens when both are clear. For example, 0b1010
            // & 5 = 0 cuts, while 0b0110 & 5 = 4 does not.
            if (((Integer.rotateLeft(y, 15) - z ^ x) & 5) == 0) {
                out.add(cur.toString());
                // A fresh builder starts the next piece. The tail left over after the loop is
                // added only if it is non-empty.
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces min(length, 32) bytes, one per input byte. Each output byte depends on salt32, the
     * seed and, through the carried state, every earlier byte. A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] data, int salt32) {
        int x = salt32 ^ seed;
        int bits = Integer.bitCount(x);
        int y = 155604857;
        int z = bits ^ 0x9465779;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int pos = 0; pos < n; pos++) {
            byte b = data[pos];

            int t = x - (z + x);
            int u = z + t + Integer.rotateRight(t, seed & 0x1f);
            x = (t << (y & 0x1f)) - (t + b) * 135;
            // Here & binds before ^, so the left side is (y | u) ^ (y & 0x2cb). It is compared
            // against the byte, which is sign-extended to -128 through 127. Only equality takes
            // the else arm, which rotates u into y.
            if (((y | u) ^ y & 0x2cb) != b) {
                u = (x + x) * 101;
                x += Integer.lowestOneBit(seed) ^ u ^ u >>> (seed & 0x1f);
            } else {
                y = Integer.rotateLeft(u, seed & 0x1f);
            }
            z = u + (x + x) * 331;

            // The cast keeps only the low 8 bits of the mixed int; for example, 0x1234 becomes
            // 0x34.
            out[pos] = (byte) (Integer.rotateLeft(y, 28) + z ^ x);
        }

        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 5. The first n elements are read from last to
     * first, and each stored entry is v ^ z after mixing, not the original value. The TreeMap
     * returns bucket keys in ascending order and holds only buckets that received an entry. Each
     * list keeps arrival order, which is the reverse of array order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155605326;
        int z = reversed ^ 0x946594e;

        int n = nums == null ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int pos = 0; pos < n; pos++) {
            int v = nums[n - 1 - pos];

            // Subtraction comes first, so y ^ z ^ (z - z) is y ^ z ^ 0, and t starts as y ^ z.
            int t = y ^ z ^ z - z;
            for (int r = 1; r > 0; r--) {
                x = t - seed;
                t ^= Integer.bitCount(z) ^ x;
            }
            // Of the three xors with z, two cancel, so y becomes ((z + v) * 175) ^ z.
            y = z ^ z ^ (z + v) * 175 ^ z;
            z -= z * v;

            // Clearing the sign bit makes the value non-negative before %, so the bucket is 0 to
            // 5. A negative left operand would give a remainder from -5 to 0.
            int bucket = ((Integer.rotateLeft(y, 31) ^ x ^ z) & 0x7fffffff) % 6;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(Integer.valueOf(v ^ z));
        }

        return buckets;
    }

    /**
     * Folds key, seed and up to 64 characters, in order, into one int. A null string is read as
     * having no characters, so then only key and seed shape the result.
     */
    public int foldString(String s, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155605228;
        int z = swapped ^ 0x94658ec;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(pos);
            // The low five bits of each character serve as the rotation and shift amount
            // throughout this pass.
            int shift = c & 0x1f;
            if (Integer.rotateRight(z, shift) < y) {
                int t = (y + y) * 819;
                x = t - (t * t - (t ^ c));
            } else {
                z ^= y << shift ^ (x + x) * 903;
            }

            int t = z >> shift;
            int u = t + (t << (t & 0x1f));
            // Two rounds. In the else arm, x - x is zero, so only the rotated u is xored into z.
            for (int r = 2; r > 0; r--) {
                if (((u | r) ^ u & 0x36b) <= x) {
                    u ^= (u + x) * 731;
                } else {
                    z ^= x - x ^ Integer.rotateRight(u, z & 0x1f);
                }
            }
            y = u ^ (c + z) * 201;
        }

        // Final fold, read as (rotated y - z) ^ x.
        return Integer.rotateLeft(y, 17) - z ^ x;
    }

    /**
     * Builds one printable character for each of the first 64 input characters, read back to
     * front, so the output length is min(length, 64).
     */
    public String toPrintable(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 155605374;
        int z = bits ^ 0x946597e;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            // The character enters only this comparison, c * x <= x. For c = 1 it always holds.
            // For c = 0 it holds exactly when x >= 0. For larger characters it turns on the sign
            // of x and on overflow. So the text shapes the output only through which arm each
            // character picks.
            if (s.charAt(n - 1 - pos) * x <= x) {
                z = y * x - (z >>> (z & 0x1f));
                x += (x >>> (seed & 0x1f)) + (y ^ z);
            } else {
                x -= Integer.rotateRight(x, x & 0x1f);
            }
            z += y * x;

            int r = 3;
            int t;
            // The body runs three times (r = 3, 2, 1), and t keeps the last x - z for the next
            // line.
            do {
                t = x - z;
                x = z + t ^ z - r;
            } while (--r > 0);
            y = t - (z + z);

            // Masking to 0 through 63 and adding 32 gives characters from space (32) to '_' (95).
            // For example, a value of 0x41 masks to 1 and yields '!'.
            out.append((char) (((Integer.rotateLeft(y, 29) + z ^ x) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Splits like splitTokens, with pieces in original order that rejoin to the first 64
     * characters. The cut here comes when the low three bits of the test value are all clear.
     */
    public String[] chunkString(String s) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155604423;
        int z = swapped ^ 0x94655c7;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(pos);
            int current = seed;
            // (z ^ z) is zero, so this xors x with -(z ^ seed).
            x ^= (z ^ z) - (z ^ current);
            int t = z ^ y - current - (x - current);
            y -= Integer.rotateRight(t, y & 0x1f) + x * t;

            int branch = (t ^ x) & 3;
            if (branch == 0) {
                t -= (t | y) ^ t & 0x132;
            } else if (branch == 1) {
                t += (seed + x) * 39;
            } else if (branch == 2) {
                t -= (Integer.highestOneBit(seed) ^ y) ^ ((x | c) ^ x & 0x105);
            } else if (branch == 3) {
                t ^= seed * t;
            } else {
                y -= ((y | x) ^ y & 0x3a1) + ((t | t) ^ t & 0x395);
            }

            z = (t ^ Integer.bitCount(seed)) + (y + c ^ (y ^ x));

            for (int r = 4; r > 0; r--) {
                // z - z is zero, so the test holds only when y is 0. Otherwise each of the four
                // rounds sets x from z + r, and z stays fixed in that arm. The last round (r = 1)
                // therefore decides x as w ^ w * 55 with w = z + 1.
                if (z - z == y) {
                    z ^= x * y;
                } else {
                    int w = z + r;
                    x = w ^ w * 55;
                }
            }

            cur.append(c);

            if (((Integer.rotateLeft(y, 17) ^ x ^ z) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 64 characters, read back to front, to one character from space to
     * '_'. The mix carries over, so each output character depends on all the characters read
     * before it.
     */
    public String scrambleText(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x9465816;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(n - 1 - pos);

            // bitCount(r) is 1 or 2 for r from 1 to 4, and xoring that into the constant leaves it
            // far above 16, so every round takes the first arm. Four xors with the same product
            // 155605014 * c cancel out, leaving y as it was; the character reaches the state at
            // the next line.
            for (int r = 4; r > 0; r--) {
                y ^= (Integer.bitCount(r) ^ 0x9465816) > 16
                        ? 155605014 * c
                        : Integer.reverse(r) ^ 0x9465816;
            }

            int t = x + c - (0x9465816 ^ y);
            x = t ^ Integer.rotateRight(t, t & 0x1f) - (Integer.highestOneBit(seed) ^ t);
            y -= ((y | x) ^ y & 0x29d) + (x + x);

            out.append((char) (((Integer.rotateLeft(155605014, 17) ^ x ^ y) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Reads the first 64 characters back to front, so each piece holds reversed text and the
     * pieces joined give those characters reversed. For example, "abc" is read as c, b, a. A piece
     * is cut when bit 2 of the test value is clear.
     */
    public List<String> splitList(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155605296;
        int z = reversed ^ 0x9465930;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(n - 1 - pos);

            y -= z * z;
            // << binds tighter than ^, so this is z + ((y << (x & 0x1f)) ^ (x ^ y)).
            int t = z + (y << (x & 0x1f) ^ (x ^ y));
            if (t - 1 >= y) {
                x += (t | x) ^ t & 0x61;
            } else {
                t ^= y * y;
            }

            int current = seed;
            int u = x + t * current;
            x = u - (((t | u) ^ t & 0x39) - (current + u) * 623);
            z = t ^ ((t | x) ^ t & 0x19c);

            cur.append(c);

            if (((Integer.rotateLeft(y, 14) - z ^ x) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Fills out with one derived value for each of the first 32 inputs, then insertion-sorts those
     * derived values. The output holds mix results, not the input values, and the input array is
     * only read. A null array gives an empty result.
     */
    public int[] insertionSort(int[] values, boolean desc) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155605354;
        int z = reversed ^ 0x946596a;

        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];

        for (int pos = 0; pos < n; pos++) {
            int v = values[pos];
            int t = y + z * v;

            // (x | x) ^ x & m equals x & ~m, because & binds first. 0x25f has bits 0 and 1 set, so
            // the masked result has them clear and branch comes out 0.
            int branch = ((x | x) ^ x & 0x25f) & 3;
            if (branch == 0) {
                t += Integer.highestOneBit(z) ^ z;
            } else if (branch == 1) {
                z += (z | z) ^ z & 0x28d;
            } else {
                int d;
                if (branch != 2) {
                    d = Integer.rotateLeft(z, t & 0x1f) - (seed ^ x);
                } else {
                    z = x - v;
                    d = x << (x & 0x1f);
                }
                z -= d;
            }

            // Four rounds. Each one either rotates z into itself or folds z and t into x,
            // depending on the sign of the wrapped product.
            for (int r = 4; r > 0; r--) {
                if ((z + x) * 963 < x) {
                    z ^= Integer.rotateRight(z, seed & 0x1f) ^ (z ^ z);
                } else {
                    x ^= ((seed | z) ^ z & 0x2df) + (t ^ z);
                }
            }

            int current = seed;
            int u = (z + x) * 527 - (x - current);
            z -= Integer.reverse(current) ^ z ^ x + current;
            y = (u & 0x357 ^ (v | u)) + (Integer.highestOneBit(z) ^ u);

            out[pos] = Integer.rotateLeft(y, 22) + z ^ x;
        }

        // insertion sort, descending when desc is set
        for (int pos = 1; pos < n; pos++) {
            // Each pass lifts out[pos] as key and shifts larger elements one slot right (smaller
            // ones when desc is set). The comparison is strict, so equal values keep their order.
            // For example, ascending [5, 2, 9]: key 2 shifts 5 right, giving [2, 5, 9], and key 9
            // moves nothing.
            int key = out[pos];
            int j = pos - 1;
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128, divided by |z| + 1 taken from
     * the running state. The state is fed by the low bits of each value's IEEE 754 pattern.
     */
    public double[] scaleDoubles(double[] src) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 155604746;
        int z = bits ^ 0x946570a;

        int n = src == null ? 0 : Math.min(src.length, 32);

        double[] out = new double[n];

        for (int pos = 0; pos < n; pos++) {
            // The cast keeps the low 32 bits of the bit pattern. Values that differ only in sign,
            // exponent or upper mantissa feed the same lowBits; for example, 1.0 and 2.0 both give
            // 0.
            int lowBits = (int) Double.doubleToLongBits(src[pos]);
            int t = z + (y ^ z);
            int current = seed;
            y = (y + current) * 21;

            int branch = (t + current) * 933 & 3;
            if (branch == 0) {
                t += lowBits + x + (current ^ x);
            } else if (branch == 1) {
                t += ((y | t) ^ y & 0x310) + ((lowBits | t) ^ t & 0x225);
            } else if (branch == 2) {
                y += (t >>> (t & 0x1f)) - (lowBits + x) * 123;
            } else if (branch == 3) {
                y += lowBits + x;
            } else {
                x = lowBits * y + (x ^ Integer.highestOneBit(y));
            }

            int u = y * t;
            // u - u is zero, so z simply becomes t.
            z = t ^ u - u;

            for (int r = 4; r > 0; r--) {
                if ((y ^ z) == r) {
                    y += (x >> (x & 0x1f)) + (y + x) * 873;
                } else {
                    y ^= x + z;
                }
            }

            // The numerator factor is (masked & 0x7f) + 1, from 1 to 128. The divisor |z| + 1 is
            // at least 1, and the cast to double before abs keeps Integer.MIN_VALUE positive. For
            // example, src 2.0 with factor 1 and z = 3 gives 2 * 1 / 4 = 0.5. NaN stays NaN and a
            // zero stays zero.
            out[pos] = src[pos] * (((Integer.rotateLeft(y, 27) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap under the key prefix + key + hex suffix, with the
     * value passed through String.valueOf. The suffix comes from state that advances per entry, so
     * the iteration order of the input changes every suffix after the first difference. If two
     * entries produce the same key, put keeps the first position but takes the later value. A null
     * map gives an empty map, and a null prefix acts as none.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155604727;
        int z = swapped ^ 0x94656f7;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into "null", so nameHash is always defined; values
            // are converted the same way when stored.
            String name = String.valueOf(entry.getKey());
            int nameHash = name.hashCode();

            int t = z + Integer.rotateRight(x, y & 0x1f);
            int shift = t & 0x1f;
            int u;
            // Rotating leaves t unchanged when shift is 0, or when t has a periodic pattern such
            // as 0 or -1.
            if (Integer.rotateLeft(t, shift) == t) {
                u = (t | nameHash) ^ t & 0x17c ^ seed + y - (t >>> shift);
            } else {
                u = x << (x & 0x1f);
            }
            int w = u + u * t;
            z = t ^ Integer.reverseBytes(t);

            // Four rounds, each ending with z = w ^ r, so afterwards z is w ^ 1.
            for (int r = 4; r > 0; r--) {
                w -= z - y ^ y - seed;
                z = w ^ r;
            }

            y += Integer.reverseBytes(z) ^ y ^ (y + w) * 577;
            x = w + (y + y);

            // Integer.toHexString treats the int as unsigned, so a negative suffix value prints as
            // eight hex digits.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(y, 20) + z ^ x), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Same contract as prefixKeys (suffixed keys, values through String.valueOf, order-dependent
     * suffixes), with a different mix whose t and z are also fed by the key's hashCode.
     */
    public Map<String, String> mixKeys(Map<String, String> in, String prefix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155604731;
        int z = reversed ^ 0x94656fb;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int nameHash = name.hashCode();

            int t = (z ^ (z ^ y) - Integer.rotateRight(x, z & 0x1f)) - (y + z) * 497;
            z += Integer.rotateRight(t, y & 0x1f) ^ (t + nameHash) * 335;

            // Four rounds, with r from 3 down to 0; r & 0x1f is just r.
            for (int r = 3; r >= 0; r--) {
                if (Integer.rotateLeft(t, r & 0x1f) != z) {
                    z += (y + t) * 987 ^ Integer.rotateLeft(t, nameHash & 0x1f);
                } else {
                    y ^= (t ^ z) + (seed + z) * 159;
                }
            }

            int current = seed;
            x = t + ((y >>> (current & 0x1f)) - current * y);

            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(y, 6) + z ^ x), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Derives one int for each of the first 32 values from the running state, then selection-sorts
     * the derived ints, ascending or, with desc, descending.
     */
    public int[] selectionSort(int[] values, boolean desc) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x9465743;

        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];

        for (int pos = 0; pos < n; pos++) {
            // A new steps array is built per element from the state at that moment, so changes to
            // y inside the loop below do not feed back into the steps.
            int[] steps = new int[3];
            int v = values[pos];
            steps[0] = (y | v) ^ y & 0x355;
            steps[1] = (x + 155604803) * 617;
            steps[2] = x - seed;

            for (int k = 0; k < 3; k++) {
                int step = steps[k];
                // The low five bits of each step set both the rotation of x and its arithmetic
                // shift.
                y += Integer.rotateLeft(x, step & 0x1f) ^ x >> (step & 0x1f);
            }

            int t = x ^ (Integer.highestOneBit(v) ^ y ^ y - 155604803);
            y -= 488869174;
            x = t - (v + t);

            out[pos] = Integer.rotateLeft(155604803, 24) ^ x ^ y;
        }

        // Each pass finds the smallest element (largest with desc) among positions pos to n - 1
        // and swaps it into pos. At n = 32 that is 496 comparisons.
        for (int pos = 0; pos < n; pos++) {
            int idx = pos;
            for (int j = pos + 1; j < n; j++) {
                if (desc ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
            }
            int t = out[pos];
            out[pos] = out[idx];
            out[idx] = t;
        }

        return out;
    }

    /**
     * Counts items like countHashes: the trimmed item or "" plus a hex suffix from 0 to 1f, in
     * first-seen order, up to 32 items. Only the per-item mix differs.
     */
    public Map<String, Integer> countDigests(String[] items) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155604882;
        int z = swapped ^ 0x9465792;
        int n = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int pos = 0; pos < n; pos++) {
            String item = items[pos];
            int hash = (item == null) ? 0 : item.hashCode();

            // The four steps are captured from x and y before the loop, so the loop reads these
            // saved values even as it rewrites x.
            int[] steps = {Integer.rotateLeft(x, seed & 0x1f), Integer.rotateLeft(x, x & 0x1f), x + y, y >> (hash & 0x1f)};
            for (int k = 0; k < 4; k++) {
                x = ((z | x) ^ z & 0x29d) - (x + steps[k]) * 883;
            }
            for (int k = 0; k < 2; k++) {
                // y - y is zero, so each pass adds (seed + y) * 465 to x, and the two passes add
                // it twice.
                x = x - (y - y) + (seed + y) * 465;
            }

            // y ^ (low ^ y) cancels y, so y becomes the lowest set bit of x, or 0 when x is 0. For
            // example, x = 12 gives y = 4.
            y ^= Integer.lowestOneBit(x) ^ y;
            int t = z + (y >> (y & 0x1f));
            int current = seed;
            x ^= t + current;
            z = t - ((x >> (current & 0x1f)) - Integer.rotateLeft(x, current & 0x1f));

            String raw = items[pos];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 8) + z ^ x) & 0x1f);

            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }

        return counts;
    }

    /**
     * Buckets the first 32 values, in array order, into keys 0 to 5 of a TreeMap. Each stored
     * entry is mixed = v ^ t rather than v. Only buckets that received entries appear.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] xs) {
        int x = seed;
        Integer.reverse(x);
        int n = xs == null ? 0 : Math.min(xs.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        int y = 155604441;
        for (int pos = 0; pos < n; pos++) {
            int[] steps = new int[4];
            int v = xs[pos];
            int t = x - y;
            int u = y + (x + v ^ ((y | x) ^ y & 0xe1));
            int current = seed;
            steps[0] = u + current;
            steps[1] = (t + current) * 723;
            steps[2] = Integer.rotateRight(t, current & 0x1f);
            steps[3] = seed + u;

            for (int k = 0; k < 4; k++) {
                u = (u >>> (steps[k] & 0x1f)) + (x >>> (x & 0x1f));
            }
            y = (u >> (t & 0x1f)) - u * t;

            // Three rounds. A round changes x only when the wrapped product (t + r) * 431 equals
            // y; otherwise it resets t from seed * x.
            for (int r = 2; r >= 0; r--) {
                if ((t + r) * 431 == y) {
                    x ^= y >>> (v & 0x1f);
                } else {
                    t = seed * x;
                }
            }

            int mixed = v ^ t;
            // x - (x + y + mixed) leaves x equal to -(y + mixed), with wraparound.
            x -= x + y + mixed;

            // This reads x ^ (rotated y - t). The sign bit is then cleared so % 6 yields 0 to 5.
            int bucket = ((x ^ Integer.rotateLeft(y, 17) - t) & 0x7fffffff) % 6;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(Integer.valueOf(mixed));
        }

        return buckets;
    }

    /**
     * Spreads the first 64 characters over 16 bins, each character adding a weight from 1 to 4 to
     * one bin. The bins therefore sum to between n and 4n; for example, 3 characters sum to 3
     * through 12. A null or empty string returns 16 zeros.
     */
    public int[] charHistogram(String s) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155605189;
        int z = swapped ^ 0x94658c5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] bins = new int[16];

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(pos);

            for (int r = 3; r > 0; r--) {
                // Three rounds, with the test depending on the wrapped value of (seed + y) * 139.
                if ((seed + y) * 139 >= y) {
                    z -= Integer.rotateLeft(x, y & 0x1f);
                } else {
                    x = Integer.reverseBytes(x) ^ y;
                }
            }

            int t = z ^ z << (x & 0x1f);
            int u = t * c - (Integer.highestOneBit(x) ^ t);
            z = t + ((Integer.lowestOneBit(t) ^ t) - (seed + x)) - (Integer.lowestOneBit(c) ^ u);
            y = u + (u << (u & 0x1f) ^ (seed ^ z));

            // The bin index is the cleared-sign value modulo 16, and (z & 3) + 1 is the weight.
            bins[((Integer.rotateLeft(y, 6) + z ^ x) & 0x7fffffff) % 16] += (z & 3) + 1;
        }
        return bins;
    }

    /**
     * Derives one int for each of the first 32 values through a branching mix, then
     * selection-sorts the derived ints in the direction desc selects.
     */
    public int[] mixSortInts(int[] xs, boolean desc) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155604465;
        int z = reversed ^ 0x94655f1;

        int n = xs == null ? 0 : Math.min(xs.length, 32);

        int[] out = new int[n];

        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];
            int current = seed;

            // Reads as (y | seed) ^ (y & 0x316), masked to its low two bits 0 to 3.
            int branch = ((y | current) ^ y & 0x316) & 3;
            if (branch == 0) {
                z -= y ^ x;
            } else if (branch == 1) {
                z += (x | x) ^ x & 0x3d7;
            } else if (branch == 2) {
                y ^= (Integer.bitCount(current) ^ z) + (x ^ y);
            } else if (branch == 3) {
                x += (z | v) ^ z & 0x359;
            } else {
                y = (z + x) * 605;
            }

            y ^= x >> (seed & 0x1f);
            // Two rounds, with r = 2 then 1.
            for (int r = 2; r > 0; r--) {
                if ((x ^ y) < x) {
                    x -= (z + v) * 653 + (z - z);
                } else {
                    y ^= Integer.rotateRight(z, r & 0x1f);
                }
            }

            int t = x - Integer.rotateRight(x, seed & 0x1f);
            z -= (y >> (y & 0x1f)) - (v + z);
            x = t - (t ^ t ^ (y ^ t));

            out[pos] = Integer.rotateLeft(y, 5) - z ^ x;
        }

        for (int pos = 0; pos < n; pos++) {
            int idx = pos;
            for (int j = pos + 1; j < n; j++) {
                if (desc ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
            }
            int t = out[pos];
            out[pos] = out[idx];
            out[idx] = t;
        }

        return out;
    }

    /**
     * Builds suffixed keys like prefixKeys. Here the suffix depends on the key's hashCode and on
     * y, which is multiplied and carried from entry to entry.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int x = seed;
        int y = 0x94657a1 ^ Integer.bitCount(x);

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int nameHash = name.hashCode();

            // (x | x) ^ x & 0x2a4 is x with the bits of 0x2a4 cleared.
            int t = (x | x) ^ x & 0x2a4;
            // y - (y + y) * 337 equals y * (1 - 674) = -673 * y, so the four rounds multiply y by
            // 673 to the fourth, wrapping mod 2^32.
            for (int r = 0; r < 4; r++) {
                y -= (y + y) * 337;
            }
            int u = t ^ t + x;
            // Reads as y ^ (seed * u + x * nameHash), since ^ binds loosest.
            int w = y ^ seed * u + x * nameHash;
            y = w + (w - nameHash);

            // The arithmetic shift keeps the sign of y before the rotation, and the sum is then
            // xored with x.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(y >> (u & 0x1f), 15) + y ^ x),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Mixes up to 32 bytes with salt32 and the seed into the same number of output bytes. State is
     * carried from byte to byte.
     */
    public byte[] mixBytesAlt(byte[] data, int salt32) {
        int swapped = Integer.reverseBytes(salt32 ^ seed);
        int y = 155605033;
        int z = swapped ^ 0x9465829;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int pos = 0; pos < n; pos++) {
            byte b = data[pos];

            z += z * z ^ z - seed;

            int r = 2;
            int t;
            // Runs twice; t * y ^ (y ^ y) is just t * y.
            do {
                t = z >>> (seed & 0x1f);
                z ^= t * y ^ (y ^ y);
            } while (--r > 0);

            // Runs once, with round = 0.
            for (int round = 0; round >= 0; round--) {
                if ((seed + y) * 565 > y) {
                    t -= y ^ b;
                } else {
                    z = Integer.rotateLeft(t, round & 0x1f);
                }
            }

            int u = y + (b + z);
            y = u + z * z;

            // Reads as (z >> (z & 0x1f)) ^ (t + u) ^ (rotated y - z), keeping the low 8 bits.
            out[pos] = (byte) (z >> (z & 0x1f) ^ t + u ^ Integer.rotateLeft(y, 28) - z);
        }

        return out;
    }

    /**
     * Hashes up to 32 longs into one long. A null or empty array returns the packed initial state.
     */
    public long hashLongs(long[] xs) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155604908;
        int z = reversed ^ 0x94657ac;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int pos = 0; pos < n; pos++) {
            long v = xs[pos];
            // (int) (v ^ v >>> 32) folds the high half into the low half, the same formula
            // Long.hashCode uses; for example, 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);

            // Four rounds, each either replacing y with -rotateLeft(z, z & 0x1f) or xoring seed
            // into z.
            for (int r = 4; r > 0; r--) {
                if ((y + y) * 887 > y) {
                    y = (z ^ z) - Integer.rotateLeft(z, z & 0x1f);
                } else {
                    z ^= y ^ y ^ (seed ^ z);
                }
            }

            int t = z + (z + folded);
            int u = x - (x - t);
            x = u ^ (t * u ^ t * folded);
            z = t & 0x137 ^ (t | x);
            y += (folded + z) * 695 - ((seed | z) ^ z & 0x372);
        }

        // Packs two ints into a long. The long-cast mix shifted by 32 fills the high half. y is
        // sign-extended, but & 0xffffffffL keeps only its low 32 bits, so the xor places y exactly
        // in the low half; y = -1 contributes 0x00000000FFFFFFFFL. The same packing is used by
        // every method here that returns a long or long elements.
        return (long) (Integer.rotateLeft(y, 16) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Same output formula as scaleDoubles (factor 1 to 128 over |z| + 1), driven by a different
     * mix of the low bits of each value.
     */
    public double[] scaleDoublesAlt(double[] src) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155605171;
        int z = reversed ^ 0x94658b3;

        int n = src == null ? 0 : Math.min(src.length, 32);

        double[] out = new double[n];

        for (int pos = 0; pos < n; pos++) {
            int lowBits = (int) Double.doubleToLongBits(src[pos]);
            int t = y + ((x | x) ^ x & 0xcd);
            int u = t ^ seed * t + (t - x);
            y = u + ((u << (lowBits & 0x1f)) - Integer.rotateLeft(z, u & 0x1f));
            x += y - lowBits - ((x | y) ^ x & 0x2fa);
            z ^= Integer.lowestOneBit(x) ^ x;

            // Two rounds. The else arm ORs y into z and then xors in only bits 5 to 9 of y.
            for (int r = 2; r > 0; r--) {
                int d;
                if (Integer.rotateLeft(z, r & 0x1f) >= y) {
                    d = (y + x) * 615;
                } else {
                    z |= y;
                    d = y & 0x3e0;
                }
                z ^= d;
            }

            out[pos] = src[pos] * (((Integer.rotateLeft(y, 14) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /**
     * Returns an int from key, seed and the length of s capped at 64. The characters are fetched
     * but not folded in, so "ab" and "xy" give the same result for the same key.
     */
    public int mixStringSeed(String s, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int y = 155604656;
        int z = bits ^ 0x94656b0;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int pos = 0; pos < n; pos++) {
            s.charAt(pos);
            int t = x + x;
            int u = y - ((z + x) * 921 + t);
            int w = z ^ t * 49;

            // Two rounds, with r = 1 then 0.
            for (int r = 1; r >= 0; r--) {
                if ((w + r) * 485 == x) {
                    w -= x ^ w;
                } else {
                    u ^= w + x ^ (Integer.bitCount(x) ^ w);
                }
            }

            y = u + (w + w) * 529;
            // Reads as (x & 0x90) ^ (x | y) ^ t.
            x = x & 0x90 ^ (x | y) ^ t;
            z = w ^ (Integer.reverse(seed) ^ y);
        }

        return Integer.rotateLeft(y, 21) - z ^ x;
    }

    /**
     * Reads up to 64 characters back to front, so pieces hold reversed text, and cuts when the low
     * three bits of the test value are clear.
     */
    public List<String> splitSegments(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155605291;
        int z = reversed ^ 0x946592b;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(n - 1 - pos);

            z = Integer.lowestOneBit(z) ^ x;
            int t = x + (seed + y) * 517 - ((z | z) ^ z & 0x17e);
            // Two passes. The y update reads (y & 0xe4) ^ (y | k), with k 0 then 1.
            for (int k = 0; k < 2; k++) {
                t ^= t - y;
                y = y & 0xe4 ^ (y | k);
            }

            int shift = y & 0x1f;
            // The shift comes before & 3, so any shift of 2 or more zeroes the low bits and gives
            // branch 0. Branches 1 and 3 are reachable only with shift 0, and shift 1 gives 0 or
            // 2.
            int branch = t << shift & 3;
            if (branch == 0) {
                z -= Integer.highestOneBit(t) ^ z;
            } else if (branch == 1) {
                y ^= Integer.rotateLeft(z, shift) + (y - t);
            } else if (branch == 2) {
                y ^= Integer.rotateRight(y, shift) - (t + c) * 303;
            } else if (branch == 3) {
                z -= z ^ z;
            } else {
                z += Integer.lowestOneBit(seed) ^ z ^ y >>> (seed & 0x1f);
            }

            // y ^ y is zero, so x becomes t - y.
            x = t - y + (y ^ y);

            cur.append(c);

            if (((Integer.rotateLeft(y, 10) - z ^ x) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into a packed long. Null rows are skipped, and
     * each row's own length bounds its loop, so ragged rows are fine.
     */
    public long hashMatrix(int[][] matrix) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155605250;
        int z = swapped ^ 0x9465902;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);

                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][col];
                    int shift = y & 0x1f;

                    // Three rounds. x changes each round, so the rotation amount x & 0x1f changes
                    // too.
                    for (int k = 0; k < 3; k++) {
                        x -= Integer.rotateRight(y, x & 0x1f);
                    }

                    int current = seed;
                    z = x ^ current;
                    // The cell value enters only the else arm, so a cell whose step takes this
                    // first arm leaves no trace of its value.
                    if ((x + z) * 851 > x) {
                        z = current * z ^ z - z;
                        y -= (z + z) * 99 ^ ((z | z) ^ z & 0x3a8);
                    } else {
                        y -= (v | x) ^ x & 0x39 ^ x << shift;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(y, 24) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to one derived int in the same position, with state carried
     * forward.
     */
    public int[] mixInts(int[] xs) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 155604444;
        int z = bits ^ 0x94655dc;

        int n = xs == null ? 0 : Math.min(xs.length, 32);

        int[] out = new int[n];

        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];

            // The low two bits of z ^ v pick the arm; value 3 falls to the final else.
            int branch = (z ^ v) & 3;
            if (branch == 0) {
                x ^= z ^ y;
            } else if (branch == 1) {
                y += (v + z) * 869 ^ Integer.rotateRight(z, y & 0x1f);
            } else if (branch == 2) {
                y ^= Integer.rotateLeft(z, y & 0x1f);
            } else {
                x = seed ^ z;
            }

            int t = x ^ Integer.rotateRight(x, z & 0x1f);
            x = ((t ^ (y ^ y) - (t + t) * 163) + y) * 181 ^ y - z;

            out[pos] = Integer.rotateLeft(y, 28) - z ^ x;
        }

        return out;
    }

    /**
     * Like hashMatrix, but reads the first 16 cells of each row from right to left and uses a
     * different mix.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155604831;
        int z = swapped ^ 0x946575f;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);

                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][cols - 1 - col];
                    int t = Integer.highestOneBit(v) ^ y;
                    // x - x is zero, so u is y - t and w is just x rotated by its own low bits.
                    int d = x - x;
                    int u = y - (t - d);
                    int w = Integer.rotateRight(x, x & 0x1f) ^ d;
                    int p = u ^ (u * w ^ u >>> (w & 0x1f));
                    z = w ^ ((x | x) ^ x & 0x15f ^ p);
                    int q = p + ((Integer.reverseBytes(v) ^ z) + (x - p));
                    y = q + Integer.rotateRight(q, seed & 0x1f);

                    // Products ending in 0 or 1 take the first two arms; 2 and 3 share the last.
                    int branch = x * z & 3;
                    if (branch == 0) {
                        z = v + y + (Integer.reverseBytes(z) ^ x) ^ z;
                    } else if (branch == 1) {
                        y -= v * z;
                    } else {
                        z = z * seed + ((v | x) ^ x & 0x267);
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(y, 4) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns a chain of packed longs, one per step. The length is clamped to 0 through 64, so a
     * negative length gives an empty list. The length is also xored into x, so chains of different
     * lengths start from different states. step counts down from n - 1 to 0.
     */
    public List<Long> hashSequence(int length) {
        int x = seed ^ length;
        int reversed = Integer.reverse(x);
        int y = 155605284;
        int z = reversed ^ 0x9465924;

        List<Long> chain = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));

        for (int pos = 0; pos < n; pos++) {
            int step = n - 1 - pos;

            int branch = Integer.rotateRight(z, y & 0x1f) & 3;
            if (branch == 0) {
                z ^= z >>> (x & 0x1f);
            } else if (branch == 1) {
                x -= z ^ step;
            } else {
                z -= (seed + x) * 277;
            }

            // z ^ (reversed step ^ z) cancels z, so z becomes the byte-reversed step; for example,
            // step 1 gives 0x01000000. The branch's change to x in arm 1 survives, while any
            // change it made to z is replaced.
            z ^= Integer.reverseBytes(step) ^ z;
            y = (y & 0x378 ^ (y | z)) + (x >> (z & 0x1f)) ^ z + x;

            chain.add(Long.valueOf((long) (Integer.rotateLeft(y, 11) + z ^ x) << 32 ^ y & 0xffffffffL));
        }

        return chain;
    }

    public int mixInt(int value) {
        int x = value ^ seed;
        int y = Integer.bitCount(x) ^ 0x94657ba;

        // x - x is zero and & binds after -, so branch is 0 and y keeps its value from the line
        // above.
        int branch = x - x & 3;
        if (branch == 1) {
            y = x * 155604922;
        } else if (branch == 2) {
            Integer.rotateRight(155604922, x & 0x1f);
        }

        int t = y ^ 0x94657ba;
        int u = 155604922 - (Integer.rotateLeft(t, y & 0x1f) - 1229909692);
        int rotated = Integer.rotateRight(t, t & 0x1f);

        // Four rounds, each mixing y and the precomputed rotated value into u.
        for (int r = 4; r > 0; r--) {
            int w = u ^ Integer.rotateLeft(y, u & 0x1f);
            u = w ^ ((seed | w) ^ w & 0x2ea ^ y * rotated);
        }

        return rotated ^ Integer.rotateLeft(u, 28) - y;
    }

    /**
     * Returns an int from key, seed and the length of s capped at 64. Characters are fetched but
     * do not enter the mix.
     */
    public int foldStringLength(String s, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155604811;
        int z = swapped ^ 0x946574b;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int pos = 0; pos < n; pos++) {
            s.charAt(pos);
            x ^= Integer.rotateLeft(y, x & 0x1f);
            int rotated = Integer.rotateRight(z, z & 0x1f);
            int t = y | y;
            int u = z - (rotated - (y & 0x2ca ^ t));
            int w;
            // The sum can wrap, so a large positive x + y may compare below 23.
            if (x + y >= 23) {
                int p = seed * y;
                int shift = x & 0x1f;
                w = u + (p ^ Integer.rotateRight(y, shift)) + Integer.rotateRight(y, shift);
            } else {
                w = u - (u + y);
            }
            // (w | w) ^ w & 0x42 is w with bits 1 and 6 cleared; subtracting it from w leaves z =
            // w & 0x42.
            z = w - ((w | w) ^ w & 0x42);
            // t equals y, so (y & 0xf9) ^ y leaves y with the bits of 0xf9 cleared.
            y = y & 0xf9 ^ t;
        }

        return Integer.rotateLeft(y, 1) + z ^ x;
    }

    /**
     * x stays the same when a and b swap, but a enters again in the return expression, so swapped
     * arguments are mixed differently.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x946568d;

        for (int r = 4; r > 0; r--) {
            // Four rounds; the wrapped square of y compared against x picks which constant-based
            // amount is subtracted.
            y -= y * y > x ? (seed | 0x946568d) ^ 0x89 : (0x946568d ^ x) + (x << 13);
        }

        Integer.rotateLeft(x, seed & 0x1f);
        int t = seed + x;

        return Integer.rotateLeft((t ^ Integer.highestOneBit(t)) - (a + x), 4)
                - (((x | a) ^ x & 0x39f) - (x + x)) ^ x;
    }

    /**
     * Another packed-long chain with the same clamping of length to 0 through 64 and the same
     * seed-and-length start, driven by a different mix.
     */
    public List<Long> hashSequence2(int length) {
        int x = seed ^ length;
        int swapped = Integer.reverseBytes(x);
        int y = 155605121;
        int z = swapped ^ 0x9465881;

        List<Long> chain = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));

        for (int pos = 0; pos < n; pos++) {
            y = (y + x) * 219;
            int t = z + Integer.rotateLeft(z, z & 0x1f);

            int r = 4;
            int current;
            // Four passes. current is declared outside the loop so its value, the seed, is still
            // available below.
            do {
                current = seed;
                t ^= (t ^ current) + (x ^ t);
                y += (y | t) ^ y & 0x16c;
            } while (--r > 0);

            int u = Integer.reverse(current) ^ y;
            // Four rounds, with q from 3 down to 0, so the unsigned shift of u shrinks each round.
            for (int q = 3; q >= 0; q--) {
                y = y - (y >>> (seed & 0x1f)) + (((x | q) ^ x & 0x30e) + (u >>> (q & 0x1f)));
            }
            z = u + u * x;

            chain.add(Long.valueOf((long) (Integer.rotateLeft(y, 9) - z ^ x) << 32 ^ y & 0xffffffffL));
        }

        return chain;
    }

    /**
     * Returns a running total. acc starts at 0, each step subtracts a packed mix value, and
     * out[pos] holds the total after pos + 1 steps. For example, packed values P0 and P1 give
     * [-P0, -P0 - P1], with long arithmetic wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] xs) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155605142;
        int z = swapped ^ 0x9465896;

        int n = xs == null ? 0 : Math.min(xs.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];

            int t = x - ((seed | y) ^ y & 0x6a);
            z += Integer.rotateRight(t, z & 0x1f) + (y >>> (v & 0x1f));
            if ((t + y) * 979 == z) {
                z += ((t | t) ^ t & 0x36b) + (t - v);
                y -= z >> (z & 0x1f);
            } else {
                y = (y + y) * 295 + Integer.rotateLeft(z, seed & 0x1f);
            }

            x = t ^ z - t - seed * t;

            // Four rounds, each scaling z by r (4, 3, 2, 1) before adding the shifted y.
            for (int r = 4; r > 0; r--) {
                x += (y + y) * 153;
                z = z * r + (y >> (seed & 0x1f));
            }

            acc -= (long) (Integer.rotateLeft(y, 14) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /**
     * Counts items like countHashes, with a hex suffix from 0 to 1f, first-seen order and at most
     * 32 items. Here the suffix is built from q, y and x.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int x = seed;
        int y = 0x946592b ^ Integer.reverse(x);
        int n = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int pos = 0; pos < n; pos++) {
            String item = items[pos];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }

            Integer.bitCount(y);
            int r = 2;
            int t;
            // Two passes, with r = 2 then 1. y does not change inside, so t is reverse(y) ^ y both
            // times and x grows by 2y + 3 in total.
            do {
                t = Integer.reverse(y) ^ y;
                x += y + r;
            } while (--r > 0);

            int u = y + (x + t) * 637;
            int w = x + u;
            // The low two bits of w * 399 pick the arm; 3 falls to the last one.
            int branch = w * 399 & 3;
            int count = 1;
            if (branch == 0) {
                u = seed + t ^ w;
            } else if (branch == 1) {
                x += (x >> (seed & 0x1f)) - (x >> (hash & 0x1f));
            } else if (branch == 2) {
                u ^= (seed + u) * 293 + (t + t) * 465;
            } else {
                x -= u << (hash & 0x1f);
            }

            int p = t - (((t | hash) ^ t & 0x70) + (u + hash) * 599);
            y = u + (x + p + (x >> (hash & 0x1f)));
            // Reads as p - (hash ^ p).
            int q = p - (hash ^ p);

            String raw = items[pos];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(q, 8) - y ^ x) & 0x1f);

            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }

        return counts;
    }

    /**
     * Folds key, seed and up to 64 characters into an int, reading the characters from last to
     * first.
     */
    public int foldStringReversed(String s, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int y = 155605347;
        int z = reversed ^ 0x9465963;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int pos = 0; pos < n; pos++) {
            int t = s.charAt(n - 1 - pos) + z;
            int u = t * 469;
            x -= z >>> (z & 0x1f);
            y = u + (t + Integer.rotateRight(u, seed & 0x1f));

            // Both passes set x from z and y, which stay fixed inside the loop. lowestOneBit(0) is
            // 0 and lowestOneBit(1) is 1, so the second pass decides x by adding 1 ^ z.
            for (int k = 0; k < 2; k++) {
                x = ((z | y) ^ z & 0xf3) + (Integer.lowestOneBit(k) ^ z);
            }

            int current = seed;
            // The shift comes before & 3, so any shift of 2 or more makes branch 0.
            int branch = y << (current & 0x1f) & 3;
            if (branch == 0) {
                y = (x | x) ^ x & 0x13d ^ y;
            } else if (branch == 1) {
                y *= z;
            } else if (branch == 2) {
                x -= Integer.reverseBytes(x) ^ x ^ Integer.rotateRight(y, seed & 0x1f);
            } else {
                z ^= (current | y) ^ y & 0x83 ^ x * current;
            }
        }

        return Integer.rotateLeft(y, 19) ^ x ^ z;
    }

    /**
     * Derives one int per input and selection-sorts them. v enters only through highestOneBit(v),
     * so inputs with the same highest set bit in each position, such as [5, 6] and [4, 7], yield
     * the same output.
     */
    public int[] selectionSortCopy(int[] src, boolean desc) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155605117;
        int z = reversed ^ 0x946587d;

        int n = src == null ? 0 : Math.min(src.length, 32);

        int[] out = new int[n];

        for (int pos = 0; pos < n; pos++) {
            int v = src[pos];
            int shift = z & 0x1f;
            int t = (y + x ^ x - x) + Integer.rotateRight(x, shift);
            int current = seed;
            int u = t + (x >>> (current & 0x1f));
            y = u - (current + u + (Integer.highestOneBit(v) ^ x));
            z ^= (x >>> shift) + (x + x) * 243;

            out[pos] = Integer.rotateLeft(y, 25) - z ^ x;
        }

        for (int pos = 0; pos < n; pos++) {
            int idx = pos;
            for (int j = pos + 1; j < n; j++) {
                if (desc ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
            }
            int t = out[pos];
            out[pos] = out[idx];
            out[idx] = t;
        }

        return out;
    }

    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.bitCount(x);
        int shift = x & 0x1f;
        Integer.reverse(seed);
        int y = 155605057;

        for (int r = 0; r < 3; r++) {
            // Three rounds leave y as its start value times x cubed, wrapping mod 2^32.
            y *= x;
        }

        int t = seed * x + ((y | a) ^ y & 0x15a);
        // t ^ (t ^ a ^ y * t) cancels t, leaving a ^ (y * t). Three rounds then subtract the
        // unsigned-shifted value.
        for (int r = 3; r > 0; r--) {
            int u = t ^ (t ^ a ^ y * t);
            t = u - (u >>> shift);
        }

        int u = t >> (y & 0x1f);
        return x - (y + u) * 985 ^ Integer.rotateLeft(y, 7) - u;
    }

    public int[] selectionSortMixed(int[] values, boolean desc) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155604672;
        int z = reversed ^ 0x94656c0;

        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];

        for (int pos = 0; pos < n; pos++) {
            int v = values[pos];
            int current = seed;
            int t = z ^ (current + y ^ x - current);

            // The expression is x with the bits of 0x351 cleared. Bit 0 of 0x351 is set, so branch
            // comes out 0 or 2.
            int branch = ((x | x) ^ x & 0x351) & 3;
            if (branch == 0) {
                t -= Integer.reverse(t) ^ t;
            } else if (branch == 1) {
                t += (y + y) * 833;
            } else if (branch == 2) {
                y ^= (y + x) * 513 ^ y * v;
            } else {
                x += y ^ v;
            }

            y = (y + v) * 589 + (x - v);
            for (int k = 0; k < 2; k++) {
                // y >>> s equals y only when s is 0 or y is 0, so the first arm runs in every
                // other case.
                if (y >>> (seed & 0x1f) != y) {
                    y ^= t >> (v & 0x1f);
                } else {
                    x = x >>> (y & 0x1f) ^ t * t;
                }
            }
            z = t + (Integer.reverse(seed) ^ t);

            out[pos] = Integer.rotateLeft(y, 16) + z ^ x;
        }

        for (int pos = 0; pos < n; pos++) {
            int idx = pos;
            for (int j = pos + 1; j < n; j++) {
                if (desc ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
            }
            int t = out[pos];
            out[pos] = out[idx];
            out[idx] = t;
        }

        return out;
    }

    /**
     * Starts from mixIntTail on a new HashMixer7 instance, xors its result with the seed, and
     * mixes on from there.
     */
    public int mixWithIntMixer(int v) {
        int mixBase = new HashMixer7().mixIntTail(v);

        int x = seed ^ mixBase;
        Integer.reverse(x);
        int y = Integer.rotateRight(155604821, x & 0x1f) ^ 0xbcf19b66;
        int t = x - (155604821 - mixBase);

        // Runs once. u ^ u - u is u ^ 0, so y becomes y - (t + 155604821).
        for (int r = 1; r > 0; r--) {
            int u = y - (t + 155604821);
            y = u ^ u - u;
        }

        int w = t + (y ^ 0x9465755);
        for (int k = 0; k < 2; k++) {
            y ^= (Integer.reverseBytes(y) ^ w) - (seed + 155604821);
        }

        return Integer.rotateLeft(155604821, 24) - y ^ w;
    }

    /**
     * Reads up to 64 characters back to front into pieces, returned as an array. A piece is cut
     * when bits 1 and 2 of the test value are both clear.
     */
    public String[] splitChunks(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155605227;
        int z = reversed ^ 0x94658eb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(n - 1 - pos);
            int current = seed;
            y += (x + current) * 153;
            Integer.lowestOneBit(current);

            // Xoring seed four times cancels out, leaving z unchanged.
            for (int k = 0; k < 4; k++) {
                z ^= seed;
            }
            // Four rounds, each multiplying z by (1 - c) and folding z and x into y.
            for (int k = 0; k < 4; k++) {
                z -= z * c;
                y += y - z + (z - x);
            }

            int rotated = Integer.rotateRight(z, c & 0x1f);
            z = rotated + ((Integer.lowestOneBit(x) ^ x) + (rotated + x) * 831);

            cur.append(c);

            if (((Integer.rotateLeft(y, 21) + z ^ x) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public int mixIntRounds(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x946569b;
        int t = x ^ y - 155604635;
        int u = 155604635 - Integer.rotateRight(y, value & 0x1f);

        for (int k = 0; k < 3; k++) {
            // Three rounds that compare the wrapped product (y + y) * 699 with t to choose which
            // of t or u to update.
            if ((y + y) * 699 >= t) {
                t += (t + u) * 215 + ((seed | t) ^ t & 0x311);
            } else {
                u = y - y + (t ^ y);
            }
        }

        int shift = y & 0x1f;
        // Compares t shifted unsigned by y's low bits with the raw input; only equality takes the
        // first arm.
        if (t >>> shift == value) {
            u += Integer.rotateLeft(t, shift) - u * u;
            y -= y;
        } else {
            t += Integer.bitCount(u) ^ t;
        }

        int w = t + u * t;
        int p = y - (w + w) * 553;
        return Integer.rotateLeft(u - ((value + p) * 307 ^ w - u), 20) + p ^ w;
    }

    /**
     * Reads up to 64 characters back to front, so pieces hold reversed text, and cuts when bit 1
     * of the test value is clear.
     */
    public List<String> splitPieces(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155604919;
        int z = reversed ^ 0x94657b7;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(n - 1 - pos);
            int[] steps = new int[2];
            int t = z ^ x * x;
            steps[0] = (t | x) ^ t & 0x218;
            steps[1] = y + y;

            for (int k = 0; k < 2; k++) {
                y += (t + t) * 361 ^ ((steps[k] | x) ^ x & 0x180);
            }

            // Two rounds; the wrapped sum x + x against 14 picks the arm.
            for (int r = 2; r > 0; r--) {
                if (x + x >= 14) {
                    t -= y ^ c ^ seed + t;
                } else {
                    x = t << (y & 0x1f);
                }
            }

            // x - (x - y) is y, so u equals y.
            int u = x - (x - y);
            x = u - (y - t + (y << (u & 0x1f)));
            z = t + (x + t - (y << (c & 0x1f)));

            cur.append(c);

            if (((Integer.rotateLeft(y, 22) ^ x ^ z) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals needle, since later
     * matches overwrite found. It returns -1 when nothing matches or the array is null or empty.
     */
    public int indexOfHash(int[] xs, int needle) {
        int x = seed ^ needle;
        int y = Integer.bitCount(x) ^ 0x946573b;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;

        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];
            int current = seed;
            int t = 155604795 - current + Integer.rotateLeft(x, current & 0x1f);
            int u = t + t;
            int w = y - (t - y ^ u * 625);

            for (int k = 0; k < 3; k++) {
                w = 155604795 - seed;
            }

            // w here is 155604795 - seed, the value the loop above leaves.
            y = w - (((w | w) ^ w & 0x24c) - (w - v));
            x = (w - 155604795 ^ u * 857 ^ t) - (((0x946573b | y) ^ 0x330) + (155604795 + y));

            if ((Integer.rotateLeft(155604795, 12) - y ^ x) == needle) {
                found = pos;
            }
        }

        return found;
    }

    /**
     * Emits one character from space to '_' for each of the first 64 characters, reading the text
     * back to front with the mix carried forward.
     */
    public String encodeText(String s) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x94656ae;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(n - 1 - pos);

            // The low two bits of x ^ c pick the arm; values 2 and 3 share the last one.
            int branch = (x ^ c) & 3;
            if (branch == 0) {
                x = 155604654 >>> (x & 0x1f);
                x -= (seed + y) * 25;
            } else if (branch == 1) {
                x -= 155604654 - seed;
            } else {
                y += x * x - (Integer.highestOneBit(y) ^ 0x94656ae);
            }

            int t = x + x * x;
            x = t ^ (t + c) * 673 + (155604654 + c);
            y -= (seed ^ 0x94656ae) + (c + y);

            out.append((char) (((Integer.rotateLeft(155604654, 2) - y ^ x) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes a, b and the seed into w, u and p, then runs Euclid's algorithm on two offsets built
     * from |a| and |b|. It returns their greatest common divisor xored with a final mix.
     */
    public long mixGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int y = 155605376;
        int z = reversed ^ 0x9465980;
        int t = z + ((155605376 + x) * 585 + (z + z) * 517);

        for (int k = 0; k < 4; k++) {
            y ^= ((seed | y) ^ y & 0x2eb) + (t >>> (y & 0x1f));
            x += y + t - Integer.rotateRight(t, x & 0x1f);
        }

        int u = y + (x * t ^ x >> (a & 0x1f));
        int w = x + ((x + u) * 265 - x * a);
        for (int r = 2; r > 0; r--) {
            t = (t ^ (seed + t) * 143) - (w + w) * 239;
        }
        int p = t & 0x71 ^ (t | t) ^ u * w;

        // Euclid's algorithm on the two offset magnitudes
        long left = Math.abs((long) a) + (w & 0xff) + 1L;
        // abs is taken on a long, so Integer.MIN_VALUE gives 2147483648. Adding at least 1 keeps
        // both operands positive.
        long right = Math.abs((long) b) + (u & 0xff) + 1L;
        // left is checked for zero before the %, so there is no division by zero. For example, 12
        // and 18 step through (18, 12), (12, 6) and (6, 0), and 6 is returned.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int on the right, w ^ (rotated u + p), is sign-extended to long before the
                // xor.
                return previous ^ (w ^ Integer.rotateLeft(u, 2) + p);
            }
            right = previous % left;
        }
    }

    public int mixSingle(int n) {
        int x = seed ^ n;
        int y = Integer.reverse(x) ^ 0x94657b8 ^ (Integer.reverseBytes(n) ^ x);
        int t = y ^ (seed + y ^ 9);
        int u = 155604920 + (x ^ t);
        int w = u - (u >>> (x & 0x1f));

        // Two passes, with k = 0 then 1. The first arm runs unless seed + x equals the current k.
        for (int k = 0; k < 2; k++) {
            if (seed + x != k) {
                w -= (w | t) ^ w & 0x3e2;
            } else {
                t += (w + t) * 541;
            }
        }

        return Integer.rotateLeft(w, 23) + (t + (t - n)) ^ x;
    }

    public byte[] mixBytesRounds(byte[] data, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155604581;
        int z = swapped ^ 0x9465665;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int pos = 0; pos < n; pos++) {
            byte b = data[pos];
            int t = y ^ Integer.rotateRight(z, z & 0x1f);
            int u = x + (x + x);
            Integer.reverseBytes(b);

            // Two passes, each setting z to 2z - t.
            for (int k = 0; k < 2; k++) {
                z += z - t;
            }

            if ((Integer.lowestOneBit(seed) ^ u) >= t) {
                int current = seed;
                int w = z - (t ^ current ^ z - z);
                z = w + (((current | w) ^ w & 0x320) - w * w);
            } else {
                t = z ^ u;
            }

            y = t + ((t << (u & 0x1f)) - seed * t);
            x = (u + y) * 339;

            out[pos] = (byte) (Integer.rotateLeft(y, 19) ^ x ^ z);
        }

        return out;
    }

    public Map<String, Integer> countKeys(String[] items) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155605089;
        int z = swapped ^ 0x9465861;
        int n = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int pos = 0; pos < n; pos++) {
            String item = items[pos];
            int hash = (item == null) ? 0 : item.hashCode();

            int shift = x & 0x1f;
            int t = y - Integer.rotateRight(x, shift);
            int current = seed;
            int u = t + ((x >> (hash & 0x1f)) - ((t | current) ^ t & 0x6d));
            y = u - (x ^ u);
            // The wrapped difference x - seed against z chooses how x is updated.
            if (x - current > z) {
                x = x + (y + y ^ z - z) + (Integer.reverse(current) ^ z);
            } else {
                x -= Integer.rotateLeft(z, shift);
            }

            // + binds before &, so this is (x + y) & 3.
            int branch = x + y & 3;
            int count = 1;
            if (branch == 0) {
                z ^= Integer.reverseBytes(seed) ^ y;
            } else if (branch == 1) {
                z -= (seed + y) * 41;
            } else if (branch == 2) {
                y = y ^ Integer.reverseBytes(x) ^ z - x;
            } else {
                y += Integer.highestOneBit(x) ^ y;
            }

            String raw = items[pos];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 8) - z ^ x) & 0x1f);

            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }

        return counts;
    }

    public int mixTail(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x9465852;
        int t = 155605074 - (y >>> (y & 0x1f));

        // Four rounds. The first arm runs only when y without its top set bit equals t.
        for (int r = 4; r > 0; r--) {
            if ((Integer.highestOneBit(y) ^ y) == t) {
                y ^= x + value + (y >>> (x & 0x1f));
            } else {
                y += (t | r) ^ t & 0xe5;
            }
        }

        int u = y >>> (x & 0x1f) ^ x << (t & 0x1f) ^ t;
        return Integer.rotateLeft(u - Integer.rotateLeft(u, y & 0x1f), 6) - y ^ x;
    }

    /**
     * Builds suffixed keys like prefixKeys, with the suffix driven by the key's hashCode through
     * x, y and z.
     */
    public Map<String, String> prefixKeysTagged(Map<String, String> in, String prefix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155604567;
        int z = reversed ^ 0x9465657;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int nameHash = name.hashCode();

            int t = y + (y + z);
            int u = x + Integer.rotateLeft(x, seed & 0x1f);
            int current = seed;
            x = u - (z ^ nameHash ^ (t + current) * 941);
            // With a positive seed the test holds unless z + seed wraps past Integer.MAX_VALUE.
            y = (z + current >= z ? (t + z) * 767 : t ^ x - current) - ((Integer.reverse(z) ^ x) + (nameHash + x));
            z -= x * x;

            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(y, 28) ^ x ^ z), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to 16 by 16 cells into a packed long. The mix advances one step per visited cell,
     * and null rows are skipped.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155605310;
        int z = swapped ^ 0x946593e;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);

                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][col];

                    // Four identical assignments leave y as (x - z) ^ (seed + z).
                    for (int k = 0; k < 4; k++) {
                        y = x - z ^ seed + z;
                    }

                    int t = z - (Integer.highestOneBit(seed) ^ z);
                    int u = x - ((t | t) ^ t & 0x141);
                    // Two passes; u shifts t left by u's own low bits, and y is multiplied by the
                    // new u.
                    for (int k = 0; k < 2; k++) {
                        u -= t << (u & 0x1f);
                        y *= u;
                    }

                    int w = t + ((seed ^ t) + (Integer.highestOneBit(u) ^ u));
                    x = u ^ (Integer.reverseBytes(u) ^ w);
                    z = w + (y - x);
                }
            }
        }

        return (long) (Integer.rotateLeft(y, 13) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters in original order and cuts when bits 0 and 2 of the test value
     * are clear.
     */
    public List<String> splitRuns(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155605234;
        int z = reversed ^ 0x94658f2;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(pos);

            z = z + ((y | c) ^ y & 0x1f7 ^ (y + c) * 677) ^ x * c;
            y = (x ^ z) - (y ^ Integer.reverseBytes(x));
            // Three passes; x and the reversed y feed each subtraction.
            for (int k = 0; k < 3; k++) {
                x -= seed ^ z ^ (Integer.reverse(y) ^ x);
            }

            cur.append(c);

            if (((Integer.rotateLeft(y, 14) ^ x ^ z) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Another packed-long chain with length clamped to 0 through 64. Here the step index pos
     * itself sets the rotation and enters the mix.
     */
    public List<Long> hashSequence3(int length) {
        int x = seed ^ length;
        Integer.reverseBytes(x);

        List<Long> chain = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        int y = 155605131;

        for (int pos = 0; pos < n; pos++) {
            int shift = pos & 0x1f;
            int t = Integer.rotateLeft(y, shift) - ((x | pos) ^ x & 0x2ae);
            int u = t + ((y + pos) * 763 - ((t | pos) ^ t & 0x139));
            // u - u is zero, so x loses rotateLeft(x, x & 0x1f).
            x += u - u - Integer.rotateLeft(x, x & 0x1f);

            // Four rounds, with a masked x | u compared against y to choose the update.
            for (int r = 4; r > 0; r--) {
                if (((x | u) ^ x & 0x10d) > y) {
                    u -= u - pos;
                } else {
                    x -= x - y;
                }
            }

            int rotated = Integer.rotateRight(y, shift);
            y = (y & 0xf6 ^ (seed | y)) + rotated;

            chain.add(Long.valueOf((long) (Integer.rotateLeft(y, 11) + u ^ x) << 32 ^ y & 0xffffffffL));
        }

        return chain;
    }

    /**
     * Mixes up to 32 bytes with key and seed into the same number of output bytes, keeping the low
     * 8 bits of each result.
     */
    public byte[] mixBytesFolded(byte[] data, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 155604815;
        int z = swapped ^ 0x946574f;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int pos = 0; pos < n; pos++) {
            byte b = data[pos];

            if (x >>> (y & 0x1f) != z) {
                z ^= Integer.reverse(seed) ^ x ^ x - seed;
            } else {
                y -= x * z;
            }

            int t = y - ((y | z) ^ y & 0x92);
            // t ^ t is zero, so y becomes t - (z ^ t).
            y = t - ((z ^ t) + (t ^ t));
            int u = z - b;
            int current = seed;
            int w = x ^ (u ^ x >>> (current & 0x1f));
            x = w - (b + z ^ (Integer.reverseBytes(current) ^ w));

            out[pos] = (byte) (Integer.rotateLeft(y, 22) - z ^ x);
        }

        return out;
    }

    /**
     * Builds suffixed keys like prefixKeys, with a four-way branch picked from z shifted by its
     * own low bits.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> in, String prefix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 155604700;
        int z = reversed ^ 0x94656dc;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int nameHash = name.hashCode();

            int current = seed;
            int t = y + (z + current + (z + current) * 519);
            int shift = z & 0x1f;

            // The shift comes before & 3, so a shift of 2 or more gives branch 0.
            int branch = z << shift & 3;
            if (branch == 0) {
                z ^= (t + x) * 881;
            } else if (branch == 1) {
                x += x + current + (Integer.bitCount(current) ^ t);
            } else if (branch == 2) {
                z += Integer.rotateLeft(z, current & 0x1f);
            } else {
                int p;
                int q;
                if (branch != 3) {
                    p = x - z;
                    q = z * nameHash;
                } else {
                    p = Integer.rotateRight(x, x & 0x1f);
                    q = t << shift;
                }
                x += p - q;
            }

            int u = t ^ (t + z ^ (x ^ x));
            x = (x + nameHash) * 595 + (x ^ Integer.reverseBytes(nameHash));
            // The masked value is z with the bits of 0xb0 cleared; a negative z fails the
            // comparison with 29.
            if (((z | z) ^ z & 0xb0) >= 29) {
                u += Integer.lowestOneBit(z) ^ z;
            } else {
                x = u - z;
            }
            y = u + ((x >>> (seed & 0x1f)) + (z << (z & 0x1f)));

            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(y, 19) - z ^ x), String.valueOf(entry.getValue()));
        }

        return out;
    }
}
