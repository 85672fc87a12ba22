package app.hash74;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash26.Scrambler;

/** Utility class for int/String/double/matrix hashing. */
public final class ArrayHasher2 {

    /**
     * Every method reads seed when it is called. Because seed is public and not final, changing it
     * changes every later result. All arithmetic relies on silent int wraparound; switching to
     * Math.*Exact would throw wherever products overflow.
     */
    public int seed = 778374;
    public final long salt;

    public ArrayHasher2() {
        this.salt = 502142152L;
    }

    /**
     * Scans up to 32 elements, deriving a value from each one and the running state.
     *
     * @param arr int array to search
     * @param value value to match against the derived values
     * @return last index whose derived value equals {@code value}, or -1 if none does
     */
    public int indexOf(int[] arr, int value) {
        // The query feeds the starting state, so an element's derived value changes with the value
        // searched for.
        int s = seed ^ value;
        int k = 502142499;
        int acc = Integer.bitCount(s) ^ 0x1DEE1623;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int obf;
            if ((Integer.bitCount(acc) ^ s) <= s) {
                acc ^= ((s | v) ^ s & 0x63) - (s + acc) * 13;
                obf = s + (Integer.reverseBytes(acc) ^ k);
            } else {
                obf = s ^ (Integer.lowestOneBit(seed) ^ k) - Integer.rotateRight(s, acc & 31);
            }
            int t = obf ^ acc + acc;
            for (int j = 0; j < 3; j++) {
                t -= (acc ^ t) + (k + seed);
                k += seed * k;
            }
            int obf2 = k ^ (Integer.lowestOneBit(seed) ^ acc) + (Integer.reverse(t) ^ acc);
            int mixed = t ^ (Integer.bitCount(obf2) ^ acc);
            // Java masks int shift distances to 0..31 anyway, so v & 31 and v shift alike: v = 33
            // shifts by 1.
            s = mixed + ((mixed << (v & 31)) - (mixed << (mixed & 31)));
            k = obf2 + ((seed ^ acc) - (obf2 + obf2) * 495);
            if ((Integer.rotateLeft(k, 26) ^ s ^ acc) == value) {
                // Scanning does not stop at a match, so a later match overwrites an earlier one.
                // Elements from index 32 on are never examined.
                result = i;
            }
        }
        return result;
    }

    /**
     * Scrambles up to 32 bytes through a stateful 4-way branching cascade.
     *
     * @param d byte array to scramble
     * @param x XOR seed
     * @return new array with the scrambled bytes
     */
    public byte[] scrambleBytes(byte[] d, int x) {
        int s = x ^ seed;
        int t = 502142402;
        int u = Integer.bitCount(s) ^ 0x1DEE15C2;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        // The result has min(d.length, 32) bytes. Bytes from index 32 on are dropped, not copied
        // through, and a null array gives an empty one.
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = d[i];
            // & binds tighter than ^, and ^ tighter than |, so this is (s & 0x6C) ^ (s | b) ^ ((t
            // + u) * 185). b is a sign-extended byte, so the byte 0x80 (-128) ORs in the top 25
            // bits.
            int mixed = s & 0x6C ^ (s | b) ^ (t + u) * 185;
            t = seed ^ mixed;
            s = mixed ^ (u >>> (mixed & 31) ^ (Integer.highestOneBit(mixed) ^ u));
            int w = u ^ (t + u) * 705;
            u = w ^ w * b + t * t;
            switch (u - b & 3) {
                case 0 -> t = Integer.rotateRight(s, s & 31);
                case 1 -> {
                    s = s & 0x28E ^ (s | s);
                    s ^= seed + u;
                }
                case 2 -> s += u >>> (u & 31);
                case 3 -> t -= Integer.rotateRight(t, s & 31);
                default -> s ^= (b + t) * 965;
            }
            // The byte cast keeps only the low 8 bits of the mixed int.
            r[i] = (byte) (Integer.rotateLeft(t, 27) ^ s ^ u);
        }
        return r;
    }

    /**
     * Scrambles up to 32 ints through a stateful 4-way branching pipeline.
     *
     * @param a int array to scramble
     * @return new array with the scrambled values
     */
    public int[] scrambleInts(int[] a) {
        int q = seed;
        int s = 502142424;
        int kX = Integer.bitCount(q) ^ 0x1DEE15D8;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int b = a[i];
            // Only the low two bits of kX and b decide the branch. Any b divisible by 4 always
            // takes case 0, and cases 1 and 3 need both kX and b odd.
            switch (kX * b & 3) {
                case 0 -> q = seed + s - Integer.rotateRight(s, b & 31);
                case 1 -> q += Integer.highestOneBit(kX) ^ kX;
                case 2 -> s = Integer.reverseBytes(seed) ^ kX ^ (b + kX) * 805;
                case 3 -> kX = (kX + q) * 515;
                default -> s -= Integer.rotateLeft(q, seed & 31) - (kX + s) * 465;
            }
            int t = s - (kX + s);
            q -= (kX << (t & 31)) - (seed ^ kX);
            for (int d = 0; d < 2; d++) {
                Integer.reverse(kX);
                t = (kX | q) ^ kX & 0xB4;
            }
            s = t + (((q | t) ^ q & 0x25D) + t * q);
            kX += (kX | s) ^ kX & 0x1B0;
            r[i] = Integer.rotateLeft(s, 17) + kX ^ q;
        }
        return r;
    }

    /**
     * Scales up to 32 doubles by factors derived from a running state.
     *
     * @param a double array to scale
     * @return new array with each element multiplied by its scale factor
     */
    public double[] scaleDoubles(double[] a) {
        int h = seed;
        int s = Integer.reverse(h) ^ 0x1DEE178F;
        int kX = 502142863;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);
            s += (s >>> (s & 31)) + (Integer.bitCount(kX) ^ kX);
            for (int j = 2; j-- > 0;) {
                int shift = h & 31;
                if (s >> shift >= h) {
                    s += h * kX;
                } else {
                    h ^= Integer.rotateRight(s, shift) ^ s + j;
                }
            }
            kX = kX + (h ^ h) + (s - s);
            // The multiplier ((x & 0x7F) + 1) is 1..128 and the divisor |s| + 1 is at least 1. So
            // each element keeps its sign and grows at most 128 times; 0 stays 0 and NaN stays
            // NaN. Casting s to double before Math.abs keeps Integer.MIN_VALUE positive.
            r[i] = a[i] * (((Integer.rotateLeft(kX, 17) - s ^ h) & 0x7F) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return r;
    }

    /**
     * Rebuilds a map with mixed keys.
     * <p>
     * Each new key is the prefix, the original key and a hex suffix derived
     * from the key's hash code and the running state.
     *
     * @param m map to rekey
     * @param p prefix string
     * @return new map with rekeyed keys
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String p) {
        int h = seed;
        int acc = 502142844;
        int k = Integer.bitCount(h) ^ 0x1DEE177C;
        // LinkedHashMap keeps the source map's iteration order. The result is always a new map,
        // and it is returned empty for a null map.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        // A null prefix behaves exactly like an empty one.
        if (p == null) {
            p = "";
        }
        for (Map.Entry<String, String> pair : m.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is rekeyed and hashed
            // like the text "null". A null value likewise becomes the string "null" when stored.
            String key = String.valueOf(pair.getKey());
            int keyHash = key.hashCode();
            h -= acc + h;
            k += h ^ seed;
            if (((k ^ keyHash) & 3) == 0) {
                Integer.highestOneBit(seed);
            }
            int[] list = new int[2];
            int mask = (k | keyHash) ^ k & 0x177;
            list[0] = h * mask;
            list[1] = k - keyHash;
            for (int i = 0; i < 2; i++) {
                mask ^= (Integer.lowestOneBit(list[i]) ^ k) + (h ^ h);
            }
            acc = mask + ((Integer.reverse(seed) ^ k) + (h + h));
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is 1 to 8 characters (0 gives "0", -1 gives "ffffffff"). Because that
            // width varies, different sources can produce the same key: key "a1" with suffix "f"
            // and key "a" with suffix "1f" collide. put then keeps only the later entry's value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 16) + k ^ h), String.valueOf(pair.getValue()));
        }
        return out;
    }

    /**
     * Produces a deterministic hash string with one printable character per input character.
     * <p>
     * Processes up to 64 characters; each output character lies in the range 32..95.
     *
     * @param t string to hash
     * @return hash string
     */
    public String hashString(String t) {
        int h = seed;
        int s = 502142699;
        int hash = Integer.bitCount(h) ^ 0x1DEE16EB;
        if (t == null) {
            t = "";
        }
        // One output character per input character, so the result length is min(length, 64), and
        // null gives "".
        int len = Math.min(t.length(), 64);
        StringBuilder h2 = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int obf = (hash | s) ^ s & 0x392;
            for (int j = 2; j > 0; j--) {
                if ((obf << (j & 31)) == j) {
                    h -= obf - h - (obf ^ h);
                } else {
                    obf = s + j ^ h >> (h & 31);
                }
            }
            hash = obf ^ (Integer.bitCount(seed) ^ h);
            int tmp = hash * hash;
            h = tmp - (h - tmp) * s;
            if (h * h != hash) {
                s -= s >>> (hash & 31);
                hash += (ch | hash) ^ hash & 0xA9;
            } else {
                s = (hash | ch) ^ hash & 0x21E;
            }
            // map the low 6 bits to a printable char
            h2.append((char) (((Integer.rotateLeft(s, 22) - hash ^ h) & 0x3F) + 32));
        }
        return h2.toString();
    }

    /**
     * Computes a 12-bucket histogram of the input string.
     * <p>
     * Processes up to 64 characters, iterating in reverse order.
     *
     * @param text input string to hash
     * @return 12-element histogram array
     */
    public int[] histogram(String text) {
        int k = seed;
        int h = 502142949;
        int s = Integer.bitCount(k) ^ 0x1DEE17E5;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] r = new int[12];
        for (int i = 0; i < len; i++) {
            // Only the first 64 characters are read, walked backwards. For a 100-character text,
            // indices 63 down to 0 are used and 64..99 never are.
            int b = text.charAt(len - 1 - i);
            s ^= h >> (h & 31);
            h = (h - h * s) * k;
            for (int j = 0; j < 2; j++) {
                s ^= s + b ^ (k + k) * 869;
                h ^= k * k;
            }
            // Clearing the sign bit before % keeps idx in 0..11. Java's % takes the sign of the
            // dividend, and Math.abs would still leave Integer.MIN_VALUE negative.
            int idx = ((Integer.rotateLeft(h, 19) ^ k ^ s) & 0x7FFFFFFF) % 12;
            // Each counted character adds 1..4. So the buckets for a string of length L sum to
            // between min(L, 64) and 4 * min(L, 64).
            r[idx] += (s & 3) + 1;
        }
        return r;
    }

    /**
     * Hashes a string into an integer with character-level state accumulation.
     * <p>
     * Processes up to 64 characters, iterating in reverse order.
     *
     * @param text string to hash
     * @param x XOR seed
     * @return integer hash of the text
     */
    public int hashText(String text, int x) {
        int h = x ^ seed;
        int k = 502142871;
        int s = Integer.bitCount(h) ^ 0x1DEE1797;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Same read order as histogram: only the first 64 characters count, from index 63 (or
            // the last index) down to 0.
            int ch = text.charAt(n - 1 - i);
            int mixed = s + (((k | seed) ^ k & 0x206) + (Integer.reverseBytes(seed) ^ k));
            int next = k + (mixed * ch - (Integer.lowestOneBit(seed) ^ h));
            for (int j = 0; j < 2; j++) {
                h -= mixed;
            }
            k = next - ((seed | h) ^ h & 0x151 ^ h >>> (next & 31));
            h ^= k * ch + (Integer.reverseBytes(ch) ^ h);
            int m = 4;
            do {
                if ((k ^ m) >= m) {
                    s = (h << (seed & 31)) + ((h | k) ^ h & 0x26A);
                } else {
                    s = ((seed | k) ^ k & 0x6B) - (h + h);
                }
            } while (--m > 0);
        }
        return Integer.rotateLeft(k, 26) + s ^ h;
    }

    /**
     * Computes a 64-bit checksum of a 2D matrix.
     * <p>
     * Caps at 16 rows and 16 columns, reading each row in reverse; null rows are skipped.
     *
     * @param m 2D int matrix to process
     * @return 64-bit checksum
     */
    public long checksumMatrix(int[][] m) {
        int s = seed;
        int k = 502142666;
        int h = Integer.reverseBytes(s) ^ 0x1DEE16CA;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (m[i] == null) {
                continue;
            }
            int len = Math.min(m[i].length, 16);
            for (int j = 0; j < len; j++) {
                // Each row is read from its last capped column down to 0. A 20-column row
                // contributes columns 15..0 and never 16..19, and rows past index 15 are ignored.
                int c = m[i][len - 1 - j];
                h = (h & 0x311 ^ (h | k)) + (s - s);
                int obf = s ^ Integer.highestOneBit(c);
                if ((h ^ h) != k) {
                    h = h + k * h - (seed + obf) * 599;
                } else {
                    obf -= h >>> (k & 31);
                }
                k = Integer.rotateRight(obf, seed & 31) ^ c + obf;
                for (int q = 4; q-- > 0;) {
                    k -= (k | h) ^ k & 0x1D4 ^ k - seed;
                    obf ^= (k + obf) * 805 - (Integer.bitCount(obf) ^ k);
                }
                s = obf - (Integer.rotateRight(h, obf & 31) + (h ^ obf));
            }
        }
        // Shift binds tighter than ^, and & binds tighter than ^, so this is (mixed << 32) ^ (k &
        // 0xFFFFFFFFL). The mask stops a negative k from sign-extending into the high word: k = -1
        // adds only 0xFFFFFFFF to the low half.
        return (long) (Integer.rotateLeft(k, 24) ^ s ^ h) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Generates a deterministic sequence of 64-bit values.
     * <p>
     * The length is {@code count} clamped to the range 0..64.
     *
     * @param count number of values to generate
     * @return list of 64-bit sequence values
     */
    public List<Long> generateSequence(int count) {
        int acc = seed ^ count;
        int bit = 502142961;
        int h = Integer.reverse(acc) ^ 0x1DEE17F1;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 values. acc, however,
        // starts from the unclamped count, so counts 64 and 100 yield different sequences, and a
        // shorter sequence need not be a prefix of a longer one.
        int realCount = Math.min(64, Math.max(0, count));
        for (int i = 0; i < realCount; i++) {
            int n = realCount - 1 - i;
            h = (acc + seed) * 527 ^ h;
            int shift = bit & 31;
            for (int j = 0; j < 2; j++) {
                h ^= bit * h + (bit + h) * 881;
            }
            int mixed = h >>> shift ^ (seed ^ bit) ^ bit;
            acc = Integer.bitCount(mixed) ^ h;
            if (acc >> (mixed & 31) <= 16) {
                h = (mixed ^ seed) - Integer.rotateRight(h - acc * mixed, seed & 31);
            } else {
                mixed += mixed - n;
            }
            bit = mixed + ((n | h) ^ h & 0x2CF);
            // High word: the mixed int. Low word: bit, masked so its sign does not spread into the
            // high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(bit, 19) + h ^ acc) << 32 ^ bit & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Collapses a 2D matrix into a single 64-bit value using bit-rotation mixing.
     * <p>
     * Caps at 16 rows and 16 columns; null rows are skipped.
     *
     * @param m 2D int matrix to fold
     * @return 64-bit folded value of the matrix
     */
    public long foldMatrix(int[][] m) {
        int h = seed;
        int k = 502142959;
        int s = Integer.reverseBytes(h) ^ 0x1DEE17EF;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            if (m[i] == null) {
                continue;
            }
            int len = Math.min(m[i].length, 16);
            for (int j = 0; j < len; j++) {
                // Columns are read left to right here, unlike checksumMatrix and hashGrid.
                int c = m[i][j];
                if ((h >> (s & 31)) > h) {
                    h += Integer.rotateLeft(k, seed & 31);
                } else {
                    k ^= (Integer.highestOneBit(h) ^ h) + s;
                }
                h -= Integer.rotateRight(k, seed & 31);
                k = (k ^ ((h + c) * 163 ^ (k + s) * 131)) + (h ^ c);
                for (int z = 2; z-- > 0;) {
                    k -= (seed + k) * 315;
                    s ^= h + s;
                }
                s = s + (k - c) - (seed + h) * 161;
            }
        }
        return (long) (Integer.rotateLeft(k, 29) + s ^ h) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Mixes two ints with scrambled registers and a Euclidean GCD as final step.
     *
     * @param x first seed value
     * @param y second seed value
     * @return 64-bit mixed result
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int g = Integer.reverse(h);
        int k = 502142762;
        int t = h + (502142762 - x);
        Integer.rotateLeft(t, (g ^ 0x1DEE172A) & 31);
        for (int i = 0; i < 3; i++) {
            int shift = k & 31;
            t -= Integer.rotateLeft(0, shift) + (t >> shift);
            k += k * 199;
        }
        int mix = t + k ^ (k ^ x);
        int step = 4;
        do {
            int sub;
            if (mix - mix == mix) {
                mix = (mix + mix) * 519;
                sub = k >> (seed & 31);
            } else {
                sub = (t + step) * 849 ^ (Integer.reverse(seed) ^ t);
            }
            mix -= sub;
        } while (--step > 0);
        // The long cast must come before Math.abs. For x = Integer.MIN_VALUE the int absolute
        // value stays negative, while the long one is 2147483648.
        long hx2 = Math.abs((long) x) + (t & 0xFF) + 1L;
        long hy2 = Math.abs((long) y) + (k & 0xFF) + 1L;
        // Both operands are at least 1: each is a non-negative absolute value, plus 0..255 from
        // the mask, plus 1. So the loop ends with hx2 holding their GCD, never 0. For example, 12
        // and 9 finish as 3.
        while (hy2 != 0) {
            long tmp = hx2 % hy2;
            hx2 = hy2;
            hy2 = tmp;
        }
        // The parenthesised int is sign-extended to long, and hx2 stays below 2^32. So the high 32
        // bits of the result are all zeros or all ones, following the sign of that int.
        return hx2 ^ (t ^ Integer.rotateLeft(k, 12) ^ mix);
    }

    /**
     * Transforms up to 32 ints through rotations and a 3-way branch.
     *
     * @param a int array to transform
     * @return new array with the transformed values
     */
    public int[] rotateInts(int[] a) {
        int p = seed;
        int s = 0x1DEE176A ^ Integer.reverse(p);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int val = a[i];
            int shifted = p << (p & 31);
            int t = s >> (s & 31) ^ (Integer.reverseBytes(val) ^ shifted);
            s = t - (Integer.rotateLeft(shifted, seed & 31) ^ ((t | val) ^ t & 3));
            p = (s + val) * 113 - (Integer.lowestOneBit(seed) ^ shifted);
            int mixed = shifted ^ (shifted >>> (p & 31)) - s * p;
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(s, seed & 31) != k) {
                    p = p ^ Integer.reverse(mixed) ^ p >> (p & 31);
                } else {
                    s += (p + p) * 869;
                }
            }
            // 743 leaves remainder 3 mod 4, so only (val + s) mod 4 decides the branch. Case 0
            // runs when val + s is a multiple of 4, case 1 when it is 3 more than one, and default
            // otherwise.
            switch ((val + s) * 743 & 3) {
                case 0 -> p ^= seed + s + (s ^ mixed);
                case 1 -> p ^= p - p;
                default -> s = Integer.rotateRight(mixed, s & 31) ^ (p ^ p);
            }
            r[i] = Integer.rotateLeft(mixed, 6) + s ^ p;
        }
        return r;
    }

    /**
     * Mixes a single integer through fixed rounds of rotation and multiplication.
     *
     * @param n integer to mix
     * @return mixed integer value
     */
    public int mixInt(int n) {
        int g = n ^ seed;
        int run = Integer.reverseBytes(g) ^ 0x1DEE1745;
        int x = 502142789;
        int min = run ^ (Integer.reverse(run) ^ 0x1DEE1745);
        for (int acc = 0; acc < 4; acc++) {
            min = Integer.rotateRight(min, seed & 31) + min * min;
            int rev = Integer.reverse(g) ^ g;
            g = Integer.rotateLeft(502142789, g & 31) + rev;
        }
        int mixed = g - (g + 502142789) * 563;
        mixed ^= (seed + mixed) * 639;
        for (int i = 0; i < 3; i++) {
            x ^= mixed * x ^ min >>> (x & 31);
        }
        return mixed ^ Integer.rotateLeft(x, 25) ^ min;
    }

    /**
     * Chains up to 32 elements through a running state using rotation.
     *
     * @param a int array to process
     * @return new array with cascaded values
     */
    public int[] cascadeInts(int[] a) {
        int acc = seed;
        int base = 502142786;
        int prod = Integer.reverseBytes(acc) ^ 0x1DEE1742;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int rotated;
            if (acc >>> (seed & 31) == prod) {
                prod = ((acc | acc) ^ acc & 0x297) - Integer.rotateLeft(prod, prod & 31);
                rotated = Integer.rotateRight(prod, v & 31);
            } else {
                rotated = (v + acc) * 509;
            }
            base = ((base ^ rotated) + prod) * 149;
            int t = prod ^ prod - seed;
            prod = t + ((acc + acc) * 521 + (t ^ t));
            result[i] = Integer.rotateLeft(base, 29) + prod ^ acc;
        }
        return result;
    }

    /**
     * Hashes up to 32 longs into a 64-bit value, iterating in reverse order.
     *
     * @param v long array to hash
     * @return 64-bit hash of the input array
     */
    public long hashLongs(long[] v) {
        int h = seed;
        int m = 502142206;
        int s = Integer.reverseBytes(h) ^ 0x1DEE14FE;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long x = v[n - 1 - i];
            m += (Integer.rotateRight(m, h & 31) - (h - s)) ^ (int) (x ^ (x >>> 32));
            for (int j = 0; j < 4; j++) {
                int sq = h * h;
                h = sq + (s + sq);
            }
            int t = h + Integer.rotateLeft(h, seed & 31);
            h = t - ((s | t) ^ s & 0x12);
        }
        return (long) (Integer.rotateLeft(m, 13) + s ^ h) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * Hashes a 2D integer matrix.
     * <p>
     * Caps at 16 rows and 16 columns, reading each row in reverse; null rows are skipped.
     *
     * @param matrix 2D int matrix to hash
     * @return 64-bit hash value
     */
    public long hashGrid(int[][] matrix) {
        int s = seed;
        int h = 502142552;
        int obf = Integer.bitCount(s) ^ 0x1DEE1658;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int len = Math.min(matrix[i].length, 16);
            for (int j = 0; j < len; j++) {
                // Same reversed, capped column order as checksumMatrix: columns 15..0 at most.
                int val = matrix[i][len - 1 - j];
                obf = obf - (((h | obf) ^ h & 0x388) + (Integer.lowestOneBit(seed) ^ s)) - (Integer.reverse(val) ^ h);
                h ^= Integer.rotateLeft(s, seed & 31);
                for (int k = 4; k-- > 0;) {
                    if ((obf * s) < h) {
                        h = s * val;
                    } else {
                        obf -= (h - k);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 23) - obf ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints via rotation and multiplication.
     *
     * @param a first int to combine
     * @param b second int to combine
     * @return combined result as a single int
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        int k = Integer.bitCount(s) ^ 0x1DEE14F9;
        int g = 502142201 - (k ^ seed ^ Integer.rotateLeft(k, k & 31));
        int prev = s - 1;
        int t = s + g * g;
        Integer.rotateLeft(t, t & 31);
        for (int i = 0; i < 2; i++) {
            g -= (Integer.reverseBytes(t) ^ prev)
                + (seed * t);
        }
        int mix = (t << (g & 31)) + (a + g) * 837;
        int last = (Integer.reverse(g) ^ prev) - ((seed | mix) ^ mix & 0x262);
        return mix ^ Integer.rotateLeft(g, 29) - last;
    }

    /**
     * Finds the index of an element that produces a matching derived value.
     * <p>
     * Each of up to 32 elements is combined with the running state, producing a result
     * compared against the query value.
     *
     * @param arr array to search
     * @param q query value to match
     * @return last matching index, or -1 if not found
     */
    public int findMatch(int[] arr, int q) {
        int h = seed ^ q;
        int t = 502142161;
        int s = Integer.bitCount(h) ^ 0x1DEE14D1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            s += (Integer.lowestOneBit(h) ^ h) + Integer.rotateLeft(t, s & 31);
            int obf = (t ^ t - h - h * v) - s * s;
            if (s + s == h) {
                s = (obf + v) * 733 ^ obf + h;
                h ^= s * h - (seed + h) * 235;
            } else {
                h -= obf;
            }
            int[] list = { (v + h) * 121, h * h };
            for (int i2 = 0; i2 < 2; i2++) {
                s ^= Integer.rotateLeft(h, list[i2] & 31);
            }
            t = obf + (s >> (h & 31));
            // As in indexOf, a later match replaces an earlier one, and elements past index 31 are
            // never compared.
            if ((Integer.rotateLeft(t, 18) - s ^ h) == q) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Scrambles up to 32 ints through a stateful pipeline.
     *
     * @param arr int array to scramble
     * @return new array with the scrambled values
     */
    public int[] mixArray(int[] arr) {
        int p = seed;
        int maxed = 502142432;
        int run = Integer.reverseBytes(p) ^ 0x1DEE15E0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = run ^ run;
            int t = maxed + (((p | maxed) ^ p & 0x38F) + (Integer.reverse(x) ^ maxed));
            int k = 4;
            do {
                if (p * k != x) {
                    x += t - seed;
                } else {
                    p -= (t >> (x & 31)) - (seed + t);
                }
            } while (--k > 0);
            maxed = t + ((x ^ x) + (p << (p & 31)));
            run = x ^ (Integer.reverseBytes(x) ^ x);
            int tmp = Integer.rotateRight(run, seed & 31);
            p += Integer.highestOneBit(v) ^ p ^ tmp;
            result[i] = Integer.rotateLeft(maxed, 12) ^ p ^ run;
        }
        return result;
    }

    /**
     * Scrambles up to 32 ints and returns them sorted.
     * <p>
     * The scrambled values are written to a new array, which is then sorted
     * with a selection sort in the given direction.
     *
     * @param arr int array to scramble
     * @param descending true for descending order, false for ascending
     * @return sorted array of scrambled values
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int c = seed;
        Integer.bitCount(c);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int h = 502142417;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.reverseBytes(h);
            int base = Integer.bitCount(seed) ^ h;
            int j = base + (seed + c - (base + v));
            int w = c ^ c * h;
            if (((h | j) ^ h & 0x20F) != 0) {
                w -= v * j;
            } else {
                h += j ^ h;
            }
            for (int k2 = 4; k2-- > 0;) {
                if ((w ^ h) == k2) {
                    j = j - w + (h >> (w & 31));
                } else {
                    h = (h + j) * 341;
                }
            }
            c = w + (Integer.bitCount(w) ^ j);
            out[i] = Integer.rotateLeft(h, 7) - j ^ c;
        }
        // Selection sort over at most 32 values, so at most 496 comparisons. The strict comparison
        // picks the first extreme, and the swap does nothing when sel == i.
        for (int i = 0; i < n; i++) {
            int sel = i;
            for (int k = i + 1; k < n; k++) {
                if (descending ? out[k] > out[sel] : out[k] < out[sel]) {
                    sel = k;
                }
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Mixes two ints.
     *
     * @param a first int, also selects rotation amounts
     * @param b second int
     * @return mixed integer value
     */
    public int mixPair(int a, int b) {
        int g = b ^ a ^ seed;
        int profile = 502143068;
        int obf = Integer.reverse(g) ^ 0x1DEE185C;
        for (int acc = 0; acc < 3; acc++) {
            g -= (obf ^ profile) + Integer.rotateLeft(g, a & 31);
            profile -= profile ^ g;
        }
        int mixed = (profile ^ g ^ obf << (g & 31)) - (obf - seed);
        return Integer.rotateLeft(Integer.rotateLeft(obf, a & 31) - mixed * obf, 9) - obf ^ g;
    }

    /**
     * Maps each character to one of 7 buckets and counts hits.
     * <p>
     * Processes up to 64 characters; each hit adds 1 to 4 to its bucket.
     *
     * @param input string to bucket
     * @return 7-element count array
     */
    public int[] sevenBucketCounts(String input) {
        int g = seed;
        int memory = 502142995;
        int memory2 = Integer.reverse(g) ^ 0x1DEE1813;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            int ch = input.charAt(i);
            memory2 ^= (memory + ch) * 907;
            memory ^= seed ^ g;
            Integer.rotateLeft(g, ch & 31);
            int t = (memory2 + ch) * 161;
            for (int j = 2; j-- > 0;) {
                if (memory2 * memory >= memory) {
                    t -= (t >> (memory & 31)) - memory * ch;
                } else {
                    memory2 -= Integer.rotateRight(memory, memory & 31);
                }
            }
            g = t + ((seed + memory) * 567 - (memory2 ^ memory));
            int mask = Integer.rotateLeft(memory, 30) + memory2 ^ g;
            // As in histogram, clearing the sign bit keeps the index in 0..6, and each character
            // adds 1..4 to one bucket.
            buckets[(mask & 0x7FFFFFFF) % 7] += (memory2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints.
     *
     * @param a first int
     * @param b second int
     * @return mixed integer value
     */
    public int mixTwo(int a, int b) {
        int obf = a ^ b ^ seed;
        int run = Integer.reverse(obf);
        int last = 0x1DEE154C ^ run;
        for (int acc = 0; acc < 3; acc++) {
            obf += 1255704252 - seed + (0x573693F0 ^ run);
        }
        int memory = 1255704252 + (0x4AD8840C ^ obf * last);
        for (int i2 = 0; i2 < 4; i2++) {
            if ((last << (obf & 31)) < i2) {
                memory = (seed + obf) * 483 + Integer.rotateRight(memory, memory & 31) ^ memory;
            } else {
                last -= (seed + last) * 183;
            }
        }
        int shift = memory & 31;
        return obf + ((obf >> shift) + Integer.rotateLeft(last, shift)) ^ Integer.rotateLeft(memory, 25) + last;
    }

    /**
     * Mixes up to 32 bytes into a running state through a 3-way branch.
     *
     * @param d byte array to mix
     * @param acc mix key for seed
     * @return new array with the mixed bytes
     */
    public byte[] mixBytes(byte[] d, int acc) {
        int go = acc ^ seed;
        int s = 502142968;
        int c = Integer.bitCount(go) ^ 0x1DEE17F8;
        int len = (d == null) ? 0 : Math.min(d.length, 32);
        byte[] r = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are sign-extended: 0xFF reads as -1, so val & 31 is 31 and go * val negates
            // go.
            int val = d[i];
            go = go + (go * val - (seed + c)) ^ c - val;
            int j = c - Integer.rotateRight(s, c & 31);
            s += Integer.rotateRight(s, val & 31) - (Integer.bitCount(seed) ^ j);
            c = j + (Integer.rotateLeft(s, j & 31) - (j ^ s));
            switch (s * go & 3) {
                case 0 -> s = val * go + s * s;
                case 1 -> c ^= c * s;
                default -> go += (s | c) ^ s & 0x188;
            }
            r[i] = (byte) (Integer.rotateLeft(s, 11) - c ^ go);
        }

        return r;
    }
    /**
     * Scales up to 32 doubles by factors derived from their low bit patterns and a running state.
     *
     * @param input double array to scale
     * @return new array with the scaled doubles
     */
    public double[] scrambleDoubleBits(double[] input) {
        int c = seed;
        int m = 502142491;
        int h = Integer.reverseBytes(c) ^ 0x1DEE161B;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Values whose low
            // mantissa word is all zero, such as 1.0, 2.0 and 0.5, therefore all feed low = 0.
            int low = (int) Double.doubleToLongBits(input[i]);
            int t = h - (Integer.reverse(seed) ^ c);
            for (int j = 3; j-- > 0;) {
                int u = (t + c) * 703;
                t = u ^ ((u | m) ^ u & 0x1FE);
            }
            int prod = c * low;
            c = prod ^ prod >>> (m & 31);
            Integer.rotateRight(c, low & 31);
            int shift = t & 31;
            Integer.rotateRight(m, shift);
            for (int j = 0; j < 4; j++) {
                c = c * seed + (t >>> shift);
            }
            m -= t * t;
            h = t - (c - low + (seed + m) * 75);
            // Same bounds as scaleDoubles: a factor of 1..128 over a divisor of at least 1, so
            // each input keeps its sign.
            result[i] = input[i] * (((Integer.rotateLeft(m, 28) + h ^ c) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return result;
    }
    /**
     * Splits the reversed string into chunks at hash-selected positions.
     * <p>
     * Processes up to 64 characters, iterating in reverse order.
     *
     * @param input string to split
     * @return chunks in the order they were built
     */
    public String[] splitChunks(String input) {
        int result = seed;
        int memory = Integer.bitCount(result) ^ 0x1DEE16C0;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reversal is per char, so a surrogate pair comes out with its halves swapped, and a
            // chunk boundary can fall between them.
            char c = input.charAt(len - 1 - i);
            int mixed = Integer.bitCount(seed) ^ result;
            int step = memory + (mixed + (memory >>> (seed & 31)));
            result ^= ((result | seed) ^ result & 0x9C) - (seed + step);
            for (int ux = 4; ux-- > 0;) {
                result = result - result * step - (502142656 >> (ux & 31));
            }
            memory = step - ((step >>> (c & 31)) - Integer.rotateLeft(result, 0));

            // Each character is appended before the boundary test, so no chunk is ever empty.
            // Concatenating the chunks gives the first 64 characters in reverse order.
            buffer = buffer.append(c);

            int checksum = Integer.rotateLeft(502142656, 11) + memory ^ result;
            if ((checksum & 3) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // The tail after the last boundary is kept. An empty or null input yields an empty array.
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }
    /**
     * Transforms up to 32 ints using a cascading shift/rotation process.
     *
     * @param a int array to cascade
     * @return new array with the transformed values
     */
    public int[] cascadeArray(int[] a) {
        int state = seed;
        int base = 502142161;
        int mix = Integer.bitCount(state) ^ 0x1DEE14D1;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int tmp1 = a[i];
            int shifted = mix + (((state | state) ^ state & 0x142) + (mix + base));
            int k = 3;
            do {
                base = (state << (tmp1 & 31)) - (base ^ state);
                state = (state + state) * 263 + (shifted - base);
            } while (--k > 0);
            state -= tmp1 * base;
            mix = Integer.rotateRight(base, base & 31);
            base = (mix << (mix & 31)) - Integer.rotateLeft(state, seed & 31);
            r[i] = Integer.rotateLeft(base, 31) ^ state ^ mix;
        }
        return r;
    }
    /**
     * Reduces up to 32 longs to a single 64-bit value, iterating in reverse order.
     * <p>
     * Each long is XOR-folded to 32 bits to select one of four mixing branches.
     *
     * @param input long array to fold
     * @return 64-bit mixed long
     */
    public long foldLongs(long[] input) {
        int c = seed;
        int m = 502142643;
        int d = Integer.reverseBytes(c) ^ 0x1DEE16B3;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[len - 1 - i];
            // The high word is xored into the low word before the cast, so both halves reach the
            // branch. For example, 0x0000000100000002L folds to 3 before the xor with m.
            int x = (int) (v ^ (v >>> 32)) ^ m;
            switch (x & 3) {
                case 0 -> m ^= m >> (m & 31);
                case 1 -> d = m << (seed & 31);
                case 2 -> c -= d + c;
                case 3 -> c += c * d;
                default -> c ^= seed * d - (m >> (c & 31));
            }
            int t = c + ((seed ^ d) + d * d);
            c = t + (Integer.lowestOneBit(t) ^ t);
            d ^= (c >> (m & 31)) + (m ^ c);
            m += Integer.highestOneBit(d) ^ m ^ d + c;
        }
        return (long) (Integer.rotateLeft(m, 4) ^ c ^ d) << 32 ^ m & 0xFFFFFFFFL;
    }
    /**
     * Scales up to 32 doubles by factors derived from their low bit patterns and a running state.
     *
     * @param input double array to scale
     * @return new array with the scaled doubles
     */
    public double[] mixDoubles(double[] input) {
        int acc = seed;
        int counter = 502143021;
        int s = Integer.reverseBytes(acc) ^ 0x1DEE182D;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            // Same low-word rule as scrambleDoubleBits: 1.0, 2.0 and 0.5 all give low = 0 here.
            int low = (int) Double.doubleToLongBits(input[i]);
            for (int x = 2; x-- > 0;) {
                acc ^= acc - counter + (acc + low);
                s += Integer.lowestOneBit(acc) ^ acc;
            }
            counter ^= counter ^ s ^ Integer.rotateLeft(acc, seed & 31);
            acc -= s ^ counter;
            s ^= counter >>> (counter & 31);
            for (int y = 0; y < 2; y++) {
                if (Integer.rotateLeft(counter, acc & 31) > 5) {
                    s = ((s | counter) ^ counter & 0x3B3) + (counter >>> (low & 31));
                } else {
                    s = (counter + acc) * 815;
                }
            }
            result[i] = input[i] * (((Integer.rotateLeft(counter, 16) ^ acc ^ s) & 0x7F) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return result;
    }

    /**
     * Computes a 64-bit value from two inputs, using a Euclidean GCD as final step.
     *
     * @param x first input
     * @param hs second input
     * @return 64-bit result
     */
    public long pairHash(int x, int hs) {
        int s = x ^ hs ^ seed;
        int m = Integer.bitCount(s) ^ 0x1DEE1710;
        int n = m - m * x;
        int t = s - ((Integer.reverse(x) ^ n) + ((s | 0x1DEE1710) ^ s & 0x23));
        int u = n - ((t << (seed & 31)) + (Integer.lowestOneBit(seed) ^ 0x1DEE1710));
        int w = 502142736 + x - (t + u) * 199;
        for (int i = 0; i < 4; i++) {
            if ((u + i) * 381 > 27) {
                t += u ^ t;
            } else {
                u -= Integer.rotateRight(u, seed & 31) ^ Integer.rotateRight(w, w & 31);
            }
        }
        // As in gcdMix, the long cast keeps Math.abs non-negative for Integer.MIN_VALUE. The added
        // 1 keeps both operands at least 1, so the GCD loop never takes % 0.
        long hx2 = Math.abs((long) x) + (t & 0xFF) + 1L;
        long hy2 = Math.abs((long) hs) + (w & 0xFF) + 1L;
        while (hy2 != 0) {
            long tmp = hx2 % hy2;
            hx2 = hy2;
            hy2 = tmp;
        }
        // Subtraction binds before ^, so this is t ^ (rotateLeft(w, 19) - u). That int is
        // sign-extended before the xor with hx2.
        return hx2 ^ (t ^ Integer.rotateLeft(w, 19) - u);
    }


    /**
     * Mixes the result of the Scrambler's fourth integer mixer with this hasher's state.
     *
     * @param n integer to mix
     * @return mixed result
     */
    public int mixWithMixer(int n) {
        // A new Scrambler is built on every call. Its result feeds the starting state, every loop
        // round, and the final rotation distance (stateVar & 31).
        int stateVar = new Scrambler().mixIntFourth(n);
        int acc = seed ^ stateVar;
        int zam = Integer.bitCount(acc) ^ 0x1DEE15E3;
        Integer.reverse(acc);
        for (int i = 0; i < 2; i++) {
            zam ^= 502142435 >> (seed & 31);
        }
        int s = 502142435 + (Integer.reverse(zam) ^ zam);
        int tmp = zam - (s + zam) * 189 - (acc - stateVar);
        int k = 4;
        do {
            acc += s + stateVar;
            s += acc;
        } while (--k > 0);
        return Integer.rotateLeft(s ^ Integer.rotateRight(acc, tmp & 31) + Integer.rotateRight(s, stateVar & 31), 9) ^ acc
                ^ tmp;
    }
}
