/*
 * Provides deterministic hash and mix routines keyed by the public field state. Each method copies
 * state into locals, reads it again inside its loops, and never writes it, so equal inputs give
 * equal results until a caller reassigns state. Inputs are capped at 32 array elements, 64
 * characters or 16x16 grid cells, and null inputs are treated as empty. Per-element results depend
 * on earlier elements because locals carry from one step to the next. Outputs are hashed arrays,
 * sorted hashes, running accumulators, hash-split strings, or insertion-ordered count maps.
 */
package app.hash30;

import app.hash125.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing functions seeded by {@link #state}.
 */
public final class HashMixer {
    /**
     * Every method reads this key. It is public and mutable, so assigning it changes every later
     * result. Methods that loop read it again on each pass rather than caching it.
     */
    public int state;
    public final long salt;
    /**
     * Both fields start from fixed literals, so two fresh instances give identical outputs for
     * identical inputs.
     */
    public HashMixer() { this.state = 729963; this.salt = 68348351L; }

    /**
     * One round with no loop: value and state are combined, and a single signed comparison picks
     * which of two updates runs before the final fold.
     */
    public int mixInt(int value) {
        int a = state ^ value;
        int b = Integer.reverseBytes(a);
        int c = 68348755;
        // The rotation amount is state & 31, which is always 0..31.
        int d = (b ^ 0x412EB53) - Integer.rotateLeft(68348755, state & 31);
        int f = Integer.rotateLeft(a, value & 31) - d * d;
        int g = f * 68348755 - f * d;
        // This is a signed comparison of a wrapped difference, so overflow can flip the branch.
        // The first path changes c and g; the else path changes only d.
        if (g - 68348755 < d) {
            c = 68348755 + (state ^ d);
            g += c << (g & 31);
        } else {
            d += (g | 0x412EB53) ^ g & 0x133 ^ ((0x412EB53 | value) ^ 0x152);
        }
        // All arithmetic wraps modulo 2^32, and the result folds c, g and d together.
        return Integer.rotateLeft(c - ((state + c) * 517 + ((value | g) ^ g & 0x269)), 10) ^ g ^ d;
    }

    /**
     * Hashes the first n inputs into a new array, with n at most 32, then sorts those hashes
     * rather than the inputs. The values array is only read. A null input gives an empty array.
     */
    public int[] insertionSortInts(int[] values, boolean desc) {
        int s = state;
        int a = Integer.bitCount(s) ^ 0x412EC56;
        int b = 68349014;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            // This read is in range because n never exceeds values.length.
            int v = values[k];
            int c = b - (((a | s) ^ a & 0x197) - Integer.rotateLeft(b, s & 31));
            // Subtraction binds tighter than ^, so c - c is 0 and s becomes a with its highest set
            // bit cleared. For example, a = 0b1011 gives 0b0011.
            s = Integer.highestOneBit(a) ^ a ^ c - c;
            int current = state;
            // This parses as (s - current) & 3, which gives 0..3. Branches 2 and 3 both reach the
            // final else.
            int branch = s - current & 3;
            if (branch == 0) s = (c ^ v) + (s + c);
            else if (branch == 1) s -= Integer.rotateRight(s, c & 31);
            else c -= current + a + a * c;
            a ^= Integer.rotateRight(c, s & 31) + (a - s);
            b = c - (c - a + (s - c)) ^ Integer.rotateLeft(a, state & 31);
            out[k] = Integer.rotateLeft(b, 28) ^ s ^ a;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so an equal key stops the shift and equal hashes keep
            // their order. For example, ascending [3,1,2]: key 1 moves 3 right to give [1,3,2],
            // then key 2 moves 3 to give [1,2,3].
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, keyed by seed and state. A null string becomes
     * empty, and the result then comes only from the initial values.
     */
    public int hashString(String s, int seed) {
        int a = seed ^ state;
        int b = Integer.reverseBytes(a);
        int c = b ^ 0x412EAA3;
        // b is replaced only after c has been derived from the byte-reversed seed.
        b = 68348579;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int k = 4;
            // The post-decrement test runs the body four times, with k at 3, 2, 1 and 0 inside it.
            while (k-- > 0) {
                int t = c ^ (Integer.lowestOneBit(a) ^ b);
                // This works out to c = 2t - b, with wrapping.
                c = t - (b - t);
            }
            // & binds tighter than ^, so (b | b) ^ (b & 0x236) equals b with the bits of 0x236
            // cleared.
            int u = Integer.rotateLeft(b, state & 31) ^ ((b | b) ^ b & 0x236);
            a = u - (b >> (state & 31) ^ (u ^ b));
            // The character enters the hash only through this rotation amount, which is ch & 31 in
            // 0..31.
            int rotated = Integer.rotateRight(a, ch & 31);
            int current = state;
            c -= rotated ^ (c ^ current);
            b = c - current + (Integer.lowestOneBit(c) ^ a);
        }
        return Integer.rotateLeft(b, 28) ^ a ^ c;
    }

    /**
     * Walks the capped prefix from its last character to its first. Each character goes into a
     * buffer, and the buffer is emitted as a piece whenever bit 2 of a mixed value is zero.
     * Joining the pieces gives the prefix reversed.
     */
    public String[] splitHashed(String s) {
        int x = state;
        int a = Integer.reverse(x) ^ 0x412EBA2;
        int b = 68348834;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // For "abc" the characters are visited in the order c, b, a.
            char ch = v.charAt(len - 1 - i);
            int c = (b ^ Integer.bitCount(a)) - ((x | x) ^ x & 0x316);
            int t = c - (c - x - x * c);
            int q = 4;
            // The do-while runs four times, as q counts down from 4.
            do {
                t ^= a + ch - ((t | x) ^ t & 0x65);
                a += (x | a) ^ x & 0xce;
            } while (--q > 0);
            // This loop body runs exactly once.
            for (int z = 1; z-- > 0;) {
                // t * x wraps, so this signed test can hold even for large positive t.
                if (t * x >= t) t = (a << (ch & 31)) - (t & 0x229 ^ (t | ch));
                else t = (t + a) * 623 ^ x * a;
            }
            b = t + (((a | a) ^ a & 0x6a) - (x - x));
            int w = x + b;
            a = a + w * 809 ^ (b ^ ch) + w;
            sb.append(ch);
            // A piece ends after the current character when bit 2 is clear. A piece therefore
            // holds at least one character.
            if (((Integer.rotateLeft(b, 9) ^ x ^ a) & 0x4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing buffer so that no character is lost. Empty or null input yields an
        // empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * For up to 32 strings, builds a key from the trimmed text plus a hex suffix of 0..1f, taken
     * from the running state, and counts how often each key occurs. Keys stay in first-insertion
     * order.
     */
    public Map<String, Integer> countHashes(String[] in) {
        int x = state;
        int a = Integer.reverse(x) ^ 0x412EBA3;
        int key = 68348835;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = in[idx];
            // A null entry hashes as 0 and contributes an empty text part to its key.
            int h = s == null ? 0 : s.hashCode();
            int current = state;
            x -= key - current;
            int t = key + (x - key + (a ^ key)) + ((current + x) * 361 - (x ^ a));
            int u = t + a;
            // (u * 71) & 3 is always 0..3.
            int branch = u * 71 & 3;
            if (branch == 0) { x -= (Integer.bitCount(a) ^ t) + (Integer.reverse(state) ^ a); }
            else if (branch == 1) { a ^= Integer.rotateLeft(t, x & 31); }
            else if (branch == 2) { t -= u * 941; }
            else if (branch == 3) { x ^= Integer.lowestOneBit(h) ^ a; }
            else { a ^= a + a ^ t - t; }
            if (Integer.rotateLeft(a, state & 31) <= t) {
                a = Integer.rotateRight(x, x & 31) - (x - t);
                key = a - t;
            } else {
                key = t + (Integer.reverseBytes(x) ^ a);
            }
            // The text is trimmed but its case is kept. Masking with 31 limits the suffix to
            // "0".."1f"; for example, 26 becomes "1a".
            String sLower = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(key, 16) + a ^ x) & 31);
            Integer prev = out.get(sLower);
            // The suffix depends on the position in the array, so the same string at two positions
            // can count under different keys.
            out.put(sLower, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last element first, into a single long.
     */
    public long hashLongs(long[] values) {
        int s = state;
        int a = Integer.reverse(s) ^ 0x412EC4F;
        int m = values == null ? 0 : Math.min(values.length, 32);
        int b = 68349007;
        for (int i = 0; i < m; i++) {
            long v = values[m - 1 - i];
            // Folds 64 bits into 32 by xoring the halves. For example, 0x0000000100000002 gives 3.
            int hi = (int)(v ^ (v >>> 32));
            for (int z = 0; z < 3; z++) {
            }
            int u = a >>> (s & 31);
            u ^= Integer.reverse(hi);
            Integer.rotateLeft(u, state & 31);
            b = (a + u) * 853;
            s = u - (Integer.highestOneBit(a) ^ b);
            int current = state;
            a += Integer.bitCount(current) ^ s ^ b + current;
        }
        // The upper 32 bits hold the mixed value and the lower 32 bits hold b. The mask stops b's
        // sign from extending into the upper half.
        return ((long)(Integer.rotateLeft(b, 14) ^ s ^ a) << 32) ^ (b & 0xffff_ffffL);
    }

    /**
     * Maps each of up to 32 ints to one output. Because a and b carry across elements, out[i] also
     * depends on the elements before it.
     */
    public int[] transformInts(int[] in) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x412EB6C;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = Integer.highestOneBit(b) ^ b;
            int s1 = 1;
            // The body runs once, with s1 already 0 inside it, so a * s1 adds nothing.
            while (s1-- > 0) { t += t >>> (a & 31) ^ b - a; b += a * s1 - a * b; }
            // With wrapping arithmetic this equals a.
            int u = t + (a - t);
            a -= Integer.highestOneBit(u) ^ b ^ v;
            // This parses as (rotateLeft(...) - b) ^ a.
            out[i] = Integer.rotateLeft(u + ((b >>> (u & 31)) + (a ^ u)), 9) - b ^ a;
        }
        return out;
    }

    /**
     * Gives running sums. out[i] is the wrapped 64-bit total of the first i+1 per-element
     * contributions.
     */
    public long[] cumulativeHashes(int[] in) {
        int s = state;
        int a = Integer.bitCount(s) ^ 0x412ECEE;
        int b = 68349166;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // This parses as (s - a * v) ^ (a with the bits of 0x2c9 cleared).
            s = s - a * v ^ ((a | a) ^ a & 0x2c9);
            // The following loop updates a twice, and each pass picks its term by a signed
            // comparison of a rotation of b with s.
            int t = 2;
            while (t-- > 0) a -= Integer.rotateRight(b, b & 31) <= s ? (Integer.bitCount(b) ^ b) + (state ^ b) : a << (a & 31);
            // This is multiplied by state. When state is 0, only the negated rotation of s
            // remains.
            b = (b - ((s + s) * 137 + (a ^ s))) * state - Integer.rotateLeft(s, v & 31);
            // acc wraps on overflow instead of failing.
            acc += ((long)(Integer.rotateLeft(b, 7) - a ^ s) << 32) ^ (b & 0xffff_ffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads up to 32 ints over buckets 0..15. Each bucket stores v ^ a, not v. Buckets appear in
     * the order they are first hit.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int x = state;
        int a = Integer.reverseBytes(x) ^ 0x412ED89;
        int b = 68349321;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            x ^= Integer.reverseBytes(b);
            int c = 3;
            // The do-while runs three times, as c counts down from 3.
            do {
                int t = x ^ (x ^ v);
                x = t + Integer.rotateRight(t, t & 31);
            } while (--c > 0);
            b = b - ((x + a) * 339 ^ (a ^ x)) - (Integer.highestOneBit(v) ^ a ^ a + v);
            a = a - b + (state ^ x);
            // The mask clears the sign bit, so % 16 falls in 0..15. Without it, a negative value
            // would give a negative key. For example, a masked value of 35 gives bucket 3.
            int bucket = ((Integer.rotateLeft(b, 29) ^ x ^ a) & 0x7fffffff) % 16;
            List<Integer> lst = out.get(bucket);
            // A list is created only on a bucket's first use, so no bucket maps to an empty list.
            if (lst == null) { lst = new ArrayList<>(); out.put(bucket, lst); }
            // a has already been updated for this element before the xor.
            lst.add(v ^ a);
        }
        return out;
    }

    /**
     * Hashes up to 32 ints one to one. a, b and x carry between elements.
     */
    public int[] mixInts(int[] in) {
        int x = state;
        int a = Integer.bitCount(x) ^ 0x412EA23;
        int b = 68348451;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // & binds tighter than ^, so this is b ^ (b | a) ^ (b & 0x2e3).
            int c = b ^ ((b | a) ^ b & 0x2e3);
            int d = x & 0x1d4 ^ (x | v) ^ a + a ^ a;
            int shift = c & 31;
            a = Integer.rotateRight(d, shift) - (d >> shift);
            b = c ^ a + v + c * v;
            // x is rebuilt from state and b here. Its previous value reached this element only
            // through d.
            x = (state | b) ^ b & 0x3aa;
            int k = 3;
            // Three passes, as k counts down from 3.
            do {
                x = x + (b + b ^ (x ^ v)) + ((b >> (b & 31)) + (Integer.lowestOneBit(b) ^ a));
            } while (--k > 0);
            out[i] = Integer.rotateLeft(b, 22) + a ^ x;
        }
        return out;
    }

    /**
     * Splits the capped prefix in forward order. A piece ends after any character where bit 2 of
     * the mixed value is zero. Joining the pieces gives the prefix back unchanged.
     */
    public String[] tokenizeChars(String s) {
        int x = state;
        int a = Integer.reverseBytes(x) ^ 0x412EBA2;
        int b = 68348834;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = v.charAt(i);
            // The character enters here, multiplied into b.
            b ^= a * ch;
            int t = x + (a * x - (b >> (state & 31)));
            // Signed comparison. Its outcome decides whether a changes now or only x changes.
            if (t >> (t & 31) >= b) {
                a += b - a + ((b | b) ^ b & 0x2b5);
                x = t + (Integer.highestOneBit(b) ^ b);
            } else {
                x = (t ^ a) - (t + a) * 425;
            }
            Integer.reverse(a);
            // Four rounds, all using the current a and b.
            for (int k = 0; k < 4; k++) {
                x = Integer.highestOneBit(x) ^ a ^ b + x;
            }
            a += a * b ^ Integer.rotateRight(x, state & 31);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 11) ^ x ^ a) & 0x4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing buffer. Null or empty input gives an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Copies the entries into a new insertion-ordered map. Each key becomes prefix + original key
     * + hex suffix, and each value is converted to a string. The suffix depends on state carried
     * across entries, so the iteration order of the input map affects the keys.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pref) {
        int seed = state;
        int a = Integer.reverse(seed) ^ 0x412EAAA;
        int b = 68348586;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and pref is not used.
        if (in == null) return out;
        // A null prefix adds nothing.
        String p = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int c = seed ^ Integer.rotateLeft(seed, b & 31) - (b + seed) * 789;
            int d = c - ((a << (c & 31)) - (a << (state & 31)));
            b = (a | a) ^ a & 0x115;
            int f = d + (((a | b) ^ a & 0x34b) - (d - kh));
            if (a << (f & 31) <= a) {
                seed = Integer.reverseBytes(a) ^ a;
            } else {
                f--;
                seed = f ^ ((b | b) ^ b & 0x18c);
            }
            // toHexString prints the full int unsigned, using 1 to 8 lowercase digits. For
            // example, -1 gives "ffffffff".
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(b, 5) ^ seed ^ a);
            // If two entries produce the same new key, the later put replaces the earlier value. A
            // null value becomes "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes one to one. The salt argument is combined with state first, so
     * different salts give different outputs for the same bytes.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int s = salt ^ state;
        int a = Integer.reverse(s) ^ 0x412ECAD;
        int b = 68349101;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // Bytes are sign-extended, so 0x80..0xFF enter as negative numbers; for example,
            // (byte) 0xFF is -1.
            a += (b + v) * 407;
            int c = s - b;
            int t = c ^ (Integer.rotateLeft(c, c & 31) ^ (Integer.lowestOneBit(a) ^ a));
            b = t ^ ((t | s) ^ t & 0x287);
            s += (v + b) * 833;
            int d = 4;
            // Four passes, with d at 3, 2, 1 and 0 inside the body.
            while (d-- > 0) {
                int u = a + (s + b);
                a = u + (u - d);
            }
            d = 0;
            while (d++ < 2) a = a ^ (b - b);
            // Narrowing to byte keeps the low 8 bits.
            out[i] = (byte)(Integer.rotateLeft(b, 26) ^ s ^ a);
        }
        return out;
    }

    /**
     * Splits in forward order. A piece ends when the low two bits of the mixed value are both
     * zero.
     */
    public String[] splitWords(String s) {
        int x = state;
        int a = Integer.reverseBytes(x) ^ 0x412EC26;
        int b = 68348966;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int j = 0;
        while (j < len) {
            char ch = v.charAt(j);
            int t = b - (x >>> (b & 31));
            int u = x ^ a + x;
            // Three passes over u, all using the same t.
            for (int z = 0; z < 3; z++) u = u - t + (t >>> (a & 31));
            b = t - (a - t);
            // This parses as u ^ (a << (a & 31)).
            x = u ^ a << (a & 31);
            int r = 4;
            // Four passes, as r counts down from 4.
            do {
                b -= b >>> (b & 31);
                x = ((x | b) ^ b & 0x36d) + a * b;
            } while (--r > 0);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 28) ^ x ^ a) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
            j++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the capped prefix last character first, ending a piece when bit 2 of the mixed value
     * is zero. Joining the pieces gives the reversed prefix.
     */
    public String[] tokenizeHashes(String s) {
        int x = state;
        int a = Integer.reverseBytes(x) ^ 0x412EA9E;
        int b = 68348574;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i2 = 0;
        while (i2 < len) {
            char ch = v.charAt(len - 1 - i2);
            // b - b is 0, so t is b - (x << (state & 31)).
            int t = b + (b - b - (x << (state & 31)));
            b = t ^ ((a + t) * 175 ^ ((x | x) ^ x & 0x89));
            int shift = b & 31;
            // This parses as a ^ (b << shift).
            int u = a ^ b << shift;
            // A signed comparison decides whether a is rebuilt through w, which uses state, or
            // through x.
            if ((Integer.reverse(b) ^ b) >= u) {
                int current = state;
                int w = u + (u + current + current * x);
                a = w + Integer.rotateLeft(b, w & 31);
            } else {
                a = u ^ (Integer.rotateRight(x, shift) ^ (b + x) * 959);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(b, 1) - a ^ x) & 0x4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
            i2++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Gives running differences. acc starts at 0 and subtracts each contribution, so out[0] is the
     * negated first contribution.
     */
    public long[] prefixHashes(int[] in) {
        int s = state;
        int a = Integer.bitCount(s) ^ 0x412EC08;
        int b = 68348936;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int c = s + (in[i] + s) * 661;
            int d = b ^ b * c;
            // Doubling is the only change to a. For element i, a is the initial value shifted left
            // by i+1 bits.
            a += a;
            for (int k = 0; k < 3; k++) {
                int j = a & 31;
                // j = a & 31 acts both as the shift and as the compare operand. The else path
                // subtracts from d.
                if (c >> j == a) d += d ^ a;
                else d -= (c ^ d) - (a >>> j);
            }
            // Squaring wraps modulo 2^32.
            s = d * d;
            b = d + (a - a);
            acc -= ((long)(Integer.rotateLeft(b, 22) ^ s ^ a) << 32) ^ (b & 0xffff_ffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads weight from up to 64 characters, last first, over 12 bins. Null or empty input
     * returns twelve zeros.
     */
    public int[] histogramChars(String s) {
        int x = state;
        int a = Integer.bitCount(x) ^ 0x412EB6F;
        int b = 68348783;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        int[] bins = new int[12];
        int i = 0;
        while (i < len) {
            char ch = v.charAt(len - 1 - i);
            x = x + ((a + ch) * 29 + x * x) - ch;
            Integer.lowestOneBit(state);
            a = (b | ch) ^ b & 0x3c6;
            // (x * a) & 3 is 0..3, and 3 takes the default branch.
            switch (x * a & 3) {
                case 0: b -= ch + b - (a + b) * 55; break;
                case 1: b -= (x ^ b) - (Integer.reverseBytes(b) ^ b); break;
                case 2: x -= a >>> (ch & 31); break;
                default: b ^= state + x + (a >> (ch & 31));
            }
            // Clearing the sign bit keeps the bin index in 0..11.
            int bin = ((Integer.rotateLeft(b, 15) - a ^ x) & 0x7fffffff) % 12;
            // Each character adds 1..4, so the bins total between len and 4 * len.
            bins[bin] += (a & 3) + 1;
            i++;
        }
        return bins;
    }

    /**
     * Folds up to 32 longs in forward order into one long.
     */
    public long foldLongs(long[] longs) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x412EBCA;
        int key = 68348874;
        int c = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < c; i++) {
            long v = longs[i];
            // Xors the two 32-bit halves together.
            int x = (int)(v ^ (v >>> 32));
            int z = Integer.rotateRight(key, x & 31) - (b ^ state);
            int t = (Integer.lowestOneBit(x) ^ a) - Integer.rotateLeft(key, z & 31);
            b = t + (key + t ^ ((t | key) ^ t & 0x1da)) + x;
            // Four passes. Two else passes in a row cancel each other, because xoring state twice
            // restores a.
            for (int q = 0; q < 4; q++) {
                if (Integer.rotateRight(a, state & 31) == b) key = (b + b) * 153;
                else a ^= state;
            }
            key += a ^ key;
        }
        // The upper half is a mixed value and the lower half is key taken unsigned.
        return ((long)(Integer.rotateLeft(key, 29) + b ^ a) << 32) ^ (key & 0xffff_ffffL);
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex suffix of 0..1f. x carries
     * between entries, so position affects the suffix.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int x = state;
        int a = Integer.bitCount(x) ^ 0x412EC8E;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            int c = 0x412EC8E | x;
            for (int p = 0; p < 4; p++) {
                a = (Integer.reverse(68349070) ^ x) - (68349070 + x);
            }
            // & binds tighter than ^, so a is xored with c and with 0x84.
            a ^= c ^ 0x84;
            int t = x - Integer.rotateLeft(a, state & 31);
            // This works out to x = -t - (t << (h & 31)), with wrapping.
            x = t - (t + t + (t << (h & 31)));
            // The hex suffix is one or two lowercase digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(68349070, 29) + a ^ x) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Hashes up to 32 ints one to one. s, a and b carry across elements.
     */
    public int[] hashInts(int[] in) {
        int s = state;
        int a = Integer.bitCount(s) ^ 0x412ECAC;
        int b = 68349100;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out;
        out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int k = 4;
            while (k-- > 0) {
                // Inside the body k runs 3, 2, 1, 0. The test wraps, so it depends on overflow of
                // (b + k) * 217.
                if ((b + k) * 217 <= 22) {
                    s += (b + s) * 733 ^ state * a;
                } else {
                    a = Integer.rotateLeft(s, k & 31);
                }
            }
            int c = s ^ a;
            Integer.rotateLeft(c, b & 31);
            Integer.rotateRight(c, v & 31);
            int d = c + c;
            // c does not change inside this loop, so b is reduced by the same amount four times.
            for (int r = 0; r < 4; r++) {
                b -= Integer.rotateLeft(c, c & 31) + (c >>> (state & 31));
            }
            a = d ^ state * b;
            int e = v + c;
            int f = b + e * 621;
            b = f + Integer.rotateRight(c, f & 31);
            s = c + (e * 161 ^ a * a);
            // This parses as (rotateLeft(b, 23) + a) ^ s.
            out[i] = Integer.rotateLeft(b, 23) + a ^ s;
        }
        return out;
    }

    /**
     * Gives running differences of per-element 64-bit contributions, in the same way as
     * prefixHashes. s keeps its initial value throughout.
     */
    public long[] cumulativeNegHashes(int[] in) {
        int s = state;
        int b = Integer.reverse(s) ^ 0x412EB9C;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            b ^= Integer.rotateRight(s, s & 31) ^ v;
            int r = Integer.rotateLeft(s, state & 31);
            // Signed comparison. One path rebuilds r and the other adjusts b.
            if (((r | s) ^ r & 0x12a) < b) {
                r = (r + b) * 293 + state * s;
            } else {
                // highestOneBit(0) is 0, so the subtracted term ends with ^ r alone.
                b -= ((state | s) ^ s & 0x135) - (Integer.highestOneBit(0) ^ r);
            }
            // The lower 32 bits come from r taken unsigned. acc wraps.
            acc -= ((long)(Integer.rotateLeft(r, 8) ^ s ^ b) << 32) ^ (r & 0xffff_ffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex suffix of 0..1f, which is
     * derived from the string's hashCode and the carried state.
     */
    public Map<String, Integer> countHexKeys(String[] in) {
        int s = state;
        int a = Integer.reverseBytes(s) ^ 0x412EC62;
        int b = 68349026;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = in[i];
            int h = v == null ? 0 : v.hashCode();
            int c = a + (b + a - (Integer.bitCount(h) ^ s));
            b = (h + c) * 717;
            // b ^ b is 0, so a becomes c.
            a = c + (b ^ b);
            int k = 3;
            // Three passes, and each picks its update by comparing b - state with s.
            while (k-- > 0) {
                int current = state;
                if (b - current <= s) {
                    b ^= ((a | b) ^ a & 0x246) - (current ^ s);
                } else {
                    b ^= Integer.rotateRight(a, b & 31) ^ (a + s) * 131;
                }
            }
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(b, 15) ^ s ^ a) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last element first, into one long.
     */
    public long mixLongs(long[] in) {
        int s = state;
        int a = Integer.reverseBytes(s) ^ 0x412ED99;
        int b = 68349337;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            int hi = (int)(v ^ (v >>> 32));
            int c = a - hi;
            int d = b >>> (hi & 31);
            s ^= b + c + d;
            a = c ^ (c ^ s ^ ((c | s) ^ c & 0x2ce));
            int k = 3;
            while (k-- > 0) {
                // b - b is 0, so this branch runs only on the last pass, where k is 0.
                if (b - b == k) a -= b * b;
                else s += a << (state & 31);
            }
            // (a ^ hi) & 3 is 0..3, so only the four numbered cases apply.
            switch ((a ^ hi) & 3) {
                case 0: b += hi + a; break;
                case 1: b -= s ^ b; break;
                case 2: b = state + a; break;
                case 3: s += (b + a) * 633; break;
                default: a += d;
            }
        }
        // The upper half is mixed and the lower half is b taken unsigned.
        return ((long)(Integer.rotateLeft(b, 5) - a ^ s) << 32) ^ (b & 0xffff_ffffL);
    }

    /**
     * Hashes up to 64 characters, last first, keyed by seed and state. A null string hashes like
     * an empty one.
     */
    public int digestString(String s, int seed) {
        int a = seed ^ state;
        int c = Integer.reverseBytes(a) ^ 0x412EC36;
        int b = 68348982;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            Integer.rotateLeft(b, c & 31);
            for (int p = 0; p < 4; p++) {
                int t = b ^ a;
                c -= t - t;
            }
            int shift = a & 31;
            int u = b + (Integer.rotateRight(b, shift) - (b ^ a));
            // This parses as u ^ (u - a).
            int w = u ^ u - a;
            int k = 3;
            // Passes use k = 2, 1, 0, so the last pass adds nothing to c.
            while (k-- > 0) {
                w += a + a - (w ^ a);
                c += w * k;
            }
            int r = Integer.reverse(w) ^ a;
            int current = state;
            c -= r - w * current;
            // The char widens to int before reverseBytes, which moves its bits into the high half.
            // For example, 'A' (0x41) becomes 0x41000000.
            b = w + ((w >> shift) - (c + a)) - ((current + c) * 117 - (Integer.reverseBytes(ch) ^ c));
        }
        return Integer.rotateLeft(b, 23) ^ a ^ c;
    }

/**
 * Mixes one int with state. value and state seed a and t, three steps of rotation, reversal and
 * multiplication follow, and the result is a rotation of t xored with t and a constant.
 */
public int mixSingle(int v) {
    int a = state ^ v;
    int t = (0x412EB27 ^ a) - ((Integer.reverse(a) ^ 0x412EB27) - v);
    t = t - (Integer.rotateLeft(a, a & 31) ^ 68348711 * t);
    Integer.rotateRight(a, v & 31);
    int loop = 4;
    while (loop-- > 0) t ^= a - state ^ (Integer.lowestOneBit(a) ^ a);
    return Integer.rotateRight(t, state & 31) ^ Integer.rotateLeft(68348711, 25) ^ t;
}

    /**
     * Hashes up to 32 ints, then orders the hashes with selection sort. Unlike insertion sort, the
     * swaps can reorder equal hashes.
     */
    public int[] selectionSortInts(int[] values, boolean desc) {
        int x = state;
        int a = Integer.reverse(x) ^ 0x412ECE5;
        int b = 68349157;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            // taps holds four values derived from a, v and state. Each one then supplies a shift
            // amount for b.
            int[] taps = new int[4];
            int v = values[k];
            taps[0] = a - v;
            taps[1] = a - state;
            taps[2] = (a | a) ^ a & 0x15a;
            taps[3] = a >>> (b & 31);
            // Each tap is masked to 0..31 before it is used as the shift.
            for (int t = 0; t < 4; t++) {
                x ^= (b >>> (taps[t] & 31)) + (state ^ a);
            }
            int c = b - v;
            // c - c is 0, so this triples b.
            b += c - c + (b + b);
            // Two passes, and each compares a masked combination of c with b.
            for (int r = 0; r < 2; r++) {
                if (((c | b) ^ c & 0xd0) <= b) {
                    x ^= (c + b) * 791;
                } else {
                    c ^= c << (x & 31) ^ (Integer.reverse(c) ^ x);
                }
            }
            a = c - (x >> (v & 31));
            out[k] = Integer.rotateLeft(b, 12) ^ x ^ a;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so the earliest of several equal extremes is picked.
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // When best equals i the swap leaves the array as it was.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the capped prefix last character first, ending a piece when the low three bits of the
     * mixed value are zero. Unlike the other splitters, it returns a mutable List.
     */
    public List<String> splitToList(String s) {
        int x = state;
        int a = Integer.reverseBytes(x) ^ 0x412EA27;
        int b = 68348455;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = a ^ (b >>> (a & 31) ^ (x + a) * 373);
            b -= ((b | ch) ^ b & 0xec) + (x >> (b & 31));
            x = x + Integer.rotateRight(x, t & 31) ^ (b * b ^ Integer.rotateLeft(t, state & 31));
            a = t - (t + b) * 733;
            int r = 4;
            // Four passes, each picking a path by b >> (state & 31) >= 27.
            do {
                if (b >> (state & 31) >= 27) {
                    b -= a * ch - (a << (b & 31));
                } else {
                    a -= Integer.rotateLeft(b, b & 31);
                }
            } while (--r > 0);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 21) ^ x ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scans up to 32 values and returns the index of the last position whose running hash equals
     * target, or -1. Scanning continues after a match, so a later match replaces an earlier one.
     */
    public int indexOfHash(int[] values, int target) {
        int a = state ^ target;
        int c = Integer.reverse(a) ^ 0x412EBFA;
        int b = 68348922;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = a ^ (b & 0x2be ^ (state | b));
            b = c ^ t;
            int r = 4;
            // Four passes, as r counts down from 4.
            do {
                c -= (t << (t & 31)) + ((t | v) ^ t & 0x103);
                t -= ((b | b) ^ b & 0x119) + (b ^ t);
            } while (--r > 0);
            a = t + (b - c);
            // This parses as (rotateLeft(b, 14) - c) ^ a.
            if ((Integer.rotateLeft(b, 14) - c ^ a) == target) found = k;
        }
        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, reading each row right to left. Null
     * rows are skipped and leave the state unchanged.
     */
    public long hashGrid(int[][] grid) {
        int x = state;
        int a = Integer.reverse(x) ^ 0x412ED7D;
        int b = 68349309;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // grid[r] is row. The index reads the capped row from its end.
                    int v = grid[r][cols - 1 - c];
                    int t = a ^ Integer.rotateLeft(b, a & 31) - (b - v);
                    // This parses as (t + b) & 3, which gives 0..3.
                    int branch = t + b & 3;
                    if (branch == 0) {
                        t = t - v + (t << (t & 31));
                    } else if (branch == 1) {
                        t += x + x;
                    } else if (branch == 2) {
                        b = x - x + (t >> (state & 31));
                    } else if (branch == 3) {
                        t += x << (b & 31);
                    } else {
                        t ^= Integer.rotateRight(x, state & 31) ^ (x ^ b);
                    }
                    x += (b ^ x) - (b + t) * 489;
                    // t ^ t is 0, so a is reset to zero after every cell.
                    a = t ^ t;
                    b += state * x;
                }
            }
        }
        return ((long)(Integer.rotateLeft(b, 7) + a ^ x) << 32) ^ (b & 0xffff_ffffL);
    }

    /**
     * Combines two ints with state. a is symmetric in the two arguments, but u uses first alone,
     * so swapping them can change the result.
     */
    public int mixPair(int first, int second) {
        int a = second ^ first ^ state;
        int t = 0x412ED9F ^ Integer.reverse(a);
        // Three passes, each using an arithmetic shift of t by t & 31.
        for (int k = 0; k < 3; k++) {
            t = (t >> (t & 31)) - (state ^ a);
        }
        int u = (first ^ t) + state * a;
        int v = a - ((t | a) ^ t & 0xdc);
        int w = t - (u + u) * 591;
        int shifted = w << (v & 31);
        return Integer.rotateLeft(shifted, 22) - (w - (w + shifted) * 107) ^ v;
    }

    public int mixWithHasher(int value) {
        // A new IntHasher2 is made on each call. The result starts from its mixBits of value, and
        // state is mixed in afterwards.
        int h = new IntHasher2().mixBits(value);
        // bitCount gives 0..32, which is then xored with a constant.
        int a = Integer.bitCount(state ^ h) ^ 0x412EBDC;
        int b = 68348892 * a + 68348892 * h;
        int c = a - (b ^ a);
        int d = c - (Integer.rotateRight(c, state & 31) + b * b);
        Integer.rotateLeft(68348892, 28);
        Integer.rotateRight(d, b & 31);
        for (int k = 0; k < 4; k++) {
            d <<= 28;
        }
        // b and h are combined with wrapping multiplication.
        int e = 68348892 + (b * h - (b - h));
        return Integer.rotateLeft(e, 21) + d ^ b + (e + e);
    }

    /**
     * Hashes up to 32 ints, then sorts the hashes with the same stable insertion sort as
     * insertionSortInts.
     */
    public int[] insertionSortHashes(int[] values, boolean desc) {
        int x = state;
        int a = Integer.reverseBytes(x) ^ 0x412EAD7;
        int b = 68348631;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            for (int p = 0; p < 4; p++) {
                a = (state | x) ^ x & 0x366;
            }
            int r = 2;
            // Two passes, with r at 1 and then 0 inside the body.
            while (r-- > 0) {
                a = a - (x + v - (b ^ x)) - (b ^ r);
            }
            int c = b ^ (b + v) * 679 + (x >> (state & 31));
            a -= Integer.rotateLeft(a, x & 31) - (c + v) * 755;
            // When state is 0, b becomes 0 for the next element.
            b = state * a;
            out[k] = Integer.rotateLeft(b, 30) ^ x ^ a;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds a grid of up to 16 rows by 16 cells, reading each row right to left and skipping null
     * rows.
     */
    public long foldGrid(int[][] grid) {
        int x = state;
        int a = Integer.reverseBytes(x) ^ 0x412E9C5;
        int b = 68348357;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][cols - 1 - c];
                    int k = 4;
                    while (k-- > 0) {
                        // The unsigned shift result is compared as a signed int with b.
                        if (a >>> (x & 31) <= b) {
                            b = x ^ v;
                        } else {
                            a += Integer.highestOneBit(state) ^ x ^ Integer.rotateRight(a, k & 31);
                        }
                    }
                    int t = b - a;
                    int u = a - ((v + t) * 687 ^ Integer.rotateRight(t, x & 31));
                    x += (t + t) * 147 - t * t;
                    // This parses as u ^ (u * u).
                    a = u ^ u * u;
                    b = x ^ a;
                }
            }
        }
        return ((long)(Integer.rotateLeft(b, 14) + a ^ x) << 32) ^ (b & 0xffff_ffffL);
    }

    /**
     * Folds a grid of up to 16 by 16 cells. Unlike hashGrid and foldGrid, it reads each row left
     * to right.
     */
    public long mixGrid(int[][] grid) {
        int x = state;
        int a = Integer.bitCount(x) ^ 0x412EA64;
        int b = 68348516;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int t = a ^ a * a - ((x | x) ^ x & 0xd5) ^ (Integer.rotateLeft(x, v & 31) ^ x << (b & 31));
                    int u = b - (x - t);
                    int w = t - ((Integer.lowestOneBit(u) ^ x) - (Integer.reverse(state) ^ x));
                    b = u + (u ^ v);
                    // The unsigned shift result is compared as a signed int with the cell value.
                    if (w >>> (x & 31) <= v) {
                        int mixed = Integer.bitCount(v) ^ w;
                        int current = state;
                        x -= mixed + (x + current) * 293;
                        a = w ^ Integer.reverseBytes(current) ^ w * w;
                    } else {
                        a = b ^ x;
                    }
                }
            }
        }
        // The upper half is mixed and the lower half is b taken unsigned.
        return ((long)(Integer.rotateLeft(b, 4) ^ x ^ a) << 32) ^ (b & 0xffff_ffffL);
    }

    /**
     * Gives running xor. out[i] is the xor of contributions 0..i, so contribution i equals out[i]
     * ^ out[i-1].
     */
    public long[] xorPrefixHashes(int[] in) {
        int x = state;
        int a = Integer.reverseBytes(x) ^ 0x412E9E3;
        int b = 68348387;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int c = Integer.bitCount(state) ^ x;
            int shift = v & 31;
            int d = x + (c + Integer.rotateRight(b, shift));
            int e = a - ((d | v) ^ d & 0x57);
            // This loop body runs once.
            int k = 1;
            while (k-- > 0) {
                e ^= Integer.rotateRight(b, shift) - (Integer.highestOneBit(state) ^ e);
                b ^= e & 0x103 ^ (e | d) ^ (d + e) * 75;
            }
            a = (Integer.bitCount(v) ^ e) - Integer.rotateLeft(b, e & 31)
                    - (((b | b) ^ b & 0x2d3) + (state + b) * 853);
            // b - b is 0, so x is reset to zero and the next element starts from x = 0.
            x = b - b;
            acc ^= ((long)(Integer.rotateLeft(b, 5) - a ^ x) << 32) ^ (b & 0xffff_ffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with state through two tap values, then folds the result with a rotation.
     */
    public int scrambleInt(int value) {
        int[] taps = new int[2];
        int a = state ^ value;
        int b = 68349278;
        // (a | a) ^ (a & 0x9e) is a with the bits of 0x9e cleared.
        int c = (Integer.reverseBytes(a) ^ 0x412ED5E) - ((a | a) ^ a & 0x9e);
        taps[0] = (c | c) ^ c & 0x2f9;
        // Since a is state ^ value, this tap equals state.
        taps[1] = a ^ value;
        for (int k = 0; k < 2; k++) {
            b -= (taps[k] ^ c) + (a ^ b);
        }
        int d = c - state;
        // This parses as (rotateLeft(b, 31) - (...)) ^ a.
        return Integer.rotateLeft(b, 31) - (d + (d + value) - value * b) ^ a;
    }

}
