/*
 * Provides seed-driven mixing routines over strings, bytes, ints, longs, doubles, matrices and
 * maps. Each method copies the instance seed and fixed constants into local accumulators (usually
 * local, acc and mix), folds its input through them element by element, and turns the final state
 * into its result: a hash, a scrambled copy, a chunk split, a bucket map, sorted hash values or
 * scaled numbers. No method here assigns a field, so within this class successive calls share only
 * the seed, and calls may come in any order. Inputs are capped at 64 characters, 32 array elements
 * or 16x16 matrix cells, and null inputs are treated as empty.
 */
package app.hash78;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash120.Hasher;

/**
 * Deterministic mixing functions over strings, numbers and collections,
 * all driven by {@link #seed}.
 */
public final class HashMixer3 {

    public final long salt;
    /**
     * Starting value for every method's state. It is public and non-final, so reassigning it
     * changes all later results, while two instances with equal seed give equal results for equal
     * inputs in every method that does not call Hasher.
     */
    public int seed = 907830;

    public HashMixer3() {
        salt = 952842789L;
    }

    /** Splits the first 64 characters into chunks at hash-derived boundaries. */
    public List<String> chunkString(String s) {
        // The per-character state starts from the seed and fixed constants only, so equal seed and
        // input always give the same split.
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int acc = 952843396;
        int mix = bitCount ^ 0x38cb3c84;

        if (s == null) s = "";
        // Only the first 64 characters are read: a 100-character string gives chunks covering
        // indices 0 to 63, and a null string, treated as empty, gives an empty list.
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);

            // Precedence shapes these updates: + and - bind tighter than &, and & binds tighter
            // than ^, so (local | local) ^ local & 0x27e means local ^ (local & 0x27e).
            acc -= (mix >>> (c & 0x1f)) + ((local | local) ^ local & 0x27e);
            int t = mix + (mix * acc - Integer.rotateLeft(mix, seed & 0x1f));
            int u = local + (Integer.rotateRight(acc, seed & 0x1f) + (t - t));
            local = u + (seed + u) * 113;
            // Each of the four passes adds one of two rotations chosen by t * local == 7, a
            // wrapping int product; rotation distances use only the low five bits.
            for (int k = 0; k < 4; k++) {
                local += t * local == 7 ? Integer.rotateLeft(acc, local & 0x1f) : Integer.rotateLeft(local, acc & 0x1f);
            }
            // The do-while with --k > 0 runs its body twice, with k equal to 2 and then 1.
            int k = 2;
            do {
                if (t * t != acc) {
                    local += ((t | local) ^ t & 0x168) - ((local | acc) ^ local & 0xca);
                } else {
                    local ^= (seed + acc) * 233 ^ acc - k;
                }
            } while (--k > 0);
            mix = t - (t + t);

            // The character is appended before the boundary test, so each chunk ends with the
            // character whose state triggered the cut and no chunk is empty.
            sb.append(c);

