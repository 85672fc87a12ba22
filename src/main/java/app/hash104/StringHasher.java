/*
 * Deterministic integer mixing routines that turn strings, int, long and double arrays, and string
 * maps into hashes, hashed arrays, bucket counts, chunk splits and rekeyed maps. Each method
 * builds its own local state from the seed field and fixed constants. It walks at most 32 array
 * elements or 64 characters (maps are not capped), carrying that state from one element to the
 * next so each output depends on everything read before it. No method writes a field, so calls may
 * come in any order, but every method reads seed. Null inputs are treated as empty.
 */
package app.hash104;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash82.ScrambleHasher;

public final class StringHasher {

    /**
     * Read afresh on every call and never assigned inside this class, so setting it between calls
     * changes later results; two instances with equal seeds give equal results for equal inputs,
     * except where mixWithIntMixer also depends on ScrambleHasher.
     */
    public int seed = 115857;
    public final long salt = 833028923L;

    /**
     * Returns one byte per input byte, using at most the first 32; null or empty input gives an
     * empty array. The state x, y and m carries from byte to byte, so output byte i depends on
     * depth, seed and bytes 0..i.
     */
    public byte[] mixBytes(byte[] data, int depth) {
        int x = depth ^ this.seed;
        int reversed = Integer.reverse(x);
        int y = 833029348;
        int m = reversed ^ 0x31a704e4;

        // A 40-byte input yields a 32-byte result; the cap bounds the work and the output length.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // Masking keeps the low five bits, so the shift is 0..31 even for negative bytes:
            // (byte) 0xFF gives 31 and 0x25 gives 5.
            int shift = data[i] & 0x1f;
            int t = y + (x << shift ^ (Integer.reverseBytes(m) ^ m));
            int s = this.seed;
            y = t + (((t | s) ^ t & 0xb2) + (m - s));
            int n = m - (x * x - (x - x));
            // Runs three passes; each pass picks its branch from the current y and x, so later
            // passes see the x changed by earlier ones.
            for (int k = 0; k < 3; k++) { if ((y + x) * 683 != y) x ^= (n << (y & 0x1f)) + (this.seed + y); else x -= y ^ n; }
            int p = n ^ (x + n) * 109 - Integer.rotateRight(y, shift);
            m = p ^ (Integer.lowestOneBit(p) ^ y);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 15) - m ^ x);
        }
        return out;
    }

    /**
     * Hashes each of the first 32 ints and then sorts the hashes, so result positions no longer
     * line up with input positions; null gives an empty array.
     */
    public int[] mixAndSort(int[] data, boolean descending) {
        int key = this.seed;
        Integer.reverse(key);
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] res = new int[len];
        int mix = 833029092;

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int x = mix + mix;
            mix ^= key * x + mix * v;
            // The branch is chosen by whether shifting x by key's low five bits changes it; it
            // never does when that shift is 0 or x is 0, which sends those cases to the else
            // branch.
            if (x << (key & 0x1f) != x) {
                int s = this.seed;
                x += key << (s & 0x1f) ^ key - s;
                key += Integer.lowestOneBit(x) ^ x;
            } else {
                mix -= mix >> (mix & 0x1f) ^ x - this.seed;
            }
            // t ties the input value v to the evolving key and mix, and u and the new key below
            // derive from it, so each result depends on every earlier element.
            int t = key - (v * mix + (x + key) * 743);
            int u = x - ((Integer.reverse(t) ^ x) - Integer.rotateRight(t, this.seed & 0x1f));
            key = t + (mix >> (u & 0x1f));
            res[i] = Integer.rotateLeft(mix, 15) + u ^ key;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            // Each outer pass scans the unsorted tail for the extreme value and swaps it into slot
            // i. For example, {5, -2, 9} becomes {-2, 5, 9} ascending or {9, 5, -2} descending.
            // Comparisons are signed, and strict so that ties keep the first one found.
            int pick = i; int j = i + 1;
            while (j < len) { boolean better = descending ? res[j] > res[pick] : res[j] < res[pick]; if (better) pick = j; j++; }
            int tmp = res[i]; res[i] = res[pick]; res[pick] = tmp;
        }
        return res;
    }

    /**
     * Reads the first 64 characters back to front and cuts the reversed text into chunks, so
     * joining the chunks gives the reverse of that prefix. If cuts fall after the second
     * character, "abc" yields ["cb", "a"].
     */
    public String[] splitChunks(String input) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int y = 833029004;
        int x = bits ^ 0x31a7038c;
        String str = input == null ? "" : input;
        int end = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < end; i++) {
            // end - 1 - i walks from the last kept character down to index 0.
            char ch = str.charAt(end - 1 - i);
            int[] opBuf = {Integer.rotateLeft(x, this.seed & 0x1f), x ^ key};
            for (int k = 0; k < 2; k++) { key ^= Integer.rotateRight(key, opBuf[k] & 0x1f); }
            y -= Integer.rotateRight(x, this.seed & 0x1f) ^ (x + y) * 979;
            Integer.rotateRight(y, ch & 0x1f);
            key = y + ch;
            cur.append(ch);
            // A cut follows the current character when bit 1 of the mix is zero, and the character
            // is always appended first, so no chunk is ever empty.
            if (((Integer.rotateLeft(y, 17) ^ key ^ x) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the trailing partial chunk; empty or null input produces an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds the first 64 characters, last to first, into three ints seeded by salt32 ^ seed, then
     * combines them. An empty string returns a value built only from the starting state.
     */
    public int hashString(String input, int salt32) {
        int x = salt32 ^ this.seed;
        int swapped = Integer.reverseBytes(x);
        int y = 833029710;
        int z = swapped ^ 0x31a7064e;
        String str = input == null ? "" : input;
        int end = Math.min(str.length(), 64);

        for (int i = 0; i < end; i++) {
            char ch = str.charAt(end - 1 - i);
            int t = (y + y) * 517 ^ this.seed * x;
            x ^= x + x - (z << (x & 0x1f));
            for (int k = 0; k < 2; k++) { x += z * z + (Integer.lowestOneBit(z) ^ x); }
            int s = this.seed;
            y = t ^ (z + s) * 193;
            z += y >>> (s & 0x1f) ^ (x ^ x);
            // The character enters the state directly only through the else branch; the if branch
            // reshapes z from y and x alone.
            if ((z ^ s) < y) { int u = z + (y - x); z = u ^ u >> (s & 0x1f); }
            else { x -= ch * z; }
        }
        return Integer.rotateLeft(y, 5) ^ x ^ z;
    }

    /**
     * Straight-line mix of two ints. b reaches the result only through x = a ^ b ^ seed, while a
     * is also used on its own below.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x31a70715;
        int z = y - (y * 833029909 + ((x | y) ^ x & 0x1f0));
        // Four passes, each shifting the constant right by z's low five bits and feeding the
        // result back into z.
        for (int i = 0; i < 4; i++) { int t = 833029909 >>> (z & 0x1f); z = t + (x - x ^ (seed ^ t)); }
        int t = (seed + 833029909) * 721;
        int w = 833029909 - (z ^ a);
        for (int i = 0; i < 2; i++) w -= (seed + t) * 831 ^ t + z;
        return Integer.rotateLeft(w, 26) + (z - (a * w ^ t * z)) ^ t;
    }

    /**
     * Builds a 13-bucket histogram over the first 64 characters, read back to front. m never
     * changes inside the loop, so every character adds the same weight (m & 3) + 1, which is 1..4.
     * With weight w, a 10-character string gives counts summing to 10w.
     */
    public int[] bucketCounts13(String input) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int y = 833029418;
        int m = reversed ^ 0x31a7052a;
        String str = input == null ? "" : input;
        int end = Math.min(str.length(), 64);

        int[] buckets = new int[13];
        for (int i = 0; i < end; i++) {
            char ch = str.charAt(end - 1 - i);
            for (int i1 = 0; i1 < 2; i1++) { y = y * m - (y << (y & 0x1f)); }
            int t = key ^ m - ch;
            int u = t - ((m + y) * 617 + (y + t) * 63);
            int w = u + (m << (u & 0x1f));
            key = w - (w ^ y);
            if (((key | y) ^ key & 0x56) < m) { y ^= Integer.reverse(y) ^ m; key += Integer.highestOneBit(this.seed) ^ y; }
            else { y += m ^ m; }
            // Clearing the sign bit keeps the remainder in 0..12, since Java's % can return
            // negatives: -1 becomes 2147483647, which lands in bucket 10.
            buckets[((Integer.rotateLeft(y, 3) ^ key ^ m) & 0x7fffffff) % 13] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes each element together with all earlier ones and the target, and returns the index of
     * the last element whose hash equals target, or -1 when none matches or the array is empty.
     */
    public int lastIndexOfMatch(int[] data, int target) {
        int x = this.seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 833029730;
        int z = swapped ^ 0x31a70662;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int latched = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = x - y * y;
            x = t - (y >> (t & 0x1f));
            int s = this.seed;
            int w = z - (y * s + (y >>> (s & 0x1f)));
            // One branch stirs the element value into x and w, and the other rebuilds y from x and
            // w, so the path depends on the state as well as the value.
            if (w + w != x) { x -= y + v; w += (w | v) ^ w & 0x153; }
            else { y = x * w - (y + s) * 411; }
            z = w - w - x * v;
            for (int i1 = 0; i1 < 3; i1++) { if ((this.seed ^ y) >= x) { z = Integer.rotateLeft(y, v & 0x1f); } else { x -= z * x - x * x; } }
            int hash = Integer.rotateLeft(y, 22) ^ x ^ z;
            // The scan does not stop at a match; later matches overwrite latched.
            if (hash == target) latched = i;
        }
        return latched;
    }

    /**
     * Folds up to 32 longs into one long. Each value is reduced to an int by XORing its halves:
     * 0x0000000100000002L gives 1 ^ 2 = 3.
     */
    public long foldLongs(long[] values) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int y = 833029176;
        int m = reversed ^ 0x31a70438;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int s = this.seed;
            int t = key + (m + key ^ key * s);
            // Masking with 3 selects 0..3, so the four arms choose among adjusting t, flipping y
            // by the seed, or rebuilding m.
            switch (Integer.rotateLeft(y, s & 0x1f) & 3) {
                case 0: t += (m >> (m & 0x1f)) - ((this.seed | t) ^ t & 0x1b2); break;
                case 1: y ^= this.seed; break;
                case 2: m = Integer.rotateLeft(t, t & 0x1f); break;
                default: m += (y + this.seed) * 369 + (y >> (this.seed & 0x1f));
            }
            int u = m + (y - t);
            int w = t ^ ((folded + t) * 707 ^ (this.seed + t) * 819);
            m = u ^ y;
            // Two passes, with k going 1 then 0, so the rotate amount differs between them.
            for (int k = 1; k >= 0; k--) {
                if ((y ^ m) == m) m += (m >> (this.seed & 0x1f)) - w * w;
                else w ^= ((m | y) ^ m & 0xc7) + Integer.rotateLeft(m, k & 0x1f);
            }
            key = w - (m - m);
        }
        // Shift binds before ^ and & binds before ^, so the high 32 bits are the mixed combination
        // and the low 32 bits are y taken as unsigned.
        return (long) (Integer.rotateLeft(y, 23) + m ^ key) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Straight-line mix of two ints. The loop adds u three times, so y ends at 833029654 + 3u with
     * wraparound.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int y = 833029654;
        int z = bits ^ 0x31a70616;
        int t = z + (x ^ z ^ (Integer.reverse(833029654) ^ z));
        int u = x - (x >> 22);
        int w = t + (a + u ^ seed + u);
        Integer.reverseBytes(833029654);
        for (int k = 0; k < 3; k++) {
            y += u;
        }
        return Integer.rotateLeft(y, 1) - w ^ u;
    }

    /**
     * Scales each of the first 32 doubles by (a + 1) / (|m| + 1), where a is 0..127. The factor is
     * positive and at most 128, so signs, zeros, NaN and infinities are kept.
     */
    public double[] scaleDoubles(double[] data) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int y = 833029779;
        int m = bits ^ 0x31a70693;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] res = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the state; for 1.0 they are all
            // zero.
            int lowBits = (int) Double.doubleToLongBits(data[i]);
            int rot = Integer.rotateLeft(m, key & 0x1f);
            int sq = key * key;
            y ^= y - rot ^ sq;
            int t = y * rot + (rot ^ Integer.highestOneBit(rot));
            key = sq - (key + key);
            m = y - lowBits ^ (y + t) * 761 ^ t;
            // Casting m to double before Math.abs keeps the denominator positive even when m is
            // Integer.MIN_VALUE.
            res[i] = data[i] * (((Integer.rotateLeft(y, 9) + m ^ key) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return res;
    }

    /**
     * Builds an 8-bucket histogram over the first 64 characters in forward order, each adding the
     * fixed weight (m & 3) + 1. A character affects the state only through its bit count, so 'a'
     * and 'b', both with three set bits, behave the same at the same position.
     */
    public int[] bucketCounts8(String input) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int y = 833028935;
        int m = reversed ^ 0x31a70347;
        String str = input == null ? "" : input;
        int end = Math.min(str.length(), 64);

        int[] buckets = new int[8];
        for (int i = 0; i < end; i++) {
            char ch = str.charAt(i);
            key ^= Integer.rotateLeft(key, y & 0x1f);
            int k = 3;
            // With k starting at 3 and the pre-decrement tested after the body, the body runs
            // three times.
            do {
                y -= (key + y) * 327;
                key = (key + m) * 885 + (this.seed ^ y);
            } while (--k > 0);
            int t = y + (y ^ key);
            y = t - (Integer.bitCount(ch) ^ t);
            buckets[((Integer.rotateLeft(y, 22) + m ^ key) & 0x7fffffff) % 8] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same back-to-front chunking as splitChunks, with its own mixing; it returns a mutable list
     * and cuts when bit 1 of the mix is zero.
     */
    public List<String> splitTokens(String input) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int y = 833029333;
        int m = reversed ^ 0x31a704d5;
        String str = input == null ? "" : input;
        int end = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < end; i++) {
            char ch = str.charAt(end - 1 - i);
            int t = y ^ (key ^ m);
            // Two passes; each either flips t by m - seed or rebuilds key from t, depending on
            // whether shifting t by key's low bits lowers it.
            for (int k = 0; k < 2; k++) { if (t << (key & 0x1f) >= t) { t ^= m - this.seed; } else { key = t - m - t * t; } }
            int u = t << (t & 0x1f) ^ key >>> (this.seed & 0x1f);
            y = u ^ (u + key) * 179;
            cur.append(ch);
            if (((Integer.rotateLeft(y, 23) ^ key ^ m) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Starts from ScrambleHasher's mixInt on a fresh instance, not this class's mixInt, then stirs
     * the result with the seed through four rounds and a two-slot array.
     */
    public int mixWithIntMixer(int value) {
        int mixed = new ScrambleHasher().mixInt(value);
        int x = this.seed ^ mixed;
        int bits = Integer.bitCount(x);
        int t = 833029194;
        int y = bits ^ 0x31a7044a;
        for (int i = 0; i < 4; i++) {
            t = (t ^ y) - y * x;
            x ^= (y + x) * 195;
        }
        int[] a = new int[2];
        int p = t - ((t | mixed) ^ t & 0x50) + (((y | x) ^ y & 0xa3) - (y + x) * 673);
        int z = (y + mixed) * 277 - ((mixed | p) ^ p & 0x4d);
        int w = x - (((z | y) ^ z & 0x372) + (y ^ y));
        int q = z + w ^ (Integer.reverse(y) ^ w) ^ y;
        a[0] = this.seed ^ w;
        // An arithmetic shift, so a negative z stays negative unless the shift amount is 0.
        a[1] = z >> (z & 0x1f);
        for (int i = 0; i < 2; i++) { z ^= (a[i] | z) ^ z & 0x311; }
        return w ^ Integer.rotateLeft(z, 6) - q;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order. Each new key is the
     * prefix, the original key, then a hex suffix. The state carries across entries, so a key's
     * suffix depends on the entries before it. A null key or value becomes "null" via
     * String.valueOf.
     */
    public Map<String,String> rehashMapKeys(Map<String,String> in, String prefix) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int y = 833029533;
        int m = bits ^ 0x31a7059d;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int i = 0; i < 2; i++) {
                y = (y + m) * 981 ^ (Integer.reverse(m) ^ m);
                m -= m - key + this.seed * m;
            }
            int t = (Integer.bitCount(h) ^ key) - (y ^ Integer.lowestOneBit(this.seed));
            key -= (Integer.reverse(m) ^ key) + h * m;
            y = Integer.rotateLeft(key, t & 0x1f) ^ Integer.rotateLeft(key, m & 0x1f) ^ t;
            m = m ^ ((key | key) ^ key & 0x333 ^ (m + m) * 353) ^ (y >> (key & 0x1f)) - this.seed * y;
            // toHexString prints the unsigned value without leading zeros, e.g. -1 gives
            // "ffffffff". If two entries build the same string, put keeps one entry holding the
            // later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(y, 4) + m ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Straight-line mix of one int through a fixed four-round loop and a four-step branch loop.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int y = 833029101;
        int z = reversed ^ 0x31a703ed;
        Integer.highestOneBit(x);
        Integer.reverseBytes(value);
        for (int i = 0; i < 4; i++) x -= Integer.rotateRight(833029101, 13) - (0x31a703ed ^ x);
        int t = Integer.reverse(z ^ ((x + 833029101) * 873 ^ ((x | 0x31a703ed) ^ x & 0x1b9))) ^ x;
        int u = x - (t + value);
        // i runs 3 down to 0; the branch that rescales t uses i, so the order of passes matters.
        for (int i = 3; i >= 0; i--) { if (t << (y & 0x1f) > 21) { y += t >> (u & 0x1f); } else { t = (t + i) * 727; } }
        int w = y - (value ^ u ^ (t + y) * 147);
        return Integer.rotateRight(t, u & 0x1f) ^ ((w | u) ^ w & 0x87) ^ u ^ Integer.rotateLeft(w, 8) + t;
    }

    /**
     * Same key-rewriting scheme as rehashMapKeys. Here the key's hashCode h is mixed into y four
     * times per entry.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> in, String prefix) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int y = 833029663;
        int m = reversed ^ 0x31a7061f;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = m + (this.seed ^ y);
            m = t ^ key + t;
            key -= m >>> (key & 0x1f) ^ Integer.rotateRight(key, m & 0x1f);
            for (int i = 0; i < 4; i++) { y += (y + h) * 455; m ^= key + key ^ (this.seed ^ m); }
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(y, 30) ^ key ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one scrambled int for each of the first 32 slots from state that carries slot to
     * slot, then sorts them with the same selection sort as mixAndSort.
     */
    public int[] scrambleAndSort(int[] data, boolean descending) {
        int key = this.seed;
        int swapped = Integer.reverseBytes(key);
        int y = 833029888;
        int m = swapped ^ 0x31a70700;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int w;
            if (m >>> (y & 0x1f) < m) {
                y -= (this.seed | key) ^ key & 0x241;
                w = m - (m - key);
            } else {
                w = m ^ y - key;
            }
            int shift = key & 0x1f;
            Integer.rotateRight(w, shift);
            for (int k = 0; k < 4; k++) { y ^= y ^ y; }
            int u = w ^ Integer.rotateLeft(w, shift);
            int t = u + (this.seed + u) * 941;
            m = t - (y + t ^ (y ^ t));
            res[i] = Integer.rotateLeft(y, 7) ^ key ^ m;
        }
        for (int i = 0; i < len; i++) {
            int pick = i; int j = i + 1;
            while (j < len) { boolean better = descending ? res[j] > res[pick] : res[j] < res[pick]; if (better) pick = j; j++; }
            int tmp = res[i]; res[i] = res[pick]; res[pick] = tmp;
        }
        return res;
    }

    /**
     * Rewrites keys as tag + key + hex suffix. The suffix comes from the key's hashCode and y,
     * which grows with each entry.
     */
    public Map<String,String> tagMapKeys(Map<String,String> in, String tag) {
        int key = this.seed;
        int y = 0x31a7058c ^ Integer.reverseBytes(key);
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String tg = tag == null ? "" : tag;

        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int[] ops = new int[2];
            int s = this.seed;
            y += y + y + ((key | s) ^ key & 0x229);
            int z = (key ^ key) + ((h | key) ^ key & 0x56);
            ops[0] = key * key;
            ops[1] = y - s;
            // Both slots of ops are subtracted into z in order; ops[0] depends only on key and
            // ops[1] on the updated y.
            for (int opi = 0; opi < 2; opi++) { z -= ops[opi] ^ z ^ z << (this.seed & 0x1f); }
            out.put(tg + k + Integer.toHexString(Integer.rotateLeft(z, 1) ^ key ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order. A cut follows a character when the low
     * three bits of the mix are zero.
     */
    public String[] splitOnMask(String input) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int m = 833029303;
        int k = bits ^ 0x31a704b7;
        String str = input == null ? "" : input;
        int end = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < end; i++) {
            char ch = str.charAt(i);
            int x = key ^ ((m + key) * 779 ^ (m + ch) * 973);
            int t = k ^ Integer.rotateLeft(x, m & 0x1f);
            // Three passes with i1 going 2, 1, 0; in the common branch m absorbs the bit count of
            // x and the reversed index.
            for (int i1 = 2; i1 >= 0; i1--) {
                if (m * t == m) x ^= (x ^ m) - (x + t);
                else { int r = Integer.reverse(i1) ^ t; m = (m ^ Integer.bitCount(x)) + r; }
            }
            m += t;
            key = Integer.rotateLeft(x, t & 0x1f);
            k = key + key + (Integer.highestOneBit(this.seed) ^ m);
            cur.append(ch);
            if (((Integer.rotateLeft(m, 12) - k ^ key) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns running totals: each step subtracts a packed 64-bit value from acc, so out[i] is
     * minus the sum of the first i + 1 packed values, wrapping on overflow.
     */
    public long[] accumulateLongs(int[] data) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int y = 833029104;
        int m = reversed ^ 0x31a703f0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = key - (m - key + (key + v) * 899);
            int u = y + ((y + y) * 961 - (y ^ y));
            int w = Integer.rotateLeft(t, t & 0x1f) + (Integer.lowestOneBit(t) ^ u);
            int p = u - v * w;
            key = p + m ^ w;
            m -= m * m;
            for (int k = 0; k < 3; k++) { m = this.seed * p - (p + key) * 543; }
            y = p - (this.seed + p + (p << (key & 0x1f)));
            // The packing matches foldLongs: mixed high word, and y as the unsigned low word.
            acc -= (long) (Integer.rotateLeft(y, 28) + m ^ key) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one scrambled int per slot from state that carries across slots, then sorts
     * ascending or descending.
     */
    public int[] sortScrambled(int[] data, boolean descending) {
        int x = Integer.bitCount(seed) ^ 0x31a704f5;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int k = 3;
            int t;
            // The do-while runs with k = 3, 2, 1, so t ends as x * 1.
            do {
                t = x * k;
            } while (--k > 0);
            int s = this.seed;
            int u = (x + s) * 845;
            x = (x ^ t) - x * s;
            out[i] = Integer.rotateLeft(t, 19) ^ u - ((s | u) ^ u & 0x31e) ^ x;
        }
        for (int i = 0; i < len; i++) {
            int pick = i; int j = i + 1;
            while (j < len) { boolean better = descending ? out[j] > out[pick] : out[j] < out[pick]; if (better) pick = j; j++; }
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    /**
     * Like lastIndexOfMatch, it keeps overwriting found on each hash equal to needle, so the
     * result is the last matching index, or -1.
     */
    public int findIndex(int[] data, int needle) {
        int x = seed ^ needle;
        int reversed = Integer.reverse(x);
        int y = 833029395;
        int z = reversed ^ 0x31a70513;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = z - (z + v) * 591;
            int u = x + (Integer.lowestOneBit(v) ^ x);
            // The ternary chooses how u is folded into x by whether rotated t exceeds 1, a signed
            // comparison.
            x = (Integer.rotateRight(t, seed & 0x1f) > 1) ? u ^ (Integer.rotateRight(y, v & 0x1f) ^ seed + y) : u + (Integer.rotateRight(t, t & 0x1f) - (Integer.bitCount(t) ^ u));
            switch (t - t & 0x03) {
                case 0: x -= (t + t) * 57 ^ ((y | x) ^ y & 0x34d); break;
                case 1: y += Integer.rotateLeft(y, seed & 0x1f); break;
                case 2: y ^= x >>> (seed & 0x1f); break;
                case 3: t += y - seed + (Integer.highestOneBit(x) ^ x); break;
                default: y -= Integer.rotateLeft(y, t & 0x1f);
            }
            int w = v + y;
            int s = seed;
            y = w - (y >> (s & 0x1f));
            z = t + (t - s);
            int p = Integer.rotateLeft(y, 4) - z ^ x;
            if (p == needle) found = i;
        }
        return found;
    }

    public int combinePairAlt(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x31a70370;
        int k = 2;
        int s;
        // With k starting at 2, the body runs twice.
        do {
            int t = y + ((Integer.reverse(y) ^ y) + x * a);
            s = seed;
            y = t ^ (t + s) * 761;
        } while (--k > 0);
        int u = 833028976 + ((y + y) * 789 + ((x | x) ^ x & 0x27d));
        int w = u + ((y ^ u) - (x >>> (s & 0x1f)));
        int p = y - x * y;
        return Integer.rotateLeft(w + (w << (p & 0x1f)), 14) + p ^ x;
    }

    /**
     * Running totals like accumulateLongs, also subtracting each packed value; the low word of
     * each packed value is z taken as unsigned.
     */
    public long[] cumulativeLongs(int[] data) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 833029609;
        int y = reversed ^ 0x31a705e9;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = data[i];
            z += (Integer.reverseBytes(v) ^ z) - y * z;
            x -= x * z;
            // The low two bits pick 0..3; 0 rebuilds y, 1 adds to x, and 2 and 3 take the default
            // XOR into x.
            switch ((Integer.reverseBytes(x) ^ y) & 0x03) {
                case 0: y = z + v + seed * x; break;
                case 1: x += (z + y) * 589; break;
                default: x ^= (seed + y) * 695 - (z + x);
            }
            int t = y + (v ^ y ^ ((seed | y) ^ y & 0x150));
            y = t ^ t * x + (t << (x & 0x1f));
            acc -= (long) (Integer.rotateLeft(z, 1) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index whose chained hash equals target, or -1; the inner do-while runs
     * three times per element.
     */
    public int lastMatchIndex(int[] data, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 833029011;
        int z = bits ^ 0x31a70393;
        int found = -1;
        int len = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = x + (y + z);
            int u = t + (t * z - t * t);
            y -= (u + z) * 695;
            x = u ^ ((y | u) ^ y & 0x1ec) - (y - v);
            int k = 3;
            do {
                int w = y + (z >> (seed & 0x1f) ^ (z + z) * 951);
                y = w - ((Integer.highestOneBit(w) ^ w) + x * w);
            } while (--k > 0);
            z += (y | z) ^ y & 0x164;
            int p = Integer.rotateLeft(y, 10) - z ^ x;
            if (p == target) found = i;
        }
        return found;
    }

    /**
     * Emits seedIn longs, clamped to 0..64: -5 gives an empty list, 10 gives 10 values, 100 gives
     * 64.
     */
    public List<Long> expandToLongs(int seedIn) {
        int x = seed ^ seedIn;
        int bits = Integer.bitCount(x);
        int z = 833029337;
        int y = bits ^ 0x31a704d9;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < limit; i++) {
            int t = z ^ Integer.rotateRight(z, seed & 0x1f);
            x -= x ^ i;
            for (int i1 = 0; i1 < 3; i1++) {
                int s = seed;
                if (x >>> (s & 0x1f) == y) t += Integer.highestOneBit(i) ^ x;
                else y = Integer.reverseBytes(s) ^ x;
            }
            z = t - t;
            int h = Integer.rotateLeft(z, 30) ^ x ^ y;
            // Packs h into the high 32 bits and z, taken as unsigned, into the low 32.
            out.add(((long)h << 32) ^ (z & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Straight-line single-int mix with three rounds that shift t by x's low five bits.
     */
    public int mixSingle(int a) {
        int x = seed ^ a;
        Integer.bitCount(x);
        int y = 0x31a70508 ^ a;
        for (int i = 0; i < 3; i++) {
            int t = y - (y + x) * 113;
            y = t ^ t << (x & 0x1f);
        }
        int m = (y | 0x31a70508) ^ y & 0xf9;
        int z = 833029384 - (a + 833029384);
        return Integer.rotateLeft(z, 26) ^ m ^ y - (z + m);
    }

    /**
     * Maps each of the first 32 ints to one output at the same position, without sorting; the
     * state chains across elements.
     */
    public int[] transformInts(int[] data) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int z = 833029336;
        int y = swapped ^ 0x31a704d8;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = data[i];
            for (int i1 = 0; i1 < 2; i1++) { z -= x >>> (seed & 0x1f); y -= (y | x) ^ y & 0x42; }
            int t = x & 0x35c ^ (x | x);
            z -= (z + y) * 647 - (t ^ v);
            x = t ^ (y + y) * 801;
            // The low two bits of x * v choose how x or z is rebuilt for this element.
            switch (x * v & 0x03) {
                case 0: { int s = seed; x += (s | x) ^ x & 0x287 ^ z + s; break; }
                case 1: x ^= v ^ x; break;
                case 2: { int rot = Integer.rotateLeft(y, v & 0x1f); z = Integer.highestOneBit(z) ^ y ^ rot; break; }
                case 3: z = y - z ^ (v ^ x); break;
                default: x += z >> (v & 0x1f);
            }
            out[i] = Integer.rotateLeft(z, 26) - y ^ x;
        }
        return out;
    }

    /**
     * Builds a new map whose keys are tag + key + hex suffix, with values copied unchanged as
     * strings; the state carries across entries in iteration order.
     */
    public Map<String,String> rehashMapValues(Map<String,String> in, String tag) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int z = 833029691;
        int y = swapped ^ 0x31a7063b;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String tg = tag == null ? "" : tag;

        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int s = seed;
            int t = x - y * s;
            int shift = h & 0x1f;
            y -= t - s ^ t << shift;
            int u = t ^ Integer.rotateLeft(y, t & 0x1f) - Integer.rotateLeft(z, shift);
            for (int i1 = 0; i1 < 2; i1++) {
                int w = y - (y ^ u ^ u << (u & 0x1f));
                y = w - ((Integer.highestOneBit(w) ^ u) - (seed + w) * 501);
            }
            z ^= ((h | u) ^ u & 0x19f) + ((y | y) ^ y & 0x2a2);
            // Three passes with i1 = 2, 1, 0. z is overwritten each pass, so it leaves as u + 0.
            for (int i1 = 2; i1 >= 0; i1--) { y ^= seed + y; z = u + i1; }
            x = u * u - Integer.rotateLeft(y, y & 0x1f);
            out.put(tg + k + Integer.toHexString(Integer.rotateLeft(z, 28) + y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Straight-line mix; the four rounds rotate the constant by i = 3 down to 0.
     */
    public int mixScalar(int value) {
        int y = seed ^ value;
        int z = Integer.reverse(y) ^ 0x31a705b2;
        for (int i = 3; i >= 0; i--) {
            int t = z - ((y ^ z) + (seed ^ z));
            z = t ^ (Integer.rotateLeft(833029554, i & 0x1f) ^ t - 833029554);
        }
        int s = seed;
        int u = z * value - (y + s);
        return Integer.rotateLeft((Integer.reverse(s) ^ u) + (u + u) ^ u, 11) - z
                ^ y + (y >>> (value & 0x1f) ^ z + value);
    }

    /**
     * Running totals that add, not subtract, each packed value; out[i] - out[i - 1] equals the
     * i-th packed value, with wraparound.
     */
    public long[] prefixSumLongs(int[] data) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int z = 833029469;
        int y = swapped ^ 0x31a7055d;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = data[i];
            y ^= (z | y) ^ z & 0x209;
            x = (x ^ ((v | y) ^ y & 0x3a8)) + (y + y);
            // Each of four passes compares z + i1 with 16 to choose between shrinking x by its
            // shifted self and adding x - z.
            for (int i1 = 0; i1 < 4; i1++) { if (z + i1 < 16) { x -= x >> (x & 0x1f); } else { x += x - z; } }
            z += (seed | x) ^ x & 0x340;
            acc += (long) (Integer.rotateLeft(z, 3) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Straight-line mix whose branch sets w and may also replace m with its byte-reversed form;
     * reverseBytes(1) is 0x01000000.
     */
    public int mixValue(int value) {
        int y = seed ^ value;
        int swapped = Integer.reverseBytes(y);
        int m = 833029126;
        int z = swapped ^ 0x31a70406;
        int k = y * value - (y ^ y);
        int t = z - ((Integer.reverseBytes(1) ^ z) + k * 833029126) - (k >>> 6);
        int w;
        if ((k ^ value) >= t) {
            w = ((seed | k) ^ k & 0x361) - 1947979740 ^ k;
            m = Integer.reverseBytes(833029126);
        } else {
            w = k - (0x31a70406 ^ t);
        }
        int p = w - (Integer.bitCount(w) ^ w ^ Integer.rotateLeft(w, w & 0x1f)) ^ (Integer.reverse(t) ^ t);
        int q = ((m | value) ^ m & 0x2ff) - (t - seed);
        return p ^ Integer.rotateLeft(m, 5) + (q - value ^ q);
    }

    /**
     * Folds each long to an int by XORing its halves, chains up to 32 of them, and packs the
     * result with z as the unsigned low word.
     */
    public long foldLongArray(long[] data) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 833029731;
        int y = bits ^ 0x31a70663;
        int len = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < len; i++) {
            long lv = data[i];
            int b = (int)(lv ^ lv >>> 32);
            Integer.bitCount(x);
            Integer.reverse(y);
            for (int i1 = 0; i1 < 4; i1++) { z ^= y - z + (y - y); }
            int t = z ^ (b ^ z) + (y >> (z & 0x1f));
            z = (x + t) * 929 + t * x;
            x += z + y;
            if (Integer.rotateLeft(x, y & 0x1f) != 27) { z -= Integer.bitCount(y) ^ z; }
            else { y ^= (Integer.highestOneBit(seed) ^ x) - (z - x); }
            y -= ((y | x) ^ y & 0x59) - Integer.rotateRight(z, 0x1f & seed);
        }
        return (long) (Integer.rotateLeft(z, 31) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Chains up to 32 folded longs through x and z, then packs them with z as the unsigned low
     * word.
     */
    public long foldLongsWide(long[] data) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 833029869;
        int y = bits ^ 0x31a706ed;
        int len = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < len; i++) {
            long lv = data[i];
            int t = z * seed;
            x -= (y ^ t) + (int)(lv ^ lv >>> 32) * t;
            z = t - (x ^ x);
            for (int i1 = 0; i1 < 2; i1++) { x = (z >>> (x & 0x1f)) - (x + seed) * 103; }
            y = z ^ z;
        }
        return (long) (Integer.rotateLeft(z, 29) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Sorts the first 32 ints into buckets 0..2, keyed in order of first use. Each list stores v ^
     * y, not v. Buckets that receive nothing are absent, and empty input gives an empty map.
     */
    public Map<Integer,List<Integer>> groupByBucket(int[] data) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x31a7065f;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int s = seed;
            int t = x ^ (x - s ^ x << (s & 0x1f));
            int u = t + (((0x31a7065f | y) ^ 0x13) - t * v);
            for (int i1 = 1; i1 >= 0; i1--) {
                if ((y ^ y) < 833029727) u = y + y;
                else y ^= (y >> (seed & 0x1f)) - (u + i1) * 263;
            }
            y ^= Integer.bitCount(833029727) ^ 0x31a7065f ^ (seed + 833029727) * 997;
            x = (u + y) * 565;
            // Clearing the sign bit before % 3 keeps the bucket index at 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(833029727, 2) - y ^ x) & 0x7FFFFFFF) % 3;
            // computeIfAbsent creates a bucket's list the first time its index appears.
            List<Integer> list = buckets.computeIfAbsent(bucket, bk -> new ArrayList<>());
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters in forward order. A cut follows a character when bit 0 of the
     * mix is zero, and the trailing partial chunk is flushed at the end.
     */
    public String[] splitFragments(String input) {
        int swapped = Integer.reverseBytes(seed);
        int x = 833029144;
        int y = swapped ^ 0x31a70418;
        String str = input == null ? "" : input;
        int end = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < end; i++) {
            char ch = str.charAt(i);
            int s = seed;
            int t = x ^ (x + s) * 667;
            int u = t + ch;
            x = t + (y - ch - (y >> (s & 0x1f)));
            int w = u + Integer.rotateLeft(u, u & 0x1f);
            for (int i1 = 2; i1 >= 0; i1--) {
                if ((Integer.reverseBytes(i1) ^ y) == y) x += (seed | x) ^ x & 0x30f;
                else x = Integer.rotateLeft(y, i1 & 0x1f);
            }
            int opi = 2;
            // opi takes the values 2 then 1, so the body runs twice and compares x shifted by y's
            // low bits with each value.
            do {
                int shift = y & 0x1f;
                if (x >>> shift != opi) { x -= Integer.rotateLeft(x, shift) + (Integer.bitCount(x) ^ x); }
                else { y += x + w ^ (Integer.lowestOneBit(y) ^ y); }
            } while (--opi > 0);
            cur.append(ch);
            if ((1 & (Integer.rotateLeft(x, 1) ^ w ^ y)) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }
}
