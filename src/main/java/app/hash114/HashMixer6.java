/*
 * Groups many independent integer-mixing routines that scramble ints, int pairs, longs, doubles,
 * strings, arrays and a matrix into ints, longs, arrays, strings, per-bucket counts, token tallies
 * or a matched index. Each method builds its own local state from the seed field plus fixed
 * constants and threads that state through a loop or a few rounds. The seed field is the only
 * instance state any method reads, and mixValue also calls HashMixer2.mixInt. No method writes
 * seed, so calls can come in any order, and reassigning seed changes every result. Array and
 * string inputs are capped at 32 elements, 64 characters, or 16 by 16 for the matrix, and a null
 * input is treated as empty.
 */
package app.hash114;

import app.hash20.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method keeps its working values in locals, so one call never influences another; only the
 * seed value at call time matters.
 */
public final class HashMixer6 {
    public final long salt = 201690647L;
    /**
     * Public and mutable; each method XORs, adds, multiplies or shifts it into its starting state,
     * so equal seeds give equal outputs for equal arguments everywhere except where mixValue
     * relies on HashMixer2.
     */
    public int seed = 414861;

    /**
     * Takes a first round from a fresh HashMixer2 instance, then XORs seed in before the local
     * rounds.
     */
    public int mixValue(int value) {
        int x = new HashMixer2().mixInt(value) ^ seed;
        int bits = Integer.bitCount(x);
        int f = 201690734;
        int g = bits ^ 0xc058e6e;
        int h = g + ((201690734 + g) * 297 + (x + 201690734));
        // x ^ x is zero, so y equals x and the test below compares x with a fixed rotation of the
        // constant.
        int y = x + (x ^ x);
        int z;
        // Only an exact match rewrites f and takes z from h; otherwise f keeps its initial
        // constant and z comes from y, seed and a rotation keyed by y's low five bits.
        if (Integer.rotateRight(201690734, 14) == y) {
            z = Integer.reverseBytes(h) ^ 0xc058e6e;
            f = 201690734 * h - 1378076668;
        } else {
            z = y - ((Integer.reverseBytes(seed) ^ 0xc058e6e) + Integer.rotateLeft(201690734, y & 31));
        }
        // z ^ z is zero, so w is simply z.
        int w = z ^ (z ^ z);
        // seed & 31 keeps the unsigned shift within 0..31, and the rotated sum is XORed with both
        // w and h.
        return w ^ Integer.rotateLeft(f + (w >>> (seed & 31)), 2) ^ h;
    }

