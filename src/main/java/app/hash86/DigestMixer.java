/*
 * Scrambles ints, strings, arrays, byte and double arrays, string maps and small matrices under
 * the mutable seed field, each method starting from seed mixed with fixed constants. A method
 * walks a bounded prefix of its input (at most 32 elements, 64 characters, or 16 by 16 cells)
 * while evolving a few local int registers from step to step. The final registers become a hash, a
 * transformed copy, bucket groups, split pieces, counters or a match index. No method writes a
 * field, so for the same seed and inputs the results repeat; mixExternal also depends on Mixer3.
 * All int arithmetic wraps silently in 32 bits.
 */
package app.hash86;

import app.hash20.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing, splitting and bucketing helpers driven by {@link #seed}.
 */
public final class DigestMixer {
    /**
     * Set once by the constructor and unchangeable afterwards because it is final.
     */
    public final long salt;
    /**
     * Public and mutable: each method reads it at call time, so changing it between calls changes
     * all later results, and every new instance starts from the same value.
     */
    public int seed = 66572;

    /**
     * Every instance gets the same salt and the same starting seed, so two fresh instances produce
     * identical results.
     */
    public DigestMixer() {
        this.salt = 600218578L;
    }

    /**
     * Hashes at most the first 64 characters of text together with value and seed. Null text
     * counts as empty, which skips the loop and returns a result built only from the starting
     * registers.
     */
    public int mixString(String text, int value) {
        int hash = value ^ seed;
        int x = Integer.reverseBytes(hash) ^ 0x23c69e0a;
        int y = 600219146;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads the prefix backwards: for a 70-character string len is 64, so i = 0 reads
            // index 63, not the string's last character.
            char c = safe.charAt(len - 1 - i);
            hash ^= Integer.lowestOneBit(c) ^ hash;
            // The low five bits of the character serve both as a rotation distance and as the
            // shift that picks which two bits of mix choose the branch; for 'a' (97) r is 1.
            int r = c & 31;
            for (int k = 0; k < 2; k++) {
                // The shift distance comes from x's own low five bits; when those bits are zero
                // the shift is zero and x becomes 0.
                x ^= x >>> (x & 31);
            }
            int t = y ^ ((hash | hash) ^ hash & 0x1B4);
            int mix = x & 0xD5 ^ (x | c) ^ t + seed;
            // Parses as (mix >>> r) & 3, giving 0 to 3; values 2 and 3 both fall to the default
            // branch.
            switch (mix >>> r & 3) {
                case 0:
                    hash ^= Integer.rotateRight(hash, r) - ((hash | t) ^ (hash & 0x198));
                    break;
                case 1:
                    hash = t - hash;
                    break;
                default:
                    // Shifts bind tighter than ^, so this subtracts (mix << s) ^ (t >>> s), with s
                    // the low five bits of seed.
                    t -= mix << (seed & 31) ^ t >>> (seed & 31);
                    break;
            }
            y = t ^ ((mix * t) - (t - c));
            x = mix + (seed + mix - (mix ^ y));
        }
        // Combines the three registers once after the loop; with empty text hash is still value ^
        // seed and x, y keep their starting values.
        return (Integer.rotateLeft(y, 11) + x) ^ hash;
    }

    /**
     * Scrambles one int with seed through a fixed pipeline: a branch chosen from a + seed, two
     * rounds that refold a from b and h, and a final combination; no step depends on input size.
     */
    public int mixInt(int value) {
        int a = value ^ seed;
        int c = 0x23c69f69;
        int b = a ^ value;
        b += c ^ Integer.bitCount(a);
        int h = (a << (b & 31)) - (a + 600219497) ^ c;
        // Only the low two bits survive the & 3, and they equal the low two bits of (a + seed)
        // times 3; e.g. a + seed = 1 gives 163 & 3 = 3, the default branch.
        int d = (a + seed) * 163 & 3;
        switch (d) {
            case 0:
                h += (b + seed) * 759 ^ (a - h);
                break;
            case 1:
                a -= (b + a) * 437;
                break;
            case 2:
                h -= h * seed - Integer.rotateLeft(a, seed & 31);
                break;
            default:
                h = (b | a) ^ (b & 0x375);
                break;
        }
        for (int i = 0; i < 2; i++) {
            a = (a | b) ^ (b & 0x90) ^ ((h | h) ^ (h & 0x2E2));
        }
        int mixed = h + (b ^ b);
        h = a + mixed * b;
        // Precedence groups this as (rotateLeft(mixed, 29) + b) ^ (h - ((h ^ b) - (mixed >>>
        // (mixed & 31)))).
        return Integer.rotateLeft(mixed, 29) + b ^ h - ((h ^ b) - (mixed >>> (mixed & 31)));
    }

    /**
     * Assigns each of the first 32 values, visited in reverse, to one of 11 buckets and stores v ^
     * c, the value masked by this step's register, instead of v. The TreeMap returns buckets in
     * ascending id order, and a bucket exists only once a value lands in it, so no list is empty;
     * null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        int h = seed;
        int b = 600219250;
        int c = Integer.bitCount(h) ^ 0x23c69e72;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads the first n values backwards, so with 40 values i = 0 reads index 31.
            int v = values[n - 1 - i];
            int d = b ^ (c * c ^ Integer.rotateLeft(h, b & 31));
            int r = v & 31;
            int e = h - d ^ Integer.rotateLeft(c, r);
            b = (d + d) * 319 + (c >>> r);
            int iter = 4;
            while (iter-- > 0) {
                // Each of the four rounds re-tests b - c against the c left by the previous round,
                // so the chosen branch can change between rounds.
                c -= b - c != 1 ? (Integer.reverse(seed) ^ e) + (c >> (b & 31)) : (seed | c) ^ c & 0x2BA;
            }
            h = e ^ (seed + e) * 447;
            // Clearing the sign bit before % keeps ids in 0..10; a raw value of -5 becomes
            // 2147483643, whose remainder mod 11 is 8.
            int id = ((Integer.rotateLeft(b, 19) - c ^ h) & 0x7FFFFFFF) % 11;
            List<Integer> list = groups.get(id);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(id, list);
            }
            // Xoring the stored entry with the same step's c gives back the original v.
            list.add(Integer.valueOf(v ^ c));
        }
        return groups;
    }

    /**
     * Folds one int with seed through three rounds in which h either rotates itself or acc gains a
     * seed-derived term, then mixes acc back in against value.
     */
    public int foldInt(int value) {
        int a = seed ^ value;
        int h = Integer.reverseBytes(a) ^ 0x23c69be9;
        int acc = a + (seed + h) * 281;
        int i = 3;
        // The post-decrement test runs the body with i = 2, 1 and 0, so the comparison below
        // changes threshold each round.
        while (i-- > 0) {
            // Signed comparison of a wrapped product: any negative product takes the else branch,
            // even when i is 0.
            if ((h + seed) * 853 >= i) {
                h ^= Integer.rotateLeft(h, h & 31);
            } else {
                acc += (seed + 600218601) * 39 ^ 600218601 - i;
            }
        }
        return Integer.rotateLeft(600218601, 12) ^ acc ^ (h ^ (0x23c69be9 ^ h)) - (value + acc);
    }

    /**
     * Produces a running total over the first 32 values in order: each step packs two registers
     * into one long and subtracts it from acc, and out[i] records acc. Registers also carry
     * between steps, so each entry depends on every earlier value.
     */
    public long[] cumulativeLongs(int[] values) {
        int h = seed;
        int b = 600218678;
        int c = Integer.bitCount(h) ^ 0x23c69c36;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = values[i];
            int s = c + (c + v);
            // Parses as s ^ ((s + v) - b * v), since + and - bind tighter than ^.
            c = s ^ s + v - b * v;
            parts[0] = h - c;
            parts[1] = c + c;
            parts[2] = b >> (c & 31);
            for (int j = 0; j < 3; j++) {
                h = ((parts[j] | c) ^ c & 0x319) - (b & 0x1BD ^ (b | b));
            }
            for (int q = 0; q < 4; q++) {
                // Signed test, so any xor result with the top bit set counts as less than 3.
                if ((b ^ c) < 3) {
                    h ^= h + v;
                } else {
                    h = b + b;
                }
            }
            b -= h ^ h;
            // Shift binds tighter than & and & tighter than ^, so the term is ((long) X << 32) ^
            // (b & 0xFFFFFFFFL): X fills the high word and b, read unsigned, the low word; e.g. X
            // = 1 and b = -1 give 0x00000001FFFFFFFF. acc wraps on long overflow.
            acc -= (long) (Integer.rotateLeft(b, 15) + c ^ h) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, reading every row from its last counted cell
     * back to its first and skipping null rows; rows may differ in length and are limited
     * independently. Returns a long with a mix of b, h and a in the high word and b in the low
     * word.
     */
    public long hashMatrix(int[][] matrix) {
        int h = seed;
        int b = 600219351;
        int a = Integer.bitCount(h) ^ 0x23c69ed7;
        int outer = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] row = matrix[i];
            // A null row leaves the registers untouched, so it hashes exactly like an empty row.
            if (row == null) continue;
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                // The index uses this row's own bound, so a 20-cell row is read from cell 15 down
                // to cell 0.
                int v = matrix[i][inner - 1 - j];
                int k = a & 31;
                // k is a's low five bits, and (a >>> k) & 3 picks the case, so the same bits of a
                // choose both the shift and the branch.
                switch (a >>> k & 3) {
                    case 0:
                        a -= (Integer.reverse(a) ^ b) + (b + v) * 663;
                        break;
                    case 1:
                        h ^= Integer.rotateRight(a, k);
                        break;
                    case 2:
                        h ^= Integer.rotateLeft(h, k);
                        break;
                    case 3:
                        h = (a >> k) - a * v;
                        break;
                    default:
                        h ^= h * a - (a - b);
                        break;
                }
                a += a ^ h;
                b -= Integer.reverseBytes(h) ^ b;
                // h is rebuilt from the new b and the cell here, so the switch's effect on h
                // reaches later cells only through the a and b updates above.
                h = (b | v) ^ b & 0x22C;
            }
        }
        // Null or empty matrices return the packing of the seed-derived starting registers.
        return (long) (Integer.rotateLeft(b, 24) ^ h ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 values to one output int in order while h, a and b carry from
     * element to element, so out[i] depends on values[0..i] as well as seed.
     */
    public int[] mixArray(int[] values) {
        int h = seed;
        int b = 600219437;
        int a = Integer.reverseBytes(h) ^ 0x23c69f2d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int j = 2;
            // The body runs twice, with j = 2 then 1, so in the else branch h is multiplied by 2
            // and then by 1.
            do {
                // a * b wraps, so the test also accepts every negative product.
                if (a * b <= 11) {
                    b = seed ^ a ^ a * v;
                } else {
                    h *= j;
                }
            } while (--j > 0);
            int t = h + (a * b - (b + h) * 635);
            for (int q = 0; q < 2; q++) {
                // lowestOneBit(q) is 0 then 1, so t and then t ^ 1 are compared with 24; because
                // 24 is even, flipping the lowest bit never moves t across it, so both rounds take
                // the same branch.
                if ((Integer.lowestOneBit(q) ^ t) >= 24) {
                    b -= t * a;
                } else {
                    a = Integer.highestOneBit(a) ^ t;
                }
            }
            int r = seed * a;
            r = r + (r + a);
            h = r - ((v | r) ^ r & 0x2E4);
            // Output length equals the number of values read, at most 32.
            out[i] = Integer.rotateLeft(b, 1) ^ h ^ a;
        }
        return out;
    }

    /**
     * Buckets the first 32 values, visited in reverse, under keys 0..12 and stores v ^ c. The
     * LinkedHashMap keeps keys in the order each first received a value, so iteration follows the
     * reversed input rather than key size.
     */
    public Map<Integer, List<Integer>> groupByBucketLinked(int[] values) {
        int h = seed;
        int b = 600219056;
        int c = Integer.reverseBytes(h) ^ 0x23c69db0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // Signed comparison of h ^ v with v; the first branch rebuilds h from a rotated b, the
            // second replaces b with b - b * b.
            if ((h ^ v) >= v) {
                h = (h ^ Integer.rotateLeft(b, h & 31)) + ((b + b) * 171 - (b >> (v & 31)));
            } else {
                b -= b * b;
            }
            int d = b + (b * h + (h - v));
            int e = d - ((d + h) * 623 - (c + v) * 833);
            h ^= (h >> (seed & 31)) - (c - v);
            b = e + (c + e);
            c -= (h ^ v) + (h << (c & 31));
            // Sign bit cleared before % 13, so keys run 0..12; a masked value of 30 gives key 4.
            int key = ((Integer.rotateLeft(b, 4) - c ^ h) & 0x7FFFFFFF) % 13;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(key, list);
            }
            list.add(Integer.valueOf(v ^ c));
        }
        return groups;
    }

    /**
     * Derives registers a, b, c and d from x, y and seed, takes the greatest common divisor of two
     * positive numbers built from |x|, |y| and low bytes of c and d, and xors it with a register
     * mix. y enters the registers only through q, while x also feeds c and b directly.
     */
    public long mixPairGcd(int x, int y) {
        int q = x ^ y ^ seed;
        int a = 600219049;
        int r = Integer.reverse(q) ^ 0x23c69da9;
        int c = q + Integer.rotateRight(r, r & 31) - (r * 600219049 ^ (Integer.lowestOneBit(600219049) ^ 0x23c69da9));
        int b = r - (c + x);
        // Four rounds mix x into c and fold b's population count and the new c into b.
        for (int i = 0; i < 4; i++) {
            c = (c + 600219049) * 43 - c * x;
            b ^= Integer.bitCount(b) ^ c;
        }
        // The case depends only on seed, so every call takes the same branch until seed changes.
        switch (600219049 * seed & 3) {
            case 0:
                b -= c - 600219049;
                break;
            case 1:
                a = (0x23c69da9 ^ Integer.lowestOneBit(x)) + ((seed | b) ^ b & 0x302);
                break;
            case 2:
                c += c * 600219049;
                break;
            default:
                c = Integer.rotateLeft(c, 9);
                break;
        }
        int d = a - (c + b) * 743;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding (c & 0xFF) + 1 makes both operands at least 1, so the gcd is at least 1.
        long xx = Math.abs((long) x) + (c & 0xFF) + 1L;
        long yy = Math.abs((long) y) + (d & 0xFF) + 1L;
        // Euclid's algorithm: xx = 16, yy = 24 steps to (24, 16), then (16, 8), then (8, 0),
        // leaving gcd 8 in xx.
        while (yy != 0L) {
            long t = xx % yy;
            xx = yy;
            yy = t;
        }
        // The int expression is sign-extended to long before the xor, so a negative value flips
        // all high 32 bits of the gcd.
        return xx ^ (c ^ Integer.rotateLeft(d, 1) ^ b);
    }

    /**
     * Copies every entry of map into a new LinkedHashMap under a rewritten key: prefix, then the
     * original key, then a hex tag from registers that evolve across entries. Because the
     * registers carry over, each tag depends on all entries before it in map's iteration order. A
     * null map returns an empty map and a null prefix counts as empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int b = 600218664;
        int c = Integer.bitCount(s) ^ 0x23c69c28;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the four-character string null, so hashCode can
            // be called on it.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int z = 1;
            // With z = 1 the post-decrement test runs the body exactly once per entry.
            while (z-- > 0) {
                b += (c >> (b & 31)) - (s - c);
                s += Integer.rotateLeft(b, c & 31);
            }
            int u = Integer.highestOneBit(h) ^ c;
            int m = c - u;
            // m & 3 is 0..3 even for negative m, since & works on the two's-complement bits; case
            // 3 goes to default.
            switch (m & 3) {
                case 0:
                    u = (seed + c) * 321 + (Integer.reverseBytes(c) ^ c);
                    break;
                case 1:
                    u = u * c + (u >>> (u & 31));
                    break;
                case 2:
                    s += s ^ u ^ s * c;
                    break;
                default:
                    s ^= m;
                    break;
            }
            int x = u + (seed + s) * 675;
            b = x + (((x | h) ^ x & 0x1E4) - (Integer.reverse(h) ^ s)) - (Integer.highestOneBit(s) ^ c);
            c += Integer.bitCount(c) ^ s;
            // Integer.toHexString prints the tag unsigned in 1 to 8 lowercase digits without
            // leading zeros, and nothing separates it from the key, so tag length varies.
            String k2 = p + key + Integer.toHexString(Integer.rotateLeft(b, 28) - c ^ s);
            // A null value is stored as the string null; if a generated key repeats, put replaces
            // the earlier value and keeps its original position.
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read in reverse, starting from value ^ seed; each step rebuilds
     * b from b, c and the character, and c joins again at the end.
     */
    public int hashString(String text, int value) {
        int b = value ^ seed;
        // c is computed once from the starting b and is never reassigned in the loop.
        int c = Integer.bitCount(b) ^ 0x23c69eac;
        String t = text == null ? "" : text;
        int m = Math.min(t.length(), 64);
        for (int i = 0; i < m; i++) {
            char q = t.charAt(m - 1 - i);
            int x = b + (b + 600219308 + Integer.rotateRight(b, 12)) - c * c;
            Integer.lowestOneBit(x);
            for (int j = 0; j < 2; j++) {
                x ^= seed;
            }
            int y = x + seed * 600219308;
            // - binds tighter than ^, so this is y ^ (q ^ K ^ (600219308 - y)) with K the hex
            // constant.
            b = y ^ (q ^ 0x23c69eac ^ 600219308 - y);
        }
        return Integer.rotateLeft(600219308, 3) ^ b ^ c;
    }

    /**
     * Spreads up to 64 characters, read in reverse, over three counters, each character adding a
     * weight to one counter chosen by the mixed registers. c is never reassigned, so every
     * character adds the same weight (c & 3) + 1, which is 1 to 4 and fixed by seed; the counters
     * therefore sum to n times that weight, and null or empty text gives three zeros.
     */
    public int[] histogramOfString(String text) {
        int h = seed;
        int b = 600218600;
        int c = Integer.reverse(h) ^ 0x23c69be8;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char q = t.charAt(n - 1 - i);
            int d = b - (c ^ b);
            // Three rounds, each applying reverseBytes to the d left by the previous round.
            for (int r = 0; r < 3; r++) d += Integer.reverseBytes(d) ^ d;
            int z = 3;
            // The body runs three times, for z = 3, 2 and 1.
            do {
                h += c - seed + d * h;
                d -= ((d | d) ^ d & 0x250) + (d + h) * 755;
            } while (--z > 0);
            h = d ^ seed;
            b = (d & 0xAD ^ (q | d)) + (h + c);
            // The index is the masked value mod 3, so 0..2; e.g. a masked value of 10 goes to
            // counts[1].
            counts[((Integer.rotateLeft(b, 20) ^ h ^ c) & 0x7FFFFFFF) % 3] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Scrambles one int with seed: one branch on (w + seed) * 573 adjusts a or b, then rotated a,
     * w and b combine into the result.
     */
    public int mixWithRotate(int value) {
        int h = Integer.reverse(value ^ seed) ^ 0x23c69d3e;
        int a = 600218942;
        int b = Integer.rotateLeft(600218942, seed & 31);
        int w = h - (h ^ seed);
        switch ((w + seed) * 573 & 3) {
            case 0:
                a = 600218942 - ((b ^ 0x23c69d3e) - (600218942 - value));
                break;
            case 1:
                // Java uses only the low five bits of a shift distance, so the & 31 makes that
                // range explicit.
                a = 600218942 - (b << (value & 31));
                break;
            case 2:
                a = 600218942 - ((Integer.highestOneBit(600218942) ^ b) - (value + w));
                break;
            case 3:
                b += seed + b - (w + 600218942);
                break;
            default:
                a = 0x23c69d3e ^ w << 30;
                break;
        }
        int r = b + (b - b);
        // Parses as (rotateLeft(a, 5) + w) ^ r.
        return Integer.rotateLeft(a, 5) + w ^ r;
    }

    /**
     * Transforms each of the first 32 values in order into one output int; h, b and c carry
     * forward, so out[i] also depends on earlier values.
     */
    public int[] mixEach(int[] values) {
        int h = seed;
        int b = 600219115;
        int c = Integer.bitCount(h) ^ 0x23c69deb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = b + (c + v) * 261;
            int e = d - ((d ^ seed) - ((d | seed) ^ d & 0x138));
            h = h ^ seed ^ ((e | c) ^ e & 0x14A);
            b = e ^ e - c - Integer.rotateLeft(e, seed & 31);
            int z = 3;
            do {
                // The ternary binds looser than >=, so the test is (c + seed) >= b, re-evaluated
                // in each of the three rounds with the c just updated.
                c ^= c + seed >= b ? h * v + Integer.rotateLeft(c, h & 31) : h >>> (seed & 31);
            } while (--z > 0);
            out[i] = (Integer.rotateLeft(b, 23) + c) ^ h;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text, kept in their original order, into consecutive pieces,
     * closing the current piece whenever the low bit of a mixed register value is 0. Joining the
     * pieces gives back that prefix exactly; null or empty text returns an empty array.
     */
    public String[] splitByParity(String text) {
        int h = seed;
        int b = 600218952;
        int c = Integer.bitCount(h) ^ 0x23c69d48;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            if ((c & 0x140 ^ c) > c) {
                b -= (h + h) * 651;
            } else {
                h ^= seed ^ b ^ Integer.rotateRight(b, h & 31);
            }
            int d = h + c ^ b - h ^ b;
            c -= d - c ^ (d + d) * 531;
            b = (c | c) ^ c & 0x6B ^ d;
            h = c ^ c;
            sb.append(ch);
            // The character is appended before the test, so a cut never produces an empty piece.
            if (((Integer.rotateLeft(b, 10) + c ^ h) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no cut closed; the length check keeps an empty final
        // piece out.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits the first 64 characters read last to first, so the pieces are slices of the reversed
     * prefix; for abc they concatenate to cba. A cut follows a character when bit 1 of the mixed
     * value is clear, and null or empty text gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int h = seed;
        int b = 600218632;
        int c = Integer.reverseBytes(h) ^ 0x23c69c08;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d = h - b * h;
            b -= (d + d) * 415;
            // Xoring a 0..32 bit count cannot clear d's sign bit, so any negative d takes the else
            // branch.
            if ((Integer.bitCount(b) ^ d) > 12) {
                b ^= b - c - (seed + b) * 451;
                c += c - d + b * d;
            } else {
                // Rotates d by the character's low five bits; for 'A' (65) that is 1.
                d += Integer.rotateLeft(d, ch & 31);
            }
            h = d - (c >> (c & 31));
            c += h * c;
            // (bitCount(c) ^ c) & 3 yields 0..3, each with its own case.
            switch ((Integer.bitCount(c) ^ c) & 3) {
                case 0:
                    b = (h | c) ^ h & 0x1F7;
                    break;
                case 1:
                    c = (c ^ c) + (c + b);
                    break;
                case 2:
                    c += seed ^ h;
                    break;
                case 3:
                    h ^= Integer.rotateRight(b, ch & 31) - ((seed | h) ^ h & 0x2C5);
                    break;
                default:
                    h -= c - ch;
                    break;
            }
            sb.append(ch);
            // & 2 isolates bit 1, so a cut follows any character for which that bit is 0.
            if (((Integer.rotateLeft(b, 14) + c ^ h) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Scans the first 32 values with registers carried forward, deriving a key per position; ans
     * is overwritten on each match, so the result is the last matching index, or -1 when none
     * match or input is null or empty.
     */
    public int lastMatchIndex(int[] values, int target) {
        int c = seed ^ target;
        int b = 600218748;
        int a = Integer.reverse(c) ^ 0x23c69c7c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            c ^= a + b - (c << (c & 31));
            int d = a + (((c | seed) ^ c & 0x32E) + (c ^ seed));
            int e = d ^ d << (v & 31);
            // Signed comparison: the shift can push b's bits into the sign position, making the
            // left side negative.
            if (b << (c & 31) < c) {
                a = e + (b + (((seed | e) ^ e & 0x155) + ((c | b) ^ c & 0x3CA)) + c) * 25;
            } else {
                a = e ^ (b + c) * 639;
            }
            b = a * v + ((v | c) ^ c & 0xC1);
            // Parses as (rotateLeft(b, 24) - a) ^ c.
            if ((Integer.rotateLeft(b, 24) - a ^ c) == target) ans = i;
        }
        return ans;
    }

    /**
     * Maps each of the first 32 values in order to one int, with h, b and c carrying between
     * elements so each output also reflects earlier values.
     */
    public int[] mixRotations(int[] values) {
        int h = seed;
        int b = 600219168;
        int c = Integer.bitCount(h) ^ 0x23c69e20;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rr = h & 31;
            c += Integer.rotateRight(c, rr) + Integer.rotateLeft(b, seed & 31);
            b = h + v - Integer.rotateLeft(h, rr);
            int j = 2;
            // Two rounds, each rebuilding b from the rotated c and the b of the previous round.
            while (j-- > 0) {
                int d = Integer.rotateRight(c, c & 31) + b * v;
                b = (Integer.bitCount(c) ^ c) + d;
            }
            h = (h & 0x213 ^ (h | b) ^ b * seed) - (b >> (v & 31));
            // The low two bits of b rotated by seed's low five bits choose among the four cases.
            switch (Integer.rotateLeft(b, seed & 31) & 3) {
                case 0:
                    h += h + b - (Integer.lowestOneBit(v) ^ b);
                    break;
                case 1:
                    c = c * h ^ (h ^ b);
                    break;
                case 2:
                    h = (h + c) * 329;
                    h -= (seed | c) ^ c & 0x264;
                    break;
                case 3:
                    h -= (Integer.reverseBytes(seed) ^ h) + (seed + h);
                    break;
                default:
                    h = Integer.rotateLeft(h, h & 31);
                    break;
            }
            // Parses as (rotateLeft(b, 12) - c) ^ h.
            out[i] = Integer.rotateLeft(b, 12) - c ^ h;
        }
        return out;
    }

    /**
     * Splits the first 64 characters read last to first, like splitReversed, but cuts only when
     * bits 1 and 2 of the mixed value are both clear. Pieces rejoin to the reversed prefix, and
     * null or empty text returns an empty array.
     */
    public String[] splitByHashMask(String text) {
        int h = seed;
        int b = 600218598;
        int c = Integer.reverse(h) ^ 0x23c69be6;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            h += c - b - (seed + c) * 379;
            int j = 4;
            // Four rounds rebuild h from itself, c and seed, rotating right by c's low five bits.
            while (j-- > 0) {
                int d = h + ((c ^ seed) - (h - seed));
                h = d ^ Integer.rotateRight(d, c & 31);
            }
            c = (c + c) * 327;
            int k = 3;
            do {
                int r = c & 31;
                // The unsigned shift keeps h >>> r nonnegative, and k counts down 3, 2, 1, so the
                // threshold falls each round.
                if (h >>> r >= k) {
                    h = c << r;
                } else {
                    h ^= ((h | b) ^ h & 0x3D0) - (c ^ k);
                }
            } while (--k > 0);
            b ^= (seed + c) * 451 - (h + ch) * 807;
            sb.append(ch);
            // Mask 6 needs bits 1 and 2 both zero; a value ending in binary 001 cuts, one ending
            // in 010 does not.
            if (((Integer.rotateLeft(b, 19) + c ^ h) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Runs value through a freshly built Mixer3's mixSingle, then folds that result with seed, its
     * bit-reversed copy and one of three adjustments into an int.
     */
    public int mixExternal(int value) {
        int x = new Mixer3().mixSingle(value);
        int h = seed ^ x;
        int rev = Integer.reverse(h);
        int q = rev ^ 0x23c69d53;
        // q and r start equal; only q can change in the switch, so r keeps the reversed value used
        // for d.
        int r = rev ^ 0x23c69d53;
        switch ((r + x) * 367 & 3) {
            case 0:
                h ^= h * x + (seed + q);
                break;
            case 1:
                q = (seed ^ q) - (Integer.highestOneBit(r) ^ r);
                break;
            default:
                q ^= seed + q;
                break;
        }
        int d = r - ((x | q) ^ q & 0x36E);
        int rr = Integer.rotateRight(d, seed & 31);
        // + binds tighter than ^: h ^ (rotateLeft(d, 25) + rr).
        return h ^ Integer.rotateLeft(d, 25) + rr;
    }

    /**
     * Buckets the first 32 values, read in reverse, under keys 0..7 and stores v ^ c; keys appear
     * in the order first used.
     */
    public Map<Integer, List<Integer>> groupByBucketMod8(int[] values) {
        int h = seed;
        int b = 600219082;
        int c = Integer.bitCount(h) ^ 0x23c69dca;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            b = (b + c) * 761;
            h = ((h | c) ^ c & 0x15) + (Integer.reverse(v) ^ c);
            c -= Integer.reverse(b) ^ h ^ h - h;
            for (int z = 0; z < 4; z++) {
                c = (b | b) ^ b & 0xFE ^ ((h | b) ^ h & 0x2FB);
            }
            // Clearing the sign bit and taking % 8 leaves the low three bits of the combined
            // value; e.g. 13 gives key 5.
            int key = ((Integer.rotateLeft(b, 2) ^ h ^ c) & 0x7FFFFFFF) % 8;
            List<Integer> list = g.get(key);
            if (list == null) { list = new ArrayList<Integer>(); g.put(key, list); }
            list.add(Integer.valueOf(v ^ c));
        }
        return g;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, in order, each the low eight bits of
     * a mix of a, b and c; registers carry between bytes, so each output also depends on earlier
     * bytes.
     */
    public byte[] mixBytes(byte[] bytes, int value) {
        int c = value ^ seed;
        int a = 600218771;
        int b = Integer.bitCount(c) ^ 0x23c69c93;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended to int and only its lowest set bit enters d; e.g. 12
            // (binary 1100) contributes 4, and 0 contributes 0.
            int d = c - ((Integer.lowestOneBit(bytes[i]) ^ b) + (Integer.reverse(a) ^ b));
            int e = (Integer.reverse(b) ^ a) + (a + d) * 171;
            a = d ^ e ^ e;
            int f = d + (seed + a);
            int q = 2;
            while (q-- > 0) {
                int g = a ^ (seed + f) * 653;
                a = g - ((Integer.reverseBytes(b) ^ g) - (Integer.lowestOneBit(b) ^ g));
            }
            c = f ^ ((a | a) ^ a & 0x16F);
            // The (byte) cast keeps the low eight bits, wrapping into -128..127.
            out[i] = (byte) (Integer.rotateLeft(a, 31) - b ^ c);
        }
        return out;
    }

    /**
     * Transforms the first 32 bytes under seedIn ^ seed; each byte's low five bits set a rotation
     * and the byte value itself adjusts b in the loop below.
     */
    public byte[] mixBytesAlt(byte[] input, int seedIn) {
        int c = seedIn ^ seed;
        int b = 600219308;
        int a = Integer.bitCount(c) ^ 0x23c69eac;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte t = input[i];
            // t is promoted to int, so a negative byte still gives 0..31; e.g. -1 gives 31.
            int k = t & 31;
            Integer.lowestOneBit(b);
            for (int z = 0; z < 4; z++) {
                c -= (c ^ a) - (Integer.lowestOneBit(c) ^ b);
            }
            for (int q = 0; q < 4; q++) {
                // Signed test on b - c, re-evaluated in each of the four rounds as the registers
                // move.
                if (b - c <= 26) {
                    b -= a - t - (a ^ c);
                } else {
                    a -= c - seed + (a - c);
                }
            }
            int d = c + (Integer.rotateRight(a, k) ^ (c ^ b));
            int e = d - (a + d);
            c = e - (b - e);
            // Rotating b left by 8 moves its top byte into the low byte that the cast keeps.
            out[i] = (byte) (Integer.rotateLeft(b, 8) ^ c ^ a);
        }
        return out;
    }

    /**
     * Generates up to 64 longs, each packing two evolving registers; seedVal fixes both the list
     * length and, through a, the contents.
     */
    public List<Long> longSequence(int seedVal) {
        int a = seed ^ seedVal;
        int b = 600218797;
        int c = Integer.reverseBytes(a) ^ 0x23c69cad;
        List<Long> out = new ArrayList<Long>();
        // Clamps seedVal to 0..64: a negative value gives an empty list, 100 gives 64 entries, 5
        // gives 5.
        int len = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < len; i++) {
            int d = b - (a + a - (Integer.highestOneBit(c) ^ a));
            int e = a + (a - i);
            int f;
            // (c ^ d) == d holds exactly when c is 0.
            if ((c ^ d) == d) {
                f = (c | d) ^ c & 0x1E9;
                // i reaches 63 at most, but the mask keeps the shift distance in 0..31.
                c -= f >> (i & 31);
            } else {
                f = e ^ (Integer.lowestOneBit(c) ^ c ^ (c ^ c));
            }
            Integer.rotateLeft(d, d & 31);
            for (int q = 0; q < 4; q++) {
                f -= f ^ f;
            }
            a = f - (Integer.rotateLeft(c, c & 31) + ((seed | f) ^ f & 0x193));
            b = d + (a + d - (Integer.reverseBytes(c) ^ a));
            // The parenthesized int is cast before the shift, so its bits fill the high word,
            // while b, read unsigned, fills the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 12) + c ^ a) << 32 ^ b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Fills one output int per value read, at most 32, from registers h, b and c that evolve with
     * each step.
     */
    public int[] mixArrayAlt(int[] values) {
        int h = seed;
        int b = 600219460;
        int c = Integer.bitCount(h) ^ 0x23c69f44;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = c - (h + b + (b - h));
            c = d - (d - d + (seed + b));
            for (int r = 0; r < 4; r++) {
                // >> is an arithmetic shift that keeps c's sign, and the result is compared signed
                // with h.
                if (c >> (seed & 31) >= h) {
                    c ^= (seed ^ h) + b * h;
                } else {
                    b ^= (Integer.bitCount(b) ^ h) - (Integer.bitCount(r) ^ h);
                }
            }
            h -= (seed | b) ^ b & 0x73;
            // Each output is rotateLeft(b, 24) ^ h ^ c, taken after this step's register updates.
            out[i] = Integer.rotateLeft(b, 24) ^ h ^ c;
        }
        return out;
    }

    /**
     * Scrambles one int with seed: two self-rotations of a, a branch on a signed comparison with
     * value, then a combination of rotated e, d and c.
     */
    public int mixScalar(int value) {
        int a = seed ^ value;
        int b = 600218711;
        int c = Integer.reverseBytes(a) ^ 0x23c69c57;
        int k = c & 31;
        Integer.rotateLeft(c, k);
        for (int j = 0; j < 2; j++) {
            // Both rounds rotate by the same k, taken from c before the loop.
            a ^= Integer.rotateLeft(a, k);
        }
        int d = a ^ (c * seed ^ ((0x23c69c57 | value) ^ 0x14));
        // Signed comparison of a wrapped sum with value; the true branch changes c and d, the
        // false branch only b.
        if (600218711 + d >= value) {
            c -= Integer.rotateLeft(600218711, value & 31) ^ 600218711 << (d & 31);
            d -= (value | d) ^ d & 0x321;
        } else {
            b = 600218711 - (Integer.rotateLeft(d, seed & 31) ^ (Integer.reverse(d) ^ 0x23c69c57));
        }
        int e = b + (d ^ b);
        int f = Integer.rotateLeft(e, seed & 31) ^ Integer.rotateRight(e, e & 31) ^ d;
        // Parses as f ^ (rotateLeft(e - ((c | f) ^ (c & 0x8D)), 27) - c).
        return f ^ Integer.rotateLeft(e - ((c | f) ^ c & 0x8D), 27) - c;
    }

    /**
     * Spreads up to 64 characters, read in reverse, across seven counters, adding a weight of 1 to
     * 4 from c's low two bits each time. Unlike histogramOfString, c changes per character, so
     * weights vary and the counters sum to between n and 4n.
     */
    public int[] histogramHashed(String text) {
        int h = seed;
        int b = 600219107;
        int c = Integer.bitCount(h) ^ 0x23c69de3;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            for (int z = 0; z < 3; z++) {
                b = Integer.rotateLeft(h, c & 31);
            }
            int r = b & 31;
            int d = h + (Integer.rotateRight(b, r) ^ c >> (c & 31));
            h = d ^ (ch * c ^ d << r);
            int q = 2;
            while (q-- > 0) {
                int e;
                int f;
                // Signed comparison of a wrapped product; both branches only compute e and f, and
                // c becomes their sum in each of the two rounds.
                if (b * seed < h) {
                    e = b << (seed & 31);
                    f = c & 0x1C9 ^ (c | c);
                } else {
                    e = Integer.bitCount(seed) ^ c;
                    f = c * seed;
                }
                c = f + e;
            }
            int g = c ^ (c ^ c) + ((c | h) ^ c & 0x35A);
            b += (g + g) * 505;
            c = g - (seed + h) * 27;
            // The index stays in 0..6 after clearing the sign bit, and the weight uses the c just
            // assigned.
            counts[((Integer.rotateLeft(b, 9) - c ^ h) & 0x7FFFFFFF) % 7] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Scans the first 32 values, deriving a key per position from registers carried forward; ans
     * is overwritten on every match, so the result is the last matching index, or -1 when none
     * match or input is null or empty.
     */
    public int firstMatchIndex(int[] values, int target) {
        int b = seed ^ target;
        int c = 0x23c69c34 ^ Integer.reverse(b);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            // A new four-slot array each step; the loop below adds every slot plus c into b.
            int[] arr = new int[4];
            int v = values[i];
            // Precedence gives ((c * b) ^ c) - ((c + b) ^ (b ^ v)).
            int r = (c * b ^ c) - (c + b ^ (b ^ v));
            Integer.rotateRight(c, c & 31);
            c = b - seed;
            arr[0] = (c | c) ^ (c & 0x333);
            arr[1] = b ^ b;
            arr[2] = v + c;
            arr[3] = seed ^ r;
            for (int j = 0; j < 4; j++) {
                b += arr[j] + c;
            }
            int j = 4;
            do {
                int q = b ^ (c - r ^ (c ^ c));
                b = (Integer.lowestOneBit(r) ^ r) - (q & 0x262 ^ (q | q));
            } while (--j > 0);
            // Parses as (rotateLeft(r, 21) + c) ^ b.
            int key = Integer.rotateLeft(r, 21) + c ^ b;
            if (key == target) ans = i;
        }
        return ans;
    }

    /**
     * Buckets the first 32 values, read in reverse, under keys 0..15 and stores v ^ c; keys appear
     * in the order first used.
     */
    public Map<Integer, List<Integer>> groupByBucketSixteen(int[] values) {
        int h = seed;
        int b = 600218678;
        int c = Integer.reverse(h) ^ 0x23c69c36;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int d = b ^ Integer.rotateRight(c, v & 31);
            int e = h - (c - h ^ d + h);
            int f;
            // & binds tighter than ^, so ((e | seed) ^ (e & 0x11F)) is compared signed with the
            // value.
            if (((e | seed) ^ e & 0x11F) > v) {
                // Precedence gives d ^ ((e >>> (d & 31)) + (seed + d) * 765).
                f = d ^ (e >>> (d & 31)) + (seed + d) * 765;
                Integer.rotateLeft(e, c & 31);
            } else {
                f = d ^ (Integer.bitCount(c) ^ d) + (d << (e & 31));
            }
            int s = f + (e - e);
            int m = e + (Integer.highestOneBit(e) ^ e);
            c = s ^ m;
            b = m - s + (Integer.highestOneBit(seed) ^ s);
            h = m ^ c >> (seed & 31);
            // Clearing the sign bit and taking % 16 leaves the low four bits; e.g. 35 gives key 3.
            int key = ((Integer.rotateLeft(b, 17) + c ^ h) & 0x7FFFFFFF) % 16;
            List<Integer> list = g.get(key);
            if (list == null) { list = new ArrayList<Integer>(); g.put(key, list); }
            list.add(Integer.valueOf(v ^ c));
        }
        return g;
    }

    /**
     * Rescales each of the first 32 doubles: the low 32 bits of its IEEE bit pattern feed the
     * registers, and the output is the input times a factor in 1..128 divided by |c| + 1. Both
     * factor and divisor are positive, so zero stays zero with its sign, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] mixDoubles(double[] values) {
        int h = seed;
        int b = 600218980;
        int c = Integer.reverseBytes(h) ^ 0x23c69d64;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the bit pattern, so 1.0 and 2.0 both
            // give v = 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            int d = b + v;
            int e = h - d;
            int f = c * v;
            c = f - (b - f + Integer.rotateLeft(b, b & 31));
            b -= d * 997 - (e + e);
            int z = 1;
            while (z-- > 0) {
                if (e * e < e) {
                    c ^= Integer.rotateLeft(b, e & 31) - (b + c) * 329;
                } else {
                    c += Integer.bitCount(z) ^ c ^ (Integer.bitCount(seed) ^ e);
                }
            }
            h = e + (Integer.highestOneBit(e) ^ b);
            // The multiplier lies in 1..128 and the divisor is at least 1; converting c to double
            // before Math.abs keeps Integer.MIN_VALUE positive. E.g. a masked value of 3 and c =
            // -4 give values[i] * 4 / 5.
            out[i] = values[i] * (((Integer.rotateLeft(b, 24) + c ^ h) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read in reverse, into one packed long, reducing each long to an
     * int by xoring its two halves.
     */
    public long mixLongs(long[] values) {
        int h = seed;
        int b = 600218674;
        int c = Integer.reverse(h) ^ 0x23c69c32;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Xors the high 32 bits into the low 32; e.g. 0x0000000100000002 gives 3.
            int v0 = (int) (v ^ (v >>> 32));
            int d = b - ((c | c) ^ c & 0x22F);
            int e = h ^ (c ^ d);
            for (int j = 0; j < 4; j++) {
                d = Integer.rotateLeft(c, e & 31) + (e << (c & 31));
            }
            h = e - ((c >> (e & 31)) + v0 * d) - ((c | seed) ^ c & 0x187);
            b = d - (Integer.reverseBytes(seed) ^ h);
        }
        // Packs (rotateLeft(b, 15) + c) ^ h into the high word and b, unsigned, into the low word;
        // empty input packs the seed-derived starting registers.
        return (long) (Integer.rotateLeft(b, 15) + c ^ h) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Rewrites every key of original as salt + key + hex tag, copying values as strings into an
     * insertion-ordered map; b and c carry across entries, so each tag depends on the keys before
     * it. The salt parameter shadows the field of the same name, and a null map gives an empty
     * result while a null salt counts as empty.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> original, String salt) {
        int h = seed;
        int b = 600219530;
        int c = Integer.bitCount(h) ^ 0x23c69f8a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (original == null) return out;
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : original.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Precedence gives c ^ ((h ^ c) + (key.hashCode() ^ c)); h stays at seed for the whole
            // loop.
            int t = c ^ (h ^ c) + (key.hashCode() ^ c);
            int u = b + t + ((seed | t) ^ t & 0xA6);
            c = h - t;
            b = u - h * u;
            for (int q = 0; q < 2; q++) {
                // Parses as c ^= (h >> (c & 31)) ^ (b + b), with the shift distance read from each
                // round's c.
                c ^= h >> (c & 31) ^ b + b;
            }
            String k2 = s + key + Integer.toHexString(Integer.rotateLeft(b, 23) + c ^ h);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    public double[] mixDoublesAlt(double[] input) {
        int h = seed;
        int b = 600218983;
        int c = Integer.bitCount(h) ^ 0x23c69d67;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            int d = c ^ ((c | b) ^ c & 0x191);
            h += Integer.bitCount(d) ^ h ^ (h + h) * 841;
            b -= h - v;
            int e = d ^ ((h | d) ^ h & 0xD7) - (h ^ seed);
            c = e ^ ((e | b) ^ e & 0x212) + ((b | b) ^ b & 0x177);
            switch (c * h & 3) {
                case 0:
                    b -= (Integer.highestOneBit(b) ^ b) - (seed ^ b);
                    break;
                case 1:
                    b ^= c * b - (v ^ h);
                    break;
                case 2:
                    h = h - h + (h - seed);
                    break;
                default:
                    b += h * h ^ (Integer.lowestOneBit(b) ^ b);
                    break;
            }
            out[i] = input[i] * (((Integer.rotateLeft(b, 7) - c ^ h) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 keys after trimming each and appending a hex tag in 0..1f from the
     * registers, so equal trimmed keys can land under different tags. Null entries count as empty
     * strings, and the map keeps the order in which each tagged key first appeared.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int h = seed;
        int b = 600218848;
        int c = Integer.bitCount(h) ^ 0x23c69ce0;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String raw = keys[i];
            if (raw != null) {
                raw.hashCode();
            }
            int d = b + (Integer.lowestOneBit(c) ^ h) ^ ((c | h) ^ c & 0x39);
            if ((h & 0x257 ^ h) > h) {
                d += Integer.rotateLeft(d, d & 31) ^ (Integer.reverse(d) ^ h);
            } else {
                c ^= h << (c & 31);
            }
            b = d >> (h & 31);
            // Null entries become the empty string before the tag is added, so they are counted
            // too.
            String ksafe = keys[i] == null ? "" : keys[i].trim();
            // & 0x1F keeps the tag in 0..31, printed as 0 to 1f; e.g. the key '  a ' with tag 31
            // becomes a1f.
            String keyTrim = ksafe + Integer.toHexString((Integer.rotateLeft(b, 11) ^ h ^ c) & 0x1F);
            Integer prev = counts.get(keyTrim);
            int count = 1;
            // New keys start at 1 and each repeat adds one; put on an existing key keeps its first
            // position.
            if (prev != null) count = 1 + prev.intValue();
            counts.put(keyTrim, count);
        }
        return counts;
    }

    /**
     * Derives a key per position from registers carried across the first 32 values and returns the
     * last index whose key equals target, or -1.
     */
    public int findMatchIndexC(int[] values, int target) {
        int c = seed ^ target;
        int b = 600219507;
        int a = Integer.reverseBytes(c) ^ 0x23c69f73;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The low two bits of c * seed choose the case, so an even seed reaches only cases 0
            // and 2.
            switch (c * seed & 3) {
                case 0:
                    a = (a + c) * 879 + Integer.rotateLeft(c, a & 31);
                    break;
                // The braces give rs a scope local to this case.
                case 1: {
                    int rs = a & 31;
                    c += Integer.rotateRight(a, rs) + Integer.rotateRight(c, rs);
                    break;
                }
                case 2:
                    a ^= (seed ^ c) + ((b | c) ^ b & 0x194);
                    break;
                default:
                    b = c + seed;
                    break;
            }
            a -= Integer.reverse(c) ^ c;
            int q = 1;
            // With q = 1 the body runs exactly once per value.
            while (q-- > 0) {
                c += ((seed | a) ^ a & 0x3A2) + ((b | c) ^ b & 0x201);
                a -= a + b;
            }
            b ^= Integer.rotateLeft(b, v & 31) - (c + b);
            c ^= b * c;
            // The three operands share one precedence level, so order does not change the result.
            int key = Integer.rotateLeft(b, 9) ^ c ^ a;
            if (key == target) ans = i;
        }
        return ans;
    }

    /**
     * Splits the first 64 characters in their original order, cutting when the low three bits of
     * the mixed value are all zero; the pieces rejoin to that prefix, and null or empty text
     * returns an empty list.
     */
    public List<String> splitByMask(String text) {
        int h = seed;
        int b = 600218598;
        int c = Integer.bitCount(h) ^ 0x23c69be6;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int d = c - (h + c + (h ^ c));
            // highestOneBit keeps only the character's top set bit; 'a' (97) gives 64.
            int e = b + ((Integer.highestOneBit(ch) ^ h) + (b ^ h));
            c = d ^ seed + d - (d + d);
            int f = h - Integer.rotateLeft(h, ch & 31);
            int g = (c ^ ch) - (e + ch);
            h = f & 0x18C ^ (f | c);
            b = g - (seed + g) * 19;
            sb.append(ch);
            // & 7 is zero only when the low three bits are clear, as for 8 or 16.
            if (((Integer.rotateLeft(b, 3) - c ^ h) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps each of up to 64 characters, taken last to first, to one output character, so the
     * output is as long as the prefix read and lists results for the reversed prefix. Every output
     * character lies between space (32) and underscore (95).
     */
    public String mixStringToChars(String text) {
        int h = seed;
        int b = 600219569;
        int c = Integer.reverseBytes(h) ^ 0x23c69fb1;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d = b + (h + h + ((c | h) ^ c & 0x14A)) ^ c * ch - (ch ^ h);
            // Only the low two bits select; values 2 and 3 leave h unchanged.
            switch ((Integer.highestOneBit(c) ^ h) & 3) {
                case 0:
                    h = Integer.rotateLeft(c, h & 31) - Integer.rotateLeft(h, c & 31);
                    break;
                case 1:
                    h -= (d << (h & 31)) + Integer.rotateLeft(d, d & 31);
                    break;
                default:
                    break;
            }
            b = (seed + h) * 613;
            h = Integer.rotateRight(h, b & 31) - (h ^ b);
            // & 0x3F gives 0..63, and adding 32 moves it into printable ASCII 32..95; e.g. 33
            // becomes 'A' (65).
            char outCh = (char) (((Integer.rotateLeft(b, 16) - c ^ h) & 0x3F) + 32);
            out.append(outCh);
        }
        return out.toString();
    }

    /**
     * Rescales the first 32 doubles like mixDoubles, with the factor taken from rotateLeft(b, 3) ^
     * h ^ c.
     */
    public double[] mixDoublesB(double[] values) {
        int h = seed;
        int b = 600219523;
        int c = Integer.reverse(h) ^ 0x23c69f83;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int temp = (int) Double.doubleToLongBits(values[i]);
            int q = 3;
            // Three rounds rotate right by seed's low five bits after adding a mix of h and b,
            // which stay fixed during these rounds.
            do {
                c = Integer.rotateRight(c + ((h + h) * 935 ^ (Integer.reverseBytes(b) ^ h)), seed & 31);
            } while (--q > 0);
            int d = b - (c - seed);
            h = d ^ d;
            b = d - (c + temp);
            c -= Integer.rotateLeft(h, temp & 31);
            out[i] = values[i] * (((Integer.rotateLeft(b, 3) ^ h ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read last to first, cutting when bit 2 of the mixed value is
     * clear; the pieces rejoin to the reversed prefix.
     */
    public String[] splitByMaskB(String text) {
        int h = seed;
        int b = 600219483;
        int c = Integer.reverseBytes(h) ^ 0x23c69f5b;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d = h - (h * b ^ c << (ch & 31));
            int e = b ^ b - b;
            b = e - (d + e - Integer.rotateLeft(d, seed & 31));
            switch ((Integer.bitCount(b) ^ b) & 3) {
                case 0:
                    d ^= Integer.lowestOneBit(ch) ^ b;
                    break;
                case 1:
                    b = c << (seed & 31) ^ c * c;
                    break;
                default:
                    b -= (b + ch) * 177 - b * b;
                    break;
            }
            // The wrapped product must equal b bit for bit for the first branch to run.
            if (c * d == b) {
                h = d - (d - seed);
                c ^= Integer.rotateRight(h, b & 31);
            } else {
                h = Integer.reverse(d) ^ b;
            }
            sb.append(ch);
            // & 4 isolates bit 2; e.g. 3 cuts and 4 does not.
            if (((Integer.rotateLeft(b, 18) ^ h ^ c) & 4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Rewrites each key as p + key + hex tag into an insertion-ordered map with values stored as
     * strings; s and b carry across entries, while c is set from seed once and only read in the
     * loop.
     */
    public Map<String, String> hashMapKeysB(Map<String, String> src, String p) {
        int s = seed;
        int b = 600218816;
        int c = Integer.reverse(s) ^ 0x23c69cc0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String pref = p == null ? "" : p;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Parses as b ^ reverse(c) ^ ((c + c) * 519).
            int d = b ^ Integer.reverse(c) ^ (c + c) * 519;
            int u = (s << (c & 31)) + (s + h);
            for (int z = 0; z < 2; z++) {
                u = (d | c) ^ d & 0x19A;
            }
            s = u - (d >> (h & 31));
            int f;
            // Signed comparison of a wrapped product with d itself.
            if ((d + d) * 761 > d) {
                d = (c + s) * 657;
                f = s ^ s;
            } else {
                f = c - s;
            }
            b = d - f;
            String k2 = pref + key + Integer.toHexString(Integer.rotateLeft(b, 24) + c ^ s);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in their original order, unlike hashString, which reads them
     * backwards, starting from value ^ seed; the character enters a, and c is driven from a and b.
     */
    public int hashStringB(String text, int value) {
        int b = value ^ seed;
        int c = 600219111;
        int a = Integer.reverse(b) ^ 0x23c69de7;
        String t = text == null ? "" : text;
        int m = Math.min(t.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = t.charAt(i);
            // Two rounds, each reading the c left by the previous one while a and b stay fixed.
            for (int z = 0; z < 2; z++) {
                c += (b >>> (seed & 31)) - (c + a) * 125;
            }
            // Parses as b += (a + b) ^ (a * b).
            b += a + b ^ a * b;
            int d = a ^ b >>> (b & 31);
            a = d - (ch + d) * 751;
        }
        return Integer.rotateLeft(c, 23) ^ b ^ a;
    }

    /**
     * Like mixPairGcd: builds registers a, b, c and u from x, y and seed, takes the gcd of |x| +
     * (c & 0xFF) + 1 and |y| + (b & 0xFF) + 1, and xors it with a register mix.
     */
    public long gcdMixB(int x, int y) {
        int q = x ^ y ^ seed;
        int rb = Integer.reverseBytes(q);
        int a = (rb ^ 0x23c69c9f) - rb;
        // - binds tighter than ^, so this is q ^ (600218783 - x).
        int c = q ^ 600218783 - x;
        int b = 600218783 - 600218783 * a;
        int u = ((a | b) ^ a & 0x58) - b * x;
        int z = 3;
        // Three rounds; the signed test compares c shifted left by b's low five bits with u.
        while (z-- > 0) {
            if (c << (b & 31) < u) {
                u += ((b | b) ^ b & 0x1E3) + (b ^ u);
            } else {
                c ^= seed + u;
            }
        }
        // Both operands are at least 1, and widening to long holds |Integer.MIN_VALUE| =
        // 2147483648, which int cannot.
        long p = Math.abs((long) x) + (c & 0xFF) + 1L;
        long r = Math.abs((long) y) + (b & 0xFF) + 1L;
        while (r != 0L) {
            long t = p % r;
            p = r;
            r = t;
        }
        // Precedence gives p ^ (c ^ (rotateLeft(b, 7) - u)), the int part sign-extended to long.
        return p ^ (c ^ Integer.rotateLeft(b, 7) - u);
    }

    /**
     * Running sum over the first 32 values: each step packs two registers into a long and adds it
     * to acc, so res[i] is the sum of the first i + 1 packed terms, wrapping on long overflow.
     */
    public long[] cumulativeLongsB(int[] input) {
        int h = seed;
        int b = 600218796;
        int c = Integer.reverseBytes(h) ^ 0x23c69cac;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Two values built from b and h; only their low five bits are used, as rotation
            // distances.
            int[] tmp = { (b + h) * 119, Integer.lowestOneBit(b) ^ b };
            for (int j = 0; j < tmp.length; j++) {
                b ^= Integer.rotateRight(c, tmp[j] & 31) ^ b + c;
            }
            // Signed comparison of a wrapped product with c.
            if ((h + seed) * 29 > c) {
                int g = c ^ c * seed;
                c = g ^ (Integer.lowestOneBit(seed) ^ b) - (seed ^ g);
            } else {
                h -= b - b ^ h * v;
            }
            int d = b ^ (b ^ b);
            int e = (c << (d & 31)) - (c - seed);
            c = ((h + e) * 959 ^ (Integer.reverseBytes(v) ^ d)) + e;
            b = d - (v + h ^ h + d);
            // High word (rotateLeft(b, 30) - c) ^ h, low word b unsigned; a first term of
            // 0x0000000200000005 makes res[0] that value.
            acc += (long) (Integer.rotateLeft(b, 30) - c ^ h) << 32 ^ b & 0xFFFFFFFFL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Splits the first 64 characters in their original order, cutting when the low three bits of
     * (rotateLeft(rot, 6) + a) ^ h are zero. rot is the previous h rotated by the character's low
     * five bits, so characters steer the cuts through rot; null or empty text returns an empty
     * array.
     */
    public String[] splitByHashC(String text) {
        int h = seed;
        int a = 0x23c69f09 ^ Integer.bitCount(h);
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int r = ch & 31;
            int rot = Integer.rotateRight(h, r);
            int m = h * seed;
            // Precedence gives m ^ (m - seed); h evolves from seed alone, not from the characters.
            h = m ^ m - seed;
            // lowestOneBit(a) ^ a clears a's lowest set bit, and the branch needs that to equal
            // rot exactly.
            if ((Integer.lowestOneBit(a) ^ a) == rot) {
                int k = h & 31;
                int d = rot + (rot << r ^ h >>> k);
                rot = d ^ (Integer.highestOneBit(ch) ^ a ^ d >>> k);
            } else {
                a -= a - a;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(rot, 6) + a ^ h) & 7) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Rescales the first 32 doubles like mixDoubles, with the factor taken from rotateLeft(b, 10)
     * ^ h ^ c.
     */
    public double[] mixDoublesC(double[] values) {
        int h = seed;
        int b = 600218593;
        int c = Integer.reverseBytes(h) ^ 0x23c69be1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            // Only the low 32 bits of the double's bit pattern reach the registers.
            int d = h - (b + v) * 37;
            c -= d * d;
            h = d - (b ^ c ^ b * d);
            int z = 3;
            // Three rounds rebuild b from h, c and the lowest set bit of v, while h and c stay
            // fixed.
            while (z-- > 0) {
                int e = b ^ h ^ (Integer.lowestOneBit(v) ^ c);
                b = e + (h * h - (e - c));
            }
            switch ((c ^ c) & 3) {
                case 0:
                    c = (h | h) ^ h & 0x317;
                    break;
                case 1:
                    c = (c + c) * 637 ^ b * b;
                    break;
                case 2:
                    b += (b ^ h) - (seed + c);
                    break;
                default:
                    b += b ^ b;
                    break;
            }
            b -= h * b;
            // Factor in 1..128 and divisor at least 1, as in mixDoubles.
            out[i] = values[i] * (((Integer.rotateLeft(b, 10) ^ h ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
}
