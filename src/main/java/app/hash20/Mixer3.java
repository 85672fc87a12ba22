/*
 * Deterministic scrambling routines that turn bytes, ints, longs, doubles, strings, string arrays
 * and string maps into derived values, split points, bucket assignments or match indexes. Each
 * method seeds a few local int registers from the instance field key and fixed constants. It caps
 * its input at a fixed size, usually 32 elements or 64 characters, and walks that input while the
 * registers are updated and carried from one element to the next. No method stores anything in a
 * field or assigns key. Null arrays, strings and maps are treated as empty.
 */
package app.hash20;

import app.hash7.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances hold only the two fields. Every array, list, map or string returned is newly allocated
 * on each call, and no method writes into the arrays or maps it is given, so callers may modify
 * results freely.
 */
public final class Mixer3 {
    public final long seed = 319461171L;
    /**
     * Salt read by every method, both for the starting registers and inside the per-element loops.
     * It is public and not final, so assigning a new value changes the results of all later calls
     * on this instance.
     */
    public int key = 602376;

    /**
     * Produces one output byte for each of the first 32 input bytes; null gives an empty array.
     * Registers k (keyMod XOR key), n and acc carry across bytes, so each output byte comes from
     * registers that earlier bytes have updated. Per byte, a four-way switch perturbs one
     * register, acc absorbs the byte, three multiply steps stir acc, k absorbs the byte again, and
     * the output keeps the low 8 bits of a combination of all three registers.
     */
    public byte[] mixBytes(byte[] in, int keyMod) {
        int k = keyMod ^ key;
        int n = 0x130A9AD2;
        n ^= Integer.reverse(k);
        int acc = 319462098;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            // Multiplication binds tighter than &, so this is (acc * k) & 3, always 0 to 3; the
            // default branch therefore handles exactly the value 3.
            switch (acc * k & 3) {
                case 0:
                    // Parses as (k << (n & 31)) ^ (n * k), so the shift distance comes from the
                    // low five bits of n.
                    n ^= k << (n & 31) ^ n * k;
                    break;
                case 1:
                    acc -= k - key + Integer.rotateRight(acc, acc & 31);
                    break;
                case 2:
                    k -= (Integer.bitCount(k) ^ acc) - ((acc | n) ^ acc & 0x2ab);
                    break;
                default:
                    k = k >>> (key & 31) ^ acc * n;
            }
            // The byte is sign-extended before the subtraction, so 0xFF contributes -1 rather than
            // 255.
            acc -= n - b;
            // stir
            for (int s = 0; s < 3; s++) {
                // Each pass sets acc to acc * (1 - k), so three passes multiply acc by (1 - k)
                // cubed modulo 2^32. For example acc = 5 and k = 3 go 5, -10, 20, -40. When k is
                // 1, acc becomes 0.
                acc -= acc * k;
            }
            // Integer.reverseBytes moves the sign-extended byte's low 8 bits to the top, so byte 1
            // contributes 0x01000000; the trailing n - n adds zero.
            k = k + ((Integer.reverseBytes(b) ^ acc) - (acc >>> (acc & 31))) + (n - n);
            // Rotating left by 24 equals rotating right by 8, so the byte cast keeps bits 8 to 15
            // of acc, XORed with the low bytes of k and n.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ k ^ n);
        }
        return out;
    }
    /**
     * Straight-line mix of x with key. a is x XOR key; b is a constant adjusted by a's bit count
     * and by two shifts of another constant. A signed comparison picks one of two formulas for
     * spread, and the result combines a rotation of a, the square of spread and a final rotation,
     * all in wrapping int arithmetic.
     */
    public int mixInt(int x) {
        int a = x ^ key;
        int b = 0x130a9a68;
        b ^= Integer.bitCount(a);
        // Parses as (C >> (key & 31)) ^ (C << (x & 31)) with C the literal, so key and x each
        // choose a shift distance.
        b = b - (319461992 >> (key & 31) ^ 319461992 << (x & 31));
        int spread;
        // Signed comparison. highestOneBit(key) is 0 when key is 0 and Integer.MIN_VALUE when key
        // is negative.
        if ((Integer.highestOneBit(key) ^ b) <= b) {
            // In the unsigned-shift distance the literal is added once and subtracted once, so it
            // cancels; the distance is ((a >> (a & 31)) + x) & 31.
            spread = a << (key & 31) ^ a >>> (319461992 + ((a >> (a & 31)) - (319461992 - x)) & 31);
        }
        else {
            spread = 319461992 - (319461992 * b ^ b * x);
        }
        int sum = Integer.rotateLeft(a, a & 31) + spread * spread;
        // Reads as (rotateLeft(spread ^ sum * 150, 30) + sum) ^ a, since (sum + sum) * 75 is sum *
        // 150. Rotating left by 30 is the same as rotating right by 2.
        return Integer.rotateLeft(spread ^ (sum + sum) * 75, 30) + sum ^ a;
    }
    /**
     * Maps each of the first 32 ints to a derived int through registers b, n and r that carry from
     * element to element. Per element, r absorbs the value and a switch on two bits of a
     * key-dependent value updates r or t. b is then rebuilt from t, r and n before the output is
     * formed.
     */
    public int[] mixIntArray(int[] x) {
        int[] out = new int[x == null ? 0 : Math.min(x.length, 32)];
        int b = key, n = 0x130A98CF ^ Integer.reverse(b);
        int r = 319461583;
        for (int i = 0; i < out.length; i++) {
            int v = x[i];
            // b ^ b is zero and additive operators bind tighter than ^, so this is (2b - key - v)
            // ^ (r ^ reverseBytes(r)).
            r = b + (b - key - (b ^ b)) - v ^ (r ^ Integer.reverseBytes(r));
            int t = Integer.highestOneBit(key) ^ r;
            // The selector is 0 to 3, and cases 2 and 3 both go to the default branch. Case 1
            // changes only t, leaving r as set above.
            switch ((Integer.reverseBytes(key) ^ t) & 3) {
                case 0:
                    r = r - v + (r ^ key);
                    break;
                case 1:
                    t = Integer.bitCount(v) ^ n;
                    break;
                default:
                    r += ((r | r) ^ r & 0xc7) - Integer.rotateRight(n, n & 31);
            }
            n -= r >>> (n & 31);
            b = t ^ ((r | n) ^ r & 0xd8) + Integer.rotateRight(r, t & 31);
            for (int k = 0; k < 3; k++) {
                // b minus b-with-its-top-set-bit-cleared is that top bit, so the first pass
                // reduces b to highestOneBit(b). For example, 11 becomes 8 and any negative value
                // becomes Integer.MIN_VALUE; later passes leave it unchanged.
                b -= Integer.highestOneBit(b) ^ b;
                n ^= b - b;
            }
            // Parses as (rotateLeft(r, 20) + n) ^ b, where b now has at most one set bit.
            out[i] = Integer.rotateLeft(r, 20) + n ^ b;
        }
        return out;
    }
    /**
     * Cuts the first 64 characters into consecutive pieces in their original order. After each
     * character is appended, a check value built from the registers decides whether the current
     * piece ends there. Joining the returned pieces gives back the truncated string, no piece is
     * empty, and a null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int b = key, n = 0x130A98F3;
        n ^= Integer.reverse(b);
        int r = 319461619;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            Integer.bitCount(b);
            Integer.highestOneBit(b);
            for (int k = 0; k < 3; k++) {
                // Each pass sets n to 2n + b + (reverseBytes(r) ^ b), wrapping on overflow.
                n += b + n + (Integer.reverseBytes(r) ^ b);
            }
            // b cancels, so t starts as -n.
            int t = b - (n + b);
            // (r | t) ^ (r ^ t) equals r & t, so u starts as (r & 0x33) ^ (r & t).
            int u = r & 0x33 ^ (r | t) ^ (r ^ t);
            for (int j = 0; j < 3; j++) {
                u = u - key + (n - t);
                // Parses as highestOneBit(key) ^ n ^ (n - u).
                t -= Integer.highestOneBit(key) ^ n ^ n - u;
            }
            // u - u is zero, and (t | t) ^ t & 0x34e is t with bits 0x34e cleared, so r becomes u
            // minus that masked t.
            r = u - (u - u + ((t | t) ^ t & 0x34e));
            b = t - n * r;
            // The character enters the state here through n | c, together with the bit count of n
            // and r.
            n ^= (n | c) ^ n & 0x85 ^ (Integer.bitCount(n) ^ r);
            cur.append(c);
            int check = Integer.rotateLeft(r, 18) ^ b ^ n;
            // Only bit 1 is tested. The piece closes right after the character just appended, so
            // each character lands in exactly one piece.
            if ((check & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters that followed the last cut.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[list.size()]);
    }
    /**
     * Builds a new insertion-ordered map following the source map's iteration order. Each key is
     * prefix + the original key text + a hex suffix from registers updated by every entry in turn.
     * Values go through String.valueOf, so a null value becomes the text "null". If two entries
     * produce the same rekeyed string, the later put replaces the earlier one and the result has
     * fewer entries. A null map gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int b = key, n = 0x130A993B;
        n ^= Integer.reverseBytes(b);
        int r = 319461691;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf on a null key yields "null", so the hashCode call never sees null.
            String k = String.valueOf(e.getKey());
            int idx = k.hashCode();
            b += Integer.reverse(r) ^ b;
            r = (n >> (n & 31)) + ((b | b) ^ b & 0x3a2);
            for (int k1 = 4; k1 > 0; k1--) {
                n -= r * r;
                r ^= (b >> (b & 31)) + b * k1;
            }
            for (int i = 0; i < 2; i++) {
                if (r * r >= n) {
                    // r appears twice in this XOR and cancels, so b is XORed with key ^ idx.
                    b ^= key ^ r ^ (r ^ idx);
                }
                else {
                    // b ^ b is zero, so this subtracts b - n from r.
                    r -= (b ^ b) + (b - n);
                }
            }
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix has 1 to 8 digits. The operand is (rotateLeft(r, 1) - n) ^ b.
            String rekeyed = prefix + k + Integer.toHexString(Integer.rotateLeft(r, 1) - n ^ b);
            res.put(rekeyed, String.valueOf(e.getValue()));
        }
        return res;
    }
    /**
     * Distributes the first 32 values, visited from the last truncated index down to 0, into
     * buckets 0 to 6 chosen from the mixing registers. Each bucket's list stores v ^ n rather than
     * v, in visiting order. The TreeMap returns buckets in ascending order and holds only buckets
     * that received at least one value.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] x) {
        int b = key;
        int n = 0x130A9A55, r = 319461973;
        n ^= Integer.bitCount(b);
        int len = x == null ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Walks the truncated range backwards. For a 40-element array len is 32, so indexes 31
            // down to 0 are visited and elements 32 to 39 are ignored.
            int v = x[len - 1 - i];
            int t = (b >>> (n & 31)) + Integer.rotateRight(b, key & 31);
            Integer.reverseBytes(b);
            for (int k = 0; k < 4; k++) {
                r ^= Integer.rotateRight(b, b & 31) + (t ^ r);
            }
            n = t + (Integer.bitCount(b) ^ t);
            int prod = r * b;
            // Parses as (prod & 0x3c) ^ (key | prod).
            r = prod & 0x3c ^ (key | prod);
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is 0 to 6. For
            // example, -1 becomes 2147483647, which leaves 1 modulo 7.
            int bucket = ((Integer.rotateLeft(r, 14) - n ^ b) & Integer.MAX_VALUE) % 7;
            List<Integer> l = map.get(bucket);
            // A bucket list is created the first time its bucket is chosen.
            if (l == null) {
                l = new ArrayList<>();
                map.put(bucket, l);
            }
            l.add(v ^ n);
        }
        return map;
    }
    /**
     * Returns the index, among the first 32 elements, of the last element whose derived value
     * equals target. It returns -1 if none does or the array is null or empty. Registers a, n and
     * r carry across elements, so whether index i matches also depends on the elements before it.
     */
    public int findMatchIndex(int[] x, int target) {
        int a = target ^ key;
        int n = 0x130A9A76;
        n ^= Integer.reverseBytes(a);
        int r = 319462006;
        int res = -1;
        int len = x == null ? 0 : Math.min(x.length, 32);
        for (int i = 0; i < len; i++) {
            int v = x[i];
            int shift = n & 31;
            // When n & 31 is 0 the shift is by zero, and a ^= a sets a to 0.
            a ^= a >>> shift;
            for (int k = 0; k < 3; k++) {
                // Signed comparison of a rotated copy of a against n.
                if (Integer.rotateLeft(a, shift) > n) {
                    r += (n | a) ^ n & 0xd2 ^ (a + a) * 143;
                }
                else {
                    a = a * key + Integer.rotateLeft(r, key & 31);
                }
            }
            Integer.highestOneBit(n);
            n = (a >> (key & 31)) + (Integer.highestOneBit(key) ^ r);
            for (int j = 0; j < 4; j++) {
                // r is reset to a ^ v on every pass, so only n accumulates across the four passes;
                // with j = 0 the n * j term vanishes.
                r = a ^ v;
                n ^= n * j - ((n | a) ^ n & 0xcb);
            }
            r ^= r - a - (n + a) * 85;
            // Compared with target itself, not target ^ key. A later match overwrites res.
            if ((Integer.rotateLeft(r, 19) - n ^ a) == target) {
                res = i;
            }
        }
        return res;
    }
    /**
     * Reverses the first 64 characters (not the last 64) and cuts the reversed text into pieces. A
     * piece closes after a character whenever bit 0 of the check value is zero. For "abc" the
     * characters are visited c, b, a, so the joined pieces give "cba". Null or empty input gives
     * an empty list.
     */
    public List<String> splitChunksReversed(String s) {
        int x = key, r = 319462067, n = 0x130A9AB3;
        n ^= Integer.reverseBytes(x);
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The index counts backwards from the truncation point, not from the end of a longer
            // string.
            char c = s.charAt(len - 1 - i);
            int sq = x * x - x * r;
            n += sq - r + (Integer.reverse(n) ^ n);
            int t = sq - (r - sq);
            // True only when n equals 2t modulo 2^32.
            if (n - t == t) {
                r ^= (t + c) * 855 - ((key | r) ^ r & 0x336);
                // Subtraction binds tighter than ^, so r - r is 0 and x becomes t.
                x = r - r ^ t;
            }
            else {
                x = t - Integer.rotateLeft(r, r & 31);
            }
            r ^= n * r;
            cur.append(c);
            int check = Integer.rotateLeft(r, 13) - n ^ x;
            // Bit 0 decides the cut, unlike bit 1 in splitChunks.
            if ((check & 1) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list;
    }
    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |r| + 1. The
     * register r absorbs the low 32 bits of each value's IEEE bit pattern. The denominator is at
     * least 1, so zero stays zero with its sign, NaN stays NaN, and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] x) {
        int n = key;
        int r = 0x130A9995;
        r ^= Integer.bitCount(n);
        int s = 319461781;
        double[] out = new double[x == null ? 0 : Math.min(x.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast from long to int keeps the low 32 bits, so 1.0 (bits 0x3FF0000000000000)
            // gives 0.
            int v = (int) Double.doubleToLongBits(x[i]);
            s -= (key | s) ^ s & 0x32a;
            int t = r + n * v;
            int u = t + (Integer.highestOneBit(t) ^ t);
            for (int k = 0; k < 3; k++) {
                // After three passes s has been multiplied by n cubed, modulo 2^32.
                s *= n;
                u = n >> (n & 31);
            }
            r = u + (Integer.rotateLeft(u, u & 31) + ((s | s) ^ s & 0x293)) + (v ^ n);
            // Converting to double before Math.abs avoids int overflow: r = Integer.MIN_VALUE
            // gives 2147483648.0, and r = -3 gives 4.0.
            double denom = Math.abs((double) r) + 1d;
            // The & 0x7f mask limits the multiplier to 1.0 through 128.0. The product is formed
            // before the division.
            out[i] = x[i] * (((Integer.rotateLeft(s, 31) ^ n ^ r) & 0x7f) + 1.0) / denom;
        }
        return out;
    }
    /**
     * Puts each of the first 32 values, in index order, into one of buckets 0 to 2, and stores v ^
     * b in that bucket's list. The LinkedHashMap lists buckets in the order each first received a
     * value, not numerically.
     */
    public Map<Integer, List<Integer>> groupByHashLinked(int[] x) {
        int n = key;
        int s = 319461864, b = 0x130A99E8;
        b ^= Integer.reverseBytes(n);
        int l = x == null ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            int v = x[i];
            if ((n >>> (n & 31)) < b) {
                // b ^ b is zero, so b becomes 2b - n.
                b += (b ^ b) + (b - n);
            }
            else {
                s -= n * s - b * 569;
            }
            int t;
            // s - s is zero, so this branch runs exactly when b is non-negative.
            if (s - s <= b) {
                // (s | s) ^ s & 0x140 is s with bits 0x140 cleared.
                t = n + ((s | s) ^ s & 0x140);
                s -= s ^ t;
            }
            else {
                t = s * s;
            }
            Integer.highestOneBit(s);
            // t cancels, so n takes the current value of s, and the next line gives b = 2s * 943
            // with wrapping.
            n = t - (t - s);
            b = (n + s) * 943;
            int h = (Integer.rotateLeft(s, 2) - b ^ n) & Integer.MAX_VALUE;
            // The sign bit was cleared, so the bucket is 0, 1 or 2.
            int bucket = h % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return map;
    }
    /**
     * Folds up to 16 rows of up to 16 columns into one long, visiting each row's truncated columns
     * right to left. Null rows are skipped, and a null matrix returns a value built from the
     * starting registers. Per cell, r, w, b and n are updated, and a switch on two bits of w
     * decides how the cell value or w feeds back.
     */
    public long hashMatrix(int[][] m) {
        int b = key;
        int n = 0x130A9A56;
        n ^= Integer.reverse(b);
        int r = 319461974;
        int maxRows = m == null ? 0 : Math.min(m.length, 16);
        for (int r0 = 0; r0 < maxRows; r0++) {
            if (!(m[r0] == null)) {
                int rowlen = Math.min(m[r0].length, 16);
                for (int c = 0; c < rowlen; c++) {
                    // For a row [1, 2, 3] the values are visited 3, 2, 1; columns beyond the
                    // sixteenth are ignored.
                    int val = m[r0][rowlen - 1 - c];
                    int t = b + (n ^ r ^ n * b);
                    r -= (n + r) * 137;
                    int w = r + n + Integer.rotateRight(t, t & 31);
                    for (int i = 0; i < 2; i++) {
                        // (w | w) ^ w & 0x3d6 is w with bits 0x3d6 cleared, and the line parses as
                        // (w * n) ^ that.
                        w = w * n ^ ((w | w) ^ w & 0x3d6);
                    }
                    // Parses as (w >> (w & 31)) & 3; the default branch takes the value 3.
                    switch (w >> (w & 31) & 3) {
                        case 0:
                            r -= Integer.rotateRight(n, n & 31);
                            break;
                        case 1:
                            w += w * n + (n << (val & 31));
                            break;
                        case 2:
                            n -= val + w + (w - r);
                            break;
                        default:
                            n = (key + w) * 87 + w * r ^ n;
                    }
                    b = (w | r) ^ w & 0x3a9 ^ w;
                }
            }
        }
        // The int (rotateLeft(r, 2) + n) ^ b is sign-extended, then shifted into the high 32 bits,
        // which pushes the sign extension out. XOR with r & 0xffffffffL fills the low 32 bits with
        // r unchanged, so high 1 and r = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(r, 2) + n ^ b) << 32 ^ r & 0xffffffffL;
    }
    /**
     * Returns the last index among the first 32 elements whose derived value (rotateLeft(r, 24) -
     * n) ^ b equals target, or -1 when there is none. Registers carry across elements, so earlier
     * elements influence later matches.
     */
    public int findLastMatchIndex(int[] x, int target) {
        int b = target ^ key;
        int r = 319462073;
        int n = 0x130A9AB9 ^ Integer.bitCount(b);
        int l = x == null ? 0 : Math.min(x.length, 32);
        int ans = -1;
        for (int i = 0; i < l; i++) {
            int v = x[i];
            // With k starting at 1, the k-- > 0 test lets the body run exactly once.
            for (int k = 1; k-- > 0;) {
                r ^= (n + r) * 71;
                n ^= Integer.rotateRight(b, r & 31) ^ Integer.rotateRight(r, b & 31);
            }
            int shift = r & 31;
            int t = b + Integer.rotateRight(r, shift);
            b = t + ((t >> shift) - ((n | v) ^ n & 0x1b7));
            n += r - b + (r + v) * 633;
            // Starting at 2, this runs twice. Each pass replaces n with a rotation of b by a
            // distance taken from the previous n and from the low five bits of v.
            for (int k = 2; k-- > 0;) {
                // Parses as rotateLeft(b, (n ^ (rotateLeft(n, key & 31) + (n >> (v & 31)))) & 31).
                n = Integer.rotateLeft(b, (n ^ Integer.rotateLeft(n, key & 31) + (n >> (v & 31))) & 31);
            }
            if ((Integer.rotateLeft(r, 24) - n ^ b) == target) {
                ans = i;
            }
        }
        return ans;
    }
    /**
     * Visits the first 32 values from the last truncated index down to 0 and puts each into one of
     * buckets 0 to 8, storing v ^ b. The LinkedHashMap keeps buckets in first-use order.
     */
    public Map<Integer, List<Integer>> groupBySlot(int[] x) {
        int n = key, b = 0x130A980C;
        b ^= Integer.reverse(n);
        int s = 319461388;
        int l = x == null ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            int v = x[l - 1 - i];
            for (int k = 2; k > 0; k--) {
                int t;
                // The product wraps, so this signed test can also hold for a positive n. k takes
                // the values 2 then 1.
                if ((n + k) * 207 <= n) {
                    t = (s ^ n) + (b ^ v);
                }
                else {
                    // In this branch b is overwritten with key | n, and t gets n & 0x203.
                    b = key | n;
                    t = n & 0x203;
                }
                b ^= t;
            }
            int u = s ^ (Integer.reverse(key) ^ n ^ b * b);
            n += b * u;
            // Parses as u ^ ((n - b) ^ (lowestOneBit(key) ^ n)).
            s = u ^ (n - b ^ (Integer.lowestOneBit(key) ^ n));
            b ^= (s + b) * 575;
            int h = Integer.rotateLeft(s, 11) + b ^ n;
            // Clearing the sign bit keeps the bucket between 0 and 8.
            int bucket = (h & Integer.MAX_VALUE) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return map;
    }
    /**
     * Visits the first 32 values from the last truncated index down to 0 and puts each into one of
     * buckets 0 to 3, storing v ^ s. The LinkedHashMap keeps buckets in first-use order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] x) {
        int n = key;
        int s = 0x130A97B0 ^ Integer.bitCount(n);
        int len = x == null ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = x[len - i - 1];
            // n ^ (n ^ 0x130A97B0) is the literal itself, so the distance is always its low five
            // bits, 16. The arithmetic shift keeps the sign of s.
            s >>= (n ^ (n ^ 0x130A97B0)) & 31;
            int t = (319461296 + s) * 709;
            n = t + ((s >> (s & 31)) - Integer.rotateRight(s, t & 31));
            // The test sees k = 1 and decrements it, so the body runs once with k equal to 0. The
            // condition below is therefore (key ^ n) < 0, which holds when key and n differ in
            // sign.
            for (int k = 1; k-- > 0;) {
                if ((key ^ n) < k) {
                    // n becomes 2n + 319461296, wrapping.
                    n += 319461296 + n;
                }
                else {
                    n ^= n - s;
                }
            }
            // Parses as ((rotateLeft(319461296, 1) - s) ^ n), masked to a non-negative value.
            int modu = (Integer.rotateLeft(319461296, 1) - s ^ n) & Integer.MAX_VALUE;
            int bucket = modu % 4;
            List<Integer> bl = map.get(bucket);
            if (bl == null) {
                bl = new ArrayList<>();
                map.put(bucket, bl);
            }
            bl.add(v ^ s);
        }
        return map;
    }
    /**
     * Returns count longs, where count is n clamped to 0..64: -5 gives an empty list, 10 gives ten
     * values and 100 gives 64. vr starts as key ^ n and is re-mixed with r and j at each step.
     * Each long packs a value from vr, r and t into its high half and r into its low half.
     */
    public List<Long> longSequence(int n) {
        int vr = key ^ n;
        Integer.bitCount(vr);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int r = 319461432;
        for (int i = 0; i < count; i++) {
            // vr ^ vr is zero, so j starts each step as lowestOneBit(key) ^ vr.
            int j = Integer.lowestOneBit(key) ^ vr ^ (vr ^ vr);
            switch (((vr | vr) ^ vr & 0x2b) & 3) {
                case 0:
                    r ^= ((j | r) ^ j & 0x155) + (j ^ vr);
                    break;
                case 1:
                    r += Integer.rotateLeft(r, i & 31);
                    break;
                case 2:
                    r ^= (vr - j) + (Integer.reverseBytes(key) ^ r);
                    break;
                case 3:
                    j += r - vr;
                    break;
                default:
                    j ^= (r + i) * 299 - (key ^ r);
            }
            // vr becomes 2vr + vr squared + r, wrapping.
            vr += vr * vr + (r + vr);
            r ^= (j + i) * 597 ^ (Integer.reverse(r) ^ r);
            // r does not change inside this loop, so j gains 2 * (key ^ r).
            for (int k = 0; k < 2; k++) {
                j += key ^ r;
            }
            int t = j - (vr - key + (r + r) * 433);
            // The high 32 bits come from vr ^ (rotateLeft(r, 23) + t); the low 32 bits are r
            // unchanged.
            out.add((long) (vr ^ Integer.rotateLeft(r, 23) + t) << 32 ^ r & 0xffffffffL);
        }
        return out;
    }
    /**
     * Returns a new sorted array of derived values, not of the input values. Each x[i] reaches the
     * registers only through its low five bits, used as a rotation distance, and a[i] is computed
     * from the registers. Only the first 32 positions are processed, null gives an empty array,
     * and x is not modified.
     */
    public int[] sortInts(int[] x, boolean descending) {
        int n = key;
        int b = 319461399, r = 0x130A9817;
        r ^= Integer.bitCount(n);
        int len = x == null ? 0 : Math.min(x.length, 32);
        int[] a = new int[len];
        for (int i = 0; i < len; i++) {
            // Only x[i] & 31 is read, so two arrays of equal length whose elements agree in their
            // low five bits give the same result.
            n -= Integer.rotateLeft(n, x[i] & 31) ^ b * r;
            int t = b - (r >> (r & 31));
            b = t + (key + n - (r - t));
            r = (r + n) * 651 - ((key | b) ^ b & 0x15a);
            b += n - r;
            a[i] = Integer.rotateLeft(b, 14) + r ^ n;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int v = a[i];
            int j;
            // Strict comparisons keep equal values in their original relative order. For example,
            // ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2. With
            // descending set, the test flips to a[j] < v.
            for (j = i - 1; j >= 0 && (descending ? a[j] < v : a[j] > v); j--) {
                a[j + 1] = a[j];
            }
            // v fills the gap left after the larger values (or, when descending, the smaller ones)
            // shifted right.
            a[j + 1] = v;
        }
        return a;
    }
    /**
     * Counts strings under composite keys: the trimmed string (empty for null) followed by a hex
     * suffix from 0 to 1f taken from the registers. The same text can therefore be counted under
     * different keys. The map keeps the order in which keys first appear.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int v = key;
        int n = 0x130A97E1 ^ Integer.reverse(v);
        int r = 319461345;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is treated as the empty string when the key is built.
            int h = s == null ? 0 : s.hashCode();
            // Runs four times, with jj from 3 down to 0.
            for (int jj = 4; jj-- > 0;) {
                if ((Integer.reverseBytes(n) ^ v) > v) {
                    r = (v ^ h) - (r ^ n);
                }
                else {
                    r ^= Integer.rotateRight(n, jj & 31);
                }
            }
            // (v | v) ^ v & 0xc6 is v with bits 0xc6 cleared.
            int t = r - ((v | v) ^ v & 0xc6);
            switch (v - key & 3) {
                case 0:
                    t ^= n ^ h;
                    break;
                case 1:
                    n += ((n | v) ^ n & 0x21c) - ((t | t) ^ t & 0x2f6);
                    break;
                default:
                    t -= t ^ n;
            }
            n -= Integer.rotateRight(n, t & 31);
            r = t * h;
            // Masking with 31 before Integer.toHexString gives a one-digit suffix for 0 to 15 and
            // a two-digit one for 16 to 31. Different texts can therefore meet: "a1" with suffix 0
            // and "a" with suffix 10 both give "a10".
            String countKey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(r, 22) + n ^ v) & 31);
            // getOrDefault supplies 0 the first time a key is seen.
            counts.put(countKey, counts.getOrDefault(countKey, 0) + 1);
        }
        return counts;
    }
    /**
     * Returns one character per input character (first 64 only), each in the range space (32)
     * through underscore (95). Each output character is derived from registers that the input
     * characters update through j.
     */
    public String encodeChars(String s) {
        int j = key, n = Integer.reverse(j) ^ 0x130A9A80;
        int r = 319462016;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Parses as r ^ (r - n).
            int t = r ^ r - n;
            // k runs 3, 2, 1 and also serves as the rotation distance applied to t.
            for (int k = 3; k > 0; k--) {
                int u = j - (Integer.rotateRight(n, n & 31) - ((n | c) ^ n & 0x2e1));
                j = u + (u + t ^ Integer.rotateLeft(t, k & 31));
            }
            int sum = n + t;
            int w = n + (sum * 879 + sum);
            int mask = w | t;
            r = t ^ (w & 0x12d ^ mask) - (mask ^ w & 0x2cc);
            // Parses as w ^ (rotateLeft(j, key & 31) + (key + w) * 731).
            n = w ^ Integer.rotateLeft(j, key & 31) + (key + w) * 731;
            for (int k = 0; k < 2; k++) {
                n = n * key + (j + r);
                j += Integer.bitCount(n) ^ j;
            }
            // The & 0x3F mask keeps 0 to 63, and adding 32 moves that into the printable range 32
            // to 95.
            sb.append((char) (((Integer.rotateLeft(r, 14) + n ^ j) & 0x3F) + 32));
        }
        return sb.toString();
    }
    /**
     * Straight-line mix of x with key followed by three rounds. t is chosen by testing whether a
     * rotation of n reproduces x exactly, and r and acc then absorb t and x in each round.
     */
    public int foldInt(int x) {
        int v = x ^ key;
        int n = Integer.reverse(v) ^ 0x130A9AE7;
        int xShift = x & 31;
        int nShift = n & 31;
        int r = v + (Integer.rotateRight(319462119, xShift) + Integer.rotateLeft(v, nShift));
        int prod = n * 319462119;
        r = r + (n - 319462119 - prod);
        int rShift = r & 31;
        int t;
        // This branch runs only when rotating n right by the low five bits of r gives exactly x.
        if (Integer.rotateRight(n, rShift) == x) {
            t = n + ((0x130A9AE7 ^ x) + Integer.rotateLeft(n, nShift));
            r += r + t - Integer.rotateLeft(t, rShift);
        }
        else {
            t = n & 0x168 ^ (n | 0x130A9AE7) ^ prod;
        }
        // The shift uses the low five bits of t; the subtraction wraps.
        int u = (319462119 << (t & 31)) - (319462119 + t);
        int w = Integer.rotateRight(u, u & 31) + (u - x) ^ u;
        int acc = w - (r >> xShift ^ Integer.rotateLeft(w, xShift));
        for (int i = 0; i < 3; i++) {
            // Parses as r -= (r - acc) ^ ((t + x) * 501).
            r -= r - acc ^ (t + x) * 501;
            acc ^= (r + r) * 857;
        }
        return Integer.rotateLeft(acc, 12) ^ r ^ t;
    }
    /**
     * Builds a new insertion-ordered map whose keys are prefix + key text + a hex suffix; values
     * are converted with String.valueOf. Registers a, b and ss carry across entries, so each
     * suffix also depends on earlier entries. Colliding rekeyed strings keep the later value, a
     * null map gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> rekeyValues(Map<String, String> in, String prefix) {
        int a = key, b = Integer.reverse(a) ^ 0x130A9ADF;
        int ss = 319462111;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ks = k.hashCode();
            // Signed test: when the rotated ss is at most 1, including any negative value, the
            // plain XOR is used.
            int t = Integer.rotateLeft(ss, 1) > 1 ? a + (a ^ ss) : a ^ ss;
            int u = b - (b << (key & 31));
            int w = ss + (u & 0x39b ^ (u | key));
            a = t + (w - ks);
            b = a - ks;
            // Uses the b just derived from a and the key's hash.
            ss = w - (b - key);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(ss, 14) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Reverses the first 64 characters and cuts the reversed text into tokens, closing a token
     * after a character whenever bit 0 of hv is zero. Joining the tokens gives the reversed
     * truncated text; null or empty input gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int a = key, b = Integer.bitCount(a) ^ 0x130A980F;
        int ss = 319461391;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder curtok = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char cc = s.charAt(len - 1 - i);
            // Parses as a -= (ss >>> (a & 31)) ^ (ss with bits 0x84 cleared).
            a -= ss >>> (a & 31) ^ ((ss | ss) ^ ss & 0x84);
            // Parses as ((a | cc) ^ (a & 0x3b4)) - (b + ss) * 235.
            int t = ((a | cc) ^ a & 0x3b4) - (b + ss) * 235;
            ss += a + key;
            // (a ^ cc) & 3 is 0 to 3, and each value has its own case.
            switch ((a ^ cc) & 3) {
                case 0:
                    ss = Integer.rotateLeft(t, key & 31) ^ Integer.rotateLeft(t, ss & 31) ^ ss;
                    break;
                case 1:
                    a -= a << (t & 31);
                    break;
                case 2:
                    ss -= Integer.rotateLeft(a, a & 31) - (Integer.bitCount(a) ^ ss);
                    break;
                case 3:
                    ss -= ((t | a) ^ t & 0x44) + (ss ^ ss);
                    break;
                default:
                    ss -= ((key | t) ^ t & 0x2c4) + (Integer.lowestOneBit(a) ^ t);
            }
            // Parses as ((ss - t) ^ (ss with bits 0x21f cleared)) ^ t.
            b = ss - t ^ ((ss | ss) ^ ss & 0x21f) ^ t;
            curtok.append(cc);
            int hv = Integer.rotateLeft(ss, 23) - b ^ a;
            if ((hv & 1) == 0) {
                tokens.add(curtok.toString());
                curtok = new StringBuilder();
            }
        }
        if (curtok.length() > 0) {
            tokens.add(curtok.toString());
        }
        return tokens;
    }
    /**
     * Hashes the first 64 characters from last to first, starting from salt ^ key, and returns
     * rotateLeft(r, 17) ^ x ^ k. A null or empty string returns a value built from the starting
     * registers.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ key;
        int k = Integer.reverseBytes(x) ^ 0x130A97E8;
        int r = 319461352;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++) {
                // k + j != j holds exactly when k is non-zero, whatever j is. In that case the
                // three passes XOR x with the same k three times, which equals a single XOR.
                if (k + j != j) {
                    x ^= k;
                }
                else {
                    x = x - key ^ r - k;
                }
            }
            // A char widens to int before reverseBytes, so 'A' (0x41) becomes 0x41000000.
            int t = k ^ (Integer.reverseBytes(c) ^ x);
            // highestOneBit(c) is the top set bit of the character (0 for NUL); the line parses as
            // x - (highestOneBit(c) ^ x ^ (t - key)).
            int u = x - (Integer.highestOneBit(c) ^ x ^ t - key);
            r += t;
            x = u + r ^ c + t;
            // k becomes t plus x squared, wrapping.
            k = t + x * x;
        }
        return Integer.rotateLeft(r, 17) ^ x ^ k;
    }
    /**
     * Maps each of the first 32 ints to a derived int. Registers n, s and b carry across elements,
     * and a signed comparison between n + t and the element picks which registers absorb it.
     */
    public int[] transformInts(int[] x) {
        int n = key;
        int s = Integer.reverse(n) ^ 0x130A986A;
        int b = 319461482;
        int len = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = x[i];
            // The rotation distance comes from the low five bits of the element.
            int t = b - (Integer.rotateLeft(s, v & 31) ^ (b ^ n));
            for (int k = 3; k-- > 0;) {
                // n & 0x301 ^ (n | n) is n with bits 0x301 cleared, and it is XORed with t rotated
                // by the low five bits of n.
                int u = n & 0x301 ^ (n | n) ^ Integer.rotateRight(t, n & 31);
                n = u - ((s | u) ^ s & 0x84);
            }
            // Signed comparison, so a negative element can still take the else branch.
            if (n + t <= v) {
                n -= (v | t) ^ t & 0x29;
                s += t ^ s;
            }
            else {
                s = v * t + Integer.rotateLeft(n, t & 31);
            }
            b = t - (Integer.reverseBytes(key) ^ n);
            // Subtracts 2b - (b ^ n) from n.
            n -= b + b - (b ^ n);
            out[i] = Integer.rotateLeft(b, 4) ^ n ^ s;
        }
        return out;
    }
    /**
     * res[i] holds the wrapping long sum of the packed values of elements 0 through i. The last
     * entry is therefore the total, and res[i] - res[i - 1] recovers the packed value of element
     * i.
     */
    public long[] cumulativeLongs(int[] x) {
        int n = key;
        int b = Integer.bitCount(n) ^ 0x130A9A13;
        int s = 319461907;
        int l = x == null ? 0 : Math.min(x.length, 32);
        long[] res = new long[l];
        long acc = 0L;
        for (int i = 0; i < l; i++) {
            int v = x[i];
            int t = b ^ (Integer.lowestOneBit(b) ^ n);
            // XORs s with (s with bits 0x3dd cleared) plus n shifted left by the low five bits of
            // s.
            s ^= ((s | s) ^ s & 0x3dd) + (n << (s & 31));
            int u = t - (Integer.reverseBytes(s) ^ s);
            for (int j = 0; j < 4; j++) {
                if ((Integer.highestOneBit(key) ^ n) <= n) {
                    s ^= ((n | v) ^ n & 0x39) - (s - v);
                }
                else {
                    s -= Integer.reverseBytes(n) ^ n;
                }
            }
            for (int j = 3; j > 0; j--) {
                // Signed comparison of the rotated u against 21.
                if (Integer.rotateLeft(u, key & 31) >= 21) {
                    u = Integer.rotateRight(n, s & 31);
                }
                else {
                    s += Integer.rotateLeft(n, key & 31);
                }
            }
            // n - n is zero, so this adds (n | v) ^ (n & 0x2af) to n.
            n -= n - n - ((n | v) ^ n & 0x2af);
            b = s ^ v;
            // High 32 bits from (rotateLeft(s, 17) + b) ^ n, low 32 bits from s.
            acc += (long) (Integer.rotateLeft(s, 17) + b ^ n) << 32 ^ s & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }
    /**
     * Returns 12 counters. Each of the first 64 characters adds a weight from 1 to 4 to one
     * counter chosen from the registers, so the counters total between len and 4 * len; "abc"
     * gives a total from 3 to 12. Null or empty input gives all zeros.
     */
    public int[] charHistogram(String s) {
        int b = key;
        int n = Integer.bitCount(b) ^ 0x130A9826;
        int r = 319461414;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t;
            // r ^ r is zero, so this branch runs only for the NUL character.
            if ((r ^ r) == c) {
                b += n + n;
                t = b >>> (n & 31);
            }
            else {
                t = n + ((Integer.reverse(c) ^ b) - (n - c));
            }
            r -= b ^ r;
            n = t ^ (b + c) * 267;
            // n ^ n is zero, so b is reset to 0 after each character, and the NUL branch above
            // starts from that 0.
            b = n ^ n;
            // With b equal to 0 the XOR drops out; the sign-cleared sum of rotateLeft(r, 19) and n
            // picks a bin from 0 to 11.
            int idx = ((Integer.rotateLeft(r, 19) + n ^ b) & Integer.MAX_VALUE) % 12;
            // The weight (n & 3) + 1 is 1 to 4.
            hist[idx] += (n & 3) + 1;
        }
        return hist;
    }
    /**
     * First passes x through mixSingleAlt on a HashMixer2 created anew on each call. It then mixes
     * that value h with key through straight-line arithmetic and a two-pass loop.
     */
    public int mixWithRotor(int x) {
        int h = new HashMixer2().mixSingleAlt(x);
        int k = key ^ h;
        int n = 0x130A97C0 ^ Integer.reverseBytes(k);
        int t = k + (319461312 + h) * 401;
        int y = (0x130A97C0 ^ t) - (n - t);
        int w = 319461312 - (h + y);
        int z = w + (y + w) * 367;
        // Runs with i = 1 then i = 0. z gains key twice, and y is overwritten each time, ending as
        // n * 975.
        for (int i = 2; i-- > 0;) {
            z += key;
            y = (n + i) * 975;
        }
        // With y equal to n * 975, the result is rotateLeft(z, 5) ^ (n * 975) ^ n.
        return Integer.rotateLeft(z, 5) ^ y ^ n;
    }
    /**
     * Folds the first 32 longs into one long. Registers n, b and s absorb each element, and the
     * result packs (rotateLeft(s, 7) - b) ^ n into the high half and s into the low half. Null or
     * empty input returns a value built from the starting registers.
     */
    public long foldLongs(long[] x) {
        int n = key, b = 0x130A98BB ^ Integer.bitCount(n);
        int s = 319461563;
        int len = x == null ? 0 : Math.min(x.length, 32);
        for (int i = 0; i < len; i++) {
            long v = x[i];
            // Folds the long to int as its low half XOR its high half, so 0x0000000100000002 gives
            // 3.
            int h = (int) (v ^ (v >>> 32));
            s += key * b;
            // Runs exactly once.
            for (int j = 1; j-- > 0;) {
                s ^= b - s;
                b -= b >>> (n & 31);
            }
            n ^= (key ^ b) + (s - n);
            for (int k = 4; k > 0; k--) {
                // b << d equals b only when d is 0 or b is 0: for d from 1 to 31, b * (2^d - 1) is
                // a multiple of 2^32 only when b is 0. Here d is s & 31.
                if (b << (s & 31) == b) {
                    n -= (n | s) ^ n & 0x351;
                }
                else {
                    // Parses as (n >> (n & 31)) ^ (b - k), with k from 4 down to 1.
                    n = n >> (n & 31) ^ b - k;
                }
            }
            // The folded element h enters the state here through b | h.
            b = (s >> (b & 31)) + ((b | h) ^ b & 0x14c) ^ b;
        }
        return (long) (Integer.rotateLeft(s, 7) - b ^ n) << 32 ^ s & 0xffffffffL;
    }
    /**
     * Puts each of the first 32 values, in index order, into one of buckets 0 to 9 and stores v ^
     * b. The LinkedHashMap keeps buckets in first-use order.
     */
    public Map<Integer, List<Integer>> groupByTen(int[] x) {
        int n = key;
        int b = 0x130A9823 ^ Integer.reverseBytes(n);
        int s = 319461411;
        int len = x == null ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = x[i];
            for (int j = 0; j < 2; j++) {
                // n + n wraps, so a large positive n can pass this test.
                if (n + n < b) {
                    n = s + b + (s ^ b);
                }
                else {
                    n ^= Integer.rotateLeft(b, s & 31);
                }
            }
            int[] t = new int[3];
            // s ^ (s ^ v) is v, so s simply takes the element's value.
            s ^= s ^ v;
            int u = n - key * n;
            n = u - ((u + u) * 681 ^ ((u | s) ^ u & 0xd4));
            b -= (b + v) * 983 + ((s | s) ^ s & 0x396);
            t[0] = s * s;
            t[1] = Integer.reverseBytes(b) ^ b;
            t[2] = n ^ v;
            for (int k = 0; k < 3; k++) {
                // Adds highestOneBit of each slot XOR n; for a negative slot, highestOneBit is
                // Integer.MIN_VALUE.
                s += Integer.highestOneBit(t[k]) ^ n;
            }
            // The sign bit is cleared so that the remainder modulo 10 is 0 to 9.
            int h = (Integer.rotateLeft(s, 24) ^ n ^ b) & Integer.MAX_VALUE;
            int bucket = h % 10;
            List<Integer> bl = map.get(bucket);
            if (bl == null) {
                bl = new ArrayList<>();
                map.put(bucket, bl);
            }
            bl.add(v ^ b);
        }
        return map;
    }
    /**
     * Maps each of the first 32 ints to a derived int. k advances by key per element, b is rebuilt
     * from k and the element, m is a masked copy of k, and a switch on (b * v) & 3 adjusts b or k
     * before the output combines m, b and k.
     */
    public int[] transformArray(int[] x) {
        int k = 0x130A9A54;
        k ^= Integer.reverse(key);
        int b = 319461972;
        int len = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = x[i];
            // k - k is zero, so k advances by key per element: after element i it equals its
            // starting value plus (i + 1) * key.
            k = key + k + (k - k);
            // b appears twice and cancels, so b becomes k ^ (k * v) from this element alone.
            b = b ^ k ^ k * v ^ b;
            // m starts as k with bits 0x234 cleared.
            int m = (k | k) ^ k & 0x234;
            for (int j = 3; j-- > 0;) {
                // Parses as ((m | b) ^ (m & 0x1e2)) < m, a signed comparison.
                if (((m | b) ^ m & 0x1e2) < m) {
                    k += m - m;
                }
                else {
                    // Toggles the top set bit of b within m; b does not change inside this loop.
                    m ^= Integer.highestOneBit(b);
                }
            }
            // Parses as (b * v) & 3; values 2 and 3 both reach the default branch.
            switch (3 & b * v) {
                case 0:
                    b += k * b + (b - key);
                    break;
                case 1:
                    b ^= Integer.lowestOneBit(m) ^ b ^ (k + b) * 609;
                    break;
                default:
                    k = k * m - (k & 0x14 ^ (k | m));
            }
            // Parses as (m + (rotateRight(b, v & 31) ^ (b >>> (k & 31)))) ^ (rotateLeft(b, 27) +
            // k).
            out[i] = m + (Integer.rotateRight(b, v & 31) ^ b >>> (k & 31)) ^ Integer.rotateLeft(b, 27) + k;
        }
        return out;
    }
    /**
     * Builds a new insertion-ordered map whose keys are prefix + key text + a hex suffix from
     * registers b, ss and a, which carry across entries. Values are converted with String.valueOf,
     * and a later colliding key replaces an earlier one. A null map gives an empty map, and a null
     * prefix acts as empty.
     */
    public Map<String, String> rekeyMapFull(Map<String, String> in, String prefix) {
        int b = key;
        int ss = Integer.bitCount(b) ^ 0x130A9AD5;
        int a = 319462101;
        Map<String, String> outMap = new LinkedHashMap<>();
        if (in == null) {
            return outMap;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String ks = String.valueOf(e.getKey());
            int ksidx = ks.hashCode();
            // Parses as ss -= bitCount(ksidx) ^ a ^ (ss << (ss & 31)).
            ss -= Integer.bitCount(ksidx) ^ a ^ ss << (ss & 31);
            int t = b + (Integer.highestOneBit(a) ^ ss);
            int u = t - (a - key - (a >>> (key & 31)));
            // Parses as ((ss | 1) ^ (ss & 0x249)) + (u ^ ss).
            a = ((ss | 1) ^ ss & 0x249) + (u ^ ss);
            int w = u + ((ksidx ^ a) - (ss + key));
            b = w + w ^ ((a | key) ^ a & 0xf0);
            // The suffix is the unsigned lowercase hex of rotateLeft(a, 13) ^ b ^ ss, with 1 to 8
            // digits.
            String outK = prefix + ks + Integer.toHexString(Integer.rotateLeft(a, 13) ^ b ^ ss);
            outMap.put(outK, String.valueOf(e.getValue()));
        }
        return outMap;
    }
    /**
     * Combines two ints with key through straight-line arithmetic and a four-pass loop that either
     * pins n to a constant or advances r by a rotated constant.
     */
    public int combinePair(int i, int j) {
        int v = j ^ i ^ key;
        Integer.reverseBytes(v);
        int r = v + (319461879 << (i & 31));
        int n = r - 319461879;
        for (int k = 4; k-- > 0;) {
            // The true branch leaves r unchanged, so once this test holds it keeps holding for
            // every remaining pass; only the false branch moves r.
            if ((Integer.reverseBytes(r) ^ 0x130A99F7) >= 9) {
                n = 319461862;
            }
            else {
                r += Integer.rotateLeft(319461879, n & 31);
            }
        }
        // n - n and r - r are zero. Inside the first parentheses the terms n + (r >>> (r & 31)), r
        // - 319461879 and reverse(key) are joined by XOR. 638923758 is twice 319461879, and the
        // difference is XORed with r ^ rotateLeft(319461879, 20).
        return (n + (n - n + (r >>> (r & 31))) ^ r - 319461879 + (r - r) ^ Integer.reverse(key))
                - 638923758 ^ (r ^ Integer.rotateLeft(319461879, 20));
    }
    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |b| + 1. The
     * register b absorbs the low 32 bits of each value's IEEE bit pattern. The denominator is at
     * least 1, so zero, NaN and infinities keep their kind.
     */
    public double[] scaleDoublesAlt(double[] x) {
        int n = key;
        int b = 0x130A9969 ^ Integer.reverse(n);
        int s = 319461737;
        int len = x == null ? 0 : Math.min(x.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(x[i]);
            // The shift distance comes from the low five bits of b.
            int j = s + (s << (b & 31));
            for (int k = 0; k < 2; k++) {}
            // b becomes j minus the low 32 bits of the value's bit pattern.
            b = j - v;
            n -= b << (key & 31);
            s = j ^ j * n + (n >> (key & 31));
            // Converting b to double before Math.abs keeps Integer.MIN_VALUE from overflowing.
            out[i] = x[i] * (((Integer.rotateLeft(s, 24) - b ^ n) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }
    /**
     * Produces one byte for each of the first 32 input bytes, from registers a, b and s that start
     * from salt ^ key and carry across iterations. Null input gives an empty array.
     */
    public byte[] mixBytesAlt(byte[] in, int salt) {
        int a = salt ^ key;
        int b = Integer.bitCount(a) ^ 0x130A9A99;
        int s = 319462041;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // in[i] is sign-extended to int before reverseBytes, so byte -1 stays -1 and byte 1
            // becomes 0x01000000.
            int n = a - (((a | b) ^ a & 0x16b) + (Integer.reverseBytes(in[i]) ^ b));
            for (int j = 2; j-- > 0;) {
                n ^= Integer.reverse(n) ^ n;
            }
            s -= n - n;
            for (int j = 2; j-- > 0;) {
                // Adds (s | b) ^ (s & 0x242) to s.
                s += (s | b) ^ s & 0x242;
                // n is replaced by b rotated by the low five bits of s.
                n = Integer.rotateRight(b, s & 31);
            }
            // Parses as n + (lowestOneBit(s) ^ s ^ (b + s) * 597).
            a = n + (Integer.lowestOneBit(s) ^ s ^ (b + s) * 597);
            // Parses as (rotateLeft(s, 13) - b) ^ a; the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(s, 13) - b ^ a);
        }
        return out;
    }
    /**
     * Builds len derived values from register s and constants, where len is the input length
     * capped at 32 (0 for null). It then orders them with selection sort, ascending or descending.
     */
    public int[] sortedCopy(int[] x, boolean descending) {
        int s = Integer.reverseBytes(key) ^ 0x130A9AD2;
        int len = x == null ? 0 : Math.min(x.length, 32);
        int[] y = new int[len];
        for (int i = 0; i < len; i++) {
            int v = x[i];
            int p = 319462098 * s;
            // The two XORs with 0x130A9AD2 cancel, leaving p ^ (319462098 >> (p & 31)) plus (key +
            // 319462098) * 627.
            int t = (p ^ 0x130A9AD2 ^ 319462098 >> (p & 31) ^ 0x130A9AD2) + (key + 319462098) * 627;
            for (int j = 3; j-- > 0;) {
                // s * s wraps, so it can be negative and pass this test even when s is large.
                if (s * s < 11) {
                    s = key * 319462098 - (s ^ t);
                }
                else {
                    t = t - key + Integer.rotateRight(319462098, t & 31);
                }
            }
            y[i] = t ^ Integer.rotateLeft(319462098, 28) ^ s;
        }
        // selection sort
        for (int i = 0; i < y.length; i++) {
            int mi = i;
            for (int j = i + 1; j < y.length; j++) {
                // Strict comparison keeps the first minimum (or maximum) found. For example,
                // ascending [3, 1, 2] becomes [1, 3, 2] after i = 0 and [1, 2, 3] after i = 1.
                if (descending ? y[j] > y[mi] : y[j] < y[mi]) {
                    mi = j;
                }
            }
            // Swap; when mi equals i the same value is written back.
            int t = y[i];
            y[i] = y[mi];
            y[mi] = t;
        }
        return y;
    }
    /**
     * Mixes x with key through a short two-pass loop and a final rotation. The result combines
     * base, which depends on x and v, with the final v and t.
     */
    public int mixSingle(int x) {
        int v = x ^ key;
        int n = Integer.bitCount(v) ^ 0x130A9895;
        // Arithmetic shift of n by its own low five bits.
        int t = n >> (n & 31);
        int base = 319461525 - x * v;
        for (int i = 2; i-- > 0;) {
            if (t - key != v) {
                // Adds (t | v) ^ (t & 0xd0) to v; since v changes here, the test can differ on the
                // second pass.
                v += (t | v) ^ t & 0xd0;
            }
            else {
                int d = v & 31;
                t -= Integer.rotateLeft(v, d) - Integer.rotateLeft(v, d);
            }
        }
        // t - t is zero, so the rotated value is base + (v >> (v & 31)); it is rotated left by 3
        // and XORed with v and t.
        return Integer.rotateLeft(base + (t - t + (v >> (v & 31))), 3) ^ v ^ t;
    }
    /**
     * Returns the greatest common divisor of two positive longs derived from a and b. That divisor
     * is XORed with a sign-extended int mixed from a ^ b ^ key.
     */
    public long gcdMix(int a, int b) {
        int[] res = new int[2];
        int v = a ^ b ^ key;
        int n = Integer.reverse(v) ^ 0x130A9791;
        int r = n - (n + n + 319461265 * n) ^ (key * v ^ v << (key & 31));
        r = r + (319461265 + r) * 111;
        r = r - 319461265 * r;
        // res[0] is always 0 and res[1] is 2r; both feed the loop below.
        res[0] = r - r;
        res[1] = r + r;
        for (int i = 0; i < 2; i++) {
            r -= (v + v) * 47 + ((res[i] | 0x130A9791) ^ 0x180);
        }
        // Computed in long, so Math.abs of Integer.MIN_VALUE gives 2147483648 instead of
        // overflowing. A is at least 1 and B at least 146, so the loop below starts with a
        // non-zero divisor.
        long A = Math.abs((long) a) + (v & 0xFF) + 1;
        long B = Math.abs((long) b) + 145 + 1;
        // Euclid's algorithm
        while (B != 0) {
            // Euclid trace for A = 10 and B = 146: (146, 10), (10, 6), (6, 4), (4, 2), (2, 0), so
            // A ends as 2.
            long t = A;
            A = B;
            B = t % B;
        }
        // The int v ^ (rotateLeft(319461265, 6) - r) is sign-extended to long, so when it is
        // negative the upper 32 bits of A are inverted.
        return A ^ (v ^ Integer.rotateLeft(319461265, 6) - r);
    }
    /**
     * Hashes the first 64 characters from last to first, starting from seed ^ key, and returns
     * (rotateLeft(x, 3) + k) ^ v. A null or empty string returns a value built from the starting
     * registers.
     */
    public int hashStringSeeded(String s, int seed) {
        int v = seed ^ key;
        int k = Integer.reverseBytes(v) ^ 0x130A9A76;
        int x = 319462006;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // x becomes 2x + c + (k << (key & 31)) + v, wrapping.
            x = x + (c + x + (k << (key & 31))) + v;
            k ^= (v >>> (v & 31)) - (x + k) * 757;
            for (int j = 4; j-- > 0;) {
                // Signed test on the wrapped difference x - k.
                if (x - k <= 16) {
                    k = (x ^ k) - (k + x);
                }
                else {
                    v -= (k + v) * 821;
                }
            }
            // Adds (v | k) ^ (v & 0x11e) to v.
            v += (v | k) ^ v & 0x11e;
        }
        return Integer.rotateLeft(x, 3) + k ^ v;
    }

    /**
     * Combines two ints with key through straight-line arithmetic and a single-pass loop,
     * returning a mix of n, t and a.
     */
    public int combinePairAlt(int a, int b) {
        int v = b ^ a ^ key;
        int n = 319461230;
        int k = (Integer.reverseBytes(v) ^ 0x130A976E) + (v + v);
        // r becomes 2v - k + 319461230 - key, wrapping.
        int r = v + (v - k + (319461230 - key));
        int t = k + (r >>> (r & 31));
        // Starting at 1, the test lets the body run exactly once.
        for (int i = 1; i-- > 0;) {
            n ^= Integer.reverseBytes(r) ^ t;
            r ^= t + key + (key + t);
        }
        for (int i = 0; i < 4; i++) {}
        // Parses as (rotateLeft(n, 12) - t) ^ ((n with bits 0x6b cleared) - a * t).
        return Integer.rotateLeft(n, 12) - t ^ ((n | n) ^ n & 0x6b) - a * t;
    }
    /**
     * out[i] holds the wrapping long sum of the packed values of elements 0 through i, so out[i] -
     * out[i - 1] recovers the packed value of element i.
     */
    public long[] cumulativeLongsAlt(int[] x) {
        int n = key, b = Integer.reverseBytes(n) ^ 0x130A98F1;
        int s = 319461617;
        int l = x == null ? 0 : Math.min(x.length, 32);
        long[] out = new long[l];
        long acc = 0L;
        for (int i = 0; i < l; i++) {
            int v = x[i];
            n -= b * b + (b + b) * 663;
            int t = b + (n * s ^ (key + n) * 93) - (Integer.highestOneBit(s) ^ n);
            // Simplifies to v + (t ^ v).
            int u = t - (t - v - (t ^ v));
            // u cancels, so b is reset to key before the inner loop for every element; the value
            // carried to the next element is the one the loop leaves.
            b = u - (u - key);
            for (int j = 0; j < 2; j++) {
                // n | n is n, so this adds (n & 0x188) ^ n ^ (s * v) to b.
                b += n & 0x188 ^ (n | n) ^ s * v;
                // j is 0 and then 1, so n is added unrotated and then rotated right by one.
                s += Integer.rotateRight(n, j & 31);
            }
            // High 32 bits from (rotateLeft(s, 27) + b) ^ n, low 32 bits from s.
            acc += (long) (Integer.rotateLeft(s, 27) + b ^ n) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * Reverses the first 64 characters and cuts the reversed text into pieces, closing a piece
     * only when the low three bits of the check value are all zero. Joining the pieces gives the
     * reversed truncated text, and null or empty input gives an empty array.
     */
    public String[] splitChunksFiltered(String s) {
        int b = key, n = 0x130A98C9;
        n ^= Integer.reverseBytes(b);
        int r = 319461577;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Parses as ((r | n) ^ (r & 0xb9)) == n.
            if (((r | n) ^ r & 0xb9) == n) {
                r = r * n - (n + n) * 939;
            }
            else {
                // n - r - (key + n) is -(r + key), so n becomes n + r + key.
                n -= n - r - (key + n);
            }
            if (Integer.rotateRight(b, r & 31) >= n) {
                // b ^ b - b + b * n is b ^ (b * n); that value is shifted right arithmetically by
                // the low five bits of n and then XORed with n - key.
                b = (b ^ b - b + b * n) >> (n & 31) ^ n - key;
            }
            else {
                // r ^= 2r.
                r ^= r + r;
            }
            int t = b - r * r;
            // Parses as t ^ (t * t - (t ^ c)).
            b = t ^ t * t - (t ^ c);
            int u = r + (Integer.rotateLeft(r, n & 31) ^ (Integer.reverse(c) ^ b));
            r = u + (b + b ^ ((u | u) ^ u & 0xa4));
            buf.append(c);
            int check = Integer.rotateLeft(r, 11) - n ^ b;
            // All three low bits must be zero, so cuts are sparser than with the one-bit test in
            // splitChunksReversed.
            if ((check & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }
    /**
     * Combines two ints with key. A signed comparison decides whether n is adjusted or v is
     * multiplied by key, and the result is built from r and v.
     */
    public int mixPairAlt(int a, int b) {
        int v = b ^ a ^ key;
        int n = Integer.reverse(v) ^ 0x130A9902;
        if (((n | key) ^ n & 0x176) > 319461634) {
            // Parses as n -= (319461634 + n) ^ 0x9b9b6404.
            n -= 319461634 + n ^ 0x9b9b6404;
        }
        else {
            v *= key;
        }
        int r = n - (Integer.rotateRight(v, key & 31) ^ Integer.rotateRight(v, a & 31)) - (v ^ v) + a * v;
        // rotateLeft(0, 28) is 0, so the result is (-r) ^ v.
        return Integer.rotateLeft(0, 28) - r ^ v;
    }
    /**
     * Reverses the first 64 characters and cuts the reversed text into tokens, closing a token
     * only when bits 1 and 2 of hv are both clear. Joining the tokens gives the reversed truncated
     * text, and null or empty input gives an empty list.
     */
    public List<String> splitTokensAlt(String s) {
        int n = key, b = Integer.reverseBytes(n) ^ 0x130A9ABD;
        int r = 319462077;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int j = 3; j-- > 0;) {
                // The else branch changes r, so this equality with 26 can come out differently on
                // each of the three passes.
                if ((Integer.reverse(n) ^ r) == 26) {
                    b = b * b ^ ((r | c) ^ r & 0x1ad);
                }
                else {
                    r = r + b ^ Integer.rotateRight(n, b & 31);
                }
            }
            // n ^ n is zero, so t is n * b.
            int t = n ^ n ^ n * b;
            // The t terms cancel, so r = t + ((t | c) ^ (t & 0x218)).
            r = t - (t - t - ((t | c) ^ t & 0x218));
            n += r * r;
            cur.append(c);
            int hv = Integer.rotateLeft(r, 15) ^ n ^ b;
            // Bits 1 and 2 must both be clear; bit 0 is ignored.
            if ((hv & 6) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            toks.add(cur.toString());
        }
        return toks;
    }
    /**
     * Counts strings under composite keys made of the trimmed string (empty for null) plus a hex
     * suffix from 0 to 1f. The suffix comes from registers that carry across elements, so equal
     * texts can be counted under different keys, and keys keep first-appearance order.
     */
    public Map<String, Integer> countDistinct(String[] arr) {
        int v = key;
        int r = 0x130A97E1 ^ Integer.reverse(v);
        int b = 319461345;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int shift = r & 31;
            // Parses as b ^ (rotateRight(b, shift) + (b + h) * 361).
            int t = b ^ Integer.rotateRight(b, shift) + (b + h) * 361;
            int u;
            // The product wraps, so equality with t can hold for various r and t.
            if ((r + t) * 953 == t) {
                t = t * key ^ r * key;
                u = key + t - t * v;
            }
            else {
                u = Integer.rotateLeft(r, shift);
            }
            int w = r ^ u;
            for (int k = 3; k-- > 0;) {
                // Signed comparison against 16, with k from 2 down to 0.
                if (((t | k) ^ t & 0x1bb) < 16) {
                    v *= t;
                }
                else {
                    v -= Integer.rotateLeft(w, k & 31) ^ w + v;
                }
            }
            int z = t + (Integer.reverseBytes(t) ^ v);
            // w cancels, so r becomes h, the element's hash (0 for null).
            r = w ^ (w ^ h);
            b = z + (h * z ^ key * z);
            // The & 31 mask limits the suffix to 0 through 1f, as in countStrings.
            String countKey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 13) ^ v ^ r) & 31);
            m.put(countKey, m.getOrDefault(countKey, 0) + 1);
        }
        return m;
    }
    /**
     * Reverses the first 64 characters and cuts the reversed text into pieces, closing a piece
     * when the low two bits of the check value are zero. Joining the pieces gives the reversed
     * truncated text, and null or empty input gives an empty array.
     */
    public String[] splitChunksSigned(String s) {
        int n = key, b = Integer.reverse(n) ^ 0x130A9A56;
        int r = 319461974;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // r - r * r wraps for large r.
            int t = r - r * r;
            switch ((Integer.highestOneBit(key) ^ t) & 3) {
                case 0:
                    // t ^ (t ^ b) is b, so t takes the value of b.
                    t ^= t ^ b;
                    break;
                case 1:
                    // Parses as t += (b - t) ^ (b >> (n & 31)).
                    t += b - t ^ b >> (n & 31);
                    break;
                case 2:
                    // n + (t - n) is t, so n takes the value of t.
                    n += t - n;
                    break;
                default:
                    t ^= (Integer.reverse(c) ^ b) - t * b;
            }
            r = t + Integer.rotateRight(n, t & 31);
            n -= Integer.rotateRight(n, b & 31);
            buf.append(c);
            int check = Integer.rotateLeft(r, 27) ^ n ^ b;
            // The low two bits must both be zero to close a piece.
            if ((check & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters from last to first, starting from n ^ key, and returns
     * rotateLeft(r, 20) ^ a ^ x. A null or empty string returns a value built from the starting
     * registers.
     */
    public int hashStringAlt(String s, int n) {
        int a = n ^ key;
        int x = Integer.bitCount(a) ^ 0x130A97FC;
        int r = 319461372;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int rot = Integer.rotateRight(r, x & 31);
            int z = a + (Integer.reverseBytes(key) ^ a);
            // Parses as x -= (z - c) + (x << (c & 31)).
            x -= z - c + (x << (c & 31));
            // z cancels once, so a becomes z + rot - key.
            a = z + (z + rot - (key + z));
            for (int j = 0; j < 4; j++) {
                // Parses as (a ^ (x + key)) - (((x | key) ^ (x & 0x1a1)) + key * x).
                a = (a ^ x + key) - (((x | key) ^ x & 0x1a1) + key * x);
            }
            r = rot + Integer.rotateRight(a, x & 31);
        }
        return Integer.rotateLeft(r, 20) ^ a ^ x;
    }

    /**
     * Mixes n with key through straight-line arithmetic and a four-way switch on two bits of a
     * rotated constant XOR d.
     */
    public int mixIntAlt(int n) {
        int a = key ^ n;
        int x = Integer.bitCount(a) ^ 0x130A9755;
        int y = a >> (a & 31) ^ 319461205 + n;
        Integer.rotateRight(319461205, 21);
        for (int i = 0; i < 3; i++) {
            // Every pass assigns the same value, so y ends as (key + 319461205) * 365, a function
            // of key alone.
            y = (key + 319461205) * 365;
        }
        int d = x - (Integer.rotateRight(y, 21) ^ key * y);
        int rot = Integer.rotateRight(319461205, n & 31);
        // The selector is 0 to 3, and each value has its own case.
        switch ((Integer.reverseBytes(rot) ^ d) & 3) {
            case 0:
                rot ^= (y | y) ^ y & 0x36;
                break;
            case 1:
                y = d ^ Integer.lowestOneBit(y);
                break;
            case 2:
                rot = ((y | d) ^ y & 0x37c) ^ (n ^ rot);
                break;
            case 3:
                rot = y ^ Integer.highestOneBit(y);
                break;
            default:
                rot = (d & 0x13f) ^ (key | d);
        }
        // Parses as (rotateLeft((y + rot) ^ rot, 14) - d) ^ y.
        return Integer.rotateLeft(y + rot ^ rot, 14) - d ^ y;
    }

    /**
     * out[i] holds the negated wrapping long sum of the packed values of elements 0 through i, so
     * out[0] is minus the first packed value.
     */
    public long[] cumulativeNegLongs(int[] x) {
        int n = key, b = Integer.reverse(n) ^ 0x130A98F0;
        int s = 319461616;
        int len = x == null ? 0 : Math.min(x.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = x[i];
            // Parses as b - ((s - b) ^ (2s * 891)).
            int t = b - (s - b ^ (s + s) * 891);
            s += (key | s) ^ s & 0x18f ^ (Integer.lowestOneBit(n) ^ s);
            Integer.rotateRight(t, key & 31);
            for (int j = 0; j < 4; j++) {
                // Each pass subtracts (t >> (n & 31)) + (n - s) from t.
                t -= (t >> (n & 31)) + (n - s);
            }
            n -= t - key;
            int u;
            // s >> d >= s holds exactly when s is at most 0 or d is 0. A positive s shrinks when
            // shifted, while a negative s moves toward -1; for example, -5 >> 1 is -3.
            if (s >> (t & 31) >= s) {
                s += (n + key) * 849;
                u = key + s;
            }
            else {
                u = Integer.reverse(n) ^ s;
            }
            b = t + u;
            // Subtracts the packed value: high 32 bits from (rotateLeft(s, 14) - b) ^ n, low 32
            // bits from s.
            acc -= (long) (Integer.rotateLeft(s, 14) - b ^ n) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
