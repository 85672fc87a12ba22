/*
 * Scrambles ints, longs, doubles, byte arrays, strings, string arrays and string maps into
 * deterministic outputs. Each public method seeds a few local int registers from the mutable seed
 * field and fixed constants, walks its input once while updating them with wrapping arithmetic,
 * shifts, rotations and small switches, then builds its result from the final registers. Methods
 * share no state except seed, which none of them writes, so calls can come in any order. For the
 * same seed and input the result is always the same, except that mixInt also depends on
 * MixHasher5. Inputs are capped at 32 array elements, 64 chars or a 16 by 16 matrix, and null
 * inputs behave like empty ones. Several methods end with a sort, bucketing, counting or splitting
 * step that decides the shape of the result.
 */
package app.hash53;

import app.hash16.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over ints, longs, doubles, bytes and strings,
 * all driven by {@link #seed}.
 */
public final class HashMixer8 {
    public final long key;
    /**
     * Starting value for every method's local state. No method here assigns it, so for a fixed
     * input the results change only if a caller writes this public field between calls.
     */
    public int seed = 63193;

    /**
     * Leaves seed at its field initializer and fixes key, which is final and cannot change after
     * construction.
     */
    public HashMixer8() {
        key = 696165483L;
    }

    /**
     * Derives one scrambled int per input position, at most 32, then sorts them, so the result no
     * longer lines up with input positions. A null or empty array gives an empty array.
     */
    public int[] mixSorted(int[] values, boolean ascending) {
        int h = seed;
        int acc = 696165696;
        int salt = Integer.reverse(h) ^ 0x297EA540;
        // Elements past index 31 are never read; for example, a 40-element array yields 32
        // outputs.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // All int arithmetic wraps modulo 2^32 without error, and Java uses only the low five
            // bits of an int shift count, so each shift here moves by 0 to 31 places.
            int t = (seed + salt) * 337 + (h << (h & 31));
            h = (acc | t) ^ acc & 0x391 ^ t;
            salt ^= h >> (salt & 31) ^ (Integer.bitCount(acc) ^ salt);
            acc ^= (salt | salt) ^ salt & 0x1F3;
            // Because 65 leaves remainder 1 when divided by 4, this selector equals (h + seed) &
            // 3; for example, h + seed = 6 gives 390 & 3 = 2. Value 3 takes the default arm, and
            // whichever arm runs carries into later iterations through h, acc and salt.
            switch ((h + seed) * 65 & 3) {
                case 0:
                    salt ^= Integer.rotateLeft(h, h & 31) - (h + h);
                    break;
                case 1:
                    salt ^= Integer.reverseBytes(seed) ^ salt;
                    break;
                case 2:
                    salt = Integer.reverse(acc) ^ acc;
                    // Only this arm reads the element v, and only its low five bits, as a rotation
                    // distance.
                    salt ^= Integer.rotateRight(acc, v & 31);
                    break;
                default:
                    h -= acc << (salt & 31);
                    break;
            }
            out[i] = Integer.rotateLeft(acc, 1) ^ h ^ salt;
        }
        // Selection sort in place: each pass swaps into position i the extreme value of
        // out[i..n-1]. With ascending true the comparison keeps the larger value, so [3, 1, 2]
        // becomes [3, 2, 1]; with ascending false it becomes [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of several equal values as idx. When
                // idx stays at i, the swap writes the same value back.
                boolean better = ascending ? out[j] > out[idx] : out[j] < out[idx];
                if (better) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Starts from MixHasher5's mixInt of x, folded with seed, so the output depends on that helper
     * as well as on seed. The rest is straight-line arithmetic with one fixed three-pass loop.
     */
    public int mixInt(int x) {
        int h = new MixHasher5().mixInt(x) ^ seed;
        int salt = Integer.bitCount(h) ^ 0x297EA547;
        int mix = 696165703 + (salt - 696165703 ^ seed + h);
        for (int i = 0; i < 3; i++) {
            // The shift distance h & 31 does not change inside the loop. When it is 0, the first
            // pass computes salt - salt and leaves salt at zero.
            salt -= salt << (h & 31);
        }
        int r = h ^ ((salt | salt) ^ salt & 0xD ^ (Integer.lowestOneBit(mix) ^ mix));
        // Minus binds tighter than ^, so the result is r ^ ((reverse(seed) ^ r) - (mix - r)) ^
        // rotateLeft(mix, 5) ^ salt.
        return r ^ (Integer.reverse(seed) ^ r) - (mix - r) ^ Integer.rotateLeft(mix, 5) ^ salt;
    }

    /**
     * Folds at most the top-left 16 by 16 block of grid into a 64-bit value, rows top to bottom
     * and cells left to right. Null rows are skipped, and rows may have different lengths.
     */
    public long hashMatrix(int[][] grid) {
        final int LIMIT = 16;
        int h = seed;
        int acc = 696166360;
        int salt = Integer.reverseBytes(h) ^ 0x297EA7D8;
        int rows = grid == null ? 0 : Math.min(grid.length, LIMIT);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, LIMIT);
            for (int j = 0; j < cols; j++) {
                // grid[i][j] is the same cell as row[j]. The column bound comes from this row, so
                // ragged rows stay in bounds.
                int v = grid[i][j];
                for (int k = 4; k > 0; k--) {
                    // h + h wraps for large h, so the test uses the wrapped value; for example, h
                    // = 0x40000000 gives Integer.MIN_VALUE, which is <= k.
                    if (h + h <= k) {
                        acc += salt - seed;
                    } else {
                        h = Integer.rotateRight(salt, salt & 31) + h * salt;
                    }
                }
                int t = salt - (seed + acc);
                h ^= acc - h - (acc >> (acc & 31));
                salt = t ^ (v + h ^ (h + t) * 239);
            }
        }
        long high = Integer.rotateLeft(acc, 24) - salt ^ h;
        // high is an int that widens to long with sign extension, but the shift by 32 drops the
        // extended bits. The upper word therefore holds exactly high's 32 bits, and the masked acc
        // fills the lower word; for example, high = -1 and acc = 5 give 0xFFFFFFFF00000005.
        return (high << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, with each key replaced by prefix
     * + key + a hex tag taken from the running state. Each tag depends on every earlier entry, so
     * the same map iterated in a different order gives different tags.
     */
    public Map<String, String> hashEntries(Map<String, String> map, String prefix) {
        int h = seed;
        int acc = 696166261;
        int salt = Integer.reverseBytes(h) ^ 0x297EA775;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before any mixing, and a null prefix acts as an empty
        // string.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null. Values are converted the same way when stored.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            acc += salt * kh;
            salt ^= acc >> (kh & 31);
            h = h ^ Integer.highestOneBit(salt) ^ h * h;
            for (int i = 0; i < 3; i++) {
                salt = (salt ^ acc * salt) - (Integer.rotateLeft(h, acc & 31) + (acc ^ h));
            }
            // Subtraction binds tighter than &, so this switches on (acc - seed) & 3, which is 0
            // to 3.
            switch (acc - seed & 3) {
                case 0:
                    h *= salt;
                    break;
                case 1:
                    h += (acc + acc) * 677 + Integer.rotateRight(acc, seed & 31);
                    break;
                case 2:
                    salt += h * acc - seed * acc;
                    break;
                case 3:
                    salt -= (h ^ h) - (acc ^ salt);
                    break;
                default:
                    h ^= (Integer.reverse(seed) ^ salt) - (Integer.reverseBytes(h) ^ h);
                    break;
            }
            // Integer.toHexString treats the int as unsigned and drops leading zeros, so a tag is
            // 1 to 8 lowercase hex digits; for example, -1 gives ffffffff. If two entries produce
            // the same combined key, put keeps the later value at the earlier entry's position.
            String combined = p + key + Integer.toHexString(Integer.rotateLeft(acc, 5) - salt ^ h);
            out.put(combined, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines a, b and seed through straight-line arithmetic and one four-way switch. The result
     * is not symmetric in its arguments: x uses a and b alike, but a also enters several terms on
     * its own.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int salt = Integer.bitCount(x) ^ 0x297EA6DA;
        int y = 696166106 - (Integer.lowestOneBit(seed) ^ salt ^ Integer.rotateRight(x, 26))
                - ((salt + a) * 571 + ((x | a) ^ x & 0x340));
        switch (salt - y & 3) {
            case 0:
                y ^= ((salt | y) ^ salt & 0x109) - (salt + y) * 853;
                break;
            case 1:
                y -= (y + x) * 681;
                break;
            case 2:
                salt -= salt ^ y;
                break;
            case 3:
                salt ^= (y | salt) ^ y & 0x260;
                break;
            default:
                y ^= (Integer.reverse(a) ^ y) - (Integer.lowestOneBit(x) ^ y);
                break;
        }
        int mix = salt + y ^ (x ^ y) ^ salt;
        int z = x + (seed ^ x);
        int tail = mix - (z + y - (z >>> (z & 31)));
        // Integer.highestOneBit(1) is 1, so the test fails only when y equals z with its lowest
        // bit flipped, as in z = 6, y = 7. The chosen branch is then XORed with rotateLeft(y, 16)
        // - tail, because minus binds tighter than ^.
        return ((Integer.highestOneBit(1) ^ z) != y ? z + (y - seed)
                : z ^ ((tail | z) ^ tail & 0x89) + Integer.rotateRight(z, tail & 31))
                ^ Integer.rotateLeft(y, 16) - tail;
    }

    /**
     * Has the same output shape as hashEntries: prefix + key + hex tag, iteration order kept, and
     * later collisions overwriting earlier values. Here the tag comes from registers that never
     * read the key, so it depends on seed and the entry's position.
     */
    public Map<String, String> digestEntries(Map<String, String> map, String prefix) {
        int h = seed;
        int salt = 0x297EA680;
        int acc = Integer.reverse(h) ^ salt;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int mix = acc - (seed * h ^ ((salt | acc) ^ 0x80));
            for (int i = 0; i < 2; i++) {
                h += salt - h;
            }
            for (int i = 0; i < 3; i++) {
                mix = mix + (h ^ mix ^ Integer.rotateLeft(salt, mix & 31)) + salt;
            }
            int t = mix ^ (mix ^ h ^ (Integer.reverseBytes(h) ^ h));
            acc = t + ((salt + t) * 447 - h * salt);
            h ^= acc * acc;
            String combined = p + key + Integer.toHexString(Integer.rotateLeft(salt, 2) - acc ^ h);
            out.put(combined, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into t, mix and acc, runs Euclid's algorithm on two positive operands
     * derived from |a| and |b|, and XORs the gcd with the mixed state.
     */
    public long mixGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x297EA4C3;
        int z = x - (Integer.rotateLeft(696165571, x & 31) + 2143292818);
        int mix = y ^ (0x297EA4C3 ^ Integer.highestOneBit(a) ^ (y + a) * 929);
        int t = z ^ (seed + z ^ (mix ^ z));
        int acc = (t + mix) * 357;
        for (int i = 0; i < 4; i++) {
            acc -= Integer.rotateLeft(mix, t & 31) - (Integer.bitCount(mix) ^ acc);
        }
        for (int i = 0; i < 2; i++) {
            acc = (acc + mix) * 541;
            mix ^= (seed | t) ^ t & 0x377 ^ (mix ^ acc);
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding a
        // low byte plus 1 makes both operands at least 1, so the loop never divides by zero and p
        // ends nonzero.
        long p = Math.abs((long) a) + (t & 0xFF) + 1L;
        long q = Math.abs((long) b) + (acc & 0xFF) + 1L;
        // Euclid's algorithm: p = 12 and q = 18 step through (18, 12), (12, 6), (6, 0), leaving
        // the gcd 6 in p.
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        long gcd = p;
        // The int expression is sign-extended before the XOR, so a negative value sets all upper
        // 32 bits of the result.
        return gcd ^ (t ^ Integer.rotateLeft(acc, 19) - mix);
    }

    /**
     * Single int scramble keyed by seed. b is the number of set bits in seed ^ x, from 0 to 32,
     * and it enters every later term.
     */
    public int mixBits(int x) {
        int h = seed ^ x;
        int b = Integer.bitCount(h);
        h = h - (b + h ^ Integer.rotateRight(h, x & 31));
        int a = 696166374 - 696166374 * b;
        for (int i = 0; i < 2; i++) {
            a = Integer.rotateLeft(b, seed & 31) ^ Integer.rotateLeft(b, h & 31);
        }
        // Grouped by precedence as (rotateLeft(a, 7) - b) ^ (((h & 0x3B3) ^ (h | b)) + (x + a) *
        // 965), since & binds before ^ and + before ^.
        return Integer.rotateLeft(a, 7) - b ^ (h & 0x3B3 ^ (h | b)) + (x + a) * 965;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a factor from 1 to 128 and divided by
     * |salt| + 1. Both numbers come from state advanced once per element, and the output length
     * equals the number of elements read.
     */
    public double[] scaleDoubles(double[] vals) {
        int h = seed;
        int acc = 696165876;
        int salt = Integer.reverseBytes(h) ^ 0x297EA5F4;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = vals[i];
            int[] steps = new int[3];
            // Narrowing the 64-bit pattern to int keeps only its low 32 bits. For 1.0
            // (0x3FF0000000000000) and 0.5 those bits are 0, so values that differ only in their
            // high bits feed the same bits here.
            int bits = (int) Double.doubleToLongBits(d);
            steps[0] = (acc + bits) * 355;
            steps[1] = acc << (bits & 31);
            steps[2] = h ^ h;
            for (int k = 0; k < 3; k++) {
                h -= (acc ^ h) + Integer.rotateRight(h, steps[k] & 31);
            }
            int t;
            // h * h equals h modulo 2^32 only when h is 0 or 1, because h and h - 1 share no
            // factor of 2; every other h takes the first branch.
            if (h * h != h) {
                t = h ^ h;
                acc += (seed + salt) * 899;
            } else {
                t = h - ((acc + h) * 537 - (Integer.reverseBytes(salt) ^ h));
            }
            h = t + ((acc >> (seed & 31)) + (t ^ acc));
            acc -= acc << (acc & 31);
            salt -= (acc >>> (salt & 31)) + (salt ^ h);
            // (x & 0x7F) + 1.0 lies in 1 to 128. Taking the absolute value of the double avoids
            // the int overflow of Math.abs(Integer.MIN_VALUE), so the divisor lies between 1 and
            // 2^31 + 1. For example, d = 10, a masked value of 3 and salt = -4 give 10 * 4 / 5 =
            // 8. NaN stays NaN and zero stays zero.
            out[i] = d * (((Integer.rotateLeft(acc, 19) ^ h ^ salt) & 0x7F) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index below min(length, 32) at which the running value h ^ p equals target,
     * or -1 when there is no match or values is null or empty.
     */
    public int findIndexMixed(int[] values, int target) {
        int p = seed ^ target;
        int acc = 696165732;
        int base = Integer.reverse(p) ^ 0x297EA564;
        int idx = -1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            acc += p << (p & 31);
            base += p + seed;
            p = acc ^ acc;
            for (int j = 2; j > 0; j--) {
                if (((p | j) ^ p & 0x35E) >= p) {
                    p = p + acc - (base + acc);
                } else {
                    base -= base + base ^ seed + p;
                }
            }
            int h = Integer.rotateLeft(acc, 5) - base;
            int dist = h ^ p;
            // There is no early exit: each later match overwrites idx, so the last match wins.
            if (dist == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps each of the first 64 chars to one char from 32 to 95 (space through underscore), so the
     * result has exactly min(length, 64) chars. Null is treated as empty.
     */
    public String hashString(String s) {
        int p = seed;
        Integer.reverse(p);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 696166153;
        for (int i = 0; i < limit; i++) {
            // charAt gives a UTF-16 code unit, so a surrogate pair takes two steps and yields two
            // output chars.
            int mix = s.charAt(i) + p;
            int t = acc ^ acc * mix;
            for (int j = 0; j < 2; j++) {
                if (t + seed > p) {
                    mix = mix - mix ^ ((p | p) ^ p & 0x291);
                } else {
                    p ^= (p ^ seed) - (seed + p);
                }
            }
            int z = mix ^ mix;
            acc = (t + (mix * seed - z) - seed ^ (Integer.reverseBytes(seed) ^ p))
                    + (z + Integer.rotateLeft(p, seed & 31));
            // & 63 gives 0 to 63 and + 32 moves it to 32 to 95; for example, low six bits of 1
            // give '!' (33).
            int idx = ((mix ^ (Integer.rotateLeft(acc, 24) ^ p)) & 63) + 32;
            out.append((char) idx);
        }
        return out.toString();
    }

    /**
     * Same shape as mixSorted: one scrambled value per element, at most 32, followed by the same
     * selection sort, so ascending true puts the largest value first.
     */
    public int[] mixSortedOrder(int[] values, boolean ascending) {
        int h = seed;
        int p = 696166225;
        int base = Integer.reverse(h) ^ 0x297EA751;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            base -= p >>> (base & 31);
            for (int j = 2; j >= 0; j--) {
                // The passes shift left by j = 2, 1, then 0, so the last pass applies no shift.
                // Inside this loop, v enters only through its low five bits, as a shift distance.
                p = (p ^ (Integer.reverseBytes(p) ^ base) - (base >>> (v & 31))) << (j & 31);
            }
            int t = p + ((base + h) * 397 - ((p | seed) ^ p & 0x347));
            p = t ^ seed + t;
            // The two low bits of the rotated p select an arm from 0 to 3, and 3 takes the default
            // arm.
            int branch = 3 & Integer.rotateRight(p, h & 31);
            switch (branch) {
                case 0:
                    p += v * h ^ p * h;
                    break;
                case 1:
                    h ^= Integer.rotateRight(base, v & 31);
                    break;
                case 2:
                    h = p >>> (base & 31);
                    h ^= (base + base) * 779;
                    break;
                default:
                    p -= (seed + p) * 541 - (p + p);
                    break;
            }
            out[i] = Integer.rotateLeft(p, 8) - base ^ h;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = ascending ? out[j] > out[idx] : out[j] < out[idx];
                if (better) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Scrambles x under seed with a two-pass loop and a switch on bits of base selected by x & 31.
     */
    public int mixRotate(int x) {
        int p = seed ^ x;
        int base = Integer.bitCount(p) ^ 0x297EA80C;
        int acc = 696166412;
        for (int i = 0; i < 2; i++) {
            acc ^= p + x;
            p -= (Integer.bitCount(p) ^ acc) - (base ^ base);
        }
        // Plus binds tighter than ^, so k = acc ^ (acc + x); for example, acc = 1 and x = 1 give 1
        // ^ 2 = 3.
        int k = acc ^ acc + x;
        Integer.bitCount(p);
        switch (base >> (x & 31) & 3) {
            case 0:
                k -= base + k;
                break;
            case 1:
                break;
            default:
                Integer.rotateRight(base, base & 31);
                break;
        }
        // Parsed as seed ^ k ^ (rotateLeft(k, 9) - base).
        return seed ^ k ^ Integer.rotateLeft(k, 9) - base;
    }

    /**
     * Produces one output byte per input byte, at most 32. Each byte is the low 8 bits of a word
     * that depends on that byte, x, seed and every earlier byte.
     */
    public byte[] mixBytes(byte[] bytes, int x) {
        int p = x ^ seed;
        int t = 696166453;
        int base = Integer.reverseBytes(p) ^ 0x297EA835;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            Integer.rotateLeft(base, p & 31);
            for (int j = 0; j < 2; j++) {
                base += (t + base) * 747 + (p >> (base & 31));
            }
            base -= t;
            // b is a signed byte, so the values 0x80 to 0xFF enter this subtraction as -128 to -1.
            int d = t - (b + p);
            t = d + (Integer.rotateLeft(p, d & 31) ^ base - d);
            int mixdword = Integer.rotateLeft(t, 29) + base ^ p;
            // The cast keeps only the low 8 bits; for example, 0x1234 becomes 0x34 and 0xFF
            // becomes -1.
            out[i] = (byte) mixdword;
        }
        return out;
    }

    /**
     * Counts items under a key made of the trimmed text plus a hex tag from 0 to 1f taken from the
     * running state, with keys in first-seen order. Equal items can fall under different keys when
     * their tags differ, and different items can share one key.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int p = seed;
        int acc = 696166348;
        int base = Integer.reverseBytes(p) ^ 0x297EA7CC;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item adds hash 0 to the state and contributes the empty string as its text.
            int h0 = s == null ? 0 : s.hashCode();
            int[] steps = {p + base, (acc + base) * 795, (acc + p) * 709};
            for (int k = 0; k < 3; k++) {
                acc ^= Integer.rotateRight(acc, steps[k] & 31) - (steps[k] + p) * 849;
            }
            int inv = ((acc ^ (Integer.bitCount(base) ^ acc)) + p) * 605;
            p -= h0 + inv + (inv - base);
            acc = inv & 0xFA ^ (inv | inv);
            String key = items[i] == null ? "" : items[i].trim();
            int code = Integer.rotateLeft(acc, 18) + base ^ p;
            // code & 31 is 0 to 31, so the tag has one hex digit below 16 and two digits from 10
            // to 1f. For example, item "a1" with tag 1 and item "a" with tag 11 both give key
            // "a11" and share one count.
            String keyed = key + Integer.toHexString(code & 31);
            Integer prev = out.get(keyed);
            // The first time a key appears it stores 1; each later identical key increments the
            // stored count.
            int count = prev == null ? 1 : prev + 1;
            out.put(keyed, count);
        }
        return out;
    }

    /**
     * Same contract as mixBytes: one byte out per input byte, at most 32, each the low 8 bits of a
     * running word. The state updates differ, and a switch on p shifted by seed & 31 chooses the
     * update.
     */
    public byte[] transformBytes(byte[] bytes, int x) {
        int p = x ^ seed;
        int acc = 696166115;
        int base = Integer.bitCount(p) ^ 0x297EA6E3;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // Parsed as acc ^ (acc + base + (p ^ b)), with b sign-extended from a byte.
            int m = acc ^ acc + base + (p ^ b);
            // The shift binds tighter than &, so this is (p << (seed & 31)) & 3. Whenever seed &
            // 31 is 2 or more, the two low bits are zero and arm 0 runs.
            switch (p << (seed & 31) & 3) {
                case 0:
                    m -= (p | base) ^ p & 0x225;
                    break;
                case 1:
                    m -= p - m;
                    break;
                case 2:
                    m -= Integer.bitCount(p) ^ p;
                    break;
                case 3:
                    p -= (base | m) ^ base & 0x36D ^ ((base | b) ^ base & 0x7D);
                    break;
                default:
                    base ^= (base | base) ^ base & 0x2F6;
                    break;
            }
            for (int j = 0; j < 2; j++) {
                m = base - (m - (Integer.rotateLeft(m, m & 31) - (p - p))) ^ (p ^ p);
            }
            int rotated = Integer.rotateLeft(m, seed & 31);
            base = Integer.rotateLeft(m, b & 31) ^ rotated;
            p = base - base ^ Integer.rotateRight(m, base & 31);
            acc = m + p * base;
            int mixdword = Integer.rotateLeft(acc, 10) + base ^ p;
            out[i] = (byte) mixdword;
        }
        return out;
    }

    /**
     * Scrambles each element, at most 32, into out, then insertion-sorts out in place.
     */
    public int[] insertionSortMixed(int[] values, boolean ascending) {
        int p = 696166103;
        int base = Integer.reverse(seed) ^ 0x297EA6D7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // & binds before ^, so this is ((values[i] | base) ^ (base & 0x3AF)) - (p << (seed &
            // 31)).
            int v = ((values[i] | base) ^ base & 0x3AF) - (p << (seed & 31));
            int m = p + (p - base) ^ (Integer.lowestOneBit(v) ^ v);
            for (int j = 0; j < 2; j++) {
                if (base * j <= v) {
                    m += v * m;
                } else {
                    v ^= v ^ base;
                }
            }
            p = m ^ v >> (m & 31);
            int q = v ^ Integer.rotateLeft(p, 8) - base;
            out[i] = q;
        }
        // Insertion sort: each key moves left past smaller values when ascending is true, or past
        // larger values when it is false. With ascending true, [1, 3, 2] becomes [3, 2, 1]. The
        // strict comparisons keep equal values in arrival order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Uses the same output rule as scaleDoubles, each element times 1 to 128 over |salt| + 1. The
     * state update differs: it multiplies the element's low 32 bits into acc.
     */
    public double[] scaleDoublesAlt(double[] vals) {
        int h = seed;
        int acc = 696166302;
        int salt = Integer.bitCount(h) ^ 0x297EA79E;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = vals[i];
            int[] steps = new int[3];
            // Only the low 32 bits of the bit pattern reach the state; 1.0 and 2.0 both contribute
            // 0.
            int bits = (int) Double.doubleToLongBits(d);
            int p1 = acc + (Integer.rotateRight(salt, acc & 31) ^ h >>> (seed & 31));
            salt -= seed * p1;
            int t = p1 - Integer.rotateRight(salt, salt & 31);
            acc = t ^ bits * h + (Integer.bitCount(t) ^ salt);
            steps[0] = seed * acc;
            steps[1] = acc + acc;
            steps[2] = salt ^ h;
            for (int k = 0; k < 3; k++) {
                // Each step sets h to 2h - steps[k] * h - salt modulo 2^32; for example, h = 1,
                // steps[k] = 3 and salt = 0 give -1.
                h -= steps[k] * h - (h - salt);
            }
            h ^= acc - seed ^ acc * seed;
            out[i] = d * (((Integer.rotateLeft(acc, 23) + salt ^ h) & 0x7F) + 1.0) / (Math.abs((double) salt) + 1.0);
        }

        return out;
    }

    /**
     * Scatters the first 64 chars into 12 counters. Each char adds a weight of 1 to 4 to one
     * counter, both chosen from the running state, so the counters sum to between len and 4 * len.
     * Null or empty input returns all zeros.
     */
    public int[] histogramChars(String s) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x297EA76E;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 3; k++) {
                int t = h + (Integer.reverseBytes(seed) ^ acc);
                h = t - (Integer.rotateLeft(acc, acc & 31) + (t - t));
            }
            h ^= Integer.rotateRight(h, 14);
            acc = acc + (h - h - (h - acc)) + (c + 696166254) * 363;
            // Clearing the sign bit before % 12 keeps the index in 0 to 11; for example, -1
            // becomes 2147483647, and 2147483647 % 12 = 7.
            counts[((Integer.rotateLeft(696166254, 19) ^ h ^ acc) & 0x7FFFFFFF) % 12] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes up to 64 chars into one int keyed by x and seed, reading from the last char in range
     * back to the first. A null or empty string returns a value computed from the initial
     * registers alone.
     */
    public int hashStringSalted(String s, int x) {
        int p = x ^ seed;
        int acc = 696166310;
        int base = Integer.reverseBytes(p) ^ 0x297EA7A6;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // len is capped before indexing, so a longer string is read from index 63, not from
            // its own last char; a 100-char string is read at indices 63 down to 0.
            char c = s.charAt(len - 1 - i);
            int m = base - (Integer.rotateRight(acc, base & 31) ^ (seed + acc) * 647);
            int sh = p >> (m & 31);
            for (int j = 0; j < 2; j++) {
                // (m ^ acc) == m holds exactly when acc is 0.
                if ((m ^ acc) == m) {
                    acc = m << (c & 31);
                } else {
                    int r = acc & 31;
                    acc -= Integer.rotateRight(m, r) - Integer.rotateRight(m, r);
                }
            }
            p = sh + (Integer.reverseBytes(m ^ m * acc) ^ acc ^ acc * sh);
            base = acc - acc;
        }
        // Parsed as (rotateLeft(acc, 1) - base) ^ p.
        return Integer.rotateLeft(acc, 1) - base ^ p;
    }

    /**
     * Sorts up to 32 values into buckets keyed 0 to 13, reading from the last read element back to
     * the first. Each list therefore holds higher-index values first, and it stores v ^ base
     * rather than v.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int h = seed;
        int acc = 696166412;
        int base = Integer.bitCount(h) ^ 0x297EA80C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap iterates buckets in ascending key order, and only buckets that received a
        // value exist as keys.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // n - 1 - i runs from n - 1 down to 0. With 40 elements, n is 32, so index 31 is read
            // first and indices 32 to 39 are never read.
            int v = values[n - 1 - i];
            int m = acc ^ ((base | h) ^ base & 0x32B) + (acc + v) * 845;
            int d = h - ((m | v) ^ m & 0x295);
            h = d + Integer.rotateLeft(m, d & 31) ^ ((base | base) ^ base & 0x119);
            acc = m + (Integer.reverseBytes(v) ^ m);
            for (int j = 0; j < 2; j++) {
                int t = h ^ (acc ^ acc);
                h = t + (t >>> (acc & 31));
            }
            int mixed = Integer.rotateLeft(acc, 5) - base ^ h;
            int bucketCount = 14;
            // Masking off the sign bit makes the remainder non-negative; for example, mixed = -1
            // gives 2147483647 % 14 = 1.
            int bucket = (mixed & 0x7FFFFFFF) % bucketCount;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // base is never reassigned in this loop, so every entry is v XORed with the same
            // seed-derived value, and XORing an entry with that value recovers v.
            list.add(v ^ base);
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 at which (rotateLeft(acc, 13) + base) ^ p equals
     * target, or -1 if there is none. Each step depends on that element and all earlier ones.
     */
    public int findIndexHash(int[] values, int target) {
        int p = seed ^ target;
        int acc = 696166171;
        int base = Integer.bitCount(p) ^ 0x297EA71B;
        int idx = -1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int v = values[i];
            base ^= (acc ^ acc) - Integer.rotateLeft(acc, acc & 31);
            for (int j = 0; j < 4; j++) {
                acc = acc + seed ^ acc + base;
            }
            acc += acc - v ^ (p + p) * 743;
            // p rotates by the fixed amount seed & 31 on every step, so it returns to its starting
            // value after at most 32 steps.
            p = Integer.rotateRight(p, seed & 31);
            int mixRot = Integer.rotateLeft(acc, 13) + base;
            int dist = mixRot ^ p;
            if (dist == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs, read from last to first, into a 64-bit result. The lower word is the
     * final acc and the upper word mixes acc, base and h.
     */
    public long mixLongs(long[] values) {
        int h = seed;
        int acc = 696166172;
        int base = Integer.bitCount(h) ^ 0x297EA71C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // XOR folds the upper half of v onto the lower half, so both halves reach the state;
            // for example, 0x0000000100000002 gives 3.
            int lo = (int) (v ^ (v >>> 32));
            int t = base + (h << (lo & 31));
            int u = h + (t + acc ^ (Integer.reverseBytes(h) ^ h));
            int w = acc ^ ((acc | acc) ^ acc & 0x332) - Integer.rotateRight(acc, seed & 31);
            base = t * seed;
            h = u ^ (Integer.bitCount(lo) ^ base ^ u - base);
            acc = w - (base - base + Integer.rotateLeft(h, base & 31));
        }
        // Packed as in hashMatrix: the upper word comes from high, and the lower word is acc
        // without sign extension.
        long high = Integer.rotateLeft(acc, 6) + base ^ h;
        long low = acc & 0xffffffffL;
        return (high << 32) ^ low;
    }

    /**
     * Like hashEntries, renames each key to prefix + key + a hex tag in iteration order. Here the
     * key's hashCode feeds base, so both the key text and its position shape the tag.
     */
    public Map<String, String> hashEntriesKeyed(Map<String, String> map, String prefix) {
        int h = seed;
        int acc = 696166216;
        int base = Integer.bitCount(h) ^ 0x297EA748;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // h is never reassigned in this method, so it equals seed for every entry, and shift
            // is always seed & 31.
            int shift = h & 31;
            for (int i = 0; i < 3; i++) {
                acc += h * acc;
            }
            acc -= base >> (seed & 31);
            base = (h ^ kh) - (h - seed - h * h);
            for (int i = 0; i < 2; i++) {
                // Parsed as (acc - (acc + acc - (acc >> shift))) ^ reverse(seed). The subtraction
                // reduces to (acc >> shift) - acc; for example, acc = 8 and shift = 1 give -4
                // before the XOR.
                acc = acc - (acc + acc - (acc >> shift)) ^ Integer.reverse(seed);
            }
            int mix = Integer.rotateLeft(acc, 18) - base ^ h;
            String combined = p + key + Integer.toHexString(mix);
            out.put(combined, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |base| + 1. Both numbers
     * come from state that mixes in the low 32 bits of the current and every earlier element.
     */
    public double[] mixDoubles(double[] vals) {
        int h = seed;
        int acc = 696165731;
        int base = Integer.reverseBytes(h) ^ 0x297EA563;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(vals[i]);
            int p1 = (int) bits;
            int t2 = h + ((Integer.bitCount(h) ^ acc) - ((seed | base) ^ base & 0x19E));
            int t3 = base + (t2 - t2);
            for (int k = 0; k < 2; k++) {
                int sum = t2 + t3;
                // sum * 833 wraps, so the sign test uses the wrapped product; sum = 0 takes the
                // first branch, while sum = 1 gives 833 and takes the second.
                if (sum * 833 <= 13) {
                    t2 ^= (Integer.reverse(t2) ^ acc) + sum;
                } else {
                    t3 += (t2 ^ t2) - (t3 - t2);
                }
            }
            // * binds tighter than &, and (t2 * t3) & 3 depends only on the two low bits of each
            // operand.
            switch (t2 * t3 & 3) {
                case 0:
                    t2 -= (t2 | p1) ^ t2 & 0xB7;
                    break;
                case 1:
                    t3 ^= (acc + t2) * 243 - (seed + acc);
                    break;
                case 2:
                    acc += (Integer.reverseBytes(t3) ^ t3) + (t3 + t3) * 717;
                    break;
                default:
                    t2 ^= acc * t3 ^ Integer.rotateRight(acc, acc & 31);
                    break;
            }
            int m = t2 ^ Integer.rotateLeft(t2, t3 & 31) - ((t2 | t2) ^ t2 & 0x1E4);
            h = m + ((p1 | m) ^ m & 0x3A2);
            base = t3 + (Integer.rotateRight(h, seed & 31) ^ (h + seed) * 427);
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 30) + base ^ h) & 0x7F) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, base)) longs from seed and base; base = -5 gives an empty list and
     * base = 100 gives 64 entries. The same argument sets the length and feeds the mixing.
     */
    public List<Long> expandToLongs(int base) {
        int t = 696165880;
        int b = Integer.reverseBytes(seed ^ base) ^ 0x297EA5F8;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, base));
        for (int i = 0; i < len; i++) {
            // idx counts down from len - 1 to 0 and scales b in the first branch.
            int idx = len - 1 - i;
            int lo = (b >>> (t & 31)) - ((b | t) ^ b & 0x64);
            // lo - b != lo holds exactly when b is nonzero.
            if (lo - b != lo) {
                b -= idx * b;
                t = (lo >>> (seed & 31)) - (lo + b) * 393;
            } else {
                t += (Integer.reverse(t) ^ b) + ((idx | t) ^ t & 0x1E9);
            }
            long high = Integer.rotateLeft(t, 10) ^ lo ^ b;
            long low = t & 0xffffffffL;
            // Each entry packs high into the upper word and t, without sign extension, into the
            // lower word, as in hashMatrix.
            out.add((high << 32) ^ low);
        }
        return out;
    }

    /**
     * Scrambles x under seed; the wrapped product p * seed, compared with x, picks which registers
     * the branch rewrites.
     */
    public int mixValue(int x) {
        int p = seed ^ x;
        int t = 696166447;
        int base = Integer.reverse(p) ^ 0x297EA82F;
        if (p * seed <= x) {
            base = 696166447 - p;
            p -= p + p + (seed + p) * 677;
        } else {
            t = p + x;
        }
        // Parsed as base ^ ((base + x) * 749).
        int m = base ^ (base + x) * 749;
        int u = m - (m - m);
        int w = u + (x + u ^ (p ^ p));
        // When the first branch runs, t keeps its initial constant in this result.
        return Integer.rotateLeft(t, 7) ^ p ^ w;
    }

    /**
     * Cuts the first 64 chars into consecutive chunks, ending a chunk after any char whose step
     * leaves bit 2 of mixed clear. Joined in order, the chunks give back those chars, and null or
     * empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int p = seed;
        int h = 696165533;
        int k = Integer.reverseBytes(p) ^ 0x297EA49D;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            p -= h - k ^ p - h;
            // Values 2 and 3 of (k ^ h) & 3 both take the default arm.
            switch ((k ^ h) & 3) {
                case 0:
                    h -= Integer.rotateRight(h, p & 31);
                    break;
                case 1:
                    p -= (h + p) * 315;
                    break;
                default:
                    h = (p | c) ^ p & 0x346;
                    break;
            }
            h += Integer.rotateLeft(p, k & 31);
            k -= p << (seed & 31);
            // The char is appended before the test, so the char that triggers a cut ends its own
            // chunk and no chunk is empty.
            cur.append(c);
            int mixed = Integer.rotateLeft(h, 5) - k ^ p;
            if ((mixed & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing chunk that no cut closed; if only the 2nd of 5 chars triggers, the
        // result is chunks of 2 and 3 chars.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Follows the counting contract of countHashes: trimmed text plus a hex tag from 0 to 1f,
     * counts in first-seen order. Its own state update brings the item's hashCode into acc through
     * base - h0.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int p = seed;
        int acc = 696166369;
        int base = Integer.bitCount(p) ^ 0x297EA7E1;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h0 = s == null ? 0 : s.hashCode();
            base -= Integer.rotateLeft(base, base & 31);
            int mix0 = p * p;
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.lowestOneBit(acc) ^ base;
            }
            // Within the first parentheses ^ binds last, giving acc ^ ((acc + base) * 885 + mix0).
            // p is never reassigned here, so mix0 is always seed * seed.
            acc = (acc ^ (acc + base) * 885 + mix0) + (seed ^ p) - (base - h0);
            String key = items[i] == null ? "" : items[i].trim();
            int code = Integer.rotateLeft(acc, 1) ^ p ^ base;
            String keyed = key + Integer.toHexString(code & 31);
            Integer prev = out.get(keyed);
            int count = prev == null ? 1 : prev + 1;
            out.put(keyed, count);
        }
        return out;
    }

    /**
     * Like hashString, emits one char from 32 to 95 for each of the first 64 chars, with a ternary
     * choosing how each char starts t.
     */
    public String hashChars(String s) {
        int p = seed;
        int k = Integer.reverse(p) ^ 0x297EA676;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int base = 0x297EA676;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The test holds when k is 0 or p is 1, among other wrapped products; otherwise t
            // mixes k, base, p and c.
            int t = p * k == k ? Integer.rotateLeft(base, c & 31) : k ^ base - p + (p + c);
            for (int j = 0; j < 4; j++) {
                t ^= t * c - ((t | t) ^ t & 0x79);
                p -= (seed + base) * 297;
            }
            int u = t - (p - seed - Integer.rotateRight(p, 22));
            p = (p + u) * 793 + Integer.rotateLeft(base, p & 31);
            k = (u + base) * 255 - (c ^ base);
            int mix = Integer.rotateLeft(base, 20) ^ p ^ k;
            // The low six bits shifted up by 32 always give a printable char from space to
            // underscore.
            int idx = (mix & 63) + 32;
            out.append((char) idx);
        }
        return out.toString();
    }

    /**
     * Computes one scrambled int per element, at most 32, then runs the same selection sort as
     * mixSorted, so ascending true puts the largest value first.
     */
    public int[] sortMixedInts(int[] values, boolean ascending) {
        int p = seed;
        int acc = 696166202;
        int base = Integer.bitCount(p) ^ 0x297EA73A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 2; j >= 0; j--) {
                base = base - (acc + acc) - (seed * p - (acc << (j & 31)));
            }
            int t = base ^ p;
            int m = t ^ (t ^ p) + (p ^ p);
            int branch = (Integer.lowestOneBit(p) ^ m) & 3;
            // The selector is 0 to 3, and all four values have explicit arms. The element v
            // reaches the state only through arm 1.
            switch (branch) {
                case 0:
                    p = (p + p) * 763 + (m + m);
                    break;
                case 1:
                    acc -= v + m + (Integer.bitCount(m) ^ p);
                    break;
                case 2:
                    m ^= Integer.rotateRight(acc, acc & 31);
                    break;
                case 3:
                    acc ^= (acc ^ seed) + seed * acc;
                    break;
                default:
                    m -= (p + acc) * 499 - (acc + acc) * 127;
                    break;
            }
            base = m + ((Integer.highestOneBit(seed) ^ m) + (Integer.reverse(p) ^ acc)) - (Integer.highestOneBit(acc) ^ acc);
            int q = Integer.rotateLeft(acc, 31) - base ^ p;
            out[i] = q;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = ascending ? out[j] > out[idx] : out[j] < out[idx];
                if (better) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Works like splitChunks but cuts only after a char whose step leaves the three low bits of
     * mixed all clear, and returns an array. Joined in order, the pieces give back the first 64
     * chars.
     */
    public String[] splitTokens(String s) {
        int p = seed;
        int base = 696166296;
        int salt = Integer.reverse(p) ^ 0x297EA798;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                int sh = p & 31;
                base += (salt ^ p) + (p << sh);
                salt ^= Integer.rotateLeft(p, sh);
            }
            Integer.rotateRight(base, base & 31);
            salt = base - p;
            p -= (base + p) * 787 ^ (seed ^ base);
            base ^= salt >> (c & 31) ^ (Integer.reverseBytes(base) ^ salt);
            cur.append(c);
            int mixed = Integer.rotateLeft(base, 25) ^ p ^ salt;
            // All three low bits must be clear, a stricter test than the single bit splitChunks
            // checks.
            if ((mixed & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // toArray with a zero-length array returns a new String[] sized to the list.
        return out.toArray(new String[0]);
    }

    /**
     * Straight-line scramble of x under seed with a switch on acc minus a constant, masked to 0 to
     * 3; values 2 and 3 share the default arm.
     */
    public int mixAdd(int x) {
        int p = seed ^ x;
        int base = Integer.bitCount(p) ^ 0x297EA56E;
        int acc = p + (696165742 + x ^ Integer.rotateRight(696165742, 14));
        int r;
        switch (acc - 696165742 & 3) {
            case 0:
                r = 696165742 - (seed + 696165742 - Integer.rotateRight(base, acc & 31));
                break;
            case 1:
                r = 696165742 + (Integer.rotateRight(base, seed & 31) + (seed + acc) * 887);
                break;
            default:
                r = 696165742 + (acc + x + (base - base));
                break;
        }
        int u = acc + (base + r) * 933;
        int w = u - u;
        // Parsed as rotateRight(r, x & 31) ^ u ^ (rotateLeft(r, 22) + w).
        return Integer.rotateRight(r, x & 31) ^ u ^ Integer.rotateLeft(r, 22) + w;
    }

    /**
     * Scrambles each element and insertion-sorts with the same comparison as insertionSortMixed,
     * so with ascending true the largest value comes first.
     */
    public int[] insertionSortAsc(int[] values, boolean ascending) {
        int p = seed;
        int base = Integer.bitCount(p) ^ 0x297EA643;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t1 = p + (base ^ seed ^ p * 696165955);
            int t2 = t1 + (t1 - base ^ (base ^ seed));
            int t3 = t2 + (seed * t2 ^ ((base | v) ^ base & 0xF));
            // Grouped as ((t3 + (...)) | base) ^ (base & 0x23C) ^ (reverse(v) ^ base), because &
            // binds before ^ and ^ before |.
            p = (t3 + ((t3 + 696165955) * 825 - (Integer.reverseBytes(v) ^ base)) | base) ^ base & 0x23C
                    ^ (Integer.reverse(v) ^ base);
            base = base << (p & 31) ^ (696165955 + base) * 875;
            int mix = Integer.rotateLeft(696165955, 29) ^ p ^ base;
            out[i] = mix;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Follows the counting contract of countHashes, with a state update that branches on seed +
     * acc < p. The item's hashCode feeds m and sets the shift in the p update.
     */
    public Map<String, Integer> countKeyedStrings(String[] items) {
        int p = seed;
        int acc = 696165947;
        int base = Integer.reverseBytes(p) ^ 0x297EA63B;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h0 = s == null ? 0 : s.hashCode();
            int m = p + (base - h0 ^ acc + p);
            int t = acc ^ (base ^ seed);
            base -= m * t;
            acc = t ^ m - seed + (Integer.reverse(m) ^ base);
            p = m ^ (acc >> (h0 & 31) ^ m * acc);
            // The comparison uses wrapped ints, so seed + acc can overflow to a negative value and
            // select the first branch.
            if (seed + acc < p) {
                acc = p ^ h0;
            } else {
                p -= Integer.rotateLeft(base, acc & 31);
            }
            String key = items[i] == null ? "" : items[i].trim();
            int code = Integer.rotateLeft(acc, 9) ^ p ^ base;
            String keyed = key + Integer.toHexString(code & 31);
            Integer prev = out.get(keyed);
            int count = prev == null ? 1 : prev + 1;
            out.put(keyed, count);
        }
        return out;
    }

    /**
     * Splits like splitChunks, but a cut needs bit 0 and bit 2 of mixed both clear.
     */
    public List<String> tokenizeStrings(String s) {
        int p = seed;
        int acc = 696165921;
        int base = Integer.bitCount(p) ^ 0x297EA621;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int m = base ^ (p + base) * 587;
            p -= m * p;
            // The char enters only through its count of set bits. 'a' (0x61) and 'b' (0x62) both
            // have three, so swapping them never moves a cut.
            acc -= p - acc - (Integer.bitCount(c) ^ m);
            int sh = p & 31;
            base = (p ^ (m >> (acc & 31)) + (m >>> sh)) + (p >>> sh);
            cur.append(c);
            int mixed = Integer.rotateLeft(acc, 21) ^ p ^ base;
            // mixed & 5 is 0 only when bits 0 and 2 are clear; mixed = 10 (binary 1010) cuts,
            // while mixed = 4 does not.
            if ((mixed & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |base| + 1, with the
     * state fed by each element's low 32 bits.
     */
    public double[] mixDoubleRatio(double[] vals) {
        int p = seed;
        int acc = 696166105;
        int base = Integer.reverseBytes(p) ^ 0x297EA6D9;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(vals[i]);
            // The int cast keeps the low 32 bits of the bit pattern.
            int hi = (int) bits;
            int q = p + (((base | hi) ^ base & 0x34) - (hi + p));
            int m1 = q + (acc >> (q & 31));
            Integer.rotateRight(base, base & 31);
            for (int k = 0; k < 2; k++) {
                base += (m1 + m1) * 805;
            }
            int t = acc - seed + (m1 ^ seed);
            // (t ^ base) == base holds exactly when t is 0.
            if ((t ^ base) == base) {
                acc = Integer.rotateLeft(acc, acc & 31);
                base = seed ^ acc;
            } else {
                t = acc + acc;
            }
            p = ((t | base) ^ t & 0x30D) + t;
            // The divisor |base| + 1 is taken on a double, so it stays between 1 and 2^31 + 1 and
            // never reaches zero.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 27) + base ^ p) & 0x7F) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles each element and insertion-sorts the results with the same comparison as
     * insertionSortMixed.
     */
    public int[] insertionSortInts(int[] values, boolean ascending) {
        int p = seed;
        int acc = 696165781;
        int base = Integer.bitCount(p) ^ 0x297EA595;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.rotateLeft(base, seed & 31) - (base + acc);
            int mix0 = p ^ p - v;
            base = mix0 - seed ^ t ^ acc + acc;
            // After the loop, base equals mix0 - seed and acc equals (mix0 - seed)^2 - mix0 * 947
            // modulo 2^32, whatever base held before.
            for (int k = 0; k < 2; k++) {
                int sq = base * base;
                acc = sq - (base + seed) * 947;
                base = mix0 - seed;
            }
            p = mix0 ^ base - acc;
            int mix = Integer.rotateLeft(acc, 5) - base ^ p;
            out[i] = mix;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |base| + 1, with the
     * element's low 32 bits fed into p and acc.
     */
    public double[] scaleDoublesMix(double[] vals) {
        int p = seed;
        int acc = 696166284;
        int base = Integer.reverseBytes(p) ^ 0x297EA78C;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(vals[i]);
            int hi = (int) bits;
            int sh = acc << (base & 31);
            int twice = base + base;
            for (int k = 0; k < 4; k++) {
                // The loop body does not depend on k, so the four passes add 4 * (twice * 279 -
                // (sh - seed)) to p.
                p += twice * 279 - (sh - seed);
            }
            p ^= sh ^ hi ^ (p + hi) * 665;
            acc = Integer.rotateRight(sh, sh & 31) + (hi + base) * 117;
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 24) - base ^ p) & 0x7F) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 at which (rotateLeft(acc, 4) - base) ^ p equals
     * target, or -1.
     */
    public int findIndexAlt(int[] values, int target) {
        int p = seed ^ target;
        int acc = 696165995;
        int base = Integer.reverse(p) ^ 0x297EA66B;
        int idx = -1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                acc = Integer.rotateLeft(acc, p & 31) - (p - v);
                base += p ^ p;
            }
            for (int j = 0; j < 1; j++) {
                // & binds before ^, so this compares ((base | seed) ^ (base & 0x227)) with p.
                if (((base | seed) ^ base & 0x227) == p) {
                    acc ^= Integer.reverseBytes(acc) ^ acc;
                } else {
                    acc += seed ^ base;
                }
            }
            int m = Integer.rotateLeft(base, acc & 31) - (p + p);
            p ^= Integer.rotateLeft(m, m & 31) + seed * acc;
            int t = Integer.reverseBytes(m) ^ p;
            base = (m ^ Integer.lowestOneBit(p)) + t;
            int h = Integer.rotateLeft(acc, 4) - base;
            int mix = h ^ p;
            if (mix == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to 64 chars, read from index len - 1 back to 0, into one int keyed by x and seed.
     * As in hashStringSalted, a longer string is read from index 63.
     */
    public int hashStringReverse(String s, int x) {
        int p = x ^ seed;
        int acc = 696165529;
        int base = Integer.reverseBytes(p) ^ 0x297EA499;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int m = base ^ base;
            // p * seed wraps before it is compared with the char's code unit, which lies in 0 to
            // 65535.
            if (p * seed >= c) {
                p += Integer.rotateLeft(m, seed & 31) ^ base * p;
                base -= (base + base) * 809 ^ (base ^ c);
            } else {
                p += (p + base) * 89;
            }
            for (int j = 0; j < 3; j++) {
                if (m * seed == j) {
                    p = (m + p) * 731 - (p - seed);
                } else {
                    m ^= base + j - (m >> (base & 31));
                }
            }
            int t = m + (base + p) * 805;
            base += ((c | base) ^ base & 0x22E) - t * seed;
            acc = p - base ^ t ^ ((base | seed) ^ base & 0x32F) + (base - p);
        }
        // Grouped as (rotateLeft(acc, 30) + base) ^ p; for an empty string this comes straight
        // from the initial registers.
        return Integer.rotateLeft(acc, 30) + base ^ p;
    }

    /**
     * Follows the counting contract of countHashes, with a four-pass branch loop that moves p or
     * base.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int p = seed;
        int acc = 696165814;
        int base = Integer.bitCount(p) ^ 0x297EA5B6;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h0 = s == null ? 0 : s.hashCode();
            acc += seed;
            int m = base ^ (h0 * p ^ (p ^ acc));
            p = (p + acc) * 407;
            base = m ^ acc * acc;
            for (int k = 3; k >= 0; k--) {
                // This is a signed comparison; with base = 0 it holds exactly when p is positive.
                if ((p ^ base) > base) {
                    p += base << (seed & 31) ^ acc << (seed & 31);
                } else {
                    base += (seed + base) * 799 + (base + k) * 405;
                }
            }
            String key = items[i] == null ? "" : items[i].trim();
            int code = Integer.rotateLeft(acc, 24) - base ^ p;
            String keyed = key + Integer.toHexString(code & 31);
            Integer prev = out.get(keyed);
            int count = prev == null ? 1 : prev + 1;
            out.put(keyed, count);
        }
        return out;
    }

    /**
     * Like bucketByHash, reads up to 32 values from last to first and stores v ^ base. Here there
     * are 8 buckets in a LinkedHashMap, so they iterate in the order first filled, not by key.
     */
    public Map<Integer, List<Integer>> bucketMod(int[] values) {
        int p = seed;
        int acc = 696166188;
        int base = Integer.reverseBytes(p) ^ 0x297EA72C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int m = acc ^ (Integer.bitCount(seed) ^ base ^ ((acc | seed) ^ acc & 0x10B));
            p ^= Integer.highestOneBit(m);
            acc = m - (base - base);
            base += (seed | acc) ^ acc & 0xCB;
            for (int k = 4; k > 0; k--) {
                if ((p ^ k) > p) {
                    p -= Integer.reverse(seed) ^ p ^ (Integer.bitCount(seed) ^ p);
                } else {
                    acc -= k;
                }
            }
            int mixed = Integer.rotateLeft(acc, 15) ^ p ^ base;
            int bucketCount = 8;
            // With a count of 8 this keeps the low three bits; mixed = -1 gives 2147483647 % 8 =
            // 7.
            int bucket = (mixed & 0x7FFFFFFF) % bucketCount;
            List<Integer> bucket2 = buckets.get(bucket);
            if (bucket2 == null) {
                bucket2 = new ArrayList<>();
                buckets.put(bucket, bucket2);
            }
            // base advances for each element above, so the XOR mask differs from entry to entry,
            // unlike bucketByHash.
            bucket2.add(v ^ base);
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |base| + 1, with the low
     * 32 bits of each element fed into acc.
     */
    public double[] splitDoublesTail(double[] vals) {
        int p = seed;
        int acc = 696166264;
        int base = Integer.reverse(p) ^ 0x297EA778;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(vals[i]);
            int hi = (int) bits;
            int m = p - (p + p) * 323;
            // (base + base) * 31 is always even, so the selector is 0 for an even base and 2 for
            // an odd base.
            switch ((base + base) * 31 & 3) {
                case 0:
                    m -= m ^ base;
                    break;
                case 1:
                    base = m - m;
                    base -= m * m;
                    break;
                case 2:
                    base -= Integer.rotateLeft(acc, acc & 31) - (acc - seed);
                    break;
                case 3:
                    acc += (m + hi) * 977 + (acc + acc);
                    break;
                default:
                    base ^= Integer.rotateLeft(base, hi & 31);
                    break;
            }
            if ((acc ^ base) == 13) {
                acc += (m + base) * 563;
                base -= Integer.bitCount(m) ^ base ^ base * hi;
            } else {
                base += (acc << (seed & 31)) - ((seed | acc) ^ acc & 0x15);
            }
            acc += (hi | m) ^ m & 0x2FE;
            p = m - (acc - m);
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 13) - base ^ p) & 0x7F) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Reads up to 32 values from first to last into 4 buckets in a TreeMap, storing v ^ base; the
     * switch can reset base for each element.
     */
    public Map<Integer, List<Integer>> bucketAlt(int[] values) {
        int p = seed;
        int acc = 696166235;
        int base = Integer.bitCount(p) ^ 0x297EA75B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch (Integer.rotateRight(acc, acc & 31) & 3) {
                case 0:
                    p = Integer.highestOneBit(p) ^ acc;
                    break;
                case 1:
                    base = (Integer.bitCount(acc) ^ p) - ((acc | acc) ^ acc & 0x1B5);
                    break;
                case 2:
                    base = acc - v;
                    break;
                default:
                    base ^= ((acc | v) ^ acc & 0x2BA) + p * p;
                    break;
            }
            int m = acc + (base >>> (base & 31)) - (base - p);
            acc = m + ((Integer.reverseBytes(p) ^ m) - (m ^ v));
            p += p * v ^ acc * acc;
            int mixed = Integer.rotateLeft(acc, 23) + base ^ p;
            int bucketCount = 4;
            // Clearing the sign bit keeps the bucket in 0 to 3; mixed = -1 gives bucket 3.
            int bucket = (mixed & 0x7FFFFFFF) % bucketCount;
            List<Integer> bucket2 = buckets.get(bucket);
            if (bucket2 == null) {
                bucket2 = new ArrayList<>();
                buckets.put(bucket, bucket2);
            }
            bucket2.add(v ^ base);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, first to last, into a 64-bit value packed as in hashMatrix; each long
     * first folds its halves into lo.
     */
    public long mixLongArray(long[] values) {
        int h = seed;
        int acc = 696165656;
        int base = Integer.reverse(h) ^ 0x297EA518;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int lo = (int) (v ^ (v >>> 32));
            for (int k = 0; k < 3; k++) {
                int r = acc ^ (Integer.rotateLeft(h, seed & 31) ^ h * base);
                acc = r + (base - r + (h >> (r & 31)));
            }
            int t;
            // This is a signed comparison, so a shift that sets the top bit makes the left side
            // negative.
            if (base << (seed & 31) > lo) {
                t = h + (base + base) * 135;
                acc = Integer.lowestOneBit(lo) ^ base;
            } else {
                t = h ^ (seed + acc ^ h + h);
            }
            // acc - (acc - lo) equals lo modulo 2^32.
            int m = acc - (acc - lo);
            h = t + (base + t);
            base = (base & 0x2D0 ^ (base | base)) + (h ^ m);
            acc = m - (m - h ^ (Integer.highestOneBit(h) ^ h));
        }
        long high = Integer.rotateLeft(acc, 27) + base ^ h;
        long low = acc & 0xffffffffL;
        return (high << 32) ^ low;
    }

    /**
     * Uses the same scaling rule as scaleDoubles, but the element values never enter the state, so
     * factor and divisor depend only on seed and position.
     */
    public double[] scaleDoublesSimple(double[] vals) {
        int p = seed;
        int t = 0x297EA813;
        int base = Integer.reverseBytes(p) ^ t;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = vals[i];
            Double.doubleToLongBits(d);
            base += (t + p) * 399;
            int m = (Integer.reverseBytes(p) ^ t) + ((base + base) * 75 - (base ^ t))
                    + Integer.rotateRight(t, seed & 31);
            p = m ^ ((base | m) ^ base & 0x12E) - (base ^ base);
            out[i] = d * (((Integer.rotateLeft(t, 14) ^ p ^ base) & 0x7F) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into a 64-bit value with acc in the lower
     * word.
     */
    public long mixLongsAlt(long[] values) {
        int p = seed;
        int acc = 696165756;
        int base = Integer.bitCount(p) ^ 0x297EA57C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            for (int k = 0; k < 2; k++) {
                if ((seed + p) * 841 == base) {
                    acc = Integer.reverseBytes(base) ^ p;
                } else {
                    p -= (p | p) ^ p & 3;
                }
            }
            base -= base + p;
            // Only the low five bits of lo reach the state here, as a rotation distance.
            p ^= Integer.rotateRight(acc, lo & 31);
            acc ^= p ^ base;
        }
        long high = Integer.rotateLeft(acc, 17) + base ^ p;
        long low = acc & 0xffffffffL;
        return (high << 32) ^ low;
    }

    /**
     * Same pattern as mixGcd: mixes a, b and seed, runs Euclid on |a| + (u & 0xFF) + 1 and |b| +
     * (s & 0xFF) + 1, then XORs the gcd with the mixed state.
     */
    public long gcdCombine(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x297EA804 ^ Integer.reverseBytes(x);
        int z = (seed ^ y) + (Integer.reverse(x) ^ y);
        if ((x ^ y) != z) {
            z = seed * y;
        } else {
            x = z - seed;
        }
        int u = x ^ x * z;
        // y cancels out, so w always equals seed.
        int w = y ^ (seed ^ y);
        for (int k = 0; k < 2; k++) {
            z ^= (w + w) * 75 + z * z;
        }
        // + binds before ^, giving z ^ (z + a).
        int s = z ^ z + a;
        int r = w + (s >>> (u & 31));
        long p = Math.abs((long) a) + (u & 0xFF) + 1L;
        long q = Math.abs((long) b) + (s & 0xFF) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        long gcd = p;
        // The int expression is sign-extended before the XOR with the long gcd.
        return gcd ^ (u ^ Integer.rotateLeft(s, 2) ^ r);
    }

    /**
     * Computes scrambled values, then runs the selection sort from mixSorted; ascending true puts
     * the largest first and false the smallest.
     */
    public int[] sortMixedDesc(int[] values, boolean ascending) {
        int p = seed;
        int acc = 696166349;
        int base = Integer.bitCount(p) ^ 0x297EA7CD;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 3; k >= 0; k--) {
                if ((p + k) * 887 <= acc) {
                    p -= (acc ^ base) + ((seed | p) ^ p & 0x33F);
                } else {
                    base -= p >>> (base & 31);
                }
            }
            base += base - acc;
            // Wraps like all int arithmetic here; for example, p = 3 gives 12.
            int q = p + p * p;
            switch (base * seed & 3) {
                case 0:
                    base = (acc | q) ^ acc & 0x1C1;
                    break;
                case 1:
                    q += acc;
                    break;
                case 2:
                    acc += q >> (seed & 31);
                    break;
                case 3:
                    base -= ((base | q) ^ base & 0x294) - (q + v);
                    break;
                default:
                    acc = (base + base) * 165;
                    break;
            }
            // q - (q - v) equals v modulo 2^32, so p ends each step equal to the element itself.
            p = q - (q - v);
            out[i] = Integer.rotateLeft(acc, 20) + base ^ p;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = ascending ? out[j] > out[idx] : out[j] < out[idx];
                if (better) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }
}
