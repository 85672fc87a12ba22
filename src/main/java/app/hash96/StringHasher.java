/*
 * Derives deterministic ints, longs, byte and double arrays, string pieces, bin counts and rekeyed
 * maps from caller input through rounds of int arithmetic, rotations and bit masks. Each method
 * builds its working state from the instance's seed plus fixed constants. It consumes a capped
 * prefix of its string, array or matrix input (64 characters, 32 elements, 16 rows and columns)
 * and returns a fresh result without writing any field of this class, so calls can come in any
 * order. Because seed is public and mutable, the same argument can give a different result after
 * seed changes. The splitting methods return pieces that rejoin into the consumed characters,
 * forward or reversed.
 */
package app.hash96;

import app.hash26.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-mixing helpers over strings, arrays and maps. Every input is capped
 * (64 characters, 32 array elements, 16 matrix rows/columns) before mixing.
 */
public final class StringHasher {
    /**
     * Each method reads this at the start of every call as its base state. It is public and not
     * final, so reassigning it can change later results for the same arguments.
     */
    public int seed = 395740;
    /**
     * Fixed per instance once the constructor assigns it, unlike seed, which callers may reassign.
     */
    public final long baseKey;

    public StringHasher() {
        baseKey = 445122547L;
    }

    /**
     * Cuts the first 64 characters, in reading order, into consecutive pieces. Each character is
     * appended to the open piece, and the mixed state then decides whether that piece closes. Any
     * leftover is flushed at the end. Joining the result rebuilds the consumed prefix, so a
     * 70-character input rejoins to its first 64 characters. Null or empty input gives an empty
     * array.
     */
    public String[] splitChunks(String s) {
        int b = seed;
        int x = 445123157;
        int y = Integer.bitCount(b) ^ 0x1a880a55;
        // Null is treated as the empty string, which skips the loop and yields zero pieces.
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> txt = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = text.charAt(i);
            // t restarts from x for each character, so the previous character's mixing reaches
            // this one only through x and y.
            int t = x - ((Integer.lowestOneBit(seed) ^ b) - x * y);
            y = y + b * y;
            // Two rounds fold the character's low five bits into y as a rotation distance. Each
            // round then stirs t with the seed's bit count and a rotated b.
            for (int j = 0; j < 2; j++) {
                int r = c & 31;
                y = Integer.rotateLeft(y, r) - (y * t);
                r = seed & 31;
                int u = Integer.rotateRight(b, r);
                int k = Integer.bitCount(seed);
                t = t - ((k ^ t) - u);
            }
            x = t + (t - seed + (y + t));
            // append returns the same builder, so the reassignment keeps cur pointing at the open
            // piece.
            cur = cur.append((char) c);
            // Bit 2 of the mix decides the cut. Every closed piece holds at least the character
            // just appended, so no empty string is ever added.
            if (((Integer.rotateLeft(x, 26) ^ b ^ y) & 0x4) == 0) {
                txt.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is added only when it has characters, so an input whose last
        // character triggered a cut adds nothing more.
        if (cur.length() > 0) txt.add(cur.toString());
        return txt.toArray(new String[txt.size()]);
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 16 bins. Each character adds
     * 1 to 4, taken from the low two bits of y, to one bin chosen by the mixed state. The bin
     * total therefore lies between n and 4n for n consumed characters. Null or empty text returns
     * 16 zeros.
     */
    public int[] bucketCounts(String s) {
        int b = Integer.reverseBytes(seed);
        int x = 445123086;
        int y = b ^ 0x1a880a0e;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            int c = text.charAt(n - 1 - i);
            int t = (x | x) ^ (x & 0x1d0);
            int k = (y + t) * 737;
            // The low two bits of k pick one of four updates, each touching t, y or x. Only case 3
            // mixes in the character code directly.
            switch (k & 3) {
                case 0:
                    t = t ^ (t * t + (seed ^ y));
                    break;
                case 1:
                    y = ((x | seed) ^ (x & 0x364)) + (t - seed);
                    break;
                case 2:
                    y = y + (Integer.rotateLeft(t, y & 31) - (Integer.reverse(t) ^ t));
                    break;
                case 3:
                    x = x + (y - x - (c ^ x));
                    break;
                default:
                    y = y - x;
            }
            k = Integer.lowestOneBit(y);
            x = x ^ (k ^ t ^ (y + t) * 589);
            k = Integer.rotateLeft(x, 18) - y;
            k = k ^ t;
            // Clearing the sign bit keeps the remainder non-negative. For example, k = -5 becomes
            // 2147483643, and 2147483643 % 16 = 11, a valid bin.
            k = k & 0x7fffffff;
            int idx = k % 16;
            bins[idx] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Uses the same piece-cutting scheme as splitChunks, but takes characters from the end of the
     * 64-character prefix backwards and returns a mutable List. For "hello" the pieces, joined,
     * read "olleh". The cut test uses bit 2 of a mix rotated by 28.
     */
    public List<String> chunkList(String s) {
        int b = seed;
        int x = 445123319;
        int y = Integer.reverseBytes(b) ^ 0x1a880af7;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix in reverse, so for a 100-character input the
            // first character read is index 63, not 99.
            int c = text.charAt(n - 1 - i);
            // (b + x) & 3 selects among three formulas for t. Values 2 and 3 share the default
            // branch.
            int k = (b + x) & 3;
            int t;
            switch (k) {
                case 1:
                    t = x + ((b + b) * 311 + Integer.rotateLeft(b, c & 31));
                    break;
                case 0:
                    t = x ^ Integer.rotateRight(b, seed & 31);
                    break;
                default:
                    t = x ^ ((Integer.reverseBytes(seed) ^ y) - (b + y));
            }
            k = b ^ ((y >> (b & 31)) + (t + y));
            x = t - y;
            b = k + (((y + y) * 303) ^ (k - y));
            // Four rounds of feedback between b and y, with x held fixed, so the state after each
            // character depends on all earlier ones.
            for (int j = 0; j < 4; j++) {
                b = b - ((b + y) * 225);
                y = y + (b + x);
            }
            cur = cur.append((char) c);
            if (((Integer.rotateLeft(x, 28) ^ b ^ y) & 0x4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // An empty input returns an empty list rather than null.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes up to 64 characters, last to first, into one int. The caller's k is XORed into seed
     * first, so different keys give separate hash families over the same text. With null or empty
     * text the loop is skipped, and the result comes only from k, seed and the starting constants.
     */
    public int mixWithSeed(String s, int k) {
        int b = k ^ seed;
        int x = 445122803;
        int y = Integer.bitCount(b) ^ 0x1a8808f3;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = text.charAt(n - 1 - i);
            // x absorbs seed and the current y before b is rebuilt from it minus the character
            // code, so each character enters through b.
            x = (seed + y) ^ x;
            b = x - c;
            for (int j = 4; j > 0; j--) {
                // j runs 4, 3, 2, 1. The product b * j may wrap around, so the branch taken
                // depends on the wrapped value, not on b alone.
                if ((b * j) <= j) {
                    b = b - (x + y) * 233;
                } else {
                    b = (b | x) ^ (x & 0x386);
                }
            }
            if ((x >> (y & 31)) == 25) {
                y = y - ((b ^ y) - (y + y) * 435);
                x = x - x ^ x;
            } else {
                b = b ^ (y + x - seed * b);
            }
            y = y - x;
        }
        // Combines the final x, y and b into the returned int. Rotating by 16 swaps the halves of
        // x before y is subtracted.
        int r = Integer.rotateLeft(x, 16);
        r = r - y;
        r = r ^ b;
        return r;
    }

    /**
     * Cuts the reversed 64-character prefix into pieces. The open piece closes when bits 1 and 2
     * of the final mix r are both zero. The character feeds y before anything else, and t is
     * rebuilt from y on each step.
     */
    public String[] splitByMask(String s) {
        int b = seed;
        Integer.reverse(b);
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int y = 445123314;
        for (int i = 0; i < n; i++) {
            int c = text.charAt(n - 1 - i);
            // y ^ (y + c) carries the character code into y, the running value passed from one
            // character to the next.
            y = y ^ (y + c);
            int t = (y * y) + (y >> (seed & 31));
            for (int j = 1; j >= 0; j--) {
                // Two rounds, j = 1 then 0. Each subtracts either b shifted by y's low five bits
                // or a seed product, chosen by comparing bitCount(j) ^ y with j.
                t = t - ((Integer.bitCount(j) ^ y) > j ? b >>> (y & 31) : (seed * y) ^ (t >>> (t & 31)));
            }
            cur = cur.append((char) c);
            int r = Integer.rotateLeft(y, 22) - (t ^ (((t | b) ^ (t & 0x193)) + ((t | c) ^ (t & 0x146))));
            r = r ^ b;
            // A mask of 6 tests bits 1 and 2 together; both must be clear to cut.
            if ((r & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Same trailing flush as the other splitters. Joining parts yields the consumed characters
        // in reverse order.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Fills 13 bins from the first 64 characters. Each step runs three rounds that update b and y
     * from x. It then derives a bin index in 0..12 and adds 1 to 4 from y's low two bits. Null or
     * empty text returns 13 zeros.
     */
    public int[] histogram13(String s) {
        int b = seed;
        int x = 445122929;
        int y = Integer.reverse(b) ^ 0x1a880971;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            for (int j = 0; j < 3; j++) {
                b = b ^ ((b * x) ^ (x >> (x & 31)));
                y = ((x | x) ^ (x & 0x1cc)) - ((y & 0x358) ^ (y | b));
            }
            y = ((y & 0x17) ^ (y | b)) + b * x;
            int t = x - ((seed | y) ^ (y & 0x35d));
            x = t + y + t * y;
            int k = (Integer.rotateLeft(x, 2) + y) ^ b;
            // Masking to 31 bits before % 13 keeps idx in 0..12, since a negative dividend would
            // give a negative remainder in Java.
            k = k & 0x7fffffff;
            int idx = k % 13;
            bins[idx] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes a, b and seed into x, y and z, then picks one of four updates from (x + key) & 3. It
     * then XORs in the greatest common divisor of two positive longs built from |a| and |b| plus
     * small offsets taken from the mix.
     */
    public long pairHash(int a, int b) {
        int x = a ^ b;
        x = x ^ seed;
        int y = 0x1a880bac ^ Integer.bitCount(x);
        int key = seed;
        int z = -445123500;
        // Shifting x left by the seed's low five bits can overflow into the sign bit, so whether
        // the value is below 22 depends on the wrapped result.
        if ((x << (key & 31)) < 22) {
            y = y ^ ((y * key) ^ 0x57483b90);
            z = -445123500 * a + (0xe577f454 ^ x);
        } else {
            x = x ^ ((y + key) * 263 - (x - x));
        }
        int k = (x + key) & 3;
        switch (k) {
            case 0:
                y = y + Integer.rotateRight(x, key & 31);
                break;
            case 1:
                z = y * a;
                break;
            case 2:
                z = z ^ (x + y) * 793;
                break;
            case 3:
                y = z << (key & 31);
                y = y + (key + z);
                break;
            default:
                y = y ^ ((x + y) * 403 ^ (x >> (y & 31)));
        }
        int r = ((y | z) ^ (y & 0xb0)) - (Integer.reverse(seed) ^ y) - (x >>> (seed & 31));
        long aa = (long) a;
        // Math.abs on the widened long cannot overflow: a = Integer.MIN_VALUE gives 2147483648.
        // Adding (x & 255) + 1 keeps the operand at least 1.
        long ab = Math.abs(aa) + (x & 255) + 1L;
        long bb = (long) b;
        long bc = Math.abs(bb) + (r & 255) + 1L;
        long gc = ab;
        long mc = bc;
        // Euclid's algorithm. Both operands are at least 1, so it ends with gc holding their gcd.
        // For ab = 12 and bc = 18 the pair goes (12, 18) to (18, 12) to (12, 6) to (6, 0), leaving
        // 6.
        while (mc != 0) {
            long tmp = mc;
            mc = gc % mc;
            gc = tmp;
        }
        // The gcd is below 2^32, and the int expression is sign-extended. The upper 32 bits of the
        // result are therefore all zeros or all ones, set by the sign of that int.
        return gc ^ (x ^ (Integer.rotateLeft(r, 29) + y));
    }

    /**
     * Hashes up to 32 inputs in order through evolving state b, x and y, then sorts the hash
     * values with insertion sort. The returned new array holds the hashes, not the inputs. A null
     * or empty input gives length 0.
     */
    public int[] sortHashes(int[] values, boolean descending) {
        int b = seed;
        int x = 445123007;
        int y = Integer.reverse(b) ^ 0x1a8809bf;
        values = values == null ? new int[0] : values;
        int n = Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = values[i];
            b = b - ((Integer.lowestOneBit(v) ^ y) - (Integer.reverseBytes(y) ^ y));
            x = x - (((seed | x) ^ (x & 0xf1)) ^ (y + v));
            int t = y + (y * b - (y ^ v));
            parts[0] = Integer.rotateRight(x, t & 31);
            parts[1] = t * v;
            for (int j = 0; j < 2; j++) {
                b = parts[j] * t;
            }
            y = t * t;
            if ((y >>> (x & 31)) >= b) {
                y = y ^ ((x - x) - Integer.rotateRight(b, y & 31)) ^ (b + x);
            } else {
                x = x + (Integer.rotateLeft(y, v & 31) ^ (x + b));
            }
            res[i] = (Integer.rotateLeft(x, 26) + y) ^ b;
        }
        // Insertion sort: each key moves left past larger entries, or past smaller ones when
        // descending. The strict comparison leaves equal values in their computed order. For [3,
        // 1, 2] ascending, 1 shifts past 3 giving [1, 3, 2], then 2 shifts past 3 giving [1, 2,
        // 3].
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? res[j] < key : res[j] > key;
                if (!cond) break;
                res[j + 1] = res[j];
                j = j - 1;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Rescales up to 32 doubles. Each value is multiplied by an integer factor from 1 to 128 and
     * divided by |b| + 1, both drawn from state that mixes the value's low 32 bits. The divisor is
     * at least 1, so division by zero cannot occur. NaN stays NaN, and any other nonzero input
     * keeps its sign.
     */
    public double[] scaleDoubles(double[] values) {
        int b = Integer.bitCount(seed) ^ 0x1a880964;
        values = values == null ? new double[0] : values;
        int n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double dv = values[i];
            int[] mix = new int[4];
            // Casting the raw bit pattern to int keeps only the low 32 bits of the double's
            // encoding.
            int bv = (int) Double.doubleToLongBits(dv);
            // b ^ b is zero, so t equals b * b.
            int t = b ^ b ^ (b * b);
            int u = t + t - seed * t;
            mix[0] = u ^ b;
            mix[1] = b - u;
            mix[2] = (b + b) * 233;
            mix[3] = t - bv;
            for (int j = 0; j < 4; j++) {
                int m = mix[j];
                b = ((t | m) ^ (t & 0x107)) - (b + m);
            }
            for (int j = 0; j < 2; j++) {
                b = b - (t + u) * 899;
                t = t ^ ((seed + u) * 787 ^ (t - b));
            }
            int q = u + ((u | u) ^ (u & 0x2da));
            int w = t ^ ((Integer.reverse(bv) ^ q) + (bv + b));
            int aIdx = Integer.rotateLeft(w, 9) + b;
            int eIdx = aIdx ^ q;
            // Masking to 7 bits and adding 1 gives a factor in 1..128. For eIdx = 200 that is (200
            // & 127) + 1 = 73.
            int idx = (eIdx & 127) + 1;
            // Example: dv = 2.0, idx = 5, b = -3 gives 2.0 * 5 / 4 = 2.5.
            double denom = Math.abs((double) b) + 1.0;
            double scaled = dv * (double) idx / denom;
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32. The running key ab is rebuilt from k
     * after every byte, and k takes in a, which the previous byte set. Each output therefore
     * depends on the key and on all earlier bytes. The caller's key is XORed with seed first.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int ab = key ^ seed;
        int a = Integer.bitCount(ab) ^ 0x1a88089b;
        byte[] vals = data == null ? new byte[0] : data;
        int n = Math.min(vals.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bv = vals[i];
            // bv is sign-extended when promoted: (byte) 0x80 becomes 0xFFFFFF80, which
            // reverseBytes turns into 0x80FFFFFF.
            int v = ab + (Integer.reverseBytes(bv) ^ 0x1a88089b ^ (Integer.bitCount(a) ^ 0x1a88089b));
            int k = a + ((0x1a88089b | seed) ^ 0x83);
            int step = v - (Integer.lowestOneBit(seed) ^ k);
            // step is shifted by its own low five bits. A negative step stays negative under >>,
            // so it skips the extra rotation.
            if ((step >> (step & 31)) > 19) {
                k = k + Integer.rotateRight(445122715, 27);
            }
            ab = k * 445122715;
            a = k ^ (bv + 445122715 - Integer.rotateRight(445122715, 27));
            int r = Integer.rotateLeft(445122715, 25);
            // The byte cast keeps the low 8 bits of the three-way XOR.
            out[i] = (byte) (r ^ ab ^ a);
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex mix. The mix is chained across entries, so the same key can get a
     * different suffix depending on the entries before it. A null map returns an empty map, and a
     * null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> inMap, String pre) {
        int b = seed;
        int x = 445123311;
        int y = Integer.reverseBytes(b) ^ 0x1a880aef;
        Map<String, String> m = new LinkedHashMap<>();
        if (inMap == null) return m;
        String prefix = pre == null ? "" : pre;
        for (Map.Entry<String, String> en : inMap.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null. Values are
            // converted the same way at the put.
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int r = Integer.rotateRight(x, x & 31);
            x = r - (r + y - (Integer.reverse(h) ^ r));
            y = y - (x - y - (y * y));
            b = b + (((seed | y) ^ (y & 0x352)) - (h * b));
            for (int i = 2; i > 0; i--) {
                int bits = Integer.bitCount(i);
                int ycheck = bits ^ y;
                // Two rounds, i = 2 then 1. bitCount(i) is 1 both times, so the test compares y ^
                // 1 with x.
                if (ycheck != x) {
                    x = x + ((x * x) ^ (Integer.reverse(y) ^ x));
                } else {
                    x = x ^ Integer.rotateLeft(y, seed & 31);
                }
            }
            int suffix = (Integer.rotateLeft(x, 21) - y) ^ b;
            // toHexString prints unsigned hex without leading zeros, for example 255 as "ff" and
            // -1 as "ffffffff", so the suffix is 1 to 8 characters long.
            String keyOut = prefix + k + Integer.toHexString(suffix);
            // If two renamed keys collide, the later put replaces the earlier value while the key
            // keeps its first position.
            m.put(keyOut, String.valueOf(en.getValue()));
        }
        return m;
    }

    /**
     * Fills 12 bins from the first 64 characters in reading order. Each character adds 1 to 4,
     * from x's low two bits, to the bin chosen from the mixed x and b. Null or empty text returns
     * 12 zeros.
     */
    public int[] histogram12(String s) {
        int b = seed;
        int x = 0x1a880895;
        x = x ^ Integer.bitCount(b);
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = b >>> (seed & 31);
            // Subtraction binds tighter than XOR, so y is t XORed with the difference of the
            // product and the shifted t.
            int y = t ^ (445122709 * x) - (t >> (c & 31));
            if ((0x1a880895 ^ y) != 7) {
                // Unsigned shift by y's low five bits; a shift of zero leaves x unchanged.
                x = x >>> (y & 31);
            } else {
                y = y + 445122688;
            }
            int step = y ^ (x - y);
            Integer.rotateRight(step, x & 31);
            for (int j = 0; j < 3; j++) {
                step = (Integer.reverseBytes(445122709) ^ 0x1a880895) + (x >>> 21);
            }
            b = Integer.rotateLeft(step, seed & 31);
            // Clearing the sign bit before % 12 keeps k in 0..11.
            int idx = ((Integer.rotateLeft(445122709, 6) - x) ^ b) & 0x7fffffff;
            int k = idx % 12;
            int add = (x & 3) + 1;
            bins[k] += add;
        }
        return bins;
    }

    /**
     * Folds up to 32 longs, last to first, into one long. Each value is reduced to 32 bits, mixed
     * into q and carried forward in x. The result packs a final mix into the high word and x into
     * the low word. Null or empty input returns the packed starting state.
     */
    public long foldLongs(long[] arr) {
        int b = seed;
        int x = 445122923;
        int y = Integer.bitCount(b) ^ 0x1a88096b;
        arr = arr == null ? new long[0] : arr;
        int n = Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            b = b ^ (y << (x & 31));
            int p = x + (b + x + (b + b) * 471);
            int q = p ^ (Integer.rotateLeft(b, p & 31) ^ (y - p));
            q = q + q;
            // XOR of the two halves: v = 0x0000000100000002L gives 1 ^ 2 = 3, so both halves
            // affect the hash.
            int lo = (int) (v ^ (v >>> 32));
            q = q - (lo ^ q);
            int rotated;
            int mask;
            // q * q is compared after wrapping, so this test works on the overflowed product.
            if (q * q != y) {
                b = b ^ ((y + b) ^ ((y | y) ^ (y & 0xa0)));
                rotated = Integer.rotateRight(b, q & 31);
                mask = Integer.reverseBytes(q) ^ y;
            } else {
                rotated = b | b;
                mask = b & 0x2ac;
            }
            x = q + (rotated ^ mask);
        }
        // Masking after widening drops sign extension, so x = -1 becomes 0xFFFFFFFFL, not -1L.
        long rot = ((long) x) & 0xffffffffL;
        long resLong = (long) ((Integer.rotateLeft(x, 10) + y) ^ b);
        // Shifting by 32 discards the sign-extended upper bits of resLong. The high word is
        // exactly the mixed int and the low word is x.
        return rot ^ (resLong << 32);
    }

    /**
     * Hashes up to 32 elements in order and returns the index of the last element whose hash
     * equals target, or -1 when none does. It keeps scanning after a match, so a later match
     * overwrites an earlier one. target also feeds the starting state through seed ^ target, so
     * the hashes compared depend on the value sought.
     */
    public int findIndex(int[] arr, int target) {
        int b = seed ^ target;
        int x = 445123024;
        int y = Integer.reverse(b) ^ 0x1a8809d0;
        arr = arr == null ? new int[0] : arr;
        int n = Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = b & 31;
            int q = x + (x * seed + (b >> sh));
            // The left shift may overflow, and the comparison uses the wrapped value, so either
            // branch can run whatever the sign of b.
            if ((b << sh) <= b) {
                y = y - (b + v);
                q = q + ((q * q) ^ (q << (v & 31)));
            } else {
                b = b + (y + v - (y - seed));
            }
            int t = y * b;
            int k = t & 3;
            // t & 3 is 0..3 and selects one of four updates to y or q.
            switch (k) {
                case 0:
                    y = y + (y << (v & 31));
                    break;
                case 1:
                    q = q - (((q | q) ^ (q & 0xe2)) ^ ((q | y) ^ (q & 0x167)));
                    break;
                case 2:
                    y = y - ((y + b) * 203);
                    break;
                case 3:
                    y = y ^ ((b + v) * 515);
                    break;
                default:
                    q = q + (q >> (v & 31));
            }
            int w = b + (Integer.reverse(seed) ^ q);
            x = (q * w) ^ ((w + v) * 515);
            b = w ^ (Integer.rotateLeft(y, v & 31) - ((v | y) ^ (y & 0x2cd)));
            int check = (Integer.rotateLeft(x, 11) + y) ^ b;
            // Compares the mixed check value, not the raw element, with target.
            if (check == target) out = i;
        }
        return out;
    }

    /**
     * Mixes one int with seed in three stages. A branch on two rotated bits of q comes first, then
     * four feedback rounds between q and y. A final combination mixes value in again.
     */
    public int mixInt(int value) {
        int b = seed;
        int x = 445123067;
        int y = 0x1a8809fb;
        b = b ^ value;
        y = Integer.bitCount(b) ^ y;
        int q = b ^ (y * b - (b ^ 0x1a8809fb));
        // Rotating q by its own low five bits before masking gives r in 0..3. Values 2 and 3 both
        // take the last branch.
        int r = Integer.rotateRight(q, q & 31) & 3;
        if (r == 0) {
            y = y ^ (0x869c35da ^ (y - 445123067));
        } else if (r == 1) {
            x = (y | q) ^ (y & 0x15b);
        } else {
            q = q + (y ^ q ^ (y - q));
        }
        // Four rounds; y takes in x * q each time, so the branch choice made on q spreads into y.
        for (int i = 0; i < 4; i++) {
            q = q - ((y + x) * 903);
            y = y - ((x - seed) + (x * q));
        }
        int low = Integer.lowestOneBit(y) ^ y;
        int m = low ^ (x - value + ((low | value) ^ (low & 0x3bc)));
        int w = y + (y - x - (Integer.reverseBytes(y) ^ m));
        int mix = Integer.rotateLeft(x, 29);
        return mix ^ (m - ((m ^ x) + (value + x))) ^ w;
    }

    /**
     * Combines two ints with seed into one int. a and b first meet symmetrically in b ^ a ^ seed,
     * but a enters again at yy2 and, on one branch, at d, so a has an extra effect that b lacks.
     */
    public int combineInts(int a, int b) {
        int v = b ^ (a ^ seed);
        int q = 0x1a8809cd ^ Integer.reverse(v);
        int t = Integer.rotateRight(q, seed & 31);
        t = t ^ 0xd440;
        // v - (v + v) equals -v under wrapping arithmetic, and Integer.MIN_VALUE stays
        // Integer.MIN_VALUE.
        int xx = v - (v + v);
        int yy = seed;
        yy = q - (xx ^ yy);
        q = yy ^ ((t + yy) * 139 + (xx ^ 1));
        int r = Integer.reverseBytes(seed) ^ q;
        int d;
        if (r != xx) {
            d = a + xx;
            d = seed * q - d;
        } else {
            int ysh = (xx & 31);
            // Shifts bind tighter than XOR, so this is (t << ysh) ^ (t >>> ysh).
            d = t << ysh ^ t >>> ysh;
        }
        int u = d + xx;
        int yy2 = (a + u) * 907 ^ q;
        // u is shifted right by its own low five bits, so this term depends on u twice.
        int xx2 = Integer.rotateLeft((u >> (u & 31)) + yy2 * u, 31) - yy2;
        return u ^ xx2;
    }

    /**
     * Mixes a, b and seed, then XORs in the gcd of |a| and |b|, each raised by a small offset from
     * the mix. The gcd is below 2^32, so it changes only the low word, and the sign-extended int
     * sets the high word.
     */
    public long crossHash(int a, int b) {
        int q = a ^ b;
        q = q ^ seed;
        int p = Integer.reverseBytes(q);
        int z = 445122576;
        int w = 0x1a880810;
        w = w ^ p;
        // Four rounds bounce between q and z from the fixed w. q ends as w ^ z, using z as it
        // stood at the start of the last round.
        for (int i = 0; i < 4; i++) {
            q = w ^ z;
            z = z ^ ((q + w) * 391);
        }
        int t = z ^ (((q | a) ^ (q & 0x17b)) + (Integer.bitCount(q) ^ z));
        int prod = q * a;
        Integer.reverse(prod);
        for (int i = 0; i < 4; i++) {
            w = w - (Integer.reverseBytes(w) ^ t);
        }
        int c1 = t ^ Integer.rotateRight(t, w & 31);
        int c2 = c1 ^ ((c1 | w) ^ (c1 & 0x336) ^ ((seed | c1) ^ (c1 & 0x2e8)));
        // w ^ w is zero, so mix equals w.
        int mix = w + (w ^ w);
        // prod & 255 and c2 & 255 add 0..255, plus 1, keeping both operands at least 1 so the loop
        // ends.
        long la = Math.abs((long) a) + (prod & 255) + 1L;
        long lb = Math.abs((long) b) + (c2 & 255) + 1L;
        while (lb != 0) {
            long tmp = lb;
            lb = la % lb;
            la = tmp;
        }
        return la ^ (prod ^ Integer.rotateLeft(c2, 20) ^ mix);
    }

    /**
     * Cuts the reversed 64-character prefix into pieces. The cut test needs the low two bits of a
     * rotated mix to be clear, where some other splitters test a single bit.
     */
    public List<String> splitWords(String s) {
        int b = seed;
        int x = 445123216;
        int y = Integer.reverseBytes(b) ^ 0x1a880a90;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = text.charAt(n - 1 - i);
            // Three rounds, j = 2, 1, 0; Integer.reverse(j) moves j's bits into the top of the
            // word.
            for (int j = 2; j >= 0; j--) {
                int b1 = b >> (c & 31);
                int y1 = x << (b & 31);
                y = y - (b1 - y1);
                b = b ^ (Integer.reverse(j) ^ y ^ (b >> (x & 31)));
            }
            int tmp = b - y + (y - x);
            int first = y ^ (tmp << (x & 31)) ^ (x + x);
            int a = x | tmp;
            int second;
            // Only the first path changes x. Both paths set second, which then fixes y.
            if (((x & 0x295) ^ a) < tmp) {
                x = x ^ (a ^ (tmp & 0x1c2));
                second = (tmp ^ first) + ((tmp | c) ^ (tmp & 0x168));
            } else {
                second = (first | tmp) ^ (first & 0x162);
            }
            y = first - second;
            b = tmp - (x ^ tmp);
            cur = cur.append((char) c);
            int tmp2 = Integer.rotateLeft(x, 13);
            int tmp3 = tmp2 ^ b ^ y;
            if ((tmp3 & 3) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Multiplies each of up to 32 values by a factor in 1..128, taken from the low 7 bits of a
     * mix, and divides by |y| + 1. The divisor is at least 1, so division by zero cannot occur.
     */
    public double[] transformDoubles(double[] vals) {
        int b = seed;
        int x = 445123043;
        int y = Integer.reverse(b);
        y = y ^ 0x1a8809e3;
        vals = vals == null ? new double[0] : vals;
        int n = Math.min(vals.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            double v = vals[i];
            int bits = (int) Double.doubleToLongBits(v);
            for (int j = 1; j >= 0; j--) {
                int t = b | j;
                int s = b & (0x1a9);
                int diff = t ^ s;
                if (diff == x) {
                    x = x + ((b ^ b) - (x + x));
                } else {
                    y = Integer.rotateLeft(y, seed & 31);
                }
            }
            int mixA = x + (y + b - (Integer.reverseBytes(x) ^ x));
            // y is rebuilt from b and the low 32 bits of the value, so this value's bits set the
            // divisor below.
            y = (b | bits) ^ (b & 0x1be);
            int dB = Integer.reverseBytes(b) ^ mixA;
            x = (mixA & 0x32f) ^ (mixA | seed) ^ dB;
            b = b + seed - Integer.rotateLeft(x, y & 31);
            for (int j = 0; j < 2; j++) {
                x = x - Integer.rotateRight(b, seed & 31);
            }
            int out = Integer.rotateLeft(x, 25) + y;
            out = out ^ b;
            // Example: v = 3.0, out & 0x7f = 9, y = -4 gives 3.0 * 10 / 5 = 6.0.
            double scaled = v * ((out & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
            res[i] = scaled;
        }
        return res;
    }

    /**
     * Encodes up to 32 bytes under key k XORed with seed. Each output byte comes from state
     * updated by that byte, and the state carries over to the next byte. Null data gives an empty
     * array.
     */
    public byte[] encodeBytes(byte[] data, int k) {
        int b = seed;
        int xb = k ^ b;
        int x = 445122710;
        int y = Integer.reverseBytes(xb) ^ 0x1a880896;
        data = data == null ? new byte[0] : data;
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            for (int j = 0; j < 3; j++) {
                x = x ^ (x >> (seed & 31));
                xb = xb - (xb >> (xb & 31));
            }
            y = y ^ ((xb + seed) * 241);
            int p = xb ^ ((xb - xb) ^ (xb + v) * 737);
            // v & 31 takes the byte's low five bits as the shift distance.
            if (((x >>> (v & 31)) & 3) == 1) {
                y = y + (x + seed) * 223;
            }
            x = (p + p) * 645;
            // x ^ x is zero, so xb becomes p.
            xb = p - (x ^ x);
            // Addition binds tighter than XOR, giving (rotateLeft(x, 5) + y) ^ xb; the cast keeps
            // the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(x, 5) + y ^ xb);
        }
        return out;
    }

    /**
     * Runs one round of mixing on x, y and b per element, up to 32. The result is packed like
     * foldLongs, with the mixed int in the high word and x in the low word.
     */
    public long mixLongs(long[] arr) {
        int b = seed;
        int x = 445122639;
        int y = Integer.reverse(b) ^ 0x1a88084f;
        arr = arr == null ? new long[0] : arr;
        int n = Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = y - seed;
            int u = x + Integer.rotateRight(x, x & 31);
            x = u - Integer.rotateLeft(u, t & 31);
            b = t - ((Integer.reverseBytes(y) ^ x) - seed * y);
            for (int j = 0; j < 2; j++) {
                y = y + (Integer.rotateRight(y, b & 31) ^ (b + x) * 457);
            }
            y = x * b;
        }
        long resLong = (long) ((Integer.rotateLeft(x, 9) + y) ^ b);
        // The mask stops sign extension of x from reaching the high word.
        long xlong = ((long) x) & 0xffffffffL;
        return xlong ^ (resLong << 32);
    }

    /**
     * Maps up to 32 ints to one output each, in order. State x and y carries forward from element
     * to element.
     */
    public int[] mapInts(int[] arr) {
        int b = seed;
        int x = 445123206;
        int y = Integer.reverseBytes(b) ^ 0x1a880a86;
        arr = arr == null ? new int[0] : arr;
        int n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = seed;
            int k = x ^ ((m | x) ^ (x & 0x39) ^ (b << (m & 31)));
            for (int j = 0; j < 2; j++) {
                int diff = b - y;
                // b - y is computed with wrapping, so the comparison with b depends on the
                // overflowed difference.
                if (diff > b) k = k ^ (y - k - ((k | v) ^ (k & 0x386)));
                else k = k ^ (y ^ k);
            }
            y = y - ((b * b) ^ (b >>> (seed & 31)));
            int w = k ^ y;
            x = w - (b - w);
            int kk = Integer.rotateLeft(x, 26);
            kk = kk - y;
            kk = b ^ kk;
            out[i] = kk;
        }
        return out;
    }

    /**
     * Counts up to 32 strings into a LinkedHashMap keyed by the trimmed string plus a hex tag from
     * 0 to 1f. Equal strings share a key only if their tags match. Null items count under a key
     * with an empty text part, and key order follows first insertion.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int b = seed;
        int x = 445122790;
        int y = Integer.reverseBytes(b) ^ 0x1a8808e6;
        items = items == null ? new String[0] : items;
        int n = Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // h uses the untrimmed string, while the key below uses the trimmed one. "x" and " x "
            // share the text part but can get different tags.
            int h = s == null ? 0 : s.hashCode();
            // b - b is zero, so t is 0 and x - t leaves x.
            int t = b - b;
            x = x - t;
            int v = y - ((t ^ h) - (Integer.bitCount(x) ^ x))
                    + (Integer.rotateRight(x, t & 31) + (Integer.highestOneBit(h) ^ t));
            int w = Integer.reverse(x) ^ v;
            if (w != v) {
                int sh = h & 31;
                b = t - ((x * h) ^ (x >>> sh));
                x = x ^ (b * b - (b >>> sh));
            } else {
                b = t ^ (t + t) * 313;
            }
            y = v + ((seed + b) * 403 + (h + v) * 197);
            // & 31 limits the tag to 0..31, printed as one or two hex digits: 5 gives "5" and 26
            // gives "1a".
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 30) ^ b ^ y) & 31);
            // A new key starts at 1; an existing one is incremented.
            freq.put(key, freq.containsKey(key) ? freq.get(key) + 1 : 1);
        }
        return freq;
    }

    /**
     * Fills 7 bins from the first 64 characters, read last to first. Each character adds 1 to 4,
     * from x's low two bits.
     */
    public int[] histogram7(String s) {
        int b = seed;
        int x = Integer.reverse(b);
        x = x ^ 0x1a88081e;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int y = seed + b;
            for (int j = 2; j > 0; j--) {
                // lowestOneBit(c) brings in only the character's lowest set bit; 'l' (108)
                // contributes 4.
                int t = (y + x) * 103 + (y ^ Integer.lowestOneBit(c));
                y = (t - j - ((x | b) ^ (x & 0x1d2))) ^ t;
            }
            x = x ^ Integer.rotateLeft(y, y & 31);
            int w = x + y - ((y | b) ^ (b & 0x82));
            int yy = w ^ ((b + b) ^ ((x + w) * 85));
            y = Integer.rotateLeft(yy, 21);
            y = y ^ b;
            y = y ^ x;
            // Masking, then % 7, gives 0..6.
            int idx = (y & 0x7fffffff) % 7;
            int add = (x & 3) + 1;
            bins[idx] += add;
        }
        return bins;
    }

    /**
     * Computes one hash per element, up to 32, and sorts the hashes with selection sort. Each
     * element enters only through arr[i] & 31, as a shift distance, so inputs that agree in their
     * low five bits feed the same shift.
     */
    public int[] selectSort(int[] arr, boolean descending) {
        int b = seed;
        int x = Integer.reverseBytes(b);
        x = x ^ 0x1a880a7b;
        arr = arr == null ? new int[0] : arr;
        int n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] a = new int[4];
            int li = arr[i] & 31;
            b = b + 445123195 * b - x * 445123195 + ((445123195 << li) ^ (x << (x & 31)));
            a[0] = b - 445123195;
            a[1] = b * 445123195;
            a[2] = seed + b;
            a[3] = Integer.bitCount(445123195) ^ b;
            for (int j = 0; j < 4; j++) {
                int v = a[j] & 31;
                b = b - ((seed + 445123195) ^ (x >> v));
            }
            int whole = Integer.rotateLeft(445123195, 6) ^ b ^ x;
            out[i] = whole;
        }
        // Selection sort finds the first smallest, or largest when descending, of the unsorted
        // tail and swaps it forward. For [5, 2, 9] ascending, step one swaps 2 to the front giving
        // [2, 5, 9]; step two finds 5 already in place.
        for (int i = 0; i < n - 1; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal candidates as the pick.
                boolean better = descending ? (out[j] > out[m]) : (out[j] < out[m]);
                if (better) m = j;
            }
            if (m != i) {
                int tmp = out[i];
                out[i] = out[m];
                out[m] = tmp;
            }
        }
        return out;
    }

    /**
     * Places up to 32 ints, taken last to first, into buckets keyed 0..15. Each bucket's list
     * stores v ^ y rather than v. Buckets appear in the map in order of first use, and unused
     * buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int b = seed;
        int x = 445123179;
        int y = Integer.reverse(b) ^ 0x1a880a6b;
        arr = arr == null ? new int[0] : arr;
        int n = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int[] c = new int[2];
            int v = arr[n - 1 - i];
            b = b ^ ((b + b) ^ (y << (seed & 31)));
            int d = y - ((x | v) ^ (x & 0xf9));
            c[0] = b - v;
            c[1] = Integer.reverseBytes(d) ^ x;
            for (int j = 0; j < 2; j++) {
                d = d ^ ((c[j] | b) ^ (b & 0xa0));
            }
            int e = d - (Integer.bitCount(seed) ^ x);
            int f = x - (Integer.highestOneBit(b) ^ e);
            if ((e + b) != f) {
                x = f + (b ^ v) + ((b | v) ^ (b & 0x2a5));
            } else {
                int g = f | b;
                x = f - (((f & 0xdc) ^ g) + (g ^ (b & 0xc0)));
            }
            y = e + b * b;
            int idx = ((Integer.rotateLeft(x, 29) + y) ^ b);
            // The sign mask and % 16 give a bucket key in 0..15.
            int out = (idx & 0x7fffffff) % 16;
            // Creates the list on the bucket's first use so later hits append to it.
            List<Integer> lst = map.get(out);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(out, lst);
            }
            lst.add(v ^ y);
        }
        return map;
    }

    /**
     * Produces one character per consumed input character, in reverse order, so the output length
     * is min(length, 64). Each output char is (cc & 63) + 32, a code unit from 32 to 95, so the
     * result is printable ASCII.
     */
    public String scrambleText(String s) {
        int b = seed;
        int x = 445123473;
        int y = Integer.bitCount(b) ^ 0x1a880b91;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = ((b + seed) * 679) ^ (x * y);
            x = y * y;
            b = t + ((y + y) * 615 + x);
            int sw = (Integer.rotateRight(y, x & 31) & 3);
            // Two rotated bits of y choose the update; 0 falls to the default and changes nothing.
            switch (sw) {
                case 1:
                    x = x + (b - b - ((b + b) * 349));
                    break;
                case 2:
                    x = y ^ x ^ x;
                    break;
                case 3:
                    b = x + c;
                    break;
                default:
                    break;
            }
            y = b - c - (Integer.highestOneBit(x) ^ b);
            int cc = (Integer.rotateLeft(x, 4) ^ b ^ y);
            // Example: cc = 70 gives (70 & 63) + 32 = 38, the '&' character.
            int idx = (cc & 63) + 32;
            out.append((char) idx);
        }
        return out.toString();
    }

    /**
     * Hashes up to 16 rows by 16 columns into a long. Rows may differ in length, null rows are
     * skipped, and each row is read right to left. The packed result holds the final mix in the
     * high word and x in the low word.
     */
    public long hashMatrix(int[][] mat) {
        int b = seed;
        int x = 445123446;
        int y = Integer.reverseBytes(b) ^ 0x1a880b76;
        mat = mat == null ? new int[0][] : mat;
        int rows = Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // Skipping a null row leaves the state unchanged, so a null row hashes the same as an
            // empty one.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the capped columns backwards; for a 20-element row it starts
                // at index 15.
                int v = mat[i][cols - 1 - j];
                int t = x + (x * y - (Integer.reverseBytes(seed) ^ y));
                for (int k = 0; k < 1; k++) {
                    int u = b + (((b | y) ^ (b & 0x307)) + (t + b) * 57);
                    b = u + ((u - t) ^ (t - y));
                }
                // v enters the branch choice only through its highest set bit.
                int r = Integer.highestOneBit(v) ^ t;
                r = r & 3;
                switch (r) {
                    case 0:
                        y = y ^ ((y | b) ^ (y & 0x1cf));
                        break;
                    case 1:
                        y = y + ((t | y) ^ (t & 0x341));
                        break;
                    case 2:
                        t = (b + seed) * 845 - (seed + b);
                        break;
                    default:
                        y = b * t;
                }
                b = b ^ (t ^ y);
                x = t + y * y;
            }
        }
        long resLong = (long) ((Integer.rotateLeft(x, 20) - y) ^ b);
        // Shift binds tighter than XOR, so this is (resLong << 32) ^ the low word of x.
        return resLong << 32 ^ (((long) x) & 0xffffffffL);
    }

    /**
     * Hashes k through a new HashMixer9 instance, then mixes that result with seed through a
     * four-way branch and a final combination.
     */
    public int encodeInt(int k) {
        int h = new HashMixer9().hashIntChain(k);
        int b = seed ^ h;
        int x = Integer.bitCount(b) ^ 0x1a8808a8;
        // highestOneBit(h) ^ x, masked to two bits, picks the branch.
        int r = Integer.highestOneBit(h) ^ x;
        r = (r & 3);
        int mix;
        switch (r) {
            case 0:
                x = x + (((seed | x) ^ (x & 0xa)) + (445122728 - h));
                break;
            case 1:
                mix = x << 8;
                b = b - mix;
                break;
            case 2:
                mix = (b - b) + (x - seed);
                b = b - mix;
                break;
            default:
                b = b ^ (((h | x) ^ (x & 0x188)) - (445122728 + b) * 113);
        }
        int y = x >>> 8;
        y = 0x1a8808a8 + y;
        int m = Integer.lowestOneBit(b) ^ x;
        // m is zero only when lowestOneBit(b) equals x.
        if (m != 0) {
            x = x - (b + b);
        } else {
            y = y ^ (y << (x & 31));
        }
        int w = b + ((x | y) ^ (x & 0x2dc));
        int res = ((w | w) ^ (w & 0x202)) - (Integer.lowestOneBit(y) ^ y);
        return res ^ (Integer.rotateLeft(y, 21) + x);
    }

    /**
     * Four rounds each subtract a seed- and x-dependent term from b and fold b with a right shift
     * of itself. x stays fixed across the rounds.
     */
    public int reduceInt(int a) {
        int b = seed ^ a;
        int q = Integer.reverse(b) ^ 0x1a880ba9;
        int x = 0x1a880ba9 ^ (b ^ q);
        for (int i = 0; i < 4; i++) {
            int t = b - (Integer.highestOneBit(seed) ^ x ^ (x << (a & 31)));
            b = t ^ (t >> (x & 31));
        }
        int y = b - (Integer.bitCount(a) ^ q) + a * x;
        return (Integer.rotateLeft(x, 11) + q) ^ y;
    }

    /**
     * Cuts the first 64 characters, in reading order, into tokens, so they rejoin into the prefix
     * as written. A token closes when bit 2 of the final mix r is clear.
     */
    public String[] splitTokens(String s) {
        int b = seed;
        int h = 445123470;
        int x = Integer.bitCount(b) ^ 0x1a880b8e;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = ((b | x) ^ (x & 0x214)) ^ (Integer.reverse(b) ^ h);
            int y = h + (x >> (t & 31));
            y = (y & 0x320) ^ (y | 1) ^ (t + t);
            int z = (t + ((Integer.highestOneBit(seed) ^ t) + ((t | x) ^ (t & 0xb7))));
            // Four rounds, j = 3 down to 0; y changes only in the else branch.
            for (int j = 3; j >= 0; j--) {
                if ((seed + x) <= y) {
                    z = z ^ (x - x);
                } else {
                    y = (y >> (x & 31)) - (x - j);
                }
            }
            // The character's low five bits set the shift used in the next three updates.
            int sh = c & 31;
            h = y + (Integer.rotateLeft(x, sh) ^ (x - x));
            int rl = Integer.rotateLeft(z, sh);
            b = ((z & 0x55) ^ (seed | z)) + rl;
            x = x - (((h | h) ^ (h & 0x2f3)) - (x >>> sh));
            int r = Integer.rotateLeft(h, 28) + x;
            r = (r ^ b) & 4;
            cur = cur.append(c);
            if (r == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns running XORs: res[i] is the XOR of the packed longs for steps 0..i. With packed
     * values A, B and C the result is [A, A ^ B, A ^ B ^ C], so res[i] ^ res[i - 1] recovers step
     * i's own value.
     */
    public long[] prefixHashes(int[] nums) {
        int b = seed;
        int x = 445122557;
        int y = Integer.reverseBytes(b) ^ 0x1a8807fd;
        nums = nums == null ? new int[0] : nums;
        int n = Math.min(nums.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int sh = b & 31;
            int s = x + (b << sh);
            for (int j = 0; j < 4; j++) {
                // Each of four rounds either rebuilds y, when the masked y equals s, or replaces s
                // with s - s * s.
                if (((y | seed) ^ (y & 0x114)) == s) {
                    y = ((seed | s) ^ (s & 0x71)) - (Integer.bitCount(y) ^ s);
                } else {
                    s = s - s * s;
                }
            }
            int t = s - s * seed;
            y = y + (b - t);
            x = t - (((seed | t) ^ (t & 0xde)) + Integer.rotateLeft(y, sh));
            long part = ((long) x) & 0xffffffffL;
            long resLong = (long) ((Integer.rotateLeft(x, 25) + y) ^ b);
            // High word from the mixed int, low word from x, as in foldLongs.
            long full = part ^ (resLong << 32);
            acc = acc ^ full;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Mixes a, b and seed into one int. Both arguments first meet as b ^ a, but a also enters t, z
     * and the final rotation.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a;
        x = x ^ seed;
        int y = Integer.reverse(x) ^ 0x1a8808a3;
        int t = 0x1a8808a3 ^ ((y + a) * 187 - Integer.rotateRight(x, x & 31));
        int z = x ^ ((t - a) ^ ((y | t) ^ (y & 0x1e9)));
        // Three rounds feed z into t through rotations and advance z by adding seed and
        // multiplying.
        for (int i = 0; i < 3; i++) {
            t = t ^ (Integer.rotateRight(z, a & 31) ^ (y >> (z & 31)));
            z = (z + seed) * 185;
        }
        int rot = Integer.rotateLeft(a ^ y ^ (z + z) ^ t, 29);
        return (rot + y) ^ z;
    }

    /**
     * Emits count packed longs, where count is n clamped to 0..64: n = -5 gives an empty list and
     * n = 100 gives 64 entries. n also seeds the state through seed ^ n, so different n start from
     * different states.
     */
    public List<Long> hashSequence(int n) {
        int b = seed ^ n;
        int x = 445123408;
        int y = Integer.reverse(b) ^ 0x1a880b50;
        List<Long> res = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // idx counts down from count - 1 to 0 and feeds the p and x updates.
            int idx = count - 1 - i;
            if (Integer.rotateRight(b, seed & 31) < b) {
                y = y ^ ((y | x) ^ (y & 0x19c));
                b = b ^ ((Integer.bitCount(b) ^ b) + (x - x));
            } else {
                b = b + ((b * x) ^ (y - b));
            }
            int r = b + y - (x ^ Integer.reverse(x));
            int sh = y & 31;
            int p = r - (Integer.rotateRight(b, sh) + (r - idx));
            int q = p - y + (p ^ Integer.highestOneBit(b));
            for (int j = 0; j < 2; j++) {
                if ((Integer.lowestOneBit(y) ^ y) < y) {
                    b = b ^ Integer.rotateLeft(b, seed & 31);
                } else {
                    q = q + (((y | b) ^ (y & 0xa7)) + (Integer.bitCount(b) ^ y));
                }
            }
            y = y + Integer.rotateRight(y, sh) + Integer.rotateLeft(b, b & 31);
            x = q - (b << (idx & 31));
            int o1 = Integer.rotateLeft(x, 19) + y;
            // Packs o1 ^ b into the high word and x, masked to stop sign extension, into the low
            // word.
            long out = ((long) (o1 ^ b)) << 32;
            out = out ^ (((long) x) & 0xffffffffL);
            res.add(out);
        }
        return res;
    }

    /**
     * Fills 11 bins from the first 64 characters in reading order. Each character adds 1 to 4,
     * from y's low two bits, to the bin given by the mix modulo 11.
     */
    public int[] histogram11(String s) {
        int b = seed;
        int x = 445123511;
        int y = Integer.bitCount(b) ^ 0x1a880bb7;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int d = y + (b - seed);
            b = b ^ (d * x + (b << (x & 31)));
            y = d ^ Integer.rotateRight(x, d & 31);
            int k = x - x;
            if (k > c) {
                int t = b ^ (seed + b);
                b = t << (t & 31);
            } else {
                x = x ^ (b ^ x);
            }
            // Two rounds reverse b's bits and XOR in x.
            for (int j = 0; j < 2; j++) {
                b = Integer.reverse(b) ^ x;
            }
            int idx = (Integer.rotateLeft(x, 20) ^ b ^ y);
            // Masking, then % 11, yields 0..10.
            int out = (idx & 0x7fffffff) % 11;
            int add = (y & 3) + 1;
            bins[out] += add;
        }
        return bins;
    }

    /**
     * Hashes up to 32 ints in order, then insertion-sorts the hashes. The returned values are
     * hashes, not the inputs, and equal hashes keep their computed order.
     */
    public int[] sortValues(int[] arr, boolean descending) {
        int b = seed;
        int x = 445123508;
        int y = Integer.reverse(b) ^ 0x1a880bb4;
        arr = arr == null ? new int[0] : arr;
        int n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = seed;
            int xa = (y - (b >> (r & 31))) ^ (x - v);
            b = b + ((xa - x) ^ (xa ^ xa));
            // The product wraps, so the test compares the overflowed value with xa.
            if ((xa + x) * 619 != xa) {
                x = (xa + b) * 457;
                b = (b & 0x382) ^ (b | v) ^ ((xa | v) ^ (xa & 0x2fd));
            } else {
                x = x + (b - r);
            }
            Integer.reverse(xa);
            for (int j = 0; j < 2; j++) {
                b = Integer.rotateRight(b, seed & 31);
                b = b ^ ((x | seed) ^ (x & 0x2c5));
            }
            y = xa ^ (Integer.rotateLeft(x, v & 31) - seed * b);
            out[i] = (Integer.rotateLeft(x, 12) + y) ^ b;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns running XORs of one packed long per element, so res[i] ^ res[i - 1] gives element
     * i's contribution. v enters only through the lowest set bit of reverseBytes(v) ^ b.
     */
    public long[] hashLongs(int[] nums) {
        int b = seed;
        int x = 445123019;
        int y = Integer.reverse(b) ^ 0x1a8809cb;
        nums = nums == null ? new int[0] : nums;
        int n = Math.min(nums.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] nn = new int[3];
            int v = nums[i];
            b = b ^ y;
            nn[0] = seed * y;
            nn[1] = y >>> (b & 31);
            nn[2] = Integer.reverseBytes(v) ^ b;
            for (int j = 0; j < 3; j++) {
                int t = Integer.lowestOneBit(nn[j]);
                b = b + (t ^ y);
            }
            // (y * y) & 3 picks the update; case 1 changes nothing.
            int k = (y * y) & 3;
            switch (k) {
                case 0:
                    x = x >>> (x & 31);
                    break;
                case 1:
                    break;
                case 2:
                    b = b - (x + x);
                    break;
                default:
                    Integer.reverse(b);
            }
            y = seed + x;
            int r = (Integer.rotateLeft(x, 8) - y) ^ b;
            // r goes to the high word and x, masked, to the low word before the running XOR.
            acc = acc ^ ((((long) r) << 32) ^ (((long) x) & 0xffffffffL));
            res[i] = acc;
        }
        return res;
    }

    /**
     * Maps up to 32 ints to one output each, in order, from state y carried between elements.
     */
    public int[] transformInts(int[] arr) {
        int b = seed;
        int y = 0x1a88086d ^ Integer.reverseBytes(b);
        arr = arr == null ? new int[0] : arr;
        int n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = Integer.lowestOneBit(seed) ^ y;
            int k = (y - b) & 3;
            switch (k) {
                case 0:
                    y = y - ((r | y) ^ (r & 0x32b));
                    break;
                case 1:
                    r = r ^ seed;
                    break;
                default:
                    break;
            }
            b = y - y;
            r = r ^ (y + y);
            int w = y + (seed ^ b);
            y = w ^ (b ^ r ^ (r + w) * 619);
            k = Integer.rotateLeft(r, 2);
            out[i] = (k - y) ^ b;
        }
        return out;
    }

    /**
     * Renames each key to prefix + key + the hex of a mix chained across entries, and passes
     * values through String.valueOf. The new LinkedHashMap keeps input order, and a null map gives
     * an empty map.
     */
    public Map<String, String> hashMapValues(Map<String, String> in, String prefix) {
        int b = seed;
        int x = 445122961;
        int y = Integer.reverse(b) ^ 0x1a880991;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Three rounds update x from b, then b from seed and y ^ x.
            for (int t = 0; t < 3; t++) {
                x = x + (b >> (x & 31));
                int p = y ^ x;
                b = b ^ seed ^ p;
            }
            int[] parts = new int[3];
            y = (y ^ (x - x)) - (x + h) + (b - seed + (Integer.bitCount(h) ^ b));
            parts[0] = y >>> (x & 31);
            parts[1] = (y | x) ^ (y & 0x21d);
            parts[2] = y + b;
            for (int j = 0; j < 3; j++) {
                x = Integer.rotateLeft(b, seed & 31) ^ (parts[j] ^ b);
            }
            b = b ^ (b + b - (y - y));
            int val = (Integer.rotateLeft(x, 24) + y) ^ b;
            // Colliding renamed keys overwrite the earlier value, keeping the first position.
            String rawKey = pre + k + Integer.toHexString(val);
            out.put(rawKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in reading order, into pieces. A piece closes when the low
     * three bits of r ^ x are all clear. The only state is x, updated from each character.
     */
    public List<String> chunkWords(String s) {
        int x = Integer.reverseBytes(seed);
        x = x ^ 0x1a880a07;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // XORs x with its 7-bit right rotation plus the character-dependent product.
            x = x ^ (Integer.rotateRight(x, 7) + (445123079 + c) * 265);
            for (int j = 0; j < 3; j++) {
                int t = Integer.reverseBytes(c) ^ 0x1a880a07;
                x = Integer.rotateRight((x ^ Integer.reverseBytes(c)) - t, 7);
            }
            cur = cur.append(c);
            int r = Integer.rotateLeft(445123079, 4) ^ ((0x1a880a07 ^ c) - (x - x));
            int check = r ^ x;
            // Masking with 7 tests three bits: check = 24 passes (24 & 7 = 0) and 25 does not.
            check = check & 7;
            if (check == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes k with seed into one int in two loop stages. Four rounds grow y from z and k while w
     * records the last z ^ y. Four more rounds then add y shifted right by w's low five bits.
     */
    public int scrambleInt(int k) {
        int b = seed ^ k;
        int x = Integer.reverse(b) ^ 0x1a8808e2;
        int y = x + (((0x1a8808e2 | seed) ^ 0x20) - (445122786 >> (seed & 31)));
        int z = b ^ (445122786 * k - 445122786 * b);
        int w = 0;
        for (int i = 0; i < 4; i++) {
            y = y + (z - seed + y * k);
            w = z ^ y;
        }
        for (int i = 0; i < 4; i++) {
            y = y + (y >>> (w & 31));
        }
        int t = w - (Integer.reverse(z) ^ z);
        int m = z + ((y >> (y & 31)) - ((seed | t) ^ (t & 0x123)));
        x = ((k ^ m) + y * t) ^ t;
        x = Integer.rotateLeft(x, 17);
        // Addition binds tighter than XOR, so this is (x + y) ^ m.
        x = x + y ^ m;
        return x;
    }

    /**
     * Folds up to 32 longs, last to first, into a packed long. Each value is reduced to v ^ (v >>>
     * 32) and enters through w. Null or empty input returns the packed starting state.
     */
    public long foldLongPairs(long[] arr) {
        int b = seed;
        int x = 445123247;
        int y = Integer.bitCount(b) ^ 0x1a880aaf;
        arr = arr == null ? new long[0] : arr;
        int n = Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int w = (int) (v ^ (v >>> 32));
            int z = y - (Integer.rotateLeft(y, x & 31) - Integer.rotateRight(y, y & 31));
            int s = z + x;
            // s * 709 can wrap, so the sign of s alone does not decide the branch.
            if ((s * 709) >= 26) {
                int u = s - (b - b);
                x = u - ((u + b) * 137 + (b + b));
            } else {
                b = ((b | z) ^ (z & 0x330)) ^ ((b | w) ^ (b & 0x1c6));
            }
            int t = x - (z - w - (b + b));
            int d = z + z;
            b = b ^ (d + d * 689);
            x = z - z + (t << (seed & 31));
            for (int j = 0; j < 4; j++) {
                z = z + ((Integer.highestOneBit(w) ^ b) + (b - seed));
                b = b ^ Integer.lowestOneBit(z);
            }
            y = z + ((b | b) ^ (b & 0x324));
        }
        // High word from the final mix, low word from x.
        long resLong = (long) ((Integer.rotateLeft(x, 10) + y) ^ b);
        long xlong = ((long) x) & 0xffffffffL;
        return xlong ^ (resLong << 32);
    }
}
