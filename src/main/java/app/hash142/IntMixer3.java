/*
 * Deterministic integer mixers that turn ints, int arrays, byte arrays, strings and a small matrix
 * into scrambled ints, bytes, longs, string tokens, counted keys or numbered bins. Every method
 * reads the public seed field and none writes it, so calls do not affect each other unless a
 * caller changes seed between them. Each method starts its own local accumulators from seed, an
 * optional argument and literal constants, then folds each input element into them in order.
 * Inputs are only read. Array work is capped at 32 elements, string work at 64 characters,
 * matrices at 16 by 16 cells, and generated sequences at 64 values. Only rehash depends on another
 * class, MixHasher.
 */
package app.hash142;

import app.hash69.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic int, byte, long and string mixers keyed by a fixed seed.
 */
public final class IntMixer3 {

    /**
     * Every method in the class reads this value as a starting point or mixing term. Because it is
     * public and mutable, changing it changes all later results, while calls already running keep
     * using whatever value they read.
     */
    public int seed = 813108;
    public final long stamp = 975586064L;

    /** Reverse-bits-driven small int->byte mixer with seed perturbation. */ 
    public byte[] mixBytes(byte[] input, int key) { 
        // k, acc and r are carried from byte to byte, so each output byte depends on every earlier
        // input byte as well as on key and seed.
        int k = key ^ seed; 
        int reversed = Integer.reverse(k); 
        int r = 975586945; 
        int acc = reversed ^ 0x3A264681; 
        // The output length is the input length capped at 32. A null input gives an empty array
        // and the loop never dereferences it. Bytes past index 31 are ignored.
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)]; 
        for (int i = 0; i < out.length; i++) { 
            byte b = input[i]; 
            // t is rebuilt from acc and k only. The input byte enters solely as the shift amount
            // for r in the inner loop below, where b & 31 maps a signed byte such as -1 to 31.
            int t = acc ^ ((k + k) * 595 ^ Integer.rotateRight(k, seed & 31)); 
            for (int z = 1; z >= 0; z--) { 
                // The two inner rounds use z = 1 and then z = 0, so the shift is simply z. The
                // equality branch resets t from k; otherwise t grows by its own square.
                if ((t >>> (z & 31)) == 12) { 
                    t = k + z; 
                } else { 
                    t += t * t - (r >> (b & 31)); 
                } 
            } 
            acc = t + (t >>> (seed & 31)); 
            // Updating k after each byte makes the next byte's t differ even when two input bytes
            // are equal.
            k ^= k - seed - (acc - seed); 
            r -= r >>> (r & 31) ^ (r ^ k); 
            // Additive operators bind tighter than ^, so this is (rotateLeft(r, 25) + acc) ^ k,
            // and the byte cast keeps only its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(r, 25) + acc ^ k); 
        } 
        return out; 
    } 

    /** Produces a pseudo-random sequence of longs based on xor-rotations. */ 
    public List<Long> mixLongs(int n) { 
        // n both perturbs the starting state and, after clamping, sets how many longs are
        // produced.
        int a = seed ^ n; 
        int bits = Integer.bitCount(a); 
        int b = 975586275; 
        int c = bits ^ 0x3A2643E3; 
        List<Long> out = new ArrayList<>(); 
        // n is clamped to 0..64. A negative n gives an empty list, and n = 100 gives 64 values.
        int loop = Math.min(64, Math.max(0, n)); 
        for (int i = 0; i < loop; i++) { 
            // rev counts down from loop - 1 to 0 while i counts up.
            int rev = loop - 1 - i; 
            // Masking with 3 keeps t in 0..3, which picks one of the four updates below.
            int t = a * c & 3; 
            if (t == 0) { 
                c += b - b ^ c - c; 
            } else if (t == 1) { 
                // c - (c - b) equals b, so this branch sets c to b.
                c -= c - b; 
            } else if (t == 2) { 
                // Precedence makes this a += (rev + a) ^ ((seed + b) * 567).
                a += rev + a ^ (seed + b) * 567; 
            } else if (t == 3) { 
                c -= a + seed - (seed + a) * 683; 
            } else { 
                a += Integer.rotateRight(c, a & 31) + (a ^ a); 
            } 
            c -= Integer.reverse(a) ^ b; 
            a ^= c >>> (seed & 31); 
            b += (b << (a & 31)) - (seed + c); 
            // The mixed int forms the high 32 bits. b is masked to an unsigned long before the xor
            // so that its sign does not spread into the high word.
            out.add((long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xFFFFFFFFL); 
        } 
        return out; 
    } 

    /** Expands seed into longs using reverse-bits and rolling xor. */ 
    public List<Long> expandLongs(int n) { 
        int base = seed ^ n; 
        // acc is reset at the start of the inner computation each iteration, so this initial value
        // only feeds the first iteration's t.
        int acc = Integer.reverse(base) ^ 0x3A2645CD; 
        List<Long> out = new ArrayList<>(); 
        int loop = Math.min(64, Math.max(0, n)); 
        for (int i = 0; i < loop; i++) { 
            // Algebraically, t = base - (base + i - (acc + seed)) reduces to acc + seed - i in
            // wrapping int arithmetic.
            int t = base - (base + i - (acc + seed)); 
            base = t + ((t | seed) ^ t & 0x32B); 
            int[] parts = new int[2]; 
            // acc restarts from a constant and then loses two terms built only from i. From the
            // second iteration on, t therefore depends on the previous index and seed, not on
            // earlier acc values.
            acc = -1344002519; 
            parts[0] = Integer.bitCount(i) ^ 0xAFE42629; 
            parts[1] = 0xAFE42629 ^ i; 
            for (int j = 0; j < 2; j++) { 
                acc -= (parts[j] + 975586765) * 109; 
            } 
            // The low 32 bits come from the same constant in every element, so only the high word
            // varies across the list.
            out.add((long) (Integer.rotateLeft(975586765, 31) - acc ^ base) << 32 ^ 975586765 & 0xFFFFFFFFL); 
        } 
        return out; 
    } 

    /** Derives mixed values from the input and returns them sorted. */ 
    public int[] sortInts(int[] arr, boolean descending) { 
        int state = seed; 
        int seedMix = Integer.reverseBytes(state) ^ 0x3A2643C8; 
        int width = 975586248; 
        // The result has min(arr.length, 32) mixed values, or none for a null array, and it is
        // sorted after being filled.
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)]; 
        for (int i = 0; i < out.length; i++) { 
            int v = arr[i]; 
            int t = state - (width + width); 
            // The input value v enters width here, and the mask 0x27C is applied to t before the
            // xor because & binds tighter than ^.
            width -= ((t | seedMix) ^ t & 0x1DF) - ((t | v) ^ t & 0x27C); 
            int u = t + ((t + width) * 825 + (t + t) * 503); 
            Integer.rotateLeft(width, seedMix & 31); 
            for (int j = 0; j < 3; j++) width += Integer.reverse(seed) ^ width; 
            // state carries into the next element, so each mixed value depends on all earlier
            // inputs. After sorting, positions in out no longer correspond to positions in arr.
            state = u - seed * u + ((v | width) ^ width & 0x282); 
            out[i] = Integer.rotateLeft(width, 22) ^ state ^ seedMix;
        } 
        // selection sort, descending when requested
        for (int i = 0; i < out.length; i++) { 
            // Each pass finds the extreme value in the unsorted suffix and swaps it into place,
            // which costs O(n^2) for at most 32 items. For example, ascending [5, 2, 9] becomes
            // [2, 5, 9] after the first pass.
            int best = i; 
            for (int j = i+1; j < out.length; j++) { 
                // Strict comparison means an equal later value never replaces best, so among equal
                // values the earliest in the suffix is chosen.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]); 
                if (better) best = j; 
            } 
            // When best == i the swap writes the same value back, which is harmless.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp; 
        } 
        return out; 
    } 

    /** Bit-scatter transform of integers into a transformed array. */ 
    public int[] transformInts(int[] arr) { 
        int h = seed; 
        int s = Integer.bitCount(h) ^ 0x3A264687; 
        int acc = 975586951; 
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)]; 
        for (int i = 0; i < out.length; i++) { 
            int v = arr[i]; 
            Integer.reverse(h); 
            // acc - acc is zero, so h is simply acc rotated right by s & 31. h is zero only when
            // acc is zero.
            h = acc - acc + Integer.rotateRight(acc, s & 31); 
            for (int j = 2; j > 0; j--) { 
                // s ^ s is zero, so the test is h != 0. In the other branch h is zero, and
                // rotating zero gives zero, so acc becomes 0.
                if ((s ^ s) != h) { 
                    s -= (Integer.bitCount(acc) ^ h) + Integer.rotateRight(acc, seed & 31); 
                } else { 
                    acc = Integer.rotateLeft(h, s & 31); 
                } 
            } 
            int shift = acc & 31; 
            int t = s - (acc << shift ^ (Integer.reverseBytes(acc) ^ acc)); 
            // This is the only place the input value v enters, multiplied by t, and the new s
            // carries into the next element.
            s = t - ((acc + t) * 673 + v * t); 
            // acc - (h + acc - rotateLeft(s, shift)) reduces to rotateLeft(s, shift) - h.
            acc -= h + acc - Integer.rotateLeft(s, shift); 
            // Precedence gives (rotateLeft(acc, 12) + s) ^ h.
            out[i] = Integer.rotateLeft(acc, 12) + s ^ h;
        } 
        return out; 
    } 

    /** Splits a given string into tokens at mixed-state boundaries. */ 
    public List<String> splitString(String s) { 
        int kk = seed; 
        int rr = Integer.bitCount(kk) ^ 0x3A2644A1; 
        // A null string is treated as empty, which yields an empty list.
        String text = s == null ? "" : s; 
        List<String> parts = new ArrayList<>(); 
        StringBuilder cur = new StringBuilder(); 
        int seg = 975586465; 
        // Only the first 64 characters are examined, and any later characters are absent from the
        // tokens.
        int steps = Math.min(text.length(), 64); 
        for (int i = 0; i < steps; i++) { 
            char ch = text.charAt(i); 
            // seg ^ seg is zero, and + binds tighter than ^, so t = kk ^ seg ^ rr.
            int t = kk ^ (seg ^ rr) + (seg ^ seg); 
            // t ^ seg equals kk ^ rr, so this branch runs only when kk is zero.
            if ((t ^ seg) == rr) { 
                t -= ch; 
                seg -= t * seg - (Integer.highestOneBit(seed) ^ t); 
            } 
            // The char is widened to int before reverseBytes, which moves its two bytes into the
            // high half of the word.
            seg ^= Integer.reverseBytes(ch) ^ t; 
            kk = t - seg * ch; 
            rr = (kk | seg) ^ kk & 0x1FB; 
            // The character is appended before the boundary test, so each token ends with the
            // character that triggered the split. Joining the tokens reproduces the examined
            // prefix.
            cur.append(ch); 
            // The mask 6 keeps bits 1 and 2, and a split happens when both are clear.
            int boundary = (Integer.rotateLeft(seg, 27) + rr ^ kk) & 6; 
            if (boundary == 0) { 
                parts.add(cur.toString()); 
                cur = new StringBuilder(); 
            } 
        } 
        // Tokens added at a boundary always hold at least one character, and the leftover is added
        // only if non-empty, so the list never contains empty strings.
        if (cur.length() > 0) parts.add(cur.toString()); 
        return parts; 
    } 

    /** Counts string keys into a map using mixed-hash-derived buckets. */ 
    public Map<String, Integer> countKeys(String[] keys) { 
        int ss = seed; 
        int kk = Integer.bitCount(ss) ^ 0x3A2646E4; 
        int ll = 975587044; 
        int count = keys == null ? 0 : Math.min(keys.length, 32); 
        // LinkedHashMap keeps bucket strings in the order they first appear.
        Map<String, Integer> map = new LinkedHashMap<>(); 
        for (int i = 0; i < count; i++) { 
            String k0 = keys[i]; 
            // A null key hashes to 0 and contributes an empty prefix.
            int h0 = k0 == null ? 0 : k0.hashCode(); 
            int[] rot = new int[2]; 
            int t = ll + ll * h0; 
            // t - (t - h0) equals h0, so ll always holds the current key's hashCode.
            ll = t - (t - h0); 
            rot[0] = Integer.rotateLeft(kk, kk & 31); 
            rot[1] = ss << (ll & 31); 
            for (int j = 0; j < 2; j++) { 
                // Each pass overwrites kk, so after the loop kk = rotateLeft(ll, (seed << (ll &
                // 31)) & 31).
                kk = Integer.rotateLeft(ll, rot[j] & 31); 
            } 
            // ss - ss is zero, so this is kk += h0 * kk. Together with the lines above, the suffix
            // depends only on the key's hashCode and seed, so repeated keys land in the same
            // bucket and their counts accumulate.
            kk += h0 * kk - (ss - ss); 
            // The suffix is 0..31 written in lowercase hex, for example 26 gives "1a", so " ab "
            // becomes "ab1a". Distinct trimmed keys can concatenate to the same bucket string,
            // such as "a" + "11" and "a1" + "1", and then share one count.
            String bucket = (k0 == null ? "" : k0.trim()) + Integer.toHexString((Integer.rotateLeft(ll, 1) - kk ^ ss) & 0x1F); 
            Integer prev = map.get(bucket); 
            map.put(bucket, prev == null ? 1 : prev + 1); 
        } 
        return map; 
    } 

    /** Digest of an int array resembling a tiny additive hash. */ 
    public int[] mixIntArray(int[] in) { 
        int ss = seed; 
        int hh = Integer.bitCount(ss) ^ 0x3A264680; 
        int ll = 975586944; 
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)]; 
        for (int i = 0; i < out.length; i++) { 
            int v = in[i]; 
            // Precedence gives ss ^ (rotateRight(hh, seed & 31) ^ ((ll + v) * 229)).
            int t = ss ^ (Integer.rotateRight(hh, seed & 31) ^ (ll + v) * 229); 
            ll -= (t + hh) * 365 + (ll + hh) * 367; 
            // The low five bits of the input value choose the rotation used in the test and in q.
            int shift = v & 31; 
            int u; 
            // The equality branch runs only when the rotated t exactly matches ll. Otherwise hh
            // absorbs ll shifted right by the same amount.
            if (Integer.rotateLeft(t, shift) != ll) { 
                hh += ll >> shift; 
                u = Integer.lowestOneBit(seed) ^ hh ^ (t + ll) * 463; 
            } else { 
                u = t + ll + (ll ^ t); 
            } 
            int p = hh ^ u; 
            int q = t + Integer.rotateLeft(p, shift); 
            for (int x = 1; x >= 0; x--) { 
                // Shift binds tighter than ^, so p = (p + p) ^ (q >> (p & 31)). The two rounds run
                // with x = 1 and then x = 0.
                p = p + p ^ q >> (p & 31); 
                q -= ((seed | ll) ^ ll & 0x39) + (q + x) * 601; 
            } 
            // ss, hh and ll all carry into the next element, so each output depends on every
            // earlier input.
            ss = q ^ (Integer.lowestOneBit(p) ^ q) + ((p | q) ^ p & 0x2D7); 
            hh = p + ((v | ll) ^ ll & 0x309); 
            out[i] = Integer.rotateLeft(ll, 2) - hh ^ ss; 
        } 
        return out; 
    } 

    /** Stateful counter map keyed by strings with mixed logic accumulators. */ 
    public Map<String, Integer> countSuffixedKeys(String[] keys) { 
        int a = seed; 
        int b = Integer.bitCount(a) ^ 0x3A26443F; 
        int c = 975586367; 
        int count = keys == null ? 0 : Math.min(keys.length, 32); 
        Map<String, Integer> counts = new LinkedHashMap<>(); 
        for (int i = 0; i < count; i++) { 
            String k = keys[i]; 
            if (k != null) { 
                k.hashCode(); 
            } 
            // Precedence gives a ^ (c ^ b ^ (a - seed)).
            int t = a ^ (c ^ b ^ a - seed); 
            b -= (c + c) * 147; 
            int u = c ^ t * t; 
            a = t - (t + b); 
            // This loop runs exactly once, with q = 0. The int square u * u can overflow to a
            // negative value, so either branch may run.
            for (int q = 0; q >= 0; q--) { 
                if (u * u >= q) { 
                    b = (b + a) * 535; 
                } else { 
                    u -= a + a; 
                } 
            } 
            for (int r = 0; r < 3; r++) { 
                // (u | u) is u, and u ^ (u & 0x280) equals u only when u has none of the bits of
                // 0x280 set.
                if (((u | u) ^ u & 0x280) == u) { 
                    u ^= Integer.bitCount(seed) ^ b; 
                } else { 
                    a -= Integer.reverse(a) ^ a ^ (Integer.reverse(r) ^ b); 
                } 
            } 
            c = u ^ u >> (b & 31); 
            // The mixing state never reads the key, so the hex suffix (0..31) depends only on seed
            // and position. The same key at two positions may therefore land under two different
            // map keys, while different keys can merge as in countKeys.
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(c, 25) - b ^ a) & 31); 
            Integer prev = counts.get(key); 
            counts.put(key, prev == null ? 1 : prev + 1); 
        } 
        return counts; 
    } 

    /** Hashes a 2D int matrix into a single long using rotations. */ 
    public long hashMatrix(int[][] m) { 
        int a = seed; 
        int b = 975586660; 
        int d = Integer.reverseBytes(a) ^ 0x3A264564; 
        // At most 16 rows and 16 columns per row are used. Null rows are skipped and leave the
        // state unchanged.
        int rows = m == null ? 0 : Math.min(m.length, 16); 
        for (int i = 0; i < rows; i++) { 
            int[] row = m[i]; 
            if (row == null) continue; 
            int cols = Math.min(row.length, 16); 
            for (int j = 0; j < cols; j++) { 
                // Columns are read right to left within the capped width. For a 20-element row,
                // cols is 16, indices 15 down to 0 are read, and 16..19 are ignored.
                int v = row[cols - 1 - j]; 
                // sel depends only on seed and b, so the rotation step runs when the masked
                // product is 2 or 3.
                int sel = (seed + b) * 139 & 3; 
                if (sel != 0 && sel != 1) { 
                    b -= Integer.rotateLeft(b, d & 31); 
                } 
                int r = a ^ Integer.reverse(b); 
                // b stays fixed through these three rounds, so a is xored with 2b + rotateRight(b,
                // k) for k = 3, 2 and 1.
                for (int k = 3; k > 0; k--) { b -= b - b; a ^= b + b + Integer.rotateRight(b, k & 31); } 
                d = seed * b ^ r * a; 
                // The cell value enters both as its highest set bit and as the rotation amount v &
                // 31.
                b = Integer.rotateRight(b ^ (Integer.highestOneBit(v) ^ d), v & 31) + seed * d; 
            } 
        } 
        // For a null or empty matrix the loops never run, and the result comes from the initial a,
        // b and d alone. The low 32 bits are b taken unsigned.
        return ((long)((Integer.rotateLeft(b, 1) + d) ^ a) << 32) ^ (b & 0xFFFFFFFFL); 
    } 

    /** Groups integers into nine buckets by computed signature; returns map. */ 
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) { 
        int key = seed; 
        Integer.reverseBytes(key); 
        int count = vals == null ? 0 : Math.min(vals.length, 32); 
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>(); 
        int sig = 975586109; 
        for (int i = 0; i < count; i++) { 
            int x = vals[i]; 
            int t = (sig + x) * 71; 
            int u = t - (seed * t + Integer.rotateRight(sig, t & 31)); 
            int shift = x & 31; 
            // Precedence gives u + ((u << shift) ^ (key >> (seed & 31))), and here key equals
            // seed.
            int w = u + (u << shift ^ key >> (seed & 31)); 
            int dbl = w + w; 
            sig -= Integer.rotateRight(w, shift) ^ dbl; 
            for (int r = 0; r < 2; r++) { 
                sig += dbl * 463 - Integer.rotateRight(w, seed & 31); 
            } 
            // This loop body runs once. The signed product can overflow, so either branch is
            // possible.
            for (int q = 1; q > 0; q--) { 
                if ((w + key) * 443 > 2) { 
                    w -= (seed | w) ^ w & 0x1B4; 
                } else { 
                    sig += (key ^ seed) - Integer.rotateRight(w, seed & 31); 
                } 
            } 
            // Clearing the sign bit keeps the dividend non-negative, so % 9 yields 0..8. Without
            // it, a negative int would give a negative remainder.
            int bucket = ((Integer.rotateLeft(sig, 5) ^ key ^ w) & 0x7FFFFFFF) % 9; 
            // Only buckets that receive a value appear, in first-use order. Each stored entry is x
            // ^ w rather than x itself, and w varies per element.
            groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(x ^ w); 
        } 
        return groups; 
    } 

    /** Scrambles a byte array with seed, producing a byte-mixed arrangement. */ 
    public byte[] scrambleBytes(byte[] bytes, int salt) { 
        // k is fixed for the whole call because nothing below reassigns it.
        int k = salt ^ seed; 
        int acc = Integer.reverseBytes(k) ^ 0x3A2643EC; 
        int hh = 975586284; 
        byte[] out = new byte[bytes == null ? 0 : Math.min(bytes.length, 32)]; 
        for (int i = 0; i < out.length; i++) { 
            byte v = bytes[i]; 
            int t = hh + ((k << (hh & 31)) - (hh ^ k)); 
            for (int p = 2; p > 0; p--) { 
                // k + t == k holds exactly when t is zero, since int addition wraps.
                if (k + t == k) { 
                    acc = Integer.rotateLeft(t, acc & 31); 
                } else { 
                    // acc + t - acc - (seed + t) reduces to -seed. Both rounds therefore leave acc
                    // at -seed when t is non-zero, and at 0 when t is zero.
                    acc += t - acc - (seed + t); 
                } 
            } 
            // hh is built from t, acc and k, which at this point do not involve input bytes. The
            // hh sequence therefore depends only on salt and seed.
            hh = (t ^ (acc - k ^ (Integer.reverse(k) ^ k))) - ((acc >> (k & 31)) - (k - acc)); 
            // The input byte enters only here, as an unsigned shift of hh by v & 31. Each output
            // byte thus depends on its own input byte.
            acc = hh >>> (v & 31); 
            out[i] = (byte)(Integer.rotateLeft(hh, 28) + acc ^ k); 
        } 
        return out; 
    } 

    /** Converts integers into a cumulative long array with rotations. */ 
    public long[] cumulativeLongs(int[] in) { 
        int h = seed; 
        int hh = Integer.bitCount(h) ^ 0x3A26464F; 
        int acc = 975586895; 
        long[] res = new long[in == null ? 0 : Math.min(in.length, 32)]; 
        // running starts at zero and each element subtracts one term, so res[i] holds the negated
        // wrapping sum of the first i + 1 terms.
        long running = 0; 
        for (int i = 0; i < res.length; i++) { 
            int v = in[i]; 
            h -= Integer.reverse(v) ^ h; 
            int t; 
            // The signed product can overflow, so equality with v is rare but possible, and then
            // the shorter alternative builds t.
            if ((h + hh) * 857 != v) { 
                hh ^= (seed + hh) * 981; 
                t = (hh << (h & 31)) - Integer.rotateLeft(acc, hh & 31); 
            } else { 
                t = Integer.rotateRight(hh, hh & 31) ^ hh << (v & 31); 
            } 
            // Shift binds looser than subtraction, so this is hh ^= (hh ^ v) - ((acc - t) << (hh &
            // 31)).
            hh ^= (hh ^ v) - (acc - t << (hh & 31)); 
            acc = hh + seed; 
            // The & 3 makes sel 0..3, and values 2 and 3 both take the last branch.
            int sel = ((acc | v) ^ acc & 0x176) & 3; 
            if (sel == 0) { 
                h += acc * h; 
            } else if (sel == 1) { 
                h += acc << (seed & 31); 
            } else { 
                hh -= acc ^ v; 
            } 
            // The high word comes from (rotateLeft(acc, 10) + hh) ^ h. The low word is acc read
            // unsigned. long subtraction wraps silently.
            running -= acc & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(acc, 10) + hh ^ h) << 32; 
            res[i] = running; 
        } 
        return res; 
    } 

    /** Returns the last index whose derived checksum equals the token, or -1 if none. */ 
    public int findMatchIndex(int[] arr, int token) { 
        int x = seed ^ token; 
        int y = Integer.reverse(x) ^ 0x3A2644B6; 
        int c = 975586486; 
        int count = arr == null ? 0 : Math.min(arr.length, 32); 
        int idx = -1; 
        for (int i = 0; i < count; i++) { 
            int v = arr[i]; 
            // c - (c - seed + (y - v)) reduces to seed - y + v.
            int t = c - (c - seed + (y - v)); 
            int u = t ^ (y + x) * 387 - (t + t); 
            for (int k = 2; k > 0; k--) { 
                u += x & 0xCD ^ (x | x); 
                // y ^ y is zero, so x = seed + u after each of the two rounds.
                x = seed + u + (y ^ y); 
            } 
            y += (y ^ v) + (x + v); 
            // Precedence gives c = u ^ (u + x).
            c = u ^ u + x; 
            for (int m = 0; m < 2; m++) { 
                if ((Integer.highestOneBit(c) ^ x) == m) { 
                    c ^= (y + v) * 927 - (c << (x & 31)); 
                } else { 
                    x -= Integer.rotateRight(y, m & 31) - ((y | c) ^ y & 0x2FE); 
                } 
            } 
            x ^= Integer.rotateLeft(y, x & 31); 
            // There is no early exit: all capped elements are mixed, and a later match overwrites
            // an earlier one. Matches at indices 2 and 5 return 5, and no match or a null array
            // returns -1.
            if ((Integer.rotateLeft(c, 9) ^ x ^ y) == token) idx = i; 
        } 
        return idx; 
    } 

    /** Produces a compact hash code of a string blended with an integer. */ 
    public int hashString(String s, int tag) { 
        int p = tag ^ seed; 
        int q = Integer.reverseBytes(p) ^ 0x3A2644D7; 
        String str = s == null ? "" : s; 
        int sel = 975586519; 
        // The loop reads the first 64 characters from the last of them back to index 0. For a
        // 100-character string, indices 63 down to 0 are used.
        int limit = Math.min(str.length(), 64); 
        for (int i = 0; i < limit; i++) { 
            char ch = str.charAt(limit - 1 - i); 
            p += Integer.bitCount(p) ^ sel; 
            // q is fully reassigned on every character, so only the last step's q reaches the
            // result. An empty or null string returns a value from the initial p, q and sel.
            q = ((sel | p) ^ sel & 0x13) - (Integer.rotateRight(sel, ch & 31) - (p >> (seed & 31))); 
            // Each of the four rounds adds seed to p and then sets sel to 2 * sel - p.
            for (int j = 0; j < 4; j++) { p += seed; sel += sel - p; } 
        } 
        return Integer.rotateLeft(sel, 29) ^ p ^ q; 
    } 

    /** Generates a long sequence from an integer seed, returned as list. */ 
    public List<Long> padLongSeq(int n) { 
        int baseV = seed ^ n; 
        int mask = Integer.reverseBytes(baseV) ^ 0x3A264497; 
        List<Long> seq = new ArrayList<>(); 
        int limit = Math.min(64, Math.max(0, n)); 
        // j counts down from limit - 1 while i counts up, and limit clamps n to 0..64.
        for (int i = 0; i < limit; i++) { int j = (limit - 1) - i; 
            int t = (mask ^ (baseV + 975586455) * 947) + (Integer.highestOneBit(baseV) ^ baseV); 
            // sel takes values 0..3, and 2 and 3 share the last branch.
            int sel = baseV - 975586455 & 3; 
            if (sel == 0) { 
                mask = baseV ^ j; 
            } else if (sel == 1) { 
                mask = Integer.rotateLeft(975586455, 23); 
            } else { 
                // t ^ (t ^ baseV) equals baseV.
                mask = t ^ (t ^ baseV); 
            } 
            Integer.rotateRight(mask, (baseV ^ ((0x3A264497 | j) ^ 0x80) - ((seed | mask) ^ mask & 0x199)) & 31); 
            // mask - mask is zero, so baseV = (j + mask) * 639.
            baseV = mask - mask ^ (j + mask) * 639; 
            // As in expandLongs, the low 32 bits are a fixed constant, and only the high word
            // carries the mixed state.
            seq.add((long) (Integer.rotateLeft(975586455, 29) - mask ^ baseV) << 32 ^ 975586455 & 0xFFFFFFFFL); 
        } 
        return seq; 
    } 

    /** Groups integers into thirteen bins by a deterministic partition and returns the bins. */ 
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) { 
        int s = seed; 
        int mm = Integer.reverse(s) ^ 0x3A26458B; 
        int x = 975586699; 
        int count = arr == null ? 0 : Math.min(arr.length, 32); 
        Map<Integer, List<Integer>> bins = new LinkedHashMap<>(); 
        for (int i = 0; i < count; i++) { 
            int v = arr[i]; 
            // Precedence gives x - (rotateLeft(s, seed & 31) ^ (mm + s)).
            int p = x - (Integer.rotateLeft(s, seed & 31) ^ mm + s); 
            int q = s + (s + v) * 167 - (p * p ^ Integer.rotateRight(p, v & 31)); 
            // sel is two bits taken from the reversed value xored with mm, so the value picks one
            // of four updates.
            int sel = (Integer.reverse(v) ^ mm) & 3; 
            if (sel == 0) { 
                q -= (q + q) * 425; 
            } else if (sel == 1) { 
                // Precedence gives p += p ^ q ^ (p - q).
                p += p ^ q ^ p - q; 
            } else if (sel == 2) { 
                q *= mm; 
            } else { 
                q = p ^ mm; 
                q -= Integer.bitCount(p) ^ p; 
            } 
            // mm is never reassigned within a call, so mm >> (mm & 31) is a per-call constant.
            x = p - (mm >> (mm & 31)); 
            s = q - (x - v + (Integer.highestOneBit(x) ^ x)); 
            // The sign bit is cleared so that % 13 yields 0..12.
            int bucket = ((Integer.rotateLeft(x, 9) + mm ^ s) & 0x7FFFFFFF) % 13; 
            // Because mm is constant for the call, each stored entry xored with mm gives back the
            // original value.
            bins.computeIfAbsent(bucket, b -> new ArrayList<>()).add(v ^ mm); 
        } 
        return bins; 
    } 

    /** Scans for a match using mixed conditions and returns the last matching index, or -1. */ 
    public int findMatchIndexMixed(int[] values, int key) { 
        int s = seed ^ key; 
        int aux = Integer.reverseBytes(s) ^ 0x3A26435A; 
        int acc = 975586138; 
        int idx = -1; 
        int count = values == null ? 0 : Math.min(values.length, 32); 
        for (int i = 0; i < count; i++) { 
            // acc ^ acc is zero, so the last term is -(values[i] + s), and the unsigned shift
            // binds before the xors.
            aux = aux ^ acc >>> (s & 31) ^ (acc ^ acc) - (values[i] + s); 
            s ^= acc; 
            // When seed & 31 is 2 or more, the two low bits are shifted-in zeros and sel is 0.
            // With the default seed 813108, seed & 31 is 20, so the first branch is the one that
            // runs.
            int sel = s << (seed & 31) & 3; 
            if (sel == 0) { 
                acc = Integer.rotateLeft(s, aux & 31); 
            } else if (sel == 1) { 
                // aux - aux is zero, so this is acc += bitCount(seed) ^ acc.
                acc += Integer.bitCount(seed) ^ acc ^ aux - aux; 
            } else if (sel == 2) { 
                aux += Integer.rotateRight(acc, seed & 31); 
            } else { 
                aux ^= (seed + s) * 455 - (aux - acc); 
            } 
            // Later matches overwrite earlier ones, so the last matching index wins, and -1 means
            // none matched.
            idx = (Integer.rotateLeft(acc, 3) + aux ^ s) == key ? i : idx; 
        } 
        return idx; 
    } 

    /** Splits the reversed string into tokens at mixed-state boundaries. */ 
    public String[] splitByParity(String str) { 
        int state = seed; 
        int parity = Integer.reverse(state) ^ 0x3A264393; 
        int q = 975586195; 
        String input = str == null ? "" : str; 
        // Characters are taken from index max - 1 back to 0, so tokens hold text in reversed
        // order. For "abc" the walk is c, b, a, and joining the tokens gives the reverse of the
        // examined prefix.
        int max = Math.min(input.length(), 64); 
        List<String> out = new ArrayList<>(); 
        StringBuilder sb = new StringBuilder(); 
        for (int i = 0; i < max; i++) { 
            char ch = input.charAt(max - 1 - i); 
            // & binds tighter than ^, so t = (parity | state) ^ (state & 0x35B).
            int t = (parity | state) ^ state & 0x35B; 
            state = state ^ ((state | q) ^ state & 0x309) ^ (Integer.bitCount(ch) ^ q); 
            int shift = state & 31; 
            // Shifting left by 2 or more clears the low two bits. z can be non-zero only when
            // shift is 0, giving state & 3, or 1, giving 0 or 2.
            int z = state << shift & 3; 
            if (z == 0) { 
                t -= t >> shift ^ (seed ^ state); 
            } else if (z == 1) { 
                t ^= (t + q) * 323; 
            } else if (z == 2) { 
                state ^= (t >> (ch & 31)) + (Integer.bitCount(q) ^ state); 
            } else if (z == 3) { 
                q = (t + t) * 649 + (t >> shift); 
            } else { 
                state = (state & 0x103 ^ (state | state)) + Integer.rotateRight(q, seed & 31); 
            } 
            q += q << (q & 31) ^ t << (t & 31); 
            parity = t + ((Integer.highestOneBit(ch) ^ q) - ((q | t) ^ q & 0x28C)); 
            sb.append(ch); 
            int chk = Integer.rotateLeft(q, 21) ^ state ^ parity; 
            // A token closes when the low bit of chk is zero. The character was already appended,
            // so every token is non-empty.
            if ((chk & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); } 
        } 
        if (sb.length() > 0) out.add(sb.toString()); 
        String[] arr = new String[out.size()]; 
        return out.toArray(arr); 
    } 

    /** Converts integers into a cumulative xor long array. */ 
    public long[] cumulativeXorLongs(int[] xs) { 
        int a = seed; 
        int b = Integer.reverse(a) ^ 0x3A264522; 
        int k = 975586594; 
        long acc = 0; 
        long[] res = new long[xs == null ? 0 : Math.min(xs.length, 32)]; 
        for (int i = 0; i < res.length; i++) { 
            int v = xs[i]; 
            // Precedence gives b - (a * a - (a >> (v & 31))).
            int t = b - (a * a - (a >> (v & 31))); 
            a = (a ^ t - seed) - (Integer.highestOneBit(seed) ^ k); 
            int u = t + ((a | k) ^ a & 0x218); 
            // k changes only in the sel == 2 branch. When the first element selects 0, 1 or 3,
            // every later element selects the same branch.
            int sel = (Integer.reverseBytes(seed) ^ k) & 3; 
            if (sel == 0) { 
                a += (k + u) * 743; 
            } else if (sel == 1) { 
                a += Integer.reverseBytes(seed) ^ a; 
            } else if (sel == 2) { 
                k += (seed | k) ^ k & 0x28B; 
            } else if (sel == 3) { 
                a ^= k - seed - (u - v); 
            } else { 
                k = Integer.reverseBytes(k) ^ u; 
                k += (a | u) ^ a & 0x7E; 
            } 
            b = u ^ seed + k; 
            // acc accumulates by xor, so res[i] is the xor of the first i + 1 packed terms. The
            // low word of each term is k read unsigned.
            acc ^= (long) (Integer.rotateLeft(k, 22) + b ^ a) << 32 ^ k & 0xFFFFFFFFL; 
            res[i] = acc; 
        } 
        return res; 
    } 

    /** Re-hashes an integer through the companion hasher and mixes it with the seed. */ 
    public int rehash(int value) { 
        // A new MixHasher is created on every call, and its hashInt result feeds every later step.
        int hashed = new MixHasher().hashInt(value); 
        int k = seed ^ hashed; 
        int rb = Integer.reverseBytes(k); 
        int mask = rb ^ 0x3A2644A6; 
        int t = mask + (rb ^ (975586470 + mask) * 541); 
        int u = t * 975586470 ^ t; 
        int w = u - ((Integer.highestOneBit(u) ^ 0x3A2644A6) + ((0x3A2644A6 | hashed) ^ 0x24)); 
        int shift = hashed & 31; 
        int rot = Integer.rotateLeft(w, shift); 
        // Precedence gives rot ^ (k >> (seed & 31)).
        int r = rot ^ k >> (seed & 31); 
        // sel is two bits of r after an unsigned shift, and 2 and 3 share the last branch.
        int sel = r >>> (seed & 31) & 3; 
        if (sel == 0) { 
            w += seed + r - ((hashed | w) ^ w & 0x2E0); 
        } else if (sel == 1) { 
            k -= Integer.rotateRight(r, r & 31) ^ k << shift; 
        } else { 
            w += k - seed; 
        } 
        int sq = w * w ^ w; 
        // + binds tighter than ^, so the result is k ^ (rotateLeft(r, 1) + sq), using k as
        // possibly changed by the middle branch.
        return k ^ Integer.rotateLeft(r, 1) + sq; 
    } 

    /** Produces a sequence of longs from rotating and shifting accumulators. */ 
    public List<Long> rotatedLongs(int n) { 
        int a = seed ^ n; 
        int b = 975586328; 
        int c = Integer.reverse(a) ^ 0x3A264418; 
        List<Long> out = new ArrayList<>(); 
        int loop = Math.min(64, Math.max(0, n)); 
        for (int i = 0; i < loop; i++) { 
            c ^= b * a - (b ^ a); 
            // Precedence gives a ^= (b >>> (a & 31)) ^ (a << (seed & 31)).
            a ^= b >>> (a & 31) ^ a << (seed & 31); 
            int t; 
            // & binds first, so the test compares (b | seed) ^ (b & 0x367) with 30.
            if (((b | seed) ^ b & 0x367) == 30) { 
                int u = b ^ ((a | b) ^ a & 0xCC); 
                t = (u + c) * 633 ^ Integer.rotateRight(u, u & 31); 
            } else { 
                t = (b + seed) * 447; 
            } 
            b = t + (t >>> (seed & 31)); 
            // The packing matches mixLongs: the high word comes from (rotateLeft(b, 14) - c) ^ a,
            // and the low word is b unsigned.
            out.add((long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xFFFFFFFFL); 
        } 
        return out; 
    } 

    /** Splits the reversed string into tokens at mixed-state boundaries. */ 
    public String[] splitReversed(String str) { 
        int bits = Integer.bitCount(seed); 
        int q = 975586474; 
        int r = bits ^ 0x3A2644AA; 
        String input = str == null ? "" : str; 
        int max = Math.min(input.length(), 64); 
        List<String> out = new ArrayList<>(); 
        StringBuilder sb = new StringBuilder(); 
        for (int i = 0; i < max; i++) { 
            // As in splitByParity, characters are walked backwards from index max - 1, so tokens
            // hold reversed text.
            char ch = input.charAt(max - 1 - i); 
            // highestOneBit returns the largest power of two not above the char's value, or 0 for
            // the null character.
            r += Integer.highestOneBit(ch) ^ q; 
            int t = q >> (seed & 31); 
            q += (r ^ q) + (q - seed); 
            // t + t is even, so masking with 3 gives only 0 or 2.
            int sel = t + t & 3; 
            if (sel == 0) { 
                q = (Integer.highestOneBit(r) ^ r) - (q - r); 
            } else if (sel == 1) { 
                t ^= q * r - (Integer.reverseBytes(ch) ^ r); 
            } else if (sel == 2) { 
                q = t >> (t & 31); 
            } else { 
                t += Integer.rotateLeft(t, t & 31) - ((r | t) ^ r & 0x2D9); 
            } 
            sb.append(ch); 
            // A split happens when bits 0 and 2 of the checked value are both clear.
            if (((Integer.rotateLeft(q, 11) - r ^ t) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); } 
        } 
        if (sb.length() > 0) out.add(sb.toString()); 
        String[] arr = new String[out.size()]; 
        return out.toArray(arr); 
    } 

    /** Converts integers into a cumulatively subtracted long array. */ 
    public long[] cumulativeSubLongs(int[] xs) { 
        int a = seed; 
        int b = Integer.reverse(a) ^ 0x3A264509; 
        int k = 975586569; 
        long acc = 0L; 
        long[] res = new long[xs == null ? 0 : Math.min(xs.length, 32)]; 
        for (int i = 0; i < res.length; i++) { 
            int v = xs[i]; 
            int t = a - (k + b) * 207; 
            b -= (Integer.lowestOneBit(b) ^ t) + Integer.rotateLeft(b, b & 31); 
            // Precedence gives t ^ (k - seed).
            int u = t ^ k - seed; 
            int w = b | v; 
            // k - (seed + k + X) reduces to -seed - X, where X = (b & 0x29D) ^ w, so the previous
            // k drops out.
            k -= seed + k + (b & 0x29D ^ w); 
            a = u ^ k; 
            for (int j = 2; j > 0; j--) { 
                if ((Integer.reverseBytes(b) ^ a) == k) { 
                    a ^= (b & 0x3B0 ^ w) + (b ^ v); 
                } else { 
                    int z = k + a; 
                    // z * 15 - z is 14 * z, so each else pass adds 14 * (k + a).
                    a += z * 15 - z; 
                } 
            } 
            // acc subtracts each packed term, so res[i] is the wrapping negated sum so far. The
            // low word of each term is k read unsigned.
            acc -= (long) (Integer.rotateLeft(k, 31) ^ a ^ b) << 32 ^ k & 0xFFFFFFFFL; 
            res[i] = acc; 
        } 
        return res; 
    } 

    /** Combines two integers with the seed into one mixed value. */ 
    public int combinePair(int x, int y) { 
        // x and y enter symmetrically here, but x also multiplies acc below, so swapping the
        // arguments keeps rev while changing p.
        int rev = Integer.reverse(y ^ x ^ seed); 
        int acc = 975586517; 
        int t = rev ^ 0x3A2644D5; 
        for (int j = 3; j > 0; j--) { 
            t -= Integer.reverseBytes(t) ^ 0x3A2644D5; 
        } 
        int u = t + ((0x3A2644D5 | t) ^ 0x45); 
        int rot = Integer.rotateRight(975586517, u & 31); 
        int w = u + ((0x3A2644D5 | u) ^ 0x85); 
        // This loop body runs once, starting from the constant acc.
        for (int j = 1; j > 0; j--) { 
            int p = acc * x; 
            acc = p + ((rot + w) * 483 + (rot >>> (p & 31))); 
        } 
        // Precedence gives (rotateLeft(acc, 10) - w) ^ rot.
        return Integer.rotateLeft(acc, 10) - w ^ rot; 
    } 

    /** Mixes two integers with the seed using a selector-driven step. */ 
    public int mixPair(int x, int y) { 
        int a = y ^ x ^ seed; 
        int c = 975586774; 
        int b = Integer.reverseBytes(a) ^ 0x3A2645D6; 
        // sel is the low two bits of a - b, so one of the four branches runs.
        int sel = a - b & 3; 
        if (sel == 0) { 
            b = b * x + (Integer.reverse(x) ^ 0x3A2645D6); 
        } else if (sel == 1) { 
            b ^= (a + 975586774) * 401 + (Integer.highestOneBit(975586774) ^ b); 
        } else if (sel == 2) { 
            a += a ^ b; 
        } else if (sel == 3) { 
            b += (seed + b) * 715; 
        } else { 
            c = 975586774 + (Integer.highestOneBit(a) ^ b); 
        } 
        int t = a + (seed ^ b ^ a * seed); 
        // The parenthesized shift is added to t - x before the xor, so u = c ^ ((c << (t & 31)) +
        // (t - x)).
        int u = c ^ (c << (t & 31)) + (t - x); 
        int w = t + (u ^ x); 
        // w + (w + w) * 993 equals 1987 * w in wrapping arithmetic, and that term is xored between
        // the rotated value and b.
        return Integer.rotateLeft(u - (Integer.highestOneBit(x) ^ u), 27) ^ w + (w + w) * 993 ^ b; 
    } 

    /** Returns the last index whose shifted checksum equals the key, or -1 if none. */ 
    public int findMatchIndexShifted(int[] values, int key) { 
        int a = seed ^ key; 
        int b = 975586654; 
        int c = Integer.reverseBytes(a) ^ 0x3A26455E; 
        int count = values == null ? 0 : Math.min(values.length, 32); 
        int idx = -1; 
        for (int i = 0; i < count; i++) { 
            int v = values[i]; 
            // The shift amount v & 31 comes from the element, so even the shift distance depends
            // on the input.
            c -= b << (v & 31); 
            b ^= a; 
            // a + v can overflow and wrap to a negative value, which takes the first branch.
            if (a + v < 28) { 
                b ^= (a + c) * 141; 
                a ^= Integer.rotateLeft(b, a & 31) - (Integer.reverse(a) ^ b); 
            } else { 
                c ^= a - b; 
            } 
            int sq = a * a; 
            for (int j = 2; j > 0; j--) { 
                sq += c + v + (c & 0x300 ^ (c | v)); 
                // After the two rounds, with j = 2 and then j = 1, c ends as sq + 1.
                c = sq + j; 
            } 
            a = (seed + b) * 775 - Integer.rotateLeft(sq, c & 31); 
            // The last matching index wins, and -1 is returned when nothing matches or the array
            // is null.
            if ((Integer.rotateLeft(b, 6) ^ a ^ c) == key) idx = i; 
        } 
        return idx; 
    } 

    /** Folds each integer with the running state into a new array. */ 
    public int[] foldInts(int[] in) { 
        int state = seed; 
        int acc = 975586518; 
        int b = Integer.bitCount(state) ^ 0x3A2644D6; 
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)]; 
        for (int i = 0; i < out.length; i++) { 
            int[] parts = new int[2]; 
            int v = in[i]; 
            acc = acc + state + (b + seed) * 181; 
            b = acc - state; 
            // state - state is zero, so state decreases by (acc + b) * 981 in wrapping arithmetic.
            state -= (acc + b) * 981 - (state - state); 
            parts[0] = v * b; 
            parts[1] = (seed | b) ^ b & 0x263; 
            for (int j = 0; j < 2; j++) { 
                acc = parts[j] + b; 
            } 
            // acc, b and state carry forward, so each output depends on the element's position and
            // the state left by earlier elements.
            out[i] = Integer.rotateLeft(acc, 2) - b ^ state; 
        } 
        return out; 
    } 

    /** Scrambles a single integer with the seed. */ 
    public int scrambleInt(int x) { 
        int a = seed ^ x; 
        int b = 975586880; 
        int c = Integer.reverse(a) ^ 0x3A264640; 
        for (int j = 0; j < 3; j++) { 
            // The constant times c can overflow, so this is a signed comparison on a wrapped
            // product, re-evaluated on each of three rounds.
            if (975586880 * c > a) { 
                c ^= c + a - (a + a) * 585; 
            } else { 
                a += (c + c) * 213; 
            } 
        } 
        if ((Integer.bitCount(a) ^ a) > x) { 
            c -= (c | a) ^ c & 0x29B; 
            a ^= 975586880 * c ^ (a + c) * 503; 
        } else { 
            // 975586880 - (c - 975586880) equals 1951173760 - c, with wrapping for large c.
            b = 975586880 - (c - 975586880); 
        } 
        int mid = c + (Integer.reverse(seed) ^ b); 
        int sum = a + (mid + b); 
        // sum appears twice in the xor and cancels, so mixed = b ^ lowestOneBit(x).
        int mixed = b ^ sum ^ (Integer.lowestOneBit(x) ^ sum); 
        // This reduces to -x - (reverse(seed) ^ sum).
        int folded = mixed - (x + mixed + (Integer.reverse(seed) ^ sum)); 
        int tail = mid - (Integer.bitCount(folded) ^ folded ^ seed * sum); 
        // Precedence gives (rotateLeft(folded, 30) - tail) ^ sum.
        return Integer.rotateLeft(folded, 30) - tail ^ sum; 
    } 

    /** Shuffles a byte array with a key into mixed bytes. */ 
    public byte[] shuffleBytes(byte[] input, int key) { 
        int k = key ^ seed; 
        int r = 975586715; 
        int acc = Integer.reverseBytes(k) ^ 0x3A26459B; 
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)]; 
        for (int i = 0; i < out.length; i++) { 
            byte b = input[i]; 
            // k ^ k is zero, so t starts equal to r.
            int t = r - (k ^ k); 
            // + binds first, so u = k ^ (k + seed).
            int u = k ^ k + seed; 
            Integer.rotateLeft(t, seed & 31); 
            Integer.rotateRight(acc, b & 31); 
            Integer.rotateLeft(t, u & 31); 
            // Each round multiplies t by 1 + acc, so four rounds give t * (1 + acc)^4 modulo 2^32.
            for (int j = 0; j < 4; j++) { 
                t += t * acc; 
            } 
            k = u - (t + t + ((acc | u) ^ acc & 0x2D6)); 
            r = t + ((t + acc) * 589 ^ acc + acc); 
            acc += r - seed; 
            // The byte cast keeps the low 8 bits, and r, k and acc carry into the next position.
            out[i] = (byte) (Integer.rotateLeft(r, 14) ^ k ^ acc); 
        } 
        return out; 
    } 

    /** Splits the string in reading order into tokens at mixed-state boundaries. */ 
    public String[] splitForward(String str) { 
        int state = seed; 
        int q = 975586492; 
        int p = Integer.reverseBytes(state) ^ 0x3A2644BC; 
        String input = str == null ? "" : str; 
        int max = Math.min(input.length(), 64); 
        List<String> out = new ArrayList<>(); 
        StringBuilder sb = new StringBuilder(); 
        for (int i = 0; i < max; i++) { 
            char ch = input.charAt(i); 
            // The product can overflow, so this signed comparison may go either way regardless of
            // magnitude.
            if ((p + q) * 829 <= q) { 
                p ^= (seed | state) ^ state & 0x216 ^ state >> (seed & 31); 
                q ^= (state | q) ^ q & 0x9B; 
            } 
            // (q | q) is q, so t is q with the bits of 0x208 cleared.
            int t = (q | q) ^ q & 0x208; 
            state = t + (Integer.rotateLeft(t, seed & 31) ^ p * ch); 
            // Precedence gives p = (p >> (q & 31)) ^ (state + ch).
            p = p >> (q & 31) ^ state + ch; 
            q ^= (state | q) ^ state & 0x140; 
            sb.append(ch); 
            // A token closes when bit 2 of the checked value is clear, and characters keep their
            // reading order.
            if (((Integer.rotateLeft(q, 29) - p ^ state) & 4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); } 
        } 
        if (sb.length() > 0) out.add(sb.toString()); 
        String[] arr = new String[out.size()]; 
        return out.toArray(arr); 
    } 

    /** Twists a single integer with the seed through rotations. */ 
    public int twistInt(int x) { 
        int a = seed ^ x; 
        int b = 975586896; 
        int c = Integer.reverse(a) ^ 0x3A264650; 
        // d stays fixed through the loop. Each round adds to b and sets c to 2 * c - d, since d ^
        // d is zero.
        int d = a + c; 
        for (int j = 2; j > 0; j--) { 
            b += Integer.rotateLeft(d, b & 31) - (d ^ c); 
            c += c - d + (d ^ d); 
        } 
        // d ^ (d & 0x212) is d with those bits cleared, and that is xored with (c + b) * 725
        // before adding b.
        int e = b + ((d | d) ^ d & 0x212 ^ (c + b) * 725); 
        int f = c + Integer.rotateLeft(e, c & 31); 
        // sel is the low two bits of f * d, so all four branches are possible.
        int sel = f * d & 3; 
        if (sel == 0) { 
            f += (e | f) ^ e & 0x7C; 
        } else if (sel == 1) { 
            f ^= f - d; 
        } else if (sel == 2) { 
            f -= seed; 
        } else { 
            d += (x + f) * 821 ^ d + d; 
        } 
        return Integer.rotateLeft(e, 5) ^ d ^ f; 
    } 

    /** Blends a byte array with a key into mixed bytes. */ 
    public byte[] blendBytes(byte[] input, int key) { 
        int k = key ^ seed; 
        int r = 975586550; 
        int acc = Integer.bitCount(k) ^ 0x3A2644F6; 
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)]; 
        for (int i = 0; i < out.length; i++) { 
            byte b = input[i]; 
            // The signed byte is sign-extended in k | b, so a negative byte such as -1 sets all 32
            // bits.
            int t = acc ^ ((k | b) ^ k & 0xEA) + Integer.rotateRight(acc, r & 31); 
            for (int j = 2; j > 0; j--) { 
                r += (t ^ b) - (k - r); 
                // After the first round t becomes seed ^ k, so the second round's r update uses
                // that value rather than the original t.
                t = seed ^ k; 
            } 
            // Left-shifting by b & 31 can push every bit of t out, leaving u at 0 when the shift
            // is large enough.
            int u = t << (b & 31); 
            k += (Integer.highestOneBit(k) ^ k) - ((r | u) ^ r & 0x117); 
            int w; 
            // Signed comparison. The first branch also changes k before building w.
            if (Integer.rotateLeft(u, r & 31) < r) { 
                k += r + u ^ Integer.rotateLeft(u, k & 31); 
                w = r + (Integer.reverse(seed) ^ k); 
            } else { 
                w = r ^ Integer.reverseBytes(b) ^ (Integer.reverse(u) ^ k); 
            } 
            acc = u - (b + w - (seed ^ u)); 
            r = w - ((acc + k) * 935 + (Integer.lowestOneBit(k) ^ k)); 
            // k, r and acc carry into the next byte, so each output byte depends on all earlier
            // input bytes.
            out[i] = (byte) (Integer.rotateLeft(r, 2) ^ k ^ acc); 
        } 
        return out; 
    } 

    /** Splits the string in reading order into tokens using a shifted accumulator. */ 
    public String[] splitShifted(String str) { 
        int state = seed; 
        int q = 975586311; 
        int p = Integer.reverseBytes(state) ^ 0x3A264407; 
        String input = str == null ? "" : str; 
        int max = Math.min(input.length(), 64); 
        List<String> out = new ArrayList<>(); 
        StringBuilder sb = new StringBuilder(); 
        for (int i = 0; i < max; i++) { 
            char ch = input.charAt(i); 
            // Two rounds feed p, state and seed into q before the shift below.
            for (int j = 0; j < 2; j++) { 
                int t = q + (Integer.lowestOneBit(q) ^ p); 
                q = t - (seed * t + state * p); 
            } 
            // The unsigned shift by seed & 31 keeps the top bits of q. With the default seed the
            // shift is 20, leaving q in 0..4095.
            q >>>= seed & 31; 
            // p is never reassigned in this method, so only q and state carry information from
            // earlier characters.
            state = q - ch; 
            sb.append(ch); 
            // A split happens when the low three bits of the checked value are all zero.
            if (((Integer.rotateLeft(q, 17) ^ state ^ p) & 7) == 0) { out.add(sb.toString()); sb = new StringBuilder(); } 
        } 
        if (sb.length() > 0) out.add(sb.toString()); 
        String[] arr = new String[out.size()]; 
        return out.toArray(arr); 
    } 

    /** Folds two integers with the seed into one value. */ 
    public int foldPair(int x, int y) { 
        int a = y ^ x ^ seed; 
        int b = 975586306; 
        int c = Integer.bitCount(a) ^ 0x3A264402; 
        for (int j = 0; j < 3; j++) { 
            // The three rounds together subtract 3 * (975586306 - seed) from c.
            c -= 975586306 - seed; 
        } 
        for (int j = 3; j > 0; j--) { 
            int or = a | a; 
            // or equals a, so the test reduces to (a & 0x192) != 0.
            if ((a & 0x192 ^ or) != a) { 
                // Precedence gives a = (a & 0x387) ^ a ^ (a - x).
                a = a & 0x387 ^ or ^ a - x; 
            } else { 
                b += a >> (b & 31) ^ (seed + b) * 557; 
            } 
        } 
        int t = (b - (a + a) * 431 + a) * 87; 
        int u = c - Integer.rotateLeft(t, seed & 31); 
        // Precedence gives (rotateLeft(t, 2) + u) ^ a. y enters only through the initial xor.
        return Integer.rotateLeft(t, 2) + u ^ a; 
    } 

    /** Groups integers into thirteen bins by a rotation-driven signature. */ 
    public Map<Integer, List<Integer>> groupByRotation(int[] arr) { 
        int state = seed; 
        int acc = 975586814; 
        int mix = Integer.bitCount(state) ^ 0x3A2645FE; 
        int count = arr == null ? 0 : Math.min(arr.length, 32); 
        Map<Integer, List<Integer>> bins = new LinkedHashMap<>(); 
        for (int i = 0; i < count; i++) { 
            int v = arr[i]; 
            // When v & 31 is 0, for example v = 64, the rotation leaves state unchanged and the
            // xor sets state to zero.
            state ^= Integer.rotateLeft(state, v & 31); 
            for (int j = 3; j > 0; j--) { 
                // state is not changed inside this loop, so all three rounds take the same branch.
                if (((state | state) ^ state & 0x2DE) >= state) { 
                    mix ^= (Integer.highestOneBit(acc) ^ state) + (acc - state); 
                } else { 
                    mix += Integer.rotateRight(mix, acc & 31) + (Integer.highestOneBit(state) ^ acc); 
                } 
            } 
            mix += acc ^ Integer.reverseBytes(state) ^ acc * acc; 
            acc = (Integer.reverseBytes(state) ^ state) - (seed + mix) * 451; 
            // The sign bit is cleared so that % 13 yields 0..12.
            int bucket = ((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7FFFFFFF) % 13; 
            // The stored value is v ^ mix, where mix changes per element, so entries are not plain
            // inputs.
            bins.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ mix); 
        } 
        return bins; 
    } 

    /** Computes a digest of a single integer with the seed. */ 
    public int digestInt(int x) { 
        int a = seed ^ x; 
        int b = 975586530; 
        int c = (Integer.bitCount(a) ^ 0x3A2644E2) - (a - 975586530); 
        for (int j = 4; j > 0; j--) { 
            if ((Integer.reverse(c) ^ b) == c) { 
                b += Integer.rotateRight(c, c & 31); 
            } else { 
                // The unsigned shift of a by seed & 31 is added to c on each round where the
                // equality test fails.
                c += a >>> (seed & 31); 
            } 
        } 
        int t; 
        // (a | a) is a, so this tests (a & 0x102) != 0.
        if (((a | a) ^ a & 0x102) != a) { 
            // a ^ (reverse(c) ^ a) reduces to reverse(c).
            t = a ^ (Integer.reverse(c) ^ a); 
            b -= c * t; 
        } else { 
            t = a + ((c + x) * 735 - (c >>> (seed & 31))); 
        } 
        // Precedence gives (b * c) ^ (t - (x ^ b ^ (b << (x & 31)))) ^ (rotateLeft(b, 8) + c).
        return b * c ^ t - (x ^ b ^ b << (x & 31)) ^ Integer.rotateLeft(b, 8) + c; 
    } 

    /** Encodes a string into printable characters derived from the mixed state. */ 
    public String encodeString(String s) { 
        int k = seed; 
        int c = Integer.reverse(k) ^ 0x3A2646E1; 
        int url = 975587041; 
        String txt = s == null ? "" : s; 
        // The output has exactly one character per examined input character, up to 64, and a null
        // input gives "".
        int n = Math.min(txt.length(), 64); 
        StringBuilder sb = new StringBuilder(); 
        for (int i = 0; i < n; i++) { 
            char ch = txt.charAt(i); 
            // url - url is zero, so k -= -rotateLeft(k, seed & 31), which adds the rotated k to k.
            k -= url - url - Integer.rotateLeft(k, seed & 31);
            int t = url + Integer.rotateLeft(k, ch & 31);
            for (int j = 0; j < 3; j++) {
                // The shift binds before !=, so this compares t >> j with c for j = 0, 1, 2.
                if (t >> (j & 31) != c) {
                    k ^= t * ch;
                } else {
                    t = k + j;
                }
            }
            url = t - ((ch + t) * 895 + (Integer.lowestOneBit(seed) ^ k));
            int code = Integer.rotateLeft(url, 3) + c ^ k;
            // code & 63 is 0..63, so each output char lies between 32, a space, and 95, an
            // underscore. For example, 33 maps to 65, 'A'.
            sb.append((char) (32 + ( code & 63 ))); 
        } 
        return sb.toString(); 
    } 

    /** Finds the last index of an element satisfying a mixed relation to key, or -1. */ 
    public int findMatchIndexFinal(int[] values, int key) { 
        int base = seed ^ key; 
        int salt = Integer.bitCount(base) ^ 0x3A26434B; 
        int z = 975586123; 
        int count = values == null ? 0 : Math.min(values.length, 32); 
        int res = -1; 
        // Each element first runs two rounds that mix z, base and seed into salt and base, before
        // v is used.
        for (int i = 0; i < count; i++) { int v = values[i]; for (int r = 0; r < 2; r++) { salt += z * base + (Integer.lowestOneBit(z) ^ z); base ^= Integer.rotateLeft(z, seed & 31) + (Integer.reverse(seed) ^ z); } 
            for (int r2 = 4; r2 > 0; r2--) { int t = salt * z; salt ^= t + (z << (seed & 31)); z ^= z * base; } 
            // The element value enters only here, as salt += v ^ salt ^ (seed + z).
            int u = base + (salt >> (seed & 31)); base = u - (salt >> (u & 31)); salt += v ^ salt ^ seed + z; 
            // The last matching index wins, and -1 is returned for no match or a null array.
            if ((Integer.rotateLeft(z, 14) ^ base ^ salt) == key) res = i; 
        } 
        return res; 
    } 
}