            // A chunk closes when the low three bits of ((rotated acc + mix) ^ local) are all
            // zero, a one-in-eight bit pattern; the addition is done before the xor.
            if (((Integer.rotateLeft(acc, 15) + mix ^ local) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk, and the length check keeps an empty
        // one out, so joining all chunks gives back the first 64 characters in order.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Splits the first 64 characters, read backwards, into chunks at hash-derived boundaries. */
    public String[] chunkStringReversed(String s) {
        int local = seed;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 952842886;
        int mix = reverseBytes ^ 0x38cb3a86;

        if (s == null) s = "";
        // The same 64-character cap applies, but characters are read from index lim - 1 down to 0.
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            // For "abc" the loop sees c, b, a, so the chunks hold the capped prefix in reverse
            // order.
            char c = s.charAt(lim - 1 - i);

            // Two passes, k = 2 then 1; acc * k >= mix uses a wrapping product, so its outcome can
            // flip when the multiplication overflows.
            int k = 2;
            do {
                if (acc * k >= mix) {
                    mix = local * acc ^ local + c;
                } else {
                    acc += (mix ^ acc) + (Integer.reverse(acc) ^ local);
                }
            } while (--k > 0);

            // shift is 0 to 31 and is used both for the rotation and for the arithmetic right
            // shift of local further down.
            int shift = acc & 0x1f;
            int r = Integer.rotateRight(local, shift);
            mix = r + r * acc;
            for (int j = 0; j < 3; j++) {
                mix ^= (acc | mix) ^ acc & 0x9f;
            }
            acc += local >> shift ^ (acc + acc) * 465;
            local -= Integer.rotateLeft(local, seed & 0x1f);

            buf.append(c);
            // Only bit 0 is tested, so a cut follows about every second character; subtraction
            // binds before the xor.
            if (((Integer.rotateLeft(acc, 15) - mix ^ local) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        // An empty input gives a zero-length array, never null.
        return parts.toArray(new String[0]);
    }

    /** Hashes up to 16x16 cells of the matrix, each row read backwards. */
    public long hashMatrix(int[][] m) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int acc = 952842922;
        int mix = bitCount ^ 0x38cb3aaa;

        // At most 16 rows are read; a null matrix reads none and the result comes from the
        // starting state alone.
        int mh = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < mh; ) {
            int[] row = m[r];
            // Null rows are skipped without touching the state, so a matrix of at most 16 rows
            // hashes the same as that matrix with its null rows removed.
            if (row != null) {
                // Each row is capped at 16 columns on its own, which lets jagged rows through.
                int cl = Math.min(row.length, 16);
                for (int c = 0; c < cl; c++) {
                    // Cells are read backwards from the capped end: a 20-column row reads indices
                    // 15 down to 0 and never reads 16 to 19.
                    int v = m[r][cl - 1 - c];
                    int shift = mix & 0x1f;
                    int t = local - (Integer.rotateRight(local, shift) + (mix + v) * 797);
                    int u = t ^ Integer.rotateLeft(acc, shift) - ((t | t) ^ t & 0xcb);
                    // The & 3 mask keeps sel in 0 to 3 even for negative values, for example -1 &
                    // 3 = 3.
                    int sel = (Integer.reverseBytes(seed) ^ acc) & 3;
                    switch (sel) {
                        case 0: u ^= seed + u; break;
                        case 1: break;
                        case 2: u = acc - mix; u ^= mix ^ v; break;
                        case 3: acc = acc - u ^ acc; break;
                        default: u -= acc + acc;
                    }
                    int w = u - u ^ seed + acc;
                    mix = w + (u ^ Integer.lowestOneBit(v) ^ v + w);
                    local = mix ^ mix;
                }
            }
            r++;
        }
        // Packs two 32-bit words: << binds tighter than ^ and & tighter than ^, so the high word
        // is the mixed value and the low word is acc masked to 32 bits. The mask keeps a negative
        // acc such as -1 from sign-extending into the high word; it contributes only
        // 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(acc, 10) ^ local ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Maps up to 32 bytes to scrambled bytes keyed by {@code seedIn}. */
    public byte[] scrambleBytes(byte[] data, int seedIn) {
        // The caller's seedIn and the instance seed both key the state, so changing either changes
        // every output byte.
        int state = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952843091;
        int mix = reverseBytes ^ 0x38cb3b53;
        if (data == null) data = new byte[0];
        // Output length is min(length, 32): a 40-byte input gives 32 bytes, and null gives an
        // empty array.
        int lim = Math.min(data.length, 32);
        byte[] out = new byte[lim];

        for (int k = 0; k < lim; k++) {
            // bb is a signed byte, so values 0x80 to 0xFF enter the arithmetic as -128 to -1.
            byte bb = data[k];
            state += (acc ^ bb) - (mix >> (acc & 0x1f));
            int t = mix - (state + 1 + (acc + acc));
            for (int j = 0; j < 3; j++) {
                acc = (t >>> (state & 0x1f)) - (t + j) * 377;
            }
            // shift keeps the low five bits of the byte, so bytes 0x05 and 0x25 both rotate by 5.
            int shift = bb & 0x1f;
            acc = acc - (state >>> shift) - (seed ^ t);
            mix = Integer.rotateLeft(t, shift) ^ bb * acc ^ acc - acc;
            // The cast keeps the low eight bits of the int; because state, acc and mix carry
            // forward, each output byte depends on every earlier input byte.
            out[k] = (byte) (Integer.rotateLeft(acc, 12) + mix ^ state);
        }
        return out;
    }

    /** Scales up to 32 values by hash-derived factors. */
    public double[] scaleDoubles(double[] arr) {
        int local = seed;
        int reverse = Integer.reverse(local);
        int acc = 952843264;
        int mix = reverse ^ 0x38cb3c00;
        if (arr == null) arr = new double[0];
        int lim = Math.min(arr.length, 32);
        double[] out = new double[lim];

        int i = 0;
        while (i < lim) {
            // low is the lower 32 bits of the IEEE 754 bit pattern; for 1.0, whose bits are
            // 0x3FF0000000000000, it is 0.
            int low = (int) Double.doubleToLongBits(arr[i]);
            local += Integer.rotateLeft(local, mix & 0x1f) ^ local - local;
            int t = mix ^ mix - seed + (local + mix);
            // sel is 0 to 3, and values 2 and 3 leave local unchanged at this step.
            int sel = t * local & 3;
            if (sel == 0) {
                local += (low + local) - Integer.rotateLeft(local, acc & 0x1f);
            } else if (sel == 1) {
                local += (local + local) - (t + acc);
            }
            acc *= local;
            mix = seed ^ local;
            // The factor is (k + 1) / (|mix| + 1) with k from 0 to 127, so it is positive and
            // finite; with mix = 0 and k = 127 it is 128. Signs are therefore kept, zero stays
            // zero, infinities stay infinite and NaN stays NaN. Converting mix to double before
            // Math.abs avoids the int case where Math.abs(Integer.MIN_VALUE) stays negative.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 28) ^ local ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
            i++;
        }
        return out;
    }

    /** Maps the first 64 characters, read backwards, to printable characters. */
    public String scrambleStringReversed(String val) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int acc = 952843521;
        int mix = bitCount ^ 0x38cb3d01;
        if (val == null) val = "";
        // Caps at 64 characters; the loop below reads them last to first, so "ab" is processed as
        // b then a.
        int cut = Math.min(val.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cut; i++) {
            char c = val.charAt(cut - 1 - i);
            int t = acc - (local >> (mix & 0x1f) ^ acc - mix);
            int u = t ^ t + c + Integer.rotateLeft(mix, local & 0x1f);
            mix ^= mix + local;
            for (int k = 0; k < 3; k++) {
                // u - mix is a wrapping subtraction, so a large positive u and negative mix can
                // overflow and take the else branch.
                if (u - mix >= 31) {
                    mix -= u << (c & 0x1f) ^ (mix ^ mix);
                } else {
                    local = Integer.highestOneBit(local) ^ u;
                }
            }
            acc = u - ((c + local) * 899 ^ u + c);
            // The low six bits plus 32 give code points 32 (space) to 95 (underscore), so exactly
            // one printable ASCII character is produced for each character read.
            sb.append((char) (((Integer.rotateLeft(acc, 31) - mix ^ local) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Groups up to 32 mixed values, read backwards, into 15 hash buckets. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] nums) {
        int bitCount = Integer.bitCount(seed);
        int acc = 952843495;
        int mix = bitCount ^ 0x38cb3ce7;
        // A null array gives cap 0 and an empty map; at most 32 values are read, last to first.
        int cap = (nums == null) ? 0 : Math.min(nums.length, 32);
        // TreeMap keeps keys ascending, so iteration visits buckets from 0 toward 14; only buckets
        // that received a value appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        int idx = 0;
        while (idx < cap) {
            int v = nums[cap - 1 - idx];
            int t = mix * acc;
            if ((acc ^ v) < mix) {
                t -= mix + mix;
                acc += Integer.rotateRight(t, mix & 0x1f) - ((seed | t) ^ t & 0x7e);
            } else {
                mix += mix + v ^ Integer.rotateRight(mix, t & 0x1f);
            }
            int u = mix ^ (t ^ acc);
            int local = seed;
            int w = t - ((t << (local & 0x1f)) + (u + local));
            acc ^= local ^ w;
            for (int k = 0; k < 2; k++) {
                u += u << (w & 0x1f);
                acc ^= Integer.rotateRight(w, k & 0x1f);
            }
            mix = u ^ (Integer.reverseBytes(acc) ^ w);
            // Masking with Integer.MAX_VALUE clears the sign bit before % 15, keeping key in 0 to
            // 14; a mixed value of -1 masks to 2147483647, whose key is 7.
            int key = ((w ^ Integer.rotateLeft(acc, 21) - mix) & Integer.MAX_VALUE) % 15;
            List<Integer> l = map.get(key);
            // A bucket's list is created on its first hit and later hits append, so within a
            // bucket values appear in reading order, which is reverse input order.
            if (l == null) { l = new ArrayList<>(); map.put(key, l); }
            // The stored value is v xored with the current mix, not the raw input.
            l.add(v ^ mix);
            idx++;
        }
        return map;
    }

    /** Produces up to 32 hash values and insertion-sorts them. */
    public int[] sortInts(int[] arr, boolean descending) {
        int local = seed;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 952843483;
        int mix = reverseBytes ^ 0x38cb3cdb;
        if (arr == null) arr = new int[0];
        int mx = Math.min(arr.length, 32);
        int[] res = new int[mx];
        // Each result is computed from state carried across iterations, so res[t] depends on its
        // position and all earlier steps.
        for (int t = 0; t < mx; t++) {
            int x = arr[t];
            int base = seed;
            int u = local - ((local << (acc & 0x1f)) - (mix + base));
            int w = acc + ((Integer.reverse(base) ^ u) + acc * mix);
            mix = (mix + w) * 549;
            for (int k = 0; k < 3; k++) {
                w = w + (seed + mix) - (Integer.rotateLeft(mix, mix & 0x1f) + (u - u));
            }
            int first;
            int second;
            // seed + w > w is a wrapping comparison: it holds when seed is positive and the sum
            // does not overflow, or when seed is negative and it does; for seed 0 it is false.
            if (seed + w > w) {
                first = u ^ Integer.rotateLeft(w, mix & 0x1f);
                second = (seed + first) * 575;
            } else {
                first = Integer.reverseBytes(mix) ^ w;
                second = Integer.rotateRight(mix, mix & 0x1f);
            }
            local = first ^ second;
            acc = (seed ^ w) - (w ^ local);
            res[t] = Integer.rotateLeft(acc, 25) ^ local ^ mix;
        }

        // Insertion sort over the computed hash values, not the inputs; with at most 32 elements
        // the quadratic cost stays small. Ascending [3, 1, 2]: key 1 shifts 3 right giving [1, 3,
        // 2]; key 2 shifts 3 and stops at 1, giving [1, 2, 3].
        for (int p = 1; p < mx; p++) {
            int key = res[p];
            int q = p - 1;
            for (;;) {
                if (q < 0) break;
                // The comparison is strict, so equal values keep their relative order; descending
                // only flips the direction.
                boolean cmp = descending ? (res[q] < key) : (res[q] > key);
                if (!cmp) break;
                res[q + 1] = res[q];
                q--;
            }
            res[q + 1] = key;
        }
        return res;
    }

    /** Copies the map, giving each key the prefix and a hash-derived hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int local = seed;
        Integer.reverseBytes(local);
        // LinkedHashMap keeps the input map's iteration order; a null map returns an empty map and
        // a null prefix counts as empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        int acc = 952843666;
        // acc and local carry over between entries, so an entry's suffix depends on how many
        // entries came before it and reordering the input changes the keys.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null".
            String k = String.valueOf(e.getKey());
            int t = acc - (local - acc);
            int u = t - local;
            int n = 4;
            do {
                // t * n < t holds when t is negative and the product does not wrap, or when t is
                // positive and it does.
                if (t * n < t) {
                    local += seed + t;
                } else {
                    t ^= u * t + (seed + u);
                }
            } while (--n > 0);
            int w = u + (local + u + ((local | local) ^ local & 0xff));
            acc = t - (t + local - (w + w));
            int fin = w ^ seed + acc;
            // The new key is prefix, then original key, then unsigned lowercase hex of the mixed
            // value, 1 to 8 digits (-1 gives ffffffff). If two entries build the same key, the
            // later put replaces the earlier value, so the result can have fewer entries than the
            // input.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 15) - fin ^ local), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes the pair, folding in the gcd of two derived positive values. */
    public long mixPair(int a, int b) {
        // a, b and seed meet first through xor, so swapping a and b leaves base unchanged, though
        // a and b are used separately further on.
        int base = a ^ b ^ seed;
        int reverse = Integer.reverse(base);
        int acc = 952843504;
        int mix = reverse ^ 0x38cb3cf0;
        int t = base + (base + base) * 289;
        int i = 2;
        // while (i-- > 0) starting at 2 runs the body twice, with i equal to 1 and then 0 inside.
        while (i-- > 0) {
            int local = seed;
            if ((t ^ local) >= i) {
                mix += (local ^ acc) - (acc + a);
            } else {
                acc = mix - i - (mix - local);
            }
        }
        int u = seed + t;
        int shift = mix & 0x1f;
        int w = u - (mix >> shift);
        int z = mix ^ (mix << shift ^ mix * t);
        // Widening to long before Math.abs makes the magnitude of Integer.MIN_VALUE 2147483648
        // instead of a negative int; adding a state byte plus 1 keeps va and vb at least 1, so the
        // loop below never divides by zero.
        long va = Math.abs((long) a) + (t & 0xFF) + 1L;
        long vb = Math.abs((long) b) + (w & 0xFF) + 1L;
        long t1 = va, t2 = vb;
        // Euclid's algorithm leaves gcd(va, vb) in t1: for va = 12, vb = 18 the pairs go (12, 18),
        // (18, 12), (12, 6), (6, 0), so t1 is 6.
        while (t2 != 0) {
            long tmp = t1 % t2;
            t1 = t2;
            t2 = tmp;
        }
        // The int expression is sign-extended to long before the xor, so a negative value sets all
        // 32 high bits of the result.
        return t1 ^ (t ^ Integer.rotateLeft(w, 31) ^ z);
    }

    /** Mixes the pair, folding in the gcd of two derived positive values. */
    public long mixPairAlt(int a, int b) {
        int s = a ^ b ^ seed;
        int x = Integer.reverse(s) ^ 0x38CB3B45;
        int y = (0x38cb3b45 ^ ((seed | x) ^ x & 0xc3)) + (x - a ^ x * x);
        int z = s - (y - a ^ (Integer.highestOneBit(x) ^ y));
        int it = 0;
        // Four rounds; round it rotates y by it bits, so 0, 1, 2 and 3 bits in turn.
        while (it < 4) {
            x += z - y ^ (Integer.lowestOneBit(z) ^ y);
            y += Integer.rotateLeft(y, it & 0x1f);
            it++;
        }
        // The switch value is masked with & 3 and is always 0 to 3.
        switch ((Integer.rotateRight(x, x & 31) & 3)) {
            case 0: z += (z + z) * 933 + ((seed | x) ^ x & 0xd9); break;
            case 1: y = y * a + (Integer.reverse(y) ^ z); break;
            case 2: y ^= z << (y & 0x1f); break;
            case 3: z += z - z; break;
            default: y *= y;
        }
        int w = y - (z + x - (z - z));
        // Same guard as mixPair: long widening plus a state byte plus 1 keeps both operands at
        // least 1 for the gcd loop.
        long va = Math.abs((long) a) + (z & 0xFF) + 1L;
        long vb = Math.abs((long) b) + (w & 0xFF) + 1L;
        long t1 = va, t2 = vb;
        while (t2 != 0) {
            long tmp = t1 % t2;
            t1 = t2;
            t2 = tmp;
        }
        // The gcd is xored with a sign-extended int mix of z, w and x.
        return t1 ^ (z ^ Integer.rotateLeft(w, 9) ^ x);
    }

    /**
     * Mixes one int with seed and fixed constants in constant time, with no loop or branch. The
     * return expression evaluates as strange ^ (strange * offset) ^ (rotateLeft(...) + offset),
     * because * and + bind tighter than ^.
     */
    public int mixInt(int v) {
        int strange = v ^ seed;
        int offset = Integer.bitCount(strange) ^ 0x38cb3ab8;
        int base = 952842936 + Integer.rotateRight(strange, (seed & 31));
        int adj = base - (base - base - Integer.rotateRight(offset, 1));
        return strange ^ strange * offset ^ Integer.rotateLeft(adj - Integer.rotateLeft(adj, offset & 0x1f) - offset + (offset + strange) * 761, 3) + offset;
    }

    /** Copies the map, giving each key the prefix and a hash-derived hex suffix. */
    public Map<String,String> hashMapKeys(Map<String,String> in, String prefix) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int acc = 952843308;
        int mix = bitCount ^ 0x38cb3c2c;

        // A null map returns an empty LinkedHashMap and a null prefix counts as empty; entry order
        // is kept.
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's String.hashCode feeds the state, so the suffix reflects the key text as
            // well as, through carried state, all earlier entries.
            int code = k.hashCode();
            Integer.rotateRight(local, local & 0x1f);
            for (int t = 0; t < 4; t++) {
                local ^= acc + mix;
            }
            local ^= mix + code;
            int shift = local & 0x1f;
            int u = acc - (Integer.rotateRight(local, shift) ^ acc - acc);
            acc = u ^ (u << shift) + (code ^ u);
            // Suffix is unsigned lowercase hex; entries that build the same key overwrite earlier
            // ones, so the output can shrink.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 15) + mix ^ local), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Counts hash-weighted hits of the first 64 characters in 13 buckets. */
    public int[] charHistogram(String s) {
        int local = seed;
        int reverse = Integer.reverse(local);
        int acc = 952843292;
        int mix = reverse ^ 0x38cb3c1c;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        // Thirteen counters, all zero for a null or empty string; only the first 64 characters are
        // counted.
        int[] hist = new int[13];

        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int base = seed;
            int t = mix ^ (local >> (base & 0x1f)) + (acc >> (acc & 0x1f));
            int u = (acc + c) * 577;
            int w = local - (((local | u) ^ local & 0x3b3) + (u + t));
            int z = u + (w - c);
            local = w ^ (z + t) * 861;
            acc = z - (t << (t & 0x1f));
            // Evaluates as ((acc | 1) ^ (acc & 0x21f)) != 14, since & binds tighter than ^.
            if (((acc | 1) ^ acc & 0x21f) != 14) {
                t = (t >> (c & 0x1f)) + (base ^ local);
            } else {
                local ^= t - local;
            }
            mix = t ^ Integer.highestOneBit(c);
            // The sign bit is cleared before % 13, so the index is 0 to 12, and each character
            // adds (mix & 3) + 1, from 1 to 4; for n characters read the counters sum to between n
            // and 4n.
            hist[((Integer.rotateLeft(acc, 19) ^ local ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return hist;
    }

    /** Maps the first 64 characters, read backwards, to printable characters. */
    public String scrambleString(String v) {
        int local = seed;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 952843020;
        int mix = reverseBytes ^ 0x38CB3B0C;
        if (v == null) v = "";
        int lim = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // Characters are taken last to first from the 64-character prefix.
            char c = v.charAt(lim - 1 - i);
            local -= mix + mix;
            // Parsed as (local - mix) & 3, giving a branch number from 0 to 3.
            int swap = local - mix & 3;
            if (swap == 0) {
                acc -= mix ^ mix;
            } else if (swap == 1) {
                acc += (acc | c) ^ acc & 0x3b7;
            } else if (swap == 2) {
                mix += (seed + acc) * 133;
            } else {
                local ^= Integer.reverse(acc);
            }
            mix += (Integer.bitCount(c) ^ local) - (acc << (acc & 0x1f));
            acc = (local + local) * 325 - (local - local);
            // Output code points run from 32 to 95, one per character read, as in
            // scrambleStringReversed.
            sb.append((char) (((Integer.rotateLeft(acc, 13) ^ local ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Counts up to 32 trimmed strings, each tagged with a hash-derived hex suffix. */
    public Map<String,Integer> countOccurrences(String[] arr) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int acc = 952843598;
        int mix = bitCount ^ 0x38cb3d4e;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < cap; i++) {
            String it = arr[i];
            // A null element hashes as 0 and contributes an empty base string to its key.
            int h = (it == null) ? 0 : it.hashCode();
            int t = mix + acc;
            int base = seed;
            int q = mix ^ (t ^ acc - base);
            int r = 1;
            int mode = acc + acc & 3;
            switch (mode) {
                case 0:
                    acc += acc - acc ^ (base + q) * 711;
                    break;
                case 1:
                    q += local >> (q & 0x1f) ^ Integer.rotateLeft(q, local & 0x1f);
                    break;
                case 2:
                    q += (Integer.reverseBytes(local) ^ q) - (local + acc) * 135;
                    break;
                case 3:
                    q ^= q << (q & 0x1f);
                    break;
                default:
                    q = acc - acc;
            }
            local ^= (seed + q) * 539 - Integer.rotateLeft(acc, local & 0x1f);
            mix = q - h;
            // The key is the trimmed string plus hex of a five-bit value, 0 to 1f. With no
            // separator, "a" with suffix 1f and "a1" with suffix f both become "a1f" and share one
            // count.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) - mix ^ local) & 0x1F);
            Integer cur = out.get(key);
            // The first sighting stores r, which is 1, and later sightings add to it;
            // LinkedHashMap keeps keys in first-seen order.
            out.put(key, (cur == null) ? r : (cur + r));
        }
        return out;
    }

    /** Returns running xor-accumulated 64-bit hashes of up to 32 values. */
    public long[] prefixHashes(int[] nums) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int acc = 952842934;
        int mix = bitCount ^ 0x38cb3ab6;
        int valCnt = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] res = new long[valCnt];
        long sum = 0L;
        for (int i = 0; i < valCnt; i++) {
            int v = nums[i];
            int t = local ^ Integer.rotateRight(mix, v & 0x1f) - (local + local);
            local = t - (t * mix - v * t);
            acc += (acc >> (local & 0x1f)) - (Integer.lowestOneBit(seed) ^ acc);
            int k = 2;
            // Runs twice with k = 1 and then 0 inside; k enters the update through acc | k.
            while (k-- > 0) {
                local = local + ((acc + mix) * 33 + (local + local) * 969) - ((Integer.lowestOneBit(seed) ^ acc) - ((acc | k) ^ acc & 0x64));
            }
            // Each step's 64-bit value, packed as in hashMatrix, is xored into sum, and res[i]
            // keeps sum after element i, so res[0] is the first step's value and each later entry
            // folds in all earlier ones.
            sum ^= (long) (Integer.rotateLeft(acc, 4) + mix ^ local) << 32 ^ acc & 0xffffffffL;
            res[i] = sum;
        }
        return res;
    }

    /** Hashes the first 64 characters keyed by {@code seedIn}. */
    public int hashStringSeeded(String s, int seedIn) {
        // seedIn and the instance seed both key the state.
        int base = seedIn ^ seed;
        int reverse = Integer.reverse(base);
        int acc = 952843152;
        int mix = reverse ^ 0x38CB3B90;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        int i = 0;
        while (i < lim) {
            char c = s.charAt(i);
            mix = base + acc ^ base * acc;
            int t = acc ^ mix >> (base & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four passes; the first branch runs only while base ^ t equals exactly 12.
                if ((base ^ t) == 12) {
                    base -= Integer.reverseBytes(c) ^ base;
                } else {
                    mix ^= mix + k - (base - k);
                }
            }
            // Arithmetic right shift by the character's low five bits: 'a' (97) shifts by 1, and a
            // negative base stays negative.
            base >>= c & 0x1f;
            acc = t - (Integer.lowestOneBit(base) ^ mix ^ base >> (base & 0x1f));
            i++;
        }
        // For an empty string the loop never runs, so the result depends only on seedIn and seed.
        return Integer.rotateLeft(acc, 4) - mix ^ base;
    }

    /** Maps the first 64 characters, read backwards, to printable characters. */
    public String scrambleStringAlt(String s) {
        int local = seed;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 952843590;
        int mix = reverseBytes ^ 0x38CB3D46;
        if (s == null) s = "";
        int mx = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mx; i++) {
            // Reads the 64-character prefix last to first.
            char c = s.charAt(mx - 1 - i);
            int t = mix - (local - acc);
            int u;
            // A rotation equals its input when the distance is 0, for example for a space (32, low
            // five bits 0), or when local is 0 or -1.
            if (Integer.rotateRight(local, c & 0x1f) != local) {
                acc ^= seed ^ local;
                u = (local ^ local) - (Integer.bitCount(c) ^ local);
            } else {
                u = t * t;
            }
            acc -= u;
            mix = t - ((acc >> (local & 0x1f)) + (t - t));
            local = acc >> (seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix = mix + (mix - c - (acc + acc) * 145) - ((local | k) ^ local & 0x25d);
            }
            // Emits one character from 32 to 95 per input character.
            sb.append((char) (((Integer.rotateLeft(acc, 29) + mix ^ local) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Returns running xor-accumulated 64-bit hashes, one per input value (up to 32). */
    public long[] cumulativeHashes(int[] arr) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int acc = 952843626;
        int mix = bitCount ^ 0x38cb3d6a;
        if (arr == null) arr = new int[0];
        int cnt = Math.min(arr.length, 32);
        long[] out = new long[cnt];
        long sum = 0L;
        for (int i = 0; i < cnt; i++) {
            int v = arr[i];
            // & binds tighter than ^, so this is local ^= (acc | local) ^ (acc & 0x81).
            local ^= (acc | local) ^ acc & 0x81;
            int t = mix + (local + acc);
            // The do-while runs three times, with j equal to 3, 2 and 1.
            int j = 3;
            do {
                if (t - j <= local) {
                    t += seed ^ acc ^ Integer.rotateLeft(t, local & 0x1f);
                } else {
                    acc += (Integer.reverseBytes(j) ^ local) - (t ^ j);
                }
                j--;
            } while (j > 0);
            mix = t ^ t >> (t & 0x1f);
            // Running xor of packed 64-bit step values; out[i] holds the total after element i.
            sum ^= (long) (Integer.rotateLeft(acc, 13) + mix ^ local) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Splits the first 64 characters into chunks at hash-derived boundaries. */
    public List<String> chunkStringAlt(String s) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int acc = 952842952;
        int mix = bitCount ^ 0x38cb3ac8;
        if (s == null) s = "";
        int mx = Math.min(s.length(), 64);
        List<String> rows = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Ends when i reaches the 64-character cap, like a counted loop.
        for (;;) {
            if (i >= mx) break;
            char c = s.charAt(i);
            int t = local - local * local;
            int u = t - (mix << (acc & 0x1f) ^ (acc + t) * 527);
            int steps = 3;
            // steps-- > 0 starting at 3 runs three times, with steps 2, 1 and 0 inside.
            while (steps-- > 0) {
                acc += (acc | mix) ^ acc & 0xe3 ^ Integer.rotateRight(mix, acc & 0x1f);
                mix -= mix + steps;
            }
            local = u ^ Integer.reverse(c);
            Integer.rotateLeft(mix, local & 0x1f);
            for (int n = 0; n < 4; n++) {
                acc = (acc + acc) * 885 + (seed + mix);
            }
            acc ^= seed * acc + (mix ^ mix);
            sb.append(c);
            // Tests only bit 0 of ((rotated acc - mix) ^ local), so a cut follows about every
            // second character.
            if (((Integer.rotateLeft(acc, 6) - mix ^ local) & 1) == 0) {
                rows.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        // A non-empty remainder becomes the last chunk, so no chunk is empty.
        if (sb.length() > 0) rows.add(sb.toString());
        return rows;
    }

    /** Maps up to 32 bytes to scrambled bytes keyed by {@code seedIn}. */
    public byte[] scrambleBytesAlt(byte[] data, int seedIn) {
        // Keyed by both seedIn and seed; the output is capped at 32 bytes and null data gives an
        // empty array.
        int state = seedIn ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952843304;
        int mix = bitCount ^ 0x38CB3C28;
        if (data == null) data = new byte[0];
        int mx = Math.min(data.length, 32);
        byte[] out = new byte[mx];
        for (int i = 0; i < mx; i++) {
            byte bb = data[i];
            int t = acc + (Integer.bitCount(state) ^ acc ^ state + bb);
            int u;
            // Takes the first branch only when (t + bb) * 167 wraps to exactly the byte value bb.
            if ((t + bb) * 167 == bb) {
                mix -= Integer.reverse(t) ^ mix;
                u = Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateLeft(mix, t & 0x1f);
            } else {
                u = seed * state;
            }
            int w = state + u;
            acc = t ^ (Integer.highestOneBit(mix) ^ w) + (mix ^ w);
            for (int k = 0; k < 1; k++) {
                int sum = mix + acc;
                if (sum * 241 >= acc) {
                    mix += sum * 97 + w * bb;
                } else {
                    mix ^= (mix | mix) ^ mix & 0x27a;
                }
            }
            Integer.rotateLeft(mix, bb & 0x1f);
            // state is rebuilt from seed and mix, so each output byte depends on all earlier input
            // bytes.
            state = (seed + mix) * 3;
            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) + mix ^ state);
        }
        return out;
    }

    /**
     * Mixes two ints with seed in constant time; b enters only through the first xor, while a is
     * also used directly in z and w. The loop runs twice, each time folding the highest set bit of
     * k into x.
     */
    public int mixTwo(int a, int b) {
        int x = b ^ a ^ seed;
        int k = Integer.bitCount(x) ^ 0x38CB3DD3;
        for (int i = 0; i < 2; i++) {
            x += Integer.highestOneBit(k) ^ x;
            k -= -2126471994 + (k ^ 0x38cb3dd3);
        }
        int y = x ^ x + k;
        int z = y + ((0x38cb3dd3 | y) ^ 0x10 ^ (952843731 + a) * 401) + (k >> (k & 0x1f));
        int w = k ^ 952843731 - a + (Integer.reverse(a) ^ z);
        return z ^ Integer.rotateLeft(952843731, 6) + w;
    }

    /** Mixes the pair, folding in the gcd of two derived positive values. */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x38CB3DBC;
        // offset depends only on x and a fixed constant; its low byte later shifts vb.
        int offset = 952843708 + (x * x - (x ^ x));
        int bits = y ^ (Integer.bitCount(x) ^ y);
        int state = x + (seed * x + (bits - a));
        // Three passes; (state + bits) * 229 <= state is a wrapping comparison choosing which of
        // bits and state changes.
        for (int i = 0; i < 3; i++) {
            if ((state + bits) * 229 <= state) {
                bits ^= (state + state) * 315;
            } else {
                state = state - state - ((seed | bits) ^ bits & 0x165);
            }
        }
        // Widening to long and adding a state byte plus 1 keeps va and vb at least 1, so the
        // Euclid loop ends with gcd(va, vb) in t1.
        long va = Math.abs((long) a) + (state & 0xff) + 1L;
        long vb = Math.abs((long) b) + (offset & 0xff) + 1L;
        long t1 = va, t2 = vb;
        while (t2 != 0) {
            long tmp = t1 % t2;
            t1 = t2;
            t2 = tmp;
        }
        // The int mix is sign-extended before being xored with the gcd.
        return t1 ^ (state ^ Integer.rotateLeft(offset, 29) ^ bits);
    }

    /** Maps up to 32 bytes to scrambled bytes keyed by {@code seedIn}. */
    public byte[] scrambleBytesB(byte[] data, int seedIn) {
        int state = seedIn ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952843633;
        int mix = bitCount ^ 0x38CB3D71;
        // out is sized before the loop and the loop runs to out.length, so null data gives zero
        // iterations and is never indexed.
        byte[] out = new byte[0];
        if (data != null) { out = new byte[Math.min(data.length, 32)]; }
        int idx = 0;
        while (idx < out.length) {
            byte bb = data[idx];
            int t = mix + (acc * acc + Integer.rotateRight(mix, mix & 0x1f));
            int u = state - (Integer.reverse(t) ^ state ^ t - t);
            mix = u - acc - (u - u);
            int k = 0;
            // while (k++ < 4) runs four times, with k equal to 1 to 4 inside.
            while (k++ < 4) {
                mix ^= seed * mix + (mix + u) * 751;
                acc -= ((acc | acc) ^ acc & 0x9d) - Integer.rotateLeft(acc, mix & 0x1f);
            }
            state = u ^ Integer.reverseBytes(seed) ^ mix + mix;
            // Output byte is the low eight bits of ((rotated acc - mix) ^ state).
            out[idx] = (byte) (Integer.rotateLeft(acc, 6) - mix ^ state);
            idx++;
        }
        return out;
    }

    /** Splits the first 64 characters into chunks at hash-derived boundaries. */
    public String[] chunkStringB(String s) {
        int local = seed;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 952843055;
        int mix = reverseBytes ^ 0x38cb3b2f;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> rows = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char c = s.charAt(i);
            int t = local + (acc - mix);
            Integer.lowestOneBit(seed);
            for (int n = 0; n < 2; n++) {
                acc -= t >>> (mix & 0x1f);
            }
            local = Integer.highestOneBit(acc) ^ acc;
            int u = acc + (acc + mix) * 717;
            int w = u ^ ((mix | u) ^ mix & 0x15f);
            acc = w + (w ^ mix);
            buf = buf.append(c);
            // & 5 == 0 requires bits 0 and 2 both clear, a one-in-four bit pattern.
            if (((Integer.rotateLeft(acc, 18) ^ local ^ mix) & 5) == 0) {
                rows.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0) rows.add(buf.toString());
        // Joining the chunks gives back the first 64 characters in order; empty input gives a
        // zero-length array.
        return rows.toArray(new String[rows.size()]);
    }

    /** Returns running sum-accumulated 64-bit hashes of up to 32 values. */
    public long[] cumulativeHashesAlt(int[] nums) {
        int local = seed;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 952843495;
        int mix = reverseBytes ^ 0x38cb3ce7;
        if (nums == null) nums = new int[0];
        int n = Math.min(nums.length, 32);
        long sum = 0L;
        long[] outv = new long[n];
        for (int i = 0; i < n; i++) {
            // Only place the input enters: nums[i] is added inside the first bracket before the
            // xor with (mix + acc) * 169.
            local = local + (nums[i] + mix ^ seed + mix) ^ (mix + acc) * 169;
            for (int k = 0; k < 4; k++) {
                local += Integer.reverseBytes(local) ^ local;
            }
            if (((acc | mix) ^ acc & 0xd9) > mix) {
                mix ^= Integer.rotateRight(mix, mix & 0x1f);
            } else {
                // Integer.bitCount(1) is the constant 1.
                acc += Integer.rotateRight(mix, seed & 0x1f) ^ (Integer.bitCount(1) ^ acc);
            }
            mix ^= mix + mix;
            // Unlike the xor-based cumulative methods, this adds packed 64-bit values, so sum
            // wraps modulo 2^64 on overflow; outv[i] holds the running total.
            sum += (long) (Integer.rotateLeft(acc, 29) - mix ^ local) << 32 ^ acc & 0xffffffffL;
            outv[i] = sum;
        }
        return outv;
    }

    /**
     * Passes x through mixInt of a new Hasher made on every call, then mixes that result with
     * seed; the result therefore depends on Hasher as well as on x and seed.
     */
    public int mixWithHelper(int x) {
        int y = new Hasher().mixInt(x);
        int bitCount = Integer.bitCount(seed ^ y);
        int acc = 952843024;
        int mix = bitCount ^ 0x38CB3B10;
        int shift = y & 0x1f;
        int t = mix - y + Integer.rotateRight(mix, shift);
        int u = t - (952843024 - t);
        int local = seed;
        // sel is (u - local) & 3, from 0 to 3; value 3 takes the default branch.
        int sel = u - local & 3;
        switch (sel) {
            case 0: acc = (mix | y) ^ mix & 0x3a7; break;
            case 1: u = mix >> shift; break;
            case 2: mix ^= (Integer.reverse(mix) ^ 0x38cb3b10) + (seed + mix); break;
            default: mix += (u << 16) + (local + u) * 483;
        }
        int w = mix - (Integer.highestOneBit(seed) ^ acc ^ acc - y);
        int z;
        // u - seed < y is a wrapping comparison and picks how z and w are formed.
        if (u - seed < y) {
            z = acc + w + (u - y);
            w += z * z;
        } else {
            z = acc ^ Integer.reverseBytes(y);
        }
        return Integer.rotateLeft(z, 18) + w ^ u;
    }

    /**
     * Mixes one int with seed in constant time: four coupled rounds update upper and lower from
     * mixed, then a branch chosen by (upper + lower) & 3, always 0 to 3, adjusts one of the three
     * before they are combined. The do-while runs with off equal to 4, 3, 2 and 1.
     */
    public int mixIntAlt(int v) {
        int seedLocal = seed ^ v;
        int bits = 0x38CB3BE3 ^ Integer.bitCount(seedLocal);
        int local = seed;
        int base = ((bits | v) ^ bits & 0x1e3) + bits * local;
        int mixed = seedLocal + (base * bits + (local ^ base));
        int shift = v & 0x1f;
        int upper = base + (bits - base + (bits >>> shift));
        int lower = upper + upper - Integer.rotateRight(bits, shift);
        int off = 4;
        do {
            upper ^= mixed + mixed - (Integer.bitCount(seed) ^ lower);
            lower += (Integer.reverse(lower) ^ lower) - ((mixed | upper) ^ mixed & 0x16a);
        } while (--off > 0);
        switch (upper + lower & 3) {
            case 0: upper += upper * mixed ^ seed + upper; break;
            case 1: mixed ^= mixed << (lower & 0x1f); break;
            case 2: upper = mixed << (upper & 0x1f) ^ (Integer.bitCount(seed) ^ upper); break;
            case 3: upper -= Integer.reverse(upper) ^ mixed ^ lower >> (mixed & 0x1f); break;
            default: lower -= lower - mixed - (mixed + lower);
        }
        return Integer.rotateLeft(upper, 25) ^ mixed ^ lower;
    }

    /**
     * Mixes one int with seed in constant time; v enters through x, again through the constant sum
     * 952884930 + v, and is subtracted once more in the return expression, where + and - bind
     * before ^.
     */
    public int mixIntB(int v) {
        int x = seed ^ v;
        Integer.bitCount(x);
        int rot = Integer.rotateLeft(x, 14);
        int local = seed;
        int y = rot - local ^ rot * local;
        int z = 952843758 - ((y | 0x38cb3dee) ^ y & 0x72) + (y + y) + ((y + local) * 863 ^ (952884930 + v) * 949);
        return z - v + Integer.rotateLeft(z, 2) ^ Integer.rotateLeft(z, 1) ^ 0x38cbdec2;
    }

    /** Scales up to 32 values by hash-derived factors. */
    public double[] scaleDoublesAlt(double[] vals) {
        int local = seed;
        int reverse = Integer.reverse(local);
        int acc = 952843108;
        int mix = reverse ^ 0x38cb3b64;
        if (vals == null) vals = new double[0];
        int cnt = Math.min(vals.length, 32);
        double[] res = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            // lo is the low 32 bits of the value's IEEE 754 pattern, 0 for 1.0.
            int lo = (int) Double.doubleToLongBits(vals[i]);
            int t = local ^ (local ^ mix);
            // Three passes, each scaling t by 659 and adding mix shifted by seed's low five bits.
            for (int k = 0; k < 3; k++) {
                t = (t + mix) * 659 + (mix << (seed & 0x1f));
            }
            local = t - ((seed + acc) * 241 + (acc ^ acc));
            mix ^= (acc + local) * 479;
            int u = acc - (acc ^ mix);
            acc = u ^ mix >> (u & 0x1f);
            // Wrapping comparison of the byte-reversed low word, xored with mix, against acc.
            if ((Integer.reverseBytes(lo) ^ mix) <= acc) {
                int w = local + local;
                mix = mix - ((lo ^ acc) + w) - w;
            } else {
                local ^= acc;
            }
            // Same scaling rule as scaleDoubles: a positive factor from 1 to 128 over |mix| + 1,
            // so signs, zeros, infinities and NaN pass through.
            res[i] = vals[i] * (((Integer.rotateLeft(acc, 22) ^ local ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /** Splits the first 64 characters into chunks at hash-derived boundaries. */
    public String[] chunkStringC(String s) {
        int local = seed;
        int reverse = Integer.reverse(local);
        int acc = 952843374;
        int mix = reverse ^ 0x38CB3C6E;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Counted by the 64-character cap; i advances at the end of the body.
        for (int i = 0; i < L;) {
            // Fresh three-slot scratch array per character, filled from local, acc and the
            // character.
            int [] tmp = new int[3];
            char c = s.charAt(i);
            int base = seed;
            int t = local + ((acc ^ base) - ((acc | local) ^ acc & 0x25f));
            int u = mix - (acc - base ^ (Integer.lowestOneBit(mix) ^ acc));
            mix = u - (((t | t) ^ t & 0x304) - Integer.rotateRight(u, t & 0x1f));
            int w = t + (acc ^ t ^ t * mix);
            local = w ^ (seed ^ w);
            tmp[0] = (acc | local) ^ acc & 0x155;
            tmp[1] = (local + c) * 131;
            tmp[2] = local - c;
            for (int n = 0; n < 3; n++) {
                mix = (tmp[n] | local) ^ local & 0x2a7;
            }
            int k = 2;
            // Two passes, k = 2 then 1; acc - mix <= k uses wrapping subtraction.
            do {
                if (acc - mix <= k) {
                    acc -= Integer.rotateLeft(acc, c & 0x1f) + Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    mix += mix - k;
                }
            } while (--k > 0);
            sb = sb.append(c);
            // Tests only bit 1, so a cut follows about every second character.
            if (((Integer.rotateLeft(acc, 27) + mix ^ local) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Hashes up to 16x16 cells of the matrix, each row read backwards. */
    public long hashMatrixAlt(int[][] mat) {
        int local = seed;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 952843750;
        int mix = reverseBytes ^ 0x38CB3DE6;
        // Caps at 16 rows; a null matrix or null rows add nothing to the state.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int cnum = 0; cnum < cols; cnum++) {
                    // Reads each row backwards from its capped end, like hashMatrix.
                    int val = mat[r][cols - 1 - cnum];
                    int t = mix ^ local * mix;
                    local ^= (t + t) * 923 - (acc ^ acc);
                    acc += (seed + acc) * 77 ^ t + local;
                    int zz = 0;
                    // while (zz++ < 3) runs three times, with zz 1 to 3 inside.
                    while (zz++ < 3) {
                        int base = seed;
                        if ((t + base) * 657 >= acc) {
                            t -= t << (base & 0x1f);
                        } else {
                            acc = local - base;
                        }
                    }
                    mix = t + (acc - val);
                }
            }
        }
        // Same packing as hashMatrix: mixed value in the high word, unsigned acc in the low word.
        return (long) (Integer.rotateLeft(acc, 31) + mix ^ local) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns the last index (up to 32) whose hash equals {@code target}, or -1. */
    public int findIndex(int[] arr, int target) {
        // target both keys the starting state and is the value each step's hash is compared with.
        int cand = seed ^ target;
        int reverseBytes = Integer.reverseBytes(cand);
        int acc = 952843171;
        int mix = reverseBytes ^ 0x38CB3BA3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        int ii = 0;
        while (ii < len) {
            int v = arr[ii];
            int t = mix + Integer.rotateLeft(mix, cand & 0x1f);
            int sq = cand * cand;
            int u = t ^ sq;
            mix = u - ((Integer.lowestOneBit(u) ^ cand) + (acc >> (u & 0x1f)));
            acc -= ((acc | cand) ^ acc & 0x335) - sq;
            cand += Integer.rotateLeft(cand, seed & 0x1f);
            // Each of the four passes resets cand from the current element and acc while mix keeps
            // subtracting twice that value.
            for (int i = 0; i < 4; i++) {
                cand = Integer.reverse(v) ^ acc;
                mix -= cand + cand;
            }
            // Every index up to 32 is checked and a later match overwrites found, so matches at 3
            // and 9 return 9; no match, or a null or empty array, returns -1.
            if ((Integer.rotateLeft(acc, 19) + mix ^ cand) == target) {
                found = ii;
            }
            ii++;
        }
        return found;
    }

    /** Produces up to 32 hash values and insertion-sorts them. */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int local = seed;
        int reverse = Integer.reverse(local);
        int acc = 952843248;
        int mix = reverse ^ 0x38cb3bf0;
        if (arr == null) arr = new int[0];
        int mx = Math.min(arr.length, 32);
        int[] r = new int[mx];
        for (int i = 0; i < mx; i++) {
            int v = arr[i];
            local = local ^ (mix + acc) * 23 ^ acc * v;
            int t = acc ^ mix - v;
            // & binds tighter than ^, so the test is (seed | mix) ^ (mix & 0x397) > mix.
            if (((seed | mix) ^ mix & 0x397) > mix) {
                Integer.rotateLeft(local, v & 0x1f);
                Integer.rotateRight(t, local & 0x1f);
            } else {
                local += (local + local) * 931;
            }
            acc = t - (Integer.reverse(v) ^ local);
            int base = seed;
            mix = base ^ local ^ acc * base;
            // mix << 1 equals mix only when mix is 0, so the else branch runs only then.
            if (mix << 1 != mix) {
                mix += (mix >>> (mix & 0x1f)) + (v ^ mix);
            } else {
                local -= local + 1;
            }
            r[i] = Integer.rotateLeft(acc, 8) ^ local ^ mix;
        }

        // Same strict insertion sort as sortInts, on hash values; equal values keep their order.
        for (int idx = 1; idx < mx; idx++) {
            int t = r[idx];
            int j = idx - 1;
            while (j >= 0) {
                boolean swapCondition = descending ? (r[j] < t) : (r[j] > t);
                if (!swapCondition) break;
                r[j+1] = r[j];
                j--;
            }
            r[j+1] = t;
        }
        return r;
    }

    /**
     * Mixes one int with seed in constant time. The test bits << n == bits, with n from acc, holds
     * only when bits is 0 or n is 0, so in most cases the else branch adjusts mix.
     */
    public int mixIntC(int v) {
        int x = seed ^ v;
        int bits = Integer.reverse(x) ^ 0x38cb3c20;
        int base = 952843296 + ((Integer.lowestOneBit(x) ^ x) - (952843296 - x));
        int local = seed;
        int acc = x + base * local + (local ^ base);
        Integer.rotateRight(base, base & 0x1f);
        for (int k = 0; k < 2; k++) {
            int cur = seed;
            acc += bits * cur + (cur + base);
        }
        int mix = base - (Integer.rotateLeft(acc, bits & 0x1f) + (Integer.highestOneBit(v) ^ bits));
        if (bits << (acc & 0x1f) == bits) {
            acc = (mix << (acc + (seed * bits - (acc >>> (v & 0x1f))) & 0x1f)) - (v ^ bits);
        } else {
            mix += (bits ^ acc) + (bits ^ mix);
        }
        int fin = acc - (mix * mix - (mix - seed));
        return Integer.rotateLeft(mix, 11) ^ fin ^ bits;
    }

    /** Hashes up to 32 values, read backwards, into one 64-bit value. */
    public long hashLongsReversed(long[] values) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int acc = 952843263;
        int mix = bitCount ^ 0x38cb3bff;
        // At most 32 values, read from index cnt - 1 down to 0.
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < cnt; i++) {
            long value = values[cnt - 1 - i];
            // Folds the two halves together: 0x0000000100000002 becomes 0x0000000100000003, and
            // the int cast keeps 3.
            int folded = (int) (value ^ value >>> 32);
            // Four passes rotate mix right by seed's low five bits and scale acc by 599 through
            // acc + 2 * 299 * acc.
            for (int k = 0; k < 4; k++) {
                mix = Integer.rotateRight(mix, seed & 0x1f);
                acc += (acc + acc) * 299;
            }
            local = ((mix | local) ^ mix & 0x40) + (local - acc);
            mix ^= Integer.rotateRight(acc, seed & 0x1f) ^ acc >> (folded & 0x1f);
            acc += Integer.reverseBytes(mix) ^ acc ^ mix - seed;
            for (int k = 0; k < 3; k++) {
                acc += mix + local ^ ((local | local) ^ local & 0x1e2);
                local += local - local;
            }
        }
        // Packs the mixed value into the high word and acc, masked unsigned, into the low word.
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ local) << 32 ^ acc & 0xffffffffL;
    }

    /** Scales up to 32 values by hash-derived factors. */
    public double[] scaleDoublesB(double[] values) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int acc = 952843109;
        int mix = bitCount ^ 0x38cb3b65;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            local -= (local + low) * 365 - ((acc | local) ^ acc & 0x13f);
            // sel is 0 to 3; value 0 leaves local and mix unchanged here.
            int sel = (acc + local) * 965 & 3;
            int k = 2;
            switch (sel) {
                case 0: break;
                case 1: local = (local + mix) * 559 + (acc ^ local); break;
                case 2: mix ^= acc - local ^ (Integer.reverseBytes(local) ^ local); break;
                case 3: mix -= (Integer.highestOneBit(acc) ^ acc) - (acc ^ Integer.reverseBytes(low)); break;
                default: mix = (mix + acc) * 3;
            }
            int t = seed ^ local;
            // Runs with k = 2 then 1, so u is shifted left by 2 and then by 1 before the xor.
            do {
                int u = local - Integer.rotateRight(t, low & 0x1f);
                local = u ^ u << (k & 0x1f);
            } while (--k > 0);
            acc = seed + t - (mix - t);
            // Positive factor of at most 128 divided by |mix| + 1, as in scaleDoubles.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) ^ local ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Scales up to 32 values by hash-derived factors. */
    public double[] scaleDoublesC(double[] values) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int acc = 952843203;
        int mix = bitCount ^ 0x38cb3bc3;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            // Two passes folding the value's low word into mix and subtracting a rotation of acc
            // from local.
            for (int k = 0; k < 2; k++) {
                mix += (mix | low) ^ mix & 0x2ae;
                local -= Integer.rotateRight(acc, mix & 0x1f);
            }
            int t = Integer.reverseBytes(acc) ^ local;
            Integer.rotateLeft(t, local & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc += (acc ^ acc) + Integer.rotateRight(acc, t & 0x1f);
            }
            int u = local ^ (t >> (t & 0x1f) ^ acc - local);
            acc ^= t - acc;
            local = u ^ (acc + t) * 841 - (acc - seed);
            mix = t ^ (low ^ acc);
            // Same positive scaling factor; here + binds before the xor inside the mask.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) + mix ^ local) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Scales up to 32 values by hash-derived factors. */
    public double[] scaleDoublesD(double[] values) {
        int local = seed;
        int reverse = Integer.reverse(local);
        int acc = 952842941;
        int mix = reverse ^ 0x38cb3abd;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            Double.doubleToLongBits(values[i]);
            mix += local + mix;
            acc -= local << (acc & 0x1f);
            int t = local ^ ((acc | local) ^ acc & 0x60);
            local = t + (t >>> (acc & 0x1f));
            for (int k = 0; k < 2; k++) {
                if (((acc | acc) ^ acc & 0x287) == acc) {
                    acc -= Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    acc ^= Integer.reverse(mix) ^ mix;
                }
            }
            // Scales each value by a positive factor of at most 128 over |mix| + 1, like the other
            // scale methods.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 10) ^ local ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Splits the first 64 characters, read backwards, into chunks at hash-derived boundaries. */
    public String[] chunkStringReversedAlt(String s) {
        // Seed-driven start, as in the other chunk methods.
        int local = seed;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 952843088;
        int mix = reverseBytes ^ 0x38cb3b50;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // Reads the 64-character prefix last to first.
            char c = s.charAt(lim - 1 - i);
            int shift = c & 0x1f;
            // The shift distance comes from the character's low five bits, so a space (32) shifts
            // by 0 and xors mix with itself, making it 0.
            mix ^= mix << shift;
            int k = 2;
            // Two passes with k = 1 then 0 inside; Integer.lowestOneBit(k) is 1 then 0.
            while (k-- > 0) {
                if ((Integer.lowestOneBit(k) ^ local) > mix) {
                    mix += acc * mix;
                } else {
                    local ^= local ^ mix ^ Integer.rotateRight(mix, seed & 0x1f);
                }
            }
            Integer.rotateRight(mix, mix & 0x1f);
            int t = (local >>> shift) - (local ^ seed);
            acc = ((mix | c) ^ mix & 0x264) + Integer.rotateLeft(t, t & 0x1f);
            local = t - (Integer.reverseBytes(acc) ^ t);
            buf.append(c);
            // & 6 == 0 requires bits 1 and 2 both clear, a one-in-four bit pattern.
            if (((Integer.rotateLeft(acc, 29) + mix ^ local) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Chunks joined in order give the reversed capped prefix; empty input gives a zero-length
        // array.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Hashes up to 32 values into one 64-bit value. */
    public long hashLongs(long[] values) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int acc = 952842896;
        int mix = bitCount ^ 0x38cb3a90;
        // At most 32 values, read in order; a null array returns the starting state packed.
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < cnt; i++) {
            long value = values[i];
            // Folds high and low halves into one int, as in hashLongsReversed.
            int folded = (int) (value ^ value >>> 32);
            Integer.reverse(mix);
            Integer.rotateRight(mix, mix & 0x1f);
            // Four passes updating local from seed's lowest set bit and seed.
            for (int k = 0; k < 4; k++) {
                local = (Integer.lowestOneBit(seed) ^ local) - (local + seed);
            }
            int k = 2;
            do {
                // Two passes, k = 2 then 1; the comparison decides whether mix is rebuilt from
                // local and acc or local is reduced by acc * k.
                if (Integer.rotateRight(acc, mix & 0x1f) <= local) {
                    mix = local * acc + (acc - seed);
                } else {
                    local -= acc * k;
                }
            } while (--k > 0);
            int t = local - (acc - folded);
            local = t - (Integer.bitCount(folded) ^ mix ^ t - seed);
            acc ^= acc * local;
        }
        // Same two-word packing: the mixed value in the high word and acc, masked unsigned, in the
        // low word.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ local) << 32 ^ acc & 0xffffffffL;
    }

}
