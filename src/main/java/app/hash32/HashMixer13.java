/*
 * Deterministic scrambling routines that fold ints, longs, doubles, bytes, strings, matrices or
 * map entries into mixed results, each method starting from the shared seed field plus its own
 * constants. Each method copies seed into locals and walks a capped prefix of its input: 32 array
 * elements, 64 characters, or 16 by 16 matrix cells. Shifting, rotating, multiplying and xoring
 * state carries from one element to the next, so the result for an element depends on the elements
 * processed before it. Results come back as single ints or packed longs, transformed or sorted
 * arrays, modulo buckets, histograms, scaled doubles, renamed map keys, or strings cut at
 * state-dependent points. No method writes seed, so equal inputs on an unchanged instance give
 * equal results, apart from mixViaHelper, which also depends on HashMixer2.
 */
package app.hash32;

import app.hash115.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer13 {
    /**
     * Starting value that each method reads and mixes into its local state; it is public and
     * non-final, so reassigning it between calls changes all later results.
     */
    public int seed;
    public final long fixedKey;

    /**
     * Sets seed to a fixed constant, so two fresh instances give identical outputs for identical
     * inputs until a caller reassigns seed.
     */
    public HashMixer13() {
        this.seed = 396255;
        this.fixedKey = 77055322L;
    }

    /**
     * Maps each of the first 32 values to a mixed int, carrying m and r1 from one element to the
     * next, then reorders the results with a selection sort, so output positions do not line up
     * with input positions. Null input gives an empty array. For example, 40 input values yield 32
     * outputs, and mixed outputs [3, 1, 2] with asc false come back as [1, 2, 3].
     */
    public int[] transformAndSort(final int[] values, final boolean asc) {
        int m = seed;
        int z = 77056302;
        int r1 = Integer.reverseBytes(m) ^ 0x049_7C92E;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] tmp = new int[4];
            int v = values[i];
            // z keeps its starting constant for the whole method, so only the low five bits of r1
            // vary this arithmetic shift.
            m = m + ((z >> (r1 & 31)) - (Integer.reverseBytes(v) ^ m));
            tmp[0] = z + r1;
            tmp[1] = Integer.rotateLeft(z, v & 31);
            tmp[2] = r1 - z;
            tmp[3] = (r1 + m) * 347;
            for (int x : tmp) {
                int q = x;
            }
            // Parsed as (m * z) ^ ((1623799860 + (m - seed) + v) * 979), because * and + bind
            // tighter than ^; any overflow wraps silently.
            r1 = m * z ^ (1623799860 + (m - seed) + v) * 979;
            out[i] = Integer.rotateLeft(z, 6) ^ m ^ r1;
        }
        // selection sort; asc == true puts the largest value first
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the earliest of several equal values as best, so
                // ties are not swapped.
                boolean cond = asc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cond) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Derives r2 and r3 from a, b and seed, then runs Euclid's algorithm on two operands padded so
     * neither can be zero, and returns the gcd xored with a mixed int. Example: with |a| = 0 and
     * r2 & 0xFF = 9, x starts at 10; with b = 8, y starts at 8 + 221 + 1 = 230, and the loop ends
     * with x = 10.
     */
    public long gcdMix(final int a, final int b) {
        int m = a ^ b ^ seed;
        int z = 77055453;

        int r1 = Integer.reverse(m) ^ 0x049_7C5DD;

        // Evaluates as m ^ (z + a), because + binds tighter than ^.
        int mixed = m ^ z + a;
        int s = seed;
        int r2 = mixed - (mixed - s - ((r1 | a) ^ r1 & 0x119));
        int r3 = r1 ^ (r1 >> (s & 31));
        // Two passes; in each pass the ternary picks between a seed-shifted r2 and an xor with
        // seed, and r3 * r3 may overflow before the signed comparison with z.
        for (int i = 2; i > 0; i--) {
            r2 ^= (r3 * r3 >= z) ? ((r2 << (seed & 31)) - ((r2 | 0x049_7C5DD) ^ (r2 & 0x6D))) : (seed ^ r2 ^ (r3 - (i - 1)));
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 keeps x at least 1; y starts at no less than 222, and the loop stops once y reaches
        // 0, leaving the gcd in x.
        long x = (Math.abs((long) a) + (r2 & 0xFF) + 1L);
        long y = (Math.abs((long) b) + (0xDD & 0xFF) + 1L);
        long t;
        while (y != 0) { t = x % y; x = y; y = t; }
        // The int on the right is sign-extended to long before the xor, so a negative mix flips
        // all upper 32 bits of the gcd.
        return x ^ (r2 ^ (Integer.rotateLeft(z, 7) - r3));
    }

    /**
     * Hashes up to the first 64 characters of s under key k into an int, treating null as the
     * empty string; with no characters the loop is skipped and the result depends only on k and
     * seed. Each character updates the accumulators m, r1 and r2, and the branch taken for one
     * character depends on the r2 left by the previous one.
     */
    public int hashString(String s, int k) {
        int m = k ^ seed;
        int z = Integer.reverseBytes(m);

        int r1 = 77056306;
        int r2 = z ^ 0x049_7C932;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Signed test: the first arm runs when xoring with seed makes r2 smaller as a signed
            // int. Otherwise the character feeds r1 through an unsigned shift of ch & 31 bits,
            // where 'a' (97) gives 1.
            if ((seed ^ r2) < r2) {
                int input = r2 - (Integer.reverse(m) ^ m);
                r2 = input + (Integer.rotateRight(input, (input & 31)) + ((seed + input) * 531));
            } else {
                r1 = r1 ^ (Integer.rotateRight(m, (r2 & 31)) + (r1 >>> (ch & 31)));
            }
            for (int j = 0; j < 4; j++) {
                // Reads as (m ^ (m & 0x151)) == j, because & binds tighter than ^. For a matching
                // j only r1 changes; otherwise m absorbs bitCount(j), which is 0, 1, 1, 2 for j =
                // 0..3, so later j values see the updated m.
                if (((m | m) ^ m & 0x151) == j) r1 ^= Integer.rotateLeft(m, (r2 & 31)) + ((r2 | r1) ^ (r2 & 0x3de));
                else m = m ^ Integer.bitCount(j) ^ r1;
            }
            r2 = Integer.rotateLeft(r2, seed & 31) + ((m + m) * 453);
            m += m + r1 - ((r2 | ch) ^ r2 & 0x158);
            int t = (r1 | m) ^ m & 0x040;
            r1 = t ^ ((ch | t) ^ t & 0x343) + Integer.rotateLeft(m, m & 31);
        }
        // Parsed as (rotateLeft(r1, 17) - r2) ^ m.
        return Integer.rotateLeft(r1, 17) - r2 ^ m;
    }

    /**
     * Buckets the first 32 values by a state-derived key in 0..8 and stores each value xored with
     * last, not the value itself. The LinkedHashMap keeps buckets in the order their key first
     * appeared, and each list keeps input order. Null or empty input returns an empty map, and
     * keys that never occur are absent rather than mapped to empty lists.
     */
    public Map<Integer, List<Integer>> groupIntsMod9(final int[] values) {
        int cur = seed;
        int z = 77055980;
        int last = Integer.bitCount(cur) ^ 0x049_7C7EC;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Only when v equals z + last does cur absorb v directly. Otherwise last is reset from
            // cur, and v does not enter the key computation for this element at all.
            if (z + last == v) cur = cur + (cur - v);
            else last = cur + 260;
            int r = (last + last) * 993 + last * cur;
            cur = cur + ((seed + r) * 903);
            for (int i2 = 4; i2 > 0; i2--) {
                int s = this.seed;
                cur ^= cur - s + ((r | 0x497_C7EC) ^ r & 0x245);
                r ^= Integer.reverseBytes(s) ^ r;
            }
            int r2 = r - (cur - cur);
            last = (Integer.rotateRight(z, cur & 31) ^ (Integer.reverse(z) ^ r2)) + r2;
            // Masking with 0x7fff_ffff clears the sign bit before %, so the key lands in 0..8; a
            // mixed value of -1 becomes 2147483647, and 2147483647 % 9 = 1.
            int key = ((Integer.rotateLeft(z, 27) ^ cur ^ last) & 0x7fff_ffff) % 9;

            List<Integer> list = map.get(key);
            // The bucket is created on first use of a key, so every list in the map holds at least
            // one element.
            if (list == null) { list = new ArrayList<>(); map.put(key, list); }
            list.add(v ^ last);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters of s into consecutive chunks, closing a chunk after a character
     * whenever q has bits 0 and 2 both clear. Each character is appended before the test, so no
     * chunk is empty and joining the chunks reproduces the first 64 characters; null or empty
     * input gives an empty array.
     */
    public String[] splitOnMask5(final String s) {
        int cur = seed;
        int z = 77056294;
        int h = Integer.reverse(cur) ^ 0x049_7C926;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            // (z | z) is z, so the added term is z with the bits of 0x3df cleared.
            int r = cur + ((z | z) ^ (z & 0x3df));
            int t = h ^ ((r | r) ^ r & 0x06c ^ ((seed | r) ^ r & 0x093));
            cur = r - (Integer.rotateRight(r, (ch & 31)) ^ (Integer.highestOneBit(r) ^ z));
            for (int k = 4; k > 0; k--) {
                // The whole xor is compared with 12, so the second arm runs only for that exact
                // value; each of the four rounds rotates z by the low five bits of cur.
                if ((cur ^ t) != 12) cur = cur ^ Integer.rotateRight(z, (cur & 31));
                else cur = cur + ((((z + k) * 621)) ^ (cur - k));
            }
            h = (t & 0x0C3 ^ ((t | ch))) - (z >> (seed & 31));
            z = z + (((cur | ch) ^ (cur & 0x2D2)) ^ Integer.rotateRight(cur, (cur & 31)));
            sb.append(ch);
            int q = (h ^ cur ^ (Integer.rotateLeft(z, 28)));
            // q & 5 tests bits 0 and 2: for q = 10 (binary 1010) both are clear and the chunk
            // closes, while for q = 4 it stays open.
            if ((q & 5) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Flushes the trailing partial chunk; the length check keeps an empty string out of the
        // result.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed in constant time through a four-way switch chosen from h1, then
     * combines z, m and h1 into the result.
     */
    public int mixInt(final int x) {
        int m = seed ^ x;
        int z = 77055521;
        int h1 = Integer.reverseBytes(m) ^ 0x497_C621;
        // Rotating right by one and masking with 3 selects bits 1 and 2 of h1; h1 = 6 (binary 110)
        // gives mode 3, which the default arm handles.
        int mode = (Integer.rotateRight(h1, 1)) & 3;
        switch (mode) {
            case 0: m = m ^ ((m - m) + (h1 ^ m)); break;
            case 1: z = 77055521 + (seed + m); break;
            case 2: m = m - ((m ^ h1) + (77055521 + m) * 237); break;
            default: z = 0x497_C621 ^ Integer.rotateLeft(77055521, 1); break;
        }
        int tmp = (m + ((z - m) ^ (m ^ h1)));
        int r1 = (h1 ^ (Integer.reverseBytes(z) ^ tmp)) - (Integer.bitCount(x) ^ tmp ^ (tmp - tmp));
        int z2 = z - ((z | 1) ^ (z & 0x7C));
        // Parsed as rotateLeft(z2 + ((r1 - z2) ^ (z2 - r1)), 30) ^ tmp ^ r1, since subtraction
        // binds before xor.
        return Integer.rotateLeft(z2 + (r1 - z2 ^ z2 - r1), 30) ^ tmp ^ r1;
    }

    /**
     * Walks the first 64 characters of s from the last back to the first and cuts a chunk wherever
     * q has bit 1 clear, so each chunk holds its characters in reverse order. Joining the returned
     * list gives the reversed prefix: for "abc" the visit order is c, b, a, and one possible
     * result is ["cb", "a"]. Null or empty input yields an empty list.
     */
    public List<String> splitReversedOnMask2(final String s) {
        int state = seed;
        int z = 77055539;
        int key = Integer.reverseBytes(state) ^ 0x049_7C633;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            // Parsed as state ^ (z - key).
            int tt = state ^ z - key;
            int u = (Integer.highestOneBit(z) ^ key) + (key + tt);
            key = u + u * z;
            state = tt + ((z ^ c) + (key >> (z & 31)));
            // The rotated key is compared as a signed int with the nonnegative character code, so
            // any negative rotation takes this arm.
            if (Integer.rotateLeft(key, state & 31) <= c) {
                z = Integer.rotateRight(z, c & 31);
                key ^= state - state ^ (state + key) * 679;
            } else {
                z = ((z | state) ^ z & 0x2E1) - ((z | key) ^ key & 0x21C);
            }
            for (int k = 4; k > 0; k--) {
                key ^= (state | key) ^ key & 0x2DB;
                state = (z | (k - 1)) ^ z & 0x108;
            }
            cur.append(c);
            int q = (Integer.rotateLeft(z, 11) ^ state ^ key);
            // q & 2 tests bit 1 only: q = 5 closes the chunk, and q = 6 keeps it open.
            if ((q & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same bucketing contract as groupIntsMod9, but with eight keys 0..7 and a different state
     * walk. The stored entry is item ^ last, using last after it has been updated for that item.
     */
    public Map<Integer, List<Integer>> groupIntsMod8(final int[] values) {
        int cur = seed;
        int z = 77055613;
        int last = Integer.bitCount(cur) ^ 0x049_7C67D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int item = values[i];
            // Parsed as z ^= last - item - ((cur | last) ^ (cur & 0x1E3)), so the current value
            // enters the state before the key is derived.
            z ^= last - item - ((cur | last) ^ cur & 0x1E3);
            int t = cur ^ (cur - item);
            int w = last ^ t + item - (Integer.reverse(seed) ^ t);
            for (int k = 0; k < 2; k++) {
                // A signed comparison of seed ^ t with z decides in each round whether t or z is
                // remixed; both change, so the two rounds can take different arms.
                if ((seed ^ t) <= z) t ^= (z + t) * 235 ^ t * t;
                else z ^= t * w ^ (z + w) * 987;
            }
            cur = (t ^ Integer.reverse(item)) + (w + item);
            last = w + (Integer.reverse(cur) ^ z ^ z * cur);

            // With the sign bit cleared, % 8 yields 0..7; the largest masked value, 2147483647,
            // maps to 7.
            int key = ((Integer.rotateLeft(z, 19) - last ^ cur) & 0x7fff_ffff) % 8;

            List<Integer> l = map.get(key);
            if (l == null) { l = new ArrayList<>(); map.put(key, l); }
            l.add(item ^ last);
        }
        return map;
    }

    /**
     * Starts from HashMixer2.mixIntTwo(x) on a new helper instance each call, xors in seed, and
     * scrambles the result using r, fixed from the bit count; the output is only as repeatable as
     * that helper.
     */
    public int mixViaHelper(final int x) {
        int h = new HashMixer2().mixIntTwo(x) ^ seed;
        int r = Integer.bitCount(h) ^ 0x497c564;
        // r does not change inside the loop, so the two rounds subtract 77055332 * r + 1866675340
        // twice, with int overflow wrapping.
        for (int i = 0; i < 2; i++) h = h - 77055332 * r - 1866675340;
        int r1 = 77055332 + (seed ^ h);
        int t1 = (Integer.highestOneBit(h) ^ r) + r1 * r;
        int t2 = r ^ t1;
        // Parsed as t1 ^ (rotateLeft(r1, 11) - (r + (t2 - t2) + (r1 + r1) * 655)).
        return t1 ^ Integer.rotateLeft(r1, 11) - (r + (t2 - t2) + (r1 + r1) * 655);
    }

    /**
     * Searches the first 32 values for a position whose mixed form equals target and returns the
     * last such index, or -1 when nothing matches or the array is null or empty. z carries from
     * one element to the next, so a value's mixed form depends on its predecessor.
     */
    public int indexOfMixed(final int[] values, final int target) {
        int m = Integer.bitCount(seed ^ target) ^ 0x497c7e4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        int z = 77055972;

        for (int i = 0; i < n; i++) {
            // Uses the z left by the previous element; for index 0 it is the starting constant.
            int v = values[i] * z;
            for (int k = 0; k < 2; k++) z = Integer.rotateLeft(v, v & 0x1F);
            m = m ^ (v << (m & 31) ^ (z + z) * 403) ^ seed + v;
            // Later matches overwrite out, so with matches at 3 and 7 the method returns 7.
            if ((v ^ (Integer.rotateLeft(z, 24) - m)) == target) out = i;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes, keyed by key ^ seed. m, h and z
     * carry across bytes, so each output byte also depends on all earlier input bytes. Null input
     * gives an empty array.
     */
    public byte[] transformBytesKeyed(final byte[] b, final int key) {
        int m = key ^ seed;
        int h = Integer.bitCount(m) ^ 0x497C605;
        int z = 77055493;

        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = b[i];
            // Parsed as h ^ (h + z). v is a signed byte, so bytes 0x80..0xFF multiply as -128..-1.
            int t1 = h ^ h + z;
            z = z - t1 * v;
            for (int k = 4; k > 0; k--) {
                m ^= Integer.rotateRight(z, (k - 1) & 31) < 16 ? Integer.rotateRight(z, m & 31) : (m ^ z) + z * m;
            }
            h = t1 + (m - t1);
            int r2 = 2;
            // Runs twice, with r2 = 2 and then 1, before the pre-decrement stops the loop.
            do {
                z = h + v - (z - m);
                h ^= z + r2;
            } while (--r2 > 0);
            // Parsed as (rotateLeft(z, 25) + h) ^ m; the cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(z, 25) + h ^ m);
        }
        return out;
    }

    /**
     * Maps the first 32 ints to as many mixed ints in the same positions, carrying z0, rr and ne
     * across elements. A two-bit selector from z0 - ne picks one of four updates per element, and
     * then the shared tail runs.
     */
    public int[] transformIntsA(final int[] arr) {
        int z0 = seed;
        int rr = 77055920;
        int ne = Integer.reverse(z0) ^ 0x497_C7B0;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Masking with 3 gives 0..3; for z0 - ne = 6 the selector is 2, and ne is remixed with
            // v.
            int ridx = (z0 - ne) & 3;
            switch (ridx) {
                case 0:
                    z0 -= ne - v;
                    break;
                case 1:
                    rr = z0 - rr ^ (z0 << (seed & 31));
                    break;
                case 2:
                    ne = ne ^ (((ne + v) * 977) ^ ((z0 + rr) * 521));
                    break;
                case 3:
                    rr += rr * v + ((z0 | z0) ^ z0 & 0x1b4);
                    break;
                default:
                    ne += Integer.rotateRight(z0, seed & 31);
                    break;
            }

            // This runs after whichever case was taken, so seed enters rr for every element.
            rr -= this.seed * z0;

            int t1 = ne + (v + z0);
            ne = t1 - ((t1 | z0) ^ t1 & 0x19c ^ (z0 ^ rr));
            // Parsed as (rotateLeft(rr, 10) + ne) ^ z0.
            out[i] = Integer.rotateLeft(rr, 10) + ne ^ z0;
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap whose keys are the prefix, then the original key text, then a hex
     * suffix from running state; values are copied as String.valueOf text. A null map returns an
     * empty map, a null prefix acts as empty, and a null key or value becomes the text "null".
     * State carries from entry to entry, so the suffixes depend on the input map's iteration
     * order.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> map, final String prefix) {
        int m = seed;
        int seedAccum = Integer.reverseBytes(m) ^ 0x04_97_C76F;
        int counterVal = 77055855;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing.
            String kStr = String.valueOf(e.getKey());
            int mid = counterVal - (Integer.rotateRight(counterVal, m & 31) - ((seedAccum | counterVal) ^ seedAccum & 0x2f3));
            for (int k = 0; k < 2; k++) {
                if (((seedAccum | seedAccum) ^ seedAccum & 0x14a) != 25) {
                    seedAccum -= ((m | seedAccum) ^ m & 0x2a9) + ((mid | seedAccum) ^ mid & 0x353);
                } else {
                    m ^= (mid + m) * 65;
                }
            }
            for (int k = 1; k > 0; k--) {
                int sum = mid + m;
                // sum * 595 may overflow before the signed comparison with seedAccum.
                if (sum * 595 > seedAccum) {
                    m = sum - (mid - m);
                } else {
                    m ^= (Integer.highestOneBit(m) ^ mid) + (m + m);
                }
            }
            int shifted = (seedAccum << (mid & 31)) + ((m | seedAccum) ^ seedAccum & 0x27e);
            counterVal = mid ^ Integer.rotateRight(mid, seedAccum & 31);
            m = Integer.rotateLeft(shifted, seed & 31) ^ Integer.rotateLeft(shifted, seed & 31);

            // toHexString prints the int as unsigned lowercase hex without leading zeros: 10 gives
            // "a" and -1 gives "ffffffff", so suffixes are one to eight characters long.
            String composed = (pre + kStr) + Integer.toHexString(Integer.rotateLeft(counterVal, 25) - seedAccum ^ m);
            String v = String.valueOf(e.getValue());
            // If two entries compose the same key, the later put replaces the value, and the key
            // keeps its first insertion position.
            out.put(composed, v);
        }
        return out;
    }

    /**
     * Buckets the first 32 values into keys 0..10 and stores v ^ last. This method uses a TreeMap,
     * so keys iterate in ascending numeric order regardless of the order in which they first
     * appear.
     */
    public Map<Integer, List<Integer>> groupIntsMod11(final int[] values) {
        int x = seed;
        int z = 77055651;
        int last = Integer.bitCount(x) ^ 0x497C6A3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t1 = (x - last) + ((last + z) * 73);
            int s = seed;
            // Parsed as ((x | s) ^ (x & 0x238)) & 3, which always gives 0..3.
            switch (((x | s) ^ x & 0x238) & 3) {
                case 0: x -= (t1 | v) ^ t1 & 0x1f8 ^ t1 * z; break;
                case 1: t1 += (s + x) * 139 ^ (z ^ v); break;
                case 2: z -= Integer.bitCount(s) ^ x; break;
                case 3: z += (x | v) ^ x & 0x236; break;
                default: t1 ^= (x ^ v) + (t1 - x); break;
            }
            x ^= x + x + (z - t1);
            last = Integer.rotateRight(x, seed & 31);
            // Uses the updated x and last; since 2147483647 % 11 = 1, the masked range stays
            // within 0..10.
            int key = ((Integer.rotateLeft(z, 9) ^ x ^ last) & 0x7fff_ffff) % 11;

            List<Integer> list = map.get(key);
            if (list == null) { list = new ArrayList<>(); map.put(key, list); }
            int finalValue = v ^ last;
            list.add(finalValue);
        }
        return map;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns per row into a long, skipping null rows; a null
     * matrix gives a value computed from seed alone. Each row is read from its last capped column
     * back to column 0, so for a row of length 20 only indices 15 down to 0 are read. t1, m and
     * state carry across all cells, rows in ascending order.
     */
    public long hashMatrix(final int[][] mat) {
        int t1 = 77056107;
        int m = seed;
        int state = Integer.reverse(m) ^ 0x049_7C86B;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols is capped at 16 and at row.length, so cols - 1 - j always stays a valid
                // index.
                int v = mat[i][cols - 1 - j];
                int s = seed;
                int t = m + (m + s ^ (t1 + state) * 35);
                state ^= (t | t) ^ t & 0x1c1;
                int u = t + ((Integer.bitCount(s) ^ t) + (Integer.lowestOneBit(t1) ^ state));
                for (int k = 2; k > 0; k--) {
                    // Parsed as t1 += (cond ? rotateRight(state, v & 31) : t1 + (k - 1) + (u ^
                    // t1)). k - 1 is 1 and then 0, so the first round compares t1 >>> 1 with 31
                    // and the second compares t1 itself, as a signed int.
                    t1 += t1 >>> ((k - 1) & 31) > 31 ? Integer.rotateRight(state, v & 31) : t1 + (k - 1) + (u ^ t1);
                }
                // (u - t1) & 3 always falls in 0..3.
                switch ((u - t1) & 3) {
                    case 0:
                        u = t1 + state ^ (Integer.highestOneBit(seed) ^ t1);
                        break;
                    case 1:
                        t1 = (state ^ t1) - (t1 - u);
                        break;
                    case 2:
                        u += u * u + (state + t1);
                        break;
                    case 3:
                        state -= u >>> (u & 31) ^ t1 + u;
                        break;
                    default:
                        state ^= v * state;
                        break;
                }
                m = (u + t1) * 373;
                t1 = m << (state & 31) ^ (Integer.reverseBytes(seed) ^ state);
            }
        }
        // Packs two halves: the high 32 bits hold rotateLeft(t1, 29) ^ m ^ state, and the low 32
        // bits hold t1. The & 0xFFFF_FFFFL mask stops a negative t1 from sign-extending; for t1 =
        // -1 the low half becomes 0xFFFFFFFF and the high half is left as computed.
        return (long) (Integer.rotateLeft(t1, 29) ^ m ^ state) << 32 ^ t1 & 0xFFFF_FFFFL;
    }

    /**
     * Same chunking contract as splitOnMask5: a chunk ends when bits 0 and 2 of q are both clear,
     * nothing is lost and no chunk is empty. A different state walk drives it, so the cut points
     * differ.
     */
    public String[] splitOnMask5Shifted(final String s) {
        int m = Integer.reverseBytes(seed) ^ 0x497C8F7;
        int z = 77056247;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            int r = (z + m) * 555 - Integer.rotateLeft(m, z & 31);
            for (int k = 0; k < 2; k++) {
                // r >>> (ch & 31) is unsigned; for a space (32) the shift count is 0, and r passes
                // through unchanged.
                z += (r >>> (ch & 31)) - (z + r);
                m = (r + z) * 855;
            }
            // Arithmetic shift, so a negative r yields a negative or minus-one t.
            int t = r >> (seed & 31);
            m = (m ^ Integer.reverseBytes(z)) + (t);
            z = (Integer.highestOneBit(z) ^ r);
            sb.append(ch);
            int q = ((r ^ m ^ (Integer.rotateLeft(z, 15))));
            if ((q & 5) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines a and b with seed in a fixed number of steps. a and b enter symmetrically through a
     * ^ b ^ seed, but a also enters directly in cases 0 and 2 and in the final xor, so swapping
     * the arguments can change the result.
     */
    public int mixPair(final int a, final int b) {
        int t1 = 77055360;
        int h = (b ^ a ^ seed);
        int w = Integer.bitCount(h) ^ 0x49_7C580 ^ Integer.highestOneBit(h);
        int s = seed;
        int shift = h & 31;
        int z = (w & 0x7a ^ (w | h) ^ (h ^ s)) - ((77055360 << shift) + (s + 77055360) * 247);
        // Neither z nor shift changes inside the loop, so both rounds subtract the same rotation.
        for (int k = 0; k < 2; k++) t1 -= Integer.rotateLeft(z, shift);
        int doubled = t1 + t1;
        // The selector is the low two bits of doubled * 715; for t1 = 1, doubled is 2, 2 * 715 =
        // 1430, and 1430 & 3 = 2, so case 2 runs.
        switch (doubled * 715 & 3) {
            case 0: t1 = (t1 - a); break;
            case 1: z += z + t1 ^ doubled; break;
            case 2: t1 ^= (Integer.bitCount(seed) ^ z) + (t1 + a) * 437; break;
            case 3: t1 ^= h + t1 ^ (Integer.reverse(z) ^ t1); break;
            default: z ^= z << (z & 31); break;
        }
        return a ^ t1 ^ Integer.rotateLeft(t1, 7) ^ z;
    }

    /**
     * Hashes up to the first 64 characters under key k into an int, with null treated as empty. x,
     * z and w carry from one character to the next, and the branch at the end of each step depends
     * on whether x matches a value derived from z.
     */
    public int hashStringRounds(String s, final int k) {
        int x = k ^ seed;
        int z = Integer.reverse(x) ^ 0x497_C661;
        int w = 77055585;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);

            int rot = Integer.rotateRight(w, seed & 31);
            int v = x - (z * z - Integer.rotateLeft(rot, z & 31));
            // Only the low five bits of the character choose the rotation: 'A' (65) and 'a' (97)
            // both give 1, so letter case alone does not change it.
            int shift = ch & 31;
            for (int r = 0; r < 4; r++) {
                v ^= seed ^ z;
            }
            int u = rot + (v * ch + (rot + ch)) - Integer.rotateLeft(z, shift);
            x = v + v;
            // lowestOneBit(seed) is 0 only when seed is 0; otherwise it is a single set bit.
            if ((Integer.lowestOneBit(seed) ^ z) != x) {
                w = u ^ (z ^ u);
                z -= ch ^ x;
            } else {
                w = u + ((Integer.reverseBytes(ch) ^ u) + Integer.rotateRight(x, u & 31));
            }
        }
        // Parsed as (rotateLeft(w, 14) - z) ^ x.
        return Integer.rotateLeft(w, 14) - z ^ x;
    }

    /**
     * Mixes one int with seed in constant time: a single-pass loop adjusts t, and then d combines
     * r, t and v for the final rotation.
     */
    public int mixValue(final int v) {
        int t = seed ^ v;
        int r = Integer.bitCount(t) ^ 0x497_C656;
        int counter = 77055574;
        for (int i = 1; i > 0; i--) {
            // The body runs once with i = 1, so each (i - 1) term is 0; the ternary compares the
            // rotated t with t as signed ints.
            t -= Integer.rotateLeft(t, seed & 31) >= t ? counter << (t & 31) : t << ((i - 1) & 31) ^ t + (i - 1);
        }
        Integer.lowestOneBit(counter);
        int d = r - t - (v + t);
        // Parsed as (rotateLeft((d + r) * 787 - (d - d), 23) - r) ^ (t + d).
        return Integer.rotateLeft((d + r) * 787 - (d - d), 23) - r ^ t + d;
    }

    /**
     * Produces one mixed int per input, for at most 32 inputs, carrying time and a across
     * elements; null input yields an empty array.
     */
    public int[] mixInts(final int[] arr) {
        int time = 77056275;
        int a = Integer.reverseBytes(seed) ^ 0x497C913;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int d = time - time;
            time -= (time + v) * 701 ^ (d + v) * 41;
            // Signed test: any negative time ^ a takes the else arm, which changes only d.
            if ((time ^ a) >= 18)
                a = a - (Integer.rotateRight(time, a & 31) ^ ((a | a) ^ (a & 0xba)));
            else
                d ^= d - seed;

            int t = a ^ (Integer.reverseBytes(a) ^ a) + (a - seed);
            int u = d - (d ^ time);
            int w = u - Integer.rotateLeft(u, t & 31);
            // w * w equals w under wraparound only when w * (w - 1) is a multiple of 2^32, and one
            // of two consecutive ints is odd, so only w = 0 and w = 1 take the else arm.
            if (w * w != w) {
                a = t ^ Integer.rotateRight(w, v & 31) + ((w | w) ^ (w & 0xbe));
                time -= (w | time) ^ w & 0xfa ^ a - a;
            } else {
                a = t ^ (time ^ t);
            }

            // Parsed as (rotateLeft(time, 19) - a) ^ w.
            out[i] = Integer.rotateLeft(time, 19) - a ^ w;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a packed long, reducing each value to an int before it touches the
     * state.
     */
    public long hashLongs(final long[] arr) {
        int z0 = seed;
        int z = 77055649;
        int h1 = Integer.reverse(z0) ^ 0x497_C6A1;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];

            h1 = h1 - ((z << (z0 & 31)) - ((z0 | z) ^ (z0 & 0x212)));
            z = z ^ (z >> (z & 31));

            // These four rounds read z and h1 but not v; the current value enters only after them.
            for (int k = 0; k < 4; k++) {
                int t = z0 + ((z | h1) ^ z & 0x76);
                z0 = t - ((Integer.lowestOneBit(t) ^ z) - (t + k) * 435);
            }

            // Precedence makes this v ^ (v >>> 32), truncated to int, which xors the two halves:
            // 0x0000000100000002L becomes 1 ^ 2 = 3.
            z0 = z0 ^ (h1 - seed) ^ (int) (v ^ v >>> 32);
        }

        // The high half holds rotateLeft(z, 4) ^ z0 ^ h1, and the low half holds z masked to 32
        // unsigned bits, the same packing as hashMatrix.
        return (long) (Integer.rotateLeft(z, 4) ^ z0 ^ h1) << 32 ^ z & 0xFFFF_FFFFL;
    }

    /**
     * Returns min(count, 64) longs, or an empty list when count is zero or less. The starting
     * state K is seed ^ count, so the sequence depends on count itself, not only on how many
     * values are taken.
     */
    public List<Long> generateLongs(final int count) {
        int K = seed ^ count;
        int A = Integer.bitCount(K) ^ 0x49_7C64F;
        int E = 77055567;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64: count -5 gives 0, and count 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int s = K - (Integer.bitCount(A) ^ A);
            A -= (Integer.reverse(E) ^ A) + (s - seed);
            // This arm requires the rotated E to equal exactly 4.
            if (Integer.rotateLeft(E, A & 31) == 4) {
                s += i;
                E += s - i ^ ((seed | E) ^ E & 0x271);
            } else
                E = E ^ (Integer.reverse(s) ^ E);
            K = s - (Integer.reverse(E) ^ E);
            // Each long packs (rotateLeft(E, 10) + A) ^ K into the high half and E into the low
            // half; the mask keeps E's sign out of the high bits.
            long val = (long) (Integer.rotateLeft(E, 10) + A ^ K) << 32 ^ E & 0xFFFF_FFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys: a new LinkedHashMap keyed by prefix plus key text plus a hex
     * suffix, with a null prefix read as empty and null keys or values as "null". Here the suffix
     * also mixes the key text's String.hashCode, while state carried from earlier entries still
     * makes the input order matter.
     */
    public Map<String, String> prefixMapKeysHashed(final Map<String, String> in, final String prefix) {
        int m = seed;
        int z = Integer.reverse(m) ^ 0x049_7C731;
        int h1 = 77055793;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String ks = String.valueOf(e.getKey());
            // Hashes the text, so a null key hashes as the string "null", not as 0.
            int kh = ks.hashCode();
            int s = seed;
            h1 = h1 ^ (m * s ^ ((z | kh) ^ (z & 0x0D4)));
            z -= s * h1 - (z + z);
            m = Integer.lowestOneBit(h1) ^ h1 ^ kh + h1;
            for (int k = 0; k < 4; k++) z ^= Integer.rotateLeft(m, z & 31) + (m ^ h1);
            // Parsed as (rotateLeft(h1, 10) + z) ^ m before hex formatting.
            String composed = (pre + ks) + Integer.toHexString(Integer.rotateLeft(h1, 10) + z ^ m);
            String v = String.valueOf(e.getValue());
            out.put(composed, v);
        }
        return out;
    }

    /**
     * Scatters up to the first 64 characters into 12 bins, adding a weight of 1 to 4 per
     * character, so the bins sum to between n and 4n; 10 characters give a total from 10 to 40. A
     * null or empty string returns twelve zeros.
     */
    public int[] histogramMod12(String s) {
        int hash = Integer.reverse(seed) ^ 0x049_7C846;
        int mixed = 77056070;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int w = mixed * ch;
            int cur = seed;
            hash = (hash + (hash >> (cur & 31)));
            int u;
            // Signed comparison; ch is nonnegative, so a negative mixed ^ ch always takes the else
            // arm.
            if ((mixed ^ ch) > ch) {
                mixed += mixed + w - (Integer.highestOneBit(cur) ^ hash);
                u = hash ^ w ^ w + mixed;
            } else {
                u = Integer.rotateLeft(w, ch & 31);
            }
            int sum = w + u;
            mixed += (hash | sum) ^ hash & 0x2B4;
            // Masking before % 12 keeps idx in 0..11; for example, 2147483647 % 12 = 7.
            int idx = ((Integer.rotateLeft(mixed, 8) - hash ^ sum) & 0x7fff_ffff) % 12;
            // The weight is (hash & 3) + 1, so a hash ending in binary 10 adds 3.
            counts[idx] = counts[idx] + ((hash & 3) + 1);
        }
        return counts;
    }

    /**
     * Hashes up to the first 64 characters under key k, visiting them from the last back to the
     * first; for "abc" the order is c, b, a. Null is treated as empty, and each round fills a
     * fresh shifts array with three rotation sources for w.
     */
    public int hashStringMixed(String s, final int k) {
        int m = k ^ seed;
        int z = Integer.bitCount(m) ^ 0x049_7C767;
        int w = 77055847;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[3];
            // n - 1 - i stays inside the capped prefix, so for a 100-character string indices 63
            // down to 0 are read.
            char ch = s.charAt(n - 1 - i);
            z = z + ((z + w) * 823 + (Integer.reverse(ch) ^ w));
            w = w ^ (z - w);
            shifts[0] = w ^ m;
            int shift = m & 31;
            shifts[1] = Integer.rotateRight(m, shift);
            shifts[2] = (seed + w) * 71;
            // Each of the three rounds rotates w by the low five bits of one shifts entry and
            // subtracts z shifted right, unsigned, by m & 31.
            for (int r = 0; r < 3; r++) w = w - (Integer.rotateLeft(w, (shifts[r] & 31)) - (z >>> shift));
            m -= (Integer.highestOneBit(ch) ^ z) - (Integer.reverseBytes(z) ^ w);
            // Parsed as m = m ^ (cond ? ... : ...); m + z >= 18 is a signed comparison whose sum
            // may overflow.
            for (int x = 3; x > 0; x--) m = m ^ ((m + z >= 18) ? ((m * z) + (z << (z & 31))) : ((seed + m) * 321) - (w + m));
        }
        return Integer.rotateLeft(w, 17) - z ^ m;
    }

    /**
     * Mixes one int with seed in constant time through the intermediates z0..z3, two refinement
     * rounds and a final switch.
     */
    public int mixIntAlt(final int x) {
        int m = seed ^ x;
        int z0 = Integer.bitCount(m) ^ 0x497c5ee;
        int z1 = 0x497c5ee ^ z0 + x;
        int z2 = (m ^ (m + z0) * 897) - x;
        int z3 = z0 + ((z2 ^ x) - (z2 ^ z0));
        for (int i2 = 2; i2 > 0; i2--) {
            int t = Integer.highestOneBit(seed) ^ z2;
            z2 = Integer.lowestOneBit(z2) ^ z3 ^ t;
            z1 = z1 - (((z2 | z2) ^ (z2 & 0x20a)) - z2 * z3);
        }
        int idx = x & 31;
        // The selector is the low two bits of z1 rotated right by x & 31; for example, x = 37
        // gives a rotation of 5.
        switch (Integer.rotateRight(z1, idx) & 3) {
            case 0: z1 = (z2 << (z3 & 31)); break;
            case 1: z2 += Integer.rotateRight(z3, z3 & 31) + Integer.rotateRight(z1, seed & 31); break;
            case 2: z3 = z3 ^ ((z1 + z3) * 147); break;
            default: z3 -= z3 + z1 - (z3 >>> idx); break;
        }
        // Parsed as (rotateLeft(z1, 31) - z3) ^ z2.
        return Integer.rotateLeft(z1, 31) - z3 ^ z2;
    }

    /**
     * Returns the last step index, among the first 32 positions, at which the running mix equals
     * target, or -1 when none does or the array is null or empty. m starts from seed ^ target, so
     * matching the same array against a different target follows a different state walk.
     */
    public int findIndexMixed(final int[] values, final int target) {
        int m = seed ^ target;
        int a = Integer.reverse(m) ^ 0x49_7C5F5;
        int z = 77055477;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int s = seed;
            int b = a + (a + s) * 735;
            int c = m ^ z * b;
            z = z - ((Integer.reverseBytes(s) ^ c) - (seed + c) * 723);
            m = c + ((c - c) ^ (b - c));
            a = b - (Integer.bitCount(m) ^ z);
            for (int k = 4; k > 0; k--) {
                // Signed comparison; a negative rotation also counts as below 27, and then z is
                // multiplied by m.
                if (Integer.rotateLeft(a, a & 31) < 27) {
                    z *= m;
                } else {
                    m = m & 0x288 ^ (m | a) ^ Integer.rotateLeft(a, m & 31);
                }
            }
            // Later matches overwrite out, so the highest matching index is returned.
            if ((Integer.rotateLeft(z, 19) + a ^ m) == target) out = i;
        }
        return out;
    }

    /**
     * Rescales each of the first 32 doubles by a state-derived factor (k + 1) / (|ms| + 1), with k
     * in 0..127. Signs are kept, zero stays zero, NaN stays NaN and infinities stay infinite. The
     * multiply happens before the divide, so a very large finite input can overflow to infinity.
     * State is driven by the low 32 bits of each input's bit pattern.
     */
    public double[] clampDoubles(double[] in) {
        int state = seed;
        int ms = Integer.bitCount(state) ^ 0x497c8d3;
        int quick = 77056211;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The (int) cast keeps the low 32 bits of the IEEE bit pattern; for 1.0, whose pattern
            // is 0x3FF0000000000000, those bits are 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            ms += quick << (ms & 31) ^ state >> (seed & 31);
            quick = quick ^ (state ^ state) + (state - ms) ^ ms - state;
            int t = (state + quick) * 593;
            state = t ^ (t << (bits & 31)) + ((ms | bits) ^ ms & 0x15f);
            for (int k = 3; k > 0; k--) {
                state = state ^ ((state | bits) ^ (state & 0xc) ^ (ms + bits));
                quick = quick >>> (quick & 31);
            }
            // ms is widened to double before Math.abs, so ms = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative divisor.
            out[i] = in[i] * (((Integer.rotateLeft(quick, 30) - ms ^ state) & 0x7f) + 1.0) / (Math.abs((double) ms) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling formula as clampDoubles with a different state walk: each output is in[i] * (k
     * + 1) / (|ms| + 1) with k in 0..127, and null input gives an empty array.
     */
    public double[] scaleDoublesAlt(final double[] in) {
        int quick = seed;
        int ms = Integer.bitCount(quick) ^ 0x49_7C5BE;
        int tmp = 77055422;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            quick += (ms | bits) ^ ms & 0x224;
            for (int k = 1; k > 0; k--) {
                // Unsigned shift by the low five bits of tmp, run once per element.
                tmp ^= ms >>> (tmp & 31);
                quick += Integer.lowestOneBit(ms) ^ quick;
            }
            for (int k = 3; k > 0; k--) {
                // (ms + ms) * 243 may overflow before the signed comparison with ms.
                if ((ms + ms) * 243 > ms) {
                    tmp >>>= quick & 31;
                } else {
                    quick = quick & 0x3a8 ^ (quick | ms) ^ quick >>> (tmp & 31);
                }
            }
            tmp = tmp - (tmp + quick) * 675 + (quick - ms - (bits ^ ms));
            out[i] = in[i] * (((Integer.rotateLeft(tmp, 16) + ms ^ quick) & 0x7f) + 1.0) / (Math.abs((double) ms) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to output bytes under key ^ seed, carrying hash and rot across
     * positions, so each output byte depends on the bytes before it.
     */
    public byte[] transformBytesAlt(final byte[] b, final int key) {
        int hash = key ^ seed;
        Integer.reverseBytes(hash);
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        int rot = 77055977;
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            int shifted = rot << (hash & 31);
            for (int r2 = 4; r2 > 0; r2--) {
                int s = seed;
                // hash * s wraps on overflow before the signed comparison with rot, and the result
                // can differ across the four rounds as hash or rot change.
                if (hash * s < rot) {
                    hash = hash & 0x1a6 ^ (hash | rot);
                } else {
                    rot ^= ((s | rot) ^ rot & 0x12) - (rot << (shifted & 31));
                }
            }
            int t = (v + rot) * 883 ^ (shifted & 0x3a1 ^ (shifted | shifted));
            hash = (hash + shifted) * 355 + (rot + t);
            // Parsed as hash ^ (rotateLeft(rot, 24) + t), then truncated to the low 8 bits.
            out[i] = (byte) (hash ^ Integer.rotateLeft(rot, 24) + t);
        }
        return out;
    }

    /**
     * Buckets the first 32 values, read from position n - 1 back to 0, into keys 0..9 in a
     * LinkedHashMap, so bucket order follows the reversed visit order. The stored entry is v ^ tt,
     * held in the local named key, while the local named last is the bucket number.
     */
    public Map<Integer, List<Integer>> groupIntsMod10(final int[] values) {
        int cur = seed;
        Integer.reverseBytes(cur);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int z1 = 77055907;

        for (int i = 0; i < n; i++) {
            // For 40 inputs n is 32, so indices 31 down to 0 are read, and 32..39 are ignored.
            int v = values[n - 1 - i];
            int s = seed;
            int tt = Integer.rotateLeft(cur, s & 31) ^ z1 + s ^ cur << (cur & 31);
            int k2 = z1 - ((z1 ^ z1) - (z1 >>> (seed & 31)));
            for (int it = 0; it < 3; it++) {
                cur -= Integer.lowestOneBit(seed) ^ cur;
                tt = ((cur | it) ^ cur & 0x209) - tt * cur;
            }
            int key = v ^ tt;
            z1 = k2 ^ key;
            // Parsed as ((cur ^ (rotateLeft(z1, 24) - tt)) & 0x7fff_ffff) % 10; for example,
            // 2147483647 % 10 = 7.
            int last = ((cur ^ Integer.rotateLeft(z1, 24) - tt) & 0x7fff_ffff) % 10;

            List<Integer> list = map.get(last);
            if (list == null) { list = new ArrayList<>(); map.put(last, list); }
            list.add(key);
        }
        return map;
    }

    /**
     * Returns min(k, 64) longs, or an empty list when k is zero or less, carrying x, z and state
     * between outputs. Each long packs (rotateLeft(z, 30) + state) ^ x above z's 32 unsigned bits.
     */
    public List<Long> generateLongsAlt(final int k) {
        int x = seed ^ k;
        int h = Integer.reverseBytes(x);
        int z = 77056216;
        int state = h ^ 0x49_7C8D8;
        List<Long> outList = new ArrayList<>();
        int N = Math.min(64, Math.max(0, k));
        for (int i = 0; i < N; i++) {
            // Parsed as x ^= (state + state) ^ (seed ^ x).
            x ^= state + state ^ (seed ^ x);
            // Signed comparison of x with its own rotation by the low five bits of x.
            if (Integer.rotateLeft(x, x & 31) > x) {
                z ^= seed * x;
            } else Integer.highestOneBit(z);
            int s = seed;
            int t = z + s - (Integer.reverseBytes(s) ^ z);
            int u = z - (z + t + (seed + x) * 829);
            z = u + (((t | u) ^ t & 0xd9) - x * 923);
            state = x - z + (t + (x * t + (t - x)));
            outList.add((long) (Integer.rotateLeft(z, 30) + state ^ x) << 32 ^ z & 0xFFFF_FFFFL);
        }
        return outList;
    }

    /**
     * Maps up to 32 ints to one mixed int each, carrying state and t0 across elements. A switch on
     * (state + w) & 3 picks one update, with values 2 and 3 both going to the default arm.
     */
    public int[] transformIntsB(final int[] arr) {
        int t0 = 77055945;
        int state = Integer.reverse(seed) ^ 0x49_7C7C9;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int rot = Integer.rotateLeft(state, state & 31);
            int shift = v & 31;
            state = rot + Integer.rotateRight(state, shift);
            int w = (Integer.reverseBytes(t0) ^ t0) + ((state | t0) ^ state & 0xbd);

            Integer.rotateLeft(t0, shift);
            Integer.rotateRight(t0, t0 & 31);

            // Three squarings raise t0 to the eighth power modulo 2^32: 3 becomes 9, 81, then
            // 6561, and an even t0 ends with at least eight low zero bits.
            for (int k = 0; k < 3; k++) t0 *= t0;

            switch ((state + w) & 3) {
                case 0:
                    t0 ^= Integer.rotateLeft(w, t0 & 31) + (v + t0) * 237;
                    break;
                case 1:
                    state = (v | w) ^ w & 0x17c;
                    break;
                default:
                    w -= ((t0 | w) ^ t0 & 0x7a) + (Integer.reverse(seed) ^ state);
                    break;
            }

            out[i] = w ^ Integer.rotateLeft(t0, 9) ^ state;
        }
        return out;
    }

    /**
     * Mixes the first 32 values into as many ints and then orders them with an insertion sort, so
     * output positions do not track input positions; null input gives an empty array.
     */
    public int[] sortIntsMixed(final int[] values, final boolean asc) {
        int h = seed;
        int tmp = 77055815;
        int m = Integer.reverse(h) ^ 0x49_7C747;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r2 = 0; r2 < 3; r2++) {
                // In each of the three rounds, the rotated m is compared as a signed int with r2
                // (0, 1 or 2).
                if (Integer.rotateLeft(m, m & 31) > r2) m += Integer.rotateLeft(m, seed & 31);
                else m -= h ^ m;
            }
            int t = m ^ (m >>> (seed & 31)) - (Integer.bitCount(tmp) ^ h);
            m = t + (((h | v) ^ h & 0x289) - (Integer.bitCount(v) ^ t));
            h = m - (h + (Integer.highestOneBit(seed) ^ tmp));
            tmp -= Integer.rotateRight(m, tmp & 31) + ((h | tmp) ^ h & 0x91);
            out[i] = (Integer.rotateLeft(tmp, 22) ^ h ^ m);
        }
        // insertion sort; asc == true puts the largest value first
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            // The strict comparison leaves equal values in place, so the sort is stable; for
            // example, asc false turns [5, 2, 4] into [2, 4, 5].
            while (j >= 0 && (asc ? (out[j] < key) : (out[j] > key))) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, visited from index n - 1 down to 0, into a packed long; each long is
     * first reduced to the xor of its two 32-bit halves.
     */
    public long foldLongs(final long[] arr) {
        int acc = seed;
        int z = 77056210;
        int h1 = Integer.bitCount(acc) ^ 0x497C8D2;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Parsed as (int) (v ^ (v >>> 32)); for v = -1L both halves are all ones, so u = 0.
            int u = (int) (v ^ v >>> 32);

            acc -= Integer.lowestOneBit(u) ^ acc;
            int t = h1 - (z - h1 + (Integer.lowestOneBit(seed) ^ z));
            int w = z + (z - seed - (Integer.bitCount(u) ^ z));
            h1 = t + w * u;
            for (int j = 1; j > 0; j--) {
                acc ^= seed + w + ((acc | acc) ^ acc & 0x21e);
                w += (acc ^ acc) - (acc + w);
            }
            z = w - (h1 + acc + (u ^ acc));
        }
        // Same packing as hashMatrix: the high half is rotateLeft(z, 16) ^ acc ^ h1, and the low
        // half is z as unsigned.
        return (long) (Integer.rotateLeft(z, 16) ^ acc ^ h1) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under composed keys: the trimmed text (empty for null) followed
     * by one or two lowercase hex digits from a 5-bit mix. red and code carry between elements, so
     * equal strings can land under different keys. Counts start at 1, sum to the number of strings
     * read, and the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(final String[] arr) {
        int code = Integer.reverse(seed) ^ 0x497_C71D;
        int red = 77055773;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Hashes the untrimmed text, so " a" and "a" share a trimmed prefix but feed different
            // values into val; a null element hashes as 0.
            int h1 = s == null ? 0 : s.hashCode();
            red = Integer.rotateLeft(code, seed & 31) - red * red;

            for (int k = 3; k > 0; k--) {
                if (code + code > k) {
                    code = Integer.rotateLeft(red, code & 31);
                }
            }

            int val = Integer.rotateRight(red, h1 & 31) - code * code;
            // & 31 limits the suffix value to 0..31, printed as "0" through "1f"; for example, "a"
            // with value 26 becomes "a1a".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(((val + val) * 103 ^ Integer.rotateLeft(red, 9) + code) & 31);

            Integer prev = map.get(key);
            // A missing key counts from 0, so its first occurrence stores 1.
            int nextCount = (prev == null ? 0 : prev) + 1;
            map.put(key, nextCount);
        }
        return map;
    }

    /**
     * A third variant of the same scaling, in[i] * (k + 1) / (|ms| + 1) with k in 0..127. z, ms
     * and quick carry between elements, and ms is recomputed before the factor, so each divisor
     * reflects the current element.
     */
    public double[] scaleDoublesBy(final double[] in) {
        int quick = seed;
        int ms = Integer.bitCount(quick) ^ 0x49_7C6FB;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] result = new double[n];
        int z = 77055739;

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            z = z - (((ms | z) ^ ms & 0x1E7) + z * z) - (ms ^ ms);
            int tempx;
            // quick >>> (z & 31) is an unsigned shift, so this arm runs only when the shifted
            // value is between 0 and 11.
            if (quick >>> (z & 31) <= 11) {
                tempx = ms + (Integer.rotateRight(ms, bits & 31) + (quick + quick));
                z = z + z ^ ((z | tempx) ^ z & 0x202);
            } else {
                tempx = ms - (ms * z - (quick + z));
            }

            for (int k = 1; k > 0; k--) {
                // Compares quick shifted left with tempx for exact equality; this single pass then
                // updates either tempx or quick.
                if (quick << (z & 31) == tempx) {
                    tempx = (seed | z) ^ z & 0x89 ^ ((quick | z) ^ quick & 0x63);
                } else {
                    quick += z * tempx - Integer.rotateLeft(tempx, tempx & 31);
                }
            }

            quick ^= Integer.bitCount(bits) ^ quick ^ ((z | bits) ^ (z & 0xde));
            ms = tempx - ((quick >>> (seed & 31)) - Integer.rotateRight(tempx, tempx & 31));
            result[i] = in[i] * (((Integer.rotateLeft(z, 31) + ms ^ quick) & 0x7f) + 1.0) / (Math.abs((double) ms) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to the first 64 characters under key into an int, visiting them from last to
     * first. k and w0 carry between characters, while t0 keeps its initial value throughout.
     */
    public int hashStringKeyed(String s, final int key) {
        int k = key ^ seed;
        int t0 = Integer.bitCount(k) ^ 0x49_7C904;
        int w0 = 77056260;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.reverseBytes(ch);
            // Neither w0 nor t0 changes inside this loop, so it adds the same quantity to k three
            // times.
            for (int q = 0; q < 3; q++) k += w0 + w0 + (Integer.bitCount(w0) ^ t0);
            w0 ^= (Integer.highestOneBit(seed) ^ k) + Integer.rotateLeft(w0, k & 31);
            int t = (k - k + w0) * 725 + w0 * w0;
            // reverseBytes(ch) moves the character's low byte to the top; 'a' (0x61) becomes
            // 0x61000000.
            k = t + ((w0 << (seed & 31)) - (t ^ t)) - (Integer.reverseBytes(ch) ^ w0);
            for (int q2 = 0; q2 < 3; q2++) {
                int cur = seed;
                // The condition reads only t0, seed and w0, none of which change in this loop, so
                // all three rounds take the same arm.
                if (t0 << (cur & 31) <= w0) {
                    k = (cur + w0) * 265 - (t0 + ch) * 577;
                } else {
                    k -= k + k ^ w0 * t0;
                }
            }
        }
        return Integer.rotateLeft(w0, 22) - t0 ^ k;
    }

    /**
     * Maps up to 32 ints to one mixed int each, carrying kk, zz and two across elements; kk
     * absorbs each value by subtraction, so every value also feeds later outputs.
     */
    public int[] transformIntsC(final int[] arr) {
        int kk = seed;
        int one = Integer.reverseBytes(kk);
        int zz = 77055670;
        int two = one ^ 0x49_7C6B6;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int three = Integer.reverseBytes(kk) ^ kk;
            // three is compared with 25 as a signed int, so negative values also take this arm.
            if (three <= 25) {
                int t = two + (zz - zz);
                two = t ^ seed * t + ((t | v) ^ (t & 0x19a));
            } else zz = zz ^ ((two | kk) ^ (two & 0x349));
            kk = (kk ^ ((kk | kk) ^ (kk & 0x2ae))) - v;
            Integer.rotateRight(zz, seed & 31);
            for (int r1 = 0; r1 < 4; r1++) two += kk ^ kk;
            two = (two + kk) * 243 ^ (two + two);
            zz = zz - ((kk >>> (v & 31)) ^ Integer.rotateLeft(zz, kk & 31));
            out[i] = (Integer.rotateLeft(zz, 17) ^ kk ^ two);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into chunks, ending a chunk after a character whenever q has
     * bits 1 and 2 both clear, and returns the list directly. No chunk is empty, and joining the
     * chunks restores the prefix; null or empty input gives an empty list.
     */
    public List<String> splitOnPattern(final String s) {
        int m = seed;
        int accum = Integer.reverseBytes(m) ^ 0x49_7C661;
        int state = 77055585;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);

            for (int r = 1; r > 0; r--) {
                // (seed + m) * 23 may overflow before the signed comparison with state.
                if ((seed + m) * 23 <= state) {
                    state += Integer.reverseBytes(state) ^ accum ^ (Integer.bitCount(seed) ^ accum);
                } else {
                    state = Integer.rotateRight(m, m & 31) ^ accum - seed;
                }
            }

            int t = state + (state * accum - state * ch);
            accum -= t * m;
            state = t ^ t - ch;
            m = m + accum + (state >>> (state & 31));

            sb.append(ch);
            int q = (Integer.rotateLeft(state, 22) + accum ^ m);
            // q & 6 is 0 for q = 9 (binary 1001), which closes the chunk, and 2 for q = 10, which
            // keeps it open.
            if ((q & 6) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Like histogramMod12, but visits the characters from last to first; each adds (stateA & 3) +
     * 1, so the twelve bins total between m and 4m for m characters read.
     */
    public int[] histogramMod12Reversed(final String s) {
        int acc = seed;
        int stateA = Integer.reverseBytes(acc) ^ 0x49_7C80A;
        int counter3 = 77056010;
        String in = s == null ? "" : s;
        int m = Math.min(in.length(), 64);
        int[] outBins = new int[12];

        for (int i = 0; i < m; i++) {
            char ch = in.charAt(m - 1 - i);
            // These four rounds do not read ch; the character enters only in the steps after them.
            for (int q = 4; q > 0; q--) {
                counter3 -= (counter3 + counter3) * 317;
                acc -= acc * counter3 + Integer.rotateRight(stateA, seed & 31);
            }
            int cur = seed;
            stateA ^= counter3 - cur ^ counter3 * counter3;
            int t0 = acc * counter3 + (counter3 + cur) * 619;
            acc = (t0 & 0x245 ^ (ch | t0)) - (cur + stateA) * 543;
            int idx = ((Integer.rotateLeft(counter3, 12) ^ acc ^ stateA) & 0x7fff_ffff) % 12;
            int add = (stateA & 3) + 1;
            outBins[idx] = outBins[idx] + add;
        }
        return outBins;
    }

    /**
     * Turns the first 64 characters into a string of the same length, one output character per
     * input character, each in the range 32..95 (space through underscore). h, ms and quick carry
     * forward, so each output character also depends on the earlier input characters.
     */
    public String obfuscateChars(final String s) {
        int h = seed;
        int hyper = Integer.bitCount(h);
        int ms = (hyper ^ 0x49_7C766);
        int quick = 77055846;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            quick = quick - ((h - h) - (ms ^ quick));
            int t = h ^ (ms + ch) * 121;
            for (int k = 0; k < 3; k++) {
                quick = quick + ((quick | quick) ^ (quick & 0x3e5));
                t = (ms + ms) - (t ^ Integer.reverseBytes(ms));
            }
            ms = (ms ^ (seed + t) * 787) - t;
            h = t ^ quick + ch - ((ms | ms) ^ (ms & 0x1a0));
            for (int rq = 1; rq > 0; rq--) {
                // A single pass: quick is overwritten from h and the character, and then h is
                // toggled by the lowest set bit of seed.
                quick = (h ^ ch);
                h = h ^ (Integer.lowestOneBit(seed));
            }
            // & 63 keeps 0..63, and + 32 shifts it: 0 gives ' ', 33 gives 'A', 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(quick, 3) - ms ^ h) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Like gcdMix: pads |a| and |b| with state-derived amounts from 1 to 256, so both Euclid
     * operands are at least 1, takes their gcd, and xors it with a mix of t1, u and gcdA.
     */
    public long gcdMixPair(final int a, final int b) {
        int v0 = (a ^ b ^ seed);
        int t0 = Integer.reverseBytes(v0);
        int t1 = 77055375;
        int s = seed;
        int u = (t0 ^ 0x49_7C58F ^ s) + ((s | 0x49_7C58F) ^ 0x89);
        int acc = v0 - ((v0 | u) ^ (v0 & 0x386));
        for (int k = 1; k > 0; k--) {
            int cur = seed;
            t1 += acc << (cur & 31);
            u += cur * u;
        }
        int gcdA = u + acc - (acc - a);
        // Example: a = 6 with gcdA & 0xFF = 5 gives x = 12; b = 10 with t1 & 0xFF = 7 gives y =
        // 18; the loop then ends with x = 6.
        long x = (Math.abs((long) a) + (gcdA & 0xFF) + 1L);
        long y = (Math.abs((long) b) + (t1 & 0xFF) + 1L);
        long tmp;
        while (y != 0) {
            tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int expression is sign-extended to long before the xor with the gcd.
        return x ^ (Integer.rotateLeft(t1, 22) - u ^ gcdA);
    }

    /**
     * Same chunking contract as the other splitters, ending a chunk after a character when bit 2
     * of x is clear, and returning an array; x = 3 closes the chunk, while x = 4 keeps it open.
     */
    public String[] splitOnBitFour(final String s) {
        int red = seed;
        int red2 = Integer.reverse(red) ^ 0x49_7C565;
        int red3 = 77055333;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            for (int r2 = 0; r2 < 4; r2++) {
                red2 += red3 - ch;
                red3 ^= (red + red) * 675;
            }
            int t = (red + red) * 783;
            int u = t + (red2 + ch - Integer.rotateRight(t, red & 31));
            for (int r3 = 4; r3 > 0; r3--) {
                // Of the values read on the right, only red changes across the four rounds, so
                // each round builds on the red from the round before.
                red = u - ch - ((red | u) ^ u & 0xb2) - (u - red2 ^ ((red2 | u) ^ red2 & 0x2bb));
            }
            red3 = (red2 + red) * 841;
            cur.append(ch);
            int x = (Integer.rotateLeft(red3, 23) - red2 ^ red);
            if ((x & 4) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }
}
