/*
 * Turns ints, strings, arrays, maps and matrices into deterministic mixed output: int and long
 * hashes, lists of longs, printable encodings, split strings, bucket counts and rekeyed maps.
 * Every method copies the instance field seed, with fixed constants, into a few local int
 * registers. It then walks a bounded prefix of the input, updating those registers, and builds its
 * result from their final values. The bounds are 64 characters or generated values, 32 array
 * elements, and 16 by 16 matrix cells; maps are walked in full. No method writes seed or any other
 * field, so calls are independent and the same seed and input give the same result. A null array,
 * string or map is read as empty, and only mixValueWithHelper uses another class of the program,
 * HashMixer.
 */
package app.hash93;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash81.HashMixer;

/**
 * Holds only the two fields below; each method keeps its working state in locals, so one instance
 * can serve many calls with results that depend only on seed and the arguments.
 */
public final class MixHasher {
    /**
     * Read by every method as its starting key; public and non-final, so assigning a new value
     * changes the output of all later calls for the same input.
     */
    public int seed = 248122;
    public final long salt;

    /**
     * Fixes salt for the instance; seed keeps its field initializer, so two new instances produce
     * identical results until seed is reassigned.
     */
    public MixHasher() {
        salt = 10045373L;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a zero or negative count gives an empty list. Count
     * also enters the start state through seed ^ count, so counts of 64 and 100 both give 64
     * values but different ones. Each iteration runs three rounds on z, advances x, y and z, and
     * packs a 32-bit combined value over z into one long.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int z = 10045480;
        int y = Integer.bitCount(x) ^ 0x994828;
        List<Long> result = new ArrayList<Long>();

        for (int i = 0; i < Math.min(64, Math.max(0, count)); i++) {
            for (int k = 0; k < 3; k++) {
                // Multiplication and addition bind tighter than the shift, which binds tighter
                // than ^, so this is (y >>> k) ^ ((y ^ z) + z * z); int products wrap on overflow,
                // as everywhere in this class.
                z = y >>> (k & 31) ^ (y ^ z) + z * z;
            }
            z = x - i - (z + y) * 913;
            y -= (seed | y) ^ y & 0x29;
            x += y + x;
            // Subtraction binds tighter than ^, so this is (rotateLeft(z, 9) - y) ^ x.
            int combined = Integer.rotateLeft(z, 9) - y ^ x;
            long high = ((long) combined) << 32;
            // The mask stops sign extension: a z of -1 would widen to 0xFFFFFFFFFFFFFFFF and flip
            // the high half too, while the mask gives 0x00000000FFFFFFFF, so z sets only the low
            // 32 bits.
            long low = ((long) z) & 0xFFFFFFFFL;
            // high has zero low bits and low has zero high bits, so this XOR just concatenates
            // combined (upper half) and z (lower half).
            result.add(Long.valueOf(high ^ low));
        }
        return result;
    }

    /**
     * Hashes at most the first 64 characters of input, front to back, under key ^ seed; null or
     * empty input skips the loop and returns a value built from the start registers, which still
     * varies with key. Each character enters the state only through the branch test and the
     * rotation distance below.
     */
    public int hashStringWithSeed(String input, int key) {
        int x = key ^ seed;
        int y = Integer.bitCount(x) ^ 0x9948F0;
        int z = 10045680;

        String data = (input == null) ? "" : input;
        for (int i = 0; i < Math.min(data.length(), 64); i++) {
            char c = data.charAt(i);
            // z ^ z is zero, so t starts each round equal to x.
            int t = x + (z ^ z);
            y ^= Integer.bitCount(t);
            int u = t - (z - t);
            // Reads as u ^ ((y >>> (z & 31)) ^ ((y + u) * 815)): multiplication binds tightest,
            // then the shift, then ^.
            int w = u ^ (y >>> (z & 31) ^ (y + u) * 815);
            // & binds tighter than ^, so only the bits of w inside the mask are XORed against w |
            // y.
            z ^= (w | y) ^ w & 0x135;

            // The distance uses only the character's low five bits, so 'A' (65) and 'a' (97) both
            // rotate by 1 here; the outcome picks whether y or w absorbs the round.
            if (Integer.rotateLeft(z, c & 31) <= z) {
                // The distance is (y + (c ^ z)) & 31, since & binds looser than +, and the result
                // is XORed with z >> (seed & 31).
                y = Integer.rotateRight(w, y + (c ^ z) & 31) ^ z >> (seed & 31);
            } else {
                w += y - seed ^ (Integer.highestOneBit(w) ^ w);
            }

            // x carries this round's output into the next character's t.
            x = w - Integer.rotateLeft(z, y & 31);
        }

        return Integer.rotateLeft(z, 20) ^ x ^ y;
    }

    /**
     * Mixes one int with seed through a fixed sequence with one branch and no loop, so the cost is
     * constant.
     */
    public int mixInt(int a) {
        int v = a ^ seed;
        int t = 0x994903 ^ Integer.reverseBytes(v);
        // The two t terms cancel, so u equals Integer.reverse(seed) whatever a is; a reaches the
        // result through v and arrA.
        int u = t ^ (Integer.reverse(seed) ^ t);
        int arrA = (u >> (seed & 31)) + ((v | u) ^ v & 0x217);
        int arrB = u ^ Integer.rotateRight(v, seed & 31) - (arrA + seed) * 925;
        int other = v + (v * v ^ arrA - seed);
        int result;

        // arrA * arrB wraps on overflow, so the sign of the wrapped product decides the branch;
        // the first arm also changes arrA, which the return still reads.
        if (arrA * arrB <= arrB) {
            result = arrB + arrB;
            arrA ^= Integer.reverse(seed) ^ arrB;
        } else {
            result = other - (arrA ^ arrB);
        }

        // Evaluates as result ^ (rotateLeft(arrA, 16) - arrB).
        return result ^ Integer.rotateLeft(arrA, 16) - arrB;
    }

    /**
     * Returns five counters filled from the first 64 characters of data, read from the last of
     * those back to the first, so "abc" is processed as c, b, a. Each character picks one bucket
     * and adds (y & 3) + 1 to it. y is set once before the loop and not changed in it, so every
     * character adds the same amount: ten characters with y & 3 equal to 2 sum to 30. Empty or
     * null input gives all zeros.
     */
    public int[] bucketCountsOfString(String data) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x9948FA;
        int z = 10045690;
        String s = (data == null) ? "" : data;
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            int t = x + (Integer.rotateLeft(z, x & 31) - z * z);
            int w = t ^ t + c + (t - seed);

            // Four rounds; w is rewritten unless w ^ y equals z, in which case z moves instead.
            for (int j = 4; j > 0; j--) {
                if ((w ^ y) != z) {
                    w -= w * c - (Integer.highestOneBit(c) ^ w);
                } else {
                    z += (Integer.highestOneBit(j - 1) ^ w) - (Integer.reverse(w) ^ w);
                }
            }

