/*
 * Deterministic mixers for ints, longs, strings, string maps, int matrices, byte and double
 * arrays. Each method seeds local state from the public mixKey field and fixed constants, then
 * folds its input in order. Each result comes from rotations, shifts and XORs of that state. No
 * method assigns a field, so calls can run in any order. Null arrays, strings and maps count as
 * empty, and inputs are capped at 16 rows and columns for matrices, 32 elements for arrays and 64
 * characters for strings. scrambleHashed also depends on HashMixer8.hashInt, and each map method's
 * output depends on the input map's iteration order.
 */
package app.hash111;

import app.hash148.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer
 *
 * Vai trò: bộ trộn/hash/biến đổi nhiều kiểu (Integer/String/Map/Array).
 * Không I/O.
 */
public final class HashMixer {
    /**
     * Final, so it stays at the value the constructor assigns for the life of the instance.
     */
    public final long baseStamp;
    /**
     * Read by every method below as part of its starting state, so reassigning it changes every
     * later result. With the default 637722, mixKey & 0x1f is 26 and Integer.bitCount(mixKey) is
     * 11.
     */
    public int mixKey = 637722;

    public HashMixer() {
        baseStamp = 974602956L;
    }

    /**
     * Mixes one int through an XOR with mixKey, byte reversal and data-dependent rotations.
     * Rotation distances come from low five bits of intermediate values. All arithmetic wraps at
     * 32 bits, so no input can overflow into an exception.
     */
    public int scrambleInt(int v) {
        int x = v ^ mixKey;
        int y = Integer.reverseBytes(x) ^ 0x3a1743d6;
        int z = x - (Integer.rotateRight(y, x & 0x1f) ^ Integer.rotateLeft(x, 22));
        int w;
        // Parsed as (y | z) ^ (y & 0x2d2), since & binds tighter than ^. The branch taken
        // therefore depends on the input through both y and z.
        if (((y | z) ^ y & 0x2d2) == z) {
            w = 0x3a1743d6 ^ (Integer.rotateLeft(974603222, z & 0x1f) ^ (Integer.bitCount(y) ^ 0x3a1743d6));
            // y - y cancels, so this is y += y * z, with wraparound on overflow.
            y += y - y + y * z;
        } else {
            // Parsed as 0x3a1743d6 ^ (y >> (mixKey & 0x1f)). With the default mixKey this is an
            // arithmetic shift by 26 that copies y's sign bit into the high bits.
            w = 0x3a1743d6 ^ y >> (mixKey & 0x1f);
        }
        // Integer.lowestOneBit(z) ^ z is z with its lowest set bit cleared. For example z = 12
        // (binary 1100) gives 8.
        int d = w - ((Integer.lowestOneBit(z) ^ z) + (z - w));
        int key = mixKey;
        // d - d cancels, so e is d - (z + key).
        int e = d + (d - d - (z + key));
        // Shifts and - bind tighter than ^, so the last term is y ^ ((e - z) + (y >>> (key &
        // 0x1f))).
        return z ^ Integer.rotateLeft(e, 7) ^ (y ^ e - z + (y >>> (key & 0x1f)));
    }

    /**
     * Starts from HashMixer8.hashInt(v), using a fresh HashMixer8 on every call, and then mixes
     * that value with mixKey. Its result therefore depends on what hashInt returns for v.
     */
    public int scrambleHashed(int v) {
        int x = new HashMixer8().hashInt(v) ^ mixKey;
        int acc = Integer.bitCount(x) ^ 0x3a1744d5;
        for (int i = 0; i < 2; i++) {
            int sum = mixKey + x;
            acc = acc ^ Integer.lowestOneBit(x) ^ sum;
        }
        // Parsed as 974603477 + ((acc + acc) ^ ((mixKey + x) * 491)), since + and * bind tighter
        // than ^.
        int mixed = 974603477 + (acc + acc ^ (mixKey + x) * 491);
        // (mixed | mixed) is mixed, so shift is mixed with the bits in 0x35 cleared. For mixed =
        // 0x3F this gives 0x0A, a rotation of 10.
        int shift = (mixed | mixed) ^ mixed & 0x35;
        // The trailing - shift binds before ^, so the result is x ^ (rotated value - shift).
        return x ^ Integer.rotateLeft(mixed + (Integer.rotateRight(mixed, shift & 0x1f) ^ Integer.rotateLeft(x, x & 0x1f)),
                26) - shift;
    }

