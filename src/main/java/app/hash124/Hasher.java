/*
 * Turns int and long arrays, strings, 2D int matrices, string maps and single ints into scrambled
 * ints, longs, bytes, doubles, string chunks, count maps and buckets, all keyed by the public seed
 * field. Each method copies seed into local int registers (usually s, q and p) and steps through
 * its input, updating those registers with adds, xors, shifts and rotations so that every output
 * depends on the elements before it. Inputs are capped at 32 array elements, 64 chars, 16x16
 * matrix cells or 64 generated values, and null inputs act as empty. No method writes seed, so a
 * call's result depends only on its arguments and the seed at that moment; hashInt also calls
 * HashMixer4.mixValue.
 */
package app.hash124;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash50.HashMixer4;

/**
 * Deterministic mixing functions driven by a fixed seed.
 */
public final class Hasher {
    /**
     * Public and mutable. Every method reads it at the start and many read it again inside their
     * loops, for example as seed & 31 to pick a rotation distance, so changing it changes every
     * output.
     */
    public int seed = 922833;
    /**
     * Set once in the constructor and final, so it cannot change afterwards.
     */
    public final long salt;

    public Hasher() {
        salt = 345414445L;
    }

    /**
     * Mixes up to 32 values and returns them insertion-sorted, descending when requested.
     */
    public int[] mixSorted(int[] arr, boolean descending) {
        int s = seed;
        Integer.bitCount(s);
        // A null array acts as empty and yields an empty result; only the first 32 elements are
        // mixed and any others are ignored.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int q = 345415404;
        for (int idx = 0; idx < n; idx++) {
            int x = arr[idx];
            // By Java precedence this is (s * s) ^ (q - x) ^ rotateLeft(s, q & 31). All products
            // wrap silently in 32 bits.
            int y = s * s ^ q - x ^ Integer.rotateLeft(s, q & 31);
            // highestOneBit(lowestOneBit(q) ^ q) clears q's lowest set bit and then keeps its
            // highest set bit; that value is xored with q before y's rotation is added.
            int w = (Integer.highestOneBit(Integer.lowestOneBit(q) ^ q) ^ q) + Integer.rotateLeft(y, y & 31);
            int z = y + (y << (w & 31));
            // Reads as (w - x - rotateRight(w, seed & 31)) ^ w. s carries into the next element,
            // so out[idx] depends on every earlier input value, not just arr[idx].
            s = w - x - Integer.rotateRight(w, seed & 31) ^ w;
            for (int r = 0; r < 2; r++) {
                // The product s * z is signed and may wrap, so its sign decides the branch as much
                // as its size does; each of the two rounds re-tests it with the updated s or q.
                if (s * z <= 11) {
                    q ^= ((z | s) ^ z & 0x1a3) - (s - q);
                } else {
                    s -= z >> (q & 31);
                }
            }
            out[idx] = z ^ (Integer.rotateLeft(q, 25) ^ s);
        }
        // Insertion sort, which is quadratic but at most 32 elements long. It is stable: equal
        // values keep their mixed order, because the shift only happens on a strict comparison.
        // For example, ascending on [5, 2, 9] moves 5 right to give [2, 5, 9], and then 9 stays
        // put because 5 > 9 is false.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // The descending flag only flips the comparison, so a descending call on the same
            // input and seed gives the ascending array reversed except that equal values keep
            // their relative order.
            while (j >= 0 && (!descending ? (out[j] > v) : (out[j] < v))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by factors derived from the seed.
     */
    public double[] mixDoubles(double[] arr) {
        int s = seed;
        int q = 345414501;
        // p starts from the bit-reversed seed, so it depends only on seed until the first element
        // updates it.
        int p = Integer.reverse(s) ^ 0x14969b65;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(arr[idx]);
            for (int r = 1; r >= 0; r--) {
                int d = q - seed;
                // Since d | d is d and & binds tighter than ^, this is (d & ~0x46) + (s ^ r): the
                // bits in 0x46 are cleared from d. The two rounds use r = 1 and then r = 0.
                q = (d & 0x46 ^ (d | d)) + (s ^ r);
            }
            // Xoring s with itself sets s to zero for every element, so lowestOneBit(s) on the
            // next line is 0 and w reduces to q + p * q.
            s ^= s;
            int w = (Integer.lowestOneBit(s) ^ q) + p * q;
            for (int t = 3; t > 0; t--) {
                // w and seed do not change inside this loop, so the test gives the same answer in
                // all three rounds; only q or s keeps accumulating. In the else branch,
                // lowestOneBit(t) is 1, 2 and 1 for t = 3, 2 and 1.
                if (w << (seed & 31) < w) {
                    q = s * q + (q ^ s);
                } else {
                    s -= Integer.lowestOneBit(t) ^ q;
                }
            }
            p = (Integer.reverseBytes(seed) ^ w) + w;
            // The multiplier is a 7-bit value plus 1, which is 1 to 128, and the divisor is |p| +
            // 1, which is at least 1. Both are positive, so the input's sign is kept and there is
            // no division by zero. Taking abs on the double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). NaN stays NaN and infinities stay infinite.
            out[idx] = arr[idx] * (((Integer.rotateLeft(q, 21) + p ^ s) & 0x7f) + 1.0) / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    /**
     * 2D matrix hashing — folds each cell (up to 16x16) into a rolling accumulator.
     */
    public long hashMatrix(int[][] arr) {
        int s = seed;
        int q = 345414753;
        int p = Integer.reverseBytes(s) ^ 0x14969c61;
        // At most 16 rows are read. Null rows are skipped, and each row is capped at 16 columns on
        // its own, so jagged matrices are fine.
        int n = (arr == null) ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = arr[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int k = 0; k < m; k++) {
                int v = arr[i][k];
                s ^= (seed + p) * 379;
                // By precedence this is (lowestOneBit(p) ^ s) + (p - q) + ((seed | s) ^ (s &
                // 0x258)); sh reuses the low 5 bits of w as a shift distance.
                int w = (Integer.lowestOneBit(p) ^ s) + (p - q) + ((seed | s) ^ s & 0x258);
                int sh = w & 31;
                q -= Integer.rotateRight(w, sh);
                // The cell value only picks the branch through its highest set bit. Values that
                // share a highest bit, such as 5 and 6, take the same case for the same s.
                int mode = (Integer.highestOneBit(v) ^ s) & 3;
                if (mode == 0) {
                    s ^= (seed | s) ^ s & 0x119;
                } else if (mode == 1) {
                    // The unsigned shift >>> brings in zeros, so q >>> sh is never negative.
                    s ^= (seed + s) * 577 + (q >>> sh);
                } else if (mode == 2) {
                    w -= s ^ w ^ (Integer.reverse(q) ^ q);
                } else if (mode == 3) {
                    s = w + q - s * seed;
                } else {
                    w -= ((q | v) ^ q & 0x229) - (w >> (v & 31));
                }
                int[] shuffle = new int[2];
                // Reads as (s - w) ^ (s + q), so the mode-2 change to w reaches the state only
                // here.
                p = s - w ^ s + q;
                shuffle[0] = p * p;
                shuffle[1] = s - p;
                for (int rr = 0; rr < 2; rr++) {
                    // Two rounds fold p * p and then s - p into p, each through (q + q) * 107 -
                    // (shuffle[rr] + q).
                    p -= (q + q) * 107 - (shuffle[rr] + q);
                }
            }
        }
        // The high 32 bits come from p ^ s ^ rotateLeft(q, 13). Masking q before the xor stops
        // sign extension from flipping the high half; for q = -1 the low term is
        // 0x00000000FFFFFFFFL, not all ones. An empty or null matrix gives a value that depends
        // only on seed.
        long pack = ((long) (p ^ s ^ Integer.rotateLeft(q, 13))) << 32;
        return pack ^ ((long) q & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 chars into chunks at hash-chosen boundaries.
     */
    public String[] splitChunks(String input) {
        int s = seed;
        int q = 345414963;
        int p = Integer.bitCount(s) ^ 0x14969d33;
        // Null is treated as the empty string, which gives an empty array. Only the first 64 chars
        // are scanned, so any text after them is not in the result.
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> lst = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int tmp = p - (p + p) * 411;
            for (int r = 0; r < 1; r++) {
                // The loop runs once with r = 0, so s >>> 0 is s, and this is a signed comparison
                // s <= q.
                if (s >>> (r & 31) <= q) {
                    q += (s + tmp) * 145 ^ (Integer.highestOneBit(q) ^ tmp);
                } else {
                    tmp -= q + q;
                }
            }
            int base = seed;
            // q >>> (seed & 31) is compared directly with the char code, 0 to 65535. That can only
            // match when the shifted q is in that range, so in most states the else branch runs.
            if (q >>> (base & 31) == c) {
                int t2 = tmp + (Integer.rotateRight(tmp, base & 31) + (s + q) * 69);
                tmp = t2 ^ (t2 >>> (s & 31)) + (t2 ^ s);
            } else {
                // q ^ (reverse(seed) ^ q) cancels q, so this sets q to Integer.reverse(seed).
                q ^= Integer.reverse(base) ^ q;
            }
            int t3 = tmp + ((Integer.reverseBytes(c) ^ tmp) - (s + q) * 541);
            s = s * c + (q + c) * 251;
            p = t3 + ((q << (seed & 31)) - (t3 - c));
            q = p ^ c;
            cur.append(c);
            // A chunk ends after the current char when the two low bits of the mix are zero. Every
            // char is appended exactly once, so joining the chunks gives back the scanned prefix
            // and no chunk is empty.
            int commit = ((Integer.rotateLeft(q, 29) - p) ^ s) & 3;
            if (commit == 0) {
                lst.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing chars that did not hit a boundary.
        if (cur.length() > 0) lst.add(cur.toString());
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Hash int array.
     */
    public int[] mixInts(int[] arr) {
        int s = seed;
        int q = 345415061;
        int p = Integer.reverseBytes(s) ^ 0x14969d95;
        // At most 32 values are mixed, and null gives an empty array.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int tmp2 = s - ((s + q) * 101 - (p << (s & 31)));
            for (int round = 0; round < 1; round++) {
                // tmp2 ^ tmp2 is zero, so this single round just shifts tmp2 right without sign by
                // q & 31 and xors the result into p.
                tmp2 = (tmp2 >>> (q & 31)) - (tmp2 ^ tmp2);
                p ^= tmp2 - round;
            }
            // Reads as (q | p) ^ (q & 0x3e4).
            s = (q | p) ^ q & 0x3e4;
            p -= q - v;
            // The input affects the branch only through its lowest set bit xored with p. sel 0
            // rotates both q and p, sel 1 changes q, and both 2 and 3 fall to the last branch.
            int sel = (Integer.lowestOneBit(v) ^ p) & 3;
            if (sel == 0) {
                int sh = v & 31;
                p += Integer.rotateLeft(q, sh) + Integer.rotateRight(p, sh);
            } else if (sel == 1) q += s - p - Integer.rotateRight(s, seed & 31);
            else p -= Integer.rotateLeft(p, q & 31);
            out[i] = Integer.rotateLeft(q, 24) ^ s ^ p;
        }
        return out;
    }

    /**
     * Mixes a single int, pre-mixed by {@link HashMixer4}.
     */
    public int hashInt(int x) {
        // Holds three rotation distances that are applied to w in turn below.
        int[] h = new int[3];
        // A new HashMixer4 is created on every call, and x enters the rest of the method only
        // through its mixValue result t.
        int t = new HashMixer4().mixValue(x);
        int s = seed ^ t;
        int p = Integer.reverse(s) ^ 0x14969df9;
        int z = s ^ Integer.rotateRight(p, t & 31);
        // (z + p) - (p - z) is 2z in wrapping arithmetic, so w is z ^ (z * 2) and p cancels out.
        int w = z ^ z + p - (p - z);
        // Reads as (t | p) ^ (p & 0x201), masked with & 31 when it is used as a rotation below.
        h[0] = (t | p) ^ p & 0x201;
        h[1] = (0x14969df9 | w) ^ 0x80;
        h[2] = 10;
        // Rotates and adds three times by h[0] & 31, h[1] & 31 and 10, so w depends on t and p
        // through both its value and its rotation distances.
        for (int k = 0; k < h.length; k++) {
            w += Integer.rotateRight(w, h[k] & 31);
        }
        int fold = 345415161 - Integer.rotateLeft(p, seed & 31);
        // By precedence this is (rotateLeft(fold ^ fold, 21) - p) ^ (w - (p >> 25)); p >> 25 is an
        // arithmetic shift that keeps p's sign.
        return Integer.rotateLeft(fold ^ fold, 21) - p ^ w - (p >> 25);
    }

    /**
     * Hash a string with an external int seed, returning a single int.
     */
    public int hashStringSeeded(String s2, int extra) {
        // extra is xored into the seed, so the same string hashes differently for each extra
        // value, and extra = 0 uses the seed alone.
        int s = extra ^ seed;
        int q = 345415406;
        int p = Integer.bitCount(s) ^ 0x14969eee;
        if (s2 == null) s2 = "";
        // Null is hashed as the empty string, and only the first 64 chars count, so longer strings
        // that share a 64-char prefix hash equally for the same extra.
        int n = Math.min(s2.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s2.charAt(i);
            int tmp = p - seed;
            Integer.bitCount(c);
            for (int k = 0; k < 4; k++) {
                // tmp ^ tmp is zero, so each of the four rounds adds (q | s) ^ (q & 0x6c) to q.
                q += ((q | s) ^ q & 0x6c) - (tmp ^ tmp);
            }
            // The char sets how far q is shifted left, but only through its low 5 bits, so chars
            // 32 apart such as 'A' and 'a' shift by the same amount.
            int mix = s ^ (q << (c & 31) ^ (Integer.highestOneBit(tmp) ^ s));
            p = tmp - (tmp + mix - ((mix | q) ^ mix & 0x1ed));
            int dq = q + q;
            // dq is 2q, and masking its product with 255 gives the branch selector.
            int sel = dq * 255 & 3;
            if (sel == 0) mix = mix ^ p ^ q * mix;
            else if (sel == 1) q += dq * 803;
            else if (sel == 2) mix ^= p ^ p ^ q >>> (p & 31);
            else if (sel == 3) p -= Integer.rotateRight(q, seed & 31) + (mix + p);
            else mix = p * q + (q ^ p);
            // Reads as mix ^ (mix - q), which carries this char's mix into the next one.
            s = mix ^ mix - q;
        }
        return Integer.rotateLeft(q, 8) + p ^ s;
    }

    /**
     * Walks the first 64 chars backwards and splits them at hash-chosen boundaries.
     */
    public String[] splitWords(String s2) {
        int s = seed;
        int q = 345415091;
        int p = Integer.bitCount(s) ^ 0x14969db3;
        if (s2 == null) s2 = "";
        // n is taken from the front of the string, so the first 64 chars are what gets walked,
        // from the 64th back to the first, not the last 64 chars.
        int n = Math.min(s2.length(), 64);
        List<String> lst = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are read in reverse and appended in that order, so each chunk is reversed
            // text. For "abc" the chars go in as c, b, a, and joining all the chunks gives "cba".
            char c = s2.charAt(n - 1 - i);
            q = Integer.rotateLeft(q, seed & 31) + (q ^ p);
            // Integer.highestOneBit(1) is 1, so the last term is 1 ^ q.
            int step = s - (q + q) * 471 ^ (Integer.highestOneBit(1) ^ q);
            int u = p + ((p ^ step) + (p >> (step & 31))) + (step - c);
            s = (step + u) * 123 ^ u + u;
            int w = u + (Integer.rotateRight(q, seed & 31) ^ q + s);
            // Integer.reverseBytes(0) is 0, so the inner term is just w.
            p = w - (Integer.rotateRight(s, w & 31) ^ (Integer.reverseBytes(0) ^ w));
            cur.append(c);
            // Only bit 1 of the mix is tested, and a chunk closes when that bit is clear.
            int commit = ((Integer.rotateLeft(q, 4) + p) ^ s) & 2;
            if (commit == 0) {
                lst.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) lst.add(cur.toString());
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Counts trimmed strings, each suffixed with a hex digit from the running hash.
     */
    public Map<String, Integer> countTrimmed(String[] input) {
        int s = seed;
        int q = 345414854;
        int p = Integer.reverseBytes(s) ^ 0x14969cc6;
        // Up to 32 strings are counted; null entries are allowed and count under the key "" plus
        // the suffix.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // A LinkedHashMap keeps keys in the order they were first produced.
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int hc = (input[i] == null) ? 0 : input[i].hashCode();
            // s ^ s is zero, so t is just q.
            int t = q - (s ^ s);
            s -= (seed + t) * 157 - Integer.rotateRight(t, p & 31);
            int u = t - (p * s ^ s << (hc & 31));
            if ((s << (seed & 31)) > s) {
                // s - s is zero, so q becomes u here; the next line reads as s ^= (q | s) ^ (q &
                // 0x1be) ^ (s + q).
                q = u + (s - s);
                s ^= (q | s) ^ q & 0x1be ^ s + q;
            } else {
                q = u - (s - hc ^ (Integer.reverseBytes(s) ^ u));
            }
            p ^= q * q - (q << (seed & 31));
            for (int k = 0; k < 3; k++) {
                int delta;
                // Only when the unsigned-shifted s equals the loop counter does the delta come
                // from (p + q) * 715; otherwise s is rebuilt from p first.
                if (s >>> (p & 31) == k) {
                    delta = (p + q) * 715;
                } else {
                    s = s & 0x327 ^ (s | p);
                    delta = Integer.highestOneBit(k) ^ p;
                }
                s ^= delta;
            }
            // The suffix is one hex digit from 0 to 1f, so one or two lowercase chars such as "5"
            // or "1a". Because it comes from the running state, the same trimmed string can land
            // under different keys. Different strings can also meet, as "a1" with suffix "f" and
            // "a" with suffix "1f" both give "a1f".
            String key = ((input[i] == null) ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(q, 11) ^ s ^ p) & 31);
            Integer prev = m.get(key);
            // Starts a new key at 1 or adds 1 to its current count.
            m.put(key, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findIndex(int[] arr, int target) {
        // target is mixed into the starting state, so every mixed value and the comparison both
        // depend on it.
        int s = seed ^ target;
        int q = 345414808;
        int p = Integer.reverse(s) ^ 0x14969c98;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // rotateRight masks its distance, so s & 31 and s give the same rotation; s + p is
            // subtracted after.
            p += Integer.rotateRight(q, s & 31) - (s + p);
            q += (p ^ v) - p * v;
            int t = s - (p - q - (Integer.reverseBytes(q) ^ p));
            s = t + (t + q);
            Integer.reverse(s);
            for (int k = 0; k < 4; k++) {
                // Four rounds of s ^= s * p. If p is 0 they leave s unchanged.
                s ^= s * p;
            }
            // (p + v) * 719 & 3 picks the mode, and the final else takes both 2 and 3.
            int mode = (p + v) * 719 & 3;
            if (mode == 0) {
                s ^= s * p ^ Integer.rotateRight(q, s & 31);
            } else if (mode == 1) {
                q -= seed ^ s ^ (q ^ q);
            } else {
                s = (Integer.highestOneBit(p) ^ q) - (s + v) * 743;
            }
            // hit is overwritten on every match, so the last matching index wins. With no match,
            // or an empty or null array, -1 is returned.
            if ((Integer.rotateLeft(q, 27) ^ s ^ p) == target) hit = i;
        }
        return hit;
    }

    /**
     * Map each int to another int using a different polynomial.
     */
    public int[] transformInts(int[] arr) {
        int s = seed;
        int q = 345415178;
        int p = Integer.reverse(s) ^ 0x14969e0a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int kk = 0; kk < 3; kk++) {
                // Reads as ((s | p) ^ (s & 0x215)) <= q, a signed comparison that is re-tested in
                // each of the three rounds as s or p changes.
                if (((s | p) ^ s & 0x215) <= q) {
                    s ^= (q | s) ^ q & 0x2ac ^ (seed + q) * 527;
                } else {
                    p ^= q >> (seed & 31);
                }
            }
            int t = p + ((p + s) * 379 - q * s);
            // cmp < q is a signed comparison that also depends on how q - t wraps, so it does not
            // simply test the sign of t.
            int cmp = q - t;
            int mix;
            if (cmp < q) {
                mix = t + cmp;
            } else {
                mix = t ^ ((t + t) * 203 ^ ((q | t) ^ q & 0x261));
            }
            // zero is always 0, so the xor below leaves the rotation of mix unchanged.
            int zero = s - s;
            p = mix + (Integer.rotateLeft(mix, q & 31) ^ zero);
            // Reads as (p >> (p & 31)) ^ (p - v), and v enters the state here.
            q = p >> (p & 31) ^ p - v;
            // Reads as (rotateLeft(q, 19) + p) ^ s.
            out[i] = Integer.rotateLeft(q, 19) + p ^ s;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash.
     */
    public long hashLongs(long[] arr) {
        int s = seed;
        int q = 345415332;
        int p = Integer.reverseBytes(s) ^ 0x14969ea4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[i];
            // Folds the long to 32 bits by xoring its halves. For x = 0x0000000100000002L that is
            // 1 ^ 2 = 3, so longs whose halves xor to the same int feed the mixer the same way.
            int y = ((int) (x ^ (x >>> 32)));
            for (int r = 3; r > 0; r--) {
                // The three rounds differ only through the changing p and t, since q, s and y stay
                // fixed inside this loop.
                int t = (p ^ seed) - (q >>> (y & 31));
                p = t + (q >>> (q & 31) ^ Integer.rotateRight(s, t & 31));
            }
            q += ((s ^ q) - ((p + p) * 57));
            int u = s - q ^ ((seed | s) ^ s & 0x29a);
            int w = u ^ ((u | q) ^ u & 0x3d0);
            s = ((Integer.lowestOneBit(s) ^ w) + ((seed + q) * 733));
            p = w - ((s | q) ^ s & 0x1d4);
        }
        // The high half is s ^ (p + rotateLeft(q, 17)); q is masked before the xor so that its
        // sign does not spread into the high half.
        long pack = ((long) (s ^ (p + Integer.rotateLeft(q, 17)))) << 32;
        pack = pack ^ ((long) q & 0xFFFFFFFFL);
        return pack;
    }

    /**
     * Splits the first 64 chars into chunks at hash-chosen boundaries.
     */
    public List<String> splitChunkList(String s2) {
        int q = 345415037;
        int p = Integer.reverse(seed) ^ 0x14969d7d;
        if (s2 == null) s2 = "";
        int nn = Math.min(s2.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder scratch = new StringBuilder();
        for (int i = 0; i < nn; i++) {
            char ch = s2.charAt(i);
            // Reads as q ^ (((q + q) * 617) ^ (p + q)) ^ (p >>> (ch & 31)), so the char only
            // chooses a shift distance for p.
            q = q ^ ((q + q) * 617 ^ p + q) ^ p >>> (ch & 31);
            int t = (p + p) * 211 ^ (Integer.highestOneBit(q) ^ q);
            for (int loopK = 4; loopK > 0; loopK--) {
                // q - loopK < q holds unless the subtraction wraps. For q = Integer.MIN_VALUE, q -
                // 1 is Integer.MAX_VALUE and the add is skipped.
                if (q - loopK < q) t += (t + ch) * 73;
            }
            p = (t | q) ^ t & 0x2e8;
            scratch.append(ch);
            // Bits 1 and 2 of the mix decide the split; the chunk closes when both are zero.
            if (((t ^ Integer.rotateLeft(q, 30) + p) & 6) == 0) {
                result.add(scratch.toString());
                scratch = new StringBuilder();
            }
        }
        if (scratch.length() > 0) result.add(scratch.toString());
        // Returns a new ArrayList that the caller may change. An empty or null input gives an
        // empty list.
        return result;
    }

    /**
     * Avalanche mix of a single int.
     */
    public int mixValue(int x) {
        int s = seed ^ x;
        int p = Integer.reverse(s) ^ 0x14969e78;
        // s + (s - x) is 2s - x in wrapping arithmetic.
        int q = s + (s - x);
        // Depends only on seed and q, so x reaches u only through q.
        int u = 345415288 + ((Integer.lowestOneBit(seed) ^ q) - seed * 345415288);
        int t = Integer.rotateRight(u, x & 31);
        int sh = q & 31;
        // u and q are shifted by the same distance, q & 31.
        int w = u - (t - (u << sh)) - (q << sh);
        for (int rr = 0; rr < 2; rr++) {
            int d = q + q;
            // Each round reads as q -= d ^ (d * 867) with d = 2q.
            q -= d ^ d * 867;
            // Reads as ((p | q) ^ (q & 0x211)) ^ ((q + w) * 421).
            p = (p | q) ^ q & 0x211 ^ (q + w) * 421;
        }
        int last = q + (w - seed);
        return Integer.rotateLeft(w, 2) + p ^ last;
    }

    /**
     * Maps each of up to 32 ints to a mixed value.
     */
    public int[] scrambleInts(int[] arr) {
        int s = seed;
        int q = 345415142;
        int p = Integer.reverse(s) ^ 0x14969de6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int base = seed;
            // Reads as s ^ (q << (seed & 31)).
            int t = s ^ q << (base & 31);
            int w = t + (t >> (q & 31) ^ t * v);
            q -= base + w - (q - v);
            s = w ^ Integer.rotateLeft(w, w & 31);
            for (int k = 0; k < 4; k++) {
                // p - k == p holds only when k is 0, so the first round changes s and the other
                // three rounds change p.
                if (p - k == p) {
                    s -= s * q ^ seed * p;
                } else {
                    p -= Integer.rotateLeft(s, k & 31) ^ s >> (s & 31);
                }
            }
            // p is replaced from q and s here before the output is formed and carried to the next
            // element.
            p = q >> (s & 31);
            out[idx] = Integer.rotateLeft(q, 15) ^ s ^ p;
        }
        return out;
    }

    /**
     * Buckets mixed values into 11 groups keyed by their hash.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int s = seed;
        int q = 345414967;
        int p = Integer.reverse(s) ^ 0x14969d37;
        // At most 32 values are bucketed, and null gives an empty map.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // TreeMap keeps bucket keys in ascending order, 0 to 10. Buckets that receive nothing are
        // absent, not empty lists.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = s + (p >> (q & 31));
            int base = seed;
            // Reads as p -= p * seed + (p + seed), which wraps freely.
            p -= p * base + (p + base);
            s = t + (p - base - (t + base));
            // q ^ q is zero, so u is q.
            int u = q - (q ^ q);
            int w;
            if (p - p <= 17) {
                w = u + (s + u - (base + u) * 37) - ((s | v) ^ s & 0xfa);
            } else {
                w = s + p;
            }
            for (int r = 0; r < 2; r++) {
                int cur = seed;
                // For a positive seed this fails only when w + seed overflows past
                // Integer.MAX_VALUE. The test runs twice with the same w, so both rounds usually
                // take the same branch.
                if (w + cur >= w) {
                    s += cur ^ s ^ (p + v) * 191;
                } else {
                    p -= Integer.rotateRight(w, w & 31);
                }
            }
            q = (p >>> (v & 31)) - (w << (w & 31));
            // Clearing the sign bit keeps the remainder in 0 to 10. For example, -1 becomes
            // 2147483647, and 2147483647 % 11 is 1.
            int bi = ((Integer.rotateLeft(q, 6) ^ s ^ p) & Integer.MAX_VALUE) % 11;
            List<Integer> list = buckets.get(bi);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bi, list);
            }
            // The stored value is v ^ p, not v itself. Within a bucket, values keep input order.
            list.add(v ^ p);
        }
        return buckets;
    }

    /**
     * Alternative avalanche hashing over a string with explicit seed.
     */
    public int hashStringWithSeed(String s2, int extra) {
        int s = extra ^ seed;
        int q = 345415176;
        int p = Integer.bitCount(s) ^ 0x14969e08;
        if (s2 == null) s2 = "";
        int n = Math.min(s2.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s2.charAt(i);
            Integer.bitCount(s);
            for (int rep = 0; rep < 3; rep++) {
                // Three rounds, each adding rotateLeft(s, seed & 31) to seed * q and xoring that
                // sum into q; s stays fixed inside this loop.
                q ^= Integer.rotateLeft(s, seed & 31) + seed * q;
            }
            int t = q >> (p & 31);
            int base = seed;
            // Reads as p ^= (seed + q) ^ ((p + seed) * 317).
            p ^= base + q ^ (p + base) * 317;
            // t + t > t holds only for 1 to 1073741823. For 1073741824, doubling wraps to
            // Integer.MIN_VALUE and the test fails, as it does for 0 and negative t.
            if (t + t > t) {
                p = p - p * t - (q + q) * 905;
            } else {
                // Reads as t += c ^ t ^ (p + p), the only place the char enters.
                t += c ^ t ^ p + p;
            }
            q = ((q ^ (t + p) * 621 | t) ^ t & 0x26) + ((t | p) ^ t & 0x3b);
            // t - t is zero, so s becomes t.
            s = t + (t - t);
        }
        return Integer.rotateLeft(q, 2) + p ^ s;
    }

    /**
     * Byte-array mixer folded with a seed delta.
     */
    public byte[] mixBytes(byte[] in, int extra) {
        // extra is folded into the seed, so each extra value gives a different byte stream.
        int s = extra ^ seed;
        int q = 345414962;
        int p = Integer.reverseBytes(s) ^ 0x14969d32;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte v = in[idx];
            int t = p - Integer.rotateRight(q, seed & 31);
            q += s * t;
            s = Integer.rotateRight(s, s & 31) ^ (s + t) * 803;
            // The difference t - s can wrap, so a large positive t with a negative s can still
            // test as 22 or less.
            if (t - s <= 22) {
                q -= seed + q - (q + q) * 327;
                s = Integer.rotateRight(s, v & 31) ^ (Integer.highestOneBit(seed) ^ t);
            } else {
                t -= Integer.reverse(q) ^ q;
            }
            int[] mix = {(t | s) ^ t & 0x1a0, t + t};
            for (int j = 0; j < 2; j++) {
                // Reads as t += (q + q) ^ (lowestOneBit(mix[j]) ^ q), applied once for each of the
                // two mix values.
                t += q + q ^ (Integer.lowestOneBit(mix[j]) ^ q);
            }
            // v is a signed byte widened to int, so the byte 0xFF counts as -1, not 255.
            p = t - (v + s);
            // The cast keeps only the low 8 bits of the mix.
            out[idx] = (byte) (Integer.rotateLeft(q, 16) ^ s ^ p);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into chunks at hash-chosen boundaries.
     */
    public String[] splitTokens(String s2) {
        int s = seed;
        int q = 345415346;
        int p = Integer.reverse(s) ^ 0x14969eb2;
        if (s2 == null) s2 = "";
        int n = Math.min(s2.length(), 64);
        List<String> lst = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s2.charAt(i);
            for (int guard = 0; guard < 3; guard++) {
                // p - (p + p) is -p, so three rounds leave p negated.
                p -= p + p;
            }
            // The char enters only here, xored into q.
            int t = q ^ c;
            p += q * q + t;
            int u = q - (t - (Integer.bitCount(s) ^ s));
            s -= Integer.rotateRight(u, u & 31) ^ ((p | u) ^ p & 0x223);
            q = u - ((u >> (s & 31)) - Integer.rotateRight(s, p & 31));
            cur.append(c);
            // The three low bits of the mix must all be zero to close a chunk.
            int br = ((Integer.rotateLeft(q, 19) ^ s ^ p) & 7);
            if (br == 0) {
                lst.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) lst.add(cur.toString());
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Combine the seed with another int and return one mixed value.
     */
    public int mixOne(int a) {
        int s = seed ^ a;
        int p = Integer.bitCount(s) ^ 0x14969ea0;
        for (int guard = 0; guard < 1; guard++) {
            // The two added constants cancel, so t is s - p, with wrapping.
            int t = s + 345415328 - (p + 345415328);
            // Reads as t - (bitCount(seed) ^ t ^ (s - seed)).
            p = t - (Integer.bitCount(seed) ^ t ^ s - seed);
        }
        int u = s - (p ^ 0x14969ea0);
        // Reads as K ^ (((p | u) ^ (p & 0x1e)) - (a + p)), where K is the same constant used for
        // p; a enters a second time here, beyond the xor into s.
        int w = 0x14969ea0 ^ ((p | u) ^ p & 0x1e) - (a + p);
        int z = w + (p ^ w);
        int y = u ^ Integer.rotateLeft(u, p & 31) + u * z;
        // Reads as rotateLeft(z, 27) ^ (y - p * y) ^ p.
        return Integer.rotateLeft(z, 27) ^ y - p * y ^ p;
    }

    /**
     * Splits the first 64 chars into chunks at hash-chosen boundaries.
     */
    public List<String> splitList(String s2) {
        int q = 345414867;
        int p = Integer.reverse(seed) ^ 0x14969cd3;
        if (s2 == null) s2 = "";
        int n = Math.min(s2.length(), 64);
        List<String> lst = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s2.charAt(i);
            // Reads as (p | q) ^ (p & 0x4f).
            int tmp = (p | q) ^ p & 0x4f;
            int sh = c & 31;
            // >>> binds tighter than &, so this is (p >>> (c & 31)) & 3.
            int sel = p >>> sh & 3;
            if (sel == 0) {
                tmp ^= q ^ p;
            } else if (sel == 1) {
                tmp = q | c;
                tmp ^= q & 0x167;
            } else if (sel == 2) {
                q ^= Integer.rotateRight(q, tmp & 31);
            } else {
                tmp += sel != 3 ? p + tmp : Integer.rotateRight(q, sh) ^ tmp - c;
            }
            // q ^ q cancels, so q becomes lowestOneBit(tmp) ^ (p * c).
            q ^= Integer.lowestOneBit(tmp) ^ q ^ p * c;
            // tmp - (tmp - seed) is seed, so w is always the seed here.
            int w = tmp - (tmp - seed);
            p ^= (Integer.lowestOneBit(c) ^ w) - (p << (p & 31));
            cur.append(c);
            // Bits 0 and 2 of the mix must both be zero to close a chunk.
            if (((Integer.rotateLeft(q, 4) ^ w ^ p) & 5) == 0) {
                lst.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) lst.add(cur.toString());
        // Returns a new ArrayList.
        return lst;
    }

    /**
     * Walks the first 64 chars backwards and splits them at hash-chosen boundaries.
     */
    public String[] splitReversed(String s2) {
        int s = seed;
        int q = 345415303;
        int p = Integer.reverseBytes(s) ^ 0x14969e87;
        if (s2 == null) s2 = "";
        int n = Math.min(s2.length(), 64);
        List<String> lst = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the first 64 chars from the last one back, so chunks hold reversed text.
            char c = s2.charAt((n - 1) - i);
            int t = p - (s & 0x277 ^ (s | c));
            int base = seed;
            q = ((t | c) ^ t & 0x249) + (q + base) * 95;
            // t ^ t is zero, so u starts at 0 here and sel is 0 * t & 3.
            int u = t ^ t;
            int sel = u * t & 3;
            if (sel == 0) {
                u = (t ^ q) - u * u;
            } else if (sel == 1) {
                u -= Integer.reverse(q) ^ u;
            } else if (sel == 2) {
                q -= u + c - (Integer.bitCount(c) ^ q);
            } else if (sel == 3) {
                t += Integer.lowestOneBit(base) ^ u ^ u >>> (t & 31);
            } else {
                u -= (u + u) * 811 + (t + t) * 833;
            }
            for (int r = 3; r > 0; r--) {
                // u - u is zero, so w equals u in each of the three rounds.
                int w = u ^ u - u;
                u = w - (q * r + (Integer.reverseBytes(w) ^ t));
            }
            // Reads as t + ((seed + t) ^ (q - c)).
            p = t + (seed + t ^ q - c);
            s = p * c + (p >>> (q & 31));
            cur.append(c);
            // Bits 0 and 2 of the mix must both be zero to close a chunk.
            if (((Integer.rotateLeft(q, 9) ^ s ^ p) & 5) == 0) {
                lst.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) lst.add(cur.toString());
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Copies the map, prefixing each key and suffixing it with a hex hash.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int p = 0x14969dca ^ Integer.reverseBytes(s);
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map; a null prefix acts as "".
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key and the key
            // "null" get the same base string.
            String key = String.valueOf(en.getKey());
            int hc = key.hashCode();
            int t = (s ^ hc) + (p << (hc & 31));
            int base = seed;
            int u = (t + p) * 331 - (p >>> (base & 31));
            // p - p is zero, so this tests whether the key's hashCode is zero or positive.
            if (p - p <= hc) {
                u = p ^ p;
                p -= (t | u) ^ t & 0x362;
            } else {
                t -= u + base;
            }
            int w = t - (((base | p) ^ p & 0x349) + ((t | u) ^ t & 0x398));
            // p -= p sets p to zero at the end of the first round, so rounds two to four add
            // lowestOneBit(u) ^ u, and p is 0 after the loop.
            for (int k = 0; k < 4; k++) {
                w += Integer.lowestOneBit(u) ^ p ^ (Integer.reverse(p) ^ u);
                p -= p;
            }
            // s carries into the next entry, so a key's suffix depends on every entry before it in
            // the input map's order.
            s = ((hc | p) ^ p & 0x31e) + (Integer.reverse(u) ^ w);
            // toHexString gives 1 to 8 lowercase hex digits with no leading zeros. If two entries
            // build the same output key, the later value replaces the earlier one. Null values
            // become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(w, 25) + p ^ s),
                String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Generates up to 64 mixed longs.
     */
    public List<Long> generateLongs(int n) {
        // The raw n is mixed in before it is clamped, so generateLongs(64) and generateLongs(100)
        // both return 64 values that differ.
        int s = seed ^ n;
        int q = 345415417;
        int p = Integer.bitCount(s) ^ 0x14969ef9;
        List<Long> out = new ArrayList<Long>();
        // n of zero or less gives an empty list, and anything above 64 gives 64 values.
        int h = Math.min(64, Math.max(0, n));
        for (int i = 0; i < h; i++) {
            // step counts down from h - 1 to 0.
            int step = h - 1 - i;
            for (int r = 0; r < 4; r++) {
                s += q * step - ((p | q) ^ p & 0x19a);
                q -= (s + q) * 693;
            }
            // + binds tighter than &, so this is (s + step) & 3.
            int phase = s + step & 3;
            if (phase == 0) s += Integer.rotateRight(p, step & 31) + ((s | s) ^ s & 0x4b);
            else if (phase == 1) p += p - q;
            else if (phase == 2) Integer.highestOneBit(q);
            else if (phase == 3) p ^= ((p | step) ^ p & 0x347) - (Integer.reverseBytes(step) ^ p);
            else p = Integer.highestOneBit(q) ^ q;
            Integer.lowestOneBit(p);
            q = Integer.rotateRight(s, step & 31);
            // Shifts s left by p's low 5 bits after q has taken its rotated copy, so low bits of s
            // become zero before the output.
            s <<= p & 31;
            // Builds 64 bits: the high half from rotateLeft(q, 30) ^ s ^ p, and the low half from
            // q masked so its sign does not leak upward.
            out.add(((long) (Integer.rotateLeft(q, 30) ^ s ^ p) << 32) ^ ((long) q & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes two ints with the seed into one int.
     */
    public int combine(int a, int b) {
        // a and b are xored together first, so swapping them leaves s the same; a also enters w
        // and z on its own.
        int s = b ^ a ^ seed;
        int bits = Integer.bitCount(s);
        int q = 345415424;
        // Rotating by 0 changes nothing, so s - s is zero and p starts at 0x14969f00 for every
        // input.
        int p = s - Integer.rotateLeft(s, 0) ^ 0x14969f00;
        int w = (bits ^ 0x14969f00) - ((p | a) ^ p & 0x3c7);
        for (int rot = 0; rot < 3; rot++) {
            // Each round multiplies p by (1 - 345415424) with wrapping and rotates the result into
            // w.
            p -= p * 345415424;
            w ^= Integer.rotateLeft(p, p & 31);
        }
        // Only an exact match of w with this fixed value doubles p and replaces q; otherwise w is
        // mixed again with a rotation chosen by a.
        if ((Integer.lowestOneBit(345415424) ^ 0x14969f00) == w) {
            p += p;
            q = -1581596928;
        } else {
            w ^= p - w + Integer.rotateRight(w, a & 31);
        }
        int z = w - (q - a);
        // Reads as (rotateLeft(q, 20) + z) ^ p.
        return Integer.rotateLeft(q, 20) + z ^ p;
    }

    /**
     * 64-bit hash over a 2D matrix (up to 16x16) — folds with seed-derived mix.
     */
    public long hashMatrixAlt(int[][] arr) {
        int s = seed;
        int q = 345414590;
        int p = Integer.bitCount(s) ^ 0x14969bbe;
        int n = (arr == null) ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = arr[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int k = 0; k < m; k++) {
                // p is rebuilt from each cell, so the cell value enters through (cell + s) * 805.
                p = (arr[i][k] + s) * 805;
                // s - (s + s + r) is -s - r, so s is negated and reduced by the rotated p.
                s -= s + s + Integer.rotateRight(p, seed & 31);
                int t = q + Integer.rotateRight(q, seed & 31);
                int u = t ^ (seed + t) * 173 + (t + p);
                for (int r = 0; r < 4; r++) {
                    // p ^ p cancels, so each round sets p to bitCount(p) ^ rotateRight(p, seed &
                    // 31).
                    p ^= Integer.bitCount(p) ^ p ^ Integer.rotateRight(p, seed & 31);
                }
                q = u - Integer.rotateLeft(p, u & 31);
            }
        }
        // The high half is s ^ p ^ rotateLeft(q, 13); the low half is q masked against sign
        // extension.
        long pack = ((long) (s ^ p ^ Integer.rotateLeft(q, 13))) << 32;
        pack = pack ^ ((long) q & 0xFFFFFFFFL);
        return pack;
    }

    /**
     * Maps up to 32 bytes to mixed bytes derived from the seed and key.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        // key is xored with the seed. t then carries state between bytes, because it is reassigned
        // at the end of each loop.
        int t = key ^ seed;
        int q = 345415243;
        int p = Integer.reverseBytes(t) ^ 0x14969e4b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int base = seed;
            int cond = t - (p + base) * 901;
            // An arithmetic right shift leaves cond unchanged when the distance is 0 or when cond
            // is 0 or -1, and those cases take the else branch. For example, -1 >> 5 is still -1.
            if (cond >> (base & 31) != cond) {
                int z = cond ^ (p ^ v) - (cond + v);
                cond = q - z - Integer.rotateLeft(q, z & 31);
            } else {
                q = (q >> (base & 31)) - (q >> (q & 31));
            }
            for (int rr = 0; rr < 3; rr++) {
                // Three rounds multiply-xor cond into p and subtract bitCount(cond) ^ cond from q.
                p ^= p * cond;
                q -= Integer.bitCount(cond) ^ cond;
            }
            p ^= Integer.bitCount(p);
            // The byte is sign-extended, so a byte of -1 has a bitCount of 32, not 8.
            t = Integer.bitCount(v) ^ p;
            // Reads as (rotateLeft(q, 19) - p) ^ t, cut to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(q, 19) - p ^ t);
        }
        return out;
    }

    /**
     * 64-bit hash over a 2D matrix (up to 16x16).
     */
    public long hashNested(int[][] mat) {
        int s = seed;
        int q = 345414710;
        int p = Integer.reverseBytes(s) ^ 0x14969c36;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int k = 0; k < m; k++) {
                int v = mat[i][k];
                for (int r = 3; r >= 0; r--) {
                    // p ^ p is zero, so the four rounds add q - 3, q - 2, q - 1 and q, a total of
                    // 4q - 6 with wrapping.
                    p -= (p ^ p) - (q - r);
                }
                Integer.bitCount(q);
                int base = seed;
                for (int b = 0; b < 2; b++) {
                    // Two rounds, together subtracting 2 * (p + seed) * 637 from q.
                    q -= (p + base) * 637;
                }
                // Reads as ((p | seed) ^ (p & 0x12d)) ^ (v + p), the only place the cell value
                // enters.
                s = (p | base) ^ p & 0x12d ^ v + p;
                p = Integer.bitCount(base) ^ p;
            }
        }
        // Reads as (rotateLeft(q, 15) - p) ^ s for the high half, with q masked into the low half.
        long pack = ((long) (Integer.rotateLeft(q, 15) - p ^ s)) << 32;
        return pack ^ ((long) q & 0xFFFFFFFFL);
    }

    /**
     * Pair mixing: takes two ints and blends with seed rotation.
     */
    public int mixPair(int a, int b) {
        // Swapping a and b gives the same t, and a is used again alone below.
        int t = b ^ a ^ seed;
        int q = 345415229;
        int p = Integer.reverse(t) ^ 0x14969e3d;
        // t - t is zero, so w is the constant shifted right by t & 31.
        int w = (345415229 >> (t & 31)) + (t - t);
        // p ^ (p & 0x16b) ^ p cancels to p & 0x16b.
        int u = (p | p) ^ p & 0x16b ^ p;
        int z = u + (Integer.rotateRight(345415229, w & 31) + u * w);
        for (int k = 0; k < 3; k++) {
            // Each of the three rounds re-tests z * w against q. The product wraps, and w grows in
            // the first branch, so the rounds can take different branches.
            if (z * w != q) {
                w += (seed | q) ^ q & 0x263;
            } else {
                q -= seed ^ z;
            }
        }
        int e = z - ((Integer.highestOneBit(z) ^ z) - (w >> (w & 31)));
        // Compares w + e, which can wrap, with the raw a.
        if (w + e > a) {
            int d = w - ((seed ^ e) - (Integer.lowestOneBit(w) ^ q));
            w = d ^ ((a | e) ^ e & 0x293) + (seed + d);
        } else {
            e += Integer.rotateRight(e, seed & 31);
        }
        // Reads as (rotateLeft(q, 26) - e) ^ w.
        return Integer.rotateLeft(q, 26) - e ^ w;
    }

    /**
     * Hash a single int to an int with a short loop and avalanche steps.
     */
    public int mixSingle(int a) {
        int t = seed ^ a;
        int p = 0x14969b46 ^ Integer.reverse(t);
        int q = (t + a) * 7;
        // Reads as (q - a) ^ q.
        int u = q - a ^ q;
        // (p | p) is p, so this adds p with the bits of 0x1f5 cleared to t.
        int w = t + ((p | p) ^ p & 0x1f5);
        int z = p ^ u + w;
        int sh = w & 31;
        for (int ii = 0; ii < 4; ii++) {
            z ^= (z ^ z) + Integer.rotateRight(u, sh);
        }
        // Reads as (rotateLeft(u, 30) - z) ^ w.
        return Integer.rotateLeft(u, 30) - z ^ w;
    }

    /**
     * Scalar hash: int -> int.
     */
    public int hashScalar(int a) {
        int t = seed ^ a;
        int q = 345415340;
        int p = Integer.reverse(t) ^ 0x14969eac;
        // p + p can wrap, so the signed comparison with t may not match the plain sizes.
        if (p + p >= t) {
            // The two bitCount(t) terms cancel, so p becomes p ^ t ^ (345415340 - t).
            p = p ^ (Integer.bitCount(t) ^ t) ^ Integer.bitCount(t) ^ 345415340 - t;
        } else {
            q = 345415340 + (p >> (t & 31));
        }
        // Reads as p ^ ((p + p) ^ ((p | q) ^ (p & 0x8d))).
        int u = p ^ (p + p ^ ((p | q) ^ p & 0x8d));
        int base = seed;
        int w = q + (q * base - (u >> (t & 31)));
        int z = t - ((a | w) ^ w & 0x23);
        // Reads as z ^ (seed + u - (reverseBytes(z) ^ w)).
        int y = z ^ base + u - (Integer.reverseBytes(z) ^ w);
        int last = (seed ^ u) + (y + y) * 495;
        // Reads as (rotateLeft(w, 31) - u) ^ last.
        return Integer.rotateLeft(w, 31) - u ^ last;
    }

    /**
     * Walks the first 64 chars backwards and splits them at hash-chosen boundaries.
     */
    public String[] splitSegments(String s2) {
        int s = seed;
        int q = 345414991;
        int p = Integer.reverseBytes(s) ^ 0x14969d4f;
        if (s2 == null) s2 = "";
        int n = Math.min(s2.length(), 64);
        List<String> lst = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the first 64 chars from the end back, so chunks hold reversed text.
            char c = s2.charAt(n - i - 1);
            int t = s * seed;
            q ^= Integer.rotateLeft(q, q & 31);
            Integer.rotateLeft(q, t & 31);
            for (int r = 0; r < 4; r++) {
                // q ^ (seed ^ q) cancels q, so each round sets q to the seed.
                q ^= seed ^ q;
            }
            // The char only picks how far p is shifted without sign, through its low 5 bits.
            s = t ^ (p >>> (c & 31) ^ (Integer.bitCount(t) ^ q));
            cur.append(c);
            // A chunk closes whenever bit 1 of the mix is clear.
            int flag = (2 & (Integer.rotateLeft(q, 2) ^ s ^ p));
            if (flag == 0) {
                lst.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) lst.add(cur.toString());
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Compute a 13-bucket histogram over hash of chars.
     */
    public int[] histogramHash(String s2) {
        int s = seed;
        int q = 345414520;
        int p = Integer.reverse(s) ^ 0x14969b78;
        if (s2 == null) s2 = "";
        int n = Math.min(s2.length(), 64);
        // Thirteen bins that collect weights, not counts. Each char adds 1 to 4, so a 3-char
        // string adds a total between 3 and 12.
        int[] hist = new int[13];
        for (int i = 0; i < n; i++) {
            // Chars are read from the last of the first 64 back to the first.
            char c = s2.charAt(n - 1 - i);
            if ((Integer.bitCount(s) ^ s) < s) {
                s -= Integer.rotateRight(q, seed & 31) ^ p - s;
            } else {
                q ^= s << (seed & 31) ^ q + s;
            }
            int t = s + ((seed | q) ^ q & 0x2cf ^ Integer.rotateRight(s, s & 31));
            int d = t + t;
            // d + d * 9 is 10d, so this is ((q - 10d) * c) ^ (p - t), with the char as a
            // multiplier.
            q = (q - (d + d * 9)) * c ^ p - t;
            p += p - c - (Integer.reverse(seed) ^ t);
            s = t - (Integer.rotateRight(t, t & 31) + (Integer.bitCount(t) ^ p));
            // Clearing the sign bit keeps the index in 0 to 12, and the weight is p's two low bits
            // plus 1.
            hist[((Integer.rotateLeft(q, 21) ^ s ^ p) & Integer.MAX_VALUE) % 13] += (p & 3) + 1;
        }
        return hist;
    }

    /**
     * Buckets mixed values, taken from the end, into 10 groups keyed by their hash.
     */
    public Map<Integer, List<Integer>> bucketByModulo10(int[] vals) {
        int s = seed;
        int q = 345414933;
        int p = Integer.reverseBytes(s) ^ 0x14969d15;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Values are taken from the end, so within each group they appear in reverse input
            // order.
            int v = vals[n - 1 - i];
            for (int r = 3; r >= 0; r--) {
                // Four rounds with r = 3 down to 0, each reading v again through s ^ v.
                int t = p + (s * s - (s ^ v));
                p = t ^ (t + r ^ Integer.rotateLeft(s, t & 31));
            }
            // Reads as p ^= (p | v) ^ (p & 0x68).
            p ^= (p | v) ^ p & 0x68;
            q += Integer.lowestOneBit(p) ^ p;
            // (q | q) is q, so this xors q with the bits of 0x280 cleared into s.
            s ^= (q | q) ^ q & 0x280;
            for (int k = 0; k < 3; k++) {
                // p ^ p is zero, so each round sets p to highestOneBit(p) ^ s.
                p = (Integer.highestOneBit(p) ^ s) - (p ^ p);
            }
            // Reads as ((rotateLeft(q, 13) - p) ^ s) with the sign bit cleared, then % 10, so keys
            // run from 0 to 9.
            int key = ((Integer.rotateLeft(q, 13) - p ^ s) & Integer.MAX_VALUE) % 10;
            List<Integer> g = groups.get(key);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(key, g);
            }
            // The stored value is v ^ p, and TreeMap keeps the keys in ascending order.
            g.add(v ^ p);
        }
        return groups;
    }

    /**
     * Splits the first 64 chars into chunks at hash-chosen boundaries.
     */
    public String[] splitByTokens(String s2) {
        int s = seed;
        int q = 345415372;
        int p = Integer.reverseBytes(s) ^ 0x14969ecc;
        if (s2 == null) s2 = "";
        int n = Math.min(s2.length(), 64);
        List<String> lst = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s2.charAt(i);
            // The char is not read here; it affects nothing but the chunk text, so boundaries
            // depend only on seed and position.
            int t = q + (Integer.reverseBytes(s) ^ q);
            int u = t ^ (p >>> (p & 31)) - (t + s) * 205;
            p += u + p - (s >> (u & 31));
            q = u + p ^ u + u;
            for (int k = 0; k < 2; k++) {
                // For k = 0 the test 0 == 0 always holds, so p is rotated first; for k = 1 it
                // holds only when p is 1, and otherwise q is subtracted from s.
                if (p * k == k) {
                    int tmp = Integer.rotateLeft(p, q & 31);
                    p = (p ^ Integer.reverse(p)) + tmp;
                } else {
                    s -= q;
                }
            }
            cur.append(c);
            // Reads as ((rotateLeft(q, 1) - p) ^ s) & 7, and all three bits must be zero to split.
            int boundary = (Integer.rotateLeft(q, 1) - p ^ s) & 7;
            if (boundary == 0) {
                lst.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) lst.add(cur.toString());
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Walks the first 64 chars backwards and splits them at hash-chosen boundaries.
     */
    public List<String> splitLines(String s2) {
        int s = seed;
        int p = Integer.reverse(s) ^ 0x14969df6;
        if (s2 == null) s2 = "";
        int n = Math.min(s2.length(), 64);
        List<String> lst = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars go from the last of the first 64 back to the first, so chunks hold reversed
            // text.
            char c = s2.charAt(n - 1 - i);
            // (s | s) is s, so p is xored with s with the bits of 0x15a cleared.
            p ^= (s | s) ^ s & 0x15a;
            int t = s - (p - s - (p + c) * 723);
            for (int j = 0; j < 3; j++) {
                // The left side depends only on seed, so the three rounds differ only through t.
                // Once t is replaced by 345415158 + j, later rounds compare against that value.
                if ((Integer.reverseBytes(seed) ^ 0x14969df6) <= t) {
                    p ^= Integer.rotateRight(p, seed & 31);
                } else {
                    t = 345415158 + j;
                }
            }
            int u = t - ((Integer.highestOneBit(345415158) ^ 0x14969df6) + (345415158 >> (t & 31)));
            s = u - (82 + (0x14969df6 ^ u));
            for (int j = 0; j < 4; j++) {
                // Four rounds, together subtracting 4 * (seed + 345415158) from p with wrapping.
                p -= seed + 345415158;
            }
            cur.append(c);
            // The rotated term is a constant, so the split depends on the two low bits of
            // (constant - p) ^ s.
            int brake = ((Integer.rotateLeft(345415158, 27) - p ^ s) & 3);
            if (brake == 0) {
                lst.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) lst.add(cur.toString());
        return lst;
    }

    /**
     * Last index whose mixed value equals the target, or -1.
     */
    public int indexOfValue(int[] vals, int val) {
        int s = seed ^ val;
        int q = 345414548;
        int p = Integer.reverse(s) ^ 0x14969b94;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int base = seed;
            // + binds tighter than &, so this is (s + seed) & 3.
            int mm = s + base & 3;
            if (mm == 0) q = (s << (v & 31)) + (base + p) * 517;
            else if (mm == 1) s ^= Integer.rotateLeft(p, s & 31);
            else if (mm == 2) p = q ^ s;
            else q -= (Integer.reverseBytes(q) ^ s) - (q + p);
            int t = q - ((s >> (base & 31)) - (s ^ q));
            int u = s + (Integer.lowestOneBit(base) ^ p);
            s = u + (u - seed);
            p += (s + t) * 217 + (t + t);
            q = t ^ (s * p ^ (s ^ t));
            // Holds whenever v is 0 or s is 1, and also for some even v where (s - 1) * v wraps to
            // 0; p is then reset to 0.
            if (s * v == v) {
                int z = s - s;
                p = z ^ (z + z) * 621;
            } else {
                q -= Integer.highestOneBit(p) ^ q;
            }
            // Reads as (rotateLeft(q, 25) - p) ^ s. Later matches overwrite last, so the highest
            // matching index is returned, or -1 if none match.
            if ((Integer.rotateLeft(q, 25) - p ^ s) == val) last = i;
        }
        return last;
    }

    /**
     * Mix byte array into a single deterministic byte per slot.
     */
    public byte[] mixByteArray(byte[] in, int extra) {
        // extra is xored with the seed; only the first 32 bytes are mixed.
        int s = extra ^ seed;
        int q = 345414979;
        int p = Integer.reverse(s) ^ 0x14969d43;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            q -= (q | s) ^ q & 0x308;
            // The byte is sign-extended, so 0x80 enters as -128.
            int t = p ^ v;
            Integer.reverse(p);
            for (int kk = 0; kk < 3; kk++) {
                // Reads as s += (s ^ q) ^ (seed + s), repeated three times with q fixed.
                s += s ^ q ^ seed + s;
            }
            int u;
            // A signed comparison, so every negative t also takes the first branch.
            if (t <= 3) {
                u = s + (Integer.highestOneBit(v) ^ p ^ ((q | q) ^ q & 0x138));
                p -= u ^ p;
            } else {
                u = s + ((q | p) ^ q & 0x171);
            }
            // u ^ (reverse(seed) ^ u) cancels u, so w is always Integer.reverse(seed).
            int w = u ^ (Integer.reverse(seed) ^ u);
            p -= (w | p) ^ w & 0x2eb;
            s = w - (p - seed);
            // Keeps the low 8 bits of rotateLeft(q, 30) ^ s ^ p.
            out[i] = (byte) (Integer.rotateLeft(q, 30) ^ s ^ p);
        }
        return out;
    }

    /**
     * Mixes up to 32 values and returns them insertion-sorted, descending when requested.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int s = seed;
        int q = 345415146;
        int p = Integer.reverseBytes(s) ^ 0x14969dea;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = seed;
            int t = s + (p - base - (q >>> (s & 31)));
            p = (p & 0x290 ^ (p | t)) - (t - base);
            // + and - bind tighter than &, so this is (p - seed) & 3.
            int sel = p - base & 3;
            if (sel == 0) {
                q += (Integer.reverse(base) ^ q) + (v + p) * 689;
            } else if (sel == 1) {
                t ^= (q >> (v & 31)) - (q - p);
            } else if (sel == 2) {
                q += (q | v) ^ q & 0x373 ^ (v ^ t);
            } else {
                t -= (Integer.reverse(p) ^ p) + (p - v);
            }
            // s carries this element's t and q into the next element, so each output depends on
            // all earlier inputs.
            s = t + (q + q) * 559;
            out[i] = Integer.rotateLeft(q, 3) ^ s ^ p;
        }
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // Same stable insertion sort as mixSorted, with the ternary written the other way
            // round; equal values keep their mixed order either way.
            while (j >= 0 && (descending ? (out[j] < v) : (out[j] > v))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }
}
