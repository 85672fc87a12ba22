/*
 * Deterministic mixing routines that turn ints, longs, doubles, bytes, strings, string maps and
 * int matrices into mixed numbers, printable strings, histograms, groupings or key-renamed maps.
 * Every method starts from the instance's seed plus its own fixed constants, runs a per-element
 * loop that carries its mixer state from one element to the next, and builds its result from that
 * state. Methods write to no field, so they can be called in any order, and two instances with
 * equal seed give equal results. Null inputs count as empty, and inputs are capped at 32 array
 * elements, 64 chars or 16x16 matrix cells. Several methods pack two ints into a long, with a
 * rotated mix in the high half and x in the low half.
 */
package app.hash147;

import hashing12.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixers over ints, longs, strings and collections, all driven by a fixed seed.
 */
public final class HashMixer8 {

    public final long key;
    /**
     * Public and mutable: every method reads it at call time, so assigning a new value changes the
     * output of every later call on this instance.
     */
    public int seed;

    /**
     * Sets fixed starting values, so all instances begin with the same seed and produce matching
     * outputs until seed is reassigned.
     */
    public HashMixer8() {
        this.seed = 799751;
        this.key  = 965173106L;
    }

    // ints -> cumulative long[]
    public long[] hashToLongs(int[] a) {
        int h = seed;
        int y = Integer.reverse(h) ^ 0x39876169;
        int x = 965173609;
        // Null gives an empty array; only the first 32 elements are read, so a 40-element input
        // yields 32 outputs.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 0; j < 3; j++) {
                // Parsed as (h - v) ^ rotation, since subtraction binds tighter than xor; the
                // rotation distance is the low five bits of x.
                h += h - v ^ Integer.rotateLeft(h, x & 0x1F);
                y ^= y >>> (y & 0x1F);
            }
            int t = x - (y + x) * 167;
            int u = t ^ (y + seed) * 595 - v * t;
            h ^= h;
            x = u - ((u | seed) ^ u & 0x31B ^ h + h);
            // Packs two ints: the rotated mix is shifted into the high 32 bits and x is masked
            // with 0xFFFFFFFFL, so a negative x does not sign-extend into the high half before the
            // xor.
            acc += (long) (Integer.rotateLeft(x, 6) ^ h ^ y) << 32 ^ x & 0xFFFFFFFFL;
            // Storing the running sum makes the output cumulative: out[i] depends on every element
            // up to i, and the result for a prefix of a is the matching prefix of the result.
            out[i] = acc;
        }
        return out;
    }

    // doubles -> deterministically scaled doubles
    public double[] scaleDoubles(double[] a) {
        int h = seed;
        int x = 0x39875f85 ^ Integer.reverseBytes(h);
        // Null gives an empty array, and at most 32 values are scaled.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);
            h -= x - h;
            int t = h >> (x & 0x1F);
            x ^= x ^ x ^ ((t | h) ^ t & 0x26D);
            // The low two bits of h + t give m in 0..3, and each value selects one of the four
            // branches below.
            int m = 3 & (h + t);
            if (m == 0) h ^= t;
            else if (m == 1) h += (seed + t) * 667;
            else if (m == 2) t += Integer.reverse(h) ^ t ^ seed + h;
            else x -= Integer.rotateLeft(t, h & 0x1F);
            // The seven masked bits plus one put scale in the range 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(t, 19) + x ^ h) & 0x7F) + 1.0;
            // The divisor is at least 1.0, so there is no division by zero; x is converted to
            // double before Math.abs, so Integer.MIN_VALUE becomes positive. A NaN input stays NaN
            // and an infinite input stays infinite with the same sign.
            out[i] = a[i] * scale / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    // combine two ints
    public int combineInts(int a, int b) {
        // a and b enter h only through a ^ b, so swapping them gives the same h.
        int h = b ^ a ^ seed;
        Integer.reverseBytes(h);
        int x = seed + 965173939;
        int stack = 1;
        // stack starts at 1 and is decremented before the test, so the body runs once, with stack
        // 0; the shift distance is then 0 and the test reduces to x != 0.
        while (stack > 0) {
            stack--;
            if (x >>> (stack & 0x1F) != stack) x += (Integer.reverseBytes(seed) ^ h) - (965173939 + a) * 717;
            else x -= 965173939 + h;
        }
        int s = seed;
        int y = (0x398762b3 | s) ^ 0xA0;
        Integer.reverseBytes(s);
        // Adds seed + y four times, so x grows by 4 * (seed + y) with int wraparound.
        for (int k = 0; k < 4; k++) x += seed + y;
        int z = x + h;
        int w = y ^ z - z;
        int r = Integer.rotateRight(h, w & 0x1F);
        // Parsed as (rotateLeft(w, 27) - r) ^ h, since subtraction binds tighter than xor.
        return Integer.rotateLeft(w, 27) - r ^ h;
    }

    // count strings under hashed suffix keys (LinkedHashMap)
    public Map<String,Integer> countStrings(String[] a) {
        int h = seed;
        int x = 965173972;
        int y = Integer.bitCount(h) ^ 0x398762d4;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0, like the empty string, and its key base is the empty
            // string.
            int sh = (a[i] == null) ? 0 : a[i].hashCode();
            // Rotation distance comes from the low five bits of the element's hash, so strings
            // with different hashes rotate h by different amounts.
            int t = y + (Integer.rotateRight(h, sh & 0x1F) ^ (y ^ h));
            if (h * sh == t) {
                t += h * h;
                x += sh + h;
            } else {
                h += (t >> (x & 0x1F)) + (Integer.reverseBytes(sh) ^ t);
            }
            h -= t ^ t;
            y = t ^ Integer.rotateLeft(x, seed & 0x1F) + (h << (t & 0x1F));
            // The key is the trimmed string plus one hex digit of five masked bits, 0 to 1f; for
            // example "ab " with bits 26 becomes "ab1a". The digit depends on state carried over
            // from earlier elements, so equal strings at different positions can land under
            // different keys.
            String key = ((a[i] == null) ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 28) ^ h ^ y) & 0x1F);
            Integer prev = m.get(key);
            // The first sighting stores 1 and each later hit adds one; LinkedHashMap keeps keys in
            // first-insertion order.
            m.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return m;
    }

    // char -> bucket heavy mixer
    public int[] bucketChars(String s) {
        int h = seed;
        int x = 965173804;
        int y = Integer.bitCount(h) ^ 0x3987622c;
        String t = (s == null) ? "" : s;
        // At most 64 chars are read, and the loop walks them from index n - 1 down to 0.
        int n = Math.min(t.length(), 64);
        int[] b = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt((n - 1) - i);
            int z = x ^ (x * h ^ x + h);
            // The & binds looser than >>>, so m is (h >>> shift) & 3, a value from 0 to 3.
            int m = h >>> (z & 0x1F) & 3;
            if (m == 0) {
                y = Integer.rotateRight(z, h & 0x1F) ^ ((ch | h) ^ h & 0x10C);
            } else if (m == 1) {
                z = (z + z) * 935;
                z ^= Integer.reverse(y) ^ y;
            } else if (m == 2) {
                z ^= h * z ^ y + h;
            } else if (m == 3) {
                h += ch + y;
            } else {
                z += seed ^ z;
            }
            x = z + (z + seed ^ ((h | h) ^ h & 0x1F9)) ^ (Integer.bitCount(seed) ^ y) - (y + h);
            y = h ^ h;
            // Masking off the sign bit keeps mix non-negative, so mix % 8 is a valid index from 0
            // to 7.
            int mix = ((Integer.rotateLeft(x, 24) ^ h ^ y) & 0x7FFFFFFF);
            // Each char adds 1 + (y & 3), between 1 and 4, so the bucket total lies between n and
            // 4n and is 0 for an empty string.
            b[mix % 8] += 1 + (y & 3);
        }
        return b;
    }

    // ints -> mixed+rotated outputs
    public int[] mixInts(int[] a) {
        int h = seed;
        int x = 965173687;
        int y = Integer.reverse(h) ^ 0x398761b7;
        // The output length is fixed first and n is read from it: 0 for null, otherwise at most
        // 32.
        int[] out = new int[(a == null) ? 0 : Math.min(a.length, 32)];
        int n = out.length;
        for (int i = 0; i < n; i++) {
            int t = a[i];
            for (int j = 0; j < 3; j++) {
                // h does not change inside this loop, so the three passes xor x with h an odd
                // number of times, the same as one xor.
                y = x * t - (h >> (x & 0x1F));
                x ^= h;
            }
            x += (x | h) ^ x & 0x35E;
            h -= Integer.rotateRight(y, t & 0x1F);
            int z = y - ((h + h) * 97 - ((seed | x) ^ x & 0x267));
            // Signed comparison: this branch runs only when reverse(h) ^ x is at least 11.
            if ((Integer.reverse(h) ^ x) > 10) {
                y = z ^ (z ^ z);
                x += Integer.rotateLeft(h, seed & 0x1F) + (x - seed);
            } else {
                y = (x << (seed & 0x1F)) + (x + h) * 551;
            }
            // Parsed as (rotateLeft(x, 17) + y) ^ h, since addition binds tighter than xor.
            int v = Integer.rotateLeft(x, 17) + y ^ h;
            out[i] = v;
        }
        return out;
    }

    // ints -> xor-accumulated long[]
    public long[] spreadInts(int[] a) {
        int h = seed;
        int x = 965173324;
        int y = Integer.reverseBytes(h) ^ 0x3987604c;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int w = y + (Integer.reverseBytes(seed) ^ x) + (x - v);
            // Four products and shifts of the current state are folded into x one at a time, and
            // each step subtracts h - buf[j].
            int[] buf = new int[]{ x * w, x * v, x >> (v & 0x1F), w * h };
            for (int j = 0; j < buf.length; j++) x -= h - buf[j];
            y = (h + v) * 575 + (v ^ h);
            long piece = (long) (Integer.rotateLeft(x, 23) ^ h ^ y) << 32 ^ x & 0xFFFFFFFFL;
            // Xor accumulation: out[i] is the xor of all pieces up to i, so out[i] ^ out[i - 1]
            // recovers piece i.
            acc ^= piece;
            out[i] = acc;
        }
        return out;
    }

    // map -> stable rename keys
    public Map<String,String> prefixMapHashed(Map<String,String> src, String prefix) {
        int h = seed;
        int x = 0x39875f7f ^ Integer.bitCount(h);
        Map<String,String> out = new LinkedHashMap<>();
        // A null source returns an empty map; a null prefix is treated as "".
        if (src == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int sh = k.hashCode();
            int y = (x ^ seed) - (seed + h) * 523;
            // m takes values 0 to 3, and values 2 and 3 share the last branch.
            int m = (Integer.bitCount(x) ^ h) & 3;
            if (m == 0) h -= h - y;
            else if (m == 1) y += sh;
            else h ^= (h ^ h) - ((seed | h) ^ h & 0x24B);
            Integer.rotateLeft(x, seed & 0x1F);
            // Each pass sets y to y + (h - y), which is h, so after the loop y equals h.
            for (int j = 0; j < 3; j++) y += h - y;
            String sfx = Integer.toHexString(Integer.rotateLeft((x >> (sh & 0x1F)
                    ^ Integer.rotateRight(y, h & 0x1F) ^ y) - (x ^ x), 6) - x ^ h);
            // The new key is prefix, then the original key, then a hex suffix. If two source
            // entries produce the same new key, put keeps the later value at the earlier key's
            // position. Because state carries across entries, the result depends on the source
            // map's iteration order.
            out.put(pre + k + sfx, String.valueOf(e.getValue()));
        }
        return out;
    }

    // map -> rehash keys (same as rename but distinct seed flow)
    public Map<String,String> rehashKeys(Map<String,String> src, String prefix) {
        int h = seed;
        int x = 965173300;
        int y = Integer.reverseBytes(h) ^ 0x39876034;
        Map<String,String> out = new LinkedHashMap<>();
        // A null source gives an empty map before any state is used.
        if (src == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int sh = k.hashCode();
            int z = x + (x + h - ((x | y) ^ x & 0x2D));
            int[] buf = new int[]{ seed ^ z, y * sh, y + z };
            // Each buffered value is folded into z in turn, so the key hash sh reaches z through y
            // * sh.
            for (int j = 0; j < buf.length; j++) z -= (z | y) ^ z & 0x6F ^ ((buf[j] | h) ^ h & 0x273);
            x = z ^ z + sh;
            // The product (x + x) * 679 may wrap before it is compared with the signed key hash,
            // and the comparison decides whether h or x is updated.
            if ((x + x) * 679 <= sh) h = h + Integer.rotateLeft(y, sh & 0x1F) - ((y | y) ^ y & 0x266);
            else x ^= h + x - (y - sh);
            y ^= sh * h - (seed + y) * 781;
            // toHexString prints the unsigned value without leading zeros, so the suffix is 1 to 8
            // hex digits; for example 255 gives "ff" and -1 gives "ffffffff".
            String sfx = Integer.toHexString(Integer.rotateLeft(x, 23) - y ^ h);
            out.put(pre + k + sfx, String.valueOf(e.getValue()));
        }
        return out;
    }

    // byte[] -> same-length bytes derived from the seed
    public byte[] scrambleBytes(byte[] a, int seedOverride) {
        // seedOverride enters the mixer only through h, combined with seed by xor.
        int h = seedOverride ^ seed;
        int x = 965173685;
        int y = Integer.bitCount(h) ^ 0x398761b5;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // The output has the capped input length, at most 32 bytes; null gives an empty array.
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            for (int k = 0; k < 3; k++) {
                // Checked three times per byte; h changes only when the bit count of seed xored
                // with h equals 14.
                if ((Integer.bitCount(seed) ^ h) == 14) h ^= (Integer.lowestOneBit(seed) ^ y) + (Integer.reverseBytes(seed) ^ y);
                else y += (seed | x) ^ x & 0x3C6;
            }
            x = Integer.rotateRight(y, seed & 0x1F);
            // Counts k from 3 down to 0; the else branch runs only when x + x wraps to exactly k.
            for (int k = 3; k >= 0; k--) {
                if (x + x != k) y ^= h + y + Integer.rotateRight(y, y & 0x1F);
                else h += Integer.rotateRight(x, seed & 0x1F);
            }
            int z = y - ((y ^ y) - (Integer.reverseBytes(x) ^ x));
            y = z + h * seed;
            h -= (seed + x) * 301 + Integer.rotateLeft(h, x & 0x1F);
            // The cast to byte keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 23) + y ^ h);
        }
        return out;
    }

    // int -> mixing chain
    public int mixValue(int v) {
        // The input enters only here, xored with seed.
        int h = v ^ seed;
        int x = 0x398761db ^ Integer.bitCount(h);
        int y = (seed | x) ^ x & 0x1AB;
        // Shift binds tighter than xor, so each round adds ((x + y) * 483) ^ (h << (x & 0x1F)).
        for (int k = 0; k < 2; k++) x += (x + y) * 483 ^ h << (x & 0x1F);
        int z = y ^ ((y | y) ^ y & 0x1F9);
        if (Integer.rotateRight(x, seed & 0x1F) != 1) h += z * h;
        else x += h + x;
        // Parsed as h ^ (rotateLeft(z, 26) - x).
        return h ^ Integer.rotateLeft(z, 26) - x;
    }

    // search-like behavior returns last matching index or -1 (uses target)
    public int findIndex(int[] a, int target) {
        // The target also feeds the starting state, so the fingerprints computed for the same
        // array change with the target searched.
        int h = seed ^ target;
        int x = 0x3987633c ^ Integer.bitCount(h);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // -1 is returned when no position matches, including for a null or empty array.
        int best = -1;
        for (int i = 0; i < n; i++) {
            int cur = a[i];
            int y = x - h;
            int z = x + y * seed - h * seed;
            x = z + ((z | z) ^ z & 0x170);
            int m = h - h & 3;
            if (m == 0) x -= Integer.rotateRight(y, x & 0x1F);
            else if (m == 1) h ^= y - cur - (x >> (seed & 0x1F));
            else if (m == 2) y ^= (y >>> (cur & 0x1F)) - h * y;
            else h -= h - cur ^ y * h;
            // The loop runs four times, k from 3 to 0, and updates y or h depending on whether
            // seed ^ h equals x.
            for (int k = 3; k >= 0; k--) {
                if ((seed ^ h) != x) y = Integer.rotateRight(x, cur & 0x1F);
                else h += Integer.lowestOneBit(k) ^ x ^ x - seed;
            }
            int fp = Integer.rotateLeft(y, 30) ^ h ^ x;
            // The element is not compared with the target directly; its fingerprint is.
            // Overwriting best on each match keeps the last matching index, not the first.
            if (fp == target) best = i;
        }
        return best;
    }

    // transform ints with position-aware coupling
    public int[] transformInts(int[] a) {
        int h = seed;
        int x = 965173267;
        int y = Integer.reverse(h) ^ 0x39876013;
        // Null gives an empty array, and at most 32 values are transformed.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int k = 0; k < 3; k++) {
                y *= h;
                x += Integer.highestOneBit(x) ^ h ^ Integer.rotateRight(x, seed & 0x1F);
            }
            // The unsigned shift fills with zeros, so t is non-negative unless the shift distance
            // is 0.
            int t = x >>> (y & 0x1F);
            h = Integer.reverse(h) ^ t;
            for (int k = 0; k < 2; k++) {
                // Compares the rotated x with x as signed ints, so a rotation that sets the sign
                // bit counts as smaller.
                if (Integer.rotateRight(x, k & 0x1F) > x) x ^= x + t;
                else t -= (x ^ h) + (t - k);
            }
            x += (t + t) * 729 + (t ^ x);
            // highestOneBit(v) keeps only v's top set bit: 10 gives 8, 0 gives 0, and any negative
            // v gives Integer.MIN_VALUE.
            y = t - ((Integer.highestOneBit(v) ^ x) + (t << (t & 0x1F)));
            out[i] = Integer.rotateLeft(x, 17) + y ^ h;
        }
        return out;
    }

    // longs -> 64-bit accumulator (fold)
    public long foldLongs(long[] a) {
        int h = seed;
        int x = 965174039;
        int y = Integer.reverse(h) ^ 0x39876317;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Folds 64 bits to 32 by xoring the halves; for example 0x100000001L gives t = 0, the
            // same as v = 0.
            int t = (int) (v ^ (v >>> 32));
            // The branch is picked from seed and the carried y, not from the current value.
            int m = (seed + y) * 803 & 3;
            if (m == 0) x += h - x;
            else if (m == 1) y = x >> (h & 0x1F);
            else if (m == 2) y += x * h ^ h + t;
            else h ^= Integer.reverse(x) ^ y ^ h + t;
            for (int k = 0; k < 4; k++) {
                // x - (x + t) is -t, so after each pass x holds -t with wraparound.
                x -= x + t;
                h ^= Integer.rotateLeft(y, y & 0x1F);
            }
            int z = h ^ (h >>> (seed & 0x1F)) - t * x;
            y = seed + y - (x ^ y);
            h = z - (y + x + ((z | x) ^ z & 0x10F));
        }
        // High half from the rotated mix, low half from x masked to 32 bits; with null or empty
        // input the result comes from the starting constants and seed alone.
        return (long) (Integer.rotateLeft(x, 9) + y ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    // final mixing pass
    public int finalizeHash(int h) {
        // The first step is MixHasher.mixInt on h, with a new MixHasher created on each call.
        int x = new MixHasher().mixInt(h);
        int y = seed ^ x;
        int r = Integer.reverseBytes(y);
        int p = r ^ 0x39876340;
        int q = 0x39876340 ^ y + x - r;
        int u = p + (p >> (seed & 0x1F) ^ (y ^ seed));
        // Parsed as (y - u) & 3, so sel is 0 to 3 and one of the first four branches runs.
        int sel = y - u & 3;
        if (sel == 0) q = Integer.reverseBytes(seed) ^ y;
        else if (sel == 1) q = y << (y & 0x1F);
        else if (sel == 2) y ^= (Integer.bitCount(u) ^ y) - Integer.rotateLeft(y, u & 0x1F);
        else if (sel == 3) y -= (q + q) * 557;
        else y ^= Integer.rotateRight(u, q & 0x1F);
        // Runs twice, k = 1 then k = 0, and each pass feeds u back into the next w.
        for (int k = 1; k >= 0; k--) {
            int w = (y + u) * 791 - u * x;
            u = (y + y) * 827 - (Integer.reverseBytes(k) ^ w) + w;
        }
        // Parsed as rotateLeft(q ^ ((u >>> s) - mask), 6) - u, then xored with y.
        return Integer.rotateLeft(q ^ (u >>> (q & 0x1F)) - ((x | u) ^ u & 0x1E4), 6) - u ^ y;
    }

    // split-by rule -> list (walks the string from its end)
    public List<String> splitChunks(String in) {
        int h = seed;
        int x = 965173828;
        int y = Integer.reverse(h) ^ 0x39876244;
        String s = (in == null) ? "" : in;
        // Only the first 64 chars are split; later chars are dropped.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        String cur = "";
        for (int i = 0; i < n; i++) {
            // Chars are read from index n - 1 down to 0, so "abc" is visited as c, b, a.
            char ch = s.charAt((n - 1) - i);
            y ^= (x + y) * 993 ^ h + ch;
            int z = x ^ (Integer.rotateLeft(x, h & 0x1F) ^ y << (x & 0x1F));
            int m = h * z & 3;
            if (m == 0) y -= y + ch;
            else if (m == 1) y += (seed ^ z) + (y - y);
            else h ^= (h >>> (ch & 0x1F)) - ((y | z) ^ y & 0x2A2);
            h ^= (z + (h - y)) * h;
            x = seed + y;
            // The chunk grows in visiting order, so each chunk spells part of the input backwards.
            cur = cur + ch;
            // Only bits 1 and 2 survive the mask, so splitBit is 0, 2, 4 or 6, and a chunk closes
            // when both bits are clear.
            int splitBit = ((Integer.rotateLeft(x, 23) ^ h ^ y) & 6);
            if (splitBit == 0) {
                out.add(cur);
                cur = "";
            }
        }
        // Leftover chars form a final chunk. Chunks are never empty, joining them gives the first
        // n chars reversed, and empty input gives an empty list.
        if (cur.length() > 0) out.add(cur);
        return out;
    }

    // fold longs in reverse
    public long foldLongsReversed(long[] a) {
        int h = seed;
        int x = 965173272;
        int y = Integer.reverse(h) ^ 0x39876018;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // Values are read from the last capped element back to the first.
            long v = a[(n - 1) - i];
            // Xoring the two halves folds the long to 32 bits before it is mixed.
            int t = (int) (v ^ (v >>> 32));
            int z = y + (y << (seed & 0x1F));
            // Signed comparison on wrapped values chooses between updating x and updating z.
            if (z - h <= h) {
                int r = x - (x >> (h & 0x1F) ^ x * t);
                x = r + (h - h ^ (Integer.reverseBytes(r) ^ z));
            } else {
                z += h + t - h * t;
            }
            int sq = h * h;
            int m = sq & 3;
            if (m == 0) z ^= z << (x & 0x1F);
            else if (m == 1) x -= (z | z) ^ z & 0x39D;
            else if (m == 2) z -= x ^ x;
            else if (m == 3) x = sq;
            else h -= seed * x;
            x = (Integer.highestOneBit(t) ^ h) - (x - h);
            int w = z + (t + x);
            h = x * x;
            y = Integer.rotateLeft(w, w & 0x1F) + (w + x);
        }
        // High half from the rotated mix plus y, low half from x masked to 32 bits.
        return (long) (Integer.rotateLeft(x, 20) + y ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    // returns the last index whose fingerprint matches key, or -1
    public int probeLastIndex(int[] a, int key) {
        // The key also feeds the starting state, so the expected values change with the key
        // searched for.
        int h = seed ^ key;
        int x = 965173654;
        int y = Integer.bitCount(h) ^ 0x39876196;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int foundAt = -1;
        for (int i = 0; i < n; i++) {
            int base = a[i];
            for (int j = 0; j < 3; j++) {
                if (x - h > j) y -= y ^ h;
                else h ^= Integer.highestOneBit(x);
            }
            // Parsed as (y + h + (seed + y) * 525) ^ (h * h + (x ^ seed)).
            x = y + h + (seed + y) * 525 ^ h * h + (x ^ seed);
            y = y + (Integer.rotateRight(x, base & 0x1F) ^ x >> (h & 0x1F)) - (x >> (x & 0x1F));
            int expected = Integer.rotateLeft(x, 9) + y ^ h;
            // A later match overwrites an earlier one, so the last matching position is returned,
            // or -1.
            if (expected == key) foundAt = i;
        }
        return foundAt;
    }

    // tally strings under hashed suffix keys
    public Map<String,Integer> tallyStrings(String[] a) {
        int h = seed;
        int x = 965173531;
        int y = Integer.reverseBytes(h) ^ 0x3987611b;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int sh = (a[i] == null) ? 0 : a[i].hashCode();
            // The two y terms cancel with wraparound, so p equals seed on every pass.
            int p = y - (y - seed);
            int q = x - (h + p);
            int r = p - (sh + h ^ (p + sh) * 267);
            // The branch runs only when the top bit of q xored with h equals 31.
            if ((Integer.highestOneBit(q) ^ h) == 31) {
                y = r ^ (r - seed ^ ((r | r) ^ r & 0x130));
                q = r + seed;
            } else {
                y = r - (q + h) * 937;
            }
            x = q - (y + h);
            String base = (a[i] == null) ? "" : a[i].trim();
            // The key is the trimmed string plus one hex digit from 0 to 1f; null elements use ""
            // as base and 0 as hash.
            String key = base + Integer.toHexString((Integer.rotateLeft(x, 25) - y ^ h) & 0x1F);
            Integer prev = m.get(key);
            m.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return m;
    }

    // matrix-ish int[][] digest (deterministic)
    public long digestMatrix(int[][] mat) {
        int h = seed;
        int x = 965173811;
        int y = Integer.reverseBytes(h) ^ 0x39876233;
        // At most 16 rows are read, and at most 16 columns per row; null rows are skipped and rows
        // may differ in length.
        int r = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Reads each row from its last used column back to the first.
                int v = mat[i][(c - 1) - j];
                Integer.reverseBytes(h);
                for (int t = 0; t < 4; t++) {
                    y = (y | h) ^ h & 0x38B;
                }
                // Each cell's value enters y here, mixed with x, h and seed.
                y = y ^ (x + v) * 625 ^ ((h + x) * 389 ^ seed * h);
                for (int t = 3; t >= 0; t--) {
                    x += (y | x) ^ y & 0x101;
                    h ^= x + t;
                }
                // h is rebuilt from x and y, so the next cell starts from state shaped by every
                // earlier cell.
                h = Integer.rotateLeft(x, h & 0x1F) + (y << (v & 0x1F));
            }
        }
        // High half from the rotated mix, low half from x masked to 32 bits.
        return (long) (Integer.rotateLeft(x, 30) ^ h ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    // string -> ascii-safe encoding (mixer)
    public String encodeChars(String in) {
        int h = seed;
        int x = 965173241;
        int y = Integer.reverse(h) ^ 0x39875ff9;
        String s = (in == null) ? "" : in;
        // One output char per input char, at most 64.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int p = y - (y + ch) * 937;
            int q = x ^ p * seed;
            y = p ^ seed + p;
            int sh = y & 0x1F;
            int r = q ^ Integer.rotateRight(q, sh);
            x = r + (Integer.reverse(ch) ^ r ^ r >> sh);
            for (int k = 0; k < 3; k++) {
                int w = y ^ Integer.reverseBytes(seed);
                y = w + ((x | w) ^ x & 0x1AB);
            }
            int c = Integer.rotateLeft(x, 31) - y ^ h;
            // Six masked bits plus 32 keep each char in the printable range 32 to 95; for example
            // 33 becomes 65, which is 'A'.
            c = 32 + (c & 0x3F);
            sb.append((char) c);
        }
        return sb.toString();
    }

    // longs -> single 64-bit output (mixed)
    public long mixLongs(long[] a) {
        int h = seed;
        int x = 965173358;
        int y = Integer.bitCount(h) ^ 0x3987606e;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Folds the long's two halves by xor into one int.
            int t = (int) (v ^ (v >>> 32));
            int d = h - y;
            x = x - (y - t + h * y) ^ (Integer.reverse(h) ^ h) + d;
            // Cases 2 and 3 both fall through to default.
            switch ((y ^ h) & 3) {
                case 0:
                    y += t;
                    break;
                case 1:
                    y += (h + y) * 655 + (x - t);
                    break;
                default:
                    h -= d ^ ((seed | y) ^ y & 0x1C8);
                    break;
            }
            h -= t;
            y -= y * h ^ (Integer.reverse(seed) ^ h);
        }
        // High half from the rotated mix, low half from x masked to 32 bits.
        return (long) (Integer.rotateLeft(x, 31) ^ h ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    // map -> prefix keys by tags (different style from rename/hash)
    public Map<String,String> tagEntries(Map<String,String> src, String tag) {
        int h = seed;
        int x = 965174001;
        int y = Integer.reverse(h) ^ 0x398762f1;
        Map<String,String> out = new LinkedHashMap<>();
        // A null source gives an empty map; a null tag is treated as "".
        if (src == null) return out;
        String t = (tag == null) ? "" : tag;
        for (Map.Entry<String,String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Runs twice, i = 2 then 1; x changes unless (h + i) * 869 wraps to exactly y.
            for (int i = 2; i > 0; i--) {
                if ((h + i) * 869 != y) x += h + x;
                else y ^= h * h + ((y | y) ^ y & 0x1BE);
            }
            int z = x - ((h | x) ^ h & 0x115);
            h += (y ^ z) + ((h | y) ^ h & 0x35C);
            for (int i = 0; i < 3; i++) {
                h -= y * y;
                int w = Integer.highestOneBit(z) ^ z;
                z = (z & 0x113 ^ (seed | z)) + w;
            }
            x = z ^ (Integer.lowestOneBit(y) ^ y) + Integer.rotateRight(y, y & 0x1F);
            // Tag, original key and a hex mix of 1 to 8 digits form the new key; equal new keys
            // keep the later value at the first position.
            String key = t + k + Integer.toHexString(Integer.rotateLeft(x, 20) + y ^ h);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    // ints -> mixed outputs
    public int[] mapInts(int[] a) {
        int h = seed;
        int x = 965173418;
        int y = Integer.bitCount(h) ^ 0x398760aa;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int z = x & 0x1F;
            int p = y + (h * x - (x << z));
            int q = h - ((h ^ p) + (h >>> z));
            // Signed comparison on wrapped values picks whether q is rebuilt from v or x absorbs
            // v.
            if (x - p > p) {
                int w = p >>> (v & 0x1F) ^ v + p;
                q = w ^ (p + w) * 645;
            } else {
                x ^= (q ^ v) + (v ^ p);
            }
            y = p - (x + q) * 817;
            // Parsed as q + ((seed | q) ^ (q & 0x1FE) ^ (x - x)).
            h = q + ((seed | q) ^ q & 0x1FE ^ x - x);
            x += h;
            // Parsed as (rotateLeft(x, 31) + y) ^ h.
            int outv = Integer.rotateLeft(x, 31) + y ^ h;
            out[i] = outv;
        }
        return out;
    }

    // chars -> 8-bucket histogram
    public int[] histogramHash(String in) {
        int h = seed;
        int x = 965173362;
        int y = Integer.bitCount(h) ^ 0x39876072;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        int[] b = new int[8];
        for (int i = 0; i < n; i++) {
            // The string is walked from the 64th char (or its end) back to the first.
            char ch = s.charAt((n - 1) - i);
            x -= x * h ^ y >> (ch & 0x1F);
            int p = y - y * seed;
            int q = h - (seed * h - (h ^ p));
            for (int k = 1; k >= 0; k--) {
                // Runs for k = 1 then 0; q is set to ch only when p * x equals k.
                if (p * x == k) q ^= q ^ ch;
                else x = x ^ k ^ p + p;
            }
            int r = x & 0x1F;
            y = p ^ Integer.rotateRight(p, r) - (p - x);
            h = q - (Integer.rotateRight(q, r) ^ q * y);
            int mix = ((Integer.rotateLeft(x, 8) ^ h ^ y) & 0x7FFFFFFF);
            // Index from 0 to 7 from the sign-masked mix; each char adds 1 to 4.
            b[mix % 8] += 1 + (y & 3);
        }
        return b;
    }

    // two-round mix returns int
    public int mixRounds(int v) {
        int h = seed ^ v;
        // The rotation distance is taken from the input through h, so x's start differs by input.
        int x = Integer.rotateLeft(965173807, (Integer.reverseBytes(h) ^ 0x3987622f) & 0x1F);
        int y = 965173807 - 965173807 * h;
        int stack = 2;
        while (stack > 0) {
            stack--;
            // Two passes, stack 1 then 0. With stack 1 the test holds only for odd y, since
            // clearing bit 0 lowers the value; with stack 0 it always holds, so the last pass sets
            // h = y - v.
            if ((y ^ stack) <= y) h = y - v;
            else y += (seed + y) * 305 ^ h * stack;
        }
        // Three rounds couple x and y, each adding v again.
        for (int i = 0; i < 3; i++) {
            x -= (y + v) * 267 + (x + v);
            y += x + x;
        }
        int z = h + (x + h);
        int w = z + (Integer.rotateLeft(z, x & 0x1F) ^ y >> (y & 0x1F));
        return Integer.rotateLeft(y, 14) - x ^ w;
    }

    // mix ints, then selection-sort them (descending when reverse)
    public int[] sortInts(int[] src, boolean reverse) {
        int h = seed;
        int x = 965174090;
        int y = Integer.reverse(h) ^ 0x3987634a;
        // Null gives an empty array; at most 32 values are mixed and sorted.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            for (int k = 3; k >= 0; k--) {
                y += ((seed | y) ^ y & 0x0CB) < 4 ? y >> (v & 0x1F) ^ (x ^ y)
                        : (Integer.highestOneBit(k) ^ x) + (x >>> (x & 0x1F));
            }
            int z = x + (seed + y);
            h += (Integer.reverse(y) ^ z) - (z - z);
            int w = y + (h ^ y);
            x = (Integer.reverseBytes(seed) ^ w) + (w + h);
            y = h + h;
            // The sort below reorders these mixed values, not the inputs.
            a[i] = Integer.rotateLeft(x, 18) ^ h ^ y;
        }
        // Selection sort in n(n - 1)/2 comparisons; reverse gives descending order, otherwise
        // ascending.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the earliest of equal values as best, so ties cause no
                // extra moves.
                boolean better = reverse ? (a[j] > a[best]) : (a[j] < a[best]);
                if (better) best = j;
            }
            int tmp = a[i];
            a[i] = a[best];
            // When best equals i, the element swaps with itself and stays in place.
            a[best] = tmp;
        }
        return a;
    }

    // int -> short chain
    public int[] chainInts(int[] a) {
        int h = seed;
        int x = 965174013;
        int y = Integer.reverse(h) ^ 0x398762fd;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int s1 = x - ((Integer.bitCount(x) ^ y) - x * v);
            // Parsed as h += highestOneBit(seed) ^ h ^ (h + v).
            h += Integer.highestOneBit(seed) ^ h ^ h + v;
            for (int j = 2; j > 0; j--) {
                int r;
                // Signed comparison of the wrapped product y * j with s1; the else branch doubles
                // s1 before adding h * h.
                if (y * j < s1) {
                    r = Integer.rotateLeft(h, v & 0x1F);
                } else {
                    s1 += s1;
                    r = h * h;
                }
                s1 += r;
            }
            x = s1 + (v + h) * 583;
            for (int j = 0; j < 4; j++) {
                // h and y do not change inside this loop, so four xors with the same value cancel
                // in pairs and x ends where it started.
                x ^= h + h + ((y | y) ^ y & 0x0C2);
            }
            int outv = Integer.rotateLeft(x, 21) + y ^ h;
            out[i] = outv;
        }
        return out;
    }

    // group ints by simple bins -> map bin->list
    public Map<Integer,List<Integer>> groupByBucket(int[] a) {
        int h = seed;
        int x = 965173657;
        int y = Integer.bitCount(h) ^ 0x39876199;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int k = 3; k >= 0; k--) {
                // h ^ (h ^ seed) is seed, so h equals seed after every pass.
                h ^= h ^ seed;
                x ^= (seed + x) * 545 ^ ((x | k) ^ x & 0x0BC);
            }
            int z = y ^ x << (seed & 0x1F);
            x += x + x;
            int w = z ^ x * z;
            y = w + (seed * x ^ (w + w) * 197);
            // Sign masking then % 3 gives a key from 0 to 2; a key appears only once a value lands
            // in it, in first-use order.
            int key = ((Integer.rotateLeft(x, 24) ^ h ^ y) & 0x7FFFFFFF) % 3;
            List<Integer> bin = m.get(key);
            if (bin == null) {
                bin = new ArrayList<>();
                m.put(key, bin);
            }
            // Stored values are the input xored with the current y, not the input itself.
            bin.add(v ^ y);
        }
        return m;
    }

    // string -> printable digest, one char per input char (walks the string from its end)
    public String scrambleString(String in) {
        int h = seed;
        int x = 965173819;
        int y = Integer.bitCount(h) ^ 0x3987623b;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The string is read backwards over its first 64 chars, one output char per input
            // char.
            char ch = s.charAt((n - 1) - i);
            x = Integer.rotateLeft(x - (Integer.rotateLeft(h, x & 0x1F) + ((h | h) ^ h & 0x0AC)), ch & 0x1F);
            for (int k = 0; k < 2; k++) {
                y ^= h << (y & 0x1F);
                h -= Integer.highestOneBit(k) ^ x;
            }
            h ^= h + x;
            // Six masked bits plus 32 keep each output char between 32 and 95.
            sb.append((char) (32 + ((Integer.rotateLeft(x, 31) - y ^ h) & 63)));
        }
        return sb.toString();
    }

    // combine ints through multiple rounds and return int (distinct from previous)
    public int combineRounds(int a, int b) {
        // a and b enter h only through a ^ b, but a is also used alone in later rounds.
        int h = b ^ a ^ seed;
        int x = 965174055;
        int y = Integer.reverse(h) ^ 0x39876327;
        Integer.bitCount(y);
        for (int k = 0; k < 3; k++) {
            // h - h is 0, so each pass xors x with y * x.
            x ^= h - h + y * x;
        }
        int z = h ^ ((seed | y) ^ y & 0x35F ^ (y + x) * 379);
        int w = z + (Integer.reverse(x) ^ z);
        int u = y ^ (y ^ x);
        int stack = 4;
        // Four rounds, each feeding the new x into w.
        while (stack > 0) {
            x += ((w | a) ^ w & 0x244) - (w + x) * 933;
            w += x + w;
            stack--;
        }
        return Integer.rotateLeft(x - (u - a ^ (x + a) * 473), 14) ^ w ^ u;
    }

    // fold longs in reverse
    public long reduceLongs(long[] a) {
        int h = seed;
        int x = 965173166;
        int y = Integer.reverse(h) ^ 0x39875fae;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // Values are read from the last capped element back to the first.
            long v = a[(n - 1) - i];
            int t = (int) (v ^ (v >>> 32));
            int z;
            // y * y may wrap to a negative value, so this is a signed comparison on the wrapped
            // square.
            if (y * y <= t) {
                z = h + ((y + h) * 377 + (Integer.highestOneBit(seed) ^ x));
                y = (y + x) * 957;
            } else {
                z = h ^ h * y;
            }
            int r = x & 0x1F;
            h = z + Integer.rotateLeft(z, r);
            y += h >> r;
            int w = x + (((h | h) ^ h & 0x119) - (y ^ h));
            x = w - seed * w;
        }
        // High half from the rotated mix plus y, low half from x masked to 32 bits.
        return (long) (Integer.rotateLeft(x, 29) + y ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    // fold longs
    public long accumulateLongs(long[] a) {
        int h = seed;
        int x = 965173625;
        int y = Integer.bitCount(h) ^ 0x39876179;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            int t = (int) (v ^ (v >>> 32));
            for (int k = 1; k >= 0; k--) {
                // Runs for k = 1 then 0; h changes only when (h + k) * 343 wraps to a value no
                // larger than h.
                if ((h + k) * 343 <= h) h ^= Integer.rotateLeft(h, seed & 0x1F) - (y + t) * 61;
                else y += h + y;
            }
            int z = y * t ^ (seed ^ h);
            h -= x ^ t;
            // Rotation distance comes from the folded value t, so equal-folding values rotate
            // alike.
            x -= Integer.rotateRight(z - (x - z - h * t), t & 0x1F);
            y = seed ^ h;
        }
        return (long) (Integer.rotateLeft(x, 30) + y ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    // int -> int through four mixing rounds
    public int expandInt(int a) {
        // Four derived values are folded in turn into x.
        int[] p = new int[4];
        int v = a ^ seed;
        int h = Integer.reverse(v) ^ 0x39876270;
        int x = v ^ (Integer.bitCount(v) ^ 0x39876270);
        int y = h - (965173872 + seed) * 345;
        p[0] = x ^ seed;
        p[1] = y ^ x;
        p[2] = 965173872 - x;
        p[3] = (965173872 + seed) * 621;
        for (int i = 0; i < p.length; i++) {
            int mix = p[i] * y;
            // y stays fixed in this loop, but x sets the next rotation distance, so each pass
            // depends on the one before.
            x = Integer.rotateRight(y, x & 0x1F) ^ mix;
        }
        // Parsed as x ^ (rotateLeft(y >> s, 18) + y).
        return x ^ Integer.rotateLeft(y >> (x & 0x1F), 18) + y;
    }

    // chars -> 15-bucket histogram
    public int[] histogram15(String in) {
        int h = seed;
        int x = 965173120;
        int y = Integer.reverseBytes(h) ^ 0x39875f80;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        // Fifteen buckets; the index below is mix % 15, from 0 to 14.
        int[] b = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            for (int k = 0; k < 2; k++) {
                int p = x - ((x >> (ch & 0x1F)) - ((h | y) ^ h & 0x0F9));
                int r = Integer.rotateRight(h, seed & 0x1F);
                x = p ^ Integer.highestOneBit(h) ^ r;
            }
            int q = y ^ seed ^ x - seed;
            int w = (h + h) * 367 - Integer.rotateLeft(x, q & 0x1F);
            h = w - (q + w) * 525;
            y = q + h * q;
            int mix = ((Integer.rotateLeft(x, 5) - y ^ h) & 0x7FFFFFFF);
            // Each char adds 1 + (y & 3), so the total lies between n and 4n.
            b[mix % 15] += 1 + (y & 3);
        }
        return b;
    }

    // hash string with seed override (again distinct)
    public int hashStringWithSeed(String in, int altSeed) {
        // altSeed enters only through h, combined with seed by xor.
        int h = altSeed ^ seed;
        int x = 965173845;
        int y = Integer.bitCount(h) ^ 0x39876255;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Chars are read from index n - 1 down to 0, at most 64.
            char ch = s.charAt((n - 1) - i);
            h -= Integer.reverseBytes(h) ^ y;
            for (int k = 0; k < 3; k++) {
                h -= Integer.lowestOneBit(h) ^ x ^ h << (y & 0x1F);
                y ^= (Integer.highestOneBit(seed) ^ x) - ((h | y) ^ h & 0x34B);
            }
            y ^= x - ch - Integer.rotateLeft(h, ch & 0x1F);
            x += ch * h;
        }
        // With null or empty input the result comes from altSeed, seed and the starting constants
        // alone.
        return Integer.rotateLeft(x, 12) ^ h ^ y;
    }
}