    /**
     * Copies entries in m's iteration order into an insertion-ordered map. Each new key is prefix
     * + String.valueOf(key) + a lowercase hex suffix, and each value is String.valueOf(value), so
     * null keys and values become "null". The suffix state carries from entry to entry, so an
     * entry's suffix depends on every earlier entry. If two entries produce the same new key, the
     * later one replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int key = mixKey;
        int reversed = Integer.reverseBytes(key);
        int seed = 974603940;
        int acc = reversed ^ 0x3a1746a4;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map before the prefix is examined.
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            // >> binds tighter than ==, so this tests whether acc shifted right by the low five
            // bits of seed equals 22.
            if (acc >> (seed & 0x1f) == 22) {
                seed = seed - (((seed | seed) ^ seed & 0x194) + (key + mixKey))
                        + (Integer.rotateRight(acc, acc & 0x1f) ^ (mixKey + key) * 269);
            } else {
                // The two XORs with key cancel, leaving key equal to Integer.reverse(seed).
                key ^= Integer.reverse(seed) ^ key;
            }
            int t = key - ((Integer.reverseBytes(h) ^ key) - (acc << (key & 0x1f)));
            key = t + (seed + t) - acc + (acc ^ seed);
            acc = key * acc - Integer.rotateLeft(acc, seed & 0x1f);
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros.
            // Prefix "p", key "a" and a suffix value of 26 give "pa1a", and -1 gives suffix
            // "ffffffff".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(seed, 26) ^ key ^ acc), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the input and a running state, then sorts those derived ints, not
     * the inputs. The input enters through x in key, r and the shift. An array of 40 elements
     * yields 32 outputs, and null yields an empty array.
     */
    public int[] sortIntArray(int[] a, boolean descending) {
        int key = mixKey;
        int bits = Integer.bitCount(key);
        int seed = 974603564;
        int acc = bits ^ 0x3a17452c;
        int[] out = new int[a == null ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = a[i];
            for (int t = 0; t < 2; t++) {
                // An unsigned shift by 0 to 31 bits, repeated twice. The second pass uses the seed
                // updated by the first.
                acc >>>= seed & 0x1f;
                seed ^= seed * t ^ acc + acc;
            }
            key -= (acc + x) * 93;
            int mix = seed ^ (acc + acc) * 837 + ((mixKey | key) ^ key & 0x294);
            // Selects on the low two bits of acc * key, with wraparound. Values 2 and 3 fall to
            // default, where acc - acc resets key to zero.
            switch (acc * key & 3) {
                case 0: acc = mix - acc + (acc + mix); break;
                case 1: acc = acc >>> (mix & 0x1f) ^ (acc ^ mix); break;
                default: key = acc - acc;
            }
            int r = (mix + x) * 981;
            // x & 0x1f keeps the left shift within 0..31, so r is shifted by the low five bits of
            // the input value.
            seed = (r << (x & 0x1f)) - (Integer.lowestOneBit(r) ^ acc);
            out[i] = Integer.rotateLeft(seed, 30) ^ key ^ acc;
        }
        // Stable insertion sort over the derived values. For {5, 2, 9} ascending, 2 shifts 5 right
        // to give {2, 5, 9}, then 9 stays in place. With descending set, the same data ends as {9,
        // 5, 2}.
        for (int i = 1; i < out.length; i++) {
            int k = out[i]; int j = i - 1;
            // The strict comparison leaves equal values in their original relative order.
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Folds two ints into one. a and b enter symmetrically only through b ^ a ^ mixKey; a alone
     * also feeds z, shift and the final expression, so swapping the arguments changes those terms.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ mixKey;
        int y = Integer.reverse(x) ^ 0x3a17438b;
        int z = 974603147 - ((974603147 + x) * 661 ^ (x ^ a));
        // Used only for unsigned right shifts, so the distance stays within 0..31.
        int shift = a & 0x1f;
        int w = x - (((x | y) ^ x & 0x50) + (y >>> shift));
        // Signed comparison on a wrapped difference: y - z can overflow and flip sign before it is
        // compared with a.
        if (y - z < a) {
            z += y * y;
            y ^= Integer.rotateRight(w, y & 0x1f);
        } else {
            w += z * z - y * a;
        }
        int r = y - (w >>> shift);
        // + binds tighter than ^, so the result is (rotateLeft(...) + r) ^ w.
        return Integer.rotateLeft((w + a) * 695 - (a ^ z), 17) + r ^ w;
    }

    /**
     * Splits the first min(length, 64) characters into consecutive pieces. A piece ends after a
     * character when bits 1 and 2 of a mixed state are both clear. Joining the pieces gives back
     * those characters in order, and null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int key = mixKey;
        int seed = Integer.reverse(key) ^ 0x3a1746a9;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = key ^ mixKey * seed - (974603945 - seed);
            seed = seed - 974603945 - (974603945 - c);
            Integer.reverse(c);
            for (int j = 0; j < 4; j++) {
                seed = (seed + 974603945) * 525 ^ Integer.rotateLeft(seed, t & 0x1f);
            }
            // key and seed both carry into the next character, so each cut decision depends on all
            // earlier characters.
            key = t - ((Integer.highestOneBit(974603945) ^ seed) + (t ^ seed));
            int j = 3;
            // A do-while that runs for j = 3, 2 and 1, three times in all, before the test ends it
            // at 0.
            do {
                seed += Integer.rotateLeft(key, seed & 0x1f);
                key -= (seed | j) ^ seed & 0x370;
            } while (--j > 0);
            sb.append(c);
            // & 6 keeps bits 1 and 2, and the current piece is closed only when both are zero.
            if (((Integer.rotateLeft(974603945, 28) ^ key ^ seed) & 6) == 0) {
                parts.add(sb.toString()); sb = new StringBuilder();
            }
        }
        // Emits the unfinished tail so no character is dropped. The tail is skipped when the last
        // character already closed a piece.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives up to 32 ints from a running state and the input, then orders them with a selection
     * sort. Because only ints are sorted, the sort not being stable has no visible effect.
     */
    public int[] selectionSortInts(int[] a, boolean descending) {
        int key = mixKey;
        int bits = Integer.bitCount(key);
        int seed = 974603248;
        int acc = bits ^ 0x3a1743f0;
        int[] out = new int[a == null ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = a[i];
            // (seed | seed) ^ (seed & 0xa1) is seed with bits 0xa1 cleared. The first group is
            // (acc | mixKey) ^ (acc & 0x275).
            int mix = seed + (((acc | mixKey) ^ acc & 0x275) - ((seed | seed) ^ seed & 0xa1));
            int tmp = acc ^ mix + mix;
            // The selector is the low two bits of mix + tmp, a value from 0 to 3.
            switch (mix + tmp & 3) {
                case 0: mix -= Integer.bitCount(mix) ^ key; break;
                case 1: tmp = ((key | mixKey) ^ key & 0xdc) + key * mix; break;
                // Parsed as (key - key) ^ (x + tmp), so mix becomes x + tmp, which is where the
                // input value enters this branch.
                case 2: mix = key - key ^ x + tmp; break;
                case 3: key ^= key >>> (mix & 0x1f); break;
                default: mix -= key + tmp + (mixKey + key); break;
            }
            acc = tmp ^ key - mix;
            int r = mix ^ acc + mix + key * key;
            for (int t = 0; t < 2; t++) {
                // r * acc wraps, so the > 31 test can go either way for large operands. The else
                // branch wraps as well.
                if (r * acc > 31) r >>= key & 0x1f;
                else acc -= (r ^ mixKey) + mixKey * r;
            }
            seed = r ^ (acc ^ r) - (Integer.lowestOneBit(key) ^ acc);
            out[i] = Integer.rotateLeft(seed, 29) + acc ^ key;
        }
        // Each pass finds index p of the smallest value in out[i..] (or the largest if descending)
        // and swaps it into i. For {5, 2, 9} ascending, pass 0 picks index 1 and gives {2, 5, 9}.
        for (int i = 0; i < out.length; i++) {
            int p = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? (out[j] > out[p]) : (out[j] < out[p])) p = j;
            }
            // When p equals i the swap leaves the array unchanged.
            int t = out[i]; out[i] = out[p]; out[p] = t;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes. Each output byte comes from the
     * running seed, acc and k, which start from salt ^ mixKey. The same salt, mixKey and input
     * always produce the same output.
     */
    public byte[] scrambleBytes(byte[] b, int salt) {
        int k = salt ^ mixKey;
        int bits = Integer.bitCount(k);
        int seed = 974603191;
        int acc = bits ^ 0x3a1743b7;
        // A null array gives a zero-length result, and the loop then never reads b.
        byte[] out = new byte[b == null ? 0 : Math.min(b.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int[] seq = new int[4];
            byte c = b[i];
            int t = acc + ((Integer.bitCount(mixKey) ^ acc) - (k + acc));
            seed += k - t;
            acc = t - (seed + t);
            seq[0] = seed - c;
            seq[1] = k >> (seed & 0x1f);
            seq[2] = mixKey + k;
            seq[3] = seed >>> (k & 0x1f);
            for (int j = 0; j < 4; j++) {
                int value = seq[j];
            }
            // c is a signed byte widened to int before masking, so byte 0xFF (-1) gives shift 31
            // and 0x20 gives 0.
            int shift = c & 0x1f;
            k = (acc >> shift) + Integer.rotateRight(seed, shift);
            // The cast keeps only the low 8 bits of (rotateLeft(seed, 2) - acc) ^ k.
            out[i] = (byte) (Integer.rotateLeft(seed, 2) - acc ^ k);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each. Each row is read from its last kept column
     * back to the first. The result packs a final mix into the high 32 bits and seed into the low
     * 32 bits.
     */
    public long hashIntMatrix(int[][] m) {
        int key = mixKey;
        int reversed = Integer.reverse(key);
        int seed = 974603073;
        int acc = reversed ^ 0x3a174341;
        for (int r = 0, rows = m == null ? 0 : Math.min(m.length, 16); r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped and leaves the running state untouched.
            if (row == null) continue;
            for (int i = 0, c = Math.min(row.length, 16); i < c; i++) {
                int[] pair = new int[2];
                // c is the capped row length, so a 20-element row reads indices 15 down to 0, and
                // elements 16 to 19 are not read.
                int v = m[r][c - 1 - i];
                int t = acc + ((seed | v) ^ seed & 0x81);
                pair[0] = seed * key;
                pair[1] = t ^ v;
                for (int j = 0; j < 2; j++) seed = mixKey + key + (pair[j] + key) * 155;
                int u = t - ((seed ^ v) - Integer.rotateRight(seed, key & 0x1f));
                seed ^= key + seed;
                Integer.rotateRight(key, u & 0x1f);
                // Parsed as ((key | seed) ^ (key & 0x2c1)) - ((v | key) ^ (key & 0x195)), because
                // & binds tighter than ^.
                acc = ((key | seed) ^ key & 0x2c1) - ((v | key) ^ key & 0x195);
            }
        }
        // Parsed as ((long) mix << 32) ^ (seed & 0xffffffffL). The mask stops seed's sign from
        // spreading into the high word, so seed = -1 adds 0x00000000ffffffff rather than all ones.
        return (long) (Integer.rotateLeft(seed, 1) - acc ^ key) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Scans the first 32 elements while evolving s, k and seed from mixKey ^ key and each value.
     * Returns the last index whose derived value equals key, or -1 when none does or the array is
     * null or empty.
     */
    public int findIndexOfKey(int[] a, int key) {
        int k = mixKey ^ key;
        int reversed = Integer.reverseBytes(k);
        int seed = 974603133;
        int s = reversed ^ 0x3a17437d, out = -1;
        for (int i = 0, n = a == null ? 0 : Math.min(a.length, 32); i < n; i++) {
            int v = a[i];
            for (int j = 2; j > 0; j--) {
                // Parsed as (s ^ (j - 1)) != seed, with j taking the values 2 and 1.
                if ((s ^ (j - 1)) != seed) k -= (Integer.reverseBytes(k) ^ s) + (k << (k & 0x1f));
                else s += k;
            }
            int h = s * v;
            // The selector is the low two bits of h + mixKey, a value from 0 to 3.
            switch (h + mixKey & 3) {
                case 0: k -= (k ^ s) - (h ^ s); break;
                case 1: s ^= s - h - (k + s) * 537; break;
                case 2: h ^= (Integer.bitCount(mixKey) ^ h) + (k ^ v); break;
                case 3: s *= k; break;
                default: h += (h + v) * 473; break;
            }
            int cur = mixKey;
            k -= h + cur;
            int mix = (h + h) * 637 - ((s | k) ^ s & 0x1d2);
            seed = mix ^ (cur ^ k) + Integer.rotateRight(mix, v & 0x1f);
            // out is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(seed, 16) - s ^ k) == key) out = i;
        }
        return out;
    }

    /**
     * Counts characters into 12 buckets. Each of the first 64 characters adds 1 to 4, that is (acc
     * & 3) + 1, to one bucket chosen from the mixed state. The 12 totals therefore sum to between
     * n and 4n for n characters read.
     */
    public int[] bucketCounts(String s) {
        int key = mixKey;
        int reversed = Integer.reverse(key);
        int seed = 974603332;
        int acc = reversed ^ 0x3a174444;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = seed - (acc ^ seed);
            int mix = t + ((acc | t) ^ acc & 0x23d);
            for (int j = 0; j < 3; j++) {
                // The rotated key is compared as a signed int with j (0, 1, 2), so any negative
                // rotation takes the else branch.
                if (Integer.rotateLeft(key, mixKey & 0x1f) > j) key -= mixKey * key;
                else mix += (mix | j) ^ mix & 0x3b2;
            }
            for (int j = 3; j > 0; j--) {
                if (acc << (acc & 0x1f) <= acc) {
                    // mix - (mix + c) leaves mix equal to -c, the negated character code.
                    mix -= mix + c;
                } else {
                    int rot = Integer.rotateLeft(mix, (j - 1) & 0x1f);
                    key = Integer.rotateRight(key, mixKey & 0x1f) + rot;
                }
            }
            seed = mix + (mix * key - (mix + mix));
            // & 0x7fffffff drops the sign bit, so the index stays within 0..11. A mixed value of
            // -5 becomes 2147483643, which maps to bucket 3.
            buckets[((Integer.rotateLeft(seed, 17) ^ key ^ acc) & 0x7fffffff) % buckets.length] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like scrambleBytes, but seeded from key ^ mixKey. Each input byte enters only through the
     * rotation by c & 0x1f, and the output is capped at 32 bytes.
     */
    public byte[] scrambleBytesKeyed(byte[] b, int key) {
        int k = key ^ mixKey;
        int bits = Integer.bitCount(k);
        int seed = 974603576;
        int acc = bits ^ 0x3a174538;
        byte[] out = new byte[b == null ? 0 : Math.min(b.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte c = b[i];
            // The loop body runs once, with j = 1.
            for (int j = 1; j > 0; j--) {
                int cur = mixKey;
                int t = k - ((k ^ cur) + (acc >> (seed & 0x1f)));
                k = t ^ (cur + acc ^ t - cur);
            }
            int cur = mixKey;
            int t = acc + (((k | acc) ^ k & 0x318) + (seed - cur));
            // The signed byte c is widened before masking, so byte 0xFF rotates by 31.
            acc = t - (t ^ k ^ Integer.rotateLeft((cur + k) * 31, c & 0x1f));
            seed = (k + acc) * 47 + ((acc | k) ^ acc & 0xf0);
            // The cast keeps the low 8 bits of (rotateLeft(seed, 23) - acc) ^ k.
            out[i] = (byte) (Integer.rotateLeft(seed, 23) - acc ^ k);
        }
        return out;
    }

    /**
     * Folds a, b and mixKey into one int. a and b enter through b ^ a ^ mixKey, and then through
     * acc, high and t.
     */
    public int mixPair(int a, int b) {
        int reversed = Integer.reverseBytes(b ^ a ^ mixKey);
        int seed = 974603639;
        int acc = reversed ^ 0x3a174577;
        // Integer.highestOneBit gives only the top set bit of its argument: 0 for 0, and
        // 0x80000000 for any negative value.
        int high = Integer.highestOneBit(mixKey * acc + 116) ^ acc;
        // Parsed as acc ^ (high >> (mixKey & 0x1f)), an arithmetic shift by 26 under the default
        // mixKey.
        int t = acc ^ high >> (mixKey & 0x1f);
        Integer.reverseBytes(t);
        Integer.bitCount(a);
        for (int i = 0; i < 4; i++) { seed -= (mixKey ^ t) + (t + seed); }
        int u = high + ((seed << (seed & 0x1f)) + (t + t));
        // The rotated sum is XORed with u and then t. Within the sum, t << (u & 0x1f) uses only
        // the low five bits of u as its distance.
        return Integer.rotateLeft(seed + ((t << (u & 0x1f)) + (seed + t) * 51), 1) ^ u ^ t;
    }

    /**
     * Same key rewriting as prefixMapKeys: prefix + String.valueOf(key) + a hex suffix, values via
     * String.valueOf, insertion order kept and later collisions replacing earlier ones. The suffix
     * comes from seq and k, which carry between entries, and from the key's hashCode through r.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
        int k = mixKey;
        int seq = 0x3a174305 ^ Integer.reverseBytes(k);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            int r = seq - mixKey - k * seq;
            // r * h wraps, so this signed test does not follow the mathematical sign of the
            // product.
            if (r * h > h) {
                int t = Integer.rotateLeft(seq, k & 0x1f) + (seq + r);
                seq = k ^ mixKey ^ t;
            } else {
                r ^= seq ^ seq;
            }
            Integer.rotateLeft(r, h & 0x1f);
            // Parsed as (mixKey | seq) ^ (seq & 0x1ec), recomputed for each entry from the current
            // seq.
            k = (mixKey | seq) ^ seq & 0x1ec;
            int hv = Integer.rotateLeft(r, 4) - seq ^ k;
            out.put(p + key + Integer.toHexString(hv), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1.0) / (|acc| + 1.0), where m is a state value
     * masked to 0..127. The factor is always positive and the divisor is at least 1, so zero stays
     * zero, signs are kept and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] a) {
        int key = mixKey;
        int reversed = Integer.reverse(key);
        int seed = 974603613;
        int acc = reversed ^ 0x3a17455d;
        double[] out = new double[a == null ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Values like 1.0 and 0.5
            // have a zero low word, so they feed 0 into the state.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int t = seed + (key * bits - (acc - mixKey));
            int u = key - (Integer.reverseBytes(acc) ^ t);
            int w = (t ^ u - u) - ((acc ^ bits) + (u + acc) * 305);
            int j = 2;
            // Runs twice, for j = 2 and j = 1.
            do {
                int mixed = (w + w) * 293;
                key = mixed ^ acc >> (mixKey & 0x1f);
            } while (--j > 0);
            seed = w + ((acc ^ mixKey) + Integer.rotateRight(key, bits & 0x1f));
            // The double cast happens before Math.abs, so acc = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative divisor.
            out[i] = a[i] * (((Integer.rotateLeft(seed, 6) ^ key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces up to 32 running totals. Each step subtracts a packed 64-bit value built from the
     * state after folding in a[i], and out[i] holds the total after i + 1 steps. The long sum
     * wraps silently on overflow.
     */
    public long[] runningSumLongs(int[] a) {
        int key = mixKey;
        int reversed = Integer.reverseBytes(key);
        int seed = 974603840;
        int acc = reversed ^ 0x3a174640;
        long[] out = new long[a == null ? 0 : Math.min(a.length, 32)];
        long sum = 0L;
        for (int i = 0; i < out.length; i++) {
            int base = a[i];
            // Uses the low five bits of the input as a left-shift distance for key.
            int shift = base & 0x1f;
            Integer.reverse(key);
            for (int j = 0; j < 4; j++) key += acc - seed;
            for (int j = 0; j < 3; j++) {
                int t = key - (Integer.highestOneBit(acc) ^ key);
                key = t - (seed - t);
            }
            seed = (key + acc) * 125 + (key << shift);
            // key becomes seed * base, so the input also feeds the packed value and the next
            // element's state.
            key = seed * base;
            // Parsed as sum -= ((long) mix << 32) ^ (seed & 0xffffffffL), with the mask keeping
            // seed's sign out of the high word.
            sum -= (long) (Integer.rotateLeft(seed, 25) + acc ^ key) << 32 ^ seed & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, ending a piece when the low three
     * bits of a mixed state are all zero. Joining the pieces rebuilds those characters, and the
     * character code enters the state through key ^= x + c.
     */
    public String[] splitByMask(String s) {
        int key = mixKey;
        int reversed = Integer.reverseBytes(key);
        int seed = 974603822;
        int acc = reversed ^ 0x3a17462e;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc & 0x234 ^ (mixKey | acc) ^ (Integer.bitCount(seed) ^ key);
            for (int j = 1; j > 0; j--) {
                t = t - (Integer.lowestOneBit(t) ^ seed) - (Integer.reverse(key) ^ seed ^ (Integer.reverse(key) ^ seed));
            }
            int x = seed >> (t & 0x1f);
            // x ^ (x ^ x) is x, so acc becomes Integer.highestOneBit(key) ^ x.
            acc = Integer.highestOneBit(key) ^ x ^ (x ^ x);
            key ^= x + c;
            seed = x ^ key * key;
            sb.append(c);
            // & 7 keeps the low three bits, and the piece is closed only when all three are clear.
            if (((Integer.rotateLeft(seed, 14) ^ key ^ acc) & 7) == 0) {
                parts.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with mixKey through a four-way switch and a four-pass loop. The switch
     * selector depends on a only through Integer.lowestOneBit(a).
     */
    public int mixRound(int a) {
        int k = mixKey ^ a;
        int reversed = Integer.reverse(k);
        int seed = 974602973;
        int r = reversed ^ 0x3a1742dd;
        // The constant's low two bits are 01. So a = 0 and multiples of 4 select case 1, odd a
        // selects case 0, and a with lowest set bit 2 selects case 3.
        switch ((Integer.lowestOneBit(a) ^ 0x3a1742dd) & 3) {
            case 0: seed = 974602973 + (mixKey ^ 0x3a1742dd); break;
            case 1: k -= (974602973 + a) * 257; break;
            case 2: k -= 974602973 + a; break;
            case 3: r += 974602973 << (k & 0x1f); break;
            default: k += ((0x3a1742dd | k) ^ 0xd0) - (Integer.lowestOneBit(974602973) ^ r); break;
        }
        int t = r + mixKey * r;
        int u = t - ((t + t) * 243 - (seed ^ a));
        int w = u ^ (Integer.reverseBytes(u) ^ seed);
        // A do-while run for i = 4, 3, 2 and 1. The test compares (w | cur) ^ (w & 0x5e) with the
        // current i.
        int i = 4;
        do {
            int cur = mixKey;
            if (((w | cur) ^ w & 0x5e) != i) seed += Integer.rotateRight(k, cur & 0x1f);
            else k = k * seed - Integer.rotateRight(seed, cur & 0x1f);
        } while (--i > 0);
        int m = w - (((a | k) ^ k & 0x237) + Integer.rotateLeft(k, w & 0x1f));
        // Parsed as (rotateLeft(seed, 3) - m) ^ k.
        return Integer.rotateLeft(seed, 3) - m ^ k;
    }

    /**
     * Same scaling scheme as scaleDoubles, multiplying each of the first 32 values by (m + 1.0) /
     * (|acc| + 1.0) with m in 0..127. The state differs, and the input's low 32 bits pick the
     * switch branch through Integer.highestOneBit(bits).
     */
    public double[] normalizeDoubles(double[] a) {
        int key = mixKey;
        int reversed = Integer.reverse(key);
        int seed = 974603472;
        int acc = reversed ^ 0x3a1744d0;
        double[] out = new double[a == null ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            for (int j = 4; j > 0; j--) {
                if (((key | acc) ^ key & 0x307) == acc) acc -= ((mixKey | key) ^ key & 0x29e) - (acc - acc);
                else key ^= (seed + acc) * 49;
            }
            // Parsed as key -= (seed >> (acc & 0x1f)) ^ (seed + seed).
            key -= seed >> (acc & 0x1f) ^ seed + seed;
            seed = seed - (mixKey + seed) * 519 + (acc ^ acc);
            // Selects on the low two bits of highestOneBit(bits) ^ seed, so a given input value
            // can take different cases at different positions.
            switch ((Integer.highestOneBit(bits) ^ seed) & 3) {
                case 0: acc = (acc + acc) * 739; break;
                case 1: key ^= key - bits + (seed + seed) * 975; break;
                case 2: acc -= (mixKey + acc) * 611; break;
                default: seed -= mixKey + seed; break;
            }
            out[i] = a[i] * (((Integer.rotateLeft(seed, 20) - acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the last index whose derived value equals key, or
     * -1. k starts from mixKey ^ key, and the state carries from one element to the next, so a
     * value's match depends on the elements before it.
     */
    public int findIndexOfMix(int[] a, int key) {
        int k = mixKey ^ key;
        int bits = Integer.bitCount(k);
        int seed = 974603913;
        int s = bits ^ 0x3a174689;
        int out = -1;
        for (int i = 0, n = a == null ? 0 : Math.min(a.length, 32); i < n; i++) {
            int v = a[i];
            // Parsed as (s + s) ^ (seed + v).
            int x = s + s ^ seed + v;
            for (int j = 1; j > 0; j--) {
                int rem = j - 1;
                if (((k | seed) ^ k & 0x3e) == rem) k ^= k * seed ^ ((x | seed) ^ x & 0x1fb);
                else seed ^= Integer.rotateLeft(k, rem & 0x1f);
            }
            seed = seed - ((Integer.reverseBytes(x) ^ seed) + Integer.rotateLeft(k, x & 0x1f)) - (x ^ x);
            s = x >>> (k & 0x1f) ^ ((seed | k) ^ seed & 0x95) ^ (seed - seed ^ seed * k);
            // (k | k) is k, so the selector is k with bits 0xba cleared, masked to two bits. For k
            // = 7 this gives 1.
            switch (((k | k) ^ k & 0xba) & 3) {
                case 0: s += s >> (v & 0x1f); break;
                case 1: k ^= s * k + k * k; break;
                default: seed += k << (v & 0x1f); break;
            }
            // out is overwritten on each match, so the last matching index wins.
            if ((Integer.rotateLeft(seed, 17) ^ k ^ s) == key) out = i;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long. The high word holds a final mix and the low word holds
     * seed as an unsigned 32-bit value.
     */
    public long hashLongs(long[] arr) {
        int key = mixKey;
        int reversed = Integer.reverse(key);
        int seed = 974603251;
        int acc = reversed ^ 0x3a1743f3;
        for (int i = 0, n = arr == null ? 0 : Math.min(arr.length, 32); i < n; i++) {
            long v = arr[i];
            // Folds the long into an int the same way Long.hashCode does. v = 1L << 32 gives 1,
            // and v = -1L gives 0.
            int vv = (int) (v ^ v >>> 32);
            key = key ^ seed ^ key - acc;
            Integer.bitCount(seed);
            // Runs four XOR rounds with the same (key + key) * 79. Nothing in the loop changes
            // key.
            for (int j = 0; j < 4; j++) { acc ^= (key + key) * 79; }
            int cur = mixKey;
            int t = seed + (key * acc ^ ((acc | cur) ^ acc & 0x146));
            seed = t + (t + cur);
            acc = (seed - seed ^ ((cur | key) ^ key & 0x347)) + acc;
            int j = 3;
            do {
                // Parsed as seed ^= (acc * vv) ^ (acc >>> (key & 0x1f)). This is where the folded
                // input value enters the state.
                seed ^= acc * vv ^ acc >>> (key & 0x1f);
                key += (seed >>> (mixKey & 0x1f)) - (Integer.reverse(acc) ^ acc);
            } while (--j > 0);
        }
        // Packing as in hashIntMatrix: ((long) mix << 32) ^ (seed & 0xffffffffL).
        return (long) (Integer.rotateLeft(seed, 21) ^ key ^ acc) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a new int. The state carries between elements, so an
     * output depends on the element and all earlier ones.
     */
    public int[] transformInts(int[] a) {
        int key = mixKey;
        int bits = Integer.bitCount(key);
        int seed = 974603766;
        int acc = bits ^ 0x3a1745f6;
        int[] out = new int[a == null ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = a[i];
            // Parsed as acc -= (acc + key) ^ ((seed | x) ^ (seed & 0x2c0)), which brings the input
            // in through x.
            acc -= acc + key ^ ((seed | x) ^ seed & 0x2c0);
            int t = key + (Integer.reverseBytes(acc) ^ seed);
            Integer.rotateLeft(seed, x & 0x1f);
            Integer.rotateRight(t, mixKey & 0x1f);
            for (int j = 0; j < 4; j++) { acc += t + acc + (acc >>> (t & 0x1f)); }
            // t is reset to seed + seed on each pass, so after the loop t is twice the final seed,
            // wrapped.
            for (int j = 0; j < 4; j++) { seed ^= Integer.rotateLeft(acc, mixKey & 0x1f); t = seed + seed; }
            seed = Integer.reverse(seed) ^ acc;
            // Parsed as t ^ (acc >>> (t & 0x1f)).
            key = t ^ acc >>> (t & 0x1f);
            out[i] = Integer.rotateLeft(seed, 28) + acc ^ key;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each, read row by row from left to right, skipping
     * null rows. The final state is packed into a long the same way as hashIntMatrix.
     */
    public long hashNestedInts(int[][] m) {
        int key = mixKey;
        int reversed = Integer.reverse(key);
        int seed = 974603400;
        int acc = reversed ^ 0x3a174488;
        for (int i = 0, n = m == null ? 0 : Math.min(m.length, 16); i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            for (int j = 0, c = Math.min(row.length, 16); j < c; j++) {
                int v = m[i][j];
                int cur = mixKey;
                int t = key + (seed + cur);
                seed ^= Integer.reverseBytes(cur) ^ t;
                int u = t + (t + seed + ((t | t) ^ t & 0x1af));
                // Parsed as (acc >>> (acc & 0x1f)) & 3, a selector from 0 to 3.
                switch (acc >>> (acc & 0x1f) & 3) {
                    case 0: u += Integer.highestOneBit(v) ^ u ^ acc - seed; break;
                    case 1: seed += (u << (seed & 0x1f)) - ((seed | seed) ^ seed & 0x10); break;
                    case 2: seed = mixKey * acc; break;
                    default: seed += (seed >> (mixKey & 0x1f)) - (acc + seed) * 605; break;
                }
                // Parsed as u - ((seed << (v & 0x1f)) ^ (Integer.reverseBytes(seed) ^ acc)). The
                // shift distance is the low five bits of the element.
                int w = u - (seed << (v & 0x1f) ^ (Integer.reverseBytes(seed) ^ acc));
                for (int y = 4; y > 0; y--) {
                    // Four passes. Each pass tests (acc | seed) ^ (acc & 0x2d1) against acc, and
                    // either w or acc changes.
                    if (((acc | seed) ^ acc & 0x2d1) != acc) w += acc + acc - (mixKey ^ acc);
                    else acc -= (seed >>> (mixKey & 0x1f)) - (w + seed) * 959;
                }
                key = w + (mixKey ^ seed);
            }
        }
        return (long) (Integer.rotateLeft(seed, 17) - acc ^ key) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive pieces whenever the low three bits of a
     * mixed state are zero. Joining the pieces gives those characters back, and null or empty
     * input yields an empty array.
     */
    public String[] splitTokens(String s) {
        int key = mixKey;
        int reversed = Integer.reverseBytes(key);
        int seed = 974603447;
        int acc = reversed ^ 0x3a1744b7;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int cur = mixKey;
            seed += (seed + cur) * 323;
            int t = key ^ acc - cur - Integer.rotateRight(seed, cur & 0x1f);
            int cur2 = mixKey;
            // The char is widened to int and compared with t - mixKey. Only in the first branch
            // does the character feed seed directly, through t * c.
            if (t - cur2 != c) {
                acc ^= (seed ^ acc) + (seed + seed) * 373;
                seed = t * c;
            } else {
                t ^= seed - acc;
            }
            int u = t ^ seed * t - (cur2 + seed) * 543;
            key = u + (acc * u - (Integer.bitCount(acc) ^ u));
            sb.append(c);
            // Parsed as ((rotateLeft(seed, 27) + acc) ^ key) & 7. A cut happens when the result is
            // zero.
            if (((Integer.rotateLeft(seed, 27) + acc ^ key) & 7) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives up to 32 ints from the running state seeded by mixKey, then orders them with the
     * same stable insertion sort as sortIntArray. For {5, 2, 9} the result is {2, 5, 9}, or {9, 5,
     * 2} when descending.
     */
    public int[] insertionSortInts(int[] a, boolean descending) {
        int key = mixKey;
        int bits = Integer.bitCount(key);
        int seed = 974603762;
        int acc = bits ^ 0x3a1745f2;
        int[] out = new int[a == null ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int[] tmp = new int[] { seed - a[i], Integer.lowestOneBit(key) ^ acc, key ^ acc };
            // Each pass replaces acc rather than accumulating into it, so acc leaves the loop set
            // from tmp[2].
            for (int j = 0; j < 3; j++) { acc = key - key ^ ((tmp[j] | seed) ^ seed & 0x296); }
            int t = acc ^ (acc << (key & 0x1f)) + (Integer.reverseBytes(acc) ^ seed);
            int u = Integer.reverseBytes(seed) ^ seed;
            int w = seed * mixKey ^ u;
            key -= (key + t) * 153;
            // & binds tighter than ^, and ^ tighter than nothing else here, so the added term is
            // (key ^ (key & 0x1e8)) ^ (w << (w & 0x1f)).
            acc = t + ((key | key) ^ key & 0x1e8 ^ w << (w & 0x1f));
            seed = w ^ (w ^ acc) - (key + w) * 623;
            out[i] = Integer.rotateLeft(seed, 29) + acc ^ key;
        }

        for (int i = 1; i < out.length; i++) {
            int k = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the last index whose derived value equals value, or
     * -1. k starts from mixKey ^ value, and seed, s and k carry between elements.
     */
    public int findIndexOfValue(int[] a, int value) {
        int k = mixKey ^ value;
        int reversed = Integer.reverseBytes(k);
        int seed = 974603657;
        int s = reversed ^ 0x3a174589;
        int out = -1;
        for (int i = 0, n = a == null ? 0 : Math.min(a.length, 32); i < n; i++) {
            int v = a[i];
            int t = (seed + v) * 743 + (k - s);
            int shift = v & 0x1f;
            // Uses the low five bits of the element as the rotation distance, then XORs the
            // rotated t back into t.
            int r = Integer.rotateRight(t, shift) ^ t;
            for (int j = 0; j < 4; j++) { seed ^= (r >> (r & 0x1f)) - (k ^ k); }
            s = (Integer.rotateLeft(k, shift) ^ (k + seed) * 467) + r;
            for (int j = 0; j < 3; j++) {
                k -= mixKey * seed;
                seed -= (seed ^ j) - seed * j;
            }
            // Later matches overwrite out, so the highest matching index is returned.
            if ((Integer.rotateLeft(seed, 14) ^ k ^ s) == value) out = i;
        }
        return out;
    }

    /**
     * Folds two ints with mixKey. a and b enter together through b ^ a ^ mixKey, and a also enters
     * on its own in (s + a) * 947 and (a + s) * 191.
     */
    public int foldInts(int a, int b) {
        int k = b ^ a ^ mixKey;
        int reversed = Integer.reverseBytes(k);
        int seed = 974603111;
        int s = reversed ^ 0x3a174367;
        int i = 3;
        do {
            // Runs for i = 3, 2 and 1, comparing k with bits 0x309 cleared against i.
            if (((k | k) ^ k & 0x309) != i) s = (mixKey | seed) ^ seed & 0x13a;
            else seed ^= (s ^ seed) + (Integer.reverseBytes(s) ^ seed);
        } while (--i > 0);
        int t = k - ((seed | seed) ^ seed & 0x128);
        int u = seed + (s - seed);
        for (int j = 1; j > 0; j--) {
            int rem = j - 1;
            // Runs once, with rem = 0, so the else branch sets u to u ^ 0 ^ 0.
            if (u >>> (mixKey & 0x1f) >= t) t = (s + a) * 947;
            else u = u ^ rem ^ s * rem;
        }
        // Shifts, + and - bind tighter than ^, so the result is (rotateLeft(u, 7) + s) ^ (t - (t +
        // s - (a + s) * 191)).
        return Integer.rotateLeft(u, 7) + s ^ t - (t + s - (a + s) * 191);
    }

    /**
     * Derives up to 32 ints by chaining each input value into key and seed, then insertion-sorts
     * them. The sort is stable and follows the descending flag as in sortIntArray.
     */
    public int[] insertionSortMixed(int[] a, boolean descending) {
        int key = mixKey;
        Integer.reverse(key);
        int[] out = new int[a == null ? 0 : Math.min(a.length, 32)];
        int seed = 974603878;
        for (int i = 0; i < out.length; i++) {
            int vv = a[i];
            // seed - key + (key + seed) reduces to seed + seed, with wraparound.
            int t = seed - key + (key + seed);
            seed ^= key + vv;
            int u = key + t;
            // A signed comparison, so a wrapped negative u takes the else branch.
            if (u > 29) {
                seed ^= u * 501;
                t += (seed | seed) ^ seed & 0x1e7;
            } else {
                key += vv ^ key ^ t + t;
            }
            int w = t - (seed + key + (Integer.reverse(t) ^ t));
            int r = (mixKey | w) ^ w & 0x236;
            key += Integer.rotateRight(r, r & 0x1f);
            // Parsed as key ^ (rotateLeft(seed, 9) - r).
            out[i] = key ^ Integer.rotateLeft(seed, 9) - r;
        }
        for (int i = 1; i < out.length; i++) {
            int k = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, closing a piece after a character when bit 2
     * (value 4) of the mixed state is clear. Joining the pieces rebuilds those characters, and
     * null or empty input gives an empty array.
     */
    public String[] splitTokensHashed(String s) {
        int key = mixKey;
        int reversed = Integer.reverseBytes(key);
        int seed = 974603587;
        int acc = reversed ^ 0x3a174543;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int tu = seed - ((Integer.highestOneBit(acc) ^ key) + (acc ^ acc));
            Integer.bitCount(acc);
            // Adds the same amount four times, because tu, acc and mixKey stay fixed inside the
            // loop.
            for (int j = 0; j < 4; j++) key += (Integer.highestOneBit(tu) ^ acc) + (Integer.reverse(mixKey) ^ tu);
            seed = (key + key) * 267;
            int rot = Integer.rotateRight(seed, mixKey & 0x1f);
            int cur = mixKey;
            int w = rot - (key + cur);
            key = Integer.bitCount(seed) ^ w ^ cur * acc ^ w;
            sb.append(c);
            // Parsed as ((rotateLeft(seed, 28) - acc) ^ key) & 4, which tests a single bit.
            if (((Integer.rotateLeft(seed, 28) - acc ^ key) & 4) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads the first 64 characters from last to first, so each piece holds reversed text. "abc"
     * is read as c, b, a, and a cut after b gives ["cb", "a"]. The result is a mutable ArrayList.
     */
    public List<String> splitReversedChunks(String s) {
        int key = mixKey;
        int reversed = Integer.reverse(key);
        int seed = 974603183;
        int acc = reversed ^ 0x3a1743af;
        s = s == null ? "" : s;
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0, L = Math.min(s.length(), 64); i < L; i++) {
            // L is the capped length, so for longer strings the reversal starts at index 63, not
            // at the true last character.
            char c = s.charAt(L - 1 - i);
            int t = key + (acc - mixKey);
            int shift = c & 0x1f;
            key = t ^ (Integer.rotateRight(seed, shift) ^ seed >> shift);
            int u = acc ^ (seed + acc) * 639 + seed * acc;
            seed = Integer.rotateLeft(u, mixKey & 0x1f);
            // Parsed as (u >> (u & 0x1f)) & 3, a selector from 0 to 3.
            switch (u >> (u & 0x1f) & 3) {
                case 0: key ^= u ^ c; break;
                case 1: key ^= u >> (key & 0x1f); break;
                case 2: key -= key * u - (mixKey + key); break;
                default: u += (seed + u) * 367; break;
            }
            // u ^ u is zero, so this is u - (u - c), which sets acc to the character code c.
            acc = u - (u - c ^ (u ^ u));
            sb.append(c);
            // & 3 keeps the low two bits of the mix. A piece closes when both are clear.
            if (((Integer.rotateLeft(seed, 18) + acc ^ key) & 3) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Maps each of the first 32 ints through a running state. Each element enters through
     * Integer.reverseBytes(v) and Integer.bitCount(v), and the state carries to the next element.
     */
    public int[] mixIntArray(int[] a) {
        int key = mixKey;
        int reversed = Integer.reverseBytes(key);
        int seed = 974603906;
        int acc = reversed ^ 0x3a174682;
        int[] out = new int[a == null ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = a[i];
            acc ^= key - mixKey - (Integer.reverseBytes(v) ^ key);
            // (acc | acc) is acc, so this XORs key with acc after clearing bits 0x260.
            key ^= (acc | acc) ^ acc & 0x260;
            seed += (Integer.bitCount(v) ^ key) - (seed + acc) * 121;
            for (int j = 0; j < 2; j++) {
                acc += key * seed;
                // The left shift uses seed's own low five bits. When they are zero, seed - (seed
                // << 0) makes seed zero.
                seed -= seed << (seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(seed, 13) ^ key ^ acc;
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + String.valueOf(key) + a hex suffix, keeping values as
     * String.valueOf(value) and the input iteration order. The suffix depends on the key's
     * hashCode, which sets the shift distance h & 0x1f, and on the state carried from earlier
     * entries.
     */
    public Map<String, String> saltMapKeys(Map<String, String> m, String prefix) {
        int key = mixKey;
        int reversed = Integer.reverse(key);
        int seed = 974602972;
        int acc = reversed ^ 0x3a1742dc;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();

            switch ((seed ^ seed) & 3) {
                case 0: acc = (mixKey | seed) ^ seed & 0x25f; break;
                case 1: seed ^= seed + acc + ((seed | key) ^ seed & 0xf4); break;
                case 2: seed += (mixKey | acc) ^ acc & 0x9f ^ (key ^ seed); break;
                default: seed = seed & 0x7e ^ (mixKey | seed);
            }

            int t = seed ^ (Integer.bitCount(acc) ^ acc);
            seed = t - (t << (h & 0x1f) ^ (t + mixKey) * 453)
                    ^ (Integer.rotateRight(key, mixKey & 0x1f) ^ Integer.rotateLeft(acc, key & 0x1f));
            for (int j = 0; j < 3; j++) {
                // Three passes. Each tests acc arithmetically shifted by its own low five bits
                // against 28 and updates either seed or acc.
                if (acc >> (acc & 0x1f) < 28) seed += Integer.rotateRight(acc, mixKey & 0x1f);
                else acc -= Integer.reverse(acc) ^ seed;
            }
            // Adds seed with bits 0x330 cleared, since (seed | seed) is seed.
            key += (seed | seed) ^ seed & 0x330;

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(seed, 21) ^ key ^ acc), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 ints, taken from last to first, into up to 13 buckets keyed 0 to 12.
     * Each bucket stores the value XORed with acc, not the raw value. Buckets appear in the order
     * they are first used, and none of them is ever empty.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] a) {
        int key = mixKey;
        int reversed = Integer.reverse(key);
        int seed = 974603756;
        int acc = reversed ^ 0x3a1745ec;
        Map<Integer, List<Integer>> res = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0, n = a == null ? 0 : Math.min(a.length, 32); i < n; i++) {
            // n is the capped length, so a 40-element array is read from index 31 down to 0.
            int x = a[n - 1 - i];
            int t = acc ^ acc;
            switch (t & 3) {
                case 0: key = (key + x) * 973 ^ mixKey + key; break;
                case 1: acc ^= (Integer.highestOneBit(acc) ^ acc) - (acc >> (seed & 0x1f)); break;
                case 2: acc -= t ^ seed >> (x & 0x1f); break;
                default: key = acc + x;
            }
            int u = seed - Integer.rotateLeft(acc, acc & 0x1f);
            int shift = x & 0x1f;
            acc = Integer.rotateLeft(u, shift) - (key >>> shift);
            key ^= key + x;
            seed = u - (key - u) + (acc ^ key);
            // Masking off the sign bit keeps the remainder within 0..12. A mixed value of -1
            // becomes 2147483647, which maps to 2147483647 % 13 = 10.
            int idx = ((Integer.rotateLeft(seed, 30) ^ key ^ acc) & 0x7fffffff) % 13;
            List<Integer> bucket = res.get(idx);
            // The list is created and stored on first use of an index, and later values for that
            // index go into the same list.
            if (bucket == null) res.put(idx, (bucket = new ArrayList<Integer>()));
            bucket.add(x ^ acc);
        }
        return res;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, in row order, skipping null rows. The result
     * packs a final mix into the high 32 bits and seed into the low 32 bits.
     */
    public long foldNestedInts(int[][] m) {
        int key = mixKey;
        int bits = Integer.bitCount(key);
        int seed = 974603209;
        int acc = bits ^ 0x3a1743c9;
        for (int i = 0, n = m == null ? 0 : Math.min(m.length, 16); i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            for (int j = 0, c = Math.min(row.length, 16); j < c; j++) {
                int v = m[i][j];
                for (int t = 4; t > 0; t--) {
                    acc = Integer.rotateLeft(acc, key & 0x1f) ^ (seed ^ seed);
                    key -= ((key | acc) ^ key & 0x99) - (key >> (mixKey & 0x1f));
                }
                // Parsed as (seed >>> (mixKey & 0x1f)) ^ (key - v). This is where each element
                // enters the state.
                seed = seed >>> (mixKey & 0x1f) ^ key - v;
                // Parsed as key ^= (acc & 0x347) ^ (acc | key) ^ (acc + acc).
                key ^= acc & 0x347 ^ (acc | key) ^ acc + acc;
                acc = key * key;
            }
        }
        // (rotateLeft(seed, 7) + acc) ^ key goes in the high word, and seed's unsigned bits in the
        // low word.
        return (long) (Integer.rotateLeft(seed, 7) + acc ^ key) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Runs one round of mixing for each of the first 64 positions of s, starting from salt ^
     * mixKey. The result combines pos, k and x as (rotateLeft(pos, 24) - k) ^ x.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ mixKey;
        int reversed = Integer.reverseBytes(x);
        int pos = 974603919;
        int k = reversed ^ 0x3a17468f;
        s = s == null ? "" : s;
        for (int i = 0, n = Math.min(s.length(), 64); i < n; i++) {
            s.charAt(n - 1 - i);
            for (int t = 0; t < 2; t++) { x += (x >>> (x & 0x1f)) + ((k | x) ^ k & 0x2f1); }
            // Parsed as (Integer.lowestOneBit(mixKey) ^ k) < k, a signed comparison.
            if ((Integer.lowestOneBit(mixKey) ^ k) < k) {
                k += Integer.rotateRight(k, k & 0x1f);
                Integer.rotateLeft(x, pos & 0x1f);
            } else {
                x += Integer.rotateRight(x, pos & 0x1f) - (Integer.highestOneBit(k) ^ x);
            }
            int cur = mixKey;
            // Parsed as cur ^ k ^ ((k + cur) * 671).
            int h = cur ^ k ^ (k + cur) * 671;
            k += x ^ h;
            int u = h - (x >> (x & 0x1f));
            x = u + u;
            pos = u + (x ^ u);
        }
        return Integer.rotateLeft(pos, 24) - k ^ x;
    }

    /**
     * Emits one character for each of the first 64 input characters, read from last to first. Each
     * output character is in the range 32 to 95 (space to underscore), so the result is printable
     * ASCII of the same capped length.
     */
    public String toPrintable(String s) {
        int key = mixKey;
        int reversed = Integer.reverseBytes(key);
        int seed = 974603557;
        int acc = reversed ^ 0x3a174525;
        s = s == null ? "" : s;
        StringBuilder sb = new StringBuilder();
        for (int i = 0, n = Math.min(s.length(), 64); i < n; i++) {
            int[] st = new int[3];
            char c = s.charAt(n - 1 - i);
            // The rotation distance is the low five bits of the character code.
            st[0] = Integer.rotateLeft(seed, c & 0x1f);
            st[1] = (seed + key) * 209;
            st[2] = acc - acc;
            for (int j = 0; j < 3; j++) {
                seed += (Integer.reverse(acc) ^ acc) - (st[j] + seed) * 209;
            }
            int cur = mixKey;
            key -= key * cur + key * seed + key - (seed >>> (cur & 0x1f));
            // Reverses all 32 bits of the widened char. 'A' (0x41) becomes 0x82000000.
            acc = Integer.reverse(c) ^ seed;
            seed ^= (mixKey + seed) * 987 ^ (seed + seed) * 613;
            // & 0x3f keeps six bits (0 to 63), and adding 32 moves them to 32 to 95. A masked
            // value of 0 gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(seed, 16) ^ key ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by (m + 1.0) / (|acc| + 1.0) with m in 0..127, like
     * scaleDoubles. Here seed and acc are driven by mixKey and the previous acc.
     */
    public double[] mixDoubles(double[] a) {
        int key = mixKey;
        int reversed = Integer.reverseBytes(key);
        int seed = 974603736;
        int acc = reversed ^ 0x3a1745d8;
        double[] out = new double[a == null ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            if ((seed - bits & 3) == 1) {
                Integer.rotateRight(key, bits & 0x1f);
            }
            seed = Integer.rotateRight(acc, key & 0x1f) + (key ^ key);
            Integer.bitCount(bits);
            // Adds mixKey + acc four times, since neither changes inside the loop.
            for (int j = 0; j < 4; j++) { seed += mixKey + acc; }
            int cur = mixKey;
            acc += (seed >> (cur & 0x1f)) - (acc + seed) * 215;
            key ^= Integer.reverse(cur) ^ seed;
            // Parsed as ((rotateLeft(seed, 22) - acc) ^ key) & 0x7f, so the multiplier is between
            // 1 and 128.
            out[i] = a[i] * (((Integer.rotateLeft(seed, 22) - acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes the first 64 characters into seed, acc and pos, starting from salt ^ mixKey. The
     * character code enters only through pos.
     */
    public int hashStringSeeded(String s, int salt) {
        int seed = salt ^ mixKey;
        int bits = Integer.bitCount(seed);
        int pos = 974603817;
        int acc = bits ^ 0x3a174629;
        s = s == null ? "" : s;
        for (int i = 0, n = Math.min(s.length(), 64); i < n; i++) {
            char c = s.charAt(i);
            int[] a = new int[3];
            int cur = mixKey;
            seed -= (pos + cur) * 409;
            // Parsed as acc ^= Integer.reverse(cur) ^ acc ^ (seed + pos). The two acc terms
            // cancel, so acc becomes Integer.reverse(cur) ^ (seed + pos).
            acc ^= Integer.reverse(cur) ^ acc ^ seed + pos;
            a[0] = seed >>> (pos & 0x1f);
            a[1] = (seed | pos) ^ seed & 0x93;
            a[2] = seed * acc;
            for (int j = 0; j < 3; j++) {
                // Parsed as seed ^= Integer.reverse(seed) ^ seed ^ (a[j] + pos), so the seed terms
                // cancel and seed becomes Integer.reverse(seed) ^ (a[j] + pos).
                seed ^= Integer.reverse(seed) ^ seed ^ a[j] + pos;
            }
            // The character enters through (pos + c) * 437 and through the rotation distance c &
            // 0x1f.
            pos -= (pos + c) * 437 + Integer.rotateRight(seed, c & 0x1f);
        }
        return Integer.rotateLeft(pos, 27) - acc ^ seed;
    }

    /**
     * Counts the first 32 strings under keys made from the trimmed string plus a hex tag from 0 to
     * 1f. Null counts as the empty string. The tag comes from state that advances on every
     * element, so equal strings at different positions can fall under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int key = mixKey;
        int m = Integer.reverse(key) ^ 0x3a174602;
        Map<String, Integer> res = new LinkedHashMap<String, Integer>();
        for (int i = 0, n = arr == null ? 0 : Math.min(arr.length, 32); i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = key - (974603778 - m);
            int u = 974603778 * m;
            key = t ^ Integer.reverse(t) ^ u;
            m -= (Integer.highestOneBit(m) ^ m) + (974603778 + key) * 423;
            int j = 3;
            do {
                int w = m - mixKey - (974603778 - key);
                key = Integer.rotateLeft(w, w & 0x1f) - ((mixKey | m) ^ m & 0x1d3);
            } while (--j > 0);
            // The tag is masked to five bits, so it is one or two lowercase hex digits. The string
            // "a " with tag value 17 becomes key "a11".
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(974603778, 20) + m ^ key) & 0x1f);
            Integer c = res.get(k);
            // Starts a new key at 1 and otherwise stores the previous count plus one.
            res.put(k, c == null ? 1 : (1 + c.intValue()));
        }
        return res;
    }

    /**
     * Chains each of the first 32 ints into key, acc and seed. Every output depends on its element
     * and on all earlier ones.
     */
    public int[] chainInts(int[] a) {
        int key = mixKey;
        int reversed = Integer.reverse(key);
        int seed = 974603367;
        int acc = reversed ^ 0x3a174467;
        int[] out = new int[a == null ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int vv = a[i];
            // Parsed as key ^ (key + acc).
            int t = key ^ key + acc;
            int u = seed ^ t * vv - (seed + t);
            acc = u - vv - acc * acc;
            key = t + ((t ^ acc) + (acc + vv)) + u;
            // seed becomes vv * key, so a zero element sets seed to zero before the inner loop.
            seed = vv * key;
            for (int j = 2; j > 0; j--) {
                int cur = mixKey;
                key -= seed * key + seed * cur;
                seed += acc << (seed & 0x1f) ^ (cur ^ seed);
            }
            // Parsed as (rotateLeft(seed, 5) - acc) ^ key.
            out[i] = Integer.rotateLeft(seed, 5) - acc ^ key;
        }
        return out;
    }

    /**
     * Mixes one int with mixKey through a four-pass loop and a three-way choice. a also sets the
     * final arithmetic shift distance a & 0x1f.
     */
    public int rotateMix(int a) {
        int k = mixKey ^ a;
        int s = (Integer.reverse(k) ^ 0x3a1743cf) + (k >>> (k & 0x1f) ^ k * k);
        int i = 4;
        do {
            // A nonzero constant shifted left by a nonzero distance can never equal itself, so
            // this branch runs only when s & 0x1f is zero.
            if (974603215 << (s & 0x1f) == 974603215) k -= (k + k) * 393;
            else s += (974603215 + i) * 339 - (mixKey + k);
        } while (--i > 0);
        int u = 0x3a1743cf ^ k + s;
        // Selector 0 leaves k and s as they are, 1 adjusts k, and 2 or 3 replace s with a rotation
        // of k.
        int sel = ((u | a) ^ u & 0x21c) & 3;
        if (sel != 0) {
            if (sel != 1) s = Integer.rotateRight(k, s & 0x1f);
            else k -= (k ^ u) - (u + k);
        }
        return Integer.rotateLeft(k >> (a & 0x1f) ^ s << (s & 0x1f) ^ k - k, 21) + s ^ k;
    }

    /**
     * Rewrites keys as prefix + String.valueOf(key) + a hex suffix, keeping input order and
     * String.valueOf values. The key's hashCode enters through its lowest set bit, and the state
     * s, u and h carries between entries.
     */
    public Map<String, String> stampMapKeys(Map<String, String> m, String prefix) {
        int s = mixKey;
        int bits = Integer.bitCount(s);
        int u = 974603691;
        int h = bits ^ 0x3a1745ab;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String key = String.valueOf(en.getKey());
            // Parsed as u -= Integer.lowestOneBit(hash) ^ u ^ rotateRight(s, h & 0x1f). A hash of
            // 0 contributes 0 here.
            u -= Integer.lowestOneBit(key.hashCode()) ^ u ^ Integer.rotateRight(s, h & 0x1f);
            h = h * u - Integer.rotateLeft(s, u & 0x1f);
            int t = s ^ (h >> (h & 0x1f)) + (s ^ u);
            int w = t + (t + t) * 177;
            for (int i = 1; i > 0; i--) {
                h += (h + h) * 745;
                u += (h >> (h & 0x1f)) + (u >>> (w & 0x1f));
            }
            // s is reset from mixKey and the new h for each entry, rather than accumulated.
            s = mixKey ^ h;
            int kh = Integer.rotateLeft(u, 7) - h ^ s;
            out.put(p + key + Integer.toHexString(kh), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Runs up to 32 rounds, one per element, over seed, key and acc starting from mixKey. The
     * final state is packed into a long, with the mix in the high word and seed's unsigned bits in
     * the low word.
     */
    public long hashLongArray(long[] a) {
        int key = mixKey;
        int reversed = Integer.reverseBytes(key);
        int seed = 974603261;
        int acc = reversed ^ 0x3a1743fd;
        for (int i = 0, n = a == null ? 0 : Math.min(a.length, 32); i < n; i++) {
            long value = a[i];
            int t = acc ^ key * seed;
            for (int j = 4; j > 0; j--) {
                int rem = j - 1;
                // Four passes with rem = 3, 2, 1 and 0. The rotated seed is compared as a signed
                // int, so a negative rotation takes the else branch.
                if (Integer.rotateRight(seed, mixKey & 0x1f) > rem) {
                    t ^= t ^ t;
                } else {
                    seed -= (key ^ rem) - (Integer.highestOneBit(key) ^ seed);
                }
            }
            int j = 3;
            do {
                Integer.rotateLeft(t, mixKey & 0x1f);
            } while (--j > 0);
            key = mixKey ^ seed;
            acc = Integer.rotateRight(seed, t & 0x1f) + t;
        }
        return (long) (Integer.rotateLeft(seed, 18) + acc ^ key) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Folds two ints with mixKey. a and b enter together through b ^ a ^ mixKey, and a alone sets
     * the rotation distance a & 0x1f in the final expression.
     */
    public int digestPair(int a, int b) {
        int k = b ^ a ^ mixKey;
        int s = Integer.bitCount(k) ^ 0x3a1746a1;
        for (int i = 0; i < 3; i++) {
            // Three rounds. The rotation distance is the low five bits of k, which stays fixed
            // across the rounds.
            s += 974603937 + s - Integer.rotateRight(974603937, k & 0x1f);
        }
        int r = 974603937 - (k + 974603937) * 659;
        int t = r + s;
        int u = k ^ t * 195;
        int w;
        // A signed comparison on wrapped sums, so it can flip for large operands.
        if (u + s > r) {
            w = u + t;
            r += Integer.rotateLeft(w, r & 0x1f);
        } else {
            w = Integer.rotateRight(u, r & 0x1f) + (r ^ r);
        }
        return Integer.rotateLeft(r + (r + s - Integer.rotateLeft(r, a & 0x1f)), 28) + s ^ w;
    }

    /**
     * Groups the first 32 ints in order into up to 9 buckets keyed 0 to 8. Each bucket stores the
     * value XORed with the current lambda. Buckets appear in first-use order, and a bucket is
     * created only when a value lands in it.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] a) {
        int key = mixKey;
        int reversed = Integer.reverse(key);
        int s = 974603732;
        int lambda = reversed ^ 0x3a1745d4;
        Map<Integer, List<Integer>> res = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0, n = a == null ? 0 : Math.min(a.length, 32); i < n; i++) {
            int v = a[i];
            // The selector is the low two bits of (key | v) ^ (key & 0x2b8). 0 and 1 take their
            // own cases, and 2 and 3 share the default.
            int sel = ((key | v) ^ key & 0x2b8) & 3;
            switch (sel) {
                case 0: s ^= Integer.bitCount(mixKey) ^ s; break;
                case 1: key -= ((s | key) ^ s & 0x178) + (lambda ^ s); break;
                default: s = s & 0x72 ^ (s | key) ^ (mixKey ^ lambda); break;
            }
            key += lambda ^ key;
            int u = s * v + ((key | key) ^ key & 0x31a);
            int cur = mixKey;
            lambda = u ^ ((s | cur) ^ s & 0x33a) - (s - cur);
            s -= s * s ^ Integer.rotateLeft(s, lambda & 0x1f);
            // Masking off the sign bit keeps the remainder within 0..8. A mixed value of -1 maps
            // to 2147483647 % 9 = 1.
            int idx = ((Integer.rotateLeft(s, 2) ^ key ^ lambda) & 0x7fffffff) % 9;
            List<Integer> bucket = res.get(idx); if (bucket == null) res.put(idx, (bucket = new ArrayList<Integer>()));
            bucket.add(v ^ lambda);
        }
        return res;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1.0) / (|acc| + 1.0) with m in 0..127, like
     * scaleDoubles. The input's low 32 bits enter only through the rotation distance vv & 0x1f.
     */
    public double[] weightDoubles(double[] a) {
        int key = mixKey;
        int reversed = Integer.reverseBytes(key);
        int seed = 974603382;
        int acc = reversed ^ 0x3a174476;
        double[] out = new double[a == null ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int vv = (int) Double.doubleToLongBits(a[i]);
            for (int t = 4; t > 0; t--) {
                int step = t - 1;
                int cur = mixKey;
                // (seed + cur) * 645 wraps before it is compared with step (3 down to 0), so the
                // branch can go either way.
                if ((seed + cur) * 645 <= step) key ^= (key >>> (cur & 0x1f)) - (acc + seed);
                else acc ^= seed << (key & 0x1f);
            }
            int u = seed - (key ^ seed);
            key = (u + acc) * 487;
            acc ^= Integer.rotateRight(acc, vv & 0x1f) + u * u;
            seed = u + (u + u) * 819 + (mixKey + acc) * 621;
            out[i] = a[i] * (((Integer.rotateLeft(seed, 18) ^ key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints through a running state that starts from mixKey. The element
     * enters acc through Integer.highestOneBit(vv) and the shift distance vv & 0x1f.
     */
    public int[] mixInts(int[] a) {
        int key = mixKey;
        int reversed = Integer.reverse(key);
        int seed = 974603080;
        int acc = reversed ^ 0x3a174348;
        int[] out = new int[a == null ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int vv = a[i];
            seed += acc - mixKey;
            int t = Integer.lowestOneBit(acc) ^ seed ^ (seed + key) * 537 ^ (key ^ seed);
            key -= Integer.rotateRight(seed, mixKey & 0x1f);
            switch ((t ^ t) & 3) {
                case 0: seed = (Integer.highestOneBit(mixKey) ^ key) - Integer.rotateLeft(t, mixKey & 0x1f); break;
                case 1: t = (seed | key) ^ seed & 0x46; t ^= key - vv; break;
                case 2: seed ^= seed ^ seed; break;
                case 3: t ^= (t + vv) * 37 - (key ^ t); break;
                default: seed += seed + mixKey - (Integer.reverse(mixKey) ^ t); break;
            }
            // Three rounds. Each round XORs seed with (reverseBytes(mixKey) ^ t) - (reverse(key) ^
            // seed), using the seed from the previous round.
            for (int j = 0; j < 3; j++) { seed ^= (Integer.reverseBytes(mixKey) ^ t) - (Integer.reverse(key) ^ seed); }
            acc = t + ((Integer.highestOneBit(vv) ^ key) - (seed >>> (vv & 0x1f)));
            out[i] = Integer.rotateLeft(seed, 13) - acc ^ key;
        }

        return out;
    }

    /**
     * Returns 15 counts rather than pieces. Each of the first 64 characters adds 1 to 4, that is
     * (acc & 3) + 1, to one count chosen from the mixed state.
     */
    public int[] splitTokensArray(String s) {
        int key = mixKey;
        int reversed = Integer.reverseBytes(key);
        int seed = 974603032;
        int acc = reversed ^ 0x3a174318;
        s = s == null ? "" : s;
        int[] buckets = new int[15];
        for (int i = 0, n = Math.min(s.length(), 64); i < n; i++) {
            char c = s.charAt(i);
            acc += Integer.reverseBytes(seed) ^ acc;
            int t = seed ^ acc - seed - (Integer.lowestOneBit(c) ^ seed);
            // (key + key) * 917 wraps, and its sign picks which term is added to key.
            key += (key + key) * 917 < 0 ? t ^ key : (t + mixKey) * 325;
            // An arithmetic shift by the character's low five bits, so a negative key stays
            // negative.
            seed = key >> (c & 0x1f);
            // Masking off the sign bit keeps the index within 0..14.
            buckets[((Integer.rotateLeft(seed, 2) - acc ^ key) & 0x7fffffff) % buckets.length] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds two ints and mixKey into one. a and b enter together through b ^ a ^ mixKey, and a
     * also enters through u and Integer.bitCount(a).
     */
    public int mixIntsWithKey(int a, int b) {
        int[] arr = new int[4];
        int k = b ^ a ^ mixKey;
        int s = Integer.reverseBytes(k) ^ 0x3a174530;
        int t = (mixKey ^ k) + (k ^ Integer.reverse(974603568));
        int u = s ^ a;
        arr[0] = Integer.rotateRight(t, t & 0x1f);
        arr[1] = Integer.rotateLeft(t, mixKey & 0x1f);
        arr[2] = Integer.bitCount(a) ^ u;
        arr[3] = (mixKey + u) * 43;
        for (int i = 0; i < 4; i++) {
            // Four rounds, each folding in the top set bit of one arr entry.
            u ^= t * u ^ (Integer.highestOneBit(arr[i]) ^ u);
        }
        for (int j = 0; j < 3; j++) {
            s -= u - mixKey - (s + u) * 595;
            // (t | t) is t, so t becomes t with bits 0xf9 cleared.
            t = t & 0xf9 ^ (t | t);
        }
        return Integer.rotateLeft((mixKey | s) ^ s & 0x28, 31) ^ t ^ s;
    }

    /**
     * Combines a and b with mixKey, then runs Euclid's algorithm on two operands built from |a|
     * and |b|. Each operand gets 1 to 256 added from the mixed state. The resulting gcd is XORed
     * with a further mixed int.
     */
    public long gcdHash(int a, int b) {
        int seed = a ^ b ^ mixKey;
        int reversed = Integer.reverseBytes(seed);
        int s0 = 974603504;
        int q = reversed ^ 0x3a1744f0;
        int nc = seed - ((974603504 + seed) * 169 + seed * seed);
        for (int i = 0; i < 2; i++) {
            // When i is 0 the left side is 0, so the first pass compares 0 with nc.
            if (974603504 * i < nc) q ^= Integer.rotateRight(974603504, q & 0x1f);
            else nc -= 558190816;
        }
        Integer.rotateRight(974603504, q & 0x1f);
        for (int i = 0; i < 2; i++) { s0 ^= (s0 ^ nc) + mixKey * s0; }
        int aggd = q ^ (s0 ^ q ^ nc * nc);
        int s1 = s0 ^ nc * s0;
        long x, y, c;
        // The cast to long comes before Math.abs, so a = Integer.MIN_VALUE gives 2147483648.
        // Adding at least 1 keeps x positive.
        x = Math.abs((long) a) + (nc & 0xff) + 1L;
        y = Math.abs((long) b) + (s1 & 0xff) + 1L;
        // Euclid's algorithm. With x = 5 and y = 7, the pairs go (7, 5), (5, 2), (2, 1), (1, 0),
        // leaving x = 1. y starts at 1 or more, so the loop always ends.
        while (y != 0L) { c = x % y; x = y; y = c; }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // 32 high bits of the gcd.
        return x ^ (nc ^ Integer.rotateLeft(s1, 3) - aggd);
    }

    /**
     * Rewrites keys as prefix + String.valueOf(key) + a hex suffix, keeping input order and
     * String.valueOf values. The key's hashCode feeds t, w, s, z and h, and s, u and h carry to
     * the next entry.
     */
    public Map<String, String> tagMapKeys(Map<String, String> m, String prefix) {
        int s = mixKey;
        int bits = Integer.bitCount(s);
        int h = 974603882;
        int u = bits ^ 0x3a17466a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hh = key.hashCode();
            int t = s + ((s | hh) ^ s & 0x14 ^ (Integer.lowestOneBit(mixKey) ^ s));
            int cur = mixKey;
            int w = u + ((u + hh) * 855 + (u - cur));
            // Parsed as t ^ w ^ (t - w).
            int x = t ^ w ^ t - w;
            s = x ^ (x * x ^ h + hh);
            int y = h + (s >>> (cur & 0x1f));
            int z = s + hh;
            u = w ^ z * 907 + z;
            h = y ^ y - hh + (u ^ cur);
            int s0 = Integer.rotateLeft(h, 9) + u ^ s;
            out.put(p + key + Integer.toHexString(s0), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints through a running state. The element enters key through (acc
     * + v) * 583 and (v | seed), and the state carries to the next element.
     */
    public int[] rotateIntArray(int[] a) {
        int key = mixKey;
        int reversed = Integer.reverse(key);
        int seed = 974603370;
        int acc = reversed ^ 0x3a17446a;
        int[] out = new int[a == null ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = a[i];
            int t = Integer.rotateRight(key, seed & 0x1f) ^ Integer.rotateLeft(seed, acc & 0x1f);
            int j = 3;
            // A do-while run three times, for j = 3, 2 and 1.
            do {
                acc -= (acc | t) ^ acc & 0xaf;
                seed ^= (seed | t) ^ seed & 0x3bd ^ seed - mixKey;
            } while (--j > 0);
            // Parsed with & before ^, so the last group is ((v | seed) ^ (seed & 0x38)) + (seed
            // >>> (acc & 0x1f)).
            key = t - (Integer.reverseBytes(t) ^ acc ^ (acc + v) * 583) + (((v | seed) ^ seed & 0x38) + (seed >>> (acc & 0x1f)));
            out[i] = Integer.rotateLeft(seed, 24) + acc ^ key;
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 9 buckets. Each character adds
     * 1 to 4, that is (t & 3) + 1, to one bucket chosen from the mixed state.
     */
    public int[] bucketCountsReversed(String s) {
        int key = mixKey;
        Integer.bitCount(key);
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        int seed = 974603036;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (seed + seed) * 67;
            // Parsed as (t - seed) & 3. Case 2 leaves key and t unchanged.
            int sel = t - seed & 3;
            int j = 2;
            switch (sel) {
                case 0: key += t; break;
                case 1: key += key - seed; break;
                case 2: break;
                default: t += Integer.reverseBytes(t) ^ t; break;
            }
            int u = (t + key) * 639 ^ t - mixKey - (Integer.reverseBytes(t) ^ t);
            // A do-while run twice, for j = 2 and 1. t >> j therefore shifts by 2 and then by 1.
            do {
                t -= Integer.rotateRight(key, u & 0x1f);
                key ^= (u + u) * 811 + (t >> (j & 0x1f));
            } while (--j > 0);
            // The character enters here as (c + key) * 177 and sets the next seed.
            seed = (c + key) * 177;
            buckets[((Integer.rotateLeft(seed, 30) ^ key ^ t) & 0x7fffffff) % 9] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one printable character for each of the first 64 input characters, read from last to
     * first. Each character is in 32 to 95, like toPrintable.
     */
    public String encodePrintable(String s) {
        int key = mixKey;
        int bits = Integer.bitCount(key);
        int seed = 974602982;
        int acc = bits ^ 0x3a1742e6;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            key += Integer.rotateRight(key, mixKey & 0x1f);
            int t = Integer.rotateLeft(acc, mixKey & 0x1f) - (seed & 0x3d9 ^ (seed | c));
            acc -= Integer.rotateLeft(t, t & 0x1f);
            seed = (mixKey + acc) * 83 ^ t;
            // Parsed as ((acc | seed) ^ (acc & 0x64)) > 4, a signed comparison, so negative values
            // take the else branch.
            if (((acc | seed) ^ acc & 0x64) > 4) {
                acc = Integer.rotateRight(acc, c & 0x1f) ^ (acc + seed) * 345;
                seed -= Integer.rotateRight(key, seed & 0x1f);
            } else {
                key -= seed ^ seed;
            }
            // Six masked bits plus 32 give a character from ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(seed, 21) ^ key ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by (m + 1.0) / (|seed| + 1.0), with m in 0..127. Here
     * seed is the running state that starts from mixKey, so the divisor is at least 1 and never
     * zero.
     */
    public double[] adjustDoubles(double[] a) {
        int key = mixKey;
        int seed = 0x3a17453f ^ Integer.reverseBytes(key);
        double[] out = new double[a == null ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            int t = key - seed;
            int shift = bits & 0x1f;
            seed += Integer.rotateLeft(seed, shift) - (key ^ bits);
            int u = t - (key - t ^ (Integer.reverse(mixKey) ^ key));
            for (int j = 2; j > 0; j--) {
                // Two passes with j - 1 equal to 1 and then 0. In the first branch seed rotates by
                // its own low five bits.
                if (u + u >= j - 1) seed = Integer.rotateLeft(seed, seed & 0x1f);
                else u -= Integer.rotateLeft(seed, mixKey & 0x1f);
            }
            // Compares the doubled u with the low 32 bits of the input's IEEE pattern. Only on
            // equality do u and key change here.
            if (u + u == bits) {
                u -= Integer.rotateLeft(u, shift) + ((bits | key) ^ key & 0x158);
                key ^= ((seed | key) ^ seed & 0x132) + Integer.rotateRight(seed, key & 0x1f);
            } else {
                seed ^= (seed | key) ^ seed & 0x6a;
            }
            out[i] = a[i] * (((Integer.rotateLeft(u, 11) ^ key ^ seed) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }
}
