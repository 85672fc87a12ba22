/*
 * Turns ints, strings, byte, int and double arrays, int matrices and string maps into
 * deterministic mixed results: single ints or longs, arrays of mixed values, lists of packed
 * longs, bucket weights, string pieces and re-keyed maps. Each method builds its local state from
 * the public seed field, often combined with an argument, and walks the capped input in order or
 * back to front. It carries that state from element to element, so each output step depends on the
 * earlier ones. No method assigns seed or any other field, so calls don't affect each other. Apart
 * from mixWithHelper, which first passes its argument through a new ScrambleHasher, a fixed seed
 * and fixed arguments give a fixed result.
 */
package app.hash125;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash73.ScrambleHasher;

/**
 * Collection of integer mixing routines driven by a mutable seed.
 * Inputs are capped (strings at 64 chars, arrays at 32 or 16 entries).
 */
public final class HashMixer10 {
    /**
     * Every method reads this as the starting point of its mixing state and none assigns it, so
     * changing it between calls changes later results.
     */
    public int seed = 573144;
    public final long salt = 583838401L;

    /**
     * Returns clamp(n, 0, 64) longs. n also feeds the starting acc, so it changes the starting
     * state as well as the length.
     */
    public List<Long> expandLongs(int n) {
        int acc = seed ^ n;
        int s = Integer.reverseBytes(acc) ^ 0x22ccad92;
        List<Long> out = new ArrayList<>();
        // n = -5 gives no rounds and an empty list, n = 10 gives 10 rounds, and n = 200 gives 64.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            for (int j = 0; j < 3; j++) {
                // The test reads only s, which stays fixed during the three j passes, so all three
                // passes of one i take the same branch. On the first round the constant cancels
                // and the test is reverseBytes(seed ^ n) < 24, a signed comparison.
                if ((0x22ccad92 ^ s) < 24) acc = Integer.rotateRight(acc, s & 31) - ((s + i) * 287);
                else acc = acc + ((seed | s) ^ (s & 0x11));
            }
            int t = acc - seed;
            // The first branch runs only when highestOneBit(s) XOR the constant equals the loop
            // index i.
            if ((Integer.highestOneBit(s) ^ 0x22ccad92) == i) {
                acc = t - 1167678244;
            } else {
                int u = t - (Integer.reverseBytes(s) ^ s);
                acc = u ^ ((s >>> (s & 31)) + (Integer.bitCount(seed) ^ u));
            }
            // s is rebuilt from the new acc and i on every round, so each later element depends on
            // all earlier rounds.
            s = (acc + i) * 137 + Integer.rotateRight(583839122, i & 31);
            // The int is sign-extended and shifted, so the high 32 bits hold
            // (rotateLeft(583839122, 1) + s) ^ acc. Because & binds tighter than ^, the low 32
            // bits are the constant 583839122 in every element.
            out.add(Long.valueOf((long) (Integer.rotateLeft(583839122, 1) + s ^ acc) << 32 ^ 583839122 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces up to 32 mixed values, one per input slot, and returns those values sorted, not the
     * inputs. A null array gives an empty result. Each value also depends on state carried from
     * earlier slots.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a0 = this.seed;
        int k = 583838452;
        int h = Integer.reverse(a0) ^ 0x22ccaaf4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int c = Integer.bitCount(x) ^ k;
            int t = a0 ^ (c ^ k - seed);
            int u = t ^ (t - seed ^ t * k);
            h += ((h | seed) ^ h & 0x37) - (k - k);
            // lowestOneBit(h) ^ h is h with its lowest set bit cleared. When that equals x, x is
            // folded into u and h stays as it is.
            if ((Integer.lowestOneBit(h) ^ h) != x) {
                int w = h ^ (x ^ k) - seed * h;
                h = w - (w - u);
            } else {
                u ^= x + u;
            }
            a0 = u ^ (h + h) * 559;
            k ^= a0 * h;
            out[i] = Integer.rotateLeft(k, 3) - h ^ a0;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < out.length; i++) {
            int v = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so ties keep their order, and
            // descending flips the test. Ascending example [5, 2]: v = 2, out[0] = 5 > 2 moves 5
            // to slot 1, j becomes -1, and 2 lands in slot 0, giving [2, 5].
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Mixes one int. It rotates seed ^ x by an amount taken from its bit reversal, subtracts a
     * fixed offset, and then picks one of two updates with a rotation test.
     */
    public int mixInt(int x) {
        int a0 = seed ^ x;
        int s = Integer.reverse(a0);
        int k = 583838565;
        int tmp = Integer.rotateRight(a0, (s ^ 0x22ccab65) & 31);
        Integer.bitCount(tmp);
        // The three subtractions of 18244955 amount to subtracting 54734865, with int wraparound.
        for (int j = 0; j < 3; j++) {
            tmp -= 18244955;
        }
        int t = seed + tmp;
        // If t rotated by x & 31 differs from tmp, k is rebuilt and tmp is folded with its own
        // arithmetic shift. Otherwise k keeps its starting constant and only t is doubled and
        // scaled by 393.
        if (Integer.rotateLeft(t, x & 31) != tmp) {
            k = 0x22ccab65 ^ (Integer.bitCount(583838565) ^ tmp);
            tmp = tmp ^ (tmp >> (k & 31));
        } else {
            t = (t + t) * 393;
        }
        int u = t - tmp * seed;
        return Integer.rotateLeft(k, 17) - tmp ^ u - seed * u;
    }

    /**
     * Returns min(max(n, 0), 64) longs. A descending index idx, from lim - 1 down to 0, feeds the
     * shifts and the branch updates.
     */
    public List<Long> chainLongs(int n) {
        int acc = seed ^ n;
        int s = Integer.reverseBytes(acc) ^ 0x22ccae97;
        int k = 583839383;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            int t = acc ^ s + acc + ((s | seed) ^ (s & 0xD1));
            int v = t ^ t >>> (k & 31);
            int w = k + (s * v ^ Integer.rotateLeft(s, seed & 31));
            int sum = w + v;
            // Only the low two bits of sum * 849 pick the path. For example, sum = 1 gives 849 & 3
            // = 1, so v grows. Values 2 and 3 both reach the branch that rewrites s.
            int m = sum * 849 & 3;
            if (m == 0) {
                v -= (s >>> (idx & 31)) ^ (w >>> (s & 31));
            } else if (m == 1) {
                v += sum + (Integer.highestOneBit(idx) ^ w);
            } else {
                s = s ^ (s + seed - (v >> (seed & 31)));
            }
            acc = v + (w ^ w);
            k = w ^ idx + w;
            // The high half holds (rotateLeft(k, 17) + s) ^ acc and the low half holds k as an
            // unsigned 32-bit value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 17) + s ^ acc) << 32 ^ k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of bytes, starting from seed2 ^ seed. A null array
     * gives an empty result.
     */
    public byte[] transformBytes(byte[] arr, int seed2) {
        int carry = seed2 ^ seed;
        int k = 583839030;
        int s = Integer.bitCount(carry) ^ 0x22ccad36;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = arr[i];
            int hi = Integer.highestOneBit(k) ^ carry;
            int z = k ^ Integer.lowestOneBit(s) ^ hi;
            // x is a signed byte from -128 to 127, so bytes above 0x7F enter as negative numbers.
            int t = s - (((x + carry) * 341) - ((carry + s) * 177));
            carry = carry ^ (Integer.highestOneBit(carry) ^ z);
            k = z + (carry + carry);
            // & binds tighter than ^, so this reads ((t | k) ^ (t & 0x1b7)) <= 1. The comparison
            // is signed, so any negative combination also takes the first branch.
            if (((t | k) ^ t & 0x1b7) <= 1) {
                s = seed * t - (t << (carry & 31));
            } else {
                s = t * t - (Integer.lowestOneBit(seed) ^ t) + t;
            }
            // The body runs exactly once, with j = 0, because j-- makes the condition false at the
            // next check.
            for (int j = 0; j >= 0; j--) {
                if ((Integer.bitCount(carry) ^ s) <= s) {
                    k = k - Integer.rotateRight(k, k & 31);
                } else {
                    s = s ^ ((Integer.highestOneBit(j) ^ k) - (carry ^ s));
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 25) - s ^ carry);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over seven buckets and returns a weight per bucket. Null or
     * empty input gives seven zeros.
     */
    public int[] hashToBuckets(String s0) {
        int acc = seed;
        int k = 583838821;
        int carry = Integer.bitCount(acc) ^ 0x22ccac65;
        String s = s0 == null ? "" : s0;
        int n = Math.min(s.length(), 64);
        // The bucket weights sum to between n and 4n, because each character adds 1 + (carry & 3),
        // a value from 1 to 4.
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc = acc + ((carry << (seed & 31)) + ((seed | carry) ^ (carry & 0x16E)));
            k = k ^ ((Integer.highestOneBit(carry) ^ acc) - (seed ^ acc));
            Integer.lowestOneBit(ch);
            int mix = carry ^ ch;
            for (int j = 0; j < 4; j++) {
                acc = acc - (k ^ acc);
            }
            if (k - seed == acc) {
                int both = carry | ch;
                int t = acc + (mix - (carry & 0x378 ^ both));
                acc = t - ((carry & 0xA0 ^ both) + (t >>> (ch & 31)));
            } else {
                k = k + ((k - acc) + (carry << (carry & 31)));
            }
            carry = (carry << (ch & 31)) ^ (seed * acc);
            // Clearing the sign bit keeps h non-negative, so h % 7 lies in 0 to 6. A negative h
            // would give a negative remainder and an out-of-range index. Example: h = 23 selects
            // bucket 2.
            int h = (Integer.rotateLeft(k, 21) - carry ^ acc) & 0x7fffffff;
            int idx = h % 7;
            buckets[idx] += 1 + (carry & 3);
        }
        return buckets;
    }

    /**
     * Builds a new insertion-ordered map. Each key becomes pref + original key + a hex suffix
     * mixed from the key's hashCode and the state left by earlier entries, and each value is
     * copied as a string. A null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> hashKeys(Map<String, String> m, String pref) {
        int acc = seed;
        int k = 583839011;
        int carry = Integer.bitCount(acc) ^ 0x22ccad23;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and stored as
            // that text. Null values are handled the same way.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            if (carry * seed == code) {
                k = k + ((seed + k) * 17);
            } else {
                acc = acc - (acc ^ acc);
                carry = carry ^ ((acc + acc) * 979 - (k * code));
            }
            int r = k & 31;
            int x = carry + (Integer.rotateRight(carry, r) - (acc + code) * 593);
            int y = acc ^ acc - x;
            int[] rr = new int[]{
                    y - k,
                    ((y | x) ^ (y & 0x1A6)),
                    ((k + k) * 169),
                    (k >>> r)
            };
            // Each pass overwrites x from y, so after the loop x is y rotated left by rr[3] & 31,
            // that is (k >>> r) & 31.
            for (int i = 0; i < 4; i++) {
                x = Integer.rotateLeft(y, rr[i] & 31);
            }
            // k, carry and acc carry over to the next entry, so each suffix depends on the
            // iteration order of m.
            k = seed * y ^ y * y;
            carry = x ^ x - x - (code + k) * 703;
            acc = y ^ (k ^ carry);
            // Integer.toHexString writes unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters long. If two entries produce the same key, put keeps the
            // later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(k, 30) ^ acc ^ carry), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters back to front and cuts them into pieces, so joining the pieces
     * gives those characters reversed. For example, "abc" gives pieces that join to "cba". Null or
     * empty input gives an empty array.
     */
    public String[] splitChunks(String s0) {
        int a0 = seed;
        int k = 583838800;
        int carry = Integer.reverse(a0) ^ 0x22ccac50;
        String s = s0 == null ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int low = k ^ Integer.lowestOneBit(k);
            carry = carry - (a0 + a0 + (low - carry));
            int u = low >> (low & 31);
            int v = low + (carry ^ carry ^ carry - carry);
            int w = v - (((v + u) * 631) + (u - u));
            a0 = u ^ (seed ^ carry);
            k = w + ((a0 + ch) * 493 - (w >>> (carry & 31)));
            buf.append(ch);
            int h = Integer.rotateLeft(k, 30) + carry ^ a0;
            // h & 5 tests bits 0 and 2. When both are clear, the piece ends after the current
            // character.
            if ((h & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Every cut happens right after an append, and the leftover is added only if it is
        // non-empty, so no piece is empty.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Doesn't compare v[i] with target directly. For each of up to 32 slots it derives a value
     * from v[i] and the carried state and compares that value with target. best is overwritten on
     * every hit, so the result is the last matching index, or -1 when nothing matches or v is
     * null.
     */
    public int indexOfMatch(int[] v, int target) {
        int h = seed ^ target;
        int s = Integer.bitCount(h) ^ 0x22ccae14;
        int k = 583839252;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int t = v[i];
            h = h ^ Integer.bitCount(t) ^ ((k + k) * 341);
            k = (k * s) ^ (Integer.reverseBytes(s) ^ h);
            // The shift is arithmetic and the comparison signed, so a negative h makes the first
            // branch less likely.
            if ((h >> (s & 31)) >= s) {
                s = s + ((k * t) + (Integer.highestOneBit(k) ^ s));
            } else {
                k = k * h ^ (seed ^ s);
            }
            int d = s - ((s >>> (k & 31)) ^ Integer.rotateRight(s, s & 31));
            s = d - (h * k + (d >>> (t & 31)));
            Integer.lowestOneBit(s);
            for (int j = 0; j < 2; j++) {
                k = k ^ Integer.highestOneBit(h) ^ h * h;
            }
            int y = (Integer.rotateLeft(k, 24) - s ^ h) == target ? i : -1;
            if (y >= 0) best = y;
        }
        return best;
    }

    /**
     * Maps up to 32 bytes to the same number of bytes, starting from x ^ seed. A null array gives
     * an empty result.
     */
    public byte[] mixBytes(byte[] arr, int x) {
        int t = x ^ seed;
        int s = Integer.reverse(t) ^ 0x22ccae2c;
        int k = 583839276;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            for (int j = 0; j < 4; j++) {
                // lowestOneBit works on the sign-extended byte, so b = 0 adds 0 and b = -128 adds
                // 128.
                t = t - (Integer.lowestOneBit(b) ^ s);
                k = k - (t - k);
            }
            t = t - ((t >> (k & 31)) - ((t + k) * 569));
            // reverseBytes of a negative byte carries its 0xFF sign-extension bytes into the low
            // bits.
            int u = s - ((Integer.reverseBytes(b) ^ t) - (t << (s & 31)));
            int w = u ^ (u ^ b ^ ((k | b) ^ (k & 0x71)));
            s = w - (Integer.rotateRight(t, w & 31) - ((seed | k) ^ (k & 0x373)));
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(t, k & 31) == 30) {
                    k = k - (t + s + (t + b));
                } else {
                    k = k ^ (((t | s) ^ (t & 0x37C)) - ((k + t) * 69));
                }
            }
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(k, 2) - s ^ t);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long. Null rows are skipped and ragged rows
     * use their own lengths, so a null or empty matrix returns the packed starting state.
     */
    public long hashMatrix(int[][] m) {
        int acc = this.seed;
        int k = 583839298;
        int s = Integer.bitCount(acc) ^ 0x22ccae42;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                for (int t = 0; t < 1; t++) {
                    int y = acc ^ (k - k ^ s * x);
                    acc = y ^ (k - seed ^ (s ^ y));
                }
                int p = s + Integer.rotateLeft(acc, acc & 31);
                // The element's own low five bits set the rotation of k here and its arithmetic
                // shift in the loop below.
                int rr = x & 31;
                int q = p - (Integer.rotateLeft(k, rr) ^ (acc ^ k));
                s = q - k + (k + seed) * 797 + q;
                acc = acc ^ ((acc | acc) ^ (acc & 0x3E1));
                k = k + (Integer.bitCount(seed) ^ acc ^ s + k);
                for (int t = 0; t < 2; t++) {
                    k = (k >> rr) + Integer.rotateRight(s, seed & 31) - (s - s + (acc + s) * 929);
                }
            }
        }
        // The high half is (rotateLeft(k, 25) + s) ^ acc, sign-extended and shifted. The low half
        // is k read as unsigned.
        long hi = (long) (Integer.rotateLeft(k, 25) + s ^ acc) << 32;
        long lo = k & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Returns running totals: each slot adds a packed 64-bit word to acc, with long wraparound.
     */
    public long[] cumulativeHashes(int[] v) {
        int a0 = seed;
        int k = 583838732;
        int carry = Integer.reverse(a0) ^ 0x22ccac0c;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            // Masking with 3 gives 0 to 3. Cases 0 to 2 change carry or k, and 3 falls to default,
            // which changes a0.
            switch (((carry | k) ^ (carry & 0x35A)) & 3) {
                case 0:
                    carry = carry - ((seed + carry) * 549);
                    break;
                case 1:
                    k = k ^ (Integer.reverseBytes(seed) ^ k);
                    break;
                case 2:
                    k = (carry >>> (k & 31)) - (k - carry);
                    break;
                default:
                    a0 = a0 - ((carry + seed) * 287 - (carry & 0x36B ^ (seed | carry)));
            }
            int t = carry - ((Integer.lowestOneBit(x) ^ carry) - (carry + a0) * 439);
            int w = t - (t * k - a0 * k);
            for (int j = 0; j < 3; j++) {
                k = k ^ ((a0 >>> (a0 & 31)) + Integer.rotateLeft(a0, w & 31));
                w = w ^ ((k >> (j & 31)) - (w ^ w));
            }
            carry = w ^ (a0 + w) * 613;
            a0 = a0 ^ (((carry | a0) ^ (carry & 0x15B)) + ((a0 | a0) ^ (a0 & 0xF1)));
            // The added word has (rotateLeft(k, 26) + carry) ^ a0 in its high half and k as
            // unsigned in its low half.
            acc += (long) (Integer.rotateLeft(k, 26) + carry ^ a0) << 32 ^ (k & 0xFFFFFFFFL);
            // out[i] is the sum of contributions 0 through i, so out[n - 1] is the total.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads up to 64 characters back to front and cuts after a character when bit 2 of h is clear.
     * Pieces join to the reversed text, and none is empty.
     */
    public List<String> splitStrings(String s0) {
        int a0 = seed;
        int k = 583839186;
        int carry = Integer.reverse(a0) ^ 0x22ccadd2;
        String s = s0 == null ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int acc = k - (seed + carry);
            int t = carry - (Integer.rotateLeft(carry, a0 & 31) + (carry - a0));
            int u = acc - (t ^ a0) + ((seed | a0) ^ (a0 & 0x327));
            k = u ^ ((a0 | u) ^ (a0 & 0x2E9));
            carry = t - (t - t) + ch;
            buf.append(ch);
            int h = Integer.rotateLeft(k, 30) - carry ^ a0;
            if ((h & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Spreads up to 64 characters, read back to front, over nine buckets. Each character adds 1 to
     * 4.
     */
    public int[] histogram9(String s0) {
        int a0 = seed;
        int k = 583839066;
        int carry = Integer.reverseBytes(a0) ^ 0x22ccad5a;
        String s = s0 == null ? "" : s0;
        int n = Math.min(s.length(), 64);
        int[] bk = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a0 - Integer.rotateRight(k, carry & 31);
            carry = carry + (Integer.rotateRight(k, t & 31) > 17 ? t ^ carry : carry - ch);
            int u = (t >> (carry & 31)) - (seed ^ t);
            k = u - (Integer.reverseBytes(u) ^ carry);
            a0 = t + (Integer.reverse(seed) ^ k ^ (k + t) * 687);
            // Masking the sign bit makes h % 9 fall in 0 to 8. Example: h = 20 gives bucket 2.
            int h = (Integer.rotateLeft(k, 8) ^ a0 ^ carry) & 0x7FFFFFFF;
            int idx = h % 9;
            bk[idx] += 1 + (carry & 3);
        }
        return bk;
    }

    /**
     * Returns an int after one round per character position, up to 64, starting from x ^ seed.
     */
    public int hashString(String s0, int x) {
        int acc = x ^ seed;
        int carry = Integer.reverse(acc) ^ 0x22ccabf2;
        String s = s0 == null ? "" : s0;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = 583838706 * carry + (583838706 + carry) * 221;
            int v = t - (((t | t) ^ (t & 0x3C2)) - ((0x22ccabf2 | t) ^ 0x270));
            Integer.rotateRight(583838706, seed & 31);
            // Four passes update carry from v and its own value.
            for (int j = 0; j < 4; j++) {
                carry = carry + (583838706 - v - (583838706 + carry) * 855);
            }
            acc = carry - carry ^ (v + (Integer.rotateRight(583838706, 18) ^ carry - 583838706) ^ carry);
            for (int j = 0; j < 2; j++) {
                int w = Integer.lowestOneBit(carry) ^ acc;
                int z = w ^ 583838706 * seed;
                carry = z ^ acc - z + Integer.rotateLeft(acc, seed & 31);
            }
        }
        return Integer.rotateLeft(583838706, 1) - carry ^ acc;
    }

    /**
     * Returns the gcd of two positive longs derived from a and b, XORed with an int mix of a and
     * seed. x is |a| + (acc & 0xff) + 1 and y is |b| + 71, so both are at least 1 and the loop
     * ends with a gcd of at least 1.
     */
    public long gcdMix(int a, int b) {
        int a0 = (a ^ b) ^ seed;
        int bits = Integer.bitCount(a0);
        int s = a0 - bits;
        int k = (bits ^ 0x22ccae2a ^ a) - bits;
        // Three passes, i from 2 down to 0. The k they produce is used only as the shift amount
        // for hh.
        for (int i = 2; i >= 0; i--) {
            k = (s >>> (i & 31)) ^ (Integer.reverseBytes(k + ((0x22ccae2a | s) - 583839274 * a)) ^ s);
        }
        int acc = 583839274 * a;
        int hh = (acc >>> (k & 31));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative: |(long)
        // -2147483648| is 2147483648.
        long x = Math.abs((long) a) + (long) (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + 70L + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        int r = hh ^ (Integer.rotateLeft(-245395642, 18) ^ acc);
        long res = x;
        // r is sign-extended when widened, so a negative r flips all 32 high bits of the gcd.
        return res ^ r;
    }

    /**
     * Scales each of up to 32 doubles by a positive finite factor drawn from the mixed state.
     * Signs are kept, zeros stay zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] d) {
        int a0 = seed;
        int k = 583839300;
        int carry = Integer.reverse(a0) ^ 0x22ccae44;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(d[i]);
            // b is the low 32 bits of the IEEE 754 bit pattern, so the sign and exponent bits
            // don't enter the state.
            int b = (int) bits;
            for (int w = 0; w < 1; w++) {
                if ((carry ^ seed) != w) {
                    k = k ^ ((seed + carry) * 703);
                } else {
                    k = k - (k + carry);
                }
            }
            int e = carry - (k + seed) * 565;
            a0 = a0 + ((e + k) * 427 + ((e | b) ^ (e & 0x190)));
            k = k + ((k >>> (seed & 31)) ^ (k * seed));
            int f = e ^ e - b;
            carry = f - (k - a0 - seed * f);
            // Multiplies by ((mixed & 0x7F) + 1), which is 1 to 128, then divides by |carry| + 1,
            // which is at least 1, so there is never a division by zero. Example: a masked value
            // of 3 and carry = -1 give 4 / 2, turning 1.5 into 3.0.
            out[i] = d[i] * (((Integer.rotateLeft(k, 30) ^ a0 ^ carry) & 0x7F) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Like gcdMix, returns the gcd of two positive longs built from x and y, XORed with a mix of
     * x, y and seed.
     */
    public long pairGcdHash(int x, int y) {
        int mix = x ^ y ^ seed;
        int k = Integer.bitCount(mix) ^ 0x22ccab15;
        int out = 0x22ccab15 ^ (583838485 + x ^ ((seed | mix) ^ (mix & 0x282)));
        for (int i = 0; i < 4; i++) {
            // k + i >= k holds for i = 0. It fails only when k + i overflows, which needs k within
            // 3 of Integer.MAX_VALUE.
            if (k + i >= k) {
                out = out + (k - out - (k + k) * 257);
            } else {
                out = out - ((k | mix) ^ (k & 0x2d4));
            }
        }
        int d = k ^ mix - seed;
        int e = d + ((mix | x) ^ (mix & 0x13A));
        int acc = (out ^ (d ^ d) + (d + d) * 335) - (seed + mix);
        long t = (Math.abs((long) x) + (long) (mix & 0xFF) + 1L);
        long u = (Math.abs((long) y) + (long) (acc & 0xFF) + 1L);
        // Euclid's algorithm on the two derived values
        while (u != 0) {
            long z = t;
            t = u;
            u = z % u;
        }
        long res = t;
        int mixR = mix ^ Integer.rotateLeft(acc, 27) - e;
        // mixR is sign-extended before the XOR, like r in gcdMix.
        return res ^ mixR;
    }

    /**
     * Folds up to 16 by 16 ints into one long, with k starting from seed and a0 from a constant.
     * Null rows are skipped.
     */
    public long mixMatrix(int[][] m) {
        int k = seed;
        int a0 = 583839306;
        int carry = Integer.reverse(k) ^ 0x22ccae4a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                carry = carry + (k * seed);
                // sel 0 changes a0. sel 1 subtracts k - k, so k stays the same. sel 2 and 3
                // subtract (seed ^ a0) - (a0 ^ k).
                int sel = (a0 ^ seed) & 3;
                if (sel == 0) a0 = a0 + ((k | k) ^ (k & 0xAC));
                else k = k - ((sel == 1) ? (k - k) : ((seed ^ a0) - (a0 ^ k)));
                // Four passes, r = 4 down to 1, with r scaling a0 in each update of k.
                for (int r = 4; r >= 1; r--) {
                    carry = carry + (carry ^ a0);
                    k = k ^ (a0 * r ^ carry - seed);
                }
                int z = ((Integer.bitCount(k) ^ a0) + x) * 145;
                a0 = z + seed * z + (carry ^ carry);
            }
        }
        int f = Integer.rotateLeft(a0, 23) ^ k ^ carry;
        // The low half is a0 as unsigned and the high half is f.
        long low = (a0 & 0xFFFFFFFFL);
        long hi = ((long) f << 32);
        return low ^ hi;
    }

    /**
     * Maps up to 32 bytes to the same number of bytes, starting from x ^ seed. A null array gives
     * an empty result.
     */
    public byte[] scrambleBytes(byte[] arr, int x) {
        int acc = x ^ seed;
        int k = 583839245;
        int carry = Integer.reverseBytes(acc) ^ 0x22ccae0d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // Two bits of rotated carry pick one of four updates. The input byte feeds the state
            // only through case 2.
            switch (Integer.rotateRight(carry, seed & 31) & 3) {
                case 0:
                    k += Integer.rotateLeft(acc, k & 31);
                    break;
                case 1:
                    acc = acc + (((carry + acc) * 19) + (k << (seed & 31)));
                    break;
                case 2:
                    carry = acc * b;
                    break;
                default:
                    acc = acc << (k & 31);
            }
            // k + k == k holds only when k is 0, since doubling any other int changes it modulo
            // 2^32. In that case acc is zeroed.
            if (k + k == k) acc = carry - carry;
            else Integer.rotateLeft(k, carry & 31);
            carry = acc + acc;
            k = k - ((carry - k) ^ (carry ^ carry));
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(k, 12) + carry ^ acc);
        }
        return out;
    }

    /**
     * Returns min(max(n, 0), 64) packed longs, driven only by seed and n.
     */
    public List<Long> sequenceLongs(int n) {
        int acc = seed ^ n;
        int k = 583838994;
        int carry = Integer.reverseBytes(acc) ^ 0x22ccad12;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // carry equals 1 only occasionally. Otherwise carry is reset to seed + acc before the
            // k-based adjustment.
            if (carry == 1) k = carry ^ acc ^ carry - seed;
            else carry = seed + acc;
            carry = carry - ((k | k) ^ (k & 0x292));
            int t = k - (acc ^ k);
            k = t + (acc * acc + ((t | carry) ^ (t & 0x34A)));
            // The high half is (rotateLeft(k, 12) + carry) ^ acc and the low half is k as
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 12) + carry ^ acc) << 32 ^ k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns an int after one round per character position, up to 64, starting from x ^ seed.
     */
    public int hashWithSeed(String s0, int x) {
        int acc = x ^ seed;
        int carry = Integer.bitCount(acc) ^ 0x22ccad9f;
        String s = s0 == null ? "" : s0;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int sh = acc & 31;
            Integer.rotateLeft(583839135, sh);
            Integer.rotateRight(583839135, sh);
            acc = (carry >> (carry & 31)) + 583839135 * carry;
            carry = carry + (Integer.lowestOneBit(carry) ^ 0x22ccad9f);
            Integer.bitCount(carry);
            for (int j = 0; j < 3; j++) {
                carry = (carry + carry) * 893 - Integer.rotateLeft(acc, seed & 31);
            }
            for (int j = 0; j < 4; j++) {
                carry = (carry ^ Integer.bitCount(seed)) - (acc - acc);
                // acc is recomputed from j and constants only, so after this loop it holds the j =
                // 3 value, and state reaches the next round through carry.
                acc = (583839135 + j) * 69 - (0x22ccad9f ^ j);
            }
        }
        return Integer.rotateLeft(583839135, 12) + carry ^ acc;
    }

    /**
     * Mixes one int through a signed rotation test and a two-bit selector.
     */
    public int mixWord(int x) {
        int a0 = seed ^ x;
        int s = 0x22ccad29 ^ Integer.reverse(a0);
        int carry = a0 - x;
        int acc;
        if (Integer.rotateRight(s, s & 31) > a0) {
            acc = carry + Integer.rotateLeft(carry, (a0 ^ carry - carry) & 31);
        } else {
            acc = carry ^ (s ^ x);
        }
        int m = (x ^ (s + x) * 725) & 3;
        // s is folded with acc + acc only when m is 2 or 3.
        if (m != 0 && m != 1) s = s ^ (acc + acc);
        int res = (Integer.bitCount(s) ^ acc) - Integer.rotateRight(acc, s & 31) ^ acc;
        int d = res - seed;
        return Integer.rotateLeft(res, 11) - s ^ d;
    }

    /**
     * Reads up to 64 characters back to front and cuts after a character when h1 is even. Pieces
     * join to the reversed text, and none is empty.
     */
    public String[] splitWords(String s0) {
        int acc = seed;
        int k = 583838761;
        int carry = Integer.reverse(acc) ^ 0x22ccac29;
        String s = s0 == null ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t;
            // The product can overflow, so this signed test doesn't follow the sign of seed alone.
            if (k * seed < k) {
                t = (seed + acc) * 109 - acc;
            } else {
                t = (carry ^ k) - (acc + ch) * 683 ^ carry;
            }
            for (int j = 3; j > 0; j--) {
                if ((seed + k) * 653 > j) {
                    t = t + ((acc | k) ^ (acc & 0x29D));
                } else {
                    k = k - ((Integer.highestOneBit(k) ^ k) + (acc >>> (j & 31)));
                }
            }
            Integer.rotateRight(t, seed & 31);
            // Shifts t left by its own low five bits, so the low bits of k are zero whenever t &
            // 31 is non-zero.
            k = t << (t & 31);
            int u = t ^ ((acc | k) ^ (acc & 0x1A9));
            acc = acc - (((k | ch) ^ (k & 0x26C)) + u * k);
            carry = u ^ acc >> (seed & 31);
            buf.append(ch);
            int h1 = Integer.rotateLeft(k, 3) + carry ^ acc;
            if ((h1 & 1) == 0) {
                words.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) words.add(buf.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Mixes one int. It builds acc, k and carry from x and seed, then applies three conditional
     * updates to k.
     */
    public int mixValue(int x) {
        int a0 = seed ^ x;
        int s = Integer.bitCount(a0) ^ 0x22ccad3a;
        int acc = a0 ^ ((seed + s) * 893 ^ Integer.rotateRight(s, s & 31));
        int k = s + (s - 583839034 ^ 8);
        int carry = Integer.reverse(x) ^ k ^ k - 583839034;
        for (int i = 0; i < 3; i++) {
            if (((k | acc) ^ (k & 0xB1)) > carry) {
                k = k - (carry << (carry & 31));
            } else {
                k = k ^ ((k >>> (carry & 31)) + Integer.rotateLeft(k, acc & 31));
            }
        }
        return Integer.rotateLeft(carry, 20) + k ^ acc;
    }

    /**
     * Like hashKeys: builds an insertion-ordered map keyed by prefix + key + hex suffix, with
     * values copied as strings. a0, k and carry carry over between entries, while acc restarts for
     * each entry from k and a0.
     */
    public Map<String, String> hashMapEntries(Map<String, String> m, String prefix) {
        int a0 = seed;
        int k = 583838601;
        int carry = Integer.bitCount(a0) ^ 0x22ccab89;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int acc = k - ((a0 >> (seed & 31)) - (a0 ^ a0));
            carry = carry - (a0 + carry);
            for (int i = 0; i < 4; i++) {
                if (a0 - i >= acc) {
                    acc = acc ^ (acc - code + (a0 + code) * 857);
                } else {
                    a0 = acc + i + (acc >>> (i & 31));
                }
            }
            int t = acc + ((a0 ^ a0) - Integer.rotateRight(carry, acc & 31));
            // Two passes, i = 1 and then 0, so highestOneBit(i) is 1 and then 0.
            for (int i = 1; i >= 0; i--) {
                if ((carry ^ i) >= t) {
                    a0 = a0 + Integer.rotateLeft(carry, t & 31);
                } else {
                    carry = carry - (Integer.highestOneBit(i) ^ carry ^ seed * t);
                }
            }
            k = t - (Integer.rotateRight(t, a0 & 31) + Integer.rotateRight(a0, carry & 31));
            a0 = a0 + (a0 + carry) * 657;
            // The hex suffix is unsigned, 1 to 8 characters. A repeated final key keeps the later
            // value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(k, 8) - carry ^ a0), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of bytes, starting from x ^ seed.
     */
    public byte[] rotateBytes(byte[] arr, int x) {
        int a0 = x ^ seed;
        int k = 583839130;
        int s = Integer.reverseBytes(a0) ^ 0x22ccad9a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // b & 31 stays in 0 to 31 even for negative bytes. For example, b = -1 shifts by 31.
            int t = a0 + (k + a0) * 101 + (Integer.rotateLeft(k, s & 31) - (s >> (b & 31)));
            int carry = t - (s + t);
            s = seed ^ carry;
            int tt = k ^ b;
            a0 = carry + ((carry ^ carry) + tt);
            // The two low bits of (s + k) * 469 pick one of four updates. Cases 0 and 1 change a0,
            // and 2 and 3 change k.
            switch ((s + k) * 469 & 3) {
                case 0:
                    a0 = a0 & 0x284 ^ (b | a0);
                    break;
                case 1:
                    a0 = a0 - (Integer.bitCount(s) ^ a0);
                    break;
                case 2:
                    k = k + ((Integer.reverseBytes(a0) ^ a0) - (s - b));
                    break;
                default:
                    k = k + (tt + Integer.rotateLeft(a0, s & 31));
            }
            Integer.highestOneBit(a0);
            Integer.reverse(s);
            // Four passes each add k rotated by its own low five bits to s.
            for (int j = 0; j < 4; j++) {
                s = s + Integer.rotateLeft(k, k & 31);
            }
            out[i] = (byte) (Integer.rotateLeft(k, 29) - s ^ a0);
        }
        return out;
    }

    /**
     * Creates a new ScrambleHasher on every call and drives all later mixing from its mixScalar
     * result y, so the output depends on that method.
     */
    public int mixWithHelper(int x) {
        ScrambleHasher h = new ScrambleHasher();
        int y = h.mixScalar(x);
        int acc = seed ^ y;
        Integer.bitCount(acc);
        int k = 583839213;
        int carry = -1679676055 + Integer.rotateLeft(583839213, acc & 31);
        // The two low bits pick case 0, case 1, or the default for both 2 and 3.
        switch ((0x22ccaded ^ acc) & 3) {
            case 0:
                carry = acc * seed;
                break;
            case 1:
                acc = carry - acc;
                break;
            default:
                acc = 583839213 * carry + (carry + carry) * 959;
        }
        int t;
        // The comparison is signed. Only the first branch also rebuilds k.
        if ((acc ^ carry) <= carry) {
            t = acc - (583839213 + acc);
            k = 583839213 + (carry + t) * 961;
        } else {
            t = acc + ((carry + 583839213) * 735 ^ (Integer.highestOneBit(583839213) ^ carry));
        }
        int u = carry + y + (k + carry) * 331;
        int w = t + (u - u + (y + t) * 861);
        return Integer.rotateLeft(u, 22) + carry ^ w;
    }

    /**
     * Spreads up to 64 characters, read front to back, over seven buckets. Each character adds 1
     * to 4, so the total lies between n and 4n.
     */
    public int[] bucketCountsSeven(String s0) {
        int a0 = seed;
        int k = 583839294;
        int carry = Integer.reverseBytes(a0) ^ 0x22ccae3e;
        String s = s0 == null ? "" : s0;
        int n = Math.min(s.length(), 64);
        int[] bk = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            carry = carry ^ ((carry ^ ch) - (a0 >> (seed & 31)));
            a0 = a0 - (carry ^ k);
            // Four passes, j = 4 down to 1, alternately feed carry into k and k into carry.
            for (int j = 4; j > 0; j--) {
                k = k + carry;
                carry = carry + ((k + j) * 319 + (a0 - k));
            }
            k = a0 + a0 ^ ch * carry;
            // Masking the sign bit keeps h % 7 in 0 to 6.
            int h = (Integer.rotateLeft(k, 22) - carry ^ a0) & 0x7FFFFFFF;
            int idx = h % 7;
            bk[idx] += 1 + (carry & 3);
        }
        return bk;
    }

    /**
     * Returns running totals that fall from zero: out[i] is minus the sum of the first i + 1
     * packed words, with long wraparound.
     */
    public long[] negativeHashes(int[] v) {
        int a0 = seed;
        Integer.bitCount(a0);
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        int k = 583838440;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int t = a0 ^ seed;
            a0 = ((t | k) ^ (t & 0x2FF)) - (Integer.lowestOneBit(k) ^ k);
            for (int j = 0; j < 3; j++) {
                a0 = a0 + (Integer.highestOneBit(x) ^ t);
                k = k + ((a0 | a0) ^ (a0 & 0x1BD));
            }
            // t is shifted left by the low five bits of the updated a0.
            int carry = t << (a0 & 31);
            k = k + ((Integer.highestOneBit(seed) ^ carry) + (seed + a0));
            switch ((a0 ^ a0) & 3) {
                case 0:
                    carry = Integer.reverseBytes(k) ^ k;
                    break;
                case 1:
                    carry = carry ^ (a0 + carry);
                    break;
                case 2:
                    k = k + carry;
                    break;
                default:
                    a0 = a0 << (k & 31);
            }
            // The subtracted word has a0 ^ (rotateLeft(k, 12) - carry) in its high half and k as
            // unsigned in its low half.
            acc -= (long) (a0 ^ Integer.rotateLeft(k, 12) - carry) << 32 ^ (k & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads up to 64 characters front to back and cuts after a character when the mixed bit h is
     * 0. Pieces join to the original text, and none is empty.
     */
    public List<String> splitTokens(String s0) {
        int a0 = seed;
        int k = 583839206;
        int carry = Integer.reverse(a0) ^ 0x22ccade6;
        String s = s0 == null ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = carry - (a0 + ch);
            int u = k + (k * a0 + (t ^ k));
            carry = t + (seed + u) * 59;
            if (Integer.rotateRight(carry, u & 31) > a0) {
                int w = a0 ^ (u ^ u);
                a0 = w ^ (Integer.lowestOneBit(w) ^ u) - (u + carry) * 809;
            } else {
                carry = carry + (((carry | carry) ^ (carry & 0x1D3)) + a0 * carry);
            }
            k = u + ((a0 + seed) * 821 + (a0 - ch));
            // Two low bits pick one of four updates to k, carry or a0.
            switch (Integer.rotateRight(carry, seed & 31) & 3) {
                case 0:
                    k = carry * carry - (k & 0x1E7 ^ (k | k));
                    break;
                case 1:
                    carry = k >>> (a0 & 31);
                    break;
                case 2:
                    k = k + (carry + ch ^ (k + k) * 199);
                    break;
                case 3:
                    a0 = a0 - ((a0 >>> (seed & 31)) - Integer.rotateLeft(carry, k & 31));
                    break;
                default:
                    a0 = a0 ^ ((seed | k) ^ (k & 0x1FA));
            }
            buf.append(ch);
            int h = (Integer.rotateLeft(k, 23) + carry ^ a0) & 1;
            if (h == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of ints. s is set once from seed and never changes
     * during the call, while a0 carries from slot to slot.
     */
    public int[] transformInts(int[] arr) {
        int a0 = seed;
        int s = 0x22ccac69 ^ Integer.reverseBytes(a0);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // a0 is updated only when its seed-based rotation is below s, a signed comparison.
            if (Integer.rotateLeft(a0, seed & 31) < s) {
                a0 = a0 ^ (Integer.rotateRight(s, seed & 31) + s * a0);
            }
            int carry = a0 ^ s ^ (s + s) * 487;
            int y = carry - s;
            int acc = carry + (s + y);
            int z = (s << (s & 31)) - (y ^ s);
            // x enters only as Integer.highestOneBit(x), so 5 and 6 (both giving 4) add the same
            // term. Any negative x gives Integer.MIN_VALUE.
            a0 = z ^ s + z - (Integer.highestOneBit(x) ^ s);
            // Combines acc rotated by 19 with s and the new a0.
            out[i] = Integer.rotateLeft(acc, 19) + s ^ a0;
        }
        return out;
    }
}
