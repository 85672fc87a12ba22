/*
 * Deterministic bit-mixing routines turn ints, strings, long and byte arrays, int matrices and
 * string maps into hashes, packed 64-bit values, byte arrays, bucket maps, character counts and
 * string splits. Every method seeds its own local state from the public salt field, a fixed
 * constant and its arguments. Most methods then walk a bounded prefix of the input (32 array
 * elements, 64 characters or list entries, 16 rows by 16 columns), carrying that state from one
 * element to the next. The methods do not call one another; salt is the only field they read, and
 * none of them assigns it, so changing salt between calls changes their results. digestInt also
 * passes its argument through HashMixer5.mixBits, and null arrays, strings and maps are treated
 * like empty ones.
 */
package app.hash148;

import app.hash82.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer15 {

    /**
     * Every method mixes this value into its starting state. Because the field is public and
     * writable, callers that change it between calls get different hashes, buckets, splits and
     * byte streams for the same input.
     */
    public int salt = 583586;
    public final long tag;

    /**
     * Every instance starts with the same salt and tag, so two fresh instances give equal results
     * for equal arguments in every method except digestInt, whose result also passes through
     * HashMixer5.
     */
    public HashMixer15() {
        this.tag = 937269308L;
    }

    /**
     * Single-int mixer with no loop: t is value XOR salt, one branch decides whether c or x is
     * replaced, and the final expression folds t, x, c and the derived y and z together with
     * wrapping int arithmetic.
     */
    public int mixInt(int value) {
        int t = value ^ salt;
        int bits = Integer.bitCount(t);
        int x = 937270048;
        int c = bits ^ 0x37dd9b20;
        // The shift amount is t's own low five bits. When those bits are zero the left side is t
        // itself and can be negative; otherwise the unsigned shift makes it non-negative. The
        // comparison with c is signed.
        if ((t >>> (t & 0x1F)) < c) {
            c = t - salt;
        } else {
            x = 937270048 - (Integer.rotateLeft(937270048, salt & 0x1F) + t);
        }
        // Additive operators bind tighter than XOR, so this parses as t ^ ((x - t) + (x - x));
        // adding parentheses to match a left-to-right reading would change every result.
        int y = t ^ x - t + (x - x);
        int z = x ^ c * x;
        return y + ((c ^ salt) - (salt + y)) ^ ((c | c) ^ c & 0x277) + Integer.rotateLeft(c, z & 0x1F)
                ^ Integer.rotateLeft(z, 6) - c;
    }

    /**
     * Walks up to the first 32 values, last to first, and sorts each into one of 14 buckets keyed
     * 0 to 13. The TreeMap returns keys in ascending order and holds only buckets that received a
     * value; each list keeps processing order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int c = Integer.bitCount(salt) ^ 0x37dd9b2a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i reads the capped prefix backwards, so with 40 inputs element 31 is
            // handled first and elements 32 to 39 are never read.
            int v = values[n - 1 - i];
            int p = (c & 0x17 ^ (c | c)) - (salt >>> (v & 0x1F));
            int q = p - salt * p;
            int r = q - ((salt ^ q) - (Integer.highestOneBit(v) ^ q));
            // The branch writes c, and c carries into the next element's p, so the bucket of each
            // value depends on all values processed before it.
            if ((r ^ salt) > 937270058) {
                c = r - 710636772;
            } else {
                c = r ^ 0xaf7e1482;
            }
            // Masking with 0x7FFFFFFF clears the sign bit before the remainder, keeping the key in
            // 0..13. For example a mixed value of -1 masks to 2147483647, and 2147483647 % 14 is
            // 1.
            int bucket = ((Integer.rotateLeft(937270058, 5) + c ^ salt) & 0x7FFFFFFF) % 14;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            // The list stores v XOR c using this iteration's c, not the original element, so the
            // input value can only be recovered if that c is known.
            bucketList.add(v ^ c);
        }
        return map;
    }

    /**
     * Hashes up to the first 64 characters, processed from the 64th back to the first. seed is
     * XORed with salt, so the same text gives different results for different seeds, and null
     * hashes the same as the empty string.
     */
    public int hashString(String input, int seed) {
        int h = seed ^ salt;
        int bits = Integer.bitCount(h);
        int x = 937270210;
        int k = bits ^ 0x37dd9bc2;
        String s = input == null ? "" : input;
        int m = Math.min(s.length(), 64);
        for (int j = 0; j < m; j++) {
            char c = s.charAt(m - 1 - j);
            x = x - ((k - h) ^ (k - k));
            k = x - salt;
            // Three rounds per character update h and k; the shift on k uses salt's low five bits,
            // so it is fixed for the whole call.
            for (int p = 0; p < 3; ++p) {
                h += (Integer.lowestOneBit(h) ^ h) - (x + k);
                k ^= k << (salt & 0x1F) ^ (k ^ salt);
            }
            // The character enters only here, added to k and multiplied by 901; overflow wraps
            // silently, as in all int arithmetic in this class.
            h = h - ((c + k) * 901);
        }
        // Parses as (rotateLeft(x, 1) + k) ^ h, because + binds tighter than ^.
        return Integer.rotateLeft(x, 1) + k ^ h;
    }

    /**
     * Single-int scrambler: s is salt XOR seed, h starts from the bit-reversed s, two fixed rounds
     * update h, and a final branch chooses how y and h combine before one more rotation.
     */
    public int scramble(int seed) {
        int s = salt ^ seed;
        int h = 0x37dd9a57 ^ Integer.reverse(s);
        int q = Integer.rotateLeft(h, seed & 0x1F) - (seed ^ h);
        int v = s - ((s ^ s) - (h ^ h));
        for (int i = 0; i < 2; ++i) {
            int w = h - (h * h + (v >>> (q & 0x1F)));
            h = w ^ ((q | q) ^ q & 0xE8) - (w - v);
        }
        int g = Integer.reverse(salt) ^ q ^ q;
        int y = g ^ (g ^ v ^ Integer.rotateLeft(h, h & 0x1F));
        int res;
        // The signed comparison decides between a subtracting and an adding finish; the test
        // depends on v and on salt's highest set bit.
        if ((Integer.highestOneBit(salt) ^ v) >= v) {
            res = y - ((y | h) ^ y & 0x364);
        } else {
            res = y + (h >>> (y & 0x1F) ^ (h + h) * 41);
        }
        // Parses as (rotateLeft(res + (v >> (res & 31)), 23) - h) ^ v; the arithmetic shift keeps
        // v's sign bit.
        return Integer.rotateLeft(res + (v >> (res & 0x1F)), 23) - h ^ v;
    }

    /**
     * Folds up to the first 32 longs, in order, into one long. Each element is reduced to 32 bits,
     * mixed into x, stirred into w by four fixed rounds, and then h is updated; x and h carry
     * across elements.
     */
    public long foldLongs(long[] arr) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int x = 937270118;
        int c = bits ^ 0x37dd9b66;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORing the high half into the low half before the int cast keeps both halves in
            // play: for v = 0x0000000100000002L, v >>> 32 is 1 and the cast gives 3.
            int lo = (int) (v ^ (v >>> 32));
            int w = h ^ c >> (salt & 0x1F);
            x = x * x - c * lo;
            int y = 4;
            // The post-decrement test runs the body four times, with y equal to 3, 2, 1 and 0
            // inside.
            while (y-- > 0) {
                int z = w - (x ^ w);
                w = z ^ z - c + (c + c);
            }
            h = w - (x << (lo & 0x1F));
        }
        // The high 32 bits hold (rotateLeft(x, 3) + c) ^ h and the low 32 bits hold x read as
        // unsigned. Shifting by 32 leaves the low half zero, so the XOR just joins the halves:
        // high part -1 and x = 5 give 0xFFFFFFFF00000005L.
        return (long) (Integer.rotateLeft(x, 3) + c ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the result has
     * min(length, 64) characters. Every output character depends on the current character and on
     * state built from all earlier ones.
     */
    public String encodeString(String input) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int x = 937270229;
        int c = bits ^ 0x37dd9bd5;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int v = x - (salt + h ^ (x ^ ch));
            h -= v - ch ^ v << (h & 0x1F);
            // Compares rotated h with the character's code; on a match c is remixed with v's
            // reversed bits, otherwise h is folded with c + h.
            if (Integer.rotateLeft(h, c & 0x1F) == ch) {
                int w = c ^ (ch ^ v ^ (Integer.reverse(v) ^ h));
                c = w ^ Integer.rotateLeft(w, v & 0x1F);
            } else {
                h = h ^ (c + h);
            }
            x = v + ((c + c) * 557
                    - Integer.rotateLeft(h, salt & 0x1F));
            int y = 3;
            // Inside the body y is 2, 1 and 0 in turn, so Integer.highestOneBit(y) is 2, 1 and 0
            // for the three comparisons.
            while (y-- > 0) {
                if ((Integer.highestOneBit(y) ^ c) <= y) {
                    c += (h | h) ^ h & 0x290;
                } else {
                    c ^= (c << (c & 0x1F)) + (Integer.reverseBytes(c) ^ c);
                }
            }
            // The low six bits plus 32 give a code from 32 to 95, so every output character is
            // printable ASCII between the space and the underscore.
            sb.append((char) (((Integer.rotateLeft(x, 6) ^ h ^ c) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one output byte per input byte for up to the first 32 bytes. State in k, x and v
     * starts from key XOR salt and absorbs each input byte, so every output byte depends on all
     * the bytes before it.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int k = key ^ salt;
        int rb = Integer.reverseBytes(k);
        int x = 937269940;
        int v = rb ^ 0x37dd9ab4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int inner = 2;
            // The body runs twice, with inner equal to 1 and then 0, so the highestOneBit term is
            // 1 on the first pass and 0 on the second.
            while (inner-- > 0) {
                // k - v can wrap on overflow, so this signed test does not simply follow the order
                // of k and v.
                if (k - v < 5) {
                    v ^= Integer.lowestOneBit(b) ^ x ^ v * k;
                } else {
                    x ^= Integer.highestOneBit(inner) ^ v ^ ((x | v) ^ x & 0x3E);
                }
            }
            int p = (k ^ x) + (x & 0x9D ^ (x | b));
            v += (k | b) ^ k & 0x1BA;
            int q = k - p ^ p;
            int r = k + (q ^ q ^ q + 1);
            x = q - (r + r + r * q);
            k = r + (b ^ x ^ Integer.rotateRight(r, r & 0x1F));
            // The cast keeps only the low eight bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(x, 1) ^ k ^ v);
        }
        return res;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals target,
     * or -1 if there is none. The scan never stops early, so a later match replaces an earlier
     * one. Elements are compared through the mixed state, not directly.
     */
    public int findIndex(int[] values, int target) {
        int k = salt ^ target;
        int rb = Integer.reverseBytes(k);
        int x = 937269808;
        int v = rb ^ 0x37dd9a30;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int r = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int p = k - (x + salt);
            k = p - (x - v + (Integer.reverseBytes(salt) ^ p));
            int rot = Integer.rotateRight(v, val & 0x1F);
            int t = 2;
            // The do-while body runs twice; salt * k wraps on overflow, so the test depends on the
            // wrapped product.
            do {
                if (salt * k != 10) {
                    x ^= (rot + val) * 437 - rot * k;
                } else {
                    x ^= k;
                }
            } while (--t > 0);
            v = Integer.rotateRight(k, k & 0x1F);
            // A match records i but keeps looping, because later elements still update k, x and v,
            // and their derived values may match too.
            if ((Integer.rotateLeft(x, 28) ^ k ^ v) == target) {
                r = i;
            }
        }
        return r;
    }

    /**
     * Maps up to 32 bytes, in order, into a new array of the same length. k and x carry across
     * bytes, so each output byte depends on the key, salt and every earlier input byte.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int k = key ^ salt;
        int rb = Integer.reverseBytes(k);
        int x = 937269874;
        int v = rb ^ 0x37dd9a72;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int t = 0; t < 2; t++) {
                k -= Integer.rotateRight(x, v & 0x1F);
            }
            v = k ^ k;
            // b is a signed byte, so values from 0x80 to 0xFF enter the arithmetic as negative
            // ints.
            int w = x ^ x - x - (b + x) * 483;
            k += v * v + (salt + k) * 933;
            x = w + ((w | w) ^ w & 0x398) - (Integer.highestOneBit(v) ^ k);
            // Parses as (rotateLeft(x, 6) + v) ^ k; the cast keeps the low eight bits.
            res[i] = (byte) (Integer.rotateLeft(x, 6) + v ^ k);
        }
        return res;
    }

    /**
     * Sorts up to the first 32 values, in order, into buckets 0 to 12. Each value steers x, c and
     * h, which carry into the next element, and the list stores the value XOR c.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] data) {
        int h = salt;
        int rb = Integer.reverseBytes(h);
        int x = 937269400;
        int c = rb ^ 0x37dd9898;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int b = data[i];
            x += (h + h) * 249;
            int t = h - ((h ^ b) + Integer.rotateRight(h, x & 0x1F));
            // Masking with 3 limits the selector to 0..3; the product x * t wraps on overflow
            // before the mask.
            switch (x * t & 3) {
                case 0:
                    t = x >> (t & 0x1F) ^ ((x | x) ^ x & 0x348);
                    break;
                case 1:
                    t += c << (c & 0x1F) ^ Integer.rotateRight(x, t & 0x1F);
                    break;
                case 2:
                    x = (x ^ Integer.reverseBytes(x)) + (salt ^ t);
                    break;
                case 3:
                    c -= salt + c + (t >>> (c & 0x1F));
                    break;
                default:
                    x ^= Integer.rotateLeft(c, t & 0x1F) ^ c - salt;
                    break;
            }
            h = t ^ ((t | t) ^ t & 0x3B2);
            // The sign bit is cleared before the remainder, so keys stay in 0..12 and the TreeMap
            // lists them in ascending order.
            int idx = ((Integer.rotateLeft(x, 5) - c ^ h) & 0x7FFFFFFF) % 13;
            List<Integer> bl = map.get(idx);
            if (bl == null) {
                bl = new ArrayList<>();
                map.put(idx, bl);
            }
            bl.add(b ^ c);
        }
        return map;
    }

    /**
     * Maps up to the first 32 bytes to a same-length array. k takes in each input byte and x and v
     * carry forward, so an output byte depends on all earlier bytes as well as the key and salt.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int k = key ^ salt;
        int rb = Integer.reverseBytes(k);
        int x = 937269578;
        int v = rb ^ 0x37dd994a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t;
            // k ^ k is zero, so this branch runs exactly when v is positive; it also updates v
            // before the shift is taken.
            if ((k ^ k) < v) {
                t = x ^ ((k | k) ^ k & 0x103) + (v + k) * 833;
                v += ((salt | k) ^ k & 0x321) - (v << (t & 0x1F));
            } else {
                t = x & 0x352 ^ (x | x) ^ v >> (salt & 0x1F);
            }
            Integer.bitCount(t);
            // shift is read after the branch may have changed v, and rotates w on the z line.
            int shift = v & 0x1F;
            Integer.rotateLeft(v, b & 0x1F);
            for (int j = 0; j < 4; j++) {
                t ^= (salt | v) ^ v & 0x265;
            }
            int w = k << (k & 0x1F) ^ salt * v;
            int z = t ^ Integer.rotateLeft(w, shift);
            // Parses as w ^ (b + w); this is how the current byte enters the key for the next
            // iteration.
            k = w ^ b + w;
            x = z - (v - k);
            res[i] = (byte) (Integer.rotateLeft(x, 27) - v ^ k);
        }
        return res;
    }

    /**
     * Returns min(64, max(0, count)) longs, so negative counts give an empty list. count is also
     * XORed into the seed, so elements depend on the requested length as well as their position.
     */
    public List<Long> generateLongs(int count) {
        int seed = Integer.reverse(salt ^ count);
        int x = 937269389;
        int l = seed ^ 0x37dd988d;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            int shift = x & 0x1F;
            l -= l >>> shift ^ Integer.rotateLeft(l, shift);
            int z = 3;
            while (z-- > 0) {
                l -= x * l + ((salt | x) ^ x & 0xB0);
            }
            int w = (x + x) * 825
                    - (l * x ^ (Integer.reverseBytes(x)
                            ^ x));
            int m = 2;
            do {
                // Two passes; the signed comparison of the wrapped product (salt + l) * 537 with x
                // chooses which expression is subtracted from x.
                x -= (salt + l) * 537 < x ? (l | k) ^ l & 0x13E ^ x - l : Integer.reverse(w) ^ w;
            } while (--m > 0);
            x = (w >> (x & 0x1F)) - (salt ^ l ^ l >>> (w & 0x1F));
            // Packs (rotateLeft(x, 19) - l) ^ w into the high 32 bits and x, unsigned, into the
            // low 32 bits.
            list.add((long) (Integer.rotateLeft(x, 19) - l ^ w) << 32 ^ x & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Mixes the two ints into u, v and m, then returns the greatest common divisor of two positive
     * longs built from them, XORed with a final mix of v, u and m.
     */
    public long combineLongs(int first, int second) {
        int t = first ^ second ^ salt;
        Integer.reverse(t);
        int u = 937270020 + (t << 4) - t;
        int w = Integer.reverseBytes(first) ^ t;
        int v = t + (w ^ u >> (salt & 0x1F));
        int m = (salt + v) * 259;
        int i = 2;
        do {
            if ((Integer.highestOneBit(v) ^ m) < v) {
                u -= first;
            } else {
                v ^= m >>> (u & 0x1F);
            }
        } while (--i > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (v & 0xFF) + 1, which is 1 to 256, makes p and q at least 1, so the remainder loop never
        // divides by zero on entry.
        long p = Math.abs((long) first) + (v & 0xFF) + 1L;
        long q = Math.abs((long) second) + (u & 0xFF) + 1L;
        // Euclid's algorithm on p and q
        while (true) {
            // Trace for p = 12, q = 18: the first pass swaps them (q = 12 % 18 = 12), the next
            // gives p = 12, q = 6, then p = 6, q = 0, and the following pass returns 6 XORed with
            // the mix.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix flips the
                // upper 32 bits of the divisor.
                return prev ^ (v ^ Integer.rotateLeft(u, 21) + m);
            }
            q = prev % p;
        }
    }

    /**
     * Fills 11 counters, one increment per character for up to 64 characters. Each increment is (c
     * & 3) + 1, from 1 to 4, so the counters sum to between n and 4n.
     */
    public int[] countChars(String input) {
        int h = salt;
        int rb = Integer.reverseBytes(h);
        int x = 937269773;
        int c = rb ^ 0x37dd9a0d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            Integer.rotateLeft(x, salt & 0x1F);
            Integer.rotateLeft(c, c & 0x1F);
            for (int j = 0; j < 3; j++) {
                // Three rounds subtract a rotation of x and a shifted c; the shift and rotation
                // amounts use the low five bits of h and salt.
                x -= Integer.rotateRight(x, h & 0x1F) ^ c >> (salt & 0x1F);
            }
            int k = c * x ^ x;
            h = k - k;
            c = c + (c * salt + ((h | k) ^ h & 0x5D)) - ((k + k) * 103 + ((salt | h) ^ h & 0x374));
            x = h ^ c;
            // The slot index is masked non-negative before % 11, so it is always in 0..10. The
            // index and increment come from x, c and h, which advance once per character.
            counts[((Integer.rotateLeft(x, 4) - c ^ h) & 0x7FFFFFFF) % 11] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Emits one character per input character, reading the first 64 from last to first, so the
     * output is built in reverse input order and has min(length, 64) characters.
     */
    public String encodeChars(String input) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int x = 937269814;
        int c = bits ^ 0x37dd9a36;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The selector is the low two bits of c + x; the default arm handles value 3.
            switch ((c + x) & 3) {
                case 0:
                    h += h * ch;
                    break;
                case 1:
                    h -= Integer.lowestOneBit(c) ^ h;
                    break;
                case 2:
                    x = (x ^ Integer.reverse(ch))
                            - Integer.rotateRight(c, salt & 0x1F);
                    break;
                default:
                    c = ((x | ch) ^ x & 0x252) - Integer.rotateLeft(c, salt & 0x1F);
            }
            x ^= salt + c;
            int w = h + (c + c - ((h | h) ^ h & 0x31));
            h = w - (Integer.rotateRight(c, ch & 0x1F) + (salt + w) * 79);
            // Masking to six bits and adding 32 keeps each output character in the printable range
            // 32 to 95.
            sb.append((char) (((Integer.rotateLeft(x, 22) - c ^ h) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to the first 32 longs, last to first, into one long, reducing each element to 32
     * bits by XORing its halves and carrying c and h across elements.
     */
    public long foldLongArray(long[] arr) {
        int h = salt;
        int rev = Integer.reverse(h);
        int x = 937269606;
        int c = rev ^ 0x37dd9966;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int w = h - (c + x - (c ^ h));
            int t;
            // x - lo can wrap, so this signed test is not a plain comparison of x with twice lo.
            if (x - lo < lo) {
                x -= x >>> (c & 0x1F);
                t = w ^ x;
            } else {
                t = w ^ (Integer.reverseBytes(x) ^ c) + (Integer.lowestOneBit(x) ^ w);
            }
            c = c ^ Integer.rotateRight(t, salt & 0x1F);
            h = (t ^ salt ^ (x ^ x)) - (x << (x & 0x1F));
            x = c - c;
        }
        // High 32 bits are (rotateLeft(x, 15) - c) ^ h, low 32 bits are x read as unsigned.
        return (long) (Integer.rotateLeft(x, 15) - c ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters in order. h starts from seed XOR salt, and each character
     * updates c, h and x in turn, so the same text hashes differently under different seeds or
     * salts.
     */
    public int hashChars(String input, int seed) {
        int h = seed ^ salt;
        int bits = Integer.bitCount(h);
        int x = 937269772;
        int c = bits ^ 0x37dd9a0c;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // A new three-slot array is built for each character from the character, c and x, then
            // fed to c in slot order.
            int[] temp = new int[3];
            char ch = s.charAt(i);
            int aux = h - (x ^ x);
            c += c + aux - (aux ^ aux);
            temp[0] = ch ^ x;
            temp[1] = c << (0x1F & salt);
            temp[2] = x - x;
            for (int idx = 0; idx < 3; idx++) {
                c = (temp[idx] + aux) * 563 ^ (Integer.bitCount(x) ^ x);
            }
            int t = aux + (c + c) * 597;
            int u = x - ((salt | t) ^ t & 0xB7);
            h = t - (t >>> (u & 0x1F));
            x = u - c * h;
        }
        // Parses as (rotateLeft(x, 31) - c) ^ h.
        return Integer.rotateLeft(x, 31) - c ^ h;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns per row into one long. Rows may have different
     * lengths; each row is read right to left, and h, x and c carry across every cell.
     */
    public long hashMatrix(int[][] matrix) {
        int h = salt;
        int rb = Integer.reverseBytes(h);
        int x = 937270285;
        int c = rb ^ 0x37dd9c0d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without changing state, so a matrix with a null row hashes
            // like the same matrix with that row removed.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads the capped row from index cols - 1 down to 0; cells past column 16 are
                // never read.
                int v = matrix[i][cols - 1 - j];
                x = x ^ (x - h - (x - x));
                for (int k = 0; k < 4; k++) {
                    int w = x - (Integer.rotateLeft(x, salt & 0x1F) - (h + h));
                    x = w - (c - salt + (salt + c));
                }
                int g = h + (h << (x & 0x1F));
                for (int k = 0; k < 3; k++) {
                    c += (x ^ x) + salt * c;
                }
                h = g - ((v | c) ^ c & 0x102);
                c ^= Integer.rotateRight(h, c & 0x1F);
            }
        }
        // Packs rotateLeft(x, 30) ^ h ^ c into the high 32 bits and x, unsigned, into the low 32
        // bits.
        return (long) (Integer.rotateLeft(x, 30) ^ h ^ c) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Single-int mixer. t is value XOR salt, and u depends only on the number of set bits in t (0
     * to 32), so values whose XOR with salt has the same bit count take the same first branch.
     */
    public int mixValue(int value) {
        int t = value ^ salt;
        int bits = Integer.bitCount(t);
        int x = 937270153;
        int u = bits ^ 0x37dd9b89;
        if ((Integer.reverseBytes(937270153) ^ u) >= u) {
            x = 937270153 + ((937270153 + t) * 747 ^ t - 937270153) + (t - salt);
        } else {
            t = 0xc7092f51 ^ 937270153 + u;
        }
        int k = x - (t << (t & 0x1F));
        int i = 2;
        // Runs twice, with i equal to 2 and then 1, so the equality test compares t - 2 and then t
        // - 1 with 28.
        do {
            if (t - i == 28) {
                t += k + t - u * u;
            } else {
                t = (u | k) ^ u & 0xD7;
            }
        } while (--i > 0);
        int w = t - Integer.rotateLeft(t, salt & 0x1F);
        int z = u + (((w | w) ^ w & 0x2D8) + (Integer.reverse(salt) ^ u));
        return w ^ Integer.rotateLeft(k, 22) ^ z;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. count is XORed into the starting h, and x, c
     * and h carry from each element to the next.
     */
    public List<Long> generateLongList(int count) {
        int h = salt ^ count;
        int bits = Integer.bitCount(h);
        int x = 937269360;
        int c = bits ^ 0x37dd9870;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int w = x + (x + h ^ ((h | c) ^ h & 0x280));
            x = w + (w - h + (Integer.highestOneBit(h) ^ w));
            // The low two bits of h ^ x pick one of four updates; each arm changes only c or only
            // h.
            switch ((h ^ x) & 3) {
                case 0:
                    c ^= (x | i) ^ (x & 0x1CE);
                    break;
                case 1:
                    c = x - salt;
                    break;
                case 2:
                    h = h + (h + x) * 825;
                    break;
                case 3:
                    h ^= salt + h;
                    break;
                default:
                    c ^= (c + c) ^ (x + h);
            }
            c ^= x - salt;
            int y = h - Integer.rotateRight(x, c & 0x1F);
            h = y ^ y + c;
            // Packs rotateLeft(x, 14) ^ h ^ c into the high half and x, unsigned, into the low
            // half.
            out.add((long) (Integer.rotateLeft(x, 14) ^ h ^ c) << 32 ^ x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns each, skipping null rows and reading each row right
     * to left; x, c and h carry across all cells.
     */
    public long hashMatrixLong(int[][] matrix) {
        int h = salt;
        int rb = Integer.reverseBytes(h);
        int x = 937269354;
        int c = rb ^ 0x37dd986a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int p = (c >>> (x & 0x1F))
                        - (Integer.lowestOneBit(v)
                                ^ c);
                int r = v & 0x1F;
                // The rotation amount is the cell's low five bits; case 0 and case 1 update c, and
                // the default arm handles selector values 2 and 3.
                switch (Integer.rotateLeft(p, r) & 3) {
                    case 0:
                        c -= ((x | x) ^ x & 0x223) - c * c;
                        break;
                    case 1:
                        c = c ^ (v ^ x ^ (c * x));
                        break;
                    default:
                        x += Integer.reverseBytes(p) ^ p;
                }
                int w = c + (Integer.rotateLeft(x, p & 0x1F) + (x << r));
                int d = x + x;
                h = p + d * 747;
                c = (w + w) * 893 + d;
                x -= ((c | x) ^ c & 0x175) - (salt + h) * 357;
                for (int k = 0; k < 2; k++) {
                    h -= Integer.bitCount(salt) ^ h;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 25) - c ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints into one. t is first XOR second XOR salt, a switch keyed on first changes
     * u, v or x, and a final branch decides how res is formed.
     */
    public int combineInts(int first, int second) {
        int t = second ^ first ^ salt;
        int rev = Integer.reverse(t);
        int x = 937270158;
        int u = rev ^ 0x37dd9b8e;
        int shiftFirst = first & 0x1F;
        int s = u >>> shiftFirst;
        int shiftU = u & 0x1F;
        int v = t - (s - Integer.rotateRight(u, shiftU));
        // Subtraction modulo 4 depends only on first's low two bits, so first = 0 and first = 4
        // always take the same arm.
        switch ((937270158 - first) & 3) {
            case 0:
                u = 937270158 - u + s;
                break;
            case 1:
                u -= (937270158 + first) * 157;
                break;
            case 2:
                v = u + 937270158 - (v - v);
                break;
            case 3:
                u ^= Integer.rotateLeft(937270158, shiftU) ^ (u ^ u);
                break;
            default:
                x = 937270158 + (v + first - (salt + 937270158) * 923);
        }
        int w = x - (Integer.rotateRight(u, u & 0x1F) ^ Integer.rotateRight(u, v & 0x1F));
        int y = u - v * v;
        int z = v ^ (v + v) * 321 - Integer.rotateRight(w, shiftFirst);
        int res;
        // The signed comparison of z XOR salt with w chooses both the res formula and whether w is
        // remixed first.
        if ((z ^ salt) > w) {
            w ^= (y + salt) * 391;
            res = y - (y - first + (z ^ y));
        } else {
            res = y + (z ^ y);
        }
        // + binds tighter than ^, so the rotated w is added to res before the XORs with z - salt
        // and the masked term.
        return z - salt ^ (z & 0x178 ^ (salt | z)) ^ Integer.rotateLeft(w, 27) + res;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. count is XORed into h, and i is mixed in
     * explicitly, so equal states at different positions still give different elements.
     */
    public List<Long> generateSequence(int count) {
        int h = salt ^ count;
        int bits = Integer.bitCount(h);
        int x = 937269921;
        int c = bits ^ 0x37dd9aa1;
        List<Long> array = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            c ^= (x >>> (h & 0x1F)) - (x + h);
            int w = x ^ salt ^ (c + i) * 867;
            int j = 4;
            // Four passes with j equal to 3, 2, 1, 0 inside, so j & 0x1F is just j and the shift
            // on w is at most 3.
            while (j-- > 0) {
                w ^= (h + i) * 449;
                h = (w >> (j & 0x1F)) + (w + j) * 357;
            }
            x = w + w * w;
            h = (x | c) ^ x & 0x1E6;
            // High 32 bits are (rotateLeft(x, 30) - c) ^ h, low 32 bits are x unsigned.
            array.add((long) (Integer.rotateLeft(x, 30) - c ^ h) << 32 ^ x & 0xFFFFFFFFL);
        }
        return array;
    }

    /**
     * Maps up to the first 32 ints to a same-length array, in order. Each output depends on the
     * current input and on h, x and c carried from earlier elements.
     */
    public int[] mapInts(int[] data) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int x = 937269683;
        int c = bits ^ 0x37dd99b3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] mapped = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int j = 0; j < 3; j++) {
                c += c << (salt & 0x1F) ^ x * c;
            }
            int w = (Integer.reverseBytes(h) ^ c) - (x + x) * 705 ^ c;
            int t = Integer.rotateRight(x, salt & 0x1F) ^ salt * w;
            int y;
            // The signed test on t ^ v picks between a rotation-based y, which also adjusts t, and
            // a masked y.
            if ((t ^ v) <= v) {
                y = w + Integer.rotateLeft(w, v & 0x1F);
                t -= t ^ y ^ (x ^ x);
            } else {
                y = w ^ ((w | x) ^ w & 0x298);
            }
            h = t - v + ((t | x) ^ t & 0x20C);
            x += h - salt;
            c = y - (x ^ h);
            // Parses as (rotateLeft(x, 13) + c) ^ h.
            mapped[i] = Integer.rotateLeft(x, 13) + c ^ h;
        }
        return mapped;
    }

    /**
     * Folds up to the first 32 longs, last to first, into one long. Each element's halves are
     * XORed into w, which steers t, and a four-way switch updates h, t or x.
     */
    public long foldLongsAlt(long[] data) {
        int h = salt;
        int rev = Integer.reverse(h);
        int x = 937270305;
        int c = rev ^ 0x37dd9c21;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long val = data[n - 1 - i];
            int w = (int) (val ^ (val >>> 32));
            int t = (x ^ w) + (h >>> (w & 0x1F));
            x ^= salt * x + (Integer.lowestOneBit(t) ^ h);
            // Parses as (t + x) & 3, since + binds tighter than &.
            switch (t + x & 3) {
                case 0:
                    h ^= x >> (salt & 0x1F) ^ (Integer.highestOneBit(x) ^ h);
                    break;
                case 1:
                    h += Integer.bitCount(salt) ^ t;
                    break;
                case 2:
                    t = t ^ ((h >> (salt & 0x1F)) - (x + x) * 347);
                    break;
                case 3:
                    x = x ^ ((h + x) * 777 + (h << (x & 0x1F)));
                    break;
                default:
                    h -= ((w | h) ^ h & 0x1CD) + Integer.rotateLeft(h, x & 0x1F);
            }
            c = t - h * h;
            h = (x >> (h & 0x1F)) - (c + c);
            int k = 1;
            // The body runs once, with k equal to 0 inside, so the shift on h is zero when that
            // arm is taken.
            while (k-- > 0) {
                if ((Integer.lowestOneBit(c) ^ c) <= x) {
                    x -= (salt ^ x) + (c + x);
                } else {
                    h ^= h >>> (k & 0x1F);
                }
            }
        }
        // High 32 bits are (rotateLeft(x, 26) + c) ^ h, low 32 bits are x unsigned.
        return (long) (Integer.rotateLeft(x, 26) + c ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns, skipping null rows and reading each row right to
     * left; each cell rotates a mix of x and c by its low five bits.
     */
    public long hashMatrixMix(int[][] matrix) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int x = 937269923;
        int c = bits ^ 0x37dd9aa3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int mix = x & 0x5B ^ (x | c);
                h += (c + h) * 275 + Integer.rotateRight(mix, v & 0x1F);
                x = mix + (((salt | h) ^ h & 0x336) + (c + c));
                int k = 2;
                do {
                    // The test is true when c is zero or negative, or when salt's low five bits
                    // are zero; it is false only when c is positive and the shift is non-zero.
                    if (c >>> (salt & 0x1F) >= c) {
                        x -= Integer.rotateLeft(c, salt & 0x1F) + Integer.rotateLeft(c, h & 0x1F);
                    } else {
                        h ^= x >>> (h & 0x1F);
                    }
                } while (--k > 0);
            }
        }
        return (long) (Integer.rotateLeft(x, 5) - c ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Emits one printable character (code 32 to 95) per input character, up to 64. Each character
     * comes from x, c and salt, which advance once per position, so for a fixed salt the output
     * depends on the input's length.
     */
    public String hashToString(String input) {
        int rev = Integer.reverse(salt);
        int x = 937269716;
        int c = rev ^ 0x37dd99d4;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int shift = salt & 0x1F;
            int w = x ^ Integer.rotateLeft(x, shift);
            c ^= Integer.rotateRight(salt, shift);
            int y = w - (salt ^ salt ^ w * w);
            int j = 4;
            while (j-- > 0) {
                int z = c - (c + c);
                // Four passes; z >> (z & 0x1F) is an arithmetic shift, so a negative z stays
                // negative.
                c = z >> (z & 0x1F) ^ (salt + y) * 567;
            }
            x = y - (c + salt) * 743;
            sb.append((char) (((Integer.rotateLeft(x, 31) + c ^ salt) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Fills eight counters, one increment of 1 to 4 per character for up to 64 characters, so the
     * counters sum to between n and 4n.
     */
    public int[] countBuckets(String input) {
        int h = salt;
        int rb = Integer.reverseBytes(h);
        int x = 937269821;
        int c = rb ^ 0x37dd9a3d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h = h ^ (c + h) * 471 ^ c >> (c & 0x1F);
            // The wrapped product is masked to its low two bits, so sel is 0 to 3.
            int sel = (c + salt) * 607 & 3;
            if (sel == 0) {
                Integer.rotateRight(x, salt & 0x1F);
            } else if (sel == 1) {
                x -= (Integer.highestOneBit(c) ^ h) + Integer.rotateLeft(h, h & 0x1F);
            } else if (sel != 2 && sel != 3) {
                h = (Integer.reverseBytes(ch) ^ x) - (h + x);
            }
            c = h << (h & 0x1F) ^ (salt + h ^ (h ^ x));
            // The sign bit is masked off before % 8, keeping the index in 0..7.
            counts[((Integer.rotateLeft(x, 3) + c ^ h) & 0x7FFFFFFF) % 8] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * XORs each of the first 32 bytes with a keystream built only from key and salt, because k
     * never changes and t and v never read the data. Applying the method twice with the same key
     * and salt gives back those bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int k = key ^ salt;
        int v = 0x37dd9b5b ^ Integer.reverse(k);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int w = (k + k) * 69;
            int t = w + (w - salt - ((w | k) ^ w & 0x89));
            int j = 3;
            while (j-- > 0) {
                // Inside the body j is 2, 1 and 0, and the signed test of t ^ k against j decides
                // whether v or t is updated.
                if ((t ^ k) <= j) {
                    v ^= v - t;
                } else {
                    t += (salt + v) * 183 - Integer.rotateRight(t, j & 0x1F);
                }
            }
            out[i] = (byte) (Integer.rotateLeft(t, 22) ^ k ^ v ^ b);
        }
        return out;
    }

    /**
     * Copies every entry, with no cap on size, into a LinkedHashMap that keeps the input's
     * iteration order. Each new key is prefix, original key and a hex mix of per-entry state;
     * values are converted with String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int h = salt;
        int rb = Integer.reverseBytes(h);
        int x = 937270029;
        int c = rb ^ 0x37dd9b0d;
        Map<String, String> map = new LinkedHashMap<>();
        if (input == null) {
            return map;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the key's hashCode feeds
            // the c update.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int w = h + (h + c);
            x = x - salt - (w >> (c & 0x1F));
            int t = 3;
            do {
                c = (w + t) * 905 + (w * w - (c + hash) * 153);
            } while (--t > 0);
            h = w + ((c | x) ^ c & 0x2A1);
            c = c * h - Integer.rotateRight(x, x & 0x1F);
            // Integer.toHexString prints the mix as unsigned hex without leading zeros. If two
            // entries produce the same new key, the later one overwrites the earlier one.
            map.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 12) - c ^ h), String.valueOf(e.getValue()));
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read last to first, into tokens. Joining the tokens in order
     * gives the reverse of that prefix, and an empty or null input gives an empty array.
     */
    public String[] splitReversed(String input) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int x = 937270229;
        int c = bits ^ 0x37dd9bd5;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The three parts are fixed from x, h and c before the loop, so the loop's updates to
            // c do not change later parts.
            int[] parts = {Integer.rotateLeft(x, salt & 0x1F), (x | h) ^ x & 0x2DA, c - salt};
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
                c ^= Integer.rotateRight(x, part & 0x1F) ^ c + part;
            }
            h ^= (Integer.reverseBytes(x) ^ x) - (Integer.bitCount(c) ^ x);
            x ^= c;
            int w = c >> (c & 0x1F);
            c = w + (Integer.rotateLeft(w, h & 0x1F) + (w - x));
            sb.append(ch);
            // A token ends after the current character whenever the low three bits of the mix are
            // zero, so every token has at least one character.
            if ((7 & (Integer.rotateLeft(x, 7) + c ^ h)) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters left after the last split become a final token, so none are lost.
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex suffix.
     * The LinkedHashMap keeps first-seen key order, and null strings count as the empty string.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int x = 937270270;
        int c = bits ^ 0x37dd9bfe;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int hash = str == null ? 0 : str.hashCode();
            // For a positive salt, as set by the constructor, this holds only when x - salt wraps
            // past Integer.MIN_VALUE; for a negative salt it holds unless the subtraction wraps.
            if (x - salt > x) {
                x = x + (Integer.rotateRight(x, x & 0x1F) ^ (x + x) * 471) - (h << (c & 0x1F));
            } else {
                h -= Integer.rotateLeft(x, h & 0x1F) - (x + x);
            }
            int w = c + h * c;
            int y = x - (Integer.rotateLeft(w, w & 0x1F) ^ (salt + w) * 539);
            x = y + (Integer.reverseBytes(y) ^ w ^ (salt ^ h));
            for (int t = 0; t < 3; t++) {
                if (x + x <= h) {
                    w -= Integer.reverse(hash) ^ h;
                } else {
                    h ^= h + t;
                }
            }
            c = w + w * h;
            // The suffix value is masked to 0..31, so Integer.toHexString appends one or two hex
            // digits.
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 10) + c ^ h) & 0x1F);
            Integer cur = map.get(key);
            int count = 1;
            if (cur != null) {
                // A repeated key adds one to its stored count; the first sighting stores 1.
                count = 1 + cur.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces; joining the list gives the
     * reversed prefix, and null or empty input gives an empty list.
     */
    public List<String> splitAtChars(String input) {
        int h = salt;
        int rb = Integer.reverseBytes(h);
        int x = 937269740;
        int c = rb ^ 0x37dd99ec;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(n - 1 - k);
            int[] parts = new int[2];
            x -= (x + h) * 963 ^ x + x;
            int w = h + (h >> 1);
            int y = c ^ (c - c ^ salt * c);
            h = w ^ Integer.rotateRight(y, x & 0x1F) - (Integer.lowestOneBit(salt) ^ w);
            parts[0] = x + y;
            parts[1] = (h + x) * 517;
            for (int t = 0; t < 2; t++) {
                x -= (parts[t] ^ x) - y * x;
            }
            c = y + ((h | h) ^ h & 0x220 ^ y - ch);
            sb.append(ch);
            // A piece ends when bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(x, 4) ^ h ^ c) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Returns min(64, max(0, m)) packed longs. m is XORed into h, and h, x and z carry across
     * elements.
     */
    public List<Long> generateLongsAlt(int m) {
        int h = salt ^ m;
        int rev = Integer.reverse(h);
        int x = 937269567;
        int z = rev ^ 0x37dd993f;
        List<Long> res = new ArrayList<Long>();
        int cnt = Math.min(64, Math.max(0, m));
        for (int i = 0; i < cnt; i++) {
            int w = x - (Integer.rotateLeft(z, salt & 0x1F) ^ (Integer.highestOneBit(salt) ^ h));
            int y = z ^ (h >>> (w & 0x1F)) + (z - z);
            h ^= Integer.rotateRight(h, h & 0x1F);
            Integer.reverse(salt);
            // XORing h with the same y three times leaves h ^ y, since two of the XORs cancel.
            for (int j = 0; j < 3; j++) {
                h ^= y;
            }
            x = w & 0x9D ^ (w | h);
            z = (x + x) * 533 - (y + salt) * 267;
            res.add((long) (Integer.rotateLeft(x, 18) ^ h ^ z) << 32 ^ x & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Counts up to the first 32 strings under trimmed text plus a one- or two-digit hex suffix
     * from a five-bit mix, keeping first-seen order. The suffix depends on state advanced once per
     * element.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int h = salt;
        int c = Integer.reverseBytes(h) ^ 0x37dd9af9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int hash = str == null ? 0 : str.hashCode();
            int w = h ^ c - h;
            int low = Integer.lowestOneBit(937270009) ^ 0x37dd9af9;
            c += low + (0x37dd9af9 ^ salt);
            int y = w + (((w | salt) ^ w & 0xE0) - (937270009 + c));
            h = y + (Integer.rotateRight(937270009, y & 0x1F) + 937270009 * c);
            Integer.rotateLeft(937270009, hash & 0x1F);
            for (int t = 0; t < 3; t++) {
                c = Integer.bitCount(salt) ^ h;
            }
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(937270009, 21) ^ h ^ c) & 0x1F);
            Integer cur = map.get(key);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces, ending a piece when bit 0
     * of the mix is zero. Joining the pieces gives the reversed prefix.
     */
    public List<String> splitByLowBit(String input) {
        int h = salt;
        int rev = Integer.reverse(h);
        int x = 937269864;
        int c = rev ^ 0x37dd9a68;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int w = h + (x - ch ^ ((h | x) ^ h & 0x2A));
            c -= w ^ salt;
            int y = w ^ (Integer.rotateRight(x, salt & 0x1F) ^ c + c);
            // The product wraps on overflow; the test is false when salt is 1 or y is zero, among
            // other wrapped cases.
            if (y * salt != y) {
                y += c - y - (y + c);
                x = c - c;
            } else {
                x ^= x + salt;
            }
            // Parses as (salt + x) & 3, so sel is 0, 1 or 2 and above; the last arm handles both 2
            // and 3.
            int sel = salt + x & 3;
            if (sel == 0) {
                h = y ^ x * ch - (x + x);
            } else if (sel == 1) {
                h = y ^ y;
            } else {
                h = y + c + (x + c);
            }
            seg.append(ch);
            if (((Integer.rotateLeft(x, 1) - c ^ h) & 1) == 0) {
                pieces.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        if (seg.length() > 0) {
            pieces.add(seg.toString());
        }
        return pieces;
    }

    /**
     * Maps up to the first 32 bytes to a same-length array. k, x and v start from key and salt and
     * absorb each byte, so every output byte depends on the earlier ones.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int k = key ^ salt;
        int rev = Integer.reverse(k);
        int x = 937270130;
        int v = rev ^ 0x37dd9b72;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int h = k + ((salt | v) ^ v & 0x272);
            for (int t = 0; t < 2; t++) {
                h ^= Integer.rotateLeft(h, h & 0x1F) + ((x | v) ^ x & 0x209);
            }
            x = h << (v & 0x1F);
            int shift = b & 0x1F;
            int w;
            // The byte's low five bits set the rotation, and the signed comparison picks whether v
            // is remixed with h or w is a rotated v.
            if (Integer.rotateRight(v, shift) > h) {
                v ^= salt ^ h;
                w = h - (v + x - Integer.rotateLeft(x, h & 0x1F));
            } else {
                w = Integer.rotateLeft(v, shift);
            }
            v = (b + w) * 597 - (v - salt);
            int y = w ^ ((v + x) * 743 ^ (Integer.bitCount(v) ^ w));
            k = y + (v + y) * 883;
            res[i] = (byte) (Integer.rotateLeft(x, 19) + v ^ k);
        }
        return res;
    }

    /**
     * Mixes one int by passing it through a fresh HashMixer5's mixBits, XORing with salt and
     * running three rounds on y; the result depends on whatever mixBits returns.
     */
    public int digestInt(int val) {
        HashMixer5 hm = new HashMixer5();
        int mv = hm.mixBits(val);
        int c = salt ^ mv;
        int k2 = Integer.reverseBytes(c) ^ 0x37dd9a9e;
        int j2 = 937269918 - (k2 - mv);
        int y = Integer.rotateRight(c, j2 & 0x1F) - (j2 - c);
        int loop = 3;
        // Runs three times; c + k2 < c is the signed test for whether adding k2 to c moves below
        // c, including wrapped sums.
        do {
            if (c + k2 < c) {
                y -= k2 ^ k2;
            } else {
                y = Integer.rotateLeft(y, k2 & 0x1F) - (y ^ Integer.reverse(salt));
            }
        } while (--loop > 0);
        return Integer.rotateLeft(y, 10) + (k2 + c * k2) ^ c;
    }

    /**
     * Maps up to the first 32 ints through a chained mix, then sorts the mapped values, not the
     * inputs. The result is ascending, or descending when descending is set, and has length
     * min(length, 32).
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = salt;
        int rb = Integer.reverseBytes(h);
        int x = 937270303;
        int c = rb ^ 0x37dd9c1f;
        int nn = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[nn];
        for (int idx = 0; idx < nn; idx++) {
            int v = values[idx];
            int sel = (c ^ c) & 3;
            if (sel == 0) {
                x -= c & 0x328 ^ (c | h);
            } else if (sel == 1) {
                x -= x + v - (c >> (v & 0x1F));
            } else if (sel == 2) {
                h += (c + salt) * 175 + (salt ^ x);
            }
            int w = h ^ Integer.rotateRight(x, x & 0x1F);
            c = x * w;
            h = Integer.rotateRight(w, w & 0x1F) - (w + v) * 621;
            x = h - v;
            out[idx] = Integer.rotateLeft(x, 13) ^ h ^ c;
        }
        // insertion sort, largest first when descending is set
        for (int idx2 = 1; idx2 < nn; idx2++) {
            // Trace for mapped values [3, 1, 2] ascending: 1 moves before 3 to give [1, 3, 2],
            // then 2 moves past 3 and stops after 1, giving [1, 2, 3].
            int cur = out[idx2];
            int cmp;
            // Strict comparisons stop at equal values, so equal entries keep their relative order;
            // n is at most 32, so the quadratic cost stays small.
            for (cmp = idx2 - 1; cmp >= 0 && (descending ? out[cmp] < cur : out[cmp] > cur); cmp--) {
                out[cmp + 1] = out[cmp];
            }
            out[cmp + 1] = cur;
        }
        return out;
    }

    /**
     * Sorts up to the first 32 values, last to first, into buckets 0 to 8, storing each value XOR
     * the current c. x and c carry across elements.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] data) {
        int bits = Integer.bitCount(salt);
        int x = 937269931;
        int c = bits ^ 0x37dd9aab;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int b = data[n - 1 - i];
            int w = x ^ Integer.lowestOneBit(x);
            x = c - w;
            int y = salt + x;
            int shift = c & 0x1F;
            int z = w ^ y + Integer.rotateRight(c, shift);
            int t;
            // The sum wraps on overflow; this arm multiplies the element in, while the other mixes
            // only z and c.
            if (z + salt == 11) {
                t = (c ^ salt) + z * b;
            } else {
                t = z - (z * c - (z >> shift));
            }
            c ^= (salt + c) * 381;
            int r;
            if (x - x != t) {
                r = t + (x + c) * 423;
                x = (Integer.highestOneBit(r) ^ c) - (x & 0xCF ^ (salt | x));
            } else {
                r = (Integer.lowestOneBit(b) ^ c) + (Integer.highestOneBit(t) ^ x);
            }
            // The sign bit is masked off before % 9, keeping keys in 0..8 and in ascending order
            // in the TreeMap.
            int bucket = ((Integer.rotateLeft(x, 14) + c ^ r) & 0x7FFFFFFF) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(b ^ c);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, in order, into tokens, ending a token when bit 2 of the mix
     * is zero. Joining the tokens gives back the prefix, and null or empty input gives an empty
     * array.
     */
    public String[] splitByFlag(String input) {
        int h = salt;
        int rb = Integer.reverseBytes(h);
        int x = 937270052;
        int c = rb ^ 0x37dd9b24;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int w = x - ((c | x) ^ c & 0xE9);
            c = c & 0x249 ^ (c | ch) ^ c - h;
            // Parses as ((w | ch) ^ (w & 0x23B)) >= ch; the branch decides whether h absorbs the
            // character through a multiply or only through salt.
            if (((w | ch) ^ w & 0x23B) >= ch) {
                w ^= Integer.bitCount(c) ^ c;
                h -= (h + ch) * 899 ^ h - salt;
            } else {
                h ^= h - salt;
            }
            x = w + Integer.rotateRight(w, h & 0x1F);
            sb.append(ch);
            if (((Integer.rotateLeft(x, 27) ^ h ^ c) & 4) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Fills seven counters, one increment of 1 to 4 per character, reading the first 64 characters
     * from last to first.
     */
    public int[] countSlots(String input) {
        int h = salt;
        int rb = Integer.reverseBytes(h);
        int x = 937269572;
        int c = rb ^ 0x37dd9944;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            int w;
            // The character's low five bits set how far c is shifted left before the signed
            // comparison with h.
            if (c << (s.charAt(n - 1 - i) & 0x1F) >= h) {
                w = x + salt + (salt + x) * 423;
                x *= h;
            } else {
                w = c - (x + x);
            }
            h = (salt | w) ^ w & 0x35B;
            x += x << (h & 0x1F);
            c = w - (Integer.highestOneBit(w) ^ w);
            int j = 2;
            do {
                x -= salt * x ^ (c + c) * 311;
                h = (h ^ Integer.reverse(h)) + (Integer.reverse(salt) ^ x);
            } while (--j > 0);
            // The index is masked non-negative before % 7, so it stays in 0..6.
            counts[((Integer.rotateLeft(x, 26) + c ^ h) & 0x7FFFFFFF) % 7] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, in order, into pieces; joining them gives back the prefix,
     * and null or empty input gives an empty list.
     */
    public List<String> splitByBit(String input) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int x = 937269974;
        int c = bits ^ 0x37dd9ad6;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int w = h ^ x >> (c & 0x1F);
            int y = x - (salt + x ^ (w + salt) * 251);
            if (Integer.rotateRight(y, w & 0x1F) != w) {
                y += (Integer.highestOneBit(salt) ^ y) - ((c | ch) ^ c & 0x2C3);
                w += c + c + y * y;
            } else {
                c -= c * ch ^ Integer.rotateLeft(y, salt & 0x1F);
            }
            h = (w | y) ^ y & 0x383;
            c ^= y >> (ch & 0x1F);
            x = y + (Integer.reverseBytes(salt) ^ y ^ Integer.rotateLeft(y, c & 0x1F));
            seg.append(ch);
            // Masking with 5 tests bits 0 and 2, so a piece ends only when both are zero in the
            // mix.
            if (((Integer.rotateLeft(x, 29) + c ^ h) & 5) == 0) {
                pieces.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        if (seg.length() > 0) {
            pieces.add(seg.toString());
        }
        return pieces;
    }
}
