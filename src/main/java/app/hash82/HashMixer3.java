/*
 * Holds deterministic integer mixing routines keyed by the public, mutable seed field. Each method
 * caps its input at 32 array slots, 64 characters or 16x16 matrix cells and treats null as empty.
 * It then advances a few local int registers once per element and derives its result from them: a
 * hash, a mixed or sorted array, pieces of the string, bucket counts, renamed map keys, or the
 * position of a matching value. All working state is local to a call and no method assigns seed,
 * so a call's result comes from its arguments and seed, plus, in mixValue, whatever HashMixer4
 * returns. Assigning seed changes the output of every later call.
 */
package app.hash82;

import app.hash95.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer3 {
    public final long baseKey = 0xAB8012FL;
    /**
     * Read by every method, both in its starting state and inside the mixing steps, so the same
     * input gives a different result once this value changes.
     */
    public int seed = 0x19924;

    /**
     * Returns min(input.length, 32) bytes, or an empty array for null. k, h and acc carry over
     * from one byte to the next, so each output byte depends on the salt and on every input byte
     * up to and including its own position.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int k = seed ^ salt;
        int h = 0xAB8022C ^ Integer.reverse(k);
        int acc = 0xAB8022C;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte widens with sign extension, so 0xFF enters the mix as -1, not 255.
            int b = input[i];
            int mix = acc + (h << (h & 31));
            h ^= (k - b);
            // (mix | mix) ^ (mix & 0x2CB) is mix with the bits of 0x2CB cleared, and it is added
            // back onto mix.
            acc = mix + ((mix | mix) ^ (mix & 0x2CB));
            // A left shift of two or more clears the low two bits, so op is 0 unless h & 31 is 0
            // or 1. With h & 31 = 5, for example, the case-0 branch runs.
            int op = ((acc << (h & 31)) & 3);
            switch (op) {
                case 0:
                    k = Integer.bitCount(acc) ^ acc;
                    break;
                case 1:
                    acc ^= acc >> (acc & 31);
                    break;
                case 2:
                    h = Integer.highestOneBit(acc) ^ k;
                    break;
                default:
                    acc = (acc + b) ^ (k - seed);
                    break;
            }
            int[] terms = {Integer.reverse(acc) ^ k, acc ^ acc, h + k};
            for (int j = 0; j < 3; j++) {
                // Adds all three terms into k, with a rotation of h added on each pass.
                k = k + terms[j] + Integer.rotateRight(h, h & 31);
            }
            int mixed = Integer.rotateLeft(acc, 22) ^ k ^ h;
            // The narrowing cast keeps only the low 8 bits of mixed.
            out[i] = (byte) mixed;
        }
        return out;
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last element whose computed
     * m equals target, or -1 when none does or arr is null or empty. m comes from running state
     * built from all earlier elements, so the same value can match at one position and not at
     * another.
     */
    public int findIndex(int[] arr, int target) {
        int k = seed ^ target;
        int h = 0xAB80505 ^ Integer.reverse(k);
        int t = 0xAB80505;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = Integer.reverseBytes(h) ^ t;
            t += v + mix;
            for (int j = 0; j < 4; j++) {
                t = (h ^ mix) - (t + mix);
                mix = (Integer.bitCount(h) ^ t) - Integer.rotateRight(t, h & 31);
            }
            mix = Integer.rotateRight(mix, mix & 31);
            for (int j = 0; j < 4; j++) {
                // d is mix with the bits of 0x25D cleared, so d >= mix holds exactly when mix has
                // none of those bits set. mix does not change inside this loop, so one branch is
                // taken in all four passes. For example, mix = 2 shares no bit with 0x25D, so t is
                // updated four times.
                int d = (mix | mix) ^ (mix & 0x25D);
                if (d >= mix) {
                    t += t >> (h & 31);
                } else {
                    h += h + t;
                }
            }
            int m = (Integer.rotateLeft(t, 2) + h) ^ mix;
            // There is no early exit, so a later match overwrites an earlier one.
            if (m == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns the first 64 characters in reverse order, cut into non-empty pieces, and an empty
     * array for null or "". Joining the pieces gives the reversed prefix: "abc" is read as c, b,
     * a, and the pieces join to "cba". Where the cuts fall depends on seed and on how many
     * characters have been read.
     */
    public String[] splitChunks(String s) {
        int k = seed;
        int d = 0xAB803FA ^ Integer.reverseBytes(k);
        int m = 0xAB803FA;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks from index n - 1 down to 0. For input longer than 64 characters this reverses
            // characters 0..63, not the last 64.
            int si = s.charAt(n - 1 - i);
            int q = d + k * m;
            // (q | q) ^ (q & 0x149) is q with the bits of 0x149 cleared.
            k += (q | q) ^ (q & 0x149);

            int u = m ^ (m + seed - ((q | q) ^ (q & 0x3AF)));

            int t = k + k;
            d = q - ((u - seed) ^ (t * 471));
            m = u ^ (Integer.bitCount(u) ^ k) ^ (k ^ k ^ t);
            cur.append((char) si);
            // Ends the current piece after this character when bit 2 (value 4) of the mixed value
            // is clear. Each piece is closed only after an append, so no empty string is emitted.
            if ((((Integer.rotateLeft(m, 24) - d) ^ k) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail so that every character read appears in some piece.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters, reading them from index n - 1 back to 0. A null text hashes
     * the same as "", and the salt is folded in through t before the loop.
     */
    public int hashString(String text, int salt) {
        int t = salt ^ seed;
        int r = 0xAB804A4 ^ Integer.reverse(t);
        int p = 0xAB804A4;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(n - 1 - i);
            Integer.rotateLeft(r, seed & 31);
            Integer.rotateLeft(r, r & 31);
            int mix = t + r;
            for (int j = 0; j < 4; j++) {
                // (p & 0x180) ^ (p | p) is p with bits 0x180 cleared; that value plus p + t
                // becomes the new p, four times in a row.
                p = ((p & 0x180) ^ (p | p)) + (p + t);
            }
            t -= mix * 161;
            r += p;
            p += (ch | p) ^ (p & 0x25E) ^ (t ^ r);
        }
        // Subtraction binds tighter than XOR, so this is (rotateLeft(p, 7) - r) ^ t.
        p = Integer.rotateLeft(p, 7) - r ^ t;
        return p;
    }

    /**
     * Mixes one int with seed through three conditional rounds and a double rotation. There is no
     * loop over data, so the cost is the same for every v.
     */
    public int mixInt(int v) {
        int k = seed ^ v;
        int t = 0xAB803C2 ^ Integer.reverse(k);
        int r = 0xAB803C2 - (926517908 - (t + k));
        for (int i = 2; i >= 0; i--) {
            // Integer.reverse(i) is 0 for i = 0, 0x80000000 for i = 1 and 0x40000000 for i = 2.
            // The i = 1 round therefore flips t's sign bit before the comparison.
            if ((Integer.reverse(i) ^ t) > 3) {
                k ^= ((r | t) ^ (r & 0x355)) + (r >> (v & 31));
            } else {
                t = (k + k) * 193 + seed * k;
            }
        }
        // Under wrapping arithmetic k - (k + v) equals -v whatever k holds: v = 5 gives d = -5.
        int d = k - (k + v);
        Integer.rotateRight(d, d & 31);
        int rot = Integer.rotateLeft(Integer.rotateLeft(d, v & 31), 29);
        // Parsed as (rot + t) ^ d.
        return rot + t ^ d;
    }

    /**
     * Returns the last index among the first 32 elements whose running value s2 equals target, or
     * -1. As in findIndex, s2 depends on every earlier element, not only on arr[i].
     */
    public int indexOfMatch(int[] arr, int target) {
        int k = seed ^ target;
        int t = 0xAB80292;
        int m = 0xAB80292 ^ Integer.reverseBytes(k);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = (k << (t & 31)) - (k >>> (m & 31));
            int sh = k & 31;
            for (int j = 0; j < 2; j++) {
                w -= seed + t;
            }
            int s1 = (k >>> sh) ^ w;
            // t * k wraps on overflow, so this branch choice follows the wrapped 32-bit product,
            // not the mathematical one.
            if (t * k >= v) {
                t = k * v;
                k += k - k;
            } else {
                t -= k ^ v;
            }
            int u = k ^ (v ^ s1);
            m = (s1 * u) ^ (t >> (u & 31));
            k = u + (seed + t);
            // Parsed as (rotateLeft(t, 28) + m) ^ k.
            int s2 = Integer.rotateLeft(t, 28) + m ^ k;
            if (s2 == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Hashes the first 64 characters front to back. A null s hashes the same as "", and the salt
     * enters through k.
     */
    public int hashText(String s, int salt) {
        int k = salt ^ seed;
        int t = 0xAB80151 ^ Integer.reverseBytes(k);
        int m = 0xAB80151;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            int p = (m * k) ^ ((t + k) * 679);
            m = (p - ((p ^ t) - (p - c)))
                    ^ (t << (k & 31));
            for (int j = 0; j < 3; j++) {
                // Three rounds of folding the byte-reversed k and t back into k.
                k ^= Integer.reverseBytes(k) ^ t;
            }
        }
        // Parsed as (rotateLeft(m, 19) + t) ^ k.
        t = Integer.rotateLeft(m, 19) + t ^ k;
        return t;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order and leaves the input untouched.
     * Each key becomes prefix + key + a hex suffix taken from state that carries across entries,
     * so the suffix also depends on the entry's position. A null map yields an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int k = seed;
        int t = 0xAB803C4 ^ Integer.reverse(k);
        int u = 0xAB803C4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the same applies to values on the
            // put below.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            t -= (t >>> (seed & 31)) ^ (u ^ u);

            for (int i = 0; i < 4; i++) {
                int tmp = (u | t) ^ (u & 0x8F);
                // tmp is u | t with the bits of 0x8F toggled off where u has them. The threshold
                // 25 compares signed values, so any tmp with its sign bit set takes the else
                // branch.
                if (tmp >= 25) {
                    u = seed + k + (k ^ t);
                } else {
                    k = Integer.rotateRight(t, t & 31);
                }
            }
            // Each pass doubles k + u, so after two passes k = 2 * (2 * (k + u) + u) with
            // wrapping.
            for (int j = 0; j < 2; j++) {
                int sum = k + u;
                k = sum + sum;
            }
            u = (k + k) ^ Integer.rotateLeft(t, k & 31);
            k = (k ^ (seed ^ k)) - (t << (kh & 31));
            int h2 = Integer.rotateLeft(u, 27) ^ k ^ t;
            // toHexString prints the unsigned value in lowercase with no leading zeros: 0 gives
            // "0" and -1 gives "ffffffff".
            String hex = Integer.toHexString(h2);
            String nk = prefix + key + hex;
            // If two entries produce the same new key, put keeps the later value.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes t2 through a fresh HashMixer4 and then mixes the result with seed. The returned value
     * therefore depends on what mixSingleB returns as well as on seed.
     */
    public int mixValue(int t2){
        HashMixer4 mx=new HashMixer4();
        int v=mx.mixSingleB(t2);
        int k=seed^v;
        int t=0xAB8043E^Integer.reverseBytes(k);
        int x=0xAB8043E;
        // Only the low two bits select the branch, so values 2 and 3 both take the default branch.
        int n=(0xAB8043E^v)&3;
        switch(n){
            case 0: k=t-t; break;
            case 1: x=0xAB8043E+(k+v)*507; break;
            default: k+=k>>>(seed&31);
        }
        int sh=t&31;
        int w=k-(x>>sh);
        int rev=Integer.reverse(seed)^t;
        int z=x+(rev^(t^seed));
        // Both sides wrap, so the branch follows the signed 32-bit comparison.
        if(t-seed<=w){
            z=w*v;
        }else{
            Integer.rotateRight(t,sh);
        }
        int y=w*w-z*w;
        // Parsed as (rotateLeft(..., 14) + y) ^ w.
        t=Integer.rotateLeft(z-(z+z+((seed|y)^(y&0xE9))),14)+y^w;
        return t;
    }
    /**
     * Returns the greatest common divisor of two adjusted magnitudes, XORed with a 64-bit value
     * derived from a, b and seed. With a = b = 0 and r & 0xFF = 5, x1 = 6 and y1 = 86; the loop
     * goes 6,86 then 86,6 then 6,2 then 2,0, so g = 2.
     */
    public long combine(int a, int b) {
        int k = seed;
        int t = a ^ b ^ k;
        Integer.bitCount(t);
        int m = 0xAB80355;
        int d = (m >> (k & 31)) - (m + a) * 779;
        for (int i = 0; i < 3; i++) {
            // Clears the bits of 0x27B from d; repeating this on the same d gives the same value,
            // so the three passes equal one.
            d = (d & 0x27B) ^ (d | d);
        }
        int r = t + ((k + d) ^ Integer.rotateRight(d, t & 31));
        int s = d - ((r ^ 0xAB80355) - Integer.rotateLeft(m, k & 31));
        // The widening cast comes before Math.abs, so a = Integer.MIN_VALUE becomes 2147483648
        // rather than staying negative. Adding 1 makes x1 at least 1.
        long x1 = Math.abs((long) a) + (r & 0xFF) + 1L;
        // y1 is at least 86, so the loop below starts with a nonzero divisor, ends, and leaves g
        // >= 1.
        long y1 = Math.abs((long) b) + 85 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y1 != 0L) {
            long tmpl = x1 % y1;
            x1 = y1;
            y1 = tmpl;
        }
        long g = x1;
        // The int is sign-extended, so a negative value fills the upper 32 bits of base with ones
        // before the XOR.
        long base = (long) (r ^ Integer.rotateLeft(m,16) ^ s);
        return g ^ base;
    }
    /**
     * Works like prefixMapKeys: it fills a new LinkedHashMap in input order with keys of the form
     * tag + key + hex suffix. Here the key's hashCode also enters the suffix, and k, t and u carry
     * across entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String tag) {
        int k = seed;
        int t = 0xAB804E1 ^ Integer.reverse(k);
        int u = 0xAB804E1;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int m = Integer.highestOneBit(k) ^ t;
            // The low two bits of m select one of four updates; the default covers value 3.
            switch (m & 3) {
                case 0:
                    t = t * u + ((u | h) ^ (u & 0x306));
                    break;
                case 1:
                    k += (k ^ u) - (Integer.highestOneBit(seed) ^ k);
                    break;
                case 2:
                    u = k ^ h;
                    break;
                default:
                    t ^= (Integer.highestOneBit(t) ^ u) - (u + h);
                    break;
            }
            int q = k - (((t | seed) ^ (t & 0x10F))
                    - (t + u));
            int p = (q & 0x34F) ^ (q | q) ^ (q + seed);
            u = p * h - u * u;
            int n = u + t;
            k = p + ((t + p) * 493 - n * 943);
            // (k + t) * 33 wraps before it is compared with the key's hash, so the branch follows
            // the signed 32-bit values.
            if ((k + t) * 33 < h) {
                t ^= n * 389;
                u -= (k - seed) ^ (k + u);
            } else {
                k += (u | u) ^ (u & 0x2C1);
            }
            // Parsed as (rotateLeft(u, 31) + t) ^ k.
            int key2 = Integer.rotateLeft(u, 31) + t ^ k;
            String nk = tag + key + Integer.toHexString(key2);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fills a new array of min(arr.length, 32) values generated from the running state, one per
     * input slot, and sorts it. The input array is not modified, and null gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int k = seed;
        int t = 0xAB801F9 ^ Integer.reverse(k);
        int u = 0xAB801F9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // copy holds the generated values, not the input's values.
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = k + ((k << (seed & 31)) ^ (k * t));
            int w = s ^ (Integer.rotateLeft(t, s & 31)
                    ^ (s >>> (u & 31)));
            u ^= (seed + t) * 659;
            for (int j = 0; j < 3; j++) {
                u += t + w;
                w += (u + w) * 109;
            }
            k = w - ((t ^ u) + seed * t);
            int mixed = Integer.rotateLeft(u, 13) - t ^ k;
            copy[i] = mixed;
        }
        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the first one found stays
                // selected. At most 32 slots keep this quadratic scan to 496 comparisons.
                boolean pick = descending ? (copy[j] > copy[idx]) : (copy[j] < copy[idx]);
                if (pick) idx = j;
            }
            // The swap also runs when idx == i, which leaves the array unchanged.
            int tmp = copy[i];
            copy[i] = copy[idx];
            copy[idx] = tmp;
        }
        return copy;
    }

    /**
     * Splits the first 64 characters, read front to back, into non-empty pieces that join back to
     * that prefix; null or "" gives an empty array.
     */
    public String[] splitSegments(String s) {
        int k = seed;
        int t = 0xAB80187 ^ Integer.reverse(k);
        int u = 0xAB80187;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int rot = Integer.rotateRight(k, u & 31);
            int mix1 = u + (rot - k * seed);
            int q = k - t * k;
            k = q ^ (Integer.bitCount(seed) ^ q);
            u = (mix1 << (t & 31)) - (mix1 ^ Integer.reverse(seed));
            for (int j = 0; j < 2; j++) {
                u += (seed + k) * 959;
            }
            mix1 = Integer.rotateLeft(u, 2) + t ^ k;
            cur.append((char) ch);
            // A piece ends whenever the low bit of mix1 is clear.
            if ((mix1 & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Produces n = seedIn clamped to 0..64 longs: seedIn = 100 gives 64 values and seedIn = -3
     * gives an empty list. seedIn also seeds k, so the count and the values come from the same
     * argument.
     */
    public List<Long> generateLongs(int seedIn) {
        int k = seed ^ seedIn;
        int t = 0xAB80300 ^ Integer.reverse(k);
        int u = 0xAB80300;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            int p = k - (k + k + Integer.rotateLeft(u, t & 31));
            int q = t + (Integer.rotateRight(p, 0) - p);
            k = p + (u << (p & 31));
            t = q + ((q + k) * 769 - (Integer.reverse(u) ^ k));
            u += ((u | seed) ^ (u & 0x17B)) + (seed + t) * 705;
            int high = Integer.rotateLeft(u, 19) - t ^ k;
            // Zero-extends u so that it occupies only the low 32 bits.
            long lo = u & 0xFFFFFFFFL;
            long hi = ((long) high) << 32;
            // lo has zero upper bits and hi has zero lower bits, so the XOR acts as an OR: the
            // upper half is high and the lower half is u.
            out.add(lo ^ hi);
        }
        return out;
    }

    /**
     * Folds at most the first 16 rows and the first 16 cells of each row into a 64-bit hash. Rows
     * may differ in length, and null rows are skipped without touching the state.
     */
    public long hashMatrix(int[][] mat) {
        int k = seed;
        int t = 0xAB803E0 ^ Integer.bitCount(k);
        int u = 0xAB803E0;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = mat[r][c];
                // With m starting at 2, the do-while body runs exactly twice, for m = 2 and m = 1.
                int m = 2;
                do {
                    if (((t & 0x32C) ^ (t | seed)) < k) {
                        t += Integer.highestOneBit(k) ^ t;
                    } else {
                        t ^= ((t | m) ^ (t & 0xB8)) + ((seed | u) ^ (u & 0x216));
                    }
                } while (--m > 0);
                int w = Integer.reverseBytes(k) ^ u;
                int z = (w | k) ^ (w & 0x140);
                // Keeps only the low two bits, so the switch sees 0..3 and default handles 3.
                z &= 3;
                switch (z) {
                    case 0:
                        w -= ((k | u) ^ (k & 0x23B)) - (w + u) * 215;
                        break;
                    case 1:
                        k += (k + k) ^ (k << (w & 31));
                        break;
                    case 2:
                        k += Integer.rotateLeft(k, w & 31);
                        break;
                    default:
                        w ^= (w + k) * 71;
                        break;
                }
                int q = u + (((k | u) ^ (k & 0xF0)) + Integer.rotateRight(u, k & 31));
                t = w ^ (x + w);
                u = q ^ ((seed + k) * 689 + Integer.rotateRight(q, q & 31));
            }
        }
        // The cast sign-extends, but the shift on the next line pushes those extra bits out, so
        // the upper half is exactly this int and the lower half is u.
        long high = (long) (Integer.rotateLeft(u, 20) - t ^ k);
        long hi = (high << 32);
        long lo = u & 0xFFFFFFFFL;
        return lo ^ hi;
    }

    /**
     * Splits the first 64 characters, read front to back, into non-empty pieces; a piece ends when
     * bit 2 of the mixed value is clear.
     */
    public String[] splitTokens(String s) {
        int k = seed;
        int t = 0xAB8029E ^ Integer.reverseBytes(k);
        int u = 0xAB8029E;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            // With q = 1 the do-while runs once, and q - 1 is 0 in that pass, so the u * (q - 1)
            // term adds nothing.
            int q = 1;
            do {
                t = t + (seed + t) * 529
                        - (u * u - u * (q - 1));
            } while (--q > 0);
            int p = u + ((t + t) * 597 + (u + k));
            int w = t - (t + k - Integer.rotateRight(k, t & 31));
            int r = p - (p ^ k) - (w + ch);
            u = r ^ (seed ^ r);
            t = w + (w - ch + k * w);
            cur.append((char) ch);
            int mix = Integer.rotateLeft(u, 29) + t ^ k;
            if ((mix & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Distributes the first 64 characters, read backward, over 11 buckets. Each character adds a
     * weight of 1 to 4 to one bucket, so the bucket total lies between n and 4n. Null or "" gives
     * eleven zeros.
     */
    public int[] histogram(String s) {
        int k = seed;
        int t = 0xAB80476 ^ Integer.bitCount(k);
        int u = 0xAB80476;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);
            int tmp = u ^ (u - k);
            int w = k + ((k << (t & 31)) - ((seed | tmp) ^ (tmp & 0x1F8)));
            k = Integer.rotateRight(tmp, w & 31) ^ (c ^ w);
            for (int q = 3; q >= 0; q--) {
                if ((t + k) * 401 > q) {
                    tmp += Integer.bitCount(tmp) ^ k ^ (t ^ k);
                } else {
                    t -= q;
                }
            }
            u = tmp + (((t | tmp) ^ (t & 0x3C6)) - (k >> (seed & 31)));
            // Masking off the sign bit keeps m non-negative, so m % 11 is a valid index from 0 to
            // 10.
            int m = (Integer.rotateLeft(u, 2) + t ^ k) & 0x7fffffff;
            // The weight (t & 3) + 1 is always between 1 and 4.
            buckets[m % 11] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies entries in iteration order into a new LinkedHashMap under keys pfx + key + hex
     * suffix. The suffix is computed from k, t and u, which advance once per entry, so it varies
     * with seed and with the entry's position.
     */
    public Map<String, String> transformKeys(Map<String, String> in, String pfx) {
        int k = seed;
        int t = 0xAB80256 ^ Integer.reverseBytes(k);
        int u = 0xAB80256;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int q = u + (u + seed) * 661;
            u = q + (q * k - (t + q) * 937);
            int z = u ^ seed;
            if (z < k) {
                t ^= u + seed + seed * t;
                u += t + k - u * u;
            } else {
                k += k - t - (k + t);
            }
            t += Integer.rotateRight(t, u & 31);
            k -= (seed | k) ^ (k & 0x2F6);
            // Parsed as (rotateLeft(u, 10) - t) ^ k.
            int base = Integer.rotateLeft(u, 10) - t ^ k;
            String nk = pfx + key + Integer.toHexString(base);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read front to back, into non-empty pieces and returns the
     * ArrayList itself. A piece ends when the low two bits of o are both clear.
     */
    public List<String> tokenize(String s) {
        int k = seed;
        int t = 0xAB804D2 ^ Integer.reverse(k);
        int u = 0xAB804D2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            k = (k ^ ((t >> (k & 31)) - ((u | u) ^ (u & 0x188))))
                    - (u << (u & 31)) + (u ^ c ^ (t ^ c));
            int z = k * u;
            // z is the wrapped product k * u, so a large product can turn negative and take the
            // first branch.
            if (z < 21) {
                t += (Integer.reverse(t) ^ k) - (seed + t) * 897;
                u -= k + u;
            } else {
                u += (k + c) * 521 + (t + u);
            }
            cur.append((char) c);
            int o = Integer.rotateLeft(u, 15) + t ^ k;
            if ((o & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Splits the first 64 characters, read front to back, into non-empty pieces, cutting where the
     * low two bits of mix are clear; null gives an empty list.
     */
    public List<String> chunkText(String s) {
        int k = seed;
        int t = 0xAB801B0 ^ Integer.reverse(k);
        int u = 0xAB801B0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            for (int q = 2; q > 0; q--) {
                if (((u | k) ^ (u & 0x165)) != t) {
                    t -= t ^ t;
                } else {
                    u ^= k ^ t;
                }
            }
            // The low five bits of the character code set the rotation distance: 'a' (97) gives 1.
            int sh = ch & 31;
            int v = (u ^ k) - Integer.rotateRight(k, sh);
            u = Integer.rotateRight(t, sh);
            k = v + ((t * t) ^ (t + v));
            cur.append((char) ch);
            int mix = Integer.rotateLeft(u, 6) ^ k ^ t;
            if ((mix & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int through state that carries across elements,
     * so equal inputs at different positions can give different outputs.
     */
    public int[] mixArray(int[] arr) {
        int k = seed;
        int t = 0xAB802D0 ^ Integer.bitCount(k);
        int m = 0xAB802D0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // lowestOneBit returns 0 for a zero argument, in which case s1 is just m.
            int s1 = Integer.lowestOneBit(k ^ (m + v)) ^ m;
            for (int j = 3; j > 0; j--) {
                t ^= (Integer.rotateLeft(s1, (seed & 31)) >= 21)
                        ? (t - v)
                        : (Integer.highestOneBit(j) ^ m) + Integer.rotateLeft(m, (j & 31));
            }
            t ^= (m - s1) + (s1 ^ t);
            m += ((m + m) * 143) ^ (t * v);
            int sh = m << (m & 31);
            // The special update runs only when seed ^ sh equals the element exactly.
            boolean cond = (seed ^ sh) == v;
            if (cond) {
                k = (sh ^ (t + m) * 371) - (Integer.highestOneBit(t) ^ t ^ (seed ^ m));
            } else {
                k = sh + m * t;
            }
            // Parsed as (rotateLeft(m, 15) - t) ^ k.
            out[i] = Integer.rotateLeft(m, 15) - t ^ k;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, with k, t and u carried from one element
     * to the next.
     */
    public int[] transformInts(int[] arr) {
        int k = seed;
        int t = 0xAB80265 ^ Integer.reverse(k);
        int u = 0xAB80265;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = u - ((t | t) ^ (t & 0x26B));
            t += (t + p) * 697;
            int q = p + (t + t != k ? k - k : Integer.rotateRight(k, t & 31) ^ (p - k));
            k -= k * k;
            int w = q + ((q | t) ^ (q & 0x3E2) ^ (q - k));
            for (int j = 2; j >= 0; j--) {
                // w - w is zero, so the test reduces to 0 < j: passes j = 2 and j = 1 take the
                // first branch and j = 0 takes the second.
                if (w - w < j) {
                    k = (k << (w & 31)) + (w + v);
                } else {
                    k += w >>> (w & 31);
                }
            }
            u = w - k * k;
            // Parsed as (rotateLeft(u, 28) + t) ^ k.
            out[i] = Integer.rotateLeft(u, 28) + t ^ k;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a four-way branch and four subtraction rounds, with no loop
     * over data.
     */
    public int foldInt(int v) {
        int k = Integer.reverse(seed ^ v) ^ 0xAB80502;
        int rot = Integer.rotateRight(k, 2);
        int t = rot - (Integer.bitCount(seed) ^ rot);
        int u = (Integer.reverse(seed) ^ t) - (Integer.reverseBytes(k) ^ k);
        // Multiplication binds tighter than &, so the selector is ((seed + k) * 113) & 3, which
        // lies in 0..3.
        switch ((seed + k) * 113 & 3) {
            case 0:
                t += (u + k) * 973 + (t ^ u);
                break;
            case 1:
                k -= (t + k) ^ (u ^ k);
                break;
            case 2:
                k -= u + t;
                break;
            case 3:
                k += k - v;
                break;
            default:
                // not reached: the selector is masked to 0..3
                t += Integer.rotateLeft(t, u & 31) - (k >>> (k & 31));
                break;
        }
        int w = k - (t * u - t * v);
        Integer.rotateRight(w, u & 31);
        Integer.rotateRight(t, v & 31);
        for (int j = 0; j < 4; j++) {
            u -= ((u + u) * 533) ^ (Integer.lowestOneBit(t) ^ u);
        }
        // Subtraction is evaluated before the outer XOR with t.
        return t ^ (Integer.rotateLeft(u, 6) - ((w | t) ^ (w & 0x365)));
    }

    /**
     * Returns cumulative sums: out[i] is the running total of the 64-bit values derived for
     * elements 0 through i. The total wraps on overflow.
     */
    public long[] runningTotals(int[] arr) {
        int k = seed;
        int t = 0xAB80398 ^ Integer.reverseBytes(k);
        int u = 0xAB80398;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = k + (t - t + ((k | u) ^ (k & 0x2C6)));
            u = Integer.rotateLeft(t, v & 31) - Integer.rotateLeft(t, u & 31);
            k = p + (p - t) - (u - seed);
            switch (((u | k) ^ (u & 0xC6)) & 3) {
                case 0:
                    k ^= t * u + (t - seed);
                    break;
                case 1:
                    t -= Integer.rotateRight(u, seed & 31) ^ ((t | t) ^ (t & 0x310));
                    break;
                default:
                    u -= u + t;
                    break;
            }
            for (int j = 0; j < 3; j++) {
                if ((Integer.lowestOneBit(t) ^ k) == u) {
                    t -= Integer.rotateLeft(t, k & 31) + (k + u);
                } else {
                    k += k * t;
                }
            }
            t -= u - k;
            // Shifting the widened int left by 32 places it in the upper half, and XOR with the
            // zero-extended u fills the lower half.
            sum += ((long) (Integer.rotateLeft(u, 4) ^ k ^ t) << 32) ^ (u & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes two ints with seed. y enters only through the starting value of k.
     */
    public int mixPair(int x, int y) {
        int k = y ^ x ^ seed;
        int rb = Integer.reverseBytes(k);
        int u = 0xAB80429;
        int t = rb ^ 0xAB80429;
        int m = k - (rb ^ (Integer.bitCount(x) ^ 0xAB80429));
        // The loop bound is 1, so the body runs once.
        for (int j = 0; j < 1; j++) {
            t ^= (u + u) * 53;
            u ^= t ^ m;
        }
        int w = u + ((t ^ u) + (u >> (t & 31)));
        // The low two bits choose the update, and values 2 and 3 share the default.
        switch ((Integer.highestOneBit(t) ^ t) & 3) {
            case 0:
                m = (x ^ w) - (m ^ w);
                break;
            case 1:
                w ^= (x | t) ^ (t & 0x2D6) ^ (m - seed);
                break;
            default:
                m += ((m + t) * 669) ^ (seed + w);
                break;
        }
        // Algebraically r = rotateRight(t, seed & 31) - seed, since t cancels under wrapping
        // arithmetic.
        int r = t - (t + seed - Integer.rotateRight(t, seed & 31));
        return Integer.rotateLeft(w, 26) ^ m ^ r;
    }

    /**
     * Hashes the first 32 longs, read from the last of them back to index 0, into a 64-bit value.
     * Null or empty input returns a value built from the starting state alone.
     */
    public long hashLongs(long[] values) {
        int k = seed;
        int t = 0xAB804BA ^ Integer.reverse(k);
        int u = 0xAB804BA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // Folds the two halves together: l = 0x0000000100000002 gives f = 3.
            int f = (int) (l ^ (l >>> 32));
            k ^= (t - seed) - (t >>> (f & 31));
            int w = t ^ ((t - k) - (u + f));
            for (int j = 0; j < 4; j++) {
                k = k + f + (seed ^ w);
                w = ((w & 0x2E4) ^ (w | u)) + (Integer.highestOneBit(k) ^ w);
            }
            t = (w - ((w | w) ^ (w & 0x163) ^ Integer.rotateRight(u, seed & 31)))
                    ^ ((f | u) ^ (u & 0x220) ^ (k * f));
            // Arithmetic shift, so a negative k keeps its sign bits.
            u = k >> (u & 31);
        }
        // Upper half from the final mix and lower half from u, as in generateLongs.
        return ((long) (Integer.rotateLeft(u, 24) ^ k ^ t) << 32) ^ (u & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 characters front to back, with the salt folded in through k; null hashes
     * the same as "".
     */
    public int hashChars(String text, int salt) {
        int k = salt ^ seed;
        int t = 0xAB8038F ^ Integer.reverseBytes(k);
        int u = 0xAB8038F;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(i);
            int mix = k + t;
            Integer.rotateRight(t, t & 31);
            for (int j = 0; j < 3; j++) {
                u ^= mix * 415;
            }
            int w = t + ((mix * 31) ^ (k >> (k & 31)));
            // The selector is masked to 0..3, so the four explicit cases cover every value.
            switch ((w >> (seed & 31)) & 3) {
                case 0:
                    k -= ((ch | w) ^ (w & 0x28C)) + (seed + w);
                    break;
                case 1:
                    u ^= ch + u;
                    break;
                case 2:
                    u -= Integer.lowestOneBit(u) ^ w;
                    break;
                case 3:
                    u = Integer.reverse(k) ^ k;
                    u ^= seed * w;
                    break;
                default:
                    // not reached: the selector is masked to 0..3
                    w += (k | u) ^ (k & 0x179) ^ (seed + k);
                    break;
            }
            int p = k ^ (Integer.bitCount(k) ^ w);
            int q = w + ((u | p) ^ (u & 0xEA));
            k = (p | q) ^ (q & 0x286);
            t = q - (q + u);
        }
        // Shift, rotation and XOR results here are evaluated left to right.
        return Integer.rotateLeft(u, 9) ^ k ^ t;
    }

    /**
     * Produces count clamped to 0..64 longs. The position counter idx runs from n - 1 down to 0 as
     * values are produced, so the first list element is made with idx = n - 1.
     */
    public List<Long> generateLongsReversed(int count) {
        int k = seed ^ count;
        int t = 0xAB802E0 ^ Integer.bitCount(k);
        int u = 0xAB802E0;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int w = t + Integer.rotateRight(t, seed & 31);
            // Two passes, j = 1 then j = 0; k takes u ^ j each time, so the final k equals u.
            for (int j = 1; j >= 0; j--) {
                u += ((k & 0x34) ^ (k | k)) + Integer.rotateLeft(w, w & 31);
                k = u ^ j;
            }
            int sh = idx & 31;
            int q = u - Integer.rotateRight(k, sh);
            switch ((q - k) & 3) {
                case 0:
                    k -= idx + q;
                    break;
                case 1:
                    q -= (idx ^ q) + seed * w;
                    break;
                case 2:
                    q ^= (w << (seed & 31)) + Integer.rotateLeft(q, k & 31);
                    break;
                default:
                    q -= seed + k;
                    break;
            }
            u = q + Integer.rotateLeft(k, w & 31);
            t = w + ((k >> sh) - u * seed);
            k += t * seed - (Integer.bitCount(seed) ^ k);
            // Upper half from the mix and lower half from u, as in the other long producers.
            long hi = (long) (Integer.rotateLeft(u, 27) ^ k ^ t) << 32;
            out.add(hi ^ (u & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Like splitChunks: it reverses the first 64 characters into non-empty pieces, here cutting
     * where the low two bits of the mixed value are clear.
     */
    public String[] splitReversed(String s) {
        int k = seed;
        int t = 0xAB8022B ^ Integer.reverseBytes(k);
        int u = 0xAB8022B;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads from index n - 1 down to 0.
            int ch = s.charAt(n - 1 - i);
            int p = k - ((t - seed) ^ ((k | t) ^ (k & 0xAF)));
            int q = p ^ (p + ch);
            int w = q + ((Integer.lowestOneBit(seed) ^ q) - q * q);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(w) ^ w) >= 26) {
                    u += ((t | t) ^ (t & 0x28C)) + (seed + t) * 995;
                } else {
                    t = Integer.rotateLeft(u, t & 31);
                }
            }
            u += (u << (seed & 31)) ^ (t + u);
            k = w ^ (t * t - (Integer.bitCount(w) ^ w));
            cur.append((char) ch);
            if ((((Integer.rotateLeft(u, 29) - t) ^ k) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Scales each of the first 32 doubles by a positive factor whose numerator is 1 to 128 and
     * whose denominator is |t| + 1. Signs are kept, zero stays zero, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int k = seed;
        int t = 0xAB804CB ^ Integer.reverse(k);
        int u = 0xAB804CB;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int keeps only the low 32 bits of the IEEE bit pattern, which for 1.0
            // are all zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int[] terms = new int[4];
            int sh = k & 31;
            u = (u - ((k >> sh) - (u ^ u))) ^ (k >>> sh);
            int w = k ^ (Integer.rotateRight(t, bits & 31) ^ (t ^ u));
            k = w - (t ^ Integer.highestOneBit(w));
            t = Integer.highestOneBit(u) ^ u;
            terms[0] = t * t;
            terms[1] = (t + t) * 71;
            terms[2] = t ^ u;
            terms[3] = t - u;
            for (int j = 0; j < 4; j++) {
                k += terms[j] + t;
            }
            // Converting t to double before Math.abs keeps t = Integer.MIN_VALUE positive, so the
            // denominator is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(u, 8) ^ k ^ t) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Distributes the first 64 characters, read backward, over 16 buckets with a weight of 1 to 4
     * per character; null or "" gives sixteen zeros.
     */
    public int[] bucketCounts(String s) {
        int k = seed;
        int t = 0xAB80406 ^ Integer.reverseBytes(k);
        int u = 0xAB80406;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            int p = u + (t >> (seed & 31));
            t -= Integer.rotateLeft(t, p & 31);
            switch (Integer.rotateLeft(k, ch & 31) & 3) {
                case 0:
                    t += (p | k) ^ (p & 0xA6);
                    break;
                case 1:
                    p = (Integer.highestOneBit(t) ^ k) + (k >> (t & 31));
                    break;
                case 2:
                    k += (p + k) ^ ((p | p) ^ (p & 0x329));
                    break;
                case 3:
                    p *= k;
                    break;
                default:
                    // not reached: the selector is masked to 0..3
                    t += k + p;
                    break;
            }
            u = p ^ ((t - ch) ^ ((k + k) * 593));
            if ((u + u) * 375 != 20) {
                t += t - t - k * k;
            }
            k = Integer.rotateRight(t, u & 31) ^ (Integer.highestOneBit(t) ^ u);
            // Clearing the sign bit before % 16 keeps the index within 0..15.
            buckets[((Integer.rotateLeft(u, 25) + t ^ k) & 0x7FFFFFFF) % 16] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 elements whose running mix equals target, or -1.
     */
    public int locateMatch(int[] arr, int target) {
        int k = seed ^ target;
        int t = 0xAB80358 ^ Integer.reverseBytes(k);
        int u = 0xAB80358;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = u - (k + k + ((k | v) ^ (k & 0x1DD)));
            int q;
            if (p * k > v) {
                q = p ^ (k - p);
                k += t + k;
            } else {
                q = p ^ ((k + p) * 793 + (t + k) * 765);
            }
            int r = (q | k) ^ (k & 0x394);
            k ^= (seed + k) * 857;
            u = Integer.bitCount(r) ^ t ^ (v ^ k) ^ (t >> (t & 31));
            // Parsed as (rotateLeft(u, 19) + t) ^ k.
            if ((Integer.rotateLeft(u, 19) + t ^ k) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Fills a new array of min(arr.length, 32) values mixed from the elements and the running
     * state, then sorts it the same way as sortInts; arr is not modified.
     */
    public int[] sortIntsOrdered(int[] arr, boolean descending) {
        int k = seed;
        int t = 0xAB804D4 ^ Integer.bitCount(k);
        int u = 0xAB804D4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Three rounds of t = (t + k) * 693 with wrapping.
            for (int j = 3; j > 0; j--) {
                t = (t + k) * 693;
            }
            int p = u - Integer.rotateRight(t, v & 31);
            int q = k - (Integer.rotateRight(k, p & 31) ^ (t * t));
            int r = p + (((q + v) * 565) ^ (Integer.lowestOneBit(t) ^ t));
            u = r - ((q >>> (r & 31)) - (r + r) * 175);
            k = q ^ (Integer.rotateRight(u, u & 31) ^ (u + q) * 585);
            for (int j = 2; j > 0; j--) {
                int step = (seed | t) ^ (t & 0x6D)
                        ^ (u ^ v);
                u = (u ^ step) + (t + k);
            }
            // Parsed as (rotateLeft(u, 28) + t) ^ k.
            copy[i] = Integer.rotateLeft(u, 28) + t ^ k;
        }
        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean pick = descending ? (copy[j] > copy[idx]) : (copy[j] < copy[idx]);
                if (pick) idx = j;
            }
            int tmp = copy[i];
            copy[i] = copy[idx];
            copy[idx] = tmp;
        }
        return copy;
    }

    /**
     * Returns min(in.length, 32) bytes, each the low 8 bits of a mix. t carries forward between
     * bytes, so each output byte depends on the bytes before it.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int t = salt ^ seed;
        Integer.bitCount(t);
        int c = 0xAB8021D;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Sign-extended, so 0x80 enters as -128.
            int b = in[i];
            int y = t - seed - (c - b);
            int u = t - ((b + c) ^ (c + y));
            int w = y - (y + u) * 205;
            for (int j = 0; j < 4; j++) {
                w += Integer.reverse(u) ^ w;
                u = (u + c) * 171;
            }
            t = u ^ (w >>> (u & 31));
            int mix = Integer.rotateLeft(c, 1) + w ^ t;
            // Keeps the low 8 bits of (rotateLeft(c, 1) + w) ^ t.
            out[i] = (byte) mix;
        }
        return out;
    }
}