            // x is rebuilt from y and the character's low five bits, not from its old value.
            x = y << (c & 31);
            // Clearing the sign bit keeps the remainder in 0 to 4; Java's % keeps the dividend's
            // sign, so -7 would give -2 and index outside the array.
            int bucket = (Integer.rotateLeft(z, 4) - y ^ x) & 0x7FFFFFFF;
            bucket = bucket % 5;
            buckets[bucket] = buckets[bucket] + ((y & 3) + 1);
        }

        return buckets;
    }

    /**
     * Produces min(32, in.length) scrambled bytes, or an empty array for null, keyed by k ^ seed;
     * bytes past 32 are dropped. Each input byte changes the running a, b and key, so an output
     * byte depends on every earlier input byte as well as its own.
     */
    public byte[] scrambleBytes(byte[] in, int k) {
        int key = k ^ seed;
        int a = 10045880;
        int b = Integer.reverse(key) ^ 0x9949B8;
        int maxLen = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[maxLen];

        for (int i = 0; i < maxLen; i++) {
            // Fresh two-slot scratch array per byte, summed into acc below.
            int[] tmp = new int[2];

            // Java bytes are signed, so values of 0x80 and above enter the arithmetic as -128 to
            // -1.
            byte v = in[i];
            int acc = a - (((seed | key) ^ key & 0x16F) + (b + a) * 15);
            // Parses as (b - rotateLeft(b, key & 31)) ^ (reverse(key) ^ key ^ ((key + v) * 517)).
            b = b - Integer.rotateLeft(b, key & 31) ^ (Integer.reverse(key) ^ key ^ (key + v) * 517);
            key += Integer.highestOneBit(acc) ^ b;
            tmp[0] = b + key;
            tmp[1] = key - b;

            for (int j = 0; j < 2; j++) {
                acc += tmp[j] + b;
            }

            // Runs once with k2 = 1, so the test is key + key < 0, true when the doubled key is
            // negative after wrapping; Java forbids a local named k here because the parameter
            // already uses that name.
            for (int k2 = 1; k2 > 0; k2--) {
                if (key + key < k2 - 1) {
                    b += b >>> (b & 31);
                } else {
                    b ^= seed ^ b ^ ((key | b) ^ key & 0x2B2);
                }
            }

            a = acc + (v + b);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 25) + b ^ key);
        }

        return out;
    }

    /**
     * Builds up to 32 mixed ints from arr and sorts those, not the input. Each out[i] comes from
     * arr[i] and the running a, b and tmp, so the returned values are not the elements passed in,
     * and arr is only read. descending chooses the order; a null array gives an empty result.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int n;
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x994A7E;
        int tmp = 10046078;

        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a = a ^ Integer.lowestOneBit(v) ^ tmp + b * b;
            // a - a is zero, so tmp becomes b * a + (a + a).
            tmp = b * a + (a + a) ^ a - a;
            b = (seed + tmp) * 297 - (b + a) * 243;

            if ((tmp ^ a) <= a) {
                tmp = (tmp * tmp ^ tmp) + (((a | a) ^ a & 0xC) + v * b);
            } else {
                b += Integer.rotateLeft(tmp, tmp & 31) + Integer.rotateLeft(b, a & 31);
            }

            // Parses as (rotateLeft(tmp, 9) + b) ^ a.
            out[i] = Integer.rotateLeft(tmp, 9) + b ^ a;
        }

        // insertion sort
        for (int j = 1; j < n; j++) {
            // Each key moves left past larger elements, or smaller ones when descending. For [5,
            // 2, 9] ascending, j = 1 shifts 5 right and stores 2 at index 0, giving [2, 5, 9]; j =
            // 2 stops at once because 5 > 9 is false.
            int key = out[j];
            int k;
            // Strict comparisons stop at equal values, and k can reach -1, so out[k + 1] writes
            // index 0 when key belongs first.
            for (k = j - 1; k >= 0 && (descending ? out[k] < key : out[k] > key); k--) {
                out[k + 1] = out[k];
            }
            out[k + 1] = key;
        }

        return out;
    }

    /**
     * Combines p and q with seed into one int. They enter first as p ^ q, so swapping them gives
     * the same m, and p is read again only in case 3.
     */
    public int combineInts(int p, int q) {
        int m = q ^ p ^ seed;
        int n = Integer.reverse(m) ^ 0x9948E2;
        int o = (0x9948E2 | m) ^ 2;
        // & 3 limits modCase to 0 through 3, so one of the first four arms runs.
        int modCase = Integer.rotateRight(m, n & 31) & 3;

        if (modCase == 0) {
            o -= (Integer.bitCount(m) ^ o) + (m << (o & 31));
        } else if (modCase == 1) {
            o = o + m + (o + n);
        } else if (modCase == 2) {
            m += (m + o) * 549;
        } else if (modCase == 3) {
            m ^= p ^ n;
        } else {
            n -= Integer.rotateLeft(n, m & 31) + (m >>> (o & 31));
        }

        // Parses as (seed + n) ^ o.
        int x = seed + n ^ o;
        int y = x + (n + x) * 455;

        for (int loop = 2; loop > 0; loop--) {
            // Two rounds, each choosing how n absorbs y and m; & binds tighter than ^ in the test.
            if (((m | y) ^ m & 0x368) < n) {
                n += n - y;
            } else {
                n = n + m - (y ^ m);
            }
        }

        // The shift of y is arithmetic, and the whole is (rotateLeft(...) + n) ^ m.
        return Integer.rotateLeft(y - (y >> (seed & 31)), 9) + n ^ m;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order, renaming each key as prefix +
     * key + a hex suffix from the running a and b. Values pass through String.valueOf, so a null
     * value becomes "null". Each suffix depends on the entries before it, so reordering src
     * changes the keys. If two renamed keys coincide, the later put replaces the earlier one and
     * the result holds fewer entries.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x994A50;
        int c = 10046032;
        Map<String, String> dst = new LinkedHashMap<String, String>();

        if (src == null) {
            return dst;
        }

        String ns = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below has a string to work
            // on.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // When the shifted c equals the key's hash, a skips this update before the XOR below.
            if (c << (seed & 31) != h) {
                int t = a + ((h | b) ^ b & 0x58 ^ ((a | seed) ^ a & 0x12));
                a = t ^ b * t;
            }

            a ^= Integer.rotateLeft(c, seed & 31);
            // m depends only on seed, so it is the same for every entry.
            int m = (seed | 0x994A50) ^ 0x250;
            b = m - a - (m >>> 16);
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so -1 gives "ffffffff" and 255 gives "ff". With prefix "p_" and key "id", the new
            // key is "p_id" followed by one to eight hex digits.
            String nk = ns + k + Integer.toHexString(Integer.rotateLeft(c, 3) - b ^ a);
            dst.put(nk, String.valueOf(e.getValue()));
        }

        return dst;
    }

    /**
     * Folds up to 32 elements of a, walking from index n - 1 down to 0, into one long; each
     * element runs three conditional rounds on u0 and sets a new v0. The high half of the result
     * comes from u0 and v0, the low half from x.
     */
    public long foldLongs(long[] a) {
        long x = 10045961L;
        int u0 = seed;
        int v0 = Integer.reverse(u0) ^ 0x994A09;
        int n = (a == null) ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            long q = a[n - 1 - i];
            // v0 - v0 is zero, so t starts as u0.
            int t = u0 + (v0 - v0);
            u0 = t - Integer.rotateRight(t, 9);
            // u0 - u0 is zero, so w equals v0.
            int w = u0 - u0 + v0;

            for (int k = 0; k < 3; k++) {
                // The shifted constant wraps for large shifts; when it exceeds u0, u0 is reset to
                // a fixed value instead of being mixed.
                if (10045961 << (seed & 31) > u0) {
                    u0 = 20091922;
                } else {
                    u0 -= Integer.rotateLeft(10045961, seed & 31) + u0 * w;
                }
            }

            v0 = (seed + w) * 267 + w;
        }

        long high = (long) (Integer.rotateLeft(10045961, 19) + v0 ^ u0);
        // Shift binds tighter than ^, so high fills the upper half and the masked x fills the
        // lower 32 bits.
        long outL = high << 32 ^ (x & 0xFFFFFFFFL);

        return outL;
    }

    /**
     * Renames keys like rekeyMap but through mix, u and v, which carry across entries in src's
     * iteration order. Null src gives an empty map, a null prefix counts as empty, null keys or
     * values become "null", and colliding new keys keep the last value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> src, String prefix) {
        int mix = seed;
        int u = Integer.bitCount(mix) ^ 0x99485E;
        int v = 10045534;
        Map<String, String> out = new LinkedHashMap<String, String>();

        if (src == null) {
            return out;
        }

        String ns = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            mix += u;
            // mix + mix wraps, so a large positive mix can fail this test; 1073741824 doubles to
            // -2147483648.
            if (mix + mix >= 4) {
                int m = mix - mix * v;
                // & binds tighter than ^, so the hash h enters only through (u | h) ^ (u & 0x120).
                mix = m ^ ((m + u) * 649 ^ ((u | h) ^ u & 0x120));
            } else {
                u ^= Integer.bitCount(seed) ^ v;
            }

            int t = (u ^ mix) + (mix >>> (mix & 31));
            t = t ^ (Integer.reverseBytes(t) ^ mix ^ seed + t);
            u = (t + t) * 511 + (t ^ Integer.lowestOneBit(t));

            // Runs once; in the first arm, mix -= mix + h leaves mix equal to -h.
            for (int i2 = 1; i2 > 0; i2--) {
                if (mix + v > v) {
                    mix -= mix + h;
                } else {
                    u += mix << (u & 31);
                }
            }

            v -= u ^ v;
            // z mixes v, u and mix into the 32-bit suffix printed in hex below.
            int z = Integer.rotateLeft(v, 7) + u;
            z = z ^ mix;
            String nk = ns + k + Integer.toHexString(z);
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * A third key-renaming variant: s, t and u are mixed with each key's hash, carried to the next
     * entry, and y becomes the hex suffix. Entry order, null handling and collisions behave as in
     * the two methods above.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> src, String prefix) {
        int s = seed;
        int t = 10045819;
        int u = Integer.reverseBytes(s) ^ 0x99497B;
        Map<String, String> res = new LinkedHashMap<String, String>();

        if (src == null) {
            return res;
        }

        String ns = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // The key's hash sets the rotation distance through its low five bits.
            int r = s ^ Integer.rotateRight(s, h & 31);
            u -= (t | u) ^ t & 0x2BB;

            int w = (r + t) * 403 - (t + h) * 107;
            // t, rotated by its own low five bits, is compared signed with the hash; the arm taken
            // decides whether t or u changes.
            if (Integer.rotateLeft(t, t & 31) < h) {
                int z = t - Integer.rotateLeft(w, u & 31);
                t = z ^ (Integer.lowestOneBit(z) ^ w) + z * w;
            } else {
                u = t - u + seed * t;
            }

            // Parses as (w + u + (lowestOneBit(u) ^ u)) ^ (h + t ^ (...)), with + binding tighter
            // than ^.
            s = w + u + (Integer.lowestOneBit(u) ^ u) ^ (h + t ^ ((u | h) ^ u & 0x124));

            int y = Integer.rotateLeft(t, 6) - u ^ s;
            String nk = ns + k + Integer.toHexString(y);
            res.put(nk, String.valueOf(e.getValue()));
        }

        return res;
    }

    /**
     * Counts the first 32 entries of arr under derived keys: the trimmed token, or "" for null,
     * followed by a hex suffix from "0" to "1f". The same token can be counted under several keys.
     * Because no separator is used, "a" with suffix "11" and "a1" with suffix "1" both give "a11"
     * and share a count. The LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x994A36;
        int c = 10046006;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            String t = arr[i];
            // A null token hashes as 0 and is keyed by the empty string below.
            int h = (t == null) ? 0 : t.hashCode();

            // Four derived values are folded into a one after another.
            int[] s = new int[4];
            int w = c + (a * c - (Integer.highestOneBit(b) ^ a)) - a * b;
            s[0] = a * h;
            s[1] = b >> (seed & 31);
            s[2] = (w | a) ^ w & 0x1D8;
            s[3] = Integer.rotateLeft(w, w & 31);

            for (int j = 0; j < 4; j++) {
                a += s[j] ^ b;
            }

            c = (h + b) * 887 - b * b;
            b += seed + c;
            a = (a | c) ^ c & 0x199;

            // & 31 yields 0 to 31, printed as one or two hex digits.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 23) - b ^ a) & 31);
            Integer prev = m.get(key);
            // A first sighting stores 1; later ones add one to the stored Integer.
            m.put(key, prev == null ? 1 : (prev + 1));
        }

        return m;
    }

    /**
     * Takes the first 64 characters of src in reverse order and cuts them into pieces of varying
     * length. After each character is appended, the piece closes when the low three bits of z are
     * zero. Joining the pieces gives the reversed prefix, so "abc" yields pieces that join to
     * "cba". No piece is empty, and empty or null input gives an empty array.
     */
    public String[] splitStringEvenly(String src) {
        int w = seed;
        int a = 10046317;
        int b = Integer.reverseBytes(w) ^ 0x994B6D;
        String in = (src == null) ? "" : src;
        int n = Math.min(in.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // n - 1 - i walks from the last kept character back to index 0.
            char c = in.charAt(n - 1 - i);

            int t = (w + a) * 551 - w * b;
            int r = Integer.reverse(c) ^ t ^ a;
            w = t + (r ^ c ^ ((r | c) ^ r & 0x3E));
            b ^= Integer.rotateLeft(b, seed & 31);
            a = r - (Integer.bitCount(seed) ^ w);

            int shift = b & 31;
            // & 3 keeps sw in 0 to 3, matching the four arms below.
            int sw = Integer.rotateLeft(w, shift) & 3;
            if (sw == 0) {
                a -= seed * a + (a + a) * 199;
            } else if (sw == 1) {
                w += b - b;
            } else if (sw == 2) {
                a ^= b + w ^ a >>> (a & 31);
            } else {
                b -= b >> shift;
            }

            for (int k = 0; k < 3; k++) {
                a += (a | seed) ^ a & 0x140 ^ (w ^ c);
                b -= Integer.rotateLeft(b, seed & 31) ^ a * w;
            }

            buf.append(c);
            int z = Integer.rotateLeft(a, 7) + b ^ w;

            // The character just appended stays in the piece being closed.
            if ((z & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Keeps the trailing piece that no cut closed.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Runs v through a new HashMixer's mixHash first, then mixes that result with seed in a fixed
     * sequence; v enters only through hv.
     */
    public int mixValueWithHelper(int v) {
        HashMixer helper = new HashMixer();
        int hv = helper.mixHash(v);

        int a = seed ^ hv;
        int b = Integer.reverseBytes(a) ^ 0x994A77;
        int c = 10046071;

        for (int i = 0; i < 3; i++) {
            // Three rounds of c ^= b * c with b fixed, so they depend only on b and the starting
            // c.
            c ^= b * c;
        }

        // Parses as c - (((hv | a) ^ (a & 0x2F2)) ^ (b >>> (hv & 31))).
        int d = c - ((hv | a) ^ a & 0x2F2 ^ b >>> (hv & 31));

        for (int j = 2; j > 0; j--) {
            // Two rounds; when (b ^ a) >= d, b becomes d ^ a, otherwise masked bits are taken off
            // b.
            if ((b ^ a) >= d) {
                b = d ^ a;
            } else {
                b -= (b | d) ^ b & 0x354;
            }
        }

        int e = a + (a >> (a & 31)) + ((Integer.highestOneBit(b) ^ b) - (seed + b));

        return Integer.rotateLeft(d, 31) - b ^ e;
    }

    /**
     * Takes the first 64 characters of s in reverse and splits them into pieces that join back to
     * that reversed prefix. Character values never enter t, u, v or the cut test, so cut positions
     * depend only on seed and how many characters have been read: "ab" and "xy" split at the same
     * places. Empty or null input gives an empty list, and no piece is empty.
     */
    public List<String> splitWords(String s) {
        int t = seed;
        int u = Integer.reverse(t) ^ 0x9949E8;
        int v = 10045928;
        String input = (s == null) ? "" : s;
        int limit = Math.min(input.length(), 64);

        List<String> words = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);

            int shift = u & 31;
            int rotated = Integer.rotateRight(u, shift);
            int d = u - (Integer.rotateLeft(u, shift) ^ rotated);
            int e;

            // t * v wraps, so the sign of the wrapped product decides whether e comes from d or
            // from v and t.
            if (t * v >= v) {
                e = t + Integer.rotateLeft(d, v & 31);
                v += d << (e & 31);
            } else {
                e = t - (v + t);
            }

            int f = d - (Integer.bitCount(seed) ^ e ^ seed * d);

            // Four rounds of f += (v + f) * 99 with v fixed.
            for (int r = 0; r < 4; r++) {
                f += (v + f) * 99;
            }

            u = f + (e + v);
            int g = e + (u ^ v);
            t = g + (g + u);

            buf.append(c);
            int y = Integer.rotateLeft(v, 15) ^ t ^ u;
            y = y & 3;

            // Zero low two bits close the piece after the character just appended.
            if (y == 0) {
                words.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            words.add(buf.toString());
        }
        return words;
    }

    /**
     * Returns min(64, max(0, count)) longs, each from a four-round loop; count also seeds u
     * through seed ^ count, so it changes every value, not just the length.
     */
    public List<Long> generateLongsAlt(int count) {
        int t = 10046126;
        int u = seed ^ count;
        Integer.reverseBytes(u);
        List<Long> out = new ArrayList<Long>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int w = u + u;
            for (int k = 0; k < 4; k++) {
                // u * w wraps; the first arm reverses u's bits, and the second rebuilds w from k
                // and t.
                if (u * w > t) {
                    u = Integer.reverse(u) ^ t;
                } else {
                    w = (Integer.reverse(k) ^ t) - (t + k) * 411;
                }
            }

            // Parses as w ^ (rotateRight(w, w & 31) - (t + u) * 593).
            int x = w ^ Integer.rotateRight(w, w & 31) - (t + u) * 593;
            int y = u - t + u * seed;
            int mix;

            if (y >> (y & 31) == u) {
                mix = x - ((x ^ seed) + Integer.rotateLeft(x, seed & 31)) ^ u - u;
            } else {
                mix = x & 0x27E ^ (x | u);
            }

            // t and u carry into the next value, so each long depends on all earlier ones.
            t = y ^ Integer.rotateRight(u, mix & 31);
            long high = ((long) (u ^ Integer.rotateLeft(t, 18) - (mix ^ mix * t + (mix ^ t)))) << 32;
            // Masking stops a negative t from sign-extending into the upper half, which holds the
            // mix of u, t and mix.
            long low = ((long) t) & 0xFFFFFFFFL;
            out.add(Long.valueOf(high ^ low));
        }

        return out;
    }

    /**
     * Takes the first 64 characters of s in reverse and splits them into pieces that join back to
     * that reversed prefix; a piece closes when bit 2 of m is clear. Empty or null input gives an
     * empty list, and no piece is empty.
     */
    public List<String> splitChunks(String s) {
        int t = seed;
        int u = Integer.bitCount(t) ^ 0x99491C;
        int v = 10045724;
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);

            // Compound assignment applies after the whole right side, so this is t = t + ((t + t)
            // ^ rotateRight(v, seed & 31)).
            t += t + t ^ Integer.rotateRight(v, seed & 31);

            if (u - seed == t) {
                v ^= (v | u) ^ v & 0x1B1;
            } else {
                v = t + u;
            }

            // The character enters twice, once through v ^ c and once added to t.
            int w = u + (v + v ^ (v ^ c)) + (Integer.rotateLeft(v, t & 31) ^ t + c);
            u = w + ((w ^ v) - (Integer.highestOneBit(c) ^ t));

            buf.append(c);
            int m = Integer.rotateLeft(v, 8) + u ^ t;

            if ((m & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }

        return chunks;
    }

    /**
     * Counts the first 32 entries of items like countTokens: the trimmed string, or "" for null,
     * plus a hex suffix from "0" to "1f" from the running a and b. The same string can land under
     * several keys, and with no separator, different strings can share one.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int b = seed;
        int a = Integer.reverseBytes(b) ^ 0x994AD1;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();

            // Compares a, less the fixed constant, with b to choose which register takes the hash.
            if (a - 10046161 != b) {
                int w = seed + b + (a ^ 0x994AD1);
                a = Integer.rotateLeft(10046161, h & 31) ^ b - w;
            } else {
                b += (0x994AD1 | h) ^ 0x2D0;
            }

            // Subtracting 0 - x adds x, so a grows by b times the constant.
            a -= 0 - b * 10046161;
            b = b + ((Integer.reverse(h) ^ a) + (b - b)) ^ (Integer.rotateLeft(a, a & 31) ^ (a ^ 0x994AD1));
            int y = Integer.rotateLeft(10046161, 29) ^ b ^ a;

            // y & 31 gives 0 to 31, printed as "0" to "1f".
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString(y & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : (prev + 1));
        }

        return m;
    }

    /**
     * Maps each of the first 64 characters of str to one output character, so the output length is
     * min(length, 64). Each output is (y & 63) + 32, from ' ' (32) to '_' (95): a y & 63 of 0
     * gives a space and 63 gives '_'. a, b and k carry between positions, so each output also
     * depends on earlier characters.
     */
    public String encodeString(String str) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x994A5F;
        int k = 10046047;
        String s = (str == null) ? "" : str;
        int ln = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ln; i++) {
            char ch = s.charAt(i);

            int t = b + a * b;
            // k * t wraps, and the sign of the product picks whether k or a absorbs t.
            if (k * t >= k) {
                int u = k - (t - k + (Integer.highestOneBit(ch) ^ k));
                k = u ^ seed + u;
            } else {
                a -= t + k;
            }

            for (int j = 0; j < 3; j++) {
                // Three xorshift rounds at distance k & 31; a distance of 0 XORs a with itself and
                // leaves it zero.
                a ^= a >>> (k & 31);
            }

            k += a;
            // ch enters through (k | ch) ^ (k & 0xAE); & binds tighter than ^.
            b = ((k | ch) ^ k & 0xAE) + ((a | k) ^ a & 0x9B);

            int y = Integer.rotateLeft(k, 8) + b ^ a;
            char out = (char) ((y & 63) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Folds up to 32 longs, front to back, into one long. Each element is first squeezed to an int
     * x by XORing its two halves, and x then steers the update of a, b and c. The upper half of
     * the result mixes c, a and b; the lower half is c.
     */
    public long foldLongsAlt(long[] input) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 10045894;
        b = b ^ 0x9949C6;
        int len = (input == null) ? 0 : Math.min(input.length, 32);

        for (int idx = 0; idx < len; idx++) {
            long v = input[idx];
            // XOR of the upper and lower 32 bits, so 0x0000000100000002 gives x = 3.
            int x = (int) (v ^ (v >>> 32));

            int t = b - (seed ^ a);
            int w = c ^ ((a | t) ^ a & 0x1B);

            // Rotating a by x's low five bits and masking to 0 to 3 selects one of four updates.
            int sw = Integer.rotateLeft(a, x & 31) & 3;
            if (sw == 0) {
                w += (w + x) * 593;
            } else if (sw == 1) {
                w = w * t ^ t - w;
            } else if (sw == 2) {
                t = (t + w) * 859 - (a + a) * 287;
            } else {
                a = (a ^ Integer.reverseBytes(a)) - (t ^ x);
            }

            int shift = a & 31;
            Integer.rotateRight(w, shift);
            Integer.rotateLeft(t, t & 31);

            for (int k = 0; k < 4; k++) {
            }

            // c carries x into the next element.
            c = w ^ ((a | x) ^ a & 0x13A);
            int rotated = Integer.rotateRight(a, shift);
            // Parses as rotated - ((rotated - x) ^ (rotated * rotated)).
            b = rotated - (rotated - x ^ rotated * rotated);
        }

        int z = Integer.rotateLeft(c, 29) ^ a ^ b;
        long result = ((long) z) << 32;
        long low = ((long) c) & 0xFFFFFFFFL;
        // c is masked so it fills only the lower 32 bits, with z above.
        return result ^ low;
    }

    /**
     * Hashes the first 64 characters of input, last to first, under key ^ seed; empty or null
     * input returns a value from the start registers. Each character sets t, and four inner rounds
     * then either rewrite x or mix z into t.
     */
    public int hashWithSeed(String input, int key) {
        int x = key ^ seed;
        int z = 10045525;
        int m = Integer.bitCount(x) ^ 0x994855;
        String s = (input == null) ? "" : input;

        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            // The m terms cancel in pairs, so t is the character XOR m XOR x.
            int t = m ^ (s.charAt(lim - 1 - i) ^ m ^ (m ^ x));

            for (int k = 0; k < 4; k++) {
                // bitCount(k) is 0, 1, 1, 2 for k = 0 to 3; it is XORed with t before the signed
                // compare against k.
                if ((Integer.bitCount(k) ^ t) > k) {
                    x = Integer.rotateLeft(x, seed & 31) ^ z >>> (seed & 31);
                } else {
                    t ^= Integer.rotateRight(z, z & 31) ^ t + t;
                }
            }

            x += Integer.rotateRight(x, x & 31) ^ (seed ^ x);

            int y = x + t;
            if (y == z) {
                int w = t - (y * 585 + ((t | t) ^ t & 0xB6));
                // w - (w - x) equals x, so this arm sets m to x.
                m = w - (w - x);
            } else {
                m = Integer.rotateRight(x, x & 31) + Integer.rotateRight(x, t & 31);
            }

            // The arithmetic shift of m feeds z, which the next character and the return both
            // read.
            z ^= m >> (x & 31);
        }

        return Integer.rotateLeft(z, 17) - m ^ x;
    }

    /**
     * Hashes one int with seed in a fixed number of steps; n enters through x = seed ^ n, through
     * z, and as the rotation distance in the return.
     */
    public int digestInt(int n) {
        int[] digest = new int[4];
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0x994842;
        int z = 10045506 + n;
        // & binds tighter than ^, so this is x + (((x | seed) ^ (x & 0x15)) - y * z).
        int m = x + (((x | seed) ^ x & 0x15) - y * z);

        digest[0] = m + m;
        digest[1] = z - m;
        digest[2] = m - seed;
        digest[3] = y >>> (m & 31);

        for (int i = 0; i < 4; i++) {
            y = m - seed + (Integer.lowestOneBit(digest[i]) ^ z);
        }

        // rotateRight uses n's low five bits, so n and n + 32 rotate y by the same amount, though
        // they differ in x and z.
        return Integer.rotateLeft(z + Integer.rotateRight(y, n & 31), 2) ^ m ^ y;
    }

    /**
     * Checksums the first 64 characters of input, front to back, under key ^ seed; null or empty
     * input returns a value from the start registers. k1 accumulates each character through
     * reverseBytes, and w uses its low five bits as a rotation distance.
     */
    public int checksumString(String input, int key) {
        int v = key ^ seed;
        int k1 = Integer.bitCount(v) ^ 0x994929;
        int w = 10045737;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = w - ((seed ^ k1) - (Integer.lowestOneBit(v) ^ w));

            for (int j = 0; j < 2; j++) {
            }

            for (int j = 4; j > 0; j--) {
                v = k1 - seed;
                // Four rounds on t; v is set to k1 - seed in each, so it holds that value after
                // the loop.
                t -= (seed + t) * 285 - ((k1 | v) ^ k1 & 0x3AE);
            }

            // Parses as t ^ (rotateRight(k1, k1 & 31) + rotateLeft(v, c & 31)).
            w = t ^ Integer.rotateRight(k1, k1 & 31) + Integer.rotateLeft(v, c & 31);
            // The char widens to an int before reverseBytes, so its low byte moves to the top: 'A'
            // (0x41) becomes 0x41000000, and a char above 0xFF also places its high byte in bits
            // 16 to 23.
            k1 += Integer.reverseBytes(c) ^ v;
        }

        w = Integer.rotateLeft(w, 14) + k1 ^ v;
        return w;
    }

    /**
     * Hashes at most 16 rows of mat and 16 cells per row, row by row. Null rows are skipped, rows
     * may differ in length, and a null or empty matrix returns a value from the start registers.
     * Each cell updates s, q, y and f, and the result packs a mix of f, q and s above f.
     */
    public long hashMatrix(int[][] mat) {
        int s = seed;
        int r = Integer.reverseBytes(s);
        int f = 10045989;
        int q = r ^ 0x994A25;
        int limH = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < limH; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int limW = Math.min(row.length, 16);

            for (int j = 0; j < limW; j++) {
                int b = mat[i][j];
                int y = (s + s) * 555;
                int t = q + b;
                s ^= t;

                for (int k = 0; k < 4; k++) {
                    s += y + b;
                    y -= Integer.rotateLeft(q, seed & 31) - (q ^ y);
                }

                f = y + t;

                // The key is masked to 0 to 3, so one of the four cases runs; it reads seed and q,
                // not the current cell directly.
                switch ((seed + q) * 675 & 3) {
                    case 0:
                        f -= Integer.rotateRight(s, f & 31);
                        break;
                    case 1:
                        q ^= (s + f) * 319 ^ ((f | q) ^ f & 0x39F);
                        break;
                    case 2:
                        s += t;
                        break;
                    case 3:
                        q += (f + s) * 951;
                        break;
                    default:
                        q ^= b * s;
                        break;
                }
            }
        }

        // Parses as (rotateLeft(f, 31) - q) ^ s.
        int combined1 = Integer.rotateLeft(f, 31) - q ^ s;
        long result = ((long) combined1) << 32;
        // Masked so a negative f fills only the lower half.
        long longPart = ((long) f) & 0xFFFFFFFFL;

        return result ^ longPart;
    }

    /**
     * Walks at most 16 rows of m and 16 cells per row, skipping null rows, and updates q, w and c
     * for each cell visited. The result packs a mix of w, q and c above w; a null or empty matrix
     * returns a value from the start registers.
     */
    public long hashMatrixAlt(int[][] m) {
        int q = seed;
        int v = Integer.reverse(q);
        int w = 10046026;
        int c = v ^ 0x994A4A;
        int hLim = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < hLim; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int wLim = Math.min(row.length, 16);

            for (int j = 0; j < wLim; j++) {
                int val = m[i][j];
                q ^= w + c;
                // Parses as ((w | c) ^ (c & 0xA1)) ^ (seed * c).
                w = (w | c) ^ c & 0xA1 ^ seed * c;

                for (int k = 3; k > 0; k--) {
                    if ((w ^ w) >= 9) {
                        w += q - c;
                    } else {
                        c += c * c;
                    }
                }

                c ^= Integer.rotateLeft(q, seed & 31) - ((q | q) ^ q & 0x7E);
            }
        }

        int res = Integer.rotateLeft(w, 28) ^ q ^ c;
        long hi = ((long) res) << 32;
        long lo = ((long) w) & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Emits one character from ' ' to '_' for each of the first 64 characters of s, so the output
     * length is min(length, 64); each is built from a, b and c as they evolve across positions.
     */
    public String encodeStringAlt(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x994AFF;
        int c = 10046207;
        String src = (s == null) ? "" : s;
        int L = Math.min(src.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < L; i++) {
            src.charAt(L - 1 - i);
            int t = a + ((Integer.reverse(seed) ^ b) + (a + b) * 885) - (c - c - seed * b);
            c -= b + c;

            for (int k = 0; k < 4; k++) {
                // Four rounds; c moves unless t rotated by k equals b.
                if (Integer.rotateLeft(t, k & 31) != b) {
                    c -= Integer.rotateRight(t, b & 31);
                } else {
                    b ^= (Integer.reverse(k) ^ c) + (Integer.bitCount(b) ^ t);
                }
            }

            // + binds tighter than ^, so the right side is (t + (...)) ^ ((b >> (b & 31)) + (seed
            // + b)).
            a = t + (((t | t) ^ t & 0x1C8) - ((c | seed) ^ c & 0x1E8)) ^ (b >> (b & 31)) + (seed + b);

            // Masking to 0 to 63 and adding 32 keeps the character between 32 and 95.
            char enc = (char) (((Integer.rotateLeft(c, 13) ^ a ^ b) & 63) + 32);
            sb.append(enc);
        }

        return sb.toString();
    }

    /**
     * Takes the first 64 characters of s in reverse and splits them into pieces that join back to
     * that reversed prefix. A piece closes when y & 5 is zero, that is, when bits 0 and 2 of y are
     * both clear. Empty or null input gives an empty array, and no piece is empty.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int b = 10045468;
        int c = Integer.reverse(a) ^ 0x99481C;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);

            int t = a - (c ^ a);
            // t - t is zero, so u starts equal to t.
            int u = t - (t - t);
            b -= (b | u) ^ b & 0xDD ^ (b ^ u);

            // The character steers here: u ^ ch, compared signed with c, picks whether b or c is
            // rebuilt from it.
            if ((u ^ ch) <= c) {
                b = (u | ch) ^ u & 0x1CF;
                // u ^= u zeroes u.
                u ^= u;
            } else {
                c = (u + ch) * 785;
            }

            for (int k = 0; k < 2; k++) {
                if (c - c >= 7) {
                    u ^= u * b;
                } else {
                    c ^= c - k;
                }
            }

            c ^= Integer.rotateRight(u, c & 31);
            a = u ^ (u >>> (u & 31)) + c * u;

            sb.append(ch);
            int y = Integer.rotateLeft(b, 19) + c ^ a;
            boolean cut = (y & 5) == 0;

            if (cut) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters of input, front to back, under key ^ seed; null or empty
     * input returns a value from the start registers.
     */
    public int hashSeeded(String input, int key) {
        int x = key ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x994890;
        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int m;

            switch ((y ^ y) & 3) {
                case 0:
                    m = x - (Integer.reverseBytes(10045584) ^ 0x994890);
                    break;
                case 1:
                    m = x ^ (y >> (seed & 31));
                    break;
                default:
                    m = Integer.rotateLeft(10045584, x & 31);
                    break;
            }

            // Only the character's lowest set bit enters t, so 'B' (0x42) and 'F' (0x46) give the
            // same t; the character also enters x through the subtraction below.
            int t = m + ((m >> (m & 31)) - (Integer.lowestOneBit(c) ^ y));
            // This update reads only y and constants, so y follows a fixed sequence from its start
            // value.
            y ^= (y | 0x994890) ^ y & 0x2DA ^ 0x99;
            x = t ^ (y ^ 0x994890) - (c + 10045584);
        }

        // Parses as (rotateLeft(...) + y) ^ x.
        y = Integer.rotateLeft(10045584, 14) + y ^ x;

        return y;
    }

    /**
     * Splits the first 64 characters of s, front to back, into pieces that join back to that
     * prefix; a piece closes when bits 0 and 2 of y are both clear. Unlike the reversed splitters
     * above, order is kept, so "abc" gives pieces joining to "abc". Empty or null input gives an
     * empty list, and no piece is empty.
     */
    public List<String> splitChunksAlt(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x994996;
        int c = 10045846;
        String src = (s == null) ? "" : s;
        int L = Math.min(src.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = src.charAt(i);

            int t = a + ((a + ch) * 307 - a * ch);
            int m = (b | c) ^ b & 0x231;

            // m & 3 is 0 to 3, so one of the four cases runs.
            switch (m & 3) {
                case 0:
                    t = c * t - t * seed;
                    break;
                case 1:
                    t += Integer.rotateRight(t, c & 31);
                    break;
                case 2:
                    c -= Integer.highestOneBit(b) ^ b ^ (Integer.reverse(seed) ^ b);
                    break;
                case 3:
                    t -= seed + t ^ c * seed;
                    break;
                default:
                    b -= (c + t) * 613;
                    break;
            }

            // The character enters again through (c | ch) ^ (c & 0x1AF).
            int u = (t + t) * 451 ^ ((c | ch) ^ c & 0x1AF);
            a = u - (c + u) * 533;
            sb.append(ch);
            int y = Integer.rotateLeft(c, 11) + b ^ a;
            boolean cut = (y & 5) == 0;

            if (cut) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks;
    }

    /**
     * Groups up to 32 values of nums, walking from index n - 1 down to 0, into buckets 0 to 12.
     * Each list stores v ^ b for the running b, not v itself. The LinkedHashMap lists buckets in
     * order of first use, so the first key belongs to nums[n - 1]. Null or empty input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int a = seed;
        int c = 10045929;
        int b = Integer.reverseBytes(a) ^ 0x9949E9;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            int t = c + ((seed | c) ^ c & 0x314);

            for (int k = 0; k < 2; k++) {
                // Shifted t is compared with 3; otherwise b is XORed with itself shifted by k,
                // which at k = 0 zeroes b.
                if (t << (a & 31) == 3) {
                    b = Integer.rotateLeft(t, b & 31) ^ a - v;
                } else {
                    b ^= b << (k & 31);
                }
            }

            int u = t + (t - v);
            if ((Integer.reverseBytes(seed) ^ u) != u) {
                b = (b & 0x184 ^ (b | b)) + (a - a);
                int shift = v & 31;
                a -= (b >>> shift) + (u >>> shift);
            } else {
                b += (b >> (seed & 31)) + ((seed | u) ^ u & 0x1F5);
            }

            c = (u + a) * 779;

            // Clearing the sign bit keeps % 13 in 0 to 12; without it a negative value would give
            // a negative key.
            int bucket = ((Integer.rotateLeft(c, 22) - b ^ a) & 0x7FFFFFFF) % 13;
            List<Integer> bucketList = m.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                m.put(bucket, bucketList);
            }
            // Stores v ^ b with b as it stands after this element's updates.
            bucketList.add(Integer.valueOf(v ^ b));
        }

        return m;
    }

    /**
     * Hashes at most 16 rows of g and 16 cells per row, skipping null rows; each cell enters q
     * through reverseBytes, and p, q and r carry across cells. The result places a mix of q, r and
     * p above q.
     */
    public long hashMatrixB(int[][] g) {
        int p = seed;
        int q = 10045416;
        int r = Integer.reverseBytes(p) ^ 0x9947E8;
        int hh = (g == null) ? 0 : Math.min(g.length, 16);

        for (int i = 0; i < hh; i++) {
            int[] rr = g[i];
            if (rr == null) {
                continue;
            }
            int ww = Math.min(rr.length, 16);

            for (int j = 0; j < ww; j++) {
                int zz = g[i][j];
                p ^= r ^ q;
                int t = p + q;
                r = r - ((p + p) * 81 + t) + ((q | q) ^ q & 0x134);
                // reverseBytes moves the cell's low byte to bits 24 to 31, so a cell of 1
                // contributes 0x01000000.
                q -= t + (Integer.reverseBytes(zz) ^ r);

                // Three rounds with loop counting down; the second arm adds loop - 1, which is 2,
                // 1 and 0 in turn.
                int loop = 3;
                while (loop > 0) {
                    if ((Integer.bitCount(r) ^ r) != r) {
                        q = (Integer.reverse(r) ^ q) - (q + r);
                    } else {
                        r = (r | q) ^ q & 0x12C ^ p + (loop - 1);
                    }
                    loop--;
                }
            }
        }

        int out = Integer.rotateLeft(q, 11) + r ^ p;
        // Shift binds tighter than ^; q is promoted to long and masked, so only its 32 bits fill
        // the lower half.
        return ((long) out) << 32 ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Walks at most 16 rows of arr and 16 cells per row, skipping null rows, and updates h3 and h4
     * once per cell visited. The result places a mix of h3, h4 and h1 above h3.
     */
    public long hashMatrixC(int[][] arr) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1);
        int h3 = 10045529;
        int h4 = h2 ^ 0x994859;

        int rows = arr == null ? 0 : Math.min(arr.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] r = arr[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);

            for (int j = 0; j < cols; j++) {
                int val = arr[i][j];

                for (int m = 3; m > 0; m--) {
                    // Each pass overwrites h3; the last has m = 1 and distance 0, so h3 leaves the
                    // loop equal to h4.
                    h3 = Integer.rotateLeft(h4, m - 1 & 31);
                }

                h3 += ((h1 | h3) ^ h1 & 0x6B) - ((h4 | h4) ^ h4 & 0x292);
                // Unsigned shift of h3 and signed shift of h1, both by seed & 31.
                h4 = h4 - (h3 >>> (seed & 31)) - (h1 >> (seed & 31));
            }
        }

        int out = Integer.rotateLeft(h3, 17) - h4 ^ h1;
        // & binds tighter than ^, so the mask applies to h3 alone and h3 fills the lower half.
        return ((long) out) << 32 ^ ((long) h3) & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 elements of a to as many mixed ints, front to back. k1, k2 and k3 carry across
     * elements, so out[i] also depends on earlier inputs. Null gives an empty array, and a is only
     * read.
     */
    public int[] transformInts(int[] a) {
        int k1 = seed;
        int k2 = Integer.reverseBytes(k1) ^ 0x99491A;
        int k3 = 10045722;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t = k2 - (((k2 | k2) ^ k2 & 0x1C4) - Integer.rotateRight(k1, k2 & 31));
            int u = (seed + t) * 183 - (k3 & 0x1D5 ^ (k3 | k1));
            int w;
            // x steers the branch by comparison with bitCount(k1) ^ k1; in the second arm its low
            // five bits set w's rotation.
            if ((Integer.bitCount(k1) ^ k1) != x) {
                k1 -= u + seed;
                w = (seed + u) * 61;
            } else {
                w = Integer.rotateLeft(u, x & 31);
            }
            int d = u - w;
            // t - t is zero, so k1 becomes (k1 + t) * 873.
            k1 = (k1 + t) * 873 ^ t - t;
            k2 = t - Integer.rotateLeft(k1, seed & 31);
            k3 = k1 + k2 ^ d;
            out[i] = Integer.rotateLeft(k3, 15) - k2 ^ k1;
        }
        return out;
    }

    /**
     * Emits one character from ' ' (32) to '_' (95) for each of the first 64 characters of s,
     * front to back, so the output length is min(length, 64); a, b and c carry between positions.
     */
    public String encodeStringB(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x99482D;
        int c = 10045485;
        String src = (s == null) ? "" : s;
        int L = Math.min(src.length(), 64);

        StringBuilder r = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = src.charAt(i);

            int t = a - c ^ seed * b;
            int u = b + a;
            // ch enters here through (t + ch) * 643, and again as a shift distance in the first
            // arm below.
            c = t - ((t + ch) * 643 - u * 713) - u * 215;
            // bitCount(c) ^ c, compared signed with b, chooses whether c or b is rebuilt.
            if ((Integer.bitCount(c) ^ c) > b) {
                Integer.rotateRight(c, b & 31);
                c = a >>> (ch & 31);
            } else {
                b = (b ^ Integer.reverse(a)) - (a >>> (seed & 31));
            }
            // b -= a - b sets b to 2b - a.
            b -= a - b;

            char ret = (char) ((Integer.rotateLeft(c, 4) ^ a ^ b) & 63);
            // Adding 32 after masking to 0 to 63 gives 32 to 95.
            ret = (char) (ret + 32);
            r.append(ret);
        }

        return r.toString();
    }

    /**
     * Derives two positive longs r1 and r2 from s, t, sig and a, takes their greatest common
     * divisor, and XORs it with an int mix of sig, a and mix. That int is sign-extended when
     * promoted to long, so a negative value flips the upper 32 bits as well.
     */
    public long mixPair(int s, int t) {
        int ss = s ^ t ^ seed;
        int b = 0x9948CE ^ Integer.reverse(ss) ^ ((ss + s) * 995 ^ 0x994840);
        int a = (ss + b) * 867 - (ss - s);

        for (int i = 0; i < 3; i++) {
            b -= (a | b) ^ a & 0x25A;
        }

        // Two rounds, with i = 2 then 1, comparing ss ^ b with 1 and then 0.
        for (int i = 2; i > 0; i--) {
            if ((ss ^ b) != i - 1) {
                b = Integer.rotateRight(ss, seed & 31) + ss * seed;
            } else {
                ss += ((a | a) ^ a & 0x140) + Integer.rotateRight(b, seed & 31);
            }
        }

        int mix = b + (Integer.rotateRight(ss, seed & 31) + (a ^ a));
        int sig = ss ^ (a + s ^ Integer.rotateRight(a, seed & 31));

        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // wrapping; adding sig's low byte and 1 makes r1 at least 1.
        long r1 = Math.abs((long) s) + (sig & 0xFF) + 1L;
        // The same for t with a's low byte, so r2 is at least 1 and the loop below ends.
        long r2 = Math.abs((long) t) + (a & 0xFF) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass replaces (r1, r2) with (r2, r1 % r2) until the remainder is zero, then
            // returns the last nonzero value. For r1 = 12, r2 = 18 the pairs go (18, 12), (12, 6),
            // (6, 0), so prev is 6.
            long prev = r1;
            r1 = r2;
            if (r1 == 0L) {
                return prev ^ (sig ^ Integer.rotateLeft(a, 13) ^ mix);
            }
            r2 = prev % r1;
        }
    }

    /**
     * Combines p and q with seed in a fixed sequence; p ^ q enters first through r, and p alone is
     * read again in the branch test and in the return.
     */
    public int mixPairInt(int p, int q) {
        int r = q ^ p ^ seed;
        int s = Integer.reverse(r) ^ 0x9948A7;
        int t = r - 10045607;
        int u = r * 607 ^ (0x9948A7 ^ t) ^ s;
        int w = t + (u - seed - (Integer.reverseBytes(seed) ^ t));
        int v = (u >>> (u & 31)) + ((u | w) ^ u & 0x237);
        // u + p wraps on overflow, so the signed sum decides whether v is rebuilt.
        if (u + p > v) {
            v = (v ^ (v + u) * 583 + (w - seed)) * u + (u + u) * 221;
        }
        // Parses as (v - p) ^ (rotateLeft(v, 15) + u).
        return v - p ^ Integer.rotateLeft(v, 15) + u;
    }

    /**
     * Another key-renaming variant: each entry's hash l updates u, and the hex suffix mixes u, t
     * and s, all carried across entries in a's iteration order. Null a gives an empty map, a null
     * pfx counts as empty, null keys or values become "null", and colliding new keys keep the last
     * value.
     */
    public Map<String, String> rekeyMapB(Map<String, String> a, String pfx) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x994B15;
        int u = 10046229;
        Map<String, String> r = new LinkedHashMap<String, String>();

        if (a == null) {
            return r;
        }
        String pre = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : a.entrySet()) {
            String k = String.valueOf(e.getKey());
            int l = k.hashCode();

            int w = s - (Integer.bitCount(s) ^ t);

            // Two rounds; the masked t is compared signed with w.
            for (int q = 2; q > 0; q--) {
                if (((t | t) ^ t & 0x27F) <= w) {
                    w = t << (u & 31);
                } else {
                    w -= t;
                }
            }

            // t - t is zero, so s is w shifted left by u & 31.
            s = w << (u & 31) ^ t - t;
            // l * t wraps; this is where the key's hash reaches the suffix.
            u ^= s + t + l * t;

            String newKey = pre + k
                    + Integer.toHexString(Integer.rotateLeft(u, 27) - t ^ s);
            r.put(newKey, String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Sorts up to 32 values of arr, front to back, into keys 0, 1 and 2. The TreeMap returns keys
     * in ascending order whatever order they were first used. Each list stores v ^ b for the
     * running b, not v itself. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int a = seed;
        int b = 0x994B98 ^ Integer.reverse(a);
        int c = 10046360;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> r = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a - (b + v - (c ^ a));
            c = t + v;
            a = Integer.rotateLeft(c, t & 31) ^ seed * c;

            for (int k = 0; k < 3; k++) {
                // Three rounds; c ^ k is compared with 26 to pick which register changes.
                if ((c ^ k) != 26) {
                    b ^= (seed + a) * 75;
                } else {
                    c = (b + a) * 725;
                }
            }

            b += b - a;

            for (int k = 4; k > 0; k--) {
                // a + a >= a holds for non-negative a unless doubling wraps: a = 1073741824
                // doubles to -2147483648, so the else arm runs.
                if (a + a >= a) {
                    a = b - v - a * b;
                } else {
                    c += (a | b) ^ a & 0x3AC;
                }
            }

            // Clearing the sign bit keeps % 3 in 0 to 2.
            int q = ((Integer.rotateLeft(c, 8) ^ a ^ b) & 0x7FFFFFFF) % 3;
            List<Integer> list = r.get(q);
            if (list == null) {
                list = new ArrayList<Integer>();
                r.put(q, list);
            }
            int yy = v ^ b;
            list.add(yy);
        }
        return r;
    }

    /**
     * Returns min(64, max(0, count)) longs; idx runs from n - 1 down to 0, and count also enters s
     * through seed ^ count. Each long places a mix of v, w and s above w, with w and s carried
     * between values.
     */
    public List<Long> generateLongsB(int count) {
        int s = seed ^ count;
        Integer.reverse(s);
        int w = 10046174;
        List<Long> out = new ArrayList<Long>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int u = (w ^ s) + (w - idx);

            for (int j = 1; j > 0; j--) {
                if (((s | u) ^ s & 0xBF) < u) {
                    s ^= Integer.rotateRight(w, s & 31);
                } else {
                    w -= s - u + (Integer.reverse(u) ^ u);
                }
            }

            // u * s & 3 is 0 to 3, and 3 falls to default, which XORs in s * idx.
            switch (u * s & 3) {
                case 0:
                    u = (u ^ w) + (w - u);
                    break;
                case 1:
                    w ^= Integer.highestOneBit(s) ^ s ^ s - u;
                    break;
                case 2:
                    s = Integer.rotateLeft(s, u & 31);
                    break;
                default:
                    w ^= s * idx;
                    break;
            }

            int v = u ^ ((seed | s) ^ s & 0x46) - (idx + s);
            s ^= (v | w) ^ v & 0x25E;

            int finalY = v ^ (Integer.rotateLeft(w, 28) ^ s);
            long high = ((long) finalY) << 32;
            // Masking keeps w's sign from spilling into the upper half.
            long low = ((long) w) & 0xFFFFFFFFL;
            out.add(Long.valueOf(high ^ low));
        }
        return out;
    }

    /**
     * Returns min(32, length) doubles, each arr[i] times a factor from 1 to 128, divided by |b| +
     * 1 for the running b. Factor and divisor are both positive, so each result keeps d's sign:
     * zero stays zero, NaN stays NaN and an infinity stays infinite. The divisor is at least 1,
     * and null gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x994B87;
        int c = 10046343;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] r = new double[n];

        for (int i = 0; i < n; i++) {
            double d = arr[i];
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; 1.0 is
            // 0x3FF0000000000000, so its dd is 0.
            int dd = (int) Double.doubleToLongBits(d);

            for (int j = 0; j < 4; j++) {
                // Four rounds; the masked c is compared with 25, and otherwise a is reset from b
                // rotated by j.
                if (((c | seed) ^ c & 0x24A) == 25) {
                    b += (seed + b) * 909 ^ Integer.rotateLeft(c, dd & 31);
                } else {
                    a = Integer.rotateRight(b, j & 31);
                }
            }

            int shift = c & 31;
            int t = b & 0x236 ^ (b | b) ^ c >>> shift;
            a = Integer.rotateLeft(a, dd & 31) + Integer.rotateLeft(a, t & 31);
            int u = Integer.reverse(dd) ^ a ^ t;
            int w = u + Integer.rotateLeft(u, shift);

            // Parses as (a - dd) & 3, giving 0 to 3, with 2 and 3 going to default.
            switch (a - dd & 3) {
                case 0:
                    a = (w + c) ^ a;
                    break;
                case 1:
                    a = ((a + dd) * 627 + (dd ^ c)) ^ a;
                    break;
                default:
                    c = w - c ^ w * w;
                    break;
            }

            b = w - ((Integer.bitCount(c) ^ c) + (c - a));

            // The masked value plus 1.0 gives 1 to 128, and b is cast to double before Math.abs,
            // so b = -2147483648 divides by 2147483649.0 instead of hitting int overflow.
            r[i] = d * (((Integer.rotateLeft(c, 25) + b ^ a) & 0x7F) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return r;
    }

    /**
     * Emits one character from ' ' to '_' for each of the first 64 characters of s, front to back,
     * so the output length is min(length, 64); a, b and c carry between positions, so each output
     * also depends on earlier characters.
     */
    public String encodeStringC(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x9948C6;
        int c = 10045638;
        String src = (s == null) ? "" : s;
        int L = Math.min(src.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = src.charAt(i);

            // Three rounds: either a ^= a << (seed & 31), or c -= a - b, since b - b is zero.
            for (int j = 3; j > 0; j--) {
                if (((a | b) ^ a & 0x3F) <= a) {
                    a ^= a << (seed & 31);
                } else {
                    c -= a - b ^ b - b;
                }
            }

            int t = a - ((c + ch) * 631 - (c - c));
            int u = t ^ (Integer.rotateLeft(t, b & 31) ^ ((c | c) ^ c & 0x21B));
            b = (c + u) * 399;
            int w = u + ((c >> (ch & 31)) - ((ch | u) ^ u & 0x1E6));
            Integer.rotateLeft(b, seed & 31);

            for (int k = 0; k < 3; k++) {
                // Three rounds of c ^= w * c with w fixed.
                c ^= w * c;
            }

            a = c * c + ((seed | b) ^ b & 0x1A4);

            char enc = (char) (((Integer.rotateLeft(c, 4) ^ a ^ b) & 63) + 32);
            out.append(enc);
        }

        return out.toString();
    }

    /**
     * Counts the first 64 characters of s, front to back, into 13 buckets. Each character adds (b
     * & 3) + 1, from 1 to 4, to the bucket chosen by h, so the counts sum to between n and 4n.
     * Empty or null input gives all zeros.
     */
    public int[] bucketChars(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x9949E7;
        int c = 10045927;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] bc = new int[13];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // b -= c - b sets b to 2b - c.
            b -= c - b;

            for (int k = 3; k > 0; k--) {
                c -= a + a - (b ^ a);
                a ^= c ^ c;
            }

            int u = a + ((c ^ seed) - Integer.rotateLeft(b, seed & 31));
            int shift = u & 31;
            if (Integer.rotateRight(c, shift) >= b) {
                a = u ^ Integer.rotateLeft(b, shift);
                c = (b + a) * 543;
            } else {
                // Only ch & 31 counts as the shift distance, and c shifts arithmetically.
                a = (c >> (ch & 31)) - (b << (b & 31));
            }

            c += Integer.rotateLeft(c, b & 31) + (b ^ a);

            int h = Integer.rotateLeft(c, 4) + b ^ a;
            // Clearing the sign bit keeps % 13 in 0 to 12.
            int bn = (h & 0x7fffffff) % 13;
            // b is read after this character's updates, so the weight can differ from character to
            // character.
            bc[bn] = bc[bn] + ((b & 3) + 1);
        }
        return bc;
    }
}
