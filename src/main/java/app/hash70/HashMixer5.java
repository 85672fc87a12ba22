/*
 * Deterministic mixing routines keyed by the seed field turn ints, longs, doubles, bytes, strings,
 * string arrays, string maps and a small int matrix into hashes, bucketed groups, counts,
 * histograms, string chunks, scaled values or generated lists of longs. Each public method builds
 * its own local state words from seed plus any salt, count or arguments, then updates them element
 * by element, so later outputs come from state that earlier elements have already changed and
 * input order matters. No method in this class writes seed or any other field, so calls share
 * nothing but the seed value. Null arrays, strings and maps act as empty. Inputs are capped at 32
 * array elements, 64 characters, 16 by 16 matrix cells or 64 generated values, and all int
 * arithmetic wraps on overflow.
 */
package app.hash70;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash52.IntScrambler;

/**
 * Instances keep no per-call state; every method works on locals and only reads seed.
 */
public final class HashMixer5 {

    /**
     * Public and mutable, and read by every method, often masked with 0x1f to give a rotate or
     * shift distance of 0..31, so assigning it changes the results of all later calls on this
     * instance.
     */
    public int seed = 997354;
    /**
     * Fixed per instance by the constructor, since it is final.
     */
    public final long baseValue;

    public HashMixer5() {
        // seed already holds its field initializer value when this runs, so only baseValue needs
        // setting here.
        baseValue = 78880529L;
    }

