package app.hash74;

import hashing.HashMixer8;

/**
 * Hashing helpers that share one int salt, seed. Each method builds its own local mixing state
 * from seed and fixed start values and keeps nothing between calls, so two calls with the same
 * seed and input give the same result. The methods only read seed. Integer arithmetic wraps
 * silently on overflow throughout.
 */
public final class Hasher2 {

    /**
     * Public and not final, so a caller can change it between calls, and later results then change
     * too. The methods read it at their start and often again inside their loops through a local
     * copy named current.
     */
    public int seed = 405511;
    public final long baseKey;

    public Hasher2() {
        baseKey = 570122615L;
    }

    /**
     * Возвращает гистограмму из 7 корзин, заполненную по символам строки (не более 64).
     */
    public int[] bucketHistogram(String s) {
        // state starts at seed. h starts from a fixed constant, and m starts from the
        // byte-reversed seed XORed with a constant, so the seed enters the mix before any
        // character is read.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 570122736;
        int m = reversed ^ 0x21fb61f0;
        if (s == null) s = "";
        // A null string was replaced by the empty string above, so len is 0 and the result is
        // seven zero buckets. Characters past index 63 are not read.
        int len = Math.min(s.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                // h becomes seed times state, wrapping on overflow. state changes at the end of
                // each outer pass, so h differs from one character to the next.
                h = seed * state;
            }
            int mix = state ^ seed;
            m += h ^ m;
            // Two rounds run, with r = 1 and then r = 0. The test uses signed wrapping arithmetic,
            // so which branch runs can flip when (m + h) * 577 overflows.
            for (int r = 1; r >= 0; r--) {
                if ((m + h) * 577 >= mix) {
                    int bits = Integer.bitCount(m) ^ m;
                    mix = mix & 0xa6 ^ (seed | mix) ^ bits;
                } else {
                    mix ^= m * r;
                }
            }
            state = mix + (seed ^ h ^ h * m);
            // Masking with 0x7fffffff clears the sign bit, so % 7 gives a bucket from 0 to 6 and
            // never a negative index. The weight (m & 3) + 1 adds 1 to 4. For example, a masked
            // value of 20 picks bucket 6, and an m ending in binary 10 adds 3. The buckets
            // together hold between len and 4 * len.
            hist[((Integer.rotateLeft(h, 7) ^ state ^ m) & 0x7fffffff) % 7] += (m & 3) + 1;
        }
        return hist;
    }

    /**
     * Возвращает новую Map, где к каждому ключу добавлены префикс и хэш‑суффикс (значения те же).
     */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 570123470;
        int m = bits ^ 0x21fb64ce;
        // LinkedHashMap keeps the input's iteration order in the result. A null input gives a new
        // empty map, not null.
        java.util.Map<String, String> res = new java.util.LinkedHashMap<>();
        if (in == null) return res;
        // A null prefix is treated as the empty string, so the output keys then start directly
        // with the original key text.
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and its hashCode feeds the mix
            // through t. A null value likewise becomes "null" in the output.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int current = seed;
            // m, h and state carry over from one entry to the next. So the suffix for a key
            // depends on every entry before it, and the same key gets a different suffix at a
            // different position.
            int n = m + ((m | h) ^ m & 0x9e);
            int t = state - (h - h - (state ^ current)) ^ hash + h;
            // sel takes the low two bits, 0 to 3. When sel is 1, h is rotated right by n's low
            // five bits. When sel is 2 or 3, h loses a product that brings in the key hash through
            // t. When sel is 0, h keeps its value.
            int sel = (Integer.reverse(current) ^ n) & 3;
            if (sel != 0) {
                h -= sel != 1 ? t * h - (seed ^ n) : Integer.rotateRight(h, n & 0x1f);
            } else {
                Integer.reverse(h);
            }
            state = (n + seed) * 549;
            m = (h ^ h) - (Integer.reverse(state) ^ state);
            // The new key is prefix + key + lowercase hex with no separator and no zero padding,
            // so the suffix is 1 to 8 digits. If two entries produce the same full string, put
            // keeps only the later value.
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 25) - m ^ state), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Хэширует матрицу int[][] (не более 16×16); возвращает long.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 570123409;
        int m = reversed ^ 0x21fb6491;
        // A null matrix gives zero rows. At most 16 rows are read, and at most 16 columns of each
        // row.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // A null row is skipped without touching h, m or state, so it leaves no trace in the
            // result.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read from the last one in range back to the first. With cols = 3, j
                // = 0, 1, 2 reads indexes 2, 1, 0.
                int v = mat[i][cols - 1 - j];
                for (int r = 0; r < 3; r++) {
                    // Three rounds. Each XORs h with either m + v or m rotated by its own low five
                    // bits, chosen by a signed comparison that wraps.
                    h ^= (Integer.highestOneBit(h) ^ state) < h ? m + v : Integer.rotateLeft(m, m & 0x1f);
                }
                int t = m + (Integer.lowestOneBit(h) ^ h);
                int current = seed;
                int u = t - (v ^ h ^ (state ^ current));
                int w = state ^ h;
                int z = u + (u ^ h ^ w);
                // Rotations use only the low five bits of their distance, so & 0x1f keeps the same
                // meaning; Java's int shifts likewise use only the low five bits of their count.
                int rot = Integer.rotateRight(z, current & 0x1f);
                int twice = h + h;
                m = z - (rot - twice * 347);
                // sel is the two bits of m found at the position given by m's own low five bits.
                // Its values 0 to 3 pick which of state, m or h is updated.
                int sel = m >>> (m & 0x1f) & 3;
                if (sel == 0) {
                    state -= w;
                } else if (sel == 1) {
                    m += twice;
                } else if (sel == 2) {
                    m = ((m | state) ^ m & 0x35e) - (m << (seed & 0x1f));
                } else if (sel == 3) {
                    h ^= (seed + h) * 227 ^ state * m;
                } else {
                    h = m * m;
                }
            }
        }
        // Two 32-bit words are packed into one long. << binds tighter than ^, and & tighter than
        // ^, so the result is (high << 32) ^ (h & 0xffffffffL). Masking h zero-extends it: h = -1
        // adds 0xffffffff to the low half only, instead of filling all 64 bits with ones.
        return (long) (Integer.rotateLeft(h, 18) ^ state ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Возвращает последовательность из n (не более 64) длинных хэшей.
     */
    public java.util.List<Long> longSequence(int n) {
        // m starts from seed ^ n, so the requested count also salts every value in the sequence.
        int m = seed ^ n;
        Integer.reverseBytes(m);
        java.util.List<Long> out = new java.util.ArrayList<>();
        // n is clamped to 0..64: a negative n gives an empty list, and 100 gives 64 entries.
        int iter = Math.min(64, Math.max(0, n));
        int h = 570122705;
        for (int i = 0; i < iter; i++) {
            int x = Integer.rotateRight(h, h & 0x1f) - (seed + m) * 187;
            int zero = m - m;
            int y = zero ^ Integer.rotateRight(x, zero & 0x1f) - (m + zero);
            // & binds tighter than ^, so the test is ((x | i) ^ (x & 4)) == x. The loop index i
            // takes part only here and in t.
            if (((x | i) ^ x & 4) == x) {
                y += x ^ m;
                x = Integer.rotateRight(x, m & 0x1f);
            } else {
                m += (Integer.reverseBytes(y) ^ m) - (y ^ y);
            }
            h = y ^ (m ^ x);
            int t = m + i + x * i;
            // The packing matches hashMatrix: the high half is (rotl(h, 21) + t) ^ m, with the
            // addition done first, and the low half is h zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 21) + t ^ m) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Возвращает строку‑отпечаток из печатных символов той же длины (не более 64).
     */
    public String scrambleString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 570123297;
        int m = reversed ^ 0x21fb6421;
        if (s == null) s = "";
        // Output length equals min(s.length(), 64), one character for each position read. A null
        // string gives "".
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = state + Integer.rotateLeft(m, m & 0x1f);
            // + binds tighter than ^, so the middle term is ((h | t) ^ (h & 0xc)) + (h + m) * 497,
            // and that sum is XORed with h on the left and with t ^ m on the right.
            h = h ^ ((h | t) ^ h & 0xc) + (h + m) * 497 ^ (t ^ m);
            state = t - (m >>> (h & 0x1f) ^ ((t | t) ^ t & 0x132));
            // Three rounds with r = 2, 1, 0. In the else branch, r scales the h term, so the last
            // round adds none of it.
            for (int r = 2; r >= 0; r--) {
                if (h + state < m) h -= (m + m) * 503;
                else m ^= (m >>> (seed & 0x1f)) + h * r;
            }
            m -= state + m ^ m * h;
            // & 0x3f gives 0..63, and + 32 maps that to the character codes 32..95, from space to
            // underscore, so every output character is printable ASCII. For example, 33 becomes
            // 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 23) ^ state ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Возвращает копию map с ключами, дополненными меткой и хэш‑суффиксом (те же значения).
     */
    public java.util.Map<String, String> rekeyMap(java.util.Map<String, String> m, String lab) {
        int state = seed;
        Integer.bitCount(state);
        // LinkedHashMap keeps input order. A null map returns an empty map, and a null label
        // becomes "".
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (m == null) return out;
        if (lab == null) lab = "";
        for (java.util.Map.Entry<String, String> en : m.entrySet()) {
            String kk = String.valueOf(en.getKey());
            int h3 = kk.hashCode();
            int current = seed;
            // x0 mixes the key's String hashCode with state, which carries over from earlier
            // entries. So equal keys at different positions get different suffixes.
            int x0 = (h3 + state) * 801;
            // z restarts for each entry as state minus seed.
            int z = state - current;
            for (int i = 0; i < 4; i++) {
                // Four rounds with i = 0..3. highestOneBit(i) is 0, 1, 2, 2 for these i, so the
                // test checks whether z XOR that small value equals 8.
                if ((Integer.highestOneBit(i) ^ z) == 8) {
                    z += (Integer.highestOneBit(seed) ^ z) + (z + x0);
                } else {
                    // Rearranged, this sets state = i + (highestOneBit(state) ^ z), because state
                    // - (state - i - X) equals i + X even under wrapping.
                    state -= state - i - (Integer.highestOneBit(state) ^ z);
                }
            }
            // The suffix is the unpadded lowercase hex of (rotl(z, 21) - x0) ^ state. A later
            // entry whose final key matches an earlier one replaces its value.
            String finalKey = lab + kk + Integer.toHexString(Integer.rotateLeft(z, 21) - x0 ^ state);
            out.put(finalKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Возвращает массив хэшей для переданных int (не более 32).
     */
    public int[] hashInts(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 570123563;
        int m = bits ^ 0x21fb652b;
        // A null array gives an empty result. The result has one slot for each of the first 32
        // inputs at most.
        int rc = in == null ? 0 : Math.min(in.length, 32);
        int[] o = new int[rc];
        for (int i = 0; i < rc; i++) {
            int x = in[i];
            for (int j = 0; j < 1; j++) {
                // One round. & binds before ^, so the test is (seed | h) ^ (h & 0x1ed) < 6 in
                // signed order.
                if (((seed | h) ^ h & 0x1ed) < 6) h += ((h | state) ^ h & 0x153) - (m + m);
                else state = m + m;
            }
            int t = state - (m ^ h);
            // * binds before ^, so h loses (t * h) ^ ((h + h) * 477). h, state and m all carry
            // forward to the next slot.
            h -= t * h ^ (h + h) * 477;
            state = t * h;
            // + binds before ^, so the slot is (rotl(h, 6) + m) ^ state.
            o[i] = Integer.rotateLeft(h, 6) + m ^ state;
        }
        return o;
    }

    /**
     * Возвращает Map, где к каждому ключу добавлены префикс и хэш‑суффикс (значения те же).
     */
    public java.util.Map<String, String> tagMapKeys(java.util.Map<String, String> m, String prefix) {
        int bits = Integer.bitCount(seed);
        int h = 570123195;
        int f = bits ^ 0x21fb63bb;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int x = k.hashCode();
            f -= (f + h) * 737 ^ Integer.rotateLeft(h, seed & 0x1f);
            int shifted;
            int r = 2;
            // The body runs twice, because r goes 2, then 1, then the check sees 0. shifted uses
            // >>, which copies the sign bit, so a negative h stays negative after the shift.
            do {
                Integer.rotateLeft(h, x & 0x1f);
                shifted = h >> (f & 0x1f);
            } while (--r > 0);
            int y = shifted - (f + f);
            // The new h folds in f, y and the byte-reversed seed, and carries over to the next
            // entry.
            h = h ^ (h + f) * 551 ^ ((f | y) ^ f & 0x35b) - (Integer.reverseBytes(seed) ^ f) ^ y + f;
            // The suffix is lowercase unpadded hex appended directly after prefix + key.
            String outK = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 31) - f ^ y);
            out.put(outK, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Хэширует вложенный массив int[][] (не более 16×16); возвращает long.
     */
    public long hashNested(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 570123124;
        int u = reversed ^ 0x21fb6374;
        // At most 16 rows are read. A null matrix gives qm = 0, and the result then depends only
        // on seed.
        int qm = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < qm; i++) {
            int[] row = mat[i];
            // A null row is skipped and leaves h, u and state unchanged.
            if (row == null) continue;
            int ry = Math.min(row.length, 16);
            for (int j = 0; j < ry; j++) {
                // Each row is read from its last column in range back to the first.
                int v = mat[i][ry - 1 - j];
                int current = seed;
                // + binds before &, so sel is (u + current) & 3, which is 0..3. The else branch
                // handles both 2 and 3, and only that branch adds v directly into h.
                int sel = u + current & 3;
                if (sel == 0) {
                    u ^= u - state;
                } else if (sel == 1) {
                    // >>= is an arithmetic shift by 0..31, so a negative u stays negative.
                    u >>= h & 0x1f;
                } else {
                    h += u + v - (u >>> (u & 0x1f));
                }
                state += current * u;
                // The element's own low five bits set the rotation distance for both z and w.
                int rot = v & 0x1f;
                int z = Integer.rotateLeft(h, rot) + (u & 0x23 ^ (u | h));
                int w = z + (Integer.rotateRight(state, rot) - (h + z) * 579);
                u = Integer.reverse(state) ^ w ^ w * w;
                h ^= (v | state) ^ state & 0x8f ^ ((state | h) ^ state & 0x1b4);
            }
        }
        // The high word is (rotl(h, 24) - u) ^ state. The low word is h, masked so it does not
        // spread its sign into the high word.
        return (long) (Integer.rotateLeft(h, 24) - u ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Раскладывает элементы (с конца, не более 32) по 12 корзинам; возвращает Map корзина → значения.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByBucket(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 570122790;
        int x = bits ^ 0x21fb6226;
        int mx = a == null ? 0 : Math.min(a.length, 32);
        // TreeMap returns buckets in ascending key order. Only buckets that receive at least one
        // value appear, and a null or empty array gives an empty map.
        java.util.Map<Integer, java.util.List<Integer>> mmap = new java.util.TreeMap<>();
        for (int i = 0; i < mx; i++) {
            // Elements are read from the end of the first mx entries: for {10, 20, 30} the order
            // is 30, 20, 10.
            int idx = a[mx - 1 - i];
            // sel is 0..3. Only sel 1 changes state and brings the element in. sel 0 subtracts
            // zero from h, and sel 2 and 3 skip both branches.
            int sel = x >>> (h & 0x1f) & 3;
            if (sel == 0) {
                h -= state - state;
            } else if (sel == 1) {
                state += h + idx + (Integer.highestOneBit(x) ^ state);
            }
            int t = Integer.rotateRight(state, seed & 0x1f) + Integer.rotateRight(h, seed & 0x1f);
            x = t ^ t - state - (h ^ state);
            // Masking the sign bit keeps % 12 within 0..11. For example, a masked value of 29
            // gives bucket 5.
            int b = ((Integer.rotateLeft(h, 11) + x ^ state) & 0x7fffffff) % 12;
            java.util.List<Integer> L = mmap.get(b);
            if (L == null) {
                L = new java.util.ArrayList<>();
                mmap.put(b, L);
            }
            // The stored value is the element XORed with the current x, not the element itself.
            // Each list keeps processing order, which is the reverse of the input order.
            L.add(Integer.valueOf(idx ^ x));
        }
        return mmap;
    }

    /**
     * Разбивает строку (не более 64 символов) на куски по хэш‑правилу.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 570123289;
        int p = reversed ^ 0x21fb6419;
        if (s == null) s = "";
        // Only the first 64 characters are split. The rest are dropped from the result.
        int len = Math.min(s.length(), 64);
        java.util.List<String> res = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int g = h + Integer.rotateRight(state, h & 0x1f);
            for (int k2 = 0; k2 < 3; k2++) {
                // Three rounds. The test compares p * p, which wraps and can be negative, with g.
                if (p * p > g) p ^= state + p;
                else g += (seed | p) ^ p & 0x20a;
            }
            for (int t2 = 0; t2 < 4; t2++) {
                state += p + state ^ (state ^ p);
                // Four rounds. g - g + seed * g equals seed * g, so each round multiplies g by
                // seed, wrapping.
                g = g - g + seed * g;
            }
            int current = seed;
            h = g - ((state | current) ^ state & 0x240) - (Integer.reverse(current) ^ state);
            buf.append(c);
            // The current character closes a piece when bit 1 of the mixed word is 0. Joining the
            // returned pieces in order gives back the first len characters.
            if (((Integer.rotateLeft(h, 4) ^ state ^ p) & 2) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // A non-empty tail is added last, so no piece is empty, and an empty or null input gives
        // an empty array.
        if (buf.length() > 0) res.add(buf.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Хэширует элементы (не более 32) и сортирует вставками: по убыванию, если descending, иначе по возрастанию.
     */
    public int[] insertionSortInts(int[] a, boolean descending) {
        int reversed = Integer.reverse(seed);
        int h = 570123552;
        int u = reversed ^ 0x21fb6520;
        // A null array gives length 0. At most 32 values are produced, one for each input
        // position.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] o = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int val = a[idx];
            int z = h ^ ((seed | h) ^ h & 0x200);
            // s starts at zero, because z - z is 0.
            int s = z - z;
            for (int q = 0; q < 3; q++) {
                // Three rounds with q = 0, 1, 2. Each either subtracts a multiple of u from s or
                // sets u from s shifted by z's low five bits.
                if (s - z != q) s -= (u + u) * 655;
                else u = s >> (z & 0x1f);
            }
            for (int r = 0; r < 4; r++) {
                int rot = s & 0x1f;
                int shifted = u >>> rot;
                int current = seed;
                // Four rounds. The rotation and shift amounts come from s and seed, and all terms
                // wrap.
                u = u + (shifted + (s >>> (current & 0x1f))) ^ current * s - Integer.rotateRight(z, rot);
            }
            int t = u ^ (u + s) * 235;
            u = t - (Integer.rotateRight(t, seed & 0x1f) ^ t - seed);
            int w = u + s;
            h = z - (w * 951 + w * 573);
            o[idx] = s ^ Integer.rotateLeft(h, 30) + u;
        }
        // Insertion sort over the hashed values. The strict comparisons leave equal values in
        // place, and descending flips < and >. For example, {5, 1, 3} ascending becomes {1, 5, 3}
        // after i = 1 and {1, 3, 5} after i = 2.
        for (int i = 1; i < n; i++) {
            int t = o[i];
            int j = i - 1;
            while (j >= 0 && ((descending ? o[j] < t : o[j] > t))) {
                o[j + 1] = o[j];
                j--;
            }
            o[j + 1] = t;
        }
        return o;
    }

    /**
     * Преобразует массив long (не более 32) и возвращает один long‑отпечаток.
     */
    public long hashLongs(long[] a) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x21fb6401;
        // A null array gives no rounds, so the result depends only on seed. At most 32 longs are
        // read.
        int rc = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < rc; i++) {
            long y = a[i];
            // Folds 64 bits into 32 by XORing the high half into the low half. For example, y =
            // 0x0000000100000002 gives x = 3.
            int x = (int) (y ^ y >>> 32);
            // A fresh two-slot array holds h rotated by state's low five bits and h - state. The
            // loop below folds both into h in that order.
            int[] bucks = new int[2];
            int rot = state & 0x1f;
            bucks[0] = Integer.rotateRight(h, rot);
            bucks[1] = h - state;
            for (int t = 0; t < bucks.length; t++) {
                h += bucks[t] ^ h;
            }
            int current = seed;
            int z = h - (h + state + ((h | current) ^ h & 0x3df));
            int scaled = state * 570123265;
            int w = z + (z ^ state ^ scaled) + (scaled + (current ^ 0x21fb6401));
            int wr = w & 0x1f;
            // The first branch runs only when rotating state right by w's low five bits equals w
            // exactly. Only that branch uses x, the folded input.
            if (Integer.rotateRight(state, wr) == w) {
                h = w + (w - w);
                state ^= x * state + (570123265 << rot);
            } else {
                h = w - ((570123265 << wr) - Integer.rotateLeft(state, 1));
            }
            // state is updated in every round, whichever branch ran.
            state -= 570123265 - state - (0x21fb6401 ^ state);
        }
        // The high half is (rotl(constant, 16) + h) ^ state. The low half is the constant masked
        // to 32 bits, so only the high half varies with the input and the seed.
        return (long) (Integer.rotateLeft(570123265, 16) + h ^ state) << 32 ^ 570123265 & 0xffffffffL;
    }

    /**
     * Возвращает long‑хэш от пары чисел (с НОД двух производных значений).
     */
    public long pairHash(int x, int y) {
        // m mixes both inputs with seed. Swapping x and y leaves m unchanged, but later steps use
        // x on its own, so the result is not symmetric.
        int m = x ^ y ^ seed;
        int ps = Integer.reverseBytes(m) ^ 0x21fb6359;
        int q;
        // The multiplier is odd, so multiplying by it is one-to-one modulo 2^32. The test
        // therefore holds only when x == 1.
        if (570123097 * x == 570123097) {
            q = 0x21fb6359 ^ 570123097 << (x & 0x1f) ^ (seed + ps) * 7 + (ps + m);
        } else {
            q = 570123097 + (seed + ps - m * m);
        }
        int r = m - (Integer.reverse(x) ^ q ^ ((q | ps) ^ q & 0x188));
        int w = q + Integer.rotateRight(ps, ps & 0x1f);
        // (ps & 0x2bf) ^ ps equals ps with the bits of 0x2bf cleared, because ps | ps is ps.
        int mask = ps & 0x2bf ^ (ps | ps);
        int acc = r + ((Integer.reverse(seed) ^ mask) + (Integer.bitCount(seed) ^ mask));
        // Three rounds. & binds before ^, so each round sets w to ((w ^ rotated mask) | acc) ^
        // (acc & 0xa7).
        for (int i = 0; i < 3; i++) {
            w = (w ^ Integer.rotateLeft(mask, mask & 0x1f) | acc) ^ acc & 0xa7;
        }
        int fin = acc ^ Integer.rotateLeft(mask, x & 0x1f);
        // Computed as long, so Math.abs of Integer.MIN_VALUE gives 2147483648 and not a negative
        // number. Adding the low byte of fin plus 1 makes hashPart at least 1.
        long hashPart = Math.abs((long) x) + (fin & 0xff) + 1L;
        long mm = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm: when mm reaches 0, hashPart holds the greatest common divisor. Both
        // values start at 1 or more, so there is no division by zero. For example, 12 and 18 go
        // (18, 12), (12, 6), (6, 0) and give 6.
        while (mm != 0) {
            long t = hashPart % mm;
            hashPart = mm;
            mm = t;
        }
        // The int expression fin ^ (rotl(w, 12) - mask) is sign-extended to long before the XOR,
        // so a negative value flips all 32 high bits of the divisor.
        return hashPart ^ (fin ^ Integer.rotateLeft(w, 12) - mask);
    }

    /**
     * Хэширует элементы (не более 32) и сортирует вставками: по убыванию, если descending, иначе по возрастанию.
     */
    public int[] insertionSortHashed(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 570123594;
        int pp = bits ^ 0x21fb654a;
        // A null array gives an empty result. At most 32 inputs are hashed.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] o = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int val = arr[idx];
            // Each element enters through z, and its low five bits also set the rotation distance
            // below.
            int z = h + ((seed + state) * 5 ^ h - val);
            int rot = val & 0x1f;
            // The branch is chosen by comparing z with itself rotated right by val's low five
            // bits, in signed order.
            if (Integer.rotateRight(z, rot) < z) {
                pp = (Integer.highestOneBit(state) ^ state) + ((val | z) ^ z & 0x12);
                state ^= state + pp;
            } else {
                pp -= z + z - (z >>> (state & 0x1f));
            }
            // Three rounds with j = 2, 1, 0. highestOneBit(j) is 2, 1, 0 here, so the test
            // compares state XOR that small value with pp.
            for (int j = 2; j >= 0; j--) {
                if ((Integer.highestOneBit(j) ^ state) > pp) {
                    state += (seed | state) ^ state & 0x2a5;
                } else {
                    pp ^= Integer.rotateRight(state, state & 0x1f) ^ ((pp | state) ^ pp & 0x19b);
                }
            }
            state += Integer.rotateLeft(z, rot) ^ ((pp | state) ^ pp & 0x37a);
            h = z - (pp >>> (state & 0x1f));
            o[idx] = Integer.rotateLeft(h, 3) ^ state ^ pp;
        }
        // Insertion sort, as in insertionSortInts: it is stable, and descending reverses the
        // comparison.
        for (int i = 1; i < n; i++) {
            int t = o[i];
            int j = i - 1;
            while (j >= 0 && ((descending ? o[j] < t : o[j] > t))) {
                o[j + 1] = o[j];
                j--;
            }
            o[j + 1] = t;
        }
        return o;
    }

    /**
     * Возвращает хэш‑комбинацию пары int.
     */
    public int mixPair(int x, int y) {
        int m = x ^ y ^ seed;
        int reversed = Integer.reverse(m);
        int h = 570123564;
        int p = reversed ^ 0x21fb652c;
        // Two rounds. Each subtracts the lowest set bit of p XOR m from h, then sets p to m - p.
        for (int i = 0; i < 2; i++) {
            h -= Integer.lowestOneBit(p) ^ m;
            p = m - p;
        }
        int z = p + (h - p + Integer.rotateRight(p, seed & 0x1f));
        int w = seed + h;
        // Four rounds with k = 3..0. The else branch adds (h + k) * 653 to z.
        for (int k = 3; k >= 0; k--) {
            // lowestOneBit(w) ^ w clears the lowest set bit of w. For example, w = 12 (binary
            // 1100) gives 8.
            if ((Integer.lowestOneBit(w) ^ w) <= h) {
                z = z * w + ((z | w) ^ z & 0x12b);
            } else {
                z += (h + k) * 653;
            }
        }
        // Precedence makes this w ^ (rotl(h ^ (z << (h & 31)), 29) + z). Only the low five bits of
        // h set the shift.
        return w ^ Integer.rotateLeft(h ^ z << (h & 0x1f), 29) + z;
    }

    /**
     * Возвращает Map, где к каждому ключу добавлены префикс и hex‑хэш (значения те же).
     */
    public java.util.Map<String, String> hashMapKeys(java.util.Map<String, String> mm, String p) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 570122696;
        int qq = reversed ^ 0x21fb61c8;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (mm == null) return out;
        if (p == null) p = "";
        // state, h and qq carry from entry to entry, so each suffix depends on the keys before it
        // in iteration order.
        for (java.util.Map.Entry<String, String> entry : mm.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hk = k.hashCode();
            for (int i = 3; i >= 0; i--) {
                // Four rounds with i = 3..0. The first choice equals qq with the bits of 0x22e
                // cleared. The second is state * qq, since state ^ state is 0.
                state += (Integer.highestOneBit(i) ^ h) > h ? (qq | qq) ^ qq & 0x22e : state * qq - (state ^ state);
            }
            // Under wrapping arithmetic this equals state + (reverse(hk) ^ state), because h - (h
            // - X) is X.
            int t = h - (h - state - (Integer.reverse(hk) ^ state));
            for (int j = 0; j < 4; j++) {
                // Four rounds with j = 0..3, where highestOneBit(j) is 0, 1, 2, 2. Each round
                // either grows t or folds state * t into qq.
                if ((Integer.highestOneBit(j) ^ qq) > state) {
                    t += Integer.rotateLeft(state, t & 0x1f);
                } else {
                    qq ^= state * t - (state - state);
                }
            }
            int shifted = qq << (seed & 0x1f);
            h = (shifted & 0x25c ^ (hk | shifted)) + (shifted - state);
            qq ^= (qq << (qq & 0x1f)) + (Integer.highestOneBit(qq) ^ h);
            // The output key is p + k + the lowercase unpadded hex of (rotl(h, 21) - qq) ^ state.
            // If two output keys match, the later value wins.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 21) - qq ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Разбивает перевёрнутую строку (не более 64 символов) на куски по хэш‑правилу.
     */
    public String[] splitRuns(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 570123301;
        int qq = reversed ^ 0x21fb6425;
        if (s == null) s = "";
        int rl = Math.min(s.length(), 64);
        java.util.List<String> rr = new java.util.ArrayList<>();
        StringBuilder bb = new StringBuilder();

        for (int idx = 0; idx < rl; idx++) {
            // Characters are read from the last one in range back to the first. For "abc", joining
            // the pieces gives "cba", the first rl characters reversed.
            char c = s.charAt(rl - 1 - idx);
            qq = qq ^ state * h ^ ((seed | h) ^ h & 0x22b);
            // Four rounds with t = 4..1. Each compares a rotated h with t in signed order.
            for (int t = 4; t > 0; t--) {
                if (Integer.rotateRight(h, seed & 0x1f) > t) qq -= Integer.rotateRight(state, h & 0x1f);
                else h -= qq * h;
            }
            Integer.rotateRight(qq, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                // The XOR chain works out to state = (seed | state) ^ (state & 0x3de), using the
                // old state on the right.
                state ^= state ^ state ^ ((seed | state) ^ state & 0x3de);
            }
            // The character's code enters here through state * c. In this method this is the only
            // step that uses it.
            state ^= Integer.rotateRight(qq, qq & 0x1f) + state * c;
            bb.append(c);
            // & 5 tests bits 0 and 2 together. A piece closes only when both are 0.
            if (((Integer.rotateLeft(h, 20) + qq ^ state) & 5) == 0) {
                rr.add(bb.toString());
                bb = new StringBuilder();
            }
        }
        // A non-empty tail becomes the last piece, so no piece is empty.
        if (bb.length() > 0) rr.add(bb.toString());
        return rr.toArray(new String[0]);
    }

    /**
     * Возвращает хэш одного int.
     */
    public int mixValue(int n) {
        int h = n ^ seed;
        int t = Integer.reverse(h) ^ 0x21fb6395;
        Integer.lowestOneBit(t);
        // Two rounds, each adding a term that depends only on seed. So t grows by twice that term,
        // whatever n is.
        for (int i = 0; i < 2; i++) t += -689269575 - (seed + 570123157) * 369;
        // w = t - t * h, wrapping. This is where n, through h, first meets the salted t.
        int w = t - t * h;
        int z = h + w;
        int rot = Integer.rotateRight(570123157 - z * 541, seed & 0x1f);
        // + and - bind before ^, so the result is h ^ ((rotl(rot, 21)) - (w - (rot + rot - z))).
        return h ^ Integer.rotateLeft(rot, 21) - (w - (rot + rot - z));
    }

    /**
     * Разбивает строку (не более 64 символов) на непустые куски по хэш‑правилу.
     */
    public java.util.List<String> splitWords(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 570122816;
        int qq = bits ^ 0x21fb6240;
        if (s == null) s = "";
        // Only the first 64 characters are split. A null input gives an empty list.
        int rl = Math.min(s.length(), 64);
        java.util.List<String> rr = new java.util.ArrayList<>();
        StringBuilder bb = new StringBuilder();
        for (int idx = 0; idx < rl; idx++) {
            // Characters are read front to back, so joining the returned pieces gives the first rl
            // characters in order.
            char c = s.charAt(idx);
            qq = (qq | state) ^ state & 0x390;
            for (int i = 0; i < 3; i++) {
                // Three rounds. The first branch sets state from h times the character code, the
                // second grows h from i, qq and state.
                if (((qq | h) ^ qq & 0x3d7) <= h) state = h * c;
                else h += h ^ i ^ (qq ^ state);
            }
            // & binds before ^, so the test is (state | h) ^ (state & 0x176) >= qq, in signed
            // order.
            if (((state | h) ^ state & 0x176) >= qq) {
                int t = h + (qq * state - qq * c);
                state ^= t ^ Integer.lowestOneBit(state) ^ ((t | qq) ^ t & 0x21f);
            } else qq = Integer.highestOneBit(seed) ^ h;
            int w = Integer.highestOneBit(c) ^ state;
            h = w & 0x94 ^ (w | state) ^ qq << (seed & 0x1f);
            state -= Integer.rotateLeft(state, c & 0x1f) - Integer.rotateLeft(state, h & 0x1f);
            bb.append(c);
            // & 3 tests the two low bits. A piece closes when both are 0.
            if (((Integer.rotateLeft(h, 11) + qq ^ state) & 3) == 0) {
                rr.add(bb.toString());
                bb = new StringBuilder();
            }
        }
        // The tail is added only when non-empty, so every list element has at least one character.
        if (bb.length() > 0) rr.add(bb.toString());
        return rr;
    }

    /**
     * Возвращает комбинированный хэш двух int.
     */
    public int combine(int x, int y) {
        // h mixes both inputs with seed. x is also used on its own below, so swapping x and y can
        // change the result.
        int h = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(h);
        int p = 570123144;
        int m = reversed ^ 0x21fb6388;
        for (int i = 0; i < 3; i++) {
            int current = seed;
            // Three rounds. The first branch adds (m - current) ^ (p >> (x & 31)) to p, and the
            // second lowers h.
            if (p * current > p) p += m - current ^ p >> (x & 0x1f);
            else h -= (m + p) * 129 + (h >> (m & 0x1f));
        }
        int w;
        // The comparison wraps, so whether m - p <= m holds depends on overflow as well as on the
        // sign of p.
        if (m - p <= m) {
            w = h - (h * x ^ ((seed | h) ^ h & 0x25c));
            // m - (m + m) leaves -m, and Integer.MIN_VALUE stays MIN_VALUE under wrapping.
            m -= m + m;
        } else {
            w = h - (p << (m & 0x1f));
        }
        // Under wrapping arithmetic this simplifies to z = w, since the m and p terms cancel.
        int z = m + (p + w - (p + m));
        int bits = Integer.bitCount(x) ^ p;
        int current = seed;
        int t = bits + w * current;
        int u = t - ((w | z) ^ w & 0x175 ^ ((t | z) ^ t & 0x298));
        // The rotation by 4 applies to the whole difference before z is subtracted, then w is
        // XORed in last.
        return Integer.rotateLeft(u - ((current ^ u) - Integer.rotateLeft(w, w & 0x1f)), 4) - z ^ w;
    }

    /**
     * Хэширует элементы (не более 32) и сортирует вставками: по убыванию, если descending, иначе по возрастанию.
     */
    public int[] insertionSortMixed(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 570123559;
        int m = bits ^ 0x21fb6527;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] outp = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // h grows by twice state at the start of each element, before z is computed.
            h += state + state;
            int z = m << (state & 0x1f) ^ (state + m) * 851;
            int w = z + (h - z);
            int t = state + (h ^ state);
            // t - w < 20 is a signed comparison that wraps, so a large positive difference can
            // overflow and count as less than 20.
            if (t - w < 20) {
                h -= t + v + (w ^ v);
                m = w ^ ((t | t) ^ t & 0x164);
            } else {
                m = w + (w ^ v ^ h + v);
            }
            state = t + (v * h ^ ((h | m) ^ h & 0x74));
            // + and - bind before ^, so the slot is (rotl(h, 13) - m) ^ state.
            outp[idx] = Integer.rotateLeft(h, 13) - m ^ state;
        }
        // Stable insertion sort of the hashed values. descending flips the comparison.
        for (int i = 1; i < n; i++) {
            int t = outp[i];
            int j = i - 1;
            while (j >= 0 && ((descending ? outp[j] < t : outp[j] > t))) {
                outp[j + 1] = outp[j];
                j--;
            }
            outp[j + 1] = t;
        }
        return outp;
    }

    /**
     * Разбивает перевёрнутую строку (не более 64 символов) на куски по хэш‑правилу.
     */
    public java.util.List<String> chunkStrings(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 570123338;
        int qq = reversed ^ 0x21fb644a;
        if (s == null) s = "";
        int sz = Math.min(s.length(), 64);
        java.util.List<String> rr = new java.util.ArrayList<>();
        StringBuilder bb = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            // Characters are read from the end of the first sz characters backward, so the pieces
            // come out in reverse text order.
            char c = s.charAt(sz - 1 - i);
            int t = Integer.reverseBytes(h) ^ h;
            int current = seed;
            h -= t ^ (state + current) * 225;
            // qq takes in the seed. The term in parentheses is qq XORed with its own
            // byte-reversal.
            qq ^= (qq ^ current) - (Integer.reverseBytes(qq) ^ qq);
            Integer.rotateLeft(h, qq & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds. Each rotates h right by state's low five bits, then subtracts qq
                // with the bits of 0x349 cleared.
                h = Integer.rotateRight(h, state & 0x1f) - ((qq | qq) ^ qq & 0x349);
            }
            state = state - (Integer.bitCount(h) ^ h) ^ seed * qq;
            bb.append(c);
            // A piece closes when the two low bits of the mixed word are both 0.
            if (((Integer.rotateLeft(h, 20) + qq ^ state) & 3) == 0) {
                rr.add(bb.toString());
                bb = new StringBuilder();
            }
        }
        if (bb.length() > 0) rr.add(bb.toString());
        return rr;
    }

    /**
     * Возвращает массив байтов (не более 32), где каждый байт получен смешиванием с ключом.
     */
    public byte[] xorBytes(byte[] src, int keyInt) {
        // pad starts from the key XOR seed, so the same key under different seeds gives different
        // bytes.
        int pad = keyInt ^ seed;
        Integer.bitCount(pad);
        // A null array gives an empty output. At most 32 bytes are processed, and the output
        // length matches.
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] outp = new byte[n];
        int m = 570123040;
        for (int idx = 0; idx < n; idx++) {
            // The byte is sign-extended, so 0xFF arrives as -1, not 255.
            int bval = src[idx];
            int d = pad - seed;
            int rot = m & 0x1f;
            int v1 = d - Integer.rotateRight(m, rot);
            int w = v1 ^ v1 * m;
            // Because addition wraps and can be undone, w + m == m holds only when w is 0.
            if (w + m == m) {
                pad += Integer.rotateRight(m, rot) ^ w - w;
                m -= (Integer.reverse(bval) ^ pad) - (seed + m) * 683;
            } else {
                w ^= seed * pad;
            }
            // Three rounds. Each takes w, with the bits of 0x23f cleared, away from pad, then
            // mixes in (t + w) * 401.
            for (int k2 = 0; k2 < 3; k2++) {
                int t = pad - ((w | w) ^ w & 0x23f);
                pad = t ^ (t + w) * 401;
            }
            m ^= bval * m;
            // The cast keeps only the low 8 bits of (rotl(m, 21) - w) ^ pad.
            outp[idx] = (byte) (Integer.rotateLeft(m, 21) - w ^ pad);
        }
        return outp;
    }

    /**
     * Возвращает хэш числа, предварительно перемешанного HashMixer8, с «солью» из seed.
     */
    public int mixWithSeed(int x) {
        // A new mixer object is made on every call, and its result t becomes the starting point
        // here, salted with seed.
        HashMixer8 lc = new HashMixer8();
        int t = lc.mixIntTwo(x);
        int h = seed ^ t;
        int m = Integer.bitCount(h) ^ 0x21fb62b2;
        // Three rounds. Each doubles m's XOR with the constant, then folds h's top bit and m into
        // h.
        for (int i = 0; i < 3; i++) {
            m += m ^ 0x21fb62b2;
            h ^= Integer.highestOneBit(h) ^ m;
        }
        int rot = m & 0x1f;
        int z = ((0x21fb62b2 | m) ^ 0x2a2) - (Integer.rotateRight(h, rot) + (m + h) * 361);
        // A single pass. t comes in again here through its highest set bit.
        for (int j = 0; j < 1; j++) {
            int w = z - (Integer.rotateLeft(z, rot) ^ (Integer.highestOneBit(t) ^ z));
            z = w - (Integer.highestOneBit(w) ^ h);
        }
        int u = z - Integer.rotateLeft(h, z & 0x1f);
        int current = seed;
        int q = m - ((current + m) * 159 ^ h + current);
        // + binds before ^, so the middle term is h + (((u | h) ^ (u & 0x129)) ^ (q + q)), which
        // is then XORed with rotl(u, 8) and q.
        return Integer.rotateLeft(u, 8) ^ h + ((u | h) ^ u & 0x129 ^ q + q) ^ q;
    }

    /**
     * Возвращает последний индекс (среди первых 32), на котором хэш совпал с key, или -1.
     */
    public int indexOfHash(int[] ar, int key) {
        // The key enters the state through h = seed ^ key, and again in the final comparison.
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int m = 570122816;
        int z = bits ^ 0x21fb6240;
        int n = ar == null ? 0 : Math.min(ar.length, 32);
        // res stays -1 when no position matches. A later match overwrites an earlier one, so the
        // last matching index among the first 32 is returned.
        int res = -1;
        for (int i = 0; i < n; i++) {
            int val = ar[i];
            int t = (z ^ Integer.rotateRight(m, z & 0x1f)) - (h + h);
            m -= (m >>> (t & 0x1f)) - ((t | val) ^ t & 0x54);
            z = t + (Integer.bitCount(m) ^ m);
            // Since subtraction wraps and can be undone, m - val == m holds only when val is 0.
            if (m - val == m) {
                z += (val | m) ^ m & 0x355;
                m -= Integer.bitCount(h) ^ h;
            } else {
                // h ^ seed ^ h cancels to seed, so this branch resets h to seed.
                h ^= seed ^ h;
            }
            // The match is tested on (rotl(m, 8) + z) ^ h after the element's mixing step, so the
            // element's own value affects whether it matches.
            if ((Integer.rotateLeft(m, 8) + z ^ h) == key) res = i;
        }
        return res;
    }

    /**
     * Раскладывает элементы (не более 32) по 9 корзинам; возвращает Map корзина → значения.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByModulo(int[] a) {
        int state = seed;
        Integer.reverseBytes(state);
        int mx = a == null ? 0 : Math.min(a.length, 32);
        // TreeMap keeps bucket keys in ascending order. Only buckets that are used appear, and a
        // null array gives an empty map.
        java.util.Map<Integer, java.util.List<Integer>> mm = new java.util.TreeMap<>();
        int h = 570122755;
        for (int i = 0; i < mx; i++) {
            int x = a[i];
            int z = h ^ (Integer.rotateRight(h, seed & 0x1f) ^ (h + state) * 13);
            int w = (z | z) ^ z & 0x27;
            // Both XOR terms clear bits of z with fixed masks before combining them. state carries
            // to later elements.
            state = state ^ ((z | state) ^ z & 0x39a) ^ ((w | z) ^ w & 0x75);
            int t = z + (Integer.reverseBytes(state) ^ state);
            // Four rounds with j = 3..0. The test is state with the bits of 0x110 cleared,
            // compared with j.
            for (int j = 3; j >= 0; j--) {
                if (((state | state) ^ state & 0x110) == j) w -= w + state;
                else state -= w * w - Integer.rotateRight(state, j & 0x1f);
            }
            // state ^ state is 0, so u equals t.
            int u = t + (state ^ state);
            h = u ^ ((u | x) ^ u & 0x198);
            // Masking the sign bit keeps % 9 within 0..8.
            int bucket = ((Integer.rotateLeft(h, 20) - w ^ state) & 0x7fffffff) % 9;
            java.util.List<Integer> bb = mm.get(bucket);
            if (bb == null) { bb = new java.util.ArrayList<>(); mm.put(bucket, bb); }
            // The stored value is x ^ w. The lists keep input order, since the array is read front
            // to back.
            bb.add(Integer.valueOf(x ^ w));
        }
        return mm;
    }

    /**
     * Возвращает массив байтов (не более 32) как результат хэш‑раунда над входом.
     */
    public byte[] hashBytes(byte[] b, int initVal) {
        // m starts from initVal XOR seed. It is then recomputed from u after each byte.
        int m = initVal ^ seed;
        int reversed = Integer.reverse(m);
        int u = 570122903;
        int y = reversed ^ 0x21fb6297;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            int idx = b[i];
            int t = y - ((seed | y) ^ y & 0x294);
            y = t + (Integer.rotateLeft(u, t & 0x1f) + Integer.rotateLeft(m, idx & 0x1f))
                    ^ Integer.rotateLeft(m, m & 0x1f);
            int z = (Integer.reverse(y) ^ m) - ((m | u) ^ u & 0x219);
            // Four rounds with j = 3..0. Each compares 2z with y in signed order.
            for (int j = 3; j >= 0; j--) {
                if (z + z >= y) {
                    int w = Integer.reverse(idx) ^ z;
                    u = u - seed ^ w;
                } else {
                    u = (u + j) * 875 + (z - seed);
                }
            }
            // + binds before &, and z + z is even, so sel is 0 or 2. sel 0 folds u into y, and sel
            // 2 goes to the last branch.
            int sel = z + z & 3;
            if (sel == 0) {
                y += u ^ y;
            } else if (sel != 1) {
                // This works out to u with the bits of 0xd5 cleared, since u | u is u and u ^ u is
                // 0.
                y = (u | u) ^ u & 0xd5 ^ (u ^ u);
            }
            m = u - seed;
            // Only the low 8 bits of (rotl(u, 17) - y) ^ m are kept.
            res[i] = (byte) (Integer.rotateLeft(u, 17) - y ^ m);
        }
        return res;
    }

    /**
     * Возвращает список из off (не более 64) длинных хэшей.
     */
    public java.util.List<Long> longStream(int off) {
        int z = seed ^ off;
        int bits = Integer.bitCount(z);
        int h = 570122699;
        int q = bits ^ 0x21fb61cb;
        java.util.List<Long> o = new java.util.ArrayList<>();
        // off is clamped to 0..64: negative values give an empty list.
        int resN = Math.min(64, Math.max(0, off));
        for (int i = 0; i < resN; i++) {
            // Both z, which is salted by off and seed, and the index i enter each step.
            int t = h - ((z + i) * 955 ^ h + h);
            int rot = i & 0x1f;
            h = t ^ Integer.rotateLeft(t, rot) - Integer.rotateRight(t, seed & 0x1f);
            q ^= h - h;
            int w;
            // A signed comparison that wraps picks how w is formed. z then drops by w on either
            // path.
            if ((z + h) * 709 > q) {
                h -= Integer.rotateRight(q, rot) + (z - h);
                w = (h | z) ^ h & 0x26e ^ seed * h;
            } else {
                w = z - i;
            }
            z -= w;
            // The high half is rotl(h, 30) ^ z ^ q. The low half is h, zero-extended.
            o.add(Long.valueOf((long) (Integer.rotateLeft(h, 30) ^ z ^ q) << 32 ^ h & 0xffffffffL));
        }
        return o;
    }

    /**
     * Возвращает свёрнутый хэш пары int.
     */
    public int foldPair(int x, int y) {
        int h = y ^ x ^ seed;
        // The rotate distance comes from h's bit count XORed with a constant, masked to 0..31.
        int t = h + Integer.rotateLeft(570123268, (Integer.bitCount(h) ^ 0x21fb6404) & 0x1f);
        // >>> binds before ^, so this is (t * t) ^ (constant >>> (seed & 31)), added to the
        // constant.
        int u = 570123268 + (t * t ^ 570123268 >>> (seed & 0x1f));
        int w = (u << (t & 0x1f)) - Integer.rotateRight(t, x & 0x1f);
        int z = w + (w - u);
        int sum = t + z;
        int mix = u ^ sum;
        // - binds before ^, so the result is (rotl(mix, 20) - z) ^ (sum - (z - mix)).
        return Integer.rotateLeft(mix, 20) - z ^ sum - (z - mix);
    }

    /**
     * Хэширует элементы (не более 32) и сортирует выбором: по убыванию, если descending, иначе по возрастанию.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int h = 0x21fb639d ^ Integer.reverseBytes(state);
        // A null array gives an empty result. At most 32 values are hashed.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] o = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int val = arr[idx];
            // state ^ state is 0, so z starts as h times the element.
            int z = h * val - (state ^ state);
            // Four rounds. Each lowers state by h rotated right by state's low five bits, then
            // mixes z with its bit count and h.
            for (int r = 0; r < 4; r++) {
                state -= Integer.rotateRight(h, state & 0x1f);
                z = z ^ Integer.bitCount(z) ^ ((h | state) ^ h & 0xe9);
            }
            int t = state + ((h << (val & 0x1f)) - ((val | h) ^ h & 0x17d));
            int w = t + Integer.rotateRight(h, t & 0x1f);
            state = w ^ ((w | z) ^ w & 0x1bf) - (h << (z & 0x1f));
            // Four rounds. state takes h only when h >>> (seed & 31) equals it. Otherwise state is
            // reset to the byte-reversed seed XOR z.
            for (int r = 0; r < 4; r++) {
                int current = seed;
                if (h >>> (current & 0x1f) == state) {
                    state += h;
                } else {
                    state = Integer.reverseBytes(current) ^ z;
                }
            }
            o[idx] = Integer.rotateLeft(z, 5) ^ state ^ h;
        }
        // Selection sort: each pass finds the smallest value, or the largest when descending, at
        // or after i and swaps it to i. It is not stable, but equal ints look the same. For
        // example, {3, 1, 2} ascending goes {1, 3, 2}, then {1, 2, 3}.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? o[j] > o[best] : o[j] < o[best]) {
                    best = j;
                }
            }
            int t = o[i];
            o[i] = o[best];
            o[best] = t;
        }
        return o;
    }

    /**
     * Разбивает строку (не более 64 символов) на куски по хэш‑правилу.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        // m is fixed for the whole call, set from seed's bit count.
        int m = 0x21fb6208 ^ Integer.bitCount(state);
        if (s == null) s = "";
        int l = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder bb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            // h restarts for each character from state and m - c. - binds before ^, so this is
            // state ^ (m - c).
            int h = state ^ m - c;
            // Each round computes h + h * c = h * (1 + c), so after three rounds h is the start
            // value times (1 + c) cubed, wrapping.
            for (int j = 0; j < 3; j++) h += h * c;
            int t = m >> (m & 0x1f);
            int rot = c & 0x1f;
            if (Integer.rotateLeft(t, rot) > m) {
                int w = h + ((t ^ t) - ((h | c) ^ h & 0x33e));
                t += w & 0xc8 ^ (w | c);
            } else {
                Integer.rotateRight(h, rot);
            }
            // state is rebuilt from seed and t each character. m ^ m adds 0.
            state = ((seed | t) ^ t & 0x50) + (m ^ m);
            bb.append(c);
            // A piece closes when bit 2 of the mixed word is 0. Joining the pieces gives back the
            // first l characters in order.
            if (((Integer.rotateLeft(t, 21) ^ state ^ m) & 4) == 0) {
                out.add(bb.toString());
                bb = new StringBuilder();
            }
        }
        if (bb.length() > 0) out.add(bb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Возвращает Map, где к каждому ключу добавлены префикс и хэш‑суффикс (значения те же).
     */
    public java.util.Map<String, String> saltMapKeys(java.util.Map<String, String> inp, String prefix) {
        int reversed = Integer.reverseBytes(seed);
        int h = 570122912;
        int z = reversed ^ 0x21fb62a0;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (inp == null) return out;
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String, String> je : inp.entrySet()) {
            String kk = String.valueOf(je.getKey());
            int hh = kk.hashCode();
            // Precedence gives (h | hh) ^ (h & 0x304) ^ (h * z). The key hash enters through hh.
            int w = (h | hh) ^ h & 0x304 ^ h * z;
            if ((z ^ h) <= w) {
                // (w ^ w) - (w - hh) is hh - w, which is XORed into h.
                h ^= (w ^ w) - (w - hh);
            } else {
                w <<= z & 0x1f;
            }
            // w ^ z ^ w cancels to z, so t starts equal to z.
            int t = w ^ z ^ w;
            // Since t equals z, t + z is even and sel is 0 or 2. sel 0 clears the bits of 0x3da
            // from t, and sel 2 updates h instead.
            int sel = t + z & 3;
            if (sel == 0) {
                t ^= (z | z) ^ z & 0x3da;
            } else if (sel == 1) {
                t ^= (Integer.reverseBytes(seed) ^ t) - Integer.rotateRight(z, seed & 0x1f);
            } else {
                h = h + t ^ h >> (seed & 0x1f);
            }
            h -= seed ^ z ^ (Integer.bitCount(t) ^ h);
            z ^= Integer.reverse(t) ^ t ^ (Integer.bitCount(t) ^ z);
            // The name is prefix + key + unpadded lowercase hex of (rotl(h, 26) + z) ^ t. A later
            // entry with the same name replaces an earlier one.
            String name = prefix + kk + Integer.toHexString(Integer.rotateLeft(h, 26) + z ^ t);
            out.put(name, String.valueOf(je.getValue()));
        }
        return out;
    }

    /**
     * Хэширует строку (не более 64 символов, с конца) и возвращает int.
     */
    public int hashString(String s, int init) {
        // z starts from init XOR seed. With the empty string no rounds run, and the result depends
        // only on init and seed.
        int z = init ^ seed;
        int reversed = Integer.reverseBytes(z);
        int h = 570122803;
        int m = reversed ^ 0x21fb6233;
        if (s == null) s = "";
        int sz = Math.min(s.length(), 64);
        for (int i = 0; i < sz; i++) {
            // Characters are read from the last one of the first sz back to the first.
            char c = s.charAt(sz - 1 - i);
            Integer.rotateLeft(z, seed & 0x1f);
            // Two rounds. Each adds (h + z) ^ (h * h) to h.
            for (int j = 0; j < 2; j++) h += h + z ^ h * h;
            int t = Integer.rotateRight(z, m & 0x1f) + (z + seed);
            int d = m - h;
            int w = t ^ d;
            h = (d ^ h) - m * w;
            // The character enters only through the rotation distance c & 31. h and w carry the
            // mix forward.
            z = Integer.rotateRight(h, c & 0x1f) + (w + h) * 605;
        }
        // The result is (rotl(h, 24) - m) ^ z.
        return Integer.rotateLeft(h, 24) - m ^ z;
    }

    /**
     * Преобразует массив int (не более 32) в массив хэшей.
     */
    public int[] transformInts(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int p = 570123549;
        int z = bits ^ 0x21fb651d;
        // A null array gives an empty result. One output slot is produced for each of the first 32
        // inputs.
        int tot = a == null ? 0 : Math.min(a.length, 32);
        int[] outArr = new int[tot];
        for (int i = 0; i < tot; i++) {
            int vv = a[i];
            int t = p + ((p ^ z) + (seed ^ p));
            int u = z + (state >>> (state & 0x1f));
            // The element enters through w, and p then becomes 2w - state, wrapping.
            int w = t + (vv + state);
            z = u * state - Integer.rotateLeft(state, u & 0x1f);
            p = w + (w - state);
            Integer.reverse(z);
            for (int j = 0; j < 4; j++) state ^= p + z;
            // The slot is rotl(p, 28) ^ state ^ z. p, z and state carry forward to the next
            // element.
            outArr[i] = Integer.rotateLeft(p, 28) ^ state ^ z;
        }
        return outArr;
    }

    /**
     * Возвращает серию из n (не более 64) длинных хэшей по убывающим индексам.
     */
    public java.util.List<Long> longRange(int n) {
        int z = seed ^ n;
        int reversed = Integer.reverseBytes(z);
        int h = 570123090;
        int q = reversed ^ 0x21fb6352;
        java.util.List<Long> out = new java.util.ArrayList<>();
        // n is clamped to 0..64.
        int l = Math.min(64, Math.max(0, n));
        for (int i = 0; i < l; i++) {
            // idx counts down from l - 1 to 0 and sets the shift amount for z and a term in h.
            int idx = l - 1 - i;
            int current = seed;
            h = h + (z * q ^ ((z | q) ^ z & 0x210)) + q * current;
            int t = z + ((q | current) ^ q & 0x249);
            z = t + ((t >>> (idx & 0x1f)) - (q - current));
            // Four rounds. Each updates h from the byte-reversed z and idx, then lowers q by (z +
            // h) * 513.
            for (int jj = 0; jj < 4; jj++) {
                h += (Integer.reverseBytes(z) ^ z) - (h + idx) * 945;
                q -= (z + h) * 513;
            }
            // The high half is rotl(h, 2) ^ z ^ q. The low half is h, zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 2) ^ z ^ q) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Хэширует элементы (не более 32) и сортирует выбором: по убыванию, если descending, иначе по возрастанию.
     */
    public int[] selectionSortHashed(int[] a, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 570122622;
        int mm = reversed ^ 0x21fb617e;
        int sz = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[sz];
        for (int i = 0; i < sz; i++) {
            int val = a[i];
            // k is rebuilt for each element from mm, seed, state and h.
            int k = mm - ((seed + state) * 431 - (h - mm));
            // Three rounds with j = 2..0. state changes only when the byte-reversed h XOR state
            // equals j. Otherwise k is reset to seed ^ h.
            for (int j = 2; j >= 0; j--) {
                if ((Integer.reverseBytes(h) ^ state) != j) {
                    k = seed ^ h;
                } else {
                    state ^= (k + state) * 563 ^ (Integer.bitCount(seed) ^ h);
                }
            }
            int current = seed;
            h += h >>> (current & 0x1f);
            // The element enters only here, as val * state.
            mm = ((current | h) ^ h & 0x3c7) + val * state;
            out[i] = Integer.rotateLeft(h, 2) - mm ^ state;
        }
        // Selection sort of the hashed values, as in selectionSortInts: ascending, or descending
        // when the flag is set.
        for (int x = 0; x < sz; x++) {
            int best = x;
            for (int t = x + 1; t < sz; t++) {
                if (descending ? out[t] > out[best] : out[t] < out[best]) {
                    best = t;
                }
            }
            int c = out[x];
            out[x] = out[best];
            out[best] = c;
        }
        return out;
    }

    /**
     * Возвращает последний индекс (среди первых 32), на котором хэш совпал с val, или -1.
     */
    public int findIndex(int[] arr, int val) {
        // z starts from val XOR seed. val is also the value each position's hash is compared with.
        int z = seed ^ val;
        int reversed = Integer.reverseBytes(z);
        int h = 570122959;
        int id = reversed ^ 0x21fb62cf;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        // bb stays -1 if nothing matches. Later matches overwrite it, so the last match wins.
        int bb = -1;
        for (int i = 0; i < sz; i++) {
            int d = arr[i];
            z += (id ^ h) - ((seed | h) ^ h & 0x2ba);
            // Precedence groups this as rotl(id) ^ (h - id) ^ (rotl(h, d & 31) + (z + d)). The
            // element enters twice.
            id = Integer.rotateLeft(id, h & 0x1f) ^ h - id ^ Integer.rotateLeft(h, d & 0x1f) + (z + d);
            h += (d | id) ^ id & 0x308;
            // A single pass that mixes h into z, then z into id.
            for (int j = 0; j < 1; j++) {
                z ^= (h | z) ^ h & 0x30f;
                id ^= id - z + Integer.rotateRight(z, seed & 0x1f);
            }
            // Four rounds. Each adds z to id and XORs z - t into h.
            for (int t = 0; t < 4; t++) {
                id += z;
                h ^= z - t;
            }
            // The test is (rotl(h, 30) - id) ^ z == val, checked after this element's mixing.
            if ((Integer.rotateLeft(h, 30) - id ^ z) == val) bb = i;
        }
        return bb;
    }

    /**
     * Разбивает перевёрнутую строку (не более 64 символов) на куски по хэш‑правилу.
     */
    public java.util.List<String> splitLines(String st) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int z = 570122849;
        int pp = reversed ^ 0x21fb6261;
        if (st == null) st = "";
        int ln = Math.min(st.length(), 64);
        java.util.List<String> outL = new java.util.ArrayList<>();
        StringBuilder bb = new StringBuilder();
        for (int i = 0; i < ln; i++) {
            // Characters are read in reverse, so the pieces come out in reversed text order.
            char c = st.charAt(ln - 1 - i);
            // Four rounds with k = 4..1. Each compares z rotated by pp's low five bits with pp, in
            // signed order.
            for (int k = 4; k > 0; k--) {
                if (Integer.rotateLeft(z, pp & 0x1f) <= pp) {
                    z -= state - state ^ (pp ^ state);
                } else {
                    z += state >> (k & 0x1f) ^ state + z;
                }
            }
            // The char is widened to int before reverseBytes, so its code lands in the top bytes:
            // 'A' (0x41) becomes 0x41000000.
            int t = z ^ (Integer.reverseBytes(c) ^ z) - ((z | state) ^ z & 0x22a);
            z = t - (Integer.rotateLeft(t, c & 0x1f) + (pp ^ pp)) + (((seed | state) ^ state & 0x39a) + pp * pp);
            int w = state ^ ((z | c) ^ z & 0x25f) - Integer.rotateRight(z, z & 0x1f);
            // state = w - (w + c) * 195, so the character also enters state directly.
            state = w - (w + c) * 195;
            bb.append(c);
            // & 5 tests bits 0 and 2. A piece closes only when both are 0.
            if (((Integer.rotateLeft(z, 25) - pp ^ state) & 5) == 0) {
                outL.add(bb.toString());
                bb = new StringBuilder();
            }
        }
        if (bb.length() > 0) outL.add(bb.toString());
        return outL;
    }

    /**
     * Разбивает перевёрнутую строку (не более 64 символов) на куски по хэш‑правилу.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 570123529;
        int m = reversed ^ 0x21fb6509;
        if (s == null) s = "";
        int sz = Math.min(s.length(), 64);
        java.util.List<String> bl = new java.util.ArrayList<>();
        StringBuilder bb = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            // Characters are read from the end of the first sz characters backward.
            char w = s.charAt(sz - 1 - i);
            // m becomes 2m - w, so the character code enters m first.
            m += m - w;
            // A two-slot array is rebuilt each character: h with the bits of 0x86 cleared, and the
            // byte-reversed seed XOR state.
            int[] parts = {(h | h) ^ h & 0x86, Integer.reverseBytes(seed) ^ state};
            for (int j2 = 0; j2 < 2; j2++) m += parts[j2] * state + (m >> (seed & 0x1f));
            int u = state - (Integer.rotateRight(h, seed & 0x1f) + Integer.rotateRight(state, state & 0x1f));
            if ((u + u) * 595 >= m) {
                m = u * u - (seed + m) ^ m;
            }
            state = Integer.rotateRight(m, w & 0x1f) + ((seed | h) ^ h & 0x219);
            h ^= Integer.rotateLeft(m, state & 0x1f);
            bb.append(w);
            // A piece closes when bit 2 of (rotl(h, 12) - m) ^ state is 0.
            if (((Integer.rotateLeft(h, 12) - m ^ state) & 4) == 0) {
                bl.add(bb.toString());
                bb = new StringBuilder();
            }
        }
        if (bb.length() > 0) bl.add(bb.toString());
        return bl.toArray(new String[0]);
    }

    /**
     * Возвращает серию из n (не более 64) длинных хэшей.
     */
    public java.util.List<Long> longSeries(int n) {
        int q = n ^ seed;
        int pp = Integer.reverseBytes(q) ^ 0x21fb6554;
        java.util.List<Long> out = new java.util.ArrayList<>();
        // n is clamped to 0..64.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int[] parts = new int[2];
            int z = (pp ^ ((pp | q) ^ pp & 0x123)) + (q * 570123604 ^ Integer.rotateLeft(570123604, seed & 0x1f));
            int w = q - (570123604 + z);
            int t = Integer.bitCount(w) ^ z;
            int rot = w & 0x1f;
            pp = z ^ t + Integer.rotateRight(570123604, rot);
            parts[0] = w >>> rot;
            parts[1] = (pp | pp) ^ pp & 0x34d;
            for (int j = 0; j < 2; j++) {
                pp = pp + seed ^ (Integer.lowestOneBit(parts[j]) ^ 0x21fb6554);
            }
            // A square is always 0 or 1 modulo 4, and wrapping keeps that, so sel is 0 or 1: 0
            // resets w from seed and pp, and 1 lowers w.
            int sel = w * w & 3;
            if (sel == 0) {
                w = (seed | pp) ^ pp & 0x186;
            } else if (sel == 1) {
                w -= Integer.rotateRight(pp, i & 0x1f) ^ 0x21fb6504;
            } else if (sel == 2) {
                pp += (w + w) * 201 ^ pp >>> 20;
            } else if (sel == 3) {
                pp -= (pp | pp) ^ pp & 0x385;
            } else {
                w += (570123604 + pp) * 809 + (w - 570123604);
            }
            q = w ^ (w - i ^ (pp + 570123604) * 25);
            // The high half is (rotl(constant, 11) + pp) ^ q. The low half is the constant masked
            // to 32 bits, so it is the same in every element.
            out.add(Long.valueOf((long) (Integer.rotateLeft(570123604, 11) + pp ^ q) << 32 ^ 570123604 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Хэширует символы строки (не более 64, с конца) с солью и возвращает int.
     */
    public int hashChars(String s, int salt) {
        // z starts from salt XOR seed. With an empty string the result depends only on salt and
        // seed.
        int z = salt ^ seed;
        int reversed = Integer.reverseBytes(z);
        int h = 570123320;
        int m = reversed ^ 0x21fb6438;
        if (s == null) s = "";
        int sz = Math.min(s.length(), 64);
        for (int i = 0; i < sz; i++) {
            // Characters are read from the last of the first sz back to the first.
            char c = s.charAt(sz - 1 - i);
            int current = seed;
            // t = 2z - seed, wrapping.
            int t = z + (z - current);
            h = (t + current) * 153 - (m + c);
            // t * t modulo 4 is 0 or 1, so sel is 0 (h gains seed) or 1 (h becomes -h).
            int sel = t * t & 3;
            if (sel == 0) {
                h += current;
            } else if (sel == 1) {
                h -= h + h;
            } else if (sel == 2) {
                t -= Integer.lowestOneBit(current) ^ t;
            } else if (sel == 3) {
                t = t + h + ((m | h) ^ h & 0x3d9);
            }
            Integer.rotateLeft(t, c & 0x1f);
            // Three rounds with r = 3..1. Each compares t >> (seed & 31) with r.
            for (int r = 3; r > 0; r--) {
                if (t >> (seed & 0x1f) != r) {
                    t -= h;
                } else {
                    h = t * seed ^ h;
                }
            }
            z = t & 0x8e ^ (t | seed);
            m = (c + z) * 321 - (seed + z);
        }
        return Integer.rotateLeft(h, 2) - m ^ z;
    }

    /**
     * Возвращает смешанный хэш пары int.
     */
    public int blendPair(int x, int y) {
        // h mixes x, y and seed. x is used on its own below, so swapping x and y can change the
        // result.
        int h = y ^ x ^ seed;
        int m = Integer.reverse(h) ^ 0x21fb6496;
        int z = h - (m + x);
        // This signed comparison can flip when m + the constant overflows past Integer.MAX_VALUE.
        if (m + 570123414 > 19) {
            z = (z ^ Integer.rotateRight(z, x & 0x1f)) + (((seed | m) ^ m & 0x34e) + (Integer.reverse(m) ^ m));
        } else {
            m -= (seed ^ z) + (z + m) * 193;
        }
        int bits = Integer.bitCount(z) ^ 0x21fb6496;
        int current = seed;
        int w = m + (bits + (z + current) * 619);
        // w is shifted left by its own low five bits before the constant is added.
        int t = 570123414 + (w << (w & 0x1f));
        int u = t + (((x | t) ^ t & 0x11f) - (Integer.lowestOneBit(current) ^ w));
        // A single pass with r = 0. The else branch sets w to z.
        for (int r = 0; r < 1; r++) {
            if (((u | u) ^ u & 0x39e) == w) {
                z -= ((z | w) ^ z & 0x14a) - ((seed | z) ^ z & 0x3e4);
            } else {
                w = z + r;
            }
        }
        // The result is rotl((reverse(z) ^ w) + (u + seed) * 589, 12) + w, then XOR z.
        return Integer.rotateLeft((Integer.reverse(z) ^ w) + (u + seed) * 589, 12) + w ^ z;
    }

    /**
     * Возвращает перекрученный хэш пары int.
     */
    public int twistPair(int x, int y) {
        int h = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(h);
        int p = 570123072;
        int m = reversed ^ 0x21fb6340;
        // Four rounds. Each rebuilds h from m shifted by h's low five bits, then lowers m by the
        // byte-reversed i XOR h.
        for (int i = 0; i < 4; i++) {
            h = m >> (h & 0x1f) ^ ((h | 0x21fb6340) ^ h & 0x34f);
            m -= Integer.reverseBytes(i) ^ h;
        }
        // sel is 0..3. 0 and 1 reset p, while 2 and 3 fold h into m.
        int sel = m * h & 3;
        if (sel == 0) {
            p = 570123072 - (Integer.reverse(seed) ^ 0x21fb6340);
        } else if (sel == 1) {
            p = 1174048768;
        } else {
            m ^= Integer.lowestOneBit(570123072) ^ h;
        }
        // lowestOneBit keeps only x's lowest set bit: x = 12 gives 4, and x = 0 gives 0.
        int t = Integer.lowestOneBit(x) ^ h;
        Integer.rotateLeft(p, seed & 0x1f);
        // - binds before ^, so the result is t ^ (rotl(t - m, 2) - m).
        return t ^ Integer.rotateLeft(t - m, 2) - m;
    }
}
