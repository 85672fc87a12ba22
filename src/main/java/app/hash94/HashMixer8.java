/*
 * Mixes integers, longs, doubles, bytes, strings, arrays, a matrix and string maps with seeded bit
 * arithmetic. Each method starts its local state from the public seed field and fixed constants.
 * It then runs rounds of rotations, shifts, XORs and wrapping multiplications and folds the state
 * into its result. The methods only read seed, so setting it between calls changes later results.
 * Inside loops the state carries from one element to the next, so an element's output can depend
 * on the elements before it. Arrays are capped at 32 elements, strings at 64 characters, the
 * matrix at 16 by 16 and generated lists at 64 values, and null arrays, strings and maps act as
 * empty.
 */
package app.hash94;

import hashing12.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines over arrays, strings and maps.
 */
public final class HashMixer8 {
    /**
     * Every method reads this, both to start its local state and inside later rounds; no method
     * here assigns it, so results change only when callers set it.
     */
    public int seed = 374294;
    /**
     * Final, so it is fixed once the constructor has run.
     */
    public final long baseKey;

    /**
     * Sets baseKey; seed already holds its field-initializer value when this body runs.
     */
    public HashMixer8() {
        baseKey = 80623533L;
    }

    /**
     * Builds a new insertion-ordered map whose keys are the mask, the original key and a hex
     * suffix from the running state. Values are converted with String.valueOf, so a null key or
     * value becomes the text "null". The state in s, q and r carries across entries, so an entry's
     * suffix depends on the entries iterated before it. If two rewritten keys collide, the later
     * entry's value replaces the earlier one.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String mask) {
        int s = seed;
        int p = Integer.reverseBytes(s);
        int q = 80623960;
        int r = p ^ 0x4ce3958;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null input returns the empty map at once; a null mask is then treated as the empty
        // string, so no prefix is added.
        if (input == null) return out;
        if (mask == null) mask = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hash feeds only the lowest-one-bit step below; for key "a" (hash 97,
            // binary 1100001) that bit is 1.
            int h = k.hashCode();
            int z = s - (q - r);
            for (int i = 0; i < 2; i++) {
                q = (q ^ q) + (Integer.lowestOneBit(h) ^ z);
                z -= z ^ i;
            }
            // Java groups this as (z - (...)) ^ rotateLeft(r, r & 31), and the inner part as (r |
            // z) ^ (r & 0x203), because & binds tighter than ^ and + or - bind tighter than both.
            s = z - ((r + q) * 587 - ((r | z) ^ r & 0x203)) ^ Integer.rotateLeft(r, r & 31);
            r = Integer.rotateRight(q, s & 31);
            {
                int t = Integer.rotateLeft(q, 30) - r ^ s;
                // Integer.toHexString prints t as unsigned lowercase hex without leading zeros, so
                // the suffix is 1 to 8 characters: t = -1 gives "ffffffff" and t = 255 gives "ff".
                out.put(mask + k + Integer.toHexString(t), String.valueOf(e.getValue()));
            }
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a positive factor taken from the mixed state, so
     * signs, zeros and NaN carry through unchanged.
     */
    public double[] mixDoubles(double[] in) {
        int s = seed;
        int p = Integer.bitCount(s);
        int q = 80624470;
        int r = p ^ 0x4ce3b56;
        // A null array gives length 0 and an empty result; longer arrays are cut, so out.length is
        // min(length, 32).
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits; for 1.0
            // (0x3FF0000000000000) and 2.0 those bits are 0, so h = 0.
            int h = (int) Double.doubleToLongBits(in[i]);
            // The subtraction may wrap, so this test is not the same as s >= 2h in exact
            // arithmetic.
            if (s - h >= h) {
                int z = s >> (r & 31) ^ (q + s) * 37;
                r = z + ((seed + z) * 121 - (q ^ h));
            } else {
                q = r >> (r & 31);
            }
            int u = r + Integer.rotateRight(q, seed & 31);
            // Three rounds; (u ^ seed) == u holds only when seed is 0, so with any nonzero seed
            // each round updates s rather than u.
            for (int y = 0; y < 3; y++) {
                if ((u ^ seed) == u) {
                    u += q - h;
                } else {
                    s ^= seed + q;
                }
            }
            s += s << (s & 31) ^ (Integer.highestOneBit(s) ^ u);
            q -= Integer.lowestOneBit(u) ^ s;
            r = q - u + (q + s);
            {
                // Masking with 0x7F keeps magR in 0..127, so the numerator factor runs from 1 to
                // 128.
                int magR = (Integer.rotateLeft(q, 26) ^ s ^ r) & 0x7F;
                // Casting r to double before Math.abs avoids the int result of
                // Math.abs(Integer.MIN_VALUE) staying negative. The +1.0 keeps the divisor at
                // least 1, so this never divides by zero: with magR = 3 and r = -9, out = in * 4 /
                // 10.
                out[i] = in[i] * (magR + 1.0)
                        / (Math.abs((double) r) + 1.0);
            }
        }
        return out;
    }

    /**
     * Returns one character for each of the first 64 input characters, each from ' ' (32) to '_'
     * (95); a null input yields the empty string.
     */
    public String digestString(String in) {
        int s = seed;
        int p = Integer.bitCount(s);
        int q = 80624121;
        int r = p ^ 0x4ce39f9;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            in.charAt(i);
            // The arithmetic shift uses s's low 5 bits; when they are 0, q >> 0 is q and q becomes
            // 0.
            q -= q >> (s & 31);
            // highestOneBit(q) ^ q clears q's top set bit; for q = 12 (1100), u is 4.
            int u = Integer.highestOneBit(q) ^ q;
            s = u + ((u | q) ^ u & 0x7A);
            // The left side is always 0, so the first branch runs exactly when q is zero or
            // negative.
            if ((r ^ r) >= q) {
                int v = q - (r + q) * 587;
                q = v ^ Integer.highestOneBit(v);
            } else {
                s -= s - r + (q ^ q);
            }
            {
                // Six masked bits plus 32 map 0..63 onto ASCII 32..95: 0 gives a space and 63
                // gives an underscore.
                int keyChar = ((Integer.rotateLeft(q, 16) ^ s ^ r) & 0x3F) + 32;
                sb.append((char) keyChar);
            }
        }
        return sb.toString();
    }

    /**
     * Combines a, b and seed into one int; a also offsets q and picks the case, while b enters
     * only through t.
     */
    public int mixInts(int a, int b) {
        int t = b ^ a ^ seed;
        Integer.reverse(t);
        int q = 80624125 - a;
        int s = q ^ ((0x4ce39fd | q) ^ 0x19c);
        // The constant is rotated right by a's low 5 bits and masked to 0..3 to pick the case; 2
        // and 3 both fall to default.
        int m = Integer.rotateRight(80624125, a & 31) & 3;
        // branch on key fragment
        switch (m) {
            case 0:
                s += t * a;
                break;
            case 1:
                t -= 413342166 - (t + 80624125) * 109;
                break;
            default:
                // Grouped as ((t | s) ^ (t & 0xCD)) - ((t & 0x172) ^ (t | a)), since & binds
                // tighter than ^.
                t = ((t | s) ^ t & 0xCD) - (t & 0x172 ^ (t | a));
                break;
        }
        int u;
        // rotateLeft(s, s & 31) equals s when s's low 5 bits are 0 or when its bits repeat, as for
        // 0 and -1; otherwise s is reset from seed.
        if (Integer.rotateLeft(s, s & 31) != s) {
            s = 80624125 - seed;
            u = 0x4ce39fd ^ Integer.rotateLeft(t, s & 31);
        } else {
            u = 80624125 + t + (t >>> (seed & 31));
        }
        int v = (t + t) * 533 - (Integer.highestOneBit(a) ^ t);
        int w = s - (Integer.lowestOneBit(seed) ^ v);
        // << binds tighter than ^, so this rotates (s << (u & 31)) ^ u left by 30 before XORing in
        // v and w.
        return Integer.rotateLeft(s << (u & 31) ^ u, 30) ^ v ^ w;
    }

    /**
     * Returns one int per element for at most the first 32; s and r carry from element to element,
     * and a null array gives an empty result.
     */
    public int[] mixIntArray(int[] in) {
        int s = seed;
        int r = Integer.bitCount(s) ^ 0x4ce39a2;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = in[i];
            for (int j = 0; j < 4; j++)
                s ^= r - 80624034;
            int u = s ^ (Integer.reverse(80624034) ^ s) + (seed + 80624034);
            s = u ^ ((u | r) ^ u & 0x10b);
            r += r ^ r;
            {
                // The constant, rotated left by 8, is folded with s and r to form the element's
                // output.
                int res = Integer.rotateLeft(80624034, 8) ^ s ^ r;
                out[i] = res;
            }
        }
        return out;
    }

    /**
     * Counts tagged keys: each trimmed string gets a one- or two-character hex tag from the
     * running state. The map records how often each tagged key appears, in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int s = seed;
        int p = Integer.reverseBytes(s);
        int q = 80624344;
        int r = p ^ 0x4ce3ad8;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = in[i];
            // A null element contributes hash 0 here and the empty string as its key text below,
            // instead of being dereferenced.
            int m = v == null ? 0 : v.hashCode();
            {
                // Three words built from the current state are folded into q; + binds tighter than
                // ^, so each step adds (w[j] + r) ^ rotateLeft(r, s & 31).
                int[] w = new int[] {
                    Integer.reverse(s) ^ r,
                    (seed | q) ^ q & 0x2A4,
                    (q | r) ^ q & 0x1A5
                };
                for (int j = 0; j < 3; j++)
                    q += w[j] + r ^ Integer.rotateLeft(r, s & 31);
            }
            s ^= q - s - (s + r) * 75;
            int u = Integer.bitCount(s) ^ r;
            int x = r - (u ^ s << (seed & 31));
            // The element's hash m enters the state only here, so equal strings at different
            // positions can still get different tags.
            r = x - (m * s ^ s * x);
            q += s + s ^ (seed + s) * 255;
            {
                int t = Integer.rotateLeft(q, 12) ^ s ^ r;
                // t & 31 is in 0..31, so the tag runs from "0" to "1f": for " ab " with t & 31 =
                // 26 the key is "ab1a".
                String key = (v == null ? "" : v.trim()) + Integer.toHexString(t & 31);
                Integer c = map.get(key);
                // A key not yet present reads as null and starts at 1; an existing count is
                // incremented.
                map.put(key, c == null ? 1 : c + 1);
            }
        }
        return map;
    }

    /**
     * Spreads the first 32 values over buckets 0 to 9 chosen from the running state, storing each
     * value XORed with the current r. Buckets appear in the order they are first used, and each
     * list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int s = seed;
        int r = Integer.bitCount(s) ^ 0x4ce398f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int u = s + Integer.rotateRight(r, 15);
            int v = (u ^ (r ^ seed ^ r + u)) + ((seed | 0x4ce398f) ^ 0x84);
            for (int j = 0; j < 2; j++) {
                v = seed + 80624015 - (r + 80624015);
                // Parsed as (80624015 * v) ^ (80624015 - j), so the pass index j changes the
                // second operand.
                r = 80624015 * v ^ 80624015 - j;
            }
            int w = v + (seed ^ r);
            // w - (w + w) is -w under wrapping arithmetic, so s becomes the negation of w;
            // Integer.MIN_VALUE stays itself.
            s = w - (w + w);
            {
                int t = Integer.rotateLeft(80624015, 26) ^ s ^ r;
                // Clearing the sign bit keeps the result in 0..9, since Java's % of a negative int
                // is negative: t = -7 becomes 2147483641, which is bucket 1.
                int bucket = (t & Integer.MAX_VALUE) % 10;
                List<Integer> list = groups.get(bucket);
                // Lists are created on first use, so only buckets that receive a value appear as
                // keys.
                if (list == null) {
                    list = new ArrayList<Integer>();
                    groups.put(bucket, list);
                }
                // Stores val ^ r, so equal inputs can enter the lists as different numbers when r
                // differs.
                list.add(val ^ r);
            }
        }
        return groups;
    }

    /**
     * Returns one character from ' ' to '_' for each of the first 64 characters, processed from
     * last to first; each character feeds q, r and s, which shape the characters after it.
     */
    public String digestChars(String in) {
        int s = seed;
        int p = Integer.bitCount(s);
        int q = 80624033;
        int r = p ^ 0x4ce39a1;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix backwards: "abc" is read as c, b, a, and a
            // longer string is read starting from index 63, not from its real end.
            char c = in.charAt(n - 1 - i);
            int u = r - ((q + r) * 505 + (Integer.highestOneBit(q) ^ r));
            q = s + u + (q ^ Integer.lowestOneBit(u));
            int v = u ^ (u ^ c);
            // The subtraction may wrap, so this is not the same test as q > s + seed.
            if (q - seed > s)
                v ^= (s + ((q | c) ^ q & 0x80)) * q ^ q * q;
            else
                q += s & 0x342 ^ (seed | s) ^ q - s;
            r = v - (v * q + (c ^ q));
            s = (Integer.bitCount(r) ^ q) - (r + r) * 313;
            {
                // Parsed as ((rotateLeft(q, 23) + r) ^ s) & 0x3F, then shifted into 32..95.
                int keyChar = ((Integer.rotateLeft(q, 23) + r ^ s) & 0x3F) + 32;
                sb.append((char) keyChar);
            }
        }
        return sb.toString();
    }

    /**
     * Produces one byte for each of the first 32 input bytes; a and seed set t, and q, r and t
     * carry between bytes, so earlier bytes feed later outputs.
     */
    public byte[] mixBytes(byte[] in, int a) {
        int t = a ^ seed;
        int rev = Integer.reverse(t);
        int q = 80623865;
        int r = rev ^ 0x4ce38f9;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte y = in[i];
            {
                // z-- > 0 tests 1 and then decrements, so the body runs exactly once with z = 0,
                // where lowestOneBit(z) is 0.
                int z = 1;
                while (z-- > 0) {
                    if ((Integer.lowestOneBit(z) ^ q) <= t)
                        q = (r | t) ^ r & 0xC3;
                    else
                        r = r - z + (Integer.reverse(seed) ^ t);
                }
            }
            int u = r - (r - t);
            {
                // Subtraction binds tighter than &, so phase is (u - y) & 3; y is the signed byte,
                // so 0xFF enters as -1. Phases 2 and 3 both take default.
                int phase = u - y & 3;
                switch (phase) {
                    case 0:
                        u = u ^ u ^ (Integer.reverseBytes(y) ^ u);
                        break;
                    case 1:
                        q -= u << (seed & 31);
                        break;
                    default:
                        u += (t << (u & 31)) + (Integer.lowestOneBit(t) ^ q);
                        break;
                }
            }
            q ^= t - q + (u - y);
            r = t * t;
            t += Integer.rotateLeft(r, q & 31);
            {
                int v = Integer.rotateLeft(q, 8) ^ t ^ r;
                // The cast keeps only the low 8 bits of v.
                out[i] = (byte) v;
            }
        }
        return out;
    }

    /**
     * Rewrites keys with the same layout as hashMapKeys but different mixing: the key's hash
     * decides which branch updates q and r, and state carries across entries in iteration order.
     */
    public Map<String, String> hashMapPairs(Map<String, String> input, String mask) {
        int s = seed;
        int q = 0x4ce3a20 ^ Integer.bitCount(s);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (mask == null) mask = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int i = 0; i < 3; i++)
                q += (seed | s) ^ s & 0x263;
            int z = q - q;
            int r = z + ((s + z) * 321 ^ (Integer.bitCount(q) ^ z));
            // highestOneBit(s) ^ s is s without its top set bit, so s becomes highestOneBit(s): 11
            // (1011) becomes 8. After the first entry, s no longer changes here.
            s -= Integer.highestOneBit(s) ^ s;
            // Compares against the key's hash, so different keys can take different branches; r -
            // seed may wrap.
            if (r - seed <= h) {
                q += (q + seed) * 315;
                r += (q | seed) ^ q & 0x30D;
            } else {
                q -= q ^ r;
            }
            {
                // + binds before ^, giving (rotateLeft(r, 19) + q) ^ s, which is then printed as
                // unsigned hex.
                int t = Integer.rotateLeft(r, 19) + q ^ s;
                out.put(mask + k + Integer.toHexString(t), String.valueOf(e.getValue()));
            }
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a long. z accumulates across elements, so out[i] is the
     * running value after subtracting this element's packed value and depends on every earlier
     * input.
     */
    public long[] mixLongs(int[] in) {
        int s = seed;
        int t = Integer.reverse(s);
        int q = 80623920;
        int r = t ^ 0x4ce3930;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long z = 0L;
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int u = s + (s >>> (r & 31));
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds folds val into r through q * val; all the products
                // wrap.
                r -= q * val - r * r;
                u += (r | r) ^ r & 0xB5;
            }
            // The do-while runs with j = 4, 3, 2 and 1, four rounds in all, and j also scales q in
            // the second branch.
            int j = 4;
            do {
                if ((u + r) * 579 <= j)
                    q -= q << (u & 31);
                else
                    r -= ((r | r) ^ r & 0x38) - q * j;
            } while (--j > 0);
            int w = (r + u) * 95;
            q = w ^ (w + val) * 135 - (Integer.reverseBytes(r) ^ r);
            s = (u + (q - u - q * q) + r) * 209 - Integer.rotateLeft(q, val & 31);
            // Parsed as z -= ((long) X << 32) ^ (q & 0xffffffffL): X fills the high word, and the
            // mask keeps q's low word unsigned, so a negative q cannot spill into the high word.
            z -= (long) (Integer.rotateLeft(q, 20) + r ^ s) << 32 ^ q & 0xffffffffL;
            out[i] = z;
        }
        return out;
    }

    /**
     * Mixes one int with seed; a reaches the result through t and through m, which also picks the
     * case.
     */
    public int mixSingle(int a) {
        int t = Integer.reverse(seed ^ a) ^ 0x4ce3adb;
        int r = (seed | t) ^ t & 0xD1;
        int u = t - (Integer.bitCount(80624347) ^ 0x4ce3adb ^ Integer.rotateRight(r, seed & 31));
        int q = u - (u - r);
        int m = a * 80624347 ^ 0x4ce3adb;
        // Masked to 0..3, so one of the four numbered cases always runs.
        int k = (Integer.lowestOneBit(m) ^ r) & 3;
        switch (k) {
            case 0:
                r = m - r ^ r - q;
                break;
            case 1:
                q += (q + q) * 831 ^ (Integer.lowestOneBit(seed) ^ q);
                break;
            case 2:
                q ^= (m << (q & 31)) - (m << (m & 31));
                break;
            case 3:
                q ^= Integer.reverse(m);
                q += r << (r & 31);
                break;
            default:
                m += seed + m ^ Integer.rotateRight(r, r & 31);
        }
        // The result combines m rotated left by 21 with r and q.
        return Integer.rotateLeft(m, 21) ^ r ^ q;
    }

    /**
     * Folds the first 32 longs into one long; for null or empty input, the result comes from the
     * starting q, r and s alone.
     */
    public long foldLongs(long[] in) {
        int s = seed;
        int p = Integer.bitCount(s);
        int q = 80623963;
        int r = p ^ 0x4ce395b;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            // XORs the two 32-bit halves and truncates the result to int: 0x0000000100000002 gives
            // hi = 3.
            int hi = (int) (v ^ (v >>> 32));
            int u = (Integer.reverseBytes(hi) ^ s) + (Integer.highestOneBit(q) ^ r);
            for (int j = 0; j < 2; j++)
                s ^= seed ^ u;
            s += s - r - (r - seed);
            q = r * s + ((s | s) ^ s & 0x1E7) ^ u + (hi + u) * 685;
        }
        // Packs (rotateLeft(q, 1) + r) ^ s into the high word and q's unsigned low 32 bits into
        // the low word.
        return (long) (Integer.rotateLeft(q, 1) + r ^ s) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Builds a new IntHasher on each call and passes a through its mixInt. It then mixes that
     * result with seed through one of four cases and a final fold.
     */
    public int hashInt(int a) {
        IntHasher hasher = new IntHasher();
        int h = hasher.mixInt(a);
        int t = seed ^ h;
        int rev = Integer.reverseBytes(t);
        int q = 80624087;
        int r = rev ^ 0x4ce39d7;
        // highestOneBit(h) ^ t, masked to 0..3, picks the case.
        int m = (Integer.highestOneBit(h) ^ t) & 3;
        switch (m) {
            case 0:
                t += rev + Integer.rotateRight(r, t & 31);
                break;
            case 1:
                q = (Integer.bitCount(80624087) ^ 0x4ce39d7) - (r + h) * 315;
                break;
            case 2:
                q = 80624087 - ((Integer.reverseBytes(r) ^ 0x4ce39d7) - Integer.rotateLeft(t, r & 31));
                break;
            case 3:
                r = t & 0x28C ^ (t | r);
                break;
            default:
                q = 80624087 + (r - r);
        }
        int u = (q ^ t) - (r + h) * 765 ^ r;
        int v = t + ((Integer.reverse(h) ^ t) - (Integer.highestOneBit(u) ^ u))
                - ((q >> (u & 31)) + (h + u) * 937);
        int w = Integer.highestOneBit(v) ^ v;
        // Parsed as (rotateLeft(...) - u) ^ (v - (w - (q >>> (seed & 31)))).
        return Integer.rotateLeft(q + (u >> (seed & 31)), 8) - u ^ v - (w - (q >>> (seed & 31)));
    }

    /**
     * Rescales each of the first 32 values by (magS + 1) / (|q| + 1), with state driven by the low
     * 32 bits of each value's IEEE pattern. The factor is positive, so signs, zeros and NaN carry
     * through.
     */
    public double[] scaleDoubles(double[] in) {
        int s = seed;
        int t = Integer.reverse(s);
        int r = 80623948;
        int q = 0x4ce394c ^ t;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            // Parsed as (s ^ (r << (s & 31))) - (r + bits).
            s = (s ^ r << (s & 31)) - (r + bits);
            r = s * bits - (r & 0x1B3 ^ (r | s));
            for (int j = 0; j < 2; j++)
                q ^= s << (s & 31);
            q += r - bits + s * s;
            for (int j = 0; j < 2; j++) {
                // (s + j) * 35 may wrap to a negative number, which also passes the < 31 test.
                if ((s + j) * 35 < 31) {
                    q = r >> (s & 31);
                } else {
                    s = (this.seed + r) * 609;
                }
            }
            int magS = (Integer.rotateLeft(r, 14) - q ^ s) & 127;
            out[i] = in[i] * (magS + 1.0)
                    / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed candidate equals a, or
     * -1 if none does. The loop never breaks, so a later match replaces an earlier one.
     */
    public int indexOfValue(int[] in, int a) {
        int t = seed ^ a;
        int rev = Integer.reverseBytes(t);
        int q = 80624071;
        int r = rev ^ 0x4ce39c7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = in[i];
            // val enters here only through its lowest set bit, and again below through val ^ c.
            int u = r - (r * t ^ (Integer.lowestOneBit(val) ^ t));
            int k = q & 31;
            int c = t ^ (q ^ q ^ u << k);
            // q ^ c differs from q exactly when c is nonzero.
            if ((q ^ c) != q)
                t = c - ((q << k) + (val ^ c));
            else
                t = Integer.rotateLeft(c, u & 31);
            int w = u + q * u;
            r = w - seed * w;
            q = q + t ^ (r ^ r);
            if ((Integer.rotateLeft(q, 25) ^ t ^ r) == a) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters into consecutive pieces; a piece ends after a character
     * whenever the low bit of the mixed value is 0. Joining the pieces gives back the capped
     * prefix, no piece is empty, and null or empty input gives an empty array.
     */
    public String[] splitChunks(String in) {
        int s = seed;
        int p = Integer.bitCount(s);
        int q = 80624029;
        int r = p ^ 0x4ce399d;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int u = s ^ s - s;
            // The character's low 5 bits set both the shift of r here and a rotation in vals, so
            // the text shapes the cut points.
            int k = c & 31;
            // This is an arithmetic shift, so for a negative r, r >> k stays negative.
            r -= r >> k;
            for (int j = 0; j < 1; j++) {
                q ^= (q & 0x1F7 ^ (q | seed)) + (u ^ u);
                u -= ((u | seed) ^ u & 0xC2) - (r - q);
            }
            int v = u - u * r;
            int[] vals = {
                r * c,
                (seed + q) * 137,
                Integer.rotateRight(r, k),
                v - r
            };
            for (int j = 0; j < 4; j++)
                v += Integer.rotateLeft(v, seed & 31) ^ (Integer.bitCount(vals[j]) ^ q);
            s = (seed + r) * 967 - ((r | r) ^ r & 0x21F);
            sb = sb.append(c);
            // + binds before ^, so the test reads the low bit of (rotateLeft(q, 8) + r) ^ s.
            if (((Integer.rotateLeft(q, 8) + r ^ s) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds a trailing piece only if characters remain, so no empty string is added.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Tallies the first 64 characters, read from last to first, into three counters. Each
     * character adds a weight of 1 to 4, so the three sums total between n and 4n.
     */
    public int[] bucketCounts(String in) {
        int s = seed;
        int p = Integer.bitCount(s);
        int q = 80624263;
        int r = p ^ 0x4ce3a87;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);
            int u = r + (s + r) * 445;
            // Parsed as (s - c) & 3, so both the state and the character choose the case.
            int k = s - c & 3;
            switch (k) {
                case 0:
                    u += (u + q) * 121;
                    break;
                case 1:
                    u += Integer.rotateRight(u, s & 31);
                    break;
                case 2:
                    s -= q - seed - Integer.rotateRight(q, seed & 31);
                    break;
                case 3:
                    q -= u + u;
                    break;
                default:
                    u -= s * q ^ q >> (q & 31);
            }
            int x = q * c;
            int v = u - seed ^ x;
            int w = q + v;
            // w * 623 + w * 477 equals w * 1100 under wrapping arithmetic.
            int y = w * 623 + w * 477;
            r = v + (v ^ y);
            q = (y ^ c) + y;
            // Clearing the sign bit keeps % 3 in 0..2, so bucket is always a valid index.
            int bucket = ((Integer.rotateLeft(q, 26) + r ^ s) & Integer.MAX_VALUE) % 3;
            counts[bucket] += (r & 3) + 1;
        }
        return counts;
    }

    /**
     * Computes the gcd of two positive longs derived from a and b, then XORs it with a mixed int;
     * the mixing also adjusts the first operand.
     */
    public long gcdLong(int a, int b) {
        int t = a ^ b ^ seed;
        int p = Integer.bitCount(t);
        int r = p ^ 0x4ce3a4f;
        int q;
        // (t >>> 15) > t holds exactly when t is negative, since the unsigned shift of a negative
        // value is positive and, for t >= 0, the shift never exceeds t.
        if ((t >>> 15) > t)
            q = p - Integer.rotateLeft(r, seed & 31);
        else
            q = r + (80624207 + seed - (seed + 80624207) * 813);
        int u = t ^ (Integer.lowestOneBit(80624207) ^ 0x4ce3a4f);
        int v = u - ((Integer.reverse(u) ^ u) + (Integer.highestOneBit(q) ^ q));
        int w = v - ((80624207 + v) * 419 ^ q + 80624207);
        {
            // Widening before Math.abs maps Integer.MIN_VALUE to 2147483648, and adding (w & 0xff)
            // + 1 makes aa at least 1.
            long aa = Math.abs((long) a) + (w & 0xff) + 1L;
            // bb is |b| + 80, at least 80, so the loop starts with a nonzero divisor.
            long bb = Math.abs((long) b) + 79 + 1L;
            long res;
            // Euclid's algorithm
            while (bb != 0) {
                // For example, aa = 12 and bb = 80 step through (80, 12), (12, 8), (8, 4) and (4,
                // 0), leaving gcd 4 in aa.
                res = aa;
                aa = bb;
                bb = res % bb;
            }
            // The int w ^ (rotateLeft(...) - q) is sign-extended to long before the XOR, so a
            // negative value flips all 32 high bits of the gcd.
            return aa ^ (w ^ Integer.rotateLeft(80624207, 16) - q);
        }
    }

    /**
     * Hashes the first 64 characters of s, last to first, using the caller's seedIn XORed with the
     * field seed. A null or empty string returns a value from the starting state alone.
     */
    public int hashStringSeeded(String s, int seedIn) {
        int t = seedIn ^ this.seed;
        int rev = Integer.reverseBytes(t);
        int q = 80624059;
        int p = 0x4ce39bb ^ rev;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            {
                int w = this.seed;
                // (p * w) & 3 picks one of four updates for each character.
                int m = (p * w) & 3;
                switch (m) {
                    case 0:
                        t += t << (q & 31);
                        break;
                    case 1:
                        p -= q + p;
                        break;
                    case 2:
                        q -= w * p - (Integer.lowestOneBit(t) ^ q);
                        break;
                    case 3:
                        p += (c ^ p) + (w ^ p);
                        break;
                    default:
                        t = (q >> (c & 31)) - Integer.rotateLeft(p, w & 31);
                }
                t ^= Integer.reverseBytes(t) ^ p ^ (p ^ p);
                int k = p & 31;
                Integer.rotateRight(p, k);
                // Four rounds of q ^= (q - t) + (p * t).
                for (int j = 0; j < 4; j++)
                    q ^= q - t + p * t;
                int x = q + p;
                // x >> k is arithmetic, with k from p's low 5 bits; when k is 0, q becomes 0.
                q = x - (x >> k);
            }
        }
        return Integer.rotateLeft(q, 30) ^ t ^ p;
    }

    /**
     * Rewrites keys as mask + key + hex of the running state, carried across entries in iteration
     * order; String.valueOf turns null keys or values into "null".
     */
    public Map<String, String> mixMapEntries(Map<String, String> input, String mask) {
        int s = seed;
        int p = Integer.bitCount(s);
        int q = 80623701;
        int r = p ^ 0x4ce3855;
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (input == null) return map;
        if (mask == null) mask = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            q ^= r ^ s;
            int z = s ^ ((r + seed) * 831 ^ (r + r) * 689);
            s = (z ^ r << (z & 31)) - Integer.rotateRight(q, seed & 31);
            r += Integer.rotateLeft(q, r & 31);
            {
                int y = 4;
                // Runs four times, with y taking the values 3, 2, 1 and 0 inside the body.
                while (y-- > 0) {
                    int ras = Integer.rotateLeft(r, y & 31);
                    if (ras != 7)
                        q ^= q + q - (q << (q & 31));
                    else
                        q -= (r | r) ^ r & 0x2CA;
                }
            }
            // Two rounds of q -= (q | s) ^ (q & 0x80).
            for (int j = 0; j < 2; j++)
                q -= (q | s) ^ q & 0x80;
            {
                int fin = Integer.rotateLeft(q, 18) + r ^ s;
                map.put(mask + k + Integer.toHexString(fin), String.valueOf(e.getValue()));
            }
        }
        return map;
    }

    /**
     * Produces min(64, max(0, n)) longs, so n below 1 gives an empty list; n is also XORed into
     * the starting state, so it shapes the values as well as the count.
     */
    public List<Long> generateLongs(int n) {
        int t = seed ^ n;
        int rev = Integer.reverseBytes(t);
        int q = 80624296;
        int p = 0x4ce3aa8 ^ rev;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Parsed as t ^ (t >> (i & 31)) ^ (p >>> (p & 31)); for i >= 32 the shift wraps back
            // through 0..31.
            t = t ^ t >> (i & 31) ^ p >>> (p & 31);
            q ^= Integer.lowestOneBit(t);
            int k = 3;
            do {
                t = (t + q) * 891 + (p ^ t);
                p ^= t - seed ^ Integer.rotateRight(q, q & 31);
            } while (--k > 0);
            {
                int outFold = Integer.rotateLeft(q, 29) + p ^ t;
                // Packs outFold as the high word and q's unsigned low word; the mask stops a
                // negative q from filling the high bits.
                long resLong = (long) outFold << 32 ^ q & 0xffffffffL;
                out.add(Long.valueOf(resLong));
            }
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int through a single squaring round and a branch.
     */
    public int mixPair(int a, int b) {
        int t = b ^ a ^ seed;
        int r = (Integer.bitCount(t) ^ 0x4ce3993) - (80624019 - a);
        int q = (Integer.bitCount(t) ^ t) - (0x4ce3993 ^ Integer.highestOneBit(r));
        int u = r + ((q + t) * 873 ^ seed + r);
        // i-- > 0 tests 1 and then decrements, so the body runs once.
        for (int i = 1; i-- > 0; ) {
            q -= q * q;
            t = u * q;
        }
        int v;
        if (Integer.rotateRight(q, q & 31) != q) {
            t = q + u ^ (q + a) * 949;
            v = (a + u) * 267;
        } else {
            v = q - (q - t ^ t >>> (t & 31));
        }
        return Integer.rotateLeft(v, 29) + u ^ t;
    }

    /**
     * Splits the first 64 characters into pieces, reading them last to first, so the pieces hold
     * reversed text: "abc" is fed as c, b, a and the pieces join to "cba". Cut points come from
     * the low bit of a mixed value, and any remainder forms the last piece.
     */
    public String[] splitByWordParity(String in) {
        int s = seed;
        Integer.reverseBytes(s);
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int r = 80623993;
        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);
            // When k is 0 r is updated, and when k is 2 or 3 s is replaced with r - s.
            int k = Integer.rotateRight(s, s & 31) & 3;
            if (k != 0) {
                if (k != 1)
                    s = r - s;
                else
                    Integer.reverseBytes(r);
            } else {
                r += (this.seed + r) * 923;
            }
            {
                int m = s - s;
                r -= this.seed * m - (r + m) * 5;
                sb = sb.append(c);
                // A piece ends after this character when the low bit is 0; + binds before ^.
                if (((Integer.rotateLeft(r, 18) + m ^ s) & 1) == 0) {
                    parts.add(sb.toString());
                    sb = new StringBuilder();
                }
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Adds a weight of 1 to 4 to one of ten counters for each of the first 64 characters, read
     * front to back; all counts stay zero for null or empty input.
     */
    public int[] countBuckets(String in) {
        int s = seed;
        int p = Integer.bitCount(s);
        int q = 80623724;
        int r = p ^ 0x4ce386c;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            // Parsed as (s - r) & 3: values 2 and 3 shift s right unsigned, 1 folds the character
            // into r, and 0 updates q.
            int k = s - r & 3;
            if (k != 0) {
                if (k != 1)
                    s >>>= r & 31;
                else
                    r -= r * c;
            } else {
                q += q >> (r & 31);
            }
            int u = r + ((s | r) ^ s & 0x152);
            int v = c * s;
            int w = s + (v ^ (s ^ seed)) ^ u >> (seed & 31);
            s = w + (w - seed);
            r = s + seed;
            // Masking with 0x7FFFFFFF makes magQ non-negative, so magQ % 10 is a valid index from
            // 0 to 9.
            int magQ = (Integer.rotateLeft(q, 14) - r ^ s) & 0x7FFFFFFF;
            counts[magQ % 10] += (r & 3) + 1;
        }
        return counts;
    }

    public int mixUnary(int a) {
        int t = seed ^ a;
        int r = Integer.reverse(t) ^ 0x4ce3973;
        int u = 80623987 + ((Integer.lowestOneBit(a) ^ 0x4ce3973) + (80623987 + a));
        int q = u + (t - u) - Integer.rotateRight(r, r & 31);
        // t rotated by seed's low 5 bits, masked to 0..3, picks the case.
        int m = Integer.rotateRight(t, seed & 31) & 3;
        switch (m) {
            case 0:
                q -= a * r;
                break;
            case 1:
                t ^= ((q | t) ^ q & 0x2C8) - (Integer.reverseBytes(q) ^ r);
                break;
            case 2:
                q -= a + t + Integer.rotateRight(q, t & 31);
                break;
            case 3:
                t -= t << (t & 31);
                break;
            default:
                t ^= (t >>> (t & 31)) + q * q;
        }
        // Parsed as (rotateLeft(q, 17) - r) ^ t.
        return Integer.rotateLeft(q, 17) - r ^ t;
    }

    /**
     * Like gcdLong, but both operands get offsets from the mixed state: aa = |a| + (u & 0xFF) + 1
     * and bb = |b| + (w & 0xFF) + 1. Each is at least 1, so the loop ends with a gcd of at least
     * 1.
     */
    public long gcdHashLong(int a, int b) {
        int t = a ^ b ^ seed;
        int p = Integer.reverse(t) ^ 0x4ce3926;
        int q = 80623910 - (Integer.reverse(seed) ^ p);
        int d = p - t;
        // d & 3 picks the case; 3 takes default.
        int m = d & 3;
        switch (m) {
            case 0:
                p += Integer.bitCount(t) ^ t;
                break;
            case 1:
                t = (p + q) * 691 ^ d;
                break;
            case 2:
                q = t - p;
                break;
            default:
                t ^= p >> (a & 31);
        }
        int u = t - q - (q + q) * 17;
        int v = p - Integer.rotateLeft(u, u & 31) - (Integer.reverseBytes(a) ^ u);
        int w = (v + u) * 493;
        {
            int idx = 0;
            // Three passes, with idx at 0, 1 and 2; comb * 561 wraps before it is compared.
            while (idx < 3) {
                int comb = u + v;
                if ((comb * 561) == idx)
                    w = (u >> (v & 31)) + (w + v);
                else
                    v = comb;
                idx++;
            }
        }
        long aa = Math.abs((long) a) + (u & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (w & 0xFF) + 1L;
        long res;
        // Euclid's algorithm
        while (bb != 0L) {
            res = aa;
            aa = bb;
            bb = res % bb;
        }
        // The int XOR is sign-extended to long before it is combined with the gcd.
        return aa ^ (u ^ Integer.rotateLeft(w, 13) ^ v);
    }

    /**
     * Maps each of the first 32 ints to a mixed value and returns those values sorted ascending,
     * or descending when the flag is set; the returned numbers are the mixed values, not the
     * inputs.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int s = seed;
        Integer.bitCount(s);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int q = 80624252;
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int r = s * q + ((s | val) ^ s & 0x2BB);
            q += q - s;
            int u = r ^ ((s + val) * 195 ^ r + r);
            // The loop runs with j = 1 and then j = 0.
            for (int j = 2; j-- > 0; ) {
                // s << (j & 31) may wrap to a negative number, which passes the < 29 test.
                if (s << (j & 31) < 29)
                    q ^= (s + q) * 669 - (u >> (s & 31));
                else
                    q -= q ^ j;
            }
            int v = u ^ s - val - (u + val);
            s += q + v;
            {
                // q rotated by v's low 5 bits, masked to 0..3, picks the case; 2 and 3 both take
                // default.
                int op = Integer.rotateLeft(q, v & 31) & 3;
                switch (op) {
                    case 0:
                        s ^= q + s - (this.seed + v) * 345;
                        break;
                    case 1:
                        q -= q << (val & 31);
                        break;
                    default:
                        s = Integer.rotateRight(q, val & 31);
                }
                out[i] = Integer.rotateLeft(q, 30) + v ^ s;
            }
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme value of out[i..n-1] and swaps it to i, taking at most
            // 496 comparisons for 32 elements. The strict comparison keeps the earliest of equal
            // values as best.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 entries each into one long; rows may differ in length, and
     * null or empty input returns a value from the starting state.
     */
    public long hashMatrix(int[][] mat) {
        int s = seed;
        int p = Integer.bitCount(s);
        int q = 80623562;
        int r = p ^ 0x4ce37ca;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            // Null rows are skipped instead of being dereferenced.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = mat[i][j];
                int u = r + seed ^ r + r;
                int w = s + (Integer.rotateRight(s, seed & 31) + (Integer.highestOneBit(seed) ^ s));
                int x = u + w ^ u;
                q = x ^ (x - r ^ x - seed);
                s = w + Integer.rotateLeft(q, seed & 31) + (q << (seed & 31));
            }
        }
        // Packs (rotateLeft(q, 31) - r) ^ s into the high word and q's unsigned low word into the
        // low word.
        return (long) (Integer.rotateLeft(q, 31) - r ^ s) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, n)) longs, with n also mixed into the start. Each value's high word
     * is a rotated constant ^ t ^ r, and its low word is the same fixed constant every time.
     */
    public List<Long> generateMixedLongs(int n) {
        int t = seed ^ n;
        int r = Integer.bitCount(t) ^ 0x4ce3a4c;
        List<Long> vals = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            for (int j = 0; j < 2; j++) {
                t -= (r + r) * 825;
                r ^= r >>> (j & 31) ^ r + j;
            }
            // lowestOneBit(i) ^ r, masked to 0..3, picks the update; i = 0 contributes 0.
            int mod = (Integer.lowestOneBit(i) ^ r) & 3;
            switch (mod) {
                case 0:
                    t = t * 80624204 ^ Integer.rotateLeft(80624204, seed & 31);
                    break;
                case 1:
                    r -= r ^ r;
                    break;
                case 2:
                    r ^= Integer.reverseBytes(t) ^ r ^ 80624204 * r;
                    break;
                default:
                    t += ((0x4ce3a4c | r) ^ 0x240) + (t ^ r);
                    break;
            }
            int u = t + (r - i + (r + r));
            r ^= 80624204 - r;
            t = u + ((r + 80624204) * 625 ^ 80624204 - seed);
            // Parsed as ((long)(...) << 32) ^ (80624204 & 0xffffffffL).
            long resLong = (long) (Integer.rotateLeft(80624204, 24) ^ t ^ r) << 32
                    ^ 80624204 & 0xffffffffL;
            vals.add(Long.valueOf(resLong));
        }
        return vals;
    }

    /**
     * Returns one int per element for the first 32, from s and q, which carry between elements.
     */
    public int[] rehashInts(int[] in) {
        int s = seed;
        int q = Integer.reverseBytes(s) ^ 0x4ce398d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = in[i];
            q += q - q;
            // Four rounds, with j running from 3 down to 0; s >> fold == s holds exactly when fold
            // is 0 or s is 0 or -1.
            for (int j = 4; j-- > 0; ) {
                int fold = s & 31;
                if (s >> fold == s)
                    s -= s - s - (s >>> fold);
                else
                    s = Integer.highestOneBit(80624013) ^ 0x4ce398d;
            }
            s = s - (Integer.highestOneBit(q) ^ 0x4ce398d)
                    + (Integer.highestOneBit(80624013) ^ 0x4ce398d);
            out[i] = Integer.rotateLeft(80624013, 26) - q ^ s;
        }
        return out;
    }

    /**
     * Like indexOfValue, returns the last of the first 32 indices whose candidate equals a, or -1;
     * here val enters through val ^ t.
     */
    public int indexOfMatch(int[] in, int a) {
        int t = seed ^ a;
        int rev = Integer.reverseBytes(t);
        int p = 80624159;
        int q = 0x4ce3a1f ^ rev;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int k = t & 31;
            int u;
            // Every negative rotation also passes this < 10 test.
            if (Integer.rotateLeft(t, k) < 10) {
                u = p + (q + t);
                q ^= u - seed;
            } else {
                u = p + (p << (p & 31));
            }
            int v = u + (u << k ^ (u + q) * 57);
            int w = v - ((t >>> (v & 31)) - this.seed * q);
            int x = w ^ (val ^ t) - Integer.rotateLeft(q, w & 31);
            // Three rounds, each folding reverse(seed) ^ x into t and t into q.
            for (int j = 0; j < 3; j++) {
                int comb = Integer.reverse(seed) ^ x;
                t ^= comb ^ t * seed;
                q ^= q << (seed & 31) ^ (seed ^ t);
            }
            p = x - (x - q);
            int cand = Integer.rotateLeft(p, 11) ^ t ^ q;
            if (cand == a) idx = i;
        }
        return idx;
    }

    /**
     * Combines a, b and seed into one int through four conditional rounds and a final fold.
     */
    public int combineInts(int a, int b) {
        int t = b ^ a ^ seed;
        int r = Integer.reverse(t) ^ 0x4ce39ed;
        int s = 80624109 + ((t | a) ^ t & 0x33b) ^ (seed + r) * 683;
        for (int i = 4; i-- > 0; ) {
            // (t ^ s) != s is true exactly when t != 0, and t does not change inside the loop, so
            // all four rounds take the same branch.
            if ((t ^ s) != s)
                r ^= a;
            else
                s ^= (r + i) * 119 - (seed + s) * 775;
        }
        {
            // Parsed as (rotateLeft(s, 1) - r) ^ (t - r).
            return Integer.rotateLeft(s, 1) - r ^ t - r;
        }
    }

    /**
     * Produces one byte for each of the first 32 input bytes, starting from a ^ seed. p and q
     * carry between bytes and t is rebuilt from each byte, so earlier bytes feed later outputs.
     */
    public byte[] mixBytesSeeded(byte[] in, int a) {
        int t = a ^ this.seed;
        int rev = Integer.reverse(t);
        int p = 80624077;
        int q = 0x4ce39cd ^ rev;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int u = (q | p) ^ p & 0x249;
            q = u + (u + u) * 885;
            int v = ((t | seed) ^ t & 0x25F) - ((t | u) ^ u & 0x133)
                    + (p >>> (seed & 31) ^ Integer.rotateLeft(p, p & 31));
            int k = 4;
            // Four rounds, with k running from 4 down to 1.
            do {
                p -= Integer.reverse(p) ^ v ^ ((seed | q) ^ q & 0x93);
                v -= q + p ^ Integer.rotateLeft(q, v & 31);
            } while (--k > 0);
            // Integer.reverse acts on the sign-extended byte, so a negative b sets the low 24 bits
            // of the reversed value.
            t = (seed | p) ^ p & 0x115 ^ (Integer.reverse(b) ^ q);
            // Compares against the signed byte, which lies in -128..127.
            if (Integer.rotateRight(p, seed & 31) > b) {
                int w = p - q * t;
                p = w ^ w * q;
            } else {
                p = (b + q) * 575 - Integer.rotateRight(q, q & 31);
            }
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(p, 27) ^ t ^ q);
        }
        return out;
    }

    /**
     * Rewrites keys with the same layout as the other map methods. The key's hash steers r in case
     * 1 and in the final r step, and state carries across entries in iteration order.
     */
    public Map<String, String> hashMapEntriesDeep(Map<String, String> input, String mask) {
        int s = seed;
        int p = Integer.reverseBytes(s);
        int q = 80624517;
        int r = p ^ 0x4ce3b85;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (mask == null) mask = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Parsed as (s >> (r & 31)) & 3, which picks one of the four cases.
            int step = s >> (r & 31) & 3;
            switch (step) {
                case 0:
                    s ^= (s + r) * 249 + Integer.rotateRight(q, q & 31);
                    break;
                case 1:
                    r += (r ^ h) + Integer.rotateLeft(s, q & 31);
                    break;
                case 2:
                    r ^= q + s ^ r - seed;
                    break;
                case 3:
                    r = (r + s) * 815;
                    break;
                default:
                    s ^= (s ^ s) + (s - seed);
            }
            int u = s - (Integer.lowestOneBit(r) ^ q);
            int rot = Integer.rotateRight(r, r & 31);
            s = u - (rot ^ r + seed);
            q ^= r - seed;
            // h & 31 sets the rotation, and q - h subtracts the full hash.
            r -= Integer.rotateRight(q, h & 31) + (q - h);
            {
                // Parsed as (rotateLeft(q, 4) - r) ^ s, printed as unsigned hex.
                int fin = Integer.rotateLeft(q, 4) - r ^ s;
                out.put(mask + k + Integer.toHexString(fin), String.valueOf(e.getValue()));
            }
        }
        return out;
    }

}