    // ===== Группировка ключей по hash %12 (с конца массива) =====
    public Map<Integer, List<Integer>> groupByHashMod12(int[] keys) {
        // Bucket count, so bins run from 0 to 11.
        final int m = 12;
        int x = this.seed;
        int y = 78880897;
        int z = Integer.bitCount(x) ^ 0x4b3a081;
        // A null array gives an empty map, and arrays longer than 32 contribute only their first
        // 32 elements.
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        // TreeMap makes bins iterate in ascending order, and a bin appears only once a key has
        // landed in it.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int t = 0; t < len; t++) {
            // Walks the capped prefix backwards: for a 40-element array this reads index 31 down
            // to 0, not the last 32 elements.
            int k = keys[len - 1 - t];
            // Java binds + tighter than ^, so p is z XORed with the sum of the rotated x and (y -
            // z).
            int p = z ^ Integer.rotateRight(x, this.seed & 0x1f) + (y - z);
            // & binds tighter than ^, so q is (p | k) XORed with only the 0x7d bits of p.
            int q = (p | k) ^ p & 0x7d;
            // The low five bits of the key, 0..31, which matches the distances Java honours for
            // int shifts.
            int shift = k & 0x1f;
            int r = q ^ (x ^ q) - (x >>> shift);
            int v = r ^ (Integer.highestOneBit(x) ^ r);
            int w;
            // The branch depends on the key itself, and the product wraps on overflow, so its sign
            // decides as much as the magnitude does.
            if ((v + x) * 907 >= k) {
                x ^= x * v;
                w = (Integer.highestOneBit(v) ^ v) - (v + x) * 773;
            } else {
                w = v << shift;
            }
            z = p + w;
            y = v ^ (this.seed ^ x) - (v - v);
            // Masking off the sign bit keeps h non-negative, because Java's % keeps the dividend's
            // sign; for example -7 masks to 2147483641, and 2147483641 % 12 is 1.
            int h = (Integer.rotateLeft(y, 24) - z ^ x) & 0x7fffffff;
            int bin = h % m;
            List<Integer> bucket = out.get(bin);
            // Buckets are created lazily the first time their bin is hit.
            if (bucket == null) { bucket = new ArrayList<Integer>(); out.put(bin, bucket); }
            // The stored value is the key XORed with the current z, so the same key at different
            // positions can be stored as different numbers.
            bucket.add(k ^ z);
        }
        return out;
    }

    // ===== Группировка по hash %14 (в порядке вставки) =====
    public Map<Integer, List<Integer>> groupByHashMod14Linked(int[] keys) {
        final int m = 14;
        int x = this.seed;
        int y = 78881060;
        int z = Integer.bitCount(x) ^ 0x4b3a124;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        // LinkedHashMap keeps bins in the order each bin was first filled, not in numeric order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int t = 0; t < len; t++) {
            // Unlike the mod-12 grouping, keys are read front to back.
            int k = keys[t];
            // The sum inside the parentheses is formed before it is added to x; the products wrap
            // on overflow.
            int p = x + ((Integer.highestOneBit(this.seed) ^ y) + (y + k) * 847);
            y ^= (Integer.reverse(k) ^ y) + (p - p);
            x = p + (((z | p) ^ z & 0x1b6) - (Integer.reverseBytes(this.seed) ^ y));
            z -= ((z | y) ^ z & 0x39e) - (z >> (this.seed & 0x1f));
            // * binds tighter than &, so choice is the low two bits of y squared, a value from 0
            // to 3 that picks one of the four updates.
            int choice = y * y & 3;
            if (choice == 0) {
                z -= Integer.highestOneBit(this.seed) ^ z;
            } else if (choice == 1) {
                z -= (z + k) * 333 ^ this.seed + y;
            } else if (choice == 2) {
                x += Integer.rotateLeft(x, this.seed & 0x1f) - this.seed * y;
            } else if (choice == 3) {
                y += x * z + (y >> (x & 0x1f));
            } else {
                y -= ((z | this.seed) ^ z & 0x204) + Integer.rotateRight(z, y & 0x1f);
            }
            // Masked to non-negative before the modulo, so bin falls in 0..13.
            int h = (Integer.rotateLeft(y, 30) + z ^ x) & 0x7fffffff;
            int bin = h % m;
            List<Integer> bucket = out.get(bin);
            if (bucket == null) { bucket = new ArrayList<Integer>(); out.put(bin, bucket); }
            bucket.add(k ^ z);
        }
        return out;
    }

    // ===== Преобразование байтов с солью =====
    public byte[] scrambleBytes(byte[] data, int salt) {
        // Salt and seed are combined by XOR, so the same salt gives different output under a
        // different seed.
        int x = salt ^ this.seed;
        int y = 78881103;
        int z = Integer.reverse(x) ^ 0x4b3a14f;
        // The output has as many bytes as were read: at most 32, and none for null input.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int n = 0; n < len; n++) {
            // Java bytes are signed, so a value such as 0xFF enters the arithmetic below as -1.
            byte bt = data[n];
            // The state words are advanced before the byte is used, so even the first output byte
            // depends on the chain of updates, not just on the salt.
            int p = x + (x ^ z);
            int q = z - (((y | p) ^ y & 0x374) - p * y);
            int r = y ^ q + p - Integer.rotateLeft(p, p & 0x1f);
            z = q + (Integer.reverseBytes(p) ^ q);
            x = p ^ ((z | p) ^ z & 0x3a7);
            y = r + (((z | x) ^ z & 0x3dc) + (z + r));
            // Three rounds fold the byte into x; in the subtraction, z - bt is formed first
            // because - binds tighter than ^.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateRight(y, x & 0x1f) != x) {
                    x -= y ^ x ^ z - bt;
                } else {
                    x ^= Integer.reverseBytes(this.seed) ^ z;
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[n] = (byte) (Integer.rotateLeft(y, 5) ^ x ^ z);
        }
        return out;
    }

    // ===== Посимвольна хеш-мешанина рядка (в ASCII вихід) =====
    public String mixString(String s) {
        int x = this.seed;
        int y = 78881250;
        int z = Integer.reverse(x) ^ 0x4b3a1e2;
        // A null string is treated as empty and yields an empty result.
        if (s == null) s = "";
        // Only the first 64 characters are read, so the result has one character per character
        // read.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < len; n++) {
            char c = s.charAt(n);
            int shift = x & 0x1f;
            // p combines y, the rotated z and seed; the inner subtraction is evaluated first.
            int p = y - (Integer.rotateRight(z, shift) - (this.seed + y));
            int q = z - Integer.rotateRight(x, shift);
            z = q + ((x ^ p) + Integer.rotateLeft(q, q & 0x1f));
            // Four rounds with r = 4, 3, 2, 1 fold the character into x.
            for (int r = 4; r > 0; r--) {
                // z - z is 0, so the test is really whether p is non-negative: then x is reduced
                // by x * c, otherwise it is XORed with (x + r) * 717.
                if (z - z <= p) x -= x * c; else x ^= (x + r) * 717;
            }
            // Four more rounds fold the character into z.
            for (int r = 0; r < 4; r++) {
                int v = z ^ (z + c) * 207 + (x - c);
                z = v - (v + v + (this.seed + p) * 241);
            }
            y = p + c;
            // Masking with 0x3f gives 0..63 and adding 32 maps that to codes 32..95, the space
            // through underscore; for example 65 masks to 1 and becomes '!'.
            sb.append((char) (((Integer.rotateLeft(y, 17) ^ x ^ z) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ===== Ключи → их “хеш-имена” =====
    public Map<String, String> hashKeysWithPrefix(Map<String, String> in, String prefix) {
        int x = this.seed;
        int y = 78881364;
        int z = Integer.bitCount(x) ^ 0x4b3a254;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map instead of throwing.
        if (in == null) return out;
        // A null prefix is treated as empty.
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int p = Integer.lowestOneBit(this.seed) ^ z;
            int q = x - (p - (x >> (this.seed & 0x1f)));
            // y ^ y is 0, so this runs only when the key's hashCode is negative.
            if ((y ^ y) > h) {
                int r = y ^ z ^ (Integer.reverseBytes(this.seed) ^ z);
                z -= r - this.seed - (r + this.seed) * 963;
            }
            x = q + ((z | h) ^ z & 0x16a ^ z + q);
            y = z + z ^ h * x;
            // toHexString prints the 32 bits unsigned without leading zeros, giving 1 to 8 digits;
            // -1 becomes "ffffffff".
            String hn = Integer.toHexString(Integer.rotateLeft(y, 18) + z ^ x);
            // If two entries compose the same output key, the later one overwrites the earlier;
            // values are also stringified, so a null value becomes "null".
            out.put(prefix + k + hn, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Псевдослучайные long из seed и count
    public List<Long> generateLongsFromCount(int count) {
        // count is folded into the start state, so lists for different counts are computed from
        // different initial x.
        int x = this.seed ^ count;
        int y = 78881139;
        int z = Integer.reverseBytes(x) ^ 0x4b3a173;
        List<Long> ls = new ArrayList<Long>();
        // Clamps count: negative or zero gives an empty list, and anything above 64 gives 64
        // values.
        int want = Math.min(64, Math.max(0, count));
        for (int k = 0; k < want; k++) {
            // Three rounds mix x + z into y; x and z do not change inside this loop.
            for (int r = 0; r < 3; r++) {
                y ^= (x + z) * 537;
            }
            z -= Integer.highestOneBit(x) ^ y;
            int p = y - (Integer.highestOneBit(x) ^ x);
            // << binds tighter than ^, so the last term shifts x left by the low five bits of z
            // before the XORs.
            y = p ^ p * x ^ (Integer.highestOneBit(this.seed) ^ x ^ x << (z & 0x1f));
            // The long is packed from two ints: the first expression is cast and shifted into the
            // high word, and y masked with 0xffffffffL fills the low word unsigned. For example,
            // high 1 and y = -1 give 0x00000001FFFFFFFF.
            ls.add((long) (Integer.rotateLeft(y, 1) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return ls;
    }

    // ===== Hash двух чисел через НОД =====
    public long gcdMixLong(int a0, int b0) {
        // The arguments meet by XOR here, so swapping them leaves x unchanged, but a0 and b0 are
        // later used separately.
        int x = a0 ^ b0 ^ this.seed;
        int z = Integer.bitCount(x) ^ 0x4b39f2b;
        int r2 = (Integer.highestOneBit(78880555) ^ x) + (78880555 + x) * 459;
        int sh = z & 0x1f;
        // >>> binds tighter than &, so sel is bits sh and sh+1 of r2, a value from 0 to 3; values
        // 2 and 3 share the last branch.
        int sel = r2 >>> sh & 3;
        if (sel == 0) {
            x ^= Integer.rotateRight(r2, sh) + (z >> (a0 & 0x1f));
        } else if (sel == 1) {
            x += (z | a0) ^ z & 0x2fd;
        } else {
            z += z ^ x;
        }
        // Four rounds; the test compares the wrapped product r2 * x with 2.
        for (int j = 0; j < 4; j++) {
            if (r2 * x == 2) r2 ^= (x + x) * 489; else x = this.seed * z;
        }
        int mix = x - Integer.rotateLeft(x, z & 0x1f) - ((z << (this.seed & 0x1f)) - (z + r2));
        // Math.abs is applied after widening to long, so Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative; adding a masked byte plus 1 makes both operands at least 1.
        long x1 = Math.abs((long) a0) + (mix & 0xff) + 1L, x2 = Math.abs((long) b0) + (r2 & 0xff) + 1L;
        // Euclid's algorithm leaves the greatest common divisor in x1; for 12 and 18 the pairs go
        // (18,12), (12,6), (6,0), ending with 6.
        while (x2 != 0) { long t = x1 % x2; x1 = x2; x2 = t; }
        // The int expression is computed in 32 bits (+ before ^) and sign-extended when XORed with
        // the long, so a negative value also flips all of the top 32 bits.
        return x1 ^ (mix ^ Integer.rotateLeft(r2, 29) + z);
    }

    // ===== Группировка по hash %16 (с конца массива) =====
    public Map<Integer, List<Integer>> groupByHashMod16(int[] keys) {
        final int m = 16;
        int x = this.seed;
        int y = 78881488;
        int z = Integer.bitCount(x) ^ 0x4b3a2d0;
        // Same caps as the other groupings: null gives an empty map and only the first 32 keys
        // count.
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int t = 0; t < len; t++) {
            // Reads the capped prefix from its last element to its first.
            int k = keys[len - 1 - t];
            int p = x - (Integer.reverse(x) ^ z) - (z >>> (k & 0x1f));
            int q = p - (y * y + (y - p));
            // q ^ q is 0, so the first branch runs exactly when the key is non-negative.
            if ((q ^ q) <= k) {
                y = y ^ (y << (q & 0x1f) ^ y + z) ^ (q + k) * 65;
            } else {
                y -= q + q + (this.seed ^ q);
            }
            // z ^ z is 0, so x simply takes the value of q.
            x = q - (z ^ z);
            int h = (Integer.rotateLeft(y, 3) - z ^ x) & 0x7fffffff;
            // For the non-negative h this equals h & 15, giving bins 0..15.
            int bin = h % m;
            List<Integer> bucket = out.get(bin);
            if (bucket == null) { bucket = new ArrayList<Integer>(); out.put(bin, bucket); }
            bucket.add(k ^ z);
        }
        return out;
    }

    // ===== Трансформация массива (меняет по ключу) =====
    public int[] transformInts(int[] in) {
        int x = this.seed;
        int y = 78881088;
        int z = Integer.bitCount(x) ^ 0x4b3a140;
        // The output array length equals the number of elements read, at most 32.
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int n = 0; n < len; n++) {
            int k = in[n];
            // Two rounds with r = 2 and 1; & binds before ^, so only the 0x233 bits of y enter the
            // comparison.
            for (int r = 2; r > 0; r--) {
                if (((y | x) ^ y & 0x233) < r) {
                    x += this.seed ^ x ^ x * this.seed;
                } else {
                    y ^= x - r;
                }
            }
            // Precedence makes this y ^ ((y + k) * 967 - (z ^ y)) ^ (z ^ k).
            y = y ^ (y + k) * 967 - (z ^ y) ^ (z ^ k);
            int p = x ^ this.seed;
            int shift = k & 0x1f;
            // The shift happens before the mask, so for any shift of 2 or more the low two bits
            // are zero and sel is 0; k = 5 gives shift 5 and sel 0. A shift of 1 gives 0 or 2, and
            // only shift 0 can give 1 or 3.
            int sel = y << shift & 3;
            if (sel == 0) {
                y ^= k * z;
            } else if (sel == 1) {
                z += p - p;
            } else {
                p -= Integer.rotateLeft(y, shift) - (p - y);
            }
            x = p + ((Integer.reverseBytes(p) ^ z) - (this.seed + y));
            // The output element comes from the state after this key, so it also depends on every
            // earlier key.
            out[n] = Integer.rotateLeft(y, 30) + z ^ x;
        }
        return out;
    }

    // ===== Hash строки с солью (с конца строки) =====
    public int hashStringKeyed(String s, int salt) {
        int x = salt ^ this.seed;
        int y = 78880983;
        int z = Integer.reverse(x) ^ 0x4b3a0d7;
        if (s == null) s = "";
        // Only the first 64 characters are hashed.
        int len = Math.min(s.length(), 64);
        for (int n = 0; n < len; n++) {
            // Characters are taken from the end of the capped prefix backwards; "abc" is processed
            // as c, b, a.
            char c = s.charAt(len - 1 - n);
            // The test holds exactly when seed is non-zero, so with a non-zero seed the first
            // branch runs for every character.
            if (x - this.seed != x) {
                y = Integer.rotateLeft(x, x & 0x1f);
                x -= (z + c) * 237;
            } else {
                z ^= z >>> (z & 0x1f) ^ (y + c) * 53;
            }
            // - binds tighter than ^, so this is (x - c) ^ x.
            x = x - c ^ x;
            // Over the four rounds z is XORed with highestOneBit of 4, 3, 2 and 1, that is 4, 2, 2
            // and 1, a net XOR of 5.
            for (int r = 4; r > 0; r--) {
                y ^= Integer.reverse(this.seed) ^ x;
                z ^= Integer.highestOneBit(r);
            }
            int p = z - (y - x);
            y = x * this.seed;
            z = p + (this.seed + y - Integer.rotateRight(y, c & 0x1f));
        }
        // The hash is the rotated y plus z, XORed with x.
        return Integer.rotateLeft(y, 16) + z ^ x;
    }

    // ===== Подсчёт строк с формированием ключей “text+suffix” =====
    public Map<String, Integer> countSuffixedStrings(String[] arr) {
        int x = this.seed;
        int y = 78880832;
        int z = Integer.reverseBytes(x) ^ 0x4b3a040;
        // At most the first 32 strings are counted; null gives an empty map.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in the order of first occurrence.
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();
        for (int n = 0; n < len; n++) {
            String t = arr[n];
            if (t != null) {
                t.hashCode();
            }
            int p = y ^ y * z;
            int q = p - this.seed * p;
            for (int j = 0; j < 3; j++) {
                x += x ^ x;
            }
            y = q + ((x | x) ^ x & 0x1cc);
            // Null entries become "" and others are trimmed, so " a " and "a" share a base.
            String base = (arr[n] == null) ? "" : arr[n].trim();
            // The mask keeps 0..31, so the suffix is one or two hex digits, "0" through "1f".
            String hn = Integer.toHexString((Integer.rotateLeft(y, 23) ^ x ^ z) & 0x1f);
            String key = base + hn;
            Integer count = cnt.get(key);
            // The first time a key appears it counts 1, and each repeat adds 1.
            cnt.put(key, (count == null ? 1 : 1 + count));
        }
        return cnt;
    }

    // ===== Преобразование в long[] по перемешиванию =====
    public long[] transformToLongs(int[] in) {
        int x = this.seed;
        int z = Integer.bitCount(x) ^ 0x4b3a182;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int n = 0; n < len; n++) {
            int k = in[n];
            // Byte-reversing the key puts its low byte into the high bits before mixing.
            int p = z + (Integer.reverseBytes(k) ^ x);
            x = x + x * 78881154 + Integer.rotateRight(p, p & 0x1f);
            z = p - 157762308;
            for (int r = 3; r > 0; r--) {
                // The test involves only seed and constants, so for a given seed the same branch
                // is taken for every element and every round.
                if ((0x4b3a182 ^ this.seed) >= 78881154) {
                    z -= z * z ^ Integer.rotateLeft(x, k & 0x1f);
                } else {
                    z += this.seed * z ^ (z ^ z);
                }
            }
            // The cast result is shifted into the high word and the constant masked to 32 bits
            // fills the low word, and acc keeps a running XOR over all elements so far.
            acc ^= (long) (Integer.rotateLeft(78881154, 5) ^ x ^ z) << 32 ^ 78881154 & 0xffffffffL;
            // Each output is the cumulative XOR up to this element, so its low word holds the
            // constant after an odd number of elements and zero after an even number.
            out[n] = acc;
        }
        return out;
    }

    // ===== Перемешивание и сортировка вставками =====
    public int[] sortInts(int[] in, boolean descending) {
        int x = this.seed;
        int y = 78880801;
        int z = Integer.bitCount(x) ^ 0x4b3a021;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int n = 0; n < len; n++) {
            int k = in[n];
            // The rotate amount comes from y itself; values 2 and 3 of sel both reach the last
            // branch.
            int sel = Integer.rotateRight(y, y & 0x1f) & 3;
            if (sel == 0) {
                x -= (x ^ k) - ((x | y) ^ x & 0xbd);
            } else if (sel == 1) {
                z = z ^ Integer.highestOneBit(k) ^ x - y;
            } else {
                y ^= Integer.rotateLeft(x, this.seed & 0x1f);
            }
            // The inner products wrap on overflow; k affects p only through the term z ^ k.
            int p = y + (y + z) * 213 + (this.seed * x - (z ^ k));
            x ^= k * z;
            y = p + Integer.rotateLeft(z, z & 0x1f);
            // Four rounds; in the else branch y - z is formed first and then XORed with z rotated
            // by j.
            for (int j = 0; j < 4; j++) {
                if (z - this.seed == x) x ^= z ^ x; else y = y - z ^ Integer.rotateLeft(z, j & 0x1f);
            }
            // These mapped values are what gets sorted, not the inputs themselves.
            out[n] = Integer.rotateLeft(y, 30) - z ^ x;
        }
        // вставками
        for (int i = 1; i < len; i++) {
            int v = out[i], j = i - 1;
            // Strict comparisons mean equal values never move past each other, and the descending
            // flag only flips the comparison; with at most 32 elements the quadratic cost stays
            // small. For example [3, 1, 2] ascending becomes [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = v;
        }
        return out;
    }

    // ===== Простой hash строки (seed + символы) =====
    public int hashStringSeeded(String s, int salt) {
        int x = salt ^ this.seed;
        int y = 78881065;
        int z = Integer.reverse(x) ^ 0x4b3a129;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int n = 0; n < len; n++) {
            char c = s.charAt(n);
            // + binds tighter than ^, so p is z XORed with (seed + z + (y ^ z)).
            int p = z ^ this.seed + z + (y ^ z);
            // y is replaced by x shifted by the low five bits of the character.
            y = x << (c & 0x1f);
            int q = p - y;
            z = q + (Integer.rotateLeft(x, q & 0x1f) - y * x);
            // Runs exactly once with r = 0, and highestOneBit(0) is 0, so the term XORed in is
            // just x.
            for (int r = 0; r >= 0; r--) {
                y = y - (y ^ z) ^ (Integer.highestOneBit(r) ^ x);
            }
            // sel 1, 2 and 3 each update one word and continue, so only when sel is 0 does x
            // receive d.
            int sel = (Integer.reverseBytes(y) ^ z) & 3;
            if (sel == 1) {
                z *= z;
                continue;
            }
            if (sel == 2) {
                z += z ^ x;
                continue;
            }
            if (sel == 3) {
                y += Integer.highestOneBit(y) ^ x;
                continue;
            }
            int d;
            if (sel == 0) {
                d = ((x | x) ^ x & 0x83) - this.seed * z;
            } else {
                d = z - c;
            }
            x += d;
        }
        // The final hash is the rotated y XORed with x and z.
        return Integer.rotateLeft(y, 31) ^ x ^ z;
    }

    // ===== Сложное перемешивание long[] =====
    public long mixLongs(long[] in) {
        int x = this.seed;
        int y = 78881078;
        int z = Integer.bitCount(x) ^ 0x4b3a136;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        for (int n = 0; n < len; n++) {
            long v = in[n];
            // Folds the 64-bit value into 32 bits by XORing its halves; 0x0000000100000002L folds
            // to 3.
            int folded = (int) (v ^ v >>> 32);
            int shift = folded & 0x1f;
            // - binds tighter than ^, so y - folded is formed before it is XORed with the rotated
            // y.
            int p = z ^ (Integer.rotateRight(y, shift) ^ y - folded);
            // The sum x + 1 - (y + x) is formed first and then XORed with y.
            int q = x + 1 - (y + x) ^ y;
            z = p - this.seed + (p + this.seed) * 219 - ((Integer.highestOneBit(x) ^ x) + (q >>> (this.seed & 0x1f)));
            int rotated = Integer.rotateRight(z, z & 0x1f);
            int r = q - (Integer.rotateRight(q, shift) ^ rotated);
            x = ((x | r) ^ r & 0x164) + (r ^ z);
            y = r + (folded ^ z);
        }
        // Packs the rotated mix into the high word and y, masked unsigned, into the low word.
        return (long) (Integer.rotateLeft(y, 19) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    // ===== Генератор псевдослучайных long из seed =====
    public List<Long> generateMixedLongs(int count) {
        int x = this.seed ^ count;
        int y = 78881448;
        int z = Integer.reverse(x) ^ 0x4b3a2a8;
        List<Long> ls = new ArrayList<Long>();
        // Negative counts give an empty list and counts above 64 are clamped to 64.
        int want = Math.min(64, Math.max(0, count));
        for (int k = 0; k < want; k++) {
            int p = x * y;
            x += p ^ p;
            int rotated = Integer.rotateRight(z, z & 0x1f);
            int q = y + (rotated - ((z | this.seed) ^ z & 0x2d7));
            // The loop index enters through its bit count, so position in the list affects each
            // value.
            int t = q - (x ^ this.seed ^ (Integer.bitCount(k) ^ q));
            // Four rounds rebuild x from seed and the bits of x, and stir z with t.
            for (int j = 0; j < 4; j++) {
                x = (t ^ t) - (x & 0x284 ^ (this.seed | x));
                z ^= (z + t) * 153;
            }
            y = t + (t - k - (x ^ x));
            // Same packing as the other generators: mixed value high, y unsigned low.
            ls.add((long) (Integer.rotateLeft(y, 15) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return ls;
    }

    // ===== Масштабирование double на псевдослучайный множитель =====
    public double[] scaleDoubles(double[] in) {
        int x = this.seed;
        int y = 78880751;
        int z = Integer.bitCount(x) ^ 0x4b39fef;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int n = 0; n < len; n++) {
            // Takes the raw IEEE 754 bits and keeps only the low 32; for 1.0 those bits are all
            // zero.
            int bits = (int) Double.doubleToLongBits(in[n]);
            int p = (this.seed ^ y) + Integer.rotateRight(x, y & 0x1f);
            x *= z;
            y = p - ((z | z) ^ z & 0x1d5);
            // sel is the low two bits of (y | x) ^ (y & 0x102), a value from 0 to 3.
            int sel = ((y | x) ^ y & 0x102) & 3;
            if (sel == 0) {
                z ^= Integer.highestOneBit(bits) ^ y;
            } else if (sel == 1) {
                z += this.seed + x;
            } else if (sel == 2) {
                y += (z ^ z) - bits * y;
            } else if (sel == 3) {
                y ^= (this.seed + z) * 871;
            } else {
                z = (Integer.highestOneBit(y) ^ y) + z * x;
            }
            // Four rounds, r = 3 down to 0.
            for (int r = 3; r >= 0; r--) {
                if (((x | r) ^ x & 0x3b9) > r) {
                    x ^= y + z - (Integer.lowestOneBit(y) ^ z);
                } else {
                    y += (x + z) * 253;
                }
            }
            // The multiplier is 1..128 and the divisor |z| + 1 is at least 1, so there is no
            // division by zero; converting z to double before abs avoids overflow at
            // Integer.MIN_VALUE. Both factors are positive, so signs survive, zero stays zero and
            // NaN stays NaN; 3.0 with mask 1 and z = -2 gives 3.0 * 2 / 3 = 2.0.
            out[n] = in[n] * (((Integer.rotateLeft(y, 24) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    // ===== Свёртка long[] в одно значение (с конца) =====
    public long mixLongsFold(long[] in) {
        int x = this.seed;
        int y = 78880673;
        int z = Integer.reverse(x) ^ 0x4b39fa1;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        for (int t = 0; t < len; t++) {
            // Elements are consumed from the last of the capped prefix backwards.
            long v = in[len - 1 - t];
            // High and low halves are XORed into one int before mixing.
            int folded = (int) (v ^ v >>> 32);
            int p = y ^ x * z;
            z ^= (x ^ folded) + (p + this.seed) * 143;
            int q = p + x;
            // * binds tighter than &, so sel is the low two bits of q * 873.
            int sel = q * 873 & 3;
            if (sel == 0) {
                p = z ^ x ^ this.seed + x;
            } else if (sel == 1) {
                x += (this.seed + z) * 181;
            } else if (sel == 2) {
                z ^= q * 291 ^ p + z;
            } else {
                p ^= Integer.rotateLeft(z, p & 0x1f);
            }
            // The arithmetic shift of z happens before the XOR with the reversed-bytes term.
            int r = p - (z >> (z & 0x1f) ^ (Integer.reverseBytes(z) ^ p));
            x -= (folded + r) * 843 - Integer.rotateRight(x, x & 0x1f);
            y = r * z;
        }
        // Packs the mix into the high word and y unsigned into the low word.
        return (long) (Integer.rotateLeft(y, 16) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    // ===== Быстрое слияние двух int → int =====
    public int mixTwoInts(int a0, int b0) {
        int x = a0 ^ b0 ^ this.seed;
        int z = Integer.reverse(x) ^ 0x4b39fe3;
        // Both shifts are unsigned and happen before their XOR, whose result is added to the
        // constant.
        int p = 78880739 + (x >>> (this.seed & 0x1f) ^ 78880739 >>> (z & 0x1f));
        // z is shifted left by the low five bits of x before the XOR.
        int q = x ^ z << (x & 0x1f);
        int r = z - z * q;
        int u = p + r * q;
        int w = q ^ r - q;
        // Three rounds fold the rotated u and the lowest set bit of u into w.
        for (int i = 3; i > 0; i--) {
            w = (w ^ Integer.rotateLeft(u, u & 0x1f)) - (Integer.lowestOneBit(u) ^ r);
        }
        // sel is the low two bits of r rotated by the seed-derived distance.
        int sel = 3 & Integer.rotateRight(r, this.seed & 0x1f);
        if (sel == 0) {
            r ^= r + r;
        } else if (sel == 1) {
            w -= ((u | u) ^ u & 0x19) + (Integer.lowestOneBit(u) ^ w);
        } else if (sel == 2) {
            u -= this.seed * u;
        } else {
            r ^= Integer.rotateRight(r, r & 0x1f) - (r + u);
        }
        // - binds tighter than ^, so the result is w XORed with (rotated u minus r).
        return w ^ Integer.rotateLeft(u, 23) - r;
    }

    // ===== Перемешивание int → int =====
    public int mixInt(int in) {
        int x = in ^ this.seed;
        int z = Integer.reverse(x) ^ 0x4b3a039;
        int y = 78880825 - (x + x) * 105;
        int p;
        // Which branch runs depends on how the seed's lowest set bit XORed into y compares with
        // the bit-reversed x.
        if ((Integer.lowestOneBit(this.seed) ^ y) < z) {
            y ^= (y + x) * 195;
            p = (Integer.reverse(this.seed) ^ x) + Integer.rotateLeft(z, y & 0x1f);
        } else {
            p = (z + y) * 773 - (x ^ y);
        }
        // (p | p) is p, and p ^ (p & 0xe8) ^ p reduces to p & 0xe8, so q keeps only bits 3, 5, 6
        // and 7 of p.
        int q = (p | p) ^ p & 0xe8 ^ p;
        // Additions bind before XORs, so the terms are x, (y ^ q) + (x + y), and rotl(y, 1) - q,
        // combined by XOR.
        return x ^ (y ^ q) + (x + y) ^ Integer.rotateLeft(y, 1) - q;
    }

    // ===== Перемешивание пары int → int =====
    public int mixIntPair(int a0, int b0) {
        int x = b0 ^ a0 ^ this.seed;
        int z = Integer.bitCount(x) ^ 0x4b3a126;
        // The constant is shifted left by the low five bits of a0 before the product is
        // subtracted.
        int p = x + ((78881062 << (a0 & 0x1f)) - (a0 + z) * 851);
        // The constant's bits are ORed into p before the XOR, so those bits are set in the operand
        // regardless of p.
        int q = (0x4b3a126 | p) ^ 0x22;
        int r = z + (q * z - (q + z) * 405);
        // An arithmetic shift, so a negative q stays negative.
        int u = q >> (p & 0x1f);
        // Three rounds; in each p is rebuilt from r and its bit reversal, since p ^ p is 0.
        for (int i = 3; i > 0; i--) {
            r -= this.seed ^ r;
            p = (p ^ p) + (Integer.reverse(r) ^ r);
        }
        // Three rounds shift u arithmetically by p's low five bits and subtract p - seed.
        for (int j = 0; j < 3; j++) {
            u = (u >> (p & 0x1f)) - (p - this.seed);
        }
        return Integer.rotateLeft(u, 14) + r ^ p;
    }

    // ===== Перемешивание int с внешним ключом =====
    public int mixWithExternalKey(int in) {
        // A new IntScrambler is created on each call, and its scrambleInt result is combined with
        // seed by XOR.
        int x = new IntScrambler().scrambleInt(in) ^ this.seed;
        int y = 78881329;
        int z = Integer.reverse(x) ^ 0x4b3a231;
        for (int t = 0; t < 3; t++) {
            // Three rounds; when the rotated x is at least z, x is replaced by a fixed value for
            // that round.
            if (Integer.rotateLeft(x, 17) >= z) {
                x = 157762658;
            } else {
                x ^= Integer.bitCount(t) ^ 0x4b3a231 ^ this.seed + 78881329;
            }
        }
        Integer.bitCount(this.seed);
        // Each pass sets y to exactly highestOneBit(z), since XORing y with (h ^ y) leaves h; for
        // z = 0xF0 y becomes 0x80.
        for (int t = 0; t < 4; t++) {
            y ^= Integer.highestOneBit(z) ^ y;
        }
        int p = (z ^ Integer.rotateRight(x, y & 0x1f)) + y * x;
        // A long expression where +, - and the shift bind before ^, so it is the XOR of three
        // parts: the sum and difference with x, and rotl(y, 7) - p.
        return x - (p * p ^ ((y | y) ^ y & 0x38f)) + (y >> (p & 0x1f)) ^ Integer.rotateLeft(y, 7) - p;
    }

    // ===== Группировка по hash%10 =====
    public Map<Integer, List<Integer>> groupByHashMod10(int[] keys) {
        final int m = 10;
        int x = this.seed;
        int y = 78881129;
        int z = Integer.bitCount(x) ^ 0x4b3a169;
        // Caps at 32 keys; null gives an empty map.
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int t = 0; t < len; t++) {
            int k = keys[t];
            // Three rounds, r = 2, 1, 0, rotate x by r before comparing with y.
            for (int r = 2; r >= 0; r--) {
                if (Integer.rotateLeft(x, r & 0x1f) > y) {
                    y = y ^ Integer.reverse(x) ^ (this.seed ^ x);
                } else {
                    y ^= (this.seed | x) ^ x & 0x238;
                }
            }
            // z grows by 2x per key.
            z += x + x;
            int rotated = Integer.rotateRight(y, z & 0x1f);
            y = rotated - ((Integer.lowestOneBit(rotated) ^ x) - (rotated ^ k));
            // Masked non-negative so the modulo gives bins 0..9.
            int h = (Integer.rotateLeft(y, 14) + z ^ x) & 0x7fffffff;
            int bin = h % m;
            List<Integer> bucket = out.get(bin);
            if (bucket == null) { bucket = new ArrayList<Integer>(); out.put(bin, bucket); }
            // As in the other groupings, the stored value is the key XORed with the current z.
            bucket.add(k ^ z);
        }
        return out;
    }

    // Преобразование байтов с солью
    public byte[] transformBytesKeyed(byte[] data, int salt) {
        int x = salt ^ this.seed;
        int y = 78881437;
        int z = Integer.reverse(x) ^ 0x4b3a29d;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int n = 0; n < len; n++) {
            byte bt = data[n];
            // - binds tighter than &, so sel is the low two bits of z - x.
            int sel = z - x & 3;
            // Only sel values 1 and 2 change x here; for 0 and 3 x passes through unchanged.
            if (sel == 1) {
                x -= y * y + (z >> (x & 0x1f));
            } else if (sel == 2) {
                x -= z + y;
            } else if (sel != 0 && sel != 3) {
                x ^= z & 0x1ad ^ (z | bt);
            }
            // z is rebuilt from the seed's lowest set bit and x, and y becomes twice z.
            z = Integer.lowestOneBit(this.seed) ^ x;
            y = z + z;
            // Two rounds; the shift distance in the first branch comes from the data byte's low
            // five bits.
            for (int r = 2; r > 0; r--) {
                if ((z + z) * 793 != x) {
                    z -= y >>> (bt & 0x1f);
                } else {
                    x -= Integer.rotateRight(z, this.seed & 0x1f);
                }
            }
            x -= y * z + ((this.seed | y) ^ y & 0x27a);
            // The cast keeps the low 8 bits of the mixed value.
            out[n] = (byte) (Integer.rotateLeft(y, 22) + z ^ x);
        }
        return out;
    }

    // Hash строки с солью (с начала строки)
    public int hashStringSalted(String s, int salt) {
        int x = salt ^ this.seed;
        int y = 78880970;
        int z = Integer.reverse(x) ^ 0x4b3a0ca;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int n = 0; n < len; n++) {
            char c = s.charAt(n);
            // The character's low five bits set the rotate and shift distances for this step.
            int shift = c & 0x1f;
            int p = y + (Integer.rotateRight(z, shift) + Integer.rotateRight(x, shift));
            // The sum is multiplied and may wrap before the comparison with z.
            if ((p + x) * 5 >= z) {
                p = (p ^ Integer.rotateLeft(x, p & 0x1f)) - (x + x) * 49;
            } else {
                // An arithmetic shift keeps z's sign.
                z >>= shift;
            }
            // The three taps are fixed before the loop, so updates to p inside it do not change
            // them.
            int[] taps = {p ^ p, z * c, this.seed + z};
            for (int k = 0; k < 3; k++) {
                p ^= Integer.rotateLeft(p, taps[k] & 0x1f) - (taps[k] + p);
            }
            y = p - (Integer.rotateRight(z, z & 0x1f) - (x + p));
            x += c ^ z;
            // y - y is 0, so z is XORed with itself rotated by the seed-derived distance.
            z ^= y - y + Integer.rotateRight(z, this.seed & 0x1f);
        }
        return Integer.rotateLeft(y, 27) ^ x ^ z;
    }

    // Перемешивание байтов с солью
    public byte[] mixBytes(byte[] data, int salt) {
        int x = salt ^ this.seed;
        int y = 78880559;
        int z = Integer.reverse(x) ^ 0x4b39f2f;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int n = 0; n < len; n++) {
            byte bt = data[n];
            // - binds tighter than ^, so p is z XORed with (rotated x minus y * x).
            int p = z ^ Integer.rotateRight(x, this.seed & 0x1f) - y * x;
            // This loop body runs exactly once.
            for (int r = 0; r < 1; r++) {
                // True when shifting y by its own low five bits gives y back, for example when
                // those bits are zero as with y = 32, or when y is 0.
                if (y << (y & 0x1f) == y) {
                    y += (p >> (x & 0x1f)) - Integer.rotateRight(p, p & 0x1f);
                } else {
                    x -= Integer.rotateRight(y, p & 0x1f) + (this.seed + p) * 935;
                }
            }
            int q = x ^ (p + x) * 597;
            int w = p ^ p + q;
            // Three rounds, r = 3 down to 1, stir y and q together.
            for (int r = 3; r > 0; r--) {
                y = y - q + Integer.rotateRight(y, this.seed & 0x1f);
                q ^= (w ^ q) - Integer.rotateRight(y, r & 0x1f);
            }
            x = q ^ ((w | w) ^ w & 0x1ea) + (w + y);
            z = w ^ (this.seed ^ x);
            // The byte is the low 8 bits of the rotated y minus z, XORed with x.
            out[n] = (byte) (Integer.rotateLeft(y, 5) - z ^ x);
        }
        return out;
    }

    // ===== Поиск в множестве по хешу (возвращает индекс последнего совпадения) =====
    public int findMatchingIndex(int[] keys, int target) {
        // The target seeds the state, so the same keys can match at different positions for
        // different targets.
        int x = this.seed ^ target;
        int y = 78880836;
        int z = Integer.reverseBytes(x) ^ 0x4b3a044;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        // Stays -1 when nothing matches, including for null or empty input.
        int res = -1;
        for (int i = 0; i < len; i++) {
            int cand = keys[i];
            if (z << (y & 0x1f) == x) {
                z = z - (x << (z & 0x1f)) + ((y ^ cand) + (y + x) * 893);
            } else {
                y ^= z - z + ((x | y) ^ x & 0x2be);
            }
            // A fresh pair of taps per key, read only by the loop below.
            int[] taps = new int[2];
            y += y << (cand & 0x1f);
            int p = x - ((z | y) ^ z & 0x70);
            x = p + p * this.seed;
            taps[0] = Integer.rotateLeft(y, this.seed & 0x1f);
            taps[1] = y ^ z;
            for (int k = 0; k < 2; k++) {
                y += Integer.rotateLeft(z, taps[k] & 0x1f) + (x + z) * 257;
            }
            // The scan never stops early, so a later match overwrites an earlier one and the last
            // matching index is returned; because state carries over, whether index i matches also
            // depends on the keys before it.
            if ((Integer.rotateLeft(y, 20) - z ^ x) == target) res = i;
        }
        return res;
    }

    // ===== Гистограмма символов строки по 14 корзинам =====
    public int[] histogramMod14(String s) {
        int x = this.seed;
        int y = 78880988;
        int z = Integer.bitCount(x) ^ 0x4b3a0dc;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // Fourteen bins, all starting at zero.
        int[] bins = new int[14];
        for (int i = 0; i < len; i++) {
            // Characters are taken from the end of the capped prefix backwards.
            char c = s.charAt(len - 1 - i);
            int p = y - ((z + z) * 847 + Integer.rotateRight(x, this.seed & 0x1f));
            int q = p - (p ^ z);
            y = q + ((z & 0xba ^ (z | z)) + this.seed * q);
            // Four rounds; x ^ x is 0, so y is XORed with its own shifted value.
            for (int r = 0; r < 4; r++) {
                x -= y ^ this.seed;
                y ^= (y >>> (this.seed & 0x1f)) + (x ^ x);
            }
            z = Integer.rotateRight(x, c & 0x1f);
            for (int r = 0; r < 2; r++) {
                z ^= y - this.seed;
                x ^= (this.seed + x) * 859;
            }
            // The masked value modulo 14 picks the bin, and the added weight (z & 3) + 1 is 1..4,
            // so the bins sum to between the character count and four times it; z & 3 = 2 adds 3.
            bins[((Integer.rotateLeft(y, 8) - z ^ x) & 0x7fffffff) % 14] += (z & 3) + 1;
        }
        return bins;
    }

    // ===== Hash двух int через НОД =====
    public long gcdMixLongPair(int a0, int b0) {
        int x = a0 ^ b0 ^ this.seed;
        // z starts from the byte-reversed x and a constant.
        int z = 0x4b39f4f ^ Integer.reverseBytes(x);
        int sh = z & 0x1f;
        int rotated = Integer.rotateRight(x, sh);
        int p = rotated ^ z * this.seed;
        int q = x - (z * this.seed - (Integer.reverseBytes(this.seed) ^ x));
        // Uses the same distance sh as the rotation; >>> binds before &, so sel is 0..3 and values
        // 2 and 3 share the last branch.
        int sel = z >>> sh & 3;
        if (sel == 0) {
            q ^= (z ^ p) - (q ^ z);
        } else if (sel == 1) {
            q += (Integer.bitCount(this.seed) ^ q) + p * p;
        } else {
            z ^= z + q + (q >> sh);
        }
        // & binds before ^, so the last term is (p | q) ^ (p & 0x1b).
        int r = q - z + ((p | q) ^ p & 0x1b);
        int ib = p & 0x1f;
        // u is p minus the difference of r rotated right and left by the same distance.
        int u = p - (Integer.rotateRight(r, ib) - Integer.rotateLeft(r, ib));
        // Widening before Math.abs keeps Integer.MIN_VALUE positive; each operand gets a masked
        // byte plus 1, so both are at least 1.
        long x1 = Math.abs((long) a0) + (q & 0xff) + 1L, x2 = Math.abs((long) b0) + (u & 0xff) + 1L;
        // Euclid's algorithm leaves the greatest common divisor of the two adjusted values in x1.
        while (x2 != 0) { long t = x1 % x2; x1 = x2; x2 = t; }
        // The int mix is sign-extended to long before the final XOR.
        return x1 ^ (q ^ Integer.rotateLeft(u, 30) ^ r);
    }

    // ===== Разбиение строки на куски с нелинейной меткой =====
    public List<String> splitIntoChunks(String s) {
        int x = this.seed;
        int y = 78880580;
        int z = Integer.reverseBytes(x) ^ 0x4b39f44;
        if (s == null) s = "";
        // Only the first 64 characters are split.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are appended from the end backwards, so the chunks spell the text
            // reversed: the chunks of "abc" join to "cba".
            char c = s.charAt(len - 1 - i);
            int p = y + (Integer.rotateLeft(x, y & 0x1f) + (Integer.lowestOneBit(y) ^ x));
            int q = Integer.rotateRight(z, x & 0x1f) + (p ^ p);
            int r = q - (((p | c) ^ p & 0x355) + (q - c));
            // Four rounds feed r and p back into x.
            for (int t = 0; t < 4; t++) {
                r = ((x | x) ^ x & 0xf1) - r * x;
                x -= (Integer.bitCount(p) ^ p) + r * p;
            }
            int u = this.seed + r;
            int w = x ^ p;
            z = r - (u ^ w);
            y = p - (Integer.rotateLeft(z, c & 0x1f) - w);
            cur.append(c);
            // The mask keeps bits 1 and 2, so a chunk ends after this character only when both are
            // zero.
            int mark = (Integer.rotateLeft(y, 5) ^ x ^ z) & 6;
            if (mark == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // The leftover tail becomes the last chunk; since a chunk closes only right after an
        // append, no chunk is empty and empty input gives an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // ===== Разбиение строки на массив подстрок =====
    public String[] splitIntoChunksArray(String s) {
        int x = this.seed;
        int y = 78880579;
        int z = Integer.reverseBytes(x) ^ 0x4b39f43;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read front to back, so the chunks join back to the first 64
            // characters.
            char c = s.charAt(i);
            for (int t = 0; t < 4; t++) {
                // Four rounds; << binds tighter than ^, so x is shifted by the low five bits of y
                // before the XORs.
                z = z ^ (Integer.bitCount(c) ^ x) ^ x << (y & 0x1f);
            }
            // sel is the low two bits of (y + x) * 511.
            int sel = (y + x) * 511 & 3;
            if (sel == 0) {
                y -= Integer.rotateLeft(y, z & 0x1f);
            } else if (sel == 1) {
                z += z - y;
            } else if (sel == 2) {
                x -= (y >>> (c & 0x1f)) - (y ^ z);
            } else {
                z -= z ^ z;
            }
            int p = x ^ z + z;
            int q = p ^ Integer.highestOneBit(p);
            x = q ^ z - this.seed;
            z = x - y + this.seed * y;
            y = (x + c) * 889;
            cur.append(c);
            // Only bit 2 is tested, so a chunk ends after this character whenever that bit is
            // zero.
            int mark = (Integer.rotateLeft(y, 6) - z ^ x) & 4;
            if (mark == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Returns the same chunks as an array, in order.
        return parts.toArray(new String[parts.size()]);
    }

    // ===== NOD-based хеш двух int =====
    public long gcdCombineLong(int a0, int b0) {
        int x = a0 ^ b0 ^ this.seed;
        int z = Integer.bitCount(x) ^ 0x4b3a0d4;
        // Shifts, additions and subtractions are grouped as written; the shift distance comes from
        // seed.
        int p = z + ((x << (this.seed & 0x1f)) + (z - 78880980)) - (x ^ this.seed);
        int q = x - this.seed ^ 78880980 - p;
        int r;
        // q - q is 0, so this branch runs only when p is zero.
        if (q - q == p) {
            r = 0x4b3a0d4 ^ Integer.rotateLeft(78880980, p & 0x1f) + (0x4b3a0d4 ^ p);
            q += (p + r) * 449 - (p ^ q);
        } else {
            r = 78880980 + ((Integer.highestOneBit(a0) ^ q) + Integer.rotateLeft(p, q & 0x1f));
        }
        // q - q is 0, so u is p shifted left by the low five bits of a0.
        int u = (p << (a0 & 0x1f)) - (q - q);
        // + binds tighter than ^, so mix is (u + a0) ^ u.
        int mix = u + a0 ^ u;
        // Both operands are at least 1, so the loop below starts with a non-zero divisor.
        long x1 = Math.abs((long) a0) + (mix & 0xff) + 1L, x2 = Math.abs((long) b0) + (r & 0xff) + 1L;
        while (x2 != 0) { long t = x1 % x2; x1 = x2; x2 = t; }
        // The gcd is XORed with the sign-extended mix of mix, r and p.
        return x1 ^ (mix ^ Integer.rotateLeft(r, 24) - p);
    }

    // ===== Разбиение перевёрнутой строки на куски =====
    public List<String> splitChunksByHash(String s) {
        int x = this.seed;
        int y = 78881496;
        int z = Integer.reverseBytes(x) ^ 0x4b3a2d8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken from the end backwards, so chunks spell the text reversed.
            char c = s.charAt(len - 1 - i);
            int sh = z & 0x1f;
            // Compares the rotated z with the character's code.
            if (Integer.rotateRight(z, sh) == c) {
                int p = y - (y * this.seed + this.seed * z);
                y = p - ((p | x) ^ p & 0x1b1);
            } else {
                x ^= (y << sh) - z * z;
            }
            int q = y + (Integer.reverseBytes(c) ^ z);
            // Two rounds, r = 1 and 0; the product q * x wraps before the comparison.
            for (int r = 1; r >= 0; r--) {
                if (q * x <= z) {
                    x ^= q >> (this.seed & 0x1f) ^ (x ^ x);
                } else {
                    z -= (q + r) * 553;
                }
            }
            y = q ^ (this.seed + x) * 157 - z * z;
            x -= z ^ c ^ ((z | x) ^ z & 0x23b);
            cur.append(c);
            // A chunk ends whenever bit 2 of the mixed value is zero.
            int mark = (Integer.rotateLeft(y, 29) ^ x ^ z) & 4;
            if (mark == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // ===== Поиск индекса по хешу (последнее совпадение) =====
    public int findIndexMatching(int[] keys, int target) {
        int x = this.seed ^ target;
        int y = 78880900;
        int z = Integer.bitCount(x) ^ 0x4b3a084;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            // Four taps are rebuilt for every key.
            int[] taps = new int[4];
            int cand = keys[i];
            int ab = z & 0x1f;
            int p = y + (y >>> ab ^ ((y | cand) ^ y & 0xe2));
            x = x - x * x + ((z | z) ^ z & 0x3cb);
            // + binds tighter than <<, so the whole sum p + (...) is shifted left by the low five
            // bits of x.
            y = (Integer.lowestOneBit(z) ^ z) - (p + ((p | p) ^ p & 0x26f) << (x & 0x1f));
            taps[0] = x * y;
            taps[1] = z ^ cand;
            taps[2] = Integer.rotateLeft(y, cand & 0x1f);
            taps[3] = y << ab;
            // Each tap enters through the bits of (tap | x) ^ (x & 0x22e), with the reversed x
            // added each round.
            for (int k = 0; k < 4; k++) {
                y ^= ((taps[k] | x) ^ x & 0x22e) + (Integer.reverse(x) ^ x);
            }
            // Later matches overwrite earlier ones, so this returns the last matching index, or
            // -1.
            if ((Integer.rotateLeft(y, 17) ^ x ^ z) == target) res = i;
        }
        return res;
    }

    // ===== Композитный хеш long[] =====
    public long mixLongArray(long[] in) {
        int x = this.seed;
        int y = 78881074;
        int z = Integer.reverseBytes(x) ^ 0x4b3a132;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        for (int k = 0; k < len; k++) {
            // Elements are taken from the end of the capped prefix backwards.
            long v = in[len - 1 - k];
            int folded = (int) (v ^ v >>> 32);
            // Three rounds: z becomes y squared and y becomes z shifted right unsigned, XORed with
            // x - seed.
            for (int t = 0; t < 3; t++) {
                z = y * y;
                y = z >>> (y & 0x1f) ^ x - this.seed;
            }
            z = y + y + Integer.rotateLeft(z, x & 0x1f);
            // y - y is 0, so this leaves y - folded.
            y = y - folded ^ y - y;
            Integer.reverse(z);
            for (int t = 0; t < 2; t++) {}
            // y - y is 0, so x is the bit count of z XORed with y.
            x = (Integer.bitCount(z) ^ y) - (y - y);
        }
        return (long) (Integer.rotateLeft(y, 26) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    // ===== Группировка по хешу строки → map<hn, count> =====
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int x = this.seed;
        int y = 78881277;
        int z = Integer.reverse(x) ^ 0x4b3a1fd;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String t = arr[i];
            // A null entry contributes hash 0.
            int h = t == null ? 0 : t.hashCode();
            y += (y + h) * 481 ^ z - x;
            int p;
            // Compares y after XOR with seed against y itself, which depends on the seed's bits
            // and the sign bit of y.
            if ((y ^ this.seed) < y) {
                p = x + (z + y ^ (y ^ z));
            } else {
                p = x ^ (Integer.reverseBytes(this.seed) ^ x);
            }
            int q = p - (p + h - ((z | p) ^ z & 0x3a8));
            if ((q ^ y) <= z) {
                q = q + (z ^ q ^ y >> (q & 0x1f)) + ((Integer.bitCount(h) ^ z) + this.seed * y);
            } else {
                z ^= q - h ^ Integer.rotateLeft(z, z & 0x1f);
            }
            x = q - (Integer.reverse(y) ^ q ^ Integer.rotateLeft(q, q & 0x1f));
            // Null entries become "" and others are trimmed before the suffix is appended.
            String base = (arr[i] == null) ? "" : arr[i].trim();
            // The suffix is one or two hex digits, "0" to "1f", from the low five bits.
            String hn = Integer.toHexString((Integer.rotateLeft(y, 14) + z ^ x) & 0x1f);
            String key = base + hn;
            Integer n = cnt.get(key);
            // Counts start at 1 and increase on each repeat of the same composed key.
            cnt.put(key, (n == null ? 1 : 1 + n));
        }
        return cnt;
    }

    // Масштабирование double на псевдослучайный множитель (второй вариант)
    public double[] scaleDoublesAlt(double[] in) {
        int x = this.seed;
        int y = 78880557;
        int z = Integer.bitCount(x) ^ 0x4b39f2d;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE 754 encoding enter the mixing.
            int bits = (int) Double.doubleToLongBits(in[i]);
            // The sum z + y can wrap, so the branch is taken by the wrapped value.
            if (z + y > 20) {
                y += y * y;
            } else {
                z -= z + x;
            }
            y -= (z | y) ^ z & 0x153 ^ ((z | x) ^ z & 0x3ba);
            z -= this.seed ^ z;
            int sh = z & 0x1f;
            int p = x + Integer.rotateRight(y, sh) ^ (bits ^ y ^ (Integer.reverse(z) ^ y));
            x = p + (y + p);
            // Compares x rotated by the low five bits of z with 3.
            if (Integer.rotateRight(x, sh) == 3) {
                y = (x ^ z) + (x + z) * 299;
                x ^= (z ^ z) - (z + z);
            } else {
                z ^= y + y + Integer.rotateRight(z, sh);
            }
            // The factor is 1..128 over |z| + 1 (at least 1), so the input's sign is kept and
            // there is no division by zero.
            out[i] = in[i] * (((Integer.rotateLeft(y, 21) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    // Hash двух int через НОД (ещё один вариант)
    public long gcdBlendLong(int a0, int b0) {
        int x = a0 ^ b0 ^ this.seed;
        int y = 78880990;
        int p = (x + this.seed) * 607;
        int q = (Integer.reverseBytes(x) ^ 0x4b3a0de) * 78880990;
        // & binds before ^, so sel is the low two bits of (p | a0) ^ (p & 0x151); values 2 and 3
        // share the last branch.
        int sel = ((p | a0) ^ p & 0x151) & 3;
        if (sel == 0) {
            y = q << (p & 0x1f);
        } else if (sel == 1) {
            q += (Integer.reverse(q) ^ q) - Integer.rotateLeft(p, this.seed & 0x1f);
        } else {
            p ^= Integer.highestOneBit(78880990) ^ 0x4b3a0de;
        }
        int r = y - (p ^ this.seed);
        int u = p - (Integer.rotateRight(p, this.seed & 0x1f) + (this.seed ^ r));
        // This loop body runs exactly once.
        for (int k = 0; k < 1; k++) {
            int w = u + (q - a0 ^ (Integer.highestOneBit(u) ^ q));
            u = (w ^ q) - (w - q);
        }
        int mix = r - ((r ^ a0) - ((this.seed | r) ^ r & 0x90));
        // Both Euclid operands get a masked byte plus 1 added to the widened absolute argument, so
        // both are at least 1.
        long x1 = Math.abs((long) a0) + (u & 0xff) + 1L, x2 = Math.abs((long) b0) + (mix & 0xff) + 1L;
        while (x2 != 0) { long t = x1 % x2; x1 = x2; x2 = t; }
        // The int mix is sign-extended to long before being XORed with the gcd.
        return x1 ^ (u ^ Integer.rotateLeft(mix, 25) - q);
    }

    // Гистограмма символов строки по 12 корзинам
    public int[] histogramMod12(String s) {
        int y = 78880934;
        // This method keeps only y and z; seed enters z through its byte-reversed form.
        int z = Integer.reverseBytes(this.seed) ^ 0x4b3a0a6;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // Twelve bins, all starting at zero.
        int[] bins = new int[12];
        for (int i = 0; i < len; i++) {
            int[] taps = new int[3];
            char c = s.charAt(i);
            int rotated = Integer.rotateLeft(z, z & 0x1f);
            int sh = c & 0x1f;
            int p = rotated + (z >> sh);
            int q = Integer.reverse(p) ^ z;
            y ^= q ^ (y + this.seed) * 655;
            // Taps are fixed before the loop from the current y, p and seed.
            taps[0] = y >> sh;
            taps[1] = (this.seed + z) * 637;
            taps[2] = y + p;
            // Each round sets p to 2p minus one tap.
            for (int k = 0; k < 3; k++) {
                p += p - taps[k];
            }
            for (int r = 0; r < 2; r++) {
                y += (y | p) ^ y & 0x160;
                z += (p + p) * 23 ^ z >> (p & 0x1f);
            }
            int w = Integer.rotateRight(y, sh) ^ z >> (z & 0x1f) ^ p;
            z += ((y | w) ^ y & 0x1a7) + (w + z);
            // Weights (z & 3) + 1 range over 1..4; the masked value modulo 12 picks the bin.
            bins[((w * this.seed ^ Integer.rotateLeft(y, 8) - z) & 0x7fffffff) % 12] += (z & 3) + 1;
        }
        return bins;
    }

    // ===== Быстрая группировка key→hn =====
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
        int x = this.seed;
        int y = 78881102;
        int z = Integer.reverseBytes(x) ^ 0x4b3a14e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map; a null prefix below becomes "".
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int p = y + (z + y + ((z | y) ^ z & 0x16b));
            int q = z - (p ^ this.seed);
            // The product wraps before being compared with x.
            if ((q + this.seed) * 567 != x) {
                int r = q ^ p - q;
                q = r - ((h | x) ^ x & 0x3b1 ^ (r + h) * 823);
            } else {
                p -= p - h - (x << (q & 0x1f));
            }
            y = p ^ ((p | x) ^ p & 0x149) - (q ^ this.seed);
            z = q ^ this.seed + x + q * y;
            // Unsigned hex without leading zeros, 1 to 8 digits.
            String hn = Integer.toHexString(Integer.rotateLeft(y, 31) + z ^ x);
            // Equal composed keys overwrite earlier entries; null values become "null".
            out.put(prefix + k + hn, String.valueOf(e.getValue()));
        }
        return out;
    }

    // ===== Свёртка long[] (с конца) =====
    public long mixLongsAlt(long[] in) {
        int x = this.seed;
        int y = 78880656;
        int z = Integer.reverseBytes(x) ^ 0x4b39f90;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        for (int k = 0; k < len; k++) {
            // Elements are taken from the end of the capped prefix backwards.
            long v = in[len - 1 - k];
            int p = x - (this.seed ^ x);
            int q = z - (Integer.reverse(y) ^ p);
            // Each element enters only here, as a rotate distance: the low five bits of its two
            // 32-bit halves XORed together; 0x0000000300000001L gives 3 ^ 1 = 2.
            y -= (p + y) * 373 + Integer.rotateRight(q, (int) (v ^ v >>> 32) & 0x1f);
            // Three rounds subtract q + y from p.
            for (int t = 0; t < 3; t++) {
                p -= q + y;
            }
            z = q + p * p;
            x = p + ((z | z) ^ z & 0x2e4);
        }
        // Packs the mixed value high and y unsigned low.
        return (long) (Integer.rotateLeft(y, 8) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    // ===== Посимвольная мешанина перевёрнутой строки (ASCII) =====
    public String mixStringChars(String s) {
        int x = this.seed;
        Integer.reverse(x);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int y = 78881073;
        for (int i = 0; i < len; i++) {
            // Characters are processed from the end of the capped prefix backwards.
            char c = s.charAt(len - 1 - i);
            int sh = c & 0x1f;
            // + and - bind tighter than ^, and >>> binds tighter than both, so p is y - x + ((x *
            // c) ^ (y >>> sh)).
            int p = y - x + (x * c ^ y >>> sh);
            int pShift = p & 0x1f;
            // >> binds before &, so sel is bits pShift and pShift + 1 of y, a value from 0 to 3.
            int sel = y >> pShift & 3;
            if (sel == 0) {
                p -= x << sh;
            } else if (sel == 1) {
                y -= Integer.rotateRight(y, y & 0x1f);
            } else if (sel == 2) {
                x ^= y * p;
            } else if (sel == 3) {
                x -= Integer.rotateLeft(p, pShift);
            } else {
                y ^= Integer.lowestOneBit(c) ^ x ^ (p ^ x);
            }
            // The mask and offset keep each output code within 32..95.
            sb.append((char) (((Integer.rotateLeft(y, 18) - (p + ((this.seed | p) ^ p & 0x125 ^ p << (this.seed & 0x1f))) ^ x)
                    & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Ключи → их “хеш-имена” (третий вариант)
    public Map<String, String> tagKeysHashed(Map<String, String> in, String prefix) {
        int x = this.seed;
        int y = 78881508;
        int z = Integer.bitCount(x) ^ 0x4b3a2e4;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int p;
            // Compares the bit-reversed x XOR x with 1.
            if ((Integer.reverse(x) ^ x) != 1) {
                // With wrapping arithmetic z - (z - h) is exactly h, so p is the key's hash.
                p = z - (z - h);
            } else {
                p = z ^ (z + y) * 735;
            }
            // & binds before ^ and * before both, so x is XORed with (y | h), the 0x3f bits of y,
            // and x squared.
            x ^= (y | h) ^ y & 0x3f ^ x * x;
            int q = y ^ ((this.seed | p) ^ p & 0x349) - p * p;
            z = p ^ q;
            int r = q - (x + q) * 777;
            // Two rounds feed rotated r into x and stir r with x and z.
            for (int t = 0; t < 2; t++) {
                x += Integer.rotateLeft(r, z & 0x1f);
                r ^= (x + x) * 683 + (z ^ x);
            }
            y = x ^ h;
            // Unsigned hex of the mixed value, 1 to 8 digits.
            String hn = Integer.toHexString(Integer.rotateLeft(y, 18) - z ^ x);
            // Same composition as the other key-tagging maps: prefix, key, then hex.
            out.put(prefix + k + hn, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Слияние двух int → int
    public int combineInts(int a0, int b0) {
        int x = b0 ^ a0 ^ this.seed;
        int y = 78880744;
        int z = Integer.reverseBytes(x) ^ 0x4b39fe8;
        for (int k = 0; k < 4; k++) {
            // The test reduces to reverseBytes(z) == 0, that is z == 0, and z is not changed in
            // this loop, so all four rounds take the same branch.
            if ((Integer.reverseBytes(z) ^ y) == y) {
                y = y * z ^ z * a0;
            } else {
                x -= (z + x) * 165 ^ ((z | k) ^ z & 0x7c);
            }
        }
        int rotated = Integer.rotateRight(y, this.seed & 0x1f);
        int p = x * y;
        int q = rotated + p;
        int r = Integer.rotateLeft(x, this.seed & 0x1f) ^ p;
        int u = r + (r + r) * 891;
        // This loop body runs exactly once.
        for (int k = 0; k < 1; k++) {
            y += q ^ y ^ (Integer.reverse(q) ^ y);
            q += y + q - (y + u) * 969;
        }
        // The rotated term is y minus the 0x2b6-derived bits of u, XORed with q and u.
        return q ^ (u ^ Integer.rotateLeft(y - ((u | u) ^ u & 0x2b6), 23));
    }

    // Подсчёт обрезанных строк с хеш-суффиксом
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int x = this.seed;
        int y = 78881398;
        int z = Integer.reverse(x) ^ 0x4b3a276;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String t = arr[i];
            int h = t == null ? 0 : t.hashCode();
            int p = y ^ x;
            int q = x ^ p + (y - this.seed);
            // z is never reassigned in this loop, so sel is the same for every string of a given
            // seed.
            int sel = (z + z) * 113 & 3;
            if (sel == 0) {
                y += q - h + (y - h);
            } else if (sel == 1) {
                q ^= Integer.rotateLeft(z, z & 0x1f);
            } else if (sel == 2) {
                q = z + this.seed;
            } else {
                y += q + q + (y - h);
            }
            x = q ^ (Integer.reverse(h) ^ y) - (y - h);
            // y ^ y is 0, so r is y shifted left by the low five bits of x.
            int r = y << (x & 0x1f) ^ (y ^ y);
            y = r ^ (Integer.highestOneBit(r) ^ x);
            String base = (arr[i] == null) ? "" : arr[i].trim();
            // The suffix is one or two hex digits from the low five bits.
            String hn = Integer.toHexString((Integer.rotateLeft(y, 8) + z ^ x) & 0x1f);
            String key = base + hn;
            Integer n = cnt.get(key);
            // Counts rise by 1 for each repeat of the composed key.
            cnt.put(key, (n == null ? 1 : 1 + n));
        }
        return cnt;
    }

    // Поиск индекса по хешу (последнее совпадение)
    public int locateIndexByHash(int[] keys, int target) {
        int x = this.seed ^ target;
        int y = 78880808;
        int z = Integer.bitCount(x) ^ 0x4b3a028;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int cand = keys[i];
            // Each candidate is folded into y before the branch choice.
            y += x ^ cand;
            int p = z + (Integer.rotateRight(x, z & 0x1f) - (x - this.seed));
            // sel is the low two bits of the lowest set bit of x XORed with y.
            int sel = (Integer.lowestOneBit(x) ^ y) & 3;
            if (sel == 0) {
                p += y - p + (Integer.reverseBytes(cand) ^ p);
            } else if (sel == 1) {
                x += p - cand;
            } else if (sel == 2) {
                x ^= (p << (p & 0x1f)) - (cand + p);
            } else if (sel == 3) {
                x -= (cand + y) * 537;
            } else {
                y -= this.seed ^ p ^ p + this.seed;
            }
            for (int k = 0; k < 3; k++) {
                // (x | x) ^ (x & 0xc6) is x with bits 1, 2, 6 and 7 cleared, and that value is
                // compared with 18.
                if (((x | x) ^ x & 0xc6) > 18) {
                    y -= y >>> (this.seed & 0x1f);
                } else {
                    x += (y ^ y) - (Integer.highestOneBit(this.seed) ^ p);
                }
            }
            z = p ^ (p - x ^ (p + p) * 137);
            // Later matches overwrite earlier ones, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(y, 24) ^ x ^ z) == target) res = i;
        }
        return res;
    }

    // Свёртка матрицы int (до 16x16, строки с конца) в long
    public long mixMatrix(int[][] rows) {
        int x = this.seed;
        int y = 78880979;
        int z = Integer.reverseBytes(x) ^ 0x4b3a0d3;
        // Only the first 16 rows are read; null gives no rows.
        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            // A null row is skipped without touching the state.
            if (row != null) {
                // At most the first 16 cells of each row are read.
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    // Cells are taken right to left within the capped width: a 20-cell row is read
                    // from index 15 down to 0.
                    int cell = rows[i][width - 1 - j];
                    // sel is the low two bits of z XORed with its byte-reversed self; values 2 and
                    // 3 share the last branch.
                    int sel = (Integer.reverseBytes(z) ^ z) & 3;
                    if (sel == 0) {
                        x = Integer.rotateLeft(x, this.seed & 0x1f);
                    } else if (sel == 1) {
                        y -= z >>> (x & 0x1f) ^ this.seed + z;
                    } else {
                        x += (cell + y) * 871 ^ y - x;
                    }
                    x ^= y;
                    int p = z - (Integer.bitCount(x) ^ y);
                    // Four rounds rebuild x from y and seed.
                    for (int r = 0; r < 4; r++) {
                        int q = x + (this.seed + y) * 551;
                        x = q ^ ((y | q) ^ y & 0x1d7 ^ y << (q & 0x1f));
                    }
                    int w = p + ((x | x) ^ x & 0x1e3 ^ x + p);
                    y ^= (Integer.lowestOneBit(y) ^ x) - y * w;
                    z = w - (x - w);
                }
            }
        }
        // Packs the mixed value high and y unsigned low.
        return (long) (Integer.rotateLeft(y, 4) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    // Смешивание двух int → int
    public int blendInts(int a0, int b0) {
        int x = b0 ^ a0 ^ this.seed;
        int y = 78881208;
        int z = Integer.reverse(x) ^ 0x4b3a1b8;
        // The two passes leave x reduced by 2z.
        for (int k = 0; k < 2; k++) {
            x -= z;
        }
        // sel is the low two bits of the wrapped product x * 78881208, a value from 0 to 3.
        int sel = x * 78881208 & 3;
        if (sel == 0) {
            y = 78881208 + ((this.seed + 78881208) * 871 + (0x4b3a1b8 ^ a0));
        } else if (sel == 1) {
            y = 0x4b3a1b8 ^ ((this.seed | x) ^ x & 0x20a);
        } else if (sel == 2) {
            z -= x + z - this.seed * 78881208;
        } else if (sel == 3) {
            x ^= ((x | z) ^ x & 0x15f) - z * x;
        } else {
            z += x - x;
        }
        int p = y ^ a0;
        // Shifts and arithmetic bind before the XORs, so the result XORs the rotated a0 bits, x
        // minus the scaled term, and z.
        return Integer.rotateLeft((a0 | z) ^ z & 0x24, 26) ^ x - ((y ^ (p ^ x - this.seed)) + this.seed) * 55 ^ z;
    }

    // Свёртка int → int
    public int foldInt(int in) {
        int x = this.seed ^ in;
        // z starts from the byte-reversed x and a constant.
        int z = 0x4b39f76 ^ Integer.reverseBytes(x);
        int p = Integer.bitCount(z) ^ z;
        Integer.highestOneBit(z);
        // Three rounds feed x and p into z.
        for (int k = 0; k < 3; k++) {
            z += (x ^ p) + z * x;
        }
        int q;
        // The branch depends on how seed ^ x compares with p as signed ints.
        if ((this.seed ^ x) > p) {
            q = Integer.highestOneBit(x) ^ z ^ p;
            x ^= q + z;
        } else {
            q = (p >>> (in & 0x1f)) - (Integer.lowestOneBit(z) ^ p) ^ p;
        }
        int r = z + ((q + x) * 655 ^ z << (this.seed & 0x1f));
        int u = x ^ (Integer.reverse(r) ^ q);
        // The result is the rotated q minus r, XORed with u.
        return Integer.rotateLeft(q, 9) - r ^ u;
    }

    // Hash двух int через НОД (вариант со сдвигами)
    public long gcdFoldLong(int a0, int b0) {
        int x = a0 ^ b0 ^ this.seed;
        int z = Integer.reverse(x) ^ 0x4b3a0a8;
        int p = z - (78880936 - a0 ^ ((x | z) ^ x & 0x39f));
        int q = x ^ ((x | a0) ^ x & 0x26c);
        // - and >>> bind before ^, and q - q is 0, so r is p >>> 8.
        int r = q - q ^ p >>> 8;
        int u = 78880936 + (r + r) * 271;
        // Four rounds; u += u * u and r += p + r both wrap on overflow.
        for (int k = 0; k < 4; k++) {
            u += u * u;
            r += p + r;
        }
        int sel = Integer.rotateLeft(p, this.seed & 0x1f) & 3;
        if (sel == 0) {
            r -= ((this.seed | u) ^ u & 0xc7) + u * u;
        } else if (sel == 1) {
            u ^= (this.seed + r) * 761;
        } else {
            // In this branch sel is 2 or 3; for 3, r ^ r subtracts zero, for 2 p loses r rotated
            // by a0's low five bits.
            p -= sel != 2 ? r ^ r : Integer.rotateRight(r, a0 & 0x1f);
        }
        // Both operands are at least 1 after the masked byte plus 1 is added to the widened
        // absolute argument.
        long x1 = Math.abs((long) a0) + (r & 0xff) + 1L, x2 = Math.abs((long) b0) + (u & 0xff) + 1L;
        while (x2 != 0) { long t = x1 % x2; x1 = x2; x2 = t; }
        // The gcd is XORed with the sign-extended mix of r, u and p.
        return x1 ^ (r ^ Integer.rotateLeft(u, 25) ^ p);
    }

    // Рассеивание int → int
    public int spreadInt(int in) {
        int[] taps = new int[3];
        int x = this.seed ^ in;
        int z = Integer.reverseBytes(x) ^ 0x4b3a04b;
        int p = 78880843 + this.seed + ((z | z) ^ z & 0x11e);
        int q = p << (in & 0x1f) ^ z + (z * p + (Integer.bitCount(in) ^ z));
        // Always zero, since x ^ x cancels.
        int zero = x ^ x;
        // With zero being 0, this reduces to q ^ q ^ p, so r equals p.
        int r = q ^ (q ^ p ^ zero);
        taps[0] = r >> (x & 0x1f);
        taps[1] = x * p;
        taps[2] = (x | p) ^ x & 0x372;
        // Three rounds subtract the bits of r - x XORed with r shifted by each tap's low five
        // bits.
        for (int k = 0; k < 3; k++) {
            r -= r - x ^ r >>> (taps[k] & 0x1f);
        }
        int u = (x ^ Integer.rotateLeft(x, this.seed & 0x1f) + zero) + ((p | r) ^ p & 0x1c9);
        int w = r ^ (this.seed * r ^ ((u | p) ^ u & 0x110));
        // The result is u XORed with rotl(p, 31) - w.
        return u ^ Integer.rotateLeft(p, 31) - w;
    }

    // Гистограмма символов строки по 9 корзинам
    public int[] histogramMod9(String s) {
        int x = this.seed;
        int y = 78880769;
        int z = Integer.reverse(x) ^ 0x4b3a001;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // Nine bins, all starting at zero.
        int[] bins = new int[9];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int p = z + ((z + z) * 449 ^ y + z);
            int q = y ^ (c + y ^ this.seed + x);
            int sh = p & 0x1f;
            x -= Integer.rotateRight(q, sh) - Integer.rotateRight(p, sh);
            // This loop body runs exactly once with r = 0.
            for (int r = 0; r >= 0; r--) {
                q = x * x;
                x -= (x ^ r) + (x ^ p);
            }
            y = q ^ ((x | q) ^ x & 0xce);
            z = p + (y >> (this.seed & 0x1f));
            // The bin comes from the masked value modulo 9, and it grows by 1..4 per character.
            bins[((Integer.rotateLeft(y, 5) + z ^ x) & 0x7fffffff) % 9] += (z & 3) + 1;
        }
        return bins;
    }

    // Hash двух int через НОД (вариант с подсчётом битов)
    public long gcdMergeLong(int a0, int b0) {
        int x = a0 ^ b0 ^ this.seed;
        int y = 78881322;
        int z = Integer.bitCount(x) ^ 0x4b3a22a;
        // The shift happens before the comparison, so the first branch runs when z shifted by x's
        // low five bits is below 5.
        if (z << (x & 0x1f) < 5) {
            y = 0x4b3a22a ^ ((z | x) ^ z & 0x3c0 ^ (z + 78881322) * 581);
            x ^= Integer.bitCount(z) ^ z;
        } else {
            z = z - a0 + x * x;
        }
        int p = y ^ z;
        int q = x - ((p + x) * 387 ^ this.seed * z);
        // The test z - z == r is 0 == r, so the first pass (r = 1) takes the else branch and the
        // second pass (r = 0) takes the first.
        for (int r = 1; r >= 0; r--) {
            if (z - z == r) {
                p += (q | p) ^ q & 0x54;
            } else {
                z += q ^ p;
            }
        }
        int u = (Integer.bitCount(z) ^ z) - Integer.rotateLeft(q, z & 0x1f);
        // Both operands are at least 1 after the masked byte plus 1 is added to the widened
        // absolute argument.
        long x1 = Math.abs((long) a0) + (q & 0xff) + 1L, x2 = Math.abs((long) b0) + (u & 0xff) + 1L;
        while (x2 != 0) { long t = x1 % x2; x1 = x2; x2 = t; }
        // The gcd is XORed with the sign-extended mix of q, u and z.
        return x1 ^ (q ^ Integer.rotateLeft(u, 23) ^ z);
    }

    // Маскирование байтов с солью
    public byte[] maskBytes(byte[] data, int salt) {
        int x = salt ^ this.seed;
        int y = 78880665;
        int z = Integer.reverseBytes(x) ^ 0x4b39f99;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int n = 0; n < len; n++) {
            byte bt = data[n];
            // z is XORed with the lowest set bit of y before the rounds.
            z ^= Integer.lowestOneBit(y);
            // Three rounds with k = 0, 1, 2 fold z + k into y.
            for (int k = 0; k < 3; k++) {
                y = y - x + (z + k) * 435;
            }
            Integer.reverse(z);
            for (int k = 0; k < 3; k++) {
                // Three rounds of arithmetic right shifts, by distances from z and from x itself,
                // mixed into x.
                x ^= x >> (z & 0x1f) ^ x >> (x & 0x1f);
            }
            int p = y - ((x >>> (z & 0x1f)) + (x + z));
            y = p + (x * z - (p - this.seed));
            // The byte is the low 8 bits of the rotated y XORed with x and z.
            out[n] = (byte) (Integer.rotateLeft(y, 31) ^ x ^ z);
        }
        return out;
    }

    // Последовательность псевдослучайных long из seed и count
    public List<Long> generateLongSequence(int count) {
        int x = this.seed ^ count;
        int y = 78880895;
        int z = Integer.reverse(x) ^ 0x4b3a07f;
        List<Long> ls = new ArrayList<Long>();
        // Negative counts give an empty list and counts above 64 are clamped to 64.
        int want = Math.min(64, Math.max(0, count));
        for (int k = 0; k < want; k++) {
            // >> binds before &, so sel is the low two bits of z shifted by its own low five bits;
            // values 2 and 3 share the last branch.
            int sel = z >> (z & 0x1f) & 3;
            if (sel == 0) {
                y = Integer.highestOneBit(z) ^ x;
            } else if (sel == 1) {
                z += Integer.rotateRight(z, this.seed & 0x1f);
            } else {
                y += y * y;
            }
            int p = z + ((y | k) ^ y & 0x2ef ^ y >> (k & 0x1f));
            int q;
            // The masked value is compared with the loop index k, so the branch can change along
            // the list.
            if (((p | y) ^ p & 0x377) >= k) {
                q = x - ((x | y) ^ x & 0x3bf ^ x - x);
                y -= this.seed + y;
            } else {
                q = x ^ ((y | y) ^ y & 0x11b) - (this.seed + p);
            }
            y *= q;
            x = q - ((p ^ q) + (Integer.reverseBytes(this.seed) ^ y));
            z = (x | y) ^ x & 0x30a;
            // Packs the mixed value high and y unsigned low.
            ls.add((long) (Integer.rotateLeft(y, 11) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return ls;
    }

}