    /**
     * Returns one int per input for up to the first 32 values, and an empty array for null; acc
     * and mask carry from element to element, so an output depends on every earlier input as well.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        // mask persists across elements and is rebuilt only when the else branch below runs.
        int mask = Integer.reverseBytes(acc) ^ 0xc058fe2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int k = 0; k < len; k++) {
            int v = values[k];
            int cur = seed;
            int t = (mask + acc) * 531 + (acc - cur);
            int h = t + (t * mask ^ 201691106 - cur);
            // Runs exactly once and picks between rotating h by seed's low bits and rebuilding
            // mask.
            for (int j = 1; j > 0; j--) {
                if ((mask - h) < 201691106) {
                    h ^= Integer.rotateRight(h, seed & 31);
                } else {
                    mask = (mask & 0x224 ^ (mask | mask)) + ((seed | mask) ^ mask & 0x170);
                }
            }
            // Two rounds, each subtracting mask rotated by v's low five bits and then adding h
            // shifted right by mask & 31; v enters the result only through v & 31, so inputs 3 and
            // 35 in the same position with the same history give equal outputs.
            for (int j = 0; j < 2; j++) {
                int d = h - Integer.rotateLeft(mask, v & 31);
                h = d + (d >>> (mask & 31));
            }
            // acc links this element's h into the next element's starting t.
            acc = 0x9e4cfe04 ^ h;
            // Subtraction binds tighter than XOR, so the rotated constant minus mask is XORed with
            // acc.
            result[k] = Integer.rotateLeft(201691106, 17) - mask ^ acc;
        }
        return result;
    }

    /**
     * Clamps bits into 0..64 to get the list length, so a negative or zero argument gives an empty
     * list and 100 gives 64 entries; each entry packs two 32-bit words.
     */
    public List<Long> expandBits(int bits) {
        int x = seed ^ bits;
        int count = Integer.bitCount(x);
        int b = 201690915;
        int k = count ^ 0xc058f23;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, bits));
        // p counts down from n - 1 to 0 and supplies the rotation amount inside the inner rounds.
        for (int i2 = 0; i2 < n; i2++) {
            int p = n - 1 - i2;
            // & binds tighter than ^, so this is (b | k) ^ (k & 0x23b).
            int m = (b | k) ^ k & 0x23b;
            for (int j = 2; j > 0; j--) {
                int t = m + (Integer.rotateLeft(m, p & 31) - Integer.rotateRight(x, k & 31));
                m = t ^ (t * k ^ seed * k);
            }
            int t = m + (Integer.reverseBytes(x) ^ x);
            b = t ^ (x + t ^ ((seed | k) ^ k & 0x1a4));
            // k is not reassigned inside this loop, so from the second entry on x holds the same
            // rotation of k.
            x = Integer.rotateLeft(k, k & 31);
            // The high word is (rotateLeft(b, 25) + k) ^ x shifted up 32 bits; masking b with
            // 0xffffffffL stops its sign from spreading into the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 25) + k ^ x) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 columns each into one long, in row-major order; null rows
     * are skipped and ragged rows use their own capped length, so an empty or null matrix returns
     * the packed starting state.
     */
    public long digestMatrix(int[][] matrix) {
        int acc = seed;
        int count = Integer.bitCount(acc);
        int h = 201691026;
        int k = count ^ 0xc058f92;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i2 = 0; i2 < rows; i2++) {
            int[] row = matrix[i2];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int p = 0; p < cols; p++) {
                    int x = matrix[i2][p];
                    int j = 4;
                    // The do-while runs for j = 4, 3, 2 and 1, so four passes per cell.
                    do {
                        // (acc | j) ^ (acc & 0x169) compared with acc decides between growing h by
                        // a byte-reversed k and draining acc by h shifted right by j.
                        if (((acc | j) ^ acc & 0x169) != acc) {
                            h += Integer.reverseBytes(k) ^ k;
                        } else {
                            acc -= h >>> (j & 31);
                        }
                    } while (--j > 0);
                    // The cell value reaches h directly and through its highest set bit; k keeps
                    // its low three bits and ORs in the value.
                    h ^= (h ^ x) + (Integer.highestOneBit(x) ^ k);
                    k = k & 7 ^ (k | x);
                    int s = x & 31;
                    Integer.rotateLeft(h, s);
                    Integer.lowestOneBit(h);
                    for (int j2 = 0; j2 < 4; j2++) {
                    }
                    Integer.rotateLeft(h, s);
                    // h appears twice and cancels, so acc becomes reverseBytes(h) ^
                    // reverseBytes(seed).
                    acc = Integer.reverseBytes(h) ^ h ^ (Integer.reverseBytes(seed) ^ h);
                }
            }
        }
        // Packs like expandBits: (rotateLeft(h, 24) + k) ^ acc in the high word and h, masked to
        // 32 bits, in the low word.
        return (long) (Integer.rotateLeft(h, 24) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Single-int scramble whose last step branches on two bits of h taken at a position chosen by
     * h itself.
     */
    public int scramble(int value) {
        int x = value ^ seed;
        int f = Integer.bitCount(x) ^ 0xc059159;
        int v = x + (Integer.rotateRight(201691481, 25) - (seed + f) * 337);
        // Runs once.
        for (int j = 1; j > 0; j--) {
            f = f - (201691481 + v ^ v * 201691481) - (v + v) * 199;
        }
        v -= 6;
        int h = 0xc059159 ^ (Integer.highestOneBit(v) ^ f);
        int sel = h & 31;
        // >> binds tighter than &, so m is (h >> sel) & 3 and always lies in 0..3.
        int m = h >> sel & 3;
        if (m != 0) {
            if (m != 1) {
                if (m == 2) {
                    // v ^ f ^ v equals f, so this case sets v to f.
                    v ^= f ^ v;
                } else if (m != 3) {
                    h ^= (h << sel) - (f + h);
                } else {
                    f -= (v << (f & 31)) + (seed + h) * 895;
                }
            } else {
                f -= v ^ h ^ v * v;
            }
        } else {
            h = Integer.rotateLeft(f, f & 31);
        }
        // (v | v) is v, so d is f minus (v ^ (v & 0x16b)), which is v with the 0x16b bits cleared.
        int d = f - ((v | v) ^ v & 0x16b);
        // Subtraction binds tighter than XOR: v ^ (rotateLeft(h, 30) - d).
        return v ^ Integer.rotateLeft(h, 30) - d;
    }

    /**
     * Counts up to 32 tokens into an insertion-ordered map keyed by the trimmed token plus a hex
     * suffix; a null token contributes an empty string before its suffix.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 201691227;
        int k = rev ^ 0xc05905b;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i2 = 0; i2 < n; i2++) {
            String token = tokens[i2];
            int hash = token == null ? 0 : token.hashCode();
            int j = 2;
            do {
                int cur = seed;
                // Runs twice, adding either cur ^ acc or h shifted right by k & 31 depending on
                // the comparison with acc.
                acc += ((k | cur) ^ k & 5) == acc ? cur ^ acc : h >> (k & 31);
            } while (--j > 0);
            Integer.bitCount(k);
            Integer.rotateLeft(h, hash & 31);
            int m = Integer.rotateLeft(h, h & 31) ^ h;
            // k follows acc minus seed, feeding the three rounds below.
            k = acc - seed;
            Integer.highestOneBit(acc);
            for (int j2 = 0; j2 < 3; j2++) {
                m = m * k ^ (k + acc) * 513;
            }
            h = m + m * k;
            String word = tokens[i2];
            // The running state is advanced without reading the token, so the suffix depends on
            // seed and the token's position; & 0x1f keeps it in 0..31, giving "0" through "1f", so
            // a token " ab " with suffix 10 becomes key "aba".
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 10) ^ acc ^ k) & 0x1f);
            Integer prev = map.get(key);
            // A key's first occurrence stores 1 and each repeat adds 1.
            map.put(key, prev == null ? 1 : 1 + prev.intValue());
        }
        return map;
    }

    /**
     * Returns one int per input for up to 32 values; acc and h chain through the elements.
     */
    public int[] hashInts(int[] values) {
        int acc = seed;
        int h = Integer.reverse(acc) ^ 0xc058e86;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int k = 0; k < len; k++) {
            int v = values[k];
            int t = acc + (h + v);
            h = t * t + 201690242;
            int s = v & 31;
            // The shifted constant is never negative, so zero and negative values always take the
            // first branch, while values above it take the second.
            if ((201690758 >> s) >= v) {
                t = t ^ (Integer.rotateLeft(h, s) ^ h - t) ^ Integer.reverse(v);
            } else {
                h += v + 201690758 ^ Integer.rotateLeft(t, s);
            }
            // Addition binds tighter than XOR: (t + 201690758) ^ ((seed + t) * 149).
            acc = t + 201690758 ^ (seed + t) * 149;
            for (int j = 1; j > 0; j--) {
                // Runs once; the product may overflow before the signed comparison.
                if (((h + acc) * 123) > 201690758) {
                    h -= ((seed | 0xc058e86) ^ 0x204) + Integer.rotateLeft(acc, 6);
                } else {
                    // j is 1 here, so the shift amount is 0 and this is h ^= h + 2 * acc.
                    h ^= (h >> ((j - 1) & 31)) + (acc + acc);
                }
            }
            result[k] = Integer.rotateLeft(201690758, 19) ^ acc ^ h;
        }
        return result;
    }

    /**
     * Returns the position among the first 32 elements whose mixed value equals key, or -1; a
     * later match overwrites idx, so the last match wins.
     */
    public int indexOfMixed(int[] arr, int key) {
        int x = Integer.reverse(seed ^ key) ^ 0xc0591ba;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int h = x - v - ((v + 201691578) * 863);
            if (Integer.rotateLeft(x, 26) == 201691578) {
                Integer.highestOneBit(h - ((201691578 + h) * 121 + (201691578 + x)));
            } else {
                Integer.bitCount(201691578);
            }
            // mix depends only on seed and key, so it is the same for every element; << and + bind
            // tighter than ^, making it four XORed terms.
            int mix = (seed | 0xc0591ba) ^ 0x1b2 ^ x << (x & 31) ^ Integer.rotateLeft(201691578, 11) + x;
            // The match test therefore compares h, derived from x and the element, against the
            // original key.
            if ((mix ^ h) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Tallies up to 32 tokens like tallyTokens, but the token's hashCode feeds the state here, so
     * the suffix depends on the text as well as the position.
     */
    public Map<String, Integer> tallyKeys(String[] tokens) {
        int acc = seed;
        int revBytes = Integer.reverseBytes(acc);
        int h = 201690975;
        int k = revBytes ^ 0xc058f5f;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            for (int j = 2; j > 0; j--) {
                // k ^ k is zero, so the first branch runs only when acc is zero or negative.
                if ((k ^ k) >= acc) {
                    k ^= seed * h - (acc - acc);
                } else {
                    acc = Integer.rotateRight(k, k & 31) ^ ((h | k) ^ h & 0x2ed);
                }
            }
            // acc - acc is zero and k | k is k, so the subtrahend is (k * h + ((k & 0x378) ^ k) +
            // h) * 623.
            acc -= (k * h + (k & 0x378 ^ (k | k)) + h) * 623 + (acc - acc);
            int d = h + h;
            // Compares h ^ hash with 2h, which can overflow and turn negative.
            if ((h ^ hash) < d) {
                k = (acc ^ d) + (d + h) * 497;
                acc ^= acc >> (k & 31);
            } else {
                k = d - ((seed ^ h) + (acc - hash));
            }
            h ^= acc << (acc & 31);
            String word = tokens[idx];
            // Same key rule as tallyTokens: trimmed text plus a suffix in 0..1f.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 15) + k ^ acc) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : 1 + prev.intValue());
        }
        return map;
    }

    /**
     * Single-int scramble of value with seed through byte reversal, a seed-only branch and
     * squaring.
     */
    public int rehash(int value) {
        int x = seed ^ value;
        int m = Integer.reverseBytes(x) ^ 0xc0591c5;
        // Subtraction binds tighter than ^ and & tighter than ^, so n is m ^ (rotateLeft(m, 5) -
        // ((x | m) ^ (x & 0x22a))).
        int n = m ^ Integer.rotateLeft(m, 5) - ((x | m) ^ x & 0x22a);
        int p;
        // lowestOneBit(seed) is zero or a power of two and the test reads nothing else, so each
        // seed always takes the same branch.
        if ((Integer.lowestOneBit(seed) ^ 0xc0591c5) > 201691589) {
            // The shift binds loosest, so the whole sum is shifted right unsigned by value & 31.
            p = n + ((Integer.reverseBytes(seed) ^ x) + n * x) >>> (value & 31);
        } else {
            p = n - (seed + x) * 321;
        }
        int q = (Integer.bitCount(x) ^ x) + x * x;
        int r = p + (Integer.highestOneBit(seed) ^ q);
        // Evaluates as (x + (p + q) * 653) ^ (rotateLeft(q, 3) + r).
        return x + (p + q) * 653 ^ Integer.rotateLeft(q, 3) + r;
    }

    /**
     * Clamps count into 0..64 for the list length; every entry packs two 32-bit words like
     * expandBits.
     */
    public List<Long> expandSeed(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int b = 201690833;
        int k = bits ^ 0xc058ed1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i2 = 0; i2 < n; i2++) {
            int p = (n - 1) - i2;
            // The comparison wraps on overflow, so it is not simply k > 0: with k = 1 and x =
            // Integer.MAX_VALUE the sum becomes Integer.MIN_VALUE and the else branch runs.
            if ((k + x) > x) {
                b = (b ^ x * x + seed * x) + k * x;
            } else {
                x += x ^ p ^ Integer.rotateLeft(b, k & 31);
            }
            int m = x - (((b | p) ^ b & 0x2f3) - (b - p));
            // b advances by seed once per entry.
            b += seed;
            int rot = Integer.rotateLeft(m, m & 31);
            // b - b is zero, so k keeps its starting value throughout.
            k ^= b - b;
            // rot - rot is zero, leaving x = rot ^ ((p | k) ^ (k & 0x11a)).
            x = rot ^ ((p | k) ^ k & 0x11a) + (rot - rot);
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 22) - k ^ x) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes the pair with seed, then returns the greatest common divisor of two adjusted
     * magnitudes XORed with a mixing term.
     */
    public long gcdCombine(int x, int y) {
        int combined = x ^ y ^ seed;
        int bits = Integer.bitCount(combined);
        int h = 201691232;
        int k = bits ^ 0xc059060;
        int v = k - (Integer.rotateRight(k, seed & 31) + (Integer.reverseBytes(combined) ^ 0xc059060));
        int j = 4;
        // Four passes with j = 4 down to 1.
        do {
            if ((combined - v) != h) {
                v += v ^ x ^ (Integer.lowestOneBit(x) ^ combined);
            } else {
                h ^= v >> (combined & 31);
            }
        } while (--j > 0);
        int t = combined + (h - v - (combined - combined));
        int m = ((v | t) ^ v & 0x2ac) - (t >>> (t & 31));
        int ha = Integer.rotateLeft(v, seed & 31);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte of m plus 1 makes al at least 1.
        long al = Math.abs((long) x) + (m & 0xff) + 1L;
        // Same adjustment for y using the low byte of h, so bl is also at least 1 and the loop
        // always ends.
        long bl = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // For al = 12 and bl = 18 the pairs go (18, 12), (12, 6), (6, 0), so prev is 6 when al
            // reaches zero.
            long prev = al;
            al = bl;
            if (al == 0L) {
                // The int mixing term is sign-extended to long before the XOR, so a negative term
                // sets all 32 high bits of the result.
                return prev ^ (ha ^ (Integer.rotateLeft(h, 14) ^ m));
            }
            bl = prev % al;
        }
    }

    /**
     * Single-int fold built from a byte-reversed high half, a rotated low half and three
     * conditional rounds.
     */
    public int foldValue(int value) {
        int i = seed ^ value;
        int hi = Integer.reverseBytes(i) ^ 0xc058f21;
        int lo = 201690913 - Integer.rotateLeft(i, value & 31);
        int t = i + (seed ^ hi) ^ Integer.rotateRight(lo, hi & 31);
        int a = t + ((value ^ lo) - (t ^ hi));
        // Three rounds; hi - a may overflow, which flips the comparison with 15.
        for (int i2 = 0; i2 < 3; i2++) {
            if ((hi - a) > 15) {
                a += a * lo ^ a + a;
            } else {
                hi += (seed ^ lo) + ((a | hi) ^ a & 0x232);
            }
        }
        // Evaluates as (rotateLeft(lo, 29) + hi) ^ a.
        return Integer.rotateLeft(lo, 29) + hi ^ a;
    }

    /**
     * Tallies up to 32 words like tallyTokens; the word's hashCode enters through the shift of h
     * below.
     */
    public Map<String, Integer> tallyHashes(String[] words) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 201691232;
        int k = rev ^ 0xc059060;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String w = words[idx];
            int hash = w == null ? 0 : w.hashCode();
            int m = acc + h * acc;
            k ^= (h + m) * 747;
            int t = m - h - (seed + k) * 785;
            // Only hash & 31 is used, so words whose hashCodes share the low five bits shift h the
            // same way.
            h += h << (hash & 31);
            acc = Integer.rotateRight(t, t & 31);
            // Picks between draining acc and h or updating k, and the choice depends on both seed
            // and the evolving h.
            if ((Integer.bitCount(seed) ^ h) >= k) {
                acc -= acc << (seed & 31);
                h -= Integer.bitCount(acc) ^ h;
            } else {
                k += (Integer.reverse(acc) ^ k) - (acc + h) * 187;
            }
            String word = words[idx];
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 7) - k ^ acc) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : 1 + prev.intValue());
        }
        return map;
    }

    /**
     * Reads the first 64 characters at most, last to first, so chunks hold reversed text: "abc" is
     * visited as c, b, a, and joining all parts gives the capped prefix reversed.
     */
    public String[] splitChunks(String input) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 201691403;
        int k = rev ^ 0xc05910b;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i2 = 0; i2 < len; i2++) {
            char ch = s.charAt((len - 1) - i2);
            k -= k * acc;
            // h | h is h, so this is (h & 0x385) ^ h minus (acc - k).
            h = (h & 0x385 ^ (h | h)) - (acc - k);
            int sh = k & 31;
            int p = acc + ((h >>> sh) + (k - seed));
            // Three passes that also fold the current character into h.
            int j = 3;
            do {
                h = Integer.rotateRight(h, sh) + (k + ch) * 767;
                p -= seed * p ^ p - j;
            } while (--j > 0);
            int q = p ^ k * k;
            acc = q ^ (h * h ^ k + q);
            cur.append(ch);
            // The chunk is cut when bits 1 and 2 of the mixed value are both zero; otherwise the
            // character stays in cur.
            if (((Integer.rotateLeft(h, 31) + k ^ acc) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Keeps any trailing characters after the last cut; an empty or null input yields a
        // zero-length array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns up to 32 values, each multiplied by a factor in 1..128 and divided by |k| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 201691055;
        int k = bits ^ 0xc058faf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern.
            int dbRaw = (int) Double.doubleToLongBits(values[idx]);
            // The product may overflow before the comparison.
            if (((h + acc) * 301) > h) {
                h ^= h >>> (h & 31);
                k += ((acc | h) ^ acc & 0x27) + (acc - dbRaw);
            } else {
                k -= Integer.highestOneBit(k) ^ acc;
            }
            h += (k + acc) * 689;
            int m = acc - (Integer.rotateLeft(h, acc & 31) ^ (Integer.reverseBytes(h) ^ k));
            acc = m - Integer.rotateLeft(m, h & 31);
            // & 0x7f gives 0..127, so the multiplier is 1..128; converting k to double before
            // Math.abs keeps the divisor at least 1 even for Integer.MIN_VALUE, so zero stays zero
            // and NaN or infinity stays NaN or infinity.
            result[idx] = values[idx] * (((Integer.rotateLeft(h, 9) ^ acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return result;
    }

    /**
     * Two-int combiner of left and right with seed; right enters only through the bit count.
     */
    public int combinePair(int left, int right) {
        int bits = Integer.bitCount(right ^ left ^ seed);
        int t = 201690906;
        int h = bits ^ 0xc058f1a;
        int x = h ^ left;
        // Two passes.
        int j = 2;
        do {
            // x + h equals x exactly when h is zero, with wrap-around.
            if ((x + h) == x) {
                h += ((h | t) ^ h & 0x37c) + (h ^ left);
            } else {
                t ^= (seed + x) * 753;
            }
        } while (--j > 0);
        int s = seed;
        int h2 = h - (x + s) * 759;
        int t2 = t - ((t + s) * 89 - (s + x) * 759);
        // The final rotation minus h2 is XORed with x; inside, (rotateLeft(t2, left & 31) + (t2 +
        // h2)) ^ t2 is rotated by 25.
        return Integer.rotateLeft(Integer.rotateLeft(t2, left & 31) + (t2 + h2) ^ t2, 25) - h2 ^ x;
    }

    /**
     * Returns the last position among the first 32 whose test value equals key, or -1; x, m and z
     * carry between elements, so a match depends on all earlier elements.
     */
    public int lastIndexOfMixed(int[] arr, int key) {
        int x = seed ^ key;
        int y = Integer.reverseBytes(x);
        int m = 201691450;
        int z = y ^ 0xc05913a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Three rounds: m absorbs v each round while z mixes only itself and seed.
            for (int j = 0; j < 3; j++) {
                m += m - v;
                z ^= (seed + z) * 585 + z * z;
            }
            int sh = z & 31;
            int mixed = x ^ Integer.rotateRight(x, sh) - (m + x);
            int mixed2 = mixed - ((m >> (mixed & 31)) + (mixed ^ z));
            int shifted;
            // z * v may overflow, which changes the branch.
            if (z * v <= m) {
                mixed2 ^= Integer.bitCount(v) ^ m;
                shifted = m << (seed & 31);
            } else {
                shifted = (z >> (seed & 31)) + (mixed2 >> sh);
            }
            int sum = z + m;
            int t = mixed2 - shifted + sum;
            x = t + (sum * 399 ^ t << (t & 31));
            // Evaluates as (rotateLeft(m, 2) + z) ^ x, compared with the original key.
            if (((Integer.rotateLeft(m, 2) + z) ^ x) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Spreads the first 64 characters at most, read last to first, over 15 buckets; each character
     * adds 1 to 4 to one bucket.
     */
    public int[] bucketCounts(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 201690827;
        int k = bits ^ 0xc058ecb;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt((len - 1) - idx);
            h -= acc << (k & 31);
            int t = acc + (Integer.rotateLeft(acc, h & 31) + (h - ch));
            acc = t + Integer.rotateRight(t, ch & 31);
            for (int j = 1; j > 0; j--) {
                // acc ^ acc is zero, so the first branch runs when h is zero or negative.
                if ((acc ^ acc) >= h) {
                    acc ^= k * h;
                } else {
                    acc = seed ^ h;
                }
            }
            // k is squared per character before choosing the bucket.
            k *= k;
            // Masking with Integer.MAX_VALUE clears the sign bit so % 15 yields 0..14, and (k & 3)
            // + 1 gives the added weight of 1..4.
            buckets[((Integer.rotateLeft(h, 25) - k ^ acc) & Integer.MAX_VALUE) % 15] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one int per input for up to 32 values, with acc and h chained through the elements.
     */
    public int[] foldInts(int[] arr) {
        int acc = seed;
        Integer.bitCount(acc);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[len];
        int h = 201691167;
        for (int i3 = 0; i3 < len; i3++) {
            int v = arr[i3];
            int m = h - (Integer.rotateRight(h, h & 31) + (acc << (acc & 31)));
            int t = (acc | m) ^ acc & 0x1b3;
            // acc drops by the value plus m, so each input shifts all later outputs.
            acc -= v + m;
            for (int j = 1; j > 0; j--) {
                // acc ^ acc is zero, so the first branch runs for positive acc.
                if ((acc ^ acc) < acc) {
                    t -= (acc + acc) * 457;
                } else {
                    // The inner acc terms cancel, so acc becomes acc ^ t ^ seed.
                    acc ^= t ^ acc ^ (seed ^ acc);
                }
            }
            // Evaluates as m + ((m + m) ^ (acc << (m & 31))).
            h = m + (m + m ^ acc << (m & 31));
            result[i3] = Integer.rotateLeft(h, 15) + t ^ acc;
        }
        return result;
    }

    /**
     * Single-int mixer that runs four conditional rounds on b before combining with value.
     */
    public int avalanche(int value) {
        int i = seed ^ value;
        int bits = Integer.bitCount(i);
        int b = 201691138;
        int k = bits ^ 0xc059002;
        int h = i + seed * k;
        int t = 4;
        // Four passes with t = 4 down to 1; the branch compares k - t with 11.
        do {
            if ((k - t) == 11) {
                b ^= k - b;
            } else {
                b = (b + h) * 201 + (b & 0x2b6 ^ (b | h));
            }
        } while (--t > 0);
        int h2 = k - (value * b ^ (Integer.highestOneBit(h) ^ b));
        // h2 - h2 is zero; the sum is rotated by 25, h2 subtracted and h XORed last.
        return Integer.rotateLeft(h2 - seed + (b + (h2 + h) * 603 ^ h) - (h2 - h2), 25) - h2 ^ h;
    }

    /**
     * Output length equals the capped input length; acc, h and k chain from one position to the
     * next.
     */
    public int[] chainInts(int[] arr) {
        int acc = seed;
        int revBytes = Integer.reverseBytes(acc);
        int h = 201691136;
        int k = revBytes ^ 0xc059000;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[len];
        for (int i2 = 0; i2 < len; i2++) {
            int v = arr[i2];
            int t = k + (k - acc);
            // Three passes; h is overwritten from acc each pass, while t accumulates h * seed.
            for (int j = 3; j > 0; j--) {
                t += h * seed;
                h = (acc + acc) * 919;
            }
            k = ((h | h) ^ h & 0xfa) - (t + h) ^ (acc + h) * 833;
            acc = h + h;
            // & binds tighter than ^ in both halves of the sum.
            h = ((h | k) ^ k & 0x34d) + ((k | acc) ^ k & 0x2fb);
            result[i2] = Integer.rotateLeft(h, 17) - k ^ acc;
        }
        return result;
    }

    /**
     * Spreads the first 64 characters at most, in forward order, over 16 buckets, adding 1 to 4
     * per character.
     */
    public int[] bucketChars(String input) {
        int acc = seed;
        int h = Integer.reverse(acc) ^ 0xc058e68;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int m = Integer.bitCount(ch) ^ acc;
            int r = Integer.rotateRight(201690728, h & 31) ^ m;
            int t = r + ((seed ^ acc) + (r + acc));
            int[] parts = {201690176, acc - ch, t ^ 0xc058e68, t * t};
            for (int p : parts) {
                // t - (p + t) is -p, so after the loop t is the negation of the last entry, t * t
                // taken before the loop.
                t -= p + t;
            }
            int cur = seed;
            // acc ^ acc is zero, so the second term is -(201690728 + seed).
            h = (t ^ (0xc058e68 ^ cur)) + ((acc ^ acc) - (201690728 + cur));
            acc = h >>> (cur & 31) ^ Integer.rotateLeft(201690728, 1);
            // The cleared sign bit makes % 16 yield 0..15, and (h & 3) + 1 is the weight.
            buckets[((Integer.rotateLeft(201690728, 25) ^ acc ^ h) & Integer.MAX_VALUE) % 16] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one character per input character for the first 64 at most, so the output length
     * equals the capped input length.
     */
    public String shiftText(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 201691377;
        int k = bits ^ 0xc0590f1;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int t = (acc ^ ((acc | ch) ^ acc & 0x38d)) + (Integer.reverseBytes(h) ^ k);
            int m = t - Integer.rotateRight(k, t & 31);
            h += (k + h) * 133;
            int p = h + ch;
            acc = m ^ (m + k) * 427 + p * 87;
            // sel is 0..3: 0 rewrites acc, 1 adjusts h, and 2 and 3 both adjust k.
            int sel = ((acc | k) ^ acc & 0x45) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k -= p * 731 + (Integer.bitCount(ch) ^ k);
                } else {
                    h += ch ^ k;
                }
            } else {
                acc = ((k | h) ^ k & 0x35e) - (Integer.highestOneBit(acc) ^ h);
            }
            int loops = 2;
            do {
                // The unsigned shift binds loosest, so the whole difference is shifted right by h
                // & 31; the do-while runs twice.
                k = k - ((seed + k) * 763 - (k >> (acc & 31))) >>> (h & 31);
            } while (--loops > 0);
            // map to a printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(h, 29) ^ acc ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs into one long, reading the capped range from last to first.
     */
    public long digestLongs(long[] nums) {
        int acc = seed;
        int revBytes = Integer.reverseBytes(acc);
        int h = 201690650;
        int k = revBytes ^ 0xc058e1a;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long bits = nums[(n - 1) - idx];
            // XORs the high and low halves so both influence the 32-bit state.
            int folded = (int) (bits ^ (bits >>> 32));
            // acc * folded may overflow before the signed comparison with k.
            if ((acc * folded) < k) {
                int t = acc + (acc >>> (k & 31));
                acc = t + (h - t + (k - seed));
            } else {
                k += Integer.rotateLeft(acc, folded & 31) + (acc + acc);
            }
            acc -= seed * h;
            k = (acc ^ h) + (Integer.reverseBytes(h) ^ k) ^ k;
            int j = 2;
            do {
                h = h * folded ^ (Integer.bitCount(acc) ^ k);
                acc = (h >> (k & 31)) - (h ^ k);
            } while (--j > 0);
            h ^= ((k | folded) ^ k & 0x6c) - ((folded | acc) ^ acc & 0x2c5);
        }
        // Packs like expandBits: (rotateLeft(h, 1) + k) ^ acc high, h masked low.
        return (long) (Integer.rotateLeft(h, 1) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Emits one character in 32..95 per input character, reading the first 64 at most from last to
     * first.
     */
    public String mixText(String input) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 201691185;
        int k = rev ^ 0xc059031;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt((len - 1) - idx);
            int m = acc * h ^ acc >> (ch & 31);
            if (k - k > 28) {
                k += m * ch ^ ch + k;
            } else {
                h += (m + k) * 83;
            }
            acc = k + h;
            int t = k + ((acc | h) ^ acc & 0x3a2 ^ (acc + h) * 313);
            // The unsigned shift of h by its own low bits is subtracted from acc * t.
            h = acc * t - (h >>> (h & 31));
            k = t + (t - t ^ (h ^ t));
            // Masking with 0x3f and adding 32 maps into 32..95.
            sb.append((char) (((Integer.rotateLeft(h, 23) + k ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of up to 32 inputs through the chained state to a scrambled int, then sorts those
     * scrambled ints, so the result holds sorted derived values rather than the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 201690808;
        int k = bits ^ 0xc058eb8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];
        for (int i2 = 0; i2 < n; i2++) {
            int v = arr[i2];
            // Rewrites h only when h + acc exactly equals the element; otherwise acc absorbs seed
            // and the element.
            if ((h + acc) == v) {
                int t = h ^ (k << (seed & 31)) + (k ^ acc);
                h = t + (t - v ^ ((t | v) ^ t & 0xa1));
            } else {
                acc = (acc + seed) * 555 + (k - v);
            }
            if (((h + k) * 637) >= acc) {
                k ^= acc ^ h ^ ((h | v) ^ h & 0x39d);
            } else {
                acc = k << (h & 31);
            }
            int m = h ^ h << (acc & 31);
            acc += v * k + ((k | k) ^ k & 0x25);
            k -= k * m + Integer.rotateLeft(acc, m & 31);
            h = m & 0x3c4 ^ (seed | m);
            // Subtraction binds tighter than XOR: (rotateLeft(h, 3) - k) ^ acc.
            result[i2] = Integer.rotateLeft(h, 3) - k ^ acc;
        }
        // selection sort, largest first when descending
        int i3 = 0;
        // With the 32-element cap this makes at most 496 comparisons; each pass swaps, even when
        // best is i3 itself.
        while (i3 < n) {
            int j = i3 + 1;
            int best = i3;
            for (int p = j; p < n; p++) {
                if (descending) {
                    // Strict comparisons keep the earliest of equal values as best.
                    if (result[p] > result[best]) {
                        best = p;
                    }
                } else if (result[p] < result[best]) {
                    best = p;
                }
            }
            int t = result[i3];
            result[i3] = result[best];
            result[best] = t;
            i3 = j;
        }
        return result;
    }

    /**
     * Tallies up to 32 words like tallyTokens, with the word's hashCode entering h and k.
     */
    public Map<String, Integer> tallyChecksums(String[] words) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 201691361;
        int k = bits ^ 0xc0590e1;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String w = words[idx];
            int hash = w == null ? 0 : w.hashCode();
            int[] parts = new int[4];
            h -= acc - hash;
            int m = acc + Integer.rotateLeft(acc, h & 31);
            int t = k ^ (m - m ^ ((h | h) ^ h & 0x2ee));
            acc = m ^ (Integer.bitCount(m) ^ m);
            k = t ^ acc * t - (t >> (hash & 31));
            parts[0] = Integer.rotateLeft(h, k & 31);
            parts[1] = (k + acc) * 519;
            // h ^ h is zero, so this slot is always 0.
            parts[2] = h ^ h;
            parts[3] = acc - h;
            // Each pass overwrites k, so only parts[3] (acc - h) decides k after the loop.
            for (int j = 0; j < 4; j++) {
                k = seed ^ acc ^ ((parts[j] | h) ^ h & 0x27a);
            }
            int rounds = 3;
            // Three passes, each rebuilding k from h, acc and k's bit count.
            do {
                k = (h | acc) ^ h & 0xaa ^ acc + acc - (Integer.bitCount(k) ^ acc);
            } while (--rounds > 0);
            String word = words[idx];
            // Same key rule: trimmed word plus a hex suffix in 0..1f.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 25) - k ^ acc) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : 1 + prev.intValue());
        }
        return map;
    }

    /**
     * Two-int combiner whose branch either keeps the mixed i or replaces it with a fixed value.
     */
    public int combineMix(int x, int y) {
        int i = x ^ y ^ seed;
        int revBytes = Integer.reverseBytes(i);
        int m = 201690776;
        int v = (revBytes ^ 0xc058e98) + seed * i;
        // The product may overflow before comparing with i.
        if ((201690776 * v) < i) {
            v ^= (201690776 + i) * 615 - 2016907760;
            m = (i + i) * 311;
        } else {
            // From here on i no longer holds x ^ y ^ seed; the inputs reach the result only
            // through v.
            i = 559741504;
        }
        for (int i2 = 0; i2 < 3; i2++) {
            // Evaluates as bitCount(seed) ^ i ^ (m >>> (v & 31)), added three times with v updated
            // between passes.
            v += Integer.bitCount(seed) ^ i ^ m >>> (v & 31);
        }
        int s = seed;
        return i - (m * s - (v >>> (m & 31))) + (v - s - (v >>> (v & 31))) ^ Integer.rotateLeft(m, 1) + v;
    }

    /**
     * Two-int fold whose first branch is chosen by the low two bits of a product with h.
     */
    public int pairFold(int x, int y) {
        int a = y ^ x ^ seed;
        int revBytes = Integer.reverseBytes(a);
        int h = revBytes ^ 0xc059017;
        int i = a - (((a | x) ^ a & 0x123) + (201691159 >> (x & 31)));
        // Multiplication binds tighter than &, so sel is 0..3 and values 2 and 3 share the update
        // to h.
        int sel = 201691159 * h & 3;
        if (sel != 0) {
            if (sel != 1) {
                h -= x ^ 0xc059017 ^ ((seed | h) ^ h & 0xd7);
            } else {
                i = i + 201691159 + revBytes;
            }
        } else {
            i = Integer.rotateLeft(h, 23);
        }
        // i - i is zero, so d equals h.
        int d = h - (i - i);
        // Evaluates as 0xc059014 ^ (i - d) ^ d.
        int m = 0xc059014 ^ i - d ^ d;
        int k = 2;
        // Two passes with k = 2 and 1.
        do {
            int t = seed;
            if (m + t <= 201691159) {
                i -= 201691159 + i + Integer.rotateLeft(201691159, i & 31);
            } else {
                m = i - k + Integer.rotateLeft(201691159, t & 31);
            }
        } while (--k > 0);
        return i ^ Integer.rotateLeft(201691159, 20) - m;
    }

    /**
     * Splits the first 64 characters at most, in forward order, cutting a chunk whenever bit 1 of
     * the mixed value is zero; trailing characters form a final chunk.
     */
    public String[] splitTokens(String input) {
        int acc = seed;
        int revBytes = Integer.reverseBytes(acc);
        int h = 201690866;
        int k = revBytes ^ 0xc058ef2;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int idx = 0;
        while (idx < len) {
            char ch = s.charAt(idx);
            // Four passes per character comparing an overflowing product with j.
            for (int j = 0; j < 4; j++) {
                if ((k + acc) * 543 < j) {
                    acc ^= h - h;
                } else {
                    k = Integer.rotateRight(acc, h & 31) ^ Integer.rotateRight(h, j & 31);
                }
            }
            // & binds tighter than ^, so the test is ((acc | h) ^ (acc & 0x31c)) == acc.
            h -= ((acc | h) ^ acc & 0x31c) == acc ? (h + k) * 513 : acc ^ h;
            int t = seed + k;
            acc = t - Integer.rotateLeft(t, ch & 31);
            k -= (acc ^ k) - ((seed | k) ^ k & 0x1a0);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 20) + k ^ acc) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
            idx++;
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Two-int mixer; the inputs reach v and b only through the bit count, and x returns in t
     * below.
     */
    public int crossMix(int x, int y) {
        int bits = Integer.bitCount(y ^ x ^ seed);
        int v = 201690651;
        int b = bits ^ 0xc058e1b;
        int d = seed * b;
        // Four passes, each changing only v or only b.
        for (int i = 4; i > 0; i--) {
            if (Integer.rotateRight(b, v & 31) < v) {
                v -= (b | v) ^ b & 0xa2;
            } else {
                b += Integer.reverse(d) ^ b;
            }
        }
        int[] parts = new int[2];
        // m starts at zero.
        int m = b ^ b;
        int sh = v & 31;
        parts[0] = Integer.rotateRight(b, sh);
        parts[1] = v + m;
        // Leaves m as -(parts[0] ^ b) - (parts[1] ^ b).
        for (int j = 0; j < 2; j++) {
            m -= parts[j] ^ b;
        }
        int t = b + (b - x ^ Integer.rotateLeft(b, b & 31));
        int r = m + ((Integer.highestOneBit(v) ^ t) + Integer.rotateLeft(t, sh));
        // XORs a rotation of v with r and t.
        return Integer.rotateLeft(v, 25) ^ r ^ t;
    }
}
